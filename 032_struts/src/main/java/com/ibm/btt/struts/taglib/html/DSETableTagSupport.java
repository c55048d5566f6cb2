/*
 * Builds an HTML table from an IndexedCollection looked up by name, and serves as the base for
 * subclasses that emit the rows. doStartTag resolves the collection and clamps the start and end
 * row range. It then opens the table tag with the configured attributes and an optional caption,
 * and dispatches to doForKeyedCollection or doForIndexedCollection according to the kind of
 * element the collection holds. Finally it closes the table and prints the whole buffer at once.
 * The abstract row methods run with buffer, ic, start and end already set, and the public helpers
 * here write header rows, row and cell openings, and escaped cell text into that same buffer.
 */
package com.ibm.btt.struts.taglib.html;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;
import com.ibm.btt.base.types.DSETypeException;

import java.io.IOException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.apache.struts.util.ResponseUtils;

public abstract class DSETableTagSupport extends StrutsTagSupport {
    private static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft "
            + "Restricted Materials of Examplesoft 5724-H82 (C) Copyright Examplesoft 2005 All Rights "
            + "Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
            + "restricted by GSA ADP Schedule Contract with Examplesoft "; //$NON-NLS-1$

    /**
     * The collection being rendered. doStartTag sets it from dataNameForList, and the row methods
     * that subclasses implement read it.
     */
    protected IndexedCollection ic;

    protected String dataNameForList = ""; //$NON-NLS-1$

    protected String border = ""; //$NON-NLS-1$

    protected String cellspacing = ""; //$NON-NLS-1$

    protected String cellpadding = ""; //$NON-NLS-1$

    protected String width = ""; //$NON-NLS-1$

    /**
     * Zero-based first row to show. doStartTag resets it to 0 when it exceeds end.
     */
    protected int start = 0;

    /**
     * Inclusive last row index, recomputed by doStartTag from endAttribute on every call.
     */
    protected int end = 0;

    /**
     * Keeps the end value as given to setEnd, because doStartTag overwrites end with the clamped
     * value. A value of 0 means through the last row.
     */
    private int endAttribute = 0;

    protected String showCaption = "yes"; //$NON-NLS-1$

    protected String showHeaders = "yes"; //$NON-NLS-1$

    protected String headers = ""; //$NON-NLS-1$

    protected String headerFontFace = ""; //$NON-NLS-1$

    protected String headerFontSize = ""; //$NON-NLS-1$

    protected String headerFontColor = ""; //$NON-NLS-1$

    protected String headerAlignment = ""; //$NON-NLS-1$

    protected String headerBGColor = ""; //$NON-NLS-1$

    protected String cellBGColor = ""; //$NON-NLS-1$

    protected String cellBGColor2 = ""; //$NON-NLS-1$

    protected String colSizes = ""; //$NON-NLS-1$

    protected String colAlignments = ""; //$NON-NLS-1$

    /**
     * Column indexes to leave out of KeyedCollection header rows. Any run of non-digits separates
     * them, so "{0,2}" and "0 2" both name columns 0 and 2.
     */
    protected String skipCols = ""; //$NON-NLS-1$

    protected static final String CT_OPEN = "<caption>"; //$NON-NLS-1$

    protected static final String CT_CLOSE = "</caption>\n"; //$NON-NLS-1$

    protected static final String TT_OPEN = "<table"; //$NON-NLS-1$

    protected static final String TB_TA = " border=\""; //$NON-NLS-1$

    protected static final String TW_TA = " width=\""; //$NON-NLS-1$

    protected static final String TCS_TA = " cellspacing=\""; //$NON-NLS-1$

    protected static final String TCP_TA = " cellpadding=\""; //$NON-NLS-1$

    protected static final String TT_CLOSE = "</table>"; //$NON-NLS-1$

    protected static final String TRT_OPEN = "<tr"; //$NON-NLS-1$

    protected static final String TBG_TA = " bgcolor=\""; //$NON-NLS-1$

    protected static final String TRT_CLOSE = "</tr>\n"; //$NON-NLS-1$

    protected static final String THT_OPEN = "\t<th"; //$NON-NLS-1$

    protected static final String THT_CLOSE = "</th>\n"; //$NON-NLS-1$

    protected static final String TDT_OPEN = "\t<td"; //$NON-NLS-1$

