/*
 * Stand-in for the installer wizard API (package com.installshield.*), outside code that no public
 * registry serves. The wizard runtime is a host program this project does not rebuild; these small
 * classes give the project's wizard actions and conditions the members they call, working for real
 * (files are deleted, the registry answers from what was registered), so that a short program
 * can do the wizard's part.
 */
package com.installshield.wizard;

import com.installshield.wizard.service.WizardLog;
import com.installshield.wizard.service.WizardServices;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The running wizard: its services, its log and its named variables. */
public class Wizard {
	private static final Pattern VARIABLE = Pattern.compile("\\$V\\(([^)]*)\\)");

	private final WizardServices services = new WizardServices();
	private final WizardLog wizardLog = new WizardLog();
	private final Map<String, String> variables = new HashMap<String, String>();

	public WizardServices getServices() {
		return services;
	}

	public WizardLog getWizardLog() {
		return wizardLog;
	}

	public void setVariable(String name, String value) {
		variables.put(name, value);
	}

	/** Replaces each $V(name) in the text with the value of that wizard variable; unknown names stay. */
	public String resolveString(String text) {
		if (text == null)
			return null;
		Matcher m = VARIABLE.matcher(text);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			String value = variables.get(m.group(1));
			m.appendReplacement(out, Matcher.quoteReplacement(value != null ? value : m.group()));
		}
		m.appendTail(out);
		return out.toString();
	}
}
