/*
 * Stand-in for the service factory of the Apache WSIF framework, which no public registry serves.
 * It reads the WSDL with wsdl4j and picks the service and the port of the given port type; the
 * calls themselves go through Axis 1.4 (see WSIFOperation).
 */
package org.apache.wsif;

import java.util.Iterator;

import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

public class WSIFServiceFactory {

	public static WSIFServiceFactory newInstance() {
		return new WSIFServiceFactory();
	}

	/**
	 * The loader argument is ignored and only wsdlLocation is handed to wsdl4j, whereas WSIF also
	 * uses the loader to find the WSDL.
	 */
	public WSIFService getService(String wsdlLocation, ClassLoader loader, String serviceNS,
			String serviceName, String portTypeNS, String portTypeName) throws WSIFException {
		Definition def;
		try {
			WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
			reader.setFeature("javax.wsdl.verbose", false);
			def = reader.readWSDL(wsdlLocation);
		} catch (Exception e) {
			throw new WSIFException("Cannot read WSDL " + wsdlLocation, e);
		}
		Service service = serviceName == null ? null
				: def.getService(new QName(serviceNS == null ? def.getTargetNamespace() : serviceNS, serviceName));
		if (service == null && serviceName == null && !def.getServices().isEmpty())
			service = (Service) def.getServices().values().iterator().next();
		if (service == null)
			throw new WSIFException("Service " + serviceName + " not found in " + wsdlLocation);
		QName portType = portTypeName == null ? null
				: new QName(portTypeNS == null ? def.getTargetNamespace() : portTypeNS, portTypeName);
		for (Iterator it = service.getPorts().values().iterator(); it.hasNext();) {
			Port port = (Port) it.next();
			if (portType == null || portType.equals(port.getBinding().getPortType().getQName()))
				return new WSIFService(def, port);
		}
		throw new WSIFException("No port of type " + portType + " in service " + serviceName);
	}
}
