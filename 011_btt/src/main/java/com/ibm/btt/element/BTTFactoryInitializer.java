/*
 * Builds one process-wide UniversalElementFactory from configuration and hands it out through a
 * static getter. initialize must run before getElementFactory, which otherwise throws
 * IllegalStateException. cleanup destroys the factory but leaves the static field set.
 */
package com.ibm.btt.element;

import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.config.BTTCleanUpException;
import com.ibm.btt.config.BTTInitException;
import com.ibm.btt.config.InitManager;
import com.ibm.btt.config.InitUtils;
import com.ibm.btt.config.Initializer;

import java.util.Map;

public class BTTFactoryInitializer implements Initializer {

	/**
	 * Because the field is static, every instance of this initializer shares and replaces the same
	 * factory.
	 */
	private static UniversalElementFactory elementFactory;
	
	public void cleanup(KeyedCollection config) throws BTTCleanUpException {
		if (elementFactory != null){
			elementFactory.destroy();
		}
	}

	public void initialize(KeyedCollection config) throws BTTInitException {
		try{
			String extFile = (String) config.tryGetValueAt("extFile");
			if(extFile == null){
				throw new BTTInitException("failed to initialize BTTFactory, because cannot find field \"extFile\" in kColl:\n"
						+ config);
			}
			
			// The extFile value is resolved to a full path by InitManager before the factory reads
			// it.
			String file = InitManager.getFullPath(extFile);
			BTTFactoryInitializer.elementFactory = new UniversalElementFactory(file);
			
			// classTable is optional; when it is absent, setClassTable is never called.
			KeyedCollection kc = (KeyedCollection) config.tryGetElementAt("classTable");
			if(kc!=null){
				Map<String, String> tagToClassName = InitUtils.convertToClassTable(kc);
				elementFactory.setClassTable(tagToClassName);
			}
		}catch (DSEInvalidArgumentException e) {
			throw new BTTInitException("failed to initialize BTTFactory", e);
		} catch (ElementException e) {
			throw new BTTInitException("failed to initialize BTTFactory", e);
		}
	}
	
	public static ElementFactory getElementFactory(){
		if(BTTFactoryInitializer.elementFactory == null){
			throw new IllegalStateException("Not initialized." + 
					"Please config ElementFactoryInitializer in btt.xml and call InitManager.reset() first");
		}
		return BTTFactoryInitializer.elementFactory;
	}

}
