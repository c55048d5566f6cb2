/*
 * Renders a group of radio buttons, or checkboxes in multiple-selection mode, with one button per
 * entry of the data collection found under dataNameForList. A keyed collection gives one button
 * per data field, using the field value as the button value and the field name as the label. An
 * indexed collection gives one button per keyed element, reading the fields named by value and
 * item. Buttons matching the current value of dataName are checked, every button carries readonly
 * when that field is read-only, and values and labels are HTML-escaped before output.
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
 *  This tag displays a list of DataField items from a 
 *  DataCollection. A list of items will be create using radio
 *  buttons or checkboxes.
 */

public class ButtonGroupTag extends DSEListTagSupport
{
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme Restricted Materials of Acme 5724-H82 (C) Copyright Acme Ltd. 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd ";

    /**
     * Only the exact, case-sensitive string no selects radio buttons in doStartTag; any other
     * value selects checkboxes.
     */
    protected String multipleSelection = "no";

    /**
     * 
     * @return a boolean. 
     * @param values The values. This can be an array
     *               of values or a single value.
     * @param candidate An object to compare to the values.
     * 
     * This method returns true if the candidate is contained 
     * in the values. 
     */

    public boolean contains(Object values, Object candidate)
    {
    	// A null values object matches nothing, so no box is checked.
    	if (values == null)
    		return false;

    	// A single non-array value is compared with equals, so a one-value selection works without
    	// being wrapped in an array.
    	if (!(values instanceof Object[]))
    		return values.equals(candidate);

        // Linear scan that returns on the first equal element; for example, values {"A","B"} with
        // candidate "B" returns true at the second element.
        for (int i = 0; i < ((Object[])values).length; i++)
            if (((Object[])values)[i].equals(candidate))
                return true;

        return false;
    }

    /**
     * 
     * This method does the work in multiple selection mode.
     * 
     * @throws java.io.IOException
     * @throws com.ibm.btt.base.DSEObjectNotFoundException
     */

    public void doForMultipleSelection() throws IOException, DSEObjectNotFoundException
    {
        buffer = new StringBuffer(); 
        // A collection that is neither keyed nor indexed produces no buttons, so an empty buffer
        // is printed.
        DataCollection list = (DataCollection) getJspContextServices().getElement(dataNameForList);
        // getValue, not getStringValue, so a multi-valued field can come back as an array that
        // contains checks element by element.
        Object values = getJspContextServices().getValue(dataName);
        boolean isReadOnly = getJspContextServices().isFieldReadOnly(dataName);

        if (list instanceof KeyedCollection)
        {
	            for (int i = 0; i < ((KeyedCollection) list).size(); i++)
	            {
	                DataField current = (DataField) ((KeyedCollection) (list)).getElementAt(i);
	                // The value attribute is left open here; the appends below close it with a
	                // quote before adding checked, custom or readonly.
	                buffer.append("<input type=\"checkbox\" name=\"").append(dataName).append("\" value=\"").append(encode(current.getValue()));
	                
	                if(styleName != ""){
	                    buffer.append("\" class=\"" + styleName);
	                }
	                
	                // For example, with selected values {"1","3"} and fields valued 1, 2 and 3,
	                // the first and third checkboxes are checked.
	                if (contains(values, current.getValue()))
	                {
	                    buffer.append("\" checked=\"checked\"");
	                    if(custom != ""){
	                        buffer = buffer.append(" ").append(custom);
	                    }
	                    if(isReadOnly)
	                    {
	                        buffer.append(" readonly=\"readonly\">");
	                    }else{
	                        buffer.append(">");
	                    }
	                }
	                else
	                {
	                    // Unchecked entries differ only in omitting checked; the custom and
	                    // readonly handling is the same in both branches.
	                    buffer.append("\"");
	                    if(custom != ""){
	                        buffer = buffer.append(" ").append(custom);
	                    }
	                    if(isReadOnly)
	                    {
	                        buffer.append(" readonly=\"readonly\">");
	                    }else{
	                        buffer.append(">");
	                    }
	                }
	                // The label is wrapped by the inherited font helpers and followed by a line
	                // break, so each button sits on its own line.
	                bufferAppendFontStart();
	                buffer.append(encode(current.getName()));
	                bufferAppendFontEnd();
	                buffer.append("<br />\n");
	            }
        }else if(list instanceof IndexedCollection)
        {
            Enumeration e=list.getEnumeration();
            while(e.hasMoreElements())
            {
                // Each element of an indexed collection is cast to KeyedCollection; the field
                // named by value gives the button value and the field named by item gives the
                // label.
                KeyedCollection kc = (KeyedCollection)e.nextElement();
                buffer.append("<input type=\"checkbox\" name=\"").append(dataName).append("\" value=\"").append(encode(kc.getValueAt(value)));
                
                if(styleName != ""){
                    buffer.append("\" class=\"" + styleName);
                }
                
                if (contains(values, kc.getValueAt(value)))
                {
                    buffer.append("\" checked=\"checked\"");
                    if(custom != ""){
                        buffer = buffer.append(" ").append(custom);
                    }
                    if(isReadOnly)
                    {
                        buffer.append(" readonly=\"readonly\">");
                    }else{
                        buffer.append(">");
                    }
                }
                else
                {
                    buffer.append("\"");
                    if(custom != ""){
                        buffer = buffer.append(" ").append(custom);
                    }
                    if(isReadOnly)
                    {
                        buffer.append(" readonly=\"readonly\">");
                    }else{
                        buffer.append(">");
                    }
                }
                bufferAppendFontStart();
                buffer.append(encode(kc.getValueAt(item)));
                bufferAppendFontEnd();
                buffer.append("<br />\n");
            }
        }
        // The whole group is printed in one write, so an exception raised while building it leaves
        // nothing printed.
        out.print(buffer.toString());
    }

