package com.ibm.btt.base;

import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.bean.BeanCollection;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;

/**
 * Context that lives only in this process. Each instance gets a generated instance ID and is
 * registered in a static table keyed by that ID, so it can later be found with
 * getContextByInstanceID.
 */
public class LocalContextImpl extends com.ibm.btt.base.ContextImpl
{
    private static final String COPYRIGHT = "Licensed Materials - Property of Acme "
        + "Restricted Materials of Acme 5724-H82 "
        + "(C) Copyright Acme Ltd. 2007, 2008 All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure "
        + "restricted by GSA ADP Schedule Contract with Acme Ltd "; //$NON-NLS-1$

    /**
     * Identifies this class as serializable.
     */
    private static final long serialVersionUID = 1L;

    // instanceID related 
    private static String idPrefix = null;
    /**
     * Clock value (milliseconds cut to int) taken when the last ID was made. It is compared with
     * the current clock to detect a clock that moved backwards. Guarded by idSem.
     */
    private static int lastGenerateIDTime = 0;
    /**
     * Lock for idPrefix and lastGenerateIDTime, so two threads never read and bump the prefix at
     * the same time.
     */
    private static Object idSem = new Object();
    private Hashtable services;
    /**
     * Maps instanceID to a WeakReference of the context. The reference is weak so the table does
     * not keep a context alive, and a lookup can return null once the context is collected. The
     * map is synchronized because contexts are created and pruned from many threads.
     */
    private static java.util.Map contextTable = java.util.Collections
        .synchronizedMap(new java.util.WeakHashMap(20000)); //instanceID and WeakReference of Context

    private static BTTLog log = BTTLogFactory.getLog(LocalContextImpl.class.getName());

    private String classID = null;

    /**
     * Once true it stays true for the whole class. initializeContextFrom sets it from the
     * "autoChainToParentContext" setting, and initializePredefinedLocalContext then walks the
     * ancestors and chains them.
     */
    private static boolean autoChain = false;

    public LocalContextImpl()
    {
        super();
        // Mode 2 marks a local context. initializePredefinedLocalContext only calls addChild on a
        // parent whose mode is 1 or 2.
        mode = 2;
    }

    public LocalContextImpl(String contextName, boolean isDistributed)
        throws DSEInvalidRequestException
    {
        // check contextName
        checkString(contextName, "Context name "); //$NON-NLS-1$

        setName(contextName);

        // The definition is read through the externalizer by name. This constructor therefore
        // needs a started externalizer, and it never generates its own ID.
        initializePredefinedLocalContext(contextName, null, null, null);
        // Registered only after initialization, so a definition that fails to load leaves no entry
        // in the table.
        setContextIntoTable(instanceID, this);
    }

    public LocalContextImpl(String aName, String aType, KeyedCollection aKeyedCollection)
        throws DSEInvalidRequestException
    {
        // Runs the no-arg constructor so mode is 2 before the name and type are set.
        this();
        // check aName
        checkString(aName, "Context name "); //$NON-NLS-1$

        setName(aName);
        setType(aType);
        setKeyedCollection(aKeyedCollection);

        // The ID is made after name and type are set. generateInstanceID reads isReadOnly and
        // getLevel from the context.
        instanceID = generateInstanceID(this);
        setContextIntoTable(instanceID, this);
    }

    public LocalContextImpl(
        String aName,
        String aType,
        Context aParent,
        KeyedCollection aKeyedCollection)
        throws DSEInvalidRequestException
    {
        // The three-argument constructor already chains to aParent and registers an ID. This
        // constructor then generates a second ID and registers it as well, so both IDs map to this
        // context.
        this(aName, aType, aParent);
        setKeyedCollection(aKeyedCollection);

        instanceID = generateInstanceID(this);
        setContextIntoTable(instanceID, this);
    }

    public LocalContextImpl(String aName, String aType, Context aParent)
        throws DSEInvalidRequestException
    {
        this();
        // check aName
        checkString(aName, "Context name "); //$NON-NLS-1$
        setName(aName);
        setType(aType);

        // Chaining comes before ID generation. If chainTo throws (root context, already chained,
        // wrong class), no ID is registered.
        chainTo(aParent);
        instanceID = generateInstanceID(this);
        setContextIntoTable(instanceID, this);
    }

    public LocalContextImpl(
        String contextName,
        String typeName,
        Context parentContext,
        KeyedCollection aKeyedCollection,
        boolean isDistributed)
        throws DSEInvalidRequestException
    {
        // All of name, type, parent, keyed collection and instance ID come from the stored
        // definition. Non-null arguments override the type and keyed collection, and parentContext
        // adds a parent link.
        initializePredefinedLocalContext(contextName, typeName, parentContext, aKeyedCollection);
        setContextIntoTable(instanceID, this);
    }
    public LocalContextImpl(
        String contextName,
        String typeName,
        Context parentContext,
        boolean isDistributed)
        throws DSEInvalidRequestException
    {
        initializePredefinedLocalContext(contextName, typeName, parentContext, null);
        setContextIntoTable(instanceID, this);
    }

    /**
     * Builds this context from the externalized definition named contextName. The copy read from
     * storage is used only as a source of values; this object takes over its ID. Any failure,
     * including the root and already-chained checks, comes out as a critical
     * DSEInvalidRequestException that wraps the cause.
     */
    private void initializePredefinedLocalContext(
        String contextName,
        String typeName,
        Context parentContext,
        KeyedCollection aKeyedCollection)
        throws DSEInvalidRequestException
    {

        if (log.doDebug())
        {
            log.entry();
        }

        // check contextName
        checkString(contextName, "Context name "); //$NON-NLS-1$
        Context aContext = null;

        mode = 2;
        try
        {
            aContext = this.readExternalCtx(contextName);
            // The ID is generated for the copy that was read, because generateInstanceID looks at
            // its read-only flag and level. It is copied into this.instanceID at the end.
            aContext.setInstanceID(generateInstanceID(aContext));
            //set type , if specified as input , set it, else use the predefined one
            if (typeName != null)
            {
                type = typeName;
            }
            else
            {
                type = aContext.getType();
            }
            
            // The first context built becomes the root even when its type is not "root". A second
            // context of type "root" is rejected while a root exists.
            if((getRoot() == null) || (type.equals("root")))   //$NON-NLS-1$
            {	//This is the root context, establish it as the root in the ContextImpl.
            	if(getRoot() == null)
            	{
                	setRoot(this);
                	level = "root"; //$NON-NLS-1$
            	}
            	else
            	{
            		throw new DSEInvalidRequestException(DSEException.harmless, "", //$NON-NLS-1$
						" Error when creating context :" //$NON-NLS-1$
						+ aContext.getName()
						+ " as root "
						+ " for root context already exists :" //$NON-NLS-1$
						+ getRoot().getName());
            	}              
            }
            
            addToDynamicKColl = aContext.isAddToDynamicKColl();

            //set keyedCollection, if specified as input, set it, else use the predefined one
            if (aKeyedCollection != null)
            {
                keyedCollection = aKeyedCollection;
            }
            else
            {
                keyedCollection = aContext.getKeyedCollection();
            }
            //set name, parentCtx, Services and chain parentCtx
            name = aContext.getName();
            parentName = aContext.getParentName();
            parent = aContext.getParent();
            services = aContext.getServices();
            LocalContextImpl child = this;
            // The cast assumes every parent in the chain is a LocalContextImpl; any other Context
            // class throws ClassCastException here.
            LocalContextImpl tempParent = (LocalContextImpl) this.parent;
            
            // With autoChain, each step detaches the child and calls addChild on its parent again,
            // going up to the top. Every ancestor read from storage then lists its child. The loop
            // stops at the first null parent.
            while (autoChain && tempParent != null)
            {
                child.setParent(null);
                try
                {
                    this.chainTo(tempParent, child);
                }
                catch (DSEInvalidRequestException e)
                {
                    // Becomes an IOException here and is then wrapped again by the outer catch as
                    // DSEInvalidRequestException.
                    throw new IOException(e.toString());
                }
                child = tempParent;
                tempParent = (LocalContextImpl) tempParent.getParent();
            }
            

            // Same class lock as chainTo and removeChild, so parent/child links are not changed
            // from two threads at once.
            synchronized (LocalContextImpl.class)
            {
                if (parentContext != null)
                {
                    // A stored definition that already names a parent cannot also be given an
                    // explicit parentContext.
                    if (this.getParent() != null) //$NON-NLS-1$
                    {
                        throw new DSEInvalidRequestException(
                            DSEException.harmless,
                            "", //$NON-NLS-1$
                            "Context "
                                + this.getName()
                                + " already in the "
                                + " hierarchy of context :"
                                + this.getParent().getName()
                                + "  and so can not be chained to :" //$NON-NLS-1$
                                + aContext.getName());
                    }
                    parent = parentContext;
                    int parentMode = parent.getMode();
                    // Only local-style parents (mode 1 or 2) keep a child list. For other modes
                    // only the upward link is set.
                    if ((parentMode == 2)
                        || (parentMode == 1))
                    {
                        parent.addChild(this);
                    }
                }
            }

            // Done last, so this.instanceID is never set on a context that failed the checks
            // above.
            this.instanceID = aContext.getInstanceID();

            if (log.doDebug())
            {
                log.exit();
            }

        }
        catch (Exception e)
        {
            //wrap in DSEException
            throw new DSEInvalidRequestException(DSEException.critical, "", "", e); //$NON-NLS-1$ //$NON-NLS-2$
        }

    }

    /**
     * Static access to the shared externalizer. It is null until the context externalizer has been
     * started.
     */
    private static Context readExternalCtx(String aName) throws IOException
    {
        if (externalizer == null)
        {
            throw new IOException(
                "The context externalizer is null, CHA might not be correctly started");
        }
        return (Context)externalizer.readObject(aName);
    }

    /**
     * Builds an ID of the form <r|n><r|n><prefix>@<UID>. The first letter is "r" when the context
     * is read-only, the second is "r" when its level is "root". For example, a writable non-root
     * context with prefix "0" gets "nn0@" followed by the UID text. The UID makes IDs unique on
     * this host; the prefix guards against a clock that goes back.
     */
    private String generateInstanceID(Context aContext) throws DSEInvalidRequestException
    {
        int beforeGenerateIDTime = 0;
        int afterGenerateIDTime = 0;
        int referenceGenerateIDTime = 0;
        //the max value of beforeGenerateIDTime and afterGenerateIDTime 
        int maxTime = 0;
        if (log.doDebug())
        {
            log.entry();
        }
        synchronized (idSem)
        {

            // The first call starts the reference time at "now", so the first ID does not look
            // like a clock step back.
            if (lastGenerateIDTime == 0)
            {
                lastGenerateIDTime = (int) System.currentTimeMillis();
            }

            // The clock is read before and after creating the UID, because the UID depends on the
            // clock. Both values are cut to int, so they wrap about every 24.8 days. The smaller
            // one is compared with the last time and the larger one becomes the new last time.
            beforeGenerateIDTime = (int) System.currentTimeMillis();
            java.rmi.server.UID uid = new java.rmi.server.UID();
            afterGenerateIDTime = (int) System.currentTimeMillis();

            if (beforeGenerateIDTime <= afterGenerateIDTime)
            {
                referenceGenerateIDTime = beforeGenerateIDTime;
                maxTime = afterGenerateIDTime;
            }
            else
            {
                referenceGenerateIDTime = afterGenerateIDTime;
                maxTime = beforeGenerateIDTime;
            }
            //if the clock went back since the last ID, create a new prefix 
            if ((referenceGenerateIDTime < lastGenerateIDTime) || (idPrefix == null))
            {
                if (idPrefix == null)
                {
                    idPrefix = "0"; //$NON-NLS-1$
                }
                else
                {
                    // The prefix is always a decimal string made here, so parseInt only ever sees
                    // its own output.
                    idPrefix = Integer.toString(Integer.parseInt(idPrefix) + 1);
                }
            }
            lastGenerateIDTime = maxTime;

            //now, make the final instanceID
            String readOnlyPrefix = "n"; //$NON-NLS-1$
            if (aContext.isReadOnly())
            {
                readOnlyPrefix = "r"; //$NON-NLS-1$
            }
            String level = "n"; //$NON-NLS-1$
            // getLevel() must not return null here; any context passed in needs its level set, or
            // equals throws.
            if (aContext.getLevel().equals("root")) //$NON-NLS-1$
            {
                level = "r"; //$NON-NLS-1$
            }
            if (log.doDebug())
            {
                log.exit();
            }

            return readOnlyPrefix + level + idPrefix + "@" + uid.toString();
        }//synchronized();
    }

