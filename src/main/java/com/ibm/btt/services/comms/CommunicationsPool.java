/*
 * Keeps a Vector of communications services and lends them out one at a time. getPoolService scans
 * round robin from the last service handed out and marks the first free one in use;
 * releasePoolService frees it and signals a semaphore that a waiting caller may be blocked on.
 * initializeFrom reads the pool settings from a tag and fills the pool, either by copying one
 * template sub-tag up to size when identicalElements is set, or with one service per sub-tag. With
 * identical elements the pool can grow on demand, and a background thread started through
 * initInstance periodically resizes it to the recent peak of concurrent requests plus a spare
 * percentage. The poolSem lock guards the Vector, the counters and the in-use flags shared between
 * callers and that thread, and terminate stops the thread's loop and removes every service.
 */
package com.ibm.btt.services.comms;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.Externalizable;
import com.ibm.btt.base.JavaExtensions;
import com.ibm.btt.event.ProcessorEventManager;
import com.ibm.btt.base.Semaphore;
import com.ibm.btt.base.Service;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.utils.StringUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class CommunicationsPool 
  extends Service 
  implements CommunicationsPoolService, Runnable 
{
  private static final String COPYRIGHT = 
      "Licensed Materials - Property of IBM Restricted " +
      "Materials of IBM 5724-H82 (C) Copyright IBM Corp. " +
      "2007 All Rights Reserved. US Government Users " +
      "Restricted Rights - Use, duplication or disclosure " + 
      "restricted by GSA ADP Schedule Contract with IBM Corp ";

  /** Version -> with versionUID */
  private static final long serialVersionUID = 349872197360106211L;


  public static final String  COMPID = "#POOL";  

  private static final BTTLog log = BTTLogFactory.getLog(CommunicationsPool.class.getName());
 
/**
 * Template tag from which identical elements are built; initializeFrom sets it from the last
 * non-closing sub-tag, and it is reused whenever the pool grows.
 */
private Tag subTag = null;
  /**
   * Upper bound for growth; 0 lets getPoolService add services without limit, but resizePool caps
   * its growth at this value, so there 0 means no growth.
   */
  int        maxPoolSize = 0;
  long       timeBetweenRetries = 2 * 1000; //wait a maximum of 2 seconds for a service to release 
  /**
   * Holds the services in round-robin order; poolSem is the lock taken around changes to it and to
   * the in-use flags and counters.
   */
  Vector     pool;
  Object     poolSem;
  /**
   * Cleared by terminate; run checks it after each sleep, so the cleaner stops within one
   * cleanupTime period.
   */
  private boolean threadIsAlive = false;
  private Thread cleanerThread;
  /**
   * Position of the service handed out last; -1 makes the next search start at element 0.
   */
  int    indexOfLastSession;
  /**
   * Target number of services: initializeFrom fills the pool up to it for identical elements, and
   * growth and removal keep it in step, though insertService alone does not change it.
   */
  int    size;
  /**
   * Value of size when initInstance ran; resizePool never shrinks the pool below it.
   */
  int    initialSize;
  boolean   identicalElements;
  /**
   * Seconds between cleaner passes, also the delay before the first pass.
   */
  int        cleanupTime = 0 ;//0 for no cleanup
  /**
   * Number of services currently handed out and not yet released.
   */
  int        requestsCount = 0; //requests count
  /**
   * Peak of requestsCount since the last cleaner pass.
   */
  int        maxConcurrents = 0; //max concurrent requests of the pool
  /**
   * Percentage added on top of the peak when the cleaner resizes, e.g. 20 turns a peak of 5 into
   * 6.
   */
  int        spare = 0; //extra space after peaks
  /**
   * Signalled on each release so a caller waiting in getPoolService can retry early.
   */
  Semaphore  sem = new Semaphore();
  /**
   * Counter appended to the names of generated services so each gets a distinct name.
   */
  long nameIndex = 0;

  public CommunicationsPool() {
    super();
    initialize();
  }
  public CommunicationsPool(String aName)
    throws IOException
  {
    super(aName);
    initialize();
  }

  /**
   * Stops at the first online service; an empty pool counts as all offline.
   */
  public boolean areAllServicesOffline() {
    boolean offline = true;
    Enumeration sessions = pool.elements();
    while(sessions.hasMoreElements() && offline)
      offline = ((CommonCommunicationsService) sessions.nextElement()).isOffline();
    if(log.doDebug()) log.debug(StringUtils.
		    contactString("areAllServicesOffline : ", Boolean.valueOf(offline)));
    return offline;
  }
  /**
   * Each failure is logged and the remaining services are still closed.
   */
  public void closeAll() {
    if(log.doDebug()) log.debug("closeAll");
    Enumeration sessions = pool.elements();
    while(sessions.hasMoreElements()) {
      try {
        ((CommonCommunicationsService) sessions.nextElement()).ccClose();
      }
      catch(Exception e) {
        if(log.doError())
          log.error(StringUtils.contactString(
              "ccClose exception ", e.toString()), e);
      }
    }
  }
  /**
   * Looks the tag name up in the externalizer's tag-class table and creates an instance with the
   * no-argument constructor; the object is not initialized from the tag here, so callers call
   * initializeFrom themselves.
   */
  private Object convertTagToObject(Tag aTag) throws IOException {
	  Class aClass = null;
	  Externalizable anExternalizable;
	  if (log.doDebug())
	  log.debug("Begin to convert Tag to Object, the Tage is : " + aTag);
	  try {
	   aClass = Class.forName((String) getExternalizer(). 
	    getTagClassTable().get(aTag.name));
	  }catch(Exception e) {
	   throw (IOException) new IOException("Tag: " + aTag.getName()
	     + " does not correspond to any known class."
	     + "Correct tag or modify the tag-class table in the configuration file.").initCause(e);
	  }
	  try {
	   anExternalizable = (Externalizable) aClass.newInstance();
	  }catch (Exception e) {
	   throw 
	    (IOException) new IOException("Not able to instantiate class: "
	      + aClass.getName() + " " + e.getMessage()).initCause(e);
	  }
	  return anExternalizable;
	 }

  /**
   * Clears the in-use flag of every service without touching requestsCount.
   */
  protected void freeAll() {
    if(log.doDebug()) log.debug("freeAll");
    Enumeration sessions = pool.elements();
    while(sessions.hasMoreElements()) {
      ((CommonCommunicationsService) sessions.nextElement()).setInUse(false);
    }
  }
  /**
   * Returns the first position whose service has the given name, or -1; matching is by name, not
   * by identity.
   */
  private int getIndexOfServiceWithName(String aName) {
    for(int i = 0; i < pool.size(); i++) {
      if(aName.equals(((CommonCommunicationsService)pool.elementAt(i)).getName()))
        return i;
    }
    return -1;
  }
  /**
   * Allows one wait-and-retry when no service is free.
   */
  public CommonCommunicationsService getPoolService() {
    return getPoolService(true);
  }
  /**
   * Searches from just after indexOfLastSession to the end, then wraps to 0 up to
   * indexOfLastSession, so requests rotate through the pool. For example, with three services,
   * cursor 0 and only element 2 free, element 2 is taken and the cursor wraps to -1. If nothing is
   * free, a new service is built when growth is allowed; otherwise the caller waits and tries once
   * more, returning null if still nothing is free.
   */
  private synchronized CommonCommunicationsService getPoolService(boolean newChance) {
    CommonCommunicationsService aFreeSession = null;
    synchronized(poolSem) {
      for (int i = indexOfLastSession+1; i < pool.size(); i++) {
        CommonCommunicationsService aSession = ((CommonCommunicationsService) pool.elementAt(i));
        if (aSession.isFree()) {
          aFreeSession = aSession;
          indexOfLastSession = i;
          aSession.setInUse(true);
          requestsCount++;
          maxConcurrents = Math.max(requestsCount, maxConcurrents);
          break;
        }
      }
      if (aFreeSession==null) {
        // The pool may have shrunk since the cursor was set, so it is clamped to the last valid
        // position before the wrapped search.
        if(indexOfLastSession > pool.size()-1)
          indexOfLastSession = pool.size()-1;//reset
        for (int i = 0; i <= indexOfLastSession; i++) {
          CommonCommunicationsService aSession = ((CommonCommunicationsService) pool.elementAt(i));
          if (aSession.isFree()) {
            aFreeSession = aSession;
            indexOfLastSession = i;
            aSession.setInUse(true);
            requestsCount++;
            maxConcurrents = Math.max(requestsCount, maxConcurrents);
            break;
          }
        } 
      }
    }
    if(indexOfLastSession+1 == pool.size()){
	  indexOfLastSession = -1; //start the next search from the beginning of the pool
    }
    if(aFreeSession != null) {
      if(log.doDebug()) 
        log.debug(StringUtils.
            contactString("getPoolService: existing service ", 
                Integer.toString(indexOfLastSession), " obtained ", aFreeSession.getName()));
    }
    else if(identicalElements && (maxPoolSize == 0 || pool.size() < maxPoolSize)) {
      // Growth path, taken only with identicalElements and while maxPoolSize is 0 or not yet
      // reached.
      try {
        synchronized(poolSem){
          if(pool.size() > 0) {
            // Copies the class of the first element through its no-argument constructor; with an
            // empty pool the class comes from the template tag instead.
            Class tempClass = pool.elementAt(0).getClass();
            aFreeSession = (CommonCommunicationsService)tempClass.newInstance();
          }else{
  		    aFreeSession = (CommonCommunicationsService)convertTagToObject(subTag);
          }
          aFreeSession.setName(aFreeSession.getName() + nameIndex);          
		  ((Externalizable)aFreeSession).initializeFrom(subTag);
		  aFreeSession.setName(aFreeSession.getName() + nameIndex);
		  // The new service is registered with the event manager and inserted already marked in
		  // use, so it goes to this caller and no other can take it first.
		  ProcessorEventManager.addNotifier(aFreeSession);		  		  		     
		  insertService(aFreeSession);
		  aFreeSession.setInUse(true);
      	  requestsCount++;
      	  size++;
		  nameIndex++;
          maxConcurrents = Math.max(requestsCount, maxConcurrents);
        }
        if(log.doDebug()) 
          log.debug(StringUtils.
              contactString("getPoolService: new service ", 
                  Integer.toString(pool.size()), " obtained ", aFreeSession.getName()));
      }catch(Exception ioe) {
        // Any failure while building the service is logged and null is returned.
        if(log.doInfo()) 
          log.info("getPoolService: No free service obtained.", ioe);
      }
    }
    else {
      // Waits only on the first attempt; the recursive call passes false, so there is at most one
      // wait. Clearing the signal first means only a release after this point ends the wait early.
      if(newChance && timeBetweenRetries > 0) {
        try {
          sem.clearSignal();
          sem.waitOn(timeBetweenRetries);
        }catch(Exception e) {
          if(log.doError())
            log.error("getPoolService: Error waiting for a service.", e);
        }
        // releasePoolService locks only poolSem, not this object, so it can signal while this
        // thread holds the method's monitor.
        return getPoolService(false);
      }
      if(log.doInfo()) 
        log.info("getPoolService: No free service obtained.");
    }
    return aFreeSession;
  }
  /**
   * Same name lookup as getIndexOfServiceWithName, returning the service or null.
   */
  protected CommonCommunicationsService getSessionWithName(String name) {
    for(int i = 0; i < pool.size(); i++) {
      if(name.equals(((CommonCommunicationsService) pool.elementAt(i)).getName()))
        return (CommonCommunicationsService) pool.elementAt(i);
    }
    return null;
  }
  
  /**
   * Shared by both constructors; the cursor starts at -1 so the first search begins at element 0.
   */
  private void initialize() {
    poolSem = new Object();
    pool = new Vector();
    indexOfLastSession = -1;
  }

/**
  * Returns initialized object after having read xml data.
  *
  * @param      aTag 
  * @return     Initialized object
  */
  public Object initializeFrom(Tag aTag)
    throws IOException, DSEInvalidArgumentException, DSEException
  {
    CommonCommunicationsService aSession = null;
    /**
     * Set the attributes of the tag into this object.
     */
    Enumeration attributes = aTag.getAttrList().elements();
    // Recognized attributes are id, size, identicalElements, maxPoolSize, timeBetweenRetries,
    // spare and cleanupTime; any other is ignored, and a non-numeric value for a numeric one is
    // rethrown as DSEInvalidArgumentException.
    while(attributes.hasMoreElements())
    {
      TagAttribute attribute = (TagAttribute)attributes.nextElement();
      if(log.doDebug()) log.debug("The attribute name is : " + attribute.getName());
      if(attribute.getName().equals("id"))
      {
        setName((String)attribute.getValue());
      }
      else if(attribute.getName().equals("size"))
      {
        try {
          size = (Integer.valueOf(( String)attribute.getValue())).intValue();
        }catch(NumberFormatException nfe) {  
          //Communications Service: Error
          throw new  
            DSEInvalidArgumentException("CommunicationsPool: ", "initializeFrom.",
                "Attribute 'size' has to be numeric integer (" 
                   + (String)attribute.getValue() + ").",
                nfe);
        }
      }
      else if(attribute.getName().equals("identicalElements"))
      {
        try {
          // Boolean.valueOf does not throw: any text other than true, ignoring case, gives false.
          identicalElements = (Boolean.valueOf(( String)attribute.getValue())).booleanValue();
        }catch(NumberFormatException nfe) {
          //Communications Service: Error
          throw new  
            DSEInvalidArgumentException("CommunicationsPool: ", "initializeFrom.",
                "Attribute 'identicalElements' has to be a boolean ("
                    + (String)attribute.getValue() + ").",
                nfe);
        }
      }
      else if(attribute.getName().equals("maxPoolSize")) { 
        try {
          maxPoolSize = (Integer.valueOf((String) attribute.getValue())).intValue();
        }catch(NumberFormatException nfe) {
          //Communications Service: Error
          throw new  
            DSEInvalidArgumentException("CommunicationsPool: ", "initializeFrom.",
                "Attribute 'maxPoolSize' has to be numeric integer  ("
                    + (String)attribute.getValue() + ").",
                nfe);
        }
      }
	  else if(attribute.getName().equals("timeBetweenRetries")) { 
	   try {
	    // Milliseconds, as used by the wait in getPoolService.
	    timeBetweenRetries = (Long.valueOf((String) attribute.getValue())).longValue();
	   }catch(NumberFormatException nfe) {
	    //Communications Service: Error
	    throw new  
	    DSEInvalidArgumentException("CommunicationsPool: ", "initializeFrom.",
	      "Attribute 'timeBetweenRetries' has to be numeric long  ("
	        + (String)attribute.getValue() + ").",
	      nfe);
	   }
	  }
      else if (attribute.getName().equals("spare"))
      {
        try{
          spare = (Integer.valueOf((String) attribute.getValue())).intValue();
        }catch(NumberFormatException nfe) {
          //Communications Service: Error
          throw new  
            DSEInvalidArgumentException("CommunicationsPool: ", "initializeFrom.",
                "Attribute 'spare' has to be numeric integer  ("
                    + (String)attribute.getValue() + ").",
                nfe);
        }
      }
	  else if (attribute.getName().equals("cleanupTime"))
	  {
		  try{
			  // Seconds; run multiplies it by 1000 for each sleep.
			  cleanupTime = (Integer.valueOf((String) attribute.getValue())).intValue();
		  }catch(NumberFormatException nfe) {
			  //Communications Service: Error
			  throw new  
			  DSEInvalidArgumentException("CommunicationsPool: ", "initializeFrom.",
							  "Attribute 'cleanupTime' has to be numeric integer  ("
									  + (String)attribute.getValue() + ").",
									  nfe);
		  }
	  }
    }

	/**
	* Create elements from the sub-tags.
	*/
	Enumeration listSubTags = aTag.getSubTags().elements();
	Tag nextTag = null;
	while(listSubTags.hasMoreElements())
	{
	  nextTag = (Tag)listSubTags.nextElement();
	  // Skips null entries and the closing tag of this pool.
	  if(nextTag != null && !nextTag.getName().equals("/" + getTagName()))
	  {
	    // Sessions are built from this tag until the pool holds size of them; a later sub-tag adds
	    // none once size is reached, but does replace the template kept in subTag.
	    if(identicalElements) {
		  subTag = nextTag;
		  for(int i = pool.size(); i < size; i++) {
		    try {
  			  aSession = (CommonCommunicationsService) convertTagToObject(nextTag);
  			  // The counter is appended both before and after initializeFrom, as on the growth
  			  // path in getPoolService.
  			  aSession.setName(aSession.getName() + nameIndex);
  			  ((Externalizable) aSession).initializeFrom(nextTag);
  			  aSession.setName(aSession.getName() + nameIndex);
  			  nameIndex++;
  		      // Each session is registered with the event manager and starts free.
  		      ProcessorEventManager.addNotifier(aSession);		
  		      aSession.setInUse(false);		  		  		     
  		    }catch(Exception e) {
  	          throw 
                new DSEInvalidArgumentException("CommunicationsPool: ", "initializeFrom.",
                    "Cannot instantiate session: " + nextTag.name 
                        + ". (" + e.getMessage() + ").",
                  e);
  		    }
		    insertService(aSession);
	      }
	    }
	    else {
	      try {
  	        // Each sub-tag yields one session, built and initialized by the externalizer; size is
  	        // not updated on this path.
  	        aSession = (CommonCommunicationsService) getExternalizer().convertTagToObject(nextTag);
		    aSession.setInUse(false);
	      }catch(Exception e){
            throw 
              new DSEInvalidArgumentException("CommunicationsPool: ", "initializeFrom.",
                  "Cannot instantiate session: " + nextTag.name 
                      + ". (" + e.getMessage() + ").",
                e);
          }
		  insertService(aSession);
	    }
	  }
	}
	// The cleaner is started only for identical elements, since resizing rebuilds services from
	// subTag.
	if( identicalElements && cleanupTime > 0) {
	  initInstance();
	}

    return this;
  }
  public void initInstance() throws DSEException {
	// Records the configured size as the floor below which resizing never shrinks.
	initialSize = size;
    try
    {
      // initializeFrom calls this only when cleanupTime is positive; a direct call starts the
      // thread for any non-zero value.
      if(cleanupTime != 0) {
    	cleanerThread = new Thread(this);
        threadIsAlive = true;
        cleanerThread.start();
      }
    }
    catch(Exception e)
    {
      throw new DSEException(DSEException.critical, "000000", "Error in cleaner thread", e);
    }
  }
  /**
   *
   * Inserts a session into the pool.
   * @param aService The session to be inserted
   */
  public void insertService(CommonCommunicationsService aService) {
    if(log.doDebug()) log.debug(StringUtils.
        contactString("insertService : ", aService.toString()));
    // Appends without changing size or marking the service in use.
    pool.addElement(aService);
  }
  public boolean isThreadIsAlive() {
	    return threadIsAlive;
  }
  /**
   * Opens each service in turn; a failure is logged and the loop goes on.
   */
  public void openAll() {
    if(log.doDebug()) log.debug("openAll");
    Enumeration sessions = pool.elements();
    while(sessions.hasMoreElements()) {
      try {
        ((CommonCommunicationsService) sessions.nextElement()).ccOpen();
      }
      catch(Exception e) {
        if(log.doError())  
          log.error(e.toString(), e);
      }
    }
  }
  /**
   * Counterpart of getPoolService: the flag and count change under poolSem, then the semaphore
   * wakes a caller that may be waiting for a free service.
   */
  public void releasePoolService(CommonCommunicationsService aService) {
    if(log.doDebug()) log.debug("releasePoolService : " + aService.toString());
    synchronized(poolSem) {
      aService.setInUse(false);
      requestsCount--;
    }
    try {
      sem.signalOn();
    }
    catch(IllegalMonitorStateException e) {
      if(log.doError())
        log.error("releasePoolService: Error in Semaphore.", e);
    }
  }
  /**
   * Restarts the enumeration after each removal because the Vector shrinks underneath it;
   * removeService removes only free or offline services, which is why terminate calls freeAll
   * first.
   */
  protected void removeAll() {
    if(log.doDebug()) 
      log.debug("removeAll");
    Enumeration sessions = pool.elements();
    while(sessions.hasMoreElements()) {
      removeService((CommonCommunicationsService) sessions.nextElement());
      sessions = pool.elements();
    }
  }
  /**
   * Unlike releasePoolService, this does not signal the semaphore, so a waiting caller is not
   * woken early.
   */
  public void releaseAndRemovePoolService(CommonCommunicationsService aService) {
    if(log.doDebug()) log.debug("releaseAndRemovePoolService : " + aService.toString());
    synchronized(poolSem) {
      aService.setInUse(false);
      removeService(aService);
      requestsCount--;
    }
  }
  public void removeService(CommonCommunicationsService aService) {
    if(log.doDebug()) 
      log.debug("removeService : " + aService.toString());
    synchronized(poolSem) {
      // A service that is in use and online is left in the pool and not terminated.
      if(aService.isFree() || aService.isOffline()) {
        // The element is found by name, and the service is terminated even when no element with
        // that name was found.
        int i = getIndexOfServiceWithName(aService.getName());
        if(i >= 0) {
          pool.removeElementAt(i);
          size--;
        }
        try {
          aService.terminate();
        }
        catch(DSEException e) {
          if(log.doError()) 
            log.error("removeService terminate exception : " + e.toString(), e);
        }
      }
    }
  }
  /**
   * Grows toward newSize, capped by maxPoolSize, or removes free services down to the larger of
   * newSize and initialSize; e.g. with a pool of 9, initialSize 5 and newSize 3, free services are
   * removed until 5 remain.
   */
  private void resizePool(long newSize) {
	if(log.doDebug())
	  log.debug("Resizing communications pool.");
	CommonCommunicationsService aSession;
	if(newSize > pool.size()) {
      // With maxPoolSize 0 the cap is 0 and nothing is added; with newSize 10, maxPoolSize 8 and a
      // pool of 6, two services are added.
      newSize = Math.min(newSize, maxPoolSize);
      while(pool.size() < newSize) {
        try{
          synchronized(poolSem) {
            // New services come from the template tag through the externalizer, start free and get
            // the counter suffix.
            aSession = (CommonCommunicationsService) getExternalizer().convertTagToObject(subTag);       
            aSession.setName(aSession.getName() + nameIndex);
            ProcessorEventManager.addNotifier(aSession);          
		    insertService(aSession);
		    aSession.setInUse(false);
			size++;
			nameIndex++;
          }
        }
        catch(Exception e) {
          if(log.doError())
            log.error("Exception creating pool instances.", e);
          // One failure ends growth for this pass; the next pass tries again.
          break;
        }
      }
	}
	else{      
	  Enumeration sessions = pool.elements();
	  while(sessions.hasMoreElements() && pool.size() > Math.max(newSize, initialSize)) {
        aSession = (CommonCommunicationsService) sessions.nextElement() ;
        synchronized(poolSem){
          if(aSession.isFree()) {
            removeService(aSession);
          }
        }
      }
	}
  } 
  public void run()
  {
    try {
      Thread.currentThread().sleep(cleanupTime*1000);
      while(isThreadIsAlive()) {
        // Target is the recent peak plus spare percent, e.g. a peak of 8 and spare 25 gives
        // round(8 * 1.25) = 10.
        resizePool (Math.round(maxConcurrents * (1.0 + 0.01*spare)));
        synchronized(poolSem) {
		  // Starts the next window from the current load rather than zero, so services still in
		  // use count toward the next peak.
		  maxConcurrents = requestsCount;
		}
        Thread.currentThread().sleep(cleanupTime*1000);
      }
      cleanerThread = null;
    }
    catch (Exception e) {
      if(log.doError())
        log.error("problems monitoring pool, error:", e);
    }
  }
  public void terminate() {
    if(log.doDebug()) 
      log.debug("terminate");
    // Stops the cleaner after its current sleep.
    threadIsAlive = false;
    synchronized(poolSem) {
      // Freeing first lets removeService's free-or-offline check pass for every service.
      freeAll();
      removeAll();
    }
  }

  /**
   * The id attribute is omitted when the pool has no name.
   */
  public String toString() {
    String s = "<CommunicationsPool ";
    if (getName() != null && getName().length() > 0) {
      s += "id= " + JavaExtensions.doubleQuote(getName()) + " ";
    }
    // The size attribute reports the current element count, not the size field.
    s += "size= " + JavaExtensions.doubleQuote(new Integer(pool.size()).toString()) + " ";
    s += "identicalElements= " + JavaExtensions.doubleQuote(new Boolean(identicalElements).toString()) + " ";
    s += "maxPoolSize= " + JavaExtensions.doubleQuote(new Integer(maxPoolSize).toString()) + " ";
    s += "spare= " + JavaExtensions.doubleQuote(new Integer(spare).toString()) + " ";
    s += "timeBetweenRetries= " + JavaExtensions.doubleQuote(new Long(timeBetweenRetries).toString()) + " ";
    s += "cleanupTime= " + JavaExtensions.doubleQuote(new Integer(cleanupTime).toString()) + " ";  	
    s += "/>";
    return s;
  }

  public int getCleanupTime() {
    return cleanupTime;
  }
  public boolean getIdenticalElements() {
    return identicalElements;
  }
  public int getMaxPoolSize() {
    return maxPoolSize;
  }
  public int getSize() {
    return size;
  }
  public int getSpare() {
    return spare;
  }
  public Tag getTag() {
    return subTag;
  }
  public long getTimeBetweenRetries() {
	return timeBetweenRetries;
  }
  public void setCleanupTime(int aTime) {
    cleanupTime = aTime;
  }
  public void setIdenticalElements(boolean aBoolean) {
    identicalElements = aBoolean;
  }
  public void setMaxPoolSize(int aMaxPoolSize) {
    maxPoolSize = aMaxPoolSize;
  }
  public void setSize(int aSize) {
    size = aSize;
  }
  public void setSpare (int aSpare) {
    spare = aSpare;
  }
  public void setTag(Tag aTag) {
    subTag = aTag;
  }
  /**
   * Takes an int although the field is a long.
   */
  public  void setTimeBetweenRetries(int aTime) {
	timeBetweenRetries = aTime;
  }
  public int getRequestsCount(){
	  return requestsCount;
  }

}
