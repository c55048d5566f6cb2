/*
 * Chooses the Java type name for schema elements and attributes taken from Axis symbol table
 * entries. Schema-defined types and elements map to GenericDataObject, and other types keep their
 * own name. For elements, primitives are boxed where the value may be absent or nil.
 */
package com.ibm.btt.invoker.ws.dynamic.axis_extension;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.invoker.utils.StringUtils;

import org.apache.axis.wsdl.symbolTable.ContainedAttribute;
import org.apache.axis.wsdl.symbolTable.DefinedElement;
import org.apache.axis.wsdl.symbolTable.DefinedType;
import org.apache.axis.wsdl.symbolTable.ElementDecl;
import org.apache.axis.wsdl.symbolTable.TypeEntry;
import org.apache.axis.wsdl.toJava.Utils;

public class DIIUtils {
	private static final String COPYRIGHT	= 
		"Licensed Materials - Property of Example Corp " + 
		"Restricted Materials of Example Corp " + 
		"5724-H82 " +
		"(C) Copyright Example Corp. 2007, 2008 " +
		"All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or "
		+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp ";
	
	
	protected static BTTLog logger = BTTLogFactory.getLog(DIIUtils.class.getName());
	/**
	 * Follows the reference chain of a DefinedType or DefinedElement, and the end of the chain
	 * yields the GenericDataObject class name. Any other entry yields null, so callers fall back
	 * to the type's own name.
	 */
	public static String ProcessTypeNameByType(TypeEntry type) {
		if (logger.doDebug()) 
			logger.debug(StringUtils.contactString("ProcessTypeNameByType : ", type));
		if ((type instanceof DefinedType) || (type instanceof DefinedElement)) {
			if (type.getRefType() == null)
				return "com.ibm.btt.invoker.ws.dynamic.GenericDataObject";
			else
				return ProcessTypeNameByType(type.getRefType());
		}
		return null;
	}

	public static String processTypeName(ElementDecl elem) {
		if (logger.doDebug()) 
			logger.debug(StringUtils.contactString("ProcessTypeNameByType : ", elem));
		String typeName = null;
		typeName = ProcessTypeNameByType(elem.getType());
		if (typeName != null)
			return typeName;
		else
			typeName = elem.getType().getName();
		if (elem.getAnyElement())//special check for anyElement
		{
			typeName = "org.apache.axis.message.MessageElement []";
		}
		else if (	!elem.getType().getUnderlTypeNillable()
				&& !(elem.getNillable() && elem.getMaxOccursIsUnbounded())) {
			if ((elem.getMinOccursIs0() && elem.getMaxOccursIsExactlyOne())
					|| elem.getNillable()
					|| elem.getOptional()) {
				typeName = Utils.getWrapperType(typeName);
			}
		} else {
			// Nillable types and nillable unbounded elements take their wrapper type straight from
			// the type entry.
			typeName = Utils.getWrapperType(elem.getType());
		}

		return typeName;
	}
	
	/**
	 * Attributes get no boxing: a type that is not schema-defined keeps its own name.
	 */
	public static String processTypeName(ContainedAttribute elem) {
		if (logger.doDebug())
			logger.debug(StringUtils.contactString("ProcessTypeNameByType : ", elem));

		String typeName = null;
		typeName = ProcessTypeNameByType(elem.getType());
		if (typeName != null)
			return typeName;
		else
			typeName = elem.getType().getName();

		return typeName;
	}
}
