/*
 * Stand-in for the installer wizard API (package com.installshield.*), outside code that no public
 * registry serves. The wizard runtime is a host program this project does not rebuild; these small
 * classes give the project's wizard actions and conditions the members they call, working for real
 * (files are deleted, the registry answers from what was registered), so that a short program
 * can do the wizard's part.
 */
package com.installshield.wizard;

import java.util.LinkedHashSet;
import java.util.Set;

/** Collects, while the wizard is built, the names of the services its beans require. */
public class WizardBuilderSupport {
	private final Set<String> requiredServices = new LinkedHashSet<String>();

	public void putRequiredService(String name) {
		requiredServices.add(name);
	}

	public Set<String> getRequiredServices() {
		return requiredServices;
	}
}
