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
 * Decorates a TagProvider by replacing refTag elements with copies of the tag their refId names.
 * The tag returned by the wrapped provider is modified in place.
 */
public class RefTagProvider implements TagProvider {

	public static final String COPYRIGHT = "Copyright(C) Sample Corp. - All Rights Reserved";

	private static BTTLog log = BTTLogFactory.getLog(RefTagProvider.class.getName());
	private static String REFTAG = "refTag";
	private static String REFID = "refId";
	
	private TagProvider provider;
	
	public RefTagProvider(TagProvider provider) {
		this.provider = provider;
	}

	public Tag getTag(String id) throws TagNotFoundException, TagProviderException {
		if (log.doDebug()) {
			log.entry();
		}

		Tag tag = provider.getTag(id);
		if (log.doDebug()) {
			log.debug("Before replace \"" + REFTAG + "\":\n" + tag.toString());
		}
		traverseSubTags(tag);
		if (log.doDebug()) {
			log.debug("After replace \"" + REFTAG + "\":\n" + tag.toString());
		}

		if (log.doDebug())
			log.exit();
		return tag;
	}

	/**
	 * traverse a tag and its subTags, replace REFTAG with the clone of the referenced tag.
	 */
	public void traverseSubTags(Tag tag) throws TagProviderException {
		// The tag itself is checked first, then the subtags at every depth, including those
		// copied from a referenced tag.
		replaceRefTag(tag, provider);
		for (Tag subTag : tag.getSubTags()) {
			traverseSubTags(subTag);
		}
	}
	
	/**
	 * Replace tag with name REFTAG with cloned tag which has attribute REFID == refTag's id 
	 */
	public void replaceRefTag(Tag tag, TagProvider provider) throws TagProviderException {
		if (REFTAG.equals(tag.getName())) {
			String refId = tag.getAttributeValue(REFID);
			if (refId == null) {
				throw new RefTagProviderConfigException("You must configure attribute \"" + REFID + "\" for tag \"" + REFTAG + "\".\n" + tag);
			}
			Tag refedTag;
			try {
				refedTag = provider.getTag(refId);
				// A clone is merged in so the referenced tag held by the provider is not changed
				// by this replacement.
				refedTag = TagUtils.cloneATag(refedTag);
				
				// The refTag takes over the referenced tag's name; the refId attribute is removed
				// so it does not appear in the result.
				tag.setName(refedTag.getName());
				tag.removeAttribute(REFID);
				
				for (TagAttribute attr : refedTag.getAttributes()) {
					// add those attributes which the "tag" doesn't contain 
					if (tag.getAttributeValue(attr.getName()) == null) {
						tag.addAttribute(attr);
					}
				}
				
				for (Tag subTag : refedTag.getSubTags()) {
					// Copied subtags are relabelled with the refTag's file location.
					subTag.setFileLocation(tag.getFileLocation());
					tag.addSubTag(subTag);
				}
				
			} catch (TagNotFoundException e) {
				throw new RefTagProviderConfigException(
						"cannot find tag for refId=\"" + refId + "\".\n" + tag.toString(), e);
			}
		}
	}
}
