/*
 * Checks formats from the loaded format definitions by formatting context data into messages and
 * unformatting those messages back. Expected message texts come from messages.properties, which is
 * loaded once before the tests. Helpers build an account keyed collection of name, branch,
 * balance, opened, city and a moves list, wrap it in a formatTest context, and run a format
 * element through ContextReadAdapter or ContextWriteAdapter. The cases are fixed, binary, packed,
 * date and delimited fields, a referenced format, XML and JSON, JSON lists and escapes, numeric
 * and time fields, map data with a nested bean, input that does not fit, and two XMLFormat cases
 * built in code.
 */
package com.ibm.btt.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.IndexedCollectionFormat;
import com.ibm.btt.base.IntegerFormat;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.RecordFormat;
import com.ibm.btt.base.StringFormat;
import com.ibm.btt.base.XMLFormat;
import com.ibm.btt.bean.CustomerBean;
import com.ibm.btt.config.TestDefinitions;
import com.ibm.btt.format.adapter.ContextReadAdapter;
import com.ibm.btt.format.adapter.ContextWriteAdapter;
import com.ibm.btt.format.adapter.MapReadAdapter;
import com.ibm.btt.format.adapter.MapWriteAdapter;
import com.ibm.btt.format.exception.FormatException;
import com.ibm.btt.format.exception.UnformatException;

/**
 * The format engine (com.ibm.btt.format) with the formats of formatter.xml, loaded by the
 * FormatInitializer component of btt.xml: a context's data formatted into a message and
 * unformatted back into a context.
 */
public class FormatEngineTest {

	/**
	 * Expected message texts keyed by format id, or by a case name such as accountJsonSpaced.
	 */
	static Properties expected = new Properties();

	@BeforeClass
	public static void start() throws Exception {
		// Resets the test definitions before any format is looked up.
		TestDefinitions.reset();
		InputStream in = FormatEngineTest.class.getResourceAsStream("messages.properties");
		// Read as a class-path resource next to this class; if the file is missing the stream is
		// null and the setup fails.
		expected.load(in);
		in.close();
	}

	static DataField field(String name, Object value) throws Exception {
		DataField f = new DataField();
		f.setName(name);
		f.setValue(value);
		return f;
	}

	/** the account data the formats of formatter.xml describe; moves holds the given moves */
	static KeyedCollection account(String name, Object branch, Object balance, Object opened,
			String city, String... moves) throws Exception {
		// Fields are added as name, branch, balance, opened and city, followed by the moves list,
		// where each move becomes a field named move.
		KeyedCollection kc = new KeyedCollection();
		kc.setName("account");
		kc.addElement(field("name", name));
		kc.addElement(field("branch", branch));
		kc.addElement(field("balance", balance));
		kc.addElement(field("opened", opened));
		kc.addElement(field("city", city));
		IndexedCollection ic = new IndexedCollection();
		ic.setName("moves");
		for (int i = 0; i < moves.length; i++) {
			ic.addElement(field("move", moves[i]));
		}
		kc.addElement(ic);
		return kc;
	}

	static Context context(DataElement data) throws Exception {
		// Context of definition formatTest named op that holds the given collection; data has to
		// be a KeyedCollection or the cast fails.
		return ContextFactory.createContext("formatTest", "op", (KeyedCollection) data);
	}

	static Context sample() throws Exception {
		// Sample data: branch 7 as a Short, balance 1234.5 as a Double, a parsed opening date,
		// city Paris and the moves in and out.
		return context(account("Ann", Short.valueOf((short) 7), Double.valueOf(1234.5),
				new SimpleDateFormat("yyyy-MM-dd").parse("2008-03-15"), "Paris", "in", "out"));
	}

	/** an account context to unformat into: the collection has room for two moves */
	static Context target() throws Exception {
		return context(account(null, null, null, null, null, null, null));
	}

