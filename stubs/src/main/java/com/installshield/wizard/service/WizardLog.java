/*
 * Stand-in for the installer wizard API (package com.installshield.*), outside code that no public
 * registry serves. The wizard runtime is a host program this project does not rebuild; these small
 * classes give the project's wizard actions and conditions the members they call, working for real
 * (files are deleted, the registry answers from what was registered), so that a short program
 * can do the wizard's part.
 */
package com.installshield.wizard.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The wizard's log: it keeps the events of the logged types while log output is enabled. */
public class WizardLog {
	private boolean logOutputEnabled = true;
	private boolean logExceptionStackTraces;
	private final Set<String> loggedEvents = new HashSet<String>(Arrays.asList("err"));
	private final List<String> entries = new ArrayList<String>();

	public boolean isLogOutputEnabled() {
		return logOutputEnabled;
	}

	public void setLogOutputEnabled(boolean enabled) {
		logOutputEnabled = enabled;
	}

	public boolean getLogExceptionStackTraces() {
		return logExceptionStackTraces;
	}

	public void setLogExceptionStackTraces(boolean enabled) {
		logExceptionStackTraces = enabled;
	}

	public boolean isEventLogged(String type) {
		return loggedEvents.contains(type);
	}

	public void logEvent(Object source, String type, Object data) {
		if (logOutputEnabled && isEventLogged(type))
			entries.add("(" + type + ") " + source.getClass().getName() + ": " + data);
	}

	public List<String> getEntries() {
		return entries;
	}
}
