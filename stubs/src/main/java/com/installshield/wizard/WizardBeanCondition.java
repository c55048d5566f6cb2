/*
 * Stand-in for the installer wizard API (package com.installshield.*), outside code that no public
 * registry serves. The wizard runtime is a host program this project does not rebuild; these small
 * classes give the project's wizard actions and conditions the members they call, working for real
 * (files are deleted, the registry answers from what was registered), so that a short program
 * can do the wizard's part.
 */
package com.installshield.wizard;

/** A condition on a wizard bean; the wizard evaluates it to decide whether the bean runs. */
public abstract class WizardBeanCondition {
	private WizardBean wizardBean;

	public WizardBean getWizardBean() {
		return wizardBean;
	}

	public void setWizardBean(WizardBean wizardBean) {
		this.wizardBean = wizardBean;
	}

	/** Called by the wizard. */
	public boolean evaluate() {
		return evaluateTrueCondition();
	}

	protected abstract boolean evaluateTrueCondition();

	public void logEvent(Object source, String type, Object data) {
		wizardBean.getWizard().getWizardLog().logEvent(source, type, data);
	}
}
