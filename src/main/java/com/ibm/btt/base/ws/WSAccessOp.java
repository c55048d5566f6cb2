package com.ibm.btt.base.ws;

import com.ibm.btt.annotation.ATTR;
import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.BTTServerOperation;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidClassException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.Externalizable;
import com.ibm.btt.base.FunctionalErrorTraceHelper;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.JavaExtensions;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.OperationRepliedEvent;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.Vector;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * This operation, extends BTTServerOperation, is to be used for the invocation of WebService operations.
 * By specifying a WebService connector alias, the binding information of the targeted web service 
 * is retrieved along with the web service operation name, the operation parameter and return types. 
 * User can set specific FormatElements to map the context to the parameters and result to the context.
 * The format elements are extensions of the class, {@link com.ibm.btt.base.ws.WSMapperConverter}.
 * If more than one parameter needs to be passed in operation, there will be more than one Format Elements in XML.
 * The order of the Format Element is defined according to the orders of the parameters. If the operation does not 
 * have any parameters, there is no need to specify Format Elements.
 * 
 * 
 *
 */

@ATTR({
  "wsConnectorAlias#String#REQUIRED", 
  "wsOperationName#String#REQUIRED",
  "wsSuccessEvent#String#IMPLIED",
  "wsFaultEvent#String#IMPLIED"
})

public class WSAccessOp extends BTTServerOperation {

    private static final BTTLog logger = BTTLogFactory.getLog(WSAccessOp.class.getName());
    
    /* The alias name of web service the connector imported in data mapping */
    protected String wsConnectorAlias;
    
    /* The name of web service invoked by this operation */
    protected String wsOperationName;
    
    // Default exit event names, used when the XML definition gives no wsSuccessEvent or
    // wsFaultEvent.
    protected String wsSuccessEvent = "ok";
    
    protected String wsFaultEvent = "error";
    
    /* The EXIT_EVENT_NAME is one parameter in Operation Reply Event, 
    it's used as a key of the Hashtable*/
    public static final String EXIT_EVENT_NAME = "dse_exitEventName";

    /**
     * Execution method of web service operation
     * @throws Exception
     */
    public void execute() throws Exception {
        // The base execution runs first, before the connector is looked up.
        super.execute();
        try {         
            if (logger.doDebug()) {
                logger.debug("Starting invoke Operation: '" + getWsOperationName() + "' of Web service: '" 
                        + getWsConnectorAlias() + "' ...");
            }
            //Get the web service connector based on the connector alias
            WSConnector wsConnector = (WSConnector) getService(getWsConnectorAlias());
                        
            //Get input parameters' mapper format instances
            List<WSMapperConverter> inputMappers = getWsInputMapFormats();
            
            //Get return value's mapper format instance
            WSMapperConverter outputMapper = getWsOutputMapFormat();
            
            // One array slot per input mapper; with no mappers, both arrays are empty rather than
            // null.
            Object[] parameters = new Object[inputMappers.size()];
            Class[] parameterClasses = new Class[inputMappers.size()];
            
            if (logger.doDebug()) {
                logger.debug("Preparing Web service invocation paremeters...");
            }
            
            // Prepare input parameters before web service invocation
            prepareExecution(inputMappers, parameterClasses, parameters);
            
            //Invoke the target web service method
            Object ret = wsConnector.execute(getWsOperationName(), parameterClasses, parameters);
            
            if (logger.doDebug()) {
                logger.debug("Handling Web service invocation return value...");
            }
            
            // Handle the return value of web service invocation
            postExecution(outputMapper, ret);
            
            if (logger.doDebug()) {
                logger.debug("Invoke Operation: '" + getWsOperationName() + "' of Web service: '" 
                        + getWsConnectorAlias() + "' successfully.");
            }
            
            // Signal the successful exit event to next Operation when the operation
            // execution finished
            signalReplyEvent(EXIT_EVENT_NAME, getWsSuccessEvent());
        } catch (Throwable e) {
            handleWsAccessOpException(e);
        }
    }
    
