/*
 * Renders a page template built from nested containers to a printer through the Java printing API,
 * one print call per page. Each page gets a background image, then each loop container's headers,
 * as many data containers as fit, its footers and its last-page footers, and finally the page's
 * own labels and lines. Pagination state lives in two maps keyed by page index: drawing page N
 * stores where page N+1 resumes. Pages therefore have to be printed in ascending order, and a page
 * exists only if an earlier page left a cursor for it. Whether a label or container shows on the
 * first page, every page or the last page is decided by the same three-way rule throughout.
 */
package com.ibm.btt.print;

import com.ibm.btt.print.argument.EnumContainerType;
import com.ibm.btt.print.argument.EnumShowPageVariable;
import com.ibm.btt.print.model.Container;
import com.ibm.btt.print.model.GraphicsHelper;
import com.ibm.btt.print.model.Label;
import com.ibm.btt.print.model.Line;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TemplatePrint implements Printable
{
  /**
   * Root template container; its bound gives the paper size and the area the background image is
   * stretched over.
   */
  private Container     fPage;

  /**
   * Maps a page index to the index of the first data container drawn on that page; it is seeded
   * with page 0 starting at 0 and gets an entry for page N+1 when page N runs out of room.
   */
  private HashMap<Integer, Integer> fDataCursor;
  /**
   * Maps a page index to the position in the footer list where last-page footers resume after they
   * overflowed the previous page.
   */
  private HashMap<Integer, Integer> fFooterShowLastPageCursor;
  /**
   * Set when the final data container has been drawn; last-page footers are drawn only after this,
   * and it stays set for later pages.
   */
  boolean               fIsFinishDataContainer = false;

  public Image getfImage()
  {
    return this.fImage;
  }

  public void setfImage(Image fImage)
  {
    this.fImage = fImage;
  }

  private Image fImage;

  public TemplatePrint(Container a_page)
  {
    fPage = a_page;
    this.fDataCursor = new HashMap<Integer, Integer>();
    this.fFooterShowLastPageCursor = new HashMap<Integer, Integer>();
    // Page 0 needs a data cursor, otherwise print would report no page at all for a template with
    // loop containers.
    this.fDataCursor.put(0, 0);
  }

  /**
   * Called by the printer job for each page index; it writes the index and both cursor maps to
   * standard output, then draws the background, the loop containers and finally the page's fixed
   * labels and lines, using the last-page flag the loop containers returned.
   */
  @Override
  //  pageIndex start from 0
  public int print(Graphics a_g2d, PageFormat pf, int pageIndex)
  {
    Graphics2D l_g2d = (Graphics2D) a_g2d;

    System.out.println(pageIndex);
    System.out.println("data:" + fDataCursor);
    System.out.println("footer:" + fFooterShowLastPageCursor);

    // Without loop containers everything fits on one page, which is both first and last.
    boolean l_last_page = false;
    if (!this.hasLoopContainer())
    {
      l_last_page = true;
      if (pageIndex >= 1)
      {
        return NO_SUCH_PAGE;
      }
    }
    else if (this.hasLoopContainer())
    {
      // A page beyond 0 exists only if drawing the previous page stored a data cursor or a footer
      // cursor for it.
      if (this.fDataCursor.get(pageIndex) == null && this.fFooterShowLastPageCursor.get(pageIndex) == null)
      {
        return NO_SUCH_PAGE;
      }
    }

    // draw an image as background
    Image img = null;
    try
    {
      // The background is loaded from a fixed local file; a malformed URL only prints the stack
      // trace and the page is drawn without it.
      img = Toolkit.getDefaultToolkit().getImage(new URL("file:///c://temp/backimage.jpg"));
    }
    catch (MalformedURLException e1)
    {
      e1.printStackTrace();
    }
    if (img != null)
    {
      // Stretched to the full template size and drawn first, so all other content lies on top of
      // it.
      l_g2d.drawImage(img, 0, 0, fPage.getBound().width, fPage.getBound().height, null);
    }

    // draw loop container
    l_last_page = this.drawLoopContainer(l_g2d,
                                         pageIndex,
                                         fPage.findContainerByType(EnumContainerType.loop),
                                         l_last_page);

    // draw fixed container
    this.drawFixedContainer(l_g2d, pageIndex, fPage, l_last_page, 0);

    return PAGE_EXISTS;
  }

  /**
   * Draws a container's labels and then its lines, shifted down by a_current_height; child
   * containers are not visited here.
   */
  private void drawFixedContainer(Graphics2D a_g2d,
                                  int pageIndex,
                                  Container a_container,
                                  boolean a_isLastPage,
                                  int a_current_height)
  {
    if (a_container != null)
    {
      this.drawLabel(a_g2d,
                     pageIndex,
                     a_container.getLabels(),
                     a_isLastPage,
                     a_current_height);
      this.drawLine(a_g2d, a_container.getLines(), a_current_height);
    }
  }

  private void drawLine(Graphics2D a_g2d,
                        List<Line> a_lines,
                        Integer a_current_height)
  {
    if (a_lines != null)
    {
      for (Line l_line : a_lines)
      {
        l_line.drawLine(a_g2d, a_current_height);
      }
    }
  }

  /**
   * A label is drawn on every page, only on page 0, or only when a_isLastPage is true, according
   * to its show location; a null location draws nothing.
   */
  private void drawLabel(Graphics2D a_g2d,
                         int pageIndex,
                         List<Label> a_labels,
                         boolean a_isLastPage,
                         int a_current_height)
  {
    if (a_labels != null)
    {
      // calculate the max height of the labels
      int l_string_height = this.computeMaxHeight(a_g2d, a_labels);

      for (Label l_label : a_labels)
      {
        // Label y is relative to its container, so the container's offset is added; y 10 in a
        // container placed at 200 is drawn at 210.
        int l_current_height = l_label.getPositionY() + a_current_height;
        if (EnumShowPageVariable.show_every_page.equals(l_label.getShowLocation()))
        {
          l_label.drawString(a_g2d,
                             fPage.getLineSpacing(),
                             l_string_height,
                             l_current_height);
        }
        else if (EnumShowPageVariable.show_first_page.equals(l_label.getShowLocation()) && pageIndex == 0)
        {
          l_label.drawString(a_g2d,
                             fPage.getLineSpacing(),
                             l_string_height,
                             l_current_height);
        }
        else if (EnumShowPageVariable.show_last_page.equals(l_label.getShowLocation()) && a_isLastPage)
        {
          l_label.drawString(a_g2d,
                             fPage.getLineSpacing(),
                             l_string_height,
                             l_current_height);
        }
      }
    }
  }

  /**
   * Lays out each loop container from its top bound and records the cursors for the next page; it
   * returns true once any last-page footer has been drawn on this page.
   */
  private boolean drawLoopContainer(Graphics2D a_g2d,
                                    int pageIndex,
                                    List<Container> a_loop_container_list,
                                    boolean a_isLastPage)
  {
    if (a_loop_container_list == null)
    {
      return a_isLastPage;
    }
    for (Container l_loop_container : a_loop_container_list)
    {
      LinkedList<Container> l_all_footer_container = l_loop_container.findContainerByType(EnumContainerType.footer);

      //draw header container
      int l_current_height = l_loop_container.getBound().y;

      // Headers stack downward from the loop container's top; a shown header adds its height and a
      // hidden one adds 0.
      Iterator<Container> l_header_container_it = l_loop_container.findContainerByType(EnumContainerType.header).iterator();
      while (l_header_container_it.hasNext())
      {
        l_current_height += this.drawSubContainer(a_g2d,
                                                  pageIndex,
                                                  l_header_container_it.next(),
                                                  a_isLastPage,
                                                  l_current_height);
      }

      double l_loop_container_heigth = l_loop_container.getBound().getHeight();

      //draw data container
      LinkedList<Container> l_data_container_list = l_loop_container.findContainerByType(EnumContainerType.data);
      // When there is no data cursor, this page only continues last-page footers, so the data is
      // skipped.
      if (this.fDataCursor.get(pageIndex) != null)
      {
        // compute the total height of the footer containers shown
        // on this page
        int l_show_every_page_footer_total_height = this.computeContainersTotalHeight(l_all_footer_container,
                                                                                      pageIndex,
                                                                                      false);

        // The reserved height counts every-page footers, plus first-page footers on page 0, so
        // that room for them stays free below the data.
        int l_index_cursor = 0;
        for (l_index_cursor = this.fDataCursor.get(pageIndex); l_index_cursor < l_data_container_list.size(); l_index_cursor++)
        {
          Container l_data_container = l_data_container_list.get(l_index_cursor);
          // The first data container on a page is always drawn even if it is too tall, so each
          // page makes progress. A later container breaks the page when it would cross the bottom
          // minus the reserve: with top 100, height 500 and reserve 50 the limit is 550, so at 520
          // a container 40 high reaches 560 and moves on.
          double l_data_container_height = l_data_container.getBound().getHeight();
          // need to move to next page
          if (l_index_cursor > this.fDataCursor.get(pageIndex)
              && l_current_height + l_data_container_height > l_loop_container_heigth + l_loop_container.getBound().y
              - l_show_every_page_footer_total_height)
          {
            // The overflowing container becomes the first one on the next page, and this entry is
            // also what makes that page exist in print.
            this.fDataCursor.put(pageIndex + 1, l_index_cursor);
            break;
          }
          l_current_height += this.drawSubContainer(a_g2d,
                                                    pageIndex,
                                                    l_data_container,
                                                    a_isLastPage,
                                                    l_current_height);

          // Reached only when the final container is drawn, not when the loop breaks before it.
          if (l_index_cursor == l_data_container_list.size() - 1)
          {
            this.fIsFinishDataContainer = true;
          }
        }
      }

      // draw footer container which show every page 
      Iterator<Container> l_footer_container_it = l_all_footer_container.iterator();
      while (l_footer_container_it.hasNext())
      {
        Container l_footer_container = l_footer_container_it.next();
        // Last-page footers are handled further down. The others get no reserve and stop at the
        // loop container's bottom, and any footers that do not fit are dropped from this page.
        if (EnumShowPageVariable.show_last_page.equals(l_footer_container.getShowPage()))
          continue;
        double l_data_container_height = l_footer_container.getBound().getHeight();
        // cannot continue draw, then need to move to next page
        if (l_current_height + l_data_container_height > l_loop_container_heigth + l_loop_container.getBound().y)
        {
          break;
        }
        // Drawn with the last-page flag off, so a footer here shows only if it is marked for every
        // page, or for the first page while on page 0.
        l_current_height += this.drawSubContainer(a_g2d,
                                                  pageIndex,
                                                  l_footer_container,
                                                  false,
                                                  l_current_height);
      }

      //draw footer container which show last page only
      if (!this.fIsFinishDataContainer || l_data_container_list.size() == 0)
      {
        // Last-page footers wait until all data has been drawn; with no data containers they are
        // not drawn.
        return a_isLastPage;
      }
      // Resumes at the footer index stored by the previous page, or at the start of the list.
      int l_index_cursor = null == this.fFooterShowLastPageCursor.get(pageIndex) ? 0
                                                                                : this.fFooterShowLastPageCursor.get(pageIndex);
      for (; l_index_cursor < l_all_footer_container.size(); l_index_cursor++)
      {
        Container l_footer_container = l_all_footer_container.get(l_index_cursor);
        if (EnumShowPageVariable.show_last_page.equals(l_footer_container.getShowPage()))
        {
          double l_data_container_height = l_footer_container.getBound().getHeight();
          // A last-page footer that does not fit stores its index, so the next page starts there;
          // that page has no data cursor and draws only these footers.
          if (l_current_height + l_data_container_height > l_loop_container_heigth + l_loop_container.getBound().y)
          {
            if (this.hasShowLastPageFootContainer(l_all_footer_container,
                                                  l_index_cursor))
            {
              this.fFooterShowLastPageCursor.put(pageIndex + 1, l_index_cursor);
            }
            break;
          }
          // Setting the flag before drawing lets drawSubContainer accept this footer, and
          // returning true lets page-level last-page labels appear.
          a_isLastPage = true;
          l_current_height += this.drawSubContainer(a_g2d,
                                                    pageIndex,
                                                    l_footer_container,
                                                    a_isLastPage,
                                                    l_current_height);
        }
      }
    }
    return a_isLastPage;
  }

  /**
   * Draws the container at the given offset if its show page matches and returns its height
   * truncated to int. It returns 0 when the container is null or hidden, so callers can add the
   * result to their running height.
   */
  private int drawSubContainer(Graphics2D a_g2d,
                               int pageIndex,
                               Container a_header_container,
                               boolean a_isLastPage,
                               int l_current_height)
  {
    if (a_header_container != null)
    {
      if (EnumShowPageVariable.show_every_page.equals(a_header_container.getShowPage()) ||
          (EnumShowPageVariable.show_first_page.equals(a_header_container.getShowPage()) && pageIndex == 0)
          ||
          (EnumShowPageVariable.show_last_page.equals(a_header_container.getShowPage()) && a_isLastPage))
      {
        drawFixedContainer(a_g2d,
                           pageIndex,
                           a_header_container,
                           a_isLastPage,
                           l_current_height);
        return (int) a_header_container.getBound().getHeight();
      }
    }
    return 0;
  }

  /**
   * compute the max height in the labels.
   * @param a_line_label
   *            the <code>List<Label></code>
   * @param a_g2d
   *            the <code>Graphics2D </code>
   * @return int : the max height
   */
  private int computeMaxHeight(Graphics2D a_g2d, List<Label> a_line_label)
  {
    // Stays 0 for a null or empty list; the float maximum is truncated at the end, so 12.7 gives
    // 12.
    float l_max_height = 0;
    if (a_line_label != null)
    {
      for (Label l_label : a_line_label)
      {
        float l_height = GraphicsHelper.getStringHeight(l_label.getValue(),
                                                        a_g2d,
                                                        l_label.getFont());
        l_max_height = l_max_height > l_height ? l_max_height : l_height;
      }
    }
    return (int) l_max_height;
  }

  /**
   * compute the total height of the containers shown on the given page.
   * @param l_all_containers
   *            the containers to measure
   * @return int : the total height
   */
  private int computeContainersTotalHeight(List<Container> l_all_containers,
                                           int a_page_index,
                                           boolean a_isLastPage)
  {
    int l_total_heigth = 0;
    Iterator<Container> l_header_container_it = l_all_containers.iterator();
    while (l_header_container_it.hasNext())
    {
      Container l_footer_container = l_header_container_it.next();
      // Uses the same visibility rule as drawSubContainer; each double height is added and the sum
      // is cast back to int at every step.
      if (EnumShowPageVariable.show_every_page.equals(l_footer_container.getShowPage()) ||
          (EnumShowPageVariable.show_first_page.equals(l_footer_container.getShowPage()) && a_page_index == 0)
          ||
          (EnumShowPageVariable.show_last_page.equals(l_footer_container.getShowPage()) && a_isLastPage))
      {
        l_total_heigth += l_footer_container.getBound().getHeight();
      }
    }
    return l_total_heigth;
  }

  private boolean hasLoopContainer()
  {
    // True for any non-null list of loop containers, even an empty one.
    if (fPage.findContainerByType(EnumContainerType.loop) != null)
    {
      return true;
    }
    return false;
  }

  private boolean hasShowLastPageFootContainer(LinkedList<Container> a_all_footer_container,
                                               int a_being_index)
  {
    // Scans from a_being_index to the end of the footers for one marked show_last_page.
    for (int i = a_being_index; i < a_all_footer_container.size(); i++)
    {
      if (a_all_footer_container.get(i).getShowPage().equals(EnumShowPageVariable.show_last_page))
        return true;
    }
    return false;
  }

  /**
   * Sizes the paper and its imageable area to the template bound with no margins and binds this
   * printable to that format. Printing starts only if the user confirms the print dialog, and
   * printer errors propagate to the caller.
   */
  public void printReport() throws Exception
  {
    PrinterJob printerJob = PrinterJob.getPrinterJob();

    PageFormat pageFormat = PrinterJob.getPrinterJob().defaultPage();

    pageFormat.setOrientation(PageFormat.PORTRAIT);

    Paper paper = pageFormat.getPaper();
    paper.setSize(fPage.getBound().width, fPage.getBound().height);
    paper.setImageableArea(0, 0, fPage.getBound().width, fPage.getBound().height);

    pageFormat.setPaper(paper);

    System.out.println("page bound:" + paper.getWidth() + "|" + paper.getHeight());

    printerJob.setPrintable(this, pageFormat);

    if (printerJob.printDialog())
    {
      printerJob.print();
    }
  }

}
