package com.ibm.btt.server.bean;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.BTTServerOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Class for running DSE operation in HTML channel
 *
 */
public class OpStepHtmlChannelAdaptor {
    private static final String	COPYRIGHT	= "Licensed Materials - Property of Examplesoft "
													+ "Restricted Materials of Examplesoft 5724-H82 "
													+ "(C) Copyright Examplesoft Inc. 2007, 2008 All Rights Reserved. "
													+ "US Government Users Restricted Rights - Use, duplication or "
													+ "disclosure restricted by GSA ADP Schedule "
													+ "Contract with Examplesoft Inc ";

    private static final String	COMPID	= "OpStepAdaptor";

    protected static final BTTLog	log		= BTTLogFactory.getLog(COMPID);

    /**
     * Create operation object and update its context.
     * 
     * @param params
     *            request parameters
     * @exception Exception
     * @return Map - errorFlag and operContext
     */
    public Map execute(Map params) throws Exception {
        //get keyed collection data in request and opeation name
        KeyedCollection kcReqData = (KeyedCollection) params.get("kcReqData");

        String operationName = (String) params.get("data.operationName");

        //check if a new session has to be created
        boolean createSession = false;
        Object create = params.get("createSession");

        // Only a real Boolean is honoured; the string "true" leaves createSession false.
        if (create instanceof Boolean) {
            createSession = new Boolean(create.toString()).booleanValue();
        }

        if (createSession) {
			if (log.doDebug()) {
                log.debug("Use operation '" + operationName
                        + "' to create new session");
            }

            Map reqTable = (Map) params.get("reqTable");

			if (log.doDebug()) {
                log.debug("reqTable value:" + reqTable);
                log.debug("kcReqData value:" + kcReqData);
            }

            Map result = executeHtmlCreateSession(kcReqData, operationName,
                    reqTable);

			if (log.doDebug()) {
                log.debug("result:" + result);
            }

            return result;
        } else {
            //get session context
            Context sessionContext = (Context) params.get("sessionContext");

			if (log.doDebug()) {
                // sessionContext is dereferenced here when debug is on, so with debug logging a
                // missing "sessionContext" fails with NullPointerException.
                log.debug("Session context:" + sessionContext.getKeyedCollection());

                log.debug("Execute Operation '" + operationName + "'");
                log.debug("kcReqData value:" + kcReqData);
            }

            Map result = executeHtmlclient(sessionContext, kcReqData,
                    operationName);

			if (log.doDebug()) {
                log.debug("result:" + result);
            }

            return result;
        }
    }

    /**
     * Called at HTML channel processing. Create operation object and update its context.
     * 
     * @param Context sessionContext
     * @param KeyedCollection kcReqData
     * @param String operationName
     * @exception throws Exception
     * @return Map - resTable
     */
    public Map executeHtmlclient(Context sessionContext,
            KeyedCollection kcReqData, String operationName) throws Exception {

        // errorFlag is true when updateContext rejects the request data. In that case the
        // operation is not executed, but its context is still returned.
        Map table = new HashMap(2);
        Boolean errorFlag = new Boolean(false);
        BTTServerOperation oper = BTTServerOperation.createOperation(
                operationName, sessionContext);

        // The required dse_* fields are added before updateContext, so the request data can
        // overwrite these defaults.
        addRequiredDataToOperationCtx(oper.getContext(), kcReqData);

        if (!oper.updateContext(kcReqData, "html")) {
            errorFlag = new Boolean(true);
        } else {
            oper.execute();
        }

        table.put("errorFlag", errorFlag);
        table.put("operContext", oper.getContext());

        return table;
    }

