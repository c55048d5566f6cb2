/*
 * Lays out one print area's containers for a given page and sends each label and line to the
 * attached device. A PageCursor built once in the constructor decides which list containers land
 * on which page. The print methods read that cursor and turn page numbers into vertical offsets.
 * setPrintDevice must be called before any print method, since every draw goes through the device.
 */
package com.ibm.btt.print.Printable;

import com.ibm.btt.print.model.Container;
import com.ibm.btt.print.model.Label;
import com.ibm.btt.print.model.Line;

import java.util.LinkedList;
import java.util.List;

public class BTTPrintHelperImpl implements BTTPrintHelper
{
    private Container       fAreaContainer;
    private PageCursor      fPageCursor;
    private BTTPrintDevice  fBTTPrintDevice;

    public BTTPrintHelperImpl(Container a_area_container)
    {
        fAreaContainer = a_area_container;
        fPageCursor = new PageCursor(fAreaContainer);
    }

    @Override
    public boolean hasListContainer()
    {
        return !fAreaContainer.findContainerByType("PrintListContainer").isEmpty();
    }

    @Override
    public boolean hasLineContainer()
    {
        return !fAreaContainer.findContainerByType("PrintLineContainer").isEmpty();
    }

    @Override
    public void printListContainer(int a_page_number)
    {
        // Containers come back headers first, then bodies, then footers, and are stacked downward
        // from the list container's top in that order. The page number must be below getTotalPage,
        // because no page entry exists beyond it.
        LinkedList<Container> all_containers = fPageCursor.getPageCursor(a_page_number).getAllContainer();
        int l_current_height = fPageCursor.fListContainer.getBound().y;

        for (Container container : all_containers)
        {
            drawFixedContainer(a_page_number, container, !hasNextPage(a_page_number), l_current_height);
            l_current_height += container.getBound().height;
        }
    }

    private void drawFixedContainer(int pageIndex, Container a_container, boolean a_isLastPage, int a_current_height)
    {
        if (null != a_container)
        {
            drawLabel(pageIndex, a_container.getLabels(), a_isLastPage, a_current_height);
            drawLine(a_container.getLines(), a_current_height);

        }
    }

    private void drawLine(List<Line> a_lines, Integer a_current_height)
    {
        if (null != a_lines)
        {
            for (Line l_line : a_lines)
            {
                fBTTPrintDevice.printLine(l_line,a_current_height);
            }
        }
    }

    /**
     * Labels are filtered by show location: "every page" always prints, "first page" prints only
     * on page index 0, and "last page" prints only when no later page exists; any other value
     * prints nothing. Lines have no such filter.
     */
    private void drawLabel(int pageIndex, List<Label> a_labels, boolean a_isLastPage, int  a_current_height)
    {
        if (null != a_labels)
        {
            for (Label l_label : a_labels)
            {
                if ("every page".equals(l_label.getShowLocation()))
                {
                    fBTTPrintDevice.printLable(l_label,a_current_height);
                }
                else if ("first page".equals(l_label.getShowLocation()) && pageIndex == 0)
                {
                    fBTTPrintDevice.printLable(l_label,a_current_height);
                }
                else if ("last page".equals(l_label.getShowLocation()) && a_isLastPage)
                {
                    fBTTPrintDevice.printLable(l_label,a_current_height);
                }
            }
        }
    }

    @Override
    public void printLineContainer(int a_page_number)
    {

        // The line container is placed at row lineNumber: for y 100, height 20 and line number 3,
        // the offset is 100 + 2 * 20 = 140.
        int l_current_height = fPageCursor.fLineContainer.getBound().y + (fPageCursor.fLineContainer.getLineNumber() - 1) * fPageCursor.fLineContainer.getBound().height;
        drawFixedContainer(a_page_number, fPageCursor.fLineContainer, !hasNextPage(a_page_number), l_current_height);

    }

    @Override
    public void printAreaContainer(int a_page_number)
    {
        // The area container's own labels and lines are drawn at offset 0, so their coordinates
        // act as page positions.
        drawFixedContainer(a_page_number, fPageCursor.fAreaContainer, !hasNextPage(a_page_number), 0);
    }

    @Override
    public boolean hasNextPage(int a_page_number)
    {
        return fPageCursor.hasNextPage(a_page_number);
    }

    @Override
    public void setPrintDevice(BTTPrintDevice a_device)
    {
        fBTTPrintDevice = a_device;
    }

    @Override
    public int getTotalPage()
    {
        return fPageCursor.getTotalPage();
    }

 

  
  

}
