package com.ibm.btt.base.ws;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Settings;

import java.io.File;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

/**
 * This is an uility class which is used to expose some static methods.
 * These static methods are related to resolve expressions or variables.
 *
 */
public class WSUtil {
    
    private static final BTTLog logger = BTTLogFactory.getLog(WSUtil.class.getName());

    /**
     * This static method is to get the value of a particular key in Settings.
     * 
     * @param key
     *            Key property in Settings
     * @return Value of the key
     */
    public static String getValueFromGlobalSettings(String key) {
        return (String) Settings.getSettings().tryGetValueAt(key);
    }
    
    /**
     * This static method is used to check if the string is empty or null.
     * 
     * @param argument -
     *            the argument to be checked
     * @return boolean value of result
     */
    public static boolean isNotNullArgument(String argument) {
        // Blank strings made only of whitespace count as empty, just like null.
        return (null != argument) && !"".equals(argument.trim());
    }
    
    /**
     * The method is to get variable resolver class name defined in Global Settings.
     * 
     * @return Class name of variable resolver
     */
    public static String getResolverClassName() {
        // The current key is tried first. The old "WebServices.VariableResolver" key is used only
        // as a fallback, with a warning.
        String resolverClassName = getValueFromGlobalSettings("VariableResolver");
        if (!isNotNullArgument(resolverClassName)) {
            resolverClassName = getValueFromGlobalSettings("WebServices." +
                    "VariableResolver");
            if (!isNotNullArgument(resolverClassName)) {
                throw new RuntimeException(
                        "There is no configuration for Web services variable resolver.");
            }
            if(logger.doWarn()){
                logger.warn("The declaration style " +
                    "for variable resolver class is deprecated.");
            }
        }
        return resolverClassName;
    } 
    
    /**
     * This static method is to resolve BTT expressions (${...} part) in endpoint address into realistic value. 
     * The value resolver class is defined in Global Settings, with the key of 'VariableResolver'
     * (or the deprecated 'WebServices.VariableResolver'), and must provide a method 'resolveVariable(String)'.
     * If no resolver class is defined, a RuntimeException is thrown.
     * 
     * @param endpointAddress - the new endpoint address, in which there are expressions need to be evaluated.
     * @return String value of the new endpoint address
     */
    public static String preProcessEndpointAddress(String endpointAddress) {
        //if endpoint address has been defined
        if (isNotNullArgument(endpointAddress)) {
                        
        //if endpoint address is defined with BTT expression ${...}
            if (Pattern.matches("^\\u0024\\u007B.+}.+", endpointAddress)) {
                // Splitting on "${" or "}" turns "${host}/svc" into ["", "host", "/svc"]; any
                // other count, such as from nested braces, is rejected.
                String[] temp = endpointAddress.split("\\u0024\\u007B|}");
                //the variableExpression should be: ${expression}specific url.
                if(temp != null && temp.length == 3){              
                    String resolverClassName = getResolverClassName();
                    String serverPath;
                    try {
                        // The resolver needs a public no-argument constructor and a
                        // resolveVariable(String) method returning String.
                        Class<?> resolverClass = Class.forName(resolverClassName);
                        Object resolverInstance = resolverClass.newInstance();
                        Method resolverMethod = resolverClass.getMethod("resolveVariable", String.class);
                        serverPath = (String) resolverMethod.invoke(resolverInstance, temp[1]);
                    } catch (Exception e) {
                        throw new RuntimeException("Error Occured when reflect to" +
                                " invoke method 'resolveVariable'.", e);
                    }
                    if (isNotNullArgument(serverPath)) {
                        return (serverPath + temp[2]);
                    }
                    throw new IllegalArgumentException(
                            "The variable value returned from resolver should not be null.");
                }else{
                    throw new IllegalArgumentException(
                                        "Invalid value for the attribute 'endpointAddress'.");
                }
            }
        }
        // Null, blank or expression-free addresses are returned unchanged.
        return endpointAddress;
    }
    
    /**
     * This method helps to compute the correct URL value of a web service location.
     * 
     * @param path - 
     *          Web service location
     * @return URL -
     *          A fully-specified URL
     * @throws MalformedURLException
     */
    public static URL computeWsdlPath(String path)
            throws MalformedURLException {

        if (path == null || path.length() < 1) {
            throw new IllegalArgumentException(
                    "Prgram error: wsdlUrl cannot be null");
        }
        // try following way to find wsdl in local file path.
        File f = new File(path);
        // An existing local file takes precedence over the URL and classpath lookups.
        if (f != null && f.exists()) {
            return f.toURI().toURL();
        }
        // 1. Assume it's a fully specified URL
        String temp = path.toLowerCase();
        if (temp.startsWith("http://") || temp.startsWith("https://")
                || temp.startsWith("ftp://") || temp.startsWith("file://")) {
            return new URL(path);
        }

        // 2.2 Assume it's external path,
        // find the resource in engine level
        // It is likely to resolve to the resource file in web module level.
        URL url = WSUtil.class.getResource(path);

        // 2.3 Assume it's external path,
        // ContextClassLoader loadResource()
        if (url == null) {
            url = Thread.currentThread().getContextClassLoader().getResource(
                    path);
        }

        // 2.4 Assume it's external path
        // with reserved of WEB-INF
        if (url == null) {
            // As a last resort, the path is resolved against the part of this class's code
            // location before "/WEB-INF", i.e. the web module root.
            StringBuilder sb = new StringBuilder(WSUtil.class
                    .getProtectionDomain().getCodeSource().getLocation()
                    .toString());
            // Applies only when "/WEB-INF" appears after the first character of the location.
            if (sb.indexOf("/WEB-INF") > 0) {
                sb.delete(sb.indexOf("/WEB-INF"), sb.length());
                sb.append(path);
                url = new URL(sb.toString());
            }
        }

        if (null == url) {
            throw new IllegalArgumentException(
                    "Prgram error: wsdlUrl is invalid");
        }

        return url;
    }
    
}
