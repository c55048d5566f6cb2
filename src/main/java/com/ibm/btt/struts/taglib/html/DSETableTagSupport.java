/*
 * Abstract base for tags that render an indexed collection from the JSP context as an HTML table.
 * doStartTag looks up the collection, clamps the start and end row range, writes the table tag and
 * optional caption into the shared buffer, then hands row output to doForKeyedCollection or
 * doForIndexedCollection depending on what the collection holds, closes the table and prints the
 * buffer. The helper methods append header rows, row and cell opening tags and font wrappers to
 * the same buffer, and turn the column attribute strings and element values into what those hooks
 * need. Attribute fields are filled by the setters before doStartTag runs.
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

/**
 * supports the creation of html tables from DSE data
 *  
 */
public abstract class DSETableTagSupport extends StrutsTagSupport {

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 (C) Copyright Example Vendor 2005 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor ";
    /**
     * Set by each doStartTag call before the hooks run, so subclasses read the collection being
     * rendered from here.
     */
    protected IndexedCollection ic;
    protected String dataNameForList;
    protected String border;
    protected String cellspacing;
    protected String cellpadding;
    protected String width;
    /**
     * Row range read by the hooks once doStartTag has adjusted it.
     */
    protected int start;
    protected int end;
    /**
     * Holds the end attribute as parsed, 0 when the tag never received one.
     */
    private int endAttribute;
    protected String showCaption;
    protected String showHeaders;
    protected String headers;
    protected String headerFontFace;
    protected String headerFontSize;
    protected String headerFontColor;
    protected String headerAlignment;
    protected String headerBGColor;
    protected String cellBGColor;
    protected String cellBGColor2;
    /**
     * Column widths and alignments as brace- and comma-delimited lists such as "{40,60}", split
     * into arrays by getColWidths and getColAligns.
     */
    protected String colSizes;
    protected String colAlignments;
    /**
     * Zero-based column indexes to leave out of keyed-collection headers; any non-digit characters
     * separate them.
     */
    protected String skipCols;

    // String Constants
    protected static final String CT_OPEN = "<caption>";
    protected static final String CT_CLOSE = "</caption>\n";
    protected static final String TT_OPEN = "<table";
    protected static final String TB_TA = " border=\"";
    protected static final String TW_TA = " width=\"";
    protected static final String TCS_TA = " cellspacing=\"";
    protected static final String TCP_TA = " cellpadding=\"";
    protected static final String TT_CLOSE = "</table>";
    protected static final String TRT_OPEN = "<tr";
    protected static final String TBG_TA = " bgcolor=\"";
    protected static final String TRT_CLOSE = "</tr>\n";
    protected static final String THT_OPEN = "\t<th";
    protected static final String THT_CLOSE = "</th>\n";
    protected static final String TDT_OPEN = "\t<td";
    protected static final String TDT_CLOSE = "</td>\n";
    protected static final String CA_TA = " align=\"";
    protected static final String CA_CA = " class=\"";
    protected static final String CA_WA = " width=\"";

    /**
	 * Constructor to intialize variables
	 */
    public DSETableTagSupport() {
        // Empty strings mark attributes that were never set, which the builders below leave out of
        // the markup; a row range of 0 to 0 lets doStartTag extend end to the last row.
        dataNameForList = "";
        border = "";
        cellspacing = "";
        cellpadding = "";
        width = "";
        start = 0;
        end = 0;
        showCaption = "yes";
        showHeaders = "yes";
        headers = "";
        headerFontFace = "";
        headerFontSize = "";
        headerFontColor = "";
        headerAlignment = "";
        headerBGColor = "";
        cellBGColor = "";
        cellBGColor2 = "";
        colSizes = "";
        colAlignments = "";
        skipCols = "";
    }

