/*
 * Exercises the JDBC services against an in-memory Derby database: a table filled from a context
 * or from plain records, a mapped table, procedure registration and calls, SQL states on failure,
 * an offline store that marks records for forwarding, and a journal that rotates through table
 * generations. The class setup points the DataSource jdbc/BTTDS at the Derby URL before resetting
 * the definitions, and creates the BTT.ACCOUNT table that the table tests share. Each of those
 * tests uses its own account IDs and deletes its rows again. The helper sql runs one statement on
 * a direct connection; record builds a name/value record.
 */
package com.ibm.btt.services.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.HashtableFormat;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.LocalContextImpl;
import com.ibm.btt.base.ObjectFormat;
import com.ibm.btt.base.Service;
import com.ibm.btt.config.TestDefinitions;
import com.ibm.btt.services.jdbc.journal.JDBCJournal;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The JDBC services of dseserv.xml on an embedded Derby database, which the application server
 * stand-in serves as the DataSource jdbc/BTTDS.
 */
public class JDBCServicesTest {

	/**
	 * The memory: subprotocol keeps the database in the JVM, and create=true makes Derby create it
	 * on the first connection.
	 */
	static final String URL = "jdbc:derby:memory:bttdb;create=true";

	@BeforeClass
	public static void start() throws Exception {
		// Set before the definitions are reset, under the name of the DataSource jdbc/BTTDS.
		System.setProperty("datasource.jdbc/BTTDS", URL);
		TestDefinitions.reset();
		// Derby creates the BTT schema implicitly along with the table.
		sql("CREATE TABLE BTT.ACCOUNT (ID INTEGER NOT NULL PRIMARY KEY, OWNER VARCHAR(20), BALANCE DECIMAL(10,2))");
	}

	/**
	 * Opens its own connection as user BTT for each statement; with JDBC's default auto-commit,
	 * the change is committed when executeUpdate returns.
	 */
	static void sql(String statement) throws SQLException {
		Connection c = DriverManager.getConnection(URL, "BTT", "BTT");
		Statement s = c.createStatement();
		s.executeUpdate(statement);
		c.close();
	}

	/** Derby procedure BTT.ADD_BALANCE: adds the amount to the balance of the account. */
	public static void addBalance(BigDecimal amount, int account) throws SQLException {
		// Derby's jdbc:default:connection is the nested connection of the calling statement, so
		// the update runs inside the caller's transaction.
		Connection c = DriverManager.getConnection("jdbc:default:connection");
		java.sql.PreparedStatement ps = c.prepareStatement("UPDATE BTT.ACCOUNT SET BALANCE = BALANCE + ? WHERE ID = ?");
		ps.setBigDecimal(1, amount);
		ps.setInt(2, account);
		ps.executeUpdate();
		ps.close();
	}

	/** Derby procedure BTT.DOUBLE_AMOUNT: doubles its INOUT amount. */
	public static void doubleAmount(BigDecimal[] amount) {
		// With PARAMETER STYLE JAVA, an INOUT parameter arrives as a one-element array and element
		// 0 is read back, so 2.50 becomes 5.00.
		amount[0] = amount[0].add(amount[0]);
	}

	/**
	 * Arguments alternate key and value: record("ID", 2, "owner", "Bob") gives {ID=2, owner=Bob}.
	 * An odd count fails on the missing value at i + 1.
	 */
	static Hashtable record(Object... keysAndValues) {
		Hashtable h = new Hashtable();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			h.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return h;
	}

