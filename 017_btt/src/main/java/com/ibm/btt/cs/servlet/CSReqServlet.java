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

/**
 * Servlet channel driver: resolves the device type of a request, registers
 * the channel handler for it and hands the request to its request handler.
 */
public class CSReqServlet extends HttpServlet implements ChannelDriver {
    private static final String COPYRIGHT =
        "Licensed Materials - Property of IBM "
            + "Restricted Materials of IBM 5724-H82 "
            + "(C) Copyright IBM Corp. 2005 All Rights Reserved. "
            + "US Government Users Restricted Rights - "
            + "Use, duplication or disclosure restricted by GSA "
            + "ADP Schedule Contract with IBM Corp ";

    private static ResourceBundle resResources =
        ResourceBundle.getBundle("csservlet");
    protected static ResourceBundle javaClientTrace =
        ResourceBundle.getBundle("javaclient_trace");
    protected static ResourceBundle javaClientException =
        ResourceBundle.getBundle("javaclient_exception");


    public CSReqServlet() {
    }

	public ChannelContext createChannelContext(Object request, Object response,
			Object spec) {
		return new DSEChannelContext(request, response, this);
	}

	public void createChannelHandler(ChannelContext context) throws Exception {

		// Obtain the device type
		String devType = context.getDeviceType();

		// Obtain the handler registry

		HandlerRegistry reg = HandlerRegistry.getInstance();

		// Check to see if a handler object exists for this request

		try {
    	
			// A handler is built only once per device type; later settings changes are not picked
			// up while the registry holds it.
			if (reg.getChannelHandler(devType) == null) {
			
				// Every key under "channelHandlers.<devType>" is applied to the new handler; a key
				// whose class cannot be loaded or cast is skipped silently, so the handler may end
				// up without a request or presentation handler.
				ChannelHandler handler = new ChannelHandler();
				
				KeyedCollection handlerProperties = (KeyedCollection)
								Settings.getSettings().getElementAt("channelHandlers." + devType);

				Enumeration e = handlerProperties.getElements().keys();

				while (e.hasMoreElements()) {
					String key = (String) e.nextElement();

					String value = (String) handlerProperties.getValueAt(key);

					try {

						updateChannelHandler(handler, key, value);

					} catch (Exception ex) {
					}
				}

				// Registration happens only after all keys are applied, so the registry never
				// holds a half-filled handler built by this call.
				reg.setChannelHandler(devType, handler);
			}
		} catch (Exception noSettings) {
		
			// Any failure, including missing settings, still registers an empty handler, so later
			// requests for this device type skip configuration and fail in getRequestHandler
			// instead.
			reg.setChannelHandler(devType, new ChannelHandler());
    	}
  	}

  /**
   * This method sets the device type into the context of the channel. The
   * name of the user agent sent in the HTTP header is mapped to a device type
   * using the "devices" settings, falling back to a few well-known user agents.
   *
   * @throws DSENoRegisteredDeviceTypeException
   *          Thrown if no channel handler settings exist for the device type.
   */

