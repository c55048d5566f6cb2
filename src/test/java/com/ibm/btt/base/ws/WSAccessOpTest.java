package com.ibm.btt.base.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.btt.base.BTTServerOperation;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.OperationRepliedEvent;
import com.ibm.btt.base.OperationRepliedListener;
import com.ibm.btt.config.InitManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.ws.Endpoint;

import org.apache.axis.configuration.XMLStringProvider;
import org.apache.axis.transport.http.SimpleAxisServer;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web service access steps greetJaxRpcOp and greetJaxWsOp of ws/btt.xml: the context field
 * "name" goes to the operation greet of a web service on this machine, served by Axis for the
 * JAX-RPC connector and by the JAX-WS runtime for the JAX-WS connector; the reply comes back into
 * the field "greeting" and the step signals "ok", or "error" when the service is down. The step
 * greetTimesJaxWsOp passes "name" and "times" to greetTimes in the order of its input mappers'
 * numbers. The endpoints are resolved from the system properties com.ibm.btt.ws.servers.*.
 */
public class WSAccessOpTest {

	/**
	 * Extends Remote and throws RemoteException so that Axis can serve the class as a JAX-RPC
	 * service.
	 */
	@WebService(name = "Greeting", targetNamespace = "http://ws.base.btt.ibm.com/")
	public interface Greeting extends Remote {
		String greet(@WebParam(name = "name") String name) throws RemoteException;
	}

	@WebService(name = "Greeting", targetNamespace = "http://ws.base.btt.ibm.com/")
	public interface GreetingWs extends Greeting {
		String greetTimes(@WebParam(name = "name") String name, @WebParam(name = "times") int times) throws RemoteException;
	}

	@WebService(serviceName = "GreetingService", portName = "GreetingPort", targetNamespace = "http://ws.base.btt.ibm.com/",
		endpointInterface = "com.ibm.btt.base.ws.WSAccessOpTest$GreetingWs")
	public static class GreetingImpl implements GreetingWs {
		public String greet(String name) {
			// no string concatenation: Axis 1.4 cannot read the class file of an invokedynamic
			return "Hello ".concat(name);
		}
		public String greetTimes(String name, int times) {
			return greet(name).concat(" x").concat(String.valueOf(times));
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		InitManager.reset("jar:///ws/btt.xml");
	}

	static List<String> run(String operation, String name) throws Exception {
		final List<String> events = new ArrayList<String>();
		BTTServerOperation op = (BTTServerOperation) BTTServerOperation.readObject(operation);
		op.addOperationRepliedListener(new OperationRepliedListener() {
			public void handleOperationRepliedEvent(OperationRepliedEvent e) {
				// Records the exit event the step signals, which is "ok" or "error".
				events.add((String) e.getParameters().get(WSAccessOp.EXIT_EVENT_NAME));
			}
		});
		op.setValueAt("name", name);
		// Set for every step so one helper serves both greet and greetTimes.
		op.setValueAt("times", 2);
		try {
			op.execute();
			events.add((String) op.getValueAt("greeting"));
		} catch (DSEException e) {
			// A failed call leaves "greeting" unset; the list records the simple class name of the
			// cause.
			assertNull(op.getValueAt("greeting"));
			events.add(e.getCause().getClass().getSimpleName());
		}
		return events;
	}

	@Test
	public void jaxRpcStepMapsTheReplyIntoTheContextOrSignalsError() throws Exception {
		SimpleAxisServer axis = new SimpleAxisServer();
		axis.setMyConfig(new XMLStringProvider("<deployment xmlns='http://xml.apache.org/axis/wsdd/'"
			+ " xmlns:java='http://xml.apache.org/axis/wsdd/providers/java'>"
			+ "<service name='Greeting' provider='java:RPC'><namespace>urn:greeting</namespace>"
			+ "<parameter name='className' value='" + GreetingImpl.class.getName() + "'/>"
			+ "<parameter name='allowedMethods' value='greet'/></service></deployment>"));
		// Port 0 lets the system pick a free port on the loopback interface, and the endpoint
		// property is then built from that port.
		axis.setServerSocket(new ServerSocket(0, 50, InetAddress.getLoopbackAddress()));
		axis.start(true);
		System.setProperty("com.ibm.btt.ws.servers.greetingRpc", "http://localhost:" + axis.getServerSocket().getLocalPort());
		assertEquals("[ok, Hello Ann]", run("greetJaxRpcOp", "Ann").toString());
		axis.stop();
		// With the server stopped, the same step must signal "error".
		assertEquals("[error, BTTWsBusinessException]", run("greetJaxRpcOp", "Ann").toString());
	}

	@Test
	public void jaxWsStepMapsTheReplyIntoTheContextOrSignalsError() throws Exception {
		// Port 0 again picks a free loopback port; the endpoint is published at /greeting on it.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.start();
		Endpoint endpoint = Endpoint.create(new GreetingImpl());
		endpoint.publish(server.createContext("/greeting"));
		System.setProperty("com.ibm.btt.ws.servers.greetingWs", "http://localhost:" + server.getAddress().getPort());
		assertEquals("[ok, Hello Bob]", run("greetJaxWsOp", "Bob").toString());
		assertEquals("[ok, Hello Bob x2]", run("greetTimesJaxWsOp", "Bob").toString());
		endpoint.stop();
		// Both the endpoint and the server are stopped, so nothing answers the last call.
		server.stop(0);
		assertEquals("[error, WebServiceAccessException]", run("greetJaxWsOp", "Bob").toString());
	}
}
