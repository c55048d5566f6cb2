package com.ibm.btt.invoker.ws.dynamic;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

/**
 * Describes a parameter of a web service operation, or a field of a user defined
 * type: its name, XML type, Java type, mode and whether it is an XML attribute.
 */
public class ParameterInfo {

	private QName parameterName = null;
	private QName xmlType = null;
	private String javaType = null;
	private byte parameterMode = 0;
	private boolean attribute = false;

	public ParameterInfo() {
	}

	/**
	 * @param wsInfo the web service the parameter belongs to
	 * @param mode the Axis parameter mode: 1 IN, 2 OUT, 3 INOUT, 0 for a field
	 */
	public ParameterInfo(WebServiceInfo wsInfo, QName name, QName xmlType, String javaType, byte mode) {
		this(wsInfo, name, xmlType, javaType, mode, false);
	}

	public ParameterInfo(WebServiceInfo wsInfo, QName name, QName xmlType, String javaType, byte mode,
			boolean isAttribute) {
		this.parameterName = name;
		this.xmlType = xmlType;
		this.javaType = javaType;
		this.parameterMode = mode;
		this.attribute = isAttribute;
	}

	public QName getParameterName() {
		return parameterName;
	}

	public void setParameterName(QName parameterName) {
		this.parameterName = parameterName;
	}

	public QName getXmlType() {
		return xmlType;
	}

	public void setXmlType(QName xmlType) {
		this.xmlType = xmlType;
	}

	public String getJavaType() {
		return javaType;
	}

	public void setJavaType(String javaType) {
		this.javaType = javaType;
	}

	/**
	 * Returns the JAX-RPC mode for the Axis mode byte; a field (0) counts as IN.
	 */
	public ParameterMode getParameterMode() {
		// Every byte other than 2 or 3, out-of-range values included, maps to IN.
		if (parameterMode == 2) {
			return ParameterMode.OUT;
		}
		if (parameterMode == 3) {
			return ParameterMode.INOUT;
		}
		return ParameterMode.IN;
	}

	public void setParameterMode(byte parameterMode) {
		this.parameterMode = parameterMode;
	}

	public boolean isAttribute() {
		return attribute;
	}

	public void setAttribute(boolean attribute) {
		this.attribute = attribute;
	}

	/**
	 * Writes the parameter in the form WebServiceInfoLoader reads.
	 */
	public String toXML() {
		StringBuilder sb = new StringBuilder();
		sb.append("            <parameter>\n");
		// The name goes through QName.toString, so a namespaced name is written as
		// {namespace}localPart. xmlType, by contrast, is split into two attributes.
		sb.append("                <paramName>" + parameterName + "</paramName>\n");
		sb.append("                <xmlType  localpart=\"" + xmlType.getLocalPart() + "\"   namespace=\""
				+ xmlType.getNamespaceURI() + "\"/>\n");
		sb.append("                <javaType>" + (javaType == null ? "" : javaType) + "</javaType>\n");
		// The mode byte indexes paramModeStrings directly, so it must be 0 to 3. Other values
		// throw ArrayIndexOutOfBoundsException, and 0 writes an empty paramMode element.
		sb.append("                <paramMode>" + DIIConst.paramModeStrings[parameterMode] + "</paramMode>\n");
		if (attribute) {
			// The element is written only for attributes, and its absence means an ordinary
			// element.
			sb.append("                <isAttribute/>\n");
		}
		sb.append("            </parameter>\n");
		return sb.toString();
	}
}
