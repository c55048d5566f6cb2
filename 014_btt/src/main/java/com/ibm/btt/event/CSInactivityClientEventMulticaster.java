/*
 * Builds and dismantles a binary tree of inactivity listeners on the AWT multicaster, so one
 * listener reference can fan a single event out to many. add and addInternal return the non-null
 * side when one input is null; otherwise they wrap both inputs in a new node. remove goes
 * recursively through removeInternal and the instance remove, rebuilding only the branches that
 * changed. Event handling calls the left child, then the right.
 */
package com.ibm.btt.event;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

/**
 * Multicaster dispatching CSInactivityClientEvents to a chain of listeners.
 */
public class CSInactivityClientEventMulticaster extends AWTEventMulticaster
	                                      implements CSInactivityClientListener

{
	public static final java.lang.String COPYRIGHT = 
				  "Licensed Materials - Property of Example Corp Restricted Materials of Example Corp 5724-H82 (C) Copyright Example Corp. 2005, 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp ";
	
	protected CSInactivityClientEventMulticaster(CSInactivityClientListener a, CSInactivityClientListener b)
	{
		super(a, b);
	}

	/**
	 * A chain of one is never wrapped: add(null, x) returns x itself, while add(x, y) gives a node
	 * that calls x then y.
	 */
	public static CSInactivityClientListener add(CSInactivityClientListener a, CSInactivityClientListener b)
	{
		if (a == null)
		{
			return b;
		}

		if (b == null)
		{
			return a;
		}

		return new CSInactivityClientEventMulticaster(a, b);
	}

//----------------------------------------------------------------------------------------------------
	@Override
	public void handleCSInactivityClientEvent(CSInactivityClientEvent e)
	{
		( (CSInactivityClientListener) a).handleCSInactivityClientEvent(e);
		( (CSInactivityClientListener) b).handleCSInactivityClientEvent(e);
	}

    public static CSInactivityClientListener remove(CSInactivityClientListener a,
                                                    CSInactivityClientListener b)
    {
        return (CSInactivityClientListener) removeInternal(a, b);
    }
    
/**
 * Returns the resulting multicast listener from removing 
 * oldl from l.
 */
protected static EventListener removeInternal(CSInactivityClientListener l, CSInactivityClientListener oldl)
{
	// Matches by identity (==), not equals, so removing the whole chain itself, or removing
	// anything from an empty chain, yields null.
	if (l == oldl || l == null) 
	{
	    return null;
	} 
	else if (l instanceof CSInactivityClientEventMulticaster)
	{
	    return ((CSInactivityClientEventMulticaster)l).remove(oldl);
	} 
	else 
	{
	    return l;		// it's not here
	}
}
//----------------------------------------------------------------------------------------------------
    protected static EventListener addInternal(
        CSInactivityClientListener a, CSInactivityClientListener b)
    {
        if (a == null)
        {
            return b;
        }

        if (b == null)
        {
            return a;
        }

        return new CSInactivityClientEventMulticaster(a, b);
    }

    /**
     * A direct child match returns the other child at once, without searching that child for
     * further copies of oldl.
     */
    protected EventListener remove(CSInactivityClientListener oldl)
    {
        if (oldl == a)
        {
            return b;
        }

        if (oldl == b)
        {
            return a;
        }

        CSInactivityClientListener a2 = (CSInactivityClientListener) removeInternal(
                (CSInactivityClientListener) a, oldl);
        CSInactivityClientListener b2 = (CSInactivityClientListener) removeInternal(
                (CSInactivityClientListener) b, oldl);

        // If neither half changed, the same node is returned, so callers can tell by identity that
        // nothing was removed.
        if ((a2 == a) && (b2 == b))
        {
            return this;
        }
        else
        {
            // Rebuilds from the changed halves and drops a null one; for example, removing x from
            // node(node(x,y),z) gives node(y,z).
            return addInternal(a2, b2);
        }
    }

}
