package com.ibm.btt.base.types;

import com.ibm.btt.annotation.ATTR;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.TypedData;

import java.util.Enumeration;

/**
 * The Type class is used as a stateful class for representing its instances.
 * converting them, validating them and conforming them to a given type.
 * @see Conversion
 * @see Validation
 *
 */
@ATTR({"id#String#REQUIRED", "implClass#String#REQUIRED", "keyBuilder#String#IMPLIED"})

public interface Type {

    String getName();

    // Unlike PropertyDescription.getImplClass, this declares no checked exception, so callers need
    // no DSETypeException handler here.
    Class getImplClass();

    Object createInstance(PropertyDescription descriptor)
        throws DSETypeException;


    Object createInstance() throws DSETypeException;

    /**
     * This method creates a new instance of the type this instance represents,
     * sharing as much as possible the Property descriptors.
     * 
     * 	@param name the name of the keyedCollection instance
     * 	@param descriptor the descriptor to create the properties for the instance.
     * 
     * 	@return a new instance of type this instance represents.
     * 	@throws DSETypeException
     */
    Object createInstanceSharingDescriptors(PropertyDescription descriptor,String name)
        throws DSETypeException;
    
    /**
     * This method creates a new instance of the type this instance represents,
     * sharing as much as possible the Property descriptors.
     * 
     * 	@param name the name of the keyedCollection instance
     * 	@param descriptor the descriptor to create the properties for the instance.
     * 	@param params the parameter descriptor to create default property descriptors for
     * the collection.
     * 
     * 	@return a new instance of type this instance represents.
     * 	@throws DSETypeException
     */
    Object createInstanceSharingDescriptors(PropertyDescription descriptor, Hashtable params, String name) 
    	throws DSETypeException;

    // KCollPropertyDescriptor.applyDefaultDescriptorForType ignores the default it is given, so
    // for keyed collections a default set here has no effect through that descriptor.
    PropertyDescription getDefaultDescriptorForType();


    void setDefaultDescriptorForType(PropertyDescription descriptor);

    // Looks up by descriptor id; the int overload looks up by position, so a number held as a
    // String selects by id, not by index.
    PropertyDescription getPropertyDescriptor(String property_descr_id);

    PropertyDescription getPropertyDescriptor(int prop_desc_num);


    Enumeration getPropertyDescriptors();

    PropertyDescription addPropertyDescriptor(PropertyDescription descriptor)
        throws DSETypeException;

    public boolean isCompound();

    /**
     * Reset all the objects that are validated against this type - i.e. force re-validation.
     * @throws DSETypeException
     */
    void reset() throws DSETypeException;
    
    
    /** 
     * Reset all the objects that are validated against this type - i.e. force re-validation.
     * @param typ
     * @throws DSETypeException
     */
    void reset(Type typ) throws DSETypeException;

    // keyBuilder is the only optional attribute in the list above; id and implClass are required.
    KeyBuilder getKeyBuilder();
    
    void setKeyBuilder(KeyBuilder newKeyBuilder);
    
    /**
     * Returns the appropriate Key for the specified data element.
     * This method should be used if you need to work with a
     * a Key directly. You should not rely on KCollections
     * to build keys for you if you are using this method 
     * directly.
     *
     * @param dataElement The data element passed in must be a
     * Java object of the appropriate type for this Type.
     * @return The built Key.     
     *
     * @see <code>Key</code>
     */
    Key getKey(TypedData dataElement) throws DSETypeException;
    
    public static final String COPYRIGHT =
    "EXAMPLE VENDOR(R) Multichannel Bank Transformation Toolkit Source Materials" +
    " Copyright(C) 2000 - 2017 Example Vendor Corp. - All Rights Reserved" +
    " Highly Confidential Material - All Rights Reserved" +
    " THE INFORMATION CONTAINED HEREIN CONSTITUTES AN" +
    " UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. " +
    "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED" +
    " WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP." +
    " 555-555-0100 ";

}
