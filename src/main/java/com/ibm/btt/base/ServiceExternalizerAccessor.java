/*
 * Manages the single service externalizer held in Service's static field: each createExternalizer
 * variant builds a ServiceExternalizer and installs it through Service.setExternalizer, replacing
 * any earlier one, getExternalizer reads that field back, and end hands shutdown to whichever
 * externalizer is installed. Because the field is static, every Service sees the change at once.
 */
package com.ibm.btt.base;

import java.io.BufferedInputStream;
import java.io.IOException;

public class ServiceExternalizerAccessor extends ExternalizerAccessor 
{
  public static final String COPYRIGHT =
   "EXAMPLECO(R) Multichannel Bank Transformation Toolkit Source Materials " +
   "Copyright(C) 2000 - 2017 Exampleco Holdings Ltd. - All Rights Reserved " +
   "Highly Confidential Material - All Rights Reserved " +
   "THE INFORMATION CONTAINED HEREIN CONSTITUTES " +
   "AN UNPUBLISHED WORK OF EXAMPLECO HOLDINGS LTD. " +
   "ALL RIGHTS RESERVED. " +
   "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT " +
   "WRITTEN PERMISSION OF EXAMPLECO HOLDINGS LTD. " +
   "555-0100 ";
  
  public ServiceExternalizerAccessor() {
    super();
  }
/**
 * Create the externalizer
 *
 */
  @Override
  public void createExternalizer() 
  throws IOException
  {
    Service.setExternalizer(new ServiceExternalizer());
  }
/**
 * Create the externalizer
 *
 * @param option 
 * @param aIniStream 
 */
  @Override
  public void createExternalizer(String option, BufferedInputStream aIniStream) 
  throws IOException
  {

    try
    {
      // The constructor runs before the field is set, so a failure keeps the previous externalizer
      // installed and is rethrown with the original exception as its cause.
      Service.setExternalizer(new ServiceExternalizer(option, aIniStream));
    }
    catch (IOException e)
    {
      throw (IOException) new IOException("Service externalizer could not be created. \n" + e.toString()).initCause(e);
    }
  }
/**
 * Create the externalizer
 *
 * @param option 
 * @param pathAndFile 
 */
  @Override
  public void createExternalizer(String option, String pathAndFile) 
  throws IOException
  {
    try
    {
      Service.setExternalizer(new ServiceExternalizer(option, pathAndFile));
    }
    catch (IOException e)
    {
      throw (IOException) new IOException("Service externalizer could not be created. \n" + e.toString()).initCause(e);
    }
  }
/**
 * End
 *
 */
  @Override
  public void end()
  {
    // The null check lets end run before any create call or twice, since a ServiceExternalizer's
    // end sets the field back to null.
    if (Service.externalizer != null)
      Service.externalizer.end();
  }

/**
 * Get the service externalizer
 *
 */
  @Override
  public Externalizer getExternalizer() 
  throws IOException
  {
    return Service.getExternalizer();
  }
/**
 * linkReferences
 *
 */
  @Override
  public void linkReferences() 
  throws IOException, DSEObjectNotFoundException
  {
  // Nothing to link for services
  }

}
