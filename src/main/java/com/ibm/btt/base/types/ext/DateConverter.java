package com.ibm.btt.base.types.ext;

import com.ibm.btt.base.types.AbstractConverter;
import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.PropertyDescription;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Converts between java.util.Date values and strings through SimpleDateFormat. The mask is chosen
 * in this order: the runtime params, then the descriptor parameters, then this converter's own
 * mask.
 */
public class DateConverter extends AbstractConverter
{
	/**
	 * The mask field is package-private and mutable, and validateParams overwrites it, so one
	 * converter instance shares its mask across every descriptor that uses it.
	 */
	public static final String COPYRIGHT = 
		"Sample Vendor(R) Multichannel Bank Transformation Toolkit " + 
		"Source Materials " + 
		"Copyright(C) 2000 - 2017 Sample Vendor Corp." + 
		" - All Rights Reserved " + 
		"Highly Confidential Material" +
		" - All Rights Reserved " + 
		"THE INFORMATION CONTAINED HEREIN CONSTITUTES AN " + 
		"UNPUBLISHED WORK OF SAMPLE VENDOR CORP. " +
		"ALL RIGHTS RESERVED. " +
		"NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT " +		
		"WRITTEN PERMISSION OF SAMPLE VENDOR CORP. " +
		"555-555-0100 "; 

    /** Mask of the date. */
    String mask = "dd.MM.yyyy";

    /** 
     * DateConverter default constructor.
     * 
     */
    public DateConverter() throws DSETypeException
    {
        super();
    }

    /** 
     * DateConverter constructor.
     * 
     * @param xmlConverterVals The supported conversion types.
     * @param keyVals A Hashtable of key/value pairs.
     *  
     */
    public DateConverter(String[] xmlConverterVals, Hashtable keyVals) throws DSETypeException
    {
        super(xmlConverterVals, keyVals);
    }

    /** 
     * Converts a value to its String representation for the given type of conversion.
     *
     * @param value         The value to convert.
     * 
     * 
     */
    public Object convertTo(
        Object value,
        String conversionType,
        PropertyDescription descriptor,
        boolean validate,
        Locale loc,
        com.ibm.btt.base.Hashtable params)
        throws DSETypeException
    {
        // A null locale falls back to the JVM default locale, which can change month and day names
        // in the formatted text.
        if (loc == null)
        {
            loc = Locale.getDefault();
        }

        // mask string
        String aMask = null;
        // check if mask is supplied on the runtime parameters
        if (params != null)
        {
            aMask = (String) params.get("mask");
        }

        // check if mask has been specified within the PD.
        if (aMask == null) {
            // The descriptor's parameter table is always read when params gives no mask, so a
            // descriptor is required even when the runtime params are null.
            aMask = (String) descriptor.getParameters().get("mask");
        }

		// check if mask has been specified within the converter.
        if (aMask == null) {
            aMask = getMask();
        }

        // A new formatter is built on every call. SimpleDateFormat is not thread-safe, so it must
        // not be cached and shared across threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat(aMask, loc);

        // Unlike formatToWriterForType, there is no null check here, so a null value throws from
        // SimpleDateFormat.format.
        return dateFormat.format(value);

    }

    /** 
     * Writes the formatted form of this value to the given Writer.
     * 
     * @param aWriter The Writer to which to write the formatted value of this object.
     * @param descriptor the property descriptor to be used during convertion of the value.
     * 
     * 
     */
    public void formatToWriterForType(Object value, String conversionType, Writer aWriter, PropertyDescription descriptor,
    		com.ibm.btt.base.Hashtable params) throws IOException, DSETypeException
    {
        // This always uses the JVM default locale.
        formatToWriterForType(value, conversionType, aWriter, descriptor, Locale.getDefault(), params);
    }

