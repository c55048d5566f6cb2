package com.ibm.btt.services.mq;

import com.ibm.btt.services.comms.CommonCommunicationsService;

/** 
 * This interface defines CommunicationService methods required to 
 * send messages to and receive messages from a 
 * remote machine using the MQ protocol.
 */
public interface MQConnectionService extends CommonCommunicationsService
{

    //MQ constant values
    public static final int MQCHS_INACTIVE = 0;    
    /**
     * Channel status codes for the status inquiry; the values skip from 8 to 13, so they cannot be
     * used as contiguous array indexes.
     */
    public static final int MQCHS_BINDING = 1;
    public static final int MQCHS_STARTING = 2;
    public static final int MQCHS_RUNNING = 3;
    public static final int MQCHS_STOPPING = 4;
	public static final int MQCHS_RETRYING = 5;
    public static final int MQCHS_STOPPED = 6;
    public static final int MQCHS_REQUESTING = 7;
    public static final int MQCHS_PAUSED = 8;
    public static final int MQCHS_INITIALIZING = 13;
    
    //MQConstants
    public static final String NORC                             = "00000000";
    /**
     * Charset name used when turning text into bytes and back; a different charset would change
     * how non-ASCII characters are encoded.
     */
    public static final String CODEPAGE                    		= "8859_1";
	/**
	 * The structure lengths and type codes below are byte sizes and identifiers of MQ programmable
	 * command format structures, used to build channel start, stop, reset and status inquiry
	 * commands.
	 */
	public static final int MQCFST_STRUC_LENGTH_FIXED         	= 20;
 	public static final int MQCFIN_STRUC_LENGTH               	= 16; 	
 	public static final int MQ_CHANNEL_NAME_LENGTH 				= 20;
 	public static final int MQCFT_COMMAND       				= 1;
 	/**
 	 * The command header has a fixed length of 36 bytes; a string parameter adds 20 fixed bytes
 	 * plus its text.
 	 */
 	public static final int MQCFH_STRUC_LENGTH      			= 36;
 	public static final int MQCFH_VERSION_1                  	= 1;
 	public static final int MQCMD_RESET_CHANNEL             	= 27;
 	public static final int MQCMD_START_CHANNEL             	= 28;
 	public static final int MQCMD_STOP_CHANNEL              	= 29;
 	public static final int MQCMD_INQUIRE_CHANNEL_STATUS    	= 42;
	/**
	 * Marks the parameter that ends a command message.
	 */
	public static final int MQCFC_LAST                      	= 1;
	public static final int MQCC_OK                         	= 0;
    public static final int MQRC_NONE                       	= 0;
	public static final int MQCFT_STRING                    	= 4;  
	public static final int MQCFT_INTEGER                   	= 3;
    public static final int MQCACH_CHANNEL_NAME           	    = 3501;  
    public static final int MQCCSI_DEFAULT                      = 0;
    public static final int MQIACH_CHANNEL_STATUS       		= 1527;
    public static final int MQIACH_MSG_SEQUENCE_NUMBER          = 1514;
    /**
     * Reason code returned when a channel command finds the channel already in use.
     */
    public static final int MQRCCF_CHANNEL_IN_USE               = 4031;
    
    /**
     * Name of the context field that holds the user identity.
     */
    public static final String DSEUSER = "dseUser";
	
	/**
	 * This methods allows any class to be added to the QueueListener list.
	 * @param aListener - object to be added
	 */
	public void addQueueListener(QueueListener aListener);
	
    /**
     * Closes a Connection to the remote machine.
     */
	public void closeConnection() throws Exception;
	
	/**
	 * Establishes a Connection to the remote machine.
	 */
	public void establishConnection() throws Exception;
	
    /**
     * Informs to interested listeners that a message has been received.
     * @param anEvent - QueueEvent containing the message that has been received.
     */
	public void fireMessageReceived(QueueEvent anEvent);
	
	/**
	 * When true, the connection is opened without an explicit call.
	 */
	public boolean getAutomaticConnectionEstablishment();
	
	/**
	 * Returns the name of the deadletter queue associated with the connection
	 * @return String containing the connection deadletter queue name
	 */
	public String getDeadLetterQName();
	
	public String getStatus();
	
    /**
     * Receive a Message from the remote service using
     *  a byte[] as the message correlationId.
     *  
     * The correlation id could be used by the service 
     * to relate the Message to a given outgoing 
     * request.
     */
	public Object receive(byte[] correlationId) throws Exception;
	
    /**
     * Receive a Message from the remote service using
     *  a byte[] as the message correlationId, and a long with the timeout.
     *  
     * The correlation id could be used by the service 
     * to relate the Message to a given outgoing 
     * request.
     */
	public Object receive(byte[] correlationId, long timeout) throws Exception;
	
	/**
	 * Removes the provided object from the Queue Listener list 
	 * @param aListener - Object to be removed
	 */
	public void removeQueueListener(QueueListener aListener);
	
    /** 
     * Sends a Message through the connected service, 
     * returns the byte[] containing the associated message id
     * that can be later used to retrieve a 
     * response using the byte[] using one of the <CODE>receive</CODE> methods.
     */
	public byte[] send(Object message) throws Exception;
	
    /** 
     * Sends a Message through the connected service, 
     * returns the byte[] containing the associated message id
     * that can be later used to retrieve a 
     * response using the byte[] using one of the <CODE>receive</CODE> methods.
     */
	public byte[] send(String message) throws Exception;
	   
	/**
	 * Redeclared here so the interface itself states the terminate contract.
	 */
	@Override
	public void terminate();

}
