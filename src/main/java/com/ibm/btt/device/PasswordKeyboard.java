package com.ibm.btt.device;

import com.ibm.btt.device.exception.DeviceException;

/**
 * A device that reads a password, optionally bounded by a timeout.
 */
public interface PasswordKeyboard extends AbstractDevice {
	/**
	 * read password from keyboard
	 *
	 * @throws DeviceException
	 */
	public String readPassword() throws DeviceException;

	/**
	 * read password from keyboard
	 *
	 * @param timeOut
	 *            the timeout for reading password
	 * @throws DeviceException
	 */
	public String readPassword(int timeOut) throws DeviceException;

}
