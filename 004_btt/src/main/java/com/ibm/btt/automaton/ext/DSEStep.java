package com.ibm.btt.automaton.ext;

import com.ibm.btt.automaton.DSEAction;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Operation;
import com.ibm.btt.base.OperationRepliedListener;
import com.ibm.btt.base.Service;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;

/**
 * Superclass of sequential steps run as actions.  The <code>com.ibm.btt.automaton.ext.DSEStep</code>
 * class delegates the data element calls to the Context of the action and the format, service and
 * listener calls to its <code>DSEOperationProcessor</code>.
 */
public abstract class DSEStep extends DSEAction implements Operation {
	
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM " +
		"Restricted Materials of IBM 5724-H82 " +
		"(C) Copyright IBM Corp. 2006 All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure " +
		"restricted by GSA ADP Schedule Contract with IBM Corp ";
	
	/**
	 * The application identifier that this step belongs to.
	 */
	private String applicationId = null;

	/**
	 * Adds a data element to the current context.
	 * @param element Data element to add.
	 * @throws DSEInvalidRequestException Thrown if the Context refuses the element.
	 * @return Data element that was added, or null if there is no context.
	 */
	public DataElement addElement(DataElement element) throws DSEInvalidRequestException {
		// A missing context is treated as a no-op and returns null instead of throwing, so callers
		// must check the result before using it.
		if (getContext() == null) {
			return null;
		}
		// The element passed in is returned rather than anything the Context gives back, so a
		// caller sees exactly the object it supplied.
		getContext().addElement(element);
		return element;
	}

	/**
	 * Registers a listener for operation replied events with the operation processor.
	 * @param listener The listener that is requesting notification of an operation replied event.
	 */
	public void addOperationRepliedListener(OperationRepliedListener listener) {
		// Listeners are held by the operation processor, not by the step, so they follow the
		// processor and not this instance.
		getOperationProcessor().addOperationRepliedListener(listener);
	}

	/**
	 * Chains this Context to another Context.
	 * @param parentContext Parent Context to which this Context will be chained.
	 * @throws DSEInvalidRequestException Thrown if the Context cannot be chained.
	 */
	public void chainTo(Context parentContext) throws DSEInvalidRequestException {
		// Unlike addElement, there is no null check here: a step without a context fails with a
		// NullPointerException.
		getContext().chainTo(parentContext);
	}

	/**
	 * Closes the Operation.  Nothing is released here.
	 */
	public void close() {
	}
    
	/**
	 *  Called by the framework to execute this <code>DSEStep</code> by calling
	 *  the abstract method <code>executeStep</code> and signal the "ok" event. 
	 *  If any exception is thrown, it is trapped and the "error" event is signaled.  
	 */
	public void execute() {
		try {
			// The "ok" event is signaled only after executeStep returns normally; any exception
			// thrown by executeStep skips it.
			executeStep();
			signalEvent("ok");
		} catch (Exception e) {
			if (Trace.doTrace("#AUTO", 256, 32)) {Trace.trace("#AUTO",
				256, 32, Settings.getTID(), 
				"Error executing the step or signaling the ok event: " + e.toString());}
			// A failure to signal "error" is traced and swallowed, so execute never throws and the
			// caller gets no sign that the step failed.
			try {
				signalEvent("error");
			} catch (Exception e1) {
				if (Trace.doTrace("#AUTO", 256, 32)) {Trace.trace("#AUTO",
					256, 32, Settings.getTID(), 
					"Cannot signal the error event: " + e1.toString());}
			}
		}
	}

	/**
	 * Implemented by subclasses to do the work of the step.
	 */
	public abstract void executeStep() throws Exception;
	
	/**
	 * Returns the application identifier to which this Operation belongs.
	 * @return Application identifier to which this Operation belongs.
	 */
	public String getApplicationId() {
		return this.applicationId;
	}

	/**
	 * Returns the name of this Context.
	 * @return Name of this Context, or null if there is no context.
	 */
	public String getContextName() {
		// Returns null without a context, matching addElement; the other context getters throw
		// instead.
		if (getContext() == null) {
			return null;
		}
		return getContext().getName();
	}

	/**
	 * Returns the data element at the specified path of the current context.
	 * @param path Path to the data element.
	 * @throws DSEObjectNotFoundException Thrown if the specified path cannot be resolved.
	 * @return Data element.
	 */
	public DataElement getElementAt(String path) throws DSEObjectNotFoundException {
		// Needs a context, since getContext() is not checked for null here.
		return getContext().getElementAt(path);
	}
	
	/**
	 * Returns the format with the specified name from the operation processor.
	 * @param formatName Name of the Format to return.
	 * @throws DSEInvalidArgumentException Thrown if the specified Format cannot be found.
	 * @return The Format.
	 */
	public Object getFormat(String formatName) throws DSEInvalidArgumentException {
		return getOperationProcessor().getFormat(formatName);
	}
	
	/**
	 * Returns the formats of the operation processor.
	 * @return Hashtable containing the formats.
	 */
	public Hashtable getFormats() {
		return getOperationProcessor().getFormats();
	}

	/**
	 * Returns the Keyed Collection associated with this Context.
	 * @throws DSEInvalidRequestException Thrown if the Context cannot return it.
	 * @return Keyed Collection associated with this Context.
	 */
	public KeyedCollection getKeyedCollection() throws DSEInvalidRequestException {
		return getContext().getKeyedCollection();
	}