    /**
     * Called at HTML channel processing for creating a new session.
     * 
     * @param kcReqData - Request KeyedCollection
     * @param operationName - Name of the operation that will be invoked to create a new session
     * @param reqTable - Map of request parameter
     * @exception throws Exception
     */
    public Map executeHtmlCreateSession(KeyedCollection kcReqData,
            String operationName,
            Map reqTable) throws Exception {

        Map table = new HashMap(2);
        Boolean errorFlag = new Boolean(false);

        BTTServerOperation oper = (BTTServerOperation) BTTServerOperation
                .readObject(operationName);

        String sessionId = (String)reqTable.get("dse_sessionId");
        
        // Here the required fields come from reqTable, not kcReqData, so values such as locale and
        // jspBasePath come from the request table.
        addRequiredDataToOperationCtx(oper.getContext(), reqTable);

        if (!oper.updateContext(kcReqData, "html")) {
            errorFlag = new Boolean(true);
        } else {
            oper.runInSession(sessionId);
        }

        table.put("errorFlag", errorFlag);
        table.put("operContext", oper.getContext());

        return table;
    }

    /**
     * Seeds the operation context with the dse_* fields the HTML channel expects. Most start
     * empty; dse_sessionId, dse_applicationId and dse_errorPage come from the request.
     */
    private void addRequiredDataToOperationCtx(Context opCtx,
            KeyedCollection kcReqData) throws Exception {

        //req keyed collection maybe doesn't contain applicationId, so it defaults to -1.
        String applicationId = "-1";

        addFieldTo(opCtx, "dse_replyPage", "");
        addFieldTo(opCtx, "dse_operationName", "");
        addFieldTo(opCtx, "dse_parentContextName", "");
        addFieldTo(opCtx, "dse_processorId", "");
        addFieldTo(opCtx, "dse_processorState", "");
        addFieldTo(
                opCtx,
                "dse_errorMessages",
                new String[] {
                });
        addFieldTo(opCtx, "dse_ErrorFlag", new Boolean(false));

        //Get Session id
        String sessionId = (String)kcReqData.getValueAt("dse_sessionId");
               
        addFieldTo(opCtx, "dse_sessionId", sessionId);

        // if the dse_applicationId element doesn't exist, the default applicationId (-1) is kept.
        try {
            // When the lookup throws, applicationId stays "-1". When it returns null, the field is
            // set to null.
            applicationId = (String) kcReqData.getValueAt("dse_applicationId");
        } catch (Exception ex) {
        }//ignore

        addFieldTo(opCtx, "dse_applicationId", applicationId);

        // tryGetValueAt is used here so that a missing error page becomes an empty string rather
        // than an error.
        String errorPage = (String) kcReqData.tryGetValueAt("dse_errorPage");

        if (errorPage == null) {
            errorPage = "";
        }

        addFieldTo(opCtx, "dse_errorPage", errorPage);
    }

    private void addRequiredDataToOperationCtx(Context opCtx, Map table) throws Exception {

        String sessionId = (String) table.get("dse_sessionId");
        Locale locale = (Locale) table.get("dse_locale");
        String replyPage = (String) table.get("dse_replyPage");
        String errorPage = (String) table.get("dse_errorPage");
        String jspBasePath = (String) table.get("dse_jspBasePath");

        addFieldTo(opCtx, "dse_replyPage", replyPage);
        addFieldTo(
                opCtx,
                "dse_errorMessages",
                new String[] {
                });
        addFieldTo(opCtx, "dse_sessionId", sessionId);
        addFieldTo(opCtx, "dse_applicationId", "-1");
        addFieldTo(opCtx, "dse_errorPage", errorPage);
        addFieldTo(opCtx, "dse_jspBasePath", jspBasePath);
        addFieldTo(opCtx, "dse_extraPathInfo", "");
        addFieldTo(opCtx, "dse_locale", locale);
    }

    /**
     * Each call adds a new DataField to ctx, so the field names above must not already be present
     * in the context.
     */
    private void addFieldTo(Context ctx, String name, java.lang.Object value)
            throws DSEInvalidArgumentException, DSEInvalidRequestException {
        //add required data field

        DataField df = new DataField();

        df.setName(name);
        df.setValue(value);
        ctx.addElement(df);
    }
}
