/*
 * Builds instances of a named data type by creating its implementation class and filling it with
 * child elements taken from an ordered list of property descriptors. Descriptors are registered
 * through addPropertyDescriptor or addSharedDescriptor and stored twice: in a hashtable keyed by
 * name and in a vector in insertion order. The createInstance variants then walk that vector and
 * ask each descriptor's own type to create the child, so creation recurses down the type tree.
 * When descriptor sharing is on, a parallel list of names lets each child be renamed as it is
 * created, and the parent's parameters can set an initial value and state flags. Resource bundles,
 * per-locale caches, error-message delimiters, the externalizer, the sharing flag and the sizing
 * flag are static, shared by every type and mostly filled lazily on first use.
 */
package com.ibm.btt.base.types;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.TypedData;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * DSE Type.
 * 
 */

public class DSEType implements Type, TypeConstants {

  private final static String COPYRIGHT = "Licensed Materials - Property of Acme Holdings "
      + "Restricted Materials of Acme Holdings "
      + "5724-H82 "
      + "(C) Copyright Acme Holdings. 2000, 2005 All Rights Reserved. "
      + "US Government Users Restricted Rights - Use, duplication or "
      + "disclosure restricted by "
      + "GSA ADP Schedule Contract with Acme Holdings ";
  
  /**
   * Default-locale bundles, loaded on the first getter call unless a setter installs one first;
   * every error text in this class is looked up in the "types" bundle.
   */
  private static ResourceBundle resTypes = null;
  private static ResourceBundle resTypesExt = null;

  /**
   * Per-locale caches used only by getMessageFromLocale; a locale whose bundle failed to load maps
   * to RESOURCE_BUNDLE_NOT_DEFINED, so the load is not attempted again.
   */
  public static Hashtable resTypesCache = new Hashtable();
  public static Hashtable resTypesExtCache = new Hashtable();

  /**
   * Sentinel stored in the locale caches; as a plain Object its equals is identity, so no real
   * bundle can match it.
   */
  static Object RESOURCE_BUNDLE_NOT_DEFINED = new Object();

  /**
   * Shared by all types; getExternalizer throws TYPE010 while this is null.
   */
  public static DSETypeExternalizer externalizer = null;

  //
  // Instance Variables
  private final String name;

  /**
   * Implementation class instantiated when creating instances of this type.
   */
  private final Class implClass;

  /**
   * Used as the descriptor of instances made by the no-argument createInstance. It is also merged
   * into descriptors of this type when they are added to another type through
   * addPropertyDescriptor.
   */
  private PropertyDescription defaultDescriptor = null;

	/**
	 * Both hold the same descriptors: the hashtable serves duplicate checks and lookup by name,
	 * the vector keeps insertion order for creation and index lookup. Under addSharedDescriptor,
	 * the hashtable key can differ from descriptor.getName().
	 */
	private Hashtable descriptorsH = new Hashtable(10);//hashtable
	private Vector descriptorsV = new Vector(10);//vector

  /**
   * Optional builder used to compute keys; may be null.
   */
  private KeyBuilder keyBuilder = null;

  /**
   * Null means not yet read from config; getShareDescriptors fills it. descriptorNames is only
   * appended while sharing is on, and createInstanceSharingDescriptors reads it by the same index
   * as descriptorsV, so the two lists must stay aligned.
   */
  public static Boolean shareDescriptors = null;
  private Vector descriptorNames = null;

  /**
   * Wrap the dynamic details appended to error messages; null until the matching getter reads
   * config or a setter assigns them.
   */
  public static String errorMsgsDynaInfoStartDelim = null;  
  public static String errorMsgsDynaInfoEndDelim   = null; 

  /**
   * Cached value of config key "enableSizeForTypeKColls", read on the first compound creation and
   * set to "false" if the lookup throws; only the exact string "true" enables presizing.
   */
  private static String enableSize = null;

  /**
   * Maps a small requested size to the hashtable capacity used for keyed
   * collections created by this type.
   */
  private static int[] _htSizePrimeArray = { 0, 1, 3, 3, 5, 5, 7, 7, 11, 11, 11,
			11, 13, 13, 17, 17, 17, 17, 19, 19, 23, 23, 23, 23, 29, 29, 29, 29,
			29, 29, 31, 31 };

  //
  // Constructors

