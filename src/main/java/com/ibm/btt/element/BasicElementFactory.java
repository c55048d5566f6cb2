package com.ibm.btt.element;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.config.ConfigException;
import com.ibm.btt.config.Tag;
import com.ibm.btt.config.TagAttribute;
import com.ibm.btt.config.TagNotFoundException;
import com.ibm.btt.config.TagProvider;
import com.ibm.btt.config.TagProviderException;
import com.ibm.btt.config.impl.SimpleXMLTagProvider;
import com.ibm.btt.config.impl.TagImp;
import com.ibm.btt.element.exception.ConfigErrorException;
import com.ibm.btt.element.exception.ConfigNotFoundException;
import com.ibm.btt.element.exception.CustomizationException;
import com.ibm.btt.element.exception.ElementCreateException;
import com.ibm.btt.element.exception.ElementInitException;
import com.ibm.btt.element.exception.ElementProcessException;
import com.ibm.btt.element.exception.FactoryElementException;
import com.ibm.btt.element.exception.FactoryInWrongStateException;
import com.ibm.btt.element.exception.InjectException;
import com.ibm.btt.element.exception.InstanceFactoryException;
import com.ibm.btt.element.exception.InvalidTagProviderException;
import com.ibm.btt.element.exception.StaticFactoryException;
import com.ibm.btt.element.impl.LifeCycleProcessorImpl;
import com.ibm.btt.element.impl.Utils;
import com.ibm.btt.element.scope.ScopeManager;
import com.ibm.btt.element.scope.SingletonScope;
import com.ibm.btt.element.simple.SimpleElementManager;
import com.ibm.btt.util.AttributeNotFoundException;
import com.ibm.btt.util.BeanUtil;
import com.ibm.btt.utils.AssertUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Generic element factory. This implementation can create simple java objects
 * (the objects with getter and setter methods) and complex java objects
 * (the objects with properties and collections) from the tags of a TagProvider.
 * 
 * <h1><font color="BLUE">Instructions</font></h1>
 * The instructions are specified via attributes whose name starts with a
 * capital letter. Any other attribute starting with a capital letter is rejected.
 * 
 * <p>
 * 
 * <table border="1">
 * <tr>
 * <td align="center"><font color="BLUE"><b> Instruction </b></font></td><td align="center"><font color="BLUE"><b> Description </b></font></td>
 * </tr>
 * <tr>
 * <td valign="top" > Scope </td>
 * <td valign="top" > Specify the scope. <br>
 * 	Value: "singleton" or "prototype".<br>
 * 	If not specified by using this instruction,
 *  then the value of default scope will be applied.<br>
 * </td>
 * <tr>
 * <td valign="top" > Instantiate </td>
 * <td valign="top" > Create object for element. The optional values are: <br>
 * 		<dl>
 * 			<dt>"<b>default</b>"</dt>
 * 			<dd>Create object by using the default constructor of the class
 * 				corresponding to the element.</dd>
 * 			<dt>"<b>constructor</b>"</dt>
 * 			<dd>Create the object by calling the constructor of the class
 * 				corresponding to the element. </dd>
 * 			<dt>"<b>factoryElement</b>"</dt>
 * 			<dd>Create the object by calling <code>getElement</code> method
 * 				of the class which should implement the interface
 * 				<code>com.ibm.btt.element.FactoryElement</code>.
 *				The value of attribute "FactoryClass" is regarded as the class name.</dd>
 * 			<dt>"<b>instanceFactory</b>"</dt>
 * 			<dd>Create the object by calling a method of another object.</dd>
 * 			<dt>"<b>staticFactory</b>"</dt>
 * 			<dd>Create the object by calling a static method of a class. The value of
 * 				attribute "FactoryClass" is regarded as the class name.</dd>
 * 		</dl>
 * 		<p>If not specified by using this instruction, a simple element is created
 * 		by the simple element manager, any other element by the default constructor.
 * 		</p>	
 * </td>
 * </tr>
 * <tr>
 * <td valign="top" > CreateParent </td>
 * <td valign="top" > Marks a sub tag which is used to create the parent object
 * 					   (the factory instance, or the arguments of the constructor or
 * 					   factory method).</td>
 * </tr>
 * <tr>
 * <td valign="top" > Inject </td>
 * <td valign="top" > The method which is to be applied to inject the child element
 * 					   or the arguments to the parent.</td>
 * </tr>
 * <tr>
 * <td valign="top" > Injection </td>
 * <td valign="top" > The property which is to be applied to inject the child element
 * 					   to the parent.</td>
 * </tr>
 * <tr>
 * <td valign="top" > ArgumentType </td>
 * <td valign="top" > Type of the argument, for a child of an <code>arguments</code> tag.</td>
 * </tr>
 * </table>
 * </p>
 * 
 * <h1><font color="BLUE">How To Customize</font></h1>
 * 
 * The TagProvider can define the default scope, class table, property converters,
 * element processors and life-cycle processor.
 * <br>
 * The default class table includes: <br>
 * <ul>
 * <li>map - java.util.HashMap</li>
 * <li>list - java.util.ArrayList</li>
 * <li>set - java.util.HashSet</li>
 * <li>props - java.util.Properties</li>
 * <li>arguments - com.ibm.btt.element.Arguments</li>
 * <li>entry - com.ibm.btt.element.impl.MapEntryImpl</li>
 * </ul>
 * 
 * Built-in tags:
 * <br>
 * <pre>
 * &lt;map&gt;
 *   &lt;entry&gt;
 *     &lt;key&gt;abc&lt;/key&gt;
 *     &lt;value&gt;xyz&lt;/value&gt;
 *   &lt;/entry&gt;
 * &lt;/map&gt;
 * 
 * &lt;set&gt;
 *   &lt;value&gt;xyz&lt;/value&gt;
 *   &lt;ref refId="anotherElement" /&gt;
 * &lt;/set&gt;
 * 
 * &lt;list&gt;
 *   &lt;value&gt;hello&lt;/value&gt;
 *   &lt;value&gt;world&lt;/value&gt;
 * &lt;/list&gt;
 * </pre>
 */
