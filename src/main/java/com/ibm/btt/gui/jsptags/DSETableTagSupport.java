package com.ibm.btt.gui.jsptags;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.types.DSETypeException;

import java.io.IOException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Base class for all table tags.
 */
public abstract class DSETableTagSupport extends DSETagSupport
{

	// Data Members ------------------------------------------------------------

	/**
	 * Constant copyright information.
	 */
	public static final String COPYRIGHT =
		"Licensed Materials - Property of Example Corp. All Rights Reserved.";

	/**
	 * The data collection as an indexed collection.
	 */
	protected IndexedCollection ic;
	
	/**
	 * The String for the data collection attribute.
	 */
	protected String dataNameForList = NULL;
	
	/**
	 * The String for the border attribute.
	 */
	protected String border = NULL;
	
	/**
	 * The String for the cellspacing attribute.
	 */
	protected String cellspacing = NULL;
	
	/**
	 * The String for the cellpadding attribute.
	 */
	protected String cellpadding = NULL;
	
	/**
	 * The String for the width attribute.
	 */
	protected String width = NULL;
	
	/**
	 * The int for the start attribute.
	 */
	protected int start = 0;
	
	/**
	 * The int for the end attribute.
	 */
	protected int end = 0;

	/**
	 * The String wether to show the caption attribute.
	 */
	protected String showCaption = YES;
	
	/**
	 * The String wether to show headers attribute.
	 */
	protected String showHeaders = YES;
	
	/**
	 * The String for headers attribute.
	 */
	protected String headers = NULL;
	
	/**
	 * The String for the header font face attribute.
	 */
	protected String headerFontFace = NULL;
	
	/**
	 * The String for the header font size attribute.
	 */
	protected String headerFontSize = NULL;
	
	/**
	 * The String for the header font color attribute.
	 */
	protected String headerFontColor = NULL;
	
	/**
	 * The String for the header tag alignment attribute.
	 */
	protected String headerAlignment = NULL;
	
	/**
	 * The String for the header background color attribute.
	 */
	protected String headerBGColor = NULL;
	
	/**
	 * The String for the cell or body cell background color attribute.
	 */
	protected String cellBGColor = NULL;
	
	/**
	 * The String for the secondary cell or body cell background color attribute.
	 */
	protected String cellBGColor2 = NULL;

	/**
	 * The String for column widths attribute.
	 */
	protected String colSizes = NULL;
	
	/**
	 * The String for column alignments attribute.
	 */
	protected String colAlignments = NULL;
	
	/**
	 * The String for list indexes to skip attribute.
	 */
	protected String skipCols = NULL;

	/**
	 * The constant of caption open <caption>
	 */
	protected static final String CT_OPEN         = "<caption>";
	/**
	 * The constant of caption close </caption>
	 */
	protected static final String CT_CLOSE        = "</caption>\n";
	/**
	 * The constant of table open <table
	 */
	protected static final String TT_OPEN         = "<table";
	/**
	 * The constant of border table attribute =
	 */
	protected static final String TB_TA           = " border=\"";
	/**
	 * The constant of width table attribute =
     */
	protected static final String TW_TA           = " width=\"";
	/**
	 * The constant of cellspacing table attribute =
	 */
	protected static final String TCS_TA          = " cellspacing=\"";
	/**
	 * The constant of cellpadding table attribute =
	 */
	protected static final String TCP_TA          = " cellpadding=\"";
	/**
	 * The constant of table close </table>
	 */
	protected static final String TT_CLOSE        = "</table>";
	/**
	 * The constant of table row open <tr
	 */
	protected static final String TRT_OPEN        = "<tr";
	/**
	 * The constant of row background color table attribute =
	 */
	protected static final String TBG_TA          = " bgcolor=\"";
	/**
	 * The constant of table row close </tr>
	 */
	protected static final String TRT_CLOSE       = "</tr>\n";
	/**
	 * The constant of table header cell open <th
	 */
	protected static final String THT_OPEN        = "\t<th";
	/**
	 * The constant of table header cell close </th>
	 */
	protected static final String THT_CLOSE       = "</th>\n";
	/**
	 * The constant of table data cell open <td
	 */
	protected static final String TDT_OPEN        = "\t<td";
	/**
	 * The constant of table data cell close </td>
	 */
	protected static final String TDT_CLOSE       = "</td>\n";
	/**
	 * The constant of align table cell attribute =
	 */
	protected static final String CA_TA           = " align=\"";
	/**
	 * The constant of class table cell attribute =
	 */
	protected static final String CA_CA           = " class=\"";
	/**
	 * The constant of width table cell attribute =
	 */
	protected static final String CA_WA           = " width=\"";

