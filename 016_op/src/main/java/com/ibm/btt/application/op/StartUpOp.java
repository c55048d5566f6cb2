package com.ibm.btt.application.op;

import com.ibm.btt.base.BTTServerOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;

public class StartUpOp extends BTTServerOperation
{
	public StartUpOp() {
		super();
	}

	/**
	 * Chains this operation's context to a new session context, which is
	 * chained to the root context (created as "branchServer" if missing).
	 */
	public void execute() throws Exception
	{
		System.out.println("StartUpOp");
		Context ctx = ContextFactory.getRoot();
		// Root is created only when absent; an existing root is reused.
		if (ctx == null)
		{
			System.out.println("Creating root ctx");
			ctx = ContextFactory.createContext("branchServer");
		}

		Context sess = ContextFactory.createContext("sessionCtx");
		// Session must be chained to the root before this operation's context chains to it, so
		// lookups fall through operation, session, then root.
		sess.chainTo(ctx);

		getContext().chainTo(sess);
	}
}
