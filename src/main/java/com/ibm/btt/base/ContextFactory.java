/*
 * Creates and looks up Context objects by delegating to an implementation class that is chosen on
 * first use and then cached in static fields. Each creation method resolves that class, finds a
 * public constructor by exact parameter types and invokes it. The lookup, externalizer and reset
 * methods invoke a static method of the same name on that class with a null receiver. Reflection
 * failures come back as the unchecked ContextCreateException. The remaining helpers scan context
 * service tables for client/server services, attach a service built from a tag, and map a TID to a
 * client address through the session table.
 */
package com.ibm.btt.base;

import com.ibm.btt.clientserver.CSClientService;
import com.ibm.btt.clientserver.CSServerService;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;
import com.ibm.btt.sm.SessionTable;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Enumeration;

/**
 * Factory for the Context object. It will return an object through the specified Context implmenetation class.
 * 
 * The current implementation utilized the java reflection which might have some negative impact on performance. 
 * Please consider simply using the Context Implementation class to directly get a Context object if performance is critical. 
 */
public class ContextFactory {
  
  public final static String COPYRIGHT = 
    "Example(R) Multichannel Bank Transformation Toolkit Source Materials " +
    "Copyright(C) 2000 - 2017 Example Vendor Corp. - All Rights Reserved " +
    "Highly Confidential Material - All Rights Reserved " +
    "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK " +
    "OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. " +
    "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED " +
    "WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 555-0100 ";
    
  /**
   * Resolved at most once by initImplClass; once non-null it is never re-read, so later changes to
   * the settings do not switch the implementation.
   */
  private static String contextImplClassName = null;
  /**
   * Loaded from contextImplClassName and shared by every reflective call below; it is null until
   * the first successful initImplClass.
   */
  private static Class contextImplClass =null;
  /**
   * Cached CSServer service used only in remote mode, filled lazily by getCSServer while holding
   * semaphore.
   */
  private static CSServerService remoteCSServer = null;
  private static BTTLog log = BTTLogFactory.getLog(ContextFactory.class.getName());
  
  /**
   * Lock object guarding the lazy initialisation of remoteCSServer so that concurrent callers end
   * up with the same instance.
   */
  private static Object semaphore = new Object();
  
  /**
   * Needs no arguments and returns nothing. It fills contextImplClassName from the CONTEXT_IMPL
   * setting when settings exist, and otherwise uses the local default with a warning. It then
   * loads the class. Because the method declares no checked exceptions, the ContextCreateException
   * it throws on any failure is unchecked.
   */
  private static void initImplClass() {    
    try{      
      if (contextImplClassName == null) {
        if (ContextInitializer.getSettings() != null){
          contextImplClassName = (String)ContextInitializer.getSettings().getValueAt(ContextInitializer.CONTEXT_IMPL); 
        } else {
          contextImplClassName = "com.ibm.btt.base.LocalContextImpl";
          if (log.doInfo()) log.warn("CHA configuration is not initialized. Using the default context implementation class: " + contextImplClassName);
        }
      }
      // Checked separately from the name, so a name that is already resolved is only loaded once
      // and is never resolved again.
      if (contextImplClass == null) {
        contextImplClass = BTTClassLoader.loadClass(contextImplClassName);
        if (log.doInfo()) log.info("Using the Context implementation class: " + contextImplClassName);      
      }
  
    } catch(Exception e){
      throw new ContextCreateException("Failed to load the Context implementation class.", e);
    } 
  }

  /**
   * Uses the implementation's no-argument constructor. Any exception, including the
   * ContextCreateException from initImplClass, is wrapped again in a new ContextCreateException.
   */
  public static Context createContext() {
    try{
      initImplClass();    
      return (Context)contextImplClass.newInstance();
    }catch(Exception e){
      throw new ContextCreateException(e);
    } 
  }
  