	@Test
	public void tableAddsSelectsUpdatesAndDeletesContextData() throws Exception {
		// Builds fields ID, owner and BALANCE in the context data, plus one ObjectFormat per field
		// naming it. The format tells addRecord which context values form the row.
		KeyedCollection data = new KeyedCollection();
		data.setName("accountData");
		HashtableFormat format = new HashtableFormat();
		Object[] values = { 1, "Ann", new BigDecimal("10.00") };
		String[] names = { "ID", "owner", "BALANCE" };
		for (int i = 0; i < names.length; i++) {
			DataField field = new DataField();
			field.setName(names[i]);
			field.setValue(values[i]);
			data.addElement(field);
			ObjectFormat element = new ObjectFormat();
			element.setDataElementName(names[i]);
			format.add(element);
		}
		Context context = new LocalContextImpl("accountCtx", "op", data);

		JDBCTable table = (JDBCTable) Service.readObject("AccountTable");
		table.connect();
		// Row 1 comes from the context through the format; row 2 comes from a plain Hashtable.
		table.addRecord(context, format);
		table.addRecord(record("ID", 2, "owner", "Bob", "BALANCE", new BigDecimal("3.50")));
		Vector rows = table.retrieveRecordsMatching("ID = 1");
		assertEquals(1, rows.size());
		assertEquals("Ann", ((java.util.Hashtable) rows.get(0)).get("owner"));

		context.setValueAt("BALANCE", new BigDecimal("12.00"));
		// The update returns the number of rows changed: only ID 1 matches.
		assertEquals(1, table.updateRecordsMatching("ID = 1", context, format));
		// BigDecimal.equals also compares scale; the DECIMAL(10,2) column returns scale 2, so
		// "12.00" matches.
		assertEquals(new BigDecimal("12.00"), ((java.util.Hashtable) table.retrieveRecordsMatching("ID = 1").get(0)).get("BALANCE"));

		table.deleteRecordsMatching("ID IN (1, 2)");
		// ID > 0 shows that both rows are gone.
		assertTrue(table.retrieveRecordsMatching("ID > 0").isEmpty());
		table.disconnect();
	}

	@Test
	public void mappedTableAddsSelectsUpdatesAndDeletesRows() throws Exception {
		com.ibm.btt.services.jdbc.tablemapping.JDBCTable table =
				(com.ibm.btt.services.jdbc.tablemapping.JDBCTable) Service.readObject("MappedAccountTable");
		table.connect();
		table.addRecord(record("ID", 10, "owner", "Cy", "BALANCE", new BigDecimal("1.00")));
		// Only the columns named in the record are set; one row matches ID 10.
		assertEquals(1, table.updateRecordsMatching("ID = 10", record("owner", "Di", "BALANCE", new BigDecimal("2.00"))));
		Vector rows = table.retrieveRecordsMatching("ID = 10");
		assertEquals("Di", ((java.util.Hashtable) rows.get(0)).get("owner"));
		table.deleteRecordsMatching("ID = 10");
		assertTrue(table.retrieveRecordsMatching("ID = 10").isEmpty());
		table.disconnect();
	}

