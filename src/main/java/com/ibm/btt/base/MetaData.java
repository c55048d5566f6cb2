package com.ibm.btt.base;

import java.io.BufferedInputStream;
import java.io.File;
import java.net.URL;

import javax.naming.InitialContext;

/**
 * Class to initialize the metadata from external project description file.
 */
public class MetaData 
{
    private final static String COPYRIGHT =
        "Licensed Materials - Property of Northwind Labs " + //$NON-NLS-1$
        "Restricted Materials of Northwind Labs " + //$NON-NLS-1$
        "5724-H82 " + //$NON-NLS-1$
        "(C) Copyright Northwind Labs. 2005, 2007 All Rights Reserved. " + //$NON-NLS-1$
        "US Government Users Restricted Rights - Use, duplication or disclosure " + //$NON-NLS-1$
        "restricted by GSA ADP Schedule Contract with Northwind Labs "; //$NON-NLS-1$

    /**
     * Guards the whole load in initializeSingleton so two callers never reset Context and Settings
     * at the same time; it is a different lock from isInitializedSem.
     */
    private static Object initializedSem = new Object();
    private static Object isInitializedSem = new Object();
    
    /**
     * Set to true by the first isInitialized() call, before loading starts, not after loading
     * succeeds. If the load then throws in a constructor, it is set back to false.
     */
    private static boolean isInitialized = false;
    