  protected void getDeviceType(ChannelContext context)
      throws DSENoRegisteredDeviceTypeException {

    String deviceType = "";
    HttpServletRequest request =
        (HttpServletRequest) context.getChannelRequest();
    String userAgent = request.getHeader("User-Agent");
    Hashtable browsers = null;
    Enumeration devices = null;
    DataField device = null;

    // look for an exact match of the user agent
    try {
      browsers = (Hashtable) Settings.getSettings().getValueAt("devices");
      // An exact match needs the whole User-Agent header as a key; a missing header gives a null
      // key, which Hashtable rejects with an exception.
      device = (DataField) browsers.get(userAgent);
      if (device != null)
        deviceType = (String) device.getValue();
    } catch (Exception ex) {
      // if exact device type is not found then see if there is a partial match
      // so we go get the list of all the user agents
      try {
        // This runs only when the exact lookup threw; if the "devices" settings were missing,
        // browsers is null and the catch falls back to the raw user agent.
        devices = browsers.keys();
        // spin through the list
        while (devices.hasMoreElements()) {
          // get the user agent descriptor
          device = (DataField) browsers.get(devices.nextElement());
          // if its a partial match then get the device type
          if (device.getDescription().equals("contains")
              && userAgent.indexOf(device.getName()) > -1) {
            deviceType = (String) device.getValue();
            break;
          }
          // Cleared so a non-matching last entry is not mistaken for a match by the checks below.
          device = null;
        }
        // just in case do not have a device type
        if (deviceType == "") {
          // set the device type to be the user agent string
          deviceType = userAgent;
        }
      } catch (Exception exx) {
        // set the device type to be the user agent string
        deviceType = userAgent;
      }
    }

    // no exact match, so look for a partial match
    if (device == null) {
      // Also reached after the first partial search failed, so the scan may run twice; a match
      // sets device non-null and stops the fallbacks below.
      try {
        int found = 0;
        // get the list of all the user agents
        devices = browsers.keys();

        // spin through the list
        while (devices.hasMoreElements() && found == 0) {
          // get the user agent descriptor
          device = (DataField) browsers.get(devices.nextElement());
          // if its a partial match then get the device type
          if (device.getDescription().equals("contains")
              && userAgent.indexOf(device.getName()) > -1) {
            deviceType = (String) device.getValue();
            found = 1;
          } else
            device = null;
        }
      } catch (Exception e) {
        // set the device type to be the user agent string
        deviceType = userAgent;
      }
    }

    // no configured device matched, so fall back to the known user agents
    if (device == null) {
      //check to see if the client is btt, i.e. has sent the client agent as the
      // indicator
      if (userAgent.equals("CSClient")) {
        deviceType = "java";
      } else if (userAgent.indexOf("Mozilla") > -1) {
        deviceType = "html";
        // the user agent for IE
      } else if (userAgent.indexOf("MSIE") > -1) {
        deviceType = "html";
        // allow for DSE clients
      } else if (userAgent.equals("XMLClient")) {
        deviceType = "xml";
      } else if (userAgent.equals("ifx")) {
        deviceType = "ifx";
      }
    }

    // the device type must have channel handler settings
    try {
      // Only existence is checked; a device type with no "channelHandlers" entry is rejected
      // before any handler is created for it.
      Settings.getSettings().getValueAt("channelHandlers." + deviceType);
    } catch (Exception e) {
    	
      String message = javaClientException.getString("JAVACLIENTERR0011F");
      MessageFormat mf = new MessageFormat(message);
      // The message receives the user agent first and the resolved device type second.
      throw new DSENoRegisteredDeviceTypeException(mf.format(new Object[]{userAgent, deviceType}));
    }

    context.setDeviceType(deviceType);
  }

  
  /**
   * This method is used to obtain the presentation handler for this
   * servlet request.
   * @return PresentationHandler   The presentation handler.
   */
  protected PresentationHandler getPresentationHandler(ChannelContext context)
  	throws DSENoRegisteredPresentationHandlerException {
  
    String dev = context.getDeviceType();
    HandlerRegistry reg = HandlerRegistry.getInstance();
    ChannelHandler handler = reg.getChannelHandler(dev);
	// Throws a NullPointerException rather than the declared exception if no handler is registered
	// for the device type.
	PresentationHandler phandler = handler.getPresentationHandler();
	if(phandler == null) {
		String message = javaClientException.getString("JAVACLIENTERR0012F");
		MessageFormat mf = new MessageFormat(message);
		throw new DSENoRegisteredPresentationHandlerException(mf.format(new Object[]{dev}));
	}else
    	return phandler;
  }
  
