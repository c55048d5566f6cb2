package com.ibm.btt.base;

/**
 * This class encapsulates the information to be sent to the BTTTrace application.  <br>
 * It contains the trace type bit flags and level exposed by the BTTTrace application.
 */
public class TraceRequester 
{ 
  public static final String COPYRIGHT = 
    "Examplesoft(R) Multichannel Bank Transformation Toolkit Source Materials " +
    "Copyright(C) 2000 - 2017 Examplesoft Corp. - All Rights Reserved " +
    "Highly Confidential Material - All Rights Reserved " +
    "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN " +
    "UNPUBLISHED WORK OF EXAMPLESOFT CORP. " +
    "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE " +
    "REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT CORP. " +
    "555-555-0100 ";

  /** A flag to enable trace for this component of BTT. */
  protected boolean enable;
  /** Slected trace type befor setting. */
  protected int traceType;
  /** Selected trace level before setting. */
  protected int traceLevel;
public TraceRequester () 
{
}
/**
 * Constructor which takes trace type and setting as arguments. <p>
 *
 * This class encapsulates the information to be sent to the BTTTrace application.  <br>
 * It contains the trace type bit flags and level exposed by the BTTTrace application.
 *
  **/
public TraceRequester (boolean aBoolean, int anInt, int anotherInt ) 
{
  enable = aBoolean; 
  traceType = anInt;
  traceLevel = anotherInt;
}
/**
 * This method to return enable attribute.
 * @return boolean
 */
public boolean getEnable() 
{
  return enable;
}
/**
 * Gets the traceLevel.
 * @return int
 */
public int getTraceLevel() 
{
  return traceLevel;
}
/**
 * This method to return traceType attribute.
 * @return int
 */
public int getTraceType() 
{
  return traceType;
}
/**
 * This method to set a valid enable attribute.
 * @param newValue boolean
 */
public void setEnable(boolean newValue) 
{
  this.enable = newValue;
}
/**
 * Sets the traceLevel.
 * @param newValue The traceLevel to set
 */
public void setTraceLevel(int newValue) 
{
  this.traceLevel = newValue;
}
}
