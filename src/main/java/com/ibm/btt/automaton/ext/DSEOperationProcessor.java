package com.ibm.btt.automaton.ext;

import com.ibm.btt.automaton.DSEProcessor;
import com.ibm.btt.automaton.DSEProcessorException;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.Externalizable;
import com.ibm.btt.base.FormatElement;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Operation;
import com.ibm.btt.base.OperationRepliedEventMulticaster;
import com.ibm.btt.base.OperationRepliedListener;
import com.ibm.btt.base.Service;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Extend the DSEProcessor to implement the Operation functionality by making
 * the processor represent the context of the Operation
 */
public class DSEOperationProcessor extends DSEProcessor implements Operation {

	public static final String COPYRIGHT = "Examplesoft(R) Multichannel Bank Transformation Toolkit Source Materials "
			+ "Copyright(C) 2007 - 2017 Examplesoft Ltd. - All Rights Reserved "
			+ "Highly Confidential Material - All Rights Reserved "
			+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF "
			+ "EXAMPLESOFT LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, "
			+ "COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT LTD. "
			+ "555-555-0100 ";

	/** Transient event listener */
	transient private OperationRepliedListener aOperationRepliedListener;

	/** The application identifier */
	private java.lang.String applicationId;

	/** Hashtable to store format definitions */
	private Hashtable fieldFormats = new Hashtable();

	/**
	 * Construct unregistered object instance
	 */
	public DSEOperationProcessor() {
		super();
	}

	/**
	 * Construct a registered object instance. Register this object instance in
	 * the pool with the name signature
	 * 
	 * @param aName
	 */
	public DSEOperationProcessor(java.lang.String aName) {
		super(aName);
	}

	/**
	 * Construct a registered object instance in the transaction context
	 * correlated by aTID. Register this object instance in the pool with the
	 * name signature
	 * 
	 * @param aName
	 * @param aTID
	 */
	public DSEOperationProcessor(java.lang.String aName, java.lang.String aTID) {
		super(aName, aTID);
	}