  /**
   * This method is used to obtain the request handler for this
   * servlet request.
   * @return RequestHandler   The request handler.
   */
  protected RequestHandler getRequestHandler(ChannelContext context)
  	throws DSENoRegisteredRequestHandlerException {

	String dev = context.getDeviceType();
    HandlerRegistry reg = HandlerRegistry.getInstance();
    ChannelHandler handler = reg.getChannelHandler(dev);
    // Same as above: a missing channel handler surfaces as a NullPointerException.
    RequestHandler handlerClass = handler.getRequestHandler();
    if(handlerClass == null) {
    	String message = javaClientException.getString("JAVACLIENTERR0013F");
    	MessageFormat mf = new MessageFormat(message);
		throw new DSENoRegisteredRequestHandlerException(mf.format(new Object[]{dev}));    	
    }else
    	return handlerClass;
  }

  
  protected void handleException(ChannelContext context, Exception e) {
  	// Default implementation will pass the handling of the exception
  	// to the presentation handler.  If no presentation handler is
  	// registered then it is treated as a raw response with 
  	// no formatting other than displaying the text of the exception.
  	try {
		try {
			// Without a device type there is no presentation handler to use
			if(context.getDeviceType() == null) {
				// A null device type means the failure happened before getDeviceType set it, so
				// the raw HTML error page is written instead.
				handleServerResponse(context,e);
				if (Trace.doTrace(CSConstants.COMPID,
                    256,
					8)){
					String message = 
						javaClientException.getString("JAVACLIENTERR0014F");
					MessageFormat mf = new MessageFormat(message);
					Trace.trace(CSConstants.COMPID,
						256,
									8,
									Settings.getTID(),
									mf.format(new Object[] {e.toString()}));
				}
			}else
				getPresentationHandler(context).processException(context,e);
		}catch(DSENoRegisteredPresentationHandlerException ie) {
			handleServerResponse(context,e);
			if (Trace.doTrace(CSConstants.COMPID,
				256,
				8))
			{
				String message = 
					javaClientException.getString("JAVACLIENTERR0014F");
				MessageFormat mf = new MessageFormat(message);
				Trace.trace(CSConstants.COMPID,
							256,
							8,
							Settings.getTID(),
							mf.format(new Object[] {e.toString()}));
			}				
		}
	}catch(Exception e1) {
		// If writing the error response itself fails, both the original and the new exception are
		// only traced, and the client gets no error page.
		handleException(e);
		handleException(e1);
	}
  }
  
  
  /**
   * Trace-only handling; nothing is written to the response.
   */
  protected void handleException(Exception e) {
  
    if (Trace.doTrace(CSConstants.COMPID,
              256,
              32)){
            	
      String message = 
        javaClientException.getString("JAVACLIENTERR0015F");
      MessageFormat mf = new MessageFormat(message);
      Trace.trace(
                CSConstants.COMPID, 
                256,
                32,
                Settings.getTID(),
                mf.format(new Object[] {e.toString()}));
    }
  }

  
  /**
   * Writes a minimal HTML error page and closes the output stream, so nothing else can be written
   * to this response afterwards.
   */
  protected void handleServerResponse(ChannelContext context, Exception e)
    throws Exception {
  
    HttpServletResponse response = (HttpServletResponse) 
                                     context.getChannelResponse();
    ServletOutputStream out = response.getOutputStream();
            
    out.println("<HTML><HEAD>");
    out.println("<TITLE>" + 
                resResources.getString("Error_occurred")+"</TITLE>");
    out.println("</HEAD><BODY>");
    out.println("<H1><B>" + 
                resResources.getString("Error_occurred") + "</B></H1><HR>");
    out.println("<H2><B>" + 
          resResources.getString("The_channel_driver_has_cau")+
          "</B></H2><HR>");
    // The message is escaped before output; a null message prints as "null".
    out.println(escapeHtml(e.getMessage()) + "<BR><HR>");
    out.println("</BODY></HTML>");
    out.close();    
  }  

  // The exception text may carry request data such as the user agent
  private static String escapeHtml(String text) {
    // Null passes through unchanged so the caller can print it as is.
    if (text == null)
      return null;
    StringBuffer sb = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }


  public void parseRequestData(ChannelContext context)
    throws Exception {
  
    HttpServletRequest sr = (HttpServletRequest) context.getChannelRequest();
    KeyedCollection dataRoot = 
      (KeyedCollection) context.getRequestData().getElementAt("data");
      
    Enumeration names = sr.getParameterNames();
    while(names.hasMoreElements()) {
      String key = (String) names.nextElement();
      
      DataField df = new DataField();
      df.setName(key);
      
      String[] values = sr.getParameterValues(key);
      
      // A single value is stored as a String and several values as a String array, so readers of
      // these fields must handle both types.
      if(values.length==1)
                df.setValue(values[0]);
      else
              df.setValue(values);
      
      dataRoot.addElement(df);
    }
    
  }


