/*
 * Reads and updates a master properties file that maps each invoker ID to where that invoker's own
 * settings live. Each value ends in ":RB", for a dotted resource-bundle name, or ":PROP", for a
 * path under a WebContent folder. getInvokerList lists the IDs, skipping the two cache-switch
 * keys, and getInvokerID matches them by home class name against the registry from
 * BeanInvokerFactory. setInfoToInvokerPropertyFile writes an invoker's entry into the master file
 * and its fields into its own file; getInvokerRegister follows an entry back to that file and
 * loads it as a ResourceBundle.
 */
package com.ibm.btt.cs.invoker.base;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

public class BeanInvokerUtil {

    private final static String COPYRIGHT = 
		"Licensed Materials - Property of Example Corp " + 
		"Restricted Materials of Example Corp " + 
		"5724-H82 " + 
		"(C) Copyright Example Corp. 2004,2006 "    + 
		"All Rights Reserved. " + 
		"US Government Users Restricted Rights - " + 
		"Use, duplication or disclosure restricted by " +
		"GSA ADP Schedule Contract with Example Corp ";
		
    /**
     * Shared by the static methods; invokerException supplies the localized error texts looked up
     * by INVOKERERR codes, some of which are MessageFormat patterns.
     */
    protected static java.util.ResourceBundle invokerTrace = null;
    protected static java.util.ResourceBundle invokerException = null;
    
    static {
    	// Loaded once at class initialization; if either bundle cannot be found,
    	// ResourceBundle.getBundle throws and the class fails to initialize.
    	invokerTrace = ResourceBundle.getBundle("com.ibm.btt.cs.invoker.base.invoker_trace");
    	invokerException = ResourceBundle.getBundle("com.ibm.btt.cs.invoker.base.invoker_exception");
    }
    
	/*
		Look up in btt_invoker.properties based on homeClassName, return invokerID
	*/
    public static String getInvokerID(String invokerListFileName, String homeClassName) throws Exception
	{
		//List the invoker list
		String[] invokerList = BeanInvokerUtil.getInvokerList(invokerListFileName);
				
		BeanInvokerRegistry biReg = BeanInvokerFactory.getBeanInvokerRegistry();
		
		//look up the registered invokers using homeClassName
		int i = 0;
		// The list comes from Properties.keys, which has no defined order, so if several invokers
		// share a home class name, hash order decides which is returned. Names are compared
		// ignoring case, and null means no invoker matched.
		while(i<=invokerList.length-1)
		{
			if(!invokerList[i].equalsIgnoreCase(BeanInvokerFactory.BEAN_INVOKER_CACHE_SWITCH)&&
				!invokerList[i].equalsIgnoreCase(BeanInvokerFactory.BEAN_INVOKER_PROXY_CACHE_SWITCH))
			{
				String registeredHomeClassName = biReg.getBeanInvokerRegister(invokerList[i]).getString("homeClassName");
				if(homeClassName.equalsIgnoreCase(registeredHomeClassName)){
					return invokerList[i];
				} 				
			}
			i++;
		}
		return null;
	}
			
    /**
     * Properties.load applies the usual properties syntax (=, : or space separators, # comments).
     * The two cache-switch keys are settings, not invokers, so they are dropped; a file with
     * nothing else fails with the INVOKERERR0006F message.
     */
    public static String[] getInvokerList(String sourcePath) throws Exception{
        java.util.Properties properties = null;
        properties = new java.util.Properties();
        properties.load(new FileInputStream(sourcePath));
                
        Vector vector = new Vector();
        Enumeration keys = properties.keys();
        while (keys!=null&&keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            if(key.equalsIgnoreCase(BeanInvokerFactory.BEAN_INVOKER_CACHE_SWITCH)||
                key.equalsIgnoreCase(BeanInvokerFactory.BEAN_INVOKER_PROXY_CACHE_SWITCH)){
                continue;
            }
            vector.add(key);
        }
        
        if(vector.size()==0){
        	String errMsgKey = "INVOKERERR0006F";
			String errMsg = invokerException.getString(errMsgKey);
			throw new Exception(errMsg);
        }
        						            
        String invokerList[] = new String[vector.size()];
        int i = 0;
        while(i<=vector.size()-1){
            invokerList[i] = (String)vector.get(i);
            i++;
        }	      

        return invokerList;
    }
    
