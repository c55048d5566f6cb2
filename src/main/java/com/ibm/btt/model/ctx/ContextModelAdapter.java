/*
 * Exposes a Context and its chain of parents as a model tree, so that path expressions can read
 * and write its data. ContextModelFactory wraps each level, which may be a KeyedCollection, an
 * IndexedCollection or a DataField. getNestedModel is overridden to search for the first path
 * segment in this context and then up through its parents. The walk then starts at the keyed
 * collection of the first context that holds that segment. setValueAt wraps plain values as a
 * DataField and stores them through the inherited setElementAt.
 */
package com.ibm.btt.model.ctx;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.model.AbstractModelAdapter;
import com.ibm.btt.model.IFieldModel;
import com.ibm.btt.model.IModel;
import com.ibm.btt.model.IModelFactory;

/**
 * This class is a adapter to convert a Context to IModel
 */

public class ContextModelAdapter extends AbstractModelAdapter {

	/**
	 * The context where every search starts; getContent returns it.
	 */
	private Context ctx;

	public ContextModelAdapter(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	public IModel getRootModel() {
		try {
			// The root model is this context's own keyed collection only; parents are not
			// included. The checked DSEInvalidRequestException becomes an unchecked
			// IllegalArgumentException.
			return getModelFactory().getModel(ctx.getKeyedCollection());
		} catch (DSEInvalidRequestException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public Object getContent() {
		return ctx;
	}

	@Override
	public IModelFactory getModelFactory() {
		return ContextModelFactory.getInstance();
	}

	@Override
	public Object getValueAt(String expression) {
		// A path that ends at a collection rather than a field fails with IllegalStateException.
		IModel nestedModel = super.getElementAt(expression);
		if (nestedModel instanceof IFieldModel) {
			return ((IFieldModel) nestedModel).getValue();
		}
		throw new IllegalStateException("This method just supports IFieldModel");
	}

	@Override
	public void setValueAt(String expression, Object value) {
		IModel model;
		IModelFactory factory = getModelFactory();
		// The walk is done here only to learn the final segment name, which names the new field.
		// setElementAt resolves the whole path again.
		Result result = getNestedModel(expression);
		String name = result.getName();

		// A value that is already a DataElement is stored as its clone. If cloning is not
		// supported, the element itself is stored.
		if (value instanceof DataElement) {
			try {
				model = factory.getModel(((DataElement) value).clone());
			} catch (CloneNotSupportedException e) {
				model = factory.getModel(value);
			}
		} else {
			// Any other value becomes a new DataField named after the last path segment. A value
			// the field rejects is reported as IllegalArgumentException.
			DataField field = new DataField();
			field.setName(name);
			try {
				field.setValue(value);
			} catch (DSEInvalidArgumentException e) {
				throw new IllegalArgumentException("The value '" + value + "' is illegal.", e);
			}
			model = factory.getModel(field);
		}

		super.setElementAt(expression, model);
	}

	@Override
	protected Result getNestedModel(String name) {
		// The first segment is stripped of its index or key so it can be looked up as a plain
		// element name in a context.
		String firstLevelName = name;
		if (resolver.hasNested(name)) {
			firstLevelName = resolver.next(name);
		}
		
		if (resolver.isIndexed(firstLevelName)) {
			firstLevelName = resolver.getProperty(firstLevelName);
		} else if (resolver.isMapped(firstLevelName)) {
			firstLevelName = resolver.getKey(firstLevelName);
		}
		Context resultCtx = findContext(firstLevelName, ctx);
		if (resultCtx == null) {
			throw new IllegalStateException("Can't find the element '"+ name + "' in context");
		}

		IModel nestedModel;
		try {
			nestedModel = getModelFactory().getModel(resultCtx.getKeyedCollection());
		} catch (DSEInvalidRequestException e) {
			throw new IllegalArgumentException(e);
		}
		// The walk restarts from the found context's keyed collection with the full name, so the
		// first segment is resolved again there.
		return getNestedModel(name, nestedModel);
	}

	/**
	 * Returns ctx if its keyed collection holds name. Otherwise it recurses into the parent and
	 * returns null once the chain ends. Other request failures become IllegalArgumentException.
	 */
	private Context findContext(String name, Context ctx) {
		try {
			ctx.getKeyedCollection().getElementAt(name);
			return ctx;
		} catch (DSEObjectNotFoundException e) {
			try {
				if (ctx.getParent() == null) {
					return null;
				}
				return findContext(name, ctx.getParent());
			} catch (DSEInvalidRequestException e1) {
				throw new IllegalArgumentException(e1);
			}
		} catch (DSEInvalidRequestException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
