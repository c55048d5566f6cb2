package com.ibm.btt.portal.jsptags;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;

import java.io.IOException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/*
 * This puts up a input form button with various attributes.
 */
public class InputButtonTag extends PortletTagSupport
{
    /**
     * Only image buttons and non-image buttons differ in which attribute carries value: src for
     * "image", value for every other type.
     */
    private static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor "
                                                + "Restricted Materials of Sample Vendor 5724-H82 "
                                                + "(C) Copyright Sample Vendor. 2008 All Rights Reserved. "
                                                + "US Government Users Restricted Rights - Use, duplication "
                                                + "or disclosure restricted by GSA ADP Schedule Contract with "
                                                + "Sample Vendor ";

    
	private static final long serialVersionUID = -3090906012070816520L;

	/* Default settings of this button */
    protected String type = "button";

    protected String value = "";

    protected String event = "";

    protected String onClick = "";

    protected String width = "";

    private static final BTTLog log = BTTLogFactory
                                            .getLog(InputButtonTag.class
                                                .getName());

    /* Major work happens in this method */
    public int doStartTag()
    {
        try
        {
            /* Std input tag building */
            buffer = new StringBuffer("<input type=\"");
            // Each later attribute begins with the closing quote of the one before, so the type
            // value stays open until the single quote appended just before custom closes whichever
            // attribute came last.
            buffer.append(type);
            if (dataName != "")
                buffer.append("\" name=\"").append(dataName);
            if(width != "")
            	buffer.append("\" width=\"").append(width);
            if (styleName != "")
            {
                buffer.append("\" class=\"").append(styleName);
            }

            /* If the button is not an image button */
            if (!"image".equals(type) && value != "")
            {
                buffer.append("\" value=\"");
                String label = value;
                // value is used as a key into the resource bundle. With no bundle, or no such key,
                // the raw value becomes the label.
                ResourceBundle bundle = getResourceBundle();
        		if (bundle != null)
        		{
        			try
        			{
        				label = bundle.getString(value);
        			}
        			catch(MissingResourceException mre)
        			{
        				// value doesnt exist in resource bundle so just use value
        			}        		
        		}
                buffer.append(label);
            }
            else
            {
            	if (value != "")
            	{
            		String src = value;
            		// Only paths starting with "/" are treated as web-application paths and
            		// encoded through the portlet response; any other source is written as given.
            		if (value.startsWith("/"))
            			src = encodeURL(value);
            		buffer.append("\" src=\"").append(src);
            	}
            }

            /* If the button has an event built in */
            if (event != "")
            {
                // An event takes precedence over onClick. The script sets the form's
                // dse_nextEventName field and then submits, so the enclosing form must contain
                // that field. For example, event "next" gives
                // onClick="this.form.dse_nextEventName.value='next';this.form.submit();".
                buffer.append("\" onClick=\"").append(
                    "this.form.dse_nextEventName.value='").append(event)
                    .append("';").append("this.form.submit();");
            }
            else if (onClick != "")
            {
            	// User defined javascript
            	buffer.append("\" onClick=\"").append(onClick);
            }

            /* If custom parameters are supplied */
            buffer.append("\"");
            if(custom != "")
                buffer.append(" ").append(custom);
            buffer.append(" />");
            /* Write out the input tag */
            out.print(buffer.toString());
        }
        catch (IOException ioe)
        {
            // Output failures are only logged; the tag still returns SKIP_BODY and nothing is
            // printed.
            if(log.doError())
                log.error("error", ioe);
        }
        return SKIP_BODY;
    }

    /**
     * Sets the event field for this button
     */
    public void setEvent(String newEvent)
    {
        // Setting an event replaces any onClick script in the rendered tag.
        event = newEvent;
    }

    /**
     * Sets the onClick script for this button
     */
    public void setOnClick(String newOnClick)
    {
        onClick = newOnClick;
    }

    /**
     * Set the type field for this button
     */
    public void setType(String newType)
    {
        type = newType;
    }

    /**
     * Sets the value field for this button
     */
    public void setValue(String newValue)
    {
        value = newValue;
    }
    
    /**
     * Sets the width field for this button
     */
    public void setWidth(String newWidth)
    {
    	width = newWidth;
    }

}