    /**
     * Returns null both for an unknown ID and for a context that has already been collected.
     */
    private static Context getContextFromTable(String instanceID)
    {
        WeakReference obj = (WeakReference) contextTable.get(instanceID);
        if (obj == null)
        {
            return null;
        }
        return (Context) obj.get();
    }

    /**
     * Storing a second context under the same ID replaces the first mapping. A null context is
     * rejected instead of stored.
     */
    private static void setContextIntoTable(String instanceID, Context aContext)
        throws DSEInvalidRequestException
    {
        if (log.doDebug())
        {
            log.debug(" setContextIntoTable,  instanceID=" + instanceID); //$NON-NLS-1$
        }

        if (aContext != null)
        {
            contextTable.put(instanceID, new WeakReference(aContext));
        }
        else
        {
            throw new DSEInvalidRequestException(
                "the context to be set into contextTable can not be null"); //$NON-NLS-1$
        }
    }

    private static void removeContextFromTable(String instanceID)
    {
        if (log.doDebug())
        {
            log.debug("removeContextFromTable : " + instanceID); //$NON-NLS-1$
        }
        contextTable.remove(instanceID);
    }

    /**
     * Adds the child only once. Identity is decided by the child's equals, so adding the same
     * child twice keeps one entry.
     */
    public void addChild(Context aNewChild) throws DSEInvalidRequestException
    {
        // check aNewChild
        checkObject(aNewChild, "Child context "); //$NON-NLS-1$

        // check getChildren() contains aNewChild
        if (!getChildren().contains(aNewChild))
        {
            getChildren().addElement(aNewChild);
        }
    }

    public void addElement(DataElement aDataElement) throws DSEInvalidRequestException
    {
        // check aDataElement
        checkObject(aDataElement, "DataElement "); //$NON-NLS-1$

        // getKeyedCollection() creates an empty collection when none is set, so this branch is not
        // reached through it.
        if (getKeyedCollection() == null)
        {
            throw new DSEInvalidRequestException(
                DSEException.harmless,
                "", //$NON-NLS-1$
                "InvalidRequest: Data element " //$NON-NLS-1$
                + aDataElement.getName()
                + " can not be added to the context " //$NON-NLS-1$
                + this.getName()
                + " because the context keyed collection is not initialized)"); //$NON-NLS-1$
        }
        getKeyedCollection().addElement(aDataElement);
    }

