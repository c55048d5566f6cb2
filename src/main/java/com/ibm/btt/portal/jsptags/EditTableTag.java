/*
 * Renders the body rows of a table as HTML appended to the inherited buffer, where the outer
 * collection ic holds one inner indexed or keyed collection per row and each cell becomes a text
 * input unless it is excluded. Both row methods apply the same filters: skipCols drops a cell
 * entirely, while nonEditableRows, nonEditableColumns and a read-only data state turn a cell into
 * plain text. If the collection itself is read-only, the whole job is handed to TableTag. Input
 * names join dataNameForList, the row index and either the column index or the element name, so
 * the submitted form can be mapped back to cells.
 */
package com.ibm.btt.portal.jsptags;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.types.DSETypeException;

import java.io.IOException;
import java.util.Vector;

/*
 * This class prints the contents of a collection into a table of editable
 * cells. It takes an indexed collection of keyed or indexed collections,
 * iterates through the collections and creates a table.
 */

public class EditTableTag extends TableTag
{
    private static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor "
                                                + "Restricted Materials of Sample Vendor 5724-H82 "
                                                + "(C) Copyright Sample Vendor. 2008 All Rights Reserved. "
                                                + "US Government Users Restricted Rights - Use, duplication "
                                                + "or disclosure restricted by GSA ADP Schedule Contract with "
                                                + "Sample Vendor ";

    /**
     * Fixed version id used by Java serialization for instances of this tag.
     */
    private static final long serialVersionUID = 1763716769453547040L;

    /* Defaults */
    protected String cellSize = "10";

    /**
     * Column indexes such as "1,2"; the string is split on runs of non-digits, so "1, 2" or "1;2"
     * give the same set, and each token is compared to the column index as text.
     */
    protected String nonEditableColumns = "";

    /**
     * Row indexes in the same format, matched against the absolute row number running from start
     * to end, not against a position relative to start.
     */
    protected String nonEditableRows = "";

