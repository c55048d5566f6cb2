package com.ibm.btt.base.types;

import com.ibm.btt.base.DSEException;

/**
 * This exception should be thrown whenever type constraints or type
 * validation of deserialization is the cause of an error.
 */

public class DSETypeException extends DSEException
{
   /** COPYRIGHT */
  public static final String COPYRIGHT =
        "Northwind Labs(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2000 - 2017 Northwind Labs - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF NORTHWIND LABS. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF NORTHWIND LABS. 555-0100 "; 
       
	
	private Exception nestedException = null;

  public DSETypeException()
  {
  }
  
	public DSETypeException(String message)
	{
	  super(message);
	}

	public DSETypeException(
	    String aSeverity, String aCode, String aMessage)
	{
		super(aSeverity, aCode, aMessage);
	}

	public DSETypeException(
		String severity,
		String throwingClassName,
		String throwingMethodName,
		String code)
	{
		super(
			severity,
			throwingClassName,
			throwingMethodName,
			code);
	}

	public DSETypeException(
		String severity,
		String throwingClassName,
		String throwingMethodName,
		String code,
		Throwable error)
	{
		super(
			severity,
			throwingClassName,
			throwingMethodName,
			code,
			error);
	}

	public DSETypeException(
		String aSeverity, String aCode, String aMessage, Throwable error)
	{
		super(aSeverity, aCode, aMessage, error);
	}

  public DSETypeException(String message, Throwable cause) 
  {
    super (message, cause);
  }

  public DSETypeException(Throwable cause) 
  {
    super (cause);
  }

	/**
	 * Chains another exception to this one by placing *this* as the last in the chain of exceptions.
	 * If the other exception is already chained to another exception, then *this* is placed as the
	 * last in the chain.
	 * @param e		DSETypeException
	 */
  public 
	DSETypeException chainTo(DSETypeException e)
	{

    // Walks down the chain held by e and appends this exception after its last DSETypeException
    // link. For example, with e -> a, the result is e -> a -> this. A nested exception of any
    // other class is replaced, not kept.
    Exception nested = e.getNestedException();
    
    if ((nested != null) && (nested instanceof DSETypeException))
    {
      e.setNestedException (chainTo ((DSETypeException) nested));
    }
    else
      e.setNestedException (this);

		// Returns the head of the chain, which is e, not this.
		return e;
	}

  public Exception 
  getNestedException() 
  {
    return nestedException;
  }

  public void 
  setNestedException (Exception e) 
  {
    nestedException = e;
  }
  
  public String 
  toString ()
  {
		String output = getClass().getName() + "@" + Integer.toHexString(hashCode());
    
    output += (getCode() != null ? "Code: " + getCode() : "");
    output += (getMessage() != null ? " Message: " + getMessage() : "");
    // Nested exceptions print recursively, each on a new tab-indented line.
    output += (getNestedException() != null ? "\r\tNested Exception: " + getNestedException().toString() : "");

    return output;
  }
}