  /**
   * Creates a new DSE Type.
   * 
   * @param name the type name
   * @param implClassName the implClassName
   * @exception DSETypeException an exception occurred
   */
  public DSEType(String name, String implClassName) throws DSETypeException {

    // The name is checked first, so TYPE000 is thrown before any field is assigned.
    if (name == null) {
      String msg = getResTypes().getString("TYPE000");
      throw new DSETypeException(DSETypeException.harmless, "TYPE000", msg);
    }

    this.name = name;

    // A missing class name is reported as TYPE001, with the type name wrapped in the configured
    // delimiters, e.g. "<text>(( Type name = X))" when config supplies none.
    if (implClassName == null) {
      String msg = getResTypes().getString("TYPE001") + getErrorMsgsDynaInfoStartDelim() + " Type name = "
          + name + getErrorMsgsDynaInfoEndDelim();
      throw new DSETypeException(DSETypeException.harmless, "TYPE001", msg);
    }

    try {
      // BTTClassLoader resolves the class once here; every later instance is created from this
      // Class object, and a ClassNotFoundException becomes TYPE002 with the cause attached.
      implClass = BTTClassLoader.loadClass(implClassName);

    } catch (ClassNotFoundException e) {
      String msg = getResTypes().getString("TYPE002") + getErrorMsgsDynaInfoStartDelim() + " Type name = "
          + name + getErrorMsgsDynaInfoEndDelim();
      throw new DSETypeException(DSETypeException.harmless, "TYPE002", msg, e);
    }
  }

  
  /**
   * Registers a descriptor by its own name. It rejects a null name (TYPE003) or an existing name
   * (TYPE004), merges the default of the descriptor's type, appends to both stores, and records
   * the name when sharing is on. Returns the same descriptor object.
   */
  public PropertyDescription addPropertyDescriptor(
      PropertyDescription descriptor) throws DSETypeException {

    String descriptorName = descriptor.getName();

    if (descriptorName == null) {
      String msg = getResTypes().getString("TYPE003");
      throw new DSETypeException(DSETypeException.harmless, "TYPE003", msg);
    }

    // A second descriptor with the same name is rejected rather than replacing the first, which
    // keeps the hashtable and the vector the same size.
    if (descriptorsH.get(descriptorName) != null) {
      String msg = getResTypes().getString("TYPE004") + getErrorMsgsDynaInfoStartDelim() + " Descriptor name = "
          + descriptorName + ". Type name = " + getName() + getErrorMsgsDynaInfoEndDelim();
      throw new DSETypeException(DSETypeException.harmless, "TYPE004", msg);
    }

    // The default merged here comes from the descriptor's own type, not from this type, and the
    // merge runs before the descriptor is stored.
    descriptor
        .applyDefaultDescriptor(descriptor.getType().getDefaultDescriptorForType());

		// Vector position equals the order of addition; getPropertyDescriptor(int) and the order
		// of children in created instances depend on it.
		descriptorsV.addElement(descriptor);
		descriptorsH.put(descriptorName, descriptor);

    // The name is recorded only while sharing is on, which keeps descriptorNames parallel to
    // descriptorsV for the sharing creation path.
    if (getShareDescriptors()) {
      if (descriptorNames == null) {
        descriptorNames = new Vector(3);
      }
      descriptorNames.addElement(descriptorName);
    }

    return descriptor;

  }

  /**
   * Registers an existing descriptor object under another name. Unlike addPropertyDescriptor, it
   * merges no default and does not read the descriptor's own name, so one descriptor object can
   * sit at several vector positions.
   */
  public PropertyDescription addSharedDescriptor(
      PropertyDescription descriptor, String newDescriptorName)
      throws DSETypeException {

    if (newDescriptorName == null) {
      String msg = getResTypes().getString("TYPE003");
      throw new DSETypeException(DSETypeException.harmless, "TYPE003", msg);
    }

    if (descriptorsH.get(newDescriptorName) != null) {
      String msg = getResTypes().getString("TYPE004") + getErrorMsgsDynaInfoStartDelim() + " Descriptor name = "
          + newDescriptorName + ". Type name = " + getName() + getErrorMsgsDynaInfoEndDelim();
      throw new DSETypeException(DSETypeException.harmless, "TYPE004", msg);
    }

		descriptorsV.addElement(descriptor);
    // Keyed by the new name, so getPropertyDescriptor(newDescriptorName) returns the shared
    // descriptor object.
    descriptorsH.put(newDescriptorName, descriptor);

    if (getShareDescriptors()) {
      if (descriptorNames == null) {
        descriptorNames = new Vector(3);
      }
      // The new name is what createInstanceSharingDescriptors later gives the child, instead of
      // the descriptor's own name.
      descriptorNames.addElement(newDescriptorName);
    }

    return descriptor;

  }

  /**
   * Chooses the creation path from the static sharing flag. Both paths use this type's default
   * descriptor, so an unset default raises the critical TYPE005.
   */
  public Object createInstance() throws DSETypeException {
    if (getShareDescriptors())
      return createInstanceSharingDescriptors(getDefaultDescriptorForType(),
          null, null);
    else
      return createInstance(getDefaultDescriptorForType());
  }

