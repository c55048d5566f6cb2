package com.ibm.btt.cs.html.util;

import com.ibm.btt.base.DSEException;

/**
 * Raised when a duplicated request waited longer than HTMLClient.requestWaitingTimeout
 * for the first request of the same page.
 */
@SuppressWarnings("serial")
public class DSEHtmlRequestTimeoutException extends DSEException {

	public DSEHtmlRequestTimeoutException(String message) {
		// Always critical and with no code, so only the message tells one timeout from another.
		super(DSEException.critical, null, message);
	}
}
