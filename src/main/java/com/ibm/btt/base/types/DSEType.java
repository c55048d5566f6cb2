package com.ibm.btt.base.types;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.TypedData;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This class builds data instances of a named type from its implementation class and
 * its property descriptors. It also holds the default descriptor and the key builder
 * of the type, and can reset itself from another type with the same name and
 * implementation class.
 */

public class DSEType implements Type, TypeConstants {

	private static ResourceBundle resTypes = null;
	
	private static ResourceBundle resTypesExt = null;

	public static Hashtable resTypesCache = new Hashtable();

	public static Hashtable resTypesExtCache = new Hashtable();

	/**
	 * Marks a locale whose bundle could not be loaded, so the lookup is not retried on every call.
	 */
	static Object RESOURCE_BUNDLE_NOT_DEFINED = new Object();

	public static DSETypeExternalizer externalizer = null;

	private final String name;

	private final Class implClass;

	private PropertyDescription defaultDescriptor = null;

	/**
	 * Gives lookup by name. descriptorsV holds the same descriptors in insertion order, and both
	 * must be updated together.
	 */
	private Hashtable descriptorsH = new Hashtable(10);

	private Vector descriptorsV = new Vector(10);

	private KeyBuilder keyBuilder = null;

	public static Boolean shareDescriptors = null;

	/**
	 * Holds the descriptor names in the same order as descriptorsV, so index i names descriptor i.
	 * It is filled only while sharing is on when a descriptor is added.
	 */
	private Vector descriptorNames = null;
			
	public static String errorMsgsDynaInfoStartDelim = null;
	public static String errorMsgsDynaInfoEndDelim = null;

	/**
	 * Read from the settings once, then cached for every type. If the settings cannot be read, it
	 * is "false".
	 */
	private static String enableSize = null;

	/**
	 * Maps a wanted capacity n from 0 to 31 to the smallest listed prime not below n, so 6 becomes
	 * 7 and 12 becomes 13. Capacities of 32 or more are used unchanged.
	 */
	private static int[] _htSizePrimeArray = {0, 1, 3, 3, 5, 5, 7, 7, 11, 11, 
			                                 11, 11, 13, 13, 17, 17, 17, 17, 19, 19,
			                                 23, 23, 23, 23, 29, 29, 29, 29, 29, 29, 
			                                 31, 31};

	/**
	 * This is the constructor which creates a new DSEType object. It takes the name of
	 * this object, and the name of the implementation class used to implement objects of
	 * this object type.
	 */
	public DSEType(String name, String className) throws DSETypeException {
		// A type needs a name because descriptors, messages and reset(Type) all rely on it.
		if (name == null) {
			String message = getResTypes().getString("TYPE000");
			throw new DSETypeException(DSETypeException.harmless, "TYPE000",
					message);
		}

		this.name = name;

		if (className == null) {
			String message = getResTypes().getString("TYPE001")
					+ getErrorMsgsDynaInfoStartDelim()
					+ " Type name = " + name
					+ getErrorMsgsDynaInfoEndDelim();
			throw new DSETypeException(DSETypeException.harmless, "TYPE001",
					message);
		}
		// The implementation class is resolved when the type is built, so an unknown class fails
		// here rather than at instance creation.
		try {
			implClass = (Class) Class.forName(className);
		} catch (ClassNotFoundException e) {
			String message = getResTypes().getString("TYPE002")
					+ getErrorMsgsDynaInfoStartDelim()
					+ " Type name = " + name
					+ getErrorMsgsDynaInfoEndDelim();
			throw new DSETypeException(DSETypeException.harmless, "TYPE002",
					message, e);
		}

	}

	/**
	 * This method adds a new PropertyDescription (a property of an object of this type)
	 * to this object.
	 */
	@Override
	public PropertyDescription addPropertyDescriptor(
			PropertyDescription descriptor) throws DSETypeException {
		// The descriptor is registered under its own name. A null name or a name already in use is
		// rejected before anything is stored.
		String descriptorName = descriptor.getName();
		if (descriptorName == null) {
			String message = getResTypes().getString("TYPE003");
			throw new DSETypeException(DSETypeException.harmless, "TYPE003",
					message);
		}
		if (descriptorsH.get(descriptorName) != null) {
			String message = getResTypes().getString("TYPE004")
					+ getErrorMsgsDynaInfoStartDelim()
					+ " Descriptor name = " + descriptorName
					+ ". Type name = " + getName()
					+ getErrorMsgsDynaInfoEndDelim();
			throw new DSETypeException(DSETypeException.harmless, "TYPE004",
					message);
		}

		// The default of the descriptor's own type is applied before storing, so later instances
		// see the merged settings.
		descriptor.applyDefaultDescriptor(descriptor.getType()
				.getDefaultDescriptorForType());
		descriptorsV.addElement(descriptor);
		descriptorsH.put(descriptorName, descriptor);

		// Names are recorded only while sharing is on, to keep them aligned with descriptorsV for
		// createInstanceSharingDescriptors.
		if (getShareDescriptors()) {
			if (descriptorNames == null) {
				descriptorNames = new Vector(3);
			}
			descriptorNames.addElement(descriptorName);
		}

		return descriptor;
	}

