package com.ibm.btt.cs.html.util;

import com.ibm.btt.base.DataField;
import com.ibm.btt.base.ErrorInfo;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.types.DSETypeException;

/**
 * Validation of the posted fields of an indexed collection. A field is named
 * by its index and its path inside the element ("2.amount"); elements missing
 * up to that index are created from the element definition of the collection.
 */
public class ICollUtil {

	/**
	 * Validates the value of the field against the element of the collection it
	 * names and returns the validated value. On a type error the error info of
	 * the collection records the input, and an element created for the field
	 * is removed again.
	 */
	public static Object validate(IndexedCollection coll, DataField df) throws DSETypeException {
		DataField target = null;
		boolean created = false;
		try {
			try {
				// A failed lookup counts the same as an absent element, and the element is then
				// created below.
				target = (DataField) coll.getElementAt(df.getName());
			} catch (Exception e) {
			}
			if (target == null) {
				// The part before the first dot is the index, so "2.amount" needs a size of 3. A
				// name without a dot or index makes this throw, which is reported as an invalid
				// argument.
				int size = Integer.parseInt(df.getName().substring(0, df.getName().indexOf('.'))) + 1;
				while (coll.size() < size) {
					coll.addElement(coll.createElement(true));
					// This is set only when this call appended an element. That lets a failed
					// validation undo it without touching elements that already existed.
					created = true;
				}
				target = (DataField) coll.getElementAt(df.getName());
			}
		} catch (Exception e) {
			removeLast(coll, created);
			throw new DSETypeException(DSETypeException.critical, "Invalid argument",
					"Cannot create a new DataElement for the IColl " + coll.getName()
							+ " based on the Subtag defined", e);
		}
		try {
			return target.validate(df.getValue(), "html");
		} catch (DSETypeException e) {
			removeLast(coll, created);
			ErrorInfo ei = new ErrorInfo(df);
			// This follows the chain of nested type exceptions and records each code and message.
			// It stops at the first cause that is not a DSETypeException.
			for (DSETypeException x = e; x != null; ) {
				ei.put(x.getCode(), x.getMessage());
				Object nested = x.getNestedException();
				x = nested instanceof DSETypeException ? (DSETypeException) nested : null;
			}
			coll.setErrorInfo(ei);
			throw e;
		}
	}

	private static void removeLast(IndexedCollection coll, boolean created) {
		try {
			if (created)
				coll.removeElementAt(coll.size() - 1);
		} catch (Exception e) {
		}
	}
}
