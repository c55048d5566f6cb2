package com.ibm.btt.cha.ejb;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.JavaExtensions;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Vector;
import com.ibm.btt.utils.StringUtils;

import java.io.Serializable;

import javax.ejb.EntityBean;

/**
 * CHAInstanceBean persists a Context as a serialized byte array together with
 * its instance id, name, type name, root flag and the instance id of its parent
 * context.
 */
public abstract class CHAInstanceBean implements EntityBean {

	private static BTTLog log = BTTLogFactory.getLog(CHAInstanceBean.class.getName());

	private javax.ejb.EntityContext myEntityCtx;

	public void setEntityContext(javax.ejb.EntityContext ctx) {
		myEntityCtx = ctx;
	}

	public javax.ejb.EntityContext getEntityContext() {
		return myEntityCtx;
	}

	public void unsetEntityContext() {
		myEntityCtx = null;
	}

	/**
	 * Container-managed persistence: the returned key is null and the container derives the
	 * primary key from the instance id set here.
	 */
	public java.lang.String ejbCreate(java.lang.String instanceId) throws javax.ejb.CreateException {
		setInstanceID(instanceId);

		// DO NOT insert code here
		return null;
	}

	public void ejbPostCreate(java.lang.String instanceId) throws javax.ejb.CreateException {
		// DO NOT insert code here
	}

	public void ejbActivate() {
		// DO NOT insert code here
	}

	public void ejbLoad() {
		// DO NOT insert code here
	}

	public void ejbPassivate() {
		// DO NOT insert code here
	}

	public void ejbRemove() throws javax.ejb.RemoveException {
		// DO NOT insert code here
	}

	public void ejbStore() {
		// DO NOT insert code here
	}

	/**
	 * getInstanceID - The unique instance id of that instance of CHAInstanceBean.
	 */
	public abstract java.lang.String getInstanceID();

	/**
	 * setInstanceID - The unique instance id of that instance of CHAInstanceBean.
	 */
	public abstract void setInstanceID(java.lang.String newInstanceID);

	/**
	 * getName - The non unique name associated with the instance of the CHAInstanceBean.
	 */
	public abstract java.lang.String getName();

	/**
	 * setName - The non unique name associated with the instance of the CHAInstanceBean.
	 */
	public abstract void setName(java.lang.String newName);

	/**
	 * getParentID - The parent context instance identifier. Null identifies the outer most context (i.e a root context if
	 * present in the hierarchy).
	 */
	public abstract java.lang.String getParentID();

	/**
	 * setParentID - The parent context instance identifier. Null identifies the outer most context (i.e a root context if
	 * present in the hierarchy).
	 */
	public abstract void setParentID(java.lang.String newParentID);

	/**
	 * getContext - A serialized context object module.
	 */
	public abstract byte[] getContext();

	/**
	 * setContext - A serialized context object module.
	 */
	public abstract void setContext(byte[] newContext);

	/**
	 * The root flag is always written; the type name is written only when it is non-null, so a
	 * null type leaves the field at its container default.
	 */
	public java.lang.String ejbCreate(java.lang.String instanceID, java.lang.String parentID, java.lang.String contextName, java.lang.String typeName, boolean isRootContext, Context aContext)
			throws javax.ejb.CreateException {
		setInstanceID(instanceID);
		setParentID(parentID);
		setName(contextName);

		if (isRootContext) {
			// This is a root Context
			setIsRoot(true);
		} else {
			// This is not a root context
			setIsRoot(false);
		}

		if (typeName != null) {
			setTypeName(typeName);
		}

		// The context is stored as bytes at creation, so later changes to the caller's object are
		// not seen by this bean.
		setRealContext(aContext);
		aContext = null;

		return null;
	}

	public void ejbPostCreate(java.lang.String instanceID, java.lang.String parentID, java.lang.String contextName, java.lang.String typeName, boolean isRootContext, Context aContext) {
		aContext = null;
	}

