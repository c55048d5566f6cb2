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

@ATTR("value#String#IMPLIED")
public class DataField extends DataElement {
    private final static String COPYRIGHT = "Licensed Materials - Property of IBM "
            + "Restricted Materials of IBM 5724-H82 "
            + "(C) Copyright IBM Corp. 1998, 2003 All Rights Reserved. "
            + "US Government Users Restricted Rights - "
            + "Use, duplication or disclosure restricted by "
            + "GSA ADP Schedule Contract with IBM Corp ";
    /**
     * The "types" bundle is loaded when the class is loaded, so if it is missing the class cannot
     * be initialized.
     */
    private static ResourceBundle resTypes = ResourceBundle.getBundle("types");

    /**
     * A new field starts with an empty string and not null, so toString shows a value attribute
     * until one is set.
     */
    protected Object value = "";

    public DataField() {
        super();
    }

    public DataField(String aName) throws IOException {
        super();
        setName(aName);
        readExternal();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        DataField myCloned = (DataField) super.clone();
        PropertyDescription descriptor = getDescriptor();
        Object value = getValue();

        myCloned.setName(getName());
        myCloned.setDescription(description);
        myCloned.setDescriptor(descriptor);

        if (getState() != null) {
            myCloned.setState((ElementState) getState().clone());
        }

        if (getErrorInfo() != null) {
            myCloned.setErrorInfo((ErrorInfo) getErrorInfo().clone());
        }

        if (parameters != null) {
            myCloned.setParameters((Hashtable) getParameters().clone());
        }

        try {
            if (value == null) {
                try {
                    myCloned.setValue(null);
                } catch (DSEInvalidArgumentException e) {
                    throw (CloneNotSupportedException) new CloneNotSupportedException(
                            "DataField value could not be cloned: " + value
                                    + ". :\n" + e.toString()).initCause(e);
                }
            } else {
                // The descriptor is checked first, so a value it manages is cloned by it even when
                // the value is a String or a Number.
                if (descriptor != null) {
                    // The PropertyDescription object knows how to clone
                    // the Object
                    // that it's managing. Delegate to it.
                    try {
                        myCloned.setValue(descriptor.cloneDescriptee(value));
                    } catch (DSEInvalidArgumentException e) {
                        throw (CloneNotSupportedException) new CloneNotSupportedException(
                                "DataField value could not be cloned: " + value
                                        + ". :\n" + e.toString()).initCause(e);
                    }
                } else if (value instanceof String | value instanceof Number) {
                    try {
                        myCloned.setValue(value);
                    } catch (DSEInvalidArgumentException e) {
                        throw (CloneNotSupportedException) new CloneNotSupportedException(
                                "DataField value could not be cloned: " + value
                                        + ". \n" + e.toString()).initCause(e);
                    }
                } else if (value instanceof DataField) {
                    // Handle DataField as a special case.
                    try {
                        myCloned.setValue(((DataField) value).clone());
                    } catch (Exception e) {
                        // Convert exceptions into CloneNotSupportedException
                        throw (CloneNotSupportedException) new CloneNotSupportedException(
                                "DataField value could not be cloned: " + value
                                        + ". \n" + e.toString()).initCause(e);
                    }
                } else {
                    // Special handling for other types. Some of the types that
                    // DataField may be assigned to
                    // can not be cloned.
                    try {
                        Class[] emptyTypes = new Class[0];
                        Object[] emptyArgs = new Object[0];
                        // This only works when the class has a public clone method, and arrays and
                        // many library types do not, so failures drop into the fallback below.
                        Method cloneMethod = value.getClass().getMethod(
                                "clone", emptyTypes);
                        myCloned
                                .setValue(cloneMethod.invoke(value, emptyArgs));
                    } catch (Exception e) {
                        // If value's class is recognized, just assign the value
                        // to the clone
                        if (value instanceof Boolean
                                | value instanceof String[]) {
                            try {
                                myCloned.setValue(value);
                            } catch (DSEInvalidArgumentException ee) {
                                throw (CloneNotSupportedException) new CloneNotSupportedException(
                                        ee.getMessage()).initCause(e);
                            }
                        } else {
                            throw (CloneNotSupportedException) new CloneNotSupportedException(
                                    "DataField value could not be cloned: "
                                            + value + ". \n" + e.toString())
                                    .initCause(e);
                        }
                    }
                }
            }
        } catch (DSETypeException dste) {
            dste.printStackTrace();
            throw (CloneNotSupportedException) new CloneNotSupportedException(
                    "DSETypeException trying to clone DataField. \n"
                            + dste.toString()).initCause(dste);
        }

        return myCloned;
    }