	private static final BTTLog log = BTTLogFactory.getLog(DSETableTagSupport.class.getName());

	// Public Methods --------------------------------------------------------------

	/**
	 * Closes the optional font tag for the header cells.
	 */
	public void bufferAppendHeaderFontEnd()
	{
		// The unset marker is the NULL constant, and this test must match
		// bufferAppendHeaderFontStart exactly. Otherwise an open font tag could be left unclosed,
		// or a close tag emitted alone.
		if (headerFontColor != NULL
			| headerFontSize != NULL
			| headerFontFace != NULL)
			buffer.append(FT_CLOSE);
	}
	
	/**
	 * Opens the optional font tag for the header cells.
	 */
	public void bufferAppendHeaderFontStart()
	{

		if (headerFontColor != NULL
			| headerFontSize != NULL
			| headerFontFace != NULL)
		{
			// Attributes are written in a fixed order: size, face, color. The tag is closed only
			// after all of them.
			buffer.append(FT_OPEN);
			if (headerFontSize != NULL)
				buffer.append(FSTA).append(headerFontSize).append(QUOT);
			if (headerFontFace != NULL)
				buffer.append(FFTA).append(headerFontFace).append(QUOT);
			if (headerFontColor != NULL)
				buffer.append(FCTA).append(headerFontColor).append(QUOT);
			buffer.append(LOWT);
		}
	}
	
	/**
	 * Append header cells to the table display.
	 * @param tok - StringTokenizer of Table Headers
	 */
	public void bufferAppendHeaders(StringTokenizer tok)
	{
		String hdr;

		// print first row
		buffer.append(TRT_OPEN);
		if (styleName != NULL)
			buffer.append(FCLTA).append(styleName).append(QUOT);
		
		if (headerBGColor != NULL)
			buffer.append(TBG_TA).append(headerBGColor).append(QUOT);
		buffer.append(LO_RE);

		// One header cell is written per token, so the number of headers comes from the
		// tokenizer's delimiters and not from the data.
		while (tok.hasMoreTokens())
		{
			buffer.append(THT_OPEN);
			if (styleName != NULL)
				buffer.append(FCLTA).append(styleName).append(QUOT);
			
			if (headerAlignment != NULL)
				buffer.append(CA_TA).append(headerAlignment).append(QUOT);
			buffer.append(LOWT);
            
			bufferAppendHeaderFontStart();
			
			// Each token is tried as a key in the resource bundle. When there is no bundle, or the
			// key is missing, the token text itself becomes the header.
			hdr = tok.nextToken();
			ResourceBundle bundle = getResourceBundle();
			if(bundle != null)
			{
				try 
				{
					// A missing key is deliberately ignored so that one untranslated header does
					// not stop the table.
					hdr = bundle.getString(hdr);
				} catch (MissingResourceException mre) {}
			}

			buffer.append(hdr);
			
			bufferAppendHeaderFontEnd();
			buffer.append(THT_CLOSE);
		}
		buffer.append(TRT_CLOSE);
	}
	
	/**
	 * Append header cells to the table display.
	 * @param keyedColl - KeyedCollection
	 * @throws DSEObjectNotFoundException
	 */
	public void bufferAppendHeaders(KeyedCollection keyedColl)
		throws DSEObjectNotFoundException
	{
		// print first row
		buffer.append(TRT_OPEN);
		
		if (styleName != NULL)
			buffer.append(FCLTA).append(styleName).append(QUOT);
		
		if (headerBGColor != NULL)
			buffer.append(TBG_TA).append(headerBGColor).append(QUOT);
		buffer.append(LO_RE);

		// Headers come from the element names of the keyed collection, in index order. The
		// collection may throw DSEObjectNotFoundException for an index, and that exception ends
		// the whole tag.
		for (int i = 0; i < keyedColl.size(); i++)
		{
			// Column index i is skipped when its number is listed in skipCols. For
			// example, skipCols "{2,5}" skips columns 2 and 5.
			if (skipCols == NULL || !java.util.Arrays.asList(skipCols.split("\\D+")).contains(Integer.toString(i)))
			{
				buffer.append(THT_OPEN);
				
				if (styleName != NULL)
					buffer.append(FCLTA).append(styleName).append(QUOT);
				
				if (headerAlignment != NULL)
					buffer.append(CA_TA).append(headerAlignment).append(QUOT);
				buffer.append(LOWT);
                
				bufferAppendHeaderFontStart();
				
				// print header name
				buffer.append(keyedColl.getElementAt(i).getName());

				bufferAppendHeaderFontEnd();
				buffer.append(THT_CLOSE);
			}
		}
		buffer.append(TRT_CLOSE);
	}
	
