/*
 * Chooses between two lists of format elements at run time by evaluating an expression against the
 * context. initializeFrom reads the expression attribute and converts the tag's children into the
 * if-list, while handleFmtElse fills the else-list the same way. A nested fmtIf child is passed to
 * handleConditionFormatTag together with the sibling that follows it. format and unformat evaluate
 * the expression on every call, using one ExpressionEval shared by all instances, and then walk
 * only the chosen list, formatting or extracting XML element by element.
 */
package com.ibm.btt.base;

import com.ibm.btt.utils.ExpressionEval;

import java.io.IOException;
import java.util.Enumeration;

public class ConditionalFormat extends XMLFormat {
	public static final String COPYRIGHT =
			 "ACME(R) Multichannel Bank Transformation Toolkit Source Materials "
			+ "Copyright(C) 2013 - 2017 Acme Widgets Ltd. - All Rights Reserved "
			+ "Highly Confidential Material - All Rights Reserved "
			+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK "
			+ "OF ACME WIDGETS LTD. "
			+ "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, "
			+ "COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME WIDGETS "
			+ "LTD. "
			+ "555-010-0100 ";

	private static BTTLog logger = 
		BTTLogFactory.getLog(ConditionalFormat.class.getName());

	String expression;
	Vector elements_if = new Vector(); // List<FormatElement>
	Vector elements_else = new Vector(); // List<FormatElement>
    /**
     * Static, so every ConditionalFormat evaluates through this single instance.
     */
    static ExpressionEval expressionEval = new ExpressionEval();

	@Override
	public Object initializeFrom(Tag aTag) throws IOException {
		Enumeration attributes;
		TagAttribute attribute;
		
		System.out.println("########## ConditionalFormat initializeFrom " + aTag);
		
		attributes = aTag.getAttrList().elements();
		while (attributes.hasMoreElements()) {
			attribute = (TagAttribute)attributes.nextElement();

			// Only the expression attribute is read; any other attribute is ignored.
			if (attribute.getName().equals("expression")) {
				expression = (String)attribute.getValue();
			}
		}
		Enumeration theSubTags = aTag.getSubTags().elements(); 
		Tag nextSubTag = null;
		Tag nextnextSubTag = null;
	    // One-tag lookahead: after a fmtIf, the next sibling is taken early. If it is not a
	    // fmtElse, it stays in nextnextSubTag and is processed on the next pass, which is why the
	    // loop also runs once the enumeration is empty. E.g. children [A, fmtIf X, fmtElse Y, B]
	    // give the if-list [A, X handled with Y, B], while [fmtIf X, C] gives [X handled with C,
	    // C].
	    while (theSubTags.hasMoreElements() || nextnextSubTag != null) {
	        if (nextnextSubTag == null) {
	        	  nextSubTag = (Tag) theSubTags.nextElement();
	        } else {
	        	  nextSubTag = nextnextSubTag;
	        }
	        nextnextSubTag = null;
	        if (nextSubTag == null) {
	        	  continue;
	        }
  	        if (! "fmtIf".equals(nextSubTag.getName())) {
	            FormatElement formatElement = (FormatElement)getExternalizer().convertTagToObject(nextSubTag);
	            elements_if.add(formatElement);
	        } else {
	        	  // a nested condition: its "fmtElse" sibling is consumed together with it
	        	  if (theSubTags.hasMoreElements())
	        		  	nextnextSubTag = (Tag)theSubTags.nextElement();
	        	  FormatElement formatElement = handleConditionFormatTag(nextSubTag, nextnextSubTag);
	        	  elements_if.add(formatElement);
	        	  // A consumed fmtElse is cleared so it is not converted again as an ordinary
	        	  // element.
	        	  if (nextnextSubTag != null && "fmtElse".equals(nextnextSubTag.getName()))
	        		  nextnextSubTag = null;
	        }
	    }
		return this;
	}
	
	public void handleFmtElse(Tag aTag) throws IOException {
		// Same lookahead loop as initializeFrom, so fmtIf/fmtElse pairs inside the else branch are
		// paired the same way but land in elements_else.
		Enumeration theSubTags = aTag.getSubTags().elements(); 
		Tag nextSubTag = null;
		Tag nextnextSubTag = null;
	    while (theSubTags.hasMoreElements() || nextnextSubTag != null) {
	        if (nextnextSubTag == null) {
	        	  nextSubTag = (Tag) theSubTags.nextElement();
	        } else {
	        	  nextSubTag = nextnextSubTag;
	        }
	        nextnextSubTag = null;
	        if (nextSubTag == null) {
	        	  continue;
	        }
  	        if (! "fmtIf".equals(nextSubTag.getName())) {
	            FormatElement formatElement = (FormatElement)getExternalizer().convertTagToObject(nextSubTag);
	            elements_else.add(formatElement);
	        } else {
	        	  if (theSubTags.hasMoreElements())
	        		  	nextnextSubTag = (Tag)theSubTags.nextElement();
	        	  FormatElement formatElement = handleConditionFormatTag(nextSubTag, nextnextSubTag);
	        	  elements_else.add(formatElement);
	        	  if (nextnextSubTag != null && "fmtElse".equals(nextnextSubTag.getName()))
	        		  nextnextSubTag = null;
	        }
	    }
	}


