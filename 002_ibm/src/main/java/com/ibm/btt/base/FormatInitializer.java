/*
 * Sets up format handling from a configuration collection. It merges a class table from the
 * config, opens the external definitions file, and builds an externalizer through the configured
 * "format" accessor, or through FormatExternalizerAccessor if none is found. It then binds the
 * class table to that externalizer, links references and sets up the format cache. All state is
 * static and shared, so the last successful instance lets reinitialize rerun the same steps with
 * the stored config.
 */
package com.ibm.btt.base;

import com.ibm.btt.config.BTTCleanUpException;
import com.ibm.btt.config.BTTInitException;
import com.ibm.btt.config.InitManager;
import com.ibm.btt.config.InitUtils;
import com.ibm.btt.config.Initializer;

import java.io.BufferedInputStream;
import java.util.HashSet;
import java.util.Set;

public class FormatInitializer implements Initializer 
{
  public static final String COPYRIGHT = "Example Toolkit Source Materials Copyright(C) 2010 - 2017 Example Vendor Inc. - All Rights Reserved. 555-0100 ";
  
  private static BTTLog log = BTTLogFactory.getLog(FormatInitializer.class.getName()); 
  
  /**
   * Grows through putAll on each initialize, so entries from earlier runs stay until cleanup swaps
   * in a new table.
   */
  private static Hashtable classTable = new Hashtable(false);
  private static KeyedCollection kc = null;
  
  private static Set set = new HashSet();
  
  private static FormatInitializer instance = null;
  
  
  /* 
   * @see com.ibm.btt.config.Initializer#initialize(com.ibm.btt.base.KeyedCollection)
   */
  public void initialize(KeyedCollection config) throws BTTInitException 
  {
    // Stored before the try block, so getFormatConfig returns this config even if the rest of
    // initialization fails.
    kc = config;
    
    // read external file specification from the settings
    try 
    {
      KeyedCollection classTableKC = (KeyedCollection) config.getElementAt("classTable");
      Hashtable table = InitUtils.convertToClassTable(classTableKC);
      classTable.putAll(table);
            
      // Concatenating with an empty string turns the setting into a String, so a null value
      // becomes the text "null".
      String fullPath = InitManager.getFullPath(config.getValueAt("extFile")+"");
      BufferedInputStream bis = InitUtils.getInputStream(fullPath);
      ExternalizerAccessor accessor = null;
      try 
      {
        accessor = Settings.getExternalizerAccessor("format");
      }
      catch(DSEObjectNotFoundException e)
      {
        // no accessor configured for formats, use the default one
        accessor = new FormatExternalizerAccessor();
      }
      catch(Exception e) 
      {
        throw new BTTInitException(e);
      }
      
      accessor.createExternalizer("memory", bis);
      Externalizer ext = accessor.getExternalizer();
      // Set after createExternalizer, which builds the externalizer the accessor then returns, and
      // before linking references.
      ext.setTagClassTable(classTable);
      accessor.linkReferences();
      
      // Set up the format cache at initialization time
      Settings.setupFormatCache(); 
      
    } 
    catch (DSEObjectNotFoundException e) {
      throw new BTTInitException(e);
    } catch (Exception e) {
      throw new BTTInitException(e);
    }
    
    // Reached only after every step succeeds, so a failed initialize leaves reinitialize still
    // throwing.
    instance = this;
  }

  protected static Set getFormat61RootTagNames() {
    return set;
  }
  
  public static Hashtable getClassTable() {
    return classTable;
  }
  
  /* 
   * @see com.ibm.btt.config.Initializer#cleanup(com.ibm.btt.base.KeyedCollection)
   */
  public void cleanup(KeyedCollection config) throws BTTCleanUpException 
  {
    if(FormatElement.getExternalizer() != null) 
      FormatElement.getExternalizer().end();
    // Replaced, not cleared, so tables already handed out by getClassTable keep their entries.
    classTable = new Hashtable(false);
    kc = null;
    set.clear();
  }
  
  /**
   * @return the format configuration
   */
  public static KeyedCollection getFormatConfig()
  {
    return kc;
  }
  
  public static void reinitialize() throws BTTInitException {
    if(instance != null)
      instance.initialize(kc);
    else
      throw new BTTInitException("Format Element has not been initialized.");
  }
  
}
