package com.ibm.btt.print.argument;

/**
 * Kinds of container in a page template.
 */
public enum EnumContainerType {
	page, // page
	loop, // loop
	header, // header
	data, // detail
	footer;// total
}
