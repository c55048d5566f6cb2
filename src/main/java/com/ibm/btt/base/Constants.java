/*
 * Holds shared constants: string names of tags and attributes and their values, context and
 * request keys, configuration names and markup characters, plus a few int codes. Each field is
 * public static final. All but skipCharSet and WHITE_SPACE are compile-time constants, so classes
 * compiled against them carry the literal value and must be rebuilt when a value changes. The
 * class has no methods and no state beyond these fields, so no call order applies. The two
 * platform-dependent strings are fixed once, when the class is initialized.
 */
package com.ibm.btt.base;

// This is the list of Strings that are used
// throughout the different Keyed Collection
// creation functions.
// They contain values used elsewhere, like
// element tag names, attribute values, etc.
public class Constants {

   public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2000 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 ";

   public final static String A_void            = ""; // For convenience
   /**
    * A47refKColl and A47fmtDef below both equal this slash followed by RefKColl or FmtDef.
    */
   public final static String A47               = "/";
   public final static String OperationContext  = "operationContext";
   public final static String RefKColl          = "refKColl";
   public final static String ImplClass         = "implClass";
   public final static String RefType           = "refType";
   public final static String RefFormat         = "refFormat";
   public final static String Package           = "package";
   public final static String PackagesOperations  = "packages.operations";
   public final static String PackagesProcessors  = "packages.processors";
   public final static String FunctionPrefix    = "functs_";
   /**
    * Held as a char, not a String, so compare it with == or pass it to indexOf(char), unlike its
    * String neighbours.
    */
   public final static char   JSEvalPeriod      = '$';

   // Common tags and attributes
   public final static String Name              = "name";
   public final static String RefData           = "refData"  ;
   public final static String RefId             = "refId"    ;
   public final static String lazy              = "lazy"     ;
   public final static String RefService        = "refService";
   public final static String OpStep            = "opStep"   ;
   public final static String OnOtherDo         = "onOtherDo";
   public final static String Next              = "next"     ;
   public final static String Expression        = "expression" ;
   public final static String Event             = "event"      ;
   public final static String Scope             = "scope"      ;  
   public final static String CacheExpires      = "cacheExpires";
   public final static String DefaultEvent      = "defaultEvent";
   public final static String Id                = "id"          ;
   public final static String OnTrue            = "onTrue"      ;
   public final static String On0Do             = "on0Do"       ;
   public final static String OnFalse           = "onFalse"     ;
   public final static String On1Do             = "on1Do"       ;
   public final static String RefOpSteps        = "refOpSteps"  ;
   public final static String Type              = "type"        ;
   public final static String Alias             = "alias"       ;
   public final static String Data              = "data"        ;
   public final static String DataName          = "dataName"    ;
   public final static String EmptyKeyedCollection  = "emptyKeyedCollection";
   public final static String Size              = "size";
   public final static String Char              = "char";
   public final static String Short             = "short";
   public final static String Int               = "int";
   public final static String Long              = "long";
   /**
    * Digits kept as Strings, so an int such as 4 must become the text "4" before equals can match
    * it against N4; they cannot be used as numbers directly.
    */
   public final static String N1              = "1";
   public final static String N2              = "2";
   public final static String N3              = "3";
   public final static String N4              = "4";
   public final static String N5              = "5";
   public final static String N6              = "6";
   public final static String N7              = "7";
   public final static String N8              = "8";
   public final static String SignRule          = "signRule";
   public final static String Yes               = "yes";
   public final static String PadChar           = "padChar";
   public final static String ByteOrdering      = "byteOrdering";
   public final static String Host              = "host";
   public final static String UnformattedSize   = "unformattedSize";
   public final static String To                = "to";
   /**
    * Cp037 and 8859_1 are Java charset names for an EBCDIC code page and ISO-8859-1;
    * String.getBytes or new String given a name the runtime lacks throws
    * UnsupportedEncodingException.
    */
   public final static String Cp037             = "Cp037";
   public final static String N8859_1           = "8859_1";
   public final static String Value             = "value";
   public final static String Parent            = "parent";
   public final static String AddToDynamicKColl = "addToDynamicKColl";
   public final static String Null              = "null";
   public final static String Nil               = "nil";
   /**
    * Written as a literal instead of being built from A47 and RefKColl, so renaming either of
    * those leaves this value unchanged, unlike A47fmtDef, which is concatenated.
    */
   public final static String A47refKColl       = "/refKColl";
   public final static String IniValue          = "iniValue";
   public final static String Description       = "description";
   public final static String Compression       = "compress";
   
