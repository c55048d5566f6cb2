/*
 * Stands in for a keyed collection defined by a referenced tag, and builds the real collection
 * from that tag only when it is first needed. Element reads, writes and lookups call
 * instanceLazyObject, which converts refDataTag.getRealTag() through the externalizer into
 * kCollInstance. Metadata such as dynamic, description, state or parameters comes from
 * kCollInstance when it exists. Otherwise it comes from a template that instanceTemplateObject
 * builds into tempKCollInstance; that template is later promoted to kCollInstance, so values set
 * on it are kept. Size, nesting and printing queries answer empty or fall back to the superclass
 * without building anything.
 */
package com.ibm.btt.base;

import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.ElementState;
import com.ibm.btt.base.types.Key;
import com.ibm.btt.base.types.PropertyDescription;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;

public class LazyKeyedCollection extends KeyedCollection {
	
  public static final String COPYRIGHT = "Sample Vendor(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2012 - 2017 Sample Vendor Co. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR CO. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR CO. 555-0100 ";

  /**
   * Source of the definition, set by initializeFrom, setRefDataTag or readFromStream. It must be
   * non-null before either instance is built, since both builders call getRealTag on it.
   */
  LazyRefDataTag refDataTag = null;
  /**
   * @return the refDataTag
   */
  public LazyRefDataTag getRefDataTag() {
	return refDataTag;
  }
  /**
   * @param refDataTag the refDataTag to set
   */
  public void setRefDataTag(LazyRefDataTag refDataTag) {
	this.refDataTag = refDataTag;
  }
  /**
   * The real backing collection; it stays null until instanceLazyObject runs, and from then on
   * every element operation is forwarded to it.
   */
  KeyedCollection kCollInstance = null;
  /**
   * Template that only answers metadata while the real instance does not exist. The code keeps at
   * most one of the two fields non-null: instanceLazyObject clears this one when promoting it, and
   * instanceTemplateObject builds it only when both are null.
   */
  KeyedCollection tempKCollInstance = null;

