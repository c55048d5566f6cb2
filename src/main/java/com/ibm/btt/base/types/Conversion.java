package com.ibm.btt.base.types;

import com.ibm.btt.annotation.ATTR;
import com.ibm.btt.base.Hashtable;

import java.io.Reader;
import java.io.Writer;
import java.util.Locale;

/**
 * Both convTypes and implClass are required attributes of a Conversion definition. Each entry has
 * the form name#type#REQUIRED. convTypes holds one or more conversion type names joined by
 * Constants.convTypesSeparator. implClass names the implementing class.
 */
@ATTR({"convTypes#String#REQUIRED","implClass#String#REQUIRED"})
public interface Conversion  
{
  /** COPYRIGHT */
	public static final String COPYRIGHT =
       "Northwind Labs(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2000 - 2017 Northwind Labs - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF NORTHWIND LABS. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF NORTHWIND LABS. 555-0100 "; 
       
	/**
	 * Converts the specified object to the corresponding type according
	 * to the specified type descriptor.
	 *
	 * @param obj the object to be converted
	 *
	 * @param propDesc the type descriptor that indicates the
	 * type that the given object will be converted to
	 *
	 * @return the corresponding object of the type pointed by the
	 * data type descriptor
	 *
	 * @throws DSETypeException if there is an error during conversion
	 *
	 * @see com.ibm.btt.base.types.Conversion#convertFrom
	 */
	public Object convertTo(Object obj,
		                      PropertyDescription propDesc)
		 throws DSETypeException;

	/**
	 * Converts the specified object to the corresponding type according
	 * to the specified type descriptor.
	 *
	 * @param obj the object to be converted
	 *
	 * @param propDesc the type descriptor that indicates the
	 * type that the given object will be converted to
	 *
	 * @param validate run validator if true
	 *
	 * @return the corresponding object of the type pointed by the
	 * data type descriptor
	 *
	 * @throws DSETypeException if there is an error during conversion
	 *
	 * @see com.ibm.btt.base.types.Conversion#convertFrom
	 */
	public Object convertTo(Object obj,
		                      PropertyDescription propDesc,
		                      boolean validate)
		 throws DSETypeException;

	/**
	 * Converts the specified object to the corresponding type according
	 * to the specified conversion type and the specified type descriptor.
	 *
	 * @param obj the object to be converted
	 *
	 * @param convType the conversion type used
	 *
	 * @param propDesc the type descriptor that indicates the
	 * type that the given object will be converted to
	 *
	 * @param validate run validator if true
	 *
	 * @return the corresponding object of the type pointed by the
	 * data type descriptor
	 *
	 * @throws DSETypeException if there is an error during conversion
	 *
	 * @see com.ibm.btt.base.types.Conversion#convertFrom
	 */
	public Object convertTo(Object obj,
		                      String convType,
		                      PropertyDescription propDesc,
		                      boolean validate)
		 throws DSETypeException;

	/**
	 * Converts the specified object to the corresponding type according
	 * to the specified conversion type and the specified type descriptor.
	 *
	 * @param obj the object to be converted
	 *
	 * @param convType the conversion type used
	 *
	 * @param propDesc the type descriptor that indicates the
	 * type that the given object will be converted to
	 *
	 * @param validate run validator if true
	 *
	 * @param locale the locale used for formatting
	 *
	 * @return the corresponding object of the type pointed by the
	 * data type descriptor
	 *
	 * @throws DSETypeException if there is an error during conversion
	 *
	 * @see com.ibm.btt.base.types.Conversion#convertFrom
	 */
	public Object convertTo(Object obj,
		                      String convType,
		                      PropertyDescription propDesc,
		                      boolean validate,
		                      Locale locale)
		 throws DSETypeException;

	/**
	 * Converts the specified object to the corresponding type according
	 * to the specified conversion type and the specified type descriptor.
	 *
	 * @param obj the object to be converted
	 *
	 * @param convType the conversion type used
	 *
	 * @param propDesc the type descriptor that indicates the
	 * type that the given object will be converted to
	 *
	 * @param validate run validator if true
	 *
	 * @param locale the locale used for formatting
	 *
	 * @param parameters parameters used in the conversion 
	 *
	 * @return the corresponding object of the type pointed by the
	 * data type descriptor
	 *
	 * @throws DSETypeException if there is an error during conversion
	 *
	 * @see com.ibm.btt.base.types.Conversion#convertFrom
	 */
	public Object convertTo(Object obj,
		                      String convType,
		                      PropertyDescription propDesc,
		                      boolean validate,
		                      Locale locale,
		                      Hashtable parameters)
		 throws DSETypeException;

