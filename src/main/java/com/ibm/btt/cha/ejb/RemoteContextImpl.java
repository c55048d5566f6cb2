/*
 * RemoteContextImpl is a context that keeps its state either in local memory or in a server-side
 * session, depending on its mode. MODE_STATSVR marks a distributed context: every read and write
 * is forwarded by instance ID to a session obtained through CHAHelper. MODE_CLIENT and
 * MODE_DYNLOCAL keep the name, type, keyed collection, parent and children in inherited fields.
 * Nearly every method branches on mode first, and a lookup that yields another context's instance
 * ID returns a new proxy built by the private instance-ID constructor. Local contexts form a tree
 * in which data lookups, value setting and service lookups fall back from a context to its
 * ancestors; a local context may sit below a distributed one, but not the reverse. The class also
 * loads itself from definition tags, renders itself back as tag lines, and writes or reads its
 * state in two matching binary stream layouts.
 */
package com.ibm.btt.cha.ejb;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Constants;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextExternalizer;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.ContextImpl;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.Externalizer;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.JavaExtensions;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Service;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.SortedTable;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.TagInputStream;
import com.ibm.btt.base.Trace;
import com.ibm.btt.base.Vector;
import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.utils.StringUtils;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.Enumeration;

public class RemoteContextImpl extends ContextImpl {

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor " //$NON-NLS-1$
            + "Restricted Materials of Example Vendor " //$NON-NLS-1$
            + "5724-H82 " //$NON-NLS-1$
            + "(C) Copyright Example Vendor Inc. 2007, 2008 " //$NON-NLS-1$
            + "All Rights Reserved. " //$NON-NLS-1$
            + "US Government Users Restricted Rights - Use, duplication or " //$NON-NLS-1$
            + "disclosure restricted by GSA ADP Schedule Contract with " //$NON-NLS-1$
            + "Example Vendor Inc "; //$NON-NLS-1$

    /**
     * Fixed version identifier for Java serialization; changing it stops previously serialized
     * instances of this class from deserializing.
     */
    private static final long serialVersionUID = -1699578768820885651L;

    /**
     * Services registered on this context, keyed first by service type and then by alias to the
     * Service itself; created on first use by getServices and read by addService, getService,
     * toStrings and stopServices.
     */
    private Hashtable services;

    /**
     * Class-wide logger; entry, exit and debug output is guarded by doDebug so message strings are
     * only built when debug logging is on.
     */
    private static BTTLog log = BTTLogFactory
            .getLog(RemoteContextImpl.class.getName());

    // mode 3 is a distributed context, modes 1 and 2 are local contexts
    public RemoteContextImpl() {
        // The no-argument constructor makes a local client-mode context with no instance ID;
        // readFromStream and the constructors that call this() start from this state and fill the
        // fields afterwards.
        mode = Constants.MODE_CLIENT;
    }
    
