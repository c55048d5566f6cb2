package com.ibm.btt.automaton.ext;

import com.ibm.btt.automaton.DSEAction;

/**
 * Check action; its execution does nothing.
 * <p>
 */
public class CheckAction extends DSEAction {

	private static final String COPYRIGHT = 
	"Licensed Materials - Property of Northwind Systems "+
	"Restricted Materials of Northwind Systems 5724-H82 "+
	"(C) Copyright Northwind Systems 2006 All Rights Reserved. "+
	"US Government Users Restricted Rights - Use, duplication or disclosure "+
	"restricted by GSA ADP Schedule Contract with Northwind Systems ";
/**
 * CheckAction constructor.
 */
public CheckAction() {
	super();
}
/**
 * CheckAction constructor.
 * @param name java.lang.String
 */
public CheckAction(String name) {
	super(name);
}
/**
 * CheckAction constructor.
 * @param name java.lang.String
 * @param type java.lang.String
 */
public CheckAction(String name, String type) {
	super(name, type);
}
/**
 * CheckAction constructor.
 * @param name boolean
 */
public CheckAction(boolean name) {
	super(name);
}
/**
 * Execute the action; performs no check.
 */
public void execute() {
}
}
