package com.ibm.btt.automaton.html;

import com.ibm.btt.base.DSEException;

/**
 * Exception that indicates a creation error for an HTML processor.
 */
@SuppressWarnings("serial")
public class DSEHtmlCreateProcessorException extends DSEException {

	/**
	 * This is the constructor for DSEHtmlCreateProcessorException with a logCategory, logSource,
	 * and message.
	 */
	public DSEHtmlCreateProcessorException(String category, String source, String message) {
		// Only passes its arguments through; it adds no state of its own.
		super(category, source, message);
	}

	public DSEHtmlCreateProcessorException(String message, Throwable error) {
		super(DSEException.critical, null, message, error);
	}
}
