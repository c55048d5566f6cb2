/*
 * Configures an Apache MINA NIO TCP client from a tag's attributes and uses it to send text lines
 * to one host and port, optionally waiting for a reply. initializeFrom reads the settings and then
 * calls establishSession, which builds the connector once and reconnects whenever the stored
 * session is missing or disconnected. send and sendReceive reuse that shared session, reconnecting
 * first if needed. sendReceive treats the session closing as the end of the exchange and reads the
 * reply from the session attribute "result", which the default BTTTCPSessionHandler sets just
 * before it closes the session. The connector also keeps per-event ProcessorHandler lists and an
 * in-use flag reported by isFree.
 */
package com.ibm.btt.tcp.service;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSERuntimeException;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.Service;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.Vector;
import com.ibm.btt.event.BTTProcessorHandlerNotFoundException;
import com.ibm.btt.event.ProcessorHandler;
import com.ibm.btt.services.comms.CCMessage;
import com.ibm.btt.services.comms.CommonCommunicationsService;
import com.ibm.btt.services.comms.DSECCException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Enumeration;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class BTTTCPConnector extends Service 
implements TCPConnectorService, CommonCommunicationsService {

	String host;
	int port;
	IoHandlerAdapter handler;
	int establishSessionTimeout;

	/**
	 * Milliseconds; establishSession divides by 1000 to get the idle time in seconds, so the
	 * default 60000 gives 60 s, and any value below 1000 gives 0.
	 */
	int idealTimeout = 60 * 1000;
	boolean longConnection;
	/**
	 * Read buffer size in bytes, applied only when the connector is first built.
	 */
	int readBufferSize = 2048;
	IoSession session;
	IoConnector connector;
	/**
	 * isFree reports the negation of this flag, which callers set through setInUse.
	 */
	boolean inUse =false;
	// handlers of the communications events, by event name
	final Hashtable processorHandlers = new Hashtable();
	/**
	 * Maps attributes to fields: id sets the name, host, port, readBufferSize, idealTimeout (ms),
	 * longConnection and handler (a class name); other attributes are ignored. A non-numeric port,
	 * readBufferSize or idealTimeout throws NumberFormatException. If the handler class cannot be
	 * loaded, the error is printed and handler stays null, so the default session handler is used.
	 * The connection is opened right away, so host and port must be set by the tag.
	 */
	@Override
	public Object initializeFrom(Tag tag) throws IOException, DSEException {
		setName("");
		Enumeration en =tag.getAttrList().elements();
		while(en.hasMoreElements()){
			TagAttribute attribute =   (TagAttribute) en.nextElement();
			if(attribute.getName().equals("id")){
				setName(( String)attribute.getValue());
			}else 
				if(attribute.getName().equals("host")){ 
					this.host = (String)attribute.getValue();
				}else if(attribute.getName().equals("port")){
					this.port = Integer.parseInt((String)attribute.getValue());
				}else if(attribute.getName().equals("readBufferSize")){
					readBufferSize =  Integer.parseInt((String)attribute.getValue());
				}else if(attribute.getName().equals("idealTimeout")){
					idealTimeout =  Integer.parseInt((String)attribute.getValue());
				}else if(attribute.getName().equals("longConnection")){
					longConnection =  Boolean.parseBoolean((String)attribute.getValue());
				}else if(attribute.getName().equals("handler")){
					String className = (String)attribute.getValue();
					try {
						Class c = BTTClassLoader.loadClass(className);
						handler = (IoHandlerAdapter)c.newInstance();
					} catch (Exception e) {
						e.printStackTrace();
					}  
				}
		}
		establishSession();
		return this;
	}

	@Override
	public void establishSession() {
		// A session closed after a reply is not reused; the next call opens a new connection.
		if(session!=null && session.isConnected())return;
		// The connector is built only once, so later changes made through setReadBufferSize,
		// setIdealTimeout or setHandler do not reach an existing connector.
		if(connector==null){
			connector = new NioSocketConnector();
			connector.getSessionConfig().setReadBufferSize(readBufferSize);
			connector.getSessionConfig().setBothIdleTime(idealTimeout / 1000);
			connector.getFilterChain().addLast( "logger", new LoggingFilter() );
			// The text-line codec encodes outgoing Strings as UTF-8 lines and decodes each
			// incoming line into one String message.
			connector.getFilterChain().addLast("codec", 
					new ProtocolCodecFilter(new TextLineCodecFactory( Charset.forName( "UTF-8" ))));
			if(handler!=null) connector.setHandler(handler);
			else connector.setHandler( new BTTTCPSessionHandler() );
		}	
		// Waits for the connect with no time limit; if it failed, getSession rethrows the failure
		// as a runtime exception.
		ConnectFuture future = connector.connect(new InetSocketAddress(host, port));
		future.awaitUninterruptibly();
		session = future.getSession();
	}

	@Override
	public boolean send(String message) {
		establishSession();
		System.out.println("send message :" + message);
		// Blocks until the write finishes and reports whether it succeeded.
		WriteFuture  wf =session.write( message );
		wf.awaitUninterruptibly();
		return wf.isWritten();
	}

	@Override
	public boolean send(byte[] message) {
		// new String(byte[]) decodes with the platform default charset before the codec re-encodes
		// as UTF-8, so non-ASCII bytes only survive unchanged when the default charset is UTF-8.
		return send(new String(message));
	}

	@Override
	public Object sendReceive(String message, int timeout) {

		// A timeout of 0 waits for the close with no limit; otherwise it waits that many
		// milliseconds. If the wait times out before a reply, "result" may still be null. An
		// interrupted wait returns null.
		if(!send(message)) throw new DSERuntimeException("send message fail");
		else try {    
			if(timeout == 0 )
				session.getCloseFuture().awaitUninterruptibly();
			else {
				session.getCloseFuture().await(timeout);
			}

			return session.getAttribute("result");

		} catch (InterruptedException e) { 
			return null;
		}
	}

	@Override
	public Object sendReceive(byte[] message, int timeout) {
		return sendReceive(new String(message),timeout);
	}

	@Override
	public void closeAll() {
		// Closes the session immediately without flushing pending writes, then disposes the
		// connector's resources.
		if(session!=null)session.close(true);
		if(connector!=null) connector.dispose( );
	}

	@Override
	public void closeSession() {
		 // Leaves the connector in place so establishSession can reconnect with it.
		 if(session!=null)session.close(true);
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public IoHandlerAdapter getHandler() {
		return handler;
	}

	public void setHandler(IoHandlerAdapter handler) {
		this.handler = handler;
	}

	public int getEstablishSessionTimeout() {
		return establishSessionTimeout;
	}

	public void setEstablishSessionTimeout(int establishSessionTimeout) {
		this.establishSessionTimeout = establishSessionTimeout;
	}

	public int getIdealTimeout() {
		return idealTimeout;
	}

	public void setIdealTimeout(int idealTimeout) {
		this.idealTimeout = idealTimeout;
	}

	public boolean isLongConnection() {
		return longConnection;
	}

	public void setLongConnection(boolean longConnection) {
		this.longConnection = longConnection;
	}

	public int getReadBufferSize() {
		return readBufferSize;
	}

	public void setReadBufferSize(int readBufferSize) {
		this.readBufferSize = readBufferSize;
	}

	@Override
	public void ccClose() throws DSECCException {
		closeAll();
	}

	@Override
	public void ccOpen() throws DSECCException {
		establishSession();
	}

	@Override
	public void ccSendData(String data) throws DSECCException {

	}

	@Override
	public CCMessage ccSendReceive(String data, long cctimeout)
			throws DSECCException {
		return null;
	}

	@Override
	public CCMessage ccReceiveData(long cctimeout) throws DSECCException {
		return null;
	}

	@Override
	public String getCcClosedEventName() {
		return null;
	}

	@Override
	public String getCcDataReceivedEventName() {
		return null;
	}

	@Override
	public String getCcErrorReceivedEventName() {
		return null;
	}

	@Override
	public String getCcOpenedEventName() {
		return null;
	}

	@Override
	public boolean isFree() {
		return !inUse;
	}

	@Override
	public boolean isOffline() {
		return false;
	}
	
	public void setInUse(boolean inUse) {
		this.inUse=inUse;
	}

	/**
	 * Handlers are grouped by event name. The list is created on first use, and a handler already
	 * present is not added again. Both add and remove are synchronized on this connector.
	 */
	public synchronized void addHandler(ProcessorHandler handler, String event) throws DSEInvalidArgumentException {
		if(handler==null || event==null)
			throw new DSEInvalidArgumentException(DSEException.harmless, "", "Handler and event are required");
		Vector handlers = (Vector)processorHandlers.get(event);
		if(handlers==null) processorHandlers.put(event, handlers = new Vector());
		if(!handlers.contains(handler)) handlers.addElement(handler);
	}

	public synchronized void removeHandler(ProcessorHandler handler, String event)
			throws DSEInvalidArgumentException, BTTProcessorHandlerNotFoundException {
		Vector handlers = (Vector)processorHandlers.get(event);
		// Throws if the event has no list or the handler is not in it; a list emptied by removal
		// stays in the table.
		if(handlers==null || !handlers.removeElement(handler))
			throw new BTTProcessorHandlerNotFoundException(DSEException.harmless, "", "No handler for event " + event + " in " + getName());
	}
	

}
