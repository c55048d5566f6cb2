/*
 * Implements BTTLog as a sink that discards everything: each level check returns false, so callers
 * that guard with doDebug and the other checks skip building messages. Every logging and trace
 * method has an empty body and ignores its arguments, including nulls. It holds no state, so one
 * instance can be shared.
 */
package com.ibm.btt.base;

public class BTTLogVoidImp implements BTTLog {
  public static final String COPYRIGHT = 
		  "ACME(R) Multichannel Bank Transformation Toolkit " +
		  "Source Materials " +
		  "Copyright(C) 2007 - 2017 Acme Bancware Corp. - All Rights Reserved " +
	      "Highly Confidential Material - All Rights Reserved " +
	      "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME BANCWARE CORP. ALL RIGHTS RESERVED. " +
	      "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME BANCWARE CORP. " +
	      "555-0100 ";

  /**
   * BTTLogVoidImp constructor
   */
  public BTTLogVoidImp() {
    super();
  }


  /**
   * Returning false is what lets guarded callers avoid the cost of formatting messages that would
   * be thrown away.
   */
  public boolean doDebug()
  {
    return false;
  }  
  public boolean doInfo()
  {
    return false;
  }  
  public boolean doWarn()
  {
    return false;
  }
  public boolean doError()
  {
    return false;
  }
  public boolean doFatal()
  {
    return false;
  }

  
  public void debug(String msg)
  {
   
  }

  public void debug(String msg, Throwable exception)
  {
      
  }
  public void debug(String msg, Throwable exception, Object[] objs)
  {
   
  }

  public void info(String msg)
  {
   
  }

  public void info(String msg, Throwable exception)
  {
    
  }
  public void info(String msg, Throwable exception, Object[] objs)
  {
   
  }

  
  public void warn(String msg)
  {
    
  }

  public void warn(String msg, Throwable exception)
  {
    
  }

  public void warn(String msg, Throwable exception, Object[] objs)
  {
    
  }
  
  public void error(String msg)
  {
    
  }

  public void error(String msg, Throwable exception)
  {
   
  }

  public void error(String msg, Throwable exception, Object[] objs)
  {
   
  }
  
  public void fatal(String msg)
  {
   
  }

  public void fatal(String msg, Throwable exception)
  {
    
  }

  public void fatal(String msg, Throwable exception, Object[] objs)
  {
    
  }
    
  /**
   * The trace methods also keep no record, so an entry without a matching exit has no effect.
   */
  public void entry() {
    
  }
  public void entry(String methodName) {
    
  }
  public void entry(String className, String methodName) {
 
  }

  public void exit() {
   
  }
  public void exit(String methodName) {
    
  }
  public void exit(String className, String methodName) {
    
  }


}
