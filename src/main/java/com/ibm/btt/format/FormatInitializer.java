/*
 * Builds the FormatFactory singleton from a component's configuration. A tag provider comes from
 * an XML file named by extFile, or from a tagProvider section naming a class, and the section wins
 * when both are given. An optional elementProcessor section adds a custom processor. The required
 * classTable maps tag names to classes. The factory is then created and given the class table,
 * plus JSON and XML processors that learn every tag name mapped to those two classes. cleanup
 * destroys the factory, and setTagProvider is usable only after initialize has stored it.
 */
package com.ibm.btt.format;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.config.BTTCleanUpException;
import com.ibm.btt.config.BTTInitException;
import com.ibm.btt.config.InitManager;
import com.ibm.btt.config.InitUtils;
import com.ibm.btt.config.Initializer;
import com.ibm.btt.config.TagProvider;
import com.ibm.btt.config.impl.SimpleXMLTagProvider;
import com.ibm.btt.element.ElementException;
import com.ibm.btt.element.ElementProcessor;
import com.ibm.btt.format.impl.JSONFormat;
import com.ibm.btt.format.impl.JSONTagProcessor;
import com.ibm.btt.format.impl.XMLFormat;
import com.ibm.btt.format.impl.XMLTagProcessor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *     Format component initializer class
 */
public class FormatInitializer implements Initializer {
    private static final String COPYRIGHT =
        "Licensed Materials - Property of " +
            "Example Vendor Restricted Materials of Example Vendor 5724-H82 " +
            "(C) Copyright Example Vendor 2007, 2008 All Rights Reserved. " +
            "US Government Users Restricted Rights - " +
            "Use, duplication or disclosure restricted by " + 
            "GSA ADP Schedule Contract with Example Vendor ";

    /**
     * Assigned only as the last step of a successful initialize; setTagProvider reads it.
     */
    private static FormatFactory factory = null;

    /**
     * The provider chosen during initialize, returned by getTagProvider. setTagProvider changes
     * only the factory's provider and leaves this field unchanged.
     */
    private static TagProvider factoryTagProvider = null;

    /**
     * Cleans up the format factory, destroying the format factory instance.
     */
    public void cleanup(KeyedCollection config) throws BTTCleanUpException {
        // The static fields here keep their values after cleanup.
        FormatFactory.destroyFactory();
    }

