/*
 * Resolves path names against a tree of map and list models that starts at a root model chosen by
 * the subclass. getNestedModel walks every leading segment of the name through the shared
 * resolver, descending through map entries and list positions. It returns the model it reached
 * together with the one segment it left unresolved. getElementAt and setElementAt then read or
 * write that last segment on the reached model, as a list position, a mapped key or a plain map
 * entry.
 */
package com.ibm.btt.model;

public abstract class AbstractModelAdapter implements IModelAdapter {

	protected IResolver resolver = new DefaultResolver();

	public abstract IModel getRootModel();

	public abstract IModelFactory getModelFactory();

	
	@Override
	public IModel getElementAt(String name) {
		// Every level but the last is already resolved here, so name now holds only the final
		// segment.
		Result result = getNestedModel(name);
		IModel nestModel = result.model;
		name = result.name;
		// An indexed segment names a map entry that must hold a list, and its index picks the
		// element. A reached model that is not an IMapModel fails the cast with
		// ClassCastException.
		if (resolver.isIndexed(name)) {
			// child is array or list
			int index = resolver.getIndex(name);
			String prop = resolver.getProperty(name);
			nestModel = ((IMapModel) nestModel).get(prop);
			if (nestModel instanceof IListModel) {
				return ((IListModel) nestModel).get(index);
			}
			throw new RuntimeException("can not access list: " + nestModel.toString());
		} else if (resolver.isMapped(name)) {
			String prop = resolver.getKey(name);
			return ((IMapModel) nestModel).get(prop);
		}
		// A plain segment is looked up directly as a key of the reached map.
		return ((IMapModel) nestModel).get(name);
	}

	@Override
	public void setElementAt(String name, IModel model) {
		Result result = getNestedModel(name);
		IModel nestModel = result.model;
		name = result.name;
		// This follows the same three-way dispatch as getElementAt, but writes instead of reads. A
		// list write replaces an existing position rather than inserting one.
		if (resolver.isIndexed(name)) {
			// child is array or list
			int index = resolver.getIndex(name);
			String prop = resolver.getProperty(name);
			nestModel = ((IMapModel) nestModel).get(prop);
			if (nestModel instanceof IListModel) {
				((IListModel) nestModel).set(index, model);				
				return;
			}
			throw new RuntimeException("can not access list: " + nestModel.toString());
		} else if (resolver.isMapped(name)) {
			String prop = resolver.getKey(name);
			((IMapModel) nestModel).put(prop, model);
			return;
		}
		
		((IMapModel) nestModel).put(name, model);
	}
	
	/**
	 * By default the walk starts at getRootModel(). ContextModelAdapter overrides this to start at
	 * a different model.
	 */
	protected Result getNestedModel(String name) {
		return getNestedModel(name, getRootModel());
	}

	/**
	 * On each pass next takes the first segment, the model descends one level, and remove drops
	 * that segment. The walk stops when only one segment is left, and that segment is returned
	 * unresolved so the caller can read or write it.
	 */
	protected Result getNestedModel(String name, IModel nestedModel) {
		// walk down while the name still has nested levels
		while (resolver.hasNested(name)) {
			String next = resolver.next(name);
			// currentModel is Map
			if (nestedModel instanceof IMapModel) {
				if (resolver.isIndexed(next)) {
					// child is array or list
					int index = resolver.getIndex(next);
					String prop = resolver.getProperty(next);
					nestedModel = ((IMapModel) nestedModel).get(prop);
					if (nestedModel instanceof IListModel) {
						nestedModel = ((IListModel) nestedModel).get(index);
					} else {
						throw new RuntimeException("can not access list: " + nestedModel.toString());
					}
				} else if (resolver.isMapped(next)) {
					String prop = resolver.getKey(name);
					nestedModel = ((IMapModel) nestedModel).get(prop);
				} else {
					nestedModel = ((IMapModel) nestedModel).get(next);
				}
			}
			// remove the first name
			name = resolver.remove(name);
		}
		
		return new Result(nestedModel, name);
	}
	
	// /////////////////////////////////////////////////////
	// static Class
	// /////////////////////////////////////////////////////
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
