/*
 * Stand-in for the installer wizard API (package com.installshield.*), outside code that no public
 * registry serves. The wizard runtime is a host program this project does not rebuild; these small
 * classes give the project's wizard actions and conditions the members they call, working for real
 * (files are deleted, the registry answers from what was registered), so that a short program
 * can do the wizard's part.
 */
package com.installshield.wizard;

import com.installshield.wizard.service.ServiceException;

/** A step of a wizard: it reaches the wizard's services, variables and log. */
public abstract class WizardBean {
	private Wizard wizard;

	public Wizard getWizard() {
		return wizard;
	}

	/** Called by the wizard when the bean is added to it. */
	public void setWizard(Wizard wizard) {
		this.wizard = wizard;
	}

	public Object getService(String name) throws ServiceException {
		return wizard.getServices().getService(name);
	}

	public String resolveString(String text) {
		return wizard.resolveString(text);
	}

	public boolean isEventLogged(String type) {
		return wizard.getWizardLog().isEventLogged(type);
	}

	public void logEvent(Object source, String type, Object data) {
		wizard.getWizardLog().logEvent(source, type, data);
	}

	/** Called by the wizard before it runs, so the bean can name the services it requires. */
	public void build(WizardBuilderSupport support) {
	}
}
