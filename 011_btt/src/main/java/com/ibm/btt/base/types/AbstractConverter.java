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
 * AbstractConverter provides generic methods for conversions.
 *
 * @see DSEType
 */
public abstract class AbstractConverter implements Conversion, TypeConstants,
        Externalizable {
    private static final String COPYRIGHT = 
        "Licensed Materials - Property of Examplesoft"
        + " Restricted Materials of Examplesoft"
        + " 5724-H82 (C) Copyright Examplesoft Ltd."
        + " 2000, 2005 All Rights Reserved."
        + " US Government Users Restricted Rights - Use, duplication or disclosure"
        + " restricted by GSA ADP Schedule Contract with Examplesoft Ltd "; //$NON-NLS-1$

    private String[] supportedConversionTypes;

    protected Hashtable keyValuePairs;

    /**
     * No-argument constructor; leaves the converter unconfigured.
     */
    public AbstractConverter() throws DSETypeException {
    }

    /**
     * AbstractConverter constructor with parameters.
     * @param supportedConversionTypes supported conversion types for which
     * the converter provides conversion services
     * @param keyValuePairs parms for conversion
     */
    public AbstractConverter(String[] supportedConversionTypes,
            Hashtable keyValuePairs) throws DSETypeException {
        // A converter must name at least one conversion type; null and an empty array are both
        // rejected with CONV020, so supportsConversionType can scan the array without a null
        // check. The no-argument constructor skips this rule and leaves the array unset until
        // readExternal fills it.
        if (supportedConversionTypes==null || supportedConversionTypes.length==0) {
            String msg = DSEType.getResTypes().getString("CONV020"); //$NON-NLS-1$
            throw new DSETypeException(DSETypeException.harmless, "CONV020", msg); //$NON-NLS-1$
        }
        // The array and the table are stored as given, not copied, so later changes by the caller
        // show through this converter. keyValuePairs may be null here.
        this.supportedConversionTypes = supportedConversionTypes;
        this.keyValuePairs = keyValuePairs;
    }    

    /**
     * Convert from data type to DSE type
     *
     * This method will accept an instance of the underlying data type
     * and convert it to a DSEType instance.
     * @param raw the source data
     * @param descriptor the PropertyDescription for this instance
     */
    public Object convertFrom(Object raw, PropertyDescription descriptor)
            throws DSETypeException {
        // The short overloads pass a null conversion type. A String input therefore reaches
        // supportsConversionType with null and is rejected with CONV000; only non-String inputs
        // get through these overloads.
        return convertFrom(raw, null, descriptor, false, null, null);
    }

    /**
     * Convert from data type to DSE type
     *
     * This method will accept an instance of the underlying data type
     * and convert it to a DSEType instance.
     * @param raw the source data
     * @param descriptor the PropertyDescription for this instance
     * @param byReference if <b>true</b>, no clone is made of the raw data
     */
    public Object convertFrom(Object raw, PropertyDescription descriptor,
            boolean byReference) throws DSETypeException {
        return convertFrom(raw, null, descriptor, byReference, null, null);
    }

    /**
     * Convert from data type to DSE type
     *
     * This method will accept an instance of the underlying data type
     * and convert it to a DSEType instance.
     * @param raw the source data
     * @param conversionType the conversion type for the input
     * @param descriptor the PropertyDescription for this instance
     * @param byReference if <b>true</b>, no clone is made of the raw data
     */
    public Object convertFrom(Object raw, String conversionType,
            PropertyDescription descriptor, boolean byReference)
            throws DSETypeException {
        return convertFrom(raw, conversionType, descriptor, byReference,
                null, null);
    }

    public Object convertFrom(Object raw, String conversionType, PropertyDescription descriptor, boolean byReference, Locale locale) throws com.ibm.btt.base.types.DSETypeException {
        Object result = null;
        // A String is always parsed through unformat, whatever byReference says. byReference only
        // decides, for non-String input, whether the caller's object is returned as is or copied.
        if (raw instanceof String) {
            result = unformat((String) raw, conversionType, descriptor, locale);
        }
        else {
            if (byReference) {
                result = raw;
            }
            else {
                // This path calls the descriptor, so descriptor must be non-null for non-String
                // input when byReference is false.
                result = descriptor.cloneDescriptee(raw); // create new instance of underlying base class
            }
        }
        return result;
    }
    /**
     * This is the same as the five-argument variant, except that kvp is passed on to unformat. The
     * shorter convertFrom overloads all end here with a null kvp.
     */
    public Object convertFrom(Object raw, String conversionType, PropertyDescription descriptor, boolean byReference, Locale locale, com.ibm.btt.base.Hashtable kvp) throws com.ibm.btt.base.types.DSETypeException {
        Object result = null;
        if (raw instanceof String) {
            result = unformat((String) raw, conversionType, descriptor, locale, kvp);
        }
        else {
            if (byReference) {
                result = raw;
            }
            else {
                result = descriptor.cloneDescriptee(raw); // create new instance of underlying base class
            }
        }
        return result;
    }
    
    /**
     * Convert from DSE type to data type
     *
     * This method will accept a DSEType instance and convert it to
     * its String representation.
     *
     * @param sourceInstance the source data
     * @param descriptor the PropertyDescription for this instance
     */
    public Object convertTo(Object sourceInstance, PropertyDescription descriptor)
            throws DSETypeException {
        // The short overloads end in the six-argument variant, which ignores every argument except
        // the source.
        return convertTo(sourceInstance, null, descriptor, false, null, null);
    }

    /**
     * Convert from DSE type to data type
     *
     * This method will accept a DSEType instance and convert it to
     * its String representation.
     * @param sourceInstance the source data
     * @param descriptor the PropertyDescription for this instance
     * @param byReference passed on to the full conversion method
     */
    public Object convertTo(Object sourceInstance, PropertyDescription descriptor,
            boolean byReference) throws DSETypeException {
        return convertTo(sourceInstance, null, descriptor, byReference, null, null);
    }

    /**
     * Convert from DSE type to data type
     *
     * This method will accept a DSEType instance and convert it to
     * its String representation.
     * @param sourceInstance the source data
     * @param targetType the destination type for the output
     * @param source the PropertyDescription for this instance
     * @param byReference passed on to the full conversion method
     */
    public Object convertTo(Object sourceInstance, String targetType,
              PropertyDescription source, boolean byReference)
               throws DSETypeException {
        return convertTo(sourceInstance, targetType, source, byReference, null, null);
    }

    public Object convertTo(Object sourceInstance, String targetType, PropertyDescription source, boolean byReference, Locale locale) throws com.ibm.btt.base.types.DSETypeException {
        // The target type, descriptor, byReference and locale are all ignored; the result is just
        // toString(). A null sourceInstance throws NullPointerException, not DSETypeException.
        return sourceInstance.toString();
    }
    public Object convertTo(Object sourceInstance, String targetType, PropertyDescription source, boolean byReference, Locale locale, com.ibm.btt.base.Hashtable kvp) throws com.ibm.btt.base.types.DSETypeException {
        return sourceInstance.toString();
    }
    
    /**
     * Format input into a String via a Writer.
     *
     * @param type       the type to format
     * @param targetType conversion type requested
     * @param writer     the Writer to use for output of the data
     * @param descriptor the PropertyDescription for this instance
     */
    public void formatToWriter(Object type, String targetType,
            Writer writer, PropertyDescription descriptor) throws DSETypeException {
        // The JVM default locale is used when the caller gives none.
        formatToWriter(type, targetType, writer, descriptor, Locale.getDefault());
    }

    /**
     * Format input into a String via a Writer. The writer is closed afterwards.
     *
     * @param type       the type to format
     * @param targetType conversion type requested
     * @param writer     the Writer to use for output of the data
     * @param descriptor the PropertyDescription for this instance
     * @param locale     the locale to use
     */
    public void formatToWriter(Object type, String targetType,
            Writer writer, PropertyDescription descriptor, Locale locale) throws DSETypeException {

        // The type is checked before any output, so an unsupported type leaves the writer
        // unwritten and open.
        if (!supportsConversionType(targetType)) {
            String msg = DSEType.getResTypes().getString("CONV000") //$NON-NLS-1$
                       + DSEType.getErrorMsgsDynaInfoStartDelim()
                       + " Conversion type = " + targetType //$NON-NLS-1$
                       + DSEType.getErrorMsgsDynaInfoEndDelim();
            throw new DSETypeException(DSETypeException.harmless,"CONV000", msg);
        }

        try {
            // Any exception from the subclass hook, checked or not, is wrapped as CONV001. The
            // message names only the exception class; the full exception is kept as the cause.
            formatToWriterForType(type, targetType, writer, descriptor, locale);
        } catch (Exception e) {
            String msg = DSEType.getResTypes().getString("CONV001"); //$NON-NLS-1$
            msg = msg + DSEType.getErrorMsgsDynaInfoStartDelim() + " Exception = " //$NON-NLS-1$
                + e.getClass().getName() + DSEType.getErrorMsgsDynaInfoEndDelim();
            throw new DSETypeException(DSETypeException.harmless,"CONV001", msg,e);
        }

        try {
            // The writer is closed only after a successful format. If formatting fails, the
            // exception is thrown before this point, so the caller still owns the open writer. A
            // failed close is reported separately as CONV002.
            writer.close();
        } catch (IOException e) {
            String msg = DSEType.getResTypes().getString("CONV002"); //$NON-NLS-1$
            throw new DSETypeException(DSETypeException.harmless,"CONV002", msg,e);
        }
    }

    /**
     * Format input into a String via a Writer. The writer is closed afterwards.
     *
     * @param type       the type to format
     * @param targetType conversion type requested
     * @param writer     the Writer to use for output of the data
     * @param descriptor the PropertyDescription for this instance
     * @param locale     the locale to use
     * @param kvp        conversion parameters
     */
    public void formatToWriter(Object type, String targetType,
            Writer writer, PropertyDescription descriptor, Locale locale, com.ibm.btt.base.Hashtable kvp) throws DSETypeException {

        // This is the same sequence as the five-argument variant: check the type, format, then
        // close. The only difference is that kvp is passed to the hook.
        if (!supportsConversionType(targetType)) {
            String msg = DSEType.getResTypes().getString("CONV000") //$NON-NLS-1$
                       + DSEType.getErrorMsgsDynaInfoStartDelim()
                       + " Conversion type = " + targetType //$NON-NLS-1$
                       + DSEType.getErrorMsgsDynaInfoEndDelim();
            throw new DSETypeException(DSETypeException.harmless,"CONV000", msg);
        }

        try {
            formatToWriterForType(type, targetType, writer, descriptor, locale, kvp);
        } catch (Exception e) {
            String msg = DSEType.getResTypes().getString("CONV001"); //$NON-NLS-1$
            msg = msg + DSEType.getErrorMsgsDynaInfoStartDelim() + " Exception = " //$NON-NLS-1$
                + e.getClass().getName() + DSEType.getErrorMsgsDynaInfoEndDelim();
            throw new DSETypeException(DSETypeException.harmless,"CONV001", msg,e);
        }

        try {
            writer.close();
        } catch (IOException e) {
            String msg = DSEType.getResTypes().getString("CONV002"); //$NON-NLS-1$
            throw new DSETypeException(DSETypeException.harmless,"CONV002", msg,e);
        }
    }

    /**
     * Format input into a String via a Writer.
     *
     * @param type       the type to format
     * @param targetType conversion type requested
     * @param writer     the Writer to use for output of the data
     * @param descriptor the PropertyDescription for this instance
     */
    public void formatToWriterForType(Object type, String targetType, Writer writer,
            PropertyDescription descriptor) throws Exception {
    	// The null is held in a typed local so that the call picks the Hashtable overload and not
    	// the Locale one. Both overloads take a trailing reference argument, so a bare null would
    	// be ambiguous.
    	com.ibm.btt.base.Hashtable kvp = null;
    	formatToWriterForType(type, targetType, writer, descriptor,kvp);
    }

    /**
     * Format input into a String via a Writer. Does nothing by default.
     *
     * @param type       the type to format
     * @param targetType conversion type requested
     * @param writer     the Writer to use for output of the data
     * @param descriptor the PropertyDescription for this instance
     * @param kvp        conversion parameters
     */
    public void formatToWriterForType(Object type, String targetType, Writer writer,
            PropertyDescription descriptor, com.ibm.btt.base.Hashtable kvp) throws Exception {
    }

    /**
     * Format input into a String via a Writer.
     *
     * @param type       the type to format
     * @param targetType conversion type requested
     * @param writer     the Writer to use for output of the data
     * @param descriptor the PropertyDescription for this instance
     * @param locale     the locale to use
     */
    public void formatToWriterForType(Object type, String targetType, Writer writer,
            PropertyDescription descriptor, Locale locale) throws Exception {
    	// Without a kvp, this reaches the six-argument hook, which writes nothing unless a
    	// subclass overrides it. The locale-free and locale-aware hooks form separate chains.
    	formatToWriterForType(type, targetType, writer, descriptor, locale, null);
    }

    /**
     * Format input into a String via a Writer. Does nothing by default.
     *
     * @param type       the type to format
     * @param targetType conversion type requested
     * @param writer     the Writer to use for output of the data
     * @param descriptor the PropertyDescription for this instance
     * @param locale     the locale to use
     * @param kvp        conversion parameters
     */
    public void formatToWriterForType(Object type, String targetType, Writer writer,
            PropertyDescription descriptor, Locale locale, com.ibm.btt.base.Hashtable kvp) throws Exception {
    }

    /**
     * Return the conversion parameters.
     */
    public Hashtable getParameters() {
        // This returns the live table, not a copy. After readExternal it is never null, but it may
        // be null after construction.
        return keyValuePairs;
    }

    /**
     * Return the supported conversion types.
     */
    public String[] getSupportedConversionTypes() {
        // This returns the internal array; changes to it alter what supportsConversionType
        // accepts.
        return supportedConversionTypes;
    }

    /**
     * Read (de-serialize) via externalization.
     * @param in the stream to read from
     */
    public void readExternal(ObjectInput in)
               throws IOException, ClassNotFoundException {
        String aux=null;

        // Fields are read in the same order writeExternal writes them: types first, then
        // parameters. A single NUL character marks a value that was null when written.
        aux = in.readUTF();
        // For the types, the NUL marker leaves the field as it was. An instance built with the
        // no-argument constructor keeps a null array.
        if (aux.length() != 1 || aux.charAt(0) != '\0') {
        	supportedConversionTypes = StringArraySerializer.getArray(aux);
        }

        aux = in.readUTF();
        // For the parameters, the NUL marker becomes an empty table. A null table written out
        // therefore comes back as an empty table, not as null.
        if (aux.length() == 1 && aux.charAt(0) == '\0') {
        	keyValuePairs = new Hashtable();
        } else {
        	keyValuePairs = StringHashtableSerializer.getHashtable(aux);
        }
    }

    /**
     * Determine if the supplied conversion type is supported by this instance.
     * @param conversionType given conversion type to test
     * @return true if conversionType is supported
     */
    public boolean supportsConversionType(String conversionType) {

        // A null type is never supported. Every entry point that checks the type therefore rejects
        // null with CONV000.
        if (conversionType == null) {
            return false;
        }

        boolean found = false;

        for(int i=0; i<supportedConversionTypes.length; i++) {
            // The match is exact and case-sensitive; duplicate entries in the array do no harm.
            // The array must be set, or this loop fails.
            if (supportedConversionTypes[i].equals(conversionType)) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Convert a String representation to the DSEType.
     * @param sourceInstance the given String instance
     * @param sourceType the type of the conversion
     * @param descriptor the PropertyDescription for this instance
     * @param locale the locale to use
     */
    protected Object unformat(String sourceInstance, String sourceType,
            PropertyDescription descriptor, Locale locale) throws DSETypeException {
        // The whole String is wrapped in a reader, so the reader-based hooks serve both String and
        // stream input.
        StringReader reader = new StringReader(sourceInstance);
        return unformatFromReader(reader, sourceType, descriptor, locale);
    }

    /**
     * Convert a String representation to the DSEType.
     * @param sourceInstance the given String instance
     * @param sourceType the type of the conversion
     * @param descriptor the PropertyDescription for this instance
     * @param locale the locale to use
     * @param kvp conversion parameters
     */
    protected Object unformat(String sourceInstance, String sourceType,
            PropertyDescription descriptor, Locale locale, com.ibm.btt.base.Hashtable kvp) throws DSETypeException {
        StringReader reader = new StringReader(sourceInstance);
        return unformatFromReader(reader, sourceType, descriptor, locale, kvp);
    }

    /**
     * Convert a String (via a Reader) representation to the DSEType.
     * @param reader the Reader that provides the string
     * @param sourceType the type of the conversion
     * @param descriptor the PropertyDescription for this instance
     */
    public Object unformatFromReader(Reader reader, String sourceType,
    		                         PropertyDescription descriptor) throws DSETypeException {
        // The JVM default locale is used when the caller gives none.
        return unformatFromReader(reader, sourceType, descriptor, Locale.getDefault());
    }

    /**
     * Convert a String (via a Reader) representation to the DSEType.
     * @param reader the Reader that provides the string
     * @param sourceType the type of the conversion
     * @param descriptor the PropertyDescription for this instance
     * @param kvp conversion parameters
     */
    public Object unformatFromReader(Reader reader, String sourceType,
            PropertyDescription descriptor, com.ibm.btt.base.Hashtable kvp) throws DSETypeException {
        return unformatFromReader(reader, sourceType, descriptor, Locale.getDefault(), kvp);
    }

    /**
     * Convert a String (via a Reader) representation to the DSEType.
     * @param reader the Reader that provides the string
     * @param sourceType the type of the conversion
     * @param descriptor the PropertyDescription for this instance
     * @param locale the locale to use
     */
    public Object unformatFromReader(Reader reader, String sourceType,
            PropertyDescription descriptor, Locale locale) throws DSETypeException {
        Object instance = null;

        // The type is checked before the hook runs. Any failure inside the hook, including a
        // runtime exception, becomes CONV003 with the original exception as its cause.
        if (!supportsConversionType(sourceType)) {
            String msg = DSEType.getResTypes().getString("CONV000") //$NON-NLS-1$
                       + DSEType.getErrorMsgsDynaInfoStartDelim()
                       + " Conversion type = " + sourceType //$NON-NLS-1$
                       + DSEType.getErrorMsgsDynaInfoEndDelim();
            throw new DSETypeException(DSETypeException.harmless,"CONV000", msg);
        }

        try {
            instance = unformatFromReaderForType(reader, sourceType, descriptor, locale);
        } catch (Exception e) {
            String msg = DSEType.getResTypes().getString("CONV003"); //$NON-NLS-1$
            throw new DSETypeException(DSETypeException.harmless,"CONV003", msg,e);
        }

        return instance;
    }

    /**
     * Convert a String (via a Reader) representation to the DSEType.
     * @param reader the Reader that provides the string
     * @param sourceType the type of the conversion
     * @param descriptor the PropertyDescription for this instance
     * @param locale the locale to use
     * @param kvp conversion parameters
     */
    public Object unformatFromReader(Reader reader, String sourceType,
            PropertyDescription descriptor, Locale locale, com.ibm.btt.base.Hashtable kvp) throws DSETypeException {
        Object instance = null;

        // This is the same check and wrapping as the four-argument variant, with kvp passed on to
        // the hook.
        if (!supportsConversionType(sourceType)) {
            String msg = DSEType.getResTypes().getString("CONV000") //$NON-NLS-1$
                       + DSEType.getErrorMsgsDynaInfoStartDelim()
                       + " Conversion type = " + sourceType //$NON-NLS-1$
                       + DSEType.getErrorMsgsDynaInfoEndDelim();
            throw new DSETypeException(DSETypeException.harmless,"CONV000", msg);
        }

        try {
            instance = unformatFromReaderForType(reader, sourceType, descriptor, locale, kvp);
        } catch (Exception e) {
            String msg = DSEType.getResTypes().getString("CONV003"); //$NON-NLS-1$
            throw new DSETypeException(DSETypeException.harmless,"CONV003", msg,e);
        }

        return instance;
    }

    /**
     * Convert a String (via a Reader) representation to the DSEType.
     * Subclasses override this or the parameterised variant.
     * @param reader the Reader that provides the string
     * @param sourceType the type of the conversion
     * @param descriptor the PropertyDescription for this instance
     */
    public Object unformatFromReaderForType(Reader reader, String sourceType,
            PropertyDescription descriptor) throws Exception {
    	// The null is held in a typed local so that the Hashtable overload is chosen over the
    	// Locale one.
    	com.ibm.btt.base.Hashtable kvp = null;
    	return unformatFromReaderForType(reader, sourceType, descriptor,kvp);
    }

    /**
     * Convert a String (via a Reader) representation to the DSEType.
     * @param reader the Reader that provides the string
     * @param sourceType the type of the conversion
     * @param descriptor the PropertyDescription for this instance
     * @param kvp conversion parameters
     */
    public Object unformatFromReaderForType(Reader reader, String sourceType,
    		                               PropertyDescription descriptor, com.ibm.btt.base.Hashtable kvp) throws Exception {
    	// Each kvp variant delegates back to its variant without kvp, and each of those delegates
    	// forward to the kvp variant. A subclass must override at least one method in each pair;
    	// the kvp value is dropped here unless a subclass uses it.
    	return unformatFromReaderForType(reader, sourceType, descriptor);       
    }

    /**
     * Convert a String (via a Reader) representation to the DSEType.
     * @param reader the Reader that provides the string
     * @param sourceType the type of the conversion
     * @param descriptor the PropertyDescription for this instance
     * @param locale the locale to use
     */
    public Object unformatFromReaderForType(Reader reader, String sourceType,
            PropertyDescription descriptor, Locale locale) throws Exception {
        // A null kvp is passed on; the six-argument variant then returns here by way of line 538,
        // so subclasses override one of these two.
        return unformatFromReaderForType(reader, sourceType, descriptor, locale, null);
    }

    /**
     * Convert a String (via a Reader) representation to the DSEType.
     * @param reader the Reader that provides the string
     * @param sourceType the type of the conversion
     * @param descriptor the PropertyDescription for this instance
     * @param locale the locale to use
     * @param kvp conversion parameters
     */
    public Object unformatFromReaderForType(Reader reader, String sourceType,
            PropertyDescription descriptor, Locale locale, com.ibm.btt.base.Hashtable kvp) throws Exception {
        return unformatFromReaderForType(reader, sourceType, descriptor, locale);
    }

    /**
     * Validates the PropertyDescription for this instance. Does nothing by default.
     *
     * @param descriptor the PropertyDescription for this instance
     */
    public void validateParams(PropertyDescription descriptor)
               throws DSETypeException {
    }

    /**
     * Write (serialize) via externalization.
     * @param out the stream to write to
     */
    public void writeExternal(ObjectOutput out)
               throws IOException {
        String aux=null;

        // The write order must match readExternal. A null result is written as a single NUL
        // character, because writeUTF cannot write null.
        aux = StringArraySerializer.getString(supportedConversionTypes);
        if (aux != null) {
            // writeUTF throws UTFDataFormatException if the encoded string is longer than 65535
            // bytes, so a very large type list or parameter table cannot be written this way.
            out.writeUTF(aux);
        } else {
            out.writeUTF("\0"); //$NON-NLS-1$
        }

        // A null or empty table may serialize to null and is then written as NUL; readExternal
        // reads it back as an empty table.
        aux = StringHashtableSerializer.getString(keyValuePairs);
        if (aux != null) {
            out.writeUTF(aux);
        } else {
            out.writeUTF("\0"); //$NON-NLS-1$
        }
    }
}
