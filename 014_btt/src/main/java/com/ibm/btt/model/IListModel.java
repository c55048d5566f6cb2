/*
 * Model for a sequence of child models addressed by position, with insert, replace, remove and
 * creation of new children.
 */
package com.ibm.btt.model;

public interface IListModel extends IModel {
	IModel get(int index) throws IndexOutOfBoundsException;

	IModel createChildElement(String name) throws IllegalArgumentException;
	
	int size();
	
	void clear();

	IModel remove(int index) throws ObjectNotFoundException;

	void add(IModel model);
	void add(int index, IModel model);
	void set(int index, IModel model);
}