    /**
     * write the end tag of HeaderFont
     */
    public void bufferAppendHeaderFontEnd() {

        // Uses the same test as bufferAppendHeaderFontStart, so a closing font tag is written
        // exactly when an opening one was.
        if (headerFontColor != "" || headerFontSize != "" || headerFontFace != "") {
            buffer.append("</font>");
        }
    }

    /**
     * write the start tag of HeaderFont
     */
    public void bufferAppendHeaderFontStart() {

        if (headerFontColor != "" || headerFontSize != "" || headerFontFace != "") {
            // Only set attributes are written, in size, face, color order: a size of 2 alone gives
            // <font size="2">.
            buffer.append("<font");
            if (headerFontSize != "")
                buffer.append(" size=\"").append(headerFontSize).append("\"");
            if (headerFontFace != "")
                buffer.append(" face=\"").append(headerFontFace).append("\"");
            if (headerFontColor != "")
                buffer.append(" color=\"").append(headerFontColor).append("\"");
            buffer.append(">");
        }
    }

    /*
     * Common method to build the headers from a list of header names
     * 
     * @param tokenizer the header names; each is looked up in the resource
     * bundle when one is available.
     */
    public void bufferAppendHeaders(StringTokenizer tokenizer) {

        // Header row: the row tag carries the style class and header background color, then one th
        // follows per token.
        buffer.append(TRT_OPEN);
        if (styleName != "")
            buffer.append(CA_CA).append(styleName).append("\"");
        if (headerBGColor != "")
            buffer.append(TBG_TA).append(headerBGColor).append("\"");
        buffer.append(">\n");

        while (tokenizer.hasMoreTokens()) {
            buffer.append(THT_OPEN);
            if (styleName != "")
                buffer.append(CA_CA).append(styleName).append("\"");
            if (headerAlignment != "")
                buffer.append(CA_TA).append(headerAlignment).append("\"");
            buffer.append(">");

            bufferAppendHeaderFontStart();
            String hdr = tokenizer.nextToken();
            // Each token is first used as a key into the tag's resource bundle; a missing key or
            // missing bundle leaves the token itself as the header text. Example: token "acct"
            // with a bundle mapping acct to Account prints Account.
            ResourceBundle bundle = this.getResourceBundle();
            if (bundle != null) {
                try {
                    hdr = bundle.getString(hdr);
                } catch (MissingResourceException mre) {
                }
            }
            buffer.append(hdr);
            bufferAppendHeaderFontEnd();

            buffer.append(THT_CLOSE);

        }
        buffer.append(TRT_CLOSE);

    }

    /*
     * Common method to build the headers for Normal Collections
     * 
     * @param aKeyedCollection the KeyedCollection to build grid from.
     * 
     * @throws DSEObjectNotFoundException
     */
    public void bufferAppendHeaders(KeyedCollection aKeyedCollection) throws DSEObjectNotFoundException {

        buffer.append(TRT_OPEN);
        if (styleName != "")
            buffer.append(CA_CA).append(styleName).append("\"");
        if (headerBGColor != "")
            buffer.append(TBG_TA).append(headerBGColor).append("\"");
        buffer.append(">\n");

        // Header texts are the element names in index order; indexes count from 0, so skipCols
        // "{0}" hides the first one.
        for (int i = 0; i < aKeyedCollection.size(); i++) {

            // skipCols lists whole column numbers, so with skipCols "{1,12}" only the columns 1 and
            // 12 are skipped.
            if (skipCols == "" || (!java.util.Arrays.asList(skipCols.split("\\D+")).contains(Integer.toString(i)))) {
                buffer.append(THT_OPEN);
                if (styleName != "")
                    buffer.append(CA_CA).append(styleName).append("\"");
                if (headerAlignment != "")
                    buffer.append(CA_TA).append(headerAlignment).append("\"");
                buffer.append(">");

                bufferAppendHeaderFontStart();
                buffer.append(aKeyedCollection.getElementAt(i).getName());
                bufferAppendHeaderFontEnd();

                buffer.append(THT_CLOSE);

            }
        }
        buffer.append(TRT_CLOSE);

    }

