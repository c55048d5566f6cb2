package com.ibm.btt.cs.html;

/**
 * Key and setting names used by the HTML client.
 */
public class HtmlConstants {
  /**
   * All values are compile-time constants, so classes using them hold their own copies and must be
   * recompiled after a value changes. Keys under DATAKEY name entries of the submitted form data
   * and are joined with a dot: DATASESSIONIDKEY is "data.dse_sessionId" and DATAAPPLICATIONIDKEY
   * is "data.dse_applicationId". LOCALEDATA is written out as "data.dse_locale" rather than built
   * from DATAKEY and LOCALE, so renaming either of those does not change it. IGNORE is the same
   * "-1" that DSERequestHandler.getSessionContext compares against to look up a session without an
   * application id, so the two must stay equal. Keys prefixed "HTMLClient." are setting names,
   * while "dse_" keys name entries in request data, contexts or sessions. The three exception
   * codes carry no prefix.
   */
  private static final String COPYRIGHT =
    "Licensed Materials - Property of IBM " +
    "Restricted Materials of IBM 5724-H82 " +
    "(C) Copyright IBM Corp. 2006 All Rights Reserved. " +
    "US Government Users Restricted Rights - " +
    "Use, duplication or disclosure restricted by " +
    "GSA ADP Schedule Contract with IBM Corp ";

  /**
   * Name of key for session ID
   */
  public static final String SESSIONID = "dse_sessionId";

  /**
   * Name of key for HTTP session object
   */   
  public static final String HTTPSESSION = "dse_session";

  /**
   * Name of key for page id
   */
  public static final String PAGEID = "dse_pageId";

  /**
   * Name of key for id name of the parent context
   */
  public static final String PARENTCONTEXTNAME =
    "dse_parentContextName";

  /**
    * Servlet param name for the path to the designated 
    * JSP base directory
    */ 
  public static final String JSPBASEPATH = "dse_jspBasePath";
  
  /**
   * Name of key for the id of the calling page
   */ 
  public static final String CALLINGPAGEID = "dse_callingPageId";

  /**
   * Servlet param name for the passed in extra path info
   */
  public static final String EXTRAPATHINFO = "dse_extraPathInfo";

  /**
   * Name of key for storing the page ID of the last page processed
   * by the end user.
   */
  public static final String LASTPAGEIDPROCESSED =
    "dse_lastPageIdProcessed";

  /**
   * Name of key for storing the name of the next page that the end user
   * sees.
   */
  public static final String REPLYPAGE = "dse_replyPage";

  /**
   * Name of a Request Validation Service.
   */
  public static final String RVS = "requestValidationServices";

  /**Name of key in OperationContext for exceptions
   */
  public static final String EXCEPTION = "dse_exception";

  /**Name of key for the operation context
   */
  public static final String OPERATIONCONTEXT = "dse_operCtx";

  /**Name of key for holding errorpage
   */
  public static final String ERRORPAGE = "dse_errorPage";

  /**Name of key for holding error messages
   */
  public static final String ERRORMESSAGES = "dse_errorMessages";

  /**Name of key for holding a HTMLException
   */
  public static final String HTMLEXCEPTION = "dse_htmlException";

  /**Name of key for holding a type
   * of exception
   */
  public static final String TYPEEXCEPTION = "dse_typeException";

  /**Operation name sometimes passed in calls to processor
   */
  public static final String PROCESSOROPERATIONNAME =
    "dse_htmlProcessorOp";

  /**Event name returned from execution
   */
  public static final String NEXTEVENTNAME =
    "dse_nextEventName";

  /**Operation name obtained from request
   */
  public static final String OPERATIONNAME =
    "dse_operationName";

  /**Exception code used to signal on types
   * aging exceptions in EXCEPTIONS table
   */
  public static final String AGINGEXCEPTIONCODE = "Aging";

  /**Exception code used to signal on types
   * of pending exceptions in EXCEPTIONS table
   */
  public static final String PENDINGEXCEPTIONCODE =
    "Pending";

  /**Exception code used to signal on types
   * of InconsistentProcessor exceptions in EXCEPTIONS table
   */
  public static final String INCONSISTENTPROCESSOREXCEPTIONCODE =
    "InconsistentProcessor";

  /**Name of key in XSettings for HTML server errormessage page
   */
  public static final String SETTINGSERRORPAGEKEY =
    "HTMLClient.errorPage";

  /**Name of key in XSettings for HTML server startup operation
   */
  public static final String SETTINGSSTARTUPOPKEY =
    "HTMLClient.startUpOp";

  /**Name of key in XSettings for location of html directory
   */
  public static final String SETTINGSFILEPATHKEY =
    "HTMLClient.filePath";

