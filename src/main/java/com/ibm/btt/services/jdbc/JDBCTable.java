/*
 * Provides a JDBC table service that inserts, updates, deletes and selects rows of one database
 * table and calls stored procedures. Writes flow from a Context through a HashtableFormat into a
 * data hashtable, which recordToRow or recordToRowForUpdate turn into values bound to a
 * PreparedStatement in table column order. Reads flow the other way: allRowsToRecords turns each
 * ResultSet row into a hashtable, and a HashtableIndexedCollectionFormat unformats the vector of
 * rows into a Context. Column names map to data-field names through columnsTable, and an unmapped
 * column uses its own name. Table metadata is cached in a static map, primary keys in a
 * per-instance map, and plain statements are reused through a small pool. Every public data
 * operation first calls isConnected, which can reconnect when autoConnect is set, and most of them
 * disconnect again when both autoCommit and autoConnect are set.
 */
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
import com.ibm.btt.services.Poolable;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;

/**
 * Each instance serves one table, named by tableName and optionally qualified by schema. Data
 * operations do their database work inside synchronized(this), so calls from several threads on
 * one instance run one at a time. Separate instances share the static tablesMetaData cache and the
 * static connection held by JDBCServicesAdministrator.
 */
public class JDBCTable extends JDBCService implements TableService, Poolable


{

   public static final String COMPID = "#TBL" ;

   /**
    * One logger is shared by every instance. Each debug message is built inside a doDebug() check,
    * so the string concatenation only happens when debug logging is on.
    */
   private static BTTLog bttTableLog = BTTLogFactory.getLog(JDBCTable.class.getName());


   /**
    * Read in three places: isConnected reconnects on demand when this is true, several operations
    * disconnect after their work when this and autoCommit are both true, and disconnect closes the
    * cached add statement only when this is false.
    */
   protected boolean autoConnect= false; // if true open/close database connection on-the-fly

   /**
    * database table name 
    */
   protected String tableName = null; // database table name

   /**
    * name of database schema
    */
   protected String schema = null; // name of database schema

   /**
    * This attribute is used to indicate whether the primary keys 
    * of the table should or not be updated. 
    */
   protected boolean primaryKeys = true;

  /**
    * name of database catalog
    */
   protected String catalog = null; // name of database catalog

   /**
    * A hashtable used as follows.<br> The key is used as column name and the value is used as an
    * attribute name of the Data Hashtable. This hashtable is created and initialized using the
    * column XML tag in the XML file that defines the table service.
    */
   protected Hashtable columnsTable = new Hashtable();

   /**
    * Starts at the TableConstants default. setJDBCDriver rebuilds the connection properties, so
    * the "JDBCDriver" entry follows this value. loadDriver() puts the default back when this has
    * been set to null.
    */
   protected String JDBCDriver = TableConstants.TB_DEFAULT_JDBCDRIVER;

   /**
    * Caches primary key column names per table. The key is the full table name and the value is a
    * Vector of names. It is filled lazily by the first operation that needs keys, and an empty
    * Vector is cached too, so later changes to the table's keys are not seen by this instance.
    */
   protected Hashtable primaryKeysHashtable = new Hashtable();

   /**
    * Static, so every instance in the JVM that names the same full table name reuses one
    * DatabaseResultSetMetaData. Entries are added by addTableColumnData and are never removed in
    * this class.
    */
   protected static Hashtable tablesMetaData = new Hashtable();

   /**
    * Poolable state. It is set and read through the pool accessors and is not consulted by any
    * data operation here.
    */
   private boolean inUse;
   private String uid, grantTime;


   /**
    * The trailing and leading spaces in these fragments matter. They let the table name, column
    * lists and search conditions be concatenated directly without adding separators.
    */
   private static final String INSERT_INTO = "INSERT INTO ";
   private static final String UPDATE_PREFIX = "UPDATE ";
   /**
    * Padded on both sides. buildUpdateString ends its statement with this, so
    * updateRecordsMatching can append the raw search condition straight after it.
    */
   private static final String WHERE_PREFIX = " WHERE ";


/**
 * Constructor
 */
public JDBCTable() 
{

}

/**
 * Constructor 
 * is identical to the default constructor with the added benefit of a predefined name.
 */
public JDBCTable(String aName) throws java.io.IOException
{
   // Only the name is passed on. Table, schema and connection settings come later from
   // initializeFrom or the setters.
   super(aName);

}

/**
 * Formats aContext into a data hashtable and delegates to addRecord(Hashtable), which inserts a
 * value for every table column. Both references are checked before format is called, so the
 * formatter is never given a null context.
 */
public void addRecord(Context aContext,
                      HashtableFormat aHashtableFormat )
   throws DSEInvalidArgumentException, 
          DSEInvalidRequestException, 
          DSEInternalErrorException,
          DSESQLException, 
          DSEException,
          DSEInvalidClassException
{

   if (aContext==null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","aContext reference is null.");
   }
  
   if (aHashtableFormat==null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","aHashtableFormat reference is null");
   }

   // A null result from the formatter is reported as an internal error here, rather than reaching
   // the delegate and coming back as an invalid argument.
   Hashtable dataHashtable = aHashtableFormat.format(aContext);
   if (dataHashtable==null)
   {
      throw new DSEInternalErrorException("DSEException.critical","","The data hashtable reference is null.");
   }
   addRecord(dataHashtable);
}


/**
 * Adds a new record/row into the table using a datafield-to-context-field mapping.
 */
public void addRecord(Context aContext,HashtableFormat aHashtableFormat,Vector aColumnsVector) 
  throws DSEInvalidArgumentException, DSEInvalidRequestException, DSEInternalErrorException,
     DSESQLException, DSEException, DSEInvalidClassException
{

   // Same flow as the two-argument form, but it ends in addRecord(Hashtable, Vector), which
   // inserts only the requested non-key columns.
   if (aContext==null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","aContext reference is null.");
   }

   if (aHashtableFormat==null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","aHashtableFormat reference is null");
   }

   // An empty vector is rejected here because the column-list insert needs at least one column
   // name to build its statement.
   if (aColumnsVector==null || aColumnsVector.isEmpty())
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","Invalid columns vector. At least one column should be specified");
   }
   
   if (aColumnsVector==null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","The columns vector reference is null.");
   }
   Hashtable dataHashtable = aHashtableFormat.format(aContext);
   if (dataHashtable==null)
   {
      throw new DSEInternalErrorException("DSEException.critical","","The data hashtable reference is null.");
   }       
   // The delegate reorders aColumnsVector into table column order and leaves out primary keys when
   // isPrimaryKeys() is true.
   addRecord(dataHashtable,aColumnsVector);
}


/**
 * Looks the format up by name with FormatElement.readObject and casts the result to
 * HashtableFormat. A definition of another type fails with ClassCastException before any database
 * work starts.
 */
public void addRecord(Context aContext, String aFormatName ) 
  throws DSEInvalidArgumentException, DSEInvalidRequestException, DSEInternalErrorException,
     DSESQLException, DSEException, DSEInvalidClassException,java.io.IOException
{

   if (aContext==null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","aContext reference is null.");
   }
  
   if (aFormatName==null || aFormatName.equals(""))
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","aFormatName reference is null or the argument size is 0");
   }

   // A failed lookup that returns null is turned into an internal error, so the delegate is never
   // reached with no data.
   HashtableFormat formatter = (HashtableFormat)FormatElement.readObject(aFormatName);
   if (formatter==null)
   {
      throw new DSEInternalErrorException("DSEException.critical","","The formatter reference is null.");
   }

   Hashtable dataHashtable = formatter.format(aContext);
   if (dataHashtable==null)
   {
      throw new DSEInternalErrorException("DSEException.critical","","The data hashtable reference is null.");
   }
   addRecord(dataHashtable);
}


/**
 * Combines the name-based format lookup with the column-restricted insert. Every argument is
 * checked before the format definition is read.
 */
public void addRecord(Context aContext,String aFormatName,Vector aColumnsVector) 
  throws DSEInvalidArgumentException, DSEInvalidRequestException, DSEInternalErrorException,
     DSESQLException, DSEException, DSEInvalidClassException,java.io.IOException
{

   if (aContext==null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","aContext reference is null.");
   }
  
   if (aFormatName==null || aFormatName.equals(""))
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","aFormatName reference is null or the argument size is 0");
   }

   if (aColumnsVector==null || aColumnsVector.isEmpty())
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","Invalid columns vector. At least one column should be specified");
   }
   
   if (aColumnsVector==null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","The columns vector reference is null.");
   }

   // The format is read only after all argument checks pass, so invalid arguments never cause a
   // format lookup.
   HashtableFormat formatter = (HashtableFormat)FormatElement.readObject(aFormatName);
   if (formatter==null)
   {
      throw new DSEInternalErrorException("DSEException.critical","","The formatter reference is null.");
   }
   Hashtable dataHashtable = formatter.format(aContext);
   if (dataHashtable==null)
   {
      throw new DSEInternalErrorException("DSEException.critical","","The data hashtable reference is null.");
   }       
   addRecord(dataHashtable,aColumnsVector);
}


/**
 * Adds a new record/row into the table using a datafield-to-tablecolumn mapping stored in columnsTable.
 */
public void addRecord(Hashtable aDataHashtable) 
  throws DSEInvalidRequestException, DSEInvalidArgumentException, DSEInternalErrorException,
     DSESQLException, DSEException
{

   // Inserts one row holding a value for every column of the table, primary keys included. It uses
   // one prepared statement per instance, created on first use and reused across calls on the same
   // connection.
   if (bttTableLog.doDebug()) 
   {
      bttTableLog.entry();
      String aMessage = "Adding record.....";
      bttTableLog.debug(aMessage);
   }

   if (aDataHashtable == null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","The data hashtable is null.");
   }

   if (columnsTable == null)
   {
      throw new DSEInternalErrorException("DSEException.critical","","The columns hashtable is null.");
   }

   // isConnected may open a new connection here when autoConnect is true, so the
   // connection-dependent work below starts from a usable connection.
   if (!isConnected())
   {
      throw new DSEInvalidRequestException ("DSEException.critical","","There is no connection to the Database. Run the appropriate command or set the autoConnect attribute to true.");
   }      

   // The lock guards the shared add statement and connection, so two threads cannot interleave
   // parameter binding on the same PreparedStatement.
   synchronized(this) 
   {
      // Returns one value per table column in metadata order, so value i lines up with placeholder
      // i of the add string. For example, with columns ID and NAME and columnsTable mapping NAME
      // to custName, the result is [data.get("ID"), data.get("custName")].
      Vector values = recordToRow(aDataHashtable);

      // The metadata is read here only to supply SQL column types for null values. It comes from
      // the static cache after the first call.
      DatabaseResultSetMetaData trsmd= getMetaData(getFullTableName());

      try
      {
         // addString is built and prepared lazily once. setSchemaName and setTableName reset it to
         // null, so the next insert after a table change builds and prepares a statement for the
         // new name.
         if (addString==null)
         {
            buildAddString();
            setAddPstmt( databaseConnection.prepareStatement(getAddString()));
         }

         // The same PreparedStatement is reused across calls. Every placeholder is set again on
         // each call, so no value from an earlier insert carries over.
         PreparedStatement pstmt = getAddPstmt();
         // fill in the parameters
         Enumeration valuesEnum = values.elements();
         int i = 1;
         while (valuesEnum.hasMoreElements())
         {
            Object aValue=valuesEnum.nextElement();
            // setNull needs an SQL type. Column i of the metadata is the right one because values
            // were produced in the same column order.
            if (aValue == null)
            {
            // get the column type and set the parameter as null
               pstmt.setNull(i,trsmd.getColumnType(i));
            }
            else if (aValue instanceof java.math.BigDecimal)
            {
               // A BigDecimal is bound with setBigDecimal. Any other non-null value goes through
               // setObject, which leaves the Java-to-SQL conversion to the driver.
               pstmt.setBigDecimal(i, (java.math.BigDecimal)aValue);
            }
            else
            {
               // set all parameters as java.lang.object
               pstmt.setObject (i, aValue);               
            }
            i++;
         }// end while

         // Insert the new row in the table
         pstmt.executeUpdate();

         // No explicit commit is issued in this block. It only logs and, when autoConnect is also
         // set, closes the connection so the next isConnected call opens a fresh one.
         if (autoCommit)
         {  
            if (bttTableLog.doDebug()) 
            {
               String aMessage = "Commiting all Database changes...";
               bttTableLog.debug(aMessage);
            }

            if (autoConnect)
            {  
               if (bttTableLog.doDebug())  
               {
                  String aMessage = "disconnecting.....";
                  bttTableLog.debug(aMessage);
               }

               // With autoConnect true, disconnect does not close the add statement. The connect
               // overloads prepare a new one from addString on the next connection.
               disconnect();
            }
         }
      } // end try
      catch (SQLException e)
      {
         // The SQLException's vendor error code and SQLState are kept in the wrapper, and the full
         // table name is added to the message.
         throw new DSESQLException ("DSEException.critical","",e.getErrorCode(),e.getSQLState(),
               "SQLException while adding record in Database Table " + getFullTableName() + ". " + e.getMessage());
      }   
   }
  
}


/**
 * Adds a new record/row into the table using the column names in aColumnsVector and the 
 * value of the corresponding attributes in aDataHashtable.
 */
