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

/**
 * Base class for a step of a procedure. Executing the step runs executeStep()
 * and signals the "ok" event, or the "error" event when it fails. The
 * Operation methods delegate to the action context or to the
 * DSEOperationProcessor of the step.
 */
public abstract class DSEStep extends DSEAction implements Operation {

	public static final String COPYRIGHT = "Examplesoft(R) Multichannel Bank Transformation Toolkit Source Materials "
			+ "Copyright(C) 2007 - 2017 Examplesoft Ltd. - All Rights Reserved "
			+ "Highly Confidential Material - All Rights Reserved "
			+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF "
			+ "EXAMPLESOFT LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, "
			+ "COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT LTD. "
			+ "555-555-0100 ";

	/** The application identifier */
	private java.lang.String applicationId;

	/** Log object for this class */
	private static final com.ibm.btt.base.BTTLog log = com.ibm.btt.base.BTTLogFactory
			.getLog(DSEStep.class.getName());

	/**
	 * Add an element to the context. Returns null when there is no context.
	 * 
	 * @param aDataElement com.ibm.btt.base.DataElement
	 * @return The added element
	 * @exception com.ibm.btt.base.DSEInvalidRequestException When an invalid
	 * operation was requested
	 */
	public DataElement addElement(DataElement aDataElement)
			throws DSEInvalidRequestException {

		// With no context the element is not stored and null is returned.
		if (getContext() == null) {
			return null;
		}

		getContext().addElement(aDataElement);

		return aDataElement;
	}

	/**
	 * Add the <code>OperationRepliedListener</code>.
	 * 
	 * @param newListener The new operation replied listener
	 */
	public void addOperationRepliedListener(OperationRepliedListener newListener) {
		// Listeners are held by the step's processor, not by the step. The processor must be a
		// DSEOperationProcessor, or the cast in getOperationProcessor throws ClassCastException.
		getOperationProcessor().addOperationRepliedListener(newListener);
	}

	/**
	 * Chain this context to an outer context aContext to establish context
	 * hierarchy.
	 * 
	 * @param aContext com.ibm.btt.base.Context
	 * @exception com.ibm.btt.base.DSEInvalidRequestException When an invalid
	 * operation was requested
	 */
	public void chainTo(Context aContext) throws DSEInvalidRequestException {
		getContext().chainTo(aContext);
	}

	/**
	 * Does nothing.
	 */
	public void close() {
	}

	/**
	 * Execute the step and signal the "ok" event, or the "error" event if the
	 * step fails.
	 */
	public void execute() {

		// The "ok" event is signalled only after executeStep returns. A failure in executeStep, or
		// in signalling "ok", leads to the "error" event instead.
		try {
			// perform the activities
			this.executeStep();
			signalEvent("ok");
		} catch (Exception e) {
			if (log.doDebug()) {
				StringBuffer sb = new StringBuffer();
				sb.append(this.getName());
				sb.append("Error executing the step or signaling the ok event:");
				sb.append(e.toString());

				String aMessage = sb.toString();
				String aTID = com.ibm.btt.base.Settings.getTID();

				log.debug("TID:" + aTID + " MSG:" + aMessage);
			}

			// A failure to signal "error" is only logged at debug level, so execute never lets an
			// exception escape.
			try {
				// no more capabilities to manage this, log the event and leave
				signalEvent("error");
			} catch (Exception ex) {
				if (log.doDebug()) {
					StringBuffer sb = new StringBuffer();
					sb.append(this.getName());
					sb.append("Cannot signal the error event: ");
					sb.append(e.toString());
					String aMessage = sb.toString();
					String aTID = com.ibm.btt.base.Settings.getTID();

					log.debug("TID:" + aTID + " MSG:" + aMessage);
				}
			} // end catch ex
		} // end catch e
	} // end execute()

	/**
	 * Perform the work of this step, this method has to be implemented in the
	 * subclass;
	 */
	public abstract void executeStep() throws Exception;

	/**
	 * Return the application identifier.
	 * 
	 * @return java.lang.String
	 */
	public java.lang.String getApplicationId() {
		return applicationId;
	}

