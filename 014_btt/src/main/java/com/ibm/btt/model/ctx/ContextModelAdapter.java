/*
 * Exposes a BTT Context and its parent chain as a tree of map and list models, so that expressions
 * can read and write context data. The class overrides the inherited getNestedModel. The walk
 * starts at whichever context up the parent chain holds the first part of the expression, not
 * always at this context. Values can be read only from field models. setValueAt wraps plain values
 * in a new DataField named after the last expression part and stores it through setElementAt.
 * Checked BTT exceptions are rethrown as IllegalArgumentException with the original as cause.
 */
package com.ibm.btt.model.ctx;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.model.AbstractModelAdapter;
import com.ibm.btt.model.IFieldModel;
import com.ibm.btt.model.IModel;
import com.ibm.btt.model.IModelFactory;

public class ContextModelAdapter extends AbstractModelAdapter{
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
	 * The context whose keyed collection forms the root model and where the search of the parent
	 * chain begins.
	 */
	private Context ctx;

	public ContextModelAdapter(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Builds a new map model over the context's keyed collection on every call.
	 */
	public IModel getRootModel() {
		try {
			IModelFactory factory = this.getModelFactory();
			KeyedCollection kcoll = ctx.getKeyedCollection();
			return factory.getModel(kcoll);
		} catch (DSEInvalidRequestException e) {
			IllegalArgumentException ex = new IllegalArgumentException();
			ex.initCause(e);
			throw ex;
		}
	}

	public Object getContent() {
		return ctx;
	}

	public IModelFactory getModelFactory() {
		return ContextModelFactory.getInstance();
	}

	/**
	 * Anything other than a field model, such as a collection model, raises IllegalStateException.
	 */
	public Object getValueAt(String expression) {
		IModel model = getElementAt(expression);
		if(model instanceof IFieldModel){
			return ((IFieldModel)model).getValue();
		}
		throw new IllegalStateException("This method just supports IFieldModel");
	}

	public void setValueAt(String expression, Object value) {
		IModel model;
		IModelFactory factory = this.getModelFactory();
		// Resolved here only to learn the last part's name for the new DataField; setElementAt
		// resolves the same expression again.
		AbstractModelAdapter.Result result = getNestedModel(expression);
		String name = result.getName();

		// DataElements are wrapped as they are; the factory rejects kinds other than the two
		// collections and DataField with IllegalArgumentException.
		if (value instanceof DataElement) {
			model = factory.getModel(value);
		} else {
			DataField dataField = new DataField();
			dataField.setName(name);
			try {
				// A value the DataField refuses is reported as IllegalArgumentException that
				// quotes the value.
				dataField.setValue(value);
			} catch (DSEInvalidArgumentException e) {
				IllegalArgumentException ex = new IllegalArgumentException("The value '" + value + "' is illegal.");
				ex.initCause(e);
				throw ex;
			}
			model = factory.getModel(dataField);
		}
		super.setElementAt(expression, model);
	}
	
	/**
	 * Only the first part picks the starting context, so it is reduced to its bare property or key
	 * before findContext looks it up by name.
	 */
	protected Result getNestedModel(String expression){
		String expressionFirst = expression;
		if(resolver.hasNested(expression)){
			expressionFirst = resolver.next(expression);
		}
		if(resolver.isIndexed(expressionFirst)){
			expressionFirst = resolver.getProperty(expressionFirst);
		}else if(resolver.isMapped(expressionFirst)){
			expressionFirst = resolver.getKey(expressionFirst);
		}
		Context findContext = findContext(expressionFirst, ctx);
		IModel findModel = null;
		// When no context up the chain holds the name, the lookup fails here rather than walking
		// from this context.
		if(findContext == null){
			throw new IllegalStateException("Can't find the element '" + expression + "' in context");
		}else{
			try {
				findModel = this.getModelFactory().getModel(findContext.getKeyedCollection());
			} catch (DSEInvalidRequestException e) {
				IllegalArgumentException iae = new IllegalArgumentException();
				iae.initCause(e);
				throw iae;
			}
		}
		// The rest of the walk is the inherited one, starting at the map model of the context that
		// was found.
		return super.getNestedModel(expression, findModel);
	}
	
	// searches the context chain upwards for the first context holding the key
	private Context findContext(String aKey, Context aContext){
		try {
			// getElementAt serves only as a presence test. A miss throws
			// DSEObjectNotFoundException and moves the search to the parent. A context without a
			// parent yields null.
			KeyedCollection kcoll = aContext.getKeyedCollection();
			kcoll.getElementAt(aKey);
			return aContext;
		} catch (DSEObjectNotFoundException e) {
			try {
				if(aContext.getParent() == null){
					return null;
				}else{
					return findContext(aKey, aContext.getParent());
				}
			} catch (DSEInvalidRequestException e1) {
				IllegalArgumentException ie= new IllegalArgumentException();
				ie.initCause(e1);
				throw ie;
			}
		} catch (DSEInvalidRequestException e) {
			IllegalArgumentException ie= new IllegalArgumentException();
			ie.initCause(e);
			throw ie;
		}
		
	}
}
