package com.ibm.btt.invoker.ws.dynamic.axis_extension;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.invoker.utils.StringUtils;
import com.ibm.btt.invoker.ws.dynamic.ParameterInfo;
import com.ibm.btt.invoker.ws.dynamic.UserDefineTypeInfo;
import com.ibm.btt.invoker.ws.dynamic.WebServiceManager;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.Constants;
import org.apache.axis.encoding.DeserializationContext;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Target;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.message.SOAPHandler;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Define the deserializer for GenericDataObject
 *
 */
public class GenericDataObjectDeSerializer extends BeanDeserializer implements Serializable
{
	private static final long    serialVersionUID = 1504599564120868186L;
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp Restricted Materials of Example Corp 5724-H82 (C) Copyright Example Corp. 2007, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp ";
	QName xmlType;
	Class javaType;
    protected QName prevQName;
   
   
    protected static BTTLog logger = BTTLogFactory
		   .getLog(GenericDataObjectDeSerializer.class.getName());
    /**
    * Constructor.
    * @param javaType The Java class to map the XML data to. [Key Expected to be GenericDataObject]
    * @param xmlType The XML QName to map to the Java class.
    */
	public GenericDataObjectDeSerializer(Class javaType, QName xmlType)
    {
		// The superclass must be built first, because the value field it owns is replaced just
		// below.
		super(javaType, xmlType);
		if (logger.doDebug()) {
            logger.debug(
                             StringUtils.contactString(
                             "GenericDataObjectDeSerializer <init>    javaType=",  
                             javaType, ",  input xmlType=", xmlType));
        }				
		this.xmlType = xmlType;
		this.javaType = javaType; 
		try{
		   // The target object is created once per deserializer; child targets write into this
		   // instance. If creation fails, value stays as set by the superclass.
		   value = javaType.newInstance();  
		}catch (Exception e){
			//@TODO RAISE EXCEPTION
		}
		
    }

		
	/**
	 * Return a SOAPHandler (either this or one of the child handlers) for 
	 * deserializing the member XML.
	 * @param namespace The namespace of the embedded element.
	 * @param localName The local name of the embedded element.
	 * @param prefix The namespace prefix of the embedded element.
	 * @param attributes The attributes on the embedded element.
	 * @param context The <CODE>DeserializationContext</CODE> through which we
	 * 		register ourselves to be notified when the deserialization of our
	 * 		MappedElement is completed.
	 */
    public SOAPHandler onStartChild(String namespace,
                                    String localName,
                                    String prefix,
                                    Attributes attributes,
                                    DeserializationContext context)
    throws SAXException
    {
    	if (logger.doDebug()) {
            logger.debug(
                             StringUtils.contactString(
                             "onStartChild   namespace=",  
                             namespace, ",  input localName=", localName,
                             ",  xmlType=", xmlType));
        }			
    	// Field metadata is looked up by the XML type given at construction, so that type must be
    	// registered or typeInfo is null and the lookup below throws.
    	UserDefineTypeInfo typeInfo = WebServiceManager.getUserDefineTypeByName( this.xmlType);
        handleMixedContent();
        Deserializer dSer ;
        Target dft;
        QName elemQName = new QName(namespace, localName);
       
        // Are we deserializing a wrapped array element? If so, we are
        // back to repeatedly deserializing the same object...
        // IF we are getting a new element, start counting over.
        if(prevQName == null || !(prevQName.equals(elemQName))) {
          collectionIndex = -1;
        }

        prevQName = elemQName;
       
        // As far as I can tell, this is an array if collectionIndex > -1.
        ParameterInfo paramInfo = typeInfo.getParameterInfoByName(elemQName,false );
        // Unknown child elements are read as xsd:string.
        QName childXMLType = paramInfo!=null?paramInfo.getXmlType():Constants.XSD_STRING;
        String  href = null;

        // Look up the java class the XML type is to be mapped to.
        String tempStr = "hello";
        Class fieldType = tempStr.getClass();        
        try{
        	// Throws when paramInfo is null; the catch logs that case and keeps the String
        	// default.
        	fieldType = Class.forName(paramInfo.getJavaType());
        }catch (Exception e){
        	if (paramInfo ==null){
        		if (logger.doWarn()) {
        			logger.warn( StringUtils.contactString(
        					     "Warnning: GenericDataObjectDeSerializer can not find ParameterInfo for : ",  
        					     elemQName));
        		}        		
        	}else{
				if (logger.doWarn()) {
					logger.warn(StringUtils
							.contactString(
									"Warnning: GenericDataObjectDeSerializer can not instance class: ",
									paramInfo.getJavaType()));
        		}
        	}
        }

        // first get a deser based on QName (only TypeDesers have QNames)
        dSer = getDeserializer(childXMLType, fieldType, href, context);

        // Falls back to a deserializer chosen by Java class when none is registered for the XML
        // type.
        if (dSer == null) {
            // if no deser found yet, get one based on java class
            //       (could be a BeanSerializerFactory)
            dSer = context.getDeserializerForClass(fieldType);
        }
        // The index is reset again here, so only the local part of the child XML type decides
        // array handling. A "[" after the first character means an array type.
        collectionIndex = -1;
        if(childXMLType.getLocalPart().indexOf("[")>0){
        	collectionIndex = 1;
        	dft =  new GenericDataObjectTarget(this.value, paramInfo,collectionIndex);         	
        }else{
        	dft = new GenericDataObjectTarget(this.value, paramInfo);     
        }  
        // The target is registered before the handler is returned, so the parsed value goes into
        // this object when the child finishes.
        dSer.registerValueTarget(dft);
        addChildDeserializer(dSer);
        return (SOAPHandler)dSer;
    }  
}
