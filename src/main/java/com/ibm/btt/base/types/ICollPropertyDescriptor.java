package com.ibm.btt.base.types;

import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.ErrorInfo;
import com.ibm.btt.base.IndexedCollection;

import java.util.Hashtable;

/**
 * A PropertyDescriptor for the IndexedCollection class.
 */

public class ICollPropertyDescriptor extends AbstractPropertyDescriptor {
    /**
     * Copyright notice.
     */
    public static final String COPYRIGHT = "EXAMPLECO(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2000 - 2017 ExampleCo Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO LTD. 555-010-0199 ";

    /**
     * Default Constructor.
     */
    public ICollPropertyDescriptor() {
        super();
    }

    /**
     * Construct this PropertyDescriptor with the given name.
     * 
     * @param inPropertyName
     *            the name of the property that is associated with this
     *            PropertyDescriptor.
     * @param inKeyValuePairs
     *            the key value pairs for this PropertyDescriptor.
     */
    public ICollPropertyDescriptor(String inPropertyName,
            Hashtable inKeyValuePairs) throws DSETypeException {
        super(inPropertyName, inKeyValuePairs);
    }

    /**
     * Construct this PropertyDescriptor with the given name and type name.
     * 
     * @param inPropertyName
     *            the name of the property that is associated with this
     *            PropertyDescriptor.
     * @param inKeyValuePairs
     *            the key value pairs for this PropertyDescriptor.
     * @param inBaseType
     *            the name of the type to use.
     */
    public ICollPropertyDescriptor(String inPropertyName,
            Hashtable inKeyValuePairs, String inBaseType)
            throws DSETypeException {
        super(inPropertyName, inKeyValuePairs, inBaseType);
    }

    /**
     * This method, given an Object which corresponds to the internal Bean
     * storage object for this type, will clone the Object.
     * 
     * 
     * @param inClone
     *            the Object to clone.
     * @return an Object which is the clone of the DataElement
     * @exception DSETypeException
     *                if a critical internal error occurs.
     */
    @Override
    public Object cloneDescriptee(Object inClone) throws DSETypeException {
        // When inClone is null the method returns null without throwing. A non-IndexedCollection
        // raises ClassCastException here.
        IndexedCollection iCollClone = (IndexedCollection) inClone;
        PropertyDescription oldDescriptor;

        Object clonedObj = null;

        if (inClone != null) {
            clonedObj = new IndexedCollection();
            ((IndexedCollection) clonedObj).setName(iCollClone.getName());

            // Temporarily clear the descriptor to read the collection's
            // own description, then restore it.
            oldDescriptor = iCollClone.getDescriptor();
            // The descriptor is restored right after the read, so the source collection ends up
            // with the same descriptor it had on entry.
            iCollClone.setDescriptor(null);
            String desc = iCollClone.getDescription();
            ((IndexedCollection) clonedObj).setDescription(desc);
            iCollClone.setDescriptor(oldDescriptor);

            ((IndexedCollection) clonedObj).setDescriptor(iCollClone.getDescriptor());

            // State, error info and parameters are cloned only when present, so the clone keeps
            // null wherever the source has null. The descriptor, by contrast, is shared with the
            // source rather than cloned.
            if (iCollClone.getState() != null) {
                ((IndexedCollection) clonedObj).setState((ElementState) iCollClone.getState().clone());
            }
            if (iCollClone.getErrorInfo() != null) {
                ((IndexedCollection) clonedObj).setErrorInfo((ErrorInfo) iCollClone.getErrorInfo().clone());
            }
            if (iCollClone.getParameters() != null) {
                ((IndexedCollection) clonedObj).setParameters((com.ibm.btt.base.Hashtable) iCollClone.getParameters().clone());
            }

            try {

                // The template data element is cloned separately from the list of elements.
                DataElement element = iCollClone.getDataElement();
                if (element != null) {
                    ((IndexedCollection) clonedObj).setDataElement((DataElement) iCollClone.getDataElement().clone());
                }
            } catch (CloneNotSupportedException e) {
                throw new DSETypeException(
                        DSETypeException.harmless,
                        "DESC012",
                        DSEType.getResTypes().getString("DESC012"),
                        e);
            }

            DataElement element;

            // Elements are cloned one by one in index order. The first failure aborts the whole
            // clone, and no partial collection is returned.
            for (int index = 0; index < iCollClone.size(); index++) {
                try {
                    element = iCollClone.tryGetElementAt(index);

                    if (element != null) {
                        ((IndexedCollection) clonedObj).addElement((DataElement) element.clone());
                    }

                    else {
                        // A null slot is not skipped. It fails the clone with DESC013.
                        String msg = DSEType.getResTypes().getString("DESC013");
                        throw new DSETypeException(
                                DSETypeException.harmless,
                                "DESC013",
                                msg);
                    }
                } catch (CloneNotSupportedException e) {
                    // The failing index goes into the message, e.g. " Index of the element =3"
                    // between the dynamic-info delimiters.
                    String msg = DSEType.getResTypes().getString("DESC014")
                            + DSEType.getErrorMsgsDynaInfoStartDelim()
                            + " Index of the element =" + index //$NON-NLS-1$
                            + DSEType.getErrorMsgsDynaInfoEndDelim();

                    throw new DSETypeException(
                            DSETypeException.harmless,
                            "DESC014",
                            msg,
                            e);
                }
            }

        }

        return clonedObj;
    }
}
