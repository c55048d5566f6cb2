package com.ibm.btt.base.types.impl;

import com.ibm.btt.base.LocaleHolder;
import com.ibm.btt.base.types.AbstractValidator;
import com.ibm.btt.base.types.Conversion;
import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.PropertyDescription;
import com.ibm.btt.base.types.impl.utils.FieldAttribute;
import com.ibm.btt.base.types.impl.utils.TypeUtils;
import com.ibm.btt.element.simple.SimpleElementManager;

import java.io.StringReader;
import java.util.Hashtable;
import java.util.List;

/** Defines methods for validating java.lang.Objects of a specific data type,
	with the validation parameters read into a parameter bean. */

public abstract class BaseValidator<K, T extends BaseValidator.ValidationParamBean>
	extends AbstractValidator
{
	public static final String COPYRIGHT = "Sample Toolkit Source Materials Copyright(C) Sample Corp. - All Rights Reserved";

	/**
	 * Base class for parameter beans; public fields of subclasses are filled by name from the
	 * validation parameters in readParams.
	 */
	public static class ValidationParamBean {
		/**
		 * When true, a null value fails validation with BASE008; when false, a null value is
		 * accepted without further checks.
		 */
		public boolean isMandatory = false;//tag for check null object
		public String read = null;
		public String write = null;
	}


	/** The default empty constructor. */ 

	public BaseValidator()
	{
		super();
	}

	/**
	 * Constructor accepting predefined key value pairs.
	 * @param keyValuePairs predefined key-value pairs 
	 */ 
	public BaseValidator(Hashtable<?, ?> keyValuePairs)
	{
		super(keyValuePairs);
	}

	/**
	 * Validates a non-null value of the implementation type against the
	 * parameters in the bean.
	 * @param value
	 * @param params
	 * @throws DSETypeException
	 */
	public abstract void validate(K value, T params) throws DSETypeException;
	
	/**
	 * The bean class is resolved from the generic type arguments of the concrete validator class,
	 * so a subclass must declare T concretely for this to work.
	 */
	protected T getParameterBean() throws Exception {
		Class<?> clazz = 
			TypeUtils.getInstance().getParamBeanImplClassFromGenericType(
					this.getClass());
		// Any failure to create the bean is caught by readParams and reported as BASE003.
		T theBean = (T)TypeUtils.createInstance(clazz);
		return theBean;
	}
	
	private T readParams(com.ibm.btt.base.Hashtable parameters, PropertyDescription pd)
	throws DSETypeException {
		T theBean = null;
		// create the parameter bean instance
		try {
			theBean = getParameterBean();
		} catch (Exception e1) {
			String msg = DSEType.getResTypes().getString("BASE003") 
			+ getClass().getName();

			throw new DSETypeException(DSETypeException.harmless, "BASE003", msg,
			e1);
		} 

		SimpleElementManager convMgr = SimpleElementManager.getInstance();
		List<FieldAttribute> attrs = TypeUtils.getInstance().getFieldAttributes(theBean.getClass());

		// Each bean field is looked up by its name; a field with no matching parameter keeps its
		// default value.
		for(FieldAttribute att : attrs){
			// Parameter values are expected to be Strings; any other type stored under a field
			// name throws ClassCastException here.
			String parameter = (String)getParameter(att.getName(), parameters,pd);
			if(parameter != null){
				try {
					// Any conversion or assignment failure is reported as BASE007, so no partly
					// filled bean is returned.
					Object convertedObj = convMgr.convert(parameter, att.getImplType());
					TypeUtils.setFieldValue(theBean.getClass(), att.getField(), theBean, convertedObj);
				} catch (Exception e) {
					String msg = DSEType.getResTypes().getString("BASE007");
					throw new DSETypeException(DSETypeException.harmless, "BASE007", msg, e);
				} 
			}
		}

		return theBean;
	}	
	
	protected Object getParameter(String key, Hashtable<?,?> parameters,
				PropertyDescription descriptor)
	{
		Object temp = null;
		
		// If runtime parameters exists then look there first
		if (parameters != null)
		{
			// Runtime parameters always have highest precedence, regardless of descriptor sharing.
			temp = parameters.get(key);
		}
		
		// With shared descriptors this validator's own key-value pairs come
		// before the descriptor's parameters; otherwise the other way round
		if (DSEType.getShareDescriptors())
		{
			// If not found yet, then look in this validator's key-value pairs
			if (temp == null)
			{
				// When descriptors are shared, this validator's own settings take precedence over
				// the shared descriptor's parameters.
				temp = keyValuePairs.get(key);
			}
						
			// If not found yet, then look in the descriptor's parameters
			if (temp == null)
			{
				// Requires descriptor.getParameters() to be non-null whenever the key was not
				// found earlier.
				temp = descriptor.getParameters().get(key);
			}
		}
		else
		{
			// If not found yet, then look in the descriptor's parameters
			if (temp == null)
			{
				// When descriptors are not shared, the descriptor's parameters take precedence
				// over this validator's own settings.
				temp = descriptor.getParameters().get(key);
			}
			
			// If not found yet, then look in this validator's key-value pairs
			if (temp == null)
			{
				temp = keyValuePairs.get(key);
			}
		}
		
		return temp;
    }	
	
	/** Validates the specified value against the parameters read for it.
		@param value is any reference to an instance of Object of the
		   implementation class.
		<p>
		NOTE: value can be NULL
		@param parameters is a user specified key-value pair structure.
		@param descriptor the descriptor that was used to be able to find embedded paramters
		@return the validated value.
		@throws DSETypeException */
	public Object validate(Object value, PropertyDescription descriptor,
			com.ibm.btt.base.Hashtable parameters) throws DSETypeException {

		// The bean is rebuilt on every call, so parameter changes take effect immediately.
		T paramsBean = readParams(parameters,descriptor);
		
		//check null object
		if (paramsBean.isMandatory == true && value == null) {
			String msg = DSEType.getResTypes().getString("BASE008");

			throw new DSETypeException(DSETypeException.harmless, "BASE008", msg);
		} else if (paramsBean.isMandatory == false && value == null) {
			// An optional null value is returned as it is, and the type check and subclass
			// validation are skipped.
			return value;
		}
		
		// format check
		Class dataFieldImpl = TypeUtils.getInstance().getDataFieldImplClass(this.getClass());		
		// The value's class must match the data-field implementation class of this validator; a
		// mismatch gives BASE009, naming both classes.
		if (null != value && !TypeUtils.isSameClass(dataFieldImpl, value.getClass(), false)) {
			String msg = DSEType.getResTypes().getString("BASE009") + dataFieldImpl.getName() 
					+ ". type=" + value.getClass().getName();
			throw new DSETypeException(DSETypeException.harmless, "BASE009", msg);
		}
		
		try{
			// The unchecked cast to K does not fail here; a ClassCastException surfacing from the
			// subclass is reported as BASE010.
			validate((K)value, paramsBean);	
			return value;
		}catch(ClassCastException cce){
			String msg = DSEType.getResTypes().getString("BASE010");
			throw new DSETypeException(DSETypeException.harmless, "BASE010", msg, cce);
		}
	}

	/** Validates the specified instance of object against the associated
		implementation class.  No runtime parameters will be used in the
		validation process.
		@param value is any reference to an instance of Object described by this validator,
		 coerced into an implClass.
		@param descriptor the descriptor that was used to be able to find embedded parameters
		@return a reference to anyObject, coerced into implClass.
		@throws DSETypeException */
	public Object validate(Object value, PropertyDescription descriptor)
	throws DSETypeException {
	return validate(value, descriptor, null);
	}	
		

	public Object validate(String value, PropertyDescription descriptor)
			throws DSETypeException {
		// Strings are unformatted with the descriptor's "default" converter before validation.
		return validate(value, "default", descriptor);		
	}	
	

	public Object validate(String value, String convType, PropertyDescription descriptor)
			throws DSETypeException {	
		return validate(value, convType, descriptor, null);			
	}	
	
	
	public Object validate(String value, String convType,
						   PropertyDescription pd, com.ibm.btt.base.Hashtable parameters)
			throws DSETypeException {
						   	
		// A null value throws NullPointerException here, unlike the descriptor's
		// unformatFromString, which reports BASE005.
		StringReader sr = new StringReader(value);

		// The converter comes from the descriptor, so the fallback to "default" applies.
		Conversion conv = pd.getConversion(convType);

		Object object = conv.unformatFromReader(sr,
												convType,
												pd,
												LocaleHolder.getThreadLocale(),
												parameters);

		// The unformatted object goes through the full check: mandatory flag, class match, then
		// subclass validation.
		return validate(object, pd, parameters);
	}

	/**
	 * @deprecated
	 * @param toValidate
	 * @param descriptor
	 * @return an object
	 * @throws DSETypeException
	 */
	@Deprecated
	public Object validateForType(Object toValidate,
			PropertyDescription descriptor, com.ibm.btt.base.Hashtable parameters)
			throws DSETypeException {
		return super.validateForType(toValidate, descriptor, parameters);
	}

	/**
		@param toValidate is any reference to data for a {@link Type} field (this
			descriptor).
		@param descriptor the associated PropertyDescription for this specificValidator
		@return an Object
		@deprecated */ 

	@Deprecated
	public Object validateForType(Object toValidate,
			PropertyDescription descriptor) throws DSETypeException {
			return super.validateForType(toValidate, descriptor);
	}

	
}