	/**
	 * This method adds a shared descriptor to this type.
	 */
	public PropertyDescription addSharedDescriptor(
			PropertyDescription descriptor, String descriptorName)
			throws DSETypeException {
		// Unlike addPropertyDescriptor, this stores the descriptor under the given name, not its
		// own. No type default is applied.
		if (descriptorName == null) {
			String message = getResTypes().getString("TYPE003");
			throw new DSETypeException(DSETypeException.harmless, "TYPE003",
					message);
		}
		if (descriptorsH.get(descriptorName) != null) {
			String message = getResTypes().getString("TYPE004")
					+ getErrorMsgsDynaInfoStartDelim()
					+ " Descriptor name = " + descriptorName
					+ ". Type name = " + getName()
					+ getErrorMsgsDynaInfoEndDelim();
			throw new DSETypeException(DSETypeException.harmless, "TYPE004",
					message);
		}
		descriptorsV.addElement(descriptor);
		descriptorsH.put(descriptorName, descriptor);

		if (getShareDescriptors()) {
			if (descriptorNames == null) {
				descriptorNames = new Vector(3);
			}
			descriptorNames.addElement(descriptorName);
		}

		return descriptor;
	}

	/**
	 * This method creates an instance of objects of this type using this object, using the default descriptor for this type.
	 */
	@Override
	public Object createInstance() throws DSETypeException {
		// The global sharing setting chooses the creation path. In the sharing path, no parameters
		// or element name are passed.
		if (getShareDescriptors()) {
			return createInstanceSharingDescriptors(getDefaultDescriptorForType(), null, null);
		} else {
			return createInstance(getDefaultDescriptorForType());
		}
	}

