package com.ibm.btt.base.types;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Locale;

/**
 * This class is the base for Converter classes that convert
 * values to or from strings.
 *
 * @see com.ibm.btt.base.types.Conversion
 */


public abstract class AbstractConverter implements Conversion, TypeConstants, Externalizable {
    /**
     * COPYRIGHT
     */
    public static final String COPYRIGHT =
           "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2000 - 2017 Acme Software Ltd. "+
           "- All Rights Reserved Highly Confidential Material - All Rights Reserved "+
           "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE LTD. "+
           "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR "+
           "EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE LTD. 555-010-0000 ";

    /**
     * Null only after the no-argument constructor, in which case supportsConversionType() fails on
     * a non-null type until readExternal() fills it.
     */
    private String[] supportedConversionTypes;
    protected Hashtable keyValuePairs;

    /*********************************
     * Constructors
     */
   public AbstractConverter() throws DSETypeException 
   {
   }
   
    /**
     * Requires at least one conversion type; every supportsConversionType() call reads this array,
     * so an empty or null one is rejected here.
     */
    public AbstractConverter(String[] supportedConversionTypes, Hashtable keyValuePairs)
                                                                                 throws DSETypeException {
        if ((supportedConversionTypes == null) || (supportedConversionTypes.length == 0)) {
            String msg = DSEType.getResTypes().getString("CONV020");
            throw new DSETypeException(DSETypeException.harmless, "CONV020", msg);
        }
        else {
            this.supportedConversionTypes = supportedConversionTypes;
            this.keyValuePairs            = keyValuePairs;
        }
    }

    /*********************************
     * Public Methods
     */

    /**
     * convertFrom - Converts the given object with no conversion type,
     * no locale and without modifying the input in place.
     *
     * @param obj - The object to be converted.
     * @param pd - The Descriptor of this Property (Descriptee).
     */
    public Object convertFrom(Object obj, PropertyDescription pd)
                                                                 throws DSETypeException {
        return convertFrom(obj, null, pd, false, null, null);
    }

    /**
     * Converts the given object with no conversion type and no locale.
     *
     * @param obj - The object to be converted.
     * @param pd - The Descriptor of this Property (Descriptee).
     * @param byReference - <code>true</code> if the obj (the input) may
     * be returned as is.
     */
    public Object convertFrom(Object obj, PropertyDescription pd, boolean byReference)
                                                                                      throws DSETypeException {
        return convertFrom(obj, null, pd, byReference, null, null);
    }

    /**
     * Converts the given object with no locale.
     *
     * @param obj - The object to be converted.
     * @param convType - The "type" of conversion that should take
     * place.
     * @param pd - The Descriptor of this Property (Descriptee).
     * @param byReference - <code>true</code> if the obj (the input) may
     * be returned as is.
     */
    public Object convertFrom(Object obj, String convType, PropertyDescription pd, boolean byReference)
                                                                                                        throws DSETypeException {
        return convertFrom(obj, convType, pd, byReference, null, null);
    }

    /**
     * Converts the given object. A String is converted using the
     * unformat() method; any other object is returned as is when
     * byReference is <code>true</code>, otherwise a clone made by the
     * Descriptor is returned.
     *
     * @param obj - The object to be converted (the "native" version).
     * @param convType - The "type" of conversion that should take
     * place.
     * @param pd - The Descriptor of this Property (Descriptee).
     * @param byReference - <code>true</code> if the obj (the input) is
     * to be modified <b>in place</b>; <code>false</code> if changing a
     * copy of the obj (the input) is allowed.
     * @param locale - The language, region and printable character set
     * by which the conversion should be governed (e.g., a German/Swiss
     * "locale" would have a value as follows:
     * <code>locale = new Locale("de", "CH")</code>.
     * @return Object The converted object.
     * @exception DSETypeException Thrown if the conversion fails.
     */
    public Object convertFrom(Object obj, String convType, PropertyDescription pd, boolean byReference, Locale locale)
                                                                                                                       throws DSETypeException {
       // Only a String is unformatted; other inputs are returned as is or cloned, so convType and
       // locale are not checked for them.
       if(obj instanceof String)
          return unformat((String)obj, convType, pd, locale);
       else if(byReference)
          return obj;
       else
          return pd.cloneDescriptee(obj);
    }

