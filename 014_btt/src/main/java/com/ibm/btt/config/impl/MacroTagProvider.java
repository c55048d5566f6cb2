/*
 * Expands macro tags returned by a wrapped provider. getTag fetches the tag, and for a macro name
 * getMacroInstance loads the definition through getMacroDef4Tag. It then starts a fresh tag
 * carrying the referencing tag's id. processMacroDef walks the definition's template recursively:
 * it resolves variable tag names, substitutes placeholders in every attribute value through
 * processValue, and splices in the children of matching sub tags from the referencing tag. Parsed
 * definitions and expanded tags are kept in two maps for the life of the provider, so later
 * requests for the same id return the same instance.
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
import com.ibm.btt.config.impl.macro.TagName;
import com.ibm.btt.config.impl.macro.Tags;
import com.ibm.btt.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Such a tagProvider will decorate another tag provider. A tag from the
 * decorated <code>TagProvider</code> whose name starts with "macro:" is
 * expanded with the <code>MacroDef</code> built from the tag whose id is the
 * part of the name after "macro:". Other tags are returned unchanged; a
 * "macroDef" tag cannot be requested directly.
 * 
 * e.g. you have a tag <br>
 * <code>&lt;macroDef id="id1"&gt; template &lt;/macroDef&gt;</code> <br>
 * and then, you can have a tag <br>
 * <code>&lt;macro:id1 id="macroTet" ... &gt; ... &lt;/macro:id1&gt;</code>
 * <br>
 * what you will get is the template with id "macroTet", in which all the
 * placeholders @{name} are replaced with the attribute values of the
 * referencing tag (or the defaults of the macro definition).
 */

public class MacroTagProvider implements TagProvider {
    private static final String COPYRIGHT = 
	    "Licensed Materials - Property of IBM Restricted " +
		"Materials of IBM 5724-H82 " +
		"(C) Copyright IBM Corp."
		  + " 2008, 2008 All Rights Reserved. US " +
		  "Government Users Restricted Rights - Use, duplication " +
		  "or disclosure restricted by GSA ADP Schedule " +
		  "Contract with IBM Corp ";

    private static BTTLog log = BTTLogFactory.getLog(MacroTagProvider.class
            .getName());

    private static final String MACRODEF = "macroDef";
    private static final String MACRO = "macro:";
    // regular expression parts matching the placeholder "@{" ... "}"
    private static final String PREFIX = "\\x40\\x7B";
    private static final String POSTFIX = "\\x7D";

    /**
     * Definition id to parsed MacroDef, filled lazily and only on success.
     */
    private Map macroDefs = new HashMap();
    /**
     * Requested tag id to expanded Tag.
     */
    private Map tagCache = new HashMap();
    protected TagProvider tagProvider;

    public MacroTagProvider(TagProvider tagProvider) {
        if (tagProvider == null) {
            throw new IllegalArgumentException(
                    "the argument \"tagProvider\" cannot be null");
        }
        this.tagProvider = tagProvider;
    }

