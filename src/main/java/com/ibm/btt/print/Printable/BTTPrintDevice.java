/*
 * Drawing target for layout code: draws a line or a label shifted down by a vertical offset.
 */
package com.ibm.btt.print.Printable;

import com.ibm.btt.print.model.Label;
import com.ibm.btt.print.model.Line;

public interface BTTPrintDevice
{
    public void printLine(Line a_line, int a_current_height);

    public void printLable(Label a_label, int a_assign_height);
}
