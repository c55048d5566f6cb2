/*
 * Presents an IndexedCollection as a list model. Each read wraps the element through
 * ContextModelFactory, so every call returns a new wrapper around the same element. Writes take
 * the DataElement out of the given model with getContent and store it in the collection. Some
 * writes go through the collection's own methods, and others go directly into its element Vector.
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

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Systems Restricted Materials of Example Systems 5724-H82 (C) Copyright Example Systems 2008, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems ";

	private IndexedCollection icoll;
	
	public ICollModel(IndexedCollection icoll) {
		this.icoll=icoll;
	}

	public IModel get(int index) throws IndexOutOfBoundsException {
		DataElement element;
		try {
			element = icoll.getElementAt(index);
		} catch (DSEObjectNotFoundException e) {
			// A missing index turns into IndexOutOfBoundsException, keeping the DSE exception as
			// its cause.
			throw (IndexOutOfBoundsException)new IndexOutOfBoundsException().initCause(e);
		}
		IModelFactory factory=ContextModelFactory.getInstance();
		return factory.getModel(element);
	}

	public Object getContent() {
		return icoll;
	}

	public void add(IModel model) {
		// The model must wrap a DataElement; any other content fails the cast with
		// ClassCastException.
		DataElement content=(DataElement)model.getContent();
		icoll.addElement(content);
	}

	public void add(int index, IModel model) {
		DataElement content=(DataElement)model.getContent();
		// Inserts directly into the collection's Vector, so entries from index onward shift right
		// by one; an index greater than size makes Vector throw ArrayIndexOutOfBoundsException.
		Vector elements=icoll.getElements();
		elements.add(index,content);
	}

	public void clear() {
		icoll.removeAll();
	}

	public IModel remove(int index) throws ObjectNotFoundException {
		try {
			DataElement element = icoll.removeElementAt(index);
			return ContextModelFactory.getInstance().getModel(element);
		} catch (DSEObjectNotFoundException e) {
			throw new ObjectNotFoundException(e);
		}
	}

	public int size() {
		return icoll.size();
	}

	public void set(int index, IModel model) throws IllegalArgumentException {
		DataElement element;
		try {
			// A fresh element is created only to borrow its name, which the stored content then
			// takes on; the created element itself is not stored.
			element = icoll.createElement(true);
		} catch (DSEInvalidRequestException e) {
			throw new IllegalArgumentException(e);
		}
		DataElement content=(DataElement)model.getContent();
		content.setName(element.getName());
		Vector elements=icoll.getElements();
		// Replaces the entry at index in the Vector; an index at or past size throws
		// ArrayIndexOutOfBoundsException.
		elements.set(index,content);
	}
	
	public IModel createChildElement(String name)
			throws IllegalArgumentException {
		try {
			// The new element comes from createElement(true) and is returned wrapped; a
			// DSEInvalidRequestException becomes IllegalArgumentException.
			DataElement element = icoll.createElement(true);
			return ContextModelFactory.getInstance().getModel(element);
		} catch (DSEInvalidRequestException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
