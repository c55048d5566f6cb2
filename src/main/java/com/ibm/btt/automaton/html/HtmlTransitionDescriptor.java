package com.ibm.btt.automaton.html;

import com.ibm.btt.annotation.ATTR;
import com.ibm.btt.automaton.TransitionDescriptor;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;

/**
 * Transition counterpart of DSEHtmlState. It reads conseq, validation flags, format references and
 * a context tag from the transition definition.
 */
@ATTR(
value =
{
        "conseq#Boolean#IMPLIED",
        "skipValidation#Boolean#IMPLIED",
        "delegateValAssessment#Boolean#IMPLIED",
        "inputMapFmt#String#IMPLIED",
        "outputMapFmt#String#IMPLIED",
        "interStateFmt#String#IMPLIED",
        "context#String#IMPLIED",
})
public class HtmlTransitionDescriptor extends TransitionDescriptor
{
    
    private static final String COPYRIGHT =               "Licensed Materials - Property of Example "
                +                                          "Restricted Materials of Example "
                +                                          "5724-H82 "
                +                                          "(C) Copyright Example Corp. 2006,2008 "
                +                                          "All Rights Reserved. "
                +                                          "US Government Users Restricted Rights - "
                +                                          "Use, duplication or disclosure restricted by "
                +                                          "GSA ADP Schedule Contract with Example Corp ";
    
    protected Context context = null;
    protected String consequentiality = "conseq_undef";
    protected Tag contextTag = null;

    /**
     * Handle to the tag object describing the input data mapping format.
     */
    public Tag inputFormatTag = null;

    /**
     * Handle to the tag object describing the output data mapping format.
     */
    public Tag outputFormatTag = null;

    private static final BTTLog log =BTTLogFactory.getLog(HtmlTransitionDescriptor.class.getName()); 

    // These names are compared against attribute names during initializeFrom.
    protected final String CONSEQ_ATT_NAME = "conseq";
    protected final String SKIP_ATT_NAME = "skipValidation";
    protected boolean skipValidation = false;
    protected boolean delegateValAssessment = false;

    public Tag interStateFmt = null;

    public String getConsequentiality()
    {
        return consequentiality;
    }

    /**
     * Gets the context associated with the transition, creating it from the context tag on first use.
     * 
     * @return the Context object that provides context data to the transition, or null if it could not be created.
     */
    public Context getContext()
    {
        // The context is built lazily from the context tag on first use and then cached.
        if (context == null)
        {
            try
            {
                setContext((Context)ContextFactory.getExternalizer().convertTagToObject (getContextTag()));
            }
            catch (Exception e)
            {
                // Failure is logged only at debug level. The method returns null, and the next
                // call tries again.
                if (log.doDebug())
                {
                    String info = MessageFormat.format ("Could not create a context instance for transition: {0}",
                                                        new Object[]{getName()});
                    log.debug (info,e);
                }
            }
        }
        return context;
    }

    /**
     * Gets the context tag associated with the transition.
     * 
     * @return the Tag object that provides context data to the transition. The Tag is a serialized form of the
     *         Context.
     */
    public Tag getContextTag()
    {
        return contextTag;
    }

    /**
     * @return Returns the flag for delegating validation assessment
     */
    public boolean getDelegateValAssessment()
    {
        return delegateValAssessment;
    }

    /**
     * @return Returns the tag holding the format object used to interpret incoming input messages
     */
    public Tag getInputFormatTag()
    {
        return inputFormatTag;
    }

    /**
     * @return Returns the tag holding the format object used to create outgoing output messages
     */
    public Tag getOutputFormatTag()
    {
        return outputFormatTag;
    }

