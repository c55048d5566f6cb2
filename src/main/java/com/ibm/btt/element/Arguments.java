package com.ibm.btt.element;

import com.ibm.btt.element.exception.ArgumentTypeException;
import com.ibm.btt.element.impl.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a set of arguments in string format
 */
public class Arguments {
	public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2008 - 2017 ACME Widgets Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME WIDGETS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME WIDGETS LTD. 555-010-0199 ";
	private List<Class> types;
	private List<Object> values;

	/**
	 * constructor
	 */
	public Arguments() {
		types = new ArrayList<Class>();
		values = new ArrayList<Object>();
	}

	/**
	 * add a type
	 * 
	 * @param type
	 * @throws ArgumentTypeException 
	 */
	public void addType(String type) throws ArgumentTypeException {
	    // An unrecognised type name raises ArgumentTypeException and nothing is added.
	    Class klass = Utils.convertStringToArgType(type);
	     // Types and values are kept in separate lists, so callers must add them in matching order
	     // for positions to line up.
	     types.add(klass);
	}

	/**
	 * Add a value
	 * 
	 * @param value
	 */
	public void addValue(Object value) {
		values.add(value);
	}

	/**
	 * get types
	 * 
	 * @return the array of the types of the arguments
	 */
	public Class[] getTypes() {
		// A typed array is needed so the result is Class[] rather than Object[].
		Class[] klasses = new Class[types.size()];
		return types.toArray(klasses);
	}

	/**
	 * get values
	 * 
	 * @return the array of the values of the arguments
	 */
	public Object[] getValues() {
		return values.toArray();
	}
}
