/*
 * Holds the string, char and int literals that other classes share as tag and attribute names,
 * lookup keys, separators and flag values. Every member is public static final. Most are
 * compile-time constants, which Java copies into each class that uses them, so changing one means
 * recompiling its users. The two whitespace sets are the exception: they are built from the
 * platform line separator when the class loads. For example, ConstantFormat finds its attribute by
 * comparing names with Value and writes its tag back using Blanc, endTag and Bigger.
 */
package com.ibm.btt.base;

/**
 * This class stores all the magic values used in the different classes.
 */

public class Constants {

	private static final String COPYRIGHT = "(c) Copyright IBM Corporation 2000, 2007. ";

	// *******************************************************************************************************
	// ReflectionExternalizer,DataField,DataElement and some other classes
	// constants
	// *******************************************************************************************************
public static final String A_void = "";
	/**
	 * A47refKColl and A47fmtDef below hold this string followed by the values of RefKColl and
	 * FmtDef, so "/" and "refKColl" give "/refKColl". Each is its own literal, though, so changing
	 * one constant leaves the others as they are.
	 */
	public static final String A47 = "/";
	public static final String OperationContext  = "operationContext";
	public static final String RefKColl  = "refKColl";
	public static final String ImplClass = "implClass";
	public static final String RefType = "refType";
	public static final String RefFormat = "refFormat";
	public static final String Package = "package";
	public static final String PackagesOperations = "packages.operations";
	public static final String PackagesProcessors = "packages.processors";
	public static final String Name = "name";
	public static final String RefId = "refId";
	public static final String RefService = "refService";
	public static final String OpStep = "opStep";
	public static final String OnOtherDo = "onOtherDo";
	public static final String Next = "next";
	/**
	 * The attribute names in Context's ATTR annotation, id, parent, type and addToDynamicKColl,
	 * are spelled the same as Id, Parent, Type and AddToDynamicKColl here. The annotation keeps
	 * its own literals, so renaming one of these constants does not change it.
	 */
	public static final String Id = "id";
	public static final String OnTrue = "onTrue";
	public static final String On0Do = "on0Do";
	public static final String OnFalse = "onFalse";
	public static final String On1Do = "on1Do";
	public static final String RefOpSteps = "refOpSteps";
	public static final String Type = "type";
	public static final String Alias = "alias";
	public static final String Data = "data";
	public static final String DataName = "dataName";
	public static final String EmptyKeyedCollection = "emptyKeyedCollection";
	public static final String Size = "size";
	public static final String Char = "char";
	public static final String Short = "short";
	public static final String Int = "int";
	public static final String Long = "long";
	/**
	 * N1 to N8, and N12 further down, are digit strings rather than ints, so they compare with
	 * equals against attribute text. To use one as a number it must be parsed:
	 * Integer.parseInt(N8) gives 8.
	 */
	public static final String N1 = "1";
	public static final String N2 = "2";
	public static final String N3 = "3";
	public static final String N4 = "4";	
	public static final String N5 = "5";
	public static final String N6 = "6";
	public static final String N7 = "7";
	public static final String N8 = "8";
	public static final String SignRule = "signRule";
	public static final String Yes = "yes";
	public static final String PadChar = "padChar";
	public static final String ByteOrdering = "byteOrdering";
	public static final String Host = "host";
	public static final String UnformattedSize = "unformattedSize";
	public static final String To = "to";	
	/**
	 * Cp037 and N8859_1 are spelled as Java charset names. String.getBytes(name) and new
	 * String(bytes, name) throw UnsupportedEncodingException for a name they don't know, so the
	 * spelling must stay exact.
	 */
	public static final String Cp037 = "Cp037";
	public static final String N8859_1 = "8859_1";
	/**
	 * ConstantFormat.initializeFrom compares each tag attribute name with this value using equals,
	 * which is case-sensitive. Only an attribute spelled exactly "value" sets its constant; with
	 * no such attribute, the constant stays at the empty string it was reset to.
	 */
	public static final String Value = "value";
	public static final String Parent = "parent";
	public static final String AddToDynamicKColl = "addToDynamicKColl";
	public static final String Null = "null";
	public static final String Nil = "nil";
	public static final String A47refKColl =  "/refKColl";
	public static final String IniValue = "iniValue";
	public static final String Description = "description";
	public static final String Compression  = "compress"; 
	public static final String Context = "context";
	public static final String Ordering = "ordering";
	public static final String Mdy = "mdy";
	public static final String Ymd = "ymd";
	public static final String FourDigYear = "fourDigYear";
	public static final String Sep = "sep";
	public static final String UseSep = "useSep";
	public static final String No = "no";
	public static final String DelimChar = "delimChar";
	public static final String ServerOperation = "serverOperation";
	public static final String ServerOperationParentContext = "serverOperationParentContext";
	public static final String KCollInsertedOnFormat = "kCollInsertedOnFormat";
	public static final String CreateKCollOnUnformat = "createKCollOnUnformat";
	public static final String FmtDef =  "fmtDef"; 
	public static final String A47fmtDef = "/fmtDef";
	public static final String Length = "length";	
	public static final String Justify = "justify";
	public static final String Right = "right";
	public static final String Center = "center";
	public static final String NoEmpty = "noEmpty"; 
	public static final String Float = "float";
	public static final String Double = "double";
	public static final String Pc = "pc";
	public static final String IdChar = "idChar";
	public static final String Times = "times";
	public static final String A42 = "*";
	public static final String Dynamic = "dynamic";
	public static final String DecPlaces = "decPlaces";
	public static final String DecimalsSepChar = "decimalsSepChar";
	public static final String ThousandsSepChar = "thousandsSepChar";
	public static final String ShowDecimalsSep =  "showDecimalsSep"; 
	public static final String ShowThousandsSep = "showThousandsSep";
	public static final String Suffix = "suffix";
	public static final String Parenthesis = "parenthesis";
	public static final String UsePositiveSign = "usePositiveSign";
	public static final String Blank = "blank";
	public static final String Path = "path";
	public static final String Signed  = "signed";
	public static final String LengthIncluded = "lengthIncluded";
	public static final String LengthRepresentation = "lengthRepresentation";
	/**
	 * A field named String is legal. Inside this class, the simple name String in an expression
	 * refers to this field, while in a declaration's type position it still means
	 * java.lang.String, as the declarations after it show.
	 */
	public static final String String = "string";
	public static final String FormatAs = "formatAs";
	public static final String Lowercase = "lowercase";
	public static final String Uppercase = "uppercase";
	public static final String UnformatAs = "unformatAs";
	public static final String Am = "am";
	public static final String Pm = "pm";
	public static final String A58 = ":";
	public static final String Hours = "hours";
	public static final String N12 = "12";
	public static final String ShowSeconds = "showSeconds";
	public static final String AmString = "amString";
	public static final String PmString = "pmString";
	public static final String IncludeDataType = "includeDataType";
	public static final String UnNamed = "unNamed";
	public static final String Escape = "escape";
	public static final String False = "false";
	/**
	 * dot and dotString hold the same character, one as a char and one as a one-character String,
	 * so callers can pick whichever type a method takes without converting.
	 */
	public static final char dot = '.';
	public static final String dotString = ".";	
	/**
	 * Smaller has a trailing blank, "< ", unlike the char smaller below, so the two can't be
	 * swapped when building or matching a tag opener.
	 */
	public static final String Smaller = "< ";
	/**
	 * ICollId ends at the equals sign and SizeE begins with a blank. Concatenating ICollId, an id,
	 * SizeE and a size therefore gives, for example, <iColl id=list size=3, with SizeE supplying
	 * the only blank.
	 */
	public static final String ICollId = "<iColl id="; 
	public static final String SizeE = " size=";
	public static final String ICollEnd = "</iColl>";	
	public static final String True = "true";
	public static final String DataField = "com.ibm.btt.base.DataField";
	/**
	 * FinalTag is the two-character closing opener "</", whereas endTag below is a lone '/' char.
	 */
	public static final String FinalTag = "</"; 
	/**
	 * ConstantFormat.toString appends this blank after the tag name and before the value
	 * attribute, then adds endTag and Bigger, so the tag it writes closes itself with "/>".
	 */
	public static final String Blanc = " "; 
	public static final String Bigger = ">";
	
