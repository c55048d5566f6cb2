package com.ibm.btt.base.types;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A class used to define the state of an element, such as mandatory, hidden, or disabled.
 * 
 */

public class DSEElementState implements ElementState, Externalizable
{
	/** COPYRIGHT */
	public static final String COPYRIGHT =
		"Northwind Labs(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2000 - 2017 Northwind Labs - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF NORTHWIND LABS. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF NORTHWIND LABS. 555-0100 ";

	/**
	 * Flag bits live in the low 16 bits of mask. Each flag is one bit from 0x0400 up to 0x8000. A
	 * value of 0 means no flag is set.
	 */
	protected int mask = 0;
	/**
	 * These bit values are static and shared by all instances. Only mask is per instance and only
	 * mask is serialized.
	 */
	protected static int mandatory = 0X8000;
	protected static int hidden = 0X4000;
	protected static int readOnly = 0X2000;
	protected static int disabled = 0X1000;
	protected static int omitted = 0X0800;
	protected static int amended = 0X0400;
	/**
	 * Complement base for clearing a flag. For example, 0x8000 ^ 0xFFFF = 0x7FFF. Because of this,
	 * clearing any flag also zeroes every bit of mask above bit 15.
	 */
	protected static int ones = 0XFFFF;

	/**
	 * DSEElementState constructor.
	 */
	public DSEElementState()
	{}

	/**
	 * DSEElementState constructor.
	 * 
	 * @param aMask
	 *            allows you to define its flag settings at instantiation.
	 */
	public DSEElementState(int aMask)
	{
		// The value is taken as given. Bits outside the flag set stay stored until some flag is
		// cleared.
		mask = aMask;
	}

	/**
	 * Returns a clone of this object.
	 * 
	 * @return Object
	 */
	public Object clone()
	{
		// The copy carries the same mask, so it tests the same flags as this object, and later
		// changes to either do not affect the other.
		DSEElementState anElementState = new DSEElementState();
		anElementState.mask = this.mask;
		anElementState.mandatory = this.mandatory;
		anElementState.hidden = this.hidden;
		anElementState.readOnly = this.readOnly;
		anElementState.disabled = this.disabled;
		anElementState.omitted = this.omitted;
		anElementState.amended = this.amended;
		anElementState.ones = this.ones;
		return anElementState;
	}

	/**
	 * Checks if the given flag is set.
	 * 
	 * @param flagName
	 *            flag to check
	 * @return true if the flag is set
	 * @throws com.ibm.btt.base.DSEInvalidArgumentException
	 *             if flag given doesn't exist
	 */
	public boolean get(String flagName) throws DSEInvalidArgumentException
	{
		// Flag names are case-sensitive and must match exactly. A null name throws
		// NullPointerException, not DSEInvalidArgumentException.
		if (flagName.equals("disabled"))
			return isDisabled();
		if (flagName.equals("hidden"))
			return isHidden();
		if (flagName.equals("mandatory"))
			return isMandatory();
		if (flagName.equals("omitted"))
			return isOmitted();
		if (flagName.equals("amended"))
			return isAmended();
		if (flagName.equals("readOnly"))
			return isReadOnly();

		// No matching flag name throw exception to indicate the flag
		// doesn't exist.
		throw new DSEInvalidArgumentException(
			DSEException.harmless,
			"unknown flag",
			"Flag named " + flagName + " does not exist");
	}

	/**
	 * Returns true if previously amended
	 * 
	 * @return boolean
	 */
	public boolean isAmended()
	{
		return (mask & amended) == amended;
	}

	/**
	 * Returns true if disabled
	 * 
	 * @return boolean
	 */
	public boolean isDisabled()
	{
		return (mask & disabled) == disabled;
	}

	/**
	 * Returns true if hidden
	 * 
	 * @return boolean hidden
	 */
	public boolean isHidden()
	{
		return (mask & hidden) == hidden;
	}

	/**
	 * Returns true if mandatory
	 * 
	 * @return boolean mandatory
	 */
	public boolean isMandatory()
	{
		return (mask & mandatory) == mandatory;
	}