    /**
     * Makes aContext the parent of this context and adds this one to its children. At run time it
     * rejects null, the root and a context that already has a parent; at design time it only sets
     * the link. aContext must be a LocalContextImpl or the cast throws ClassCastException.
     */
    public void chainTo(Context aContext) throws DSEInvalidRequestException
    {
        if (log.doDebug())
        {
            String parentCtxID = ""; //$NON-NLS-1$
            if (aContext != null)
            {
                parentCtxID = aContext.getInstanceID();
            }
            log.debug(" chainTo,  this=" + this.getInstanceID() + ", parant context=" + parentCtxID); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // check aContext
        checkObject(aContext, "Parent context "); //$NON-NLS-1$

        // can not chainTo , if aContext is not localContextImpl
        LocalContextImpl aLocalContext = (LocalContextImpl)aContext;

        // At design time the tools rebuild the tree from definitions in any order, so only the
        // upward link is set. The parent's child list and the run-time checks are left out.
        if (!Externalizer.isRunTime())
        {
            //Design time: only reestablish the parent link, without the
            //checks that take place at running time.
            this.setParent(aLocalContext);
            return;
        }
        
        // checkObject above normally rejects null already; this branch guards the same case with a
        // more specific message.
        if (aLocalContext == null)
        {
            throw new DSEInvalidRequestException(
                DSEException.harmless,
                "", //$NON-NLS-1$
                "Context "
                    + this.getName()
                    + " can not be chained." //$NON-NLS-1$
                    + " The target context is null. "); //$NON-NLS-1$
        }

        // the root context can not be chained to another context
        if (this.isRoot())
        {
            throw new DSEInvalidRequestException(
                DSEException.harmless,
                "", //$NON-NLS-1$
                "Context " //$NON-NLS-1$
                    + this.getName()
                    + " is the root context." //$NON-NLS-1$
                    + " Can not be chained to "
                    + " context called:" //$NON-NLS-1$
                    + aLocalContext.getName());
        }

        if (this.getParent() != null) //$NON-NLS-1$
        {
            throw new DSEInvalidRequestException(
                DSEException.harmless,
                "", //$NON-NLS-1$
                "Context "
                    + this.getName()
                    + " already in the "
                    + " hierarchy of context :"
                    + this.getParent().getName()
                    + "  and so can not be chained to :" //$NON-NLS-1$
                    + aLocalContext.getName());
        }

        // add this context to aLocalContext's children and set it as parent
        synchronized (LocalContextImpl.class)
        {
            // The child is added to the parent before the back link is set, and both steps are
            // under the class lock. Other threads therefore see both links or neither.
            aLocalContext.addChild(this);
            this.setParent(aLocalContext);

        }

        
    }
    
    //Same as chainTo(Context aContext), but chains the given childContext instead of this context.
    //Used with autoChain to chain each context of a parent hierarchy to its own parent.
    private void chainTo(Context aContext, LocalContextImpl childContext) throws DSEInvalidRequestException
    {
        if (log.doDebug())
        {
            String parentCtxID = ""; //$NON-NLS-1$
            if (aContext != null)
            {
                parentCtxID = aContext.getInstanceID();
            }
            log.debug(" chainTo,  this=" + this.getInstanceID() + ", parant context=" + parentCtxID); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // check aContext
        checkObject(aContext, "Parent context "); //$NON-NLS-1$
        LocalContextImpl aLocalContext = (LocalContextImpl)aContext;
        if (!Externalizer.isRunTime())
        {
            childContext.setParent(aLocalContext);
            return;
        }
        if (aLocalContext == null)
        {
            throw new DSEInvalidRequestException(
                DSEException.harmless,
                "", //$NON-NLS-1$
                "Context " + this.getName() + " can not be chained." //$NON-NLS-1$
                	+ " The target context is null. "); //$NON-NLS-1$
        }
        if (childContext.isRoot())
        {
            throw new DSEInvalidRequestException(
                DSEException.harmless,
                "", //$NON-NLS-1$
                "Context " //$NON-NLS-1$
            	+ this.getName()
            	+ " is the root context." //$NON-NLS-1$
            	+ " Can not be chained to "
            	+ " context called:" //$NON-NLS-1$
            	+ aLocalContext.getName());
        }
        if (childContext.getParent() != null) //$NON-NLS-1$
        {
            throw new DSEInvalidRequestException(
                DSEException.harmless,
                "", //$NON-NLS-1$
                "Context "
            	+ this.getName()
            	+ " already in the "
            	+ " hierarchy of context :"
            	+ this.getParent().getName()
            	+ "  and so can not be chained to :" //$NON-NLS-1$
            	+ aLocalContext.getName());
        }
        synchronized (LocalContextImpl.class)
        {
            aLocalContext.addChild(childContext);
            childContext.setParent(aLocalContext);

        }
    }

    /**
     * Reloads the keyed collection from its definition and replaces the current one. A failure to
     * find the definition is only logged; the error is not thrown.
     */
    public void clearKeyedCollection() throws DSEInvalidRequestException
    {
        try
        {
            this.clearKeyedCollection(false, false);
        }
        catch (IOException e)
        {
            if (log.doError())
            {
                log.error("Error when clearing context " + this.name, e); //NON-NLS-1$
            }
        }
    }

    /**
     * Reloads the keyed collection from its definition. keepKCollStatus keeps description,
     * parameters, error info, state, descriptor and dynamic flag. clearOnlyValues keeps the
     * current collection and only resets the values of fields that exist in both.
     */
    public void clearKeyedCollection(boolean keepKCollStatus, boolean clearOnlyValues)
        throws IOException, DSEInvalidRequestException
    {

        KeyedCollection kc = null;
        Hashtable currHash = null;
        Hashtable newHash = null;
        Object key = null;
        DataElement element = null;
        Enumeration currKeys = null;
        boolean typedElement = false;

        if (log.doDebug())
        {
            log.entry();
        }

        // A collection with a descriptor is typed, so it is read through the type externalizer
        // instead of the data externalizer.
        if (getKeyedCollection().getDescriptor() != null)
        {
            typedElement = true;
        }

        //	kill the current values.. and re-read the entire keyed collection
        //  Keeping the keyed collection status information if asked...
        try
        {
            if (!typedElement)
            {
                kc = (KeyedCollection) DataElement.readObject(getKeyedCollection().getName());
            }
            else
            {
                kc = (KeyedCollection) DSEType.getExternalizer().readObject(
                    getKeyedCollection().getName());
            }
        }
        catch (IOException e)
        {
            //if the kColl has not been found, it is only an error unless
            //the status is kept and only the values are cleared
            if (!keepKCollStatus || !clearOnlyValues)
            {
                throw (IOException) (new IOException(
                    "Error clearing context: kColl named " //$NON-NLS-1$
                        + getKeyedCollection().getName()
                        + " has not been found in the data xml file:\n" + e.toString())) //$NON-NLS-1$
                    .initCause(e);
            }
        }
        catch (DSETypeException e)
        {
            //		maybe it is a static keyed Coll -> try to read it as an untyped element
            try
            {
                // Fallback for a typed lookup that failed: the name may belong to a plain, untyped
                // collection.
                kc = (KeyedCollection) DataElement.readObject(getKeyedCollection().getName());
            }
            catch (IOException e2)
            {
                if (!keepKCollStatus || !clearOnlyValues)
                {
                    throw (IOException) (new IOException(
                        "Error clearing context: kColl named " //$NON-NLS-1$
                            + getKeyedCollection().getName()
                            + " has not been found neither in the data xml file nor " //$NON-NLS-1$
                            + "in the types xml file:\n" + e.toString())) //$NON-NLS-1$
                        .initCause(e);
                }
            }
        }

        if (kc == null)
        {
            if (log.doInfo())
            {
                log.info(
                    "kColl named " //$NON-NLS-1$
                        + getKeyedCollection().getName()
                        + " has not been found neither in the data xml file nor in the types xml file");
            }
        }
        else
        {
            if (!clearOnlyValues)
            {
                //			re-set the status information... if necessary
                if (keepKCollStatus)
                {
                    kc.setDescription(getKeyedCollection().getDescription());
                    kc.setParameters(getKeyedCollection().getParameters());
                    kc.setErrorInfo(getKeyedCollection().getErrorInfo());
                    kc.setState(getKeyedCollection().getState());
                    kc.setDescriptor(getKeyedCollection().getDescriptor());
                    kc.setDynamic(getKeyedCollection().getDynamic());
                }
                //		set the cleared keyed collection
                this.setKeyedCollection(kc);
            }
            else
            {
                //		get the calculated elements
                newHash = kc.calculeNestedQualifiedElements();
                currHash = getKeyedCollection().calculeNestedQualifiedElements();

                //	clear only the values of the fields
                //  currHash has the keys of the nested fields of the ctxImpl keyed coll
                //  newHash has the keys of the nested fields of the re-read kColl
                currKeys = currHash.keys();
                while (currKeys.hasMoreElements())
                {
                    key = currKeys.nextElement();
                    element = (DataElement) newHash.get(key);
                    // Only plain fields get new values. Nested collections and keys that exist in
                    // only one version are left alone.
                    if (element != null && element instanceof DataField)
                    {
                        //		reset the field to the re-read value
                        Object newValue = ((DataField) element).getValue();
                        DataField field = (DataField) currHash.get(key);
                        if (field != null)
                        {
                            try
                            {
                                field.setValue(newValue);
                            }
                            catch (DSEInvalidArgumentException e)
                            {
                                throw new DSEInvalidRequestException(
                                    "",
                                    "",
                                    "Failed to set value of " + field.getName(),
                                    e);
                            }
                        }
                    }
                }
                // This branch copies the status from the re-read collection onto the kept one,
                // which is the opposite direction to the branch above.
                if (!keepKCollStatus)
                {
                    this.getKeyedCollection().setDescription(kc.getDescription());
                    this.getKeyedCollection().setParameters(kc.getParameters());
                    this.getKeyedCollection().setErrorInfo(kc.getErrorInfo());
                    this.getKeyedCollection().setState(kc.getState());
                    this.getKeyedCollection().setDescriptor(kc.getDescriptor());
                    this.getKeyedCollection().setDynamic(kc.getDynamic());

                }

            }
        }

        if (log.doDebug())
        {
            log.exit();
        }
    }

    /**
     * Only direct children are checked, not grandchildren. The lock is this instance, not the
     * class lock used when chaining.
     */
    public synchronized boolean containsChild(String aContextName) throws DSEInvalidRequestException
    {
        // check aContextName
        checkString(aContextName, "Context name "); //$NON-NLS-1$

        Enumeration e = getChildren().elements();
        while (e.hasMoreElements())
        {
            // if same, return true
            String name = ((Context) e.nextElement()).getName();
            if (name != null && name.equals(aContextName))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Field names are listed root first, then each level down to this context. Duplicate names on
     * different levels are all kept.
     */
    public Vector fields() throws DSEInvalidRequestException
    {
        Vector ancestorsNames;
        if (getParent() == null)
        {
            ancestorsNames = new Vector();
        }
        else
        {
            ancestorsNames = getParent().fields();
        }
        Enumeration e = this.getKeyedCollection().nestedFields().elements();
        while (e.hasMoreElements())
        {
            // add fields names to ancestorsNames
            ancestorsNames.addElement(((DataElement) e.nextElement()).getName());
        }
        return ancestorsNames;
    }

    public Context getAncestorByName(String aContextName) throws DSEInvalidRequestException
    {
        // check aContextName
        checkString(aContextName, "Context name "); //$NON-NLS-1$

        Context parent = getParent();
        if (parent != null)
        {
            String name = parent.getName();
            if (name != null && name.equals(aContextName))
            {
                return parent;
            }
            return parent.getAncestorByName(aContextName);
        }
        return null;
    }

    /**
     * Returns a nested structure, not a flat list. Element 0 is the direct child Vector itself. It
     * is followed by one nested result per child, from the last child to the first.
     */
    public Vector getChildrenAtAnyLevel() throws DSEInvalidRequestException
    {
        Vector childrenAtAnyLevel = new Vector(1, 1);
        try
        {
            Vector children = getChildren();
            childrenAtAnyLevel.add(children);
            if (children != null)
            {
                int limit = children.size();

                // returns from the last to the first branch.
                for (int i = limit - 1; i >= 0; i--)
                {
                    Context aContext = (Context) children.elementAt(i);
                    if (aContext != null)
                    {
                        childrenAtAnyLevel.add(aContext.getChildrenAtAnyLevel());
                    }
                }
            }
            return childrenAtAnyLevel;

        }
        catch (DSEException e)
        {
            throw new DSEInvalidRequestException(DSEException.critical, "", "", e);
        }
    }

    /**
     * Created on first use with a growth step of 0, which Vector treats as doubling, so the result
     * is never null.
     */
    public Vector getChildren() throws DSEInvalidRequestException
    {
        if (children == null)
        {
           children = new Vector(10, 0);
        }
        return children;
    }

    public Context getContextByType(String aTypeName) throws DSEInvalidRequestException
    {
        // check aTypeName
        checkString(aTypeName, "The type name "); //$NON-NLS-1$

        if (this.getType().equals(aTypeName))
        {
            return this;
        }
        Context parent = getParent();
        if (parent != null)
        {
            return parent.getContextByType(aTypeName);
        }
        return null;
    }

    /**
     * One step of a depth-first pre-order walk: the first child if there is one, otherwise the
     * next sibling of this context or of the nearest ancestor that has one. Returns null after the
     * last context.
     */
    private Context getNextContext() throws DSEInvalidRequestException
    {
        if (getChildren().size() != 0) //$NON-NLS-1$
        {
            return (Context) getChildren().elementAt(0);
        }
        if (this.getParent() == null) //$NON-NLS-1$
        {
            return null;
        }

        // recursive call of getNextContext(aContext)
        return ((LocalContextImpl) this.getParent()).getNextContext(this);
    }

    private Context getNextContext(LocalContextImpl aContext) throws DSEInvalidRequestException
    {
        // index is for indicates cureent context 's position in vector
        int index = 0;

        index = getChildren().indexOf(aContext);
        // The caller is expected to be in its parent's child list. A context with a parent link
        // but no entry in the list, as set at design time, throws here.
        if (index == -1)
        {
            throw new DSEInvalidRequestException(
                DSEException.harmless,
                aContext.getName(),
                "Context " + aContext.getName() + " not be found"); //$NON-NLS-1$
        }

        if (index == getChildren().size() - 1)
        {
            if (this.getParent() == null)
            {
                return null;
            }
            // return next context by getNextContext(this) in parant
            return ((LocalContextImpl) this.getParent()).getNextContext(this);
        }
        else
        {
            index++;
            return (Context) getChildren().elementAt(index);
        }
    }

    /**
     * Searches the whole tree from the root in depth-first pre-order and returns the first context
     * with that name. Runs in time linear in the number of chained contexts. Unchained contexts
     * are never found.
     */
    public static Context getContextNamed(String aContextName) throws DSEInvalidRequestException
    {
        // check aContextName
        checkString(aContextName, "The context name "); //$NON-NLS-1$

        if (getRoot() == null)
        {
            return null;
        }

        // walk the hierarchy depth-first beginning with the root
        Context aContext = null;
        for (aContext = getRoot();
            (aContext != null) && (!aContextName.equals(aContext.getName()));
            aContext = ((LocalContextImpl) aContext).getNextContext());

        //if there is a contextID with aContextName, will return the first occurrence
        if ((aContext != null) && aContextName.equals(aContext.getName()))
        {
            return aContext;
        }
        return null;
    }

    public static Context getContextByInstanceID(String anInstanceID)
        throws DSEInvalidRequestException
    {
        // check anInstanceID
        checkString(anInstanceID, "The instance ID "); //$NON-NLS-1$

        return getContextFromTable(anInstanceID);
    }

    /**
     * Returns a snapshot copy of the registered IDs. Iterating a synchronized map's key set
     * without locking it can fail if another thread changes the map at the same time.
     */
    public static Vector getContextTable() throws DSEInvalidRequestException
    {
        Vector v = new Vector(1, 1);
        synchronized (contextTable)
        {
            Set aSet = contextTable.keySet();
            Iterator iter = aSet.iterator();

            while (iter.hasNext())
            {
                String instanceID = (String) iter.next();
                v.add(instanceID);
            }
        }

        return v;

    }

    public Context getNextContextHorizontal() throws DSEInvalidRequestException
    {
        // remote functionality not implemented in LocalContextImpl class
        throw new DSEInvalidRequestException(
            DSEException.critical,
            "", //$NON-NLS-1$
            "A local context can not call getNextContextHorizontal()."); //$NON-NLS-1$
    }

    public Context getNextContextVertical(Context parentContext)
        throws DSEInvalidRequestException
    {
        // remote functionality not implemented in LocalContextImpl class
        throw new DSEInvalidRequestException(
            DSEException.critical,
            "", //$NON-NLS-1$
            "A local context can not call getNextContextVertical(Context parentContext)."); //$NON-NLS-1$
    }

    /**
     * Same search as tryGetElementAt (this context, then its ancestors), but a missing key throws
     * instead of returning null. The message mentions BeanCollection because a non-primitive bean
     * attribute is not found as a data element.
     */
    public DataElement getElementAt(String aCompositeKey) throws DSEObjectNotFoundException
    {
        try
        {
            // check aCompositeKey
            checkString(aCompositeKey, "The composite key "); //$NON-NLS-1$        
        }
        catch (DSEInvalidRequestException e)
        {
            throw new DSEObjectNotFoundException(DSEException.critical, "", e.getMessage(), e);
        }

        // get element
        DataElement aDataElement = tryGetElementAt(aCompositeKey);

        // throw exception if aDataElement is null
        if (aDataElement == null)
        {
            throw new DSEObjectNotFoundException(
                DSEException.harmless,
                "", //$NON-NLS-1$
                "Keyed collection "
                    + aCompositeKey
                    + " not found neither in the context " //$NON-NLS-1$
                    + this.getName()
                    + " nor in its hierarchy. if dataElement is BeanCollection ," //$NON-NLS-1$
                    + "please check whether the attribute " //$NON-NLS-1$
                    + aCompositeKey
                    + " is primitive type."); //$NON-NLS-1$
        }
        return aDataElement;
    }

    /**
     * Looks first in this context's collection, then walks up the parents. The first match wins,
     * so a name in a child hides the same name in an ancestor.
     */
    private DataElement getElementAtNoCache(String aCompositeKey)
        throws DSEObjectNotFoundException, DSEInvalidRequestException
    {
        // check aCompositeKey
        checkString(aCompositeKey, "The composite key "); //$NON-NLS-1$

        DataElement anElement = getKeyedCollection().tryGetElementAt(aCompositeKey);
        if (anElement != null)
        {
            return anElement;
        }
        // Not Found
        // ask parent context for an element with that name
        LocalContextImpl parentContext = (LocalContextImpl) this.getParent();
        if (parentContext != null)
        {
            return parentContext.getElementAtNoCache(aCompositeKey);
        }

        return null;
    }

    /**
     * Return the <code>KeyedCollection</code> for this context.
     * @return KeyedCollection  
     * 			The <code>KeyedCollection</code> 
     */
    public KeyedCollection getKeyedCollection()
    {
        // Never returns null. A missing collection is replaced by an empty KeyedCollection, and
        // the null checks in addElement and removeAt are therefore never true when reached through
        // this method.
        if (keyedCollection == null)
        {
            keyedCollection = new KeyedCollection();
        }
        return keyedCollection;
    }

    /**
     * Return this context's name.
     * @return java.lang.String
     */
    public String getName()
    {
        return name;
    }

    /**
     * Return this context's parent.
     * @return the parent context
     */
    public Context getParent()
    {
        return parent;
    }

    public static Context getRoot()
    {
        return rootContext;
    }

    /**
     * Return this context's <i>Type</i>.
     * @return The context Type
     */
    public String getType()
    {
        return type;
    }

    /**
     * Return the value for the data element specified by aCompositeKey.
     * @param aCompositeKey	The key name to retrieve the value.<br>
     * 				The aCompositeKey is a concatenation of keys
     * 				using '.' sign. Example : element1.element2.element3
     * @return Object A wrapper of the value.
     * @exception DSEObjectNotFoundException
     *   	This exception is thrown if the key does not exist.
     */
    public Object getValueAt(String aCompositeKey) throws DSEObjectNotFoundException
    {
        try
        {
        	// check aCompositeKey
            checkString(aCompositeKey, "The composite key "); //$NON-NLS-1$
        }
        catch (DSEInvalidRequestException e)
        {
            throw new DSEObjectNotFoundException(DSEException.critical, "", e.getMessage(), e);
        }

        return getElementAt(aCompositeKey).getValue();
    }

    public boolean hasChildren() throws DSEInvalidRequestException
    {
        return getChildren().size() != 0;
    }

    /**
     * Applies the context tag's attributes (id, type, readonly, level, parent, addToDynamicKColl).
     * It then checks that id and type are set and, with auto-chaining on, finds or builds the
     * parent context. Attribute names not listed are ignored.
     */
    private Object initializeContextFrom(Tag aContextTag) throws IOException
    {
        if (log.doDebug())
        {
            log.entry();
        }

        try
        {
            checkObject(aContextTag, "The context tag ");
        }
        catch (DSEInvalidRequestException e1)
        {
            throw (IOException) new IOException(e1.toString()).initCause(e1);
        }
        Enumeration attributes = aContextTag.getAttrList().elements();
        while (attributes.hasMoreElements())
        {
            TagAttribute attribute = (TagAttribute) attributes.nextElement();
            String attValue = (String) attribute.getValue();

            if (attribute.getName().equals("id")) //$NON-NLS-1$
            { //$NON-NLS-1$
                setName(attValue);
            }
            else if (attribute.getName().equals("type")) //$NON-NLS-1$
            {
                try
                {
                    // An invalid type is ignored here; the empty-type check below reports it with
                    // the context name.
                    setType(attValue);
                }
                catch (DSEInvalidRequestException e)
                {
                }
            }
            else if (attribute.getName().equals("readonly")) //$NON-NLS-1$
            {
                // Only the exact string "true" sets the flag, and an existing true value is never
                // reset to false from the tag.
                if (attribute.getValue().equals("true")) //$NON-NLS-1$
                {
                    readOnly = true;
                }
                
             }
            else if (attribute.getName().equals("level")) //$NON-NLS-1$
            {
            	level =  (String) attribute.getValue();
            }
            else if (attribute.getName().equals("parent")) //$NON-NLS-1$
            {
            	this.parentName = attValue;
            }
            
            else if (attribute.getName().equals("addToDynamicKColl"))
            {
                try
                {
                    if (attValue.equals("true"))
                    {
                        setAddToDynamicKColl(true);
                    }
                }
                catch (Exception e)
                {
                    // keep the default
                }
            }
        }
        
        
        if (getName() == null || getName().length() == 0)
        {
            throw new IOException("Found tag context without id. Correct the context definition file."); //$NON-NLS-1$
        }

        try
        {
            if (getType() == null || getType().length() == 0)
            {
                throw new IOException(""); //$NON-NLS-1$
            }
        }
        catch (IOException e)
        {
            throw (IOException) new IOException(
                "Found tag context "
                    + getName()
                    + " without type attribute. Correct the context definition file:\n"
                    + e.toString())
                    .initCause(e);
        }
        Context parentContext = null;

        
        synchronized (LocalContextImpl.class)
        { 
          	// The strings "null" and "nil" mean "no parent", the same as an empty attribute.
          	if ( this.parentName != null && this.parentName.length() > 0 && !this.parentName.equals("null") && !this.parentName.equals("nil"))
          	{
	            KeyedCollection settings = ContextInitializer.getSettings();
	            String aValue = null;
	            if (settings != null)
	            {
		            try
		            {
		                aValue = (String)settings.getValueAt("autoChainToParentContext");
		            }
		            catch (DSEObjectNotFoundException e)
		            {
		            }
	            }
	            
	            if(autoChain || (aValue!=null && aValue.equalsIgnoreCase("true")))
	            {
	                //create the corresponding parent object and chain it
	                autoChain = true;
	                
	                try
	                {
	        		 	getExternalizer();
	        		 	// At run time the parent must already be in the live tree. At design time
	        		 	// it is created from its definition.
	        		 	if (Externalizer.isRunTime())
	        		 	{
	        		 		parentContext = this.getContextNamed(this.parentName);
	        		 	}
	        		 	else
	        		 	{
	                        Context aContext = null;;
                            aContext = ContextFactory.createContext(parentName);
		        		 	parentContext = aContext;
	        		 	}
	                }
	                catch (DSEInvalidRequestException e)
	                {
	                    // Only run-time lookups fail hard; at design time the tag fallback below
	                    // is tried.
	                    externalizer();
	                    if (Externalizer.isRunTime())
	                    {
	                    	throw new IOException(e.toString());
	                    }
	                }
	                if (parentContext == null && !this.parentName.equals("null") && !this.parentName.equals("nil"))
	                {
	                	// Fallback: the last sub-tag is taken as an inline definition of the
	                	// parent.
	                	Tag parentContextTag = (Tag)(aContextTag.getSubTags().lastElement());
	                	parentContext = (Context)externalizer.convertTagToObject(parentContextTag);
	                }
	                
	                //chain it always, if parentName is resolved get the object in memory, if not, chain it to xml
                    
	                try
	                {
	                    // Only the upward link is set, so the parent does not list this context as
	                    // a child until it is chained through chainTo.
	                    setParent(parentContext);
	                }
	                catch (DSEInvalidRequestException e)
	                {
	                    e.printStackTrace();
	                }
	                
	            }
          	}
        }
          
        if (log.doDebug())
        {
            log.exit();
        }
      
        return this;
    }

    /**
     * Rebuilds this context from a tag. Existing links are dropped first, then the refKColl,
     * refType and refService sub-tags are applied, and the tag's own attributes come last.
     */
    public Object initializeFrom(Tag aTag) throws IOException, DSEException
    {
        try
        {
            checkObject(aTag, "The context tag ");
        }
        catch (DSEInvalidRequestException e1)
        {
            throw new DSEException(DSEException.critical, "", e1.getMessage(), e1);
        }
        
        try
        {
            // Detaching may fail, for example for a context not chained yet. The failure is
            // ignored because the links are reset right after.
            this.unchain();
        }
        catch (Exception e)
        {
        }
        
        currentChild = null;
        // Clears the parent even when unchain failed, so the attributes below can set a new one.
        parent = null;
        type = null;
        Tag currentTag = aTag;
        Tag contextTag = null;      
        contextTag = currentTag;
        
        Enumeration theSubTags = aTag.getSubTags().elements();
        try
        {
            while (theSubTags.hasMoreElements())
            {
                currentTag = (Tag) theSubTags.nextElement();
                // Sub-tags are applied in document order. When both refKColl and refType are
                // present, the later one decides the keyed collection.
                if (currentTag.getName().equals("refKColl")) //$NON-NLS-1$
                {
                    this.initializeKeyedCollectionFrom(currentTag);
                }
                else if (currentTag.getName().equals("refType")) //$NON-NLS-1$
                {
                    this.initializeTypeFrom(currentTag);
                }
                else if (currentTag.getName().equals("refService")) //$NON-NLS-1$
                {
                    this.initializeServiceFrom(currentTag);
                }
            } //loop to continue parsing the subtags
        }
        catch (IOException e)
        {
            throw e;
        }

        catch (Exception e)
        {
            throw (IOException) new IOException(e.toString()).initCause(e);
        }
        
        
        

        if ((initializeContextFrom(
            contextTag)) == null)
        {
            throw new IOException(
                "Unexpected data found in xml file. Check tag " //$NON-NLS-1$
                + aTag);
        }
        
        
        return this;
    }

    /**
     * The last sub-tag is the keyed collection definition. Any iniValue sub-tags then set initial
     * values in it, and a name not found in the collection fails the whole call.
     */
    private Object initializeKeyedCollectionFrom(Tag aTag) throws IOException
    {
        try
        {
            checkObject(aTag, "The context tag ");
        }
        catch (DSEInvalidRequestException e1)
        {
            throw (IOException) new IOException(e1.toString()).initCause(e1);
        }
        try
        {
            Tag kCollTag = (Tag) (aTag.getSubTags().lastElement());
            this.setKeyedCollection(
                (KeyedCollection) DataElement.getExternalizer().convertTagToObject(kCollTag));
            Enumeration theSubTags = aTag.getSubTags().elements();
            Tag nextSubTag = null;
            while (theSubTags.hasMoreElements())
            {
                nextSubTag = (Tag) theSubTags.nextElement();
                if (nextSubTag.getName().equals("iniValue"))
                {
                    this.initializeKeyedCollectionValueFrom(nextSubTag);
                }//end if iniValue
            }//end while
           
            return getKeyedCollection();
        }
        catch (Exception e)
        {
            throw (IOException) new IOException(
                "Failed to execute initializeKeyedCollectionFrom() on " //$NON-NLS-1$
                + aTag.toString()
                + ":\n" //$NON-NLS-1$
                + e.toString())
                .initCause(e);
        }
    }

    private Object initializeKeyedCollectionValueFrom(Tag aTag) throws IOException
    {
        try
        {
            checkObject(aTag, "The context tag ");
        }
        catch (DSEInvalidRequestException e1)
        {
            throw (IOException) new IOException(e1.toString()).initCause(e1);
        }
        
        String dataName = null;
        Object dataValue = null;
        Enumeration attributes = aTag.getAttrList().elements();
        while (attributes.hasMoreElements())
        {
            TagAttribute attribute = (TagAttribute) attributes.nextElement();
            if (attribute.getName().equals("name"))
            {
                dataName = (String) attribute.getValue();
            }
            else if (attribute.getName().equals("value"))
            {
                dataValue = attribute.getValue();
            }
        }
        try
        {
            // A tag without a name attribute leaves dataName null, which throws
            // NullPointerException here; it is wrapped into IOException by the catch below.
            if (dataName.length() == 0) //$NON-NLS-1$
            {
                throw new IOException(
                    "Not able to initialize keyed collection from tag: " + aTag.toString()); //$NON-NLS-1$
            }
            if (getKeyedCollection()
                .trySetValueAt(
                    dataName,
                    dataValue)
                == -1) //$NON-NLS-1$
            {
                throw new IOException(
                    "Keyed collection " //$NON-NLS-1$
                    + getKeyedCollection().getName()
                    + " not found neither in the context " //$NON-NLS-1$
                    + this.getName()
                    + " nor in its hierarchy."); //$NON-NLS-1$
            }
            return this;
        }
        catch (Exception e)
        {
            throw (IOException) new IOException(e.toString()).initCause(e);
        }
    }

    /**
     * Builds the keyed collection as an instance of the type named by refId. The type's
     * implementation must be a KeyedCollection, or a ClassCastException is reported as an
     * IOException. iniValue sub-tags then set initial values.
     */
    private Object initializeTypeFrom(Tag aTag) throws IOException
    {
        if (log.doDebug())
        {
            log.entry();
        }
        
        
        try
        {
            checkObject(aTag, "The context tag ");
        }
        catch (DSEInvalidRequestException e1)
        {
            throw (IOException) new IOException(e1.toString()).initCause(e1);
        }

        String typeName = null;
        Enumeration attributes = aTag.getAttrList().elements();
        while (attributes.hasMoreElements())
        { 
            TagAttribute attribute = (TagAttribute) attributes.nextElement();
            if (attribute.getName().equals("refId"))
            {
                typeName = (String) attribute.getValue();
            } 
        }

        
        
        KeyedCollection kColl = null;
        try
        {
            kColl = (KeyedCollection) DSEType.getExternalizer().getType(typeName).createInstance();
        }
        catch (ClassCastException cce)
        {
            throw (IOException) new IOException(
                "Error in 'initializeFrom' for context.  Unable to create instance from refType: '" //$NON-NLS-1$
                    + typeName
                    + "'.  The Type must have an implClass that extends " //$NON-NLS-1$
                    + "or is the KeyedCollection: \n" //$NON-NLS-1$
                    + cce.toString())
                    .initCause(cce);
        }
        catch (Exception e)
        {
            throw (IOException) new IOException(
                "Error in 'initializeFrom' for context. " //$NON-NLS-1$
                + " Unable to create instance from refType: '" //$NON-NLS-1$
                + typeName
                + "'. \n" //$NON-NLS-1$
                + e.toString())
                .initCause(e);
        }
        try
        {
            this.setKeyedCollection(kColl);
            
           
        }
        catch (DSEInvalidRequestException e)
        {
            throw (IOException) new IOException(
                "Error in 'initializeFrom' for context. " //$NON-NLS-1$
                + " Unable to execute setKeyedCollection() : \n" //$NON-NLS-1$
                + e.toString())
                .initCause(e);
        }
        Enumeration theSubTags = aTag.getSubTags().elements();
        Tag nextSubTag = null;
        while (theSubTags.hasMoreElements())
        {
            nextSubTag = (Tag) theSubTags.nextElement();
            if (nextSubTag.getName().equals("iniValue")) //$NON-NLS-1$
            {
                this.initializeKeyedCollectionValueFrom(nextSubTag);
            }//end if iniValue
        }//end while
       
        if (log.doDebug())
        {
            log.exit();
        }
        
        return this.getKeyedCollection();
    }

    /**
     * Returns true if the addToDynamicKColl attribute is true.
     * 
     * @return boolean the addToDynamicKColl flag of this context.
     */
    public boolean isAddToDynamicKColl()
    {
        return addToDynamicKColl;
    }

    /**
     * Answer true if this <code>Context</code> is attached to the context's
     * tree: it is the root or it is chained to a parent context.
     * @return true if the <code>context</code> is not a standalone instance.
     * @exception DSEInvalidRequestException
     *   	This exception is thrown if the check fails.
     */
    public boolean isChained() throws DSEInvalidRequestException
    {
        try
        {
            return this.isRoot() || this.getParent() != null;
        }
        catch (Exception e)
        {
            //wrap in DSEException
            throw new DSEInvalidRequestException(DSEException.critical, "", "", e); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Answer true if this <code>Context</code> is the root of the context's hierarchy.
     * @return boolean true if this context is the root of all contexts.
     */
    public boolean isRoot()
    {
        // Reference comparison with the static root, so at most one context in the process answers
        // true.
        return this == getRoot();
    }

    /**
     * Children are pruned first, last child first, because each prune removes the child from this
     * list and would shift lower indexes. This context is then detached and removed from the ID
     * table.
     */
    public void prune() throws DSEInvalidRequestException, DSEObjectNotFoundException
    {
        if (log.doDebug())
        {
            log.entry();
        }
        int limit = getChildren().size();

        // execute recursive prune()  from the last to  the first branch.
        for (int i = limit - 1; i >= 0; i--)
        {
            ((Context) getChildren().elementAt(i)).prune();
        }

        // unchain this context from its parent
        this.unchain();
        removeContextFromTable(instanceID);

        if (log.doDebug())
        {
            log.exit();
        }
    }

    /**
     * Read this object from the external storage.
     * @exception java.io.IOException	Signals that an I/O exception has occurred.
     */

    public void readExternal() throws IOException
    {
        try
        {
            // Needs a tag input stream already set on the externalizer and a name matching a tag
            // id in it.
            Tag aTag = externalizer.getTagInputStream().tagWithId(getName());
            initializeFrom(aTag);
            
        }
        catch (Exception e)
        {
            throw (IOException) new IOException(e.toString()).initCause(e);
        }
    }

    /**
     * Read this object from a <code>TagInputStream</code>.
     * @param	aTIS The <code>TagInputStream</code> to read from.
     */

    public void readExternal(TagInputStream aTIS) throws IOException
    {

        if (getName() != null && getName().length() != 0)
        {
            getExternalizer().setTagInputStream(aTIS);
            readExternal();
        }
        else
        {
     
            throw new IOException(
                "Element with no id attribute. Can not read an element with no name"); //$NON-NLS-1$
        }
    }

    /**
     * Read the content of this context
     * from the input stream passed as a parameter.
     * @param s	The input stream.
     * @exception IOException If an I/O error occurs while reading stream header.
     * @exception ClassNotFoundException
     	thrown when can't read objects into the stream.
     */

    public void readExternal(ObjectInput s) throws IOException, ClassNotFoundException
    {
        if (log.doDebug())
        {
            log.entry();
        }
        //common info
        mode = s.readInt();
         
        instanceID = s.readUTF();
        if (instanceID.length() == 1 && instanceID.charAt(0) == (char) 0)
        {
            instanceID = null;
        }
        
        parentInstanceID = s.readUTF();
        if (parentInstanceID.length() == 1 && parentInstanceID.charAt(0) == (char) 0)
        {
            parentInstanceID = null;
        }
        name = s.readUTF();
        if (name.length() == 1 && name.charAt(0) == (char) 0)
        {
            name = null;
        }
        type = s.readUTF();
        if (type.length() == 1 && type.charAt(0) == (char) 0)
        {
            type = null;
        }
        
        level = s.readUTF();
        if (level.length() == 1 && level.charAt(0) == (char) 0)
        {
            level = null;
        }

        if (mode != 3)
        {
            addToDynamicKColl = s.readBoolean();
        };

        //Boolean status valid for snapshot
        readOnly = s.readBoolean();
        //
        //	read the keyed collection
        int kz = s.readInt();
        // Collection marker: -1 means none, 2 means BeanCollection, and anything else a plain
        // KeyedCollection. The content follows the marker.
        if (kz != -1)
        {
            if (kz == 2)
            {
                keyedCollection = new BeanCollection();
            }
            else
            {
                keyedCollection = new KeyedCollection();
            }

            keyedCollection.readExternal(s);
        }
        else
        {
            keyedCollection = null;
        }
        //
        //	read the children names
        int sz = s.readInt();
        // -1 means no ID list and 0 means an empty one. In the 0 case childInstanceIDs keeps its
        // earlier value.
        if (sz != -1)
        {
            if (sz > 0)
            {
                //
                //	there are some children
                childInstanceIDs = new Vector(sz, 0);
                while (sz > 0)
                {
                    String id = s.readUTF();
                    if (id.length() == 1 && id.charAt(0) == (char) 0)
                    {
                        id = null;
                    }
                    childInstanceIDs.add(id);
                    sz--;
                }
            }
        }
        else
        {
            childInstanceIDs = null;
        }
        //
        //	read the Parents and Children information
        serializeParentsAndChildren = s.readBoolean();
        // serializableLevel -1 means no parent was written and 1 means no children were written.
        // Any other value means both were.
        serializableLevel = s.readInt();
        //
        //	the parents and children information has been serialized
        if (serializeParentsAndChildren)
        {
            //
            //	load the context's serializable level
            if (serializableLevel != -1)
            {
                //
                //	read the parent context
                sz = s.readInt(); //0 or -1

                if (sz != -1)
                {
                    //the parent gets only this context as its child
                    parent = ContextFactory.createContext();
                    parent.readExternal(s);
                    
                    Vector aChild = new Vector(1, 0);
                    aChild.addElement(this);
                    try
                    {
                        parent.setChildren(aChild);
                    }
                    catch (Exception e)
                    {
                        throw (IOException) new IOException(e.toString()).initCause(e);
                    }
                }
                else
                {
                    parent = null;
                }
            }
            //
            if (serializableLevel != 1)
            {
                //
                //	read the kids' count
                sz = s.readInt();
                if (sz != -1)
                {
                    //
                    //	read the children
                    children = new Vector(sz, 0);
                    int cont = sz;
                    while (sz > 0)
                    {
                        LocalContextImpl ctx = (LocalContextImpl) ContextFactory.createContext();
                        // Children are read recursively but were written with level -1, so each
                        // one brings back neither its parent nor its own children.
                        ctx.readExternal(s);
                        try
                        {
                            ctx.setParent(this);
                        }
                        catch (Exception e)
                        {
                            throw (IOException) new IOException(e.toString()).initCause(e);
                        }

                        children.addElement(ctx);
                        sz--;
                    }
                }
                else
                {
                    children = null;
                }
                //
                //	read the current child (if any)
                int posCurrentChild = s.readInt();
                // Position of the current child inside the list just read; -1 means none.
                if (posCurrentChild != -1)
                {
                    try
                    {
                        currentChild = (Context) this.getChildren().elementAt(posCurrentChild);
                    }
                    catch (DSEInvalidRequestException e)
                    {
                        throw (IOException) new IOException("Failed to get children: \n" //$NON-NLS-1$
                        + e.toString()).initCause(e);
                    }
                }
            }
        }

        if (log.doDebug())
        {
            log.exit();
        }
    }

    /**
     * Counterpart of writeToStream. Unlike readExternal it also reads parentName, always reads
     * addToDynamicKColl and always builds a plain KeyedCollection, so it cannot read data written
     * by writeExternal.
     */
    public void readFromStream(ObjectInput s) throws IOException, ClassNotFoundException
    {
        if (log.doDebug())
        {
            log.entry();
        }
        //common info
        mode = s.readInt();
         
        instanceID = s.readUTF();
        if (instanceID.length() == 1 && instanceID.charAt(0) == (char) 0)
        {
            instanceID = null;
        }
       
        parentInstanceID = s.readUTF();
        if (parentInstanceID.length() == 1 && parentInstanceID.charAt(0) == (char) 0)
        {
            parentInstanceID = null;
        }
        
        name = s.readUTF();
        if (name.length() == 1 && name.charAt(0) == (char) 0)
        {
            name = null;
        }
        type = s.readUTF();
        if (type.length() == 1 && type.charAt(0) == (char) 0)
        {
            type = null;
        }
        
        level = s.readUTF();
        if (level.length() == 1 && level.charAt(0) == (char) 0)
        {
            level = null;
        }
        
        parentName = s.readUTF();
        if (parentName.length() == 1 && parentName.charAt(0) == (char) 0)
        {
            parentName = null;
        }

        addToDynamicKColl = s.readBoolean();

        //		readOnly is valid for snapshot
        readOnly = s.readBoolean();

        //
        //	read the keyed collection
        int kz = s.readInt();
        if (kz != -1)
        {
            keyedCollection = new KeyedCollection();
            keyedCollection.readExternal(s);
        }
        else
        {
            keyedCollection = null;
        }
        //
        //	read the children names
        int sz = s.readInt();
        if (sz != -1)
        {
            if (sz > 0)
            {
                //
                //	there are some children
                childInstanceIDs = new Vector(sz, 0);
                while (sz > 0)
                {
                    String id = s.readUTF();
                    if (id.length() == 1 && id.charAt(0) == (char) 0)
                    {
                        id = null;
                    }
                    childInstanceIDs.add(id);
                    sz--;
                }
            }
        }
        else
        {
            childInstanceIDs = null;
        }
        //
        //	read the Parents and Children information
        serializeParentsAndChildren = s.readBoolean();
        serializableLevel = s.readInt();
        //
        //	the parents and children information has been serialized
        if (serializeParentsAndChildren)
        {
            //
            //	load the context's serializable level
            if (serializableLevel != -1)
            {
                //
                //	read the parent context
                sz = s.readInt(); //0 or -1

                if (sz != -1)
                {
                    //the parent gets only this context as its child
                    parent = new LocalContextImpl();
                    parent.readFromStream(s);
                    
                    Vector aChild = new Vector(1, 0);
                    aChild.addElement(this);
                    try
                    {
                        parent.setChildren(aChild);
                    }
                    catch (Exception e)
                    {
                        throw (IOException) new IOException(e.toString()).initCause(e);
                    }
                }
                else
                {
                    parent = null;
                }
            } //
            if (serializableLevel != 1)
            {
                //	read the kids' count
                sz = s.readInt();
                if (sz != -1)
                {
                    //
                    //	read the children
                    children = new Vector(sz, 0);
                    while (sz > 0)
                    {
                        LocalContextImpl ctx = new LocalContextImpl();
                        ctx.readFromStream(s);
                        try
                        {
                            ctx.setParent(this);
                        }
                        catch (Exception e)
                        {
                            throw (IOException) new IOException(e.toString()).initCause(e);
                        }

                        children.addElement(ctx);
                        sz--;
                    }
                }
                else
                {
                    children = null;
                }
                //
                //	read the current child (if any)
                int posCurrentChild = s.readInt();
                if (posCurrentChild != -1)
                {
                    try
                    {
                        currentChild = (Context) this.getChildren().elementAt(posCurrentChild);
                    }
                    catch (DSEInvalidRequestException e)
                    {
                        throw (IOException) new IOException("Failed to get children: \n" //$NON-NLS-1$
                        + e.toString()).initCause(e);
                    }
                }
            }
        }

        if (log.doDebug())
        {
            log.exit();
        }
    }

    /**
     * Remove the DataElement specified by aCompositeKey
     *   from this context <code>KeyedCollection</code>.
     * @param aCompositeKey	Can be simply the data element to remove's name
     *       or a concatenation of keys
     * 		that point out a data within a hierarchy.<br>
     * 		The aCompositeKey is a concatenation of keys
     *      using '.' sign. Example : element1.element2.element3
     * @return DataElment	The removed data element or null if the data element was not found.
     */
    public DataElement removeAt(String aCompositeKey)
        throws DSEObjectNotFoundException, DSEInvalidRequestException
    {
        // check aCompositeKey
        checkString(aCompositeKey, "The composite key "); //$NON-NLS-1$

        if (getKeyedCollection() == null)
        {
            throw new DSEInvalidRequestException(
                DSEException.harmless,
                "", //$NON-NLS-1$
                "Context keyed collection not initialized. Can not remove " //$NON-NLS-1$
                + aCompositeKey);
        }
        return getKeyedCollection().removeElementAt(aCompositeKey);
    }

    /**
     * Remove the DataElement specified by aCompositeKey
     *   from this context <code>KeyedCollection</code> or from its ancestor's collections.
     *  first look for the element at this context and if not found call recursively to its parent context.
     * @param aCompositeKey	Can be simply the data element to remove's name
     *       or a concatenation of keys
     * 		that point out a data within a hierarchy.<br>
     * 		The aCompositeKey is a concatenation of keys
     *      using '.' sign. Example : element1.element2.element3
     * @return DataElment	The removed data element or null if the data element was not found.
     */
    public DataElement removeAtAnyLevel(String aCompositeKey)
        throws DSEObjectNotFoundException, DSEInvalidRequestException
    {
        // check aCompositeKey
        checkString(aCompositeKey, "The composite key "); //$NON-NLS-1$
        // A missing collection cannot happen through getKeyedCollection, so the search always
        // tries this level first and goes to the parent only when the element is not found here.
        DataElement de = null;
        Context parentContext = this.getParent();
        if (getKeyedCollection() == null)
        {
            if (parentContext == null)
            {
                throw new DSEInvalidRequestException(
                    DSEException.harmless,
                    "", //$NON-NLS-1$
                    "Context keyed collection not initialized. Can not remove " //$NON-NLS-1$
                    + aCompositeKey);
            }
            else
            {
                de = parentContext.removeAtAnyLevel(aCompositeKey);
            }
        }

        // remove from current level
        try
        {
            de = getKeyedCollection().removeElementAt(aCompositeKey);
        }
        catch (DSEObjectNotFoundException e)
        {
            if (parentContext != null)
            {
                de = parentContext.removeAtAnyLevel(aCompositeKey);
            }
        }
        return de;

    }

    /**
     * Remove the aContext <code>Context</code> from this context children collection.
     * @param aContext The context to remove 
     */
    public void removeChild(Context aContext) throws DSEInvalidRequestException
    {
        // check aContext
        checkObject(aContext, "The context "); //$NON-NLS-1$

        // Class lock, the same one chainTo uses, so a child is not removed while it is being
        // chained elsewhere. A child that is missing is only logged.
        synchronized (LocalContextImpl.class)
        {
            Vector children = getChildren();
            if (children == null || !children.removeElement(aContext))
            { // if no an specific context to remove , no cause for a failure
                if (log.doWarn())
                {
                    log.warn(
                        "Can not remove children "
                            + aContext.getName()
                            + "from context " //$NON-NLS-1$
                            + this.getName()
                            + ". Children not found. "); //$NON-NLS-1$
                }
            }
        }
    }

    public void removeInstance() throws DSEInvalidRequestException
    {
        // remote functionality not implemented in LocalContextImpl class
        throw new DSEInvalidRequestException(
            DSEException.critical,
            "", //$NON-NLS-1$
            "A local context can not call removeInstance()."); //$NON-NLS-1$
    }

    public void removeChild(String childInstanceID) throws DSEInvalidRequestException
    {
        // remote functionality not implemented in LocalContextImpl class
        throw new DSEInvalidRequestException(
            DSEException.critical,
            "", //$NON-NLS-1$
            "A local context can not call removeChild() by instanceID."); //$NON-NLS-1$
    }
    /**
     * Remove the object from the external storage.
     * @exception java.io.IOException	Signals that an I/O exception has occurred.
     */
    public void removeExternal() throws IOException
    {

        getExternalizer().getTagOutputStream().removeTags(toTags());

    }


    /**
     * Set the addToDynamicKColl flag for the context.
     * 
     * @param newValue The new value of the flag.
     */
    public void setAddToDynamicKColl(boolean newValue)
    {
        addToDynamicKColl = newValue;
    }

    /**
     * Set the context's children.
     * @param aChildrenCollection The children collection
     * @exception DSEInvalidRequestException
     *   	This exception is thrown if aChildrenCollection is null.
     */
    public void setChildren(Vector aChildrenCollection) throws DSEInvalidRequestException
    {
        // check aChildrenCollection
        checkObject(aChildrenCollection, "The children collection "); //$NON-NLS-1$
        this.children = aChildrenCollection;
    }

    /**
     * Set the keyedCollection elements for the context.
     * @param aKeyedCollection The new keyed collection elements.
     */
    public void setKeyedCollection(KeyedCollection aKeyedCollection)
        throws DSEInvalidRequestException
    {
        // check aKeyedCollection
        checkObject(aKeyedCollection, "The KeyedCollection "); //$NON-NLS-1$

        keyedCollection = aKeyedCollection;
    }

    /**
     * Set this context's name.
     * @param aContextName The new context name.
     */
    public void setName(String aContextName)
    {
        try
        {
            checkString(aContextName, "The context name ");
        }
        catch (DSEInvalidRequestException e)
        {
            if (log.doError())
            {
                log.error("Failed to set name for context ", e);
            }
        }

        this.name = aContextName;
    }

    /**
     * Set the parent context.
     * @param aContext The new parent to be chained.
     */
    private void setParent(Context aContext) throws DSEInvalidRequestException
    {
        // Sets only the upward link. Callers that need the parent's child list updated go through
        // chainTo.
        this.parent = aContext;
    }

    /**
     * Set the contextRoot to point to a specific instance.
     * @param aContext The new root context.
     */
    protected static void setRoot(Context aContext) throws DSEInvalidRequestException
    {
        rootContext = aContext;
    }

    /**
     * Set this context's type.
     * @param aContextType java.lang.String
     * @exception DSEInvalidRequestException
     *   		This exception is thrown if the aContextType parameter is invalid.
     */
    public void setType(String aContextType) throws DSEInvalidRequestException
    {
        // check aContextType
        checkString(aContextType, "The type "); //$NON-NLS-1$

        this.type = aContextType;
    }

    /**
     * Set a collection of values in the dataElements specified by their names
     *  to this context's <code>KeyedCollection</code> or its ancestors collections.
     * @param aSortedTable A <code>SortedTable</code> that contains key names
     * 	and values.<br>
     * 		Returns the position (1 .. size) of the first value that could not be set.
     */
    public int setValueAt(SortedTable aSortedTable) throws DSEInvalidRequestException
    {
        // check aSortedTable
        checkObject(aSortedTable, "The sortedTable "); //$NON-NLS-1$

        int size = aSortedTable.size();
        for (int i = 0; i < size; i++)
        {
            try
            {
                setValueAt(
                    aSortedTable.stGetKey(i),
                    aSortedTable.stGetValue(i));			
            }
            catch (Exception e)
            {
                // if can not set value for an attribute, return its position
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Return the object in a human readable format.
     */
    @Override
    public String toString()
    {
        return toStrings().toOneString();
    }

    /**
     * Return a printable vector of the object.
     * @return Vector
     */
    public Vector toStrings()
    {
        // Builds the XML form of the context: attributes on the opening tag, then a refKColl and
        // one refService per service alias. The tag name falls back to the short class name.
        Vector aVector = new Vector();
        String tagName = getTagName();

        String aString = null;

        // write the object out in human-readable format
        String shortClassName = null;
        String lcn = null;
        if (tagName == null)
        {
            lcn = this.getClass().getName();
            shortClassName = lcn.substring(lcn.lastIndexOf('.') + 1);
            aString = "<" + shortClassName + " ";
        }
        else
        {
            aString = "<" + tagName + " ";
        }
        if (getName() != null && getName().length() > 0)
        {
            aString = aString + "id=" + JavaExtensions.doubleQuote(getName()) + " ";
        }
        if (getType() != null && getType().length() > 0)
        {
            aString = aString + "type=" + JavaExtensions.doubleQuote(getType()) + " ";
        }
        if (getParent() != null)
        {
            aString = aString + "parent=" + JavaExtensions.doubleQuote(getParent().getName()) + " ";
        }
        if (isAddToDynamicKColl())
        {
            aString = aString + "addToDynamicKColl=" + JavaExtensions.doubleQuote("true") + " ";
        }
        aVector.addElement(aString + ">");

        // getName() of the collection must not be null, or this line throws.
        if (getKeyedCollection() != null && getKeyedCollection().getName().length() > 0)
        {
            aVector.addElement(
                "<refKColl refId=" + JavaExtensions.doubleQuote(getKeyedCollection().getName()) + ">");
            aVector.addElement("</refKColl>");
        }

        if (this.getServices() != null)
        {
            Enumeration types = this.getServices().keys();
            while (types.hasMoreElements())
            {
                String type = (String) types.nextElement();
                Enumeration aliases = ((Hashtable) this.getServices().get(type)).keys();

                while (aliases.hasMoreElements())
                {

                    String alias = (String) aliases.nextElement();
                    Service aService = (Service) ((Hashtable) this.getServices().get(type)).get(
                        alias);
                    String s = "<refService refId=" + JavaExtensions.doubleQuote(aService.getName()) + " ";
                    s = s + "alias=" + JavaExtensions.doubleQuote(alias) + " ";
                    s = s + "type=" + JavaExtensions.doubleQuote(type) + " ";
                    s = s + "/" + ">";
                    aVector.addElement(s);

                }
            }
        }
        if (tagName == null)
        {
            aVector.addElement("</" + shortClassName + " >");
        }
        else
        {
            aVector.addElement("</" + tagName + " >");
        }
        aVector.tabulate();
        return aVector;
    }

    /**
     * Return a printable vector of the object where the elements are
     * Tags built from the strings of toStrings().
     * @return Vector
     */
    public Vector toTags() throws IOException
    {
        Vector aVector = new Vector();
        Enumeration strings = toStrings().elements();
        while (strings.hasMoreElements())
        {
            aVector.addElement(new Tag((String) strings.nextElement()));
        }
        return aVector;
    }

    /**
     * Return the data element specified by aCompositeKey or null if it not exists.
     * @param aCompositeKey	Can be simply the data element name
     *       or a concatenation of keys
     * 		that point out a data within a hierarchy.<br>
     * 		The aCompositeKey is a concatenation of keys
     *      using '.' sign. Example : element1.element2.element3
     * @return DataElement	The element or null if it does not exist
     */
    public DataElement tryGetElementAt(String aCompositeKey)
    {
        try
        {
            // check aCompositeKey
            checkString(aCompositeKey, "The composite key "); //$NON-NLS-1$
        }
        
        catch (DSEInvalidRequestException e)
        {
            // An invalid key gives null, the same as a missing element; any lookup error is also
            // turned into null.
            return null;
        }
        DataElement aDataElement = null;

        try
        {
            // get element
            aDataElement = getElementAtNoCache(aCompositeKey);
            // The key is stored on the element that was found. It may belong to an ancestor, so
            // that element is changed as well.
            if (aDataElement != null)
            {
                // set Composite Key for this element
                aDataElement.setCompositeKey(aCompositeKey);
            }
            // return element
            return aDataElement;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Return the value specified by aCompositeKey or null if it not exists 
     * @param aCompositeKey	Can be simply the data element name
     *       or a concatenation of keys
     * 		that point out a data within a hierarchy.<br>
     * 		The aCompositeKey is a concatenation of keys
     *      using '.' sign. Example : element1.element2.element3
     * @return Object	The value or null if it does not exist
     */
    public Object tryGetValueAt(String aCompositeKey)
    {
        try
        {
            // check aCompositeKey
            checkString(aCompositeKey, "The composite key "); //$NON-NLS-1$
        }
        catch (DSEInvalidRequestException e)
        {
            return null;
        }
        DataElement aDataElement = tryGetElementAt(aCompositeKey);
        if (aDataElement == null)
        {
            if (log.doDebug())
            {
                log.debug(
                    "Keyed collection "
                        + aCompositeKey
                        + " not found neither in the context " //$NON-NLS-1$
                        + this.getName()
                        + " nor in its hierarchy.");
            }

            return null;
        }
        // get value
        return aDataElement.getValue();
    }

    /**
     * Unchain this specified Context from its parent.
     * @exception DSEInvalidRequestException
     *   	This exception is thrown if the context can not be unchained.
     */
    public void unchain() throws DSEInvalidRequestException, DSEObjectNotFoundException
    {
        if (log.doDebug())
        {
            log.entry();
        }

        if ( !Externalizer.isRunTime())
        {
            //resets the parent
            this.setParent(null);
            stopServicesInChildren();
            return;
        }
        Context parentContext = getParent();
        if (parentContext != null)
        {		
        	//unregister the child from the parent
            getParent().removeChild(this);
            this.setParent((Context) null);
        }

        stopServicesInChildren();
        
        if (log.doDebug())
        {
            log.exit();
        }
    }

	public void commit() throws DSEInvalidRequestException
	{
	}
    /**
     * Write this object to the external storage.
     * @exception java.io.IOException	Signals that an I/O exception has occurred.
     */

    public void writeExternal() throws IOException
    {
        getExternalizer().getTagOutputStream().writeTags(toTags());
    }

    /**
     * Write the content of this Context
     * to the output stream passed as a parameter.
     * @param s	The output stream.
     * @exception IOException If an I/O error occurs while writing stream header.
     * @exception java.io.InvalidClassException
     	thrown when can not write to the stream because of
     	a problem with the class format.
     */

    public void writeExternal(ObjectOutput s) throws IOException
    {
        Enumeration enumeration = null;
        //
        //	posCurrentChild can be -1 if there is no children or currentChild is null
        int posCurrentChild = -1;
        int cont = 0;
        Context ctx = null;

        if (log.doDebug())
        {
            log.entry();
        }
        //common info 
        s.writeInt(mode);
        
        if (instanceID != null)
            s.writeUTF(instanceID);
        else
            s.writeUTF("\0"); //$NON-NLS-1$
        if (parentInstanceID != null)
            s.writeUTF(parentInstanceID);
        else
            s.writeUTF("\0"); //$NON-NLS-1$
        if (name != null)
            s.writeUTF(name);
        else
            s.writeUTF("\0"); //$NON-NLS-1$
        if (type != null)
            s.writeUTF(type);
        else
            s.writeUTF("\0"); //$NON-NLS-1$
        if (level != null)
            s.writeUTF(level);
        else
            s.writeUTF("\0"); //$NON-NLS-1$

        try
        {
            s.writeBoolean(isAddToDynamicKColl());
        }
        catch (Exception e)
        {
            throw (IOException) new IOException(
                "Failed to write isAddToDynamicKColl to stream: \n" //$NON-NLS-1$
            				+ e.toString())
                .initCause(e);
        }
        s.writeBoolean(readOnly); //

        //	manage the keyed collection elements
        if (keyedCollection != null)
        {
            if (keyedCollection instanceof BeanCollection)
            {
                // 2 marks a BeanCollection so the reader builds the same class before calling
                // readExternal on it.
                s.writeInt(2);
            }
            else
            {
                s.writeInt(1);
            }

            keyedCollection.writeExternal(s);
        }
        else
        {
            s.writeInt(-1);
        }

        //	manage the children (or children's id)
        if (childInstanceIDs != null)
        {
            int sz = childInstanceIDs.size();
            s.writeInt(sz);
            //
            //	write the children
            //	here must use the instanceID to locally store child
            enumeration = childInstanceIDs.elements();
            while (enumeration.hasMoreElements())
            {
                String id = (String) enumeration.nextElement();
                    if(id != null)
                        s.writeUTF(id);
                    else
                        s.writeUTF("\0");   
            }
        }
        else
        {
            s.writeInt(-1);
        }
        //
        //	write the Parents and Children information
        s.writeBoolean(serializeParentsAndChildren);
        s.writeInt(serializableLevel);
        //
        //	if the level is different to DONT SERIALIZE at all, then the hierarchy will be
        //	upward AND downward
        if (serializeParentsAndChildren)
        {
            //
            //	obviously, if the level is PARENT_ONLY or ALL, then we must go up
            if (serializableLevel != -1)
            {
                //
                //	write the parent context
                if (parent != null)
                {
                    //						set the parent to not load parents and children
                    s.writeInt(0); //route for ctx in bytestream.
                    LocalContextImpl parentImpl = (parent instanceof LocalContextImpl) ? (LocalContextImpl) parent : null;
                    int parentLevel = (parentImpl != null) ? parentImpl.serializableLevel : 1;
                    try
                    {
                        // The parent is marked level 1 before writing, so it writes no children.
                        // Otherwise it would write this context again and recurse without end. Its
                        // own level is given back once it has been written.
                        parent.setSerializableLevel(1);
                    }
                    catch (Exception e)
                    {
                        throw (IOException) new IOException(e.toString()).initCause(e);
                    }
                    try
                    {
                        parent.writeExternal(s);
                    }
                    finally
                    {
                        if (parentImpl != null) parentImpl.serializableLevel = parentLevel;
                    }
                }
                else
                {
                    s.writeInt(-1);
                }
            }
            //
            if (serializableLevel != 1)
            {
                //
                //	write the children
                if (children != null)
                {
                    int sz = children.size();
                    s.writeInt(sz);
                    //
                    //	write the children
                    enumeration = children.elements();
                    while (enumeration.hasMoreElements())
                    {
                        ctx = (Context) enumeration.nextElement();
                        //
                        //	get the index of the current child, because is different orig - copy
                        if (ctx == currentChild)
                        {
                            posCurrentChild = cont;
                        }
                        cont++;
                        //
                        //	send the childs to DONT LOAD parents and children
                        try
                        {
                            // Children are marked -1 so each writes neither its parent (this
                            // context) nor its own children, which ends the recursion after one
                            // level. Their level stays changed after the call.
                            ctx.setSerializableLevel(-1);
                        }
                        catch (Exception e)
                        {
                            throw (IOException) new IOException(e.toString()).initCause(e);
                        }
                        //
                        //	write the child
                        ctx.writeExternal(s);
                    }
                }
                else
                {
                    s.writeInt(-1);
                }
                //
                //	write the current child
                s.writeInt(posCurrentChild);
            }
        }

        if (log.doDebug())
        {
            log.exit();
        }
    }

    /**
     * Same layout as writeExternal, plus parentName after level. The collection marker is always
     * 1, so a BeanCollection is not marked. It pairs only with readFromStream.
     */
    public void writeToStream(ObjectOutput s) throws IOException
    {
        Enumeration enumeration = null;
        //
        //	posCurrentChild can be -1 if there is no children or currentChild is null
        int posCurrentChild = -1;
        int cont = 0;
        Context ctx = null;

        if (log.doDebug())
        {
            log.entry();
        }
        //common info 
        s.writeInt(mode);
        
        if (instanceID != null)
            s.writeUTF(instanceID);
        else
            s.writeUTF("\0"); //$NON-NLS-1$
        if (parentInstanceID != null)
            s.writeUTF(parentInstanceID);
        else
            s.writeUTF("\0"); //$NON-NLS-1$
        if (name != null)
            s.writeUTF(name);
        else
            s.writeUTF("\0"); //$NON-NLS-1$
        if (type != null)
            s.writeUTF(type);
        else
            s.writeUTF("\0"); //$NON-NLS-1$
        if (level != null)
            s.writeUTF(level);
        else
            s.writeUTF("\0"); //$NON-NLS-1$
        if (parentName != null)
            s.writeUTF(parentName);
        else
            s.writeUTF("\0"); //$NON-NLS-1$

        try
        {
            s.writeBoolean(isAddToDynamicKColl());
        }
        catch (Exception e)
        {
            throw (IOException) new IOException(
                "Failed to write isAddToDynamicKColl to stream: \n"
                + e.toString())
        .initCause(e);
        }
        s.writeBoolean(readOnly); //

        //	manage the keyed collection elements
        if (keyedCollection != null)
        {
            s.writeInt(1);
            keyedCollection.writeExternal(s);
        }
        else
        {
            s.writeInt(-1);
        }
        //
        //	manage the children (or children's id)
        if (childInstanceIDs != null)
        {
            int sz = childInstanceIDs.size();
            s.writeInt(sz);
            //
            //	write the children
            //	here must use the instanceID to locally store child
            enumeration = childInstanceIDs.elements();
            while (enumeration.hasMoreElements())
            {
                String id = (String) enumeration.nextElement();
                    if(id != null)
                        s.writeUTF(id);
                    else
                        s.writeUTF("\0");   
            }
        }
        else
        {
            //	writes that there is no children
            s.writeInt(-1);
        }
        //
        //	write the Parents and Children information
        s.writeBoolean(serializeParentsAndChildren);
        s.writeInt(serializableLevel);
        //
        //	if the level is different to DONT SERIALIZE at all, then the hierarchy will be
        //	upward AND downward
        if (serializeParentsAndChildren)
        {
            if (serializableLevel != -1)
            {
                //	write the parent context
                if (parent != null)
                {
                    //	set the parent to not load parents and children
                    s.writeInt(0); //route for ctx in bytestream.
                    LocalContextImpl parentImpl = (parent instanceof LocalContextImpl) ? (LocalContextImpl) parent : null;
                    int parentLevel = (parentImpl != null) ? parentImpl.serializableLevel : 1;
                    try
                    {
                        parent.setSerializableLevel(1);
                    }
                    catch (Exception e)
                    {
                        throw (IOException) new IOException(e.toString()).initCause(e);
                    }
                    try
                    {
                        this.parent.writeToStream(s);
                    }
                    finally
                    {
                        if (parentImpl != null) parentImpl.serializableLevel = parentLevel;
                    }
                }
                else
                {
                    s.writeInt(-1);
                }
            }
            //
            if (serializableLevel != 1)
            {
                //
                //	write the children
                if (children != null)
                {
                    int sz = children.size();
                    s.writeInt(sz);
                    enumeration = children.elements();
                    while (enumeration.hasMoreElements())
                    {
                        ctx = (Context) enumeration.nextElement();
                        //
                        //	get the index of the current child, because is different orig - copy
                        if (ctx == currentChild)
                        {
                            posCurrentChild = cont;
                        }
                        cont++;
                        //
                        //	send the childs to DONT LOAD parents and children
                        try
                        {
                            ctx.setSerializableLevel(-1);
                        }
                        catch (Exception e)
                        {
                            throw (IOException) new IOException(e.toString()).initCause(e);
                        }

                        //
                        //	write the child
                        ctx.writeToStream(s);
                    }
                }
                else
                {
                    s.writeInt(-1);
                }
                //
                //	write the current child
                s.writeInt(posCurrentChild);
            }
        }

        if (log.doDebug())
        {
            log.exit();
        }
    }

    public void setInstanceID(String anInstanceID) throws DSEInvalidArgumentException
    {
        // check anInstanceID
        try
        {
            checkString(anInstanceID, "The anInstanceID ");
        }
        catch (DSEInvalidRequestException e)
        {
            throw new DSEInvalidArgumentException(DSEException.critical, "", e.getMessage(), e);
        }
        this.instanceID = anInstanceID;
    }

    public void setKCollDynamic(boolean aValue) throws DSEInvalidRequestException
    {
        getKeyedCollection().setDynamic(aValue);
    }

    /**
     * Returns 1 when the value was set and -1 when the key is invalid, not found in this context
     * or its ancestors, or the element refused the value.
     */
    public int trySetElementAt(String aCompositeKey, Serializable aValue)
    {
        try
        {
            // check value
            checkString(aCompositeKey, "The composite key ");
        }
        catch (DSEInvalidRequestException e)
        {
            return -1;
        }

        DataElement aDataElement = getKeyedCollection().tryGetElementAt(aCompositeKey);
        // get element
        if (aDataElement != null)
        {
            try
            {
                // set the value to the data element
                aDataElement.setValue(aValue);
            }
            catch (Exception e)
            {
                if (log.doError())
                {
                    log.error("Can not set value for key " + aCompositeKey, e); //NON-NLS-1$
                }
                return -1;
            }
            return 1;
        }

        // ask parent context for an element with that name
        Context parentContext = this.getParent();
        if (parentContext != null)
        {
            return parentContext.trySetElementAt(aCompositeKey, aValue);
        }

        return -1;
    }

    /**
     * In a static collection, a key not found here is passed to the parent, and a missing key at
     * the top throws. In a dynamic collection with addToDynamicKColl the value is always set here.
     * Without that flag an existing element anywhere up the chain is updated first, and only when
     * none exists is it added here.
     */
    public void setValueAt(String aCompositeKey, Object aDataValue)
        throws DSEInvalidArgumentException, DSEObjectNotFoundException, DSEInvalidRequestException
    {
        // check aCompositeKey
        checkString(aCompositeKey, "The composite key "); //$NON-NLS-1$

        if (!getKeyedCollection().isDynamic())
        {

            if (getKeyedCollection().trySetValueAt(
                aCompositeKey,
                aDataValue)
                == -1)
            {
                // not found in the current context's keyed collection
                if (this.getParent() == null)
                {
                    throw new DSEObjectNotFoundException(
                        DSEException.harmless,
                        aCompositeKey,
                        "Context " //$NON-NLS-1$
                            + this.getName()
                            + " does not have an element named " //$NON-NLS-1$
                            + aCompositeKey);
                }
                // ask parent context to set the value
                this.getParent().setValueAt(aCompositeKey, aDataValue);
            }
        }
        else
        {
            // dynamic keyed collection: add the element directly if allowed
            if (isAddToDynamicKColl())
            {

                getKeyedCollection().setValueAt(aCompositeKey, aDataValue);
            }
            else //set to data element
            {
                try
                {
                    // The cast needs a Serializable value; a ClassCastException is reported as
                    // DSEInvalidArgumentException.
                    if (trySetElementAt(aCompositeKey, (Serializable) aDataValue) == -1)
                    {
                        getKeyedCollection().setValueAt(
                            aCompositeKey,
                            aDataValue);
                    }
                }
                catch (Exception e)
                {
                    throw new DSEInvalidArgumentException(
                        "", //$NON-NLS-1$
                        "", //$NON-NLS-1$
                        "Can not set the value for key " //$NON-NLS-1$
                        + aCompositeKey,
                        e);
                }
            }
        }
    }

    /**
     * Answers true if the context is read only.
     * this is only valid for snapShot context
     * @return boolean true if the context is read only
     */
    public boolean isReadOnly()
    {
        return readOnly;
    }

    public void setReadOnly(boolean isReadOnly)
    {
        //only valid for snapshot
        this.readOnly = isReadOnly;
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.base.Context#getLevel()
     */
    public String getLevel() throws DSEInvalidRequestException{
    	return this.level;
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.base.Context#getParentInstanceID()
     */
    public String getParentInstanceID() throws DSEInvalidRequestException {
        return parentInstanceID;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.btt.base.Context#setParentInstanceID(java.lang.String)
     */
    public void setParentInstanceID(String string) throws DSEInvalidRequestException {
        this.parentInstanceID=string;
    }
    /* (non-Javadoc)
     * @see com.ibm.btt.base.Context#getChildInstanceIDs()
     */
    public Vector getChildInstanceIDs() throws DSEInvalidRequestException {
        return this.childInstanceIDs;
    }
    /* (non-Javadoc)
     * @see com.ibm.btt.base.Context#getParentName()
     */
    public String getParentName() throws DSEInvalidRequestException {
        return this.parentName;
    }
 
    

    /**
     * Same steps as prune, but not exposed.
     */
    private void pruneFromMemory() throws DSEInvalidRequestException, DSEObjectNotFoundException
    {
        int limit = getChildren().size();

        // execute recursive prune()  from the last to  the first branch.
        for (int i = limit - 1; i >= 0; i--)
        {
            ((Context) getChildren().elementAt(i)).prune();
        }

        // unchain this context from its parent
        this.unchain();
        removeContextFromTable(instanceID);

    }

    /* (non-Javadoc)
     * @see com.ibm.btt.base.Context#setDirty(boolean)
     * only for remote context currently
     */
    public void setDirty(boolean aDirty)
    {
        // just for remote context
        if (log.doWarn())
        {
            log.warn("Context with LocalContextImpl can not call setDirty()."); //NON-NLS-1$
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.base.Context#isDirty()
     * only for remote context currently
     */
    public boolean isDirty()
    {
        // just for remote context
        if (log.doWarn())
        {
            log.warn("Context with LocalContextImpl can not call setDirty()."); //NON-NLS-1$
        }
        return false;
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.base.Context#setRemote()
     */
    public String setRemote() throws DSEInvalidRequestException
    {
        //just valid for Remote Context Impl
        throw new DSEInvalidRequestException(
            DSEException.critical,
            "", //$NON-NLS-1$
            "Context with LocalContextImpl can not call setRemote().");
    }

    /**
     * Built once and cached. It uses the identity hash code, so it stays fixed for the life of the
     * object.
     */
    public java.lang.String getClassID()
    {
        if (classID == null)
        {
            final StringBuffer stringbuffer = new StringBuffer(256);
            stringbuffer.append(" [" + getClass().getName() + "]@");
            stringbuffer.append(Integer.toHexString(hashCode()));
            classID = stringbuffer.toString();
        }
        return classID;
    }

    /**
     * The last sub-tag is converted into the service. The alias attribute becomes the service's
     * key in this context. At run time a conversion failure throws; at design time a placeholder
     * service is used so the tag attributes can still be checked.
     */
    public Object initializeServiceFrom(Tag aTag) throws IOException
    {
        Service aService = null;
        
        String serviceId = null;
        String serviceType = null;
        String serviceAlias = null;        
        
        Enumeration attributes = aTag.getAttrList().elements();
        Tag serviceTag = null;

        try
        {
            // read the object
            serviceTag = (Tag) aTag.getSubTags().lastElement();
            
            // convert it into a Service
            aService = (Service)Service.getExternalizer().convertTagToObject(serviceTag);
        }
        catch (Exception exc)
        {
            if(ContextExternalizer.isRunTime())
            {
                throw new IOException(exc.toString());
            }
            else
            {
                try
                {
                    // display a warning message
                    System.err.println("Not able to instantiate service: "+aTag+". Check services xml file.");
                    // set a dummy service: to be used for checking tag attributes
                    aService = (Service)Class.forName("com.ibm.dse.tools.externalization.DummyService").newInstance();
                    aService.setName(serviceId);                
                }
                catch (Exception e)
                {
                }
            }
        }

        while (attributes.hasMoreElements())
        {
            TagAttribute attribute = (TagAttribute) attributes.nextElement();
            if (attribute.getName().equals("type"))
            {
                serviceType = (String) attribute.getValue();
            }
            else if (attribute.getName().equals("alias"))
            {
                serviceAlias = (String) attribute.getValue();
            }
        }
 
        if(aService != null)
        {
            // Without an alias the service is stored under serviceId, which is still null here.
            // Hashtable rejects a null key, so addService fails and an IOException is thrown.
            if(serviceAlias != null)
            {
                serviceId = serviceAlias;
            }
            
            try
            {
                this.addService(aService, serviceId, serviceType);
            }
            catch (Exception e)
            {
                throw new IOException("Not able to initialize service from tag: " + aTag + ". Exception: " + e.toString());
            }
            
            return aService; 
        }
        
        throw new IOException("Not able to initialize service from tag: " + aTag);
        
    }
    
    
    /**
     * Services are kept as type → (alias → service). An alias must be unique across all types in
     * this context; the same alias in a parent context is allowed and is hidden by this one.
     */
    public void addService(Service aService, String aServiceName, String aServiceType)
        throws DSEInvalidRequestException
    {
        
        //verify if this service has an specific type
        if((aServiceType == null) || (aServiceType.equals("")))
        {
            throw new DSEInvalidRequestException(
                DSEException.critical,
                "", //$NON-NLS-1$
                "Service " + aServiceName + " can not be instantiated in context " + this.getName() + " because the type attribute is missing");
        }
        
        //search for a service with the same alias in this context
        Enumeration e = this.getServices().elements();
        while (e.hasMoreElements())
        {
            if(((Hashtable)e.nextElement()).containsKey(aServiceName))
            {
                throw new DSEInvalidRequestException(
                    DSEException.harmless,
                    aServiceName,
                    "Service " + aServiceName + " can not be instantiated in" +
                    " context " + this.getName() +
                    " because another service with the same alias already exists in this context.");
            }
            
        }
        
        //check to see if there is a dictionary for the correspondent type 
        java.util.Hashtable aTypeDictionary = (Hashtable)this.getServices().get(aServiceType);
        if(aTypeDictionary == null)
        {
            this.getServices().put(aServiceType, new Hashtable(1));
            aTypeDictionary = (Hashtable)this.getServices().get(aServiceType);
        }
        
        //add the service in the correspondent type dictionary of this context
        aTypeDictionary.put(aServiceName, aService);
        
    }

     
    public Hashtable getServices()
    {
        if (services == null)
        {
            services = new Hashtable(1);
        }
        
        return services;
    }

    
    /**
     * Looks up by alias in every type group here, then in the parents. A missing service throws
     * instead of returning null.
     */
    public Service getService(String aServiceName) throws DSEObjectNotFoundException
    {
        Enumeration e = getServices().elements();
        while (e.hasMoreElements())
        {
            Service aService = (Service)((Hashtable)e.nextElement()).get(aServiceName);
            if(aService != null)
            {
                return aService;
            }
        }
        
        // Service not found
        // ask parent context for a service with that name
        if (getParent() != null)
        {
            return getParent().getService(aServiceName);
        }
        
        throw new DSEObjectNotFoundException(
            DSEException.harmless,
            aServiceName,
            "Service " + aServiceName + " not found" +
            " neither in the context " + this.getName() +
            " nor in its hierarchy.");
    }
	
    
    /**
     * Children are stopped before this context, deepest first.
     */
    public void stopServicesInChildren() throws DSEInvalidRequestException
    {
        // Iterates in the (children recursively) context hierarchy and stops all the services.
        
        java.util.Vector v = getChildren();
        Context ctx = null;
        for(int cont=0; cont<v.size(); cont++)
        {
            ctx = (Context)v.elementAt(cont);
            ctx.stopServicesInChildren();
        }
        
        stopServices();
    }
    
    
    public void stopServices()
    {
        Service aService = null;
        Hashtable aHashtable = null;
        
        Enumeration e1 = getServices().elements();
        while (e1.hasMoreElements())
        {
            aHashtable = (Hashtable)e1.nextElement();
            Enumeration e2 = aHashtable.elements();
            while (e2.hasMoreElements())
            {
                aService = (Service)e2.nextElement();
                // A failure to stop one service is traced, not thrown, so the remaining services
                // still get terminate() called.
                try
                {
	                if(aService != null)
						aService.terminate();
                }
                catch (Exception ex)
                {
                	if(Trace.doTrace("#CORE", Trace.High, Trace.Error))
                	{
                		String aMessage = "An Exception has occurred in stopServices()::Context while " + aService.getName() + " service was terminating. Exception: " + ex + " Message: " + ex.getMessage();
                		Trace.trace("#CORE", Trace.High, Trace.Error, Settings.getTID(), aMessage);
                	}
			    }  
            }
        }
        
    }

    /**
     * Sets the static flag for the whole process. It affects later constructors and tag loading,
     * not contexts that already exist.
     */
    public static void setAutoChainToParentContext(boolean value)
    {
        autoChain = value;
    }

    public static boolean getAutoChainToParentContext()
    {
        return autoChain;
    }
}
