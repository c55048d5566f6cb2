package com.ibm.btt.element.simple.impl;

import com.ibm.btt.config.Tag;
import com.ibm.btt.element.ElementException;
import com.ibm.btt.element.simple.PropertyConverter;
import com.ibm.btt.element.simple.SimpleElementCreator;

/**
 * Default implementation of {@link SimpleElementCreator}. This abstract class uses {@link PropertyConverter} to
 * create a simple element object.
 * 
 *
 */
public abstract class AbstractSimpleElementCreator
    implements SimpleElementCreator
{
    /**
     * Subclasses only choose the converter through createConvertor(). It is built on the first
     * createSimpleElement call and reused for every later tag, and the tag's "value" attribute is
     * handed to it exactly as getAttributeValue returns it.
     */
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM "
        + "Restricted Materials of IBM 5724-H82 "
        + "(C) Copyright IBM Corp. 2008, 2008 "
        + "All Rights Reserved. "
        + "US Government Users Restricted Rights - "
        + "Use, duplication or disclosure restricted by "
        + "GSA ADP Schedule Contract with IBM Corp ";

    /**
     * Constructor
     */
    public AbstractSimpleElementCreator()
    { 
    }
    
    // associated property converter, created lazily on first use
    PropertyConverter convertor = null;

    /* (non-Javadoc)
     * @see com.ibm.btt.element.simple.SimpleElementCreator#createSimpleElement(com.ibm.btt.config.Tag)
     */
    public Object createSimpleElement( Tag tag ) throws ElementException
    {
        /*
         * get value of the tag
         */
        String value = tag.getAttributeValue( "value" );

        /*
         * get convertor
         */
        if (convertor == null)
            convertor = createConvertor();
        
        /*
         * convert to child object
         */
        return convertor.convertToValue( value );
    }

    /**
     * This method is used to create a default property converter.
     * 
     * @return a property converter.
     */
    protected abstract PropertyConverter createConvertor();

}