    /*
     * Common method for appending TD with styleName, align, and width
     * atttributes
     */
    public void bufferAppendTDOpen(String align[], String size[], int col) {
        // Opens a td for column col, taking its align and width from the arrays built by
        // getColAligns and getColWidths; a null array or an empty entry leaves that attribute out.
        // A non-null array must have an entry at col or ArrayIndexOutOfBoundsException is thrown:
        // "{left,right}" covers columns 0 and 1 only.
        buffer.append(TDT_OPEN);
        if (styleName != "")
            buffer.append(CA_CA).append(styleName).append("\"");
        if ((align != null) && (align[col] != null) && (align[col].length() != 0))
            buffer.append(CA_TA).append(align[col]).append("\"");
        if ((size != null) && (size[col] != null) && (size[col].length() != 0))
            buffer.append(CA_WA).append(size[col]).append("\"");
        buffer.append(">");

    }

    /*
     * Common method for appending TR with styleName, and bgcolor attributes
     */
    public void bufferAppendTROpen(int row) {
        // Row 0 takes cellBGColor and any other row value takes cellBGColor2; both are skipped
        // when cellBGColor is unset, even if cellBGColor2 is set.
        buffer.append(TRT_OPEN);
        if (styleName != "")
            buffer.append(CA_CA).append(styleName).append("\"");
        if (cellBGColor != "") {
            if (row == 0)
                buffer.append(TBG_TA).append(cellBGColor).append("\"");

            else {
                buffer.append(TBG_TA).append(cellBGColor2).append("\"");
            }
        }
        buffer.append(">\n");

    }

    /**
     * @throws IOException
     * @throws DSEObjectNotFoundException
     * @throws DSETypeException
     * 
     * sub class getting overwritten to handle the rows and columns.
     */
    public abstract void doForIndexedCollection() throws IOException,
            DSEObjectNotFoundException, DSETypeException;

    /**
     * KeyedCollection handles the rows and columns.
     * 
     * @throws IOException
     * @throws DSETypeException
     * @throws DSEObjectNotFoundException
     */
    public abstract void doForKeyedCollection() throws IOException,
            DSEObjectNotFoundException, DSETypeException;

