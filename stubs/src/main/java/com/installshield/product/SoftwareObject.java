/*
 * Stand-in for the installer wizard API (package com.installshield.*), outside code that no public
 * registry serves. The wizard runtime is a host program this project does not rebuild; these small
 * classes give the project's wizard actions and conditions the members they call, working for real
 * (files are deleted, the registry answers from what was registered), so that a short program
 * can do the wizard's part.
 */
package com.installshield.product;

/** A product as the registry lists it: its key, where it is installed and its install status. */
public class SoftwareObject {
	private final SoftwareObjectKey key;
	private String installLocation;
	private int installStatus;

	public SoftwareObject(SoftwareObjectKey key, String installLocation, int installStatus) {
		this.key = key;
		this.installLocation = installLocation;
		this.installStatus = installStatus;
	}

	public SoftwareObjectKey getKey() {
		return key;
	}

	public String getInstallLocation() {
		return installLocation;
	}

	public int getInstallStatus() {
		return installStatus;
	}
}