    /*
     * This method iterates through the indexed collection and prints the rows,
     * each of which is an indexed collection
     */
    @Override
    public void doRowsForIndexedCollection() throws IOException,
                                            DSEObjectNotFoundException,
                                            DSETypeException
    {
        // innerIC first serves for the read-only check on the element it returns, and is then
        // reused below as the per-row collection.
        IndexedCollection innerIC = (IndexedCollection) ic.getDataElement();

        if (null != innerIC.getDataElement().getState()
                && innerIC.getDataElement().getState().isReadOnly())
        {
            // A read-only collection gets no input fields at all; the parent renders it and this
            // method ends.
            super.doRowsForIndexedCollection();
            return;
        }

        /* Read column alignments and widths */
        String aligns[] = getColAligns();
        // Both arrays are indexed by column number in bufferAppendTDOpen for every emitted cell.
        String sizes[] = getColWidths();

        /* Font Obtained */
        boolean useFont = fontColor != ""
                          | fontFace != ""
                          | fontSize != "";
        // Empty defaults leave cell text unwrapped when no font attribute was given.
        String fontStart = "";
        String fontEnd = "";
        if (useFont)
        {
            StringBuffer fstart = new StringBuffer("<font");
            if (fontSize != "")
            {
                fstart.append(" size=\"").append(fontSize).append("\"");
            }
            if (fontFace != "")
            {
                fstart.append(" face=\"").append(fontFace).append("\"");
            }
            if (fontColor != "")
            {
                fstart.append(" color=\"").append(fontColor).append("\"");
            }
            fontStart = fstart.append(">").toString();
            fontEnd = "</font>";
        }

        int row;
        int col;
        // start and end are both inclusive; row % 2 alternates 0 and 1, so row 3 passes 1 and row
        // 4 passes 0.
        for (row = start; row <= end; row++)
        {
            bufferAppendTROpen(row % 2);

            // Every element of ic must be an IndexedCollection here, or the cast throws
            // ClassCastException.
            innerIC = (IndexedCollection) ic.getElementAt(row);

            // If rows are non-editable.
            if (nonEditableRows != ""
                && java.util.Arrays.asList(nonEditableRows.split("\\D+")).contains(Integer.toString(row)))
            {
                // Whole row is read-only: nonEditableRows "1,2" splits into "1" and "2", so row 2
                // matches but row 12 does not, since tokens are matched whole.
                for (col = 0; col < innerIC.size(); col++)
                {
                    // A skipped column emits no td at all, so the row simply has fewer cells
                    // rather than an empty one.
                    if (skipCols == ""
                        || !java.util.Arrays.asList(skipCols.split("\\D+")).contains(Integer.toString(col)))
                    {
                        bufferAppendTDOpen(aligns, sizes, col);
                        buffer.append(fontStart)
                            .append(getStringValue(innerIC.getElementAt(col)))
                            .append(fontEnd);
                        buffer.append("</td>\n");
                    }
                }
            }
            else
            {
                for (col = 0; col < innerIC.size(); col++)
                {
                    if (skipCols == ""
                        || !java.util.Arrays.asList(skipCols.split("\\D+")).contains(Integer.toString(col)))
                    {

                        // The cell is opened before the editability choice, so all three branches
                        // share the same td and the closing tag below.
                        bufferAppendTDOpen(aligns, sizes, col);

                        // If particular cells are non-editable
                        if (nonEditableColumns != ""
                            && java.util.Arrays.asList(nonEditableColumns.split("\\D+")).contains(Integer.toString(col)))
                        {
                            buffer.append(fontStart)
                                .append(
                                    getStringValue(innerIC.getElementAt(col)))
                                .append(fontEnd);
                        }
                        else
                        {
                            // Only reached for columns not listed as non-editable; the element's
                            // own state can still forbid editing.
                            DataElement de = innerIC.getElementAt(col);

                            // An element marked read-only through its state is shown as text even
                            // in an editable column of an editable row.
                            if (null != de.getState() && de.getState().isReadOnly())
                            {
                                buffer.append(fontStart).append(getStringValue(de))
                                    .append(fontEnd);
                            }
                            else
                            {
                                // For row 3, column 1 of list "ActorListDS" whose value shows as
                                // Smith, the name becomes "ActorListDS.3.1.Smith"; both the shown
                                // value in the name and the raw value are HTML-encoded so quotes
                                // cannot end the attribute early.
                                buffer.append(
                                    "<input type=\"text\"   name=\"").append(
                                    dataNameForList).append(".").append(row)
                                    .append(".").append(col).append(".").append(
                                        encodeHtml(getStringValue(de))).append("\" value=\"")
                                    .append(encodeHtml(de.getValue()))
                                    .append("\" size=\"")
                                    .append(cellSize)
                                    .append("\">");
                            }
                        }
                        // Closes the cell for every non-skipped column, whichever branch filled
                        // it.
                        buffer.append("</td>\n");
                    }
                }
            }
            buffer.append("</tr>\n");
        }
    }

