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

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

@ATTR("bean#String#REQUIRED")
public class BeanCollection extends KeyedCollection {
	
	private Object bean = null;
	private Object parentBean = null;
	private Object subParent = null;
	private int key = 0;
	// logger
	private static BTTLog logger = BTTLogFactory
			.getLog(BeanCollection.class.getName());
	
	// Attribute name
	public static final String ATTR_BEAN = "bean";
	
	private Hashtable dynamicValue = new Hashtable();
	
	// declared fields of the bean class, loaded lazily
	private Field[] fields = null;
	
	
	public static BeanCollection getInstance(){
		return new BeanCollection();
	}
	
	public BeanCollection(){
		
	}
    /**
     * The constructor for the bean collection. The bean collection will
     * be constructed with the given instance
     * @param bean    The java bean which want to configuration.
     */
	public BeanCollection(Object bean) {
		setBean(bean);
	}
	
	protected BeanCollection(Object bean, Object parentBean) {
		setBean(bean);
		setParentBean(parentBean);
	}
	protected BeanCollection(Object bean, int key, Object subParentBean) {
		setBean(bean);
		this.key = key;
		this.subParent = subParentBean;
	}
	/**
	   * Retrieves java Object wrapped by this DataElement
	   * @return the reference of the java Object wrapped by this DataElement
	   */
	public Object getBean(){
		return bean;
	}
	/**
	 * Sets the bean of this DataElement
	 * @param bean The java Object to be set in this DataElement
	   */
	public void setBean(Object bean){
		this.bean = bean;
	}
	
	protected Object getParentBean() {
		return parentBean;
	}
	protected void setParentBean(Object parentBean) {
		this.parentBean = parentBean;
	}
	
	/**
	   * This operation initializes this DataElement instance from an
	   * Xml description in the form of an Xml tag object. A tag attribute
	   * called 'bean' names the class of the java Object to instantiate,
	   * whose fields become the elements of this collection.
	   * @param (Tag) aTag The Tag object to use as the source.
	   * @return (Object) This DataElement
	   * @exception IOException This exception is thrown if the bean can not
	   *            be instantiated or the tag has sub-tags.
	   * @see #toStrings These two methods are complementary.
	   */
	@Override
	public Object initializeFrom(Tag aTag) throws IOException{
		// Each tag attribute is handled by name. Unrecognised attributes are gathered into a
		// parameter table, which is set only when at least one such attribute exists.
		description = "";
		Hashtable parameters = new Hashtable();
		boolean createHashtable = false;
		for(int i= 0; i< aTag.getAttrList().size(); i++){
			TagAttribute attribute = (TagAttribute)aTag.getAttrList().elementAt(i);
			String name = attribute.getName();
	        String value = (String)attribute.getValue();
	        if (name.equals("id"))
	        	setName(value);
			else if (name.equals("description"))
				setDescription(value);
			else if (name.equals("dynamic"))
				setDynamic(value);
			else if (name.equals("compress"))
				setCompressable(Boolean.parseBoolean(value));
			else if(name.equals(ATTR_BEAN)){
				Class<?> clazz;
				try{
					// Any failure to load or instantiate the named class is reported as an
					// IOException that names the element id and class name.
					clazz = BTTClassLoader.loadClass(value);
					setBean(clazz.newInstance());
				}catch(Exception e){
					throw new IOException("Can not instance bean collection id: ["+getName()+"] with bean class name: [" +value +"]");
				}
			}else{
				createHashtable = true;
				parameters.put(name, value);
			}
	             
		}
		// A bean collection's elements come from the bean's fields, so nested tags are rejected.
		int nTags = aTag.getSubTags().size();
		if(nTags >0){
			throw new IOException("Can not define sub-tag for bean collection id: " +getName());
		}
		if(createHashtable){
			setParameters(parameters);
		}
		return this;
	}
	@Override
	@Deprecated
	public Hashtable getParameters() {
		// The parameter table is created on first access, so this never returns null.
		if(parameters == null){
			parameters = new Hashtable();
		}
		return parameters;
	}
	
