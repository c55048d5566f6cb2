/*
 * Fills in missing attributes on configuration tags before the element factory builds from them,
 * using default values grouped by tag name. Only beforeCreateElement changes anything, and the two
 * other hooks return the element unchanged. Defaults must be given through setDefaults before the
 * first tag is processed, because the lookup reads the map directly.
 */
package com.ibm.btt.invoker;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.config.Tag;
import com.ibm.btt.config.TagAttribute;
import com.ibm.btt.config.impl.AttributeImp;
import com.ibm.btt.element.ElementException;
import com.ibm.btt.element.ElementProcessor;
import com.ibm.btt.invoker.utils.StringUtils;

import java.util.Map;
import java.util.Properties;

/**
 * This class adds configured default attributes to invoker tags.
 */
public class InvokerProcessor implements ElementProcessor {
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2007, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

    /**
     * Maps a tag name to the attribute names and default values to apply to tags with that name.
     */
    private Map<String, Properties> defaults = null;

    private static BTTLog logger = BTTLogFactory.getLog(InvokerProcessor.class.getName());

    public Map<String, Properties> getDefaults() {
        return defaults;
    }

    public void setDefaults(Map<String, Properties> defaults) {
        this.defaults = defaults;
    }

    public Object afterInitializeElement(Tag tag, Object element) throws ElementException {
        return element;
    }

    public Tag beforeCreateElement(Tag tag) throws ElementException {
        if (logger.doDebug()) {
            logger.debug(StringUtils.contactString("beforeCreateElement, input tag=", tag));
        }

        Properties prop = defaults.get(tag.getName());
        if (prop == null) {
            // Tags with no configured defaults pass through as they are.
            return tag;
        }
        for (Object key : prop.keySet()) {
            // An attribute the tag already has is left alone, so explicit values win. With
            // defaults {timeout=30}, a tag carrying timeout=10 keeps 10, while a tag without
            // timeout gains timeout=30.
            if (tag.getAttributeValue((String) key) == null) {
                TagAttribute  attr = new AttributeImp();
                attr.setName((String) key);
                attr.setValue(prop.getProperty((String) key));
                tag.addAttribute(attr);
            }
        }
        if (logger.doDebug()) {
            logger.debug(StringUtils.contactString("beforeCreateElement, return tag= ", tag));
        }
        return tag;
    }

    public Object beforeInitializeElement(Tag tag, Object element) throws ElementException {
        return element;
    }
}
