/*
 * Adapts an arbitrary Java bean to the keyed data collection interface, so elements are looked up,
 * read and written through the bean's properties via BeanUtils reflection instead of a stored
 * element table. A collection is bound in one of three ways: standalone on its own bean, as a
 * property of a parent bean, or as one entry of a Map, List or array held in subParent at position
 * key; getValue and setValue dispatch on whichever binding is set. Names for which no bean field
 * is found can be kept as dynamic elements, and single-name lookups consult those first. Cloning
 * walks the bean's declared fields recursively and shares a map of already cloned beans across
 * nested collections, so a cyclic reference is copied once. Most table-oriented inherited
 * operations are stubbed out or forward to name lookup.
 */
package com.ibm.btt.bean;

import com.ibm.btt.annotation.ATTR;
import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataCollection;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.JavaExtensions;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.Vector;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.ElementState;
import com.ibm.btt.base.types.Key;
import com.ibm.btt.base.types.PropertyDescription;

import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Declares the bean attribute as a required String in the tag definition; initializeFrom loads the
 * named class and instantiates it.
 */
@ATTR(BeanCollection.ATTR_BEAN + "#" + "String" + "#" + "REQUIRED")
public class BeanCollection extends KeyedCollection {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor "
			+ "Restricted Materials of Example Vendor " + "5724-H82 (C) Copyright Example Vendor Corp. 2008, 2009 "
			+ "All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Example Vendor Corp ";

	/**
	 * The wrapped object whose properties form the elements; while it is null, size returns 0,
	 * getEnumeration returns null and removeAll does nothing.
	 */
	private Object bean = null;
	/**
	 * Set when this collection represents a property of another bean; getValue and setValue then
	 * go through that bean's property named by this collection's name, not through the local bean.
	 */
	private Object parentBean = null;
	/**
	 * Set when this collection wraps one entry of a Map, List or array; a Map entry is addressed
	 * by this collection's name, a List or array slot by key.
	 */
	private Object subParent = null;
	/**
	 * Position of the entry within subParent; only consulted when subParent is a List or an array.
	 */
	private int key = 0;
	private static BTTLog logger = BTTLogFactory
			.getLog(BeanCollection.class.getName());
	public final static String ATTR_BEAN = "bean";
	/**
	 * Tag attribute name that switches automatic creation of missing sub-element instances during
	 * lookups.
	 */
	public final static String CREATINSTANCE = "autoCreateSubElementInstance";

	/**
	 * The flag is passed to every property lookup made for reads and writes; cloning ignores it
	 * and always looks up with creation turned off.
	 */
	public boolean isCreateInstance() {
		return autoCreateSubElementInstance;
	}

	public void setCreateInstance(boolean isCreateInstance) {
		this.autoCreateSubElementInstance = isCreateInstance;
	}

	public static BeanCollection getInstance() {
		return new BeanCollection();
	}

	/**
	 * Elements registered by name that are not bean fields; getBeanElementAt checks this table
	 * before the bean, so a non-null entry here shadows a property of the same name.
	 */
	private Hashtable dynamicValue = new Hashtable();

	private Hashtable getDynamicValue() {
		return this.dynamicValue;
	}

	private void setDynamicValue(Hashtable dynamicValue) {
		this.dynamicValue = dynamicValue;
	}


	// keep the objects which have been cloned before for object reference
	// in a bean collection
	private HashMap<Object, Object> cloneMap = new HashMap();
	// cache of field descriptions in case they might get used in a loop
	private PropertyDescriptor[] fields = null;
	
	// default value is true
	private boolean autoCreateSubElementInstance = true;

	/**
	 * Initializes a new instance of this class.
	 */
	public BeanCollection() {
		super();
	}

	/**
	 * Initializes a new instance of this class with the specified bean
	 * implementation.
	 * 
	 * @param bean
	 *            The bean implementation.
	 */
	public BeanCollection(Object bean) {
		super();
		this.setBean(bean);
	}
	
	/**
	 * Used by clone so that the copy shares the map of already cloned beans while a nested clone
	 * is in progress.
	 */
	private BeanCollection(HashMap<Object, Object> cloneMap) {
		this.cloneMap = cloneMap;
	}

	/**
	 * Initializes a new instance of this class with the specified bean implementation.
	 * 
	 * @param bean The bean implementation.
	 * @param parentBeanArg the bean that holds this bean as a property. New
	 * values of this collection are set on the parent bean.
	 */
	protected BeanCollection(Object bean, Object parentBeanArg) {
		super();
		this.setBean(bean);
		this.setParentBean(parentBeanArg);
	}

	/**
	 * Binds the collection to one container entry: parent is the Map, List or array holding
	 * childBean, and index is its List or array position.
	 */
	protected BeanCollection(Object childBean, int index, Object parent) {
		super();
		this.setBean(childBean);
		this.key = index;
		this.subParent = parent;
	}
	
