/*
 * Holds one process-wide driver: registerDriver replaces any earlier one, and getDriver returns it
 * or throws DeviceException while none is set.
 */
package com.ibm.btt.device;

import com.ibm.btt.device.exception.DeviceException;

public class DriverManager {
	private static Driver driver = null;

	public static synchronized void registerDriver(Driver d) {
		driver = d;
	}

	public static synchronized Driver getDriver() throws DeviceException {
		if (driver != null) {
			return driver;
		} else {
			throw new DeviceException(
					"There is no device driver registered, please check the device driver settings.");
		}
	}
}
