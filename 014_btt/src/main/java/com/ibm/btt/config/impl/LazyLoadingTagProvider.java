package com.ibm.btt.config.impl;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.config.Tag;
import com.ibm.btt.config.TagNotFoundException;
import com.ibm.btt.config.TagProvider;
import com.ibm.btt.config.TagProviderException;
import com.ibm.btt.utils.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 
 * this tagprovider is backed by another tagProvider and can additionally load
 * tags from files on demand (see <code>loadFile</code>):
 * 	1. a tag from a loaded file is ignored if a tag with the same id was loaded before
 * 	   or is provided by the backed tag provider
 * 	2. loaded tags remain in memory and are returned before asking the backed tag provider
 */
public class LazyLoadingTagProvider implements TagProvider {

    private static final String COPYRIGHT = 
        "Licensed Materials - Property of IBM Restricted " +
		"Materials of IBM 5724-H82 " +
		"(C) Copyright IBM Corp."
		  + " 2008, 2008 All Rights Reserved. US " +
		  "Government Users Restricted Rights - Use, duplication " +
		  "or disclosure restricted by GSA ADP Schedule " +
		  "Contract with IBM Corp ";

    /**
     * Logging calls are guarded by doDebug and doWarn, so messages are built only when that level
     * is on.
     */
    private static BTTLog log = BTTLogFactory.getLog(LazyLoadingTagProvider.class.getName());
    
    //to be backed with another tag provider
    private TagProvider tagProvider;
    
    //contains loaded tags, tagId -> Tag
    private Map loadedTags = new HashMap();
    
    /**
     * Names of files already loaded, so a repeated loadFile call does nothing but warn.
     */
    private Set files = new HashSet();
    /**
     * 
     * @param tagProvider to back it with this tag provider
     */
    public LazyLoadingTagProvider(TagProvider tagProvider){
        if (tagProvider == null) {
            throw new IllegalArgumentException("the argument \"tagProvider\" cannot be null");
        }
        this.tagProvider = tagProvider;
    }
    
    /**
     * loads the tags of the given file, a file is loaded only once
     * 
     * @param fileName
     * @throws TagProviderException
     */
    public void loadFile(String fileName) throws TagProviderException{
        // Precedence: the first loaded file wins over later files, and the backed provider wins
        // over all loaded files.
        if (log.doDebug()) {
            log.entry();
        }
        if(files.contains(fileName)){
            if (log.doWarn()) {
                log.warn(StringUtils.contactString(
                        "\"",
                        fileName,
                        "\"",
                        " is already loaded before. We do nonthing now"));
            }
        }else{
            SimpleXMLTagProvider xmlTagProvider = new SimpleXMLTagProvider();
            xmlTagProvider.initialize(fileName);
            
            // Reads the parsed tags straight from the provider's tags map, so both classes must
            // stay in the same package.
            Iterator iter = xmlTagProvider.tags.entrySet().iterator();
            while(iter.hasNext()){
                Map.Entry entry = (Map.Entry)iter.next();
                if(loadedTags.containsKey(entry.getKey())){
                    if (log.doWarn()) {
                        log.warn("The LazyLoadingTagProvider has loaded a tag with id \"" + entry.getKey() + 
                                "\" before. So we just ignore the tag with id \""+ entry.getKey() + 
                                "\" in resource:\"" + fileName + "\".");
                    }
                }else{
                    try {
                        // The lookup is only a probe for existence; a tag is kept only when the
                        // backed provider throws TagNotFoundException.
                        tagProvider.getTag((String)entry.getKey());
                    
                        if (log.doWarn()) {
                            log.warn("The decorated TagProvider[" + tagProvider +
                                    "] contains a tag with id \"" + entry.getKey() + "\", so, " +
                                    "we just ignore the tag with id \""+ entry.getKey() + 
                                    "\" in resource:\"" + fileName + "\".");
                        }
                    
                    } catch (TagNotFoundException e) {
                        // Other TagProviderException failures from the probe propagate and abort
                        // the load, and the file is then not recorded as loaded.
                        loadedTags.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            // Recorded only after every tag was handled, so a failed load can be retried.
            files.add(fileName);
        }
        if (log.doDebug()) {
            log.exit();
        }
    }
    
    @Override
    public Tag getTag(String id) throws TagNotFoundException, TagProviderException {
        // Loaded tags take priority, although loadFile never keeps an id the backed provider had
        // at load time.
        if(loadedTags.containsKey(id)){
            if (log.doDebug()) {
                log.debug(StringUtils.contactString(
                        "get tag \"",
                        id,
                        "\" from lazy loaded tags."));
            }
            return (Tag) loadedTags.get(id);
        }else{
            if (log.doDebug()) {
                log.debug(StringUtils.contactString(
                                "get tag \"",
                                id,
                                "\" from TagProvider[",
                                tagProvider.toString(),
                                "]"));
            }
            // A TagNotFoundException from the backed provider passes to the caller unchanged.
            return (tagProvider.getTag(id));
        }
    }
}