    /**
     * scans the start of the tag and writes the html output; failures are
     * traced and then swallowed
     * 
     * @return int body evaluation status
     */
    public int doStartTag() {
    	
    	try {
    	try{

    	// Any element that is not an indexed collection fails this cast, and like every other
    	// failure it leaves the page without table output.
    	this.ic = (IndexedCollection) getJspContextServices().getElement(dataNameForList);

        // end is clamped to the last index: with 5 rows and end 0 or 9, end becomes 4. The clamp
        // starts from the end attribute, so a reused tag instance does not keep an earlier list's.
        end = endAttribute;
        // An empty collection gives end -1, and a start of 0 or more then resets to 0, so the
        // hooks get start 0 and end -1.
        if (end == 0 || end >= ic.size())
            end = ic.size() - 1;

        // An inverted range restarts at 0; start equal to end shows that one row.
        if (start > end)
            start = 0;

        // An unset second color falls back to the first, so rows share one background unless both
        // colors are given.
        if (cellBGColor2 == "")
            cellBGColor2 = cellBGColor;

        // Rebuilt per call so nothing from a previous table leaks into this output; nothing
        // reaches the page until the final print.
        buffer = new StringBuffer();

        buffer.append(TT_OPEN);
        if (styleName != "")
            buffer.append(CA_CA).append(styleName).append("\"");
        if (border != "")
            buffer.append(TB_TA).append(border).append("\"");
        if (width != "")
            buffer.append(TW_TA).append(width).append("\"");
        if (cellspacing != "")
            buffer.append(TCS_TA).append(cellspacing).append("\"");
        if (cellpadding != "")
            buffer.append(TCP_TA).append(cellpadding).append("\"");
        // The custom text goes verbatim inside the table tag, after the generated attributes.
        if (custom != "")
            buffer.append(" ").append(custom).append(">\n");
        else
            buffer.append(">\n");

        // display caption
        if (ic.getDescription() != null && showCaption == "yes") {
            buffer.append(CT_OPEN);
            bufferAppendFontStart();
            buffer.append(ic.getDescription());
            bufferAppendFontEnd();
            buffer.append(CT_CLOSE);

        }

        // The type of the entry under "0" picks the hook; an empty collection falls back to the
        // type of its data element. Entries of any other type produce a table with no rows,
        // holding only the caption if there is one.
        if (ic.size() != 0) {
            if (ic.getElementAt("0") instanceof KeyedCollection) {

                doForKeyedCollection();

            } else if (ic.getElementAt("0") instanceof IndexedCollection) {
                doForIndexedCollection();
            }
        } else if (ic.getDataElement() instanceof KeyedCollection)
            doForKeyedCollection();
        else if (ic.getDataElement() instanceof IndexedCollection)
            doForIndexedCollection();
        buffer.append(TT_CLOSE);

        // write the bodyString to the parents out object
        out.print(buffer.toString());
    	}catch(DSEObjectNotFoundException onf){
    	    // Each handler traces the message before rethrowing; since the outer catch discards
    	    // the rethrown exception, the trace is the only record of the failure.
    	    if (Trace.doTrace("#JSPT", Trace.Low, Trace.Error)) {						
				Trace.trace("#JSPT", Trace.Low, Trace.Error, Settings.getTID(), "JSP - "+onf.getMessage());				
			}
        	throw new DSEObjectNotFoundException(onf.getMessage(), onf);
        	
        } catch(DSETypeException dte){
		    if (Trace.doTrace("#JSPT", Trace.Low, Trace.Error)) {						
				Trace.trace("#JSPT", Trace.Low, Trace.Error, Settings.getTID(), "JSP - "+dte.getMessage());				
			}
        	throw new DSETypeException(dte.getMessage(), dte);
        	
        }catch(IOException ioe){
		    if (Trace.doTrace("#JSPT", Trace.Low, Trace.Error)) {						
				Trace.trace("#JSPT", Trace.Low, Trace.Error, Settings.getTID(), "JSP - "+ioe.getMessage());				
			}
        	throw new IOException(ioe.getMessage());
        	
        }
    	}
        catch (Throwable e) {
		}
        return SKIP_BODY;
    }

    /*
     * 
     * Method to return Column Alignment Array.
     * 
     * @return String[] Column Alignment Array
     */
    public String[] getColAligns() {
        // Splits on braces and commas; StringTokenizer drops empty tokens, so "{left,,right}"
        // yields two entries and right moves to column 1. Returns null when no alignments were
        // set.
        String aligns[] = null;
        if (colAlignments != "") {
            StringTokenizer tok = new StringTokenizer(colAlignments, "{,}");
            aligns = new String[tok.countTokens()];
            for (int i = 0; i < aligns.length; i++) {
                aligns[i] = tok.nextToken();
            }

        }
        return aligns;
    }

    /*
     * 
     * Method to return Column Width Array.
     * 
     * @return String[] Column Width Array
     */
    public String[] getColWidths() {
        // Parsed like getColAligns: "{40,60}" gives {"40","60"}; the result is null when colSizes
        // is unset.
        String sizes[] = null;
        if (colSizes != "") {
            StringTokenizer tok = new StringTokenizer(colSizes, "{,}");
            sizes = new String[tok.countTokens()];
            for (int i = 0; i < sizes.length; i++) {
                sizes[i] = tok.nextToken();
            }

        }
        return sizes;
    }