	@Test
	public void administratorRegistersAProcedureThatTheTableCalls() throws Exception {
		JDBCServicesAdministrator admin = new JDBCServicesAdministrator();
		admin.connect(URL, "BTT", "BTT");
		// EXTERNAL NAME points Derby at this class's static addBalance method.
		JDBCServicesAdministrator.registerProcedure("CREATE PROCEDURE BTT.ADD_BALANCE(IN AMOUNT DECIMAL(10,2), "
				+ "IN ACCT INTEGER) PARAMETER STYLE JAVA MODIFIES SQL DATA LANGUAGE JAVA EXTERNAL NAME '"
				+ getClass().getName() + ".addBalance'");
		// The two parameters are AMOUNT and ACCT.
		assertEquals(2, JDBCServicesAdministrator.getProcedureMetaData("BTT.ADD_BALANCE").getNumberOfParameters());

		JDBCTable table = (JDBCTable) Service.readObject("AccountTable");
		table.connect();
		table.addRecord(record("ID", 3, "owner", "Eve", "BALANCE", new BigDecimal("1.00")));
		// Parameters are given by name; the balance of account 3 goes from 1.00 to 1.00 + 2.50 =
		// 3.50.
		table.executeProcedure("ADD_BALANCE", record("AMOUNT", new BigDecimal("2.50"), "ACCT", 3));
		assertEquals(new BigDecimal("3.50"), ((java.util.Hashtable) table.retrieveRecordsMatching("ID = 3").get(0)).get("BALANCE"));
		table.deleteRecordsMatching("ID = 3");
		table.disconnect();

		JDBCServicesAdministrator.dropProcedure("BTT.ADD_BALANCE");
		assertFalse(JDBCServicesAdministrator.isRegistered("BTT", "ADD_BALANCE"));

		// both tables call a procedure with an INOUT parameter
		JDBCServicesAdministrator.registerProcedure("CREATE PROCEDURE BTT.DOUBLE_AMOUNT(INOUT AMOUNT DECIMAL(10,2)) "
				+ "PARAMETER STYLE JAVA NO SQL LANGUAGE JAVA EXTERNAL NAME '" + getClass().getName() + ".doubleAmount'");
		// The same table object is connected again after its disconnect above.
		table.connect();
		// DOUBLE_AMOUNT turns the INOUT 2.50 into 5.00; the result is not asserted.
		table.executeProcedure("DOUBLE_AMOUNT", record("AMOUNT", new BigDecimal("2.50")));
		table.disconnect();
		com.ibm.btt.services.jdbc.tablemapping.JDBCTable mapped =
				(com.ibm.btt.services.jdbc.tablemapping.JDBCTable) Service.readObject("MappedAccountTable");
		mapped.connect();
		mapped.executeProcedure("DOUBLE_AMOUNT", record("AMOUNT", new BigDecimal("2.50")));
		mapped.disconnect();
		JDBCServicesAdministrator.dropProcedure("BTT.DOUBLE_AMOUNT");
		admin.disconnect();
	}

	@Test
	public void missingTableAndBadSqlRaiseSqlExceptions() throws Exception {
		JDBCTable table = (JDBCTable) Service.readObject("AccountTable");
		table.connect();
		try {
			// DSESQLException carries Derby's SQL state, here the one for an unknown column.
			table.executeSQLUpdate("UPDATE BTT.ACCOUNT SET NOSUCHCOLUMN = 1");
			fail();
		} catch (DSESQLException e) {
			assertEquals("42X14", e.getSQLState());
		}
		// Changes the table the same object queries, so the next select names a table that does
		// not exist.
		table.setTableName("NOSUCHTABLE");
		try {
			table.retrieveRecordsMatching("ID = 1");
			fail();
		} catch (DSESQLException e) {
			assertEquals("42X05", e.getSQLState());
		}
		table.disconnect();
	}

	@Test
	public void storeKeepsRecordsUntilTheyAreForwarded() throws Exception {
		JDBCStoreSchemaGenerator generator = new JDBCStoreSchemaGenerator();
		// Static flag, cleared before connecting because the class setup already created the BTT
		// schema.
		JDBCStoreSchemaGenerator.createSchema = false;
		generator.connect(URL, "BTT", "BTT");
		generator.generateTable("BTT", "OFFLINE", "ACCT INTEGER, AMOUNT DECIMAL(10,2)");

		JDBCStore store = (JDBCStore) Service.readObject("OfflineStore");
		store.connect();
		store.open();
		int first = store.addRecord(record("ACCT", 1, "AMOUNT", new BigDecimal("5.00")));
		int second = store.addRecord(record("ACCT", 2, "AMOUNT", new BigDecimal("7.00")));
		// Record numbers are consecutive.
		assertEquals(first + 1, second);

		// the first record goes out and is marked; a record not forwarded is kept on delete
		assertEquals(1, store.retrieveFirstRecordForForwarding().get("ACCT"));
		// The second record is not marked yet, so it is kept and 0 rows are deleted.
		assertEquals(0, store.deleteRecord(second));
		// Removes the one marked record, which is then gone.
		assertEquals(1, store.deleteAllRetrievedForForwarding());
		assertNull(store.retrieveRecord(first));
		store.markRecordRetrievedForForwarding(second);
		// Once marked, the second record can be deleted.
		assertEquals(1, store.deleteRecord(second));
		store.close();
		store.disconnect();
		generator.disconnect();
	}

