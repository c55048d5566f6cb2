package com.ibm.btt.automaton;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.Externalizer;
import com.ibm.btt.base.ExternalizerAccessor;
import com.ibm.btt.base.Tag;

import java.io.BufferedInputStream;
import java.io.IOException;

/**
 * A concrete ExternalizerAccessor that can move the associated
 * objects of a Processor between XML and objects.
 */

public class ProcExternalizerAccessor extends ExternalizerAccessor {
	
	private static final String COPYRIGHT =
		"Licensed Materials - Property of IBM "
		+ "Restricted Materials of IBM 5724-H82 "
		+ "(C) Copyright IBM Corp. 2006 All Rights Reserved. "
		+ "US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with IBM Corp ";
	
    /**
     * create the externalizer using default settings.
     */   
    public void createExternalizer() throws IOException {
        // Every createExternalizer variant installs a new processor externalizer and then clears
        // the ProcessorExternalizer cache.
        DSEProcessor.setExternalizer(new ProcessorExternalizer());
        ProcessorExternalizer.clearCache();
    }
    
    /**
     * create the externalizer using the package names & input stream specified.
     * 
     * @param externDataPckgNames a comma delimited string specifying which
     * packages the externalizers should use.
     * @param defaultDataPckgName the <code>BufferedInputStream</code> to read the
     * definitions from.
     */
    public void createExternalizer(String externDataPckgNames,
        BufferedInputStream defaultDataPckgName) throws IOException {
        try {
            DSEProcessor.setExternalizer(new ProcessorExternalizer(
                externDataPckgNames, defaultDataPckgName));	
            ProcessorExternalizer.clearCache();
        } catch (IOException e){
            // The original IOException is kept only as text in the new message, not as a cause.
            throw new IOException(
                "Processor externalizer could not be created. " + e);
        }
    }
    
    /**
     * create the externalizer using the package names specified.
     * 
     * @param externDataPckgNames a comma delimited string specifying which
     * packages the externalizers should use.
     * @param defaultDataPckgName a <code>String</code> that specifies the package
     * that should be used if tags are encountered that specifies a "null" package name.
     */
    public void createExternalizer(String externDataPckgNames,
        String defaultDataPckgName) throws IOException {
        try {
            DSEProcessor.setExternalizer(new ProcessorExternalizer(
                externDataPckgNames, defaultDataPckgName));	
            ProcessorExternalizer.clearCache();
        } 
        catch (IOException e){
            throw new IOException(
                "Processor externalizer could not be created. " + e);
        }
    }
    
    /**
     * notification that the externalizer is no longer needed.
     */
    public void end() {
        // Does nothing if no externalizer has been created yet.
        if (DSEProcessor.externalizer != null) { 
        	DSEProcessor.externalizer.end();
        }
    }
    
    
    public Externalizer getExternalizer() throws IOException {
        return DSEProcessor.getExternalizer();
    }
    
    /**
     * link the references among the tags read by the processor externalizer.
     */
    public void linkReferences() throws IOException, DSEObjectNotFoundException {
        // All tags read so far are wrapped under one temporary composed tag. That tag is passed as
        // both the first and second argument, so references are linked across the whole set.
        Tag tTempTag = new Tag();
        tTempTag.setSubTags(DSEProcessor.getExternalizer().getTagInputStream().getTags());
        tTempTag.setIsAComposedTag(true);
    	ProcessorExternalizer.linkReferences(tTempTag, tTempTag, 0, DSEProcessor.getExternalizer().getTagInputStream());
    }
}
