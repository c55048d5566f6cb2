/*
 * Tests installer wizard actions and a condition, with the test itself doing the wizard's part.
 * Each test gets a new Wizard with a file service and an installDir variable pointing at a
 * temporary folder. It also gets a RegistryService holding three registered BTT installs. The run
 * helper sets the wizard on the action, lets the action build so it can declare its services, adds
 * the registry only if it was asked for, and then executes. The condition checks read the result
 * of the location action they are given, so they follow a run of that action.
 */
package com.ibm.btt.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.btt.install.common.wizard.action.DirectoryRemoverWizardAction;
import com.ibm.btt.install.common.wizard.conditions.SoftwareObjectInstalledWizardBeanCondition;
import com.ibm.installer.patch.wizardx.actions.GetICSFeatureInstalleLocationWizardAction;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareVersion;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.file.FileService;

/** The installer's wizard actions and condition, with this test doing the wizard's part. */
public class InstallerWizardTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Wizard wizard;
	/**
	 * The registry reaches the wizard's services only through run, and only when the action
	 * declares that it needs it.
	 */
	private final RegistryService registry = new RegistryService();

	@Before
	public void buildWizard() {
		wizard = new Wizard();
		wizard.getServices().putService(FileService.NAME, new FileService());
		// The removal paths use $V(installDir), which resolves to this temporary root.
		wizard.setVariable("installDir", tmp.getRoot().getPath());
		// two installs of version 6.1.0.0 and one of 5.1.0.0
		register("BTT", "6", "1", "/opt/btt61", 0);
		// Instance 1 is a second install of the same 6.1 version, so a 6.1 lookup has two
		// candidates.
		register("BTT", "6", "1", "/opt/btt61b", 1);
		register("BTT", "5", "1", "/opt/btt51", 0);
	}

	private void register(String uid, String major, String minor, String location, int instance) {
		SoftwareObjectKey key = new SoftwareObjectKey();
		key.setUID(uid);
		key.setVersion(version(major, minor));
		key.setInstance(instance);
		registry.register(new SoftwareObject(key, location, 3));
	}

	private static SoftwareVersion version(String major, String minor) {
		SoftwareVersion v = new SoftwareVersion();
		v.setMajor(major);
		v.setMinor(minor);
		// Maintenance and update are always 0, so every version registered here has the form
		// major.minor.0.0.
		v.setMaintenance("0");
		v.setUpdate("0");
		return v;
	}

	/** The wizard's part: build the bean, supply the services it requires, run it. */
	private void run(WizardAction action) {
		action.setWizard(wizard);
		WizardBuilderSupport support = new WizardBuilderSupport();
		// build records the services the action declares in support. Only after it runs is it
		// known whether the registry is needed.
		action.build(support);
		if (support.getRequiredServices().contains(RegistryService.NAME))
			wizard.getServices().putService(RegistryService.NAME, registry);
		action.execute(new WizardBeanEvent(wizard));
	}

	private GetICSFeatureInstalleLocationWizardAction locationAction(String uid) {
		GetICSFeatureInstalleLocationWizardAction action = new GetICSFeatureInstalleLocationWizardAction();
		action.setUid(uid);
		action.setMajor("6");
		action.setMinor("1");
		action.setMaintenance("0");
		action.setUpdate("0");
		action.setFormat("6.1.0.0");
		return action;
	}

	@Test
	public void removesDirectoryAndItsEmptyParent() throws Exception {
		// product/bin is created with a nested lib/a.jar, so the removal has to handle a tree that
		// is not empty. product holds nothing else and is empty once bin is gone.
		File bin = tmp.newFolder("product", "bin");
		new File(bin, "lib").mkdir();
		new File(bin, "lib/a.jar").createNewFile();
		File kept = tmp.newFolder("kept", "logs");
		// kept holds keep.txt next to logs, so it is not empty after logs is removed.
		new File(kept.getParentFile(), "keep.txt").createNewFile();

		DirectoryRemoverWizardAction remover = new DirectoryRemoverWizardAction();
		// $V(installDir) is replaced by the wizard variable, giving the temporary root followed by
		// /product/bin.
		remover.setDirectory("$V(installDir)/product/bin");
		remover.setDeleteParent(true);
		run(remover);
		assertFalse(bin.exists());
		assertFalse(bin.getParentFile().exists());

		// a parent that still holds files stays
		remover.setDirectory("$V(installDir)/kept/logs");
		run(remover);
		assertFalse(kept.exists());
		// deleteParent removed product above because it was empty, but kept stays because it still
		// holds keep.txt.
		assertTrue(kept.getParentFile().exists());
	}

	@Test
	public void missingDirectoryLeavesParent() throws Exception {
		File parent = tmp.newFolder("product");
		DirectoryRemoverWizardAction remover = new DirectoryRemoverWizardAction();
		remover.setDirectory("$V(installDir)/product/bin");
		remover.setDeleteParent(true);
		run(remover);
		// When bin does not exist, product is kept even though it is empty and deleteParent is
		// set.
		assertTrue(parent.exists());
	}

	@Test
	public void findsNewestInstallOfVersion() {
		GetICSFeatureInstalleLocationWizardAction action = locationAction("BTT");
		run(action);
		assertEquals("/opt/btt61b", action.getInstallLocation());

		action.setMajor("7");
		run(action);
		// There is no 7.1 install, so the location becomes the empty string.
		assertEquals("", action.getInstallLocation());

		action.setIgnoreVersions(true);
		run(action);
		// With versions ignored, /opt/btt61 (the instance 0 entry of 6.1) is returned, not the
		// instance 1 entry chosen above.
		assertEquals("/opt/btt61", action.getInstallLocation());

		SoftwareObjectInstalledWizardBeanCondition condition = new SoftwareObjectInstalledWizardBeanCondition();
		// The condition reads the result of the given action: BTT is found after the last run, and
		// OTHER is not.
		condition.setWizardBean(action);
		condition.setKey("BTT");
		assertTrue(condition.evaluate());
		condition.setKey("OTHER");
		assertFalse(condition.evaluate());
	}

	@Test
	public void missingRegistryServiceIsLogged() {
		GetICSFeatureInstalleLocationWizardAction action = locationAction("BTT");
		// execute is called without run, so build never runs and the registry service is never
		// added to the wizard.
		action.setWizard(wizard);
		wizard.getWizardLog().setLogExceptionStackTraces(true);
		action.execute(new WizardBeanEvent(wizard));
		assertEquals("", action.getInstallLocation());
		// With no registry service, the execution writes two log entries and the location stays
		// empty.
		assertEquals(2, wizard.getWizardLog().getEntries().size());
		assertTrue(wizard.getWizardLog().getEntries().get(1).endsWith("Service not available: " + RegistryService.NAME));

		SoftwareObjectInstalledWizardBeanCondition condition = new SoftwareObjectInstalledWizardBeanCondition();
		condition.setWizardBean(action);
		condition.setKey("BTT");
		// Evaluating the condition against this action gives false and adds one more log entry.
		assertFalse(condition.evaluate());
		assertEquals(3, wizard.getWizardLog().getEntries().size());
	}
}