    /**
     * Stays null until a constructor sets it or a lookup finds it. Once set, it is kept across
     * reloads, so the naming lookups run only while it is null.
     */
    private static String iniPath = null;
    private static boolean isLoadMetaDataInServerSide = false;

    
    /**
     * Initialize the instance of whole Singleton objects.
     *
     */
    private static void initializeSingleton() throws DSEInvalidRequestException {
        // The whole load, from ContextImpl.reset() to the start mode trace, runs under this one lock.
        synchronized (initializedSem) {
            try {
                String defaultIniPath = "/dse.ini"; //$NON-NLS-1$
                
                /**
                 * Initialize Context 
				 */
                 ContextImpl.reset();
                 
                 /**
                  * Read dse.ini ,  
                  */
                 InitialContext  initialContext = new InitialContext();
                 // Any failure here, including a failed second lookup, is swallowed. A missing
                 // name-space entry therefore falls through to the default /dse.ini class path
                 // resource.
                 try {	
                    if (iniPath == null) {
                        // The cell name-space lookup is tried first. Any exception from it moves
                        // on to the java:comp/env lookup.
                        try {
                            String dseIniPathName = "cell/persistent/comp/env/dseIniPath"; //$NON-NLS-1$
                            // The cast throws ClassCastException if the bound object is not a
                            // String. That exception also falls through to the next lookup.
                            iniPath = (String) initialContext.lookup(dseIniPathName);
                            String s = "Using dseIniPath: \"" + iniPath //$NON-NLS-1$
                                     + "\" from \"" + dseIniPathName  //$NON-NLS-1$ 
                                     + "\" defined in WAS name space"; //$NON-NLS-1$ 
                            if (Trace.doTrace("#CHA", //$NON-NLS-1$
                                                   Trace.Low,
                                                   Trace.Information)) {
                                Trace.trace("#CHA",  //$NON-NLS-1$
                                                Trace.Low, 
                                                Trace.Information, 
                                                Settings.getTID(), 
                                                s);
                            }
                        } catch (Exception ex) {
                     	    String dseIniPathName = "java:comp/env/dseIniPath";  //$NON-NLS-1$
                     	    iniPath = (String) initialContext.lookup(dseIniPathName);
                     	    String s = "Using dseIniPath: \"" + iniPath  //$NON-NLS-1$       
                     	            + "\" from \"" + dseIniPathName  //$NON-NLS-1$     
                     	            + "\" defined in project description file"; //$NON-NLS-1$	
                     	   if (Trace.doTrace("#CHA", //$NON-NLS-1$
                     	                         Trace.Low, 
                     	                         Trace.Information)) {
                     	       Trace.trace("#CHA",  //$NON-NLS-1$
                     	                      Trace.Low, 
                     	                      Trace.Information, 
                     	                      Settings.getTID(), 
                     	                      s);
                     	}
					}
                    }
                 } /**
                  * Ignore these exceptions
                  */    
                  catch (Exception ex) {}  
				
				/**
				 * Use the default ini path, loaded as a class path resource.
				 */
				 if (null == iniPath) {
                   iniPath = defaultIniPath; 
                   String s = "Using default dseIniPath: \"" + iniPath //$NON-NLS-1$
                                     + "\""; //$NON-NLS-1$
                   // Class.getResourceAsStream returns null when the resource is missing. The
                   // exception that follows is caught by the outer handler and turned into the
                   // fatal DSEInvalidRequestException.
                   Settings.reset(new BufferedInputStream(
                          (new KeyedCollection()).getClass().
                          getResourceAsStream(iniPath)));
					
                   if (Trace.doTrace("#CHA", //$NON-NLS-1$
                                         Trace.Low, 
                                         Trace.Information)) {
                       Trace.trace("#CHA",  //$NON-NLS-1$
                                       Trace.Low, 
                                       Trace.Information, 
                                       Settings.getTID(), 
                                       s);
                    } 
				 }
                /**
                 * Load dse.ini using URL, a file or a class path resource
                 */
				 else {
                   // iniPath is tried first as a URL, then as a file system path, then as a class
                   // path resource. For example, "file:/opt/dse.ini" parses as a URL, while
                   // "/opt/dse.ini" does not and goes on to the file check.
                   URL dseIniURL = null;
                   boolean mailformedURLException = false;
                   try {
                     dseIniURL = new URL(iniPath);
                   }
                   catch (Exception e) {
                     mailformedURLException = true;
                   }
                    
                  // The flag is set only when the URL constructor throws, so dseIniURL is non-null
                  // on this branch.
                  if (mailformedURLException == false) {
                     Settings.reset(dseIniURL);
                   }
                   else {
						
						File file = new File(iniPath);
						if ( file.exists() ) {
							Settings.reset( iniPath );
						}
						else {
							// This is reached when iniPath is neither a URL nor an existing file,
							// so it is read as a class path resource relative to the
							// KeyedCollection class.
							Settings.reset(new BufferedInputStream(
								(new KeyedCollection()).getClass().
								getResourceAsStream(iniPath)));
						}
					 }
                  }
				 
				/**
				 * Initialize external class.
				 */
				Settings.initializeExternalizers("memory"); //$NON-NLS-1$
				
				/** 
                * Get the start mode of CHA, if null or unknown, we set it into PersistenceShared
                */
				String startMode = getSetting("cha-server.startMode"); //$NON-NLS-1$
				
				// A null or unrecognised value, such as "remote", is treated as PersistenceShared.
				// The match ignores case.
				if(null == startMode
					|| !(startMode.equalsIgnoreCase("Local") ||
					     startMode.equalsIgnoreCase("MemoryShared") ||
						 startMode.equalsIgnoreCase("PersistenceShared"))
					 )
				{
					startMode = "PersistenceShared"; //$NON-NLS-1$
				}

                /**
                 * Print out the standarad information for customer
                 */		 
				Object message = null;
				String LogMsgText1 = ""; //$NON-NLS-1$
               // startMode is never null here, because the check above replaced null with a
               // default.
               if (startMode.equalsIgnoreCase("Local")) { //$NON-NLS-1$
					LogMsgText1 = "CHA Starting with the mode: local"; //$NON-NLS-1$
                } else if (startMode.equalsIgnoreCase("MemoryShared")) { //$NON-NLS-1$
                    LogMsgText1 = "CHA Starting with the mode : EJB with non-persistence"; //$NON-NLS-1$
                } else {
                    LogMsgText1 = "CHA Starting with the mode : EJB with persistence"; //$NON-NLS-1$
                }
                
                if (Trace.doTrace("#CHA", //$NON-NLS-1$
                                  Trace.Low, 
                                  Trace.Information)) {
                  Trace.trace("#CHA",  //$NON-NLS-1$
                                  Trace.Low, 
                                  Trace.Information, 
                                  Settings.getTID(), 
                                  LogMsgText1);
				}
            } catch (Exception ex) {
                // Any failure in the load, including a missing ini resource, ends here. The
                // cause's message is appended so it shows in the trace and in the thrown
                // exception.
                String msgText = "\n" //$NON-NLS-1$
                               + "Fatal error: failed to initialize BTT configuration file " //$NON-NLS-1$
                               + "like dse.ini and other external files. \n" //$NON-NLS-1$
                               + "The reason is that you do not define the path for " //$NON-NLS-1$
                               + "BTT configuration file like dse.ini " //$NON-NLS-1$
                               + "or the path defined is not correct.\n" //$NON-NLS-1$
                               + "\n" //$NON-NLS-1$ 
                               + "User reponse to elimate the fatal error: \n" //$NON-NLS-1$ 
                               + ex.getMessage();
                   if (Trace.doTrace("#CHA", //$NON-NLS-1$
                                         Trace.High, 
                                         Trace.Error)) {
                   Trace.trace("#CHA",  //$NON-NLS-1$
                                   Trace.High, 
                                   Trace.Error, 
                                   Settings.getTID(), 
                                   msgText); 
                   }

                  // A failed load clears the flag so a later constructor call can retry.
                  setInitialized(false);
                  // Throw DSEInvalidRequestException exception stopping CHA
                  throw new DSEInvalidRequestException(DSEException.critical,
						"", //$NON-NLS-1$
						msgText,
						ex);
            }  
        }
    }

