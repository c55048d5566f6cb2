package com.ibm.btt.base.types;

/**
 * Constants for types.
 *
 * <p/>
 * 
 */
public interface TypeConstants {
    /**
     * Every constant here is implicitly public, static and final because it is declared in an
     * interface, so an implementing class can use the state and conversion names unqualified.
     */
    public static final String COPYRIGHT =
        "Sample Vendor(R) Multichannel Bank Transformation Toolkit "
            + "Source Materials "
            + "Copyright(C) 2000 - 2017 Sample Vendor Corp."
            + " - All Rights Reserved "
            + "Highly Confidential Material"
            + " - All Rights Reserved "
            + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN "
            + "UNPUBLISHED WORK OF SAMPLE VENDOR CORP. "
            + "ALL RIGHTS RESERVED. "
            + "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT "
            + "WRITTEN PERMISSION OF SAMPLE VENDOR CORP. "
            + "555-555-0100 ";
    /** String constant for the default type. */
    static final String TYPE_DEFAULT = "typeDefault";

    /** String indicating default conversion. */
    public static final String CONV_TYPE_DEFAULT = "default";

    /** String indicating conversion of data to the serialization format. */
    public static final String CONV_TYPE_SER = "serialization";

    /** String indicating conversion of data to an output from the toolkit. */
    public static final String CONV_TYPE_OUTPUT = "output";

    /** String indicating conversion of data to a format expected by the host. */
    public static final String CONV_TYPE_HOST = "host";

    /** String indicating conversion of data to a format expected by XML. */
    public static final String CONV_TYPE_XML = "xml";

    /** String indicating conversion of data to a format expected by HTML. */
    public static final String CONV_TYPE_HTML = "html";

    //
    // Element states
    //

    /**
     * Name of the disabled state.
     */
    static final String disabled = "disabled";
    /**
     * Name of the hidden state.
     */
    static final String hidden = "hidden";
    /**
     * Name of the mandatory state.
     */
    static final String mandatory = "mandatory";
    /**
     * Name of the omitted state.
     */
    static final String omitted = "omitted";
    /**
     * Name of the amended state.
     */
    static final String amended = "amended";
    /**
     * Name of the readOnly state.
     */
    static final String readOnly = "readOnly";

    /**
     * Name of the query for the disabled state.
     */
    static final String isDisabled = "isDisabled";
    /**
     * Name of the query for the hidden state.
     */
    static final String isHidden = "isHidden";
    /**
     * Name of the query for the mandatory state.
     */
    static final String isMandatory = "isMandatory";
    /**
     * Name of the query for the omitted state.
     */
    static final String isOmitted = "isOmitted";
    /**
     * Name of the query for the amended state.
     */
    static final String isAmended = "isAmended";
    /**
     * Name of the query for the readOnly state.
     */
    static final String isReadOnly = "isReadOnly";

    /**
     * Integer value that specifies the initial size of the type repository
     * hashtable.
     */
    static final int TYPE_REGISTRY_INIT_SIZE = 20;
}
