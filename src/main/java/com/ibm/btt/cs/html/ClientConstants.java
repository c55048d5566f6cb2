/*
 * Shared request-data field names and client command values; ExtendHttpChannelRequest stores the
 * parsed JSON under DATA_DATA and sets AJAX_FLAG and MOBILE_FLAG to true.
 */
package com.ibm.btt.cs.html;

public interface ClientConstants {
	public static final String AJAX_FLAG = "dse_ajaxFlag";
	
	/**
	 * Added only when the request type is mobile, always next to AJAX_FLAG.
	 */
	public static final String MOBILE_FLAG = "dse_mobileFlag";
	
	public static final String CLIENT_COMMAND = "dse_clientCommand";
	
	public static final String CLIENT_TYPE = "client";
	
	public static final String SIMULATE_EVENT_NAME = "simulate_next";
	
	public static final String COMMAND_POPUP_PAGE = "popup_page";
	
	public static final String COMMAND_DO_NOTHING = "do_nothing";
	
	public static final String COMMAND_RENDER_PAGE = "render_page";
	
	public static final String DATA_COMMAND = "command";
	
	public static final String DATA_DATA = "data";
	
	public static final String DATA_PAGE = "page";

	public static final String DATA_PAGE_NAME = "page_name";
	
	public static final String COMMAND_REMOTE_FLOW = "remote_flow";
}
