package com.ibm.btt.cs.html;

/**
 * Names of context fields, request parameters and settings keys shared by the HTML channel. These
 * names are matched as plain strings, so changing a value breaks every lookup that uses it.
 */
public class HtmlConstants
{
   private static final String COPYRIGHT =
      "Licensed Materials - Property of IBM Restricted Materials of IBM 5724-H82 " +
      "(C) Copyright IBM Corp. 2006 All Rights Reserved. US Government Users Restricted Rights - " +
      "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

   //---------------------------------------------------------------------------
   // IDs
   //---------------------------------------------------------------------------

   /**
    * Field name, in context, for the DSE session ID.
    * Field type: String
    */
   public static final String SESSIONID = "dse_sessionId";

   /**
    * Field name, in context, that holds an object that has
    * access to attributes of the http session.
    */
   public static final String HTTPSESSION = "dse_session";

   /**
    * Field name, in context, that holds the dse page ID.
    */
   public static final String PAGEID = "dse_pageId";

   /**
    * Field holds the parent context name
    */
   public static final String PARENTCONTEXTNAME = "dse_parentContextName";

   /**
    * Field name, in context, that holds the jsp base path for the current request.
    * Field type: String
    */
   public static final String JSPBASEPATH = "dse_jspBasePath";

   /**
    * Field name, in context, that holds the page ID of the page that made the current request.
    */
   public static final String CALLINGPAGEID = "dse_callingPageId";

   /**
    * Field name for the extra path info
    */
   public static final String EXTRAPATHINFO = "dse_extraPathInfo";

   /**
    * Field name for the last page ID processed. If nested application, then
    * this is the name of the process that was run for the last page requested on
    * this application.
    */
   public static final String LASTPAGEIDPROCESSED = "dse_lastPageIdProcessed";

   /**
    * Field name, in context, for the reply page.
    * Field type: String
    */
   public static final String REPLYPAGE = "dse_replyPage";

   /**
    * Key under which the session entry holds its RequestValidationServices.
    * HtmlPresentationHandler.getRVS reads it with this key.
    */
   public static final String RVS = "requestValidationServices";

   /**
    * Field name, in the http request, used to get
    * a reference to the exception during error processing.
    */
   public static final String EXCEPTION = "dse_exception";

   /**
    * Field name that will have the last operation context
    * that was used.
    * Field type:  Context
    */
   public static final String OPERATIONCONTEXT = "dse_operCtx";

   /**
    * Field name, in context, for the http error page to display upon encountering an exception.
    * The page is relative to the jsp base path.
    */
   public static final String ERRORPAGE = "dse_errorPage";

   /**
    * Field name, in context, for the list of error messages for fields displayed on a page.
    */
   public static final String ERRORMESSAGES = "dse_errorMessages";

   /**
    * Field name, in context, used to store an HTML exception.
    */
   public static final String HTMLEXCEPTION = "dse_htmlException";

   /**
    * Field name used to store a DSE exception. It holds the type of exception
    * raised
    * Field type: DSEException
    */
   public static final String TYPEEXCEPTION = "dse_typeException";

   /**
    * Field name, in context, for the processor or server operation that will handle this request.
    */
   public static final String PROCESSOROPERATIONNAME = "dse_htmlProcessorOp";

   /**
    * Field name, in context, for the next event to be processed by the server operation to be invoked.
    */
   public static final String NEXTEVENTNAME = "dse_nextEventName";

   /**
    * Field name, in context, for the next server operation to invoke.
    */
   public static final String OPERATIONNAME = "dse_operationName";

   /**
    * Exception code given to a client upon a problem in the aging process.
    */
   public static final String AGINGEXCEPTIONCODE = "Aging";

   /**
    * Exception code given to a client upon a problem when the client sends
    * a new request while it is still waiting for a reply to a previous
    * request
    */
   public static final String PENDINGEXCEPTIONCODE = "Pending";

   /**
    * Exception code given to a client upon a problem when the client sends
    * a new request while the request was not properly initialized.
    */
   public static final String INCONSISTENTPROCESSOREXCEPTIONCODE =
      "InconsistentProcessor";

   /**
    * Key for the error page -- relative to the jsp base path.
    */
   public static final String SETTINGSERRORPAGEKEY =
      "HTMLClient.errorPage";

   /**
    * Key for the operation to run upon initialization of a new session.
    */
   public static final String SETTINGSSTARTUPOPKEY =
      "HTMLClient.startUpOp";