public class BasicElementFactory implements ElementFactory {
	
	private final static String COPYRIGHT = "Licensed Materials - "
		+ "Property of Example Corp Restricted Materials "
		+ "of Example Corp 5724-H82 (C) Copyright Example Corp. 2008, 2008 All Rights Reserved. "
		+ "US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted "
		+ "by GSA ADP Schedule Contract with Example Corp ";
		
	private BTTLog log = BTTLogFactory.getLog( BasicElementFactory.class.getName() );

	

	/**
	 * The "prototype" scope.
	 * One element object is created per getElement(id) method call.
	 */
	public final static String PROTOTYPE = "prototype";
	
	/**
	 * The "singleton" scope.
	 * One element object is created for one tag definition.
	 */
	public final static String SINGLETON = "singleton";
	
	
	private final static String DEFAULT_CONSTRUCTOR = "default";
	private final static String CONSTURCTOR = "constructor";
	private final static String STATIC_FACTORY = "staticFactory";
	private final static String FACTORY_METHOD = "instanceFactory";
	private final static String FACTORY_ELEMENT = "factoryElement";
	
	
	private final static Set INSTRUCTIONS = new HashSet();
	
	
	static {
		INSTRUCTIONS.add("Scope");
		INSTRUCTIONS.add("FactoryInstance");
		INSTRUCTIONS.add("Instantiate");
		INSTRUCTIONS.add("CreateParent");
		INSTRUCTIONS.add("FactoryClass");
		INSTRUCTIONS.add("Inject");
		INSTRUCTIONS.add("Injection");
		INSTRUCTIONS.add("ArgumentType");
		
		
		INSTRUCTIONS.add("DestroyMethod");
		INSTRUCTIONS.add("InitMethod");
	}
	
	protected TagProvider tagProvider;
	protected List elementProcessors;
	protected Map classTable;
	protected LifeCycleProcessor lifeCycleProcessor;
	
	private String defaultScope = SINGLETON;
	protected ScopeManager scopeManager = new ScopeManager();
	
	protected SimpleElementManager simpleElementManager = new SimpleElementManager();
	
	protected boolean firstCallInvoked = false;
	
	public BasicElementFactory(String fileName) throws ElementException {
		this(new SimpleXMLTagProvider(fileName));
	}
	
	/**
	 * Creates a BasicElementFactory.
	 * 
	 * @throws InvalidTagProviderException if the given tagProvider is invalid,
	 * 	for example, some error occurred in initialization of it. 
	 */
	public BasicElementFactory(TagProvider provider) throws ElementException {
		this.classTable = createDefaultClassTable();
		tagProvider = provider;
		elementProcessors = new ArrayList();
		lifeCycleProcessor = new LifeCycleProcessorImpl();
		// Must run after the class table and processor list are set, since configuration elements
		// are themselves created through createElement with them; the life-cycle processor is
		// handed to the scope manager only afterwards so one defined in the TagProvider takes
		// effect.
		initializeFromTagProvider();
		scopeManager.setLifeCycleProcessor(lifeCycleProcessor);
		scopeManager.registerScope(SINGLETON, new SingletonScope());
		
		if( log.doDebug() ){
			log.debug( "defaultScope: " + defaultScope );
			log.debug( "tagProvider: " + tagProvider );
			log.debug( "classTable: " + classTable );
			log.debug( "elementProcessors: " + elementProcessors );
			log.debug( "lifeCycleProcessor: " + lifeCycleProcessor );
		}
		
	}
	
