/*
 * Exposes one property of a Java bean as a toolkit data field, so the property is read and written
 * through the field API. While `cloned` is false, every `getValue` and `setValue` goes straight to
 * the parent bean's getter or setter through BeanUtils. When the parent is a BeanCollection that
 * wraps an enum, the field stands for the enum constant itself. A clone instead copies the current
 * property value into the DataField's own storage and stops touching the bean. Serialization
 * writes the base state, then the parent, and reads them back in that order.
 */
package com.ibm.btt.bean;

import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.ErrorInfo;
import com.ibm.btt.base.Externalizer;
import com.ibm.btt.base.Vector;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.ElementState;
import com.ibm.btt.base.types.Key;
import com.ibm.btt.base.types.PropertyDescription;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Field;
import java.util.Hashtable;

/**
 * 
 * Denotes attribute in collection
 * 
 */
public class BeanDataField extends DataField {

    public static final String COPYRIGHT = "EXAMPLECO(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2008 - 2017 Exampleco Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO LTD. 555-0100 ";

    /**
     * Chooses where the value lives. False means the parent bean's property, true means
     * DataField's own storage; only `clone` sets it to true.
     */
    boolean cloned = false;
    /**
     * Bean whose property is named by `getName()`. It may be a BeanCollection, and it is null when
     * neither a constructor nor `readExternal` supplied one.
     */
    private Object parent;

    @Override
    public Object getValue() {
	// a cloned field holds its own value instead of reading the bean
	if (cloned) {
	    return super.getValue();
	}

	// Reads the bean on every call with no caching, so a change made directly on the bean shows up
	// at once.
	return getBeanValue();
    }

    public BeanDataField() {
    }

    /**
     * Constructor for BeanDataField
     * 
     * @param attributeName
     *            attribute name
     * @param parent
     *            parent
     */
    protected BeanDataField(final String attributeName, final Object parent) {
	super();
	// The name and bean must both be set before the three-argument constructor calls
	// `refreshBeanValue`, which uses both.
	setName(attributeName);
	setBean(parent);

    }

    protected BeanDataField(final String attributeName, final Object parent, final Object value) {
	this(attributeName, parent);
	// The initial value is pushed into the bean through its setter and is not kept in the field.
	refreshBeanValue(value);
    }

    protected Object getBean() {
	return parent;
    }

    protected void setBean(final Object parent) {
	this.parent = parent;
    }

    protected Object getBeanValue() {
	// an enumeration bean is represented by its string form
	if (getBean() instanceof BeanCollection && ((BeanCollection) getBean()).getBean().getClass().isEnum()) {
	    // The field name is ignored here: a collection wrapping an enum constant yields that
	    // constant's `toString()`.
	    return ((BeanCollection) getBean()).getBean().toString();
	}

	return BeanUtils.invokeGetMethod(getBean(), getName());
    }

    protected void refreshBeanValue(final Object value) {
	// For an enum bean, `value.toString()` is turned into a constant of the bean's enum class by
	// `Enum.valueOf` and stored under "value" in the collection. An unknown constant name or a
	// null value makes the conversion throw, and that is rethrown as InvocationException.
	if (getBean() instanceof BeanCollection && ((BeanCollection) getBean()).getBean().getClass().isEnum()) {
	    try {
		((BeanCollection) getBean()).setValueAt("value",
		        Enum.valueOf((Class) ((BeanCollection) getBean()).getBean().getClass(), value.toString()));
	    } catch (Exception e) {
		throw new InvocationException("Can not invoke set method for object: "
		        + ((BeanCollection) getBean()).getClass().getName() + " and attribute name: " + value, e);
	    }
	} else {
	    // Ordinary case: calls the bean's setter for the property named by `getName()`.
	    BeanUtils.invokeSetMethod(getBean(), getName(), value);
	}
    }

    /**
     * Boxes a primitive and routes it through `setValue(Object)`, turning the checked
     * DSEInvalidArgumentException into an unchecked IllegalArgumentException so the primitive
     * overloads declare no exception.
     */
    private void setBoxedValue(final Object value) {
	try {
	    setValue(value);
	} catch (DSEInvalidArgumentException e) {
	    throw new IllegalArgumentException("Can not set value for attribute name: " + getName(), e);
	}
    }

