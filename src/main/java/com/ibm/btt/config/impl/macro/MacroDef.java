/*
 * Reads a macro definition Tag into lookup tables of its declared parameters plus a template.
 * Sub-tags named "attribute" give name and default pairs, and "tagName" sub-tags give name and
 * default pairs whose name may not be a reserved word. "tags" sub-tags give a name and an optional
 * flag that is false unless set. The last sub-tag of the definition is kept as the template and
 * must not itself be one of those three declaration kinds, and the constructor fills every public
 * field.
 */
package com.ibm.btt.config.impl.macro;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.config.Tag;
import com.ibm.btt.utils.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MacroDef {
	public static final String COPYRIGHT = "Sample(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2008 - 2017 Sample Vendor, Inc. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR, INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR, INC. 555-010-0100 ";
    
    private static BTTLog log = BTTLogFactory.getLog(MacroDef.class.getName());
    private static String ATTRIBUTE = "attribute";
    private static String NAME = "name";
    private static String DEFAULT = "default";
    private static String OPTIONAL = "optional";
    private static String TAGNAME = "tagName";
    private static String TAGS = "tags";
    
    /**
     * Names of the three declaration sub-tags; a tagName may not use them as its name, and the
     * template may not be one of them.
     */
    private static Set<String> RESERVED_TAGNAMES = new HashSet<String>();
    static{
        RESERVED_TAGNAMES.add(ATTRIBUTE);
        RESERVED_TAGNAMES.add(TAGNAME);
        RESERVED_TAGNAMES.add(TAGS);
    }
    
    /**
     * Keyed by declared name, so a repeated name replaces the earlier entry.
     */
    public Map<String,Attribute> attributes = new HashMap<String,Attribute>();
    public Map<String,TagName> tagNames = new HashMap<String,TagName>();
    public Map<String,Tags> tags = new HashMap<String,Tags>();
    public Tag templateTag;
    
    
    
    /**
     * Throws MacroDefinitionException for a reserved tagName name or for a template whose name is
     * reserved.
     */
    public MacroDef(Tag tag) throws MacroDefinitionException{
        if(log.doDebug()){
            log.debug(tag.toString());
        }
        Tag[] attrs = tag.getSubTagByName(ATTRIBUTE);
        for(Tag attr: attrs){
            String name = attr.getAttributeValue(NAME);
            String defaultValue = attr.getAttributeValue(DEFAULT);            
            attributes.put(name, new Attribute(name,defaultValue));
        }
        
        Tag[] tagNameTags = tag.getSubTagByName(TAGNAME);
        for(Tag tagNameTag: tagNameTags){
            String name = tagNameTag.getAttributeValue(NAME);
            String defaultValue = tagNameTag.getAttributeValue(DEFAULT);
            // the value of attribute "name" cannot be one of {attribute, tagName, tags}
            if(RESERVED_TAGNAMES.contains(name)){
                throw new MacroDefinitionException(StringUtils.contactString("value of attribute \"name\" cannot be one of {",
 ATTRIBUTE,", ",TAGNAME,", ",TAGS,"}",tagNameTag));
            }
            tagNames.put(name, new TagName(name,defaultValue));
        }
        
        Tag[] ts = tag.getSubTagByName(TAGS);
        for(Tag tagsTag: ts){
            String name = tagsTag.getAttributeValue(NAME);
            String optionalStr = tagsTag.getAttributeValue(OPTIONAL);
            boolean optional = false;
            if(optionalStr!=null){
                // parseBoolean is true only for "true" in any letter case, so values such as "yes"
                // or "1" give false.
                optional = Boolean.parseBoolean(optionalStr);
            }
            tags.put(name, new Tags(name,optional));
        }
        Tag[] subTags = tag.getSubTags();
        // The template is chosen by position: e.g. children attribute, tagName, field give the
        // template "field", while a definition ending in a tags child is rejected below.
        templateTag = subTags[subTags.length-1];
        // You must define the template tag as the last subTag in macroDef
        if(RESERVED_TAGNAMES.contains(templateTag.getName())){
            throw new MacroDefinitionException("You must define the template tag as the last subTag in macroDef.\n"+tag);
        }
    }
    

    
    
}