  /**Name of key in XSettings for location of the first page 
   * displayed
   */
  public static final String SETTINGSHOMEPAGEKEY =
    "HTMLClient.homePage";

  /**Name of key in XSettings for location of the last page 
   * displayed at final state
   */
  public static final String SETTINGSFINALPAGEKEY =
    "HTMLClient.finalStatePage";

  /**Name of key in XSettings for minimum resubmission time
   */
  public static final String MINREQUESTRESUBMITTIME =
		"HTMLClient.minRequestResubmitTime";

  /**Name of key in fields of specific html page for state of the
   * server-side processor associated with the page
   */
  public static final String PROCESSORSTATE =
    "dse_processorState";

  /**Name of key in fields of specific html page for id of the
   * server-side processor associated with the page
   */
  public static final String PROCESSORID = "dse_processorId";

  /**Name of key for HTML submitted form data. The value attached to
   * this key is a KeyedCollection containing the submitted form data
   * (e.g., data.dse_sessionId).
   */
  public static final String DATAKEY = "data";
  
  /**Name of key derived from prepending DATAKEY to OPERATIONNAME.
   */
  public static final String DATAOPERATIONNAME =
    DATAKEY + "." + OPERATIONNAME;

  /**Name of key derived from prepending DATAKEY to NEXTEVENTNAME.
   */
  public static final String DATANEXTEVENTNAME =
    DATAKEY + "." + NEXTEVENTNAME;

  /**Name of key derived from prepending DATAKEY to PARENTCONTEXTNAME.
   */
  public static final String DATAPARENTCONTEXTNAME =
    DATAKEY + "." + PARENTCONTEXTNAME;
  
  /**Name of key derived from prepending DATAKEY to PAGEID.
	 */
	public static final String DATAPAGEID =
		DATAKEY + "." + PAGEID;
   
  /**
   * Name of key from which the session ID can be retrieved.
   */
  public static final String DATASESSIONIDKEY =
	DATAKEY + "." + SESSIONID;
  
  /**
   * Name of key in @link{HTMLClientSettings} for 
   * text of double-click message.
   */
  public static final String SETTINGSDOUBLECLICKMESSAGE =
		"HTMLClient.doubleClickMessage";
  
  /**
   * Name of key in @link{HTMLClientSettings} for 
   * text of aging message.
   */
  public static final String SETTINGSAGINGMESSAGE =
		"HTMLClient.agingMessage";
  
  /**
   * Name of key in @link{HTMLClientSettings} for 
   * text of inconsistent processor message.
   */
  public static final String SETTINGSINCONSISTENTPROCESSORMESSAGE =
		"HTMLClient.inconsistentProcessorMessage";
  
  /**
   * Name of key for the error flag.
   */
  public static final String ERRORFLAG =
		"dse_ErrorFlag";
  
  /**Name of key for holding applicationId
  */
  public static final String APPLICATIONID = "dse_applicationId";
  
  /**Name of key for holding applicationId from data from JSP
  */
  public static final String DATAAPPLICATIONIDKEY =
	DATAKEY + "." + APPLICATIONID;
  
  /**Name of string to signal an application id should be ignored.
	Pass this string as the application id to null applications*/
  public static final String IGNORE = "-1";
  
  /**Name of key indicating the default timeout for processors
	*/
  public static final String DEFAULTPROCTIMEOUT = 
	"channelHandlers.html.defaultProcessesTimeout";
  
  /**Name of key indicating the type of dummy session used
  */
  public static final String DUMMYSESSIONTYPE = "dse_DummySession";
  
  /**Name of key used to set aside the Context belonging to a session in
	the RequestContext
    */
  public static final String SESSIONCONTEXT = "dse_sessionContext";
  
  /**Name of key used to set aside the procInfoTable belonging to a
    process
	*/
  public static final String PROCINFOTABLE = "dse_procInfoTable";

  /**Name of key used for holding the user's locale setting */
  public static final String LOCALE = "dse_locale";

  /**Name of setting used for holding the user's locale setting in
	'data'*/
  public static final String LOCALEDATA = "data.dse_locale";
  
  /**Name of key used to signal that a request did not pass the
    delegate's RVS check*/
  public static final String DELVALASSESSMENT = "dse_delegateValAssessment";
	
  /**Name of key used to signal the special event ignoreValidationResults.*/
	public static final String IGNOREVALIDATIONRESULTS =
		"dse_ignoreValidationResults";
		
		
	/* Key used in session to keep track of model input objects */
	public static final String INPUTOBJECT = "dse_inputObject";
 }