    @Override
    public void setValue(boolean value) {
	// For example, `setValue(true)` becomes `Boolean.TRUE`, which reaches the bean setter, or the
	// field's own storage if cloned.
	setBoxedValue(value);
    }

    @Override
    public void setValue(byte value) {
	setBoxedValue(value);
    }

    @Override
    public void setValue(char value) {
	setBoxedValue(value);
    }

    @Override
    public void setValue(double value) {
	setBoxedValue(value);
    }

    @Override
    public void setValue(float value) {
	setBoxedValue(value);
    }

    @Override
    public void setValue(int value) {
	setBoxedValue(value);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
	// `super.clone()` copies the fields, so the clone shares the same bean object, not a copy of
	// it.
	BeanDataField beanData = (BeanDataField) super.clone();
	beanData.parent = parent;
	beanData.setName(getName());
	try {
	    // Must be set before `setValue`; otherwise `setValue` would call `refreshBeanValue` and
	    // write the snapshot back into the shared bean.
	    beanData.cloned = true;
	    // Snapshots the original's current bean value into the clone's own storage, so later bean
	    // changes do not reach the clone.
	    beanData.setValue(getBeanValue());
	    return beanData;
	} catch (DSEInvalidArgumentException e) {
	    throw new CloneNotSupportedException(e.getMessage());
	}

    }

    @Override
    @Deprecated
    public Vector nestedElements() {
	// Like the other deprecated pass-throughs, this keeps the base behaviour unchanged.
	return super.nestedElements();
    }

    @Override
    @Deprecated
    public void nestedElements(final Hashtable theTable) {
	super.nestedElements(theTable);
    }

    @Override
    @Deprecated
    public Vector nestedFields() {
	return super.nestedFields();
    }

    /**
     * @see com.ibm.btt.base.DataField#setValidValue(boolean) Set the value of
     *      this DataField of type boolean to a value.
     */
    @Override
    public void setValidValue(final boolean value) throws DSETypeException {
	// The primitive `setValue` overloads never throw DSETypeException; a failure surfaces as
	// IllegalArgumentException instead.
	setValue(value);
    }

    /**
     * @see com.ibm.btt.base.DataField#setValidValue(byte) Set the value of this
     *      DataField of type byte to a value.
     */
    @Override
    public void setValidValue(final byte value) throws DSETypeException {
	setValue(value);
    }

    /**
     * @see com.ibm.btt.base.DataField#setValidValue(char) Set the value of this
     *      DataField of type char to a value.
     */
    @Override
    public void setValidValue(final char value) throws DSETypeException {
	setValue(value);
    }

    /**
     * @see com.ibm.btt.base.DataField#setValidValue(double) Set the value of
     *      this DataField of type double to a value.
     */
    @Override
    public void setValidValue(final double value) throws DSETypeException {
	setValue(value);
    }

    /**
     * @see com.ibm.btt.base.DataField#setValidValue(float) Set the value of
     *      this DataField of type float to a value.
     */
    @Override
    public void setValidValue(final float value) throws DSETypeException {
	setValue(value);
    }

    @Override
    public void setValidValue(final int value) throws DSETypeException {
	setValue(value);
    }

    @Override
    public void setValidValue(final long value) throws DSETypeException {
	setValue(value);
    }

    @Override
    public void setValidValue(final Object value) throws DSETypeException {
	try {
	    setValue(value);
	} catch (DSEInvalidArgumentException e) {
	    // Only the Object variant can see DSEInvalidArgumentException, so it is converted here to
	    // the declared DSETypeException.
	    throw new DSETypeException(e);
	}

    }

    @Override
    public String toString() {
	return super.toString();
    }

    @Override
    @Deprecated
    public Object validate(final Object toValidate, final String convType) throws DSETypeException {
	return super.validate(toValidate, convType);
    }

    @Override
    @Deprecated
    protected void validateState(final Object toValidate) throws DSETypeException {
	super.validateState(toValidate);
    }

    /**
     * @see com.ibm.btt.base.DataField#setValue(long) Set the value of this
     *      DataField of type long to a value.
     */
    @Override
    public void setValue(final long value) {
	setBoxedValue(value);
    }

