package com.ibm.btt.bean;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DataCollection;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Indexed data collection wrapping a {@link java.util.List}.
 */
@SuppressWarnings("rawtypes")
public class ListCollection extends AbstractBeanIndexCollection {
	public static final String COPYRIGHT = "Example(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2008 - 2017 Example Vendor, Inc. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR, INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR, INC. 555-0100 ";
	private static BTTLog logger = BTTLogFactory.getLog(ListCollection.class.getName());

	/**
	 * Wrapped list; null means an empty collection of size 0, and most operations then return
	 * early without creating one.
	 */
	private List list = null;

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	/**
	 * Exactly one of parent (owning bean) or subParent (holding Map, List or array) is set by the
	 * protected constructors; getValue and setValue pick their target from whichever is non-null,
	 * parent first.
	 */
	private Object parent = null;
	private int key = 0;
	private Object subParent = null;
	
	/**
	 * Cached element type; it is filled only when it resolves to a plain Class, so a wildcard or
	 * nested generic argument leaves it null and is looked up again on each call.
	 */
	private Type actualType = null;
	private boolean createInstance = true;



	@Override
	public int size() {
		if(list == null){
			return 0;
		}
		return list.size();
	}

	/**
	 * Constructor for Serializable.
	 */
	public ListCollection() {
	}

	

	/**
	 * Returns a data element describing one element of the list.
	 * 
	 * @return the data element, or null if the element type is unknown.
	 */
	public DataElement getDataElement() {

		DataElement element = null;

		// get the object instance
		Object obj = getListActualTypeInstance();
		
		if (obj == null) {
			return null;
		}

		// For a simple value type, the descriptor is a field over a throwaway one-element list, so
		// it never touches the wrapped list.
		if (BeanUtils.isMetaData(obj.getClass())){
			ArrayList<String> temp = new ArrayList<String>();
			temp.add("");
			return new ListDataField(temp,0);
		}
		

		try {
			element = createElement(false);
		} catch (DSEInvalidRequestException e) {
			if (logger.doError()) {
				logger.error("set DataElement failed", e);
			}
		}
		return element;
	}




	/**
	 * Constructor for a list held by a bean property.
	 * 
	 * @param _list
	 *            the list.
	 * @param bean
	 *            bean instance owning the list.
	 * 
	 */
	protected ListCollection(List _list, Object bean, boolean createInstance) {
		this.list = _list;
		this.parent = bean;
		this.createInstance = createInstance;
	}
	
	protected ListCollection(List list, int key, Object parent,boolean createInstance) {
		this.list = list;
		this.key = key;
		this.subParent = parent;
		this.createInstance = createInstance;
	}

	/**
	 * Walks the wrapped list through the outer field rather than the constructor argument, so a
	 * list swapped by setValue is what gets enumerated.
	 */
	class MyEnumeration implements Enumeration {
		List iter;
		int pos = 0;

		public MyEnumeration(List iter) {
			this.iter = iter;
		}

		public boolean hasMoreElements() {
			// Reads the size without holding the lock, so a concurrent shrink can still make
			// nextElement throw NoSuchElementException.
			return pos < list.size(); // there is next
		}

		/**
		 * Return DataField elements
		 */
		public Object nextElement() {
			DataElement element = null;
			synchronized (ListCollection.this) {
				if (pos < list.size()) {
					// Null entries yield a null element but still advance the position.
					element = convert2DataElement(list.get(pos),pos);
					pos++;
					return element;
				} else {
					throw new NoSuchElementException();
				}
			}
		}

	};
	
	private DataElement convert2DataElement(Object obj, int location){
		if(obj==null){
			return null;
		}
		if (BeanUtils.isMetaData(obj.getClass())){
			return new ListDataField(list,location);
		}
		String elementName = generateDataElementName(obj.getClass().getSimpleName());
		return BeanUtils.getBeanElementAt(
				elementName, obj, 0,null,null,createInstance);	
	}

	public Enumeration getEnumeration() {
		if (list != null)
			return new MyEnumeration(list);
		else
			return null;
	}

	/**
	 * Add the data elements to the table as value along with theTable's
	 * associated key. If there are
	 * nested fields which are collections then
	 * nestedQualifiedElements(Hashtable,String) of the corresponding object is
	 * invoked with the string qualifiedName, remaining hashtables are built.
	 * The concatenation of associated Key and the element position are assigned
	 * as names to the data elements.
	 * 
	 * @param theTable
	 *            - Hashtable reference which is to be updated with generated
	 *            data objects.
	 * @param Path
	 *            - The path from the top element in the case of the nested data
	 *            object to the current element from which the current elements
	 *            in the collection are qualified.
	 * 
	 * @deprecated
	 */
	public void nestedQualifiedElements(Hashtable theTable, String Path) {
		if(list == null)
			return;
		DataElement anElement = null;
		int position = 0;
		String qualifiedName = null;
		if (Path != null && !(Path.equals(""))) {
			Path += '.';
		} else
			Path = "";
		// When the element type cannot be resolved, nothing is added to the table even if the list
		// has entries.
		Object element = getListActualTypeInstance();
		if(element == null){
			return ;
		}
		boolean isSimpleType = BeanUtils.isMetaData(element.getClass());
		// Null entries are skipped without consuming a position, so with [a, null, b] the names
		// become Path.0 and Path.1, not Path.0 and Path.2.
		for (int i = 0; i < size(); i++) {
			Object obj = list.get(i);
			if(obj == null){
				continue;
			}
			if (isSimpleType) {
				anElement = new ListDataField(list,i);
			}else{
				String elementName = generateDataElementName(obj.getClass().getSimpleName());	
				anElement = BeanUtils.getBeanElementAt(
						elementName, obj, 0,null,null,createInstance);
			}
			
			if (element != null) {
				qualifiedName = Path + position;
				theTable.put(qualifiedName, anElement);
				if (anElement instanceof DataField) {

				} else {
					((DataCollection) anElement).nestedQualifiedElements(
							theTable, qualifiedName);
				}

				position++;
			}
		}
	}

