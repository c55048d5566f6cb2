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

public class DSEProcessor extends BTTProcessorNotifier implements Processor, Externalizable, Cacheable 
{
    private static final String COPYRIGHT = copyright.COPYRIGHT;    
    
	/**
	 * Related externalizer instance
	 */
    public static ProcessorExternalizer externalizer = null;

	/**
	 * Current State
	 */
    protected State currentState = null;
    
	/**
	 * Current State Type
	 */
    private String currentStateType = null;
    
    /**
     * Different statuses used for Processors
     *  _initialized
     *  _running
     *  _suspended
     *  _aborted or  
     *  _completed
     */
    public static final String NOT_INITIALIZED = "_not_initialized";
   	public static final String INITIALIZED = "_initialized";
    public static final String RUNNING = "_running";
    public static final String ABORTED = "_aborted";
    public static final String SUSPENDED = "_suspended";
    public static final String COMPLETED = "_completed";
    public static final String CHANGESTATE = "_newState";
    /**
     * Status of the Processor
     */
    protected String status = NOT_INITIALIZED;
    /**
     * Context of the Processor
     */ 
    protected Context context;
    /**
     * Processor Id
     */ 
    protected String processorId;
    /**
     * Processor name
     */ 
    protected String processorName;
    /**
     * Tag representing this Processor
     */
    protected Tag stateTag;
    /**
     * Event Queue of the Processor
     */ 
    protected Queue eventQueue = new Queue();
    
    /**
     *  Indicates if we should clean the event queue on switches
     *  First, cleaning the event queue on a switch will happen only when:
     * the exectution switches to a new state through a transistion.
     * 
     * When set to true, it causes the operation within the processor
     * to automatically empty the event queue each time the execution 
     * of processor actions moves to a new state through the transition.
     */
    protected boolean cleanQueueOnSwitch = true;
    
    //Event name used for signaling status change of the processor    
    public static final String STATUSCHANGEEVENT = "processorStatusChange";
   
	//Event name used for signaling termination of the processor
    public static final String TERMINATEEVENT = "processorTerminated";
    
	//Used to indicate that the automaton flow will automatically clean the event queue on transition
    public static final String CLEAN_EVENTS_QUEUE_ON_SWITCH = "cleanEventsQueueOnSwitch";


  
    /**
     * Listener to handle the status changed event of the Processor
     */ 
    transient protected ProcessorStatusChangedListener
        aProcessorStatusChangedListener = null;
    
    /**
     * Logger for this class
     */
    private static final BTTLog log = BTTLogFactory.getLog(DSEProcessor.class.getName());
    
    /**
     * It contains the service tags referenced by this processor.
     * Key: Service alias
     * Value: Referenced tag
     */ 
    private Map refServiceTags = new Hashtable();
    
    /**
     * DSEProcessor Constructor comment.
     */
    public DSEProcessor() {
        super();
    }
    /**
     * DSEProcessor Constructor comment.
     * @param aName java.lang.String
     */
    public DSEProcessor(String aName) {
        super(aName);
    }
    /**
     * DSEProcessor Constructor comment.
     * @param aName java.lang.String
     * @param aTID java.lang.String
     */
    public DSEProcessor(String aName, String aTID) {
        super(aName, aTID);
    }
    /**
     * DSEProcessor Constructor comment.
     * @param mustRegister boolean
     */
    public DSEProcessor(boolean mustRegister) {
        super(mustRegister);
    }
    /**
     * terminates its execution
     * @exception DSEProcessorException 
     */
    public void abort() throws DSEProcessorException {
        getCurrentState().abort();
        return;
    }
    /**
     * This operation Adds the specified language listener to receive 
     * action events from this action.
     * @param param A language listener.
     */
    public void addProcessorStatusChangedListener(ProcessorStatusChangedListener param) {
        
        ProcessorStatusChangedEventMulticaster multicaster = null;
        
        // The multicaster chains listeners so that one field can notify all of them; the first
        // listener added is stored directly.
        aProcessorStatusChangedListener =
            ProcessorStatusChangedEventMulticaster.add(aProcessorStatusChangedListener, param);
        return;
    
    }
    /**
     * Changes current state of the automaton to a new state in the same Processor
     * @param newState java.lang.String
     *@exception DSEProcessorException File Processor Exception
     */
    public void changeState(String newState) throws DSEProcessorException {
        changeState(newState, false);

    }

