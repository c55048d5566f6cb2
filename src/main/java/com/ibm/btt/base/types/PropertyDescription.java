package com.ibm.btt.base.types;

import com.ibm.btt.annotation.ATTR;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.TypedData;

import java.io.Reader;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Locale;

/** 
 * The PropertyDescriptor interface specifies basic methods that must be 
 * implemented by any DSE class acting as a descriptor. The DSETypeRegistry 
 * keeps references to DSEType, and the types contain references to their 
 * Property Descriptors. 
 * A PropertyDescriptor identifies properties of the corresponding Type or Conversion.
 * The PropertyDescription stores all the information necessary to validate
 * and convert a DSEType instance. It identifies properties like id, initial value and state that belong to the
 * DSEType instance, as well as information necessary for validation and
 * conversion.
 *
 */
@ATTR({"id#String#REQUIRED", "implClass#String#REQUIRED",
    "refType#String#IMPLIED", "initialValue#String#IMPLIED",
    "description#String#IMPLIED",
    "isMandatory#Boolean#IMPLIED", "isMandatory#Boolean#IMPLIED",
    "isOmitted#Boolean#IMPLIED", "isHidden#Boolean#IMPLIED",
    "isReadOnly#Boolean#IMPLIED", "isDisabled#Boolean#IMPLIED"
})

public interface PropertyDescription
{

  // The attribute list above marks initialValue as an optional String attribute, but this getter
  // returns Object, so the signature does not promise a String.
  Object getInitialValue();
  
  // implClass is a required attribute. This call may fail with DSETypeException; KCollValidator
  // calls it outside its ClassNotFoundException guard, so such a failure propagates from validate.
  // That validator compares the returned Class by identity, so the exact class matters, not a
  // supertype.
  Class getImplClass() throws DSETypeException;

  String getName();

  public ElementState getInitialState();
  
  /**
   * Applies the given default descriptor to this descriptor.
   * @param defaultDescriptor the default descriptor
   * @throws DSETypeException
   */
  void applyDefaultDescriptor(PropertyDescription defaultDescriptor) throws DSETypeException;
  
  /**
   * If there is no conversion type a copy will be created, 
   * otherwise the converter will be used to perform the conversion
   * @see Conversion
   * @param valToConvert the object to be converted
   * @return the converted value - The caller is responsible to cast this object to the 
   *         right java type. 
   */
  Object convertTo(Object valToConvert) throws DSETypeException;
  
  /**
   * If there is no conversion type a copy will be created, 
   * otherwise the converter will be used to perform the conversion
   * @see Conversion
   * @param valToConvert the object to be converted
   * @return the converted value - The caller is responsible to cast this object to the 
   *         right java type.
   */
  Object convertTo(Object valToConvert, String reference_type)
      throws DSETypeException;
  
  /**
   * If there is no conversion type a copy will be created, 
   * otherwise the converter will be used to perform the conversion
   * @see Conversion
   * @param valToConvert the object to be converted
   * @return the converted value - The caller is responsible to cast this object to the 
   *         right java type. 
   */
  
  Object convertTo(Object valToConvert, String reference_type, boolean strict)
      throws DSETypeException;

  /**
   * If there is no conversion type a copy will be created, 
   * otherwise the converter will be used to perform the conversion
   * @see Conversion
   * @param valToConvert the object to be converted
   * @param loc    The Locale to use during the conversion
   * @return the converted value - The caller is responsible to cast this object to the 
   *         right java type. 
   */
  Object convertTo(Object valToConvert, String reference_type, boolean strict,
                   Locale loc)
      throws DSETypeException;

  /**
   * If there is no conversion type a copy will be created, 
   * otherwise the converter will be used to perform the conversion
   * @see Conversion
   * @param valToConvert the object to be converted
   * @param loc    The Locale to use during the conversion
   * @param parameters Hashtable of parameters
   * @return the converted value - The caller is responsible to cast this object to the 
   *         right java type. 
   */
  Object convertTo(Object valToConvert, String reference_type, boolean strict,
                   Locale loc, Hashtable parameters)
      throws DSETypeException;

  /**
   * Convert from the passed in type.
   * @see Conversion for magic property attributes relating to this API.
   * @param valToConvertFrom The object to be converted
   * @param convert_from_type Type to convert from
   * @param strict if this is a conversion without a specific converter and strict is true 
   *               a copy will only be created if the types match else the custom conversion will be called.
   * @param loc    The Locale to use during the conversion
   * @return Object that represents the converted value.
   * @throws DSETypeException
   */
  Object convertFrom(Object valToConvertFrom, String convert_from_type, 
                     boolean strict, Locale loc) 
	throws DSETypeException;
  
  
  /**
   * Convert from the passed in type.
   * @see Conversion for magic property attributes relating to this API.
   * @param valToConvertFrom The object to be converted
   * @param convert_from_type Type to convert from
   * @param strict If this is a conversion without a specific converter and strict is true 
   *               a copy will only be created if the types match else the custom conversion will be called.
   * @return Object that represents the converted value.
   */ 
  Object convertFrom(Object valToConvertFrom, String convert_from_type, boolean strict)
      throws DSETypeException;
  
