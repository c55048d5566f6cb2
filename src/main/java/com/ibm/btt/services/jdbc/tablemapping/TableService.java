package com.ibm.btt.services.jdbc.tablemapping;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInternalErrorException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidClassException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.Vector;
import com.ibm.btt.formatter.client.FormatElement;
import com.ibm.btt.services.jdbc.DSESQLException;
import com.ibm.btt.services.jdbc.DatabaseConnect;

import java.io.IOException;

/**
 * Service giving record level access to a single database table.
 */
public interface TableService extends DatabaseConnect {

	/**
	 * Inserts a row in the database table based on a key/value pairs in the hash table. Any column not given 
	 * a value will be assigned the default value of the column, or null if no default value exists. <p>
	 * 
	 * NOTE: To specify a null value for a column, add a key/value pair to the hashtable with the desired
	 *       column name and a value of null.
	 *
	 * @param values hashtable of key/value pairs (ie. column name / value)
	 *
     * @throws DSEInvalidRequestException
     * @throws DSEInvalidArgumentException
 	 * @throws DSEInternalErrorException
     * @throws DSESQLException
     * @throws DSEException
	 */
	public void addRecord(Hashtable values)	throws DSEInvalidRequestException, DSEInvalidArgumentException, DSEInternalErrorException, DSESQLException, DSEException;

	/**
	 * Inserts a row in the database table based on a key/value pairs in the hash table for the specified fields. 
	 * Any column not given a value will be assigned the default value of the column, or null if no default value 
	 * exists. <p>
	 * 
	 * @param values hashtable of key/value pairs (ie. column name / value)
	 * @param fields vector of fields to be inserted.  Null to insert all fields
	 *
     * @throws DSEInvalidRequestException
     * @throws DSEInvalidArgumentException
 	 * @throws DSEInternalErrorException
     * @throws DSESQLException
     * @throws DSEException
	 */
	public void addRecord(Hashtable values, Vector fields)  throws DSEInvalidArgumentException, DSEInternalErrorException, DSEInvalidRequestException, DSESQLException, DSEException;

	/**
	 * Inserts a row in the database table based on the populated FormatElement.  All null fields in the FormatElement
	 * will be assigned the default column value or null if no default value exists. <p>
	 * 
	 * NOTE: To specify a null value for a column, the value must be set in the FormatElement type.
	 *
	 * @param element   the FormatElement to insert into the table
	 */
	public void addRecord(Context context, FormatElement element)
		throws
			DSEInvalidArgumentException,
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSESQLException,
			DSEException,
			DSEInvalidClassException;
			
	/**
	 * Inserts a row in the database table for the specified fields based on the populated FormatElement.  All fields
	 * in the vector list must have columns in the table and no duplicate in the list.
	 * All null fields in the FormatElement for the selected columns will be assigned the default column value or null if no default value exists. <p>
	 * 
	 * NOTE: To specify a null value for a column, the value must be set in the FormatElement type.
	 *
	 * @param element the FormatElement to insert into the table
	 * @param fields the list of fields that needs to be inserted.  Null to insert all fields
	 */
	public void addRecord(Context context, FormatElement element, Vector fields)
		throws
			DSEInvalidArgumentException,
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSESQLException,
			DSEException,
			DSEInvalidClassException;

	/**
	 * Inserts a row in the database table based on the information in the FormatElement represented in the given XML <p>
	 * 
	 * NOTE: To specify a null value for a column, set the field to be null in the FormatElement type.
	 *
	 * @param data the Xml data to insert into the table
	 */
	public void addRecord(Context context, String data)
		throws
			DSEInvalidArgumentException,
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSESQLException,
			DSEException,
			DSEInvalidClassException,
			IOException;

	/**
	 * Inserts a row in the database table based on the information in the FormatElement represented in the given XML <p>
	 * 
	 * NOTE: To specify a null value for a column, set the field to be null in the FormatElement type.
	 *
	 * @param data the Xml data to insert into the table
	 * @param fields the list of fields that needs to be inserted.  Null to insert all fields
	 */
	public void addRecord(Context context, String data, Vector fields)
		throws
			DSEInvalidArgumentException,
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSESQLException,
			DSEException,
			DSEInvalidClassException,
			IOException;

	/**
	 * commit the data in the current connection to the server
	 */
	public void commit() throws DSESQLException;