	/**
	 * Returns true if omitted
	 * 
	 * @return boolean omitted
	 */
	public boolean isOmitted()
	{
		return (mask & omitted) == omitted;
	}

	/**
	 * Returns true if read only
	 * 
	 * @return boolean readOnly
	 */
	public boolean isReadOnly()
	{
		return (mask & readOnly) == readOnly;
	}

	/**
	 * Read the data for this object from the input source
	 * 
	 * @param input Input stream to read data from.
	 * @exception IOException
	 *                read operation met with an exception
	 */
	public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException
	{
		// PreCondition: input stream is not null
		mask = input.readInt();
	}

	/**
	 * Set a flag to the given value
	 * 
	 * @param flagName
	 *            flag to change
	 * @param aValue
	 *            new value for the flag
	 * @throws com.ibm.btt.base.DSEInvalidArgumentException
	 *             if flag given doesn't exist
	 */
	public void set(String flagName, boolean aValue) throws DSEInvalidArgumentException
	{
		// These names are the same ones that get accepts. An unknown name changes nothing and
		// throws.
		if (flagName.equals("disabled"))
			setDisabled(aValue);
		else if (flagName.equals("hidden"))
			setHidden(aValue);
		else if (flagName.equals("mandatory"))
			setMandatory(aValue);
		else if (flagName.equals("omitted"))
			setOmitted(aValue);
		else if (flagName.equals("amended"))
			setAmended(aValue);
		else if (flagName.equals("readOnly"))
			setReadOnly(aValue);
		else // No matching flag name throw exception to indicate the flag
			// doesn't exist.

			throw new DSEInvalidArgumentException(
				DSEException.harmless,
				"unknown flag",
				"Flag named " + flagName + " does not exist");
	}

	/**
	 * Sets amended to the given value.
	 * 
	 * @param aValue boolean value to set
	 */
	public void setAmended(boolean aValue)
	{
		if (aValue)
			mask |= amended;
		else
		{
			// For example, 0x0400 ^ 0xFFFF = 0xFBFF. The AND keeps all other low flags and drops
			// this one.
			int notAmended = amended ^ ones;
			mask &= notAmended;
		}
	}

	/**
	 * Sets disabled to the given value.
	 * 
	 * @param aValue boolean value to set
	 */
	public void setDisabled(boolean aValue)
	{
		if (aValue)
			mask |= disabled;
		else
		{
			int notDisabled = disabled ^ ones;
			mask &= notDisabled;
		}
	}

	/**
	 * Sets hidden to the given value;
	 * 
	 * @param aValue boolean value to set
	 */
	public void setHidden(boolean aValue)
	{
		if (aValue)
			mask |= hidden;
		else
		{
			int notHidden = hidden ^ ones;
			mask &= notHidden;
		}
	}

	/**
	 * Sets mandatory to the given value.
	 * 
	 * @param aValue boolean value to set
	 */
	public void setMandatory(boolean aValue)
	{
		if (aValue)
			mask |= mandatory;
		else
		{
			int notMandatory = mandatory ^ ones;
			mask &= notMandatory;
		}
	}

	/**
	 * Sets omitted to the given value.
	 * 
	 * @param aValue boolean value to set
	 */
	public void setOmitted(boolean aValue)
	{
		if (aValue)
			mask |= omitted;
		else
		{
			int notOmitted = omitted ^ ones;
			mask &= notOmitted;
		}
	}

	/**
	 * Sets readOnly to the given value.
	 * 
	 * @param aValue boolean value to set
	 */
	public void setReadOnly(boolean aValue)
	{
		if (aValue)
			mask |= readOnly;
		else
		{
			int notReadOnly = readOnly ^ ones;
			mask &= notReadOnly;
		}
	}

	/**
	 * Write the data for this object to the output source
	 * 
	 * @param output
	 *            the output source
	 * @exception IOException
	 *                write operation met with an exception
	 */
	public void writeExternal(ObjectOutput output) throws IOException
	{
		// PreCondition: output stream is not null
		output.writeInt(mask);
	}

}