  /**
   * Convert from the passed in type. Provides a useStringTranslation 
   * flag that is pertinent only for validation during conversions between 
   * StringElEmentType and one of the other Element Types.
   * @see Conversion for magic property attributes relating to this API.
   * @param valToConvertFrom The object to be converted
   * @param convert_from_type Type to convert from
   * @param strict If this is a conversion without a specific converter and strict is true 
   *               a copy will only be created if the types match else the custom conversion will be called.
   * @param loc    The Locale to use during the conversion
   * @param parameters Hashtable of parameters - useStringTranslation, 
   * dateFormat, timeFormat and dateTimeFormat will have special significance.
   * @return Object that represents the converted value.
   * @throws DSETypeException
   */
  Object convertFrom(Object valToConvertFrom, String convert_from_type,
                     boolean strict, Locale loc, Hashtable parameters) 
     throws DSETypeException;
  
  /**
   * Convert from the passed in type.
   * @see Conversion for magic property attributes relating to this API.
   * @param valToConvertFrom The object to be converted
   * @param convert_from_type Type to convert from
   * @return Object that represents the converted value.
   */
  Object convertFrom(Object valToConvertFrom, String convert_from_type)
      throws DSETypeException;
  
  /**
   * Convert from the passed in type. This can be substituted in cases where the converted  value does not need to 
   * be used. Thus, if there is no conversion type, then all conversion routines can be skipped and only validation
   *  will be performed.
   * @see Conversion
   * @param valToConvertFrom
   * @return
   * @throws DSETypeException
   */
  Object convertFrom(Object valToConvertFrom) throws DSETypeException;
  
  /**
   * This method returns a clone of the given object described by this descriptor.
   * @return Object
   */
  Object cloneDescriptee(Object toClone) throws DSETypeException;

  /**
   * Set a Conversion for this PropertyDescription.
   * The Conversion is stored in this PropertyDescription
   * and is packaged with Types that refer to it.
   * If a Converter is set for this PropertyDescription,
   * then it will be used for all conversions to and from
   * this Type UNLESS the PropertyDescription was created
   * with a Hashtable that contains entries of the form:
   * <code>&lt;property_descr_id
   * value="conv_type_type_ref_id"&gt;</code>.
   *
   * @param converter The Converter to use
   * @throws DSETypeException
   */
  void setConversion(Conversion converter) throws DSETypeException;
  
  /**
   * 
   * @param conv_api_type
   * @param converter
   * @throws DSETypeException
   */
  void setConversion(String conv_api_type, Conversion converter)
      throws DSETypeException;

  /**
   * Validate the passed in object to be an object of a Java class that is compatible with the
   * class that represents this Type.
   * @see Validation
   * @param object the object to be validated.
   * @return Returns an object of the Java type in accordance with this Type's PropertyDescription 
   */
  Object validate(Object object, boolean nullsOK) throws DSETypeException;
  
  /**
   * Validate the passed in object to be an object of a Java class that is compatible with the
   * class that represents this Type.
   * @see Validation
   * @param object the object to be validated.
   * @param parameters Hashtable of parameters - useStringTranslation, dateFormat, timeFormat and dateTimeFormat are pertinent
   * @return Returns an object of the Java type in accordance with this Type's PropertyDescription 
   */
  Object validate(Object object, Hashtable parameters) throws DSETypeException;
  
  /**
   * Validate the passed in object to be an object of a Java class that is compatible with the
   * class that represents this Type. 
   * @see Validation
   * @param object the object to be validated.
   * @return Returns an object of the Java type in accordance with this Type's PropertyDescription. 
   */
  Object validate(Object object) throws DSETypeException;
  
  /**
   * Validate the passed in object to be an object of a Java class that is compatible with the 
   * passed in type via a Validation class.
   * @see Validation
   * @param object the object to be validated.
   * @param validate_type Tyep to validate against
   * @return Object represents the validated object.
   */
  Object validate(Object object, String validate_type, Hashtable parameters) 
    throws DSETypeException;
  
  /**
   * Validate the passed in object to be an object of a Java class that is compatible with the 
   * passed in type via a Validation class.
   * @see Validation
   * @param object the object to be validated.
   * @param validate_type Type to validate against
   * @return Object represents the validated object.
   */
  Object validate(Object object, String validate_type, boolean isStrict, Hashtable parameters) 
    throws DSETypeException; 