	private class TryToGetElement {
		public Object get( String key, String type ) throws ElementException {
			Tag tag = null;
			try {
				tag = tagProvider.getTag( key );
				Object obj = createElement( tag );
				// Resets the flag raised by any getElement call made while building this
				// configuration element (for example through a "ref"), so the setters called
				// afterwards in initializeFromTagProvider do not throw IllegalStateException.
				firstCallInvoked = false;
				return obj;
			} catch ( TagNotFoundException e ) {
				if( log.doDebug() ){
					log.debug( "tag \"" + key + "\" is not found" );
				}
				// A missing configuration tag is not an error; the caller keeps its default.
				return null;
			} catch ( TagProviderException e ) {
				throw new InvalidTagProviderException( "Some error occurred in the TagProvider", e );
			} catch (ClassCastException e ) {
				throw new CustomizationException( "the element with id \"" + key + "\" is not an instance of " + type + "\n" +
						tag, e );
			}
		}
		
	}
	
	private void initializeFromTagProvider() throws ElementException {
		// Each configuration element is created with the state set up so far, so later entries
		// (processors, scope, converters) can use a class table read earlier but not the reverse.
		Map table = (Map)new TryToGetElement().get( "classTable", "Map" );
		if( table != null ) {
			setClassTable( table );
			if( log.doInfo() ){
				log.info( "use the classTable defined in the TagProvider\n" + table );
			}
		}
		List processors = (List)new TryToGetElement().get( "elementProcessors", "List" );
		if( processors != null ) {
			setElementProcessors( processors );
			if( log.doInfo() ){
				log.info( "use the elementProcessors defined in the TagProvider\n" + processors );
			}
		}
		
		String scope = (String)new TryToGetElement().get( "defaultScope", "java.lang.String" );
		if( scope != null ) {
			setDefaultScope(scope);
			if( log.doInfo() ){
				log.info( "use the defaultScope defined in the TagProvider\n" + scope );
			}
		}
		LifeCycleProcessor lcp = (LifeCycleProcessor)new TryToGetElement().get( "lifeCycleProcessor", "com.ibm.btt.element.LifeCycleProcessor" );
		if( lcp != null ) {
			lifeCycleProcessor = lcp;
			if( log.doInfo() ){
				log.info( "use the lifeCycleProcessor defined in the TagProvider\n" + lcp );
			}
		}
		Map propertyConverters = (Map) new TryToGetElement().get( "propertyConverters", "Map" );
		if( propertyConverters != null ) {
			simpleElementManager.addConverters( propertyConverters );
			if( log.doInfo() ){
				log.info( "use the propertyConverters defined in the TagProvider\n" + propertyConverters );
			}
		}
		
	}
	
	private Map createDefaultClassTable() {
		Map classTable = new HashMap();
		classTable.put("map", "java.util.HashMap");
		classTable.put("list", "java.util.ArrayList");
		classTable.put("set", "java.util.HashSet");
		classTable.put("props", "java.util.Properties");
		classTable.put("arguments", "com.ibm.btt.element.Arguments");
		classTable.put("entry", "com.ibm.btt.element.impl.MapEntryImpl");
		return classTable;
	}
	
	/**
	 * Adds the given entries to the class table.
	 * <code>IllegalStateException</code> is thrown if this factory has entered
	 * working status, i.e.an <code>getElement</code> method has been invoked.
	 */
	protected void setClassTable(Map classTable) {
		if( firstCallInvoked ) {
			throw new IllegalStateException("Can not change the state of ElementFactory after the first invocation of getElement() method");
		}
		// Merges into the defaults rather than replacing them, so a TagProvider table adds entries
		// or overrides built-in names such as "map" while the rest remain.
		this.classTable.putAll(classTable);
	}
	
	
	/**
	 * Sets the default scope.
	 * @param scope can be <code>BasicElementFactory.SINGLETON</code> and <code>BasicElementFactory.PROTOTYPE</code>.
	 */
	protected void setDefaultScope(String scope) {
		if( firstCallInvoked ) {
			throw new IllegalStateException("Can not change the state of ElementFactory after the first invocation of getElement() method");
		}
		if( !PROTOTYPE.equals( scope ) && !SINGLETON.equals(scope) ) {
			throw new IllegalArgumentException("Scope can not be \"" + scope + "\", " +
					"optional values are \"" + SINGLETON + "\" and \"" + PROTOTYPE + "\"");
		}
		defaultScope = scope;
	}
	
