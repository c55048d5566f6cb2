package com.ibm.btt.channel;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelDriver;
import com.ibm.btt.clientserver.ChannelHandler;
import com.ibm.btt.clientserver.DSECSRemoteOperationException;
import com.ibm.btt.clientserver.DSECSSessionNotEstablishedException;
import com.ibm.btt.clientserver.DSEChannelContext;
import com.ibm.btt.clientserver.DSENoRegisteredDeviceTypeException;
import com.ibm.btt.clientserver.DSENoRegisteredPresentationHandlerException;
import com.ibm.btt.clientserver.HandlerRegistry;
import com.ibm.btt.clientserver.PresentationHandler;
import com.ibm.btt.clientserver.RequestHandler;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Channel driver that resolves a device type for each request, builds or reuses that device's
 * channel handler, then parses the request and passes it to the device's request handler.
 */
public class BTTChannelDriver implements ChannelDriver{

	private static final String COPYRIGHT = "Licensed Materials - Property of IBM " +
	"Restricted Materials of IBM" +
	" 5724-H82" +
	" (C) Copyright IBM Corp. 2007, 2008" +
	" All Rights Reserved."+
	" US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule"+
	" Contract with IBM Corp ";

	// The logger
	private static final BTTLog log = BTTLogFactory
	.getLog(BTTChannelDriver.class.getName());

	/**
	 * Instantiates a channel context
	 */
	public ChannelContext createChannelContext(ChannelRequest req,
			ChannelResponse res) {
		return new DSEChannelContext(req, res, this);
	}

	/**
	 * 
	 * Creates a channel handler for each device
	 * 
	 * @param channelContext
	 *            Channel Context for the specific request
	 * @throws Exception
	 * 
	 *             If any errors occur while creating the channel handler
	 *             instance
	 */
	public void createChannelHandler(ChannelContext channelContext)
	throws Exception {
		if (log.doDebug()) { //$NON-NLS-N$ $JL-DEBUG$
			log.entry();
		}
		String device = channelContext.getDeviceType();
		HandlerRegistry registry = HandlerRegistry.getInstance();
		// Handlers are cached per device type in the registry, so settings for a device are read
		// only on the first request that needs them; later requests reuse the same handler.
		ChannelHandler aChannelHandler = registry.getChannelHandler(device);
		if (aChannelHandler == null) {
			aChannelHandler = new ChannelHandler();
			KeyedCollection settings = ChannelInitializer.getSettings();
			// The device type must name an entry in the channel settings; initDeviceType checks
			// this before this method runs, so init must keep that order.
			KeyedCollection kc = (KeyedCollection) settings.getElementAt(device);
			Enumeration enumeration = kc.getElements().keys();
			while (enumeration.hasMoreElements()) {
				String key = (String) enumeration.nextElement();
				Object value = kc.getValueAt(key);
				updateChannelHandler(aChannelHandler, key, value);
			}
			// Two threads can both find no handler and each build one; the last one stored wins.
			registry.setChannelHandler(device, aChannelHandler);
		}
		if (log.doDebug()) { //$NON-NLS-N$ $JL-DEBUG$
			log.exit();
		}
	}

	/**
	 * Parse the request data
	 * 
	 * @param channelContext
	 *            the channel context for which the request data needs to be parsed
	 * 
	 */
	public void parseRequestData(ChannelContext channelContext) throws Exception{
		ChannelRequest channelRequest = channelContext.getChannelRequest();
		channelRequest.parseRequestData(channelContext);
	}

	/**
	 * Parse the request header
	 * 
	 * @param channelContext
	 *            the channel context for which the request header needs to be parsed
	 * 
	 */
	public void parseRequestHeader(ChannelContext channelContext) throws Exception{
		ChannelRequest channelRequest = channelContext.getChannelRequest();
		channelRequest.parseRequestHeader(channelContext);
	}

	/**
	 * Performs a preprocessing on the request
	 * 
	 * @param channelContext
	 *            the channel context for which is request is to be preprocessed
	 * 
	 */
	public void preProcessRequest(ChannelContext channelContext) throws DSECSSessionNotEstablishedException {
		ChannelRequest channelRequest = channelContext.getChannelRequest();
		channelRequest.preProcessRequest(channelContext);
	}
	