	/**
	 * Deletes the records in the table matching the condition.
	 *
     * @throws DSEInvalidRequestException
     * @throws DSEInvalidArgumentException
 	 * @throws DSEInternalErrorException
     * @throws DSESQLException
     * @throws DSEException
	 */
	public void deleteRecordsMatching(String condition) throws DSEInvalidArgumentException, DSEInvalidRequestException, DSEInternalErrorException, DSESQLException, DSEException;

	/**
	 * Executes a procedure call in the database based on the hashtable of supplied properties
	 *
	 * @param stringParameters parameters to be added to hashtable
	 * 					key is used for column, value is used for value
	 *
     * @throws DSEInvalidRequestException
 	 * @throws DSEInternalErrorException
     * @throws DSESQLException
     * @throws DSEException
	 */
	public void executeProcedure(
		String procedureToExecute,
		Hashtable stringParameters)
		throws DSESQLException, DSEInvalidRequestException, DSEInternalErrorException, DSEException;

	/**
	 * Executes a procedure call in the database based on the hashtable of supplied properties
	 *
	 * @param procedureToExecute procedure that needs to be called
	 * @param stringParameters parameters to be added to hashtable
	 *              key is used for column, value is used for value
	 * @param element the FormatElement type to populate with the returned values
	 *
     * @throws DSEInvalidRequestException
     * @throws DSEInvalidArgumentException
 	 * @throws DSEInternalErrorException
     * @throws DSESQLException
     * @throws DSEException
	 */
	public void executeProcedure(
		String procedureToExecute,
		Context context,
		Hashtable stringParameters,
		FormatElement element)
		throws
			DSEInvalidArgumentException,
			DSEInvalidRequestException,
			DSEInternalErrorException,
			DSESQLException,
			DSEInvalidRequestException,
			DSEException;

	/**
	 * Executes a procedure call in the database based on the hashtable of supplied properties
	 *
	 * @param procedureToExecute procedure that needs to be called
	 * @param stringParameters parameters to be added to hashtable
	 *              key is used for column, value is used for value
	 * @param xmlData xml representation of the FormatElement type to populate with the returned values
	 *
     * @throws DSEInvalidRequestException
     * @throws DSEInvalidArgumentException
 	 * @throws DSEInternalErrorException
     * @throws DSESQLException
     * @throws DSEException
	 */
	public void executeProcedure(
		String procedureToExecute,
		Context context,
		Hashtable stringParameters,
		String xmlData)
		throws
			DSEInternalErrorException,
			DSESQLException,
			DSEInvalidArgumentException,
			DSEInvalidRequestException,
			DSEException,
			IOException;

	/**
	 * Executes a procedure call in the database based on the supplied FormatElement
	 *
	 * @param procedureToExecute procedure that needs to be called
	 * @param element the FormatElement type holding the procedure's values
	 *
     * @throws DSEInvalidRequestException
     * @throws DSEInvalidArgumentException
 	 * @throws DSEInternalErrorException
     * @throws DSESQLException
     * @throws DSEException
	 */
	public void executeProcedure(
		String procedureToExecute,
		Context context,
		FormatElement element)
		throws
			DSEInternalErrorException,
			DSESQLException,
			DSEInvalidArgumentException,
			DSEException,
			DSEInvalidRequestException;

	/**
	 * Executes a procedure call in the database based on the supplied input FormatElement
	 *
	 * @param procedureToExecute procedure that needs to be called
	 * @param inputData the FormatElement type holding the input values
	 * @param outputElement the FormatElement type to populate with the returned values
	 *
     * @throws DSEInvalidRequestException
     * @throws DSEInvalidArgumentException
 	 * @throws DSEInternalErrorException
     * @throws DSESQLException
     * @throws DSEException
	 */
	public void executeProcedure(
		String procedureToExecute,
		Context context,
		FormatElement inputData,
		FormatElement outputElement)
		throws
			DSEInvalidArgumentException,
			DSEInternalErrorException,
			DSESQLException,
			DSEInvalidRequestException,
			DSEException;

	/**
	 * Executes a procedure call in the database based on the supplied input FormatElement
	 *
	 * @param procedureToExecute procedure that needs to be called
	 * @param inputData the FormatElement type holding the input values
	 * @param outputXML xml representation of the FormatElement type to populate with the returned values
	 *
     * @throws DSEInvalidRequestException
     * @throws DSEInvalidArgumentException
 	 * @throws DSEInternalErrorException
     * @throws DSESQLException
     * @throws DSEException
	 */
	public void executeProcedure(
		String procedureToExecute,
		Context context,
		FormatElement inputData,
		String outputXML)
		throws
			DSEInvalidArgumentException,
			DSEInternalErrorException,
			DSESQLException,
			DSEInvalidRequestException,
			DSEException,
			IOException;