	/**
	 * This method adds the given DataElement to the context's KeyedCollection and stores the context again.
	 * 
	 * @param anElement
	 *            The element to be added
	 * @see {@link "Context.addElement(final Serializable)"}
	 */
	public void addElement(final Serializable anElement) throws com.ibm.btt.cha.ejb.CHAPersistenceException {
		try {
			Context aContext = this.getRealContext();
			KeyedCollection kcoll = null;
			// Both null checks must stay ahead of the cast and add, since a missing collection
			// cannot take the element.
			if (aContext == null) {
				throw new CHAPersistenceException(DSEException.harmless, "", "Can not get current context");
			}
			kcoll = aContext.getKeyedCollection();
			if (aContext == null || kcoll == null) {
				throw new CHAPersistenceException(DSEException.harmless, "", "InvalidRequest: Data element " + ((DataElement) anElement).getName()
						+ " can not be added to the context " + getName() + " because the context keyed collection is not initialized)");
			}

			// The cast requires anElement to be a DataElement; any other Serializable fails here
			// with a ClassCastException, which the DSEException handler does not catch.
			kcoll.addElement((DataElement) anElement);
			// The collection is set back and the context re-serialized, because the change lives
			// only in the deserialized copy until it is stored.
			aContext.setKeyedCollection(kcoll);
			setRealContext(aContext);

		} catch (DSEException e) {
			throw new CHAPersistenceException(DSEException.critical, "", "", e);
		}
	}

	/**
	 * This method is used to connect two context nodes in the hierarchy. When invoked the receiver context is formed to be the
	 * child of the context specified by the chainToContextInstanceID parameter. A root context or a context that already has a
	 * parent can not be chained.
	 * 
	 */
	public void forChainTo(final String chainToContextInstanceID) throws com.ibm.btt.cha.ejb.CHAPersistenceException {

		boolean isRoot = this.getIsRoot();
		// A root node rejects chaining; the target's name is looked up only to build the error
		// message, and a failed lookup replaces that message.
		if (isRoot) { // Can not be chained to a root node.
			// Returns the name of the context by providing
			// it's instance identifier.
			String conName = "";
			try {
				conName = (ContextFactory.getContextByInstanceID(chainToContextInstanceID)).getName();
			} catch (DSEException e) {
				throw new CHAPersistenceException(DSEException.harmless, "", "Can not get the Context name of Context: " + chainToContextInstanceID, e);
			}

			throw new CHAPersistenceException(DSEException.harmless, "", "Context " + this.getName() + " is the root context."
					+ " Can not be chained to  context called:" + conName);
		} else if (getParentID() == null) { // Can chain to this parent
			setParentID(chainToContextInstanceID);
		} else { // Can not chain to this parent
			String conName = "";
			try {
				conName = (ContextFactory.getContextByInstanceID(chainToContextInstanceID)).getName();
			} catch (DSEException e) {
				throw new CHAPersistenceException(DSEException.harmless, "", "Can not get the Context name of Context: " + chainToContextInstanceID, e);
			}

			throw new CHAPersistenceException(DSEException.harmless, "", "Context " + this.getName() + " already in the  hierarchy of context :" + conName + "  and so can not be chained to :" + conName);
		}

	}

	/**
	 * This method is used to determine if the target context is a part of a hierarchy.
	 * 
	 * @return boolean true if chained false if not chained
	 */
	public boolean isChained() {
		boolean isRoot = this.getIsRoot();
		// A root context counts as chained even though its parent id is null.
		return (isRoot || (getParentID() != null));
	}

	/**
	 * setAddToDynamicKColl. addToDynamicKColl - To indicate that the data
	 * elements will be added to the dynamic KeyedCollection during setValue
	 * instead of dynamically generating elements. Note that this attribute is
	 * supposed to be used with a dynamic keyed collection. For static keyed
	 * collections, this attribute will have no effect
	 */
	public void setAddToDynamicKColl(boolean newValue) throws com.ibm.btt.cha.ejb.CHAPersistenceException {
		try {
			Context aContext = this.getRealContext();

			if (aContext == null) {
				throw new CHAPersistenceException(DSEException.harmless, "", "Can not get current context");
			}
			aContext.setAddToDynamicKColl(newValue);
			this.setRealContext(aContext);
		} catch (DSEException e) {
			throw new CHAPersistenceException(DSEException.critical, "", "", e);
		}
	}