	/**
	 * Append TD open tags to the table display.
	 * @param align - String value for alignment
	 * @param size - String value for size
	 * @param col - int corresponding to column
	 */
	public void bufferAppendTDOpen(String[] align, String[] size, int col)
	{
        buffer.append(TDT_OPEN);
		if (styleName != NULL)
			buffer.append(FCLTA).append(styleName).append(QUOT);
		
		// col must be a valid index into align. getColAligns sizes the array by its token count,
		// so a table with more columns than listed alignments needs a caller-side bound.
		if (align != null)
			if (align[col] != null)
				if (align[col].length() != 0)
					buffer.append(CA_TA).append(align[col]).append(QUOT);
		// The same index rule applies to size. An empty or null entry leaves the width attribute
		// off for that cell.
		if (size != null)
			if (size[col] != null)
				if (size[col].length() != 0)
					buffer.append(TW_TA).append(size[col]).append(QUOT);
		buffer.append(LOWT);
	}
	
	/**
	 * Append TR open tags to the table display.
	 * @param row - int corresponding to row
	 */
	public void bufferAppendTROpen(int row)
	{
		// print row
        buffer.append(TRT_OPEN);
		if (styleName != NULL)
			buffer.append(FCLTA).append(styleName).append(QUOT);
		
		if (cellBGColor != NULL)
		{
			// Only row 0 gets cellBGColor, and any other value gets cellBGColor2. Callers choose
			// the alternation by what they pass.
			if (row == 0)
				buffer.append(TBG_TA).append(cellBGColor).append(QUOT);
			else
				buffer.append(TBG_TA).append(cellBGColor2).append(QUOT);
		}
		buffer.append(LO_RE);
	}

	/**
	 * Implemented in the subclass.  Displays the indexed collection.
	 * @throws IOException
	 * @throws DSEObjectNotFoundException
	 * @throws DSETypeException
	 */
	public abstract void doForIndexedCollection() throws IOException, DSEObjectNotFoundException, DSETypeException;
	
	/**
	 * Implemented in the subclass.  Displays the keyed collection.
	 * @throws IOException
	 * @throws DSEObjectNotFoundException
	 * @throws DSETypeException
	 */
	public abstract void doForKeyedCollection() throws IOException, DSEObjectNotFoundException, DSETypeException;
	
