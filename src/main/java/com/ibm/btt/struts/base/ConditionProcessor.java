package com.ibm.btt.struts.base;

import com.ibm.btt.base.Context;
import com.ibm.btt.struts.config.BTTBaseActionMapping;
import com.ibm.btt.struts.config.ConditionConfig;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Evaluates the conditions of an action mapping's conditionsID in their order. A condition names
 * a value that is read, by its type, from the action form ("form"), the request parameters
 * ("request") or else from the action context, or the process context when there is none; it is
 * true when the value reads "true". The first condition whose onTrue or onFalse names a forward
 * decides the forward of the action.
 */
public class ConditionProcessor {

	/**
	 * @return the forward the conditions lead to, or null when none of them names one
	 */
	public ActionForward findForward(BTTBaseActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Only for mappings with a conditionsID; without one, getConditionsConfig returns null.
		ConditionConfig[] conditions = mapping.getConditionsConfig().findConditionConfigs();
		for (int i = 0; i < conditions.length; i++) {
			// String.valueOf(null) is "null", so a missing value counts as false. Case is ignored,
			// so "TRUE" and Boolean.TRUE both count as true.
			boolean result = "true".equalsIgnoreCase(String.valueOf(getValue(conditions[i], mapping, form, request)));
			String forward = result ? conditions[i].getOnTrue() : conditions[i].getOnFalse();
			// An empty onTrue or onFalse passes the decision on to the next condition.
			if (forward != null && forward.length() > 0) {
				return mapping.findForward(forward);
			}
		}
		return null;
	}

	private Object getValue(ConditionConfig condition, ActionMapping mapping, ActionForm form,
			HttpServletRequest request) throws Exception {
		if ("form".equals(condition.getType())) {
			return form == null ? null : PropertyUtils.getProperty(form, condition.getName());
		}
		if ("request".equals(condition.getType())) {
			return request.getParameter(condition.getName());
		}
		// For any other type the action context is read first, then the process context.
		Context ctx = BTTRequestProcessorUtil.getActionCtx(request, mapping);
		if (ctx == null) {
			ctx = BTTRequestProcessorUtil.getProcessCtx(request, mapping);
		}
		return ctx == null ? null : ctx.tryGetValueAt(condition.getName());
	}
}