public void addRecord(Hashtable aDataHashtable,Vector aColumnsVector) 
  throws  DSEInvalidArgumentException, DSEInternalErrorException, DSEInvalidRequestException,
      DSESQLException, DSEException
{

   // Inserts only the requested columns that exist in the table, in table column order. Primary
   // key columns are dropped when isPrimaryKeys() is true, and each call prepares and closes its
   // own statement.
   if (bttTableLog.doDebug()) 
   {
      bttTableLog.entry();
      String aMessage = "aDataHashtable :" +aDataHashtable + ",aColumnsVector : " +aColumnsVector;
      bttTableLog.debug(aMessage);
   }

   if (aDataHashtable == null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","The data hashtable reference is null.");
   }

   if (aColumnsVector==null || aColumnsVector.isEmpty())
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","Invalid columns vector. At least one column should be specified");
   }
   
   if (aColumnsVector==null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","The columns vector reference is null.");
   }

   if (columnsTable == null)
   {
      throw new DSEInternalErrorException("DSEException.critical","","The columns hashtable reference is null.");
   }

   if (!isConnected())
   {
      throw new DSEInvalidRequestException ("DSEException.critical","","There is no connection to the Database. Run the appropriate command or set the autoConnect attribute to true.");
   }      
  
   synchronized(this) 
   {

      // Column names and types come from the cached metadata, so names in aColumnsVector must
      // match the driver's spelling and case exactly.
      DatabaseResultSetMetaData rsmd = getMetaData(getFullTableName());
      
    // Collects the requested names in table column order. This order drives the INSERT column list
    // and the value pairs, which keeps placeholders and values aligned.
    Vector aColumnsVectorOrdered = new Vector();

      if (rsmd == null)
      {
         throw new DSEInternalErrorException("DSEException.critical","","getMetaData() returned null.");
      }
        
      try
      {
         String columnNameTable = null;
         int columnsCountTable = rsmd.getColumnCount();
         Enumeration columnsEnum = null;
         String aColumn = null;

         if (columnsCountTable == 0)
         {
            throw new DSEInternalErrorException("DSEException.critical","","Invalid number of columns: "+columnsCountTable);
         }

        // When isPrimaryKeys() is true, key names come from primaryKeysHashtable or, on a cache
        // miss, from metaData.getPrimaryKeys. When it is false, the Vector stays empty and no
        // column is excluded.
        Vector primaryKeys = new Vector();
        if (isPrimaryKeys())
        {
        if (!primaryKeysHashtable.containsKey (getFullTableName()))
        {
          // The query passes catalog, schema and the bare table name as separate arguments, while
          // the cache key is the schema-qualified full name.
          java.sql.ResultSet primaryKeyResultSet = metaData.getPrimaryKeys
              (getCatalogName(),getSchemaName(),getTableName());
          while (primaryKeyResultSet.next())
          {
              primaryKeys.addElement(primaryKeyResultSet.getString("COLUMN_NAME"));
          } // end while
          // The result is stored even when it is empty, so a table without keys is not queried
          // again.
          primaryKeysHashtable.put(getFullTableName(),primaryKeys);
        } // end if
        else
        {
          primaryKeys = (Vector) primaryKeysHashtable.get(getFullTableName());
        }
        }

         if (bttTableLog.doDebug()) 
         {
           String aMessage = "primaryKeysHashtable :" +primaryKeysHashtable + ",primaryKeys : " +primaryKeys;
           bttTableLog.debug(aMessage);
         }

         // keep the requested non-key columns in table column order
         for (int i=1; i<= columnsCountTable; i++)
         {
            // The enumeration restarts for each table column, which makes the loop columns times
            // requested names. For example, table columns ID, NAME, CITY with key ID and request
            // [CITY, NAME, ID] give [NAME, CITY]. A name that is requested twice is added twice,
            // and an unknown name is dropped.
            columnsEnum = aColumnsVector.elements();
            columnNameTable = rsmd.getColumnName(i);
            
            while (columnsEnum.hasMoreElements())
            {
               aColumn = (String)columnsEnum.nextElement();     
               
               // Skips a requested name that differs from the current table column, and skips
               // every name for a key column when keys are being excluded.
               if ((isPrimaryKeys() && primaryKeys.contains(columnNameTable)) ||
                 !aColumn.equals(columnNameTable))
                 continue;
               aColumnsVectorOrdered.addElement(aColumn);
            }	// end while
                           
         } //end for
      }      
      catch (SQLException e)
      {
         throw new DSESQLException ("DSEException.critical","",e.getErrorCode(),e.getSQLState(),
               "SQLException while adding a record in Database table " + getFullTableName() + ": " +e.getMessage());
      } // end catch

      // This call applies its own key and membership filter over the same metadata order. Its
      // (value, type) pairs therefore cover the same columns, in the same order, as
      // aColumnsVectorOrdered.
      Vector values = recordToRowForUpdate(aDataHashtable,aColumnsVectorOrdered);

      if (bttTableLog.doDebug()) 
      {
        String aMessage = "value from recordToRowForUpdate method :" +values;
        bttTableLog.debug(aMessage);
      }

      try
      {
         // A new statement is prepared on each call, because its column list depends on the
         // request. It is closed after the update.
         PreparedStatement pstmt = databaseConnection.prepareStatement(
            INSERT_INTO + getFullTableName() + tableRowInsertDefinition(aColumnsVectorOrdered));

         // fill in the parameters
         Enumeration valuesEnum = values.elements();
         int i = 1;
         while (valuesEnum.hasMoreElements())
         {
            Object aValue;
            
            // Each element is a two-item Vector: position 0 holds the value, which may be null,
            // and position 1 holds the column's SQL type as an Integer.
            Vector aElement = (Vector)valuesEnum.nextElement();
            aValue=aElement.elementAt(0);
            
            if (aValue == null)
            {
               // get the column type and set the parameter as null
               pstmt.setNull (i, ((Integer)aElement.elementAt(1)).intValue());
            }
            else if (aValue instanceof java.math.BigDecimal)
            {
               pstmt.setBigDecimal(i, (java.math.BigDecimal)aValue);
            }
            else
            {
               // set all parameters as java.lang.object
               pstmt.setObject (i, aValue);
            }
            
            i++;
         }// end while

         pstmt.executeUpdate();
          pstmt.close();
         
         // Unlike addRecord(Hashtable), only the combined autoCommit and autoConnect case is
         // handled here, and it disconnects.
         if (autoCommit && autoConnect)
         {
            if (bttTableLog.doDebug())  
            {
               String aMessage = "disconnecting.....";
               bttTableLog.debug(aMessage);
            }

            disconnect();
         }
      }
      catch (SQLException e)
      {
         throw new DSESQLException("DSEException.critical","",e.getErrorCode(),e.getSQLState(),
            "SQLException while adding a record in Database table " + getFullTableName() + ": "+e.getMessage());
      } // end catch
   }
   // Reached only when no exception was thrown, so the exit log marks a completed insert.
   if (bttTableLog.doDebug()) 
   {
      bttTableLog.exit();
   }
}



/**
 * This method puts the aTableResultSetMetaData object in the tablesMetaData Hashtable

 * with aTableName as a key.
 */
private static void addTableColumnData(DatabaseResultSetMetaData aTableResultSetMetaData,
                 String aTableName) throws DSEInternalErrorException
{

   // put replaces any entry already stored for aTableName. Because the map is static, the new
   // metadata is seen by every instance using that full table name.
   tablesMetaData.put(aTableName,aTableResultSetMetaData);
}


/**
 * Converts all Rows in aResultSet to record (Hashtables) and returns the vector of records.
 */
private Vector allRowsToRecords (ResultSet aResultSet)
  throws DSEInvalidArgumentException, DSEInternalErrorException,DSESQLException
{

   // Reads every remaining row, starting from the result set's current position, into a Vector of
   // hashtables. Each key is the data-field name mapped from the column name, or the column name
   // itself when unmapped.
   if (bttTableLog.doDebug()) 
   {
      bttTableLog.entry();
      String aMessage = "aResultSet : " + aResultSet;
      bttTableLog.debug(aMessage);
   }

   Vector allRecordsVector = new Vector();

   Hashtable dataHashtable = null;

   try
   {
      // The ResultSet's own metadata is used instead of the cached table metadata, so queries that
      // select a subset of columns or join tables are converted correctly.
      ResultSetMetaData rsmd = aResultSet.getMetaData();
      if (rsmd == null)
      {
         throw new DSEInternalErrorException ("DSEException.critical","","aResultSet.getMetaData() returned null.");
      }
      
      int columnsCount = rsmd.getColumnCount();
      String columnName = null;
      String dataFieldName = null;
      Object value = null;

      // A result with no columns is treated as an internal error rather than producing empty
      // records.
      if (columnsCount < 1)
      {
         throw new DSEInternalErrorException ("DSEException.critical","","Invalid number of columns: "+columnsCount);
      }
      
      while (aResultSet.next())
      {
         // A fresh hashtable is created for each row, so records in the returned Vector do not
         // share state.
         dataHashtable = new Hashtable();
         for (int i=1; i<=columnsCount; i++)
         {
            columnName = rsmd.getColumnName(i);
            // The lookup uses the name the driver reports. If the driver changes its case, a
            // column configured in different case is not found and falls back to the raw column
            // name.
            dataFieldName = (String)columnsTable.get(columnName);
            if (dataFieldName == null)
            {
              dataFieldName = columnName;
            } 
            
            if (bttTableLog.doDebug())
            {
               String aMessage = "columnName : " + columnName +",dataFieldName : " + dataFieldName ;
               bttTableLog.debug(aMessage);
            }
            
            // Values are read by column name, not by index. Under the JDBC rules, when two columns
            // share a name the first match is returned for both.
            value = aResultSet.getObject(columnName);
            if (value != null)
            {
               // SQL NULL values are not stored, so a null column shows up as a missing key in the
               // record rather than as a null entry.
               dataHashtable.put(dataFieldName, value);
            }

            if (bttTableLog.doDebug())
            {
               String aMessage = "value from ResultSet : " + value ;
               bttTableLog.debug(aMessage);
            }
         }

         if (dataHashtable != null)
         {
            allRecordsVector.addElement(dataHashtable);
         }
         else
         {
            if (bttTableLog.doWarn())  
            {
               bttTableLog.warn("One of the returned records is null.");
            }
         }
      }
   } // end try

   catch (SQLException e)
   {
      throw new DSESQLException("DSEException.critical","",e.getErrorCode(),e.getSQLState(),"SQLException while converting row to record: " +e.getMessage());
   }

   if (bttTableLog.doDebug()) 
   {
      bttTableLog.exit();
   }

  return allRecordsVector;

}



/**
 * Builds the SQL add statement.
 */
public void buildAddString() 
  throws DSESQLException, DSEInternalErrorException, DSEInvalidRequestException, 
      DSEInvalidArgumentException, DSEException
{
   
   // Builds "INSERT INTO <full name> (c1, ..., cn) VALUES ( ?, ..., ? )" over every column,
   // primary keys included. Only the string is stored; the connect overloads and
   // addRecord(Hashtable) prepare it.
   StringBuffer insertStatement = new StringBuffer();

   insertStatement.append(INSERT_INTO);
   insertStatement.append(getFullTableName());
   insertStatement.append(tableRowInsertDefinition()); // (colname1,colname2,...)VALUES(?,?,...)
  
   setAddString(insertStatement); 

   if (bttTableLog.doDebug()) 
   {
      bttTableLog.debug("buildAddString(),AddString : " + insertStatement);
   }
}



/**
 * Uses the given names verbatim, in the given order, with no key filtering or table lookup. The
 * vector must hold at least one name.
 */
public void buildAddString(Vector aColumnsVector) 
  throws DSESQLException, DSEInternalErrorException, DSEInvalidRequestException, 
      DSEInvalidArgumentException, DSEException
{
   
   StringBuffer insertStatement = new StringBuffer();

   insertStatement.append(INSERT_INTO);
   insertStatement.append(getFullTableName());
   insertStatement.append(tableRowInsertDefinition(aColumnsVector)); // (colname1,colname2,...)VALUES(?,?,...)
  
   setAddString(insertStatement); 

   if (bttTableLog.doDebug()) 
   {
      bttTableLog.debug("buildAddString(Vector),AddString : " + insertStatement);
   }
}



/**
 * Builds the connection properties and adds the JDBC driver name to them.
 */
protected void buildConnectionProperties()
{

   // The superclass builds the base properties first, and then the driver class name is added.
   // setJDBCDriver, setWaitRetry and initializeFrom call this again so the properties follow the
   // latest settings.
   super.buildConnectionProperties();

   if (JDBCDriver != null)
    {
      connectionProperties.put("JDBCDriver", JDBCDriver);
    }

   if (bttTableLog.doDebug()) 
   {
      bttTableLog.debug("buildConnectionProperties(),connectionProperties : " + connectionProperties);
   }
}



/**
 * Builds the SQL update statement.
 */
public void buildUpdateString() 
  throws DSESQLException, DSEInternalErrorException, DSEInvalidRequestException, 
      DSEInvalidArgumentException, DSEException
{

   // For table S.T with key ID and columns NAME and CITY, the result is "UPDATE S.T SET NAME = ?,
   // CITY = ? WHERE ". It deliberately ends after WHERE so updateRecordsMatching can append a
   // condition.
   StringBuffer updateStatement = new StringBuffer();

   updateStatement.append(UPDATE_PREFIX);
   updateStatement.append(getFullTableName());
   updateStatement.append(tableRowUpdateDefinition());// SET colname1 = ?, colname2 = ?, ...
   updateStatement.append(WHERE_PREFIX);
  
   setUpdateString(updateStatement);
   
   if (bttTableLog.doDebug()) 
   {
      bttTableLog.debug("buildUpdateString(),UpdateString : " + updateStatement);
   }
}


/**
 * Commits all changes to the database that took place since the last commit or rollback
 */
public void commit() throws DSESQLException
{

   // Commits only in manual-commit mode. With no connection it logs an error instead of throwing,
   // so terminate and callers can call it unconditionally.
   if (autoCommit == false)
   {
      try
      {
         if (databaseConnection==null)
         {
          if (bttTableLog.doError()) 
          {
          bttTableLog.error("There is no connection to the Database to be committed");
          }
         }
        else
        {
          if (bttTableLog.doDebug())
          {
              bttTableLog.debug("Table service is set with AUTOCOMMIT=FALSE. Commit is executing.");
          }
          databaseConnection.commit();
        }
      } // end try

      catch (SQLException e)
      {
         throw new DSESQLException ("DSEException.critical","",e.getErrorCode(),e.getSQLState(),"SQLException while committing Database changes for table "
                                                                                            +getFullTableName()+": "+e.getMessage());
      }
   }
   else
   {
      if (bttTableLog.doWarn())  
      {
         bttTableLog.warn("Table service is set with AUTOCOMMIT=TRUE. Commit not executed.");
      }
   }
}


/**
 * Creates a database connection given the literal URL.
 */
public void connect(String aDatabaseURL) 
   throws DSEInternalErrorException, DSEInvalidRequestException, DSESQLException, DSEObjectNotFoundException, DSEException
{

   // After the superclass connects, the add statement is prepared again on the new connection when
   // addString already exists. This keeps addRecord(Hashtable) from using a statement tied to an
   // earlier connection.
   super.connect(aDatabaseURL);
   
   try
   {
      if (getAddString() != null)
      {
         setAddPstmt( databaseConnection.prepareStatement(getAddString()));
      }
   } //end try
   catch (SQLException e)
   {
      throw new DSESQLException ("DSEException.critical","",e.getErrorCode(),e.getSQLState(),"SQLException while setting the statement: "+e.getMessage());
   }
}


/**
 * Creates a database connection given the username and password
 */
public void connect (String aUser, String aPassword)
   throws DSEInternalErrorException, DSEInvalidRequestException, DSESQLException, DSEObjectNotFoundException, DSEException
{

   // Same re-preparation as the other overloads, for a connection opened with explicit
   // credentials. isConnected uses this path when both user and password are non-empty.
   super.connect(aUser, aPassword);

   try
   {
      if (getAddString() != null)
      {
         setAddPstmt( databaseConnection.prepareStatement(getAddString()));
      }
   } //end try
   catch (SQLException e)
   {
      throw new DSESQLException ("DSEException.critical","",e.getErrorCode(),e.getSQLState(),"SQLException while setting the statement: "+e.getMessage());
   }
}


/**
 * Creates a database connection given the literal Database URL, the username and password
 */
public void connect(String aDatabaseURL, String aUser, String aPassword) 
   throws DSESQLException, DSEInvalidRequestException, DSEInternalErrorException, DSEObjectNotFoundException, DSEException
{

   // Used by isConnected when autoConnect is on and both user and password are non-empty.
   super.connect(aDatabaseURL, aUser, aPassword);

   try
   {
      if (getAddString() != null)
      {
         setAddPstmt( databaseConnection.prepareStatement(getAddString()));
      }
   } //end try
   catch (SQLException e)
   {
      throw new DSESQLException ("DSEException.critical","",e.getErrorCode(),e.getSQLState(),"SQLException while setting the statement: "+e.getMessage());
   }
}

 /**
 * Creates a database connection given the literal URL and a context.
 */
public void connect(String aDatabaseURL, Context aContext) 
   throws DSEInternalErrorException, DSEInvalidRequestException, DSESQLException, DSEObjectNotFoundException, DSEException
{

   // Same re-preparation after the superclass connects using a URL and a context.
   super.connect(aDatabaseURL,aContext);
   
   try
   {
      if (getAddString() != null)
      {
      setAddPstmt( databaseConnection.prepareStatement(getAddString()));
      }
   } //end try
   catch (SQLException e)
   {
      throw new DSESQLException ("DSEException.critical","",e.getErrorCode(),e.getSQLState(),"SQLException while setting the statement: "+e.getMessage());
   }

}


 /** Creates a database connection given the user, password, and a context.
   */
 public void connect(String aUser, String aPassword, Context aContext) 
    throws DSESQLException, DSEInvalidRequestException, DSEInternalErrorException, DSEObjectNotFoundException, DSEException
{

   // Same re-preparation after the superclass connects using credentials and a context.
   super.connect(aUser, aPassword, aContext);

   try
   {
      if (getAddString() != null)
      {
            setAddPstmt( databaseConnection.prepareStatement(getAddString()));
      }
   } //end try
   catch (SQLException e)
   {
      throw new DSESQLException ("DSEException.critical","",e.getErrorCode(),e.getSQLState(),"SQLException while setting the statement: "+e.getMessage());
   }
}



 /** 
  * Creates a database connection given the literal URL, the user, password, and 
  * a context.
  */
 public void connect(String aDatabaseURL, String aUser, String aPassword, Context aContext) 
    throws DSESQLException, DSEInvalidRequestException, DSEInternalErrorException, DSEObjectNotFoundException, DSEException
{

   // Same re-preparation after the superclass connects using a URL, credentials and a context.
   super.connect(aDatabaseURL, aUser, aPassword, aContext);
   
   try
   {
      if (getAddString() != null)
      {
      setAddPstmt( databaseConnection.prepareStatement(getAddString()));
      }
   } //end try
   catch (SQLException e)
   {
      throw new DSESQLException ("DSEException.critical","",e.getErrorCode(),e.getSQLState(),"SQLException while setting the statement: "+e.getMessage());
   }
}



/**
 * Deletes all records/rows that match aSearchCondition.
 */
