/*
 * Combines a list of ElementProcessor objects into one, running each hook over the processors in
 * list order and passing each returned tag or element on to the next, so the chain's result is the
 * last processor's output. The list is filled by addElementProcessor, replaced by
 * setElementProcessors, or extended by initialize from a configuration whose "processors" entries
 * name classes to load, instantiate, initialize with their own entry and append. cleanup does
 * nothing.
 */
package com.ibm.btt.element.impl;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.config.BTTCleanUpException;
import com.ibm.btt.config.BTTInitException;
import com.ibm.btt.config.Initializer;
import com.ibm.btt.config.Tag;
import com.ibm.btt.element.ElementException;
import com.ibm.btt.element.ElementProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * A compound of ElementProcessor. It implements <code>ElementProcessor</code>.
 * When <code>ElementProcessorChain.beforeInitializeElement</code> or
 * <code>ElementProcessorChain.afterInitializeElement</code> is called. 
 * It delegates the call to the nested <code>ElementProcessor</code> in the 
 * internal list sequentially.
 * 
 * @see ElementProcessor
 */
public class ElementProcessorChain implements ElementProcessor, Initializer{
    /**
     * Raw list whose insertion order is the call order. getElementProcessors hands out this same
     * list object, so adding to the returned list changes the chain, while setElementProcessors
     * swaps in a new list and drops any processors added before.
     */
    private List processors = new ArrayList();

    /**
     * @see com.ibm.btt.element.ElementProcessor#afterInitializeElement
     * (com.ibm.btt.config.Tag, java.lang.Object)
     */
    public Object afterInitializeElement(Tag tag, Object element)
        throws ElementException {
        // With an empty list the element comes back unchanged. Example: processors A then B yield
        // B.afterInitializeElement(tag, A.afterInitializeElement(tag, element)). An exception from
        // any processor ends the loop, so later processors are not called.
        for (int i = 0; i < processors.size(); i++) {
            // Any object in the list that is not an ElementProcessor raises ClassCastException
            // here.
            ElementProcessor ep = (ElementProcessor) processors.get(i);
            element = ep.afterInitializeElement(tag, element);
        }
        return element;
    }

    /**
     * @see com.ibm.btt.element.ElementProcessor#beforeInitializeElement
     * (com.ibm.btt.config.Tag, java.lang.Object)
     */
    public Object beforeInitializeElement(Tag tag, Object element)
        throws ElementException {
        // Same ordering as afterInitializeElement: each processor receives the element returned by
        // the one before it.
        for (int i = 0; i < processors.size(); i++) {
            ElementProcessor ep = (ElementProcessor) processors.get(i);
            element = ep.beforeInitializeElement(tag, element);
        }
        return element;
    }

    /**
     * @return the list containing the processors
     */
    public List getElementProcessors() {
        return processors;
    }

    /**
     * add an ElementProcessor
     * 
     * @param processor
     */
    public void addElementProcessor(ElementProcessor processor) {
        processors.add(processor);
    }

    /**
     * Set the list containing the processors 
     * 
     * @param processors
     */
    public void setElementProcessors(List processors) {
        this.processors = processors;
    }

    /**
     * @see com.ibm.btt.element.ElementProcessor#beforeCreateElement
     * (com.ibm.btt.config.Tag)
     */
    public Tag beforeCreateElement(Tag tag) throws ElementException {
        // Each processor may return a replacement tag, and the next processor sees that
        // replacement rather than the original.
        for (int i = 0; i < processors.size(); i++) {
            ElementProcessor ep = (ElementProcessor) processors.get(i);
            tag = ep.beforeCreateElement(tag);
        }
        return tag;
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.config.Initializer#initialize
     * (com.ibm.btt.base.KeyedCollection)
     */
    public void initialize(KeyedCollection config) throws BTTInitException {
        try {
            // Expects "processors" to be an IndexedCollection of KeyedCollections, each with a
            // "class" value; a DSEObjectNotFoundException from these lookups is wrapped in
            // BTTInitException.
            IndexedCollection icoll = (IndexedCollection) config.getElementAt("processors");
            for (int i = 0; i < icoll.size(); i++) {
                KeyedCollection kc = (KeyedCollection)icoll.getElementAt(i);
                String klassName = (String) kc.getValueAt("class");

                // The class needs a public no-argument constructor for newInstance and must
                // implement both Initializer and ElementProcessor, or the casts below throw an
                // unwrapped ClassCastException.
                Class klass = BTTClassLoader.loadClass(klassName);
                Object obj = klass.newInstance();
                ((Initializer)obj).initialize(kc);
                // Appends after any processors already present, so initialize extends the chain
                // rather than replacing it. Each processor is initialized before it is added, so
                // one that fails stays out while those added earlier remain.
                addElementProcessor((ElementProcessor) obj);
            }
        }
        catch (DSEObjectNotFoundException e) {
            throw new BTTInitException(e);
        }
        catch (ClassNotFoundException e) {
            throw new BTTInitException(e);
        }
        catch (IllegalAccessException e) {
            throw new BTTInitException(e);
        }
        catch (InstantiationException e) {
            // All four lookup and reflection failures become BTTInitException with the original
            // exception as cause.
            throw new BTTInitException(e);
        }
    
    }
    
    /* (non-Javadoc)
     * @see com.ibm.btt.config.Initializer#cleanup
     * (com.ibm.btt.base.KeyedCollection)
     */
    public void cleanup(KeyedCollection config) throws BTTCleanUpException {
    
    }
    
}
