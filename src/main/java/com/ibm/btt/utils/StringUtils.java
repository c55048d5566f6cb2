/*
 * Joins any number of values into one string with a static helper, and holds shared string
 * constants.
 */
package com.ibm.btt.utils;

public class StringUtils {


    public static final String COPYRIGHT = "EXAMPLECO"
        + "(R) Multichannel Bank Transformation Toolkit Source Materials "
        + "Copyright(C) 2007 - 2017 Exampleco Ltd. - All Rights Reserved"
        + " Highly Confidential Material - All Rights Reserved"
        + " THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK "
        + "OF EXAMPLECO LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS "
        + "WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION"
        + " OF EXAMPLECO LTD. 555-010-0000 ";

    /** The empty string. */
    public static final String EMPTY_STR = "";

    /**
     * Appends each argument's string form in order with no separator, so a null element adds the
     * text null and zero arguments yield an empty string.
     */
    public static String contactString(Object...strs){
        StringBuilder sb = new StringBuilder();
        for(Object str: strs){
            sb.append(str);
        }
        return sb.toString();
    }
}