    @Override
    public Tag getTag(String id) throws TagNotFoundException,
            TagProviderException {
        if (log.doDebug()) {
            log.entry();
            log.debug("id: " + id);
        }
        // The wrapped provider is asked on every call, even when the expansion is cached, so
        // unknown ids still raise its exceptions.
        Tag tag = tagProvider.getTag(id);
        if (tag.getName().startsWith(MACRO)) { // to be macro
            // The cache key is the requested id, not the definition id. For example, tags a and b
            // that both use macro:id1 are expanded and stored separately.
            if (tagCache.get(id) == null) { // if not in cache
                Tag macroTag = getMacroInstance(tag);
                tagCache.put(id, macroTag);
            }
            // just return it, we don't clone it
            return (Tag) tagCache.get(id);
        } else {
            // Definitions are still reachable internally, because getMacroDef4Tag asks the wrapped
            // provider directly.
            if (MACRODEF.equals(tag.getName())) {
                throw new MacroDefineConfigException(
                        "you cannot get the tag \"macroDef\" dirrectly\n" + tag);
            }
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
        // Only the id is copied from the referencing tag on purpose; every other attribute of the
        // result comes from the template.
        result.addAttribute(new AttributeImp("id", tag.getAttributeValue("id")));

        processMacroDef(tag, result, macroDef.templateTag, macroDef);
        return result;
    }

    private static void processMacroDef(Tag referencingTag, Tag result,
            Tag templateTag, MacroDef macroDef) throws MacroDefinitionException {
        // Template tags whose names are declared in tagNames act as variables. The real name is
        // taken from the referencing tag's attribute of that name, else from the declared default,
        // else an error is thrown. For example, a template tag kind with kind="kColl" on the
        // referencing tag yields a tag named kColl.
        if (macroDef.tagNames.containsKey(templateTag.getName())) {
            String name = referencingTag.getAttributeValue(templateTag
                    .getName());
            if (name == null) { // get default
                name = ((TagName) macroDef.tagNames
                        .get(templateTag.getName()))
                        .getDefaultValue();
            }
            if (name == null) {
                throw new MacroDefinitionException(StringUtils.contactString(
                        "no attribute \"",
                        templateTag.getName(),
                        "\" exists in tag:\n",
                        referencingTag.toString()));
            }
            result.setName(name);
        } else {
            result.setName(templateTag.getName());
        }
        // Every generated tag at every depth gets the referencing tag's location, so errors point
        // at the macro use.
        result.setFileLocation(referencingTag.getFileLocation());

        // replace attributes' value
        for (int i = 0; i < templateTag.getAttributes().length; i++) {
            // replace attribute's value
            TagAttribute attr = templateTag.getAttributes()[i];
            String name = attr.getName();
            String value = attr.getValue();
            // Each template attribute value has all of the definition's placeholders substituted.
            value = processValue(value, referencingTag, macroDef);
            result.addAttribute(new AttributeImp(name, value));
        }

        // replace tag
        for (int i = 0; i < templateTag.getSubTags().length; i++) {
            Tag subTagTemplate = templateTag.getSubTags()[i];
            // get real tag
            if (macroDef.tags.containsKey(subTagTemplate.getName())) { // is a
                                                                        // macro
                                                                        // tag
                // if not found
                Tag[] matched = referencingTag.getSubTagByName(subTagTemplate
                        .getName());
                // Only the first sub tag with a matching name is used. Its children, not the tag
                // itself, are added, and any further matches are ignored.
                if (matched.length == 0) {
                    if (((Tags) macroDef.tags.get(subTagTemplate.getName()))
                            .isOptional()) {
                        // An optional slot that is missing from the referencing tag simply
                        // produces nothing at this position.
                        continue;
                    } else {
                        throw new MacroDefinitionException(StringUtils
                                .contactString("tag \"", subTagTemplate
                                        .getName(), "\" not found in tag:\n",
                                        referencingTag.toString()));
                    }
                }
                for (int j = 0; j < matched[0].getSubTags().length; j++) {
                    result.addSubTag(matched[0].getSubTags()[j]);
                }
            } else { // normal tag
                // The child is attached before recursion fills it in, so output children keep the
                // template's order.
                Tag subTag = new TagImp();
                result.addSubTag(subTag);

                processMacroDef(referencingTag, subTag, subTagTemplate,
                        macroDef);
            }
        }
    }

    /**
     * replaces the placeholders of all macro attributes in the value
     * 
     * @throws MacroDefinitionException
     */
    private static String processValue(String value, Tag referencingTag,
            MacroDef macroDef) throws MacroDefinitionException {
        // Every declared attribute is substituted into every value, in the iteration order of the
        // definition's attribute map.
        Iterator iter = macroDef.attributes.values().iterator();
        while (iter.hasNext()) {
            Attribute attr = ((Attribute) iter.next());
            String replacement = attr.getDefaultValue();
            String attrValue = referencingTag.getAttributeValue(attr.getName());
            if (attrValue != null) {
                replacement = attrValue;
            }
            // A declared attribute with neither a referencing value nor a default fails even when
            // the current value does not contain its placeholder.
            if (replacement == null) {
                throw new MacroDefinitionException(StringUtils.contactString(
                        "attribute \"",
                        attr.getName(),
                        "\" not found in tag:\n",
                        referencingTag.toString()));
            }
            // For example, value "@{prefix}Data" with prefix="acct" on the referencing tag becomes
            // "acctData". The attribute name is inserted into the pattern as regex text.
            value = replaceStr(value, StringUtils.contactString(
                    PREFIX,
                    attr.getName(),
                    POSTFIX), replacement);
        }
        return value;
    }

    private MacroDef getMacroDef4Tag(Tag tag) throws TagProviderException {
        String tagName = tag.getName();
        String[] parts = tagName.split(":");
        // For "macro:id1" this yields "id1". Any text after a second colon is dropped.
        String defId = parts[1];
        MacroDef def = (MacroDef) macroDefs.get(defId);
        if (def == null) {
            // get macro def tag
            try {
                // The definition comes from the wrapped provider, not from this one, so it is
                // never itself macro-expanded. A miss is rethrown as MacroDefineConfigException.
                Tag defTag = tagProvider.getTag(defId);
                def = new MacroDef(defTag);
                macroDefs.put(defId, def);
            } catch (TagNotFoundException e) {
                throw new MacroDefineConfigException(
                        "cannot find macroDef \"" + defId + "\" for tag:\n"
                                + tag);
            }
        }
        return def;
    }

    private static String replaceStr(String str, String expr, String substitute) {
        // quoteReplacement makes backslashes and dollar signs in the substitute literal, while
        // expr is still treated as a regular expression.
        return str.replaceAll(expr, Matcher.quoteReplacement(substitute));
    }

    @Override
    public String toString() {
        return "MacroTagProvider, the decorated tagProvider is :\t"
                + tagProvider.toString();
    }

}