	/**
	 * 
	 * Adds the value of the given data element to the list. For a
	 * ListDataField a new instance of the list element type is added instead.
	 * Values not assignable to the list element type are rejected.
	 * 
	 * @param dataElement
	 *            the element to add.
	 * @deprecated
	 */
	public void addElement(DataElement dataElement) {
		if (dataElement == null || list == null) {
			return;
		}
		if (dataElement instanceof ListDataField) {
			Object obj = getListActualTypeInstance();
			list.add(obj);
		} else {
			// The type check runs only when both a value and a resolved element type exist;
			// otherwise the value, even null, is added unchecked.
			if (dataElement.getValue() != null && this.getListActualType() != null) {
				Class<?> type = (Class) this.getListActualType();
				if (!type.isAssignableFrom(dataElement.getValue().getClass())) {
					if (logger.doError()){
						  logger.error("InvalidArgument: can not add the dataElement: "
							+ dataElement.getName());
					}
					
					return;
				}
			}			
			list.add(dataElement.getValue());
		}
	}

	/**
	 * Create a new DataElement for inclusion dynamically.
	 * 
	 * @param shareDescriptor
	 * @return DataElement
	 * @throws DSEInvalidRequestException
	 * @deprecated
	 */
	public DataElement createElement(boolean shareDescriptor)
			throws DSEInvalidRequestException {
		return createDataElement(getListActualTypeInstance());
	}

	/**
	 * Clones this collection together with a copy of the wrapped list.
	 * 
	 * @return the cloned collection
	 */
	public Object clone() throws CloneNotSupportedException {

		List cloned = null;
		
		if (list != null) {
			// because the list object would be complex object
			try {
				Method method;

				// Reflection is used because List itself declares no clone; a list class without a
				// public clone makes this throw CloneNotSupportedException.
				method = list.getClass().getMethod("clone", null);

				cloned = (List) method.invoke(list, null);
			} catch (Exception e) {
				throw new CloneNotSupportedException(e.getMessage());
			}
		}
		ListCollection listCl = null;
		if(subParent != null){
			listCl = new ListCollection(cloned, key, subParent, createInstance);
		}else{
			listCl = new ListCollection(cloned, parent, createInstance);
		}
		if(listCl != null)
			listCl.setName(getName());
		return listCl;
	}

	/**
	 * Create element for the given object.
	 */
	protected DataElement createDataElement(Object obj, String name) {
		if (BeanUtils.isMetaData(obj.getClass())){
			int index = 0;
			if(list != null)
				index = list.size();
			return new ListDataField(list,index);
		}
		return BeanUtils.getBeanElementAt(name, obj,
				0,null,null, createInstance);

	}
	
	/**
	 * find the list actual  type, now, it is just return the first argument of the parameterized type.
	 * @return
	 */
	private Type getListActualType(){
		if(actualType != null){
			return actualType;
		}
		if(parent != null){
			Method method = null;
			// The generic type comes from the owning bean's getter named after this collection, so
			// only collections built with a parent bean can resolve it.
			method = BeanUtils.findGetMethod(parent, getName());
			if(null == method)
				return null;
			Type type = method.getGenericReturnType();
			if (type != null && type instanceof ParameterizedType) {
				Type[] types = ((ParameterizedType) type)
						.getActualTypeArguments();
				if(types.length == 1){
					Type type1 = types[0];
					if(type1 instanceof Class ){
						actualType = type1;
					}
				}
			}
		}
		return actualType; 

	}
	
	/**
	 * get an actual object instance associated with the parameterized type declared for the field of a list.
	 * @return
	 */
	private Object getListActualTypeInstance(){
		
		//default
		if(actualType == null){
			actualType = getListActualType();
		}
		if(actualType != null){
			// Cast is safe here because actualType is only ever assigned a Class.
			return BeanUtils.newInstanceWithDefaultConstructor((Class<?>) actualType);

		}
		return null;
	}
	


	/**
	 * If the request refers to the indexed element that has not been created ?
	 * In this case, tryGetElementAt must find the correct indexClazz by that
	 * request refers to name and modifiers and etc. Once that is decided ,
	 * create the object and add them to the list upto the index. So
	 * the list becomes larger than currently.
	 */

