/*
 * Describes one SOAP web service (endpoint address, WSDL location, its operations and its
 * user-defined types) and uses that description to build and run Apache Axis calls. invoke relies
 * on createCall, which finds the operation by name, adds its parameters, style and return setup,
 * and maps every user-defined type to GenericDataObject. Two recursive converters move data
 * between a Context and GenericDataObject trees. Each walks a type's parameter list, builds a
 * '>'-joined message path for each parameter, and looks that path up in an optional
 * message-to-context map, falling back to dotted context names. The endpoint must be set before
 * createCall, because the URL is built from it on every call.
 */
package com.ibm.btt.invoker.ws.dynamic;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Vector;
import com.ibm.btt.invoker.BTTInvokerDefinitionErrorException;
import com.ibm.btt.invoker.utils.StringUtils;
import com.ibm.btt.invoker.ws.dynamic.axis_extension.GenericDataObjectDeSerializer;
import com.ibm.btt.invoker.ws.dynamic.axis_extension.GenericDataObjectSerializer;

import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.encoding.ser.BaseDeserializerFactory;
import org.apache.axis.encoding.ser.BaseSerializerFactory;

public class WebServiceInfo {

    private static final String COPYRIGHT = "Licensed Materials - Property of IBM " +  //$NON-NLS-1$
            "Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2007, 2008 All Rights Reserved. " +  //$NON-NLS-1$
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";  //$NON-NLS-1$

    /**
     * Endpoint address, read only by createCall. A null or malformed value makes the URL
     * constructor throw there, not in the setter.
     */
    private String m_sEndPoint;
    
    /**
     * WSDL location. Within this class it is only stored, returned and printed.
     */
    private String m_sWSDLURI;

    /**
     * Both lists start empty. The getters return these live list objects and the setters replace
     * them, so a caller that edits a returned list changes what createCall and the lookups see.
     */
    private ArrayList m_alOperations; // all the operation in the
                                        // WebSerivce
    private ArrayList m_alUserDefinedTypes; // all the user defined type for this webservice

    /**
     * Every debug message is guarded by doDebug, so its string building is skipped when debug
     * output is off.
     */
    protected static BTTLog logger = BTTLogFactory.getLog(WebServiceInfo.class.getName());

    /**
     * Empty lists let lookups, toString and toXML run before any setter is called. The endpoint
     * and WSDL URI stay null until they are set.
     */
    public WebServiceInfo() {
        if (logger.doDebug()) logger.entry();
        m_alOperations = new ArrayList();
        m_alUserDefinedTypes = new ArrayList();
    }

    /**
     * Scans the types in list order and returns the first whose local part or full QName text
     * equals the name. For a type {urn:a}Order, both "Order" and "{urn:a}Order" match, because
     * QName.toString gives "{namespace}local". Returns null when nothing matches.
     */
    public UserDefineTypeInfo getUserDefineTypeByName(String name) {
        if (logger.doDebug()) logger.debug(StringUtils.contactString("getUserDefineTypeByName : ", name)); //$NON-NLS-1$     
        for (int i = 0; i < m_alUserDefinedTypes.size(); i++) {
            UserDefineTypeInfo userType = (UserDefineTypeInfo) m_alUserDefinedTypes
                    .get(i);
            if (userType.getTypeName().getLocalPart().equals(name)
                    || userType.getTypeName().toString().equals(name)) {
                if (logger.doDebug()) logger.debug(StringUtils.contactString("getUserDefineTypeByName , return  " , userType)); //$NON-NLS-1$
                return userType;
            }
            
        }
        if (logger.doDebug()) logger.debug(StringUtils.contactString("getUserDefineTypeByName , return null ")); //$NON-NLS-1$
        return null;
    }

