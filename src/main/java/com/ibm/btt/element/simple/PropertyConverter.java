package com.ibm.btt.element.simple;

/**
 * Turns a configured attribute string into the object that a setter or
 * SimpleElementManager.convert expects.
 */
public interface PropertyConverter
{
    public static final String	COPYRIGHT	= "Copyright(C) Example Corp. - All Rights Reserved";

    /**
     * convert the value to the value specified by the a setter of the element a
     * value is set to
     */
    public Object convertToValue(String value);
}
