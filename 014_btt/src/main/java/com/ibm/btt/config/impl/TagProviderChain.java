/*
 * Looks up tags across an ordered list of providers and returns the first hit. initialize builds
 * that list from a configuration collection by instantiating and initializing each listed provider
 * class. getTag then walks the list, collecting each provider's not-found exception so it can
 * throw one combined error when no provider has the key.
 */
package com.ibm.btt.config.impl;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.config.BTTCleanUpException;
import com.ibm.btt.config.BTTInitException;
import com.ibm.btt.config.Initializer;
import com.ibm.btt.config.Tag;
import com.ibm.btt.config.TagNotFoundException;
import com.ibm.btt.config.TagProvider;
import com.ibm.btt.config.TagProviderException;

import java.util.ArrayList;
import java.util.List;

public class TagProviderChain implements TagProvider, Initializer {

    /**
     * Providers in query order; earlier ones shadow later ones for the same key.
     */
    private List chain = new ArrayList();

    public TagProviderChain() {
        super();
    }

    public void addTagProvider(TagProvider provider) {
        this.chain.add(provider);
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.config.TagProvider#getTag(java.lang.String)
     */
    public Tag getTag(String key) throws TagNotFoundException, TagProviderException {
        List errorList = new ArrayList();
        for (int i = 0; i < chain.size(); i++) {
            Object obj = null;
            // A TagProviderException from any provider is not caught here and ends the search at
            // once; only not-found results let the loop go on.
            obj = getFormatDefinition((TagProvider) chain.get(i), key);
            if (obj instanceof Tag)
                return (Tag) obj;
            else
            	//the obj should be a TagNotFoundException
                errorList.add(obj);
        }
        //cannot find target format definition, throw exception
        StringBuffer errorMsg = new StringBuffer();
        errorMsg.append("Cannot find Definition for key \"");
        errorMsg.append(key);
        errorMsg.append("\" in ConfigProviderChain [");
        // The message lists every provider's class name, then each not-found message. Example:
        // with providers A and B both missing key k it reads Cannot find Definition for key "k" in
        // ConfigProviderChain [A; B], followed by the two messages on separate indented lines.
        // With an empty chain the brackets and the cause list are empty.
        for (int i = 0; i < chain.size(); i++) {
            errorMsg.append(((TagProvider) chain.get(i)).getClass().getName());
            if (i != chain.size() - 1)
                errorMsg.append("; ");
        }
        errorMsg.append("]\n Caused by: \t");
        for (int i = 0; i < errorList.size(); i++) {
            Exception e = (Exception) errorList.get(i);
            errorMsg.append(e.getMessage());
            if (i != errorList.size() - 1)
                errorMsg.append("\n\t\t");
        }
        throw new TagNotFoundException(errorMsg.toString());
    }

    /**
     * Returns a not-found exception as a value, so getTag can tell a miss (exception object) from
     * a hit (Tag) without a try block in its loop.
     */
    private Object getFormatDefinition(TagProvider provider, String key) throws TagProviderException {
        Object result = null;
        try {
            result = provider.getTag(key);
        }
        catch (TagNotFoundException e) {
            result = e;
        }
        return result;
    }

    /**
     * Nothing is released, and the providers in the chain are not cleaned up from here.
     */
    public void cleanup(KeyedCollection config) throws BTTCleanUpException {

    }

    /**
     * @param config
     * @throws BTTInitException
     * @see com.ibm.btt.config.Initializer#initialize(KeyedCollection)
     */
    public void initialize(KeyedCollection config) throws BTTInitException {
        try
        {
            // Each entry of providers is a keyed collection whose class value names a class with a
            // no-argument constructor. That same collection is passed to the new instance's
            // initialize, so provider settings sit beside class. The class must implement both
            // Initializer and TagProvider or the casts throw ClassCastException. Providers are
            // added in configuration order.
            IndexedCollection icoll=(IndexedCollection)config.getElementAt("providers");
            for(int i=0; i<icoll.size(); i++)
            {
                KeyedCollection kc=(KeyedCollection)icoll.getElementAt(i);
                String klassName=(String)kc.getValueAt("class");
                Class klass=BTTClassLoader.loadClass(klassName);
                Object obj=klass.newInstance();
                ((Initializer)obj).initialize(kc);
                addTagProvider((TagProvider)obj);
            }
        }
        catch(DSEObjectNotFoundException e)
        {
            throw new BTTInitException(e);
        }
        catch(ClassNotFoundException e)
        {
            throw new BTTInitException(e);
        }
        catch(IllegalAccessException e)
        {
            throw new BTTInitException(e);
        }
        catch(InstantiationException e)
        {
            throw new BTTInitException(e);
        }
    }
}