    /** 
     * Writes the formatted form of this value to the given Writer based upon the locale that the
     * user is operating under.
     * 
     * @param value	The object value
     * @param aWriter The Writer to which to write the formatted value of this object.
     * @param descriptor the property descriptor to be used during convertion of the value.
     * @param loc locale to be used during conversion
     * @param params Runtime parameters to be used in the conversion
     * 
     * 
     */
    public void formatToWriterForType(
        Object value,
        String conversionType,
        Writer aWriter,
        PropertyDescription descriptor,
        Locale loc,
        com.ibm.btt.base.Hashtable params)
        throws IOException
    {
        if (value == null)
        {
            // A null value writes nothing. It does not write an empty marker.
            return;
        }

        if (loc == null)
        {
            loc = Locale.getDefault();
        }

        // mask string
        String aMask = null;
        // check if mask is supplied on the run-time properties array
        if (params != null)
        {
            aMask = (String) params.get("mask");
        }

        // check if mask has been specified within the PD.
        if (aMask == null) {
            aMask = (String) descriptor.getParameters().get("mask");
        }

		// check if mask has been specified on the converter
        if (aMask == null) {
            aMask = getMask();
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(aMask, loc);

        aWriter.write(dateFormat.format(value));
    }

    /** 
     * Returns the Date mask for this converter.
     * 
     */
    public String getMask()
    {
        // The default mask is "dd.MM.yyyy", so, for example, 5 March 2024 formats as "05.03.2024".
        return mask;
    }

    /** 
     * Sets the specified date mask for this converter.
     * 
     * 
     */
    public void setMask(String newMask)
    {
        mask = newMask;
    }

    /** 
     * Unformat given String.
     *
     * @param dateAsString The String to unformat.
     * @param descriptor The descriptor describing the object for the String to unformat.
     * 
     */
    protected Object unformat(String dateAsString, String conversionType, PropertyDescription descriptor, Locale loc)
        throws DSETypeException
    {
        // This overload has no runtime params, so only the descriptor mask or the converter mask
        // can apply.
        try
        {
            Date result = null;

            if (loc == null)
            {
                loc = Locale.getDefault();
            }

            // mask string
            String aMask = null;
            // check if mask has been specified on the descriptor.
            aMask = (String) descriptor.getParameters().get("mask");

            // if not, check if mask has been specified on the converter.
            if (aMask == null) {
                aMask = getMask();
            }

            SimpleDateFormat dateFormat = new SimpleDateFormat(aMask, loc);

            // SimpleDateFormat is lenient by default, so an out-of-range value such as
            // "32.01.2024" rolls over to 01.02.2024 instead of failing. Trailing text after the
            // parsed part is ignored.
            result = dateFormat.parse(dateAsString);
            return result;
        }
        catch (ParseException e)
        {
            String errMess0 =
                DSEType.getResTypesExt().getString("CONV004")
                    + DSEType.getErrorMsgsDynaInfoStartDelim()
                    + "String = "
                    + dateAsString
                    + ". Exception = "
                    + e
                    + DSEType.getErrorMsgsDynaInfoEndDelim();

            // A parse failure is reported as a harmless DSETypeException with code CONV004, and
            // the original exception is chained as its cause.
            throw new DSETypeException(
                DSETypeException.harmless,
                "CONV004",
                errMess0,
                "",
                e);
        }
    }

    /** 
     * Unformat given String.
     *
     * @param dateAsString The String to unformat.
     * @param descriptor The descriptor describing the object for the String to unformat.
     * @param params Runtime parameters to be used in the conversion
     * 
     */
    protected Object unformat(
        String dateAsString,
        String conversionType,
        PropertyDescription descriptor,
        Locale loc,
        com.ibm.btt.base.Hashtable params)
        throws DSETypeException
    {
        try
        {
            Date result = null;

            if (loc == null)
            {
                loc = Locale.getDefault();
            }

            // mask string
            String aMask = null;
            // check if mask is supplied on the run-time properties array
            if (params != null)
            {
                aMask = (String) params.get("mask");
            }

            // if not, check if mask has been specified on the PD.
            if (aMask == null) {
                aMask = (String) descriptor.getParameters().get("mask");
            }

			// if not seen yet, use the mask of the converter.
            if (aMask == null) {
                aMask = getMask();
            }

            SimpleDateFormat dateFormat = new SimpleDateFormat(aMask, loc);

            result = dateFormat.parse(dateAsString);
            return result;
        }
        catch (ParseException e)
        {
            String errMess0 =
                DSEType.getResTypesExt().getString("CONV004")
                    + DSEType.getErrorMsgsDynaInfoStartDelim()
                    + "String = "
                    + dateAsString
                    + ". Exception = "
                    + e
                    + DSEType.getErrorMsgsDynaInfoEndDelim();

            throw new DSETypeException(
                DSETypeException.harmless,
                "CONV004",
                errMess0,
                "",
                e);
        }
    }

    /** 
     * Unformats the data from the specified reader of the given type.
     * 
     * @param reader The Reader containing the data to unformat.
     * @param descriptor the property descriptor to be used during convertion of the value.
     * 
     * 
     */
    public Object unformatFromReaderForType(
        Reader reader,
        String conversionType,
        PropertyDescription descriptor,
        com.ibm.btt.base.Hashtable params)
        throws DSETypeException, IOException
    {
        return unformatFromReaderForType(
            reader,
            conversionType,
            descriptor,
            Locale.getDefault(),
            params);
    }

    /** 
     * Unformats the data from the specified reader of the given type. Uses the locale information
     * to determine how to unformat.
     * 
     * @param reader The Reader containing the data to unformat.
     * @param descriptor the property descriptor to be used during convertion of the value.
     * @param loc The Locale of the data source.
     * @param params Runtime parameters to be used in the conversion
     * 
     * 
     */
    public Object unformatFromReaderForType(
        Reader reader,
        String conversionType,
        PropertyDescription descriptor,
        Locale loc,
        com.ibm.btt.base.Hashtable params)
        throws DSETypeException, IOException
    {
        Date result = null;
        try
        {
            StringBuffer sb = new StringBuffer();
            char[] buffer = new char[128];
            // Only one read of up to 128 chars is made. Longer input, or input a Reader delivers
            // in several chunks, is cut off at the first chunk.
            int bytesRead = reader.read(buffer, 0, buffer.length);

            if (bytesRead != -1)
            {
                String dateAsString = sb.append(buffer, 0, bytesRead).toString();

                if (loc == null)
                {
                    loc = Locale.getDefault();
                }

                // mask string
                String aMask = null;
                // check if mask is supplied on the run-time properties array
                if (params != null)
                {
                    aMask = (String) params.get("mask");
                }

                // if not, check if mask has been specified on the Property Descriptor.
                if (aMask == null) {
                    aMask = (String) descriptor.getParameters().get("mask");
                }

				// if not seen yet, use the mask of the converter.
                if (aMask == null) {
                    aMask = getMask();
                }

                SimpleDateFormat dateFormat = new SimpleDateFormat(aMask, loc);
                result = dateFormat.parse(dateAsString);

            }
            else
            {
                // An empty reader gives a null date, not an error.
                result = null;
            }

            return result;
        }
        catch (ParseException e)
        {
            String errMess0 =
                DSEType.getResTypesExt().getString("CONV005")
                    + DSEType.getErrorMsgsDynaInfoStartDelim()
                    + ". Exception = "
                    + e
                    + DSEType.getErrorMsgsDynaInfoEndDelim();

            // Reader parse failures use code CONV005. Unlike CONV004, the message does not include
            // the input text.
            throw new DSETypeException(
                DSETypeException.harmless,
                "CONV005",
                errMess0,
                "",
                e);
        }
    }

    /** 
     * Checks if the parameters specified in a Descriptor are
     * handled by a converter. Nothing is returned, but an
     * exception is issued if the parameter is not appropriate.
     *
     * @param descr the PropertyDescriptor to check.
     *
     * 
     */
    public void validateParams(PropertyDescription descr) throws DSETypeException
    {
        // Only the converter's own key/value pairs are checked here, and the descr argument is not
        // read.
        Enumeration keys = keyValuePairs.keys();

        while (keys.hasMoreElements())
        {
            String attributeName = (String) keys.nextElement();

            // "mask" is the only accepted key. The first other key throws CONV006 and stops the
            // check, so masks under later keys may not be applied.
            if (!attributeName.equals("mask"))
            {
                String errMess0 =
                    DSEType.getResTypesExt().getString("CONV006")
                        + DSEType.getErrorMsgsDynaInfoStartDelim()
                        + " Parameter name = "
                        + attributeName
                        + ". Expected name = "
                        + "mask"
                        + DSEType.getErrorMsgsDynaInfoEndDelim();

                throw new DSETypeException(
                    DSETypeException.harmless,
                    "CONV006",
                    errMess0);
            }
            else
            {
                String dateMask = (String) keyValuePairs.get(attributeName);
                if (dateMask != null)
                {
                    // This changes the shared mask that later conversions fall back to.
                    setMask(dateMask);
                }
            }

        }
    }

}
