package com.ibm.btt.portal.base;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.channel.BTTChannelDriver;
import com.ibm.btt.channel.ChannelContextContainer;
import com.ibm.btt.channel.HandlerUtils;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.DSECSRemoteOperationException;
import com.ibm.btt.clientserver.PresentationHandler;
import com.ibm.btt.clientserver.RequestHandler;

import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;

/**
 * Provides a customized channel driver for a portal application.
 */
public class PortalChannelDriver extends BTTChannelDriver {
  
  private static final String COPYRIGHT =  "Licensed Materials - Property of Acme Widgets " //$NON-NLS-1$
      + "Restricted Materials of Acme Widgets " //$NON-NLS-1$
      + "5724-H82 " //$NON-NLS-1$
      + "(C) Copyright Acme Widgets 2008 All Rights Reserved. " //$NON-NLS-1$
      + "US Government Users Restricted Rights - " //$NON-NLS-1$
      + "Use, duplication or disclosure restricted by " //$NON-NLS-1$
      + "GSA ADP Schedule Contract with Acme Widgets "; //$NON-NLS-1$  

  /**
   * An instance of the logging class.
   */
  private static BTTLog log = BTTLogFactory.getLog(PortalChannelDriver.class.getName());

  /**
   * This method processes a request for this channel in the context provided by the input
   * ChannelContext object, based upon the channel request parsing and pre processing.
   * In case any error occurs in the processing of the request then handleException is called
   * to handle it.
   *
   * @param channelContext The context at the channel level for the current request.
   */
  public void processAction(ChannelContext channelContext) {
    try {
      if (log.doDebug()) log.entry();

      // Common initialization.
      init(channelContext);

      // Registered before parsing, pre-processing and handler calls, so all of them run with this
      // context already set.
      ChannelContextContainer.setContext(channelContext);

      String deviceType = channelContext.getDeviceType();
      parseRequestData(channelContext);
      preProcessRequest(channelContext);
      RequestHandler requestHandler = HandlerUtils.getRequestHandler(deviceType);
      // The flag is read only after pre-processing, which is where PortalEstablishSessionRequest
      // sets it, and it chooses a session request over a normal one.
      boolean createSession = HandlerUtils.getCreateSessionValue(channelContext);
      if (createSession) {
        requestHandler.processSessionRequest(channelContext);
      }
      else {
        requestHandler.processRequest(channelContext);
      }
      // Exit is logged only when processing completes without an exception.
      if(log.doDebug()) log.exit();
    } catch (Exception e) {
    	//specialized method for handling.
    	handleException(e);
    	//generic method for handling all exceptions.
      handleException(channelContext, e);
    } catch (Throwable error) {
      // Non-Exception throwables skip the specialized handler and are wrapped so the generic
      // handler always receives an Exception.
      DSECSRemoteOperationException dseEx = new DSECSRemoteOperationException(error.toString(), error);
      handleException(channelContext, dseEx);
    }
  }

  /**
   * This method renders this channel within the context of the input ChannelContext object.
   * In case any error occurs in the processing of the request, then handleException is called
   * to handle it.
   *
   * @param channelContext The context at the channel level for the current request.
   */
  public void render(ChannelContext channelContext) {
    try {
      if (log.doDebug()) log.entry();

      // Common initialization.
      init(channelContext);

      ChannelContextContainer.setContext(channelContext);

      String deviceType = channelContext.getDeviceType();
      parseRequestData(channelContext);
      preProcessRequest(channelContext);
      PresentationHandler presHandler = HandlerUtils.getPresentationHandler(deviceType);
      // Assumes the channel request wraps a portlet RenderRequest; otherwise the
      // ClassCastException goes to the exception handlers.
      RenderRequest renderRequest = (RenderRequest) channelContext.getChannelRequest().getRequest();
      // Only the exact parameter value "true" selects exception rendering. The stored exception is
      // read from portlet scope and is null if no attribute was set.
      if ("true".equals(renderRequest.getParameter("handle_exception_flag"))) {
        // Render the exception stored in the portlet session.
        Exception exception = (Exception) renderRequest.getPortletSession().getAttribute("btt_exception", PortletSession.PORTLET_SCOPE);
        presHandler.processException(channelContext, exception);
      }
      else {
        presHandler.processReply(channelContext, null);
      }

      if (log.doDebug()) log.exit();
    } catch (Exception e) {
    	//specialized method for handling.
    	handleException(e);
    	//generic method for handling all exceptions.
      handleException(channelContext, e);
    } catch (Throwable error) {
      DSECSRemoteOperationException dseEx = new DSECSRemoteOperationException(error.toString(), error);
      handleException(channelContext, dseEx);
    }
  }

}
