package com.ibm.btt.cs.invoker.base.xml;

/**
 * XML formatter class that converts an InputDataTag and its value string into 
 * an XML formatted string.
 */
public class BTTXMLFormatter
{
    private static final String COPYRIGHT = "" //$NON-NLS-1$
            + "Licensed Materials - Property of IBM " //$NON-NLS-1$
            + "Restricted Materials of IBM 5724-H82 " //$NON-NLS-1$
            + "(C) Copyright IBM Corp. 2004,2005 " //$NON-NLS-1$
            + "All Rights Reserved. " //$NON-NLS-1$
            + "US Government Users Restricted Rights - " //$NON-NLS-1$
            + "Use, duplication or disclosure restricted by GSA ADP Schedule " //$NON-NLS-1$
            + "Contract with IBM Corp "; //$NON-NLS-1$
	
	public BTTXMLFormatter()
	{
		super();
	}
		
	/**
		Formats the given inputs into an XML formatted string.
		
		@param value The value of the element.
		@param tagID The element tag id.
		@param dataType the data type of the value
	*/
	public String formatXMLElement(String value, String tagID, String dataType)
    {
		// Builds <tagID dataType=X>value</tagID>; with a null dataType the space and key are
		// omitted, giving <tagID>value</tagID>.
		StringBuffer xmlString = new StringBuffer(Constant.Tag_Prefix);
		xmlString.append(tagID);
		if( dataType != null )
        {
			xmlString.append(Constant.Space);
			xmlString.append(Constant.DataType_Key);
			xmlString.append(dataType);
		}
		xmlString.append(Constant.Tag_Subfix);
		// The value is appended as is, so any < or > in it is not escaped and will split the
		// element when XMLTokenizer reads it back.
		xmlString.append(value);
		xmlString.append(Constant.EndTag_Prefix);
		xmlString.append(tagID);
		xmlString.append(Constant.Tag_Subfix);

		return(xmlString.toString());
	}
}
