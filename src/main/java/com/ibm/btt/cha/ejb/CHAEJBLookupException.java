/*
 * Exception derived from DSEException that the EJB home factories throw when a JNDI lookup or the
 * creation of an initial context fails. Each constructor only forwards its arguments to the
 * DSEException constructor with the same signature, so severity, code, message and cause handling
 * all live in the superclass.
 */
package com.ibm.btt.cha.ejb;

import com.ibm.btt.base.DSEException;

/**
 * Indicates failure of EJB lookup
 */
public class CHAEJBLookupException extends DSEException
{
   private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 (C) Copyright Example Vendor Inc. 2007, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc. ";
   /**
    * Creates a new instance of CHAEJBLookupException
    */
   public CHAEJBLookupException()
   {
      super();
   }

   public CHAEJBLookupException(String message)
   {
      super(message);
   }

   public CHAEJBLookupException(String message, Throwable cause)
   {
      super(message, cause);
   }

   public CHAEJBLookupException(Throwable cause)
   {
      super(cause);
   }

   public CHAEJBLookupException(
      String severity,
      String throwingClassName,
      String throwingMethodName,
      String code)
   {
      super(severity, throwingClassName, throwingMethodName, code);
   }

   public CHAEJBLookupException(
      String severity,
      String throwingClassName,
      String throwingMethodName,
      String code,
      Throwable error)
   {
      super(severity, throwingClassName, throwingMethodName, code, error);
   }
   
   /**
    * Both home factories use this form for missing settings, passing DSEException.critical as
    * severity, StringUtils.EMPTY_STR as code and a text naming the missing setting.
    */
   public CHAEJBLookupException(
      String aSeverity, 
      String aCode, 
      String aMessage)
   {
      super(aSeverity, aCode, aMessage);
   }

   /**
    * Used by the factories to wrap a naming or context-creation failure, so the underlying
    * exception stays reachable as the cause.
    */
   public CHAEJBLookupException(
      String aSeverity, 
      String aCode, 
      String aMessage, 
      Throwable error)
   {
      super(aSeverity, aCode, aMessage, error);
   }

}