  /**
   * The constructor is looked up with primitive boolean.class, and the boxed argument is unwrapped
   * by Constructor.newInstance. If the implementation has no public constructor with exactly these
   * types, the NoSuchMethodException ends up wrapped in ContextCreateException.
   */
  public static Context createContext(String contextName, boolean isDistributed) throws DSEInvalidRequestException {
    try{
      initImplClass();    
      Constructor aConStructor = contextImplClass.getConstructor(
        new Class[] {String.class, boolean.class});
      return (Context)aConStructor.newInstance(
        new Object[] {contextName, isDistributed});
    }catch(Exception e){
      throw new ContextCreateException(e);
    } 
  }
  
  /**
   * Uses the same (String, boolean) constructor as the two-argument overload, with isDistributed
   * fixed to false.
   */
  public static Context createContext(String contextName) throws DSEInvalidRequestException {
    try{
      initImplClass();    
      Constructor aConStructor = contextImplClass.getConstructor(
        new Class[] {String.class, boolean.class});
      return (Context)aConStructor.newInstance(
        new Object[] {contextName, new Boolean(false)});
    }catch(Exception e){
      throw new ContextCreateException(e);
    } 
  }
  
  /**
   * Requires a public (String, String, Context) constructor on the implementation class; the
   * parent is passed as given, including null.
   */
  public static Context createContext(String aName, String aType, Context aParent) throws DSEInvalidRequestException {
    try{
      initImplClass();    
      Constructor aConStructor = contextImplClass.getConstructor(
        new Class[] {String.class, String.class, Context.class});
      return (Context)aConStructor.newInstance(
        new Object[] {aName, aType, aParent});
    }catch(Exception e){
      throw new ContextCreateException(e);
    } 
  }
  
  /**
   * Same as the three-argument overload, plus an initial KeyedCollection, matched by the exact
   * declared type.
   */
  public static Context createContext(String aName, String aType, Context aParent, KeyedCollection aKeyedCollection) throws DSEInvalidRequestException {
    try{
      initImplClass();    
      Constructor aConStructor = contextImplClass.getConstructor(
        new Class[] {String.class, String.class, Context.class, KeyedCollection.class});
      return (Context)aConStructor.newInstance(
        new Object[] {aName, aType, aParent, aKeyedCollection});
    }catch(Exception e){
      throw new ContextCreateException(e);
    } 
  }
  
  /**
   * Builds a context without a parent through a (String, String, KeyedCollection) constructor.
   */
  public static Context createContext(String aName, String aType, KeyedCollection aKeyedCollection) throws DSEInvalidRequestException {
    try{
      initImplClass();    
      Constructor aConStructor = contextImplClass.getConstructor(
        new Class[] {String.class, String.class, KeyedCollection.class});
      return (Context)aConStructor.newInstance(
        new Object[] {aName, aType, aKeyedCollection});
    }catch(Exception e){
      throw new ContextCreateException(e);
    } 
  }
  
  /**
   * The boolean is boxed for the argument array and unwrapped again by reflection to match the
   * boolean.class parameter.
   */
  public static Context createContext(String contextName, String typeName, Context parentContext, boolean isDistributed) throws DSEInvalidRequestException {
    try{
      initImplClass();    
      Constructor aConStructor = contextImplClass.getConstructor(
        new Class[] {String.class, String.class, Context.class, boolean.class});
      return (Context)aConStructor.newInstance(
        new Object[] {contextName, typeName, parentContext, new Boolean(isDistributed)});
    }catch(Exception e){
      throw new ContextCreateException(e);
    } 
  }
  
  /**
   * The widest overload, which needs a five-parameter constructor in exactly this order on the
   * implementation class.
   */
  public static Context createContext(String contextName, String typeName, Context parentContext, KeyedCollection aKeyedCollection, boolean isDistributed) throws DSEInvalidRequestException {
    try{
      initImplClass();    
      Constructor aConStructor = contextImplClass.getConstructor(
        new Class[] {String.class, String.class, Context.class, KeyedCollection.class, boolean.class});
      return (Context)aConStructor.newInstance(
        new Object[] {contextName, typeName, parentContext, aKeyedCollection, new Boolean(isDistributed)});
    }catch(Exception e){
      throw new ContextCreateException(e);
    } 
  }
  
