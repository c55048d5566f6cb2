/*
 * Helpers over the Tag tree: one filters a tag's direct children by an attribute value, the other
 * builds an independent deep copy of a tag. In the copy, each level gets a fresh TagImp and fresh
 * AttributeImp objects, while the name and value strings are shared.
 */
package com.ibm.btt.config;

import com.ibm.btt.config.impl.AttributeImp;
import com.ibm.btt.config.impl.TagImp;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 
 * The util methods for TagImp.
 */
public class TagUtils {

    private static final String COPYRIGHT = "Licensed Materials - Property of IBM "
            + "Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2007, 2008 All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
            + "Contract with IBM Corp ";

/**
 * get the sub tags with the specificated attribute for this TagImp
 * 
 */
    public static Tag[] getSubTagByAttr(Tag tag, String attrName, String attrValue) {
        List list = new ArrayList();
        Tag[] tags = tag.getSubTags();
        for (int i = 0; i < tags.length; i++) {
            // A child that lacks attrName gives null here, and attrValue.equals(null) is false, so
            // the child is skipped. Only direct children are checked, not deeper levels.
            if (attrValue.equals(tags[i].getAttributeValue(attrName))) 
                list.add(tags[i]);
        }
        // The array is sized to the number of matches, so an empty array comes back when nothing
        // matches.
        Tag[] rst = new Tag[list.size()];
        rst=(Tag[]) list.toArray(rst);
        return rst;
    }


    public static Tag cloneATag(Tag tag) {
        Tag result = new TagImp();
        result.setName(tag.getName());
        result.setFileLocation(tag.getFileLocation());
        
        TagAttribute[] attrs = tag.getAttributes();
        // Attributes are rebuilt from name and value, so changing the copy's attributes leaves the
        // source tag untouched.
        for(TagAttribute attr:attrs) {
            TagAttribute clonedAttr = new AttributeImp(attr.getName(), attr.getValue());
            result.addAttribute(clonedAttr);
        }
        
        Tag[] subTags = tag.getSubTags();
        // The recursion copies sub tags at every depth; a tag with no children simply ends the
        // recursion.
        for(Tag subTag: subTags) {
            result.addSubTag(cloneATag(subTag));
        }
        
        
        return result; 
    }
}
