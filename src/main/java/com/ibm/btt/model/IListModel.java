package com.ibm.btt.model;

public interface IListModel extends IModel {
	/**
	 * get the element model at specific position
	 * @param index
	 * @return
	 * @throws IndexOutOfBoundsException
	 */
	public IModel get(int index) throws IndexOutOfBoundsException;

	/**
	 * Creates a new child element of this list's element type.
	 */
	public IModel createChildElement(String name) throws IllegalArgumentException;
	/**
	 * get the size of list
	 * @return
	 */
	public int size();

	public void clear();
	
	public void add(IModel model);

	public void add(int index, IModel model);

	public void set(int index, IModel model);
	
	/**
	 * Removes the element at the given position and returns it.
	 */
	public IModel remove(int index) throws ObjectNotFoundException;
}