	/**
	 * Converts the specified object from the type according to the
	 * specified type descriptor to a java type object.
	 *
	 * @param obj the object to be converted
	 *
	 * @param propDesc the type descriptor that indicates the
	 * type that the given object will be converted from
	 *
	 * @return the object of the corresponding java type if the
	 * specified object is of the type according to the specified
	 * type descriptor
	 *
	 * @throws DSETypeException if there is an error during conversion
	 *
	 * @see com.ibm.btt.base.types.Conversion#convertTo
	 */
	public Object convertFrom(Object obj,
		                        PropertyDescription propDesc)
		 throws DSETypeException;

	/**
	 * Converts the specified object from the type according to the
	 * specified type descriptor to a java type object.
	 *
	 * @param obj the object to be converted
	 *
	 * @param propDesc the type descriptor that indicates the
	 * type that the given object will be converted from
	 *
	 * @param validate run validator if true
	 *
	 * @return the object of the corresponding java type if the
	 * specified object is of the type according to the specified
	 * type descriptor
	 *
	 * @throws DSETypeException if there is an error during conversion
	 *
	 * @see com.ibm.btt.base.types.Conversion#convertTo
	 */
	public Object convertFrom(Object obj,
		                        PropertyDescription propDesc,
		                        boolean validate)
		 throws DSETypeException;

	/**
	 * Converts the specified object from the type according to the
	 * specified type descriptor to a java type object.
	 *
	 * @param obj the object to be converted
	 *
	 * @param convType the conversion type used
	 *
	 * @param propDesc the type descriptor that indicates the
	 * type that the given object will be converted from
	 *
	 * @param validate run validator if true
	 *
	 * @return the object of the corresponding java type if the
	 * specified object is of the type according to the specified
	 * type descriptor
	 *
	 * @throws DSETypeException if there is an error during conversion
	 *
	 * @see com.ibm.btt.base.types.Conversion#convertTo
	 */
	public Object convertFrom(Object obj,
		                        String convType,
		                        PropertyDescription propDesc,
		                        boolean validate)
		 throws DSETypeException;

	/**
	 * Converts the specified object from the type according to the
	 * specified type descriptor to a java type object.
	 *
	 * @param obj the object to be converted
	 *
	 * @param convType the conversion type used
	 *
	 * @param propDesc the type descriptor that indicates the
	 * type that the given object will be converted from
	 *
	 * @param validate run validator if true
	 *
	 * @param locale the locale used for formatting
	 *
	 * @return the object of the corresponding java type if the
	 * specified object is of the type according to the specified
	 * type descriptor
	 *
	 * @throws DSETypeException if there is an error during conversion
	 *
	 * @see com.ibm.btt.base.types.Conversion#convertTo
	 */
	public Object convertFrom(Object obj,
		                        String convType,
		                        PropertyDescription propDesc,
		                        boolean validate,
		                        Locale locale)
		 throws DSETypeException;

	/**
	 * Converts the specified object from the type according to the
	 * specified type descriptor to a java type object.
	 *
	 * @param obj the object to be converted
	 *
	 * @param convType the conversion type used
	 *
	 * @param propDesc the type descriptor that indicates the
	 * type that the given object will be converted from
	 *
	 * @param validate run validator if true
	 *
	 * @param locale the locale used for formatting
	 *
	 * @param parameters parameters used in the conversion 
	 *
	 * @return the object of the corresponding java type if the
	 * specified object is of the type according to the specified
	 * type descriptor
	 *
	 * @throws DSETypeException if there is an error during conversion
	 *
	 * @see com.ibm.btt.base.types.Conversion#convertTo
	 */
	public Object convertFrom(Object obj,
		                        String convType,
		                        PropertyDescription propDesc,
		                        boolean validate,
		                        Locale locale,
		                        Hashtable parameters)
		 throws DSETypeException;

	/**
	 * Formats an object to a character string representation and
	 * writes it to the specified <code>Writer</code>.
	 *
	 * @param obj the object to be formatted
	 *        (cannot be <code>null</code>)
	 *
	 * @param convType the conversion type to format the object
	 *        (cannot be <code>null</code>)
	 *
	 * @param writer the destination for the formatted
	 * character string (cannot be <code>null</code>)
	 *
	 * @param propDesc the format to apply
	 *
	 * @throws DSETypeException if there is an error during
	 *         formatting
	 *
	 * @see com.ibm.btt.base.types.Conversion#unformatFromReader
	 */
	public void formatToWriter(Object obj,
		                         String convType,
		                         Writer writer,
		                         PropertyDescription propDesc)
		 throws DSETypeException;

