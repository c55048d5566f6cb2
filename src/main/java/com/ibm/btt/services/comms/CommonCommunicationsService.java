package com.ibm.btt.services.comms;

import com.ibm.btt.event.ProcessorNotifier;

/**
 * It is the interface implemented by all BTT Communications Services.
 * 
 * Used constants:
 *   <BR><CODE> RECEIVERC    = "RC"       </CODE>
 *   <BR><CODE> TIMEOUT      = "timeout"  </CODE>
 *   <BR><CODE> DATASENT     = "dataSent" </CODE>
 *   <BR><CODE> OPENED       = "opened"   </CODE>
 *   <BR><CODE> CLOSED       = "closed"   </CODE>
 *   <BR><CODE> DATA         = "dataReceived" </CODE>
 *   <BR><CODE> ERROR        = "errorReceived" </CODE>
 */
public interface CommonCommunicationsService extends ProcessorNotifier
{
  /**
   * These constant values are event and field names, so implementations and listeners must agree
   * on them; changing one breaks matching by name.
   */
  String RECEIVERC = "RC";
  String TIMEOUT   = "timeout";
  String DATASENT  = "dataSent";
  String OPENED    = "opened";
  String CLOSED    = "closed";
  String DATA      = "dataReceived";
  /**
   * DATA and ERROR name the events for received data and received errors, not message fields;
   * DATA's value equals the CCMessage field name dataReceived.
   */
  String ERROR     = "errorReceived";

  /**
   * Close the CommServer.
   * 
   */
  void ccClose() throws DSECCException;

  /**
   * Open the CommServer.
   * 
   */
  void ccOpen() throws DSECCException;

  /**
   * Receive data; returns a CCMessage.
   * 
   * @param msecTimeout
   */
  CCMessage ccReceiveData(long msecTimeout) throws DSECCException;

  /**
   * Send a message to the partner.
   * 
   * @param aMessageToSend
   */
  void ccSendData(String aMessageToSend) throws DSECCException;

  /**
   * Executes a combined send and receive.
   * 
   * @param aMessageToSend
   * @param milliseconds
   */
  CCMessage ccSendReceive(String aMessageToSend, long milliseconds)
    throws DSECCException;

  /**
   * Returns the name of the CCClosedEvent. The Communications Service
   * declares each of its own event names to BTT via this and the
   * other getCc???EventName methods.
   */
  String getCcClosedEventName();

  /**
   * Returns the name of the CCDataReceivedEvent. The Communications Service
   * declares each of its own event names to BTT via this and the
   * other getCc???EventName methods.
   */
  String getCcDataReceivedEventName();

  /**
   * Returns the name of the CCErrorReceivedEvent. The Communications Service
   * declares each of its own event names to BTT via this and the
   * other getCc???EventName methods.
   */
  String getCcErrorReceivedEventName();

  /**
   * Returns the name of the CCOpenedEvent. The Communications Service
   * declares each of its own event names to BTT via this and the
   * other getCc???EventName methods.
   */
  String getCcOpenedEventName();
  

  //Used by the Communications Pool, which need not know the
  //derived class of this implementation.

  /**
   * Returns if this service is free in the pool.
   * 
   */
  boolean isFree();
  
  /**
   * Returns if this service is online or offline.
   * 
   */
  boolean isOffline();
  
  /**
   * Marks this service as in use or free in the pool.
   * 
   */
  void setInUse(boolean aInUse);

}
