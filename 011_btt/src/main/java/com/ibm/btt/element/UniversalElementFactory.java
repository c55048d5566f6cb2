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
 * this factoryPlugin strategy changes the way to create an element object. The
 * way can be specified by user. So we call it a universal factoryPlugin.
 * factoryPlugins The factory has a tagProvider. The tagProvider will look for
 * the factoryPlugins and use it to update the previous strategies defined in
 * the parent class.
 */
public class UniversalElementFactory extends BasicElementFactory {
	/**
	 * Per-instance logger, unlike the static loggers in the other classes.
	 */
	private BTTLog log = BTTLogFactory.getLog(UniversalElementFactory.class.getName());

	protected List<FactoryPlugin> factoryPlugins = new ArrayList<FactoryPlugin>();

	public UniversalElementFactory(String fileName) throws ElementException {
		// Wraps the XML provider in a macro provider so macroDef templates are expanded before
		// elements are built.
		this (new MacroTagProvider(new SimpleXMLTagProvider(fileName)));
	}

	public UniversalElementFactory(TagProvider provider) throws ElementException {
		super(provider);
		try {
			// An element with id "factoryPlugins" is optional; when absent only the inherited
			// behaviour is used.
			Tag tag = tagProvider.getTag("factoryPlugins");
			@SuppressWarnings("unchecked")
			List<FactoryPlugin> table = (List<FactoryPlugin>)createElement(tag);
			// Resets the flag set by the createElement call above, so the first real request is
			// still treated as the first.
			this.firstCallInvoked = false;
			setElementStrategies(table);
			if (log.doInfo()){
				log.info("update the factoryPlugins defined in the TagProvider\n" + table);
			}
		}catch (TagNotFoundException e) {
			//factoryPlugins are not specified. So use the one in parent class.
		}catch(TagProviderException e){
			throw new InvalidTagProviderException("Some error occurred in the TagProvider", e);
		}
		catch(ClassCastException e){
			throw new CustomizationException("the element with id \"factoryPlugins\" is" +
					" not an instance of List<FactoryPlugin>", e);
		}
		catch(Throwable e){
			throw new CustomizationException("Failed to customize factoryPlugins", e);
		}
	}

	/**
	 * Appends rather than replaces, so plugins keep their list order.
	 */
	protected void setElementStrategies(List<FactoryPlugin> es) {
		this.factoryPlugins.addAll(es);
	}

	@Override
	protected void initializeSingleElement(Tag tag, Object element) throws ElementException{
		// Plugins are tried in list order; the first returning true ends the search and the parent
		// logic is skipped.
		if (factoryPlugins != null) {
			for (FactoryPlugin es : this.factoryPlugins) {
				if (es.initializeSingleElement(tag, element, this.simpleElementManager)) {
					return;
				}
			}
		}
		super.initializeSingleElement(tag, element);
	}

	@Override
	protected void injectToParent(Tag parentTag, Object parentElement,
			Tag childTag, Object childElement) throws ElementException {
		// Same first-match rule as element initialization: a true result stops further plugins and
		// the parent injection.
		if (factoryPlugins != null) {
			for (FactoryPlugin es : this.factoryPlugins) {
				if (es.injectToParent(parentTag, parentElement, childTag, childElement)) {
					return;
				}
			}
		}
		super.injectToParent(parentTag, parentElement, childTag, childElement);
	}

	public void addScope(String scopeId, Scope scope){
		this.scopeManager.registerScope(scopeId, scope);
	}
}
