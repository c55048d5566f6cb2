/*
 * Keyed model: child models are stored, fetched and removed by key, with key listing and size.
 */
package com.ibm.btt.model;

public interface IMapModel extends IModel {

	public IModel get(Object key) throws ObjectNotFoundException;
	
	public Object[] keys();

	public IModel remove(Object key) throws ObjectNotFoundException;
	
	public void put(Object key, IModel model);
	
	public int size();
}