  /**
   * Creates implClass through its no-argument constructor and fills it with children, either an
   * indexed list from the first descriptor or a keyed collection from all descriptors. It then
   * attaches the descriptor and returns whatever initializeInstance gives back.
   */
  public Object createInstance(PropertyDescription descriptor)
      throws DSETypeException {

    if (descriptor == null) {
      throw new DSETypeException(DSETypeException.critical, "TYPE005",
          getResTypes().getString("TYPE005"));
    }

    TypedData businessObject = null;

    try {
      // A class that does not implement TypedData fails at the cast (TYPE006); a missing or
      // inaccessible no-argument constructor gives TYPE007 or TYPE008.
      businessObject = (TypedData) implClass.newInstance();
    } catch (ClassCastException e) {
      String msg = getResTypes().getString("TYPE006") ;
      msg = msg + getErrorMsgsDynaInfoStartDelim() + " Type name = " + getName() + ". implClass = " + implClass + getErrorMsgsDynaInfoEndDelim() ; 
       
      throw new DSETypeException(DSETypeException.harmless, "TYPE006", msg, "",
          e);
    } catch (InstantiationException e) {
      String msg = getResTypes().getString("TYPE007");
      msg = msg + getErrorMsgsDynaInfoStartDelim() + " Type name = " + getName() + ". implClass = " + implClass + getErrorMsgsDynaInfoEndDelim() ; 
    
      throw new DSETypeException(DSETypeException.harmless, "TYPE007", msg, "",
          e);
    } catch (IllegalAccessException e) {
      String msg = getResTypes().getString("TYPE008");
      msg = msg + getErrorMsgsDynaInfoStartDelim() + " Type name = " + getName() + ". implClass = " + implClass + getErrorMsgsDynaInfoEndDelim() ; 
      throw new DSETypeException(DSETypeException.harmless, "TYPE008", msg, "",
          e);
    }

    // The indexed case is checked before isCompound: only the first registered descriptor is used
    // as the element template, so at least one must exist. With size "3", three children are
    // created from that one descriptor; a non-numeric size makes parseInt throw
    // NumberFormatException.
    if (IndexedCollection.class.isAssignableFrom(implClass)) {
      IndexedCollection iColl = (IndexedCollection) businessObject;
      PropertyDescription innerDescriptor = (PropertyDescription) descriptorsV
          .elementAt(0);
      String sizeString = (String) descriptor.getParameters().get("size");
      int size;

      // With no "size" parameter, a single element is created.
      if (sizeString == null)
        size = 1;
      else {
        size = Integer.parseInt(sizeString);
      }

      for (int i = 0; i < size; i++) {
        Object innerBusinessObject = innerDescriptor.getType().createInstance(
            innerDescriptor);
        iColl.addElement((DataElement) innerBusinessObject);
      }
    } else if (isCompound()) {
      KeyedCollection kColl = null;

      try {
        kColl = (KeyedCollection) businessObject;
      } catch (ClassCastException e) {
        String msg = getResTypes().getString("TYPE009");
        msg = msg + getErrorMsgsDynaInfoStartDelim() + " Type name = " + getName() + getErrorMsgsDynaInfoEndDelim() ; 
        throw new DSETypeException(DSETypeException.harmless, "TYPE009", msg, "",
            e);
      }

      // The config is read only once per class load; later calls reuse the cached string.
      if (enableSize == null) {
        try {
          enableSize = (String) TypeInitializer.getTypeConfig().getValueAt(
              "enableSizeForTypeKColls");
        } catch (Exception e) {
          enableSize = "false";
        }

      }

      // Presizes the collection. With 3 descriptors and spareCapacity "2", size is 5 and
      // _htSizePrimeArray[5] gives 5, so the hashtable gets capacity 5 at load factor 1.0 and the
      // order vector capacity 5, growing by 10. A size of 40 is past the table's 32 entries and is
      // used unchanged.
      if (enableSize.equals("true")) {
        int size = descriptorsV.size();
        String strSpareCapacity = (String) descriptor.getParameters().get(
            "spareCapacity");
        int spareCapacity = 0;
        // An empty or non-numeric spareCapacity leaves the spare count at 0.
        if (strSpareCapacity != null && strSpareCapacity.length() > 0) {
          try {
            spareCapacity = Integer.parseInt(strSpareCapacity);

          } catch (NumberFormatException nfe) {
            // an invalid spare capacity is ignored
          }
        }
        size += spareCapacity;
        int hsize = size;
        if (hsize < _htSizePrimeArray.length) {
          hsize = _htSizePrimeArray[hsize];
        }
        com.ibm.btt.base.Hashtable el = new com.ibm.btt.base.Hashtable(hsize,
            1.0f);
        java.util.Vector order = new java.util.Vector(size, 10);
        // The new structures are installed before any child is added, so the additions below go
        // into the presized storage.
        kColl.setElements(el);
        kColl.setOrder(order);
      }

			// Children are created in registration order, each through its own descriptor's type,
			// which recurses for nested compound types.
			Enumeration descriptors = descriptorsV.elements();

      while (descriptors.hasMoreElements()) {
        PropertyDescription innerDescriptor = (PropertyDescription) descriptors
            .nextElement();
        Object innerBusinessObject = innerDescriptor.getType().createInstance(
            innerDescriptor);
        kColl.addElement((DataElement) innerBusinessObject);
      }
    }

    // The descriptor is attached before initializeInstance runs, so the initializer sees it on the
    // object.
    businessObject.setDescriptor(descriptor);
    return descriptor.initializeInstance(businessObject);
  }

