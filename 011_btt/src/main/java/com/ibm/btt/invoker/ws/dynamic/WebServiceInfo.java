/*
 * Holds a web service description (endpoint, WSDL location, operations and user-defined types) and
 * turns it into Apache Axis calls. createCall looks up an operation by name and copies its
 * parameters, style and return type onto a fresh Axis Call. It also maps GenericDataObject to
 * every user-defined type QName with bean serializers, and invoke runs that Call. The two
 * protected converters walk a user-defined type's parameter list recursively, copying values
 * between a BTT Context and a GenericDataObject tree. Their context paths come from an optional
 * mapper or are built from the type nesting. The operation and type lists are shared by all these
 * methods and must be filled before a call is made.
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

import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

public class WebServiceInfo {

	private static final String COPYRIGHT =
		"Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM "
			+ "5724-H82 "
			+ "(C) Copyright IBM Corp. 2007, 2008 All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure"
			+ " restricted by GSA ADP Schedule Contract with IBM Corp ";

	/**
	 * Target address; createCall parses it into a URL, so it must hold a well-formed URL before
	 * any call is built.
	 */
	private String m_sEndPoint;
	/**
	 * Only stored and printed by toString and toXML; call building does not read it.
	 */
	private String m_sWSDLURI;
	/**
	 * OperationInfo entries that createCall searches by operation name; the first match wins.
	 */
	private ArrayList m_alOperations;

	/**
	 * UserDefineTypeInfo entries used by both lookups, by the type mappings in createCall, by the
	 * converters to decide whether a parameter is complex, and by registerUserDefinedTypes.
	 */
	private ArrayList m_alUserDefinedTypes;
	protected static BTTLog logger =
		BTTLogFactory.getLog(WebServiceInfo.class.getName());

	public WebServiceInfo() {
		if (logger.doDebug())
			logger.entry();
		// Both lists start empty, so lookups return null and createCall reports an unknown
		// operation until the setters fill them.
		m_alOperations = new ArrayList();
		m_alUserDefinedTypes = new ArrayList();

	}

	/**
	 * Linear search matching aName against the QName's toString form, which is "{namespace}local"
	 * for a namespaced type, e.g. "{urn:bank}Person", and just the local part when the namespace
	 * is empty; returns the first match or null.
	 */
	public UserDefineTypeInfo getUserDefineTypeByName(String aName) {
		if (logger.doDebug())
			logger.debug(
				StringUtils.contactString(
					"getUserDefineTypeByName : ",
					aName));

		for (int i = 0; i < m_alUserDefinedTypes.size(); i++) {
			UserDefineTypeInfo xx =
				(UserDefineTypeInfo) m_alUserDefinedTypes.get(i);
			if (xx.getTypeName().toString().equals(aName)) {
				if (logger.doDebug())
					logger.debug(
						StringUtils.contactString(
							"getUserDefineTypeByName , return  ",
							xx));
				return xx;
			}

		}

		if (logger.doDebug())
			logger.debug(
				StringUtils.contactString("getUserDefineTypeByName , return null "));
		return null;

	}

	/**
	 * Matches on namespace and local part, both trimmed on each side. A leading '>' on the stored
	 * local part is dropped first, so a stored ">Person" in "urn:bank" matches the QName
	 * (urn:bank, Person). Returns the first match or null, and the converters treat null as a
	 * simple type.
	 */
	public UserDefineTypeInfo getUserDefineTypeByQName(QName aQName) {

		if (logger.doDebug())
			logger.debug(
				StringUtils.contactString(
					"getUserDefineTypeByQName : ",
					aQName));

		for (int i = 0; i < m_alUserDefinedTypes.size(); i++) {
			UserDefineTypeInfo xx =
				(UserDefineTypeInfo) m_alUserDefinedTypes.get(i);

			String localPart = xx.getTypeName().getLocalPart().trim();
			String nameSpace = xx.getTypeName().getNamespaceURI().trim();

			if (localPart.charAt(0) == '>') {
				localPart = localPart.substring(1, localPart.length());
			}

			if (localPart
				.equals(aQName.getLocalPart().trim())
				&& nameSpace
					.equals(aQName.getNamespaceURI().trim())) {
				if (logger.doDebug())
					logger.debug(
						StringUtils.contactString(
							"getUserDefineTypeByQName , return  ",
							xx));
				return xx;
			}
		}
		if (logger.doDebug())
			logger.debug(
				StringUtils.contactString("getUserDefineTypeByQName , return null "));
		return null;

	}
	public void setEndPoint(String end) {
		if (logger.doDebug())
			logger.debug(StringUtils.contactString("setEndPoint : ", end));
		m_sEndPoint = end;
	}
	public void setWSDLURI(String uri) {
		if (logger.doDebug())
			logger.debug(StringUtils.contactString("setWSDLURI : ", uri));
		m_sWSDLURI = uri;
	}

	public String getWSDLURI() {
		return m_sWSDLURI;
	}

	/**
	 * Returns the live list, so changes made by the caller alter what createCall searches.
	 */
	public ArrayList getOperationList() {
		return m_alOperations;
	}

	/**
	 * Replaces the list reference without copying; elements must be OperationInfo or the casts in
	 * createCall and toXML fail.
	 */
	public void setOperationList(ArrayList ao) {
		if (logger.doDebug())
			logger.debug(
				StringUtils.contactString("setOperationList : ", ao));
		m_alOperations = ao;
	}

	public ArrayList getUserDefinedTypeList() {
		return m_alUserDefinedTypes;
	}

	/**
	 * Replaces the list reference without copying; elements must be UserDefineTypeInfo for the
	 * lookups and casts to work.
	 */
	public void setUserDefinedTypeList(ArrayList types) {
		if (logger.doDebug())
			logger.debug(
				StringUtils.contactString("setUserDefinedTypeList : ", types));
		m_alUserDefinedTypes = types;
	}

	@Override
	public String toString() {
		// Appends each element's own toString with no separator between elements.
		StringBuilder s = new StringBuilder();
		s.append("wsdlRUI:" + this.m_sWSDLURI + "\n");
		s.append("endPoint:" + this.m_sEndPoint + "\n");

		for (int i = 0; i < m_alUserDefinedTypes.size(); i++) {
			Object xx = m_alUserDefinedTypes.get(i);
			s.append(xx);
		}

		for (int i = 0; i < m_alOperations.size(); i++) {
			Object xx = m_alOperations.get(i);
			s.append(xx);
		}
		return s.toString();
	}

	/**
	 * Builds a webservice element with four-space indentation, nesting each type's and then each
	 * operation's own toXML output.
	 */
	public String toXML() {

		StringBuilder xml = new StringBuilder();
		xml.append("\n\n\n<webservice>\n");

		xml.append(
			"    "
				+ "<"
				+ "wsdlURI"
				+ ">"
				+ this.m_sWSDLURI
				+ "</"
				+ "wsdlURI"
				+ ">"
				+ "\n");

		xml.append(
			"    "
				+ "<"
				+ "endPoint"
				+ ">"
				+ this.m_sEndPoint
				+ "</"
				+ "endPoint"
				+ ">"
				+ "\n");

		xml.append("    <" + "userDefinedTypes" + ">\n");
		for (int i = 0; i < m_alUserDefinedTypes.size(); i++) {
			UserDefineTypeInfo xx =
				(UserDefineTypeInfo) m_alUserDefinedTypes.get(i);
			xml.append(xx.toXML());
		}
		xml.append("    </" + "userDefinedTypes" + ">\n");

		xml.append("    <" + "wsOperations" + ">\n");
		for (int i = 0; i < m_alOperations.size(); i++) {
			OperationInfo xx = (OperationInfo) m_alOperations.get(i);
			xml.append(xx.toXML());
		}
		xml.append("    </" + "wsOperations" + ">\n");
		xml.append("</webservice>\n\n");

		return xml.toString();
	}
	/**
	 * Builds a new Call for each invocation; params are passed positionally and must follow the
	 * order in which createCall added the parameters.
	 */
	public Object invoke(String aOperationQName, Object[] params)
		throws Exception {
		if (logger.doDebug())
			logger.debug(
				StringUtils.contactString(
					"invoke ,  operation :",
					aOperationQName,
					", args :",
					params));

		Call call = createCall(aOperationQName);

		return call.invoke(params);
	}

	public Call createCall(String aOperationQName) throws Exception {
		if (logger.doDebug())
			logger.debug(
					StringUtils.contactString(
						"createCall ,  operation :",
						aOperationQName));

		// A fresh Service and Call each time, so no call state carries over between invocations.
		Service service = new Service();
		Call call = (org.apache.axis.client.Call) service.createCall();

		// new URL throws MalformedURLException for a null or malformed endpoint, before the
		// operation is even looked up.
		call.setTargetEndpointAddress(new URL(m_sEndPoint));
		OperationInfo targetOperation = null;

		for (int i = 0; i < m_alOperations.size(); i++) {
			OperationInfo candidate = (OperationInfo) m_alOperations.get(i);
			if (candidate
				.getOperationName()
				.equals(aOperationQName)) {
				if (logger.doDebug())
					logger.debug(
						StringUtils.contactString(
							"operation found in WSinfo ,  operation :",
							aOperationQName));
				targetOperation = candidate;
				break;
			}
		}
		// An unknown name stops here with BTTInvokerDefinitionErrorException, so no
		// half-configured Call is returned.
		if (targetOperation == null) {
			throw new BTTInvokerDefinitionErrorException(
				" operantion name not found for: " + aOperationQName);
		}

		ArrayList params = targetOperation.getParamList();

		// Parameters are declared in list order, which fixes the positions expected in invoke's
		// params array.
		for (int j = 0; j < params.size(); j++) {
			ParameterInfo pinfo = (ParameterInfo) params.get(j);
			if (logger.doDebug())
				logger.debug(
					StringUtils.contactString(
						" call.addParameter :",
						pinfo));
			call.addParameter(
				pinfo.getParameterName(),
				pinfo.getXmlType(),
				pinfo.getParameterMode());

		}

		if (logger.doDebug())
			logger.debug(
				StringUtils.contactString(
					" call set OperationQName :",
					targetOperation.getOperationQName(),
					"   operationStyle: ",
					targetOperation.getBindStyle()));

		call.setOperationName(targetOperation.getOperationQName());

		call.setOperationStyle(targetOperation.getBindStyle());
		call.setEncodingStyle(null);

		call.setReturnType(targetOperation.getReturnType());
		if (logger.doDebug())
			logger.debug(
				StringUtils.contactString(
					" call setReturnType :",
					targetOperation.getReturnType()));

		// Only non-void operations get a return QName; a void one keeps just the AXIS_VOID return
		// type.
		if (!targetOperation.getReturnType().equals(XMLType.AXIS_VOID)) {
			if (logger.doDebug())
				logger.debug(
					StringUtils.contactString(
						" call setReturnQName :",
						targetOperation.getReturnName()));

			call.setReturnQName(targetOperation.getReturnName());
		}

		//register type mapping class, in reverse order
		for (int z = m_alUserDefinedTypes.size() - 1; z >= 0; z--) {

			// Every type maps the same GenericDataObject class to its own QName with bean
			// serializer and deserializer factories; the final false is the force flag. For types
			// [A, B, C] the registration order is C, B, A.
			UserDefineTypeInfo auser =
				(UserDefineTypeInfo) m_alUserDefinedTypes.get(z);
			call.registerTypeMapping(
				GenericDataObject.class,
				auser.getTypeName(),
				BeanSerializerFactory.class,
				BeanDeserializerFactory.class,
				false);
			if (logger.doDebug())
				logger.debug(
					StringUtils.contactString(
						" call registerTypeMapping :",
						auser));
		}
		if (logger.doDebug())
			logger.exit();
		return call;

	}

	/**
	 * walking through all elements in wsdl message user data type, find the one in map
	 * or map it to relative path in bttContext
	 * 
	 * wsMsg2CtxMapper - mapping between wsdl parameter name and ctx path. if not found ,use the attribute name.
	 *       format is like : msgName>userDataAType>subDateType>attributeName  -> ctxPath
	 *       e.g.    me3ss2>crteateCardArgs>struct_of_string_and_int( note !! the items are child array element)>firstName -> addCustomer_ctx_var.crteateCardArgs.person.firstName
	 */
	protected GenericDataObject convertContexDataToGenericDataObject(
		String wsdlMsgParentName,
		String aCtxDataElementParentName,
		UserDefineTypeInfo inputUserDefineTypeInfo,
		Map wsMsg2CtxMapper,
		Context bttCtx) {

		if (logger.doDebug())
			logger.debug(
				StringUtils.contactString(
					" convertContexDataToGenericDataObject  processUserDefinedType :",
					inputUserDefineTypeInfo.getTypeName()));

		// Each parameter of the type becomes one entry in the result, keyed by the parameter name
		// object.
		ArrayList params = inputUserDefineTypeInfo.getParamList();
		GenericDataObject genericObj =
			new GenericDataObject(inputUserDefineTypeInfo);

		for (int j = 0; j < params.size(); j++) {
			ParameterInfo xinfo = (ParameterInfo) params.get(j);

			// A non-null result means the parameter is itself a user-defined type and is converted
			// recursively below.
			UserDefineTypeInfo xUserDefineTypeInfo =
				getUserDefineTypeByQName(xinfo.getXmlType());
			String xParamName = null;
			xParamName = (xinfo.getParameterName()).toString();

			String xParamNameSimple = xParamName;
			// Example: parameter "x>Person>firstName" under parent "msg>person" gives the simple
			// name "firstName" and the WSDL name "msg>person>firstName".
			int index = xParamName.lastIndexOf(">");

			if (index >= 0) {
				xParamNameSimple = xParamName.substring(index + 1);
				xParamName = xParamName.substring(index);
			}

			xParamName = wsdlMsgParentName + xParamName; //add parent prefix

			String xpath = null;
			if (wsMsg2CtxMapper != null) { //if has mapper
				xpath = (String) wsMsg2CtxMapper.get(xParamName);
			}
			// Without a mapper entry the context path follows the nesting: parent path "cust" plus
			// "firstName" gives "cust.firstName", and an empty parent gives just "firstName".
			if (xpath == null) { //direct path if not found
				if (!"".equals(aCtxDataElementParentName)) {
					xpath =
						aCtxDataElementParentName + "." + xParamNameSimple;
				} else {
					xpath = xParamNameSimple;
				}

			}

			if (xUserDefineTypeInfo == null) {

				Object xctxData = null;
				// A failed context lookup is ignored and leaves the value null.
				try {
					xctxData = bttCtx.getValueAt(xpath);
				} catch (Exception e) {
				}

				// A '[' after the first character marks an array type such as "Person[]". Only a
				// Vector from the context is converted; other values pass through unchanged.
				if (xinfo.getXmlType().getLocalPart().indexOf("[") > 0) {

					ArrayList newarray = new ArrayList();

					//array type
					if (xctxData != null && xctxData instanceof Vector) {

						for (int i = 0; i < ((Vector) xctxData).size(); i++) {
							Object arrayElement =
								((Vector) xctxData).get(i);

							// DataField elements contribute their plain value and KeyedCollection
							// elements become nested objects; other element kinds are not added.
							if (arrayElement instanceof DataField) {
								newarray.add(
									((DataField) arrayElement).getValue());
							} else if (
								arrayElement instanceof KeyedCollection) {

								// The element type is the local part before '[', looked up in the
								// same namespace. For "Person[]" at path "cust.list", element 2 is
								// read from "cust.list.2" with a WSDL name ending in ">Person".
								String elementTypeName =
									xinfo.getXmlType().getLocalPart();
								elementTypeName =
									elementTypeName.substring(
										0,
										elementTypeName.indexOf("["));

								UserDefineTypeInfo elementTypeinfo =
									getUserDefineTypeByQName(
										new QName(
											xinfo.getXmlType().getNamespaceURI(),
											elementTypeName));
								elementTypeName =
									xParamName
										+ ">"
										+ elementTypeName; //make the name with array
								//NOTE: in object model , each array is bind to item , since WSDL array is in type level

								GenericDataObject genericObjArrayEle =
									convertContexDataToGenericDataObject(
										elementTypeName,
										xpath + "." + i,
										elementTypeinfo,
										wsMsg2CtxMapper,
										bttCtx);
								newarray.add(genericObjArrayEle);

							}

						}

						// The converted list replaces the Vector as an Object[].
						xctxData = newarray.toArray();

					}

				}

				if (logger.doDebug())
					logger.debug(
						StringUtils.contactString(
							" Ctx getValueAt:  ctxDataElementName=",
							xpath,
							", ###parameterName=",
							xParamName,
							"  ### value=",
							xctxData));
				genericObj.put(xinfo.getParameterName(), xctxData);

			} else {

				// The nested object takes this parameter's WSDL name and context path as its
				// parents.
				GenericDataObject containedGenericObj =
					convertContexDataToGenericDataObject(
						xParamName,
						xpath,
						xUserDefineTypeInfo,
						wsMsg2CtxMapper,
						bttCtx);
				genericObj.put(xinfo.getParameterName(), containedGenericObj);

			}
		}
		return genericObj;
	}

	/**
	 * Reverse of convertContexDataToGenericDataObject: it derives the same WSDL names and context
	 * paths, but reads from inputGenericObj and writes into bttCtx. Exceptions from setValueAt are
	 * swallowed, so a path the context rejects is skipped without notice.
	 */
	protected void convertGenericDataObjectToContext(
		GenericDataObject inputGenericObj,
		String wsdlMsgParentName,
		String aCtxDataElementParentName,
		UserDefineTypeInfo inputUserDefineTypeInfo,
		Map wsMsg2CtxMapper,
		Context bttCtx) {
		if (logger.doDebug())
			logger.debug(
				StringUtils.contactString(
					" convertGenericDataObjectToContext  processUserDefinedType :",
					inputUserDefineTypeInfo.getTypeName()));

		ArrayList params = inputUserDefineTypeInfo.getParamList();

		for (int j = 0; j < params.size(); j++) {
			ParameterInfo xinfo = (ParameterInfo) params.get(j);

			UserDefineTypeInfo xUserDefineTypeInfo =
				getUserDefineTypeByQName(xinfo.getXmlType());
			String xParamName = null;

			xParamName = (xinfo.getParameterName()).toString();

			String xParamNameSimple = xParamName;
			int index = xParamName.lastIndexOf(">");

			if (index >= 0) {
				xParamNameSimple = xParamName.substring(index + 1);
				xParamName = xParamName.substring(index);
			}

			xParamName = wsdlMsgParentName + xParamName; //add parent prefix
			String xpath = null;
			if (wsMsg2CtxMapper != null) {
				xpath = (String) wsMsg2CtxMapper.get(xParamName);
			}
			if (xpath == null) {
				if (!"".equals(aCtxDataElementParentName)) {
					xpath =
						aCtxDataElementParentName + "." + xParamNameSimple;
				} else {
					xpath = xParamNameSimple;
				}

			}

			if (xUserDefineTypeInfo == null) {

				Object xctxData = null;
				xctxData = inputGenericObj.get(xinfo.getParameterName());

				// Arrays are written element by element only when the value really is an Object[].
				// Nested objects recurse to path "xpath.i"; other elements are set at that path
				// directly.
				if (xinfo.getXmlType().getLocalPart().indexOf("[") > 0
					&& xctxData != null
					&& xctxData instanceof Object[]) {

					//array type

					Object[] xarray = (Object[]) xctxData;

					for (int i = 0; i < xarray.length; i++) {
						Object arrayElement = xarray[i];

						if (arrayElement instanceof GenericDataObject) {

							String elementTypeName =
								xinfo.getXmlType().getLocalPart();
							elementTypeName =
								elementTypeName.substring(
									0,
									elementTypeName.indexOf("["));

							UserDefineTypeInfo elementTypeinfo =
								getUserDefineTypeByQName(
									new QName(
										xinfo.getXmlType().getNamespaceURI(),
										elementTypeName));
							elementTypeName =
								xParamName
									+ ">"
									+ elementTypeName; //make the name with array

							//NOTE: in object model , each array is bind to item , since WSDL array is in type level

							convertGenericDataObjectToContext(
								(GenericDataObject) arrayElement,
								elementTypeName,
								xpath + "." + i,
								elementTypeinfo,
								wsMsg2CtxMapper,
								bttCtx);

						} else {
							try { //primitive

								if (logger.doDebug())
									logger.debug(
										StringUtils.contactString(
											" Ctx SetValueAt:  ctxDataElementName=",
											xpath,
											", ###parameterName=",
											xParamName,
											"  ### value=",
											arrayElement));
								bttCtx.setValueAt(
									xpath + "." + i,
									arrayElement);
							} catch (Exception e) {
							}
						}
					}

				}

				// Also runs for arrays, so after the per-element writes the whole value, an
				// Object[] included, is set at xpath too; any failure is ignored.
				try { //primitive

					if (logger.doDebug())
						logger.debug(
							StringUtils.contactString(
								" Ctx SetValueAt:  ctxDataElementName=",
								xpath,
								", ###parameterName=",
								xParamName,
								"  ### value=",
								xctxData));
					bttCtx.setValueAt(xpath, xctxData);
				} catch (Exception e) {
				}

			} else {

				// The child object is passed on as read; a null child is skipped.
				GenericDataObject childGenericObj =
					(GenericDataObject)
						inputGenericObj.get(xinfo.getParameterName());
				if (childGenericObj != null)
				convertGenericDataObjectToContext(
					childGenericObj,
					xParamName,
					xpath,
					xUserDefineTypeInfo,
					wsMsg2CtxMapper,
					bttCtx);

			}

		}
	}

	/**
	 * Hands each user-defined type to WebServiceManager keyed by its QName, in list order.
	 */
	public void registerUserDefinedTypes() {
		if (logger.doDebug())
			logger.entry();
		for (int i = 0; i < m_alUserDefinedTypes.size(); i++) {

			UserDefineTypeInfo auser =
				(UserDefineTypeInfo) m_alUserDefinedTypes.get(i);
			WebServiceManager.registerUserDefineType(
				auser.getTypeName(),
				auser);
		}
	}
}