  @Override
  public Object initializeFrom(Tag aTag) throws IOException {
	// Only records the tag and takes the name from its id attribute; no collection is built here.
	// The cast throws ClassCastException for any tag that is not a LazyRefDataTag.
	refDataTag = (LazyRefDataTag) aTag;
	setName((String) aTag.getAttrValue("id"));
	return this;
  }
  /**
   * Synchronized on this object together with instanceLazyObject, so a template is not built while
   * a promotion is in progress and is not rebuilt once either instance exists.
   */
  synchronized protected void instanceTemplateObject() {
	try {
	  // Because nothing is built once the real instance exists, getTempKCollInstance returns null
	  // after promotion, and the metadata methods check kCollInstance first.
	  if (tempKCollInstance == null && kCollInstance == null)
		tempKCollInstance = (KeyedCollection) getExternalizer().convertTagToObject(refDataTag.getRealTag());
	}
	catch (IOException e) {
	  // The checked IOException from conversion is rethrown unchecked, so every forwarding method
	  // can throw DSERuntimeException on its first call.
	  throw new DSERuntimeException("The temporary instance in LazyKeyedCollection can not be created", e);
	}
  }
  public KeyedCollection getTempKCollInstance() {
	instanceTemplateObject();
	return tempKCollInstance;
  }
  /**
   * Builds the real instance on first use: it reuses the template when one exists and otherwise
   * converts the tag afresh. Reusing the template keeps any dynamic, description, state or
   * parameter values already set through it.
   */
  synchronized protected void instanceLazyObject() {
	try {
	  if (kCollInstance == null)

		if (tempKCollInstance == null)
		  kCollInstance = (KeyedCollection) getExternalizer().convertTagToObject(refDataTag.getRealTag());
		else {
		  kCollInstance = tempKCollInstance;
		  // Clearing the template leaves only one field referring to the built collection, which
		  // writeToStream and clone depend on.
		  tempKCollInstance = null;
		}
	}
	catch (IOException e) {
	  throw new DSERuntimeException("The temporary instance in LazyKeyedCollection can not be created", e);
	}
  }
  @Override
  public void addElement(DataElement aDataElement) {
	instanceLazyObject();
	kCollInstance.addElement(aDataElement);
  }
  @Override
  public void addElement(String aName, Object aValue, String aPath, String aType) throws DSEInvalidArgumentException,
      ClassNotFoundException, InstantiationException, IllegalAccessException {
	instanceLazyObject();
	kCollInstance.addElement(aName, aValue, aPath, aType);
  }
  @Override
  public Hashtable calculeNestedElements() {
	// Replaces the inherited nestedElements table with a fresh one filled only from the real
	// instance; before instantiation the result is empty and nothing is built.
	nestedElements = new Hashtable(1);

	if (kCollInstance != null)
	  kCollInstance.nestedElements(nestedElements);

	return nestedElements;
  }
  @Override
  public Hashtable calculeNestedQualifiedElements() {
	Hashtable nestedQualifiedElements = new Hashtable();
	if (kCollInstance != null)
	  kCollInstance.nestedQualifiedElements(nestedQualifiedElements, null);

	return nestedQualifiedElements;
  }
  @Override
  public Object clone() throws CloneNotSupportedException {
	boolean tempFlag = tempKCollInstance != null;

	// The superclass copy carries the same field references. The steps below give the copy its own
	// clones of whichever backing collections exist, while the reference tag stays shared.
	LazyKeyedCollection cloned = (LazyKeyedCollection) super.clone();
	cloned.refDataTag = refDataTag;

	if (kCollInstance != null) {
	  cloned.kCollInstance = (KeyedCollection) kCollInstance.clone();
	}

	if (tempFlag) {
	  if (tempKCollInstance != null)
		cloned.tempKCollInstance = (KeyedCollection) tempKCollInstance.clone();
	} else {
	  cloned.tempKCollInstance = null;
	  tempKCollInstance = null;
	}

	return cloned;
  }
  @Override
  public String getDynamic() {
	// Metadata getter: it reads the real instance if it is built, and otherwise builds only the
	// template, so a query does not force full instantiation.
	if (kCollInstance != null)
	  return kCollInstance.getDynamic();
	else {
	  instanceTemplateObject();
	  return tempKCollInstance.getDynamic();
	}
  }
  @Override
  public DataElement getElementAt(int index) throws DSEObjectNotFoundException {
	// Element access instantiates the real collection first, so the conversion cost is paid on the
	// first such call.
	instanceLazyObject();
	return kCollInstance.getElementAt(index);
  }
  /**
   * @return com.ibm.btt.base.DataElement
   * @param aName java.lang.String
   */
  @Override
  public DataElement getElementAtAnyLevel(String aName) throws DSEObjectNotFoundException {
	// Forces instantiation so the lookup sees the elements of the referenced definition.
	instanceLazyObject();
	if (kCollInstance != null)
	  return kCollInstance.getElementAtAnyLevel(aName);
	throw new com.ibm.btt.base.DSEObjectNotFoundException(com.ibm.btt.base.DSEException.harmless, aName, new StringBuffer(
	    128).append("Keyed collection ").append(this.getName()).append(" does not have an element named ")
	    .append(aName).append(" at any level.").toString());
  }
  @Override
  protected DataElement getElementAtFirstLevel(String aName) throws DSEObjectNotFoundException {
	instanceLazyObject();
	return kCollInstance.getElementAtFirstLevel(aName);
  }
  @Override
  public Hashtable getElements() {
	instanceLazyObject();
	return kCollInstance.getElements();
  }
  @Override
  public Enumeration getEnumeration() {
	instanceLazyObject();
	return kCollInstance.getEnumeration();
  }
  @Override
  public int getIndexOf(int from, String aName) {
	instanceLazyObject();
	return kCollInstance.getIndexOf(from, aName);
  }
  @Override
  public int getIndexOf(String aName) {
	instanceLazyObject();
	return kCollInstance.getIndexOf(aName);
  }
  /**
   * @return java.util.Hashtable
   */
  @Override
  public Hashtable getNestedElements() {

	// Returns a new empty table instead of instantiating, so an unbuilt collection reports no
	// nested elements.
	if (kCollInstance != null)
	  return kCollInstance.getNestedElements();
	else
	  return new Hashtable(1);
  }