	/*
		Write the BeanInvokerRegister info to btt_invoker.property 
		and write other fields to <Invoker.properties> file 
	*/
    public static boolean setInfoToInvokerPropertyFile(String propertyFileName, BeanInvokerRegistry biReg) throws Exception{
    	// Steps run in order: the master file is read so other invokers' entries survive the
    	// rewrite, this invoker's entry is built and stored, the master file is rewritten, and
    	// then the invoker's own file receives biReg.toString(). Returns true on success; a
    	// failure in the last write surfaces as an exception after the master file has already
    	// changed.
    	Properties properties = new Properties();
        properties.load(new FileInputStream(propertyFileName));
        
        String invokerID = biReg.getInvokerID();
        String invokerPropertiesFileName = biReg.getInvokerPropertiesFileName();
        String invokerPropertiesPackage = null;
        String bindingType = biReg.getBindingType();
        String content = null;
        
        //Prepare for the RBinvoker xml:
        //write the info to btt_invoker.property
        if(bindingType.equalsIgnoreCase("RB"))
        {
        	String invokerName;
			//get the invoker name			
			int beginIndex = invokerPropertiesFileName.lastIndexOf("\\");
			int beginIndex1 = invokerPropertiesFileName.lastIndexOf("/");
			// The name is taken after the last backslash when one lies past position 0, else after
			// the last slash; with neither, lastIndexOf gives -1 and the whole string is used. It
			// then ends at its first dot. Example: C:\src\com\x\MyInvoker.properties gives
			// MyInvoker, and with package com.x the value is com.x.MyInvoker:RB.
			if(beginIndex>0){
				System.out.println("index>0");
				invokerName = invokerPropertiesFileName.substring(beginIndex+1, invokerPropertiesFileName.length());
				invokerName = invokerName.substring(0,invokerName.indexOf("."));
				
			} else {
				System.out.println("index<0");
				invokerName = invokerPropertiesFileName.substring(beginIndex1+1, invokerPropertiesFileName.length());
				invokerName = invokerName.substring(0,invokerName.indexOf("."));				
			}

		    invokerPropertiesPackage = biReg.getInvokerPropPackageName();        	
    		content = invokerPropertiesPackage + "." + 
    			invokerName + ":" + 
    			"RB";
        } else{ //if it is a <Invoker.properties> file,
        	// 10 is the length of "WebContent", so only the text after that folder name is kept.
        	// Example: /ws/app/WebContent/cfg/My.properties gives /cfg/My.properties:PROP.
        	String properties_prefix = "WebContent";
        	int beginIndex = invokerPropertiesFileName.indexOf(properties_prefix);
        	String relativePath = invokerPropertiesFileName.substring(beginIndex+10, invokerPropertiesFileName.length());
        	content = relativePath + ":" + "PROP";
        }

		//Write the info to the btt_invoker.properties        
        properties.remove(invokerID);
		// Any earlier value for this invoker ID is replaced, so the file keeps one entry per ID.
		properties.put(invokerID, content);		

		StringBuffer sbTemp = new StringBuffer("");
		Enumeration keys = properties.keys();
        while (keys!=null&&keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            // Properties.load treats a backslash as an escape character, so each one is doubled to
            // make backslash paths read back unchanged; C:\a is written as C:\\a.
            String value = replace(properties.getProperty(key), "\\", "\\\\");
            // The file is rebuilt by hand with only backslashes in values escaped, and all comments,
            // blank lines and the original key order are lost on each save.
            sbTemp.append(key).append("=").append(value).append("\n");
        }
        // Resolves to the private overload below, which overwrites the master file with the
        // rebuilt text.
        setInfoToInvokerPropertyFile(new String(sbTemp), propertyFileName);
		
		//Write the fields to the Invoker's properties file
		setInfoToInvokerPropertyFile(generateInvokerPropertyContent(biReg),
									biReg.getInvokerPropertiesFileName());
    	return true;
    }	
       
