package com.ibm.btt.automaton;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEEventObject;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSENotifier;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataMapperFormat;
import com.ibm.btt.base.Externalizable;
import com.ibm.btt.base.Externalizer;
import com.ibm.btt.base.FormatElement;
import com.ibm.btt.base.FormatExternalizer;
import com.ibm.btt.base.JavaExtensions;
import com.ibm.btt.base.Service;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.Vector;
import com.ibm.btt.utils.StringUtils;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This is the base DSE class for all action implementation classes.
 */
public abstract class DSEAction extends DSENotifier 
	implements Action, Externalizable {

    public final static String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials "
	+"Copyright(C) 2007 - 2017 Acme Widgets Ltd. - All Rights Reserved Highly Confidential Material "
	+"- All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK "
	+"OF ACME WIDGETS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE "
	+"REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME WIDGETS LTD. "
	+"555-010-0100 ";
    private Vector guardConditions = new Vector();
    private Processor processor = null;
    protected DSEEventObject sourceEvent = null;

    private Hashtable parms = new Hashtable();

    protected Context context;
    protected Tag tag;
    protected Tag inputMapFmtTag;
    protected Tag outputMapFmtTag;
    protected Tag operationTag;// operation associated with this action

    private final static BTTLog log =
	    BTTLogFactory.getLog(DSEAction.class.getName());

    /**
     * Creates an action.
     */
    public DSEAction() {
	super();
    }

    /**
     * Creates an action with the given name.
     *
     * @param aName java.lang.String
     */
    public DSEAction(String aName) {
	super(aName);
    }

    /**
     * Creates an action with the given name and identifier.
     *
     * @param aName java.lang.String
     *
     * @param aTID java.lang.String
     */
    public DSEAction(String aName, String aTID) {
	super(aName, aTID);
    }

    /**
     * Creates an action, passing the registration flag to the notifier.
     * 
     * @param mustRegister registration flag passed to the notifier
     */
    public DSEAction(boolean mustRegister) {
	super(mustRegister);
    }

    /**
     * This helper method chains the context associated with this action to the
     * context associated with its parent processor If no context is associated
     * with the action, then the action's context is set equal to the
     * processor's context.
     * 
     * @return A value of true is returned when the context was chained
     *         otherwise, a value of false is returned.
     */
    public boolean chainOrAssignContext() {
	if (log.doDebug()) {
	    log.entry();
	}

	try {
	    if (getContext() != null) {
		// Assumes processor is set. A null processor throws NullPointerException, which the catch
		// below does not handle.
		getContext().chainTo(processor.getContext());
		// Returning true tells the caller to pass wasChained=true to close so that the chain is
		// undone.
		return true;
	    }
	    else {
		setContext(processor.getContext());
		return false;
	    }
	}
	catch (DSEInvalidRequestException ire) {
	    if (log.doError()) {
		log.error(StringUtils.contactString(
		    "MSG:",
		    "Error chaining or assigning context to the action: ",
		    this,
		    " Error code: ",
		    ire.getCode()));
	    }
	}
	if (log.doDebug()) {
	    log.exit();
	}
	return false;

    }
    
    /**
     * The argument is ignored; this simply delegates.
     */
    public boolean chainOrAssignContext(Action thisAction) {
    	return chainOrAssignContext();
    }

    /**
     * Invoked while the action is being cleared. used to clear the context /
     * processor.
     */
    @Override
    public void close() {
	setProcessor(null);
	setContext(null);

    }

    /**
     * Invoked while the action is being cleared. used to clear the root context /
     * processor. If our context it a child context then we need to unchain from that.
     * 
     * @param wasChained set true is this action was chained to its parent context 
     */
    @Override
    public void close(boolean wasChained) {
    	//unchain the action aContext from its parent if this context
    	//was originally a child context.
		try {
			// Unchain only a context that was chained. Unchaining the processor's own assigned
			// context would break it, and a null context throws here, which is logged.
			if (wasChained) {
				getContext().unchain();
			}

		} catch (Exception e) {
			if (log.doError()) {
				log.error(StringUtils.contactString("MSG:", "Exception: ",
						e," Cannot unchain context: ", getContext(), "  in action: ", this));
			}
		}

    	// Cleared even when unchaining failed, so the action never keeps references after close.
    	setProcessor(null);
		setContext(null);

    }
    
    /**
         * Support for guard conditions. Returns true if the given guard
         * conditions condition is currently met, otherwise returns false
         *
         * @return boolean
         *
         * @param gc com.ibm.btt.automaton.GuardCondition
         */
    @Override
    public boolean evaluateGuardCondition(GuardCondition gc) {

	// The base class accepts every guard condition. Subclasses override this to filter.
	return true;

    }

    /**
         * Executes the action.
         *
         * @exception java.lang.Exception if the action fails
         */
    @Override
    public abstract void execute() throws Exception;

    /**
         * Return an externalizer for the object.
         *
         * @return externalizer object for this object
         *
         * @exception java.io.IOException
         */
    @Override
    public Externalizer externalizer() throws IOException {
	return null;
    }

    /**
         * Gets the context.
         * 
         * @return com.ibm.btt.base.Context
         */
    @Override
    public Context getContext() {
	return context;
    }

    /**
         * Gets the list of guard conditions associated with this action.
         *
         * @return The list of guard conditions associated with this action.
         */
    @Override
    public Vector getGuardConditions() {
	return guardConditions;
    }

    /**
     * Get the input map format tag.
     * 
     * @return tag containing the input map format
     */
    public Tag getInputMapFmtTag() {
	return inputMapFmtTag;
    }

    /**
     * Returns the tag for the operation associated with this action
     * 
     * @return operation tag
     */
    public Tag getOperationTag() {
	return operationTag;
    }

    /**
     * Get the output map format that is used to store the values returned from
     * the called action
     * 
     * @return com.ibm.btt.base.Tag
     */
    public Tag getOutputMapFmtTag() {
	return outputMapFmtTag;
    }

    /**
         * Retrieve configuration parameters assigned to this action through
         * configuration.
         *
         * @return The configuration parameters assigned to this action
         */
    @Override
    public Hashtable getParms() {
	return parms;
    }

    /**
         * Gets the processor.
         *
         * @return The processor object.
         */
    @Override
    public Processor getProcessor() {
	return processor;
    }

    /**
         * Gets the source event.
         *
         * @return The source event.
         */
    @Override
    public DSEEventObject getSourceEvent() {
	return sourceEvent;
    }

    /**
         * Return itself based on the information provided from the specified
         * tag.
         *
         * @param aTag tag containing the information to use for initialization
         *
         * @return object
         *
         * @exception java.io.IOException
         * @exception com.ibm.btt.base.DSEException
         */
    @Override
    public Object initializeFrom(Tag aTag)
	    throws IOException, DSEException {
	Enumeration allAttributes = aTag.getAttrList().elements();
	TagAttribute nextAttribute;
	com.ibm.btt.base.Hashtable allConfigurationParms =
		new com.ibm.btt.base.Hashtable();

	/** Extract all attributes from the tag **/
	while (allAttributes.hasMoreElements()) {
	    nextAttribute = (TagAttribute)allAttributes.nextElement();
	    // The "id" attribute becomes the name and "context" is dropped. Every other attribute is
	    // copied into the configuration parameters.
	    if (nextAttribute.getName().equals("id")) {
		setName((String)nextAttribute.getValue());
	    }
	    else {
		if (!nextAttribute.getName().equals("context")) {
		    allConfigurationParms.put(
			nextAttribute.getName(),
			nextAttribute.getValue());
		}
	    }
	}
	/** Extract conditions array which may be listed under the action **/
	Vector cTag = new Vector();
	Tag opName = null; // format tag of a refFormat element
	Tag nextSubTag = null;
	try {
	    for (int i = 0, nTags = aTag.getSubTags().size();
		    i < nTags;
		    i++) {
		nextSubTag = (Tag)(aTag.getSubTags().elementAt(i));
		if (nextSubTag.getName() != null) {
		    // Each child of a conditions tag is converted by the processor externalizer and must
		    // be a GuardCondition; otherwise the ClassCastException is rewrapped as an IOException
		    // below.
		    if (nextSubTag.getName().equals("conditions")) {
			cTag = new Vector();
			cTag = nextSubTag.getSubTags();
			Tag conditionsTag;
			for (int k = 0, numTags = cTag.size();
				k < numTags;
				k++) {
			    conditionsTag = nextSubTag.getSubTag(k);
			    getGuardConditions().addElement(
				(GuardCondition)DSEProcessor
				    .getExternalizer()
				    .convertTagToObject(
				    conditionsTag));
			}
		    }
		    else {
			if (nextSubTag.getName().equals("context")) {
			    try {
				setContext((Context)ContextFactory.getExternalizer().convertTagToObject(nextSubTag));
			    } catch (Exception e) {
					StringBuffer sb = new StringBuffer();
					sb.append("Not able to create the context '").append(nextSubTag.getId());
					sb.append("' in action '").append(getName()).append("'. ");
					sb.append(e.toString());
					// The original exception is kept as the cause so the context creation failure
					// is not lost.
					throw ((IOException)new IOException(sb.toString()).initCause(e));
				}
			}
			else {
			    
			    if (nextSubTag.getName().equals("refFormat")) 
			    {
				// The refFormat tag's first child is the format itself, and its name attribute
				// picks the input or output slot. Other names are ignored.
				opName = nextSubTag.getSubTag(0);
				allAttributes =
					nextSubTag.getAttrList().elements();
				while (allAttributes.hasMoreElements()) {
					nextAttribute = (TagAttribute)allAttributes.nextElement();
					if (nextAttribute.getName().equals("name")) {
				    
					    if (nextAttribute.getValue().equals("inputMapFmt"))
					    {
						setInputMapFmtTag(opName);
					    }
					    else {
						if (nextAttribute.getValue().equals("outputMapFmt"))
						{
						    setOutputMapFmtTag(opName);
						}
					    }
					}
				 }
			     }
			    else if (allConfigurationParms.containsKey("operationName")) {
			    	if (allConfigurationParms.get("operationName").equals(nextSubTag.getId())) {
			    		setOperationTag(nextSubTag);
			    	}
			    }
			}
		    }
		}
		nextSubTag = null;
		opName = null;
	    }

	}
	catch (Exception e) {
		// Any failure, including the rewrapped context error, is wrapped again in an IOException
		// with no message.
		throw ((IOException)new IOException().initCause(e));
	}

	// This replaces the whole parms table. Guard conditions, however, are appended to the existing
	// list.
	setParms(allConfigurationParms);
	return this;
    }

    
	/**
	 * Maps the data from the processor context to the operation context
	 * 
	 * @param actionContext The context of the processor
	 * @param opContext The context of the operation
	 * @throws DSEInvalidRequestException invalid request
	 */
	protected void mapTheInput(Context actionContext, Context opContext)
		throws DSEInvalidRequestException
	{
	    Tag inputFmtName = getInputMapFmtTag();
	    // With no input map format nothing is mapped and the call does nothing.
	    if (inputFmtName != null) {
			try {
			    DataMapperFormat mapper =(DataMapperFormat)FormatElement.getExternalizer().
			    	convertTagToObject(inputFmtName);
			    mapper.mapContents(actionContext, opContext);
			    // The mapper goes back to the format cache after use. On failure it is not
			    // returned.
			    FormatExternalizer.putIntoCache(mapper);
			}
			catch (Exception e) {
				StringBuffer sb = new StringBuffer();
				sb.append("Cannot map processor context to operation context for:");
				sb.append(this).append(" in ").append(getProcessor());
			    throw new DSEInvalidRequestException(sb.toString(),e);
			}
		    }
		}
    
	/**
	 * Maps the output context of the operation to the processor
	 * state's context
	 * 
	 * @param opContext the context of the operation
	 * @param processorContext the context of the processor
	 * @throws DSEInvalidRequestException invalid request exception
	 */
	protected void mapTheOutput(Context opContext, Context processorContext)
	throws DSEInvalidRequestException
	{
	//at the completion of the operation, initialize the output parms
	//using the output map format previously extracted
	Tag outputFmtName = getOutputMapFmtTag();
	// With no output map format the processor context is left unchanged.
	if (outputFmtName != null) {
	    try {
		DataMapperFormat mapper =(DataMapperFormat)FormatElement.getExternalizer().
		convertTagToObject(outputFmtName);
		mapper.mapContents(opContext, processorContext);
		FormatExternalizer.putIntoCache(mapper);

	    }
	    catch (Exception e) {
			StringBuffer sb = new StringBuffer();
			sb.append("Cannot map the operation context back to the processor context for: ");
			sb.append(this).append(" in ").append(getProcessor());
		    throw new DSEInvalidRequestException(sb.toString(), e);
		}
	}

    }

    /**
         * method that is called prior to an action executing. Allows an action
         * to be temporarily "frozen".
         */
    @Override
    public void preProcess() throws Exception {
    }

    /**
         * Not supported; does nothing.
         */
    @Override
    public void readExternal()
	    throws IOException {
    }

    /**
         * Not supported; does nothing.
         */
    @Override
    public void readExternal(ObjectInput in)
	    throws IOException, ClassNotFoundException {
    }

    /**
         * Not supported; does nothing.
         *
         * @exception java.io.IOException
         */
    @Override
    public void removeExternal()
	    throws IOException {
    }

    /**
         * Sets the context.
         *
         * @param newContext  The context for this action
         */
    @Override
    public void setContext(Context newContext) {
	context = newContext;
    }

    /**
         * Sets the list of guard conditions associated with this action.
         *
         * @param newGuardConditions The list of guard conditions associated with this
         * action.
         */
    @Override
    public void setGuardConditions(Vector newGuardConditions) {
	guardConditions = newGuardConditions;
    }

    /**
     * Set the tag containing the input map format
     * 
     * @param nextSubTag tag containing the input map format
     */
    public void setInputMapFmtTag(Tag nextSubTag) {
	inputMapFmtTag = nextSubTag;
    }

    /**
     * Sets the tag for the operation associated with this action
     * 
     * @param nextSubTag operation tag
     */
    public void setOperationTag(Tag nextSubTag) {
	operationTag = nextSubTag;
    }

    /**
     * The tag containing the format of the object containing the output values
     * from the completion of the operation
     * 
     * @param nextSubTag tag containing output map format
     */
    public void setOutputMapFmtTag(Tag nextSubTag) {
	outputMapFmtTag = nextSubTag;
    }

    /**
         * Sets configuration-derived parameters for use by the Action. For
         * actions that do not require dynamic variables, these parameters can
         * be used exclusively to hold the needed values.
         *
         * @param newParms Configuration-derived parameters
         */
    @Override
    public void setParms(Hashtable newParms) {
	parms = newParms;
    }

    /**
         * Sets the processor.
         *
         * @param newProcessor The processor this action is bound to.
         */
    @Override
    public void setProcessor(Processor newProcessor) {
	processor = newProcessor;
    }

    /**
         * Sets the source event.
         *
         * @param newSourceEvent The source event for this action
         */
    @Override
    public void setSourceEvent(DSEEventObject newSourceEvent) {
	sourceEvent = newSourceEvent;
    }

    /**
         * Returns this object as a single tag string.
         *
         * @return java.lang.String
         */
    @Override
    public String toString() {
	return toStrings().toOneString();
    }

    /**
         * Vector of strings showing this object.
         *
         * @return com.ibm.btt.base.Vector
         */
    @Override
    public Vector toStrings() {
	Vector v = new Vector();
	int i = 0;
	String lcn = getClass().getName();
	String shortClassName = lcn.substring(lcn.lastIndexOf('.') + 1);
	String s = "<" + shortClassName + " ";
	// This produces the same tag shape that initializeFrom reads: id and context attributes plus a
	// conditions block.
	if (getName() != null && getName().length() > 0) {
	    s += "id=" + JavaExtensions.doubleQuote(getName()) + " ";
	}
	// Assumes a context with a non-null name.
	if (getContext() != null && getContext().getName().length() > 0) {
	    s += "context=" + JavaExtensions.doubleQuote(getContext().getName()) + " ";
	}
	s += ">";
	v.addElement(s);
	if (getGuardConditions().size() > 0) {
	    s = "<conditions>";
	    while (getGuardConditions().size() > i) {
		// Assumes every guard condition is a DSEGuardCondition, or a ClassCastException follows.
		s += ((DSEGuardCondition)getGuardConditions().elementAt(i)).toStrings();
		i++;
	    }
	    v.addElement(s);
	    s = "</conditions>";
	    v.addElement(s);
	    v.tabulate();
	}
	v.addElement("</" + shortClassName + " >");
	v.tabulate();
	return v;
    }


    /**
         * Get a Vector of Strings representing this object as a Tag.
         *
         * @exception java.io.IOException
         */
    @Override
    public Vector toTags()
	    throws IOException {
	return toStrings().toTags();
    }

    /**
         * Not supported; does nothing.
         */
    @Override
    public void writeExternal()
	    throws IOException {
    }

    /**
         * Not supported; does nothing.
         */
    @Override
    public void writeExternal(ObjectOutput out)
	    throws IOException {
    }

    /**
     * Get a <code>Service</code> from the list of <code>Service</code>
     * objects associated with the <code>Processor</code> for this action.
     * 
     * @param aServiceName name of the service to get
     * @return The Service object associated with the name.
     * @throws DSEObjectNotFoundException
     *         if the service cannot be found.
     * @see com.ibm.btt.base.Service
     */
    public Service getService(String aServiceName)
            throws DSEObjectNotFoundException {
        // Assumes the processor is a DSEProcessor and is set.
        return ((DSEProcessor) getProcessor()).getService(aServiceName);
    }
}