	  /**
	   * This operation locates the named element and sets the value of this
	   * element with the passed value. Simple elements may also use the simple
	   * Name. For example, for a Named element returned by the call
	   * <BR>tryGetElementAt("one.two.three")
	   * <br>we could set its value by calling
	   * <br>setValueAt("one.two.three", value)
	   * This will only work if every intermediate element already exists,
	   * otherwise a DSEObjectNotFoundException is thrown.
	   *
	   * @param   name The name of the element to be set.
	   * @param   value The value to be set
	   * @exception com.ibm.btt.base.DSEInvalidArgumentException
	   *    If the value is not valid at any point.
	   * @exception com.ibm.btt.base.DSEObjectNotFoundException
	   *    Indicates that the named object could not be found.
	   */
	@Override
	public void setValueAt(String name, Object value) throws DSEInvalidArgumentException,DSEObjectNotFoundException{
		// Any exception from the element's setValue, not only type errors, is rethrown as
		// DSEInvalidArgumentException with the original as cause.
		DataElement de = null;
		if ((de = tryGetElementAt(name)) != null)
		{
			try {
				
				de.setValue(value);
			} catch (Exception e) {
				throw new DSEInvalidArgumentException(
        			  DSEException.harmless,
        			  "Invalid value for data collection",
        			  "DSETypeException trying to validate the value " +
        			  value +
        			  " for the data name " +
        			  name + ": " + e.getMessage(),  e);
			}
		}
	    else
	    throw new DSEObjectNotFoundException(DSEException.harmless,
	        "set",
	        "Data element not found: " + name + " in bean collection: " + getName());
	}
	/**
	   * This operation tries to locate the named element. Simple elements may
	   * also use the simple
	   * Name. For example, for a Named element should be call
	   * <br>tryGetElementAt("one.two.three")
	   * This only works if every intermediate element already exists.
	   * Failure at any point results in a null return.
	   *
	   * @param   aName The name of the element to retrieve.
	   * @return  The element or null if it doesn't exist.
	   */
	@Override
	public DataElement tryGetElementAt(String aName){
		// Dotted names are resolved one segment at a time, for example "a.b.c" resolves "a" here
		// and hands "b.c" to that element. Any failure along the path yields null rather than an
		// exception. An empty name throws StringIndexOutOfBoundsException at the first character
		// check.
		DataElement result = null;
		// name can not starts with * such as *.BTTFile.File.Folder
		if(aName.charAt(0) == '*'){
			if(logger.doDebug())
				logger.debug("Unsupport element name starts with *");
			return null;
		}
		int index = aName.indexOf('.');
		//name can not starts with . such as .BTTFile.File.Folder
		if(index ==0){
			if(logger.doDebug())
				logger.debug("Illgecal element name which starts with.");
			return null;
		}
		// A simple name with no dot is looked up directly on the bean.
		if(index <0){// BTTFile
			try{
				result = getBeanElementAt(aName); 
			}catch(Exception e){
				if(logger.doDebug()){
					logger.debug("get the field name " + aName+ " failed:",e);
				}
				result = null;
			}
			
			return result;
		}else{
			try{
				result = getBeanElementAt(aName.substring(0, index));
			}catch(Exception e){
				if(logger.doDebug()){
					logger.debug("get the field name failed:",e);
				}
				result = null;
			}
			if(result != null)
				return result.tryGetElementAt(aName.substring(index +1));
			else
				return null;
		}
	   
	}
	/**
	 * Elements added under names the bean has no field for are served from the dynamic table
	 * before reflection is tried. Primitive and metadata-typed attributes become a BeanDataField
	 * bound to the bean, and other types are wrapped by BeanUtils around the current getter value.
	 * Returns null when the bean has no such attribute.
	 */
	public DataElement getBeanElementAt(String name){
		Object obj = null;
		if(dynamicValue!= null && dynamicValue.containsKey(name)){
			obj = (DataElement)dynamicValue.get(name);
			if(obj != null)
				return (DataElement)obj;
		}
		Class<?> attributeType=null;
		try{
			attributeType =BeanUtils.getAttributeType(getBean(), name );
		    if(null == attributeType)
		    	return null;
		}catch(InvocationException e){
			throw new InvocationException(e);
		}
		 
		if(attributeType.isPrimitive()|| BeanUtils.isMetaData(attributeType)){
			return new BeanDataField(name, getBean());
		}else{
			Object value = BeanUtils.invokeGetMethod(getBean(), name);
			DataElement result = BeanUtils.getBeanElementAt(name, value, -1, getBean(), null); 
			if(result != null)
				return result;
			else
				return null;
		}
		
	}
	
