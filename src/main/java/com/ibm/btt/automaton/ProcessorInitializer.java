package com.ibm.btt.automaton;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.Externalizer;
import com.ibm.btt.base.ExternalizerAccessor;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.OperField;
import com.ibm.btt.base.Settings;
import com.ibm.btt.config.BTTCleanUpException;
import com.ibm.btt.config.BTTInitException;
import com.ibm.btt.config.InitManager;
import com.ibm.btt.config.InitUtils;
import com.ibm.btt.config.Initializer;

import java.io.BufferedInputStream;
import java.util.Map;

/**
 * Initializes the processor externalizer and the processor cache, and resolves self-defined processors.
 *
 * @see com.ibm.btt.automaton.ProcExternalizerAccessor
 */
public class ProcessorInitializer implements Initializer {

    public static final String COPYRIGHT = "Example Toolkit Source Materials Copyright(C) Example Vendor, Inc. - All Rights Reserved. 555-0100 ";

    /**
     * Static state is shared by every instance; the last initialize call wins.
     */
    private static KeyedCollection settings = null;

    private static Hashtable table = null;

    /**
     * to store pre-built mapping for migrate self-defined processor files.
     */
    private static Map definedProcs = null;

    private static ProcessorInitializer  instance = null;

    public void initialize(KeyedCollection config) throws BTTInitException {
    	
    	settings = config;

    	try{
	        // Concatenating with an empty string turns a null value into the text "null" instead
	        // of throwing.
	        String fullPath = InitManager.getFullPath("" + config.getValueAt("extFile"));
	
	        BufferedInputStream bis = InitUtils.getInputStream(fullPath);
	
	        Hashtable table = InitUtils.convertToClassTable((KeyedCollection) config.getElementAt("classTable"));
	        ProcessorInitializer.table = table;
	
	        ExternalizerAccessor accessor = null;
	        try {
	            // An accessor already registered under "processor" is reused; only a missing one
	            // is created here.
	            accessor = Settings.getExternalizerAccessor("processor");
	        } catch (DSEObjectNotFoundException dsenfe) {
	            // if it does not exist then create one
	            accessor = new ProcExternalizerAccessor();
	        } catch (Exception e) {
	            throw new BTTInitException(e);
	        }
	
	        accessor.createExternalizer("memory", bis);
	
	        Externalizer ext = accessor.getExternalizer();
	        ext.setTagClassTable(table);
	
	        // References are linked only after the class table is set, since linking may need to
	        // build tagged objects.
	        accessor.linkReferences();
			// create the processor cache from the settings
	        Settings.setupProcessorCache();
    	}
		catch(DSEObjectNotFoundException e){
			throw new BTTInitException(e);
		} catch (Exception e) {
			throw new BTTInitException(e);
		}
		// Set only after a successful run, so reinitialize fails until initialize has completed
		// once.
		instance = this; 
    }

    public void  cleanup(KeyedCollection config) throws BTTCleanUpException {
        if (DSEProcessor.externalizer != null) {
            DSEProcessor.externalizer.end();
        }
        
        settings = null;
        // After cleanup the table is empty rather than null, while getSettings throws until the
        // next initialize.
        table = new Hashtable();
        definedProcs = null;
    }


	/**
     * Gets the reference to the processor table.
	 * @return processor table.
	 */
	public static Hashtable getTagClassTable() {
		return table;
	}

	/**
	 * Get the current settings
	 * @return BTT settings.
	 */
	public static KeyedCollection getSettings(){
		if(settings==null)
			throw new RuntimeException("Not initialized");		
		return settings;
	}
	
    /**
	 * Retrieved the SGML flag, path and name
	 * based on format:
	 *  <pre>
	 *	  *element as *OperField
	 *	  <files>
	 *	  	<someSelfDefinedProcessor as someSelfDefinedProcessor />
	 *	  </files>	 
	 *	  *or under files.processors
	 *  </pre>
	 * @param aSelfDefinedProcessorId the id of a self defined processor. 
	 * 	rc[0]=isSGML, rc[1]=nameIni, rc[2]=pathIni.
	 */
   public static Object[] getSgmlSelfDefinedProcessor(String aSelfDefinedProcessorId) {
	    // Results are cached per "files." key; a second call returns the same array, including any
	    // later change made to it.
	    Object rc[]=null;
	    String wholeName = "files." + aSelfDefinedProcessorId;
	    if(definedProcs==null){
	    	definedProcs=new Hashtable();
	    }
	    
	    if((rc=(Object[])definedProcs.get(wholeName))==null){
	        try {
	            rc = new Object[3];
	            OperField aProcessorDataField = (OperField)getSettings().tryGetElementAt(wholeName);
	
	            // Falls back to the files.processors subtree when the id is not directly under
	            // files.
	            if (aProcessorDataField == null){
					/*
					 * the processor was not loaded
					 * look into the processors subtree and load it
					 */
		            aProcessorDataField = (OperField) Settings.getSettings().getElementAt("files.processors." + aSelfDefinedProcessorId);
		        }
	            rc[0]=new Boolean(true);
	            
	            if(aProcessorDataField.getValue()!=null){
	            	rc[1]=(String)aProcessorDataField.getValue();
	            }
	            else{
	            	// A field without a value defaults to its own name plus ".xml", e.g. name
	            	// "myProc" gives "myProc.xml".
	            	rc[1]=aProcessorDataField.getName()+".xml";
	            }

	            if(aProcessorDataField.getPath()!=null){
	            	rc[2]=aProcessorDataField.getPath();
		        }
		        
		        // An empty path falls back to paths.processors, then to the SGML path; a null path
		        // is left as null.
		        if("".equals(rc[2])){
		        	try{
	            		rc[2] = Settings.getSettings().getValueAt("paths.processors");
		            }catch(DSEObjectNotFoundException e){
		            	rc[2] = Settings.getSgmlPath();
		            }
		        }
	        } catch (DSEObjectNotFoundException dsenfe) {
	            // not found - it is a regular processor
	            rc[0]=new Boolean(false);
	            // A missing entry is treated as a regular processor named after the id, e.g.
	            // "flow1" becomes "flow1.xml".
	            rc[1]=aSelfDefinedProcessorId+".xml";
	        }
	        definedProcs.put(wholeName,rc);
	    }
	    
	    return rc;
	}
	
	/**
	 * Reinitializes the instance. 
	 *
	 */
	public static void reinitialize() throws BTTInitException{
		if(instance != null){
			// Reuses the settings kept from the last initialize call.
			instance.initialize(settings);
		}
		else{
			throw new BTTInitException("Processor has not been initialized.");
		}
	}
	
	/**
	 * Get defined processors hashtable.
	 */
	public static Map getDefinedProcsMap(){
		if(definedProcs == null){
			definedProcs = new Hashtable();
		}
		return definedProcs;
	}
}
