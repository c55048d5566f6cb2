package com.ibm.btt.cs.servlet;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelDriver;
import com.ibm.btt.clientserver.ChannelHandler;
import com.ibm.btt.clientserver.DSECSRemoteOperationException;
import com.ibm.btt.clientserver.DSECSSessionNotEstablishedException;
import com.ibm.btt.clientserver.DSEChannelContext;
import com.ibm.btt.clientserver.DSEChannelSession;
import com.ibm.btt.clientserver.DSENoRegisteredDeviceTypeException;
import com.ibm.btt.clientserver.DSENoRegisteredPresentationHandlerException;
import com.ibm.btt.clientserver.DSENoRegisteredRequestHandlerException;
import com.ibm.btt.clientserver.DSERequestHandler;
import com.ibm.btt.clientserver.HandlerRegistry;
import com.ibm.btt.clientserver.PresentationHandler;
import com.ibm.btt.clientserver.RequestHandler;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class CSReqServlet extends HttpServlet
	implements ChannelDriver
{
	private static final String COPYRIGHT="Licensed Materials - Property of Northwind " +
											"Restricted Materials of Northwind " +
											"5724-H82 " +
											"(C) Copyright Northwind Corp. 2005 " +
											"All Rights Reserved. " +
											"US Government Users Restricted Rights - " +
												"Use, duplication or disclosure restricted by " +
												"GSA ADP Schedule Contract with Northwind Corp ";

	/**
	 * The bundles load when the class initialises. A missing bundle throws
	 * MissingResourceException, so the servlet class cannot be loaded at all.
	 */
	private static ResourceBundle resResources = ResourceBundle.getBundle("csservlet");
	protected static ResourceBundle javaClientTrace = ResourceBundle.getBundle("javaclient_trace");
	protected static ResourceBundle javaClientException = ResourceBundle.getBundle("javaclient_exception");

	/**
	 * Create the channel context for this servlet.
	 *
	 * @param	req			a Object
	 * @param	res			a Object
	 * @param	cd			a ChannelDriver
	 * @return				a ChannelContext
	 */
	public ChannelContext createChannelContext(Object req, Object res, Object cd)
	{
		// The cd argument is not used. This servlet is always passed as the driver, so that the
		// context calls back into these overridable methods.
		DSEChannelContext channelContext = new DSEChannelContext(req,res,this);
		return channelContext;
	}

	/**
	 * Factory method to create a channel handler from the current context.
	 *
	 * @param	context	a ChannelContext
	 * @exception Exception
	 *                  error info
	 */
	public void createChannelHandler(ChannelContext channelContext) throws Exception
	{
		String device = channelContext.getDeviceType();
		HandlerRegistry registry = HandlerRegistry.getInstance();

		// using channel handler settings from settings.xml.
		// NOTE: assuming only one channel handler in settings.xml
		// for the same device type will be specified.
		ChannelHandler aChannelHandler;
		try
		{		
			// see if channel handler has been registered for this device type
			// if not, try to build one from channel handler settings
			aChannelHandler = registry.getChannelHandler(device);
			// A channel handler is built only the first time a device type is seen and is then
			// kept in the shared registry. Later requests reuse it, so changes to settings.xml
			// take effect only for device types not yet registered.
			if (aChannelHandler == null)
			{
				aChannelHandler = new ChannelHandler();
		
				//get channel handler settings
				KeyedCollection kc = (KeyedCollection)Settings.getSettings().getElementAt("channelHandlers." + device);
				
				String key;
				String value;
				Enumeration enumeration = kc.getElements().keys();
				// get each request handler/presentation handler setting and update the channel handler
				while (enumeration.hasMoreElements())
				{
					key = (String)enumeration.nextElement();
					value = (String)kc.getValueAt(key);
					// Each entry is applied on its own. A bad entry, such as a class name that
					// cannot be loaded, is skipped so the remaining entries still apply.
					try
					{
						// if exception occurs, keep going
						updateChannelHandler(aChannelHandler, key, value);
					}
					catch (Exception e)
					{
					}
				}
				// register channel handler
				registry.setChannelHandler(device, aChannelHandler);
			}
		}
		catch (Exception e)
		{
			// if exception occurs, use default channel handler
			aChannelHandler = new ChannelHandler();
			// When the settings cannot be read, an unconfigured handler is registered instead.
			// Later requests for this device reuse it and do not read the settings again.
			registry.setChannelHandler(device, aChannelHandler);
		}				
	}

	/**
	 * Get the device type from the current context.
	 *
	 * @param	context	a ChannelContext
	 * @exception DSENoRegisteredDeviceTypeException
	 *                  error info
	 */
	protected void getDeviceType(ChannelContext channelContext) throws DSENoRegisteredDeviceTypeException
	{
		String deviceType = "";

		HttpServletRequest req = (HttpServletRequest)channelContext.getChannelRequest();
		String userType = req.getHeader("User-Agent");

		Hashtable extraDevices = null;
		DataField device = null;

		try
		{
			// An exact match of the whole User-Agent header against the "devices" keys is tried
			// first.
			extraDevices = (Hashtable)Settings.getSettings().getValueAt("devices");
			device = (DataField)extraDevices.get(userType);

			if (device != null)
			{
				deviceType = (String)device.getValue();
			}
		}
		catch (Exception e)
		{
			// This runs only if the exact lookup threw. Only entries whose description is
			// "contains" take part, and they match when their name occurs anywhere in the
			// User-Agent. The first match in Hashtable key order wins, so that order is not fixed.
			try
			{
				// check only devices values that have a specific description
				Enumeration en = extraDevices.keys();
				while (en.hasMoreElements())
				{
					device = (DataField)extraDevices.get(en.nextElement()); 
					if (device.getDescription().equals("contains"))
					{
						if (userType.indexOf(device.getName()) > -1)
						{
							deviceType = (String)device.getValue();
							break;
						}
					}
				}

				// This is a reference comparison. It holds while deviceType still points at the
				// interned "" literal it started with, meaning no entry matched.
				if (deviceType == "")
				{
					deviceType = userType;
				}
			}
			catch (Exception e2)
			{
				deviceType = userType;
			}
		}

		// This scan runs whenever no entry has been chosen yet, including after the catch above.
		// In that case device can be left pointing at the last entry the earlier scan visited.
		if (device == null)
		{
			try
			{
				boolean found = false;
				// check only devices values that have a specific description
				Enumeration en = extraDevices.keys();
				while (en.hasMoreElements() && !found)
				{
					device = (DataField)extraDevices.get(en.nextElement()); 
					if (device.getDescription().equals("contains"))
					{
						if (userType.indexOf(device.getName()) > -1)
						{
							deviceType = (String)device.getValue();
							found = true;
						}
					}
				}
				if (!found)
				{
					device = null;
				}
			}
			catch (Exception e)
			{
				deviceType = userType;
				device = null;
			}
		}

		// These are built-in defaults used when no configured entry applies. "CSClient",
		// "XMLClient" and "ifx" must match the whole header. "Mozilla" and "MSIE" only need to
		// occur in it, and both map to html. Any other agent keeps the value chosen earlier.
		if (device == null)
		{
			if (userType.equals("CSClient"))
			{	
				deviceType = "java";
			}
			else
			{
				if (userType.indexOf("Mozilla") > -1)
				{	
					deviceType = "html";
				}
				else
				{
					if (userType.indexOf("MSIE") > -1)
					{
						deviceType = "html";
					}
					else
					{
						if (userType.equals("XMLClient"))
						{
							deviceType = "xml";
						}
						else
						{
							if (userType.equals("ifx"))
							{
								deviceType = "ifx";
							}
						}
					}
				}
			}
		}
				
		// Every resolved device type must have a channelHandlers.<type> entry in the settings.
		// Without one, the request fails with the User-Agent as argument 0 and the device type as
		// argument 1 of the message.
		try
		{

			// check for channel handler setting values
			Settings.getSettings().getValueAt("channelHandlers." + deviceType);
		}
		catch (Exception e)
		{
			String aMessage = javaClientException.getString("JAVACLIENTERR0011F");
			MessageFormat msgFormat = new MessageFormat(aMessage);
			Object[] args = new Object[2];
			args[0] = userType;
			args[1] = deviceType;
			throw new DSENoRegisteredDeviceTypeException(msgFormat.format(args));
		}

		channelContext.setDeviceType(deviceType);
	}

	/**
	 * Get the presentation handler from the current context.
	 *
	 * @param	context	a ChannelContext
	 * @return			a PresentationHandler
	 * @exception DSENoRegisteredPresentationHandlerException
	 *                  error info
	 */
	protected PresentationHandler getPresentationHandler(ChannelContext channelContext) 
	                                                     throws DSENoRegisteredPresentationHandlerException
	{
		String device = channelContext.getDeviceType();

		HandlerRegistry registry = HandlerRegistry.getInstance();

		ChannelHandler channelHandler = registry.getChannelHandler(device);

		// createChannelHandler has already run for this device in service, so the registry holds a
		// handler for it here.
		PresentationHandler handler = channelHandler.getPresentationHandler();

		if (handler == null)
		{
			String aMessage = javaClientException.getString("JAVACLIENTERR0012F");
			MessageFormat msgFormat = new MessageFormat(aMessage);
			Object[] args = new Object[1];
			args[0] = device;
			throw new DSENoRegisteredPresentationHandlerException(msgFormat.format(args));
		}

		return handler;
	}

	/**
	 * Get the request handler from the current context.
	 *
	 * @param	context	a ChannelContext
	 * @return			a RequestHandler
	 * @exception DSENoRegisteredRequestHandlerException
	 *                  error info
	 */
	protected RequestHandler getRequestHandler(ChannelContext channelContext)
	                                           throws DSENoRegisteredRequestHandlerException
	{
		String device = channelContext.getDeviceType();
		HandlerRegistry registry = HandlerRegistry.getInstance();

		ChannelHandler channelHandler = registry.getChannelHandler(device);

		RequestHandler handler = channelHandler.getRequestHandler();

		if (handler == null)
		{
			String aMessage = javaClientException.getString("JAVACLIENTERR0013F");
			MessageFormat msgFormat = new MessageFormat(aMessage);
			Object[] args = new Object[1];
			args[0] = device;
			throw new DSENoRegisteredRequestHandlerException(msgFormat.format(args));
		}

		return handler;
	}

	/**
	 * Handle the exceptions.
	 *
	 * @param	context	a ChannelContext
	 * @param	ex	    error info
	 */
	protected void handleException(ChannelContext channelContext, Exception ex)
	{
		try
		{
			// The inner try falls back to a plain HTML error page when no presentation handler is
			// registered. The outer catch handles failures of that fallback itself, for example
			// when the response stream cannot be written.
			try
			{
				// without a device type no presentation handler can be looked up
				if (channelContext.getDeviceType() == null)
				{
					handleServerResponse(channelContext, ex);
					if (Trace.doTrace(CSConstants.COMPID, 256, 8))
					{
						String aMessage = javaClientException.getString("JAVACLIENTERR0014F");
						MessageFormat msgFormat = new MessageFormat(aMessage);
						Object[] args = new Object[1];
						args[0] = ex.toString();
						String aTID = Settings.getTID();
						Trace.trace(CSConstants.COMPID, 256, 8,aTID,msgFormat.format(args));
					}
				}
				else
				{
					PresentationHandler handler = getPresentationHandler(channelContext);
					handler.processException(channelContext, ex);
				}
			}
			catch (DSENoRegisteredPresentationHandlerException ep)
			{
				handleServerResponse(channelContext, ex);
				if (Trace.doTrace(CSConstants.COMPID, 256, 8))
				{
					String aMessage = javaClientException.getString("JAVACLIENTERR0014F");
					MessageFormat msgFormat = new MessageFormat(aMessage);
					Object[] args = new Object[1];
					args[0] = ex.toString();
					String aTID = Settings.getTID();
					Trace.trace(CSConstants.COMPID, 256, 8,aTID,msgFormat.format(args));
				}
			}
		}
		catch (Exception e)
		{
			// Both the original exception and the one raised while reporting it are traced.
			// Nothing further is written to the client.
			handleException(ex);
		
			// handle the exception that is thrown from previous handleException code
			// best effort i/o to event log or trace file, nothing more can be done in exception handling logic
			handleException(e);
		}
	}

	/**
	 * Handle the exceptions.
	 *
	 * @param	ex	error info
	 */
	protected void handleException(Exception ex)
	{
		if (Trace.doTrace(CSConstants.COMPID, 256, 32))
		{
			String aMessage = javaClientException.getString("JAVACLIENTERR0015F");
			MessageFormat msgFormat = new MessageFormat(aMessage);
			Object[] args = new Object[1];
			args[0] = ex.toString();
			String aTID = Settings.getTID();
			Trace.trace(CSConstants.COMPID, 256, 32,aTID,msgFormat.format(args));
		}
	}

	/**
	 * Write the server response.
	 *
	 * @param	context	a ChannelContext
	 * @param	e	    error info
	 * @exception Exception
	 *                  error info
	 */
	protected void handleServerResponse(ChannelContext channelContext, Exception e) throws Exception
	{
		HttpServletResponse res = (HttpServletResponse)channelContext.getChannelResponse();

		ServletOutputStream out = res.getOutputStream();

		out.println("<HTML><HEAD>");
		out.println("<TITLE>" + resResources.getString("Error_occurred") + "</TITLE>");
		out.println("</HEAD><BODY>");
		out.println("<H1><B>" + 
		resResources.getString("Error_occurred") + 
		"</B></H1><HR>");
		out.println("<H2><B>" + 
		resResources.getString("The_channel_driver_has_cau") + 
		"</B></H2><HR>");

		// The exception message is escaped before being written into the page. A null message
		// appears as "null".
		out.println(escapeHtml(e.getMessage()) + "<BR><HR>");
		out.println("</BODY></HTML>");
		// Closing the stream ends the response, so nothing else can be written to it after this
		// page.
		out.close();
	}

	/**
	 * Escape HTML special characters so that message text cannot inject markup.
	 *
	 * @param	text	the text to escape, may be null
	 * @return			the escaped text
	 */
	private static String escapeHtml(String text)
	{
		// String.valueOf turns a null into the text "null". For example, a<b & "c" becomes a&lt;b
		// &amp; &quot;c&quot;.
		String value = String.valueOf(text);
		StringBuffer buffer = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '<':
					buffer.append("&lt;");
					break;
				case '>':
					buffer.append("&gt;");
					break;
				case '&':
					buffer.append("&amp;");
					break;
				case '"':
					buffer.append("&quot;");
					break;
				case '\'':
					buffer.append("&#39;");
					break;
				default:
					buffer.append(c);
			}
		}
		return buffer.toString();
	}

	/**
	 * Parse the request data from the current context
	 * where the params/fields come straight from the request parameters
	 *
	 * @param	context	a ChannelContext
	 * @exception Exception
	 *                  error info
	 */
	public void parseRequestData(ChannelContext channelContext) throws Exception
	{
		HttpServletRequest req = (HttpServletRequest)channelContext.getChannelRequest();

		String key = "";
		KeyedCollection kc = (KeyedCollection)channelContext.getRequestData().getElementAt("data");

		// get each request data parameter
		Enumeration enumeration = req.getParameterNames();
		while (enumeration.hasMoreElements()) 
		{
			key = (String)enumeration.nextElement();
			DataField newElement = new DataField();
			newElement.setName(key);
			// check for # of values returned
			String[] valueArray = req.getParameterValues(key);
			// A parameter sent once is stored as a String, and one sent several times is stored as
			// a String[]. Readers of the data collection must accept both forms.
			if (valueArray.length == 1)
			{
				String value = valueArray[0];
				newElement.setValue(value);
			}
			else
			{
				newElement.setValue(valueArray);
			}
			// Request data must be parsed before preProcessRequest runs, because dse_sessionId and
			// applicationId are read from the "data" collection.
			kc.addElement(newElement);
		}
	}

	/**
	 * Parse the request header from the current context.
	 *
	 * @param	context	a ChannelContext
	 * @exception Exception
	 *                  error info
	 */
	public void parseRequestHeader(ChannelContext channelContext)
	                               throws Exception
	{
		HttpServletRequest req = (HttpServletRequest)channelContext.getChannelRequest();

		KeyedCollection kc = (KeyedCollection)channelContext.getRequestData().getElementAt("header");
		Enumeration enumeration = req.getHeaderNames();
		while (enumeration.hasMoreElements())
		{
			String key = (String)enumeration.nextElement();
			// getHeader returns only the first value of a repeated header, so any later values are
			// not stored.
			String value = req.getHeader(key);
			DataField newElement = new DataField();
			newElement.setName(key);
			newElement.setValue(value);
			kc.addElement(newElement);
		}
	}

	/**
	 * Pre-process the current context.
	 *
 	 * @param	context	a ChannelContext
	 * @exception DSECSSessionNotEstablishedException
	 *                  error info
	 */
	public void preProcessRequest(ChannelContext channelContext)
	               throws DSECSSessionNotEstablishedException
	{
		HttpServletRequest req = (HttpServletRequest)channelContext.getChannelRequest();

		String aMessage = javaClientTrace.getString("JAVACLIENTINFO0006I");
		String id = "???";
		String appId = "???";

		// invoking a service without a session
		if (!runInSession(channelContext))
		{
			MessageFormat msgFormat = new MessageFormat(aMessage);
			Object[] args = new Object[1];
			args[0] = javaClientTrace.getString("JAVACLIENTINFO0007I");
			if (Trace.doTrace(CSConstants.COMPID, 512, 32))
			{
				Trace.trace(CSConstants.COMPID, 512, 32, id, msgFormat.format(args));
			}
			return;
		}

		// usingCookies returns true here, so the dse_sessionId branch is reached only through a
		// subclass override.
		boolean usingCookies = usingCookies(channelContext);
		MessageFormat msgFormat = new MessageFormat(aMessage);
		Object[] args = new Object[1];
		if (usingCookies)
		{
			args[0] = "true";
		}
		else
		{
			args[0] = "false";
		}
		// From here on aMessage holds the formatted text. Each branch appends its outcome, and the
		// session id is appended at the end.
		aMessage = msgFormat.format(args);

		// using cookies
		if (usingCookies)
		{
			HttpSession session = req.getSession(false);

			// see if there is a session to attach to
			if (session == null)
			{
				// if there is no session, the request must be marked with the ignore application id
				try
				{
					// Without an HTTP session, only requests whose applicationId is dse_ignore may
					// continue. A missing or different applicationId fails with
					// DSECSSessionNotEstablishedException.
					appId = (String)channelContext.getRequestData().getValueAt("data.applicationId");
				}
				catch (DSEObjectNotFoundException e)
				{
					aMessage += javaClientException.getString("JAVACLIENTERR0016F");
					throw new DSECSSessionNotEstablishedException();
				}
				if (appId.equals("dse_ignore"))
				{
					aMessage += javaClientException.getString("JAVACLIENTERR0017F");
				}
				else
				{
					aMessage += javaClientException.getString("JAVACLIENTERR0018F");
					throw new DSECSSessionNotEstablishedException();
				}
			}
			else
			{
				// set the session in the channelContext
				channelContext.setChannelSession(session);
				id = session.getId();
			}
		}
		// not using cookies
		else
		{
			// get sessionId from request data
			try
			{
				// The session id is taken from the request data as sent, and a DSEChannelSession
				// is built around it.
				id = (String)channelContext.getRequestData().getValueAt("data.dse_sessionId");
				DSEChannelSession channelSession = new DSEChannelSession(id);
				channelContext.setChannelSession(channelSession);
			}
			// if there is no sessionId in request data, assume there was no session established for ignore
			catch (DSEObjectNotFoundException e)
			{
				try
				{
					appId = (String)channelContext.getRequestData().getValueAt("data.applicationId");
				}
				catch (DSEObjectNotFoundException e1)
				{
					aMessage += javaClientException.getString("JAVACLIENTERR0020F");
					throw new DSECSSessionNotEstablishedException();
				}
				if (appId.equals("dse_ignore"))
				{
					aMessage += javaClientException.getString("JAVACLIENTERR0017F");
				}
				else
				{
					aMessage += javaClientException.getString("JAVACLIENTERR0021F");
					throw new DSECSSessionNotEstablishedException();
				}
			}
		}

		// The trace message is written only for requests that carry a session or are marked
		// dse_ignore. Every other path returns or throws earlier.
		if (Trace.doTrace(CSConstants.COMPID, 512, 32))
		{
			aMessage += id;
			String tid = Settings.getTID();
			Trace.trace(CSConstants.COMPID, 512, 32, tid, aMessage);
		}
	}

	/**
	 * Checks the runInSession setting in order to determine if the service
	 * being requested is intended to run with or without a session. If runInSession
	 * is set to false, set the applicationId of the request to dse_ignore.
	 *
 	 * @param	context	a ChannelContext
	 */
	protected boolean runInSession(ChannelContext channelContext)
	               throws DSECSSessionNotEstablishedException
	{
		boolean runInSession = true;
		String deviceType = channelContext.getDeviceType();

		// check runInSession setting in handler settings
		ChannelHandler handler = HandlerRegistry.getInstance().getChannelHandler(deviceType);
		if (handler.getValueAt("runInSession") != null)
		{
			// new Boolean(String) yields true only for "true", ignoring case. Any other configured
			// text turns the session off.
			runInSession = new Boolean((String)handler.getValueAt("runInSession")).booleanValue();
		}

		// if this service does not need to run with a session, ensure the
		// application Id of the request is set to dse_ignore
		if (!runInSession)
		{
			try
			{
				// setValueAt fails when the field is not yet present in the data collection. The
				// field is then added instead, and a failure to add it is ignored.
				channelContext.getRequestData().setValueAt("data.applicationId", "dse_ignore");
			}
			catch (DSEException e1)
			{
				try 
				{
					// the field does not exist yet, so add it to the data collection
					KeyedCollection kc = (KeyedCollection)channelContext.getRequestData().getElementAt("data");
					DataField newElement = new DataField();
					newElement.setName("applicationId");
					newElement.setValue("dse_ignore");
					kc.addElement(newElement);
				}
				catch (DSEException e2)
				{
				}
			}
		}
		return runInSession;
	}

	/**
	 * Handle servlet service.
	 *
	 * @param	req	a HttpServletRequest
	 * @param	res	a HttpServletResponse
	 * @exception ServletException
	 *                  error info
	 * @exception IOException
	 *                  error info
	 */
	protected void service(HttpServletRequest req, HttpServletResponse res)
	                       throws ServletException, IOException
	{

		if (Trace.doTrace(CSConstants.COMPID, 512, 32))
		{
			String aMessage = javaClientTrace.getString("JAVACLIENTINFO0004I");
			String aTID = Settings.getTID();
			Trace.trace(CSConstants.COMPID, 512, 32, aTID, aMessage);
		}

		// The order matters. The device type selects the channel handler, which must exist before
		// the request data is parsed and preprocessed. preProcessRequest reads runInSession from
		// that handler and the parsed data.
		ChannelContext aChannelCtxt = createChannelContext(req, res, this);
		try
		{
			// get the current device type
			getDeviceType(aChannelCtxt);
			// create the channel handler for the current channel context		
			createChannelHandler(aChannelCtxt);

			// parse the request data and header and store in the channelContext
			parseRequestHeader(aChannelCtxt);
			parseRequestData(aChannelCtxt);
			// pre process the request 
			preProcessRequest(aChannelCtxt);
			// get the request handler for the current channel context
			DSERequestHandler requestHandler = (DSERequestHandler)getRequestHandler(aChannelCtxt);
			// process the request
			requestHandler.processRequest(aChannelCtxt);
			if (Trace.doTrace(CSConstants.COMPID, 512, 32))
			{
				String aMessage = javaClientTrace.getString("JAVACLIENTINFO0005I");
				String aTID = Settings.getTID();
				Trace.trace(CSConstants.COMPID, 512, 32, aTID, aMessage);
			}
		}
		catch (Exception e)
		{
			handleException(aChannelCtxt,e);
		}
		catch (java.lang.Throwable error)
		{
			DSECSRemoteOperationException dseEx = new DSECSRemoteOperationException(error.toString());
			handleException(aChannelCtxt, dseEx);
		}		
	}

	/**
	 * Update a channel handler's presentation/request handler classes or settings.
	 *
	 * @param ch
	 *            a ChannelHandler
	 * @param key
	 *            The name of the presentation or request handler class or
	 *            setting to be updated.
	 * @param value
	 *            The name of the new presentation or request handler or new
	 *            setting value.
	 * @exception Exception
	 *                error info
	 */
	protected void updateChannelHandler(ChannelHandler ch, String key, String value) throws Exception
	{
		if (key.equals("requestHandler"))
		{
			// The named class needs a public no-argument constructor and must implement the
			// expected interface. Otherwise this throws, and the caller skips the entry.
			ch.setRequestHandler((RequestHandler)Class.forName(value).newInstance());
		} 
		else if (key.equals("presentationHandler"))
		{
			ch.setPresentationHandler((PresentationHandler)Class.forName(value).newInstance());
		} 
		else
		{
			// Any other key is kept as a plain setting on the handler, for example runInSession.
			ch.setValueAt(key, value);
		}
	}

	/**
	 * Subclasses override this to carry the session id in request data instead of an HTTP session.
	 */
	protected boolean usingCookies(ChannelContext channelContext)
	{
		return true;
	}
}