    /**
     * @throws java.io.IOException
     * @throws com.ibm.btt.base.DSEObjectNotFoundException
     * 
     * This method does the work in single selection mode.
     */

    public void doForSingleSelection() throws  IOException,DSEObjectNotFoundException
    {
        buffer = new StringBuffer(); 
        DataCollection list = (DataCollection) getJspContextServices().getElement(dataNameForList);
        // The local value holds the current selection as a string and shadows the value field,
        // which the indexed branch reaches as this.value.
        String value = getJspContextServices().getStringValue(dataName);
      	boolean isReadOnly = getJspContextServices().isFieldReadOnly(dataName);

      	if (list instanceof KeyedCollection)
        {
      	    for (int i = 0; i < ((KeyedCollection) list).size(); i++)
      	    {  
      	        DataField current = (DataField) ((KeyedCollection) (list)).getElementAt(i);
                buffer.append("<input type=\"radio\" name=\"").append(dataName).append("\" value=\"").append(encode(current.getValue()));
                
                if(styleName != ""){
                    buffer.append("\" class=\"" + styleName);
                }
                
        		if (value.equals(current.getValue()))
        		{
        		    buffer.append("\" checked=\"checked\"");
        		    if(custom != ""){
        		        buffer = buffer.append(" ").append(custom);
        		    }
        		    if(isReadOnly)
        		    {
        		        buffer.append(" readonly=\"readonly\">");
        		    }else{
        		        buffer.append(">");
        		    }
        		}
        		else
        		{
                    buffer.append("\"");
        		    if(custom != ""){
        		        buffer = buffer.append(" ").append(custom);
        		    }
        		    if(isReadOnly)
        		    {
        		        buffer.append(" readonly=\"readonly\">");
        		    }else{
        		        buffer.append(">");
        		    }
        		}
                bufferAppendFontStart();
        		buffer.append(encode(current.getName()));
                bufferAppendFontEnd();
                buffer.append("<br />\n");
	        }
        }else if(list instanceof IndexedCollection)
        {
            Enumeration e=list.getEnumeration();
            while(e.hasMoreElements())
            {
                KeyedCollection kc = (KeyedCollection)e.nextElement();
                // this.value names the value field inside each element, distinct from the local
                // value holding the current selection.
                buffer.append("<input type=\"radio\" name=\"").append(dataName).append("\" value=\"").append(encode(kc.getValueAt(this.value)));
                if(styleName != ""){
                    buffer.append("\" class=\"" + styleName);
                }
                
                // The field's current string is compared by equals with the element's value
                // object, so a non-string value never matches.
                if (value.equals(kc.getValueAt(this.value)))
                {
                    buffer.append("\" checked=\"checked\"");
                    if(custom != ""){
                        buffer = buffer.append(" ").append(custom);
                    }
                    if(isReadOnly)
                    {
                        buffer.append(" readonly=\"readonly\">");
                    }else{
                        buffer.append(">");
                    }
                }
                else
                {
                    buffer.append("\"");
                    if(custom != ""){
                        buffer = buffer.append(" ").append(custom);
                    }
                    if(isReadOnly)
                    {
                        buffer.append(" readonly=\"readonly\">");
                    }else{
                        buffer.append(">");
                    }
                }
                bufferAppendFontStart();
                buffer.append(encode(kc.getValueAt(item)));
                bufferAppendFontEnd();
                buffer.append("<br />\n");
            }      
        }
        out.print(buffer.toString());
    }

    /*(non-Javadoc)
     * @see javax.servlet.jsp.tagext.Tag#doStartTag()
     */
    public int doStartTag()
    {
        try {
            // Exactly no chooses radio buttons; anything else, such as No or yes, chooses
            // checkboxes.
            if (multipleSelection.equals("no"))
	            doForSingleSelection();
            else
	            doForMultipleSelection();
        } catch  ( IOException e ){ 
            // Failures are traced and swallowed, so the page continues without this tag's output.
            if (Trace.doTrace("#JSPT", Trace.Low, Trace.Error)) {
                Trace.trace("#JSPT", Trace.Low, Trace.Error, Settings.getTID(), "JSP - "+e.getMessage());
            }
        } catch ( DSEObjectNotFoundException e ) { 
            if (Trace.doTrace("#JSPT", Trace.Low, Trace.Error)) {
                Trace.trace("#JSPT", Trace.Low, Trace.Error, Settings.getTID(), "JSP - "+e.getMessage());
            }
        }

        // The group is produced entirely from the data collection, so the tag body is skipped.
        return SKIP_BODY;
    }

    public void setMultipleSelection(String s)
    {
        multipleSelection = s;
    }

    /**
     * Escapes the five HTML special characters so that values and labels stay inside their
     * attributes and markup, and String.valueOf turns null into the text null. For example, a<b &
     * "c" becomes a&lt;b &amp; &quot;c&quot;.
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
