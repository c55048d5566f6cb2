package com.ibm.btt.base;

import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.rmi.server.UID;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * LocalContextImpl
 * 
 * Context implementation that keeps its data, hierarchy and services
 * locally in memory.
 */
public class LocalContextImpl extends ContextImpl {

  private static final String COPYRIGHT = "Licensed Materials - "
      + "Property of IBM Restricted "
      + "Materials of IBM 5724-H82 "
      + "(C) Copyright IBM Corp. 2007, 2008 All "
      + "Rights Reserved. "
      + "US Government Users Restricted Rights - "
      + "Use, duplication or disclosure restricted "
      + "by GSA ADP Schedule Contract with IBM Corp ";

  private static final long serialVersionUID = 1L;

  /**
   * The prefix associated to generate new instance ID
   */
  static private String idPrefix = null;

  /**
   * Last generate ID time. Used to detect that the system time went backwards.
   */
  static private int lastGenerateIDTime = 0;

  /**
   * Synchronize object for generate new ID method.
   */
  static private Object idSem = new Object();

  private Hashtable services;

  /**
   * all contexts in the engine, keyed by instance ID
   */
  private static Map contextTable = Collections
      .synchronizedMap(new WeakHashMap(20000));

  private static BTTLog log = BTTLogFactory.getLog(LocalContextImpl.class
      .getName());

  /** Cached class identifier, built lazily by getClassID(). */
  private String classID = null;

  /**
   * Whether contexts are automatically chained to the parent declared in
   * their definition. It is switched on by the "autoChainToParentContext"
   * setting or by setAutoChainToParentContext().
   */
  private static boolean autoChain = false;

  /**
   * Mode 2 is the value the other constructors also set, and the one addChild checks for in
   * initializePredefinedLocalContext.
   */
  public LocalContextImpl() {
    mode = 2;
  }
  
  /*
   * Constructor
   * 
   * Create a predefined context calling a instance of
   * Externalizer
   * 
   * @param contextName
   *          Context name
   * @param isDistributed
   *          boolean
   * @Exception DSEInvalidRequestException
   *              Exceptions and errors
   */
  public LocalContextImpl(String contextName, boolean isDistributed)
      throws DSEInvalidRequestException {

    // Check the context name parameter.
    checkString(contextName, "Context name ");
    // Set the provided name to the context.
    setName(contextName);
    // Create the context
    initializePredefinedLocalContext(contextName, null, null, null);

    // Set the context to the context Table
    setContextIntoTable(instanceID, this);
  }

  /*
   * Constructor
   * 
   * Create a context with the given keyed collection
   * 
   * @param aName
   *          Context name
   * @param aType
   *          Type of context ( template context name )
   * @param aKeyedCollection
   *          KeyedCollection 
   * @Exception DSEInvalidRequestException
   *              Exceptions and errors
   */
  public LocalContextImpl(String aName, String aType, KeyedCollection aKeyedCollection)
      throws DSEInvalidRequestException {

    this();

    checkString(aName, "Context name ");
    setName(aName);

    setType(aType);

    // Set the keyed collection.
    setKeyedCollection(aKeyedCollection);
    // Generate the Instance ID
    instanceID = generateInstanceID(this);

    // set the context to the context table
    setContextIntoTable(instanceID, this);

  }

  /*
   * Constructor
   * 
   * @param aName
   *          Context name
   * @param aType
   *          Type of context ( template context name )
   * @param aParent
   *          Parent of this context
   * @param aKeyedCollection
   *          KeyedCollection 
   * @Exception DSEInvalidRequestException
   *              Exceptions and errors
   */
  public LocalContextImpl(String aName, String aType, Context aParent, KeyedCollection aKeyedCollection)
      throws DSEInvalidRequestException {

    // The delegated constructor has already registered an ID in the table. A new ID is then
    // generated and registered, so the table holds two keys for this context.
    this(aName,aType,aParent);

    setKeyedCollection(aKeyedCollection);

    // Generate the Instance ID
    instanceID = generateInstanceID(this);

    // set the context to the context table
    setContextIntoTable(instanceID, this);

  }

  /*
   * Constructor
   * 
   * @param aName
   *          Context name
   * @param aType
   *          Type of context ( template context name )
   * @param aParent
   *          Parent of this context
   * @Exception DSEInvalidRequestException
   *              Exceptions and errors
   */
  public LocalContextImpl(String aName, String aType, Context aParent)
      throws DSEInvalidRequestException {

    this();

    checkString(aName, "Context name ");
    setName(aName);

    setType(aType);

    // Chain to the parent.
    chainTo(aParent);
    // Generate the Instance ID
    instanceID = generateInstanceID(this);

    // set the context to the context table
    setContextIntoTable(instanceID, this);

  }

  /*
   * Constructor
   * 
   * Create a predefined context calling a instance of Externalizer.
   * 
   * @param contextName
   *          Context name
   * @param typeName
   *          Type of context ( template context name )
   * @param parentContext
   *          Parent of this context
   * @param isDistributed
   *          boolean
   * @Exception DSEInvalidRequestException
   *              Exceptions and errors
   */
  public LocalContextImpl(String contextName, String typeName,
      Context parentContext, KeyedCollection aKeyedCollection, boolean isDistributed)
      throws DSEInvalidRequestException {
    initializePredefinedLocalContext(contextName, typeName, parentContext, aKeyedCollection);
    // set the context to the context table
    setContextIntoTable(instanceID, this);
  }
  
  /*
   * Constructor
   * 
   * Create a predefined context calling a instance of
   * Externalizer.
   * 
   * @param contextName
   *          Context name
   * @param typeName
   *          Type of context ( template context name )
   * @param parentContext
   *          Parent of this context
   * @param isDistributed
   *          boolean
   * @Exception DSEInvalidRequestException
   *              Exceptions and errors
   */
  public LocalContextImpl(String contextName, String typeName,
      Context parentContext, boolean isDistributed)
      throws DSEInvalidRequestException {

    initializePredefinedLocalContext(contextName, typeName, parentContext, null);

    // set the context to the context table
    setContextIntoTable(instanceID, this);
  }

  /**
   * Creates a predefined context calling the instance of Externalizer
   * reading the context named contextName and chains it to parentContext.
   * If parentContext is null the context is not chained to it.
   * 
   * @param contextName 
   * @param typeName 
   * @param parentContext 
   * @param aKeyedCollection 
   * @exception DSEInvalidRequestException 
   */

  private void initializePredefinedLocalContext(String contextName,
      String typeName, Context parentContext, KeyedCollection aKeyedCollection)
      throws DSEInvalidRequestException {

    if (log.doDebug()) {
      log.entry();
    }

    // Check the context name parameter.
    checkString(contextName, "Context name ");

    // Set the mode
    this.mode = 2;

    try {
      // Create the context

      Context aContext = null;

      aContext = readExternalCtx(contextName);

      // Generate the Instance ID
      aContext.setInstanceID(generateInstanceID(aContext));

      // Set the Root context
      if (getRoot() == null) {
        // The first context built this way becomes the static root, and only it gets level "root",
        // which puts "r" as the level flag in its instance ID.
        setRoot(this);
        level = "root";
      }

      // Set the flag to add dynamic ke collection elements
      this.addToDynamicKColl = aContext.isAddToDynamicKColl();

      // Set the keyedcollection
      if (aKeyedCollection != null) {
        this.keyedCollection = aKeyedCollection;
      } else {
        this.keyedCollection = aContext.getKeyedCollection();
      }

      // Copy the definition read by the externalizer
      this.name = aContext.getName();
      this.parentName = aContext.getParentName();
      this.parent = aContext.getParent();
      this.services = aContext.getServices();

      // When auto chaining is on, chain every ancestor to its own parent.
      LocalContextImpl child = this;
      // When autoChain is on, the ancestor chain read from the definition is rebuilt link by link.
      // Each child's parent is cleared first so that chainTo's "already in a hierarchy" check
      // passes, and chainTo then registers the child in its parent's children.
      for ( LocalContextImpl parent = (LocalContextImpl) this.parent;
           autoChain && parent != null;
           parent = (LocalContextImpl)parent.getParent())
      {
        child.setParent(null);
        try
        {
          this.chainTo(parent, child);
        }
        catch (DSEInvalidRequestException ex)
        {
          // The IOException is caught by the outer handler and turned into a critical
          // DSEInvalidRequestException.
          throw new java.io.IOException(ex.toString());
        }
        child = parent;    
      }

      if (typeName != null){
        type = typeName;
      } else {
        this.type = aContext.getType();
      }

      // Hierarchy changes are guarded by the class lock, which chainTo and removeChild also take.
      synchronized(LocalContextImpl.class)
      {
        if (parentContext != null) {
          if (this.getParent()!=null){
            throw new DSEInvalidRequestException(DSEException.harmless, "",
              "Context " + this.getName() + " already in the  hierarchy of context :"
                  + this.getParent().getName() + "  and so can not be chained to :"
                  + aContext.getName());
          }
          this.parent = parentContext;
          int parentMode = parent.getMode();
          // Only parents in mode 1 or 2 record this context as a child. For other modes only the
          // parent link is set.
          if ( parentMode == 2 || parentMode == 1)
          {
            parent.addChild(this);
          }
        }
      }
      
      // Set instance ID
      this.instanceID = aContext.getInstanceID();
      if (log.doDebug()) {
        log.exit();
      }
    } catch (Exception e) {
      // Every failure, including a missing externalizer or a name that is not found, comes out as
      // a critical DSEInvalidRequestException.
      throw new DSEInvalidRequestException(DSEException.critical, "", "", e);
    }
  }

  /**
   * Reads the context definition named aName using the context externalizer.
   */
  private static Context readExternalCtx(String aName) throws java.io.IOException{

    if (externalizer == null) {
      throw new java.io.IOException("The context externalizer is null, CHA might not be correctly started");
    }

    return (Context) externalizer.readObject(aName);

  }

  /**
   * Generate a new instance ID code. The ID prefix is increased when the
   * system time is detected to have gone backwards.
   * 
   * @param aContext
   *          Context to instantiate
   * @Exception DSEInvalidRequestException
   *              Exceptions and errors
   */
  private String generateInstanceID(Context aContext)
  throws DSEInvalidRequestException{

    int beforeGenerateIDTime = 0;
    int afterGenerateIDTime = 0;
    int referenceGenerateIDTime = 0;
    int maxTime = 0;
    if (log.doDebug()) {
      log.entry();
    }

    // The whole sequence runs under idSem so that reading lastGenerateIDTime, updating idPrefix
    // and storing the new time happen as one step across threads.
    synchronized(idSem) {
      if (lastGenerateIDTime == 0) {
        // The first time we are calling this method.
        // Assign the lastGenerateIDTime.
        lastGenerateIDTime = (int) System.currentTimeMillis();
      }

      // Call the time before generating the new ID.
      beforeGenerateIDTime = (int) System.currentTimeMillis();

      // Generate the new ID.
      UID uid = new UID() ;

      // Call the time after generating the new ID.
      afterGenerateIDTime = (int) System.currentTimeMillis();

      // The reference time is the lowest time between beforeGenerateIDTime
      // and afterGenerateIDTime.
      if (beforeGenerateIDTime <= afterGenerateIDTime) {
        referenceGenerateIDTime = beforeGenerateIDTime;
        maxTime = afterGenerateIDTime;
      } else {
        referenceGenerateIDTime = afterGenerateIDTime;
        maxTime = beforeGenerateIDTime;
      }

      // Testing if the referenceGenerateIDTime is lower than the
      // lastGenerateIDTime. In this case we have a time problem
      // (System changed the time).
      if ((referenceGenerateIDTime < lastGenerateIDTime)
          || (idPrefix == null)) {
        // System changed the time.
        // Generate a new Prefix.
        if (idPrefix == null) {
          idPrefix = "0";
        } else {
          idPrefix = Integer.toString(Integer.parseInt(idPrefix) + 1);
        }
      }

      // Assign the current max time for generating the ID.

      lastGenerateIDTime = maxTime;

      String readOnlyPrefix = "n";
      // Test if the context is readOnly
      if (aContext.isReadOnly()) {
        readOnlyPrefix = "r";
      }
      
      String level="n";
      // getLevel() must not return null here, or equals would throw. The "root" level is set in
      // initializePredefinedLocalContext or read from the tag.
      if (aContext.getLevel().equals ("root"))
        level="r";
      if (log.doDebug()) {
        log.exit();
      }
      // The ID format is readOnlyFlag + levelFlag + prefix + "@" + UID. For example, a read-only
      // root context on prefix 0 gets "rr0@" followed by the UID text, and a writable non-root
      // context gets "nn0@…".
      return readOnlyPrefix + level + idPrefix + "@" + uid.toString();
    }
  }