    protected static final String TDT_CLOSE = "</td>\n"; //$NON-NLS-1$

    protected static final String CA_TA = " align=\""; //$NON-NLS-1$

    protected static final String CA_CA = " class=\""; //$NON-NLS-1$

    protected static final String CA_WA = " width=\""; //$NON-NLS-1$

    /**
     * Closes the font element that bufferAppendHeaderFontStart opens. It tests the same three
     * fields so the pair stays balanced, and it writes nothing while all three still hold their ""
     * default.
     */
    public void bufferAppendHeaderFontEnd() {
        if ((headerFontColor != "") //$NON-NLS-1$
                || (headerFontSize != "") || (headerFontFace != "")) { //$NON-NLS-1$ //$NON-NLS-2$
            buffer.append("</font>"); //$NON-NLS-1$
        }
    }

    /**
     * Opens a font element carrying only those of the header font size, face and color attributes
     * that are set. Calls must be paired with bufferAppendHeaderFontEnd around the header text.
     */
    public void bufferAppendHeaderFontStart() {
        if ((headerFontColor != "") //$NON-NLS-1$
                || (headerFontSize != "") || (headerFontFace != "")) { //$NON-NLS-1$ //$NON-NLS-2$

            buffer.append("<font"); //$NON-NLS-1$
            if (headerFontSize != "") { //$NON-NLS-1$
                buffer.append(" size=\"").append(headerFontSize).append("\""); //$NON-NLS-1$ //$NON-NLS-2$
            }

            if (headerFontFace != "") { //$NON-NLS-1$
                buffer.append(" face=\"").append(headerFontFace).append("\""); //$NON-NLS-1$ //$NON-NLS-2$
            }

            if (headerFontColor != "") { //$NON-NLS-1$
                buffer.append(" color=\"").append(headerFontColor).append("\""); //$NON-NLS-1$ //$NON-NLS-2$
            }
            buffer.append(">"); //$NON-NLS-1$
        }
    }

    /**
     * Writes one header row with one th cell per token, using each token as a key into the
     * resource bundle when one is available. A key missing from the bundle is shown as the token
     * itself; for example, token "acct" with no entry renders "acct". This call consumes the
     * tokenizer.
     */
    public void bufferAppendHeaders(StringTokenizer tk) {
        String token;
        buffer.append(TRT_OPEN);
        if (styleName != "") { //$NON-NLS-1$
            buffer.append(CA_CA).append(styleName).append("\""); //$NON-NLS-1$
        }
        if (headerBGColor != "") { //$NON-NLS-1$
            buffer.append(TBG_TA).append(headerBGColor).append("\""); //$NON-NLS-1$
        }
        buffer.append(">\n"); //$NON-NLS-1$
        while (tk.hasMoreTokens()) {
            buffer.append(THT_OPEN);
            if (styleName != "") { //$NON-NLS-1$
                buffer.append(CA_CA).append(styleName).append("\""); //$NON-NLS-1$
            }
            if (headerAlignment != "") { //$NON-NLS-1$
                buffer.append(CA_TA).append(headerAlignment).append("\""); //$NON-NLS-1$
            }
            buffer.append(">"); //$NON-NLS-1$
            bufferAppendHeaderFontStart();

            token = tk.nextToken();
            ResourceBundle bundle = getResourceBundle();
            if (bundle != null) {
                try {
                    token = bundle.getString(token);
                } catch (MissingResourceException ex) {
                }
            }
            buffer.append(token);
            bufferAppendHeaderFontEnd();
            buffer.append(THT_CLOSE);
        }
        buffer.append(TRT_CLOSE);
    }

