/*
 * Binds an HttpSession to the current thread through a static ThreadLocal, so code with no request
 * at hand can reach it; CSSessionHandler.getSession reads it this way. Each thread sees only the
 * session that it set itself.
 */
package com.ibm.btt.sm;

import java.io.Serializable;

import javax.servlet.http.HttpSession;

public class HttpSessionInfoHolder implements Serializable {

    public static final String COPYRIGHT = "" +
        "EXAMPLESOFT(R) Multichannel Bank Transformation Toolkit Source Materials " +
        "Copyright(C) 2008 - 2017 Examplesoft Corp. - All Rights Reserved " +
        "Highly Confidential Material - All Rights Reserved " +
        "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF " +
        "EXAMPLESOFT CORP. ALL RIGHTS RESERVED. " +
        "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED " +
        "WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT CORP. 555-010-0100 ";

    
    private static final long serialVersionUID = 623321127095727485L;

    private static ThreadLocal<HttpSession> httpSession;
    
    static {
        httpSession = new ThreadLocal<HttpSession>();
    }
    
    /**
     * @return Returns the httpSession.
     */
    public static HttpSession getHttpSession() {
        // Null on a thread that never called setHttpSession, or that last set null.
        return httpSession.get();
    }

    /**
     * @param session The httpSession to set.
     */
    public static void setHttpSession(HttpSession session) {
        // The value stays on this thread until it is replaced, and setting null clears what
        // getHttpSession returns.
        HttpSessionInfoHolder.httpSession.set(session);
    }

}
