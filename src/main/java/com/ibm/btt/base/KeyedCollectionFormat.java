package com.ibm.btt.base;

import java.util.Enumeration;

/**
 *	abstract class
 **/
public abstract class KeyedCollectionFormat extends FormatElement
{
	public static final String COPYRIGHT =
		"Example Vendor(R) Multichannel Bank Transformation Toolkit Source Materials "
			+ "Copyright(C) 1998 - 2017 Example Vendor Co. - All Rights Reserved "
			+ "Highly Confidential Material - All Rights Reserved "
			+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF "
			+ "EXAMPLE VENDOR CO. "
			+ "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, "
			+ "OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CO. "
			+ "000-555-0100 ";

	/**
	 * Initial capacity 10, growing by 5. getElements returns this same Vector, so callers share
	 * and can change it.
	 */
	Vector elements = new Vector(10, 5);
	boolean dataElementEmpty = false;

	/**
	 * Constructor
	 */
	public KeyedCollectionFormat()
	{}

	/**
	* add the format element to the format
	*/
	public KeyedCollectionFormat add(FormatElement aFormatElement)
	{
		getElements().addElement(aFormatElement);

		return this;
	}
	//end-method

	/**
	 * set element at position passed
	 */
	public KeyedCollectionFormat addElementAt(
		FormatElement aFormatElement,
		int pos)
	{
		getElements().insertElementAt(aFormatElement, pos);

		return this;
	}
	//end-method

	/**
	 * add the element to the beginning of the list
	 */
	public KeyedCollectionFormat addFirst(FormatElement aFormatElement)
	{
		getElements().insertElementAt(aFormatElement, 0);

		return this;
	}
	//end-method

	/**
	 * the elemment at postion passed is return
	 */
	public FormatElement at(int anIndex)
	{
		return (FormatElement) getElements().elementAt(anIndex);
	}
	//end-method

	/**
	 * format a context
	 */
	public String format(Context aContext)
		throws
			DSEInvalidClassException,
			DSEInvalidRequestException,
			DSEInvalidArgumentException
	{
		return formatContext(aContext);
	}
	//end-method

	/**
	 * format the Dataelement sent
	 */
	public String format(DataElement aDataElement)
		throws
			DSEInvalidClassException,
			DSEInvalidRequestException,
			DSEInvalidArgumentException
	{

		if (aDataElement instanceof KeyedCollection)
		{
			return formatKeyedCollection((KeyedCollection) aDataElement);
		}
		else
		{
			throw new DSEInvalidClassException(
				DSEException.harmless,
				aDataElement.getName(),
				"InvalidClass: (formatKeyedCollection: "
					+ aDataElement.getName()
					+ " is not a KeyedCollection)"
					+ ". Format: "
					+ getName()
					+ ", Process: format");
		}

	}
	//end-method

	/* abstract */
	public abstract String formatContext(Context aContext)
		throws
			DSEInvalidClassException,
			DSEInvalidRequestException,
			DSEInvalidArgumentException;

	/* abstract */
	public abstract String formatKeyedCollection(KeyedCollection aKeyedCollection)
		throws
			DSEInvalidClassException,
			DSEInvalidRequestException,
			DSEInvalidArgumentException;

	/**
	 * return the dataElementEmpty flag.
	 */
	public boolean getDataElementEmpty()
	{
		return dataElementEmpty;
	}
	//end-method

	/**
	 * get the vectors of elements
	 */
	public Vector getElements()
	{
		return elements;
	}
	//end-method

	public Enumeration getEnumeration()
	{
		return getElements().elements();
	}
	//end-method

	/**
	 * reinitialize all the format elements of the vector
	 */
	public void reinitialize()
	{
		for (int i = 0; i < getElements().size(); i++)
			((FormatElement) getElements().elementAt(i)).reinitialize();
	}
	//end-method

	/**
	 * remove  all the format elements from the vector
	 */
	public void removeAll()
	{
		getElements().removeAllElements();
	}
	//end-method

	/**
	 * remove the element at position sent
	 *
	 * @param anIndex the index of the element to remove
	 */
	public FormatElement removeAt(int anIndex)
	{
		FormatElement deletedElement;

		deletedElement = (FormatElement) getElements().elementAt(anIndex);

		getElements().removeElementAt(anIndex);

		return deletedElement;
	}
	//end-method

	/**
	 * sets the elements vector to a new vector passed
	 *
	 * @param v Vector to set the format structure.
	 */
	public void setElements(Vector v)
	{
		elements = v;
	}
	//end-method

	/**
	 * get the size of the vector
	 */
	public int size()
	{
		return getElements().size();
	}
	//end-method