public void deleteRecordsMatching(String aSearchCondition)
  throws DSEInvalidArgumentException, DSEInvalidRequestException, DSEInternalErrorException,
  DSESQLException, DSEException
{

   // Deletes with "DELETE FROM <full name> WHERE <condition>". The condition text is inserted
   // verbatim as SQL, and an empty condition is rejected, so this method never issues an
   // unconditional delete.
   if (bttTableLog.doDebug()) 
   {
      bttTableLog.entry();
      String aMessage = "aSearchCondition : " + aSearchCondition;
      bttTableLog.debug(aMessage);
   }

   if (aSearchCondition == null || aSearchCondition.equals(""))
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","aSearchCondition value is not valid: " + aSearchCondition);
   }

   if (!isConnected())
   {
      throw new DSEInvalidRequestException ("DSEException.critical","","There is no connection to the Database. Run the appropriate command or set the autoConnect attribute to true.");
   }     

   synchronized(this)
   {

      Statement stmt=null;
      try
      {
         // Takes a pooled statement if one is available, and creates one otherwise.
         stmt = getFromStmtPool();

         if (stmt == null)
         {
            throw new DSEInternalErrorException("DSEException.critical","","databaseConnection.createStatement() return null");
         }

         String preparedString = "DELETE FROM " + getFullTableName()+ WHERE_PREFIX + aSearchCondition;

         if (bttTableLog.doDebug()) 
         {
            String aMessage = "Delete records SQL statement : " + preparedString;
            bttTableLog.debug(aMessage);
         }

         // The driver's row count is not returned, so callers cannot tell how many rows were
         // removed.
         stmt.executeUpdate(preparedString);

         // The statement goes back to the pool only after a successful delete. A full pool closes
         // it.
         returnToStmtPool(stmt);

         if (autoCommit)
         {
            if (bttTableLog.doDebug()) 
            {
               String aMessage = "Commiting all Database changes...";
               bttTableLog.debug(aMessage);
            }            
            if (autoConnect)
            { 
               if (bttTableLog.doDebug())  
               {
                  bttTableLog.debug("disconnecting...");
               }
               disconnect();
            }
         }      
      } // end try
      catch (SQLException e)
      {
         throw new DSESQLException ("DSEException.critical","",e.getErrorCode(),e.getSQLState(),"SQLException while deleting records in Database Table "
                                                                                            +getFullTableName()+ ": " +e.getMessage());
      }
   }
   if (bttTableLog.doDebug()) 
   {
      bttTableLog.exit();
   }
}

/**
 * Closes a database connection.
 */
public void disconnect() 
  throws DSEInvalidRequestException, DSESQLException, DSEException
{

   // Throws when there is no connection. This is why callers reach it only on paths where a
   // connection was just used.
   if (databaseConnection == null)
   {
      throw new DSEInvalidRequestException("DSEException.critical","","The Database" + " connection reference is null.");
   }

   try
   {
      if (bttTableLog.doDebug())  
      {
         bttTableLog.debug("Closing the Database connection...");
      }
      // The connection is closed directly only when no pool name, data source or shared connection
      // is configured. Otherwise it is handed back through the connection manager together with
      // the connection properties.
      if (getPoolName() == null && getDataSourceName() == null &&
        (getSharedConnection() == null || getSharedConnection().equals("")))
      {
        databaseConnection.close();
      }
      else
      {
        getConnectionManager().disconnect (getConnectionProperties(), databaseConnection);
      }

        // Clearing the reference makes the next isConnected call see the service as disconnected
        // and, with autoConnect, reconnect.
        setDatabaseConnection (null);
        // Pooled statements belong to the old connection, so the pool is emptied here. This only
        // clears the list.
        resetStmtPool();

        // The cached add statement is closed only when autoConnect is off. With autoConnect on,
        // the next connect prepares a new one from addString.
        if (!autoConnect && getAddPstmt()!=null)
        {
          getAddPstmt().close();
        }
      }
      // end try

   catch (SQLException e)
   {
      throw new DSESQLException ("DSEException.critical","",e.getErrorCode(),e.getSQLState(),"SQLException while closing connection: "+e.getMessage()); 
   }
}



/**
 * Executes a stored procedure and unformats its OUT parameters into aContext.
 */
public void executeProcedure(String procedureName, Context aContext,
                             Hashtable dataHashtable,HashtableFormat aHashtableOutputFormat) 
  throws DSEInvalidArgumentException, DSEInvalidRequestException, DSESQLException, DSEInternalErrorException, DSEException
{

   // Calls a stored procedure and returns its results through aContext. It reads parameter
   // metadata, prepares "Call name(?,...)", registers INOUT and OUT parameters, binds values from
   // dataHashtable, executes, collects the outputs into a hashtable and unformats it.
   if (aContext==null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","aContext reference is null.");
   }

   try
   {
     if (aHashtableOutputFormat==null)
     {
       throw new DSEInvalidArgumentException("DSEException.critical","","The formatter reference is null.");
     }

     if (!isConnected())
     {
        throw new DSEInvalidRequestException ("DSEException.critical","","There is no connection to the Database. Run the appropriate command or set the autoConnect attribute to true.");
     }
     if (bttTableLog.doDebug()) 
     {
       String aMessage = "executeProcedure (" + procedureName + "," + dataHashtable + ")";
       bttTableLog.debug(aMessage);
    }
     // The administrator holds one static connection that getProcedureMetaData uses. It is set to
     // this service's connection only when it is missing or closed, and an open connection from
     // another service is left in place.
     if (JDBCServicesAdministrator.databaseConnection == null || 
     JDBCServicesAdministrator.databaseConnection.isClosed())
     {
      JDBCServicesAdministrator.databaseConnection = databaseConnection;
    }
 
    synchronized(this)
     {
       // The procedure name is qualified with the schema unless it already contains a dot, so the
       // metadata lookup and the call text use the same name.
       StoredProcMetaData spmd = JDBCServicesAdministrator.getProcedureMetaData(getFullProcedureName(procedureName));

       // Builds one placeholder per declared parameter, counting IN, INOUT and OUT. For example, 3
       // gives "(?,?,?)".
       String preparedParameters = prepareParametersForCall(spmd.getNumberOfParameters());

       CallableStatement stmt = databaseConnection.prepareCall("Call " + getFullProcedureName(procedureName) + preparedParameters);
       if (bttTableLog.doDebug()) 
       {
         bttTableLog.debug("Procedure statement : Call " + getFullProcedureName(procedureName) + preparedParameters);
       }

       // Registration happens before execute, and both use the same positions: IN parameters
       // first, then INOUT, then OUT.
       registerOutputParameters(stmt,spmd);

       setAllParameters(stmt,spmd,dataHashtable);

       stmt.execute();

       // Outputs are read after execute and before close, since values cannot be read from a
       // closed statement.
       Hashtable outputParameters = getOutputParameters(stmt,spmd);

       stmt.close();

       aHashtableOutputFormat.unformat(outputParameters,aContext);
    }
  } // end try

  catch (SQLException e)
  {
     throw new DSESQLException ("DSEException.critical","",e.getErrorCode(),e.getSQLState(),
            "SQLException while executing the stored procedure " + procedureName + ": " + e.getMessage());
  }
}


/**
 * Same call sequence as the HashtableFormat overload, with the output format read by name. All
 * work sits inside the name check, so a null or empty name falls through to the invalid-argument
 * error at the end.
 */
public void executeProcedure(String procedureName, 
                             Context aContext,
                             Hashtable dataHashtable,
                             String aHashtableOutputFormatName) 
 throws DSEInvalidArgumentException, DSEInvalidRequestException, DSEInternalErrorException, DSESQLException,
    DSEException, java.io.IOException
{

  if (aContext == null)
  {
    throw new DSEInvalidArgumentException("DSEException.critical","","aContext reference is null.");
  }
  if (aHashtableOutputFormatName!=null && !aHashtableOutputFormatName.equals(""))
  {
  
    try
    {
      // A definition that is not a HashtableFormat fails on this cast before any database work
      // starts.
      HashtableFormat formatter = (HashtableFormat)FormatElement.readObject(aHashtableOutputFormatName);
      if (formatter==null)
      {
        throw new DSEInternalErrorException("DSEException.critical","","The formatter reference is null.");
      }
         if (!isConnected())
         {
            throw new DSEInvalidRequestException("DSEException.critical","","There is no connection to the Database. Run the appropriate command or set the autoConnect attribute to true.");
            
    }
        if (bttTableLog.doDebug()) 
        {
        String aMessage = "executeProcedure (" + procedureName + "," + dataHashtable + ")";
         bttTableLog.debug(aMessage);
      }
        if (JDBCServicesAdministrator.databaseConnection == null || 
        JDBCServicesAdministrator.databaseConnection.isClosed())
        {
            JDBCServicesAdministrator.databaseConnection = databaseConnection;
      }
    
      synchronized(this)
        {
  
        StoredProcMetaData spmd = JDBCServicesAdministrator.getProcedureMetaData(getFullProcedureName(procedureName));
          String preparedParameters = prepareParametersForCall(spmd.getNumberOfParameters());
          
        CallableStatement stmt = databaseConnection.prepareCall("Call " + getFullProcedureName(procedureName) + preparedParameters);
          if (bttTableLog.doDebug()) 
          {
           bttTableLog.debug("Procedure statement : " + "Call " + getFullProcedureName(procedureName) + preparedParameters);
          }
        registerOutputParameters(stmt,spmd);
           
           setAllParameters(stmt,spmd,dataHashtable);
           
           stmt.execute();
      
       Hashtable outputParameters = getOutputParameters(stmt,spmd);
           
           stmt.close();
           
           formatter.unformat(outputParameters,aContext);
        }
      }
    catch(SQLException e)
    {
    throw new DSESQLException ("DSEException.critical","",e.getErrorCode(),e.getSQLState(),
      "SQLException while executing the stored procedure " + procedureName + ": " + e.getMessage());
    }
  } // end if
  else
  {
    throw new DSEInvalidArgumentException("DSEException.critical","","aFormatName reference is null or the argument size is 0");
  }
}



/**
 * Executes a stored procedure. 

 */
public void executeProcedure(String procedureName, Context aContext,
                             HashtableFormat aHashtableInputFormat ) 
  throws DSEInvalidArgumentException, DSEInternalErrorException, DSESQLException, 
       DSEInvalidRequestException, DSEException
{

   // Input-only form. It formats aContext into a data hashtable and delegates to
   // executeProcedure(String, Hashtable), which does not read OUT values back.
   if (aContext==null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","aContext reference is null.");
   }

   
   if (aHashtableInputFormat==null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","aHashtableFormat reference is null");
   }


   if (!isConnected())
   {
      throw new DSEInvalidRequestException ("DSEException.critical","","There is no connection to the Database. Run the appropriate command or set the autoConnect attribute to true.");
   }      

   // The connection is checked before formatting, so a missing connection is reported even when
   // formatting would also fail.
   Hashtable dataHashtable = aHashtableInputFormat.format(aContext);

  
   if (dataHashtable==null)
   {
      throw new DSEInternalErrorException("DSEException.critical","","The data hashtable reference is null.");
   }

   executeProcedure(procedureName, dataHashtable);
}


/**
 * Executes a stored procedure and unformats its OUT parameters into aContext.
 */
public void executeProcedure(String procedureName, Context aContext, HashtableFormat aHashtableInputFormat,
                             HashtableFormat aHashtableOutputFormat) 
  throws DSEInvalidArgumentException, DSEInternalErrorException, DSESQLException, DSEInvalidRequestException, DSEException
{

   // Formats the inputs from aContext, then delegates to the four-argument form, which writes OUT
   // and INOUT values back into the same aContext.
   if (aContext==null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","aContext reference is null.");
   }

   
   // The output format is not checked here. The delegate rejects a null output format as an
   // invalid argument.
   if (aHashtableInputFormat==null )
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","aHashtableFormat reference is null");
   }

   if (!isConnected())
   {
      throw new DSEInvalidRequestException ("DSEException.critical","","There is no connection to the Database. Run the appropriate command or set the autoConnect attribute to true.");
   }      

   Hashtable dataHashtable = aHashtableInputFormat.format(aContext);

   if (dataHashtable==null)
   {
      throw new DSEInternalErrorException("DSEException.critical","","The data hashtable reference is null.");
   }

   executeProcedure(procedureName,aContext,dataHashtable,aHashtableOutputFormat);

}


/**
 * Like the HashtableFormat pair, but the output format is given by name and looked up by the
 * delegate.
 */
public void executeProcedure(String procedureName, Context aContext,
                             HashtableFormat aHashtableInputFormat,
               String aHashtableOutputFormatName) 
  throws 
  DSEInvalidArgumentException,
  DSEInternalErrorException,
  DSESQLException,
  DSEInvalidRequestException,
  DSEException, 
  java.io.IOException
{

   if (aContext==null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","aContext reference is null.");
   }

   
   if (aHashtableInputFormat==null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","aHashtableFormat reference is null");
   }

   if (!isConnected())
   {
      throw new DSEInvalidRequestException ("DSEException.critical","","There is no connection to the Database. Run the appropriate command or set the autoConnect attribute to true.");
   }      

   Hashtable dataHashtable = aHashtableInputFormat.format(aContext);

   if (dataHashtable==null)
   {
      throw new DSEInternalErrorException("DSEException.critical","","The data hashtable reference is null.");
   }

   executeProcedure(procedureName,aContext,dataHashtable,aHashtableOutputFormatName);

}


/**
 * The input format is read by name. A null result is not checked here, but the delegate rejects a
 * null format as an invalid argument.
 */
public void executeProcedure(String procedureName,Context aContext,String aHashtableInputFormatName )
  throws DSEInvalidArgumentException, DSEInternalErrorException, DSESQLException, DSEInvalidRequestException, DSEException,
       java.io.IOException

{

   if (aContext==null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","aContext reference is null.");
   }

   
   if (aHashtableInputFormatName==null || aHashtableInputFormatName.equals(""))
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","aFormatName reference is null or the argument size is 0");
   }

   if (!isConnected())
   {
     throw new DSEInvalidRequestException ("DSEException.critical","","There is no connection to the Database. Run the appropriate command or set the autoConnect attribute to true.");
   }

   HashtableFormat formatter = (HashtableFormat) FormatElement.readObject(aHashtableInputFormatName);

   executeProcedure(procedureName,aContext,formatter);   

}


/**
 * Reads the input format by name and passes the output format name through. The named delegate
 * then reads the output format and writes results into aContext.
 */
public void executeProcedure(String procedureName,
                             Context aContext,
           String aHashtableInputFormatName,
           String aHashtableOutputFormatName ) 
  throws DSEInvalidArgumentException,
      DSEInternalErrorException,
      DSESQLException,
      DSEInvalidRequestException,
      DSEException, java.io.IOException
{

   if (aContext==null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","aContext reference is null.");
   }

   
   if (aHashtableInputFormatName==null || aHashtableInputFormatName.equals(""))
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","aFormatName reference is null or the argument size is 0");
   }

   if (!isConnected())
   {
      throw new DSEInvalidRequestException ("DSEException.critical","","There is no connection to the Database. Run the appropriate command or set the autoConnect attribute to true.");
   }

   HashtableFormat formatter = (HashtableFormat)FormatElement.readObject(aHashtableInputFormatName);

   executeProcedure(procedureName,aContext,formatter,aHashtableOutputFormatName);
   
}



/**
 * Executes a stored procedure. 

 */
public void executeProcedure(String procedureName,
           Hashtable dataHashtable ) 
  throws DSESQLException, DSEInvalidRequestException, DSEInternalErrorException, DSEException
{

   // Executes a procedure without returning outputs. OUT parameters are still registered, because
   // JDBC requires every OUT placeholder to be registered before the call executes.
   if (!isConnected())
   {
      throw new DSEInvalidRequestException ("DSEException.critical","","There is no connection to the Database. Run the appropriate command or set the autoConnect attribute to true.");
   }
   if (bttTableLog.doDebug()) 
   {
      String aMessage = "executeProcedure (" + procedureName + "," + dataHashtable + ")";
      bttTableLog.debug(aMessage);
   }

   try
   {
      if (JDBCServicesAdministrator.databaseConnection == null || 
        JDBCServicesAdministrator.databaseConnection.isClosed())
      {
         JDBCServicesAdministrator.databaseConnection = databaseConnection;
      }
      


      synchronized(this)
      {

       StoredProcMetaData spmd = JDBCServicesAdministrator.getProcedureMetaData(getFullProcedureName(procedureName));

         String preparedParameters = prepareParametersForCall(spmd.getNumberOfParameters());
       
       CallableStatement stmt = databaseConnection.prepareCall("Call " + getFullProcedureName(procedureName) + preparedParameters);
         if (bttTableLog.doDebug()) 
         {
        bttTableLog.debug("Procedure statement : " + "Call " + getFullProcedureName(procedureName) + preparedParameters);
         }
    
       registerOutputParameters(stmt,spmd);
       
       setAllParameters(stmt,spmd,dataHashtable);

       stmt.execute();

       // Any OUT or INOUT values are discarded when the statement closes.
       stmt.close();
    
     }
   }
   catch(SQLException e)
   {
      throw new DSESQLException ("DSEException.critical","",e.getErrorCode(),e.getSQLState(),
             "SQLException while executing the stored procedure " + procedureName + ": " +e.getMessage());
   }
}


