package com.ibm.btt.sm;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.cache.CacheFactory;
import com.ibm.btt.utils.StringUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class SessionEntry extends HashMap implements Serializable
{

  public static final String COPYRIGHT =
    "Sample Vendor(R) Multichannel Bank Transformation Toolkit "
      + "Source Materials Copyright(C) 1998 - 2017 Sample Vendor Co. "
      + "- All Rights Reserved Highly Confidential Material - All Rights Reserved "
      + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK "
      + "OF SAMPLE VENDOR CO. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS "
      + "WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION "
      + "OF SAMPLE VENDOR CO. 555-0100 ";

  /**
   * logger used to log debugging statements
   */
  private static BTTLog logger = BTTLogFactory.getLog(SessionEntry.class.getName());

  /**
   * Serial version UID constant
   */
  private static final long serialVersionUID = -7094139920077707824L;

  /**
   * Weak and transient: the session object never stays alive because of this entry, and after
   * deserialization it is null until setHttpSession runs again.
   */
  private transient WeakReference<HttpSession> hs;

  //
  // this field holds the last timestamp when the user has made a request in
  // the session
  // used to determine when a session has timedout
  //
  protected Long timeStamp;

  private Map<String,ProcessorCounter> pcTable =
	  Collections.synchronizedMap(new HashMap<String, ProcessorCounter>());

  //
  // the setTimeStamp public method triggers also an onTimeStampChanged CallBack
  // method invocation to the CacheImp object that has eventually been installed
  public Long getTimeStamp() {
    return this.timeStamp;
  }

  public void setTimeStamp(Long aTimeStamp)
  {
    this.timeStamp = aTimeStamp;

    /*
     * If the CallBackImp object is not null, then an onTimeStampChanged
     * callBack method invocation is attempted here with the session id.
     */
    if (CacheFactory.getCallBackImp() != null)
      CacheFactory.getCallBackImp().onTimeStampChanged(tryGetSessionId());
  }

  public Serializable getCurrentContext()
  {
    /*
     * If the CallBackImp object is not null, then an onRetrieveIdleContext
     * callBack method invocation is attempted here with the session id if the
     * current session is idle.
     */
    if (CacheFactory.getCallBackImp() != null && getIdle()) {
      CacheFactory.getCallBackImp().onRetrieveIdleContext(tryGetSessionId());
    }
    return (Serializable) this.get("currentContext");
  }

  /**
   * The instance id of the current context: the entry holds the context itself or its instance id.
   */
  public String getCurrentContextInstanceID()
  {
    Serializable current = getCurrentContext();
    return current instanceof Context ? ((Context) current).getInstanceID() : (String) current;
  }

  public Locale getLocale() {
    return (Locale) this.get("dse_locale");
  }

  /*
   * Returns the stored session object.
   */
  public Object getSessionObject() {
    return this.get("sessionObject");
  }

  /*
   * This method returns the transaction id
   *
   * @return the transaction id
   */
  public String getTID() {
    return (String) this.get("TID");
  }

  /*
   * Sets the transaction id.
   *
   * @param aTID the transaction id
   */
  public void setTID(String aTID) {
    this.put("TID", aTID);
  }

  public HttpSession getHttpSession()
  {
    if (hs == null) {
      return null;
    }
    return hs.get();
  }

  public void setHttpSession(HttpSession aHttpSession)
  throws BTTSMException
  {
    this.hs = new WeakReference<HttpSession>(aHttpSession);
    // aHttpSession must not be null; the weak reference is already set before this call would
    // throw.
    this.setSessionId(aHttpSession.getId());

    if (Constants.getPersistance()) {
      // With persistence on, the entry is stored inside its own session, which is what leads it to
      // be serialized and restored through readObject.
      aHttpSession.setAttribute("SessionEntry", this);
    }
  }

  public String getType() {
    return (String) this.get("type");
  }

  public void remove() {
    clear();
  }

  public void setLocale(Locale localeToSet) {
    this.put("dse_locale", localeToSet);
  }

  /*
   * Stores the given session object.
   */
  public void setSessionObject(Object aSessionObject) {
    this.put("sessionObject", aSessionObject);
  }

  public void setType(String aType) {
    this.put("type", aType);
  }

  public String getIpAddress() {
    return (String) this.get("ipAddress");
  }

  public void setIpAddress(String anIpAddress) {
    this.put("ipAddress", anIpAddress);
  }

  public Integer getPort() {
    return (Integer) this.get("port");
  }

  public void setPort(Integer aPort) {
    this.put("port", aPort);
  }

  public void setCurrentContext(Serializable aContext) {
    this.put("currentContext", aContext);
  }

  public void setCurrentContextForSession(String anApplication,
                                          Serializable aContext)
  {
    ApplicationSessionEntry ase =
      (ApplicationSessionEntry) this.get(anApplication);
    if (ase != null)
      ase.put("context", aContext);
    else {
      if (logger.doWarn())
        logger.warn(StringUtils.contactString("application session doesn't exist for applicationsession= ", anApplication));
      ase = new ApplicationSessionEntry(aContext);
      this.put(anApplication, ase);
    }
  }

  /**
   * A null value removes the key instead of being stored, so every setter here doubles as a
   * remover.
   */
  public synchronized Object put(String key,
                                 Object value)
  {
    if (value == null) {
      if (logger.doWarn())
        logger.warn(StringUtils.contactString("insert null value into SessionEntry", key));
      return remove(key);
    } else
      return super.put(key, value);
  }

  public synchronized Object get(String key) {
    return super.get(key);
  }

  public SessionEntry(HttpSession aSession)
  throws BTTSMException
  {
    this.setHttpSession(aSession);
  }

  public SessionEntry() {
    super();
  }

  public void store()
  throws BTTSMException
  {
    return;
  }

  public void retrieve(HttpSession hs)
  throws BTTSMException
  {
    return;
  }

  public String getSessionId()
  throws BTTSMException
  {
    HttpSession hs = getHttpSession();
    if (hs == null) {
      return (String) this.get("sessionId");
    } else {
      // When the stored id differs from the live session's id, the stored id wins.
      if (hs.getId().equals(this.get("sessionId")) == false) {
        return (String) this.get("sessionId");
      }
    }
    // Reached only when the live session's id equals the stored id.
    return hs.getId();
  }

  public String tryGetSessionId()
  {
    String id = null;
    // Callbacks receive null rather than an exception when the id cannot be read.
    try {
      id = this.getSessionId();
    } catch (BTTSMException ex) {
      id = null;
    }
    return id;
  }

  public void setSessionId(String aSessionId)
  throws BTTSMException
  {
    this.put("sessionId", aSessionId);
    return;
  }

  private void readObject(ObjectInputStream in)
  throws IOException, ClassNotFoundException, BTTSMException
  {
    in.defaultReadObject();

    // chain the restored session context to the root context if needed
    Serializable current = getCurrentContext();
    Context sessionContext = current instanceof Context ? (Context) current : null;
    try
    {
      if (sessionContext != null && sessionContext.getParent() == null)
      {
        Context rootCtx = ContextFactory.getRoot();
        sessionContext.chainTo(rootCtx);
      }
    }
    catch (DSEInvalidRequestException e)
    {
      if (logger.doWarn())
      {
        logger.warn("Error occurs during getting the parent", e);
      }
    }

    //
    // Register the restored session with CSSessionHandler.
    //
    CSSessionHandler.addSession(this);
    resetPCTableWhenFailOver();
  }

  private void resetPCTableWhenFailOver()
  {
    for (Iterator<ProcessorCounter> iter = pcTable.values().iterator();
	     iter.hasNext(); )
    {
      ProcessorCounter pc = iter.next();
	  int owner = pc.getChannelLockOwner();
	  // Up to two releases: the first can hand the lock to the other channel when waiters exist,
	  // and the second releases that handover so the counter ends without an owner.
	  if (owner != ProcessorCounter.NONE)
	  {
	    pc.releaseChannelLock(owner);
	    int owner1 = pc.getChannelLockOwner();
	    if (owner1 != ProcessorCounter.NONE)
	      pc.releaseChannelLock(owner1);
	  }
	  // Pending requests are dropped after restore and never replayed.
	  pc.removeAllReqData();
    }
  }

  /*
   * This method is used to set the expired flag of the current session.
   */
  public void setExpired(boolean isExpired)
  {
    this.put("expired", Boolean.valueOf(isExpired));
  }

  /*
   * This method returns true if the session has been flagged as expired. It
   * returns false otherwise.
   */
  public boolean getExpired()
  {
    Boolean expired = (Boolean) this.get("expired");
    if (expired != null)
      return expired.booleanValue();
    return false;
  }


  public ProcessorCounter getProcCounter(String processorId)
  {
    return pcTable.get(processorId);
  }

  public void setProcInfo(String processorId,
		                  ProcessorCounter pc)
  {
	// An id already set on pc is kept, even when it differs from the table key.
	if (pc.getId() == null)
      pc.setId(processorId);
    pcTable.put(processorId, pc);
  }

  public final void removeProcInfo(String processorId) {
    pcTable.remove(processorId);
  }

  public boolean hasExcutingFlows()
  {
    // More than one processor counter counts as executing; exactly one returns false.
    if (pcTable.size() > 1) {
      return true;
    }
    return false;
  }

  public  boolean getIdle(){
	  if (null == this.get("idle")){
		  return false;
	  }
	  // Auto-unboxing turns the Boolean back into a boolean; a non-Boolean value under "idle"
	  // throws ClassCastException.
	  return Boolean.valueOf(((Boolean) this.get("idle")).booleanValue());
  }

  public  void setIdle(boolean idle) {
	  this.put("idle", Boolean.valueOf(idle));
	  return;
  }

  /*
   * This will return a long that expresses the time in milli second to which
   * the session would be timedout if the user does not access any content on
   * the session.
   */
  public Long getSessionTimeOutTime() {
	    return (Long) this.get("timeOutTime");
	  }

  /*
   * This will set the long that expresses the time in milli second to which
   * the session would be timedout if the user does not access any content on
   * the session.
   */
  public  void setSessionTimeOutTime(long timeoutTime) {
    // this is saved in the sessionEntry
    this.put("timeOutTime", new Long(timeoutTime));
    return;
  }

  /*
   * This will set the long that expresses the time spent in idle mode by the
   * session.
   */
  public  void setSessionIdleTime(long idleTime) {
    // this is saved in the sessionEntry
    this.put("idleTime", new Long(idleTime));
    return;
  }

  /*
   * This will get the long that expresses the time spent in idle mode by the
   * session.
   */
  public Long getSessionIdleTime() {
    return (Long) this.get("idleTime");
  }

}
