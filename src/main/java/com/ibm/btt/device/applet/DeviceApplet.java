/*
 * Applet that, on init, loads the driver class named by the driverName parameter and exposes the
 * registered driver's password keyboard through a public field.
 */
package com.ibm.btt.device.applet;

import com.ibm.btt.device.DriverManager;
import com.ibm.btt.device.PasswordKeyboard;
import com.ibm.btt.device.exception.DeviceException;

import java.applet.Applet;

public class DeviceApplet extends Applet {

	private static final long serialVersionUID = 1L;

	public PasswordKeyboard PasswordKeyboard;

	public DeviceApplet() {
	}

	@Override
	public void init() {
		super.init();

		String _driverName = getParameter("driverName");
		try {
			// loading the driver class lets it register itself with the DriverManager
			Class.forName(_driverName);
			PasswordKeyboard = DriverManager.getDriver().getPasswordKeyboard();
		} catch (ClassNotFoundException e) {
			// A missing class or an unregistered driver is only printed, which leaves
			// PasswordKeyboard null.
			e.printStackTrace();
		} catch (DeviceException e) {
			e.printStackTrace();
		} 

	}

}