	@Test
	public void journalGeneratorCreatesEntitiesWhoseJournalRecordsEntries() throws Exception {
		com.ibm.btt.services.jdbc.journal.JDBCJournalSchemaGenerator generator =
				new com.ibm.btt.services.jdbc.journal.JDBCJournalSchemaGenerator();
		// Same static flag on the journal generator.
		com.ibm.btt.services.jdbc.journal.JDBCJournalSchemaGenerator.createSchema = false;
		generator.connect(URL, "BTT", "BTT");
		com.ibm.btt.base.Vector entities = new com.ibm.btt.base.Vector();
		entities.add("TELLER");
		// One entity, TELLER, with three generation tables in schema BTTJOU, which are named
		// TELLER_1, TELLER_2 and TELLER_3.
		generator.generateSchema(entities, 3, "TELLERID VARCHAR(8), AMOUNT DECIMAL(10,2)", "BTTJOU");
		assertEquals(3, generator.numberOfGenerations());

		JDBCJournal journal = (JDBCJournal) Service.readObject("Journal");
		journal.open();
		assertEquals("BTTJOU.TELLER_1", journal.getTableName());
		// addRecord returns the record number, starting at 1 in a fresh generation.
		assertEquals(1, journal.addRecord(record("TELLERID", "T1", "AMOUNT", new BigDecimal("9.00"))));
		assertEquals(2, journal.addRecord(record("TELLERID", "T2", "AMOUNT", new BigDecimal("4.00"))));
		assertEquals("T2", journal.retrieveLastRecord().get("TELLERID"));
		// Updating record 1 sets only AMOUNT; one row changes.
		assertEquals(1, journal.updateRecord(1, record("AMOUNT", new BigDecimal("8.00"))));
		assertEquals(new BigDecimal("8.00"), journal.retrieveRecord(1).get("AMOUNT"));
		assertEquals(1, journal.retrieveRecords("TELLERID = 'T2'").size());
		journal.close();

		// a new day moves the journal to the next, emptied generation
		sql("UPDATE BTTJOU.DSEJOUCT SET LAST_DATE = '19990101' WHERE ENTITY_NAME = 'TELLER'");
		// The past LAST_DATE written above makes open move from generation 1 to generation 2,
		// which is empty.
		journal.open();
		assertEquals("BTTJOU.TELLER_2", journal.getTableName());
		assertNull(journal.retrieveLastRecord());
		journal.close();

		// a generator made later adds an entity with the schema's generations and columns
		com.ibm.btt.services.jdbc.journal.JDBCJournalSchemaGenerator later =
				new com.ibm.btt.services.jdbc.journal.JDBCJournalSchemaGenerator();
		later.connect(URL, "BTT", "BTT");
		later.addEntity("CASHIER");
		// CASHIER_3 exists with columns DSERECN and TELLERID, so addEntity took the schema's three
		// generations and its columns.
		sql("INSERT INTO BTTJOU.CASHIER_3 (DSERECN, TELLERID) VALUES (1, 'T3')");
		later.removeEntity("CASHIER", "BTTJOU");

		generator.removeEntity("TELLER", "BTTJOU");
		// With TELLER and CASHIER removed, no entity is left before the schema is removed.
		assertTrue(generator.allEntities().isEmpty());
		generator.removeSchema("BTTJOU");
		generator.disconnect();
	}

	@Test
	public void journalRefusesAnEntityItDoesNotHold() throws Exception {
		JDBCJournal journal = (JDBCJournal) Service.readObject("Journal");
		// Schema NOJOURNAL does not exist, so open fails with Derby's missing-schema state 42Y07;
		// close is still called afterwards.
		journal.setSchemaName("NOJOURNAL");
		try {
			journal.open();
			fail();
		} catch (DSESQLException e) {
			assertEquals("42Y07", e.getSQLState());
		}
		journal.close();
	}
}
