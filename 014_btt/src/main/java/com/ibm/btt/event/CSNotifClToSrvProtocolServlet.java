package com.ibm.btt.event;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.utils.MessageFormat;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.EventObject;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CSNotifClToSrvProtocolServlet extends HttpServlet
{
	
	private static final java.lang.String COPYRIGHT = 
				  "Licensed Materials - Property of Example Corp Restricted Materials of Example Corp 5724-H82 (C) Copyright Example Corp. 2007, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp ";
	
	
    //Static reference to BTTLog 
    private static final BTTLog log = BTTLogFactory.getLog(CSNotifClToSrvProtocolServlet.class.getName());
    
	public CSNotifClToSrvProtocolServlet()
	{
		super();
	}
////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * Processes Notification events from the Client Services.
 *  <P>
 *
 * @param req the standard HTTPServletRequest object. This should contain the serialized
 * DSEEventObject or BTTEventObject in its DataInputStream. Both a / param1 / 1 (the data) and
 * a / param2 / <session id> (the passed in Client Services session id) is expected.
 * @param res the standard HTTPServletResponse object. This should contain any responses in its
 * OutputStream. If responses by theDataSender object that parses the request are not valid, an<p>
 * error exception will occur.
 * @see <code>CSNotifClToSrvProtocolServlet</code>
 * @exception  java.io.IOException, if an exception occurs
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws java.io.IOException
	{
		      
		if (log.doDebug()) log.entry();

		try
		{	
			// "????" is the fallback TID when the session lookup fails or returns null.
			String tid = "????";
			CSSerializer mySerializer = new CSSerializer();
			byte[] myByteArray = null;
			// Create a dataSender class to help handle the translation
			// of the servlet input/output streams
		 	CSDataSender sender = new CSDataSender();

			// Can say what its encoded:
		 	res.setContentType("application/octet-plain");

			// get the outStream then send the output info:
			// Done this way so that if the content length
			// is set incorrectly the http protocol is not
			// violated (well,...at least not much.. ;-)
			ServletOutputStream outputStream = res.getOutputStream();
			// The output stream is obtained before parsing so the catch block below can still
			// write an error reply.
			DataOutputStream out = new DataOutputStream(outputStream);

			try {

				DataInputStream in = new DataInputStream(req.getInputStream());

				// Parse the request.
				sender.beginReceive(in,req.getContentLength());
				// The request must carry param1 (the serialized event bytes) and param2 (the
				// session id).
				myByteArray = sender.receiveBytes("param1");
				String sessionId = sender.receiveString("param2"); // used only to look up the TID

                // get tid
                try
                {
                    // Any exception from the lookup is swallowed, so a bad session id never aborts
                    // the request.
                    tid = CSSessionHandler.getTIDForSession( sessionId );
                    if (tid == null)
                        tid = "????";
                }
                catch( Exception e )
                {
                    tid = "????";
                }
				
				if (log.doDebug()) 
				{
					String aMessage = Message.getTraceMsg("EVMTRA0007");
					String aTID = JMSSettings.getTID();									
					log.debug("TID:"+aTID + " MSG:" + aMessage);
				}
				
				EventObject normalEvent = null;
				
				// Only DSEEventObject and BTTEventObject are accepted. Any other type raises
				// IllegalArgumentException, and a null result raises NullPointerException at
				// getClass(). Both reach the catch below and produce an EXCEPTION reply.
				normalEvent = (EventObject) mySerializer.deserialize(myByteArray);
				
				DSEEventObject bttEvt;
				
				// We must transform the event into a DSEEventObject if it's 
				// a BTTEventObject.
				if( normalEvent instanceof DSEEventObject )
				{
					bttEvt = (DSEEventObject)normalEvent;
				}
				else if(normalEvent instanceof BTTEventObject)
				{
					bttEvt = convertEvent((BTTEventObject) normalEvent);
					
				}
				else
				{
					throw new IllegalArgumentException(MessageFormat.format("Doesn''t support the Event object type:{0}",normalEvent.getClass()));
				}
				
				if (log.doDebug()) 
				{
					String aMessage = Message.getTraceMsg("EVMTRA0008") + bttEvt.toString();
					String aTID = JMSSettings.getTID();
					log.debug("TID:"+aTID + " MSG:" + aMessage);
				}
				
				// Fire the event on the CSServer
				CSServer myCSServer = CSServer.getInstance();				
				CSNotificationEvent anEvent = new CSNotificationEvent(myCSServer,bttEvt);
				
				myCSServer.fireHandleCSNotificationEvent(anEvent);
				
				if (log.doDebug()) 
				{
					String aMessage = Message.getTraceMsg("EVMTRA0009");					
					String aTID = JMSSettings.getTID();
					log.debug("TID:"+aTID + " MSG:" + aMessage);
				}
				
				// begin the send
				int responseLength = 0;
				byte[] resultBytes = sender.getBytesUTF8("result");
				byte[] OKBytes = sender.getBytesUTF8("OK");
				// The content length must be set before writing. With "result" at 6 UTF-8 bytes
				// and "OK" at 2, the length is 4+4+6 + 4+4+2 = 24.
				responseLength =  4 + 4 + resultBytes.length +
							     4 + 4 + OKBytes.length;
                res.setContentLength(responseLength);
				// The second argument matches the number of sendString calls that follow: one here
				// and two in the error path.
				sender.beginSend(out, 1);
				sender.sendString(resultBytes, OKBytes);
				
			}catch (Throwable e){
					
					if ( log.doError() ){
						MessageFormat msgFormat = new MessageFormat(Message.getTraceMsg("EVMTRA0039"));
	                    Object args[] = new Object[1];
						args[0] = new String(e.toString());
						String aMessage = msgFormat.format(args);	
						String aTID = JMSSettings.getTID();	
                        log.error("TID:" + aTID + " MSG:" + aMessage, e);
                        
                    }
					//formulates and sends an exception message
					int responseLength = 0;
					byte[] resultBytes = sender.getBytesUTF8("result");
					byte[] EXCEPTIONBytes = sender.getBytesUTF8("EXCEPTION");
					byte[] exceptionBytes = sender.getBytesUTF8("exception");
					byte[] descriptionBytes = sender.getBytesUTF8(e.toString());
					// With "result" at 6 bytes and both "EXCEPTION" and "exception" at 9, the
					// length is 14 + 17 + 13 + 8 + description bytes = 52 + description bytes.
					responseLength  =   4 + 4 + resultBytes.length +
									   	4 + 4 + EXCEPTIONBytes.length +
										4 + exceptionBytes.length +
										4 + 4 + descriptionBytes.length;
					res.setContentLength(responseLength);
					// Any Throwable, including Errors, is turned into an EXCEPTION reply instead
					// of propagating to the container.
					sender.beginSend(out, 2);
					sender.sendString(resultBytes, EXCEPTIONBytes);
					sender.sendString(exceptionBytes, descriptionBytes);
			}//end catch
		} 
		catch( Throwable t )
		{
			if ( log.doError() ){
	            String aMessage = "CSNotifClToSrvProtocolServlet " + Message.getTraceMsg("EVMTRA0040");
				String aTID = JMSSettings.getTID();									
                log.error("TID:"+aTID + " MSG:" + aMessage, t);
            }
			
		}//end try
		if (log.doDebug()) log.exit();
    }

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * 
 * Converts a BTTEventObject to a DSEEventObject
 * <P>
 *
 * @param anEvent a BTTEventObject
 * @return a new DSEEventObject
 * @see <code>CSNotifClToSrvProtocolServlet</code>
 */
////////////////////////////////////////////////////////////////////////////////////////////////////
		private DSEEventObject convertEvent(BTTEventObject anEvent)
		{
		    
		    if( log.doDebug() )
		        log.debug(MessageFormat.format("event object:{0}", anEvent));
		    
			// Only name, origin TID, source name and parameters are copied from the
			// BTTEventObject.
			DSEEventObject bttEvent = new DSEEventObject("newEvent");			
					
			bttEvent.setName(anEvent.getName());
			bttEvent.setTID(anEvent.getOriginTID());
			bttEvent.setSourceName(anEvent.getSourceName());
			bttEvent.setParameters(anEvent.getParameters());		
	
			return bttEvent;
			
		}
  
}