	/**
	 * Overwrites the TagSupport doStartTag.  
	 * @return int representing an evaluation of the body of the tag
	 */
	public int doStartTag()
	{
		try 
		{
			// The element named by dataNameForList is cast to IndexedCollection. If the lookup
			// fails with DSEObjectNotFoundException, the whole table is skipped and the error is
			// logged by the catch below.
			ic = (IndexedCollection)getJspContextServices().getElement(dataNameForList);
			// An end of 0 or one past the collection size means "to the last row". For example,
			// with 5 rows, end 0 or end 9 both become 4. An end equal to the size is clamped
			// too.
			if (end == 0 || end >= ic.size())
				end = ic.size()-1;
			// A start past end is reset to the first row. For example, start 7 with end 4
			// becomes 0. Start equal to end is kept, giving a one-row range.
			if (start > end)
				start = 0;

            // Without a second color, every row gets cellBGColor, so rows only alternate when both
            // colors are set. The fallback must happen before any row is written.
            if (cellBGColor2 == NULL)
                cellBGColor2 = cellBGColor;
            
            // Each doStartTag starts a fresh buffer, and the subclass doFor methods append to this
            // same buffer. Nothing reaches the page until the print at the end.
            buffer = new StringBuffer();
			buffer.append(TT_OPEN);
			if (styleName != NULL)
				buffer.append(FCLTA).append(styleName).append(QUOT);
			if (border != NULL)
				buffer.append(TB_TA).append(border).append(QUOT);
			if (width != NULL)
				buffer.append(TW_TA).append(width).append(QUOT);
			if (cellspacing != NULL)
				buffer.append(TCS_TA).append(cellspacing).append(QUOT);
			if (cellpadding != NULL)
				buffer.append(TCP_TA).append(cellpadding).append(QUOT);
			
			// The custom text is inserted as is inside the table tag, after a space and before the
			// closing bracket.
			if (custom != NULL)
				buffer.append(SP).append(custom).append(LO_RE);
			else
				buffer.append(LO_RE);

			// The caption is written only when the collection has a description and showCaption
			// still holds the YES constant. A caption set to any other value suppresses it.
			if (ic.getDescription() != null && showCaption == YES)
			{
				buffer.append(CT_OPEN);
				bufferAppendFontStart();
				
				buffer.append(ic.getDescription());
								
				bufferAppendFontEnd();
				buffer.append(CT_CLOSE);
			}

			// The layout is chosen from whatever getDataElement returns. If it is neither
			// collection type, the output is only the table open tag, the caption and the table
			// close tag.
			if (ic.getDataElement() instanceof KeyedCollection)
				doForKeyedCollection();
			else if (ic.getDataElement() instanceof IndexedCollection)
				doForIndexedCollection();

			buffer.append(TT_CLOSE);
			// Output is printed only when every step succeeded. On any of the caught exceptions
			// nothing is written for this tag, and the partially built buffer is dropped.
			out.print(buffer.toString());

		} catch (DSEObjectNotFoundException onf) {
			if (log.doError())
				log.error("error", onf);
		} catch (DSETypeException dte) {
			if (log.doError())
				log.error("error", dte);
		} catch (IOException ioe) {
			if (log.doError())
				log.error("error", ioe);
		}
		// The tag body is never evaluated, even after an error.
		return SKIP_BODY;
	}
	
	/**
	 * Breakdown the colAlignments attribute into a String array.
	 * @return String[]
	 */
	public String[] getColAligns()
	{
		String[] aligns = null;
		if (colAlignments != NULL)
		{
			// Braces and commas are all delimiters, and empty tokens are dropped. For example,
			// "{left,,right}" gives two entries, left and right, which shifts later columns.
			StringTokenizer tok = new StringTokenizer(colAlignments, "{,}");
			// When colAlignments is unset, the array stays null, and bufferAppendTDOpen treats
			// null as "no alignment".
			aligns = new String[tok.countTokens()];
			for (int i = 0; i < aligns.length; i++)
				aligns[i] = tok.nextToken();
		}
		return aligns;
	}
	
	/**
	 * Breakdown the col sizes attribute into a String array.
	 * @return String[]
	 */
	public String[] getColWidths()
	{
		String[] sizes = null;
		if (colSizes != NULL)
		{
			// Same parsing as for alignments. For example, "{20%,80%}" yields the two entries 20%
			// and 80%.
			StringTokenizer tok = new StringTokenizer(colSizes, "{,}");
			sizes = new String[tok.countTokens()];
			for (int i = 0; i < sizes.length; i++)
				sizes[i] = tok.nextToken();
		}
		return sizes;
	}
	
	/**
	 * Return the String value of the data element.  If the element returns null,
	 * then return a nbsp.
	 * @param dataElement
	 * @return String
	 * @throws DSETypeException
	 */
    public String getStringValue(DataElement dataElement)
		throws DSETypeException
	{
		// A null value becomes a non-breaking space so the cell still renders.
		if(dataElement.getValue() == null)
			return NBSP;
			
		String value;
		// With a descriptor, the value is formatted using the "default" format. Otherwise plain
		// toString is used.
		if (dataElement.getDescriptor() != null)
			value = dataElement.getDescriptor().formatToString(dataElement.getValue(), "default");
		else
			value = dataElement.getValue().toString();
		
		// Blank formatted text is also replaced, so the cell never renders empty.
		if(value == null || value.trim().length() == 0)
			value = NBSP;
		return value;
	}
	