  /**
   * Behaves like createInstance(descriptor), except that for indexed types a "size" in parameters
   * overrides the descriptor's. With parameters size "5" and descriptor size "2", five elements
   * are created. parameters is read unconditionally in that branch, so it must not be null there;
   * the keyed branch ignores it.
   */
  public Object createInstance(PropertyDescription descriptor,
      com.ibm.btt.base.Hashtable parameters) throws DSETypeException {
    if (descriptor == null) {
      throw new DSETypeException(DSETypeException.critical, "TYPE005",
          getResTypes().getString("TYPE005"));
    }

    TypedData businessObject = null;

    try {
      businessObject = (TypedData) implClass.newInstance();
    } catch (ClassCastException e) {
      String msg = getResTypes().getString("TYPE006");
      msg = msg + getErrorMsgsDynaInfoStartDelim() + " Type name = " + getName() + ". implClass = " + implClass + getErrorMsgsDynaInfoEndDelim() ; 
      throw new DSETypeException(DSETypeException.harmless, "TYPE006", msg, "",
          e);
    } catch (InstantiationException e) {
      String msg = getResTypes().getString("TYPE007");
      msg = msg + getErrorMsgsDynaInfoStartDelim() + " Type name = " + getName() + ". implClass = " + implClass + getErrorMsgsDynaInfoEndDelim() ; 

      throw new DSETypeException(DSETypeException.harmless, "TYPE007", msg, "",
          e);
    } catch (IllegalAccessException e) {
      String msg = getResTypes().getString("TYPE008");
      msg = msg + getErrorMsgsDynaInfoStartDelim() + " Type name = " + getName() + ". implClass = " + implClass + getErrorMsgsDynaInfoEndDelim() ; 
      throw new DSETypeException(DSETypeException.harmless, "TYPE008", msg, "",
          e);
    }

    if (IndexedCollection.class.isAssignableFrom(implClass)) {
      IndexedCollection iColl = (IndexedCollection) businessObject;
      PropertyDescription innerDescriptor = (PropertyDescription) descriptorsV
          .elementAt(0);

      // the size given in the parameters takes precedence over the descriptor's
      String sizeString = (String) parameters.get("size");
      // Falls back to the descriptor's "size", then to 1 below.
      if (sizeString == null) {
        sizeString = (String) descriptor.getParameters().get("size");
      }
      int size;

      if (sizeString == null)
        size = 1;
      else {
        size = Integer.parseInt(sizeString);
      }

      for (int i = 0; i < size; i++) {
        Object innerBusinessObject = innerDescriptor.getType().createInstance(
            innerDescriptor);
        iColl.addElement((DataElement) innerBusinessObject);
      }
    } else if (isCompound()) {
      KeyedCollection kColl = null;

      try {
        kColl = (KeyedCollection) businessObject;
      } catch (ClassCastException e) {
        String msg = getResTypes().getString("TYPE009");
        msg = msg
            + getErrorMsgsDynaInfoStartDelim() + " Type name = " + getName() + getErrorMsgsDynaInfoEndDelim();
        throw new DSETypeException(DSETypeException.harmless, "TYPE009", msg, "",
            e);
      }

      if (enableSize == null) {
        try {
          enableSize = (String) TypeInitializer.getTypeConfig().getValueAt(
              "enableSizeForTypeKColls");
        } catch (Exception e) {
          enableSize = "false";
        }

      }

      // Same presizing as in the other overload: descriptor count plus spareCapacity, mapped
      // through _htSizePrimeArray when under 32.
      if (enableSize.equals("true")) {
				int size = descriptorsV.size();
        String strSpareCapacity = (String) descriptor.getParameters().get(
            "spareCapacity");
        int spareCapacity = 0;
        if (strSpareCapacity != null && strSpareCapacity.length() > 0) {
          try {
            spareCapacity = Integer.parseInt(strSpareCapacity);

          } catch (NumberFormatException nfe) {
            // an invalid spare capacity is ignored
          }
        }
        size += spareCapacity;
        int hsize = size;
        if (hsize < _htSizePrimeArray.length) {
          hsize = _htSizePrimeArray[hsize];
        }
        com.ibm.btt.base.Hashtable el = new com.ibm.btt.base.Hashtable(hsize,
            1.0f);
        java.util.Vector order = new java.util.Vector(size, 10);
        kColl.setElements(el);
        kColl.setOrder(order);

      }

			// Children get only their own descriptors; the parameters passed in are not forwarded.
			Enumeration descriptors = descriptorsV.elements();

      while (descriptors.hasMoreElements()) {
        PropertyDescription innerDescriptor = (PropertyDescription) descriptors
            .nextElement();
        Object innerBusinessObject = innerDescriptor.getType().createInstance(
            innerDescriptor);
        kColl.addElement((DataElement) innerBusinessObject);
      }
    }

    businessObject.setDescriptor(descriptor);
    return descriptor.initializeInstance(businessObject);
  }

