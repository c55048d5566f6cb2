package com.ibm.btt.base.types;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.IndexedCollection;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A validator for IndexedCollection objects.
 */

public class ICollValidator extends AbstractValidator {
    /**
     * Copyright notice.
     */
    public static final String COPYRIGHT = "EXAMPLECO(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2000 - 2017 ExampleCo Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO LTD. 555-010-0199 ";

    /**
     * Default Constructor.
     */
    public ICollValidator() {
        super();
    }

    /**
     * Construct an IValidator with the given set of key value pairs.
     * 
     * @param inKeyValuePairs
     *            the set of key value pairs known as a Hashtable which may be
     *            used during the validate operation.
     */
    public ICollValidator(Hashtable inKeyValuePairs) {
        super(inKeyValuePairs);
    }

    /**
     * INTERFACE: Validate the internal Bean value of the Object passed in using
     * the key-value pairs in the associated PropertyDescriptor. The object
     * must be of the descriptor's implementation class or a
     * com.ibm.btt.base.Vector.
     * 
     * @param inValue
     *            The object which should be validated.
     * @param inDescriptor
     *            The PropertyDescription describing the type of this Object.
     * @exception DSETypeException
     *                if an error occurs during validation.
     */
    @Override
    public Object validate(Object inValue, PropertyDescription inDescriptor)
            throws DSETypeException {

        // Null is rejected before the class check; otherwise getClass below would throw
        // NullPointerException.
        if (inValue == null) { // null is not a valid value

            String msg = DSEType.getResTypes().getString("VALID026");
            throw new DSETypeException(
                    DSETypeException.harmless,
                    "VALID026",
                    msg);
        } // if (inValue == null)

        Class objectClass = inValue.getClass();
        Class typeClass = inDescriptor.getImplClass();

        // Accept either the expected class or com.ibm.btt.base.Vector
        Class baseClass;
        try {
            baseClass = BTTClassLoader.loadClass("com.ibm.btt.base.Vector"); //$NON-NLS-1$
            // The class must match exactly: a subclass of either the implementation class or
            // com.ibm.btt.base.Vector is rejected with VALID010.
            if ((objectClass != typeClass) && (objectClass != baseClass)) {
                String msg = DSEType.getResTypes().getString("VALID010")
                        + DSEType.getErrorMsgsDynaInfoStartDelim()
                        + " Object class = " //$NON-NLS-1$
                        + objectClass.getName()
                        + ". Expected class = " //$NON-NLS-1$
                        + typeClass.getName()
                        + " or com.ibm.btt.base.Vector " //$NON-NLS-1$
                        + DSEType.getErrorMsgsDynaInfoEndDelim();

                throw new DSETypeException(
                        DSETypeException.harmless,
                        "VALID010",
                        msg);
            }
        } catch (ClassNotFoundException e1) {
            // The class check is skipped when the Vector class cannot be loaded.
        }

        // Validate based on the specified type
        return validateForType(inValue, inDescriptor);
    }

    /**
     * INTERFACE: Validate the internal Bean value of the Object passed in using
     * the key-value pairs in the associated PropertyDescriptor and the given
     * parameters. The object must be of the descriptor's implementation class
     * or a com.ibm.btt.base.Vector.
     * 
     * @param inValue
     *            The object which should be validated.
     * @param inDescriptor
     *            The PropertyDescription describing the type of this Object.
     * @param inOptionalParametersTable
     *            The parameters to be used, or null if none are needed.
     * @exception DSETypeException
     *                if an error occurs during validation.
     */
    @Override
    public Object validate(Object inValue, PropertyDescription inDescriptor,
            com.ibm.btt.base.Hashtable inOptionalParametersTable)
            throws DSETypeException {

        // Same null rule as the two-argument validate.
        if (inValue == null) { // null is not a valid value

            String msg = DSEType.getResTypes().getString("VALID026");
            throw new DSETypeException(
                    DSETypeException.harmless,
                    "VALID026",
                    msg);
        } // if (inValue == null)

        Class objectClass = inValue.getClass();
        Class typeClass = inDescriptor.getImplClass();

        // Accept either the expected class or com.ibm.btt.base.Vector
        Class baseClass;
        try {
            baseClass = BTTClassLoader.loadClass("com.ibm.btt.base.Vector"); //$NON-NLS-1$
            // Same exact-class rule as the two-argument validate. The loaded Vector class is
            // compared by identity.
            if ((objectClass != typeClass) && (objectClass != baseClass)) {
                String msg = DSEType.getResTypes().getString("VALID010")
                        + DSEType.getErrorMsgsDynaInfoStartDelim()
                        + " Object class = " //$NON-NLS-1$
                        + objectClass.getName()
                        + ". Expected class = " //$NON-NLS-1$
                        + typeClass.getName()
                        + " or com.ibm.btt.base.Vector " //$NON-NLS-1$
                        + DSEType.getErrorMsgsDynaInfoEndDelim();

                throw new DSETypeException(
                        DSETypeException.harmless,
                        "VALID010",
                        msg);
            }
        } catch (ClassNotFoundException e1) {
            // The class check is skipped when the Vector class cannot be loaded.
        }

        // Validate based on the specified type
        return validateForType(inValue, inDescriptor, inOptionalParametersTable);
    }

