/*
 * Subclasses the Struts HtmlTag and adds only a private string, so it renders the html element
 * exactly as the Struts tag does.
 */
package com.ibm.btt.struts.taglib.html;

public class HtmlTag extends org.apache.struts.taglib.html.HtmlTag {
    
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp "+"Restricted Materials of Example Corp " + "5724-H82 (C) Copyright Example Corp. 2005,2006 All Rights Reserved. US Government Users "+"Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "+"Contract with Example Corp ";
}