    /**
     * Handle the exception when WebService invocation failed 
     * @param e
     * @throws Exception
     */
    protected void handleWsAccessOpException(Throwable e) throws Exception {
        StringBuffer message = new StringBuffer();
        message.append("An exception has been caught when trying to execute the WSAccessOp, ").
                append("method: ").append(getWsOperationName());

        // The fault event is signalled before the exception is rethrown, so listeners learn the
        // exit even though execute() fails.
        signalReplyEvent(EXIT_EVENT_NAME, getWsFaultEvent());
        
        FunctionalErrorTraceHelper.wsOpInvocationFailed(e, this);
        
        // Always throws, so execute() never completes normally after a failure.
        throw new DSEException(message.toString(), e);
    }
    
    /**
     * Prepare the inputs for web service invocation 
     * @param inputMappers
     * @param parameterClasses
     * @param parameters
     * @throws DSEInvalidRequestException
     * @throws DSEInvalidArgumentException
     * @throws DSEInvalidClassException
     */
    protected void prepareExecution(List<WSMapperConverter> inputMappers, Class[] parameterClasses,
            Object[] parameters)throws DSEInvalidRequestException, DSEInvalidArgumentException, DSEInvalidClassException 
    {
        // The parameter arrays are filled in place; slot i holds the value from mapper i, in list
        // order.
        if (inputMappers.size() != 0) {
            for (int i=0; i < inputMappers.size(); i++){
                WSMapperConverter converter = inputMappers.get(i);
                Object o = converter.mapContextToObject(getContext());
                // A null value is rejected because its class, which the connector needs for the
                // signature, cannot be taken from it.
                if(o == null){
                    throw new IllegalArgumentException(
                            "The input parameter of Web service operation cannot be null.");
                }
    
                Class<?> clazz = o.getClass();
                // If the value stored in the context is a primitive type, coded as its
                // corresponding object type, 'TYPE' is the get Class from Object
                if (converter.isPrimitive()) {
                    clazz = getClassObject(o);
                }
                else if(!clazz.isArray() && !clazz.getName().equals(converter.getJavaClass())){
                    /* In this case, it is either an interface or a super class that is
                     * specified as the domain object for the format.
                     */
                    String javaClass = converter.getJavaClass();
    
                    // A declared name like "java.util.List[...]" is cut at the first '[' after
                    // position 0, leaving the plain class name to load.
                    if(javaClass.indexOf('[') > 0){
                        javaClass = javaClass.substring(0,javaClass.indexOf('['));
                    }
                    try{
                        clazz = BTTClassLoader.loadClass(javaClass);
                    } 
                    catch (ClassNotFoundException e) {
                        throw new DSEInvalidArgumentException(DSEException.critical,
                        "WSAccessOp", "Cannot support the data type: " + clazz);
                    }
                }                
                parameters[i] = o;
                parameterClasses[i] = clazz;
            }
        }else{
            // These assignments only change the local references, so the caller's arrays stay as
            // passed.
            parameters = null;
            parameterClasses = null;
        }
    }

    /**
     * Handle the output of web service invocation 
     * @param outputMapper
     * @param ret
     * @throws DSEInvalidRequestException
     * @throws DSEInvalidArgumentException
     * @throws DSEInvalidClassException
     */
    protected void postExecution(WSMapperConverter outputMapper, Object ret)
            throws DSEInvalidRequestException, DSEInvalidArgumentException, DSEInvalidClassException {
        // A missing output mapper or a null return, such as from a void operation, leaves the
        // context untouched.
        if(null != outputMapper){
            if(ret != null){
                outputMapper.mapObjectToContext(ret, getContext());
            }
        }
    }
    
    /**
     * Signal the event when the invoke operation finished
     * @param name - the event name as a key in Hashtable
     * @param value - the event value as a value in Hashtable
     */
    protected void signalReplyEvent(String name, String value) {

        // The reply event carries a single entry, keyed by name, whose value is the exit event.
        OperationRepliedEvent ore = new OperationRepliedEvent(this);
        Hashtable ht = new Hashtable();
        ht.put(name, value);
        ore.setParameters(ht);
        fireHandleOperationRepliedEvent(ore);
    }
    
    /**
     * Get the TYPE variable from the Object
     * @param dataElement the Object 
     * @return TYPE parameter
     * @throws DSEInvalidArgumentException
     */
    protected Class getClassObject(Object dataElement) throws DSEInvalidArgumentException{
        Class clazz;
        try {
            final Field myField = dataElement.getClass().getField("TYPE");
            clazz = (Class) myField.get(dataElement);
        } catch (Exception e) {
            StringBuffer message = new StringBuffer();
            message.append("An exception has been caught when trying to get Class from Object: ").
                         append(e);
            throw new DSEInvalidArgumentException(DSEException.critical,
                    "WSAccessOp", message.toString());
        } 
        return clazz;
    }
    
