/*
 * Starts the element factory once from a hand-built configuration, then asks it for named elements
 * defined in element/elements.xml. setUp replaces the global Settings and names the definitions
 * file in extFile. It also maps the class name savings to the nested Account class before
 * BTTFactoryInitializer builds the factory. The tests read that factory from a static field.
 * Account has only setters, so the tests read its private fields directly to see what the factory
 * converted and set.
 */
package com.ibm.btt.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.element.exception.ConfigErrorException;
import com.ibm.btt.element.exception.ConfigNotFoundException;
import com.ibm.btt.element.exception.ElementInitException;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The element factory, started as the "elementFactory" component of btt.xml, builds configured
 * objects from its definitions file.
 */
public class ElementFactoryTest {

	/**
	 * Target bean for the definitions. Its private fields can be read by the tests because it is
	 * nested inside the test class.
	 */
	public static class Account {
		private int number;
		private boolean active;
		private Date opened;
		private BigInteger limit;
		private List owners;

		public void setNumber(int number) { this.number = number; }
		public void setActive(boolean active) { this.active = active; }
		public void setOpened(Date opened) { this.opened = opened; }
		public void setLimit(BigInteger limit) { this.limit = limit; }
		public void setOwners(List owners) { this.owners = owners; }
	}

	private static ElementFactory factory;

	private static DataField field(String name, String value) throws Exception {
		DataField f = new DataField();
		f.setName(name);
		f.setValue(value);
		return f;
	}

	@BeforeClass
	public static void setUp() throws Exception {
		// An empty KeyedCollection is installed as the global settings before the factory is
		// initialized.
		Settings.setSettings(new KeyedCollection());
		KeyedCollection config = new KeyedCollection();
		config.setName("elementFactory");
		// extFile names the definitions file. The classTable entry below lets definitions use the
		// short name savings for Account.
		config.addElement(field("extFile", "jar:///element/elements.xml"));
		KeyedCollection classTable = new KeyedCollection();
		classTable.setName("classTable");
		classTable.addElement(field("savings", Account.class.getName()));
		config.addElement(classTable);
		// Initialization has to come before getElementFactory, which returns the factory built
		// here.
		new BTTFactoryInitializer().initialize(config);
		factory = BTTFactoryInitializer.getElementFactory();
	}

	@Test
	public void buildsElementWithConvertedAttributesAndChildren() throws Exception {
		Account acc = (Account) BTTFactory.getElement("acc");
		assertEquals(42, acc.number);
		assertTrue(acc.active);
		// The date is formatted to yyyy-MM-dd, so only its day part enters the comparison.
		assertEquals("2020-01-31", new SimpleDateFormat("yyyy-MM-dd").format(acc.opened));
		// A 30-digit value does not fit in a long, so the check shows the text reached the field
		// as a BigInteger.
		assertEquals(new BigInteger("123456789012345678901234567890"), acc.limit);
		assertEquals(Arrays.asList("ann", "bob"), acc.owners);
		// Both lookups return one instance, so acc is built once and reused, unlike proto below.
		assertSame(acc, factory.getElement("acc"));
		// sav is built through the savings alias from the class table.
		assertEquals(5, ((Account) factory.getElement("sav")).number);
	}

	@Test
	public void prototypeScopeBuildsNewObjectEachTime() throws Exception {
		assertNotSame(factory.getElement("proto"), factory.getElement("proto"));
	}

	@Test
	public void macroIsExpandedWithItsAttributes() throws Exception {
		Account acc = (Account) factory.getElement("fromMacro");
		assertEquals(99, acc.number);
		assertTrue(acc.active);
	}

	@Test
	public void errorsNameTheCause() throws Exception {
		// Each lookup must throw its own exception type: ConfigNotFoundException for an unknown
		// name, ElementInitException for a value that cannot be converted, and
		// ConfigErrorException for a bad definition.
		try {
			factory.getElement("nothing");
			fail();
		} catch (ConfigNotFoundException e) {
		}
		try {
			factory.getElement("badNumber");
			fail();
		} catch (ElementInitException e) {
		}
		try {
			factory.getElement("badInstruction");
			fail();
		} catch (ConfigErrorException e) {
		}
	}
}
