package com.ibm.btt.cs.ajax;

import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.cs.html.ExtendHttpChannelRequest;
import com.ibm.btt.cs.servlet.CSConstants;
import com.ibm.btt.cs.servlet.CSReqServlet;

import javax.servlet.http.HttpServletRequest;

/**
 * The request servlet of the Ajax operations (&lt;application&gt;/Ajax): its requests are of the
 * device "ajax", whose handlers (AjaxHtmlRequestHandler, AjaxHtmlPresentationHandler) the channel
 * settings name, and their JSON body is read as the request data.
 */
public class AjaxReqServlet extends CSReqServlet {

	/**
	 * Wraps the request so that the device type is always CSConstants.AJAX, whatever the request
	 * carries. The channel settings then pick the Ajax request and presentation handlers for it.
	 */
	protected ChannelRequest getChannelRequest(HttpServletRequest req) {
		return new ExtendHttpChannelRequest(req) {
			public String getUserType(ChannelContext channelContext) {
				return CSConstants.AJAX;
			}
		};
	}
}
