/*
 * Builds Condition objects from the tags of a configuration stream, using the base externalizer
 * set up for the "condition" type. convertTagToObject picks Condition by default, or the class
 * that the tag-class table maps to the tag's name. It creates the object with its no-argument
 * constructor and fills it from the tag through initializeFrom. readObject narrows the base result
 * to Condition, and end clears the externalizer registered in Condition.
 */
package com.ibm.btt.cond;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.Externalizer;
import com.ibm.btt.base.Tag;

import java.io.BufferedInputStream;
import java.io.IOException;

/**
 * ConditionExternalizer reads condition configuration from ini file.
 * 
 */
public class ConditionExternalizer extends Externalizer {

	public static final String COPYRIGHT = "EXAMPLE(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2012 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 555-555-0100 ";

	/**
	 * Passed to the base constructor as the type of object this externalizer reads.
	 */
	public static final String TYPE_CONDITION = "condition";

	/**
	 * @param aIniFile
	 * @throws IOException
	 */
	public ConditionExternalizer(BufferedInputStream aIniFile)
			throws IOException {
		super("memory", aIniFile, TYPE_CONDITION);
	}

	/**
	 * @param aString
	 * @return Condition
	 * @throws IOException
	 */
	@Override
	public Condition readObject(String aString) throws IOException {
		// Narrows the base result to Condition; convertTagToObject below only returns a Condition
		// or a subclass of it.
		return (Condition) super.readObject(aString);
	}

	/**
	 * @param aTag
	 * @return Object
	 * @throws IOException
	 */
	@Override
	public Object convertTagToObject(Tag aTag) throws IOException {
		try {
			Class<?> aClass = Condition.class;
			String clName = null;
			// The tag-class table is optional; with no table, or no entry for this tag name,
			// aClass stays Condition.
			if (getTagClassTable() != null) {
				clName = (String) getTagClassTable().get(aTag.getName());
			}

			if (clName != null) {
				aClass = BTTClassLoader.loadClass(clName);
			}

			// Needs a no-argument constructor; Condition's package-private one is reachable
			// because this class shares its package. A mapped class that is not a Condition fails
			// here with ClassCastException.
			Condition condition = (Condition) aClass.newInstance();

			// Sets name and expression from the tag's "id" and "value" attributes.
			condition.initializeFrom(aTag);
			return condition;
		} catch (ClassNotFoundException e) {
			// Each failure is rethrown as an IOException with the original as its cause, so
			// callers of readObject handle one checked type.
			throw (IOException) new IOException("Tag: " + aTag.getName()
					+ " does not correspond to any known class."
					+ "Correct tag or modify the tag-class table in "
					+ "the configuration file. \n" + e.toString())
			.initCause(e);
		} catch (ClassCastException e) {
			throw (IOException) new IOException("Tag: " + aTag.getName()
					+ " can not be casted to condition class." + e.toString())
			.initCause(e);
		} catch (Exception e) {
			// Catches the remaining failures, such as instantiation or access errors and errors
			// raised inside initializeFrom.
			throw (IOException) new IOException("Not able to initialize from"
					+ " tag: " + aTag.toString() + " " + e.toString())
			.initCause(e);
		}

	}

	@Override
	public void end() {
		// Called from ConditionInitializer.cleanup, this detaches the externalizer, so Condition
		// no longer holds it.
		Condition.setExternalizer(null);
	}
}