   /**
    * Key for the base path of the directory containing the jsp's to
    * be used. This is the base path, to be prefixed to a
    * logical jsp name to get the full location.
    */
   public static final String SETTINGSFILEPATHKEY =
      "HTMLClient.filePath";

   /**
    * Key for the home page -- relative to the jsp base path --
    * displayed when no reply page has been found.
    */
   public static final String SETTINGSHOMEPAGEKEY =
      "HTMLClient.homePage";

   /**
    * Key for the location of the final status report page, relative to the jsp base path.
    */
   public static final String SETTINGSFINALPAGEKEY =
      "HTMLClient.finalStatePage";

   /**
    * Settings key, read from the same settings as the other HTMLClient keys.
    */
   public static final String MINREQUESTRESUBMITTIME =
      "HTMLClient.minRequestResubmitTime";

   /**
    * Context field names for the processor state and the processor ID.
    */
   public static final String PROCESSORSTATE = "dse_processorState";
   public static final String PROCESSORID = "dse_processorId";

   /**
    * Name of the request's data collection. ExtendHttpChannelRequest reads the element with this
    * same literal name.
    */
   public static final String DATAKEY = "data";
   /**
    * The DATA* keys are dotted paths into the data collection, for example
    * "data.dse_operationName".
    */
   public static final String DATAOPERATIONNAME =
      DATAKEY + "." + OPERATIONNAME;
   public static final String DATANEXTEVENTNAME =
      DATAKEY + "." + NEXTEVENTNAME;
   public static final String DATAPARENTCONTEXTNAME =
      DATAKEY + "." + PARENTCONTEXTNAME;
   public static final String DATAPAGEID =
      DATAKEY + "." + PAGEID;
   public static final String DATASESSIONIDKEY =
      DATAKEY + "." + SESSIONID;

   /**
    * Settings keys for the message texts shown to the client, one for each of the Pending, Aging
    * and InconsistentProcessor exception codes.
    */
   public static final String SETTINGSDOUBLECLICKMESSAGE =
      "HTMLClient.doubleClickMessage";

   public static final String SETTINGSAGINGMESSAGE =
      "HTMLClient.agingMessage";

   public static final String SETTINGSINCONSISTENTPROCESSORMESSAGE =
      "HTMLClient.inconsistentProcessorMessage";

   public static final String ERRORFLAG = "dse_ErrorFlag";

   /**
    * Operation context field holding the nested application ID. Any value other than IGNORE makes
    * the reply look up that application's session context.
    */
   public static final String APPLICATIONID = "dse_applicationId";

   /**
    * For example "data.dse_applicationId".
    */
   public static final String DATAAPPLICATIONIDKEY =
      DATAKEY + "." + APPLICATIONID;

   /**
    * Value used in the Application ID field when there is no nested application.
    */
   public static final String IGNORE = "-1";

   /**
    * Key for the timeout value for processes in processor specific configuration list.
    */
   public static final String DEFAULTPROCTIMEOUT =
      "channelHandlers.html.defaultProcessesTimeout";
   /**
    * Dummy session type (dummy session has this process type and no session related data)
    */
   public static final String DUMMYSESSIONTYPE = "dse_DummySession";

   /**
    * Session Context
    */
   public static final String SESSIONCONTEXT = "dse_sessionContext";

   /**
    * Process Information Table for the processes running within the session.
    */
   public static final String PROCINFOTABLE = "dse_procInfoTable";

   public static final String LOCALE = "dse_locale";

   /**
    * For example "data.dse_locale".
    */
   public static final String LOCALEDATA = DATAKEY +"." + LOCALE;

   public static final String DELVALASSESSMENT =
      "dse_delegateValAssessment";

   public static final String IGNOREVALIDATIONRESULTS =
      "dse_ignoreValidationResults";

   public static final String INPUTOBJECT = "dse_inputObject";

   public static final String COMPID = "#HTML";

   /**
    * Keyed collection of the processor context holding the paging state
    * (&lt;tableId&gt;_totalRowNumber, _enableNext, _enablePrevious) of the paged tables.
    */
   public static final String PAGINATION_PROC_CTX_KCOLL = "dse_paginationKColl";

   /**
    * Request parameter naming the table a pagination request is for.
    */
   public static final String PAGINATION_CTX_TABLEID = "dse_paginationTableId";

}
