/*
 * Writes a select element named after dataName with one option per entry of the data collection
 * found under dataNameForList. An option is marked selected when its value equals the field's
 * current string. Keyed collections give one option per data field, with the field value as the
 * option value and the field name as the label. Indexed collections give one option per keyed
 * element, reading the fields named by value and item. The markup is built in a buffer and printed
 * at once; IO or lookup errors are only traced, and the tag body is skipped.
 */
package com.ibm.btt.gui.jsptags;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataCollection;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;

import java.io.IOException;
import java.util.Enumeration;

/**
 * 
 * This tag defines a combo box whose options come
 * from a DataCollection.
 */
public class ComboBoxTag extends DSEListTagSupport
{ 
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme Restricted Materials of Acme 5724-H82 (C) Copyright Acme Ltd. 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd ";

    /* (non-Javadoc)
     * @see javax.servlet.jsp.tagext.Tag#doStartTag()
     */
    public int doStartTag()
    {
        try {
            buffer = new StringBuffer();
            
            DataCollection list = (DataCollection) getJspContextServices().getElement(dataNameForList);
            
            // This local holds the current selection and shadows the value field, which the
            // indexed branch reaches as this.value.
            String value = getJspContextServices().getStringValue(dataName);

            // ST_OPEN leaves the name attribute open; the class text and the quote below close it
            // before the custom and readonly attributes.
            buffer.append(ST_OPEN).append(dataName);
            if (styleName != "")
                buffer.append("\" class=\"" + styleName);
            
            buffer.append("\"");
            
            if (custom != "")
                buffer.append(" ").append(custom );
            
            if(getJspContextServices().isFieldReadOnly(dataName))
            {
                buffer.append(" readonly=\"readonly\">\n");
            }else{
                buffer.append(">\n");
            }
            
            // first work with KeyedCollection obj
            if (list instanceof KeyedCollection)
            {
                for (int i = 0; i < ((KeyedCollection) list).size(); i++)
	            {
                    DataField df = (DataField) ((KeyedCollection) list).getElementAt(i);
		
                    buffer.append(OT_OPEN).append(encode(df.getValue()));
		
                    // For example, a field holding EUR with options USD and EUR marks only the
                    // second option as selected.
                    if (value.equals(df.getValue()))
                        buffer.append(OT_SA);
                    else
                        buffer.append("\">");

                    buffer.append(encode(df.getName())).append(OT_CLOSE);
	            }
            }
            else if (list instanceof IndexedCollection)
            {
                Enumeration en = list.getEnumeration();
                while (en.hasMoreElements())
                {
                    KeyedCollection kc = (KeyedCollection) en.nextElement();
                    // this.value names the value field inside each element and item names its
                    // label field.
                    buffer.append(OT_OPEN).append(encode(kc.getValueAt(this.value)));
                    
                    if (value.equals(kc.getValueAt(this.value)))
                        buffer.append(OT_SA);
                    else
                        buffer.append("\">");

                    buffer.append(encode(kc.getValueAt(item))).append(OT_CLOSE);
                }
            }
            // An empty collection, or one that is neither keyed nor indexed, yields a select
            // element with no options.
            buffer.append(ST_CLOSE);
            out.print(buffer.toString());
        }
        catch(IOException e) 
        {
            if (Trace.doTrace("#JSPT", Trace.Low, Trace.Error)) {
                Trace.trace("#JSPT", Trace.Low, Trace.Error, Settings.getTID(), "JSP - "+e.getMessage());
            }
        }
        catch(DSEObjectNotFoundException e) 
        {
            if (Trace.doTrace("#JSPT", Trace.Low, Trace.Error)) {
                Trace.trace("#JSPT", Trace.Low, Trace.Error, Settings.getTID(), "JSP - "+e.getMessage());
            }
        }
        return SKIP_BODY;
    }

    /**
     * Same escaping as the button group: the five HTML special characters become entities before
     * values and labels are written.
     */
    private static String encode(Object o)
    {
        String s = String.valueOf(o);
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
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
}