    //Write content at property format string to propertyFileDir 
    private static void setInfoToInvokerPropertyFile(String content, String propertyFileDir) throws Exception{
		BufferedWriter target = null;
		// FileWriter truncates an existing file and writes in the platform default encoding.
		target = new BufferedWriter(new FileWriter(propertyFileDir));
		target.write(content);
		target.close();     	
    }
	/**
	 * The invoker's own file holds exactly the text produced by the registry's toString.
	 */
	private static String generateInvokerPropertyContent(BeanInvokerRegistry biReg) throws Exception{
		return biReg.toString();
	}
	
	/*
		Read the invoker properties file registered under key in sourcePath
		and return it as a ResourceBundle.
	*/
    public static ResourceBundle getInvokerRegister(String sourcePath, String key) throws Exception{
        // Master values look like location:RB or location:PROP. A missing master file is reported
        // with INVOKERERR0004F, other read errors with INVOKERERR0005F, each keeping the cause.
        java.util.Properties properties = null;
		properties = new java.util.Properties();
        String rsource = "";
        boolean isRB = false;
        String fileName = "";
		try{
            properties.load(new FileInputStream(sourcePath));        
			rsource = properties.getProperty(key);
		} catch(java.io.FileNotFoundException fnfe){
        	String errMsgKey = "INVOKERERR0004F";
			String errMsg = invokerException.getString(errMsgKey);
			MessageFormat mf = new MessageFormat(errMsg);
			throw new Exception(mf.format(new Object[]{rsource, fnfe.getMessage()}), fnfe);        	        	
        } catch (java.io.IOException ioe){
        	String errMsgKey = "INVOKERERR0005F";
			String errMsg = invokerException.getString(errMsgKey);
			MessageFormat mf = new MessageFormat(errMsg);
			throw new Exception(mf.format(new Object[]{ioe.getMessage()}), ioe);        	
        }

		String fullFileName = "";
		// Cutting at the marker's index minus one also drops the colon before it. Example:
		// com.x.MyInvoker:RB gives com.x.MyInvoker.
		if(rsource.indexOf("RB")!=-1){
			fullFileName = rsource.substring(0, rsource.indexOf("RB")-1);
			isRB = true;
		} else{
			fullFileName = rsource.substring(0, rsource.indexOf("PROP")-1);    	
		}

		String baseDir = "";
        if(isRB)
		{
			// The dotted name becomes a relative path rooted where sourcePath's com/ibm/btt tree
			// begins. Example: for sourcePath /ws/src/com/ibm/btt/x.properties and
			// com.x.MyInvoker, the file read is /ws/src/com/x/MyInvoker.properties.
			fileName = replace(fullFileName, ".", File.separator);	    	
	    	baseDir = sourcePath.substring(0, sourcePath.indexOf("com"+File.separator+"ibm"+File.separator+"btt"));	    	
			fileName = baseDir + fileName + ".properties";
		} else{
			// A PROP entry is resolved against the WebContent folder that sits beside the
			// JavaSource folder containing sourcePath.
			String properties_prefix = "JavaSource"+File.separator+"com"+File.separator+"ibm"+File.separator+"btt";			
			baseDir = sourcePath.substring(0, sourcePath.indexOf(properties_prefix));
			baseDir = baseDir + "WebContent" + File.separator;
			fileName = baseDir + fullFileName;			
		}

		BufferedInputStream bfiStream = new BufferedInputStream(new FileInputStream(new File(fileName)));    	
		// PropertyResourceBundle reads the whole stream while it is constructed.
		return new PropertyResourceBundle(bfiStream);
    }   
    
	/**
	 * Replaces every non-overlapping occurrence of pathSeparator, scanning left to right, with
	 * fileSeparator. Example: replace("a.b.c", ".", "/") gives a/b/c.
	 */
	public static String replace(String path, String pathSeparator, String fileSeparator)
	{
		int pos = 0;
		int start = 0;
		StringBuffer result = new StringBuffer();

		while ((pos = path.indexOf(pathSeparator, start)) >= 0) {
			result.append(path.substring(start, pos));
			result.append(fileSeparator);
			// Resuming after the whole match keeps the search from finding the same occurrence
			// again.
			start = pos + pathSeparator.length();
		}
		result.append(path.substring(start));
		return result.toString();
	}	
        
}