  public static Vector getContextTable() throws DSEInvalidRequestException {
    try{
      initImplClass();    
      // getMethod with a null receiver in invoke means the implementation must expose
      // getContextTable as a public static method. An instance method would make invoke throw
      // NullPointerException, which is then wrapped.
      Method method = contextImplClass.getMethod("getContextTable", new Class[] {});
      return (Vector)method.invoke(null, new Object[] {});
    }catch(Exception e){
      throw new ContextCreateException(e);
    } 
  }
  
  /**
   * Delegates the instance-ID lookup to the implementation's static method; a null result from
   * that method is returned unchanged.
   */
  public static Context getContextByInstanceID(String anInstanceID) throws DSEInvalidRequestException {
    try{
      initImplClass();    
      Method method = contextImplClass.getMethod("getContextByInstanceID", new Class[] {String.class});
      return (Context)method.invoke(null, new Object[] {anInstanceID});
    }catch(Exception e){
      throw new ContextCreateException(e);
    } 
  }
  
  public static Context getContextNamed(String aContextName) throws DSEInvalidRequestException {
    try{
      initImplClass();    
      Method method = contextImplClass.getMethod("getContextNamed", new Class[] {String.class});
      return (Context)method.invoke(null, new Object[] {aContextName});
    }catch(Exception e){
      throw new ContextCreateException(e);
    } 
  }
  
  /**
   * Declares no checked exception, so callers only see failures as the unchecked
   * ContextCreateException.
   */
  public static Externalizer getExternalizer() {
    try{
      initImplClass();    
      Method method = contextImplClass.getMethod("getExternalizer", new Class[] {});
      return (Externalizer)method.invoke(null, new Object[] {});
    }catch(Exception e){
      throw new ContextCreateException(e);
    } 
  }
  
  public static Context getRoot() throws DSEInvalidRequestException {
    try{
      initImplClass();    
      Method method = contextImplClass.getMethod("getRoot", new Class[] {});
      return (Context)method.invoke(null, new Object[] {});
    }catch(Exception e){
      throw new ContextCreateException(e);
    } 
  }
  
  /**
   * Whatever the implementation's static reset does, for example stopping root services, happens
   * through this reflective call. Its exceptions arrive as InvocationTargetException and are
   * rewrapped.
   */
  public static void reset() throws DSEException {
    try{
      initImplClass();    
      Method method = contextImplClass.getMethod("reset", new Class[] {});
      method.invoke(null, new Object[] {});
    }catch(Exception e){
      throw new ContextCreateException(e);
    } 
  }
  
  public static void setExternalizer(Externalizer anExternalizer) {
    try{
      initImplClass();    
      Method method = contextImplClass.getMethod("setExternalizer", new Class[] {Externalizer.class});
      method.invoke(null, new Object[] {anExternalizer});
    }catch(Exception e){
      throw new ContextCreateException(e);
    } 
  }
  
  /**
   * The exit trace is logged before invoke runs, so it precedes the actual deserialisation.
   * IOException or ClassNotFoundException raised inside the implementation surface as
   * ContextCreateException, not as the declared exceptions.
   */
  public static Context convertToContext(byte[] serializedObj) throws IOException, ClassNotFoundException {
    try{
      if(log.doDebug()) log.entry();
      initImplClass();    
      Method method = contextImplClass.getMethod("convertToContext", new Class[] {byte[].class});
      if(log.doDebug()) log.exit();
      return (Context)method.invoke(null, new Object[] {serializedObj});
    }catch(Exception e){
      throw new ContextCreateException(e);
    } 
  }
  
