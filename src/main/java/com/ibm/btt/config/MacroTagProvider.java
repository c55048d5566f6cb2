/*
 * Decorates another TagProvider so that tags named "macro" expand into a copy of a shared
 * template. The macro's macroDef attribute names a definition tag, which must have exactly one sub
 * tag. That sub tag is cloned, and each macro attribute starting with "_" is substituted into the
 * clone's tag name, attribute names and values, recursing through sub tags. A definition tag
 * requested directly is rejected, and every other tag is returned as the inner provider gives it.
 */
package com.ibm.btt.config;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.config.exception.MacroDefineConfigException;

import java.util.HashSet;
import java.util.Set;

/**
 * Handle for macro. The macro will be replaced.
 */
public class MacroTagProvider implements TagProvider {

	private static final String COPYRIGHT = "Licensed Materials - Property of " +
	"Example Vendor Restricted Materials of Example Vendor 5724-H82 " +
	"(C) Copyright Example Vendor 2008, 2008 All Rights Reserved. " +
	"US Government Users Restricted Rights - " +
	"Use, duplication or disclosure restricted by " + 
	"GSA ADP Schedule Contract with Example Vendor ";

	private static BTTLog log = BTTLogFactory.getLog(MacroTagProvider.class
			.getName());

	private final static String MACRODEF = "macroDef";

	private final static String MACRO = "macro";

	private final static String PREFIX = "_";

	protected TagProvider tagProvider;

	public MacroTagProvider(TagProvider tagProvider) {
		this.tagProvider = tagProvider;
	}

	public Tag getTag(final String id) 
		throws TagNotFoundException, TagProviderException {
		if (log.doDebug()) {
			log.entry();
			log.debug("id: " + id);
		}
		
		Tag tag = tagProvider.getTag(id);
		
		// If the tag is not macro type, return it directly                
		if (MACRO.equals(tag.getName())) {
			String defId = tag.getAttributeValue(MACRODEF);
			if (defId == null) {
				throw new MacroDefineConfigException("You must define" +
						" attribute \"" + MACRODEF +"\" for tag:\n" + tag);		
			}
			
			Tag macroDef;
			try {
				// The definition is fetched from the inner provider, not from this one, so it is
				// not macro-expanded itself.
				macroDef = tagProvider.getTag(defId);	
				if (log.doDebug()) {
					log.debug("Macro Definition Id: " + defId);
					log.debug("Macro Definition Tag:\n" + macroDef.toString());					
				}					
			} catch (TagNotFoundException e) {
				throw new MacroDefineConfigException(
						"cannot find the macroDef for macro tag:\n" + tag, e);
			}
			// The single sub tag becomes the returned tag, so zero or several sub tags leave no
			// template to pick.
			if (macroDef.getSubTags().length != 1) {
				throw new MacroDefineConfigException(
					"Tag \"" + MACRODEF + "\" must has one and only one sub tag");
			}
			
			Tag subTag = TagUtils.cloneATag(macroDef.getSubTags()[0]);
			// Collects the parameter names already applied, so match can reject names that
			// overlap.
			Set<String> set = new HashSet<String>();
			// Replace
			for(TagAttribute attr : tag.getAttributes()) {
				// Only "_"-prefixed attributes act as parameters; macroDef and any other attribute
				// are not substituted.
				if (attr.getName().startsWith(PREFIX)) {
					match(set, attr.getName(), tag);
					// Substitution edits a copy of the sub tag, so the definition stays as defined.
					replace(attr, subTag);
				}
			}
			if (log.doDebug()) {
				log.debug("Return Macro Tag: " + subTag.toString());
				log.exit();
			}
			return subTag;
		} else if (MACRODEF.equals(tag.getName())) {
			// Definition tags are only reachable through a macro tag that references them.
			throw new MacroDefineConfigException("you cannot get the tag " +
					"\"" + MACRODEF +"\" dirrectly\n" + tag);		
		}
		
		if (log.doDebug()) {
			log.debug("Not Macro");
			log.exit();
		}
		return tag;
	}
	
	/**
	 * confirm there is no ambiguity for variable name
	 * @param set
	 * @param name
	 * @param tag
	 * @throws MacroDefineConfigException
	 */
	private void match(
			final Set<String> set,
			final String name,
			final Tag tag
			) throws MacroDefineConfigException {
		// One name being a prefix of the other is rejected. Example: with "_id" already in the
		// set, "_idx" fails because "_idx".indexOf("_id") is 0. Otherwise replacing "_id" would
		// also alter every "_idx" occurrence.
		for (String tmp : set) {
			if (tmp.indexOf(name) == 0 || name.indexOf(tmp) == 0) {
				throw new MacroDefineConfigException("attribute \"" + name +
						"\" leads to confusion, because there is" +
						" another attribute name starting with \"" + name +
						"\"\n" + tag);
			}
		}
		set.add(name);
	}
	
	/**
	 * Parameters are applied one at a time in attribute order, so each one sees the text left by
	 * the earlier ones.
	 */
	private void replace(
			final TagAttribute attr,
			final Tag tag
			) {
		tag.setName(replaceStr(tag.getName(), attr.getName(), attr.getValue()));
		for (TagAttribute tagAttr : tag.getAttributes()) {
			tagAttr.setName(replaceStr(tagAttr.getName(), attr.getName(), attr.getValue()));
			tagAttr.setValue(replaceStr(tagAttr.getValue(), attr.getName(), attr.getValue()));
		}
		for (Tag subTag : tag.getSubTags()) {
			replace(attr, subTag);
		}
	}
	
	private String replaceStr(
			final String text,
			final String expr, 
			final String substitute
			) {
		// String.replaceAll treats the parameter name as a regular expression and its value as a
		// replacement string, so characters such as $ or \ in the value are interpreted rather
		// than copied.
		return text.replaceAll(expr, substitute);
	}
	
	public String toString() {
		return "MacroTagProvider, the decorated tagProvider is :\t" + tagProvider.toString();
	}

}