    /**
     * Returns the passed object unchanged; the conversion type is ignored.
     * @param   toValidate The object to validate.
     * @param   convType The conversion type.
     * @return  The passed object.
     * @exception com.ibm.btt.base.types.DSETypeException
     *    Declared by the overridden method.
     */
	@Override
	@Deprecated
	public Object validate(Object toValidate, String convType)
	 throws DSETypeException{
		
		return toValidate;
		
	}
	
    /**
     * Returns the passed object unchanged.
     * @param   toValidate The object to validate.
     * @return  The passed object.
     * @exception com.ibm.btt.base.types.DSETypeException
     *    Declared by the overridden method.
     */
	@Override
	@Deprecated
	public Object validate(Object toValidate) throws DSETypeException
	{
		return toValidate;
	}
	  /**
	   * Sets the value of this Bean Collection: into the parent bean's
	   * property if there is a parent bean, into the enclosing Map, List or
	   * array if there is a sub-parent, otherwise as the bean itself.
	   *
	   * @param   value The object to set as the value
	   * @exception com.ibm.btt.base.DSEInvalidArgumentException
	   *    The value is not valid for the enclosed type
	   */
	@Override
	public void setValue(Object value) throws DSEInvalidArgumentException {
		// The parent bean takes precedence over the sub-parent, so an element built with both only
		// writes through the parent's setter. With neither, the value replaces the wrapped bean
		// itself.
		if(getParentBean() != null){
			BeanUtils.invokeSetMethod(getParentBean(), getName(), value);
		}else{
			if(subParent != null){
				// A Map sub-parent is keyed by this element's name, while a List or array
				// sub-parent is addressed by the int key. Any other sub-parent type makes this
				// call a no-op.
				if(Map.class.isAssignableFrom(subParent.getClass())){
					((Map)subParent).put(getName(), value);
				}else if(List.class.isAssignableFrom(subParent.getClass())){
					((List)subParent).set(key, value);
				}else if(subParent.getClass().isArray()){
					Array.set(subParent, key, value);
				}
			}else{
				setBean(value);
			}
			
		}
		
	}
	/**
     * Returns the passed object unchanged.
     * @param   value The object to validate.
     * @return  The passed object.
     * @exception com.ibm.btt.base.types.DSETypeException
     *    Declared by the overridden method.
	 * @see   #setValue
	 */
	@Override
	public Object validateObject(Object value) throws DSETypeException {
		return value;
	}
	/**
     * Returns the value of this Bean Collection: the parent bean's
     * property if there is a parent bean, the entry in the enclosing Map,
     * List or array if there is a sub-parent, otherwise the bean itself.
     *
     * @return The value of this element.
     */
	@Override
	public Object getValue(){
		// Reads follow the same precedence as setValue, so the two stay symmetric. A sub-parent of
		// an unrecognised type falls through to returning the wrapped bean.
		if(getParentBean() != null){
			return BeanUtils.invokeGetMethod(getParentBean(), getName());
		}else{
			if(subParent != null){
				if(Map.class.isAssignableFrom(subParent.getClass())){
					return ((Map)subParent).get(getName());
				}else if(List.class.isAssignableFrom(subParent.getClass())){
					return ((List)subParent).get(key);
				}else if(subParent.getClass().isArray()){
					return Array.get(subParent, key);
				}
			}
			return bean;
		}
	}
	
	/**
	* This operation
	* Empty the collection of all of its elements.
	*/
	public void removeAll(){
		// This reads the declared fields fresh rather than using the cache, and throws
		// NullPointerException if there is no bean.
		Field[] fields = bean.getClass().getDeclaredFields();
		if(fields != null){
			for(int i = 0; i< fields.length; i++){
				BeanUtils.removeBeanElements(getBean(), fields[i]);
			}
		}
	}
	
