/*
 * Singleton factory that wraps BTT data elements in the matching model: an IndexedCollection
 * becomes a list model, a KeyedCollection a map model and a DataField a field model. The adapter
 * and both collection models obtain it through getInstance. This is how they turn elements they
 * read back into models.
 */
package com.ibm.btt.model.ctx;

import com.ibm.btt.base.DataField;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.model.IModel;
import com.ibm.btt.model.IModelFactory;

public class ContextModelFactory implements IModelFactory {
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
	 * Created eagerly when the class loads; the private constructor keeps other code from making
	 * more instances.
	 */
	private static final ContextModelFactory INSTANCE = new ContextModelFactory();
	
	private ContextModelFactory(){
		
	}
	
	public static IModelFactory getInstance(){
		return INSTANCE;
	}
	
	/**
	 * A new wrapper is made on every call, so wrapping the same element twice gives two distinct
	 * model objects over it.
	 */
	public IModel getModel(Object obj){
		if(obj instanceof IndexedCollection){
			return new ICollModel((IndexedCollection)obj);
		}else if(obj instanceof KeyedCollection){
			return new KCollModel((KeyedCollection)obj);
		}else if(obj instanceof DataField){
			return new DataFieldModel((DataField)obj);
		}
		// Any other type raises IllegalArgumentException that names the class; a null obj fails
		// earlier on getClass with NullPointerException.
		throw new IllegalArgumentException("The obj type [" + obj.getClass() + "] doesn't support. Now we just support IndexedCollection,KeyedCollection and DataField");
	}
}