    /**
     * Constructor WITHOUT parent.
     */
    public RemoteContextImpl(String contextName,
            boolean isDistributed) throws DSEInvalidRequestException {

        // The name is validated first, so an invalid name throws before setName or any server call
        // runs.
        checkString(contextName, "Context name "); //$NON-NLS-1$
        setName(contextName);
        if (isDistributed) {
            // In distributed mode the context is created on the server, and this object keeps only
            // the mode and the returned instance ID; later calls forward to the server with that
            // ID.
            mode = Constants.MODE_STATSVR;
            try {
                // As in every server call in this class, the cached isLocalCall flag chooses
                // between the local and the remote session interface, which offer the same
                // operations.
                if(isLocalCall()){
                    instanceID = CHAHelper.getCHASessionLocal().newContext(contextName, null, null);
                }else{
                    instanceID = CHAHelper.getCHASession().newContext(contextName, null, null);
                }
            } catch (Exception e) {
                // Any server failure, checked or unchecked, is rethrown as a critical
                // DSEInvalidRequestException with the original exception as its cause.
                throw new DSEInvalidRequestException(DSEException.critical,"","",e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }  else {
            // A non-distributed context is built locally from the server's definition of the named
            // context, with no type override, parent or keyed collection.
            initializePredefinedLocalContext(contextName, null, null, null);
        }

    }
    
    /**
     * Copies the server's definition of the named context into this object as a client-mode
     * context: the addToDynamicKColl flag, keyed collection, name, parent name, type and instance
     * ID. A supplied keyed collection or typeName replaces the fetched one, and a supplied parent
     * is linked in. The instance ID is copied last, after the parent link has been made.
     */
    private void initializePredefinedLocalContext(String contextName, String typeName, Context parentContext, KeyedCollection aKeyedCollection) 
            throws DSEInvalidRequestException {
        
        if (log.doDebug())
            log.entry();
        checkString(contextName, "Context name "); //$NON-NLS-1$
        // The mode is set before anything else, so later calls such as getParent and addChild take
        // their local branches for this object.
        mode = Constants.MODE_CLIENT;
        try {
            Context aContext = null;
            if(isLocalCall()){
                aContext = CHAHelper.getCHASessionLocal().newDynamicContext(contextName);
            }else{
                aContext = CHAHelper.getCHASession().newDynamicContext(contextName);
            }
            // Fields are assigned directly rather than through the setters, so no setter checks
            // and no server calls run for them.
            addToDynamicKColl = aContext.isAddToDynamicKColl();
            if(aKeyedCollection != null)
            {
                keyedCollection = aKeyedCollection;
            }else {
                keyedCollection = aContext.getKeyedCollection();
            }
            
            name = aContext.getName();
            parentName = aContext.getParentName();
            
            if(typeName != null)
                type = typeName;
            else
                type = aContext.getType();

            // The check for an existing parent and the link itself are made while holding the lock
            // on Context.class, so threads that take the same lock see them as one step.
            synchronized (Context.class) {
                if (parentContext != null) {
                    // A context may have only one parent; trying to attach a second one fails.
                    if (this.getParent() != null) {
                        throw new DSEInvalidRequestException(
                                DSEException.harmless,
                                "",
                                "Context "
                                        + getName()
                                        + " already in the  hierarchy of context :"
                                        + getParent().getName()
                                        + "  and so can not be chained to :"
                                        + aContext.getName());
                    }
                    this.parent = parentContext;
                    // Only a local parent records this context among its children; a distributed
                    // parent is left unchanged, in line with addChild refusing local children on
                    // distributed parents.
                    int parentMode = parent.getMode();
                    if ((parentMode == Constants.MODE_CLIENT)
                            || (parentMode == Constants.MODE_DYNLOCAL)) {
                        parent.addChild(this);
                    }
                }
            }

            instanceID = aContext.getInstanceID();
           
        } catch (Exception e) {
            throw new DSEInvalidRequestException(DSEException.critical,"","",e); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (log.doDebug())
            log.exit();      

    }
    
    /**
     * Creates a local client-mode context with the given name and type, then chains it to aParent
     * through chainTo, which applies the local/distributed parent rules.
     */
    public RemoteContextImpl(String aName, String aType, Context aParent) 
                                throws DSEInvalidRequestException {
    
        // this() sets client mode first, so setName and setType store into local fields instead of
        // calling the server.
        this();
        checkString(aName, "Context name "); //$NON-NLS-1$
        setName(aName);
        setType(aType);
        chainTo(aParent);
        
    }
    
    /**
     * Same as the (name, type, parent) constructor, then installs the given keyed collection
     * through setKeyedCollection, which checks it with checkObject.
     */
    public RemoteContextImpl(String aName, String aType, Context aParent, KeyedCollection aKeyedCollection) throws DSEInvalidRequestException {
        
        this(aName, aType,aParent);
        setKeyedCollection(aKeyedCollection);

    }
    
    /**
     * Builds an unchained local client-mode context that carries the given name, type and keyed
     * collection.
     */
    public RemoteContextImpl(String aName, String aType, KeyedCollection aKeyedCollection) throws DSEInvalidRequestException {
        this();
        checkString(aName, "Context name "); //$NON-NLS-1$
        setName(aName);
        setType(aType);
        setKeyedCollection(aKeyedCollection);
    }
    /**
     * Like the (name, distributed) constructor, but also passes a type and a parent. In
     * distributed mode the server receives all three and nothing is stored locally except the mode
     * and the instance ID.
     */
    public RemoteContextImpl(String contextName, String typeName,
            Context parentContext,
            boolean isDistributed) throws DSEInvalidRequestException {

        checkString(contextName, "Context name "); //$NON-NLS-1$
        if (isDistributed) {
            mode = Constants.MODE_STATSVR;
            try {
                if(isLocalCall()){
                    instanceID = CHAHelper.getCHASessionLocal().newContext(contextName,typeName,parentContext);
                }else{
                    instanceID = CHAHelper.getCHASession().newContext(contextName,typeName,parentContext);
                }
            } catch (Exception e) {
                throw new DSEInvalidRequestException(DSEException.critical,"","",e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }  else {
            initializePredefinedLocalContext(contextName, typeName, parentContext, null);
        }
    }
    
    /**
     * Widest creating constructor: in distributed mode all four values go to the server in one
     * call. Otherwise the server definition is copied locally, and the given type and keyed
     * collection, when non-null, replace the fetched ones.
     */
    public RemoteContextImpl(String contextName, String typeName,
            Context parentContext, KeyedCollection aKeyedCollection,
            boolean isDistributed) throws DSEInvalidRequestException {
        
        checkString(contextName, "Context name "); //$NON-NLS-1$
        if (isDistributed) {
            mode = Constants.MODE_STATSVR;
            try {
                if(isLocalCall()){
                    instanceID = CHAHelper.getCHASessionLocal().newContext(contextName,typeName,parentContext,aKeyedCollection);
                }else{
                    instanceID = CHAHelper.getCHASession().newContext(contextName,typeName,parentContext,aKeyedCollection);
                }
            } catch (Exception e) {
                throw new DSEInvalidRequestException(DSEException.critical,"","",e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }  else {
            initializePredefinedLocalContext(contextName, typeName, parentContext, aKeyedCollection);
        }
        
    }
    /**
     * Wraps an existing server-side context as a distributed proxy. No server call is made, so the
     * ID is not checked to exist. getParent, getRoot, getContextNamed and the other lookups return
     * contexts built this way.
     */
    private RemoteContextImpl(String instanceID){
        mode = Constants.MODE_STATSVR;
        this.instanceID = instanceID;
    }

    /**
     * Enforces the mode rules between parent and child. A distributed parent accepts only a
     * distributed child, which is registered on the server and not added to any local vector. A
     * local parent accepts only local children and appends them to its children vector. For
     * example, adding a MODE_DYNLOCAL child to a MODE_STATSVR parent throws, as does adding a
     * MODE_STATSVR child to a MODE_CLIENT parent.
     */
    @Override
    public void addChild(Context aNewChild) throws DSEInvalidRequestException {

        if(log.doDebug())
            log.debug(StringUtils.contactString("addChiild :",aNewChild.getInstanceID())); //$NON-NLS-1$
        checkObject(aNewChild, "Child context "); //$NON-NLS-1$
        if (mode == Constants.MODE_STATSVR) {
            if(aNewChild == null){
                throw new DSEInvalidRequestException(DSEException.harmless,"","null can not be a child of another context"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            int childMode = -1;
            try{
            childMode = aNewChild.getMode();
            }catch (Exception e){
                throw new DSEInvalidRequestException(DSEException.harmless,"","Can not got the mode of the parent"+aNewChild.getName(),e); //$NON-NLS-1$ //$NON-NLS-2$
            }
            
            // Modes outside the three known ones are rejected before any pairing rule is checked.
            if((childMode != Constants.MODE_STATSVR) && (childMode != Constants.MODE_DYNLOCAL) && (childMode != Constants.MODE_CLIENT)){
                throw new DSEInvalidRequestException(DSEException.harmless,"","The mode of  child context"+aNewChild.getName()+" is invalid"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            
            if(((childMode == Constants.MODE_CLIENT) || (childMode == Constants.MODE_DYNLOCAL) ) && (mode == Constants.MODE_STATSVR)){
                throw new DSEInvalidRequestException(DSEException.harmless,"","A local context can not be the child of a distributed context"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            
            
            if((mode == Constants.MODE_STATSVR) && (childMode == Constants.MODE_STATSVR)){
                try {
                    String childInstanceID = aNewChild.getInstanceID();
                    if(isLocalCall()){
                        CHAHelper.getCHASessionLocal().addChild(childInstanceID, this.getInstanceID());
                    }else{
                        CHAHelper.getCHASession().addChild(childInstanceID, this.getInstanceID());
                    }
                    // Returning here keeps a distributed child out of the local children vector;
                    // the server holds that link.
                    return;
                } catch (Exception e) {
                    throw new DSEInvalidRequestException(DSEException.critical,"","",e); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        }else{
            // For a local parent only the child's mode is checked; the child is then appended to
            // the vector returned by getChildren, which is created empty on first use.
            if(aNewChild.getMode() == Constants.MODE_STATSVR){
                throw new DSEInvalidRequestException(DSEException.harmless,"","A distributed context can not be the child of a local context"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        (this.getChildren()).addElement(aNewChild);
    }

    /**
     * Adds a data element to this context's own keyed collection, either on the server or locally;
     * ancestors are not involved.
     */
    public void addElement(DataElement aDataElement)
            throws DSEInvalidRequestException {

        checkObject(aDataElement, "DataElement "); //$NON-NLS-1$
        if (mode == Constants.MODE_STATSVR) {
            try {
                if(isLocalCall()){
                    CHAHelper.getCHASessionLocal().addElement(this.getInstanceID(), aDataElement);
                }else{
                    CHAHelper.getCHASession().addElement(this.getInstanceID(), aDataElement);
                }
                return;
            } catch (Exception e) {
                throw new DSEInvalidRequestException(DSEException.critical,"","",e); //$NON-NLS-1$ //$NON-NLS-2$
            }    
        }else{
            if (this.getKeyedCollection() == null) {
                throw new DSEInvalidRequestException(DSEException.harmless, "", //$NON-NLS-1$
                        "InvalidRequest: Data element " + aDataElement.getName() //$NON-NLS-1$
                        + " can not be added to the context " + this.getName() //$NON-NLS-1$
                        + " because the context keyed collection " //$NON-NLS-1$
                        + "is not initialized)"); //$NON-NLS-1$
            }
            this.getKeyedCollection().addElement(aDataElement);
        }
        
    }

    /**
     * Attaches this context below aContext according to both modes. Distributed under distributed
     * is linked on the server only. Local under distributed sets just this context's parent field.
     * Local under local also records this context in the parent's children. Distributed under
     * local is refused.
     */
    @Override
    public void chainTo(Context aContext) throws DSEInvalidRequestException {
       
        if(log.doDebug())
            log.debug(">chainTo , this="+this.getInstanceID()+", to:"+aContext.getInstanceID()); //$NON-NLS-1$ //$NON-NLS-2$
        checkObject(aContext, "Parent context "); //$NON-NLS-1$
        // When Externalizer.isRunTime() is false the checks below are skipped, and setParent alone
        // links the two contexts.
        if (!Externalizer.isRunTime()) {
            setParent(aContext);
            return;
        }
        if(aContext == null){
            throw new DSEInvalidRequestException(DSEException.harmless,"","Context "+this.getName()+" can not be chained. The target context is null "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        int parentMode = -1;
        
        parentMode = aContext.getMode();
        if((parentMode != Constants.MODE_STATSVR) && (parentMode != Constants.MODE_DYNLOCAL) && (parentMode != Constants.MODE_CLIENT)){
            throw new DSEInvalidRequestException(DSEException.harmless,"","The mode of parent context"+aContext.getName()+" is invalid "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        
        
        
        if (((parentMode == Constants.MODE_CLIENT) || (parentMode == Constants.MODE_DYNLOCAL) ) && (mode == Constants.MODE_STATSVR)){
            throw new DSEInvalidRequestException(DSEException.harmless,"","A distributed context can not be chain to a local context "); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // Both distributed: the server records the link and no local parent field is set;
        // getParent later fetches the parent from the server and caches it.
        if ((mode == Constants.MODE_STATSVR) && (parentMode == Constants.MODE_STATSVR)) {
            try {
                String parentInstanceID = aContext.getInstanceID();
                if(isLocalCall()){
                    CHAHelper.getCHASessionLocal().chainTo(this.getInstanceID(), parentInstanceID);
                }else{
                    CHAHelper.getCHASession().chainTo(this.getInstanceID(), parentInstanceID);
                }

            } catch (Exception e) {
                throw new DSEInvalidRequestException(DSEException.critical,"","Failed to chain to Context "+aContext.getName(),e); //$NON-NLS-1$ //$NON-NLS-2$
            }
            
        }
        
        // A local context under a distributed parent only remembers its parent locally; the
        // distributed parent does not list it as a child, since addChild would refuse a local
        // child.
        if (((mode == Constants.MODE_CLIENT) || (mode == Constants.MODE_DYNLOCAL)  ) && (parentMode == Constants.MODE_STATSVR)) {
            // A root context cannot be chained, and neither can a context whose parent is already
            // set.
            if(isRoot()) {
                throw new DSEInvalidRequestException(DSEException.harmless,
                        "", //$NON-NLS-1$
                        "Context "+ this.getName()+" is the root context."+ " Can not be chained to  context called:" + aContext.getName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            if (this.getParent() != null) {
                throw new DSEInvalidRequestException(DSEException.harmless,"","Context "+this.getName()+" already in the  hierarchy of context :" + this.getParent().getName()+"  and so can not be chained to :" + aContext.getName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
            }  
            // setParent runs under the same class-wide lock that removeChild uses for the children
            // vector.
            synchronized (RemoteContextImpl.class) {
                    setParent(aContext);
            }     
        }
        
        if (((mode == Constants.MODE_CLIENT) ||(mode == Constants.MODE_DYNLOCAL)  ) && (parentMode == Constants.MODE_CLIENT || parentMode == Constants.MODE_DYNLOCAL)) {
            if(isRoot()) {
                throw new DSEInvalidRequestException(DSEException.harmless,
                        "", //$NON-NLS-1$
                        "Context "+ this.getName()+" is the root context."+ " Can not be chained to  context called:" + aContext.getName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            if (this.getParent() != null) {
                throw new DSEInvalidRequestException(DSEException.harmless,"","Context "+this.getName()+" already in the  hierarchy of context :" + this.getParent().getName()+"  and so can not be chained to :" + aContext.getName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
            }  
            // The parent's child list is updated before this context's parent field. Both updates
            // happen under the class lock used by removeChild, so threads taking that lock see
            // them together.
            synchronized (RemoteContextImpl.class) {
                aContext.addChild(this);
                setParent(aContext);
            }
           
        }
        if (log.doDebug())
            log.exit();        
        
    }

    /**
     * Resets this context's keyed collection. A distributed context asks the server to do it. A
     * local one replaces the collection with a fresh copy of its definition through
     * clearKeyedCollection(false, false).
     */
    public void clearKeyedCollection() throws DSEInvalidRequestException {
        if( mode == Constants.MODE_STATSVR){
            try {
                if(isLocalCall()){
                    CHAHelper.getCHASessionLocal().clearKeyedCollection(this.getInstanceID());
                }else{
                    CHAHelper.getCHASession().clearKeyedCollection(this.getInstanceID());
                }
               
                return;
            } catch (Exception e) {
                throw new DSEInvalidRequestException(DSEException.critical,"","",e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }else{
            try {
                clearKeyedCollection(false, false);
            } catch (IOException e) {
                // A failure to re-read the definition is only logged, so this form never throws
                // IOException; the collection is then left as it was, because the failure happens
                // before setKeyedCollection.
                if(log.doError()) log.error("Failed to execute clearKeyedCollection() on "+name,e); //$NON-NLS-1$
            }
        }
        
    }

    /**
     * Restores this context's keyed collection from its stored definition, looked up by the
     * collection's name. With clearOnlyValues false, the whole collection is replaced by the fresh
     * copy, and keepKCollStatus carries over description, parameters, error info, state,
     * descriptor and dynamic flag from the current one. With clearOnlyValues true, the current
     * collection stays in place and only field values are reset; keepKCollStatus false then also
     * copies those six properties from the fresh definition.
     */
    public void clearKeyedCollection(boolean keepKCollStatus, boolean clearOnlyValues) throws IOException, DSEInvalidRequestException {
        KeyedCollection kc = null;
        Hashtable currHash = null;
        Hashtable newHash = null;
        Object key = null;
        DataElement element = null;
        Enumeration currKeys = null;
        boolean typedElement = false;

        if (log.doDebug()) {
            log.entry();
        }
        if( mode == Constants.MODE_STATSVR ){
            try {
                if(isLocalCall()){
                    CHAHelper.getCHASessionLocal().clearKeyedCollection(this.getInstanceID(),keepKCollStatus,clearOnlyValues);
                }else{
                    CHAHelper.getCHASession().clearKeyedCollection(this.getInstanceID(),keepKCollStatus,clearOnlyValues);
                }
                return;
            } catch (Exception e) {
                throw new DSEInvalidRequestException(DSEException.critical,"","",e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
      
        // A collection with a descriptor counts as a typed element, so its definition is read
        // through the type externalizer instead of the data externalizer.
        if (this.getKeyedCollection().getDescriptor() != null)
            typedElement = true;
         
        try {
            if (!typedElement) {
                kc = (KeyedCollection) DataElement.readObject(this.getKeyedCollection().getName());
            } else {
                kc = (KeyedCollection) DSEType.getExternalizer().readObject(this.getKeyedCollection().getName());
            }
            
        } catch (IOException e) {
            // A missing definition is fatal unless both flags are true. In that case kc stays
            // null, and the method only logs and leaves the collection untouched.
            if (keepKCollStatus == false || clearOnlyValues == false) {
                 throw (IOException) new IOException("Error clearing context: kColl named "
                    + this.getKeyedCollection().getName() + " has not been found in the data xml file:\n"
                    + e.toString()).initCause(e);
            }
        } catch (DSETypeException e) {
            // If the type externalizer cannot supply the definition, the plain data definition is
            // tried instead, with the same flag rule on failure.
            try {
                kc = (KeyedCollection) DataElement.readObject(this.getKeyedCollection().getName());
            }catch (IOException e2){
                if (keepKCollStatus == false || clearOnlyValues == false) {
                     throw (IOException) new IOException("Error clearing context: kColl named "
                        + this.getKeyedCollection().getName() + " has not been found neither in the data xml file "
                        + "nor in the types xml file:\n"
                        + e.toString()).initCause(e);
                 }
                
            }
        }
        
        
        
        
        if(kc == null){
            
            if(log.doInfo()) log.info("kColl named "+this.getKeyedCollection().getName()+" has not been found neither in the data xml file "+"nor in the types xml file");
            
        } else if (clearOnlyValues == false) {
            
            if (keepKCollStatus == true) {
                kc.setDescription(this.getKeyedCollection().getDescription());
                kc.setParameters(this.getKeyedCollection().getParameters());
                kc.setErrorInfo(this.getKeyedCollection().getErrorInfo());
                kc.setState(this.getKeyedCollection().getState());
                kc.setDescriptor(this.getKeyedCollection().getDescriptor());
                kc.setDynamic(this.getKeyedCollection().getDynamic());
            }
            this.setKeyedCollection(kc);
        } else {  
            // Both collections are flattened into tables keyed by qualified name. Each key of the
            // current collection that names a DataField in the fresh copy gets that field's value.
            // For example, a current field 'a.b' holding 5 whose definition holds 0 is reset to 0,
            // while keys found only in the current collection keep their values.
            newHash = kc.calculeNestedQualifiedElements();
            currHash = this.getKeyedCollection().calculeNestedQualifiedElements();
            currKeys = currHash.keys();
            while (currKeys.hasMoreElements()) {
                key = currKeys.nextElement();
                element = (DataElement) newHash.get(key);
                if (element != null && element instanceof DataField) {
                    Object newValue = ((DataField) element).getValue();
                    DataField field = (DataField) currHash.get(key);
                    if (field != null) {
                        try {
                            field.setValue(newValue);
                        } catch (DSEInvalidArgumentException e) {
                            // A value the current field refuses is reported as
                            // DSEInvalidRequestException naming the field; fields handled earlier
                            // in the loop keep their new values.
                            throw new DSEInvalidRequestException("", "", "Failed to set value of " + field.getName(), e);
                        }
                    }
                }
            }
            
            if (keepKCollStatus == false) {
                this.getKeyedCollection().setDescription(kc.getDescription());
                this.getKeyedCollection().setParameters(kc.getParameters());
                this.getKeyedCollection().setErrorInfo(kc.getErrorInfo());
                this.getKeyedCollection().setState(kc.getState());
                this.getKeyedCollection().setDescriptor(kc.getDescriptor());
                this.getKeyedCollection().setDynamic(kc.getDynamic());
       
            }
           
        }
            
        if (log.doDebug()) {
            log.exit();
        }

    }

    /**
     * Checks whether a direct child has exactly the given name. The local branch compares only the
     * names in the children vector, not deeper descendants, and skips children whose name is null.
     */
    public synchronized boolean containsChild(String aContextName) throws DSEInvalidRequestException {

        checkString(aContextName, "Context name "); //$NON-NLS-1$
        if(mode == Constants.MODE_STATSVR){
            try {
                if(isLocalCall()){
                    return CHAHelper.getCHASessionLocal().containsChild(this.getInstanceID(), aContextName);
                }else{
                    return CHAHelper.getCHASession().containsChild(this.getInstanceID(), aContextName);
                }
                
            } catch (Exception e) {
                throw new DSEInvalidRequestException(DSEException.critical,"","Failed to execute containsChild("+aContextName+").",e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
        }else{
            Enumeration e = this.getChildren().elements();
            while (e.hasMoreElements()) {
                String name = ((Context) e.nextElement()).getName();
                if (name != null && name.equals(aContextName))
                    return true;
            }
            return false;

        }
        
    }

    /**
     * Returns the names of all data fields visible from this context. For a local context the
     * parent's list comes first, and this context's nested field names are appended. For example,
     * a root with field 'x' and a child with field 'y' gives ['x', 'y'] for the child, and a name
     * defined at both levels appears twice. Any mode other than client or dynamic local yields
     * null.
     */
    @Override
    public Vector fields() throws DSEInvalidRequestException {

        if (mode == Constants.MODE_STATSVR) {
            try {
                if(isLocalCall()){
                    return CHAHelper.getCHASessionLocal().fields(this.getInstanceID());
                }else{
                    return CHAHelper.getCHASession().fields(this.getInstanceID());
                }
               
            } catch (Exception e) {
                throw new DSEInvalidRequestException(DSEException.critical,"","",e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }else{
            if(mode != Constants.MODE_CLIENT && mode != Constants.MODE_DYNLOCAL){
                return null;
            }
            Vector ancestorsNames;
            if (this.getParent() == null) {
                ancestorsNames = new Vector();
            } else {
                // The vector returned by the parent is extended in place, so each level adds its
                // own names to the same vector that the recursion hands back.
                ancestorsNames = this.getParent().fields();
            }
            Enumeration e = this.getKeyedCollection().nestedFields().elements();
            while (e.hasMoreElements())
                ancestorsNames.addElement(((DataElement) e.nextElement()).getName());
            return ancestorsNames;
        }
        
    }

    /**
     * Searches upward starting at the parent, never at this context itself; the first ancestor
     * whose name equals aContextName is returned, or null when the chain ends.
     */
    @Override
    public Context getAncestorByName(String aContextName) throws DSEInvalidRequestException {
        
        checkString(aContextName, "Context name "); //$NON-NLS-1$
        if(mode == Constants.MODE_STATSVR){
            String aInstanceID = null;
            try {
               if(isLocalCall()){
                   aInstanceID = CHAHelper.getCHASessionLocal().getAncestorByName(this.getInstanceID(),aContextName);
               }else{
                   aInstanceID = CHAHelper.getCHASession().getAncestorByName(this.getInstanceID(),aContextName);
               }
            } catch (Exception e) {
                throw new DSEInvalidRequestException(DSEException.critical,"","",e); //$NON-NLS-1$ //$NON-NLS-2$
            }
            if(aInstanceID == null){
                return null;
            }else{
                // The server answers with an instance ID, which is wrapped as a new distributed
                // proxy; null means no ancestor matched.
                return new RemoteContextImpl(aInstanceID);
            }
        }else{
            
            Context parent = this.getParent();
            if(parent != null){
                String name = parent.getName();
                if (name != null && name.equals(aContextName)) {
                    return parent;
                }
                return parent.getAncestorByName(aContextName);
            }else{
                return null;
            }
        }
        
    }

    /**
     * Only distributed contexts support this: the server returns the descendants at every level,
     * while a local context always throws.
     */
    @Override
    public Vector getChildrenAtAnyLevel() throws DSEInvalidRequestException {

        Vector childrenAtAnyLevel = null;
        if( mode == Constants.MODE_STATSVR){
            try {
                String currentInstanceID = this.getInstanceID();
                if(isLocalCall()){
                    childrenAtAnyLevel = CHAHelper.getCHASessionLocal().getChildrenAtAnyLevel(currentInstanceID);
                }else{
                    childrenAtAnyLevel = CHAHelper.getCHASession().getChildrenAtAnyLevel(currentInstanceID);
                }
               
            } catch (Exception e) {
                throw new DSEInvalidRequestException(DSEException.critical,"","Failed to call get children",e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            return childrenAtAnyLevel;
        }else{
            throw new DSEInvalidRequestException(DSEException.critical,"","A local context can not call getChildrenAtAnyLevel()."); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
    }

    /**
     * For a distributed context every call reloads the children from the server into the inherited
     * children field. A local context creates an empty vector on first use, so its branch never
     * returns null.
     */
    @Override
    public Vector getChildren() throws DSEInvalidRequestException {
        if( mode == Constants.MODE_STATSVR){
            try {
                if(isLocalCall()){
                    children = CHAHelper.getCHASessionLocal().getChildren(this.getInstanceID());
                }else{
                    children = CHAHelper.getCHASession().getChildren(this.getInstanceID());
                }
               
            } catch (Exception e) {
                throw new DSEInvalidRequestException(DSEException.critical,"","Failed to call get children. ",e); //$NON-NLS-1$ //$NON-NLS-2$
            }
                      
        }
        if(children == null && mode != Constants.MODE_STATSVR){ 
            children = new Vector(10, 0);     
        }
        return children;
    }

    /**
     * Finds the nearest context of the given type, starting with this context itself and then
     * walking the parents; unlike getAncestorByName, this context can match. A distributed context
     * lets the server search and wraps the returned ID.
     */
    @Override
    public Context getContextByType(String aTypeName) throws DSEInvalidRequestException {
        checkString(aTypeName, "The type name "); //$NON-NLS-1$
        if (this.getMode() == Constants.MODE_STATSVR) {
            String aInstanceID = null;

            try {
                if(isLocalCall()){
                    aInstanceID = CHAHelper.getCHASessionLocal().getContextByType(this.getInstanceID(),aTypeName);
                }else{
                    aInstanceID = CHAHelper.getCHASession().getContextByType(this.getInstanceID(),aTypeName);
                }
                
            } catch (Exception e) {
                throw new DSEInvalidRequestException(DSEException.critical,"","",e); //$NON-NLS-1$ //$NON-NLS-2$
            }
            if(aInstanceID == null){
                return null;
            }else {
                return new RemoteContextImpl(aInstanceID);
            }
        }else{
            if (this.getType().equals(aTypeName))
                return this;
            Context parent = this.getParent();

            if (parent != null) {
                return parent.getContextByType(aTypeName);
            } else {
                return null;
            }
        }
        
    }

    /**
     * Static lookup of a context by name. With no instance to hold the cached flag, the
     * isLocalCall setting and the home's JNDI name are read from CHAMetaData on every call. A
     * session is then created from the home, and the returned instance ID is wrapped as a
     * distributed proxy.
     */
    public static Context getContextNamed(String aContextName) throws DSEInvalidRequestException {
        checkString(aContextName, "The context name "); //$NON-NLS-1$
        String methodName = "getContextNamed :"; //$NON-NLS-1$
        if(log.doDebug())
            log.debug(StringUtils.contactString(methodName,aContextName));
        try {
            String aInstanceID = null;
            String isLocalCallValue = CHAMetaData.getSetting("isLocalCall"); //$NON-NLS-1$
            // Only the exact string "true" selects the local interface; a missing or different
            // value falls back to the remote one.
            if (isLocalCallValue != null && isLocalCallValue.equals("true")) { //$NON-NLS-1$

                String jndiName = null;
                jndiName = CHAMetaData.getSetting("CHASessionLocalHome"); //$NON-NLS-1$
                if (jndiName == null) {
                        // This configuration error is thrown inside the try, so the catch below
                        // rewraps it as a critical exception with an empty message and this
                        // exception as its cause.
                        throw new DSEInvalidRequestException(DSEException.critical,"","CHASessionLocalHomeis not defined in BTT external configuration file such as dse.ini."); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                    
                    CHASessionLocalHome chaSessionLocalHome = 
                        (CHASessionLocalHome) CHAEJBHomeLocalFactory.getInstance().lookup(jndiName, CHASessionLocalHome.class);

                CHASessionLocal chaSessionLocal = chaSessionLocalHome.create();
                aInstanceID = chaSessionLocal.getContextNamed(aContextName);
          
            } else {

                    String jndiName = null;
                    jndiName = CHAMetaData.getSetting("CHASessionHome"); //$NON-NLS-1$
                    if (jndiName == null) {
                        throw new DSEInvalidRequestException(DSEException.critical,"","CHASessionHomeis not defined in BTT external configuration file such as dse.ini."); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                    CHASessionHome chaSessionHome = 
                        (CHASessionHome) CHAEJBHomeFactory.getInstance().lookup(jndiName, CHASessionHome.class);

                    CHASession chaSession = chaSessionHome.create();
                    aInstanceID = chaSession.getContextNamed(aContextName);
               
            }
            if(aInstanceID == null){
                return null;
            }else {
                return new RemoteContextImpl(aInstanceID);
            }
            
        } catch (Exception e) {
            throw new DSEInvalidRequestException(DSEException.critical,
                    "", "", e); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }
    
    /**
     * Wraps the given ID without contacting the server, so an unknown ID is only noticed when the
     * returned proxy is first used.
     */
    public static Context getContextByInstanceID(String anInstanceID) throws DSEInvalidRequestException {
        checkString(anInstanceID, "The instance ID "); //$NON-NLS-1$
        return new RemoteContextImpl(anInstanceID);

    }

    /**
     * Returns the server's table of contexts, with the session resolved as in getContextNamed.
     * Every failure, including a missing JNDI setting, becomes a critical exception with the
     * message 'Failed to get context table'.
     */
    public static Vector getContextTable() throws DSEInvalidRequestException {

        try{
            String isLocalCallValue = CHAMetaData.getSetting("isLocalCall"); //$NON-NLS-1$
            if (isLocalCallValue != null && isLocalCallValue.equals("true")) { //$NON-NLS-1$
                String jndiName = null;

                jndiName = CHAMetaData.getSetting("CHASessionLocalHome"); //$NON-NLS-1$
                if (jndiName == null) {
                    throw new DSEInvalidRequestException(DSEException.critical,"","CHASessionLocalHomeis not defined in BTT external configuration file such as dse.ini."); //$NON-NLS-1$ //$NON-NLS-2$
                }
                CHASessionLocalHome chaSessionLocalHome = (CHASessionLocalHome) CHAEJBHomeLocalFactory
                        .getInstance().lookup(jndiName, CHASessionLocalHome.class); 
                
                CHASessionLocal chaSessionLocal = chaSessionLocalHome.create();
                return chaSessionLocal.getContextTable();
                               
            }else{
            
                String jndiName = null;

                jndiName = CHAMetaData.getSetting("CHASessionHome"); //$NON-NLS-1$
                if (jndiName == null) {
                    throw new DSEInvalidRequestException(DSEException.critical,"","CHASessionHomeis not defined in BTT external configuration file such as dse.ini."); //$NON-NLS-1$ //$NON-NLS-2$
                }
                CHASessionHome chaSessionHome = (CHASessionHome) CHAEJBHomeFactory
                    .getInstance().lookup(jndiName, CHASessionHome.class); 
                
                CHASession chaSession = chaSessionHome.create();
                return chaSession.getContextTable();
            }
            
            
        }catch(Exception e){
            throw new DSEInvalidRequestException(DSEException.critical,"","Failed to get context table",e); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Distributed only: asks the server for the context that follows this one horizontally and
     * wraps its ID; null means there is none. The order itself is decided on the server.
     */
    @Override
    public Context getNextContextHorizontal() throws DSEInvalidRequestException {

        if( mode == Constants.MODE_STATSVR){
            try {
                String instanceID = null;
                String thisInstanceID = this.getInstanceID();
                
                if(isLocalCall()){
                    instanceID = CHAHelper.getCHASessionLocal().getNextContextHorizontal(thisInstanceID);
                }else{
                    instanceID = CHAHelper.getCHASession().getNextContextHorizontal(thisInstanceID);
                }
                
                if(instanceID == null){
                    return null;
                }else{
                    return new RemoteContextImpl(instanceID);
                }
              
            }catch(Exception e){
                throw new DSEInvalidRequestException(DSEException.critical,"","Can not get the next context for Context: "+getName()+" from horizontal direction. \n",e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }else{
            throw new DSEInvalidRequestException(DSEException.critical,"","A local context can not call getNextContextHorizontal()."); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Distributed only: like getNextContextHorizontal, but the server receives the parent's
     * instance ID together with this context's ID.
     */
    @Override
    public Context getNextContextVertical(Context parentContext)
    throws DSEInvalidRequestException {
        checkObject(parentContext, "The context "); //$NON-NLS-1$
        
        if( mode == Constants.MODE_STATSVR){
            try {
                String instanceID = null;
                String thisInstanceID = this.getInstanceID();
                String parentInstanceID = parentContext.getInstanceID();
                if(isLocalCall()){
                    instanceID = CHAHelper.getCHASessionLocal().getNextContextVertical(parentInstanceID,thisInstanceID);
                }else{
                    instanceID = CHAHelper.getCHASession().getNextContextVertical(parentInstanceID,thisInstanceID);
                }
                
                if(instanceID == null){
                    return null;
                }else{
                    return new RemoteContextImpl(instanceID);
                }
                
            }catch(Exception e){
                throw new DSEInvalidRequestException(DSEException.critical,"","Can not get the next context for Context: "+getName()+" from vertical direction. \n",e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }else{
            throw new DSEInvalidRequestException(DSEException.critical,"","A local context can not call getNextContextVertical(Context parentContext)."); //$NON-NLS-1$ //$NON-NLS-2$
        }
           
    }
    
    /**
     * Never returns null. A key that fails checkString becomes a critical
     * DSEObjectNotFoundException. A key that resolves to nothing, including any lookup failure
     * swallowed by tryGetElementAt, becomes a harmless one.
     */
    public DataElement getElementAt(String aCompositeKey)
            throws DSEObjectNotFoundException {
        try {
            checkString(aCompositeKey, "The composite key ");
        } catch (DSEInvalidRequestException e) {
            throw new DSEObjectNotFoundException(DSEException.critical, 
                    "", e.getMessage(), e);
        }
        DataElement aDataElement = tryGetElementAt(aCompositeKey);
        if (aDataElement == null) {
            throw new DSEObjectNotFoundException(DSEException.harmless, "", //$NON-NLS-1$
                    "Keyed collection " + aCompositeKey //$NON-NLS-1$
                            + " not found neither in the context " //$NON-NLS-1$
                            + this.getName() + " nor in its hierarchy."); //$NON-NLS-1$
        }
        return aDataElement;

    }
       
    /**
     * Looks up the element without setting its composite key. A distributed context sends its
     * readOnly field to the server together with the key. A local context tries its own keyed
     * collection and then recurses into the parent, which must itself be a RemoteContextImpl for
     * the cast to succeed; it returns null when no level has the key.
     */
    private DataElement getElementAtNoCache(String aCompositeKey)
    throws DSEObjectNotFoundException, DSEInvalidRequestException {
        
        checkString(aCompositeKey, "The composite key ");
        if( mode == Constants.MODE_STATSVR){
            try {
                DataElement aDataElement = null;
                if(isLocalCall()){
                    aDataElement = (DataElement) CHAHelper.getCHASessionLocal().getElementAt(this.getInstanceID(),
                            aCompositeKey, readOnly);
                }else{
                    aDataElement = (DataElement) CHAHelper.getCHASession().getElementAt(this.getInstanceID(),
                            aCompositeKey, readOnly);
                }
                
                return aDataElement;
                
            }catch(Exception e){
                // Any server failure is reported as the key not being found in this context or its
                // hierarchy.
                throw new DSEObjectNotFoundException(DSEException.critical,"","Keyed collection " + aCompositeKey //$NON-NLS-1$ //$NON-NLS-2$
                        + " not found neither in the context " //$NON-NLS-1$
                        + this.getName() + " nor in its hierarchy.",e); //$NON-NLS-1$
            }
        }else{
            DataElement anElement =  this.getKeyedCollection().tryGetElementAt(aCompositeKey);
            if(anElement != null) return anElement;

            RemoteContextImpl parentContext = (RemoteContextImpl) this.getParent();
            if (parentContext != null){
                return parentContext.getElementAtNoCache(aCompositeKey);
            }else{
                return null;
            }
        }
        
    }        

    /**
     * A distributed context asks the server on every call and keeps nothing locally. A local one
     * creates an empty KeyedCollection on first use, so its branch never returns null.
     */
    @Override
    public KeyedCollection getKeyedCollection() throws DSEInvalidRequestException {

        if (mode == Constants.MODE_STATSVR) {
            try {
                KeyedCollection aKColl = null;
                if(isLocalCall()){
                    aKColl = CHAHelper.getCHASessionLocal().getKeyedCollection(this.getInstanceID());
                }else{
                    aKColl = CHAHelper.getCHASession().getKeyedCollection(this.getInstanceID());
                }
                return aKColl;
            } catch (Exception e) {
                throw new DSEInvalidRequestException(DSEException.critical,"","",e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        } else if (keyedCollection == null) {
            keyedCollection = new KeyedCollection();
        }
        return keyedCollection;
        
    }

    /**
     * Server errors are swallowed and give null, so callers that build messages from getName do
     * not fail because of them.
     */
    @Override
    public String getName(){
        if (mode == Constants.MODE_STATSVR) {
            try {
                if(isLocalCall()){
                    return CHAHelper.getCHASessionLocal().getName(this.getInstanceID());
                }else{
                    return CHAHelper.getCHASession().getName(this.getInstanceID());
                }
               
            } catch (Exception e){
                return null;
            }        
        }else{
            return name;
        }
    }
    
    /**
     * The parent of a distributed context is fetched once and cached in the parent field, so later
     * calls make no server call. A dynamic local context with no parent set falls back to
     * CHAUtils.getParentContext with its own instance ID; a client-mode context with none returns
     * null.
     */
    @Override
    public Context getParent() throws DSEInvalidRequestException {
        
        if(parent == null && mode == Constants.MODE_STATSVR){
            try {
                String instanceID = null;
                if(isLocalCall()){
                    instanceID = CHAHelper.getCHASessionLocal().getParentID(getInstanceID());
                }else{
                    instanceID = CHAHelper.getCHASession().getParentID(getInstanceID());
                }
                if(instanceID == null){
                    // A null ID is returned as is without caching, so the server is asked again on
                    // the next call.
                    return null;
                }else{
                    parent = new RemoteContextImpl(instanceID);
                }
                
            } catch (Exception e) {
                throw new DSEInvalidRequestException(DSEException.critical,"","Failed to execute get instanceID of parent. ",e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        if (parent == null && mode == Constants.MODE_DYNLOCAL) {
            return CHAUtils.getParentContext(this.getInstanceID());
        } else {
            return parent;
        }
    }
    
    /**
     * Static lookup of the root context, with the session resolved as in getContextNamed. A null
     * ID from the server gives null; otherwise the result is a new distributed proxy, so each call
     * returns a new object.
     */
    public static Context getRoot() throws DSEInvalidRequestException {
        if(log.doDebug())
            log.entry();
        try {

            String rootInstanceID = null;
            String isLocalCallValue = CHAMetaData.getSetting("isLocalCall"); //$NON-NLS-1$
            if (isLocalCallValue != null && isLocalCallValue.equals("true")) { //$NON-NLS-1$

                String jndiName = null;
                jndiName = CHAMetaData.getSetting("CHASessionLocalHome"); //$NON-NLS-1$
                if (jndiName == null) {
                    throw new DSEInvalidRequestException(DSEException.critical,"","CHASessionLocalHomeis not defined in BTT external configuration file such as dse.ini."); //$NON-NLS-1$ //$NON-NLS-2$
                }
                CHASessionLocalHome chaSessionLocalHome = (CHASessionLocalHome) CHAEJBHomeLocalFactory
                        .getInstance().lookup(jndiName, CHASessionLocalHome.class);

                CHASessionLocal chaSessionLocal = chaSessionLocalHome.create();
                rootInstanceID = chaSessionLocal.getRoot();
            } else {

                String jndiName = null;
                jndiName = CHAMetaData.getSetting("CHASessionHome"); //$NON-NLS-1$
                if (jndiName == null) {
                    throw new DSEInvalidRequestException(DSEException.critical,"","CHASessionHomeis not defined in BTT external configuration file such as dse.ini."); //$NON-NLS-1$ //$NON-NLS-2$
                }
                CHASessionHome chaSessionHome = (CHASessionHome) CHAEJBHomeFactory
                    .getInstance().lookup(jndiName, CHASessionHome.class);

                CHASession chaSession = chaSessionHome.create();
                rootInstanceID = chaSession.getRoot();
            }
            if(rootInstanceID == null){
                return null;
            }else {
                if(log.doDebug())
                    log.exit();
                return new RemoteContextImpl(rootInstanceID);
            }
              
        } catch (Exception e) {
            throw new DSEInvalidRequestException(DSEException.critical, "", //$NON-NLS-1$
                    "Failed to get root Context. ", e); //$NON-NLS-1$
        }
        
    }

    /**
     * Distributed contexts read the type from the server on each call. Local ones return the type
     * field, which stays null until setType or the tag's type attribute sets it.
     */
    @Override
    public String getType() throws DSEInvalidRequestException {
        
        if( mode == Constants.MODE_STATSVR){
            try {
                if(isLocalCall()){
                    return CHAHelper.getCHASessionLocal().getTypeName(this.getInstanceID());
                }else{
                    return CHAHelper.getCHASession().getTypeName(this.getInstanceID());
                }
              
            } catch (Exception e) {
                throw new DSEInvalidRequestException(DSEException.critical,"","Failed to get type. ",e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        } else {
            return type;
        }
      
    }
    
    /**
     * Delegates to getElementAt, so an unknown key throws DSEObjectNotFoundException instead of
     * returning null; tryGetValueAt is the form that does not throw.
     */
    public Object getValueAt(String aCompositeKey)
            throws DSEObjectNotFoundException {
        try {
            checkString(aCompositeKey, "The composite key "); //$NON-NLS-1$
        } catch (DSEInvalidRequestException e) {
            throw new DSEObjectNotFoundException(DSEException.critical, "", e //$NON-NLS-1$
                    .getMessage(), e);
        }
        return getElementAt(aCompositeKey).getValue();
    }

    /**
     * True when getChildren returns a non-empty vector; for a distributed context this costs one
     * server call.
     */
    public boolean hasChildren() throws DSEInvalidRequestException{
        
        return (getChildren().size() == 0) ? false : true;
        
    }
        
    /**
     * Copies the context tag's attributes into this object: id sets the name, type the type,
     * readonly="true" the readOnly flag, level and parent their fields, and
     * addToDynamicKColl="true" that flag. Other attributes are ignored. Afterwards both name and
     * type must be non-empty, or an IOException describing the tag is thrown.
     */
    private Object initializeContextFrom(Tag aContextTag) throws IOException {
        
        try {
            checkObject(aContextTag,"The context tag "); //$NON-NLS-1$
        } catch (DSEInvalidRequestException e1) {
            throw (IOException) new IOException(e1.toString()).initCause(e1);
        }
        Enumeration attributes = aContextTag.getAttrList().elements();

        TagAttribute attribute = null;
        String attValue;
        while (attributes.hasMoreElements()) {
            attribute = (TagAttribute) attributes.nextElement();
            attValue = (String) attribute.getValue();
            if (attribute.getName().equals("id")) {
                this.setName(attValue);
            } else if (attribute.getName().equals("type")) {
                try {
                    this.setType(attValue);
                } catch (DSEInvalidRequestException e) {
                    // an invalid type is ignored here and reported by the type check below
                }
            } else if (attribute.getName().equals("readonly")) {
                // Only the exact value "true" sets readOnly; any other value leaves the field as
                // it was.
                if (((String) attribute.getValue()).equals("true")) {
                    this.readOnly = true;
                }
            } else if (attribute.getName().equals("level")) {
                this.level = (String) attribute.getValue();
            } else if (attribute.getName().equals("parent")){
                parentName = attValue;
            } else if (attribute.getName().equals("addToDynamicKColl")) {
                try{
                    if (attValue.equals("true")) {
                        this.setAddToDynamicKColl(true);
                    }
                }catch (Exception e) {
                    // do nothing
                }
            }

        }
        if ((this.getName() == null) || (this.getName().length() == 0))
                    throw new IOException("Found tag context without id. Correct the context definition file.");
        try {
            if ((this.getType() == null) || (this.getType().length() == 0)) {
                    // The empty IOException is caught by the second catch below, which rethrows it
                    // with a message naming the context and its missing type attribute.
                    throw new IOException("");
                }
            } catch (DSEInvalidRequestException e) {
            throw (IOException) new IOException(
                    "Failed to execute getType():\n" + e.toString())
                    .initCause(e);
            } catch (IOException e){
            throw (IOException) new IOException(
                    "Found tag context "
                            + this.getName()
                            + " without type attribute. Correct the context definition file:\n"
                            + e.toString()).initCause(e);
            }
            return this;
        
    }
    
    /**
     * Rebuilds this context from its definition tag. It first detaches from any parent and clears
     * the current child, parent and type. It then processes refKColl, refType and refService
     * subtags in document order and finally applies the context tag's own attributes. Subtags with
     * other names are skipped.
     */
    public Object initializeFrom(Tag aTag) throws IOException, DSEException {
        
        try {
            checkObject(aTag,"The context tag "); //$NON-NLS-1$
        } catch (DSEInvalidRequestException e1) {
            throw new DSEException(DSEException.critical, "",e1.getMessage(), e1);
        }
        
        // failures of the unchain done before initialization are ignored
        try {
            this.unchain();
        } catch (Exception e) {

        }
        // The type is cleared so that the final check in initializeContextFrom requires the tag's
        // own type attribute; a type left over from earlier use cannot satisfy it.
        currentChild = null;
        parent = null;
        type = null;

        // Initialize context from the input stream
        Object currentObject;
        Tag currentTag = aTag;
        Tag contextTag = null;
        contextTag = currentTag;
        Enumeration theSubTags = aTag.getSubTags().elements();
        try {
            while (theSubTags.hasMoreElements()) {
                currentTag = (Tag) theSubTags.nextElement();
                if (currentTag.getName().equals("refKColl")) {
                    // A later refKColl or refType subtag replaces the keyed collection set by an
                    // earlier one, since both end in setKeyedCollection.
                    this.initializeKeyedCollectionFrom(currentTag);
                                        continue;
                } else if (currentTag.getName().equals("refType")) {
                    this.initializeTypeFrom(currentTag);
                                        continue;
                    } else if (currentTag.getName().equals("refService")) {
                        this.initializeServiceFrom(currentTag);
                        continue;
                    }
            }
        } catch (IOException e) {
            // IOExceptions pass through unchanged; any other exception is wrapped in an
            // IOException that carries it as the cause.
            throw e;
        } catch (Exception e) {
                    throw (IOException) new IOException(e.toString())
                    .initCause(e);
        }
        // Attributes are applied after the subtags, so the name and type checks run once all
        // subtags have been processed.
        currentObject = this.initializeContextFrom(contextTag);

        // Verify the context just read corresponds to aTag.
        if (currentObject == null)
            throw new IOException("Unexpected data found in xml file. Check tag " + aTag);

        return this;

    }

    /**
     * Reads the keyed collection from the last subtag of the refKColl tag through the data
     * externalizer and installs it. Every iniValue subtag is then applied as an initial value. Any
     * failure becomes an IOException naming the tag.
     */
    private Object initializeKeyedCollectionFrom(Tag aTag) throws IOException {
 
        try {
            checkObject(aTag,"The context tag "); //$NON-NLS-1$
        } catch (DSEInvalidRequestException e1) {
            throw (IOException) new IOException(e1.toString()).initCause(e1);
        }
        try {
            // Initialize the context keyed collection
            Tag kCollTag = (Tag) aTag.getSubTags().lastElement();
            this.setKeyedCollection((KeyedCollection) DataElement.getExternalizer()
                    .convertTagToObject(kCollTag));
            // Push initial values for the keyed collection
            Enumeration theSubTags = aTag.getSubTags().elements();
            Tag nextSubTag = null;
            while (theSubTags.hasMoreElements()) {
                nextSubTag = (Tag) theSubTags.nextElement();
                if (nextSubTag.getName().equals("iniValue")) {
                    this.initializeKeyedCollectionValueFrom(nextSubTag);
                }
            }

            return this.getKeyedCollection();
        } catch (Exception e) {
            throw (IOException) new IOException(
                    "Failed to execute initializeKeyedCollectionFrom() on "
                            + aTag.toString() + ":\n" + e.toString())
                    .initCause(e);
        }
        
    }

    /**
     * Sets one initial value from an iniValue tag's name and value attributes into this context's
     * own keyed collection. A missing name leaves dataName null, so the length check throws; like
     * every failure here, that is rethrown as IOException. An empty name and a key the collection
     * lacks (trySetValueAt returns -1) also fail.
     */
    private Object initializeKeyedCollectionValueFrom(Tag aTag)
            throws IOException {

        try {
            checkObject(aTag,"The context tag "); //$NON-NLS-1$
        } catch (DSEInvalidRequestException e1) {
            throw (IOException) new IOException(e1.toString()).initCause(e1);
        }
        // get the initial values
        String dataName = null;
        Object dataValue = null;
        Enumeration attributes = aTag.getAttrList().elements();
        TagAttribute attribute = null;

        while (attributes.hasMoreElements()) {
            attribute = (TagAttribute) attributes.nextElement();
            if (attribute.getName().equals("name")) {
                dataName = (String) attribute.getValue();
            } else if (attribute.getName().equals("value")) {
                dataValue = attribute.getValue();
            }
        }
        try {
            if (dataName.length() == 0) {
                throw new IOException(
                        "Not able to initialize keyed collection from tag: "
                                + aTag.toString());
            }
            if (this.getKeyedCollection().trySetValueAt(dataName, dataValue) == -1){
                throw new IOException("Keyed collection " + //$NON-NLS-1$
                        this.getKeyedCollection().getName() + " not found neither in the context " + //$NON-NLS-1$
                        this.getName() + " nor in its hierarchy."); //$NON-NLS-1$
            }
            return this; // unused
        } catch (Exception e) {
            throw (IOException) new IOException(e.toString())
                    .initCause(e);
        }

    }

    /**
     * Creates the keyed collection from the type named by the tag's refId attribute, through the
     * type externalizer, and installs it. The tag's iniValue subtags are then applied. The type's
     * instance must be a KeyedCollection; otherwise the ClassCastException becomes an IOException
     * that says so.
     */
    private Object initializeTypeFrom(Tag aTag) throws IOException {

        try {
            checkObject(aTag,"The context tag "); //$NON-NLS-1$
        } catch (DSEInvalidRequestException e1) {
            throw (IOException) new IOException(e1.toString()).initCause(e1);
        }
//        Initialize the context type
       
            String typeName = null;
            Enumeration attributes = aTag.getAttrList().elements();
            TagAttribute attribute = null;

            while (attributes.hasMoreElements()) {
                attribute = (TagAttribute) attributes.nextElement();
                if (attribute.getName().equals("refId")) {
                    typeName = (String) attribute.getValue();
                }
            }
            KeyedCollection kColl = null;
            try {
                kColl = (KeyedCollection) DSEType.getExternalizer().getType(
                        typeName).createInstance();
            } catch (ClassCastException cce) {
                throw (IOException) new IOException(
                        "Error in 'initializeFrom' for context.  Unable to create instance from refType: '"
                                + typeName
                                + "'.  The Type must have an implClass that extends or is the KeyedCollection: \n"
                                + cce.toString()).initCause(cce);
            } catch (Exception e) {
                throw (IOException) new IOException(
                        "Error in 'initializeFrom' for context.  Unable to create instance from refType: '"
                                + typeName + "'. \n" + e.toString())
                .initCause(e);
            }
            try {
                this.setKeyedCollection(kColl);
            } catch (DSEInvalidRequestException e) {
                throw (IOException) new IOException(
                "Error in 'initializeFrom' for context.  Unable to execute setKeyedCollection() : \n" + e.toString())
                .initCause(e);
                
            }
            
            // Push initial values into the keyed collection
            Enumeration theSubTags = aTag.getSubTags().elements();
            Tag nextSubTag = null;

            while (theSubTags.hasMoreElements()) {
                nextSubTag = (Tag) theSubTags.nextElement();
                if (nextSubTag.getName().equals("iniValue")) {
                    this.initializeKeyedCollectionValueFrom(nextSubTag);
                }
            }
            try {
                return this.getKeyedCollection();
            } catch (DSEInvalidRequestException e) {
                throw (IOException) new IOException(
                "Error in 'initializeFrom' for context.  Unable to execute getKeyedCollection(): \n" + e.toString())
                .initCause(e);
            }
    }
    
    /**
     * Distributed contexts read the flag from the server. Local ones return the field set by
     * setAddToDynamicKColl, the tag attribute or a stream read.
     */
    @Override
    public boolean isAddToDynamicKColl() throws DSEInvalidRequestException {
        if(mode == Constants.MODE_STATSVR){
            try {
                if(isLocalCall()){
                    return CHAHelper.getCHASessionLocal().isAddToDynamicKColl(this.getInstanceID());
                }else{
                    return CHAHelper.getCHASession().isAddToDynamicKColl(this.getInstanceID());
                }
                
            } catch (Exception e) {
                throw new DSEInvalidRequestException(DSEException.critical,"","",e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }else{
            return addToDynamicKColl;
        }

    }
    
    /**
     * A local context counts as chained when it is the root or has a parent; a distributed one
     * asks the server.
     */
    public boolean isChained() throws DSEInvalidRequestException {
        if(mode == Constants.MODE_STATSVR){
            try {
                if(isLocalCall()){
                    return CHAHelper.getCHASessionLocal().isChained(this.getInstanceID());
                }else{
                    return CHAHelper.getCHASession().isChained(this.getInstanceID());
                }
               
            } catch (Exception e) {
                throw new DSEInvalidRequestException(DSEException.critical,"","",e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }else{
            try {
                return (this.isRoot() || (this.getParent() != null));
            } catch (Exception e) {
                throw new DSEInvalidRequestException(DSEException.critical,"","",e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }    
    

    /**
     * For a distributed context the answer comes from the instance ID alone, with no server call:
     * a second character 'r' marks a root. A local context compares itself by identity with the
     * object returned by the static getRoot.
     */
    public boolean isRoot() throws DSEInvalidRequestException {

        if(mode == Constants.MODE_STATSVR){
            String id = this.getInstanceID();
            // charAt(1) requires the instance ID to have at least two characters.
            if(id.charAt(1) == 'r') return true;
            return false;
        }else{
            return (this == getRoot());
        }

    }

    /**
     * Removes this context and its whole local subtree. A distributed context lets the server
     * prune. A local one prunes every child and then unchains itself from its parent.
     */
    @Override
    public void prune() throws DSEInvalidRequestException,
            DSEObjectNotFoundException {
        if (log.doDebug())
            log.entry();
        if(mode == Constants.MODE_STATSVR){
            try {
                if(isLocalCall()){
                    CHAHelper.getCHASessionLocal().prune(this.getInstanceID());
                }else{
                    CHAHelper.getCHASession().prune(this.getInstanceID());
                }
                
                return;
            } catch (Exception e){
                throw new DSEInvalidRequestException(DSEException.critical,"","",e); //$NON-NLS-1$ //$NON-NLS-2$
            }
            
        }else{
            int limit = this.getChildren().size();
            // Children are visited from last to first because each child's prune ends in unchain,
            // which removes the child from this vector; walking downward keeps the indices still
            // to be visited valid. With three children the order is index 2, then 1, then 0.
            for (int i = limit - 1; i >= 0; i--) {

                ((Context) this.getChildren().elementAt(i)).prune();
                
            }
            this.unchain();
        }
        if (log.doDebug())
            log.exit();

    }
    
    /**
     * Finds the tag whose id is this context's name in the externalizer's tag input stream and
     * initializes from it; every failure is rethrown as an IOException that keeps the cause.
     */
    public void readExternal()throws IOException{
        
        try {
            Tag aTag = externalizer.getTagInputStream().tagWithId(this.getName());
            this.initializeFrom(aTag);          
        }catch(Exception e){
            throw (IOException) new IOException(e.toString()).initCause(e);
        }
        return;
        
    }
    /**
     * 
     * @param aTIS the tag input stream to read from
     * @throws IOException
     */
	public void readExternal(TagInputStream aTIS) throws IOException {

        // The name is required because readExternal() finds the definition by it; the stream is
        // installed on the externalizer before that call.
        if ((this.getName() == null) || (this.getName().length() == 0)) {
            throw new IOException("Element with no id attribute. Can not read an element with no name");
        }
            getExternalizer().setTagInputStream(aTIS);
            readExternal();
        
    }
    
    /**
     * Reads the layout written by writeExternal(ObjectOutput). Mode and instance ID are always
     * present. A non-distributed context adds parent instance ID, name, type, level, the two
     * flags, an optional keyed collection, the child instance IDs and, when enabled, its
     * neighbouring contexts. A string made of one NUL character stands for null. This layout has
     * no parent name; readFromStream is the variant that includes it.
     */
    @Override
    public void readExternal(ObjectInput s)
            throws IOException, ClassNotFoundException {

        if (log.doDebug())
            log.entry();
        mode = s.readInt();
        instanceID = s.readUTF();
        if ((instanceID.length() == 1) && (instanceID.charAt(0) == '\0'))
            instanceID = null;
        // A distributed context carries only mode and instance ID in the stream; all its other
        // state stays on the server.
        if (mode != Constants.MODE_STATSVR) {
            parentInstanceID = s.readUTF();
            if ((parentInstanceID.length() == 1) && (parentInstanceID.charAt(0) == '\0'))
                parentInstanceID = null;

            name = s.readUTF();
            if ((name.length() == 1) && (name.charAt(0) == '\0'))
                name = null;
            
            type = s.readUTF();
            if ((type.length() == 1) && (type.charAt(0) == '\0'))
                type = null;
            
            level = s.readUTF();
            if ((level.length() == 1) && (level.charAt(0) == '\0'))
                level = null;
            
            if (mode != Constants.MODE_STATSVR) {
                addToDynamicKColl = s.readBoolean();
            }
            readOnly = s.readBoolean();
            
            // -1 marks an absent collection; any other value means a serialized KeyedCollection
            // follows.
            int kCollFlag = s.readInt();
            if (kCollFlag != -1 ) {
                keyedCollection = new KeyedCollection();
                keyedCollection.readExternal(s);
            } else
                keyedCollection = null;
            
            int size = s.readInt();
            // -1 means no ID list. A count of 0 reads nothing and leaves childInstanceIDs as it
            // was; a positive count reads that many IDs.
            if (size != -1 ) {
                if (size > 0) {
                    childInstanceIDs = new Vector(size,0);
                    String id = null;
                    while (size > 0) {
                        id = s.readUTF();
                        if ((id.length() == 1) && (id.charAt(0) == '\0'))
                            id = null;
                        childInstanceIDs.add(id);						
                        size--;
                    }
                }
            } else
                childInstanceIDs = null;
                
            
            serializeParentsAndChildren = s.readBoolean();
            // serializableLevel controls the direction of the walk: -1 skips the parent and 1
            // skips the children. A parent written on behalf of a child therefore does not write
            // the children again, and each child does not write its parent again.
            serializableLevel = s.readInt();
            
            if (serializeParentsAndChildren) {
                
                if (serializableLevel != -1) {
                    size = s.readInt();
                    if (size != -1) {
                        // The parent is rebuilt through ContextFactory and given a children vector
                        // that holds only this context, not its real siblings.
                        parent = ContextFactory.createContext();
                        parent.readExternal(s);
                        Vector aChild = new Vector(1,0);
                        aChild.addElement(this);
                        try {
                            parent.setChildren(aChild);
                        } catch (Exception e) {
                            throw (IOException) new IOException(e.toString()).initCause(e);	
                        }	
                    } else 
                        parent = null;
                }
                
                if (serializableLevel != 1) {
                    size = s.readInt();
                    if (size != -1) {
                        children = new Vector(size,0);
                        RemoteContextImpl ctx = null;
                        while (size > 0) {
                            // Children are created through ContextFactory, must be
                            // RemoteContextImpl instances for the cast, and are each linked back
                            // to this context through setParent.
                            ctx = (RemoteContextImpl) ContextFactory.createContext();
                            ctx.readExternal(s);
                            try {
                                ctx.setParent(this);
                            } catch (Exception e) {
                                throw (IOException) new IOException(e.toString()).initCause(e);	
                            }	
                            children.addElement(ctx);
                            size--;
                        }
                    } else
                        children = null;
                    // The stored index selects the current child among the rebuilt children; -1
                    // means there is none.
                    int posCurrentChild = s.readInt();
                    if (posCurrentChild != -1) {
                        try {
                            currentChild = (Context) this.getChildren().elementAt(posCurrentChild);
                        } catch (DSEInvalidRequestException e) {
                            throw (IOException) new IOException("Failed to get children: \n" + e.toString()).initCause(e);
                        }
                    }
                }
            }
        }
        if (log.doDebug())
            log.exit();        
        
    }

    /**
     * Same layout as readExternal(ObjectInput), plus the parent name after the level, matching
     * writeToStream. Parents and children are built directly as RemoteContextImpl instead of
     * through ContextFactory. A stream written by one pair of methods cannot be read by the other.
     */
    @Override
    public void readFromStream(ObjectInput s)
    throws IOException, ClassNotFoundException {

        if (log.doDebug())
            log.entry();
        mode = s.readInt();
        instanceID = s.readUTF();
        if ((instanceID.length() == 1) && (instanceID.charAt(0) == '\0'))
            instanceID = null;
        
        if (mode != Constants.MODE_STATSVR) {
            parentInstanceID = s.readUTF();
            if ((parentInstanceID.length() == 1) && (parentInstanceID.charAt(0) == '\0'))
                parentInstanceID = null;
                    name = s.readUTF();
                    if ((name.length() == 1) && (name.charAt(0) == '\0'))
                        name = null;
            
            type = s.readUTF();
            if ((type.length() == 1) && (type.charAt(0) == '\0'))
                type = null;
            
            level = s.readUTF();
            if ((level.length() == 1) && (level.charAt(0) == '\0'))
                level = null;
            
            parentName = s.readUTF();
            if ((parentName.length() == 1) && (parentName.charAt(0) == '\0'))
                parentName = null;
            
            if (mode != Constants.MODE_STATSVR) {
                addToDynamicKColl = s.readBoolean();
            }
            readOnly = s.readBoolean();
            
            int kCollFlag = s.readInt();
            if (kCollFlag != -1 ) {
                keyedCollection = new KeyedCollection();
                keyedCollection.readExternal(s);
            } else
                keyedCollection = null;
            
            int size = s.readInt();
            if (size != -1 ) {
                if (size > 0) {
                    childInstanceIDs = new Vector(size,0);
                    int count = size;
                    String id = null;
                    while (size > 0) {
                        id = s.readUTF();
                        if ((id.length() == 1) && (id.charAt(0) == '\0'))
                            id = null;
                        childInstanceIDs.add(id);						
                        size--;
                    }
                }
            } else
                childInstanceIDs = null;
                
            
            serializeParentsAndChildren = s.readBoolean();
            serializableLevel = s.readInt();
            
            if (serializeParentsAndChildren) {
                
                if (serializableLevel != -1) {
                    size = s.readInt();
                    if (size != -1) {
                        parent = new RemoteContextImpl();
                        parent.readFromStream(s);
                        Vector aChild = new Vector(1,0);
                        aChild.addElement(this);
                        try {
                            parent.setChildren(aChild);
                        } catch (Exception e) {
                            throw (IOException) new IOException(e.toString()).initCause(e);	
                        }	
                    } else 
                        parent = null;
                }
                
                if (serializableLevel != 1) {
                    size = s.readInt();
                    if (size != -1) {
                        children = new Vector(size,0);
                        RemoteContextImpl ctx = null;
                        while (size > 0) {
                            ctx = new RemoteContextImpl();
                            ctx.readFromStream(s);
                            try {
                                ctx.setParent(this);
                            } catch (Exception e) {
                                throw (IOException) new IOException(e.toString()).initCause(e);	
                            }	
                            children.addElement(ctx);
                            size--;
                        }
                    } else
                        children = null;
                    int posCurrentChild = s.readInt();
                    if (posCurrentChild != -1) {
                        try {
                            currentChild = (Context) this.getChildren().elementAt(posCurrentChild);
                        } catch (DSEInvalidRequestException e) {
                            throw (IOException) new IOException("Failed to get children: \n" + e.toString()).initCause(e);
                        }
                    }
                }
            }
        }
        if (log.doDebug())
            log.exit();        
        
    }

    /**
     * Removes the element at the key from this context's own keyed collection only; ancestors are
     * not searched. A distributed context lets the server remove it and returns what the server
     * gives back.
     */
    public DataElement removeAt(String aCompositeKey)
            throws DSEObjectNotFoundException, DSEInvalidRequestException {
        if(log.doDebug()) log.debug(StringUtils.contactString(">removeAt :",aCompositeKey)); //$NON-NLS-1$
        checkString(aCompositeKey, "The composite key "); //$NON-NLS-1$
        if( mode == Constants.MODE_STATSVR){
            try {
                if(isLocalCall()){
                    return CHAHelper.getCHASessionLocal().removeAt(this.getInstanceID(),aCompositeKey);
                }else{
                    return CHAHelper.getCHASession().removeAt(this.getInstanceID(),aCompositeKey);
                }
                
            }catch (Exception e) {
                throw new DSEInvalidRequestException(DSEException.critical,"","",e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }else{
            if (this.getKeyedCollection() == null) {
                throw new DSEInvalidRequestException(DSEException.harmless, "", //$NON-NLS-1$
                        "Context keyed collection not initialized. Can not remove " //$NON-NLS-1$
                                + aCompositeKey);
            }
            return this.getKeyedCollection().removeElementAt(
                    aCompositeKey);
        }
        
    }

    /**
     * Removes the element from this context's keyed collection or, when it is not found there,
     * from the nearest ancestor that has it. A DSEObjectNotFoundException at this level is caught
     * and the parent is tried; with no parent the method returns null instead of throwing.
     */
    @Override
    public DataElement removeAtAnyLevel(String aCompositeKey)
            throws DSEObjectNotFoundException, DSEInvalidRequestException {
        if(log.doDebug()) log.debug(StringUtils.contactString(">removeAtAnyLevel :",aCompositeKey)); //$NON-NLS-1$
        checkString(aCompositeKey, "The composite key "); //$NON-NLS-1$
        if( mode == Constants.MODE_STATSVR){
            try {
                if(isLocalCall()){
                    return CHAHelper.getCHASessionLocal().removeAtAnyLevel(this.getInstanceID(),aCompositeKey);
                }else{
                    return CHAHelper.getCHASession().removeAtAnyLevel(this.getInstanceID(),aCompositeKey);
                }
               
            }catch (Exception e) {
                throw new DSEInvalidRequestException(DSEException.critical,"","",e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }else{
            DataElement removed = null;
            Context parentContext = this.getParent();
            
            if (this.getKeyedCollection() == null) {
                if(parentContext == null){
                    throw new DSEInvalidRequestException(DSEException.harmless,
                            "", //$NON-NLS-1$
                            "Context keyed collection not initialized. Can not remove " //$NON-NLS-1$
                                    + aCompositeKey);
                }else{
                    removed = parentContext.removeAtAnyLevel(aCompositeKey);
                }
            }
            
            try {
                removed = this.getKeyedCollection().removeElementAt(
                        aCompositeKey);
            }catch (DSEObjectNotFoundException e) {
                if(parentContext != null){
                    removed = parentContext.removeAtAnyLevel(aCompositeKey);
                }
            }
            if(log.doDebug()) log.debug(StringUtils.contactString("<removeAtAnyLevel :",aCompositeKey)); //$NON-NLS-1$
            return removed;
        }

    }

    /**
     * Detaches a child. A distributed parent validates both modes and asks the server to remove a
     * distributed child, identified only by its instance ID. A local parent removes the context
     * from its children vector under the class-wide lock and throws a harmless exception when the
     * context is not there.
     */
    @Override
    public void removeChild(Context aContext)
            throws DSEObjectNotFoundException, DSEInvalidRequestException {
        if(log.doDebug()) log.debug(StringUtils.contactString(">removeChild :",aContext.getInstanceID())); //$NON-NLS-1$
        checkObject(aContext, "The context "); //$NON-NLS-1$
        if( mode == Constants.MODE_STATSVR){
            if (aContext == null) {
                throw new DSEInvalidRequestException(DSEException.harmless,"","Can not remove a null context "); //$NON-NLS-1$ //$NON-NLS-2$
            }
            int childMode = -1;
            childMode = aContext.getMode();
            if ((childMode != Constants.MODE_STATSVR)
                    && (childMode != Constants.MODE_DYNLOCAL)
                    && (childMode != Constants.MODE_CLIENT)) {
                throw new DSEInvalidRequestException(DSEException.harmless, "", //$NON-NLS-1$
                        "The mode of  child context" + aContext.getName() //$NON-NLS-1$
                                + " is invalid. "); //$NON-NLS-1$
            }

            if (((mode == Constants.MODE_CLIENT) ||( mode ==  Constants.MODE_DYNLOCAL) ) && (childMode == Constants.MODE_STATSVR)) {
                throw new DSEInvalidRequestException(
                        DSEException.harmless,
                        "", //$NON-NLS-1$
                        "A distributed context can not be the child of a local context "); //$NON-NLS-1$
            }

            if (((childMode == Constants.MODE_CLIENT) ||( childMode == Constants.MODE_DYNLOCAL) ) && (mode == Constants.MODE_STATSVR)) {
                throw new DSEInvalidRequestException(
                        DSEException.harmless,
                        "", //$NON-NLS-1$
                        "A local context can not be the child of a distributed context"); //$NON-NLS-1$
            }

            if ((mode == Constants.MODE_STATSVR)
                    && (childMode == Constants.MODE_STATSVR)) {
                try {
                    if(isLocalCall()){
                        CHAHelper.getCHASessionLocal().removeChild(aContext.getInstanceID());
                    }else{
                        CHAHelper.getCHASession().removeChild(aContext.getInstanceID());
                    }
                    return;
                } catch (Exception e) {
                    throw new DSEInvalidRequestException(DSEException.critical,"","Failed to remove child from Context "+aContext,e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                }
            }
        }

        // synchronized for multi-threaded access to the children
        synchronized (RemoteContextImpl.class){
            Vector children = this.getChildren();
                if (children == null || children.removeElement(aContext) == false) {
                    throw new DSEInvalidRequestException(DSEException.harmless,"","Can not remove children "+ aContext.getName() + "from context " + this.getName() + ". Children not found. "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                }
             
        }
        if(log.doDebug()) log.debug(StringUtils.contactString("<removeChild :",aContext.getInstanceID())); //$NON-NLS-1$

    }

    /**
     * Distributed only: asks the server to delete this context instance; a local context always
     * throws.
     */
    @Override
    public void removeInstance() throws DSEInvalidRequestException {

        if(mode == Constants.MODE_STATSVR){
            try {
                String thisInstanceID = this.getInstanceID();
                if(isLocalCall()){
                    CHAHelper.getCHASessionLocal().removeInstance(thisInstanceID);
                }else{
                    CHAHelper.getCHASession().removeInstance(thisInstanceID);
                }
                return;
            } catch (Exception e) {
                throw new DSEInvalidRequestException(DSEException.critical,"","Can not remove context: \n"+this.getName(),e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }else{
            throw new DSEInvalidRequestException(DSEException.critical,"","A local context can not call removeInstance()."); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
    }
    
    /**
     * Removes a child by its instance ID on the server; for a local context only the ID check runs
     * and nothing else happens.
     */
    public void removeChild(String childInstanceID) throws DSEInvalidRequestException {
        
        checkString(childInstanceID,"The child instance ID ");
        if(mode == Constants.MODE_STATSVR){
            try {
                if(isLocalCall()){
                    CHAHelper.getCHASessionLocal().removeChild(childInstanceID);
                }else{
                    CHAHelper.getCHASession().removeChild(childInstanceID);
                }
            } catch (Exception e) {
                throw new DSEInvalidRequestException(DSEException.critical,"","Can not remove remove a child specified by childInstanceID : "+childInstanceID,e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

    /**
     * Removes from the externalizer's tag output stream the tags that toTags produces for this
     * context.
     */
    public void removeExternal() throws IOException{
        
        getExternalizer().getTagOutputStream().removeTags(this.toTags());
        
    }

    /**
     * Sets the flag that setValueAt consults for dynamic keyed collections; for a distributed
     * context the value is stored on the server only.
     */
    public void setAddToDynamicKColl(boolean newValue) throws DSEInvalidRequestException {
        if (mode == Constants.MODE_STATSVR){
            try {
                if(isLocalCall()){
                    CHAHelper.getCHASessionLocal().setAddToDynamicKColl(this.getInstanceID(), newValue);
                }else{
                    CHAHelper.getCHASession().setAddToDynamicKColl(this.getInstanceID(), newValue);
                }
               
                return;
            } catch (Exception e) {
                throw new DSEInvalidRequestException(DSEException.critical,"","",e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }else{
            this.addToDynamicKColl = newValue;
        }
        
    }

	/**
	 * Replaces the local children vector. A distributed context ignores the call, since the server
	 * holds its children. For a local context every element must be non-distributed, and one
	 * distributed entry rejects the whole vector before anything changes. The vector itself is
	 * stored, not a copy.
	 */
	@Override
	public void setChildren(Vector aChildrenCollection)
			throws DSEInvalidRequestException {
        checkObject(aChildrenCollection,"The children collection "); //$NON-NLS-1$
        if (mode == Constants.MODE_STATSVR) {
            return;
        }
        int size = aChildrenCollection.size();
        for(int i=0; i < size; i++){
            Context aContext = (Context)(aChildrenCollection.get(i));
            if(aContext.getMode() == Constants.MODE_STATSVR) {
                throw new DSEInvalidRequestException(DSEException.critical,"","Can not set a remote context as a child of a local context."); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
         this.children = aChildrenCollection;
	}

    /**
     * Replaces the keyed collection; for a distributed context the collection is sent to the
     * server and nothing is kept locally.
     */
    @Override
    public void setKeyedCollection(KeyedCollection aKeyedCollection)
            throws DSEInvalidRequestException {

        checkObject(aKeyedCollection,"The KeyedCollection "); //$NON-NLS-1$
        if(mode == Constants.MODE_STATSVR){
            try {
                if(isLocalCall()){
                    CHAHelper.getCHASessionLocal().setKeyedCollection(this.getInstanceID(),aKeyedCollection);
                }else{
                    CHAHelper.getCHASession().setKeyedCollection(this.getInstanceID(),aKeyedCollection);
                }
                return;
            } catch (Exception e) {
                throw new DSEInvalidRequestException(DSEException.critical,"","",e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }else{
            this.keyedCollection = aKeyedCollection;
        }
        
    }

    /**
     * Sets the name without throwing. An invalid name is only logged and is still used. When the
     * server call for a distributed context fails, the error is logged and the name falls through
     * to the local field.
     */
    @Override
    public void setName(String aContextName) {
        try {
            checkString(aContextName,"The context name ");
        } catch (DSEInvalidRequestException e) {
            if (log.doError()) log.error("The context name is invalid. ", e);
        }
        
        if(mode == Constants.MODE_STATSVR){
            try {
                if(isLocalCall()){
                    CHAHelper.getCHASessionLocal().setName(this.getInstanceID(),aContextName);
                }else{
                    CHAHelper.getCHASession().setName(this.getInstanceID(),aContextName);
                }
               
                return;
            } catch (Exception e) {
                if(log.doError()) {
                	log.error("Failed to set name "+aContextName, e);
                }
            }
        }
        this.name = aContextName;
    }

    /**
     * Sets the parent link without touching the parent's children. A null argument clears it, and
     * for a distributed context also clears the parent ID on the server. A non-null parent must
     * have a known mode, and a distributed context cannot take a local parent. For a distributed
     * context the server's parent ID is updated before the local field.
     */
    private void setParent(Context aContext) throws DSEInvalidRequestException {

        if(log.doDebug()) log.debug(StringUtils.contactString(">setParent :",aContext==null?"":aContext.getInstanceID())); //$NON-NLS-1$ //$NON-NLS-2$
        if (aContext == null && (mode == Constants.MODE_CLIENT || mode == Constants.MODE_DYNLOCAL) ){
            parent = aContext;
            return;
        }
        
        if (aContext == null) {
            try {
                if(mode == Constants.MODE_STATSVR){
                    if (isLocalCall()) {
                        CHAHelper.getCHASessionLocal()
                                .setParentID(this.getInstanceID(), null);
                    } else {
                        CHAHelper.getCHASession().setParentID(
                                this.getInstanceID(), null);
                    }
                }
            } catch (Exception e) {
                throw new DSEInvalidRequestException(DSEException.critical,
                        "", "Failed to execute setParentID in CHA. ", e);
            }
            parent = aContext;
            return;
            
        }
        
        int parentMode = -1;
        
        parentMode = aContext.getMode();
        if ((parentMode != Constants.MODE_STATSVR)
                && (parentMode != Constants.MODE_DYNLOCAL)
                && (parentMode != Constants.MODE_CLIENT) ) {
            throw new DSEInvalidRequestException(DSEException.harmless, "", //$NON-NLS-1$
                    "The mode of parent context" + aContext.getName() //$NON-NLS-1$
                            + " is invalid. "); //$NON-NLS-1$
        }

        if (((parentMode == Constants.MODE_CLIENT) || (parentMode == Constants.MODE_DYNLOCAL) ) && (mode == Constants.MODE_STATSVR)) {
            throw new DSEInvalidRequestException(
                    DSEException.harmless,
                    "", //$NON-NLS-1$
                    "A distributed context can not be chain to a local context "); //$NON-NLS-1$
        }
        
        if (mode == Constants.MODE_STATSVR){
            try {
                String parentInstanceID = null;
                parentInstanceID = aContext.getInstanceID();
                if(isLocalCall()){
                    CHAHelper.getCHASessionLocal().setParentID(this.getInstanceID(), parentInstanceID);
                }else{
                    CHAHelper.getCHASession().setParentID(this.getInstanceID(), parentInstanceID);
                }
               
            } catch (Exception e) {
                throw new DSEInvalidRequestException(DSEException.critical,"","Failed to set ParentID. ",e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        parent = aContext;
        if(log.doDebug()) log.debug(StringUtils.contactString("<setParent :",aContext.getInstanceID())); //$NON-NLS-1$

    }
    
    /**
     * Makes a distributed context the server's root. The mode check runs first, so a local context
     * is refused before any server call.
     */
    private void setRoot(Context aContext) throws DSEInvalidRequestException{
        if(log.doDebug())
            log.debug(StringUtils.contactString(">setRoot :",aContext.getInstanceID())); //$NON-NLS-1$
        
        if(aContext.getMode()!=Constants.MODE_STATSVR){
            throw new DSEInvalidRequestException("","","A local context can not be a root context."); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try {
            String isLocalCallValue = CHAMetaData.getSetting("isLocalCall"); //$NON-NLS-1$
            if (isLocalCallValue != null && isLocalCallValue.equals("true")) { //$NON-NLS-1$

            String jndiName = CHAMetaData.getSetting("CHASessionLocalHome"); //$NON-NLS-1$
            if (jndiName == null) {
                throw new DSEInvalidRequestException(DSEException.critical,"","CHAInstanceLocalHomeis not defined in BTT external configuration file such as dse.ini."); //$NON-NLS-1$ //$NON-NLS-2$
            }
            CHASessionLocalHome chaSessionLocalHome = (CHASessionLocalHome) CHAEJBHomeLocalFactory
                    .getInstance().lookup(jndiName, CHASessionLocalHome.class);
            
            CHASessionLocal chaSessionLocal = chaSessionLocalHome.create();
            if(aContext != null){
                chaSessionLocal.setRoot(aContext.getInstanceID());
            }else{
                chaSessionLocal.setRoot(null);
            }
            
            }else{

                String jndiName = CHAMetaData.getSetting("CHASessionHome"); //$NON-NLS-1$
                if (jndiName == null) {
                    throw new DSEInvalidRequestException(DSEException.critical,"","CHAInstanceHomeis not defined in BTT external configuration file such as dse.ini."); //$NON-NLS-1$ //$NON-NLS-2$
                }
                CHASessionHome chaSessionHome = (CHASessionHome) CHAEJBHomeFactory
                    .getInstance().lookup(jndiName, CHASessionHome.class);
            
                CHASession chaSession = chaSessionHome.create();
                if(aContext != null){
                    chaSession.setRoot(aContext.getInstanceID());
                }else{
                    chaSession.setRoot(null);
                }
                
            }
            
        } catch (Exception e) {
            throw new DSEInvalidRequestException(DSEException.critical,"","Failed to set root context. ",e); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if(log.doDebug())
            log.debug(StringUtils.contactString("<setRoot :",aContext.getInstanceID())); //$NON-NLS-1$
    }

    /**
     * Sets the type after checkString; for a distributed context the type goes to the server
     * instead of the local field.
     */
    @Override
    public void setType(String aContextType) throws DSEInvalidRequestException {

        checkString(aContextType,"The type "); //$NON-NLS-1$ 
        if(mode == Constants.MODE_STATSVR){
            try {
                if(isLocalCall()){
                    CHAHelper.getCHASessionLocal().setTypeName(this.getInstanceID(),aContextType);
                }else{
                    CHAHelper.getCHASession().setTypeName(this.getInstanceID(),aContextType);
                }
                
                return;
            } catch (Exception e) {
                throw new DSEInvalidRequestException(DSEException.critical,"","Failed to call setType()",e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }else{
            this.type = aContextType;
        }
        
    }

    /**
     * Sets every key/value pair of the table. A distributed context passes the whole table to the
     * server and returns the server's result.
     */
    public int setValueAt(SortedTable aSortedTable) throws DSEInvalidRequestException {
        checkObject(aSortedTable, "The sortedTable "); //$NON-NLS-1$
        if(this.getMode() == Constants.MODE_STATSVR){
            try {
                if(isLocalCall()){
                    return CHAHelper.getCHASessionLocal().setValueAt(this.getInstanceID(), aSortedTable);
                }else{
                    return CHAHelper.getCHASession().setValueAt(this.getInstanceID(), aSortedTable);
                }
                
            } catch (Exception e) {
                throw new DSEInvalidRequestException(DSEException.critical,"","Failed to call setValueAt(SortedTable aSortedTable). ",e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }else{
            // returns the 1-based position of the first entry that could not be set, 0 if all were set
            int size = aSortedTable.size();
            for (int i=0;i<size;i++){
                try {
                    this.setValueAt(aSortedTable.stGetKey(i), aSortedTable.stGetValue(i));
                } catch (Exception e) {
                // For example, with three entries where the second key cannot be set, the first
                // entry is set, the method returns 2, and the third entry is not tried.
                return i+1;
                }
            }
            return 0;
            
        }
    }

    @Override
    public String toString() {

        // Joins the lines produced by toStrings into one string.
        return this.toStrings().toOneString();
        
    }

    /**
     * Renders this context as tag lines. These are an opening tag carrying id, type, parent and
     * addToDynamicKColl attributes when they are set, a refKColl entry for a named keyed
     * collection, one refService entry per registered alias, and a closing tag, all passed to
     * tabulate. A distributed context gets its lines from the server, or null after logging if
     * that call fails.
     */
    public Vector toStrings() {

        if (mode == Constants.MODE_STATSVR){
            try{
                if(isLocalCall())	{
                    return CHAHelper.getCHASessionLocal().toStrings(this.getInstanceID());
                }else{
                    return CHAHelper.getCHASession().toStrings(this.getInstanceID());
                }
                
            }catch(Exception e){
                if(log.doError())
                    log.error("Error when do toStrings()",e);
            }
            return null;
        }
        Vector aVector = new Vector();
        String tagName = getTagName();
        String aString = null;
        String shortClassName = null;
        String lcn = null;
        if (tagName == null){
            lcn = this.getClass().getName();
            // Without a tag name the class's simple name is used, for example 'RemoteContextImpl'
            // taken after the last dot of the fully qualified class name.
            shortClassName = lcn.substring(lcn.lastIndexOf('.')+1);
            aString = "<"+shortClassName+" ";
        } else
            aString = "<"+tagName+" ";

            // An error while building the attributes is logged, the lines gathered so far are
            // kept, and the closing tag is still appended.
            try {
                if (getName() != null && getName().length() > 0)
                    aString+="id="+JavaExtensions.doubleQuote(this.getName())+" ";
                if (getType() != null && getType().length() > 0)
                    aString+="type="+JavaExtensions.doubleQuote(getType())+" ";
                if(getParent()!=null)
                    aString+="parent="+JavaExtensions.doubleQuote(getParent().getName())+ " ";
                if(isAddToDynamicKColl())
                    aString+="addToDynamicKColl="+JavaExtensions.doubleQuote("true")+ " ";
     
                aVector.addElement(aString+">");
                if ((getKeyedCollection() != null) && (getKeyedCollection().getName().length() > 0)) {
                    aVector.addElement("<refKColl refId="+JavaExtensions.doubleQuote((getKeyedCollection()).getName())+">");
                    aVector.addElement("</refKColl>");
                }
        /*
         * Start Adding services
         * service String looks like:
         *    "<refService refId=\"" + sERef + "\" alias=\"" + js.getValue() + "\" type=\"" + me.getKey() + "\"" + "/" + ">"  
         */
                if (getServices() != null){
                    Enumeration types = getServices().keys();
                    while (types.hasMoreElements()) {
                        String type = (String) types.nextElement();
                        // Services are stored per type and then per alias, so each alias under
                        // each type yields one self-closing refService line.
                        Enumeration aliases = ((Hashtable)getServices().get(type)).keys();
                        while (aliases.hasMoreElements()) {
                            String alias = (String) aliases.nextElement();
					
                            Service aService = (Service) ((Hashtable)getServices().get(type)).get(alias);
                            String s  = "<refService refId="+ JavaExtensions.doubleQuote(aService.getName()) + " ";
                            s += "alias="+ JavaExtensions.doubleQuote(alias) + " ";
                            s += "type=" + JavaExtensions.doubleQuote(type) + " ";
                            s += "/" + ">";
                            aVector.addElement(s);
                        }
                    }
                }
            }catch(Exception e) {
                if(log.doError())
                    log.error("Failed to execute toStrings(). ",e);
            }
                  
        if (tagName == null){
            aVector.addElement("</"+shortClassName+" >");
        } else
            aVector.addElement("</"+tagName+" >");
        // Tabulate the vector
        aVector.tabulate();
        
        return aVector;
        
    }

    /**
     * Turns each line from toStrings into a Tag, keeping their order; writeExternal() and
     * removeExternal pass this list to the tag output stream.
     */
    public Vector toTags() throws IOException{

        Vector aVector = new Vector();
        Enumeration strings = toStrings().elements();
        while (strings.hasMoreElements()) {
            aVector.addElement(new Tag((String) strings.nextElement()));
            }
            return aVector;

    }

    /**
     * Lookup that does not throw: an invalid key or any failure during the lookup gives null. A
     * found element is given aCompositeKey as its composite key before it is returned.
     */
    public DataElement tryGetElementAt(String aCompositeKey) {
        
        DataElement aDataElement = null;
        try {
            checkString(aCompositeKey, "The composite key "); //$NON-NLS-1$
            } catch (DSEInvalidRequestException e) {
            return null;
            }
        try {
            aDataElement = getElementAtNoCache(aCompositeKey);
            if (aDataElement != null) {
                aDataElement.setCompositeKey(aCompositeKey);
            }
            return aDataElement;
        } catch (Exception e) {
            return null;
        }
        
    }

    /**
     * Returns the value at the key, or null with a logged warning when no element is found; a
     * found element that holds null also gives null.
     */
    public Object tryGetValueAt(String aCompositeKey) {

        try {
            checkString(aCompositeKey, "The composite key "); //$NON-NLS-1$
        } catch (DSEInvalidRequestException e) {
            return null;
        }
        DataElement aDataElement = tryGetElementAt(aCompositeKey);
        if(aDataElement == null) {
            if (log.doWarn())
                log.warn("Keyed collection " + aCompositeKey //$NON-NLS-1$
                        + " not found neither in the context " + this.getName() //$NON-NLS-1$
                        + " nor in its hierarchy."); //$NON-NLS-1$
            return null;
        }else {
            return aDataElement.getValue();
        }

    }

    /**
     * Detaches this context from its parent and stops the services of its whole subtree. A
     * distributed context first asks the server to unchain. A local context under a local parent
     * is also removed from that parent's children; under a distributed parent only the local link
     * is cleared, since chainTo never listed it there.
     */
    public void unchain() throws DSEInvalidRequestException,
            DSEObjectNotFoundException {
        if (log.doDebug()) {
            log.entry();
        }
        // When Externalizer.isRunTime() is false, the server unchain and the parent's child
        // bookkeeping are skipped; setParent(null) clears the link and the subtree's services are
        // stopped.
        if (!Externalizer.isRunTime()) {
            setParent(null);
            stopServicesInChildren();
            return;
        }
        if(mode == Constants.MODE_STATSVR) {
            try{
                
                if(isLocalCall()){
                    CHAHelper.getCHASessionLocal().unchain(this.getInstanceID());
                }else{
                    CHAHelper.getCHASession().unchain(this.getInstanceID());
                }
                setParent(null);
                stopServicesInChildren();
                return;
            }catch(Exception e) {
                throw new DSEInvalidRequestException(DSEException.critical,"","Failed to execute unchain()",e); //$NON-NLS-1$ //$NON-NLS-2$
            }
            
        } else {

            Context parent = this.getParent();
            if (parent != null) {
                if(parent.getMode() == Constants.MODE_STATSVR) {
                    setParent((Context) null);
                }else {
                    /* unchain this context*/
                    this.getParent().removeChild(this);
                    setParent((Context) null);
                }
            }
            stopServicesInChildren();
            if (log.doDebug())
                log.exit();
        }

    }

    /**
     * Writes the tag form of this context to the externalizer's tag output stream.
     */
    public void writeExternal() throws IOException{
        
        getExternalizer().getTagOutputStream().writeTags(this.toTags());
        
    }

    /**
     * Writes the layout read by readExternal(ObjectInput): nulls as a single NUL character and
     * absent collections or lists as -1. When serializeParentsAndChildren is set, the parent is
     * written with serializableLevel 1, so it writes its own ancestors but not its children. Each
     * child is written with -1, so it writes its descendants but not its parent, which keeps the
     * walk from looping back. These levels are set on the neighbouring contexts themselves and
     * stay set after the write.
     */
    @Override
    public void writeExternal(ObjectOutput s) throws IOException {

        Enumeration enumeration = null;
        int posCurrentChild = -1;
        int index = 0;
        Context ctx = null;

        s.writeInt(mode);
        if (instanceID != null)
            s.writeUTF(instanceID);
        else
            s.writeUTF("\0");
        
        if (mode != Constants.MODE_STATSVR) {
            if (parentInstanceID != null)
                s.writeUTF(parentInstanceID);
            else
                s.writeUTF("\0");

            if (name != null)
                s.writeUTF(name);
            else
                s.writeUTF("\0");
            
            if (type != null)
                s.writeUTF(type);
            else
                s.writeUTF("\0");
            
            if (level != null)
                s.writeUTF(level);
            else
                s.writeUTF("\0");
            
            try {	
				s.writeBoolean(isAddToDynamicKColl());
            } catch (Exception e) {
                throw (IOException) new IOException("Failed to write isAddToDynamicKColl to stream: \n" + e.toString()).initCause(e);
            }	
            
            s.writeBoolean(readOnly);
            
            if (keyedCollection != null) {
                s.writeInt(1);
                keyedCollection.writeExternal(s);
            } else
                s.writeInt(-1);
            
            // The count is written first, followed by each ID; a count of 0 is followed by
            // nothing.
            if (childInstanceIDs != null) {
                int size = childInstanceIDs.size();
                s.writeInt(size);
                enumeration = childInstanceIDs.elements();
                while (enumeration.hasMoreElements()) {
                    String id = (String) enumeration.nextElement();
                    if (id != null)
                        s.writeUTF(id);
                    else
                        s.writeUTF("\0");
                }
            } else
                s.writeInt(-1);
            
            s.writeBoolean(serializeParentsAndChildren);
            s.writeInt(serializableLevel);
            
            if (serializeParentsAndChildren) {
                
                if (serializableLevel != -1) {
                    if (parent != null) {
                        s.writeInt(0);
                        try {
                            parent.setSerializableLevel(1);
                        } catch (Exception e) {
                            throw (IOException) new IOException(e.toString()).initCause(e);	
                        }	
                        parent.writeExternal(s);
                    } else
                        s.writeInt(-1);
                }
                
                if (serializableLevel != 1) {
                    if (children != null) {
                        int size = children.size();
                        s.writeInt(size);
                        enumeration = children.elements();
                        while (enumeration.hasMoreElements()) {
                            ctx = (Context) enumeration.nextElement();
                            // The position of currentChild among the children is recorded so the
                            // reader can restore it; it stays -1 when currentChild is not among
                            // them.
                            if (ctx == currentChild)
                                posCurrentChild = index;
                            index++;
                            try {
                                ctx.setSerializableLevel(-1);
                            } catch (Exception e) {
                                throw (IOException) new IOException(e.toString()).initCause(e);	
                            }	
                            ctx.writeExternal(s);
                        }
                    } else
                        s.writeInt(-1);
                    s.writeInt(posCurrentChild);
                }
            }
        }
        
    }

    /**
     * Same layout as writeExternal(ObjectOutput), with the parent name added after the level;
     * pairs with readFromStream.
     */
    @Override
    public void writeToStream(ObjectOutput s) throws IOException {
        Enumeration enumeration = null;
        int posCurrentChild = -1;
        int index = 0;
        Context ctx = null;

        s.writeInt(mode);
        if (instanceID != null)
            s.writeUTF(instanceID);
        else
            s.writeUTF("\0");
        
        if (mode != Constants.MODE_STATSVR) {
            if (parentInstanceID != null)
                s.writeUTF(parentInstanceID);
            else
                s.writeUTF("\0");
            
            if (name != null)
                s.writeUTF(name);
            else
                s.writeUTF("\0");
            
            if (type != null)
                s.writeUTF(type);
            else
                s.writeUTF("\0");
            
            if (level != null)
                s.writeUTF(level);
            else
                s.writeUTF("\0");
            
            if (parentName != null)
                s.writeUTF(parentName);
            else
                s.writeUTF("\0");
            
            try {    
                s.writeBoolean(isAddToDynamicKColl());
            } catch (Exception e) {
                throw (IOException) new IOException("Failed to write isAddToDynamicKColl to stream: \n" + e.toString()).initCause(e);
            }    
            
            s.writeBoolean(readOnly);
            
            if (keyedCollection != null) {
                s.writeInt(1);
                keyedCollection.writeExternal(s);
            } else
                s.writeInt(-1);
            
            if (childInstanceIDs != null) {
                int size = childInstanceIDs.size();
                s.writeInt(size);
                enumeration = childInstanceIDs.elements();
                while (enumeration.hasMoreElements()) {
                    String id = (String) enumeration.nextElement();
                    if (id != null)
                        s.writeUTF(id);
                    else
                        s.writeUTF("\0");
                }
            } else
                s.writeInt(-1);
            
            s.writeBoolean(serializeParentsAndChildren);
            s.writeInt(serializableLevel);
            
            if (serializeParentsAndChildren) {
                
                if (serializableLevel != -1) {
                    if (parent != null) {
                        s.writeInt(0);
                        try {
                            parent.setSerializableLevel(1);
                        } catch (Exception e) {
                            throw (IOException) new IOException(e.toString()).initCause(e);	
                        }	
                        parent.writeToStream(s);
                    } else
                        s.writeInt(-1);
                }
                
                if (serializableLevel != 1) {
                    if (children != null) {
                        int size = children.size();
                        s.writeInt(size);
                        enumeration = children.elements();
                        while (enumeration.hasMoreElements()) {
                            ctx = (Context) enumeration.nextElement();
                            if (ctx == currentChild)
                                posCurrentChild = index;
                            index++;
                            try {
                                ctx.setSerializableLevel(-1);
                            } catch (Exception e) {
                                throw (IOException) new IOException(e.toString()).initCause(e);	
                            }	
                            ctx.writeToStream(s);
                        }
                    } else
                        s.writeInt(-1);
                    s.writeInt(posCurrentChild);
                }
            }
        }
        
    }

  
    /**
     * An instance ID can be assigned when none is set yet, and at any time to a dynamic local
     * context; a distributed or client-mode context that already has one refuses a new one.
     */
    @Override
    public void setInstanceID(String anInstanceID) throws DSEInvalidArgumentException  {

        try {
            checkString(anInstanceID, "The anInstanceID "); //$NON-NLS-1$
            } catch (DSEInvalidRequestException e) {
                throw new DSEInvalidArgumentException(DSEException.critical, "", e.getMessage(), e);
            }

        if ((this.instanceID != null) && (this.mode != Constants.MODE_DYNLOCAL)) {
            throw new DSEInvalidArgumentException(DSEException.harmless, "", //$NON-NLS-1$
                    "Can not set an instanceID for a distributed context or a predefined local context."); //$NON-NLS-1$
        }

        this.instanceID = anInstanceID;

    }

    /**
     * Sets the dynamic flag of the keyed collection: on the server for a distributed context,
     * otherwise on the local collection, which is created if absent.
     */
    public void setKCollDynamic(boolean aValue) throws DSEInvalidRequestException {

        if(mode == Constants.MODE_STATSVR){
            try {
                if(isLocalCall()){
                    CHAHelper.getCHASessionLocal().setKCollDynamic(this.getInstanceID(),aValue);
                }else{
                    CHAHelper.getCHASession().setKCollDynamic(this.getInstanceID(),aValue);
                }
                return;
            } catch (Exception e) {
                throw new DSEInvalidRequestException(DSEException.critical,"","",e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }else{
            getKeyedCollection().setDynamic(aValue);
        }
        
    }

    /**
     * Sets the value of an existing element without adding one. Returns 1 when a local element
     * accepted the value and the server's result for a distributed context. Returns -1 for an
     * invalid key, a refused value, or an element found nowhere. A local context searches its own
     * collection first and then its ancestors recursively.
     */
    @Override
    public int trySetElementAt(String aCompositeKey, Serializable aValue) {

        if(log.doDebug()) log.debug(StringUtils.contactString(">trySetElementAt :",aCompositeKey)); //$NON-NLS-1$
        try {
            checkString(aCompositeKey, "The composite key "); //$NON-NLS-1$
        } catch (DSEInvalidRequestException e) {
            return -1;
        }
        
        if(mode == Constants.MODE_STATSVR){
            try {
                if(isLocalCall()){
                    return CHAHelper.getCHASessionLocal().trySetElementAt(this.getInstanceID(),aCompositeKey,aValue);
                }else{
                    return CHAHelper.getCHASession().trySetElementAt(this.getInstanceID(),aCompositeKey,aValue);
                }
                
            }catch(Exception e) {
                if(log.doError())
                    log.error("Can not set value for key "+aCompositeKey,e);
                return -1;
            }
        }else{
            DataElement aDataElement = null;
            try {
                aDataElement = this.getKeyedCollection().tryGetElementAt(aCompositeKey);
            } catch (DSEInvalidRequestException e1) {
                return -1;
            }
            if (aDataElement != null) {
                try {
                    aDataElement.setValue(aValue);
                    return 1;
                } catch(Exception e) {
                   
                    if(log.doError())   log.error("Can not set value for key "+aCompositeKey,e);
                    return -1;
                }
            } else {
                Context parentContext = null;
                try {
                    parentContext = this.getParent();
                } catch (DSEInvalidRequestException e2) {
                 return -1;
                }
                if ( parentContext != null) {
                    return parentContext.trySetElementAt(aCompositeKey, aValue);
                } else {
                    return -1;
                }
            }
        }

    }

    /**
     * Sets a value by key. With a non-dynamic keyed collection the key must already exist here or
     * in an ancestor, where setValueAt recurses; when no level has it, a harmless
     * DSEObjectNotFoundException is thrown. With a dynamic collection and addToDynamicKColl true,
     * the value goes straight into this context's collection. With the flag false, an existing
     * element anywhere in the hierarchy is updated first, and only when none exists is the value
     * set in this context's collection.
     */
    @Override
    public void setValueAt(String aCompositeKey, Object aDataValue)
            throws DSEInvalidArgumentException, DSEObjectNotFoundException,
            DSEInvalidRequestException {
        checkString(aCompositeKey, "The composite key "); //$NON-NLS-1$
        if (mode == Constants.MODE_STATSVR){
            try {
                if(isLocalCall()){
                    // The value is cast to Serializable for the server call; a value that is not
                    // Serializable fails the cast inside the try and is reported as a critical
                    // exception.
                    CHAHelper.getCHASessionLocal().setValueAt(this.getInstanceID(),aCompositeKey,(Serializable)aDataValue);
                }else{
                    CHAHelper.getCHASession().setValueAt(this.getInstanceID(),aCompositeKey,(Serializable)aDataValue);
                }
              
            }catch(Exception e){
                throw new DSEInvalidRequestException(DSEException.critical,"","Can not set the value for key "+aCompositeKey,e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }else{
            if (!this.getKeyedCollection().isDynamic()) {
                if (this.getKeyedCollection().trySetValueAt(aCompositeKey,aDataValue) == -1) {
                    // The element was not found
                    // The value is set in the parent.
                    if (this.getParent() == null) {
                        throw new DSEObjectNotFoundException(
                                DSEException.harmless, aCompositeKey, "Context " + this.getName() //$NON-NLS-1$
                                        + " does not have an element named " //$NON-NLS-1$
                                        + aCompositeKey);
                    } else {
                        this.getParent().setValueAt(aCompositeKey, aDataValue);

                    }
                }
            } else {
                    if (isAddToDynamicKColl()) {
                        this.getKeyedCollection().setValueAt(aCompositeKey, aDataValue);
                    } else {
                        try{
                            // Example: a key 'amount' defined only in the parent is updated there,
                            // while an unknown key 'note' makes trySetElementAt return -1 and is
                            // then set in this context's dynamic collection.
                            if (trySetElementAt(aCompositeKey, (Serializable) aDataValue) == -1) {
                                this.getKeyedCollection().setValueAt(aCompositeKey, aDataValue);
                            }
                        }catch(Exception e){
                            throw new DSEInvalidArgumentException("","","Can not set the value for key "+aCompositeKey,e); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }
            }

        } 
        
    }

    /**
     * For a distributed context read-only is decided from the instance ID alone, with no server
     * call: a first character 'r' means read-only. Local contexts return their readOnly field.
     */
    @Override
    public boolean isReadOnly() throws DSEInvalidRequestException{
        if(mode!=Constants.MODE_STATSVR){
            return this.readOnly;
        }else {
            String id = this.getInstanceID();
            if(id.charAt(0) == 'r') return true;
            return false;
        }
    }
    
    /**
     * The read-only state of a distributed context cannot be changed here; the call only logs an
     * error.
     */
    public void setReadOnly(boolean isReadOnly) {
        if ( mode == Constants.MODE_STATSVR) {
            if (log.doError())
                log.error("The method setReadOnly() cannot be called on a remote context");
        } else {
            this.readOnly = isReadOnly;
        }
        
        
    }

    /**
     * A distributed context asks the server and maps the answer to a word: "r" becomes "root" and
     * anything else "normal", and the result is also stored in the level field. Local contexts
     * return level as read from the tag or the stream, unmapped.
     */
    @Override
    public String getLevel() throws DSEInvalidRequestException{
        if(mode == Constants.MODE_STATSVR) {
        	try {
        		if (isLocalCall()) {
        			level = CHAHelper.getCHASessionLocal().getLevel(this.getInstanceID());
				} else {
		            level = CHAHelper.getCHASession().getLevel(this.getInstanceID());
				}
        	
        		if(level.equals("r")) {
        			level="root"; //$NON-NLS-1$
        		}else {
        			level="normal"; //$NON-NLS-1$
        		}
			} catch (Exception e) {
                throw new DSEInvalidRequestException(DSEException.critical,"","",e); //$NON-NLS-1$ //$NON-NLS-2$
			}
        }
        
        return level;
    }
    /**
     * Reads the setting from CHAMetaData once per object and caches it in localCall, so later
     * changes to the setting do not affect this object.
     */
    private boolean isLocalCall() throws DSEInvalidRequestException{
        if(localCall == null){
            localCall = new Boolean(CHAMetaData.isLocalCall());
        }
        return localCall.booleanValue();
    }

    /**
     * commit the changes of this context.
     * @see com.ibm.btt.base.Context#commit()
     */
    public void commit() throws DSEInvalidRequestException {
        // Only a distributed context commits, on the server; for a local context the call does
        // nothing.
        if (log.doDebug()) {
            log.entry(); 
        }
        if(mode == Constants.MODE_STATSVR){
            try{
                if (isLocalCall()) {
                    CHAHelper.getCHASessionLocal().commit(this.getInstanceID());
                } else {
                    CHAHelper.getCHASession().commit(this.getInstanceID());
                }
            }catch(Exception e) {
                throw new DSEInvalidRequestException(DSEException.critical,"","",e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        
    }

    @Override
    public String getParentInstanceID() throws DSEInvalidRequestException {
        // Only a dynamic local context exposes parentInstanceID; every other mode throws and
        // points to getParent().getInstanceID().
        if ( mode != Constants.MODE_DYNLOCAL) {
            throw new DSEInvalidRequestException(DSEException.critical,"","The method getParentInstanceID() is deprecated and restricted to used in CHA server side. \n"+
            "It would result in incorrect result if it is used ouside CHA server side.\n"+
            "The preferred way to get the parent instance ID of a context is to call getParent().getInstanceID().\n");
        } else {
            return parentInstanceID;
        }
    }

    public void setParentInstanceID(String aParentInstanceID) throws DSEInvalidRequestException {
        // Only a dynamic local context may set parentInstanceID; other modes throw and point to
        // chainTo.
        if ( mode != Constants.MODE_DYNLOCAL) {
            throw new DSEInvalidRequestException(DSEException.critical,"","The method setParentInstanceID(String aString) is deprecated and restricted to used in CHA server side. \n"+
            "It would result in incorrect result if it is used ouside CHA server side.\n"+
            "The preferred way to set a parent of a context is to call chainTo().\n");
        } else {
            parentInstanceID = aParentInstanceID;
        }
    }
    
    @Override
    public Vector getChildInstanceIDs() throws DSEInvalidRequestException {
        // Only a dynamic local context returns its child ID list, which may be null; other modes
        // throw.
        if ( mode != Constants.MODE_DYNLOCAL) {
            throw new DSEInvalidRequestException(DSEException.critical,"","The method getChildInstanceIDs() is deprecated and restricted to used in CHA server side. \n"+
            "It would result in incorrect result if it is used ouside CHA server side.\n"+
            "The preferred way to get children of a context is to call getChildren().\n");
        } else {
            return childInstanceIDs;
        }
    }
    
    @Override
    public String getParentName() throws DSEInvalidRequestException {
        // A distributed context asks the server. A local one returns the parentName field, which
        // is set from the server definition, the tag's parent attribute or readFromStream.
        if ( mode == Constants.MODE_STATSVR) {
            try{
                if(isLocalCall()){
                    return CHAHelper.getCHASessionLocal().getParentName(this.getInstanceID());
                    
                }else{
                    return CHAHelper.getCHASession().getParentName(this.getInstanceID());
                }
      
            }catch ( Exception e) {
                throw new DSEInvalidRequestException(DSEException.critical,"","",e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        } else {
            return parentName;
        }
    }
    
    /**
     * Works like prune, except that a distributed context calls the server's pruneFromMemory; a
     * local context prunes its children with prune and then unchains itself.
     */
    private void pruneFromMemory() throws DSEInvalidRequestException, DSEObjectNotFoundException{
        
        if (log.doDebug())
            log.entry();
        if(mode == Constants.MODE_STATSVR){
            try {
                if(isLocalCall()){
                    CHAHelper.getCHASessionLocal().pruneFromMemory(this.getInstanceID());
                }else{
                    CHAHelper.getCHASession().pruneFromMemory(this.getInstanceID());
                }
                
                return;
            } catch (Exception e){
                throw new DSEInvalidRequestException(DSEException.critical,"","",e); //$NON-NLS-1$ //$NON-NLS-2$
            }
            
        }else{
            int limit = this.getChildren().size();
            for (int i = limit - 1; i >= 0; i--) {

                ((Context) this.getChildren().elementAt(i)).prune();
                
            }
            this.unchain();
        }
        if (log.doDebug())
            log.exit();
    
    }

    @Override
    public void setDirty(boolean aDirty) {

        // Sets the dirty flag on the server for a distributed context; if that call fails, the
        // error is logged and only the local field is set.
        if (mode == Constants.MODE_STATSVR) {
            try {
                if(isLocalCall()){
                    CHAHelper.getCHASessionLocal().setDirty(this.getInstanceID(),aDirty);
                }else{
                    CHAHelper.getCHASession().setDirty(this.getInstanceID(),aDirty);
                }
                return;
            } catch (Exception e) {
                if(log.doError())
                    log.error("Failed to set lastModify for the Context with InstanceID:"+ getInstanceID(), e);
            }

        }
        this.dirty = aDirty;
        
    }
    
    public boolean isDirty() {

        // A distributed context asks the server and reports true when that call fails, so an
        // unknown state is treated as dirty. Local contexts return the field.
        boolean aIsDirty = true;
        if (mode == Constants.MODE_STATSVR) {
            try {
                if(isLocalCall()){
                    aIsDirty = CHAHelper.getCHASessionLocal().isDirty(this.getInstanceID());
                }else{
                    aIsDirty = CHAHelper.getCHASession().isDirty(this.getInstanceID());
                }
                
            } catch (Exception e) {
                if(log.doError())
                    log.error("Can not get the dirty state from the CHA server side. ", e);
            }
            return aIsDirty;    
        } else {
            return dirty;
        }
        
        
    }
    
    /**
     * Turns a client-mode context whose parent is absent or distributed into a distributed one.
     * The server creates the context from this object's name, type, parent and keyed collection,
     * and the returned ID and MODE_STATSVR are stored. In every other case nothing changes and the
     * current instance ID is returned.
     */
    public String setRemote() throws DSEInvalidRequestException {

        if (log.doDebug()) {
            log.entry();
        }
        if ((mode == Constants.MODE_CLIENT)&&
           ( (this.getParent() != null && this.getParent().getMode() == Constants.MODE_STATSVR)
            ||(this.getParent() == null))) {
            try {
                if (isLocalCall()) {
                    instanceID = CHAHelper.getCHASessionLocal().newRemoteContext(this.getName(),
                              this.getType(),this.getParent(),this.getKeyedCollection());
                } else {
                    instanceID = CHAHelper.getCHASession().newRemoteContext(this.getName(),
                            this.getType(),this.getParent(),this.getKeyedCollection());
                }
                // The mode changes only after the server call succeeds; from then on the methods
                // of this class take their distributed branches for this object.
                mode = Constants.MODE_STATSVR;
            } catch (Exception e) {
                throw new DSEInvalidRequestException(DSEException.critical,"","Can not execute setRemote() from the CHA facade. ",e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        if (log.doDebug()) {
            log.exit();
        }
        return instanceID;
        
    }
    
    public Object initializeServiceFrom(Tag aTag) throws IOException {
        // If the service cannot be instantiated outside run time,
        // a dummy service is used instead and a message is written to System.err.
            Service aService = null;
            String serviceId = null;
            String serviceType = null;
            String serviceAlias = null;

            Enumeration attributes = aTag.getAttrList().elements();

            
            try {
                // The service definition is taken from the last subtag; a failure converting it is
                // fatal at run time.
                Tag serviceTag = (Tag) aTag.getSubTags().lastElement();
                aService = (Service) Service.getExternalizer()
                .convertTagToObject(serviceTag);
            } catch (Exception exc) {
                if (ContextExternalizer.isRunTime())
                    throw new IOException(exc.toString());
                else {
                    try {
                        System.err.println("Not able to instantiate service: "
                                + aTag + ". Check services xml file.");
                        aService = (Service) Class.forName(
                                "com.ibm.dse.tools.externalization.DummyService")
                                .newInstance();
                        aService.setName(serviceId);
                    } catch (Exception e) {
                        // if this fails, no service is available and an IOException is thrown below
                    }
                }
            }

            TagAttribute attribute = null;
            // Only the type and alias attributes are read; the alias, when present, becomes the
            // name the service is registered under.
            while (attributes.hasMoreElements()) {
                attribute = (TagAttribute) attributes.nextElement();
                if (attribute.getName().equals("type")) {
                    serviceType = (String) attribute.getValue();
                } else if (attribute.getName().equals("alias")) {
                    serviceAlias = (String) attribute.getValue();
                }

            }
            if (aService != null) {
                if (serviceAlias != null)
                    serviceId = serviceAlias;
                try {
                    // addService failures, such as a missing type or a duplicate alias, become an
                    // IOException naming the tag.
                    addService(aService,serviceId,serviceType);
                    return aService;
                } catch (Exception e) {
                    throw new IOException(
                            "Not able to initialize service from tag: " + aTag
                            + ". Exception: " + e.toString());
                }
            }
            else
                throw new IOException(
                        "Not able to initialize service from tag: " + aTag);
    }

    /**
     * Registers a service in this context under its type and alias. The type must be non-empty,
     * and the alias must be unused under every type of this context, not only under aServiceType.
     * The inner table for a type is created on first use. Ancestors' services are not checked, so
     * a child may reuse a parent's alias, and getService then finds the child's service first.
     */
    public void addService(Service aService, String aServiceName, String aServiceType) throws DSEInvalidRequestException {

        
        if ((aServiceType == null) || (aServiceType.equals(""))) { //$NON-NLS-1$
            throw new DSEInvalidRequestException(DSEException.critical, "", //$NON-NLS-1$
                    "Service " + aServiceName + " can not be instantiated in context " //$NON-NLS-1$
                            + this.getName()
                            + " because the type attribute is missing");
        }
       
       
        Enumeration e = this.getServices().elements();
        while (e.hasMoreElements()) {
            if (((Hashtable) e.nextElement()).containsKey(aServiceName)) {
               throw new DSEInvalidRequestException(DSEException.harmless, 
                       aServiceName, 
                       "Service "
                       + aServiceName
                       + " can not be instantiated in context "
                       + this.getName()
                       + " because another service with the same alias "
                       +"already exists in this context.");
                                }   
                    }
        Hashtable hashtable = (Hashtable) this.getServices().get(aServiceType);
                  if (hashtable == null) {
                        this.getServices().put(aServiceType,
                                new Hashtable(1));
                        hashtable = (Hashtable) this.getServices().get(
                                aServiceType);
                    }
        hashtable.put(aServiceName, aService);    
        
    }

    /**
     * Creates the service table on first use, so callers never get null.
     */
    public Hashtable getServices() {
        if ( services == null ){
            services = new Hashtable(1);
        }
        return services;
    }
    
    /**
     * Return a service refered in the advanced refService tag
     */
    @Override
    public Service getService(String aServiceName)
        throws DSEObjectNotFoundException {
            // Searches every type table of this context for the alias, then asks the parent chain,
            // and the first match wins. When no context has the alias, a harmless
            // DSEObjectNotFoundException is thrown; a failure to read the parent is wrapped as
            // DSEObjectNotFoundException.
            Enumeration e = this.getServices().elements();
            while (e.hasMoreElements()) {
                Service aService = (Service)((Hashtable)e.nextElement()).get(aServiceName);
                if (aService!=null)  return aService; 
            }
        try {
        if (this.getParent()!= null ) {
            return this.getParent().getService(aServiceName);
        }
        } catch (DSEInvalidRequestException e1) {
                    throw new DSEObjectNotFoundException(e1);
        }              
        throw new DSEObjectNotFoundException(DSEException.harmless, aServiceName,
                "Service "
                + aServiceName
                + " not found neither in the context "
                + this.getName()
                + " nor in its hierarchy.");
    }

  
    /**
     * Stop services currently running, defined in this context.
     */
    public void stopServices() {

  
        // Calls terminate on every service registered in this context only; a failing service is
        // traced and the loop goes on with the rest.
        Service aService = null;
        Hashtable aHashtable = null;
        Enumeration e1 = this.getServices().elements();
        while (e1.hasMoreElements()) {
            aHashtable = (Hashtable)e1.nextElement();
            Enumeration e2 = aHashtable.elements();
            while (e2.hasMoreElements()) {
            aService = (Service)e2.nextElement();
            try {
                if ( aService != null ) {
				    aService.terminate();
                }
			} catch (Exception ex) {
				if (Trace.doTrace("#CORE", Trace.High, Trace.Error)) {
					String aMessage = "An Exception has occurred in stopServices()::Context while "+aService.getName()+" service was terminating. Exception: " + ex + " Message: " + ex.getMessage();
					Trace.trace("#CORE", Trace.High, Trace.Error, Settings.getTID(), aMessage);
				}
			} 
                
            }
        }
    }

    /**
     * Stops services depth first: each child's subtree is stopped before this context's own
     * services. For a distributed context the children come from the server.
     */
    @Override
    public void stopServicesInChildren() throws DSEInvalidRequestException {

        Vector children = this.getChildren();
        Context ctx;
        for (int i = 0; i  < children.size() ; i++){
            ctx = (Context) children.elementAt(i);
            ctx.stopServicesInChildren();
        }
        this.stopServices();

    }
    
}