   // Common attributes
   public final static String Context           = "context";
   public final static String Ordering          = "ordering";
   public final static String Mdy               = "mdy";
   public final static String Ymd               = "ymd";
   public final static String FourDigYear        = "fourDigYear";
   public final static String Sep               = "sep";
   public final static String UseSep            = "useSep";
   public final static String No                = "no";
   public final static String DelimChar         = "delimChar";
   public final static String ServerOperation   = "serverOperation";
   public final static String ServerOperationParentContext = 
                                                  "serverOperationParentContext";
   public final static String KCollInsertedOnFormat = "kCollInsertedOnFormat";
   public final static String CreateKCollOnUnformat = "createKCollOnUnformat";


   // Common elements
   public final static String FmtDef             = "fmtDef";
   /**
    * Both operands are constants, so the concatenation is folded at compile time and the result
    * stays a compile-time constant equal to "/fmtDef".
    */
   public final static String A47fmtDef          = "/" + FmtDef;

   // fmtDef sub-attributes/tags
   public final static String Length            = "length";
   public final static String Justify           = "justify";
   public final static String Right             = "right";
   public final static String Center            = "center";
   public final static String NoEmpty           = "noEmpty";
   public final static String Float             = "float";
   public final static String Double            = "double";
   public final static String Pc                = "pc";
   public final static String IdChar            = "idChar";
   public final static String Times             = "times";
   /**
    * String form of the asterisk char constant further down; the two types cannot stand in for
    * each other in equals or switch.
    */
   public final static String A42               = "*";

   public final static String Dynamic           = "dynamic";
   public final static String DecPlaces         = "decPlaces";
   public final static String DecimalsSepChar   = "decimalsSepChar";
   public final static String ThousandsSepChar  = "thousandsSepChar";
   public final static String ShowDecimalsSep   = "showDecimalsSep";
   public final static String ShowThousandsSep  = "showThousandsSep";
   public final static String Suffix            = "suffix";
   public final static String Parenthesis       = "parenthesis";
   public final static String UsePositiveSign   = "usePositiveSign";
   public final static String Blank             = "blank";
   public final static String Path              = "path";
   public final static String Signed            = "signed";
   public final static String LengthIncluded    = "lengthIncluded";
   public final static String LengthRepresentation = "lengthRepresentation";
   
   // For dateTime and string

   public final static String String            = "string";
   public final static String FormatAs          = "formatAs";
   public final static String Lowercase         = "lowercase";
   public final static String Uppercase         = "uppercase";
   public final static String UnformatAs        = "unformatAs";
   public final static String Am                = "am";
   public final static String Pm                = "pm";
   public final static String A58               = ":";
   public final static String Hours             = "hours";
   public final static String Hours24           = "hours24";
   public final static String N12               = "12";
   public final static String ShowSeconds       = "showSeconds";
   public final static String AmString          = "amString";
   public final static String PmString          = "pmString";
   public final static String IncludeDataType   = "includeDataType";
   
   public final static String UnNamed = "unNamed"   ;
   public final static String  Escape = "escape"    ;
   public final static String        False = "false";

   /**
    * dot and dotString hold the same character as char and String. indexOf(dot) finds a literal
    * period, but String.split treats its argument as a regular expression, where "." matches any
    * character.
    */
   public final static char dot = '.';
   public final static String dotString = ".";

   /**
    * Concatenating ICollId + "acct" + SizeE + "3" + Bigger gives <iColl id=acct size=3>, and
    * ICollEnd gives the closing tag. Smaller ends with a space, so it is not the same text as the
    * smaller char.
    */
   public static final String Smaller     = "< "             ;
   public static final String ICollId     = "<iColl id="     ;
   public static final String SizeE       = " size="         ;
   public static final String ICollEnd    = "</iColl>"       ;

	public static final String  True          = "true"      ;

	/**
	 * A fully qualified class name held as text, so the compiler does not catch a rename or move
	 * of that class.
	 */
	public static final String DataField    = "com.ibm.btt.base.DataField"       ;
	public static final String FinalTag     = "</"						;
	public static final String Blanc 		= " ";
	public static final String Bigger		= ">";

