/*
 * Collects the reply for one client-server operation and writes it into the caller's data. run
 * takes the reply Vector stored in the client's SendEventsBuffer under this thread's id. If the
 * caller has set the timeout flag, run stops there; otherwise updateContext unformats the reply
 * into either the given Context or the ClientOperation's context, and the semaphore is signalled.
 * Failures are not thrown but recorded as side indicator, exception name and HTTP error code for
 * the caller to read. The update and updated flags, guarded by this object's lock, stop any change
 * to the recorded result once isContextUpdated has reported it.
 */
package com.ibm.btt.cs.servlet;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.BTTOperation;
import com.ibm.btt.base.ClientOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.FormatElement;
import com.ibm.btt.base.OperationExternalizer;
import com.ibm.btt.base.Semaphore;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagInputStream;
import com.ibm.btt.utils.StringUtils;

import java.util.Locale;
import java.util.Vector;

/**
 * This thread retrieves an operation reply from the send events buffer and
 * unformats it into the context or the client operation.
 *
 */
public class CSReceiveProtocolThread extends Thread {

	private static final String COPYRIGHT = "Licensed Materials - Property of IBM Restricted Materials of IBM 5648-D89 (C) Copyright IBM Corp. 1998, 2003 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";
	/**
	 * Key under which the reply is stored in the send events buffer.
	 */
	private Integer _id;
	private CSClient _current_instance_CSClient;
	private Context _context;
	private ClientOperation _clientOperation = null;
	private String _exceptionName = null;
	private String _sideIndicator = null;
	private Semaphore sem;

	private boolean update = true;
	private boolean updated = false;

	/**
	 * Holds a single space until a failure reply carries a third element.
	 */
	public String _httpErrorCode = " ";
	
	/**
	 * Set by the caller through setClientTimeouted. It is checked only after the reply has been
	 * taken from the buffer, so a reply taken after the flag is set is not applied.
	 */
	protected boolean clientTimeouted = false;
	
	/**
	 * Used only when the timeout flag is set: true puts the taken reply back into the buffer under
	 * the same id instead of dropping it.
	 */
	protected boolean later = false;

	private static BTTLog logger = BTTLogFactory.getLog(CSReceiveProtocolThread.class.getName());
	
	
	public CSReceiveProtocolThread() {
		super();
	}
	
	public CSReceiveProtocolThread(Integer id, CSClient myCSClient) {
		super();
		setCurrentInstanceCSClient(myCSClient);
		setId(id);
	}
	
	public CSReceiveProtocolThread(Runnable target)
	{
		super(target);
	}

	public CSReceiveProtocolThread(Runnable target, String name)
	{
		super(target, name);
	}

	public CSReceiveProtocolThread(String name)
	{
		super(name);
	}

	public CSReceiveProtocolThread(ThreadGroup group, Runnable target)
	{
		super(group, target);
	}

	public CSReceiveProtocolThread(ThreadGroup group, Runnable target, String name)
	{
		super(group, target, name);
	}

	public CSReceiveProtocolThread(ThreadGroup group, String name)
	{
		super(group, name);
	}

	/**
	 * Create new receive protocol thread.
	 */
	public CSReceiveProtocolThread(Semaphore aSem, ClientOperation aClientOperation, Integer id, CSClient myCSClient) {
		super();

		setCurrentInstanceCSClient(myCSClient);
		setId(id);
		setClientOperation(aClientOperation); //We get the operation from the client so that the parse can access the
												// value for the client operation
		sem = aSem;
	}

	/**
	 * Create new receive protocol thread.
	 */
	public CSReceiveProtocolThread(Semaphore aSem, Context myContext, Integer id, CSClient myCSClient) {
		super();

		setCurrentInstanceCSClient(myCSClient);
		setId(id);
		setContext(myContext);
		sem = aSem;
	}

	/**
	 * Create new receive protocol thread.
	 */
	public CSReceiveProtocolThread(Context myContext, Integer id, CSClient myCSClient) {
		super();

		setCurrentInstanceCSClient(myCSClient);
		setId(id);
		setContext(myContext);
	}