  /**
   * Bypasses reflection and always targets LocalContextImpl, whichever implementation class is
   * configured.
   */
  public static void setAutoChainToParentContext(boolean value){    
    LocalContextImpl.setAutoChainToParentContext(value);
  }
  
  public static boolean getAutoChainToParentContext(){
    return LocalContextImpl.getAutoChainToParentContext();
  }
  
  /**
   * Adds the service defined by the last sub tag of the input tag to the given context,
   * using the tag's "type" and "alias" attributes.
   *
   */  
  public static Object linkServiceToContext(Context ctx, Tag aTag) throws IOException{
    // Builds the service from the last sub tag through the Service externalizer. It then reads the
    // type and alias attributes of the outer tag and registers the service on ctx, with the alias
    // as its id.
    Service aService = null;
  
    String serviceId = null;
    String serviceType = null;
    String serviceAlias = null;
  
    Enumeration attributes = aTag.getAttrList().elements();
  
    try {
      // An empty sub tag list makes lastElement throw; that, like any conversion failure, is
      // rethrown as IOException with the original cause.
      Tag serviceTag = (Tag)aTag.getSubTags().lastElement();
      aService = (Service)Service.getExternalizer().convertTagToObject(serviceTag);
    } catch( Exception exc ) {
      throw (IOException)(new IOException().initCause(exc));
    }
  
    // Attribute names are matched exactly and case-sensitively; if a name repeats, the later value
    // overwrites the earlier one.
    while (attributes.hasMoreElements()){
      TagAttribute attribute = (TagAttribute)attributes.nextElement();
      if( attribute.getName().equals("type") )
        serviceType = (String)attribute.getValue();
      else if (attribute.getName().equals("alias")) {
        serviceAlias = (String)attribute.getValue();
      }
    }
    if (aService != null) {
      if (serviceAlias != null) {
        // Without an alias attribute, serviceId stays null and addService receives a null id.
        serviceId = serviceAlias;
      } 
      try {    
        ctx.addService(aService, serviceId, serviceType);
        return aService;
      } catch(Exception e) {
        throw (IOException)(new IOException("Not able to initialize service from tag: " + aTag + ". Exception: ").initCause(e));
      }
      
    } else {
      // Reached when the externalizer returned null instead of throwing.
      throw new IOException("Not able to initialize service from tag: " + aTag);  
    }
  }
  
  /**
   *  Obtain the CSClientService object for the current context.
   *  If none available, get it from its parent context recursively.
   */
    public static CSClientService getCSClient() {
      // getServices yields one Hashtable per service type. The first CSClientService found in
      // enumeration order wins.
      Enumeration e = currentContext().getServices().elements();
      while (e.hasMoreElements()) {
        Hashtable aServiceType = (Hashtable) e.nextElement();
        Enumeration i = aServiceType.elements();
        
        while (i.hasMoreElements()) {
           Service aService = (Service) i.nextElement();
           if (aService instanceof CSClientService) {
              return (CSClientService) aService;
           }   
        }        
      }
      try {
        // currentContext returns the root, so the parent walk only continues if that context
        // reports a parent.
        if (currentContext().getParent() == null) {
           return null;
        }
      
      return getContextCSClient(currentContext().getParent());
      } catch (DSEInvalidRequestException e1) {
        throw new IllegalArgumentException(e1);
      }
    }
  
    /**
     * Resolves the root reflectively, calling getRoot twice; a null root yields null.
     */
    public static Context currentContext() {
    try {
      if (getRoot() == null) {
        return null;
      }
      return getRoot();
  
    } catch (DSEInvalidRequestException e) {
      throw new IllegalArgumentException(e);
    }
  }
  