    /**
     * Get the name of exit event.
     * @return the name of exit event
     */
    protected String getExitEventName() {
        return "ok";
    }
    
    /**
     * Get the alias of web service 
     * @return the alias of web service
     */
    public String getWsConnectorAlias() {
        return wsConnectorAlias;
    }

    /**
     * Get input Format Mapper extensions
     * @return the list of mapper formats
     * @throws DSEInvalidRequestException
     */
    public List<WSMapperConverter> getWsInputMapFormats()
        throws DSEInvalidRequestException {
        // Every format whose key starts with "wsInputMapFmt" counts as an input mapper. They are
        // taken in the order of the numbers after the prefix (shorter key first, so 9 before 10).
        try {
            Hashtable table = getFormats();
            List<WSMapperConverter> mappers = new ArrayList<WSMapperConverter>();
            List<String> names = new ArrayList<String>(table.keySet());
            names.sort(Comparator.comparingInt(String::length).thenComparing(Comparator.naturalOrder()));
            Iterator iterator = names.iterator();
            while (iterator.hasNext()){
                String name = (String)iterator.next();
                if(name.startsWith("wsInputMapFmt")){
                    // A format that is not a WSMapperConverter raises ClassCastException, which is
                    // reported as an invalid definition.
                    mappers.add((WSMapperConverter) table.get(name));
                }
            }
            return mappers;
        } catch (ClassCastException cce) {
            StringBuffer message = new StringBuffer();
            message.append("The wsInputMapper defined for the wsAccessOp: ")
                    .append(getName()).append(" is not valid. It must be an ")
                    .append("instance of the FormatElement extension ")
                    .append("'com.ibm.btt.base.ws.WSMapperConverter'.");
            throw new DSEInvalidRequestException(DSEException.critical,
                    "WSAccessOp", message.toString(), cce);
        }
    }
    
    /**
     * Get the name of web service operation 
     * @return the name of web service operation
     */
    public String getWsOperationName() {
        return wsOperationName;
    }

    /**
     * Get the success event of this operation
     * @return
     */
    public String getWsSuccessEvent() {
        return wsSuccessEvent;
    }
    
    /**
     * Set the success event of this operation
     * @param wsSuccessEvent
     */
    public void setWsSuccessEvent(String wsSuccessEvent) {
        this.wsSuccessEvent = wsSuccessEvent;
    }
    
    /**
     * Get the fault event of this operation
     * @return
     */
    public String getWsFaultEvent() {
        return wsFaultEvent;
    }

    /**
     * Set the fault event of this operation
     * @param wsFaultEvent
     */
    public void setWsFaultEvent(String wsFaultEvent) {
        this.wsFaultEvent = wsFaultEvent;
    }
    
    /**
     * Get the Output Format Mapper extension 
     * @return the Output Format Mapper extension 
     * @throws DSEInvalidRequestException
     */
    public WSMapperConverter getWsOutputMapFormat()
            throws DSEInvalidRequestException {
        try {
            // Exactly one output mapper, under the key "wsOutputMapFmt"; it is null when absent.
            return (WSMapperConverter) getFormats().get("wsOutputMapFmt");

        } catch (ClassCastException cce) {
            StringBuffer message = new StringBuffer();
            message.append("The wsOutputMapper defined for the wsAccessOp: ")
                    .append(getName()).append(" is not valid. It must be an ")
                    .append("instance of the FormatElement extension ")
                    .append("'com.ibm.btt.base.ws.WSMapperConverter'.");
            throw new DSEInvalidRequestException(DSEException.critical,
                    "WSAccessOp", message.toString(), cce);
        }
    }
    