    /**
     * Changes current state of the automaton to a new state in the same Processor
     * @param newState java.lang.String
     *@exception DSEProcessorException File Processor Exception
     */
    public void changeState(String newState, boolean ignoreEntryActionsValue) throws DSEProcessorException {
        if (log.doDebug())
            log.entry();
        // The old state is terminated before the new one is looked up, so a failure below leaves
        // the processor holding a state that has already been terminated.
        currentState.terminate();
        if (log.doDebug())
            log.debug(StringUtils.contactString("Processor:", getName(),
                                     "  terminate the state:", currentState.getName()));
        // getStateTag matches any attribute value, not only the name, and returns null when
        // nothing matches; the conversion of a null tag then fails and is reported as
        // DSEProcessorException.
        Tag aTag = getStateTag(newState);
        try {
            setCurrentState((State)getExternalizer().convertTagToObject(aTag));
            getCurrentState().setProcessor(this);
        } catch (Exception e) {
            StringBuffer sb = new StringBuffer();
            sb.append("Can't initialize next state :");
            sb.append(newState);
            if (log.doDebug())
                log.exit();
            throw new DSEProcessorException(sb.toString(), e);
        }
        // The previous state type is kept when the new state declares none.
        if (getCurrentState().getType() != null) 
            setCurrentStateType(getCurrentState().getType());
        // The queue is replaced rather than emptied, so holders of the old Queue reference keep
        // the events they already had.
        if(cleanQueueOnSwitch)
            cleanEventQueue();
        
        //Ignore the entry actions of the new state if requested
        currentState.setIgnoreEntryActions(ignoreEntryActionsValue);
        if (log.doDebug())
            log.exit();
        return ;
    }

    /**
 	 * This operation cleans the event queue of this Processor by creating a new empty Queue
    */
    public void cleanEventQueue(){
        eventQueue = new Queue() ;
    	return ;
    }
    
    
    /**
     * Restores the processor context keyed collection from its definition,
     * either replacing it or only copying the field values.
     */
	public void clearKeyedCollection(boolean keepKCollStatus, boolean clearOnlyValues) throws IOException
	{
		if (log.doDebug())
			log.entry();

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
			// A descriptor on the live collection means it was built from a typed definition, so
			// the type externalizer is tried first, falling back to the data element externalizer
			// on a type error.
			if (getContext().getKeyedCollection().getDescriptor() != null)
				typedElement = true;

			try {
				if (!typedElement) {
					kc = (KeyedCollection) DataElement.readObject(getContext().getKeyedCollection().getName());
				} else {
					kc = (KeyedCollection)DSEType.getExternalizer().readObject(getContext().getKeyedCollection().getName());
				}
			} catch (IOException e) {
				// When no generic definition can be read, the collection defined inside this
				// processor's own definition is used instead.
				kc = getExternalizer().getNewKCollForProcessor(this.getName(), getContext().getKeyedCollection().getName());
			} catch (DSETypeException e) {
				//try to find the element using the data elements externalizer
				try {
					kc = (KeyedCollection) DataElement.readObject(getContext().getKeyedCollection().getName());
				} catch (IOException ex)
				{
					kc = getExternalizer().getNewKCollForProcessor(this.getName(), getContext().getKeyedCollection().getName());
				}
			}

			if (kc == null) {
				String message = "kColl named " + getContext().getKeyedCollection().getName() + " has not been found neither in the generic files nor in the self defined file";
				// A missing definition is fatal unless both keepKCollStatus and clearOnlyValues
				// are true; in that case only an error is logged and the context is left
				// unchanged.
				if ((keepKCollStatus == false) || (clearOnlyValues == false)) {
					if (log.doDebug())
						log.exit();
					throw new IOException("Error clearing processor context: " + message);
				} else {
					if (log.doError())
						log.error(StringUtils.contactString("MSG:", "kColl named  ", getContext().getKeyedCollection().getName(), " has not been found neither in the generic files nor in the self defined file"));
				}
			} else if (clearOnlyValues == false) {
				// With keepKCollStatus, the freshly read collection inherits the live collection's
				// metadata before replacing it, so only data contents are reset.
				if (keepKCollStatus)  
				{													// keep the status of the restored kColl
					kc.setDescription(getContext().getKeyedCollection().getDescription());
					kc.setParameters(getContext().getKeyedCollection().getParameters());
					kc.setErrorInfo(getContext().getKeyedCollection().getErrorInfo());
					kc.setState(getContext().getKeyedCollection().getState());
					kc.setDescriptor(getContext().getKeyedCollection().getDescriptor());
					kc.setDynamic(getContext().getKeyedCollection().getDynamic());
				}
				getContext().setKeyedCollection(kc);
			} else {
				// Values are copied field by field between flattened, qualified-name views of both
				// collections. Only keys present in both and holding a DataField in the definition
				// are updated, so fields existing only in the current context keep their values,
				// and fields existing only in the definition are not added.
				newHash = kc.calculeNestedQualifiedElements();
				currHash = getContext().getKeyedCollection().calculeNestedQualifiedElements();
				currKeys = currHash.keys();

				while (currKeys.hasMoreElements()) {
					key = currKeys.nextElement();
					element = (DataElement) newHash.get(key);
					if (element != null) 
						if (element instanceof DataField) {
						Object newValue = ((DataField) element).getValue();
						DataField field = (DataField) currHash.get(key);
						if (field != null)
							(field).setValue(newValue);
					}
				}
							
				// With keepKCollStatus false, the live collection also takes the definition's
				// description, parameters, error info, state, descriptor and dynamic flag; with it
				// true these stay as they were.
				if (!keepKCollStatus) {
					getContext().getKeyedCollection().setDescription(kc.getDescription());
					getContext().getKeyedCollection().setParameters(kc.getParameters());
					getContext().getKeyedCollection().setErrorInfo(kc.getErrorInfo());
					getContext().getKeyedCollection().setState(kc.getState());
					getContext().getKeyedCollection().setDescriptor(kc.getDescriptor());
					getContext().getKeyedCollection().setDynamic(kc.getDynamic());
				}
				
			}
		} catch (DSEInvalidRequestException e)  {
			if (log.doDebug())
				log.exit();
			// Invalid request and argument errors are wrapped so callers only have to deal with
			// IOException.
			throw (IOException) new IOException().initCause(e);
		} catch (DSEInvalidArgumentException e) {
			if (log.doDebug())
				log.exit();
			throw (IOException) new IOException().initCause(e);
		}