	/**
	 * Formats an object to a character string representation and
	 * writes it to the specified <code>Writer</code>.
	 *
	 * @param obj the object to be formatted (cannot be <code>null</code>)
	 *
	 * @param convType the conversion type to format the object
	 * (cannot be <code>null</code>)
	 *
	 * @param writer the destination for the formatted
	 * character string (cannot be <code>null</code>)
	 *
	 * @param propDesc the format to apply
	 *
	 * @param locale the locale to apply during formatting
	 *
	 * @throws DSETypeException if there is an error during
	 *         formatting
	 *
	 * @see com.ibm.btt.base.types.Conversion#unformatFromReader
	 */
	public void formatToWriter(Object obj,
		                         String convType,
		                         Writer writer,
		                         PropertyDescription propDesc,
		                         Locale locale)
		 throws DSETypeException;

	/**
	 * Formats an object to a character string representation and
	 * writes it to the specified <code>Writer</code>.
	 *
	 * @param obj the object to be formatted (cannot be <code>null</code>)
	 *
	 * @param convType the conversion type to format the object
	 * (cannot be <code>null</code>)
	 *
	 * @param writer the destination for the formatted
	 * character string (cannot be <code>null</code>)
	 *
	 * @param propDesc the format to apply
	 *
	 * @param locale the locale to apply during formatting
	 *
	 * @param parameters parameters used in the conversion 
	 *
	 * @throws DSETypeException if there is an error during
	 *         formatting
	 *
	 * @see com.ibm.btt.base.types.Conversion#unformatFromReader
	 */
	public void formatToWriter(Object obj,
		                         String convType,
		                         Writer writer,
		                         PropertyDescription propDesc,
		                         Locale locale,
		                         Hashtable parameters)
		 throws DSETypeException;

 /**
  * Unformats an object represented by a character string to
  * its Java object representation.
  *
  * @param reader source reader (cannot be <code>null</code>)
  *
  * @param convType the conversion type to format the object
  * (cannot be <code>null</code>)
  *
  * @param propDesc the format to apply
  *
  * @return the object described by the character string
  *
  * @throws DSETypeException if there is an error during
  *         unformatting
  *
  * @see com.ibm.btt.base.types.Conversion#formatToWriter
  */
  public Object unformatFromReader(
                      Reader reader,
                      String convType,
                      PropertyDescription propDesc)
     throws DSETypeException;

	/**
	 * Unformats an object represented by a character string to
	 * its Java object representation. 
	 *
	 * @param reader source reader (cannot be <code>null</code>)
	 *
	 * @param convType the conversion type to format the object
   * (cannot be <code>null</code>)
	 *
	 * @param propDesc the format to apply
	 *
	 * @param locale the locale to apply during unformatting 
	 *
	 * @return the object described by the character string
	 *
	 * @throws DSETypeException if there is an error during
	 *         unformatting
	 *
	 * @see com.ibm.btt.base.types.Conversion#formatToWriter
	 */
	public Object unformatFromReader(Reader reader,
		                               String convType,
		                               PropertyDescription propDesc,
		                               Locale locale)
		 throws DSETypeException;

	/**
	 * Unformats an object represented by a character string to
	 * its Java object representation. 
	 *
	 * @param reader source reader (cannot be <code>null</code>)
	 *
	 * @param convType the conversion type to format the object
   * (cannot be <code>null</code>)
	 *
	 * @param propDesc the format to apply
	 *
	 * @param locale the locale to apply during unformatting 
	 *
	 * @param parameters parameters used in the conversion 
	 *
	 * @return the object described by the character string
	 *
	 * @throws DSETypeException if there is an error during
	 *         unformatting
	 *
	 * @see com.ibm.btt.base.types.Conversion#formatToWriter
	 */
	public Object unformatFromReader(Reader reader,
		                               String convType,
		                               PropertyDescription propDesc,
		                               Locale locale,
		                               Hashtable parameters)
		 throws DSETypeException;

	/**
	 * Returns the array of conversion type names supported by this
	 * Conversion implementation.
	 *
	 * @return String[] a non-null (but possibly empty) String array of
	 * conversion type names
	 */
	public String[] getSupportedConversionTypes();

	/**
	 * Returns information on whether this Conversion implementation
	 * supports the given conversion type.
	 *
	 * @param convTypeName the name of a conversion type
	 *
	 * @return <i>true</i> if this Conversion implementation supports
	 * the given conversion type and <i>false</i> otherwise
	 */
	public boolean supportsConversionType(String convTypeName);

	/**
	 * Validate the parameters contained in the input instance of
	 * <code>PropertyDescription</code>.
	 *
	 * @param pd PropertyDescription
	 *
	 * @throws com.ibm.btt.base.types.DSETypeException
	 *            if parameters are not valid
	 */
	public void validateParams(PropertyDescription pd) throws DSETypeException;

}
