/*
 * Extends the Axis WSDL-to-Java emitter so that a caller can install its own namespace mapping in
 * place of the one the emitter holds.
 */
package com.ibm.btt.invoker.ws.dynamic.axis_extension;

import org.apache.axis.wsdl.toJava.Emitter;
import org.apache.axis.wsdl.toJava.Namespaces;

/**
 * Generic Emitter
 */
public class GenericEmitter extends Emitter
{

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 (C) Copyright Example Vendor 2007, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor ";

	/**
	 * set the namespace for this emitter.
	 */
	public void setNameSpaces(Namespaces newNamespace)
	{
		// Replaces the inherited namespaces field with the caller's object as a whole, so any
		// mapping set before is dropped rather than merged.
		namespaces = newNamespace;
	}

}