    /**
     * Matching needs equal trimmed namespaces and equal trimmed local parts. A second test, made
     * for the same entry right after the exact test fails, ignores leading '>' characters. An
     * earlier entry that matches only after stripping is therefore returned before a later entry
     * that would match exactly.
     */
    public UserDefineTypeInfo getUserDefineTypeByQName(QName name) {
        if (logger.doDebug()) logger.debug(StringUtils.contactString("getUserDefineTypeByQName : ", name)); //$NON-NLS-1$       
        for (int i = 0; i < m_alUserDefinedTypes.size(); i++) {
            UserDefineTypeInfo userType = (UserDefineTypeInfo) m_alUserDefinedTypes.get(i);
            String localPart = userType.getTypeName().getLocalPart().trim();
            String nameSpace = userType.getTypeName().getNamespaceURI().trim();
            if (localPart.equals(name.getLocalPart().trim())
                    && nameSpace.equals(name.getNamespaceURI().trim())) {
                if (logger.doDebug()) logger.debug(StringUtils.contactString("getUserDefineTypeByQName , return  " , userType)); //$NON-NLS-1$  
                return userType;
            }else { // anonymous types: compare the names without their leading '>' characters
                // Removes every leading '>', so ">>Order" becomes "Order".
                while (localPart.charAt(0)=='>'){
                    localPart=localPart.substring(1,localPart.length());
                }
                // The query's local part is stripped again for each entry. Example: a query
                // ">Item" and a type "Item" in the same namespace match on this second test.
                String  tempValue= name.getLocalPart().trim();
                while (tempValue.charAt(0)=='>'){
                    tempValue=tempValue.substring(1,tempValue.length());
                }
                
                if (localPart.equals(tempValue)
                        && nameSpace.equals(name.getNamespaceURI().trim())) {
                    if (logger.doDebug()) logger.debug(StringUtils.contactString("getUserDefineTypeByQName , return  " , userType)); //$NON-NLS-1$
                    return userType;
                }

                
            }
        }
        if (logger.doDebug()) logger.debug(StringUtils.contactString("getUserDefineTypeByQName , return null ")); //$NON-NLS-1$
        return null;
    }

    /**
     * The value is stored as it is; it is first checked when createCall turns it into a URL.
     */
    public void setEndPoint(String endPoint) {
        if (logger.doDebug()) logger.debug(StringUtils.contactString("setEndPoint : ", endPoint)); //$NON-NLS-1$       
        m_sEndPoint = endPoint;
    }
    
    public void setWSDLURI(String wsdlURI) {
        if (logger.doDebug()) logger.debug(StringUtils.contactString("setWSDLURI : ", wsdlURI)); //$NON-NLS-1$       
        m_sWSDLURI = wsdlURI;
    }
    
