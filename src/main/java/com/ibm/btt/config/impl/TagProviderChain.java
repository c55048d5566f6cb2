/*
 * Looks up a Tag by key across an ordered list of TagProvider instances, returning the first hit
 * or throwing one TagNotFoundException that names every provider's class and the message of each
 * miss. The list is filled by addTagProvider or by initialize. initialize reads a "providers"
 * indexed collection, creates each entry's "class" with its no-argument constructor, initializes
 * it with that entry's own keyed collection and appends it. Providers are searched in the order
 * they were added, so an earlier entry wins when two define the same key.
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

/**
 * Configuration provider which maintains a chain of configuration providers
 * through which searches are conducted
 */
public class TagProviderChain implements TagProvider,Initializer {
    public static final String COPYRIGHT = "Sample(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Sample Vendor, Inc. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR, INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR, INC. 555-010-0100 ";

    public TagProviderChain(){
        
    }
    
    /**
     * Providers in search order; getTag walks it from index 0.
     */
    private List<TagProvider> chain = new ArrayList<TagProvider>();
    public void addTagProvider(TagProvider tp){
        chain.add(tp);
    }

    /**
     * With an empty chain both loops are skipped and the message lists no providers, e.g. 'Cannot
     * find Definition for key "x" in ConfigProviderChain []'.
     */
    public Tag getTag(java.lang.String key) throws TagNotFoundException, TagProviderException{
        // Gathers the miss from each provider in chain order, for the error message below.
        List<Object> errorList = new ArrayList<Object>();
        for(int i=0;i < chain.size();i++){
            Object obj = getFormatDefinition(chain.get(i),key);
            // Stops at the first provider that yields a Tag, and later providers are not queried.
            if(obj instanceof Tag) return (Tag)obj;
            errorList.add(obj);
        }
        
        StringBuffer errorMsg = new StringBuffer();
        errorMsg.append("Cannot find Definition for key \"");
        errorMsg.append(key);
        errorMsg.append("\" in ConfigProviderChain [");
        for(int i=0;i < chain.size();i++){            
            errorMsg.append(chain.get(i).getClass().getName());
            // Skips the separator after the last name, so providers A and B give "A; B".
            if(i == chain.size() - 1) continue;
            errorMsg.append("; ");
        }
        errorMsg.append("]\n Caused by: \t");
        for(int i=0;i < errorList.size();i++){            
            Exception e = (Exception)errorList.get(i);            
            errorMsg.append(e.getMessage());
            if(i == errorList.size() - 1) continue;
            errorMsg.append("\n\t\t");
        }
        throw new TagNotFoundException(errorMsg.toString());
    }
    
    /**
     * Turns a provider's TagNotFoundException into a return value so getTag can go on to the next
     * provider; a TagProviderException still propagates and ends the whole lookup.
     */
    private Object getFormatDefinition(TagProvider provider, String key) throws TagProviderException{
        Object result = null;
        try{
            result = provider.getTag(key);
        }catch(TagNotFoundException e){
            result = e;
        }
        return result;
    }

    public void cleanup(KeyedCollection config) throws BTTCleanUpException {

    }

    /**
     * Each loaded class needs an accessible no-argument constructor and must implement both
     * Initializer and TagProvider. Reflection failures and DSEObjectNotFoundException from the
     * collection lookups become BTTInitException, and new providers go after any already in the
     * chain.
     */
    public void initialize(KeyedCollection config) throws BTTInitException {
        try{
            IndexedCollection icoll = (IndexedCollection)config.getElementAt("providers");
            for(int i=0;i<icoll.size();i++){
                KeyedCollection kc = (KeyedCollection)icoll.getElementAt(i);
                
                String klassName = (String)kc.getValueAt("class");
                Class klass = BTTClassLoader.loadClass(klassName);
                // The provider is initialized before it is added, so one whose initialize throws
                // never joins the chain.
                Object obj = klass.newInstance();
                ((Initializer)obj).initialize(kc);
                addTagProvider((TagProvider)obj);
            }
        }catch(DSEObjectNotFoundException e){
            throw new BTTInitException(e);
        }catch(ClassNotFoundException e){
            throw new BTTInitException(e);
        }catch(IllegalAccessException e){
            throw new BTTInitException(e);
        }catch(InstantiationException e){
            throw new BTTInitException(e);
        }
    }
}
