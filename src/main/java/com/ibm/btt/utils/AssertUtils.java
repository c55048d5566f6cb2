package com.ibm.btt.utils;

/**
 * The AssertUtils class provides methods to perform assertions on the target objects. If
 * the assertion is not satisfied then an IllegalArgumentException
 * is thrown.
 *
 */
public class AssertUtils {

    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials " +
            "Copyright(C) 2008 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material" +
            " - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED" + " WORK OF " +
            "ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, " +
            "COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-555-0100 ";

    /**
     * Checks that the given object reference is not null.
     *
     * @param ref the object asserted to be not null.
     * @param msg part of message to display if assertion fails.
     */
    public static void assertNotNull(Object ref, String msg) {
        // Throws only for a null reference; empty strings, empty collections and zero values pass
        // unchecked.
        if (ref == null) {
            // The message is the given label plus " cannot be null.", so msg should name the
            // argument, e.g. "ctx" gives "ctx cannot be null.".
            throw new IllegalArgumentException(msg + " cannot be null.");
        }
    }
}
