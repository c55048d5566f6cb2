/*
 * Converts between values of type K and their text form, using a parameter bean of type T to
 * control the format. Formatting runs formatToWriter → readParams → format (with the resolved time
 * zone) → writer. Parsing runs unformatFromReader → readParams → readString → unformatFromString →
 * unformat. readParams builds a new bean for each call and fills each bean field by name through
 * getParameter, which searches the call's parameters, this converter's keyValuePairs and the
 * property descriptor. The shorter convertFrom, convertTo and reader/writer overloads fill in
 * defaults ("default" conversion type, thread locale, null parameters) and hand off to the fullest
 * overload or to the superclass.
 */
package com.ibm.btt.base.types.impl;

import com.ibm.btt.base.LocaleHolder;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.TimezoneHolder;
import com.ibm.btt.base.types.AbstractConverter;
import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.PropertyDescription;
import com.ibm.btt.base.types.impl.utils.FieldAttribute;
import com.ibm.btt.base.types.impl.utils.TypeUtils;
import com.ibm.btt.element.simple.SimpleElementManager;
import com.ibm.btt.utils.StringUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * K is the converted value type and T the parameter bean type; getParameterBean and getImplClass
 * ask TypeUtils to resolve concrete classes from the runtime subclass's generic declaration.
 */
