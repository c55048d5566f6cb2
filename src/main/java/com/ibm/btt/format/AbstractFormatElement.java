/*
 * Base class for format elements. It holds the data name and a tag name that defaults to the class
 * name, and FormatFactoryPlugin overwrites that tag name with the configured tag. It also supplies
 * the defaults a leaf needs: extract hands back the input plus an empty message, and rootDecorated
 * returns the element itself. For debugging, toStrings renders one self-closing tag whose
 * attributes come from reflecting over public get and is methods, and toString joins those lines.
 */
package com.ibm.btt.format;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.format.exception.ExtractException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**  
 *Abstract class for FormatElement.
 *
 */

public abstract class AbstractFormatElement implements FormatElement {

	private static final String COPYRIGHT = "Licensed Materials - Property of " +
	"Example Vendor Restricted Materials of Example Vendor 5724-H82 " +
	"(C) Copyright Example Vendor 2007, 2008 All Rights Reserved. " +
	"US Government Users Restricted Rights - " +
	"Use, duplication or disclosure restricted by " + 
	"GSA ADP Schedule Contract with Example Vendor ";

	private static BTTLog log = BTTLogFactory.getLog(AbstractFormatElement.class.getName());

	/**
	 * Margin while calling toStrings()
	 */
	public static String TOSTRINGS_MARGIN = "    ";

	/**
	 * Name of the data this element handles.
	 */
	protected String dataName;
	
	/**
	 * XML tag, such as XMLFormat, Field, etc.
	 */
	protected String tagName = null;
	   
	/**
	 * Constructor
	 */
	public AbstractFormatElement(){
		// The full class name is only a fallback until the factory sets the configured tag name.
		this.tagName = this.getClass().getName();
	}

	public String getDataName() {
		return this.dataName;
	}

	public void setDataName(String dataName) {
		this.dataName = dataName;
	}
	
	/**
	 * result[0] is the input message itself, unchanged, and result[1] is a fresh empty Message, so
	 * nothing is taken out.
	 */
	public Message[] extract(final Message message)throws ExtractException {
		Message[] result = new Message[2];
		result[0] = message;
		result[1] = new Message();
		return result;
	}

	public FormatElement rootDecorated() {
		return this;
	}

	/**
	 * The lines are joined with "\n" and no trailing newline. Example: ["<a />", "<b />"] becomes
	 * "<a />\n<b />".
	 */
	public String toString(){
		StringBuilder sb = new StringBuilder();
		List<String> sl = this.toStrings();
		for(int i=0; i<sl.size(); i++){
			sb.append(sl.get(i));
			if(i != sl.size()-1){
				sb.append("\n");
			}
		}
		return sb.toString();
	}

	
	/**
	 * A tag with no attributes renders as "<Field />". With dataName "x" it renders as `<Field
	 * dataName="x" />`, and a null value prints as the text null.
	 */
	public List<String> toStrings(){
		StringBuilder sb = new StringBuilder();
		// begin element
		sb.append("<");
		sb.append(this.tagName);
		// attributes
		sb.append(" ");
		Map<String, String> attrs = this.attributes();
		Iterator<Map.Entry<String, String>> iter = attrs.entrySet().iterator();
		Map.Entry<String, String> entry;
		while(iter.hasNext()){
			entry = iter.next();
			sb.append(entry.getKey());
			sb.append("=\"");
			sb.append(entry.getValue());
			sb.append("\" ");
		}
		// end of empty tag
		sb.append("/>");
		
		List<String> list = new ArrayList<String>();
		list.add(sb.toString());
		return list;
	}

	/**
	 * Get all the attributes of this element to form a map. 
	 * Attributes include getXXX() @ AbstractFormatElement and getXXX() implemented by subclass.
	 * @return attributes map
	 * */
	protected Map<String, String> attributes(){
		// A TreeMap, so the attributes print in alphabetical key order.
		Map<String, String> map = new TreeMap<String, String>();
		// get all get & is methods
		Method[] mts = this.getClass().getMethods();
		Method m;
		for(int i=0; i<mts.length; i++){
			m = mts[i];
			// skip some special methods
			if("getClass".equals(m.getName())
					|| "getDecorated".equals(m.getName())
					|| "getChildren".equals(m.getName())
					)
			continue;
			// check get XXX()
			if(m.getName().startsWith("get")){
				try{
					// Any failure is caught and recorded as a null value. This covers a getter
					// that returns null (toString throws) and a method that needs arguments
					// (invoke with none throws).
					map.put(computeAttrName(m.getName()),
							m.invoke(this).toString());
				}catch(Throwable t){
					if (log.doDebug()) log.debug("cannot invoke method "+m.getName(),t);
					map.put(computeAttrName(m.getName()), null);
				}
			}
			else
			// check is XXX()
			if(m.getName().startsWith("is")){
				try{
					map.put(computeBooleanAttrName(m.getName()),
							m.invoke(this).toString());
				}catch(Throwable t){
					if (log.doDebug()) log.debug("cannot invoke method "+m.getName(),t);
					map.put(computeBooleanAttrName(m.getName()), null);
				}
			}
		}
		
		// remove unexpected items
		map.remove("container");
		
		return map;
	}
	
	/**
	 * "getDataName" gives "d" plus "ataName", that is "dataName".
	 */
	private static String computeAttrName(String getMethodName){
		String head = getMethodName.substring(3,4).toLowerCase();
		String tail = getMethodName.substring(4);
		return head+tail;
	}
	
	/**
	 * "isContainer" gives "c" plus "ontainer", that is "container".
	 */
	private static String computeBooleanAttrName(String name){
		String head = name.substring(2,3).toLowerCase();
		String tail = name.substring(3);
		return head+tail;		
	}
	
}
