/*
 * Renders an HTML select element for a JSP tag. doStartTag picks single or multiple rendering from
 * multipleSelection. Each renderer reads the option list from the context element named
 * dataNameForList and the current selection from dataName, builds the markup in the shared buffer
 * and prints it to out. Options come either from a keyed collection's fields or from an indexed
 * collection of keyed records. Errors are only logged, and the tag body is always skipped.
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

public class ListTag extends PortletListTagSupport {
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM "+
	"Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2008 All Rights Reserved. " +
	"US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
	"GSA ADP Schedule Contract with IBM Corp ";
	private static final long serialVersionUID = 7986113528470864851L;
/**
 * Written as the select's size attribute; "1" shows a single row.
 */
protected String size="1";
	/**
	 * Only the exact string "no" gives single selection; any other value, such as "yes", renders a
	 * multiple select.
	 */
	protected String multipleSelection="no";
	private static final BTTLog log = BTTLogFactory.getLog(ListTag.class.getName());
	/**
	 * Escapes the five HTML-special characters so that option values and labels cannot break out
	 * of the attribute or element; a null becomes the text "null". Example: a<b becomes a&lt;b.
	 */
	private static String encodeHtml(Object o){
		String s=String.valueOf(o);
		StringBuffer sb=new StringBuffer(s.length());
		for(int i=0;i<s.length();i++){
			char c=s.charAt(i);
			switch(c){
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
	/**
	 * Matches a selection against one option value: for an array, true when any element equals
	 * value; otherwise the object itself is compared. Example: {"a","b"} with "b" gives true, and
	 * a null selection gives false.
	 */
	public boolean contains(Object values,Object value){
          if(values==null)
                  return false;
		if((values instanceof Object[])==false)
			return values.equals(value);
		for(int i=0;i<((Object[])values).length;i++){
			if((((Object[])values)[i]).equals(value)==true)
				return true;
		}
		return false;
	}
	public void doForMultipleSelection()throws IOException, DSEObjectNotFoundException{
		buffer=new StringBuffer();
		// If the element is neither keyed nor indexed, no options are written, but the select is
		// still opened and closed.
		DataCollection dc=(DataCollection)getJspContextServices().getElement(dataNameForList);
		Object selectedValues=getJspContextServices().getValue(dataName);
		// ST_OPEN leaves the name attribute's quote open; the appends stay inside attribute values
		// until ST_MA closes the last quote and adds the multiple attribute.
		buffer.append(ST_OPEN).append(dataName).append("\" size=\"").append(size);
		if(styleName!=""){
			buffer.append("\" class=\"").append(styleName);
		}
		buffer.append(ST_MA);
		if(custom!=""){
			buffer.append(" ").append(custom);
		}
		if( getJspContextServices().isFieldReadOnly(dataName) )
			buffer.append(" readonly=\"readonly\">\n");
		else 
			buffer.append(">\n");
		if(dc instanceof KeyedCollection){
			for(int i=0;i<((KeyedCollection)dc).size();i++){
				DataField df=(DataField)((KeyedCollection)dc).getElementAt(i);
				// OT_OPEN leaves the value attribute open; either OT_SA or a plain
				// quote-and-bracket closes it, so exactly one of them must follow.
				buffer.append(OT_OPEN).append(encodeHtml(df.getValue()));
				// The raw field value is compared, not its HTML-encoded form.
				if(contains(selectedValues,df.getValue())){
					buffer.append(OT_SA);
				}else buffer.append("\">");
				buffer.append(encodeHtml(df.getName())).append(OT_CLOSE);
			}
		}else if(dc instanceof IndexedCollection){
			Enumeration e=dc.getEnumeration();
			while(e.hasMoreElements()){
				KeyedCollection kc=(KeyedCollection)e.nextElement();
				// Each record supplies its option value from the entry named by value and its
				// label from the entry named by item; for example value="code" and item="label"
				// read those two entries of every record.
				buffer.append(OT_OPEN).append(encodeHtml(kc.getValueAt(this.value)));
				if(contains(selectedValues,kc.getValueAt(this.value))){
					buffer.append(OT_SA);
				}else buffer.append("\">");
				buffer.append(encodeHtml(kc.getValueAt(item))).append(OT_CLOSE);
			}
		}
		buffer.append(ST_CLOSE);
		out.print(buffer.toString());
	}
	public void doForSingleSelection()throws IOException, DSEObjectNotFoundException{
		buffer=new StringBuffer();
		DataCollection dc=(DataCollection)getJspContextServices().getElement(dataNameForList);
		// The selection is read as a string, so a field value that is not a String never equals it
		// and is never marked selected.
		String selectedValue=getJspContextServices().getStringValue(dataName);
		buffer.append(ST_OPEN).append(dataName).append("\" size=\"").append(size);
		if(styleName!=""){
			buffer.append("\" class=\"").append(styleName);
		}
		// Here the size or class quote is just closed, with no multiple attribute.
		buffer.append("\"");
		if(custom!=""){
			buffer.append(" ").append(custom);
		}
		if( getJspContextServices().isFieldReadOnly(dataName) )
			buffer.append(" readonly=\"readonly\">\n");
		else 
			buffer.append(">\n");
		if(dc instanceof KeyedCollection){
			for(int i=0;i<((KeyedCollection)dc).size();i++){
				DataField df=(DataField)((KeyedCollection)dc).getElementAt(i);
				buffer.append(OT_OPEN).append(encodeHtml(df.getValue()));
				if(selectedValue.equals(df.getValue())){
					buffer.append(OT_SA);
				}else buffer.append("\">");
				buffer.append(encodeHtml(df.getName())).append(OT_CLOSE);
			}
		}else if(dc instanceof IndexedCollection){
			Enumeration e=dc.getEnumeration();
			while(e.hasMoreElements()){
				KeyedCollection kc=(KeyedCollection)e.nextElement();
				buffer.append(OT_OPEN).append(encodeHtml(kc.getValueAt(this.value)));
				if(selectedValue.equals(kc.getValueAt(this.value))){
					buffer.append(OT_SA);
				}else buffer.append("\">");
				buffer.append(encodeHtml(kc.getValueAt(item))).append(OT_CLOSE);
			}
		}
		buffer.append(ST_CLOSE);
		out.print(buffer.toString());
	}
	/**
	 * Because both exceptions are caught and logged, a missing list or data element prints
	 * nothing, and the page carries on.
	 */
	public int doStartTag() {
		try { 
			if(multipleSelection.equals("no"))
				doForSingleSelection();
			else doForMultipleSelection();
		}
		catch(IOException ioe) {
			if (log.doError()) { log.error("error",ioe); }
		}catch(DSEObjectNotFoundException ex){
			if (log.doError()) { log.error("error",ex); }
		}
		return SKIP_BODY;
	}
	public void setMultipleSelection(String newMultipleSelection){
		multipleSelection=newMultipleSelection;
	}
	public void setSize(String newSize){
		size=newSize;
	}
}