    /**
     * INTERFACE: Validate an IndexedCollection (its size and its elements) or
     * a Vector (its elements).
     * 
     * @param inValue
     *            The object which should be validated.
     * @param inDescriptor
     *            The PropertyDescription containing the type of this Object.
     * @param inOptionalParametersTable
     *            The parameters to be used, or null if none are needed.
     * @exception DSETypeException
     *                if an error occurs during validation.
     */
    @Override
    public Object validateForType(final Object inValue,
            final PropertyDescription inDescriptor,
            final com.ibm.btt.base.Hashtable inOptionalParametersTable)
            throws DSETypeException {
        // Validate the inner values and potentially the size of the
        // collection.
        if (inValue instanceof IndexedCollection) {
            final IndexedCollection iColl = (IndexedCollection) inValue;
            DSETypeException chainedException = null;

            // A size failure is held back rather than thrown at once, so the inner elements are
            // still validated and both problems are reported together.
            try {
                validateICollSize(iColl,
                        inDescriptor,
                        inOptionalParametersTable);
            } catch (final DSETypeException exp) {
                chainedException = exp;
            }

            try {
                validateInnerElements(iColl.getElements(), inDescriptor);
            } catch (final DSETypeException exp) {
                if (chainedException == null) {
                    chainedException = exp;
                } else {
                    // The element error is chained onto the size error, so one exception carries
                    // both failures.
                    chainedException = exp.chainTo(chainedException);
                }
                throw chainedException;
            }

            // Check to see if there was an exception
            if (chainedException != null) {
                // This is reached only when the size check failed and all elements passed.
                throw chainedException;
            }

            // the collection itself is returned unchanged
            return inValue;
        } else if (inValue instanceof Vector) {
            // A plain Vector gets no minSize/maxSize check, only element validation.
            final Vector vector = (Vector) inValue;
            return validateInnerElements(vector, inDescriptor);
        }

        // Any value that is neither an IndexedCollection nor a Vector fails with VALID011.
        throw new DSETypeException(
                DSETypeException.harmless,
                "VALID011",
                DSEType.getResTypes().getString("VALID011"));
    }