	/**
	 * This method sets the data value associated with the target context's key to the value specified by the aValue parameter.
	 * For a static KeyedCollection the value is set in this context or, if the key is not found there, in the parent context.
	 * For a dynamic KeyedCollection the element specified by the key is dynamically added to the KeyedCollection with the
	 * data provided if it is not found in this context or its ancestors.
	 * 
	 * @param aKey
	 *            The aKey associated with the, DataElement
	 * @param aValue
	 *            The value to associate with the key, not used if the key describes a parent.
	 * @throws CHAPersistenceException
	 *             if the target object is not found or the value can not be set
	 * @see {@link "Context.setValueAt(String, Serializable)"}
	 */
	public void setValueAt(String aKey, Serializable aValue) throws com.ibm.btt.cha.ejb.CHAPersistenceException {
		try {
			Context context = this.getRealContext();
			// With a static collection, a key missing here is delegated to the parent context,
			// recursively up to the outermost context, and an error is thrown only there.
			if (!context.getKeyedCollection().isDynamic()) {
				if (context.getKeyedCollection().trySetValueAt(aKey, aValue) == -1) {
					String parentId = getParentID();
					if (parentId == null) {
						throw new DSEObjectNotFoundException(DSEException.harmless, "", "Context " + this.getName() + " does not have an element named " + aKey);
					} else {
						ContextFactory.getContextByInstanceID(parentId).setValueAt(aKey, aValue);
					}
				}
			} else {
				// With a dynamic collection, setValueAt on the collection adds the element when it
				// is absent; when addToDynamicKColl is off, existing elements in this context or
				// its ancestors are updated first.
				if (context.isAddToDynamicKColl()) {
					context.getKeyedCollection().setValueAt(aKey, aValue);
				} else {
					if (trySetElementAt(aKey, aValue) == -1) {
						context.getKeyedCollection().setValueAt(aKey, aValue);
					} else {
						context = this.getRealContext();
					}
				}

			}
			// The context is re-serialized even when the value was set in a parent, because the
			// dynamic branch may have added an element here.
			this.setRealContext(context);

		} catch (Exception e) {
			throw new com.ibm.btt.cha.ejb.CHAPersistenceException(DSEException.critical, "", "", e);
		}
	}

	/**
	 * This method sets the value of the element found in this context or in one of its ancestors, without throwing an
	 * exception when the element is not found.
	 * 
	 * @param aCompositeKey
	 *            The key used to retrieve the context's value
	 * @param aValue
	 *            The value to associate with the key, not used if the key describes a parent.
	 * @return int 1 if set, -1 if failed
	 */
	public int trySetElementAt(String aCompositeKey, Serializable aValue) throws CHAPersistenceException {
		if (log.doDebug()) {
			log.debug(StringUtils.contactString(">trySetElementAt : ", aCompositeKey));
		}
		Context context = getRealContext();
		DataElement aDataElement = null;
		try {
			KeyedCollection aKeyedCollection = context.getKeyedCollection();
			if (aKeyedCollection != null) {
				aDataElement = aKeyedCollection.tryGetElementAt(aCompositeKey);
			}
			// An absent collection counts as not found, so the search goes on to the parent; -1 is
			// returned only when no ancestor has the key.
			if (aDataElement == null) {
				String parentId = getParentID();
				if (parentId == null) {
					return -1;
				} else {
					return ContextFactory.getContextByInstanceID(parentId).trySetElementAt(aCompositeKey, aValue);
				}
			}

			aDataElement.setValue(aValue);
			// The element is added again after setting its value, and the context is
			// re-serialized, so the change persists in the stored bytes.
			aKeyedCollection.addElement(aDataElement);
			setRealContext(context);
			return 1;
		} catch (DSEException e) {
			throw new com.ibm.btt.cha.ejb.CHAPersistenceException(DSEException.critical, "", "Can not get the element of key "
					+ aCompositeKey, e);
		}
	}

