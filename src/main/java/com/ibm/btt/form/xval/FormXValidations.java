/*
 * Runs a list of cross-field validation rules against a Context and reports the first failing one
 * by throwing DSEInvalidArgumentException. initializeFrom must run first: it keeps the
 * definition's sub tags and the optional repeatAt data name. validation evaluates each tag's
 * expression attribute with the shared ExpressionEval. A rule that contains "${index}" is expanded
 * either for one given row or for every row of the repeatAt collection. format and unformat return
 * null.
 */
package com.ibm.btt.form.xval;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidClassException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.FormatElement;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.Vector;
import com.ibm.btt.utils.ExpressionEval;

import java.io.IOException;

public class FormXValidations extends FormatElement
{
	public static final String COPYRIGHT = "Example(R) Sample Suite Source Materials "
			+ "Copyright(C) 2013 - 2017 Example Corp. - All Rights Reserved "
			+ "Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN "
			+ "CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. "
			+ "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN "
			+ "PERMISSION OF EXAMPLE CORP. 555-010-0199 ";
	
	private static BTTLog logger = BTTLogFactory
            .getLog(FormXValidations.class.getName());	

	private static ExpressionEval expressionEval = new ExpressionEval();
	
	// Sub tags, each holding a validation expression
	private Vector tags;
	/**
	 * Data name of an IndexedCollection in the context; when it is null, "${index}" rules are
	 * evaluated as written.
	 */
	private String repeatAt;
	
	/**
	 * Rules are checked in tag order, and the first failure ends the call; only a result equal to
	 * Boolean.TRUE passes, so null or non-boolean results fail.
	 */
	public void validation(Context context, int repeatAtIndex) throws DSEInvalidArgumentException
	{	
		for (int i = 0; i < tags.size(); i++)
		{
			Tag tag = (Tag) tags.get(i);
			String condition = (String) tag.getAttrValue("expression");
			
			// Only a placeholder after position 0 counts, so a rule that starts with "${index}"
			// takes the single-evaluation path below.
			int idx = condition.indexOf("${index}");
			if (idx > 0 && repeatAt != null) 
			{
				// Only the all-rows branch uses the collection; if it is null, that branch checks
				// no row and nothing fails.
				IndexedCollection icol = (IndexedCollection) context
						.tryGetElementAt(repeatAt);
				
				// The unexpanded rule is kept for the error message and serves as the template for
				// each row in the all-rows branch.
				String conditionBak = condition;
				// name is the inherited field; when it contains "{index}" after position 0, only
				// the row given by repeatAtIndex is checked.
				if (name.indexOf("{index}") > 0) 
				{
					// "${index}" becomes "$" followed by the given index
					do 
					{
						// The "$" is kept and the rest of "${index}" is replaced: with
						// repeatAtIndex 3, "list${index}.amt > 0" becomes "list$3.amt > 0", and
						// the loop repeats for each placeholder.
						condition = condition.substring(0, idx + 1)
								+ repeatAtIndex + condition.substring(idx + 8);
						idx = condition.indexOf("${index}");
					} while (idx > 0);
					if (logger.doDebug()) 
					{
						logger.debug("Start Form XValidation for condition :"
								+ condition);
					}
					boolean result = Boolean.TRUE.equals(expressionEval.eval(
							condition, context));
					if (!result)
						throw new DSEInvalidArgumentException(
								"Form X-Validation fail for rule: "
										+ conditionBak
										+ " . The index for repeativePanel List is "
										+ repeatAtIndex);
				} 
				else
				{
					// validate the condition for every entry of the repeated collection
					int index = 0;
					// Each row restarts from the template, so the index written for one row never
					// leaks into the next; with 3 rows the rule runs for 0, 1 and 2.
					while (icol != null && index < icol.size()) {
						condition = conditionBak;
						idx = condition.indexOf("${index}");
						// The template is known to hold a placeholder after position 0, so running
						// the body once before testing is valid.
						do {
							condition = condition.substring(0, idx + 1) + index
									+ condition.substring(idx + 8);
							idx = condition.indexOf("${index}");
						} while (idx > 0);
						if (logger.doDebug()) {
							logger
									.debug("Start Form XValidation for condition :"
											+ condition);
						}
						boolean result = Boolean.TRUE.equals(expressionEval
								.eval(condition, context));
						if (!result)
							throw new DSEInvalidArgumentException(
									"Form X-Validation fail for rule: "
											+ conditionBak
											+ " . The index for repeativePanel List is "
											+ index);
						index++;
					}
				}
			} else 
			{
				if (logger.doDebug()) {
					logger.debug("Start Form XValidation for condition :"
							+ condition);
				}
				// Rules without a placeholder, or any rule when repeatAt is null, are evaluated
				// once against the whole context.
				boolean result = Boolean.TRUE.equals(expressionEval.eval(
						condition, context));
				if (!result)
					throw new DSEInvalidArgumentException(
							"Form X-Validation fail for rule: " + condition);
			}
		}
	}
	
	@Override
	public Object initializeFrom(Tag tag)
	throws IOException
	{
		// The sub tags themselves are stored, so expressions are read again on every validation
		// call.
		tags = tag.getSubTags();
		repeatAt = (String)tag.getAttrValue("repeatAt");
		return this;
	}

	@Override
	public String format(DataElement aDataElement)
			throws DSEInvalidClassException, DSEInvalidRequestException,
			DSEInvalidArgumentException {
		// Formatting is not supported by this element, so null is returned.
		return null;
	}

	@Override
	public DataElement unformat(String aString, DataElement aDataElement)
			throws DSEInvalidRequestException, DSEInvalidArgumentException {
		// Unformatting is not supported either; the data element is not touched and null is
		// returned.
		return null;
	}

}
