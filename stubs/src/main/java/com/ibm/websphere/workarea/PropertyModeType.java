/*
 * Stand-in for WebSphere's work area property mode (com.ibm.websphere.workarea.PropertyModeType),
 * which no registry serves. Only the mode the project uses.
 */
package com.ibm.websphere.workarea;

public enum PropertyModeType {
	normal
}
