package com.ibm.btt.invoker.ws.dynamic.axis_extension;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.invoker.utils.StringUtils;
import com.ibm.btt.invoker.ws.dynamic.GenericDataObject;
import com.ibm.btt.invoker.ws.dynamic.ParameterInfo;
import com.ibm.btt.invoker.ws.dynamic.UserDefineTypeInfo;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.axis.Constants;
import org.apache.axis.encoding.SerializationContext;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.wsdl.fromJava.Types;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Generic Data Object Serializer
 */
public class GenericDataObjectSerializer implements Serializer, Serializable
{

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 (C) Copyright Example Vendor 2007, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor ";

	private static final long serialVersionUID = -7832627025130494720L;

	/**
	 * a HashMap that keeps a map of XML Schema types associated with Java data
	 * types.
	 */
	private static HashMap m_hmJava2XMLType = new HashMap();

	/**
	 * The logger object
	 */
	protected static BTTLog logger = BTTLogFactory.getLog(GenericDataObjectSerializer.class.getName());

	/**
	 * Lookup for getXMLTypeFromJavaType, keyed by exact runtime class; a subclass of a listed
	 * class finds no entry and falls back to the parameter's declared type or xsd:anyType.
	 */
	static
	{
		m_hmJava2XMLType.put(String.class, Constants.XSD_STRING);
		m_hmJava2XMLType.put(Integer.class, Constants.XSD_INTEGER);
		m_hmJava2XMLType.put(Double.class, Constants.XSD_DOUBLE);
		m_hmJava2XMLType.put(java.math.BigDecimal.class, Constants.XSD_DECIMAL);
		m_hmJava2XMLType.put(org.apache.axis.types.PositiveInteger.class, Constants.XSD_POSITIVEINTEGER);		
		m_hmJava2XMLType.put(java.util.Date.class, Constants.XSD_DATE);		
		m_hmJava2XMLType.put(org.apache.axis.types.NMToken.class, Constants.XSD_NMTOKEN);		
		m_hmJava2XMLType.put(GenericDataObject[].class, Constants.XSD_ANY);
	}

	QName xmlType;
	Class javaType;

	/**
	 * Constructor
	 */
	public GenericDataObjectSerializer(Class javaType, QName xmlType)
	{
		if (logger.doDebug())
			logger
					.debug(StringUtils.contactString("GenericDataObjectSerializer <init>    javaType=", javaType,
							",  input xmlType=", xmlType));
		this.xmlType = xmlType;
		this.javaType = javaType;
	}

	/**
	 * Find out the XMLType from a javaType.
	 * 
	 * @param javaType ,
	 *            The java type of an element.
	 * @return QName, The QName of a XML type correspond to the java type.
	 */
	private static QName getXMLTypeFromJavaType(Class javaType)
	{
		// Returns null for any class not put in the static block; serialize relies on that null to
		// try the user-defined type next.
		return (QName) m_hmJava2XMLType.get(javaType);		
	}