  public void parseRequestHeader(ChannelContext context)
    throws Exception {
  
    HttpServletRequest sr = (HttpServletRequest) context.getChannelRequest();
    KeyedCollection headerRoot = 
      (KeyedCollection) context.getRequestData().getElementAt("header");
      
    Enumeration names = sr.getHeaderNames();
    while(names.hasMoreElements()) {
      String key = (String) names.nextElement();
      // Only the first value of a repeated header is kept.
      String value = sr.getHeader(key);
      
      DataField df = new DataField();
      df.setName(key);
      df.setValue(value);
      
      headerRoot.addElement(df);
    }
    
  }

  
  public void preProcessRequest(ChannelContext context)
  throws DSECSSessionNotEstablishedException {

    HttpServletRequest request = 
        (HttpServletRequest) context.getChannelRequest();

    String message = javaClientTrace.getString("JAVACLIENTINFO0006I");   
    String sessionVal = "???";
    String appId = "???";
    
    // This may also write "dse_ignore" into data.applicationId as a side effect.
    boolean runWithSession = runInSession(context);
    if(!runWithSession) {    	
    	MessageFormat mf = new MessageFormat(message);
      	Object values[] = new Object[1];
    	values[0] = javaClientTrace.getString("JAVACLIENTINFO0007I");
    	if (Trace.doTrace(CSConstants.COMPID,
        	512,
        	32)){
        	Trace.trace(
              CSConstants.COMPID, 
              512,
              32,
              sessionVal,
              mf.format(values)); 
        }
    	// Sessionless devices skip all session checks; the trace shows "???" for both the session
    	// value and the thread id.
    	return;
    }
     
    boolean isCookiesEnabled = usingCookies(context);
    
    MessageFormat mf = new MessageFormat(message);
    Object values[] = new Object[1];
    if(isCookiesEnabled) {
    	values[0] = "true";
    }else {
    	values[0] = "false";
    }
    message = mf.format(values);
    
    if (isCookiesEnabled) {    
    	//====================================================
      	//Using cookies to verify that we are already using
      	//a session.
      	//====================================================
    
    	HttpSession session = request.getSession(false);
    	// Without an existing session the request is allowed only if applicationId is exactly
    	// "dse_ignore"; getSession(false) never creates one here.
    	if (session == null) {
      		try {      	
        		appId = (String)context.getRequestData().
	          		getValueAt("data.applicationId");
            }catch(DSEObjectNotFoundException e1) {
                message = message + 
                    javaClientException.getString("JAVACLIENTERR0016F");
                throw new DSECSSessionNotEstablishedException();

            }
                        
      		// A null applicationId value throws a NullPointerException rather than the session
      		// exception.
      		if(!appId.equals("dse_ignore")) {
          		message = message + 
                    javaClientException.getString("JAVACLIENTERR0018F");
          		
          		throw new DSECSSessionNotEstablishedException();
        	}else {
          		message = message + 
                    javaClientException.getString("JAVACLIENTERR0017F"); 
          
        	}
    	}else {
     		context.setChannelSession(session);     	
      		sessionVal = session.getId();
    	}
    } else {
    	try {   	
    		// Without cookies, the session is identified by the dse_sessionId request parameter,
    		// so parseRequestData must run before this method.
    		sessionVal = (String)context.getRequestData().
  	    		getValueAt("data.dse_sessionId");
      		context.setChannelSession(new DSEChannelSession(sessionVal));
    	}catch(DSEObjectNotFoundException e1) {
	  		try { 	  
        		appId = (String)context.getRequestData().
	          		getValueAt("data.applicationId");
        	}catch(DSEObjectNotFoundException e2) {
          		message = message + 
                    javaClientException.getString("JAVACLIENTERR0020F");
         		throw new DSECSSessionNotEstablishedException();
		  	}
	  
		  	// Same rule as the cookie path: only "dse_ignore" may proceed without a session id.
		  	if(!appId.equals("dse_ignore")) {
          		message = message + 
                    javaClientException.getString("JAVACLIENTERR0021F");  
          		throw new DSECSSessionNotEstablishedException();
        	}else {
          		message = message + 
                    javaClientException.getString("JAVACLIENTERR0017F"); 
          
        	}
      	}
    }

    if(Trace.doTrace(CSConstants.COMPID,
          512,
          32)){
    	//	append sessionVal to message
    	message = message + sessionVal;
    	Trace.trace(
                  CSConstants.COMPID, 
                  512,
                  32,
                  Settings.getTID(),
                  message);
    }
                    
  }
  