    /**
     * Return the DataField value.
     */
    @Override
    public Object getValue() {
        return value;
    }

    /**
     * Method initializeFrom, initializes this DSE from an Tag object.
     * 
     * @param aTag
     *            Tag
     * 
     * <p>
     * 
     * Example DataField XML tag:<br>
     * <code>
     * <ul>
     * &lt; data &gt;
     * </ul>
     * <ul>
     * &nbsp; &nbsp; &lt; datafield id="TestItem1" description="Another test value.">
     * </ul>
     * <ul>
     * &nbsp; &nbsp; &nbsp; &nbsp; &nbsp; &lt; paramid="FieldLength" value="20"/&gt;
     * </ul>
     * <ul>
     * &nbsp; &nbsp; &nbsp; &nbsp; &nbsp; &lt; paramid="Mask" value="LAA"/&gt;
     * </ul>
     * <ul>
     * &nbsp; &nbsp; &nbsp; &nbsp; &nbsp; &lt; paramid="Required" value="true"/&gt;
     * </ul>
     * <ul>
     * &nbsp; &nbsp; &nbsp; &nbsp; &nbsp; &lt; paramid="Shared" value="true"/&gt;
     * </ul>
     * <ul>
     * &nbsp; &nbsp; &nbsp; &lt;/datafield&gt;
     * </ul>
     * <ul>
     * &lt;/data&gt;
     * </ul>
     * <code>
     * @return Object (this DSE with field values set by the Tag).
     */
    public Object initializeFrom(Tag aTag) throws IOException {
        // We will build a hashtable with all parameters from the tag
        Hashtable parameters = new Hashtable();
        boolean createHashtable = false;

        // The value is reset first, so a tag without a value attribute leaves the field null and
        // never keeps the empty string default.
        value = null;
        int i = aTag.getAttrList().size();
        // Attributes are read from last to first, so when a name repeats, the first occurrence is
        // applied last and its value wins.
        while (--i >= 0) {
            TagAttribute attribute = (TagAttribute) aTag.getAttrList()
                    .elementAt(i);
            String attName = attribute.getName();
            Object attValue = attribute.getValue();
            if (attName.equals("id")) {
                setName((String) attValue);
            } else if (attName.equals("value")) {
                try {
                    setValue(attValue);
                } catch (DSEInvalidArgumentException e) {
                    throw (IOException) new IOException(
                            "Can not set Value() :\n" + e.toString())
                            .initCause(e);
                }
            } else if (attName.equals("description")) {
                setDescription((String) (String) attValue);
            } else {
                // any other attribute is kept as a parameter,
                // with its value stored as given
                createHashtable = true;
                parameters.put(attName, attValue);
            }

        }

        //-----------------------------------------------
        // for binding parameters ...
        //------------------------------------------------
        Vector subtags = aTag.getSubTags();
        for (int index = 0; index < subtags.size(); index++) {
            Tag nextSubTag = (Tag) subtags.elementAt(index);

            if (nextSubTag.getName().equals("param")) {
                String paramName = null;
                String paramValue = null;

                Enumeration subTagAttributes = nextSubTag.getAttrList()
                        .elements();

                while (subTagAttributes.hasMoreElements()) {
                    TagAttribute subTagAttribute = (TagAttribute) subTagAttributes
                            .nextElement();

                    if (subTagAttribute.getName().equals("id")) {
                        paramName = (String) subTagAttribute.getValue();

                    } else if (subTagAttribute.getName().equals("value")) {
                        paramValue = (String) subTagAttribute.getValue();
                    }
                }

                if (paramName != null && paramValue != null) {
                    createHashtable = true;
                    // Param subtags are added after the attributes, so a param with the same name
                    // as an attribute replaces that attribute's value.
                    parameters.put(paramName, paramValue);
                }
            }
        }

        // Make sure that we only set parameters if we have found
        // something. Cannot use 'parameters != null' because parameters
        // is initialized to point to an empty Hashtable
        if (createHashtable) {
            // An unchanged parameter table keeps whatever parameters the field already had, so
            // nothing is replaced by an empty table.
            setParameters(parameters);
        }

        return this;
    }

    @Override
    public Vector nestedElements() {
        return new Vector();
    }

