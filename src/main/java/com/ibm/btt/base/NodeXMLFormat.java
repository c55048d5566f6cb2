package com.ibm.btt.base;

import java.io.IOException;
import java.util.Enumeration;

/**
 * A NodeXMLFormat object extends a RecordFormat to be an attribute of a
 * Node processed by complex XML adapters.
 */
public class NodeXMLFormat extends RecordFormat  {

  public static final String COPYRIGHT = "EXAMPLE(R) Sample Toolkit Source Materials Copyright(C) 1998 - 2017 Example Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CORP. 555-0100 ";

/**
 * This method allows the use of XML tags
 * Call:           super.initializeFrom(aTag)
 *                 aTag.getAttrList as attributes
 */
@Override
public Object initializeFrom(Tag aTag) throws IOException{

	// The superclass reads its attributes first. The loop below then sets the name again from
	// "name" and gives every other attribute to FieldFormatXMLSupport.
	super.initializeFrom(aTag);
	
	Enumeration attributes=aTag.getAttrList().elements();
	while(attributes.hasMoreElements()){
		TagAttribute attribute=(TagAttribute)attributes.nextElement();
		if (attribute.getName().equals("name"))
			this.setName((String)attribute.getValue());
		else 
			// let FieldFormatXMLSupport to process this attribute
			xmlSupport = FieldFormatXMLSupport.updateXMLSupport(xmlSupport, attribute.getName(), (String)attribute.getValue());
	}
	
	// The result of linking decorators is what is returned, not necessarily this object.
	return ((FormatExternalizer)getExternalizer()).linkToDecorators(this,aTag);
}

/**
 * This format gives no string of its own and always returns null.
 */
@Override
public String format(DataElement aDataElement)
			throws DSEInvalidClassException, DSEInvalidRequestException, DSEInvalidArgumentException{
				
	return null;
	}

/**
 * Always returns null, leaving aDataElement untouched.
 */
@Override
public DataElement unformat(String aString, DataElement aDataElement) 
			throws DSEInvalidRequestException,
				   DSEInvalidArgumentException{

	return null;
}
}
