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
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Represents a configurable type whose instances are business objects.
 */
public class DSEType implements Type, TypeConstants {

	/**
	 * Copyright string.
	 */
	private static final String COPYRIGHT =
		"Licensed Materials - Property of IBM "+
		"Restricted Materials of IBM 5724-H82 "+
		"(C) Copyright IBM Corp. 2000, 2005 "+
		"All Rights Reserved. "+
		"US Government Users Restricted Rights - "+
		"Use, duplication or disclosure restricted by "+
		"GSA ADP Schedule Contract with IBM Corp ";
		
	private static ResourceBundle resTypes = null;
	private static ResourceBundle resTypesExt = null;		
	
	public static Hashtable    resTypesCache = new Hashtable();
	public static Hashtable    resTypesExtCache = new Hashtable();
	
	// marker cached for locales whose resource bundle is not defined
	static Object RESOURCE_BUNDLE_NOT_DEFINED      = new Object();

	/**
	 * externalizer
	 */
	public static DSETypeExternalizer externalizer = null;

	/**
	 * The name of this type.
	 *
	 */
	private final String name;
	/**
	 * The business object implementation class for this type.
	 *
	 */
	private final Class implClass;
	/**
	 * The descriptor used as a default for this type.
	 *
	 */
	private PropertyDescription defaultDescriptor = null;
	/**
	 * The hash table that maps between descriptor name and descriptor for this type.
	 *
	 */
	private Hashtable descriptorsH = new Hashtable(10);
	/**
	 * The vector that has the descriptors for this type. The order is determined by the order in which the descriptors were added.
	 *
	 */
	private Vector descriptorsV = new Vector(10);
	/**
	 * The key builder used for any instance of this type.
	 *
	 */
	private KeyBuilder keyBuilder = null;

	/* This flag gives control over whether a new DataDescriptor will be created for every Instance
	 * of a DSEType
	 */
	public static Boolean shareDescriptors = null;

	private Vector descriptorNames = null;
	
	//properties used for error messages masking
	/**
	 * Used as starting delimiter of dynamic additional information provided in error messages
	 * showing to customers.
	 * @return String The string used as an starting delimeter.
	 */
	public static String errorMsgsDynaInfoStartDelim = null;
	/**
	 * Used as ending delimiter of dynamic additional information provided in error messages
	 * showing to customers.
	 * @return String The string used as an ending delimeter.
	 */	
	public static String errorMsgsDynaInfoEndDelim = null;
	/**
	 * Determines when the <code>KeyedCollection<code>s will be sized on creation. 
	 */
	private static String enableSize = null;
	
	/**
	 * Array of Prime numbers to be used to set the hashtable size.
	 */
	private static int[] _htSizePrimeArray = {0, 1, 3, 3, 5, 5, 7, 7, 11, 11,
							11, 11, 13, 13, 17, 17, 17, 17, 19, 19,
							23, 23, 23, 23, 29, 29, 29, 29, 29, 29,
							31, 31};

	//----------------------------------------------------------------------//
	//Constructor
	//----------------------------------------------------------------------//

	/**
	 * Constructs a type of the given name and implementation class.
	 *
	 * @param name name of the type to be created.
	 * @param implClassName class name of the business object implementation for that type.
	 *
	 * @exception DSETypeException in case of invalid parameters.
	 */
	public DSEType(String name, String implClassName)
	throws DSETypeException {
		// A null name or class name, or a class that cannot be loaded, fails with a harmless
		// DSETypeException whose message comes from the "types" bundle.
		super();

		if(name == null) {
			String msg = getResTypes().getString("TYPE000");
			throw new DSETypeException(DSETypeException.harmless,"TYPE000",msg);
		}
		this.name = name;
		if(implClassName == null) {
			String msg = getResTypes().getString("TYPE001")+
				getErrorMsgsDynaInfoStartDelim()+
				" Type name = "+name+
				getErrorMsgsDynaInfoEndDelim();				
			throw new DSETypeException(DSETypeException.harmless,"TYPE001",msg);
		}
		try {
			implClass = BTTClassLoader.loadClass(implClassName);
		} catch(ClassNotFoundException e) {
			String msg = getResTypes().getString("TYPE002")+
				getErrorMsgsDynaInfoStartDelim()+
				" Type name = "+name+
				getErrorMsgsDynaInfoEndDelim();				
			throw new DSETypeException(DSETypeException.harmless,"TYPE002",msg,e);
		}
	}

	//----------------------------------------------------------------------//
	//Public Methods
	//----------------------------------------------------------------------//

