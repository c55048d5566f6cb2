/*
 * Stand-in for a port of the Apache WSIF framework, which no public registry serves. It finds the
 * endpoint address and the operations of one WSDL port.
 */
package org.apache.wsif;

import java.util.Iterator;

import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPOperation;

/**
 * WSIF declares WSIFPort as an interface; this stub is a class that reads only SOAP addresses and
 * SOAP binding elements.
 */
public class WSIFPort {

	private final Definition definition;
	private final Port port;
	private final String endpoint;

	WSIFPort(Definition definition, Port port) throws WSIFException {
		this.definition = definition;
		this.port = port;
		String address = null;
		for (Iterator it = port.getExtensibilityElements().iterator(); it.hasNext();) {
			Object ext = it.next();
			if (ext instanceof SOAPAddress)
				address = ((SOAPAddress) ext).getLocationURI();
		}
		if (address == null)
			throw new WSIFException("Port " + port.getName() + " has no SOAP address");
		endpoint = address;
	}

	public WSIFOperation createOperation(String name, String inputName, String outputName)
			throws WSIFException {
		BindingOperation bop = port.getBinding().getBindingOperation(name, inputName, outputName);
		if (bop == null)
			throw new WSIFException("Operation " + name + " not found in port " + port.getName());
		String namespace = definition.getTargetNamespace();
		String soapAction = "";
		for (Iterator it = bop.getExtensibilityElements().iterator(); it.hasNext();) {
			Object ext = it.next();
			if (ext instanceof SOAPOperation && ((SOAPOperation) ext).getSoapActionURI() != null)
				soapAction = ((SOAPOperation) ext).getSoapActionURI();
		}
		if (bop.getBindingInput() != null) {
			for (Iterator it = bop.getBindingInput().getExtensibilityElements().iterator(); it.hasNext();) {
				Object ext = it.next();
				if (ext instanceof SOAPBody && ((SOAPBody) ext).getNamespaceURI() != null)
					namespace = ((SOAPBody) ext).getNamespaceURI();
			}
		}
		return new WSIFOperation(endpoint, namespace, soapAction, bop.getOperation());
	}

	/**
	 * Empty in this stub, because each call gets its own Axis Call; in WSIF, close tells the port
	 * its user is done with it.
	 */
	public void close() {
	}
}
