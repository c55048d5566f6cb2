package com.ibm.btt.base;

import java.io.IOException;

/**
 * This class relates to a single trace requester settings
 * and is used to flatten or unflatten that group of settings.
 */
public class TraceRequesterField extends DataField 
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
  protected String enable;
  /** Slected trace type befor setting. */
  protected String traceType;
  /** Selected trace level before setting. */
  public  String traceLevel;
public TraceRequesterField() 
{
}
/**
 * Create a TraceRequesterField with the specified name.
 * @param aName java.lang.String
 * @exception IOException 
 */

public TraceRequesterField (String aName)
                 throws IOException 
{
  super (aName);
}
/**
 * This method to return enable attribute.
 * @return String
 */
public String getEnable() 
{
  return enable;
}
/**
 * Gets the traceLevel.
 * @return String
 */
public String getTraceLevel() 
{
  return traceLevel;
}
/**
 * This method to return traceType attribute.
 * @return String
 */
public String getTraceType() 
{
  return traceType;
}
/**
 * Initialize this DataField with the information from 
 * the specified tag.  The information from the following
 * attributes are extracted from this tag and used to initialize
 * this DataField.  <br>
 * These attributes are defined as follows : <p>
 * <table>
 * <tr><td><i>AttributeName</i></td><td><i>Description</i></td></tr>
 * <tr><td><code>id</code></td><td>Specifies the name of this DataField.</td></tr>
 * <tr><td><code>description</code></td><td>Specifies the descriptive information
 * of this DataField.</td></tr>
 *
 * @return this DataField initialized from the specified aTag.
 * @param aTag a given initialization information wrapped inside this aTag.
 * @exception IOException
 */
public Object initializeFrom (Tag aTag) throws IOException 
{
  // Description and value are reset first, so attributes missing from the tag leave defaults
  // rather than earlier data.
  setDescription("");
  try 
  {
    setValue (null);
  }
  catch (DSEInvalidArgumentException anException) 
  {
    if (Trace.getExceptionBundle() != null)
      throw new IOException(Trace.getExceptionBundle().getString("TRACEFERR0012F"));
    else
      throw (IOException) new IOException("Failed to execute setValue() :\n" + anException.toString()).initCause(anException);
  }

  // Attributes are applied in tag order, and unknown names are ignored. A repeated name ends with
  // the last value.
  for (int i=0; i<aTag.getAttrList().size(); i++) 
  {
    TagAttribute attribute = (TagAttribute) aTag.getAttrList().elementAt(i);
    String name = attribute.getName();
    String value = (String) attribute.getValue();
    if (name.equals("id")) 
    {
      setName(value);
    } 
    else if (name.equals("description")) 
    {
      setDescription(value);
    } 
    else if (name.equals("trace")) 
    {
      setEnable(value);
    } 
    else if (name.equals("traceTypes")) 
    {
      setTraceType(value);
    } 
    else if(name.equals("traceLevels")) 
    {
      setTraceLevel(value);
    }
  }
  return this;
}
/**
 * This method to set a valid enable attribute.
 * @param newValue java.lang.String
 */
public void setEnable(String newValue) 
{
  enable = newValue;
}
/**
 * Sets the traceLevel.
 * @param newValue The traceLevel to set
 */
public void setTraceLevel(String newValue) 
{
  traceLevel = newValue;
}
/**
 * This method to set a valid traceType attribute.
 * @param newValue java.lang.String
 */
public void setTraceType(String newValue) 
{
  traceType = newValue;
}
/**
 * Answers the flattened ( String ) representation of
 * this DataField.  The toString () returned value has the
 * following format: <p>
 *
 * &lt;<i>myTagName</i> [<code>id="myName"</code>]
 * [<code>trace="Y|N"</code>]
 * [<code>traceTypes="typeForTrace"</code>]
 * [<code>traceLevels="levelForTrace</code>]
 * [<code>/</code>]&gt
 */
public String toString() 
{
  // The output starts with "< " and a space, and closes as a self-closing tag with "/>".
  String s = "< " + getTagName() + " ";
  // Only id, trace, traceTypes and traceLevels are written; description is not.
  s = JavaExtensions.addAttribute(s,"id",getName());
  s = JavaExtensions.addAttribute(s,"trace",getEnable());
  s = JavaExtensions.addAttribute(s,"traceTypes",getTraceType());
  s = JavaExtensions.addAttribute(s,"traceLevels",getTraceLevel());
  s = s + "/" + ">";

  return s;
}
}
