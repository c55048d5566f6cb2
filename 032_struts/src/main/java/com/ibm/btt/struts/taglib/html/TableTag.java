package com.ibm.btt.struts.taglib.html;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.types.DSETypeException;

import java.io.IOException;
import java.util.StringTokenizer;

import org.apache.struts.util.ResponseUtils;

/**
 * Renders an indexed collection as table rows over the inclusive range start to end. Each row is
 * either an indexed or a keyed collection of cells.
 */
public class TableTag extends DSETableTagSupport {

	private static final String COPYRIGHT = "Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 "
			+ "(C) Copyright IBM Corp. 2005,2006 All Rights Reserved. US Government Users "
			+ "Restricted Rights - Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with IBM Corp ";

	@Override
	public void doForIndexedCollection() throws IOException,
			DSEObjectNotFoundException, DSETypeException {

		// Both tests compare by reference, so only values still identical to the YES and NULL
		// constants pass them.
		if (showHeaders == YES && headers != NULL) {

			// The delimiters strip braces and commas, so "{A,B}" yields the tokens A and B.
			StringTokenizer st = new StringTokenizer(headers, "{,}");
			bufferAppendHeaders(st);
		}
		doRowsForIndexedCollection();
	}

	@Override
	public void doForKeyedCollection() throws IOException,
			DSEObjectNotFoundException, DSETypeException {

		if (showHeaders == YES) {

			if (headers != NULL) {

				StringTokenizer st = new StringTokenizer(headers, "{,}");
				bufferAppendHeaders(st);
			} else {

				// Headers were not specified so use the headers
				// in the collection
				bufferAppendHeaders((KeyedCollection) ic.getDataElement());
			}
		}

		doRowsForKeyedCollection();
	}

	/**
	 * Handle the rows for the Indexed collection The startRow and endRow will
	 * remain the overall rows returned not the rows displayed
	 * 
	 * @throws IOException
	 * @throws DSETypeException
	 * @throws DSEObjectNotFoundException
	 */
	public void doRowsForIndexedCollection() throws IOException,
			DSEObjectNotFoundException, DSETypeException {

		// Get the align and width arrays
		String[] colAligns = getColAligns();
		String[] colWidths = getColWidths();

		// append a font tag if set
		String fontOpen = NULL, fontClose = NULL;
		// Builds the font wrapper once per table instead of once per cell. When no font is set,
		// the wrapper stays empty and adds nothing to the cells.
		boolean doFont = (this.fontColor != NULL) | (this.fontFace != NULL)
				| (this.fontSize != NULL);

		if (doFont) {
			StringBuffer sb = new StringBuffer(FT_OPEN);

			if (this.fontSize != NULL)
				sb.append(FSTA).append(this.fontSize).append(QUOT);

			if (this.fontFace != NULL)
				sb.append(FFTA).append(this.fontFace).append(QUOT);

			if (this.fontColor != NULL)
				sb.append(FCTA).append(this.fontColor).append(QUOT);

			sb.append(LOWT);
			fontOpen = sb.toString();
			fontClose = FT_CLOSE;
		}
		IndexedCollection ic2;
		Object data;

		// each row in range
		for (int x = start; x <= end; x++) {

			// Passes the row parity, 0 or 1, so rows can alternate their styling.
			bufferAppendTROpen(x % 2);

			// Both ends of the range are inclusive, so end must be a valid index, at most size
			// minus 1.
			ic2 = (IndexedCollection) ic.getElementAt(x);

			for (int z = 0; z < ic2.size(); z++) {

				// If this column is to not be printed then skip to the next
				// element of the loop
				if (skipCols != NULL
						&& java.util.Arrays.asList(skipCols.split("\\D+")).contains(Integer.toString(z)))
					continue;

				bufferAppendTDOpen(colAligns, colWidths, z);

				// get value
				data = ic2.getElementAt(z);

				// Cell text is HTML-escaped, but the font markup around it is not.
				buffer.append(fontOpen).append(
						ResponseUtils.filter(getStringValue(data))).append(
						fontClose);

				buffer.append("</td>\n");
			}

			buffer.append("</tr>\n");
		}

	}

	/**
	 * Handle the rows for the Keyed collection The startRow and endRow will
	 * remain the overall rows returned not the rows displayed
	 * 
	 * @throws IOException
	 * @throws DSETypeException
	 * @throws DSEObjectNotFoundException
	 */
	public void doRowsForKeyedCollection() throws IOException,
			DSEObjectNotFoundException, DSETypeException {

		// Get the align and width arrays
		String[] colAligns = getColAligns();
		String[] colWidths = getColWidths();

		// append a font tag if set
		String fontOpen = NULL, fontClose = NULL;
		boolean doFont = (this.fontColor != NULL) | (this.fontFace != NULL)
				| (this.fontSize != NULL);

		if (doFont) {
			StringBuffer sb = new StringBuffer(FT_OPEN);

			if (this.fontSize != NULL)
				sb.append(FSTA).append(this.fontSize).append(QUOT);

			if (this.fontFace != NULL)
				sb.append(FFTA).append(this.fontFace).append(QUOT);

			if (this.fontColor != NULL)
				sb.append(FCTA).append(this.fontColor).append(QUOT);

			sb.append(LOWT);
			fontOpen = sb.toString();
			fontClose = FT_CLOSE;
		}
		KeyedCollection kc2;
		Object data;

		// each row in range
		for (int x = start; x <= end; x++) {

			bufferAppendTROpen(x % 2);

			// Each element must be a KeyedCollection here, or the cast fails.
			kc2 = (KeyedCollection) ic.getElementAt(x);

			for (int z = 0; z < kc2.size(); z++) {

				// If this column is to not be printed then skip to the next
				// element of the loop
				if (skipCols != NULL
						&& java.util.Arrays.asList(skipCols.split("\\D+")).contains(Integer.toString(z)))
					continue;

				bufferAppendTDOpen(colAligns, colWidths, z);

				// get value
				data = kc2.getElementAt(z);

				buffer.append(fontOpen).append(
						ResponseUtils.filter(getStringValue(data))).append(
						fontClose);
				buffer.append("</td>\n");
			}

			buffer.append("</tr>\n");
		}

	}

}