	// Implementation of HTML attributes

	/**
	 * Sets the border attribute
	 * @param newBorder - String
	 */
	public void setBorder(String newBorder)
	{
		border = newBorder;
	}
	
	/**
	 * Sets the cellBGColor attribute
	 * @param newCellBGColor - String
	 */
	public void setCellBGColor(String newCellBGColor)
	{
		cellBGColor = newCellBGColor;
	}
	
    /**
     * Sets the cellBGColor2 attribute
     * @param newCellBGColor2 - String
     */
    public void setCellBGColor2(String newCellBGColor2)
    {
        cellBGColor2 = newCellBGColor2;
    }
    
    /**
	 * Sets the cellpadding attribute
	 * @param newCellpadding - String
	 */
	public void setCellpadding(String newCellpadding)
	{
		cellpadding = newCellpadding;
	}
	
	/**
	 * Sets the cellspacing attribute
	 * @param newCellspacing - String
	 */
	public void setCellspacing(String newCellspacing)
	{
		cellspacing = newCellspacing;
	}
	
	/**
	 * Sets the column alignments attribute
	 * @param newColAlignments - String
	 */
	public void setColAlignments(String newColAlignments)
	{
		colAlignments = newColAlignments;
	}
	
	/**
	 * Sets the column sizes attribute
	 * @param newColSizes - String
	 */
	public void setColSizes(String newColSizes)
	{
		colSizes = newColSizes;
	}
	
	/**
	 * Sets the data name for list attribute
	 * @param newDataNameForList - String
	 */
	public void setDataNameForList(String newDataNameForList)
	{
		dataNameForList = newDataNameForList;
	}
	
	/**
	 * Sets the end attribute
	 * @param newEnd - String
	 */
	public void setEnd(String newEnd)
	{
		// Integer.parseInt throws NumberFormatException for non-numeric text, and the exception
		// propagates out of the setter.
		end = Integer.parseInt(newEnd);
	}
	
	/**
	 * Sets the header alignment attribute
	 * @param newHeaderAlignment - String
	 */
	public void setHeaderAlignment(String newHeaderAlignment)
	{
		headerAlignment = newHeaderAlignment;
	}
	
	/**
	 * Sets the header background color attribute
	 * @param newHeaderBGColor - String
	 */
	public void setHeaderBGColor(String newHeaderBGColor)
	{
		headerBGColor = newHeaderBGColor;
	}

	/**
	 * Sets the header font color attribute
	 * @param newHeaderFontColor - String
	 */
	public void setHeaderFontColor(String newHeaderFontColor)
	{
		headerFontColor = newHeaderFontColor;
	}
	
	/**
	 * Sets the header font face attribute
	 * @param newHeaderFontFace - String
	 */
	public void setHeaderFontFace(String newHeaderFontFace)
	{
		headerFontFace = newHeaderFontFace;
	}
	
	/**
	 * Sets the header font size attribute
	 * @param newHeaderFontSize - String
	 */
	public void setHeaderFontSize(String newHeaderFontSize)
	{
		headerFontSize = newHeaderFontSize;
	}

	/**
	 * Sets the headers attribute
	 * @param newHeaders - String
	 */
	public void setHeaders(String newHeaders)
	{
		headers = newHeaders;
	}
	
	/**
	 * Sets the show caption attribute
	 * @param newShowCaption - String
	 */
	public void setShowCaption(String newShowCaption)
	{
		showCaption = newShowCaption;
	}
	
	/**
	 * Sets the show headers attribute
	 * @param newShowHeaders - String
	 */
	public void setShowHeaders(String newShowHeaders)
	{
		showHeaders = newShowHeaders;
	}
	
	/**
	 * Sets the skip columns attribute
	 * @param newSkipCols - String
	 */
	public void setSkipCols(String newSkipCols)
	{
		skipCols = newSkipCols;
	}
	
	/**
	 * Sets the start attribute
	 * @param newStart - String
	 */
	public void setStart(String newStart)
	{
		// Same parsing rule as setEnd. Negative values are accepted here as given.
		start = Integer.parseInt(newStart);
	}
	
	/**
	 * Sets the width attribute
	 * @param newWidth - String
	 */
	public void setWidth(String newWidth)
	{
		width = newWidth;
	}
	
}
