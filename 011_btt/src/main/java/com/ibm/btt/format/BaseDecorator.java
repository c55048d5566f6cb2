/*
 * Wraps another format element and delegates to it, so subclasses only supply addDecoration and
 * removeDecoration. format lets the wrapped element build the message and then decorates it, while
 * unformat strips the decoration before handing the message down. extract passes through
 * unchanged. The data name and container flag come from the innermost non-decorator element, found
 * by walking the getDecorated chain. The wrapped element must be set through setDecorated before
 * any delegating call, because each one dereferences it.
 */
package com.ibm.btt.format;

import com.ibm.btt.format.exception.ExtractException;
import com.ibm.btt.format.exception.FormatException;
import com.ibm.btt.format.exception.UnformatException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * It's a simple format decorator. 
 */
public abstract class BaseDecorator extends AbstractFormatElement implements
		FormatDecorator {

	private static final String COPYRIGHT = "Licensed Materials - Property of " +
	"Example Vendor Restricted Materials of Example Vendor 5724-H82 " +
	"(C) Copyright Example Vendor 2007, 2008 All Rights Reserved. " +
	"US Government Users Restricted Rights - " +
	"Use, duplication or disclosure restricted by " + 
	"GSA ADP Schedule Contract with Example Vendor ";

	/**
	 * The wrapped element, which may itself be another decorator; it stays null until setDecorated
	 * runs.
	 */
	FormatElement decorated = null;

	public FormatElement getDecorated() {
		return this.decorated;
	}

	public void setDecorated(FormatElement format) {
		this.decorated = format;
	}

	public String getDataName(){
		return rootDecorated().getDataName();
	}

	/**
	 * No decoration is removed here; only unformat calls removeDecoration.
	 */
	public Message[] extract(final Message message)throws ExtractException {
		return getDecorated().extract(message);
	}

	/**
	 * The order is required: the inner element produces the plain message first, and only then
	 * does the subclass wrap it.
	 */
	public Message format(final ReadAdapter dataWrapper) throws FormatException {
		return addDecoration(getDecorated().format(dataWrapper));
	}

	public boolean isContainer() {
		return rootDecorated().isContainer();
	}

	/**
	 * Example: decorator A wraps decorator B, which wraps field F; the walk goes A to B to F and
	 * returns F. If the chain ends in null, null is returned, because null is never an instanceof
	 * FormatDecorator.
	 */
	public FormatElement rootDecorated() {
		return this.rootDecorated(this.getDecorated());
	}

	private FormatElement rootDecorated(FormatElement format) {
		if (format instanceof FormatDecorator) {
			return this.rootDecorated(((FormatDecorator) format)
					.getDecorated());
		} else
			return format;
	}

	/**
	 * This mirrors format in reverse, so the inner element receives the same undecorated form it
	 * would have produced.
	 */
	public void unformat(final Message message, final WriteAdapter dataAdapter)
			throws UnformatException {
		getDecorated().unformat(
				this.removeDecoration(message), dataAdapter);
	}
	protected abstract Message addDecoration(final Message message)
			throws FormatException;

	protected abstract Message removeDecoration(final Message message)
			throws UnformatException;	
	
	public List<String> toStrings(){
		List<String> list = new ArrayList<String>();
		// child's strings first
		list.addAll(this.getDecorated().toStrings());
		// this element's strings second
		list.addAll(super.toStrings());
		return list;
	}

	/**
	 * Get all the attributes of this element to form a map.
	 * Attributes include getXXX() @ AbstractFormatElement and getXXX() implemented by subclass.
	 * @return attributes map
	 * */
	protected Map<String, String> attributes(){
		// getDataName and isContainer here report the root element's values, so listing them would
		// print the wrapped element's values as if they belonged to this decorator.
		Map<String,String> map = super.attributes();
		
		// remove ones that are not in configuration
		map.remove("dataName");
		map.remove("container");
		
		return map;
	}
}
