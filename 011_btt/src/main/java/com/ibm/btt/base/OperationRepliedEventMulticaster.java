/*
 * Chains OperationRepliedListener instances into an immutable AWTEventMulticaster tree, so one
 * field can hold many listeners. add and remove return the new tree root, and events are forwarded
 * to both children, left first.
 */
package com.ibm.btt.base;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

/**
 * This class implements multi-cast event dispatching for the <code>OperationRepliedEvent</code> type.
 *
 */
public class OperationRepliedEventMulticaster 
    extends AWTEventMulticaster
    implements OperationRepliedListener
{
    
    private static final String COPYRIGHT =
        "Licensed Materials - Property of Acme Restricted Materials of Acme " +
        "5724-H82 (C) Copyright Acme Inc. 2006, 2008 All Rights Reserved. " +   //$NON-NLS-1$
        "US Government Users Restricted Rights - Use, duplication or " +         //$NON-NLS-1$
        "disclosure restricted by GSA ADP Schedule Contract with Acme Inc ";    //$NON-NLS-1$

    protected OperationRepliedEventMulticaster(OperationRepliedListener a, OperationRepliedListener b)
    {
        super(a, b);
    }
    
    public static OperationRepliedListener add(OperationRepliedListener a, OperationRepliedListener b)
    {
        if (a == null)
        {
            return b;
        }
      
        if (b == null)
        {
            return a;
        }
        
        // With both non-null, a new node wraps them, so callers must keep the returned value.
        return new OperationRepliedEventMulticaster(a, b);
    }

    public void handleOperationRepliedEvent(OperationRepliedEvent event)
    {
        ((OperationRepliedListener)a).handleOperationRepliedEvent(event);
        ((OperationRepliedListener)b).handleOperationRepliedEvent(event);
    }
    
    public static OperationRepliedListener remove(OperationRepliedListener a, OperationRepliedListener b)
    {
        // removeInternal returns null when a is b itself, and delegates to remove(EventListener)
        // below when a is a node.
        return (OperationRepliedListener)removeInternal(a, b);
    }

    protected EventListener remove(EventListener oldl)
    {
        if (oldl == a)
        {
            return b;
        }
        if (oldl == b)
        {
            return a;
        }
        EventListener a2 = removeInternal(a, oldl);
        EventListener b2 = removeInternal(b, oldl);
        // Neither branch held oldl, so this node is reused.
        if (a2 == a && b2 == b)
        {
            return this;
        }
        // Rebuilding through add collapses a branch that became null into its sibling.
        return add((OperationRepliedListener)a2, (OperationRepliedListener)b2);
    }

}
