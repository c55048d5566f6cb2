/*
 * Decorates another TagProvider so that tags whose name starts with "macro:" are expanded from a
 * macroDef template. getTag fetches the tag from the decorated provider. getMacroDef4Tag finds or
 * builds the MacroDef named after the colon. processMacroDef then copies the template tree
 * recursively, substituting attribute placeholders through processValue and splicing in sub tags
 * from the referencing tag. Expanded tags and parsed MacroDefs are each cached per id in instance
 * maps, and nothing here removes entries from them.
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

    private static final String COPYRIGHT = "Licensed Materials - Property of IBM "
            + "Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2008, 2008 All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
            + "Contract with IBM Corp ";

    private static BTTLog log = BTTLogFactory
            .getLog(MacroTagProvider.class.getName());

    private static final String MACRODEF = "macroDef";

    /**
     * Prefix that marks a tag as a macro reference; the text after the colon is the id of its
     * macroDef.
     */
    private static final String MACRO = "macro:";

    /**
     * PREFIX and POSTFIX are regular-expression fragments that wrap an attribute name to form the
     * placeholder pattern matched in template values.
     */
    private static final String PREFIX = "\\x40\\x7B";

    private static final String POSTFIX = "\\x7D";

    /**
     * Parsed macro definitions, keyed by macroDef id, so each definition is fetched and parsed
     * once.
     */
    private Map<String, MacroDef> macroDefs = new HashMap<String, MacroDef>();

    /**
     * Expanded macro instances, keyed by requested tag id; repeated getTag calls return the same
     * instance.
     */
    private Map<String, Tag> tagCache = new HashMap<String, Tag>();

    protected TagProvider tagProvider;

    /**
     * @param tagProvider the decorated provider
     */
    public MacroTagProvider(TagProvider tagProvider) {
        if (tagProvider == null) {
            throw new IllegalArgumentException("the argument "
                    + "\"tagProvider\" cannot be null");
        }

        this.tagProvider = tagProvider;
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
            log.debug("id: " + id);
        }

        Tag tag = this.tagProvider.getTag(id);
        // Macro tags are expanded, macroDef tags are refused, and every other tag passes through
        // unchanged.
        if (tag.getName().startsWith(MACRO)) {
            // process macro
            if (this.tagCache.get(id) == null) {
                // Expansion happens only on the first request for this id; later requests are
                // served from tagCache.
                Tag t = getMacroInstance(tag);
                this.tagCache.put(id, t);
            }
            return this.tagCache.get(id);
        } else if (MACRODEF.equals(tag.getName())) {
            throw new MacroDefineConfigException("you cannot get the tag "
                    + "\"macroDef\" dirrectly\n" + tag);
        } else {
            if (log.doDebug()) {
                log.debug("Not Macro");
                log.exit();
            }
            return tag;
        }
    }

    private Tag getMacroInstance(Tag tag) throws TagProviderException {
        MacroDef macroDef = getMacroDef4Tag(tag);
        Tag result = new TagImp();
        // The instance keeps the referencing tag's id; the name, file location and remaining
        // attributes come from the template.
        result.addAttribute(new AttributeImp("id", tag.getAttributeValue("id")));

        processMacroDef(tag, result, macroDef.templateTag, macroDef);

        return result;
    }

    /**
     * Builds result from templateTag at one level of the tree, then recurses for ordinary template
     * sub tags. referencingTag stays the same at every depth, so its attributes and sub tags feed
     * placeholders at any level.
     */
    private static void processMacroDef(Tag referencingTag, Tag result,
            Tag templateTag, MacroDef macroDef)
            throws MacroDefinitionException {
        // A template tag whose name is listed in tagNames gets its real name from the referencing
        // tag's attribute of that name, or else from the declared default. When neither exists,
        // expansion fails.
        if (macroDef.tagNames.containsKey(templateTag.getName())) {
            String name = referencingTag.getAttributeValue(templateTag.getName());
            if (name == null) {
                name = macroDef.tagNames.get(templateTag.getName())
                        .getDefaultValue();
            }

            if (name == null) {
                throw new MacroDefinitionException(StringUtils.contactString(
                        "no attribute \"", templateTag.getName(),
                        "\" exists in tag:\n", referencingTag.toString()));

            } else {
                result.setName(name);
            }
        } else {
            result.setName(templateTag.getName());
        }

        // Every expanded tag reports the referencing tag's file location, not the template's.
        result.setFileLocation(referencingTag.getFileLocation());

        TagAttribute[] attrs = templateTag.getAttributes();
        for (TagAttribute attr : attrs) {
            String name = attr.getName();
            String value = attr.getValue();

            // Every attribute value of the template passes through placeholder substitution before
            // it is added.
            value = processValue(value, referencingTag, macroDef);
            result.addAttribute(new AttributeImp(name, value));
        }

        Tag[] subTags = templateTag.getSubTags();
        for (Tag subTagTemplate : subTags) {
            // A template sub tag named in macroDef.tags is a slot filled from the referencing tag.
            // Only the first matching sub tag is used, and its children are added in place of the
            // slot.
            if (macroDef.tags.containsKey(subTagTemplate.getName())) {
                // process tag list
                Tag[] ttt = referencingTag.getSubTagByName(subTagTemplate
                        .getName());
                // A missing slot fails only when it is not optional; an optional one adds nothing.
                if (ttt.length == 0) {
                    if (!macroDef.tags.get(subTagTemplate.getName())
                            .isOptional()) {
                        throw new MacroDefinitionException(StringUtils
                                .contactString("tag \"", subTagTemplate
                                        .getName(), "\" not found in tag:\n",
                                        referencingTag.toString()));

                    }
                } else {
                    // replace the "macroTag" by subTags
                    for (Tag tt : ttt[0].getSubTags()) {
                        // These are the referencing tag's own sub tag objects, added directly
                        // without copying.
                        result.addSubTag(tt);
                    }
                }
            } else {
                // Other template sub tags get a fresh TagImp that is filled by the recursive call.
                Tag _subTag = new TagImp();
                result.addSubTag(_subTag);

                processMacroDef(referencingTag, _subTag, subTagTemplate,
                        macroDef);
            }
        }
    }

    /**
     * Applies each attribute declared in the macroDef to value in turn. The referencing tag's
     * value is used when present, and the default otherwise. For example, with default "red" and
     * color="blue" on the referencing tag, each color placeholder becomes "blue".
     */
    private static String processValue(String value, Tag referencingTag,
            MacroDef macroDef2) throws MacroDefinitionException {
        // process @{attr}

        // if no attr defined in macroDef, skip the processing
        for (Attribute attr : macroDef2.attributes.values()) {
            String v = attr.getDefaultValue();
            //get user self-defined value if available
            String dv = referencingTag.getAttributeValue(attr.getName());
            if (dv != null) {
                v = dv;
            }
            // A declared attribute with neither a value nor a default fails even when this
            // particular value has no placeholder for it.
            if (v == null) {
                throw new MacroDefinitionException(StringUtils.contactString(
                        "attribute \"", attr.getName(),
                        "\" not found in tag:\n", referencingTag.toString()));
            } else {
                value = replaceStr(value, StringUtils.contactString(PREFIX, attr
                        .getName(), POSTFIX), v);
            }
        }

        return value;
    }

    private MacroDef getMacroDef4Tag(Tag tag) throws TagProviderException {
        String tagName = tag.getName();
        String[] ts = tagName.split(":");
        // For a tag named "macro:account" the definition id is "account", which is looked up in
        // the decorated provider on first use.
        String defId = ts[1];
        MacroDef def = this.macroDefs.get(defId);
        if (def == null) {
            try {
                Tag defTag = this.tagProvider.getTag(defId);
                def = new MacroDef(defTag);
                this.macroDefs.put(defId, def);
            } catch (TagNotFoundException e) {
                throw new MacroDefineConfigException("cannot find macroDef \""
                        + defId + "\" for tag:\n" + tag);
            }
        }
        return def;
    }

    /**
     * expr is a regular expression built from PREFIX, the attribute name and POSTFIX, and every
     * match is replaced.
     */
    private static String replaceStr(String str, String expr, String substitute) {
        // the substitute is inserted literally, so "$" and "\" in values are kept
        return str.replaceAll(expr, Matcher.quoteReplacement(substitute));
    }

    public String toString() {
        return "MacroTagProvider, the decorated tagProvider is :\t"
                + this.tagProvider.toString();
    }

}