    /**
     * Converts the given object. A String is converted using the
     * unformat() method with the given parameters; any other object is
     * returned as is when byReference is <code>true</code>, otherwise a
     * clone made by the Descriptor is returned.
     *
     * @param obj - The object to be converted (the "native" version).
     * @param convType - The "type" of conversion that should take
     * place.
     * @param pd - The Descriptor of this Property (Descriptee).
     * @param byReference - <code>true</code> if the obj (the input) is
     * to be modified <b>in place</b>; <code>false</code> if changing a
     * copy of the obj (the input) is allowed.
     * @param locale - The language, region and printable character set
     * by which the conversion should be governed (e.g., a German/Swiss
     * "locale" would have a value as follows:
     * <code>locale = new Locale("de", "CH")</code>.
     * @param parameters - The parameters by which the conversion should be
     * governed.
     * @return Object The converted object.
     * @exception DSETypeException Thrown if the conversion fails.
     */
    public Object convertFrom(Object obj, String convType, PropertyDescription pd, boolean byReference, Locale locale, com.ibm.btt.base.Hashtable parameters) throws DSETypeException
    {
       if(obj instanceof String)
          return unformat((String)obj, convType, pd, locale, parameters);
       else if(byReference)
          return obj;
       else
          return pd.cloneDescriptee(obj);
    }

     /**********************************************************
     * convertTo
     **********************************************************/
   /**
    * Converts the given object to a String with no conversion type
    * and no locale.
    *
    * @param obj - The object to be converted.
    * @param pd - The Descriptor of this Property (Descriptee).
    */
   public Object convertTo(Object obj, PropertyDescription pd)
                           throws DSETypeException {
      return convertTo(obj, null, pd, false, null, null);
   }

   /**
    * Converts the given object to a String with no conversion type
    * and no locale.
    *
    * @param obj - The object to be converted.
    * @param pd - The Descriptor of this Property (Descriptee).
    * @param byReference - true if the obj (the input) is
    *  to be modified IN PLACE.
    */
   public Object convertTo(Object obj, 
                           PropertyDescription pd, 
                           boolean byReference)
                           throws DSETypeException {
      return convertTo(obj, null, pd, byReference, null, null);
   }

   /**
    * Converts the given object to a String with no locale.
    *
    * @param obj - The object to be converted.
    * @param convType - The "type" of conversion that should take
    * place.
    * @param pd - The Descriptor of this Property (Descriptee).
    * @param byReference - true if the obj (the input) is
    *  to be modified IN PLACE.
    */
   public Object convertTo(Object obj, 
                           String convType, 
                           PropertyDescription pd, 
                           boolean byReference)
                           throws DSETypeException 
   {
      return convertTo(obj, convType, pd, byReference, null, null);
   }

   /**
    * Converts the given object to a String. This default returns
    * obj.toString() and ignores the other arguments.
    *
    * @param obj - The object to be converted (the "native" version).
    * @param convType - The "type" of conversion that should take
    * place.
    * @param pd - The Descriptor of this Property (Descriptee).
    * @param byReference - true if the obj (the input) is
    *  to be modified IN PLACE; false if changing a copy of the obj (the
    *  input) is allowed.
    * @param locale - The language, region and printable character set
    * by which the conversion should be governed (e.g., a German/Swiss
    * "locale" would have a value as follows:
    * Locale locale = new Locale("de", "CH");
    * @return Object The string form of obj.
    * @exception DSETypeException Thrown if the conversion fails.
    */
   public Object convertTo(Object obj, 
                           String convType, 
                           PropertyDescription pd, 
                           boolean byReference,
                           Locale locale)
                           throws DSETypeException 
   {
      // Fails with a NullPointerException on a null obj; subclasses that need the convType or
      // locale must override.
      return obj.toString();
   }

