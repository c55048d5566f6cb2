package com.ibm.btt.automaton.html;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.types.DSETypeException;

/**
 * Cross validation of the data posted to a DSEHtmlProcessor, named by the
 * xValidation attribute of the processor definition.
 */
public interface ProcessorXValidate
{
	/**
	 * Validates one posted field against the context; throws DSETypeException
	 * when the value is not accepted.
	 */
	public void validate(String name, DataField data, Context context) throws DSETypeException;

	/**
	 * Cross validates the context for the transition; returns the error
	 * messages, or null when the data is valid.
	 */
	public String[] xValidate(Context context, String transitionName);
}
