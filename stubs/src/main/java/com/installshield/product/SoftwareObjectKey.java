/*
 * Stand-in for the installer wizard API (package com.installshield.*), outside code that no public
 * registry serves. The wizard runtime is a host program this project does not rebuild; these small
 * classes give the project's wizard actions and conditions the members they call, working for real
 * (files are deleted, the registry answers from what was registered), so that a short program
 * can do the wizard's part.
 */
package com.installshield.product;

/** Names one installed product: its unique id, its version and the instance number. */
public class SoftwareObjectKey {
	private String uid;
	private SoftwareVersion version;
	private int instance;

	public String getUID() {
		return uid;
	}

	public void setUID(String uid) {
		this.uid = uid;
	}

	public SoftwareVersion getVersion() {
		return version;
	}

	public void setVersion(SoftwareVersion version) {
		this.version = version;
	}

	public int getInstance() {
		return instance;
	}

	public void setInstance(int instance) {
		this.instance = instance;
	}
}