    /*
     * This method creates a table from any collection which contains keyed
     * collections.
     */
    @Override
    public void doRowsForKeyedCollection() throws IOException,
                                          DSEObjectNotFoundException,
                                          DSETypeException
    {
        // Read-only is decided from the first row only; with an empty vector the check is skipped
        // and rendering continues here.
        Vector v = ic.getElements();

        if (v.size() > 0)
        {
            // Only the first keyed row is inspected; later rows may have other states and are
            // handled per cell below.
            KeyedCollection innerKC = (KeyedCollection) v.get(0);

            if (null != innerKC.getState() && innerKC.getState().isReadOnly())
            {
                // Same delegation as the indexed case: no inputs are produced when the first row
                // is read-only.
                super.doRowsForKeyedCollection();
                return;
            }
        }

        /* Read column alignments and widths */
        String aligns[] = getColAligns();
        String sizes[] = getColWidths();

        /* Font Obtained */
        boolean useFont = fontColor != ""
                          | fontFace != ""
                          | fontSize != "";
        String fontStart = "";
        String fontEnd = "";
        if (useFont)
        {
            StringBuffer fstart = new StringBuffer("<font");
            if (fontSize != "")
            {
                fstart.append(" size=\"").append(fontSize).append("\"");
            }
            if (fontFace != "")
            {
                fstart.append(" face=\"").append(fontFace).append("\"");
            }
            if (fontColor != "")
            {
                fstart.append(" color=\"").append(fontColor).append("\"");
            }
            fontStart = fstart.append(">").toString();
            fontEnd = "</font>";
        }

        int row;
        int col;
        for (row = start; row <= end; row++)
        {
            bufferAppendTROpen(row % 2);

            // Each row must be a KeyedCollection; col walks its elements by position.
            KeyedCollection innerKC = (KeyedCollection) ic.getElementAt(row);

            if (nonEditableRows != ""
                && java.util.Arrays.asList(nonEditableRows.split("\\D+")).contains(Integer.toString(row)))
            {
                // Same whole-row rule as for indexed rows, printing each non-skipped element as
                // text.
                for (col = 0; col < innerKC.size(); col++)
                {
                    if (skipCols == ""
                        || !java.util.Arrays.asList(skipCols.split("\\D+")).contains(Integer.toString(col)))
                    {
                        bufferAppendTDOpen(aligns, sizes, col);

                        buffer.append(fontStart)
                            .append(getStringValue(innerKC.getElementAt(col)))
                            .append(fontEnd);
                        buffer.append("</td>\n");
                    }
                }
            }
            else
            {
                for (col = 0; col < innerKC.size(); col++)
                {
                    if (skipCols == ""
                        || !java.util.Arrays.asList(skipCols.split("\\D+")).contains(Integer.toString(col)))
                    {
                        bufferAppendTDOpen(aligns, sizes, col);

                        // Column numbers here are element positions in the keyed row, not keys.
                        if (nonEditableColumns != ""
                            && java.util.Arrays.asList(nonEditableColumns.split("\\D+")).contains(Integer.toString(col)))
                        {
                            buffer.append(fontStart)
                                .append(
                                    getStringValue(innerKC.getElementAt(col)))
                                .append(fontEnd);
                        }
                        else
                        {
                            DataElement de = innerKC.getElementAt(col);
                            // The element's own read-only state overrides an otherwise editable
                            // column.
                            if (null != de.getState() && de.getState().isReadOnly())
                            {
                                buffer.append(fontStart).append(getStringValue(de))
                                    .append(fontEnd);
                            }
                            else
                            {
                                // Keyed rows use the element name instead of the column index,
                                // e.g. "ActorListDS.3.surname", and the value is the element's
                                // string form rather than its raw value.
                                buffer.append(
                                    "<input type=\"text\"   name=\"").append(
                                    dataNameForList).append(".").append(row)
                                    .append(".").append(encodeHtml(de.getName())).append(
                                        "\" value=\"")
                                    .append(encodeHtml(getStringValue(de))).append(
                                        "\" size=\"").append(cellSize).append(
                                        "\">");
                            }
                        }

                        buffer.append("</td>\n");
                    }
                }
            }
            // Each row ends after its cells, even when every column was skipped.
            buffer.append("</tr>\n");
        }
    }

    /*
     * Encodes a value as HTML text so it can be placed in an attribute or body
     */
    private static String encodeHtml(Object value)
    {
        // String.valueOf turns null into the text "null", so a null value never throws here.
        String s = String.valueOf(value);
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                // Single pass, one character at a time, so inserted entities are never escaped
                // again: a"b<c becomes a&quot;b&lt;c.
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Set the cell size for text fields
     */
    public void setCellSize(String newCellSize)
    {
        // Written as given into the size attribute of every input this tag creates.
        cellSize = newCellSize;
    }

    /**
     * Set non-editable columns
     */
    public void setNonEditableColumns(String newNonEditableColumns)
    {
        // Replaces the whole list; an empty string means every column is editable.
        nonEditableColumns = newNonEditableColumns;
    }

    /**
     * Set non-editable rows
     */
    public void setNonEditableRows(String newNonEditableRows)
    {
        // Replaces the whole list; an empty string means every row is editable.
        nonEditableRows = newNonEditableRows;
    }
}
