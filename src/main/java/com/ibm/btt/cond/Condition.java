package com.ibm.btt.cond;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.Tag;
import com.ibm.btt.utils.ExpressionUtils;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Condition holds a named expression. The expression can contain parameter
 * place holders such as "{0} + {1}". When parseCondition is called, each place
 * holder is replaced by the variable at the same index, so the caller has to
 * pass the variables in the right order.
 * 
 */
public class Condition {

	public static final String COPYRIGHT = "EXAMPLE(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2012 - 2017 Example Vendor Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 555-555-0100 ";
	/**
	 * The name, the expression and the shared externalizer below hold the state that
	 * parseCondition and readObject work from.
	 */
	private String name;
	private String expression;
	private static ConditionExternalizer externalizer = null;
	/**
	 * Matches one innermost brace pair such as "{abc}"; a match left after substitution decides
	 * whether the expression evaluator runs.
	 */
	private static Pattern brackets = Pattern.compile("\\{[^{}]*\\}");
	public static final String COND = "cond";
	private static BTTLog logger = BTTLogFactory.getLog(Condition.class
			.getName());

	/**
	 * @param name
	 * @param expression
	 */
	public Condition(String name, String expression) {
		this.name = name;
		this.expression = expression;
	}

	/**
	 * Left empty so that ConditionExternalizer can build the instance by reflection;
	 * initializeFrom then fills both fields.
	 */
	Condition() {
		// for externalizer
	}

	public String getName() {
		return name;
	}

	public String getExpression() {
		return expression;
	}

	/**
	 * Replaces the place holders with the given variables and evaluates the
	 * result if brackets remain.
	 * 
	 * @param variables
	 * @return String
	 * @throws DSEInvalidArgumentException
	 */
	public String parseCondition(List<String> variables)
			throws DSEInvalidArgumentException {
		if (logger.doDebug()) {
			logger.debug("Parsing condition id [" + name + "], expression ["
					+ expression + "] with variables: " + variables);
		}
		// Works on a copy of the expression, so the stored expression keeps its place holders and
		// the condition can be parsed again with other variables.
		String condition = expression;
		// Extra variables are ignored, and place holders with no matching variable are left as
		// they are. For example, "{0}>{1}" with ["5", "3"] becomes "5>3".
		for (int i = 0; i < variables.size(); i++) {
			String index = "{" + i + "}";
			// A place holder that appears several times is replaced everywhere, because
			// String.replace changes every occurrence.
			if (condition.contains(index)) {
				String param = variables.get(i);
				condition = condition.replace(index, param);
			}
		}

		Matcher matcher = brackets.matcher(condition);
		// Only text that still has a brace pair goes to the evaluator; otherwise the substituted
		// text is returned as it is.
		if (matcher.find()) {
			condition = ExpressionUtils.parseExpression(condition);
		}
		return condition;
	}

	/**
	 * @param name
	 * @return Condition
	 * @throws IOException
	 */
	public static Condition readObject(String name) throws IOException {
		// An initializer must set the externalizer first; before initialization or after end() it
		// is null, and this call throws a NullPointerException.
		return getExternalizer().readObject(name);
	}

	/**
	 * @param newExt
	 */
	static void setExternalizer(ConditionExternalizer newExt) {
		externalizer = newExt;
	}

	/**
	 * @return ConditionExternalizer
	 */
	static ConditionExternalizer getExternalizer() {
		return externalizer;
	}

	/**
	 * @param tag
	 * @return Condition
	 * @throws IOException
	 */
	Condition initializeFrom(Tag tag) throws IOException {
		// The "id" attribute becomes the name and "value" the expression; a missing attribute
		// leaves that field null.
		name = (String) tag.getAttrValue("id");
		expression = (String) tag.getAttrValue("value");
		return this;
	}

}
