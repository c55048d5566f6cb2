/*
 * Helpers over Tag trees. getSubTagByAttr filters the direct subtags of a tag by the value of one
 * attribute. cloneATag builds a deep copy from TagImp and AttributeImp objects and recurses into
 * each subtag.
 */
package com.ibm.btt.config;

import com.ibm.btt.config.impl.AttributeImp;
import com.ibm.btt.config.impl.TagImp;

import java.util.ArrayList;
import java.util.List;

/**
 * TagUtils provides utility functions for creation and initialization of tags and attributes.  
 */
public class TagUtils {

	public static final String COPYRIGHT = "EXAMPLE(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 555-555-0100 ";

	/**
	 * @param tag
	 * @param attrName
	 * @param attrValue
	 * @return Tag[]
	 */
	public static Tag[] getSubTagByAttr(Tag tag, String attrName,
			String attrValue) {
		// Only direct children are checked, not deeper descendants.
		List<Tag> list = new ArrayList<Tag>();
		Tag[] tags = tag.getSubTags();
		for (int i = 0; i < tags.length; i++) {
			// Calling equals on attrValue means a subtag without the attribute (a null value) is
			// skipped; attrValue itself must not be null.
			if (attrValue.equals(tags[i].getAttributeValue(attrName))) {
				list.add(tags[i]);
			}
		}
		// Sizing the array to the list lets toArray fill it in place; with no match the result is
		// a zero-length array.
		Tag[] rst = new Tag[list.size()];
		rst = list.toArray(rst);
		return rst;
	}

	/**
	 * @param tag
	 * @return Tag
	 */
	public static Tag cloneATag(Tag tag) {
		// The copy is a TagImp whatever implementation the source tag uses.
		Tag result = new TagImp();
		result.setName(tag.getName());
		result.setFileLocation(tag.getFileLocation());
		for (TagAttribute attr : tag.getAttributes()) {
			// Each attribute gets a new object, so later changes to the copy leave the source
			// unchanged.
			TagAttribute clonedAttr = new AttributeImp(attr.getName(),
					attr.getValue());
			result.addAttribute(clonedAttr);
		}

		for (Tag subTag : tag.getSubTags()) {
			// Recursion goes as deep as the tag tree.
			result.addSubTag(cloneATag(subTag));
		}
		return result;
	}
}