	/**
	 * unformat the string into the  Context sent
	 */
	public DataElement unformat(String aString, Context aContext)
		throws DSEInvalidRequestException, DSEInvalidArgumentException
	{
		// If In-Place-Open-Unformat is selected, call in-place openUnformat.
		// If an exception occurs, the default is assumed and unformat 
		// called.

		Object sCheckObj;
		try
		{
			sCheckObj =
				FormatInitializer.getFormatConfig().tryGetValueAt(
					"AutoOpenUnformatIndex");
		}
		catch (Exception e)
		{
			// default
			return unformatContext(aString, aContext);
		}
		// Only the exact string "yes" enables in-place unformat. The null test inside the
		// parentheses is always false there; a non-String value throws ClassCastException.
		if (sCheckObj != null && (sCheckObj == null || ((String) sCheckObj).equals("yes")))
		{
			// The in-place path returns the context's keyed collection rather than what
			// unformatContext returns.
			unformat(0, aString.length(), aString, aContext);
			return aContext.getKeyedCollection();
		}
		else
		{
			return unformatContext(aString, aContext);
		}
	}
	//end-method

	/**
	 * unformat the string and insert the info in the Dataelemnt sent
	 */
	public DataElement unformat(String aString, DataElement aDataElement)
		throws DSEInvalidRequestException, DSEInvalidArgumentException
	{

		if (aDataElement instanceof KeyedCollection)
		{
			// If In-Place-Open-Unformat is selected, call in-place openUnformat.
			// If an exception occurs, the default is assumed and unformat 
			// called.

			Object sCheckObj;
			try
			{
				sCheckObj =
					FormatInitializer.getFormatConfig().tryGetValueAt(
						"AutoOpenUnformatIndex");
			}
			catch (Exception e)
			{
				// default
				return unformatKeyedCollection(aString, (KeyedCollection) aDataElement);
			}
			// Same rule as the Context overload: only a non-null "yes" selects the in-place path.
			if (sCheckObj != null && (sCheckObj == null || ((String) sCheckObj).equals("yes")))
			{
				unformat(0, aString.length(), aString, (KeyedCollection) aDataElement);
				return aDataElement;
			}
			else
			{
				return unformatKeyedCollection(
					aString,
					(KeyedCollection) aDataElement);
			}
		}
		else
		{
			String tempString = aString;
			// Only the first 15 characters go into the message, with "..." appended, to keep it
			// short.
			if (aString.length() > 15)
				tempString = aString.substring(0, 15) + "...";
			throw new DSEInvalidArgumentException(
				DSEException.harmless,
				aDataElement.getName(),
				"InvalidArgument: (unformatKeyedCollection: "
					+ aDataElement.getName()
					+ " is not a KeyedCollection)"
					+ ". Format: "
					+ getName()
					+ ", Process: unformat"
					+ ", String: "
					+ tempString);
		}
	}
	//end-method

	/* abstract */
	public abstract DataElement unformatContext(String aString, Context aContext)
		throws DSEInvalidRequestException, DSEInvalidArgumentException;

	/* abstract */
	public abstract KeyedCollection unformatKeyedCollection(
		String aString,
		KeyedCollection aKeyedCollection)
		throws DSEInvalidRequestException, DSEInvalidArgumentException;

	/**
	 * unformat the range of the original string beggining at ndxFrom
	 * and ending at ndxTo into the keyed collection passed
	 */
	public int unformat(int ndxFrom, int ndxTo, String str, DataElement de)
		throws DSEInvalidRequestException, DSEInvalidArgumentException
	{
		String toUnfmt = null;

		// Throws DSEInvalidArgumentException for a bad range before any substring is taken.
		checkIndexes(ndxFrom, ndxTo, str);

		if (isNull(ndxTo, ndxFrom))
			throw new DSEInvalidRequestException(
				DSEException.harmless,
				"unformat",
				"invalid argument, null string for " + de.getName());

		// The whole string is used as is when the range covers it, so no substring is made.
		if (ndxFrom == 0 && ndxTo == str.length())
			toUnfmt = str;
		else if (ndxFrom > 0 && ndxTo == str.length())
			toUnfmt = str.substring(ndxFrom);
		else
			toUnfmt = str.substring(ndxFrom, ndxTo);

		// The cast assumes de is a KeyedCollection; anything else throws ClassCastException.
		unformatKeyedCollection(toUnfmt, (KeyedCollection) de);

		return ndxTo;
	}
	//end-method

	/**
	 * unformat the range of the original string beggining at ndxFrom
	 * and ending at ndxTo into the context passed
	 */
	public int unformat(int ndxFrom, int ndxTo, String str, Context ctx)
		throws DSEInvalidRequestException, DSEInvalidArgumentException
	{

		String toUnfmt = null;

		checkIndexes(ndxFrom, ndxTo, str);

		if (ndxFrom == 0 && ndxTo == str.length())
			toUnfmt = str;
		else if (ndxFrom > 0 && ndxTo == str.length())
			toUnfmt = str.substring(ndxFrom);
		else
			toUnfmt = str.substring(ndxFrom, ndxTo);

		unformatContext(toUnfmt, ctx);

		return ndxTo;
	}
	//end-method


	/**
	 * check the range of indexes sent
	 */
	protected void checkIndexes(int ndxFrom, int ndxTo, String str)
		throws DSEInvalidArgumentException
	{
		// Superclass range checks run first, and then the isNull test on the two indexes.
		super.checkIndexes(ndxFrom, ndxTo, str);
		if (isNull(ndxTo, ndxFrom))
			throw new DSEInvalidArgumentException(
				DSEException.harmless,
				"unformat",
				"invalid argument, null string for " + getDataElementName());
	}
	//end-method

}
//end-class
