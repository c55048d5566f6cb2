package com.ibm.btt.automaton.ext;

import com.ibm.btt.automaton.DSEGuardCondition;
import com.ibm.btt.base.DSERuntimeException;
import com.ibm.btt.utils.ExpressionEval;

/**
 * Guard condition of a flow action: it holds when its "expression" attribute, evaluated over the
 * data of the action's context as ConditionalFormat evaluates its expression, gives true.
 */
public class ExpressionGuardCondition extends DSEGuardCondition {

	/**
	 * One evaluator is shared by every instance of this guard.
	 */
	private static final ExpressionEval expressionEval = new ExpressionEval();

	public boolean evaluate() {
		try {
			// Any result other than Boolean.TRUE, null included, counts as false.
			return Boolean.TRUE.equals(expressionEval.eval((String) parms.get("expression"), getContext()));
		} catch (Exception e) {
			// Evaluation failures are rethrown unchecked, naming the guard.
			throw new DSERuntimeException("Guard condition " + getName() + " can not be evaluated", e);
		}
	}
}