	/**
	 * Sets the element processors. The value should be a <code>java.util.List</code>.
	 * <code>IllegalStateException</code> is thrown if this factory has entered
	 * working status, i.e.an <code>getElement</code> method has been invoked.
	 */
	protected void setElementProcessors(List processors) {
		if( firstCallInvoked ) {
			throw new IllegalStateException("Can not change the state of ElementFactory after the first invocation of getElement() method");
		}
		elementProcessors = processors;
	}

	@Override
	public Object getElement(String id) throws ElementException {
		AssertUtils.assertNotNull(id, "id");
		
		if( log.doDebug() ){
			log.entry();
		}
		
		// Set before the cache lookup, so even a cached hit freezes the factory's configuration
		// setters.
		firstCallInvoked = true;
		
		// A cache miss builds a new element; for prototype scope the scope manager is expected to
		// keep nothing, so each call creates a new object.
		Object object = scopeManager.getElementFromCache(id);
		if(object == null) {
			checkFactoryStatus();
			Tag tag;
			try {
				tag = tagProvider.getTag(id);
			} catch ( ConfigException e ) {
				throw new ConfigNotFoundException("Cannot getElement because the definition is not found for id \"" +
						id +
						"\"", e);
			}
			// create the element
			object = createElement( tag );
			// if the scope hasn't been specified by the "Scope" instruction,
			// the default scope will apply.
			String scope = determineScope(id, tag);
			// put the element into the scope manager.
			scopeManager.putElementToCache(scope, id, tag, object);
		}	
		return object;
	}
	
	/**
	 * Never written in this class, so the lookup always misses and the scope comes from the
	 * "Scope" attribute or the default.
	 */
	private Map scopeForId = new HashMap();
	
	private String determineScope( String id, Tag tag ) throws ConfigErrorException {
		
		String scope = (String)scopeForId.get( id );
		if( scope == null ) {
			// The "Scope" attribute value is not validated here, unlike setDefaultScope; any
			// string is passed on to the scope manager.
			scope = tag.getAttributeValue( "Scope" );
			if( scope == null ) {
				
				scope = defaultScope;
			}
		}
		
		if( log.doDebug() ){
			log.debug( "scope for \"" + id + "\"is determined as " + scope );
		}
		
		return scope;
	}
	
	private void checkFactoryStatus() throws ElementException {
		if(tagProvider == null) {
			throw new FactoryInWrongStateException(
					"You must specify a com.ibm.btt.config.TagProvider to BasicElementFactory");
		}
	}
	
