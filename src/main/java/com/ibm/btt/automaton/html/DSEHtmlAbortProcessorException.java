package com.ibm.btt.automaton.html;

import com.ibm.btt.cs.html.DSEHtmlException;

/**
 * Unlike its sibling exception, this one extends DSEHtmlException rather than DSEException
 * directly.
 */
@SuppressWarnings("serial")
public class DSEHtmlAbortProcessorException extends DSEHtmlException {

	/**
	 * Creates the exception with category, source, and message.
	 */
	public DSEHtmlAbortProcessorException(String category, String source, String message) {
		super(category, source, message);
	}
}
