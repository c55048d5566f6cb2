package com.ibm.btt.element;

import com.ibm.btt.element.exception.ArgumentTypeException;
import com.ibm.btt.element.impl.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Arguments for Element Constructor. A Pair of types and values. the types and values are stored on order.
 */
public class Arguments {

	/**
	 * types and values are parallel lists; index i of each describes the same constructor
	 * argument, so add them in the same order.
	 */
	private List<Class> types = new ArrayList<Class>();

	private List<Object> values  = new ArrayList<Object>();

	/**
	 * Add a parameter type, given by its name.
	 * @param type name of the parameter type
	 * @throws ArgumentTypeException 
	 */
	public void addType(String type) throws ArgumentTypeException {
		// The type name is resolved immediately, so an unknown name fails here rather than at
		// construction time.
		Class klass = Utils.convertStringToArgType(type);
		this.types.add(klass);
	}
	
	/**
	 * @param value is the object instance
	 */
	public void addValue(Object value){
		this.values.add(value);
	}
	
	/*
	 * @return array of class
	 */
	public Class[] getTypes(){
		// Returns a new array each call; changing it does not affect the stored list.
		Class[] klasses = new Class[this.types.size()];
		return this.types.toArray(klasses);
	}
	
	/**
	 * @return array of Object
	 */
	public Object[] getValues(){
		return this.values.toArray();
	}
	
	

}