	/**
	 * Format the data element with the format element.
	 */
	public String format(DataElement aDataElement) throws
	DSEInvalidClassException, DSEInvalidRequestException,
	DSEInvalidArgumentException {
		// The expression is evaluated with a null context.
		return format(aDataElement, null);
	}
	/**
	 * Parse the input string and populate the data element.
	 *
	 */
	public DataElement unformat(String aString, DataElement aDataElement)
	throws DSEInvalidRequestException, DSEInvalidArgumentException {
		return unformat(aString, aDataElement, null);
	}
	/**
	 * Unformat the input string with the format element
	 * and return the populated data element.
	 */
	public DataElement unformat(String aString, DataElement aDataElement, Context aContext)
	throws DSEInvalidRequestException, DSEInvalidArgumentException {

		// Null or empty input returns null rather than the data element, leaving the element
		// untouched.
		if (aString == null || aString.length() == 0) {
			return null;
		}
		String tempString = aString;
 
		// Only a Boolean TRUE result selects the if-list; false, null or any non-Boolean value
		// selects the else-list.
		boolean conditionResult = Boolean.TRUE.equals(expressionEval.eval(expression, aContext));
		Vector elements;
		if (conditionResult) {
			elements = elements_if;
		} else {
			elements = elements_else;
		}
		if (logger.doDebug()) {
			logger.debug("###########  unformat, ##" + conditionResult + " for expression : " + expression);
		}
		for (int i = 0; i < elements.size(); i++) {
			FormatElement aInnerFormatElement = (FormatElement) elements.get(i);
			DataElement aInnerDataElement = null;
			// Node formats and conditional formats, whether direct or at the root of a decorator
			// chain, work on the same data element; other formats look up a child by their data
			// element name.
			if (aInnerFormatElement instanceof NodeXMLFormat || 
					aInnerFormatElement instanceof ConditionalFormat || 
					(aInnerFormatElement.rootDecorated() instanceof ConditionalFormat)) {
				aInnerDataElement = aDataElement;
			} else {
                aInnerDataElement = getInnerDataElement(aDataElement, aContext,
                		aInnerFormatElement.rootDecorated().getDataElementName());
            }

			if (aInnerDataElement == null) {
				// A missing child ends the loop, so later elements are skipped and the partly
				// filled element is returned.
				break;
			}
			String aName = aInnerDataElement.getName();
			// The element name is taken from the root format's tagName attribute if set, replaced
			// by the format's own name for NodeXMLFormat, and set to UnNamed if it ends up empty.
			if (aInnerFormatElement.rootDecorated().getAttributeValueForXMLFormat("tagName") != null) {
				aName = aInnerFormatElement.rootDecorated().getAttributeValueForXMLFormat("tagName");
			}  
			if (aInnerFormatElement instanceof NodeXMLFormat) {
				aName = aInnerFormatElement.getName();
			}
			if (aName.equals("")) {
				aName = "UnNamed";
			} 
			
			String[] extractedArray = extractElement(aName,tempString);

			try {
				// Conditional inner formats receive the remainder extractedArray[1] instead of the
				// extracted element extractedArray[0].
				if (aInnerFormatElement instanceof ConditionalFormat 
						|| aInnerFormatElement.rootDecorated() instanceof ConditionalFormat) {
					unformatXML(extractedArray[1], aInnerDataElement, aInnerFormatElement, aContext);
				} else {
					unformatXML(extractedArray[0], aInnerDataElement, aInnerFormatElement, aContext);
				}

			} catch (DSEObjectNotFoundException e) {
				// A lookup failure is printed and the loop goes on; tempString still advances
				// below.
				e.printStackTrace();
			}
			// Each element consumes its part, so the next element extracts from what is left.
			tempString = extractedArray[1];
		}
		
		return aDataElement;
	}

	/**
	 * Format the data element with the format element.
	 */
	public String format(DataElement aDataElement, Context context) throws
	DSEInvalidClassException, DSEInvalidRequestException,
	DSEInvalidArgumentException {
		StringBuffer result = new StringBuffer(250);
		boolean conditionResult = Boolean.TRUE.equals(expressionEval.eval(expression, context));
		Vector elements;
		if (conditionResult) {
			elements = elements_if;
		} else {
			elements = elements_else;
		}
		if (logger.doDebug()) {
			logger.debug("########### format, ##" + conditionResult+ " for expression : " + expression);
		}
		for (int i = 0; i < elements.size(); i++) {
			FormatElement aInnerFormatElement = (FormatElement) elements.get(i);
			DataElement aInnerDataElement = null;
			if (aInnerFormatElement instanceof NodeXMLFormat || 
					aInnerFormatElement instanceof ConditionalFormat || 
					(aInnerFormatElement.rootDecorated() instanceof ConditionalFormat)) {
				aInnerDataElement = aDataElement;
			} else {
                aInnerDataElement = getInnerDataElement(aDataElement, context,
                		aInnerFormatElement.rootDecorated().getDataElementName());
            }
			if (aInnerDataElement == null) {
				// A missing child stops formatting, but the output of the elements before it is
				// still returned.
				break;
			}
			// The XML of each element is appended in list order.
			result.append(formatAsXML(aInnerDataElement, aInnerFormatElement, context));
		}
		if (logger.doDebug()) {
			logger.debug("############## ConditionalFormat format result="+ result);
		}
		return result.toString();
	}

}