  /**
   * Creation path used when descriptors are shared. Children are created through the sharing
   * variant and named from descriptorNames, parameters may be null, an initial value and state
   * flags are applied from parameters, the object is renamed, and businessObject itself is
   * returned instead of the result of initializeInstance.
   */
  public Object createInstanceSharingDescriptors(
      PropertyDescription descriptor, com.ibm.btt.base.Hashtable parameters,
      String newDescriptorName) throws DSETypeException {

    if (descriptor == null) {
      throw new DSETypeException(DSETypeException.critical, "TYPE005",
          getResTypes().getString("TYPE005"));
    }

    TypedData businessObject = null;

    try {
      businessObject = (TypedData) implClass.newInstance();
    } catch (ClassCastException e) {
      String msg = getResTypes().getString("TYPE006");
      msg = msg + getErrorMsgsDynaInfoStartDelim() + " Type name = " + getName() + ". implClass = " + implClass + getErrorMsgsDynaInfoEndDelim() ; 
      throw new DSETypeException(DSETypeException.harmless, "TYPE006", msg, "",
          e);
    } catch (InstantiationException e) {
      String msg = getResTypes().getString("TYPE007");
      msg = msg + getErrorMsgsDynaInfoStartDelim() + " Type name = " + getName() + ". implClass = " + implClass + getErrorMsgsDynaInfoEndDelim() ; 
        
      throw new DSETypeException(DSETypeException.harmless, "TYPE007", msg, "",
          e);
    } catch (IllegalAccessException e) {
      String msg = getResTypes().getString("TYPE008");
      msg = msg + getErrorMsgsDynaInfoStartDelim() + " Type name = " + getName() + ". implClass = " + implClass + getErrorMsgsDynaInfoEndDelim() ; 

      throw new DSETypeException(DSETypeException.harmless, "TYPE008", msg, "",
          e);
    }

    if (IndexedCollection.class.isAssignableFrom(implClass)) {
      IndexedCollection iColl = (IndexedCollection) businessObject;
      PropertyDescription innerDescriptor = (PropertyDescription) descriptorsV
          .elementAt(0);
      // Reads the name at the same index as the template descriptor; descriptorNames is only built
      // while sharing is on, so descriptors must have been added under that setting.
      String innerName = (String) descriptorNames.elementAt(0);
      String sizeString = null;
      // Unlike the other overload, null parameters are accepted here; the size then comes from the
      // descriptor or defaults to 1.
      if (parameters != null) {
        sizeString = (String) parameters.get("size");
      }
      if (sizeString == null) {
        sizeString = (String) descriptor.getParameters().get("size");
      }
      int size;

      if (sizeString == null)
        size = 1;
      else {
        size = Integer.parseInt(sizeString);
      }

      for (int i = 0; i < size; i++) {
        try {
          // Every element of the indexed collection receives the same name, the one registered for
          // the template descriptor.
          Object innerBusinessObject = innerDescriptor.getType()
              .createInstanceSharingDescriptors(innerDescriptor, innerName);

          iColl.addElement((DataElement) innerBusinessObject);
        } catch (DSETypeException e) {
          throw e;
        }

      }
    } else if (isCompound()) {
      KeyedCollection kColl = null;

      try {
        kColl = (KeyedCollection) businessObject;
      } catch (ClassCastException e) {
        String msg = getResTypes().getString("TYPE009");
        msg = msg
            + getErrorMsgsDynaInfoStartDelim() + " Type name = " + getName() + getErrorMsgsDynaInfoEndDelim();
        throw new DSETypeException(DSETypeException.harmless, "TYPE009", msg, "",
            e);
      }
      if (enableSize == null) {
        try {
          enableSize = (String) TypeInitializer.getTypeConfig().getValueAt(
              "enableSizeForTypeKColls");
        } catch (Exception e) {
          enableSize = "false";
        }

      }

      if (enableSize.equals("true")) {
				int size = descriptorsV.size();
        String strSpareCapacity = (String) descriptor.getParameters().get(
            "spareCapacity");
        int spareCapacity = 0;
        if (strSpareCapacity != null && strSpareCapacity.length() > 0) {
          try {
            spareCapacity = Integer.parseInt(strSpareCapacity);

          } catch (NumberFormatException nfe) {
            // an invalid spare capacity is ignored
          }
        }
        size += spareCapacity;
        int hsize = size;
        if (hsize < _htSizePrimeArray.length) {
          hsize = _htSizePrimeArray[hsize];
        }
        com.ibm.btt.base.Hashtable el = new com.ibm.btt.base.Hashtable(hsize,
            1.0f);
        java.util.Vector order = new java.util.Vector(size, 10);
        kColl.setElements(el);
        kColl.setOrder(order);
      }

      // i advances with the enumeration so that descriptorNames.elementAt(i) names the child built
      // from the i-th descriptor.
      int i = 0;
			Enumeration descriptors = descriptorsV.elements();

      while (descriptors.hasMoreElements()) {
        PropertyDescription innerDescriptor = (PropertyDescription) descriptors
            .nextElement();
        // For a descriptor added through addSharedDescriptor this is the new name, so the same
        // descriptor object can yield children with different names.
        String innerName = (String) descriptorNames.elementAt(i);
        Object innerBusinessObject = innerDescriptor.getType()
            .createInstanceSharingDescriptors(innerDescriptor, innerName);
        kColl.addElement((DataElement) innerBusinessObject);

        i++;
      }
    }

    businessObject.setDescriptor(descriptor);
    // The return value of initializeInstance is not used on this path; the method returns
    // businessObject below.
    descriptor.initializeInstance(businessObject);
    if (parameters != null) {
      // An initial value is applied only to a DataField, only when given as a String, and only
      // when the descriptor's implementation class is not java.lang.String. The text is then
      // converted with the "default" format through unformatFromString before setValue.
      Object iniValue = parameters.get("initialValue");
      if (iniValue != null
          && businessObject instanceof DataField
          && iniValue instanceof String
          && !descriptor.getImplClass().getName().equals("java.lang.String")) {

        Object valueAsObject = descriptor.unformatFromString((String) iniValue,
            "default", parameters);

        try {
          ((DataField) businessObject).setValue(valueAsObject);
        } catch (DSEInvalidArgumentException e) {
          // A value rejected by setValue is rethrown as a DSETypeException carrying the original
          // exception.
          throw new DSETypeException("", "", "", e);
        }
      }
    }

    // Renaming happens after initialization, so the child carries the name chosen by its parent
    // rather than the one set up from the descriptor.
    if (newDescriptorName != null) {
      ((DataElement) businessObject).setName(newDescriptorName);
    }
    // State flags are applied last, after the value and the name.
    if (parameters != null) {
      initializeBusinessObjectState(
          ((DataElement) businessObject).getState(), parameters);
    }
    return businessObject;
  }

