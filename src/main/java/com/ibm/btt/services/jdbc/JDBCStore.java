package com.ibm.btt.services.jdbc;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInternalErrorException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidClassException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.FormatElement;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.HashtableFormat;
import com.ibm.btt.base.HashtableIndexedCollectionFormat;
import com.ibm.btt.base.JavaExtensions;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.Vector;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;

/**
 * A Store kept in one database table. Column 1 holds the record id and column 2 the record mark.
 * The remaining columns carry data and are named to data fields through columnsTable (database
 * column name to field name, falling back to the column name itself). A record is marked ADDED on
 * insert and UPDATED on update, and becomes RETRIEVED_FOR_FWD when it is read for forwarding.
 * While a row is still ADDED or UPDATED, deleteRecord(int) leaves it in place. lastRecordNumber is
 * a cursor for this instance; every retrieve that finds a row sets it.
 */
public class JDBCStore extends Store
{

  private static final java.lang.String COPYRIGHT = "Licensed Materials - Property of IBM "+
                                              "Restricted Materials of IBM 5724-H82 "+
                                              "(C) Copyright IBM Corp. 2007, 2008 "+
                                              "All Rights Reserved. "+
                                              "US Government Users Restricted Rights - Use, duplication or disclosure "+
                                              "restricted by GSA ADP Schedule Contract with IBM Corp ";

  // Columns table translates from database column names to data element names in the formatter
  private Hashtable columnsTable = new Hashtable();
  
  // for debugging use, using the fully qualified class name allows the ability to separate this log from non-JDBC logs.
  private static BTTLog bttJDBCStoreLog = BTTLogFactory.getLog(JDBCStore.class.getName());
  /**
   * Means no current record. It is also the starting value of the single-table counter, so the
   * first number that counter hands out is 0.
   */
  private static int UNSET_VALUE = -1;
  
  // Each store keeps its own last retrieved record number; UNSET_VALUE while no record has been retrieved.
  // It is used to mark the record as retrieved for forwarding after the record was retrieved.
  private int lastRecordNumber = UNSET_VALUE;
  
  // Schema and catalog of the table; null when not specified.
  protected String schema = null;
  /**
   * The catalog is kept and written out by toStrings, but it is not part of getFullTableName.
   */
  protected String catalog = null;
  
  // Defaults to the standard JDBC driver until another one is configured.
  protected String JDBCDriver = StoreConstants.ST_DEFAULT_JDBCDRIVER;

  /********************************************************************************************************/
  /* singleTable support.  This has to be static because it maintains the value across multiple instances */
  /********************************************************************************************************/
  private static int singleTableLastRecordNumber = UNSET_VALUE;
  
  // When singleTable is true, record numbers are taken from the shared static counter
  // instead of being read from the table.
  private boolean singleTable = false;
  
  /**
   * Static lock shared by all instances. It spans the step from record-to-row conversion to
   * executeUpdate in addRecord and both updateRecord forms that take a hashtable.
   */
  private static Object poolSem=new Object();
  
  // SQL fragments reused when building the add and update strings
  private static final String var_insert = "INSERT INTO ";
  
  private static final String var_update = "UPDATE ";

  /**
   * Padded with spaces so buildUpdateString can leave the condition open for updateRecord to
   * append.
   */
  private static final String var_where = " WHERE ";

  /**
   * Creates a store without a table name.
   */
  public JDBCStore()
  {
    super();
  }

 /**
  * Creates a store for the given table.
  * @param aTableName java.lang.String
  */
  public JDBCStore(String aTableName)
  {
    super();
    tableName = aTableName;
  }
  
  /**
   * Creates a store for the given schema and table.
   * @param aSchemaName java.lang.String
   * @param aTableName java.lang.String
   */
  public JDBCStore(java.lang.String aSchemaName, java.lang.String aTableName)
  {
    super();
    tableName = aTableName;
    schema = aSchemaName;
  }
  