	private ClientOperation getClientOperation() {
		return _clientOperation;
	}
	
	public boolean getClientTimeouted() {
		return this.clientTimeouted;
	}
	
	private Context getContext() {
		return _context;
	}

	private CSClient getCurrentInstanceCSClient() {
		return _current_instance_CSClient;
	}

	public String getExceptionName() {
		return _exceptionName;
	}

	/**
	 * Thread already declares getId() returning long, so an Integer getter under that name would
	 * not compile.
	 */
	public Integer getIdNumber() {
		return _id;
	}

	public String getSideIndicator() {
		return _sideIndicator;
	}

	/**
	 * Once this reports true it also clears update, so any later updateContext call leaves the
	 * recorded result alone. It is synchronized with updateContext so the two flags are read and
	 * changed together.
	 */
	protected synchronized boolean isContextUpdated() {
		
		if(updated){
			this.update = false;
		}
		
		return updated;
	}

	public void run() {
		
		CSClient myCSClient;
		myCSClient = getCurrentInstanceCSClient();
		SendEventsBuffer buffer = myCSClient.getSendEventsBuffer();
		
		String aMessage;
		if(logger.doDebug()){
			aMessage = StringUtils.contactString(new Object[]{"Information: Retrieving operation result from buffer:   ",
				buffer.toString()});
			logger.debug(aMessage);
		}
		Vector data = (Vector) buffer.get(getIdNumber());
		
		//Check for timeout reached
		if(this.clientTimeouted){
			if(logger.doDebug()){
				aMessage = "Information: Operation timeout reached.";
				logger.debug(aMessage);
			}
			//If set to later, we have to replace the data in the buffer
			if(getLater()){
				buffer.put(getIdNumber(),data);
			}
			return;
		}
		// update the context with received data
		updateContext(data);
		if(logger.doDebug()){
			aMessage = StringUtils.contactString(new Object[]{"Information: Operation result retrieved:  ", data.toString()});
			logger.debug(aMessage);
		}
		
		// Releases whoever waits on the semaphore only after the result or the error has been
		// recorded.
		sem.signalOn();
	}

	private void setClientOperation(ClientOperation aClientOperation) {
		_clientOperation = aClientOperation;
	}
	
	public void setClientTimeouted(boolean newClientTimeouted) {
		this.clientTimeouted = newClientTimeouted;
	}
	
	private void setContext(Context myContext) {
		_context = myContext;
	}

	private void setCurrentInstanceCSClient(CSClient myCSClient) {
		_current_instance_CSClient = myCSClient;
	}

	private void setExceptionName(String anExceptionName) {
		_exceptionName = anExceptionName;
	}

	public void setId(Integer id) {
		_id = id;
	}

	private void setSideIndicator(String aSideIndicator) {
		_sideIndicator = aSideIndicator;
	}
	
	public String getHttpErrorCode() {
		return _httpErrorCode;
	}
	
	private void setHttpErrorCode(String aHttpErrorCode) {
		_httpErrorCode = aHttpErrorCode;
	}