	public Object getBean() {
		return this.bean;
	}

	public void setBean(Object bean) {
		this.bean = bean;
	}
	
	protected Object getParentBean() {
		return this.parentBean;
	}

	protected void setParentBean(Object parentBean) {
		this.parentBean = parentBean;
	}

	/**
	 * Reads id, dynamic, compress, the auto-create switch and the bean class from the tag
	 * attributes; any other attribute goes into a parameters table that is only installed if at
	 * least one such attribute appeared. A bean attribute is loaded through BTTClassLoader and
	 * instantiated with its default constructor, and any failure there becomes an IOException
	 * naming the id and class with the cause attached.
	 */
	@Override
	public Object initializeFrom(Tag aTag) throws IOException {
		description = "";
		Hashtable parameters = new Hashtable();
		TagAttribute attribute;
		String value;
		String name;
		int nTags;
		boolean createHashtable;
		Class<?> clazz;
		createHashtable = false;
		// Now get the rest of the attributes
		for (int i = 0; i < aTag.getAttrList().size(); i++) {
			attribute = (TagAttribute) aTag.getAttrList().elementAt(i);
			name = attribute.getName();
			value = (String) attribute.getValue();
			if (name.equals("id")) {
				setName(value);
			} else if (name.equals("description")) {
				setDescription(value);
			} else if (name.equals("dynamic")) {
				setDynamic(value);
			} else if (name.equals("compress")) {
				this.setCompressable(Boolean.parseBoolean(value));
			} else if (name.equals(BeanCollection.CREATINSTANCE)) {
				setCreateInstance(Boolean.parseBoolean(value));
			} else if (name.equals(BeanCollection.ATTR_BEAN)) {
				try {
					clazz = BTTClassLoader.loadClass(value);
					setBean(BeanUtils.newInstanceWithDefaultConstructor(clazz));
				} catch (Exception e) {
					throw (IOException) new IOException(
							"Can not instance bean collection id: ["
									+ this.getName()
									+ "] with bean class name: [" + value + "]")
							.initCause(e);
				}
			} else {
				createHashtable = true;
				parameters.put(name, value);
			}
		}
		// the bean collection can not have any sub tags
		nTags = aTag.getSubTags().size();
		if (nTags > 0) {
			throw new IOException("Can not define sub-tag for bean collection id: " + this.getName());
		} // end if
		if (createHashtable) {
			setParameters(parameters);
		} // end if
		return this;
	}

	/**
	 * Creates the parameters table lazily so callers never receive null, even when initializeFrom
	 * found no extra attributes.
	 */
	@Override
	@Deprecated
	public Hashtable getParameters() {
		if (this.parameters == null) {
			this.parameters = new Hashtable();
		}
		return this.parameters;
	}

	/**
	 * Updates the value of the field identified by {@code name}.
	 * 
	 * <p>
	 * The element is looked up with
	 * {@link BeanCollection#tryGetElementAt(String)}.
	 */
	@Override
	public void setValueAt(String name, Object value)
			throws DSEInvalidArgumentException, DSEObjectNotFoundException {
		// Resolution goes through tryGetElementAt, so a dotted name reaches nested properties; any
		// exception from the element's setValue is wrapped as DSEInvalidArgumentException, and an
		// unresolved name becomes DSEObjectNotFoundException.
		DataElement de = null;

		if ((de = this.tryGetElementAt(name)) != null) {
			try {
				de.setValue(value);
			} catch (Exception e) {
				throw new DSEInvalidArgumentException(
						DSEException.harmless,
						"Invalid value for data collection",
						"DSETypeException trying to validate the value "
								+ value + " for the data name " + name + ": "
								+ e.getMessage(), e);
			}

		} else {
			throw new DSEObjectNotFoundException(DSEException.harmless, "set",
					"Data element not found: " + name
							+ " in bean collection: " + this.getName());
		}
	}

	/**
	 * Gets the {@code DataElement} identified by {@code aName}. A name
	 * containing dots is resolved one level at a time.
	 * 
	 * @see com.ibm.btt.base.DataCollection#tryGetElementAt(java.lang.String)
	 */
	@Override
	public DataElement tryGetElementAt(String aName) {
		DataElement result = null;
		int index = 0;
		// Names beginning with '*' are not supported here and yield null rather than an exception.
		if (aName.charAt(0) == '*') {
			if (logger.doDebug()) {
				logger.debug("Unsupport element name starts with *");
			}
			return null;
		}
		// Splits at the first dot. Example: "address.city" gives index 7, so "address" is resolved
		// on this bean and "city" is passed to that element's own tryGetElementAt, which repeats
		// the split for deeper paths; a leading dot gives index 0 and returns null.
		index = aName.indexOf('.');
		if (index == 0) {
			if (logger.doDebug()) {
				logger.debug("Illgecal element name which starts with.");
			}
			return null;
		}
		if (index < 0) {
			// Lookup exceptions are swallowed and only logged at debug level, so callers see null
			// for both a missing and a failing property.
			try {
				result = this.getBeanElementAt(aName, this.isCreateInstance());
			} catch (Exception e) {
				if (logger.doDebug()) {
					logger.debug("get the field name " + aName + " failed:", e);
				}
				result = null;
			}
		} else {
			try {
				result = this.getBeanElementAt(aName.substring(0, index), this.isCreateInstance());
			} catch (Exception e) {
				if (logger.doDebug()) {
					logger.debug("get the field name failed:", e);
				}
				result = null;
			}
			if (result != null) {
				return result.tryGetElementAt(aName.substring(index + 1));
			} else {
				return null;
			}
		}

		return result;
	}