	/**
	 * This method creates an instance of objects of this type using this object, with
	 * the provided descriptor for this type.
	 */
	@Override
	public Object createInstance(PropertyDescription descriptor)
			throws DSETypeException {

		// Without a descriptor there is nothing to initialize the instance from, so this is
		// treated as critical.
		if (descriptor == null) {
			throw new DSETypeException(DSETypeException.critical, "TYPE005",
					getResTypes().getString("TYPE005"));
		}

		TypedData typedData = null;
		try {
			// The implementation class needs an accessible no-argument constructor and must
			// implement TypedData.
			typedData = (TypedData) implClass.newInstance();
		} catch (ClassCastException e) {
			String message = getResTypes().getString("TYPE006")
					+ getErrorMsgsDynaInfoStartDelim()
					+ " Type name = " + getName()
					+ ". implClass = " + implClass
					+ getErrorMsgsDynaInfoEndDelim();
			throw new DSETypeException(DSETypeException.harmless, "TYPE006",
					message, "", e);
		} catch (InstantiationException e) {
			String message = getResTypes().getString("TYPE007")
					+ getErrorMsgsDynaInfoStartDelim()
					+ " Type name = " + getName()
					+ ". implClass = " + implClass
					+ getErrorMsgsDynaInfoEndDelim();
			throw new DSETypeException(DSETypeException.harmless, "TYPE007",
					message, "", e);
		} catch (IllegalAccessException e) {
			String message = getResTypes().getString("TYPE008")
					+ getErrorMsgsDynaInfoStartDelim()
					+ " Type name = " + getName()
					+ ". implClass = " + implClass
					+ getErrorMsgsDynaInfoEndDelim();
			throw new DSETypeException(DSETypeException.harmless, "TYPE008",
					message, "", e);
		}

		// If this is an indexed collection, these elements will be unnamed,
		// so it
		// doesn't matter whether they're ordered.
		// 
		if (IndexedCollection.class.isAssignableFrom(implClass)) {
			IndexedCollection indexedCollection = (IndexedCollection) typedData;
			// An indexed collection takes its element type from the first descriptor only.
			PropertyDescription elementDescriptor = (PropertyDescription) descriptorsV
					.elementAt(0);
			String sizeParameter = (String)descriptor.getParameters().get(
					"size");
			// With no "size" the collection gets one element. "0" gives an empty collection, and a
			// non-numeric value throws NumberFormatException.
			int collSize = 1;
			if (sizeParameter == null) {
				collSize = 1;
			} else {
				collSize = Integer.parseInt(sizeParameter);
			}
			for (int i = 0; i < collSize; i++) {
				indexedCollection.addElement((DataElement) elementDescriptor
						.getType().createInstance(elementDescriptor));
			}
			// Else this is a keyed collection, or is atomic
			// Set property descriptors and create elements for each
		} else if (isCompound()) {
			KeyedCollection keyedCollection = null;
			try {
				keyedCollection = (KeyedCollection) typedData;
			} catch (ClassCastException e) {
				String message = getResTypes().getString("TYPE009")
						+ getErrorMsgsDynaInfoStartDelim()
						+ " Type name = " + getName()
						+ getErrorMsgsDynaInfoEndDelim();
				throw new DSETypeException(DSETypeException.harmless, "TYPE009",
						message, "", e);
			}

			// The following fragment tries to optimize the hashtable that
			// will hold the elements for the keyed collection and so the
			// order element that would unsure elements ordering in the
			// hashtable under control.
			if( enableSize == null ) {
				try {
					enableSize = ( String ) Settings.getSettings().getValueAt(
							"enableSizeForTypeKColls" );
				} catch( Exception e ) {
					enableSize = "false";
				}
			}
			// Presizes the element table and order list. For example, 5 descriptors plus
			// spareCapacity 3 gives capacity 8, a table of 11 and an order list of 8 that grows by
			// 10.
			if( enableSize.equals( "true" ) ) {
				int numOfElements = descriptorsV.size();
				String spareCapacityParameter = ( String ) descriptor.getParameters().get(
						"spareCapacity" );
				int spareCapacity = 0;
				// A missing, empty or non-numeric spareCapacity counts as 0.
				if( spareCapacityParameter != null && spareCapacityParameter.length() > 0 ) {
					try {
						spareCapacity = Integer.parseInt( spareCapacityParameter );
					} catch( NumberFormatException e ) {
					}
				}
				int capacity = numOfElements + spareCapacity;
				int init_capacity = capacity;
				if( init_capacity < _htSizePrimeArray.length ) {
					init_capacity = _htSizePrimeArray[ init_capacity ];
				}
				// A load factor of 1.0 lets the table fill to its prime capacity before it
				// rehashes.
				com.ibm.btt.base.Hashtable hashtable = new com.ibm.btt.base.Hashtable( init_capacity, 1.0F );
				Vector order = new Vector( capacity, 10 );
				keyedCollection.setElements( hashtable );
				keyedCollection.setOrder( order );
			}
			// Elements are created in descriptor insertion order, which fixes their order in the
			// keyed collection.
			Enumeration propertyDescriptors = descriptorsV.elements();
			while (propertyDescriptors.hasMoreElements()) {
				PropertyDescription elementDescriptor = (PropertyDescription) propertyDescriptors
						.nextElement();
				keyedCollection.addElement((DataElement) elementDescriptor
						.getType().createInstance(elementDescriptor));
			}
		}

		// The descriptor is set before initializeInstance so the initializer can read it.
		typedData.setDescriptor(descriptor);

		return descriptor.initializeInstance(typedData);

	}

