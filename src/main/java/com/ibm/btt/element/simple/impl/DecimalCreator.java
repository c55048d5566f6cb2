/*
 * Gives AbstractSimpleElementCreator a DecimalConverter, so createSimpleElement reads a tag's
 * "value" attribute and returns it as a BigDecimal. The converter is built on the first call and
 * then reused from the base class field.
 */
package com.ibm.btt.element.simple.impl;

import com.ibm.btt.element.simple.PropertyConverter;

/**
 * Creates an instance of java.math.BigDecimal class.
 * 
 *
 */
public class DecimalCreator extends AbstractSimpleElementCreator
{
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM "
        + "Restricted Materials of IBM 5724-H82 "
        + "(C) Copyright IBM Corp. 2008, 2008 "
        + "All Rights Reserved. "
        + "US Government Users Restricted Rights - "
        + "Use, duplication or disclosure restricted by "
        + "GSA ADP Schedule Contract with IBM Corp ";

    /**
     * Constructors
     */
    public DecimalCreator()
    {
        super();
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.element.simple.impl.AbstractSimpleElementCreator#createConvertor()
     */
    protected PropertyConverter createConvertor()
    {
        // A new instance here is enough, because the base class calls this only while its
        // convertor field is still null.
        return new DecimalConverter();
    }

}
