/*
 * Stand-in for WebSphere's work area exception com.ibm.websphere.workarea.NotOriginator, which no
 * registry serves.
 */
package com.ibm.websphere.workarea;

public class NotOriginator extends Exception {
}
