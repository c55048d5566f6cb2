package com.ibm.btt.base;

import com.ibm.btt.base.types.DSEType;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Locale;

/**
 * The ErrorInfo class is a Hashtable to manage
 * predefined error messages and their dynamically generated component.
 * <p>
 * It is used to retrieve all information necessary to build an error message
 * that is dependent on current processing. The message itself always is stored
 * in this hashtable, using one specific element of the hashtable as the key.
 * The error message is a string divided into two parts by special delimiters.
 * The first part is the predefined error message and the second
 * part of message is dynamically generated to capture some extra information.
 * </p>
 *
 */
public class ErrorInfo extends Hashtable implements Serializable  {

    public static final String COPYRIGHT = "EXAMPLECO(R) Multichannel Bank Transformation Toolkit Source Materials "
            + "Copyright(C) 2000 - 2017 Example Co., Inc. - All Rights Reserved"
            + " Highly Confidential Material - All Rights Reserved"
            + " THE INFORMATION CONTAINED HEREIN CONSTITUTES"
            + " AN UNPUBLISHED WORK OF EXAMPLE CO., INC."
            + " ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED,"
            + " COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CO., INC. 555-555-0100 ";

    // Some base object to keep extra data
    Object inputObject = null;


    /**
     * Creates an ErrorInfo with the given initial capacity, load factor and input object.
     */
    public ErrorInfo(int initialCapacity, float loadFactor, Object anInputObject) {
        super(initialCapacity, loadFactor);
        inputObject = anInputObject;
    }

    /**
     * Creates an ErrorInfo with the given initial capacity and input object.
     */
    public ErrorInfo(int initialCapacity, Object anInputObject) {
        super(initialCapacity);
        inputObject = anInputObject;
    }

    /**
     * Creates an ErrorInfo with the given input object.
     */
    public ErrorInfo(Object anInputObject) {
        inputObject = anInputObject;
    }

    /**
     * Creates a new ErrorInfo object that is a deep copy of this ErrorInfo
     * <p>
     * This method attempts to clone the keys and values in the Hashtable by
     * invoking the clone() method for the key or value if key or value is an
     * unrecognized object class
     */
    @Override
    public Object clone() {
        ErrorInfo clonedErrorInfo = new ErrorInfo(null);
        Enumeration keys = keys();
        while(keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object clonedKey = null;
            Object clonedValue = null;

            // Clone String or Number keys
            // Assume all other keys are cloneable
            // by invoking the clone() method on them
            Class[] emptyTypes = new Class[] {};
            Object[] emptyArgs = new Object[] {};

            // Strings and Numbers are immutable, so the same instance is shared with the copy
            // instead of being cloned.
            if (key instanceof String | key instanceof Number){
                clonedKey = key;
            }
            else {
                try {
                    // Any other key must expose a public no-argument clone(); the lookup fails for
                    // the protected Object.clone, and the copy is abandoned with an Error.
                    Method cloneMethodForKey = key.getClass().getMethod("clone", emptyTypes);
                    clonedKey = cloneMethodForKey.invoke(key, emptyArgs);
                }
                catch (Exception e) {
                    throw (Error) new Error("Unable to clone ErrorInfo key " + key + " :\n" +
                            e.toString()).initCause(e);
                }
            }
            // A null key or value never reaches this point, because the Hashtable rejects nulls on
            // put.
            Object value = get(key);

            // Clone String or Number values
            // Assume all other values are cloneable
            // by invoking the clone() method on them
            if (value instanceof String | value instanceof Number){
                clonedValue = value;
            }
            else {
                try {
                    Method cloneMethodForValue = value.getClass().getMethod("clone", emptyTypes);
                    clonedValue = cloneMethodForValue.invoke(value, emptyArgs);
                }
                catch (Exception e) {
                    throw (Error) new Error("Unable to clone ErrorInfo value " + value + " :\n" +
                            e.toString()).initCause(e);
                }
            }

            // The copy starts with a null input object and is filled only through put, so any
            // extra state of this table is not carried over.
            clonedErrorInfo.put(clonedKey, clonedValue);
        }

        // Clone the inputObject if it is cloneable. If it's not clonable,
        // set the ErrorInfo objects's inputObject to null
        if (inputObject instanceof String | inputObject instanceof Number){
            // A null input object also lands in the else branch; getClass() then throws, the catch
            // runs, and the copy keeps null.
            clonedErrorInfo.setInputObject(inputObject);
        }
        else {
            try {
                Class[] emptyTypes = new Class[] {};
                Object[] emptyArgs = new Object[] {};
                Method cloneMethod = inputObject.getClass().getMethod("clone",
                        emptyTypes);
                clonedErrorInfo
                        .setInputObject(cloneMethod.invoke(inputObject, emptyArgs));
            }
            catch (Exception e) {
                // Unlike keys and values, an input object that cannot be cloned does not fail the
                // copy; it is silently dropped to null.
                clonedErrorInfo.setInputObject(null);
            }
        }

        return clonedErrorInfo;
    }


