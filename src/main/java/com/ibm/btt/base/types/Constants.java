/*
 * Declares public static constants for attribute name strings, one list separator character and
 * default start and end delimiter pairs; it has no state or methods, so callers read each member
 * directly.
 */
package com.ibm.btt.base.types;

/**
 * Attribute name constants for the types package.
 */

public class Constants 
{
  /** COPYRIGHT */
	public static final String COPYRIGHT =
       "Northwind Labs(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2000 - 2017 Northwind Labs - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF NORTHWIND LABS. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF NORTHWIND LABS. 555-0100 "; 

	/**
	 * Each field name matches its value except, in some cases, for the case of the first letter:
	 * InitialValue holds "initialValue".
	 */
	public static final String InitialValue = "initialValue";
	public static final String Mask = "mask";
	public static final String LowerLimit = "lowerLimit";
	public static final String UpperLimit = "upperLimit";
	public static final String MinLength = "minLength";
	public static final String MaxLength = "maxLength";
	public static final String MinSize = "minSize";
	public static final String MaxSize = "maxSize";
	public static final String BinaryConversion = "binaryConversion";
	public static final String refType = "refType";
	public static final String data = "data";
	public static final String implClass = "implClass";
	public static final String param = "param";
	public static final String id = "id";
	public static final String value = "value";
	/**
	 * Descriptor, Converter and Validator hold capitalised values that differ from converter and
	 * validator below, and Java string equality is case-sensitive.
	 */
	public static final String Descriptor = "Descriptor";
	public static final String Converter = "Converter";
	public static final String converter = "converter";
	public static final String Validator = "Validator";
	public static final String validator = "validator";
	public static final String description = "description";
  public static final String convTypes = "convTypes";
  public static final String keyBuilder = "keyBuilder";
	
  /**
   * Declared as a char rather than a String, so it fits indexOf(char); in "a,b" it sits at index
   * 1.
   */
  public static final char convTypesSeparator = ',';



	/**
	 * "))" Ending delimiter for error messages dynamic information.
	 */
	public static final String ErrorMsgsDynaInfoEndDelimDefaultValue = "))";

	/**
	 * "((" Starting delimiter for error messages dynamic information.
	 */
	public static final String ErrorMsgsDynaInfoStartDelimDefaultValue = "((";

}
