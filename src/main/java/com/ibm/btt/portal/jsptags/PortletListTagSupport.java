/*
 * Base for list tags: it holds the names that select the option source and, within each record,
 * the entries used for an option's label (item) and value (value). It also holds the select and
 * option fragments that subclasses join into markup; several of them leave an attribute quote open
 * for the next append.
 */
package com.ibm.btt.portal.jsptags;

public abstract class PortletListTagSupport extends PortletTagSupport {
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM "+
	"Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2008 All Rights Reserved. " +
	"US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
	"GSA ADP Schedule Contract with IBM Corp ";
	/**
	 * Name of the context element whose contents become the options.
	 */
	protected String dataNameForList="";
	protected String item="";
	protected String value="";
	static final protected String ST_OPEN="<select name=\"";
	static final protected String OT_OPEN="<option value=\"";
	static final protected String OT_CLOSE="</option>\n";
	static final protected String ST_CLOSE="</select>";
	static final protected String OT_SA="\" selected=\"selected\">";
	static final protected String ST_MA="\" multiple=\"multiple\"";
	public void setDataNameForList(String newDataNameForList){
		dataNameForList=newDataNameForList;
	}
	public void setItem(String newItem){
		item=newItem;
	}
	public void setValue(String newValue){
		value=newValue;
	}
}