public abstract class BaseConverter<K, T extends BaseConverter.FormatParamBeam>
        extends AbstractConverter {

    public static final String COPYRIGHT = "EXAMPLECO(R) Example Toolkit Source Materials Copyright(C) 2000 - 2017 ExampleCo Systems, Inc. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO SYSTEMS, INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO SYSTEMS, INC. 555-010-0100 ";

    public BaseConverter() throws DSETypeException {
        super();
    }

    public BaseConverter(String[] namespaces, Hashtable<?, ?> keyValuePairs) throws DSETypeException {
        super(namespaces, keyValuePairs);
    }

    /**
     * Empty base for parameter beans; subclasses add fields, and readParams fills each field
     * listed by TypeUtils.getFieldAttributes from the parameter whose key matches the field's
     * name.
     */
    public static class FormatParamBeam {
    };

    /**
     * Throws unless overridden. formatToWriter calls the five-argument form, which falls back
     * here, so a subclass must override one of the two.
     */
    public String format(K value, T params, String convType, Locale locale) throws DSETypeException {
        throw new DSETypeException("This method is not implemented, please override " + "this method to provide you own logic.");
    }

    /**
     * Entry point used by formatToWriter; by default it drops the time zone and delegates, so
     * converters whose output depends on the zone override this form.
     */
    public String format(K value, T params, String convType, Locale locale, TimeZone timezone) throws DSETypeException {
        return format(value, params, convType, locale);
    }


    /**
     * Throws unless overridden; unformatFromString reaches it through the five-argument form
     * below.
     */
    public K unformat(String value, T params, String convType, Locale locale) throws DSETypeException {
        throw new DSETypeException("This method is not implemented, please override " + "this method to provide you own logic.");
    }

    /**
     * By default ignores the time zone and delegates to the four-argument form.
     */
    public K unformat(String value, T params, String convType, Locale locale, TimeZone timezone) throws DSETypeException {
        return unformat(value, params, convType, locale);
    }
    
    /**
     * Returns null unless the setting timeZone.enableTimezone reads "true" in any letter case.
     * When it does, the thread's zone wins, then the configured default offset, then the JVM
     * default.
     */
    protected TimeZone getTimeZone() {
        Object enableTimezone = Settings.getSettings().tryGetValueAt("timeZone.enableTimezone");
        TimeZone timezone = null;
        if (null != enableTimezone && "true".equalsIgnoreCase(enableTimezone.toString())) {
            timezone = TimezoneHolder.getThreadTimeZone();
            if (null == timezone) {
                // Consulted only when the thread has no zone; for example "5.5" gives 5.5 ×
                // 3,600,000 = 19,800,000 ms with id "TimeZone:5.5", and a non-numeric value makes
                // Double.valueOf throw NumberFormatException.
                Object defaultTimezone = Settings.getSettings().tryGetValueAt("timeZone.defaultTimeZone");
                if (null == defaultTimezone) {
                    timezone = TimeZone.getDefault();
                }else {
                    // the default time zone setting is an offset in hours
                    timezone = new SimpleTimeZone((int)(Double.valueOf(defaultTimezone.toString()) * 60.0 * 60.0 * 1000.0), "TimeZone:" + defaultTimezone);
                }
            }            
        }
        return timezone;
    }
    
    
    
    /**
     * Drains the reader to end of stream in 128-char chunks without closing it; an empty stream
     * yields "", and an IOException is rethrown as BASE001.
     */
    protected String readString(Reader reader) throws DSETypeException {
        char[] tmp = new char[128];
        int len = -1;
        StringBuilder sb = new StringBuilder();
        try {
            // read returns -1 only at end of stream; a zero-length read appends nothing and the
            // loop goes on.
            while ((len = reader.read(tmp)) > -1)
                sb.append(tmp, 0, len);
        } catch (IOException e) {
            String msg = DSEType.getResTypes().getString("BASE001");
            throw new DSETypeException(DSETypeException.harmless, "BASE001", msg, e);
        }
        return sb.toString();
    }

    /**
     * Writes and flushes; an IOException from either step is rethrown as BASE002. formatToWriter
     * writes directly and does not flush.
     */
    protected void writeString(String str, Writer writer) throws DSETypeException {
        try {
            writer.write(str);
            writer.flush();
        } catch (IOException e) {
            String msg = DSEType.getResTypes().getString("BASE002");
            throw new DSETypeException(DSETypeException.harmless, "BASE002", msg, e);
        }
    }

    /**
     * A new instance on each call keeps parameter values from one conversion out of the next;
     * override to supply a bean built some other way.
     */
    protected T getParameterBean() throws Exception {
        // get related bean class, need to override if need customize.
        Class<?> paramBeanClass = TypeUtils.getInstance().getParamBeanImplClassFromGenericType(getClass());
        return (T) TypeUtils.createInstance(paramBeanClass);
    }

    /**
     * Builds the parameter bean for one conversion. A missing parameter leaves that field at the
     * value the bean's constructor gave it, and a failure to create the bean is rethrown as
     * BASE003 with the converter class name appended.
     */
    private T readParams(com.ibm.btt.base.Hashtable parameters,
            PropertyDescription pd, String convType) throws DSETypeException {
        T theBean = null;
        try {
            theBean = getParameterBean();
        } catch (Exception e1) {
            String msg = DSEType.getResTypes().getString("BASE003") + getClass().getName();
            throw new DSETypeException(DSETypeException.harmless, "BASE003", msg, e1);
        }

        SimpleElementManager convMgr = SimpleElementManager.getInstance();
        // Field list comes from the bean's runtime class, so fields declared by a FormatParamBeam
        // subclass are the ones filled.
        List<FieldAttribute> attrs = TypeUtils.getInstance().getFieldAttributes(theBean.getClass());
        for (FieldAttribute att : attrs) {
            String parameter = (String) getParameter(att.getName(), parameters, pd, convType);
            if (parameter != null) {
                try {
                    // The string is converted to the field's declared implementation type before
                    // being set; a failure in either the conversion or the set becomes BASE004.
                    Object convertedObj = convMgr.convert(parameter, att.getImplType());
                    TypeUtils.setFieldValue(theBean.getClass(), att.getField(), theBean, convertedObj);
                } catch (Exception e) {
                    String msg = DSEType.getResTypes().getString("BASE004");
                    throw new DSETypeException(DSETypeException.harmless, "BASE004", msg, e);
                }
            }
        }
        return theBean;
    }

    /**
     * Lookup order within parameters: first the key qualified by the conversion type (joined with
     * ":" by StringUtils.contactString), then the bare key. The remaining sources are searched
     * only if both miss.
     */
    protected Object getParameter(String key, Hashtable<?, ?> parameters, PropertyDescription descriptor,
            String convType) {
        Object temp = null;
        if (parameters != null) {
            // A null or empty type is treated as "default", the same type the shorter convertFrom
            // and convertTo overloads pass.
            if (convType == null || convType.length() == 0)
                convType = "default";
            String nkey = StringUtils.contactString(convType, ":", key);
            temp = parameters.get(nkey);
            if (temp == null)
                temp = parameters.get(key);
        }

        // With shared descriptors, this converter's keyValuePairs take precedence over the
        // descriptor's parameters; otherwise the descriptor is checked first. The descriptor must
        // be non-null whenever the lookup reaches it.
        if (DSEType.getShareDescriptors()) {
            if (temp == null)
                temp = keyValuePairs.get(key);
            if (temp == null)
                temp = descriptor.getParameters().get(key);
        } else {
            if (temp == null)
                temp = descriptor.getParameters().get(key);
            if (temp == null)
                temp = keyValuePairs.get(key);
        }
        return temp;
    }

    @Override
    public Object convertFrom(Object obj, PropertyDescription pd) throws DSETypeException {
        // byReference defaults to true.
        return convertFrom(obj, pd, true);
    }

    @Override
    public Object convertFrom(Object obj, PropertyDescription pd, boolean byReference)
            throws DSETypeException {
        // Conversion type defaults to "default".
        return convertFrom(obj, "default", pd, byReference);
    }

    @Override
    public Object convertFrom(Object obj, String convType, PropertyDescription pd,
            boolean byReference) throws DSETypeException {
        // Locale defaults to the one held for the current thread.
        return convertFrom(obj, convType, pd, byReference, LocaleHolder.getThreadLocale());
    }

    @Override
    public Object convertFrom(Object obj, String convType, PropertyDescription pd,
            boolean byReference, Locale locale) throws DSETypeException {
        // Parameters default to null, so parameter lookup falls through to keyValuePairs and the
        // descriptor.
        return convertFrom(obj, convType, pd, byReference, locale, null);
    }

    @Override
    public Object convertFrom(Object obj, String convType, PropertyDescription pd,
            boolean byReference, Locale locale, com.ibm.btt.base.Hashtable parameters)
            throws DSETypeException {
        // The conversion itself is left to AbstractConverter.
        return super.convertFrom(obj, convType, pd, byReference, locale, parameters);
    }

    @Override
    public Object convertTo(Object obj, PropertyDescription pd) throws DSETypeException {
        // Same default chain as convertFrom: byReference true, then "default", then thread locale,
        // then null parameters.
        return convertTo(obj, pd, true);
    }

    @Override
    public Object convertTo(Object obj, PropertyDescription pd, boolean byReference)
            throws DSETypeException {
        return convertTo(obj, "default", pd, byReference);
    }

    @Override
    public Object convertTo(Object obj, String convType, PropertyDescription pd,
            boolean byReference) throws DSETypeException {
        return convertTo(obj, convType, pd, byReference, LocaleHolder.getThreadLocale());
    }

    @Override
    public Object convertTo(Object obj, String convType, PropertyDescription pd,
            boolean byReference, Locale locale) throws DSETypeException {
        return convertTo(obj, convType, pd, byReference, locale, null);
    }

    @Override
    public Object convertTo(Object obj, String convType, PropertyDescription pd,
            boolean byReference, Locale locale, com.ibm.btt.base.Hashtable parameters)
            throws DSETypeException {
        return super.convertTo(obj, convType, pd, byReference, locale, parameters);
    }

    @Override
    public void formatToWriter(Object value, String convType, Writer writer,
            PropertyDescription descriptor, Locale locale, com.ibm.btt.base.Hashtable parameters)
            throws DSETypeException {
        // A null value is rejected with BASE005 before any parameters are read.
        if (null == value) {
            String msg = DSEType.getResTypes().getString("BASE005");
            throw new DSETypeException(DSETypeException.harmless, "BASE005", msg);
        }
        // Parameters are read before formatting, so a bad parameter fails with BASE003 or BASE004
        // before anything is written.
        T paramBean = readParams(parameters, descriptor, convType);
        // The cast to K is unchecked, so a value of the wrong type surfaces only inside the
        // subclass's format.
        @SuppressWarnings("unchecked") String stringValue = format((K) value, paramBean, convType, locale, getTimeZone());

        // Only the write is wrapped as BASE006; a DSETypeException from format propagates
        // unchanged. The writer is not flushed here.
        try {
            writer.write(stringValue);
        } catch (Exception e) {
            String msg = DSEType.getResTypes().getString("BASE006");
            throw new DSETypeException(DSETypeException.harmless, "BASE006", msg, e);
        }
    }

    @Override
    public void formatToWriter(Object value, String convType, Writer writer,
            PropertyDescription descriptor, Locale locale) throws DSETypeException {
        // Parameters default to null.
        formatToWriter(value, convType, writer, descriptor, locale, null);
    }

    @Override
    public void formatToWriter(Object value, String conversionType, Writer writer,
            PropertyDescription descriptor) throws DSETypeException {
        // Locale defaults to the current thread's locale.
        formatToWriter(value, conversionType, writer, descriptor, LocaleHolder.getThreadLocale());
    }

    @Override
    public Object unformatFromReader(Reader reader, String convType, PropertyDescription descriptor,
            Locale locale, com.ibm.btt.base.Hashtable parameters) throws DSETypeException {
        // Parameters are resolved before the reader is consumed, so a parameter failure leaves the
        // input unread.
        T paramBean = readParams(parameters, descriptor, convType);
        String stringValue = readString(reader);
        return unformatFromString(convType, locale, paramBean, stringValue);
    }

    @SuppressWarnings("unchecked")
    protected Object unformatFromString(String convType, Locale locale, T paramBean, String stringValue) throws DSETypeException {
        if (stringValue != null && !stringValue.equals(""))
            return unformat(stringValue, paramBean, convType, locale, getTimeZone());
        return null;
    }

    @Override
    public Object unformatFromReader(Reader reader, String conversionType,
            PropertyDescription descriptor, com.ibm.btt.base.Hashtable parameters)
            throws DSETypeException {
        // Locale defaults to the current thread's locale.
        return unformatFromReader(reader, conversionType, descriptor,
                LocaleHolder.getThreadLocale(), parameters);
    }

    @Override
    public Object unformatFromReader(Reader reader, String conversionType,
            PropertyDescription descriptor, Locale locale) throws DSETypeException {
        // Parameters default to null.
        return unformatFromReader(reader, conversionType, descriptor, locale, null);
    }

    @Override
    public Object unformatFromReader(Reader reader, String conversionType,
            PropertyDescription descriptor) throws DSETypeException {
        // Locale defaults to the current thread's locale; parameters end up null.
        return unformatFromReader(reader, conversionType, descriptor,
                LocaleHolder.getThreadLocale());
    }

    /**
     * The deprecated ...ForType readers pass straight to AbstractConverter and bypass readParams.
     */
    @Deprecated
    @Override
    public Object unformatFromReaderForType(Reader reader, String conversionType,
            PropertyDescription descriptor, com.ibm.btt.base.Hashtable parameters) throws Exception {
        return super.unformatFromReaderForType(reader, conversionType, descriptor, parameters);
    }

    @Deprecated
    @Override
    public Object unformatFromReaderForType(Reader reader, String conversionType,
            PropertyDescription descriptor, Locale locale, com.ibm.btt.base.Hashtable parameters)
            throws Exception {
        return super.unformatFromReaderForType(reader, conversionType, descriptor, locale,
                parameters);
    }

    @Deprecated
    @Override
    public Object unformatFromReaderForType(Reader reader, String conversionType,
            PropertyDescription descriptor, Locale locale) throws Exception {
        return super.unformatFromReaderForType(reader, conversionType, descriptor, locale);
    }

    @Deprecated
    @Override
    public Object unformatFromReaderForType(Reader reader, String conversionType,
            PropertyDescription descriptor) throws Exception {
        return super.unformatFromReaderForType(reader, conversionType, descriptor);
    }

    /**
     * Differs from the generic unformat by taking a PropertyDescription instead of a parameter
     * bean; it passes to AbstractConverter.
     */
    @Deprecated
    @Override
    protected Object unformat(String obj, String conversionType, PropertyDescription pd,
            Locale locale, com.ibm.btt.base.Hashtable parameters) throws DSETypeException {
        return super.unformat(obj, conversionType, pd, locale, parameters);
    }

    @Deprecated
    @Override
    protected Object unformat(String obj, String conversionType, PropertyDescription pd,
            Locale locale) throws DSETypeException {
        return super.unformat(obj, conversionType, pd, locale);
    }

    /**
     * The deprecated ...ForType writers pass straight to AbstractConverter, skipping the null
     * check and parameter bean used by formatToWriter.
     */
    @Deprecated
    @Override
    public void formatToWriterForType(Object value, String conversionType, Writer writer,
            PropertyDescription descriptor, com.ibm.btt.base.Hashtable parameters) throws Exception {
        super.formatToWriterForType(value, conversionType, writer, descriptor, parameters);

    }

    @Deprecated
    @Override
    public void formatToWriterForType(Object value, String conversionType, Writer writer,
            PropertyDescription descriptor, Locale locale, com.ibm.btt.base.Hashtable parameters)
            throws Exception {
        super.formatToWriterForType(value, conversionType, writer, descriptor, locale, parameters);
    }

    @Deprecated
    @Override
    public void formatToWriterForType(Object value, String conversionType, Writer writer,
            PropertyDescription descriptor, Locale locale) throws Exception {
        super.formatToWriterForType(value, conversionType, writer, descriptor, locale);
    }

    @Deprecated
    @Override
    public void formatToWriterForType(Object value, String conversionType, Writer writer,
            PropertyDescription descriptor) throws Exception {
        super.formatToWriterForType(value, conversionType, writer, descriptor);
    }

    /**
     * Resolved by TypeUtils from the runtime subclass, so each concrete converter reports the data
     * field class it is declared for.
     */
    public Class<?> getImplClass() {
        return TypeUtils.getInstance().getDataFieldImplClass(getClass());
    }
}
