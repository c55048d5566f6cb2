/*
 * Combines several ElementProcessors into one by passing each hook's result through the processors
 * in list order, so each one sees the previous one's output. initialize builds the list from
 * configuration: it loads each named class, initializes it with its own sub-collection and appends
 * it. The list can also be replaced or extended directly.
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

public class ElementProcessorChain implements ElementProcessor, Initializer {
	
	private List<ElementProcessor> processors = new ArrayList<ElementProcessor>();
	
	

	/**
	 * With processors A then B, the result is B.after(tag, A.after(tag, element)); with an empty
	 * list the element comes back unchanged.
	 */
	public Object afterInitializeElement(Tag tag, Object element)
			throws ElementException {
		for (ElementProcessor ep : this.processors){
			element =  ep.afterInitializeElement(tag, element);
		}
		
		return element;
	}

	public Object beforeInitializeElement(Tag tag, Object element)
			throws ElementException {
		for (ElementProcessor ep : this.processors){
			element =  ep.beforeInitializeElement(tag, element);
		}
		
		return element;
	}
	
	/**
	 * Returns the live list, so a caller's changes alter the chain.
	 */
	public List<ElementProcessor> getElementProcessors(){
		return this.processors;
	}
	
	public void addElementProcessor(ElementProcessor processor){
		this.processors.add(processor);
	}
	
	/**
	 * Stores the given list by reference, not as a copy.
	 */
	public void setElementProcessors(List<ElementProcessor> processors){
		this.processors = processors;
	}	

	/**
	 * Tags are chained the same way: a processor may return a different tag, and later ones
	 * receive it.
	 */
	public Tag beforeCreateElement(Tag tag) throws ElementException {
		for (ElementProcessor ep : this.processors){
			tag =  ep.beforeCreateElement(tag);
		}
		
		return tag;
	}

	public void cleanup(KeyedCollection config) throws BTTCleanUpException {
	}

	public void initialize(KeyedCollection config) throws BTTInitException {
		try{
			IndexedCollection icoll = (IndexedCollection)config.getElementAt("processors");
			for(int i = 0; i < icoll.size(); i++){
				KeyedCollection kc = (KeyedCollection)icoll.getElementAt(i);
				String klassName = (String)kc.getValueAt("class");
				Class klass = BTTClassLoader.loadClass(klassName);
				// Each class needs a no-argument constructor and must implement both Initializer
				// and ElementProcessor; a failed cast is not among the caught exceptions.
				Object obj = klass.newInstance();
				((Initializer)obj).initialize(kc);
				
				// Added only after its own initialize succeeds, so a processor that fails there
				// never joins the chain.
				addElementProcessor((ElementProcessor)obj);
			}
		}catch (DSEObjectNotFoundException e) {
			throw new BTTInitException(e);
		} catch (ClassNotFoundException e) {
			throw new BTTInitException(e);
		} catch (IllegalAccessException e) {
			throw new BTTInitException(e);
		} catch (InstantiationException e) {
			throw new BTTInitException(e);
		}
	}
}
