/*
 * Exposes a BTT Context as a model tree so that values can be read and written by expression.
 * Reads go through getElementAt and need the target to be a field model. Writes wrap the value in
 * a model and hand it to setElementAt. The wrapper is a clone of a data element, or a new
 * DataField for any other value. Lookup first finds the nearest context, walking up through parent
 * contexts, that holds the expression's first name, then walks the nested parts from that
 * context's keyed collection.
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

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Systems Restricted Materials of Example Systems 5724-H82 (C) Copyright Example Systems 2008, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems ";

	private Context ctx;

	public ContextModelAdapter(Context ctx) {
		this.ctx=ctx;
	}

	public IModel getRootModel() {
		try {
			IModelFactory factory=getModelFactory();
			// Wraps the context's own keyed collection; a DSEInvalidRequestException from the
			// context becomes an IllegalArgumentException.
			KeyedCollection keyedCollection=ctx.getKeyedCollection();
			return factory.getModel(keyedCollection);
		} catch (DSEInvalidRequestException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public Object getContent() {
		return ctx;
	}

	public IModelFactory getModelFactory() {
		return ContextModelFactory.getInstance();
	}

	public Object getValueAt(String expression) {
		IModel nestedModel=getElementAt(expression);
		// Only a field model holds a plain value, so an expression that reaches a collection
		// raises IllegalStateException.
		if(nestedModel instanceof IFieldModel){
			return ((IFieldModel)nestedModel).getValue();
		}else{
			throw new IllegalStateException("This method just supports IFieldModel");
		}
	}

	public void setValueAt(String expression, Object value) {
		IModelFactory factory=getModelFactory();
		Result result=getNestedModel(expression);
		// The last unresolved part of the expression becomes the name of a new DataField.
		String name=result.getName();
		IModel model;
		// A data element value is cloned and the clone is wrapped instead of the object itself; if
		// cloning is not supported, the original object is wrapped.
		if(value instanceof DataElement){
			try{
				model=factory.getModel(((DataElement)value).clone());
			}catch(CloneNotSupportedException e){
				model=factory.getModel(value);
			}
		}else{
			// Any other value goes into a new DataField; if setValue rejects it, an
			// IllegalArgumentException naming the value is thrown.
			DataField field=new DataField();
			field.setName(name);
			try {
				field.setValue(value);
			} catch (DSEInvalidArgumentException e) {
				throw new IllegalArgumentException("The value '"+value+"' is illegal.",e);
			}
			model=factory.getModel(field);
		}
		super.setElementAt(expression,model);		
	}
	
	protected Result getNestedModel(String name){
		// Only the first part chooses the context, and an indexed or mapped part is reduced to its
		// property or key so the lookup uses a plain element name.
		String firstLevelName=name;
		if(resolver.hasNested(name)){
			firstLevelName=resolver.next(name);
		}
		if(resolver.isIndexed(firstLevelName)){
			firstLevelName=resolver.getProperty(firstLevelName);
		}else if(resolver.isMapped(firstLevelName)){
			firstLevelName=resolver.getKey(firstLevelName);
		}
		Context resultCtx=findContext(firstLevelName,ctx);
		if(resultCtx==null){
			// No context in the parent chain holds that first name, so the error reports the whole
			// expression.
			throw new IllegalStateException("Can't find the element '"+name+"' in context");
		}
		IModel nestedModel;
		try {
			nestedModel = getModelFactory().getModel(resultCtx.getKeyedCollection());
		} catch (DSEInvalidRequestException e) {
			throw new IllegalArgumentException(e);
		}
		// The nested walk starts from the found context, so an element defined only in a parent
		// context is still reached when this adapter wraps a child context.
		return getNestedModel(name,nestedModel);
	}

	/**
	 * Finds the nearest context, starting at ctx and walking up its parents,
	 * whose keyed collection holds the named element.
	 */
	private Context findContext(String name,Context ctx) {
		try {
			// The result is dropped; the call only tests presence. If the name exists only in the
			// parent, this call throws DSEObjectNotFoundException, the recursion tries the parent,
			// and the parent context is returned.
			ctx.getKeyedCollection().getElementAt(name);
			return ctx;//found
		} catch (DSEObjectNotFoundException e) {
			try {
				if(ctx.getParent()==null){
					return null;//can not find this element in whole ctx tree
				}
				return findContext(name,ctx.getParent());
			} catch (DSEInvalidRequestException e1) {
				throw new IllegalArgumentException(e1);
			}
		} catch (DSEInvalidRequestException e) {
			throw new IllegalArgumentException(e);
		}
	}
	
}