	/**
	 * Resolves a single undotted name: a non-null dynamic entry wins; otherwise the property type
	 * reported by BeanUtils picks the wrapper, and a name with no attribute type gives null.
	 * Primitive and metadata types become a BeanDataField bound to the bean and the name; other
	 * types wrap the property's current value through BeanUtils.getBeanElementAt with this bean as
	 * parent, and createInstance is forwarded there.
	 */
	private DataElement getBeanElementAt(String name, boolean createInstance) {
		DataElement de = null;
		// A key mapped to null falls through to the bean lookup instead of returning null.
		if (dynamicValue != null && dynamicValue.containsKey(name)) {
			Object obj = dynamicValue.get(name);
			if (obj == null)
				;
			else {
				de = (DataElement) obj;
				return de;
			}
		}
		Class<?> clazz = null;
		try {
			clazz = BeanUtils.getAttributeType(this.getBean(), name);
			if(null == clazz){
				return null;
			}
		} catch(InvocationException e) {
			throw new InvocationException(e);
		}

		boolean match = (clazz.isPrimitive() || BeanUtils.isMetaData(clazz));
		if (match) 
        {
			de = new BeanDataField(name, this.getBean());
	    }
			else {
			// wrap the current value of the property as a data element
			Object obj = BeanUtils.invokeGetMethod(getBean(), name);

			de = BeanUtils.getBeanElementAt(name, obj, -1, this.getBean(),
					null, createInstance);
			if (de != null) {
				return de;
			}

		

		}
		return de;
	}
	

	/**
	 * Returns the input unchanged; the conversion field is not applied.
	 */
	@Override
	@Deprecated
	public Object validate(Object toValidate, String conversionField)
			throws DSETypeException {
		return toValidate;
	}

	@Override
	@Deprecated
	public Object validate(Object toValidate) throws DSETypeException {
		return toValidate;
	}

	/**
	 * Writes through whichever binding is set, checked in order: parent bean property, container
	 * entry, then the local bean. In the last two cases the value is first converted with
	 * BeanUtils.doConvert against the current bean; for a parent bean it goes unconverted to the
	 * property setter.
	 */
	@Override
	public void setValue(Object value) throws DSEInvalidArgumentException {
		Object newBean;
		if (this.getParentBean() != null) {
			BeanUtils.invokeSetMethod(this.getParentBean(), this.getName(), value);
			return;
		} else if(this.subParent != null) {    
			newBean = BeanUtils.doConvert(this.getBean(), value);
			// A subParent that is neither a Map, a List nor an array is left untouched, and the
			// converted value is dropped.
			if (Map.class.isAssignableFrom(this.subParent.getClass())) {
				((Map) this.subParent).put(this.getName(), newBean);
			} else if (List.class.isAssignableFrom(this.subParent.getClass())) {
				((List) this.subParent).set(this.key, newBean);
			} else if (this.subParent.getClass().isArray()) {
				Array.set(this.subParent, this.key, newBean);
			}
		} else{
			newBean = BeanUtils.doConvert(this.getBean(), value);
			this.setBean(newBean);
		}
	}

	
	@Override
	public Object validateObject(Object toValidate) throws DSETypeException {
		return toValidate;	
	}
	
	/**
	 * Checks the bindings in the same order as setValue, so a read returns what a write through
	 * the same binding stored; a subParent of another type falls back to the local bean.
	 */
	@Override
	public Object getValue() {
		if (this.getParentBean() != null) {
			return BeanUtils.invokeGetMethod(getParentBean(), this
					.getName());
		} else if (this.subParent != null) {
			if (Map.class.isAssignableFrom(this.subParent.getClass())) {
				return ((Map) this.subParent).get(this.getName());
			} else if (List.class.isAssignableFrom(this.subParent.getClass())) {
				return ((List) this.subParent).get(this.key);
			} else if (this.subParent.getClass().isArray()) {
				return Array.get(this.subParent, this.key);
			}
		}
		return this.bean;
	}
	
