package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;

import java.io.IOException;
import java.util.Enumeration;

/**
 * A MaximumLength object is a FormatDecorator which restricts the maximum length of the String it is given.family:Miscellaneous
 */
@ATTR("length#Integer#IMPLIED")
public class MaximumLength extends FormatDecorator {

 public static final String COPYRIGHT = "EXAMPLE(R) Sample Toolkit Source Materials Copyright(C) 1998 - 2017 Example Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CORP. 555-0100 ";
	public int maxLength = 0; 

  public MaximumLength() {
    super();
  }

 /**
 * Creates the decorator and reads its definition by name.
 */
public MaximumLength(String aName) throws IOException {
	super();
	setName(aName);
	readExternal();
}

 /**addDecoration - truncates the string to maxLength characters. 
  */
  @Override
public String addDecoration(String aString){
    
    // Keeps the first maxLength characters, e.g. "abcdef" with 4 gives "abcd". A negative
    // maxLength makes substring throw.
    if(aString.length() > (getMaxLength()))
      return aString.substring(0, getMaxLength());
    else
      return aString;
  

  }

 /**Accessor method.
  */
  public int getMaxLength(){ 
    return maxLength;
  }

 /**This method allows the use of xml tags
  * The attributes currently recognized are:
  *         length  - Gets the length
  * Reads aTag.getAttrList as attributes
  */
@Override
public Object initializeFrom(Tag aTag){

	// Resets to 0 first, so a tag without "length" does not keep an earlier value. A non-numeric
	// value throws NumberFormatException.
	this.maxLength=0;
	Enumeration attributes=aTag.getAttrList().elements();
	while(attributes.hasMoreElements()){
		TagAttribute attribute=(TagAttribute)attributes.nextElement();
		if(attribute.getName().equals("length"))
			setMaxLength(Integer.parseInt((String)attribute.getValue()));
			
	}
	
	return this;
}

 /**removeDecoration - truncates the string to maxLength characters.
  */
  @Override
public String removeDecoration(String aString) throws DSEInvalidArgumentException{
    
    // Truncation applies in both directions, so removing decoration does not restore the cut
    // characters.
    if(aString.length() > (getMaxLength()))
      return aString.substring(0, getMaxLength());
    else
      return aString;

  }

 /**Mutator method.
  */
  public void setMaxLength(int aMaxLength){ 
    maxLength = aMaxLength;
  }

 /**
 * This method allows debugging and saving state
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
		
	// Leaving out length when it is 0 lets a re-read object keep the 0 set by initializeFrom.
	if (getMaxLength()!=0) /** Only insert attribute when the default value has been changed */
			s+="length="+JavaExtensions.doubleQuote(String.valueOf(getMaxLength()))+" ";
	
	s=s+"/"+">";
	v.addElement(s);
	return v;

}

@Override
public int unformat(int ndxFrom,int ndxTo,String str,Context ctx) throws DSEInvalidRequestException, DSEInvalidArgumentException{
	
	// The whole range is consumed and ndxTo returned whatever the decorated format returns, so no
	// truncation applies on this path.
	checkIndexes(ndxFrom,ndxTo,str);
	// we are not changing anything - just pass on request to decorated
	(getDecorated()).unformat(ndxFrom,ndxTo,str,ctx);
	return ndxTo;
	
	}

@Override
public int unformat(int ndxFrom,int ndxTo,String str,DataElement de) throws DSEInvalidRequestException, DSEInvalidArgumentException{
	
	checkIndexes(ndxFrom,ndxTo,str);
	// we are not changing anything - just pass on request to decorated
	(getDecorated()).unformat(ndxFrom,ndxTo,str,de);
	return ndxTo;
	
	}


}