  /**
   * Validate the passed in object to be an object of a Java class that is compatible with the 
   * passed in type via a Validation class.
   * @see Validation
   * @param object the object to be validated.
   * @param validate_type Type to validate against
   * @return Object represents the validated object.
   */
  Object validate(Object object, String validate_type, boolean isStrict) 
    throws DSETypeException;  

  /**
   * Validate the passed in object to be an object of a Java class that is compatible with the 
   * passed in type via a Validation class.
   * @see Validation
   * @param object the object to be validated.
   * @param validate_type Type to validate against
   * @return Object represents the validated object.
   */
  Object validate(Object object, String validate_type)
      throws DSETypeException;

  /**
   * Validate the parameters for this type.
   * @throws DSETypeException
   */
  void validateParams() throws DSETypeException;

  /**
   * Validate the parameters for this type.
   * @param params the parameters to validate (these may be defaultParameters for a simple validation)
   * @throws DSETypeException
   */
  void validateParams(Hashtable params) throws DSETypeException;

  /**
   * Parses a string value according to the format and parameters specified in this property description.
   * @see Conversion for magic property attributes relating to this API.
   */
  Object unformatFromString(String source_str, String type)
      throws DSETypeException;

  // Hashtable in this interface is com.ibm.btt.base.Hashtable, from the import, not
  // java.util.Hashtable; params here and in the other overloads must be of that class.
  Object unformatFromString(String source_str, String type,
                                   Hashtable params) throws DSETypeException;

  /**
   * Parses a string value according to the format and parameters specified in this property description.
   * @see Conversion for magic property attributes relating to this API.
   */
  Object unformatFromString(String source_str, String type, Locale loc)
      throws DSETypeException;

  /**
   * Parses a value from a reader according to the format and parameters specified in this property description.
   * @see Conversion for magic property attributes relating to this API.
   */
  Object unformatFromReader(Reader source_reader, String type)
      throws DSETypeException;


  /**
   * Parses a value from a reader according to the format and parameters specified in this property description.
   * @see Conversion for magic property attributes relating to this API.
   */
  Object unformatFromReader(Reader source_reader, String type, Locale loc)
      throws DSETypeException;

  /**
   * Formats an object to a string according to the format and parameters specified in this property description.
   * @see Conversion for magic property attributes relating to this API.
   */
  String formatToString(Object source_obj, String reference)
      throws DSETypeException;

  /**
   * Formats an object to a string according to the format and parameters specified in this property description.
   * @see Conversion for magic property attributes relating to this API.
   */
  String formatToString(Object source_obj, String reference, Locale loc)
      throws DSETypeException;

  /**
   * Formats an object to a string according to the format and parameters specified in this property description.
   * @see Conversion for magic property attributes relating to this API.
   */
  String formatToString(Object source_obj, String reference, Hashtable params)
      throws DSETypeException;

  /**
   * Formats an object to a writer according to the format and parameters specified in this property description.
   * @see Conversion for magic property attributes relating to this API.
   */
  void formatToWriter(Object source_obj, String reference, Writer dest_writer)
      throws DSETypeException;

  /**
   * Formats an object to a writer according to the format and parameters specified in this property description.
   * @see Conversion for magic property attributes relating to this API.
   */
  void formatToWriter(Object source_obj, String reference, Writer dest_writer,
                      Locale loc)
      throws DSETypeException;

  /**
   * @return Conversion object registered at the given api name.
   */
  Conversion getConversion(String conv_api_type);
  
  /**
   * @return Type that this property descriptor represents.
   */
  Type getType();  
  
  /**
   * @return Validation for specifying rules for conversion.
   */
  Validation getValidator();
  
  /**
   * @param validator Validation Object.
   */
  void setValidator(Validation validator) throws DSETypeException;
  
  // This one returns java.util.Hashtable, spelled out in full because the simple name Hashtable in
  // this file means com.ibm.btt.base.Hashtable. The result is therefore not typed for the
  // parameters arguments of the methods above.
  java.util.Hashtable getParameters();
  
  String getDescription();
  
  // Raw Enumeration: the element type is not fixed by the signature, so each element must be cast
  // by the caller.
  Enumeration getConverters();
  
  /**
   * TTA-Specific Methods
   * TTA asks each type to initialize, using information from this Property Descriptor and the Typed Data itself.
   */
  TypedData initializeInstance(TypedData data) throws DSETypeException;
  
  public static final String COPYRIGHT =
    "EXAMPLE VENDOR(R) Multichannel Bank Transformation Toolkit Source Materials" +
    " Copyright(C) 2000 - 2017 Example Vendor Corp. - All Rights Reserved" +
    " Highly Confidential Material - All Rights Reserved" +
    " THE INFORMATION CONTAINED HEREIN CONSTITUTES AN" +
    " UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. " +
    "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED" +
    " WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP." +
    " 555-555-0100 ";
  
}