	/**
	 * Adds the given <code>PropertyDescription</code> for this <code>DSEType</code> with no descriptor sharing.
	 * The descriptor must not be null and must have a unique name.
	 *
	 * @param descriptor <code>PropertyDescription</code>.
	 *
	 * @return the added descriptor.
	 *
	 * @exception DSETypeException if the given descriptor is null or if the descriptor name is not unique.
	 */
	public PropertyDescription addPropertyDescriptor(PropertyDescription descriptor)
	throws DSETypeException {
		PropertyDescription result = descriptor;

		// Add the declaration of any name used to identify this specific data descriptor.
		String descriptorName = descriptor.getName();
		if(descriptorName == null) {
			String msg = getResTypes().getString("TYPE003");
			throw new DSETypeException(DSETypeException.harmless,"TYPE003",msg);
		}
		if(descriptorsH.get(descriptorName) != null) {
			String msg = getResTypes().getString("TYPE004")+
				getErrorMsgsDynaInfoStartDelim()+
				" Descriptor name = "+descriptorName+
				". Type name = "+getName() +
				getErrorMsgsDynaInfoEndDelim();
			throw new DSETypeException(DSETypeException.harmless,"TYPE004",msg);
		}
		// The descriptor's own type default is merged in before the descriptor is stored, so later
		// lookups see the completed descriptor.
		descriptor.applyDefaultDescriptor(descriptor.getType().getDefaultDescriptorForType());

		// The vector and the table are updated together; the vector keeps the addition order and
		// the table gives lookup by name.
		descriptorsV.addElement(descriptor);
		descriptorsH.put(descriptorName,descriptor);
		// Names are kept only while sharing is on, so switching sharing on after descriptors were
		// added leaves this list incomplete.
		if(getShareDescriptors()) {
			if(descriptorNames == null) descriptorNames = new Vector(3);
			descriptorNames.addElement(descriptorName);
		}
		return (result);
	}

	/**
	 * Adds the given <code>PropertyDescription</code> for this <code>DSEType</code> sharing the descriptor.
	 * The descriptor must not be null and must have a unique name.
	 *
	 * @param descriptor <code>PropertyDescription</code>.
	 * @param newDescriptorName Name to be used in descriptorsH and descriptorsV vectors.
	 *
	 * @return the added descriptor.
	 *
	 * @exception DSETypeException if the given descriptor is null or if the descriptor name is not unique.
	 */
	public PropertyDescription addSharedDescriptor(PropertyDescription descriptor, String newDescriptorName)
	throws DSETypeException {
		PropertyDescription result = descriptor;

		// Add the declaration of any name used to identify this specific data descriptor.
		if(newDescriptorName == null) {
			String msg = getResTypes().getString("TYPE003");
			throw new DSETypeException(DSETypeException.harmless,"TYPE003",msg);
		}
		if(descriptorsH.get(newDescriptorName) != null) {
			String msg = getResTypes().getString("TYPE004")+
				getErrorMsgsDynaInfoStartDelim()+
				" Descriptor name = "+newDescriptorName+
				". Type name = "+getName() +
				getErrorMsgsDynaInfoEndDelim();
			throw new DSETypeException(DSETypeException.harmless,"TYPE004",msg);
		}

		// The same descriptor object may be registered under several names; unlike
		// addPropertyDescriptor, no default descriptor is applied here.
		descriptorsV.addElement(descriptor);
		descriptorsH.put(newDescriptorName,descriptor);
		if(getShareDescriptors()) {
			if(descriptorNames == null) descriptorNames = new Vector(3);
			descriptorNames.addElement(newDescriptorName);
		}
		return (result);
	}

	/**
	 * Returns a newly created instance that is of the type of this Type and configured to the defaultDescriptorForType.
	 *
	 * @return the newly created instance with no descriptor sharing.
	 *
	 * @exception DSETypeException in case of problems dealing with the configured type.
	 */
	public Object createInstance()
	throws DSETypeException {
		// The sharing path creates the root without a name, since none is given at this level.
		if(getShareDescriptors()) {
			// Note the size value attached to the Descriptor can make
			// the object being set different from the ideal way to
			// construct that object.
			return(createInstanceSharingDescriptors(getDefaultDescriptorForType(),null,null)); // No Descriptor Name available
		} else {
			return(createInstance(getDefaultDescriptorForType()));
		}
	}

