/*
 * Decorates another TagProvider so that tags whose name starts with "macro:" are expanded from a
 * macro definition before they are returned. getTag fetches the tag from the wrapped provider. For
 * a macro tag, getMacroInstance gets the definition through getMacroDef4Tag, which caches MacroDef
 * objects by definition id. processMacroDef then copies the definition's template tree, filling in
 * names, attribute placeholders and sub-tag slots from the referencing tag. Expanded tags are
 * cached by id in tagCache and definitions in macroDefs, and nothing here clears either cache.
 */
package com.ibm.btt.config.impl;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.config.Tag;
import com.ibm.btt.config.TagAttribute;
import com.ibm.btt.config.TagNotFoundException;
import com.ibm.btt.config.TagProvider;
import com.ibm.btt.config.TagProviderException;
import com.ibm.btt.config.exception.MacroDefineConfigException;
import com.ibm.btt.config.impl.macro.Attribute;
import com.ibm.btt.config.impl.macro.MacroDef;
import com.ibm.btt.config.impl.macro.MacroDefinitionException;
import com.ibm.btt.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

public class MacroTagProvider implements TagProvider {

	public static final String COPYRIGHT = "Copyright(C) Sample Corp. - All Rights Reserved";

	private static BTTLog log = BTTLogFactory.getLog(MacroTagProvider.class.getName());

	private static final String MACRODEF = "macroDef";
	private static final String MACRO = "macro:";
	private static final String PREFIX = "\\x40\\x7B";
	private static final String POSTFIX = "\\x7D";

	private Map<String, MacroDef> macroDefs = new HashMap<String, MacroDef>();
	private Map<String, Tag> tagCache = new HashMap<String, Tag>();
	protected TagProvider tagProvider;

	public MacroTagProvider(TagProvider tagProvider) {
		if (tagProvider == null)
			throw new IllegalArgumentException("the argument \"tagProvider\" cannot be null");
		this.tagProvider = tagProvider;
	}

	@Override
	public Tag getTag(String id) throws TagNotFoundException, TagProviderException {
		if (log.doDebug()) {
			log.entry();
			log.debug("id: " + id);
		}

		// The wrapped provider is asked on every call, even when an expansion is cached, because
		// only the fetched tag's name shows whether the id is a macro; a TagNotFoundException from
		// it propagates unchanged.
		Tag tag = tagProvider.getTag(id);

		if (tag.getName().startsWith(MACRO)) {
			if (tagCache.get(id) == null) {
				Tag instance = getMacroInstance(tag);
				tagCache.put(id, instance);
			}
			return tagCache.get(id);

		} else if (MACRODEF.equals(tag.getName())) {
			// macroDef tags are only read through getMacroDef4Tag
			throw new MacroDefineConfigException("you cannot get the tag \"" + MACRODEF + "\" dirrectly\n" + tag);
		}

		if (log.doDebug()) {
			log.debug("Not Macro");
			log.exit();
		}
		return tag;
	}


	// pre: tag.getName() starts with MACRO
	private Tag getMacroInstance(Tag tag) throws TagProviderException {
		// get MacroDef tag from cache
		MacroDef macroDef = getMacroDef4Tag(tag);

		// record macro info
		Tag result = new TagImp();
		result.addAttribute(new AttributeImp("id", tag.getAttributeValue("id")));

		// Expansion starts at the root of the definition's template, so the template's attributes
		// are appended after the copied "id".
		processMacroDef(tag, result, macroDef.templateTag, macroDef);
		return result;
	}