	/**
	 * This method returns the DataElement associated with the aKey specified, searching this context first and then the
	 * parent context. If no such element is found, null is returned.
	 * 
	 * @param aKey
	 *            The target DataElement's key
	 * @return Serializable The object associated with the key
	 * @throws CHAPersistenceException
	 *             if the processing failed
	 */
	public Serializable getElementAt(final String aKey, boolean isReadOnly) throws CHAPersistenceException {
		if (log.doDebug()) {
			log.debug(StringUtils.contactString(">getElementAt : " + aKey, "  isReadOnly:" + isReadOnly));
		}
		Context context = getRealContext();
		DataElement anElement = null;
		try {
			// isReadOnly is not used in the lookup; only this context and its direct parent's
			// lookup are consulted here.
			anElement = context.getKeyedCollection().tryGetElementAt(aKey);
		} catch (DSEInvalidRequestException e) {
			throw new CHAPersistenceException(DSEException.critical, "", "Failed to get elementAt " + aKey, e);
		}

		if (anElement != null) {
			return anElement;
		}

		String parentId = getParentID();
		if (parentId != null) {
			try {
				Context parentContext = ContextFactory.getContextByInstanceID(parentId);
				// The parent's own tryGetElementAt decides how far the search goes beyond the
				// direct parent.
				return parentContext.tryGetElementAt(aKey);
			} catch (DSEException e) {
				throw new CHAPersistenceException(DSEException.critical, "", "", e);
			}
		}
		return null;

	}

	/**
	 * This method sets the keyedCollection value of the target context to the value specified by the aKeyedCollection
	 * parameter.
	 * 
	 * @param akeyedCollection
	 *            The KeyedCollection
	 * @see {@link "Context.setKeyedCollection(KeyedCollection)"}
	 */
	public void setKeyedCollection(final Serializable akeyedCollection) throws com.ibm.btt.cha.ejb.CHAPersistenceException {
		if (log.doDebug()) {
			log.entry();
		}
		try {
			Context aContext = this.getRealContext();

			if (aContext == null) {
				throw new CHAPersistenceException(DSEException.harmless, "", "Can not get the current context");
			}
			aContext.setKeyedCollection((KeyedCollection) akeyedCollection);
			setRealContext(aContext);
		} catch (DSEException e) {
			throw new com.ibm.btt.cha.ejb.CHAPersistenceException(DSEException.critical, "", "", e);
		}

		if (log.doDebug()) {
			log.exit();
		}
	}

	/**
	 * This method clears the KeyedCollection of the context and stores the context again.
	 * 
	 * @see {@link "Context.clearKeyedCollection()"}
	 */
	public void clearKeyedCollection() throws com.ibm.btt.cha.ejb.CHAPersistenceException {
		try {
			if (log.doDebug()) {
				log.entry();
			}
			Context aContext = this.getRealContext();
			if (aContext == null) {
				throw new CHAPersistenceException(DSEException.harmless, "", "Can not get the current context");
			}
			aContext.clearKeyedCollection();
			setRealContext(aContext);
			if (log.doDebug()) {
				log.exit();
			}

		} catch (DSEException e) {
			throw new com.ibm.btt.cha.ejb.CHAPersistenceException(DSEException.critical, "", "", e);
		}
	}

	/**
	 * This method clears the KeyedCollection of the context with the given options and stores the context again.
	 * 
	 * @param keepKCollStatus
	 *            whether the status of the KeyedCollection is kept
	 * @param clearOnlyValues
	 *            whether only the values are cleared
	 */
	public void clearKeyedCollection(boolean keepKCollStatus, boolean clearOnlyValues) throws com.ibm.btt.cha.ejb.CHAPersistenceException {
		try {
			Context aContext = this.getRealContext();
			if (aContext == null) {
				throw new CHAPersistenceException(DSEException.harmless, "", "Can not get the current context");
			}
			aContext.clearKeyedCollection(keepKCollStatus, clearOnlyValues);
			this.setRealContext(aContext);
		} catch (Exception e) {
			throw new com.ibm.btt.cha.ejb.CHAPersistenceException(DSEException.critical, "", "", e);
		}

	}

