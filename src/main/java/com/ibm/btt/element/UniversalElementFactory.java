package com.ibm.btt.element;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.config.Tag;
import com.ibm.btt.config.TagNotFoundException;
import com.ibm.btt.config.TagProvider;
import com.ibm.btt.config.TagProviderException;
import com.ibm.btt.config.impl.MacroTagProvider;
import com.ibm.btt.config.impl.SimpleXMLTagProvider;
import com.ibm.btt.element.exception.CustomizationException;
import com.ibm.btt.element.exception.InvalidTagProviderException;
import com.ibm.btt.element.scope.Scope;

import java.util.ArrayList;
import java.util.List;

/**
 * An element factory that delegates the initialization of elements and their
 * injection into parents to a list of <code>FactoryPlugin</code>s.<br>
 * The plugins are read from the element with id "factoryPlugins" in the
 * <code>TagProvider</code>, if it is defined. When no plugin handles a
 * request, the basic factory behaviour is used.
 * 
 */
public class UniversalElementFactory extends BasicElementFactory {

    /**
     * Kept as a public constant so the notice travels with the compiled class.
     */
    public static final String COPYRIGHT = 
            "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2008 - 2017 Acme Software Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE LTD. 555-0100 ";
    
	private BTTLog log = BTTLogFactory.getLog(UniversalElementFactory.class.getName());
	
	/**
	 * Plugins are asked in list order, and the first one that returns true settles the call.
	 */
	protected List<FactoryPlugin> factoryPlugins  = new ArrayList<FactoryPlugin>();
	/**
	 * 
	 * @param fileName
	 * @throws ElementException
	 */ 
	public UniversalElementFactory(String fileName) throws ElementException {
		// Unlike the legacy factory, the file is read through a macro-expanding provider.
		this(new MacroTagProvider(new SimpleXMLTagProvider(fileName)));
	}

	public UniversalElementFactory(TagProvider tagProvider) throws ElementException {
		super(tagProvider);
		try {
			final String id = "factoryPlugins";
			// When no "factoryPlugins" element exists, the TagNotFoundException below leaves the
			// plugin list empty, and every request falls through to the basic behaviour.
			Tag tag = this.tagProvider.getTag(id);
			
			@SuppressWarnings("unchecked")
			List<FactoryPlugin> table = (List<FactoryPlugin>) createElement(tag);
            // Resets the first-call state raised by the createElement above, so the plugin build
            // is not counted as the factory's first user call.
            firstCallInvoked = false;
			// Appends to the list rather than replacing it.
			setElementStrategies(table);

			if (log.doInfo()) {
				log.info("update the factoryPlugins defined in the TagProvider\n" + table);
			}
		} catch (TagNotFoundException e) {
			//ignore
		} catch (TagProviderException e) {
            // Errors from the provider itself are reported apart from errors in the plugin
            // definition.
            throw new InvalidTagProviderException("Some error occurred in the TagProvider", e);
		} catch (ClassCastException e) {
            // Caught when the created element is not a List at all; a wrong element type would
            // only fail later when it is read out of the list.
            throw new CustomizationException("the element with id \"factoryPlugins\" is not an instance of List<FactoryPlugin>", e);
		} catch (Throwable e) {
            // Any other failure, Errors included, is turned into a CustomizationException so the
            // constructor fails instead of leaving a half-built factory.
            throw new CustomizationException("Failed to customize factoryPlugins", e);
		}
	}

	/**
	 * Add the FactoryPlugin list into this UniversalElementFactory
	 * 
	 * @param es
	 */
	protected void setElementStrategies(List<FactoryPlugin> es) {
		// A null list throws NullPointerException here.
		this.factoryPlugins.addAll(es);
	}

	/**
	 * Delegate the initialization to the factory plugins<br>
	 * If no plugin handles the element, the basic initialization is used<br>
	 */
	protected void initializeSingleElement(Tag tag, Object element)
		throws ElementException {
		// The field is set at construction, so this check only matters if a subclass clears it.
		if (factoryPlugins != null) {
			for (int i = 0; i < factoryPlugins.size(); i++) {
				FactoryPlugin es =
					factoryPlugins.get(i);
				// A plugin returns true to take the element over; no later plugin and no basic
				// initialization then runs.
				if (es.initializeSingleElement(tag, element, simpleElementManager)) {
					return;
				}
			}
		}
		super.initializeSingleElement(tag, element);
	}
	
	
	/**
	 * Delegate the injection of the child into the parent to the factory plugins<br>
	 * If no plugin handles it, the basic injection is used<br>
	 */
	protected void injectToParent (
		Tag parentTag,
		Object parentElement,
		Tag childTag,
		Object childElement)
		throws ElementException
	{ 
		if (factoryPlugins != null) {
			for (int i = 0; i < factoryPlugins.size(); i++) {
				FactoryPlugin es =
					factoryPlugins.get(i);
				// Same first-match rule as initialization: a plugin that returns true ends the
				// injection.
				if (es.injectToParent(parentTag, parentElement, childTag, childElement)) {
					return;
				}
			}
		}
		super.injectToParent(parentTag, parentElement, childTag, childElement);
	}
	
	
	
	/**
	 * add a custom user Scope
	 * @param scopeId
	 * @param scope
	 */
	public void addScope(String scopeId, Scope scope) {
		// Registering under an id already in use behaves however the scope manager handles
		// duplicates.
		scopeManager.registerScope(scopeId, scope);
	}
}
