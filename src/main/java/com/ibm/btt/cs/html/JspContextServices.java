/*
 * Declares what the JSP tags need from the current request's data: values, labels and field states
 * looked up by name, validation and format errors, transition contexts, and the hidden fields or
 * parameters that carry the session id. It also declares setters for how errors are marked. The
 * interface holds no state of its own, so implementations decide where the named elements are
 * found.
 */
package com.ibm.btt.cs.html;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.ErrorInfo;
import com.ibm.btt.base.Vector;

/**
 * Services the JSP tags use to read the operation/session contexts of the
 * current request: values, errors, transition contexts and the hidden
 * fields every page must post back.
 */
public interface JspContextServices
{
	public void addDataElementToTransitionContext(String transitionName, String dataName) throws DSEException;

	/**
	 * dataNames is the toolkit's com.ibm.btt.base.Vector imported above, not java.util.Vector.
	 */
	public void createTransitionContext(String transitionName, Vector dataNames) throws DSEException;

	public String getBaseWebPath();

	public Context getContext();

	public String[] getCrossValidationErrorList();

	public DataElement getElement(String name);

	public ErrorInfo getErrorInfo(String name);

	public String getErrorPageHtml(String name);

	public DSEException getException();

	public String getExceptionMessage();

	public String getFieldErrorMarker(String name);

	public String getFieldLabel(String name);

	public String getFieldValidationError(String name, int idx);

	/**
	 * Decorated form of getFieldValidationError for the same name and index.
	 */
	public String getFieldValidationErrorDecorated(String name, int idx);

	public String[] getFieldValidationErrorList(String name);

	public String getInputDataInError(String name);

	public String[] getJspFormatErrorList();

	public String getLinkToPage(String webPath, String pageName, String linkText);

	public String getLocaleId();

	public String getRequiredHtmlFields();

	public String getRequiredHtmlFields(String parentCtx, String opName);

	public String getRequiredHtmlFieldsForGETMethod();

	/**
	 * The two GET-method variants mirror the getRequiredHtmlFields overloads above: one takes no
	 * arguments, the other a parent context and an operation name.
	 */
	public String getRequiredHtmlFieldsForGETMethod(String parentCtx, String opName);

	public String getSessionId();

	public String getSessionIdHtmlField();

	public String getSessionIdParameter();

	public String getStringValue(String name);

	public String[] getValidationErrorList();

	public Object getValue(String name);

	public boolean isFieldHidden(String name);

	public boolean isFieldInError(String name);

	public boolean isFieldMandatory(String name);

	public boolean isFieldReadOnly(String name);

	public boolean isThereAnyError();

	public void removeDataElementFromTransitionContext(String transitionName, String dataName) throws DSEException;

	public void setErrorDecorationPrefix(String pfx);

	public void setErrorDecorationSuffix(String sfx);

	public void setErrorMarker(String newmarker);

	/**
	 * Declares only DSEObjectNotFoundException, while the other transition-context methods declare
	 * the broader DSEException.
	 */
	public void setTransitionParameter(String transitionName, String paramName, String paramValue) throws DSEObjectNotFoundException;
}
