package com.ibm.btt.automaton;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DataMapperFormat;
import com.ibm.btt.base.FormatElement;
import com.ibm.btt.base.FormatExternalizer;
import com.ibm.btt.base.Tag;

/**
 * This class defines static methods to support Inter State Format
 */

public class InterStateFormatSupport {
	
	private final static String COPYRIGHT =
		"Licensed Materials - Property of IBM "
		+ "Restricted Materials of IBM 5724-H82 "
		+ "(C) Copyright IBM Corp. 2006 All Rights Reserved. "
		+ "US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with IBM Corp ";
    
    /**
     * Every Action should store the action context in processor
     * for providing support to Inter State Format in presence of
     * intermediate action execution.
     */
    public static void storeActionCotext(
        InterStateFormatEnabledProcessor processor, Context ctx)
        throws DSEException
    {
        // Overwrites unconditionally, unlike checkAndAssignActionCotext, so the most recent
        // action's context is the one mapped from.
        processor.setPrevActionContext(ctx);        
    }
    
    /**
     * If this is the first action being executed in a state,
     * this method will save this actions context for use by Inter
     * State Format.
     */
    public static void checkAndAssignActionCotext(
        InterStateFormatEnabledProcessor processor, Context ctx)
        throws DSEException
    {
        // Only the first action in a state sets the context. Later actions leave it alone until
        // clearInfoForFormat resets it to null.
        if (processor.getPrevActionContext() == null) {
            processor.setPrevActionContext(ctx);
        }
    }
    
    /**
     * Every Action should store the Inter State Format tag in processor
     * for providing support to Inter State Format in presence of
     * intermediate action execution.
     */
    public static void storeFormatTag(
        InterStateFormatEnabledProcessor processor, Tag fmtTag)
        throws DSEException
    {
        processor.setInterStateFormatTag(fmtTag);        
    }
    
    /**
     * Clears the saved format tag and prev action context stored in
     * the processor.
     */
    public static void clearInfoForFormat(
        InterStateFormatEnabledProcessor processor)
    {
        // Both values are nulled so that startFormat maps nothing until they are stored again.
        processor.setInterStateFormatTag(null);
        processor.setPrevActionContext(null);
    }
    
    /**
     * execute the data mapping using stored context and format
     */
    public static Context startFormat(
        InterStateFormatEnabledProcessor processor, Context toCtx)
        throws DSEException
    {
        Context frCtx = processor.getPrevActionContext();
        Tag formatTag = processor.getInterStateFormatTag();
        
        // All three must be present; otherwise no mapping happens and toCtx is returned unchanged,
        // which may be null.
        if ((frCtx != null) && (toCtx != null) && (formatTag != null)) { 
            try {
                // perform context mapping.
                if (processor.getContext() != null) {                    
                    // frCtx is chained to the processor context only for the duration of the
                    // mapping, and is unchained again below under the same condition.
                    frCtx.chainTo(processor.getContext());
                }
                
                DataMapperFormat format =
                    (DataMapperFormat) FormatElement.getExternalizer().convertTagToObject(
                        formatTag);
                format.mapContents(frCtx, toCtx);
                                    
                // The format object is put into the externalizer cache after a successful mapping.
                FormatExternalizer.putIntoCache(format);
                
                if (processor.getContext() != null) {
                    frCtx.unchain();                    
                }
            } catch (Exception e) {                
                // Any failure in mapping, conversion or casting is rethrown as a critical
                // DSEException naming the format tag.
                throw new DSEException(
                    DSEException.critical,
                    null,
                    "Inter State Format Support: "
                        + " Exception caught while mapping data with "
                        + formatTag.getName()
                        + ": "
                        + e.getMessage());
            }
        }
        return toCtx;
    }
}
