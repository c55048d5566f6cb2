package com.ibm.btt.utils;

import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.cond.Condition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The ExpressionUtils class contains useful(i.e helper methods) for parsing the expressions.
 *
 */
public abstract class ExpressionUtils {

	public static final String COPYRIGHT =
			"ACME(R) Multichannel Bank Transformation Toolkit " +
					"Source Materials " +
					"Copyright(C) 2012 - 2017 Acme Corp. - All Rights Reserved " +
					"Highly Confidential Material - All Rights Reserved " +
					"THE INFORMATION CONTAINED HEREIN "
					+ "CONSTITUTES AN UNPUBLISHED WORK OF " +
					"ACME CORP. " +
					"ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, " +
					"COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. " +
					"555-555-0100 ";

	private static final Pattern BRACKETS;
	private static final Pattern QUOTES;
	private static final String ESC_LEFT_BRACKET = "$u007B$";
	private static final String ESC_RIGHT_BRACKET = "$u007D$";
	private static final String ESC_SEMICOLON = "$u003B$";

	static {
		// Matches only innermost {...} groups, so nested groups are resolved one level per
		// recursive pass.
		BRACKETS = Pattern.compile("\\{[^{}]*\\}");
		// Single-quoted literals are shielded first so braces or semicolons inside them are not
		// treated as condition syntax.
		QUOTES = Pattern.compile("'[^']*'");
	}

	/**
	 * Parse expression if the expressions exist.
	 * @param expression to be parsed
	 * @return parsed script.
	 * @throws DSEInvalidArgumentException when exception encounter such as invalidate format.
	 */
	public static String parseExpression(String expression) throws DSEInvalidArgumentException {
		//issue: if the string contains special character: ; {}, the parsing logic is wrong.
		//resolve: first encode the content inside single quote '', then parse the outside script.
		Matcher matcher = QUOTES.matcher(expression);
		if(matcher.find()){
			Map<String,String> replaces = new HashMap<String,String>();
			do {
				String match = matcher.group();
				String replace = null;
				// Only literals holding '{', '}' or ';' are rewritten, e.g. 'a;b' becomes
				// 'a$u003B$b'; identical literals collapse to one map entry.
				if (match.contains("{") || match.contains("}") || match.contains(";")) {
					replace = match.replace("{", ESC_LEFT_BRACKET)
							.replace("}", ESC_RIGHT_BRACKET)
							  .replace(";", ESC_SEMICOLON);
				}
				if(replace != null){
					replaces.put(match, replace);
				}
			}while(matcher.find());
			
			for(Map.Entry<String,String> entry : replaces.entrySet()){
				expression = expression.replace(entry.getKey(), entry.getValue());
			}
		}
		
		matcher = BRACKETS.matcher(expression);
		String result = expression;//init
		if(matcher.find()){
			Map<String,String> replaces = new HashMap<String,String>();
			do {
				String match = matcher.group();
				String exp = null, name = null;
				List<String> params = new ArrayList<String>();

				// Get expression content.
				exp = match;
				if (match.startsWith("{") && match.endsWith("}"))
					exp = match.substring(1, match.length() - 1);
				// - Get script type.
				int index = exp.indexOf('=');
				// No separator found.
				if (index == -1)
					throw new DSEInvalidArgumentException("Invalid format [" + match + "] inside expression [" + expression + "].");
				String type = exp.substring(0, index);

				// Only condition expressions are supported.
				if (!"cond".equals(type)) {
					throw new DSEInvalidArgumentException("Unsupported expression type [" + type + "] inside expression [" + expression + "].");
				}
				// - Get script body.
				exp = exp.substring(index + 1);
				// - Split by ';'
				String[] strs = exp.split(";");
				// The first segment names the condition; every later segment is wrapped in
				// parentheses as one parameter.
				for (int i = 0; i < strs.length; i++)
				{
					// Get expression name.
					if (i == 0)
						name = strs[i];
					else
						params.add('(' + strs[i] + ')');
				}

				try {

					Condition condition = Condition.readObject(name);

					// The whole group is replaced by the parsed condition in parentheses, keeping
					// operator precedence in the surrounding script.
					replaces.put(match, '(' + condition.parseCondition(params) + ')');

				} catch (IOException e) {
					throw new DSEInvalidArgumentException("Error when parsing expression [" + expression + "].", e);
				}
			}while(matcher.find());
			for(Map.Entry<String,String> entry : replaces.entrySet()){
				result = result.replace(entry.getKey(), entry.getValue());
			}
			
			//replace validate values recursively.
			result = parseExpression(result);
		}
		
		// Escapes are restored only once at the end of the outermost pass; inner recursive passes
		// run with them still in place.
		result = result.replace(ESC_LEFT_BRACKET, "{")
				.replace(ESC_RIGHT_BRACKET, "}")
				.replace(ESC_SEMICOLON, ";");
		
		return result;
	}
}