	/**
	 * This method creates an instance of objects of this type with the provided
	 * descriptor. A "size" entry in the given parameters takes precedence over the
	 * "size" parameter of the descriptor for indexed collections.
	 */
	public Object createInstance(PropertyDescription descriptor,
			com.ibm.btt.base.Hashtable parameters) throws DSETypeException {

		if (descriptor == null) {
			throw new DSETypeException(DSETypeException.critical, "TYPE005",
					getResTypes().getString("TYPE005"));
		}

		TypedData typedData = null;
		try {
			typedData = (TypedData) implClass.newInstance();
		} catch (ClassCastException e) {
			String message = getResTypes().getString("TYPE006")
					+ getErrorMsgsDynaInfoStartDelim()
					+ " Type name = " + getName()
					+ ". implClass = " + implClass
					+ getErrorMsgsDynaInfoEndDelim();
			throw new DSETypeException(DSETypeException.harmless, "TYPE006",
					message, "", e);
		} catch (InstantiationException e) {
			String message = getResTypes().getString("TYPE007")
					+ getErrorMsgsDynaInfoStartDelim()
					+ " Type name = " + getName()
					+ ". implClass = " + implClass
					+ getErrorMsgsDynaInfoEndDelim();
			throw new DSETypeException(DSETypeException.harmless, "TYPE007",
					message, "", e);

		} catch (IllegalAccessException e) {
			String message = getResTypes().getString("TYPE008")
					+ getErrorMsgsDynaInfoStartDelim()
					+ " Type name = " + getName()
					+ ". implClass = " + implClass
					+ getErrorMsgsDynaInfoEndDelim();
			throw new DSETypeException(DSETypeException.harmless, "TYPE008",
					message, "", e);
		}

		// If this is an indexed collection, these elements will be unnamed,
		// so it
		// doesn't matter whether they're ordered.
		if (IndexedCollection.class.isAssignableFrom(implClass)) {
			IndexedCollection indexedCollection = (IndexedCollection) typedData;
			PropertyDescription elementDescriptor = (PropertyDescription) descriptorsV
					.elementAt(0);
			// Here "parameters" must not be null. Its "size" overrides the descriptor's own
			// "size".
			String sizeParameter = (String) parameters.get("size");
			if (sizeParameter == null) {
				sizeParameter = (String)descriptor.getParameters().get("size");
			}
			int collSize = 1;
			if (sizeParameter == null) {
				collSize = 1;
			} else {
				collSize = Integer.parseInt(sizeParameter);
			}
			for (int i = 0; i < collSize; i++) {
				indexedCollection.addElement((DataElement) elementDescriptor
						.getType().createInstance(elementDescriptor));
			}
			// Else this is a keyed collection, or is atomic
			// Set property descriptors and create elements for each
		} else if (isCompound()) {
			KeyedCollection keyedCollection = null;
			try {
				keyedCollection = (KeyedCollection) typedData;
			} catch (ClassCastException e) {
				String message = getResTypes().getString("TYPE009")
						+ getErrorMsgsDynaInfoStartDelim()
						+ " Type name = " + getName()
						+ getErrorMsgsDynaInfoEndDelim();
				throw new DSETypeException(DSETypeException.harmless, "TYPE009",
						message, "", e);
			}
			//optimize the hashtable that will hold the elements
			if (enableSize == null) {
				try {
					enableSize = (String)Settings.getSettings().getValueAt("enableSizeForTypeKColls");
				} catch (Exception e) {
					enableSize = "false";
				}
			}
			if (enableSize.equals("true")) {
				int numOfElements = descriptorsV.size();
				String spareCapacityParameter = (String) descriptor.getParameters().get(
						"spareCapacity");
				int spareCapacity = 0;
				if (spareCapacityParameter != null && spareCapacityParameter.length() > 0) {
					try {
						spareCapacity = Integer.parseInt(spareCapacityParameter);
					} catch (NumberFormatException e) {
					}
				}
				int capacity = numOfElements + spareCapacity; 
				int init_capacity = capacity;
				if (init_capacity < _htSizePrimeArray.length) {
					init_capacity = _htSizePrimeArray[init_capacity];
				}
				com.ibm.btt.base.Hashtable hashtable = new com.ibm.btt.base.Hashtable(init_capacity , 1.0F);
				Vector order = new Vector(capacity, 10);
				keyedCollection.setElements(hashtable);
				keyedCollection.setOrder(order);
			}
			Enumeration propertyDescriptors = descriptorsV.elements();
			while (propertyDescriptors.hasMoreElements()) {
				PropertyDescription elementDescriptor = (PropertyDescription) propertyDescriptors
						.nextElement();
				keyedCollection.addElement((DataElement) elementDescriptor
						.getType().createInstance(elementDescriptor));
			}
		}

		typedData.setDescriptor(descriptor);

		return descriptor.initializeInstance(typedData);
	}

	/**
	 * This method calls the same createInstanceSharingDescriptors method, but without
	 * the input parameters.
	 */
	@Override
	public Object createInstanceSharingDescriptors(
			PropertyDescription descriptor, String name)
			throws DSETypeException {
		return (createInstanceSharingDescriptors(descriptor, null, name));
	}