	// (non-Javadoc)
	// @see
	// com.ibm.btt.base.KeyedCollection#addElement(com.ibm.btt.base.DataElement)
	@Override
	@Deprecated
	public void addElement(DataElement dataElement) {
		// Null elements are ignored, and nothing happens while no bean is set.
		if (dataElement == null) {
			return;
		}
		String name = dataElement.getName();
		if (this.getBean() != null) {
			// For a name with a matching bean field, the element's value is copied into the bean
			// and the element itself is not kept. A name with no matching field is stored as a
			// dynamic element the first time; if it is already dynamic, control falls through to
			// setValueAt, which finds that dynamic entry and updates it with the new value.
			try {
				// try to get field
				BeanUtils.getObjectField(name, this.getBean().getClass());
			} catch (Exception e) {
				// get field failed add a dynamic one
				if (!dynamicValue.containsKey(name)) {
					dynamicValue.put(name, dataElement);
					return;
				}
			}

			// Failures while copying the value are only logged at error level, so this method
			// never reports them to the caller.
			try {
				this.setValueAt(name, dataElement.getValue());
			} catch (DSEInvalidArgumentException e) {
				if (logger.doError()) {
					logger.error("DSEInvalidArgumentException" + e);
				}
			} catch (DSEObjectNotFoundException e) {
				if (logger.doError()) {
					logger.error("DSEObjectNotFoundException" + e);
				}
			}
		}
	}

	@Override
	@Deprecated
	public void addElement(String aName, Object value, String conversionField,
			String description) throws DSEInvalidArgumentException,
			ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		// Elements come only from bean properties or from addElement(DataElement), so this form
		// throws for every call.
		throw new UnsupportedOperationException(
				"Can not add the element for java bean");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.btt.base.KeyedCollection#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		 
		// Copies the dynamic elements, the auto-create flag, the name and a deep copy of the bean;
		// parentBean, subParent and key are not set on the copy, so it is a standalone collection.
		// A non-empty cloneMap means this call is nested inside another clone, and the copy then
		// shares that map.
		BeanCollection cloned = null;
		if(cloneMap.size() > 0) {
			cloned = new BeanCollection(cloneMap);
		}
		else {
			cloned = new BeanCollection();
		}
		Object cloneBean = null;
		// the dynamicValue is not a field of the bean, so it is copied
		// separately
		Hashtable cloneDyna = (Hashtable) this.getDynamicValue().clone();
		cloned.setDynamicValue(cloneDyna);
		
		cloned.setCreateInstance(this.isCreateInstance());
		cloneBean = 
			cloneBean(this.getBean());
		// clone root object only, since it will clone recursively from root object
		cloned.setName(this.getName());
		cloned.setBean(cloneBean);
		
		// clear references after finish cloning the top collection
		// so that they do not affect cloning the next bean
		if(this.getParentBean() == null)
			cloneMap.clear();
		