	public Context getRealContext() {
		if (log.doDebug()) {
			log.entry();
		}
		try {
			if (log.doDebug()) {
				log.exit();
			}
			// Each call deserializes the stored bytes into a new Context, so changes to the
			// returned object are not persisted until setRealContext is called with it.
			return ContextFactory.convertToContext(getContext());
		} catch (Exception e) {
			if (log.doError()) {
				log.error("Failed to convert byte[] to Context: ", e);
			}
		}
		if (log.doDebug()) {
			log.exit();
		}
		// Reached only when the conversion threw; callers that check for null report this as "Can
		// not get the current context".
		return null;
	}

	/**
	 * Serializes the given context and stores it as the persisted context bytes.
	 */
	public void setRealContext(Context context) {
		// A failed serialization is only logged, so the previously stored bytes remain and the
		// caller gets no exception.
		try {
			setContext(context.convertToByte());
			context = null;
		} catch (java.io.IOException e) {
			if (log.doError()) {
				log.error("Failed to convert Context to byte[] ", e);
			}
		}
		context = null;
	}

	/**
	 * This method returns a vector of names. The names of the fields of the ancestors of the current context are at the top
	 * of the vector, followed by the names of the nested fields of the current context's KeyedCollection.
	 * 
	 */
	public Vector fields() throws com.ibm.btt.cha.ejb.CHAPersistenceException {
		// Recursion returns the outermost ancestor's names first, then each level appends its own,
		// so for a parent with fields a,b and a child with c the result is a,b,c.
		String parentId = getParentID();
		Vector ancestorsNames;
		try {
			if (parentId == null) {
				ancestorsNames = new Vector();
			} else {
				ancestorsNames = (ContextFactory.getContextByInstanceID(parentId).fields());
			}
			// getKeyedCollection re-reads the stored context, so a context whose bytes cannot be
			// converted fails here.
			for (java.util.Enumeration e = getKeyedCollection().nestedFields().elements(); e.hasMoreElements();) {
				ancestorsNames.addElement(((DataElement) e.nextElement()).getName());
			}
			return ancestorsNames;
		} catch (DSEException ex) {
			throw new com.ibm.btt.cha.ejb.CHAPersistenceException(DSEException.critical, "", "Can not execute method fields() on context: " + parentId, ex);
		}
	}

	/**
	 * This method returns a KeyedCollection associated with this context.
	 * 
	 * @return KeyedCollection
	 * @see {@link "Context.getKeyedCollection()"}
	 */
	public KeyedCollection getKeyedCollection() throws com.ibm.btt.cha.ejb.CHAPersistenceException {
		try {
			Context aContext = this.getRealContext();
			if (aContext == null) {
				throw new CHAPersistenceException(DSEException.harmless, "", "Can not get the current context");
			}
			return aContext.getKeyedCollection();

		} catch (DSEException e) {
			throw new com.ibm.btt.cha.ejb.CHAPersistenceException(DSEException.critical, "", "", e);
		}
	}

	/**
	 * This method searches for the context named by the aContextName parameter in the hierarchy of the context, starting with
	 * the parent of this context. If the named context is found, the instance identifier of the context is returned. If this
	 * context has no parent, null is returned.
	 * 
	 * @param aContextName
	 *            The name used to search for the parent
	 */
	public String getAncestorByName(final String aContextName) throws com.ibm.btt.cha.ejb.CHAPersistenceException {
		if (log.doDebug()) {
			log.debug(StringUtils.contactString(">getAncestorByName :", aContextName));
		}
		String parentId = getParentID();
		try {
			// Returns null when no parent exists; the recursive call dereferences its result, so a
			// chain that ends without a match depends on the parent's getAncestorByName return
			// value.
			if (parentId == null) { // No parent context
				return null;
			}
			Context parentContext = ContextFactory.getContextByInstanceID(parentId);
			if (parentContext.getName().equals(aContextName)) { // Found the outer context with the name aContextName
				return parentContext.getInstanceID();
			} else {
				return parentContext.getAncestorByName(aContextName).getInstanceID();
			}
		} catch (DSEException ex) {
			throw new com.ibm.btt.cha.ejb.CHAPersistenceException(DSEException.critical, "", "Can not continue to search the Context " + aContextName
					+ "in CHA Server scope", ex);
		}

	}