    /**
     * Validate the number of elements of the IndexedCollection against the
     * minSize and maxSize values of the descriptor or of this validator.
     * 
     * @param inValue
     *            The object which should be validated.
     * @param inDescriptor
     *            The PropertyDescription describing the type of this Object.
     * @exception DSETypeException
     *                if an error occurs during validation or the object to
     *                validate does not have the correct type.
     */
    protected Object validateICollSize(Object inValue,
            PropertyDescription inDescriptor) throws DSETypeException {

        // Limits come from the descriptor parameters first and from this validator's key-value
        // pairs second. A missing limit means that bound is not checked.
        try {
            IndexedCollection iCollObj = (IndexedCollection) inValue;
            DSETypeException ne = null;
            DSETypeException tooMuch = null;
            String minValStr;
            String maxValStr;

            // validate minsize
            minValStr = (String) inDescriptor.getParameters().get(
                    "minSize"); //$NON-NLS-1$

            // fall back to the key value pairs of this validator
            if (minValStr == null) {
                minValStr = (String) keyValuePairs.get("minSize"); //$NON-NLS-1$
            }

            // validate maxsize
            maxValStr = (String) inDescriptor.getParameters().get(
                    "maxSize"); //$NON-NLS-1$

            // fall back to the key value pairs of this validator
            if (maxValStr == null) {
                maxValStr = (String) keyValuePairs.get("maxSize"); //$NON-NLS-1$
            }

            // Bounds are inclusive, e.g. minSize "2" accepts 2 elements and fails on 1. A
            // non-numeric limit raises NumberFormatException, which is not wrapped.
            if ((minValStr != null)
                    && (iCollObj.size() < (Integer.valueOf(minValStr).intValue()))) {
                String msg = new StringBuilder().append(DSEType.getResTypes().getString(
                        "VALID012")).append(
                        DSEType.getErrorMsgsDynaInfoStartDelim()).append(" IColl name ").append(
                        " ").append(iCollObj.getName()).append(". Minimum elements ").append(   //$NON-NLS-1$ $NON-NLS-2$ //$NON-NLS-3$
                        minValStr).append(
                        DSEType.getErrorMsgsDynaInfoEndDelim()).toString();
                ne = new DSETypeException(
                        DSETypeException.harmless,
                        "VALID012",
                        msg);
            }

            if ((maxValStr != null)
                    && (iCollObj.size() > (Integer.valueOf(maxValStr).intValue()))) {
                String msg = new StringBuilder().append(DSEType.getResTypes().getString(
                        "VALID013")).append(
                        DSEType.getErrorMsgsDynaInfoStartDelim()).append(" IColl name = ").append(   //$NON-NLS-1$
                        " ").append(iCollObj.getName()).append(     //$NON-NLS-1$
                        ". Maximum elements = ")                    //$NON-NLS-1$
                        .append(maxValStr).append(
                        DSEType.getErrorMsgsDynaInfoEndDelim()).toString();
                // The min error, if any, is nested inside the max error. Both can only fail when
                // minSize exceeds maxSize, e.g. min 5, max 3, size 4.
                tooMuch = new DSETypeException(
                        DSETypeException.harmless,
                        "VALID013",
                        msg,
                        ne);
            }

            // The max error is thrown first, since it already carries any min error.
            if (tooMuch != null) {
                throw tooMuch;
            }
            if (ne != null) {
                throw ne;
            }

            return iCollObj;
        } catch (ClassCastException e) {
            String msg = DSEType.getResTypes().getString("VALID014")
                    + DSEType.getErrorMsgsDynaInfoStartDelim()
                    + " Object = " + inValue //$NON-NLS-1$
                    + DSEType.getErrorMsgsDynaInfoEndDelim();
            throw new DSETypeException(
                    DSETypeException.harmless,
                    "VALID014",
                    msg,
                    e);
        }
    }

