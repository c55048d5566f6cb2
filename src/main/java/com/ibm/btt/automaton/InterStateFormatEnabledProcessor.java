package com.ibm.btt.automaton;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.Tag;

/**
 * This interface defines methods to support Inter State Format in
 * presence of intermediate action execution.
 */
public interface InterStateFormatEnabledProcessor {

	/**
	 * As an interface field this constant is inherited by every implementing processor, alongside
	 * the same field from other interfaces it implements.
	 */
	public final static String COPYRIGHT =
		"Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 "
			+ "(C) Copyright IBM Corp. 2006 All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
			+ "Contract with IBM Corp ";
    
    /**
     * set the previous action context.
     */
    public void setPrevActionContext(Context context);
    
    /**
     * get the previous action context.
     */
    public Context getPrevActionContext();
    
    /**
     * set the Inter State Format Tag.
     */
    public void setInterStateFormatTag(Tag intfTag);
    
    /**
     * get the Inter State Format Tag.
     */
    public Tag getInterStateFormatTag();
    
    /**
     * retrieve this Processor's data context.
     */
    public Context getContext();        
}