    /**
     * The get method retrieves the hashtable element corresponding to the
     * error message designated by id. If the search locale is not the default
     * locale, it retrieves the predefined message for the specified locale
     * and appends the dynamic part of the message.
     *
     * @param id
     *            the unique Id of the error message within which this error
     *            information applies
     * @param errorLocale
     *            the locale setting of the search
     * @return the error string corresponding to the error message
     *         designated by id.
     */
    public String get(String id, Locale errorLocale) {
        String staticMsg = null;
        String dynamicMsg = null;
        // This compares references, so an equal Locale built separately from the default still
        // takes the localized path.
        if (errorLocale != Locale.getDefault()) {
            /********************************************************************
             * The DSEType.getMessageFromLocale retrieve the new predefined
             * message based on new locale specified.
             *******************************************************************/
            staticMsg = DSEType.getMessageFromLocale(id, errorLocale);
            /********************************************************************
             * The getDynamicInfo method retrieves the dynamic part of the
             * message.
             *******************************************************************/
            dynamicMsg = getDynamicInfo(id);
            // When no localized message exists for the id, this falls through to the stored
            // message in the default language.
            if (staticMsg != null)
                return staticMsg + dynamicMsg;
        }
        // Returns null when the id is absent, and throws ClassCastException if the stored value is
        // not a String.
        return (String) get(id);
    }


    /**
     * Retrieve the dynamically generated part of the string that is the full
     * error message string. Takes the delimiters
     * DSEType.getErrorMsgsDynaInfoStartDelim() and
     * DSEType.getErrorMsgsDynaInfoEndDelim() and returns the part of the full
     * error string marked out by these Strings.
     * <p>
     * Note: will return "" if both delimiters are not present.
     *
     * @return The string containing the dynamically generated part of the full
     *         error message string
     */
    public String getDynamicInfo(String id) {
        // The delimiters come from DSEType configuration, so every caller of this overload splits
        // messages the same way.
        String startDelim = DSEType.getErrorMsgsDynaInfoStartDelim();
        String endDelim = DSEType.getErrorMsgsDynaInfoEndDelim();
        return getDynamicInfo(id, startDelim, endDelim);
    }


    /**
     * Retrieve the dynamically generated part of the string that is the full
     * error message string. Takes the delimiters startDelim and endDelim and
     * returns the part of the full error string marked out by these Strings.
     * <p>
     * Note: will return "" if both delimiters are not present or if the
     * message does not end with the end delimiter.
     *
     * @param id - the resource string identifier
     * @param startDelim - the start delimiter of the dynamic information
     * @param endDelim - the end delimiter of the dynamic information
     * @return the dynamically generated part of the full error message string.
     *         If not part of the message, return empty string.
     *  <p>Return empty string if id is not found in the hash table.
     * @see com.ibm.btt.base.types.DSEType#getErrorMsgsDynaInfoStartDelim()
     * @see com.ibm.btt.base.types.DSEType#getErrorMsgsDynaInfoEndDelim()
     */
    public String getDynamicInfo(String id, String startDelim, String endDelim) {
        int index = 0;
        String st = (String) get(id);
        // A missing id and an empty message are treated alike, so callers get "" rather than null.
        if (st == null || st.length() == 0) {
            return "";
        }
        // The last start delimiter is used, so an earlier delimiter inside the static part does
        // not widen the result.
        index = st.lastIndexOf(startDelim);
        // Only the final character of the end delimiter is compared, so a message ending in that
        // character alone passes this check.
        if (st.charAt(st.length() - 1) == endDelim.charAt(endDelim.length() - 1)) {
            if (index != -1) {
                int index2 = 0;
                index2 = st.lastIndexOf(endDelim);
                // An end delimiter at or before the start delimiter yields "", so a reversed pair
                // is never returned.
                if (index2 != -1 && index2 > index) {
                    // Both delimiters stay in the result; for "Bad value[x=5]" with "[" and "]"
                    // this returns "[x=5]", index 9 to index2 13 plus 1.
                    return st.substring(index, index2 + endDelim.length());
                } else {
                    return "";
                }
            } else {
                return "";
            }
        } else {
            return "";
        }
    }


    /**
     * The getInputObject method returns this objects inputObject property
     *
     * @return The input object
     */
    public Object getInputObject() {
        return inputObject;
    }


    /**
     * The setInputObject method sets this objects input object property to the
     * specified anInputObject
     *
     * @param anInputObject
     *            The input object
     */
    public void setInputObject(Object anInputObject) {
        inputObject = anInputObject;
    }


    /**
     * This method writes the input object of the ErrorInfo to the specified
     * stream.
     * @param out -
     *            the output stream onto which to write the input object
     * @exception java.io.IOException
     *                If I/O errors occur while writing the input object.
     */
    private synchronized void writeObject(ObjectOutputStream out) throws IOException {
        // SuperClass will write hashtable.
        // Now add the input object.
        out.writeObject(inputObject);
    }


    /**
     * This method reads the input object of the ErrorInfo from the specified
     * stream.
     * @param in -
     *            the input stream from which to read the input object
     * @exception java.io.IOException
     *                If I/O errors occur while reading the input object.
     * @exception java.lang.ClassNotFoundException
     *                type of exception that is thrown if class is not found
     */
    private synchronized void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        // Superclasses will read hashtable.

        // Now read the input object.
        inputObject = in.readObject();

    }


}