  /*
   * This static method gives us the context associated with the context
   * instance id.
   */
  private static Context getContextFromTable(String instanceID) {
    // A context that has been garbage-collected still leaves its key here, and null is returned
    // for it, the same as for an unknown ID.
    WeakReference obj = (WeakReference) contextTable.get(instanceID);
    if (obj == null) {
      return null;
    }
    Context aContext = (Context)obj.get();
    return aContext;
  }

  /*
   * This static method sets the context into context table, using the context 
   * instance ID as the key
   */
  static private void setContextIntoTable(String instanceID, Context aContext)
      throws DSEInvalidRequestException {
    if (log.doDebug()) {
      log.debug(" setContextIntoTable,  instanceID=" + instanceID);
    }
    if (aContext != null)
    // put the context into the table using the instance id as
    // the key value
    {
      // The same ID replaces any earlier entry. The map holds only a weak reference, so callers
      // must keep their own strong reference to the context.
      contextTable.put(instanceID, new WeakReference(aContext));
    } else {
      throw new DSEInvalidRequestException(
          "the context to be set into contextTable can not be null");
    }
  }

  static private void removeContextFromTable(String instanceID) {
    if (log.doDebug()) {
      log.debug("removeContextFromTable : " + instanceID);
    }
    contextTable.remove(instanceID);
  }

  /*
   * Adds aNewChild context passed to the structure maintained internally 
   * by the context. <br> 
   * Developers should be aware of the fact that chaining is not performed.
   * Instead, the new child is just added to children's internal structure.
   * 
   * Exceptions:
   *  DSEInvalidRequestException: (1)aNewChild is null. 
   */
  public void addChild(Context aNewChild) throws DSEInvalidRequestException {
    checkObject(aNewChild, "Child context ");
    getChildren().addElement(aNewChild);
  }

  /*
   * Adds aDataElement information sent as parameter to the context
   * KeyedCollection.
   * 
   * Return   : N/R 
   * Errors   : DSEInvalidRequestException: (1)aDataElement is null
   *                                        (2)The context keyed collection
   *                                           is not initialized
   */
  public void addElement(DataElement aDataElement)
      throws DSEInvalidRequestException {
    checkObject(aDataElement, "DataElement ");
    if (getKeyedCollection()==null){
      throw new DSEInvalidRequestException(DSEException.harmless, "",
          "InvalidRequest: Data element "+aDataElement.getName()+" can not be added to the context " +
          this.getName()+ " because the context keyed collection is not initialized)");
    }
    getKeyedCollection().addElement(aDataElement);
  }

  /*
   * Links the current context to another one as its parent.
   * 
   * @param aContext
   *   The parent context to be chained to.
   * @exception DSEInvalidRequestException:
   *              (1)aContext is null.
   * 
   */
  public void chainTo(Context aContext) throws DSEInvalidRequestException {
    if (log.doDebug()) {
      log.debug(" chainTo,  this=" + this.getInstanceID() + ", parant context="
          + (aContext == null ? "" : aContext.getInstanceID()));
    }
    this.checkObject(aContext, "Parent context ");

    LocalContextImpl aLocalContext = (LocalContextImpl) aContext;

    // Outside run time only the parent link is set: there are no checks and no children
    // registration.
    if (!Externalizer.isRunTime())
    {
      this.setParent(aLocalContext);
      return;
    }

    if (aLocalContext == null) {
      throw new DSEInvalidRequestException(DSEException.harmless, "",
          "Context " + this.getName() + " can not be chained. The target context is null. ");
    }

    // The root context can never be given a parent.
    if (isRoot()){
      throw new DSEInvalidRequestException(DSEException.harmless, "",
          "Context " + this.getName() + " is the root context." +
              " Can not be chained to  context called:" + aContext.getName());
    }

    if (this.getParent()!=null){
      throw new DSEInvalidRequestException(DSEException.harmless, "",
          "Context " + this.getName() + " already in the  hierarchy of context :"
              + this.getParent().getName() + "  and so can not be chained to :"
              + aContext.getName());
    }

    // Adding the child and setting the parent happen under the class lock so that other threads
    // see the hierarchy change as one step.
    synchronized(LocalContextImpl.class)
    {
      aLocalContext.addChild(this);
      this.setParent(aLocalContext);
    }
  }

  /**
   * Chains childContext to aContext as its parent.
   * 
   * @param aContext
   * @param childContext
   * @throws DSEInvalidRequestException
   */
  private void chainTo(Context aContext, LocalContextImpl childContext)
  throws DSEInvalidRequestException
{
  if (log.doDebug())
  {
    log.debug(" chainTo,  this="
        + this.getInstanceID()
        + ", parant context="
        + (aContext == null ? "" : aContext
            .getInstanceID()));
  }
  this.checkObject(aContext, "Parent context ");

  LocalContextImpl aLocalContext = (LocalContextImpl) aContext;

  // The same rules as chainTo(Context), applied to childContext instead of this context.
  if (!Externalizer.isRunTime())
  {
    childContext.setParent(aLocalContext);
    return;
  }

  if (aLocalContext == null)
  {
    throw new DSEInvalidRequestException(DSEException.harmless, "",
        "Context " + this.getName() + " can not be chained. The target context is null. ");
  }

  if (childContext.isRoot())
  {
    throw new DSEInvalidRequestException(DSEException.harmless, "",
        "Context " + this.getName() + " is the root context. " + 
        "Can not be chained to  context called:" + aContext.getName());
  }

  if (childContext.getParent()!=null)
  {
    throw new DSEInvalidRequestException(DSEException.harmless, "",
        "Context " + this.getName() + " already in the  hierarchy of context :"
            + this.getParent().getName() + "  and so can not be chained to :"
            + aContext.getName());
  }

  synchronized(LocalContextImpl.class)
  {
    aLocalContext.addChild(childContext);
    childContext.setParent(aLocalContext);
  }
}

  /*
   * Removes all elements inside the context
   * 
   * Return   : N/R 
   * Errors   : DSEInvalidRequestException: (1)Failed to set a value
   */
  public void clearKeyedCollection() throws DSEInvalidRequestException {
    try {
      clearKeyedCollection(false, false);
    } catch (IOException e) {
      if (log.doError()) {
        log.error("Error when clearing context " + this.name, e);
      }
    }
  }

  /**
   * Clear the KColl associated with this context using the definition of
   * the collection in the xml.
   * 
   * If clearOnlyValues is false, the context KColl is replaced by the one
   * read from the definition; if keepKCollStatus is true, the description,
   * parameters, error info, state, descriptor and dynamic flag of the
   * current KColl are kept.
   * 
   * If clearOnlyValues is true, only the values of the current collection
   * fields are reset to the values of the definition; if keepKCollStatus is
   * false, the description, parameters, error info, state, descriptor and
   * dynamic flag are taken from the definition too.
   *
   * @param keepKCollStatus 
   * @param clearOnlyValues 
   * @exception DSEInvalidRequestException 
   * @exception IOException 
   * @see com.ibm.btt.base.Context#clearKeyedCollection(boolean, boolean)
   */
  public void clearKeyedCollection(boolean keepKCollStatus, boolean clearOnlyValues) 
    throws java.io.IOException, DSEInvalidRequestException {

    KeyedCollection kc=null;
    Hashtable currHash=null;
    Hashtable newHash=null;
    Object key=null;
    DataElement element=null;
    Enumeration currKeys=null;
    boolean typedElement=false;

    if (log.doDebug()) {
      log.entry();
    }

    if (this.getKeyedCollection().getDescriptor() != null ){
      typedElement = true;
    }

    try {
      // Read the definition of the KColl, from the types when it is typed.
      if (!typedElement){
        // An untyped collection, meaning one with no descriptor, is read from the data
        // definitions. A typed one is read from the type definitions first, and if that fails with
        // DSETypeException the data definitions are tried next.
        kc = (KeyedCollection)DataElement.readObject(this.getKeyedCollection().getName());
      } else {
        kc = (KeyedCollection)DSEType.getExternalizer().readObject(
              this.getKeyedCollection().getName());
      }
    } catch (java.io.IOException e){
      // Failing to read the definition is tolerated only when both flags are true. kc then stays
      // null and the method just logs.
      if (!keepKCollStatus || !clearOnlyValues){
        throw (java.io.IOException)new java.io.IOException("Error clearing context: " +
            "kColl named "+ this.getKeyedCollection().getName() + " has not been found in" +
            " the data xml file:\n"+e.toString()).initCause(e);
      }
    } catch (DSETypeException te){
      try {
        kc = (KeyedCollection)DataElement.readObject(this.getKeyedCollection().getName());
      } catch (java.io.IOException e){
        if (!keepKCollStatus || !clearOnlyValues){
          throw (java.io.IOException)new java.io.IOException("Error clearing context: " +
              "kColl named "+ this.getKeyedCollection().getName() + " has not been found" +
              " neither in the data xml file nor in the types xml file" +
              ":\n"+te.toString()).initCause(te);
        }
      }
    }

    if (kc==null){
      if (log.doInfo()) {
        log.info("kColl named "+ this.getKeyedCollection().getName() + " has not been found" +
        " neither in the data xml file nor in the types xml file");
      }
    } else {
      if (!clearOnlyValues){
        if (keepKCollStatus){
          kc.setDescription(this.getKeyedCollection().getDescription());
          kc.setParameters(this.getKeyedCollection().getParameters());
          kc.setErrorInfo(this.getKeyedCollection().getErrorInfo());
          kc.setState(this.getKeyedCollection().getState());
          kc.setDescriptor(this.getKeyedCollection().getDescriptor());
          kc.setDynamic(this.getKeyedCollection().getDynamic());
        }
        this.setKeyedCollection(kc);
      } else {
        // Only keys present in both collections are updated. Only DataField entries carry a value,
        // and fields not in the definition keep their current value.
        newHash=((KeyedCollection)kc).calculeNestedQualifiedElements();
        currHash=this.getKeyedCollection().calculeNestedQualifiedElements();
        currKeys=currHash.keys();
        while (currKeys.hasMoreElements()){
          key=currKeys.nextElement();
          element=(DataElement) newHash.get(key);
          if (element!=null && element instanceof DataField){
            Object newValue=((DataField)element).getValue();
            DataField field = (DataField)currHash.get(key);
            if (field!=null){
              try
              {
                field.setValue(newValue);
              }
              catch (DSEInvalidArgumentException e)
              {
                throw new DSEInvalidRequestException("", "", "Failed to set value of "
                    + field.getName(), e);
              }
            }
            
          }
        }
        if (!keepKCollStatus){
          this.getKeyedCollection().setDescription(kc.getDescription());
          this.getKeyedCollection().setParameters(kc.getParameters());
          this.getKeyedCollection().setErrorInfo(kc.getErrorInfo());
          this.getKeyedCollection().setState(kc.getState());
          this.getKeyedCollection().setDescriptor(kc.getDescriptor());
          this.getKeyedCollection().setDynamic(kc.getDynamic());
        }
      }
    }
    if (log.doDebug()) {
      log.exit();
    }
  }

