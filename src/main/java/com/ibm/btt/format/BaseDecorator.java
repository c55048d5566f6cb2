package com.ibm.btt.format;

import com.ibm.btt.format.exception.ExtractException;
import com.ibm.btt.format.exception.FormatException;
import com.ibm.btt.format.exception.UnformatException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base class for Format Decorators.  This class
 * maintains functionality common to all Decorators.  The purpose of
 * this structure is to allow decorator classes to contain other 
 * decorator classes via a decorated element member.
 * 
 * This class therefore implements the FormatDecorator and FormatElement
 * API, since a decorator sits on top of (and acts as) a FormatElement.
 * 
 * The dataName and container attributes are not kept by the decorator
 * itself; they are taken from the innermost decorated element.
 *
 * @see com.ibm.btt.format.FormatElement
 * @see com.ibm.btt.format.AbstractFormatElement
 * @see com.ibm.btt.format.FormatDecorator
 */
public abstract class BaseDecorator extends AbstractFormatElement implements FormatDecorator, FormatElement {

	private static final String COPYRIGHT = 
		"Licensed Materials - Property of Acme Restricted Materials of Acme 5724-H82 "+
		"(C) Copyright Acme Corp. 2007, 2008 All Rights Reserved. US Government Users "+
		"Restricted Rights - Use, duplication or disclosure restricted by "+
		"GSA ADP Schedule Contract with Acme Corp ";
	
	FormatElement decorated = null;

	/**
	 * <p> return the decorated object
	 * @return FormatElement - can be null
	 */
	public FormatElement getDecorated() {
		return decorated;
	}

	/**
	 * <p> Set the decorated object
	 * @param decorated - can be null (no decorator)
	 */
	public void setDecorated(FormatElement decorated) {
		this.decorated = decorated;
	}

    /**
     * This method returns the data name attribute of the innermost decorated object.
     * @return data name string
     */
    public String getDataName() {
    	return rootDecorated().getDataName();
    }

    /**
     * <p> Breaks the message into its parts by delegating to the decorated object.
     * @param message
     * @return Message[] containing message parts
     * @throws ExtractException
     */
    public Message[] extract(Message message) throws ExtractException {
    	// Extraction is delegated unchanged; no decoration is removed here. Throws
    	// NullPointerException when no decorated element is set.
    	return getDecorated().extract(message);
    }

    /**
     * <p> Formats the data through the decorated object and then adds
     * this decorator's decoration to the result.
     * @param dataWrapper
     * @return decorated Message with content from wrapped ReadAdapter
     * @throws FormatException
     */
    public Message format(ReadAdapter dataWrapper) throws FormatException {
    	// Formatting runs inside out: the decorated element produces its message first and this
    	// decorator wraps it, so nested decorators apply their decorations from the innermost
    	// outward.
    	return addDecoration(getDecorated().format(dataWrapper));
    }

    /**
     * 
     * @return true if the innermost decorated object is a container
     */
    public boolean isContainer() {
    	return rootDecorated().isContainer();
    }

    /*
     * @return the innermost decorated object
     */
    public FormatElement rootDecorated() {
    	return rootDecorated(getDecorated());
    }
    /**
     * Follows getDecorated() through every FormatDecorator until reaching an element that is not
     * one. A null anywhere in the chain is returned as is, so getDataName() and isContainer() then
     * fail with a NullPointerException.
     */
    private FormatElement rootDecorated(FormatElement fe) {
    	if (fe instanceof FormatDecorator) {
    		return rootDecorated(((FormatDecorator)fe).getDecorated());
    	} else {
    		return fe;
    	}
    }

    public void unformat(Message message, WriteAdapter dataAdapter) throws UnformatException {
    	// Unformatting reverses format: this decorator strips its own decoration before passing
    	// the remainder inward, so the outermost decoration is removed first.
    	getDecorated().unformat(removeDecoration(message),dataAdapter);
    }
    
	protected abstract Message addDecoration(Message message) throws FormatException; 
	protected abstract Message removeDecoration(Message message) throws UnformatException; 

	/**
	 * <p> Generate a List<String> containing the strings of the decorated
	 * object followed by those of this decorator.
	 *
	 * @return List<String>
	 */
	public List<String> toStrings() {
		List<String> list = new ArrayList<String>();
		// The decorated element's strings come before this decorator's own, so in a nested chain
		// the innermost element's output appears first.
		list.addAll(getDecorated().toStrings());
		list.addAll(super.toStrings());
		return list;
	}
	
	/**
	 * <p> Get a Map of the attribute names and their String values,
	 * without the dataName and container attributes.
	 *
	 * @return Map<String,String>
	 */
	protected Map<String,String> attributes() {
	   Map<String,String> map = super.attributes();
	   // These two attributes come from the innermost decorated element, so they are dropped here
	   // to avoid reporting them as the decorator's own.
	   map.remove("dataName");
	   map.remove("container");
	   return map;
	}
	
}
