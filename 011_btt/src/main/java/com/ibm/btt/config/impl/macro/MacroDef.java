/*
 * Parses a macro definition tag into three maps keyed by each entry's name attribute: attribute
 * entries with defaults, tagName entries with defaults, and tags entries with an optional flag. It
 * also keeps the last sub-tag as the template. All three maps are public and filled only in the
 * constructor. A later entry with the same name replaces an earlier one in its map.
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
	private static BTTLog log = BTTLogFactory.getLog(MacroDef.class.getName());
	private static String ATTRIBUTE = "attribute";
	private static String NAME = "name";
	private static String DEFAULT = "default";
	private static String OPTIONAL = "optional";
	private static String TAGNAME = "tagName";
	private static String TAGS = "tags";
	/**
	 * These sub-tag names carry meaning inside a macro definition, so a tagName entry may not use
	 * one as its name and the template tag may not be one of them.
	 */
	private static Set<String> RESERVED_TAGNAMES = new HashSet<String>();
	static {
		RESERVED_TAGNAMES.add(ATTRIBUTE);
		RESERVED_TAGNAMES.add(TAGNAME);
		RESERVED_TAGNAMES.add(TAGS);
	}
	
	public Map<String, Attribute> attributes = new HashMap<String, Attribute>();
	public Map<String, TagName> tagNames = new HashMap<String, TagName>();
	public Map<String, Tags> tags = new HashMap<String, Tags>();
	public Tag templateTag;
	public MacroDef(Tag tag) throws MacroDefinitionException {
		if (log.doDebug()) {
			log.debug(tag.toString());
		}
		
		Tag[] attrs = tag.getSubTagByName(ATTRIBUTE);
		for (Tag attr : attrs) {
			String name = attr.getAttributeValue(NAME);
			String defaultValue = attr.getAttributeValue(DEFAULT);
			attributes.put(name, new Attribute(name, defaultValue));
		}
		
		Tag[] tagNs = tag.getSubTagByName(TAGNAME);
		for (Tag tagN : tagNs) {
			String name = tagN.getAttributeValue(NAME);
			String defaultValue = tagN.getAttributeValue(DEFAULT);
			
			// The check runs before the put, so a rejected name never reaches tagNames.
			if(RESERVED_TAGNAMES.contains(name)){
				throw new MacroDefinitionException(
						StringUtils.contactString(
								"value of attribute \"name\" cannot be one of {",
								ATTRIBUTE, ", ", TAGNAME, ", ", TAGS, "}",
								tagN));
			}

			tagNames.put(name, new TagName(name, defaultValue));
		}

		Tag[] ts = tag.getSubTagByName(TAGS);
		for (Tag t : ts) {
			String name = t.getAttributeValue(NAME);
			String optionalStr = t.getAttributeValue(OPTIONAL);
			// A missing optional attribute means false, and so does any text other than "true" (in
			// any case), through Boolean.parseBoolean.
			boolean optional = false;
			if(optionalStr != null){
				optional = Boolean.parseBoolean(optionalStr);
			}
			
			tags.put(name, new Tags(name, optional));
		}
		
		Tag[] subTags = tag.getSubTags();
		// The template is chosen by position: with sub-tags attribute, tagName, tags, row, the
		// template is row. An empty definition makes the index -1, and the array access throws.
		templateTag = subTags[subTags.length - 1];
		
		// If the last sub-tag is a reserved one, the template was not placed last, so construction
		// fails.
		if (RESERVED_TAGNAMES.contains(templateTag.getName())){
			throw new MacroDefinitionException("You must define the template tag as the last subTag in macroDef.\n" + tag);
		}
	}

}