	/**
	 * Always returns this collection, whether or not a field matched, so callers cannot tell if
	 * anything was removed.
	 */
	public DataElement removeElementAt(String name) throws DSEObjectNotFoundException {
		Field[] fields = bean.getClass().getDeclaredFields();
		if(fields != null){
			for(int i = 0; i< fields.length; i++){
				if(name.equals(fields[i].getName())){
					BeanUtils.removeBeanElements(getBean(), fields[i]);
					return this;
				}
			}
			return this;
		}
		return this;
	}
	
	@Override
	@Deprecated
	public DataElement removeElementAt(int index)
			throws DSEObjectNotFoundException {
		throw new UnsupportedOperationException("java bean not support remove field value by an int key");
	}
	
	@Override
	protected DataElement removeElementAtFirstLevel(String name)
			throws DSEObjectNotFoundException {
		return removeElementAt(name);
	}
	
	
	@Deprecated
	public void setOrder(Vector anOrder) {
		super.setOrder(anOrder);
	}
	
    /**
     * This operation adds an element to the collection. If the bean has no
     * field of that name, the element is kept as a dynamic value; otherwise
     * the element's value is set into the bean's field.
     *
     * @param   dataElement The element to add
     */
	@Override
	@Deprecated
	public void addElement(DataElement dataElement){
		// A name with no declared field on the bean is parked in the dynamic table, and the first
		// element stored under a name wins. A name matching a field is written into the bean, and
		// errors are only logged. Nothing happens when the bean is null. Only fields declared on
		// the bean's own class count, not inherited ones.
		if(dataElement == null)
			return ;
		String name = dataElement.getName();
		if(getBean() != null ){
			try{
				getBean().getClass().getDeclaredField(name);
			}catch(SecurityException e){
				
			}catch(NoSuchFieldException e){
				// An existing dynamic entry is never replaced.
				if(!dynamicValue.containsKey(name))
					dynamicValue.put(name, dataElement);
				return;
			}
			try {
				setValueAt(name, dataElement.getValue());
			} catch (DSEInvalidArgumentException e) {
				if (logger.doError())
					logger.error("DSEInvalidArgumentException" + e);
			} catch (DSEObjectNotFoundException e) {
				if (logger.doError())
					logger.error("DSEObjectNotFoundException" + e);
			}
			
		}
		
	}

	/**
	   * This operation is not supported, because adding a qualified
	   * element to a java bean is meaningless.
	   *
	   * @param   name The name of the new element.
	   * @param   value The value of the new element.
	   * @param   path The path of the new element.
	   * @param   type The data element type.
	   */
	@Override
	@Deprecated
	public void addElement(String name, Object value, String path, String type)
			throws DSEInvalidArgumentException, ClassNotFoundException,
			InstantiationException, IllegalAccessException {
		throw new UnsupportedOperationException("Can not add the element for java bean");
		
	}

