package com.ibm.btt.device;

import com.ibm.btt.device.exception.DeviceException;

/**
 * Contract shared by every device; callers query readiness before use.
 */
public interface AbstractDevice {
	/**
	 * check whether the device is ready
	 *
	 * @throws DeviceException
	 */
	boolean isReady() throws DeviceException;

}