/**
 * Executes a SQL Query command.

 */
public void executeSQLQuery (String anSQLStatement, String outputFormatName, Context aContext) 
     throws  DSESQLException, DSEInvalidArgumentException, DSEInvalidRequestException,
       DSEInternalErrorException, DSEException, DSEObjectNotFoundException, java.io.IOException
{

   // Runs arbitrary query text, which need not refer to this table. Rows are converted with
   // allRowsToRecords, so columnsTable still renames matching columns, and the result is
   // unformatted into aContext.
   if (bttTableLog.doDebug()) 
   {
      bttTableLog.entry();
      String aMessage = "Executing an SQL Query statement : " + anSQLStatement;
      bttTableLog.debug(aMessage);
   }

   if (anSQLStatement == null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","The SQL statement is null.");
   }

   if (outputFormatName == null || outputFormatName.equals(""))
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","aFormatName reference is null or the argument size is 0");
   }


   if (!isConnected())
   {
      throw new DSEInvalidRequestException ("DSEException.critical","","There is no connection to the Database. Run the appropriate command or set the autoConnect attribute to true.");
   }
  
   // A definition that is not a HashtableIndexedCollectionFormat fails on this cast.
   HashtableIndexedCollectionFormat formatter = (HashtableIndexedCollectionFormat)FormatElement.readObject(outputFormatName);
   if (formatter==null)
   {
     throw new DSEInternalErrorException("DSEException.critical","","The formatter reference is null.");
   }

   try
   {

      synchronized(this)
      {
         // This uses a new Statement rather than the pool, and closes it after the rows are
         // unformatted.
         Statement stmt = databaseConnection.createStatement();
         ResultSet aResultSet = stmt.executeQuery(anSQLStatement);
      // get all the rows
         if (bttTableLog.doDebug()) 
         {
            String aMessage = "Unformatting the results vector into the context....";
            bttTableLog.debug(aMessage);
         }

         Vector aResultsVector = allRowsToRecords(aResultSet);
         formatter.unformat(aResultsVector, aContext);
         // Under JDBC, closing the statement also closes its result set, so the rows must be fully
         // read first, as allRowsToRecords does.
         stmt.close();
         if (autoCommit)
         {
            if (bttTableLog.doDebug())  
            {
               bttTableLog.debug("Committing all Database changes...");
            }

            if (autoConnect)
            {
               
               if (bttTableLog.doDebug()) 
               {
                  String aMessage = "disconnecting...";
                  bttTableLog.debug(aMessage);
               }
           
               disconnect();
            }
         }
      }
   } // end try
   
   catch (SQLException e)
   {
      throw new DSESQLException ("DSEException.critical","",e.getErrorCode(),e.getSQLState(),
             "SQLException while executing the SQL Query statement " + anSQLStatement + ": " +e.getMessage());
   }
   
   if (bttTableLog.doDebug()) 
   {
      bttTableLog.exit();
   }
}


/**
 * Same flow as the name-based overload, with the formatter supplied directly.
 */
public void executeSQLQuery(String anSQLStatement,
                            HashtableIndexedCollectionFormat formatter,
                            Context aContext)

  throws DSESQLException, DSEInvalidArgumentException, DSEInvalidRequestException,
       DSEInternalErrorException, DSEException, DSEObjectNotFoundException, java.io.IOException
{

   if (bttTableLog.doDebug()) 
   {
      bttTableLog.entry();
      String aMessage = "Executing an SQL Query statement : " + anSQLStatement;
      bttTableLog.debug(aMessage);
   }

   if (anSQLStatement == null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","The SQL statement is null.");
   }

   if (formatter == null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","formatter is null or the argument size is 0");
   }

   if (!isConnected())
   {
      throw new DSEInvalidRequestException ("DSEException.critical","","There is no connection to the Database. Run the appropriate command or set the autoConnect attribute to true.");
   }
  
   
   try
   {

      synchronized(this)
      {
         Statement stmt = databaseConnection.createStatement();
         ResultSet aResultSet = stmt.executeQuery(anSQLStatement);
      // get all the rows
         if (bttTableLog.doDebug()) 
         {
            String aMessage = "Unformatting the results vector into the context....";
            bttTableLog.debug(aMessage);
         }

         Vector aResultsVector = allRowsToRecords(aResultSet);
         formatter.unformat(aResultsVector, aContext);
         stmt.close();
         if (autoCommit)
         {
            if (bttTableLog.doDebug()) 
            {
               String aMessage = "Committing all Database changes...";
               bttTableLog.debug(aMessage);
            }

            if (autoConnect)
            {
               
               if (bttTableLog.doDebug()) 
               {
                  String aMessage = "disconnecting...";
                  bttTableLog.debug(aMessage);
               }
           
               disconnect();
            }
         }
      }
   } // end try
   
   catch (SQLException e)
   {
      throw new DSESQLException ("DSEException.critical","",e.getErrorCode(),e.getSQLState(),
             "SQLException while executing the SQL Query statement " + anSQLStatement + ": " +e.getMessage());
   }
   
   if (bttTableLog.doDebug()) 
   {
      bttTableLog.exit();
   }
}

/**
 * Executes a SQL Update command.

 */
public int executeSQLUpdate(String anSQLStatement) 
     throws DSESQLException, DSEInvalidArgumentException, DSEInvalidRequestException,
       DSEInternalErrorException, DSEException
{

   // Runs arbitrary update, insert, delete or DDL text and returns the driver's update count.
   if (bttTableLog.doDebug()) 
   {
      bttTableLog.entry();
      String aMessage = "Executing an SQL Update statement : " + anSQLStatement;
      bttTableLog.debug(aMessage);
   }

   if (anSQLStatement == null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","The SQL statement is null.");
   }


   if (!isConnected())
   {
      throw new DSEInvalidRequestException ("DSEException.critical","","There is no connection to the Database. Run the appropriate command or set the autoConnect attribute to true.");
   }
  
   
   try
   {

      synchronized(this)
      {
         Statement stmt = databaseConnection.createStatement();
         int updateCount = stmt.executeUpdate(anSQLStatement);
         stmt.close();
         if (autoCommit)
         {
            if (bttTableLog.doDebug()) 
            {
               String aMessage = "Committing all Database changes...";
               bttTableLog.debug(aMessage);
            }

            if (autoConnect)
            {
               
               if (bttTableLog.doDebug()) 
               {
                  String aMessage = "disconnecting...";
                  bttTableLog.debug(aMessage);
               }
        
               disconnect();
            }
         }

        if (bttTableLog.doDebug()) 
        {
          bttTableLog.exit();
        }
        
        // The count is captured before any disconnect, so it is returned even when the connection
        // has just been closed.
        return updateCount;
      }
   } // end try
   
   catch (SQLException e)
   {
      throw new DSESQLException ("DSEException.critical","",e.getErrorCode(),e.getSQLState(),
             "SQLException while executing the SQL Update statement" +anSQLStatement+ ": " +e.getMessage());
   }
}


public boolean getAutoConnect()
{
   return autoConnect;
}

public String getCatalogName()
{
  return catalog;
}


/**
 * Returns the columnsTable Hashtable.
 */
public Hashtable getColumnsTable()
{

   return columnsTable;
}



/**
 * Pops the most recently returned statement, so the pool works as a stack. The lock is reentrant
 * with callers that already hold it, and a new statement is created outside the lock when the pool
 * is empty.
 */
private Statement getFromStmtPool()
  throws SQLException
{

   synchronized (this)
   {
      if (stmtPool.size() > 0) 
      {
         return (Statement)stmtPool.remove(stmtPool.size() - 1);
      }
   }
   return databaseConnection.createStatement();
}

/**
 * With schema S, "P" becomes "S.P" and "X.P" stays as it is. With no schema, every name is
 * returned unchanged.
 */
public String getFullProcedureName(String procedureName)
{
  if (getSchemaName()==null)
    return procedureName;
  else // Test if the procedure name contains the schema
  {
    if (procedureName.indexOf(".") == -1)
      return getSchemaName()+"."+procedureName;
    else
      return procedureName;
  } // end else
}


/**
 * Returns the Database table name associated with this Table Service

 * i.e tableName if schema is null, consists of the schemaName appended to the tableName otherwise.
 */
public String getFullTableName()
{

   // With schema S and table T this returns "S.T"; without a schema it returns "T". The result is
   // the key for both metadata caches and the name used in every generated SQL statement.
   if (getSchemaName() == null)
   {
      return tableName;
   }
   else
   {
      return getSchemaName()+"."+tableName;
   }         
}


public boolean getInUse() 
{
  return inUse;
}


public String getJDBCDriver()
{
   return JDBCDriver;
}


/**
 * Returns the DatabaseResultSetMetaData object which holds the table's metadata.

 * Creates a new object if one does not exist for this table.
 */
protected DatabaseResultSetMetaData getMetaData (String aTableName)
  throws DSEInternalErrorException, DSESQLException, DSEInvalidArgumentException, 
       DSEInvalidRequestException, DSEException
{
  // Returns cached metadata when present. Otherwise it runs "SELECT * FROM <name> WHERE 1=0",
  // which matches no rows but still describes every column, wraps the result set's metadata and
  // stores it in the static cache.
  if (bttTableLog.doDebug()) 
  {
    bttTableLog.entry();
    String aMessage = "aTableName : " + aTableName;
    bttTableLog.debug(aMessage);
  }

   DatabaseResultSetMetaData trsmd = null;

  // A null or empty name is rejected as an invalid argument after the if-else, so no query runs
  // for it.
  if (aTableName !=null && !aTableName.equals(""))
  {
    trsmd = (DatabaseResultSetMetaData)tablesMetaData.get(aTableName);
    if (trsmd != null)
      return trsmd;

  /* In case the Database connection was closed due to a commit for instance, we
   reestablish the connection to query the Database */
  try
      {
        // isConnected may reconnect here when autoConnect is on. That lets a cache miss still
        // reach the database after an earlier automatic disconnect.
        if (!isConnected())
        {
       throw new DSEInvalidRequestException ("DSEException.critical","","There is no connection to the Database. Run the appropriate command or set the autoConnect attribute to true.");
  }
        Statement stmt = databaseConnection.createStatement();

        String preparedString = "SELECT * FROM " + aTableName + WHERE_PREFIX + "1=0";
        if (bttTableLog.doDebug()) 
        {
        bttTableLog.debug("SQL statement : " + preparedString);
        }

      ResultSet rs = stmt.executeQuery(preparedString);

        if (rs == null)
        {
          throw new DSEInternalErrorException ("DSEException.critical","","ResultSet reference is null.");
        }
      
        // The wrapper is built from the metadata while the result set is still open, before both
        // the result set and the statement are closed.
        trsmd = new DatabaseResultSetMetaData(rs.getMetaData());
         rs.close();
        stmt.close();

        if (trsmd == null)
        {
           if (bttTableLog.doWarn())  
           {
        bttTableLog.warn("ResultSetMetaData is null for Table "+ aTableName +". Not added to tablesMetaData Hashtable");
        }
        }
  else 
         {
          addTableColumnData(trsmd,aTableName);
        }
      } // end try
      catch (SQLException e)
  {
        throw new DSESQLException ("DSEException.critical","",e.getErrorCode(),e.getSQLState(),"SQLException while retrieving Table column data for Table " +aTableName+ ": " +e.getMessage());
  }
  if (bttTableLog.doDebug()) 
   {
      bttTableLog.exit();
   }
  }
   else
   {
    throw new DSEInvalidArgumentException(DSEException.critical,"","The Table name is not valid: "+aTableName+".");
   }
  return trsmd;
}


/**
 * Collects INOUT and OUT values into a hashtable keyed by data-field name. For counterIn=2,
 * counterInOut=1 and counterOut=2, the INOUT value is read at position 3 and the OUT values at
 * positions 4 and 5.
 */
private Hashtable getOutputParameters(CallableStatement stmt,
                                              StoredProcMetaData spmd) throws SQLException

{
   // Holds the OUT parameter values keyed by data field name
   Hashtable outputDataHashtable = new Hashtable();
  
  /* OUT parameters follow the IN and INOUT parameters */
  int startIndex = spmd.counterIn+spmd.counterInOut+1;

   if (bttTableLog.doDebug()) 
      {
         String aMessage = "Get getOutputParameters from counterOut ...,startIndex="+startIndex;
         bttTableLog.debug(aMessage);
      }

  /* INOUT parameters follow the IN parameters */
  for (int k = 0; k < spmd.counterInOut; k++)
  {
    String paramName = spmd.parametersInOut[k].getParamName();
    String dataFieldName = (String)columnsTable.get(paramName);
    if (dataFieldName==null)
       {
             dataFieldName = paramName;
       }
    // INOUT positions start right after the last IN parameter, which matches
    // registerOutputParameters and setAllParameters.
    Object stmtObject = stmt.getObject(spmd.counterIn+1+k);
    if (stmtObject != null)
    {
      // Null outputs are left out, so unformat sees those fields as missing.
      outputDataHashtable.put(dataFieldName, stmtObject);
    }
  }

  /* loop on number of parameters depending of counterOut*/
  for (int k = 0; k < spmd.counterOut; k++)
  {
    String paramName = spmd.parametersOut[k].getParamName();
    
    String dataFieldName = (String)columnsTable.get(paramName);
    if (dataFieldName==null)
       {
             dataFieldName = paramName;
       }
    
    Object stmtObject = stmt.getObject(startIndex+k);
    if (stmtObject != null)
    {
      // When an INOUT and an OUT parameter map to the same data field, the OUT value stored here
      // replaces the INOUT value.
      outputDataHashtable.put(dataFieldName, stmtObject);
    }
  }
  
  return outputDataHashtable;
}



/**
 * Returns the Database schema name associated with this Table Service
 */
public String getSchemaName()
{
  return schema;
}

/** 
 * Returns the tableRow field representing the Database table name associated with this Table Service
 */
public String getTableName()
{
  return tableName;
}



public void initialize() 
  throws DSEException
{

}



/**
 * Initializes an object based on data contained in a Tag object.
 */
public Object initializeColumnFrom(Tag aTag)
{

  // Reads the id and dataName attributes of a column tag. The mapping id to dataName is stored
  // only when dataName is non-empty, so a tag without dataName leaves its column mapped to its own
  // name.
  String key = null;
  String value = "";

  Enumeration e = aTag.getAttrList().elements();

  while (e.hasMoreElements())
  {
    TagAttribute att = (TagAttribute)e.nextElement();

    if (att.getName().equals("id"))
    {
      key = (String) att.getValue();
    }
    else
    {
      if (att.getName().equals("dataName"))
        value = (String) att.getValue();
    }
  }
  if (value.length() > 0)
    {
      getColumnsTable().put(key, value);
    }

  // Returns this so the caller gets the service itself, the same as initializeFrom.
  return this;

}

/**
 * Initializes an object based on data contained in a Tag object.
 */
