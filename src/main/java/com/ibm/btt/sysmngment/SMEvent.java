/*
 * Keeps one startup flag in a static field that callers read through getStartup and change through
 * setStartup, so all code sees the same value.
 */
package com.ibm.btt.sysmngment;

import java.util.Hashtable;

public class SMEvent
{
	public static final String COPYRIGHT =
		"NORTHWIND(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 1998 - 2017 Northwind Labs, Inc. - All Rights Reserved " +
		"Highly Confidential Material - All Rights Reserved " +
		"THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF NORTHWIND LABS, INC. ALL RIGHTS RESERVED. " +
		"NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF NORTHWIND LABS, INC. " +
		"555-555-0100 ";

	
	/**
	 * Shared across the class rather than per instance; stays false until setStartup(true) runs.
	 */
	public static boolean startup = false;
	public void createAndSendEvent(Hashtable anEventInfo)
	{
		
	}
	
	public static boolean getStartup()
	{
		return startup;
	}
	
	public static void setStartup(boolean value)
	{
		startup = value;	
	}
}
