/*
 * Presents a BTT KeyedCollection as a map model. Keys of any type become strings by concatenation
 * with an empty string, so the key 3 and the string "3" address the same element. get and remove
 * wrap the element they find through the shared factory. They turn DSEObjectNotFoundException into
 * ObjectNotFoundException. put unwraps the model's content, renames it to the key and adds it.
 */
package com.ibm.btt.model.ctx;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.model.IMapModel;
import com.ibm.btt.model.IModel;
import com.ibm.btt.model.IModelFactory;
import com.ibm.btt.model.ObjectNotFoundException;

import java.util.Set;

public class KCollModel implements IMapModel {
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM" + //$NON-NLS-1$
                                            " " + //$NON-NLS-1$
                                            "Restricted Materials of IBM" + //$NON-NLS-1$
                                            " " + //$NON-NLS-1$
                                            "5724-H82" + //$NON-NLS-1$
                                            " " + //$NON-NLS-1$
                                            "(C) Copyright IBM Corp. 2008, 2008" + //$NON-NLS-1$
                                            " " + //$NON-NLS-1$
                                            "All Rights Reserved." + //$NON-NLS-1$ 
                                            " " + //$NON-NLS-1$ 
                                            "US Government Users Restricted Rights - " + //$NON-NLS-1$
                                            "Use, duplication or disclosure restricted by" + //$NON-NLS-1$
                                            " " + //$NON-NLS-1$ 
                                            "GSA ADP Schedule Contract with IBM Corp "; //$NON-NLS-1$

    /**
     * The wrapped collection, returned by getContent and changed in place by put and remove.
     */
    private KeyedCollection kcoll;

    public KCollModel(KeyedCollection kcoll) {
        this.kcoll = kcoll;
    }

    public Object getContent() {
        return kcoll;
    }

    public IModel get(Object key) throws ObjectNotFoundException {
        try {
            IModelFactory factory = ContextModelFactory.getInstance();
            // Concatenation also turns a null key into the string "null" instead of throwing.
            DataElement ele = kcoll.getElementAt(key + "");
            return factory.getModel(ele);
        } catch (DSEObjectNotFoundException e) {
            throw new ObjectNotFoundException(e);
        }
    }

    public Object[] keys() {
        // The keys come from the key set of the map returned by getElements and are copied into a
        // new array in that set's iteration order.
        Set keys = kcoll.getElements().keySet();
        return keys.toArray();
    }

    public IModel remove(Object key) throws ObjectNotFoundException {
        try {
            DataElement ele = kcoll.removeElementAt(key + "");
            return ContextModelFactory.getInstance().getModel(ele);
        } catch (DSEObjectNotFoundException e) {
            throw new ObjectNotFoundException(e);
        }
    }

    public void put(Object key, IModel model) {
        // The content must be a DataElement or the cast throws ClassCastException.
        DataElement ele = (DataElement) model.getContent();
        // The element's own name is overwritten with the key before it is added, so the stored
        // element carries the key as its name.
        ele.setName(key + "");
        kcoll.addElement(ele);
    }

    public int size() {
        return kcoll.size();
    }
}
