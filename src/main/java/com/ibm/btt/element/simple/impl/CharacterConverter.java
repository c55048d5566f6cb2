package com.ibm.btt.element.simple.impl;

import com.ibm.btt.element.simple.PropertyConverter;

/**
 * A subclass of {@link PropertyConverter} used to convert a string to 
 * character primitive type.
 * 
 *
 */
public class CharacterConverter
    implements PropertyConverter
{
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM "
        + "Restricted Materials of IBM 5724-H82 "
        + "(C) Copyright IBM Corp. 2008, 2008 "
        + "All Rights Reserved. "
        + "US Government Users Restricted Rights - "
        + "Use, duplication or disclosure restricted by "
        + "GSA ADP Schedule Contract with IBM Corp ";

    /* (non-Javadoc)
     * @see com.ibm.btt.element.simple.PropertyConverter#convertToValue(java.lang.String)
     */
    public Object convertToValue( String value )
    {
        // Only the first character is kept, so "abc" gives 'a'; an empty string throws
        // StringIndexOutOfBoundsException and null throws NullPointerException.
        return Character.valueOf( value.charAt( 0 ) );
    }

}
