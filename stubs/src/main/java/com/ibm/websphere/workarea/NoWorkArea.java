/*
 * Stand-in for WebSphere's work area exception com.ibm.websphere.workarea.NoWorkArea, which no
 * registry serves.
 */
package com.ibm.websphere.workarea;

public class NoWorkArea extends Exception {

	public NoWorkArea(String message) {
		super(message);
	}
}