    @Override
    public void nestedElements(java.util.Hashtable theTable) {
        theTable.put(getName(), this);
    }

    @Override
    public Vector nestedFields() {
        Vector list = new Vector();
        list.addElement(this);
        return list;
    }

    /**
     * Method readExternal
     * 
     * @param s
     *            ObjectInput
     */
    @Override
    public void readExternal(ObjectInput s) throws IOException,
            ClassNotFoundException {
        super.readExternal(s);
        value = s.readObject();
    }

    // Method setValidValue
    /**
     * Set Value method with data validation.
     * 
     * @param aValue
     *            byte
     */
    public void setValidValue(byte aValue) throws DSETypeException {
        Byte toValidate = new Byte(aValue);
        value = validate(toValidate);
    }

    // Method setValidValue
    /**
     * Set Value method with data validation.
     * 
     * @param aValue
     *            char
     */
    public void setValidValue(char aValue) throws DSETypeException {
        Character toValidate = new Character(aValue);
        value = validate(toValidate);
    }

    // Method setValidValue
    /**
     * Set Value method with data validation.
     * 
     * @param aValue
     *            double
     */
    public void setValidValue(double aValue) throws DSETypeException {
        Double toValidate = new Double(aValue);
        value = validate(toValidate);
    }

    // Method setValidValue
    /**
     * Set Value method with data validation.
     * 
     * @param aValue
     *            float
     */
    public void setValidValue(float aValue) throws DSETypeException {
        Float toValidate = new Float(aValue);
        value = validate(toValidate);
    }

    // Method setValidValue
    /**
     * Set Value method with data validation.
     * 
     * @param aValue
     *            int
     */
    public void setValidValue(int aValue) throws DSETypeException {
        Integer toValidate = new Integer(aValue);
        value = validate(toValidate);
    }

    // Method setValidValue
    /**
     * Set Value method with data validation.
     * 
     * @param aValue
     *            long
     */
    public void setValidValue(long aValue) throws DSETypeException {
        Long toValidate = new Long(aValue);
        value = validate(toValidate);
    }

    // Method setValidValue
    /**
     * Set Value method with data validation.
     * 
     * @param aValue
     *            Object
     */
    public void setValidValue(Object aValue) throws DSETypeException {
        value = validate(aValue);
    }

    // Method setValidValue
    /**
     * Set Value method with data validation.
     * 
     * @param aValue
     *            boolean
     */
    public void setValidValue(boolean aValue) throws DSETypeException {
        Boolean toValidate = new Boolean(aValue);
        value = validate(toValidate);
    }

    // Method setValue
    /**
     * Set Value primitve method.
     * 
     * @param aValue
     *            byte
     */
    public void setValue(byte aValue) {
        value = new Byte(aValue);
    }

    // Method setValue
    /**
     * Set Value primitve method.
     * 
     * @param aValue
     *            char
     */
    public void setValue(char aValue) {
        value = new Character(aValue);
    }

    // Method setValue
    /**
     * Set Value primitve method.
     * 
     * @param aValue
     *            double
     */
    public void setValue(double aValue) {
        value = new Double(aValue);
    }

    // Method setValue
    /**
     * Set Value primitve method.
     * 
     * @param aValue
     *            float
     */
    public void setValue(float aValue) {
        value = new Float(aValue);
    }

    // Method setValue
    /**
     * Set Value primitve method.
     * 
     * @param aValue
     *            int
     */
    public void setValue(int aValue) {
        value = new Integer(aValue);
    }

    // Method setValue
    /**
     * Set Value primitve method.
     * 
     * @param aValue
     *            long
     */
    public void setValue(long aValue) {
        value = new Long(aValue);
    }

    // Method setValue
    /**
     * Set Value method.
     * 
     * @param aValue
     *            Object
     */
    @Override
    public void setValue(Object aValue) throws DSEInvalidArgumentException {
        // No validation happens here; use setValidValue to run the descriptor checks.
        value = aValue;
    }

    // Method setValue
    /**
     * Set Value primitve method.
     * 
     * @param aValue
     *            boolean
     */
    public void setValue(boolean aValue) {
        value = new Boolean(aValue);
    }

