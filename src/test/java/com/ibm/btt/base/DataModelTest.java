/*
 * Tests of the data model built from dsedata.xml definitions: nested keyed and indexed
 * collections, dotted and indexed names, context chains, cloning, serialization, operations and
 * the errors for unknown names. loadDefinitions runs once per class: it installs empty settings,
 * loads dsedata.xml into a memory externalizer, maps the field, kColl and iColl tags to classes
 * and links references. After that, DataElement.readObject builds elements by id, and each test
 * reads its own customer so changes stay within that test. The operation test also loads its own
 * context and operation definitions.
 */
package com.ibm.btt.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.btt.base.types.StringArraySerializer;
import com.ibm.btt.base.types.ext.StringConverter;

/**
 * The data model read from data definitions (dsedata.xml) through the data externalizer, as the
 * settings and DataInitializer set it up: keyed and indexed collections, compound and indexed names, a
 * context tree, copies, and the errors for names that do not exist.
 */
public class DataModelTest {

	/**
	 * Runs once for the class, so every test shares these definitions but not the elements read
	 * from them.
	 */
	@BeforeClass
	public static void loadDefinitions() throws Exception {
		KeyedCollection settings = new KeyedCollection();
		settings.setName("settings");
		Settings.setSettings(settings);
		DataExternalizerAccessor accessor = new DataExternalizerAccessor();
		accessor.createExternalizer("memory",
			new BufferedInputStream(DataModelTest.class.getResourceAsStream("dsedata.xml")));
		// This is the package's own Hashtable, not java.util's; it maps each tag name to the class
		// built for it.
		Hashtable classTable = new Hashtable();
		classTable.put("field", "com.ibm.btt.base.DataField");
		classTable.put("kColl", "com.ibm.btt.base.KeyedCollection");
		classTable.put("iColl", "com.ibm.btt.base.IndexedCollection");
		accessor.getExternalizer().setTagClassTable(classTable);
		// References are linked only after the tag table is set, so every tag resolves to a class.
		accessor.linkReferences();
	}

	@Test
	public void definitionsBuildKeyedAndIndexedCollections() throws Exception {
		KeyedCollection customer = (KeyedCollection) DataElement.readObject("customer");
		assertEquals("Ann", customer.getValueAt("name"));
		// Dotted names walk nested collections: "address.city" reads city inside address.
		assertEquals("Rome", customer.getValueAt("address.city"));
		assertEquals("B1", customer.getValueAt("branch.code"));
		IndexedCollection accounts = (IndexedCollection) customer.getElementAt("accounts");
		assertEquals(2, accounts.size());
		// A number in the path selects an entry, so "1.balance" is the second account's balance,
		// which defaults to "0".
		assertEquals("0", accounts.getValueAt("1.balance"));
		// createElement(false) builds a new entry from the collection's definition, so the third
		// account also starts with balance "0".
		accounts.addElement(accounts.createElement(false));
		assertEquals(3, accounts.size());
		assertEquals("0", customer.getValueAt("accounts.2.balance"));
		// The String constructor also builds from the definition id, giving the same defaults.
		assertEquals("Ann", new KeyedCollection("customer").getValueAt("name"));
	}

	@Test
	public void theFileOptionReadsTheDefinitionsToo() throws Exception {
		DataExternalizer fromStream = new DataExternalizer("file",
			new BufferedInputStream(getClass().getResourceAsStream("dsedata.xml")), "data");
		assertNotNull(fromStream.getTagInputStream().tagWithId("customer"));
		DataExternalizer fromPath = new DataExternalizer("file",
			new File(getClass().getResource("dsedata.xml").toURI()).getPath(), "data");
		assertNotNull(fromPath.getTagInputStream().tagWithId("customer"));
	}

	@Test
	public void valuesAreSetAndReadByCompoundAndIndexedNames() throws Exception {
		KeyedCollection customer = (KeyedCollection) DataElement.readObject("customer");
		customer.setValueAt("accounts.1.number", "12-345");
		customer.setValueAt("address.city", "Milan");
		assertEquals("12-345", customer.getValueAt("accounts.1.number"));
		assertEquals("Milan", ((KeyedCollection) customer.getElementAt("address")).getValueAt("city"));
		// The table maps every fully qualified name to its element, so "accounts.1.number" finds
		// the field just set.
		Hashtable qualified = customer.calculeNestedQualifiedElements();
		assertEquals("12-345", ((DataElement) qualified.get("accounts.1.number")).getValue());
		// trySetValueAt returns 1 on success and -1 for a missing entry instead of throwing as
		// setValueAt does.
		assertEquals(1, customer.trySetValueAt("name", "Bob"));
		assertEquals(-1, customer.trySetValueAt("accounts.7.number", "x"));

		KeyedCollection dynamic = new KeyedCollection();
		// A dynamic collection creates the missing header and user levels when the value is set.
		dynamic.setDynamic(true);
		dynamic.setValueAt("header.user.id", "u1");
		assertEquals("u1", dynamic.getValueAt("header.user.id"));
	}

