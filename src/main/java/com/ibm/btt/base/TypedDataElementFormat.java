package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;
import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.PropertyDescription;

import java.io.IOException;

/**
 * This class is used for formatting (and unformatting) data elements that are instances of
 * typedDE;
 * */
@ATTR ("conversionType#String#IMPLIED")

public class TypedDataElementFormat extends FormatElement
{
   public static final String COPYRIGHT         
      = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials " +
         "Copyright(C) 2000 - 2017 ACME Corp. - All Rights Reserved " +
         "Highly Confidential Material - All Rights Reserved THE INFORMATION " +
         "CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP, " +
          "INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, " +
          "COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP, INC. " +
           "555-555-0100 ";
   
   // Used unchanged unless a conversionType attribute or setConversionType replaces it; the value
   // is handed as is to the descriptor on every format and unformat.
   String conversionType = "default";

   /**
   * Formats a TypedDataElement 
   * 
   * @param aDataElement      data element to be formatted
   * @return String           the formatted result.
   * @throws DSEInvalidArgumentException
   */
   public String format(DataElement aDataElement)
      throws DSEInvalidArgumentException {
      // Only typed elements carry a descriptor; an element without one is rejected below rather
      // than formatted as plain text.
      PropertyDescription descriptor = aDataElement.getDescriptor();
      if (null != descriptor) {
         try {
            String value = null;
            // The shared-descriptor mode passes the element's own parameters so one descriptor can
            // serve many elements; otherwise the descriptor carries its own settings.
            if (DSEType.getShareDescriptors()){
            	Hashtable parameters = aDataElement.getParameters();
            	value = descriptor.formatToString(
                        aDataElement.getValue(),
                        getConversionType(),
                        parameters);                	
            }else{
            	value = descriptor.formatToString(
                        aDataElement.getValue(),
                        getConversionType());
            }
            return value;
         }
         catch (DSETypeException e){
            // A type conversion failure is rethrown as an invalid argument, keeping the cause and
            // the offending value in the message.
            throw new DSEInvalidArgumentException(
               DSEException.harmless,
               "Invalid value ",
               "Value " + aDataElement.getValue() + " could not be formatted: " + e,
               e);
         }
      }
      else {
         throw new DSEInvalidArgumentException(
            DSEException.harmless,
            "typed data required",
            "Data Element named " + dataElementName + "must be a typed data");
      }
   } // format
   
   /**
    * DataElement format conversion type.
    * 
    * @return java.lang.String
    *         the conversion type.
    */
   public String getConversionType(){
      return conversionType;
   }

   /**
   * Initializes this instance of TypedDataElementFormat from the
   * attibutes of the tag that defines it.
   * <p>
   * 
   * @param aTag 
   *        a Tag instance defining this associative format.
   * @return Object
   * @throws IOException 
   *        if there is an error in the file
   */
   public Object initializeFrom(Tag aTag)
      throws IOException {
      // Cleared first so a tag without a dataName attribute does not keep a name from an earlier
      // initialization.
      setDataElementName("");
      TagAttribute attribute;
      for (int i = 0; i < aTag.getAttrList().size(); ++i) {
         attribute = (TagAttribute) aTag.getAttrList().elementAt(i);
         if (attribute.getName().equals("dataName")) { 
            setDataElementName((String) attribute.getValue());
         }
         else
            if (attribute.getName().equals("conversionType") )  {
               setConversionType((String) attribute.getValue());
            }
            else {
               // Any attribute other than dataName and conversionType is handed to the XML
               // support, so unknown attributes are kept rather than rejected.
               xmlSupport = FieldFormatXMLSupport.updateXMLSupport(
                  xmlSupport,
                  attribute.getName(),
                  (String) attribute.getValue());
            }
      }
      // Decorators are linked only after all attributes are read, and the result of that call is
      // what this method returns.
      return ((FormatExternalizer) getExternalizer()).linkToDecorators(this, aTag);
   } // initializeFrom
   
    /**
     * Set the DataElement format conversion type with some specified name.
     * 
     * @param java.lang.String the conversion type
     */
   public void setConversionType(String aConversionType){
      conversionType = aConversionType;
   }
   
   /**
    * Provides a text representation for this instance of
    * TypedDataElementFormat
    * <p>
    * 
    * @return String 
    *         a text representation for this instance
    */
   public String toString(){
      String s = "<" + getTagName() + " ";
      s = JavaExtensions.addAttribute(s, "dataName", getDataElementName());
      s = JavaExtensions.addAttribute(s, "conversionType", getConversionType());      
      s += "/" + ">";
      return s;
   } // toString
   
   
   /**
    * Provides a vector containing a text representation for this instance of
    * TypedDataElementFormat
    * <p>
    * 
    * @return Vector 
    *         a vector containing a text representation for this 
    *         instance
    */
   public Vector toStrings(){
      Vector v = new Vector();
      v.addElement(toString());
      return v;
   } // toStrings
   
   /**
   * This method reconstitutes a data element using the format of this
   * object. The data element is supposed to be typed, and the
   * reconstitution process updates the value of the data element with
   * the converted value.
   * 
   * @param String aString
   *        the string containing data element as string
   * @param DataElement dataElement
   *        the data element into which the datas should be set
   * @return dataElement
   * @exception DSEInvalidArgumentException if input data is invalid. 
   */
   public DataElement unformat(String aString,
   DataElement aDataElement)
   throws DSEInvalidArgumentException {
      PropertyDescription descriptor = aDataElement.getDescriptor();
      if (null != descriptor) {
         try {
            Object value = null;
            // Must choose the same descriptor mode as format so a value unformatted here formats
            // back the same way.
            if (DSEType.getShareDescriptors()){
            	Hashtable parameters = aDataElement.getParameters();
            	value = descriptor.unformatFromString(
            			aString, 
            			getConversionType(),
            			parameters);            	
            }else{
            	value = descriptor.unformatFromString(
            			aString, 
            			getConversionType());
            }
            
            // Data fields take the value through setValidValue; other elements take it through
            // setValue.
            if (aDataElement instanceof DataField)
               ((DataField) aDataElement).setValidValue(value);
            else
               aDataElement.setValue(value);
         }
         catch (DSETypeException e){
            throw new DSEInvalidArgumentException(
               DSEException.harmless,
               "Invalid value",
               "Value to unformat " + aString + " is invalid: " + e,
               e);
         }
      }
      else {
         throw new DSEInvalidArgumentException(
            DSEException.harmless,
            "typed data required",
            "Data Element named " + dataElementName + "must be a typed data");
      }
      // The same element passed in is returned, now holding the converted value.
      return aDataElement;
   } // unformat

}