    @Override
    public String toString() {
        String tagName = getTagName();
        String s = null;
        String lcn = null;
        String shortClassName = null;

        if (tagName == null) {
            // fall back to the unqualified class name
            lcn = getClass().getName();
            // For a class name with no package, lastIndexOf gives -1 and the substring starts at
            // 0, so the whole name is kept.
            shortClassName = lcn.substring(lcn.lastIndexOf('.') + 1);
            s = "< " + shortClassName + " ";
        } else {
            s = "< " + tagName + " ";
        }

        s = JavaExtensions.addAttributeIfNotNullValue(s, "id", getName());
        if (getValue() != null) {
            s = JavaExtensions.addAttributeIfNotNullValue(s, "value", ""
                    + getValue());
        }
        s = JavaExtensions.addAttributeIfNotNullValue(s, "description",
                getDescription());
        s += "/>";

        return s;
    }

    // Method validate
    /**
     * Validates the value with this field's property descriptor.
     * 
     * @param toValidate
     *            Object
     * @param convType
     *            String
     */
    @Override
    public Object validate(Object toValidate, String convType)
            throws DSETypeException {
        // Get the DataField's PropertyDescription object to do the validation.
        PropertyDescription descriptor = getDescriptor();
        // With no descriptor the value is accepted as is, with no state check and no error info
        // reset.
        if (descriptor == null)
            return toValidate;

        try {
            // clear previous error info
            setErrorInfo(null);

            // validate state prior to making call to PropertyDescriptor
            validateState(toValidate);

            // if state is not mandatory and the value is null
            // then we do not need to continue validation
            if (!getState().isMandatory() && toValidate == null) {
                return toValidate;
            }

            Object value = null;

            // When descriptors are shared, the per-field parameters are passed along, since the
            // shared descriptor cannot hold this field's own settings.
            if (DSEType.getShareDescriptors()) {
                Hashtable parameters = getParameters();
                value = descriptor.validate(toValidate, convType, false,
                        parameters);
            } else {
                value = descriptor.validate(toValidate, convType, false);
            }
            return value;
        } catch (DSETypeException e) {
            // store caught exception and its nested ones in ErrorInfo
            ErrorInfo errorInfo = new ErrorInfo(toValidate);
            errorInfo.put(e.getCode(), e.getMessage());

            DSETypeException ne = e;
            boolean moreErrors = true;
            // Nested causes are gathered until one is missing or is not a DSETypeException, at
            // which point the cast or the access throws and ends the loop.
            while (moreErrors) {
                try {
                    ne = (DSETypeException) ne.getNestedException();
                    errorInfo.put(ne.getCode(), ne.getMessage());
                } catch (Exception exc) {
                    moreErrors = false;
                }
            }
            setErrorInfo(errorInfo);

            throw e;
        }
    }

    // Method validateState
    /**
     * Validates going off the state that exists for this datafield
     * (whether it is mandatory).
     * 
     * @param toValidate
     *            Object
     */
    protected void validateState(Object toValidate) throws DSETypeException {

        // Mandatory means non-null, and for strings also non-empty, so for example "" fails with
        // DESC011 and null fails with DESC010.
        boolean isMandatory = getState().isMandatory();

        if (isMandatory) {
            if (toValidate == null) {
                String msg = resTypes.getString("DESC010"); //$NON-NLS-1$
                throw new DSETypeException(DSETypeException.harmless, "DESC010", //$NON-NLS-1$
                        msg);
            }

            // if toValidate is of type String, check if empty string
            if (toValidate instanceof String) {
                if (((String) toValidate).length() == 0) {
                    String msg = resTypes.getString("DESC011"); //$NON-NLS-1$
                    throw new DSETypeException(DSETypeException.harmless,
                            "DESC011", msg); //$NON-NLS-1$
                }
            }
        }

    }

    /**
     * The Externalizable interface requires the writeExternal method.
     * 
     * @param s
     *            ObjectOutput
     */
    @Override
    public void writeExternal(ObjectOutput s) throws IOException {
        super.writeExternal(s);
        // A value that is not serializable gets a warning here, and null is written in its place.
        if (value != null && !(value instanceof Serializable)) {
            if (Logger.getLogger(DataField.class.getName())
                    .isLoggable(Level.WARNING)) {
                String aClassName = null;

                if (value != null)
                    aClassName = value.getClass().getName();
                else
                    aClassName = "Null Object";
                Logger
                        .getLogger(DataField.class.getName())
                        .warning(
                                "DataField "
                                        + getName()
                                        + ": The \""
                                        + value
                                        + "\" object has not been serialized because the class \""
                                        + aClassName + "\" is not serializable.");
            }
        }
        s.writeObject(value instanceof Serializable ? value : null);
    }

}
