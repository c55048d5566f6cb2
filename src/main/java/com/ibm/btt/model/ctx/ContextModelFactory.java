/*
 * Singleton factory that maps context data to models: an IndexedCollection becomes an ICollModel,
 * a KeyedCollection becomes a KCollModel, and a DataField becomes a DataFieldModel. Any other type
 * is rejected with IllegalArgumentException.
 */
package com.ibm.btt.model.ctx;

import com.ibm.btt.base.DataField;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.model.IModel;
import com.ibm.btt.model.IModelFactory;

public class ContextModelFactory implements IModelFactory {

	private ContextModelFactory() {
	}

	/**
	 * The instance is created eagerly, and the private constructor keeps it the only one.
	 */
	private static final ContextModelFactory INSTANCE = new ContextModelFactory();

	public static IModelFactory getInstance() {
		return INSTANCE;
	}

	@Override
	public IModel getModel(Object obj) {
		if (obj instanceof IndexedCollection) {
			return new ICollModel((IndexedCollection)obj);
		}else if (obj instanceof KeyedCollection) {
			return new KCollModel((KeyedCollection)obj);
		}else if (obj instanceof DataField) {
			return new DataFieldModel((DataField)obj);
		}
		throw new IllegalArgumentException("The obj type ["+obj.getClass()+"] doesn't support. " +
				"Now we just support IndexedCollection,KeyedCollection and DataField");
	}
}
