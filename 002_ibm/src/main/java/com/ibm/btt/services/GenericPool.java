package com.ibm.btt.services;

import com.ibm.btt.annotation.ATTR;
import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.JavaExtensions;
import com.ibm.btt.base.Semaphore;
import com.ibm.btt.base.Service;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.utils.StringUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Service pool is a service which controls a set of components accessible by
 * other services from ServiceManager. The service pool inits the components, at
 * startup and can sollicitate components in case of indisponibility.
 */

@ATTR({
	"className#String#IMPLIED",
	"serviceName#String#IMPLIED",
	"maxPoolSize#String#IMPLIED",
	"initialSize#String#IMPLIED",
	"timeBetweenRetries#String#IMPLIED",
	"cleanupTime#String#IMPLIED"
})
public class GenericPool extends Service implements Runnable {
	public static final String COPYRIGHT ="ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 ";

	private static BTTLog logger = BTTLogFactory.getLog(
											GenericPool.class.getName());
	// name of the service class
	public String className = null;
	// name of the Poolable within the ServiceManager
	public String serviceName = null;
	public Vector pool; // the list of sessions
	public static final String COMPID = "#POOL"; // component id
	int indexOfLastSession; // last attributed index in session array
	int size; // the required number of sessions
	int initialSize; // the required init size
	// lock for the pool
	Object poolSem;
	
	// Maximum size of the pool.
	int maxPoolSize = 0;
	
	// Lapse time between tries to check for free components.
	long timeBetweenRetries = 2000;
	
	// Flag used to tell running thread to terminate
	private volatile boolean threadIsAlive = false;
	
	// Thread to monitor size of pool and clean up excess unused Poolables
	// every cleanupTime seconds.
	private Thread cleanerThread;
	
	// How often is the pool checked for resizing and cleaning up.
	int cleanupTime = 0;
	
	// 'Pooled' objects currently in use
	int requestsCount = 0;
	
	// Maximum number of 'Pooled' objects concurrently in use
	int maxConcurrents = 0;
	
	// How many extra objects above maxCurrents to keep in the pool
	int spare = 0;
	
	// Semaphore to wait on when no object is available.
	Semaphore sem = new Semaphore();


	public GenericPool() {
	}

	/**
	 * GenericPool constructor.
	 */
	public GenericPool(String aName) throws IOException {
		super(aName);
	}

	/**
	 * instantiate a Poolable.
	 */
	public Poolable createPoolable() throws DSEInvalidArgumentException {
		Poolable poolable = null;
		try{
			if(serviceName != null)
				poolable=(Poolable)getExternalizer().readObject(serviceName);
			else if (className != null){
				poolable = (Poolable)BTTClassLoader.loadClass(className).newInstance();
			}
			// If neither name is set, poolable stays null and this throws NullPointerException,
			// which is reported as a failure to instantiate.
			poolable.initialize();
		}catch(Exception e){
			// Every creation failure is wrapped into one exception type, with the cause kept only
			// as text.
			throw new DSEInvalidArgumentException("GenericPool: ",
								"initialize", 
								"Cannot instantiate Poolable element."+e);
		}
		return poolable;
	}

	/**
	 * Mark all Components of the Pool as free.
	 */
	protected void freeAll() {
		if(logger.doInfo())
			logger.info("pool service free all components");
		Poolable aSession;
		Enumeration sessions = pool.elements();
		while (sessions.hasMoreElements()) {
			aSession = (Poolable) sessions.nextElement();
			// first mark all as free
			aSession.setInUse(false);
		}
		
	}

	/**
	 * accessor for property "className if serviceName is not set, these ones
	 * are instantialized by client
	 */
	public String getClassName() {
		return className;
	}