    /**
     * Writes one header row naming each element of kc by its position, skipping the positions
     * listed in skipCols. The header text is the element name and is not looked up in any bundle.
     */
    public void bufferAppendHeaders(KeyedCollection kc)
            throws DSEObjectNotFoundException {
        int size = 0;
        buffer.append(TRT_OPEN);
        if (styleName != "") { //$NON-NLS-1$
            buffer.append(CA_CA).append(styleName).append("\""); //$NON-NLS-1$
        }
        if (headerBGColor != "") { //$NON-NLS-1$
            buffer.append(TBG_TA).append(headerBGColor).append("\""); //$NON-NLS-1$
        }
        buffer.append(">\n"); //$NON-NLS-1$

        size = kc.size();
        for (int i = 0; i < size; i++) {
            // Worked case: skipCols "{0,2}" splits on non-digit runs into "", "0" and "2", so i 0
            // and 2 are skipped and 1 is written. With skipCols at its "" default, nothing is
            // skipped.
            if (!((skipCols == "") || (!java.util.Arrays.asList(skipCols.split("\\D+")).contains(Integer.toString(i))))) { //$NON-NLS-1$
                continue;
            }
            buffer.append(THT_OPEN);
            if (styleName != "") { //$NON-NLS-1$
                buffer.append(CA_CA).append(styleName).append("\""); //$NON-NLS-1$
            }
            if (headerAlignment != "") { //$NON-NLS-1$
                buffer.append(CA_TA).append(headerAlignment).append("\""); //$NON-NLS-1$
            }
            buffer.append(">"); //$NON-NLS-1$
            bufferAppendHeaderFontStart();
            buffer.append(kc.getElementAt(i).getName());
            bufferAppendHeaderFontEnd();
            buffer.append(THT_CLOSE);
        }
        buffer.append(TRT_CLOSE);
    }

    /**
     * Opens a td for column i, adding align and width from the parallel arrays returned by
     * getColAligns and getColWidths. Either array may be null, but when present it must have more
     * than i entries. An empty entry adds no attribute.
     */
    public void bufferAppendTDOpen(String[] colAligns, String[] colSizs, int i) {
        buffer.append(TDT_OPEN);
        if (styleName != "") { //$NON-NLS-1$
            buffer.append(CA_CA).append(styleName).append("\""); //$NON-NLS-1$
        }
        if ((colAligns != null) && (colAligns[i] != null)
                && (colAligns[i].length() != 0)) {
            buffer.append(CA_TA).append(colAligns[i]).append("\""); //$NON-NLS-1$
        }
        if ((colSizs != null) && (colSizs[i] != null)
                && (colSizs[i].length() != 0)) {
            buffer.append(CA_WA).append(colSizs[i]).append("\""); //$NON-NLS-1$
        }
        buffer.append(">"); //$NON-NLS-1$
    }

    /**
     * Opens a tr whose background depends on r: 0 takes cellBGColor and any other value takes
     * cellBGColor2. No bgcolor is written while cellBGColor keeps its "" default, even if
     * cellBGColor2 is set.
     */
    public void bufferAppendTROpen(int r) {
        buffer.append(TRT_OPEN);
        if (styleName != "") { //$NON-NLS-1$
            buffer.append(CA_CA).append(styleName).append("\""); //$NON-NLS-1$
        }
        if (cellBGColor != "") { //$NON-NLS-1$
            if (r == 0) {
                buffer.append(TBG_TA).append(cellBGColor).append("\""); //$NON-NLS-1$
            } else {
                buffer.append(TBG_TA).append(cellBGColor2).append("\""); //$NON-NLS-1$
            }
        }
        buffer.append(">\n"); //$NON-NLS-1$
    }

    /**
     * Called by doStartTag when the first element, or for an empty collection the data element, is
     * an IndexedCollection. It runs after the table opening and caption are in buffer and before
     * the closing tag is appended.
     */
    public abstract void doForIndexedCollection()
            throws IOException, DSEObjectNotFoundException, DSETypeException;

    /**
     * Called the same way as doForIndexedCollection, but when that element is a KeyedCollection.
     */
    public abstract void doForKeyedCollection()
            throws IOException, DSEObjectNotFoundException, DSETypeException;

