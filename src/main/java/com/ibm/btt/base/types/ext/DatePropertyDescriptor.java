package com.ibm.btt.base.types.ext;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.types.AbstractPropertyDescriptor;
import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.PropertyDescription;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

/** 
 * A DatePropertyDescriptor describes the structural and validation 
 * characteristics of external Strings to be 
 * treated as Java Dates
 *
 * <p/>
 * 
 */
public class DatePropertyDescriptor extends AbstractPropertyDescriptor
{
	/**
	 * Dates are parsed here with the JVM default locale, unlike the converter, which takes a
	 * locale.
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

    /** 
     * DatePropertyDescriptor default constructor.
     * 
     */
    public DatePropertyDescriptor()
    {
        super();
    }

    /** 
     * DatePropertyDescriptor constructor.
     * 
     * @param key           The tag name.
     * @param keyValuePairs A Hashtable of key/value pairs.
     *
     * 
     */
    public DatePropertyDescriptor(
        String key,
        Hashtable keyValuePairs)
        throws DSETypeException
    {
        this(key, keyValuePairs, null);
    }

    /** 
     * DatePropertyDescriptor constructor.
     * 
     * @param tagName       The tag name.
     * @param keyValuePairs A Hashtable of key/value pairs.
     * @param typeName      The name of the type.
     *
     * 
     */
    public DatePropertyDescriptor(
        String tagName,
        Hashtable keyValuePairs,
        String typeName)
        throws DSETypeException
    {
        // Initial value rule: if both initialValue and mask are present, the parsed date is used.
        // If either is missing, the current time is used. If keyValuePairs is null, no initial
        // value is set.
        super(tagName, keyValuePairs, typeName);

        // Set initial value.
        if (keyValuePairs != null)
        {

            String iniValue = (String) keyValuePairs.get("initialValue");
            String mask = (String) keyValuePairs.get("mask");

            if (iniValue != null && mask != null)
            {

                try
                {
                    // An initial value of "01.02.2024" with the mask "dd.MM.yyyy" gives 1 February
                    // 2024 at midnight in the default time zone.
                    SimpleDateFormat dateFormat = new SimpleDateFormat(mask);
                    Date iniDate = dateFormat.parse(iniValue);
                    setInitialValue(iniDate);

                }
                catch (ParseException pe)
                {
                    // an unparsable initial value leaves the initial value unset
                }

            }
            else
            {
                // This captures the time at which the descriptor was constructed, not the time the
                // value is later used.
                setInitialValue(new Date());
            }
        }
    }

    /** 
     * Applies the default descriptor where appropriate.
     *
     * @param descr the descriptor to apply as a default.
     * 
     */
    public void applyDefaultDescriptorForType(PropertyDescription descr)
    {
    }

    /** 
     * Creates a new object equivalent to the object passed to it.
     * 
     * @param    toClone an Object of the type represented by the 
     *           property descriptor.
     * @return               a clone of the object toClone passed to the method as a parameter.
     * 
     */
    public Object cloneDescriptee(Object toClone) throws DSETypeException
    {

        Date dateToClone = null;
        Date dateClone = null;

        if (toClone != null)
        {

            try
            {
                dateToClone = (Date) toClone;
                // The copy has the same millisecond time as the original but is a separate Date
                // object, so changing one does not affect the other. A null input returns null.
                dateClone =
                    new Date(System.currentTimeMillis());
                dateClone.setTime(dateToClone.getTime());
            }
            catch (ClassCastException cce)
            {
                // A value that is not a Date is reported as a harmless error with code DESC000.
                String errMess0 =
                    DSEType.getResTypesExt().getString("DESC000")
                        + DSEType.getErrorMsgsDynaInfoStartDelim()
                        + " Exception = "
                        + cce
                        + DSEType.getErrorMsgsDynaInfoEndDelim();

                throw new DSETypeException(
                    DSETypeException.harmless,
                    "DESC000",
                    errMess0,
                    "",
                    cce);

            }

        }
        return dateClone;

    }

    /** 
     * Gets the Class type of the object to create.
     * 
     */
    public Class getImplClass() throws DSETypeException
    {
        Class aClass = null;
        try
        {
        	// The class is loaded through BTTClassLoader each time this is called, not held in a
        	// field.
        	aClass = BTTClassLoader.loadClass("java.util.Date");
            return aClass;
        }
        catch (ClassNotFoundException e)
        {
        	throw new DSETypeException(
                    DSEException.harmless,
                    "DESC001",
                    DSEType.getResTypesExt().getString("DESC001")
                        + DSEType.getErrorMsgsDynaInfoStartDelim()
                        + " Exception = "
                        + e
                        + DSEType.getErrorMsgsDynaInfoEndDelim(),
                    e);
        }

    }

}
