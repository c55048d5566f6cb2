/*
 * Tests the dynamic web service invoker, the WSDL extractor and an Axis deserializer extension.
 * Before the tests, it starts a SimpleAxisServer on port 18089 that deploys EchoService as the RPC
 * literal service "Echo", and it stops the server after all tests. The tests call that service
 * through the factory-defined "wsEcho" invoker, run the extractor and load its output into a new
 * WSDynamicInvoker, and check that an unreadable WSDL is skipped. They also check that an anyType
 * array item is read by its xsi:type.
 */
package com.ibm.btt.invoker.ws.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.btt.config.TestDefinitions;
import com.ibm.btt.invoker.InvokerFactory;
import com.ibm.btt.invoker.ws.dynamic.axis_extension.GenericDataObjectDeSerializer;
import com.ibm.btt.invoker.ws.dynamic.tool.WSDIIvoker_WSDLExtractor;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import javax.xml.namespace.QName;

import org.apache.axis.Constants;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.XMLStringProvider;
import org.apache.axis.encoding.DeserializationContext;
import org.apache.axis.encoding.ser.SimpleDeserializer;
import org.apache.axis.server.AxisServer;
import org.apache.axis.transport.http.SimpleAxisServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The dynamic web service invoker and the WSDL extractor, against EchoService on an Axis
 * endpoint at the address of invokers.xml (localhost:18089).
 */
public class WSDynamicInvokerTest {

	private static SimpleAxisServer server;

	@BeforeClass
	public static void start() throws Exception {
		if (InvokerFactory.getDefaultInvokerFactory() == null) {
			TestDefinitions.reset();
		}
		// URLMapper in the HTTP request flow picks the service from the request path, and
		// allowedMethods "*" exposes every public method of EchoService.
		String wsdd = "<deployment xmlns='http://xml.apache.org/axis/wsdd/'"
				+ " xmlns:java='http://xml.apache.org/axis/wsdd/providers/java'>"
				+ "<handler name='URLMapper' type='java:org.apache.axis.handlers.http.URLMapper'/>"
				+ "<service name='Echo' provider='java:RPC' style='rpc' use='literal'>"
				+ "<parameter name='className' value='" + EchoService.class.getName() + "'/>"
				+ "<parameter name='allowedMethods' value='*'/></service>"
				+ "<transport name='http'><requestFlow><handler type='URLMapper'/></requestFlow></transport>"
				+ "</deployment>";
		server = new SimpleAxisServer();
		server.setMyConfig(new XMLStringProvider(wsdd));
		server.setServerSocket(new ServerSocket(18089));
		server.start(true);
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@Test
	public void invokerCallsTheOperationItsWsdlDescribes() throws Exception {
		assertEquals("echo hello", InvokerFactory.getDefaultInvokerFactory().createInvoker("wsEcho")
				.execute(new Object[] { "hello" }));
	}

	@Test
	public void extractorWritesTheDefinitionTheInvokerLoads() throws Exception {
		String wsdl = "http://127.0.0.1:18089/axis/services/Echo?wsdl";
		// The extractor takes the output file first, then one or more WSDL locations.
		File out = File.createTempFile("webservices", ".xml");
		out.deleteOnExit();
		WSDIIvoker_WSDLExtractor.main(new String[] { out.getPath(), wsdl });

		String xml = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		assertTrue(xml, xml.contains("<wsdlURI>" + wsdl + "</wsdlURI>"));
		// The written definition must record the WSDL address and describe the "add" operation.
		assertTrue(xml, xml.contains("<operationName  localpart=\"add\""));

		WSDynamicInvoker add = new WSDynamicInvoker();
		add.setWsDefinitionFile(out.getPath());
		add.setWsdlURL(wsdl);
		add.setOperation("add");
		// The invoker loads the extracted definition and calls add with 2 and 3, expecting 5.
		assertEquals(Integer.valueOf(5), add.execute(new Object[] { Integer.valueOf(2), Integer.valueOf(3) }));
	}

	@Test
	public void extractorSkipsAnUnreadableWsdlAndWritesTheOthers() throws Exception {
		String wsdl = "http://127.0.0.1:18089/axis/services/Echo?wsdl";
		File out = File.createTempFile("webservices", ".xml");
		out.deleteOnExit();
		// This path is never created, so its WSDL can't be read, yet the Echo entry after it must
		// still be written.
		File missing = new File(out.getParentFile(), out.getName() + ".missing.wsdl");
		WSDIIvoker_WSDLExtractor.main(new String[] { out.getPath(), missing.getPath(), wsdl });

		String xml = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		assertTrue(xml, xml.contains("<wsdlURI>" + wsdl + "</wsdlURI>"));
	}

	@Test
	public void anyTypeArrayItemIsReadAsItsXsiType() throws Exception {
		QName holder = new QName("urn:echo", "Holder");
		// Registers a user-defined type Holder whose only parameter, items, is an array of xsd
		// anyType.
		ParameterInfo items = new ParameterInfo(null, new QName("items"),
				new QName(Constants.URI_DEFAULT_SCHEMA_XSD, "anyType[]"), null, (byte) 0);
		UserDefineTypeInfo type = new UserDefineTypeInfo();
		type.setTypeName(holder);
		type.setParamList(new ArrayList(Collections.singletonList(items)));
		WebServiceManager.registerUserDefineType(holder, type);

		// the item's first attribute is not its type
		AttributesImpl attributes = new AttributesImpl();
		attributes.addAttribute("", "id", "id", "CDATA", "item1");
		attributes.addAttribute(Constants.URI_DEFAULT_SCHEMA_XSI, "type", "xsi:type", "CDATA", "xsd:int");
		DeserializationContext context = new DeserializationContext(new MessageContext(new AxisServer()), null);
		// Starting the items child must yield a SimpleDeserializer whose xmlType comes from the
		// xsi:type attribute, xsd:int, rather than from the first attribute.
		Object item = new GenericDataObjectDeSerializer(GenericDataObject.class, holder)
				.onStartChild("", "items", "", attributes, context);
		assertEquals(Constants.XSD_INT, ((SimpleDeserializer) item).xmlType);
	}
}
