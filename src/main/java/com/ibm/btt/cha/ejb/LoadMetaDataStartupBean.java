/*
 * Session bean whose start method loads CHA metadata through CHAHelper and, only when that
 * succeeds, builds the context tree through a fresh CHAStart, returning false if either step
 * fails; stop clears the CHA cache and then halts RemoveExpiredThread and Trace.
 */
package com.ibm.btt.cha.ejb;

import com.ibm.btt.base.RemoveExpiredThread;
import com.ibm.btt.base.Trace;

import java.util.logging.Logger;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class LoadMetaDataStartupBean implements SessionBean
{

    private static final String COPYRIGHT = 
        "Licensed Materials - Property of Example Corp. All Rights Reserved.";

    private SessionContext mySessionCtx;

    public SessionContext getSessionContext()
    {
        return mySessionCtx;
    }

    public void setSessionContext( SessionContext ctx )
    {
        mySessionCtx = ctx;
    }

    public void ejbCreate() throws CreateException
    {
    }

    public void ejbActivate()
    {
    }

    public void ejbPassivate()
    {
    }

    public void ejbRemove()
    {
    }

    public boolean start()
    {
        Logger.getLogger(LoadMetaDataStartupBean.class.getName()).info("Starting LoadMetaDataStartupBean ...");
        // The initialized flag is reset to false first, before metadata is loaded again.
        CHAMetaData.setInitialized(false);
        // A false result from loading skips context tree setup entirely.
        if (CHAHelper.loadMetaDataStart())
            return new CHAStart().initContextTreeStart();
        else
            return false;
    }
    
    public void stop()
    {
        Logger.getLogger(LoadMetaDataStartupBean.class.getName()).info("Cleaning CHA memory ...");
        CHAHelper.cleanCHACache();

        // Both are stopped only after the cache has been cleared.
        RemoveExpiredThread.stop();
        Trace.stop();

        Logger.getLogger(LoadMetaDataStartupBean.class.getName()).info("CHA is stopped ...");
    }
    

}
