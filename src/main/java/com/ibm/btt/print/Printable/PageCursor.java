/*
 * Splits a list container's headers, bodies and footers into pages whose total height fits within
 * the list container's own height, building every page eagerly in the constructor. Bodies form one
 * queue, and footers not marked "every page" form another. Each page starts with its headers and
 * every-page footers, then takes bodies in order. Only once all bodies are placed does it take
 * those remaining footers. Pages are stored under keys 0, 1, 2 with no gaps, so the map size is
 * the page count.
 */
package com.ibm.btt.print.Printable;

import com.ibm.btt.print.model.Container;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class PageCursor
{
    private HashMap<Integer, CursorEntry> fPageCursorMap;

    /**
     * Capacity of each page; stays 0 when no list container exists.
     */
    private int                           fListContainerHeight = 0;

    /**
     * Bodies not yet placed on a page, consumed from the front by buildCursor.
     */
    private LinkedList<Container>         fRemainBodys;

    /**
     * Footers to show only after the last body, consumed from the front like fRemainBodys.
     */
    private LinkedList<Container>         fRemainFooters;

    public Container                      fAreaContainer;

    public Container                      fListContainer;

    public Container                      fLineContainer;

    
    public PageCursor(Container a_area_container)
    {
        fAreaContainer = a_area_container;
        fPageCursorMap = new HashMap<Integer, CursorEntry>();

        if (null != fAreaContainer)
        {
            fLineContainer = fAreaContainer.firstContainerByType("PrintLineContainer");
            fListContainer = fAreaContainer.firstContainerByType("PrintListContainer");

            if (null != (fListContainer = fAreaContainer.firstContainerByType("PrintListContainer")))
            {
                fListContainerHeight = fListContainer.getBound().height;
            }
        }

        // Both queues must be filled before buildCursor runs, since it stops once they are empty.
        // With no bodies and no such footers, no page is built and getTotalPage returns 0.
        fRemainBodys = extracBodyFooter();
        fRemainFooters = extractShowLastPageFooter();

        buildCursor(0);
    }

    public boolean hasNextPage(int a_page_number)
    {
        // Works because keys are contiguous from 0: a page has a successor exactly when the next
        // key exists.
        return fPageCursorMap.containsKey(a_page_number + 1);
    }

    public int getTotalPage()
    {
        return fPageCursorMap.size();
    }

    public CursorEntry getPageCursor(int a_page_number)
    {
        return fPageCursorMap.get(a_page_number);
    }

    public int getListContainerHeight()
    {
        return fListContainerHeight;
    }

    /**
     * Page 0 gets every header; later pages keep only headers whose show page is "every page".
     */
    private LinkedList<Container> extractHeader(int a_page_number)
    {
        LinkedList<Container> temp = new LinkedList<Container>();

        if (null != fListContainer)
        {
            temp.addAll(fListContainer.findContainerByType("PrintHeaderContainer"));
            if (a_page_number != 0)
            {
                Iterator<Container> header_it = temp.iterator();
                while (header_it.hasNext())
                {
                    if (!"every page".equals(header_it.next().getShowPage()))
                    {
                        header_it.remove();
                    }
                }
            }
        }
        return temp;
    }

    private LinkedList<Container> extractShowEveryPageFooter()
    {
        LinkedList<Container> temp = new LinkedList<Container>();

        if (null != fListContainer)
        {
            Iterator<Container> footer_it = fListContainer.findContainerByType("PrintFooterContainer").iterator();

            while (footer_it.hasNext())
            {
                Container footer = footer_it.next();
                if ("every page".equals(footer.getShowPage()))
                {
                    temp.add(footer);
                }
            }
        }

        return temp;
    }

    private LinkedList<Container> extractShowLastPageFooter()
    {
        LinkedList<Container> temp = new LinkedList<Container>();

        if (null != fListContainer)
        {
            temp.addAll(fListContainer.findContainerByType("PrintFooterContainer"));
            // Any footer not marked "every page", including one whose show page is null or another
            // value, counts as a last-page footer; removeAll matches using Container.equals.
            temp.removeAll(extractShowEveryPageFooter());
        }

        return temp;
    }

    private LinkedList<Container> extracBodyFooter()
    {
        LinkedList<Container> temp = new LinkedList<Container>();

        if (null != fListContainer)
        {
            temp.addAll(fListContainer.findContainerByType("PrintBodyContainer"));
        }
        return temp;
    }

    private boolean canMoveToNext()
    {
        return !(fRemainBodys.isEmpty() && fRemainFooters.isEmpty());
    }

    /**
     * Example with height 100, a 20-high header on every page, a 10-high every-page footer and
     * bodies of 30, 30 and 30. Page 0 starts at 30 and takes two bodies to reach 90; the third
     * needs 30 but only 10 remain. Page 1 then holds 30 + 30 = 60, so a 15-high last-page footer
     * still fits there.
     */
    private void buildCursor(int a_page_number)
    {
        if (canMoveToNext())
        {
            // remain_space goes negative when the fixed headers and footers exceed the page
            // height.
            int remain_space = 0;
            final CursorEntry l_entry = new CursorEntry();

            fPageCursorMap.put(a_page_number, l_entry);

            l_entry.getHeaders().addAll(extractHeader(a_page_number));

            l_entry.getFooters().addAll(extractShowEveryPageFooter());

            while (true)
            {
                remain_space = fListContainerHeight - l_entry.getTotalHeight();

                Container container = fRemainBodys.peekFirst();
                // Stops at the first body that does not fit, keeping body order across pages; a
                // page still empty of bodies takes the next body even if it overflows.
                if (null != container
                        && (container.getBound().getHeight() <= remain_space || l_entry.getBodys().isEmpty()))
                {
                    l_entry.getBodys().add(fRemainBodys.pollFirst());
                }
                else
                {
                    break;
                }
            }

            if (fRemainBodys.isEmpty())
            {
                // a page without bodies takes the next footer even if it overflows
                boolean l_empty = l_entry.getBodys().isEmpty();
                while (true)
                {
                    remain_space = fListContainerHeight - l_entry.getTotalHeight();

                    Container container = fRemainFooters.peekFirst();
                    if (null != container && (container.getBound().getHeight() <= remain_space || l_empty))
                    {
                        l_entry.getFooters().add(fRemainFooters.pollFirst());
                        l_empty = false;
                    }
                    else
                    {
                        break;
                    }
                }
            }
            ++a_page_number;
            // Recurses once per page; each page consumes at least one body or last-page footer.
            buildCursor(a_page_number);
        }

    }

}
