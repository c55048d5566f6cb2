/*
 * One page's list containers, kept in three lists that PageCursor fills through the getters; the
 * getters hand out the live lists.
 */
package com.ibm.btt.print.Printable;

import com.ibm.btt.print.model.Container;

import java.util.LinkedList;

public class CursorEntry
{
    private LinkedList<Container> fHeaders = new LinkedList<Container>();

    private LinkedList<Container> fBodys   = new LinkedList<Container>();

    private LinkedList<Container> fFooters = new LinkedList<Container>();

    CursorEntry()
    {
    }

    public LinkedList<Container> getHeaders()
    {
        return fHeaders;
    }

    public LinkedList<Container> getBodys()
    {
        return fBodys;
    }

    public LinkedList<Container> getFooters()
    {
        return fFooters;
    }

    /**
     * Sum of the bound heights of every container on the page, used by PageCursor to work out the
     * space left.
     */
    public int getTotalHeight()
    {
        LinkedList<Container> temp = getAllContainer();

        int total_height = 0;
        for (Container container : temp)
        {
            total_height += container.getBound().getHeight();
        }

        return total_height;
    }

    /**
     * Builds a new list on each call, in headers, bodies, footers order, which is the order they
     * are stacked when printed.
     */
    public LinkedList<Container> getAllContainer()
    {
        LinkedList<Container> temp = new LinkedList<Container>();
        temp.addAll(getHeaders());
        temp.addAll(getBodys());
        temp.addAll(getFooters());
        return temp;
    }

}
