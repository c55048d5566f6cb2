package com.ibm.btt.gui.jsptags;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.types.DSETypeException;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 *
 * JSP Tag: Table
 * 
 * 
 */
public class TableTag extends DSETableTagSupport {

    public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp Restricted Materials of Example Corp 5724-H82 (C) Copyright Example Corp. 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp ";

    /** ************************************************************
     * 
     * It generates the table headers and a table row per item of
     * an indexed collection
     * 
     * *************************************************************/
    public void doForIndexedCollection() throws IOException,
            DSEObjectNotFoundException, DSETypeException {
        // Handle header attribute
        if (showHeaders == "yes" && headers != "") {
            bufferAppendHeaders(new StringTokenizer(headers, "{,}"));
        }

        // Add rows to the table
        doRowsForIndexedCollection();
    }

    /** ************************************************************
     * 
     * It generates the table headers and a table row per item of
     * the collection
     * 
     * *************************************************************/
    public void doForKeyedCollection() throws IOException,
            DSEObjectNotFoundException, DSETypeException {
        // Handle show-headers attribute
        if (showHeaders == "yes") {
            // Handle headers attribute
            if (headers != "") {
                bufferAppendHeaders(new StringTokenizer(headers, "{,}"));
            }
            else {
                bufferAppendHeaders((KeyedCollection) ic.getDataElement());
            }
        }

        // Add rows to the table
        doRowsForKeyedCollection();
    }

    /** ************************************************************
     * 
     * It generates a table row per collection item based
     * upon the entries of the collection (INDEXED)
     * 
     * *************************************************************/
    public void doRowsForIndexedCollection() throws IOException,
            DSEObjectNotFoundException, DSETypeException {
        // Get handle to column attributes
        String colAligns[] = getColAligns();
        String colWidths[] = getColWidths();

        // Add font attributes
        String fontEl = "";
        String closeFontEl = "";
        if ((fontColor != "") | (fontFace != "") | (fontSize != "")) {
            StringBuffer fntEl = new StringBuffer("<font");

            if (fontSize != "")
                fntEl.append(" size=\"").append(fontSize).append("\"");
            if (fontFace != "")
                fntEl.append(" face=\"").append(fontFace).append("\"");
            if (fontColor != "")
                fntEl.append(" color=\"").append(fontColor).append("\"");

            fntEl.append(">");
            fontEl = fntEl.toString();
            closeFontEl = "</font>";
        }

        // Add rows to the table
        for (int ii = this.start; ii <= end; ii++) {
            bufferAppendTROpen(ii % 2);

            // Add columns
            IndexedCollection rc = (IndexedCollection) ic.getElementAt(ii);
            for (int jj = 0; jj < rc.size(); jj++) {
                // Do we need to skip that column
                if ((skipCols == "")
                        || (!java.util.Arrays.asList(skipCols.split("\\D+")).contains(Integer.toString(jj)))) {
                    bufferAppendTDOpen(colAligns, colWidths, jj);

                    buffer.append(fontEl).append(
                            getStringValue(rc.getElementAt(jj))).append(
                            closeFontEl);

                    buffer.append("</td>\n");
                }
            }

            buffer.append("</tr>\n");
        }
    }

    /** ************************************************************
     * 
     * It generates a table row per collection item based
     * upon the entries of the collection.
     * 
     * *************************************************************/
    public void doRowsForKeyedCollection() throws IOException,
            DSEObjectNotFoundException, DSETypeException {
        // Get handle to column attributes
        String colAligns[] = getColAligns();
        String colWidths[] = getColWidths();

        // Add font attributes
        String fontEl = "";
        String closeFontEl = "";
        if ((fontColor != "") | (fontFace != "") | (fontSize != "")) {
            StringBuffer fntEl = new StringBuffer("<font");

            if (fontSize != "")
                fntEl.append(" size=\"").append(fontSize).append("\"");
            if (fontFace != "")
                fntEl.append(" face=\"").append(fontFace).append("\"");
            if (fontColor != "")
                fntEl.append(" color=\"").append(fontColor).append("\"");

            fntEl.append(">");
            fontEl = fntEl.toString();
            closeFontEl = "</font>";
        }

        // Add rows to the table
        for (int ii = this.start; ii <= end; ii++) {
            bufferAppendTROpen(ii % 2);

            // Add columns
            KeyedCollection rc = (KeyedCollection) ic.getElementAt(ii);
            for (int jj = 0; jj < rc.size(); jj++) {
                // Do we need to skip that column
                if ((skipCols == "")
                        || (!java.util.Arrays.asList(skipCols.split("\\D+")).contains(Integer.toString(jj)))) {
                    bufferAppendTDOpen(colAligns, colWidths, jj);

                    buffer.append(fontEl).append(
                            getStringValue(rc.getElementAt(jj))).append(
                            closeFontEl);

                    buffer.append("</td>\n");
                }
            }

            buffer.append("</tr>\n");
        }
    }
}