    public String getWSDLURI() {
      return m_sWSDLURI;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList getOperationList() {
        return m_alOperations;
    }

    /**
     * The list is stored by reference. A null list makes createCall, toString and toXML throw
     * NullPointerException when they call size().
     */
    public void setOperationList(ArrayList al) {
        if (logger.doDebug()) logger.debug(StringUtils.contactString("setOperationList : ", al)); //$NON-NLS-1$       
        m_alOperations = al;
    }

    public ArrayList getUserDefinedTypeList() {
        return m_alUserDefinedTypes;
    }

    /**
     * Replaces the list used by both lookups, both converters, createCall and
     * registerUserDefinedTypes.
     */
    public void setUserDefinedTypeList(ArrayList userDefinedTypes) {
        if (logger.doDebug()) logger.debug(StringUtils.contactString("setUserDefinedTypeList : ", userDefinedTypes)); //$NON-NLS-1$       
        m_alUserDefinedTypes = userDefinedTypes;
    }

    /**
     * Appends the WSDL URI and the endpoint, then the toString of each type and each operation,
     * with no separator between entries.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("wsdlRUI:" + m_sWSDLURI + "\n");
        sb.append("endPoint:" + m_sEndPoint + "\n");
        for (int i = 0; i < m_alUserDefinedTypes.size(); i++) {
            sb.append(m_alUserDefinedTypes.get(i));
        }
        for (int i = 0; i < m_alOperations.size(); i++) {
            sb.append(m_alOperations.get(i));
        }
        return sb.toString();
    }

    /**
     * Values are inserted as they are into the element text. Types are rendered before operations,
     * each by its own toXML. The casts need every entry to be a UserDefineTypeInfo or an
     * OperationInfo respectively.
     */
    public String toXML() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n\n\n<webservice>\n");
        sb.append("    <" + "wsdlURI" +">" + m_sWSDLURI + "</" + "wsdlURI" + ">" + "\n");
        sb.append("    <" + "endPoint" +">" + m_sEndPoint + "</" + "endPoint" + ">" + "\n");
        sb.append("    <userDefinedTypes>\n");
        for (int i = 0; i < m_alUserDefinedTypes.size(); i++) {
            sb
                    .append(((UserDefineTypeInfo) m_alUserDefinedTypes.get(i))
                            .toXML());
        }
        sb.append("    </userDefinedTypes>\n");
        sb.append("    <wsOperations>\n");
        for (int i = 0; i < m_alOperations.size(); i++) {
            sb.append(((OperationInfo) m_alOperations.get(i)).toXML());
        }
        sb.append("    </wsOperations>\n");
        sb.append("</webservice>\n\n");
        return sb.toString();
    }



    /**
     * The main method responsible for WS call out.
     * 
     * @param operation
     * @param args
     * @return
     * @throws Exception
     */
    public Object invoke(String operation, Object[] args) throws Exception {
        // A fresh Call is built for each invocation, so no Axis call state is kept between
        // invocations. The args are matched by position to the parameters that createCall added.
        // Lookup, URL and Axis failures all reach the caller.
        if (logger.doDebug()) logger.debug(StringUtils.contactString("invoke ,  operation :", operation, ", args :", args)); //$NON-NLS-1$
        Call call = createCall(operation);
        return call.invoke(args);
    }
        
    
    
