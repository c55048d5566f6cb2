/*
 * Runs data-mapper scripts on the JRE's "javascript" ScriptEngine and rewrites "functs_<name>."
 * prefixes into "Packages.<class>." references, taking each class from the
 * "globalFunctions.<name>" setting. preparaJavaScript does this rewriting before eval runs the
 * script. getResultType handles an expression that is a single global-function call:
 * checkGlobalFunction counts its top-level arguments, replaceFunctions resolves its class, and
 * reflection reads the return type of the public methods that match.
 */
package com.ibm.btt.base.mapper.engine;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.FunctionalErrorTraceHelper;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.mapper.MapperContext;
import com.ibm.btt.utils.ExpressionUtils;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Map;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

/**
 * JavaScript engine for the data mapper, backed by the
 * "javascript" script engine of the JRE.
 */
public class RhinoEngine implements  IJavaScriptEngine {

	public static final String COPYRIGHT = 
			"EXAMPLEWARE(R) Multichannel Bank Transformation Toolkit Source Materials " +
					"Copyright(C) 2015 - 2017 Exampleware Holdings Ltd. - All Rights Reserved " +
					"Highly Confidential Material - All Rights Reserved " +
					"THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF " +
					"EXAMPLEWARE HOLDINGS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK " +
					"MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF " +
					"EXAMPLEWARE HOLDINGS LTD. " +
					"555-0100 ";
	private static BTTLog logger = BTTLogFactory.getLog(RhinoEngine.class.getName());

	/**
	 * Created once for each instance and reused by every eval, which passes its own context built
	 * from that call's input and mapper contexts.
	 */
	private ScriptEngine engine = new ScriptEngineManager().getEngineByName("javascript");

	private static final String FUNC_PACKAGE_PREFIX = "Packages.";

	/**
	 * short, int and long count as one numeric family, so overloads whose return types differ only
	 * among them resolve to long.
	 */
	private static final HashSet<Class<?>>  NumberType = new HashSet<Class<?>> (); 

	static {
		// There is issue result type is int or short, we should
		// return long instead.
		NumberType.add(short.class);
		NumberType.add(int.class);
		NumberType.add(long.class);
	}

	public RhinoEngine() {
		super();		
	}

	@Override
	public Object eval(String as_expression, Context a_input_context, MapperContext a_mapper_context, Map<String, Object> contextData) throws Exception {
		try {
			if (logger.doDebug()) {
				logger.info("Mapping Script:\n" + as_expression);
			}
			return engine.eval(as_expression, new RhinoEngineContext(a_input_context, a_mapper_context));
		} catch (ScriptException e) {
			// The failure is passed to the trace helper together with the script and then rethrown
			// unchanged.
			FunctionalErrorTraceHelper.expressionMappingFailed_4BatchMode(e, as_expression);
			if (logger.doDebug()) {
				logger.debug(as_expression, e);
			}
			throw e;
		}
	}


	@Override
	public String preparaJavaScript (String as_script, Map<String, Object> contextData ) throws Exception {

		// Functions are replaced only after ExpressionUtils has parsed the script. "$*" is then
		// rewritten because it is not a legal JavaScript identifier, while "$_$$_" is.
		as_script = ExpressionUtils.parseExpression(as_script);
		as_script = replaceFunctions(as_script);

		return as_script.replace("$*","$_$$_");

	}

	// Replaces each "functs_<name>." prefix with the configured global function class.
	private String replaceFunctions(String  expression) {

		int index = -1;
		int index_point;
		// Example: with "globalFunctions.fmt" set to class C, "functs_fmt.pad(x)" becomes
		// "Packages.C.pad(x)". The search resumes at the position of the dot that was found.
		for (index = expression.indexOf("functs_") ; index != -1 ; index = expression.indexOf("functs_", index_point)) {
			index_point = expression.indexOf(".", index + 1);
			String name = expression.substring(index + "functs_".length() , index_point);
			String class_fnc = (String) Settings.getSettings().tryGetValueAt("globalFunctions." + name);
			expression = expression.substring(0,index) + FUNC_PACKAGE_PREFIX + class_fnc + expression.substring(index_point);
		}		

		return expression;

	}

