package com.ibm.btt.invoker.ws.dynamic.axis_extension;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.invoker.utils.StringUtils;
import com.ibm.btt.invoker.ws.dynamic.GenericDataObject;
import com.ibm.btt.invoker.ws.dynamic.ParameterInfo;

import java.util.Vector;

import org.apache.axis.encoding.Target;
import org.xml.sax.SAXException;

/**
 * Generic Data Object Target
 */
public class GenericDataObjectTarget implements Target
{

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 (C) Copyright Example Vendor 2007, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor ";

	/** The "parent" object, which is a GenericDataObject. */
	private GenericDataObject object;

	/** The information about parameter. */
	ParameterInfo m_ParamInfo;
	
	/** The index to an array element. It is -1 for a non array element. */
	private int index = -1;
	
	/**
	 * The logger object
	 */
	protected static BTTLog logger = BTTLogFactory.getLog(GenericDataObjectTarget.class.getName());


	/**
	 * Constructor
	 */
	public GenericDataObjectTarget(Object object, ParameterInfo paramInfo)
	{
		// object.hashCode() is called whenever debug is on, so a null object fails here only in
		// debug mode, and later when set is called.
		if (logger.doDebug())
			logger.debug(StringUtils.contactString(" GenericDataObjectTarget  <init> ,  object=",
					object.hashCode(), "  ### paramName=", 
					(paramInfo==null)? "null":paramInfo.getParameterName().toString(),
					"object value=", object));

		this.object = (GenericDataObject) object;
		m_ParamInfo = paramInfo;
	}

	/**
	 * Constructor for an array element.
	 */
	public GenericDataObjectTarget(Object object, ParameterInfo paramInfo, int index)
	{
		if (logger.doDebug())
			logger.debug(StringUtils.contactString(" GenericDataObjectTarget  <init> ,  index=",
					index, "  ### paramName=",
					(paramInfo==null)? "null":paramInfo.getParameterName().toString(),
					"object value=", object));

		this.object = (GenericDataObject) object;
		m_ParamInfo = paramInfo;
		this.index = index;
	}


	/**
	 * Set a value into this Target.  This will be called when
	 * deserialization is complete for the object.
	 * 
	 * @param value the Object that was just deserialized.
	 */
	public void set(Object value) throws SAXException
	{
		if (logger.doDebug())
			logger.debug(StringUtils.contactString(" GenericDataObjectTarget  set, m_ParamInfo=", 
					(m_ParamInfo==null)? "null":m_ParamInfo.getParameterName().toString(),
					"  value=", value));

		// -1 is the default set by the two-argument constructor and marks a plain field; any other
		// index means the value is one array element.
		if (index == -1)
		{
			// A non-array target without parameter info drops the value without error.
			if(m_ParamInfo==null) return;
			
			// store in a regular map (non-array)
			object.put(m_ParamInfo.getParameterName(), value);
		}
		else
		{
			// store in an array buffer first. (For a simple array, the Value will be this simple value)
			Vector arrayBuffer = (Vector)object.get(m_ParamInfo.getParameterName()+"_ArrayBuffer");
			if (arrayBuffer == null)
			{
				arrayBuffer = new Vector();
				object.put(m_ParamInfo.getParameterName()+"_ArrayBuffer", arrayBuffer);
			}

			// add the value to the arraybuffer
			arrayBuffer.add(value);

			// store an array in the GenericDataObject
			object.put(m_ParamInfo.getParameterName(), arrayBuffer.toArray());		
			
		}
	}	
}
