package com.ibm.btt.base;

import java.io.BufferedInputStream;
import java.io.IOException;

public class FormatExternalizerAccessor extends ExternalizerAccessor
{
  /**
   * Constant which holds the copyright.
   */
  public static final String COPYRIGHT =
    "Example Toolkit Source Materials Copyright(C) 2000 - 2017 Example Vendor Inc. - All Rights Reserved. 555-0100 ";

  /* 
   * @see com.ibm.btt.base.ExternalizerAccessor#createExternalizer()
   */
  public void createExternalizer() throws IOException
  {
    // Each call installs a new externalizer and then clears the format cache, so cached formats
    // built from the previous definitions are not reused.
    FormatExternalizer extFormat = new FormatExternalizer();
    FormatElement.setExternalizer(extFormat);
    FormatExternalizer.clearCache();
  }

  /**
   * @param option  The externalizer option, e.g. "memory"
   * @param aIniStream The stream of the format definitions to be read in
   *                   by the externalizer.
   */
  public void createExternalizer(
    String option, BufferedInputStream aIniStream)
    throws IOException
  {
    try
    {  
      FormatExternalizer extFormat = new FormatExternalizer(option, aIniStream);
      FormatElement.setExternalizer(extFormat);  
      FormatExternalizer.clearCache();
    }
    catch (IOException e)
    {
      // The original exception is kept as the cause and its text is also copied into the message,
      // so both the message and the stack trace show why the definitions could not be read.
      throw (IOException)
        new IOException(
          "Format externalizer could not be created. \n" + e.toString())
        .initCause(e);
    }
  }  

  /**
   * @param option  The externalizer option
   * @param pathAndFile The path and file name of the format definitions to be
   *                    read in by the externalizer.
   */
  public void createExternalizer(String option, String pathAndFile)
    throws IOException
  {
    try 
    {
      FormatExternalizer extFormat =
        new FormatExternalizer(option, pathAndFile);
      FormatElement.setExternalizer(extFormat);
      FormatExternalizer.clearCache();
    }
    catch (IOException e)
    {
      throw (IOException)
        new IOException(
          "Format externalizer could not be created. \n" + e.toString())
        .initCause(e);
    }
  }
  
  /* 
   * @see com.ibm.btt.base.ExternalizerAccessor#end()
   */
  public void end()
  {
    // Nothing has been created yet when the externalizer is still null, so ending is then a no-op.
    if (FormatElement.externalizer != null)
    {
      FormatElement.externalizer.end();
    }  
  }

  /* 
   * @see com.ibm.btt.base.ExternalizerAccessor#getExternalizer()
   */
  public Externalizer getExternalizer() throws IOException
  {
    return FormatElement.getExternalizer();
  }

  /* 
   * @see com.ibm.btt.base.ExternalizerAccessor#linkReferences()
   */
  public void linkReferences()
    throws IOException, DSEObjectNotFoundException
  {
    // A composed tag that wraps every top-level tag of the definitions, so references can be
    // resolved against the whole file in one pass.
    Tag entireFileTag = new Tag();
    entireFileTag.setSubTags(
      FormatElement.getExternalizer().getTagInputStream().getTags());
    entireFileTag.setIsAComposedTag(true);
    FormatExternalizer extFormat = (FormatExternalizer)FormatElement.getExternalizer();  

    // Keep track of how many recursive calls have been made to the 
    // links table.
    int cycleCount = 0;

    // The same tag is passed as both the root and the starting point, and the cycle count starts
    // at zero.
    FormatExternalizer.linkReferences(entireFileTag,entireFileTag,cycleCount);
  }      
}