  public Object createInstanceSharingDescriptors(
      PropertyDescription descriptor, String newDescriptorName)
      throws DSETypeException {
    // With null parameters no initial value or state flags are applied, and an indexed size comes
    // only from the descriptor.
    return createInstanceSharingDescriptors(descriptor, null,
        newDescriptorName);
  }

  //
  // Accessor Methods

  /**
   * @return com.ibm.btt.base.types.PropertyDescription
   */
  public PropertyDescription getDefaultDescriptorForType() {
    return defaultDescriptor;
  }

  public static String getErrorMsgsDynaInfoEndDelim() {
    // Falls back to "))" when the config lookup throws; a null result from config leaves the field
    // null, so the next call reads config again.
    if (errorMsgsDynaInfoEndDelim == null) {
      try {
        errorMsgsDynaInfoEndDelim = (String) TypeInitializer.getTypeConfig()
            .getValueAt( "initialization.errorMsgsDynaInfoEndDelim");
      } catch (Exception e2) {
        errorMsgsDynaInfoEndDelim = "))";
      }
    }
     
    return errorMsgsDynaInfoEndDelim;
  }
  
  public static String getErrorMsgsDynaInfoStartDelim() {
    // Falls back to "((" when the config lookup throws, with the same re-read behavior on a null
    // result.
    if (errorMsgsDynaInfoStartDelim == null) {
      try {
        errorMsgsDynaInfoStartDelim = (String) TypeInitializer.getTypeConfig()
            .getValueAt( "initialization.errorMsgsDynaInfoStartDelim");
      } catch (Exception e2) {
        errorMsgsDynaInfoStartDelim = "((";
      }
    }
     
    return errorMsgsDynaInfoStartDelim;
  }

  /**
   * Returns the externalizer.
   * 
   * @return the externalizer
   */
  public static DSETypeExternalizer getExternalizer() throws DSETypeException {
    // Callers such as readObject depend on setExternalizer having run first; otherwise the
    // critical TYPE010 is raised.
    if (externalizer == null) {
      throw new DSETypeException(DSEException.critical, "TYPE010",
          getResTypes().getString("TYPE010"));

    }
    return externalizer;
  }

  /**
   * Returns the associated implementation class.
   * 
   * @return the implementation class
   */
  public Class getImplClass() {
    return implClass;
  }

  /**
   * Return the Key
   * 
   * @param businessObject obj
   * @return the Key; null if no key builder is set
   * @throws DSETypeException
   */
  public Key getKey(TypedData businessObject) throws DSETypeException {
    // Without a key builder no key is computed and null is returned.
    if (keyBuilder == null)
      return null;

    Key aKey = keyBuilder.buildKey(businessObject);
    return aKey;
  }

  public KeyBuilder getKeyBuilder() {
    return keyBuilder;
  }

  /* Helpers to find message tail from locale */

