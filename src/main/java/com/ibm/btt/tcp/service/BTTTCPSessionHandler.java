/*
 * Default MINA handler for BTTTCPConnector: it stores the text of each received message in the
 * session attribute "result" and then closes the session, which releases a waiting sendReceive.
 * Idle sessions and sessions that raise an exception are also closed.
 */
package com.ibm.btt.tcp.service;

import java.net.InetSocketAddress;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class BTTTCPSessionHandler extends IoHandlerAdapter {   
	@Override
	public void sessionOpened( IoSession session ) {
		InetSocketAddress remoteAddress =(InetSocketAddress)session.getRemoteAddress();
		String host = remoteAddress.getAddress().getHostAddress();
	} 
	
	@Override
	public void messageReceived( IoSession session, Object message ) {
		 String str = message.toString();
		 // Closing right after the first message means each connection carries one reply line.
		 session.setAttribute("result",message.toString());
		 
		 IoSession shortConnSession = (IoSession)session.getAttribute("shortConnSession");
		 session.close(true);
	}

	@Override
	public void sessionIdle( IoSession session, IdleStatus status ) {
		System.out.println( "Disconnecting the idle." );  
		session.close(true);
	}

	@Override
	public void exceptionCaught( IoSession session, Throwable cause ) {
		System.out.println("##########  exceptionCaught");
		cause.printStackTrace();
		session.close(true);
	}

}
