package com.ibm.btt.cs.html;

import com.ibm.btt.base.DSEException;

/**
 * Raised when a request of a double click arrives after the processor
 * information of the first request was cleaned.
 */
@SuppressWarnings("serial")
public class DSEHtmlDoubleClickException extends DSEException {

	/**
	 * Created with the harmless severity and a message only.
	 */
	public DSEHtmlDoubleClickException(String message) {
		super(DSEException.harmless, null, message);
	}
}