    /**
     * Helper method to get the string value of a DataElement
     * 
     * @param aDataElement
     * @return String representation of value of a DataElement
     */
    public String getStringValue(DataElement aDataElement) throws DSETypeException {
        
        // Null values render as a non-breaking space so no cell is left empty.
        if (aDataElement.getValue() == null) {
            return "&nbsp;";
        }

        String value = null;
        // With a descriptor the value goes through formatToString with "default", which may throw
        // DSETypeException; without one, toString is used.
        if (aDataElement.getDescriptor() != null) {
            value = aDataElement.getDescriptor().formatToString(aDataElement.getValue(), "default"); //$NON-NLS-1$
        } else {
            value = aDataElement.getValue().toString();
        }

        // Blank results such as "  " also become "&nbsp;".
        if (value == null || value.trim().length() == 0)
            value = "&nbsp;";
            
        return value;
    }

    /**
     * @param newBorder
     */
    public void setBorder(String newBorder) {
        border = newBorder;
    }

    /**
     * @param newCellBGColor
     */
    public void setCellBGColor(String newCellBGColor) {
        cellBGColor = newCellBGColor;
    }

    /**
     * @param newCellBGColor2
     */
    public void setCellBGColor2(String newCellBGColor2) {
        cellBGColor2 = newCellBGColor2;
    }

    /**
     * @param newCellpadding
     */
    public void setCellpadding(String newCellpadding) {
        cellpadding = newCellpadding;
    }

    /**
     * @param newCellspacing
     */
    public void setCellspacing(String newCellspacing) {
        cellspacing = newCellspacing;
    }

    /**
     * @param newColAlignments
     */
    public void setColAlignments(String newColAlignments) {
        colAlignments = newColAlignments;
    }

    /**
     * @param newColSizes
     */
    public void setColSizes(String newColSizes) {
        colSizes = newColSizes;
    }

    /**
     * @param newDataNameForList
     */
    public void setDataNameForList(String newDataNameForList) {
        dataNameForList = newDataNameForList;
    }

    /**
     * @param newEnd
     */
    public void setEnd(String newEnd) {
        // Integer.parseInt throws NumberFormatException for non-numeric text such as "last".
        end = Integer.parseInt(newEnd);
        endAttribute = end;
    }

    /**
     * @param newHeaderAlignment
     */
    public void setHeaderAlignment(String newHeaderAlignment) {
        headerAlignment = newHeaderAlignment;
    }

    /**
     * @param newHeaderBGColor
     */
    public void setHeaderBGColor(String newHeaderBGColor) {
        headerBGColor = newHeaderBGColor;
    }

    /**
     * @param newHeaderFontColor
     */
    public void setHeaderFontColor(String newHeaderFontColor) {
        headerFontColor = newHeaderFontColor;
    }

    /**
     * @param newHeaderFontFace
     */
    public void setHeaderFontFace(String newHeaderFontFace) {
        headerFontFace = newHeaderFontFace;
    }

    /**
     * @param newHeaderFontSize
     */
    public void setHeaderFontSize(String newHeaderFontSize) {
        headerFontSize = newHeaderFontSize;
    }

    /**
     * @param newHeaders
     */
    public void setHeaders(String newHeaders) {
        headers = newHeaders;
    }

    /**
     * @param newShowCaption
     */
    public void setShowCaption(String newShowCaption) {
        showCaption = newShowCaption;
    }

    /**
     * @param newShowHeaders
     */
    public void setShowHeaders(String newShowHeaders) {
        showHeaders = newShowHeaders;
    }

    /**
     * @param newSkipCols
     */
    public void setSkipCols(String newSkipCols) {
        skipCols = newSkipCols;
    }

    /**
     * @param newStart
     */
    public void setStart(String newStart) {
        // Parsed the same way as setEnd; a negative start is kept as given.
        start = Integer.parseInt(newStart);
    }

    /**
     * @param newWidth
     */
    public void setWidth(String newWidth) {
        width = newWidth;
    }
}
