/*
 * Abstract base for processor actions that are built from a definition tag and work against a
 * processor's context. initializeFrom fills in the name, the parameter table, the guard
 * conditions, an optional own context, the input and output mapping format tags, and the operation
 * tag from that definition. chainOrAssignContext links the action's context to the processor's.
 * mapTheInput and mapTheOutput copy data between contexts using the stored format tags, and close
 * releases the processor and context, unchaining first if asked. toStrings renders the action back
 * as tag-like text, and subclasses supply execute.
 */
package com.ibm.btt.automaton;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextImpl;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataMapperFormat;
import com.ibm.btt.base.Externalizable;
import com.ibm.btt.base.Externalizer;
import com.ibm.btt.base.FormatElement;
import com.ibm.btt.base.FormatExternalizer;
import com.ibm.btt.base.JavaExtensions;
import com.ibm.btt.base.Service;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.Trace;
import com.ibm.btt.base.Vector;
import com.ibm.btt.event.BTTProcessorEventObject;
import com.ibm.btt.event.BTTProcessorNotifier;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Hashtable;

public abstract class DSEAction
    extends BTTProcessorNotifier
    implements Action, Externalizable {

    private static final String COPYRIGHT =
        "Licensed Materials - Property of IBM "
            + "Restricted Materials of IBM 5724-H82 "
            + "(C) Copyright IBM Corp. 2006 All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or "
            + "disclosure restricted by GSA ADP Schedule "
            + "Contract with IBM Corp ";

    /**
     * initializeFrom appends to this vector rather than replacing it, so conditions already
     * present are kept.
     */
    private Vector guardConditions = new Vector();
    private Processor processor = null;
    protected BTTProcessorEventObject sourceEvent = null;
    /**
     * Replaced as a whole by initializeFrom with a fresh table of the tag's other attributes.
     */
    private Hashtable parms = new Hashtable();
    /**
     * Either the action's own context from a context sub-tag or, when none was defined, the
     * processor's context adopted by chainOrAssignContext.
     */
    protected Context context;
    protected Tag tag;
    /**
     * Format tags are stored unconverted; each mapping call converts them again.
     */
    protected Tag inputMapFmtTag;
    protected Tag outputMapFmtTag;
    /**
     * Sub-tag whose id equals the operationName parameter; it stays null when no sub-tag matches.
     */
    protected Tag operationTag; 


    public DSEAction() {
    }

    public DSEAction(String str_name) {
        super(str_name);
    }
    public  DSEAction(String str_name, String str_icon){
        super(str_name, str_icon);
    }
    public DSEAction(boolean appended){
        super(appended);
    }

    /**
     * Returns true only when the action already had a context and chaining it to the processor's
     * context worked. With no context, it adopts the processor's context directly and returns
     * false. A failed chain is traced and also returns false. This matches the flag close(boolean)
     * uses to decide whether to unchain. The processor must be set first, because it is
     * dereferenced without a check.
     */
    public boolean chainOrAssignContext() {
       try { 
           if (getContext() != null ) {
               getContext()
                       .chainTo(processor.getContext());
               return true;
           } else {
             setContext(processor.getContext());
             return false;
           }
       } catch (DSEInvalidRequestException ex) {
           if(Trace.doTrace("#AUTO", Trace.Low, 32)) {
               Trace.trace(
                   "#AUTO",
                   Trace.Low,
                   32,
                   Settings.getTID(),
                   "Error chaining or assigning context to the action"
                       + this.toString()
                       + "");
           }
           return false;
       } // try
        
    }


    /**
     * The argument is ignored; the outcome is the same as the no-argument form.
     */
    public boolean chainOrAssignContext(Action action) {
        return chainOrAssignContext();
    }

    /**
     * Clears the references without unchaining; use close(true) when the context was chained.
     */
    public void close() {
        this.setProcessor(null);
        this.setContext(null);
    }

    public void close(boolean isContextAttached) {
        try {
            // Any unchain failure, including a null context, is traced and swallowed, so the
            // references below are still cleared.
            if (isContextAttached) {
                getContext().unchain();
            }
        } catch (Exception e) {
            if(Trace.doTrace("#AUTO", Trace.Low, 32)) {
                Trace.trace(
                    "#AUTO",
                    Trace.Low,
                    32,
                    Settings.getTID(),
                    "Exception "
                        + e.toString()
                        + " Cannot unchain context: "
                        + getContext()
                        + " in action: "
                        + this);
            }
        }
        this.setProcessor(null);
        this.setContext(null);
    }

    /**
     * Default that accepts every condition; subclasses can override it to filter.
     */
    public boolean evaluateGuardCondition(GuardCondition aGuardCondition) {
        return true;
    }

    public abstract void execute() throws Exception;

    public Externalizer externalizer() throws IOException {
        return null;
    }

    public Context getContext() {
        return this.context;
    }

    public Vector getGuardConditions() {
        return this.guardConditions;
    }

    public Tag getInputMapFmtTag() {
        return this.inputMapFmtTag;
    }

    public Tag getOperationTag() {
        return this.operationTag;
    }

    public Tag getOutputMapFmtTag() {
        return this.outputMapFmtTag;
    }

    public Hashtable getParms() {
        return parms;
    }

    public Processor getProcessor() {
        return this.processor;
    }

    public BTTProcessorEventObject getSourceEvent() {
        return this.sourceEvent;
    }

    /**
     * Builds the action from its definition tag and returns this. The id attribute sets the name,
     * the context attribute is skipped, and every other attribute goes into a new table that
     * replaces parms at the end. Named sub-tags are handled by name. A sub-tag with any other name
     * becomes the operation tag only when its id equals the operationName attribute, for example
     * operationName="op1" selects the sub-tag whose id is op1.
     */
    public Object initializeFrom(Tag aTag) throws IOException, DSEException {

        // set the action's simple attributes
        Enumeration attrs = aTag.getAttrList().elements();
        // This is the base Hashtable type; it reaches the field through setParms only after every
        // sub-tag has parsed.
        com.ibm.btt.base.Hashtable parms =
            new com.ibm.btt.base.Hashtable();

        TagAttribute attr;
        while (attrs.hasMoreElements()) {
            attr = (TagAttribute) attrs.nextElement();

            if (attr.getName().equals("id")) {
                this.setName((String) attr.getValue());
            } else if (!attr.getName().equals("context")) {
                parms.put(attr.getName(), attr.getValue());
            }
        }

        // set guardConditions
        Vector conds = new Vector();
        Tag condsTag = null;
        Tag refFormatTag = null;
        Tag refOperatTag = null;
        try {
            for (int i = 0; i < aTag.getSubTags().size(); i++) {
                Tag sub = (Tag) aTag.getSubTags().elementAt(i);
                // Sub-tags without a name are ignored.
                if (sub.getName() != null) {
                    if (sub.getName().equals("conditions")) {
                        conds = new Vector();
                        int len = sub.getSubTags().size();
                        for (int j = 0; j < len; j++) {
                            // Each child of conditions is converted by the processor's
                            // externalizer and cast to GuardCondition; a child of another type
                            // fails the cast and aborts initialization.
                            condsTag = sub.getSubTag(j);
                            this.getGuardConditions().addElement(
                                (GuardCondition) DSEProcessor
                                        .getExternalizer()
                                        .convertTagToObject(condsTag));
                        }
                    } else if (sub.getName().equals("context")) {
                        try {
                            // The context is built from the sub-tag itself and replaces any
                            // context already set.
                            this.setContext((Context)ContextImpl.getExternalizer().convertTagToObject(sub));
                        } catch (Exception ex) {
                            throw new IOException("Not able to create the context '" + sub.getId() + "' in action '" + this.getName() + "'. " + ex.toString());
                        }
                    } else if (sub.getName().equals("refFormat")) {
                        // Only the first child of refFormat is kept. Its name attribute,
                        // inputMapFmt or outputMapFmt, chooses the slot, and any other name stores
                        // nothing.
                        refFormatTag = sub.getSubTag(0);
                        Enumeration fmtAttrs = sub.getAttrList().elements();
                        while(fmtAttrs.hasMoreElements()) {
                            attr = (TagAttribute)fmtAttrs.nextElement();
                            if (attr.getName().equals("name")) {
                                if (attr.getValue().equals("inputMapFmt")) {
                                    this.setInputMapFmtTag(refFormatTag);
                                } else if (attr.getValue().equals("outputMapFmt")) {
                                    this.setOutputMapFmtTag(refFormatTag);
                                }
                            }
                        }    
                    } else {
                        // the sub tag is the operation named by the
                        // "operationName" attribute
                        if ((parms.containsKey("operationName")) && 
                            (parms.get("operationName").equals(sub.getId()))) {
                            this.setOperationTag(sub);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Every failure, including the IOException from the context branch, is rewrapped as an
            // IOException that carries only its text.
            throw new IOException(e.toString());
        }
        // Because an exception leaves before this line, a failed parse keeps the earlier parms
        // even though the name may already be changed.
        this.setParms(parms);
        return this;

    }
    
    /**
     * Converts the input format tag to a DataMapperFormat on each call, copies source data into
     * target, then passes the format to FormatExternalizer.putIntoCache. A null tag makes this a
     * no-op. Any failure is traced and rethrown as a critical DSEInvalidRequestException.
     */
    protected void mapTheInput(Context source, Context target)
        throws DSEInvalidRequestException {

        Tag formatTag = getInputMapFmtTag();
        
        if (formatTag != null) {
            try {
                DataMapperFormat fmt = 
                    (DataMapperFormat)FormatElement.getExternalizer().convertTagToObject(formatTag);
                fmt.mapContents(source,target);
                FormatExternalizer.putIntoCache(fmt);
            } catch (Exception e) {
                if(Trace.doTrace("#AUTO", Trace.Low, 32)) {
                    Trace.trace(
                        "#AUTO",
                        Trace.Low,
                        32,
                        Settings.getTID(),
                        "Cannot map processor context to operation context for: " + this + " in " + this.getProcessor());
                }
                throw new DSEInvalidRequestException(
                    DSEException.critical,
                    null,
                    "Exception caught while mapping data between source and target contexes: " + e.getMessage());
            }
        }
    } 
 
    /**
     * Same steps as mapTheInput but with the output format tag; the direction comes only from
     * which contexts the caller passes as source and target.
     */
    protected void mapTheOutput(Context source, Context target)
        throws DSEInvalidRequestException {

        Tag formatTag = getOutputMapFmtTag();

        if (formatTag != null) {
            try {
                DataMapperFormat fmt = 
                    (DataMapperFormat)FormatElement.getExternalizer().convertTagToObject(formatTag);
                fmt.mapContents(source,target);
                FormatExternalizer.putIntoCache(fmt);
            } catch (Exception e) {
                if(Trace.doTrace("#AUTO", Trace.Low, 32)) {
                    Trace.trace(
                        "#AUTO",
                        Trace.Low,
                        32,
                        Settings.getTID(),
                        "Cannot map the operation context back to the processor context for: " + this + " in " + this.getProcessor());
                }
                throw new DSEInvalidRequestException(
                    DSEException.critical,
                    null,
                    "Exception caught while mapping data between operation and processor: " + e.getMessage());
            }
        }
    } 

    /**
     * Empty hook for subclasses to override.
     */
    public void preProcess() throws Exception {
    }

    public void readExternal() throws IOException {
    }

    public void readExternal(ObjectInput anObjectInput)
        throws IOException, ClassNotFoundException {
    }

    public void removeExternal() throws IOException {
    }

    public void setContext(Context aContext) {
        this.context = aContext;
    }

    public void setGuardConditions(Vector aVector) {
        this.guardConditions = aVector;
    }

    public void setInputMapFmtTag(Tag aTag) {
        this.inputMapFmtTag = aTag;
    }

    public void setOperationTag(Tag aTag) {
        this.operationTag = aTag;
    } 
    
    public void setOutputMapFmtTag(Tag aTag) {
        this.outputMapFmtTag = aTag;
    }

    public void setParms(Hashtable table) {
        this.parms = table;
    }

    public void setProcessor(Processor aProcessor) {
        this.processor = aProcessor;
    }

    public void setSourceEvent(BTTProcessorEventObject aSourceEvent) {
        this.sourceEvent = aSourceEvent;
    }

    public String toString() {
        return toStrings().toOneString();
    }

    /**
     * Builds an opening tag named after the short class name, for example MyAction for
     * com.x.MyAction, with optional id and context attributes. A conditions block follows when any
     * guard conditions exist, then the closing tag. Parameters and the format and operation tags
     * are not written.
     */
    public Vector toStrings() {
        
        Vector vec = new Vector();

        int i = 0;
        String className = getClass().getName();
        String shortClassName =
            className.substring(className.lastIndexOf('.') + 1);
        String openingTag = "<" + shortClassName + " ";

        if (getName() != null && getName().length() > 0) {
            openingTag +=
                "id=" + JavaExtensions.doubleQuote(getName()) + " ";
        }

        // A context whose name is empty adds no attribute.
        if (getContext() != null && getContext().getName().length() > 0) {
            openingTag +=
                "context="
                    + JavaExtensions.doubleQuote(getContext().getName())
                    + " ";
        }

        openingTag += ">";

        vec.addElement(openingTag);

        if (getGuardConditions().size() > 0) {
            String condsTagString = "<conditions>";

            for (i = 0; getGuardConditions().size() > i; i++) {
                // The cast requires each condition to be a DSEGuardCondition; its Vector of lines
                // is appended into one string.
                condsTagString +=
                    (
                        (DSEGuardCondition) getGuardConditions().elementAt(
                            i)).toStrings();
            }
            vec.addElement(condsTagString);
            vec.addElement("</conditions>");
            vec.tabulate();
        }

        vec.addElement("</" + shortClassName + " >");
        vec.tabulate();
        
        return vec;
    }

    public Vector toTags() throws IOException {
        return toStrings().toTags();
    }

    public void writeExternal() throws IOException {
    }

    public void writeExternal(ObjectOutput object_output)
        throws IOException {
    }

   /**
    * Convenience method that can be used by action to retrieve BTT
    * services internally in the source code for an action.
    */
    public Service getService(String name) throws DSEObjectNotFoundException {
        return ((DSEProcessor)getProcessor()).getService(name);
    }

} // DSEAction
