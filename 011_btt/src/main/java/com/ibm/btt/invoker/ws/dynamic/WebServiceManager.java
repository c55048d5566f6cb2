/*
 * Holds the process-wide state for dynamic web service calls: WSDL URLs mapped to WebServiceInfo,
 * the definition files already loaded, and user-defined types keyed by QName. getWebServiceInfo
 * resolves a URL in three steps: it checks the cache, then loads the given definition file once
 * through WebServiceInfoLoader, then builds the info from the WSDL itself. The result found or
 * built in the later steps is cached. The private helpers and main show a typical call: load a
 * definition file, fetch a service, create a JAX-RPC Call for an operation, and invoke it with
 * arguments built from user-defined types or context data. WebServiceInfoLoader writes directly
 * into cachedWebService.
 */
package com.ibm.btt.invoker.ws.dynamic;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.config.InitManager;
import com.ibm.btt.invoker.utils.StringUtils;
import com.ibm.btt.invoker.ws.dynamic.tool.WSDIIvoker_WSDLExtractor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.xml.namespace.QName;
import javax.xml.rpc.Call;

public class WebServiceManager {
    /**
     * Keyed by WSDL URL. It is protected so that WebServiceInfoLoader, in the same package, can
     * create it and fill it.
     */
    protected static HashMap<String,WebServiceInfo> cachedWebService = new HashMap<String,WebServiceInfo>();
    private static String m_sDefinitionFile = null;
    /**
     * Used as a set of definition files already loaded: each value equals its key, and only the
     * presence of the key is checked.
     */
    private static HashMap<String, String> m_wsDefinitionFilesHistroy = new HashMap<String, String>();
    private static HashMap m_hmUserDefineTypes = new HashMap(); // <key:QName, value: UserDefineTypeInfo>
    protected static BTTLog logger = BTTLogFactory.getLog(WebServiceManager.class.getName());

    /**
     * Registers dynamically user defined types.
     *
     *  key:  QName value: UserDefinetypeInfo
     */
    public static void registerUserDefineType(QName typeName, UserDefineTypeInfo typeInfo){
        // A later registration with an equal QName replaces the earlier one. QName equality
        // compares only the namespace and the local part.
        m_hmUserDefineTypes.put(typeName, typeInfo);
    }

    public static UserDefineTypeInfo getUserDefineTypeByName(QName typeName){
        if(logger.doDebug())
            logger.debug(StringUtils.contactString("getUserDefineTypeByName , : " , typeName));
        // Returns null when no type has been registered under that QName.
        return (UserDefineTypeInfo)m_hmUserDefineTypes.get(typeName);
    }
    /**
     * @param wsDefinitionFile  can be null. In this case, build info based on the wsdl.
     */
    public  static  synchronized  WebServiceInfo getWebServiceInfo(String wsDefinitionFile, String wsdlURL) throws Exception{
        if(logger.doDebug())
            logger.debug(StringUtils.contactString("getWebServiceInfo   wsDefinitionFile: " , wsDefinitionFile, ",  wsdlURL: " , wsdlURL));
        WebServiceInfo info = null;
        if(cachedWebService!=null){
            info = cachedWebService.get(wsdlURL);
        }
        if(info==null && wsDefinitionFile!=null) {
            // The file is recorded once loadWebServices returns. That also happens when loading
            // failed inside it, because the loader catches its own exceptions, so a failed file is
            // not tried again.
            if (m_wsDefinitionFilesHistroy.get(wsDefinitionFile) == null) {
                WebServiceInfoLoader.loadWebServices(wsDefinitionFile);
                m_wsDefinitionFilesHistroy.put(wsDefinitionFile, wsDefinitionFile);
                }
            info = cachedWebService.get(wsdlURL);
        }
        if (info==null)	{
            // no info found, so build DII info from the wsdl.
            info = WSDIIvoker_WSDLExtractor.extractWSDL(wsdlURL);
            cachedWebService.put(wsdlURL,info);
        }
        if(logger.doDebug())
            logger.debug(StringUtils.contactString("getWebServiceInfo   return: " , info));
        return info;
    }


