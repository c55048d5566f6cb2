/*
 * Names the ISO-8859-1 charset, which maps message bytes one-to-one onto chars.
 */
package com.ibm.btt.format.impl;

public interface Constant {
	static final String CODE_PAGE = "ISO8859_1";
}
