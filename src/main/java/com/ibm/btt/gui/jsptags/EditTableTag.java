package com.ibm.btt.gui.jsptags;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.types.DSETypeException;

import java.io.IOException;

/**
 * <p><B>Purpose:</B>
 *  <br>This class extends TableTag to allow user to edit data in cells
 *  only if those cells are not specified in nonEditableColumns attribute.
 *  In those cases, this tag will behave like TableTag.
 *
 *
 *<b>Usage</b>
 *<dl>
 * <dt> <b>JSP code</b>
 * <dd>
 * <code><pre>
 * &lt;IBMStudio:editTable
 *    name="table"
 *    dataNameForList="ActorListDS"
 *    dataName="list" &nbsp;    &nbsp; &nbsp; &nbsp;
 *    maxRows="9"
 *    cellAligns="center,right"
 *    cellWidths="25%,75%" &nbsp;   &nbsp;
 *    display="vertical"
 *    &nbsp; &lt;---- "vertical" or "horizontal"
 *    ---------------------------------------------------------------
 *    cellSize="20"
 *    &nbsp; &lt;----Set size for all input fields in the table
 *    ---------------------------------------------------------------
 *    ---------------------------------------------------------------
 *    nonEditableColumns="1,2"
 *    &nbsp; &lt;-----------user won't be able to edit data in 2nd and 3rd column
 *    ---------------------------------------------------------------
 *    ---------------------------------------------------------------
 *    nonEditableRows="1,2"
 *    &nbsp; &lt;-----------user won't be able to edit data in rows 1 and 2
 *    ---------------------------------------------------------------
 *    ---------------------------------------------------------------
 *    skipCols="1,2" &lt;-----------will skip columns 1 and 2
 *    ---------------------------------------------------------------
 * /&gt;
 *
 *</pre></code>
 *</dl>
 */
public class EditTableTag extends TableTag {

  public static final String COPYRIGHT = "Licensed Materials - Property of IBM Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

  //------------------------------------------------------------------
  //    Protected Attributes
  //------------------------------------------------------------------
  protected String cellSize = "10";
  // Value set to "cellSize" attribute in JSP
  protected String nonEditableColumns = "";
  // Columns where user won't be able to edit data
  protected String nonEditableRows = "";
  // Rows where user won't be able to edit data
  //------------------------------------------------------------------

  public EditTableTag() {
    super();
  }

  /**
   * Renders the rows of an indexed collection, using text fields
   * for the editable cells.
   */
  public void doRowsForIndexedCollection()
    throws IOException,
           DSEObjectNotFoundException,
           DSETypeException {

    IndexedCollection iCollection = (IndexedCollection) ic.getDataElement();

    // If the element is readonly, then delegate to the TableTag's doRowsForIndexedCollection.
    // This will place the data in an html table so it can still be represented on the page.
    // The data is placed in the table as readonly and not as text fields.
    if ((iCollection.getDataElement().getState() != null)
      && (iCollection.getDataElement().getState().isReadOnly() == true)) {
      super.doRowsForIndexedCollection();
      return;
    }

    int rows;
    String[] aligns = getColAligns();
    String[] widths = getColWidths();
    IndexedCollection row;

    String fontTagOpen = "";
    String fontTagClose = "";
    if (fontColor != "" | fontFace != "" | fontSize != "") {
      StringBuffer fontBuffer = new StringBuffer("<font");
      if (fontSize != "")
        fontBuffer.append(" size=\"").append(fontSize).append("\"");
      if (fontFace != "")
        fontBuffer.append(" face=\"").append(fontFace).append("\"");
      if (fontColor != "")
        fontBuffer.append(" color=\"").append(fontColor).append("\"");
      fontTagOpen = fontBuffer.append(">").toString();
      fontTagClose = "</font>";
    }

    for (rows = start; rows <= end; rows++) {
      bufferAppendTROpen(rows % 2);
      row = (IndexedCollection) ic.getElementAt(rows);

      if (nonEditableRows != ""
        && java.util.Arrays.asList(nonEditableRows.split("\\D+")).contains(Integer.toString(rows))) {
        // Do not create text field for rows included in nonEditableRows
        for (int col = 0; col < row.size(); col++) {
          if (skipCols == ""
            || !java.util.Arrays.asList(skipCols.split("\\D+")).contains(Integer.toString(col))) {
            this.bufferAppendTDOpen(aligns, widths, col);
            // Create data in plain text (non-editable)
            this.buffer.append(fontTagOpen).append(
              this.getStringValue(row.getElementAt(col))).append(
              fontTagClose);
            this.buffer.append("</td>\n");
          }
        }
      } else {
        for (int col = 0; col < row.size(); col++) {
          if (skipCols == ""
            || !java.util.Arrays.asList(skipCols.split("\\D+")).contains(Integer.toString(col))) {
            this.bufferAppendTDOpen(aligns, widths, col);
            if (nonEditableColumns != ""
              && java.util.Arrays.asList(nonEditableColumns.split("\\D+")).contains(Integer.toString(col))) {
              // Create data in plain text (non-editable)
              this.buffer.append(fontTagOpen).append(
                this.getStringValue(row.getElementAt(col))).append(
                fontTagClose);
            } else {

              // If the data element is marked as readonly,
              // then present it without a textfield
              // The data is marked as readonly using DataState
              DataElement de = row.getElementAt(col);
              if (de.getState() != null
                && de.getState().isReadOnly() == true) {
                this.buffer
                  .append(fontTagOpen)
                  .append(this.getStringValue(de))
                  .append(fontTagClose);
              }

              // Create editable text field
              else {
                this
                  .buffer
                  .append("<input type=\"text\"  ")
                  // * The field name holds the list name, the row and the column
                  .append(" name=\"")
                  .append(dataNameForList)
                  .append(".")
                  .append(rows)
                  .append(".")
                      .append(col)
                      .append(".")
                      .append(escapeAttribute(this.getStringValue(de)))
                      .append("\"")
                      .append(" value=\"")
                      .append(escapeAttribute(de.getValue()))
                      .append("\"")
                      .append(" size=\"")
                      .append(cellSize)
                      // Value set in JSP declaration (cellSize attribute of the table tag)
                      .append("\">");
              }
            }
            this.buffer.append("</td>\n");
          }
        }
      }
      buffer.append("</tr>\n");
    }
  }

