/*
 * Stand-in for the installer wizard API (package com.installshield.*), outside code that no public
 * registry serves. The wizard runtime is a host program this project does not rebuild; these small
 * classes give the project's wizard actions and conditions the members they call, working for real
 * (files are deleted, the registry answers from what was registered), so that a short program
 * can do the wizard's part.
 */
package com.installshield.product.service.registry;

import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;

import java.util.ArrayList;
import java.util.List;

/** The registry of installed products, filled by the installs that register in it. */
public class RegistryService {
	public static final String NAME = "registryService";

	private final List<SoftwareObject> objects = new ArrayList<SoftwareObject>();

	public void register(SoftwareObject object) {
		objects.add(object);
	}

	/** All registered instances of the product, whatever their version. */
	public SoftwareObject[] getSoftwareObjects(String uid) {
		List<SoftwareObject> found = new ArrayList<SoftwareObject>();
		for (SoftwareObject o : objects)
			if (o.getKey().getUID().equals(uid))
				found.add(o);
		return found.toArray(new SoftwareObject[found.size()]);
	}

	/** The highest instance number registered for the key's product and version, or -1. */
	public int getNewestInstance(SoftwareObjectKey key) {
		int newest = -1;
		for (SoftwareObject o : objects)
			if (sameVersion(o.getKey(), key))
				newest = Math.max(newest, o.getKey().getInstance());
		return newest;
	}

	/** The object registered under the key's product, version and instance, or null. */
	public SoftwareObject getSoftwareObject(SoftwareObjectKey key) {
		for (SoftwareObject o : objects)
			if (sameVersion(o.getKey(), key) && o.getKey().getInstance() == key.getInstance())
				return o;
		return null;
	}

	private static boolean sameVersion(SoftwareObjectKey a, SoftwareObjectKey b) {
		return a.getUID().equals(b.getUID()) && a.getVersion().equals(b.getVersion());
	}
}
