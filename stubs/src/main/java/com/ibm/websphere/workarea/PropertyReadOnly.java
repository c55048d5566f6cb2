/*
 * Stand-in for WebSphere's work area exception com.ibm.websphere.workarea.PropertyReadOnly, which no
 * registry serves.
 */
package com.ibm.websphere.workarea;

public class PropertyReadOnly extends Exception {
}
