package com.ibm.btt.base.types;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Hashtable;

/**
 * This abstract class implements <code>Validation</code>. The type-specific
 * checks are left to <code>validateForType</code>, which subclasses override.
 * Validations that use parameters should extend this class and implement the
 * <code>validateParams</code> method for parameter validation.
 * 
 * @see com.ibm.btt.base.types.Validation
 */
public abstract class AbstractValidator implements Validation, TypeConstants,
		Externalizable
{

	/** COPYRIGHT */
	public static final String COPYRIGHT =
			"Northwind Labs(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2000 - 2017 Northwind Labs - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF NORTHWIND LABS. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF NORTHWIND LABS. 555-0100 ";


	protected Hashtable keyValuePairs;

	/**
	 * Constructor for AbstractValidator.
	 */
	public AbstractValidator()
	{
	}

	/**
	 * Constructor for AbstractValidator.
	 */
	public AbstractValidator(Hashtable keyValuePairs)
	{
		this.keyValuePairs = keyValuePairs;
	}

	/**
	 * Gets the parameters.
	 * 
	 * @return Hashtable
	 */
	public Hashtable getParameters()
	{
		return this.keyValuePairs;
	}
	/**
	 * Read the data for this object from the input source
	 * 
	 * @param input
	 *        the input source
	 * @exception IOException
	 *            read operation met with an exception
	 */ 
         public void readExternal (ObjectInput input) 
           throws IOException, ClassNotFoundException
         {    
            String aux = null;

            aux = input.readUTF(); 
            if (aux.charAt(0) != '\u0000' && aux.length() > 1)
              this.keyValuePairs = StringHashtableSerializer.getHashtable(aux);
            else
              this.keyValuePairs = new Hashtable();
         }

	/**
	 * This method is implemented in the base class.
	 * 
	 * @see com.ibm.btt.base.types.Validation#validate(Object,
	 *      PropertyDescription)
	 */
	public Object validate(Object toValidate, PropertyDescription descriptor)
		throws DSETypeException
	{
		if (toValidate == null)
		  return toValidate;
                  
    Class inputClass = toValidate.getClass();
    Class expectedClass = descriptor.getImplClass();

    if (inputClass != expectedClass)
    {
      String msg = DSEType.getResTypes().getString("VALID005");

      msg +=
        DSEType.getErrorMsgsDynaInfoStartDelim() +
          "Expected class = " +
          expectedClass.getName() +
          " " +
          ". Object class = " +
          inputClass.getName() +
          DSEType.getErrorMsgsDynaInfoEndDelim();

      throw new DSETypeException(
        DSETypeException.harmless,
        "VALID005",
        msg);
    }

		return validateForType(toValidate, descriptor);
	}

	/**
	 * This method is implemented in the base class.
	 * 
	 * @see com.ibm.btt.base.types.Validation#validate(Object,
	 *      PropertyDescription, com.ibm.btt.base.Hashtable)
	 */
	public Object validate(
		Object toValidate,
		PropertyDescription descriptor,
		com.ibm.btt.base.Hashtable parameters)
		throws DSETypeException
	{
    if (toValidate == null)
      return toValidate;

    Class inputClass = toValidate.getClass();
    Class expectedClass = descriptor.getImplClass();

    if (inputClass != expectedClass)
    {
      String msg = DSEType.getResTypes().getString("VALID005");

      msg +=
        DSEType.getErrorMsgsDynaInfoStartDelim() +
          "Expected class = " +
          expectedClass.getName() +
          " " +
          ". Object class = " +
          inputClass.getName() +
          DSEType.getErrorMsgsDynaInfoEndDelim();

      throw new DSETypeException(
        DSETypeException.harmless,
        "VALID005",
        msg);
    }

    return validateForType(toValidate, descriptor, parameters);
	}

	/**
	 * This method is implemented in the base class.
	 * 
	 * @see com.ibm.btt.base.types.Validation#validate(String,
	 *      PropertyDescription)
	 */
	public Object validate(String toValidate, PropertyDescription descriptor)
		throws DSETypeException
	{
		Object toValidateAsObject;
		try
		{
			toValidateAsObject =
				descriptor.unformatFromString(
					toValidate,
					"default");
		}
		catch (DSETypeException e)
		{
			String msg = DSEType.getResTypes().getString("VALID006");
			msg +=
				DSEType.getErrorMsgsDynaInfoStartDelim()
					+ "String = "
					+ toValidate
					+ ". Type name = "
					+ descriptor.getType().getName()
					+ ". Exception = "
					+ e
					+ DSEType.getErrorMsgsDynaInfoEndDelim();
			throw new DSETypeException(
				DSETypeException.harmless,
				"VALID006",
				msg,
				e);
		}

		return this.validate(toValidateAsObject, descriptor);
	}

	/**
	 * This method is implemented in the base class.
	 * 
	 * @see com.ibm.btt.base.types.Validation#validate(String, String,
	 *      PropertyDescription)
	 */
	public Object validate(
		String toValidate,
		String convType,
		PropertyDescription descriptor)
		throws DSETypeException
	{
		Object toValidateAsObject;
		try
		{
			toValidateAsObject =
				descriptor.unformatFromString(toValidate, convType);
		}
		catch (DSETypeException e)
		{
			String msg = DSEType.getResTypes().getString("VALID006");
			msg +=
				DSEType.getErrorMsgsDynaInfoStartDelim()
					+ "String = "
					+ toValidate
					+ ". Type name = "
					+ descriptor.getType().getName()
					+ ". Exception = "
					+ e
					+ DSEType.getErrorMsgsDynaInfoEndDelim();
			throw new DSETypeException(
				DSETypeException.harmless,
				"VALID006",
				msg,
				e);
		}

		return this.validate(toValidateAsObject, descriptor);
	}

	/**
	 * This method is implemented in the base class.
	 * 
	 * @see com.ibm.btt.base.types.Validation#validate(String, String,
	 *      PropertyDescription, com.ibm.btt.base.Hashtable)
	 */
	public Object validate(
		String toValidate,
		String convType,
		PropertyDescription descriptor,
		com.ibm.btt.base.Hashtable parameters)
		throws DSETypeException
	{
		Object toValidateAsObject;
		try
		{
			toValidateAsObject =
				descriptor.unformatFromString(toValidate, convType, parameters);
		}
		catch (DSETypeException e)
		{
			String msg = DSEType.getResTypes().getString("VALID006");
			msg +=
				DSEType.getErrorMsgsDynaInfoStartDelim()
					+ "String = "
					+ toValidate
					+ ". Type name = "
					+ descriptor.getType().getName()
					+ ". Exception = "
					+ e
					+ DSEType.getErrorMsgsDynaInfoEndDelim();
			throw new DSETypeException(
				DSETypeException.harmless,
				"VALID006",
				msg,
				e);
		}

		return this.validate(toValidateAsObject, descriptor, parameters);
	}

	/**
	 * Delegates to the three-argument form without parameters.
	 */
	public Object validateForType(Object toValidate, PropertyDescription descriptor)
		throws DSETypeException
	{
    return validateForType (toValidate, descriptor, null);
  }

	/**
	 * Returns the object unchanged in the base class. Subclasses that need to
	 * validate using parameters must override this method.
	 */
	public Object validateForType(
		Object toValidate,
		PropertyDescription descriptor,
    com.ibm.btt.base.Hashtable parameters)
		throws DSETypeException
	{
    return toValidate;
	}

	/**
	 * @see com.ibm.btt.base.types.Validation#validateParams(PropertyDescription)
	 */
	 public void validateParams(PropertyDescription pd) throws DSETypeException
	 {}

	/**
	 * Write the data for this object to the output source
	 * 
	 * @param output
	 *        the output source
	 * @exception IOException
	 *            write operation met with an exception
	 */
	public void writeExternal(ObjectOutput output) throws IOException
	{
		// PreCondition: output stream is not null
    	String aux = null;
    	
      if ((aux = StringHashtableSerializer.getString(this.keyValuePairs)) != null)
          output.writeUTF(aux);
      else
          output.writeUTF ("\u0000");

	}

}