	/**
	 * This method is used to create instances of objects of this type where the
	 * component elements of this object are shared with other occurrences of this type
	 * of object. The element's initial value and business state are taken from the
	 * given parameters, while its component elements are created sharing the
	 * descriptors of this type.
	 */
	@Override
	public Object createInstanceSharingDescriptors(
			PropertyDescription descriptor, com.ibm.btt.base.Hashtable parameters, String name)
			throws DSETypeException {

		if (descriptor == null) {
			throw new DSETypeException(DSETypeException.critical, "TYPE005",
					getResTypes().getString("TYPE005"));
		}

		TypedData typedData = null;
		try {
			typedData = (TypedData) implClass.newInstance();
		} catch (ClassCastException e) {
			String message = getResTypes().getString("TYPE006")
					+ getErrorMsgsDynaInfoStartDelim()
					+ " Type name = " + getName()
					+ ". implClass = " + implClass
					+ getErrorMsgsDynaInfoEndDelim();
			throw new DSETypeException(DSETypeException.harmless, "TYPE006",
					message, "", e);
		} catch (InstantiationException e) {
			String message = getResTypes().getString("TYPE007")
					+ getErrorMsgsDynaInfoStartDelim()
					+ " Type name = " + getName()
					+ ". implClass = " + implClass
					+ getErrorMsgsDynaInfoEndDelim();
			throw new DSETypeException(DSETypeException.harmless, "TYPE007",
					message, "", e);

		} catch (IllegalAccessException e) {
			String message = getResTypes().getString("TYPE008")
					+ getErrorMsgsDynaInfoStartDelim()
					+ " Type name = " + getName()
					+ ". implClass = " + implClass
					+ getErrorMsgsDynaInfoEndDelim();
			throw new DSETypeException(DSETypeException.harmless, "TYPE008",
					message, "", e);
		}

		// If this is an indexed collection, these elements will be unnamed,
		// so it
		// doesn't matter whether they're ordered.
		if (IndexedCollection.class.isAssignableFrom(implClass)) {
			IndexedCollection indexedCollection = (IndexedCollection) typedData;
			PropertyDescription elementDescriptor = (PropertyDescription) descriptorsV
					.elementAt(0);
			// The element name is taken from descriptorNames, which is empty unless sharing was on
			// when the descriptors were added.
			String name2 = (String) descriptorNames.elementAt(0);
			String sizeParameter = null;
			// Parameters are optional in this path. The call from createInstance() passes null.
			if (parameters != null) {
				sizeParameter = (String) parameters.get("size");
			}
			if (sizeParameter == null) {
				sizeParameter = (String)descriptor.getParameters().get("size");
			}
			int collSize = 1;
			if (sizeParameter == null) {
				collSize = 1;
			} else {
				collSize = Integer.parseInt(sizeParameter);
			}
			for (int i = 0; i < collSize; i++) {
				indexedCollection
						.addElement((DataElement) elementDescriptor.getType()
								.createInstanceSharingDescriptors(
										elementDescriptor, name2));
			}
			// Else this is a keyed collection, or is atomic
			// Set property descriptors and create elements for each
		} else if (isCompound()) {
			KeyedCollection keyedCollection = null;
			try {
				keyedCollection = (KeyedCollection) typedData;
			} catch (ClassCastException e) {
				String message = getResTypes().getString("TYPE009")
						+ getErrorMsgsDynaInfoStartDelim()
						+ " Type name = " + getName()
						+ getErrorMsgsDynaInfoEndDelim();
				throw new DSETypeException(DSETypeException.harmless, "TYPE009",
						message, "", e);
			}
			//optimize the hashtable that will hold the elements
			if (enableSize == null) {
				try {
					enableSize = (String)Settings.getSettings().getValueAt("enableSizeForTypeKColls");
				} catch (Exception e) {
					enableSize = "false";
				}
			}
			if (enableSize.equals("true")) {
				int numOfElements = descriptorsV.size();
				String spareCapacityParameter = (String) descriptor.getParameters().get(
						"spareCapacity");
				int spareCapacity = 0;
				if (spareCapacityParameter != null && spareCapacityParameter.length() > 0) {
					try {
						spareCapacity = Integer.parseInt(spareCapacityParameter);
					} catch (NumberFormatException e) {
					}
				}
				int capacity = numOfElements + spareCapacity; 
				int init_capacity = capacity;
				if (init_capacity < _htSizePrimeArray.length) {
					init_capacity = _htSizePrimeArray[init_capacity];
				}
				com.ibm.btt.base.Hashtable hashtable = new com.ibm.btt.base.Hashtable(init_capacity , 1.0F);
				Vector order = new Vector(capacity, 10);
				keyedCollection.setElements(hashtable);
				keyedCollection.setOrder(order);
			}
			// ctr keeps descriptorNames in step with descriptorsV, so each element gets the name
			// registered with its descriptor.
			int ctr = 0;
			Enumeration propertyDescriptors = descriptorsV.elements();
			while (propertyDescriptors.hasMoreElements()) {
				PropertyDescription elementDescriptor = (PropertyDescription) propertyDescriptors
						.nextElement();
				String name2 = (String) descriptorNames.elementAt(ctr);
				keyedCollection.addElement((DataElement) elementDescriptor
						.getType().createInstanceSharingDescriptors(
								elementDescriptor, name2));
				ctr++;
			}
		}

		typedData.setDescriptor(descriptor);

		descriptor.initializeInstance(typedData);

		// Invoke these only after the descriptor has been initialized.
		if (parameters != null) {
			// The initial value is applied only after initializeInstance, so it is not overwritten
			// by the descriptor's initialization.
			Object valueString = parameters.get("initialValue");
			
			// note: the initial value is not unformatted here for fields whose
			// descriptor implementation class is java.lang.String
			if (valueString != null && (typedData instanceof DataField)
					&& (valueString instanceof String)
					&& (!(descriptor.getImplClass()).getName()
							.equals("java.lang.String"))) {
				Object value = descriptor.unformatFromString((String) valueString,
						"default", parameters);
				try {
					((DataField) typedData).setValue(value);
				} catch (DSEInvalidArgumentException e) {
					throw new DSETypeException("", "", "", e);
				}
			}
		}

		// A null name keeps whatever name initialization gave the element.
		if (name != null) {
			((DataElement) typedData).setName(name);
		}

		// The state flags are applied last, and only the flags present in the parameters are
		// changed.
		if (parameters != null) {
			initializeBusinessObjectState(((DataElement) typedData).getState(),
					parameters);
		}

		return typedData;

	}

