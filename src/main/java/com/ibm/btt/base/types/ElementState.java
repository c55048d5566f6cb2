package com.ibm.btt.base.types;

import com.ibm.btt.base.DSEInvalidArgumentException;

/**
 * Object element state
 */

public interface ElementState 
{

  /** COPYRIGHT */
	public static final String COPYRIGHT =
     "Northwind Labs(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2000 - 2017 Northwind Labs - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF NORTHWIND LABS. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF NORTHWIND LABS. 555-0100 "; 

	
	/**
	 * Returns the cloned ElementState.
	 * 
	 * @return Object
	 */
	 public Object clone() ;

	/**
	 * Checks if the given flag is set.
   *
	 * @param flagName 
   *        flag to check
	 * @return Boolean 
   *         true if the flag is set
   *
	 * @exception DSEInvalidArgumentException 
   *            flag not found
	 */
	boolean get(String flagName) throws DSEInvalidArgumentException;

	/**
	 * Returns true if previously amended
	 * 
	 * @return Boolean 
   *         true if previously amended, false otherwise
	 */
	boolean isAmended();

	/**
	 * Returns true if disabled.
	 * 
	 * @return Boolean 
   *         true if disabled, false otherwise
	 */
	boolean isDisabled();

	/**
	 * Returns true if hidden
	 * 
	 * @return Boolean 
   *         true if hidden, false otherwise
	 */
	boolean isHidden();

	/**
	 * Returns true if mandatory
	 * 
	 * @return Boolean 
   *         true if mandatory, false otherwise
	 */
	boolean isMandatory();

	/**
	 * Returns true if omitted
	 * 
	 * @return Boolean 
   *         true if omitted, false otherwise
	 */
	 boolean isOmitted();
	 
	/**
	 * Returns true if read only
	 * 
	 * @return Boolean 
   *         true if read only, false otherwise
	 */
	boolean isReadOnly();

	/**
	 * Set a flag to the given value
	 * 
	 * @param flagName 
   *        flag to change
	 *
	 * @param aValue 
   *        new value for the flag
	 *
	 * @exception DSEInvalidArgumentException 
   *            flag not found
	 */
	void set(String flagName, boolean aValue) throws DSEInvalidArgumentException;

	/**
	 * Sets amended to the given value;
	 * 
	 * @param aValue 
   *        boolean value to set
	 */
	void setAmended(boolean aValue);
  
	/**
	 * Sets disabled to the given value.
	 * 
	 * @param aValue boolean value to set
	 */
	 void setDisabled(boolean aValue);

	/**
	 * Sets hidden to the given value;
	 * 
	 * @param aValue boolean value to set
	 */
	void setHidden(boolean aValue);

	/**
	 * Sets mandatory to the given value;
	 *
	 * @param aValue boolean value to set
	 */
	void setMandatory(boolean aValue);

	/**
	 * Sets omitted to the given value.
	 * 
	 * @param aValue boolean value to set
	 */
	void setOmitted(boolean aValue);
	/**
	 * Sets readOnly to the given value.
	 * 
	 * @param aValue boolean value to set
	 */
	void setReadOnly(boolean aValue);
  
}
