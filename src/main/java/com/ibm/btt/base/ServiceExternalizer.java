package com.ibm.btt.base;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Enumeration;

/**
 * Interface to an object's persistent storage.
 *
 * Management of a Service is done by a Server Instance.
 */
public class ServiceExternalizer extends Externalizer 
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
  
  public ServiceExternalizer() {
    super();
  }
/**
 * Constructor ServiceExternalizer
 *
 * @param option 
 * @param aIniStream 
 */
  public ServiceExternalizer(String option, BufferedInputStream aIniStream)
  throws IOException
  {
    super(option, aIniStream, "service");
  }
/**
 * Constructor ServiceExternalizer
 *
 * @param option 
 * @param pathAndFile 
 */
  public ServiceExternalizer(String option, String pathAndFile)
  throws IOException
  {
    super(option, pathAndFile, "service");
  }
/**
 * Convert a tag to an object
 *
 * @param aTag 
 */
  @Override
  public Object convertTagToObject(Tag aTag)
  throws IOException
  {
    try
    {
      Class aClass = Object.class;
              
              
      String attName = null;
      String className = null;
      
      for (Enumeration attributes = aTag.getAttrList().elements();
         attributes.hasMoreElements();) 
      {
        TagAttribute attribute = (TagAttribute)attributes.nextElement();
        attName = attribute.getName();
        // When implClass appears more than once, the last value wins.
        if (attName.equals("implClass")) 
          className = (String)attribute.getValue(); 
      } 
      if (className == null)
      { 
      // Without implClass, use the tag-class table or else the tag name as class name
        className = (String)getTagClassTable().get(aTag.name);
        if (className != null) 
        {
          return super.convertTagToObject(aTag);
        } else
        {
          className = aTag.name;
        }
      }
      try
      {
        aClass = BTTClassLoader.loadClass(className);
      } catch (Exception e) 
      {
        throw (IOException) new IOException("Tag: " + aTag.getName() +
          " does not correspond to any known class." +
          " Correct tag or modify the tag-class " +
          "table in the configuration file. :\n" + e.toString()).initCause(e);
      }
 
      // The loaded class must have a public no-argument constructor and implement Externalizable,
      // or the generic catch below wraps the error.
      return ((Externalizable)aClass.newInstance()).initializeFrom(aTag);
    } catch (IOException e)
    {
      // IOExceptions pass through unchanged so their messages are not wrapped twice.
      throw e;
    }
    catch (Exception e)
    {
      throw (IOException) new IOException("Error with operation tag: " + aTag + ". :\n" + e.toString()).initCause(e);
    }
 
  }
/**
 * Creates a new memory externalizer from the service definition file.
 *
 * @return the new Externalizer
 * @throws IOException
 * @throws DSEObjectNotFoundException
 */
  protected Externalizer createNewExternalizer() 
  throws IOException, DSEObjectNotFoundException
  {
    String fileSeparator = System.getProperty("file.separator");
    Externalizer newExternalizer = new ServiceExternalizer(
      "memory",Settings.getSgmlPath() + fileSeparator + Settings.getSgmlServiceFile()
    );
    return newExternalizer;
  }
/**
 * End the externalizer
 *
 */
  @Override
  public void end()
  {
    Service.setExternalizer(null);
  }
/**
 * Make a tag-class table
 *
 */
  public void makeTagClassTable()
  {
    setTagClassTable(Settings.getTagClassTableForServices());
  }
/**
 * Sets the service externalizer to a new one created from the
 * service definition file.
 *
 * @exception IOException
 * @exception DSEObjectNotFoundException
 */
  public void reset()
  throws IOException, DSEObjectNotFoundException
  {
    Externalizer newExternalizer = createNewExternalizer();
    
    // This replaces the Service externalizer.
    Service.setExternalizer(newExternalizer);
  }
/**
 * This method overrides what was in the in-memory externalizer with what is 
 * in the service definition file for that service(tag with that id)
 *
 * @param tagId tag
 * @exception IOException
 * @exception DSEObjectNotFoundException
 */
  public void reset(String tagId)
  throws IOException, DSEObjectNotFoundException
  {
    Externalizer newExternalizer = createNewExternalizer();

    reset(tagId, newExternalizer.getTagInputStream());
  }
/**
 * Overrides what is in the in-memory externalizer with what is in the
 * service definition file for the service with id tagId. If the file
 * does not have it, it is removed from memory.
 *
 * @param tagId
 * @param aTagInputStream
 * @exception IOException
 */
  protected void reset(String tagId, TagInputStream aTagInputStream)
  throws IOException
  {
    try
    {
      Tag newTag = aTagInputStream.tagWithId(tagId);
      
      Service.getExternalizer().
           getTagInputStream().
           reset(tagId, newTag);
    } catch (IOException ioe)
    {
        try
        {
          Service.getExternalizer().
             getTagInputStream().
             removeTagWithId(tagId);
        } catch (IOException ioe1)
        {
          throw (IOException) new IOException("Tag named '" + tagId + "' does not exist in" +
                                " service definitions neither in memory nor in file. \n" +
                                ioe1.toString()).initCause(ioe1);
        }
    }
  } 
/**
 * Resets each of the given services from the service definition file.
 * @param listTagId tags
 * @exception IOException
 */
  public void reset(Enumeration listTagId)
  throws IOException, DSEObjectNotFoundException
  {
    Externalizer newExternalizer = createNewExternalizer();
    
    String tagId = null;
    // One externalizer is created and read for all ids, rather than reloading the file per id.
    TagInputStream aTagInputStream = newExternalizer.getTagInputStream();
    while (listTagId.hasMoreElements())
    {
      tagId = (String)listTagId.nextElement();
      reset(tagId, aTagInputStream);
    }
  } 
}
