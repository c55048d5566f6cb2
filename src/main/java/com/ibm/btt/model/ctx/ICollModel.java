/*
 * List model over an IndexedCollection. Elements that are read or removed are wrapped by the
 * shared ContextModelFactory. Models passed in must carry a DataElement as their content.
 * Otherwise the cast in add or set throws ClassCastException.
 */
package com.ibm.btt.model.ctx;

import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.model.IListModel;
import com.ibm.btt.model.IModel;
import com.ibm.btt.model.IModelFactory;
import com.ibm.btt.model.ObjectNotFoundException;

import java.util.Vector;

public class ICollModel implements IListModel {

	private IndexedCollection icoll;

	public ICollModel(IndexedCollection icoll) {
		this.icoll = icoll;
	}

	@Override
	public IModel get(int index) throws IndexOutOfBoundsException {
		DataElement element;
		try {
			// A missing position surfaces as IndexOutOfBoundsException with the original exception
			// as its cause. The cast is needed because initCause returns Throwable.
			element = icoll.getElementAt(index);
		} catch (DSEObjectNotFoundException e) {
			throw (IndexOutOfBoundsException)new IndexOutOfBoundsException().initCause(e);
		}
		IModelFactory factory = ContextModelFactory.getInstance();
		return factory.getModel(element);
	}

	@Override
	public Object getContent() {
		return icoll;
	}

	@Override
	public void add(IModel model) {
		DataElement content = (DataElement)model.getContent();
		icoll.addElement(content);
	}
	
	@Override
	public void add(int index, IModel model) {
		DataElement content = (DataElement)model.getContent();
		// Inserts into the Vector returned by getElements, without renaming the element.
		// Vector.add throws when index is greater than its size.
		Vector elements = icoll.getElements();
		elements.add(index, content);
	}
	
	@Override
	public void clear() {
		icoll.removeAll();
	}

	@Override
	public IModel remove(int index) throws ObjectNotFoundException {
		try {
			DataElement element = icoll.removeElementAt(index);
			return ContextModelFactory.getInstance().getModel(element);
		} catch (DSEObjectNotFoundException e) {
			throw new ObjectNotFoundException(e);
		}
	}
	
	@Override
	public int size() {
		return icoll.size();
	}


	/**
	 * A throwaway element is created only to learn the element name this collection uses. The
	 * incoming content is renamed to match it. Vector.set only replaces an existing position, so
	 * an index equal to or beyond the size throws instead of appending.
	 */
	@Override
	public void set(int index, IModel model)
			throws IllegalArgumentException {
		// create an element only to obtain the element name of this collection
		DataElement element;
		try {
			element = icoll.createElement(true);
		} catch (DSEInvalidRequestException e) {
			throw new IllegalArgumentException(e);
		}
		
		DataElement content = (DataElement)model.getContent();
		// Change the name of input model matches the name of created field
		content.setName(element.getName());
		
		Vector elements = icoll.getElements();
		elements.set(index, content);
	}

	@Override
	public IModel createChildElement(String name) throws IllegalArgumentException {
		try {
			// The name argument is not used; the collection itself decides what element to create.
			DataElement element = icoll.createElement(true);
			return ContextModelFactory.getInstance().getModel(element);
		} catch (DSEInvalidRequestException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
