package com.ibm.btt.base.types.impl;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Currency class is composite object of currency type (e.g. EURO, DOLLAR) and
 * value (integer, float, double, BigDecimal).
 * 
 */
public class Currency implements Cloneable, Serializable,
		Comparable<Currency> {

	public static final String COPYRIGHT = "Example(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Sample Vendor Co. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR CO. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR CO. 555-010-0100 ";

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -5131763638367406759L;

	protected String currencyType;

	protected Number value;

	public Currency(String currencyType, Number value) {
		this.setCurrencyType(currencyType);
		this.setValue(value);
	}

	public String getCurrencyType() {
		return currencyType;
	}

	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}

	public Number getValue() {
		return value;
	}

	public void setValue(Number value) {
		this.value = value;
	}

	/**
	 * @see Object
	 */
	public String toString() {
		return currencyType + ":" + (null == value ? "" : value.toString());
	}

	public int hashCode() {
		// Throws NullPointerException when either field is null, although toString tolerates a
		// null value. Equal objects share both fields, so their product is the same.
		return currencyType.hashCode() * value.hashCode();
	}

	public boolean equals(Object obj) {
		if (obj instanceof Currency) {
			Currency currency = (Currency) obj;
			// Unlike compareTo, this is case sensitive and relies on Number.equals, so Integer 5
			// and Long 5, or BigDecimal 1.0 and 1.00, are not equal even though compareTo returns
			// 0.
			return currencyType.equals(currency.getCurrencyType())
					&& value.equals(currency.getValue());
		} else
			return false;
	}

	/**
	 * Compares this Currency with the specified Currency for order. Returns a
	 * negative integer, zero, or a positive integer as this object is less
	 * than, equal to, or greater than the specified object.
	 * 
	 * @param o
	 *            the Object to be compared.
	 * @return a negative integer, zero, or a positive integer as this object is
	 *         less than, equal to, or greater than the specified object.
	 * @throws IllegalArgumentException
	 *             - if the two currencies do not have the same currency type.
	 */
	public int compareTo(Currency o) {
		// if currency type is not the same, throw a exception
		if (!(o.getCurrencyType().equalsIgnoreCase(this.getCurrencyType()))) {
			// Currency types are compared ignoring case here, so "usd" and "USD" can be ordered
			// against each other.
			throw new IllegalArgumentException(
					"Currency object can be compared only when these two currency objects have the same currency type. "
							+ "currency 1 "
							+ this.toString()
							+ ", currency 2 "
							+ o.toString());
		} else {
			// convert Number to BigDecimal for comparison
			BigDecimal thisNumber = convertToBigDecimal(value);
			// Both sides are widened to BigDecimal so mixed Number subclasses, such as Integer
			// against Double, can be compared.
			BigDecimal otherNumber = convertToBigDecimal(o.getValue());
			return thisNumber.compareTo(otherNumber);
		}
	}

	/**
	 * Convert the Nunmber to BigDecimal
	 * 
	 * @param number
	 * @return BigDecimal object
	 */
	private BigDecimal convertToBigDecimal(Number number) {
		if (number instanceof Byte) {
			return new BigDecimal(number.byteValue());
		} else if (number instanceof Short) {
			return new BigDecimal(number.shortValue());
		} else if (number instanceof Integer) {
			return new BigDecimal(number.intValue());
		} else if (number instanceof Long) {
			return new BigDecimal(number.longValue());
		} else if (number instanceof Float) {
			// new BigDecimal(float) keeps the exact binary value, so 0.1f becomes
			// 0.100000001490116119384765625 and may differ from an equal-looking decimal operand.
			return new BigDecimal(number.floatValue());
		} else if (number instanceof Double) {
			return new BigDecimal(number.doubleValue());
		} else if (number instanceof BigInteger) {
			return new BigDecimal((BigInteger) number);
		} else {
			// Any other Number, BigDecimal included, goes through its string form; a non-numeric
			// toString throws NumberFormatException.
			return new BigDecimal(number.toString());
		}
	}

	public Object clone() throws CloneNotSupportedException {
		// The copy is shallow; type and value references are shared with the original.
		Currency currency = (Currency) super.clone();
		currency.setCurrencyType(this.currencyType);
		currency.setValue(this.value);
		return currency;
	}

}
