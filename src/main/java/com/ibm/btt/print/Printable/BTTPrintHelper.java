/*
 * Page layout operations a print device calls for each page: check which container kinds exist,
 * get the page count, and draw each kind for a page index.
 */
package com.ibm.btt.print.Printable;

public interface BTTPrintHelper
{
    public boolean hasListContainer();

    public boolean hasLineContainer();

    public void printListContainer(int a_position_y);

    public void printLineContainer(int a_position_y);

    public void printAreaContainer(int a_offset);

    public boolean hasNextPage(int a_index);

    public int getTotalPage();
    
    public void setPrintDevice(BTTPrintDevice a_device);
   

}
