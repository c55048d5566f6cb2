/*
 * Checked exception carrying a message for device and driver failures.
 */
package com.ibm.btt.device.exception;

public class DeviceException extends Exception {
	private static final long serialVersionUID = 1L;

	public DeviceException(String message) {
		super(message);
	}
}
