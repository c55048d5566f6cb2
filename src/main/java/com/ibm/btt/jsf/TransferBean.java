package com.ibm.btt.jsf;

import com.ibm.btt.base.Context;

/**
 * The bean of jsf/transfer.jsp: the invoker "transfer" of invokers.xml gets the account and the
 * amount of the bean context, and its reply becomes the context data "result".
 */
public class TransferBean extends BTTJSFBaseBean {

	public Object[] setInvokerParameters() {
		try {
			Context ctx = getBeanContext();
			// The amount is held as text and parsed, so "250" gives 250. A missing context, a
			// non-numeric amount or a non-String value fails and is wrapped.
			return new Object[] { ctx.getValueAt("account"), Integer.valueOf((String) ctx.getValueAt("amount")) };
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void parseInvokerResult(Object result) {
		try {
			// The reply is stored exactly as returned, null included.
			getBeanContext().setValueAt("result", result);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
