/*
 * Switches fields between mandatory and optional based on a condition. A condition tag's
 * expression is evaluated against the request context, and its ifTrue or ifFalse children name the
 * data elements in the other context whose isMandatory parameter gets set. A nested mandatories
 * tag starts the same check again with its own first child. initializeFrom must run before the
 * two-argument setMandatories, which uses only the first stored sub tag.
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
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.Vector;
import com.ibm.btt.utils.ExpressionEval;

import java.io.IOException;

public class Mandatories extends FormatElement
{
	public static final String COPYRIGHT = "Example(R) Sample Suite Source Materials "
			+ "Copyright(C) 2013 - 2017 Example Corp. - All Rights Reserved "
			+ "Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN "
			+ "CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. "
			+ "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN "
			+ "PERMISSION OF EXAMPLE CORP. 555-010-0199 ";
	
	private static BTTLog logger = BTTLogFactory
		.getLog(Mandatories.class.getName());
	
	private static ExpressionEval expressionEval = new ExpressionEval();

	// Sub tags of the definition; the first one holds the condition
	private Vector tags;
	
	public void setMandatories(Context context, Context requestContext) throws DSEInvalidArgumentException
	{
		// Only the first sub tag is used; any further sub tags are ignored.
		Tag tag = (Tag)tags.get(0);
		setMandatories(tag, context, requestContext);
	}

	/**
	 * The condition is read from requestContext, while the fields that change live in context, so
	 * the two can be different contexts.
	 */
	public void setMandatories(Tag tag, Context context, Context requestContext) throws DSEInvalidArgumentException
	{	
		String condition = (String)tag.getAttrValue("expression");		
		// For example, "flag = true" becomes "flag = 'true'" before evaluation.
		condition = processCondition(condition);
		// Only a result equal to Boolean.TRUE counts as true; null or any other value selects the
		// ifFalse branch.
		boolean result = Boolean.TRUE.equals(expressionEval.eval(condition, requestContext));
		if (logger.doDebug()) 
		{
			logger.debug("Start setMandatories for condition :"+condition +"    , result=" +result);
		}		

		Vector subtags = tag.getSubTags();
		if(subtags != null){			
			for(int i=0; i<subtags.size(); i++)			
			{
				tag = (Tag)subtags.get(i);
				// Children named other than ifTrue or ifFalse are skipped, and if several children
				// match, all of them run in order.
				if(tag.getName().equals("ifTrue") && result)
				{
					executesetMandatories(context, tag, requestContext);					
				}			
				else if (tag.getName().equals("ifFalse") && !result)
				{
					executesetMandatories(context, tag, requestContext);
				}
			}		
		}		
	}
	
	/**
	 * Each child is either a nested mandatories tag, handled recursively through its first sub
	 * tag, or a field entry with dataName and value attributes.
	 */
	private void executesetMandatories(Context context, Tag tag, Context requestContext) throws DSEInvalidArgumentException
	{
		Vector subtags = tag.getSubTags();
		for(int i=0; subtags!=null && i<subtags.size(); i++)	
		{
			tag = (Tag)subtags.get(i);
		
			if(tag.getName().equals("mandatories"))
			{
				setMandatories((Tag)tag.getSubTags().get(0), context, requestContext);
			} else {
			
				if (logger.doDebug()) 
				{
					logger.debug("execute setMandatories :"+tag);
				}		
				String dataName = (String)tag.getAttrValue("dataName");
				String value = (String)tag.getAttrValue("value");	
		
				// "$" separates path parts in the definition, so "account$name" becomes
				// "account.name" before the lookup.
				dataName = dataName.replace("$", ".");
				DataElement de = context.tryGetElementAt(dataName);
				// A missing field stops processing with an exception; entries after it are not
				// applied, while earlier ones stay set.
				if(de == null)
				{
					throw new DSEInvalidArgumentException(
						"execute setMandatories can not get data element from context by dataName: " + dataName);
				}
				// Elements without a descriptor are skipped silently; otherwise the value text,
				// such as "true", is stored as given.
				if(de.getDescriptor() != null)
				{
					de.setParameter("isMandatory", value);
					logger.info("setMandatory of " +dataName+ " to "+value);
				}			
			}	
		}
	}
	
	@Override
	public Object initializeFrom(Tag tag)
		throws IOException
	{
		tags = tag.getSubTags();
		return this;
	}

	@Override
	public String format(DataElement aDataElement)
			throws DSEInvalidClassException, DSEInvalidRequestException,
			DSEInvalidArgumentException
	{
		return null;
	}

	@Override
	public DataElement unformat(String aString, DataElement aDataElement)
			throws DSEInvalidRequestException, DSEInvalidArgumentException
	{
		return null;
	}
	
	/**
	 * Quotes only the first "= true" and the first "= false" so they compare as strings; later
	 * matches and a match at position 0 stay unchanged, and "== true" also matches, giving "==
	 * 'true'".
	 */
	private String processCondition(String condition)
	{
		// replace the first "= true" with "= 'true'" and the first "= false" with "= 'false'"
		int idx = condition.indexOf("= true");
		if(idx > 0)
		{
			// 6 is the length of "= true", so "a = true and b" becomes "a = 'true' and b"; the 7
			// below is the length of "= false".
			condition = condition.substring(0, idx) + "= 'true'" + condition.substring(idx + 6);					
		}

		idx = condition.indexOf("= false");
		if(idx > 0)
		{
			condition = condition.substring(0, idx) + "= 'false'" + condition.substring(idx + 7);					
		}		
		
		return condition;		
	}

}
