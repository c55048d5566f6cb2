package com.ibm.btt.automaton.html;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.ErrorInfo;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.Vector;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.PropertyDescription;

import java.io.IOException;

/**
 * This is a specialized subtype of IndexedCollection, which adds the validate capability to the
 * array.
 * 
 * 
 * @see com.ibm.btt.base.IndexedCollection
 */
@SuppressWarnings("serial")
public class HtmlIndexedCollection extends IndexedCollection {

	/**
	 * This is the default constructor for IndexedCollection.
	 */
	public HtmlIndexedCollection() {
		super();
	}

	/**
	 * This is the String-based constructor for IndexedCollection.
	 * 
	 * @param nameArg
	 *            Starting name for the collection.
	 */
	public HtmlIndexedCollection(String nameArg) throws IOException {
		super(nameArg);
	}

	/**
	 * Update errorInfo attribute
	 * 
	 */

	public void updateErrorInfo(Object sourceArg, DSETypeException dype) {
		ErrorInfo ei = new ErrorInfo(sourceArg);

		boolean error = true;
		// The top exception's code and message are stored first, then each nested one.
		ei.put(dype.getCode(), dype.getMessage());

		while (error) {
			try {
				// The chain ends when the nested exception is null or is not a DSETypeException;
				// that exception ends the loop.
				dype = (DSETypeException) dype.getNestedException();
				ei.put(dype.getCode(), dype.getMessage());
			} catch (Exception e) {
				error = false;
			}
		}
		setErrorInfo(ei);
	}

	/**
	 * This is a specialization of validate, which accepts both Vectors of fields, arrays of
	 * DataElements and DataFields, and DataElements belonging to an IndexedCollection.
	 * <p>
	 * 
	 * @param obj
	 *            Either Vector, array of DataElements, DataField, or IndexedCollection.
	 * @exception DSETypeException
	 *                Either the object or some of its descendants failed to validate.
	 * @see com.ibm.btt.base.DataElement#validate
	 */
	@Override
	public Object validate(Object obj) throws DSETypeException {
		PropertyDescription pd = getDescriptor();
		// A descriptor, when present, takes over validation completely.
		if (pd != null)
			return pd.validate(obj, "html");

		if (obj instanceof Vector)
			return validate((Vector) obj);
		else if (obj instanceof DataField)
			return validate((DataField) obj);
		else if (obj instanceof IndexedCollection)
			return validate((IndexedCollection) obj);

		return super.validate(obj);
	}

	/**
	 * This method performs actual validation of the object.
	 * <p>
	 * 
	 * @param df
	 *            The DataField object to be added as an object.
	 * @exception DSETypeException
	 *                The object failed to validate.
	 * @see com.ibm.btt.base.DataElement#validate
	 */
	public Object validate(DataField df) throws DSETypeException {
		DataField df1 = null;
		boolean createNewElement = false;
		try {
			try {
				df1 = (DataField) getElementAt(df.getName());
			} catch (Exception e) {
			}

			if (df1 == null) {
				// A field name must start with the element index followed by a dot, for example
				// "2.amount" gives a required size of 3; any other form fails here.
				int ix = new Integer(df.getName().substring(0, df.getName().indexOf('.')))
						.intValue() + 1;
				// Missing elements are created from the element subtag until the index exists.
				while (size() < ix) {
					addElement(
							(DataElement) DataElement.getExternalizer().convertTagToObject(
									getElementSubTag()));
				}
				createNewElement = true;
				df1 = (DataField) getElementAt(df.getName());
			}
		} catch (Exception e) {
			try {
				if (createNewElement)
					this.removeElementAt(size() - 1);
			} catch (Exception ee) {
			}
			String msg = "Cannot create a new DataElement for the IColl " + getName()
					+ " based on the Subtag defined";
			throw new DSETypeException(DSETypeException.critical, "Invalid argument", msg, e);
		}
		try {
			// Force validation.
			return df1.validate(df.getValue(), "html");
		} catch (DSETypeException e) {
			try {
				if (createNewElement)
					this.removeElementAt(size() - 1);
			} catch (Exception ee) {
			}
			// Validation errors are recorded in the error info before being rethrown.
			updateErrorInfo(df, e);
			throw e;
		}
	}

	/**
	 * This is a specialization of validate, for the case of IndexedCollection
	 * <p>
	 * 
	 * @param col
	 *            An IndexedCollection object.
	 * @exception DSETypeException
	 *                Either the object or some of its descendants failed to validate.
	 * @see com.ibm.btt.base.DataElement#validate
	 */
	public Object validate(IndexedCollection col) throws DSETypeException {
		int index = 0;
		try {
			DataElement dfTmp = null;

			// Forcing the type validation in all the sub
			// elements of DataField type
			DSETypeException accumulator = null;
			// Every element is validated, and all failures are chained rather than stopping at the
			// first.
			for (index = 0; index < col.size(); index++) {
				dfTmp = col.getElementAt(index);
				Object v = dfTmp;
				if (dfTmp instanceof DataField) {
					v = ((DataField) dfTmp).getValue();
				}
				try {
					// Force Type Validation
					dfTmp.validate(v, "html");
				} catch (DSETypeException e) {
					if (accumulator == null)
						accumulator = e;
					else
						accumulator = e.chainTo(accumulator);
				}
			}

			if (accumulator != null)
				throw accumulator;

			return col;
		} catch (DSEObjectNotFoundException e) {
			String msg = "ObjectNotFoundException trying to validate element at " + index
					+ " in IndexedCollection ";
			throw new DSETypeException(DSETypeException.harmless, "Invalid argument", msg, e);
		} catch (ClassCastException e) {
			String msg = "Object " + col.getName()
					+ " must be an IndexedCollection or a subclass of it.";
			throw new DSETypeException(DSETypeException.harmless, "Invalid argument", msg, e);
		}
	}

	/**
	 * This is a specialization of validate, for the case of Vectors.
	 * <p>
	 * 
	 * @param vector
	 *            Vector object to be added as an object.
	 * @exception DSETypeException
	 *                Either the object or some of its descendants failed to validate.
	 * @see com.ibm.btt.base.DataElement#validate(java.lang.Object)
	 */
	public Object validate(Vector vector) throws DSETypeException {
		DSETypeException accumulator = null;
		int sz = vector.size();

		for (int i = 0; i < sz; i++) {
			try {
				// Every entry must be a DataField; any other type throws ClassCastException, which
				// is not caught here.
				validate((DataField) vector.elementAt(i));
			} catch (DSETypeException e) {
				if (accumulator == null)
					accumulator = e;
				else
					accumulator = e.chainTo(accumulator);
			}
		}
		if (accumulator != null) {
			// The error info records the combined chain, with the most recent failure at its head.
			updateErrorInfo(vector, accumulator);
			throw accumulator;
		}

		return vector;
	}
}