	/**
	 * Returns the handle to this Operation's OperationProcessor.
	 * @return Handle to this Operation's OperationProcessor.
	 */
	protected DSEOperationProcessor getOperationProcessor() {
		// The cast fails with a ClassCastException if the step runs under a processor that is not
		// a DSEOperationProcessor; every format, service and listener call goes through it.
		return (DSEOperationProcessor) getProcessor();
	}

	/**
	 * Returns the parent of the current context.
	 * @throws DSEInvalidRequestException Thrown if the Context cannot return its parent.
	 * @return Parent of the current context.
	 */
	public Context getParent() throws DSEInvalidRequestException {		
		return getContext().getParent();
	}

	/**
	 * Steps are never cacheable.
	 */
	public boolean isCacheable() {
		// Fixed at false, so a step instance is never reused from a cache.
		return false;
	}
		
	/**
	 * Tells whether the current context is chained.
	 * @return True if the current context is chained.
	 */
	public boolean isChained() throws DSEInvalidRequestException {
		return getContext().isChained();
	}

	/**
	 * Returns the specified Service from the operation processor.
	 * @param name Service name.
	 * @throws DSEObjectNotFoundException Thrown if the Service cannot be found.
	 * @return Service.
	 */
	public Service getService(String name) throws DSEObjectNotFoundException {
		return getOperationProcessor().getService(name);
	}

	/**
	 * Returns the type of the current context.
	 * @throws DSEInvalidRequestException Thrown if the Context cannot return its type.
	 * @return Type of this Context.
	 */
	public String getType() throws DSEInvalidRequestException {		
		return getContext().getType();
	}

	/**
	 * Returns the value at the specified path of the current context.
	 * @param path Path to the data element.
	 * @throws DSEObjectNotFoundException Thrown if the data element corresponding to the specified path cannot be found.
	 */
	public Object getValueAt(String path) throws DSEObjectNotFoundException {
		return getContext().getValueAt(path);
	}

	/**
	 * Prunes the current context.
	 */
	public void prune() throws DSEInvalidRequestException,  DSEObjectNotFoundException {
		// Needs a context, since getContext() is not checked for null here.
		getContext().prune();
	}

	/**
	 * Does nothing.
	 */
	public void reinitialize() {
	}

	/**
	 * Removes the data element at the specified path from the current context.
	 * @param path Path to the data element.
	 * @throws DSEInvalidRequestException Thrown if the Context refuses the removal.
	 * @throws DSEObjectNotFoundException Thrown if the data element cannot be found.
	 * @return Data element that was removed.
	 */
	public DataElement removeAt(String path) throws DSEInvalidRequestException, DSEObjectNotFoundException {
		return getContext().removeAt(path);
	}

	/**
	 * If a prior call had been made to the <code>addOperationRepliedListener</code> method, then the 
	 * specified listener is no longer registered for operation replied events.
	 * @param listener The listener that is requesting to be removed from the notification list of an operation 
	 * replied event.
	 */
	public void removeOperationRepliedListener(OperationRepliedListener listener) {
		getOperationProcessor().removeOperationRepliedListener(listener);
	}

	/**
	 * Sets the application identifier for this Operation to the specified value.
	 * @param applicationId Application identifier for this Operation.
	 */
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	/**
	 * Sets the name of the context, if there is one.
	 * @param name Name of the context.
	 */
	public void setContextName(String name) {
		// Without a context the name is silently dropped, so getContextName will keep returning
		// null.
		if (getContext() == null) {
			return;
		}
		getContext().setName(name);
	}

	/**
	 * Sets the keyed collection associated with this Context to the specified Keyed Collection.
	 * @param keyedCollection Keyed Collection to associate with this Context.
	 * @throws DSEInvalidRequestException Thrown if the Context refuses the Keyed Collection.
	 */
	public void setKeyedCollection(KeyedCollection keyedCollection) throws DSEInvalidRequestException {
		getContext().setKeyedCollection(keyedCollection);
	}

	/**
	 * Sets the type of the current context.  
	 * @param type Type of this Context.
	 * @throws DSEInvalidRequestException Thrown if the Context refuses the type.
	 */
	public void setType(String type) throws DSEInvalidRequestException {
		getContext().setType(type);
	}

	/**
	 * Sets the value of the data element at the specified path.
	 * @param path Path to the data element.
	 * @param value Value of the data element.
	 * @throws DSEObjectNotFoundException Thrown if the data element corresponding to the specified path cannot be found.
	 * @throws DSEInvalidArgumentException Thrown if the value is refused.
	 */
	public void setValueAt(String path, Object value) throws DSEObjectNotFoundException, DSEInvalidArgumentException {
		try {
			// DSEInvalidRequestException is caught and only printed, so the caller sees a normal
			// return even when the Context refused the value.
			getContext().setValueAt(path, value);
		} catch (DSEInvalidRequestException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Breaks the chain (i.e. removes the link between this Context and the parent Context), if there is a context.
	 * @throws DSEInvalidRequestException Thrown if the Context cannot be unchained.
	 * @throws DSEObjectNotFoundException Thrown if the Context cannot be unchained.
	 */
	public void unchain() throws DSEInvalidRequestException, DSEObjectNotFoundException {
		// Without a context there is no chain to break, so the call returns quietly.
		if (getContext() == null) {
			return;
		}
		getContext().unchain();
	}

	/**
	 * Validates through the operation processor.
	 * @return List of errors.
	 */
	public String[] xValidate() {
		// The result comes wholly from the operation processor; the step adds no checks of its
		// own.
		return getOperationProcessor().xValidate();
	}
}
