/*
 * Reads an XML file that defines web services and builds a WebServiceInfo for each one. Each
 * finished service goes into the shared cache in WebServiceManager, keyed by its WSDL URI.
 * loadWebServices parses the file with a Xerces DOM parser and passes every webservice element to
 * processWebServiceNode. That method works down through operations, user-defined types and
 * parameters by matching child element names, and it ignores children it does not recognise. Leaf
 * values come from extractNodeText (trimmed first text child) or processQNameNode (localpart and
 * namespace attributes). Each service registers its user-defined types before it is cached.
 */
package com.ibm.btt.invoker.ws.dynamic;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.invoker.utils.StringUtils;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.namespace.QName;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class WebServiceInfoLoader {
    
    protected static BTTLog logger = BTTLogFactory.getLog(WebServiceInfoLoader.class.getName());
    
    /**
     * Adds one OperationInfo for each direct wsOperation child. Other children, such as whitespace
     * text nodes between elements, are skipped, so an element with no operations gives an empty
     * list.
     */
    private static ArrayList processOperations(Node operationsNode){
        ArrayList operations = new ArrayList();
        NodeList operList = operationsNode.getChildNodes();
        
        for(int i=0;i<operList.getLength();i++){
            Node operNode = operList.item(i);
            if(operNode.getNodeName().equals("wsOperation")){
                operations.add(processOperationNode(operNode));
            }
        }
        return operations;
    }
    
    private static OperationInfo processOperationNode(Node operNode){
        OperationInfo operInfo = new OperationInfo();
        // Each recognised child sets one field, so a repeated tag overwrites the earlier value and
        // the last one wins. A missing tag leaves that field at the OperationInfo default.
        NodeList childrens = operNode.getChildNodes();
        
        for(int i=0;i<childrens.getLength();i++){
            Node child = childrens.item(i);
            if(child.getNodeName().equals("operationName")){
                operInfo.setOperationName(processQNameNode(child));
            }else
            if(child.getNodeName().equals("parameters")){
                operInfo.setParamList(processParameters(child));
            }else
            if(child.getNodeName().equals("returnName")){
                operInfo.setReturnName(extractNodeText(child));
            }else
            if(child.getNodeName().equals("returnType")){
                operInfo.setReturnType(processQNameNode(child));
            }else
            if(child.getNodeName().equals("bindingStyle")){
                operInfo.setBindStyle(extractNodeText(child));
            }
        }
        return operInfo;
    }
    
    private static ArrayList processUserDefineTypes(Node typesNode){
        ArrayList types= new ArrayList();
        NodeList typeList = typesNode.getChildNodes();
        for(int i=0;i<typeList.getLength();i++){
            Node typeNode = typeList.item(i);
            if(typeNode.getNodeName().equals("userDefineType")){
                types.add(processUserDefineTypeNode(typeNode));
            }
        }
        return types;
    }
    
    private static ArrayList processParameters(Node paramsNode){
        ArrayList params = new ArrayList();
        NodeList paramList = paramsNode.getChildNodes();
        for(int i=0;i<paramList.getLength();i++){
            Node paramNode = paramList.item(i);
            if(paramNode.getNodeName().equals("parameter")){
                params.add(processParameterNode(paramNode));
            }
        }
        return params;
    }
    
    private static QName processQNameNode(Node node){
        NamedNodeMap attributes = node.getAttributes();
        // Both the localpart and namespace attributes must be present. If either is missing,
        // getNamedItem returns null and getNodeValue throws a NullPointerException, which ends up
        // in the catch block of loadWebServices.
        String localpart = attributes.getNamedItem("localpart").getNodeValue();
        String namespace = attributes.getNamedItem("namespace").getNodeValue();
        return new QName(namespace,localpart);
    }
    
    private static UserDefineTypeInfo processUserDefineTypeNode(Node typeNode){
        UserDefineTypeInfo typeInfo = new UserDefineTypeInfo();
        NodeList childrens = typeNode.getChildNodes();
    
        // There is no else between the two checks, but a node has only one name, so at most one
        // branch matches for each child.
        for(int i=0;i<childrens.getLength();i++){
            Node child = childrens.item(i);
            
            if(child.getNodeName().equals("xmlType")){
                typeInfo.setTypeName(processQNameNode(child));
            }
            if(child.getNodeName().equals("parameters")){
                typeInfo.setParamList(processParameters(child));
            }
            
        }
        return typeInfo;
    }
    
    private static ParameterInfo processParameterNode(Node paramNode){
        ParameterInfo paramInfo = new ParameterInfo();
        NodeList childrens = paramNode.getChildNodes();
        
        for(int i=0;i<childrens.getLength();i++){
            Node child = childrens.item(i);
            
            if(child.getNodeName().equals("paramName")){
                // Here the parameter name is read as text in the form {namespace}local. The
                // xmlType element, by contrast, carries its QName in attributes.
                paramInfo.setParameterName(getQNameFromString(extractNodeText(child)));
            }else
            if(child.getNodeName().equals("xmlType")){
                paramInfo.setXmlType(processQNameNode(child));
            }else
            if(child.getNodeName().equals("javaType")){
                paramInfo.setJavaType(extractNodeText(child));
            }else
            if(child.getNodeName().equals("paramMode")){
                paramInfo.setParameterMode(getParamModeFromStringValue(extractNodeText(child)));
            }
        }
        return paramInfo;
    }
    
    
    /**
     * Splits the text at the first '{' and the last '}'. For example, "{urn:x}name" gives index1 0
     * and index2 6, so the namespace is "urn:x" and the local part is "name". Text with no braces,
     * or with '}' before '{', becomes the local part in full with an empty namespace.
     */
    private static QName getQNameFromString(String s){
        int index1 = s.indexOf("{");
        int index2 = s.lastIndexOf("}");
        String nameSpaceURL = "";
        String partName;
        if(index1 >-1 && index2>-1 && index2> index1){
            nameSpaceURL = s.substring(index1+1,index2);
            partName = s.substring(index2+1);
        }else{
            nameSpaceURL = "";
            partName = s;
        }
        QName qn = new QName(nameSpaceURL,partName);
        return qn;
    }
    
    /**
     * The result is the position of the matching entry in DIIConst.paramModeStrings, as a byte.
     * Null or unmatched text falls back to 0, which is the same value the first entry gives.
     */
    private static byte getParamModeFromStringValue(String modeStr){
        for(int i=0;i<DIIConst.paramModeStrings.length;i++){
            if(DIIConst.paramModeStrings[i].equals(modeStr)){
                return (byte)i;
            }
        }
        return (byte)0;
    }
    
    private static WebServiceInfo processWebServiceNode(Node webserviceNode){
        WebServiceInfo wsInfo = new WebServiceInfo();
        NodeList wsChildren = webserviceNode.getChildNodes();
        // Only the direct children of the webservice element are read. As in the other process
        // methods, the last occurrence of a repeated tag wins.
        for(int i=0;i<wsChildren.getLength();i++){
            Node curNode = wsChildren.item(i);
            if(curNode.getNodeName().equals("wsdlURI")){
                wsInfo.setWSDLURI(extractNodeText(curNode));
            }else
            if(curNode.getNodeName().equals("endPoint")){
                wsInfo.setEndPoint(extractNodeText(curNode));
            }else
            if(curNode.getNodeName().equals("userDefinedTypes")){
                wsInfo.setUserDefinedTypeList(processUserDefineTypes(curNode));
            }else
            if(curNode.getNodeName().equals("wsOperations")){
                wsInfo.setOperationList(processOperations(curNode));
            }
        }
        return wsInfo;
    }
    
    /**
     * Only the first direct text child is used, with its whitespace trimmed, so "  abc " becomes
     * "abc". CDATA sections are a different node type and are not matched. An element with no text
     * child returns "".
     */
    private static String extractNodeText(Node parent){
        NodeList children = parent.getChildNodes();
        for(int i=0;i<children.getLength();i++){
            Node child = children.item(i);
            if(child.getNodeType() == Node.TEXT_NODE){
                return child.getNodeValue().trim();
            }
        }
        return "";
    }
    
    public static void main(String[] args) {
    }
    
    /**
     * A null file name returns before anything else happens. Otherwise the shared cache is created
     * if it is absent, and entries from earlier loads are kept. Because the method is
     * synchronized, two loads cannot interleave their writes.
     */
    public static synchronized void loadWebServices(String m_sDefinitionFile) {
        if(logger.doDebug())
            logger.debug(StringUtils.contactString("loadWebServices :" , m_sDefinitionFile));
        if(m_sDefinitionFile == null)
            return;
        if(WebServiceManager.cachedWebService==null){
            WebServiceManager.cachedWebService = new HashMap();
        }
            
        try{
            InputSource inputSource =new InputSource(new FileInputStream(m_sDefinitionFile));
            DOMParser parser = new DOMParser();  
            // do not resolve external entities or external DTDs
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // Forces the input bytes to be decoded as UTF-8.
            inputSource.setEncoding("UTF-8");
            parser.parse(inputSource);
            Document xmlDoc = parser.getDocument();
            Element root = xmlDoc.getDocumentElement();
            // getElementsByTagName searches all descendants in document order, so webservice
            // elements are found at any depth, not just directly under the root.
            NodeList webservices = root.getElementsByTagName("webservice");
            for(int i=0;i<webservices.getLength();i++){
                Node webserviceNode = webservices.item(i);
                WebServiceInfo wsInfo = processWebServiceNode(webserviceNode);
                // Type registration comes before caching. put then replaces any entry with the
                // same WSDL URI, including one loaded from another file.
                wsInfo.registerUserDefinedTypes();
                WebServiceManager.cachedWebService.put(wsInfo.getWSDLURI(),wsInfo);
            }
        }catch(Exception e){
            // Any exception, whether from parsing or from a missing attribute, is printed and
            // stops the loop. Services cached before the failure stay in the cache.
            e.printStackTrace();
        }
    }
    
}