	protected final Object createElement(Tag tag) throws ElementException {
		tag = preCreateElement(tag);
		// Checked after the element processors run, so a processor can turn a tag into "null" or
		// away from it.
		if ("null".equals(tag.getName())) {
			return null;
		}
		
		if( isReferenceTag(tag)) {
			return createReferencedElement(tag);
		}
		
		// create all the sub-tags
		Tag[] subTags = tag.getSubTags();
		List children = new ArrayList(subTags.length);
		for( int i = 0; i < subTags.length; i ++ ) {
			// Children are created depth first before the parent object exists, so constructor and
			// factory arguments are ready when the parent is built.
			Object child = createElement( subTags[ i ] );
			children.add(child);
		}
		
		// marks the children consumed while creating the parent, so they are not injected
		Object flag = "";
		
		Object obj = null;
		// simple elements are processed separately; otherwise the "Instantiate"
		// instruction decides how the element is created
		String instantiate = tag.getAttributeValue("Instantiate");
		if( simpleElementManager.isSimpleElementTag( tag ) ) {
			obj = simpleElementManager.createSimpleElement(tag);
		} else {
			if( instantiate == null || DEFAULT_CONSTRUCTOR.equals(instantiate) ) {
				obj = createByDefaultConstructor(tag);
			} else if( FACTORY_METHOD.equals(instantiate)) {
				Object factoryInstance = null;
				Arguments arg = null;
				// The "CreateParent" value doubles as the factory method name, except the value
				// "FactoryInstance", which marks the sub tag holding the factory object; a second
				// non-FactoryInstance sub tag overwrites the first name and arguments.
				String methodName = null;
				for( int i = 0; i < subTags.length; i ++ ) {
					String tmp = subTags[ i ].getAttributeValue("CreateParent");
					if( tmp != null ) {
						if( "FactoryInstance".equals(tmp)) {
							factoryInstance = children.get(i);
							children.set(i, flag);
						}
						else {
							if( !(children.get(i) instanceof Arguments)) {
								throw new ConfigErrorException(
										"must define a tag \"arguments\"\n" + tag );
							}
							methodName = tmp;
							arg = (Arguments)children.get( i );
							children.set(i, flag);
						}
					}
					// Stops at the first point where both the factory object and the arguments are
					// found; later CreateParent sub tags stay as ordinary children and are
					// injected.
					if( factoryInstance != null && arg != null) {
						break;
					}
				}
				if( factoryInstance == null ) {
					throw new ConfigErrorException(
							"There must be a sub tag with attribute " +
									"CreateParent=\"" +
									"FactoryInstance" +
									"\" in tag:\n" + tag );
				}
				if( arg == null ) {
					throw new ConfigErrorException(
							"There must be an \"arguments\" as sub tag with attribute " +
									"\"CreateParent\" in tag:\n" + tag );
				
				}
				obj = createByInstanceFactory(tag, factoryInstance, methodName, arg);
			} else if( STATIC_FACTORY.equals(instantiate)) {
				Arguments arg = null;
				String methodName = null;
				// Only the first sub tag carrying any "CreateParent" value is used, and its value
				// is taken as the static method name.
				for( int i = 0; i < subTags.length; i ++ ) {
					String tmp = subTags[ i ].getAttributeValue("CreateParent");
					if( tmp != null ) {
						methodName = tmp;
						// A CreateParent child that is not an Arguments fails here with
						// ClassCastException rather than ConfigErrorException.
						arg = (Arguments)children.get( i );
						children.set(i, flag);
						break;
					}
				}
				if( arg == null ) {
					throw new ConfigErrorException( "There must be a sub tag with attribute " +
							"\"CreateParent\" in tag:\n" + tag );
				
				}
				obj = createByStaticFactory(tag, methodName, arg);
			} else if( CONSTURCTOR.equals(instantiate) ) {
				Arguments arg = null;
				for( int i = 0; i < subTags.length; i ++ ) {
				String tmp = subTags[ i ].getAttributeValue("CreateParent");
					if( CONSTURCTOR.equals(tmp) ) {
						arg = (Arguments)children.get( i );
						children.set(i, flag);
						break;
					}
				}
				if( arg == null ) {
					throw new ConfigErrorException( "There must be a sub tag with attribute " +
							"CreateParent" +
							"=\"" +
							CONSTURCTOR +
							"\" in tag:\n" + tag );
				
				}
				obj = createByConstructor(tag, arg);
			} else if( FACTORY_ELEMENT.equals(instantiate) ) {
				String factoryClass = tag.getAttributeValue("FactoryClass");
				if( factoryClass == null ) {
					throw new ConfigErrorException( "Attribute \"FactoryClass\" not specified for Tag\n" + tag );
				}
				Tag tmpTag = new TagImp();
				tmpTag.setName(factoryClass);
				
				Object factoryObject;
				try {
					factoryObject = createByDefaultConstructor(tmpTag);
				} catch ( ElementException e ) {
					throw new FactoryElementException( "Cannot create FactoryElement for Tag\n" + tag, e );
				}
				// The factory element gets its own attributes and children applied first, then
				// returns the element directly, so the returned object skips postCreate, the
				// element processors and the life-cycle processor.
				if(factoryObject instanceof FactoryElement) {
					postCreate(tag, factoryObject, children, flag);
					FactoryElement factory = (FactoryElement)factoryObject;
					return factory.getElement(tag, getCorrespondingClass(tag));
				} else {
					throw new FactoryElementException( factoryClass + " is not an instance of " + 
						FactoryElement.class.getName() );
				}
			} else {
				throw new ConfigErrorException(
						"The optional values for attribute \"" +
						"Instantiate" +
						"\" are: \"" + DEFAULT_CONSTRUCTOR + "\", \"" + CONSTURCTOR +
						"\", \"" + FACTORY_ELEMENT + "\", \"" + FACTORY_METHOD +
						"\" and \"" + STATIC_FACTORY + "\"");
			}
		}
		
		obj = postCreate( tag, obj, children, flag);
		
		return obj;
	}
	