	/**
	 * Return the context name, or null when there is no context.
	 * 
	 * @return java.lang.String
	 */
	public java.lang.String getContextName() {
		if (getContext() == null) {
			return null;
		}

		return getContext().getName();
	}

	/**
	 * Return the element located at 'index'. If index is a valid key, but the
	 * key is not contained, a DSEObjectNotFoundException exception is thrown.
	 * 
	 * @return com.ibm.btt.base.DataElement
	 * @param aCompositeKey java.lang.String
	 * @exception DSEObjectNotFoundException The key does not exist
	 */
	public DataElement getElementAt(String aCompositeKey)
			throws DSEObjectNotFoundException {
		return getContext().getElementAt(aCompositeKey);
	}

	/**
	 * Return the format defined by aFormatName.
	 * 
	 * @param aFormatName java.lang.String
	 * @return java.lang.Object
	 * @exception com.ibm.btt.base.DSEInvalidArgumentException
	 */
	public Object getFormat(String aFormatName)
			throws DSEInvalidArgumentException {
		// Formats live in the operation processor, so every step run by the same processor sees
		// the same table.
		return getOperationProcessor().getFormat(aFormatName);
	}

	/**
	 * Return the formats for this operation processor
	 * 
	 * @return com.ibm.btt.base.Hashtable
	 */
	public Hashtable getFormats() {
		return getOperationProcessor().getFormats();
	}

	/**
	 * Return the keyed collection associated with this context
	 * 
	 * @return com.ibm.btt.base.KeyedCollection
	 * @exception com.ibm.btt.base.DSEInvalidRequestException
	 */
	public KeyedCollection getKeyedCollection()
			throws DSEInvalidRequestException {
		return getContext().getKeyedCollection();
	}

	/**
	 * Return the operation processor from the step
	 * 
	 * @return com.ibm.btt.automaton.ext.DSEOperationProcessor
	 */
	protected DSEOperationProcessor getOperationProcessor() {
		// The cast requires the processor of this step to be a DSEOperationProcessor.
		return (DSEOperationProcessor) getProcessor();
	}

	/**
	 * Get the parent context @return com.ibm.btt.base.Context @exception
	 * com.ibm.btt.base.DSEInvalidRequestException When an invalid operation was
	 * requested
	 */
	public Context getParent() throws DSEInvalidRequestException {
		return getContext().getParent();
	}

	/**
	 * Return a service registered in the name space under aServiceName or a
	 * DSEObjectNotFound exception is raised.
	 * 
	 * @return com.ibm.btt.base.Service
	 * @param aServiceName java.lang.String
	 * @exception com.ibm.btt.base.DSEObjectNotFoundException
	 */
	public Service getService(String aServiceName)
			throws DSEObjectNotFoundException {
		return getOperationProcessor().getService(aServiceName);
	}

	/**
	 * Get the type of the context.
	 * 
	 * @return java.lang.String
	 * @exception com.ibm.btt.base.DSEInvalidRequestException When an invalid
	 * operation was requested
	 */
	public java.lang.String getType() throws DSEInvalidRequestException {
		return getContext().getType();
	}

	/**
	 * Return the value of the element located at 'index'. If index is a valid
	 * key, but the key is not contained, a DSEObjectNotFoundException exception
	 * is thrown.
	 * 
	 * @return java.lang.Object
	 * @param aCompositeKey java.lang.String
	 * @exception DSEObjectNotFoundException The key does not exist
	 */
	public Object getValueAt(String aCompositeKey)
			throws DSEObjectNotFoundException {

		return getContext().getValueAt(aCompositeKey);
	}

	/**
	 * A step is never cacheable. @return false
	 */
	public boolean isCacheable() {
		// Returning false prevents reuse of a step instance from a cache.
		return false;
	}

	/**
	 * Indicates whether or not this context is chained. @return boolean
	 * @exception com.ibm.btt.base.DSEInvalidRequestException
	 */
	public boolean isChained() throws DSEInvalidRequestException {
		return getContext().isChained();
	}