	/**
	 * This method retrieves the default descriptor for this type.
	 */
	@Override
	public PropertyDescription getDefaultDescriptorForType() {
		return defaultDescriptor;
	}

	/**
	 * Method to determine the error message delimiter which may describe the DSE dynamic information related. Default value is "))".
	 * 
	 * @return the message delimiter describing the DSE dynamic information.
	 */
	public static String getErrorMsgsDynaInfoEndDelim() {
		// The delimiter is looked up once and then cached. If the setting cannot be read, "))" is
		// used. Setting it to null forces a new lookup.
		if (errorMsgsDynaInfoEndDelim == null) {
			try {
				errorMsgsDynaInfoEndDelim = (String) Settings
						.getSettings().getValueAt(
								"initialization.errorMsgsDynaInfoEndDelim");
			} catch (Exception e) {
				errorMsgsDynaInfoEndDelim = "))";
			}
		}

		return errorMsgsDynaInfoEndDelim;
	}

	/**
	 * Method to determine the error message delimiter which may describe the DSE dynamic information related. Default value is "((".
	 * 
	 * @return the message delimiter describing the DSE dynamic information.
	 */
	public static String getErrorMsgsDynaInfoStartDelim() {
		// The delimiter is looked up once and then cached. If the setting cannot be read, "((" is
		// used. Setting it to null forces a new lookup.
		if (errorMsgsDynaInfoStartDelim == null) {
			try {
				errorMsgsDynaInfoStartDelim = (String) Settings
						.getSettings().getValueAt(
								"initialization.errorMsgsDynaInfoStartDelim");
			} catch (Exception e) {
				errorMsgsDynaInfoStartDelim = "((";
			}
		}

		return errorMsgsDynaInfoStartDelim;
	}

	/**
	 * This method simply retrieves the externalizer for this type.
	 */
	public static DSETypeExternalizer getExternalizer()
			throws DSETypeException {
		// readObject depends on this, so an externalizer must be set beforehand.
		if (externalizer == null) {
			throw new DSETypeException(DSEException.critical, "TYPE010",
					getResTypes().getString("TYPE010"));
		}
		return externalizer;
	}

	/**
	 * This method simply retrieves the implementation class for this DSEType.
	 */
	@Override
	public Class getImplClass() {
		return implClass;
	}

	/**
	 * This method retrieves the key value for a given TypedData object of this type,
	 * using the key builder for this type. If no key builder is set, null is returned.
	 */
	@Override
	public Key getKey(TypedData typedData) throws DSETypeException {
		// Types without a key builder have no key. Callers must handle null.
		if (keyBuilder == null) {
			return null;
		}

		return keyBuilder.buildKey(typedData);
	}

	/**
	 * This method retrieves the key builder for this type, which is used to build key
	 * values used to manage elements of collections in a keyed collection.
	 */
	@Override
	public KeyBuilder getKeyBuilder() {
		return keyBuilder;
	}

	/**
	 * Looks up a message for a locale, first in "typesext" and then in "types". Returns null when
	 * neither has the key.
	 */
	public static String getMessageFromLocale(String key, Locale locale) {

		try {

			// Each bundle is loaded once per locale and cached in a shared static table.
			if (!resTypesExtCache.containsKey(locale)) {

				resTypesExtCache.put(locale, ResourceBundle.getBundle(
						"typesext", locale));

			}

			// If the cached entry is the marker, the extension bundle is skipped and the base
			// bundle is tried.
			if (!resTypesExtCache.get(locale).equals(
					RESOURCE_BUNDLE_NOT_DEFINED)) {

				return ((ResourceBundle) resTypesExtCache.get(locale))
						.getString(key);

			}

		} catch (MissingResourceException e) {

			// A missing key in a loaded bundle throws too, but the locale stays cached because
			// only a failed load is marked.
			if (!resTypesExtCache.containsKey(locale))

				resTypesExtCache.put(locale, RESOURCE_BUNDLE_NOT_DEFINED);

		}

		try {

			if (!resTypesCache.containsKey(locale)) {

				resTypesCache.put(locale, ResourceBundle.getBundle(
						"types", locale));

			}

			if (!resTypesCache.get(locale).equals(
					RESOURCE_BUNDLE_NOT_DEFINED)) {

				return ((ResourceBundle) resTypesCache.get(locale))
						.getString(key);

			}

		} catch (MissingResourceException e) {

			// Only a failed bundle load stores the marker. A missing key in a loaded bundle leaves
			// its cache entry in place.
			if (!resTypesCache.containsKey(locale))

				resTypesCache.put(locale, RESOURCE_BUNDLE_NOT_DEFINED);

		}

		return null;

	}