	/**
	 * This method uses the underlying SAX mechanism to directly serialize data
	 * into XML.
	 * 
	 * @param name ,
	 *            The QName of the element name
	 * @param attributes ,
	 *            Any attributes attached to the element.
	 * @param value ,
	 *            The value of the element.
	 * @param context ,
	 *            The current serialization context,
	 */
	public void serialize(QName name, Attributes attributes, Object value, SerializationContext context)
			throws IOException
	{

		if (logger.doDebug()) logger.debug(StringUtils.contactString("serialize,    name=", name));

		boolean isEncoded = context.isEncoded();
		GenericDataObject newValue = (GenericDataObject) value;

		// An empty data object writes nothing at all, not even an empty element for name.
		if (newValue.size() == 0) return; // if there is no entry for the
											// data object, do not write any
											// data.

		boolean suppressElement = false;
		if (!isEncoded)
		{
			// In literal mode an element named "any" with no namespace is a wildcard wrapper, so
			// only its children are written and no start or end tag.
			if ((name.getNamespaceURI().equals("")) && name.getLocalPart().equals("any"))
				suppressElement = true;
		}

		/** get the user define type info from the GenericObject */
		UserDefineTypeInfo usertypeInfo = newValue.getUserDefineTypeInfo();

		/** build attributes, if there is any attribute. */
		AttributesImpl as = null;
		String simpleContent = null;

		if (usertypeInfo != null)
		{
			List params = usertypeInfo.getParamList();
			for (int i = 0; params != null && i < params.size(); i++)
			{
				ParameterInfo paramInfo = (ParameterInfo) params.get(i);

				/** get the value of the attribute or simpleContent */
				Object attValue = newValue.get(paramInfo.getParameterName());

				if (attValue == null) continue;

				String attrName = paramInfo.getParameterName().getLocalPart();

				// A parameter named "_value" holds the text content of a simple-content type; it
				// is still added as an attribute below if it is flagged as one.
				if (attrName.equals("_value"))
					simpleContent = attValue.toString();

				/** if this is attribute, add it to the list of attributes. */
				if (paramInfo.isAttribute() == true)
				{
					if (as == null)
						as = new AttributesImpl();

					// Only the part after the last '>' is kept as the attribute name, e.g.
					// "a>b>id" becomes "id".
					if (attrName.lastIndexOf(">") >= 0)
						attrName = attrName.substring(attrName.lastIndexOf(">") + 1, attrName.length());
					as.addAttribute("", attrName, "", usertypeInfo.getTypeName().toString(), attValue.toString());
				}
			}
		}

		// Simple content wins: the element is written with its attributes and text only, and every
		// other entry is ignored. This happens before suppressElement is checked, so an "any"
		// element with "_value" still gets its tags.
		if (simpleContent != null)
		{
			context.startElement(name, as);
			context.writeString(simpleContent);
			context.endElement();
			return;
		}

		// set item type of this object
		if (usertypeInfo != null)
		{
			context.setItemType(usertypeInfo.getTypeName());
		}

		if (!suppressElement)
		{
			context.startElement(name, as);
		}

		Set keySet = newValue.keySet();
		Iterator keyIterator = keySet.iterator();
		while (keyIterator.hasNext())
		{
			QName attribName = (QName) keyIterator.next();
			QName elementName = attribName;
			Object attribValue = newValue.get(attribName);

			// A null value is typed xsd:anyType and later written as an empty string.
			QName xmlType = (attribValue == null) ? Constants.XSD_ANY : getXMLTypeFromJavaType(attribValue.getClass());

			// Get xml type name
			UserDefineTypeInfo typeInfo = newValue.getUserDefineTypeInfo();
			ParameterInfo paramInfo = null;
			if (typeInfo != null){
				
				// Matched per key so that attribute entries can be skipped and unknown Java
				// classes can take the declared schema type.
				paramInfo = typeInfo.getParameterInfoByName(attribName, true);
			}

			// override xmlType obtained from JAVA to the right user define
			// type name.
			if (xmlType == null && (typeInfo != null && paramInfo != null))
			{
				xmlType = paramInfo.getXmlType();
			}

			if (xmlType == null)
				xmlType = Constants.XSD_ANY;

			// An array type such as "Foo[]" is cut back to "Foo"; indexOf must be above 0, so a
			// local part starting with '[' is left as it is.
			if (xmlType.getLocalPart().indexOf("[") > 0)
			{
				String localPart = xmlType.getLocalPart();
				localPart = localPart.substring(0, localPart.indexOf("["));
				xmlType = new QName(xmlType.getNamespaceURI(), localPart);
			}

			if (logger.doDebug())
				logger
						.debug(StringUtils.contactString("serialize,   elementName=", elementName, ",  xmlType=",
								xmlType, ",  class=", (attribValue == null ? null : attribValue.getClass()),
								", value=", value));

			// Clears any item QName left by an earlier entry before this child is serialized.
			context.setItemQName(null);
			if (attribValue == null)
				attribValue = new String("");

			/** attributes were already written on the start element, skip them. */
			if (paramInfo != null && paramInfo.isAttribute() == true)
				continue;

			context.serialize(elementName, null, attribValue, xmlType, attribValue.getClass(), null, Boolean.FALSE);
		}

		// Must match the startElement condition above, or the tags would not balance.
		if (!suppressElement)
		{
			context.endElement();
		}
	}

	/**
	 * This method is used for getting the Mechanism type of serializer
	 */
	public String getMechanismType()
	{
		return Constants.AXIS_SAX;
	}

	/**
	 * Return XML schema for the specified type, suitable for an
	 * Java2WSDL emitter.
	 * 
	 * @param javaType ,
	 *            The java type.
	 * @param types ,
	 *            The Type object.
	 * @return Element, The element object that represents the XML element for
	 *         the specified type.
	 */
	public Element writeSchema(Class javaType, Types types) throws Exception
	{
		if (logger.doDebug()) logger.debug(StringUtils.contactString("writeSchema,    types=", types));

		// Only an empty complexType is produced; no field structure is described for Java2WSDL.
		return types.createElement("complexType");
	}

}