		return cloned;
	}

	
	/**
	 * Returns the copy already made in the current pass, or null. Lookups use HashMap equality, so
	 * two distinct beans that are equal by equals and hashCode map to one copy.
	 */
	private Object getObjectReference(Object obj) {
		if(cloneMap.containsKey(obj))
			return cloneMap.get(obj);
		return null;
	}
	
	/**
	 * Builds the copy with the class's default constructor, records it in cloneMap, then visits
	 * each field declared directly on the bean's class, not inherited ones, and copies it by
	 * element kind. Nested beans recurse through clone with the shared map, array, map and list
	 * collections are cloned and their content is set on the copy, and simple values go through
	 * TypeManager.cloneObject; each result is written through the copy's setter.
	 */
	private Object cloneBean(Object ori) throws CloneNotSupportedException {
		 Object clone = null;
		 if(ori == null) return null;
		
		 clone = BeanUtils.newInstanceWithDefaultConstructor(ori.getClass());
		 
		 cloneMap.put(getBean(), clone);
		 
		 // get available fields
		 Field[] fields = ori.getClass().getDeclaredFields();
		 for(int i = 0; i < fields.length; i++) {
			 String fieldName = fields[i].getName();
			 // do not auto-create instances of sub elements while cloning
			 DataElement element = getBeanElementAt(fieldName, false);
			 if(element instanceof BeanCollection) {
				 // to avoid recursive cloning, check whether this bean
				 // has already been cloned, such as a.b = b, b.a = a
				 Object clonedBean = null;
				 Object beanCol = null;
				 Object beanReference = ((BeanCollection)element).getBean();
				 if(getObjectReference(beanReference) != null) {
					 // reuse the copy made before
					 clonedBean = getObjectReference(beanReference);
				 }
				 else {
					 ((BeanCollection) element).cloneMap = cloneMap;
					 // The child collection is handed the shared map before cloning, so beans
					 // copied at deeper levels are found again when later fields refer to them.
					 beanCol = (BeanCollection)((BeanCollection) element).clone();
					 clonedBean = ((BeanCollection) beanCol).getBean();
				 }
				 BeanUtils.
					invokeSetMethod(clone, fieldName, clonedBean);
			 }
			 else if(element instanceof ArrayCollection) {
				 // A null clone result writes null into the copy's property; the same holds for
				 // each container branch below.
				 Object obj = ((ArrayCollection)element).clone();
				 Object[] array = null;
				 if(obj != null)
					 array = ((ArrayCollection)obj).getArray();
				 BeanUtils.
					invokeSetMethod(clone, fieldName, array);
			 }
			 else if(element instanceof ByteArrayCollection) {
				 Object obj = ((ByteArrayCollection)element).clone();
				 byte[] array = null;
				 if(obj != null)
					 array = ((ByteArrayCollection)obj).getArray();
				 BeanUtils.
					invokeSetMethod(clone, fieldName, array);
			 }
			 else if(element instanceof BooleanArrayCollection) {
				 Object obj = ((BooleanArrayCollection)element).clone();
				 boolean[] array = null;
				 if(obj != null)
					 array = ((BooleanArrayCollection)obj).getArray();
				 BeanUtils.
					invokeSetMethod(clone, fieldName, array);
			 }
			 else if(element instanceof CharArrayCollection) {
				 Object obj = ((CharArrayCollection)element).clone();
				 char[] array = null;
				 if(obj != null)
					 array = ((CharArrayCollection)obj).getArray();
				 BeanUtils.
					invokeSetMethod(clone, fieldName, array);
			 }
			 else if(element instanceof DoubleArrayCollection) {
				 Object obj = ((DoubleArrayCollection)element).clone();
				 double[] array = null;
				 if(obj != null)
					 array = ((DoubleArrayCollection)obj).getArray();
				 BeanUtils.
					invokeSetMethod(clone, fieldName, array);
			 }
			 else if(element instanceof FloatArrayCollection) {
				 Object obj = ((FloatArrayCollection)element).clone();
				 float[] array = null;
				 if(obj != null)
					 array = ((FloatArrayCollection)obj).getArray();
				 BeanUtils.
					invokeSetMethod(clone, fieldName, array);
			 }
			 else if(element instanceof IntArrayCollection) {
				 Object obj = ((IntArrayCollection)element).clone();
				 int[] array = null;
				 if(obj != null)
					 array = ((IntArrayCollection)obj).getArray();
				 BeanUtils.
					invokeSetMethod(clone, fieldName, array);
			 }
			 else if(element instanceof LongArrayCollection) {
				 Object obj = ((LongArrayCollection)element).clone();
				 long[] array = null;
				 if(obj != null)
					 array = ((LongArrayCollection)obj).getArray();
				 BeanUtils.
					invokeSetMethod(clone, fieldName, array);
			 }
			 else if(element instanceof ShortArrayCollection) {
				 Object obj = ((ShortArrayCollection)element).clone();
				 short[] array = null;
				 if(obj != null)
					 array = ((ShortArrayCollection)obj).getArray();
				 BeanUtils.
					invokeSetMethod(clone, fieldName, array);
			 }
			 else if(element instanceof MapCollection) {
				 Object obj = ((MapCollection)element).clone();
				 Map map = null;
				 if(obj != null) 
					 map = ((MapCollection) obj).getMap();
				 BeanUtils.
					invokeSetMethod(clone, fieldName, map);
			 }
			 else if(element instanceof ListCollection) {
				 Object obj = ((ListCollection)element).clone();
				 List list = null;
				 if(obj != null) 
					 list = ((ListCollection) obj).getList();
				 BeanUtils.
					invokeSetMethod(clone, fieldName, list);
			 }
			 else if(element instanceof BeanDataField) {
					// Simple values are read from the original through its getter and copied with
					// TypeManager.cloneObject before being set on the copy.
					BeanUtils.
					invokeSetMethod(
							clone, 
							fieldName, 
							TypeManager.cloneObject(
									BeanUtils.invokeGetMethod(ori, fieldName)));
			 }
			 else {
				 // element type not handled by this collection
				 if(element!=null&&logger.doDebug()) logger.debug("the element: " + element.toString()+ " can not be handle by BeanCollection");
			 }
		 }
		
		 return clone;
	}
	

	/**
	 * Indexes into the property descriptors cached from BeanUtils.getNoClassBeanDescriptor, so
	 * positions follow that descriptor order and index must lie between 0 and size() - 1; with no
	 * bean set it returns null.
	 */
	@Override
	@Deprecated
	public DataElement getElementAt(int index) throws DSEObjectNotFoundException {
		if (fields == null) {
			if (this.getBean() == null)
				return null;
			fields = BeanUtils.getNoClassBeanDescriptor(this.getBean()
					.getClass());
		}
		if(fields[index] != null) {
			Object obj = BeanUtils.invokeGetMethod(this.getBean(), fields[index].getName());
			return BeanUtils.getBeanElementAt(fields[index].getName(),
					obj, 0, this.getBean(), null, this.isCreateInstance());
		}
		return null;
	}


	@Deprecated
	public void setOrder(Vector anOrder) {

		super.setOrder(anOrder);
	}

	/**
	 * The conversion field is ignored; the value goes straight to the two-argument form.
	 */
	@Override
	public void setValueAt(String aName, Object value, String conversionField)
			throws DSEInvalidArgumentException, DSEObjectNotFoundException {
		setValueAt(aName, value);
	}

	/**
	 * Counts the bean's property descriptors and caches them in fields, which getElementAt,
	 * getEnumeration and nestedQualifiedElements reuse.
	 */
	@Override
	public int size() {
		if (this.bean != null) {
			if (fields != null) {
				return fields.length;
			}
			fields = BeanUtils.getNoClassBeanDescriptor(this.bean.getClass());
			return fields.length;
		} else {
			return 0;
		}
		
	}
	
	@Override
	public String toString() {
		return (this.toStrings().toOneString());
	}

	/**
	 * Renders a tag-like text block: an opening line with id, description, dynamic and compress
	 * attributes, the bean's elements from BeanUtils.getBeanElements, then a closing line. Without
	 * a tag name the simple class name is used, e.g. "com.ibm.btt.bean.BeanCollection" becomes
	 * "BeanCollection".
	 */
	@Override
	public Vector toStrings() {
		Vector stringsVector = new Vector(); // Container for strings to be
		// returned
		String tagName = this.getTagName();
		String stringValue;
		String lcn = null;
		String shortClassName = null;

		// Collection has tag name like <Assumption
		// id="Assumeldentifier1">
		stringValue = null;
		if (tagName == null) {
			lcn = this.getClass().getName();
			shortClassName = lcn.substring(lcn.lastIndexOf('.') + 1);
			stringValue = "< " + shortClassName + " ";
		} else {
			stringValue = "< " + tagName + " ";
		} // end if
		stringValue = JavaExtensions.addAttribute(stringValue, "id", this
				.getName());
		stringValue = JavaExtensions.addAttribute(stringValue, "description",
				this.getDescription());
		stringValue = JavaExtensions.addAttribute(stringValue, "dynamic",
				new Boolean(this.isDynamic()).toString());
		stringValue = JavaExtensions.addAttribute(stringValue, "compress",
				new Boolean(this.isCompressable()).toString());
		stringValue = stringValue + ">";
		stringsVector.addElement(stringValue);
		if (this.bean != null) {
			stringsVector.add(BeanUtils.getBeanElements(this.bean));
		}
		if (tagName == null)
			stringsVector.addElement("</" + shortClassName + " " + ">");
		else
			stringsVector.addElement("</" + tagName + " " + ">");
		stringsVector.tabulate();
		return stringsVector;
	}

	/**
	 * Lookups here always start at this collection and descend, so the any-level and first-level
	 * variants share tryGetElementAt.
	 */
	@Deprecated
	@Override
	public DataElement tryGetElementAtAnyLevel(String name) {
		return tryGetElementAt(name);
	}

	@Deprecated
	@Override
	protected DataElement tryGetElementAtFirstLevel(String name) {
		return tryGetElementAt(name);
	}

	/**
	 * Same resolution as tryGetElementAt, but a null result becomes DSEObjectNotFoundException
	 * naming the element and this collection.
	 */
	@Override
	public DataElement getElementAt(String name)
			throws DSEObjectNotFoundException {

		DataElement de = null;
		if ((de = this.tryGetElementAt(name)) == null) {
			throw new DSEObjectNotFoundException(DSEException.harmless, name,
					new StringBuffer(128)
							.append("BeanCollection ")
							.append(this.getName())
							.append(" does not have an element named ")
							.append(name).toString());
		}
		return de;
	}

	@Deprecated
	@Override
	public DataElement getElementAtAnyLevel(String name)
			throws DSEObjectNotFoundException {
		return getElementAt(name);
	}

	@Deprecated
	@Override
	protected DataElement getElementAtFirstLevel(String name)
			throws DSEObjectNotFoundException {
		return getElementAt(name);
	}

	/**
	 * Returns the inherited table, which no method here fills; elements are derived from the bean
	 * instead.
	 */
	@Deprecated
	@Override
	public Hashtable getElements() {
		return elements;
	}

	/**
	 * Returns null without a bean; otherwise a fresh MyEnumeration over the cached descriptors
	 * that builds each element only when it is requested.
	 */
	@Deprecated
	@Override
	public Enumeration getEnumeration() {
		if (this.getBean() == null)
			return null;
		if (fields == null) {
			fields = BeanUtils.getNoClassBeanDescriptor(this.getBean()
					.getClass());
		}
		return new MyEnumeration(fields);
	}


	/**
	 * Lazy iterator over the bean's property descriptors: nextElement reads the property's current
	 * value and wraps it, so each element reflects the bean at that call rather than when the
	 * enumeration was created. Locking on the outer collection serializes element creation across
	 * its enumerations; past the end it throws NoSuchElementException.
	 */
	class MyEnumeration implements Enumeration {
		PropertyDescriptor[] fields;

		int pos = 0;

		public MyEnumeration(PropertyDescriptor[] fields) {
			this.fields = fields;
		}

		public boolean hasMoreElements() {
			return pos < fields.length;
		}

		public Object nextElement() {
			synchronized (BeanCollection.this) {
				if (pos < fields.length) {
					DataElement element = BeanUtils.getBeanElementAt(fields[pos]
							.getName(), BeanUtils.invokeGetMethod(BeanCollection.this
									.getBean(), fields[pos].getName()), 0,
							BeanCollection.this.getBean(), null, isCreateInstance());
					pos++;
					return element;
				}
			}
			throw new NoSuchElementException();
		}
	}

	/**
	 * Names have no positional index in a bean, so -1 is returned for every name.
	 */
	@Deprecated
	@Override
	public int getIndexOf(int from, String anElementName) {
		return -1;
	}

	@Deprecated
	@Override
	public int getIndexOf(String anElementName) {
		return -1;
	}

	@Deprecated
	@Override
	public Hashtable getNestedElements() {
		return nestedElements;
	}

	@Deprecated
	@Override
	public Hashtable getOrder() {
		return super.getOrder();
	}

	@Deprecated
	@Override
	public java.util.Vector getOrderVector() {
		return super.getOrderVector();
	}

	/**
	 * Removes the values of all the declared fields of the bean and all the
	 * dynamic elements.
	 */
	@Override
	public void removeAll() {
		if (getBean() == null)
			return;
		// Each field declared directly on the bean's class is handed to
		// BeanUtils.removeBeanElements; inherited fields are not visited.
		Field[] fields = bean.getClass().getDeclaredFields();
		if (fields != null) {
			for (int i = 0; i < fields.length; i++) {
				BeanUtils.removeBeanElements(getBean(), fields[i]);
			}
		}

		// remove all dynamic setting
		if (dynamicValue != null) {
			dynamicValue.clear();
		}
	}

	@Deprecated
	@Override
	public DataElement removeElementAt(int index)
			throws DSEObjectNotFoundException {
		throw new UnsupportedOperationException(
				"java bean not support remove field value by an int key");
	}

	/**
	 * A dynamic name is removed from the table first; otherwise the name must be a field declared
	 * directly on the bean's class, or DSEObjectNotFoundException wraps the reflection failure.
	 * Returns this collection rather than the removed element.
	 */
	@Override
	public DataElement removeElementAt(String aName)
			throws DSEObjectNotFoundException {
		Field field = null;
		if (dynamicValue.containsKey(aName)) {
			dynamicValue.remove(aName);
		} else if (aName != null) {
			try {
				field = bean.getClass().getDeclaredField(aName);
			} catch (Exception e) {
				throw new DSEObjectNotFoundException(e);
			}
			if (field != null)
				BeanUtils.removeBeanElements(getBean(), field);
		}
		return this;
	}

	@Override
	protected DataElement removeElementAtFirstLevel(String aName)
			throws DSEObjectNotFoundException {

		return removeElementAt(aName);
	}

	@Deprecated
	@Override
	protected void reorderElements(int from) {
			throw new UnsupportedOperationException(
			"java bean no support reorder elements");
	}

	@Deprecated
	@Override
	public void setElements(Hashtable anElements) {

	}

	@Deprecated
	@Override
	public void setOrder(Hashtable anOrder) {

	}

	@Deprecated
	@Override
	public void setOrder(java.util.Vector anOrder) {

	}

	@Deprecated
	@Override
	public Vector nestedFields() {
		return new Vector();
	}

	@Deprecated
	@Override
	public Vector nestedKeyedCollections() {
		return new Vector();
	}

	/**
	 * Adds each property element to theTable under a dotted path and descends into every element
	 * that is not a DataField. Example: Path "root" with a property "name" stores "root.name", and
	 * a nested bean property "addr" recurses with "root.addr", so its field "street" is stored as
	 * "root.addr.street".
	 */
	@Deprecated
	@Override
	public void nestedQualifiedElements(java.util.Hashtable theTable, String Path) {
		DataElement anElement = null;
		String qualifiedName = null;
		if (Path == null || Path.equals("")) {
			Path = "";
		} else {
			Path = Path + '.';
		}
		if (this.fields == null && this.getBean() != null)
			fields = BeanUtils.getNoClassBeanDescriptor(this.getBean()
					.getClass());
		if(this.fields != null) {
			for (int i = 0; i < fields.length; i++) {
				anElement = BeanUtils
						.getBeanElementAt(fields[i].getName(), BeanUtils
								.invokeGetMethod(this.getBean(),
										fields[i].getName()), 0, this
								.getBean(), null, isCreateInstance());
				if (anElement != null) {
					qualifiedName = Path + anElement.getName();
					theTable.put(qualifiedName, anElement);
					if (!(anElement instanceof DataField)) {
						((DataCollection) anElement).nestedQualifiedElements(
								theTable, qualifiedName);
					}
				}
			}
		}
	}

	@Deprecated
	@Override
	public String getCompositeKey() {
		return super.getCompositeKey();
	}

	@Deprecated
	@Override
	public String getDescription() {

		return super.getDescription();
	}

	@Deprecated
	@Override
	public PropertyDescription getDescriptor() {
		return super.getDescriptor();
	}

	@Deprecated
	@Override
	public Key getKey() throws DSETypeException {
		return super.getKey();
	}

	@Deprecated
	@Override
	public ElementState getState() {
		return null;
	}

	@Deprecated
	@Override
	public boolean isAmended() {
		return false;
	}

	@Deprecated
	@Override
	public boolean isCached() {
		return super.isCached();
	}

	@Deprecated
	@Override
	public void setAmended(boolean value) {

	}

	@Deprecated
	@Override
	public void setCompositeKey(String compositeKey) {
		super.setCompositeKey(compositeKey);
		
	}

	@Deprecated
	@Override
	public void setDescription(String description) {

	}

	@Deprecated
	@Override
	public void setDescriptor(PropertyDescription descriptor) {
	}

	@Deprecated
	@Override
	public void setIsCached(boolean cached) {
		super.setIsCached(cached);
		
	}

	@Deprecated
	@Override
	public void setState(ElementState state) {

	}
	
	/**
	 * Checks only the interfaces the bean's own class declares, matching any whose name contains
	 * "Serializable"; interfaces declared on superclasses are not seen, and a null bean gives
	 * false.
	 */
	@Override
	public boolean isSerializable() {
		if (bean != null) {
			Class<?>[] interfaces = bean.getClass().getInterfaces();
			if(interfaces != null) {
				for (int i = 0; i < interfaces.length; i++) {
					if (interfaces[i].getName().indexOf("Serializable") > -1) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Must read in exactly the order writeToStream writes: inherited state, bean, parentBean, key,
	 * subParent, dynamic table, auto-create flag. A placeholder read for parentBean or subParent
	 * leaves the current value in place rather than clearing it.
	 */
	@Override
	public void readFromStream(ObjectInput s) throws IOException,
			ClassNotFoundException {
		super.readFromStream(s);

		Object readBean = s.readObject();
		if (readBean.equals("")) {
			this.bean = null;
		} else {
			this.bean = readBean;
		}
		Object readParentBean = s.readObject();
		if (!readParentBean.equals("")) {
			this.parentBean = readParentBean;
		}
		this.key = s.readInt();
		Object readSubParent = s.readObject();
		if (!readSubParent.equals("")) {
			this.subParent = readSubParent;
		}

		dynamicValue = (Hashtable) s.readObject();
		
		// read createInstance
		this.autoCreateSubElementInstance = s.readBoolean();
	}

	/**
	 * Each optional reference is written as exactly one object, present or not, so the reader's
	 * positions stay aligned; key is written even when there is no subParent.
	 */
	@Override
	public void writeToStream(ObjectOutput s) throws IOException {
		super.writeToStream(s);

		// an empty string stands for a null reference
		if(bean!=null){
			s.writeObject(bean);
		}else{
			s.writeObject("");
		}
		if (this.parentBean != null) {
			s.writeObject(this.parentBean);
		} else {
			s.writeObject("");
		}
		s.writeInt(this.key);
		if (this.subParent != null) {
			s.writeObject(this.subParent);
		} else {
			s.writeObject("");
		}
		s.writeObject(dynamicValue);
		// write createInstance
		s.writeBoolean(this.autoCreateSubElementInstance);
	}

	/**
	 * Stores each enumerated element under its plain name and lets it add its own nested elements;
	 * because keys are unqualified, a later element with the same name replaces an earlier one.
	 */
	@Override
	public void nestedElements(java.util.Hashtable theTable) {
		if(this.getEnumeration() != null)
		{
			DataElement anElement = null;
			Enumeration e = getEnumeration();
			while(e.hasMoreElements()) {
				anElement = (DataElement)e.nextElement();
				if (anElement != null) {
					theTable.put(anElement.getName(), anElement);
					anElement.nestedElements(theTable);
				}
			}
		}
	}

	/**
	 * Looks up the declared type of the property on parentBean named by this collection's name and
	 * creates an instance of it through BeanUtils.createElementInstance.
	 */
	public Object createBeanObject(){
		Class<?> clazz = null;
		clazz = BeanUtils.getAttributeType(this.parentBean, this.name);
		return BeanUtils.createElementInstance(clazz, 0);
	}
}
