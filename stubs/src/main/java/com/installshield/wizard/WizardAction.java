/*
 * Stand-in for the installer wizard API (package com.installshield.*), outside code that no public
 * registry serves. The wizard runtime is a host program this project does not rebuild; these small
 * classes give the project's wizard actions and conditions the members they call, working for real
 * (files are deleted, the registry answers from what was registered), so that a short program
 * can do the wizard's part.
 */
package com.installshield.wizard;

/** A wizard bean that does its work when the wizard reaches it. */
public abstract class WizardAction extends WizardBean {
	public abstract void execute(WizardBeanEvent event);
}
