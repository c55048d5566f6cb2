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
 * <p> This class is the singleton factory implementation for creating Format objects
 * from Tag definitions.
 *
 * <p> The main methods of the class include:<br>
 * <pre>
 *    static createInstance()         creates the factory instance
 *    static destroyFactory()         destroys the factory instance
 *    static getFormatElement(id)     used to obtain format objects by id
 * </pre>
 */

public class FormatFactory extends BasicElementFactory {
	private static final String COPYRIGHT = 
		"Licensed Materials - Property of Acme Restricted Materials of Acme 5724-H82 "+
		"(C) Copyright Acme Corp. 2007, 2008 All Rights Reserved. US Government Users "+
		"Restricted Rights - Use, duplication or disclosure restricted by "+
		"GSA ADP Schedule Contract with Acme Corp ";
	
	private static FormatFactory instance = null;
	private static Map<String, Object> cache =
		Collections.synchronizedMap(new HashMap<String, Object>());
	
	private FormatFactoryPlugin plugin = new FormatFactoryPlugin();

	private FormatFactory(TagProvider tp) throws ElementException {
		super(tp);
		setDefaultScope("singleton");
	}

	static FormatFactory createInstance(TagProvider tp) throws ElementException {
		FormatFactory.instance = new FormatFactory(tp);
		return FormatFactory.instance;
	}

	static void destroyFactory() {
		if (FormatFactory.instance != null) {
			FormatFactory.instance.destroy();
		}
	}

	/**
	 * <p> Get the FormatElement defined by the unique id value and cache it.
	 *
	 * @param id unique id of the FormatElement
	 * @return the FormatElement object
	 * @throws ElementException if the factory is not initialized or the element cannot be obtained
	 */
	public static FormatElement getFormatElement(String id) throws ElementException {
		// Every static lookup requires createInstance() to have run; destroyFactory() does not
		// reset instance to null, so this check still passes after a destroy.
		if (instance == null) {
			throw new FactoryInWrongStateException("FormatFactory not initialized, please call InitManager.reset(\"../btt.xml\") first");
		}
				
		FormatElement fe = (FormatElement)instance.getElement(id);
		// Each lookup overwrites the cache entry for this id, but getFormatElement never reads
		// from the cache itself; the map is only read by getFormatInSelfDefine.
		cache.put(id, fe);
		return fe;
	}
	
	@Deprecated
	public static FormatElement getFormatInSelfDefine(String name, String id) throws ElementException {
		// The composite key keeps self-defined formats apart from plain ids in the shared cache.
		// For example, name "op1" and id "fmt" give "op1###fmt".
		String aid = name+"###"+id;
		FormatElement fe = (FormatElement)cache.get(aid);
		if (fe == null) {
			try {
				Tag tag = new OperationSelfDefinedFormatTagProvider().getTag(aid);
				if (tag != null) {
					// Here instance is used without the null check done in getFormatElement.
					fe = (FormatElement)instance.createElement( tag );
					cache.put(aid, fe);
				} else {
					// When there is no self-defined tag, the plain element is returned. It is
					// cached under id, not under aid, so later calls with the same name repeat the
					// tag lookup.
					fe = getFormatElement(id);
				}
			} catch (ConfigException e) {
				throw new ConfigNotFoundException(e);
			}
		}
		return fe;
	}
	
	protected void injectToParent(Tag parentTag, Object parentElement, Tag tag, Object element) throws ElementException {
		// The plugin gets first chance; a true result means it fully handled injection and the
		// default logic is skipped.
		if (plugin.injectToParent(parentTag, parentElement, tag, element)) {
			return;
		}
		super.injectToParent(parentTag, parentElement, tag, element);
	}

	protected void initializeSingleElement(Tag tag, Object object) throws ElementException {
		// The plugin's true result means the element is fully initialized, so the default
		// initialization does not run.
		if (plugin.initializeSingleElement(tag, object)) {
			return;
		}
		super.initializeSingleElement(tag, object);
	}
	
	public void setTagProvider(TagProvider tagProvider) {
		this.tagProvider = tagProvider;
	}

	public void setClassTable(Map classTable) {
		super.setClassTable(classTable);
	}
	
	public void setElementProcessors(List elementProcessors) {
		super.setElementProcessors(elementProcessors);
	}
	
}
