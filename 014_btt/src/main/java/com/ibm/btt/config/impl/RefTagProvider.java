/*
 * Resolves refTag elements in tags served by a wrapped provider. getTag fetches a tag and passes
 * it to traverseSubTags, which calls replaceRefTag on each node, parent before children. A refTag
 * is changed in place: it takes the referenced tag's name, drops refId, gains any attributes it
 * lacks, and has the referenced tag's sub tags appended. References are looked up through the
 * wrapped provider.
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

public class RefTagProvider implements TagProvider {

    private static final String COPYRIGHT = "Licensed Materials - Property of IBM " +
    			"Restricted " +
    			"Materials of IBM 5724-H82 " +
    			"(C) Copyright IBM Corp."
    + " 2008, 2008 All Rights Reserved. " +
    "US " +
    "Government Users Restricted Rights - Use, duplication " +
    "or disclosure restricted by GSA ADP Schedule " +
    "Contract with IBM Corp ";

    private static BTTLog log = BTTLogFactory.getLog(RefTagProvider.class
            .getName());

    private static String REFTAG = "refTag";

    private static String REFID = "refId";

    private TagProvider provider;

    public RefTagProvider(TagProvider provider) {
        this.provider = provider;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.btt.config.TagProvider#getTag(java.lang.String)
     */
    @Override
    public Tag getTag(String id) throws TagNotFoundException,
            TagProviderException {
        if (log.doDebug()) {
            log.entry();
        }
        // The tag is changed in place rather than copied before it is returned.
        Tag tag = provider.getTag(id);
        if (log.doDebug()) {
            log.debug("Before replace \"refTag\":\n" + tag.toString());
        }
        traverseSubTags(tag);
        if (log.doDebug()) {
            log.debug("After replace \"refTag\":\n" + tag.toString());
        }
        if (log.doDebug()) {
            log.exit();
        }
        return tag;
    }

    public void traverseSubTags(Tag tag) throws TagProviderException {
        // The tag itself is handled first, then its sub tags at every depth, including those
        // copied from a referenced tag.
        replaceRefTag(tag, provider);
        for (int i = 0; i < tag.getSubTags().length; i++) {
            Tag subTag = tag.getSubTags()[i];
            traverseSubTags(subTag);
        }
    }

    public void replaceRefTag(Tag tag, TagProvider provider)
            throws TagProviderException {
        if (REFTAG.equals(tag.getName())) {
            String refId = tag.getAttributeValue(REFID);
            // A refTag without refId is a configuration error rather than being left as is.
            if (refId == null) {
                throw new RefTagProviderConfigException(
                        "You must configure attribute \"refId\" for tag \"refTag\".\n"
                                + tag);
            }
            try {
                Tag refedTag = provider.getTag(refId);
                // The attributes and sub tags taken below come from this clone, not from the
                // instance the provider returned.
                refedTag = TagUtils.cloneATag(refedTag);
                // For example, <refTag refId="x" a="1"/> pointing at <kColl id="x" a="2" b="3">
                // becomes a kColl with a="1", b="3" and id="x".
                tag.setName(refedTag.getName());

                // refId is removed before merging, so a refId attribute on the referenced tag
                // would be copied over.
                tag.removeAttribute(REFID);
                for (int i = 0; i < refedTag.getAttributes().length; i++) {
                    TagAttribute attr = refedTag.getAttributes()[i];
                    // Attributes written on the refTag take precedence over those of the
                    // referenced tag.
                    if (tag.getAttributeValue(attr.getName()) == null) {
                        tag.addAttribute(attr);
                    }
                }
                for (int i = 0; i < refedTag.getSubTags().length; i++) {
                    Tag subTag = refedTag.getSubTags()[i];
                    // Copied sub tags report the referring tag's file location.
                    subTag.setFileLocation(tag.getFileLocation());
                    tag.addSubTag(subTag);
                }
            } catch (TagNotFoundException e) {
                // A missing reference is rethrown with the refTag's content, keeping the original
                // exception as the cause.
                throw new RefTagProviderConfigException(
                        "cannot find tag for refId=\"" + refId + "\".\n" + tag.toString(), e);
            }
        }

    }

}
