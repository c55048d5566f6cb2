/*
 * Stand-in for the message type of the Apache WSIF framework, which no public registry serves:
 * named parts holding objects.
 */
package org.apache.wsif;

import java.util.Iterator;

/**
 * Unlike the WSIF interface, which also has typed part accessors, this one declares only the
 * object-part methods.
 */
public interface WSIFMessage {

	void setObjectPart(String name, Object part) throws WSIFException;

	Object getObjectPart(String name) throws WSIFException;

	/** Names of the parts, in the order they were set. */
	Iterator getPartNames();

	/** Values of the parts, in the order they were set. */
	Iterator getParts();
}