		if (log.doDebug())
			log.exit();
		return;
	}

	      
	/**
	 * This operation closes the Processor
	 * @throws DSEInvalidRequestException
	 * @throws DSEObjectNotFoundException
	 */
    public void close() throws DSEInvalidRequestException, DSEObjectNotFoundException {
		try {
			// Any failure, including a null context, is caught and only logged at debug level. In
			// that case the state and queue are not cleared.
			getContext().unchain();
			setCurrentState(null);
			setEventQueue(null);
		} catch (Exception ex) {
			if (log.doDebug())
				log.debug("Processor context is null");
		}
	}
    /**
     * It executes the automaton. 
     * If there are not States "Completed" or "Aborted" the execution will continured.
     * @exception DSEInvalidArgumentException File object invalid argument Exception
     * @exception DSEProcessorException File Processor Exception
     */
    public void execute() throws DSEInvalidArgumentException, DSEProcessorException {
        if (log.doDebug())
            log.entry();
        setStatus(RUNNING);
        try {
            /**
             * The execution continued while the DSEProcessor is running.
             */
            while (!(getStatus().equals(ABORTED)|| getStatus().equals(COMPLETED))) {
                if (log.doDebug())
                    log.debug(StringUtils.contactString("MSG:", "Processor:", getName(),
                                             " enter the state:", getCurrentState().getName()));
                /**
                 * activate the current state of the DSE automaton
                 */
                getCurrentState().activate();
                    
            }
            
        } catch (DSEInvalidArgumentException e) {

            StringBuffer sb = new StringBuffer();
            sb.append("Error in execution of State  : ");
            // The message names whichever state was current when the error was thrown, which may
            // already be a new state.
            sb.append(getCurrentState().getName());
            if (log.doDebug())
                log.exit();
            throw new DSEProcessorException(sb.toString(), e);
        }
        if (log.doDebug())
            log.exit();
    }
    /**
     * @exception IOException 
     */
    public Externalizer externalizer() throws IOException {
        return getExternalizer();
    }
    /**
     * fireProcessorStatusChangedEvent method implementation
     * @param event com.ibm.btt.base.ProcessorStatusChangedEvent
     */
    protected void fireProcessorStatusChangedEvent(ProcessorStatusChangedEvent event) {
        // No listener has been registered, so there is nothing to notify.
        if (aProcessorStatusChangedListener == null)
            return;
		aProcessorStatusChangedListener.handleProcessorStatusChangedEvent(event);
	}
    /**
     * fireProcessorTerminatedEvent method implementation
     * @param event com.ibm.btt.base.ProcessorTerminatedEvent
     */
    protected void fireProcessorTerminatedEvent(ProcessorTerminatedEvent event) {
        if (aProcessorStatusChangedListener == null)
            return;
		aProcessorStatusChangedListener.handleProcessorTerminatedEvent(event);
	}
    /**
     * Returns the context of the processor
     * @return com.ibm.btt.base.Context the context of this processor
     */
    public Context getContext() {
        return context;
    }

    /**
     * Returns the current state of the Processor.
     * @return com.ibm.btt.automaton.State current state
     */
    public State getCurrentState() {
        return currentState;
    }

	/**
	 * Returns the current State Type
	 * @return java.lang.String
	 */
	public String getCurrentStateType() {
		return currentStateType;
	}
    /**
     * Returns the event queue of the processor
     * @return Queue the event queue
     */
    public Queue getEventQueue() {
        return eventQueue;
    }
    /**
     * Get the ProcessorExternalizer instance associated.
     * @return com.ibm.btt.automaton.ProcessorExternalizer
     */
    public static ProcessorExternalizer getExternalizer() throws IOException {
        if (log.doDebug())
            log.entry();
        
        // The externalizer is a static field shared by all processors and must be set through
        // setExternalizer before any load or save.
        if (externalizer == null) {
            if (log.doDebug())
                log.exit();
            throw new IOException("Processor externalizer not initialized");
        }
        if (log.doDebug())
            log.exit();    
        return externalizer;
    }
    /**
     * Gets the first state Tag
     * return the tag that define the initial state of the automaton
     * return null if the tag of the initial state is not found 
     */
    public Tag getInitialStateTag() {
        Tag nextSubTag;
        TagAttribute attribute;
        Tag aTag = getTag();
        // Throws NullPointerException when no tag has been set yet.
        int nTags = aTag.getSubTags().size();
        for (int i = 0; i < nTags; i++) {
            nextSubTag = (Tag) aTag.getSubTags().elementAt(i);
            for (int j = 0; j < nextSubTag.getAttrList().size(); j++) {
                attribute = (TagAttribute) nextSubTag.getAttrList().elementAt(j);
                // Only the first subtag carrying type="initial" is used; it also sets
                // currentStateType to "initial".
                if (attribute.getName().equals("type") && attribute.getValue().equals("initial")) {
                	currentStateType = (String)attribute.getValue();
                    return nextSubTag;
                }
            }
        }
        return null;
    }
    /**
     * Returns the processor ID to the processor
     * @return java.lang.String uniquely identifies this processor
     */
    public String getProcessorId() {
        return processorId;
        
    }
    /**
     * Returns the name of the processor
     * @return java.lang.String name of this processor
     */
    public String getProcessorName() {
        return processorName;
    }
    /**
     * Finds the subtag having an attribute whose value is the state name passed as argument.
     * @param tagName java.lang.String represents the state name to find in subtags list
     * return the tag the state searching
     * return null if the tag of the state is not found 
     */
 	public Tag getStateTag(String tagName) {
        Tag nextSubTag;
        TagAttribute attribute;
        Tag aTag = getTag();
        int nTags = aTag.getSubTags().size();
        for (int i = 0; i < nTags; i++) {
            nextSubTag = (Tag) aTag.getSubTags().elementAt(i);
            for (int j = 0; j < nextSubTag.getAttrList().size(); j++) {
                attribute = (TagAttribute) nextSubTag.getAttrList().elementAt(j);
                // Matches the given name against every attribute value, so an attribute other than
                // the name holding the same text would match as well. The first matching subtag
                // wins.
                if (attribute.getValue().equals(tagName))
                    return nextSubTag;
            }
        }
        return null;
    }
    /**
     * Gets the list of state tags in this automaton document
     * return a vecdtor with the tag list that corresponds to the states.
     */
 	public Vector getStateTagList() {
        Tag aTag;
        Vector stateTagList;
        aTag = getTag();
        stateTagList = aTag.getSubTags();
        return stateTagList;
    }
    /**
     * Returns the status of the processor
     * @return java.lang.String state of this processor
     */
    public String getStatus() {
        return status;
    }
    /**
     * returns the Tag related with the Processor
     * @return the current Tag of the processor
     */
    public Tag getTag() {
        return stateTag;
    }
    /**
     * Initialize the DSEProcessor using the current Tag to load the State of the Processor
     * It is neccesary to use this method to load a new DSEProcessor after make a unmarshall proccess
     * Also it is used to instance on demand some types of State, arising events when is necessary
     * @exception IOException  File IO Exception
     * @exception DSEProcessorException File Processor Exception
	 * @exception DSEException File Object Exception
     */
    public void initialize() throws IOException,DSEException,  DSEProcessorException {
        if (log.doDebug())
            log.entry();
        // If no initial state tag exists, aTag is null and the conversion failure is reported with
        // "null" in the message.
        Tag aTag = getInitialStateTag();
        try {
           currentState = (State)getExternalizer().convertTagToObject(aTag);
        } catch (Exception e) {
            StringBuffer sb = new StringBuffer();
            sb.append("Cannot initialize Processor with State named ");
            sb.append(aTag);
            if (log.doDebug())
                log.exit();
            throw new DSEProcessorException(sb.toString(), e);
        }
        // The state needs its processor reference before setStatus fires status events and before
        // execute can activate it.
        currentState.setProcessor(this);
        setStatus(INITIALIZED);
        if (log.doDebug())
            log.exit();
        return;
    }
    /**
     * Initializes the DSEProcessor from the specified tag
     * @param aTag the tag to initialize the processor from
     * @return this processor
     * @exception IOException  if problem occurs while initializing the DSEProcessor
     * @exception DSEProcessorException if problem occurs while initializing the DSEProcessor
     */
    public Object initializeFrom(Tag aTag) throws IOException,DSEException, DSEProcessorException {
        if (log.doDebug())
            log.entry();
	    /**
	     * Attributes of the processor
	     */
        TagAttribute attribute; 
        Enumeration attributes = aTag.getAttrList().elements();
        /**
         * Read attributes of the processor and set their values
         */
		while (attributes.hasMoreElements()) {
            attribute = (TagAttribute) attributes.nextElement();
            if (attribute.getName().equals("id"))
			    setProcessorName((String) attribute.getValue());
            
           else if (attribute.getName().equals(CLEAN_EVENTS_QUEUE_ON_SWITCH))
	        {
		        // Any value other than "true", ignoring case, turns queue cleaning off.
		        Boolean cleanQueue = new Boolean((String)attribute.getValue());
		        setCleanQueueOnSwitch(cleanQueue.booleanValue());			
	        }
		}
	/**
         * Get initial context
         */
        Enumeration theSubTags = aTag.getSubTags().elements(); 
        Tag nextSubTag=null;
        // iniValue tags are collected first and applied only after the loop, so they work
        // regardless of whether they appear before or after the context tag.
        java.util.Vector iniValueVec = new java.util.Vector();
        while (theSubTags.hasMoreElements()) {
            nextSubTag = (Tag)theSubTags.nextElement();
            if(nextSubTag.getName().equals("iniValue")) {
                iniValueVec.add(nextSubTag);
            }
            
            else if (nextSubTag.getName().equals("context")){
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
			         if (log.doDebug())
				        log.exit();			         
                     throw (IOException) new IOException(sb.toString()).initCause(e);
                } 
            }
         }
         // Initial values are applied once the context is set
         int iniValueSize = iniValueVec.size();
         for(int i=0; i < iniValueSize ; i++) {
            Tag iniValueTag = (Tag) iniValueVec.get(i);
            initializeKeyedCollectionValueFrom(iniValueTag);
         }
       
       // Initialize this processor id with a unique code
		setProcessorId(JavaExtensions.getAlphaUniqueCode());
        setName(getProcessorName());
        setTag(aTag);
        // initialize must run after setTag, because it locates the initial state from the stored
        // tag.
        initialize();
    
        // Service references are gathered after initialization, so a failure in initialize leaves
        // refServiceTags unfilled.
        getRefServiceTags(aTag, refServiceTags);
    
        if (log.doDebug())
            log.exit();
        return this;
    }
    
    /**
     * Initializes the KeyedCollection value from the specified tag
     * @param aTag the tag to initialize the processor from
     * @return this processor
     * @exception IOException  if problem occurs while initializing the KeyedCollection entry
     */
    public Object initializeKeyedCollectionValueFrom(Tag aTag) throws IOException {
        if (log.doDebug())
            log.entry();
        TagAttribute attribute;
        String dataName = null; 
        Object dataValue = null;
              
        /**
         * Read attributes of the processor and set their values
         */
        Enumeration attributes = aTag.getAttrList().elements();
        while (attributes.hasMoreElements()) {
            attribute = (TagAttribute) attributes.nextElement();
            // key name
            if (attribute.getName().equals("name")) 
                dataName = (String)attribute.getValue(); 
            // value
            else if (attribute.getName().equals("value")) 
                dataValue = attribute.getValue(); 
       }
            
       try {
            
           /*
             if name is empty, throw an exception 
           */
            if (dataName.length() >0) 
                getContext().getKeyedCollection().setValueAt(dataName,dataValue);
            else {            
                if (log.doDebug())
                    log.exit();
                throw new IOException ("iniValue tags must have 'name' and 'value' attributes");				
            }
        }catch (Exception e) {
	        StringBuffer sb = new StringBuffer();
            sb.append("Not able to initialize keyed collection from tag: ");
            sb.append(aTag);
            sb.append(".  ");
	      	sb.append(e.toString());
	        if (log.doDebug())
			    log.exit();
            throw (IOException) new IOException(sb.toString()).initCause(e);
        }
             
        if (log.doDebug())
            log.exit();
        return this;
    }

    /**
     * If a processor is cacheable or not.
     * @return true if the object is cacheable 
     */
     public boolean isCacheable(){
   // by default is cacheable
       return true;
    }
    /**
     *  Indicates if we should clean the event queue on switches
     * @return boolean
     */
    public boolean isCleanQueueOnSwitch() {
        return cleanQueueOnSwitch;
    }
    /**
     * Reads the current Tag of the model and using its attributes creates a new DSEProcessor to represent it 
     * @exception IOException file IO Exception
     */
    public void readExternal() throws IOException {
        if (log.doDebug())
            log.entry();
        Tag aTag = null;
        // Uses the static field directly, so a missing externalizer shows up as
        // NullPointerException rather than the IOException from getExternalizer.
        aTag = externalizer.getTagInputStream().tagWithId(getProcessorName());
        try {
            initializeFrom(aTag);
        } catch (Exception e) {
            if (log.doDebug())
                log.exit();
            // Only the message text is kept; the original exception is not attached as the cause.
            throw new IOException(e.toString());
        }
        if (log.doDebug())
            log.exit();
    }
    /**
     * @exception IOException 
     */
    public void readExternal(ObjectInput in) throws IOException,
        ClassNotFoundException {
    }
    /**
    * Returns the corresponding DSEProcessor instance for the specified processor name.
    * @param aName the name of the DSEProcessor to be returned
    * @return the instance of the DSEProcessor corresponding to specified processor name 
    * @exception IOException 
    */
    public static Object readObject(String aName) throws IOException {
        return getExternalizer().readObject(aName);
    }
    /**
     * Reinitialize the DSEProcessor. This resets the context and the initial
	 * values from the processor tag, assigns a new processor id and event queue,
	 * and runs the initialize() method. Errors are logged and the processor is
	 * left as it is.
     */
    public void reinitialize() {
        if (log.doDebug())
            log.entry();
		try {
	        // Unlike initializeFrom, subtags are handled in document order, so an iniValue placed
	        // before the context tag is written into the old context, which is then replaced.
	        Enumeration theSubTags = getTag().getSubTags().elements(); 
	        Tag nextSubTag=null;
	        while (theSubTags.hasMoreElements()) {
	            nextSubTag = (Tag)theSubTags.nextElement();
	            if(nextSubTag.getName().equals("iniValue")){
	                initializeKeyedCollectionValueFrom(nextSubTag);
	            }
		        else if (nextSubTag.getName().equals("context")){
	           		try{
			  			setContext((Context)ContextFactory.getExternalizer().convertTagToObject(nextSubTag));
	           		} catch(Exception e){
						if (log.doDebug())
							log.exit();
						throw new IOException(StringUtils.contactString("Not able to create the context '",  
                                     		nextSubTag.getId(), "' in processor '", getProcessorName(), 
                                     		"'. ", e));
	                } 
	            }
	         }
        
	        setProcessorId(JavaExtensions.getAlphaUniqueCode());
	        setEventQueue(new Queue());
	        initialize();
		}
		catch (Exception e) {
			if (log.doError())              
                log.error(StringUtils.contactString("MSG:", "Exception caught while reinitializing the processor: ", processorName, ". The processor is not reinitialized. Exception: ", e));
		}
     
        if (log.doDebug())
            log.exit();
    }
    /**
     * @exception IOException file IO Exception
     */
    public void removeExternal() throws IOException {
        getExternalizer().getTagOutputStream().removeTags(toTags());
    }
    /**
     * Resume the DSE processor.
     */
    public void resume() {
        currentState.resume();
    }
    /**
     *  Indicates if we should clean the event queue on switches
     * @param newCleanQueueOnSwitch boolean
     */
    public void setCleanQueueOnSwitch(boolean newCleanQueueOnSwitch) {
        cleanQueueOnSwitch = newCleanQueueOnSwitch;
    }
    /**
     * Set the context of the Processor
     * @param newContext com.ibm.btt.base.Context represents the current context of this processor
     */
    public void setContext(Context newContext) {
        context = newContext;
    }
    /**
     * Sets the new current state of the automaton
     * @param newState com.ibm.btt.automaton.State represents the new current state of this processor
     */
    public void setCurrentState(State newState) {
        currentState = newState;
    }
    /**
	 * Sets the new current type of the state of this automaton
	 * @param newStateType java.lang.String represents the new current type of this state
	 */
	public void setCurrentStateType(String newStateType) {
		currentStateType = newStateType;
	}
    /**
     * Sets the event queue of the processor
     * @param newEventQueue Queue the event queue to use
     */
    public void setEventQueue(Queue newEventQueue) {
        eventQueue = newEventQueue;
    }
    /**
     * Set the ProcessorExternalizer related with the Processor.
     * It is used to set a new ProcessorExternalizer before modify or reload a DSEProcessor
     * @param anExternalizer com.ibm.btt.automaton.ProcessorExternalizer new externalizer for later access
     */
    public static void setExternalizer(ProcessorExternalizer anExternalizer) {
        externalizer = anExternalizer;
    }
    /**
     * Sets the processor ID of the processor to the new value
     * @param newProcessorId java.lang.String uniquely identifies this processor
     */
    public void setProcessorId(String newProcessorId) {
        processorId = newProcessorId;
    }
    /**
     * Sets the name of the processor to the new value
     * @param newProcessorName java.lang.String uniquely identifies this processor
     */
    public void setProcessorName(String newProcessorName) {
        processorName = newProcessorName;
    }
    /**
     * Changes the status of the processor
     * @param newStatus java.lang.String represents the new current status of this processor
     */
    public void setStatus(String newStatus) {
        if (log.doDebug())
            log.entry();
        
        // The status field is updated before notification, so listeners calling getStatus see the
        // new value.
        status = newStatus;
        /**
         * Add the new status to the event parameters and signal the event,
         * logging an error if it cannot be signaled
         */ 
        try {
            BTTProcessorEventObject ev;
            ev = new BTTProcessorEventObject(STATUSCHANGEEVENT, this);
            ev.getParameters().put("status" , newStatus);
            // A failure to signal is logged and does not stop the Java listeners below from being
            // notified.
            signalEvent(ev);
        } catch (DSEInvalidArgumentException e) {
            if (log.doError()) 
                log.error(StringUtils.contactString("MSG:", "Cannot signal event : ", STATUSCHANGEEVENT, 
                                         " from ", name));
        }
        // Notify in cascade to listeners
        ProcessorStatusChangedEvent javaEvent;
        javaEvent = new ProcessorStatusChangedEvent(this, newStatus);
        fireProcessorStatusChangedEvent(javaEvent);
        if (log.doDebug())
            log.exit();
        return;
    }
    /**
     * sets the tag associated wuth the processor
     */
    public void setTag(Tag aTag) {
        stateTag = aTag;
    }
    /**
     * suspends its execution
     */
    public void suspend() {
        // The current state is suspended before the status changes, so listeners see SUSPENDED
        // only after the state has acted.
        getCurrentState().suspend();
        setStatus(SUSPENDED);
    }
    /**
     * Terminates the processor.
     * Terminates the superclass, signals the status change or termination event
     * and notifies the listeners.
     * @exception DSEException an error occur while Terminating the Processor
     * @exception DSEProcessorException an error occur while Terminating the Processor
     */
    @Override
    public void terminate() throws DSEException, DSEProcessorException {
        if (log.doDebug())
            log.entry();
        super.terminate();
        /**
         * Signal the event, failing if it cannot be signaled
         */   
        try {
            BTTProcessorEventObject ev;
            /**
             * It is added the processor status when execution is aborted
             */ 
            if (getStatus().equals(ABORTED)) {
                Hashtable param = new Hashtable(1);
                param.put("Status",getStatus());
                ev = new BTTProcessorEventObject(STATUSCHANGEEVENT, this, param);
                signalEvent(ev);
            } else {
                /**
                 * Mark the processor as completed and signal its termination
                 */ 
                status = COMPLETED;
                ev = new BTTProcessorEventObject(TERMINATEEVENT, this);
                signalEvent(ev);
            }
        } catch (DSEInvalidArgumentException e) {
            if (log.doDebug())
                log.exit();
            // The superclass is already terminated at this point, so the exception reports a
            // processor that has terminated but whose event was not delivered.
            throw new DSEProcessorException(StringUtils.contactString("Processor ", name,
                                                           " terminated, but unable to signal event : ", TERMINATEEVENT), e);
        }
                              
        /**
         * Notify in cascade to listeners
         */
        ProcessorTerminatedEvent javaEvent;
        javaEvent = new ProcessorTerminatedEvent(this);
        fireProcessorTerminatedEvent(javaEvent);
        if (log.doDebug())
            log.exit();
        return;
    }
    /**
     * @see com.ibm.btt.base.Externalizable#toString
     */
    @Override
    public String toString() {
        return toStrings().toOneString();
    }
    /**
     *Finds all the subcomponents of Processor in the form of vector of strings
     */
    public Vector toStrings() {
		Vector v;
		String s;
		v = new Vector();
        //Get thr short name of the class
        String lcn = this.getClass().getName();
        // For a class without a package, lastIndexOf returns -1 and the whole name is kept.
        String shortClassName=lcn.substring(lcn.lastIndexOf((int) '.')+1);
        // Open Tag
		s = "<"+shortClassName+" ";
        //Add id attribute
        if ((getName() != null) && (getName().length() > 0))
			s = s + "id" + "=" + JavaExtensions.doubleQuote(getName()) + " ";
		// A context with a null name would throw here; only the names of the processor and its
		// context are written, not their contents.
		if ((getContext() != null) && (getContext().getName().length()>0))
			s = s + "context" + "=" + JavaExtensions.doubleQuote(getContext().getName()) + " "; 
        // The flag value is written with a leading space inside the quotes, for example " true".
        s = s + " " + CLEAN_EVENTS_QUEUE_ON_SWITCH + "=" + JavaExtensions.doubleQuote(" " + isCleanQueueOnSwitch()); 
        // Close Tag
        s = s + ">";
		v.addElement(s);
		//Add Close Tag
        v.addElement("</"+shortClassName+" >");
        v.tabulate();
		return v;
	}
    /**
     * @exception IOException file IO Exception
     */
    public Vector toTags() throws IOException {
        return toStrings().toTags();
    }
    /**
     * Write the current Processor to the output stream
     * @exception IOException file IO Exception
     */
    public void writeExternal() throws IOException {
        getExternalizer().getTagOutputStream().writeTags(toTags());
    }
    /**
     * @exception IOException file IO Exception
     */
    public void writeExternal(ObjectOutput out) throws IOException {
    }
   
    /*
     * Gets the reference services tag in the current processor tag and add them in the aServiceTags
     * @param aTag Tag to analyse
     * @param aServiceTags Map where refervice vector is stored
     * 
     */
    private static void getRefServiceTags(Tag aTag,Map aServiceTags) {
        
        Enumeration theProcessorSubTags = aTag.getSubTags().elements(); 
            
        Tag nextSubTag = null;
        while (theProcessorSubTags.hasMoreElements()){
            nextSubTag = (Tag)theProcessorSubTags.nextElement();
            // Context tags are scanned for refService entries; every other subtag is searched
            // recursively, so refService tags nested at any depth under non-context tags are also
            // collected.
            if(nextSubTag.getName().equals("context"))  
                getRefServiceTagsFormContext(nextSubTag,aServiceTags );
            else
                getRefServiceTags(nextSubTag,aServiceTags );
        } 
     }
    /*
     * Gets the reference services tag in the current context tag and add them in the aServiceTags
     * @param aTag Tag to analyse
     * @param aServiceTags Map where refervice vector is stored
     * 
     */
    private static void getRefServiceTagsFormContext(Tag aTag,Map aServiceTags)
    {
       Enumeration theContextSubTags = aTag.getSubTags().elements(); 
        
       Tag nextSubTag=null;
       
       while (theContextSubTags.hasMoreElements()) {  
          
          nextSubTag = (Tag)theContextSubTags.nextElement(); 
          if(nextSubTag.getName().equals("refService"))
          {                 
              // Each refService tag's last subtag is taken as the service definition and stored
              // under the value of its first "alias" attribute; a later refService with the same
              // alias replaces the earlier entry. A refService with no subtags fails here, since
              // lastElement on an empty vector throws.
              Tag  serviceTag = (Tag) nextSubTag.getSubTags().lastElement(); 
              Vector v=nextSubTag.getAttrList() ;
              TagAttribute tagAttr=null;
             
              
              for(int i=0;i<v.size();i++){
                   tagAttr=(TagAttribute ) v.get(i);
                   if (tagAttr.getName().equals("alias")){
                
                      aServiceTags.put(tagAttr.getValue(),serviceTag);
                      break;
                   }
                       
              }
          }
       }
        
    }
    
     /*
      * 
      * @return Returns the refServiceTags.
      */
     public Map getRefServiceTags() {
         return refServiceTags;
     }
    /**
    * Returns the corresponding Service instance for the specified service name.
    * @param aServiceName the name of the Service to be returned
    * @return the instance of the Service corresponding to specified service name 
    * @exception DSEObjectNotFoundException 
    */
    public Service getService (String aServiceName) throws DSEObjectNotFoundException   {
       Service srv = null;
    	/* 
    	 * Search if exist the service in the named processor
    	 */       	
       	try {
    	    // A service referenced by alias in this processor's context takes precedence; only
    	    // when no alias matches is the name resolved through the global Service externalizer.
    	    Tag serviceTag =  (Tag) getRefServiceTags().get(aServiceName);
    	  
	        if (serviceTag != null){
		       srv = (Service) Service.getExternalizer().convertTagToObject(serviceTag);
		       
	        }
	        else {
	        	srv = (Service)Service.readObject(aServiceName);
	        }
	      
    	    
    	}catch (IOException e) {
    	    // Any IOException from either lookup path is reported as the service not being found.
    	    throw new DSEObjectNotFoundException(e);
    	}	
    	return srv;
    }
}