public Object initializeFrom(Tag aTag) throws java.io.IOException
{
  
  // initialize field values from the Tag's attribute list
  Enumeration attributes = aTag.getAttrList().elements();
  // Each attribute sets the matching property, and unrecognised names are ignored. autoCommit and
  // autoConnect are true only for "true", while primaryKeys and waitRetry also accept "yes".
  // Because setTableName and setSchemaName clear the cached SQL strings, attribute order does not
  // matter.
  while (attributes.hasMoreElements())
  {
    TagAttribute att = (TagAttribute) attributes.nextElement();
    if (att.getName().equals("id"))
    {
      setName((String) att.getValue());
    }
    else
    {
      if (att.getName().equals("autoCommit"))
      {
        setAutoCommit (((String) att.getValue()).equals("true"));
      }
      else
      {
        if (att.getName().equals("autoConnect"))
        {
          setAutoConnect (((String) att.getValue()).equals("true"));
        }
        else
        {
          if (att.getName().equals("databaseURL"))
          {
            setDatabaseURL((String) att.getValue());
          }
          else
          {
            if (att.getName().equals("table"))
            {
                setTableName((String) att.getValue());
            }else
            {
              if (att.getName().equals("schema"))
                {
                   setSchemaName((String) att.getValue());
                }
              else
              {
                if (att.getName().equals("catalog"))
                {
                  setCatalogName((String) att.getValue());
                }
                else
                {
                  if (att.getName().equals("primaryKeys"))
                   {
                    setPrimaryKeys(att.getValue().equals("true") ||
                            att.getValue().equals("yes"));
                   }
                  else
                  {
                   if (att.getName().equals("user"))
                   {
                     setUser((String) att.getValue());
                   }
                   else
                   {
                     if (att.getName().equals("password"))
                     {
                       setPassword((String) att.getValue());
                     }
                     else
                     {
                      if (att.getName().equals("poolName"))
                      {
                        setPoolName((String) att.getValue());
                      }
                      else
                      {
                        if (att.getName().equals("JDBCDriver"))
                        {
                          setJDBCDriver((String) att.getValue());
                        }
                        else
                        {
                          if (att.getName().equals("waitRetry"))
                          {
                            setWaitRetry((att.getValue().equals("true") ||
                            att.getValue().equals("yes"))); 
                          }
                          else
                          {
                            if (att.getName().equals("dataSourceName"))
                            {
                              setDataSourceName((String) att.getValue());
                            }
                            else
                            {
                              if (att.getName().equals("sharedConnection"))
                              {
                                setSharedConnection((String) att.getValue());
                              }
                              else
                              {
                                if ("connManager".equals(att.getName()))
                                {
                                  setConnMgrID((String)att.getValue());
                                }
                                else
                                {
                                  if(att.getName().equals("statementPoolSize")){
                                    try
                                    {
                                      // A value that is not a number falls back to a pool size of
                                      // 32.
                                      setStatementPoolSize(new Integer((String)att.getValue()));
                                    }                                    
                                    catch(NumberFormatException nfe)
                                    {
                                      setStatementPoolSize(32);
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                     }
                   }
                  }
                }
              }
            }
          }
        }
      }
    }
  } // While ends

   // The properties are rebuilt once after every attribute is read, so they reflect the final
   // driver, wait and connection settings.
   buildConnectionProperties();

   // loop for all sub tags
   Enumeration theSubTags = aTag.getSubTags().elements();
   Tag nextSubTag = null;
   // Only sub tags named "column" are processed. Each one adds an entry to columnsTable.
   while (theSubTags.hasMoreElements() )
   {
      nextSubTag = (Tag) theSubTags.nextElement();

      // for all <column> Tag
      if ((nextSubTag != null) && (nextSubTag.getName().equals("column")))
      {
         initializeColumnFrom(nextSubTag);
      }
   }  // while

   return this;
}



/**
 * Returns true if this table database service is connected.

 * Tries to reestablish the connection if autoConnect was set to true.
 */
public boolean isConnected()
  throws DSEInvalidRequestException, DSEInternalErrorException, 
     DSESQLException, DSEException
{

   // Treats the service as disconnected when there is no connection, the connection is closed, or
   // verifyConnection fails. With autoConnect on, it reconnects: with a non-empty user and
   // password it uses URL, user and password, and otherwise the URL alone. The result only reports
   // whether a connection reference is held afterwards.
   try 
   {
      if (databaseConnection == null || 
    databaseConnection.isClosed() || 
    !verifyConnection())
      {
         // The table service is not connected. 
         if (autoConnect)
         {
        // The URL is required only when no data source name is set.
        if (dataSourceName == null)
        {
          if (databaseURL.equals(""))
          {
            throw new DSEInvalidRequestException ("DSEException.critical","","Automatic connect cannot be run if the Database URL is null."); 
          }
        }
                String sp=null;
                // The condition reduces to "user is non-null and non-empty". For example, user ""
                // or null connects with the URL alone, while user "app" with password "" does the
                // same.
                if(user!=null && !((user!=null) && (user.equals(""))))
                {
                        sp=password;
                        if(sp!=null && !((sp!=null) && (sp.equals(""))))
                        {     // check condition for password
                                connect(getDatabaseURL(), getUser(), getPassword());
                        }
                        else             // when password is null or ""
                    {
                                connect(getDatabaseURL());
                        }
                }
                else
                {
                        connect(getDatabaseURL());
                } // when user is "" or null
        }
      }
   }
   catch (SQLException ce)
   {
      throw new DSESQLException ("DSEException.critical","",ce.getErrorCode(),ce.getSQLState(), ce.getMessage());
   }
   return (databaseConnection != null);
}


/**
 * Runs the same checks as isConnected but never reconnects, so it can be used to probe the state
 * without side effects.
 */
public boolean isConnectionOpen()
  throws DSESQLException, DSEException
{

   try 
   {
      if (databaseConnection == null || 
    databaseConnection.isClosed() || 
    !verifyConnection())
      {
         // The table service is not connected. 
         return false;
      }
   }
   catch (SQLException ce)
   {
      throw new DSESQLException ("DSEException.critical","",ce.getErrorCode(), ce.getSQLState(), ce.getMessage());
   }
   return true;
}


public boolean isPrimaryKeys()
{
  return primaryKeys;
}

/**
 * A null driver name is replaced with the TableConstants default, and the field is updated too, so
 * later calls and the connection properties see the default.
 */
public void loadDriver()
  throws DSEInternalErrorException
{
  String driver = getJDBCDriver();

  if (driver == null)
  {
       setJDBCDriver(com.ibm.btt.services.jdbc.TableConstants.TB_DEFAULT_JDBCDRIVER);
       driver = getJDBCDriver();
  }

    loadDriver(driver);
}



/**
 * Loads a JDBC driver for the database service.
 */
public void loadDriver(String aDriverName)
   throws DSEInternalErrorException
{
   if (bttTableLog.doDebug()) 
   {
      String aMessage = "loadDriver (" + aDriverName + ")";
      bttTableLog.debug(aMessage);
   }

   try
   {
      // Instantiating the driver class through BTTClassLoader is how JDBC drivers register
      // themselves. Any failure, including a missing class, is reported as an internal error.
      BTTClassLoader.loadClass(aDriverName).newInstance();
   } // end try

   catch (Exception e)
   {
      throw new DSEInternalErrorException ("DSEException.critical","","Exception while loading JDBC driver: "
                                                                      +aDriverName+". " + e.getMessage());
   }
}


/**
 * 0 gives "()", 1 gives "(?)" and 3 gives "(?,?,?)". The loop adds "?," n-1 times, then adds the
 * last "?".
 */
private String prepareParametersForCall(int numberOfParameters)
{
  String result = "(";
  
  if (numberOfParameters > 0)
  {
    for(int i=1;i< numberOfParameters;i++)
    {
      result = result + "?,";
    }
    result = result + "?";
  }
  result = result + ")";
  return result;
}


/**
 * Converts a data hashtable to a Vector of values, one per table column in column order.
 * The data field name of each column is taken from the columnsTable Hashtable, or is the
 * column name itself if it is not mapped. Missing values are added as null.
 */
private Vector recordToRow(Hashtable aDataHashtable)
  throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException,
         DSESQLException, DSEException
{

   // Used only by addRecord(Hashtable). Its one-value-per-column order must match buildAddString's
   // column list, which is built from the same cached metadata.
   if (bttTableLog.doDebug()) 
   {
      String aMessage = "recordToRow ("+aDataHashtable+")";
      bttTableLog.debug(aMessage);
   }

   if (columnsTable == null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","The columns table reference is null.");
   }

   Vector listOfValues = new Vector();
   
   // Both this method and the add string read the same static cache entry, so their column counts
   // agree.
   DatabaseResultSetMetaData rsmd = getMetaData(getFullTableName());
   
   if (rsmd == null)
   {
     throw new DSEInternalErrorException("DSEException.critical","","getMetaData() returned null.");
   }

   int columnsCount = rsmd.getColumnCount();
   String columnName = null;
   String dataFieldName = null;
   Object value = null;

    if (columnsCount == 0)
    {
      throw new DSEInternalErrorException("DSEException.critical","","Invalid columns count: "+columnsCount);
    }
    
    for (int i=1; i<=columnsCount; i++)
    {
      columnName = rsmd.getColumnName(i);

         dataFieldName = (String)columnsTable.get(columnName);

         if (dataFieldName == null)
         {
            dataFieldName = columnName;
         }

      // A missing field yields null. addRecord(Hashtable) binds it with setNull using the column's
      // type.
      value = aDataHashtable.get(dataFieldName);

      listOfValues.addElement(value);
    }

  return listOfValues; 
}


/**
 * Converts a data hashtable to a Vector with one (value, column type) pair per table column.
 * Primary key columns are left out when isPrimaryKeys() is true.
 */
private Vector  recordToRowForUpdate(Hashtable aDataHashtable)
  throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException,
         DSESQLException, DSEException
{

   // Produces (value, type) pairs in metadata order, skipping key columns when isPrimaryKeys() is
   // true. This is the same filter tableRowUpdateDefinition uses, so the pair count equals the
   // number of placeholders in the update string.
   if (bttTableLog.doDebug()) 
   {
      bttTableLog.entry();
      String aMessage = "aDataHashtable : "+aDataHashtable;
      bttTableLog.debug(aMessage);
   }

   if (columnsTable == null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","The columns table reference is null.");
   }

   Vector listOfValues = new Vector();

    try
    {
      DatabaseResultSetMetaData rsmd = getMetaData (getFullTableName());
   
      if (rsmd == null)
      {
         throw new DSEInternalErrorException ("DSEException.critical","","getMetaData() returned null.");
      }

      int columnsCount = rsmd.getColumnCount();
     String columnName = null;
      String dataFieldName = null;
     Object value = null;
     
    if (columnsCount == 0)
    {
     throw new DSEInternalErrorException("DSEException.critical","","Invalid columns count: "+columnsCount);
    }
        
      Vector primaryKeys = new Vector();
      if (isPrimaryKeys())
      {
      if (!primaryKeysHashtable.containsKey (getFullTableName()))
      {
        java.sql.ResultSet primaryKeyResultSet = metaData.getPrimaryKeys (getCatalogName(),getSchemaName(),getTableName()                                  );
        while (primaryKeyResultSet.next())
        {
            primaryKeys.addElement(primaryKeyResultSet.getString("COLUMN_NAME"));
        } // end while
        primaryKeysHashtable.put(getFullTableName(),primaryKeys);
      } // end if
      else
      {
        primaryKeys = (Vector) primaryKeysHashtable.get(getFullTableName());
      }
      }

     if (bttTableLog.doDebug()) 
     {
      String aMessage = "primaryKeysHashtable : " +primaryKeysHashtable + ",primaryKeys : " +primaryKeys;
      bttTableLog.debug(aMessage);
     }
     
      for (int i=1; i<=columnsCount; i++)
     {
      columnName = rsmd.getColumnName(i);
      // The type is kept next to the value because the caller needs it for setNull when the value
      // is missing.
      Integer columnType = new Integer(rsmd.getColumnType(i));
      
           // Key columns are skipped, so key values are never bound as SET parameters.
           if (isPrimaryKeys() && primaryKeys.contains(columnName))
           {
          continue;
           }

         dataFieldName = (String)columnsTable.get(columnName);

         if (dataFieldName == null)
         {
            dataFieldName = columnName;
         }

         if (bttTableLog.doDebug()) 
      {
        String aMessage = "i="+i+",columnName : " + columnName +",dataFieldName : " + dataFieldName ;
        bttTableLog.debug(aMessage);
      }

     value = aDataHashtable.get(dataFieldName);
     
     if (bttTableLog.doDebug()) 
     {
      String aMessage = "i="+i+",value from  aDataHashtable: " + value;
      bttTableLog.debug(aMessage);
     }

     Vector valueVector = new Vector();
     valueVector.addElement(value);
     valueVector.addElement(columnType);
     
           listOfValues.addElement(valueVector);
          } // end for
    } // end try

   catch (SQLException e)
   {
      throw new DSESQLException("DSEException.critical","",e.getErrorCode(),e.getSQLState(),
             "SQLException while converting record to row: " + e.getMessage());
   }

   if (bttTableLog.doDebug()) 
   {
      bttTableLog.exit();
   }

   return listOfValues; 
}


/**
 * Converts a data hashtable to a Vector with one (value, column type) pair per table column
 * that is listed in aColumnsVector. Primary key columns are left out when isPrimaryKeys() is true.
 * The columns names are provided by the calling method. They should match those found in the 
 * ResultSetMetaData.
 */
private Vector  recordToRowForUpdate(Hashtable aDataHashtable, Vector aColumnsVector)
  throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException,
         DSESQLException, DSEException
{

   // Same as the single-argument form, with one more filter: only columns named in aColumnsVector
   // are kept. Name matching is exact, against the driver's spelling.
   if (bttTableLog.doDebug()) 
   {
      bttTableLog.entry();
      String aMessage = "aDataHashtable : "+aDataHashtable + "," +
                          "aColumnsVector : "+aColumnsVector ;
      bttTableLog.debug(aMessage);
   }

   if (columnsTable == null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","The columns table reference is null.");
   }

   Vector listOfValues = new Vector();

    try
    {
      DatabaseResultSetMetaData rsmd = getMetaData (getFullTableName());
   
      if (rsmd == null)
      {
         throw new DSEInternalErrorException ("DSEException.critical","","getMetaData() returned null.");
      }

      int columnsCount = rsmd.getColumnCount();
     String columnName = null;
      String dataFieldName = null;
     Object value = null;
     
    if (columnsCount == 0)
    {
     throw new DSEInternalErrorException("DSEException.critical","","Invalid columns count: "+columnsCount);
    }
        
      Vector primaryKeys = new Vector();
      if (isPrimaryKeys())
      {
      if (!primaryKeysHashtable.containsKey (getFullTableName()))
      {
        java.sql.ResultSet primaryKeyResultSet = metaData.getPrimaryKeys (getCatalogName(),getSchemaName(),getTableName()                                  );
        while (primaryKeyResultSet.next())
        {
            primaryKeys.addElement(primaryKeyResultSet.getString("COLUMN_NAME"));
        } // end while
        primaryKeysHashtable.put(getFullTableName(),primaryKeys);
      } // end if
      else
      {
        primaryKeys = (Vector) primaryKeysHashtable.get(getFullTableName());
      }
      }

     if (bttTableLog.doDebug()) 
     {
      String aMessage = "primaryKeysHashtable : " +primaryKeysHashtable + ",primaryKeys : " +primaryKeys;
      bttTableLog.debug(aMessage);
     }
             
      for (int i=1; i<=columnsCount; i++)
     {
      columnName = rsmd.getColumnName(i);
      
          // contains ignores how often or where a name appears in aColumnsVector, so every column
          // is emitted at most once and always in table order.
          if ((isPrimaryKeys() && primaryKeys.contains(columnName)) || 
            !aColumnsVector.contains(columnName))
         {
          continue;
           }      
         
         dataFieldName = (String)columnsTable.get(columnName);

         if (dataFieldName == null)
         {
            dataFieldName = columnName;
         }

         if (bttTableLog.doDebug()) 
      {
       String aMessage = "i="+i+",columnName : " + columnName +",dataFieldName : " + dataFieldName ;
       bttTableLog.debug(aMessage);
      }

           
           
     value = aDataHashtable.get(dataFieldName);
     
     if (bttTableLog.doDebug()) 
     {
      String aMessage = "i="+i+",value from  aDataHashtable: " + value;
      bttTableLog.debug(aMessage);
     }

     Integer columnType = new Integer(rsmd.getColumnType(i));

           Vector valueVector = new Vector();
            valueVector.addElement(value);
           valueVector.addElement(columnType);
           listOfValues.addElement(valueVector);
           
          } // end for
    } // end try

   catch (SQLException e)
   {
      throw new DSESQLException("DSEException.critical","",e.getErrorCode(),e.getSQLState(),
             "SQLException while converting record to row: "+ e.getMessage());
   }

   if (bttTableLog.doDebug()) 
   {
     bttTableLog.exit();
   }
   return listOfValues; 
}

/**
 * Registers each INOUT parameter at counterIn+1+i and each OUT parameter from
 * counterIn+counterInOut+1 on. For counterIn=1, counterInOut=1 and counterOut=1, registration
 * happens at positions 2 and 3 with the declared types.
 */
private void  registerOutputParameters(CallableStatement stmt,
                                               StoredProcMetaData spmd) throws SQLException

{
  /* INOUT parameters follow the IN parameters */
  for (int i = 0; i < spmd.counterInOut; i++)
  {
    stmt.registerOutParameter(spmd.counterIn+1+i,spmd.parametersInOut[i].getParamType());
  }

  /* OUT parameters follow the IN and INOUT parameters */
  int startIndex = spmd.counterIn+spmd.counterInOut+1;
  for (int i = 0; i < spmd.counterOut; i++)
  {
    int paramType = spmd.parametersOut[i].getParamType();

    stmt.registerOutParameter(startIndex+i,paramType);
    
  } // end for
  

}



/**
 * The reset method is nothing by default. It can be overridden to initialize various states.
 **/
public void reset() throws DSEException
{

}


/**
 * Synchronized with the other pool methods. It empties the list without closing the statements it
 * held.
 */
private synchronized void resetStmtPool() {
  stmtPool.clear();
}

/**
 * Returns all records/rows that match aSearchCondition.
 */

public Vector retrieveRecordsMatching(String aSearchCondition)
  throws DSEInternalErrorException, DSEInvalidRequestException,
      DSEInvalidArgumentException, DSESQLException, DSEException
{

   // Selects all columns. An empty condition selects every row, while null is rejected; the
   // condition is appended verbatim after WHERE.
   if (bttTableLog.doDebug()) 
   {
      String aMessage = "retrieveRecords("+aSearchCondition+")";
      bttTableLog.debug(aMessage);
   }   

   if (aSearchCondition == null)
   {
      throw new DSEInvalidRequestException("DSEException.critical","","aSearchCondition value is not valid: " + aSearchCondition);
   }
   
   if (!isConnected())
   {
      throw new DSEInvalidRequestException ("DSEException.critical","","There is no connection to the Database. Run the appropriate command or set the autoConnect attribute to true.");
   }

   Statement stmt = null;
   ResultSet rs = null;
   Hashtable dataHashtable = null;
   Vector vectorOfHashtable = null;

   try
   {
     synchronized(this)
      {
         // Pooled statements are reused between calls on the same connection. disconnect clears
         // them when the connection goes.
         stmt = getFromStmtPool();
        
        if (stmt == null)
        {
          throw new DSEInternalErrorException("DSEException.critical","","getDatabaseConnection().createStatement() return null");
        }

         String preparedString = null;
         if (aSearchCondition.equals("")) {
           preparedString = "SELECT * FROM " + getFullTableName();
         } else {
           preparedString = "SELECT * FROM " + getFullTableName() + WHERE_PREFIX + aSearchCondition;
         }   
         if (bttTableLog.doDebug()) 
         {
           String aMessage = "retrieveRecords SQL statement : " + preparedString;
           bttTableLog.debug(aMessage);
         }   
        
        rs = stmt.executeQuery(preparedString);

        if (rs == null)
        {
          throw new DSEInternalErrorException("DSEException.critical","","ResultSet reference is null.") ;
        }

        // Rows are copied into hashtables before the result set is closed, so the returned records
        // stay usable afterwards.
        vectorOfHashtable = allRowsToRecords(rs);

        rs.close();
        // The statement is returned only after the result set is closed, so a pooled statement
        // carries no open result.
        returnToStmtPool(stmt);

        // Disconnecting here also clears the pool, so the statement just returned is dropped from
        // it.
        if (autoConnect && autoCommit)
        {
           if (bttTableLog.doDebug()) 
           {
             String aMessage = "disconnecting...";
             bttTableLog.debug(aMessage);
           }
           disconnect();
        }

     return vectorOfHashtable ;
      }
    } // end try

    catch (SQLException e)
    {
      throw new DSESQLException("DSEException.critical","",
            e.getErrorCode(),e.getSQLState(),"SQLException while retrieving records from table " + getFullTableName() + ": " +e.getMessage());
    }
}


/**
 * Returns all records/rows that match aSearchCondition. The Records/rows are then unformatted
 * into aContext using anOutputFormat.
 */
public void retrieveRecordsMatching(String aSearchCondition,Context aContext,
              HashtableIndexedCollectionFormat anOutputFormat) 
  throws DSEInternalErrorException, DSEInvalidRequestException, DSEInvalidArgumentException,
  DSESQLException, DSEException, java.io.IOException
{

   // Same query as the Vector-returning form. The records are unformatted into aContext after any
   // disconnect, since they are already in memory.
   if (bttTableLog.doDebug()) 
   {
      String aMessage = "retrieveRecords("+aSearchCondition+")";
      bttTableLog.debug(aMessage);
   }

   if (aSearchCondition == null)
   {
      throw new DSEInvalidRequestException("DSEException.critical","","aSearchCondition value is not valid: " + aSearchCondition);
   }

   if (aContext == null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","aContext reference is null.");
   }

   if (anOutputFormat == null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","anOutputFormat reference is null.");
   }

   if (!isConnected())
   {
      throw new DSEInvalidRequestException ("DSEException.critical","","There is no connection to the Database. Run the appropriate command or set the autoConnect attribute to true.");
   }

   Statement stmt = null;
   ResultSet rs = null;
   Hashtable dataHashtable = null;
   Vector vectorOfHashtable = null;

   try
   {
     synchronized(this)
      {
        stmt = getFromStmtPool();
        
        if (stmt == null)
        {
          throw new DSEInternalErrorException("DSEException.critical",
                "","getDatabaseConnection().createStatement() return null");
        }
        
        String preparedString = null; 
        if (aSearchCondition.equals("")) {
           preparedString = "SELECT * FROM " + getFullTableName();
         } else {
           preparedString = "SELECT * FROM " + getFullTableName() + WHERE_PREFIX + aSearchCondition;
         }   
         if (bttTableLog.doDebug()) 
         {
           String aMessage = "retrieveRecords SQL statement : " + preparedString;
           bttTableLog.debug(aMessage);
         }   
        
        rs = stmt.executeQuery(preparedString);

        if (rs == null)
        {
          throw new DSEInternalErrorException("DSEException.critical","","ResultSet reference is null.") ;
        }

        vectorOfHashtable = allRowsToRecords(rs);
    
        rs.close();
        returnToStmtPool(stmt);
        
        if (autoConnect && autoCommit)
        {
           if (bttTableLog.doDebug()) 
           {
             String aMessage = "disconnecting...";
             bttTableLog.debug(aMessage);
           }
           disconnect();
        }
        
        if (bttTableLog.doDebug()) 
        {
          String aMessage = "Unformatting " + vectorOfHashtable.size() + " records...";
          bttTableLog.debug(aMessage);
        }
        
        // unformat runs inside the lock, so another thread on this instance cannot start a query
        // until the context has been filled.
        anOutputFormat.unformat(vectorOfHashtable,aContext);        
      } // end synchronized     
    } // end try

    catch (SQLException e)
    {
      throw new DSESQLException("DSEException.critical","",
            e.getErrorCode(),e.getSQLState(),"SQLException while retrieving records from table " + getFullTableName() + ": " +e.getMessage());
    }
}

/**
 * Returns all records/rows that match aSearchCondition. The records/rows are then unformatted
 * into aContext using anOutputFormat.
 */
public void retrieveRecordsMatching(String aSearchCondition,Context aContext, 
    String anOutputFormatName) 
    
  throws DSEInternalErrorException, DSEInvalidRequestException, DSEInvalidArgumentException,
     DSESQLException, DSEException, java.io.IOException
{
   // Reads the output format by name and delegates. A definition that is not a
   // HashtableIndexedCollectionFormat fails on the cast.
   if (bttTableLog.doDebug()) 
   {
      String aMessage = "retrieveRecords("+aSearchCondition + ")";
      bttTableLog.debug(aMessage);
   }
    
   if (aSearchCondition == null)
   {
      throw new DSEInvalidRequestException("DSEException.critical","","aSearchCondition value is not valid: " + aSearchCondition);
   }

   if (aContext == null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","aContext reference is null.");
   }

   if (anOutputFormatName == null || anOutputFormatName.equals(""))
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","anOutputFormatName reference is null or the argument size is 0");
   }

   
   HashtableIndexedCollectionFormat formatter = (HashtableIndexedCollectionFormat)FormatElement.readObject(anOutputFormatName);
   if (formatter==null)
   {
     throw new DSEInternalErrorException("DSEException.critical","","The formatter reference is null.");
   }

   retrieveRecordsMatching(aSearchCondition,
            aContext,
            formatter);
}
    


/**
 * Returns all records that match aSearchCondition, selecting only the columns named in aColumnsVector.
 */
public Vector retrieveRecordsMatching(String aSearchCondition,Vector aColumnsVector)
  throws DSEInternalErrorException, DSEInvalidRequestException,
      DSEInvalidArgumentException, DSESQLException, DSEException
{

   // Selects only the named columns, joined with ", " in the given order. For example, [ID, NAME]
   // with condition "CITY='X'" on S.T gives "SELECT ID, NAME FROM S.T WHERE CITY='X'". Names are
   // inserted as SQL text.
   if (bttTableLog.doDebug()) 
   {
      String aMessage = "retrieveRecords("+aSearchCondition+")";
      bttTableLog.debug(aMessage);
   }   

   if (aSearchCondition == null)
   {
      throw new DSEInvalidRequestException("DSEException.critical","","aSearchCondition value is not valid: " + aSearchCondition);
   }
   
   if (aColumnsVector==null || aColumnsVector.isEmpty())
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","Invalid columns vector. At least one column should be specified");
   }

   if (!isConnected())
   {
      throw new DSEInvalidRequestException ("DSEException.critical","","There is no connection to the Database. Run the appropriate command or set the autoConnect attribute to true.");
   }

   Statement stmt = null;
   ResultSet rs = null;
   Hashtable dataHashtable = null;
   Vector vectorOfHashtable = null;

   try
   {
     synchronized(this)
      {
         stmt = getFromStmtPool();
        
        if (stmt == null)
        {
          throw new DSEInternalErrorException("DSEException.critical","","getDatabaseConnection().createStatement() return null");
        }

        String columnNames = "";
        String columnName = "";
        Enumeration columnsEnum = aColumnsVector.elements();
        while (columnsEnum.hasMoreElements())
        {
          columnName = (String)columnsEnum.nextElement();
          // A separator is added only when another name follows, so the list has no trailing
          // comma.
          if (columnsEnum.hasMoreElements())
            columnNames = columnNames+columnName+", ";
          else
            columnNames = columnNames+columnName;
        }

         String preparedString = null;
         if (aSearchCondition.equals(""))
                preparedString = "SELECT " + columnNames + " FROM " + getFullTableName();
             else
         preparedString = "SELECT " + columnNames + " FROM " + getFullTableName() + WHERE_PREFIX + aSearchCondition;
         if (bttTableLog.doDebug()) 
         {
           String aMessage = "retrieveRecords SQL statement : " + preparedString;
           bttTableLog.debug(aMessage);
         }   
        
        rs = stmt.executeQuery(preparedString);

        if (rs == null)
        {
          throw new DSEInternalErrorException("DSEException.critical","","ResultSet reference is null.");
        }

        vectorOfHashtable = allRowsToRecords(rs);

        rs.close();
        returnToStmtPool(stmt);
        
        if (autoConnect && autoCommit)
        {
           if (bttTableLog.doDebug()) 
           {
             String aMessage = "disconnecting...";
             bttTableLog.debug(aMessage);
           }
           disconnect();
        }

     return vectorOfHashtable ;
      }
    } // end try

    catch (SQLException e)
    {
      throw new DSESQLException("DSEException.critical","",
            e.getErrorCode(),e.getSQLState(),"SQLException while retrieving records from table " + getFullTableName() + ": " +e.getMessage());
    }
}


/**
 * Returns all records/rows that match aSearchCondition, selecting only the columns named in
 * aColumnsVector. The Records/rows are then unformatted into aContext using anOutputFormat.
 */
public void retrieveRecordsMatching(String aSearchCondition, Vector aColumnsVector,
                  Context aContext,HashtableIndexedCollectionFormat anOutputFormat) 
  throws DSEInternalErrorException, DSEInvalidRequestException, DSEInvalidArgumentException,
    DSESQLException, DSEException
{

   // Same selection as the Vector-returning column form, followed by unformat into aContext inside
   // the lock.
   if (bttTableLog.doDebug()) 
   {
      String aMessage = "retrieveRecords("+aSearchCondition+")";
      bttTableLog.debug(aMessage);
   }

   if (aSearchCondition == null)
   {
      throw new DSEInvalidRequestException("DSEException.critical","","aSearchCondition value is not valid: " + aSearchCondition);
   }

   if (aColumnsVector==null || aColumnsVector.isEmpty())
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","Invalid columns vector. At least one column should be specified");
   }

   if (aContext == null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","aContext reference is null.");
   }

   if (anOutputFormat == null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","anOutputFormat reference is null.");
   }

   if (!isConnected())
   {
      throw new DSEInvalidRequestException ("DSEException.critical","","There is no connection to the Database. Run the appropriate command or set the autoConnect attribute to true.");
   }

   Statement stmt = null;
   ResultSet rs = null;
   Hashtable dataHashtable = null;
   Vector vectorOfHashtable = null;

   try
   {
     synchronized(this)
      {
        stmt = getFromStmtPool();
        
        if (stmt == null)
        {
          throw new DSEInternalErrorException("DSEException.critical","","getDatabaseConnection().createStatement() return null");
        }

        String columnNames = "";
        String columnName = "";
        Enumeration columnsEnum = aColumnsVector.elements();
        while (columnsEnum.hasMoreElements())
        {
          columnName = (String)columnsEnum.nextElement();
          if (columnsEnum.hasMoreElements())
            columnNames = columnNames+columnName+", ";
          else
            columnNames = columnNames+columnName;
        }

         String preparedString = null;
         if (aSearchCondition.equals(""))
         {
            preparedString = "SELECT " + columnNames + " FROM " + getFullTableName();
         }
         else
         {
            preparedString = "SELECT " + columnNames + " FROM " + getFullTableName() + WHERE_PREFIX + aSearchCondition;
         }
         if (bttTableLog.doDebug()) 
         {
           String aMessage = "retrieveRecords SQL statement : " + preparedString;
           bttTableLog.debug(aMessage);
         }   
        
        rs = stmt.executeQuery(preparedString);

        if (rs == null)
        {
          throw new DSEInternalErrorException("DSEException.critical","","ResultSet reference is null.");
        }

        vectorOfHashtable = allRowsToRecords(rs);
    
        rs.close();
        returnToStmtPool(stmt);
        
        if (autoConnect && autoCommit)
        {
           if (bttTableLog.doDebug()) 
           {
             String aMessage = "disconnecting...";
             bttTableLog.debug(aMessage);
           }
           disconnect();
        }
        
      if (bttTableLog.doDebug()) 
      {
       String aMessage = "Unformatting " + vectorOfHashtable.size() + " records...";
       bttTableLog.debug(aMessage);
      }
        anOutputFormat.unformat(vectorOfHashtable,aContext);
        
      } // end synchronized

    } // end try
    catch (java.io.IOException e)
    {
      // An IOException raised while unformatting is reported as an internal error with the same
      // message.
      throw new DSEInternalErrorException("DSEException.critical","",e.getMessage());
    }
    catch (SQLException e)
    {
      throw new DSESQLException("DSEException.critical","",
            e.getErrorCode(),e.getSQLState(),"SQLException while retrieving records from table " + getFullTableName() + ": " +e.getMessage());
    }
}



/**
 * Returns all records/rows that match aSearchCondition, selecting only the columns named in
 * aColumnsVector. The records are then unformatted into aContext using anOutputFormat.
 */
public void retrieveRecordsMatching(String aSearchCondition, Vector aColumnsVector,
                  Context aContext,String anOutputFormatName) 
  throws DSEInternalErrorException, DSEInvalidRequestException, DSEInvalidArgumentException,
     DSESQLException, DSEException, java.io.IOException
{
   // aColumnsVector is not checked here. The delegate rejects a null or empty vector after the
   // format has been read.
   if (bttTableLog.doDebug()) 
   {
      String aMessage = "retrieveRecords("+aSearchCondition+ ")";
      bttTableLog.debug(aMessage);
   }
  
   if (aSearchCondition == null)
   {
      throw new DSEInvalidRequestException("DSEException.critical","","aSearchCondition value is not valid: " + aSearchCondition);
   }

   if (aContext == null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","aContext reference is null.");
   }

   if (anOutputFormatName == null || anOutputFormatName.equals(""))
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","anOutputFormatName reference is null or the argument size is 0");
   }

   
   HashtableIndexedCollectionFormat formatter = (HashtableIndexedCollectionFormat)FormatElement.readObject(anOutputFormatName);
   if (formatter==null)
   {
     throw new DSEInternalErrorException("DSEException.critical","","The formatter reference is null.");
   }

   retrieveRecordsMatching(aSearchCondition,aColumnsVector,aContext,formatter);
}




/**
 * Returns the statement into the pool. If the pool is full the statement get closed.
 */
private void returnToStmtPool(Statement stmt)
  throws SQLException
{
  // A null statement is ignored. A statement is kept while the pool holds fewer than stmtPoolSize
  // statements; for example, with size 32, the 33rd returned statement is closed instead.
  if(stmt == null) {
    return;
  }

  synchronized (this) {
    if (stmtPool.size() < stmtPoolSize) {
        stmtPool.add(stmt);
        return;
    }
  }
  stmt.close();
}


/**
 * Rolls back all changes to the database that took place since the last commit or rollback
 */
public void rollback() throws DSESQLException
{

   // Mirrors commit: it acts only in manual-commit mode, and a missing connection only logs a
   // warning.
   if (autoCommit == false)
   {
      try
      {
         if (databaseConnection==null)
         {
          if (bttTableLog.doWarn())
          {
             bttTableLog.warn("There is no connection to the Database to be rolled back");
          }
         }
        else
        {
          if (bttTableLog.doDebug())
          {
             String aMessage = "rollbacking...";
             bttTableLog.debug(aMessage);
          }
          databaseConnection.rollback();
        }
      } // end try

      catch (SQLException e)
      {
         throw new DSESQLException("DSEException.critical","",e.getErrorCode(),e.getSQLState(),
           "SQLException while rolling back Database changes for table " + getFullTableName() + ": " +e.getMessage());
      }
   }
   else
   {
      if (bttTableLog.doWarn())  
      {
         String aMessage = "Table Service is set with AUTOCOMMIT=TRUE. Rollback not executed.";
         bttTableLog.warn(aMessage);
      }
   }
}


/**
 * Converts the current row in aResultSet to a record (Hashtable object) and returns it. The 
 * field names of the hashtable are the attribute names defined in the colmn Table. 
 */
protected Hashtable rowToRecord(ResultSet aResultSet)
  throws DSEInvalidArgumentException,DSEInternalErrorException,DSESQLException
{
   
   // Converts only the row the cursor is on and does not move it, so the caller must position it
   // with next() first. NULL columns are left out, as in allRowsToRecords.
   Hashtable dataHashtable = new Hashtable();
         
   try
   {
    
      ResultSetMetaData rsmd = aResultSet.getMetaData();
      if (rsmd == null)
      {
         throw new DSEInternalErrorException ("DSEException.critical","","aResultSet.getMetaData() returned null.");
      }
      
      int columnsCount = rsmd.getColumnCount();
      String columnName = null;
      String dataFieldName = null;
      Object value = null;

      if (columnsCount == 0)
   {
         throw new DSEInternalErrorException ("DSEException.critical","","Invalid columns count: "+columnName);
      }

      for (int i=1; i<=columnsCount; i++)
      {
         columnName = rsmd.getColumnName(i);
         dataFieldName = (String)columnsTable.get(columnName);
         if (dataFieldName == null)
         {
            dataFieldName = columnName;
         }
         
         value = aResultSet.getObject(columnName);
                
         if (value != null)
         {
            dataHashtable.put(dataFieldName, value);
         }
      } //end for

  return dataHashtable;
    } // end try
    
   catch (SQLException e)
   {
      throw new DSESQLException("DSEException.critical","",e.getErrorCode(),e.getSQLState(),"SQLException while converting row to record: " +e.getMessage());
   }
}

/**
 * Binds values by position: IN parameters at 1..counterIn, INOUT right after them, then OUT. After
 * each loop, i and j equal counterIn and counterInOut, which is what makes the offsets work; for
 * example, counterIn=2 and counterInOut=1 put the first OUT value at position 4.
 */
private void  setAllParameters(CallableStatement stmt,
                                       StoredProcMetaData spmd,
                                       Hashtable dataHashtable) throws SQLException

{
  /* loop on IN parameters */
  int i;
  for (i = 0; i < spmd.counterIn; i++)
  {
     String paramName = spmd.parametersIn[i].getParamName();

     String dataFieldName = (String)columnsTable.get(paramName);
     if (dataFieldName == null)
     {
         dataFieldName = paramName;
     }

     // Names map through columnsTable the same way as table columns, so a procedure parameter can
     // read a renamed data field.
     Object aValue=dataHashtable.get(dataFieldName);

     if (aValue instanceof java.math.BigDecimal)
     {
       stmt.setBigDecimal(i+1,(java.math.BigDecimal)aValue);
     }
     else
     {
       stmt.setObject(i+1,aValue);
     }
  }

  /* loop on INOUT parameters */
  int j;
  for (j = 0; j < spmd.counterInOut; j++)
  {
     String paramName = spmd.parametersInOut[j].getParamName();

     String dataFieldName = (String)columnsTable.get(paramName);
     if (dataFieldName == null)
     {
          dataFieldName = paramName;
     }

     Object aValue=dataHashtable.get(dataFieldName);

     if (aValue instanceof java.math.BigDecimal)
     {
       // i equals counterIn here because the IN loop left it at its final value.
       stmt.setBigDecimal(i+j+1,(java.math.BigDecimal)aValue);
     }
     else
     {
       stmt.setObject(i+j+1,aValue);  
     }
  }

  /* loop on OUT parameters */
  for (int k = 0; k < spmd.counterOut; k++)
  {
     String paramName = spmd.parametersOut[k].getParamName();

     String dataFieldName = (String)columnsTable.get(paramName);
     if (dataFieldName == null)
     {
         dataFieldName = paramName;
     }

     Object aValue=dataHashtable.get(dataFieldName);

     if (aValue instanceof java.math.BigDecimal)
     {
       // OUT positions are also bound with any matching data value, at the same positions that
       // registerOutputParameters registered.
       stmt.setBigDecimal(i+j+k+1,(java.math.BigDecimal)aValue);
     }
     else
     {
       stmt.setObject(i+j+k+1,aValue);
     }
    
  }
}


/**
 * Specifies the autoConnect of the database connection before use and lets the 

 * operation automatically perform the database connection.
 */
public void setAutoConnect(boolean aAutoConnect)
{

   autoConnect = aAutoConnect;
}

/*
* Sets the Database catalog name of the RDBMS that is used by the JDBC Driver.
*/
public void setCatalogName(String aCatalogName)
{
  catalog = aCatalogName;
}


/**
 * Sets the columnsTable Hashtable.
 */
protected void setColumnsTable(Hashtable aColumnsTable)
{

   // Replaces the whole mapping. A null mapping makes the data operations reject their calls with
   // an error.
   columnsTable = aColumnsTable;
}


public void setInUse(boolean aInUse)
{
  inUse = aInUse;
}

/** Pool identity of this instance, given by the pool. */
public String getUID()
{
  return uid;
}

public void setUID(String aUid)
{
  uid = aUid;
}

/** Time the pool last granted this instance. */
public String getGrantTime()
{
  return grantTime;
}

public void setGrantTime(String aGrantTime)
{
  grantTime = aGrantTime;
}



/**
 * Sets the fully qualified class name of the JDBC driver for the database server.
 */
public void setJDBCDriver(String newJDBCDriver)
{
   // The connection properties are rebuilt immediately so a later connect uses the new driver
   // name.
   JDBCDriver = newJDBCDriver;
   buildConnectionProperties();
}



public void setPrimaryKeys(boolean newPrimaryKeys)
{
  primaryKeys = newPrimaryKeys;
}


/**
 * Sets the Database schema name associated with this Table Service

 */
public void setSchemaName(String aSchemaName)
{
  // Clearing the cached SQL strings forces the next insert or update to rebuild them for the new
  // qualified name. addRecord(Hashtable) then prepares a new add statement.
  schema = aSchemaName;
  addString = null;
  updateString = null;
}



/**
 * Sets the tableRow field representing the Database table name associated with this Table Service
 */
public void setTableName(String aTableName)
{
  // Same reset as setSchemaName, since the full table name appears in both cached strings.
  tableName = aTableName;
  addString = null;
  updateString = null;
}


/**
 * Sets whether the service is configured to wait for a connection to 
 * be available if the maxConnections limit has been reached, if set to true the service will 
 * wait until a connection is available; otherwise, the service will fail if the 
 * maxConnections limit has been reached.
 */
public void setWaitRetry (boolean newWaitRetry)
{
   // The properties are rebuilt so the connection manager sees the new waiting behaviour on the
   // next connect.
   waitRetry = newWaitRetry;
   buildConnectionProperties();
}


/**
 * Defines the " (fieldName1, fieldName2, etc) VALUES ( ?, ?, etc )" part of the insert string.

 */
private String tableRowInsertDefinition()
  throws DSEInvalidRequestException , DSEInvalidArgumentException, DSEInternalErrorException,
  DSESQLException, DSEException
{

   // For columns ID, NAME and CITY, the loop adds "ID, " and "NAME, " and the last column is added
   // without a comma, giving " (ID, NAME, CITY) VALUES ( ?, ?, ? )".
   if (bttTableLog.doDebug()) 
   {
      String aMessage = "tableRowInsertDefinition()";
      bttTableLog.debug(aMessage);
   }

   String columnList    = " (";
   String valueList = ") VALUES ( ";

   DatabaseResultSetMetaData rsmd = getMetaData(getFullTableName());
   if(rsmd == null) 
   {
    throw new DSEInternalErrorException ("DSEException.critical","","getMetaData(tableName) for Table "+getFullTableName()+" returned  null.");
   }
   int columnCount = rsmd.getColumnCount();

   if (columnCount > 0)
   {
     for (int i=1; i<columnCount; i++)
     {
      columnList = columnList +rsmd.getColumnName(i) + ", ";
      valueList  = valueList +  "?, ";
    }

      String aFormatedString = columnList +rsmd.getColumnName(columnCount)+ valueList + "? )";
    if (bttTableLog.doDebug()) 
    {
      String aMessage = "aFormatedString : " + aFormatedString;
       bttTableLog.debug(aMessage);
    }   
    return aFormatedString;
   }
   else
   {
      // Zero columns is treated as an internal error. The message uses the bare table name.
      throw new DSEInternalErrorException ("DSEException.critical","","Number of columns count for Table " +tableName+" is 0.");

   }
}

/**
 * For [NAME, CITY] this gives " (NAME, CITY) VALUES ( ?, ? )". The loop stops one short so the
 * last name and the last placeholder carry no comma, which is why the vector must not be empty.
 */
private String tableRowInsertDefinition(Vector aColumnsVector)
  throws DSEInvalidRequestException , DSEInvalidArgumentException, DSEInternalErrorException,
  DSESQLException, DSEException
{

   if (bttTableLog.doDebug()) 
   {
      String aMessage = "tableRowInsertDefinition(" + aColumnsVector +")";
      bttTableLog.debug(aMessage);
   }

   String columnList    = " (";
   String valueList = ") VALUES ( ";

   for (int i=0; i<aColumnsVector.size() -1; i++)
   {
      columnList = columnList + (String)aColumnsVector.elementAt(i)+ ", ";
      valueList  = valueList + "?, ";
   }
   
  
   String aFormatedString = columnList +(String)aColumnsVector.elementAt(aColumnsVector.size() -1)+ valueList + "? )";

    if (bttTableLog.doDebug()) 
    {
      String aMessage = "aFormatedString : " + aFormatedString;
       bttTableLog.debug(aMessage);
    }
   
    return aFormatedString;
   
}



/**
 * Defines the " SET column = ?, ..." part of the update string.
 */
private String tableRowUpdateDefinition()
  throws DSEInvalidRequestException , DSEInvalidArgumentException, DSEInternalErrorException,
  DSESQLException, DSEException
{

   // Builds the SET clause for every non-key column. Each column except the last is added with a
   // trailing ", ", and the last one is handled separately.
   if (bttTableLog.doDebug()) 
   {
      String aMessage = "tableRowUpdateDefinition()";
      bttTableLog.debug(aMessage);
   }

   String formatedString = " SET ";

   try
   {
      DatabaseResultSetMetaData rsmd = getMetaData (getFullTableName());

         if (rsmd == null)
      {
         throw new DSEInternalErrorException ("DSEException.critical","","getMetaData(tableName) for Table "+getFullTableName()+" returned null.");
      }

      int columnCount = rsmd.getColumnCount();

         if (columnCount > 0)
      {
            String columnName = null;
            
            Vector primaryKeys = new Vector();
            if (isPrimaryKeys())
            {
            if (!primaryKeysHashtable.containsKey (getFullTableName()))
            {
              java.sql.ResultSet primaryKeyResultSet = metaData.getPrimaryKeys 
                  (getCatalogName(),getSchemaName(),getTableName());
              while (primaryKeyResultSet.next())
              {
                  primaryKeys.addElement(primaryKeyResultSet.getString("COLUMN_NAME"));
              } // end while
              primaryKeysHashtable.put(getFullTableName(),primaryKeys);
            } // end if
            else 
            {
              primaryKeys = (Vector) primaryKeysHashtable.get(getFullTableName());
            }
            }

           if (bttTableLog.doDebug()) 
            {
             String aMessage = "primaryKeysHashtable : " +primaryKeysHashtable +",primaryKeys : " +primaryKeys;
            bttTableLog.debug(aMessage);
      }
      // i is declared outside the loop so that afterwards it equals columnCount and can be used
      // for the last column.
      int i=1;
      for ( ; i<columnCount; i++)
       {
         
         columnName = rsmd.getColumnName(i);
               if (isPrimaryKeys() && primaryKeys.contains(columnName))
               {
              continue;
               }
         formatedString = formatedString +columnName+ " = ?, ";
       }
         columnName = rsmd.getColumnName(i);
               // When the last column is a key, the trailing ", " left by the loop is cut off. For
               // example, columns NAME, CITY, ID with key ID give " SET NAME = ?, CITY = ?".
               if (isPrimaryKeys() && primaryKeys.contains(columnName))
               {
           int index = formatedString.length() -2;
           formatedString = formatedString.substring(0,index);
         }
         else
         {
           formatedString = formatedString +columnName+ " = ?";
         }
         if (bttTableLog.doDebug()) 
         {
           String aMessage = "formatedString : " + formatedString;
         bttTableLog.debug(aMessage);
         }

         return formatedString;

      }
      else
      {
         throw new DSEInternalErrorException ("DSEException.critical","","Number of columns for Table "+tableName+" is 0.");
      }
   }
   catch (SQLException e)
   {
      throw new DSESQLException("DSEException.critical","",e.getErrorCode(),e.getSQLState(),"SQLException while converting record to row: " +e.getMessage());
   }

 
}


/**
 * Terminates this data base service. Commits and disconnects from the database.
 */  

public void terminate()
  throws DSEException
{
   // Commits and disconnects only when a connection exists. commit itself acts only when
   // autoCommit is off.
   super.terminate();
   if (databaseConnection != null)
   {
      commit();
      disconnect();
   }

}


/**
 * Creates a collection of strings representing this table database service in the format of  
 * the
 * TagFormat object.<br>
 */
public Vector toStrings()
{
  // Writes the configuration back as tag lines in the format initializeFrom reads. autoCommit,
  // primaryKeys, autoConnect and waitRetry are written only when true, matching initializeFrom's
  // reading of an absent attribute as false. Each columnsTable entry becomes a column sub tag with
  // id and dataName.
  Vector lines = new Vector();

  String line = "<" + getTagName() + " ";

  line = JavaExtensions.addAttribute(line, "id", getName());
  if (autoCommit)
  {
    line = JavaExtensions.addAttribute(line, "autoCommit", "true");
  }

  line = JavaExtensions.addAttribute(line, "catalog", getCatalogName());

  line = JavaExtensions.addAttribute(line, "schema", getSchemaName());

  line = JavaExtensions.addAttribute(line, "table", getTableName());

  if (primaryKeys)
  {
    line = JavaExtensions.addAttribute(line, "primaryKeys", "true");
  }

  if (autoConnect)
  {
    line = JavaExtensions.addAttribute(line, "autoConnect", "true");
  }
  line = JavaExtensions.addAttribute (line, "databaseURL", getDatabaseURL());
  line = JavaExtensions.addAttribute (line, "user", getUser());
  line = JavaExtensions.addAttribute (line, "password", getPassword());
  line = JavaExtensions.addAttribute (line, "poolName", getPoolName());
  line = JavaExtensions.addAttribute (line, "JDBCDriver", getJDBCDriver());
  
  if (waitRetry)
  {
    line = JavaExtensions.addAttribute (line, "waitRetry", "true");
  }

  line = JavaExtensions.addAttribute (line, "dataSourceName", getDataSourceName()); 
  line = JavaExtensions.addAttribute (line, "sharedConnection", getSharedConnection());

  line = line + ">";

  lines.addElement(line);

  // create the output array from the columnsTable hashtable

  String element = null;
  String key = null;
  Enumeration keys = getColumnsTable().keys();

  while (keys.hasMoreElements() )
  {
     key  = (String) keys.nextElement();
     element = "<column ";
     element = JavaExtensions.addAttribute (element, "id", key);
     element = JavaExtensions.addAttribute (element, "dataName", 
                                            (String)getColumnsTable().get(key));
     element = element + "/>";
     lines.addElement(element);
  }

  lines.addElement("</" + getTagName() + " >");
  lines.tabulate();

  return lines;
}



/**
 * Updates a database record/row which match aSearchCondition using the contents of aDataHashtable.
 */
public int updateRecordsMatching(String aSearchCondition, Context aContext, 
                                 HashtableFormat aHashtableFormat) 
  throws DSEInvalidRequestException, DSEInvalidArgumentException, DSESQLException, DSEException
{
   // Formats aContext and delegates to updateRecordsMatching(String, Hashtable). The
   // empty-condition check keeps this path from issuing an unconditional update.
   if (aSearchCondition == null || aSearchCondition.equals(""))
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","aSearchCondition is either null or size is 0.");
   }

   if (aContext==null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","aContext reference is null.");
   }
  
  if ( aHashtableFormat == null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","aHashtableFormat reference is null.");
   }
   
   // A null result from format is reported as an internal error before the delegate is reached.
   Hashtable dataHashtable = aHashtableFormat.format(aContext);
  
   if (dataHashtable==null)
   {
      throw new DSEInternalErrorException("DSEException.critical","","The data hashtable reference is null.");
   }   
   
   return updateRecordsMatching(aSearchCondition,dataHashtable);
}



/**
 * Updates a database record which match aSearchCondition using the contents of aDataHashtable.
 * Only the columns in aColumnsVector will be updated.
 */
public int updateRecordsMatching(String aSearchCondition, Context aContext, 
                 HashtableFormat aHashtableFormat, Vector aColumnsVector) 
  throws DSEInvalidRequestException, DSEInvalidArgumentException, DSESQLException, DSEException
{
   if (aSearchCondition == null || aSearchCondition.equals(""))
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","aSearchCondition is either null or size is 0.");
   }

   if (aContext==null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","aContext reference is null.");
   }
   
   if (aHashtableFormat == null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","aHashtableFormat reference is null.");
   }
   
   
    // The column vector is passed through unchecked. The delegate rejects a null or empty vector.
    Hashtable dataHashtable = aHashtableFormat.format(aContext);
  if (dataHashtable==null)
   {
      throw new DSEInternalErrorException("DSEException.critical","","The data hashtable reference is null.");
   }   
   
      return updateRecordsMatching(aSearchCondition,dataHashtable,aColumnsVector);  
}



public int updateRecordsMatching(String aSearchCondition, 
                  Context aContext, 
                  String aFormatName) 
  throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException, 
     DSESQLException, DSEInvalidClassException, DSEException, java.io.IOException
{

  // Reads the format by name before formatting. A definition that is not a HashtableFormat fails
  // on the cast.
  if (aSearchCondition == null || aSearchCondition.equals(""))
  {
    throw new DSEInvalidArgumentException("DSEException.critical","","aSearchCondition is either null or size is 0.");
  }

  if (aContext==null)
  {
    throw new DSEInvalidArgumentException("DSEException.critical","","aContext reference is null.");
  }

  if (aFormatName==null || aFormatName.equals(""))
  {
    throw new DSEInvalidArgumentException("DSEException.critical","","aFormatName reference is null or the argument size is 0");
  }

   HashtableFormat formatter = (HashtableFormat)FormatElement.readObject(aFormatName);
  if (formatter==null)
    {
    throw new DSEInternalErrorException("DSEException.critical","","The formatter reference is null.");
  }

   Hashtable dataHashtable = formatter.format(aContext);
  if (dataHashtable==null)
    {
    throw new DSEInternalErrorException("DSEException.critical","","The data hashtable reference is null.");
  }
    
  return updateRecordsMatching(aSearchCondition,dataHashtable);
}


public int updateRecordsMatching(String aSearchCondition, 
                 Context aContext, 
                 String aFormatName,
                 Vector aColumnsVector) 
  throws DSEInvalidArgumentException, DSEInternalErrorException,
     DSEInvalidRequestException, DSESQLException, DSEInvalidClassException, DSEException,
     java.io.IOException
{

  if (aSearchCondition == null || aSearchCondition.equals(""))
  {
    throw new DSEInvalidArgumentException("DSEException.critical","","aSearchCondition is either null or size is 0.");
  }

  if (aContext==null)
  {
    throw new DSEInvalidArgumentException("DSEException.critical","","aContext reference is null.");
  }
  
  if (aFormatName==null || aFormatName.equals(""))
  {
    throw new DSEInvalidArgumentException("DSEException.critical","","aFormatName reference is null or the argument size is 0");
  }

   // Unlike the sibling forms, this one checks the connection before reading the format, so a
   // missing connection is reported first.
   if (!isConnected())
   {
      throw new DSEInvalidRequestException ("DSEException.critical","","There is no connection to the database. Run the appropriate command or set the autoConnect attribute to true.");
   }

   HashtableFormat formatter = (HashtableFormat)FormatElement.readObject(aFormatName);
  if (formatter==null)
  {
    throw new DSEInternalErrorException("DSEException.critical","","The formatter reference is null.");
  }
    Hashtable dataHashtable = formatter.format(aContext);
    
  if (dataHashtable==null)
   {
      throw new DSEInternalErrorException("DSEException.critical","","The data hashtable reference is null.");
    }
    return updateRecordsMatching(aSearchCondition,dataHashtable,aColumnsVector);        
}

/**
 * Updates a database record(s), which match search condition represented by aSearchCondition 
 * using the contents of aDataHashtable.
 */ 

public int updateRecordsMatching (String aSearchCondition, Hashtable aDataHashtable) 
  throws DSEInvalidRequestException, DSEInternalErrorException, DSEInvalidArgumentException,
     DSESQLException, DSEException
{

   // Updates every non-key column of the matching rows from aDataHashtable and returns the
   // driver's update count. The cached update string is combined with the condition and prepared
   // again on each call.
   if (bttTableLog.doDebug()) 
   {
      bttTableLog.entry();
      String aMessage = "updateRecords("+aSearchCondition+", Hashtable)";
      bttTableLog.debug(aMessage);
   }

   if (aSearchCondition == null || aSearchCondition.equals(""))
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","aSearchCondition is either null or its size is 0.");
   }
   
   if (aDataHashtable == null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","The data hashtable reference is null.");
   }
   
   if (columnsTable == null)
   {
      throw new DSEInternalErrorException("DSEException.critical","","The columns hashtable reference is null.");
   }

   if (!isConnected())
   {
      throw new DSEInvalidRequestException ("DSEException.critical","","There is no connection to the Database. Run the appropriate command or set the autoConnect attribute to true.");
   }      

   synchronized(this)
   {
   
      int nbrUpdates = -1;
    // The pairs follow the same key filter and column order as the update string, so each value
    // lands on its own SET placeholder.
    Vector values = recordToRowForUpdate(aDataHashtable);

      DatabaseResultSetMetaData rsmd = getMetaData(getFullTableName());
    PreparedStatement pstmt;
      try
    {
    // The update string is built once and reused. setSchemaName and setTableName reset it.
    if (updateString == null)
      {
        buildUpdateString();
      }

      // The condition is appended directly after the trailing " WHERE " of the cached string,
      // without any escaping.
      pstmt = databaseConnection.prepareStatement(getUpdateString() + aSearchCondition);
   
          // fill in the parameters
         Enumeration valuesEnum = values.elements();
         int paramIndex = 1;
      Vector aElement = null;
      
          while (valuesEnum.hasMoreElements())
         {
        aElement = (Vector)valuesEnum.nextElement();

        Object aValue=aElement.elementAt(0);
       
        if (aValue == null)
        {
          // get the column type and set the parameter as null      
          pstmt.setNull(paramIndex,((java.lang.Integer)aElement.elementAt(1)).intValue());
        }
        else if (aValue instanceof java.math.BigDecimal)
             {
               pstmt.setBigDecimal(paramIndex,(java.math.BigDecimal)aValue);
             }
             else
             {
               pstmt.setObject(paramIndex,aValue);
             }
        paramIndex++;
      }// end while

      // Update the record
      nbrUpdates = pstmt.executeUpdate();
    // The statement is closed after every successful update, because its text depends on the
    // condition.
    pstmt.close();
      
      if (autoCommit)
      {
        if (bttTableLog.doDebug())
        {
          String aMessage = "Commiting all Database changes...";
          bttTableLog.debug(aMessage);
        }

        if (autoConnect)
        {
           if (bttTableLog.doDebug())  
           {
         String aMessage = "disconnecting...";
         bttTableLog.debug(aMessage);
           }

          disconnect();
        }
      }
   
      if (bttTableLog.doDebug()) 
      {
         bttTableLog.exit();
      }
      
    } // end try

    catch (SQLException e)
    {
      throw new DSESQLException("DSEException.critical","",e.getErrorCode(),e.getSQLState(),
                              "SQLException while updating records in Database table " + getFullTableName() + ": " +e.getMessage());
    }
  return nbrUpdates;
  }
}   


/**
 * Updates a database record(s), which match search condition represented by aSearchCondition 
 * using the contents of aDataHashtable. Only the columns in aColumnsVector are updated.
 */ 

public int updateRecordsMatching (String aSearchCondition, Hashtable aDataHashtable, Vector aColumnsVector) 
  throws DSEInvalidArgumentException, DSEInternalErrorException,
     DSEInvalidRequestException, DSESQLException, DSEException
{

   
   // Updates only the requested non-key columns that exist in the table. The SET clause is built
   // here from the ordered column list instead of the cached update string.
   if (bttTableLog.doDebug()) 
   {
      bttTableLog.entry();
      String aMessage = "aSearchCondition : " + aSearchCondition + ", Hashtable, aColumnVector";
      bttTableLog.debug(aMessage);
   }

   if (aSearchCondition == null || aSearchCondition.equals(""))
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","aSearchCondition is either null or its size is 0.");
   }
   
   if (aDataHashtable == null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","The data hashtable reference is null.");
   }
   
   if (aColumnsVector==null || aColumnsVector.isEmpty())
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","Invalid columns vector. At least one column should be specified");
   }
   
   if (aColumnsVector==null)
   {
      throw new DSEInvalidArgumentException("DSEException.critical","","The columns vector reference is null.");
   }
   
   if (columnsTable == null)
   {
      throw new DSEInternalErrorException("DSEException.critical","","The columns hashtable reference is null.");
   }
   
   if (!isConnected())
   {
      throw new DSEInvalidRequestException ("DSEException.critical","","There is no connection to the Database. Run the appropriate command or set the autoConnect attribute to true.");
   }      
   
   synchronized(this)
   {

      int nbrUpdates = -1;

      DatabaseResultSetMetaData rsmd = getMetaData(getFullTableName());
      
      
      // Holds the requested names reordered to table order with keys removed. Both the SET clause
      // and the value pairs follow it.
      Vector aColumnsVectorOrdered = new Vector();

      if (rsmd == null)
      {
         throw new DSEInternalErrorException("DSEException.critical","","getMetaData() returned null.");
      }
        
      try
      {
         String columnNameTable = null;
         int columnsCountTable = rsmd.getColumnCount();
         Enumeration columnsEnum = null;
         String aColumn = null;

         if (columnsCountTable == 0)
         {
            throw new DSEInternalErrorException("DSEException.critical","","Invalid number of columns: "+columnsCountTable);
         }

        Vector primaryKeys = new Vector();
        if (isPrimaryKeys())
        {
        if (!primaryKeysHashtable.containsKey (getFullTableName()))
        {
          java.sql.ResultSet primaryKeyResultSet = metaData.getPrimaryKeys
              (getCatalogName(),getSchemaName(),getTableName());
          while (primaryKeyResultSet.next())
          {
              primaryKeys.addElement(primaryKeyResultSet.getString("COLUMN_NAME"));
          } // end while
          primaryKeysHashtable.put(getFullTableName(),primaryKeys);
        } // end if
        else
        {
          primaryKeys = (Vector) primaryKeysHashtable.get(getFullTableName());
        }
        }

         if (bttTableLog.doDebug()) 
         {
           String aMessage = "primaryKeysHashtable : " +primaryKeysHashtable + ",primaryKeys : " +primaryKeys;
           bttTableLog.debug(aMessage);
         }
         // keep the requested non-key columns in table column order
         for (int i=1; i<= columnsCountTable; i++)
         {
            // Same ordering loop as the column-list insert. For example, a request for [CITY, ID,
            // NAME] on a table ID, NAME, CITY with key ID gives [NAME, CITY].
            columnsEnum = aColumnsVector.elements();
            columnNameTable = rsmd.getColumnName(i);
            
            while (columnsEnum.hasMoreElements())
            {
               aColumn = (String)columnsEnum.nextElement();     
               
               if ((isPrimaryKeys() && primaryKeys.contains(columnNameTable)) ||
                 !aColumn.equals(columnNameTable))
                 continue;
               aColumnsVectorOrdered.addElement(aColumn);
            }  // end while
             
         } //end for
      }      
      catch (SQLException e)
      {
         throw new DSESQLException ("DSEException.critical","",e.getErrorCode(),e.getSQLState(),
               "SQLException while updating records in Database table " + getFullTableName() + ": " +e.getMessage());
      } // end catch


      // The value pairs are generated in the same order as aColumnsVectorOrdered, which keeps them
      // aligned with the SET placeholders built below.
      Vector values = recordToRowForUpdate(aDataHashtable,aColumnsVectorOrdered);

      // For [NAME, CITY] this gives " SET NAME = ?, CITY = ?". A comma is added only when another
      // name follows.
      String formattedString = " SET ";
      String columnName = null;
      Enumeration columnsEnumOrdered = aColumnsVectorOrdered.elements();
      while (columnsEnumOrdered.hasMoreElements())
      {
         columnName = (String)columnsEnumOrdered.nextElement();
         if (columnsEnumOrdered.hasMoreElements())
            formattedString = formattedString+columnName+ " = ?, ";
         else
            formattedString = formattedString+columnName+ " = ?";
      }
      
      PreparedStatement pstmt = null;
      try
      {
        
      
         // For table S.T this gives "UPDATE S.T SET NAME = ?, CITY = ? WHERE <condition>", with
         // the condition inserted verbatim.
         String preparedString = "UPDATE " + getFullTableName() + formattedString + WHERE_PREFIX + aSearchCondition;
       if (bttTableLog.doDebug()) 
       {
      String aMessage = "updateRecords SQL statement : " + preparedString;
      bttTableLog.debug(aMessage);
        }
         
        pstmt = databaseConnection.prepareStatement(preparedString);
      
         // fill in the parameters
         Enumeration valuesEnum = values.elements();
         int paramIndex = 1;
      Vector aElement = null;
      while (valuesEnum.hasMoreElements())
         {
        aElement = (Vector)valuesEnum.nextElement();

        Object aValue=aElement.elementAt(0);
       
        if (aValue == null)
        {
        // get the column type and set the parameter as null              
        pstmt.setNull(paramIndex,((java.lang.Integer)aElement.elementAt(1)).intValue());
        }
        else if (aValue instanceof java.math.BigDecimal)
             {
               pstmt.setBigDecimal(paramIndex,(java.math.BigDecimal)aValue);
             }
             else
             {
               pstmt.setObject(paramIndex,aValue);
             }
         paramIndex++;
      }// end while
      
        // The count is the number of rows the driver reports as updated, and it is returned once
        // the lock is released.
        nbrUpdates = pstmt.executeUpdate();
       pstmt.close();
         
         // As in the column-list insert, only the combined autoCommit and autoConnect case
         // disconnects here.
         if (autoCommit && autoConnect)
         {
           if (bttTableLog.doDebug()) 
         {
           String aMessage = "disconnecting...";
           bttTableLog.debug(aMessage);
         }
           
           disconnect();
         }

       if (bttTableLog.doDebug()) 
       {
          bttTableLog.exit();
       }
       
       } // end try
 
      catch (SQLException e)
      {
         throw new DSESQLException ("DSEException.critical","",e.getErrorCode(),e.getSQLState(),
               "SQLException while updating records in Database table " + getFullTableName() + ": " +e.getMessage());
      } // end catch

     return nbrUpdates; 
    }
}

}