    /**
     * Builds the whole table in a fresh buffer and prints it in one call, so a failure part way
     * through writes nothing to out. The tag body is skipped in every case.
     */
    public int doStartTag() {
        try {
            try {
                // The element named by dataNameForList is cast to IndexedCollection; any other
                // type throws ClassCastException, which the outer catch of Throwable ends quietly.
                ic = (IndexedCollection) getJspContextServices().getElement(
                        dataNameForList);

                // Worked case: with 5 rows, an end attribute of 0, or of 5 and above, gives end 4,
                // while 2 stays 2. An empty collection gives end -1, and start then falls back to
                // 0.
                end = endAttribute;
                if ((end == 0) || (end >= ic.size())) {
                    end = ic.size() - 1;
                }

                // A start past end falls back to 0, so an inverted range shows rows from the
                // beginning.
                if (start > end) {
                    start = 0;
                }

                // When no second row color is given, both alternating rows use cellBGColor.
                if (cellBGColor2 == "") { //$NON-NLS-1$
                    cellBGColor2 = cellBGColor;
                }

                // A new buffer on each call keeps output from an earlier use of this tag handler
                // out of this table.
                buffer = new StringBuffer();

                buffer.append(TT_OPEN);
                if (styleName != "") { //$NON-NLS-1$
                    buffer.append(CA_CA).append(styleName).append("\""); //$NON-NLS-1$
                }
                if (border != "") { //$NON-NLS-1$
                    buffer.append(TB_TA).append(border).append("\""); //$NON-NLS-1$
                }
                if (width != "") { //$NON-NLS-1$
                    buffer.append(TW_TA).append(width).append("\""); //$NON-NLS-1$
                }
                if (cellspacing != "") { //$NON-NLS-1$
                    buffer.append(TCS_TA).append(cellspacing).append("\""); //$NON-NLS-1$
                }
                if (cellpadding != "") { //$NON-NLS-1$
                    buffer.append(TCP_TA).append(cellpadding).append("\""); //$NON-NLS-1$
                }

                // The custom attribute text is appended verbatim inside the table start tag.
                if (custom != "") { //$NON-NLS-1$
                    buffer.append(" ").append(custom).append(">\n"); //$NON-NLS-1$
                } else {
                    buffer.append(">\n"); //$NON-NLS-1$
                }
                // The caption, HTML-filtered, appears only when the collection has a description
                // and showCaption still holds "yes".
                if ((ic.getDescription() != null) && (showCaption == "yes")) { //$NON-NLS-1$
                    buffer.append(CT_OPEN);
                    bufferAppendFontStart();
                    buffer.append(ResponseUtils.filter(ic.getDescription()));
                    bufferAppendFontEnd();
                    buffer.append(CT_CLOSE);
                }

                if (ic.size() != 0) {
                    // The first element's type selects the row renderer. An element of neither
                    // collection type produces no rows, leaving just the table start, the caption
                    // and the closing tag.
                    if (ic.getElementAt("0") instanceof KeyedCollection) { //$NON-NLS-1$
                        doForKeyedCollection();
                    } else if (ic.getElementAt("0") instanceof IndexedCollection) { //$NON-NLS-1$
                        doForIndexedCollection();
                    }
                } else {

                    // With no elements, the collection's data element decides the renderer
                    // instead, so the subclass still runs for an empty list.
                    if (ic.getDataElement() instanceof KeyedCollection) {
                        doForKeyedCollection();
                    } else {
                        if (ic.getDataElement() instanceof IndexedCollection) {
                            doForIndexedCollection();
                        }
                    }
                }
                buffer.append(TT_CLOSE);
                // Output is written only here, after the closing tag has been appended.
                out.print(buffer.toString());
            } catch (DSEObjectNotFoundException ex) {
                // Each of the three handled exception kinds is traced under #JSPT and rethrown
                // wrapped, and the enclosing catch of Throwable then lets the method return
                // normally.
                if (Trace.doTrace("#JSPT", 1024, 8)) { //$NON-NLS-1$
                    Trace.trace("#JSPT", 1024, 8, Settings //$NON-NLS-1$
                            .getTID(), "JSP - " + ex.getMessage()); //$NON-NLS-1$
                }
                throw new DSEObjectNotFoundException(ex.getMessage(), ex);
            } catch (DSETypeException ex) {
                if (Trace.doTrace("#JSPT", 1024, 8)) { //$NON-NLS-1$
                    Trace.trace("#JSPT", 1024, 8, Settings //$NON-NLS-1$
                            .getTID(), "JSP - " + ex.getMessage()); //$NON-NLS-1$
                }
                throw new DSETypeException(ex.getMessage(), ex);
            } catch (IOException ex) {
                if (Trace.doTrace("#JSPT", 1024, 8)) { //$NON-NLS-1$
                    Trace.trace("#JSPT", 1024, 8, Settings //$NON-NLS-1$
                            .getTID(), "JSP - " + ex.getMessage()); //$NON-NLS-1$
                }
                throw new IOException(ex.getMessage());
            }
        } catch (Throwable ex) {
        }
        return SKIP_BODY;
    }//end doStartTag