    public static void main(String[] args) {
        // Loads the definition file first, so that the WSDL URL used in callPurchaseOrderSimple is
        // already in the cache.
        try {
            //set ws descriptions
            setWSDefinitionFile("e:\\temp\\NewDIIvoker_webservice_defs_All.xml");

            //order simple
            callPurchaseOrderSimple();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void callNewWSDLWS() throws Exception {
        //new wsdl start
        String tempWsdlURL = "http://localhost:9080/BTTSOAModule2Web/wsdl/NewWSDLFileExport1_NewWSDLFileHttp_Service.wsdl";
        // The three strings are passed positionally as the arguments of NewOperation. The service
        // must be in the cache, as invokeWebService requires.
        invokeWebService(tempWsdlURL,
        		"NewOperation",
                new Object[] {"aaa###","bbb","2119"});
        //new wsdl end
    }

    private static void callPurchaseOrderSimple() throws Exception {
            //simple order start
            WebServiceInfo wsInfo = WebServiceManager.getWebService("http://localhost:9080/BTTSOAModule2Web/wsdl/OrderSimpleExport1_OrderSimpleHttp_Service.wsdl");
            // Invocation happens only when createCall returns a Call.
            Call myCall = wsInfo.createCall("NewOperation");

            if (myCall != null) {
                UserDefineTypeInfo orderType1 = wsInfo.getUserDefineTypeByName("PurchaseOrderTypeSimple");
                UserDefineTypeInfo addressType1 = wsInfo.getUserDefineTypeByName("USAddress");
                UserDefineTypeInfo stringArrType1 = wsInfo.getUserDefineTypeByName("string[,10]");
                UserDefineTypeInfo addressArrType1 = wsInfo.getUserDefineTypeByName("USAddress[,unbounded]");
                BigDecimal dec = new BigDecimal(100085);
                // The values in each Object array follow the order populateDataObject expects for
                // that type. The order type below takes an address array, a string, an Integer and
                // a String array.
                GenericDataObject adressParamDO1 = addressType1.populateDataObject(new Object[]{"alex","Example Road","BJ","BJ", dec});
                GenericDataObject adressParamDO2 = addressType1.populateDataObject(new Object[]{"sam","Sample Lane, Sample Town","BJ","BJ", dec});
                String[] stringArray1 = new String[]{"111111","222222","last"};
                GenericDataObject genericDataObjectArray1[] = new GenericDataObject[]{adressParamDO1,adressParamDO2};
                GenericDataObject paramDO1 = orderType1.populateDataObject(new Object[]{genericDataObjectArray1,"order information",new Integer(98),stringArray1});
                myCall.invoke(new Object[]{paramDO1});
            }
        //simple order end
    }

    private static void callCombineWS() {
        try {
            // Configuration is reset before the context is created, because the context named here
            // is created from that configuration.
            InitManager.reset("jar:///temp/bttxml/btt.xml");
            // #1 prepare ctx input
            Context diiTestCtx = ContextFactory.createContext("WSDII_testCtx", false);
            diiTestCtx.setValueAt("name", "alex ===");
            diiTestCtx.setValueAt("sex", true);
            diiTestCtx.setValueAt("balance", 10009);
            diiTestCtx.setValueAt("USAdressData.city", "BJ");
            diiTestCtx.setValueAt("USAdressData.zip", "100085");
            diiTestCtx.setValueAt("USAdressData.street", "Example Street No.1");

            // #2 build ws msg to ctx mapping info
            Properties wsMsg2Ctx = new Properties();
            // New Part  (some hardcode) for combine
            wsMsg2Ctx.put(">combine>input1>name", "name");
            // Keys come in two forms. One is a '>'-separated element path under the combine
            // operation, used for user-defined types. The other is a parameter name string used
            // for simple parameters. Each value is a data element name in the context.
            wsMsg2Ctx.put(">combine>input1>male", "sex");
            wsMsg2Ctx.put(">combine>input1>USAddress1>city", "USAdressData.city");
            wsMsg2Ctx.put(">combine>input1>USAddress1>zip", "USAdressData.zip");
            wsMsg2Ctx.put(">combine>input1>USAddress1>street", "USAdressData.street");
            // Old Part
            wsMsg2Ctx.put("{http://tempuri.org/NewWSDLFile/}NewOperationRequest", "name");
            wsMsg2Ctx.put("NewOperationRequest1", "sex");
            wsMsg2Ctx.put("NewOperationRequest2", "balance");

            // #3 do call
            WebServiceInfo wsInfo = WebServiceManager.getWebService("http://localhost:9080/BTTSOAModule2Web/wsdl/combineExport1_combineHttp_Service.wsdl");
            String operationName = "combine";
            Call myCall = wsInfo.createCall(operationName);
            ArrayList<Object> wsArgs = new ArrayList<Object>();
            //Get the arguments for the operation
            for (int i = 0; i < wsInfo.getOperationList().size(); i++) {
                OperationInfo targetOperation = (OperationInfo)wsInfo.getOperationList().get(i);
                if (targetOperation.getOperationName().equals(operationName)) {
                    ArrayList parameters = targetOperation.getParamList();
                    for (int j = 0; j < parameters.size(); j++) {
                        ParameterInfo parameter = (ParameterInfo) parameters.get(j);
                        // A null result means the parameter's XML type is not a registered
                        // user-defined type, so it is treated as a simple value.
                        UserDefineTypeInfo userDefineTypeInfo = wsInfo.getUserDefineTypeByQName(parameter.getXmlType());
                        if (userDefineTypeInfo == null) {
                            // Simple object
                            String ctxDataElementName = (String)wsMsg2Ctx.get(parameter.getParameterName().toString());
                            if (ctxDataElementName == null) {
                                // no mapping info found, null value will be used for the argument.
                                wsArgs.add(null);
                            } else {
                                Object obj = diiTestCtx.getValueAt(ctxDataElementName);
                                wsArgs.add(obj);
                            }
                        } else {
                            // user defined type: convert the mapped context data to a GenericDataObject
                            GenericDataObject genericObj = wsInfo.convertContexDataToGenericDataObject(parameter.getParameterName().toString(), "", userDefineTypeInfo, wsMsg2Ctx, diiTestCtx);
                            wsArgs.add(genericObj);
                        }
                    }
                }
            }
            // Arguments are passed in the order the parameters were listed for the operation.
            myCall.invoke(wsArgs.toArray());

            // second call with a directly populated CustomerInfo
            if (myCall != null) {
                UserDefineTypeInfo userType1 = wsInfo.getUserDefineTypeByName("CustomerInfo");
                UserDefineTypeInfo addressType1 = wsInfo.getUserDefineTypeByName("USAddress");
                UserDefineTypeInfo stringArrType1 = wsInfo.getUserDefineTypeByName("string[0,unbounded]");
                BigDecimal dec = new BigDecimal(100085);
                // Builds an address with non-ASCII text, which populateDataObject receives as
                // given.
                GenericDataObject adressParamDO2 = addressType1.populateDataObject(new Object[]{"\u00ce\u00ba\u00c1\u00e1","\u00c0\u00b3\u00d5\u00f2\u00cf\u00e3\u00b8\u00f1\u00c0\u00ef","\u00b1\u00b1\u00be\u00a9","BJ", dec});
                GenericDataObject paramDO1 = userType1.populateDataObject(new Object[]{"alex",new Boolean(false),adressParamDO2, new String[]{"111!","2222"}});
                myCall.invoke(new Object[]{paramDO1});
            }
        } catch (Exception e) {
            e.printStackTrace(); 
        }
    }

    /**
     * Returns the cached web service information for the given wsdl URL,
     * loading the current definition file first if there is no cache.
     * @return WebServiceInfo - the dynamic web service
     * @param wsdlURL - the wsdl URL of the web service.
     */
    private  static  synchronized  WebServiceInfo getWebService(String wsdlURL)  throws Exception{
        if(logger.doDebug())
            logger.debug(StringUtils.contactString("getWebService   : " , wsdlURL));
        if(cachedWebService==null)
            loadWebService();
        return  cachedWebService.get(wsdlURL);
    }

    /**
     * Stores the file and loads it at once. The loader returns immediately for null.
     */
    private  static  void setWSDefinitionFile(String file) throws Exception {
        m_sDefinitionFile  = file;
        loadWebService();
    }

    private static  void loadWebService() throws Exception{
        WebServiceInfoLoader.loadWebServices(m_sDefinitionFile);
    }

    /**
     * The URL must already be cached from a loaded definition file. Otherwise getWebService
     * returns null and ws.invoke throws a NullPointerException.
     */
    private static  Object invokeWebService(String wsdlURL, String operation, Object[] wsArgs) throws Exception{
        if(logger.doDebug())
            logger.debug(StringUtils.contactString("invokeWebService  : " , wsdlURL));
        WebServiceInfo ws = getWebService(wsdlURL);
        return ws.invoke(operation,wsArgs);
    }

}