	/**
   * Clones this data element. The copy has the same name and shares
   * the same bean instance.
   * @return a copy of this object
   * @exception java.lang.CloneNotSupportedException Thrown if clone not supported
   */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// The copy shares the same bean instance with the original. It carries over only the name,
		// not the description, parent, sub-parent, key or dynamic values.
		BeanCollection cloned = BeanCollection.getInstance();
		cloned.setName(getName());
		cloned.setBean(bean);
		return cloned;
		
	}
    /**
     * Returns the element for the bean's declared field at the given index.
     *
     * @param   index The index of the element to retrieve
     * @return  The element
     * @exception com.ibm.btt.base.DSEObjectNotFoundException
     *    Indicates that the named object could not be found.
     */
	@Deprecated
	public DataElement getElementAt(int index) throws DSEObjectNotFoundException{
		// The field array is cached on first use and reused, so a later setBean with a bean of
		// another class keeps the old class's fields. An out-of-range index throws
		// ArrayIndexOutOfBoundsException.
		if(fields == null)
			fields = getBean().getClass().getDeclaredFields();
		if(fields[index] != null){
			return BeanUtils.getBeanElementAt(fields[index].getName(), null, 0, getBean(), null);
		}else{
			return null;
		}
	}
	  /**
	   * This operation locates the named element and sets the value of this
	   * element with the passed value. The type is ignored.
	   * @param   name The name of the element to be set.
	   * @param   value The value to be set
	   * @param   type The data element type
	   * @exception com.ibm.btt.base.DSEInvalidArgumentException
	   *    If the value is not valid at any point.
	   * @exception com.ibm.btt.base.DSEObjectNotFoundException
	   *    Indicates that the named object could not be found.
	   */
	@Override
	public void setValueAt(String name, Object value, String type)
			throws DSEInvalidArgumentException, DSEObjectNotFoundException {
		setValueAt(name, value);
		
	}

	
	/**
	 * Counts only the fields declared on the bean's own class. Dynamic values are not counted, and
	 * a missing bean counts as zero.
	 */
	public int size(){
		if(bean != null)
			return bean.getClass().getDeclaredFields().length;
		else
			return 0;
	}
	
	/**
	 * toStrings as a single string
	 */
	public String toString(){
		return toStrings().toOneString();
	}
	/**
	   * This operation returns the ASCII descriptions of this DataElement.
	   * @return A Vector of strings.
	   */	public Vector toStrings(){
		// Create the string
		Vector stringsVector = new Vector();
		
		String tagName = this.getTagName();
		String s = null;
		String lcn = null;
		String shortClassName = null;
		
		if (tagName == null) {
			lcn = this.getClass().getName();
			shortClassName = lcn.substring(lcn.lastIndexOf('.') + 1);
			s = "< " + shortClassName + " ";
		} else {
			s = "< " + tagName +" ";
		}
		
		s = JavaExtensions.addAttribute(s, "id" , getName());
		s = JavaExtensions.addAttribute(s, "description" , getDescription());
		s = JavaExtensions.addAttribute(s, "dynamic" , new Boolean(isDynamic()).toString());
		s = JavaExtensions.addAttribute(s, "compress" , new Boolean(isCompressable()).toString());
		s += ">";
		
		stringsVector.addElement(s);
		// The bean's elements are added as a single nested entry between the opening and closing
		// lines. The whole vector is then tabulated for indentation.
		if(bean != null)
			stringsVector.add(BeanUtils.getBeanElements(bean));
		
		if (tagName == null)
			stringsVector.addElement("</" + shortClassName + " " + ">");
		else
			stringsVector.addElement("</" + tagName+ " " + ">");
		
		stringsVector.tabulate();
		return stringsVector;
	}
	
	/**
	   * Same as tryGetElementAt.
	   *
	   * @param   name The name of the element to retrieve.
	   * @return  The element or null if it doesn't exist.
	   */
    @Deprecated
	public DataElement tryGetElementAtAnyLevel(String name) 
	{
		return tryGetElementAt(name);
	}
	
	   /**
	   * Same as tryGetElementAt.
	   *
	   * @param   name The name of the element to retrieve.
	   * @return  The element or null if it doesn't exist.
	   */
    @Deprecated
	protected DataElement tryGetElementAtFirstLevel(String name) 
	{
		return tryGetElementAt(name);
	}
	/**
	   * This operation returns the named element.
	   *
	   * @param   name The name of the element to retrieve.
	   * @return  The element
	   * @exception  DSEObjectNotFoundException
	   *    Indicates that the named object could not be found.
	   */
	@Override
	public DataElement getElementAt(String name) throws DSEObjectNotFoundException	{
		DataElement de = null;
		if ((de = tryGetElementAt(name)) == null)
		{
			throw new DSEObjectNotFoundException( DSEException.harmless, name, 
				(new StringBuffer(128)).append("BeanCollection ").append(getName()).
				append(" does not have an element named ").append(name).toString());
		}
		return de;
	}

	/**
	   * Same as getElementAt.
	   *
	   * @param   name The name of the element to retrieve.
	   * @return  The element
	   * @exception com.ibm.btt.base.DSEObjectNotFoundException
	   *    Indicates that the named object could not be found.
	   */
    @Deprecated
	public DataElement getElementAtAnyLevel(String name) throws DSEObjectNotFoundException
    {
		return getElementAt(name);
	}
	/**
	   * Same as getElementAt.
	   *
	   * @param   name The name of the element to retrieve.
	   * @return  The element
	   * @exception com.ibm.btt.base.DSEObjectNotFoundException
	   *    Indicates that the named object could not be found.
	   */
    @Deprecated
	protected DataElement getElementAtFirstLevel(String name) throws DSEObjectNotFoundException
	{
		return getElementAt(name);
	}
	/**
	   * This operation returns the elements Hashtable.
	   * @return The elements in a Hashtable.
	   */	
    @Deprecated
	public Hashtable getElements()
	{
		return elements;
	}
	/**
	   * Returns an enumeration of data elements built through java
	   * reflection from the declared fields of the bean.
	   * 
	   * @return An enumeration of the elements.
	   */
	@Deprecated
	public Enumeration getEnumeration(){
		// Uses the same cached field array as getElementAt(int). The enumeration reads each getter
		// lazily, when nextElement is called, not when the enumeration is created.
		if(fields == null)
			fields = getBean().getClass().getDeclaredFields();
		return new MyEnumeration(fields);
	}

	class MyEnumeration implements Enumeration{
		Field[] fields;
		int pos = 0;
		public MyEnumeration(Field[] fields){
			this.fields= fields;
		}
		public boolean hasMoreElements() {
			return pos < fields.length;
		}

		public Object nextElement() {
			// Synchronising on the enclosing collection means two enumerations over the same
			// collection never build elements at the same time.
			synchronized (BeanCollection.this) {
				if (pos < fields.length) {
					DataElement element =  BeanUtils.getBeanElementAt(fields[pos].getName(), BeanUtils.invokeGetMethod(getBean(), fields[pos].getName()),0,getBean(), null); 
					pos++;
					return element;
				}
			}
			throw new NoSuchElementException();
		}
		
	}
	/**
	   * Not supported for java beans.
	   * @param name The name to search for.
	   * @return always -1.
	   */
    @Deprecated
	public int getIndexOf(String name) 	{
		return -1;
	}
	  /**
	   * Not supported for java beans.
	   *
	   * @param   from end of section at which to begin search
	   * @param   name The name to search for
	   * @return   always -1
	   */
	@Deprecated
	public int getIndexOf(int from, String name)
	{
		return -1;
	}
	/**
	   * This operation returns a Hashtable of the nested elements.
	   * @return The elements in a Hashtable.
	   */	
	@Deprecated
	public Hashtable getNestedElements()
	{    
		return nestedElements;
	}
	/**
	   * This operation returns the order as it currently exists
	   * for this object.
	   * @return  The order.
	   */
	@Deprecated
	public Hashtable getOrder()
	{
		return super.getOrder();
	}
	
	/**
	   * This operation returns the order vector as it currently exists
	   * for this object.
	   * @return  The order vector.
	   */
	@Deprecated
	public java.util.Vector getOrderVector(){
		return super.getOrderVector();
	}
	
	  /**
	   * Not supported for java beans.
	   *
	   * @param   anIndex The index of the location at which to reorder
	   *    elements.
	   */
	@Deprecated
	protected void reorderElements(int anIndex)
	{
		throw new UnsupportedOperationException("java bean no support reorder elements");
	}

	/**
	   * Does nothing; the elements of a java bean are its fields.
	   *
	   * @param   elements Ignored
	   */
	@Deprecated
	public void setElements(Hashtable elements)
	{
		
	}
	

	/**
	   * Does nothing; the order of a java bean's elements can not be set.
	   *
	   * @param   anOrder Ignored
	   */
	@Deprecated
	public void setOrder(Hashtable anOrder)
	{
	}
	/**
	   * Does nothing; the order of a java bean's elements can not be set.
	   *
	   * @param   anOrder Ignored
	   */
	@Deprecated
	public void setOrder(java.util.Vector anOrder)
	{
	}
	  /**
	   * This operation returns the description of this element.
	   * @return The description of this element.
	   */
	@Deprecated
	public String getDescription()
	{
		return super.getDescription();
	}
	  /**
	   * Returns an empty list.
	   * @return  An empty Vector.
	   */
	@Deprecated
	public Vector nestedFields() {
		Vector list = new Vector();
		return list;
	}
	  /**
	   * Returns an empty list.
	   *
	   * @return  An empty Vector.
	   */
	@Deprecated
	public Vector nestedKeyedCollections()
	{
		Vector list = new Vector();
		return list;
	}
	  /**
	   * This operation puts all the nested elements of the bean into the
	   * given table, keyed by their fully qualified names.
	   *
	   * @param theTable The table to fill.
	   * @param Path The qualified name prefix.
	   */
	@Deprecated
	public void nestedQualifiedElements(java.util.Hashtable theTable, String Path){
		// A non-empty prefix gets a trailing dot, so fields are stored as "prefix.field". Each
		// non-field element recurses with its own qualified name, so the table fills depth-first.
		DataElement anElement = null;
		String qualifiedName = null;
		if ((Path != null) && !Path.equals("")) Path += '.';
		else Path = "";
		if(fields == null)
			  fields = getBean().getClass().getDeclaredFields();
		for (int i=0; i < fields.length; i++)
        	{
            	anElement = BeanUtils.getBeanElementAt(fields[i].getName(), BeanUtils.invokeGetMethod(getBean(), fields[i].getName()),0, getBean(), null);
            	qualifiedName = Path + anElement.getName();
            	theTable.put(qualifiedName, anElement);
            	if( ! (anElement instanceof DataField) )
			((DataCollection)anElement).nestedQualifiedElements(theTable, qualifiedName);
       
		}
	}
	
	@Deprecated 
	public String getCompositeKey() {
		return super.getCompositeKey();
	}
	
	@Override
	@Deprecated
	public PropertyDescription getDescriptor() {

		return super.getDescriptor();
	}
	
	@Override
	@Deprecated
	public Key getKey() throws DSETypeException {

		return super.getKey();
	}
	@Override
	@Deprecated
	public ElementState getState() {

		return null;
	}
	@Override
	@Deprecated
	public boolean isAmended() {
		return false;
	}
	@Override
	@Deprecated
	public boolean isCached() {
		return super.isCached();
	}
	@Override
	@Deprecated
	public void setAmended(boolean amended) {
		
	}
	@Deprecated
	public void setCompositeKey(String compositeKey) {
		super.setCompositeKey(compositeKey);
	}
	@Deprecated
	public void setDescription(String description) {
		
	}
	
	
	@Override
	@Deprecated
	public void setDescriptor(PropertyDescription descriptor) {
		
	}
	@Deprecated
	public void setIsCached(boolean isCached) {
		super.setIsCached(isCached);
	}
	@Override
	@Deprecated
	public void setState(ElementState state) {
		
	}
	/**
	 * Matches on the interface name containing "Serializable", and only interfaces the bean's
	 * class declares directly. Interfaces inherited through superclasses are not seen.
	 */
	public boolean isSerializable(){
		if(bean != null){
			Class[] interfaces = bean.getClass().getInterfaces();
			if(interfaces != null){
				for(int i=0; i< interfaces.length; i++){
					if(interfaces[i].getName().indexOf("Serializable") > -1)
						return true;
				}
			}
		}
		return false;
		
	}
	/**
	 * The stream layout must mirror writeToStream exactly: base state, bean, parent bean, key,
	 * sub-parent, then the dynamic value table. An empty string read back stands for a null
	 * reference, so a bean that is itself the empty string cannot be restored and comes back as
	 * null.
	 */
	public void readFromStream(ObjectInput s)
    throws IOException, ClassNotFoundException{
		super.readFromStream(s);
		Object readBean = s.readObject();
		if(!readBean.equals(""))
			bean = readBean;
		else
			bean = null;
		Object readParentBean = s.readObject();
		// Unlike the bean, an empty marker leaves the existing parent bean untouched rather than
		// clearing it.
		if(!readParentBean.equals(""))
			parentBean = readParentBean;
		key = s.readInt();
		Object readSubParent = s.readObject();
		if(!readSubParent.equals(""))
			subParent = readSubParent;
		dynamicValue = (Hashtable)s.readObject();
		
	}
	/**
	 * Null references are written as the empty string because readFromStream treats an empty
	 * string as null. Changing the order or count of writes here breaks every reader of the
	 * stream.
	 */
	public void writeToStream(ObjectOutput s) throws IOException {
		super.writeToStream(s);
		if(bean != null)
			s.writeObject(bean);
		else
			s.writeObject("");
		if(parentBean != null)
			s.writeObject(parentBean);
		else
			s.writeObject("");
		s.writeInt(key);
		if(subParent != null)
			s.writeObject(subParent);
		else
			s.writeObject("");
		s.writeObject(dynamicValue);
		
	}
	
}
