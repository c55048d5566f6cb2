/*
 * Resolves string expressions against a tree of map and list models, then reads or replaces the
 * element they name. getElementAt and setElementAt both start with getNestedModel. It asks the
 * shared resolver whether the expression still has nested parts and steps one level down per part.
 * It returns the innermost model reached together with the final part. That final part is then
 * handled as an indexed list entry, a mapped key or a plain map entry. Subclasses supply the root
 * model and the factory, and may override the one-argument getNestedModel to start from a
 * different model.
 */
package com.ibm.btt.model;

public abstract class AbstractModelAdapter implements IModelAdapter{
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
	 * Used by every lookup in this class and its subclasses; it is protected, so a subclass can
	 * swap it.
	 */
	protected IResolver resolver = new DefaultResolver();

	/**
	 * Returns the root model that expressions are resolved against.
	 * 
	 * @return IModel
	 */
	abstract public IModel getRootModel();
	
	abstract public IModelFactory getModelFactory();

	public IModel getElementAt(String expression) {
		// The host model is cast to IMapModel in all three cases below, so a host that is a list
		// or field model raises ClassCastException.
		Result result = getNestedModel(expression);
		IModel model = result.model;
		expression = result.name;
		
		// For an indexed last part, the property names a list in the host map and the index picks
		// its entry; for example index 2 with property items returns entry 2 of the list stored
		// under items. A non-list there raises RuntimeException.
		if(resolver.isIndexed(expression)){
			int index = resolver.getIndex(expression);
			String property = resolver.getProperty(expression);
			model = ((IMapModel)model).get(property);
			if (model instanceof IListModel){
				return ((IListModel)model).get(index);
			} else {
				throw new RuntimeException("can not access list: " + model.toString());
			}
		}else if(resolver.isMapped(expression)){
			String key = resolver.getKey(expression);
			return ((IMapModel)model).get(key);
		}else{
			return ((IMapModel)model).get(expression);
		}
	}
	
	public void setElementAt(String expression, IModel model) {
		Result result = getNestedModel(expression);
		IModel host = result.model;
		expression = result.name;
		// Same three cases as getElementAt, but the list entry is replaced with set and map
		// entries are written with put under the key or the plain name.
		if(resolver.isIndexed(expression)){
			int index = resolver.getIndex(expression);
			String property = resolver.getProperty(expression);
			host = ((IMapModel)host).get(property);
			if (host instanceof IListModel){
				((IListModel)host).set(index, model);
			} else {
				throw new RuntimeException("can not access list: " + host.toString());
			}
		}else if(resolver.isMapped(expression)){
			String key = resolver.getKey(expression);
			((IMapModel)host).put(key, model);
		}else{
			((IMapModel)host).put(expression, model);
		}
	}
	
	/**
	 * Starts the walk at getRootModel, which subclasses may compute afresh on each call.
	 */
	protected Result getNestedModel(String expression){
		IModel current = getRootModel();
		return getNestedModel(expression, current);
	}
	
	/**
	 * Walks the nested parts of the expression starting at the given model.
	 * @param expression
	 * @param model 
	 * @return {@link AbstractModelAdapter.Result} holding the innermost model and the last part of the expression
	 */
	protected Result getNestedModel(String expression, IModel model){
		IModel current = model;
		String next = null;
		// Each pass takes the first part with next, moves current one level down, then drops that
		// part with remove; the loop ends once the resolver reports no nested part left.
		while(resolver.hasNested(expression)){
			next = resolver.next(expression);
			// When current is not a map model it stays unchanged, and only the part is dropped
			// from the expression.
			if (current instanceof IMapModel){
				if (resolver.isIndexed(next)){
					int index = resolver.getIndex(next);
					String property = resolver.getProperty(next);
					current = ((IMapModel)current).get(property);
					if(current instanceof IListModel){
						current = ((IListModel)current).get(index);
					} else {
						throw new RuntimeException("can not access list: " + current.toString());
					}
				}else if(resolver.isMapped(next)){
					String property = resolver.getKey(expression);
					current = ((IMapModel)current).get(property);
				}else{
					current = ((IMapModel)current).get(next);
				}
				
			}
			expression = resolver.remove(expression);
		}
		// The name left in the result still carries any index or key form, which the callers
		// resolve themselves.
		return new Result(current, expression);
	}
	
	/**
	 * Pairs the innermost model reached with the unresolved last part of the expression.
	 */
	public static class Result {
		IModel model;
		String name;
		
		public Result(IModel model, String name) {
			this.model = model;
			this.name = name;
		}

		public IModel getModel() {
			return model;
		}

		public String getName() {
			return name;
		}
	}
}
