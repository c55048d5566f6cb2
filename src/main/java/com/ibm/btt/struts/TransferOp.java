package com.ibm.btt.struts;

import com.ibm.btt.base.BTTServerOperation;

/**
 * The operation of transfer.do (dseoper.xml strutsTransferOp): takes the amount from the balance of
 * the flow context its context is chained to, and replies the forward "done", or "refused" when the
 * balance is too low.
 */
public class TransferOp extends BTTServerOperation {

	public void execute() throws Exception {
		// A non-numeric balance or amount throws NumberFormatException before any value is
		// written.
		int balance = Integer.parseInt((String) getValueAt("balance"));
		int amount = Integer.parseInt((String) getValueAt("amount"));
		if (amount < 0 || amount > balance) {
			setValueAt("note", "refused: the balance is " + balance);
			setValueAt("dse_replyPage", "refused");
			return;
		}
		// For example, balance "100" and amount "30" store "70", and an amount equal to the
		// balance leaves "0".
		setValueAt("balance", String.valueOf(balance - amount));
		setValueAt("note", "sent " + amount + " from " + getValueAt("account"));
		setValueAt("dse_replyPage", "done");
	}
}