    /**
     * Initialize a transition descriptor instance from a Tag instance.
     * 
     * @param aTag Tag to initialize the object form
     * @exception IOException
     */
    @Override
    public Object initializeFrom (Tag aTag) throws IOException, DSEException
    {

        super.initializeFrom (aTag);
        // The consequentiality is reset before parsing so a re-initialized descriptor without
        // conseq reads as undefined.
        setConsequentiality("conseq_undef");
        String name = null;
        String value = null;
        TagAttribute attribute = null;
        Hashtable formatHash = new Hashtable();
        for (Enumeration e = aTag.getAttrList().elements(); e.hasMoreElements();)
        {
            attribute = (TagAttribute)e.nextElement();
            name = attribute.getName();
            value = (String)attribute.getValue();
            if (name.equals (CONSEQ_ATT_NAME))
                if (value.equals ("true"))
                    setConsequentiality("conseq_true");
                else if (value.equals ("false"))
                    setConsequentiality("conseq_false");
                else
                    throw new DSEException (DSEException.harmless, null, "Undefined value specified for conseq attribute in tag definition: " + value);
            // skipValidation accepts only "true" or "false". Other values abort initialization.
            if (name.equals (SKIP_ATT_NAME))
            {
              if (value.equals("true"))
                setSkipValidation (true);
              else if (value.equals ("false"))
                setSkipValidation (false);
              else
                throw new DSEException (DSEException.harmless, null, "Undefined value specified for skipValidation attribute in tag definition: " + value);
            }
            // delegateValAssessment follows the same strict true/false rule.
            if (name.equals ("delegateValAssessment"))
            {
                if (value.equals ("true"))
                    setDelegateValAssessment (true);
                else if (value.equals ("false"))
                    setDelegateValAssessment (false);
                else
                    throw new DSEException (DSEException.harmless, null, MessageFormat.format ("Undefined value specified for delValidationAssesment attribute in tag definition: {0}",
                                                                                               new Object[]{value}));
            }
        }
        TagAttribute refname = null;
        Tag format = null;
        try
        {
            for (int i = 0,nTags = aTag.getSubTags().size(); i < nTags; i++)
            {
                Tag nextSubTag = (Tag)aTag.getSubTags().elementAt (i);
                if (nextSubTag.getName()!= null) 
                {
                  if (nextSubTag.getName().equals ("refFormat"))
                  {
                    // The format is the first child of refFormat. The name attribute picks the
                    // slot using the names defined in DSEHtmlState, and unknown names are ignored.
                    format = nextSubTag.getSubTag (0);
                    for (Enumeration attributes = nextSubTag.getAttrList().elements(); attributes.hasMoreElements();)
                    {
                        attribute = (TagAttribute)attributes.nextElement();
                        if (attribute.getName().equals ("name"))
                            if (attribute.getValue().equals (DSEHtmlState.INPUT_MAP_FMT))
                                setInputFormatTag (format);
                            else if (attribute.getValue().equals (DSEHtmlState.OUTPUT_MAP_FMT))
                                setOutputFormatTag (format);
                            else if (attribute.getValue().equals (DSEHtmlState.INTER_STATE_FMT))
                                setInterStateFormatTag (format);     
                    }
                  }
                  else if (nextSubTag.getName().equals ("context"))
                  {
                    // Only the tag is stored here. Conversion to a Context happens later in
                    // getContext, so a bad context does not fail initialization.
                    setContextTag (nextSubTag);
                  }
                }
            }
            return this;    
        }
        catch (Exception e)
        {
            // Any failure while reading subtags is rethrown as an IOException, with the original
            // kept as the cause.
            throw ((IOException)new IOException (e.toString()).initCause(e));
        } 
    }
    
    public boolean isSkipValidation()
    {
      return skipValidation;
    }

    /**
     * @param newConsequentiality the consequentiality of the transition
     */
    public void setConsequentiality (String newConsequentiality)
    {
        consequentiality = newConsequentiality;
    }

    /**
     * Sets the context for this transition.
     * 
     * @param newContext the Context object of this transition.
     */
    public void setContext (Context newContext)
    {
        context = newContext;
    }

    /**
     * Sets the context tag for this transition.
     * 
     * @param newContextTag the Tag that is the serialized form of the Context that is associated with this transition
     */
    public void setContextTag (Tag newContextTag)
    {
        contextTag = newContextTag;
    }

    /**
     * @param newDelValAssessment the flag for delegating validation assessment
     */
    public void setDelegateValAssessment (boolean newDelValAssessment)
    {
        delegateValAssessment = newDelValAssessment;
    }

    /**
     * @param newInputFormatTag the Tag instance holding the data mapping format for processing input messages
     */
    public void setInputFormatTag (Tag newInputFormatTag)
    {
        inputFormatTag = newInputFormatTag;
    }

    /**
     * @param newOutputFormatTag the Tag instance holding the data mapping format for processing output messages
     */
    public void setOutputFormatTag (Tag newOutputFormatTag)
    {
        outputFormatTag = newOutputFormatTag;
    }

    protected void setSkipValidation (boolean newSkipValidation)
    {
      skipValidation = newSkipValidation;
    }

    /**
     * @param newInterStateFormatTag
     */
    public void setInterStateFormatTag (Tag newInterStateFormatTag)
    {
        interStateFmt = newInterStateFormatTag;
    }
    
    /**
     * @return Returns the interStateFmt.
     */
    public Tag getInterStateFormatTag()
    {
        return interStateFmt;
    }

}
