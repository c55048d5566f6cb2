/*
 * Prints a page model through AWT printing. The constructor wires a BTTPrintHelperImpl for the
 * page's first PrintAreaContainer to this device, and printReport hands this object to a
 * PrinterJob. The job calls print for each page index; print stores the Graphics2D it receives and
 * asks the helper to lay out that page. The helper then calls back printLine and printLable, which
 * draw on that stored Graphics2D.
 */
package com.ibm.btt.print.Printable.win32.impl;

import com.ibm.btt.print.Printable.BTTPrintDevice;
import com.ibm.btt.print.Printable.BTTPrintHelper;
import com.ibm.btt.print.Printable.BTTPrintHelperImpl;
import com.ibm.btt.print.model.Container;
import com.ibm.btt.print.model.Label;
import com.ibm.btt.print.model.Line;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;

public class BTTPrintDeviceWin32 implements BTTPrintDevice, Printable
{
    private Graphics2D         fGraphics2D;

    private BTTPrintHelper     fImpl;

    private Container          fPage;

    public BTTPrintDeviceWin32(Container a_page)
    {
        fImpl = new BTTPrintHelperImpl(a_page.firstContainerByType("PrintAreaContainer"));
        fImpl.setPrintDevice(this);
        fPage = a_page;
    }

    @Override
    public int print(Graphics a_g2d, PageFormat pf, int a_page_number)
    {
        // Must be set before any helper call, because printLine and printLable draw on it.
        fGraphics2D = (Graphics2D) a_g2d;

        // With a list container, the page count comes from the helper's page cursor and the line
        // container is not drawn. The area container is drawn after the list on every page.
        if (fImpl.hasListContainer())
        {
            if (a_page_number >= fImpl.getTotalPage())
            {
                return Printable.NO_SUCH_PAGE;
            }

            fImpl.printListContainer(a_page_number);
            fImpl.printAreaContainer(a_page_number);

            return Printable.PAGE_EXISTS;
        }else{
            //Do not support multiply page when doesn't have printlistcontainer
            if(a_page_number > 0){
                return Printable.NO_SUCH_PAGE;
            }
        }

        // Reached only for page 0 when no list container exists.
        if (fImpl.hasLineContainer())
        {
            fImpl.printLineContainer(a_page_number);
        }

        fImpl.printAreaContainer(a_page_number);

        return PAGE_EXISTS;
    }

    public void printReport() throws Exception
    {
        PrinterJob printerJob = PrinterJob.getPrinterJob();
        // The paper is sized to the page container's bounds with a margin-free imageable area, in
        // the 1/72-inch units that Paper uses.
        PageFormat pageFormat = PrinterJob.getPrinterJob().defaultPage();
        pageFormat.setOrientation(PageFormat.PORTRAIT);
        Paper paper = pageFormat.getPaper();
        paper.setSize(fPage.getBound().width, fPage.getBound().height);
        paper.setImageableArea(0, 0, fPage.getBound().width, fPage.getBound().height);
        pageFormat.setPaper(paper);
        System.out.println("page bound:" + paper.getWidth() + "|" + paper.getHeight());

        printerJob.setPrintable(this, pageFormat);
        // printDialog returns false when the user cancels, and then nothing is printed.
        if (printerJob.printDialog())
            printerJob.print();
    }

    @Override
    public void printLine(Line a_line, int a_current_height)
    {     

       
        Stroke l_original_stroke = fGraphics2D.getStroke();
        BasicStroke fBasicStroke = a_line.getBasicStroke();
        if(null!=fBasicStroke){
            fGraphics2D.setStroke(fBasicStroke);
        }
        
        // Only the y values are shifted by the container's offset; x values are used as given.
        int l_copy_y1 = a_line.y1 + a_current_height;
        int l_copy_y2 = a_line.y2 + a_current_height;
               
        fGraphics2D.drawLine(a_line.x1, l_copy_y1, a_line.x2, l_copy_y2); 
                
        // The previous stroke is restored so a line's stroke does not carry over; lines without
        // their own stroke use the current one.
        if(null!=fBasicStroke){
            fGraphics2D.setStroke(l_original_stroke);
        }
    }