  /**
   * Creates a store for the given catalog, schema and table.
   * @param aCatalogName java.lang.String
   * @param aSchemaName java.lang.String
   * @param aTableName java.lang.String
   */
  protected JDBCStore(java.lang.String aCatalogName, java.lang.String aSchemaName, java.lang.String aTableName)
  {
    super();
    tableName = aTableName;
    schema = aSchemaName;
    catalog = aCatalogName;
  }
/**
 * Add a record to the data store in the context specified
 * @param aContext com.ibm.utils.base.Context
 * @param aHashtableFormat com.ibm.btt.base.HashtableFormat
 * @exception DSEInvalidArgumentException parameter error
 * @exception DSEInvalidRequestException operation error
 * @exception DSEInternalErrorException internal error
 */
@Override
public int addRecord(Context aContext, HashtableFormat aHashtableFormat)
		throws DSEInvalidArgumentException, DSEInvalidRequestException,
		DSEInternalErrorException, DSESQLException,
		DSEInvalidClassException
{
	if (aContext == null)
	  throw new DSEInvalidArgumentException("DSEException.critical", "",
                                          "aContext reference is null.");

	if (aHashtableFormat == null)
	  throw new DSEInvalidArgumentException("DSEException.critical", "",
                                          "aFormatName reference is null.");

	Hashtable dataHashtable = aHashtableFormat.format(aContext);
	
	if (dataHashtable == null)
	  throw new DSEInternalErrorException("DSEException.critical", "",
                                        "The data hashtable reference is null.");

	return addRecord(dataHashtable);
}
/**
 * Add a record to the data store in the context specified
 * @param aContext com.ibm.utils.base.Context
 * @param aFormatName java.lang.String
 * @exception DSEInvalidArgumentException parameter error
 * @exception DSEInvalidRequestException operation error
 * @exception DSEInternalErrorException internal error
 * @exception IOException exception reading the format
 */
@Override
public int addRecord(Context aContext, java.lang.String aFormatName)
		throws DSEInvalidArgumentException, DSEInvalidRequestException,
		DSEInternalErrorException, DSESQLException,
		DSEInvalidClassException, IOException
{
	if (aContext == null)
	  throw new DSEInvalidArgumentException("DSEException.critical", "",
                                          "aContext reference is null.");
	
	if (aFormatName == null || aFormatName.equals(""))
	  throw new DSEInvalidArgumentException("DSEException.critical", "",
                                          "aFormatName reference is null or the argument size is 0");
                                          
	// The format is looked up by name. A definition of another type fails with ClassCastException
	// here, not with a DSE exception.
	HashtableFormat formatter = (HashtableFormat)FormatElement.readObject(aFormatName);
	
	if (formatter == null)
	  throw new DSEInternalErrorException("DSEException.critical", "",
                                        "The formatter reference is null.");

  Hashtable dataHashtable = formatter.format(aContext);
	
	if (dataHashtable == null)
	  throw new DSEInternalErrorException("DSEException.critical", "",
                                        "The data hashtable reference is null.");

  return addRecord(dataHashtable);
}
/**
 * Add a record to the data store in the context specified
 * @param aDataHashtable com.ibm.btt.base.Hashtable
 * @exception DSEInvalidArgumentException parameter error
 * @exception DSEInvalidRequestException operation error
 * @exception DSEInternalErrorException internal error
 */
@Override
public int addRecord(Hashtable aDataHashtable)
		throws DSEInvalidRequestException, DSEInvalidArgumentException,
		DSEInternalErrorException, DSESQLException

{
	PreparedStatement pstmt = null;
	
	int recordNumber;
	
	if (bttJDBCStoreLog.doDebug())
  {
		String aMessage = "Adding record.....";
		bttJDBCStoreLog.debug(aMessage);
	}	

	if (aDataHashtable == null)
	  throw new DSEInvalidArgumentException("DSEException.critical", "",
                                          "The data hashtable is null.");

	if (columnsTable == null)
	  throw new DSEInternalErrorException("DSEException.critical", "",
                                        "The columns hashtable is null.");

	// The active check comes before any statement is prepared or any record number is taken.
	if (!isActive())
		throw new DSEInvalidRequestException("DSEException.critical", "",
                                          "The Store is not in ACTIVE state. Can not add the record to the Store Table.");
	
 	boolean isSingleTable = isSingleTable();

	// The lock is static, so adds and updates are serialised across all JDBCStore instances. Two
	// adds therefore cannot both read the same MAX and insert the same record number. The lock
	// covers threads in this JVM only.
	synchronized (poolSem) 
  {

		// recordToRow runs first. It also reopens the schema generator's shared connection when
		// that connection is missing or closed, before getMetaData is called below.
		Vector values=recordToRow(aDataHashtable);
		
		try 
    {
			pstmt=getAddPstmt();

			DatabaseResultSetMetaData srsmd = JDBCStoreSchemaGenerator.getMetaData(getFullTableName());

			if (srsmd == null)
				throw new DSEInternalErrorException("DSEException.critical", "",
                                            "getMetaData() returned null.");

			Enumeration valuesEnum = values.elements();
			
			Object aValue = null;

			// In single-table mode the number comes from the static counter shared by every
			// JDBCStore with that mode on. The table is not read: the counter starts at
			// UNSET_VALUE, so the first record gets 0. Otherwise the next number is the highest
			// stored id plus one. On an empty table MAX yields SQL NULL, getInt returns 0 and the
			// first record gets 1.
			if (isSingleTable)
			  recordNumber = retrieveSingleTableLastRecordNumber();
			else
		 	{
			  recordNumber = retrieveLastRecordNumber();
			  recordNumber++;
		  } 
			
			// Parameter 1 is the record id column and parameter 2 the record mark column. A new
			// row always starts marked ADDED, and deleteRecord(int) does not delete a row with
			// that mark.
			pstmt.setInt(1, recordNumber);
			pstmt.setInt(2, StoreConstants.ST_RECMK_ADDED);
			
			// Data values start at parameter 3, matching recordToRow, which skips the first two
			// columns.
			int i = 3;

			while (valuesEnum.hasMoreElements())
      {
				
				aValue = valuesEnum.nextElement();
				
				// A data field missing from the hashtable arrives here as null. The insert lists
				// every column in table order, so parameter i is column i and its SQL type is read
				// from the same position.
				if (aValue == null)
					pstmt.setNull(i, srsmd.getColumnType(i));
				else if (aValue instanceof java.math.BigDecimal)
					pstmt.setBigDecimal(i, (java.math.BigDecimal)aValue);
				else
					pstmt.setObject(i, aValue);

				i++;

			}

			pstmt.executeUpdate();
			
			// This only logs. The insert is not committed by this method.
			if (autoCommit && bttJDBCStoreLog.doDebug())
      {
				String aMessage = "Commiting all Database changes...";
				bttJDBCStoreLog.debug(aMessage);
			}

		}
    catch (SQLException e)
    {
			throw new DSESQLException("DSEException.critical", "", e.getErrorCode(), e.getSQLState(), "SQLException while adding record in Store Table " + getFullTableName() + ". " + e.getMessage());
		}
	}
	
	// Returned only after executeUpdate succeeded. In single-table mode a failed insert has still
	// used up a counter value, so numbers can skip.
	return recordNumber;
	
}
/**
 * Converts all rows of the result set to data hashtables, marking each record
 * as retrieved for forwarding.
 */
private Vector allRowsToRecords(ResultSet aResultSet)
	throws DSEInvalidArgumentException, DSEInternalErrorException,
			   DSESQLException
{
	// Each row is marked RETRIEVED_FOR_FWD as soon as it is read, before later rows are converted.
	// If a later row fails, the earlier rows stay marked. lastRecordNumber ends as the id of the
	// last row read, or keeps its old value when the result set is empty.
	Vector allRecordsVector= new Vector();
	
	Hashtable dataHashtable = null;
	
	int columnsCount = 0;

	String columnName = null, dataFieldName = null;

	Object value = null;

	try
	{	
		if (JDBCStoreSchemaGenerator.databaseConnection == null || JDBCStoreSchemaGenerator.databaseConnection.isClosed())
		
			JDBCStoreSchemaGenerator.databaseConnection = getDatabaseConnection();
		
		ResultSetMetaData rsmd = aResultSet.getMetaData();


		if (rsmd == null)
			throw new DSEInternalErrorException("DSEException.critical", "",
                                            "aResultSet.getMetaData() returned null.");
			
		columnsCount = rsmd.getColumnCount();

	
		// Columns 1 and 2 are skipped by position below, so the result must have the record id
		// first and the record mark second. Both names are checked before any row is read.
		if (columnsCount < 2)
			throw new DSEInternalErrorException("DSEException.critical", "",
                                          "Invalid number of columns: " + columnsCount);

		columnName = rsmd.getColumnName(1);
		
    if (!columnName.equals(StoreConstants.ST_RECID_COLUMN_NAME))
			throw new DSEInternalErrorException("DSEException.critical", "", "The first column name should be " + StoreConstants.ST_RECID_COLUMN_NAME +
                                          ". Actual name is " + columnName);
		columnName = rsmd.getColumnName(2);
		
    if (!columnName.equals(StoreConstants.ST_RECMK_COLUMN_NAME))
			throw new DSEInternalErrorException("DSEException.critical", "", "The second column name should be " + StoreConstants.ST_RECMK_COLUMN_NAME +
                                          ". Actual name is " + columnName);
					
		while (aResultSet.next())
		{	
			
			dataHashtable = new Hashtable();
			
			Integer recId = new Integer(aResultSet.getInt(StoreConstants.ST_RECID_COLUMN_NAME));

			lastRecordNumber = recId.intValue();
			
			// The mark is written through a separate prepared statement while this result set is
			// still open.
			markRecordRetrievedForForwarding(lastRecordNumber);
			
			// Columns from 3 on are renamed through columnsTable; a column with no entry keeps its
			// database name as the field name. Null column values are left out, so the field is
			// absent from the record rather than present with a null value.
			for (int i=3; i<=columnsCount; i++)
			{
		
				columnName = rsmd.getColumnName(i);				
				
				dataFieldName = (String)columnsTable.get(columnName);
				
				if (dataFieldName == null)
					dataFieldName = columnName;
				
				value = aResultSet.getObject(columnName);	
														
				if (value != null)
					dataHashtable.put(dataFieldName, value);
				
			}

			if (dataHashtable != null)
				allRecordsVector.addElement(dataHashtable);
			else
			{
    
				if (bttJDBCStoreLog.doDebug())
        {
				  String aMessage = "One of the returned records is null.";
				  bttJDBCStoreLog.debug(aMessage);
        }  
			}
		}
	}

	catch (SQLException e)
	{
		throw new DSESQLException("DSEException.critical", "", e.getErrorCode(), e.getSQLState(), "SQLException while converting row to record: " + e.getMessage());
	}

	return allRecordsVector;
}
  /*************************************************************************************/
  /* buildAddString
  /*************************************************************************************/
  /*
  /* @return void
  /*
  /*************************************************************************************/
  @Override
  protected void buildAddString() throws DSESQLException, DSEInternalErrorException, DSEInvalidRequestException, DSEInvalidArgumentException, DSEException
  {
    // Produces "INSERT INTO <full table name> (c1, ..., cn) VALUES ( ?, ..., ? )" with one
    // placeholder per column in table order. addRecord binds parameters in that same order.
    StringBuffer s_in = new StringBuffer();
    s_in.append(var_insert);
    s_in.append(getFullTableName());
    s_in.append(storeTableRowInsertDefinition());
    setAddString(s_in);
  }
  /*************************************************************************************/
  /* buildConnectionProperties
  /*************************************************************************************/
  /*
  /* Additional builder to support JDBC driver attribute for connection manager 
  /* @return void
  /*
  /*************************************************************************************/
@Override
protected void buildConnectionProperties()
{
  // The base properties are built first; the driver name is added on top only when one is set.
  super.buildConnectionProperties();

	if(JDBCDriver != null)
		connectionProperties.put("JDBCDriver", JDBCDriver);
	
}
  /*************************************************************************************/
  /* buildUpdateString
  /*************************************************************************************/
  /*
  /* @return void
  /*
  /*************************************************************************************/
  @Override
  protected void buildUpdateString() throws DSESQLException, DSEInternalErrorException, DSEInvalidRequestException, DSEInvalidArgumentException, DSEException
  {
    // Produces "UPDATE <full table name> SET ... WHERE " with the condition left open.
    // updateRecord(int, Hashtable) appends "<record id column> = n" to the stored string before
    // preparing it.
    StringBuffer s_up = new StringBuffer();
    s_up.append(var_update);
    s_up.append(getFullTableName());
    s_up.append(storeTableRowUpdateDefinition());
    s_up.append(var_where);
    setUpdateString(s_up);
  }
/**
 * Commit the updates to the database
 * @exception DSESQLException if the operation failed
 */
@Override
public void commit() throws DSESQLException
{
	// Commits only when autoCommit is off. With autoCommit on, the call just logs a warning.
	if (!autoCommit)
	{
		try
		{
			databaseConnection.commit();
			
		}
		catch (SQLException e)
		{
			throw new DSESQLException("DSEException.critical", "", e.getErrorCode(), e.getSQLState(), "SQLException while committing Database changes for table " + getFullTableName() + ": " + e.getMessage());
		}
	}

	else if (bttJDBCStoreLog.doWarn())
	{
		String aMessage = "Store is set with AUTOCOMMIT=TRUE. Commit not executed.";
		
		bttJDBCStoreLog.warn(aMessage);

	}
		
}
/**
 * Delete all the records that have been already retrieved for forwarding.
 * @return int The number of records deleted.
 * @exception DSESQLException if the operation failed
 */
@Override
public int deleteAllRetrievedForForwarding()
	throws DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException
{
   
	// Deletes every row whose mark is RETRIEVED_FOR_FWD, whatever its record id.
	String aSelectionCriteria = StoreConstants.ST_RECMK_COLUMN_NAME + " = " + String.valueOf(StoreConstants.ST_RECMK_RETRIEVED_FOR_FWD);
	
	return deleteRecords(aSelectionCriteria);
	
}
 /**
 * Delete the record in the data store for the specified recordId. 
 * Records still marked as added or updated are not deleted.
 * @exception DSEException error while deleting the record.
 */
@Override
public int deleteRecord(int aRecordId)
	throws DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException
{

	// The id alone is not enough: rows still marked ADDED or UPDATED are kept, so the count is 0
	// for a record not yet retrieved for forwarding, as well as for an unknown id. For id 7 the
	// condition reads (<id> = 7) AND (<mark> != ADDED) AND (<mark> != UPDATED).
	String aSelectionCriteria="("+StoreConstants.ST_RECID_COLUMN_NAME+" = "+aRecordId+") AND "+
  						                "("+StoreConstants.ST_RECMK_COLUMN_NAME+" != "+StoreConstants.ST_RECMK_ADDED+") AND "+
  						                "("+StoreConstants.ST_RECMK_COLUMN_NAME+" != "+StoreConstants.ST_RECMK_UPDATED+")";
	
	return deleteRecords(aSelectionCriteria);
	
}
/**
 * Deletes the rows according to the selection criteria.
 * The selection criteria should not include any reference to the record mark.
 * CAUTION: Records should be deleted only if previously marked as RetrievedForForwarding flag.
 * @return int The number of records deleted.
 * @exception DSEInvalidArgumentException
 * @exception DSESQLException error while deleting the record.
 */
@Override
public int deleteRecords(String aSelectionCriteria)
	throws DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException
{

	int rowCount=0; 
	
 	if (bttJDBCStoreLog.doDebug())
  {
		String aMessage = "deleteRecords(" + aSelectionCriteria + ")";
		bttJDBCStoreLog.debug(aMessage);
	}

	// Null or empty criteria are rejected before any statement is taken from the pool.
	if (aSelectionCriteria == null || aSelectionCriteria.equals(""))
		throw new DSEInvalidArgumentException("DSEException.critical", "",
                                          "aSelectionCriteria value is not valid: " + aSelectionCriteria);

	Statement stmt = null;

	try 
  {

		stmt = getFromStmtPool();

		if (stmt == null)
			throw new DSEInternalErrorException("DSEException.critical", "",
                                          "databaseConnection.createStatement() return null");

		// The criteria text is placed after WHERE unchanged, so it must be a complete SQL
		// condition over the store table's column names.
		String preparedString = "DELETE FROM " + getFullTableName() + " WHERE " + aSelectionCriteria;

		rowCount = stmt.executeUpdate(preparedString);
	
    returnToStmtPool(stmt);

    if (autoCommit && bttJDBCStoreLog.doDebug())
    {
      String aMessage = "Commiting all Database changes...";
      bttJDBCStoreLog.debug(aMessage);
    }

  	return rowCount;

  }
	catch (SQLException e)
	{
		throw new DSESQLException("DSEException.critical", "", e.getErrorCode(), e.getSQLState(), "SQLException while deleting records in Store Table " + getFullTableName() + ": " + e.getMessage());
	}		
}
/**
 * Gets the catalog name of the table
 * @return java.lang.String
 */
public java.lang.String getCatalogName()
{
	return catalog;
	
}
/**
 * Gets the internal column names of the table
 * @return com.ibm.btt.base.Hashtable
 */
@Override
public Hashtable getColumnsTable()
{
	return columnsTable;
}
  /*************************************************************************************/
  /* getFromStmtPool
  /*************************************************************************************/
  /* 
  /* @return java.sql.Statement
  /* @throws java.sql.SQLException
  /*
  /*************************************************************************************/
  private Statement getFromStmtPool() throws java.sql.SQLException
  {
    // Reuses the most recently returned statement (last in, first out). Only the pool access holds
    // this store's lock; when the pool is empty, a new statement is created outside the lock.
    synchronized (this)
    {
      if (stmtPool.size()>0)
        return((Statement)stmtPool.remove(stmtPool.size()-1));
    }
    return (databaseConnection.createStatement());
  }
/**
 * Gets the full JDBC table name (schema.tablename)
 * @return java.lang.String
 */
@Override
public String getFullTableName()
{
	// The catalog is never included. With schema S and table T the name is S.T; without a schema
	// it is just T.
	if (getSchemaName() == null)
		return tableName;
	else
		return getSchemaName() + "." + tableName;
		
}
/**
 * Gets the JDBCDriver name of the store
 * @return java.lang.String
 */
public String getJDBCDriver()
{
	return JDBCDriver;
}
/**
 * Get the identifier of the last record retrieved
 */
@Override
public int getLastRecordNumber()
{
	
	// UNSET_VALUE (-1) until a retrieve finds a row, and again after retrieveFirstRecord finds
	// none.
	return lastRecordNumber;	
}	
/**
 * Gets the schema name of the table
 * @return java.lang.String
 */
@Override
public java.lang.String getSchemaName()
{
	return schema;
}
/**
 * getSingelTableLastRecordNumber - returns the value of the singleTableLastRecordNumber
 * 
 * @return int
 */
private static int getSingleTableLastRecordNumber()
{
  return singleTableLastRecordNumber;
}
/**
 * initializeColumnFrom - extracts the column information from the XMLTag describing the 
 * column and sets up the column information for the store
 * 
 * @param aTag
 */

public Object initializeColumnFrom(Tag aTag)
{
	// Maps the database column named by "id" to the data element named by "dataName". A column tag
	// without a non-empty dataName adds nothing, and that column then keeps its database name as
	// the field name.
	String key = null, value="";

	Enumeration e=aTag.getAttrList().elements();
	
	while (e.hasMoreElements())
	{
		TagAttribute att=(TagAttribute)e.nextElement();
	
		if (att.getName().equals("id"))
		{
			 key=(String)att.getValue();
		}
		else if (att.getName().equals("dataName"))
		{
			value=(String)att.getValue();
		}
	}

	if (value.length()>0)
		getColumnsTable().put(key, value);
		
	return this;
}

/**
 * initializeFrom
 * 
 * @param aTag
 * @exception IOException There was a serious error parsing the tag
 */
public Object initializeFrom(Tag aTag) throws IOException
{


	// Attributes are applied in tag order; unknown attribute names are ignored.
	Enumeration e=aTag.getAttrList().elements();
		
	while (e.hasMoreElements())
	{
		TagAttribute att=(TagAttribute)e.nextElement();

		if (att.getName().equals("id"))
		{
      setName((String)att.getValue());
		}
		else if (att.getName().equals("autoCommit"))
		{
      // autoCommit is on only for the exact text "true". waitRetry and singleTable below also
      // accept "yes".
      setAutoCommit(((String)att.getValue()).equals("true"));
		}
		else if (att.getName().equals("table"))
		{
      setTableName((String)att.getValue());
		}
		else if (att.getName().equals("schema"))
		{
      setSchemaName((String)att.getValue());
		}
		else if (att.getName().equals("catalog"))
		{
      setCatalogName((String)att.getValue());
		}
		else if (att.getName().equals("poolName"))
		{
      setPoolName((String)att.getValue());
		}		
		else if (att.getName().equals("JDBCDriver"))
		{
      			setJDBCDriver((String)att.getValue());
    		}			
		else if (att.getName().equals("waitRetry"))
		{
			setWaitRetry(att.getValue().equals("true") || att.getValue().equals("yes"));
		}
		else if (att.getName().equals("dataSourceName"))
		{
     	setDataSourceName((String)att.getValue());
   	}
      else if (att.getName().equals("sharedConnection"))
      {
     	setSharedConnection((String)att.getValue());
   	}
      else if (att.getName().equals("connManager"))
      {
     	setConnMgrID((String)att.getValue());
   	}
      else if (att.getName().equals("singleTable"))
      {
      setSingleTable(att.getValue().equals("true") || att.getValue().equals("yes"));
      }
      else if (att.getName().equals("statementPoolSize"))
      {
      	try
				{
        		// A non-numeric statementPoolSize falls back to a pool of 32 statements.
        		setStatementPoolSize(new Integer((String)att.getValue()));
			}
      		catch(NumberFormatException exception)
      		{
				setStatementPoolSize(32);
			}					      
      }
	}
	
	// Rebuilt after all attributes are read, so the properties reflect the final values whatever
	// the attribute order.
	buildConnectionProperties();
	
	Enumeration theSubTags=aTag.getSubTags().elements();

	Tag nextSubTag=null;

	while (theSubTags.hasMoreElements())
	{
		nextSubTag=(Tag)theSubTags.nextElement();
		
		// Only "column" sub-tags are read. The column mappings are set after the connection
		// properties and do not affect them.
		if (nextSubTag.getName().equals("column"))
		  initializeColumnFrom(nextSubTag);			  
	}
	
	return this;
}
/**
 * Checks if the object is connected to the database or not
 * @return boolean the status of the connection
 * @exception DSESQLException if there was a SQL error
 */
@Override
public boolean isConnected() throws DSEInvalidRequestException, DSEInternalErrorException, DSESQLException, DSEException
{

	try
	{
		// verifyConnection is called only for an existing, open connection. If any of the three
		// checks fails, the store reports not connected.
		if (databaseConnection == null || databaseConnection.isClosed() || !verifyConnection())
			return false;
		else
			return true;
			
		
	}
	
	catch(SQLException ce)
	{
		
		throw new DSESQLException("DSEException.critical", "", ce.getErrorCode(), ce.getSQLState(), ce.getMessage());
		
	}	
	
}
/**
 * isSingleTable
 * 
 * @return boolean
 */
private boolean isSingleTable()
{
  return singleTable;
}

/**
 * Loads the configured driver, falling back to the default driver 
 * @exception DSEInternalErrorException if the driver cannot be loaded
 */
@Override
public void loadDriver() throws DSEInternalErrorException
{
	
 // A null driver is replaced by the default and stored, so getJDBCDriver and the connection
 // properties report the driver actually loaded.
 String driver = getJDBCDriver();

 if (driver == null)
 {
  driver = StoreConstants.ST_DEFAULT_JDBCDRIVER;
  setJDBCDriver(driver);
 }
	
 loadDriver(driver);
  
}
/**
 * Loads a driver with the defined driver name 
 * @param aDriverName java.lang.String
 * @exception DSEInternalErrorException if the driver cannot be loaded
 */
@Override
public void loadDriver(String aDriverName) throws DSEInternalErrorException
{

	if (bttJDBCStoreLog.doDebug())
  {
		String aMessage = "loadDriver (" + aDriverName + ")" ;
		bttJDBCStoreLog.debug(aMessage);
	}
	
	try
	{
		// The class is loaded through BTTClassLoader and an instance is created. Any exception,
		// including a missing class, is wrapped in DSEInternalErrorException.
		BTTClassLoader.loadClass(aDriverName).newInstance();
	}
	
	catch (Exception e)
	{
		throw new DSEInternalErrorException("DSEException.critical", "", "Exception while loading JDBC driver: " + aDriverName + ". " + e.getMessage());
	}
				
}
/**
 * Marks the specified record as retrieved or forwarding
 * @param aRecordId int
 * @exception DSEInternalErrorException
 * @exception DSESQLException error while updating the record.
 */
@Override
public void markRecordRetrievedForForwarding(int aRecordId)
	throws DSEInternalErrorException, DSESQLException
{

	if (bttJDBCStoreLog.doDebug())
  {
		String aMessage = "markRecordRetrievedForForwarding(" + aRecordId + ")";
		bttJDBCStoreLog.debug(aMessage);
	}
	
	try
	{
		
		PreparedStatement pstmt = null;
		
		// The mark is bound as a parameter and the record id is written into the text. A new
		// statement is prepared and closed on each call. An id with no row changes nothing and
		// raises no error.
		String preparedString = "UPDATE " + getFullTableName() + " SET " + StoreConstants.ST_RECMK_COLUMN_NAME + " = ? WHERE " +  StoreConstants.ST_RECID_COLUMN_NAME + " = " + String.valueOf(aRecordId);
		
		pstmt = databaseConnection.prepareStatement(preparedString);
		
		if (pstmt == null)
			
			throw new DSEInternalErrorException("DSEException.critical", "", "databaseConnection.prepareStatement(preparedString) returned null.");
			
		pstmt.setInt(1, StoreConstants.ST_RECMK_RETRIEVED_FOR_FWD);
		
		pstmt.executeUpdate();
		
		pstmt.close();
		
		if (autoCommit && bttJDBCStoreLog.doDebug())
    {
			String aMessage = "Commiting all Database changes...";
			bttJDBCStoreLog.debug(aMessage);
    }

	}
	catch (SQLException e)
	{
		throw new DSESQLException("DSEException.critical", "", e.getErrorCode(), e.getSQLState(), "SQLException while marking record " + aRecordId +" in Store Table " + getFullTableName() + " to retrievedForForwarding: " + e.getMessage());
	}

}
  /*************************************************************************************/
  /* newFor (Factory)
  /*************************************************************************************/
  /* @param aTableName	String  *** Table name that the JDBCStore object will handle.
  /* @return JDBCStore
  /* @exception IOException
  /*
  /*************************************************************************************/
  public static JDBCStore newFor( String aTableName ) throws IOException
  {
    return (new JDBCStore(aTableName));
  }
  /*************************************************************************************/
  /* newFor (Factory)
  /*************************************************************************************/
  /* @param aSchemaName		String
  /* @param aTableName		String
  /* @return JDBCStore
  /* @exception IOException
  /*
  /*************************************************************************************/
  public static JDBCStore newFor( String aSchemaName, String aTableName ) throws IOException
  {
    return (new JDBCStore(aSchemaName, aTableName));
  }
/**
 * newFor (Factory)
 * @param aCatalogName java.lang.String
 * @param aSchemaName java.lang.String
 * @param aTableName java.lang.String
 * @return com.ibm.btt.services.jdbc.JDBCStore
 * @exception IOException
 */
protected static JDBCStore newFor(String aCatalogName, String aSchemaName, String aTableName)
	throws IOException
{
	
	return (new JDBCStore(aCatalogName, aSchemaName, aTableName));
	
}
/**
 * Converts a data hashtable to a database row
 * @param Hashtable dataHashtable
 * @return Vector rowVector
 * @exception DSEInvalidArgumentException if the columns table reference is null
 * @exception DSESQLException if a SQLException occurs.
 */
private Vector recordToRow(Hashtable aDataHashtable)
	throws DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException
{
	
	// Returns one value per table column from column 3 on, in table order; a column whose field is
	// missing from the hashtable yields null. For example, columns (id, mark, A, B), with A mapped
	// to acct and a hashtable holding only acct = 5, give [5, null].
	Vector listOfValues = new Vector();
	
	if (bttJDBCStoreLog.doDebug())
  {
		String aMessage = "recordToRow(" + aDataHashtable + ")";
		
		bttJDBCStoreLog.debug(aMessage);
	}
	if (columnsTable == null)
		throw new DSEInvalidArgumentException("DSEException.critical", "", "The columns table reference is null.");
	
	try
	{
	  // If the databaseConnection is null or we are disconnected we fetch
	  // the DatabaseConnection again
	  if (JDBCStoreSchemaGenerator.databaseConnection == null || JDBCStoreSchemaGenerator.databaseConnection.isClosed())
	    JDBCStoreSchemaGenerator.databaseConnection = getDatabaseConnection();

	  DatabaseResultSetMetaData srsmd = JDBCStoreSchemaGenerator.getMetaData(getFullTableName());
		
		if (srsmd == null)
			throw new DSEInternalErrorException("DSEException.critical", "", "getMetaData() returned null.");
			
		// ignore the first two columns (RecordID and RecordMarker)
		int columnsCount = srsmd.getColumnCount();
		
		String columnName = null, dataFieldName = null;           
		
		Object value = null;
		
		// Fewer than two columns is rejected; exactly two columns gives an empty row.
		if (columnsCount < 2)
			throw new DSEInternalErrorException("DSEException.critical", "",
                                    			  "Invalid columns count: " + columnsCount);
		
		for (int i=3; i<=columnsCount; i++)
		{
			
			columnName = srsmd.getColumnName(i);		
			
			dataFieldName = (String)columnsTable.get(columnName);
					
			if (dataFieldName == null)
				dataFieldName = columnName;
			
			value = aDataHashtable.get(dataFieldName);
			
			listOfValues.addElement(value);
		}
		
	}			
	catch (SQLException e)
	{
		throw new DSESQLException("DSEException.critical", "", e.getErrorCode(), e.getSQLState(), "SQLException while converting record to row: " + e.getMessage());
	}
				
	return listOfValues;
			
}	
/**
 * Converts a data hashtable to a database row
 * @param Hashtable dataHashtable
 * @param Vector aColumnsVector contains the columns to be retrieved
 * @return Vector rowVector
 * @exception DSEInvalidArgumentException if the columns table reference is null
 * @exception DSESQLException if a SQLException occurs.
 */
private Vector recordToRow(Hashtable aDataHashtable, Vector aColumnsVector)
	throws DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException
{

	// Each element is a two-element Vector: the value (null when the field is missing) and the
	// column's SQL type as an Integer. This lets the caller bind nulls without knowing column
	// positions. Only columns named in aColumnsVector are included, in table order rather than
	// vector order.
	Vector listOfValues = new Vector();
	
	if (bttJDBCStoreLog.doDebug())
  {
		String aMessage = "recordToRow(" + aDataHashtable + ","+"aColumnsVector)";
		bttJDBCStoreLog.debug(aMessage);
	}
	
	if (columnsTable == null)
		throw new DSEInvalidArgumentException("DSEException.critical", "", "The columns table reference is null.");
	
	try
	{
	  // If the databaseConnection is null or we are disconnected we fetch
	  // the DatabaseConnection again
	  if (JDBCStoreSchemaGenerator.databaseConnection == null || JDBCStoreSchemaGenerator.databaseConnection.isClosed())
	    JDBCStoreSchemaGenerator.databaseConnection = getDatabaseConnection(); 

	  DatabaseResultSetMetaData srsmd = JDBCStoreSchemaGenerator.getMetaData(getFullTableName());
		
		if (srsmd == null)
			throw new DSEInternalErrorException("DSEException.critical", "", "getMetaData() returned null.");

		// The first two columns should always be RecordID nad RecordMarker
		int columnsCount = srsmd.getColumnCount();
		
		String columnName = null, dataFieldName = null;           
		
		Object value = null;
		
		if (columnsCount < 2)
			throw new DSEInternalErrorException("DSEException.critical", "",
                                    			  "Invalid columns count: " + columnsCount);
		
		for (int i=3; i<=columnsCount; i++)
		{
			
			columnName = srsmd.getColumnName(i);			

			if (aColumnsVector.contains(columnName))
			{
			
			 	Integer columnType = new Integer(srsmd.getColumnType(i));

				dataFieldName = (String)columnsTable.get(columnName);
					
				if (dataFieldName == null)
					dataFieldName = columnName;
				
				value = aDataHashtable.get(dataFieldName);
				
				Vector valueVector = new Vector();

				valueVector.addElement(value);

				valueVector.addElement(columnType);

				listOfValues.addElement(valueVector);
			}
		}				
	}			
	catch (SQLException e)
	{
		throw new DSESQLException("DSEException.critical", "", e.getErrorCode(), e.getSQLState(), "SQLException while converting record to row: " + e.getMessage());
	}
	
	return listOfValues;
	
}	
/**
 * Retrieve the record with the lowest record identifier in the data store
 * @exception DSEInternalErrorException internal error
 * @exception DSEInvalidArgumentException the arguments contains an error
 */
@Override
public Hashtable retrieveFirstRecord() 
		throws DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException
{

	if (bttJDBCStoreLog.doDebug())
  {
		String aMessage = "Retrieving first record.....";
		bttJDBCStoreLog.debug(aMessage);
	}

	Statement stmt = null;

	ResultSet rs = null;
	
	Hashtable dataHashtable = null;
	
	// Reset first, so that when the query returns no row, getLastRecordNumber reports no current
	// record.
	lastRecordNumber = UNSET_VALUE;
	
	try
	{
		
		stmt = getFromStmtPool();

		if (stmt == null)
		  throw new DSEInternalErrorException("DSEException.critical", "", "databaseConnection.createStatement() return null");

    String preparedString = "SELECT MIN(" + StoreConstants.ST_RECID_COLUMN_NAME + ") FROM " + getFullTableName();

    if (bttJDBCStoreLog.doDebug())
    {
      String aMessage = "retrieveFirstRecord SQL statement : " + preparedString;
      bttJDBCStoreLog.debug(aMessage);
    }
		
    rs = stmt.executeQuery(preparedString);

		if (rs == null)
			throw new DSEInternalErrorException("DSEException.critical", "", "ResultSet reference is null.");

		if (rs.next())
    {
			
			// On an empty table MIN is SQL NULL and getInt returns 0. The lookup below then
			// searches for id 0 and returns null unless a record 0 exists.
			lastRecordNumber = rs.getInt(1);
			
			String aSelectionCriteria = StoreConstants.ST_RECID_COLUMN_NAME + " = " + String.valueOf(lastRecordNumber);
			
      // retrieveRecord sets lastRecordNumber again from the row it converts.
      dataHashtable = retrieveRecord(aSelectionCriteria);
			
		}
		
		rs.close();
		
		returnToStmtPool(stmt);

	}
	catch (SQLException e)
	{
		throw new DSESQLException("DSEException.critical", "", e.getErrorCode(), e.getSQLState(), "SQLException while retrieving first Record Number from Table " + getFullTableName() + ": " + e.getMessage());
	}
	
	return dataHashtable;
		
}
  /*************************************************************************************/
  /* retrieveFirstRecord
  /*************************************************************************************/
  /*
  /* @param aContext					Context					**** A context object to pass to the formatter.
  /* @param aHashtableFormat		HashTableFormat *** Formatter to be used to unpackage
  /* 																									  the retrieved data records.
  /* @return int
  /* @exception DSEException
  /*
  /*************************************************************************************/
  @Override
  public int retrieveFirstRecord(Context aContext, HashtableFormat aHashtableFormat ) throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException

  {
    if (aContext == null)
      throw new DSEInvalidArgumentException("DSEException.critical","", "aContext reference is null.");

    if (aHashtableFormat == null)
      throw new DSEInvalidArgumentException("DSEException.critical", "", "aHashtableFormat reference is null.");

    if (!isActive())
      throw new DSEInvalidRequestException("DSEException.critical", "", "The Storel Object is not in ACTIVE state. Can not retrieve the first record.");

    // The record is not marked. The returned number is the id of the record just unformatted, and
    // it is the starting point for retrieveNextRecord.
    Hashtable dataHashtable = retrieveFirstRecord();
    // An empty store raises an exception here rather than returning a special value.
    if (dataHashtable == null)
      throw new DSEInternalErrorException("DSEException.critical", "", "The data hashtable reference is null.");

    aHashtableFormat.unformat(dataHashtable, aContext);
    return (lastRecordNumber);
  }
/**
 * Retrieve the first record for the specified data store
 * @param aContext com.ibm.btt.base.Context
 * @param aFormatName java.lang.String
 * @return int
 * @exception DSEInvalidRequestException The store is in incorrect state
 * @exception DSEInternalErrorException internal error
 * @exception DSEInvalidArgumentException aFormatName reference is null or the argument size is 0
 * @exception DSESQLException if a SQL Exception occurs
 * @exception java.io.IOException cannot create HashTableFormat
 */
@Override
public int retrieveFirstRecord(Context aContext,String aFormatName)
	throws DSEInvalidRequestException, DSEInternalErrorException,
		   DSEInvalidArgumentException, DSESQLException, IOException
{

	if (aContext == null)
	  throw new DSEInvalidArgumentException("DSEException.critical", "", "aContext reference is null.");

	if (aFormatName == null || aFormatName.equals(""))
	  throw new DSEInvalidArgumentException("DSEException.critical", "", "aFormatName reference is null or the argument size is 0");

	if (!isActive())
	        throw new DSEInvalidRequestException("DSEException.critical", "", "The Storel Object is not in ACTIVE state. Can not retrieve the first record.");

	HashtableFormat formatter = (HashtableFormat)FormatElement.readObject(aFormatName);

	if (formatter == null)
	  throw new DSEInternalErrorException("DSEException.critical", "", "The formatter reference is null.");

	Hashtable dataHashtable = retrieveFirstRecord();

	if (dataHashtable == null)
	  throw new DSEInternalErrorException("DSEException.critical", "", "The data hashtable reference is null.");

	formatter.unformat(dataHashtable, aContext);

	return lastRecordNumber;
}
/**
 * Retrieve the first record for the specified data store and marks it as retrieved for forwarding.
 * @exception DSEInternalErrorException internal error
 * @exception DSEInvalidArgumentException the arguments contains an error
 * @exception DSESQLException if a SQL Exception occurs 
 * @return Hashtable
 */
@Override
public Hashtable retrieveFirstRecordForForwarding()
    throws DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException
{
  Hashtable aDataHashtable = null;
  aDataHashtable = retrieveFirstRecord();
    
  // Only a record actually found is marked; an empty store returns null and changes no row.
  if (aDataHashtable != null)
  {
    markRecordRetrievedForForwarding(lastRecordNumber);
  }

  return aDataHashtable;
}
/**
 * Retrieve the first record for the specified data store and marks it as retrieved for forwarding.
 * @param aContext com.ibm.btt.base.Context
 * @param aHashtableFormat com.ibm.btt.base.HashtableFormat
 * @exception DSEInvalidRequestException The store is in incorrect state
 * @exception DSEInternalErrorException internal error
 * @exception DSEInvalidArgumentException aHashtableFormat reference is null
 * @exception DSESQLException if a SQL Exception occurs 
 */
@Override
public void retrieveFirstRecordForForwarding(Context aContext, HashtableFormat aHashtableFormat)
	throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException,     
		   DSESQLException
{
  // retrieveFirstRecord throws when nothing is found, so the mark below runs only for a record
  // that was unformatted into the context.
  retrieveFirstRecord(aContext, aHashtableFormat);  
  markRecordRetrievedForForwarding(lastRecordNumber);

}
/**
 * Retrieve the first record for the specified data store and marks it as retrieved for forwarding.
 * @param aContext com.ibm.btt.base.Context
 * @param aFormatName java.lang.String
 * @exception DSEInvalidRequestException The store is in incorrect state
 * @exception DSEInternalErrorException internal error
 * @exception DSEInvalidArgumentException aFormatName reference is null or the argument size is 0
 * @exception DSESQLException if a SQL Exception occurs
 * @exception java.io.IOException cannot create HashTableFormat
 */
@Override
public void retrieveFirstRecordForForwarding(Context aContext, java.lang.String aFormatName)
		throws DSEInvalidRequestException, DSEInternalErrorException,
		   DSEInvalidArgumentException, DSESQLException, IOException
{
  retrieveFirstRecord(aContext, aFormatName);  
  markRecordRetrievedForForwarding(lastRecordNumber);
}
/**
 * retrieveLastRecordNumber returns the number of the last record in the db.
 * @return int
 * @exception DSEInternalErrorException internal error
 * @exception DSESQLException if a SQL Exception occurs
 */
@Override
public int retrieveLastRecordNumber() throws DSESQLException, DSEInternalErrorException

{

	if (bttJDBCStoreLog.doDebug())
  {
		String aMessage = "retrieveLastRecordNumber()";
		bttJDBCStoreLog.debug(aMessage);
	}

	Statement stmt = null;

	ResultSet rs = null;

	int recordNbr = 0;

	try
	{

		stmt = getFromStmtPool();

		if (stmt == null)
								
			throw new DSEInternalErrorException("DSEException.critical", "", "databaseConnection.createStatement() return null");

		// MAX over an empty table is SQL NULL, which getInt turns into 0; addRecord then assigns
		// 1.
		String preparedString = "SELECT MAX(" + StoreConstants.ST_RECID_COLUMN_NAME + ") FROM " + getFullTableName();

		if (bttJDBCStoreLog.doDebug())
    {
      String aMessage = "retrieveLastRecordNumber SQL statement : " + preparedString;
      bttJDBCStoreLog.debug(aMessage);
    }

		rs = stmt.executeQuery(preparedString);

		// An aggregate without GROUP BY yields one row, so this only fires when the driver returns
		// none.
		if (!rs.next())
    {
			throw new DSEInternalErrorException("DSEException.critical", "",
                                              "Can not make the first row the current row.");
		}

		recordNbr = rs.getInt(1);

		rs.close();

		returnToStmtPool(stmt);

	}
	catch (SQLException e)
  {
		throw new DSESQLException("DSEException.critical", "", e.getErrorCode(), e.getSQLState(), "SQLException while retrieving last record number from Table " + getFullTableName() + ": " + e.getMessage());
	}
	
	return recordNbr;
		
}
/**
 * Retrieve the next record for the specified data store
 * @exception DSEInternalErrorException internal error
 * @exception DSEInvalidRequestException the request was invalid
 * @exception DSEInvalidArgumentException the arguments contains an error
 */
@Override
public Hashtable retrieveNextRecord() throws DSEInternalErrorException, DSEInvalidRequestException, DSEInvalidArgumentException, DSESQLException
{

	if (bttJDBCStoreLog.doDebug())
  {
		String aMessage = "Retrieving next record.....";
		bttJDBCStoreLog.debug(aMessage);
	}
		
	// A cursor must already exist from an earlier retrieve; the read does not start at the first
	// record on its own.
	if (lastRecordNumber == UNSET_VALUE)	
		throw new DSEInvalidRequestException("DSEException.critical", "", "currentRecordIdentifier value is not set.");
		
	// ORDER BY is appended to the condition so the first row returned is the lowest id above the
	// cursor. retrieveRecord converts only that row and moves lastRecordNumber to it. For example,
	// with ids 3, 5 and 9 and a cursor of 3, record 5 is returned and the cursor becomes 5. When
	// no higher id exists the result is null and the cursor keeps its value.
	String aSelectionCriteria = StoreConstants.ST_RECID_COLUMN_NAME + " > " + String.valueOf(lastRecordNumber) + " ORDER BY " + StoreConstants.ST_RECID_COLUMN_NAME;
	
	return retrieveRecord(aSelectionCriteria);			
					
}
/**
 * Retrieve the next record for the specified data store in the specified context
 * @param aContext com.ibm.btt.base.Context
 * @param aFormatName java.lang.String
 * @exception DSEInternalErrorException internal error
 * @exception DSEInvalidArgumentException aFormatName reference is null or the argument size is 0
 * @exception DSEInvalidRequestException The store is in the incorrect state
 * @exception DSESQLException if a SQL Exception occurs
 * @exception java.io.IOException cannot create HashTableFormat
 */
@Override
public int retrieveNextRecord(Context aContext,String aFormatName)
		throws DSEInternalErrorException, DSEInvalidArgumentException,     
		   		 DSEInvalidRequestException, DSESQLException, IOException
{

	if (aContext == null)
	  throw new DSEInvalidArgumentException("DSEException.critical", "", "aContext reference is null.");

	if (aFormatName == null || aFormatName.equals(""))
	  throw new DSEInvalidArgumentException("DSEException.critical", "", "aFormatName reference is null or the argument size is 0");

	if (!isActive())
	  throw new DSEInvalidRequestException("DSEException.critical", "", "The Store Object is not in ACTIVE state. Can not retrieve the record.");
	                                        
	HashtableFormat formatter = (HashtableFormat)FormatElement.readObject(aFormatName);

	if (formatter == null)
	  throw new DSEInternalErrorException("DSEException.critical", "", "The formatter reference is null.");

	Hashtable dataHashtable = retrieveNextRecord();

	if (dataHashtable == null)
	  throw new DSEInternalErrorException("DSEException.critical", "", "The data hashtable reference is null.");

	formatter.unformat(dataHashtable, aContext);

	return lastRecordNumber;
	
}
/**
 * Retrieve the next record for the specified data store in the specified context
 *
 * @param aContext com.ibm.btt.base.Context
 * @param aHashtableFormat com.ibm.btt.base.HashtableFormat
 * @exception DSEInternalErrorException internal error
 * @exception DSEInvalidArgumentException aHashtableFormat reference is null
 * @exception DSEInvalidRequestException The store is in the incorrect state
 * @exception DSESQLException if a SQL exception occurs
 */
@Override
public int retrieveNextRecord(Context aContext, HashtableFormat aHashtableFormat)
	throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException

{
	if (aContext == null)
	  throw new DSEInvalidArgumentException("DSEException.critical", "", "aContext reference is null.");

	if (aHashtableFormat == null)
	  throw new DSEInvalidArgumentException("DSEException.critical", "", "HashtableFormat reference is null.");

   	if (!isActive())
	  throw new DSEInvalidRequestException("DSEException.critical", "", "The Storel Object is not in ACTIVE state. Can not retrieve the record.");
   
	Hashtable dataHashtable = retrieveNextRecord();
	    
	if (dataHashtable == null)
	  throw new DSEInternalErrorException("DSEException.critical", "", "The data hashtable reference is null.");
	    
	aHashtableFormat.unformat(dataHashtable, aContext);

	return lastRecordNumber;
}
/**
 * Retrieve the next record for the specified data store and marks it as retrieved for forwarding.
 * @exception DSEInternalErrorException internal error
 * @exception DSEInvalidArgumentException the arguments contains an error
 * @exception DSEInvalidRequestException The store is in the incorrect state
 * @exception DSESQLException if a SQL Exception occurs 
 * @return Hashtable
 */
@Override
public Hashtable retrieveNextRecordForForwarding()
    throws DSEInternalErrorException, DSEInvalidRequestException, DSEInvalidArgumentException, DSESQLException
{
  Hashtable aDataHashtable = null;
  aDataHashtable = retrieveNextRecord();
    
  // Only a record actually found is marked; at the end of the table null is returned and no row
  // changes.
  if (aDataHashtable != null)
  {  
    markRecordRetrievedForForwarding(lastRecordNumber);
  }
  return aDataHashtable;
}
/**
 * Retrieve the next record for the specified data store and marks it as retrieved for forwarding.
 * @param aContext com.ibm.btt.base.Context
 * @param aHashtableFormat com.ibm.btt.base.HashtableFormat
 * @exception DSEInvalidRequestException The store is in incorrect state
 * @exception DSEInternalErrorException internal error
 * @exception DSEInvalidArgumentException aHashtableFormat reference is null
 * @exception DSESQLException if a SQL Exception occurs 
 */
@Override
public void retrieveNextRecordForForwarding(Context aContext, HashtableFormat aHashtableFormat)
	throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException,     
		   DSESQLException
{
  // retrieveNextRecord throws when no further record exists, so the mark runs only after a
  // successful unformat.
  retrieveNextRecord(aContext, aHashtableFormat);  
  markRecordRetrievedForForwarding(lastRecordNumber);
}
/**
 * Retrieve the next record for the specified data store and marks it as retrieved for forwarding.
 * @param aContext com.ibm.btt.base.Context
 * @param aFormatName java.lang.String
 * @exception DSEInternalErrorException internal error
 * @exception DSEInvalidArgumentException aFormatName reference is null or the argument size is 0
 * @exception DSEInvalidRequestException The store is in incorrect state
 * @exception DSESQLException if a SQL Exception occurs
 * @exception java.io.IOException cannot create HashTableFormat
 */
@Override
public void retrieveNextRecordForForwarding(Context aContext, java.lang.String aFormatName)
		throws DSEInternalErrorException, DSEInvalidArgumentException,     
		   	   DSEInvalidRequestException, DSESQLException, IOException
{
  retrieveNextRecord(aContext, aFormatName);  
  markRecordRetrievedForForwarding(lastRecordNumber);
}
/**
 * Retrieve record at the specified recordId
 *
 * @exception DSEInternalErrorException internal error
 * @exception DSEInvalidArgumentException the arguments contains an error
 * @exception DSESQLException if a SQLException occurs
 */
@Override
public Hashtable retrieveRecord(int aRecordId) 	throws DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException
{
	String aSelectionCriteria = StoreConstants.ST_RECID_COLUMN_NAME + " = " + String.valueOf(aRecordId);
	
	return retrieveRecord(aSelectionCriteria);
	
}
/**
 * Retrieve the record with the specified identifier into the context
 * @param aContext com.ibm.btt.base.Context
 * @param aHashtableFormat com.ibm.btt.base.HashtableFormat
 * @exception DSEInternalErrorException internal error
 * @exception DSEInvalidArgumentException aHashtableFormat reference is null
 * @exception DSEInvalidRequestException The store is in the incorrect state
 * @exception DSESQLException if a SQL Exception occurs
 */
@Override
public void retrieveRecord(int aRecordId, Context aContext, HashtableFormat aHashtableFormat)
	throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException
{
	String aSelectionCriteria = StoreConstants.ST_RECID_COLUMN_NAME + " = " + String.valueOf(aRecordId);
	
	retrieveRecord(aSelectionCriteria, aContext, aHashtableFormat);

}
/**
 * Retrieve the record with the specified identifier into the context
 * @param aContext com.ibm.btt.base.Context
 * @param aFormatName java.lang.String
 * @exception DSEInternalErrorException internal error
 * @exception DSEInvalidArgumentException aFormatName reference is null or the argument size is 0
 * @exception DSEInvalidRequestException The store is in incorrect state
 * @exception DSESQLException if a SQL Exception occurs
 * @exception java.io.IOException cannot create HashTableFormat
 */
@Override
public void retrieveRecord(int aRecordId, Context aContext, String aFormatName)
		throws DSEInternalErrorException, DSEInvalidArgumentException,     
		   	   DSEInvalidRequestException, DSESQLException, IOException
{
	String aSelectionCriteria = StoreConstants.ST_RECID_COLUMN_NAME + " = " + String.valueOf(aRecordId);
	
	retrieveRecord(aSelectionCriteria, aContext, aFormatName);

}
/**
 * Retrieve the first record matching the selection criteria
 *
 * @exception DSEInternalErrorException internal error
 * @exception DSEInvalidArgumentException the arguments contains an error
 * @exception DSESQLException if a SQLException occurs
 */
@Override
public Hashtable retrieveRecord(String aSelectionCriteria) throws DSEInternalErrorException,
																                                  DSEInvalidArgumentException, DSESQLException
{

	if (bttJDBCStoreLog.doDebug())
  {
		String aMessage = "retrieveRecord(" + aSelectionCriteria + ")";
		bttJDBCStoreLog.debug(aMessage);
	}
										  
	if (aSelectionCriteria == null || aSelectionCriteria.equals(""))
		throw new DSEInvalidArgumentException("DSEException.critical", "",
                                          "aSearchCondition value is not valid: " + aSelectionCriteria);
										  
	Statement stmt = null;

	ResultSet rs = null;
	
	Hashtable dataHashtable = null;

	try
	{
		
		stmt = getFromStmtPool();

		if (stmt == null)
			throw new DSEInternalErrorException("DSEException.critical", "",
                                          "databaseConnection.createStatement() return null");

		// SELECT * is needed because rowToRecord skips the first two columns by position. Only the
		// first matching row is converted. Without ORDER BY in the criteria, the database decides
		// which row comes first.
		String preparedString = "SELECT * FROM " + getFullTableName() + " WHERE " + aSelectionCriteria;

		if (bttJDBCStoreLog.doDebug())
    {

      String aMessage = "retrieveRecord SQL statement : " + preparedString;
      bttJDBCStoreLog.debug(aMessage);
    }
		
    rs = stmt.executeQuery(preparedString);

		if (rs == null)
			throw new DSEInternalErrorException("DSEException.critical", "", "ResultSet reference is null.");

		if (rs.next())
			dataHashtable = rowToRecord(rs);

    else if (bttJDBCStoreLog.doDebug())
		{		
			String aMessage = "No records match the selection criteria " + aSelectionCriteria;
			bttJDBCStoreLog.debug(aMessage);
    }
		
		rs.close();
		
		returnToStmtPool(stmt);
		
		return dataHashtable;
		
	}
	catch (SQLException e)
							  
	{
		throw new DSESQLException("DSEException.critical", "", e.getErrorCode(), e.getSQLState(), "SQLException while retrieving record from table " + getFullTableName() + ": " + e.getMessage());
	}			
}
/**
 * Retrieve the first record matching the selection criteria into the context.
 * @param aSelectionCriteria java.lang.String
 * @param aContext com.ibm.btt.base.Context
 * @param aHashtableFormat com.ibm.btt.base.HashtableFormat
 * @exception DSEInternalErrorException internal error
 * @exception DSEInvalidArgumentException aHashtableFormat reference is null
 * @exception DSEInvalidRequestException The store is in incorrect state
 * @exception DSESQLException if a SQL Exception occurs
 * @return int
 */
@Override
public int retrieveRecord(String aSelectionCriteria, Context aContext, HashtableFormat aHashtableFormat)
	throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException,
   	   DSESQLException
{

  if (aContext == null)
	  throw new DSEInvalidArgumentException("DSEException.critical", "", "aContext reference is null.");

	if (aHashtableFormat == null)
	  throw new DSEInvalidArgumentException("DSEException.critical", "", "aHashtableFormat reference is null.");

	if (!isActive())
	        throw new DSEInvalidRequestException("DSEException.critical", "", "The Storel Object is not in ACTIVE state. Can not retrieve the record.");

	Hashtable dataHashtable = retrieveRecord(aSelectionCriteria);

	// A missing record is an exception here, unlike retrieveRecord(String), which returns null.
	if (dataHashtable == null)
	  throw new DSEInternalErrorException("DSEException.critical", "", "No records match the selection criteria.");

	aHashtableFormat.unformat(dataHashtable, aContext);

	return lastRecordNumber;

}
/**
 * Retrieve the first record matching the selection criteria into the context.
 * @param aSelectionCriteria java.lang.String
 * @param aContext com.ibm.btt.base.Context
 * @param aHashtableFormat com.ibm.btt.base.HashtableFormat
 * @param aColumnsVector com.ibm.btt.base.Vector
 * @exception DSEInternalErrorException internal error
 * @exception DSEInvalidArgumentException aHashtableFormat reference is null
 * @exception DSEInvalidRequestException The store is in incorrect state
 * @exception DSESQLException if a SQL Exception occurs
 * @return int
 */
@Override
public int retrieveRecord(String aSelectionCriteria, Context aContext, HashtableFormat aHashtableFormat, Vector aColumnsVector)
	throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException
{

	if (aContext == null)
	  throw new DSEInvalidArgumentException("DSEException.critical", "", "aContext reference is null.");

	if (aHashtableFormat == null)
	  throw new DSEInvalidArgumentException("DSEException.critical", "", "aHashtableFormat reference is null.");

	if (!isActive())
	        throw new DSEInvalidRequestException("DSEException.critical", "", "The Store Object is not in ACTIVE state. Can not retrieve the record.");

	Hashtable dataHashtable = retrieveRecord(aSelectionCriteria, aColumnsVector);

	if (dataHashtable == null)
	  throw new DSEInternalErrorException("DSEException.critical", "", "The data hashtable reference is null.");

	aHashtableFormat.unformat(dataHashtable, aContext);

	return lastRecordNumber;
}
/**
 * Retrieve the first record matching the selection criteria into the context.
 * @param aSelectionCriteria java.lang.String
 * @param aContext com.ibm.btt.base.Context
 * @param aFormatName java.lang.String
 * @exception DSEInternalErrorException internal error
 * @exception DSEInvalidArgumentException aFormatName reference is null or the argument size is 0
 * @exception DSEInvalidRequestException The store is in incorrect state
 * @exception DSESQLException if a SQL Exception occurs
 * @exception java.io.IOException cannot create HashTableFormat
 * @return int
 */
@Override
public int retrieveRecord(String aSelectionCriteria, Context aContext, java.lang.String aFormatName)
		throws DSEInternalErrorException, DSEInvalidArgumentException,     
		   	   DSEInvalidRequestException, DSESQLException, IOException
{

	if (aContext == null)
      throw new DSEInvalidArgumentException("DSEException.critical", "", "aContext reference is null.");

	if (aFormatName == null || aFormatName.equals(""))
      throw new DSEInvalidArgumentException("DSEException.critical", "", "aFormatName reference is null or the argument size is 0");

	if (!isActive())
	  throw new DSEInvalidRequestException("DSEException.critical", "", "The Storel Object is not in ACTIVE state. Can not retrieve the record.");

	HashtableFormat formatter = (HashtableFormat)FormatElement.readObject(aFormatName);

	if (formatter == null)
	  throw new DSEInternalErrorException("DSEException.critical", "", "The formatter reference is null.");

    	Hashtable dataHashtable = retrieveRecord(aSelectionCriteria);

    	if (dataHashtable == null)	                
	  throw new DSEInternalErrorException("DSEException.critical", "", "No records match the selection criteria.");

	formatter.unformat(dataHashtable, aContext);
	
	return lastRecordNumber;
}
/**
 * Retrieve the first record matching the selection criteria into the context.
 * @param aSelectionCriteria java.lang.String
 * @param aContext com.ibm.btt.base.Context
 * @param aFormatName java.lang.String
 * @param aColumnsVector com.ibm.btt.base.Vector
 * @exception DSEInternalErrorException internal error
 * @exception DSEInvalidArgumentException aFormatName reference is null or the argument size is 0
 * @exception DSEInvalidRequestException The store is in incorrect state
 * @exception DSESQLException if a SQL Exception occurs
 * @exception java.io.IOException cannot create HashTableFormat
 * @return int
 */
@Override
public int retrieveRecord(String aSelectionCriteria, Context aContext, java.lang.String aFormatName, Vector aColumnsVector)
		throws DSEInternalErrorException, DSEInvalidArgumentException,     
		   	   DSEInvalidRequestException, DSESQLException, IOException
{

	if (aContext == null)
      throw new DSEInvalidArgumentException("DSEException.critical", "", "aContext reference is null.");

	if (aFormatName == null || aFormatName.equals(""))
      throw new DSEInvalidArgumentException("DSEException.critical", "", "aFormatName reference is null or the argument size is 0");

	if (!isActive())
      throw new DSEInvalidRequestException("DSEException.critical", "", "The Storel Object is not in ACTIVE state. Can not retrieve the record.");
                                        

	HashtableFormat formatter = (HashtableFormat)FormatElement.readObject(aFormatName);

	if (formatter == null)
      throw new DSEInternalErrorException("DSEException.critical", "", "The formatter reference is null.");

    Hashtable dataHashtable = retrieveRecord(aSelectionCriteria, aColumnsVector);

	if (dataHashtable == null)	                
      throw new DSEInternalErrorException("DSEException.critical", "", "The data hashtable reference is null.");

	formatter.unformat(dataHashtable, aContext);
	
	return lastRecordNumber;
	
}
/**
 * Retrieve the given columns of the first record matching the selection criteria
 *
 * @exception DSEInternalErrorException internal error
 * @exception DSEInvalidArgumentException the arguments contains an error
 * @exception DSESQLException if a SQLException occurs
 */
@Override
public Hashtable retrieveRecord(String aSelectionCriteria, Vector aColumnsVector) throws DSEInternalErrorException,
	 DSEInvalidArgumentException, DSESQLException
{

	if (bttJDBCStoreLog.doDebug())
  {
	    String aMessage = "retrieveRecord(" + aSelectionCriteria + ")";
	    bttJDBCStoreLog.debug(aMessage);
	}
										  
	if (aSelectionCriteria == null || aSelectionCriteria.equals(""))
	       throw new DSEInvalidArgumentException("DSEException.critical", "",
                                          "aSearchCondition value is not valid: " + aSelectionCriteria);

	// At least one data column is required; the record id alone is never fetched.
	if (aColumnsVector == null || aColumnsVector.isEmpty())
	       throw new DSEInvalidArgumentException("DSEException.critical", "",
                                          "Invalid columns vector. At least one column should be specified");
										  
	Statement stmt = null;

	ResultSet rs = null;
	
	Hashtable dataHashtable = null;

	try
	{
		
		stmt = getFromStmtPool();

		if (stmt == null)
	                       throw new DSEInternalErrorException("DSEException.critical", "",
                                          "databaseConnection.createStatement() return null");

                // The record id column is always selected first, because
                // rowToRecordWithSomeColumns reads it for lastRecordNumber and maps only from
                // column 2 on. For example, columns [A, B] give "SELECT <id column>, A, B FROM
                // <table> WHERE <criteria>".
                String columnNames = StoreConstants.ST_RECID_COLUMN_NAME;

                Enumeration columnsEnum = aColumnsVector.elements();

                while (columnsEnum.hasMoreElements())
                {

                        String columnName = (String)columnsEnum.nextElement();

                        columnNames += ", " + columnName;
                }

                String preparedString = "SELECT " + columnNames + " FROM " + getFullTableName() + " WHERE " + aSelectionCriteria;
	
		if (bttJDBCStoreLog.doDebug())
                {
	                String aMessage = "retrieveRecord SQL statement : " + preparedString;
	                bttJDBCStoreLog.debug(aMessage);
                }

    rs = stmt.executeQuery(preparedString);

		if (rs == null)
		       throw new DSEInternalErrorException("DSEException.critical", "",
                                          "ResultSet reference is null.");

		if (rs.next())
			dataHashtable = rowToRecordWithSomeColumns(rs);

		rs.close();
		
		returnToStmtPool(stmt);
		
		return dataHashtable;
	}
	catch (SQLException e)
		                  
	{
		throw new DSESQLException("DSEException.critical", "", e.getErrorCode(), e.getSQLState(),
                                "SQLException while retrieving record from table " + getFullTableName()
																+ ": " + e.getMessage());
	}			
}
  /*************************************************************************************/
  /* retrieveRecordForForwarding
  /*************************************************************************************/
  /*
  /* @param aRecordId		int		***	Record ID to retrive 
  /* @return Hashtable
  /* @exception DSEInternalErrorException
  /* @exception DSEInvalidArgumentException
  /* @exception DSESQLException
  /*
  /*************************************************************************************/
 	@Override
 	public Hashtable retrieveRecordForForwarding(int aRecordId) throws DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException
  {
  	String aSelectionCriteria = StoreConstants.ST_RECID_COLUMN_NAME + " = " + String.valueOf(aRecordId);
	  return(retrieveRecordForForwarding(aSelectionCriteria));		
  }
 	@Override
 	public void retrieveRecordForForwarding(int aRecordId, Context aContext, HashtableFormat aHashtableFormat )
  throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException
	{
		String aSelectionCriteria = StoreConstants.ST_RECID_COLUMN_NAME + " = " + String.valueOf(aRecordId);
		retrieveRecordForForwarding(aSelectionCriteria, aContext, aHashtableFormat);
	}
	@Override
	public void retrieveRecordForForwarding(int aRecordId, Context aContext, String aFormatName )
	throws DSEInternalErrorException, DSEInvalidArgumentException, DSEInvalidRequestException, DSESQLException, IOException
	{
		String aSelectionCriteria = StoreConstants.ST_RECID_COLUMN_NAME + " = " + String.valueOf(aRecordId);
		retrieveRecordForForwarding(aSelectionCriteria, aContext, aFormatName);
	}
  /*************************************************************************************/
  /* retrieveRecordForForwarding
  /*************************************************************************************/
  /*
  /* @param aSelectionCriteria	String
  /* @return Hashtable
  /* @exception DSEInternalErrorException
  /* @exception DSEInvalidArgumentException
  /* @exception DSESQLException
  /*
  /*************************************************************************************/
  @Override
  public synchronized Hashtable retrieveRecordForForwarding( String aSelectionCriteria ) throws DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException
  {
    if (bttJDBCStoreLog.doDebug())
      bttJDBCStoreLog.debug("retrieveRecordForForwarding(" + aSelectionCriteria + ")");

    // The method is synchronized, so the retrieve and the mark use the same lastRecordNumber
    // relative to the other synchronized methods of this store.
    Hashtable dataHashtable = retrieveRecord(aSelectionCriteria );
    // Marks only when a record was found; otherwise no row changes and null is returned.
    if (dataHashtable != null)
    {
      markRecordRetrievedForForwarding( lastRecordNumber);
    }

    return (dataHashtable);
  }
  /*************************************************************************************/
  /* retrieveRecordForForwarding
  /*************************************************************************************/
  /* 					
  /* @param aSelectionCriteria		String
  /* @param aContext							Context
  /* @param aHashtableFormat			HashTableFormat
  /* @return int
  /* @exception DSEInvalidRequestException
  /* @exception DSEInternalErrorException
  /* @exception DSEInvalidArgumentException
  /* @exception DSESQLException
  /*
  /*************************************************************************************/
  @Override
  public synchronized int retrieveRecordForForwarding( String aSelectionCriteria, Context aContext, HashtableFormat aHashtableFormat )
  	throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException,	DSESQLException
  {
  	if (bttJDBCStoreLog.doDebug())
  		bttJDBCStoreLog.debug("retrieveRecordForForwarding(" + aSelectionCriteria + ", Context, HashtableFormat)");

  	// retrieveRecord throws when no row matches, so the mark runs only after a successful
  	// unformat.
  	retrieveRecord( aSelectionCriteria, aContext, aHashtableFormat );
  	markRecordRetrievedForForwarding( lastRecordNumber);
  	return (lastRecordNumber );
  }
/**
 * retrieveRecordForForwarding
 * @param aSelectionCriteria java.lang.String
 * @param aContext com.ibm.btt.base.Context
 * @param aFormatName java.lang.String
 * @return int
 * @exception DSEInvalidRequestException
 * @exception DSEInternalErrorException
 * @exception DSEInvalidArgumentException
 * @exception DSESQLException
 * @exception java.io.IOException
 */
@Override
public synchronized int retrieveRecordForForwarding(String aSelectionCriteria, Context aContext, String aFormatName)
	throws DSEInternalErrorException, DSEInvalidArgumentException,
		   DSEInvalidRequestException, DSESQLException, IOException
{
	if (bttJDBCStoreLog.doDebug())
		bttJDBCStoreLog.debug("retrieveRecordForForwarding(" + aSelectionCriteria + ", Context, aFormatName)");

	retrieveRecord(aSelectionCriteria, aContext, aFormatName );
	markRecordRetrievedForForwarding(lastRecordNumber);
	return (lastRecordNumber);
}
/**
 * retrieveRecordsForForwarding
 * @param aSearchCondition java.lang.String
 * @exception DSEInvalidRequestException
 * @exception DSEInternalErrorException
 * @exception DSEInvalidArgumentException
 * @exception DSESQLException
 */
@Override
public Vector retrieveRecordsForForwarding(String aSearchCondition)
	throws DSEInternalErrorException, DSEInvalidRequestException,
		   DSEInvalidArgumentException, DSESQLException
{
	if (bttJDBCStoreLog.doDebug())
  {
		String aMessage = "retrieveRecords(" + aSearchCondition + ")";
		bttJDBCStoreLog.debug(aMessage);
	}

	// An empty condition is rejected with DSEInvalidRequestException, whereas the single-record
	// methods use DSEInvalidArgumentException.
	if (aSearchCondition == null || aSearchCondition.equals(""))
		throw new DSEInvalidRequestException("DSEException.critical", "",
	                                  "aSearchCondition value is not valid: " +
	                                   aSearchCondition);
		
	Statement stmt = null;
	ResultSet rs = null;
	Hashtable dataHashtable = null;

	Vector vectorOfHashtable = null;

	try
	{
		stmt = getFromStmtPool();

		if (stmt == null)
			throw new DSEInternalErrorException("DSEException.critical", "",
                                              "databaseConnection.createStatement() return null");

		// SELECT * keeps the record id and mark as columns 1 and 2, which allRowsToRecords checks
		// by name. Every returned row is marked RETRIEVED_FOR_FWD during conversion, before the
		// caller sees the vector.
		String preparedString = "SELECT * FROM " + getFullTableName() + " WHERE " + aSearchCondition;

    rs = stmt.executeQuery(preparedString);
		
		if (rs == null)
      throw new DSEInternalErrorException("DSEException.critical", "", "ResultSet reference is null.");

		vectorOfHashtable = allRowsToRecords(rs);
		rs.close();

		returnToStmtPool(stmt);

		return vectorOfHashtable;
	
	}
	catch (SQLException e)
	{
		throw new DSESQLException("DSEException.critical", "", e.getErrorCode(), e.getSQLState(), "SQLException while retrieving records from table " + getTableName() + ": " + e.getMessage());
	}
}
/**
 * retrieveRecordsForForwarding
 * @param aSearchCondition java.lang.String
 * @param aContext com.ibm.btt.base.Context
 * @param anOutputFormat com.ibm.btt.base.HashtableIndexedCollectionFormat
 * @exception DSEInvalidRequestException
 * @exception DSEInternalErrorException
 * @exception DSEInvalidArgumentException
 * @exception DSESQLException
 */
@Override
public void retrieveRecordsForForwarding(String aSearchCondition, Context aContext, HashtableIndexedCollectionFormat anOutputFormat)
	throws DSEInternalErrorException, DSEInvalidRequestException,
		   DSEInvalidArgumentException, DSESQLException, DSEObjectNotFoundException, IOException
{
	if (bttJDBCStoreLog.doDebug())
  {
		String aMessage = "retrieveRecords(" + aSearchCondition + ")";
		bttJDBCStoreLog.debug(aMessage);
	}

	if (aSearchCondition == null || aSearchCondition.equals(""))
		throw new DSEInvalidRequestException("DSEException.critical", "",
	                                  "aSearchCondition value is not valid: " +
	                                   aSearchCondition);

  if (aContext == null)
    throw new DSEInvalidArgumentException("DSEException.critical", "","aContext reference is null.");

  if (anOutputFormat == null)
    throw new DSEInvalidArgumentException("DSEException.critical","", "anOutputFormat reference is null.");

	Statement stmt = null;
	ResultSet rs = null;
	Hashtable dataHashtable = null;

	Vector vectorOfHashtable = null;

	try
	{
		stmt = getFromStmtPool();

		if (stmt == null)
			throw new DSEInternalErrorException("DSEException.critical", "",
                                              "databaseConnection.createStatement() return null");

		String preparedString = "SELECT * FROM " + getFullTableName() + " WHERE " + aSearchCondition;

		if (bttJDBCStoreLog.doDebug())
    {
			String aMessage = "retrieveRecordsForForwarding SQL statement : " + preparedString;
			bttJDBCStoreLog.debug(aMessage);
		}

    rs = stmt.executeQuery(preparedString);
		
		if (rs == null)
      throw new DSEInternalErrorException("DSEException.critical", "", "ResultSet reference is null.");

		vectorOfHashtable = allRowsToRecords(rs);
		rs.close();

		returnToStmtPool(stmt);

    if (bttJDBCStoreLog.doDebug())
    {
	   	 String aMessage = "Unformatting " + vectorOfHashtable.size() + " records...";
	   	 bttJDBCStoreLog.debug(aMessage);
    }

    // Unformatting happens after all rows have been marked; a failure here leaves them marked.
    anOutputFormat.unformat(vectorOfHashtable, aContext);
	
	}
	catch (SQLException e)
	{
		throw new DSESQLException("DSEException.critical", "", e.getErrorCode(), e.getSQLState(), "SQLException while retrieving records from table " + getTableName() + ": " + e.getMessage());
	}
	
}
/**
 * retrieveRecordsForForwarding
 * @param aSearchCondition java.lang.String
 * @param aContext com.ibm.btt.base.Context
 * @param anOutputFormatName java.lang.String
 * @exception DSEInvalidRequestException
 * @exception DSEInternalErrorException
 * @exception DSEInvalidArgumentException
 * @exception DSESQLException
 * @exception DSEObjectNotFoundException
 * @exception java.io.IOException
 */
@Override
public void retrieveRecordsForForwarding(String aSearchCondition, Context aContext, String anOutputFormatName)
		throws DSEInternalErrorException, DSEInvalidRequestException,     
		   	   DSEInvalidArgumentException, DSESQLException,
		   	   DSEObjectNotFoundException, IOException
{

	if (bttJDBCStoreLog.doDebug())
	{
		String aMessage = "retrieveRecords(" + aSearchCondition + ")";
		
		bttJDBCStoreLog.debug(aMessage);
	}
	
	if (aSearchCondition == null || aSearchCondition.equals(""))
		throw new DSEInvalidRequestException("DSEException.critical", "",
	                                  "aSearchCondition value is not valid: " +
	                                   aSearchCondition);
	   
  if (aContext == null)
    throw new DSEInvalidArgumentException("DSEException.critical", "",
                                          "aContext reference is null.");


  if (anOutputFormatName == null || anOutputFormatName.equals(""))
    throw new DSEInvalidArgumentException("DSEException.critical", "",
                                          "anOutputFormatName reference is null or the argument size is 0");

  HashtableIndexedCollectionFormat formatter = (HashtableIndexedCollectionFormat)FormatElement.readObject(anOutputFormatName);

	if (formatter == null)
	  throw new DSEInternalErrorException("DSEException.critical", "", "The formatter reference is null.");

  retrieveRecordsForForwarding(aSearchCondition, aContext, formatter);
	
}

	
	/**
	 * Retrieves and increments the value of the singleTableLastRecordNumber
	 */
	private synchronized static int retrieveSingleTableLastRecordNumber()
	{
	  // Synchronized on the class, so concurrent adds from any store get distinct numbers: -1
	  // becomes 0, then 1, 2 and so on. The counter is held only in memory and starts again at 0
	  // each time the class is loaded.
	  int recordNbr = getSingleTableLastRecordNumber() + 1;

	  setSingleTableLastRecordNumber(recordNbr);
	  
	  return recordNbr;
	}

