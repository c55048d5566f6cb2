package com.ibm.btt.services.ws.endpoint;

import com.ibm.btt.base.ws.WSUtil;

import java.util.regex.Pattern;

/**
 * Looks up a server URL under the given name, trying system properties first and then the BTT
 * global settings.
 */
public class DefaultVariableResolver implements IVariableResolver
{
    /**
     * Prefix added to the variable name for the BTT global settings lookup.
     */
    private static String preVarNameInBTT= "WebServices.servers.";//used in btt global settings

    /**
     * Prefix added to the variable name for the system property lookup.
     */
    private static String preVarNameInWAS= "com.ibm.btt.ws.servers.";//used in system properties

    public DefaultVariableResolver()
    {
        super();
    }

    /**
     * @see com.ibm.btt.services.ws.endpoint.IVariableResolver#resolveVariable(java.lang.String)
     */
    public String resolveVariable(String varName)
    {
        // A name that WSUtil rejects is refused outright instead of returning null.
        if(!WSUtil.isNotNullArgument(varName))
        {
            throw new IllegalArgumentException(
                "Error Occured when reflect to invoke method 'resolveVariable'."); //$NON-NLS-1$
        }
        //first, try to resolve variable from the system properties
        String varValue= System.getProperty(preVarNameInWAS+varName);
        if(isValidServerInfo(varValue) )
        {
            return varValue;
        }
        //second, try to resolve variable in BTT global settings
        varValue= WSUtil.getValueFromGlobalSettings(preVarNameInBTT+varName);
        if(isValidServerInfo(varValue) )
        {
            return varValue;
        }
        // Null means neither source held a value of the http or https form.
        return null;
    }
    
    protected boolean isValidServerInfo(String wsServerInfo)
    {
    	if(WSUtil.isNotNullArgument(wsServerInfo)){
    		return Pattern.matches("^(http|https)://.+",wsServerInfo);
    	}
    	return false;
    }
}