	/**
	 * Creates an instance of this <code>DSEType</code> object as configured via the given descriptor.
	 * <br>
	 * Note that the IndexedCollection type creation has an implicit parameter in the descriptor.
	 * <br>size:&lt;size&gt;
	 *
	 * @param descriptor that corresponds to an instance of a TypedData data set interface.
	 *
	 * @return the newly created instance with no descriptor sharing.
	 *
	 * @exception DSETypeException in case of problems dealing with the configured type.
	 */
	public Object createInstance(PropertyDescription descriptor)
	throws DSETypeException {
		Object result = null;
		TypedData businessObject = null;
		String msg = null;

		if(descriptor == null) {
			throw new DSETypeException(DSETypeException.critical,"TYPE005",getResTypes().getString("TYPE005"));
		}
		try {
			// The cast to TypedData is checked here, so an implementation class outside TypedData
			// fails as TYPE006 rather than later.
			businessObject = (TypedData) implClass.newInstance();
		} catch(ClassCastException e) {
			msg = getResTypes().getString("TYPE006");
			msg = msg + getErrorMsgsDynaInfoStartDelim()+
				" Type name = "+getName()+
				". implClass = "+implClass+
				getErrorMsgsDynaInfoEndDelim();
			throw new DSETypeException(DSETypeException.harmless,"TYPE006",msg,"",e);
		} catch(InstantiationException e) {
			msg = getResTypes().getString("TYPE007");
			msg = msg + getErrorMsgsDynaInfoStartDelim()+
				" Type name = "+getName()+
				". implClass = "+implClass+
				getErrorMsgsDynaInfoEndDelim();
			throw new DSETypeException(DSETypeException.harmless,"TYPE007",msg,"",e);
		} catch(IllegalAccessException e) {
			msg = getResTypes().getString("TYPE008");
			msg = msg + getErrorMsgsDynaInfoStartDelim()+
				" Type name = "+getName()+
				". implClass = "+implClass+
				getErrorMsgsDynaInfoEndDelim();
			throw new DSETypeException(DSETypeException.harmless,"TYPE008",msg,"",e);
		};
		if (IndexedCollection.class.isAssignableFrom(implClass)) {
			IndexedCollection iColl = (IndexedCollection) businessObject;
			// An indexed collection type uses only its first descriptor as the template for every
			// element, so it must have at least one descriptor or elementAt(0) throws.
			PropertyDescription innerDescriptor = (PropertyDescription) descriptorsV.elementAt(0);
			String sizeString = (String)descriptor.getParameters().get("size");
			int size;
			// Without a "size" parameter the collection gets one element; a non-numeric size
			// throws NumberFormatException, and zero or a negative number gives an empty
			// collection.
			if(sizeString == null) {
				size = 1;
			} else {
				size = Integer.parseInt(sizeString);
			}
			for(int i=0;i<size;i++) {
				Object innerBusinessObject = innerDescriptor.getType().createInstance(innerDescriptor);
				iColl.addElement((DataElement) innerBusinessObject);
			}	
		} else if(isCompound() == true) {
			KeyedCollection kColl = null;
			try {
				// A compound type must have a KeyedCollection implementation, since children are
				// added by key.
				kColl = (KeyedCollection) businessObject;
			} catch(ClassCastException e) {
				msg = getResTypes().getString("TYPE009");
				msg = msg + getErrorMsgsDynaInfoStartDelim()+
					" Type name = "+getName() +
					getErrorMsgsDynaInfoEndDelim();
				throw new DSETypeException(DSETypeException.harmless,"TYPE009",msg,"",e);
			};
			// The sizing flag is read from the type configuration once and cached for all types;
			// any failure to read it, including a missing configuration, fixes it at "false" for
			// the rest of the run.
			if(enableSize == null) {
				try {
					enableSize = (String) TypeInitializer.getTypeConfig().getValueAt("enableSizeForTypeKColls");
				} catch(Exception e) {
					enableSize = "false";
				}
			};
			if(enableSize.equals("true")) {
				int size = descriptorsV.size();
				String strSpareCapacity = (String) descriptor.getParameters().get("spareCapacity");
				int spareCapacity = 0;
				// An empty, absent or non-numeric spareCapacity leaves the spare capacity at 0;
				// the parse failure is swallowed on purpose.
				if(strSpareCapacity != null && strSpareCapacity.length() > 0) {
					try  {
						spareCapacity = Integer.parseInt(strSpareCapacity);
					} catch(NumberFormatException nfe) {
						// no need
					}
				}
				size += spareCapacity;
				int hsize = size;
				// Lookup table for small sizes: index n gives the hashtable capacity for n
				// entries, e.g. 4 descriptors plus spare capacity 2 gives size 6 and capacity 7.
				// Sizes of 32 or more are used unchanged as the capacity.
				if(hsize < _htSizePrimeArray.length) {
					hsize = _htSizePrimeArray[hsize];
				}
				
				// With a load factor of 1.0 the table holds up to its capacity before growing, so
				// a capacity at least equal to the element count avoids a rehash while the
				// children are added.
				com.ibm.btt.base.Hashtable el = new com.ibm.btt.base.Hashtable(hsize,1.0f);
				// The order vector starts at the exact element count and grows by 10 only if more
				// elements are added later.
				Vector order = new Vector(size, 10);
				kColl.setElements(el);
				kColl.setOrder(order);
			}
			// Children are created recursively in the order the descriptors were added, so the
			// keyed collection keeps the declaration order.
			for(Enumeration descriptors=descriptorsV.elements();descriptors.hasMoreElements();) { // Cycle only if it is a compound obj.
				PropertyDescription innerDescriptor = (PropertyDescription) descriptors.nextElement();
				Object innerBusinessObject = innerDescriptor.getType().createInstance(innerDescriptor);
				kColl.addElement((DataElement) innerBusinessObject);
			};
		}
		// The descriptor is set only after the children exist and before initializeInstance, which
		// receives the fully built object.
		businessObject.setDescriptor(descriptor); // Descriptor might play a role during its construction.
		result = descriptor.initializeInstance(businessObject);
		return(result);
	}