    /**
     * Creates a new Axis Service and Call, then configures the Call from the first operation whose
     * name equals the given name, compared case-sensitively.
     */
    public Call createCall(String operation) throws Exception {
        if (logger.doDebug()) logger.debug(StringUtils.contactString("createCall ,  operation :", operation)); //$NON-NLS-1$
        Service service = new Service();
        Call call = (Call) service.createCall();
        // The URL is built before the operation search, so a bad endpoint fails even when the
        // operation name is unknown.
        call.setTargetEndpointAddress(new URL(m_sEndPoint));

        
        for (int i = 0; i < m_alOperations.size(); i++) {
            OperationInfo targetOperation = (OperationInfo) m_alOperations.get(i);
            if (targetOperation.getOperationName().equals(operation)) {
                if (logger.doDebug()) logger.debug(StringUtils.contactString("operation found in WSinfo ,  operation :", operation)); //$NON-NLS-1$
                ArrayList parameters = targetOperation.getParamList();
                // Parameters are added in list order, which fixes the order invoke's args must
                // follow.
                for (int j = 0; j < parameters.size(); j++) {
                    ParameterInfo parameter = (ParameterInfo) parameters.get(j);
                    if (logger.doDebug()) logger.debug(StringUtils.contactString(" call.addParameter :", parameter)); //$NON-NLS-1$
                    
                    call.addParameter(parameter.getParameterName(),
                            parameter.getXmlType(),parameter
                            .getParameterMode());
                }
                
                QName valueType=targetOperation.getOperationQName();  
                
                if (logger.doDebug()) logger.debug(StringUtils.contactString(" call set OperationQName :",valueType, "   operationStyle: ", targetOperation.getBindStyle())); //$NON-NLS-1$
                // The operation QName is fetched again here; valueType is used only in the debug
                // message above.
                call.setOperationName(targetOperation.getOperationQName());
                
                call.setOperationStyle(targetOperation.getBindStyle());
                call.setSOAPActionURI(targetOperation.getSopaActionURI());
                // Explicitly sets the encoding style to null rather than keeping the Call's
                // default.
                call.setEncodingStyle(null);
                // Void operations get no return type or return QName. A null return type throws
                // NullPointerException at this equals call.
                if (!targetOperation.getReturnType().equals(XMLType.AXIS_VOID)) {
                    if (logger.doDebug()) logger.debug(StringUtils.contactString(" call setReturnType :", targetOperation.getReturnType())); //$NON-NLS-1$
                    if (logger.doDebug()) logger.debug(StringUtils.contactString(" call setReturnQName :", targetOperation.getReturnName())); //$NON-NLS-1$
                    call.setReturnType(targetOperation.getReturnType());
                    
                    call.setReturnQName(targetOperation.getReturnName());
                }
                // Every user-defined type is mapped to GenericDataObject using its own serializer
                // and deserializer, whichever operation is being called. The list is walked from
                // its last entry to its first.
                for (int z = m_alUserDefinedTypes.size() - 1; z >= 0; z--) {
                    UserDefineTypeInfo userType = (UserDefineTypeInfo) m_alUserDefinedTypes
                            .get(z);
                    // All mappings share the Java class GenericDataObject, so only the XML type
                    // QName tells them apart. Each mapping passes that QName into its serializer
                    // and deserializer factory.
                    call.registerTypeMapping(GenericDataObject.class, userType.getTypeName(),
                            new BaseSerializerFactory(GenericDataObjectSerializer.class, userType.getTypeName(), GenericDataObject.class) {},
                            new BaseDeserializerFactory(GenericDataObjectDeSerializer.class, userType.getTypeName(), GenericDataObject.class) {}, false);
                    if (logger.doDebug()) logger.debug(StringUtils.contactString(" call registerTypeMapping :" , userType)); //$NON-NLS-1$
                }

                if (logger.doDebug()) logger.exit();
                return call;
            }
        }
        // Reached when the operation list is empty or no name matches.
        throw new BTTInvokerDefinitionErrorException(" operantion name not found for: "+operation);        
    }

    
    /**
     * Builds a GenericDataObject for the given type from context values. Simple parameters are
     * read from the context; complex ones recurse with this parameter's message path and context
     * name as the new parents. Arrays of keyed collections recurse once per element.
     */
    protected GenericDataObject convertContexDataToGenericDataObject(String wsdlMsgParentName, String ctxDataElementParentName,  UserDefineTypeInfo inputUserDefineTypeInfo, Map wsMsg2CtxMapper, Context bttCtx ) {
        // iterate through the parameters of the type
        if (logger.doDebug()) logger.debug(StringUtils.contactString(" convertContexDataToGenericDataObject  processUserDefinedType :",  inputUserDefineTypeInfo.getTypeName())); //$NON-NLS-1$
        ArrayList parameters = inputUserDefineTypeInfo.getParamList();
        GenericDataObject genericObj = new GenericDataObject(inputUserDefineTypeInfo);
        for (int j = 0; j < parameters.size(); j++) {
            ParameterInfo parameterInfo = (ParameterInfo) parameters.get(j);
            // Null here means the parameter has a simple type, or an array type whose element type
            // is resolved separately.
            UserDefineTypeInfo userDefineTypeInfo = getUserDefineTypeByQName(parameterInfo.getXmlType());
            // ctxDataElementName-parameterName
            
            String parameterName=null;
            // Unwraps a wrapper type. When the nested type has exactly one parameter and that
            // parameter's QName has an empty local part and an empty namespace, the type of that
            // single element is used instead. If that type is not registered, the value is read as
            // a simple value.
            if ((userDefineTypeInfo!=null)&&(userDefineTypeInfo.getParamList().size()==1)){
                // special handling of parameter that is wrapped inside another parameter
                // i.e 
                // <wsdl:part name="parameters" element="tns:echoStringArrayResponse"/>
                // <wsdl:part name="parameters" element="tns:echoStringArrayRequest"/>
                ParameterInfo subparmInfo=(ParameterInfo) userDefineTypeInfo.getParamList().get(0);
                if (("".equals(subparmInfo.getParameterName().getLocalPart()))&&
                        ("".equals(subparmInfo.getParameterName().getNamespaceURI())))
                  {
                    userDefineTypeInfo=getUserDefineTypeByQName(subparmInfo.getXmlType());
                  }
            }
           
            
            // example: 
            // getReturn.output has
            //  <complexType name=“anonType_output">
            //  <xsd:element name="APPLICANTINFO" type="tns:Object" minOccurs="0" />
            // </complexType>

            // when retrieving value from context, the parameterName should be
            // example: output.APPLICANTINFO
            parameterName = parameterInfo.getParameterName().toString();
            String parameterNameSimple =parameterName;
            // check for anonymous type, find the last > and grab the value afterward
            int index =  parameterName.lastIndexOf(">");
            if (index >=0) {
                parameterNameSimple=parameterName.substring(index+1);
                parameterName=parameterName.substring(index);
            }
            // Message paths grow with each level of recursion: with parent ">ToService", the key
            // looked up in the map is ">ToService>echo".
            parameterName=wsdlMsgParentName+parameterName; //"ToService.echo"

            String ctxDataElementName  =null;
            if (wsMsg2CtxMapper!=null){
                ctxDataElementName = (String) wsMsg2CtxMapper.get(parameterName);
            } 
            // The default name is parent plus "." plus the simple name, e.g. "order" and "qty"
            // give "order.qty". An empty simple name (an unwrapped element) reuses the parent
            // name, and an empty parent gives the simple name alone.
            if (ctxDataElementName==null)
            {   
                if (!"".equals(ctxDataElementParentName)) {
                    if (!"".equals(parameterNameSimple)) {
                        ctxDataElementName = ctxDataElementParentName + "." + parameterNameSimple;
                    } else {
                        ctxDataElementName = ctxDataElementParentName ;
                    }
                } else {
                    ctxDataElementName = parameterNameSimple;
                }   
            } 
            if (userDefineTypeInfo == null) {
                Object obj = null;
                try {
                    // Any exception from getValueAt leaves obj null, so a missing context element
                    // just omits the parameter.
                    obj = bttCtx.getValueAt(ctxDataElementName);
                } catch (Exception e) {
                }
                // A type counts as an array when its local part contains '[' after the first
                // character, as in "Item[]". Only a Vector value is converted; any other value is
                // kept as read.
                if (parameterInfo.getXmlType().getLocalPart().indexOf("[")>0) {
                    // in case of array
                    ArrayList newarray= new ArrayList();
                    if ((obj != null) && (obj instanceof Vector)) {
                        for (int i = 0; i < ((Vector) obj).size(); i++) {
                            Object arrayElement=((Vector) obj).get(i);
                            // DataField elements give their plain value and KeyedCollection
                            // elements become nested GenericDataObjects. Other element kinds are
                            // dropped, so the resulting array can be shorter than the Vector.
                            if (arrayElement instanceof DataField) {
                                newarray.add(((DataField)arrayElement).getValue());
                            }
                            else if (arrayElement instanceof KeyedCollection) {
                                // get the new prperName, and userDefeineType
                                String elementTypeName = parameterInfo.getXmlType().getLocalPart(); //org.apache.axis.client.example.OrderedService[]
                                // The element type name is the local part up to the first '[', so
                                // "Item[]" gives "Item" in the same namespace.
                                elementTypeName =elementTypeName.substring(0, elementTypeName.indexOf("["));
                                QName qn= new QName(parameterInfo.getXmlType().getNamespaceURI(),elementTypeName);
                                UserDefineTypeInfo elementTypeinfo = getUserDefineTypeByQName(qn);
                                // With parameterName ">Svc>items", the element path becomes
                                // ">Svc>items>Item", and element i is read from context name
                                // "items.i" under the array's context name, e.g. "items.0".
                                elementTypeName =parameterName+">"+elementTypeName; // >methodName>WeatherForecast
                                GenericDataObject genericObjArrayEle= convertContexDataToGenericDataObject(elementTypeName, 
                                        ctxDataElementName+"."+i, elementTypeinfo, wsMsg2CtxMapper, bttCtx);
                                newarray.add(genericObjArrayEle);
                            }
                        }
                        // Replaces the Vector with an Object[] holding the converted elements.
                        obj=newarray.toArray();
                    }

                    
                }
                // end of array                
                if (logger.doDebug()) logger.debug(StringUtils.contactString(" Ctx getValueAt:  ctxDataElementName=",  ctxDataElementName, ", ###parameterName=", parameterName, "  ### value=", obj)); //$NON-NLS-1$
                // Null values are not stored, so the parameter is absent from the object rather
                // than holding null.
                if (obj!=null){
                    genericObj.put(parameterInfo.getParameterName(), obj);
                }
            } else {// userDefineTypeInfo != null
                // recursive
                
                GenericDataObject containedGenericObj=convertContexDataToGenericDataObject(parameterName, ctxDataElementName,  userDefineTypeInfo, wsMsg2CtxMapper, bttCtx);
                // The nested object is stored even if none of its own parameters had a value.
                genericObj.put(parameterInfo.getParameterName(), containedGenericObj);
            }
            
        }
        return genericObj;
    }
    

