/*
 * Exposes one property of a JavaBean as a BTT data field. The field keeps only the property name,
 * set through setName, and a reference to the owning bean. Every read or write goes through
 * BeanUtils to the bean's getter or setter, so the value lives in the bean and not in the field.
 * All the typed setValue and setValidValue overloads lead to refreshBeanValue, with primitives
 * autoboxed on the way. Amended, cached and element state are not kept, and their setters do
 * nothing. Serialization writes the bean after the superclass data, and writes an empty string
 * when no bean is set.
 */
package com.ibm.btt.bean;

import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.ElementState;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Field;
import java.util.Hashtable;

public class BeanDataField
  extends com.ibm.btt.base.DataField
{

  /**
   * The bean whose property this field mirrors; getBeanValue and refreshBeanValue use it, so it
   * must be set before any value is read or written.
   */
  private Object parent;

  /*    (non-Javadoc)
   * @see com.ibm.btt.base.DataField#getValue()
   */
  public Object getValue()
  {
    // Reads from the bean on every call, so changes made directly on the bean are seen without any
    // refresh.
    return getBeanValue();
  }

  public BeanDataField()
  {
  }

  protected BeanDataField(String attributeName, Object parent)
  {
    setName(attributeName);
    setBean(parent);
  }

  protected BeanDataField(String attributeName, Object parent, Object value)
  {
    this(attributeName, parent);
    // Runs after the name and bean are set because the setter call needs both; the value is
    // written straight into the bean.
    refreshBeanValue(value);
  }

  protected Object getBean()
  {
    return parent;
  }

  protected void setBean(Object parent)
  {
    this.parent = parent;
  }

  protected Object getBeanValue()
  {
    // The accessor is chosen from the property name; for a field named "amount" this calls the
    // bean's getter for amount.
    return BeanUtils.invokeGetMethod(getBean(), getName());
  }

  protected void refreshBeanValue(Object value)
  {
	BeanUtils.invokeSetMethod(getBean(), getName(), value);
  }

  public void setValue(boolean value)
  {
	refreshBeanValue(value);
  }

  public void setValue(byte value)
  {
	refreshBeanValue(value);
  }

  public void setValue(char value)
  {
	refreshBeanValue(value);
  }

  public void setValue(double value)
  {
	refreshBeanValue(value);
  }

  public void setValue(float value)
  {
	refreshBeanValue(value);
  }

  public void setValue(int value)
  {
	// The int is autoboxed to Integer before reaching the bean setter, and the other primitive
	// overloads box the same way.
	refreshBeanValue(value);	
  }

    public Object clone() throws CloneNotSupportedException {
        // The copy shares this field's bean reference and name, so both copies read and write the
        // same bean property.
        BeanDataField beanData = new BeanDataField(this.getName(),this.parent);
         return beanData;
    }

  @Deprecated
  public com.ibm.btt.base.Vector nestedElements()
  {
    return super.nestedElements();
  }

  @Deprecated
  public void nestedElements(Hashtable theTable)
  {
    super.nestedElements(theTable);
  }

  @Deprecated
  public com.ibm.btt.base.Vector nestedFields()
  {
    return super.nestedFields();
  }

  public void setValidValue(boolean value) throws DSETypeException
  {
    setValue(value);
  }

  public void setValidValue(byte value) throws DSETypeException
  {
    setValue(value);
  }

  public void setValidValue(char value) throws DSETypeException
  {
    setValue(value);
  }

  public void setValidValue(double value) throws DSETypeException
  {
    setValue(value);
  }

  public void setValidValue(float value) throws DSETypeException
  {
    setValue(value);
  }

  public void setValidValue(int value) throws DSETypeException
  {
    setValue(value);
  }

  public void setValidValue(long value) throws DSETypeException
  {
    setValue(value);
  }

  public void setValidValue(Object value) throws DSETypeException
  {
	  try {
		  setValue(value);
	  } catch (DSEInvalidArgumentException e) {
		  // Rewraps the argument error so that callers of setValidValue get the DSETypeException
		  // this method declares.
		  throw new DSETypeException(e);
	  }
  }

  public String toString()
  {
    return super.toString();
  }

  @Deprecated
  public Object validate(Object toValidate, String convType) throws
      DSETypeException
  {
    return super.validate(toValidate, convType);
  }

  @Deprecated
  protected void validateState(Object toValidate) throws DSETypeException
  {
    super.validateState(toValidate);
  }

  public void setValue(long value)
  {
	refreshBeanValue(value);
  }

  public void setValue(Object value) throws DSEInvalidArgumentException
  {
	refreshBeanValue(value);
  }

  @Deprecated
  public com.ibm.btt.base.Externalizer externalizer() throws
      IOException
  {
    return super.externalizer();
  }

  @Deprecated
  public String getCompositeKey()
  {
    return super.getCompositeKey();
  }

  @Deprecated
  public String getDescription()
  {
    return super.getDescription();
  }

  @Deprecated
  public com.ibm.btt.base.types.PropertyDescription getDescriptor()
  {
    return super.getDescriptor();
  }

  @Deprecated
  public com.ibm.btt.base.DataElement getElementAt(String name) throws
      DSEObjectNotFoundException
  {
    return super.getElementAt(name);
  }

  @Deprecated
  public com.ibm.btt.base.ErrorInfo getErrorInfo()
  {
    return super.getErrorInfo();
  }

  @Deprecated
  public com.ibm.btt.base.types.Key getKey() throws
      com.ibm.btt.base.types.DSETypeException
  {
    return super.getKey();
  }

  @Deprecated
  public com.ibm.btt.base.types.ElementState getState()
  {
    // Element state is not tracked for bean-backed fields, so no state object is returned.
    return null;
  }

  @Deprecated
  public boolean isAmended()
  {
	return false;
  }

  @Deprecated
  public boolean isCached()
  {
    return false;
  }

  @Deprecated
  public boolean isSerializable()
  {
	return super.isSerializable();
  }

  public com.ibm.btt.base.DataElement removeElementAt(String name) throws
      DSEObjectNotFoundException
  {
	  // Only fields declared directly by the bean's class are scanned, so a property whose backing
	  // field is inherited does not match.
	  Field fields [] = getBean().getClass().getDeclaredFields();
	  
	  if (fields != null){
		  for (int i=0; i < fields.length; i++){
			  if (name.equals(fields[i].getName())) {
				  // Clears the property by calling its setter with null; the field itself is
				  // returned, and an unmatched name also returns this without throwing.
				  BeanUtils.invokeSetMethod(getBean(), name, null);
				  return this;
			  }
		  }
	  }
	  return this;
  }

  public void setAmended(boolean value)
  {
    // Amended status is not stored, which matches isAmended always returning false.
    return;
  }

  @Deprecated
  public void setCompositeKey(String compositeKey)
  {
    super.setCompositeKey(compositeKey);
  }

  @Deprecated
  public void setDescription(String description)
  {
    super.setDescription(description);
  }

  @Deprecated
  public void setDescriptor(com.ibm.btt.base.types.PropertyDescription descriptor)
  {
    super.setDescriptor(descriptor);
  }

  @Deprecated
  public void setErrorInfo(com.ibm.btt.base.ErrorInfo anErrorInfo)
  {
    super.setErrorInfo(anErrorInfo);
  }

  @Deprecated
  public void setIsCached(boolean cached)
  {
    return;
  }

  @Deprecated
  public void setParameter(String parameterName, Object parameterValue)
  {
    super.setParameter(parameterName, parameterValue);
  }

  @Deprecated
  public void setParameters(com.ibm.btt.base.Hashtable
                            theParameters)
  {
    super.setParameters(theParameters);
  }

  @Deprecated
  public void setState(ElementState state)
  {
    return;
  }

  @Deprecated
  public Object validate(Object toValidate) throws DSETypeException
  {
    return super.validate(toValidate);
  }

  @Deprecated
  public Object validateObject(Object toValidate) throws DSETypeException
  {
    return super.validateObject(toValidate);
  }

    /* (non-Javadoc)
     * @see com.ibm.btt.base.DataField#readExternal(java.io.ObjectInput)
     */
    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException {
                     
        super.readExternal(in);
        
        // Reads the object that writeExternal wrote after the superclass data, so both methods
        // must keep the same order.
        Object readBean = in.readObject();
        
        // The empty string marks a stream written without a bean; in that case parent keeps
        // whatever value it already had.
        if (!readBean.equals("")) {
            parent = readBean;
        }        
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.btt.base.DataField#writeExternal(java.io.ObjectOutput)
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        
        // The superclass data goes first so that readExternal can restore it before reading the
        // bean.
        super.writeExternal(out); // DataField
        if (parent != null){
            // writeObject needs the bean to be Serializable, or it throws
            // NotSerializableException.
            out.writeObject(parent);
        } else {
            // Marker for a missing bean, which readExternal recognises and skips.
            out.writeObject("");
        }
        
    }

}