	/**
	 * Not a compile-time constant, because the line separator is read when the class is
	 * initialized. The value holds '<', '>', '=', a space, that separator, a tab and a carriage
	 * return, so on a platform whose separator is \r\n the carriage return occurs twice. Other
	 * classes read it at run time and do not inline it.
	 */
	public final static String skipCharSet = "<>= " +
											System.getProperty( "line.separator" )+
											'\t' 		    +
											'\r';
	/**
	 * Built the same way as skipCharSet but without the markup characters. On a platform whose
	 * separator is \n it is newline, space, tab and carriage return.
	 */
	public final static String WHITE_SPACE = System.getProperty("line.separator") +
	                                         " " +
	                                         '\t' +
	                                         '\r';

	/**
	 * Markup characters as chars; bigger and Bigger differ only in type.
	 */
	public static final char bigger        = '>'               ;
	public static final char smaller       = '<'               ;
	public static final char equal         = '='               ;
	public static final char comment       = '!'               ;
	public static final char endTag        = '/'               ;
	public static final char quotes        = '"'               ;
	public static final char backSlash     = '\\'              ;
	public static final char asterisk      = '*'               ;

	public static final String COMPID        = "#CORE"          ;

   // UNKnown element
   public final static String UnAssigned  = "unAssigned";

   public final static String Append = "append";
   public final static String Ignore = "ignore";
   public final static String XVal   = "xVal";
   
   public final static String InputMapFmt  = "inputMapFmt";
   public final static String OutputMapFmt = "outputMapFmt";
   
   public final static String RefFlow  = "refFlow";

    public static final String OperationName = "operationName";

   public static final String SESSION_ID = "SessionId";
   public static final String INACTIVITY_OP = "InactivityClientServerOp";

   /**
    * A string of length one that holds the NUL character (code 0); it is not empty.
    */
   public static final String binaryZero = "\0";

  /**
   * Three distinct int codes for the mode that Context exposes through getMode and setMode as a
   * plain int; nothing in this class limits setMode to these values.
   */
  public static final int MODE_DYNLOCAL  = 1;
  public static final int MODE_CLIENT    = 2;
  public static final int MODE_STATSVR   = 3;


   /**
    * All lowercase, unlike the camelCase attribute names above, and equals is case-sensitive, so
    * "readOnly" would not match.
    */
   public static final String ReadOnly      = "readonly";
   public static final String LocationMark = "iiop://";

   public static final int CHAControlInfoRecNo = 1;
   public static final String CHACOMPID = "#CHA";

  // level constants
    public static final String LEVEL = "level";
    /**
     * Each level has a word form and a one-letter form as char and as String; if a letter changes,
     * update both of its forms together.
     */
    public static final int LEVEL_LOCATION = 1;

    public static final String ROOTLEVEL = "root";
    public static final char ROOT_LEVEL = 'r';
    public static final String ROOT_LEVEL_STR = "r";

    public static final String NORMALLEVEL = "normal";
    public static final char NORMAL_LEVEL = 'n';
    public static final String NORMAL_LEVEL_STR = "n";


// read-only state constants
   public static final int READ_ONLY_LOCATION  = 0;
   public static final char READ_ONLY          = 'r';
   public static final String READ_ONLY_STR    = "r";

   public static final char NOT_READ_ONLY      = 'n';
   public static final String NOT_READ_ONLY_STR  = "n";


//configuration Constants
	public static final String ConfigurationFileDefaultPath = "jar:///btt.xml";
	public static final String ConfigurationFileJNDIPath = "java:comp/env/bttConfigPath";
	public static final String ConfigurationFileGlobalJNDIPath = "cell/persistent/comp/env/bttConfigPath";

   // SELF DEFINED OPERATION
   public static final String SELFDEFINED_OPERATION_ID_SEPERATOR = "###";

   public static final String PARA_PASS_CONTEXT_FLAG = "passContextFlag";

   public static final String PARA_FLOWCONTEXT = "flowContext";
   public static final String PARA_VALIDATE_ERROR_MESSAGES = "errorMessages";

   public static final String FORWARD_NAME = "forwardName";

