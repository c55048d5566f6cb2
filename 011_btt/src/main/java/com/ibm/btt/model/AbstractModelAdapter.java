/*
 * Resolves path expressions against a tree of models. getNestedModel walks each nested part down
 * from a start model through the resolver and stops before the last part. getElementAt then reads
 * that last part from the map model it reached, and setElementAt writes it there. When the last
 * part is indexed, both first fetch a list from the map and use the index in that list. Subclasses
 * supply the root model and the factory.
 */
package com.ibm.btt.model;

public abstract class AbstractModelAdapter implements IModelAdapter {

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Systems Restricted Materials of Example Systems 5724-H82 (C) Copyright Example Systems 2008, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems ";

	/**
	 * Decides how an expression splits into parts and whether a part is indexed or mapped;
	 * subclasses use this same instance.
	 */
	protected IResolver resolver=new DefaultResolver();

	public abstract IModel getRootModel();

	public abstract IModelFactory getModelFactory(); 
	
	public IModel getElementAt(String name) {
		Result result=getNestedModel(name);
		IModel nestModel=result.model;
		name=result.name;
		// For an indexed last part, the property selects a list in the map and the index selects
		// its entry; anything but a list model there raises a RuntimeException.
		if(resolver.isIndexed(name)){
			int index=resolver.getIndex(name);
			String prop=resolver.getProperty(name);
			nestModel=((IMapModel)nestModel).get(prop);
			if(nestModel instanceof IListModel){
				return ((IListModel)nestModel).get(index);
			}else{
				throw new RuntimeException("can not access list: "
						+ nestModel.toString());
			}
		}else if(resolver.isMapped(name)){
			String prop=resolver.getKey(name);
			return ((IMapModel)nestModel).get(prop);
		}
		// A plain last part is a direct key into the reached model, which must be a map model or
		// the cast throws ClassCastException.
		return ((IMapModel)nestModel).get(name);
	}

	public void setElementAt(String name, IModel model) {
		Result result=getNestedModel(name);
		IModel nestModel=result.model;
		name=result.name;
		// Mirrors getElementAt: an indexed part replaces the list entry through set, while mapped
		// and plain parts put the model into the map.
		if(resolver.isIndexed(name)){
			int index=resolver.getIndex(name);
			String prop=resolver.getProperty(name);
			nestModel=((IMapModel)nestModel).get(prop);
			if(nestModel instanceof IListModel){
				((IListModel)nestModel).set(index,model);
			}else{
				throw new RuntimeException("can not access list: "
						+ nestModel.toString());
			}
		}else if(resolver.isMapped(name)){
			String prop=resolver.getKey(name);
			((IMapModel)nestModel).put(prop,model);
		}else{
		    ((IMapModel)nestModel).put(name, model);
		}
	}

	protected Result getNestedModel(String name){
		// Starts from getRootModel; ContextModelAdapter overrides this method to start at the
		// context that holds the first name instead.
		IModel nestedModel=getRootModel();
		return getNestedModel(name, nestedModel);
	}

	/**
	 * Walks the nested parts of the expression down from the given model and
	 * returns the model reached together with the last, not yet resolved part
	 * of the name.
	 */
	protected Result getNestedModel(String name, IModel nestedModel) {
		// Each pass consumes one part through resolver.remove, so a name of three parts loops
		// twice and the third part comes back unresolved in the Result.
		while(resolver.hasNested(name)){
			String next=resolver.next(name);
			// If the reached model is not a map, the part is still removed but the walk does not
			// move down, so the same model is carried to the next part.
			if(nestedModel instanceof IMapModel){
				if(resolver.isIndexed(next)){
					int index=resolver.getIndex(next);
					String prop=resolver.getProperty(next);
					nestedModel=((IMapModel)nestedModel).get(prop);
					if(nestedModel instanceof IListModel){
						nestedModel=((IListModel)nestedModel).get(index);
					}else{
						throw new RuntimeException("can not access list: "
								+ nestedModel.toString());
					}					
				}else if(resolver.isMapped(next)){
					String prop=resolver.getKey(name);
					nestedModel=((IMapModel)nestedModel).get(prop);
				}else{
					nestedModel=((IMapModel)nestedModel).get(next);
				}	
			}
			name=resolver.remove(name);
		}
		return new Result(nestedModel,name);
	}
	
	/**
	 * Pairs the model the walk reached with the name part still to be resolved.
	 */
	public static class Result{
		IModel model;
		String name;

		public Result(IModel model, String name) {
			this.model=model;
			this.name=name;
		}

		public IModel getModel() {
			return model;
		}

		public String getName() {
			return name;
		}
	}
}