   /**
    * Converts the given object to a String. This default returns
    * obj.toString() and ignores the other arguments.
    *
    * @param obj - The object to be converted (the "native" version).
    * @param convType - The "type" of conversion that should take
    *  place.
    * @param pd - The Descriptor of this Property (Descriptee).
    * @param byReference - true if the obj (the input) is
    *  to be modified IN PLACE; false if changing a copy
    *  of the obj (the input) is allowed.
    * @param locale - The language, region and printable character set
    *  by which the conversion should be governed (e.g., a German/Swiss
    *  "locale" would have a value as follows:
    *  Locale locale = new Locale("de", "CH");
    * @param parameters - The parameters by which the conversion should be
    *  governed (e.g. a PIC has a length parameter)
    * @return Object The string form of obj.
    * @exception DSETypeException Thrown if the conversion fails.
    */
    public Object convertTo(Object obj,
                           String convType,
                           PropertyDescription pd,
                           boolean byReference,
                           Locale locale,
                           com.ibm.btt.base.Hashtable parameters)
         throws DSETypeException 
    {
       return obj.toString();
    }

    /**
     * Formats the data governed by the Descriptor into the Writer,
     * using the default Locale.
     *
     * @param obj - the data region to be used
     * @param convType - the "type" of conversion that is desired
     * @param pd - the Descriptor of the data region
     * @param u_writer - the writer into which the formatted data is placed
     */
    public void formatToWriter(Object obj, String convType, Writer u_writer,
                               PropertyDescription pd)
                               throws DSETypeException {
        formatToWriter(obj, convType, u_writer, pd, Locale.getDefault());
    }

    /**
     * Formats the data governed by the Descriptor into the Writer and
     * closes the Writer. Throws a DSETypeException if the conversion type
     * is not supported or formatting fails.
     *
     * @param obj - the data region to be used
     * @param convType - the "type" of conversion that is desired
     * @param pd - the Descriptor of the data region
     * @param u_writer - the writer into which the formatted data is placed
     * @param locale - the Locale to be used
     */
    public void formatToWriter(Object obj, String convType, Writer u_writer,
                               PropertyDescription pd, Locale locale)
                               throws DSETypeException {
        // The type is checked before any output so an unsupported type leaves the writer untouched
        // and unclosed.
        if ( !supportsConversionType(convType) ) {
            String msg = DSEType.getResTypes().getString("CONV000") + DSEType.getErrorMsgsDynaInfoStartDelim() + 
                                             " Conversion type = " + convType + DSEType.getErrorMsgsDynaInfoEndDelim();
            throw new DSETypeException(DSETypeException.harmless, "CONV000", msg);
        }

        // Any failure of the type-specific step, checked or not, is wrapped as CONV001 with the
        // cause's class name; the writer is then not closed.
        try {
            formatToWriterForType(obj, convType, u_writer, pd, locale);
        } catch ( Exception e ) {
            String msg = DSEType.getResTypes().getString("CONV001");
            msg = msg + DSEType.getErrorMsgsDynaInfoStartDelim() + " Exception = " +
                                      e.getClass().getName() + DSEType.getErrorMsgsDynaInfoEndDelim();
            throw new DSETypeException(DSETypeException.harmless, "CONV001", msg, e);
        }

        // The writer is closed after a successful format, so callers must not write to it again; a
        // close failure is reported as CONV002.
        try {
            u_writer.close();
        } catch ( IOException e ) {
            String msg = DSEType.getResTypes().getString("CONV002");
            throw new DSETypeException(DSETypeException.harmless, "CONV002", msg, e);
        }
    }