	/**
	 * Construct a registered object instance, register it in the pool if
	 * mustRegister is true
	 * 
	 * @param mustRegister
	 */
	public DSEOperationProcessor(boolean mustRegister) {
		super(mustRegister);
	}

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
		// With no context the element is not stored and null is returned, so a null result means
		// nothing was added.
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
		// The multicaster folds every added listener into this one field. The field is transient,
		// so listeners are not kept when the processor is serialized.
		aOperationRepliedListener = OperationRepliedEventMulticaster.add(
				aOperationRepliedListener, newListener);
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
		// Unlike addElement and unchain, this does not check for a null context, so a context must
		// already be set.
		getContext().chainTo(aContext);
	}

	/**
	 * Unchain the context; the context itself is not closed.
	 * 
	 * @exception com.ibm.btt.base.DSEInvalidRequestException When an invalid
	 * operation was requested
	 * @exception com.ibm.btt.base.DSEObjectNotFoundException When an object
	 * that is expected to exists is not
	 */
	public void close() throws DSEInvalidRequestException,
			DSEObjectNotFoundException {
		// Closing only unchains the context; its elements stay in place until prune is called.
		unchain();
	}

	/**
	 * Return the application identifier.
	 * 
	 * @return java.lang.String
	 */
	public java.lang.String getApplicationId() {
		return applicationId;
	}

	/**
	 * Return the context name.
	 * 
	 * @return java.lang.String
	 */
	public java.lang.String getContextName() {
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
		// The lookup uses only this processor's table, keyed by the name attribute of each
		// refFormat tag, not by the format's own refId.
		return getFormats().get(aFormatName);
	}

	/**
	 * Return the formats for this operation processor
	 * 
	 * @return com.ibm.btt.base.Hashtable
	 */
	public Hashtable getFormats() {
		return fieldFormats;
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
		return super.getService(aServiceName);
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
	 * Initialize a format definition from a refFormat tag. The last sub tag
	 * defines the format, which gets the refId attribute as its name and is
	 * stored in the formats under the name attribute.
	 * 
	 * @param aTag
	 *            com.ibm.btt.base.Tag
	 * @return this processor
	 * @exception java.io.IOException
	 *                when the format cannot be built from the tag
	 */
	public Object initializeFormatFrom(Tag aTag) throws IOException {

		Object formatObject = null;
		String aFormatElementId = null;
		String aFormatElementName = null;

		// An attribute that appears more than once keeps its last value. An attribute that is
		// absent leaves its variable null.
		Enumeration en = aTag.getAttrList().elements();
		// each attribute
		while (en.hasMoreElements()) {
			TagAttribute attribute = (TagAttribute) en.nextElement();

			if (attribute.getName().equals("name")) {
				aFormatElementName = (String) attribute.getValue();
			} else if (attribute.getName().equals("refId")) {
				aFormatElementId = (String) attribute.getValue();
			}
		}

		// Only the last sub tag defines the format; any earlier sub tags of the refFormat tag are
		// ignored.
		Tag aFmtDefTag = (Tag) aTag.getSubTags().lastElement();
		// The converted object must be Externalizable, or the cast below fails. The format is
		// named by refId and stored under name. For example, name="amt" and refId="amountFmt"
		// store a format named "amountFmt" that getFormat("amt") returns.
		formatObject = FormatElement.getExternalizer()
				.convertTagToObject(aFmtDefTag);
		((Externalizable) formatObject).setName(aFormatElementId);
		// set the format under the alias name
		getFormats().put(aFormatElementName, formatObject);

		return this;
	}

	/**
	 * Initialize the processor from aTag, then load the format definitions of
	 * its 'refFormat' sub tags.
	 * 
	 * @param aTag com.ibm.btt.base.Tag
	 * @return java.lang.Object
	 */
	public Object initializeFrom(Tag aTag) throws IOException, DSEException,
			DSEProcessorException {

		// The processor's own initialization runs first. The refFormat sub tags are read
		// afterwards, in document order, so a later tag with the same name replaces an earlier
		// entry.
		super.initializeFrom(aTag);
		Enumeration theSubTags = aTag.getSubTags().elements();
		// each sub tag
		Tag nextSubTag = null;

		while (theSubTags.hasMoreElements()) {
			nextSubTag = (Tag) theSubTags.nextElement();

			// Sub tags with any other name are left to the superclass initialization and are
			// skipped here.
			if (nextSubTag.getName().equals("refFormat")) {
				this.initializeFormatFrom(nextSubTag);
			}
		}

		return this;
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
		aOperationRepliedListener = OperationRepliedEventMulticaster.remove(
				aOperationRepliedListener, newListener);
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
	 * Set the context name.
	 * 
	 * @param aContextName java.lang.String
	 */
	public void setContextName(java.lang.String aContextName) {
		getContext().setName(aContextName);
	}

	/**
	 * Set the operation formats
	 * 
	 * @param formats
	 */
	public void setFormats(Hashtable formats) {
		// This keeps the given table itself, so later changes made by the caller are seen by
		// getFormat.
		fieldFormats = formats;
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
	 * @param aType java.lang.String
	 * @exception com.ibm.btt.base.DSEInvalidRequestException When an invalid
	 * operation was requested
	 */
	public void setType(java.lang.String aType)
			throws DSEInvalidRequestException {
		getContext().setType(aType);
	}

	/**
	 * Set the value at the index in the context. A DSEInvalidRequestException
	 * raised by the context is rethrown as a DSEInvalidArgumentException.
	 * 
	 * @param aCompositeKey java.lang.String
	 * @param aDataValue java.lang.Object
	 */
	public void setValueAt(String aCompositeKey, Object aDataValue)
			throws DSEObjectNotFoundException, DSEInvalidArgumentException {

		// A DSEInvalidRequestException from the context is rethrown as DSEInvalidArgumentException
		// to fit the Operation signature. DSEObjectNotFoundException passes through unchanged.
		try {
			getContext().setValueAt(aCompositeKey, aDataValue);
		} catch (DSEInvalidRequestException e) {
			throw new DSEInvalidArgumentException(e);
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
		 * If context is not null
		 */
		if (getContext() != null) {
			// Without a context this call, and therefore close, does nothing.
			getContext().unchain();
		}
	}

	/**
	 * Null means there are no validation messages.
	 */
	public java.lang.String[] xValidate() {
		// there is nothing to verify here, so return null.
		return null;
	}
}
