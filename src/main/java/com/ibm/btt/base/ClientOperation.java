/*
 * Declares what a client operation adds to Operation: a client-to-server request format, plus the
 * name and parent context of the server operation it targets.
 */
package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;

/**
 *<code>ClientOperation</code>,
 * a mixin typical for all client operations.
 * 	 
 */


@ATTR({"serverOperation#String#REQUIRED", "serverOperationParentContext#String#IMPLIED"})
public interface ClientOperation extends Operation {

	public FormatElement getCSRequestFormat();

	// The ATTR annotation lists serverOperation as required and serverOperationParentContext as
	// implied.
	public	String getServerOperation();
	
	public	String getServerOperationParentContext();

	public void setCSRequestFormat(FormatElement aFormat);
	
	public	void setServerOperation(String aServerOperation);
	
	public	void setServerOperationParentContext(String aServerOperationParentContext);
}
