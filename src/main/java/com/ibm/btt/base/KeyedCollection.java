package com.ibm.btt.base;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;

/**
 * A collection of data elements reached by name. Elements keep the order in which they were
 * added. A compound name "a.b.c" is resolved one level at a time, so "a" names an element of
 * this collection, "b" an element of "a" and so on; an index such as "list.0.field" reaches an
 * element of an IndexedCollection. A dynamic collection accepts values for names it does not
 * hold yet, adding a field (and the keyed collections on its path) for them.
 */
public class KeyedCollection extends DataCollection {

	private static final long serialVersionUID = 1L;

	/**
	 * The elements of this collection, by name.
	 */
	protected Hashtable elements = new Hashtable();

	/**
	 * The nested elements as last calculated, by name.
	 */
	protected Hashtable nestedElements = null;

	/**
	 * The element names in the order the elements were added.
	 */
	protected java.util.Vector order = new java.util.Vector();

	private boolean dynamic = false;

	private boolean compressable = false;

	private String direction = null;

	public KeyedCollection() {
	}

	/**
	 * Creates the collection named aName from its external definition.
	 */
	public KeyedCollection(String aName) throws IOException {
		setName(aName);
		readExternal();
	}

	/**
	 * Adds the element under its name; an element already held with that name is replaced.
	 */
	public void addElement(DataElement aDataElement) {
		String aName = aDataElement.getName();
		// Replacing an element whose name is already in the order keeps its original position.
		if (elements.put(aName, aDataElement) == null || !order.contains(aName)) {
			order.addElement(aName);
		}
	}

