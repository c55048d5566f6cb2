package com.ibm.btt.gui.jsptags;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.cs.html.DSEJspContextServices;
import com.ibm.btt.dojo.tag.StrEscapeUtil;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 *
 * JSP Tag: SelectTable
 * 
 * 
 */
public class SelectTableTag extends DSETableTagSupport {

    public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp Restricted Materials of Example Corp 5724-H82 (C) Copyright Example Corp. 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp ";

    /* Table control parameters */
    protected String type = "button";

    /**
     * This is the button label, or the image path when type is "image".
     */
    protected String value = "Select";

    /**
     * When empty, each row gets a radio button. Otherwise each row gets a button that sets this
     * event and submits the form.
     */
    protected String event = "";

    /**
     * Names the column of a keyed row whose value identifies that row when it is selected.
     */
    protected String dataNameForValue = "";

    protected String width = "";

    /** ************************************************************
     * 
     * It generates buttons to handle each collection item based
     * upon the keys of the collection is an indexed collection
     * 
     * *************************************************************/
    public void doForIndexedCollection() throws IOException,
            DSEObjectNotFoundException, DSETypeException {
        // Handle header attribute
        if (showHeaders == "yes" && !"".equals(headers)) {
            // The headers string is tokenized on braces and commas, so "{Name,Age}" yields "Name"
            // and "Age". Indexed rows have no keys, so there is no fallback to collection keys.
            bufferAppendHeaders(new StringTokenizer(headers, "{,}"));
        }

        // Handle event attribute
        if (!"".equals(event)) {
            // The row buttons are plain buttons, not named submit controls. This empty hidden
            // field carries the chosen row, and each button's onClick fills it before submitting.
            buffer.append("<input type=\"hidden\" name=\"").append(dataName)
                    .append("\" value=\"").append("")
                    .append("\" />\n");
        }

        // Add rows to the table
        doRowsForIndexedCollection();
    }

    /** ************************************************************
     * 
     * It generates buttons to handle each collection item based
     * upon the keys of the collection
     * 
     * *************************************************************/
    public void doForKeyedCollection() throws IOException,
            DSEObjectNotFoundException, DSETypeException {
        // Handle show-headers attribute
        if (showHeaders == "yes") {
            // Handle headers attribute
            if (!"".equals(headers)) {
                bufferAppendHeaders(new StringTokenizer(headers, "{,}"));
            }
            else {
                // Without a headers attribute, the headings come from the keys of the collection's
                // element template.
                bufferAppendHeaders((KeyedCollection) ic.getDataElement());
            }
        }

        // Handle event attribute
        if (!"".equals(event)) {
            buffer.append("<input type=\"hidden\" name=\"").append(dataName)
                    .append("\" value=\"").append("")
                    .append("\" />\n");
        }

        // Add rows to the table
        doRowsForKeyedCollection();
    }

