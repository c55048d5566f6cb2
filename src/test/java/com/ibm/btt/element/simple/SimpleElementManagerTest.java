/*
 * Checks SimpleElementManager's text conversion and its building of values from simple tags, using
 * one manager created after the global Settings are reset. convert takes attribute text and a
 * target class, and either returns an object of that class or throws a RuntimeException.
 * createSimpleElement takes a tag whose name selects the type and whose value attribute holds the
 * text.
 */
package com.ibm.btt.element.simple;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.config.impl.AttributeImp;
import com.ibm.btt.config.impl.TagImp;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;

import org.junit.BeforeClass;
import org.junit.Test;

/** Converting attribute text to the setter types, and simple element tags. */
public class SimpleElementManagerTest {

	private static SimpleElementManager manager;

	@BeforeClass
	public static void setUp() {
		// The global settings are installed before the manager is constructed.
		Settings.setSettings(new KeyedCollection());
		manager = new SimpleElementManager();
	}

	@Test
	public void convertsTextToEachRegisteredType() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// A date without a time converts to local midnight. Between date and time, both a space
		// and a T separator are accepted.
		assertEquals(f.parse("2021-03-04 00:00:00"), manager.convert("2021-03-04", Date.class));
		assertEquals(f.parse("2021-03-04 05:06:07"), manager.convert("2021-03-04 05:06:07", Date.class));
		assertEquals(f.parse("2021-03-04 05:06:07"), manager.convert("2021-03-04T05:06:07", Date.class));
		Calendar c = (Calendar) manager.convert("2021-03-04", Calendar.class);
		// Calendar.MONTH counts from zero, so March reads as 2.
		assertEquals(2, c.get(Calendar.MONTH));
		assertEquals(GregorianCalendar.class, manager.convert("2021-03-04", GregorianCalendar.class).getClass());
		assertEquals(DatatypeFactory.newInstance().newDuration("P1DT2H"), manager.convert("P1DT2H", Duration.class));
		assertEquals(new BigInteger("-98765432109876543210"), manager.convert("-98765432109876543210", BigInteger.class));
		// Upper-case TRUE converts to true, and the primitive boolean class is accepted as a
		// target.
		assertEquals(Boolean.TRUE, manager.convert("TRUE", boolean.class));
		// yes converts to false rather than failing.
		assertEquals(Boolean.FALSE, manager.convert("yes", Boolean.class));
		// The expected bytes come from String.getBytes in the platform default charset.
		assertArrayEquals("abc".getBytes(), (byte[]) manager.convert("abc", byte[].class));
	}

	@Test
	public void badTextOrUnknownTypeFails() {
		// Each case must throw: the nonexistent date February 30, trailing text after a date, a
		// non-digit in a number, a duration not in ISO 8601 form, and a type with no conversion.
		for (Object[] c : new Object[][] { { "2021-02-30", Date.class }, { "2021-03-04 junk", Date.class },
				{ "12x", BigInteger.class }, { "1 day", Duration.class }, { "x", StringBuilder.class } }) {
			try {
				manager.convert((String) c[0], (Class<?>) c[1]);
				fail("converted " + c[0]);
			} catch (RuntimeException e) {
			}
		}
	}

	@Test
	public void createsSimpleElementsFromTheirTags() throws Exception {
		// Tag names are lowercase type names, with integer rather than int. Each case is paired by
		// index with the value expected from it.
		String[][] cases = { { "boolean", "true" }, { "byte", "7" }, { "char", "z" }, { "double", "1.5" },
				{ "float", "2.5" }, { "integer", "42" } };
		Object[] expected = { Boolean.TRUE, (byte) 7, 'z', 1.5d, 2.5f, 42 };
		for (int i = 0; i < cases.length; i++) {
			TagImp tag = new TagImp();
			tag.setName(cases[i][0]);
			tag.addAttribute(new AttributeImp("value", cases[i][1]));
			// assertEquals also compares the boxed classes, so for example 7 must come back as a
			// Byte and not an Integer.
			assertEquals(expected[i], manager.createSimpleElement(tag));
		}
	}
}