  /*
   * Verifies if a child context with aContextName exists.
   * 
   * Return   : boolean 
   * Errors   : DSEInvalidRequestException (1)aContextName is null.
   */
  public synchronized boolean containsChild(String aContextName)
      throws DSEInvalidRequestException {
    this.checkString(aContextName, "Context name ");
    Enumeration e = this.getChildren().elements();
    while (e.hasMoreElements()) {
      String name=((Context) e.nextElement()).getName();
      if (name!= null && name.equals(aContextName))
        return true;
    }
    return false;
  }

  /**
   * Return all fields defined in self and parents
   */
  public Vector fields() throws DSEInvalidRequestException
  {
    Vector ancestorsNames = null;

    if (getParent() == null)
    {
      ancestorsNames = new Vector();
    }
    else
    {
      // The parent's names come first, then this context's own fields. The parent's vector is
      // extended in place.
      ancestorsNames = getParent().fields();
    }

    Enumeration e = getKeyedCollection().nestedFields().elements();
    while (e.hasMoreElements())
    {
      ancestorsNames.addElement(((DataElement) e.nextElement()).getName());
    }

    return ancestorsNames;
  }

  /*
   * Get the ancestor context with the context name passed as parameter.
   * If the ancestor is not founded it returns null.
   * 
   * Return   : Context 
   * Errors   : DSEInvalidRequestException (1)aContextName is null.
   */
  public Context getAncestorByName(String aContextName)
      throws DSEInvalidRequestException {

    Context aContext = null;

    this.checkString(aContextName, "Context name ");
    aContext = this.getParent();
    if (aContext == null)
    // The parent context is null, the context name passed as parameter
    // was not in the ancestor contexts.
    {
      return null;
    }
    String name=aContext.getName();
    if (name!= null && name.equals(aContextName))
    // the parent context is the requested one
    {
      return aContext;
    } else
    // search the context name in the ancestor contexts of the parent
    // of this context
    {
      return aContext.getAncestorByName(aContextName);
    }
  }

  /**
   * Instantiate a new vector with the children of this context and,
   * recursively, the children of every child.
   * 
   * Return   : Vector 
   * Errors   : DSEInvalidRequestException
   */
  public Vector getChildrenAtAnyLevel () throws DSEInvalidRequestException
  {
    Vector childrenAtAnyLevel=new Vector(1,1);

    try
    {
      Vector children=this.getChildren();

      // The first entry is the children vector itself. It is followed by one nested result per
      // child, taken from the last child to the first.
      childrenAtAnyLevel.add(children);
      if (children!=null){
        int limit=children.size();
        Context aContext=null;
        for (int i=limit-1; i>=0; i--){
          aContext=(Context)children.elementAt(i);
          if (aContext!=null) {
            childrenAtAnyLevel.add(aContext.getChildrenAtAnyLevel());
          }
        }
      }
    }
    catch (DSEException e)
    {
      throw new DSEInvalidRequestException(DSEException.critical, "", "", e);
    }

    return childrenAtAnyLevel;
  }

  /*
   * Get the context children, creating the children vector if needed.
   * 
   * Return   : Vector 
   * Errors   : N/R
   */
  public Vector getChildren () throws DSEInvalidRequestException {
    if (children == null)
    {
      children = new Vector(10,0);
    }
    return children;
  }

  /*
   * Search and retrieve the context with aTypeName from this context and
   * its ancestors.
   * 
   * Return   : Context 
   * Errors   : DSEInvalidRequestException (1)The type name used on context 
   *                                                 aTypeName search is null.
   */
  public Context getContextByType(String aTypeName)
      throws DSEInvalidRequestException {

    this.checkString(aTypeName, "The type name ");

    // getType() must not be null here, or equals throws.
    if (this.getType().equals(aTypeName)) {
      return this;
    } else {
      Context parent1 = this.getParent();
      if (parent1 != null) {
        return parent1.getContextByType(aTypeName);
      } else {
        return null;
      }
    }

  }

  /**
   * Execute a preorder traverse in the trees context search to find 
   * the next context.
   * 
   * @return Context 
   * @exception DSEInvalidRequestException 
   */
  private Context getNextContext() throws DSEInvalidRequestException
  {
    Context nextCtx;
    
    // This is preorder: the first child comes first. Otherwise the next sibling of this context or
    // of the nearest ancestor that has one.
    if (getChildren().size() != 0)
    {
      nextCtx = (Context) getChildren().elementAt(0);
    }
    else// the context has no children
    {
      // get the context position in its parent
      if (getParent() == null)
      {
        return null;
      }
      nextCtx = ((LocalContextImpl) getParent()).getNextContext(this);
    }

    return nextCtx;
  }

  /**
   * Execute a preorder traverse in the trees context search to find 
   * the next sibling of aContext or of its ancestors. 
   * 
   * @param aContext 
   * @return Context 
   * @exception DSEInvalidRequestException     
   */
  private Context getNextContext(LocalContextImpl aContext)
      throws DSEInvalidRequestException {

    int index = -1;
    Context nextCtx;

    index = getChildren().indexOf(aContext);
    if (index != -1)// the context was in its parent children
    {
      // get the context position in its parent
      if (index == (getChildren().size() - 1))
      // The context was the last children of its parent
      {
        if (getParent() == null) {
          return null;
        }
        nextCtx = ((LocalContextImpl) getParent()).getNextContext(this);
      } else// The context was not the last children.
      {
        // The sibling context is returned.
        index++;
        nextCtx = (Context) getChildren().elementAt(index);
      }
    } else
    // The context was not found in its parent children.
    {
      // A context missing from its parent's children means the parent link and the children vector
      // disagree.
      throw new DSEInvalidRequestException(DSEException.harmless, aContext
          .getName(), "Context " + aContext.getName() + " not be found");
    }
    return nextCtx;
  }

  /**
   * Preorder transverse to find the context in the context 
   * tree (context hierarchy).
   * 
   * @param aContextName 
   * @return Context 
   * @exception DSEInvalidRequestException 
   */
  public static Context getContextNamed(String aContextName)
      throws DSEInvalidRequestException {

    Context aContext;

    checkString(aContextName, "The context name ");

    if (getRoot() == null) {
      return null;
    }

    aContext = getRoot();

    // The tree is walked in preorder from the root, and the first context whose name matches is
    // returned.
    while (aContext != null) {
      if (aContextName.equals(aContext.getName()))
        break;// found the context named aContextName
      aContext = ((LocalContextImpl) aContext).getNextContext();
    }
    if (aContext != null && aContextName.equals(aContext.getName())) {
      return aContext;
    } else {
      //did not find the context.
      return null;
    }
  }

  /**
   * return the context correstponding to the specified context instance id
   * 
   * @param anInstanceID 
   * @return Context 
   * @exception DSEInvalidRequestException 
   */
  public static Context getContextByInstanceID(String anInstanceID)
      throws DSEInvalidRequestException {
    checkString(anInstanceID, "The instance ID ");
    return getContextFromTable(anInstanceID);
  }

  /**
   * return vector with all instance IDs in the Context table.
   * @return Vector 
   * @exception DSEInvalidRequestException 
   */
  public static Vector getContextTable() throws DSEInvalidRequestException {

    // This returns every key, including keys whose contexts have already been collected. The
    // synchronizedMap view is iterated while holding the map lock.
    Vector v = new Vector(1, 1);
    synchronized (contextTable) {
      Set aSet = contextTable.keySet();

      Iterator iter = aSet.iterator();
      String instanceID;

      while (iter.hasNext()) {
        instanceID = (String) iter.next();

        v.add(instanceID);
      }
    }

    return v;
  }

  /**
   * Not supported by a local context.
   * 
   * @return Context
   * @exception DSEInvalidRequestException  
   */
  public Context getNextContextHorizontal() throws DSEInvalidRequestException {
    throw new DSEInvalidRequestException(DSEException.critical, "",
    "A local context can not call getNextContextHorizontal().");
  }

  /**
   * Not supported by a local context.
   * 
   * @param parentContext 
   * @return Context 
   * @exception DSEInvalidRequestException 
   */
  public Context getNextContextVertical(Context parentContext)
      throws DSEInvalidRequestException {
    throw new DSEInvalidRequestException(DSEException.critical, "",
      "A local context can not call getNextContextVertical(Context parentContext).");
  }

  public DataElement getElementAt(String aCompositeKey)
      throws DSEObjectNotFoundException {

    DataElement aDataElement;

    try {
      this.checkString(aCompositeKey, "The composite key ");
    } catch (DSEInvalidRequestException e) {
      throw new DSEObjectNotFoundException(DSEException.critical, "", e
          .getMessage(), e);
    }

    aDataElement = tryGetElementAt(aCompositeKey);
    if (aDataElement == null) {
      throw new DSEObjectNotFoundException(DSEException.harmless, "",
          "Keyed collection " + aCompositeKey
              + " not found neither in the context " + this.getName()
              + " nor in its hierarchy.");
    } else {
      return aDataElement;
    }
  }

  /**
   * A local context uses this method when tryGetElementAt is called.
   * 
   * @param aCompositeKey 
   * @return DataElement 
   * @exception DSEObjectNotFoundException 
   * @exception DSEInvalidRequestException 
   */
  private DataElement getElementAtNoCache(String aCompositeKey)
      throws DSEObjectNotFoundException, DSEInvalidRequestException {

    DataElement anElement;

    this.checkString(aCompositeKey, "The composite key ");

    // The element is looked up in this context first, then in each parent in turn. The first match
    // wins, so a key in a child shadows the same key higher up.
    anElement = getKeyedCollection().tryGetElementAt(aCompositeKey);

    if (anElement != null) { //found the element, return it
      return anElement;
    } else {
      LocalContextImpl parentContext = (LocalContextImpl) getParent();

      if (parentContext != null) {
        return parentContext.getElementAtNoCache(aCompositeKey);
      } else {
        // reached root context, but couldn't find the element anywhere
        // so return null
        return null;
      }
    }
  }

  /*
   * Get the KeyedCollection object contained in current context.
   * 
   * Return   : KeyedCollection 
   * Errors   : N/R
   */
  public KeyedCollection getKeyedCollection() {
    if (keyedCollection == null) {
      keyedCollection = new KeyedCollection();
    }
    return keyedCollection;
  }

  /*
   * Obtains the Context name
   * 
   * Return   : String :The name of the context
   * Errors   : N/R
   */
  public String getName() {
    return name;
  }

  /*
   * Get the Context parent.
   * 
   * Return   : Context
   * Errors   : N/R
   */
  public Context getParent() {
    return parent;
  }

  /*
   * Obtains the context root.
   * 
   * Return   : Context 
   * Errors   : N/R
   */
  static public Context getRoot() {
    return rootContext;
  }

  /*
   * Obtain the type assigned to the context.
   * 
   * Return   : String 
   * Errors   : N/R
   */
  public String getType() {
    return this.type;
  }