	/**
	 * Initializes the device type
	 * 
	 * @param channelContext
	 *            the channel context for which the device type needs to be initialized
	 * @throws DSENoRegisteredDeviceTypeException
	 *             Thrown if no device type has been associated with the current
	 *             user type
	 */
	protected void initDeviceType(ChannelContext channelContext)
	throws DSENoRegisteredDeviceTypeException, DSEObjectNotFoundException {
		if (log.doDebug()) { //$NON-NLS-N$ $JL-DEBUG$
			log.entry();
		}
		ChannelRequest request = channelContext.getChannelRequest();
		String userType = request.getUserType(channelContext);
		if(log.doDebug()) {
			log.debug(MessageFormat.format(("The user type is ''{0}''"), new Object[] { userType })); //$NON-NLS-1$
		}
		String deviceType = null;
		Hashtable extraDevices = null;
		DataField device = null;
		try {
			// First lookup is an exact match of the user type against the "devices" table. A
			// missing table or a non-DataField entry throws and falls into the substring search
			// below.
			extraDevices = (Hashtable)ChannelInitializer.getSettings().getValueAt("devices"); //$NON-NLS-N$ $JL-EXC$
			device = (DataField)extraDevices.get(userType);
			if (device != null) {
				deviceType = (String)device.getValue();
			}
		} catch (Exception ex) {
			try {
				Enumeration en = extraDevices.keys();
				while(en.hasMoreElements()) {
					device = (DataField)extraDevices.get(en.nextElement());
					// Entries whose description is "contains" match when their name appears
					// anywhere inside the user type, so a name "Phone" matches a user type
					// "MyPhone 2". The first match in hashtable order wins, so overlapping names
					// give no fixed precedence.
					if (device.getDescription().equals("contains") && userType.indexOf(device.getName()) > -1) { //$NON-NLS-N$
						deviceType = (String)device.getValue();
						break;
					} else {
						device = null;
					}
				}
				// If no entry matched, deviceType is still null here, so this call throws and the
				// catch below falls back to the user type.
				if(deviceType.equals("")) {
					deviceType = userType;
				}
			} catch (Exception ex2) {
				deviceType = userType;
			}
		}
		// Runs the substring search again when the exact lookup returned no entry without
		// throwing. If the table itself is null the enumeration throws and the user type is used.
		if(device==null) {
			try {
				boolean found = false;
				Enumeration en = extraDevices.keys();
				while(en.hasMoreElements() && !found) {
					device = (DataField)extraDevices.get(en.nextElement());
					if (device.getDescription().equals("contains") && userType.indexOf(device.getName()) > -1) { //$NON-NLS-N$
						deviceType = (String)device.getValue();
						found = true;
					} else {
						device = null;
					}
				}
			} catch (Exception ex) {
				deviceType = userType;
				device = null;
			}
		}
		// Built-in mapping applies only when no configured entry matched. It overwrites any
		// fallback chosen above, and user types not listed pass through unchanged.
		if(device==null) {
			if ("CSClient".equals(userType)) { //$NON-NLS-N$
				deviceType = "java"; //$NON-NLS-N$
			} else if (userType.indexOf("Mozilla") > -1) { //$NON-NLS-N$
				deviceType = "html"; //$NON-NLS-N$
			} else if (userType.indexOf("MSIE") > -1) { //$NON-NLS-N$
				deviceType = "html"; //$NON-NLS-N$
			} else if ("xml_client".equals(userType)) { //$NON-NLS-N$
				deviceType = "xml"; //$NON-NLS-N$
			} else if ("ifx".equals(userType)) { //$NON-NLS-N$
				deviceType = "ifx"; //$NON-NLS-N$
			} else {	
				deviceType = userType;
			}
		}
		if(log.doDebug()) {
			log.debug(MessageFormat.format(("The device type is ''{0}''"), new Object[] { deviceType })); //$NON-NLS-1$
		}
		try {
			KeyedCollection settings = ChannelInitializer.getSettings();
			// Used only as an existence check: a device type with no settings entry is turned into
			// DSENoRegisteredDeviceTypeException, so the context never carries an unknown type.
			settings.getValueAt(deviceType);
		} catch (Exception ex) {
			throw new DSENoRegisteredDeviceTypeException(MessageFormat.format(("Can''t find the channel handler for deviceType ''{0}''"), new Object[] { deviceType }), ex); //$NON-NLS-N$ $JL-EXC$
		}
		channelContext.setDeviceType(deviceType);
		if (log.doDebug()) { //$NON-NLS-N$ $JL-DEBUG$
			log.exit();
		}
	}

	/**
	 * Updates the channel handler instance with a new KeyedCollection item
	 * 
	 * @param aChannelHandler
	 *            Channel handler instance to update
	 * @param key
	 *            Keyed collection key
	 */
	protected void updateChannelHandler(ChannelHandler aChannelHandler,
			String key, Object value) throws Exception {
		if(log.doDebug()) {
			log.debug(MessageFormat.format("update Channel Handler [key=''{0}'',value=''{1}'']", new Object[] {key, value})); //$NON-NLS-1$
		}
		// Handler classes named in settings are loaded and created with their no-argument
		// constructor; a bad class name or wrong type fails the handler creation. Other keys are
		// stored on the handler as they are.
		if ("requestHandler".equals(key)) {
			Class clazz = BTTClassLoader.loadClass(value.toString());
			RequestHandler rh = (RequestHandler)clazz.newInstance();
			aChannelHandler.setRequestHandler(rh);
		} else if ("presentationHandler".equals(key)) {
			Class clazz = BTTClassLoader.loadClass(value.toString());
			PresentationHandler ph = (PresentationHandler)clazz.newInstance();
			aChannelHandler.setPresentationHandler(ph);
		} else if ("processor".equals(key)) {
			Class clazz = BTTClassLoader.loadClass(value.toString());
			MessageProcessor mp = (MessageProcessor)clazz.newInstance();
			aChannelHandler.setValueAt(key, mp);
		} else {
			aChannelHandler.setValueAt(key, value);
		}
	}
	
