/*
 * Static helpers that pass data between processor states through an
 * InterStateFormatEnabledProcessor. A caller stores the previous action's context and a format tag
 * on the processor, then calls startFormat, which builds a DataMapperFormat from the tag and maps
 * the previous context's data into the next context. clearInfoForFormat empties both fields so the
 * next mapping needs fresh values.
 */
package com.ibm.btt.automaton;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DataMapperFormat;
import com.ibm.btt.base.FormatElement;
import com.ibm.btt.base.FormatExternalizer;
import com.ibm.btt.base.Tag;

/**
 *
 *
 * Provides support for the processors that use Inter State Format 
 */

public class InterStateFormatSupport {

	public static final String COPYRIGHT = "Example Toolkit Source Materials Copyright(C) Example Vendor, Inc. - All Rights Reserved. 555-0100 ";
	
	public static void storeActionCotext(InterStateFormatEnabledProcessor paProcessor, Context paContext) throws DSEException{
		paProcessor.setPrevActionContext(paContext);
	}
	
	/**
	 * Sets the context only when none is stored, so the first context stored since the last clear
	 * is kept.
	 */
	public static void checkAndAssignActionCotext(InterStateFormatEnabledProcessor paProcessor, Context paContext) throws DSEException{
		if (paProcessor.getPrevActionContext() == null){
			paProcessor.setPrevActionContext(paContext);
		}
	}
	
	
	public static void storeFormatTag(InterStateFormatEnabledProcessor paProcessor, Tag paFormatTag) throws DSEException{
		paProcessor.setInterStateFormatTag(paFormatTag);
	}
		
	/**
	 * Once both fields are null, startFormat does no mapping until a new context and tag are
	 * stored.
	 */
	public static void clearInfoForFormat(InterStateFormatEnabledProcessor paProcessor){
		paProcessor.setInterStateFormatTag(null);
		paProcessor.setPrevActionContext(null);
	}
	
	public static Context startFormat (InterStateFormatEnabledProcessor paProcessor, Context paNextActionContext)
		throws DSEException{
		
		DataMapperFormat format;
	
		Context prevActionContext = paProcessor.getPrevActionContext();
		Tag interStateFormatTag = paProcessor.getInterStateFormatTag();
		
		// Mapping happens only when the previous context, the next context and the tag are all
		// non-null; otherwise the next context is returned untouched.
		if ((prevActionContext != null) && (paNextActionContext != null) && (interStateFormatTag != null)){
			
			try{
				if (paProcessor.getContext() != null){
					// The previous context is chained to the processor's context only while the
					// mapping runs, and unchained afterwards.
					prevActionContext.chainTo(paProcessor.getContext());
				}
				format = (DataMapperFormat)FormatElement.getExternalizer().convertTagToObject(interStateFormatTag);
				format.mapContents(prevActionContext,paNextActionContext);
				FormatExternalizer.putIntoCache(format);
				
				if (paProcessor.getContext() != null){
					prevActionContext.unchain();
				}
			}
			catch(Exception e){
				// Any failure is wrapped with the tag name, including a cast failure when the tag
				// does not describe a DataMapperFormat.
				throw new DSEException("Inter State Format Support:  Exception caught while mapping data with " +
						interStateFormatTag.getName() + ": " + e.getMessage(), e);
			}
		}
		
		// The same object that was passed in is returned, with the mapped data written into it.
		return paNextActionContext;
	}

}
