/*
 * Builds a context chain when the operation starts: it takes the existing root context or creates
 * one named "branchServer", makes a session context chained under it, and chains the operation's
 * own context to that session context.
 */
package com.ibm.btt.application.op;

import com.ibm.btt.base.BTTServerOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;

public class StartUpOp extends BTTServerOperation {
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM "				//$NON-NLS-1$
		+ "Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2008, 2010 All Rights Reserved. "		//$NON-NLS-1$
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted " //$NON-NLS-1$
		+ "by GSA ADP Schedule Contract with IBM Corp "; 					//$NON-NLS-1$

	public void execute () throws Exception {
		System.out.println("StartUpOp");
		Context root = ContextFactory.getRoot();
		if (root == null) {
			System.out.println("Creating root ctx");
			root = ContextFactory.createContext("branchServer");
		}
		// A new session context is created on every execute call, even when a root context already
		// exists.
		Context sessionCtx = ContextFactory.createContext("sessionCtx");
		sessionCtx.chainTo(root);
		getContext().chainTo(sessionCtx);
	}
}
