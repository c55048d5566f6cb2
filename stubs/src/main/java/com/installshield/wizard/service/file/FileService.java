/*
 * Stand-in for the installer wizard API (package com.installshield.*), outside code that no public
 * registry serves. The wizard runtime is a host program this project does not rebuild; these small
 * classes give the project's wizard actions and conditions the members they call, working for real
 * (files are deleted, the registry answers from what was registered), so that a short program
 * can do the wizard's part.
 */
package com.installshield.wizard.service.file;

import com.installshield.wizard.service.ServiceException;

import java.io.File;

/** The wizard's file service. */
public class FileService {
	public static final String NAME = "fileService";

	/**
	 * Deletes a directory. With onlyIfEmpty a directory that still holds files is left as it is;
	 * otherwise its contents are deleted too when recursive is set.
	 * @throws ServiceException when the directory does not exist or cannot be deleted
	 */
	public void deleteDirectory(String directory, boolean onlyIfEmpty, boolean recursive) throws ServiceException {
		File dir = directory == null ? null : new File(directory);
		if (dir == null || !dir.isDirectory())
			throw new ServiceException("Directory not found: " + directory);
		String[] children = dir.list();
		if (children != null && children.length > 0) {
			if (onlyIfEmpty)
				return;
			if (!recursive)
				throw new ServiceException("Directory not empty: " + directory);
		}
		delete(dir);
	}

	private void delete(File file) throws ServiceException {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		if (!file.delete())
			throw new ServiceException("Cannot delete " + file);
	}
}
