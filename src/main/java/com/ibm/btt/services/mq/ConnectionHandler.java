/*
 * Handles events from an MQ connection: dispatchEvent compares the event's name with the event
 * names its source connection reports, then calls message, error, opened or closed. Each of these
 * logs the connection's name when debug logging is on. Only message changes state: it stores the
 * event's "message" parameter in lastMessageRead, which getLastMessageRead returns. Every path
 * returns this, so the handler stays in place, except for an event named after the dead-letter
 * queue, which yields null.
 */
package com.ibm.btt.services.mq;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.event.BTTProcessorEventObject;
import com.ibm.btt.event.BTTProcessorHandler;
import com.ibm.btt.event.ProcessorHandler;
import com.ibm.btt.services.comms.CCMessage;
import com.ibm.btt.utils.StringUtils;

public class ConnectionHandler extends BTTProcessorHandler 
{
	private static final String COPYRIGHT =
		"Licensed Materials - Property of IBM "+
		"Restricted Materials of IBM 5724-H82 "+
		"(C) Copyright IBM Corp. 2007 All Rights Reserved. "+
		"US Government Users Restricted Rights - "+
		"Use, duplication or disclosure restricted by GSA ADP Schedule "+
		"Contract with IBM Corp ";
	
		private static final BTTLog log = BTTLogFactory.getLog(ConnectionHandler.class.getName());
		
		/**
		 * Null until a message is stored by message or by either setter; getLastMessageRead
		 * returns it.
		 */
		private Object lastMessageRead = null;

		public ConnectionHandler() 
		{
			super();
		}
	    
		public ProcessorHandler closed(MQConnectionService aConnection)
		{
			if (log.doDebug())
		    {
		        String msg =
		            StringUtils.contactString(
		                ((MQConnection) aConnection).getName(),
		                "Connection has been closed");
		        log.debug(msg);
		    }		
			
			return this;
		}

		
		public ProcessorHandler dispatchEvent(BTTProcessorEventObject anEvent) 
		{
			if (log.doDebug())
			{
				log.debug("The Event name is : " + anEvent.getName());
			}
			
			// The source must be an MQConnectionService, or this cast throws ClassCastException
			// before any dispatch.
			MQConnectionService aConnection = (MQConnectionService)anEvent.getSource();
			
			
			// The checks run in order and the first matching name wins, so if two reported names
			// were equal, the earlier branch would handle the event.
			if (anEvent.getName().equals(((MQConnectionService)anEvent.getSource()).getCcDataReceivedEventName()))
			{
				return message(anEvent);
			}

			if (anEvent.getName().equals(((MQConnectionService)anEvent.getSource()).getCcErrorReceivedEventName()))
			{
				return error(aConnection);
			}
			
			if (anEvent.getName().equals(((MQConnectionService)anEvent.getSource()).getCcOpenedEventName()))
			{
				return opened(aConnection);
			}
			
			if (anEvent.getName().equals(((MQConnectionService)anEvent.getSource()).getCcClosedEventName()))
			{
				return closed(aConnection);
			}
			
			// A name matching none of the checks falls through and returns this unchanged.
			if(anEvent.getName().equals(((MQConnectionService)anEvent.getSource()).getDeadLetterQName()))
			{
				return null;
			}
			
			return this;
		}
		
		public ProcessorHandler error(MQConnectionService aConnection)
		{
			if (log.doDebug())
		    {
		        String msg =
		            StringUtils.contactString(
		                ((MQConnection) aConnection).getName(),
		                "An error has been produced");
		        log.debug(msg);
		    }		
			
			return this;
		}

		public Object getLastMessageRead()
		{
			return this.lastMessageRead;
		}
		
		public ProcessorHandler message(BTTProcessorEventObject anEvent)
		{
			MQConnectionService aConnection = (MQConnectionService)anEvent.getSource();
			
			if (log.doDebug())
		    {
		        String msg =
		            StringUtils.contactString(
		                ((MQConnection) aConnection).getName(),
		                "Message has been received");
		        log.debug(msg);
		    }		

			//Remember the message carried by the event as the last one read.
			try
			{
				// The cast to Object selects the Object overload of setLastMessageRead, not the
				// CCMessage one.
				setLastMessageRead((Object)anEvent.getParameters().get("message"));
			}
	        catch (Exception e)
	        {
	            if (log.doError())
	            {
	                String msg =
	                    StringUtils.contactString(
	                        ((MQConnection) aConnection).getName(),
	                        "Data handler execution was unsuccesful:");
	                log.error(msg, e);
	            }
	        }
			
			return this;
		}
		
		public ProcessorHandler opened(MQConnectionService aConnection)
		{
			if (log.doDebug())
		    {
		        String msg =
		            StringUtils.contactString(
		                ((MQConnection) aConnection).getName(),
		                "Connections has been opened");
		        log.debug(msg);
		    }		
			
			return this;
		}
		
		public void setLastMessageRead(Object theLastMessageRead)
		{
			this.lastMessageRead = theLastMessageRead;
		}
		
		/**
		 * The compiler picks this overload when the argument's static type is CCMessage; it writes
		 * the same field as the Object version.
		 */
		public void setLastMessageRead(CCMessage theLastMessageRead)
		{
			this.lastMessageRead = theLastMessageRead;
		}
}