	private Object postCreate( Tag tag, Object element, List children, Object flag ) throws ElementException {
		element = preInitializeElement( tag, element );

		// Simple elements skip instruction checking and attribute population; their attributes
		// were already applied by the simple element manager.
		if(!simpleElementManager.isSimpleElementTag( tag )) {
			checkInstructions(tag);	
			initializeSingleElement(tag, element);
		}
		for( int i = 0; i < tag.getSubTags().length; i ++ ) {
			// Children and sub tags share indexes because the children list was built in sub tag
			// order; postCreate re-reads getSubTags, so it relies on the tag returning the same
			// sub tags each time.
			if( flag != children.get(i)) {
				injectToParent( tag, element, tag.getSubTags()[i], children.get(i));	
			}
		}
		
		// The factory reference is set after children are injected and before
		// postInitializeElement, so element processors see an object that already knows its
		// factory.
		if(element instanceof FactoryAwareElement) {
			((FactoryAwareElement)element).setElementFactory( this );
		}
		
		element = postInitializeElement(tag, element);
		
		lifeCycleProcessor.initializeElement(tag, element);
		return element;
	}
	
	// Create the element by call a public no-argument constructor of the corresponding class.
	protected Object createByDefaultConstructor(Tag tag) throws ElementException {
		String tagName = tag.getName();
		try {
			Class klass = getCorrespondingClass(tag);
			// Needs an accessible no-argument constructor; checked exceptions from it pass through
			// unwrapped.
			return klass.newInstance();
		} catch ( IllegalAccessException e) {
			throw new ElementCreateException( "Cannot create element instance for tagName \"" +
					tagName + "\"", e );
		} catch (InstantiationException e) {
			throw new ElementCreateException( "Cannot create element instance for tagName \"" +
					tagName + "\"", e );
		}
	}

	// Create the element by call a constructor.
	protected Object createByConstructor(Tag tag,
			Arguments arguments) throws ElementException {
		try {
			Class klass = getCorrespondingClass(tag);
			// getConstructor requires an exact match of the declared parameter types with a public
			// constructor; a subclass type in ArgumentType does not match.
			Constructor con = klass.getConstructor(arguments.getTypes());
			return con.newInstance(arguments.getValues());
		} catch (IllegalAccessException e) {
			throw new ElementCreateException( "Cannot create element instance for tag \n" + tag, e );
		} catch (InstantiationException e) {
			throw new ElementCreateException( "Cannot create element instance for tag \n" + tag, e );
		} catch (SecurityException e) {
			throw new ElementCreateException( "Cannot create element instance for tag \n" + tag, e );
		} catch (NoSuchMethodException e) {
			throw new ElementCreateException( "Cannot create element instance for tag \n" + tag, e );
		} catch (IllegalArgumentException e) {
			throw new ElementCreateException( "Cannot create element instance for tag \n" + tag, e );
		} catch (InvocationTargetException e) {
			throw new ElementCreateException( "Cannot create element instance for tag \n" + tag, e );
		}
	}

	// Create the element by invoking the named method of the factory instance.
	protected Object createByInstanceFactory(Tag tag, Object factory, String methodName,
			Arguments arguments) throws ElementException {
		Object obj;
		try {
			Method method = factory.getClass().getMethod( methodName, arguments.getTypes());
			obj = method.invoke(factory, arguments.getValues());
		}catch (NoSuchMethodException e) {
			throw new InstanceFactoryException(
					"Factory method \""
					+ methodName + "\" not found in class \""
					+ factory.getClass().getName() + "\"\n" + tag, e);
		}  catch (IllegalArgumentException e) {
			throw new InstanceFactoryException(
					"Failed to call factory method \""
							+ methodName + "\"\n" + tag, e);
		} catch (IllegalAccessException e) {
			throw new InstanceFactoryException(
					"Failed to call factory method \""
							+ methodName + "\"\n" + tag, e);
		} catch (InvocationTargetException e) {
			throw new InstanceFactoryException(
					"Failed to call factory method \""
							+ methodName + "\"\n" + tag, e);
		}
		// find the class to check if the created instance is valid.
		Class klass = getCorrespondingClass(tag);
		// A null result is accepted and skips the type check; postCreate later handles it through
		// the processors, which reject null.
		if (obj != null && !klass.isAssignableFrom(obj.getClass())) {
			throw new ElementCreateException(
					"The created element is not instanceof expected one\n" + tag);
		}
		return obj;
	}