	/**
	 * Obtains a free Poolable, retrying once if the pool is full.
	 */
	public Poolable getPoolable(){
		return getPoolable(true);
	}
	
	
	/**
	 * Obtains a free Poolable, creating one if the pool is not full. When the
	 * pool is full and newChance is set, waits once for a release.
	 */
	public synchronized Poolable getPoolable(boolean newChance) {
		Poolable aFreeSession = null;

		synchronized (poolSem) {

		// Start looking from current position.
		// Locate the first available component.
			for (int i = indexOfLastSession + 1; i < pool.size(); i++) {
				Poolable aSession = (Poolable) pool.elementAt(i);
				if (!aSession.getInUse()) {
					aFreeSession = aSession;
					indexOfLastSession = i;
					aSession.setInUse(true);
					requestsCount++;
					maxConcurrents = Math.max(requestsCount, maxConcurrents);
					break;
				}
			}

			// If component not found, look from beginning to current position.
			if (aFreeSession == null) {
				for (int i = 0; i <= indexOfLastSession && i < pool.size(); i++) {
					Poolable aSession = (Poolable) pool.elementAt(i);
					if (!aSession.getInUse()) {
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
		// Read and written outside poolSem; the method itself is synchronized, but releasePoolable
		// and the cleaner thread are not.
		if (indexOfLastSession + 1 == pool.size())
		// in order to have index = -1 the rotation should
		// have started at the beginning of the vector
			indexOfLastSession = -1;


		// Did we find a free Poolable?
		if (aFreeSession != null) {
			// Yes, return the Poolable.
			if(logger.doDebug())
				logger.debug(StringUtils.contactString("PoolService","getPooleable: ", Integer.valueOf(indexOfLastSession), " obtained "));
			return aFreeSession;
		} else {
			// No, try to create an object

			// Have we already recovered max number of Poolables?
			if ((maxPoolSize != 0) && (pool.size() >= maxPoolSize)) {
				// Yes. Should we retry?
				if (newChance && (timeBetweenRetries > 0)) {
					try{
						// Yes, wait for the given time, expecting
						// a release operation which will free an object.
						// If the release operation comes before the wait,
						// the entry in the semaphore will make the wait not
						// to actually wait.
						sem.clearSignal();
						sem.waitOn(timeBetweenRetries);
					}catch(Exception e){
						if(logger.doError())
							logger.error("getPoolable: Error waiting for a Poolable.");
					}
					// Retried once with newChance false, so a second miss returns null instead of
					// waiting again.
					return getPoolable(false);
				}

				// No, return no Poolable.
				if(logger.doError())
					logger.error("getPoolable: No free Poolable obtained.");	
				return null;
			} else {
				// No, try to create additional Poolables.
				try {
					synchronized(poolSem){
						aFreeSession = createPoolable();
						insertPoolable(aFreeSession);
						aFreeSession.setInUse(true);
						requestsCount++;
						size++;
						maxConcurrents = Math.max(requestsCount, maxConcurrents);
					}

					if(logger.doDebug())
						logger.debug(StringUtils.contactString("getPoolable: ", Integer.valueOf(indexOfLastSession), " obtained "));
					return aFreeSession;
				} catch(Exception ioe){
					if(logger.doError())
						logger.error("getPoolable: No free Poolable obtained.");	
					return null;
				}
			}
		}

	}


	/**
	 * accessor for the property "name of the service queried within the
	 * ServiceManager".
	 */

	public String getServiceName() {
		return serviceName;
	}

	/**
	 * accessor for the property "size".
	 */

	public int getSize() {
		return size;
	}

	/**
	 * Creates the pool with its initial Poolable instances.
	 */

	public void initialize() throws DSEException {
		// size counts created instances: it starts at initialSize and grows by one for each
		// instance added later.
		size	= initialSize;
		Poolable aSession;

		// Initialize locks
		poolSem = new Object();
		
		// Initialize the pool (vector of references to Poolable instances
		// managed by this pool).
		pool = new Vector();
		
		// Initialize index of last visited slot in pool vector
		indexOfLastSession = -1;

		// Pre-create needed Poolable instances
		for (int i = pool.size(); i < size; i++) {
			aSession = createPoolable();
			aSession.setInUse(false);
			insertPoolable(aSession);
		}
		// Initialization specific additional code
		initInstance();
	}

	/**
	 * Reads the pool settings from the tag attributes and initializes the pool.
	 */
	@Override
	public Object initializeFrom(Tag aTag)
		throws IOException, DSEException {
		TagAttribute attribute;

		Enumeration attributes = aTag.getAttrList().elements();

		while (attributes.hasMoreElements()) {
			attribute = (TagAttribute) attributes.nextElement();
			if (attribute.getName().equals("id")) {
				setName((String) attribute.getValue());
				continue;
			}

			if (attribute.getName().equals("className")) {
				setClassName((String) attribute.getValue());
				continue;
			}

			if (attribute.getName().equals("serviceName")) {
				setServiceName((String) attribute.getValue());
				continue;
			}
			if (attribute.getName().equals("timeBetweenRetries")) {
				try{
					// An empty or non-numeric value is rejected; a negative one is accepted, and a
					// value of 0 turns off the wait in getPoolable.
					timeBetweenRetries = new Long(
											(String) attribute.getValue());
				}catch(NumberFormatException nfe){
					throw new DSEInvalidArgumentException("GenericPool: ",
						"initializeFrom.",
						"Attribute 'timeBetweenRetries' has to be numeric long "+
						" (" + (String) attribute.getValue() + ").");
				}
				continue;
			}

			if (attribute.getName().equals("initialSize")) {
				try{
					initialSize = new Integer((String) attribute.getValue()).intValue();
				}catch(NumberFormatException nfe){
					throw new DSEInvalidArgumentException("GenericPool: ",
						"initializeFrom.",
						"Attribute 'initialSize' has to be numeric integer"+
						" (" + (String) attribute.getValue() + ").");
				}

				continue;
			}

			if (attribute.getName().equals("maxPoolSize")) {
				try{
				maxPoolSize = new Integer((String) attribute.getValue()).intValue();
				}catch(NumberFormatException nfe){
					throw new DSEInvalidArgumentException("GenericPool: ",
						"initializeFrom.",
						"Attribute 'maxPoolSize' has to be numeric integer"+
						" (" + (String) attribute.getValue() + ").");
				}

				continue;
			}

			if (attribute.getName().equals("cleanupTime")) {
				try{
					cleanupTime = new Integer((String) attribute.getValue()).intValue();
				}catch(NumberFormatException nfe){
					throw new DSEInvalidArgumentException("GenericPool: ",
						"initializeFrom.",
						"Attribute 'cleanupTime' has to be numeric integer"+
						" (" + (String) attribute.getValue() + ").");
				}

				continue;
			}

		}

		if (className == null && serviceName == null)
			throw new DSEInvalidArgumentException("GenericPool: ",
				"initializeFrom.",
				"Either className or serviceName attribute "
					+ "has to be provided");

		// Attributes are all read before initialize, because the pool size and the class to create
		// come from them.
		initialize();
		return this;
	}

	/**
	 * Starts the cleaner thread when a cleanup time is set.
	 */
	public void initInstance() throws DSEException {
		try {
			// A cleanupTime of 0 means no cleaner thread, so the pool never shrinks.
			if (cleanupTime != 0) {
				// Initialize cleaning thread
				cleanerThread = new Thread(this);
				threadIsAlive = true;
				
				// Start thread
				cleanerThread.start();
			}
		} catch(Exception e){
			throw new DSEException(DSEException.critical, "000000", "Error in cleaner thread");
		}
		
	}
	/**
	 * Adds a Poolable instance to the vector of references to instances.
	 */
	public void insertPoolable(Poolable poolable) {
		pool.addElement(poolable);
	}

	/**
	 * @return Returns the threadIsAlive.
	 */
	public boolean isThreadIsAlive() {
		return threadIsAlive;
	}
	/**
	 * Resets the Poolable and marks it as free; it is removed from the pool
	 * if the reset fails.
	 */
	public void releasePoolable(Poolable poolable) {
		if(logger.doDebug())
			logger.debug(StringUtils.contactString("release poolable object", poolable));
		// mark the resource as available again;
		synchronized(poolSem){
			try{
				// When reset succeeds, the instance goes back to the pool and the in-use count is
				// lowered.
				poolable.reset();
				poolable.setInUse(false);
				// Not lowered on the failure branch, so requestsCount then stays one higher than
				// the number in use.
				requestsCount--;
			} catch (DSEException disesException) {
				if(logger.doError())
					logger.error(StringUtils.contactString("Exception reseting Poolable instance:",disesException.getStackTrace().toString()));
				// The instance must be marked free before removal, because removePoolable skips
				// instances still in use.
				poolable.setInUse(false);
				// remove the poolable from the pool
				removePoolable(poolable);
			}

		}
	
		try{
			// Wakes a getPoolable caller that is waiting for a free instance.
			sem.signalOn();
		}catch(IllegalMonitorStateException e){
			if(logger.doWarn())
				logger.warn(StringUtils.contactString("releasePoolable: Error in Semaphore", sem));
		}
	
	
	}
	/**
	 * remove all Components of the Pool.
	 */
	protected void removeAll() {
		if(logger.doInfo())
			logger.debug("remove all");
		
		Enumeration sessions = pool.elements();
		while ( sessions.hasMoreElements() ) {
			// removePoolable() removes an Element, to avoid
			// ConcurrentModificationException renew the enumeration after
			// removePoolable()
			sessions = pool.elements();
			Poolable aSession = (Poolable) sessions.nextElement();
			removePoolable(aSession);
		}
	}
	/**
	 * remove the component from the pool.
	 */
	public void removePoolable(Poolable poolable) {
		if(logger.doDebug())
			logger.debug(StringUtils.contactString("removePoolable : ",poolable.toString()));
		synchronized(poolSem){
			// Instances in use are left in place; terminate calls freeAll first so that removeAll
			// can drop them all.
			if(!poolable.getInUse()){
				int i = pool.indexOf(poolable);
				if (i >= 0)
					pool.removeElementAt(i);
				try {
					poolable.terminate();
				} catch (DSEException disesException) {
					if(logger.doError())
						logger.error(StringUtils.contactString("error occured in remove poolable: the exception is",
										disesException.getStackTrace().toString()));
				}
			}
		}
	}
	/**
	 * Resizes the Pool.
	 * Growing is limited to maxPoolSize. When shrinking, only Poolable
	 * instances not in use are removed, and the pool is not reduced below
	 * the initial size.
	 * @param newSize The desired size for the Pool.
	 */
	private void resizePool(long newSize) {

		if(logger.doDebug())
			logger.debug("Resizing GenericPool.");

			Poolable aPoolable;
		// Do we need to add new instances?
		if (newSize > pool.size()) {
			// Yes, restict the Poolable count.
			newSize = Math.min(newSize, maxPoolSize);
			while (pool.size() < newSize) {
				try {
					synchronized(poolSem){
						aPoolable = createPoolable();
						insertPoolable(aPoolable);
	    				aPoolable.setInUse(false);
	    				size++;
					}
				} catch (DSEInvalidArgumentException disiae) {
					if(logger.doError())
					logger.error(StringUtils.contactString( "Exception creating Poolable instances.",
												disiae.getStackTrace().toString()));
					break;
				}
			}
		} else {
			Enumeration enu = pool.elements();
			while (enu.hasMoreElements() &&
				   pool.size() > Math.max(newSize, initialSize)) {
				aPoolable = (Poolable)enu.nextElement();
				synchronized(poolSem){
					if (!aPoolable.getInUse())
						removePoolable(aPoolable);
				}
			}
		}

	}
	
	/**
	 * Cleaner thread: every cleanupTime seconds resizes the pool to the
	 * peak number of concurrently used Poolables plus the spare percentage.
	 */
	@Override
	public void run() {
		try {
			while (isThreadIsAlive()) {
				// Seconds become milliseconds; the multiplication is int, so it overflows above
				// about 2147483 seconds.
				Thread.sleep(cleanupTime * 1000);
				synchronized(poolSem){
					if (!isThreadIsAlive())
						break;
					// Target size is the peak use plus spare percent: a peak of 10 with spare 20 gives
					// round(12.0) = 12.
					resizePool(Math.round(maxConcurrents * (1 + 0.01 * spare)));
				}
				synchronized(poolSem){
				// Reset maxConcurrents for next monitoring period
					maxConcurrents = requestsCount;
				}
			}
			cleanerThread = null;
		} catch (Exception theException) {
			if(logger.doError())
				logger.error(StringUtils.contactString("problems monitoring pool, error:",theException.getStackTrace().toString()));
		}
	}
	/**
	 * mutator for the property "className".
	 */
	public void setClassName(String name) {
		className = name;
	}

	/**
	 * mutator for the property "serviceName".
	 */
	public void setServiceName(String name) {
		serviceName = name;
	}

	/**
	 * mutator for the property "size".
	 */
	public void setSize(int i) {
		size = i;
	}


	/**
	 * Stops the cleaner thread and removes all Poolables.
	 */
	@Override
	public void terminate() {
		if(logger.doInfo())
			logger.info("terminate the pool service ");
		
		// terminate monitoring thread.		
		threadIsAlive = false;
		
		synchronized(poolSem){
			freeAll();

			removeAll();
		}
	}

	/**
	 * return the state
	 */
	@Override
	public String toString() {
		String s = "<GenericPool ";

		if (getName() != null && getName().length() > 0)
			s += "id= " + JavaExtensions.doubleQuote(getName())
				+ " ";
		s += "size= " 
		+ JavaExtensions.doubleQuote(new Integer(pool.size()).toString())
		+ " ";
		s += "maxPoolSize= " + 
			JavaExtensions.doubleQuote(new Integer(maxPoolSize).toString())+ " ";
		s += "timeBetweenRetries= " 
			+ JavaExtensions.doubleQuote(new Long(timeBetweenRetries).toString())
			+ " ";
		s += "cleanupTime= " + 
			JavaExtensions.doubleQuote(new Integer(cleanupTime).toString())
			+ " ";
		s += "/>";
		return s;

	}

}