	/**
	 * This method obtains the name of this type.
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * This method retrieves the property descriptor from this type at the specified
	 * index in the property descriptor list.
	 */
	@Override
	public PropertyDescription getPropertyDescriptor(int index) {
		// The index follows insertion order. An index out of range throws from Vector.
		return (PropertyDescription) descriptorsV.elementAt(index);
	}

	/**
	 * This method retrieves the property descriptor of this type registered under the
	 * specified name.
	 */
	@Override
	public PropertyDescription getPropertyDescriptor(String name) {
		return (PropertyDescription) descriptorsH.get(name);
	}

	/**
	 * This method retrieves the enumeration of property descriptors of this type.
	 */
	@Override
	public Enumeration getPropertyDescriptors() {
		return descriptorsV.elements();
	}

	/**
	 * Method to determine whether or not the descriptors of this object should be
	 * shared among elements of collections of this type, or each element should get its
	 * own descriptors.
	 * 
	 * @return <code>true</code> if descriptors are to be shared, false otherwise.
	 */
	public static boolean getShareDescriptors() {
		if (shareDescriptors == null) {

			try {
				// The value comes from tryGetValueAt. Boolean(String) is true only for "true" in
				// any case, so an absent setting gives false. The result is cached until
				// setShareDescriptors.
				shareDescriptors = new Boolean(
						(String) Settings
								.getSettings()
								.tryGetValueAt(
										"initialization.shareDataDescriptors"));
			} catch (Exception e) {

				shareDescriptors = new Boolean(false);

			}
		}

		return shareDescriptors.booleanValue();
	}

	/**
	 * Method to set all elements of a business object based ot the contents of a
	 * hashtable.
	 * 
	 * @param elemState
	 *            the object state element of the object for which the business object
	 *            state is to be created.
	 * @param parameters
	 *            the hashtable containing the parameters specifying the business
	 *            object state ("isMandatory", "isHidden", "isReadOnly",
	 *            "isDisabled" and "isOmitted" parameters).
	 */
	protected void initializeBusinessObjectState(ElementState elemState,
			com.ibm.btt.base.Hashtable parameters) {

		// Each flag is true only for exactly "true" or "yes", and any other value clears it. An
		// absent key leaves the current state.
		if (parameters.get("isMandatory") != null) {
			String initialValueAsString = (String) parameters
					.get("isMandatory");
			if (initialValueAsString.equals("true")
					| initialValueAsString.equals("yes"))
				elemState.setMandatory(true);
			else
				elemState.setMandatory(false);
		}

		if (parameters.get("isHidden") != null) {
			String initialValueAsString = (String) parameters.get("isHidden");
			if (initialValueAsString.equals("true")
					| initialValueAsString.equals("yes"))
				elemState.setHidden(true);
			else
				elemState.setHidden(false);
		}

		if (parameters.get("isReadOnly") != null) {
			String initialValueAsString = (String) parameters.get("isReadOnly");
			if (initialValueAsString.equals("true")
					| initialValueAsString.equals("yes"))
				elemState.setReadOnly(true);
			else
				elemState.setReadOnly(false);
		}

		if (parameters.get("isDisabled") != null) {
			String initialValueAsString = (String) parameters.get("isDisabled");
			if (initialValueAsString.equals("true")
					| initialValueAsString.equals("yes"))
				elemState.setDisabled(true);
			else
				elemState.setDisabled(false);
		}

		if (parameters.get("isOmitted") != null) {
			String initialValueAsString = (String) parameters.get("isOmitted");
			if (initialValueAsString.equals("true")
					| initialValueAsString.equals("yes"))
				elemState.setOmitted(true);
			else
				elemState.setOmitted(false);
		}
	}

	/**
	 * This method is used to determine if this is a compound type, that is, if there
	 * are any property descriptors associated with it.
	 */
	@Override
	public boolean isCompound() {
		// A type is compound as soon as it has at least one property descriptor. Compound types
		// create child elements.
		return getPropertyDescriptors().hasMoreElements();
	}

	/**
	 * This method is used to read an object from an externalized string representation,
	 * using the externalizer.
	 */
	static public Object readObject(String string) throws DSETypeException {
		return (getExternalizer().readObject(string));
	}

	/**
	 * This method is used to reset a type, basically re-initializing this object's
	 * descriptors and key builder to empty values.
	 */
	@Override
	public void reset() throws DSETypeException {
		// this.name and this.implClass have been set with final values.
		defaultDescriptor = null;
		// Fresh containers are created, so a type that was reset from this one keeps its previous
		// descriptors.
		descriptorsH = new Hashtable(10);
		descriptorsV = new Vector(10);
		descriptorNames = null;
		keyBuilder = null;
	}