	protected Object createByStaticFactory(Tag tag, String methodName,
			Arguments arg) throws ElementException {
		
		Object obj;
		Arguments arguments = arg;
		String factoryClassName = tryGetAttribute(tag, "FactoryClass");
		try {
			Class factoryClass = BTTClassLoader.loadClass(factoryClassName);
			Method method = factoryClass.getMethod(methodName, arguments.getTypes());
			// Checked inside the try, but ConfigErrorException is not one of the caught types, so
			// it reaches the caller unwrapped.
			if(!Modifier.isStatic( method.getModifiers() ) ) {
				throw new ConfigErrorException( "the method \"" + method.toString() +
						"\" is not a static one.\n" + tag  );
			}
			obj = method.invoke(null, arguments.getValues());
		} catch (ClassNotFoundException e) {
			throw new StaticFactoryException("Static factory class \"" +  factoryClassName + "\" not found.\n" + tag, e);
		} catch (SecurityException e) {
			throw new StaticFactoryException(e);
		} catch (NoSuchMethodException e) {
			throw new StaticFactoryException("Factory method \""
					+ methodName + "\" not found in static factory class \"" +
					factoryClassName + "\"\n" + tag, e);
		} catch (IllegalArgumentException e) {
			throw new StaticFactoryException(
					"Static factory exception.\n" + tag, e);
		} catch (IllegalAccessException e) {
			throw new StaticFactoryException(
					"Static factory exception.\n" + tag, e);
		} catch( InvocationTargetException e) {
			throw new StaticFactoryException(
					"Static factory exception.\n" + tag, e);
		}
		
		Class klass = getCorrespondingClass(tag);
		if(obj != null && !klass.isAssignableFrom(obj.getClass())) {
			throw new ElementCreateException(
					"The created element is not instanceof expected one\n" + tag);
		}
		
		return obj;
	}
	
	private String tryGetAttribute(Tag tag, String attributeName) throws ElementException {
		String value = tag.getAttributeValue( attributeName );
		if( value == null ) {
			throw new ConfigErrorException( "Attribute \"" + attributeName +
					"\" not found in tag\n" + tag );
		}
		return value;
	}
	
	private Tag preCreateElement(Tag tag) throws ElementException {
		// Processors run in list order, each receiving the tag returned by the one before; a null
		// return aborts creation.
		for( int i = 0; i <elementProcessors.size(); i ++ ) {
			ElementProcessor elementProcessor = (ElementProcessor)elementProcessors.get(i);
			tag = elementProcessor.beforeCreateElement(tag);
			if( tag == null ) {
				throw new ElementProcessException(
						"null returned from ElementProcessor: " + elementProcessor.getClass().getName());
			}
		}
		return tag;
	}
	
	private Object postInitializeElement(Tag tag, Object obj) throws ElementException {
		for( int i = 0; i <elementProcessors.size(); i ++ ) {
			ElementProcessor elementProcessor = (ElementProcessor)elementProcessors.get(i);
			obj = elementProcessor.afterInitializeElement(tag, obj);
			if( obj == null ) {
				throw new ElementProcessException(
						"null returned from ElementProcessor: " + elementProcessor.getClass().getName() );
			}
		}
		return obj;
	}
	
	private Object preInitializeElement(Tag tag, Object obj) throws ElementException {
		for( int i = 0; i <elementProcessors.size(); i ++ ) {
			ElementProcessor elementProcessor = (ElementProcessor)elementProcessors.get(i);
			obj = elementProcessor.beforeInitializeElement(tag, obj);
			if( obj == null ) {
				throw new ElementProcessException(
						"null returned from ElementProcessor: " + elementProcessor.getClass().getName() );
			}
		}
		return obj;
	}
	
	protected Object createReferencedElement(Tag tag) throws ElementException {
		// refId is the id passed to getElement, so the referenced element follows its own scope
		// and may be shared.
		if( tag.getAttributeValue("refId") == null ) {
			throw new ElementCreateException( "you must define a \"refId\"" +
					" attribute for tag \"ref\"\n" + tag.toString() );
		}
		return getElement( tag.getAttributeValue("refId"));
	}
	
	protected boolean isReferenceTag(Tag tag) {
		return "ref".equals(tag.getName());
	}
	