	/**
	 * Executes a procedure call in the database based on the supplied input XML
	 *
	 * @param procedureToExecute procedure that needs to be called
	 * @param inputXML xml representation of the FormatElement type holding the input values
	 * @param outputXML xml representation of the FormatElement type to populate with the returned values
	 *
     * @throws DSEInvalidRequestException
     * @throws DSEInvalidArgumentException
 	 * @throws DSEInternalErrorException
     * @throws DSESQLException
     * @throws DSEException
     * @throws IOException
	 */
	public void executeProcedure(
		String procedureToExecute,
		Context context,
		String inputXML,
		String outputXML)
		throws
			DSEInvalidArgumentException,
			DSEInternalErrorException,
			DSESQLException,
			DSEInvalidRequestException,
			DSEException,
			IOException;

	/**
	 * Executes a procedure call in the database based on the supplied XML
	 *
	 * @param procedureToExecute procedure that needs to be called
	 * @param xmlData xml representation of the FormatElement type holding the procedure's values
	 *
	 * @throws DSEInvalidArgumentException
	 * @throws DSEInternalErrorException
	 * @throws DSESQLException
	 * @throws DSEException
     * @throws DSEInvalidRequestException
     * @throws IOException when reading/writing
	 */
	public void executeProcedure(
		String procedureToExecute,
		Context context,
		String xmlData)
		throws
			DSEInvalidArgumentException,
			DSEInternalErrorException,
			DSESQLException,
			DSEException,
			DSEInvalidRequestException,
			IOException;
	
	
	/**
	 * Executes a SQL statement against the database specified by the catalogName and schemaName.
	 * 
	 * @param sqlQuery - the SQL statement to execute
	 * @param resultName - name of result in context
	 * @param context - the current context
	 * 
	 * @throws DSEInternalErrorException
	 * @throws DSESQLException
	 * @throws DSEInvalidArgumentException
	 * @throws DSEInvalidRequestException
     * @throws DSEException
     * @throws DSEObjectNotFoundException
     * @throws IOException when writing to Context
	 */
	public void executeSQLQuery(String sqlQuery, String resultName, Context context)
			throws
			DSEInternalErrorException,
			DSESQLException,
			DSEInvalidArgumentException,
			DSEInvalidRequestException,
			DSEException, DSEObjectNotFoundException, IOException;

	/**
	 * Executes an SQL update statement.
	 * @param sqlQuery SQL String to execute
	 *
	 * @throws DSESQLException
	 * @throws DSEInvalidArgumentException
	 * @throws DSEInternalErrorException
	 * @throws DSEInvalidRequestException
     * @throws DSEException
	 */
	public int executeSQLUpdate(String sqlQuery) throws
			DSESQLException,
			DSEInvalidArgumentException,
			DSEInternalErrorException,
			DSEInvalidRequestException,
			DSEException;

	/**
	 * Returns the value of catalogName.
	 * @return String
	 */
	public String getCatalogName();

	/**
	 * Returns the table name of the TableService in the format catalog.schema.table
	 *
	 * @return String
	 */
	public String getFullTableName();

	/**
	 * Returns the password.
	 * @return String
	 */
	public String getPassword();

	/**
	 * Returns the value of schemaName.
	 * @return String
	 */
	public String getSchemaName();

	/**
	 * Returns the table name.
	 * @return String
	 */
	public String getTableName();

	/**
	 * Returns the user.
	 * @return String
	 */
	public String getUser();
	
	/**
	 * @return if the primaryKey flag is set
	 */
	public boolean isPrimaryKeys();

	/**
	 * Retrieve the records in the table matching the criteria
	 *
	 * @param predefinedCondition
	 * @returns a vector of Hashtables that contain the values for the record
	 *
	 * @throws DSEInternalErrorException
	 * @throws DSEInvalidRequestException
	 * @throws DSEInvalidArgumentException
	 * @throws DSESQLException
	 * @throws DSEException
	 */
	public Vector retrieveRecordsMatching(String predefinedCondition)
		throws
			DSEInternalErrorException,
			DSEInvalidRequestException,
			DSEInvalidArgumentException,
			DSESQLException,
			DSEException;

	/**
	 * Retrieve the records in the table matching the criteria
	 *
	 * This function PopulateFormatElement to remove all children that were populated
	 * with no values, except for the children at the root
	 *
	 * @param predefinedCondition
	 * @param element - the formatElement that points to the base root you are
	 * 					trying to return, in this case context.getFormatElement("root.sql.table")
	 */
	public void retrieveRecordsMatching(
		String predefinedCondition,
		Context context,
		FormatElement element)
		throws
			DSEInternalErrorException,
			DSEInvalidRequestException,
			DSEInvalidArgumentException,
			DSESQLException,
			DSEException,
			IOException;

