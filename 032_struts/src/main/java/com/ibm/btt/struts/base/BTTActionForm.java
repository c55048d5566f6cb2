package com.ibm.btt.struts.base;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.struts.config.BTTBaseActionMapping;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * This is the base ActionForm for all BTT ActionForms. BTTActionForm provides methods to populate the BTT context with form's
 * property values and vice versa.
 */

public class BTTActionForm extends ActionForm {

	private static final String COPYRIGHT = "Licensed Materials - Property of Acme "
		+ "Restricted Materials of Acme " + "5724-H82 " + "(C) Copyright Acme Inc. 2005,2006 "
		+ "All Rights Reserved. US Government Users Restricted "
		+ "Rights - Use, duplication or disclosure restricted by GSA ADP "
		+ "Schedule Contract with Acme Inc ";

	/**
	 * Populate this ActionForm's properties from the given <i>context </i>.
	 * <p>
	 * For each declared field the context element with the field's name is looked up and, if its value is a String, the value is set
	 * on the corresponding property. The property name corresponds to the field name with the first letter converted to lower case.
	 * 
	 * @param context
	 *            context to read the values from
	 * @param mapping
	 *            current action mapping
	 */	
	public void populateFromContext(Context context, ActionMapping mapping) throws Exception, DSEInvalidArgumentException {
		
		// load the fields of the ActionForm via java reflection
		Field[] fields = this.getClass().getDeclaredFields();

		// iterate over the ActionForm properties and populate them from the context
		for (int i = 0; i <= fields.length - 1; ++i) {
			
			// get the current field
			Field field = fields[i];

			// get the element name corresponding to the property being processed
			String elementName = field.getName();
			
			// value of the element if it exists in the context
			Object fieldValue = null;
			
			// The property name has the first letter converted to lower case
			// to follow JB convention.			
			String propertyName;			
			// Only the first character is lowered, so a field "AccountNo" is read from context
			// element "AccountNo" and written to bean property "accountNo".
			if (Character.isUpperCase(field.getName().charAt(0))) {
				
				// The rest of the name keeps its case, e.g. "CUSTName" becomes "cUSTName", which
				// needs matching accessor names.
				propertyName = field.getName().substring(0, 1).toLowerCase() + field.getName().substring(1);
			}
			else {
				// A field that already starts in lower case uses the same name for the context
				// element and the property.
				propertyName = elementName;
			}
	
			// get value of element if element exists in the context
			// tryGetValueAt returns null if element does not exist in context
			fieldValue = context.tryGetValueAt(elementName);

			// set the field value if field not null and instance of String
			if ((fieldValue != null) && (fieldValue instanceof String)) {
				 
				// Only String context values are copied; other types and missing elements leave
				// the property unchanged. BeanUtils converts the String to the property's type.
				BeanUtils.setProperty(this, propertyName, fieldValue);
			}
		}
	}

	/**
	 * Populate the given <i>context </i> with the entries of the given map.
	 * <p>
	 * Iterate over each entry of the map and if the corresponding context element exists then set the context element value
	 * with the value from the map.
	 * 
	 * @param context
	 *            context to populate
	 * @param mapping
	 *            current action mapping
	 * @param parameterMap
	 *            Map of request parameters
	 * @return <b>ActionErrors </b> the collection of validation errors resulting from validation to populate BTT context
	 */

	public ActionErrors populateToContext(Context context, ActionMapping mapping, Map parameterMap) throws Exception,
		DSEInvalidArgumentException {

		
		// retrieve the validator class to perform populating to context (xValidation)
		String validatorClassName = getXValidationClassForAction(mapping);
		
		// internal collection of errors that can be subsequently used to
		// forward to an error page
		ActionErrors errors = new ActionErrors();

		// instantiate Validator
		OperationXValidate validator = null;
		if (validatorClassName != null) {
			
			// A new validator is created on every call through its no-arg constructor; a class
			// that cannot be loaded, created or cast to OperationXValidate raises an exception out
			// of this method.
			validator = (OperationXValidate) Class.forName(validatorClassName).newInstance();
		}

		// iterate through the map
		Enumeration itParams = Collections.enumeration(parameterMap.keySet());
		String fieldName = null;
		Object fieldValue = null;

		// Request parameters with no matching context element are skipped without an error.
		while (itParams.hasMoreElements()) {
			
			// get current field name from the enumeration
			fieldName = (String) itParams.nextElement();
			
			// get field value from map
			fieldValue = parameterMap.get(fieldName);

			
			// set the property in context if the element exists in context
			// tryGetElementAt will return null if element doesn't exist in context
			boolean hasElement = (context.tryGetElementAt(fieldName) != null);

			// if element exists in context add to properties of context
			if (hasElement) {

				if (validator != null) {

					// A parameter that fails validation is not written to the context, but the
					// loop goes on, so errors for several parameters are gathered in one pass.
					try {

						// do xValidation for property
						validator.validate(fieldName, fieldValue);

						// set property if xValidation true
						context.setValueAt(fieldName, fieldValue);
					}
					catch (DSETypeException typeException) {
						
						// Errors are keyed by the exception code; a type error uses the exception
						// message as the message key, while an invalid-argument error uses the
						// code for both.
						errors.add(typeException.getCode(), new ActionError(typeException.getMessage()));
					}
					catch (DSEInvalidArgumentException invArgException) {
						
						errors.add(invArgException.getCode(), new ActionError(invArgException.getCode()));
					}

				}
				else {
					
					// no xValidate verify, assume success
					context.setValueAt(fieldName, fieldValue);
				}
			}
		}

		
		// perform cross Validation for the entire populated context if
		// validation class was specified for the current ActionForm
		if (validator != null) {

			// call the XValidate method in the Validator
			String xValidResult[] = validator.xValidate(context);

			// Cross-validation runs even after per-field errors, on a context that holds only the
			// values that passed. A null result means no cross-field errors.
			if (xValidResult != null) {
				
				for (int i = 0; i < xValidResult.length; ++i) {
					
					// Each returned string serves as both the error property key and the message
					// key.
					errors.add(xValidResult[i], new ActionError(xValidResult[i]));
				}
			}
		}
		return errors;
	}