  public static String getMessageFromLocale(String code, Locale locale) {
    // Looks the code up first in the "typesext" bundle for the locale, then in "types", and
    // returns null when neither has it. A MissingResourceException is thrown both when a bundle
    // cannot be found and when a key is absent from a loaded bundle, so both cases land in the
    // catch blocks.
    try {
      if (!resTypesExtCache.containsKey(locale) ) {
        resTypesExtCache.put(locale, java.util.ResourceBundle.getBundle(
                "typesext", locale));
      }
      
      // A locale already marked as having no bundle skips straight to the "types" lookup.
      if (!resTypesExtCache.get(locale).equals(RESOURCE_BUNDLE_NOT_DEFINED)) {
        return ((java.util.ResourceBundle) resTypesExtCache.get(locale)).getString(code);
      }
    } catch (java.util.MissingResourceException e) {
      // The sentinel is stored only if the bundle itself failed to load; when just the key was
      // absent, the bundle is already cached and stays.
      if (!resTypesExtCache.containsKey(locale) ) {
        resTypesExtCache.put(locale,RESOURCE_BUNDLE_NOT_DEFINED);
      }
    }
    
    
    try {
      if (!resTypesCache.containsKey(locale) ) {
        resTypesCache.put(locale, java.util.ResourceBundle.getBundle("types",
                locale));
      }
      // A locale known to lack a "types" bundle returns null without another load attempt.
      if ( resTypesCache.get(locale).equals(RESOURCE_BUNDLE_NOT_DEFINED) ) {
          return null;
      }
      return ((java.util.ResourceBundle) resTypesCache.get(locale)).getString(code);

    } catch (java.util.MissingResourceException e) {
      if (!resTypesCache.containsKey(locale) ) {
        resTypesCache.put(locale, RESOURCE_BUNDLE_NOT_DEFINED);
      }
    }
    // Reached when the code is missing from both bundles or the "types" bundle could not be
    // loaded.
    return null;
  }

  /**
   * Returns the type name.
   * 
   * @return the type name
   */
  public String getName() {
    return name;
  }

  /**
   * Returns the property descriptor at the given index on this type.
   * 
   * @return the property descriptor
   */
  public PropertyDescription getPropertyDescriptor(int index) {
		// Index order is the order of addition; an out-of-range index makes Vector throw
		// ArrayIndexOutOfBoundsException.
		return (PropertyDescription) descriptorsV.elementAt(index);
  }

  /**
   * Returns the property descriptor for a given property name on this type.
   * 
   * @return the property descriptor; null if not found
   */
  public PropertyDescription getPropertyDescriptor(String name) {
		// For shared descriptors, the key is the name passed to addSharedDescriptor.
		return (PropertyDescription) descriptorsH.get(name);
  }

  /**
   * Returns an enumeration over the properties' description list.
   * 
   * @return the enumeration
   */
  public Enumeration getPropertyDescriptors() {
		// The enumeration walks the live vector in insertion order.
		return descriptorsV.elements();
	}

  /**
   * Read lazily from "initialization.shareDataDescriptors"; new Boolean(String) is true only for
   * "true" in any letter case, so a missing (null) value gives false, and any exception also gives
   * false. The result is static and applies to every type.
   */
  public static boolean getShareDescriptors() {
    if (shareDescriptors == null) {
      Boolean shareDescriptorsFlag = null;
      try {
        shareDescriptorsFlag = new Boolean((String) TypeInitializer
            .getTypeConfig().tryGetValueAt(
                "initialization.shareDataDescriptors"));
        shareDescriptors = shareDescriptorsFlag;
      } catch (Exception e) {
        shareDescriptors = new Boolean(false);
      }
    }
    return shareDescriptors;
  }

  /*
   * Applies the isMandatory, isHidden, isReadOnly, isDisabled and isOmitted
   * flags found in the parameters ("true" or "yes" enables a flag) to the
   * given element state.
   */
  protected void initializeBusinessObjectState(ElementState iniState,
      com.ibm.btt.base.Hashtable parameters) {

    // Each flag is set only when its key is present. Exactly "true" or "yes" sets it, and any
    // other value clears it, so "TRUE" for isHidden leads to setHidden(false).
    if (parameters.get("isMandatory") != null) {
      String aStringValue = (String) parameters.get("isMandatory");
      if (aStringValue.equals("true") | aStringValue.equals("yes")) {
        iniState.setMandatory(true);
      } else {
        iniState.setMandatory(false);
      }
    }

    if (parameters.get("isHidden") != null) {
      String aStringValue = (String) parameters.get("isHidden");
      if (aStringValue.equals("true") | aStringValue.equals("yes")) {
        iniState.setHidden(true);
      } else {
        iniState.setHidden(false);
      }
    }

    if (parameters.get("isReadOnly") != null) {
      String aStringValue = (String) parameters.get("isReadOnly");
      if (aStringValue.equals("true") | aStringValue.equals("yes")) {
        iniState.setReadOnly(true);
      } else {
        iniState.setReadOnly(false);
      }
    }

    if (parameters.get("isDisabled") != null) {
      String aStringValue = (String) parameters.get("isDisabled");
      if (aStringValue.equals("true") | aStringValue.equals("yes")) {
        iniState.setDisabled(true);
      } else {
        iniState.setDisabled(false);
      }
    }

    if (parameters.get("isOmitted") != null) {
      String aStringValue = (String) parameters.get("isOmitted");
      if (aStringValue.equals("true") | aStringValue.equals("yes")) {
        iniState.setOmitted(true);
      } else {
        iniState.setOmitted(false);
      }
    }

  }

  /**
   * Indicates whether this type has property descriptors.
   * 
   * @return the state of the type.
   */
  public boolean isCompound() {
		// True as soon as one descriptor has been added; reset() makes it false again.
		return getPropertyDescriptors().hasMoreElements();
  }

