package com.ibm.btt.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.FilterReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.btt.base.types.PropertyDescription;
import com.ibm.btt.base.types.ext.IntegerPropertyDescriptor;
import com.ibm.btt.base.types.ext.IntegerConverter;
import com.ibm.btt.base.types.ext.NumericStringConverter;
import com.ibm.btt.base.types.impl.NumberFormatConverter;
import com.ibm.btt.config.TestDefinitions;
import com.ibm.btt.format.impl.FormatAdapter;

/**
 * The formats of dseformats.xml, loaded by the FormatInitializer component of btt.xml: a
 * collection's or a context's data formatted into a message and unformatted back, for each kind
 * of format, and the errors for data that does not fit.
 */
public class DefinedFormatsTest {

	static Properties expected = new Properties();

	@BeforeClass
	public static void start() throws Exception {
		TestDefinitions.reset();
		InputStream in = DefinedFormatsTest.class.getResourceAsStream("formats.properties");
		expected.load(in);
		in.close();
	}

	static Date date(String text) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd").parse(text);
	}

	static DataField field(String name, Object value) throws Exception {
		DataField f = new DataField();
		f.setName(name);
		f.setValue(value);
		return f;
	}

	/** a customer of the data definitions: name, city, ... and the moves (an iColl of fields) */
	static KeyedCollection customer(String name, String city, String... moves) throws Exception {
		KeyedCollection kc = (KeyedCollection) DataElement.readObject("customer");
		kc.setValueAt("name", name);
		kc.setValueAt("city", city);
		IndexedCollection ic = (IndexedCollection) kc.getElementAt("moves");
		for (int i = 0; i < moves.length; i++) {
			ic.addElement(field("move", moves[i]));
		}
		return kc;
	}

	static FormatElement format(String id) throws Exception {
		return (FormatElement) FormatElement.readObject(id);
	}

	static void assertRoundTrip(String id, KeyedCollection data) throws Exception {
		String msg = format(id).format(data);
		assertEquals(id, expected.getProperty(id), msg);
		KeyedCollection back = customer(null, null);
		format(id).unformat(msg, back);
		assertEquals(id, format(id).format(back), msg);
	}

	@Test
	public void fixedLengthDelimitedAndIndexedCollectionRecords() throws Exception {
		assertRoundTrip("custFixedFmt", customer("Ann", "Paris"));
		assertRoundTrip("custDelimFmt", customer("Ann", "Paris", "in", "out"));

		KeyedCollection back = customer(null, null);
		format("custDelimFmt").unformat(expected.getProperty("custDelimFmt"), back);
		assertEquals("Paris", back.getValueAt("city"));
		assertEquals(2, ((IndexedCollection) back.getElementAt("moves")).size());
		assertEquals("out", back.getValueAt("moves.1"));

		// the null check writes no city and leaves it unset when reading
		assertEquals("Ann||", format("custDelimFmt").format(customer("Ann", null)));
		back = customer(null, null);
		format("custDelimFmt").unformat("Ann||", back);
		assertEquals("Ann", back.getValueAt("name"));
		assertNull(back.getValueAt("city"));
	}

	@Test
	public void binaryPackedAndDateFields() throws Exception {
		KeyedCollection kc = customer("Ann", "Paris");
		kc.setValueAt("branch", Short.valueOf((short) 7));
		kc.setValueAt("due", date("2008-03-15"));
		kc.setValueAt("balance", Double.valueOf(1234.5));
		kc.setValueAt("opened", date("2001-12-31"));
		String msg = format("custBinaryFmt").format(kc);
		assertEquals("\u0000\u0007" + "2008-03-15" + "\u0001\u0023\u0045\u000C", msg.substring(0, 16));

		KeyedCollection back = customer(null, null);
		format("custBinaryFmt").unformat(msg, back);
		assertEquals(7, ((Number) back.getValueAt("branch")).intValue());
		assertEquals(date("2008-03-15"), back.getValueAt("due"));
		assertEquals(1234.5, ((Number) back.getValueAt("balance")).doubleValue(), 0.001);
		assertEquals(date("2001-12-31"), back.getValueAt("opened"));
	}

	@Test
	public void packedAmountKeepsItsLastDigit() throws Exception {
		KeyedCollection kc = customer("Ann", "Paris");
		kc.setValueAt("branch", Short.valueOf((short) 7));
		kc.setValueAt("due", date("2008-03-15"));
		kc.setValueAt("balance", Double.valueOf(0.29));
		kc.setValueAt("opened", date("2001-12-31"));
		assertEquals("\u0002\u009C  ", format("custBinaryFmt").format(kc).substring(12, 16));
	}

	@Test
	public void xmlDynamicXmlAndJson() throws Exception {
		assertRoundTrip("custXmlFmt", customer("Ann", "Paris", "in", "out"));
		assertRoundTrip("custJsonFmt", customer("Ann", "Paris", "in", "out"));
		assertRoundTrip("custDynXmlFmt", customer("Ann", "Paris", "in", "out"));

		// the same format wrapping the collection on format unwraps each message it reads
		DynamicXMLFormat wrapped = new DynamicXMLFormat();
		wrapped.setInsertOnFormat("yes");
		String xml = wrapped.format(customer("Ann", "Paris", "in"));
		for (int i = 0; i < 2; i++) {
			KeyedCollection back = customer(null, null);
			wrapped.unformat(xml, back);
			assertEquals(xml, wrapped.format(back));
		}

		// a letter outside ASCII before a comma
		String msg = format("custJsonFmt").format(customer("Zoé", "Orléans", "in"));
		KeyedCollection back = customer(null, null);
		format("custJsonFmt").unformat(msg, back);
		assertEquals("Zoé", back.getValueAt("name"));
		assertEquals("Orléans", back.getValueAt("city"));
	}

	@Test
	public void conditionalFormatFollowsTheContext() throws Exception {
		KeyedCollection paris = customer("Ann", "Paris");
		KeyedCollection lyon = customer("Bob", "Lyon");
		lyon.setValueAt("branch", "12");
		Context ctx = ContextFactory.createContext("condFmt", "op", paris);
		assertEquals(expected.getProperty("custCondFmt.paris"), format("custCondFmt").format(ctx));
		ctx = ContextFactory.createContext("condFmt", "op", lyon);
		assertEquals(expected.getProperty("custCondFmt.lyon"), format("custCondFmt").format(ctx));
		KeyedCollection back = customer(null, null);
		format("custCondFmt").unformat(expected.getProperty("custCondFmt.lyon"), ContextFactory.createContext("condFmt", "op", back));
		assertEquals("Bob", back.getValueAt("name"));
		assertEquals("12", back.getValueAt("branch"));
	}

	@Test
	public void dataMappersCopyBetweenContexts() throws Exception {
		String[] ids = { "custToHolderFmt", "custToHolderMap", "custToHolderCondMap" };
		for (int i = 0; i < ids.length; i++) {
			Context from = ContextFactory.createContext("from", "op", customer("Ann", "Lyon"));
			Context to = ContextFactory.createContext("to", "op", (KeyedCollection) DataElement.readObject("holder"));
			((DataMapperFormat) format(ids[i])).mapContents(from, to);
			assertEquals(ids[i], "Ann", to.getValueAt("holder"));
			if (i > 0) {
				assertEquals(ids[i], i == 1 ? "Lyon" : "elsewhere", to.getValueAt("town"));
			}
		}
	}

	@Test
	public void conditionalMapperReportsAMappingWithoutSource() throws Exception {
		Context from = ContextFactory.createContext("from", "op", customer("Ann", "Lyon"));
		Context to = ContextFactory.createContext("to", "op", (KeyedCollection) DataElement.readObject("holder"));
		try {
			((DataMapperFormat) format("custToHolderNoFromMap")).mapContents(from, to);
			fail("the first mapping has no source and exceptions are not ignored");
		} catch (DSEInvalidArgumentException expected) {
		}
	}

	@Test
	public void engineFormatsThroughTheAdapter() throws Exception {
		FormatElement json = format("accountJson");
		assertTrue(json instanceof FormatAdapter);
		IndexedCollection moves = new IndexedCollection();
		moves.setName("moves");
		moves.addElement(field("move", "in"));
		KeyedCollection kc = new KeyedCollection();
		kc.setName("account");
		kc.addElement(field("name", "Ann"));
		kc.addElement(field("city", "Paris"));
		kc.addElement(moves);
		Context ctx = ContextFactory.createContext("adapter", "op", kc);
		String msg = json.format(ctx);
		assertEquals("{\"name\":\"Ann\",\"city\":\"Paris\",\"moves\":[\"in\"]}", msg);
		ctx.setValueAt("name", "Bob");
		json.unformat(msg, ctx);
		assertEquals("Ann", ctx.getValueAt("name"));

		// into a keyed collection: the items of its list are written at their own paths
		moves.getElementAt(0).setValue("old");
		json.unformat(msg, kc);
		assertEquals("in", kc.getValueAt("moves.0"));

		// a binary record: its bytes above 127 come back as they were written
		kc.addElement(field("branch", Short.valueOf((short) 200)));
		kc.addElement(field("balance", Double.valueOf(0.29)));
		kc.addElement(field("opened", date("2008-03-15")));
		msg = format("accountFmt").format(ctx);
		ctx.setValueAt("branch", null);
		ctx.setValueAt("balance", null);
		format("accountFmt").unformat(msg, ctx);
		assertEquals(Short.valueOf((short) 200), ctx.getValueAt("branch"));
		assertEquals(Double.valueOf(0.29), ctx.getValueAt("balance"));
	}

	/** a setting passed for one call of a shared converter does not carry into the next call */
	@Test
	public void typeConvertersKeepTheirDefaultsAfterACallWithItsOwnSettings() throws Exception {
		java.util.Hashtable places = new java.util.Hashtable();
		places.put("decPlaces", "0");
		PropertyDescription pd = new IntegerPropertyDescriptor("amount", places);
		Hashtable suffix = new Hashtable();
		suffix.put("signRule", "suffix");
		NumericStringConverter numeric = new NumericStringConverter(new String[] { "default" }, new java.util.Hashtable());
		assertEquals("5-", numeric.convertTo(Integer.valueOf(-5), "default", pd, false, Locale.US, suffix));
		assertEquals("-5", numeric.convertTo(Integer.valueOf(-5), "default", pd, false, Locale.US, null));

		Hashtable binary = new Hashtable();
		binary.put("binaryConversion", "true");
		IntegerConverter integer = new IntegerConverter(new String[] { "default" }, new java.util.Hashtable());
		StringWriter out = new StringWriter();
		integer.formatToWriterForType(Integer.valueOf(65), "default", out, pd, binary);
		assertEquals("A\u0000\u0000", out.toString());
		out = new StringWriter();
		integer.formatToWriterForType(Integer.valueOf(65), "default", out, pd, (Hashtable) null);
		assertEquals("65", out.toString());
	}

	/** a number format's pattern keeps its fraction digits while decimalPlaces is left at its default */
	@Test
	public void numberPatternKeepsItsDecimals() throws Exception {
		java.util.Hashtable pattern = new java.util.Hashtable();
		pattern.put("pattern", "#,##0.00");
		PropertyDescription pd = new IntegerPropertyDescriptor("amount", pattern);
		NumberFormatConverter number = new NumberFormatConverter(new String[] { "default" }, new java.util.Hashtable());
		StringWriter out = new StringWriter();
		number.formatToWriter(Double.valueOf(1234.5), "default", out, pd, Locale.US, null);
		assertEquals("1,234.50", out.toString());
	}

	/** binary integers of the descriptor's size are read one after another, however the reader splits its reads */
	@Test
	public void binaryIntegersAreReadWholeFieldByField() throws Exception {
		java.util.Hashtable four = new java.util.Hashtable();
		four.put("binaryConversion", "true");
		four.put("size", "4");
		PropertyDescription pd = new IntegerPropertyDescriptor("amount", four);
		IntegerConverter integer = new IntegerConverter(new String[] { "default" }, new java.util.Hashtable());
		Reader in = new FilterReader(new StringReader("A\u0001\u0000\u0000B\u0000\u0000\u0000")) {
			public int read(char[] chars, int off, int len) throws IOException {
				return super.read(chars, off, Math.min(len, 1));
			}
		};
		assertEquals(Integer.valueOf(321), integer.unformatFromReader(in, "default", pd, (Hashtable) null));
		assertEquals(Integer.valueOf(66), integer.unformatFromReader(in, "default", pd, (Hashtable) null));
	}

	@Test
	public void dataThatDoesNotFit() throws Exception {
		try {
			format("custFixedFmt").unformat("Ann", customer(null, null));
			fail("the message is shorter than the fixed length");
		} catch (DSEInvalidArgumentException expected) {
		}
		KeyedCollection kc = customer("Ann", "Paris");
		kc.setValueAt("branch", "seven");
		try {
			format("custBinaryFmt").format(kc);
			fail("a text branch has no binary form");
		} catch (DSEInvalidArgumentException expected) {
			assertTrue(expected.getCause() instanceof DSEInvalidClassException);
		}
		kc = customer("Ann", "Paris");
		kc.setValueAt("city", Integer.valueOf(75));
		try {
			format("custDelimFmt").format(kc);
			fail("the city is no text");
		} catch (DSEInvalidArgumentException expected) {
			assertTrue(expected.getCause() instanceof DSEInvalidClassException);
		}
		try {
			format("accountJson").unformat("{\"name\":\"Ann\"", kc);
			fail("the JSON object is not closed");
		} catch (DSEInvalidRequestException expected) {
		}
	}
}