	/**
	 * Return the instance id of this context or of the ancestor whose Type is the specified one.
	 */
	public String getContextByType(String aTypeName) throws com.ibm.btt.cha.ejb.CHAPersistenceException {
		if (log.doDebug()) {
			log.debug(StringUtils.contactString(">getContextByType :", aTypeName));
		}
		String type = getTypeName();
		// This context is checked before its ancestors, so the nearest match wins.
		if ((type != null) && (type.equals(aTypeName))) {
			return getInstanceID();
		}
		String parentId = getParentID();
		try {
			if (parentId == null) { // No parent context
				return null;
			}
			return ContextFactory.getContextByInstanceID(parentId).getContextByType(aTypeName).getInstanceID();
		} catch (DSEException ex) {
			throw new com.ibm.btt.cha.ejb.CHAPersistenceException(DSEException.critical, "", "Can not continue to search the Context that has Type "
					+ aTypeName + "in CHA Server scope", ex);
		}
	}

	public boolean isAddToDynamicKColl() throws com.ibm.btt.cha.ejb.CHAPersistenceException {
		try {
			Context aContext = this.getRealContext();

			if (aContext == null) {
				throw new CHAPersistenceException(DSEException.harmless, "", "Can not get the current context");
			}
			return aContext.isAddToDynamicKColl();
		} catch (DSEException e) {
			throw new com.ibm.btt.cha.ejb.CHAPersistenceException(DSEException.critical, "", "", e);
		}
	}

	/**
	 * This method is used to return a vector of strings containing the fully parsed lexical definition of this context in XML.
	 * 
	 */
	public Vector toStrings() {
		try {
			Vector aVector = new Vector();
			String tagName = getTagName();
			String aString = null;
			String shortClassName = null;
			String lcn = null;

			// Without a tag name, the simple class name is used for both the opening and the
			// closing tag.
			if (tagName == null) { // defaultCase
				lcn = getClass().getName();
				shortClassName = lcn.substring(lcn.lastIndexOf('.') + 1);
				aString = "<" + shortClassName + " ";
			} else {
				aString = "<" + tagName + " ";
			}

			// The name and type attributes are written only when non-empty.
			if (getName() != null && getName().length() > 0) {
				// Only show the name with a length > 0
				aString = aString + "id=" + JavaExtensions.doubleQuote(getName()) + " ";
			}

			if (getTypeName() != null && getTypeName().length() > 0) {
				aString = aString + "type=" + JavaExtensions.doubleQuote(getTypeName()) + " ";
			}

			String parentId = getParentID();

			if (parentId != null) {
				Context parentContext = ContextFactory.getContextByInstanceID(parentId);
				aString = aString + "parent=" + JavaExtensions.doubleQuote(parentContext.getName()) + " ";
			}
			if (isAddToDynamicKColl()) {
				aString = aString + "addToDynamicKColl" + "=" + JavaExtensions.doubleQuote("true") + " ";
			}
			aVector.addElement(aString + ">");

			// refKColl is written only when the collection exists and has a non-empty name.
			if (getKeyedCollection() != null && getKeyedCollection().getName().length() > 0) {
				aVector.addElement("<" + "refKColl" + " " + "refId" + "=" + JavaExtensions.doubleQuote(getKeyedCollection().getName()) + ">");
				aVector.addElement("</" + "refKColl" + ">");
			}

			if (tagName != null) {
				aVector.addElement("</" + tagName + " >");
			} else {
				aVector.addElement("</" + shortClassName + " >");
			}

			aVector.tabulate();
			return aVector;
		} catch (DSEException e) {
			if (log.doError()) {
				log.error("Failed to execute toStrings()", e);
			}
			return null;
		}
	}

