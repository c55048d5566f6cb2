/*
 * Struts form that copies values between its own fields and a BTT Context, checking them with an
 * optional validator on the way in. Names come from the fields declared on the runtime subclass,
 * and a leading capital is lowered to get the bean property name, so field Amount maps to property
 * amount while the context key stays Amount. populateFromContext fills the form from the context.
 * The two populateToContext overloads write the other way, one from the form's fields and one from
 * a parameter map; both load the validator class named by a BTTBaseActionMapping and collect its
 * errors.
 */
package com.ibm.btt.struts.base;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.OperationXValidate;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.struts.config.BTTBaseActionMapping;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class BTTActionForm extends ActionForm {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp "
			+ "Restricted Materials of Example Corp 5724-H82 (C) Copyright Example Corp. "
			+ "2005,2006 All Rights Reserved. US Government Users Restricted "
			+ "Rights - Use, duplication or disclosure restricted by GSA ADP "
			+ "Schedule Contract with Example Corp ";

	public BTTActionForm() {
		super();
	}

	public void populateFromContext(Context procCtx, ActionMapping mapping)
			throws Exception, DSEInvalidArgumentException {
		// getDeclaredFields returns only the fields declared by the concrete class, so fields
		// inherited from a parent form are not copied.
		Field fields[] = this.getClass().getDeclaredFields();
		Field field;
		String fieldName;
		String propertyName=null;
		Object ctxValue=null;
		for (int i = 0; i <= fields.length - 1; i++) {
			field = fields[i];
			fieldName = field.getName();
			// Example: field AccountNo gives property accountNo, while the context lookup still
			// uses AccountNo.
			if(Character.isUpperCase(field.getName().charAt(0))){
				propertyName = field.getName().substring(0,1).toLowerCase(Locale.ENGLISH)
				+field.getName().substring(1);
			}else{
				propertyName = fieldName;
			}
			// Only String values are copied; a null or non-String context value leaves the form
			// property unchanged.
			ctxValue=procCtx.tryGetValueAt(fieldName);
			if(ctxValue!=null&&ctxValue instanceof String){
				BeanUtils.setProperty(this,propertyName,ctxValue);
			}
		}
	}

	public ActionErrors populateToContext(Context procCtx, ActionMapping mapping,
			Map parameters) throws Exception,
			DSEInvalidArgumentException {
		// The validator is instantiated fresh on each call from the name the mapping gives; with
		// no BTTBaseActionMapping or no validator name, values are set without checks. A class
		// that fails to load throws out of this method.
		String validationClass = this.getXValidationClassForAction(mapping);
		ActionErrors errors = new ActionErrors();

		OperationXValidate validator = null;
		if (validationClass != null) {
			validator = (OperationXValidate) BTTClassLoader.loadClass(
					validationClass).newInstance();
		}
		
		Enumeration names = Collections.enumeration(parameters.keySet());
		String key = null;
		Object value = null;
		boolean elementExist = false;
		for (;names.hasMoreElements();) {
			key = (String)names.nextElement();
			value = parameters.get(key);
			// Parameters with no matching element in the context are skipped, so the map can
			// update existing entries but never add new ones.
			Object ele = procCtx.tryGetElementAt(key);
			if (ele != null) {
				elementExist = true;
			} else {
				elementExist = false;
			}
			if (elementExist) {
				if (validator != null) {
					try {

						// The value is set only after validate returns; a DSETypeException or
						// DSEInvalidArgumentException leaves the context value unchanged and adds
						// an error keyed by the exception code. A type error uses the message as
						// its text, while an invalid argument uses the code.
						validator.validate(key, newField(key, value), procCtx);

						procCtx.setValueAt(key, value);

					} catch (DSETypeException e) {
						errors.add(e.getCode(), new ActionError(e.getMessage()));

					} catch (DSEInvalidArgumentException ex) {
						errors.add(ex.getCode(), new ActionError(ex.getCode()));
					}
				}
				else
				{
					procCtx.setValueAt(key,value);
				}

			} 
		}
		
		if (validator != null) {
			
			// The cross-field check runs after every single value is written, so it sees the
			// updated context; each returned string serves as both error key and message.
			String[] xErrors = validator.xValidate(procCtx);
			if (xErrors != null) {
				for (int j = 0; j < xErrors.length; j++) {
				
					errors.add(xErrors[j], new ActionError(xErrors[j]));
				}
			}
		}

		return errors;
	}
	
	public ActionErrors populateToContext(Context procCtx, ActionMapping mapping)
			throws Exception, DSEInvalidArgumentException {
		String validationClass = this.getXValidationClassForAction(mapping);
		ActionErrors errors = new ActionErrors();

		OperationXValidate validator = null;
		if (validationClass != null) {
			validator = (OperationXValidate) BTTClassLoader.loadClass(
					validationClass).newInstance();
		}
		Field fields[] = this.getClass().getDeclaredFields();
		Field field;
		String fieldName;
		String propertyName=null;
		Object value;
		for (int i = 0; i <= fields.length - 1; i++) {
			field = fields[i];
			fieldName = field.getName();
			if(Character.isUpperCase(fieldName.charAt(0))){
				propertyName = fieldName.substring(0,1).toLowerCase(Locale.ENGLISH)
				+fieldName.substring(1);
			}else{
				propertyName = fieldName;
			}
			// A property with no readable getter yields null and is skipped, as is any non-String
			// value.
			value = PropertyUtils.isReadable(this,propertyName) ? PropertyUtils.getProperty(this,propertyName) : null;
			if(value!=null&&value instanceof String){
				try {
				if (validator != null) {
					
						validator.validate(field.getName(), newField(field.getName(), value), procCtx);
					
					// The context receives BeanUtils's String form of the property, stored under
					// the field name rather than the property name.
					procCtx
							.setValueAt(
									field.getName(),
									BeanUtils.getProperty(this, propertyName));
				} else {
					procCtx.setValueAt(field.getName(), BeanUtils.getProperty(
							this, propertyName));
				}
				} catch (DSETypeException e) {
					errors.add(e.getCode(), new ActionError(e.getMessage()));

				} catch (DSEInvalidArgumentException ex) {
					errors.add(ex.getCode(), new ActionError(ex.getCode()));
				}
			}
		}
		if (validator != null) {
			
			String[] xErrors = validator.xValidate(procCtx);
			if (xErrors != null) {
				for (int j = 0; j < xErrors.length; j++) {
				
					errors.add(xErrors[j], new ActionError(xErrors[j]));
				}
			}
		}

		return errors;
	}
	

	public Context getProcessCtx(HttpServletRequest request,
			ActionMapping mapping) {
		Context procCtx = null;
		
		procCtx = BTTRequestProcessorUtil.getProcessCtx(request,mapping);
		
		return procCtx;
	}
	
	public Context getActionCtx(HttpServletRequest request,
			ActionMapping mapping) {
		Context actionCtx = null;
		
		actionCtx =  BTTRequestProcessorUtil.getActionCtx(request,mapping);
		
		return actionCtx;
	}
	
	
	/**
	 * The field the validator checks: the value under the element name, before it is set.
	 */
	private static DataField newField(String name, Object value) throws DSEInvalidArgumentException {
		DataField field = new DataField();
		field.setName(name);
		field.setValue(value);
		return field;
	}

	/**
	 * Returns the validator class name configured on a BTTBaseActionMapping and null for any other
	 * mapping; subclasses may override it.
	 */
	protected String getXValidationClassForAction(ActionMapping mapping) {
		if (mapping instanceof BTTBaseActionMapping) {
			return ((BTTBaseActionMapping) mapping).getValidator();
		}
		return null;
	}
}