	/**
	 * Reads the line.separator system property when the class loads, so this is not a compile-time
	 * constant and is not copied into the classes that use it. Where the separator is "\r\n", the
	 * carriage return appears twice, which does not change which characters the set contains.
	 */
	public static final String skipCharSet = "<>= "
		+ System.getProperty("line.separator") + '\t' + '\r';
	/**
	 * Contains the same separator plus blank, tab and carriage return, which is skipCharSet
	 * without '<', '>' and '='. The characters are in a different order, so compare the two only
	 * as sets.
	 */
	public static final String WHITE_SPACE = System
		.getProperty("line.separator")
		+ " " + '\t' + '\r';
	/**
	 * A char from charAt compares with == against these chars, whereas the String forms above need
	 * equals on a one-character string.
	 */
	public static final char bigger = '>';
	public static final char smaller = '<';
	public static final char equal = '=';
	public static final char comment = '!';
	public static final char endTag = '/';
	public static final char quotes = '"';
	public static final char backSlash = '\\';
	public static final char asterisk = '*';
	
	public static final String COMPID = "#CORE";
	public static final String UnAssigned = "unAssigned";
	public static final String Append = "append";
	public static final String Ignore = "ignore";
	public static final String XVal = "xVal";

	// *******************************************************************************************************
	// Service constants
	// *******************************************************************************************************
	public static final String InputMapFmt = "inputMapFmt";
	public static final String OutputMapFmt = "outputMapFmt";
	public static final String RefFlow = "refFlow";
	public static final String OperationName = "operationName";
	/**
	 * SESSION_ID, "SessionId", differs in case and prefix from SESSIONIDKEY, "dse_sessionId",
	 * further down. Lookups with equals are case-sensitive, so the two keys never match each
	 * other.
	 */
	public static final String SESSION_ID = "SessionId";
	public static final String INACTIVITY_OP = "InactivityClientServerOp";
	/**
	 * A one-character String holding the NUL char, code 0. Its length is 1, not 0.
	 */
	public static final String binaryZero = "\0";