	/**
	 * Returns the tag name of the context, which may be null.
	 * 
	 * @return java.lang.String
	 */
	public String getTagName() throws com.ibm.btt.cha.ejb.CHAPersistenceException {
		try {
			Context aContext = this.getRealContext();

			if (aContext == null) {
				throw new CHAPersistenceException(DSEException.harmless, "", "Can not get the current context");
			}
			return aContext.getTagName();
		} catch (DSEException e) {
			throw new com.ibm.btt.cha.ejb.CHAPersistenceException(DSEException.critical, "", "", e);
		}
	}

	/**
	 * This method removes this context node from its hierarchy. If a root context is being unchained, its isRoot attribute is
	 * set to false. The parent instance identifier is always set to null.
	 * 
	 * @see {@link "Context.forUnchain()"}
	 * 
	 */
	public void forUnchain() throws com.ibm.btt.cha.ejb.CHAPersistenceException {
		if (log.doDebug()) {
			log.entry();
		}

		boolean isRoot = this.getIsRoot();
		// Unchaining always clears both the root flag and the parent id; the stored context bytes
		// are left as they are.
		if (isRoot) {
			setIsRoot(false);
		}

		setParentID(null);
		if (log.doDebug()) {
			log.exit();
		}

	}

	/**
	 * setKCollDynamic This method is used to set the value of an attribute that indicates the value of the dynamic attribute of
	 * the keyedCollection present in that Context
	 */
	public void setKCollDynamic(boolean aValue) throws com.ibm.btt.cha.ejb.CHAPersistenceException {
		try {
			if (log.doDebug()) {
				log.debug(StringUtils.contactString("setKCollDynamic :" + aValue));
			}
			Context aContext = this.getRealContext();

			if (aContext == null) {
				throw new CHAPersistenceException(DSEException.harmless, "", "Can not get the current context");
			}

			aContext.setKCollDynamic(aValue);
			setRealContext(aContext);
		} catch (DSEException e) {
			throw new com.ibm.btt.cha.ejb.CHAPersistenceException(DSEException.critical, "",
					"Failed to set the value to the attribute dynamic for the keyedCollection in this context ", e);
		}
	}

	/**
	 * removeAt This method removes from the receiver keyedCollection the data element whose key is specified. The removed
	 * Data Element is returned.
	 * 
	 * @return DataElement the data element being removed.
	 */
	public DataElement removeAt(String aCompositeKey) throws com.ibm.btt.cha.ejb.CHAPersistenceException {
		if (log.doDebug()) {
			log.debug(StringUtils.contactString(">removeAt :", aCompositeKey));
		}
		try {
			Context aContext = this.getRealContext();
			if (aContext == null) {
				throw new CHAPersistenceException(DSEException.harmless, "", "Can not get the current context");
			}
			KeyedCollection akeyedCollection = aContext.getKeyedCollection();

			if (akeyedCollection == null) {
				throw new CHAPersistenceException(DSEException.harmless, "", "Context keyed collection not initialized. Can not remove " + aCompositeKey);
			}
			DataElement aDataElement = akeyedCollection.removeElementAt(aCompositeKey);
			aContext.setKeyedCollection(akeyedCollection);
			setRealContext(aContext);
			if (log.doDebug()) {
				log.debug(StringUtils.contactString("<removeAt :", aCompositeKey));
			}
			return aDataElement;

		} catch (DSEException e) {
			throw new com.ibm.btt.cha.ejb.CHAPersistenceException(DSEException.critical, "", "Failed to remove DataElement" + aCompositeKey, e);
		}
	}

