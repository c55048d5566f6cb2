/*
 * Rewrites the case of a field name's leading letters, and the rule depends on which side of a
 * copy is a BeanCollection. When only the target is one, a leading run of capitals is lowered;
 * when only the source is one, leading lower-case letters are raised; in every other case the name
 * comes back unchanged. fixFiledName picks the direction through getActionType, then lets the
 * matching helper fill a StringBuffer.
 */
package com.ibm.btt.bean;

import com.ibm.btt.base.KeyedCollection;

public class FieldNameHelper {
	private static final String COPYRIGHT = "EXAMPLECO(R) Multichannel Bank Transformation Toolkit "
			+ "Source Materials "
			+ "Copyright(C) 2009 - 2017 Exampleco Ltd. - "
			+ "All Rights Reserved "
			+ "Highly Confidential Material - All Rights Reserved "
			+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF "
			+ "EXAMPLECO LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY "
			+ "BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF "
			+ "EXAMPLECO LTD. " + "555-555-0100 ";

	private static enum EnumActionType {
		CALLING_WS, RESPONSE_WS, UNKNOWN
	};

	public static String fixFiledName(String as_field_name,
			KeyedCollection a_source_coll, KeyedCollection a_target_coll) {
		StringBuffer l_output_buffer = new StringBuffer();
		switch (getActionType(a_source_coll, a_target_coll)) {
		case CALLING_WS:
			fixFieldName_CallingWS(l_output_buffer,
					as_field_name.toCharArray());
			break;
		case RESPONSE_WS:
			fixFieldName_ResponseWS(l_output_buffer,
					as_field_name.toCharArray());
			break;
		case UNKNOWN:
			return as_field_name;
		}
		return l_output_buffer.toString();
	}
	
	/**
	 * Lowers each capital that is followed by another capital or ends the name, and copies the
	 * rest unchanged from the first capital that precedes a non-capital. For example, "URLValue"
	 * becomes "urlValue", "ABC" becomes "abc" and "Name" stays "Name".
	 */
	private static void fixFieldName_CallingWS(StringBuffer a_output_buffer,
			char[] a_field_name) {
		int li_len = a_field_name.length;
		for (int i = 0; i < li_len; i++) {
			if (Character.isUpperCase(a_field_name[i])) {
				if (i == li_len - 1 || Character.isUpperCase(a_field_name[i + 1])) {
					// continuous upper case character
					a_output_buffer.append(Character
							.toLowerCase(a_field_name[i]));
				} else {
					// non continuous upper case character
					a_output_buffer.append(a_field_name, i, li_len - i);
					break;
				}
			} else {
				a_output_buffer.append(a_field_name, i, li_len - i);
				break;
			}
		}
	}

	/**
	 * Raises lower-case letters until the first character that is not lower case, then copies the
	 * rest. For example, "firstName" becomes "FIRSTName".
	 */
	private static void fixFieldName_ResponseWS(StringBuffer a_output_buffer,
			char[] a_field_name) {
		int li_len = a_field_name.length;
		for (int i = 0; i < li_len; i++) {
			if (Character.isLowerCase(a_field_name[i])) {
				a_output_buffer.append(Character
						.toUpperCase(a_field_name[i]));
			} else {
				a_output_buffer.append(a_field_name, i, li_len - i);
				break;
			}
		}
	}
	
	/**
	 * A null collection fails both instanceof tests, so it counts as not being a BeanCollection.
	 */
	private static EnumActionType getActionType(
			KeyedCollection a_source_coll, KeyedCollection a_target_coll) {
		if (a_source_coll instanceof BeanCollection
				&& !(a_target_coll instanceof BeanCollection)) {
			return EnumActionType.RESPONSE_WS;
		} else if (!(a_source_coll instanceof BeanCollection)
				&& a_target_coll instanceof BeanCollection) {
			return EnumActionType.CALLING_WS;
		} else {
			return EnumActionType.UNKNOWN;
		}
	}
}