  /*************************************************************************************/
  /* returnToStmtPool
  /*************************************************************************************/
  /*
  /* @return void
  /*
  /*************************************************************************************/
  private void returnToStmtPool(Statement stmt) throws SQLException
  {
    if (stmt==null)
      return;
      
    synchronized (this)
    {
      // At most stmtPoolSize statements are kept; any extra is closed instead of pooled. A null
      // statement is ignored.
      if (stmtPool.size()<stmtPoolSize)
      {
        stmtPool.add(stmt);
        return;
      }
    }
    stmt.close();
  }
/**
 * Rollback the updates to the database
 * @exception DSESQLException if the operation failed
 */
@Override
public void rollback() throws DSESQLException
{
	// Rolls back only when autoCommit is off. With autoCommit on, the call just logs a warning.
	if (!autoCommit)
  {
		try
		{			
			databaseConnection.rollback();
			
		}
		catch (SQLException e)
		{
			throw new DSESQLException("DSEException.critical", "", e.getErrorCode(), e.getSQLState(), "SQLException while rolling back Database changes for table " + getFullTableName() + ": " + e.getMessage());
		}
	}
	else if (bttJDBCStoreLog.doWarn())
	{
		bttJDBCStoreLog.warn("Store is set with AUTOCOMMIT=TRUE. Rollback not executed.");
	}
		
}
/**
 * Converts a database row to a data hashtable
 * @param rs java.sql.ResultSet
 * @return com.ibm.btt.base.Hashtable dataHashtable
 * @exception DSESQLException if a SQLException occurs.
 */
private Hashtable rowToRecord(ResultSet aResultSet)
	throws DSEInvalidArgumentException, DSEInternalErrorException, DSESQLException
{
	
	Hashtable dataHashtable = new Hashtable();
	
	try
	{
	  // If the databaseConnection is null or we are disconnected we fetch
	  // the DatabaseConnection again
	  if (JDBCStoreSchemaGenerator.databaseConnection == null || JDBCStoreSchemaGenerator.databaseConnection.isClosed())
	    JDBCStoreSchemaGenerator.databaseConnection = getDatabaseConnection();
		
		ResultSetMetaData rsmd = aResultSet.getMetaData();


		if (rsmd == null)
			throw new DSEInternalErrorException("DSEException.critical", "",
                                            "aResultSet.getMetaData() returned null.");
			
		// ignore the first two columns (RecordID and RecordMarker)
		int columnsCount = rsmd.getColumnCount();

		String columnName = null, dataFieldName = null;
		Object value = null;
		
		if (columnsCount < 2)
			throw new DSEInternalErrorException("DSEException.critical", "",
                                          "Invalid columns count: " + columnsCount);
		// The record id is read by name and becomes the current record. Mapping starts at column
		// 3, so the row must come from SELECT * in table order.
		Integer recId = new Integer(aResultSet.getInt(StoreConstants.ST_RECID_COLUMN_NAME));
			
		lastRecordNumber = recId.intValue();

		for (int i = 3; i <= columnsCount; i++)
		{
		
			columnName = rsmd.getColumnName(i);
						
			dataFieldName = (String)columnsTable.get(columnName);
					
			if (dataFieldName == null)
				dataFieldName = columnName;

			value = aResultSet.getObject(columnName);	
														
			if (value != null)
				dataHashtable.put(dataFieldName, value);
		
		}
	}			
	catch (SQLException e)
	{
		throw new DSESQLException("DSEException.critical", "", e.getErrorCode(), e.getSQLState(), "SQLException while converting row to record: " + e.getMessage());
	}
				
	return dataHashtable;
			
}	
/**
 * Converts a database row full of some selected columns only to a data hashtable
 * @param rs java.sql.ResultSet
 * @return com.ibm.btt.base.Hashtable dataHashtable
 * @exception DSESQLException if a SQLException occurs.
 */
private Hashtable rowToRecordWithSomeColumns(ResultSet aResultSet)
	throws DSEInvalidArgumentException, DSEInternalErrorException, DSESQLException
{
	Hashtable dataHashtable = new Hashtable();
	
	try
	{
	  // If the databaseConnection is null or we are disconnected we fetch
	  // the DatabaseConnection again
	  if (JDBCStoreSchemaGenerator.databaseConnection == null || JDBCStoreSchemaGenerator.databaseConnection.isClosed())
	    JDBCStoreSchemaGenerator.databaseConnection = getDatabaseConnection();
		
		ResultSetMetaData rsmd = aResultSet.getMetaData();

		if (rsmd == null)
			throw new DSEInternalErrorException("DSEException.critical", "",
                                            "aResultSet.getMetaData() returned null.");
		// ignore the first column (RecordID)
		int columnsCount = rsmd.getColumnCount();

		String columnName = null, dataFieldName = null;
		Object value = null;
		
		if (columnsCount < 1)
			throw new DSEInternalErrorException("DSEException.critical", "",
                                            "Invalid columns count: " + columnsCount);
		Integer recId = new Integer(aResultSet.getInt(StoreConstants.ST_RECID_COLUMN_NAME));
			
		lastRecordNumber = recId.intValue();

		// Column 1 is the record id that retrieveRecord(String, Vector) always selects first, so
		// data starts at column 2.
		for (int i = 2; i <= columnsCount; i++)
		{
		
			columnName = rsmd.getColumnName(i);
						
			dataFieldName = (String)columnsTable.get(columnName);
					
			if (dataFieldName == null)
				dataFieldName = columnName;

			value = aResultSet.getObject(columnName);	
														
			if (value != null)
				dataHashtable.put(dataFieldName, value);
		
		}
	}			
	catch (SQLException e)
	{
		throw new DSESQLException("DSEException.critical", "", e.getErrorCode(), e.getSQLState(), "SQLException while converting row to record: " + e.getMessage());
	}
				
	return dataHashtable;
			
}	
/**
 * Sets the catalog name of the table
 * @param newCatalogName java.lang.String
 */
public void setCatalogName(java.lang.String newCatalogName)
{
	catalog = newCatalogName;
}
/**
 * Sets the database column names to data element names
 * @param aColumnsHashtable com.ibm.btt.base.Hashtable
 */
protected void setColumnsTable(Hashtable aColumnsHashtable)
{
	// The map is stored as given. A null map is rejected by addRecord and updateRecord.
	columnsTable = aColumnsHashtable;
}
  /*************************************************************************************/
  /* setJDBCDriver
  /*************************************************************************************/
  /*
  /* Sets the JDBC driver name and rebuilds the connection properties
  /* @param newJDBCDriver String
  /*
  /*************************************************************************************/
	public void setJDBCDriver(String newJDBCDriver)
	{
	    JDBCDriver  = newJDBCDriver;

	    // Rebuilt at once so the connection properties always carry the current driver.
	    buildConnectionProperties();
	}
/**
 * setLastRecordNumber
 * @param aRecordNumber int
 */
protected void setLastRecordNumber(int aRecordNumber)
{
  lastRecordNumber=aRecordNumber;
}

/**
 * Sets the schema name of the table
 * @param newSchemaName java.lang.String
 */
@Override
public void setSchemaName(java.lang.String newSchemaName)
{
	schema = newSchemaName;
}
/**
 * setSingleTable
 * 
 * @param newSingleTable bool
 */
private void setSingleTable(boolean newSingleTable)
{
  singleTable = newSingleTable;
}
  /*************************************************************************************/
  /* setSingleTableLastRecordNumber
  /*************************************************************************************/
  /*
  /* @param newSingleTableLastRecordNumber
  /*
  /*************************************************************************************/
  private static void setSingleTableLastRecordNumber(
    int newSingleTableLastRecordNumber)
    {
      singleTableLastRecordNumber = newSingleTableLastRecordNumber;
    }
/**
 * storeTableRowInsertDefinition - Builds the necessary part of the SQL string to get
 * a new row inserted in this store 
 *
 * @return java.lang.String
 * @exception DSEInternalErrorException invalid store state detected
 * @exception DSESQLException invalid store state detected
 */
private java.lang.String storeTableRowInsertDefinition() throws  DSEInvalidArgumentException, DSEInternalErrorException, DSESQLException
{
	String string1 = " (";
	
	String string2 = ") VALUES ( ";

	try
	{
	  // If the databaseConnection is null or we are disconnected we fetch
	  // the DatabaseConnection again
	  if (JDBCStoreSchemaGenerator.databaseConnection == null || JDBCStoreSchemaGenerator.databaseConnection.isClosed())
	    JDBCStoreSchemaGenerator.databaseConnection = getDatabaseConnection();

	  DatabaseResultSetMetaData srsmd = JDBCStoreSchemaGenerator.getMetaData(getFullTableName());

		if (srsmd == null)
			throw new DSEInternalErrorException("DSEException.critical", "", "getMetaData(tableName) for Table " + getFullTableName() + " returned  null.");
		
		int columnCount = srsmd.getColumnCount();
		
		// A table with no columns is rejected before any SQL text is built.
		if (columnCount<=0)
			throw new DSEInternalErrorException("DSEException.critical", "", "Number of columns count for Table " + tableName + " is 0.");
		
    // Columns 1 to n-1 get a trailing comma, and column n closes both lists. For example, 3
    // columns (id, mark, A) give " (id, mark, A) VALUES ( ?, ?, ? )".
    for(int i=1;i<columnCount;i++)
    {
      string1 += srsmd.getColumnName(i) + ", ";
      string2 += "?, ";
    }
    
    return string1 + srsmd.getColumnName(columnCount) + string2 + "? )";
		
	}
	catch (SQLException e)
	{
			throw new DSESQLException("DSEException.critical", "", e.getErrorCode(), e.getSQLState(), "SQLException while getting the Table definition to insert a new row: " + e.getMessage());
	}

}
  /*************************************************************************************/
  /* storeTableRowUpdateDefinition - builds the necessary part of the SQL query 
  /* string to perform an Update on the store table; throws an exception 
  /* when there is an invalid store state
  /*************************************************************************************/
  /* @return java.lang.String
  /* @exception DSEInternalErrorException invalid store state detected
  /* @exception DSESQLException invalid store state detected
  /*
  /*************************************************************************************/
private java.lang.String storeTableRowUpdateDefinition() throws DSEInvalidArgumentException, DSEInternalErrorException, DSESQLException 
{
	String formatedString = " SET ";

	try
	{
	  // If the databaseConnection is null or we are disconnected we fetch
	  // the DatabaseConnection again
	  if (JDBCStoreSchemaGenerator.databaseConnection == null || JDBCStoreSchemaGenerator.databaseConnection.isClosed())
	    JDBCStoreSchemaGenerator.databaseConnection = getDatabaseConnection();

	  DatabaseResultSetMetaData srsmd = JDBCStoreSchemaGenerator.getMetaData(getFullTableName());

		if (srsmd == null)
			throw new DSEInternalErrorException("DSEException.critical", "", "getMetaData" + "(tableName) for Table " + getFullTableName() + " returned null.");
		
    int columnCount = srsmd.getColumnCount();

    if (columnCount<=0)
			throw new DSEInternalErrorException("DSEException.critical", "", "Number of columns for Table " + tableName + " is 0.");

		String columnName = null;
		
		// Sets the new values for the columns but ignores the record ID since we are sending the RecId Number
		// as a where clause for the update

		int i=1;

		// Every column except the record id gets " = ?", because the record id is given in the
		// WHERE condition instead. For a table (id, mark, A) the result is " SET mark = ?, A = ?",
		// so parameter numbers run one behind column numbers in updateRecord.
		for (; i < columnCount; i++)
    {
			columnName = srsmd.getColumnName(i);
						
			if (!columnName.equals(StoreConstants.ST_RECID_COLUMN_NAME))
        formatedString += columnName + " = ?, ";
		}

		// The loop leaves i equal to columnCount, so this handles the last column, written without
		// a trailing comma.
		columnName = srsmd.getColumnName(i);
						
		if (!columnName.equals(StoreConstants.ST_RECID_COLUMN_NAME))
      formatedString += columnName + " = ?";

		return formatedString;
		
	}
	catch (SQLException e)
	{
		throw new DSESQLException("DSEException.critical", "", e.getErrorCode(), e.getSQLState(), "SQLException while getting the Table definition to update a row: " + e.getMessage());
	}
}
/**
 * Translates the object to strings
 * @return com.ibm.btt.base.Vector
 */
public com.ibm.btt.base.Vector toStrings()
{
  Vector v=new Vector();
  
  // Writes the attribute names that initializeFrom reads. autoCommit and waitRetry appear only
  // when they are true.
  String s="<"+getTagName()+" ";
  
  s=JavaExtensions.addAttribute(s,"id",getName());

  if (autoCommit)
    s=JavaExtensions.addAttribute(s,"autoCommit","true");

  s=JavaExtensions.addAttribute(s,"catalog",getCatalogName());
  s=JavaExtensions.addAttribute(s,"schema",getSchemaName());
  s=JavaExtensions.addAttribute(s,"table",getTableName());
  s=JavaExtensions.addAttribute(s,"poolName",getPoolName());
  s=JavaExtensions.addAttribute(s,"JDBCDriver",getJDBCDriver());

  if (waitRetry)
        s=JavaExtensions.addAttribute(s,"waitRetry","true");

  s=JavaExtensions.addAttribute(s,"dataSourceName",getDataSourceName());
  s=JavaExtensions.addAttribute(s,"sharedConnection", getSharedConnection());
  
  
  s+=">";
  
  v.addElement(s);
  
	// One column tag per mapping, using the id and dataName pair that initializeColumnFrom reads.
	Enumeration e=getColumnsTable().keys();

	while (e.hasMoreElements())
	{
		String key=(String)e.nextElement();
		
		String element="<column ";

		element=JavaExtensions.addAttribute(element,"id",key);
		element=JavaExtensions.addAttribute(element,"dataName",(String)getColumnsTable().get(key));
		
		element+="/>";
		
		v.addElement(element);
	}
  
	v.addElement("</"+getTagName()+">");
	v.tabulate();
	return v;
}
/**
 * Updates a record identified by aRecordId in the database
 * @param aRecordId int
 * @param aContext com.ibm.btt.base.Context
 * @param aHashtableFormat com.ibm.btt.base.HashtableFormat
 * @exception DSEInternalErrorException invalid store state detected
 * @exception DSESQLException invalid store state detected
 * @exception DSEInvalidArgumentException if aContext or aHashtableFormat reference is null
 * @exception DSEInternalErrorException if column table or connection reference is null
 * @exception DSEInvalidClassException invalid format or format specified
 */
@Override
public int updateRecord(int aRecordId, Context aContext, HashtableFormat aHashtableFormat)
	throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException,
		   DSESQLException, DSEInvalidClassException
{

  if (aContext == null)
	  throw new DSEInvalidArgumentException("DSEException.critical", "", "aContext reference is null.");

	if (aHashtableFormat == null)
	  throw new DSEInvalidArgumentException("DSEException.critical", "", "aHashtableFormat reference is null.");

	// This overload does not check isActive itself; updateRecord(int, Hashtable) does.
	Hashtable dataHashtable = aHashtableFormat.format(aContext);

	if (dataHashtable == null)
	  throw new DSEInternalErrorException("DSEException.critical", "", "dataHashtable reference is null.");

	return updateRecord(aRecordId, dataHashtable);

}
/**
 * Updates a record identified by aRecordId in the database
 * @param aRecordId int
 * @param aContext com.ibm.btt.base.Context
 * @param aHashtableFormat com.ibm.btt.base.HashtableFormat
 * @param aColumnsVector com.ibm.btt.base.Vector
 * @exception DSEInternalErrorException invalid store state detected
 * @exception DSESQLException invalid store state detected
 * @exception DSEInvalidArgumentException if aContext or aHashtableFormat reference is null
 * @exception DSEInternalErrorException if column table or connection reference is null
 * @exception DSEInvalidClassException invalid format or format specified
 */
@Override
public int updateRecord(int aRecordId, Context aContext, HashtableFormat aHashtableFormat, Vector aColumnsVector)
	throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException,
		   DSESQLException, DSEInvalidClassException
{

  if (aContext == null)
	  throw new DSEInvalidArgumentException("DSEException.critical", "", "aContext reference is null.");

	if (aHashtableFormat == null)
	  throw new DSEInvalidArgumentException("DSEException.critical", "", "aHashtableFormat reference is null.");

	Hashtable dataHashtable = aHashtableFormat.format(aContext);

	if (dataHashtable == null)
	  throw new DSEInternalErrorException("DSEException.critical", "", "dataHashtable reference is null.");

	return updateRecord(aRecordId, dataHashtable, aColumnsVector);

}
/**
 * Updates a record identified by aRecordId in the database
 * @param aRecordId int
 * @param aContext com.ibm.btt.base.Context
 * @param aFormatName java.lang.String
 * @exception DSEInternalErrorException invalid store state detected
 * @exception DSESQLException invalid store state detected
 * @exception DSEInvalidArgumentException if aFormatName reference is null or empty
 * @exception DSEInternalErrorException if column table or connection reference is null
 * @exception DSEInvalidClassException invalid format or format specified
 * @exception java.io.IOException failed read from datastore
 */
@Override
public int updateRecord(int aRecordId, Context aContext, java.lang.String aFormatName)
			throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException,
		   		   DSESQLException, DSEInvalidClassException, IOException
{
  if (aContext == null)
	  throw new DSEInvalidArgumentException("DSEException.critical", "", "aContext reference is null.");

	if (aFormatName == null || aFormatName.equals(""))
	  throw new DSEInvalidArgumentException("DSEException.critical", "", "aFormatName reference is null or the argument size is 0");

	HashtableFormat formatter = (HashtableFormat)FormatElement.readObject(aFormatName);

	if (formatter == null)
	  throw new DSEInternalErrorException("DSEException.critical", "", "The formatter reference is null.");

  Hashtable dataHashtable = formatter.format(aContext);

	if (dataHashtable == null)
	  throw new DSEInternalErrorException("DSEException.critical", "", "dataHashtable reference is null.");

  return updateRecord(aRecordId, dataHashtable);
}
@Override
public int updateRecord(int aRecordId, Context aContext, java.lang.String aFormatName, Vector aColumnsVector)
			throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException,
		   		   DSESQLException, DSEInvalidClassException, IOException
{
  if (aContext == null)
	  throw new DSEInvalidArgumentException("DSEException.critical", "", "aContext reference is null.");

	if (aFormatName == null || aFormatName.equals(""))
	  throw new DSEInvalidArgumentException("DSEException.critical", "", "aFormatName reference is null or the argument size is 0");

	HashtableFormat formatter = (HashtableFormat)FormatElement.readObject(aFormatName);

	if (formatter == null)
	  throw new DSEInternalErrorException("DSEException.critical", "", "The formatter reference is null.");

  Hashtable dataHashtable = formatter.format(aContext);

	if (dataHashtable == null)
	  throw new DSEInternalErrorException("DSEException.critical", "", "dataHashtable reference is null.");

  return updateRecord(aRecordId, dataHashtable, aColumnsVector);
}
/**
 * Update a record into the database with the specified data hashtable
 * @param int aRecordId
 * @param Hashtable aDataHashtable containing the singleBinding variables
 * @return the number of rows updated
 * @exception DSEInvalidRequestException error while updating the data store
 * @exception DSEInternalErrorException internal error
 * @exception DSEInvalidArgumentException aDataHashtable reference is null
 * @exception DSEInternalErrorException column table or connection reference is null
 */
@Override
public int updateRecord(int aRecordId, Hashtable aDataHashtable)
	throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException

{
	// Every data column of the row is rewritten, so a field missing from the hashtable sets its
	// column to NULL. The mark becomes UPDATED. The return value is the number of rows changed,
	// which is 0 when the id does not exist.
	PreparedStatement pstmt = null;

	int rowCount = 0;
	
	if (bttJDBCStoreLog.doDebug())
  {
		String aMessage = "updateRecord(" + aRecordId + ", Hashtable)";
		bttJDBCStoreLog.debug(aMessage);
	}

  if (aDataHashtable == null)
		throw new DSEInvalidArgumentException("DSEException.critical", "",
                                          "The data hashtable reference is null.");
	
	if (columnsTable == null)
		throw new DSEInternalErrorException("DSEException.critical", "",
                                        "The Columns Hashtable reference is null.");

	if (!isActive())
		throw new DSEInvalidRequestException("DSEException.critical", "",
                                          "The Store is not in ACTIVE state. Can not update the record into the Store Table.");
		
  synchronized (poolSem) 
  {
    
    Vector values=recordToRow(aDataHashtable);
    
    try 
    {

      // The stored update string ends in " WHERE " (see buildUpdateString), so only the record id
      // condition is appended here. The statement is prepared anew on each call and closed after
      // the update.
      pstmt = databaseConnection.prepareStatement(getUpdateString()+StoreConstants.ST_RECID_COLUMN_NAME+" = "+String.valueOf(aRecordId));
			
			DatabaseResultSetMetaData srsmd = JDBCStoreSchemaGenerator.getMetaData(getFullTableName());

			if (srsmd == null)
				throw new DSEInternalErrorException("DSEException.critical", "", "getMetaData() returned null.");
		
			Enumeration valuesEnum = values.elements();
			
			Object aValue = null;
				
			// Parameter 1 is the record mark, the first column in the SET list after the skipped
			// record id. Every update flags the row UPDATED, which keeps deleteRecord(int) from
			// deleting it.
			pstmt.setInt(1, StoreConstants.ST_RECMK_UPDATED);
				
			// Data values start at parameter 2 and follow recordToRow order, which is table order
			// from column 3 on.
			int i = 2;
			
			while (valuesEnum.hasMoreElements())
      {
				
				aValue = valuesEnum.nextElement();
				
				if (aValue == null)
					pstmt.setNull(i, srsmd.getColumnType(i+1));
				else if (aValue instanceof java.math.BigDecimal)
					pstmt.setBigDecimal(i, (java.math.BigDecimal)aValue);
				else
					pstmt.setObject(i, aValue);
				
				i++;
				
			}
			
			rowCount = pstmt.executeUpdate();
			pstmt.close();
			pstmt=null;
			
			if (autoCommit && bttJDBCStoreLog.doDebug())
      {
				String aMessage = "Commiting all Database changes...";
				bttJDBCStoreLog.debug(aMessage);
			}			
		}
		catch (SQLException e)
    {
			throw new DSESQLException("DSEException.critical", "", e.getErrorCode(), e.getSQLState(), "SQLException while updating record "+aRecordId+" in Store Table " + getFullTableName() + ": " + e.getMessage());
		}
	}

	return rowCount;
	
}
/*
 * Updates a record into the database with the specified data hashtable
 * @param Hashtable aDataHashtable containing the singleBinding variables
 * @param Vector aColumnsVector contains the columns to be updated
 * @return the number of rows updated
 * @exception DSEInvalidRequestException error while updating the data store
 * @exception DSEInternalErrorException internal error
 * @exception DSEInvalidArgumentException aDataHashtable reference is null
 * @exception DSEInternalErrorException column table or connection reference is null
 */
@Override
public int updateRecord(int aRecordId, Hashtable aDataHashtable, Vector aColumnsVector)
	throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException, DSESQLException

{
	// Only the listed columns change; the other data columns keep their values and the mark
	// becomes UPDATED. Names that do not match a data column of the table (column 3 onward) are
	// dropped.
	if (bttJDBCStoreLog.doDebug())
  {
		String aMessage = "updateRecord(" + aRecordId + ", Hashtable, Vector)";
		bttJDBCStoreLog.debug(aMessage);
	}

  if (aDataHashtable == null)
		throw new DSEInvalidArgumentException("DSEException.critical", "",
                                      "The data hashtable reference is null.");

	if (aColumnsVector == null || aColumnsVector.isEmpty())
               throw new DSEInvalidArgumentException("DSEException.critical", "",
                                          "Invalid columns vector. At least one column should be specified");

	if (columnsTable == null)
		throw new DSEInternalErrorException("DSEException.critical", "",
                                        "The Columns Hashtable reference is null.");

	if (!isActive())
		throw new DSEInvalidRequestException("DSEException.critical", "",
                                          "The Store is not in ACTIVE state. Can not update the record into the Store Table.");

	// The shared schema-generator connection is refreshed before getMetaData is called below.
	try
	{
		
    // If the databaseConnection is null or we are disconnected...
    if (JDBCStoreSchemaGenerator.databaseConnection == null || JDBCStoreSchemaGenerator.databaseConnection.isClosed())
      JDBCStoreSchemaGenerator.databaseConnection = getDatabaseConnection();

	}			
	catch (SQLException e)
	{
		throw new DSESQLException("DSEException.critical", "", e.getErrorCode(), e.getSQLState(), "SQLException while updating record in Store Table: " + e.getMessage());
	}

	// Metadata is read outside the static lock; only the value collection and the update itself
	// run inside it.
	DatabaseResultSetMetaData srsmd = JDBCStoreSchemaGenerator.getMetaData(getFullTableName());

	Vector aColumnsVectorOrdered = new Vector();

  if (srsmd == null)
		throw new DSEInternalErrorException("DSEException.critical", "",
                                        "getMetaData() returned null.");

    String columnNameTable = null;
							
  int columnsCountTable = srsmd.getColumnCount();
									
  Enumeration columnsEnum = null;

  String aColumn = null;

  if (columnsCountTable < 1)
		throw new DSEInternalErrorException("DSEException.critical", "",
                                        "Invalid number of columns: " +
                                        columnsCountTable);

  // Column 1 must be the record id and column 2 the mark, because only columns from 3 on are
  // candidates for update.
  columnNameTable = srsmd.getColumnName(1);

  if (!columnNameTable.equals(StoreConstants.ST_RECID_COLUMN_NAME))
		throw new DSEInternalErrorException("DSEException.critical", "",
                                        "The first column name should be " +
                                        StoreConstants.ST_RECID_COLUMN_NAME +
                                        ". Actual name is " + columnNameTable);
	
	columnNameTable = srsmd.getColumnName(2);

	if (!columnNameTable.equals(StoreConstants.ST_RECMK_COLUMN_NAME))
		throw new DSEInternalErrorException("DSEException.critical", "",
                                        "The second column name should be " +
                                        StoreConstants.ST_RECMK_COLUMN_NAME +
                                        ". Actual name is " + columnNameTable);		
										
	// Keep the requested columns in table order
	for (int i=3; i<=columnsCountTable; i++)
	{
		// Table columns are the outer loop and requested names the inner loop, so the result
		// follows table order. That is also the order in which recordToRow(Hashtable, Vector)
		// produces values, which keeps placeholders and values aligned. For example, a request of
		// [B, A] on a table (id, mark, A, B) becomes [A, B].
		columnsEnum = aColumnsVector.elements();
				
		columnNameTable = srsmd.getColumnName(i);

    while (columnsEnum.hasMoreElements())
    {
										
			aColumn = (String)columnsEnum.nextElement();
										
			// Requested names are compared to database column names with exact String equality.
			if (aColumn.equals(columnNameTable))
			{
		        	aColumnsVectorOrdered.addElement(aColumn);										
			}
		}
	}										

  int rowCount = 0;

	// This is the same static lock used by addRecord and the other updateRecord.
	synchronized (poolSem) 
  {
    
    Vector values=recordToRow(aDataHashtable, aColumnsVectorOrdered);

		// The mark is always parameter 1. For example, [A, B] gives " SET <mark column> = ?, A =
		// ?, B = ?".
		String formattedString = " SET " + StoreConstants.ST_RECMK_COLUMN_NAME + " = ?, ";
		String columnName = null;

		Enumeration columnsEnumOrdered = aColumnsVectorOrdered.elements();

		while (columnsEnumOrdered.hasMoreElements())
		{
			columnName = (String)columnsEnumOrdered.nextElement();

			// The last column is written without a trailing comma.
			if (columnsEnumOrdered.hasMoreElements())
				formattedString += columnName + " = ?, ";
			else
				formattedString += columnName + " = ?";
		}
	
		PreparedStatement pstmt = null;

		try
		{
	
			String preparedString = "UPDATE " + getFullTableName() + formattedString + " WHERE " +  StoreConstants.ST_RECID_COLUMN_NAME + " = " + String.valueOf(aRecordId);

			pstmt = databaseConnection.prepareStatement(preparedString);

			Enumeration valuesEnum = values.elements();

			pstmt.setInt(1, StoreConstants.ST_RECMK_UPDATED);
			
			int i = 2;

			Object aValue = null;

			Vector aElement = null;
	
			while (valuesEnum.hasMoreElements())
			{
		
				aElement = (Vector)valuesEnum.nextElement();

				aValue = aElement.elementAt(0);

				// Each element is [value, SQL type]; a null value is bound with the type recorded
				// by recordToRow for its column.
				if (aValue == null)
					pstmt.setNull(i, ((Integer)aElement.elementAt(1)).intValue());
				else if (aValue instanceof java.math.BigDecimal)
					pstmt.setBigDecimal(i, (java.math.BigDecimal)aValue);
				else
					pstmt.setObject(i, aValue);

				i++;
			}

			rowCount=pstmt.executeUpdate();

      pstmt.close();

      pstmt=null;

      if (autoCommit && bttJDBCStoreLog.doDebug())
      {
				String aMessage = "Commiting all Database changes...";
				bttJDBCStoreLog.debug(aMessage);
			}			
		}
		catch (SQLException e)
		{
			throw new DSESQLException("DSEException.critical", "", e.getErrorCode(), e.getSQLState(), "SQLException while updating record "+ aRecordId+" in Store Table " + getFullTableName() + ": " + e.getMessage());
		}
  }
  return rowCount;
}
}
