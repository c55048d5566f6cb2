/*
 * Performs a reverse lookup: it takes the current value of the field named by dataName, finds the
 * matching label in the list element named by dataNameForList, and prints that label inside a font
 * wrapper. A keyed list matches on field values and returns the field's name. An indexed list
 * matches each entry's value column and returns its escaped item column. No match, or any other
 * collection type, prints a non-breaking space. A failed element lookup is logged and nothing is
 * printed.
 */
package com.ibm.btt.portal.jsptags;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataCollection;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;

import java.io.IOException;
import java.util.Enumeration;

/**
 * This prints out a label obtained from a list corresponding to a field; This label is what is hidden behind a
 * dropdown box
 */

public class LabelListTag extends PortletListTagSupport
{
    private static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor "
                                                + "Restricted Materials of Sample Vendor 5724-H82 "
                                                + "(C) Copyright Sample Vendor. 2008 All Rights Reserved. "
                                                + "US Government Users Restricted Rights - Use, duplication "
                                                + "or disclosure restricted by GSA ADP Schedule Contract with "
                                                + "Sample Vendor ";

    
	private static final long serialVersionUID = 6926013156665713907L;

	private static final BTTLog log = BTTLogFactory
                                            .getLog(LabelListTag.class.getName());

    /* Print the label from the list in this tag */
    public int doStartTag()
    {
    	try
        {
            
            // The label is looked up while the buffer is being filled, but printing happens only
            // at the end, so a lookup exception leaves no partial markup on the page.
            buffer = new StringBuffer();

            /* Style class applies */
            if (styleName != "")
            {
                buffer.append("<font").append(" class=\"").append(styleName)
                    .append("\">");
                // Both branches call the same lookup; only the wrapper differs, with the style
                // class winning over the font helpers.
                buffer.append(obtainLabelFromList());
                buffer.append("</font>");
            }
            else
            {
            	bufferAppendFontStart();
                buffer.append(obtainLabelFromList());
                bufferAppendFontEnd();
            }

            /* Print the resource */
            out.print(buffer.toString());
        }
        catch (IOException ioe)
        {
            // I/O errors and missing elements are both only logged; in either case the tag prints
            // nothing and the page continues.
            if(log.doError())
                log.error("error", ioe);
        }
        catch (DSEObjectNotFoundException onf)
        {
            // if different items in list we may get into this situation
            if(log.doError())
                log.error("error", onf);
        }
        // The tag never evaluates a body.
        return SKIP_BODY;
    }

    /**
     * Scans the list in enumeration order and returns the first match. For example, a keyed list
     * {Monthly="01", Yearly="02"} with a field value of "02" returns "Yearly".
     */
    public String obtainLabelFromList() throws DSEObjectNotFoundException
    {
        // The named element must be a DataCollection; an element of any other type fails this cast
        // with a ClassCastException.
        DataCollection dc = (DataCollection) getJspContextServices()
            .getElement(dataNameForList);
        // The field's value is read as a string and compared with equals, so the match is exact
        // and case-sensitive.
        String labelValue = getJspContextServices().getStringValue(dataName);
        if (dc instanceof KeyedCollection)
        {
            for(Enumeration e = dc.getEnumeration(); e.hasMoreElements();) 
            {
                // Get next element
                DataField df = (DataField) e.nextElement();
                // Entries with a null value are skipped instead of being compared.
                if (df.getValue() != null && df.getValue().equals(labelValue))
                {
                    // The keyed branch returns the field name as is, without HTML escaping.
                    return df.getName();
                }
            } 
        }
        else if (dc instanceof IndexedCollection)
        {
            for(Enumeration e = dc.getEnumeration(); e.hasMoreElements();) 
            {
                // Get next element
                KeyedCollection kc = (KeyedCollection) e.nextElement();
                // value and item hold the column names inside each entry; for example, with value
                // "code" and item "text", an entry whose code equals the field value yields its
                // escaped text.
                if (kc.getValueAt(value).equals(labelValue))
                    return TextFieldTag.escapeHtml((String)kc.getValueAt(item));
            }
        }
        // Returned when nothing matches or the collection is neither keyed nor indexed, so the
        // output is never empty.
        return("&nbsp;");
    }
}