   /**
    * Same string as ERRORMESSAGES below; PARA_VALIDATE_ERROR_MESSAGES ("errorMessages") is a
    * different key.
    */
   public static final String DSE_ERROR_MESSAGES = "dse_errorMessages";

   //  context
   public static final String CTX = "CTX";

   public static final String DATA_RESPONSE_FORMAT_NAME = "data.responseFormatName";
   public static final String ADD_DEVICE_TYPE = "addDeviceType";   

   public static final String DATA_REQUEST_FORMAT_NAME    = "data.requestFormatName";
   public static final String DATA_FORMATTED_DATA         = "data.formattedData";

   public static final String DATA_PARENT_CONTEXT_NAME    = "data.parentContextName";
   public static final String DATA_OPERATION_NAME         = "data.operationName";
   public static final String SESSION_CTX_INSTANCE_ID     ="SessionCtxInstanceId";
   /**
    * Same value as OperationName above, and DEVICE_TYPE and DEVICETYPE are both "deviceType", so
    * either name of each pair gives the same key.
    */
   public static final String OPERATION_NAME              ="operationName";
   public static final String HTML                        ="html";
   public static final String DEVICE_TYPE                 ="deviceType";
   
   public static final String CSREPLYFMTNAME                 ="csReplyFormat";
   public static final String PARAMS                 = "params";
   public static final String DEVICETYPE                 = "deviceType";
   public static final String INVOKER_REQUEST_CHARACTER_ENCODING = "requestCharacterEncoding";
   public static final String INVOKER_RESPONSE_CHARACTER_ENCODING = "responseCharacterEncoding";   
   public static final String SYSTEM_DATA                 = "systemData";
   public static final String DATA_OPERATION_ID           = "data.operationId"; 
   
   //APPLICATION IDKEY 
   public static final String DATAAPPLICATIONIDKEY                 ="data.applicationId";  

    /**
     * Holds the text "-1", not the word held by Ignore; the two names differ only in case.
     */
    public static final String IGNORE                      ="-1";

	public static final String REPLYPAGE 				   = "dse_replyPage";
	public static final String OPERATIONNAME 	           = "dse_operationName";
	public static final String PARENTCONTEXTNAME           = "dse_parentContextName";
	public static final String PROCESSORID 	               = "dse_processorId";
	public static final String PROCESSORSTATE 	           = "dse_processorState";
	public static final String ERRORMESSAGES 	           = "dse_errorMessages";
	/**
	 * Differs in prefix and case from ERROR_FLAG ("errorFlag"), so case-sensitive lookups treat
	 * them as separate keys.
	 */
	public static final String ERRORFLAG                   = "dse_ErrorFlag";
	/**
	 * Distinct from SESSION_ID ("SessionId") in both prefix and case.
	 */
	public static final String SESSIONIDKEY 	           = "dse_sessionId";
	public static final String APPLICATIONID 	           = "dse_applicationId";
	public static final String ERRORPAGE                   = "dse_errorPage";
	public static final String LOCALE                      = "dse_locale";
	public static final String JSPBASEPATH                 = "dse_jspBasePath";
	public static final String EXTRAPATHINFO               = "dse_extraPathInfo";
	
	public static final String REQUEST_DATA                = "kcReqData";
	public static final String REQUEST_TABLE               = "reqTable";
	public static final String ERROR_FLAG                  = "errorFlag";
	public static final String OPER_CONTEXT                = "operContext";
	public static final String SESSION_CTX                 = "sessionContext";
    public static final String CREATE_SESSION              = "createSession";

  	public static final String CHANNEL_CTX                 = "channelContext";
  	
  	// session state
  	public static final String SESSION_STATE                 = "session_state";
  	public static final String SESSION_STATE_EXPIRED                 = "session_state_expired";
  	
  	
    public static final String DEFAULTPROCTIMEOUT = "defaultProcessesTimeout"; 
    
  	
  	
 //  Process Constants
  	   public static final String WildCard   = ".*"        ;
  	   public static final String WILDCARDEXP = "$*"      ;
  	   public static final String WILDCARDESC = "$_$$_";

     // web service constants
     public static final String RESPONSE_TIMEOUT = "wsResponseTimeout";
     public static final String WRITE_TIMEOUT = "wsWriteTimeout";
     public static final String CONNECTION_TIMEOUT = "wsConnectionTimeout";

}