    /**
     * Initializes the format factory.
     * @param config Configuration keyed collection.
     * @throws BTTInitException
     */
    public void initialize(KeyedCollection config) throws BTTInitException {
        TagProvider definedTagProvider = null;
        ElementProcessor definedElementProcessor = null;

        try {
            String extFile = (String) config.tryGetValueAt("extFile");

            // When extFile is absent no XML provider is built, and unless a tagProvider section
            // follows, the factory is created with a null provider.
            if (extFile != null) {
                String file = InitManager.getFullPath(extFile);
                definedTagProvider = new SimpleXMLTagProvider(file);
            }

            KeyedCollection tagProvider =
                (KeyedCollection) config.tryGetElementAt("tagProvider");

            // This overwrites any provider built from extFile, so the tagProvider section takes
            // precedence.
            if (tagProvider != null) {
                String klassName = (String) tagProvider.getValueAt("class");
                try {
                    Class klass = BTTClassLoader.loadClass(klassName);
                    Object obj = klass.newInstance();
                    // The loaded class must implement both Initializer and TagProvider. A class
                    // lacking either fails with ClassCastException, which none of the catch
                    // clauses below convert.
                    Initializer init = (Initializer) obj;
                    // The fresh instance is cleaned up and then initialized with its own
                    // sub-collection, not with the whole component config.
                    init.cleanup(tagProvider);
                    init.initialize(tagProvider);
                    definedTagProvider = (TagProvider) obj;
                } catch (ClassNotFoundException e) {
                    throw new BTTInitException(e);
                } catch (IllegalAccessException e) {
                    throw new BTTInitException(e);
                } catch (InstantiationException e) {
                    throw new BTTInitException(e);
                }
            }

            KeyedCollection elementProcessor =
                (KeyedCollection) config.tryGetElementAt("elementProcessor");

            if (elementProcessor != null) {
                String klassName =
                    (String) elementProcessor.getValueAt("class");
                try {
                    Class klass = BTTClassLoader.loadClass(klassName);
                    Object obj = klass.newInstance();
                    Initializer init = (Initializer) obj;
                    init.cleanup(elementProcessor);
                    init.initialize(elementProcessor);
                    definedElementProcessor = (ElementProcessor) obj;
                } catch (ClassNotFoundException e) {
                    throw new BTTInitException(e);
                } catch (IllegalAccessException e) {
                    throw new BTTInitException(e);
                } catch (InstantiationException e) {
                    throw new BTTInitException(e);
                }
            }

            // classTable is read with getElementAt, not the try- variants used for the optional
            // sections above, so it is the one required section.
            KeyedCollection kc =
                (KeyedCollection) config.getElementAt("classTable");
            Map<String, String> tagToClassName =
                InitUtils.convertToClassTable(kc);

            // Recorded before the factory is created, so getTagProvider returns this provider even
            // if creation then fails.
            factoryTagProvider = definedTagProvider;
            FormatFactory factory;
            try {
                // createInstance replaces FormatFactory's static singleton, so any factory from an
                // earlier initialize is superseded.
                factory = FormatFactory
                    .createInstance(definedTagProvider);
            } catch (ElementException e1) {
                throw new BTTInitException("Cannot init FormatFactory", e1);
            }
            factory.setClassTable(tagToClassName);

            // Each processor starts with its class's full name as a tag name; the loop below adds
            // every classTable key that maps to that class.
            JSONTagProcessor json = new JSONTagProcessor();
            json.addTagName(JSONFormat.class.getName());

            XMLTagProcessor xml = new XMLTagProcessor();
            xml.addTagName(XMLFormat.class.getName());

            // initialize custom tag names for JSON and XML processors
            Set set = tagToClassName.keySet();
            Iterator iter = set.iterator();
            Class klass;
            String key, value;
            while (iter.hasNext()) {
                key = (String) iter.next();
                value = tagToClassName.get(key);

                try {
                    klass = BTTClassLoader.loadClass(value);
                    // Classes are compared for exact equality, so a key mapped to a subclass of
                    // JSONFormat or XMLFormat is added to neither processor. Example: an entry
                    // "jsonFmt" mapped to JSONFormat's class name makes the JSON processor also
                    // handle tags named "jsonFmt".
                    if (JSONFormat.class.equals(klass)) {
                        json.addTagName(key);
                    } else if (XMLFormat.class.equals(klass)) {
                        xml.addTagName(key);
                    }
                } catch (ClassNotFoundException e) {
                    // A classTable entry whose class cannot be loaded aborts initialization, and
                    // the message names the component.
                    throw new BTTInitException("Wrong config in "
                        + "classTable of component \""
                        + config.getName() + "\"", e);
                }
            }

            // The order is JSON, then XML, then the custom processor if one was configured.
            List<ElementProcessor> processors = new ArrayList<ElementProcessor>();
            processors.add(json);
            processors.add(xml);
            if (definedElementProcessor != null) {
                processors.add(definedElementProcessor);
            }

            factory.setElementProcessors(processors);

            FormatInitializer.factory = factory;

        } catch (DSEObjectNotFoundException e) {
            throw new BTTInitException("failed to initialize " +
                config.getName() + " component.", e);
        } catch (DSEInvalidArgumentException e) {
            throw new BTTInitException("failed to initialize " +
                config.getName() + " component.", e);
        }

    }

    /**
     * Only valid after initialize has run, because the static factory is null until then.
     */
    public static void setTagProvider(TagProvider provider) {
        factory.setTagProvider(provider);
    }

    public static TagProvider getTagProvider() {
        return factoryTagProvider;
    }

}
