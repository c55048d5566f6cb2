package com.ibm.btt.portal.jsptags;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.cs.html.JspContextServices;

import java.io.IOException;

/**
 * Description: CheckBoxTag renders a standard HTML checkbox for a single data
 * field. It can have a value specified and also can have the style name.
 * 
 * <p>
 * <code>&lgt;%@ page contentType="text/html; charset=ISO-8859-1" language="java" %>
 *<br>&lgt;%@ taglib uri="/dseTags" prefix="dv" %>
 *
 *<br>&lgt;dv:checkbox dataName="name" value="checkbox" style="mystyle" custom="info" />
 * </code>
 * </p>
 * 
 */
public class CheckBoxTag extends PortletTagSupport {
	
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. 2008 All Rights Reserved. ";


   private static final long serialVersionUID = 8894076422867892097L;

   private static final BTTLog log = BTTLogFactory
         .getLog(CheckBoxTag.class.getName());

   /**
    * The value to send to the server if the field is checked
    */
   protected String value = "1";

   /**
    * This method does the actual processing of this tag.
    * 
    * @return - Integer indicating whether or not the body of the tag is to be
    *         evaluated; Tag.SKIP_BODY means that the body should not be
    *         evaluated.
    */
   public int doStartTag() {
      try {
         buffer = new StringBuffer();
         JspContextServices jcs = getJspContextServices();
         // The value attribute is written without HTML escaping.
         buffer.append("<input type=\"checkbox\" name=\"").append(dataName)
               .append("\" value=\"").append(value);
         if (styleName != "")
            buffer.append("\" class=\"").append(styleName);
         // The box is checked only when the field's string value equals this tag's value, "1" by
         // default; a null field value throws a NullPointerException, which this catch does not
         // handle.
         if (jcs.getStringValue(dataName).equals(value))
            buffer.append("\" checked=\"checked\"");
         else
            buffer.append("\"");
         if (custom != "")
            buffer.append(" ").append(custom);
         // The readonly attribute is written when the field is read-only; it does not stop the box
         // from being toggled.
         if (jcs.isFieldReadOnly(dataName))
            buffer.append(" readonly=\"readonly\">");
         else
            buffer.append(">");
         out.print(buffer.toString());
      } catch (IOException ioe) {
         if (log.doError()) {
            log.error("error", ioe);
         }
      }
      return SKIP_BODY;
   }

   /**
    * This method sets the value sent to the server when the checkbox is
    * checked.
    * 
    * @param newValue -
    *           <code>String</code> input representing the value for this
    *           parameter.
    */
   public void setValue(String newValue) {
      value = newValue;
   }
}