  /**
   * Renders the rows of a keyed collection, using text fields
   * for the editable cells.
   */
  public void doRowsForKeyedCollection()
    throws IOException,
           DSEObjectNotFoundException,
           DSETypeException {
    KeyedCollection kCollection = (KeyedCollection) ic.getDataElement();

    // If the element is readonly, then delegate to the TableTag's doRowsForKeyedCollection.
    // This will place the data in an html table so it can still be represented on the page.
    // The data is placed in the table as readonly and not as text fields.
    if ((kCollection.getState() != null)
      && (kCollection.getState().isReadOnly() == true)) {
      super.doRowsForKeyedCollection();
      return;
    }

    int rows;
    String[] aligns = getColAligns();
    String[] widths = getColWidths();
    KeyedCollection row;

    String fontTagOpen = "";
    String fontTagClose = "";
    if (fontColor != "" | fontFace != "" | fontSize != "") {
      StringBuffer fontBuffer = new StringBuffer("<font");
      if (fontSize != "")
        fontBuffer.append(" size=\"").append(fontSize).append("\"");
      if (fontFace != "")
        fontBuffer.append(" face=\"").append(fontFace).append("\"");
      if (fontColor != "")
        fontBuffer.append(" color=\"").append(fontColor).append("\"");
      fontTagOpen = fontBuffer.append(">").toString();
      fontTagClose = "</font>";
    }

    for (rows = start; rows <= end; rows++) {
      bufferAppendTROpen(rows % 2);
      row = (KeyedCollection) ic.getElementAt(rows);
      if (nonEditableRows != ""
        && java.util.Arrays.asList(nonEditableRows.split("\\D+")).contains(Integer.toString(rows))) {
        // Do not create text field for rows included in nonEditableRows
        for (int col = 0; col < row.size(); col++) {
          if (skipCols == ""
            || !java.util.Arrays.asList(skipCols.split("\\D+")).contains(Integer.toString(col))) {
            this.bufferAppendTDOpen(aligns, widths, col);
            // Create data in plain text (non-editable)
            this.buffer.append(fontTagOpen).append(
              this.getStringValue(row.getElementAt(col))).append(
              fontTagClose);
            this.buffer.append("</td>\n");
          }
        }
      } else {
        for (int col = 0; col < row.size(); col++) {
          if (skipCols == ""
            || !java.util.Arrays.asList(skipCols.split("\\D+")).contains(Integer.toString(col))) {
            this.bufferAppendTDOpen(aligns, widths, col);
            if (nonEditableColumns != ""
              && java.util.Arrays.asList(nonEditableColumns.split("\\D+")).contains(Integer.toString(col))) {
              // Create data in plain text (non-editable)
              this.buffer.append(fontTagOpen).append(
                this.getStringValue(row.getElementAt(col))).append(
                fontTagClose);
            } else {

              // If the data element is marked as readonly,
              // then present it without a textfield
              // The data is marked as readonly using DataState
              DataElement de = row.getElementAt(col);
              if (de.getState() != null
                && de.getState().isReadOnly() == true) {
                this.buffer.append(fontTagOpen).append(
                  this.getStringValue(de)).append(fontTagClose);
              }

              // Create editable text field
              else {
                this
                  .buffer
                  .append("<input type=\"text\"  ")
                  // * The field name holds the list name, the row and the element name
                  .append(" name=\"")
                  .append(dataNameForList)
                  .append(".")
                  .append(rows)
                  .append(".")
                      .append(escapeAttribute(de.getName()))
                      .append("\"")
                      .append(" value=\"")
                      .append(escapeAttribute(this.getStringValue(de)))
                      .append("\"")
                      .append(" size=\"")
                      .append(cellSize)
                      // Value set in JSP declaration (cellSize attribute of the table tag)
                      .append("\">");
              }
            }
            this.buffer.append("</td>\n");
          }
        }
      }
      buffer.append("</tr>\n");
    }
  }

  /**
   * Encodes a value for use inside a double-quoted HTML attribute.
   */
  private static String escapeAttribute(Object value) {
    String s = String.valueOf(value);
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Set Cell size for input fields in table
   */
  public void setCellSize(String newCellSize) {
    cellSize = newCellSize;
  }

  /**
   * Set value for nonEditableColumns attribute. Developer may call this method
   * from 'tag' in JSP declaration.
   * Example: <IBMStudio:editTable ... nonEditableColumns="1,2".../>
   */
  public void setNonEditableColumns(String nonEditableColumns) {
    this.nonEditableColumns = nonEditableColumns;
  }

  /**
   * Set value for nonEditableRows attribute. Developer may call this method
   * from 'tag' in JSP declaration.
   * Example: <IBMStudio:editTable ... nonEditableRows="1,2".../>
   */
  public void setNonEditableRows(String nonEditableRows) {
    this.nonEditableRows = nonEditableRows;
  }

}
