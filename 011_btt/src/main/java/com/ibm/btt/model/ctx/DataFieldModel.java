/*
 * Wraps one DataField as a field model and passes reads and writes straight through to it, so a
 * change made through the model shows in the field and the other way round.
 */
package com.ibm.btt.model.ctx;

import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.model.IFieldModel;

public class DataFieldModel implements IFieldModel {

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Systems Restricted Materials of Example Systems 5724-H82 (C) Copyright Example Systems 2008, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems ";

	private DataField dataField;

	public DataFieldModel(DataField dataField) {
		this.dataField=dataField;
	}

	public Object getValue() {
		return dataField.getValue();
	}

	public void setValue(Object value) {
		try {
			dataField.setValue(value);
		} catch (DSEInvalidArgumentException e) {
			// The checked DSEInvalidArgumentException is rethrown unchecked, so callers of the
			// field model interface need not declare it.
			throw new IllegalArgumentException(e);
		}
	}

	public Object getContent() {
		// Collection models take this field out with getContent and store it directly.
		return dataField;
	}
}