  /**
   * Recursive search up the parent chain: each context's services are scanned, then its parent's,
   * until one matches or a context without a parent is reached, which yields null.
   */
  private static CSClientService getContextCSClient(Context ctx) {
  
    Enumeration e = ctx.getServices().elements();
    while (e.hasMoreElements()) {
      Hashtable aServiceType = (Hashtable) e.nextElement();
      Enumeration i = aServiceType.elements();
      
      while (i.hasMoreElements()) {
        Service aService = (Service) i.nextElement();
        if (aService instanceof CSClientService) {
          return (CSClientService)aService;
        }
      }
    }
    try {
      
      if (ctx.getParent() == null) {
        return null;
      }
    
      return getContextCSClient(ctx.getParent());
    } catch (DSEInvalidRequestException e1) {
      throw new IllegalArgumentException(e1);
    }
  }
  
  /**
   *  Obtain the CSServerService object for the current context.
   */
  public static CSServerService getCSServer() {
    
    // In remote mode the server service is read once by name and cached. Later calls return the
    // cached object without consulting any context.
    if (isRemoteMode()) {
       synchronized(semaphore) {
         if (remoteCSServer == null) {
            try {
              remoteCSServer = (CSServerService) Service.readObject("CSServer");
            } catch (IOException e) {
              throw new IllegalArgumentException("Error when intialize CSServer service in remote mode: ", e);
            }
         }
         return remoteCSServer;
       }
     }
      
     // Local mode scans only the root's services, with no parent walk; the result is null if there
     // is no root or no CSServerService.
     try {
       if (getRoot() == null) {
         return null;
       }
       Enumeration e = getRoot().getServices().elements();
       while (e.hasMoreElements()) {
         Hashtable aServiceType = (Hashtable) e.nextElement();
         Enumeration i = aServiceType.elements();
         
         while (i.hasMoreElements()) {
           Service aService = (Service) i.nextElement();
           if (aService instanceof CSServerService) {
              return (CSServerService) aService;
           }
         }
       }
       return null;
     } catch (DSEInvalidRequestException e) {
       throw new IllegalArgumentException(e);
     }
  }

  
  /**
   *  Given a TID, return a vector that contains from clientipaddress and 
   *  port that identify the client. The TID is stored in the session table.
   */
    public static java.util.Vector getIpAddressAndPortForTID(String tid)
      throws DSEInvalidRequestException,DSEObjectNotFoundException {
  
      // Scans session entries in order and stops at the first one whose TID matches and whose
      // ipAddress is non-null. The result holds two elements, the address string then the port
      // Integer, or null if no entry qualifies.
      java.util.Vector v = new Vector(2);
      SessionTable sessionTable = CSSessionHandler.getSessionTable();
      Enumeration elements = sessionTable.elements();
      boolean found = false;
      String aSession = null;
      String aTID =null;
      String anIpAddress = null;
      Integer aPort = null;
      SessionEntry se = null;
      // For entries A(tid, no ip), B(tid, ip), A matches without an address, so the loop continues
      // and stops at B. Because it stops there, se still refers to B when the port is read.
      while (elements.hasMoreElements() && !found) {
      se = (SessionEntry) elements.nextElement();
        aTID = (String)se.get("TID");
        if(aTID.equals(tid)){
      anIpAddress = (String) se.get("ipAddress");
          if (anIpAddress != null) {
            found= true;
          }
      }
    }
      if (found) {
        v.add(anIpAddress);
        aPort = (Integer) se.get("port");
        v.add(aPort);
        return v;
      } else {
        // The trace message is only built and written when tracing at that level is enabled.
        if (Trace.doTrace("#CORE", Trace.High, Trace.Information))
            Trace.trace("#CORE", Trace.High, Trace.Information,
              Settings.getTID(), 
              "Cannot find IpAddress and port in sessionTable for TID: " + tid);
  
        return null;
      }
    }
  
  /**
   * Remote means the configured class is neither LocalContextImpl nor a subclass. Since it
   * triggers initImplClass, it can throw ContextCreateException.
   */
  public static boolean isRemoteMode(){
    initImplClass();
    return !(LocalContextImpl.class.isAssignableFrom(contextImplClass)) ;
  }
  
  
}
