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
import java.util.Map.Entry;
import java.util.Set;

/**
 * This is a decorated TagProvider, and it allows you load tags and cache the tags to help lookup tags. <br>
 * This provider can be used in advanced programming via the API loadFile that is not included in the TagProvider
 * interface. All tags that loaded successfully will be cached into memory. The cached tags will be used when TagProvider
 * find a tag by ID from it. <br>
 * Each time, when a tag is needed, the TagProvider first looks at the cached tags; if not found, it looks at the
 * decorated tag provider for the tag.
 * 
 */
public class LazyLoadingTagProvider implements TagProvider {

    public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2008 - 2017 Sample Vendor Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved "
            + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR LTD. ALL RIGHTS RESERVED. "
            + "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR LTD. 555-0100 ";
    private static BTTLog log = BTTLogFactory.getLog(LazyLoadingTagProvider.class.getName());

    /**
     * Never null; the constructor rejects null, so lookups can fall through to it without a check.
     */
    private TagProvider tagProvider;
    /**
     * Holds only tags that were new to both this cache and the decorated provider; the first
     * definition of an id always wins.
     */
    private Map<String, Tag> loadedTags = new HashMap<String, Tag>();
    /**
     * Records files that loaded fully; a file that fails midway is not recorded and can be loaded
     * again.
     */
    private Set<String> files = new HashSet<String>();

    /**
     * Use decorator pattern to decorate the base tag provider "tagProvider"
     * 
     * @param tagProvider
     */
    public LazyLoadingTagProvider(TagProvider tagProvider) {
        if (tagProvider == null) {
            throw new IllegalArgumentException("the argument \"tagProvider\" cannot be null");
        }
        this.tagProvider = tagProvider;
    }

    /**
     * Load tags from the resource file. The cached tags will be used to find tags.
     * 
     * @param file the resource url that is to be loaded.
     * @throws TagProviderException The TagProvider will cached tags with ids that are neither cached nor defined in
     *             resources loaded before and that will not throw exception when finishing loading.
     */
    public void loadFile(String file) throws TagProviderException {
        if (log.doDebug()) {
            log.entry();
        }

        // A file already loaded is skipped with a warning, so repeated calls with the same name
        // are harmless.
        if (files.contains(file)) {
            if (log.doWarn()) {
                log.warn(StringUtils.contactString("\"", file, "\"", " is already loaded before. We do nonthing now"));
            }
            if (log.doDebug()) {
                log.exit();
            }
            return;
        }

        SimpleXMLTagProvider xmlTagProvider = new SimpleXMLTagProvider();
        xmlTagProvider.initialize(file);

        Iterator<Entry<String, Tag>> it = xmlTagProvider.tags.entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, Tag> entry = it.next();

            // An id already cached from an earlier file keeps its first definition; the later one
            // is dropped with a warning.
            if (loadedTags.containsKey(entry.getKey())) {
                if (log.doWarn()) {
                    log.warn(StringUtils.contactString("The LazyLoadingTagProvider has loaded a tag with id \"",
                            entry.getKey(), "\" before. So we just ignore the tag with id \"",
                            entry.getKey(), "\" in resource:\"", file, "\"."));
                }
            } else {
                try {
                    // Used only as an existence probe: if the decorated provider knows the id, the
                    // file's tag is ignored so the provider stays authoritative.
                    tagProvider.getTag(entry.getKey());
                    if (log.doWarn()) {
                        log.warn(StringUtils.contactString("The decorated TagProvider[", tagProvider,
                                "] contains a tag with id \"", entry.getKey(),
                                "\", so, we just ignore the tag with id \"", entry.getKey(), "\" in resource:\"", file,
                                "\"."));
                    }
                } catch (TagNotFoundException e) {
                    // Only TagNotFoundException means the id is free; any other
                    // TagProviderException propagates and stops the load before the file is
                    // marked.
                    loadedTags.put(entry.getKey(), entry.getValue());
                }
            }
        }

        // Marked only after every tag is processed, so a failure above leaves the file eligible
        // for a later retry.
        files.add(file);

        if (log.doDebug()) {
            log.exit();
        }
    }

    @Override
    public Tag getTag(String id) throws TagNotFoundException, TagProviderException {
        // Cached tags take precedence; the decorated provider is consulted only for ids not loaded
        // from files.
        if (loadedTags.containsKey(id)) {
            if (log.doDebug()) {
                log.debug(StringUtils.contactString("get tag \"", id, "\" from lazy loaded tags."));
            }
            return loadedTags.get(id);
        } else {
            if (log.doDebug()) {
                log.debug(StringUtils.contactString("get tag \"", id, "\" from TagProvider[", tagProvider.toString(),
                        "]"));
            }
            return tagProvider.getTag(id);
        }
    }
}
