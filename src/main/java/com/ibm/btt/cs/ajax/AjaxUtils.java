package com.ibm.btt.cs.ajax;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.types.AbstractPropertyDescriptor;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Conversions between the data of the contexts and the JSON of the Ajax
 * channel. To JSON: a keyed collection becomes an object, an indexed
 * collection an array and a field its value, formatted for the locale by the
 * field's descriptor in the given conversion type unless raw data is asked
 * for. From JSON: the posted object becomes either the flat request data a
 * form post gives (names joined with dots, string values) or nested
 * collections.
 */
public class AjaxUtils {

	public static String convertToJson(Context ctx, Locale loc, String fmt) throws DSEInvalidRequestException {
		return convertToJson(ctx, loc, fmt, false);
	}

	/**
	 * Only the context's root keyed collection is converted. When raw is true, the locale
	 * formatting is skipped and each value is written with toString.
	 */
	public static String convertToJson(Context ctx, Locale loc, String fmt, boolean raw)
			throws DSEInvalidRequestException {
		return convertToJson(ctx.getKeyedCollection(), loc, fmt, raw).toString();
	}

	public static JSONObject convertToJson(KeyedCollection kColl, Locale loc, String fmt) {
		return convertToJson(kColl, loc, fmt, false);
	}

	/**
	 * A null collection gives null. Each element is put under its own name, so a later element
	 * with the same name replaces an earlier one in the object.
	 */
	public static JSONObject convertToJson(KeyedCollection kColl, Locale loc, String fmt, boolean raw) {
		if (kColl == null)
			return null;
		JSONObject json = new JSONObject();
		for (Enumeration e = kColl.getEnumeration(); e.hasMoreElements();) {
			DataElement de = (DataElement) e.nextElement();
			json.put(de.getName(), toJson(de, loc, fmt, raw));
		}
		return json;
	}

	public static JSONArray convertToArray(IndexedCollection iColl, Locale loc, String fmt) {
		return convertToArray(iColl, loc, fmt, false);
	}

	/**
	 * Any failure reading or converting an element is rethrown as IllegalArgumentException with
	 * the cause kept. This includes a formatting error from a nested field.
	 */
	public static JSONArray convertToArray(IndexedCollection iColl, Locale loc, String fmt, boolean raw) {
		JSONArray array = new JSONArray(iColl.size());
		for (int i = 0; i < iColl.size(); i++) {
			try {
				array.add(toJson(iColl.getElementAt(i), loc, fmt, raw));
			} catch (Exception e) {
				throw new IllegalArgumentException(e);
			}
		}
		return array;
	}

	/**
	 * Collections are tested first. After that, null, numbers and booleans pass through unchanged,
	 * so JSON keeps them unquoted. A String[] becomes an array of its strings, with no formatting.
	 */
	private static Object toJson(DataElement de, Locale loc, String fmt, boolean raw) {
		if (de instanceof IndexedCollection)
			return convertToArray((IndexedCollection) de, loc, fmt, raw);
		if (de instanceof KeyedCollection)
			return convertToJson((KeyedCollection) de, loc, fmt, raw);
		Object value = de.getValue();
		if (value == null || value instanceof Number || value instanceof Boolean)
			return value;
		if (value instanceof String[]) {
			String[] values = (String[]) value;
			JSONArray array = new JSONArray(values.length);
			for (int i = 0; i < values.length; i++)
				array.add(values[i]);
			return array;
		}
		// Formatting applies only to a DataField that has a property descriptor, with raw false
		// and a locale given. Everything else falls back to toString.
		Object descriptor = de.getDescriptor();
		if (!raw && loc != null && de instanceof DataField && descriptor instanceof AbstractPropertyDescriptor) {
			StringWriter sw = new StringWriter();
			try {
				((AbstractPropertyDescriptor) descriptor).formatToWriter(value, fmt, sw, loc,
						((DataField) de).getParameters());
			} catch (DSETypeException e) {
				throw new IllegalArgumentException(e);
			}
			return sw.toString();
		}
		return value.toString();
	}

	/**
	 * Returns the request data of the JSON object as a form post gives it: one
	 * field a value, named by the path of the value ("acct.2.amount"), with a
	 * string value; an array of simple values gives a String[].
	 */
	public static KeyedCollection convertToFlatKeyedCollection(JSONObject json) throws DSEInvalidArgumentException {
		KeyedCollection kColl = new KeyedCollection();
		kColl.setDynamic(true);
		flatten(kColl, null, json);
		return kColl;
	}

	/**
	 * Object keys extend the path with a dot and array items with their index. For example,
	 * {"acct":[{"amount":5}]} gives a field "acct.0.amount" with value "5".
	 */
	private static void flatten(KeyedCollection kColl, String path, Object value)
			throws DSEInvalidArgumentException {
		if (value instanceof Map) {
			for (Iterator it = ((Map) value).entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				flatten(kColl, path == null ? (String) e.getKey() : path + "." + e.getKey(), e.getValue());
			}
		} else if (value instanceof List && !isSimpleList((List) value)) {
			// An array holding any object or array is walked item by item. An array of plain
			// values stays a single field.
			List list = (List) value;
			for (int i = 0; i < list.size(); i++)
				flatten(kColl, path + "." + i, list.get(i));
		} else {
			DataField df = new DataField();
			df.setName(path);
			// A plain array becomes one String[] field, with null items as empty strings: [1,null]
			// gives {"1",""}.
			if (value instanceof List) {
				List list = (List) value;
				String[] values = new String[list.size()];
				for (int i = 0; i < values.length; i++)
					values[i] = list.get(i) == null ? "" : list.get(i).toString();
				df.setValue(values);
			} else {
				// A JSON null becomes an empty string, as an empty form input does.
				df.setValue(value == null ? "" : value.toString());
			}
			kColl.addElement(df);
		}
	}

	/**
	 * An empty list counts as simple, so it yields a field with an empty String[].
	 */
	private static boolean isSimpleList(List list) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) instanceof Map || list.get(i) instanceof List)
				return false;
		}
		return true;
	}

	/**
	 * Returns the JSON object as a keyed collection of the given name: objects
	 * become keyed collections, arrays indexed collections, and values fields
	 * with their string value.
	 */
	public static KeyedCollection convertToKeyedCollection2(JSONObject json, String name)
			throws DSEInvalidArgumentException {
		// The cast relies on toElement returning a keyed collection for a Map, which JSONObject
		// is.
		return (KeyedCollection) toElement(json, name);
	}

	/**
	 * Unlike the flat form, every array becomes an indexed collection, and its elements are named
	 * "0", "1" and so on.
	 */
	private static DataElement toElement(Object value, String name) throws DSEInvalidArgumentException {
		if (value instanceof Map) {
			KeyedCollection kColl = new KeyedCollection();
			kColl.setName(name);
			kColl.setDynamic(true);
			for (Iterator it = ((Map) value).entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				kColl.addElement(toElement(e.getValue(), (String) e.getKey()));
			}
			return kColl;
		}
		if (value instanceof List) {
			IndexedCollection iColl = new IndexedCollection();
			iColl.setName(name);
			List list = (List) value;
			for (int i = 0; i < list.size(); i++)
				iColl.addElement(toElement(list.get(i), String.valueOf(i)));
			return iColl;
		}
		DataField df = new DataField();
		df.setName(name);
		// Here a JSON null stays a null value rather than becoming an empty string.
		df.setValue(value == null ? null : value.toString());
		return df;
	}
}