	/**
	 * removeAtAnyLevel - This method removes the DataElement pointed to by the aCompositeKey from the first KeyedCollection
	 * that contains the named element, starting with the current Context and continuing with its ancestors.
	 * 
	 * @see {@link "SessionKeyedCollection.removeElementAt(String)"}
	 * @return DataElement The element removed or null
	 */
	public DataElement removeAtAnyLevel(String aCompositeKey) throws com.ibm.btt.cha.ejb.CHAPersistenceException {
		try {
			if (log.doDebug()) {
				log.entry();
			}
			Context aContext = this.getRealContext();
			if (aContext == null) {
				throw new CHAPersistenceException(DSEException.harmless, "", "Can not get the current context");
			}
			DataElement de = null;
			KeyedCollection akeyedCollection = aContext.getKeyedCollection();
			String parentId = getParentID();

			// When this context has no collection, the removal goes to the parent, and fails only
			// at a parentless context.
			if (akeyedCollection == null) {
				if (parentId == null) {
					throw new CHAPersistenceException(DSEException.harmless, "", "Context keyed collection not initialized. Can not remove " + aCompositeKey);
				}
				de = ContextFactory.getContextByInstanceID(parentId).removeAtAnyLevel(aCompositeKey);
				if (log.doDebug()) {
					log.exit();
				}
				return de;
			}
			try {

				de = akeyedCollection.removeElementAt(aCompositeKey);
			}

			catch (DSEObjectNotFoundException e) {
				if (parentId != null) {
					de = ContextFactory.getContextByInstanceID(parentId).removeAtAnyLevel(aCompositeKey);
				}
			}

			// The context is re-serialized even when the element was removed from an ancestor.
			aContext.setKeyedCollection(akeyedCollection);
			setRealContext(aContext);
			if (log.doDebug()) {
				log.exit();
			}
			return de;
		} catch (DSEException e) {
			throw new com.ibm.btt.cha.ejb.CHAPersistenceException(DSEException.critical, "", "Can not remove " + aCompositeKey, e);
		}
	}

	/**
	 * This method sets the data values associated with the target context's keys to values specified by the SortedTable
	 * entries, using setValueAt(String, Serializable) for each entry. Processing stops at the first entry that fails.
	 * 
	 * @param aSortedTable
	 *            The SortedTable used with key and value pairs .
	 * @see {@link "Context.setValueAt(SortedTable)"}
	 * @return count. returns zero if succeeded. a non zero number is the position (starting at 1) of the entry that failed
	 */
	public int setValueAt(com.ibm.btt.base.SortedTable aSortedTable) {
		int size = aSortedTable.size();
		for (int i = 0; i < size; i++) {
			try {
				// Entries are applied in table order; entries before a failure stay set, so a
				// result of 3 means entries 1 and 2 were applied.
				setValueAt(aSortedTable.stGetKey(i), aSortedTable.stGetValue(i));
			} catch (DSEException e) {
				return i + 1;
			}

		}
		return 0;
	}

	/**
	 * isReadOnly. This method returns a boolean that indicates if the Context is modifiable.
	 */
	public boolean isReadOnly() throws com.ibm.btt.cha.ejb.CHAPersistenceException {

		try {
			Context aContext = this.getRealContext();

			if (aContext == null) {
				throw new CHAPersistenceException(DSEException.harmless, "", "Can not get the current context");
			}
			return aContext.isReadOnly();
		} catch (DSEException e) {
			throw new com.ibm.btt.cha.ejb.CHAPersistenceException(DSEException.critical, "", "", e);
		}
	}

	/**
	 * getLevel. This method returns the level of the context in the hierarchy.
	 * 
	 */
	public String getLevel() throws com.ibm.btt.cha.ejb.CHAPersistenceException {
		try {
			Context aContext = this.getRealContext();

			if (aContext == null) {
				throw new CHAPersistenceException(DSEException.harmless, "", "Can not get the current context");
			}

			return aContext.getLevel();
		} catch (DSEException e) {
			throw new com.ibm.btt.cha.ejb.CHAPersistenceException(DSEException.critical, "", "", e);
		}
	}

	/**
	 * This method identifies the type of this instance.
	 * 
	 * @return String The value of the type
	 */
	public abstract java.lang.String getTypeName();

	/**
	 * This method sets the type of this instance.
	 * 
	 * @param typeName
	 *            This method allows the user to set the type of the context
	 */
	public abstract void setTypeName(java.lang.String typeName);

	/**
	 * A boolean indicating if this context is a root context
	 * 
	 * @return boolean true if this context is the root node in a hierarchy of contexts. false if it not the root node, or if
	 *         it is not part of a hierarchy
	 */
	public abstract boolean getIsRoot();

	/**
	 * This method sets the boolean for isRoot
	 * 
	 * @param isRoot
	 *            set it to true if the current context is to be set as the root context.
	 */
	public abstract void setIsRoot(boolean isRoot);

}
