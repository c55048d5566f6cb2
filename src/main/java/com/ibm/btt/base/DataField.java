package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;
import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.ElementState;
import com.ibm.btt.base.types.PropertyDescription;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * An atomic Data Element of typed data.  Composed of a name, a value, and parameters.  
 * The value may be any atomic Java object, including all base types, as
 * well as Object.  The parameters may be sequence of name - value pairs. 
 * <BR>
 * DataField atomic 		= new DataField("Name");<BR>
 * atomic.setValue(Value); 	= Object Value;
 * <BR>
 */
@ATTR("value#String#IMPLIED")
public class DataField extends DataElement {
    /**
     * Copyright
     */
    public static final String COPYRIGHT = "Sample Vendor(R) Multichannel Bank Transformation Toolkit Source Materials "
           + "Copyright(C) 1998 - 2017 Sample Vendor Co. - All Rights Reserved "
           + "Highly Confidential Material - All Rights Reserved "
           + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR CO. ALL RIGHTS RESERVED. "
           + "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF " 
           + "SAMPLE VENDOR CO. 555-555-0100 ";

    // Resource bundle holding the validation messages.
    private static ResourceBundle resTypes = ResourceBundle.getBundle("types");
    /**
     * The atomic value of this field. The type of the value is specified by
     * the descriptor.
     */
    protected Object value = "";

    /**
     * Creates an empty atomic.
     */
    public DataField() {
    }

    /**
     * Creates an atomic with the specified name and initializes it from
     * its external definition.
     * @param aName
     * @exception IOException Error during initialization.
     */
    public DataField(String aName) throws IOException {
        // The name is set first because readExternal() with no arguments initializes this field
        // from its external definition, which is looked up by name.
        setName(aName);
        readExternal();
    }