	/**
	 * Remove all the elements in the context to release the space held by this
	 * context.
	 * 
	 * @exception com.ibm.btt.base.DSEInvalidRequestException If the requested
	 * operation is deemed invalid
	 * @exception com.ibm.btt.base.DSEObjectNotFoundException If the requested
	 * object is not found
	 */
	public void prune() throws DSEInvalidRequestException,
			DSEObjectNotFoundException {
		getContext().prune();
	}

	/**
	 * Does nothing.
	 */
	public void reinitialize() {
	}

	/**
	 * Remove the element at the index from the context.
	 * 
	 * @return com.ibm.btt.base.DataElement
	 * @param aCompositeKey java.lang.String
	 * @exception DSEInvalidRequestException aCompositeKey is not specified
	 * @exception DSEObjectNotFoundException The element to be removed is not
	 * contained
	 */
	public DataElement removeAt(String aCompositeKey)
			throws DSEInvalidRequestException, DSEObjectNotFoundException {
		return getContext().removeAt(aCompositeKey);
	}

	/**
	 * Remove the <code>OperationRepliedListener</code>.
	 * 
	 * @param newListener The new operation replied listener
	 */
	public void removeOperationRepliedListener(
			OperationRepliedListener newListener) {
		getOperationProcessor().removeOperationRepliedListener(newListener);
	}

	/**
	 * Set the application identifier.
	 * 
	 * @param appId java.lang.String
	 */
	public void setApplicationId(java.lang.String appId) {
		applicationId = appId;
	}

	/**
	 * Set the context name; does nothing when there is no context.
	 * 
	 * @param aContextName java.lang.String
	 */
	public void setContextName(java.lang.String aContextName) {
		if (getContext() == null) {
			return;
		}

		getContext().setName(aContextName);
	}

	/**
	 * Set the keyed collection for this context
	 * 
	 * @param aKeyedCollection com.ibm.btt.base.KeyedCollection
	 * @exception com.ibm.btt.base.DSEInvalidRequestException
	 */
	public void setKeyedCollection(KeyedCollection aKeyedCollection)
			throws DSEInvalidRequestException {
		getContext().setKeyedCollection(aKeyedCollection);
	}

	/**
	 * Set the type of the context.
	 * 
	 * @param aContextType java.lang.String
	 * @exception com.ibm.btt.base.DSEInvalidRequestException When an invalid
	 * operation was requested
	 */
	public void setType(java.lang.String aContextType)
			throws DSEInvalidRequestException {
		getContext().setType(aContextType);
	}

	/**
	 * Set the value at the element specified in the context. A
	 * DSEInvalidRequestException raised by the context is only logged.
	 * 
	 * @param aCompositeKey java.lang.String
	 * @param aDataValue java.lang.Object value to be set
	 */
	public void setValueAt(String aCompositeKey, Object aDataValue)
			throws DSEObjectNotFoundException, DSEInvalidArgumentException {
		// Unlike DSEOperationProcessor.setValueAt, a DSEInvalidRequestException is swallowed and
		// only logged at debug level, so the caller sees no failure.
		try {
			getContext().setValueAt(aCompositeKey, aDataValue);
		} catch (DSEInvalidRequestException e) {
			if (log.doDebug()) {
				String aTID = Settings.getTID();
				log.debug("TID:" + aTID + " MSG:" + e.toString());
			}
		}
	}

	/**
	 * Unchain this context from its current parent context.
	 * 
	 * @exception com.ibm.btt.base.DSEInvalidRequestException When an invalid
	 * operation was requested
	 * @exception com.ibm.btt.base.DSEObjectNotFoundException When an object
	 * that is expected to exists is not
	 */
	public void unchain() throws DSEInvalidRequestException,
			DSEObjectNotFoundException {
		/*
		 * Only if context is not null
		 */
		if (getContext() == null) {
			return;
		}

		getContext().unchain();
	}

	public java.lang.String[] xValidate() {
		// This defers to the processor, which returns null.
		return getOperationProcessor().xValidate();
	}
}
