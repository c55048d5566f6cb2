/*
 * Combines an ordered list of element processors into one processor. Each hook passes its value
 * through every processor in list order, and feeds each processor's return value to the next.
 * Later processors therefore see the earlier results and may replace the object outright. The list
 * is filled through the setter and adder, or by initialize. initialize reads a "processors"
 * indexed collection from configuration and builds each entry by reflection, so processors added
 * afterwards run behind the configured ones.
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

public class ElementProcessorChain
    implements ElementProcessor, Initializer
{
    public static final String	COPYRIGHT	= "ACME(R) Multichannel Bank Transformation"	//$NON-NLS-1$
                                              + " Toolkit Source Materials" 					//$NON-NLS-1$
                                              + " Copyright(C) 2008 - 2017"                    //$NON-NLS-1$
                                              + " Acme Corp." 									//$NON-NLS-1$
                                              + " - All Rights Reserved"						//$NON-NLS-1$
                                              + " Highly Confidential Material" 				//$NON-NLS-1$
                                              + " - All Rights Reserved"						//$NON-NLS-1$
                                              + " THE INFORMATION CONTAINED HEREIN CONSTITUTES AN" 	//$NON-NLS-1$
                                              + " UNPUBLISHED WORK OF ACME CORP. ALL" 			//$NON-NLS-1$
                                              + " RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE" 	//$NON-NLS-1$
                                              + " REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN" 	//$NON-NLS-1$
                                              + " PERMISSION OF ACME CORP."						//$NON-NLS-1$
                                              + " 555-0100 ";									//$NON-NLS-1$

    /**
     * Processors run in insertion order. setElementProcessors replaces this field with the
     * caller's list, and later additions then go into that same list.
     */
    private List<ElementProcessor> processors = new ArrayList<ElementProcessor>();
    
    
    public Object afterInitializeElement(Tag tag, Object element)
        throws ElementException
    {
        // The element is threaded through the chain, so a processor that returns null hands null
        // to the next one. With an empty list the input element comes back unchanged.
        for (ElementProcessor ep: processors)
            element = ep.afterInitializeElement(tag, element);
        return element;
    }
    
    public Object beforeInitializeElement(Tag tag, Object element)
        throws ElementException
    {
        for (ElementProcessor ep: processors)
            element = ep.beforeInitializeElement(tag, element);
        return element;
    }
    
    /**
     * Returns the field itself, so changes made through it alter the chain's membership and order.
     */
    public List<ElementProcessor> getElementProcessors()
    {
        return processors;
    }
    
    public void addElementProcessor(ElementProcessor processor)
    {
        processors.add(processor);
    }
    
    public void setElementProcessors(List<ElementProcessor> processors)
    {
        this.processors = processors;
    }

    /**
     * Uses the same threading as the initialize hooks, but over the tag, so processors can rewrite
     * the configuration before the element is built.
     */
    public Tag beforeCreateElement(Tag tag)
        throws ElementException
    {
        for (ElementProcessor ep: processors)
            tag = ep.beforeCreateElement(tag);
        return tag;
    }

    public void initialize(KeyedCollection config)
        throws BTTInitException
    {
        try {
            IndexedCollection icoll = 
                (IndexedCollection) config.getElementAt("processors");
            // Each entry must be a keyed collection with a "class" value. The class needs an
            // accessible no-argument constructor and must implement both Initializer and
            // ElementProcessor. A ClassCastException is not among the wrapped exceptions below and
            // propagates as is.
            for (int i = 0; i < icoll.size(); i++) {
                KeyedCollection kc = (KeyedCollection) icoll.getElementAt(i);
                String klassName = (String) kc.getValueAt("class");
                Class klass = BTTClassLoader.loadClass(klassName);
                Object obj = klass.newInstance();
                ((Initializer) obj).initialize(kc);
                addElementProcessor((ElementProcessor) obj);
            } 
        } 
        catch (DSEObjectNotFoundException e) {
            // Configuration lookup failures, class loading failures and instantiation failures all
            // leave as BTTInitException with the cause kept.
            throw new BTTInitException(e);
        } 
        catch (ClassNotFoundException e) {
            throw new BTTInitException(e);
        } 
        catch (IllegalAccessException e) {
            throw new BTTInitException(e);
        } 
        catch (InstantiationException e) {
            throw new BTTInitException(e);
        }
    }

	/**
	 * Nothing is released here; the processor list is left as it is.
	 */
	public void cleanup(KeyedCollection config) throws BTTCleanUpException {
	}
}