	@Test
	public void contextTreeFindsAndSetsValuesThroughItsParents() throws Exception {
		Context session = new LocalContextImpl("session", "session",
			(KeyedCollection) DataElement.readObject("sessionData"));
		Context operation = new LocalContextImpl("operation", "op",
			(KeyedCollection) DataElement.readObject("customer"));
		// The session becomes the parent of the operation context.
		operation.chainTo(session);
		// A name missing in the operation context is found in its parent; setting language there
		// writes it into the session. The parent never sees the child's data, so tryGetValueAt
		// returns null.
		assertEquals("teller1", operation.getValueAt("user"));
		assertEquals("Rome", operation.getValueAt("address.city"));
		operation.setValueAt("language", "it");
		assertEquals("it", session.getValueAt("language"));
		assertNull(session.tryGetValueAt("address.city"));
	}

	@Test
	public void aWrittenChildLeavesItsParentWritingItsChildren() throws Exception {
		LocalContextImpl session = new LocalContextImpl("session", "session",
			(KeyedCollection) DataElement.readObject("sessionData"));
		LocalContextImpl operation = new LocalContextImpl("operation", "op",
			(KeyedCollection) DataElement.readObject("customer"));
		operation.chainTo(session);
		session.setSerializeParentsAndChildren(true);
		operation.setSerializeParentsAndChildren(true);
		// The child is written first to a stream that is thrown away, to check that the parent
		// still writes its children afterwards.
		operation.writeExternal(new ObjectOutputStream(new ByteArrayOutputStream()));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		session.writeExternal(out);
		out.close();
		LocalContextImpl read = new LocalContextImpl();
		read.readExternal(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		// The session read back holds one child carrying the customer's data.
		assertEquals(1, read.getChildren().size());
		assertEquals("Rome", ((Context) read.getChildren().elementAt(0)).getValueAt("address.city"));
	}

	@Test
	public void copiesKeepTheValuesApart() throws Exception {
		KeyedCollection customer = (KeyedCollection) DataElement.readObject("customer");
		customer.setValueAt("accounts.0.number", "1");
		// The clone is deep: accounts.0 is a new instance, so changes to the copy never reach the
		// original, and untouched values such as branch.code are copied.
		KeyedCollection copy = (KeyedCollection) customer.clone();
		copy.setValueAt("accounts.0.number", "2");
		copy.setValueAt("address.city", "Turin");
		assertNotSame(customer.getElementAt("accounts.0"), copy.getElementAt("accounts.0"));
		assertEquals("1", customer.getValueAt("accounts.0.number"));
		assertEquals("Rome", customer.getValueAt("address.city"));
		assertEquals("2", copy.getValueAt("accounts.0.number"));
		assertEquals("B1", copy.getValueAt("branch.code"));
	}

	@Test
	public void serializedCollectionsKeepNamesOrderAndValues() throws Exception {
		KeyedCollection customer = (KeyedCollection) DataElement.readObject("customer");
		customer.setValueAt("accounts.1.number", "9");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(customer);
		out.close();
		KeyedCollection read = (KeyedCollection) new ObjectInputStream(
			new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("customer", read.getName());
		assertEquals("9", read.getValueAt("accounts.1.number"));
		// Serialization must keep the element order as well as names and values.
		assertEquals(customer.getOrderVector(), read.getOrderVector());
	}

	@Test
	public void operationRunsItsStepsOnItsContextAndRepliesTheExitEvent() throws Exception {
		ContextExternalizerAccessor contexts = new ContextExternalizerAccessor();
		contexts.createExternalizer("memory", new BufferedInputStream(getClass().getResourceAsStream("dsectxt.xml")));
		Hashtable contextTags = new Hashtable();
		contextTags.put("context", "com.ibm.btt.base.LocalContextImpl");
		// Context tags map to LocalContextImpl; operations need no extra tag classes, so their
		// table is empty.
		contexts.getExternalizer().setTagClassTable(contextTags);
		contexts.linkReferences();
		OperExternalizerAccessor operations = new OperExternalizerAccessor();
		operations.createExternalizer("memory", new BufferedInputStream(getClass().getResourceAsStream("dseoper.xml")));
		operations.getExternalizer().setTagClassTable(new Hashtable());
		operations.linkReferences();

		BTTServerOperation op = (BTTServerOperation) BTTOperation.readObject("checkOp");
		// A one-element array lets the listener record the exit event name of each reply.
		final String[] exit = new String[1];
		op.addOperationRepliedListener(new OperationRepliedListener() {
			public void handleOperationRepliedEvent(OperationRepliedEvent e) {
				exit[0] = (String) e.getParameters().get("dse_exitEventName");
			}
		});
		// The default data replies otherCity, a city of "Ann" replies cityMatches, and a null name
		// replies noName.
		op.execute();
		assertEquals("otherCity", exit[0]);
		op.setValueAt("address.city", "Ann");
		op.execute();
		assertEquals("cityMatches", exit[0]);
		op.setValueAt("name", null);
		op.execute();
		assertEquals("noName", exit[0]);
	}

	@Test
	public void unknownNamesAreReported() throws Exception {
		KeyedCollection customer = (KeyedCollection) DataElement.readObject("customer");
		try {
			customer.getValueAt("address.street");
			fail();
		} catch (DSEObjectNotFoundException e) {
			assertTrue(e.getMessage().indexOf("address.street") >= 0);
		}
		try {
			customer.setValueAt("accounts.5.number", "1");
			fail();
		} catch (DSEObjectNotFoundException expected) {
		}
		Context ctx = new LocalContextImpl("lonely", "op", new KeyedCollection());
		try {
			ctx.getElementAt("nothing");
			fail();
		} catch (DSEObjectNotFoundException expected) {
		}
		try {
			DataElement.readObject("noSuchData");
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void reverseLookupAndStoredArraysKeepEveryEntry() throws Exception {
		Hashtable table = new Hashtable(false);
		table.put("a", "v");
		table.put("b", "v");
		table.put("b", "w");
		// Putting "b" again replaces "v" with "w", so "v" maps back only to "a", and after
		// removing "a" no key is left for it.
		assertEquals("a", table.keyAtValue("v"));
		assertEquals("b", table.keyAtValue("w"));
		table.remove("a");
		assertNull(table.keyAtValue("v"));
		String[] values = { "x", "", "z" };
		// The serialized array must keep its empty middle entry.
		assertArrayEquals(values, StringArraySerializer.getArray(StringArraySerializer.getString(values)));
	}

	@Test
	public void anExceptionWithOnlyAMessageGivesItsEvent() throws Exception {
		DSEExceptionEvent event = new DSEExceptionEvent(new DSEException("no link"));
		// An exception with only a message gives its event a message parameter and no code; the
		// event package's variant gives no severity.
		assertEquals("no link", event.getParameters().get("message"));
		assertNull(event.getParameters().get("code"));
		assertNull(new com.ibm.btt.event.DSEExceptionEvent(new DSEException("no link")).getParameters().get("severity"));
	}

	@Test
	public void mapDefaultMethodsWorkOnTheEntries() throws Exception {
		Hashtable table = new Hashtable(false);
		table.put("a", "1");
		table.putIfAbsent("b", "2");
		// merge joins old and new values into "1x", and the reverse lookup still sees the value
		// added by putIfAbsent.
		table.merge("a", "x", (old, more) -> old + "" + more);
		assertEquals(2, table.size());
		assertEquals("1x", table.get("a"));
		assertEquals("b", table.keyAtValue("2"));
	}

	@Test
	public void anElementAddedAgainKeepsOnePlaceInTheOrder() throws Exception {
		KeyedCollection customer = (KeyedCollection) DataElement.readObject("customer");
		int size = customer.getOrderVector().size();
		DataField name = new DataField();
		name.setName("name");
		// Adding an element under an existing name must not add a second place to the order.
		customer.addElement(name);
		assertEquals(size, customer.getOrderVector().size());
	}

	/**
	 * The timeout turns a reader loop that never ends into a failure.
	 */
	@Test(timeout = 10000)
	public void stringConverterReadsTheWholeText() throws Exception {
		assertEquals("abc", new StringConverter().unformatFromReaderForType(new StringReader("abc"), "default", null,
			(Hashtable) null));
	}
}
