package com.ibm.btt.portal.jsptags;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;

import java.io.IOException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This prints out a label used for various purposes
 */

public class LabelTag extends PortletTagSupport
{
	private static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor "
                + "Restricted Materials of Sample Vendor 5724-H82 "
                + "(C) Copyright Sample Vendor. 2008 All Rights Reserved. "
                + "US Government Users Restricted Rights - Use, duplication "
                + "or disclosure restricted by GSA ADP Schedule Contract with "
                + "Sample Vendor ";

	private static final long serialVersionUID = 4359339355465648104L;
	
	protected String text = "";

	protected String bundleFile = "";

	private static final BTTLog log = BTTLogFactory.getLog(LabelTag.class
			.getName());

	/* Print the resource */
	public int doStartTag() {
		String text = this.text; // the container may reuse this tag for other labels
		try {
			buffer = new StringBuffer();

			if (text != null && text != "")
			{
				ResourceBundle bundle = getResourceBundle();
				if (bundle != null)
				{
					try
					{
						text = bundle.getString(text);
					}
					catch(MissingResourceException mre)
					{
						// text doesnt exist in resource bundle so just use value
					}        		
				}
			}
			else 
			{ // dataName may refer to a field whose value is embedded into the jsp
				if (dataName != null && dataName != "")				
				{  // obtain the string value of the data element through the jsp context services
					text = encodeHtml(getJspContextServices().getStringValue(dataName));
				}
			}

			/* Style class applies */
			if (styleName != "")
			{
				buffer.append("<font").append(" class=\"").append(styleName)
						.append("\">");
				buffer.append(text);
				buffer.append("</font>");
			} else {
				bufferAppendFontStart();
				buffer.append(text);
				bufferAppendFontEnd();
			}

			/* Print the resource */
			out.print(buffer.toString());
		} catch (IOException ioe) {
			if(log.doError())
				log.error("error", ioe);
		}
		return SKIP_BODY;
	}

	public void setText(String newText) {
		text = newText;
	}

	/* Encodes a value as HTML text */
	private static String encodeHtml(Object value) {
		String s = String.valueOf(value);
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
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