    /**
     * Splits colAlignments on the characters {, comma and }, so "{left,center,right}" yields left,
     * center and right. Empty fields vanish, so "{left,,right}" yields only two entries and shifts
     * right into column 1. Returns null when colAlignments is unset.
     */
    public String[] getColAligns() {
        String[] aligns = null;
        if (colAlignments != "") { //$NON-NLS-1$
            StringTokenizer st = new StringTokenizer(colAlignments, "{,}"); //$NON-NLS-1$
            aligns = new String[st.countTokens()];
            for (int i = 0; i < aligns.length; i++) {
                aligns[i] = st.nextToken();
            }
        }
        return aligns;
    }

    /**
     * Parses colSizes the same way as getColAligns; for example, "{20%,80%}" gives 20% and 80%.
     * Returns null when colSizes is unset.
     */
    public String[] getColWidths() {
        String[] collumns = null;
        if (colSizes != "") { //$NON-NLS-1$
            StringTokenizer st = new StringTokenizer(colSizes, "{,}"); //$NON-NLS-1$
            collumns = new String[st.countTokens()];
            for (int i = 0; i < collumns.length; i++) {
                collumns[i] = st.nextToken();
            }
        }
        return collumns;

    }

    /**
     * Returns the cell text for d. A null value or a blank result becomes &nbsp;. A descriptor,
     * when present, formats the value with its "default" format; otherwise toString is used.
     * Non-blank text is HTML-escaped by ResponseUtils.filter.
     */
    public String getStringValue(DataElement d) throws DSETypeException {
        String ret = null;

        if (d.getValue() == null) {
            return "&nbsp;"; //$NON-NLS-1$
        }

        if (d.getDescriptor() != null) {
            ret = d.getDescriptor().formatToString(d.getValue(), "default"); //$NON-NLS-1$
        } else {
            ret = d.getValue().toString();
        }

        if ((ret == null) || (ret.trim().length() == 0)) {
            ret = "&nbsp;"; //$NON-NLS-1$
        } else {
            ret = ResponseUtils.filter(ret);
        }
        return ret;
    }

    public void setBorder(String border) {
        this.border = border;
    }

    public void setCellBGColor(String cellBGColor) {
        this.cellBGColor = cellBGColor;
    }

    public void setCellBGColor2(String cellBGColor2) {
        this.cellBGColor2 = cellBGColor2;
    }

    public void setCellpadding(String cellpadding) {
        this.cellpadding = cellpadding;
    }

    public void setCellspacing(String cellspacing) {
        this.cellspacing = cellspacing;
    }

    public void setColAlignments(String colAlignments) {
        this.colAlignments = colAlignments;
    }

    public void setColSizes(String colSizes) {
        this.colSizes = colSizes;
    }

    public void setDataNameForList(String dataNameForList) {
        this.dataNameForList = dataNameForList;
    }

    /**
     * Parses the attribute as an int, so non-numeric text throws NumberFormatException. It also
     * stores the value in endAttribute, which doStartTag reads.
     */
    public void setEnd(String end) {
        this.end = Integer.parseInt(end);
        this.endAttribute = this.end;
    }

    public void setHeaderAlignment(String headerAlignment) {
        this.headerAlignment = headerAlignment;
    }

    public void setHeaderBGColor(String headerBGColor) {
        this.headerBGColor = headerBGColor;
    }

    public void setHeaderFontColor(String headerFontColor) {
        this.headerFontColor = headerFontColor;
    }

    public void setHeaderFontFace(String headerFontFace) {
        this.headerFontFace = headerFontFace;
    }

    public void setHeaderFontSize(String headerFontSize) {
        this.headerFontSize = headerFontSize;
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }

    public void setShowCaption(String showCaption) {
        this.showCaption = showCaption;
    }

    public void setShowHeaders(String showHeaders) {
        this.showHeaders = showHeaders;
    }

    public void setSkipCols(String skipCols) {
        this.skipCols = skipCols;
    }

    /**
     * Parses the attribute as an int; doStartTag resets a value past end to 0.
     */
    public void setStart(String start) {
        this.start = Integer.parseInt(start);
    }

    public void setWidth(String width) {
        this.width = width;
    }

}
