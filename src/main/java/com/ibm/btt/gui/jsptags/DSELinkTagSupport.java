/*
 * Base for tags that render hot links as forms or anchors. It holds the link attributes set by the
 * page (operation name, parent context, next event, error page and action) and the markup
 * fragments subclasses concatenate. Each hidden-input constant leaves its value attribute open for
 * the subclass to fill and close, while the A_ constants are query-string fragments that begin
 * with an ampersand. It also resolves a default action URL from the web application URI and looks
 * up the page id in the session context.
 */
package com.ibm.btt.gui.jsptags;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.cs.html.DSEJspContextServices;

/**
 *  
 * This class is an abstract class used to define a link which
 * can be used to display a hot link.
 */
public abstract class DSELinkTagSupport extends DSETagSupport 
{
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme Restricted Materials of Acme 5724-H82 (C) Copyright Acme Ltd. 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd ";

    /** Link information */
    protected String opName         = "";
    protected String parentCtxName  = "";
    protected String nextEventName  = "";
    protected String errorPage      = "";
    /**
     * Starts from DEFAULT_ACT; getAction replaces an unset action with the computed request URL.
     */
    protected String action         = DEFAULT_ACT;

    /** Class constants variables */
    protected static final String FORMT_OPEN =  "<form name=\"";
    protected static final String FORMT_MIDDL = "\" method=\"post\" action=\"";
    protected static String DEFAULT_ACT = ""; 
    protected static final String FORMT_END = "</form>";
    /**
     * Hidden-input prefixes end with an open value attribute; callers append the value and then
     * close the quote and the tag.
     */
    protected static final String SESS_ID = "<input type=\"hidden\" " +
                                                "name=\"dse_sessionId\" " +
                                                "value=\"";
    protected static final String APPL_ID = "<input type=\"hidden\" " +
                                            "name=\"dse_applicationId\" " +
                                            "value=\"";
    protected static final String PAGE_ID = "<input type=\"hidden\" " +
                                            "name=\"dse_pageId\" " +
                                            "value=\"";
    protected static final String ERRO_PG = "<input type=\"hidden\" "+
                                            "name=\"dse_errorPage\" " +
                                            "value=\"";
    protected static final String OPER_ID = "<input type=\"hidden\" "+
                                             "name=\"dse_operationName\" "+
                                             "value=\"";
    protected static final String EVEN_NM = "<input type=\"hidden\" "+
                                             "name=\"dse_nextEventName\" " +
                                             "value=\"";
    protected static final String PCTX_NM = "<input type=\"hidden\" "+
                                             "name=\"dse_parentContextName\" " +
                                             "value=\"";
    protected static final String PROC_ST = "<input type=\"hidden\" "+
                                             "name=\"dse_processorState\" " +
                                             "value=\"";
    protected static final String PROC_ID = "<input type=\"hidden\" "+
                                             "name=\"dse_processorId\" " +
                                             "value=\"";
    /**
     * Complete hidden inputs with fixed values, unlike the open-ended prefixes above.
     */
    protected static final String PROC_ST_INITIAL = "<input type=\"hidden\" "+
                                             "name=\"dse_processorState\" " +
                                             "value=\"initial\" />\n";

    protected static final String EVEN_NM_START = "<input type=\"hidden\" " +  
                                             "name=\"dse_nextEventName\" " +
                                             "value=\"start\" />";
    protected static final String ANT_OPEN  = "<a href=\"";
    /**
     * Query-string fragments start with an ampersand so they can follow the first parameter after
     * QUEST. A_NXT_EVENT and A_EVEN_NM hold the same text, as do A_ERR_PAGE and A_ERRO_PG.
     */
    protected static final String A_NXT_EVENT = "&dse_nextEventName=";
   	protected static final String A_ERR_PAGE = "&dse_errorPage=";
    protected static final String QUEST = "?";
    protected static final String AND = "&";
    protected static final String ANT_CLOSE = "</a>";
    protected static final String A_SESS_ID = "&dse_sessionId=";
    protected static final String A_APPL_ID = "&dse_applicationId=";
    protected static final String A_PAGE_ID = "&dse_pageId=";
    protected static final String A_ERRO_PG = "&dse_errorPage=";
    protected static final String A_OPER_ID = "&dse_operationName=";
    protected static final String A_EVEN_NM = "&dse_nextEventName=";
    protected static final String A_PCTX_NM = "&dse_parentContextName=";
    protected static final String A_PROC_ST = "&dse_processorState=";
    protected static final String A_PROC_ID = "&dse_processorId=";
    protected static final String A_PROC_ST_INITIAL = "&dse_processorState=initial";
    protected static final String A_EVEN_NM_START = "&dse_nextEventName=start";
    protected static String dseSkipRender = "dseSkipRender";
                               
    /**
     * Lazily fills in the action. When it is null or still the empty default, it becomes the web
     * application URI followed by /Request and is stored in the field, so later calls return the
     * same URL. For example, a URI of /bank gives /bank/Request.
     */
    public String getAction()
    {
        if((action==null) || (action==""))
            action = ((DSEJspContextServices)getJspContextServices()).getWebApplURI()+"/Request";
        return action;
    }

    /**
     *
     * This method obtains the page id from the current operation page 
     * context.
     */
    public String getContextPageId() throws DSEObjectNotFoundException
    {
        // Casts the context services to the DSE implementation and delegates to the overload
        // below.
        return getContextPageId((DSEJspContextServices)getJspContextServices());
    }

    /**
     *
     * This method obtains the page id from the current operation page 
     * context.
     */
    public String getContextPageId(DSEJspContextServices service) throws DSEObjectNotFoundException
    {
        // An application session id of -1 reads dse_pageId from the plain session context; any
        // other id reads it from the application session context. The declared
        // DSEObjectNotFoundException passes to the caller.
        if(!service.getApplicationSessionId().equals("-1")){
            return (String) service.getApplicationSessionContext().getValueAt("dse_pageId");        
        }else{
            return (String) service.getSessionContext().getValueAt("dse_pageId");        
        }
    }

    public void setAction(String s)
    {
        action = s;
    }
    
    public void setErrorPage(String s)
    {
        errorPage = s;
    }
    
    public void setNextEventName(String s)
    {
        nextEventName = s;
    }

    public void setOpName(String s)
    {
        opName = s;
    }

    public void setParentCtxName(String s)
    {
        parentCtxName = s;
    }
}
