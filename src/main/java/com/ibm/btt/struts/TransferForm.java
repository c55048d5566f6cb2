/*
 * Holds the transfer form's fields as strings, each standing for the context data of the same
 * name, with plain getters and setters that do no checks.
 */
package com.ibm.btt.struts;

import com.ibm.btt.struts.base.BTTActionForm;

/**
 * The form of the Struts pages (struts-config.xml): each field is the context data of its name.
 */
public class TransferForm extends BTTActionForm {

	private String userId;

	private String password;

	private String account;

	/**
	 * Kept as text; TransferOp parses it with Integer.parseInt, so a non-numeric value makes the
	 * operation throw NumberFormatException.
	 */
	private String amount;

	/**
	 * TransferOp reads this and, after a transfer, writes it back lowered by the amount.
	 */
	private String balance;

	/**
	 * Set by TransferOp to the outcome message, for a sent or a refused transfer.
	 */
	private String note;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