    /**
     * Reverse of convertContexDataToGenericDataObject: writes the object's values into the context
     * using the same path and naming rules. Here no wrapper type is unwrapped, and the default
     * name is always parent plus "." plus the simple name, even when that name is empty.
     */
    protected void convertGenericDataObjectToContext(GenericDataObject genericObj, String wsdlMsgParentName, String ctxDataElementParentName,  UserDefineTypeInfo inputUserDefineTypeInfo, Map wsMsg2CtxMapper, Context bttCtx ) {
        // iterate through the parameters of the type
        if (logger.doDebug()) logger.debug(StringUtils.contactString(" convertGenericDataObjectToContext  processUserDefinedType :",  inputUserDefineTypeInfo.getTypeName())); //$NON-NLS-1$
        ArrayList parameters = inputUserDefineTypeInfo.getParamList();
        
        for (int j = 0; j < parameters.size(); j++) {
            ParameterInfo parameterInfo = (ParameterInfo) parameters.get(j);
            // Null means a simple or array parameter, handled by the branch below.
            UserDefineTypeInfo userDefineTypeInfo = getUserDefineTypeByQName(parameterInfo.getXmlType());
            // ctxDataElementName-parameterName
            
            String parameterName=null;
          
            // example: 
            // getReturn.output has
            //  <complexType name=“anonType_output">
            //  <xsd:element name="APPLICANTINFO" type="tns:Object" minOccurs="0" />
            // </complexType>

            // when retrieving value from context, the parameterName should be
            // example: output.APPLICANTINFO
            parameterName = parameterInfo.getParameterName().toString();
            String parameterNameSimple = parameterName;
            // check for anonymous type, find the last > and grab the value afterward
            int index =  parameterName.lastIndexOf(">");
            if (index >=0) {
                parameterNameSimple=parameterName.substring(index+1);
                parameterName=parameterName.substring(index);
            }
            parameterName=wsdlMsgParentName+parameterName;  // ">ToService>echo"

            String ctxDataElementName =null;
            if (wsMsg2CtxMapper!=null){
                ctxDataElementName = (String) wsMsg2CtxMapper.get(parameterName);
            } 
            if (ctxDataElementName==null) 
            {   
                if (!"".equals(ctxDataElementParentName)) {
                    ctxDataElementName = ctxDataElementParentName + "." + parameterNameSimple;
                } else {
                    ctxDataElementName = parameterNameSimple;
                }   
            }
            
            if (userDefineTypeInfo == null) {
                Object obj = null;
                obj = genericObj.get(parameterInfo.getParameterName());
                // Same array test as when reading from the context. Only Object[] values are
                // handled; any other value of an array-typed parameter is not written.
                if (parameterInfo.getXmlType().getLocalPart().indexOf("[")>0) {
                    // in case of array
                    if (obj!=null && obj instanceof Object[]) {
                        Object[] objs=(Object[]) obj;
                        for (int i=0;i< objs.length;i++){
                            Object arrayElement=objs[i];
                            // Element GenericDataObjects recurse with context parent "name.i".
                            // Other elements are written directly at "name.i", for example
                            // "items.2", and any exception is ignored.
                            if (arrayElement instanceof GenericDataObject){
                                // get the new prperName, and userDefeineType
                                String elementTypeName = parameterInfo.getXmlType().getLocalPart(); //org.apache.axis.client.example.OrderedService[]
                                elementTypeName =elementTypeName.substring(0, elementTypeName.indexOf("["));
                                QName qn= new QName(parameterInfo.getXmlType().getNamespaceURI(),elementTypeName);
                                UserDefineTypeInfo elementTypeinfo = getUserDefineTypeByQName(qn);
                                elementTypeName =parameterName+">"+elementTypeName; // >methodName>WeatherForecast
                                // Elements whose path contains "anyType" are skipped and leave
                                // nothing in the context.
                                if (elementTypeName.indexOf("anyType")<0)  {
                                convertGenericDataObjectToContext((GenericDataObject)arrayElement,  elementTypeName,  ctxDataElementName+"."+i,  elementTypeinfo, wsMsg2CtxMapper, bttCtx);
                                }
                            } else {
                                try {
                                    if (logger.doDebug()) logger.debug(StringUtils.contactString(" Ctx SetValueAt:  ctxDataElementName=",  ctxDataElementName, ", ###parameterName=", parameterName, "  ### value=", arrayElement)); //$NON-NLS-1$
                                    bttCtx.setValueAt(ctxDataElementName+"."+i, arrayElement);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                                        
                }
                else {
                    try {
                        if (logger.doDebug()) logger.debug(StringUtils.contactString(" Ctx SetValueAt:  ctxDataElementName=", ctxDataElementName, ", ###parameterName=", parameterName, "  ### value=", obj)); //$NON-NLS-1$
                        // Null and empty-string values are not written, so the context keeps
                        // whatever it held before. Exceptions are printed and the loop goes on
                        // with the next parameter.
                        if (obj!=null && !obj.equals("")) {
                        bttCtx.setValueAt(ctxDataElementName, obj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
               
            } else {// userDefineTypeInfo != null
                // recursive
                GenericDataObject childGenericObj = (GenericDataObject)genericObj.get(parameterInfo.getParameterName());
                // The cast requires the stored value of a complex parameter to be a
                // GenericDataObject. A missing child is skipped, leaving that part of the context
                // unchanged.
                if (childGenericObj!=null){
                    convertGenericDataObjectToContext(childGenericObj, parameterName, ctxDataElementName,  userDefineTypeInfo, wsMsg2CtxMapper, bttCtx);
                }
            }
        }
    }

   
    /**
     * Passes each type to WebServiceManager.registerUserDefineType under its QName, in list order.
     */
    public void registerUserDefinedTypes() {
        if (logger.doDebug()) logger.entry();

        for (int i = 0; i < this.m_alUserDefinedTypes.size(); i++) {
            UserDefineTypeInfo typeInfo = (UserDefineTypeInfo) this.m_alUserDefinedTypes
                    .get(i);
            WebServiceManager.registerUserDefineType(typeInfo.getTypeName(),
                    typeInfo);
        }
    }

}
