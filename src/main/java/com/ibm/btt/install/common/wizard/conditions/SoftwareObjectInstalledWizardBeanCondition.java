package com.ibm.btt.install.common.wizard.conditions;

import com.installshield.product.SoftwareObject;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.service.ServiceException;

/**
 * This WizardBeanCondition looks to see if at least one instance of the software universal
 * identifier is already listed in the registry. If at least one is listed, then it returns true.
 */
public class SoftwareObjectInstalledWizardBeanCondition extends WizardBeanCondition {
    private static final String copyright = "(C) Copyright IBM Corporation 2002,2003.";
    private String key;

    public SoftwareObjectInstalledWizardBeanCondition() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * True when the registry lists any instance for key, whatever its version.
     */
    protected boolean evaluateTrueCondition() {
        int instances = 0;
        try {
            // The service is reached through the owning bean's wizard, so the condition needs a
            // bean and wizard when evaluated.
            RegistryService registryServ = (RegistryService) getWizardBean().getWizard().getServices().getService(RegistryService.NAME);

            SoftwareObject[] objs = registryServ.getSoftwareObjects(key);
            if (objs.length > 0)
                return true;
        } catch (ServiceException e) {
            // A registry failure is logged and falls through to false, so it reads as not
            // installed.
            logEvent(this, "err", e.getData());
        }
        return false;
    }

    public String defaultName() {
        return "Software Object Installed Condition";
    }

    public String describe() {
        return "Returns true if the software object is installed in the target location";
    }

}
