/*
 * Fills the context lists that the Dojo page's widgets read: two account records, each a keyed
 * collection of number, owner and integer balance, then plain string entries through fill.
 */
package com.ibm.btt.dojo.tag;

import com.ibm.btt.base.BTTServerOperation;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;

/** The operation of the Dojo page: it fills the lists its widgets show. */
public class WidgetsDataOp extends BTTServerOperation {

	public void execute() throws Exception {
		IndexedCollection accounts = (IndexedCollection) getElementAt("accounts");
		String[][] rows = { { "A1", "Ann", "10" }, { "B2", "Bob", "20" } };
		for (String[] row : rows) {
			KeyedCollection account = (KeyedCollection) accounts.createElement(true);
			account.setValueAt("number", row[0]);
			account.setValueAt("owner", row[1]);
			account.setValueAt("balance", Integer.valueOf(row[2]));
			accounts.addElement(account);
		}
		fill("currencies", "USD", "EUR");
		fill("serviceList", "sms", "mail", "fax");
		fill("services", "mail");
	}

	private void fill(String list, String... values) throws Exception {
		IndexedCollection iColl = (IndexedCollection) getElementAt(list);
		for (String value : values) {
			iColl.addElement(iColl.createElement(true));
			// The element just appended sits at index size minus one; if serviceList starts empty,
			// fax lands at index 2.
			iColl.setValueAt(String.valueOf(iColl.size() - 1), value);
		}
	}
}