	static Message format(String id, Context ctx) throws Exception {
		// A new ContextReadAdapter on each call lets the format read values by data name from the
		// context.
		return FormatFactory.getFormatElement(id).format(new ContextReadAdapter(ctx));
	}

	static void unformat(String id, Message msg, Context ctx) throws Exception {
		FormatFactory.getFormatElement(id).unformat(msg, new ContextWriteAdapter(ctx));
	}

	static void assertAccount(Context ctx) throws Exception {
		assertEquals("Ann", ctx.getValueAt("name"));
		assertEquals("Paris", ctx.getValueAt("city"));
		// List entries are addressed by index as moves.0 and moves.1.
		assertEquals("in", ctx.getValueAt("moves.0"));
		assertEquals("out", ctx.getValueAt("moves.1"));
	}

	@Test
	public void recordOfFixedBinaryPackedDateAndDelimitedFields() throws Exception {
		Message msg = format("accountFmt", sample());
		// The message's toString text has to match the stored text exactly.
		assertEquals(expected.getProperty("accountFmt"), msg.toString());

		Context ctx = target();
		unformat("accountFmt", msg, ctx);
		assertAccount(ctx);
		// The types survive the round trip: branch comes back as a Short and balance as a Double.
		assertEquals(Short.valueOf((short) 7), ctx.getValueAt("branch"));
		assertEquals(Double.valueOf(1234.5), ctx.getValueAt("balance"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2008-03-15"), ctx.getValueAt("opened"));

		// a space inside the fixed-length name is data, only the trailing padding is cut
		Context twoWords = sample();
		twoWords.setValueAt("name", "Ann Lee");
		ctx = target();
		unformat("accountFmt", format("accountFmt", twoWords), ctx);
		assertEquals("Ann Lee", ctx.getValueAt("name"));

		// the null check writes nothing for a city without value and leaves it unset when reading
		Context noCity = context(account("Ann", Short.valueOf((short) 7), Double.valueOf(1234.5),
				ctx.getValueAt("opened"), null, "in"));
		msg = format("accountFmt", noCity);
		// Only the tail of the message is checked, and the full text is passed as the failure
		// message.
		assertTrue(msg.toString(), msg.toString().endsWith("2D3135" + "23" + "696E3B"));
		ctx = target();
		unformat("accountFmt", msg, ctx);
		// The unset city stays null in the fresh target, and the single move still lands at index
		// 0.
		assertEquals(null, ctx.getValueAt("city"));
		assertEquals("in", ctx.getValueAt("moves.0"));
	}

	@Test
	public void referencedFormatWorksOnTheNestedCollection() throws Exception {
		KeyedCollection kc = new KeyedCollection();
		kc.setName("customer");
		kc.addElement(field("id", "C1"));
		// The whole sample account collection is nested under customer, next to its id.
		kc.addElement(sample().getKeyedCollection());
		Message msg = format("accountRefFmt", context(kc));
		assertEquals(expected.getProperty("accountRefFmt"), msg.toString());
	}

	@Test
	public void xmlAndJsonFormatsDefinedByTheirTags() throws Exception {
		String[] ids = { "accountXml", "accountJson" };
		for (int i = 0; i < ids.length; i++) {
			Message msg = format(ids[i], sample());
			// Compared as the message's bytes turned into a String with the platform charset, not
			// through toString as in the record test.
			assertEquals(expected.getProperty(ids[i]), new String(msg.toBytes()));
			Context ctx = target();
			unformat(ids[i], msg, ctx);
			assertAccount(ctx);
		}
	}

	/** the list of the message adds rows from the definition of moves, which has none */
	@Test
	public void listOfAnyLengthUnformatsIntoAFreshCollectionOfSizeZero() throws Exception {
		// Lists of 0, 1 and 3 entries; 3 is more than the two slots that target() would give.
		String[][] lists = { {}, { "in" }, { "in", "out", "fee" } };
		for (int n = 0; n < lists.length; n++) {
			// Joins the entries into quoted JSON items, so in, out, fee becomes "in","out","fee",
			// and an empty list gives an empty array.
			String json = lists[n].length == 0 ? "" : "\"" + String.join("\",\"", lists[n]) + "\"";
			// A bare customer collection with no moves element, so unformatting has to create the
			// list.
			Context ctx = context(new KeyedCollection("customer"));
			unformat("accountJson", new Message(("{\"name\":\"Ann\",\"city\":\"Paris\",\"moves\":["
					+ json + "]}").getBytes()), ctx);
			IndexedCollection moves = (IndexedCollection) ctx.getElementAt("moves");
			// The list size equals the number of entries in the message: 0, 1 and then 3.
			assertEquals(lists[n].length, moves.size());
			for (int i = 0; i < lists[n].length; i++) {
				assertEquals(lists[n][i], ctx.getValueAt("moves." + i));
			}
		}
	}

	@Test
	public void jsonMessageWithEscapesAndSpaces() throws Exception {
		Context ctx = target();
		unformat("accountJson", new Message(expected.getProperty("accountJsonSpaced").getBytes()), ctx);
		// In Java source this is A "B"\C, with the escaped quote and backslash decoded.
		assertEquals("A \"B\"\\C", ctx.getValueAt("name"));
		assertEquals("x,y", ctx.getValueAt("moves.1"));
		Message msg = format("accountJson", ctx);
		// Formatting again escapes them back, so the message starts with the name written as "A
		// \"B\"\\C".
		assertTrue(new String(msg.toBytes()).startsWith("{\"name\":\"A \\\"B\\\"\\\\C\","));
	}

	@Test
	public void numericFloatBinaryTextPackedDateAndTimeFieldsWithLengthDecorators() throws Exception {
		KeyedCollection kc = new KeyedCollection();
		kc.setName("account");
		kc.addElement(field("name", "Ann"));
		kc.addElement(field("balance", "1234567.5"));
		kc.addElement(field("rate", Float.valueOf(1.5f)));
		kc.addElement(field("branch", "7"));
		kc.addElement(field("opened", new SimpleDateFormat("yyyy-MM-dd").parse("2001-12-31")));
		kc.addElement(field("at", new SimpleDateFormat("HH:mm:ss").parse("13:45:10")));
		Message msg = format("accountMoreFmt", context(kc));
		// the numeric text "1,234,567.50" is cut to its maximum length of 9
		assertEquals(expected.getProperty("accountMoreFmt"), msg.toString());

		// Target built without moves; rate and at are added as empty fields because account() has
		// neither.
		Context ctx = context(account(null, null, null, null, null));
		ctx.getKeyedCollection().addElement(field("rate", null));
		ctx.getKeyedCollection().addElement(field("at", null));
		unformat("accountMoreFmt", msg, ctx);
		assertEquals("Ann", ctx.getValueAt("name"));
		// The text was cut to 9 characters, "1,234,567", when formatting, so the decimals are lost
		// and the value reads back as 1234567.
		assertEquals("1234567", ctx.getValueAt("balance"));
		assertEquals(Float.valueOf(1.5f), ctx.getValueAt("rate"));
		assertEquals("7", ctx.getValueAt("branch"));
		// The date and the time both compare equal to the original values.
		assertEquals(kc.getValueAt("opened"), ctx.getValueAt("opened"));
		assertEquals(kc.getValueAt("at"), ctx.getValueAt("at"));
	}

	@Test
	public void recordOfMapDataWithANestedBeanOfTheConfiguredType() throws Exception {
		CustomerBean.Address address = new CustomerBean.Address();
		address.setCity("Paris");
		Map data = new HashMap();
		data.put("name", "Ann");
		data.put("address", address);
		Message msg = FormatFactory.getFormatElement("accountMapFmt").format(new MapReadAdapter(data));
		// Each field is followed by the delimiter |, including the last one.
		assertEquals("Ann|Paris|", new String(msg.toBytes()));

		Map back = new HashMap();
		FormatFactory.getFormatElement("accountMapFmt").unformat(msg, new MapWriteAdapter(back));
		assertEquals("Ann", back.get("name"));
		// The address comes back as a CustomerBean.Address holding the city.
		assertEquals("Paris", ((CustomerBean.Address) back.get("address")).getCity());
	}

	@Test
	public void dataThatDoesNotFitTheFormat() throws Exception {
		// Branch is the text "seven", which has no binary form, and the error message names the
		// field as dataName "branch".
		Context wrongType = context(account("Ann", "seven", Double.valueOf(1), null, "Paris"));
		try {
			format("accountFmt", wrongType);
			fail("a text branch has no binary form");
		} catch (FormatException e) {
			// indexOf greater than 0 requires the field text to appear after position 0 of the
			// message.
			assertTrue(e.getMessage(), e.getMessage().indexOf("dataName \"branch\"") > 0);
		}
		// The first 12 units of the sample message, too few to reach the packed balance.
		Message cut = new Message(format("accountFmt", sample()).subMessage(0, 12).toBytes());
		try {
			unformat("accountFmt", cut, target());
			fail("a cut message has no packed balance");
		} catch (UnformatException expectedFailure) {
		}
		try {
			// JSON cut off before the closing ] and }.
			unformat("accountJson", new Message("{\"name\":\"Ann\",\"moves\":[\"in\"".getBytes()), target());
			fail("the array is not closed");
		} catch (UnformatException expectedFailure) {
		}
		try {
			unformat("accountXml", new Message("<account><name>Ann</name><city>Paris".getBytes()), target());
			fail("the message is cut before its end tag");
		} catch (UnformatException expectedFailure) {
		}
	}

	@Test(expected = DSEInvalidArgumentException.class)
	public void definedXmlFormatReportsAFieldItCannotFormat() throws Exception {
		// An integer format for amount inside an XML format built in code; the text "ten" cannot
		// be formatted as an integer, and the test expects DSEInvalidArgumentException.
		IntegerFormat amount = new IntegerFormat();
		amount.setDataElementName("amount");
		XMLFormat xml = new XMLFormat();
		xml.add(amount);
		KeyedCollection kc = new KeyedCollection();
		kc.addElement(field("amount", "ten"));
		xml.format(kc);
	}

	@Test(expected = DSEInvalidRequestException.class)
	public void definedXmlFormatRejectsARecordWithoutOneOfItsFieldsByIndex() throws Exception {
		StringFormat a = new StringFormat();
		a.setDataElementName("a");
		StringFormat b = new StringFormat();
		b.setDataElementName("b");
		RecordFormat rec = new RecordFormat();
		rec.setDataElementName("rec");
		rec.add(a);
		rec.add(b);
		IndexedCollectionFormat recs = new IndexedCollectionFormat();
		recs.setDataElementName("recs");
		// Two repetitions of a record with the string fields a and b.
		recs.setTimesRepeat(2);
		recs.setElement(rec);
		XMLFormat xml = new XMLFormat();
		xml.setDataElementName("msg");
		xml.add(recs);
		IndexedCollection ic = new IndexedCollection();
		ic.setName("recs");
		// The target holds two records whose a and b are empty.
		for (int i = 0; i < 2; i++) {
			KeyedCollection kc = new KeyedCollection();
			kc.setName("rec");
			kc.addElement(field("a", null));
			kc.addElement(field("b", null));
			ic.addElement(kc);
		}
		KeyedCollection msg = new KeyedCollection();
		msg.setName("msg");
		msg.addElement(ic);
		// the second record has no b, which must not be read from the start of the string
		String in = "<msg><recs><rec><a>1</a><b>2</b></rec><rec><a>3</a></rec></recs></msg>";
		// Offsets 0 and in.length() cover the whole input string.
		xml.unformat(0, in.length(), in, msg);
	}
}
