/*
 * Axis bean deserializer that fills an instance of a given Java class from the child elements of a
 * user-defined schema type. For each child, onStartChild looks up the type's UserDefineTypeInfo in
 * WebServiceManager and finds the matching ParameterInfo. It then chooses the child's XML type and
 * Java class, gets a deserializer for them, and points that deserializer's result at a
 * GenericDataObjectTarget wrapping this object's value. It relies on the loader having registered
 * the type before deserialization starts.
 */
package com.ibm.btt.invoker.ws.dynamic.axis_extension;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.invoker.utils.StringUtils;
import com.ibm.btt.invoker.ws.dynamic.GenericDataObject;
import com.ibm.btt.invoker.ws.dynamic.ParameterInfo;
import com.ibm.btt.invoker.ws.dynamic.UserDefineTypeInfo;
import com.ibm.btt.invoker.ws.dynamic.WebServiceManager;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.Constants;
import org.apache.axis.encoding.DeserializationContext;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.message.SOAPHandler;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GenericDataObjectDeSerializer extends BeanDeserializer  implements Serializable {
	private static final String COPYRIGHT	= 
		"Licensed Materials - Property of Example Corp " + 
		"Restricted Materials of Example Corp " + 
		"5724-H82 " +
		"(C) Copyright Example Corp. 2007, 2008 " +
		"All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or "
		+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp ";
	
	 
	private static final long serialVersionUID = 1504599564120868186L;
	QName xmlType;
	Class javaType;
	
	protected QName prevQName;
	protected static BTTLog logger = BTTLogFactory.getLog(GenericDataObjectDeSerializer.class.getName());
	
	public GenericDataObjectDeSerializer( Class javaType, QName xmlType) {
		
		super(javaType,xmlType);
		
		if (logger.doDebug()) 
			logger.debug(StringUtils.contactString("GenericDataObjectDeSerializer <init>    javaType=",javaType,  
													",  input xmlType=",xmlType));
		
		this.xmlType = xmlType;
		this.javaType = javaType;
		
		try{
			// The bean is created up front so that child targets can write into it; if the class
			// cannot be instantiated, the exception is ignored.
			this.value = javaType.newInstance();
		}
		catch(Exception e){}
	}
	
	public SOAPHandler onStartChild(String namespace,
			String localName,
			String prefix,
			Attributes attributes,
			DeserializationContext context)
			throws SAXException
   {
		if (logger.doDebug()) 
			logger.debug(StringUtils.contactString("onStartChild   namespace=",namespace,  
				",  input localName=",localName,  ",  xmlType=",xmlType));
		
		UserDefineTypeInfo typeInfo = WebServiceManager.getUserDefineTypeByName(xmlType);
		handleMixedContent();
		
		QName elemQName = new QName(namespace, localName);
		// collectionIndex restarts whenever a child's name differs from the previous sibling's
		// name.
		if(prevQName == null || !prevQName.equals(elemQName)){
			collectionIndex = -1;
		}
		prevQName = elemQName;
	 			
		ParameterInfo paramInfo = typeInfo.getParameterInfoByName(elemQName,false);
		
		
		// A child with no matching parameter is treated as xsd:string.
		QName childXMLType = (paramInfo!=null?paramInfo.getXmlType():Constants.XSD_STRING);
		
		// For ArrayOf types, the single declared parameter describes every item, whatever the item
		// element is called.
		if( xmlType.getLocalPart().startsWith("ArrayOf")){
			paramInfo = (ParameterInfo)typeInfo.getParamList().get(0);//arrayof only have 1
			childXMLType = paramInfo.getXmlType();
		}
		String href = null;
		String tempStr = "hello";
		// fieldType starts as String and changes only if the parameter names a loadable Java
		// class. A missing parameter or an unknown class leaves it as String, and only the missing
		// parameter case is logged.
		Class fieldType = tempStr.getClass();
		
		try {
			String javaType= paramInfo.getJavaType();
			if(javaType != null){
			  	  fieldType = Class.forName(javaType);
			}
			      
		}catch (Exception ex) {
			if(paramInfo ==null && logger.doWarn())
				logger.warn(StringUtils.contactString("Warnning: GenericDataObjectDeSerializer can not find ParameterInfo for : ", elemQName));
		          
		}
		
		/*
		 * Picks the child deserializer, with special handling for the
		 * GenericDataObject type inside arrays of anyType
		 */
		Deserializer dSer = null;
		// An XML type such as string[] marks an array, and its element type, string, is used to
		// find the deserializer.
		if(childXMLType.getLocalPart().indexOf("[")>0){
			String localPart = childXMLType.getLocalPart();
			localPart = localPart.substring(0,localPart.indexOf("["));
			
			QName childXMLTypeWithoutArray = new QName(childXMLType.getNamespaceURI(), localPart);
			
			dSer = getDeserializer(childXMLTypeWithoutArray, fieldType, href,context);
			if(localPart.equals("anyType") ){
				// Reads the xsi:type attribute as the element's type, e.g. "xsd:int" becomes int in
				// the XML Schema namespace; other prefixes are dropped and the enclosing type's
				// namespace is used.
				String elementType = Constants.getValue(attributes, Constants.URIS_SCHEMA_XSI, "type");
				if(elementType == null){
					childXMLTypeWithoutArray = Constants.XSD_STRING;
				}
				else{
					//parse the elemenetType to compute the QName for anyType element
					if(elementType.startsWith("xsd:")){
						elementType=elementType.substring(elementType.indexOf(":")+1, elementType.length());
						childXMLTypeWithoutArray = new QName("http://www.w3.org/2001/XMLSchema", elementType);
					}
					else{
						//strip the prefix from elementType
						elementType = elementType.substring(elementType.indexOf(":")+1, elementType.length());
						childXMLTypeWithoutArray = new QName(xmlType.getNamespaceURI(), elementType);
						
						
					}
				}
				// anyType items always become GenericDataObject, and this second lookup replaces
				// the one made above.
				fieldType = GenericDataObject.class;
				dSer = getDeserializer(childXMLTypeWithoutArray, fieldType, href,context);
				
			}
					
		}
		else{
			dSer = getDeserializer(childXMLType, fieldType, href,context);
		}

        // If no deserializer is registered for the XML type, fall back to one found by Java class.
        if (dSer == null) {
        	dSer =  context.getDeserializerForClass(fieldType);
        }
                           
		collectionIndex = -1;
		// Array items get collection index 1 in their target; other children get the plain target.
		if(childXMLType.getLocalPart().indexOf("[")>0){
			collectionIndex = 1;
			dSer.registerValueTarget(new GenericDataObjectTarget(value,paramInfo,collectionIndex));
		}
		else{
			dSer.registerValueTarget(new GenericDataObjectTarget(value,paramInfo));
		}
        
        // Registering the child makes this bean deserializer wait for the child's value before it
        // counts as complete.
        addChildDeserializer(dSer);
        return (SOAPHandler)dSer;
		
   }

}
