/*
 * Chains QueueListeners into a binary tree, so one reference fans each queue event out to every
 * registered listener. The add method pairs two listeners into a node, each callback forwards to a
 * and then b, and remove rebuilds the tree without a given listener. It reuses
 * AWTEventMulticaster's a and b fields and its removeInternal walk, and overrides the node-level
 * remove so rebuilt nodes stay castable to QueueListener.
 */
package com.ibm.btt.services.mq;

import java.awt.AWTEventMulticaster;
import java.util.EventListener;

public class QueueEventMulticaster extends AWTEventMulticaster implements QueueListener
{

    private static final String COPYRIGHT =
        "Licensed Materials - Property of IBM " +
        "Restricted Materials of IBM 5724-H82 " +
        "(C) Copyright IBM Corp. 2007 All Rights Reserved. " +
        "US Government Users Restricted Rights - " +
        "Use, duplication or disclosure restricted by GSA ADP Schedule " +
        "Contract with IBM Corp ";
    
    protected QueueEventMulticaster (QueueListener a, QueueListener b)
    {
        super(a, b);
    }
    
    /**
     * When one argument is null the other is returned, so an empty chain is null and one listener
     * needs no node; add(null, x) gives x, while add(x, y) gives a node over x and y.
     */
    static public QueueListener add(QueueListener a, QueueListener b)
    {
        if (a == null)
        {
            return b;
        }
        else if (b == null)
        {
            return a;
        }
        else
        {
            return new QueueEventMulticaster(a, b);
        }
    }


    /**
     * Invoked when a message is received from a Queue.
     */
    @Override
    public void messageReceived(QueueEvent anEvent)
    {
        ((QueueListener) a).messageReceived(anEvent);
        ((QueueListener) b).messageReceived(anEvent);   
    }

    /**
     * Invoked when a message is queued to the Queue.
     */
    @Override
    public void queue(QueueEvent anEvent)
    {
        ((QueueListener) a).queue(anEvent);
        ((QueueListener) b).queue(anEvent);
    }

    /**
     * Invoked when the Queue is closed.
     */
    @Override
    public void queueClosed(QueueEvent anEvent)
    {
        ((QueueListener) a).queueClosed(anEvent);
        ((QueueListener) b).queueClosed(anEvent);
    }

    /**
     * Invoked when the Queue is opened.
     */
    @Override
    public void queueOpened(QueueEvent anEvent)
    {
        ((QueueListener) a).queueOpened(anEvent);
        ((QueueListener) b).queueOpened(anEvent);
    }

    
    static public QueueListener remove(QueueListener a, QueueListener b)
    {
        return (QueueListener) removeInternal (a, b);
    }

    /**
     * Removes a listener from this node, rebuilding the chain with queue multicasters.
     */
    @Override
    protected EventListener remove(EventListener oldl)
    {
        // If the listener is a direct child, the sibling replaces this node. Otherwise removal
        // recurses into both subtrees through removeInternal, which calls this method on nested
        // multicasters.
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
        // If nothing was removed below, this node is kept as it is. Otherwise add joins the
        // remaining subtrees, collapsing to one side when the other became null.
        if (a2 == a && b2 == b)
        {
            return this;
        }
        return add((QueueListener) a2, (QueueListener) b2);
    }
    
}
