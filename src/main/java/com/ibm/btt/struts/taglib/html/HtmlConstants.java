/*
 * Collects the string keys used by this taglib's HTML channel as public static final constants, so
 * callers share one spelling of each name. Most plain keys carry the dse_ prefix, settings keys
 * carry the HTMLClient. prefix, and a further group is built by joining DATAKEY, a dot and a plain
 * key. Every field is a compile-time constant, so the compiler copies its value into each class
 * that reads it, and a changed value reaches those classes only when they are recompiled too.
 */
package com.ibm.btt.struts.taglib.html;

/**
 * Declares only static constants and no methods, so it carries no state.
 */
public class HtmlConstants {
	 private static final String COPYRIGHT =
	        "(c) Copyright Example Corporation 2005, 2006. ";

    public static final String SESSIONID = "dse_sessionId";
    public static final String COMPID = "#HTML";
    public static final String HTTPSESSION = "dse_session";
    public static final String PAGEID = "dse_pageId";
    public static final String PARENTCONTEXTNAME = "dse_parentContextName";
    public static final String JSPBASEPATH = "dse_jspBasePath";
    public static final String CALLINGPAGEID = "dse_callingPageId";
    public static final String EXTRAPATHINFO = "dse_extraPathInfo";
    public static final String LASTPAGEIDPROCESSED = "dse_lastPageIdProcessed";
    public static final String REPLYPAGE = "dse_replyPage";
    public static final String RVS = "requestValidationServices";
    public static final String EXCEPTION = "dse_exception";
    public static final String OPERATIONCONTEXT = "dse_operCtx";
    public static final String ERRORPAGE = "dse_errorPage";
    public static final String ERRORMESSAGES = "dse_errorMessages";
    public static final String HTMLEXCEPTION = "dse_htmlException";
    public static final String TYPEEXCEPTION = "dse_typeException";
    public static final String PROCESSOROPERATIONNAME =
        "dse_htmlProcessorOp";

    public static final String NEXTEVENTNAME = "dse_nextEventName";
    public static final String OPERATIONNAME = "dse_operationName";

    // Exception types:
    public static final String AGINGEXCEPTIONCODE = "Aging";
    /**
     * These codes are plain strings, such as "Pending", not exception class names.
     */
    public static final String PENDINGEXCEPTIONCODE = "Pending";
    public static final String INCONSISTENTPROCESSOREXCEPTIONCODE =
        "InconsistentProcessor";

    // HTML Settings Keys:
    public static final String SETTINGSERRORPAGEKEY =
        "HTMLClient.errorPage";
    public static final String SETTINGSSTARTUPOPKEY =
        "HTMLClient.startUpOp";
    public static final String SETTINGSFILEPATHKEY =
        "HTMLClient.filePath";
    public static final String SETTINGSHOMEPAGEKEY =
        "HTMLClient.homePage";
    public static final String SETTINGSFINALPAGEKEY =
        "HTMLClient.finalStatePage";
    public static final String MINREQUESTRESUBMITTIME =
        "HTMLClient.minRequestResubmitTime";

    public static final String PROCESSORSTATE = "dse_processorState";
    public static final String PROCESSORID = "dse_processorId";

    // Fully qualified keys:
    public static final String DATAKEY = "data";
    /**
     * Concatenating constants keeps the result a compile-time constant; for example
     * DATAOPERATIONNAME is "data.dse_operationName" and DATAPAGEID is "data.dse_pageId", and
     * changing DATAKEY or a base key changes every derived key with it.
     */
    public static final String DATAOPERATIONNAME =
        DATAKEY + "." + OPERATIONNAME;
    public static final String DATANEXTEVENTNAME =
        DATAKEY + "." + NEXTEVENTNAME;
    public static final String DATAPARENTCONTEXTNAME =
        DATAKEY + "." + PARENTCONTEXTNAME;
    public static final String DATAPAGEID = DATAKEY + "." + PAGEID;
    public static final String DATASESSIONIDKEY =
        DATAKEY + "." + SESSIONID;

    public static final String SETTINGSDOUBLECLICKMESSAGE =
        "HTMLClient.doubleClickMessage";
    public static final String SETTINGSAGINGMESSAGE =
        "HTMLClient.agingMessage";
    public static final String SETTINGSINCONSISTENTPROCESSORMESSAGE =
        "HTMLClient.inconsistentProcessorMessage";

    public static final String ERRORFLAG = "dse_ErrorFlag";
    public static final String APPLICATIONID = "dse_applicationId";
    /**
     * Resolves to "data.dse_applicationId".
     */
    public static final String DATAAPPLICATIONIDKEY =
        DATAKEY + "." + APPLICATIONID;

    /**
     * IGNORE is the two-character string "-1"; code that checks for it must compare strings, since
     * the int -1 is a different value.
     */
    public static final String IGNORE = "-1";

    // Channel specific settings:
    public static final String DEFAULTPROCTIMEOUT =
            "channelHandlers.html.defaultProcessesTimeout";

    public static final String DUMMYSESSIONTYPE = "dse_DummySession";
    public static final String SESSIONCONTEXT = "dse_sessionContext";
    public static final String PROCINFOTABLE = "dse_procInfoTable";

    public static final String LOCALE = "dse_locale";
    /**
     * Built the same way as the other derived keys, giving "data.dse_locale".
     */
    public static final String LOCALEDATA = DATAKEY + "." + LOCALE;
    public static final String DELVALASSESSMENT = "dse_delegateValAssessment";
    public static final String IGNOREVALIDATIONRESULTS = "dse_ignoreValidationResults";

    // Specifies the name of an object to get input data from:
    public static final String INPUTOBJECT = "dse_inputObject";
}
