package com.ibm.btt.portal.jsptags;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.types.DSETypeException;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 * This tag creates an HTML <code>TABLE</code> based on a IndexedCollection
 * that contains elements indexed by a row number, referred to by the
 * {@link PortletTagSupport#name} attribute, or it creates an HTML
 * <code>TABLE</code> based on a KeyedCollection that contains elements
 * indexed by strings, referred to by the {@link PortletTagSupport#name} 
 * attribute.
 *
 * <p><b>JSP Tag Declaration</b></p>
 * <pre>&lt;tag&gt;
 * &lt;name&gt;table&lt;/name&gt;
 * &lt;tag-class&gt;com.ibm.btt.portal.jsptags.TableTag&lt;/tag-class&gt;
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
 * &lt;name&gt;end&lt;/name&gt;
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
 * <p><b>Usage:</b></p>
 * <pre><code>&lt;%@ taglib uri=&quot;dsetaglib&quot; prefix=&quot;dse&quot; %&gt;
 ...
 * &lt;tr&gt;
 *   &lt;td colspan='3'&gt;
 *     &lt;dse:table name='dse_result'/&gt;
 *   &lt;/td&gt;
 * &lt;/tr&gt;
 * </code></pre>
 *
 * <p><b>Input Object (IndexedCollection):</b></p>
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
 * <p><b>Output of JSP Tag:</b></p>
 * <pre>
 * +---------------------------+
 * | Row 1, Column 1 | Row 1, Column 2 | Row 1, Column 3 |
 * | Row 2, Column 1 | Row 2, Column 2 | Row 2, Column 3 |
 * | Row 3, Column 1 | Row 3, Column 2 | Row 3, Column 3 |
 * +---------------------------+
 * </pre>
 *
 * <p><b>HTML output:</b></p>
 * <pre>
 * &lt;table&gt;
 *   &lt;tr&gt;&lt;td&gt;Row 1, Column 1&lt;/td&gt;&lt;td&gt;Row 1, Column 2&lt;/td&gt;&lt;td&gt;Row 1, Column 3&lt;/td&gt;&lt;/tr&gt;
 *   &lt;tr&gt;&lt;td&gt;Row 2, Column 1&lt;/td&gt;&lt;td&gt;Row 2, Column 2&lt;/td&gt;&lt;td&gt;Row 2, Column 3&lt;/td&gt;&lt;/tr&gt;
 *   &lt;tr&gt;&lt;td&gt;Row 3, Column 1&lt;/td&gt;&lt;td&gt;Row 3, Column 2&lt;/td&gt;&lt;td&gt;Row 3, Column 3&lt;/td&gt;&lt;/tr&gt;
 * &lt;/table&gt;
 * </pre>
 *
 * <p><b>Input Object (KeyedCollection):</b></p>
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
 * <p><b>Output of JSP Tag:</b></p>
 * <pre>
 * +---------------------------+
 * | 135856 | 349078340975 |
 * | 135785 | 134967846587 |
 * | 135889 | 349078340975 |
 * +---------------------------+
 * </pre>
 *
 * <p><b>HTML output:</b></p>
 * <pre>
 * &lt;table&gt;
 *   &lt;tr&gt;&lt;td&gt;135856&lt;/td&gt;&lt;td&gt;349078340975&lt;/td&gt;&lt;/tr&gt;
 *   &lt;tr&gt;&lt;td&gt;135785&lt;/td&gt;&lt;td&gt;134967846587&lt;/td&gt;&lt;/tr&gt;
 *   &lt;tr&gt;&lt;td&gt;135889&lt;/td&gt;&lt;td&gt;349078340975&lt;/td&gt;&lt;/tr&gt;
 * &lt;/table&gt;
 * </pre>
 */
public class TableTag extends PortletTableTagSupport
{
  private final static String COPYRIGHT = 
    "Licensed Materials - Property of IBM " + 
    "Restricted Materials of IBM 5724-H82 " +
    "(C) Copyright IBM Corp. 2008 All Rights Reserved. US Government Users Restricted Rights" +
    " - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

  private static final long serialVersionUID = -495612583354110143L;


  /**
   * Indexed Collections are the main objects that are sent to the application
   * from the server.  These collections can hold other collections or fields
   * of data.  This method is used to go through the
   * IndexedCollection and build the body of an HTML table - String array
   * headers.
   * 
   * @throws IOException If we cannot write output to application.
   * @throws DSEObjectNotFoundException If we don't find data in DSE pointed by given name.
   * @throws DSETypeException When collection data is not type String or IndexedCollection.
   */
  @Override
  public void doForIndexedCollection() throws IOException, 
                                       DSEObjectNotFoundException, 
                                       DSETypeException
  {
    if (showHeaders == "yes" && headers != "")
    {
      bufferAppendHeaders(new StringTokenizer(headers, "{,}"));
    }
    doRowsForIndexedCollection();
  }


  /**
   * Keyed Collections are the main objects that are sent to the application
   * from the server.  These collections can hold other collections or fields
   * of data.  This method is used to go through the
   * KeyedCollection and build the body of an HTML table - String array
   * headers.
   * 
   * @throws IOException If we cannot write output to application.
   * @throws DSEObjectNotFoundException If we don't find data in DSE pointed by given name.
   * @throws DSETypeException When collection data is not type String or KeyedCollection.
   */
  @Override
  public void doForKeyedCollection() throws IOException, 
                                      DSEObjectNotFoundException, 
                                      DSETypeException
  {
    if (showHeaders == "yes")
    {
      if (headers != "")
      {
        bufferAppendHeaders(new StringTokenizer(headers, "{,}"));
      }
      else
      {
        bufferAppendHeaders((KeyedCollection) ic.getDataElement());
      }
    }
    doRowsForKeyedCollection();
  }


  /**
   * Go through IndexedCollection and create the HTML rows.
   * 
   * @throws IOException Thrown when the output cannot be written.
   * @throws DSEObjectNotFoundException Thrown when data is not found.
   * @throws DSETypeException Thrown on a type error.
   */
  public void doRowsForIndexedCollection() throws IOException,
                                          DSEObjectNotFoundException,
                                          DSETypeException
  {
    String[] aligns = getColAligns();
    String[] sizes = getColWidths();
    String fontStart = "";
    String fontEnd = "";

    if ((fontColor != "") | (fontFace != "") | (fontSize != ""))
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

    for (int row = start; row <= end; row++)
    {
      bufferAppendTROpen(row % 2);
      IndexedCollection innerIC = (IndexedCollection) ic.getElementAt(row);

      for (int col = 0; col < innerIC.size(); col++)
      {
        if (skipCols == "" || !java.util.Arrays.asList(skipCols.split("\\D+")).contains(Integer.toString(col)))
        {
          bufferAppendTDOpen(aligns, sizes, col);
          buffer.append(fontStart).append(getStringValue(innerIC.getElementAt(col))).append(fontEnd);
          buffer.append("</td>\n");
        }
      }

      buffer.append("</tr>\n");
    }
  }


  /**
   * Go through KeyedCollection and create the HTML rows.
   * 
   * @throws IOException Thrown when the output cannot be written.
   * @throws DSEObjectNotFoundException Thrown when data is not found.
   * @throws DSETypeException Thrown on a type error.
   */
  public void doRowsForKeyedCollection() throws IOException, 
                                          DSEObjectNotFoundException, 
                                          DSETypeException
  {
    String[] aligns = getColAligns();
    String[] sizes = getColWidths();
    String fontStart = "";
    String fontEnd = "";

    if ((fontColor != "") | (fontFace != "") | (fontSize != ""))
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

    for (int row = start; row <= end; row++)
    {
      bufferAppendTROpen(row % 2);
      KeyedCollection innerKC = (KeyedCollection) ic.getElementAt(row);

      for (int col = 0; col < innerKC.size(); col++)
      {
        if (skipCols == "" || !java.util.Arrays.asList(skipCols.split("\\D+")).contains(Integer.toString(col)))
        {
          bufferAppendTDOpen(aligns, sizes, col);
          buffer.append(fontStart).append(getStringValue(innerKC.getElementAt(col))).append(fontEnd);
          buffer.append("</td>\n");
        }
      }

      buffer.append("</tr>\n");
    }
  }
}
