package com.ibm.btt.base;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Decorator that converts strings between two code sets.
 */
public class CodeSetTranslator extends FormatDecorator
{
	private static final String COPYRIGHT = "Licensed Materials - Property of ExampleCo "
		+ "Restricted Materials of ExampleCo "
		+ "5724-H82 "
		+ "(C) Copyright ExampleCo 1998, 2000 "
		+ "All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with ExampleCo ";

	/**
	 * Conversion target CodeSet
	 */
	protected String toCodeSet = "Cp037"; // default is ebcdic

	/**
	 * Conversion Source CodeSet
	 */
	protected String fromCodeSet = "8859_1"; // default is latin1
	
	/**
	 * The no-argument constructor keeps the defaults of Cp037 as target and 8859_1 as source until
	 * initializeFrom or the setters change them.
	 */
	public CodeSetTranslator() {}
	
	/**
	 * Sets the name first because readExternal loads this decorator's definition by that name.
	 */
	public CodeSetTranslator(String aName) throws IOException
	{
		setName(aName);
		readExternal();
	}
	
	/**
	 * Primitive 'AddDecoration' operation
	 *
	 * Encodes the string with the target code set and
	 * reads the bytes back with the source code set
	 *
	 * @param aString
	 * @return java.lang.String converted string
	 */
	public String addDecoration(String aString) throws DSEInvalidArgumentException 
	{
		String r = null;
		try
		{
			// Characters the target code set cannot map are replaced by the encoder, not reported,
			// so the conversion can lose data.
			byte[] dBs = aString.getBytes(getToCodeSet());
			r = new String(dBs, getFromCodeSet());
			return r;
		}
		catch (UnsupportedEncodingException uE)
		{
			// Only an unknown code set name reaches this branch.
			throw new DSEInvalidArgumentException(
				DSEException.harmless,
				getToCodeSet(),
				"InvalidArgument (addDecoration: " //$NON-NLS-1$
					+ aString
					+ " (converter error)" //$NON-NLS-1$
					+ ". Format: " //$NON-NLS-1$
					+ getName()
					+ ", Decorated: CodeSetTranslator" //$NON-NLS-1$
					+ ", DataElement: " //$NON-NLS-1$
					+ getDataElementName()
					+ ", Process: addDecoration", //$NON-NLS-1$
				uE);
		}
	}

	/**
	 * Returns the source code set.
	 * @return String
	 */
	public String getFromCodeSet()
	{
		return fromCodeSet;
	}

	/**
	 * Returns the target code set.
	 * @return String
	 */
	public String getToCodeSet()
	{
		return toCodeSet;
	}

	/**
	 * Initialize the decorator using attributes defined in it's markup element
	 *
	 * @param aTag element for this decorator
	 * @return java.lang.Object returns this object
	 */
	 public Object initializeFrom(Tag aTag)
	 {
			// Resets to the defaults so that a reused instance does not keep code sets from an
			// earlier tag.
			toCodeSet = "Cp037"; //$NON-NLS-1$
			fromCodeSet = "8859_1"; //$NON-NLS-1$
			
			// Only the "to" attribute is read, so fromCodeSet always stays 8859_1 when set from
			// markup.
			for (int i = 0; i < aTag.getAttrList().size(); i++)
			{
				TagAttribute tA = (TagAttribute) aTag.getAttrList().elementAt(i);
				if (tA.getName().equals("to")) //$NON-NLS-1$
				{
					this.setToCodeSet((String) tA.getValue());
				}
			}
			return this;
	 }


