/*
 * Holds one cross-field validation rule, the expression attribute of a definition tag, which
 * initializeFrom fills in and getExpression reads back.
 */
package com.ibm.btt.form.xval;

import com.ibm.btt.base.Tag;

import java.io.IOException;

public class FormXValidation
{
	public static final String COPYRIGHT = "Example(R) Sample Suite Source Materials "
			+ "Copyright(C) 2013 - 2017 Example Corp. - All Rights Reserved "
			+ "Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN "
			+ "CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. "
			+ "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN "
			+ "PERMISSION OF EXAMPLE CORP. 555-010-0199 ";
	
	private String expression; 
	public String  getExpression()
	{
		return expression;
	}
	
	/**
	 * Package-private, so only this package can set it up; it returns this so that creation and
	 * setup fit in one expression, and a second call overwrites the expression.
	 */
	FormXValidation initializeFrom(Tag tag) throws IOException
	{
		expression   = (String)tag.getAttrValue("expression");
		return this;
	}
}
