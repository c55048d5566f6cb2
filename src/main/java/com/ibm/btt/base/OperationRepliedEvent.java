/*
 * Processor event that records an operation's reply; it holds only the source object passed to its
 * constructor and adds no state or behaviour beyond its superclass.
 */
package com.ibm.btt.base;

import com.ibm.btt.event.BTTProcessorEventObject;

public class OperationRepliedEvent extends BTTProcessorEventObject {
    private static final String COPYRIGHT =
         "Licensed Materials - Property of Sample Vendor Restricted Materials of Sample Vendor 5724-H82 (C) Copyright Sample Vendor 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor ";

    /**
     * Create an event for the given source.
     * @param source java.lang.Object
     */
    public OperationRepliedEvent(Object source) {
        super(source);
    }
}
