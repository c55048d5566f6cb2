package com.ibm.btt.invoker.ws.dynamic;

/**
 * Constants of the web service dynamic invocation.
 */
public class DIIConst {

	/**
	 * Parameter mode names indexed by the Axis mode byte (1 IN, 2 OUT, 3 INOUT); 0 is a
	 * field of a user defined type, which has no mode.
	 */
	public static final String[] paramModeStrings = { "", "IN", "OUT", "INOUT" };
}
