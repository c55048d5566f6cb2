/*
 * Callback contract for processor inactivity events; several implementations can share one
 * reference through CSProcessorInactivityEventMulticaster, which forwards each event to both
 * listeners it joins.
 */
package com.ibm.btt.automaton.inactivity;

import java.util.EventListener;

/**
 * Extending EventListener lets implementations be stored in AWTEventMulticaster nodes.
 */
public interface CSProcessorInactivityListener extends EventListener
{
	String COPYRIGHT = "Fabrikam(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2001 - 2017 Fabrikam Labs Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF FABRIKAM LABS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF FABRIKAM LABS LTD. 555-0100 ";
/**
 * Handles a processor inactivity event.
 * @param event the inactivity event
 */
public void handleCSProcessorInactivityEvent(CSProcessorInactivityEvent event);
}
