/*
 * Adapts BTTLog calls to a java.util.logging Logger, mapping debug, info, warn, error and fatal to
 * the DETAIL, INFO, WARNING, SEVERE and FATAL levels. Every message method optionally prefixes the
 * current thread name and then calls logp, passing the caller's short class name from the stack
 * trace as the source class. The overloads that take an exception check
 * FunctionalTraceHelper.getShowDumps to choose between attaching the Throwable and folding its
 * class and message into the text. The logger and the thread-name flag are fixed at construction
 * and shared by all calls.
 */
package com.ibm.btt.base;

import java.util.logging.Logger;

public class BTTLogToWASImpl implements BTTLog {
  public static final String COPYRIGHT = 
		  "ACME(R) Multichannel Bank Transformation Toolkit " +
		  "Source Materials " +
		  "Copyright(C) 2010 - 2017 Acme Bancware Corp. - All Rights Reserved " +
	      "Highly Confidential Material - All Rights Reserved " +
	      "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME BANCWARE CORP. ALL RIGHTS RESERVED. " +
	      "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME BANCWARE CORP. " +
	      "555-0100 ";
  /**
   * Receives every record and level check; it must be non-null before any method here is called.
   */
  private Logger wasLog;
  private boolean showThreadName = false;
  /**
   * Padding source for getFixedLengthString, with 27 spaces, so a string can be padded by at most
   * 27 characters.
   */
  private static char[] spaceChars = new char[]{' ', ' ', ' ', ' ', ' ', ' ', ' '
  	, ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' '
  	, ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' '};

/**
 * Counts frames from the top of the array that getStackTrace returns inside entry() and exit(), so
 * it depends on how many calls separate those methods from the method being traced.
 */
private static final int STINDEX = 3; //Change this index value if this method moved to another method

  /**
   * BTTLogToWASImpl constructor
   */
  public BTTLogToWASImpl(Logger wasLog, boolean showThreadName) {
    super();
    this.wasLog = wasLog;
    this.showThreadName = showThreadName;
  }

  /**
   * DETAIL is 625, which lies between FINE (500) and CONFIG (700), so a logger set to FINE or
   * lower enables debug output.
   */
  public boolean doDebug()
  {
    return wasLog.isLoggable(BTTWsLevel.DETAIL);
  }

  public boolean doInfo()
  {
    return wasLog.isLoggable(BTTWsLevel.INFO);
  }

  public boolean doWarn()
  {
    return wasLog.isLoggable(BTTWsLevel.WARNING);
  }
  
  public boolean doError()
  {
    return wasLog.isLoggable(BTTWsLevel.SEVERE);
  }

  public boolean doFatal()
  {
    return wasLog.isLoggable(BTTWsLevel.FATAL);
  }

  public void debug(String msg) {
  	msg = this.checkAndPrependTheadName(msg);
    wasLog.logp(BTTWsLevel.DETAIL, computeClassName(), "", msg);
  }

  /**
   * With dumps off, the Throwable is never handed to the logger and no stack trace is written;
   * only its class and message end up in the text, through the one-argument debug.
   */
  public void debug(String msg, Throwable exception) {
	  if(!FunctionalTraceHelper.getShowDumps()){
		  debug(adaptExceptionMsg(msg, exception));
	  }
	  else{
		  msg = this.checkAndPrependTheadName(msg);
	      wasLog.logp(BTTWsLevel.DETAIL, computeClassName(), "", msg, exception);
	  }
  }

  /**
   * Objects are merged into the text first, so the dump setting in the two-argument overload still
   * applies to the result.
   */
  public void debug(String msg, Throwable exception, Object[] objs)
  {
    debug(appendObjects(msg, objs), exception);
  }

  public void info(String msg) {
  	msg = this.checkAndPrependTheadName(msg);
    wasLog.logp(BTTWsLevel.INFO, computeClassName(), "", msg);
  }

  public void info(String msg, Throwable exception) {
  	if(!FunctionalTraceHelper.getShowDumps()){
  		info(adaptExceptionMsg(msg, exception));
	  }
  	else{
  		msg = this.checkAndPrependTheadName(msg);
  		wasLog.logp(BTTWsLevel.INFO, computeClassName(), "", msg, exception);
  	}
  }

  public void info(String msg, Throwable exception, Object[] objs)
  {
    info(appendObjects(msg, objs), exception);
  }
  
  public void warn(String msg) {
  	msg = this.checkAndPrependTheadName(msg);
    wasLog.logp(BTTWsLevel.WARNING, computeClassName(), "", msg);
  }

  public void warn(String msg, Throwable exception) {
  	if(!FunctionalTraceHelper.getShowDumps()){
  		warn(adaptExceptionMsg(msg, exception));
	  }
  	else{
  		msg = this.checkAndPrependTheadName(msg);
  		wasLog.logp(BTTWsLevel.WARNING, computeClassName(), "", msg, exception);
  	}
  }

  public void warn(String msg, Throwable exception, Object[] objs)
  {
    warn(appendObjects(msg, objs), exception);
  }
  
  public void error(String msg) {
  	msg = this.checkAndPrependTheadName(msg);
    wasLog.logp(BTTWsLevel.SEVERE, computeClassName(), "", msg);
  }

  public void error(String msg, Throwable exception) {
  	if(!FunctionalTraceHelper.getShowDumps()){
  		error(adaptExceptionMsg(msg, exception));
	  }
  	else{
  		msg = this.checkAndPrependTheadName(msg);
  		wasLog.logp(BTTWsLevel.SEVERE, computeClassName(), "", msg, exception);
  	}
  }

  public void error(String msg, Throwable exception, Object[] objs)
  {
    error(appendObjects(msg, objs), exception);
  }
  
