/*
 * Wraps one DataField as a field model. Reads and writes go straight to that field, and setValue
 * turns DSEInvalidArgumentException into IllegalArgumentException.
 */
package com.ibm.btt.model.ctx;

import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.model.IFieldModel;

public class DataFieldModel implements IFieldModel {

	private DataField dataField;
	
	public DataFieldModel(DataField dataField) {
		this.dataField = dataField;
	}

	@Override
	public Object getValue() {
		return dataField.getValue();
	}

	@Override
	public void setValue(Object value) {
		try {
			dataField.setValue(value);
		} catch (DSEInvalidArgumentException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public Object getContent() {
		return dataField;
	}
}
