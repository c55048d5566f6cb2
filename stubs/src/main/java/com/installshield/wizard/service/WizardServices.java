/*
 * Stand-in for the installer wizard API (package com.installshield.*), outside code that no public
 * registry serves. The wizard runtime is a host program this project does not rebuild; these small
 * classes give the project's wizard actions and conditions the members they call, working for real
 * (files are deleted, the registry answers from what was registered), so that a short program
 * can do the wizard's part.
 */
package com.installshield.wizard.service;

import java.util.HashMap;
import java.util.Map;

/** The services a wizard offers to its beans, by name. */
public class WizardServices {
	private final Map<String, Object> services = new HashMap<String, Object>();

	public void putService(String name, Object service) {
		services.put(name, service);
	}

	public Object getService(String name) throws ServiceException {
		Object service = services.get(name);
		if (service == null)
			throw new ServiceException("Service not available: " + name);
		return service;
	}
}