	/**
	 * This method handles exceptions thrown while processing the request and is
	 * device specific
	 * 
	 * @param channelContext
	 *            The <code>ChannelContext</code> instance for the current request
	 * @param ex
	 * 			  The exception thrown by the server when processing the request
	 */
	protected void handleException(ChannelContext channelContext,
			Exception ex) {
		if (log.doError()) {
			log.error("error:", ex); //$NON-NLS-N$ $JL-EXC$
		}
		ChannelResponse response = channelContext.getChannelResponse();
		// Exceptions are routed to the device's presentation handler once a device type is known;
		// before that, or if none is registered, the response reports the server error. Any
		// failure while doing so is only logged, so this method never throws.
		try {
			try {
				String deviceType = channelContext.getDeviceType();
				if (deviceType == null) {
					response.handleServerException(channelContext, ex);
				} else {
					PresentationHandler handler = HandlerUtils
							.getPresentationHandler(deviceType);
					handler.processException(channelContext, ex);
				}
			} catch (DSENoRegisteredPresentationHandlerException ep) {
				response.handleServerException(channelContext, ep);
			}
		} catch (Exception e) {
			handleException(e);
		}
	}

	/**
	 * This method handles exceptions thrown while processing the request and is
	 * device independent
	 * 
	 * @param ex
	 *            The exception to be handled
	 */
	protected void handleException(Throwable ex) {
		if(log.doError()) {
			log.error("Error", ex); //$NON-NLS-N$ $JL-LOG-THROW$ $JL-EXC$
		}
	}

	public void init(ChannelContext aChannelCtxt) throws Exception{
		//determine the device type and create the channel handler for the channel context
		initDeviceType(aChannelCtxt);
		createChannelHandler(aChannelCtxt);
	}	
	
	
	public void service(ChannelContext channelContext){
		if (log.doDebug()) { //$NON-NLS-N$
			log.entry();
		}
		
		ChannelRequest request = channelContext.getChannelRequest();
		ChannelResponse response = channelContext.getChannelResponse();

		try {				
		//	initialization for every request
			init(channelContext);

			// The context is bound to the thread before parsing and handling, so code down the
			// call chain can reach it through ChannelContextContainer.
			ChannelContextContainer.setContext(channelContext);

			// Encoding is set before the header and data are parsed, since parameters read
			// afterwards are decoded with it.
			String deviceType = channelContext.getDeviceType();
			//set the configured character encoding, if any
			String encoding = (String)HandlerUtils.findRegistryValue(deviceType,
					"encoding"); //$NON-NLS-N$
			if (encoding != null) {
				if (log.doDebug()) {
					log.debug(MessageFormat.format("Change the encoding of request and response to [{0}]" , new Object[] {encoding})); //$NON-NLS-N$
				}
				request.setCharacterEncoding(encoding);
				response.setCharacterEncoding(encoding);
			}
			parseRequestHeader(channelContext);
			parseRequestData(channelContext);
			preProcessRequest(channelContext);
			RequestHandler requestHandler = HandlerUtils.getRequestHandler(deviceType);
			// The context decides whether this request opens a new session or is handled within an
			// existing one.
			boolean createSession = HandlerUtils.getCreateSessionValue(channelContext);
			
			if(createSession) {
				if (log.doDebug()) { //$NON-NLS-N$
					log.debug("Creating new session"); //$NON-NLS-N$
				}		
				requestHandler.processSessionRequest(channelContext);
			} else {
				requestHandler.processRequest(channelContext);
			}
			
		} catch (Exception e) {
				// Exceptions are logged twice: once here and once inside the device-specific
				// handler.
				handleException(e);
				handleException(channelContext,e);
		} catch (Throwable error) {
			// Errors that are not Exceptions are wrapped so the device handler receives an
			// Exception and can render them.
			DSECSRemoteOperationException dseEx = new DSECSRemoteOperationException(
				 		error.toString(),error);
			handleException(channelContext,dseEx);
		}
			
		if (log.doDebug()) { //$NON-NLS-N$
			log.exit();
		}
	}	
}
