/*
 * Contract for a TCP client that connects, sends text or bytes, sends and waits for a reply, and
 * closes.
 */
package com.ibm.btt.tcp.service;

public interface TCPConnectorService {
	
	 void establishSession();
	 
	 boolean send(String message);
	 
	 boolean send(byte[] data);
	 
	 Object sendReceive(String message , int timeout);
	 
	 Object sendReceive(byte[] data , int timeout) ;
	 
	 void closeAll();
	 
	 void closeSession(); 

	
}
