/*
 * Turns BTT data elements into model wrappers through one shared instance: an indexed collection
 * becomes an ICollModel, a keyed collection a KCollModel and a data field a DataFieldModel. The
 * adapter and the collection models in this package get their wrappers this way.
 */
package com.ibm.btt.model.ctx;

import com.ibm.btt.base.DataField;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.model.IModel;
import com.ibm.btt.model.IModelFactory;

public class ContextModelFactory implements IModelFactory{

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Systems Restricted Materials of Example Systems 5724-H82 (C) Copyright Example Systems 2008, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems ";
	
	private static final ContextModelFactory INSTANCE=new ContextModelFactory();
	
	/**
	 * The constructor is private, so getInstance hands out the single INSTANCE.
	 */
	private ContextModelFactory(){}
	
	public static IModelFactory getInstance(){
		return INSTANCE;
	}
	
	public IModel getModel(Object obj) {
		if(obj instanceof IndexedCollection){
			return new ICollModel((IndexedCollection)obj);
		}else if(obj instanceof KeyedCollection){
			return new KCollModel((KeyedCollection)obj);
		}else if(obj instanceof DataField){
			return new DataFieldModel((DataField)obj);
		}else{
			// Any other type raises IllegalArgumentException; a null obj makes obj.getClass()
			// throw NullPointerException instead.
			throw new IllegalArgumentException("The obj type ["+obj.getClass()+"] doesn't support. " +
					"Now we just support IndexedCollection,KeyedCollection and DataField");
		}
	}

}
