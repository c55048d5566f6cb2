/*
 * Holds one long value and a link to the next element. The link stays null for the last element,
 * or until setNext is called, and LinkedList sets it through setNext.
 */
package com.ibm.btt.base;

/**
 * Element of a LinkedList holding a long value.
 */
 public class LinkedListElement 
{
	public static final String COPYRIGHT = "EXAMPLE(R) Sample Toolkit Source Materials Copyright(C) 2003 - 2017 Example Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CORP. 555-0100 ";
	protected long data;
	protected LinkedListElement next;	
/**
 * Leaves data at zero.
 */
public LinkedListElement() {
}
public LinkedListElement(long o) {
	data = o;
}
public long getData() {
	return data;
}
public LinkedListElement getNext() {
	return next;
}
public void setNext(LinkedListElement next) {
	this.next = next;
}
}
