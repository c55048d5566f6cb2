package com.ibm.btt.base;

/**
 * This is the default naming rule factory. The return values of this factory
 * are based on system default naming rule.
 * 
 * The following is a sample of the naming rule:<br>
 * csRequestFormat<br>
 * csReplyFormat<br>
 * csRequestFormat.3270<br>
 * csReplyFormat.4000<br>
 * ...<br>
 * requestFormatName<br>
 * responseFormatName<br>
 * requestFormatName.5550<br>
 * responseFormatName.tandem<br>
 * ... 
 */
public abstract class DefaultNamingFactory
{
    public static final String COPYRIGHT = "Examplesoft(R) Multichannel Bank Transformation Toolkit "
        + "Source Materials "
        + "Copyright(C) 2007 - 2017 Examplesoft Corp. - All Rights Reserved "
        + "Highly Confidential Material - All Rights Reserved "
        + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED "
        + "WORK OF EXAMPLESOFT CORP. ALL RIGHTS RESERVED. "
        + "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED "
        + "WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT "
        + "CORP. 555-010-0100 ";

    /**
     * Postfix of system default request formatter name.
     */
    private static final String REQUEST_FORMATTER_SUFFIX = "ReqFmt";
    /**
     * Postfix of system default response formatter name.
     */ 
    private static final String RESPONSE_FORMATTER_SUFFIX = "ResFmt";
    /**
     * Default request formatter name.
     */
    private static final String CS_REQUEST_FORMAT = "csRequestFormat";
    /**
     * Default response formatter name.
     */
    private static final String CS_REPLY_FORMAT = "csReplyFormat";
    /**
     * Logger for debug purpose.
     */
    private static final BTTLog log =
        BTTLogFactory.getLog("#CORE");

    /**
     * This method returns response formatter name based on operation name. <br>
     * The return format name, for an operation, has following general form:<br>
     * $(methodName)ResFmt
     * @param opName name of operation
     * @return Response formatter name that is based on operation name
     */
    public static String getResponseFmtName(String opName)
    {
        // A null opName gives the text "nullResFmt" through string concatenation; no check is
        // made.
        String defaultName = opName + RESPONSE_FORMATTER_SUFFIX;
        if (log.doDebug())
        {
            log.debug(
                "Use Default Naming Rule and response formatter name is :"
                    + defaultName);
        }
        return defaultName;
    }

    /**
     * This method returns request formatter name based on operation name.
     * @param opName name of operation
     * @return Request formatter name that is based on operation name
     */
    public static String getRequestFmtName(String opName)
    {
        String defaultName = opName + REQUEST_FORMATTER_SUFFIX;
        if (log.doDebug())
        {
            log.debug(
                "Use Default Naming Rule and request formatter name is :"
                    + defaultName);
        }
        return defaultName;
    }

    /**
     * This method returns response formatter name based on operation name and
     * extension. <br>
     * The return format name, for an operation, has following general form:
     * $(methodName)ResFmt.extension
     * @param opName name of operation
     * @param deviceType extension name
     * @return Response formatter name that is based on operation name
     */
    public static String getResponseFmtName(String opName, String deviceType)
    {
        // For example, opName "transfer" with deviceType "3270" gives "transferResFmt.3270".
        String defaultName = opName + RESPONSE_FORMATTER_SUFFIX + '.' +
            deviceType;
        if (log.doDebug())
        {
            log.debug(
                "Use Default Naming Rule and response formatter name is :"
                    + defaultName);
        }
        return defaultName;
    }

    /**
     * This method returns request formatter name based on operation name and
     * extension. <br>
     * The return format name, for an operation, has following general form:
     * $(methodName)ReqFmt.extension
     * @param opName name of operation
     * @param deviceType extension name
     * @return Request formatter name that is based on operation name
     */
    public static String getRequestFmtName(String opName, String deviceType)
    {
        String defaultName = opName + REQUEST_FORMATTER_SUFFIX + '.' +
            deviceType;
        if (log.doDebug())
        {
            log.debug(
                "Use Default Naming Rule and request formatter name is :"
                    + defaultName);
        }
        return defaultName;
    }

    /**
     * This method returns default response formatter name.
     * @return default response formatter name
     */
    public static String getDefaultResponseFmtName()
    {
        String defaultName = CS_REPLY_FORMAT;
        if (log.doDebug())
        {
            log.debug(
                "Use Default Naming Rule and response formatter name is :"
                    + defaultName);
        }
        return defaultName;
    }

    /**
     * This method returns default request formatter name.
     * @return default request formatter name
     */
    public static String getDefaultRequestFmtName()
    {
        String defaultName = CS_REQUEST_FORMAT;
        if (log.doDebug())
        {
            log.debug(
                "Use Default Naming Rule and request formatter name is :"
                    + defaultName);
        }
        return defaultName;
    }

    /**
     * This method returns default response formatter name with extension.
     * @param deviceType extension name
     * @return default response formatter name with the extension
     */
    public static String getDefaultResponseFmtName(String deviceType)
    {
        // For example, deviceType "4000" gives "csReplyFormat.4000".
        String defaultName = CS_REPLY_FORMAT + '.' + deviceType;
        if (log.doDebug())
        {
            log.debug(
                "Use Default Naming Rule and response formatter name is :"
                    + defaultName);
        }
        return defaultName;
    }

    /**
     * This method returns default request formatter name with extension.
     * @param deviceType extension name
     * @return default request formatter name with the extension
     */
    public static String getDefaultRequestFmtName(String deviceType)
    {
        String defaultName = CS_REQUEST_FORMAT + '.' + deviceType;
        if (log.doDebug())
        {
            log.debug(
                "Use Default Naming Rule and request formatter name is :"
                    + defaultName);
        }
        return defaultName;
    }

}
