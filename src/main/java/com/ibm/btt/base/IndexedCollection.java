package com.ibm.btt.base;

import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.PropertyDescription;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;

/**
 * An ordered list of data elements of one kind, reached by position. The kind is given by the
 * element sub-tag of the definition (or the type, or a template element); new elements are made
 * from it. In a compound
 * name the position stands as a name, so "0.field" is the element "field" of the first element,
 * and a context reaches it as "list.0.field".
 */
public class IndexedCollection extends DataCollection {

	private static final long serialVersionUID = 1L;

	/**
	 * The elements of this collection, by position.
	 */
	protected Vector elements = new Vector();

	/**
	 * The template that new elements are copied from.
	 */
	protected DataElement dataElement = null;

	/**
	 * The tag that defines the elements, from the collection's definition.
	 */
	protected Tag subTag = null;

	public IndexedCollection() {
	}

	/**
	 * Creates the collection named aName from its external definition.
	 */
	public IndexedCollection(String aName) throws IOException {
		// The definition is read by the name just set, so the name has to be assigned before
		// readExternal runs.
		setName(aName);
		readExternal();
	}

	public void addElement(DataElement aDataElement) {
		elements.addElement(aDataElement);
	}

	/**
	 * Creates an element of class aType (one of the collection's kind when null) named aName with the
	 * value aValue, and inserts it at position (appends it when position is out of range).
	 */
	public void addElement(String aName, Object aValue, String aType, int position)
		throws DSEInvalidArgumentException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		DataElement newElement;
		if (aType != null) {
			// The class named by aType is made with its no-argument constructor and must be a
			// DataElement, or the cast throws ClassCastException.
			newElement = (DataElement) BTTClassLoader.loadClass(aType).newInstance();
		} else {
			try {
				newElement = createElement(false);
			} catch (DSEInvalidRequestException e) {
				// A creation failure is reported under aName, the name the caller asked for.
				throw new DSEInvalidArgumentException(DSEException.harmless, aName, e.getMessage(), e);
			}
			// When the collection has no known kind, a plain DataField is used.
			if (newElement == null) {
				newElement = new DataField();
			}
		}
		newElement.setName(aName);
		// A null value keeps whatever initial value the new element was created with.
		if (aValue != null) {
			newElement.setValue(aValue);
		}
		// A position equal to the size, or a negative one, appends. For example, with 3 elements,
		// position 1 inserts before the current second element, and position 3 or -1 adds at the
		// end.
		if (position >= 0 && position < elements.size()) {
			elements.insertElementAt(newElement, position);
		} else {
			elements.addElement(newElement);
		}
	}

	/**
	 * Returns a new element of the collection's kind, not yet added, or null when the kind is
	 * not known. A typed collection creates it from the type of its first property (sharing the
	 * descriptor when shareDescriptors is set), a defined one from its element sub-tag, any other
	 * one as a copy of its template element.
	 */
	public DataElement createElement(boolean shareDescriptors) throws DSEInvalidRequestException {
		try {
			// A descriptor takes precedence over the sub-tag and the template. Its property 0
			// describes the element type.
			if (getDescriptor() != null) {
				PropertyDescription pd = getDescriptor().getType().getPropertyDescriptor(0);
				if (shareDescriptors) {
					return (DataElement) pd.getType().createInstanceSharingDescriptors(pd, pd.getName());
				}
				return (DataElement) pd.getType().createInstance(pd);
			}
			if (subTag != null) {
				return (DataElement) externalizer().convertTagToObject(subTag);
			}
			if (dataElement != null) {
				return shareDescriptors ? createElementSharingDescriptors(dataElement) : (DataElement) dataElement.clone();
			}
			return null;
		} catch (DSEInvalidRequestException e) {
			throw e;
		} catch (Exception e) {
			throw new DSEInvalidRequestException(DSEException.harmless, "",
				"Can not create an element for indexed collection " + getName() + ": " + e, e);
		}
	}

	/**
	 * Returns a copy of sourceDataElement that shares its descriptor.
	 */
	public DataElement createElementSharingDescriptors(DataElement sourceDataElement) throws DSEInvalidRequestException {
		try {
			DataElement newElement = (DataElement) sourceDataElement.clone();
			// The copy is given the same descriptor object as the source.
			newElement.setDescriptor(sourceDataElement.getDescriptor());
			return newElement;
		} catch (CloneNotSupportedException e) {
			throw new DSEInvalidRequestException(DSEException.harmless, "",
				"Can not create an element for indexed collection " + getName() + ": " + e, e);
		}
	}

	/**
	 * The template element of the collection, made from its kind on first use.
	 */
	public DataElement getDataElement() {
		// The template is built only on first use and only when a kind is known. If creation
		// fails, the field stays null, so a later call tries again.
		if (dataElement == null && (subTag != null || getDescriptor() != null)) {
			try {
				dataElement = createElement(true);
			} catch (DSEInvalidRequestException e) {
				return null;
			}
		}
		return dataElement;
	}

	public void setDataElement(DataElement aDataElement) {
		dataElement = aDataElement;
	}

	public Enumeration getEnumeration() {
		return elements.elements();
	}

	public DataElement getElementAt(int index) throws DSEObjectNotFoundException {
		DataElement de = tryGetElementAt(index);
		if (de == null) {
			throw new DSEObjectNotFoundException(DSEException.harmless, Integer.toString(index),
				"Indexed collection " + getName() + " does not have any element at index " + index);
		}
		return de;
	}

	public DataElement tryGetElementAt(int index) {
		// Out-of-range positions, including negative ones, give null. getElementAt turns that null
		// into an exception.
		if (index < 0 || index >= elements.size()) {
			return null;
		}
		return (DataElement) elements.elementAt(index);
	}

	public DataElement getElementAt(String aName) throws DSEObjectNotFoundException {
		DataElement de = tryGetElementAt(aName);
		if (de == null) {
			throw new DSEObjectNotFoundException(DSEException.harmless, aName,
				"Indexed collection " + getName() + " does not have an element at " + aName);
		}
		return de;
	}

	/**
	 * Returns the element at the compound name aName, whose first part is a position, or null.
	 */
	public DataElement tryGetElementAt(String aName) {
		if (aName == null || aName.length() == 0) {
			return null;
		}
		// In "2.field", "2" picks the position and "field" is looked up inside that element. A
		// first part that is not a number gives null.
		int dot = aName.indexOf('.');
		String first = dot < 0 ? aName : aName.substring(0, dot);
		DataElement de;
		try {
			de = tryGetElementAt(Integer.parseInt(first));
		} catch (NumberFormatException e) {
			return null;
		}
		if (de == null || dot < 0) {
			return de;
		}
		return de.tryGetElementAt(aName.substring(dot + 1));
	}

	public Object tryGetValueAt(String aCompositeKey) {
		DataElement de = tryGetElementAt(aCompositeKey);
		return de == null ? null : de.getValue();
	}

	public Vector getElements() {
		// This is the live vector, so changes made through it change the collection.
		return elements;
	}

	public void setElements(Vector someElements) {
		elements = someElements;
	}

	/**
	 * The tag that defines the elements of the collection, null when it was not defined by one.
	 */
	public Tag getElementSubTag() {
		return subTag;
	}

	public Tag getSubTag() {
		return subTag;
	}

	public void removeAll() {
		elements.removeAllElements();
	}

	public DataElement removeElementAt(int index) throws DSEObjectNotFoundException {
		// The lookup comes first, so a missing position throws before anything is removed.
		DataElement de = getElementAt(index);
		elements.removeElementAt(index);
		return de;
	}

	/**
	 * Removes the element at the compound name aName, whose first part is a position.
	 */
	public DataElement removeElementAt(String aName) throws DSEObjectNotFoundException {
		int dot = aName.indexOf('.');
		if (dot < 0) {
			try {
				return removeElementAt(Integer.parseInt(aName));
			} catch (NumberFormatException e) {
				throw new DSEObjectNotFoundException(DSEException.harmless, aName,
					"Indexed collection " + getName() + " does not have an element at " + aName);
			}
		}
		// With a dot, only the nested element is removed. "0.field" removes "field" from the first
		// element and leaves the first element in place.
		return getElementAt(aName.substring(0, dot)).removeElementAt(aName.substring(dot + 1));
	}

	public int size() {
		return elements.size();
	}

	/**
	 * An indexed collection is its own value.
	 */
	public Object getValue() {
		return this;
	}

	/**
	 * Puts every nested element into the table keyed by its qualified name, where the position
	 * of each element stands for its name: "list.0", "list.0.field".
	 */
	public void nestedQualifiedElements(java.util.Hashtable theTable, String Path) {
		// A null or empty Path gives the keys "0", "1", and so on. A Path of "list" gives
		// "list.0".
		String prefix = (Path == null || Path.length() == 0) ? "" : Path + '.';
		for (int i = 0; i < elements.size(); i++) {
			DataElement anElement = (DataElement) elements.elementAt(i);
			String qualifiedName = prefix + i;
			theTable.put(qualifiedName, anElement);
			if (anElement instanceof DataCollection) {
				((DataCollection) anElement).nestedQualifiedElements(theTable, qualifiedName);
			}
		}
	}

	/**
	 * Initializes the collection from its tag: id, description and size attributes, the other
	 * attributes and param sub-tags as parameters, and the element sub-tag as the template, of
	 * which size copies are added.
	 */
	public Object initializeFrom(Tag aTag) throws IOException, DSEException {
		Hashtable params = new Hashtable();
		int initialSize = 0;
		for (int i = 0; i < aTag.getAttrList().size(); i++) {
			TagAttribute attribute = (TagAttribute) aTag.getAttrList().elementAt(i);
			String attName = attribute.getName();
			String attValue = (String) attribute.getValue();
			if (attName.equals("id")) {
				setName(attValue);
			} else if (attName.equals("description")) {
				setDescription(attValue);
			} else {
				if (attName.equals("size")) {
					// Size must be an integer once trimmed, or NumberFormatException is thrown. It
					// is also kept as a parameter.
					initialSize = Integer.parseInt(attValue.trim());
				}
				params.put(attName, attValue);
			}
		}
		readParamTags(aTag, params);
		if (params.size() > 0) {
			setParameters(params);
		}
		Vector subTags = aTag.getSubTags();
		for (int i = 0; subTags != null && i < subTags.size(); i++) {
			Tag subTag = (Tag) subTags.elementAt(i);
			// The last sub-tag that is not a param becomes the element tag.
			if (!subTag.getName().equals("param")) {
				this.subTag = subTag;
			}
		}
		// The size copies are added only when an element sub-tag was found. Without one, size adds
		// nothing.
		for (int i = 0; i < initialSize && subTag != null; i++) {
			addElement(createElement(DSEType.getShareDescriptors()));
		}
		return this;
	}

	/**
	 * Clones the collection, its template and each of its elements.
	 */
	public Object clone() throws CloneNotSupportedException {
		IndexedCollection cloned = (IndexedCollection) super.clone();
		// The clone gets its own vector and its own element copies, so changes to one collection
		// do not show in the other. subTag is not cloned here.
		cloned.elements = new Vector();
		for (int i = 0; i < elements.size(); i++) {
			cloned.elements.addElement(((DataElement) elements.elementAt(i)).clone());
		}
		if (dataElement != null) {
			cloned.dataElement = (DataElement) dataElement.clone();
		}
		return cloned;
	}

	public String toString() {
		return toStrings().toOneString();
	}

	public Vector toStrings() {
		String tagName = getTagName();
		if (tagName == null) {
			// Without a tag name, the simple class name is used. For example,
			// "com.ibm.btt.base.IndexedCollection" gives "IndexedCollection".
			String lcn = getClass().getName();
			tagName = lcn.substring(lcn.lastIndexOf('.') + 1);
		}
		Vector v = new Vector();
		String s = "< " + tagName + " ";
		s = JavaExtensions.addAttributeIfNotNullValue(s, "id", getName());
		s = JavaExtensions.addAttributeIfNotNullValue(s, "description", getDescription());
		s = JavaExtensions.addAttribute(s, "size", String.valueOf(size()));
		v.addElement(s + ">");
		// The sub-tag is printed in preference to the template. getDataElement may build the
		// template as a side effect.
		if (subTag != null) {
			v.addElement(subTag.toString());
		} else if (getDataElement() != null) {
			v.add(getDataElement().toStrings());
		}
		v.addElement("</" + tagName + " >");
		v.tabulate();
		return v;
	}

	public void readFromStream(ObjectInput s) throws IOException, ClassNotFoundException {
		super.readFromStream(s);
		// The read order must match writeToStream: template, sub-tag, then elements, all after the
		// superclass fields.
		dataElement = (DataElement) s.readObject();
		subTag = (Tag) s.readObject();
		elements = (Vector) s.readObject();
	}

	public void writeToStream(ObjectOutput s) throws IOException {
		super.writeToStream(s);
		// Keep this order in step with readFromStream.
		s.writeObject(dataElement);
		s.writeObject(subTag);
		s.writeObject(elements);
	}
}