	/**
	 * Retrieve the records in the table matching the criteria
	 *
	 * This function PopulateFormatElement to remove all children that were populated
	 * with no values, except for the children at the root
	 *
	 * @param predefinedCondition
	 * @param xmlString - the object model of the root you are trying to return,
	 * 					in this case context.getFormatElement("root.sql.table")
	 */
	public void retrieveRecordsMatching(
		String predefinedCondition,
		Context context,
		String xmlString)
		throws
			DSEInternalErrorException,
			DSEInvalidRequestException,
			DSEInvalidArgumentException,
			DSESQLException,
			DSEException,
			IOException;


	/**
	 * Retrieve the records in the table matching the criteria
	 *
	 * @param predefinedCondition
	 * @param fields - list of columns to return for this sql call
	 * @returns a vector of Hashtables that contain the values for the record
	 *
	 * @throws DSEInternalErrorException
	 * @throws DSEInvalidRequestException
	 * @throws DSEInvalidArgumentException
	 * @throws DSESQLException
	 * @throws DSEException
	 */
	public Vector retrieveRecordsMatching(
		String predefinedCondition,
		Vector fields)
		throws
			DSEInternalErrorException,
			DSEInvalidRequestException,
			DSEInvalidArgumentException,
			DSESQLException,
			DSEException;

	/**
	 * Retrieve the records in the table matching the criteria
	 *
	 * This function PopulateFormatElement to remove all children that were populated
	 * with no values, except for the children at the root
	 *
	 * @param predefinedCondition
	 * @param fields - list of columns to return for this sql call
	 * @param element - the formatElement that points to the base root you are
	 * 					trying to return, in this case context.getFormatElement("root.sql.table")
	 */
	public void retrieveRecordsMatching(
		String predefinedCondition,
		Vector fields,
		Context context,
		FormatElement element)
		throws
			DSEInternalErrorException,
			DSEInvalidRequestException,
			DSEInvalidArgumentException,
			DSESQLException,
			DSEException,
			IOException;

	/**
	 * Retrieve the records in the table matching the criteria
	 *
	 * This function PopulateFormatElement to remove all children that were populated
	 * with no values, except for the children at the root
	 *
	 * @param predefinedCondition
	 * @param fields - list of columns to return for this sql call
	 * @param xmlString - the object model of the root you are trying to return,
	 * 					in this case context.getFormatElement("root.sql.table")
	 */
	public void retrieveRecordsMatching(
		String predefinedCondition,
		Vector fields,
		Context context,
		String xmlString)
		throws
			DSEInternalErrorException,
			DSEInvalidRequestException,
			DSEInvalidArgumentException,
			DSESQLException,
			DSEException,
			IOException;

	/**
	 * rollback the data in the current connection from the server
	 */
	public void rollback() throws DSESQLException;
	
	/**
	 * Checks if the built in statements should retrieve the primary or foreign keys
	 * @param newKeysFlag
	 */
	public void setPrimaryKeys(boolean newKeysFlag);

	/**
	 * Set the value of catalogName.
	 * @param catalogName
	 */
	public void setCatalogName(String catalogName);

	/**
	 * Set the password.
	 */
	public void setPassword(String password);

	/**
	 * Set the value of schemaName.
	 * @param schemaName
	 */
	public void setSchemaName(String schemaName);

	/**
	 * Set the table name.
	 */
	public void setTableName(String tableName);

	/**
	 * Set the user.
	 */
	public void setUser(String user);

	/**
	 * Update records matching the condition.
	 * The newvalues is a FormatElement that needs to have non-null values for the columns in the database 
	 * that should be updated.
	 * <p>
	 * This method will use the fields list to know which columns to update.  If the column is now
	 * in the table or in the fieldsList, this api will ignore those fields.
	 *
	 * @param predefinedCondition Predefined condition to run the Sql update statements against
	 * @param newValues Newvalues for the columns that this should be updated
	 * @param fields Names of columns that this should update
	 * @returns The number of records updated
	 *
     * @throws DSEInvalidRequestException
     * @throws DSEException
     * @throws DSEInvalidArgumentException
     * @throws DSESQLException
	 */
	public int updateRecordsMatching(
		String predefinedCondition,
		Context context,
		FormatElement newValues,
		Vector fields)
		throws
			DSEInvalidRequestException,
			DSEException,
			DSEInvalidArgumentException,
			DSESQLException;

