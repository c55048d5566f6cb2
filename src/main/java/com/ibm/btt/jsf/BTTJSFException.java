package com.ibm.btt.jsf;

import com.ibm.btt.base.DSEException;

/**
 * Raised by the JSF support when a value expression names something that is not BTT data, or a
 * bean context cannot be found.
 */
public class BTTJSFException extends DSEException {

	/**
	 * An explicit id keeps serialized instances readable after this class is recompiled.
	 */
	private static final long serialVersionUID = 1L;

	public BTTJSFException(String message) {
		super(message);
	}
}
