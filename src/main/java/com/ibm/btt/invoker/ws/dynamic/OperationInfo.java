package com.ibm.btt.invoker.ws.dynamic;

import java.util.ArrayList;

import javax.xml.namespace.QName;

/**
 * Describes an operation of a web service: its name, parameters (ParameterInfo),
 * return value, binding style and SOAP action.
 */
public class OperationInfo {

	private QName operationName = null;
	private ArrayList paramList = new ArrayList();
	private String returnName = null;
	private QName returnType = null;
	private String bindStyle = null;
	private String sopaActionURI = null;

	/**
	 * Returns the local part of the operation name, which invokers use to name the
	 * operation.
	 */
	public String getOperationName() {
		// This throws NullPointerException until setOperationName has been called, and toXML needs
		// the name too.
		return operationName.getLocalPart();
	}

	public QName getOperationQName() {
		return operationName;
	}

	public void setOperationName(QName operationName) {
		this.operationName = operationName;
	}

	public ArrayList getParamList() {
		return paramList;
	}

	public void setParamList(ArrayList paramList) {
		// The list is stored as given, not copied. toXML casts every element to ParameterInfo, so
		// any other element type throws ClassCastException there.
		this.paramList = paramList;
	}

	/**
	 * Returns the name of the return value element, which has no namespace.
	 */
	public QName getReturnName() {
		// A new QName is built on every call, and a null returnName makes the QName constructor
		// throw IllegalArgumentException.
		return new QName(returnName);
	}

	public void setReturnName(String returnName) {
		this.returnName = returnName;
	}

	public QName getReturnType() {
		return returnType;
	}

	public void setReturnType(QName returnType) {
		this.returnType = returnType;
	}

	public String getBindStyle() {
		return bindStyle;
	}

	public void setBindStyle(String bindStyle) {
		this.bindStyle = bindStyle;
	}

	public String getSopaActionURI() {
		return sopaActionURI;
	}

	public void setSopaActionURI(String sopaActionURI) {
		this.sopaActionURI = sopaActionURI;
	}

	/**
	 * Writes the operation in the form WebServiceInfoLoader reads.
	 */
	public String toXML() {
		StringBuilder sb = new StringBuilder();
		sb.append("      <wsOperation>\n");
		sb.append("        <operationName  localpart=\"" + operationName.getLocalPart() + "\"   namespace=\""
				+ operationName.getNamespaceURI() + "\"/>\n");
		sb.append("        <parameters>\n");
		for (int i = 0; i < paramList.size(); i++) {
			sb.append(((ParameterInfo) paramList.get(i)).toXML());
		}
		sb.append("        </parameters>\n");
		// A null returnName, binding style or SOAP action is written as the text "null", while a
		// null returnType makes toXML throw.
		sb.append("        <returnName>" + returnName + "</returnName>\n");
		sb.append("        <returnType  localpart=\"" + returnType.getLocalPart() + "\"   namespace=\""
				+ returnType.getNamespaceURI() + "\"/>\n");
		sb.append("        <bindingStyle>" + bindStyle + "</bindingStyle>\n");
		sb.append("        <soapAction>" + sopaActionURI + "</soapAction>\n");
		sb.append("      </wsOperation>\n");
		return sb.toString();
	}
}
