/*
 * Map model over a KeyedCollection. Every key is turned into a string with key+"", so for example
 * the key 7 looks up the element "7" and a null key looks up "null". Elements are wrapped by the
 * shared ContextModelFactory.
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

	private KeyedCollection kcoll;
	public KCollModel(KeyedCollection kcoll) {
		this.kcoll = kcoll;
	}

	@Override
	public Object getContent() {
		return kcoll;
	}

	@Override
	public IModel get(Object key) throws ObjectNotFoundException {
	
		try {
			IModelFactory factory = ContextModelFactory.getInstance();
			DataElement element = kcoll.getElementAt(key+"");
			return factory.getModel(element);
		} catch (DSEObjectNotFoundException e) {
			throw new ObjectNotFoundException(e);
		}
	}

	@Override
	public Object[] keys() {
		// Keys come from the keySet of the map returned by getElements.
		Set keys = kcoll.getElements().keySet();
		return keys.toArray();
	}

	@Override
	public IModel remove(Object key) throws ObjectNotFoundException {
		try {
			DataElement ele = kcoll.removeElementAt(key+"");
			return ContextModelFactory.getInstance().getModel(ele);
		} catch (DSEObjectNotFoundException e) {
			throw new ObjectNotFoundException(e);
		}
	}

	@Override
	public void put(Object key, IModel model) {
		// The element is renamed to the key before it is added, so its own name matches the key
		// used to look it up. This changes the caller's element.
		DataElement content = (DataElement)model.getContent();
		// change the name of model with given key
		content.setName(key+"");
		kcoll.addElement(content);
	}

	@Override
	public int size() {
		return kcoll.size();
	}
}