	/**
	 * This method is used to reset this type with the values of save previously values,
	 * to reset this object to a previous set of values of a given type.
	 */
	@Override
	public void reset(Type type) throws DSETypeException {

		try {
			DSEType srcType = (DSEType) type;

			// Only a type with the same name and implementation class may be copied. Anything
			// other than a DSEType gives TYPE013.
			if (!name.equals(srcType.name)) {
				throw new DSETypeException(DSETypeException.harmless, "TYPE011",
						getResTypes().getString("TYPE011")
								+ getErrorMsgsDynaInfoStartDelim()
								+ " Type name = " + name
								+ ". New type name = " + srcType.name
								+ getErrorMsgsDynaInfoEndDelim());
			}
			if (!implClass.equals(srcType.implClass)) {
				throw new DSETypeException(DSETypeException.harmless, "TYPE012",
						getResTypes().getString("TYPE012")
								+ getErrorMsgsDynaInfoStartDelim()
								+ " Type name = " + name
								+ getErrorMsgsDynaInfoEndDelim());
			}

			// The source's containers are taken by reference, so later additions to either type
			// are seen by both.
			defaultDescriptor = srcType.defaultDescriptor;
			descriptorsH = srcType.descriptorsH;
			descriptorsV = srcType.descriptorsV;
			descriptorNames = srcType.descriptorNames;
			keyBuilder = srcType.keyBuilder;

		} catch (ClassCastException e) {
			throw new DSETypeException(DSETypeException.harmless, "TYPE013",
					getResTypes().getString("TYPE013")
							+ getErrorMsgsDynaInfoStartDelim() + e.toString()
							+ getErrorMsgsDynaInfoEndDelim(), "", e);
		}

	}

	/**
	 * This method is used to set the default descriptor for this type.
	 */
	@Override
	public void setDefaultDescriptorForType(PropertyDescription descriptor) {
		defaultDescriptor = descriptor;
	}

	/**
	 * Method to set the end delimiter which will describe the DSE dynamic information related to an error message.
	 * 
	 * @param delim the End Delimiter to be set.
	 *          
	 */
	public static void setErrorMsgsDynaInfoEndDelim( String delim ) {

          
           errorMsgsDynaInfoEndDelim = delim;
       
    }
    
    
	/**
	 * Method to set the start delimiter which will describe the DSE dynamic information related to an error message.
	 * 
	 * @param delim the Start Delimiter to be set.
	 *          
	 */
    public static void setErrorMsgsDynaInfoStartDelim( String delim ) {

    	
    	errorMsgsDynaInfoStartDelim = delim;
    
}

	/**
	 * This method is used to set the externalizer for reading and writing DSEType
	 * objects from their string representations.
	 */
	public static void setExternalizer(DSETypeExternalizer externalizer) {
		DSEType.externalizer = externalizer;
	}

	/**
	 * This method is used to set the key builder for this object.
	 */
	@Override
	public void setKeyBuilder(KeyBuilder keyBuilder) {
		this.keyBuilder = keyBuilder;
	}

	/**
	 * Method to set whether or not the descriptors of this object should be shared
	 * among elements of collections of this type, or each element should get its own
	 * descriptors.
	 * 
	 * @param share
	 *            the option specified in the settings file.
	 */
	public static void setShareDescriptors(boolean share) {
		// This replaces the cached setting for all types, but names already recorded in
		// descriptorNames are not rebuilt.
		shareDescriptors = new Boolean(share);
	}

	/**
	 * @return ResourceBundle which contains all resources having to do with the types
	 */
	public static ResourceBundle getResTypes() {
		if (resTypes == null) {
			// Loaded once with the default locale and then reused. setResTypes can replace it.
			resTypes = ResourceBundle.getBundle("types");
		}
		return resTypes;
	}

	/**
	 * @param bundle
	 *            The ResourceBundle which contains all resources having to do with the
	 *            types.
	 */
	public static void setResTypes(ResourceBundle bundle) {
		resTypes = bundle;
	}

	/**
	 * @return ResourceBundle which contains all resources having to do with the types
	 *         defined through the typesext.properties file
	 */
	public static ResourceBundle getResTypesExt() {
		if (resTypesExt == null) {
			// Loaded once with the default locale and then reused. setResTypesExt can replace it.
			resTypesExt = ResourceBundle.getBundle("typesext");
		}
		return resTypesExt;
	}

	/**
	 * @param bundle
	 *            The ResourceBundle which contains all resources having to do with the
	 *            types defined through the typesext properties file .
	 */
	public static void setResTypesExt(ResourceBundle bundle) {
		resTypesExt = bundle;
	}

}