	public DataElement tryGetElementAt(int anIdentifier) {
		if (list == null)
			return null;

		int i = 0;
		Object element = null;

		// Within range the element is found by iteration; key stays the slot of this list in a
		// subParent.
		if (anIdentifier < (list.size())) {
			Iterator iter = list.iterator();
			while (iter.hasNext()) {
				Object obj = iter.next();
				if (i == anIdentifier) {
					element = obj;
					break;
				}
				i++;
			}
		} else {
			// Growing the list needs the owning bean's getter for the element type, so a
			// collection without a parent cannot grow.
			if(parent == null){
				throw new InvocationException("the request size:" + anIdentifier
						+ " have exceed the list's length:" + list.size());
			}
			Method method = null;
			method = BeanUtils.findGetMethod(parent, getName());
			if(null == method)
				return null;
			Type type = method.getGenericReturnType();
			// Uses the non-short-circuit &, which is harmless here because instanceof is false for
			// null.
			if (type != null & type instanceof ParameterizedType) {
				Type[] types = ((ParameterizedType) type)
						.getActualTypeArguments();
				if(types.length == 1){
					Type type1 = types[0];
					if(type1 instanceof Class ){
						// A new instance is created for every new slot; for size 2 and index 4,
						// three separate entries are added.
						if(list.size() == 0){
							for(int j=0;j<=anIdentifier;j++)
								list.add(BeanUtils.newInstanceWithDefaultConstructor((Class<?>)type1));
						}else{							
							int length = list.size();
							for(int k=0; k<anIdentifier+1-length;k++){
								list.add(BeanUtils.newInstanceWithDefaultConstructor((Class<?>)type1));
							}
						}
						if (BeanUtils.isMetaData((Class<?>)type1)){
							return new ListDataField(list,anIdentifier);
						}
						String name = generateDataElementName(((Class<?>)type1).getSimpleName());
						return BeanUtils.getBeanElementAt(name,
								list.get(anIdentifier), anIdentifier,null,list, createInstance);
					}
				}
			}

		}
		
		// A null entry within range yields null rather than an element.
		if(element == null){
			return null;
		}
		if (BeanUtils.isMetaData(element.getClass())){
			return new ListDataField(list,anIdentifier);
		}
		String dataElementName = generateDataElementName(element.getClass()
				.getSimpleName());
		
		return BeanUtils.getBeanElementAt(dataElementName,
				list.get(anIdentifier), anIdentifier,null,list, createInstance);
	}

	

	public void setValue(Object value) throws DSEInvalidArgumentException {
		if(parent != null){
			BeanUtils.invokeSetMethod(parent, getName(), value);
		}else if(this.subParent != null){
			if(Map.class.isAssignableFrom(subParent.getClass())){
				((Map)subParent).put(getName(),value);
			}else if(List.class.isAssignableFrom(subParent.getClass())){
				((List)subParent).set(key,value);
			}else if(subParent.getClass().isArray()){
				Array.set(subParent, key, value);
			}
		}else{
			// With no owner, the value replaces the wrapped list directly and must be a List or
			// this cast throws ClassCastException.
			this.list = (List) value;
		}
		
	}

	public Object getValue() {
		if(parent != null){
			return BeanUtils.invokeGetMethod(parent, getName());
		}else if(this.subParent != null){
			if(Map.class.isAssignableFrom(subParent.getClass())){
				return ((Map)subParent).get(getName());
			}else if(List.class.isAssignableFrom(subParent.getClass())){
				return ((List)subParent).get(key);
			}else if(subParent.getClass().isArray()){
				return Array.get(subParent, key);
			}
			return null;
		}else{
			return this.list;
		}
		
	}

	@Override
	public void readExternal(ObjectInput s) throws IOException,
			ClassNotFoundException {
		super.readExternal(s);
		Object readList = s.readObject();
		// An empty string stands for a null field in the stream, written by writeExternal; the
		// read order must match the write order exactly.
		if(!readList.equals("")){
			this.list = (List) readList;
		}
		Object readParent = s.readObject();
		if(!readParent.equals("")){
			this.parent = readParent;
		}
		this.key = s.readInt();
		this.createInstance = s.readBoolean();
		
		Object readSubParent = s.readObject();
		if(!readSubParent.equals("")){
			this.subParent = readSubParent;
		}
	}

	@Override
	public void writeExternal(ObjectOutput s) throws IOException {
		super.writeExternal(s);
		if(list != null){
			s.writeObject(list);
		}else{
			s.writeObject("");
		}
		if(parent != null){
			s.writeObject(parent);
		}else{
			s.writeObject("");
		}
		// key and createInstance sit between parent and subParent; moving either side breaks
		// existing serialized data.
		s.writeInt(key);
		s.writeBoolean(createInstance);

		if(subParent != null){
			s.writeObject(subParent);
		}else{
			s.writeObject("");
		}
	}

	 @Override
     public void  removeAll (){
		if (list != null){
			list.clear();
		}
     }
}