	/**
	 * Primitive 'RemoveDecoration' operation
	 *
	 * Encodes the string with the source code set and
	 * reads the bytes back with the target code set
	 *
	 * @param aString
	 * @return java.lang.String converted string
	 */
	public String removeDecoration(String aString) throws DSEInvalidArgumentException 
	{
		String r = null;
		try
		{
			byte[] dBs = aString.getBytes(getFromCodeSet());
			r = new String(dBs, getToCodeSet());
			return r;
		}
		catch (UnsupportedEncodingException uE)
		{
			throw new DSEInvalidArgumentException(
				DSEException.harmless,
				getToCodeSet(),
				"InvalidArgument (removeDecoration: " //$NON-NLS-1$
					+ aString
					+ " (converter error)" //$NON-NLS-1$
					+ ". Format: " //$NON-NLS-1$
					+ getName()
					+ ", DataElement: " //$NON-NLS-1$
					+ getDataElementName()
					+ ", Decorator: CodeSetTranslator" //$NON-NLS-1$
					+ ", Process: removeDecoration", //$NON-NLS-1$
				uE);
		}
	}

	/**
	 * Sets the source code set.
	 * @param aCodeSet The code set to set
	 */
	public void setFromCodeSet(String aCodeSet)
	{
		 this.fromCodeSet = aCodeSet;
	}

	/**
	 * Sets the target code set.
	 * @param aCodeSet The code set to set
	 */
	public void setToCodeSet(String aCodeSet)
	{
		 this.toCodeSet = aCodeSet;
	}

	/**
	 * Returns Decorator's Markup Tag String.
	 *
	 * @return java.lang.String Decorator's Tag
	 */
	public Vector toStrings()
	{
		String s;
		Vector v = new Vector();

		if (this.getDecorated() != null)
		{
			v.add(this.getDecorated().toStrings());
		}

		s = "<" + this.getTagName() + " ";
		// The attribute is left out when it equals the default that initializeFrom restores, so
		// writing and reading the tag gives the same target.
		if (getToCodeSet().equals("Cp037") == false) //$NON-NLS-1$
		{
			s = JavaExtensions.addAttribute(s, "to", getToCodeSet());
		}
		s = s + "/" + ">";
		v.addElement(s);
		return v;
	}
	
	/**
	 * Unformats the string which from ndxFrom to ndxTo
	 * and sets the data directly to the context
	 *
	 * @param ndxFrom index of the start position 
	 * @param ndxTo index of the stop position 
	 * @param str string to be unformatted
	 * @param ctx the context object to be updated during unformatting
	 * @throws DSEInvalidRequestException
	 * @throws DSEInvalidArgumentException
	 * @return index of the next position for further unformatting
	 */
	public int unformat(int ndxFrom, int ndxTo, String str, Context ctx) 
		throws DSEInvalidRequestException, DSEInvalidArgumentException 
	{
		checkIndexes(ndxFrom, ndxTo, str);
		
		// The decorated part of the input is replaced by its converted form before the wrapped
		// format sees it.
		String tmp = removeDecoration(str.substring(ndxFrom, ndxTo));
		str = str.substring(0, ndxFrom) + tmp + str.substring(ndxTo);
		// The wrapped format gets the range of the converted text, which may differ in length from
		// the original slice.
		getDecorated().unformat(ndxFrom, ndxFrom+tmp.length(), str, ctx);		
		// Returns the end of the original, undecorated slice, because the caller's positions refer
		// to the input it passed in.
		return ndxTo;
	}

	/**
	 * Unformats the string which from ndxFrom to ndxTo
	 * and sets the data directly to the data element
	 *
	 * @param ndxFrom index of the start position 
	 * @param ndxTo index of the stop position 
	 * @param str string to be unformatted
	 * @param de the data element to be updated during unformatting
	 * @throws DSEInvalidRequestException
	 * @throws DSEInvalidArgumentException
	 * @return index of the next position for further unformatting
	 */
	public int unformat(int ndxFrom, int ndxTo, String str, DataElement de)
		throws DSEInvalidRequestException, DSEInvalidArgumentException 
	{
		checkIndexes(ndxFrom, ndxTo, str);
		
		String tmp = removeDecoration(str.substring(ndxFrom, ndxTo));
		str = str.substring(0, ndxFrom) + tmp + str.substring(ndxTo);
		getDecorated().unformat(ndxFrom, ndxFrom+tmp.length(), str, de);
		return ndxTo;
	}	
}
