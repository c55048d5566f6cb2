package com.ibm.btt.format;

import com.ibm.btt.config.ConfigException;
import com.ibm.btt.config.Tag;
import com.ibm.btt.config.TagProvider;
import com.ibm.btt.element.BasicElementFactory;
import com.ibm.btt.element.ElementException;
import com.ibm.btt.element.ElementProcessor;
import com.ibm.btt.element.exception.ConfigNotFoundException;
import com.ibm.btt.element.exception.FactoryInWrongStateException;
import com.ibm.btt.format.impl.OperationSelfDefinedFormatTagProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Factory to create and maintain format handlers.
 */
public class FormatFactory extends BasicElementFactory {

    private static final String COPYRIGHT =
        "Licensed Materials - Property of " +
            "Example Vendor Restricted Materials of Example Vendor 5724-H82 " +
            "(C) Copyright Example Vendor 2007, 2008 All Rights Reserved. " +
            "US Government Users Restricted Rights - " +
            "Use, duplication or disclosure restricted by " + 
            "GSA ADP Schedule Contract with Example Vendor ";

    /**
     * Singleton instance of the format factory.
     */
    private static FormatFactory instance = null;

    /**
     * Static and shared by every factory instance; it is never cleared, including when a new
     * instance is created.
     */
    private static Map<String, Object> cache =
        Collections.synchronizedMap(new HashMap<String, Object>());

    private FormatFactoryPlugin plugin = new FormatFactoryPlugin();

    /**
     * Private constructor for the singleton instance.
     */
    private FormatFactory(TagProvider provider) throws ElementException {
        super(provider);
        // Elements are created once per id and reused by default.
        this.setDefaultScope("singleton");
    }

    static FormatFactory createInstance(TagProvider provider)
        throws ElementException {
        // Each call replaces the shared instance, which getFormatElement then uses.
        instance = new FormatFactory(provider);
        return instance;
    }

    static void destroyFactory() {
        if (instance != null) {
            instance.destory();
        }
    }

    /**
     * Get the format handler that matches the given id.
     * It could be used when there is no need to tamper the format element.
     * Or, you can get the format element and set property and tamper elements
     * or something, but plese make sure you know what you are changed.
     * @param id The id of the format handler.
     * @return The matching format handler.
     * @throws ElementException
     */
    public static FormatElement getFormatElement(String id)
        throws ElementException {

        // Fails until FormatInitializer has created the instance.
        if (instance == null) {
            throw new FactoryInWrongStateException(
                "FormatFactory not initialized," +
                " please call InitManager.reset(\"../btt.xml\") first");
        }

        FormatElement format = (FormatElement) instance.getElement(id);
        cache.put(id, format);

        return format;
    }

    /**
     * Get the format handler that matches the given id.
     * It could be used when there is no need to tamper the format element.
     * Or, you can get the format element and set property and tamper elements
     * or something, but plese make sure you know what you are changed.
     * @param selfDefineName The self-defined format name
     * @param id The id of the format handler.
     * @return The matching format handler.
     * @throws ElementException
     */
    @Deprecated
    public static FormatElement getFormatInSelfDefine(
        final String selfDefineName, final String id)
        throws ElementException {

        // Self-defined formats are cached under "name###id", separate from plain ids.
        String aid = selfDefineName + "###" + id;
        FormatElement format = (FormatElement)cache.get(aid);

        if (format == null) {
            try {
                TagProvider provider =
                    new OperationSelfDefinedFormatTagProvider();
                Tag tag = provider.getTag(aid);

                // When there is no self-defined tag, falls back to the ordinary format with the
                // same id.
                if (tag != null) {
                    format = (FormatElement)instance.createElement(tag);
                    cache.put(aid, format);
                } else {
                    format = getFormatElement(id);
                }
            } catch (ConfigException e) {
                throw new ConfigNotFoundException(e);
            }
        }

        return format;
    }

    /**
     * Add child element to its parent. The child tag is given to help to
     * identify where error is.
     */
    protected void injectToParent(Tag parentTag, Object parent, Tag childTag,
        Object child) throws ElementException {

        // The plugin handles format parents itself; other parents go to the base factory.
        if (plugin.injectToParent(parentTag, parent, childTag, child)) {
            return;
        }
        
        super.injectToParent(parentTag, parent, childTag, child);
    }
    
    protected void initializeSingleElement(Tag tag, Object element)
        throws ElementException {
        
        if (plugin.initializeSingleElement(tag, element)) {
            return;
        }
        
        super.initializeSingleElement(tag, element);
    }
    
    /**
     * Sets the tag provider for this factory instance.
     */
    public void setTagProvider(TagProvider tagProvider) {
        this.tagProvider = tagProvider;
    }

    /**
     * Sets the class table for this factory instance.
     * @see BasicElementFactory#setClassTable(Map)
     */
    public void setClassTable(Map<String, String> classTable) {
        super.setClassTable(classTable);
    }

    /**
     * Sets the element processors for this factory instance.
     * @see BasicElementFactory#setElementProcessors(List)
     */
    public void setElementProcessors(List<ElementProcessor> elementProcessors) {
        super.setElementProcessors(elementProcessors);
    }

}
