/*
 * Presents a KeyedCollection as a map model. Every key is turned into a string with key+"", so a
 * null key addresses the name "null". get and remove wrap the elements they find through
 * ContextModelFactory. put renames the model's DataElement to the key and adds it to the
 * collection.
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

public class KCollModel implements IMapModel{

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Systems Restricted Materials of Example Systems 5724-H82 (C) Copyright Example Systems 2008, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems ";

	private KeyedCollection kcoll;
	
	public KCollModel(KeyedCollection kcoll) {
		this.kcoll=kcoll;
	}

	public Object getContent() {
		return kcoll;
	}

	public IModel get(Object key) throws ObjectNotFoundException {
		try {
			IModelFactory factory=ContextModelFactory.getInstance();
			// A missing name turns DSEObjectNotFoundException into ObjectNotFoundException; remove
			// does the same.
			DataElement element = kcoll.getElementAt(key+"");
			return factory.getModel(element);
		} catch (DSEObjectNotFoundException e) {
			throw new ObjectNotFoundException(e);
		}
	}

	public Object[] keys() {
		// Keys come from the key set of the collection's element table, so their order follows
		// that table.
		Set keys=kcoll.getElements().keySet();
		return keys.toArray();
	}

	public IModel remove(Object key) throws ObjectNotFoundException {
		try {
			DataElement ele = kcoll.removeElementAt(key+"");
			return ContextModelFactory.getInstance().getModel(ele);
		} catch (DSEObjectNotFoundException e) {
			throw new ObjectNotFoundException(e);
		}
	}

	public void put(Object key, IModel model) {
		DataElement content=(DataElement)model.getContent();
		// Renaming first makes the element's own name equal to the key used to find it later; this
		// also changes the name on the element the caller passed in.
		content.setName(key+"");
		kcoll.addElement(content);
	}

	public int size() {
		return kcoll.size();
	}

}