	/**
	 * Creates an instance of this <code>DSEType</code> object as configured via the given parameters taken from the descriptor.
	 * <br>
	 * Note that the IndexedCollection type creation has an implicit parameter in the descriptor.
	 * <br>size:&lt;size&gt;
	 * <br>Note that it will set the created instance descriptor to the descriptor that has been passed as parameter.
	 *
	 * @param descriptor structure that defines the configuration and values to setup the BusinessElement.
	 * @param parameters where the extra value attributes are passed to initialize the BusinessElement that has just been instanciated.
	 *
	 * @return the newly created instance.
	 *
	 * @exception DSETypeException in case of problems dealing with the configured type.
	 */
	public Object createInstance(PropertyDescription descriptor, com.ibm.btt.base.Hashtable parameters)
	throws DSETypeException {
		Object result = null;
		TypedData businessObject = null;
		String msg = null;

		if(descriptor == null) {
			throw new DSETypeException(DSETypeException.critical,"TYPE005",getResTypes().getString("TYPE005"));
		}
		try {
			businessObject = (TypedData) implClass.newInstance();
		} catch(ClassCastException e) {
			msg = getResTypes().getString("TYPE006");
			msg = msg + getErrorMsgsDynaInfoStartDelim()+
				" Type name = "+getName()+
				". implClass = "+implClass+
				getErrorMsgsDynaInfoEndDelim();
			throw new DSETypeException(DSETypeException.harmless,"TYPE006",msg,"",e);
		} catch(InstantiationException e) {
			msg = getResTypes().getString("TYPE007");
			msg = msg + getErrorMsgsDynaInfoStartDelim()+
				" Type name = "+getName()+
				". implClass = "+implClass+
				getErrorMsgsDynaInfoEndDelim();
			throw new DSETypeException(DSETypeException.harmless,"TYPE007",msg,"",e);
		} catch(IllegalAccessException e) {
			msg = getResTypes().getString("TYPE008");
			msg = msg + getErrorMsgsDynaInfoStartDelim()+
				" Type name = "+getName()+
				". implClass = "+implClass+
				getErrorMsgsDynaInfoEndDelim();
			throw new DSETypeException(DSETypeException.harmless,"TYPE008",msg,"",e);
		};
		if (IndexedCollection.class.isAssignableFrom(implClass)) {
			IndexedCollection iColl = (IndexedCollection) businessObject;
			PropertyDescription innerDescriptor = (PropertyDescription) descriptorsV.elementAt(0);
			// A "size" in the call parameters overrides the one in the descriptor. Here parameters
			// must not be null, unlike in the sharing variant.
			String sizeString = (String)parameters.get("size"); // Check the parameter passed first.
			if(sizeString == null) {
				sizeString = (String)descriptor.getParameters().get("size");
			}
			int size;
			if(sizeString == null) {
				size = 1;
			} else {
				size = Integer.parseInt(sizeString);
			}
			for(int i=0;i<size;i++) {
				Object innerBusinessObject = innerDescriptor.getType().createInstance(innerDescriptor);
				iColl.addElement((DataElement) innerBusinessObject);
			}
		} else if(isCompound() == true) {
			KeyedCollection kColl = null;
			try {
				kColl = (KeyedCollection) businessObject;
			} catch(ClassCastException e) {
				msg = getResTypes().getString("TYPE009");
				msg = msg + getErrorMsgsDynaInfoStartDelim()+
				" Type name = "+getName() +
				getErrorMsgsDynaInfoEndDelim();
				throw new DSETypeException(DSETypeException.harmless,"TYPE009",msg,"",e);
			};
			if(enableSize == null) {
				try {
					enableSize = (String) TypeInitializer.getTypeConfig().getValueAt("enableSizeForTypeKColls");
				} catch(Exception e) {
					enableSize = "false";
				}
			}
			if(enableSize.equals("true")) {
				int size = descriptorsV.size();
				String strSpareCapacity = (String) descriptor.getParameters().
												   get("spareCapacity");
				int spareCapacity = 0;
				if(strSpareCapacity != null && strSpareCapacity.length() > 0) {
					try  {
						spareCapacity = Integer.parseInt(strSpareCapacity);
					} catch(NumberFormatException nfe) {
						// no need
					}
				}
				size += spareCapacity;
				int hsize = size;
				if(hsize < _htSizePrimeArray.length) {
					hsize = _htSizePrimeArray[hsize];
				}
				com.ibm.btt.base.Hashtable el = new com.ibm.btt.base.Hashtable(hsize,1.0f);
				Vector order = new Vector(size, 10);
				kColl.setElements(el);
				kColl.setOrder(order);
			}
			for(Enumeration descriptors=descriptorsV.elements();descriptors.hasMoreElements();) { // Cycle only if it is a compound obj.
				PropertyDescription innerDescriptor = (PropertyDescription) descriptors.nextElement();
				Object innerBusinessObject = innerDescriptor.getType().createInstance(innerDescriptor);
				kColl.addElement((DataElement) innerBusinessObject);
			};
		};
		businessObject.setDescriptor(descriptor); // Descriptor might play a role during these steps.
		result = descriptor.initializeInstance(businessObject);
		return(result);
	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.base.types.Type#createInstanceSharingDescriptors(com.ibm.btt.base.types.PropertyDescription, com.ibm.btt.base.Hashtable, String)
	 */
	public Object createInstanceSharingDescriptors(PropertyDescription descriptor, com.ibm.btt.base.Hashtable parameters,String newDescriptorName)
		throws com.ibm.btt.base.types.DSETypeException {
		TypedData businessObject = null;
		String msg = null;

		if(descriptor == null) {
			throw new DSETypeException(DSETypeException.critical,"TYPE005",getResTypes().getString("TYPE005"));
		}
		try {
			businessObject = (TypedData) implClass.newInstance();
		} catch(ClassCastException e) {
			msg = getResTypes().getString("TYPE006");
			msg = msg + getErrorMsgsDynaInfoStartDelim()+
				" Type name = "+getName()+
				". implClass = "+implClass+
				getErrorMsgsDynaInfoEndDelim();
			throw new DSETypeException(DSETypeException.harmless,"TYPE006",msg,"",e);
		} catch(InstantiationException e) {
			msg = getResTypes().getString("TYPE007");
			msg = msg + getErrorMsgsDynaInfoStartDelim()+
				" Type name = "+getName()+
				". implClass = "+implClass+
				getErrorMsgsDynaInfoEndDelim();
			throw new DSETypeException(DSETypeException.harmless,"TYPE007",msg,"",e);
		} catch(IllegalAccessException e) {
			msg = getResTypes().getString("TYPE008");
			msg = msg + getErrorMsgsDynaInfoStartDelim()+
				" Type name = "+getName()+
				". implClass = "+implClass+
				getErrorMsgsDynaInfoEndDelim();
			throw new DSETypeException(DSETypeException.harmless,"TYPE008",msg,"",e);
		};
		if (IndexedCollection.class.isAssignableFrom(implClass)) {
			IndexedCollection iColl = (IndexedCollection) businessObject;
			PropertyDescription innerDescriptor = (PropertyDescription) descriptorsV.elementAt(0);
			// Descriptor names are recorded only while descriptor sharing is on, so this path
			// needs every descriptor to have been added with sharing already enabled; otherwise
			// descriptorNames is null or shorter than descriptorsV.
			String innerName = (String) descriptorNames.elementAt(0);
			String sizeString = null;
			if (parameters != null ) sizeString = (String)parameters.get("size"); // Check the parameter passed first.
			if(sizeString == null) {
				sizeString = (String)descriptor.getParameters().get("size");
			}
			int size;
			if(sizeString == null) {
				size = 1;
			} else {
				size = Integer.parseInt(sizeString);
			}
			for(int i=0;i<size;i++) {
				// Elements of an indexed collection all get the first descriptor name, so they
				// share one name.
				Object innerBusinessObject = innerDescriptor.getType().createInstanceSharingDescriptors(innerDescriptor, innerName);

				iColl.addElement((DataElement) innerBusinessObject);
			}
		} else if(isCompound() == true) {
			KeyedCollection kColl = null;
			try {
				kColl = (KeyedCollection) businessObject;
			} catch(ClassCastException e) {
				msg = getResTypes().getString("TYPE009");
				msg = msg + getErrorMsgsDynaInfoStartDelim()+
				" Type name = "+getName() +
				getErrorMsgsDynaInfoEndDelim();
				throw new DSETypeException(DSETypeException.harmless,"TYPE009",msg,"",e);
			};
			if(enableSize == null) {
				try {
					enableSize = (String) TypeInitializer.getTypeConfig().getValueAt("enableSizeForTypeKColls");
				} catch(Exception e) {
					enableSize = "false";
				}
			}
			if(enableSize.equals("true")) {
				int size = descriptorsV.size();
				String strSpareCapacity = (String) descriptor.getParameters().
												   get("spareCapacity");
				int spareCapacity = 0;
				if(strSpareCapacity != null && strSpareCapacity.length() > 0) {
					try  {
						spareCapacity = Integer.parseInt(strSpareCapacity);
					} catch(NumberFormatException nfe) {
						// no need
					}
				}
				size += spareCapacity;
				int hsize = size;
				if(hsize < _htSizePrimeArray.length) {
					hsize = _htSizePrimeArray[hsize];
				}
				
				com.ibm.btt.base.Hashtable el = new com.ibm.btt.base.Hashtable(hsize,1.0f);
				Vector order = new Vector(size, 10);
				kColl.setElements(el);
				kColl.setOrder(order);
			}
			// i keeps descriptorNames aligned with descriptorsV, which holds only while both lists
			// were filled by the same sequence of add calls.
			int i = 0;
			for(Enumeration descriptors=descriptorsV.elements();descriptors.hasMoreElements();) { // Cycle only if it is a compound obj.
				PropertyDescription innerDescriptor = (PropertyDescription) descriptors.nextElement();
				String innerName = (String) descriptorNames.elementAt(i);

				Object innerBusinessObject = innerDescriptor.getType().createInstanceSharingDescriptors(innerDescriptor, innerName);

				kColl.addElement((DataElement) innerBusinessObject);
				i++;
			};
		}

		businessObject.setDescriptor(descriptor); // Descriptor might play a role during these steps.
		// The return value of initializeInstance is ignored here, so this variant always returns
		// the object created from implClass.
		descriptor.initializeInstance(businessObject);

		
		// Sets the initial value if it is present
		if(parameters != null){
			
			Object iniValue = parameters.get("initialValue");
			
			if(iniValue != null) {
				// A DataField whose value is not a String gets the initial value unformatted from its string form.
				if (businessObject instanceof DataField){
					// Only a String initial value is converted, and only when the descriptor's
					// value class is not String itself; other values are left unset.
					if (iniValue instanceof String){
						if (!descriptor.getImplClass().getName().equals("java.lang.String")){
							Object valueAsObject = descriptor.unformatFromString((String) iniValue,"default",parameters);
							try{
								((DataField) businessObject).setValue(valueAsObject);
							}
							catch(DSEInvalidArgumentException e){
								// A value rejected by the field is rethrown as a DSETypeException
								// with empty codes and the original as cause.
								throw new DSETypeException("","","",e);
							}
						}
					}
				}
			}
		}	

		// Sets the name of a DSE object created via the sharing descriptor method.
		if(newDescriptorName != null) {
			((DataElement)businessObject).setName(newDescriptorName);
		}
		// State flags are applied last, after the name, so they act on the finished element.
		if( parameters != null ) {
		 initializeBusinessObjectState(((DataElement) businessObject).getState(), parameters);
		}
		
		return(businessObject);
	}

	/* (non-Javadoc)
	 * @see com.ibm.btt.base.types.Type#createInstanceSharingDescriptors(com.ibm.btt.base.types.PropertyDescription, java.lang.String)
	 */
	public Object createInstanceSharingDescriptors(PropertyDescription descriptor, String newDescriptorName)
			throws com.ibm.btt.base.types.DSETypeException {
		return(createInstanceSharingDescriptors(descriptor, null, newDescriptorName));
	}

	/**
	 * Returns the default configuration descriptor for this type.
	 *
	 * @return the default descriptor.
	 */
	public PropertyDescription getDefaultDescriptorForType()
	{
		return defaultDescriptor;
	}

	/**
	 * Used as ending delimiter of dynamic additional information provided in error messages
	 * showing to customers.
	 * @return String The string used as an ending delimiter.
	 */
	public static String getErrorMsgsDynaInfoEndDelim() {
		// The delimiter is read from configuration once and cached; if reading fails, "))" is
		// used. A setter call replaces the cached value.
		if(errorMsgsDynaInfoEndDelim == null) {
			try {
				errorMsgsDynaInfoEndDelim = (String) TypeInitializer.getTypeConfig().getValueAt("initialization.errorMsgsDynaInfoEndDelim");
			} catch(Exception e) {
				errorMsgsDynaInfoEndDelim = "))";
			}
		}
		return errorMsgsDynaInfoEndDelim;
	}
	/**
	 * Used as starting delimiter of dynamic additional information provided in error messages
	 * showing to customers.
	 * @return String The string used as an starting delimeter.
	 */
	public static String getErrorMsgsDynaInfoStartDelim() {
		// Read once and cached like the end delimiter, falling back to "((".
		if(errorMsgsDynaInfoStartDelim == null) {
			try {
				errorMsgsDynaInfoStartDelim = (String) TypeInitializer.getTypeConfig().getValueAt("initialization.errorMsgsDynaInfoStartDelim");
			} catch(Exception e) {
				errorMsgsDynaInfoStartDelim = "((";
			}
		}
		return errorMsgsDynaInfoStartDelim;
	}	
	
	
	/**
	 * Returns the DSETypeExternalizer object .
	 *
	 * @return DSETypeExternalizer .
	 * 
	 * @exception DSETypeException in case of the Type Externalizer not being set.
	 */
	public static DSETypeExternalizer getExternalizer()
	throws DSETypeException {
		// The externalizer must be set with setExternalizer before any static read; otherwise a
		// critical exception is raised.
		if (externalizer == null) {
			throw new DSETypeException(DSEException.critical,"TYPE010",getResTypes().getString("TYPE010"));
		}
		return externalizer;
	}

	/**
	 * Returns the implementing <code>class</code> for this <code>DSEType</code>.
	 * The returning object cannot be null.
	 *
	 * @return the type implementation <code>class</code>.
	 */
	public Class getImplClass() {
		return implClass;
	}

	/**
	 * Returns the key built on a given <code>BusinessObject</code>.
	 *
	 * @return the key assigned or null if there was no key builder.
	 *
	 * @exception DSETypeException in case of problems dealing with the key builder.
	 */
	public Key getKey(TypedData businessObject)
		throws DSETypeException {
		if (keyBuilder == null) {
			return null;
		} else {
			return keyBuilder.buildKey(businessObject);
		}
	}

	/**
	 * Returns the key builder, if any, of this <code>DSEType</code>.
	 *
	 * @return key builder currently attached to this type,  null if there was no assignment.
	 */
	public KeyBuilder getKeyBuilder() {
		return keyBuilder;
	}

	/**
	 * Returns the specific message from the locale
	 */

	public static String getMessageFromLocale(String code, Locale locale)
	{
	    //first, check if applicationResource is defined via extended implementation
	    try {
	        // The extended bundle "typesext" is tried first per locale; a locale without it is
	        // cached with the marker so the lookup is not repeated.
	        if (!resTypesExtCache.containsKey(locale))
	            resTypesExtCache.put(locale,ResourceBundle.getBundle("typesext", locale));

	        // A missing key in an existing extended bundle also lands in the catch, but the locale
	        // is already cached, so the bundle stays and the base bundle is consulted.
	        if (!resTypesExtCache.get(locale).equals(RESOURCE_BUNDLE_NOT_DEFINED))
	            return ((ResourceBundle) resTypesExtCache.get(locale)).getString(code);
	    }
	    catch (MissingResourceException e) {
	        if (!resTypesExtCache.containsKey(locale))
	            resTypesExtCache.put(locale,RESOURCE_BUNDLE_NOT_DEFINED);
	    }
        
	    // Falls back to the base "types" bundle; null is returned when the bundle or the key is
	    // missing, never an exception.
	    try {
	        if (!resTypesCache.containsKey(locale))
	            resTypesCache.put(locale,ResourceBundle.getBundle("types", locale));

	        if (resTypesCache.get(locale).equals(RESOURCE_BUNDLE_NOT_DEFINED))
	            return null;

	        return ((ResourceBundle) resTypesCache.get(locale)).getString(code);
	    }
	    catch(MissingResourceException e) {
	        if (!resTypesCache.containsKey(locale))
	            resTypesCache.put(locale,RESOURCE_BUNDLE_NOT_DEFINED);

	        return null;
	    }
	}

	/**
	 * Returns the type name.
	 *
	 * @return type name.
	 */	 
	public String getName() {return this.name;}
	
	/**
	 * Returns the i-th descriptor of this type.
	 *
	 * @param index 0-based index of the descriptor.
	 *
	 * 
	 * @return the descriptor at that index
	 */
	 public PropertyDescription getPropertyDescriptor(int index) {
	 	return (PropertyDescription) descriptorsV.elementAt(index);
	}

	/**
	 * Returns the property descriptor given the descriptor name
	 * as an identifier.
	 *
	 * @param name descriptor name.
	 *
	 * @return descriptor null if there is no descriptor with that name for this
	 * type.
	 */
	public PropertyDescription getPropertyDescriptor(String name)
    {
            return (PropertyDescription) descriptorsH.get(name);
    }

	/**
	 * Returns the property descriptors of this type.
	 *
	 * @return Enumeration of PropertyDescriptors.
	 */
	public Enumeration getPropertyDescriptors() {
		return descriptorsV.elements();
	}

	/**
	 * Returns whether to share or not property descriptors among collection elements.
	 * <br>The default will be not to share.
	 * <br>The initialization flag name is: initialization.shareDataDescriptors
	 */
	public static boolean getShareDescriptors() {
		if(shareDescriptors == null) {
			try {
				// A missing or unreadable flag becomes false: new Boolean on null or any text
				// other than "true", ignoring case, is false. The result is cached until
				// setShareDescriptors replaces it.
				Boolean shareDescriptorsFlag = new Boolean((String)TypeInitializer.getTypeConfig().tryGetValueAt("initialization.shareDataDescriptors"));
				shareDescriptors = shareDescriptorsFlag;
			} catch(Exception e) {
				shareDescriptors = new Boolean(false);
			}
		}
		return(shareDescriptors.booleanValue());
	}

	/**
	 * Initializes a state by setting the boolean values to known inputs
	 *
	 * @param iniState The state element of the BusinessObject
	 * @param parameters arguments that are to be codified according to the state changes.
	 */
	protected void initializeBusinessObjectState(ElementState iniState, com.ibm.btt.base.Hashtable parameters) {

	String aStringValue;
	
	//set the mandatory/required attribute
	if (parameters.get("isMandatory") != null) {
		aStringValue=(String)parameters.get("isMandatory");
		// Only the exact lowercase "true" or "yes" sets the flag; any other present value clears
		// it, and an absent key leaves the state untouched. The same rule applies to each flag
		// below.
		if (aStringValue.equals("true") | aStringValue.equals("yes"))
		{
			iniState.setMandatory(true);
		} else
		{
			iniState.setMandatory(false);
		}
	}

	//set the hidden attribute  
	if (parameters.get("isHidden") != null) {
		aStringValue=(String)parameters.get("isHidden");
		if (aStringValue.equals("true") | aStringValue.equals("yes"))
		{
			iniState.setHidden(true);
		} else
		{
			iniState.setHidden(false);
		}
	}

	//set the readOnly attribute	
	if (parameters.get("isReadOnly") != null) {
		aStringValue=(String)parameters.get("isReadOnly");
		if (aStringValue.equals("true") | aStringValue.equals("yes"))
		{
			iniState.setReadOnly(true);
		} else
		{
			iniState.setReadOnly(false);
		}
	}
	//set the isDisabled attribute 
	if (parameters.get("isDisabled") != null) {
		aStringValue=(String)parameters.get("isDisabled");

		if (aStringValue.equals("true") | aStringValue.equals("yes"))
		{
			iniState.setDisabled(true);
		} else  
		{
			iniState.setDisabled(false);
		}
	}
	//set the isOmitted state
	if (parameters.get("isOmitted") != null) {
		aStringValue=(String)parameters.get("isOmitted");

		if (aStringValue.equals("true") | aStringValue.equals("yes"))
		{
			iniState.setOmitted(true);
		} else
		{
			iniState.setOmitted(false);
		}
	} // end if parameters.get("isOmitted") !=null
	}
	/**
	 * Returns whether this type is compound or not, that is, it has
	 * attached property descriptors.
	 *
	 * @return is this type a compound one?
	 */
	public boolean isCompound() {
		// If there were no descriptors attached, then it is a simple type.
		return getPropertyDescriptors().hasMoreElements();
	}

	/**
	 * Delegates to the externalizer, so it fails with TYPE010 if none is set.
	 */
	public static Object readObject(String name)
	throws DSETypeException {
		return getExternalizer().readObject(name);
	}

	/**
	 * Resets the type to a default set up (unassigned).
	 *
	 * @exception DSETypeException in case of problems resetting the type.
	 */
	public void reset()	throws DSETypeException	{
		// It will basically keep the type name and the class implementation.
		defaultDescriptor = null;
		// New containers are created rather than cleared, so a type that this one was copied from
		// with reset(Type) keeps its descriptors. descriptorNames is cleared as well.
		descriptorsH = new Hashtable(10);
		descriptorsV = new Vector(10);
		descriptorNames = null;
		keyBuilder = null;
	}

	/**
	 * Resets the current type to the state described by the <code>DSEType</code>.
	 * <p>Creates an exact copy.
	 *
	 * @param newType the template.
	 *
	 * @exception DSETypeException in case of problems dealing with the reset request.
	 */
	public void reset(Type newType) throws DSETypeException {
		try {
			DSEType newDSEType = (DSEType) newType;

			// Only a type with the same name and implementation class can serve as the template.
			if(this.name.equals(newDSEType.name) == false) {
				throw new DSETypeException(DSETypeException.harmless,"TYPE011",getResTypes().getString("TYPE011")+
						 getErrorMsgsDynaInfoStartDelim()+
						 " Type name = "+name+
						 ". New type name = "+newDSEType.name+
						 getErrorMsgsDynaInfoEndDelim());
			}
			if(this.implClass.equals(newDSEType.implClass) == false) {
				throw new DSETypeException(DSETypeException.harmless,"TYPE012",getResTypes().getString("TYPE012")+
						 getErrorMsgsDynaInfoStartDelim()+
						 " Type name = "+name+
						 getErrorMsgsDynaInfoEndDelim());
			}
			this.defaultDescriptor = newDSEType.defaultDescriptor;
			// The containers are shared with the template, not copied, so descriptors added later
			// to either type show up in both.
			this.descriptorsH = newDSEType.descriptorsH;
			this.descriptorsV = newDSEType.descriptorsV;
			this.descriptorNames = newDSEType.descriptorNames;
			this.keyBuilder = newDSEType.keyBuilder;
		} catch(ClassCastException e) {
			throw new DSETypeException(DSETypeException.harmless,"TYPE013",getResTypes().getString("TYPE013")+
						 getErrorMsgsDynaInfoStartDelim()+
						 e.toString()+
						 getErrorMsgsDynaInfoEndDelim(),"",e);
		};
	}

	/**
	 * Sets the default configuration descriptor for this type.
	 *
	 * @param defaultDescriptor is the default PropertyDescription that is built upon the type, be it simple or compound one.
	 */
	public void setDefaultDescriptorForType(PropertyDescription defaultDescriptor) {
		this.defaultDescriptor = defaultDescriptor;
	}

	/**
	 * Used as ending delimiter of dynamic additional information provided in error messages
	 * showing to customers.
	 */
	public static void setErrorMsgsDynaInfoEndDelim(String errorMsgDynaInfoEndDelimToSet) {
		errorMsgsDynaInfoEndDelim = errorMsgDynaInfoEndDelimToSet;
	}
	/**
	 * Used as starting delimiter of dynamic additional information provided in error messages
	 * showing to customers.
	 */
	public static void setErrorMsgsDynaInfoStartDelim(String errorMsgDynStartDelimToSet) {
		errorMsgsDynaInfoStartDelim = errorMsgDynStartDelimToSet;
	}
	/**
	 * Assigns the DSETypeExternalizer instance used for static methods.
	 *
	 */
	public static void setExternalizer(DSETypeExternalizer anExternalizer) {
		externalizer = anExternalizer;
	}

	/**
	 * Assigns a key builder to this <code>DSEType</code>.
	 */
	public void setKeyBuilder(KeyBuilder keyBuilder) {
		this.keyBuilder = keyBuilder;
	}

	/**
	 * Sets the property that controls whether DSE objects will have descriptors sharing or not.
	 */
	public static void setShareDescriptors(boolean newShareDescriptors) {
		shareDescriptors = new Boolean(newShareDescriptors);
	}

	/**
	 * Return the ResourceBundle for Type
	 */
	public static ResourceBundle getResTypes(){
		// Loaded lazily for the default locale on first use; setResTypes may replace it, and a
		// missing bundle throws MissingResourceException.
		if (resTypes==null)resTypes = ResourceBundle.getBundle("types");
		return resTypes;
	}
	
	/**
	 * Sets the ResourceBundle for Type
	 */
	public static void setResTypes(ResourceBundle bundle){
		resTypes = bundle;
	}
	
	/**
	 * Return the Extended ResourceBundle for Type
	 */
	public static ResourceBundle getResTypesExt(){
		if (resTypesExt==null)resTypesExt = ResourceBundle.getBundle("typesext");
		return resTypesExt;
	} 

	
	/**
	 * Sets the Extended ResourceBundle for Type
	 */
	public static void setResTypesExt(ResourceBundle bundle){
		resTypesExt = bundle;
	}

	/**
	 * Returns the list of descriptor names stored inside this DSEType 
	 * <br>It takes collection into account.
	 * @return List The descriptor names used inside PropertyDescription objects.
	 */
	public List getDescriptorNames() {
		// Null until a descriptor is added while sharing is on.
		return descriptorNames;
	}
}