	@Override
	public Class<?> getResultType(String as_expression) {

		// Possible issues:
		
		// 1. Same name, but two different types. We just return null in this case.
		// 2. Nesting functs_XXX.   We could simply use a regex to handle the task. we don't support right now.

		if (null != as_expression) {

			as_expression = as_expression.trim();

			try {
				ParamInfo l_param_info  = checkGlobalFunction (as_expression);

				if ( null != l_param_info) {

					// Example: for "functs_fmt.pad(a, b)", the text before '(' becomes
					// "Packages.C.pad", the prefix is removed, and the last dot splits it into
					// class C and method "pad". Only methods with two parameters are then
					// considered.
					String ls_func_name = replaceFunctions(as_expression.substring(0,l_param_info.startIdx)).substring(FUNC_PACKAGE_PREFIX.length());
					int li_idx = ls_func_name.lastIndexOf(".");
					String ls_method_name = ls_func_name.substring(li_idx + 1);
					String ls_class_name = ls_func_name.substring(0, li_idx);

					Class<?> l_ret_type = null;
					Class<?> l_func_class  = Class.forName(ls_class_name);

					for (Method l_method : l_func_class.getMethods()) {
						if (ls_method_name.equals(l_method.getName())  && l_method.getParameterTypes().length == l_param_info.paramCount ) {
							Class<?> l_tmp_ret_type  = l_method.getReturnType();
							// If matching overloads disagree on return type, the result is long
							// when every type involved is short, int or long, and null otherwise.
							if (null != l_ret_type && l_tmp_ret_type != l_ret_type ) {
								// Refer to NumberType definition for explanation:
								if (NumberType.contains(l_tmp_ret_type ) && NumberType.contains(l_ret_type)) {
									l_ret_type = Long.TYPE;
								} else {
									l_ret_type = null;
									break;
								}
							}
							else {
								l_ret_type = l_tmp_ret_type;
							}
						}
					}

					return l_ret_type;
				}

			} catch (Exception ex) {
				// Any failure while resolving, such as a class that cannot be loaded, is logged at
				// debug level and ends in a null result.
				if (logger.doDebug()) {
					logger.debug("Failed to get global function's return type",  ex);
				}
			}

		}
		return null;

	}

	private class ParamInfo {

		private int startIdx;
		private int paramCount;

		public ParamInfo(int ai_start_idx, int ai_param_count) {
			startIdx =  ai_start_idx;
			paramCount = ai_param_count;

		}
	}
	//
	// Check if expression indicates a global function.
	//
	private ParamInfo checkGlobalFunction (String as_expression) {

		// Only a trimmed expression that starts with "functs_" and ends with ")" is treated as a
		// possible single call.
		if (!as_expression.startsWith("functs_") || !as_expression.endsWith(")")) {
			return null;
		}

		int li_start_idx = as_expression.indexOf('(');

		int li_param_count = 0;
		String ls_params = as_expression.trim().substring(li_start_idx + 1, as_expression.length() -1).trim();
		
		if (ls_params.length() == 0) {
			return (new ParamInfo(li_start_idx, 0));
		}

		li_param_count = 1;
		int li_count = 0;
		char[] l_chars = ls_params.toCharArray(); 
		
		// Commas count only at nesting depth 0. For "a, h(b, c)" the result is 2. For
		// "functs_f.g(a) + x(b)" the argument text is "a) + x(b"; its unmatched ')' is not the
		// last character, so null is returned because the expression is not a single call.
		for (int i = 0; i < ls_params.length(); i++) {
			switch(l_chars[i]) {
				case ',' : 
				{
					if (li_count == 0) {
						li_param_count++;
					}
					break;
				}
				case '(': {
					li_count++;
					break;
				}
				case ')': {
					if (li_count > 0) {
						li_count--;
					} else {
						if (i == ls_params.length() - 1) {
							return (new ParamInfo(li_start_idx, li_param_count));
						} else {
							return null;
						}
					}
				}
			}

		}

		return (new ParamInfo(li_start_idx,li_param_count));
	}

	@Override
	public boolean isSupportTryCatchStatement() {
		// Always true for this engine.
		return true;
	}
	
}