  @Override
  public Hashtable getOrder() {

	instanceLazyObject();
	return kCollInstance.getOrder();
  }

  @Override
  public java.util.Vector getOrderVector() {
	instanceLazyObject();
	return kCollInstance.getOrderVector();
  }

  @Override
  public Object getValue() {
	instanceLazyObject();
	return kCollInstance.getValue();
  }
  @Override
  public boolean isDynamic() {
	if (kCollInstance != null)
	  return kCollInstance.isDynamic();
	else {
	  instanceTemplateObject();
	  return tempKCollInstance.isDynamic();
	}
  }
  @Override
  public void readFromStream(ObjectInput s) throws IOException, ClassNotFoundException {
	// Reads in the exact order that writeToStream writes: superclass state, then the tag or the
	// placeholder, then the template flag and contents, then the instance flag and contents.
	super.readFromStream(s);
	Object obj = s.readObject();
	// The placeholder string means no tag was written, so the current refDataTag is kept; it must
	// already be set if either flag below is true, because building needs it.
	if (!"".equals(obj))
	  refDataTag = (LazyRefDataTag) obj;
	boolean tempFlag = s.readBoolean();
	if (tempFlag) {
	  // The template is first built from the tag and is then overwritten with the streamed state.
	  instanceTemplateObject();
	  tempKCollInstance.readExternal(s);
	}
	boolean instanceFlag = s.readBoolean();

	if (instanceFlag) {
	  // When the template flag was false, the instance is rebuilt from the tag before its streamed
	  // state is read into it.
	  instanceLazyObject();
	  kCollInstance.readExternal(s);
	}
  }
  @Override
  public void removeAll() {
	instanceLazyObject();
	kCollInstance.removeAll();
  }
  @Override
  public DataElement removeElementAt(int index) throws DSEObjectNotFoundException {
	instanceLazyObject();
	return kCollInstance.removeElementAt(index);
  }
  @Override
  public DataElement removeElementAt(String aName) throws DSEObjectNotFoundException {
	instanceLazyObject();
	return kCollInstance.removeElementAt(aName);
  }
  @Override
  protected DataElement removeElementAtFirstLevel(String aName) throws DSEObjectNotFoundException {
	instanceLazyObject();
	return kCollInstance.removeElementAtFirstLevel(aName);
  }
  @Override
  protected void reorderElements(int from) {
	instanceLazyObject();
	kCollInstance.reorderElements(from);
  }
  @Override
  public void setDynamic(String aValue) {
	if (kCollInstance != null)
	  kCollInstance.setDynamic(aValue);
	else {
	  // Writes into the template while nothing is built; the value survives because
	  // instanceLazyObject later promotes that same template.
	  instanceTemplateObject();
	  tempKCollInstance.setDynamic(aValue);
	}
  }
  @Override
  public void setDynamic(boolean aValue) {
	if (kCollInstance != null)
	  kCollInstance.setDynamic(aValue);
	else {
	  instanceTemplateObject();
	  tempKCollInstance.setDynamic(aValue);
	}
  }
  @Override
  public void setElements(Hashtable anElements) {
	instanceLazyObject();
	kCollInstance.setElements(anElements);
  }
  @Override
  public void setOrder(Hashtable anOrder) {
	instanceLazyObject();
	kCollInstance.setOrder(anOrder);
  }
  @Override
  public void setOrder(java.util.Vector anOrder) {
	instanceLazyObject();
	kCollInstance.setOrder(anOrder);
  }
  @Override
  public void setValue(Object aValue) throws DSEInvalidArgumentException {
	instanceLazyObject();
	kCollInstance.setValue(aValue);
  }
  @Override
  public void setValueAt(String aName, Object aValue) throws DSEInvalidArgumentException, DSEObjectNotFoundException {
	instanceLazyObject();
	kCollInstance.setValueAt(aName, aValue);
  }
  @Override
	public void setValueAt(String aName, Object aValue, String aType) throws DSEInvalidArgumentException,
      DSEObjectNotFoundException {
	instanceLazyObject();
	kCollInstance.setValueAt(aName, aValue, aType);
  }
  @Override
  public int size() {
	// Reports 0 before instantiation instead of building, so 0 here does not mean the referenced
	// definition has no elements.
	if (kCollInstance == null)
	  return 0;
	return kCollInstance.size();
  }
  @Override
  public Vector toStrings() {
	// Uses the superclass form until the real instance exists, so printing never triggers a build.
	if (kCollInstance == null)
	  return super.toStrings();
	return kCollInstance.toStrings();
  }
  @Override
  public String toString() {
	if (kCollInstance == null)
	  return super.toString();
	return kCollInstance.toString();
  }
  @Override
  public DataElement tryGetElementAt(String aName) {
	instanceLazyObject();
	return kCollInstance.tryGetElementAt(aName);
  }
  @Override
  public DataElement tryGetElementAtAnyLevel(String aName) {
	instanceLazyObject();
	return kCollInstance.tryGetElementAtAnyLevel(aName);
  }
  @Override
  protected DataElement tryGetElementAtFirstLevel(String aName) {
	instanceLazyObject();
	return kCollInstance.tryGetElementAtFirstLevel(aName);
  }
  @Override
  public Object tryGetValueAt(String aCompositeKey) {
	instanceLazyObject();
	return kCollInstance.tryGetValueAt(aCompositeKey);
  }
  @Override
  public int trySetValueAt(String aName, Object aValue) throws DSEInvalidArgumentException {
	instanceLazyObject();
	return kCollInstance.trySetValueAt(aName, aValue);
  }
  @Override
  public void writeToStream(ObjectOutput s) throws IOException {
	super.writeToStream(s);
	// The placeholder string is written when there is no tag, so readFromStream always finds one
	// object at this position.
	if (refDataTag != null)
	  s.writeObject(refDataTag);
	else
	  s.writeObject("");
	// Each backing collection is preceded by a boolean flag, and readFromStream relies on that
	// flag order to know which state follows.
	boolean tempFlag = tempKCollInstance != null;
	s.writeBoolean(tempFlag);
	if (tempFlag)
	  tempKCollInstance.writeExternal(s);
	boolean instanceFlag = kCollInstance != null;
	s.writeBoolean(instanceFlag);
	if (instanceFlag)
	  kCollInstance.writeExternal(s);

  }
  public boolean isCompressable() {
	if (kCollInstance != null)
	  return kCollInstance.isCompressable();
	else {
	  this.instanceTemplateObject();
	  return tempKCollInstance.isCompressable();
	}
  }
  public void setCompressable(boolean compress) {
	if (kCollInstance != null)
	  kCollInstance.setCompressable(compress);
	else {
	  this.instanceTemplateObject();
	  tempKCollInstance.setCompressable(compress);
	}
  }
  public Object getValueAt(String aCompositeKey) throws DSEObjectNotFoundException {
		instanceLazyObject();
		return kCollInstance.getValueAt(aCompositeKey);	
  }
  /**
   * This and the other nested queries below return empty results without instantiating, in line
   * with size.
   */
  public void nestedElements(java.util.Hashtable theTable) {
	  if(kCollInstance == null)
		  return;
	  else
		  kCollInstance.nestedElements(theTable);
  }
  public Vector nestedFields() {
	  if(kCollInstance == null)
		  return new Vector();
	  else
		  return kCollInstance.nestedFields();
  }
  public Vector nestedKeyedCollections() {
	  if(kCollInstance == null)
		  return new Vector();
	  else
		  return kCollInstance.nestedKeyedCollections();
  }
  public void nestedQualifiedElements(java.util.Hashtable theTable, String Path) {
	  if(kCollInstance == null)
		 return;
	  else
		 kCollInstance.nestedQualifiedElements(theTable,Path);
  }
  public Object validate(Object toValidate, String convType) throws DSETypeException {
	 instanceLazyObject();
	 return kCollInstance.validate(toValidate,convType);
  }
  public String getDescription() {
	  if(kCollInstance == null)
	  {
		instanceTemplateObject();
		return tempKCollInstance.getDescription();
	  }
	  else return kCollInstance.getDescription();
  }
  public PropertyDescription getDescriptor() {
	  if(kCollInstance == null)
	  {
		instanceTemplateObject();
		return tempKCollInstance.getDescriptor();
	  }
	  else return kCollInstance.getDescriptor();
  }
  public String getDirection() {
	  if(kCollInstance == null)
	  {
		instanceTemplateObject();
		return tempKCollInstance.getDirection();
	  }
	  else return kCollInstance.getDirection();
  }
  public void setDirection(String dir) {
	  if(kCollInstance == null)
	  {
		instanceTemplateObject();
		tempKCollInstance.setDirection(dir);
	  }
	  else kCollInstance.setDirection(dir);
  }
  public DataElement getElementAt(String aName) throws DSEObjectNotFoundException {
	  instanceLazyObject();
	  return kCollInstance.getElementAt(aName);
  }
  public Key getKey() throws DSETypeException {
	  instanceLazyObject();
	  return kCollInstance.getKey();
  }
  public Object getParameter(String parameterName) {
	  instanceLazyObject();
	  return kCollInstance.getParameter(parameterName);
}
  public Hashtable getParameters() {
	  if(kCollInstance == null)
	  {
		instanceTemplateObject();
		return tempKCollInstance.getParameters();
	  }
	  else return kCollInstance.getParameters();
}
  public ElementState getState() {
	  if(kCollInstance == null)
	  {
		instanceTemplateObject();
		return tempKCollInstance.getState();
	  }
	  else return kCollInstance.getState();
  }
  public boolean isAmended() {
	  if(kCollInstance == null)
	  {
		instanceTemplateObject();
		return tempKCollInstance.isAmended();
	  }
	  else return kCollInstance.isAmended();
  }
  public void setAmended(boolean aValue) {
	  if(kCollInstance == null)
	  {
		instanceTemplateObject();
		tempKCollInstance.setAmended(aValue);
	  }
	  else kCollInstance.setAmended(aValue);
  }
  public void setDescription(String aDescription) {
	  if(kCollInstance == null)
	  {
		instanceTemplateObject();
		tempKCollInstance.setDescription(aDescription);
	  }
	  else kCollInstance.setDescription(aDescription);
  }
  public void setDescriptor(PropertyDescription descriptor) {
	  if(kCollInstance == null)
	  {
		instanceTemplateObject();
		tempKCollInstance.setDescriptor(descriptor);
	  }
	  else kCollInstance.setDescriptor(descriptor);
  }
  public void setErrorInfo(ErrorInfo anErrorInfo) {
	  instanceLazyObject();
	  kCollInstance.setErrorInfo(anErrorInfo);
  }
  /**
   * Keeps the wrapper's name and the backing collection's name equal by updating whichever one
   * exists, without building anything.
   */
  public void setName(String aName) {
	  super.setName(aName);
	  if(this.kCollInstance != null)
		this.kCollInstance.setName(aName);
	  else if(this.tempKCollInstance != null)
		  this.tempKCollInstance.setName(aName);
  }
  public void setParameter(String parameterName, Object parameterValue) {
	  instanceLazyObject();
	  kCollInstance.setParameter(parameterName, parameterValue);
  }
  public void setParameters(Hashtable theParameters) {
	  if(kCollInstance == null)
	  {
		instanceTemplateObject();
		tempKCollInstance.setParameters(theParameters);
	  }
	  else kCollInstance.setParameters(theParameters);
  }
  public void setState(ElementState aState) {
	  if(kCollInstance == null)
	  {
		instanceTemplateObject();
		tempKCollInstance.setState(aState);
	  }
	  else kCollInstance.setState(aState);
  }
  public Object validate(Object toValidate) throws DSETypeException {
	  instanceLazyObject();
	  return kCollInstance.validate(toValidate);
  }
  public Object validateObject(Object toValidate) throws DSETypeException {
	  instanceLazyObject();
	  return kCollInstance.validateObject(toValidate);
  }
}