    /** ************************************************************
     * 
     * It generates a data entry field per collection item based
     * upon the entries of the collection (INDEXED)
     * 
     * *************************************************************/
    public void doRowsForIndexedCollection() throws IOException,
            DSEObjectNotFoundException, DSETypeException {
        // Get handle to column attributes
        String colAligns[] = getColAligns();
        String colWidths[] = getColWidths();

        // Prepare the input element format
        StringBuffer input = new StringBuffer();

        // handle event attribute
        if (!"".equals(event)) {
            // Any type other than "image" gives a plain button labelled with value.
            if (!"image".equals(type))
                input.append("<input type=\"").append("button").append(
                        "\" value=\"").append(value);
            else {
                // Process the value parameter
                String src = value;
                if (value.startsWith("/"))
                    src = ((DSEJspContextServices) getJspContextServices())
                            .getBaseWebApplURIPath()
                            + value;

                input
                        .append("<input type=\"").append("image").append(
                                "\" src=\"").append(src);
            }

            if (width != "")
                input.append("\" width=\"").append(width);

            // The onClick script is left open after value='. Each row appends its identifier, then
            // ';this.form.submit(); and the closing quote. For example, event select, dataName
            // acct and row 3 give
            // this.form.dse_nextEventName.value='select';this.form.acct.value='3';this.form.submit();
            input.append("\" onClick=\"").append(
                    "this.form.dse_nextEventName.value='").append(event)
                    .append("';").append("this.form.").append(dataName).append(
                            ".value='");
        }
        else
            input.append("<input type=\"radio\" name=\"").append(dataName)
                    .append("\" value=\"");

        // Add font attributes
        String fontEl = "";
        String closeFontEl = "";
        // The font element is built once and wrapped around every data cell. It is empty when no
        // font attribute is set.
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
            // Columns of an indexed row are addressed by position, starting at 0.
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

            // Add entry field
            if (!"".equals(event)) {
                buffer.append("\t<td").append(" align=\"").append("center");
                if (styleName != "")
                    buffer.append("\" class=\"").append(styleName);
                // In an indexed collection, the row index ii is the value passed back for the
                // chosen row.
                buffer.append("\">").append(input).append(ii).append("';")
                        .append("this.form.submit();").append("\">").append(
                                "</td>\n");
            }
            else {
                buffer.append("\t<td").append(" align=\"").append("center");
                if (styleName != "")
                    buffer.append("\" class=\"").append(styleName);
                buffer.append("\">").append(input).append(ii).append("\">")
                        .append("</td>\n");
            }

            buffer.append("</tr>\n");
        }
    }

    /** ************************************************************
     * 
     * It generates a data entry field per collection item based
     * upon the entries of the collection.
     * 
     * *************************************************************/
    public void doRowsForKeyedCollection() throws IOException,
            DSEObjectNotFoundException, DSETypeException {
        // Get handle to column attributes
        String colAligns[] = getColAligns();
        String colWidths[] = getColWidths();

        // Prepare the input element format
        StringBuffer input = new StringBuffer();
        // handle event attribute
        if (!"".equals(event)) {
            if (!"image".equals(type))
                input.append("<input type=\"").append("button").append(
                        "\" value=\"").append(value);
            else {
                // Process the value parameter
                String src = value;
                if (value.startsWith("/"))
                    src = ((DSEJspContextServices) getJspContextServices())
                            .getBaseWebApplURIPath()
                            + value;

                input
                        .append("<input type=\"").append("image").append(
                                "\" src=\"").append(src);
            }

            if (width != "")
                input.append("\" width=\"").append(width);

            input.append("\" onClick=\"").append(
                    "this.form.dse_nextEventName.value='").append(event)
                    .append("';").append("this.form.").append(dataName).append(
                            ".value='");
        }
        else
            input.append("<input type=\"radio\" name=\"").append(dataName)
                    .append("\" value=\"");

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
            // jj counts the columns of a keyed row in element order, starting at 0. This is the
            // same index that skipCols and the column aligns and widths refer to.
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

            // Add entry field
            if (!"".equals(event)) {
                buffer.append("\t<td").append(" align=\"").append("center");
                if (styleName != "")
                    buffer.append("\" class=\"").append(styleName);
                // The key is placed inside a JavaScript string that sits inside an HTML attribute.
                // It is therefore escaped for JavaScript first and then for HTML.
                buffer.append("\">").append(input).append(
                        ListTag.escapeHtml(StrEscapeUtil.escapeForJS(String.valueOf(rc.getValueAt(dataNameForValue))))).append("';").append(
                        "this.form.submit();").append("\">").append("</td>\n");
            }
            else {
                buffer.append("\t<td").append(" align=\"").append("center");
                if (styleName != "")
                    buffer.append("\" class=\"").append(styleName);
                // A radio button carries the key column value as its value attribute. The browser
                // submits it under dataName.
                buffer.append("\">").append(input).append(
                        rc.getValueAt(dataNameForValue)).append("\">").append(
                        "</td>\n");
            }

            buffer.append("</tr>\n");
        }
    }

    /** ************************************************************
     * 
     * This field holds the value of the JSP tag attribute
     * "dataNameForValue"
     * 
     * @param String
     * 
     * *************************************************************/
    public void setDataNameForValue(String dataNameForValue) {
        this.dataNameForValue = dataNameForValue;
    }

    /** ************************************************************
     * 
     * This field holds the value of the JSP tag attribute "event"
     * 
     * @param String
     * 
     * *************************************************************/
    public void setEvent(String event) {
        // Setting an empty string switches every row from submit buttons to radio buttons.
        this.event = event;
    }

    /** ************************************************************
     * 
     * This field holds the value of the JSP tag attribute "type"
     * 
     * @param String
     * 
     * *************************************************************/
    public void setType(String type) {
        this.type = type;
    }

    /** ************************************************************
     * 
     * This field holds the value of the JSP tag attribute "value"
     * 
     * @param String
     * 
     * *************************************************************/
    public void setValue(String value) {
        this.value = value;
    }

    /** ************************************************************
     * 
     * This field holds the value of the JSP tag attribute "width"
     * 
     * @param String
     * 
     * *************************************************************/
    public void setWidth(String width) {
        this.width = width;
    }
}
