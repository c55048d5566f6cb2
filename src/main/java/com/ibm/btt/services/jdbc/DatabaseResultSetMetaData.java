package com.ibm.btt.services.jdbc;

import com.ibm.btt.base.Vector;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Snapshot of result set column metadata that stays readable after the JDBC result set is closed.
 */
public class DatabaseResultSetMetaData {

	private static final String COPYRIGHT =
		"Licensed Materials - Property of Examplesoft "
			+ "Restricted Materials of Examplesoft 5724-H82 "
			+ "(C) Copyright Examplesoft Ltd. 2007, 2008 All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
			+ "Contract with Examplesoft Ltd ";

	//Attributes ....
	public int columnCount;

	public Vector columnsNames = new Vector();
	public Vector columnsTypes = new Vector();
	public Vector columnsTypesNames = new Vector();
	public Vector columnsDisplaySizes = new Vector();

	/**
	 * Copies the column metadata of aSchemaDefinition. Element 0 of each
	 * vector holds a header label, so column i is stored at index i.
	 */
	public DatabaseResultSetMetaData(ResultSetMetaData aSchemaDefinition)
		throws SQLException {

		String columnName = "";
		String columnTypeName = "";

		// Index 0 of every vector holds a label, so JDBC's 1-based column numbers map directly to
		// vector indexes.
		columnsNames.addElement("NAMES");
		columnsTypes.addElement("TYPES");
		columnsTypesNames.addElement("TYPESNAMES");
		columnsDisplaySizes.addElement("DISPLAYSIZES");

		setColumnCount(aSchemaDefinition.getColumnCount());
		// Loop runs 1..columnCount inclusive; with 3 columns each vector ends with 4 elements.
		for (int i = 1; i <= columnCount; i++) {

			columnName = aSchemaDefinition.getColumnName(i);
			columnTypeName = aSchemaDefinition.getColumnTypeName(i);

			int columnType = aSchemaDefinition.getColumnType(i);
			int columnDisplaySize = aSchemaDefinition.getColumnDisplaySize(i);

			columnsNames.addElement(columnName);
			columnsTypes.addElement(new Integer(columnType));
			columnsTypesNames.addElement(columnTypeName);
			columnsDisplaySizes.addElement(new Integer(columnDisplaySize));
		}
	}
	/**
	 * Gets the columnCount.
	 * @return Returns a int
	 */
	public int getColumnCount() {
		// Counts data columns only, excluding the label element at index 0.
		return columnCount;
	}
	/**
	 * Returns an int
	 */
	public int getColumnDisplaySize(int aColumnIndex) {
		// aColumnIndex is 1-based; index 0 holds the "DISPLAYSIZES" label, and the Integer cast
		// would fail on it.
		int columnDisplaySize = 0;

		columnDisplaySize =
			((Integer) columnsDisplaySizes.elementAt(aColumnIndex)).intValue();

		return columnDisplaySize;
	}
	/**
	 * Returns a String
	 */
	public String getColumnName(int columnIndex) {
		String aColumnName = "";

		// Index 0 returns the label "NAMES" rather than a column name.
		aColumnName = (String) columnsNames.elementAt(columnIndex);

		return aColumnName;
	}
	/**
	 * Gets the columnType.
	 * @return Returns a int
	 */
	public int getColumnType(int aColumnIndex) {

		int columnType = 0;

		// Holds the java.sql.Types value read from the driver; index 0 is a String label and fails
		// the cast.
		columnType = ((Integer) columnsTypes.elementAt(aColumnIndex)).intValue();

		return columnType;
	}
	/**
	 * Returns a String
	 */
	public String getColumnTypeName(int aColumnIndex) {
		String columnTypeName = "columnTypeName";

		columnTypeName = (String) columnsTypesNames.elementAt(aColumnIndex);

		return columnTypeName;
	}
	/**
	 * Sets the columnCount.
	 * @param aNumberOfColumns The columnCount to set
	 */
	public void setColumnCount(int aNumberOfColumns) {
		columnCount = aNumberOfColumns;
	}

}
