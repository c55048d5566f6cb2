package com.ibm.btt.base;

import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeException;

import java.io.IOException;

public class CHAMetaData extends MetaData {
    
    /**
	 * Copyright
	 */
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp Restricted Materials of Example Corp 5724-H82 (C) Copyright Example Corp.2004, 2007 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp ";

	/*
	 * this flag indicate that whether the invoker(or caller) to create
	 * CHAMetaData is in the CHA server side or not
	 */
	private Boolean isLocalCall = null;

	/**
	 * 
	 * @exception Exception
	 */
	public CHAMetaData() throws Exception {
	}

    /**
     * Get the start mode. Returns the value of cha-server.startMode if it is
     * Local, MemoryShared or PersistenceShared, otherwise PersistenceShared.
     * 
     * @return
     */
    public static String getCHAStartMode() {
        // Matching is case insensitive and the value is returned as configured, so callers must
        // compare ignoring case, as loadMetaDataStart does.
        String startMode = getSetting("cha-server.startMode");

        // A missing or unknown value falls back to PersistenceShared; for example "memoryshared"
        // is kept, while "Shared" becomes PersistenceShared.
        if (startMode == null|| (!startMode.equalsIgnoreCase("Local") 
                                 && !startMode.equalsIgnoreCase("MemoryShared")
                                 && !startMode.equalsIgnoreCase("PersistenceShared"))) {
        	startMode = "PersistenceShared";
        }

        return startMode;
    }

	/**
	 * Reads the typed context.
	 * 
	 * @param aName
	 *            the name of the context to be read
	 * @return the read context
	 * @exception IOException
	 */
	public static Context readExternalCtx(String aName) throws IOException {

		// The context externalizer exists only after CHA has loaded its settings, so this is
		// reported as an IOException instead of failing later with a NullPointerException.
		if (Settings.getContextExternalizer() == null) {
			throw new IOException(
					"The context externalizer is null, CHA might not be correctly started"); //$NON-NLS-1$
		}
        return (Context) Settings.getContextExternalizer().readObject(aName);

	}

    /**
     * Reads the typed data.
     * 
     * @param aName
     *            the name of the data to be read
     * @return the read data element
     * @exception IOException
     */
    public static DataElement readExternalData(String aName) throws IOException {
        DataElement dElement = null;
        // Typed data is read through the DSEType externalizer, and anything else through the
        // DataElement externalizer; a DSETypeException is wrapped so callers only deal with
        // IOException, with the cause kept.
        if (Settings.isTypeIncluded()) {
            try {
                dElement = (DataElement) DSEType.getExternalizer().readObject(
                        aName);
            }
            catch (DSETypeException dse) {
                String message = "Failed to execute readExternalData(String aName): " + dse.getMessage();
                if (Trace.doTrace("#CHA", Trace.High, Trace.Error)) {
                    Trace.trace("#CHA", Trace.High, Trace.Error, Settings.getTID(), message);
                }
                throw (IOException) new IOException(dse.toString()).initCause(dse);

            }
        }
        else {
            dElement = (DataElement) DataElement.getExternalizer().readObject(aName);
        }
        return dElement;
    }

    /**
     * Return true if it is local mode. The default value is false.
     * 
     * @return
     */
    public static boolean isLocalCall() {
    	boolean isLocalCall = false;
        String local= MetaData.getSetting("cha-server.isLocalCall");
        // Only the exact, case-sensitive "true" makes the call local; a missing or other value
        // gives false.
        if(local != null && local.equals("true")) {
        	isLocalCall = true;
        }    		
    	return isLocalCall;
    }

    /**
     * Return true if it is called in the CHA server side. The default value is
     * false.
     * 
     * @return
     */
    public static boolean isCHAFacadeCalledInCHAServerSide() {
        return isLoadMetaDataInServerSide();
    }

    /**
     * To set the value whether it is called in the CHA server side. It is to
     * indicate that whether the system is the CHA server side or not.
     * 
     * @param isInCHAServer
     */
    public static void setCHAFacadeCalledInCHAServerSide(boolean isInCHAServer) {
        setLoadMetaDataInServerSide(isInCHAServer);
    }
}
