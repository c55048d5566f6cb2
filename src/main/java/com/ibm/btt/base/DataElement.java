package com.ibm.btt.base;

import com.ibm.btt.base.types.DSEElementState;
import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.ElementState;
import com.ibm.btt.base.types.Key;
import com.ibm.btt.base.types.PropertyDescription;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * The root of the data model: a named element holding a value (DataField) or other elements
 * (KeyedCollection, IndexedCollection). Its definition is read from the data definitions through
 * the shared externalizer, and it may be typed through a property descriptor that validates and
 * converts its value.
 */
public abstract class DataElement implements Externalizable, DSECloneable, TypedData {

	private static final long serialVersionUID = 1L;

	/**
	 * The externalizer that holds the data definitions, shared by all data elements.
	 */
	protected static Externalizer externalizer = null;

	protected String name = null;

	protected String description = null;

	protected Hashtable parameters = null;

	/**
	 * Whether the element changed since it was last marked clean.
	 */
	public boolean dirty = false;

	private PropertyDescription descriptor = null;

	private ElementState state = null;

	private ErrorInfo errorInfo = null;

	private String compositeKey = null;

	private boolean cached = false;

	public DataElement() {
	}

	/**
	 * Creates the element named aName from its external definition.
	 */
	public DataElement(String aName) throws IOException {
		// The name must be set first, because readExternal looks up the definition by getName().
		setName(aName);
		readExternal();
	}

	public static Externalizer getExternalizer() {
		return externalizer;
	}

	public static void setExternalizer(Externalizer anExternalizer) {
		externalizer = anExternalizer;
	}

	/**
	 * Builds a new element from the definition with the given id.
	 */
	public static Object readObject(String aName) throws IOException {
		// Fails with IOException rather than a NullPointerException when no externalizer has been
		// set.
		if (getExternalizer() == null) {
			throw new IOException("The data externalizer is not initialized; can not read " + aName);
		}
		return getExternalizer().readObject(aName);
	}

	public abstract Object getValue();

	public abstract void setValue(Object aValue) throws DSEInvalidArgumentException;

	public abstract Vector nestedElements();

	public abstract void nestedElements(java.util.Hashtable theTable);

	public abstract Vector nestedFields();

	public String getName() {
		return name;
	}

	public void setName(String aName) {
		name = aName;
	}

	/**
	 * The description of the descriptor, when there is one, else the element's own.
	 */
	public String getDescription() {
		PropertyDescription aDescriptor = getDescriptor();
		if (aDescriptor != null && aDescriptor.getDescription() != null) {
			return aDescriptor.getDescription();
		}
		return description;
	}

	public void setDescription(String aDescription) {
		description = aDescription;
	}

	public Hashtable getParameters() {
		return parameters;
	}

	public void setParameters(Hashtable theParameters) {
		parameters = theParameters;
	}

	public Object getParameter(String parameterName) {
		return parameters == null ? null : parameters.get(parameterName);
	}

	public void setParameter(String parameterName, Object parameterValue) {
		if (parameters == null) {
			parameters = new Hashtable();
		}
		parameters.put(parameterName, parameterValue);
	}

	public PropertyDescription getDescriptor() {
		return descriptor;
	}

	public void setDescriptor(PropertyDescription aDescriptor) {
		descriptor = aDescriptor;
	}

	/**
	 * The state flags; created on first use from the descriptor's initial state.
	 */
	public ElementState getState() {
		// The state is a clone of the descriptor's initial state, so elements sharing one
		// descriptor do not share their state flags. A null state set later is rebuilt on the next
		// call.
		if (state == null) {
			ElementState initial = descriptor == null ? null : descriptor.getInitialState();
			state = initial == null ? new DSEElementState() : (ElementState) initial.clone();
		}
		return state;
	}

	public void setState(ElementState aState) {
		state = aState;
	}

	public ErrorInfo getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(ErrorInfo anErrorInfo) {
		errorInfo = anErrorInfo;
	}

	/**
	 * The key of this element, built by the key builder of its type.
	 */
	public Key getKey() throws DSETypeException {
		// Without a descriptor or a type the element has no key, and null is returned.
		if (getDescriptor() == null || getDescriptor().getType() == null) {
			return null;
		}
		return getDescriptor().getType().getKeyBuilder().buildKey(this);
	}

	public String getCompositeKey() {
		return compositeKey;
	}

	public void setCompositeKey(String aCompositeKey) {
		compositeKey = aCompositeKey;
	}

	public boolean isAmended() {
		ElementState aState = getState();
		return aState != null && aState.isAmended();
	}

	public void setAmended(boolean aValue) {
		ElementState aState = getState();
		if (aState != null) {
			aState.setAmended(aValue);
		}
	}

	public boolean isCached() {
		return cached;
	}

	public void setIsCached(boolean isCached) {
		cached = isCached;
	}

	public boolean isSerializable() {
		return true;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean aDirty) {
		dirty = aDirty;
	}

