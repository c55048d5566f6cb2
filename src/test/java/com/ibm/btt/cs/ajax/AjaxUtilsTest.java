/*
 * Checks the Ajax channel's JSON conversions in both directions. One test builds a context from
 * nested keyed and indexed collections and parses the text that convertToJson returns. Two others
 * parse posted JSON and inspect the flat and the nested keyed collections built from it. The
 * helpers field and kColl make named elements, and value reads one entry of a flat collection.
 */
package com.ibm.btt.cs.ajax;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.util.Locale;

import org.junit.Test;

/** JSON of the Ajax channel: context data to JSON, and posted JSON to request data. */
public class AjaxUtilsTest {

	private static DataField field(String name, Object value) throws Exception {
		DataField f = new DataField();
		f.setName(name);
		f.setValue(value);
		return f;
	}

	private static KeyedCollection kColl(String name) throws Exception {
		KeyedCollection kc = new KeyedCollection();
		kc.setName(name);
		return kc;
	}

	/**
	 * The lookup is by the element's whole name in the collection's own element map, so a flat
	 * entry is found under its dotted path, such as "account.number", and not by descending into
	 * nested collections.
	 */
	private static Object value(KeyedCollection flat, String name) {
		return ((DataElement) flat.getElements().get(name)).getValue();
	}

	@Test
	public void contextBecomesNestedJson() throws Exception {
		KeyedCollection data = kColl("data");
		// The embedded quotes check that the string survives JSON escaping and parsing unchanged.
		data.addElement(field("name", "Ann \"A\""));
		data.addElement(field("age", Integer.valueOf(41)));
		data.addElement(field("tags", new String[] { "a", "b" }));
		KeyedCollection account = kColl("account");
		account.addElement(field("number", "123"));
		data.addElement(account);
		IndexedCollection rows = new IndexedCollection();
		rows.setName("rows");
		KeyedCollection row = kColl("row");
		row.addElement(field("amount", Boolean.TRUE));
		rows.addElement(row);
		data.addElement(rows);
		Context ctx = ContextFactory.createContext();
		ctx.setKeyedCollection(data);

		// The text is parsed back with the same JSON library, so the assertions test structure
		// rather than exact formatting.
		JSONObject json = JSONObject.parse(AjaxUtils.convertToJson(ctx, Locale.US, "html"));
		assertEquals("Ann \"A\"", json.get("name"));
		// The JSON parser gives integral numbers as Long, so the Integer 41 put in the context is
		// compared as Long.valueOf(41).
		assertEquals(Long.valueOf(41), json.get("age"));
		assertEquals(2, ((JSONArray) json.get("tags")).size());
		assertEquals("123", ((JSONObject) json.get("account")).get("number"));
		JSONArray array = (JSONArray) json.get("rows");
		assertEquals(Boolean.TRUE, ((JSONObject) array.get(0)).get("amount"));
	}

	@Test
	public void postedJsonBecomesFlatFormData() throws Exception {
		JSONObject posted = JSONObject.parse(
				"{\"dse_operationName\":\"transfer\",\"account\":{\"number\":7},"
						+ "\"rows\":[{\"amount\":\"1\"},{\"amount\":\"2.5\"}],\"ids\":[1,2],\"memo\":null}");
		// The expected entries below show the flattening: a number such as 7 becomes the string
		// "7", array rows add their index to the path, and a null value becomes an empty string.
		KeyedCollection flat = AjaxUtils.convertToFlatKeyedCollection(posted);
		// one field a posted value, named by its path, as a form post gives them
		assertEquals("transfer", value(flat, "dse_operationName"));
		assertEquals("7", value(flat, "account.number"));
		// Index 1 is the second row, so {"amount":"2.5"} is found under "rows.1.amount".
		assertEquals("2.5", value(flat, "rows.1.amount"));
		// An array of plain values is not split by index; it stays as one field that holds a
		// String[].
		assertArrayEquals(new String[] { "1", "2" }, (String[]) value(flat, "ids"));
		assertEquals("", value(flat, "memo"));
	}

	@Test
	public void postedJsonBecomesNestedCollections() throws Exception {
		JSONObject posted = JSONObject.parse("{\"account\":{\"number\":7},\"rows\":[{\"amount\":\"1\"},{\"amount\":\"2\"}]}");
		// The second argument becomes the name of the returned top collection, as the next
		// assertion checks.
		KeyedCollection kc = AjaxUtils.convertToKeyedCollection2(posted, "requestJsonKcoll");
		assertEquals("requestJsonKcoll", kc.getName());
		assertEquals("7", kc.getValueAt("account.number"));
		IndexedCollection rows = (IndexedCollection) kc.getElementAt("rows");
		assertEquals(2, rows.size());
		// Each object in a posted array becomes a KeyedCollection inside the IndexedCollection, so
		// row fields are read by name.
		assertTrue(rows.getElementAt(1) instanceof KeyedCollection);
		assertEquals("2", ((KeyedCollection) rows.getElementAt(1)).getValueAt("amount"));
	}
}