    /**
     * Validate the number of elements of the IndexedCollection against the
     * minSize and maxSize values of the given parameters, the descriptor or
     * this validator, in that order.
     * 
     * @param inValue
     *            The object which should be validated.
     * @param inDescriptor
     *            The PropertyDescription describing the type of this Object.
     * @param inOptionalParametersTable
     *            The parameters to be used, or null if none are needed.
     * @exception DSETypeException
     *                if an error occurs during validation or the object to
     *                validate does not have the correct type.
     */
    protected Object validateICollSize(Object inValue,
            PropertyDescription inDescriptor,
            com.ibm.btt.base.Hashtable inOptionalParametersTable)
            throws DSETypeException {

        // Lookup order for each limit: the optional parameters, then the descriptor parameters,
        // then this validator's key-value pairs. The first non-null value wins.
        try {
            IndexedCollection iCollObj = (IndexedCollection) inValue;
            DSETypeException ne = null;
            DSETypeException tooMuch = null;

            String minValStr;
            String maxValStr;

            // validate minsize
            minValStr = null;
            if (inOptionalParametersTable != null) {
                minValStr = (String) inOptionalParametersTable.get("minSize"); //$NON-NLS-1$
            }
            if (minValStr == null) {
                minValStr = (String) inDescriptor.getParameters().get(
                        "minSize"); //$NON-NLS-1$
            }
            if (minValStr == null) {
                minValStr = (String) keyValuePairs.get("minSize"); //$NON-NLS-1$
            }

            // validate maxsize
            maxValStr = null;
            if (inOptionalParametersTable != null) {
                maxValStr = (String) inOptionalParametersTable.get("maxSize"); //$NON-NLS-1$
            }
            if (maxValStr == null) {
                maxValStr = (String) inDescriptor.getParameters().get(
                        "maxSize"); //$NON-NLS-1$
            }
            if (maxValStr == null) {
                maxValStr = (String) keyValuePairs.get("maxSize"); //$NON-NLS-1$
            }

            // Same inclusive bounds and number parsing as the two-argument variant, e.g. maxSize
            // "3" accepts 3 elements and fails on 4.
            if ((minValStr != null)
                    && (iCollObj.size() < (Integer.valueOf(minValStr).intValue()))) {
                String msg = new StringBuilder().append(DSEType.getResTypes().getString(
                        "VALID012")).append(
                        DSEType.getErrorMsgsDynaInfoStartDelim()).append(
                        " IColl name ").append(" ") //$NON-NLS-1$
                        .append(iCollObj.getName()).append(
                                ". Minimum elements ").append(minValStr).append(   //$NON-NLS-1$   
                        DSEType.getErrorMsgsDynaInfoEndDelim()).toString();
                ne = new DSETypeException(
                        DSETypeException.harmless,
                        "VALID012",
                        msg);
            }

            if ((maxValStr != null)
                    && (iCollObj.size() > (Integer.valueOf(maxValStr).intValue()))) {
                String msg = new StringBuilder().append(DSEType.getResTypes().getString(
                        "VALID013")).append(
                        DSEType.getErrorMsgsDynaInfoStartDelim()).append(
                        " IColl name = ").append(" ") //$NON-NLS-1$ //$NON-NLS-2$
                        .append(iCollObj.getName()).append(
                                ". Maximum elements = ").append(maxValStr).append(   //$NON-NLS-1$                               
                        DSEType.getErrorMsgsDynaInfoEndDelim()).toString();
                tooMuch = new DSETypeException(
                        DSETypeException.harmless,
                        "VALID013",
                        msg,
                        ne);
            }

            // As above, the max error wraps any min error and is thrown first.
            if (tooMuch != null) {
                throw tooMuch;
            }
            if (ne != null) {
                throw ne;
            }

            return iCollObj;
        } catch (ClassCastException e) {
            String msg = DSEType.getResTypes().getString("VALID014")
                    + DSEType.getErrorMsgsDynaInfoStartDelim()
                    + " Object = " + inValue //$NON-NLS-1$
                    + DSEType.getErrorMsgsDynaInfoEndDelim();
            throw new DSETypeException(
                    DSETypeException.harmless,
                    "VALID014",
                    msg,
                    e);
        }
    }

    /**
     * Performs validation on the inner elements of the given Vector.
     * 
     * @param inValue
     *            The Vector to validate.
     * @param inDescriptor
     *            The PropertyDescription describing the type of this Object.
     * @return the given Vector.
     * @exception DSETypeException
     *                If there is an error during validation.
     */
    protected Object validateInnerElements(final Vector inValue,
            final PropertyDescription inDescriptor) throws DSETypeException {
        // Errors are collected across all elements instead of stopping at the first one. Each
        // later error is chained onto the earlier ones.
        DSETypeException ne = null;
        final int vectorSize = inValue.size();

        // Validate the contained elements
        for (int index = 0; index < vectorSize; index++) {
            try {
                // Every entry must be a DataElement; otherwise the ClassCastException escapes
                // uncaught.
                final DataElement element = (DataElement) inValue.elementAt(index);
                // A DataField is validated on its stored value. Any other element, such as a
                // nested collection, is validated as itself.
                Object innerValue = element;

                // Get the type from the element and its internal value.
                if (element instanceof DataField) {
                    // If this element is a field, then grab the inner
                    // encapsulated
                    // DataField value type.
                    innerValue = ((DataField) element).getValue();
                }

                // Validate the element.
                element.validate(innerValue);
            } catch (final DSETypeException exp) {
                if (ne == null) {
                    ne = exp;
                } else {
                    ne = exp.chainTo(ne);
                }
            }
        }

        // Check to see if there was an exception
        if (ne != null) {
            throw ne;
        }

        return inValue;
    }
}
