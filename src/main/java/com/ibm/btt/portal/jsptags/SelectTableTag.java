package com.ibm.btt.portal.jsptags;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.types.DSETypeException;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 * This tag creates a an HTML <code>TABLE</code> based on a IndexedCollection
 * that contains elements indexed by a row number, referred to by the {@link
 * PortletTagSupport#name} attribute, or it creates an HTML <code>TABLE</code>
 * based on a KeyedCollection that contains elements indexed by strings,
 * referred to by the {@link PortletTagSupport#name} attribute.
 * 
 * <p>
 * <code>SelectTableTag</code> can be used to display a table when the rows
 * are selectable - maybe with a radio button or a submit button.....
 * </p>
 * 
 * <p>
 * Explanation of specific attributes:
 * </p>
 * <table summary="List of SelectTableTag's attributes.">
 * <tr><th align="left" valign="top">Attribute</th><th align="left">Explanation</th></tr>
 *
 * <tr><td align="left" valign="top">dataNameForValue</td> <td align="left">
 * This attribute is valid only when dsetaglib:selectTable tag is used to
 * manipulate data from KeyedCollection. This attribute value should specify
 * string key of the data (in KeyedCollection), which will be transformed as a
 * value for the individual link.
 * </td></tr> <tr><td align="left" valign="top">event</td> <td align="left">
 * When this optional attribute is not specified, value, which is chosen during
 * selection is sent to application as a value of variable defined with
 * "dataName" attribute. When we specify this attribute, the value, which is
 * chosen during selection, will be sent to application as a value of variable
 * defined with "dataName" and also as a name of an event, which will be sent to
 * server application. This value will be transformed as an attribute value of
 * <code>value</code> HTML attribute.
 * </td></tr> <tr><td align="left" valign="top">type</td>
 * <td align="left">
 * This optional attribute specifies whether <code>input type</code> button is
 * represented as a button or image. Valid values are <code>text</code> and
 * <code>image</code>. Also, <code>value</code> attribute can contain path to a
 * image file or just a text displayed inside the button. If you don't specify
 * value attribute - standard text <b>Select</b> will be displayed inside button
 * type input. The default value is <code>button</code>.
 * </td></tr> <tr><td align="left" valign="top">value</td> <td align="left">
 * This optional attribute specifies text displayed inside a button. If we
 * don't specify this attribute the default text <b>Select</b> will be used.
 * </td></tr> <tr><td align="left" valign="top">width</td> <td align="left">
 * This optional attribute specifies button's width.
 * </td></tr>
 * </table>
 * 
 * <p>
 * <b>JSP Tag Declaration</b>
 * </p>
 * <pre>&lt;tag&gt;
 * &lt;name&gt;selectTable&lt;/name&gt;
 * &lt;tag-class&gt;com.ibm.btt.portal.jsptags.SelectTableTag&lt;/tag-class&gt;
 * &lt;attribute&gt;
 * &lt;name&gt;align&lt;/name&gt;
 * &lt;/attribute&gt;
 * &lt;attribute&gt;
 * &lt;name&gt;bgColor&lt;/name&gt;
 * &lt;/attribute&gt;
 * &lt;attribute&gt;
 * &lt;name&gt;border&lt;/name&gt;
 * &lt;/attribute&gt;
 * &lt;attribute&gt;
 * &lt;name&gt;cellPadding&lt;/name&gt;
 * &lt;/attribute&gt;
 * &lt;attribute&gt;
 * &lt;name&gt;cellSpacing&lt;/name&gt;
 * &lt;/attribute&gt;
 * &lt;attribute&gt;
 * &lt;name&gt;colAligns&lt;/name&gt;
 * &lt;/attribute&gt;
 * &lt;attribute&gt;
 * &lt;name&gt;colWidths&lt;/name&gt;
 * &lt;/attribute&gt;
 * &lt;attribute&gt;
 * &lt;name&gt;dataName&lt;/name&gt;
 * &lt;/attribute&gt;
 * &lt;attribute&gt;
 * &lt;name&gt;dataNameForValue&lt;/name&gt;
 * &lt;/attribute&gt;
 * &lt;attribute&gt;
 * &lt;name&gt;end&lt;/name&gt;
 * &lt;/attribute&gt;
 * &lt;attribute&gt;
 * &lt;name&gt;event&lt;/name&gt;
 * &lt;/attribute&gt;
 * &lt;attribute&gt;
 * &lt;name&gt;fontColor&lt;/name&gt;
 * &lt;/attribute&gt;
 * &lt;attribute&gt;
 * &lt;name&gt;fontFace&lt;/name&gt;
 * &lt;/attribute&gt;
 * &lt;attribute&gt;
 * &lt;name&gt;fontSize&lt;/name&gt;
 * &lt;/attribute&gt;
 * &lt;attribute&gt;
 * &lt;name&gt;headers&lt;/name&gt;
 * &lt;/attribute&gt;
 * &lt;attribute&gt;
 * &lt;name&gt;showHeaders&lt;/name&gt;
 * &lt;/attribute&gt;
 * &lt;attribute&gt;
 * &lt;name&gt;skipCols&lt;/name&gt;
 * &lt;/attribute&gt;
 * &lt;attribute&gt;
 * &lt;name&gt;start&lt;/name&gt;
 * &lt;/attribute&gt;
 * &lt;attribute&gt;
 * &lt;name&gt;styleName&lt;/name&gt;
 * &lt;/attribute&gt;
 * &lt;attribute&gt;
 * &lt;name&gt;width&lt;/name&gt;
 * &lt;/attribute&gt;
 * &lt;/tag&gt;
 * </pre>
 * 
 * <p>
 * <b>Usage:</b>
 * </p>
 * <pre><code>&lt;%@ taglib uri="dsetaglib" prefix="dse" %&gt;
 * ...
 * &lt;tr&gt;
 *   &lt;td colspan="3"&gt;
 *     &lt;dse:selectTable name='dse_result' dataName='selRow1'/&gt;
 *   &lt;/td&gt;
 * &lt;/tr&gt;
 * </code></pre>
 * 
 * <p>
 * <b>Input Object (IndexedCollection):</b>
 * </p>
 * <pre>
 * IndexedCollection dse_result
 *   &lt;- IndexedCollection
 *      &lt;- item 1
 *         &lt;- IndexedCollection
 *            &lt;- Row 1, Column 1
 *            &lt;- Row 1, Column 2
 *         &lt;- Row 1, Column 3
 *      &lt;- item 2
 *         &lt;- IndexedCollection
 *            &lt;- Row 2, Column 1
 *            &lt;- Row 2, Column 2
 *         &lt;- Row 2, Column 3
 *      &lt;- item 3
 *         &lt;- IndexedCollection
 *            &lt;- Row 3, Column 1
 *            &lt;- Row 3, Column 2
 *         &lt;- Row 3, Column 3
 * </pre>
 * 
 * <p>
 * <b>Output of JSP Tag:</b>
 * </p>
 * <pre>
 * +---------------------------+
 * | Row 1, Column 1 | Row 1, Column 2 | Row 1, Column 3 O |
 * | Row 2, Column 1 | Row 2, Column 2 | Row 2, Column 3 O |
 * | Row 3, Column 1 | Row 3, Column 2 | Row 3, Column 3 O |
 * +---------------------------+
 * </pre>
 * 
 * <p>
 * <b>HTML output:</b>
 * </p>
 * <pre>
 * &lt;table&gt;
 *   &lt;tr&gt;&lt;td&gt;Row 1, Column 1&lt;/td&gt;&lt;td&gt;Row 1, Column 2&lt;/td&gt;&lt;td align="center"&gt;&lt;input type="radio" name="selRow1" value="0"&gt;&lt;/td&gt;&lt;/tr&gt;
 *   &lt;tr&gt;&lt;td&gt;Row 2, Column 1&lt;/td&gt;&lt;td&gt;Row 2, Column 2&lt;/td&gt;&lt;td align="center"&gt;&lt;input type="radio" name="selRow1" value="1"&gt;&lt;/td&gt;&lt;/tr&gt;
 *   &lt;tr&gt;&lt;td&gt;Row 3, Column 1&lt;/td&gt;&lt;td&gt;Row 3, Column 2&lt;/td&gt;&lt;td align="center"&gt;&lt;input type="radio" name="selRow1" value="2"&gt;&lt;/td&gt;&lt;/tr&gt;
 * &lt;/table&gt;
 * </pre>
 * 
 * <p>
 * <b>Input Object (KeyedCollection):</b>
 * </p>
 * <pre>
 * KeyedCollection dse_result
 *   &lt;- KeyedCollection
 *      &lt;- item (id=1)
 *         &lt;- KeyedCollection
 *            &lt;- FineNumber|135856|Integer
 *            &lt;- AccountNumber|349078340975|String
 *      &lt;- item (id=2)
 *         &lt;- KeyedCollection
 *            &lt;- FineNumber|135785|Integer
 *            &lt;- AccountNumber|134967846587|String
 *      &lt;- item (id=3)
 *         &lt;- KeyedCollection
 *            &lt;- FineNumber|135889|Integer
 *            &lt;- AccountNumber|349078340975|String
 * </pre>
 * 
 * <p>
 * <b>Output of JSP Tag:</b>
 * </p>
 * <pre>
 * +---------------------------+
 * | 135856 | 349078340975 | O
 * | 135785 | 134967846587 | O
 * | 135889 | 349078340975 | O
 * +---------------------------+
 * </pre>
 * 
 * <p>
 * <b>HTML output:</b>
 * </p>
 * <pre>
 * &lt;table&gt;
 *   &lt;tr&gt;&lt;td&gt;135856&lt;/td&gt;&lt;td&gt;349078340975&lt;/td&gt;&lt;td align="center"&gt;&lt;input type="radio" name="selRow1" value="135856"&gt;&lt;/td&gt;&lt;/tr&gt;
 *   &lt;tr&gt;&lt;td&gt;135785&lt;/td&gt;&lt;td&gt;134967846587&lt;/td&gt;&lt;td align="center"&gt;&lt;input type="radio" name="selRow1" value="135785"&gt;&lt;/td&gt;&lt;/tr&gt;
 *   &lt;tr&gt;&lt;td&gt;135889&lt;/td&gt;&lt;td&gt;349078340975&lt;/td&gt;&lt;td align="center"&gt;&lt;input type="radio" name="selRow1" value="135889"&gt;&lt;/td&gt;&lt;/tr&gt;
 * &lt;/table&gt;
 * </pre>
 */
public class SelectTableTag extends PortletTableTagSupport {
    private final static String COPYRIGHT = "Licensed Materials - Property of IBM "
            + "Restricted Materials of IBM 5724-H82 "
            + "(C) Copyright IBM Corp. 2008 All Rights Reserved. US Government Users Restricted Rights"
            + " - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

    private static final long serialVersionUID = 6188014264529825938L;

    /**
     * This optional attribute specifies whether <code>input type</code> button
     * is represented as a button or image. Valid values are
     * <code>text</code> and <code>image</code>. Also, <code>value</code>
     * attribute can contain path to a image file or just a text. The default
     * value is <code>button</code>.
     */
    protected String type = "button";

    /**
     * Value which this tag will add to cells, which start
     * <code>input type</code> button. If we don't specify this attribute the
     * default text <b>Select</b> will be used.
     */
    protected String value = "Select";

    /**
     * When this optional attribute is not specified, value, which is chosen
     * during selection is sent to application as a value of variable defined
     * with "dataName" attribute. When we specify this attribute, the value,
     * which is chosen during selection, will be sent to application as a value
     * of variable defined with "dataName" and also as a name of an event, which
     * will be sent to server application. This value will be transformed as an
     * attribute value of <code>value</code> HTML attribute.
     */
    protected String event = "";

    /**
     * This attribute is valid only when dsetaglib:selectTable tag is used to
     * manipulate data from KeyedCollection. This attribute value should specify
     * string key of the data (in KeyedCollection), which will be transformed as
     * a value for the individual link.
     */
    protected String dataNameForValue = "";

    /**
     * This optional attribute specifies button's width.
     */
    protected String width = "";

    /**
     * Indexed Collections are the main objects that are sent to the application
     * from the server. These collections can hold other collections or fields
     * of data. This method is used to go through the IndexedCollection and
     * build the body of an HTML table - String array headers.
     * 
     * @throws IOException
     *             If we cannot write output to application.
     * @throws DSEObjectNotFoundException
     *             If we don't find data in DSE pointed by given name.
     * @throws DSETypeException
     *             When collection data is not type String or IndexedCollection.
     */
    @Override
    public void doForIndexedCollection() throws IOException,
                                        DSEObjectNotFoundException,
                                        DSETypeException {
        // Headers are split on '{', ',' and '}', so "{Name,Amount}" gives Name and Amount. For an
        // indexed collection there are no field names to fall back on, so headers appear only when
        // given.
        if (showHeaders == "yes" && headers != "") {
            bufferAppendHeaders(new StringTokenizer(headers, "{,}"));
        }
        // With an event, one hidden field named dataName is written before the rows, with an empty
        // value. Each row's button script fills it in before submitting, because the buttons carry
        // no name of their own. doRowsForIndexedCollection relies on this field, and only this
        // method writes it.
        if (event != "") {
            buffer.append("<input type=\"hidden\" name=\"").append(dataName).append("\" value=\"").append("\" />\n");
        }
        doRowsForIndexedCollection();
    }

    /**
     * Keyed Collections are the main objects that are sent to the application
     * from the server. These collections can hold other collections or fields
     * of data. This method is used to go through the KeyedCollection and build
     * the body of an HTML table - String array headers.
     * 
     * @throws IOException
     *             If we cannot write output to application.
     * @throws DSEObjectNotFoundException
     *             If we don't find data in DSE pointed by given name.
     * @throws DSETypeException
     *             When collection data is not type String or KeyedCollection.
     */
    @Override
    public void doForKeyedCollection() throws IOException,
                                      DSEObjectNotFoundException,
                                      DSETypeException {
        if (showHeaders == "yes") {
            if (headers != "") {
                bufferAppendHeaders(new StringTokenizer(headers, "{,}"));
            } else {
                // Without header text, header names come from the collection returned by
                // ic.getDataElement().
                bufferAppendHeaders((KeyedCollection) ic.getDataElement());
            }
        }
        // Same hidden field as for indexed collections; doRowsForKeyedCollection relies on it when
        // an event is set.
        if (event != "") {
            buffer.append("<input type=\"hidden\" name=\"").append(dataName).append("\" value=\"").append("\" />\n");
        }
        doRowsForKeyedCollection();
    }

    /**
     * Go through IndexedCollection and create the HTML rows.
     * 
     * @throws IOException
     *             Thrown when the output cannot be written.
     * @throws DSEObjectNotFoundException
     *             Thrown when data is not found.
     * @throws DSETypeException
     *             Thrown on a type error.
     */
    public void doRowsForIndexedCollection() throws IOException,
                                            DSEObjectNotFoundException,
                                            DSETypeException {
        String[] aligns = getColAligns();
        String[] sizes = getColWidths();
        // The first part of the final cell of every row is built once here and reused; only the
        // per-row value and the closing text differ.
        StringBuffer buttons = new StringBuffer();
        if (event != "") {
            // Any type other than "image" renders as type="button". The type attribute itself is
            // never copied into the output.
            if (!"image".equals(type)) {
                buttons.append("<input type=\"").append("button").append("\" value=\"").append(value);
            } else {
                String src = value;
                if (value.startsWith("/")) {
                    src = encodeURL(value);
                }
                buttons.append("<input type=\"").append("image").append("\" src=\"").append(src);
            }
            if (width != "") {
            	buttons.append("\" width=\"").append(width);	
            }
            // The prefix ends inside an open JavaScript string in the onClick attribute; each row
            // appends its value and the closing text. With event "sel", dataName "selRow1" and the
            // default value, row 2 becomes <input type="button" value="Select"
            // onClick="this.form.dse_nextEventName.value='sel';this.form.selRow1.value='2';this.form.submit();">.
            buttons.append("\" onClick=\"").append("this.form.dse_nextEventName.value='").append(event).append("';").append("this.form.").append(dataName).append(".value='");
        } else {
            // Without an event, the rows form one radio group named dataName whose value is the
            // row index; the page's own submit sends the choice.
            buttons.append("<input type=\"radio\" name=\"").append(dataName).append("\" value=\"");
        }
        
        String fontStart = "";
        String fontEnd = "";
        // The font wrapper is built once and applied to every data cell, with attributes in the
        // order size, face, color. For example, fontSize "2" and fontColor "red" give <font
        // size="2" color="red">.
        if ((fontColor != "") | (fontFace != "") | (fontSize != "")) {
            StringBuffer fstart = new StringBuffer("<font");
            if (fontSize != "") {
                fstart.append(" size=\"").append(fontSize).append("\"");
            }
            if (fontFace != "") {
                fstart.append(" face=\"").append(fontFace).append("\"");
            }
            if (fontColor != "") {
                fstart.append(" color=\"").append(fontColor).append("\"");
            }
            fontStart = fstart.append(">").toString();
            fontEnd = "</font>";
        }

        // Both bounds are inclusive: start 0 and end 2 render three rows.
        for (int row = start; row <= end; row++) {
            // Passes 0 for even rows and 1 for odd rows.
            bufferAppendTROpen(row % 2);
            // Each row must itself be an IndexedCollection, or the cast throws ClassCastException.
            IndexedCollection innerIC = (IndexedCollection) ic.getElementAt(row);
            for (int col = 0; col < innerIC.size(); col++) {
                // skipCols is split on runs of non-digits, so "1,3" or "{1;3}" both hide columns 1
                // and 3, counted from zero. col still indexes aligns and sizes, so alignment and
                // width follow the original column positions, not the shown ones.
                if (skipCols == "" || !java.util.Arrays.asList(skipCols.split("\\D+")).contains(Integer.toString(col))) {
                    bufferAppendTDOpen(aligns, sizes, col);
                    buffer.append(fontStart).append(getStringValue(innerIC.getElementAt(col))).append(fontEnd);
                    buffer.append("</td>\n");
                }
            }
            if (event != "") {
            	buffer.append("\t<td").append(" align=\"").append("center");
	            if (styleName != "") {
	            	buffer.append("\" class=\"").append(styleName); 
	            }
	            // The row index closes the JavaScript string, then submit runs; the final quote
	            // and bracket close onClick and the input element.
	            buffer.append("\">").append(buttons).append(row).append("';").append("this.form.submit();").append("\">").append("</td>\n");
            } else {
            	buffer.append("\t<td").append(" align=\"").append("center");
	            if (styleName != "") {
	            	buffer.append("\" class=\"").append(styleName); 
	            }
	            // The radio's value is the row index; row 1 gives value="1".
	            buffer.append("\">").append(buttons).append(row).append("\">").append("</td>\n");
            }
            buffer.append("</tr>\n");
        }
    }

    /**
     * Go through KeyedCollection and create the HTML rows.
     * 
     * @throws IOException
     *             Thrown when the output cannot be written.
     * @throws DSEObjectNotFoundException
     *             Thrown when data is not found.
     * @throws DSETypeException
     *             Thrown on a type error.
     */
    public void doRowsForKeyedCollection() throws IOException,
                                            DSEObjectNotFoundException,
                                            DSETypeException {
        String[] aligns = getColAligns();
        String[] sizes = getColWidths();
        // Same prefix rules as for indexed rows. Only the per-row value differs: here it is a
        // field of the row, not the row index.
        StringBuffer buttons = new StringBuffer();
        if (event != "") {
            if (!"image".equals(type)) {
                buttons.append("<input type=\"").append("button").append("\" value=\"").append(value);
            } else {
                String src = value;
                if (value.startsWith("/")) {
                    src = encodeURL(value);
                }
                buttons.append("<input type=\"").append("image").append("\" src=\"").append(src);
            }
            if (width != "") {
            	buttons.append("\" width=\"").append(width);	
            }
            buttons.append("\" onClick=\"").append("this.form.dse_nextEventName.value='").append(event).append("';").append("this.form.").append(dataName).append(".value='");
        } else {
            buttons.append("<input type=\"radio\" name=\"").append(dataName).append("\" value=\"");
        }
        
        String fontStart = "";
        String fontEnd = "";
        if ((fontColor != "") | (fontFace != "") | (fontSize != "")) {
            StringBuffer fstart = new StringBuffer("<font");
            if (fontSize != "") {
                fstart.append(" size=\"").append(fontSize).append("\"");
            }
            if (fontFace != "") {
                fstart.append(" face=\"").append(fontFace).append("\"");
            }
            if (fontColor != "") {
                fstart.append(" color=\"").append(fontColor).append("\"");
            }
            fontStart = fstart.append(">").toString();
            fontEnd = "</font>";
        }
        
        for (int row = start; row <= end; row++) {
            bufferAppendTROpen(row % 2);
            // Each row must be a KeyedCollection. Columns are taken by position, so cells follow
            // the element order of each row, and skipCols counts in that order.
            KeyedCollection innerKC = (KeyedCollection) ic.getElementAt(row);
            for (int col = 0; col < innerKC.size(); col++) {
                if (skipCols == "" || !java.util.Arrays.asList(skipCols.split("\\D+")).contains(Integer.toString(col))) {
                    bufferAppendTDOpen(aligns, sizes, col);
                    buffer.append(fontStart).append(getStringValue(innerKC.getElementAt(col))).append(fontEnd);
                    buffer.append("</td>\n");
                }
            }
            if (event != "") {
            	buffer.append("\t<td").append(" align=\"").append("center");
	            if (styleName != "") {
	            	buffer.append("\" class=\"").append(styleName); 
	            }
	            // The submitted value is the row's field named by dataNameForValue. For example,
	            // "FineNumber" sends 135856 for the first row of the sample above.
	            buffer.append("\">").append(buttons).append(innerKC.getValueAt(dataNameForValue)).append("';").append("this.form.submit();").append("\">").append("</td>\n");
            } else {
            	buffer.append("\t<td").append(" align=\"").append("center");
	            if (styleName != "") {
	            	buffer.append("\" class=\"").append(styleName); 
	            }
	            // The radio value comes from the same field, e.g. value="135856".
	            buffer.append("\">").append(buttons).append(innerKC.getValueAt(dataNameForValue)).append("\">").append("</td>\n");
            }
            buffer.append("</tr>\n");
        }
    }
    
    /**
     * Set the dataNameForValue.
     * 
     * @param newDataNameForValue
     *            New dataNameForValue value
     */
    public void setDataNameForValue(String newDataNameForValue) {
        // Only used for keyed collections; indexed rows always send the row index.
        dataNameForValue = newDataNameForValue;
    }

    /**
     * Set the event.
     * 
     * @param newEvent
     *            New event value
     */
    public void setEvent(String newEvent) {
        // A non-empty event switches rows from radio buttons to submitting buttons and adds the
        // hidden dataName field.
        event = newEvent;
    }

    /**
     * Set the Type.
     * 
     * @param newType
     *            New Type value
     */
    public void setType(String newType) {
        // Only "image" changes the rendering; any other type yields a plain button.
        type = newType;
    }

    /**
     * Set the value.
     * 
     * @param newValue
     *            New value value
     */
    public void setValue(String newValue) {
        // This is the button text, or the image source when type is "image"; a leading "/" makes
        // it a web-application path.
        value = newValue;
    }

    /**
     * Set the width.
     * 
     * @param newWidth
     *            New width value
     */
    @Override
    public void setWidth(String newWidth) {
        // Overrides the inherited setter without calling it, so this tag's width attribute reaches
        // only the buttons' width attribute.
        width = newWidth;
    }
}
