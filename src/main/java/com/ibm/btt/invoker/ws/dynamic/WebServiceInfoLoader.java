/*
 * Reads an XML file that defines web services, builds one WebServiceInfo per service, and stores
 * each in WebServiceManager.cachedWebService under its WSDL URI. loadWebServices parses the file
 * with a DOM parser and passes each webservice element to processWebServiceNode. That method
 * passes nested sections down a chain of helpers: operations go to processOperationNode,
 * user-defined types go to processUserDefineTypeNode, and both of those use processParameters and
 * processParameterNode. Child elements are matched by exact name and other nodes are skipped, so a
 * repeated child overwrites the value set by an earlier one.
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
	private static final String COPYRIGHT	= 
		"Licensed Materials - Property of Example Corp " + 
		"Restricted Materials of Example Corp " + 
		"5724-H82 " +
		"(C) Copyright Example Corp. 2007, 2008 " +
		"All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or "
		+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp ";
	
	protected static BTTLog logger = BTTLogFactory.getLog(WebServiceInfoLoader.class.getName());
	
	/**
	 * Collects one OperationInfo per direct wsOperation child, in document order; a container
	 * without such children yields an empty list.
	 */
	private static ArrayList processOperations(Node operationsNode){
		ArrayList operations = new ArrayList();
		
		NodeList operList = operationsNode.getChildNodes();
		for(int i =0;i<operList.getLength();i++){
			Node operNode = operList.item(i);
			if(operNode.getNodeName().equals("wsOperation")){
				operations.add(processOperationNode(operNode));
			}
		}
		
		return operations;
	}
	/**
	 * Builds an OperationInfo from the operation's child elements; an element that is absent
	 * leaves the matching property unset.
	 */
	private static OperationInfo processOperationNode(Node operNode){
		OperationInfo operInfo = new OperationInfo();
		
		NodeList childrens = operNode.getChildNodes();
		for(int i=0; i< childrens.getLength();i++){
			Node child  = childrens.item(i);
			if(child.getNodeName().equals("operationName")){
				operInfo.setOperationName(processQNameNode(child));
			}
			else if(child.getNodeName().equals("parameters")){
				operInfo.setParamList(processParameters(child));
			}
			else if(child.getNodeName().equals("returnName")){
				operInfo.setReturnName(extractNodeText(child));
			}
			else if(child.getNodeName().equals("returnType")){
				operInfo.setReturnType(processQNameNode(child));
			}
			else if(child.getNodeName().equals("bindingStyle")){
				operInfo.setBindStyle(extractNodeText(child));
			}
			else if(child.getNodeName().equals("soapAction")){
				operInfo.setSopaActionURI(extractNodeText(child));
			}
		}
		
		return operInfo;
	}
	
	private static ArrayList processUserDefineTypes(Node typesNode){
		ArrayList types = new ArrayList();
		
		NodeList typeList = typesNode.getChildNodes();
		for(int i=0;i<typeList.getLength();i++){
			Node typeNode = typeList.item(i);
			if(typeNode.getNodeName().equals("userDefineType")){
				types.add(processUserDefineTypeNode(typeNode));
			}
		}
		return types;
	}

	
	/**
	 * Shared by operations and user-defined types, so both describe their fields with the same
	 * parameter elements.
	 */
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
	/**
	 * Takes the QName from the localpart and namespace attributes, not from element text. If
	 * either attribute is missing, getNamedItem returns null and this line throws a
	 * NullPointerException, which ends the load in the catch of loadWebServices.
	 */
	private static QName processQNameNode(Node node){
		NamedNodeMap attributes = node.getAttributes();
		
		String localpart = attributes.getNamedItem("localpart").getNodeValue();
		String namespace = attributes.getNamedItem("namespace").getNodeValue();
		
		return new QName(namespace,localpart);
	}
	private static UserDefineTypeInfo processUserDefineTypeNode(Node typeNode){
		UserDefineTypeInfo typeInfo = new UserDefineTypeInfo();
		
		NodeList childrens = typeNode.getChildNodes();
		for(int i=0; i< childrens.getLength();i++){
			Node child  = childrens.item(i);
			if(child.getNodeName().equals("xmlType")){
				typeInfo.setTypeName(processQNameNode(child));
			}
			else if(child.getNodeName().equals("parameters")){
				typeInfo.setParamList(processParameters(child));
			}
		}
		
		return typeInfo;
	}
	private static ParameterInfo processParameterNode(Node paramNode){
		ParameterInfo paramInfo = new ParameterInfo();
		
		NodeList childrens = paramNode.getChildNodes();
		for(int i=0; i< childrens.getLength();i++){
			Node child  = childrens.item(i);
			if(child.getNodeName().equals("paramName")){
				// paramName is text in the {namespace}local form, unlike xmlType, which uses
				// attributes.
				paramInfo.setParameterName(getQNameFromString(extractNodeText(child)));
			}
			else if(child.getNodeName().equals("xmlType")){
				paramInfo.setXmlType(processQNameNode(child));
			}
			else if(child.getNodeName().equals("javaType")){
				paramInfo.setJavaType(extractNodeText(child));
			}
			else if(child.getNodeName().equals("paramMode")){
				paramInfo.setParameterMode(getParamModeFromStringValue(extractNodeText(child)));
			}
			else if(child.getNodeName().equals("isAttribute")){
				// The presence of isAttribute alone marks the parameter as an attribute; its text
				// is ignored.
				paramInfo.setAttribute(true);
			}
		}
		
		return paramInfo;
	}
	
	/**
	 * Splits text such as {urn:demo}price into namespace urn:demo and local part price, using the
	 * first { and the last }. Anything before the { is dropped. Text without both braces in that
	 * order, such as price, gets an empty namespace and is used whole as the local part.
	 */
	private static QName getQNameFromString(String s){
		int index1 = s.indexOf("{");
		int index2 = s.lastIndexOf("}");
		String partName = null;
		String nameSpaceURL = "";
		if(index1 > -1 && index2 > -1 && index2 > index1 ){
			 nameSpaceURL=s.substring(index1+1,index2);
			partName = s.substring(index2+1);
		}
		else{
			nameSpaceURL  = "";
			partName = s;
		}
		return new QName(nameSpaceURL, partName);
	}

	/**
	 * Maps a mode name to its index in DIIConst.paramModeStrings; an unknown or null name returns
	 * 0, the first entry's index.
	 */
	private static byte getParamModeFromStringValue(String modeStr){
		for(int i=0;i<DIIConst.paramModeStrings.length;i++){
			if(DIIConst.paramModeStrings[i].equals(modeStr)) {				
				return (byte)i;
			}
		}
		return 0;
	}
	
	private static WebServiceInfo processWebServiceNode( Node webserviceNode){
		WebServiceInfo wsInfo = new WebServiceInfo();
		
		NodeList wsChildren = webserviceNode.getChildNodes();
		for(int i=0;i<wsChildren.getLength();i++){
			Node curNode = wsChildren.item(i);
			if(curNode.getNodeName().equals("wsdlURI")){
				wsInfo.setWSDLURI(extractNodeText(curNode));
			}
			else if(curNode.getNodeName().equals("endPoint")){
				wsInfo.setEndPoint(extractNodeText(curNode));				
			}
			else if(curNode.getNodeName().equals("userDefinedTypes")){
				wsInfo.setUserDefinedTypeList(processUserDefineTypes(curNode));
			}
			else if(curNode.getNodeName().equals("wsOperations")){
				wsInfo.setOperationList(processOperations(curNode));
			}
		}
		return wsInfo;
	}	
	
	/**
	 * Returns the trimmed value of the first direct text child, or an empty string if there is
	 * none. Text split by a comment or a child element is cut at the first piece.
	 */
	private static String extractNodeText(Node parent){
		
		NodeList children =    parent.getChildNodes();
		for(int i=0;i <children.getLength();i++){
			Node child = children.item(i);
			if(child.getNodeType() == Node.TEXT_NODE){
				return child.getNodeValue().trim();
			}
		}
		
		return "";
	}
	/**
	 * Synchronized on the class so concurrent loads do not interleave their writes to the shared
	 * cache. A null path returns at once, and the cache map is recreated here if it is null.
	 */
	protected static synchronized void loadWebServices(String m_sDefinitionFile){
		
		if(logger.doDebug()){
			logger.debug(StringUtils.contactString("loadWebServices :",m_sDefinitionFile));
		}
		if(m_sDefinitionFile==null){
			return ;
		}
		
		if (WebServiceManager.cachedWebService==null){
			WebServiceManager.cachedWebService = new HashMap();
		}
		
		try{
			
			InputSource inputSource = new InputSource(new FileInputStream(m_sDefinitionFile));
			
			DOMParser parser = new DOMParser();
			// do not resolve external entities
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			
			// Tells the parser to decode the byte stream as UTF-8.
			inputSource.setEncoding("UTF-8");
			parser.parse(inputSource);
			Document xmlDoc = parser.getDocument();
			
			Element root = xmlDoc.getDocumentElement();
			
			// Matches webservice elements at any depth below the root, not only direct children.
			NodeList webservices = root.getElementsByTagName("webservice");
			
			for(int i=0; i<webservices.getLength(); i++){
				Node webserviceNode = webservices.item(i);
				WebServiceInfo wsInfo = processWebServiceNode(webserviceNode);
				wsInfo.registerUserDefinedTypes();
				// A later service with the same WSDL URI replaces an earlier one in the cache.
				WebServiceManager.cachedWebService.put(wsInfo.getWSDLURI(), wsInfo);
				
			}
			
			
		}catch(Exception e){
			// Any failure, such as a missing file or malformed XML, is printed and not rethrown.
			// Services cached before the failure stay cached, and the caller returns normally.
			e.printStackTrace();
		}
	}
}
