/*
 * Keeps a queue of long values that grows at the end through append and shrinks at the front
 * through deleteHead. While the list holds one value, only head is set and tail stays null. Tail
 * is set once a second value arrives, and both the methods keep this rule.
 */
package com.ibm.btt.base;

/**
 * Singly linked list of long values.
 */
 public class LinkedList 
{
	public static final String COPYRIGHT = "EXAMPLE(R) Sample Toolkit Source Materials Copyright(C) 2003 - 2017 Example Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CORP. 555-0100 ";
	protected LinkedListElement head;
	protected LinkedListElement tail;
public LinkedList() {
}
/**
 * An empty list puts the value in head and leaves tail null. The second value becomes tail and is
 * linked from head, and later values link after tail. Appending 5, 6 and 7 gives head 5 and tail
 * 7.
 */
public void append(long o) {
	if (head == null && tail == null) {
		head = new LinkedListElement(o);
		tail = null;
		head.setNext(tail);
	}
	else {
		LinkedListElement newElement = new LinkedListElement(o);

		if (tail == null) {
			tail = newElement;
			head.setNext(tail);
		}
		else {
			tail.setNext(newElement);
			tail = newElement;
		}
	}
}
public void deleteHead() {
	if (head.getNext() == null) {
		head = null;
	}
	else {
		head = head.getNext();
		// Once only one element is left, tail is cleared so that append again sees the one-element
		// state.
		if (head == tail) {
			tail = null;
		}
	}
}
public LinkedListElement getHead() {
	return head;
}
public long getHeadData() {
	return getHead().getData();
}
public long getTailData() {
	return getTail().getData();
}
public LinkedListElement getTail() {
	return tail;
}
@Override
public String toString() {
	String toReturn = "";
	StringBuffer sb = new StringBuffer("");
	if (head == null) {
		return "";
	}
	// Each value is followed by a semicolon, so the values 1 and 2 give "1;2;".
	for (LinkedListElement o = head;
		o != null; 
		o = o.getNext()) {
		sb.append(o.getData());
		sb.append(";");
	}
	toReturn = sb.toString();
	return toReturn;
}
}