	// *******************************************************************************************************
	// State constants
	// *******************************************************************************************************
	public static final int MODE_DYNLOCAL = 1;
	/**
	 * The three mode values are 1, 2 and 3, all distinct. An int left at Java's default of 0
	 * matches none of them.
	 */
	public static final int MODE_CLIENT = 2;
	public static final int MODE_STATSVR = 3;
	public static final String ReadOnly = "readonly";
	public static final String LocationMark = "iiop://";


	// *******************************************************************************************************
	// ControlHolder constants
	// *******************************************************************************************************
	public static final int CHAControlInfoRecNo = 1;
	public static final String CHACOMPID = "#CHA";


	// *******************************************************************************************************
	// SessionContext constants
	// *******************************************************************************************************
	public static final String LEVEL = "level"; 
	public static final int LEVEL_LOCATION = 1;
	// root level context
	public static final String ROOTLEVEL = "root";
	/**
	 * The letters 'r' and 'n' are reused by READ_ONLY and NOT_READ_ONLY below, so a single
	 * character on its own does not show whether it is a level or a read-only flag.
	 */
	public static final char ROOT_LEVEL = 'r'; 
	public static final String ROOT_LEVEL_STR = "r";
	// normal level context
	public static final String NORMALLEVEL = "normal";
	public static final char NORMAL_LEVEL = 'n'; 
	public static final String NORMAL_LEVEL_STR = "n";
	
	public static final int READ_ONLY_LOCATION = 0;
	// read only context
	public static final char READ_ONLY = 'r'; 
	public static final String READ_ONLY_STR = "r"; 	
	// not read only context
	public static final char NOT_READ_ONLY = 'n'; 
	public static final String NOT_READ_ONLY_STR = "n";
	
	// *******************************************************************************************************
	// SessionContextHolder constants
	// *******************************************************************************************************
	public static final String ConfigurationFileDefaultPath = "jar:///btt.xml";
	public static final String ConfigurationFileJNDIPath = "java:comp/env/bttConfigPath";
	public static final String ConfigurationFileGlobalJNDIPath = "cell/persistent/comp/env/bttConfigPath";	
	
