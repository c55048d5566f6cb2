/*
 * Decorates another TagProvider so that "refTag" tags inside a fetched tag are replaced by copies
 * of the tags they name. getTag fetches from the decorated provider, then traverseSubTags walks
 * the tree depth-first. replaceRefTag rewrites each refTag in place, first on a node and then on
 * its children. Because children copied in from a referenced tag are walked too, refTags nested
 * inside referenced tags are resolved as well. The tag returned by the decorated provider is
 * modified directly.
 */
package com.ibm.btt.config.impl;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.config.Tag;
import com.ibm.btt.config.TagAttribute;
import com.ibm.btt.config.TagNotFoundException;
import com.ibm.btt.config.TagProvider;
import com.ibm.btt.config.TagProviderException;
import com.ibm.btt.config.TagUtils;
import com.ibm.btt.config.exception.RefTagProviderConfigException;

/**
 * <code>RefTagProvider</code> is a decorator for any other
 * <code>TagProvider</code>.<br>
 * <br>
 * It decorates another <code>TagProvider</code> to handle refTag definitions
 * 
 * 
 * 
 */
public class RefTagProvider implements TagProvider {

    private static final String COPYRIGHT = "Licensed Materials - Property of IBM "
            + "Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2008, 2008 All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
            + "Contract with IBM Corp ";

    private static BTTLog log = BTTLogFactory
            .getLog(RefTagProvider.class.getName());

    private static String REFTAG = "refTag";

    private static String REFID = "refId";

    private TagProvider provider;

    /**
     * Construct a <code>RefTagProvider</code>.
     * 
     * @param provider
     *            the decorated provider.
     */
    public RefTagProvider(TagProvider provider) {
        // The provider is stored without a null check, so a null one fails only on the first
        // getTag call.
        this.provider = provider;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.btt.config.TagProvider#getTag(java.lang.String)
     */
    public Tag getTag(String id) throws TagNotFoundException,
            TagProviderException {
        if (log.doDebug()) {
            log.entry();
        }

        // The rewrite below changes this tag object itself, so whatever the decorated provider
        // returned is mutated.
        Tag tag = this.provider.getTag(id);

        if (log.doDebug()) {
            log.debug("Before replace \"refTag\":\n" + tag.toString());
        }
        // Resolution starts at the returned tag, so a top-level refTag is replaced as well as
        // nested ones.
        traverseSubTags(tag);

        if (log.doDebug()) {
            log.debug("After replace \"refTag\":\n" + tag.toString());
        }

        if (log.doDebug()) {
            log.exit();
        }

        return tag;
    }

    /**
     * Traverse the sub tags of the <code>tag</code>, and process the refTag
     * definitions.
     * 
     * @param tag
     *            the tag whose sub tags to be processed
     * @throws TagProviderException
     *             if a refTag cannot be resolved
     */
    public void traverseSubTags(Tag tag) throws TagProviderException {
        // The tag itself is resolved first, then its sub tags at every depth, including those
        // copied from a referenced tag.
        replaceRefTag(tag, this.provider);

        Tag[] subTags = tag.getSubTags();

        for (Tag subTag : subTags) {
            traverseSubTags(subTag);
        }
    }

    /**
     * Turns a refTag into a copy of the tag named by its refId. The refTag takes the referenced
     * tag's name. Its own attributes win over the referenced ones, and the referenced sub tags are
     * appended after any it already has.
     */
    public void replaceRefTag(Tag tag, TagProvider provider)
            throws TagProviderException {
        if (REFTAG.equals(tag.getName())) {
            String refId = tag.getAttributeValue(REFID);
            if (refId == null) {
                throw new RefTagProviderConfigException(
                        "You must configure attribute \"refId\" for tag \"refTag\".\n"
                                + tag);
            } else {
                try {
                    // The referenced tag is cloned, so appending its sub tags and attributes never
                    // changes the provider's copy.
                    Tag refedTag = provider.getTag(refId);
                    refedTag = TagUtils.cloneATag(refedTag);
                    // For example, a refTag with refId="acct" and label="X" that points to a kColl
                    // with id="acct" and label="Y" becomes a kColl with label "X" and id "acct".
                    tag.setName(refedTag.getName());
                    tag.removeAttribute(REFID);
                    TagAttribute[] attrs = refedTag.getAttributes();
                    for (TagAttribute attr : attrs) {
                        // An attribute is copied only when the refTag lacks it, so attributes
                        // written on the refTag override the referenced ones.
                        if (tag.getAttributeValue(attr.getName()) == null) {
                            tag.addAttribute(attr);
                        }
                    }

                    Tag[] subTags = refedTag.getSubTags();
                    for (Tag subTag : subTags) {
                        // The appended sub tags report the refTag's file location rather than the
                        // referenced tag's.
                        subTag.setFileLocation(tag.getFileLocation());
                        tag.addSubTag(subTag);
                    }

                } catch (TagNotFoundException e) {
                    throw new RefTagProviderConfigException("cannot find tag "
                            + "for refId=\"" + refId + "\".\n" + tag.toString(),
                            e);
                }
            }

        }
    }
}