    @Override
    public void setValue(final Object value) throws DSEInvalidArgumentException {
	// Same split as in `getValue`: an uncloned field writes through to the bean, a clone stores
	// the value locally.
	if (!cloned) {
	    refreshBeanValue(value);
	} else {
	    super.setValue(value);
	}

    }

    @Override
    @Deprecated
    public Externalizer externalizer() throws IOException {
	return super.externalizer();
    }

    @Override
    @Deprecated
    public String getCompositeKey() {
	return super.getCompositeKey();
    }

    @Override
    @Deprecated
    public String getDescription() {
	return super.getDescription();
    }

    @Override
    @Deprecated
    public PropertyDescription getDescriptor() {
	return super.getDescriptor();
    }

    @Override
    @Deprecated
    public DataElement getElementAt(final String name) throws DSEObjectNotFoundException {
	return super.getElementAt(name);
    }

    @Override
    @Deprecated
    public ErrorInfo getErrorInfo() {
	return super.getErrorInfo();
    }

    @Override
    @Deprecated
    public Key getKey() throws DSETypeException {
	return super.getKey();
    }

    @Override
    @Deprecated
    public ElementState getState() {
	// Bean fields keep no element state; `getState`, `isAmended` and `isCached` return fixed
	// values and their setters do nothing.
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
	return false;
    }

    @Override
    @Deprecated
    public boolean isSerializable() {
	return super.isSerializable();
    }

    @Override
    public DataElement removeElementAt(final String name) throws DSEObjectNotFoundException {
	// Only fields declared directly on the bean's class are searched, so an inherited property is
	// never matched. A null name throws NullPointerException at `name.equals`.
	final Field[] fields = getBean().getClass().getDeclaredFields();
	if (fields != null) {
	    for (int i = 0; i < fields.length; i++) {
		if (name.equals(fields[i].getName())) {
		    // "Removing" a property means setting it to null through its setter; a primitive-typed
		    // setter cannot take null and fails in BeanUtils.
		    BeanUtils.invokeSetMethod(getBean(), name, null);
		    return this;
		}
	    }
	}
	// Returns this whether or not a field matched; no DSEObjectNotFoundException is thrown.
	return this;
    }

    @Override
    public void setAmended(final boolean value) {
    }

    @Override
    @Deprecated
    public void setCompositeKey(final String compositeKey) {
	super.setCompositeKey(compositeKey);
    }

    @Override
    @Deprecated
    public void setDescription(final String description) {
	super.setDescription(description);
    }

    @Override
    @Deprecated
    public void setDescriptor(final PropertyDescription descriptor) {
	super.setDescriptor(descriptor);
    }

    @Override
    @Deprecated
    public void setErrorInfo(final ErrorInfo anErrorInfo) {
	super.setErrorInfo(anErrorInfo);
    }

    @Override
    @Deprecated
    public void setIsCached(final boolean cached) {
    }

    @Override
    @Deprecated
    public void setParameter(final String parameterName, final Object parameterValue) {
	super.setParameter(parameterName, parameterValue);
    }

    @Override
    @Deprecated
    public void setParameters(final com.ibm.btt.base.Hashtable theParameters) {
	super.setParameters(theParameters);
    }

    @Override
    @Deprecated
    public void setState(final ElementState state) {
    }

    @Override
    @Deprecated
    public Object validate(final Object toValidate) throws DSETypeException {
	return super.validate(toValidate);
    }

    @Override
    @Deprecated
    public Object validateObject(final Object toValidate) throws DSETypeException {
	return super.validateObject(toValidate);
    }

    @Override
    public void readExternal(final ObjectInput s) throws IOException, ClassNotFoundException {
	super.readExternal(s);
	// Must mirror `writeExternal`: base state first, then the bean.
	final Object readBean = s.readObject();
	// The empty-string placeholder from `writeExternal` leaves `parent` as it was, which is null
	// on a freshly built instance.
	if (!readBean.equals("")) {
	    parent = readBean;
	}
    }

    @Override
    public void writeExternal(final ObjectOutput s) throws IOException {
	super.writeExternal(s);
	// `writeObject` fails with an IOException when the stream cannot serialize the parent bean.
	if (parent != null) {
	    s.writeObject(parent);
	} else {
	    // Placeholder for a missing parent, so `readExternal` always finds one object after the
	    // base state.
	    s.writeObject("");
	}
    }
}