    /**
    * Formats the data governed by the Descriptor into the Writer and
    * closes the Writer. Throws a DSETypeException if the conversion type
    * is not supported or formatting fails.
    *
    * @param obj - the data region to be used
    * @param convType - the "type" of conversion that is desired
    * @param pd - the Descriptor of the data region
    * @param u_writer - the writer into which the formatted data is placed
    * @param locale - the Locale to be used
    * @param parameters - The parameters by which the conversion should be
    *  governed (e.g. a PIC has a length parameter)
   */
   public void formatToWriter(Object obj, 
                              String convType, 
                              Writer u_writer,
                              PropertyDescription pd, 
                              Locale locale, 
                              com.ibm.btt.base.Hashtable parameters)
                              throws DSETypeException {
      if (!supportsConversionType(convType)) {
         String msg = DSEType.getResTypes().getString("CONV000") + 
                      DSEType.getErrorMsgsDynaInfoStartDelim() + 
                      " Conversion type = " + convType + 
                      DSEType.getErrorMsgsDynaInfoEndDelim();
         throw new DSETypeException(DSETypeException.harmless, "CONV000", msg);
      }

      try 
      {
         formatToWriterForType(obj, convType, u_writer, pd, locale, parameters);
      } 
      catch (Exception e) 
      {
         String msg = DSEType.getResTypes().getString("CONV001");
         msg = msg + DSEType.getErrorMsgsDynaInfoStartDelim() + 
                     " Exception = " + e.getClass().getName() + 
                     DSEType.getErrorMsgsDynaInfoEndDelim();
         throw new DSETypeException(DSETypeException.harmless, "CONV001", msg, e);
      }

      try 
      {
         u_writer.close();
      } 
      catch (IOException e) 
      {
         String msg = DSEType.getResTypes().getString("CONV002");
         throw new DSETypeException(DSETypeException.harmless, "CONV002", msg, e);
      }
   }

    /**
     * A Converter may override this method to perform the conversion. This one
     * delegates to the variant with parameters, passing none.
     *
     * @param obj - The value to be formatted.
     * @param u_writer - The Writer to which the formatted value should be sent.
     * @param pd - The Descriptor of the associated Property.
     * @exception Exception Thrown if formatting fails.
     */
    public void formatToWriterForType(Object obj, String convType, Writer u_writer,
                                      PropertyDescription pd) throws Exception {
        // This passes null parameters, not a locale, so the four-argument variant reaches the
        // parameter variant without a locale.
        formatToWriterForType(obj, convType, u_writer, pd, (com.ibm.btt.base.Hashtable) null);
    }

    /**
     * A Converter may override this method to perform the conversion. This one
     * does nothing.
     *
     * @param obj - The value to be formatted.
     * @param u_writer - The Writer to which the formatted value should be sent.
     * @param pd - The Descriptor of the associated Property.
     * @param parameters - The parameters by which the conversion should be
     *   governed.
     * @exception Exception Thrown if formatting fails.
     */
   public void formatToWriterForType(Object obj, 
                                     String convType, 
                                     Writer u_writer,
                                     PropertyDescription pd, 
                                     com.ibm.btt.base.Hashtable parameters) 
                                     throws Exception 
   {
      
   }
    /**
     * A Converter may override this method to perform the conversion. This one
     * delegates to the locale variant with parameters, passing none.
     *
     * @param obj - The value to be formatted.
     * @param u_writer - The Writer to which the formatted value should be sent.
     * @param pd - The Descriptor of the associated Property.
     * @param locale - The Locale by which the conversion is governed.
     * @exception Exception Thrown if formatting fails.
     */
    public void formatToWriterForType(Object obj, String convType, Writer u_writer,
                                      PropertyDescription pd, Locale locale) throws Exception {
        formatToWriterForType(obj, convType, u_writer, pd, locale, null);
    }

    /**
     * A Converter may override this method to perform the conversion. This one
     * does nothing.
     *
     * @param obj - The value to be formatted.
     * @param u_writer - The Writer to which the formatted value should be sent.
     * @param pd - The Descriptor of the associated Property.
     * @param locale - The Locale by which the conversion is governed.
     * @param parameters - The parameters by which the conversion should be
     *   governed (e.g. a PIC has a length parameter)
     * @exception Exception Thrown if formatting fails.
     */
    public void formatToWriterForType(Object obj,
                                      String convType,
                                      Writer u_writer,
                                      PropertyDescription pd,
                                      Locale locale,
                                      com.ibm.btt.base.Hashtable parameters) throws Exception {
    }

    public Hashtable getParameters() {
        return this.keyValuePairs;
    }

    public String[] getSupportedConversionTypes() {
        return supportedConversionTypes;
    }