	/**
	 * Update records matching the condition.
	 * The newvalues is a FormatElement that needs to have non-null values for the columns in the database 
	 * that should be updated.
	 * <p>
	 * This method will update all columns in the FormatElement you passed in.  If you only want to
	 * update specific columns use updateRecordsMatching(String, Context, FormatElement, Vector)
	 *
	 * @param predefinedCondition Predefined condition to run the Sql update statements against
	 * @param newValues Newvalues for the columns that this should be updated
	 * @returns The number of records updated
	 *
     * @throws DSEInvalidRequestException
     * @throws DSEException
     * @throws DSEInvalidArgumentException
     * @throws DSESQLException
	 */
	public int updateRecordsMatching(
		String predefinedCondition,
		Context context,
		FormatElement newValues)
		throws
			DSEInvalidRequestException,
			DSEException,
			DSEInvalidArgumentException,
			DSESQLException;
			
	/**
	 * Update records matching the condition.
	 *   The newvalues is a xml representation of a format element 
	 * type node.  The node stucture
	 * must match the context.root.sql.<tablename>
	 * 
	 * @param whereCondition where clause for update statement
	 * @param newValuesXML new values to use in update statement
	 * @return number of rows updated
	 * @throws DSEInvalidRequestException
	 * @throws DSEInternalErrorException
	 * @throws DSEInvalidArgumentException
	 * @throws DSESQLException
	 * @throws DSEException
	 * @throws DSEInvalidClassException
	 * @throws IOException
	 */
	public int updateRecordsMatching(String whereCondition, Context context,
			String newValuesXML) throws DSEInvalidRequestException,
				DSEInternalErrorException, DSEInvalidArgumentException,
				DSESQLException, DSEException, DSEInvalidClassException,
				IOException;

    /**
     * Update records matching the condition.
     *   The newvalues is a xml representation of a format element 
     * type node.  The node structure
     * must match the context.root.sql.<tablename> or fields list
     *
	 * This method will use the fields list to know which columns to update.
     * @param whereCondition where clause to specify which rows to update
     * @param context current context with the format element to update the table with
     * @param newValuesXML xml representation of the format element that contains node values
     * @param fields vector of field names.
     * @return number of rows updated.
     * @throws DSEInvalidRequestException
     * @throws DSEInternalErrorException
     * @throws DSEInvalidArgumentException
     * @throws DSESQLException
     * @throws DSEException
     * @throws DSEInvalidClassException
     * @throws IOException
     */
    public int updateRecordsMatching(String whereCondition, Context context,
                    String newValuesXML, Vector fields) throws DSEInvalidArgumentException,
                    DSEInternalErrorException, DSEInvalidRequestException,
                    DSESQLException, DSEException, DSEInvalidClassException,
                    IOException;		

	/**
	 * Update records matching the condition.
	 *
	 * @param predefinedCondition Predefined condition to run the Sql update statements against
	 * @param newValues hashtable of key/values pairs that should be updated. The key to the hashtable
	 * 			represents the column that should be updated
	 * @returns The number of records updated
	 *
	 * @throws DSEInvalidRequestException
	 * @throws DSEInternalErrorException
	 * @throws DSEInvalidArgumentException
	 * @throws DSESQLException
	 * @throws DSEException
	 */
	public int updateRecordsMatching(String predefinedCondition, Hashtable newValues) throws
				DSEInvalidRequestException,
				DSEInternalErrorException,
				DSEInvalidArgumentException,
				DSESQLException,
				DSEException;


	/**
	 * Update records matching the condition.
	 *
	 * This method will use the fields list to know which columns to update.  If the column is now
	 * in the table or in the Hashtable this api will ignore those fields.
	 *
	 * @param predefinedCondition Predefined condition to run the Sql update statements against
	 * @param newValues hashtable of key/values pairs that should be updated. The key to the hashtable
	 * 			represents the column that should be updated
	 * @param fields list of columns to update
	 * @returns The number of records updated
	 *
	 * @throws DSEInvalidRequestException
	 * @throws DSEInternalErrorException
	 * @throws DSEInvalidArgumentException
	 * @throws DSESQLException
	 * @throws DSEException
	 */
	public int updateRecordsMatching(String predefinedCondition, Hashtable newValues, Vector fields) throws
				DSEInvalidArgumentException,
				DSEInternalErrorException,
				DSEInvalidRequestException,
				DSESQLException,
				DSEException;

}