    @Override
    public void printLable(Label a_label, int a_assign_height)
    {
        String l_value = a_label.getValue();

        if (null != l_value)
        {
            fGraphics2D.setFont(a_label.getFont());
            // The height comes from the font metrics and does not depend on the text. It is added
            // to y because drawString positions text by its baseline.
            int l_line_height = (int) getStringHeight(a_label.getValue(), fGraphics2D, a_label.getFont());

            if (!a_label.fIsWrap)
            {
                // Without wrapping, the text is cut to fMaxLength characters and drawn as a single
                // row.
                if(l_value.length() > a_label.fMaxLength){
                    l_value = l_value.substring(0, a_label.fMaxLength);
                }
                int l_position_x = getStringPositionX(a_label.getPositionX(), a_label.getfAlignment(), l_value, fGraphics2D, a_label.getFont());
                int l_current_print_height = a_assign_height + a_label.getPositionY() + l_line_height;
                fGraphics2D.drawString(l_value, l_position_x, l_current_print_height);
            }
            else if (a_label.fIsWrap)
            {
                // fCurrentLine is stored on the label and reset here, so each call starts at the
                // first row.
                a_label.fCurrentLine = 1;

                do
                {
                    // Rows are fixed-size character slices. With fMaxLength 10 and 25 characters,
                    // rows cover 0–10, 10–20 and 20–25, and a fourth row stops because its start,
                    // 30, is past the end. fMaxRows caps the row count, and any text beyond it is
                    // not drawn.
                    int l_begin_index = (a_label.fCurrentLine - 1) * a_label.fMaxLength;
                    int l_end_index = a_label.fCurrentLine * a_label.fMaxLength;

                    if (l_end_index > l_value.length())
                    {
                        l_end_index = l_value.length();
                    }

                    if (l_begin_index >= l_end_index)
                    {
                        break;
                    }

                    String l_current_line_text = l_value.substring(l_begin_index, l_end_index);
                    int l_position_x = getStringPositionX(a_label.getPositionX(), a_label.getfAlignment(), l_current_line_text, fGraphics2D, a_label.getFont());
                    // Row n's baseline sits n line heights plus n - 1 line spacings below the
                    // label's y.
                    int l_current_print_height = a_assign_height + a_label.getPositionY() + a_label.fCurrentLine * l_line_height + (a_label.fCurrentLine - 1) * a_label.fLineSpacing;

                    fGraphics2D.drawString(l_current_line_text, l_position_x, l_current_print_height);

                } while (++a_label.fCurrentLine <= a_label.fMaxRows);
            }
        }

    }

    private float getStringHeight(String a_text, Graphics2D a_g2d, Font a_fant)
    {
        return a_g2d.getFontMetrics(a_fant).getHeight();
    }

    private int getStringWidth(String a_text, Graphics2D a_g2d, Font a_fant)
    {
        return a_g2d.getFontMetrics(a_fant).stringWidth(a_text);
    }

    private int getStringPositionX(int a_original_position, String a_alignment, String a_text, Graphics2D a_g2d, Font a_fant)
    {
        int l_original_position = a_original_position;

        // The position is an anchor. For x 200 and a 60-wide string, right alignment gives 140 and
        // center gives 170; left or any other value keeps 200.
        if ("right".equals(a_alignment))
        {
            l_original_position -= getStringWidth(a_text, a_g2d, a_fant);
        }
        else if ("center".equals(a_alignment))
        {
            l_original_position -= getStringWidth(a_text, a_g2d, a_fant) / 2;
           
        }
        else if ("left".equals(a_alignment))
        {
            l_original_position = a_original_position;
        }
        
     
        
        return l_original_position;
    }

   

  
  

}
