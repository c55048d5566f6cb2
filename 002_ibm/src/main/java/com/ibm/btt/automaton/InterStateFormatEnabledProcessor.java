package com.ibm.btt.automaton;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.Tag;

/**
 *
 *
 * Used by the InterStateFormatSupport
 * Any processor that used the support on inter processor formatting should implement this interface
 */
public interface InterStateFormatEnabledProcessor {

	/**
	 * Implemented by processors that map data from one action's context into the next through a
	 * format tag.
	 */
	public static final String COPYRIGHT = "Example Toolkit Source Materials Copyright(C) Example Vendor, Inc. - All Rights Reserved. 555-0100 ";
	
	
	/**
	 * DESCRIPTION: track and store the previous Context
	 * @param paPrevContext Context
	 */
	public void setPrevActionContext(Context paPrevContext);
	
	/**
	 * DESCRIPTION: container of previous Context
	 * @return <code>Context</code>
	 */
	public Context getPrevActionContext();
	
	/**
	 * DESCRIPTION: container of Inter State Format Tag
	 * @param paInterStateFormatTag Tag
	 */
	public void setInterStateFormatTag(Tag paInterStateFormatTag);
	
	/**
	 * DESCRIPTION: container of Inter State Format Tag
	 * @return <code>Tag</code>
	 */
	public Tag getInterStateFormatTag();
	
	/**
	 * When non-null, this context is chained under the previous action context during mapping so
	 * the format can resolve names through it.
	 */
	public Context getContext();
}