	/**
	 * Creates an element of class aType (a DataField when null) named aName with the value
	 * aValue, and adds it to the keyed collection at aPath below this one (this one when aPath
	 * is null or empty).
	 */
	public void addElement(String aName, Object aValue, String aPath, String aType)
		throws DSEInvalidArgumentException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		KeyedCollection target = this;
		if (aPath != null && aPath.length() > 0) {
			DataElement de = tryGetElementAt(aPath);
			if (!(de instanceof KeyedCollection)) {
				throw new DSEInvalidArgumentException(DSEException.harmless, aPath,
					"Keyed collection " + getName() + " does not have a keyed collection named " + aPath);
			}
			target = (KeyedCollection) de;
		}
		DataElement newElement = aType == null ? new DataField()
			: (DataElement) BTTClassLoader.loadClass(aType).newInstance();
		newElement.setName(aName);
		// A null aValue leaves the new element at its initial value.
		if (aValue != null) {
			newElement.setValue(aValue);
		}
		target.addElement(newElement);
	}

	public void addElements(Hashtable someElements) {
		Enumeration e = someElements.elements();
		while (e.hasMoreElements()) {
			// Hashtable enumeration order is unspecified, so these elements join the order in no
			// defined sequence.
			addElement((DataElement) e.nextElement());
		}
	}

	public Hashtable calculeNestedElements() {
		nestedElements = new Hashtable();
		// The result is kept in nestedElements, but getNestedElements always recalculates it.
		nestedElements(nestedElements);
		return nestedElements;
	}

	/**
	 * Returns every nested element keyed by its compound name below this collection.
	 */
	public Hashtable calculeNestedQualifiedElements() {
		Hashtable nestedQualifiedElements = new Hashtable();
		nestedQualifiedElements(nestedQualifiedElements, null);
		return nestedQualifiedElements;
	}

	public Hashtable getNestedElements() {
		return calculeNestedElements();
	}

	public Hashtable getElements() {
		return elements;
	}

	/**
	 * Replaces the elements; names missing from the order are appended to it.
	 */
	public void setElements(Hashtable anElements) {
		// The given table is kept itself, so later changes to it show up in this collection.
		elements = anElements;
		// The loop runs backward so that removals do not shift indexes still to be visited.
		for (int i = order.size(); --i >= 0;) {
			if (!elements.containsKey(order.elementAt(i))) {
				order.removeElementAt(i);
			}
		}
		Enumeration e = elements.keys();
		while (e.hasMoreElements()) {
			Object aName = e.nextElement();
			if (!order.contains(aName)) {
				order.addElement(aName);
			}
		}
	}

	/**
	 * Returns the position of each element name.
	 */
	public Hashtable getOrder() {
		Hashtable anOrder = new Hashtable();
		for (int i = 0; i < order.size(); i++) {
			// Positions are 0-based, following the order vector.
			anOrder.put(order.elementAt(i), Integer.valueOf(i));
		}
		return anOrder;
	}

	public java.util.Vector getOrderVector() {
		// This is the live vector; changes to it reorder or hide elements.
		return order;
	}

	/**
	 * Sets the order from a table of element name to position.
	 */
	public void setOrder(Hashtable anOrder) {
		java.util.Vector names = new java.util.Vector(anOrder.keySet());
		java.util.Vector newOrder = new java.util.Vector();
		for (int i = 0; i < names.size(); i++) {
			// Insertion by position: {a:2, b:0, c:1} gives b, c, a. Only the relative position
			// counts, and ties follow keySet order.
			int position = ((Number) anOrder.get(names.elementAt(i))).intValue();
			int j = 0;
			while (j < newOrder.size() && ((Number) anOrder.get(newOrder.elementAt(j))).intValue() <= position) {
				j++;
			}
			newOrder.insertElementAt(names.elementAt(i), j);
		}
		order = newOrder;
	}

	public void setOrder(java.util.Vector anOrder) {
		// This vector is used as is and is not checked against the elements; names without an
		// element are skipped when enumerating.
		order = anOrder;
	}

	public Enumeration getEnumeration() {
		return ownElements();
	}

	/**
	 * The elements this instance holds, in order (subclasses that hold their elements elsewhere
	 * override getEnumeration, not this).
	 */
	private Enumeration ownElements() {
		java.util.Vector v = new java.util.Vector(order.size());
		for (int i = 0; i < order.size(); i++) {
			Object de = elements.get(order.elementAt(i));
			// Names in the order that have no element are skipped.
			if (de != null) {
				v.addElement(de);
			}
		}
		return v.elements();
	}

	public int size() {
		// This counts the held elements, not the names in the order.
		return elements.size();
	}

	public DataElement getElementAt(int index) throws DSEObjectNotFoundException {
		DataElement de = null;
		// index is a position in the order; an index out of range, or a name with no element,
		// throws below.
		if (index >= 0 && index < order.size()) {
			de = (DataElement) elements.get(order.elementAt(index));
		}
		if (de == null) {
			throw new DSEObjectNotFoundException(DSEException.harmless, Integer.toString(index),
				"Keyed collection " + getName() + " does not have any element at index " + index);
		}
		return de;
	}

	public DataElement getElementAt(String aName) throws DSEObjectNotFoundException {
		DataElement de = tryGetElementAt(aName);
		if (de == null) {
			throw new DSEObjectNotFoundException(DSEException.harmless, aName,
				"Keyed collection " + getName() + " does not have an element named " + aName);
		}
		return de;
	}

	/**
	 * Returns the element at the compound name aName, or null.
	 */
	public DataElement tryGetElementAt(String aName) {
		if (aName == null || aName.length() == 0) {
			return null;
		}
		// The full name is tried as a key first, so an element whose own name holds a dot takes
		// precedence over a path.
		DataElement de = tryGetElementAtFirstLevel(aName);
		int index = aName.indexOf('.');
		if (de != null || index <= 0) {
			return de;
		}
		de = tryGetElementAtFirstLevel(aName.substring(0, index));
		// Splits at the first dot only; the child resolves the rest, level by level.
		return de == null ? null : de.tryGetElementAt(aName.substring(index + 1));
	}

	protected DataElement getElementAtFirstLevel(String aName) throws DSEObjectNotFoundException {
		DataElement de = tryGetElementAtFirstLevel(aName);
		if (de == null) {
			throw new DSEObjectNotFoundException(DSEException.harmless, aName,
				"Keyed collection " + getName() + " does not have an element named " + aName);
		}
		return de;
	}

	protected DataElement tryGetElementAtFirstLevel(String aName) {
		return (DataElement) elements.get(aName);
	}

	/**
	 * Returns the element with the simple name aName in this collection or in any keyed
	 * collection nested in it.
	 */
	public DataElement getElementAtAnyLevel(String aName) throws DSEObjectNotFoundException {
		DataElement de = tryGetElementAtAnyLevel(aName);
		if (de == null) {
			throw new DSEObjectNotFoundException(DSEException.harmless, aName, "Keyed collection " + getName()
				+ " does not have an element named " + aName + " at any level.");
		}
		return de;
	}

	public DataElement tryGetElementAtAnyLevel(String aName) {
		// Own elements are checked first, then nested keyed collections depth-first in order; the
		// first match wins. Other kinds of collection are not searched.
		DataElement de = tryGetElementAtFirstLevel(aName);
		Enumeration e = getEnumeration();
		while (de == null && e.hasMoreElements()) {
			Object child = e.nextElement();
			if (child instanceof KeyedCollection) {
				de = ((KeyedCollection) child).tryGetElementAtAnyLevel(aName);
			}
		}
		return de;
	}

	public int getIndexOf(String aName) {
		// -1 when the name is not in the order.
		return order.indexOf(aName);
	}

	public int getIndexOf(int from, String aName) {
		return order.indexOf(aName, from);
	}

	public Object tryGetValueAt(String aCompositeKey) {
		DataElement de = tryGetElementAt(aCompositeKey);
		return de == null ? null : de.getValue();
	}

	/**
	 * Sets the value of the element at aName; a name at the next index of an indexed collection
	 * adds that row, and a dynamic collection adds a field for a name it does not hold.
	 */
	public void setValueAt(String aName, Object aValue) throws DSEInvalidArgumentException, DSEObjectNotFoundException {
		// Steps: an existing element is set; otherwise the next row is added, if named; a dynamic
		// collection adds a field; any other case still goes to super.setValueAt.
		if (tryGetElementAt(aName) == null && !addNextRow(aName) && isDynamic()) {
			addDynamicField(aName, aValue);
		} else {
			super.setValueAt(aName, aValue);
		}
	}

	/**
	 * Sets the value of the element at aName after validating it with the conversion aType.
	 */
	public void setValueAt(String aName, Object aValue, String aType)
		throws DSEInvalidArgumentException, DSEObjectNotFoundException {
		// Unlike the two-argument form, this never adds an indexed row, and a dynamic field is
		// added without validation.
		DataElement de = tryGetElementAt(aName);
		if (de == null) {
			if (isDynamic()) {
				addDynamicField(aName, aValue);
				return;
			}
			throw new DSEObjectNotFoundException(DSEException.harmless, "set", "Data element not found: " + aName);
		}
		try {
			// Any failure in validate or setValue is reported as DSEInvalidArgumentException.
			de.setValue(de.validate(aValue, aType));
			setDirty(true);
		} catch (Exception e) {
			throw new DSEInvalidArgumentException(DSEException.harmless, "Invalid value for data collection",
				"DSETypeException trying to validate the value " + aValue + " for the data name " + aName + ": " + e, e);
		}
	}

	/**
	 * Sets the value of the element at aName (adding the row a next index names); returns 1 when
	 * it was set and -1 when there is no such element.
	 */
	public int trySetValueAt(String aName, Object aValue) throws DSEInvalidArgumentException {
		// -1 is also returned when the superclass reports the element missing.
		if (tryGetElementAt(aName) == null && !addNextRow(aName)) {
			return -1;
		}
		try {
			super.setValueAt(aName, aValue);
		} catch (DSEObjectNotFoundException e) {
			return -1;
		}
		return 1;
	}

	/**
	 * Adds to the indexed collection on the compound name aName the row named by its next index,
	 * made from the collection's kind; returns whether aName then names an element.
	 */
	private boolean addNextRow(String aName) throws DSEInvalidArgumentException {
		// Checks every dotted prefix, e.g. for "list.2.x", "list" with size 2 gets row 2;
		// "list.5.x" with size 2 adds nothing.
		for (int dot = aName.indexOf('.'); dot > 0; dot = aName.indexOf('.', dot + 1)) {
			DataElement de = tryGetElementAt(aName.substring(0, dot));
			int end = aName.indexOf('.', dot + 1);
			if (de instanceof IndexedCollection && String.valueOf(((IndexedCollection) de).size())
					.equals(aName.substring(dot + 1, end < 0 ? aName.length() : end))) {
				try {
					DataElement row = ((IndexedCollection) de).createElement(false);
					if (row == null) {
						return false;
					}
					((IndexedCollection) de).addElement(row);
				} catch (DSEInvalidRequestException e) {
					throw new DSEInvalidArgumentException(DSEException.harmless, aName, e.getMessage(), e);
				}
			}
		}
		// True only if aName can now be resolved.
		return tryGetElementAt(aName) != null;
	}

	/**
	 * Adds a field with the value at the compound name aName, adding the keyed collections
	 * missing on its path.
	 */
	private void addDynamicField(String aName, Object aValue) throws DSEInvalidArgumentException {
		KeyedCollection parent = this;
		// Splits at the last dot: "a.b.c" puts field "c" into "a.b".
		int index = aName.lastIndexOf('.');
		if (index > 0) {
			String path = aName.substring(0, index);
			DataElement de = tryGetElementAt(path);
			if (de == null) {
				addDynamicCollection(path);
				de = tryGetElementAt(path);
			}
			// An existing element on the path that is not keyed stops the addition.
			if (!(de instanceof KeyedCollection)) {
				throw new DSEInvalidArgumentException(DSEException.harmless, aName,
					"Can not add the element " + aName + " because " + path + " is not a keyed collection");
			}
			parent = (KeyedCollection) de;
		}
		DataField field = new DataField();
		field.setName(aName.substring(index + 1));
		field.setValue(aValue);
		parent.addElement(field);
		// Only this collection is marked dirty, not the parent that received the field.
		setDirty(true);
	}

	private void addDynamicCollection(String aPath) throws DSEInvalidArgumentException {
		KeyedCollection parent = this;
		int index = aPath.lastIndexOf('.');
		if (index > 0) {
			String path = aPath.substring(0, index);
			if (tryGetElementAt(path) == null) {
				// Ancestors are created from the top down, and every one is dynamic too.
				addDynamicCollection(path);
			}
			DataElement de = tryGetElementAt(path);
			if (!(de instanceof KeyedCollection)) {
				throw new DSEInvalidArgumentException(DSEException.harmless, aPath,
					"Can not add the element " + aPath + " because " + path + " is not a keyed collection");
			}
			parent = (KeyedCollection) de;
		}
		KeyedCollection kc = new KeyedCollection();
		kc.setName(aPath.substring(index + 1));
		kc.setDynamic(true);
		parent.addElement(kc);
	}

	public void removeAll() {
		elements.clear();
		order.removeAllElements();
	}

	public DataElement removeElementAt(int index) throws DSEObjectNotFoundException {
		DataElement de = getElementAt(index);
		elements.remove(de.getName());
		order.removeElementAt(index);
		// Drops any names from index on that no longer have an element.
		reorderElements(index);
		return de;
	}

	/**
	 * Removes the element at the compound name aName from the collection holding it.
	 */
	public DataElement removeElementAt(String aName) throws DSEObjectNotFoundException {
		int index = aName.lastIndexOf('.');
		// As in lookup, a first-level key containing dots is removed directly.
		if (index <= 0 || tryGetElementAtFirstLevel(aName) != null) {
			return removeElementAtFirstLevel(aName);
		}
		DataElement parent = getElementAt(aName.substring(0, index));
		// The parent is resolved through the full path up to the last dot.
		return parent.removeElementAt(aName.substring(index + 1));
	}

	protected DataElement removeElementAtFirstLevel(String aName) throws DSEObjectNotFoundException {
		DataElement de = getElementAtFirstLevel(aName);
		// index is -1 when the name is missing from the order; the element is still removed.
		int index = order.indexOf(aName);
		elements.remove(aName);
		if (index >= 0) {
			order.removeElementAt(index);
			reorderElements(index);
		}
		return de;
	}

	/**
	 * Drops from the order, starting at from, the names that no longer have an element.
	 */
	protected void reorderElements(int from) {
		// Backward, so removals do not shift the indexes still to be checked.
		for (int i = order.size(); --i >= from;) {
			if (!elements.containsKey(order.elementAt(i))) {
				order.removeElementAt(i);
			}
		}
	}

	/**
	 * A keyed collection is its own value.
	 */
	public Object getValue() {
		// The live table is returned, not a copy.
		return getElements();
	}

	public String getDynamic() {
		return String.valueOf(dynamic);
	}

	public boolean isDynamic() {
		return dynamic;
	}

	public void setDynamic(String aValue) {
		// Only "true" or "yes", in any case, enable it; anything else, null included, disables it.
		dynamic = "true".equalsIgnoreCase(aValue) || "yes".equalsIgnoreCase(aValue);
	}

	public void setDynamic(boolean aValue) {
		dynamic = aValue;
	}

	public boolean isCompressable() {
		return compressable;
	}

	public void setCompressable(boolean compress) {
		compressable = compress;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String aDirection) {
		direction = aDirection;
	}

	/**
	 * Initializes the collection from its tag: id, description, dynamic, compress and direction
	 * attributes, the other attributes and param sub-tags as parameters, and each other sub-tag
	 * as an element built by the externalizer.
	 */
	public Object initializeFrom(Tag aTag) throws IOException, DSEException {
		Hashtable params = new Hashtable();
		for (int i = 0; i < aTag.getAttrList().size(); i++) {
			TagAttribute attribute = (TagAttribute) aTag.getAttrList().elementAt(i);
			String attName = attribute.getName();
			String attValue = (String) attribute.getValue();
			if (attName.equals("id")) {
				setName(attValue);
			} else if (attName.equals("description")) {
				setDescription(attValue);
			} else if (attName.equals("dynamic")) {
				setDynamic(attValue);
			} else if (attName.equals("compress")) {
				// parseBoolean accepts only "true", so "yes" turns compression off here, unlike
				// dynamic.
				setCompressable(Boolean.parseBoolean(attValue));
			} else if (attName.equals("direction")) {
				setDirection(attValue);
			} else {
				params.put(attName, attValue);
			}
		}
		// Param sub-tags are read after the attributes into the same table; parameters are set
		// only when something was collected.
		readParamTags(aTag, params);
		if (params.size() > 0) {
			setParameters(params);
		}
		Vector subTags = aTag.getSubTags();
		for (int i = 0; subTags != null && i < subTags.size(); i++) {
			Tag subTag = (Tag) subTags.elementAt(i);
			// Param sub-tags were read above, so they do not become elements.
			if (!subTag.getName().equals("param")) {
				// Elements are added in tag order, so the order follows the definition.
				addElement((DataElement) externalizer().convertTagToObject(subTag));
			}
		}
		return this;
	}

	/**
	 * Clones the collection and each of its elements.
	 */
	public Object clone() throws CloneNotSupportedException {
		// super.clone gives a shallow copy, so fresh tables keep the clone from sharing them with
		// the original.
		KeyedCollection cloned = (KeyedCollection) super.clone();
		cloned.elements = new Hashtable();
		cloned.order = new java.util.Vector();
		cloned.nestedElements = null;
		// Only elements reachable through the order are cloned, and in that order.
		Enumeration e = ownElements();
		while (e.hasMoreElements()) {
			cloned.addElement((DataElement) ((DataElement) e.nextElement()).clone());
		}
		return cloned;
	}

	public String toString() {
		return toStrings().toOneString();
	}

	public Vector toStrings() {
		String tagName = getTagName();
		// Without a tag name, the simple class name is used.
		if (tagName == null) {
			String lcn = getClass().getName();
			tagName = lcn.substring(lcn.lastIndexOf('.') + 1);
		}
		Vector v = new Vector();
		String s = "< " + tagName + " ";
		// id and description are written only when not null, and dynamic only when true; compress
		// and direction are not written.
		s = JavaExtensions.addAttributeIfNotNullValue(s, "id", getName());
		s = JavaExtensions.addAttributeIfNotNullValue(s, "description", getDescription());
		if (isDynamic()) {
			s = JavaExtensions.addAttribute(s, "dynamic", "true");
		}
		v.addElement(s + ">");
		Enumeration e = ownElements();
		while (e.hasMoreElements()) {
			// Each element adds its own nested vector, which tabulate indents.
			v.add(((DataElement) e.nextElement()).toStrings());
		}
		v.addElement("</" + tagName + " >");
		v.tabulate();
		return v;
	}

	public void readFromStream(ObjectInput s) throws IOException, ClassNotFoundException {
		super.readFromStream(s);
		// Fields must be read in exactly the sequence writeToStream writes them.
		dynamic = s.readBoolean();
		compressable = s.readBoolean();
		direction = (String) s.readObject();
		order = (java.util.Vector) s.readObject();
		elements = (Hashtable) s.readObject();
	}

	public void writeToStream(ObjectOutput s) throws IOException {
		super.writeToStream(s);
		// These fields follow the superclass data; keep them in step with readFromStream.
		s.writeBoolean(dynamic);
		s.writeBoolean(compressable);
		s.writeObject(direction);
		s.writeObject(order);
		s.writeObject(elements);
	}
}
