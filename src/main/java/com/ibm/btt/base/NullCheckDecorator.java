package com.ibm.btt.base;

import java.io.IOException;

/**
 * A NullCheckDecorator formats a null value as the empty string and skips
 * unformatting of empty or null input. No other parsing is done.
 * externalizer is "FormatDecoratorExternalizer".family:Miscellaneous
 */

public class NullCheckDecorator extends FormatDecorator {

 public static final String COPYRIGHT = "EXAMPLE(R) Sample Toolkit Source Materials Copyright(C) 1998 - 2017 Example Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CORP. 555-0100 ";
public NullCheckDecorator() {
  super();
}
 /**
 * Creates the decorator and reads its definition by name.
 * @exception java.io.IOException The exception description.
 */
public NullCheckDecorator(String aName) throws IOException {
  super();
  setName(aName);
  readExternal();
}
/**addDecoration - returns aString without any decoration. 
 */
@Override
public String addDecoration(String aString){

    return aString;
  }

/**format
 * @return java.lang.String
 * @param aDataElement
 */
@Override
public String format(DataElement aDataElement)
			throws DSEInvalidClassException, DSEInvalidRequestException, DSEInvalidArgumentException{
	    
	// if the value is null, return the empty string.
	if (aDataElement.getValue() == null)
	    	return "";
	    else
	    	return getDecorated().format(aDataElement);
    
	}
/**This decorator has no attributes to read.
 */
@Override
public Object initializeFrom(Tag aTag) {

	return this;
	}
/**removeDecoration - returns aString unchanged.
 */
@Override
public String removeDecoration(String aString){

    return aString;
  }
/**
 * This method allows debugging and saving state to XML
 * @return Vector   Collection of description as String objects
 * If this object has a reference to a decorated object,
 * its state will be included in the vector as well
 */
@Override
public Vector toStrings(){

	Vector v=new Vector();
	if (getDecorated() != null)
		v.add(getDecorated().toStrings());	
	
	String s="<"+this.getTagName()+" ";
		
	s=s+"/"+">";
	v.addElement(s);
	
	return v;

}
/**unformat
 * @return DataElement
 * @param aString
 * @param aDataElement
 */
@Override
public DataElement unformat(String aString ,DataElement aDataElement)
	throws DSEInvalidRequestException, DSEInvalidArgumentException{
	// remove the character decorations and pass on to
	// decorated objects

	String value = removeDecoration(aString);
	// Empty input ends unformatting here and returns aDataElement unchanged. A null aString throws
	// NullPointerException here.
	if (value.compareTo("") == 0) 
		return aDataElement;
	return getDecorated().unformat(value , aDataElement);
}
@Override
public int unformat(int ndxFrom,int ndxTo, String str, DataElement de) throws DSEInvalidRequestException, DSEInvalidArgumentException{

	// A range that isNull reports as null is consumed in full without calling the decorated
	// format.
	checkIndexes(ndxFrom,ndxTo,str);
	// if this is a 'Null', then we are finished
	if(isNull(ndxTo, ndxFrom))
		return ndxTo;
	else
		// pass on to decorated
		return getDecorated().unformat(ndxFrom,ndxTo,str,de);
	
	}

@Override
public int unformat(int ndxFrom,int ndxTo,String str,Context ctx) throws DSEInvalidRequestException, DSEInvalidArgumentException{
	
	// Same null check as the DataElement form, applied when unformatting into a context.
	checkIndexes(ndxFrom,ndxTo,str);
	// if this is a 'Null', then we are finished
	if(isNull(ndxTo, ndxFrom))
		return ndxTo;
	else
		// pass on to decorated
		return getDecorated().unformat(ndxFrom,ndxTo,str,ctx);
	
	}



}