  /*
   * Get the object instance within the context and based on the composite
   * key receives as parameter.
   * 
   * Return   : Object - The object instance
   * Errors   : DSEObjectNotFoundException
   */
  public Object getValueAt(String aCompositeKey)
      throws DSEObjectNotFoundException {

    // Check aCompositeKey.
    try {
      this.checkString(aCompositeKey, "The composite key ");
    } catch (DSEInvalidRequestException e) {
      throw new DSEObjectNotFoundException(DSEException.critical, "", e
          .getMessage(), e);
    }
    return this.getElementAt(aCompositeKey).getValue();
  }

  /*
   * Get information about if the current context has children or not.
   * 
   * @return boolean
   *              'true': If the context has children.
   *              'false': If the context haven't children.
   * @exception DSEInvalidRequestException
   */
  public boolean hasChildren() throws DSEInvalidRequestException {
    return (this.getChildren().size() != 0);
  }

  /*
   * Initializes the context using the specific information from the 
   * aContextTag sent as parameter.
   * 
   * @param aContextTag The tag information to be used.
   * @exception IOException The Context tag has not correct format.
   *            (1)aContextTag is null
   */
  private Object initializeContextFrom(Tag aContextTag) throws IOException {

    if (log.doDebug()) {
      log.entry();
    }

    try {
      this.checkObject(aContextTag, "The context tag ");
    } catch (DSEInvalidRequestException e1) {
      throw (IOException)new IOException(e1.toString()).initCause(e1);
    }

    // Find the ID attribute for the context and treat it.
    Enumeration attributes = aContextTag.getAttrList().elements();

    // Goes through all tag attributes and initialize the context
    // information provided by the tag.

    while (attributes.hasMoreElements()) {
      TagAttribute attribute = (TagAttribute) attributes.nextElement();
      String attValue = (String) attribute.getValue();
      if (attribute.getName().equals("id")) {
        setName(attValue);
        continue;
      }

      if (attribute.getName().equals("type")) {
        try {
          setType(attValue);
        } catch (DSEInvalidRequestException iare) {
          // An invalid type is ignored here.
        }
        continue;
      }

      if (attribute.getName().equals("readonly")) {
        if (attribute.getValue().equals("true")) {
          readOnly = true;
        }
        continue;
      }
      if (attribute.getName().equals("level")) {
        level = (String) attribute.getValue();
        continue;
      }

      if (attribute.getName().equals("parent"))
      {
        this.parentName = attValue;
        continue;
      }


      if (attribute.getName().equals("addToDynamicKColl"))
      {
        try{
          if (attValue.equals("true")){
              setAddToDynamicKColl(true);
          }
        } catch (Exception e) {
        }
      }

    } // while has more attributes.

    // Validate the mandatory attributes of the context.
    if ((getName() == null) || (getName().length() == 0)){
      throw new IOException(
          "Found tag context without id. Correct the context"
              + " definition file.");
    }

    try {
      // A missing type is turned into an IOException that names the context.
      if ((getType() == null) || (getType().length() == 0)){
        throw new IOException("");
      }
    } catch (IOException e) {
      throw (IOException)new IOException("Found tag context " + getName() + " without type " +
          "attribute. Correct the context"
          + " definition file:\n" + e.toString()).initCause(e);
    }

    Context parentContext=null;
    synchronized(LocalContextImpl.class)
    {
      if (parentName != null && parentName.length() > 0
          && !parentName.equals("null") && !parentName.equals("nil"))
      {

        KeyedCollection settings=ContextInitializer.getSettings();
        String aValue = null;
        if(settings!=null) {
          try{
            aValue=(String)settings.getValueAt("autoChainToParentContext");
            
          } catch (DSEObjectNotFoundException e){
            //the autoChainToParentContext wasn't found.
          }
        }
        
        // Once the setting is "true", autoChain stays on for all later contexts, since the flag is
        // static.
        if (autoChain || (aValue!=null && aValue.equalsIgnoreCase("true"))){
          autoChain = true;
          try{
            getExternalizer();
            // At run time the parent must already be in the live tree. Otherwise a fresh parent is
            // built by the factory.
            if (Externalizer.isRunTime()){
              parentContext = getContextNamed(parentName);
            } else {
              Context aContext = ContextFactory.createContext(parentName);
              parentContext = aContext;
            }
          }catch (DSEInvalidRequestException ex){
            externalizer();
            if (Externalizer.isRunTime()){
              throw new IOException(ex.toString());
            }
          } 
          // When no parent was found, the last subtag is converted as an inline parent definition.
          if (parentContext==null && !(parentName.equals("null") || parentName.equals("nil"))) {
            Tag parentContextTag = (Tag)aContextTag.getSubTags().lastElement();
            parentContext = (Context)externalizer.convertTagToObject(parentContextTag);
          }
          
          try{
            this.setParent(parentContext);
          } catch (DSEInvalidRequestException e)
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

  /*
   * Context initialization from tag information. It will initialize the 
   * context, the KeyedCollection contained in the context and the 
   * KeyedCollection value.
   * 
   * Return   : Object: The context object initialized.
   * Errors   : DSEException: (1)aTag is null
   *            IOException: (1)aTag has not correct format.
   */
  public Object initializeFrom(Tag aTag) throws java.io.IOException,
      DSEException {
    try {
      this.checkObject(aTag, "The context tag ");
    } catch (DSEInvalidRequestException e1) {
      throw new DSEException(DSEException.critical, "", e1.getMessage(), e1);
    }

    // Any failure to unchain is ignored, since a context read again from a tag may not be chained.
    try{
      unchain();
    } catch (Exception e){
      //Maybe it wasn't chained.
    }
    currentChild = null;
    parent = null;
    type = null;

    Tag currentTag = aTag;
    Tag contextTag = null;

    // The given tag is the context tag.
    {
      contextTag = currentTag;
    }
    Enumeration theSubTags = aTag.getSubTags().elements();

    try {
      // Find and treat subtags.
      while (theSubTags.hasMoreElements()) {
        currentTag = (Tag) theSubTags.nextElement();
        if (currentTag.getName().equals("refKColl")) {
          // Treat the KeyedCollection, assigning it to the keyedCollection
          // field of the externalized Context object.
          initializeKeyedCollectionFrom(currentTag);
          continue;
        }

        if (currentTag.getName().equals("refType")) {
          // Treat the KeyedCollection defined with the type, assigning it to
          // the keyedCollection field of the externalized Context object.
          initializeTypeFrom(currentTag);
          continue;
        }

        if (currentTag.getName().equals("refService")) {
          // Treat the Service and keep it.
          initializeServiceFrom(currentTag);
          continue;
        }

      } // while.

    } catch (java.io.IOException ioexc) {
      throw ioexc;
    } catch (Exception e) {
      throw (IOException)new IOException(e.toString()).initCause(e);
    }

    // Initialize the context attributes from the context tag.
    if ((initializeContextFrom(contextTag) == null)) {
      throw new IOException("Unexpected data found in xml file."
          + " Check tag " + aTag);
    }

    return this;
  }

  public Object initializeServiceFrom(Tag aTag) throws java.io.IOException {
    return ContextFactory.linkServiceToContext(this, aTag);
  }

  /*
   * Add a service to the context under the given alias and type.
   * 
   * Return   N/R
   * Errors   : DSEInvalidRequestException: (1)aServiceName is already in the context.
   *                                     (2)aServiceType is null or empty.
   */
  public void addService(Service aService, String aServiceName,
      String aServiceType) throws DSEInvalidRequestException {

    // A service alias must be unique across all types in this context. Services are stored as type
    // → (alias → service).
    if ((aServiceType != null) && (!aServiceType.equals(""))) {
      Enumeration e = this.getServices().elements();
      while(e.hasMoreElements()) {
        if (((Hashtable)e.nextElement()).containsKey(aServiceName)) {
          throw new DSEInvalidRequestException(
              DSEException.harmless,
              aServiceName,
              "Service "
              + aServiceName
              + " can not be instantiated in context "
              + this.getName()
              + " because another service with the same alias already exists" +
              " in this context.");
        }
      }

      java.util.Hashtable aTypeDictionary = 
        (Hashtable)this.getServices().get(aServiceType);
      if (null == aTypeDictionary) {
        // No instances of this type have been added yet
        this.getServices().put(aServiceType, new Hashtable(1));
        aTypeDictionary =
          (Hashtable)this.getServices().get(aServiceType);
      }

      aTypeDictionary.put(aServiceName, aService);

    } else { // (aServiceType == null) || (aServiceType.equals(""))
      throw new DSEInvalidRequestException(
          DSEException.critical,
          "",
          "Service "
          + aServiceName
          + " can not be instantiated in context "
          + this.getName()
          + " because the type attribute is missing");
    }
  }
  
  /*
   * Initializes the KeyedCollection from aTag tag information.
   * Initializes KeyedCollection for the context, KeyedCollectionValue also.
   * 
   * Return   : Object 
   * Errors   : IOException: (1)aTag has not correct format.
   */
  private Object initializeKeyedCollectionFrom(Tag aTag)
      throws java.io.IOException {
    try {
      this.checkObject(aTag, "The context tag ");
    } catch (DSEInvalidRequestException e1) {
      throw (IOException)new IOException(e1.toString()).initCause(e1);
    }
    try {
      // Get all tags within the actual KeyedCollection tag.
      Enumeration theSubTags = aTag.getSubTags().elements();

      // The last subtag is the KeyedCollection tag.
      Tag theKeyedCollectionTag = (Tag)aTag.getSubTags().lastElement();

      // Current KeyedCollectionValue tag.
      Tag theKeyedCollectionValueTag = null;

      // Assign the KeyedCollection converted from the tag.
      setKeyedCollection((KeyedCollection)DataElement.getExternalizer()
          .convertTagToObject(theKeyedCollectionTag));

      // Find and treat subtags.
      while (theSubTags.hasMoreElements()) {
        theKeyedCollectionValueTag = (Tag) theSubTags.nextElement();
        if (theKeyedCollectionValueTag.getName().equals("iniValue")) {
          initializeKeyedCollectionValueFrom(theKeyedCollectionValueTag);
        }
      } // while
      return this.getKeyedCollection();
    } catch (Exception e) {
      throw (IOException)new IOException("Failed to execute initializeKeyedCollectionFrom()"
          + " on " + aTag.toString()+":\n"+e.toString()).initCause(e);
    }
  }

  /*
   * Initialize context KeyedCollection value based on the tag sent as 
   * parameter
   * Return   : Object: this context.
   * Errors   : IOException: (1)aTag has not correct format.
   *                           (2)The value can not be set.
   */
  private Object initializeKeyedCollectionValueFrom(Tag aTag)
      throws java.io.IOException {
    try {
      this.checkObject(aTag, "The context tag ");
    } catch (DSEInvalidRequestException e1) {
      throw (IOException)new IOException(e1.toString()).initCause(e1);
    }

    TagAttribute attribute;
    String dataName=null; 
    Object dataValue=null;

    Enumeration attributes = aTag.getAttrList().elements();
    // Goes through all tag attributes to find the name and the value.
    while (attributes.hasMoreElements())
    // While has more attributs
    {
      attribute = (TagAttribute) attributes.nextElement();

      if (attribute.getName().equals("name"))
        // treat name attribute.
      {
        dataName = (String) attribute.getValue();
      } else if (attribute.getName().equals("value"))
        // treat value attribute.
      {
        dataValue = attribute.getValue();
      }
    } // while has more attributes.
    try{
      // A tag without a name attribute leaves dataName null. The NullPointerException that follows
      // is caught and rethrown as an IOException.
      if (dataName.length()==0){
        throw new IOException("Not able to initialize keyed collection from tag: "+aTag.toString());
      }
      int tryResult=getKeyedCollection().trySetValueAt(dataName, dataValue);
      // trySetValueAt returns -1 when the key is not in the collection.
      if (tryResult==-1){
        throw new java.io.IOException("Keyed collection " + this.getKeyedCollection().getName() + 
          " not found neither in the context " + this.getName() +
        " nor in its hierarchy.");
      }
      return this;
    } catch (Exception e) {
      throw (IOException)new IOException(e.toString()).initCause(e);
    }
  }

  /*
   * Initializes the KeyCollection field for the context using the
   * information provided by the aTag tag.
   * Return   : Object: the KeyedCollection of the context.
   * Errors   : IOException: (1)aTag has not correct format.
   *                           (2)Exception at the externalizer level.
   */
  private Object initializeTypeFrom(Tag aTag) throws java.io.IOException {

    if (log.doDebug()) {
      log.entry();
    }

    try {
      this.checkObject(aTag, "The context tag ");
    } catch (DSEInvalidRequestException e1) {
      throw (IOException)new IOException(e1.toString()).initCause(e1);
    }

    Enumeration attributes;
    TagAttribute attribute;
    String typeName=null;

    attributes = aTag.getAttrList().elements();

    // Goes through all tag attributes to find the type name.
    while (attributes.hasMoreElements()) {
      attribute = (TagAttribute) attributes.nextElement();
      if (attribute.getName().equals("refId")) {
        typeName = (String) attribute.getValue();
      }
    }

    KeyedCollection kColl = null;
    try {
      kColl = (KeyedCollection) DSEType.getExternalizer().getType(typeName).createInstance();
    } catch (java.lang.ClassCastException cce) {
      throw (IOException)new IOException(
          "Error in "
          + "'initializeFrom' for context.  Unable to "
          + "create instance from refType:"
          + " '" + typeName + "'.  The Type must have an implClass that extends "
          + "or is the KeyedCollection: \n" + cce.toString()).initCause(cce);
    } catch (Exception e) {
      throw (IOException)new IOException(
          "Error in "
          + "'initializeFrom' for context.  Unable to "
          + "create instance from refType:"
          + " '" + typeName + "'. \n" + e.toString()).initCause(e);
    }

    try {
      setKeyedCollection(kColl);
    } catch (DSEInvalidRequestException invalRqEx) {
      throw (IOException)new IOException(
          "Error in "
          + "'initializeFrom' for context.  Unable "
          + "to execute setKeyedCollection() : \n" + invalRqEx.toString()).initCause(invalRqEx);
    }

    // Get all tags within the actual KeyedCollection tag.
    Enumeration theSubTags = aTag.getSubTags().elements();

    Tag theKeyedCollectionValueTag = null;

    // Find and treat subtags.
    while (theSubTags.hasMoreElements()) {
      theKeyedCollectionValueTag = (Tag) theSubTags.nextElement();
      if (theKeyedCollectionValueTag.getName().equals("iniValue")) {
        initializeKeyedCollectionValueFrom(theKeyedCollectionValueTag);
      }
    }

    if (log.doDebug()) {
      log.exit();
    }

    return getKeyedCollection();
  }

  /*
   * This method returns information about if elements not found in keyed
   * collection should be added to dynamic keyed collection or not.
   * 
   * Return   : boolean 
   * Errors   : N/R
   */
  public boolean isAddToDynamicKColl() {
    return addToDynamicKColl;
  }

  /**
   * Checks if current context is chained or not.
   * 
   * @return boolean : returns the context state
   * @exception DSEInvalidRequestException 
   */
  public boolean isChained() throws DSEInvalidRequestException {

    // Return true if is the root or has a parent.
    try {
      return (this.isRoot() ||

          (this.getParent() != null));
    } catch (Exception e) {
      throw new DSEInvalidRequestException(DSEException.critical, "", "", e);
    }
  }

  /*
   * Checks for current context if is the context root or not.
   * 
   * Return : boolean
   *              'true': The context is root.
   *              'false': The context is not root.
   */
  public boolean isRoot() {
    return (this == getRoot());
  }

  /*
   * Prune current context and all its hierarchy from memory.
   * 
   * Exceptions:
   *  DSEInvalidRequestException: 
   *  DSEObjectNotFoundException: 
   */
  public void prune () throws DSEInvalidRequestException, DSEObjectNotFoundException
  {
    if (log.doDebug()) {
      log.entry();
    }

    // Prune all children below current context.
    // Goes trough all children and prune each one.
    int limit=this.getChildren().size();
    // Children are walked from the end, because each child's prune unchains it and removes it from
    // this vector. Walking from index 0 would skip elements.
    for (int i=limit-1; i>=0; i--){
      ((Context)this.getChildren().elementAt(i)).prune();
    }
    // All children where pruned, now we can permanently destroy current context.
    this.unchain();
    

    // remove the context instance id from the context table
    removeContextFromTable(this.instanceID);
    if (log.doDebug()) {
      log.exit();
    }
  }

  public void readExternal () throws java.io.IOException {
    try {

      Tag aTag = externalizer.getTagInputStream().tagWithId(getName());

      // Inits object.
      initializeFrom(aTag);
    } catch (Exception e) {
      throw (IOException)new IOException(e.toString()).initCause(e);
    }
  }

  public void readExternal (TagInputStream aTIS) throws java.io.IOException {
    if ((getName() == null) || (getName().length() == 0)) {
      throw new IOException("Element with no id attribute. "
          + "Can not read an element with no name");
    }

    getExternalizer().setTagInputStream(aTIS);

    // Reads the object.
    this.readExternal();
  }

  public void readExternal (ObjectInput s) throws java.io.IOException,
  java.lang.ClassNotFoundException {

    // Object size in the stream.
    int sz=0;

    if (log.doDebug()) {
      log.entry();
    }

    // Read mode
    mode = s.readInt();

    // Read the instanceID field.
    instanceID = s.readUTF();
    // A one-character NUL string is the marker the writers use for null, so it is turned back into
    // null here.
    if ((instanceID.length() == 1) && (instanceID.charAt(0) == 0)) {
      instanceID = null;
    }

    // Read the parentInstanceID field.
    parentInstanceID = s.readUTF();
    if ((parentInstanceID.length() == 1) && (parentInstanceID.charAt(0) == 0)) {
      parentInstanceID = null;
    }

    // Read the name field.
    name = s.readUTF();
    if ((name.length() == 1) && (name.charAt(0) == 0)) {
      name = null;
    }

    // Read the type field.
    type = s.readUTF();
    if ((type.length() == 1) && (type.charAt(0) == 0)) {
      type = null;
    }

    // Read the level field
    level = s.readUTF();
    if ((level.length() == 1) && (level.charAt(0) == 0)) {
      level = null;
    }

    // In mode 3 the addToDynamicKColl flag is not read from the stream. The other fields then
    // follow at the next position.
    if (mode != 3) {
      // Read the addToDynamicKcol field.
      addToDynamicKColl = s.readBoolean();
    }

    // Read the readOnly field.
    readOnly = s.readBoolean();

    // Read the KeyedCollection object

    int kz = s.readInt();

    if (kz != -1) {
      keyedCollection = new KeyedCollection();
      keyedCollection.readExternal(s);
    } else {
      keyedCollection = null;
    }

    // Read the childInstanceIDs field.
    sz = s.readInt();
    if (sz != -1) {
      if (sz > 0) {
        childInstanceIDs = new Vector(sz, 0);
        String id;
        for (; sz > 0; sz--)// All the elements of the array are read
        {
          id = s.readUTF();
          // obtain the String from the stream
          if ((id.length() == 1) && (id.charAt(0) == 0)) {
            id = null;
          }
          // null id
          childInstanceIDs.add(id);
        }
      }
    } else// vector ChildInstanceIDs has not been initialized
    {
      childInstanceIDs = null;
    }

    // Read serializeParentsAndChildren field.
    serializeParentsAndChildren = s.readBoolean();

    // Read the serializableLevel field.
    serializableLevel = s.readInt();

    // begin to check Parents and children
    if (serializeParentsAndChildren) {
      // The stream order must match writeExternal exactly: the parent block unless the level is
      // -1, then the children block unless the level is 1.
      if (serializableLevel != -1) {
        // Read the Parents information.
        sz = s.readInt();
        if (sz != -1) {
          // An object is in the stream
          // Creates the object
          parent = ContextFactory.createContext();
          // Executes the readExternal method on the object.
          parent.readExternal(s);
          // Add the current context (object being deserialized) to children
          Vector aChild=new Vector(1,0);
          // The rebuilt parent is given a children vector holding only this context, because the
          // parent was written without its children.
          aChild.addElement(this);
          try{
            parent.setChildren(aChild);
          }catch(Exception ex) {
            throw (IOException)new IOException(ex.toString()).initCause(ex);
          }
        } else { // no parents
          parent = null;
        }
      }

      // begin to check Children
      if (serializableLevel != 1) {
        // Read the Children information.
        sz = s.readInt();
        if (sz != -1) {
          children = new Vector(sz, 0);
          int cont=sz;
          LocalContextImpl ctx = null;
          for (; sz > 0; sz--)// All the elements of the array are read
          {
            ctx = (LocalContextImpl) ContextFactory.createContext();

            // Executes the readExternal method on the object.
            ctx.readExternal (s);

            try{
              // point the context container to the external context
              ctx.setParent(this);
            }catch(Exception ex) {
              throw (IOException)new IOException(ex.toString()).initCause(ex);
            }
            children.addElement(ctx);

          } // for each child

        } else { // no children
          children = null;
        }

        // obtain the int from the stream, its the position
        // of current child in the children vector
        int posCurrentChild = s.readInt();
        if (posCurrentChild != -1) {
          try{
            // elementAt throws if the stored position is outside the rebuilt children vector.
            currentChild = (Context) getChildren().elementAt(posCurrentChild);
          }catch(DSEInvalidRequestException ex){
            throw (IOException)new IOException("Failed to get children: \n"+ex.toString()).initCause(ex);
          }
        }
      } // end if serializableLevel != 1
    } // end if serializeParentsAndChildren

    if (log.doDebug()) {
      log.exit();
    }
  }

  /**
   * This reads the same layout as readExternal(ObjectInput), plus a parentName string after level.
   * It must stay in step with writeToStream, not writeExternal.
   */
  public void readFromStream(ObjectInput s)
  throws IOException, ClassNotFoundException
  {
    // Object size in the stream.
    int sz=0;

    if (log.doDebug()) {
      log.entry();
    }

    // Read mode
    mode = s.readInt();

    // Read the instanceID field.
    instanceID = s.readUTF();
    if ((instanceID.length() == 1) && (instanceID.charAt(0) == 0)) {
      instanceID = null;
    }

    // Read the parentInstanceID field.
    parentInstanceID = s.readUTF();
    if ((parentInstanceID.length() == 1) && (parentInstanceID.charAt(0) == 0)) {
      parentInstanceID = null;
    }

    // Read the name field.
    name = s.readUTF();
    if ((name.length() == 1) && (name.charAt(0) == 0)) {
      name = null;
    }

    // Read the type field.
    type = s.readUTF();
    if ((type.length() == 1) && (type.charAt(0) == 0)) {
      type = null;
    }

    // Read the level field
    level = s.readUTF();
    if ((level.length() == 1) && (level.charAt(0) == 0)) {
      level = null;
    }

    // Read parentName field.
    parentName  = s.readUTF();
    if ((parentName.length() == 1) && (parentName.charAt(0) == 0)) {
      parentName = null;
    }

    // Read the addToDynamicKcol field.
    addToDynamicKColl = s.readBoolean();

    // Read the readOnly field.
    readOnly = s.readBoolean();

    // Read the KeyedCollection object
    int kz = s.readInt();

    if (kz != -1) {
      keyedCollection = new KeyedCollection();
      keyedCollection.readExternal(s);
    } else {
      keyedCollection = null;
    }

    // Read the childInstanceIDs field.
    sz = s.readInt();
    if (sz != -1) {
      if (sz > 0) {
        childInstanceIDs = new Vector(sz, 0);
        String id;
        for (; sz > 0; sz--)// All the elements of the array are read
        {
          id = s.readUTF();
          // obtain the String from the stream
          if ((id.length() == 1) && (id.charAt(0) == 0)) {
            id = null;
          }
          // null id
          childInstanceIDs.add(id);
        }
      }
    } else// vector ChildInstanceIDs has not been initialized
    {
      childInstanceIDs = null;
    }

    // Read serializeParentsAndChildren field.
    serializeParentsAndChildren = s.readBoolean();

    // Read the serializableLevel field.
    serializableLevel = s.readInt();

    // begin to check Parents and children
    if (serializeParentsAndChildren) {
      if (serializableLevel != -1) {
        // Read the Parents information.
        sz = s.readInt();
        if (sz != -1) {
          // An object is in the stream
          // Creates the object
          parent = new LocalContextImpl();
          // Executes the readFromStream method on the object.
          parent.readFromStream(s);
          // Add the current context (object being deserialized) to children
          Vector aChild=new Vector(1,0);
          aChild.addElement(this);
          try{
            parent.setChildren(aChild);
          }catch(Exception ex) {
            throw (IOException)new IOException(ex.toString()).initCause(ex);
          }
        } else { // no parents
          parent = null;
        }
      }

      // begin to check Children
      if (serializableLevel != 1) {
        // Read the Children information.
        sz = s.readInt();
        if (sz != -1) {

          children = new Vector(sz, 0);
          LocalContextImpl ctx = null;
          for (; sz > 0; sz--)// All the elements of the array are read
          {
            ctx = new LocalContextImpl();
            // Executes the readFromStream method on the object.
            ctx.readFromStream (s);

            try{
              // point the context container to the external context
              ctx.setParent(this);
            }catch(Exception ex) {
              throw (IOException)new IOException(ex.toString()).initCause(ex);
            }
            children.addElement(ctx);

          } // for each child

        } else { // no children
          children = null;
        }

        // obtain the int from the stream, its the position
        // of current child in the children vector
        int posCurrentChild = s.readInt();
        if (posCurrentChild != -1) {
          try{
            currentChild = (Context) getChildren().elementAt(posCurrentChild);
          }catch(DSEInvalidRequestException ex){
            throw (IOException)new IOException("Failed to get children: \n"+ex.toString()).initCause(ex);
          }
        }
      } // end if serializableLevel != 1
    } // end if serializeParentsAndChildren

    if (log.doDebug()) {
      log.exit();
    }
  }

  /*
   * Remove the elemen within current context and based on the composite
   * key received as parameter.
   * 
   * Return   : DataElement 
   * Errors   : DSEObjectNotFoundException: (1)aCompositeKey is not found.
   *            DSEInvalidRequestException: (1)Context keyed collection not 
   *                                              initialized. Can not remove aCompositeKey.
   *                                              (2)aCompositeKey is null
   */
  public DataElement removeAt(String aCompositeKey)
      throws DSEObjectNotFoundException, DSEInvalidRequestException {

    // Check the aCompositeKey parameter.
    this.checkString(aCompositeKey, "The composite key ");

    if (this.getKeyedCollection()==null) {
      throw new DSEInvalidRequestException(DSEException.harmless, "",
      "Context keyed collection not initialized. Can not remove " +
      aCompositeKey);
    }

    return  this.getKeyedCollection().removeElementAt(aCompositeKey);

  }

  /*
   * Remove the element within the context hierarchy.
   * 
   * Return   : DataElement 
   * Errors   : DSEInvalidRequestException: (1)Context keyed collection not 
   *                                                initialized. Can not remove
   *                                                aCompositeKey.
   *                                                (2)aCompositeKey is null
   *            DSEObjectNotFoundException: (1)aCompositeKey is not found.
   */
  public DataElement removeAtAnyLevel(String aCompositeKey)
      throws DSEObjectNotFoundException, DSEInvalidRequestException {

    // Check the aCompositeKey parameter.
    this.checkString(aCompositeKey, "The composite key ");
    DataElement de = null;
    Context parentContext = getParent();

    // With no collection the removal goes to the parent first. getKeyedCollection never returns
    // null, though, because it creates an empty collection on demand.
    if (this.getKeyedCollection()==null) {
      if (parentContext==null){
        throw new DSEInvalidRequestException(DSEException.harmless, "",
        "Context keyed collection not initialized. Can not remove " +
        aCompositeKey);
      }
      de = parentContext.removeAtAnyLevel(aCompositeKey);
    }
    try{
      de = this.getKeyedCollection().removeElementAt(aCompositeKey);
    } catch (DSEObjectNotFoundException e){
      // When the key is not found here, the search moves up the hierarchy. At the root a missing
      // key gives null instead of an exception.
      if (parentContext!=null){
        de = parentContext.removeAtAnyLevel(aCompositeKey);
      }
    }

    return de;
  }

  /**
   * Removes a child from context children structure. A warning is logged
   * when the child is not found.
   * 
   * @param aContext
   *          Context to eliminate from children structure
   * @exception DSEInvalidRequestException
   *              (1) aContext is null
   */
  public void removeChild(Context aContext) throws DSEInvalidRequestException {
    this.checkObject(aContext, "The context ");
    synchronized(LocalContextImpl.class)
    {
      Vector children = this.getChildren();

      // A missing child is only logged, never raised.
      if (children == null || !children.removeElement(aContext))
      {
        if (log.doWarn()) {
          log.warn("Can not remove children " + aContext.getName() +
              "from context " + this.getName() + ". Children not found. ");
        }
      }
    }
  }

  public void removeInstance()throws DSEInvalidRequestException{
    throw new DSEInvalidRequestException(DSEException.critical, "",
      "A local context can not call removeInstance().");
  }

  /**
   * Not supported by a local context.
   * 
   * @param childInstanceID
   * @throws com.ibm.btt.base.DSEInvalidRequestException always
   */
  public void removeChild(String childInstanceID)
  throws DSEInvalidRequestException
{
		throw new DSEInvalidRequestException(DSEException.critical, "",
		"A local context can not call removeChild() by instanceID.");
}

  /*
   * Deletes the tags of this context using the Externalizer instance
   * @exception IOException: Failure at Externalizer level
   */
  public void removeExternal() throws IOException {
    this.getExternalizer().getTagOutputStream()
      .removeTags(this.toTags());
  }

  // SET METHODS AVAILABLE
  /*
   * Set information about current context related to if the context allows
   * to add information in the context with information that is not contained
   * in the xml definition context.
   * 
   * @param newValue
   *          Boolean with the new value
   */
  public void setAddToDynamicKColl(boolean newValue) {
    this.addToDynamicKColl = newValue;
  }

  /*
   * Establish the structure to contain the contexts children.
   * 
   * Errors   : DSEInvalidRequestException: (1)aChildrenCollection is null.
   */
  public void setChildren(Vector aChildrenCollection)
      throws DSEInvalidRequestException {
    this.checkObject(aChildrenCollection, "The children collection ");
    this.children = aChildrenCollection;
  }

  /*
   * Establish the KeyedCollection object to be contained in current context
   *
   * @Exception DSEInvalidRequestException The KeyedCollection object has 
   *            not correct format.
   *            (1)aKeyedCollection is null.
   */
  public void setKeyedCollection(KeyedCollection aKeyedCollection)
      throws DSEInvalidRequestException {
    this.checkObject(aKeyedCollection, "The KeyedCollection ");
    this.keyedCollection = aKeyedCollection;
  }

  /*
   * Set name method. An invalid name is logged but still set.
   */
  public void setName(String aContextName) 
  {
    // An invalid name is still stored; the check only logs it.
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

  /*
   * Assigns the parent context
   * 
   * Return   : N/R 
   * Errors   : N/R
   */
  private void setParent(Context aContext) throws DSEInvalidRequestException {
    this.parent = aContext;
  }

  /*
   * Assigns the root context
   * 
   * Errors   : N/R
   */
  private static void setRoot(Context aContext) throws DSEInvalidRequestException {
    rootContext = aContext;
  }

  /*
   * setType() Establish current context Type for context search purpose.
   * 
   * Errors   : DSEInvalidRequestException: aContextType is null or empty
   */
  public void setType(String aContextType) throws DSEInvalidRequestException {
    this.checkString(aContextType, "The type ");
    this.type = aContextType;
  }

  /*
   * Sets the values of current context using the sortedTable
   * elements.
   * 
   * @return int - 0 if all values were set, otherwise the position (starting
   *         at 1) of the first element that failed
   * @exception DSEInvalidRequestException aSortedTable is null
   */
  public int setValueAt(SortedTable aSortedTable)
      throws DSEInvalidRequestException {
    // Check parameter.
    this.checkObject(aSortedTable, "The sortedTable ");
    int size = aSortedTable.size();
    for (int i = 0; i < size; i++) {
      try
      {
        // Values are set in table order and the method stops at the first failure. The return
        // value is 1-based, so a failure on the third entry returns 3 and 0 means all entries were
        // set.
        this.setValueAt(aSortedTable.stGetKey(i), aSortedTable.stGetValue(i));
      }catch(Exception e){
        return (i+1);
      }
    }
    return 0;
  }

  /**
   * Returns a single String representation
   * @return A single String representation of the context.
   */
  public String toString()
  {
    return this.toStrings().toOneString();
  }

  /**
   * Creates a vector with string from current context.
   * @return Vector
   */
  public Vector toStrings()
  {
    Vector aVector = new Vector();
    String tagName = this.getTagName();
    String aString = null;
    String shortClassName = null;
    String lcn = null;
    if (tagName == null) { // no tag name: use the short class name
      lcn = this.getClass().getName();
      shortClassName = lcn.substring(lcn.lastIndexOf('.') + 1);
      aString = "<" + shortClassName + " ";
    } else {
      aString = "<" + tagName + " ";
    }

    if (this.getName() != null && this.getName().length() > 0)
      aString += "id=" + JavaExtensions.doubleQuote(this.getName()) + " ";

    if (this.getType() != null && this.getType().length() > 0)
      aString += "type=" + JavaExtensions.doubleQuote(this.getType()) + " ";

    if (this.getParent() !=null )
      aString += "parent=" +
        JavaExtensions.doubleQuote(this.getParent().getName()) + " ";

    if (this.isAddToDynamicKColl() ) {
      aString += "addToDynamicKColl="
          + JavaExtensions.doubleQuote("true") + " ";
    }

    aVector.addElement(aString + ">");

    // getName() on the collection must not be null here.
    if ((this.getKeyedCollection() != null) &&
        (this.getKeyedCollection().getName().length() > 0))
    {
      aVector.addElement(
          "<refKColl refId=" +
          JavaExtensions.doubleQuote(this.getKeyedCollection().getName()) +
          ">");
      aVector.addElement("</refKColl>");
    }

    if (this.getServices() != null)
    {
      Enumeration types = this.getServices().keys();
      while (types.hasMoreElements())
      {
        String type = (String)types.nextElement();
        Enumeration aliases = 
          ((Hashtable)this.getServices().get(type)).keys();
        while (aliases.hasMoreElements())
        {
          // write one by one all services.
          String alias = (String)aliases.nextElement();
          Service aService =
            (Service)((Hashtable)this.getServices().get(type)).get(alias);
          String s =
            "<refService refId=" +
            JavaExtensions.doubleQuote(aService.getName()) + " ";
          s += "alias=" + JavaExtensions.doubleQuote(alias) + " ";
          s += "type=" + JavaExtensions.doubleQuote(type) + " ";
          s += "/" + ">";
          aVector.addElement(s);
        }
      }
    }

    if (tagName == null) {
      aVector.addElement("</" + shortClassName + " >");
    } else {
      aVector.addElement("</" + tagName + " >");
    }

    aVector.tabulate();
    return aVector;
  }

  public Vector toTags() throws IOException {
    Vector aVector = new Vector();
    Enumeration strings = this.toStrings().elements();
    while (strings.hasMoreElements()) {
      aVector.addElement(new Tag((String) strings.nextElement()));
    }

    return aVector;
  }

  /*
   * Return the data element within the context hierarchy based on the 
   * composite key received as parameter.
   * 
   * Return   : DataElement : The element, or null if not found
   * Errors   : N/R
   */
  public DataElement tryGetElementAt(String aCompositeKey)
  {
    DataElement aDataElement;

    try
    {
      this.checkString(aCompositeKey, "The composite key ");
    }
    catch (DSEInvalidRequestException e)
    {
      return null;
    }
    try
    {
      aDataElement = getElementAtNoCache(aCompositeKey);
      if (aDataElement != null) {
        // The composite key used for the lookup is stored on the element that was found.
        aDataElement.setCompositeKey(aCompositeKey);
      }
      return aDataElement;
    }
    catch (Exception e)
    {
      return null;
    }
  }

  /*
   * Return the object instance within the context and based on the 
   * composite key receives as parameter.
   * 
   * Return   : Object : The object instance
   * Errors   : N/R
   */
  public Object tryGetValueAt(String aCompositeKey)
  {
    DataElement aDataElement;

    // Check aCompositeKey.
    try
    {
      this.checkString(aCompositeKey, "The composite key ");
    }
    catch (DSEInvalidRequestException e)
    {
      return null;
    }

    aDataElement = tryGetElementAt(aCompositeKey);
    if (aDataElement == null)
    {
      if (log.doDebug())
      {
        log
            .debug("Keyed collection " + aCompositeKey
                + " not found neither in the context " + this.getName()
                + " nor in its hierarchy.");
      }
      return null;
    }
    else
    {
      return aDataElement.getValue();
    }
  }

  /**
   * Detaches the current context from its parent and stops the services
   * of the context and its children.
   * 
   * @exception DSEInvalidRequestException
   *              Exceptions and errors
   */
  public void unchain() throws DSEInvalidRequestException,
      DSEObjectNotFoundException
  {
    if (log.doDebug())
    {
      log.entry();
    }

    // Outside run time only the parent link is cleared; the parent's children vector is not
    // changed.
    if (!Externalizer.isRunTime())
    {
      this.setParent(null);
      this.stopServicesInChildren();
      return;
    }

    Context parentContext = this.getParent();

    if (parentContext != null)
    {
      this.getParent().removeChild(this);

      // The parent is cleared after removeChild, because removeChild looks the context up in the
      // parent's vector by identity.
      this.setParent((Context) null); // also sets this.parent=null
    }

    this.stopServicesInChildren();

    if (log.doDebug())
    {
      log.exit();
    }
  }

  public void writeExternal() throws java.io.IOException {
    this.getExternalizer().getTagOutputStream()
      .writeTags(this.toTags());
  }

  /**
   * Write in "s" ObjectOutput the contents of this object.
   * 
   * @throws IOException to signal exception
   */
  public void writeExternal (ObjectOutput s) throws java.io.IOException
  {
    Enumeration enum1 = null;
    int posCurrentChild = -1;
    int cont = 0;
    Context ctx = null;
    int sz;
    String id;

    if (log.doDebug())
    {
      log.entry();
    }
    // Write mode
    s.writeInt(mode);

    // Write the instanceID field.
    if (instanceID != null)
    {
      s.writeUTF(instanceID);
    }
    else
    // instanceID is null
    {
      // A single NUL character stands for null, because writeUTF cannot write null. The readers
      // turn a one-character "\0" back into null, so a real value equal to "\0" would also come
      // back as null.
      s.writeUTF("\0");
    }

    // Write the parentInstanceID field.
    if (parentInstanceID != null)
    {
      s.writeUTF(parentInstanceID);
    }
    else
    // parentInstanceID is null
    {
      s.writeUTF("\0");
    }

    // Write the name field.
    if (name != null)
    {
      s.writeUTF(name);
    }
    else
    // name is null
    {
      s.writeUTF("\0");
    }

    // Write the type field.
    if (type != null)
    {
      s.writeUTF(type);
    }
    else
    // type is null
    {
      s.writeUTF("\0");
    }

    // Write the level field.
    if (level != null)
    {
      s.writeUTF(level);
    }
    else
    // level is null
    {
      s.writeUTF("\0");
    }

    // Write the addToDynamicKColl field.
    try
    {
      s.writeBoolean(isAddToDynamicKColl());
    }
    catch (Exception e)
    {
      throw(IOException)new IOException("Failed to write isAddToDynamicKColl to stream: \n"
          + e.toString()).initCause(e);
    }

    // Write the readOnly field.
    s.writeBoolean(readOnly);

    // Write KeyedCollection object
    if (keyedCollection != null)
    {
      s.writeInt(1);
      keyedCollection.writeExternal(s);
    }
    else
    { // keyedCollection is null
      s.writeInt(-1);
    }

    // Write childInstanceIDs field.
    if (childInstanceIDs != null)
    {
      sz = childInstanceIDs.size(); // write the vector size
      s.writeInt(sz);
      enum1 = childInstanceIDs.elements();
      while (enum1.hasMoreElements())
      {
        // for each id
        id = (String)enum1.nextElement();
        // write the id in the stream (if id is null, write "\0")
        if (id != null)
        {
          s.writeUTF(id);
        }
        else
        {
          s.writeUTF("\0");
        }
      }
    }
    else
    { // childInstanceIDs is null
      s.writeInt(-1);
    }

    // Write serializeParentsAndChildren field.
    s.writeBoolean(serializeParentsAndChildren);

    // Write serializableLevel field.
    s.writeInt(serializableLevel);

    // begin to check Parents and children
    if (serializeParentsAndChildren)
    {
      if (serializableLevel != -1)
      {
        // begin to get and save Parents information.
        if (parent != null)
        {
          // 0 marks that a parent follows, and -1 marks no parent. readExternal only compares the
          // value against -1.
          s.writeInt(0);

          // write the context parent in the stream, without its children
          LocalContextImpl parentImpl = (parent instanceof LocalContextImpl) ? (LocalContextImpl) parent : null;
          int parentLevel = (parentImpl != null) ? parentImpl.serializableLevel : 1;
          try{
            // The parent is written with level 1 so that it does not write its children back. This
            // stops the writer from bouncing endlessly between parent and child.
            parent.setSerializableLevel(1);
          } catch (Exception e) {
            throw (IOException)new IOException(e.toString()).initCause(e);
          }
          try{
            parent.writeExternal(s);
          } finally {
            // The parent gets back its own level once it has been written.
            if (parentImpl != null) {
              parentImpl.serializableLevel = parentLevel;
            }
          }
        }
        else
        {
          // No parent.
          // Write sz = -1 in the stream.
          s.writeInt(-1);
        }
      }

      // begin to check Children
      if (serializableLevel != 1)
      {
        // begin to get and save Children information.
        if (children != null)
        {
          // we have children, get the size
          sz = children.size();
          s.writeInt(sz);
          enum1 = children.elements();
          // process each child
          while (enum1.hasMoreElements())
          {
            ctx = (Context)enum1.nextElement();
            // keep the position of current child in the children vector
            if (ctx == currentChild)
            {
              posCurrentChild = cont;
            }
            // inc. cont at each iteration
            cont++;
            // Write the child without its parent.
            try{
              // Each child is written with level -1 so that it does not write this context again
              // as its parent.
              ctx.setSerializableLevel( -1 );
            } catch (Exception e) {
              throw (IOException)new IOException(e.toString()).initCause(e);
            }
            ctx.writeExternal(s);
          }
        }
        else
        { // no children
          // write -1 in the stream as size
          s.writeInt(-1);
        }
        // write the possition of current child to the stream
        s.writeInt(posCurrentChild);
      }
    }
    if (log.doDebug())
    {
      log.exit();
    }
  }

  /**
   * This writes the readFromStream layout: the writeExternal fields, plus parentName after level.
   * The nested parent and children are written through writeToStream as well.
   */
  public void writeToStream (ObjectOutput s) throws java.io.IOException
  {
    Enumeration enum1 = null;
    int posCurrentChild = -1;
    int cont = 0;
    Context ctx = null;
    int sz;
    String id;

    if (log.doDebug())
    {
      log.entry();
    }
    // Write mode
    s.writeInt(mode);

    // Write the instanceID field.
    if (instanceID != null)
    {
      s.writeUTF(instanceID);
    }
    else
    // instanceID is null
    {
      s.writeUTF("\0");
    }

    // Write the parentInstanceID field.
    if (parentInstanceID != null)
    {
      s.writeUTF(parentInstanceID);
    }
    else
    // parentInstanceID is null
    {
      s.writeUTF("\0");
    }

    // Write the name field.
    if (name != null)
    {
      s.writeUTF(name);
    }
    else
    // name is null
    {
      s.writeUTF("\0");
    }

    // Write the type field.
    if (type != null)
    {
      s.writeUTF(type);
    }
    else
    // type is null
    {
      s.writeUTF("\0");
    }

    // Write the level field.
    if (level != null)
    {
      s.writeUTF(level);
    }
    else
    // level is null
    {
      s.writeUTF("\0");
    }

    // Write parentName field.
    if (parentName != null)
    {
      s.writeUTF(parentName);
    }
    else
    // parentName is null
    {
      s.writeUTF("\0");
    }

    // Write the addToDynamicKColl field.
    try
    {
      s.writeBoolean(isAddToDynamicKColl());
    }
    catch (Exception e)
    {
      throw(IOException)new IOException("Failed to write isAddToDynamicKColl to stream: \n"
          + e.toString()).initCause(e);
    }

    // Write the readOnly field.
    s.writeBoolean(readOnly);

    // Write KeyedCollection object
    if (keyedCollection != null)
    {
      s.writeInt(1);
      keyedCollection.writeExternal(s);
    }
    else
    { // keyedCollection is null
      s.writeInt(-1);
    }

    // Write childInstanceIDs field.
    if (childInstanceIDs != null)
    {
      sz = childInstanceIDs.size(); // write the vector size
      s.writeInt(sz);
      enum1 = childInstanceIDs.elements();
      while (enum1.hasMoreElements())
      {
        // for each id
        id = (String)enum1.nextElement();
        // write the id in the stream (if id is null, write "\0")
        if (id != null)
        {
          s.writeUTF(id);
        }
        else
        {
          s.writeUTF("\0");
        }
      }
    }
    else
    { // childInstanceIDs is null
      s.writeInt(-1);
    }

    // Write serializeParentsAndChildren field.
    s.writeBoolean(serializeParentsAndChildren);

    // Write serializableLevel field.
    s.writeInt(serializableLevel);

    // begin to check Parents and children
    if (serializeParentsAndChildren)
    {
      if (serializableLevel != -1)
      {
        // begin to get and save Parents information.
        if (parent != null)
        {
          s.writeInt(0);

          // write the context parent in the stream, without its children
          LocalContextImpl parentImpl = (parent instanceof LocalContextImpl) ? (LocalContextImpl) parent : null;
          int parentLevel = (parentImpl != null) ? parentImpl.serializableLevel : 1;
          try{
            parent.setSerializableLevel(1);
          } catch (Exception e) {
            throw (IOException)new IOException(e.toString()).initCause(e);
          }
          try{
            parent.writeToStream(s);
          } finally {
            // The parent gets back its own level once it has been written.
            if (parentImpl != null) {
              parentImpl.serializableLevel = parentLevel;
            }
          }
        }
        else
        {
          // No parent.
          // Write sz = -1 in the stream.
          s.writeInt(-1);
        }
      }

      // begin to check Children
      if (serializableLevel != 1)
      {
        // begin to get and save Children information.
        if (children != null)
        {
          // we have children, get the size
          sz = children.size();
          s.writeInt(sz);
          enum1 = children.elements();
          // process each child
          while (enum1.hasMoreElements())
          {
            ctx = (Context)enum1.nextElement();
            // keep the position of current child in the children vector
            if (ctx == currentChild)
            {
              posCurrentChild = cont;
            }
            // inc. cont at each iteration
            cont++;
            // Write the child without its parent.
            try{
              ctx.setSerializableLevel( -1 );
            } catch (Exception e) {
              throw (IOException)new IOException(e.toString()).initCause(e);
            }
            ctx.writeToStream(s);
          }
        }
        else
        { // no children
          // write -1 in the stream as size
          s.writeInt(-1);
        }
        // write the possition of current child to the stream
        s.writeInt(posCurrentChild);
      }
    }
    if (log.doDebug())
    {
      log.exit();
    }
  }

  public void setInstanceID(String anInstanceID)throws DSEInvalidArgumentException
  {
    try
    {
      checkString(anInstanceID, "The anInstanceID ");
    }
    catch (DSEInvalidRequestException e)
    {
      throw new DSEInvalidArgumentException(DSEException.critical, "", e
          .getMessage(), e);
    }
    this.instanceID = anInstanceID;
  }

  /*
   * Set dynamic property in the keyed keyedCollection.
   * aValue to be set.
   * 
   * Return   : N/R 
   * Errors   : N/R
   */
  public void setKCollDynamic(boolean aValue) throws DSEInvalidRequestException {
    getKeyedCollection().setDynamic(aValue);
  }

  /*
   * Link a value to a keyed element.
   * 
   * Return   : int: If the value is assigned return '1'.
   *                   If not assign value error return '-1'.
   * Errors   : N/R 
   */
  public int trySetElementAt(String aCompositeKey, Serializable aValue)
  {
    DataElement aDataElement;

    try
    {
      this.checkString(aCompositeKey, "The composite key ");
    }
    catch (DSEInvalidRequestException e)
    {
      return -1;
    }

    aDataElement = getKeyedCollection().tryGetElementAt(aCompositeKey);

    // The lookup uses only this context's own collection. The hierarchy is searched only when the
    // key is missing here, not when setting the value fails.
    if (aDataElement != null)
    { //found the element
      try
      {
        aDataElement.setValue(aValue);

        return 1; //OK
      }
      catch (Exception e)
      {
        if (log.doError())
        {
          log.error("Can not set value for key " + aCompositeKey, e);
        }
      }
    }
    else
    {
      Context parentContext = getParent();

      if (parentContext != null)
      { //can continue looking up
        return parentContext.trySetElementAt(aCompositeKey, aValue);
      }
    }

    //Nothing done...
    return -1;
  }

  /*
   * Set the value for a keyed element. The element is searched in the 
   * current context, if search is not successful then search in the 
   * hierarchy.
   * 
   * Errors   : DSEInvalidArgumentException  
   */
  public void setValueAt(String aCompositeKey, Object aDataValue)
      throws DSEInvalidArgumentException, DSEObjectNotFoundException,
      DSEInvalidRequestException {

    // Check parameters.
    this.checkString(aCompositeKey, "The composite key ");

    // Try to assign the value in this context.
    if (!this.getKeyedCollection().isDynamic())
    { // this context has not dynamic keyed collection
      // A fixed (non-dynamic) collection that lacks the key hands the request to the parent. Only
      // the root reports the key as not found.
      if (this.getKeyedCollection().trySetValueAt(aCompositeKey, aDataValue)==-1){
        if (this.getParent()==null){
          throw new DSEObjectNotFoundException(DSEException.harmless, aCompositeKey,
              "Context " + this.getName() + " does not have an element named " +
              aCompositeKey);
        }else {
          this.getParent().setValueAt(aCompositeKey, aDataValue);
        }
      }
    } else { // this context has a dynamic keyed collection
      // A dynamic collection with addToDynamicKColl on always stores the value here. When the flag
      // is off, the hierarchy is tried first and the value is stored here only if no context holds
      // the key.
      if (this.isAddToDynamicKColl()) { // setting the flag to put the
        // element into dynamic keyed
        // collection
        this.getKeyedCollection().setValueAt(aCompositeKey, aDataValue);
      } else {
        try {
          // The cast throws ClassCastException for values that are not Serializable; this becomes
          // a DSEInvalidArgumentException.
          if (this.trySetElementAt(aCompositeKey, (Serializable) aDataValue)==-1){
            this.getKeyedCollection().setValueAt(aCompositeKey, aDataValue);
          }
        } catch (Exception ie) {
          throw new DSEInvalidArgumentException("",
            "", "Can not set the value for key "+aCompositeKey, ie);
        }
      }
    }
  }

  /**
   * Get current info about read only mode.
   */
  public boolean isReadOnly(){
    return this.readOnly;
  }

  /**
   * Set the readOnly property for current context.
   */
  public void setReadOnly(boolean isReadOnly){
    this.readOnly = isReadOnly;
  }

  /**
   * Returns the level property for current Context.
   */
  public String  getLevel() throws DSEInvalidRequestException {
    return level;
  }

  /**
   * Commits changes. Does nothing for a local context.
   */
  public void commit()throws DSEInvalidRequestException{

  }

  /**
   * Returns the parent instanceID
   */
  public String getParentInstanceID() throws DSEInvalidRequestException{
    return this.parentInstanceID;
  }

  /**
   * Sets the parentInstance ID
   */
  public void setParentInstanceID(String str)throws DSEInvalidRequestException{
    this.parentInstanceID = str;
  }

  /**
   * Returns the childInstanceIDs
   */
  public Vector getChildInstanceIDs() throws DSEInvalidRequestException{
    return this.childInstanceIDs;
  }

  /**
   * returns the name of the parent context from the definition
   * 
   * @return parentName
   */
  public String getParentName() throws DSEInvalidRequestException
  {
    return this.parentName;
  }
  
  /**
   * prune a context from the memory
   */
  private void pruneFromMemory() throws DSEInvalidRequestException,
      DSEObjectNotFoundException {
    // Prune all children below current context.
    // Goes trough all children and prune each one.
    int limit=this.getChildren().size();
    // The children are walked backwards for the same reason as in prune: pruning a child removes
    // it from this vector.
    for (int i=limit-1; i>=0; i--){
      ((Context)this.getChildren().elementAt(i)).prune();
    }
    // All children where pruned, now we can permanently destroy current context.
    this.unchain();


    // remove the context instance id from the context table
    removeContextFromTable(this.instanceID);

  }
  
  /*
   * Not supported by a local context; only logs a warning.
   */
  public void setDirty(boolean aDirty) {
    if (log.doWarn()) {
      log.warn("Context with LocalContextImpl can not call setDirty().");
    }
  }
  
  /*
   * Not supported by a local context; logs a warning and returns false.
   */
  public boolean isDirty(){
    if (log.doWarn()) {
      log.warn("Context with LocalContextImpl can not call setDirty().");
    } 
    return false; 
  }
  
  public String setRemote()throws DSEInvalidRequestException{
    throw new DSEInvalidRequestException(DSEException.critical, "",
      "Context with LocalContextImpl can not call setRemote().");
  }
  
  public String getClassID()
  {
    // Built once and cached. For example " [com.ibm.btt.base.LocalContextImpl]@1a2b" for hash code
    // 0x1a2b.
    if(classID == null)
    {
      StringBuffer stringbuffer = new StringBuffer(256);
      stringbuffer.append(" [" + this.getClass().getName() + "]@");
      stringbuffer.append(Integer.toHexString(this.hashCode()));
      classID = stringbuffer.toString();
    }
    return classID;
  }
  
  public Hashtable getServices() {
    if (this.services == null) {
      this.services = new Hashtable(1);
    }
    return this.services;
  }
  
  /*
   * Obtains the Service service object with aServiceName Service name.
   * 
   * Exceptions:
   *  DSEObjectNotFoundException: (1)aServiceName not found
   */
  public Service getService(String aServiceName) 
    throws DSEObjectNotFoundException {
    
    // Aliases are searched across all types, then up the hierarchy. The exception is thrown only
    // at the root.
    Enumeration e = this.getServices().elements();
    while(e.hasMoreElements()) {
      Service aService = (Service)((Hashtable)e.nextElement()).get(aServiceName);
      if (aService != null) {
        return aService;
      }
    }
    if (this.getParent() != null) {
      return this.getParent().getService(aServiceName);
    } else {
        throw new DSEObjectNotFoundException(DSEException.harmless, aServiceName,
          "Service " + aServiceName + " not found neither in the context " + 
          this.getName() + " nor in its hierarchy.");
    }
  }

  /**
   * Stops the services of all children contexts recursively and then
   * the services of this context.
   *  
   * @exception DSEInvalidRequestException
   */
  public void stopServicesInChildren () throws DSEInvalidRequestException {
    java.util.Vector v = this.getChildren();
    Context ctx = null;
    // Children stop their services before this context stops its own.
    for (int cont=0; cont<v.size(); cont++){
      ctx = (Context)v.elementAt(cont);
      ctx.stopServicesInChildren();
    }
    stopServices();
  }

  /**
   * Terminates all services of this context
   */
  public void stopServices () {
    
    Service aService = null ;
    Hashtable aHashtable = null;
    Enumeration e1 = this.getServices().elements();
    while(e1.hasMoreElements()){
      aHashtable = (Hashtable)e1.nextElement();
      Enumeration e2 = aHashtable.elements();
      while(e2.hasMoreElements()){
        aService = (Service)e2.nextElement();
        // A failure in one service is traced and does not stop the others from terminating.
        try {
          if (aService != null)
            aService.terminate();
        } catch (Exception ex) {
          if (Trace.doTrace("#CORE", 256, 8))
          { 
            String aMessage = "An Exception has occurred in stopServices()::Context while " + 
              aService.getName() + " service was terminating. Exception: " + ex + 
              " Message: " + ex.getMessage();
            Trace.trace("#CORE", 256, 8, 
              Settings.getTID(), aMessage);
          }   
        }
      }
    }
  }
  
  public static void setAutoChainToParentContext(boolean value) {
	 autoChain = value;
  }
  
  public static boolean getAutoChainToParentContext() {
	return autoChain;
  }
}
