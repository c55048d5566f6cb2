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
import java.util.Map;
import java.util.Set;

/**
 * <code>LazyLoadingTagProvider</code> is a decorator for any other
 * <code>TagProvider</code>.<br>
 * <br>
 * It lets further config files be loaded on demand; their tags are served
 * in addition to the tags of the decorated <code>TagProvider</code>.
 */
public class LazyLoadingTagProvider implements TagProvider {

    private static final String COPYRIGHT = "Licensed Materials - Property of IBM "
            + "Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2008, 2008 All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
            + "Contract with IBM Corp ";

    private static BTTLog log = BTTLogFactory
            .getLog(LazyLoadingTagProvider.class.getName());

    private TagProvider tagProvider;

    /**
     * Tags accepted from lazily loaded files, keyed by id; the first file to supply an id wins.
     */
    private Map<String, Tag> loadedTags = new HashMap<String, Tag>();

    /**
     * Files already loaded; loading the same name again only logs a warning.
     */
    private Set<String> files = new HashSet<String>();

    /**
     * Creates an instance of <code>LazyLoadingTagProvider</code>.
     * 
     * @param tagProvider the decorated tagProvider
     */
    public LazyLoadingTagProvider(TagProvider tagProvider) {
        if (tagProvider == null) {
            throw new IllegalArgumentException("the argument "
                    + "\"tagProvider\" cannot be null");
        }

        this.tagProvider = tagProvider;
    }


    /**
     * This method reads in a config file and keeps those of its tags whose
     * ids are neither already loaded nor provided by the decorated
     * <code>TagProvider</code>.
     * 
     * @param file
     *            the name of the file providing tags to load
     * @throws TagProviderException
     *             if this tagProvider fails to load specified file
     */
    public void loadFile(String file) throws TagProviderException {
        if (log.doDebug()) {
            log.entry();
        }

        // The file name is compared as given, so two different spellings of one path load it
        // twice.
        if (files.contains(file)) {
            if (log.doWarn()) {
                log.warn(StringUtils.contactString("\"", file, "\"",
                        " is already loaded before. We do nonthing now"));
            }
        } else {
            SimpleXMLTagProvider xmlTagProvider = new SimpleXMLTagProvider();
            xmlTagProvider.initialize(file);

            for (Map.Entry<String, Tag> entry : xmlTagProvider.tags.entrySet()) {
                if (loadedTags.containsKey(entry.getKey())) {
                    if (log.doWarn()) {
                        log.warn(StringUtils.contactString("The "
                                + "LazyLoadingTagProvider has loaded a tag "
                                + "with id \"", entry.getKey(), "\" before. So "
                                + "we just ignore the tag with id \"", entry
                                .getKey(), "\" in resource:\"", file, "\"."));
                    }
                } else {
                    try {
                        // The lookup is used only as an existence test: finding the id in the
                        // decorated provider means the file's tag is dropped, and only
                        // TagNotFoundException lets it be kept.
                        tagProvider.getTag(entry.getKey());

                        if (log.doWarn()) {
                            log.warn(StringUtils.contactString("The decorated "
                                    + "TagProvider[", tagProvider,
                                    "] contains a tag with id \"",
                                    entry.getKey(), "\", so, we just ignore "
                                            + "the tag with id \"", entry
                                            .getKey(), "\" in resource:\"",
                                    file, "\"."));
                        }
                    } catch (TagNotFoundException e) {
                        loadedTags.put(entry.getKey(), entry.getValue());
                    }
                }

            }

            // The file is recorded only after it loads fully, so a failed load can be retried.
            files.add(file);
        }

        if (log.doDebug()) {
            log.exit();
        }
    }


    /**
     * Provides a specific configuration tag to the caller.
     * 
     * @param id
     *            The identifier of the <code>Tag</code> to be provided.
     * @return Returns the <code>Tag</code> specified by the tag id.
     * @throws TagNotFoundException
     *             If a specified tag is not found.
     * @throws TagProviderException
     *             If retrieval of the tag fails.
     */
    public Tag getTag(String id) throws TagNotFoundException,
            TagProviderException {
        // Lazily loaded tags take precedence; every other id goes to the decorated provider, which
        // raises TagNotFoundException if it lacks it too.
        if (this.loadedTags.containsKey(id)) {
            if (log.doDebug()) {
                log.debug(StringUtils.contactString("get tag \"", id,
                        "\" from lazy loaded tags."));
            }

            return loadedTags.get(id);
        } else {
            if (log.doDebug()) {
                log.debug(StringUtils.contactString("get tag \"", id,
                        "\" from TagProvider[", tagProvider.toString(), "]"));
            }

            return tagProvider.getTag(id);
        }
    }


}
