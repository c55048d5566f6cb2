package com.ibm.btt.automaton.html;

import com.ibm.btt.base.Tag;

/**
 * A state that maps data into its context on entry with an input map
 * format, given to it by the processor when it switches to the state.
 */
public interface FormatEnabledState
{
	/**
	 * The processor passes the input map format here when switching to this state.
	 */
	public void setInputFormatTag(Tag inputFormatTag);
}
