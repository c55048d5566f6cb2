/*
 * Hashtable that holds one application's context under the key "context" and refuses null values.
 * Putting a null value removes the key instead, and logs a warning when warnings are enabled.
 * CSSessionHandler creates one of these for each application id and keeps it inside a
 * SessionEntry; the context is read back through getContext.
 */
package com.ibm.btt.sm;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.utils.StringUtils;

import java.io.Serializable;
import java.util.Hashtable;

public class ApplicationSessionEntry extends Hashtable implements Serializable {

    public static final String COPYRIGHT = "" + 
       "EXAMPLESOFT(R) Multichannel Bank Transformation Toolkit Source Materials " +
       "Copyright(C) 2004 - 2017 Examplesoft Corp. - All Rights Reserved " +
       "Highly Confidential Material - All Rights Reserved " +
       "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF " +
       "EXAMPLESOFT CORP. ALL RIGHTS RESERVED. " +
       "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED " +
       "WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT CORP. 555-010-0100 ";

    private static BTTLog logger = BTTLogFactory.getLog(ApplicationSessionEntry.class.getName());
    private static final long serialVersionUID = 6865314526963165602L;

    public ApplicationSessionEntry(Serializable aContext){
        // A null context leaves the table with no "context" key, because the overriding put turns
        // the null into a remove.
        put("context",aContext);
    }
    
    public Serializable getContext() {
        return (Context)get("context"); 
    }

    public synchronized Object put(Object key, Object value) {
        // Plain Hashtable.put throws NullPointerException on a null value. Here a null value means
        // removal, so the result is whatever remove returned: the earlier mapping, or null.
        if (value == null) {
            if (logger.doWarn()) {
                logger.warn(StringUtils.contactString("null value put into ApplicationSessionEntry while key=",key));
            }
            return remove(key);
        } 
        return super.put(key, value);
    }
}
