package com.ibm.btt.invoker.utils;

/**
 * String helpers of the invoker component: contactString comes from
 * com.ibm.btt.utils.StringUtils, and this class adds the separated forms used in
 * the invoker traces.
 */
public class StringUtils extends com.ibm.btt.utils.StringUtils {

	/** Separates the lines of an invoker trace text. */
	public static final String seperator = "\r\n\t";

	/**
	 * Returns the string forms of the elements, each followed by the separator, or
	 * "null" for a null array.
	 */
	public static String toSeperateString(Object[] objs) {
		if (objs == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		for (Object obj : objs) {
			sb.append(obj).append(seperator);
		}
		return sb.toString();
	}
}