  protected boolean runInSession(ChannelContext context) throws 
  	DSECSSessionNotEstablishedException {
  	
  	boolean runInSession = true;
	String dev = context.getDeviceType();
      	
	HandlerRegistry reg = HandlerRegistry.getInstance();
	ChannelHandler handler = reg.getChannelHandler(dev);
	
	// Any value other than "true", ignoring case, turns sessions off; if the key is absent,
	// sessions stay on.
	if(handler.getValueAt("runInSession") != null)  	   		
		runInSession = 
			new Boolean((String) handler.getValueAt("runInSession")).booleanValue();
    		
	if(!runInSession) {
		try {
			// setValueAt fails when the field does not exist yet, so the field is added instead.
			context.getRequestData().setValueAt("data.applicationId", "dse_ignore");		
		} catch (DSEException e){	
			try {	
				KeyedCollection dataRoot = 
	            	(KeyedCollection) context.getRequestData().getElementAt("data");
				DataField df = new DataField();
      	        df.setName("applicationId");
    	        df.setValue("dse_ignore");
				dataRoot.addElement(df);
					
			} catch(DSEException e1) {
				// ignored - the request data is left unchanged
			}
		}
    }	
	return runInSession;
  }
  
  protected void service(HttpServletRequest req, HttpServletResponse res)
      throws ServletException, IOException {
        
	if (Trace.doTrace(CSConstants
			.COMPID, 
    		512,
    		32)){
      
    	String message = javaClientTrace.getString("JAVACLIENTINFO0004I");   
    	Trace.trace(CSConstants.COMPID, 512, 32, Settings
			.getTID(), message);
    }

    ChannelContext context = createChannelContext(req, res, this);

    try {
      
      getDeviceType(context);
      
      // Order matters: the handler lookup needs the device type, and preProcessRequest needs the
      // parsed data and the handler's settings.
      createChannelHandler(context);
      
      parseRequestHeader(context);
      
      parseRequestData(context);
      
      preProcessRequest(context);
      
      ((DSERequestHandler)getRequestHandler(context)).processRequest(context);
      
      if (Trace.doTrace(CSConstants.COMPID,
                512,
                32)){
        
        String message = 
            javaClientTrace.getString("JAVACLIENTINFO0005I");          
        Trace.trace(
                    CSConstants.COMPID, 
                    512,
                    32,
                    Settings.getTID(),
                    message);
      }

      HttpSession session = req.getSession(false);
      if (session != null) {
        String sessionState = 
            (String) session.getAttribute("btt_session_state");
        // Invalidation happens only after the request handler has run, so the handler can still
        // use the session in the request that marks it expired.
        if ("session_state_expired".equals(sessionState))
          session.invalidate();
      }

	} catch(Exception e) {
		handleException(context,e);
	} catch(Throwable t) {
		// Errors and other Throwables are wrapped so that the same exception handling path renders
		// them.
		handleException(context,new DSECSRemoteOperationException(t.toString()));
	}
  }


  protected void updateChannelHandler(ChannelHandler handler, String key, String value)
  	throws Exception {
  		
  	// Only these two keys are instantiated as classes by name and need a public no-argument
  	// constructor; every other key is stored as a plain string value.
  	if(key.equals("requestHandler"))
    	handler.setRequestHandler((RequestHandler) (Class.forName(value)).newInstance());
    else if(key.equals("presentationHandler"))
    	handler.setPresentationHandler((PresentationHandler) (Class.forName(value)).newInstance());
    else
    	handler.setValueAt(key,value);
  }
  
  /**
   * Returning false switches session lookup to the dse_sessionId request field.
   */
  protected boolean usingCookies(ChannelContext context) {
  	// By default all servlets are assumed to use cookies
  	// unless they override this method to indicate otherwise.
  	return true;
  }
  
}