  /**
   * Creates a new object from a previously exported one.
   * 
   * @param name the external object's name
   * @return the new object
   */
  public static Object readObject(String name) throws DSETypeException {
    // Delegates to the static externalizer, so it throws TYPE010 until setExternalizer has been
    // called.
    return getExternalizer().readObject(name);
  }

  /**
   * Resets the internal state of this type.
   */
  public void reset() throws DSETypeException {
    // Clears everything except name and implClass, which are final. descriptorNames goes back to
    // null and is rebuilt by later additions if sharing is on.
    defaultDescriptor = null;
    descriptorsH = new Hashtable(10);
    descriptorsV = new Vector(10);
    descriptorNames = null;
    keyBuilder = null;
  }

  /**
   * Resets the internal state of this type with a newly set-up type.
   * 
   * @param newType the type whose state is taken over
   */
  public void reset(Type newType) throws DSETypeException {
    DSEType newDSEType;

    try {
      // A type of another class is rejected as TYPE013 with the cast error text inside the
      // delimiters.
      newDSEType = (DSEType) newType;
    } catch (ClassCastException e) {

      throw new DSETypeException(DSETypeException.harmless, "TYPE013",
          getResTypes().getString("TYPE013") + getErrorMsgsDynaInfoStartDelim() + e.toString()
              + getErrorMsgsDynaInfoEndDelim(), "", e);

    }

    // The new type must have the same name and implementation class; otherwise TYPE011 or TYPE012
    // is raised and no state is changed.
    if (!name.equals(newDSEType.name)) {
      throw new DSETypeException(DSETypeException.harmless, "TYPE011",
          getResTypes().getString("TYPE011") + getErrorMsgsDynaInfoStartDelim()
              + " Type name = " + name + ". New type name = "
              + newDSEType.name + getErrorMsgsDynaInfoEndDelim());
    }

    if (!implClass.equals(newDSEType.implClass))
    {
      throw new DSETypeException(DSETypeException.harmless, "TYPE012",
          getResTypes().getString("TYPE012") + getErrorMsgsDynaInfoStartDelim()
              + " Type name = " + name + getErrorMsgsDynaInfoEndDelim());
    }

    // The references themselves are taken over, so both types then share the same hashtable,
    // vector and name list, and descriptors added through either one show up in both.
    defaultDescriptor = newDSEType.defaultDescriptor;
    descriptorsH = newDSEType.descriptorsH;
    descriptorsV = newDSEType.descriptorsV;
    descriptorNames = newDSEType.descriptorNames;
    keyBuilder = newDSEType.keyBuilder;
  }

  /**
   * Set the default descriptor for this type.
   * 
   * @param defaultDescriptor the default property descriptor
   */
  public void setDefaultDescriptorForType(PropertyDescription defaultDescriptor) {
    this.defaultDescriptor = defaultDescriptor;
  }

  public static void setErrorMsgsDynaInfoEndDelim(String errorMsgDynaInfoEndDelimToSet) {
    // Setting null makes the next getter call read the value from config again.
    errorMsgsDynaInfoEndDelim = errorMsgDynaInfoEndDelimToSet;
  }

  public static void setErrorMsgsDynaInfoStartDelim(String errorMsgDynStartDelimToSet) {
    // Setting null makes the next getter call read the value from config again.
    errorMsgsDynaInfoStartDelim = errorMsgDynStartDelimToSet;
  }

  /**
   * Sets up the externalizer.
   * 
   * @param anExternalizer the externalizer
   */
  public static void setExternalizer(DSETypeExternalizer anExternalizer) {
    externalizer = anExternalizer;
  }

  /**
   * Set the Key Builder for this type.
   * 
   * @param keyBuilder the key builder
   */
  public void setKeyBuilder(KeyBuilder keyBuilder) {
    this.keyBuilder = keyBuilder;
  }

  public static void setShareDescriptors(boolean newShareDescriptors) {
    // Overrides the configured value for every type. Only descriptors added after the change are
    // recorded in descriptorNames.
    shareDescriptors = new Boolean(newShareDescriptors);
  }

  public static ResourceBundle getResTypes() {
    // Loaded for the default locale on first use; if the bundle cannot be found,
    // ResourceBundle.getBundle throws MissingResourceException to the caller, including inside the
    // error paths above.
    if (resTypes == null) {
      resTypes = java.util.ResourceBundle.getBundle("types");
    }
    return resTypes;
  }

  public static void setResTypes(ResourceBundle resTypes) {
    // Replaces the bundle used for every later error message in this class; passing null makes the
    // next getResTypes call load "types" again.
    DSEType.resTypes = resTypes;
  }

  public static ResourceBundle getResTypesExt() {
    if (resTypesExt == null) {
      // Loaded on first use for the default locale; this is separate from the per-locale cache
      // used by getMessageFromLocale.
      resTypesExt = java.util.ResourceBundle.getBundle("typesext");
    }
    return resTypesExt;
  }

  public static void setResTypesExt(ResourceBundle resTypesExt) {
    DSEType.resTypesExt = resTypesExt;
  }
}