	/**
	 * Populate the given <i>context </i> with properties recorded on this ActionForm.
	 * <p>
	 * Iterate over each property of the ActionForm and if its value is a String then set the context element value
	 * with the value from the ActionForm property. The element name corresponds to the field name; the property name is the field
	 * name with the first letter converted to lower case.
	 * 
	 * 
	 * @param context
	 *            context to populate
	 * @param mapping
	 *            current action mapping
	 * @return ActionErrors
	 * @throws DSEInvalidArgumentException
	 * @throws Exception
	 */

	public ActionErrors populateToContext(Context context, ActionMapping mapping) throws Exception, DSEInvalidArgumentException {
		
		// retrieve the validator class to perform populating to context (xValidation)
		String validatorClassName = getXValidationClassForAction(mapping);

		
		// Internal collection of errors that can be subsequently used to
		// forward to an error page
		ActionErrors errors = new ActionErrors();
		OperationXValidate validator = null;
		
		// instantiate a validator if Struts Action defines one in the 
		// action mapping
		if (validatorClassName != null) {
			
			validator = (OperationXValidate) Class.forName(validatorClassName).newInstance();
		}

		// iterate over the ActionForm properties and populate the context
		Field[] fields = this.getClass().getDeclaredFields();
		for (int i = 0; i <= fields.length - 1; ++i) {
			
			// get current field
			Field field = fields[i];

			// field name is assumed to be the element name
			// where first character is in upper case
			String elementName = field.getName();

			// get the property name, where the first character of field name
			// is converted to lower case
			String propertyName;
			if (Character.isUpperCase(elementName.charAt(0))) {
				
				propertyName = elementName.substring(0, 1).toLowerCase() + elementName.substring(1);
			}
			
			else {
				
				propertyName = elementName;
			}

			// Get the value of the property
			Object originalPropertyValue = PropertyUtils.isReadable(this, propertyName) ? PropertyUtils.getProperty(this, propertyName) : null;

			// Non-String properties are never copied to the context.
			if ((originalPropertyValue != null) && (originalPropertyValue instanceof String)) {
				
				try {
					
					if (validator != null) {

						// call validate to perform xValidation on a property
						validator.validate(field.getName(), originalPropertyValue);

						
						// add property to context if xValidation is successful
						context.setValueAt(field.getName(), BeanUtils.getProperty(this, propertyName));
					}
					else {
						
						// add property to context if there is no validator to perform xValidation
						context.setValueAt(field.getName(), BeanUtils.getProperty(this, propertyName));
					}
				} 
				catch (DSETypeException typeException) {
					
					errors.add(typeException.getCode(), new ActionError(typeException.getMessage()));
				}
				catch (DSEInvalidArgumentException invArgException) {
					
					errors.add(invArgException.getCode(), new ActionError(invArgException.getCode()));
				}
			}
		}

		// perform cross Validation for the entire populated context if
		// validation class was specified for the current ActionForm
		if (validator != null) {

			// call the XValidate method in the Validator
			String xValidResult[] = validator.xValidate(context);

			if (xValidResult != null) {
				
				for (int i = 0; i < xValidResult.length; ++i) {

					// add error message to input error stack
					errors.add(xValidResult[i], new ActionError(xValidResult[i]));
				}
			}
		}
		return errors;
	}

	/**
	 * Gets a process-wide context to be used in the application.
	 * 
	 * @param request
	 *            the servlet request we are processing
	 * @param mapping
	 *            the mapping used to select this instance
	 * @return context the copy of the starting context.
	 */
	public Context getProcessCtx(HttpServletRequest request, ActionMapping mapping) {

		return BTTRequestProcessorUtil.getProcessCtx(request, mapping);
	}

	/**
	 * Gets an action-wide context to be used in the application.
	 * 
	 * @param request
	 *            the servlet request we are processing
	 * @param mapping
	 *            the mapping used to select this instance
	 * @return context the copy of the starting context.
	 */
	public Context getActionCtx(HttpServletRequest request, ActionMapping mapping) {
		
		return BTTRequestProcessorUtil.getActionCtx(request, mapping);
	}

	/**
	 * @return an OperationXValidate class name related to this Action.
	 */
	
	protected String getXValidationClassForAction(ActionMapping mapping) {
		// Mappings other than BTTBaseActionMapping have no validator, and null turns off both
		// per-field and cross validation.
		if (mapping instanceof BTTBaseActionMapping) {
			
			return ((BTTBaseActionMapping) mapping).getValidator();
		}
		
		return null;
	}

}
