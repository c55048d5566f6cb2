/*
 * Stand-in for an operation of the Apache WSIF framework, which no public registry serves. The
 * call is a SOAP RPC call made with an Axis 1.4 Call: each input part is sent as a parameter of
 * the same name; the return value fills the first output part and a SOAP fault fills the fault
 * message.
 */
package org.apache.wsif;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.message.RPCParam;
import org.apache.wsif.base.WSIFDefaultMessage;

/**
 * WSIF declares WSIFOperation as an interface with an implementation per provider; this stub is
 * one concrete class, built only through WSIFPort.createOperation.
 */
public class WSIFOperation {

	private final String endpoint;
	private final String namespace;
	private final String soapAction;
	private final Operation operation;

	WSIFOperation(String endpoint, String namespace, String soapAction, Operation operation) {
		this.endpoint = endpoint;
		this.namespace = namespace;
		this.soapAction = soapAction;
		this.operation = operation;
	}

	public WSIFMessage createInputMessage() {
		return new WSIFDefaultMessage();
	}

	public WSIFMessage createOutputMessage() {
		return new WSIFDefaultMessage();
	}

	public WSIFMessage createFaultMessage() {
		return new WSIFDefaultMessage();
	}

	public boolean executeRequestResponseOperation(WSIFMessage input, WSIFMessage output,
			WSIFMessage fault) throws WSIFException {
		try {
			Call call = newCall();
			Object ret = call.invoke(params(input));
			List parts = operation.getOutput() == null ? null
					: operation.getOutput().getMessage().getOrderedParts(null);
			if (parts != null && !parts.isEmpty()) {
				output.setObjectPart(((Part) parts.get(0)).getName(), ret);
				Map others = call.getOutputParams();
				for (Iterator it = others.keySet().iterator(); it.hasNext();) {
					QName name = (QName) it.next();
					output.setObjectPart(name.getLocalPart(), others.get(name));
				}
			}
			return true;
		} catch (AxisFault f) {
			if (f.detail != null)
				throw new WSIFException(f.getMessage(), f.detail);
			fault.setObjectPart("fault", f);
			return false;
		} catch (WSIFException e) {
			throw e;
		} catch (Exception e) {
			throw new WSIFException(e.getMessage(), e);
		}
	}

	public void executeInputOnlyOperation(WSIFMessage input) throws WSIFException {
		try {
			newCall().invokeOneWay(params(input));
		} catch (Exception e) {
			throw new WSIFException(e.getMessage(), e);
		}
	}

	private Call newCall() throws Exception {
		Call call = (Call) new Service().createCall();
		call.setTargetEndpointAddress(endpoint);
		call.setOperationName(new QName(namespace, operation.getName()));
		if (soapAction.length() > 0) {
			call.setUseSOAPAction(true);
			call.setSOAPActionURI(soapAction);
		}
		return call;
	}

	private Object[] params(WSIFMessage input) throws WSIFException {
		java.util.ArrayList list = new java.util.ArrayList();
		for (Iterator it = input.getPartNames(); it.hasNext();) {
			String name = (String) it.next();
			list.add(new RPCParam("", name, input.getObjectPart(name)));
		}
		return list.toArray();
	}
}
