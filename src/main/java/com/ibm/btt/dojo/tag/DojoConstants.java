package com.ibm.btt.dojo.tag;

/**
 * Names used by the Dojo tags: the attributes they read and the ones they compute.
 */
public interface DojoConstants {

	/** Widget class of an element. */
	public static final String DOJOTYPE = "dojoType";

	/** Flow event, flow or operation that the widget's request runs. */
	public static final String FLOWEVENT = "flowEvent";
	/**
	 * Only one of these runs per request: an operation before a flow, and a flow before an event
	 * (see ChannelParameterHelper).
	 */
	public static final String FLOWID = "flowId";
	public static final String OPERATIONID = "operationId";

	/** Channel parameters of the widget's request (session, page, flow or operation). */
	public static final String BTTPARAMS = "bttParams";

	/** Bundle of the tags' messages (the HTML client's messages). */
	public static final String NLS_BUNDLE = "htmlclient";
}
