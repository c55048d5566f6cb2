/*
 * Chains CSNotificationListener instances into a binary tree on top of AWTEventMulticaster, so
 * that one listener reference can pass an event on to many. add joins two listeners into a node,
 * handleCSNotificationEvent passes the event to the a side and then the b side, and remove
 * rebuilds the tree without a given listener.
 */
package com.ibm.btt.event;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;


/**
 * CSNotificationEventMulticaster  
 * <p>
 * Chains {@link CSNotificationListener} instances so that a
 * {@link CSNotificationEvent} is delivered to each of them.
 */


public class CSNotificationEventMulticaster
    extends AWTEventMulticaster
    implements CSNotificationListener
{

    public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor " +
    			                 "Restricted Materials of Example Vendor 5724-H82 " +
                                 "(C) Copyright Example Vendor Inc. 2005, 2006 All Rights Reserved. " +
                                 "US Government Users Restricted Rights - Use, duplication or disclosure " +
                                 "restricted by GSA ADP Schedule Contract with Example Vendor Inc "; 


protected CSNotificationEventMulticaster(
    CSNotificationListener a, CSNotificationListener b)
{
    super(a, b);
}

public static CSNotificationListener add(CSNotificationListener a, CSNotificationListener b)
{
    // A null side yields the other listener itself, so add(null, x) returns x and a lone listener
    // needs no wrapping node.
    if (a == null)  return b;
    if (b == null)  return a;
    return new CSNotificationEventMulticaster(a, b);
}
@Override
public void handleCSNotificationEvent(CSNotificationEvent event)
{
	((CSNotificationListener)a).handleCSNotificationEvent(event);
	((CSNotificationListener)b).handleCSNotificationEvent(event);
}
public static CSNotificationListener remove(CSNotificationListener a, CSNotificationListener b)
{
    return (CSNotificationListener)removeInternal(a, b);
}
@Override
protected EventListener remove(EventListener oldl)
{
    if (oldl == a)  return b;
    if (oldl == b)  return a;
    EventListener a2 = removeInternal(a, oldl);
    EventListener b2 = removeInternal(b, oldl);
    // Neither subtree changed, so oldl was not found and this node is kept rather than rebuilt.
    if (a2 == a && b2 == b)  return this;
    // add drops any side that removal emptied to null.
    return add((CSNotificationListener)a2, (CSNotificationListener)b2);
}
}