    /**
     * Returns a clone of this element.  The field is copied if necessary.
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone() already gives a shallow copy; the steps below replace the shared parts
        // (state, error info, parameters, value) with copies so that the clone can be changed
        // without touching this field.
        DataField myCloned = (DataField)super.clone();
        PropertyDescription descriptor = getDescriptor();
        Object value = this.getValue();

        // First clone the name.
        myCloned.setName(this.getName());
        myCloned.setDescription(description);
        myCloned.setDescriptor(descriptor);
        if (this.getState() != null) {
            myCloned.setState((ElementState)this.getState().clone());
        }

        if (this.getErrorInfo() != null) {
            myCloned.setErrorInfo((ErrorInfo) this.getErrorInfo().clone());
        }
                
        if (parameters != null) {
            myCloned.setParameters((Hashtable)this.getParameters().clone());
        }
        
        // A null value is carried over as null and is never passed to a cloning path, so the
        // reflective clone below cannot be called on null.
        if( value == null ) {
            try {
                myCloned.setValue(null);
            }
            catch (DSEInvalidArgumentException e) {
                throw (CloneNotSupportedException) new CloneNotSupportedException("DataField value could not be cloned: " + value + ". :\n" + e.toString()).initCause(e);
            }
        }
        else if( descriptor != null ) {
            // The object was created via a descriptor.
            try {
                try {
                    // When a descriptor is set, it decides how the value is copied, and it takes
                    // precedence over the checks on the value's own type below.
                    myCloned.setValue(descriptor.cloneDescriptee(value));
                }
                catch (DSEInvalidArgumentException e) {
                    throw (CloneNotSupportedException) new CloneNotSupportedException("DataField value could not be cloned: " + value + ". :\n" + e.toString()).initCause(e);
                }
            }
            catch (DSETypeException e) {
                // The stack trace is printed before the exception is wrapped, so it is reported
                // even if the caller swallows the CloneNotSupportedException.
                e.printStackTrace();
                throw (CloneNotSupportedException) new CloneNotSupportedException("DSETypeException trying to clone DataField. \n" + e.toString()).initCause(e);
            }
        }
        else if( value instanceof String || value instanceof Number || value instanceof Boolean
                 || value instanceof Character ) {
            // The object is a primitive Java class.
            // The Java primitive classes are immutable anyways.
            try {
                // These wrapper types are immutable, so sharing the same instance is equivalent to
                // copying it.
                myCloned.setValue(value);
            }
            catch (DSEInvalidArgumentException e) {
                throw (CloneNotSupportedException) new CloneNotSupportedException("DataField value could not be cloned: " + value + ". \n" + e.toString()).initCause(e);
            }
        }
        else if( value instanceof DataField ) {
            // The object is another DataField.
            try {
                myCloned.setValue(((DataField)value).clone());
            }
            catch (Exception e) {
                throw (CloneNotSupportedException) new CloneNotSupportedException("DataField value could not be cloned: " + value + ". \n" + e.toString()).initCause(e);
            }
        }
        else if( value instanceof Duration) {
            // Negating twice yields a new, equal Duration.
            try {
                Duration duration = (Duration)value;
                // For example, P1D negated gives -P1D, and negated again gives a new P1D equal to
                // the original.
                Duration clonedDuration = duration.negate().negate();
                myCloned.setValue(clonedDuration);
            }
            catch (Exception e) {
                throw (CloneNotSupportedException) new CloneNotSupportedException("DataField value could not be cloned: " + value + ". \n" + e.toString()).initCause(e);
            }
        }
        else if( value instanceof XMLGregorianCalendar) {
            // Rebuild the calendar from its fields through a DatatypeFactory.
            try {
                XMLGregorianCalendar gc = (XMLGregorianCalendar) value;
                // Every field, including the timezone offset, is passed on, so the copy compares
                // equal to the original.
                XMLGregorianCalendar clonedGc = 
                    DatatypeFactory.newInstance().newXMLGregorianCalendar(gc.getYear(), gc.getMonth(), gc.getDay(),
                                                                          gc.getHour(), gc.getMinute(), gc.getSecond(),
                                                                          gc.getMillisecond(), gc.getTimezone());
                myCloned.setValue(clonedGc);
            }
            catch (Exception e) {
                throw (CloneNotSupportedException) new CloneNotSupportedException("DataField value could not be cloned: " + value + ". \n" + e.toString()).initCause(e);
            }
        }
        else {
            try {
                Class[] formalParams = new Class[0];
                Object[] params = new Object[0];
                // Any other value is cloned only if its class exposes a public no-argument
                // clone(); otherwise the reflective lookup or the invoke throws and control falls
                // to the catch below.
                Method m = value.getClass().getMethod("clone", formalParams);
                myCloned.setValue(m.invoke(value, params));
            }
            catch (Exception e) {
                // Arrays expose no public clone method; a String array is shared as is.
                if( value instanceof String[] ) {
                    try {
                        myCloned.setValue(value);
                    }
                    catch (DSEInvalidArgumentException ee) {
                        throw (CloneNotSupportedException) new CloneNotSupportedException(ee.getMessage()).initCause(e);
                    }
                }
                else {
                    throw (CloneNotSupportedException) new CloneNotSupportedException("DataField value could not be cloned: " + value + ". \n" + e.toString()).initCause(e);
                }
            }
        }
        return myCloned;
    }

    /**
     * Returns the value contained in this DataField.
     *
     * @return Object
     */
    public Object getValue() {
        return value;
    }
    /**
     * Initialize my metadata from a tag.
     * @param aTag
     * @return DSEObject - this object as initialized.
     * @exception java.io.IOException
     */
    public Object initializeFrom(Tag aTag) throws IOException {
        value = null;
        Hashtable parameters = new Hashtable();
        boolean createHashtable = false;
        // Attributes are read from last to first. When attribute names repeat, the first
        // occurrence is the one that takes effect.
        for (int i = aTag.getAttrList().size(); --i >= 0;) {
            TagAttribute attribute = (TagAttribute) aTag.getAttrList().elementAt(i);
            String attName = attribute.getName();
            Object attValue = attribute.getValue();
            // "id", "value" and "description" are reserved attributes; every other attribute
            // becomes a parameter.
            if (attName.equals("id")) {
                setName((String) attValue);
            }
            else if (attName.equals("value")) {
                try {
                    // This is the unvalidated setter, so the tag's value is stored as given, with
                    // no descriptor check.
                    setValue(attValue);
                }
                catch (DSEInvalidArgumentException e) {
                    throw (IOException) new IOException("Can not set Value() :\n" + e.toString()).initCause(e);
                }
            }
            else if (attName.equals("description")) {
                setDescription((String) attValue);
            }
            else {
                createHashtable = true;
                parameters.put(attName, attValue);
            }
        }

        // Parameters may also be given as param sub-tags.
        Vector subtags = aTag.getSubTags();
        for (int index = 0; index < subtags.size(); index++) {
            Tag nextSubTag = (Tag) subtags.elementAt(index);
            // A param sub-tag is used only when it has both an id and a value; a sub-tag missing
            // either one is ignored.
            if (nextSubTag.getName().equals("param")) {
                String paramName = null;
                String paramValue = null;
                Enumeration subTagAttributes = nextSubTag.getAttrList().elements();
                while (subTagAttributes.hasMoreElements()) {
                    TagAttribute subTagAttribute = (TagAttribute) subTagAttributes.nextElement();
                    if (subTagAttribute.getName().equals("id")) {
                        paramName = (String) subTagAttribute.getValue();
                    }
                    else if (subTagAttribute.getName().equals("value")) {
                        paramValue = (String) subTagAttribute.getValue();
                    }
                }
                if (paramName != null && paramValue != null) {
                    createHashtable = true;
                    // A param sub-tag is read after the attributes, so it overrides an attribute
                    // with the same name.
                    parameters.put(paramName, paramValue);
                }
            }
        }

        // The existing parameters are replaced only when at least one parameter was found; a tag
        // with no parameters leaves them as they were.
        if (createHashtable) {
            setParameters(parameters);
        }

        return this;
    }
    /**
     * Returns a Vector of my attached DataElements. In this case
     * returns an empty Vector because DataFields may not contain
     * anything.
     * @return java.util.Vector
     */
    public Vector nestedElements() {
        // A new empty Vector is returned on each call, so callers may change it freely.
        return new Vector();
    }
    /**
     * In this case will add this Field to the Hastable using the 
     * data's name as the key.
     *  
     * @param theTable
     */
    public void nestedElements(java.util.Hashtable theTable) {
        theTable.put(getName(), this);
    }
    /**
     * Answers all nested fields of this element of fields.
     */
    public Vector nestedFields() {
        Vector list = new Vector();
        list.addElement(this);
        return list;
    }
    /**
     * Read my metadata from an ObjectInput.
     * @param s  A stream.
     * @exception java.io.IOException
     * @exception java.lang.ClassNotFoundException
     */
    public void readExternal(ObjectInput s) throws IOException, ClassNotFoundException {
        super.readExternal(s);
        // The value is read after the superclass data and must stay in the same order as in
        // writeExternal.
        value = s.readObject();
    }
    /**
     * Sets the value in this field using the descriptor.
     * @param aValue
     */
    public void setValidValue(byte aValue) throws DSETypeException {
        Byte toValidate = new Byte(aValue);
        // When no descriptor is set, validate() returns its argument unchanged, so the value is
        // stored as given.
        value = validate(toValidate);
        setDirty(true);
    }
    /**
     * Sets the value in this field using the descriptor.
     * @param aValue
     */
    public void setValidValue(char aValue) throws DSETypeException {
        Character toValidate = new Character(aValue);
        value = validate(toValidate);
        setDirty(true);
    }
    /**
     * Sets the value in this field using the descriptor.
     * @param aValue
     */
    public void setValidValue(double aValue) throws DSETypeException {
        Double toValidate = new Double(aValue);
        value = validate(toValidate);
        setDirty(true);
    }
    /**
     * Sets the value in this field using the descriptor.
     * @param aValue
     */
    public void setValidValue(float aValue) throws DSETypeException {
        Float toValidate = new Float(aValue);
        value = validate(toValidate);
        setDirty(true);
    }
    /**
     * Sets the value in this field using the descriptor.
     * @param aValue
     */
    public void setValidValue(int aValue) throws DSETypeException {
        Integer toValidate = new Integer(aValue);
        value = validate(toValidate);
        setDirty(true);
    }
    /**
     * Sets the value in this field using the descriptor.
     * @param aValue
     */
    public void setValidValue(long aValue) throws DSETypeException {
        Long toValidate = new Long(aValue);
        value = validate(toValidate);
        setDirty(true);
    }
    /**
     * Sets the value in this field using the descriptor.
     * @param aValue java.lang.Object
     */
    public void setValidValue(Object aValue) throws DSETypeException {
        value = validate(aValue);
        setDirty(true);
    }
    /**
     * Sets the value in this field using the descriptor.
     * @param aValue
     */
    public void setValidValue(boolean aValue) throws DSETypeException {
        Boolean toValidate = new Boolean(aValue);
        value = validate(toValidate);
        setDirty(true);
    }
    /**
     * Sets the value in this field using the descriptor.
     * @param aValue
     */
    public void setValidValue(short aValue) throws DSETypeException {
        Short toValidate = new Short(aValue);
        value = validate(toValidate);
        setDirty(true);
    }
    /**
     * Sets the value in this field in its Byte representation.
     * @param aValue
     */
    public void setValue(byte aValue) {
        value = new Byte(aValue);
        setDirty(true);
    }
    /**
     * Sets the value in this field in its Character representation.
     * @param aValue
     */
    public void setValue(char aValue) {
        value = new Character(aValue);
        setDirty(true);
    }
    /**
     * Sets the value in this field in its Double representation.
     * @param aValue
     */
    public void setValue(double aValue) {
        value = new Double(aValue);
        setDirty(true);
    }
    /**
     * Sets the value in this field in its Float representation.
     * @param aValue
     */
    public void setValue(float aValue) {
        value = new Float(aValue);
        setDirty(true);
    }
    /**
     * Sets the value in this field in its Integer representation.
     * @param aValue
     */
    public void setValue(int aValue) {
        value = new Integer(aValue);
        setDirty(true);
    }
    /**
     * Sets the value in this field in its Long representation.
     * @param aValue
     */
    public void setValue(long aValue) {
        value = new Long(aValue);
        setDirty(true);
    }
    /**
     * Sets the value in this field as given, without validation.
     * @param aValue java.lang.Object
     */
    public void setValue(Object aValue) throws DSEInvalidArgumentException {
        // Unlike setValidValue, this setter does no checking and accepts null.
        value = aValue;
        setDirty(true);
    }
    /**
     * Sets the value in this field in its Boolean representation.
     * @param aValue
     */
    public void setValue(boolean aValue) {
        value = new Boolean(aValue);
        setDirty(true);
    }
    /**
     * Sets the value in this field in its Short representation.
     * @param aValue
     */
    public void setValue(short aValue) {
        value = new Short(aValue);
        setDirty(true);
    }
    /**
     * Returns the XML representation of this DataField.
     * @return The XML tag for {@link DataElement} name/value pair.
     */
    public String toString() {
        String tagName = getTagName();
        String s = null;
        String lcn = null;
        String shortClassName = null;

        if (tagName == null) {
            lcn = getClass().getName();
            shortClassName = lcn.substring(lcn.lastIndexOf('.') + 1);
            s = "< " + shortClassName + " ";
        }
        else {
            s = "< " + tagName + " ";
        }

        s = JavaExtensions.addAttributeIfNotNullValue(s, "id", getName());
        if (getValue() != null) {
            // The value attribute is left out when the value is null. Otherwise it is written
            // using the value's string form.
            s = JavaExtensions.addAttributeIfNotNullValue(s, "value", "" + getValue());
        }
        s = JavaExtensions.addAttributeIfNotNullValue(s, "description", getDescription());

        s = s + "/" + ">";

        return s;
    }
    /**
     * Attempts to validate the specified object as this data item type.
     * Actually handles the forwarding of validation requests
     * to the PropertyDescription's validate method.
     * <BR>
     * @param toValidate Object.
     * @exception DSETypeException
     */
    public Object validate(Object toValidate, String convType) throws DSETypeException {
        PropertyDescription descriptor = getDescriptor();
        // With no descriptor, nothing is checked: not even the mandatory state is tested, and
        // error info is left as it is.
        if (descriptor == null) {
            return toValidate;
        }

        try {
            // Clear out any previous error info.
            setErrorInfo(null);
            // The mandatory check runs before the shortcut below, so a null value for a mandatory
            // field is still rejected.
            validateState(toValidate);

            // If the field is not mandatory and the value to be set is null, skip further validation.
            if (!getState().isMandatory() && toValidate == null) {
                return toValidate;
            }

            // When descriptors are shared, this field's parameters are passed along with the
            // value, so one shared descriptor can still apply field-specific settings.
            if (DSEType.getShareDescriptors()) {
                Hashtable parameters = getParameters();
                return descriptor.validate(toValidate, convType, false, parameters);
            }
            else {
                return descriptor.validate(toValidate, convType, false);
            }
        }
        catch (DSETypeException e) {
            ErrorInfo errorInfo = new ErrorInfo(toValidate);
            errorInfo.put(e.getCode(), e.getMessage());
            boolean moreErrors = true;
            DSETypeException ne = e;
            // The loop walks the chain of nested exceptions into errorInfo. It stops at the first
            // exception that is not a DSETypeException, or at null, either of which throws in the
            // cast or the access.
            while (moreErrors) {
                try {
                    ne = (DSETypeException) ne.getNestedException();
                    errorInfo.put(ne.getCode(), ne.getMessage());
                }
                catch (Exception exc) {
                    moreErrors = false;
                }
            }
            setErrorInfo(errorInfo);
            // The original exception is rethrown after errorInfo is set, so callers can inspect
            // the collected errors.
            throw e;
        }
    }
    /**
     * Attempts to validate the specified object against this element's state,
     * e.g. isMandatory.
     * <BR>
     * @param toValidate Object.
     * @exception DSETypeException
     */
    protected void validateState(Object toValidate) throws DSETypeException {
        boolean isMandatory = getState().isMandatory();
        // An isMandatory parameter overrides the element's state. "yes" and "no" are accepted as
        // well as "true" and "false"; any other text counts as false.
        String param = (String) getParameter("isMandatory");
        if (param != null) {
            if ("yes".equals(param)) {
                param = "true";
            }
            else if ("no".equals(param)) {
                param = "false";
            }
            isMandatory = Boolean.parseBoolean(param);
        }

        if (isMandatory) {
            if (toValidate == null) {
                String msg = resTypes.getString("DESC010");
                throw new DSETypeException(DSETypeException.harmless, "DESC010", msg);
            }
            else if (toValidate instanceof String) {
                // For a mandatory field, an empty String is rejected just like null.
                if (((String) toValidate).length() == 0) {
                    String msg = resTypes.getString("DESC011");
                    throw new DSETypeException(DSETypeException.harmless, "DESC011", msg);
                }
            }
        }
    }
    /**
     * Write my metadata to an ObjectOutput.
     * @param s  A stream.
     * @exception java.io.IOException
     */
    public void writeExternal(ObjectOutput s) throws IOException {
        super.writeExternal(s);
        // When the value is not Serializable, a warning is logged here and null is written in its
        // place.
        if (value != null && !(value instanceof Serializable)) {
            if (Logger.getLogger(DataField.class.getName()).isLoggable(Level.WARNING)) {
                String aClassName = null;
                if (value != null) {
                    aClassName = value.getClass().getName();
                }
                else {
                    aClassName = "Null Object";
                }
                Logger.getLogger(DataField.class.getName()).warning(
                        "DataField " + getName() + ": The \"" + value + "\" object has not been serialized" + " because the class \"" + aClassName + "\" is not serializable.");
            }
        }
        // This must stay in the same order as readExternal: the superclass data first, then the
        // value.
        s.writeObject(value instanceof Serializable ? value : null);
    }
}
