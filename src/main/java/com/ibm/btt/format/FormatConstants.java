package com.ibm.btt.format;

/**
 * Format constants.
 */
public interface FormatConstants {
    /**
     * Component identifier for the formatter component.
     */
    static final String LOG_COMPONENT_ID = "Formatter";
}