  public void fatal(String msg) {
  	msg = this.checkAndPrependTheadName(msg);
    wasLog.logp(BTTWsLevel.FATAL, computeClassName(), "", msg);
  }

  public void fatal(String msg, Throwable exception) {
  	if(!FunctionalTraceHelper.getShowDumps()){
  		fatal(adaptExceptionMsg(msg, exception));
	  }
  	else{
  		msg = this.checkAndPrependTheadName(msg);
  		wasLog.logp(BTTWsLevel.FATAL, computeClassName(), "", msg, exception);
  	}
  }

  public void fatal(String msg, Throwable exception, Object[] objs)
  {
    fatal(appendObjects(msg, objs), exception);
  }
  
  public void entry() {
	//Find the class name and method according to caller stack trace elements
	StackTraceElement[] sts = Thread.currentThread().getStackTrace();
	//Get the immediate caller method name from stack trace
	String methodName = sts[STINDEX].getMethodName();
    String fullPackageClassName = sts[STINDEX].getClassName(); 
    //get the class name from the full package and class name
    int index = fullPackageClassName.lastIndexOf('.');	  	    
    // lastIndexOf returns -1 for a class without a package, so substring(0) keeps the whole name.
    String className = getFixedLengthString(fullPackageClassName.substring(index + 1), 18);

    wasLog.entering(className, methodName);
  }

  public void exit() {
	//Find the class name and method according to caller stack trace elements
	StackTraceElement[] sts = Thread.currentThread().getStackTrace();
	//Get the immediate caller method name from stack trace
	String methodName = sts[STINDEX].getMethodName();	  
    //Find the class name according to caller stack trace elements
    String fullPackageClassName = sts[STINDEX].getClassName();  
    //get the class name from the full package and class name
    int index = fullPackageClassName.lastIndexOf('.');	  	    
    String className = getFixedLengthString(fullPackageClassName.substring(index + 1), 18);
    
    wasLog.exiting(className, methodName);
  }
  
  /**
   * Unlike the no-argument form, the given names are passed through unpadded and with no stack
   * lookup.
   */
  public void entry(String className, String methodName) {
	wasLog.entering(className, methodName);
  }

  public void exit(String className, String methodName) {
	wasLog.exiting(className, methodName);
  }

  /**
   * Cuts or pads to exactly len characters: "Main" with len 18 becomes "Main" followed by 14
   * spaces, and a 21-character name keeps its first 18. A null input returns null, and padding
   * needs len - size to be 27 or less.
   */
  private String getFixedLengthString(String s, int len){
  	if(s == null)
  		return null;
  	
    int size = s.length();
    if(size>=len)
    	return s.substring(0,len);
    
    StringBuilder sb = new StringBuilder(len);
    sb.append(s);
    sb.append(spaceChars,0,len-size);
    return sb.toString();
  }
  
  private String connectString(String s1, String s2){
	StringBuilder sb = new StringBuilder(128);
	sb.append(s1);
	sb.append("  ");
	sb.append(s2);
	return sb.toString();
  }
  
  /**
   * Both msg and ex must be non-null. For msg "Load failed" and an IOException with message
   * "disk", the result is "Load failed", a fixed separator, then "Exception java.io.IOException:
   * disk"; the colon part is dropped when the message is null.
   */
  private String adaptExceptionMsg(String msg, Throwable ex) {
  	StringBuilder sb = new StringBuilder(msg);
  	sb.append(" \u00ef\u00bf\u00bd Exception ").append(ex.getClass().getName());
  	if(ex.getMessage() != null) {
  		sb.append(": ").append(ex.getMessage());
  	}
  	return sb.toString();
  }
  
  /**
   * Each object goes on its own line through toString, so objs and every element must be non-null;
   * an empty array returns msg unchanged.
   */
  private String appendObjects(String msg, Object[] objs) {
  	StringBuffer sb = new StringBuffer(128);
  	sb.append(msg);
  	for (int i = 0; i < objs.length; i++) {
  	  sb.append("\n");
  	  sb.append(objs[i].toString());
  	}
  	return sb.toString();
  }
  
  /**
   * With the flag on, thread "main" yields "main", 14 padding spaces, two separator spaces, then
   * msg.
   */
  private String checkAndPrependTheadName(String msg){
  	if(this.showThreadName){
  		//Add current thread name to the message
  		//Get the name of the current thread, pad with spaces to make uniform
  		String threadName = this.getFixedLengthString(Thread.currentThread().getName(), 18);
  		//return the msg with the preceding thread name
  		msg = this.connectString(threadName, msg);
  	} 
  	return msg;
  }

  private String computeClassName(){
      //Find the class name according to caller stack trace elements
      String fullPackageClassName = getFullPackageClassName();  
      //get the class name from the full package and class name
      int index = fullPackageClassName.lastIndexOf('.');	  	    
      // For "com.acme.app.Foo" this yields "Foo" padded to 18 characters; an empty result from the
      // lookup yields 18 spaces.
      String className = getFixedLengthString(fullPackageClassName.substring(index + 1), 18);
      
  	return className;
  }

  /**
   * Finds the first frame that belongs to this class, then returns the first later frame whose
   * class name is not a suffix of this class's name, which skips the frames of this adapter.
   * Returns "" when no frame qualifies.
   */
  protected String getFullPackageClassName(){
	//Find the class name according to caller stack trace elements
	StackTraceElement[] sts = Thread.currentThread().getStackTrace();
	   
	String cname = BTTLogToWASImpl.class.getName();
      for (int i = 0; i < sts.length; i++) {
          if (cname.equals(sts[i].getClassName())) {
              for (int j = i+1; j < sts.length; j++) {
                  if (!cname.endsWith(sts[j].getClassName())) {
                      return sts[j].getClassName();
                  }
              }
          }
      }
      return "";
  }

}