	private static void processMacroDef(
			Tag referencingTag,
			Tag result,
			Tag templateTag,
			MacroDef macroDef) throws MacroDefinitionException {

		// 1. handle tag name
		if (macroDef.tagNames.containsKey(templateTag.getName())) {
			// When the template tag's name is declared as a tag name in the definition, the real
			// name is read from the referencing tag's attribute of that name, or else from the
			// declared default; for example, a template tag named "kind" with kind="field" on the
			// referencing tag gives a result tag named "field".
			String name = referencingTag.getAttributeValue(templateTag.getName());
			if (name == null) {
				name = macroDef.tagNames.get(templateTag.getName()).getDefaultValue();
			}
			if (name == null) {
				throw new MacroDefinitionException(
						StringUtils.contactString(
								"no attribute \"",
								templateTag.getName(),
								"\" exists in tag:\n",
								referencingTag.toString()));
			}
			result.setName(name);
		} else {
			result.setName(templateTag.getName());
		}
		result.setFileLocation(referencingTag.getFileLocation());

		// 2. handle attributes
		for (TagAttribute attr : templateTag.getAttributes()) {
			String name = attr.getName();
			String value = attr.getValue();
			value = processValue(value, referencingTag, macroDef);
			result.addAttribute(new AttributeImp(name, value));
		}

		// 3. subtags
		for (Tag subTagTemplate : templateTag.getSubTags()) {
			// Slots are filled from the referencing tag's direct children even at deeper template
			// levels, because the recursion keeps passing the same referencingTag. Only the
			// sub-tags of the first matching child are added, not that child itself. They are the
			// same objects, so a TagImp among them gets the result as its new parent.
			if (macroDef.tags.containsKey(subTagTemplate.getName())) {
				// shall do a replace:
				Tag[] matchingTags = referencingTag.getSubTagByName(subTagTemplate.getName());
				if (matchingTags.length == 0) {
					if (!(macroDef.tags.get(subTagTemplate.getName()).isOptional())) {
						throw new MacroDefinitionException(
								StringUtils.contactString(
										"tag \"",
										subTagTemplate.getName(),
										"\" not found in tag:\n",
										referencingTag.toString()));
					}
				} else {
					for (Tag tt : matchingTags[0].getSubTags()) {
						result.addSubTag(tt);
					}
				}
			} else {
				Tag subTag = new TagImp();
				result.addSubTag(subTag);
				processMacroDef(referencingTag, subTag, subTagTemplate, macroDef);
			}
		}
	}

	private static String processValue(String value, Tag referencingTag, MacroDef macroDef)
			throws MacroDefinitionException {
		// Every declared attribute must resolve, from the referencing tag or from its default,
		// even when its placeholder is absent from this value; otherwise the whole expansion
		// fails. Each resolved value replaces all matches of its placeholder.
		for (Attribute attr : macroDef.attributes.values()) {
			String v = attr.getDefaultValue();
			String dv = referencingTag.getAttributeValue(attr.getName());
			if (dv != null) {
				v = dv;
			}

			if (v == null) {
				throw new MacroDefinitionException(
						StringUtils.contactString("attribute \"", attr.getName(), "\" not found in tag:\n", referencingTag.toString()));
			}
			value = replaceStr(value, StringUtils.contactString(PREFIX, attr.getName(), POSTFIX), v);
		}
		return value;
	}

	private MacroDef getMacroDef4Tag(Tag tag) throws TagProviderException {
		String tagName = tag.getName();
		// tag name is MACRO:tempID
		String[] parts = tagName.split(":");
		// For a name such as "macro:orderDef" the definition id is "orderDef"; with more colons,
		// as in "macro:a:b", only "a" is used.
		String defId = parts[1];
		MacroDef def;

		// load macrodef if not in cache
		if ((def = macroDefs.get(defId)) == null) {
			try {
				// The definition is an ordinary tag of the wrapped provider. Only a missing tag
				// becomes a MacroDefineConfigException.
				Tag defTag = tagProvider.getTag(defId);
				def = new MacroDef(defTag);
				macroDefs.put(defId, def);
			} catch (TagNotFoundException e) {
				throw new MacroDefineConfigException(
						"cannot find macroDef \"" + defId + "\" for tag:\n" + tag);
			}
		}
		return def;
	}

	private static String replaceStr(String str, String expr, String substitute) {
		// the substitute is inserted literally
		return str.replaceAll(expr, Matcher.quoteReplacement(substitute));
	}

	@Override
	public String toString() {
		return "MacroTagProvider, the decorated tagProvider is :\t" + tagProvider.toString();
	}
}
