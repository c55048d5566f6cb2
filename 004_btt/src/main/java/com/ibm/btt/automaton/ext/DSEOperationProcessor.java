package com.ibm.btt.automaton.ext;

import com.ibm.btt.automaton.DSEProcessor;
import com.ibm.btt.automaton.DSEProcessorException;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.Externalizable;
import com.ibm.btt.base.FormatElement;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Operation;
import com.ibm.btt.base.OperationRepliedEventMulticaster;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;

import java.util.Enumeration;

/**
 * Processor that acts as an operation, delegating the context methods to its context.
 */

public class DSEOperationProcessor extends DSEProcessor implements Operation {
	private static final String COPYRIGHT = 
	"Licensed Materials - Property of Northwind Systems "+
	"Restricted Materials of Northwind Systems 5724-H82 "+
	"(C) Copyright Northwind Systems 2006 All Rights Reserved. "+
	"US Government Users Restricted Rights - Use, duplication or disclosure "+
	"restricted by GSA ADP Schedule Contract with Northwind Systems ";

/**
 * An occurrence of this class can have a set of listeners that are notified
 * when the operation is replied.
 */
 
private transient OperationRepliedListenerHolder aOperationRepliedListenerPlaceholder;

}