    /**
     * A single NUL string marks an absent value, matching writeExternal(). An absent type list
     * leaves the field unchanged, while absent parameters become an empty table.
     */
    public void readExternal(ObjectInput s)
                            throws IOException, ClassNotFoundException {
        String aux = null;
        //
        // read supported conversion types
        aux = s.readUTF();
        if (aux.length() != 1 || aux.charAt(0) != '\0') {
            supportedConversionTypes = StringArraySerializer.getArray(aux);
        }
        //
        // read parameters
        aux = s.readUTF();
        if (aux.length() == 1 && aux.charAt(0) == '\0') {
            keyValuePairs = new Hashtable();
        }
        else {
            keyValuePairs = StringHashtableSerializer.getHashtable(aux);
        }
    }

    /**
     * SupportsConversionType
     */
    public boolean supportsConversionType(String convType) {
        // A null type is never supported, so calls made with no conversion type, as the shorter
        // convertFrom() overloads do, fail with CONV000 when unformatting.
        if ( convType == null ) return false;

        boolean found = false;
        int     len = supportedConversionTypes.length;

        for (int i = 0; i < len; i++) {
            if ( supportedConversionTypes[i].equals(convType) ) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Converts from a string object by reading it through
     * unformatFromReader().
     *
     * @param obj - This is the string to be used as the data region.
     */
    protected Object unformat(String obj, String convType, PropertyDescription pd, Locale locale)
                              throws DSETypeException {
        // The whole string becomes the data region for the reader-based unformat path, so both
        // paths share one implementation and its checks.
        StringReader reader = new StringReader( obj );
        return unformatFromReader(reader, convType, pd, locale);
    }

    /**
    * Converts from a string object by reading it through
    * unformatFromReader() with the given parameters.
    *
    * @param obj - This is the string to be used as the data region.
    */
   protected Object unformat(String obj, 
                             String convType, 
                             PropertyDescription pd,
                             Locale locale, 
                             com.ibm.btt.base.Hashtable parameters)
                             throws DSETypeException {
      StringReader reader = new StringReader(obj);
      return unformatFromReader(reader, convType, pd, locale, parameters);
   }
  
    /**
     * Unformats the data from the Reader using the default Locale.
     *
     * @param u_reader - The Reader holding the data region.
     */
   public Object unformatFromReader(Reader u_reader, 
                                   String convType,
                                   PropertyDescription pd)
                                    throws DSETypeException {
        return unformatFromReader(u_reader, convType, pd, Locale.getDefault());
    }

  /**
    * Unformats the data from the Reader using the default Locale
    * and the given parameters.
    *
    * @param u_reader - The Reader holding the data region.
    */
   public Object unformatFromReader(Reader u_reader,
                                    String convType,
                                    PropertyDescription pd,
                                    com.ibm.btt.base.Hashtable parameters)
                           throws DSETypeException 
   {
      return unformatFromReader(u_reader, convType, pd, Locale.getDefault(),  parameters);
   }
    /**
     * Unformats the data from the Reader. Throws a DSETypeException if
     * the conversion type is not supported or unformatting fails.
     *
     * @param u_reader - The Reader holding the data region.
     */
    public Object unformatFromReader(Reader u_reader, 
                                     String convType,
                                     PropertyDescription pd, 
                                     Locale locale) throws DSETypeException {

        Object result = null;
        // Checked before unformatting so an unsupported type yields CONV000 rather than a wrapped
        // CONV003.
        if ( !supportsConversionType(convType) ) {
            String msg = DSEType.getResTypes().getString("CONV000") + DSEType.getErrorMsgsDynaInfoStartDelim() + 
                                                   " Conversion type = " + convType + DSEType.getErrorMsgsDynaInfoEndDelim();
            throw new DSETypeException(DSETypeException.harmless, "CONV000", msg);
        }
        // Every exception from the type-specific step, including runtime ones, is reported as
        // CONV003 with the original as cause.
        try {
            result = unformatFromReaderForType(u_reader, convType, pd, locale);
        } catch ( Exception e ) {
            String msg = DSEType.getResTypes().getString("CONV003");
            throw new DSETypeException(DSETypeException.harmless, "CONV003", msg, e);
        }

        return result;
    }
    
    /**
     * Unformats the data from the Reader with the given parameters.
     * Throws a DSETypeException if the conversion type is not supported
     * or unformatting fails.
     *
     * @param u_reader - The Reader holding the data region.
     */
    public Object unformatFromReader(Reader u_reader, 
                                     String convType,
                                     PropertyDescription pd, 
                                     Locale locale, 
                                     com.ibm.btt.base.Hashtable parameters)
                                                    throws DSETypeException {

      Object result = null;

      if (!supportsConversionType(convType)) 
      {
         String msg = DSEType.getResTypes().getString("CONV000") + 
                      DSEType.getErrorMsgsDynaInfoStartDelim() + 
                      " Conversion type = " + convType +
                      DSEType.getErrorMsgsDynaInfoEndDelim();
         throw new DSETypeException(DSETypeException.harmless, "CONV000", msg);
      }

      try 
      {
         result = unformatFromReaderForType(u_reader, convType, pd, locale, parameters);
      }
      catch (Exception e) 
      {
         String msg = DSEType.getResTypes().getString("CONV003");
         throw new DSETypeException(DSETypeException.harmless, "CONV003", msg, e);
      }
      return result;
    }

    /**
     * Unformats the data from the Reader. This default delegates to the
     * variant with parameters, which delegates back; a Converter must
     * override one of them.
     *
     * @param u_reader - The Reader holding the data region.
     */
    public Object unformatFromReaderForType(Reader u_reader, String convType, PropertyDescription pd)
                                            throws Exception {
        com.ibm.btt.base.Hashtable parameters = null;
        return unformatFromReaderForType(u_reader, convType, pd, parameters);
    }

   /**
    * Unformats the data from the Reader. This default ignores the
    * parameters and delegates to the variant without them.
    *
    * @param u_reader - The Reader holding the data region.
    */
   public Object unformatFromReaderForType(Reader u_reader, 
                                           String convType, 
                                           PropertyDescription pd,
                                           com.ibm.btt.base.Hashtable parameters)
                                               throws Exception
   {
      // Calls back to the three-argument variant; a subclass overriding neither of the pair loops
      // without end.
      return unformatFromReaderForType(u_reader, convType, pd);
   }

    /**
     * Unformats the data from the Reader in a locale-specific way. This
     * default delegates to the locale variant with parameters, which
     * delegates back; a Converter must override one of them.
     *
     * @param u_reader - The Reader holding the data region.
     */
    public Object unformatFromReaderForType(Reader u_reader, String convType,
                                            PropertyDescription pd, Locale locale)
                                            throws Exception {
        // Pairs with the parameter variant below; without an override of one of them the two
        // recurse forever.
        return unformatFromReaderForType(u_reader, convType, pd, locale, null);
    }

   /**
    * Unformats the data from the Reader in a locale-specific way. This
    * default ignores the parameters and delegates to the variant
    * without them.
    *
    * @param u_reader - The Reader holding the data region.
    */
   public Object unformatFromReaderForType(Reader u_reader, 
                                           String convType,
                                           PropertyDescription pd, 
                                           Locale locale,
                                           com.ibm.btt.base.Hashtable parameters)
                                                   throws Exception {
      return unformatFromReaderForType(u_reader, convType, pd, locale);
   }

    /**
     * Validates the params defined for this converter. See the API
     * specification for Conversion for more information regarding this method.
     * This default accepts any params.
     * @param pd - This is the Descriptor used by the converter.
     */
    public void validateParams(PropertyDescription pd) throws DSETypeException {
    }

    /**
     * Each field is written as one UTF string, with "\0" standing for null, so the field order and
     * marker must stay in step with readExternal(). writeUTF limits each encoded string to 65535
     * bytes.
     */
    public void writeExternal(ObjectOutput s) throws IOException {
        String aux = null;
        //
        // write supported conversion types
        aux = StringArraySerializer.getString(supportedConversionTypes);
        if (aux != null) {
            s.writeUTF(aux);
        }
        else {
            s.writeUTF("\0");
        }
        //
        // write parameters
        aux = StringHashtableSerializer.getString(keyValuePairs);
        if (aux != null) {
            s.writeUTF(aux);
        }
        else {
            s.writeUTF("\0");
        }
    }
}
