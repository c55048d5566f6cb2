/*
 * Reads the registry through the InstallShield RegistryService to find where a product with a
 * given UID is installed, exposing the result through getInstallLocation. Wizard properties set
 * the UID and, unless ignoreVersions is true, the version parts that make up a SoftwareObjectKey.
 * execute then takes either the first registered object for the UID or the newest instance
 * matching that key. Each run resets the found flag and location first, so the getter reflects
 * only the latest run, and build declares the registry service the action depends on.
 */
package com.ibm.installer.patch.wizardx.actions;

import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareVersion;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardLog;

/**
 * Looks up the install location of a given product in the registry
 */
public class GetICSFeatureInstalleLocationWizardAction extends WizardAction {
    /**
     * Registry UID of the product; used alone on the ignoreVersions path and inside the versioned
     * key otherwise.
     */
    private String uid;
    private String installLocation;
    /**
     * The version parts and the formatted string start empty and are copied into a SoftwareVersion
     * only on the versioned path.
     */
    private String major = "";
    private String minor = "";
    private String maintenance = "";
    private String update = "";
    private String format = "";
    private boolean installed;
    /**
     * Defaults to false, so execute takes the versioned path unless setIgnoreVersions(true) is
     * called.
     */
    private boolean ignoreVersions = false;
    /**
     * Copied from the found object; execute does not reset it, so after a run that finds nothing
     * it keeps its earlier value.
     */
    private int installStatus;
    
    public static void main(String[] args) {
    }

    public void setFormat(String format)
    {
        this.format = format;
    }
    
    public void setMaintenance(String maintenance)
    {
        this.maintenance = maintenance;
    }
    
    public void setMajor(String major)
    {
        this.major = major;
    }
    public void setMinor(String minor)
    {
        this.minor = minor;
    }
    public void setUid(String uid)
    {
        this.uid = uid;
    }
    public void setUpdate(String update)
    {
        this.update = update;
    }

    /**
     * Returns null before execute has run, and an empty string after a run that found nothing or
     * caught a ServiceException.
     */
    public String getInstallLocation()
    {
        return this.installLocation;
    }

    public void execute(WizardBeanEvent event) {
        // Reset before the lookup so an empty or failed run cannot report a previous run's result.
        installed = false;
        installLocation = "";
        RegistryService regserv;
        try
        {
            regserv = (RegistryService)getService(RegistryService.NAME);
            SoftwareObject sobject = null;
            if(ignoreVersions) {
                // Returns every registered object for the UID whatever its version; only index 0
                // is used, so with several installs the choice follows the registry's ordering.
                SoftwareObject[] myProducts = regserv.getSoftwareObjects(uid);
                if(myProducts.length != 0) {
                    sobject = myProducts[0];
                }
            } else {
                SoftwareVersion version = new SoftwareVersion();
                version.setMajor(major);
                version.setMinor(minor);
                version.setMaintenance(maintenance);
                version.setUpdate(update);
                version.setFormatted(format);
                SoftwareObjectKey sok = new SoftwareObjectKey();
                sok.setUID(uid);
                sok.setVersion(version);
                // A negative result means no instance matches the key, leaving sobject null;
                // otherwise the instance number is set on the same key before fetching the object.
                int productInstance = regserv.getNewestInstance(sok);
                if(productInstance >=0) {
                    sok.setInstance(productInstance);
                    sobject = regserv.getSoftwareObject(sok);
                }
            }
            // Both paths meet here; a null sobject leaves installed false and installLocation
            // empty.
            if(sobject != null) {
                installLocation = sobject.getInstallLocation();
                installStatus   = sobject.getInstallStatus();
                installed       = true;
            }
        }
        catch(ServiceException se)
        {
            WizardLog wLog = getWizard().getWizardLog();
            // The message is written only when wizard log output is on and err events are logged,
            // and the exception data only when stack traces are also enabled; the results stay as
            // reset at the start.
            if(wLog.isLogOutputEnabled() && isEventLogged("err"))
            {
                logEvent(this, "err", "Error occured getting RegistryService.");
                if(wLog.getLogExceptionStackTraces())
                    logEvent(this, "err", se.getData());
            }
        }
    }

    public String getFormat()
    {
        return format;
    }

    public String getMaintenance()
    {
        return maintenance;
    }

    public String getMajor()
    {
        return major;
    }

    public String getMinor()
    {
        return minor;
    }

    public String getUid()
    {
        return uid;
    }

    public String getUpdate()
    {
        return update;
    }

    public void build(WizardBuilderSupport support) {
        // Registers RegistryService as required when the installer is built, so getService in
        // execute can supply it at run time.
        support.putRequiredService(RegistryService.NAME);
    }
    public void setIgnoreVersions(boolean ignoreVersions) {
        this.ignoreVersions = ignoreVersions;
    }
    public boolean isIgnoreVersions() {
        return this.ignoreVersions;
    }
}
