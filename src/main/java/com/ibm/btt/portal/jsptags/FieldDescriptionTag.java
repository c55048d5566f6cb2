/*
 * Writes the description of the data element named by dataName as page text when the tag starts. A
 * non-blank description goes inside a font element carrying the style class if one is set;
 * otherwise it goes between the inherited font start and end helpers. A null or blank description
 * prints nothing at all. The tag never evaluates a body, and I/O failures are only logged.
 */
package com.ibm.btt.portal.jsptags;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;

import java.io.IOException;

/*
 * This displays the field description for a data structure element
 */

public class FieldDescriptionTag extends PortletTagSupport
{
    private static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor "
                                                + "Restricted Materials of Sample Vendor 5724-H82 "
                                                + "(C) Copyright Sample Vendor. 2008 All Rights Reserved. "
                                                + "US Government Users Restricted Rights - Use, duplication "
                                                + "or disclosure restricted by GSA ADP Schedule Contract with "
                                                + "Sample Vendor ";

    
	private static final long serialVersionUID = 8249594892217802264L;

	private static final BTTLog log = BTTLogFactory
                                            .getLog(FieldDescriptionTag.class
                                                .getName());

    /* Print the field description for this tag */
    public int doStartTag()
    {
    	try
        {
    		// The element is fetched by dataName through the shared context services, and its
    		// description is written exactly as returned.
    		String desc = getJspContextServices().getElement(dataName).getDescription();
    		// A whitespace-only description such as "   " counts as empty, so not even the font
    		// wrapper is emitted.
    		if((desc != null) && (desc.trim().length()!=0))
        	{
	            // A new buffer is created on each start, so markup built for an earlier use of a
	            // pooled tag instance is not printed again.
	            buffer = new StringBuffer();
	            /* If a style class applies */
	            if (styleName != "")
	            {
	                buffer.append("<font").append(" class=\"").append(styleName)
	                    .append("\">");
	                buffer.append(desc);
	                buffer.append("</font>");
	            }
	            else
	            {
	            	bufferAppendFontStart();
	                buffer.append(desc);
	                bufferAppendFontEnd();
	            }
	            /* Print the description */
	            out.print(buffer.toString());
        	}
        }
        catch (IOException ioe)
        {
            if(log.doError())
                log.error("error", ioe);
        }
        // Returned on success and after a logged I/O error alike, so any body content is always
        // ignored.
        return SKIP_BODY;
    }

}
