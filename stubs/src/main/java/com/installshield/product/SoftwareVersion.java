/*
 * Stand-in for the installer wizard API (package com.installshield.*), outside code that no public
 * registry serves. The wizard runtime is a host program this project does not rebuild; these small
 * classes give the project's wizard actions and conditions the members they call, working for real
 * (files are deleted, the registry answers from what was registered), so that a short program
 * can do the wizard's part.
 */
package com.installshield.product;

/** A product version; two versions are the same when major, minor, maintenance and update match. */
public class SoftwareVersion {
	private String major = "";
	private String minor = "";
	private String maintenance = "";
	private String update = "";
	private String formatted = "";

	public void setMajor(String major) {
		this.major = major;
	}

	public void setMinor(String minor) {
		this.minor = minor;
	}

	public void setMaintenance(String maintenance) {
		this.maintenance = maintenance;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	/** The version as shown to the user, e.g. "6.1.0.0". */
	public void setFormatted(String formatted) {
		this.formatted = formatted;
	}

	public boolean equals(Object o) {
		if (!(o instanceof SoftwareVersion))
			return false;
		SoftwareVersion v = (SoftwareVersion) o;
		return major.equals(v.major) && minor.equals(v.minor) && maintenance.equals(v.maintenance) && update.equals(v.update);
	}

	public int hashCode() {
		return (major + "." + minor + "." + maintenance + "." + update).hashCode();
	}

	public String toString() {
		return formatted;
	}
}
