/*
 * Loads the dynamic flow rule file named by the "dynamicFlow" setting into a DynamicFlow, and
 * edits a parsed processor tag tree by adding states and transitions to it. One shared instance is
 * reached through getInstance. Callers pick a processor with getProcessorTag, which caches it in a
 * field. State lookup and state creation work on that cached processor and on a map of its sub
 * tags by id, which is built on the first lookup. clearCache drops the processor, the map and the
 * processed-state set, so the next tag tree starts fresh.
 */
package com.ibm.btt.config.dynamic;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.Vector;
import com.ibm.btt.config.InitManager;
import com.ibm.btt.config.InitUtils;
import com.ibm.btt.config.dynamic.rule.DynamicFlow;
import com.ibm.btt.config.dynamic.rule.DynamicState;

import java.io.BufferedInputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class DynamicFlowHelper {
	
	public static final String COPYRIGHT = "Example(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Example Vendor, Inc. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR, INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR, INC. 555-0100 ";
	private static BTTLog logger = BTTLogFactory.getLog(DynamicFlowHelper.class.getName());

	/**
	 * Sub tags of the cached processor, keyed by id. The map stays empty until the first
	 * getStateTagById, and createDynamicStateTag adds each new state to it.
	 */
	private Map<String, Tag> stateTagDict = new HashMap<String, Tag>();
	/**
	 * Emptied by clearCache and handed out by getProcessedStateTagSet; nothing else in this class
	 * reads or writes it.
	 */
	private Set<String> processedStateTagSet = new HashSet<String>();
	/**
	 * The processor chosen by the last getProcessorTag call; initStateTagDict needs it set.
	 */
	private Tag processorTag = null;
	
	private DynamicFlow dynamicFlow;
	
	private static DynamicFlowHelper instance = null;
	
	private DynamicFlowHelper(){}
	
	public static DynamicFlowHelper getInstance(){
		if(instance == null){
			synchronized (DynamicFlowHelper.class) {
				if(instance == null){
					synchronized (DynamicFlowHelper.class) {
						instance = new DynamicFlowHelper();					
					}
				}
			}
		}
		return instance;
	}
	
	/**
	 * A missing setting is printed and logged. Any read or parse failure is also printed and
	 * logged, including an empty path. In each of these cases dynamicFlow keeps whatever it held
	 * before.
	 */
	public void initDynamicFlow(){
		String extPath = (String)Settings.getSettings().tryGetValueAt("dynamicFlow");
		if (extPath == null) {			
			String message = "[Dynamic Flow Initializaiton] External rule definition file is not correctly configured in btt.xml";
			System.out.println(message);
			if (logger.doInfo()){
				logger.info(message);
			}
		} else {
			String fullPath = InitManager.getFullPath(extPath);
			Document doc = null;
			try {
				doc = getDocumentFromFilePath(fullPath);
			} catch (Exception e) {
				String message = "[Dynamic Flow Initializaiton] Error occurs when initiate the rule definition for dynamic flow function";
				System.out.println(message);
				if (logger.doError()){
					logger.error(message,e);
				}
			}
			
			if (doc == null){
				return;
			}
			dynamicFlow = new DynamicFlow(doc.getDocumentElement());
		}
	}
	
	/**
	 * Throws a RuntimeException for a null or empty path before anything is read. Any Throwable
	 * raised while opening or parsing is wrapped in an Exception that carries the path.
	 */
	protected Document getDocumentFromFilePath(String filePath) throws Exception {   
        Document doc = null;   
        if (isEmptyString(filePath)) {
        	throw new RuntimeException("The path of rule definition file for dynamic flow function is empty");        	   
        }
        try { 
        	BufferedInputStream bis = InitUtils.getInputStream(filePath);
            DocumentBuilderFactory dbf = null;
            dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            // Do not resolve external entities while reading the rule file
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();              
            doc = db.parse(bis); 
            return doc;
        } catch (Throwable e){
        	throw new Exception("[Dynamic Flow Initializaiton] Error occurs when reading rule definition file '" + filePath + "'", e);
        }
	}
	
	public DynamicFlow getDynamicFlow() {
		return this.dynamicFlow;
	}
	
	public void clearCache() {
		processorTag = null;
		stateTagDict.clear();
		processedStateTagSet.clear();
	}
	
	/**
	 * Stores each top sub tag in processorTag in turn and stops at the first one named
	 * "htmlProcessor". If no sub tag has that name, the field ends on the last sub tag. With a
	 * null tag or no sub tags, the earlier cached value is returned.
	 */
	public Tag getProcessorTag(Tag entireFileTag) {
		if (entireFileTag != null) {
			Vector subTags = entireFileTag.getSubTags();
			if (subTags != null) {
				for (int i = 0; i < subTags.size(); i++) {
					processorTag = (Tag) subTags.get(i);
					if ("htmlProcessor".equals(processorTag.getName())) {
						break;
					}
				}
			}
		}
		return processorTag;
	}
	
	/**
	 * If two sub tags share an id, the later one replaces the earlier one in the map.
	 */
	private void initStateTagDict() {
		Vector subTags = processorTag.getSubTags(); 
		if (subTags != null) {
			Tag subTag;
			for (int i = 0; i < subTags.size(); i++) {
				subTag = (Tag)subTags.get(i);
				stateTagDict.put(subTag.getId(), subTag);
			}
		}
	}	
	
	/**
	 * If the processor has no sub tags, the map stays empty and is rescanned on every call.
	 */
	public Tag getStateTagById(String stateId) {
		// The state lookup table is filled lazily from the processor tag
		if (stateTagDict.isEmpty()) {
			initStateTagDict();
		}
		return stateTagDict.get(stateId);
	}
	
	public Map<String, Tag> getStateTagDict() {
		return stateTagDict;
	}
	
	/**
	 * Returns null unless both the state and a cached processor exist. The lookup runs before any
	 * put so that the lazy fill from the processor happens first; otherwise the new entry would
	 * make the map non-empty and the existing states would never be loaded. An id already present
	 * returns the existing tag unchanged.
	 */
	public Tag createDynamicStateTag(DynamicState dynamicState) {
		if (dynamicState!=null && processorTag!=null) {
			String dynamicStateId  = dynamicState.getId();
			String processorId    = processorTag.getId();		
			if (getStateTagById(dynamicStateId)!=null) {
				String message = "[Dynamic Flow Creation] State '" + dynamicStateId + "' already exists in processor '" + processorId + "'";
				if (logger.doInfo()){
					logger.info(message);
				}
				System.out.println(message);
				return getStateTagById(dynamicStateId);
			} else {
				Tag dynamicStateTag = createTag(dynamicState.getTagName(), dynamicState.getAttributes());
				processorTag.getSubTags().add(dynamicStateTag);
				stateTagDict.put(dynamicStateId, dynamicStateTag);
				String message = "[Dynamic Flow Creation] Dynamic state '" + dynamicStateId + "' is created and added into processor '" + processorId + "'";
				if (logger.doInfo()){
					logger.info(message);
				}
				System.out.println(message);
				return dynamicStateTag;
			}			
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public Tag createTag(String tagName, Map<String, String> tagAttributes) {
		Tag tag = new Tag();
		tag.setName(tagName);
		if (tagAttributes != null) {
			Vector attrList = new Vector();
			for (String attrName : tagAttributes.keySet()) {
				attrList.add(new TagAttribute(attrName, tagAttributes.get(attrName)));
			}
			tag.setAttrList(attrList);
		}		
		return tag;
	}
	
	/**
	 * The first sub tag is taken whatever its name.
	 */
	public Tag getTransitionsTag(Tag stateTag) {
		// The first sub tag of a state holds its transitions; create it if missing
		Tag transitionsTag = null;
		if (stateTag.getSubTags().size() > 0) {
			transitionsTag = (Tag)stateTag.getSubTags().get(0);
		} else {
			transitionsTag = getInstance().createTag("transitions", null);
			stateTag.addSubTag(transitionsTag);
		}
		return transitionsTag;
	}
	
	/**
	 * The transition id joins the source state's id attribute and the event: state "login" with
	 * event "next" gives "login.next". If a transition with that id already exists, nothing is
	 * added, though the creation message has already been logged. Mapper attributes are written
	 * only when they are non-empty.
	 */
	public void createTransitionTag(Tag fromTag, Tag toTag, String event, String inputMapper, String outputMapper) {
		String message = "[Dynamic Flow Creation] Transition is created from state '" + fromTag.getId() + "' to state '" + toTag.getId() + "'";
		if (logger.doInfo()){
			logger.info(message);
			System.out.println(message);
		}
		Tag transitionsTag = getTransitionsTag(fromTag);
		String transitionId = fromTag.getAttrValue("id") + "." + event;
		for (Enumeration e = transitionsTag.getSubTags().elements(); e.hasMoreElements();) {
			Tag transitionTag = (Tag)e.nextElement();
			if (transitionId.equals(transitionTag.getAttrValue("id"))) {
				return;
			}
		}		
		Map<String, String> tagAttributes = new HashMap<String, String>();
		tagAttributes.put("id", transitionId);
		tagAttributes.put("targetState", toTag.getId());
		if (!isEmptyString(inputMapper)) {
			tagAttributes.put("inputMapFmt", inputMapper);
		}
		if (!isEmptyString(outputMapper)) {
			tagAttributes.put("outputMapFmt", outputMapper);
		}		
		transitionsTag.addSubTag(createTag("htmlTransition", tagAttributes));
	}
	
	public Set<String> getProcessedStateTagSet() {
		return processedStateTagSet;
	}
	
	/**
	 * Treats null and "" alike, so rule attributes that DOM reads back as "" count as absent.
	 */
	public boolean isEmptyString(String str) {
		return str == null || str.isEmpty();
	}

}
