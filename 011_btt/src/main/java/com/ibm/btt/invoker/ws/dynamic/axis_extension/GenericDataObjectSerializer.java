/*
 * Writes a GenericDataObject into an Axis SAX serialization stream, one child element per member.
 * The object's keys are QNames and become the child element names. Each child's XML type is taken
 * first from a fixed table keyed by the value's Java class, then from the object's
 * UserDefineTypeInfo, and otherwise defaults to xsd:any. The context then picks the actual
 * serializer for each child. The static table is filled once when the class loads and is only read
 * afterwards.
 */
package com.ibm.btt.invoker.ws.dynamic.axis_extension;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.invoker.utils.StringUtils;
import com.ibm.btt.invoker.ws.dynamic.GenericDataObject;
import com.ibm.btt.invoker.ws.dynamic.ParameterInfo;
import com.ibm.btt.invoker.ws.dynamic.UserDefineTypeInfo;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.axis.Constants;
import org.apache.axis.encoding.SerializationContext;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.wsdl.fromJava.Types;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * Define the serializer for POJO.
 * 
 */
public class GenericDataObjectSerializer implements Serializer,
                                                    Serializable
{

    private static final String   COPYRIGHT  = "Licensed Materials - Property of Example Corp Restricted Materials of Example Corp 5724-H82 (C) Copyright Example Corp. 2007, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp ";

    private static final long     serialVersionUID   = -7832627025130494720L;

    /**
     * Lookup is by the exact runtime class, so a class not listed here, such as Long or a subclass
     * of a listed class, gets no match and falls through to the type info.
     */
    private static HashMap            m_hmJava2XMLType;

  
    static {
        m_hmJava2XMLType = new HashMap();
        m_hmJava2XMLType.put(String.class, Constants.XSD_STRING);
        m_hmJava2XMLType.put(Integer.class, Constants.XSD_INTEGER);
        m_hmJava2XMLType.put(Double.class, Constants.XSD_DOUBLE);
        m_hmJava2XMLType.put(BigDecimal.class, Constants.XSD_DECIMAL);
        // An array of GenericDataObject is typed as xsd:any rather than as a named array type.
        m_hmJava2XMLType.put(GenericDataObject[].class, Constants.XSD_ANY);
    }

    protected static BTTLog logger = BTTLogFactory.getLog(GenericDataObjectSerializer.class.getName());
	QName xmlType;
	Class javaType;

	/**
	 * Constructor.
	 * 
	 * @param javaType
	 *            The java type of the POJO
	 * @param xmlType
	 *            the given xmlType
	 */
	public GenericDataObjectSerializer(Class javaType, QName xmlType)
	{
		if (logger.doDebug()) {
			logger.debug(StringUtils.contactString(
					"GenericDataObjectSerializer <init>    javaType=",
					javaType, ",  input xmlType=", xmlType));
		}
		this.xmlType = xmlType;
		this.javaType = javaType;
	}
    /**
     * return SOAP data type based on the java type.
     * 
     * @param javaType
     *            the java type
     * @return the QName of the soap type
     */
    private static QName getXMLTypeFromJavaType(Class javaType)
    {
        // Returns null for any class not in the table, which serialize takes as a cue to look
        // further.
        return (QName) m_hmJava2XMLType.get(javaType);
    }


	/**
	 * Serialize the GenericDataObject.
	 */
	public void serialize(QName name, Attributes attributes, Object value,
			SerializationContext context) throws IOException {

		if (logger.doDebug()) {
			logger.debug(StringUtils.contactString("serialize,    name=", name));
		}

		// Any value that is not a GenericDataObject fails here with a ClassCastException.
		GenericDataObject newValue = (GenericDataObject) value;
		boolean isEncoded = context.isEncoded();

		// If there is at least 1 member in the object
		if (newValue.size() != 0) {
			// An empty object writes nothing at all, not even an empty wrapper. In literal mode, a
			// wrapper named "any" in no namespace is left out, so the children sit directly in the
			// enclosing element. For example, {""}any with isEncoded false is suppressed, but the
			// same name in encoded mode is written.
			boolean suppressElement = !isEncoded && name.getNamespaceURI().equals("")
					              && name.getLocalPart().equals("any");

			if (!suppressElement)
				context.startElement(name, null);

            Set keySet = newValue.keySet();
            Iterator keyIterator = keySet.iterator();
            
            while (keyIterator.hasNext()) {
                QName attribName = (QName)keyIterator.next();
                Object attribValue = (Object)newValue.get(attribName);
                QName qname = attribName;

                // Resolution order for a member's type: null maps to xsd:any; otherwise the class
                // table is checked. For example, an Integer gets xsd:integer, while a Long gets
                // null here and goes on to the type info.
                QName xmlType = (attribValue == null) ? Constants.XSD_ANY  : getXMLTypeFromJavaType(attribValue.getClass());
                UserDefineTypeInfo typeInfo = newValue.getUserDefineTypeInfo();
        
                
                // The type info is consulted only when the table gave no type, by looking up the
                // member's name.
                if (xmlType == null && typeInfo != null) {
                	ParameterInfo paramInfo = typeInfo.getParameterInfoByName(attribName,true);
                    if (paramInfo != null) {
                    	xmlType = paramInfo.getXmlType();
                    }                    	
                }
      
                 // Last default, used when neither the table nor the type info knows the member.
                 if (xmlType == null) {
                    xmlType = Constants.XSD_ANY;
                }
                
                if (logger.doDebug()) {  
               	  logger.debug(
                          StringUtils.contactString(
                          "serialize,   elementName=",  
                          attribName, ",  xmlType=", xmlType
                          , ",  class=",
                          ((attribValue == null)?null:attribValue.getClass()),
                          ", value=", value));
                }
                // Each member starts with no item QName, whatever was set while writing the
                // previous member.
                context.setItemQName(null);
                // A null member is still emitted, as an empty string whose type was already fixed
                // to xsd:any above.
                if (attribValue==null){
                   attribValue = new String("");	
                }
                context.serialize(qname, null, attribValue, xmlType,attribValue.getClass());
                
            }
            
			
			// Closes the wrapper only when it was opened, keeping start and end paired.
			if (!suppressElement)
				context.endElement();
		}
	}

	/**
	 * Returns the mechanism type of this serializer.
	 */
	public String getMechanismType() {
		return Constants.AXIS_SAX;
	}

	/**
	 * Write Schema
	 * 
	 * @param javaType
	 *            the java type
	 * @param types
	 *            the Types structure
	 * @return the Element of the schema
	 */
	public Element writeSchema(Class javaType, Types types) throws Exception {
		if (logger.doDebug()) {
			logger.debug(StringUtils.contactString(
					"writeSchema,    types=", types));
		}

        // The returned complexType has no name or children, whatever javaType is passed.
        Element complexType = types.createElement("complexType");
        
		return complexType;
	}

}
