/*
 * Supplies the password keyboard device that a registered device driver provides.
 */
package com.ibm.btt.device;

public interface Driver {
	public PasswordKeyboard getPasswordKeyboard();

}
