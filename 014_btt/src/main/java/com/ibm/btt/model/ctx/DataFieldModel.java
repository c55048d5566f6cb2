/*
 * Wraps a single BTT DataField as a field model, passing value reads and writes straight to the
 * field. setValue turns the field's checked DSEInvalidArgumentException into an
 * IllegalArgumentException that keeps it as cause, so callers need not handle BTT exceptions.
 */
package com.ibm.btt.model.ctx;

import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.model.IFieldModel;

public class DataFieldModel implements IFieldModel{
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM" + //$NON-NLS-1$
											" " + //$NON-NLS-1$
											"Restricted Materials of IBM" + //$NON-NLS-1$
											" " + //$NON-NLS-1$
											"5724-H82" + //$NON-NLS-1$
											" " + //$NON-NLS-1$
											"(C) Copyright IBM Corp. 2008, 2008" + //$NON-NLS-1$
											" " + //$NON-NLS-1$
											"All Rights Reserved." + //$NON-NLS-1$ 
											" " + //$NON-NLS-1$ 
											"US Government Users Restricted Rights - " + //$NON-NLS-1$
											"Use, duplication or disclosure restricted by" + //$NON-NLS-1$
											" " + //$NON-NLS-1$ 
											"GSA ADP Schedule Contract with IBM Corp "; //$NON-NLS-1$

	/**
	 * The wrapped field, also returned by getContent, so the collection models can insert this
	 * very object when the model is added or put.
	 */
	private DataField dataField;
	public DataFieldModel(DataField dataField){
		this.dataField = dataField;
	}
	public Object getValue() {
		return dataField.getValue();
	}

	public void setValue(Object aValue) {
		try {
			dataField.setValue(aValue);
		} catch (DSEInvalidArgumentException e) {
			IllegalArgumentException ex = new IllegalArgumentException();
			ex.initCause(e);
			throw ex;
		}
	}

	public Object getContent() {
		return dataField;
	}
}
