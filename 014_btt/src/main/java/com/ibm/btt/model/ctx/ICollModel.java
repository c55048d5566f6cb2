/*
 * Presents a BTT IndexedCollection as a list model. get and remove wrap the element they obtain
 * through the shared factory. add and set unwrap the given model with getContent, which must
 * return a DataElement or the cast throws ClassCastException. Positional insert and replace write
 * into the Vector returned by getElements instead of calling collection methods. Missing elements
 * surface as IndexOutOfBoundsException or ObjectNotFoundException, with the BTT exception as
 * cause.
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
	 * The wrapped collection, returned by getContent; clear, add and remove change it in place.
	 */
	private IndexedCollection icoll;
	
	public ICollModel(IndexedCollection icoll){
		this.icoll = icoll;
	}
	
	/**
	 * A missing index arrives from the collection as DSEObjectNotFoundException and is rethrown as
	 * IndexOutOfBoundsException so that the interface's declared exception holds.
	 */
	public IModel get(int index) throws IndexOutOfBoundsException {
		DataElement ele;
		try {
			ele = icoll.getElementAt(index);
		} catch (DSEObjectNotFoundException e) {
			IndexOutOfBoundsException ie = new IndexOutOfBoundsException();
			ie.initCause(e);
			throw ie;
		}
		IModelFactory factory = ContextModelFactory.getInstance();
		return factory.getModel(ele);
	}

	public Object getContent() {
		return icoll;
	}

	public void add(IModel model) {
		DataElement ele = (DataElement)model.getContent();
		icoll.addElement(ele);
	}

	/**
	 * if index greater than icoll.size(), will throws java.lang.ArrayIndexOutOfBoundsException: 
	 */
	public void add(int index, IModel model) {
		// Vector.add at an index shifts later elements right; an index equal to the size appends
		// at the end.
		DataElement ele = (DataElement)model.getContent();
		Vector elements = icoll.getElements();
		elements.add(index, ele);
	}

	public void clear() {
		icoll.removeAll();
	}

	/**
	 * Returns the removed element wrapped as a new model; a missing index raises
	 * ObjectNotFoundException.
	 */
	public IModel remove(int index) throws ObjectNotFoundException {
		try {
			DataElement ele = icoll.removeElementAt(index);
			return ContextModelFactory.getInstance().getModel(ele);
		} catch (DSEObjectNotFoundException e) {
			throw new ObjectNotFoundException(e);
		}
	}

	public int size() {
		return icoll.size();
	}

	/**
	 * if index is not less than the size of the underlying elements, throws java.lang.ArrayIndexOutOfBoundsException: 
	 */
	public void set(int index, IModel model) throws IllegalArgumentException {
		// A fresh element is created from the collection only to obtain a name. The incoming
		// element takes that name before it replaces the slot, so its previous name is
		// overwritten.
		DataElement ele;
		try {
			ele = icoll.createElement(true);
		} catch (DSEInvalidRequestException e) {
			IllegalArgumentException ex = new IllegalArgumentException();
			ex.initCause(e);
			throw ex;
		}
		DataElement mele = (DataElement)model.getContent();
		mele.setName(ele.getName());
		Vector elements = icoll.getElements();
		// Vector.set replaces without shifting, so the size stays the same.
		elements.set(index, mele);
	}

	public IModel createChildElement(String name) throws IllegalArgumentException {
		try {
			// The new element is wrapped through the factory, so its model type follows the
			// element kind the collection creates.
			DataElement ele = icoll.createElement(true);
			return ContextModelFactory.getInstance().getModel(ele);
		} catch (DSEInvalidRequestException e) {
			IllegalArgumentException ex = new IllegalArgumentException();
			ex.initCause(e);
			throw ex;
		}
	}
}
