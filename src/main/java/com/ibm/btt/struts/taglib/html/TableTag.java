package com.ibm.btt.struts.taglib.html;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.types.DSETypeException;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Generate a table from an IndexedCollection or KeyedCollection.
 * When showHeaders is "yes", the headers are taken from a tokenized string
 * of keys, such as {key1,key2,....,keyn}; for a KeyedCollection without
 * such a string, the keys of the collection are used as headers.
 * 
 * 
 */

public class TableTag extends DSETableTagSupport {

	private static final String COPYRIGHT = "Licensed Materials - "
			+ "Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 "
			+ "(C) Copyright Example Vendor Ltd. 2005,2006 All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication "
			+ "or disclosure restricted by GSA ADP Schedule Contract "
			+ "with Example Vendor Ltd. ";

	/**
	 * Generate TABLE headers for this.ic, turN through indexed collection or
	 * processes the keyed collection.
	 * 
	 * @exception IOException.
	 * @exception DSEObjectNotFoundException.
	 * @exception DSETypeException.
	 */
	public void doForIndexedCollection() throws IOException,
			DSEObjectNotFoundException, DSETypeException {
		if (showHeaders == "yes") {
			if (headers != "")
				bufferAppendHeaders(new StringTokenizer(headers, "{,}"));
		}
		doRowsForIndexedCollection();
	}

	/**
	 * Generate TABLE headers for this.ic, turN through indexed collection or
	 * processes the keyed collection.
	 * 
	 * @exception IOException.
	 * @exception DSEObjectNotFoundException.
	 * @exception DSETypeException.
	 */
	public void doForKeyedCollection() throws IOException,
			DSEObjectNotFoundException, DSETypeException {
		if (showHeaders == "yes") {
			if (headers != "")
				bufferAppendHeaders(new StringTokenizer(headers, "{,}"));
			else
				bufferAppendHeaders((KeyedCollection) ic.getDataElement());
		}
		doRowsForKeyedCollection();
	}

	/**
	 * Populate rows for indexed collection
	 * 
	 * @exception IOException.
	 * @exception DSEObjectNotFoundException.
	 * @exception DSETypeException.
	 */
	public void doRowsForIndexedCollection() throws IOException,
			DSEObjectNotFoundException, DSETypeException {
		// row and column
		int row, col;

		// column alignments
		String[] aligns = getColAligns();
		// column widths
		String[] sizes = getColWidths();

		// font start and end tags
		String fontStart = "";
		String fontEnd = "";

		// The font tag is built once per table and wraps every cell. It is emitted only when at
		// least one font attribute is set.
		if ((fontColor != "") | (fontFace != "") | (fontSize != "")) {
			// Attributes are written in a fixed order of size, face, color. Any attribute that is
			// not set is left out.
			StringBuffer fstart = new StringBuffer("<font");
			if (fontSize != "")
				fstart.append(" size=\"").append(fontSize).append("\"");
			if (fontFace != "")
				fstart.append(" face=\"").append(fontFace).append("\"");
			if (fontColor != "")
				fstart.append(" color=\"").append(fontColor).append("\"");
			fontStart = fstart.append(">").toString();
			fontEnd = "</font>";
		}

		// turn through the ic rows and columns
		for (row = start; row <= end; row++) {
			// row % 2 passes 0 or 1, so consecutive rows alternate between two row styles.
			bufferAppendTROpen(row % 2);
			// Each row of the collection must itself be an IndexedCollection, and its elements are
			// the cells in column order.
			IndexedCollection innerIC = (IndexedCollection) ic
					.getElementAt(row);

			// go through all the columns in the row
			for (col = 0; col < innerIC.size(); col++) {
                
				// leave out the columns listed in skipCols
				if ((skipCols == "")
						|| !java.util.Arrays.asList(skipCols.split("\\D+")).contains(Integer.toString(col))) {
					// The column index selects the alignment and width, so aligns[col] and
					// sizes[col] refer to the original column position, even when earlier columns
					// are skipped.
					bufferAppendTDOpen(aligns, sizes, col);

					// Cell text is escaped before being written between the font tags, so markup
					// characters inside data are shown as text.
					buffer.append(fontStart).append(
							escapeHtml(getStringValue(innerIC.getElementAt(col))))
							.append(fontEnd);

					buffer.append("</td>\n");
				}
			}
			buffer.append("</tr>\n");
		}
	}

	/**
	 * Populate rows for keyed collection
	 * 
	 * @exception IOException.
	 * @exception DSEObjectNotFoundException.
	 * @exception DSETypeException.
	 */
	public void doRowsForKeyedCollection() throws IOException,
			DSEObjectNotFoundException, DSETypeException {
		// row and column
		int row, col;
		// column alignments
		String[] aligns = getColAligns();
		// column widths
		String[] sizes = getColWidths();

		// font start and end tags
		String fontStart = "";
		String fontEnd = "";

		if ((fontColor != "") | (fontFace != "") | (fontSize != "")) {
			StringBuffer fstart = new StringBuffer("<font");
			if (fontSize != "")
				fstart.append(" size=\"").append(fontSize).append("\"");
			if (fontFace != "")
				fstart.append(" face=\"").append(fontFace).append("\"");
			if (fontColor != "")
				fstart.append(" color=\"").append(fontColor).append("\"");
			fontStart = fstart.append(">").toString();
			fontEnd = "</font>";
		}

		// turn through the ic rows and columns
		for (row = start; row <= end; row++) {
			bufferAppendTROpen(row % 2);
			// Each row must be a KeyedCollection, and its elements are read by position in the
			// order the collection keeps them.
			KeyedCollection innerKC = (KeyedCollection) ic.getElementAt(row);

			// go through all the columns in the row
			for (col = 0; col < innerKC.size(); col++) {
				// leave out the columns listed in skipCols
				if ((skipCols == "")
						|| ((!java.util.Arrays.asList(skipCols.split("\\D+")).contains(Integer.toString(col))))) {
					bufferAppendTDOpen(aligns, sizes, col);

					buffer.append(fontStart).append(
							escapeHtml(getStringValue(innerKC.getElementAt(col))))
							.append(fontEnd);

					buffer.append("</td>\n");
				}
			}
			buffer.append("</tr>\n");
		}
	}

	/**
	 * Encodes a cell value as HTML text.
	 */
	private static String escapeHtml(Object value) {
		// String.valueOf turns a null cell value into the text "null".
		String text = String.valueOf(value);
		// The buffer starts at the text length, which is enough capacity when no character needs
		// escaping.
		StringBuffer out = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			// Covers the five characters with special meaning in HTML text and in quoted attribute
			// values. Every other character is copied unchanged.
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '&': out.append("&amp;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

}
