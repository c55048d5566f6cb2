/*
 * Runs a state machine defined by a tag. initializeFrom reads a processor tag, builds its context,
 * applies its iniValue tags, and converts the subtag marked type="initial" into the current State
 * through the shared static ProcessorExternalizer. execute then sets RUNNING and keeps activating
 * whichever state is current until the status becomes ABORTED or COMPLETED. States move between
 * each other through changeState, which terminates the old state, converts the named state tag
 * and, by default, swaps in a fresh event queue. Status changes are broadcast as BTT processor
 * events and to registered listeners.
 */
package com.ibm.btt.automaton;

import com.ibm.btt.base.Cacheable;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextImpl;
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
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.Trace;
import com.ibm.btt.base.Vector;
import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.event.BTTProcessorEventObject;
import com.ibm.btt.event.BTTProcessorNotifier;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Map;

public class DSEProcessor extends BTTProcessorNotifier implements
		Processor, Externalizable, Cacheable {


	private static final String COPYRIGHT = "Licensed Materials - Property of IBM"
			+ " Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2006"
			+ " All Rights Reserved."
			+ " US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with IBM Corp ";

	/**
	 * Shared by every processor instance; getExternalizer fails until setExternalizer has stored
	 * one, so all tag conversion depends on that call happening first.
	 */
	public static ProcessorExternalizer	externalizer = null;	

	protected State				currentState 	= null;
	/**
	 * Holds the type attribute of the active state: getInitialStateTag sets it to "initial", and
	 * changeState updates it only when the new state reports a non-null type.
	 */
	private String currentStateType =null;
	
	public static final String	NOT_INITIALIZED	= "_not_initialized";
	public static final String	INITIALIZED		= "_initialized";
	public static final String	RUNNING			= "_running";
	public static final String	ABORTED			= "_aborted";
	public static final String	SUSPENDED		= "_suspended";
	public static final String	COMPLETED		= "_completed";
	public static final String  CHANGESTATE     = "_newState";
	
	/**
	 * Written through setStatus and, in terminate, directly; execute stops looping only once this
	 * equals ABORTED or COMPLETED.
	 */
	protected String			status			= NOT_INITIALIZED;

	protected Context 			context;
	protected String			processorId;
	protected String			processorName;
	/**
	 * The processor definition tag whose subtags are the state definitions searched by
	 * getInitialStateTag and getStateTag; it must be set before either runs.
	 */
	protected Tag				stateTag;
	protected Queue             eventQueue;
	/**
	 * Defaults to true, and initializeFrom can override it from the cleanEventsQueueOnSwitch
	 * attribute; when true, each changeState discards pending events by replacing the queue.
	 */
	protected boolean			cleanQueueOnSwitch = true;

	/**
	 * Name of processor status change event.
	 *
	 */
	public static final String STATUSCHANGEEVENT = "processorStatusChange";

	/**
	 * Name of processor status completion event.
	 *
	 */
	public static final String TERMINATEEVENT = "processorTerminated";
	
	/**
	 * Name of processor parameter
	 *
	 */
	public static final String CLEAN_EVENTS_QUEUE_ON_SWITCH = "cleanEventsQueueOnSwitch";

	/**
	 * A single multicaster chain rather than a list; it stays null until the first listener is
	 * added, and the fire methods check for that.
	 */
	protected transient ProcessorStatusChangedListener aProcessorStatusChangedListener = null;
	
	/**
	 * Maps each refService alias found in the definition to the last subtag of that refService
	 * tag; getService reads it before falling back to a lookup by alias.
	 */
	private Map refServiceTags = new Hashtable();
	
/**
 *  Default constructor. 
 */
public DSEProcessor() 
{
	// Each constructor builds its own queue and applies the timeout from the
	// defaultProcessesTimeout setting, which is 0 when the setting is absent.
	this.eventQueue = new Queue();
	eventQueue.setQueueTimeout (getTimeout());
}

/**
 * @param aProcessorName
 */
public DSEProcessor (String aProcessorName)
{
	super(aProcessorName);
	
	this.eventQueue = new Queue();
	eventQueue.setQueueTimeout (getTimeout());
}

/**
 * @param aProcessorName String representing the processor name
 * @param aProcessorId String representing the processor id
 */
public DSEProcessor (String aProcessorName, String aProcessorId)
{
	super(aProcessorName, aProcessorId);
	
	this.eventQueue = new Queue();
	eventQueue.setQueueTimeout (getTimeout());
}

/**
 * @param aValidName boolean indicating if the name and Id used in this processor 
 * is valid or not.
 */
public DSEProcessor (boolean aValidName)
{
	super(aValidName);
	
	this.eventQueue = new Queue();
	eventQueue.setQueueTimeout (getTimeout());
}

/**
 * Aborts the current state of the processor
 */
public void abort() throws DSEProcessorException {
	// Delegates to the current state only; the processor status is not changed here.
	getCurrentState().abort();	
}

/**
 * add ProcessorStatusChangedListner
 * 
 * @param l ProcessorStatusChangedListener
 */
public void addProcessorStatusChangedListener(
	ProcessorStatusChangedListener l) {
 	
	// The multicaster returns a new chain head, so the result must be stored back for the listener
	// to receive later events.
	aProcessorStatusChangedListener = 
		ProcessorStatusChangedEventMulticaster.add(aProcessorStatusChangedListener, l);
 } 
 
/**
 * Changes the processor current state for the one with the name 'aStateName'.
 * 
 * @param aStateName string with the name of the State to be changed
 */
public void changeState(String aStateName) throws DSEProcessorException {
	changeState(aStateName, false);
}

/**
 * The old state is terminated before the new one is built. If the lookup or conversion fails, a
 * DSEProcessorException is thrown and currentState still refers to the terminated old state.
 */
public void changeState(String aStateName, boolean skipEntryActions) throws DSEProcessorException {
	
	// terminate the current state
	currentState.terminate();
	
	// Tracing happens after terminate, so the name logged is still that of the state being left.
	if(Trace.doTrace("#AUTO", Trace.Low, 32))
	{
	Trace.trace("#AUTO", Trace.Low, 32,Settings.getTID(),"Processor:"+getName()+" terminate the state:"+currentState.getName());
	}
	
	// get next state
	Tag aTag = getStateTag(aStateName);
	
	try {
		// Converting the tag creates the State object, and setProcessor gives it the
		// back-reference it needs to call changeState or setStatus on this processor.
		setCurrentState((State) getExternalizer().convertTagToObject(aTag));
		getCurrentState().setProcessor(this);
	} catch (Exception e) {
        if (Trace.doTrace("#AUTO", Trace.High, Trace.Error))
        Trace.trace("#AUTO", Trace.High, Trace.Error,Settings.getTID(),"Can't initialize next state : " + aStateName);
        throw new DSEProcessorException("Critical", null, 
                              "Cannot change state to:  " + aStateName);	
	}
	// A state with no type keeps the previous currentStateType instead of clearing it.
	if (getCurrentState().getType() != null) {
		setCurrentStateType(getCurrentState().getType());
	} 
	
	if (cleanQueueOnSwitch)
		cleanEventQueue();
	
	// Set last, after the queue switch, so the flag applies to the next activation of the new
	// state; changeState(String) always passes false.
	currentState.setIgnoreEntryActions(skipEntryActions);
}

/**
 * Code that kept a reference from getEventQueue still sees the old queue and its events; only this
 * processor moves to the empty one.
 */
public void cleanEventQueue() {
	// Replace the queue with a new one instead of emptying the old one
	this.eventQueue = new Queue();
	eventQueue.setQueueTimeout(getTimeout());
}

/**
 * Rebuilds the context keyed collection from its definition. The lookup tries type files when a
 * descriptor is present, otherwise data element files, and falls back to the processor's own file.
 * Setting copyAttributes to true keeps the current description, parameters, error info, state,
 * descriptor and dynamic flag. copyValues chooses between replacing the collection object and
 * rewriting values in place.
 */
public void clearKeyedCollection( boolean copyAttributes, boolean copyValues )
throws IOException
{				
  
	KeyedCollection resultKColl = null;
	KeyedCollection inputKColl = null;
	DataElement dataElement = null;
	Object value = null;
	Hashtable inputDataFields = null;
	Hashtable resultDataFields = null;
	DataField field = null;
	boolean UsingDSETypes = false;
	
	//Check whether the context kColl is defined with DSE types
	try {
		//result KColl  
		if (getContext().getKeyedCollection().getDescriptor() != null) {
			// A non-null descriptor on the current collection is what selects the DSEType
			// externalizer over plain DataElement definitions.
			UsingDSETypes = true;			
	    }

		try
		{			
			 if ( !UsingDSETypes){ //use DataElements
			    resultKColl = (KeyedCollection) DataElement.readObject( getContext().getKeyedCollection().getName() );	//Go looking in configuration files
			 } else{			 	
				  resultKColl = (KeyedCollection) DSEType.getExternalizer().readObject(getContext().getKeyedCollection().getName());//Go looking in DSEType files
			 }					
		}
		catch( IOException e )
		{
			// An IOException from the generic lookup means no generic definition exists, so the
			// processor-specific definition is tried with this processor's name.
			resultKColl = getExternalizer().getNewKCollForProcessor(this.getName(), getContext().getKeyedCollection().getName());//Go looking in process file
		}
		catch( DSETypeException e )
		{
			// A type lookup failure still retries the plain DataElement files before the processor
			// file, so a collection not defined as a type can still be found.
			try{
				//Looking now at standard DataElements				
				resultKColl = (KeyedCollection) DataElement.readObject( getContext().getKeyedCollection().getName() );
			}catch( IOException ex )
			{
				resultKColl = getExternalizer().getNewKCollForProcessor(this.getName(), getContext().getKeyedCollection().getName());//Go looking in process file
			}
		}		
		
		if( resultKColl == null )
		{
			String msg = "kColl named " + getContext().getKeyedCollection().getName() + " has not been found neither in the generic files nor in the self defined file";
			// A missing definition is an error unless both flags are true; in that case it is only
			// traced and the context is left untouched.
			if( !copyAttributes || !copyValues )
			{
				throw new IOException( "Error clearing processor context: " + msg );
				
			}else if( Trace.doTrace("#CORE", Trace.Medium, Trace.Information) )
			{
				Trace.trace("#CORE", Trace.Medium, Trace.Information, Settings.getTID(), msg);
			}
			
		}else{	
		
			if( !copyValues )
			{
				if( copyAttributes )
				{	
					// Attributes are read from the current context collection before it is
					// replaced, so they carry over onto the fresh collection.
					resultKColl.setDescription( getContext().getKeyedCollection().getDescription() );
					resultKColl.setParameters( getContext().getKeyedCollection().getParameters() );
					resultKColl.setErrorInfo( getContext().getKeyedCollection().getErrorInfo() );
					resultKColl.setState( getContext().getKeyedCollection().getState() );
					resultKColl.setDescriptor( getContext().getKeyedCollection().getDescriptor() );
					resultKColl.setDynamic( getContext().getKeyedCollection().getDynamic() );
				}
				getContext().setKeyedCollection( resultKColl );
				
			}
			else
			{
				inputKColl = resultKColl;
			
				// Both collections are flattened to qualified-name tables so nested fields can be
				// paired by the same key.
				inputDataFields = inputKColl.calculeNestedQualifiedElements();	
				resultDataFields = getContext().getKeyedCollection().calculeNestedQualifiedElements();
				Object key = null;
				// Iterates the current collection's keys, so fields that exist only in the
				// definition are ignored. Fields missing from the definition, or not DataFields
				// there, keep their current value.
				Enumeration lEnum = resultDataFields.keys();
				while ( lEnum.hasMoreElements() )
				{
					key = lEnum.nextElement();
				
					dataElement = ( DataElement )inputDataFields.get( key );
					
					if( dataElement != null && dataElement instanceof DataField )
					{
						value = (  (DataField)dataElement ).getValue();
											
						field = ( DataField )resultDataFields.get( key );
						if( field != null )
						{				
							field.setValue( value );
						}				
					}
				}
				// In this branch the collection object is kept, so when copyAttributes is false
				// the definition's attributes are copied onto it instead.
				if( !copyAttributes )
				{
					getContext().getKeyedCollection().setDescription( inputKColl.getDescription() );
					getContext().getKeyedCollection().setParameters( inputKColl.getParameters() );
					getContext().getKeyedCollection().setErrorInfo( inputKColl.getErrorInfo() );
					getContext().getKeyedCollection().setState( inputKColl.getState() );
					getContext().getKeyedCollection().setDescriptor( inputKColl.getDescriptor() );
					getContext().getKeyedCollection().setDynamic( inputKColl.getDynamic() );
				}
			}
		}
	}catch (DSEInvalidRequestException e) {
		// Context lookup failures are rewrapped as IOException with only the message preserved.
		throw new IOException(e.getMessage());
	} catch (DSEInvalidArgumentException e) {
		throw new IOException(e.getMessage());
	}
}
/*
 * @see Externalizable#close()
 */
public void close()  throws DSEInvalidRequestException, DSEObjectNotFoundException {
	
	// After close, currentState and the queue are null, so a new initialize and setEventQueue are
	// needed before execute, changeState or queue use.
	getContext().unchain();
	setCurrentState(null);
	setEventQueue(null);
	
}
/**
 * @see com.ibm.btt.automaton.Processor#execute()
 */
public void execute() throws DSEInvalidArgumentException, DSEProcessorException {

	// setStatus broadcasts RUNNING before the first activation.
	setStatus(this.RUNNING);
	
	try {		

		// The loop ends only when a state or another caller moves the status to ABORTED or
		// COMPLETED; otherwise the current state, which changeState may have replaced, is
		// activated again.
		while (! getStatus().equals(this.ABORTED) && ! getStatus().equals(this.COMPLETED)) {
			if (Trace.doTrace("#AUTO", Trace.Low, 32))
				Trace.trace("#AUTO", Trace.Low, 32,Settings.getTID(), "Processor:"+getName()+"  enter the state:"+getCurrentState().getName());
			
			getCurrentState().activate();
		}
	} catch (DSEInvalidArgumentException e) {
		// Only DSEInvalidArgumentException is converted here; the status stays RUNNING when this
		// exception is thrown.
		if (Trace.doTrace("#AUTO", Trace.High, Trace.Error))
			Trace.trace("#AUTO", Trace.High, Trace.Error,Settings.getTID(), "Error in execution of State  : " + getCurrentState().getName());
	        throw new DSEProcessorException("Critical", null, 
		                              "Error in execution of State : " + getCurrentState().getName());    
	}
}
/*
 *  Gets the Externalizer object for the input or output stream.
 */
public Externalizer externalizer() throws IOException {
	return getExternalizer();
}
	
protected void fireProcessorStatusChangedEvent(ProcessorStatusChangedEvent e) {
	if (aProcessorStatusChangedListener == null) 
		return;
	aProcessorStatusChangedListener.handleProcessorStatusChangedEvent(e);
}   

protected void fireProcessorTerminatedEvent(ProcessorTerminatedEvent e) {
	if (aProcessorStatusChangedListener == null) 
		return;
	aProcessorStatusChangedListener.handleProcessorTerminatedEvent(e);
}
/*
 * @see Processor#getContext()
 */
public Context getContext() {
	return context;
}
/*
 * @see Processor#getCurrentState()
 */
public State getCurrentState() {
	return currentState;
}

public String getCurrentStateType() {
	return currentStateType;
}

public Queue getEventQueue() {
	return eventQueue;
}

/**
 * Throws instead of returning null so callers get a clear IOException when the shared externalizer
 * was never set.
 */
public static ProcessorExternalizer getExternalizer() throws IOException {
	if( externalizer == null )
	{
		throw new IOException( "Processor externalizer not initialized" );
	}
	return externalizer;
}
/*
 * @see Processor#getInitialStateTag()
 */
public Tag getInitialStateTag() {
	// Scans the state subtags in document order and returns the first one with type="initial", or
	// null when none has it.
	Tag aTag = getTag();
	int vectorSize = aTag.getSubTags().size();

	for (int j = 0; j < vectorSize; j++) {
		Tag t = (Tag) aTag.getSubTags().elementAt(j);

		for (int i = 0; i < t.getAttrList().size(); i++) {
			TagAttribute tA = (TagAttribute) t.getAttrList().elementAt(i);

			if (tA.getName().equals("type")
				&& tA.getValue().equals("initial")) {
				// Records the type of the initial state so getCurrentStateType is set before any
				// changeState happens.
				currentStateType = (String) tA.getValue();
				return t;
			}
		}
	}
	return null;
}
/*
 * @see Processor#getProcessorId()
 */
public String getProcessorId() {
	return processorId;
}
/*
 * @see Processor#getProcessorName()
 */
public String getProcessorName() {
	return processorName;
}
/*
 * @see Processor#getStateTag(String)
 */
public Tag getStateTag(String aStateName) {
	// Compares aStateName against every attribute value of each subtag, not only a name attribute.
	// The first subtag in document order with any matching value is returned, and null is returned
	// when nothing matches.
	Tag aTag = getTag();
	int vectorSize = aTag.getSubTags().size();

	for (int j = 0; j < vectorSize; j++) {
		Tag t = (Tag) aTag.getSubTags().elementAt(j);

		for (int i = 0; i < t.getAttrList().size(); i++) {
			TagAttribute tA = (TagAttribute) t.getAttrList().elementAt(i);

			if (tA.getValue().equals(aStateName)) {
				return t;
			}
		}
	}
	return null;
}

public Vector getStateTagList() {
		return getTag().getSubTags();
}
/*
 * @see Processor#getStatus()
 */
public String getStatus() {
	return status;
}
/*
 * @see Processor#getTag()
 */
public Tag getTag() {
	return stateTag;
}
/*
 * @see Processor#initialize()
 */
public void initialize() throws IOException, DSEException, DSEProcessorException {

	// Relies on setTag having been called, since getInitialStateTag reads the definition tag;
	// initializeFrom and reinitialize both do that first.
	Tag initialStateTag = getInitialStateTag();

	try {
		currentState =
			(State) getExternalizer().convertTagToObject(initialStateTag);
	
	} catch (Exception e) {
		if (Trace.doTrace("#AUTO", Trace.High, 32))
			Trace.trace("#AUTO", Trace.High, 32,Settings.getTID(),
				"Cannot initialize Processor with State named "
					+ initialStateTag);
        throw new DSEProcessorException("Critical", null, 
                              "Error in initialization of State: " + initialStateTag);
	}
	// The back-reference is set before the status becomes INITIALIZED, so listeners notified by
	// setStatus see a state that is already wired to this processor.
	currentState.setProcessor(this);
	setStatus(INITIALIZED);
}
/*
 * @see Processor#initializeFrom(Tag)
 */
public Object initializeFrom(Tag aTag) throws IOException, DSEException, DSEProcessorException {

//	1. Initialize from attributes and subtags (context and iniValues)
	Enumeration enumTAttrs = aTag.getAttrList().elements();

	// An id attribute sets processorName. For cleanEventsQueueOnSwitch, "true" in any letter case
	// enables the switch and any other value disables it.
	while (enumTAttrs.hasMoreElements()) {
		TagAttribute t = (TagAttribute) enumTAttrs.nextElement();

		if (t.getName().equals("id"))
			setProcessorName((String) t.getValue());
		
		else if (t.getName().equals (CLEAN_EVENTS_QUEUE_ON_SWITCH))
			setCleanQueueOnSwitch((new Boolean((String)t.getValue()).booleanValue()));
			
	}	
        
	Enumeration enumTags = aTag.getSubTags().elements();
	Tag t = null;
	
	java.util.Vector iniValues = new java.util.Vector();
	
	// iniValue tags are only collected here and applied after the loop, so the context tag is
	// built first even when it appears after them.
	while (enumTags.hasMoreElements()) {
		
		t = (Tag) enumTags.nextElement();
		if (t.getName().equals("iniValue")) {
			iniValues.add (t);

		} else if (t.getName().equals("context")) {
			try {
			setContext(
				(Context) ContextImpl.getExternalizer().convertTagToObject(t));
			} catch (Exception e) {
				throw new IOException(
					"Not able to create the context '" + t.getId() + "' in processor '" + getProcessorName() + "'. " + e.toString());
			}
		}
	}
	
	//2. apply the iniValue tags to the context kColl
	int size = iniValues.size();
	for (int i = 0; i < size; i ++) {
		t = (Tag) iniValues.get (i);
		initializeKeyedCollectionValueFrom(t);
	}				

	//3.  Set class attributes and initialize	
	setProcessorId(JavaExtensions.getAlphaUniqueCode());
	// Must precede initialize: setTag makes the state subtags available to getInitialStateTag.
	setName(getProcessorName());
	setTag(aTag);
	initialize();
	
	// set the refServies tags
	getRefServiceTags(aTag, refServiceTags);

	return this;
}

/**
 * This function initializes the input KCollection with the value defined in the XML tag.
 */
public Object initializeKeyedCollectionValueFrom(Tag aTag) throws IOException {

	String iName = null;
	Object iValue = null;
	
	Enumeration lEnum = aTag.getAttrList().elements();		
	while (lEnum.hasMoreElements()) {
		TagAttribute t = (TagAttribute) lEnum.nextElement();      
		// A missing value attribute leaves iValue null, and null is then written into the
		// collection.
		if (t.getName().equals("name")) 
			iName = (String) t.getValue();
		else if (t.getName().equals("value"))
			iValue = t.getValue();
	}
	
	try {					
		// A missing name leaves iName null, and the resulting exception is caught below. Both that
		// case and an empty name end as the same wrapped IOException.
		if (iName.length() == 0) 
			throw new IOException("iniValue tags must have 'name' and 'value' attributes");
		getContext().getKeyedCollection().setValueAt(iName,iValue);
	} catch (Exception e) {
		throw new IOException("Not able to initialize keyed collection from tag: " + aTag + ".  " + e);
	}
	return this;
}

/**
 * @return true if this class should always be cached when cache is not full
 */
public boolean isCacheable() {
	return true;
}

public boolean isCleanQueueOnSwitch() {
	return cleanQueueOnSwitch;
}
/*
 * @see Externalizable#readExternal()
 */
public void readExternal() throws IOException {
	
	// Reads the static field directly and looks the definition up by processorName, so the name
	// must be set before this call.
	Tag procTag = externalizer.getTagInputStream().tagWithId(getProcessorName());	

	try {
		this.initializeFrom(procTag);
	} 
	catch (Exception e) {
		// Every failure during initialization is reported as an IOException carrying the original
		// exception's text.
		throw new IOException(e.toString());		
	}		
}
/**
 * @param oi ObjectInput
 */
public void readExternal(ObjectInput oi)
	throws IOException, ClassNotFoundException 
	{
	
}

/**
 * @param anExternalizationName String
 * @return Object
 */
public static Object readObject(String anExternalizationName)
	throws IOException {
	
		return getExternalizer().readObject(anExternalizationName);
	
	}
/**
 * Reinitializes the processor from its tag definition.
 *
 */
public void reinitialize() {
    try {
		// Walks subtags in document order and applies iniValue tags immediately, so any that come
		// before the context tag are written to the previous context and then replaced. Attributes
		// and refService tags are not re-read.
		Enumeration enumTags = getTag().getSubTags().elements();
		Tag t = null;
		while (enumTags.hasMoreElements()) {
			
			t = (Tag) enumTags.nextElement();
			if (t.getName().equals("iniValue")) {			
				initializeKeyedCollectionValueFrom(t);
			} else if (t.getName().equals("context")) {
				try {
				setContext(
					(Context) ContextImpl.getExternalizer().convertTagToObject(t));
				} catch (Exception e) {
					throw new IOException(
						"Not able to create the context '" + t.getId() + "' in processor '" + getProcessorName() + "'. " + e.toString());
				}
			}
		}
		       
		// Reset the processor ID
		setProcessorId(JavaExtensions.getAlphaUniqueCode());
		 
		// Re-initialize the event queue
		this.setEventQueue(new Queue());
		
		// Re-initialize the processor with its initial state
		this.initialize();
		
    } catch (Exception e) {    	
    	// Failures are only traced, never thrown, so the processor can be left partly
    	// reinitialized with a new context or id but an old state.
    	if (Trace.doTrace("#AUTO", Trace.High, Trace.Error))
    		Trace.trace("#AUTO", Trace.High, Trace.Error,Settings.getTID(),
					"Exception caught while reinitializing the processor: " + processorName + 
					 ". The processor is not reinitialized. Exception: " + e);
    	}
	}
/*
 * @see Externalizable#removeExternal()
 */
public void removeExternal() throws IOException {
	
	// Removes the tags produced by toTags, so it matches only what toStrings writes.
	getExternalizer().getTagOutputStream().removeTags(toTags());
	
}	
/*
 * @see Processor#resume()
 */
public void resume() {
	currentState.resume();
}

public void setCleanQueueOnSwitch(boolean cleanQueueOnSwitch) {
	this.cleanQueueOnSwitch = cleanQueueOnSwitch;
}
/*
 * @see Processor#setContext(Context)
 */
public void setContext(Context context) {
	this.context = context;
}
/*
 * @see Processor#setCurrentState(State)
 */
public void setCurrentState(State currentState) {
	this.currentState = currentState;
}

public void setCurrentStateType(String stateType) {
	this.currentStateType = stateType;
}

public void setEventQueue(Queue anEventQueue) {
	// Accepts null, which close relies on; the timeout is applied only to a real queue.
	eventQueue = anEventQueue;
	if (eventQueue != null)
		eventQueue.setQueueTimeout(getTimeout());
}

public static void setExternalizer(ProcessorExternalizer aProcessorExternalizer) {
	externalizer = aProcessorExternalizer;
}
/*
 * @see Processor#setProcessorId(String)
 */
public void setProcessorId(String procId) {
	processorId = procId;
}
/*
 * @see Processor#setProcessorName(String)
 */
public void setProcessorName(String procName) {
	processorName = procName;
}

/**
 * set the state of the processor
 * 
 * @param status constant representing a valid processor state
 */
public void setStatus(String status) {
	// The field is assigned before notifying, so handlers that call getStatus see the new value.
	this.status = status;
	try {
		BTTProcessorEventObject event = new BTTProcessorEventObject (STATUSCHANGEEVENT, this);
		event.getParameters().put ("status", status);
		// A failure to signal the BTT event is only traced, and the listener chain is still
		// notified afterwards.
		signalEvent (event);		  
    } catch (DSEInvalidArgumentException e) {
        if (Trace.doTrace("#AUTO", Trace.Low, 32))
          Trace.trace("#AUTO", Trace.Low, 32,Settings.getTID(), "Cannot signal event : " + STATUSCHANGEEVENT + " from " + name);
     }
	
	fireProcessorStatusChangedEvent(new ProcessorStatusChangedEvent(this, status));
}

public void setTag(Tag aTag) {
	stateTag = aTag;
}
/*
 * @see Processor#suspend()
 */
public void suspend() {
	getCurrentState().suspend();
	// The state is suspended before the status changes, so listeners notified of SUSPENDED see a
	// state that is already suspended.
	setStatus(this.SUSPENDED);
}
/**
 * verify if the the status of the processor is aborted; if so, sends only one
 * event of status change; if not, sends the end status event.
 */
public void terminate() throws DSEException, DSEProcessorException {
	// The inherited terminate runs first; the event signalled next depends on whether the status
	// is already ABORTED.
	super.terminate();
	try {
		if (getStatus().equals(ABORTED)) {
			Hashtable parms = new Hashtable(1);
			// The parameter key here is "Status", while setStatus uses "status".
			parms.put("Status", getStatus());
			signalEvent(
				new BTTProcessorEventObject(
					STATUSCHANGEEVENT,
					this,
					parms));
		} else {
			// Assigned directly rather than through setStatus, so reaching COMPLETED here raises
			// no status-change event or listener status callback, only the terminate event.
			status = COMPLETED;
			signalEvent(
				new BTTProcessorEventObject(
					TERMINATEEVENT,
					this));
		}
	} catch (DSEInvalidArgumentException e) {
		 if (Trace.doTrace("#AUTO", Trace.High, 32))
            Trace.trace("#AUTO", Trace.High, 32,Settings.getTID(), "Cannot signal event : " + TERMINATEEVENT + " from " + name);
       // Throwing here also skips the listener terminated event below.
       throw new DSEProcessorException("Critical", null, 
                                       "Processor " + name + " terminated, but unable to signal event : " 
                                       + TERMINATEEVENT);
    }

	fireProcessorTerminatedEvent(new ProcessorTerminatedEvent(this));

}
/*
 * @see Externalizable#toString()
 */
public String toString() {
	Vector strings = toStrings();
	
	return strings.toOneString();
}

/*
 * @see Externalizable#toStrings()
 */
public Vector toStrings() {

	Vector strings = new Vector();

	String shortClassName = this.getClass().getName();
	// Keeps only the text after the last dot; for example, com.ibm.btt.automaton.DSEProcessor
	// becomes DSEProcessor.
	shortClassName =
		shortClassName.substring(shortClassName.lastIndexOf('.') + 1);
	
	String l = "<" + shortClassName + " ";
	// The id appears only for a non-empty name, and the context only when a context exists and its
	// name is non-empty.
	if (getName() != null && getName().length() > 0)
		l += "id=" + JavaExtensions.doubleQuote(getName()) + " ";
	if (getContext() != null && getContext().getName().length() > 0)
		l += "context=" + JavaExtensions.doubleQuote(getContext().getName()) + " ";
	// The flag is written with a leading space, as " true" or " false". Only the opening and
	// closing processor lines are produced; states and iniValues are not written out.
	l += " cleanEventsQueueOnSwitch=" + JavaExtensions.doubleQuote(" " + (isCleanQueueOnSwitch()));

	strings.addElement(l + ">");

	strings.addElement("</" + shortClassName + " >");
	strings.tabulate();
	return strings;
}
/*
 * @see Externalizable#toTags()
 */
public Vector toTags() throws IOException {
	
	return toStrings().toTags();
	
}
/*
 * @see Externalizable#writeExternal()
 */
public void writeExternal() throws IOException {
	
	getExternalizer().getTagOutputStream().writeTags(toTags());	
	
}
/*
 * @see Externalizable#writeExternal(ObjectOutput)
 */
public void writeExternal(ObjectOutput oo) throws IOException {
}


/**
 * Recurses through every subtag except context tags. For a context tag it inspects only that
 * context's direct children, so refService tags nested deeper inside a context are not collected.
 */
private static void getRefServiceTags(Tag aTag, Map map) {
	Vector tags = aTag.getSubTags();
	Enumeration e = tags.elements();
	Tag t = null;
	
	while (e.hasMoreElements()) {
		t = (Tag)e.nextElement();
		if (t.getName().equals("context"))
			getRefServiceTagsFormContext(t, map);
		else
			getRefServiceTags(t, map);		
	}
}

private static void getRefServiceTagsFormContext(Tag aTag, Map map) {
		Vector v = aTag.getSubTags();
		Enumeration e = v.elements();
		Tag t = null;
		
		while (e.hasMoreElements()) {
			t = (Tag)e.nextElement();
			
			if (t.getName().equals("refService")) {
				// The last subtag of the refService tag is the definition stored for the alias;
				// only the first alias attribute is used.
				Tag lsTag = (Tag)t.getSubTags().lastElement();
				Vector attrs = t.getAttrList();
				TagAttribute ta = null;
				for (int i = 0; i < attrs.size(); i ++) {
					ta = (TagAttribute)attrs.get(i);
					if (ta.getName().equals("alias")) {
						map.put(ta.getValue(), lsTag);
						break;
					}
				}
			}
		}
}

public Map getRefServiceTags() {
	return refServiceTags;
}

public Service getService(String alias) throws DSEObjectNotFoundException {
	
	Service result = null;
	
	try {
		// A refService defined in the processor definition takes precedence; any other alias is
		// read as a named service definition.
		Tag aTag = (Tag)getRefServiceTags().get(alias);
		
		// The stored tag is converted on every call rather than a result being kept.
		if (aTag != null)
			result = (Service)Service.getExternalizer().convertTagToObject(aTag);
		else 
			result = (Service)Service.readObject(alias);
			
	} catch (IOException ioe) {
		// Any IOException from either path is reported as the service not being found.
		throw new DSEObjectNotFoundException(ioe);
	}
	
	return result;
}

public long getTimeout() {
	long timeout = 0;
	String value = null;
	try {
		// Example: a defaultProcessesTimeout setting of "30000" gives 30000. When the setting is
		// absent, 0 is returned and the miss is only traced.
		value = (String)Settings.getSettings().getValueAt("defaultProcessesTimeout");
		timeout = new Long(value).longValue();
	} catch (DSEObjectNotFoundException nse) {
		if (Trace.doTrace("#AUTO", Trace.Low, 32))
          Trace.trace("#AUTO", Trace.Low, 32,Settings.getTID(), "The defaultProcessesTimeout parameter not found, Here"
                       + " will set it to the default value");
	}
	return timeout;
}

}