	/**
	 * The tag that stands for this element's class in the externalizer's tag-class table, or null.
	 */
	public String getTagName() {
		try {
			// This is a reverse lookup from class name to tag. Any failure, including an unset
			// externalizer, yields null.
			return (String) externalizer().getTagClassTable().keyAtValue(getClass().getName());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the element at the compound name aName below this element.
	 */
	public DataElement getElementAt(String aName) throws DSEObjectNotFoundException {
		DataElement de = tryGetElementAt(aName);
		if (de == null) {
			throw new DSEObjectNotFoundException(DSEException.harmless, aName,
				"Data element " + getName() + " does not have an element named " + aName);
		}
		return de;
	}

	/**
	 * Returns the element at the compound name aName below this element, or null. A single
	 * element holds no other elements.
	 */
	public DataElement tryGetElementAt(String aName) {
		// Returning null here makes getElementAt throw DSEObjectNotFoundException for any name.
		return null;
	}

	public DataElement removeElementAt(String aName) throws DSEObjectNotFoundException {
		throw new DSEObjectNotFoundException(DSEException.harmless, aName,
			"Data element " + getName() + " does not have an element named " + aName);
	}

	public Object validate(Object toValidate) throws DSETypeException {
		return validate(toValidate, "default");
	}

	/**
	 * Validates the value through the descriptor and returns it, converted if the conversion
	 * type asks so. Without a descriptor the value is returned as it is.
	 */
	public Object validate(Object toValidate, String convType) throws DSETypeException {
		PropertyDescription aDescriptor = getDescriptor();
		if (aDescriptor == null) {
			return toValidate;
		}
		// With shared descriptors, the element's own parameters are passed so one descriptor can
		// validate with per-element settings. Here the parameters are passed even when null;
		// validateObject passes them only when they are set.
		if (DSEType.getShareDescriptors()) {
			return aDescriptor.validate(toValidate, convType, getParameters());
		}
		return aDescriptor.validate(toValidate, convType);
	}

	/**
	 * Validates a value that is already of the element's type.
	 */
	public Object validateObject(Object toValidate) throws DSETypeException {
		PropertyDescription aDescriptor = getDescriptor();
		if (aDescriptor == null) {
			return toValidate;
		}
		if (DSEType.getShareDescriptors() && getParameters() != null) {
			return aDescriptor.validate(toValidate, getParameters());
		}
		return aDescriptor.validate(toValidate);
	}

	public Object clone() throws CloneNotSupportedException {
		// The state, the error info and the parameter table are copied so that changes to the
		// clone do not reach the original. The descriptor and the parameter values stay shared.
		DataElement cloned = (DataElement) super.clone();
		if (state != null) {
			cloned.state = (ElementState) state.clone();
		}
		if (errorInfo != null) {
			cloned.errorInfo = (ErrorInfo) errorInfo.clone();
		}
		if (parameters != null) {
			cloned.parameters = (Hashtable) parameters.clone();
		}
		return cloned;
	}

	/**
	 * Reads the id, description and parameters of the element from its tag; attributes other
	 * than id and description, and param sub-tags, become parameters.
	 */
	public Object initializeFrom(Tag aTag) throws IOException, DSEException {
		Hashtable params = new Hashtable();
		for (int i = 0; i < aTag.getAttrList().size(); i++) {
			TagAttribute attribute = (TagAttribute) aTag.getAttrList().elementAt(i);
			if (attribute.getName().equals("id")) {
				setName((String) attribute.getValue());
			} else if (attribute.getName().equals("description")) {
				setDescription((String) attribute.getValue());
			} else {
				params.put(attribute.getName(), attribute.getValue());
			}
		}
		// Param sub-tags are read after the attributes, so they override an attribute of the same
		// name. For example, size="5" together with <param id="size" value="10"/> gives size=10.
		// When nothing is collected, the existing parameters are kept, not cleared.
		readParamTags(aTag, params);
		if (params.size() > 0) {
			setParameters(params);
		}
		return this;
	}

	/**
	 * Puts the id and value of each param sub-tag of aTag into params.
	 */
	protected static void readParamTags(Tag aTag, Hashtable params) {
		Vector subTags = aTag.getSubTags();
		for (int i = 0; subTags != null && i < subTags.size(); i++) {
			Tag subTag = (Tag) subTags.elementAt(i);
			if (subTag.getName().equals("param")) {
				Object paramName = subTag.getAttrValue("id");
				Object paramValue = subTag.getAttrValue("value");
				// A param without an id or a value is ignored.
				if (paramName != null && paramValue != null) {
					params.put(paramName, paramValue);
				}
			}
		}
	}

	public Externalizer externalizer() throws IOException {
		return getExternalizer();
	}

	/**
	 * Initializes this element from the definition with its name.
	 */
	public void readExternal() throws IOException {
		try {
			initializeFrom(externalizer().getTagInputStream().tagWithId(getName()));
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw (IOException) new IOException("Data element " + getName() + " can not be read: " + e).initCause(e);
		}
	}

	public void writeExternal() throws IOException {
		externalizer().getTagOutputStream().writeTags(toTags());
	}

	public void removeExternal() throws IOException {
		externalizer().getTagOutputStream().removeTags(toTags());
	}

	public Vector toStrings() {
		Vector v = new Vector();
		v.addElement(toString());
		return v;
	}

	public Vector toTags() throws IOException {
		return toStrings().toTags();
	}

	public void readExternal(ObjectInput s) throws IOException, ClassNotFoundException {
		readFromStream(s);
	}

	public void writeExternal(ObjectOutput s) throws IOException {
		writeToStream(s);
	}

	/**
	 * Reads what writeToStream wrote, in the same order.
	 */
	public void readFromStream(ObjectInput s) throws IOException, ClassNotFoundException {
		// Reads must follow writeToStream field for field. The cached flag is not written, so a
		// read element keeps the value it was constructed with.
		name = (String) s.readObject();
		description = (String) s.readObject();
		parameters = (Hashtable) s.readObject();
		descriptor = (PropertyDescription) s.readObject();
		state = (ElementState) s.readObject();
		errorInfo = (ErrorInfo) s.readObject();
		compositeKey = (String) s.readObject();
		dirty = s.readBoolean();
	}

	public void writeToStream(ObjectOutput s) throws IOException {
		s.writeObject(name);
		s.writeObject(description);
		s.writeObject(parameters);
		s.writeObject(descriptor);
		s.writeObject(state);
		s.writeObject(errorInfo);
		s.writeObject(compositeKey);
		s.writeBoolean(dirty);
	}
}
