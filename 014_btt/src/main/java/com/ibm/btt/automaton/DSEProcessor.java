package com.ibm.btt.automaton;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.BTTProcessorEventObject;
import com.ibm.btt.base.BTTProcessorNotifier;
import com.ibm.btt.base.Cacheable;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.Externalizable;
import com.ibm.btt.base.Externalizer;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.JavaExtensions;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Service;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.Vector;
import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.utils.StringUtils;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Map;

/**
 * Common base class for processors.
 *
 */
public class DSEProcessor extends BTTProcessorNotifier implements Processor,
		                                                              Externalizable, Cacheable
{

  public static ProcessorExternalizer externalizer = null;
  
  protected State currentState = null;
  private String currentStateType = null;
  
  public final static String NOT_INITIALIZED = "_not_initialized";
  public final static String INITIALIZED     = "_initialized";
  public final static String RUNNING         = "_running";
  public final static String ABORTED         = "_aborted";
  public final static String SUSPENDED       = "_suspended";
  public final static String COMPLETED       = "_completed";
  public final static String CHANGESTATE     = "_newState";
  
  protected String status = NOT_INITIALIZED; 
  protected Context context;
  protected String processorId;
  protected String processorName;
  protected Tag stateTag;
  protected Queue eventQueue;
  protected boolean cleanQueueOnSwitch = true;
  
  public static final String STATUSCHANGEEVENT      = "processorStatusChange";
  public static final String TERMINATEEVENT         = "processorTerminated";  
  public static final String CLEAN_EVENTS_QUEUE_ON_SWITCH = "cleanEventsQueueOnSwitch";
  
 /**
  * Java event listener for processor status changes
  */
  protected transient ProcessorStatusChangedListener aProcessorStatusChangedListener = null;
                                                          
  private static final BTTLog log = BTTLogFactory.getLog(DSEProcessor.class.getName());
  
	
	// service tags referenced in the processor's contexts, keyed by alias
	private Map refServiceTags = new Hashtable() ;
  
/** 
 * Constructor
 */
public DSEProcessor()
{
	super();
	eventQueue = new Queue();
	eventQueue.setQueueTimeout(getTimeout());
}

/** 
 * Constructor
 */
public DSEProcessor(String aName)
{
	super(aName);
	eventQueue = new Queue();
	eventQueue.setQueueTimeout(getTimeout());
}

/** 
 * Constructor
 */
public DSEProcessor(String aName, String aTID)
{
	super(aName, aTID);
	eventQueue = new Queue();
	eventQueue.setQueueTimeout(getTimeout());
}

/** 
 * Constructor
 */
public DSEProcessor(boolean mustRegister)
{
	super(mustRegister);
	eventQueue = new Queue();
	eventQueue.setQueueTimeout(getTimeout());
}

/**
 * Abort the processor by aborting its current state.
 */
public void abort() throws DSEProcessorException
{
	getCurrentState().abort();
}
/**
 * Add a listener for listening to java event processor status change notifications
 * 
 * @param param the listener to add
 */
public void addProcessorStatusChangedListener(ProcessorStatusChangedListener param) {
	ProcessorStatusChangedEventMulticaster multicaster = null;
	aProcessorStatusChangedListener = ProcessorStatusChangedEventMulticaster.add(aProcessorStatusChangedListener, param);
}

/**
 * Shift the machine to the next State
 */

public void changeState(String newState) throws DSEProcessorException
{
	changeState(newState, false);
}

/**
 * Shift the machine to the next State
 */
/* (non-Javadoc)
 * @see com.ibm.btt.automaton.Processor#changeState(java.lang.String, boolean)
 */
public void changeState(String newState, boolean ignoreEntryActionsValue) throws DSEProcessorException
{
	if ( log.doDebug() ) log.entry();
	
	
	// The outgoing state is terminated before the next state's tag is looked up, so a failed
	// lookup or conversion leaves the processor holding a terminated state.
	currentState.terminate();

	if ( log.doDebug() ) 
		log.debug(
				StringUtils.contactString("Processor:",
						this.getName(),
						"  terminate the state:",
						currentState.getName()));
	 
	// Matches the first state tag having any attribute whose value equals newState, not only its
	// id; a null result makes the conversion below throw, which is reported as a
	// DSEProcessorException.
	Tag aTag = getStateTag(newState);
	try {
		setCurrentState((State)getExternalizer()
				.convertTagToObject(aTag));
		getCurrentState().setProcessor(this);
	} catch (Exception e) {
		StringBuffer sb = new StringBuffer();
		sb.append("Can't initialize next state :");
		sb.append(newState);
		if ( log.doDebug() ) log.exit();
		throw new DSEProcessorException(sb.toString(), e);					  	
	}
	// A state without a type keeps the previous currentStateType, so the type can lag behind the
	// current state.
	if ( getCurrentState().getType() != null ) {
		setCurrentStateType(getCurrentState().getType());
	}
	// Replacing the queue drops events queued for the previous state; with cleanQueueOnSwitch
	// false they are delivered to the new state.
	if ( cleanQueueOnSwitch ) {
		cleanEventQueue();
	}
	// Set after the switch and queue reset so the flag applies to the new state, not the
	// terminated one.
	currentState.setIgnoreEntryActions(ignoreEntryActionsValue);
	if ( log.doDebug() ) log.exit();
}

/**
 * Clean the event queue.
 */
public void cleanEventQueue()
{
	// A fresh queue is created rather than emptying the current one, so any holder of the previous
	// queue reference keeps its events.
	eventQueue =  new Queue();
	eventQueue.setQueueTimeout(getTimeout());
}


/**
 * Reload the context's keyed collection from its definition.
 * 
 * If clearOnlyValues is set, only the field values of the current keyed collection
 * are reset; otherwise the keyed collection is replaced. keepKCollStatus keeps
 * the current description, parameters, error info, state, descriptor and dynamic flag.
 */
public void clearKeyedCollection(boolean keepKCollStatus,
                                 boolean clearOnlyValues) throws IOException
{
	if ( log.doDebug() ) log.entry();
	
	KeyedCollection kc = null;
	Hashtable currHash = null;
	Hashtable newHash = null;
	Object key = null;
	Object value = null;
	DataElement element = null;
	Enumeration currKeys = null;
	Enumeration values = null;
	boolean typedElement = false;
	
	try {
    // A keyed collection with a descriptor is typed and is re-read through the DSEType
    // externalizer; otherwise the generic DataElement reader is used.
    if (getContext().getKeyedCollection().getDescriptor() != null) {
      typedElement = true;
    }

		// 1. read the new KeyedCollection from the generic files
    try {
      if (!typedElement) {
        kc =
          (KeyedCollection)DataElement.readObject(
          		getContext().getKeyedCollection().getName());
      } else {
        kc =
          (KeyedCollection)DSEType.getExternalizer().readObject(getContext()
          	.getKeyedCollection().getName());
      }
    } catch (IOException e) {
        // When the definition is not in the generic files, the processor externalizer's
        // self-defined collection for this processor is used instead.
        kc = getExternalizer().getNewKCollForProcessor(getName(), 
        		getContext().getKeyedCollection().getName());
    } catch (DSETypeException e2) {
    	// A typed read that fails falls back to the untyped reader, and then to the processor's
    	// self-defined collection.
    	try {
	      kc = (KeyedCollection)DataElement.readObject(
	      		getContext().getKeyedCollection().getName());
    	} catch (IOException e){
    			kc = getExternalizer().getNewKCollForProcessor(getName(), 
                	getContext().getKeyedCollection().getName());    		
    	}
    } 
    if (kc == null) {
        String message = "kColl named "+ getContext().getKeyedCollection().getName() +" has not been found neither in the generic files nor in the self defined file";	
	    	// A missing definition is only logged when both flags are set, leaving the context
	    	// untouched; every other combination throws.
	    	if ((keepKCollStatus == true) && (clearOnlyValues == true)) {
    	           if ( log.doError() ) log.error(StringUtils.contactString("MSG:","kColl named  ",
    	        		   getContext().getKeyedCollection().getName()," has not been found neither in the generic files nor in the self defined file"));
		    } else {
				if ( log.doDebug() ) log.exit();
		        throw new IOException("Error clearing processor context: "+message);
		    }
      } else if (clearOnlyValues == false) {
			// Without keepKCollStatus the whole collection, attributes included, is replaced by
			// the freshly read one.
			if (keepKCollStatus == false) {
				getContext().setKeyedCollection(kc);
			} else {
				kc.setDescription
					(getContext().getKeyedCollection().getDescription());
				kc.setParameters
					(getContext().getKeyedCollection().getParameters());
				kc.setErrorInfo
					(getContext().getKeyedCollection().getErrorInfo());
				kc.setState(getContext().getKeyedCollection().getState());
				kc.setDescriptor(getContext().getKeyedCollection().getDescriptor());
				kc.setDynamic(getContext().getKeyedCollection().getDynamic());
				getContext().setKeyedCollection(kc);
			}
		} else {
			// clear the values
			newHash = kc.calculeNestedQualifiedElements();
			currHash =
			getContext().getKeyedCollection().calculeNestedQualifiedElements();
			currKeys = currHash.keys();

			// Fill in current KColl objects' fields with the new values
			while (currKeys.hasMoreElements()) {
				key = (Object) currKeys.nextElement();
				element = (DataElement) newHash.get(key);
				// Only data fields are reset; nested collections are reached through their own
				// qualified entries in the flattened tables.
				if ((element != null) && (element instanceof DataField)) {
					Object newValue = ((DataField) element).getValue();
					DataField field = (DataField) currHash.get(key);
					if (field != null) {
						field.setValue(newValue);
					}
				}
			}
			// reSet KColl attributes
			if (keepKCollStatus == false) {
				getContext().getKeyedCollection().setDescription
					(kc.getDescription());
				getContext().getKeyedCollection().setParameters
					(kc.getParameters());
				getContext().getKeyedCollection().setErrorInfo
					(kc.getErrorInfo());
				getContext().getKeyedCollection().setState(kc.getState());
				getContext().getKeyedCollection().setDescriptor(kc.getDescriptor());
				getContext().getKeyedCollection().setDynamic(kc.getDynamic());
			}
		}
	} catch (DSEInvalidRequestException e) {
			if ( log.doDebug() ) log.exit();
			throw new IOException(e.toString());    	
	} catch (DSEInvalidArgumentException e) {
			if ( log.doDebug() ) log.exit();
			throw new IOException(e.getMessage());    	
	}
	if ( log.doDebug() ) log.exit();
}


/**
 * Tell the processor to close itself, make sure all context chains
 * are unlinked.
 */
public void close()
	throws DSEInvalidRequestException, DSEObjectNotFoundException
{
	// A processor may be closed before a context was ever set, so unchaining is skipped when there
	// is none.
	if ( getContext() != null ) {
		getContext().unchain();
	}
	// After close the current state and queue are null, so changeState, resume or abort would fail
	// until initialize or reinitialize runs again.
	setCurrentState(null);
	setEventQueue(null);	
}

/**
 * Run the processor to transition to completion.
 */
public void execute() throws DSEInvalidArgumentException, DSEProcessorException
{
	if ( log.doDebug() ) log.entry();
	
	setStatus(RUNNING);

	try {
		// Each activation runs one state; states are expected to switch the current state or set
		// ABORTED or COMPLETED, otherwise this loop never ends.
		while (!getStatus().equals(ABORTED) && !getStatus().equals(COMPLETED)) {
			
			if ( log.doDebug() ) 
				log.debug(
						StringUtils.contactString("MSG:","Processor:",this.getName(),
								" enter the state:",getCurrentState().getName()));
			
			getCurrentState().activate();
		}
	} catch (DSEInvalidArgumentException e) {
		StringBuffer sb = new StringBuffer();
		sb.append("Error in execution of State  : ");
		sb.append(getCurrentState().getName());
		 if ( log.doDebug() ) log.exit();

		throw new DSEProcessorException(sb.toString(), e);
	}

	if ( log.doDebug() ) log.exit();
}

/** 
 * Get Externalizer
 */
public Externalizer externalizer() throws IOException
{
	return getExternalizer();
}
/**
 * Notify the java listeners of a processor status change
 * 
 */
protected void fireProcessorStatusChangedEvent(ProcessorStatusChangedEvent event) {

	// No listener has been added, so there is nobody to notify.
	if(aProcessorStatusChangedListener == null) return;
	aProcessorStatusChangedListener.handleProcessorStatusChangedEvent(event);

} 

/**
 * Notify the java listeners of the processor termination
 * 
 */
protected void fireProcessorTerminatedEvent(ProcessorTerminatedEvent event) {

	if(aProcessorStatusChangedListener == null) return;
	aProcessorStatusChangedListener.handleProcessorTerminatedEvent(event);

}

/**
 * Get this processor's context
 */
public Context getContext()
{
	return context;
}

/**
 * Get the current State
 */
public State getCurrentState()
{
	return currentState;
}

public String getCurrentStateType()
{
	return currentStateType;
}

/**
 * Get the event queue
 */
public Queue getEventQueue()
{	
	return eventQueue;
}

/**
 * Get the currently set processor externalizer.
 */
public static ProcessorExternalizer getExternalizer() throws IOException
{      
  if ( log.doDebug() ) log.entry();
  // setExternalizer must run before any tag conversion; until then every externalizable method
  // fails here with an IOException.
  if ( externalizer == null ) {
    if ( log.doDebug() ) log.exit();
    throw new IOException("Processor externalizer not initialized");
  }
	
  if ( log.doDebug() ) log.exit();
	
  return externalizer;
}

/**
 * Get the tag of the initial State
 */
public Tag getInitialStateTag()
{ 
	
	// The processor tag's direct subtags are taken as the state list.
	Tag aTag = getTag();
	// 	this is an array list of state tags
	
	int nTags = aTag.getSubTags().size();
	// we check each subTag to see whether or not it is an initial state
	for (int i=0; i<nTags; i++){//get a subTag of the stateList
		Tag nextSubTag= (Tag) aTag.getSubTags().elementAt(i);
		for (int j=0; j< nextSubTag.getAttrList().size(); j++){
			TagAttribute attribute=(TagAttribute) nextSubTag.getAttrList().elementAt(j);
			// Returns the first subtag whose type attribute is "initial"; a second initial state
			// is never reached.
			if ((attribute.getName().equals("type")) &&
				(attribute.getValue().equals("initial"))){				
				// Records "initial" as the current state type as a side effect of the lookup.
				currentStateType = (String)attribute.getValue();				
				return nextSubTag;
			} 			
		}		
	}
	// With no initial state, initialize converts a null tag and fails with a
	// DSEProcessorException.
	return null;
}

/**
 * Get this processor's unique identifier
 */
public String getProcessorId()
{
	return processorId;
}

/**
 * Get this processor's name
 */
public String getProcessorName()
{
	return processorName;
}

/**
 * Get the tag of the State having an attribute with the given value
 * @param nextState the value to look for
 * @return the state tag, or null if none matches
 */
public Tag getStateTag(String nextState)
{ 	
	Tag aTag = getTag();
	// 	this is an array list of state tags
	
	int nTags = aTag.getSubTags().size();
	// we check each subTag to see whether any of its attributes has the requested value
	for (int i=0; i<nTags; i++){//get a subTag of the stateList
		Tag nextSubTag= (Tag) aTag.getSubTags().elementAt(i);
		for (int j=0; j< nextSubTag.getAttrList().size(); j++){
			TagAttribute attribute=(TagAttribute) nextSubTag.getAttrList().elementAt(j);
			if (attribute.getValue().equals(nextState)){
				return nextSubTag;
			}
		}		
	}
	return null;
}

public Vector getStateTagList()
{ 
	Tag aTag = getTag();
	Vector stateTagList = aTag.getSubTags();	
	return stateTagList;
}

/**
 * Get the processor's status
 */
public String getStatus()
{
	return status;
}

/**
 * Get the tag representation of the processor.
 */
public Tag getTag()
{
	return stateTag;
}

/**
 * Initialize a simple processor.  Subclasses should 
 * first override this method, then initialize themselves
 * before calling it.
 */
public void initialize() throws IOException, DSEException, DSEProcessorException
{
	if (log.doDebug())  log.entry();
		
	Tag aTag = getInitialStateTag();
	try {
			currentState = (State)getExternalizer().convertTagToObject(aTag);
	} catch (Exception e) {
		StringBuffer sb = new StringBuffer();
		sb.append("Cannot initialize Processor with State named ");
		sb.append(aTag);
		if ( log.doDebug() ) log.exit();
		throw new DSEProcessorException(sb.toString(), e);					  	
	}
	currentState.setProcessor(this);
	setStatus(INITIALIZED);
	
	if (log.doDebug()) log.exit();
	
}

/**
 * Initialize a processor from a tag.  Subclasses should
 * override this method, possibly calling <i>super.initializeFrom()</i>
 */

public Object initializeFrom(Tag aTag)
	throws IOException, DSEException, DSEProcessorException
{	
	
	if (log.doDebug()) log.entry();
	
	
	//read the attributes of the processor for get the name
	Enumeration attributes=aTag.getAttrList().elements();
	while(attributes.hasMoreElements()){
		TagAttribute attribute=(TagAttribute)attributes.nextElement();
		if(attribute.getName().equals("id")){
			setProcessorName((String)attribute.getValue());
		} else {
			if(attribute.getName().equals(CLEAN_EVENTS_QUEUE_ON_SWITCH)){
				// Boolean parsing is case-insensitive and any value other than "true" gives false.
				Boolean cleanQueue = new Boolean ((String)attribute.getValue());
				setCleanQueueOnSwitch(cleanQueue.booleanValue());
				
			}			
		}		
	}	
	// get keyedCollection attributes
	Enumeration theSubTags = aTag.getSubTags().elements();
	Tag nextSubTag = null;
	// iniValue tags are gathered first because they write into the context's keyed collection,
	// which exists only once the context tag has been converted, whatever the tag order.
	java.util.Vector iniValueVec = new java.util.Vector();
	while (theSubTags.hasMoreElements()) {
		  nextSubTag = (Tag)theSubTags.nextElement();
      if(nextSubTag.getName().equals("iniValue")){
		    iniValueVec.add(nextSubTag);
      } else if(nextSubTag.getName().equals("context")) {
       try{
         setContext((Context)ContextFactory.getExternalizer().convertTagToObject(nextSubTag));
       } catch(Exception e){
         StringBuffer sb = new StringBuffer();          
         sb.append("Not able to create the context '");
	       sb.append(nextSubTag.getId());
	       sb.append("' in processor '");
         sb.append(this.getProcessorName());
	       sb.append("'. ");
	       sb.append(e.toString());         
         if (log.doDebug()) log.exit();
         throw new IOException(sb.toString());
       }         
      }
	}
	int iniValueSize = iniValueVec.size();

	// iniValue tags are applied once the context is set
	for (int i=0; i<iniValueSize; i++) {
		Tag iniValueTag = (Tag)iniValueVec.get(i);
		this.initializeKeyedCollectionValueFrom(iniValueTag);
	}

	// Every initialization, including reinitialize, gets a fresh unique id.
	setProcessorId(JavaExtensions.getAlphaUniqueCode());
	setName(getProcessorName());
    setTag(aTag);
		
    // initialize reads the initial state from the tag, so setTag must come before it.
    initialize();
    // Service references are collected last; entries from an earlier initialization stay in the
    // map and are overwritten by alias.
    getRefServiceTags(aTag,refServiceTags) ;
	    
    if (log.doDebug())  log.exit();
    return this;
		
}   

/**
 * Set a value of the context's keyed collection from an iniValue tag.
 */
public Object initializeKeyedCollectionValueFrom(Tag aTag)
		  throws IOException {

  // This logs an exit on entry as well as on leaving.
  if (log.doDebug()) log.exit();

  String dataName = null;
  Object dataValue = null;
  //read the name and value attributes of the iniValue tag
  Enumeration attributes = aTag.getAttrList().elements();
  while (attributes.hasMoreElements()) {
    TagAttribute attribute = (TagAttribute)attributes.nextElement();
    if (attribute.getName().equals("name")) {
      dataName = (String)(String)attribute.getValue();
    } else if (attribute.getName().equals("value")) {
      dataValue = (Object)attribute.getValue();
    }
  }
  try {
    // A missing name attribute makes dataName null; the resulting NullPointerException is caught
    // below and reported as an IOException like the empty-name case.
    if (dataName.length() == 0) {
      if (log.doDebug()) log.exit();
      // This IOException is also caught below and rewrapped with the tag's text.
      throw new IOException("iniValue tags must have 'name' and 'value' attributes");
    }
    else {
			getContext().getKeyedCollection().setValueAt(dataName, dataValue);
    }


  } catch (Exception e) {
    StringBuffer sb = new StringBuffer();
    sb.append("Not able to initialize keyed collection from tag: ");
    sb.append(aTag);
    sb.append(".  ");
    sb.append(e.toString());
		 if(log.doDebug()) log.exit();
    throw new IOException(sb.toString());
  }

  if (log.doDebug()) log.exit();
  return this;
}

/**
 * This processor is cacheable
 */
public boolean isCacheable()
{
	return true;
}

/**
 * Get whether or not clean the event queue when switching to a new state
 */
public boolean isCleanQueueOnSwitch() {
	return cleanQueueOnSwitch;
}

/**
 * Read a processor from an external source
 */
public void readExternal()
	throws IOException
{
	if ( log.doDebug() ) log.entry();
	
	Tag aTag = null;	
	// Uses the static externalizer directly, so an unset externalizer gives a NullPointerException
	// here rather than the IOException from getExternalizer.
	aTag =  (Tag) externalizer.getTagInputStream().tagWithId(
			getProcessorName()) ;
	try {
		// Every failure, checked or not, reaches the caller as an IOException carrying only the
		// original's text.
		initializeFrom(aTag);
	} catch (Exception e) {
			if ( log.doDebug() ) log.exit();
			throw new IOException(e.toString());
	}
	if ( log.doDebug() ) log.exit();
}

/**
 * Does nothing.
 */
public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
{
	return;
}
/**
  * Read the processor with the specified name from the generic files
  *
  * @param aName the name of object to read
  * @return the read object
  *
  *
  */
public static Object readObject(String aName) throws IOException {

	return getExternalizer().readObject(aName);
}

public void reinitialize() {
	if ( log.doDebug() ) log.entry();
	
	try {
		// Re-runs the context and iniValue handling of initializeFrom in tag order, so an iniValue
		// before the context tag writes into the old context's collection.
		Enumeration theSubTags = getTag().getSubTags().elements();
		Tag nextSubTag = null;
		while (theSubTags.hasMoreElements()) {
			nextSubTag = (Tag)theSubTags.nextElement();
			if(nextSubTag.getName().equals("iniValue")){
				this.initializeKeyedCollectionValueFrom(nextSubTag);
			} else if(nextSubTag.getName().equals("context")) {
				try{
					setContext((Context)ContextFactory.getExternalizer().convertTagToObject(nextSubTag));
				} catch(Exception e){		         
					if (log.doDebug()) log.exit();
					throw new IOException(
							StringUtils.contactString("Not able to create the context '",
													nextSubTag.getId(),"' in processor '",this.getProcessorName(),
													"'. ",e));
				}         
			}
		}

		setProcessorId(JavaExtensions.getAlphaUniqueCode());
		setEventQueue(new Queue());
		initialize();
	} catch (Exception e) {
		if ( log.doError() ) log.error(
				StringUtils.contactString("MSG:","Exception caught while reinitializing the processor: ",processorName,
						". The processor is not reinitialized. Exception: ",e));
	}	
	if ( log.doDebug() ) log.exit();
}

/**
 * Remove this Processor's tags from a Tag output stream.
 */
public void removeExternal()
	throws IOException
{
	getExternalizer().getTagOutputStream().removeTags(toTags());
}
/**
 * Resume the machine from a State
 */
public void resume()
{
	currentState.resume();
}

/**
 * Set whether or not flush the event queue when switching to a new state.
 */
public void setCleanQueueOnSwitch(boolean newCleanQueueOnSwitch) {
	cleanQueueOnSwitch = newCleanQueueOnSwitch;
}

/**
 * Set the current context 
 */
public void setContext(Context newContext)
{
	context = newContext;	
}

/**
 * Set the current State
 */
public void setCurrentState(State newState)
{
	currentState = newState;
}

public void setCurrentStateType(String newStateType)
{
	currentStateType = newStateType;
}

/**
 * Set the processor's event queue.
 */
public void setEventQueue(Queue newEventQueue){
	
	eventQueue = newEventQueue;
	// A null queue is allowed, as close uses it; the timeout is applied only to a real queue.
	if(eventQueue!=null){
		eventQueue.setQueueTimeout(getTimeout());
	}
}

/**
 * Set the currently used DSEProcessorExternalizer
 * Must be called before using externalizable methods.
 */
public static void setExternalizer(ProcessorExternalizer anExternalizer)
{
	externalizer = anExternalizer;
}

/**
 * Set this processor's unique identifier
 */
public void setProcessorId(String newProcessorId)
{
	processorId = newProcessorId;
}

/**
 * Set this processor's logical name
 */
public void setProcessorName(String newProcessorName)
{
	processorName = newProcessorName;
}

/**
 * Set the processor's status
 */
public void setStatus(String newStatus)
{
	if ( log.doDebug() ) log.entry();
	// Status is stored before notifying, so listeners reading getStatus see the new value.
	status = newStatus;

	try {
		BTTProcessorEventObject ev = new BTTProcessorEventObject (DSEProcessor.STATUSCHANGEEVENT, this);
			ev.getParameters().put("status", newStatus);
		this.signalEvent(ev);
	} catch (DSEInvalidArgumentException e) {
		if ( log.doError() ) log.error(
				StringUtils.contactString("MSG:","Cannot signal event : ",DSEProcessor.STATUSCHANGEEVENT,
						" from ",name));
	}


	// java event bridge layer
	ProcessorStatusChangedEvent javaEvent =
		new ProcessorStatusChangedEvent(this, newStatus);
	fireProcessorStatusChangedEvent(javaEvent);
	if ( log.doDebug() ) log.exit();
}

/**
 * Set the tag for this processor to be initialized from.
 */
public void setTag(Tag aTag)
{
	stateTag = aTag;
}

/**
 * Suspend the processor
 */
public void suspend()
{
	getCurrentState().suspend();
	setStatus(SUSPENDED);
}

/**
 * Terminate this Processor
 */
public void terminate()
	throws DSEException, DSEProcessorException
{
	
	if ( log.doDebug() ) log.entry();

	super.terminate();

	try {
		// An aborted processor keeps ABORTED and signals a status change; any other status becomes
		// COMPLETED and signals termination.
		if (this.getStatus().equals(ABORTED)){
			Hashtable param = new Hashtable(1);
			param.put("Status", getStatus());

			BTTProcessorEventObject ev = new BTTProcessorEventObject (DSEProcessor.STATUSCHANGEEVENT, this, param);
			this.signalEvent(ev);
		} else {
			// Assigned directly, so no status-change event is sent for COMPLETED.
			this.status = COMPLETED;
			BTTProcessorEventObject ev = new BTTProcessorEventObject (DSEProcessor.TERMINATEEVENT, this);
			this.signalEvent(ev);
		}
	} catch (DSEInvalidArgumentException e) {
		if ( log.doDebug() ) log.exit();
		throw new DSEProcessorException(StringUtils.contactString("Processor ",name,
				" terminated, but unable to signal event : ",DSEProcessor.TERMINATEEVENT),e);
	}

	// java event bridge layer
	ProcessorTerminatedEvent javaEvent = new ProcessorTerminatedEvent(this);
	fireProcessorTerminatedEvent(javaEvent);
	if ( log.doDebug() ) log.exit();

}

/**
 * Convert the object to a single string
 */
public String toString()
{
	return toStrings().toOneString();
}

/**
 * Convert the object to an array of strings.
 */
public Vector toStrings()
{

	Vector v = new Vector();


	String lcn = getClass().getName();
	String shortClassName = lcn.substring(lcn.lastIndexOf('.') + 1);

	String s = "<" + shortClassName + " ";

	if (getName() != null && getName().length() > 0) {
		s += "id=" + JavaExtensions.doubleQuote(getName()) + " ";
	}
	if (getContext() != null && getContext().getName().length() > 0) {
		s += "context=" + JavaExtensions.doubleQuote(getContext().getName()) + " ";
	}
	// The value is written with a leading space, for example " true".
	s += " cleanEventsQueueOnSwitch=" + JavaExtensions.doubleQuote(" " + isCleanQueueOnSwitch());
	
	s+= ">";
	v.addElement(s);	
	v.addElement("</"+shortClassName+" >");
	// The opening and closing tags hold no subtags, so the written form carries no states, context
	// body or iniValues.
	v.tabulate();
	
	return v;
}

/**
 * Convert the object to an array of tags.
 */
public Vector toTags() throws IOException
{
	return toStrings().toTags();
}

/**
 * Set this Processor's tag in a Tag output stream.
 */
public void writeExternal()
	throws IOException
{
	getExternalizer().getTagOutputStream().writeTags(toTags());			
}
	
/** 
 * Does nothing.
 */
public void writeExternal(ObjectOutput out) throws IOException
{
	return;
}

// Collect, keyed by alias, the refService tags found in the contexts below the given tag

private static void getRefServiceTags(Tag aTag , Map aServiceTags){
	
	// Descends into every non-context subtag, so contexts nested at any depth are scanned.
	Enumeration theProcessorSubTags = aTag.getSubTags().elements();
	Tag nextSubTag = null;
	while (theProcessorSubTags.hasMoreElements()) {
		  nextSubTag = (Tag)theProcessorSubTags.nextElement();
      if(nextSubTag.getName().equals("context")){
      	getRefServiceTagsFormContext(nextSubTag,aServiceTags) ;  	
      } else {
		  	getRefServiceTags(nextSubTag,aServiceTags);
		  }
	}
	
}

private static void getRefServiceTagsFormContext(Tag aTag,Map aServiceTags){
	
	Enumeration theContextSubTags = aTag.getSubTags().elements();
	Tag nextSubTag = null;
	while (theContextSubTags.hasMoreElements()) {
		  nextSubTag = (Tag)theContextSubTags.nextElement();
      if(nextSubTag.getName().equals("refService")){
      	// The service definition is taken as the last subtag of the refService element; a
      	// refService without subtags throws here.
      	Tag serviceTag = (Tag) nextSubTag.getSubTags().lastElement();
      	Vector v = nextSubTag.getAttrList();
      	TagAttribute tagAttr = null;
      	for(int i=0;i<v.size();i++){
      		tagAttr = (TagAttribute)v.get(i);
      		// Only the first alias attribute is used; a refService with no alias is skipped, and a
      		// later alias replaces an earlier tag with the same alias.
      		if(tagAttr.getName().equals("alias")){
      			aServiceTags.put(tagAttr.getValue(),serviceTag) ;
      			break;
      		}
      	}
      }
	}
}

public Map getRefServiceTags() {
	return refServiceTags ;
}

public Service getService(String aServiceName)throws DSEObjectNotFoundException {
	
	Service srv = null;
	try {
		// A service referenced in a context is built from its own tag each call, so callers get a
		// new instance rather than the shared definition.
		Tag serviceTag = (Tag) getRefServiceTags().get(aServiceName);
		//serviceTag != null means the service is referenced in the process refService element
		if ( serviceTag != null ) {			
				srv = (Service)Service.getExternalizer()
					.convertTagToObject((serviceTag));
		}else {
			//the service is not referenced in the process refService element,
			//so read it from the list of known services
				srv = (Service) Service.readObject(aServiceName);
		}

		return srv;
	} catch(IOException e) {
		throw new DSEObjectNotFoundException(e);
	}
}

/**
 * Get timeout from btt.xml, or 0 otherwise.
 * 
 * @return the default processes timeout
 */
public long getTimeout(){		
	// Zero is returned when the setting is absent.
	long defaultProcessesTimeout = 0;
	try {
		// A non-numeric value throws NumberFormatException, which is not caught here and fails the
		// constructors.
		defaultProcessesTimeout = new Long((String)ProcessorInitializer.getSettings().getValueAt("defaultProcessesTimeout")).longValue();
	} catch (DSEObjectNotFoundException dseobjnf) {
		if (log.doDebug()) log.debug("The defaultProcessesTimeout parameter not found in btt.xml, procedding to set it to the default value");						
	} 
	return defaultProcessesTimeout;	  
}


}
