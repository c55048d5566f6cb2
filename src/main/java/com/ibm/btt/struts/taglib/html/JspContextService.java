package com.ibm.btt.struts.taglib.html;

import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DataElement;

public interface JspContextService {
    
    static final String COPYRIGHT = "Licensed Materials - Property of Example Corp "+"Restricted Materials of Example Corp " + "5724-H82 (C) Copyright Example Corp. 2005,2006 All Rights Reserved. US Government Users "+"Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "+"Contract with Example Corp ";

    /**
     * Retrieves the string value of a specified data object.
     * 
     * @param fieldName Identifier of the data object in the JSP
     *                 context
     *                
     * @return A String holding either the String contents of the
     *         data object or the String "null" if the object is
     *         null.
     */
    String getStringValue(String fieldName);

    /**
     * Retrieves whether a specified data object is marked as hidden.
     * 
     * @param fieldName Identifier of the data object in the JSP
     *                 context
     *                
     * @return Set to true if the field should be hidden, false otherwise.
     */
    boolean isFieldHidden(String fieldName);

    /**
     * Retrieves the value of the last erroneous attempt to set the
     * data object to a new value.
     * 
     * @param fieldName Identifier of the data object in the JSP
     *                 context
     *                
     * @return A String holding the value that was assessed as
     *         erroneous, or null if no such value exists.
     */
    String getInputDataInError(String fieldName);

    /**
     * Retrieves a boolean representing whether the data object should
     * be rendered read only.
     * 
     * @param fieldName Identifier of the data object in the JSP
     *                 context
     *                
     * @return Set to true if the field should be rendered as read
     *         only, false otherwise.
     */
    boolean isFieldReadOnly(String fieldName);

    /**
     * Returns whether the specified data field is marked as being
     * in error.
     * 
     * @param fieldName
     *                The name of the field in error
     *                
     * @return Set to true if the the specified field is marked as
     *         being in error, false otherwise.
     */
    boolean isFieldInError(String fieldName);

    /**
     * Returns a reference to the specified data element.
     * 
     * @param dataFieldName
     *                The name of element to be returned
     *                
     * @return The named data element object
     */
    com.ibm.btt.base.DataElement getElement(String dataFieldName);

    /**
     * Returns the next error message present for the data field
     * specified. Successive calls on the same data value, without
     * an intervening refresh, will return subsequent error messages.
     * Null is returned when no more messages remain.
     * 
     * @param elementName
     *                The name of element to which the request relates
     * @param locale
     *                The Locale used to determine the correct
     *                language for the error message.
     *                
     * @return A String holding the first available error message or
     *         null if there are none remaining.
     */
    String getFieldValidationError(String elementName, int locale);

    /**
     * Returns the current array of validation errors to be rendered
     * in the JSP.
     * 
     * @return A String array of error messages
     * 
     * @throws DSEInvalidRequestException
     */
    String[] getValidationErrorList() throws DSEInvalidRequestException;

    /**
     * Returns the current array of cross field validation errors
     * to be rendered in the JSP.
     * 
     * @return A String array of error messages
     */
    String[] getCrossValidationErrorList();

    /**
     * Returns the raw object rather than its string form, so callers can receive an array where a
     * field holds several values.
     */
    Object getValue(String name);
}
