package com.ibm.btt.install.common.wizard.action;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.File;

/**
 * This WizardAction provides the capability to delete directories using the Installshield SDK.
 * Both encoded and non-encoded directory names can be used.
 */
public class DirectoryRemoverWizardAction extends WizardAction 
{
	private static final String copyright = "(C) Copyright IBM Corporation 2006";
	
	private String directory;
	private boolean isDeleteParent = false;
	
	/**Returns true if the parent of the directory is deleted**/
	public boolean isDeleteParent() {		
		return isDeleteParent;
	}
	/**Specifies whether the parent of the directory is deleted or not**/
	public void setDeleteParent(boolean isDeleteParent) {
		this.isDeleteParent = isDeleteParent;
	}
	/**Returns the fully qualified directory name to delete**/
	public String getDirectory() {
		return directory;
	}
	/**Sets the directory to be deleted**/
	public void setDirectory(String directory) {
		this.directory = directory;
	}
	
	/**
	 * Performs the directory removal
	 */
	public void execute(WizardBeanEvent arg0) {
		try {
			// resolveString expands encoded names, so the directory property may hold either form.
			String dir = resolveString(getDirectory());
			// Taken from the resolved path before anything is deleted. getParent gives null for a
			// path with no separator.
			String parent = new File(dir).getParent();
	        FileService fileServ = (FileService)getService(FileService.NAME);            
	        fileServ.deleteDirectory(dir,false,true);
	        // The parent is removed only after its child, and with the two flags reversed from the
	        // call above.
	        if (isDeleteParent())
	    		fileServ.deleteDirectory(parent,true,false);
		}
		catch (ServiceException e) {
			// A ServiceException is printed and swallowed, so the wizard carries on. If the first
			// delete throws, the parent is never touched.
			e.printStackTrace();
		}
	}
}
