/*
 * Keeps one startup flag shared across all instances, read and written through static accessors,
 * plus an instance method that takes a Hashtable of event details.
 */
package com.ibm.btt.cs.servlet;

import java.util.Hashtable;

public class SMEvent {
    private final static String COPYRIGHT = "Licensed Materials - Property of Acme " +
                "Restricted Materials of Acme " + "5648-D89 " +
                "(C) Copyright Acme 1998, 1999 All Rights Reserved. " +
                "US Government Users Restricted Rights - " +
                "Use, duplication or disclosure restricted by " +
                "GSA ADP Schedule Contract with Acme ";

    /**
     * Public as well as settable, so callers can change it without going through setStartup.
     */
    public static boolean startup=false;

    public void createAndSendEvent(Hashtable anEventInfo) {
    }

        
	public static boolean getStartup()
	{
		return startup;
	}

	public static void setStartup(boolean startup0)
	{
		startup =  startup0;
	}
}