    /**
     * Initialize an instance of Metadata class.
     *
     * Obtains the path of dse.ini in the following sequence:
     * <ol>
     * <li>a path set before</li>
     * <li>the WAS name space (path: cell/persistent/comp/env/dseIniPath)</li>
     * <li>the project description file of the BTT project (path: java:comp/env/dseIniPath)</li>
     * <li>the default class path resource (/dse.ini)</li>
     * </ol>
     * 
     */
    public MetaData() throws DSEInvalidRequestException {        
        String msgText = ""; //$NON-NLS-1$
        // isInitialized() also sets the flag, so only the first caller loads. A concurrent
        // MetaData() call waits on initializedSem until that load ends, and a failed load clears
        // the flag again so a later call can retry.
        boolean loadedBefore;
        synchronized (initializedSem) {
            loadedBefore = isInitialized();
            if (loadedBefore == false) {
                initializeSingleton();
            }
        }
        if (loadedBefore == false) {

            msgText += "Load external files successfully.\n"; //$NON-NLS-1$
            
        } else {
            msgText += "MetaData has been loaded before.\n"; //$NON-NLS-1$           
        }
        
        if (Trace.doTrace("#CHA", //$NON-NLS-1$
                              Trace.High, 
                              Trace.Warning)) {
            Trace.trace("#CHA",  //$NON-NLS-1$
                              Trace.High, 
                              Trace.Warning, 
                              Settings.getTID(), 
                              msgText);
        }   
    }
    
    /**
     * Initialize an instance of dse.ini from the given path.
     * 
     * @param aIniPath the path of dse.ini 
     */
    public MetaData(String aIniPath) throws DSEInvalidRequestException {
        String msgText = ""; //$NON-NLS-1$
        boolean loadedBefore;
        synchronized (initializedSem) {
            loadedBefore = isInitialized();
            if (loadedBefore == false) {
                // The given path is used only if nothing has loaded yet. Once initialized, aIniPath
                // is ignored and getIniPath keeps returning the earlier path.
                iniPath = aIniPath;
                initializeSingleton();
            }
        }
        if (loadedBefore == false) {
            
            msgText += "Load external files successfully.\n"; //$NON-NLS-1$
            
        } else {            
            msgText += "MetaData has been loaded before.\n"; //$NON-NLS-1$  
        }  
        
        if (Trace.doTrace("#CHA", //$NON-NLS-1$
                              Trace.High, 
                              Trace.Warning)) {
                           Trace.trace("#CHA",  //$NON-NLS-1$
                                       Trace.High, 
                                       Trace.Warning, 
                                       Settings.getTID(), 
                                       msgText);
        }   
    }
    
    /**
     * Get one setting from dse.ini.
     * 
     * @param aKeyString key of setting, format: &lt;class&gt;.&lt;variable&gt;
     */
    public static String getSetting(String aKeyString) {
        // Returns null when Settings has no collection, when the key is absent, or when lookup or
        // the String cast fails. The failure is traced only and not thrown.
        String ret = null;
        
        try {
            KeyedCollection settings = Settings.getSettings();
            if (settings != null) {
               ret = (String) settings.getValueAt(aKeyString);
            }
        }
        catch (Exception e) {
            String s1 = "Failed to get Setting for " //$NON-NLS-1$
                      + aKeyString + ": " + e.getMessage(); //$NON-NLS-1$
            if (Trace.doTrace("#CHA", //$NON-NLS-1$
                                  Trace.High,
                                  Trace.Error)) {
                Trace.trace("#CHA", //$NON-NLS-1$
                                           Trace.High,
                                           Trace.Error,
                                           Settings.getTID(),
                                           s1);                     
            }
        }
        
        return ret;
    }
    
    /**
     * Indicate whether Singleton has been initialized, and set
     * isInitialized to be true, it will return a false for 
     * the first time, and return a true after that. It has been
     * synchronized.
     *
     * @return True means the Singleton has been initialized
     */   
    public static boolean isInitialized() {
       // This check-and-set is a read that changes state, so a second call always returns true.
       // Use it only where that side effect is wanted.
       synchronized (isInitializedSem) {
          boolean oldValue = isInitialized;
          isInitialized = true;
          return oldValue;
       }
    }
 
    /**
     * Get the path of dse.ini file.
     * @return ini path.
     */
    public String getIniPath() {
    	return iniPath;
    }
    
    /**
     * @return the isLoadMetaDataInServerSide
     */
    public static boolean isLoadMetaDataInServerSide() {
        return isLoadMetaDataInServerSide;
    }

    /**
     * @param isLoadMetaDataInServerSide the isLoadMetaDataInServerSide to set
     */
    public static void setLoadMetaDataInServerSide(
            boolean isLoadMetaDataInServerSide) {
        MetaData.isLoadMetaDataInServerSide = isLoadMetaDataInServerSide;
    }
    
    /**
     * Set the isInitialized
     * 
     * @param isInitialized - true or false
     */
    public static void setInitialized(boolean isInitialized) {
        // This is not synchronized on isInitializedSem, unlike isInitialized(). Setting false
        // allows the next constructor to reload.
        MetaData.isInitialized = isInitialized;
    }
    
}