	// *******************************************************************************************************
	// Controller constants
	// *******************************************************************************************************
	public static final String SELFDEFINED_OPERATION_ID_SEPERATOR = "###";
	public static final String PARA_PASS_CONTEXT_FLAG = "passContextFlag";
	public static final String PARA_FLOWCONTEXT = "flowContext";
	public static final String PARA_VALIDATE_ERROR_MESSAGES = "errorMessages";
	public static final String FORWARD_NAME = "forwardName";
	/**
	 * This has the same value as ERRORMESSAGES further down, "dse_errorMessages", so a value
	 * stored under either constant is found under the other.
	 */
	public static final String DSE_ERROR_MESSAGES = "dse_errorMessages";

	// *******************************************************************************************************
	// ServletControllerAdaptor constants
	// *******************************************************************************************************
	public static final String CTX = "CTX";
	public static final String DATA_RESPONSE_FORMAT_NAME = "data.responseFormatName";
	public static final String ADD_DEVICE_TYPE = "addDeviceType";
	public static final String DATA_REQUEST_FORMAT_NAME = "data.requestFormatName";
	public static final String DATA_FORMATTED_DATA = "data.formattedData";
	public static final String DATA_PARENT_CONTEXT_NAME = "data.parentContextName";
	public static final String DATA_OPERATION_NAME = "data.operationName";
	public static final String SESSION_CTX_INSTANCE_ID = "SessionCtxInstanceId";
	/**
	 * This equals OperationName in the service group. DEVICE_TYPE above and DEVICETYPE below are
	 * likewise both "deviceType".
	 */
	public static final String OPERATION_NAME = "operationName";
	public static final String HTML = "html";
	public static final String DEVICE_TYPE = "deviceType";
	public static final String CSREPLYFMTNAME = "csReplyFormat";
	
	// ****************************************************************
	//Constants for the Controller JSP tags
	// ****************************************************************	
	public static final String PARAMS = "params";
	public static final String DEVICETYPE = "deviceType";
	public static final String INVOKER_REQUEST_CHARACTER_ENCODING = "requestCharacterEncoding";
	public static final String INVOKER_RESPONSE_CHARACTER_ENCODING = "responseCharacterEncoding";
	public static final String SYSTEM_DATA = "systemData";
	public static final String DATA_OPERATION_ID = "data.operationId";
	public static final String DATAAPPLICATIONIDKEY =  "data.applicationId";
	
	// *******************************************************************************************************
	// ServletControllerAdaptor constants
	// dse_ constants are collections used internaly by the DSE
	// *******************************************************************************************************
	public static final String IGNORE = "-1";
	public static final String REPLYPAGE = "dse_replyPage";
	public static final String OPERATIONNAME = "dse_operationName";
	public static final String PARENTCONTEXTNAME = "dse_parentContextName";
	public static final String PROCESSORID = "dse_processorId";
	public static final String PROCESSORSTATE = "dse_processorState";
	public static final String ERRORMESSAGES = "dse_errorMessages";
	public static final String ERRORFLAG = "dse_ErrorFlag";
	public static final String SESSIONIDKEY = "dse_sessionId";
	public static final String APPLICATIONID = "dse_applicationId";	
	public static final String ERRORPAGE = "dse_errorPage";
	public static final String LOCALE = "dse_locale";
	public static final String JSPBASEPATH = "dse_jspBasePath";
	public static final String EXTRAPATHINFO = "dse_extraPathInfo";
	
	// *******************************************************************************************************
	// CICSConnection Constants
	// *******************************************************************************************************
	public static final String REQUEST_DATA = "kcReqData";
	public static final String REQUEST_TABLE = "reqTable";
	public static final String ERROR_FLAG = "errorFlag";

	// ****************************************************************
	//Constants for the session management
	// ****************************************************************
	public static final String OPER_CONTEXT  = "operContext";
	public static final String SESSION_CTX = "sessionContext";
	public static final String CREATE_SESSION = "createSession";	
	public static final String CHANNEL_CTX = "channelContext";
	/**
	 * SESSION_STATE_EXPIRED begins with the value of SESSION_STATE, so a startsWith test against
	 * the shorter value also matches the expired one. Use equals to tell them apart.
	 */
	public static final String SESSION_STATE = "session_state";
	public static final String SESSION_STATE_EXPIRED = "session_state_expired";
}