    /**
     * Initialize the Operation from the content of a Tag.
     * 
     * @param aTag
     *            the Tag from which the operation is initialized
     * @throws IOException
     *             if an error occurs during initialization
     * @throws DSEException
     *             if an error occurs during initialization
     * @return the initialized instance of the operation
     */
    public Object initializeFrom(Tag aTag) throws IOException, DSEException {

        // The base class reads its own attributes first; unrecognized attributes here are ignored.
        super.initializeFrom(aTag);
        Enumeration attributes = aTag.getAttrList().elements();
        TagAttribute attribute = null;
        while (attributes.hasMoreElements()) {
            attribute = (TagAttribute) attributes.nextElement();
            if (attribute.getName().equals("wsConnectorAlias")) {
                setWsConnectorAlias((String) attribute.getValue());
            } else if (attribute.getName().equals("wsOperationName")) {
                setWsOperationName((String) attribute.getValue());
            } else if (attribute.getName().equals("wsSuccessEvent")) {
                setWsSuccessEvent((String) attribute.getValue());
            } else if (attribute.getName().equals("wsFaultEvent")) {
                setWsFaultEvent((String) attribute.getValue());
            }
        }
        return this;
    }

    /**
     * Set the alias of web service 
     * @param newWsConnectorAlias
     */
    public void setWsConnectorAlias(String newWsConnectorAlias) {
        this.wsConnectorAlias = newWsConnectorAlias;
    }

    /**
     * Set the name of web service operation 
     * @param newWsOperationName
     */
    public void setWsOperationName(String newWsOperationName) {
        this.wsOperationName = newWsOperationName;
    }

    /**
     * Method by default returns the operation as a Vector of Strings, each
     * String being suitable for rewriting to the defining XML file.
     * 
     * @return the operation as a Vector of Strings
     */
    public Vector toStrings() {
        Vector v = new Vector();
        String u;
        // Open tag
        String s = "<";
        String lcn = getClass().getName();
        String shortClassName = lcn.substring(lcn.lastIndexOf('.') + 1);
        s = s + shortClassName + " ";

        // write attributes
        if (getName() != null && getName().length() > 0)
            s = s + "id=" + JavaExtensions.doubleQuote(getName()) + " ";
        if (getContext() != null && getContext().getName().length() > 0)
            s = s + "operationContext="
                    + JavaExtensions.doubleQuote(getContext().getName()) + " ";
        String equalSymbol = "=";
        if (getWsConnectorAlias() != null &&
            getWsConnectorAlias().length() > 0)
          s = JavaExtensions.addAttribute(s, "wsConnectorAlias",
                                          getWsConnectorAlias());

        if (getWsOperationName() != null && getWsOperationName().length() > 0)
          s = JavaExtensions.addAttribute(s, "wsOperationName",
                                          getWsOperationName());

          
        if (getWsSuccessEvent() != null && getWsSuccessEvent().length() > 0)
            s = JavaExtensions.addAttribute(s, "wsSuccessEvent",
                                          getWsSuccessEvent());
        
        if (getWsFaultEvent() != null && getWsFaultEvent().length() > 0) {
            s = JavaExtensions.addAttribute(s, "wsFaultEvent", getWsFaultEvent());
        }

        /* close the open tag */
        s += ">";
        v.addElement(s);
        // write format references
        Enumeration e = getFormats().keys();
        while (e.hasMoreElements()) {

          String refFormatName = (String) e.nextElement();

          String t = "<refFormat name=" + JavaExtensions.doubleQuote( refFormatName);
          t += " refId=" + JavaExtensions.doubleQuote( ( (Externalizable) getFormats().get( refFormatName)).getName());
          t += " " + "/" + ">";
          v.addElement(t);
        }

        // write operation steps that are children of this op
        Enumeration OpSteps = getOperationSteps().getElements().elements();

        while (OpSteps.hasMoreElements()) {

          KeyedCollection anOpStep = (KeyedCollection) OpSteps.nextElement();
          u = "<opStep id=" +
              JavaExtensions.doubleQuote( anOpStep.getName());

          for (int i = 0; i < anOpStep.getOrderVector().size(); i++) {

            String attrName = (String) anOpStep.getOrderVector().
                elementAt(i);
            com.ibm.btt.base.DataField anAttrib = (
                com.ibm.btt.base.DataField) anOpStep.getElements().get(
                attrName);

            // The "name" field is skipped because it is already written as the id attribute.
            if (!anAttrib.getName().equals( "name")) {
                u += " " +
                      anAttrib.getName() + equalSymbol +
                      JavaExtensions.doubleQuote( anAttrib.getValue().toString());
            }
          }

          u += " ";
          u += "/" + ">";

          v.addElement(u);
        }

        v.addElement("</" + shortClassName + ">");
        v.tabulate();
        return v;
    }

}