	protected void injectToParent(Tag parentTag, Object parentElement,
			Tag childTag, Object childElement) throws ElementException {
		
		// "Injection" wins over "Inject" when both are present on the same child.
		if( childTag.getAttributeValue("Injection")!= null) {
			try {
				BeanUtil.setAttribute(parentElement, childTag.getAttributeValue("Injection"), childElement);
			} catch (AttributeNotFoundException e) {
				throw createInjectException(childTag, parentTag, e);
			}
		} else if( childTag.getAttributeValue("Inject")!= null) {
			try {
				// An Arguments child is spread over the method's parameters; any other child is
				// passed as the single argument.
				if( childElement instanceof Arguments ) {
					Method method = parentElement.getClass().
							getMethod( childTag.getAttributeValue("Inject"), 
									((Arguments)childElement).getTypes());
					method.invoke(parentElement, ((Arguments)childElement).getValues() );
				} else {
					Method method = Utils.getMethod( parentElement, childTag.getAttributeValue("Inject"));
					method.invoke( parentElement, childElement );
				}
			} catch( Exception e ) {
				throw createInjectException(childTag, parentTag, e);
			}
		// simple Map , List, Set, Arguments.
		} else if( parentElement instanceof Map ) {
			if( !(childElement instanceof MapEntry ) ) {
				throw new InjectException(
						"Cannot link child tag to its parent. Parent tag is in instance of "+
						Map.class.getSimpleName() + ", so child tag must be in instance of " +
						MapEntry.class.getSimpleName() + "\n" +
						" The child tag is:\n" + childTag.toString() + "\n" +
						"The parent tag is:\n" + parentTag.toString() );
			}
			Map p = (Map)parentElement;
			MapEntry c = (MapEntry)childElement;
			// Duplicate keys keep the last entry's value.
			p.put( c.getKey(), c.getValue());
		} else if( parentElement instanceof List ) {
			List list = (List)parentElement;
			list.add(childElement);
		} else if( parentElement instanceof Set ) {
			Set set = (Set)parentElement;
			set.add( childElement );
		} else if( parentElement instanceof Arguments ) {
			Arguments arg = (Arguments)parentElement;
			String type = childTag.getAttributeValue("ArgumentType");
			if( type == null ) {
				throw new InjectException("Attribute \"ArgumentType\" is not found in tag\n" + childTag );
			}
			// Type and value are added as a pair so the type and value lists stay aligned for
			// getConstructor and getMethod.
			arg.addType(type);
			arg.addValue(childElement);
		} else {
			throw new InjectException(
					"Cannot identify the relationship between the child tag and its parent.\n" +
					" The child tag is:\n" + childTag.toString() + "\n" +
					"parent tag is:\n" + parentTag.toString());
		}
	}
	
	
	
	private InjectException createInjectException(	Tag childTag, Tag parentTag,
							Throwable t) {
		return new InjectException(
		"Cannot inject child to its parent.\n" +
		"The child Tag is:\n" + childTag.toString() + "\n" +
		"The parent Tag is:\n" + parentTag.toString(), t);
	}
	private void checkInstructions(Tag tag) throws ElementException {
		// Every attribute starting with a capital letter must be a known instruction.
		for( int i = 0; i < tag.getAttributes().length; i ++ ) {
			TagAttribute attr = tag.getAttributes()[i];
			// An empty attribute name would throw StringIndexOutOfBoundsException here.
			if( Character.isUpperCase( attr.getName().charAt(0)) &&
				!INSTRUCTIONS.contains(attr.getName())) {
				throw new ConfigErrorException( "ATTRIBUTE \"" + attr.getName() + 
					"\" is not a valid instruction. " +
					"If it is tended to be an attribute name for the element, " +
					"please comply with JavaBean naming specification, " +
					"and make the first charactor in lower case.\n" +
					tag  );
			}
		}
	}
	
	protected void initializeSingleElement(Tag tag, Object element) throws ElementException {
		// The attributes with capital letter are instructions, checked in checkInstructions.
		
		TagAttribute[] attrs = tag.getAttributes();
		for( int i =  0; i <attrs.length; i ++ ) {
			TagAttribute attr = attrs[i];
			if( Character.isUpperCase( attr.getName().charAt( 0 )) ) {
				continue;
			}
			
			try {
				simpleElementManager.populate(element, attr);
			} catch (ConfigErrorException e) {
				// A failure to populate "id" is ignored because it names the tag rather than a
				// property of every element.
				if( !"id".equals(attr.getName())) {
					throw new ElementInitException( "ATTRIBUTE \"" + attr.getName() + "\"is not appliable" +
							" for TAG \"" + tag.getName() + "\"", e );
				}
			}
		}
	}
	
	private Class getCorrespondingClass(Tag tag) throws ElementException {
		// Names not in the class table are treated as fully qualified class names, e.g. tag
		// "java.util.Date" loads that class.
		String klassName = (String)classTable.get(tag.getName());
		if( klassName == null ) {
			klassName = tag.getName();
		}
		try {
			return BTTClassLoader.loadClass(klassName);
		} catch ( ClassNotFoundException e) {
			throw new ConfigErrorException( "Cannot get corresponding class for tag\n" + tag, e );
		}
		
	}
	
	public void destroy() {
		scopeManager.destroy();
		// Clearing the class table leaves the factory unable to resolve short names such as "map"
		// after destroy.
		if( classTable != null ) {
			classTable.clear();
		}
	}
	
	/**
	 * Misspelled name of {@link #destroy()}; calls it and logs a warning.
	 * 
	 * @see #destroy()
	 */
	public void destory() {
		destroy();
		log.warn( "the name of this method is mistyping, we corrected it. Please " +
				"call method \"destroy\" instead." );
	}
}
