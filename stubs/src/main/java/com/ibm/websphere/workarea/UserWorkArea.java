/*
 * Stand-in for WebSphere's work area service (com.ibm.websphere.workarea.UserWorkArea), which no
 * registry serves. Only the members the project calls. Work areas are held per thread and nest:
 * begin opens a work area inside the current one, complete closes the innermost, and get also sees
 * the properties set in the enclosing work areas. Code called on the same thread (an in-process
 * bean) therefore sees what its caller set.
 */
package com.ibm.websphere.workarea;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class UserWorkArea {

	private static final ThreadLocal<LinkedList<Map<String, Serializable>>> areas =
		ThreadLocal.withInitial(LinkedList::new);

	public void begin(String name) {
		areas.get().push(new HashMap<String, Serializable>());
	}

	public void complete() throws NoWorkArea, NotOriginator {
		if (areas.get().isEmpty()) {
			throw new NoWorkArea("no work area has been begun on this thread");
		}
		areas.get().pop();
	}

	public Object get(String key) {
		// innermost work area first
		for (Map<String, Serializable> area : areas.get()) {
			if (area.containsKey(key)) {
				return area.get(key);
			}
		}
		return null;
	}

	public void set(String key, Serializable value, PropertyModeType mode)
			throws NoWorkArea, NotOriginator, PropertyReadOnly {
		if (areas.get().isEmpty()) {
			throw new NoWorkArea("no work area has been begun on this thread");
		}
		areas.get().peek().put(key, value);
	}
}
