/*
 * Declares a single boolean query, isEscape, for implementing classes.
 */
package com.ibm.btt.format;

public interface JSONString {
    boolean isEscape();
}