	/**
	 * Reply layout: element 0 is the side indicator. On OK, elements 1 to 3 are the receive format
	 * name, the formatted data and the application id. Otherwise element 1 is the exception name
	 * and an optional element 2 is the HTTP error code. A successful unformat leaves the side
	 * indicator and exception name unset.
	 */
	private synchronized void updateContext(Vector data) {
		
		if(this.update){	
			
			String sideIndicator;
			String receiveFormatName;
			String formattedResultData;
			String applicationId;
	
			FormatElement aReceiveFormat;
	
			sideIndicator = (String) data.elementAt(0);
			// code tracks the stage for error reporting: CSS14 while the format is being found,
			// CSS15 once unformatting starts. For example, if readObject throws in the context
			// branch the recorded indicator is CSS14; if unformat throws, it is CSS15.
			String code = "CSS14";
	
			if (sideIndicator.compareTo("OK") == 0) {
				receiveFormatName = (String) data.elementAt(1);
				formattedResultData = (String) data.elementAt(2);
				applicationId = (String) data.elementAt(3);
	
				// Error management only for this code
				try {
					String aMessage;
					// The literal string "null" sent as a format name is treated like a missing
					// name, and nothing is unformatted.
					if(receiveFormatName != null && receiveFormatName.compareTo("null") != 0) {
						if(logger.doDebug()){
							aMessage = "Debug: Unformating data...";
							logger.debug(aMessage);
						}
	
						aReceiveFormat = null;
	
						if (getClientOperation() == null) {
							aReceiveFormat = (FormatElement) FormatElement.readObject(receiveFormatName);
	
							code = "CSS15";
	
							aReceiveFormat.unformat(formattedResultData, getContext());
						} else {
	
							code = "CSS14";
	
							// Lookup order for a client operation: its csReplyFormat, then its
							// format under the received name, then FormatElement.readObject, then
							// the operation's self-defined SGML file.
							aReceiveFormat = (FormatElement) getClientOperation().getFormat("csReplyFormat");
							if(aReceiveFormat == null)
								aReceiveFormat = (FormatElement) getClientOperation().getFormat(receiveFormatName);
	
							//If all tries failed, try to read format element 
							try{
								if (aReceiveFormat == null) aReceiveFormat = (FormatElement) FormatElement.readObject(receiveFormatName);
							}catch (Exception e){
								//Get the format from SGML for the self defined operations not in inventory
								OperationExternalizer opExt = (OperationExternalizer) BTTOperation.getExternalizer();
								Object[] opData = opExt.getSgmlSelfDefinedOpFileName( getClientOperation().getName());
								// The second element of the returned array is used as the file
								// name. It is upper-cased with the English locale so the result
								// does not depend on the default locale's case rules.
								String fileName = (String)opData[1];
								
								TagInputStream tis = opExt.getSelfDefinedOpTagInputStream(fileName.toUpperCase(Locale.ENGLISH));
								Tag t = tis.tagWithId(receiveFormatName);
								aReceiveFormat = (FormatElement) com.ibm.btt.base.FormatElement.getExternalizer()
																									 .convertTagToObject(t);
							}
							
							code = "CSS15";
	
							aReceiveFormat.unformat(formattedResultData, getClientOperation().getContext());
	
							// The application id is stored only on the client operation; the plain
							// context path does not use it.
							getClientOperation().setApplicationId(applicationId);
						}
						if(logger.doDebug()){
							aMessage = "Debug: Data unformatted";
							logger.debug(aMessage);
						}
					} else {
						if(logger.doDebug()){
							aMessage = "Debug: No data to unformat";
							logger.debug(aMessage);
						}
					}
	
				} catch (Exception e) {					
					
					if (logger.doError()) {
						StringBuffer sb=new StringBuffer();
						sb.append("Error: Error unformating data: ");
						sb.append(e);
						sb.append("  Error code: ");
						sb.append(code);
						String aMessage=new String(sb);
						logger.error(aMessage);
					}
					
					// The stage code replaces the OK indicator, so the caller sees the failure and
					// the exception text rather than a thrown exception.
					setSideIndicator(code);
					setExceptionName(e.toString());
				}
			} else {
				// A non-OK reply is copied as received into the indicator, the exception name and,
				// when present, the HTTP error code.
				setSideIndicator(sideIndicator);
				setExceptionName((String) data.elementAt(1));
				if (data.size()>2 && data.elementAt(2) != null) {
					setHttpErrorCode((String) data.elementAt(2));
				}
			}
			// Set even when unformatting failed, because the error details have been recorded.
			// isContextUpdated then turns this flag into a stop on further updates.
			this.updated = true;
		}
		
		
	}

	public boolean getLater(){
		return this.later;
	}
	
	public void setLater(boolean b){
		this.later = b;
	}
	
}
