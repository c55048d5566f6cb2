/*
 * Server side of callBTT. It looks up the BTT operation named by "dse_operationName", copies the
 * other request entries into the operation's context, runs preExecute, execute and postExecute,
 * and returns a flat map of the context fields selected by "dse_wsResponseFilter". Any failure
 * inside the try block, including its own validation RemoteException, is printed and rethrown
 * wrapped in a new RemoteException.
 */
package com.ibm.btt.web.service;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.BTTServerOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Vector;

import java.rmi.RemoteException;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.xml.datatype.XMLGregorianCalendar;

public class BTTWSServiceHandlerSoapBindingImpl implements BTTWSServiceHandler{
    
	private static BTTLog log = BTTLogFactory.getLog(BTTWSServiceHandlerSoapBindingImpl.class.getName());
    public java.util.HashMap callBTT(java.util.HashMap requestData) throws java.rmi.RemoteException {
        if (log.doDebug()) {
            log.debug("############### BTTWSServiceHandle , callBTT requestData" +requestData);
        }
        String dse_operationName =(String)requestData.get("dse_operationName");
        if(dse_operationName == null){
            throw new RemoteException("dse_operationName parameter must be set in request data");
        }
        try{
            // The operation object is created from its name; the request data is then loaded with
            // updateContext.
            BTTServerOperation oper = (BTTServerOperation)BTTServerOperation.readObject(dse_operationName);
            KeyedCollection kcReqData = parseInputData(requestData);
            if(!oper.updateContext(kcReqData,"html")){
                throw new RemoteException("operation context data validation fail");
            }
            // Adds a btt_isOperation field set to TRUE to the operation context before it runs.
            DataField field = new DataField();
            field.setName("btt_isOperation");
            field.setValue(Boolean.TRUE);
            Context operationCtx =oper.getContext();
            operationCtx.addElement(field);
            // The value returned by preExecute is handed to postExecute.
            Object object = oper.preExecute();
            oper.execute(); 
            
            oper.postExecute(object);            
            
            HashMap responseFilter =(HashMap)requestData.get("dse_wsResponseFilter");
            return generateResponeMap(oper.getContext(),responseFilter); 
            
        }catch(Exception e){
            e.printStackTrace();
            RemoteException wsexception =new RemoteException(e.getMessage(), e);
            throw wsexception;
        }
        
    }

    /**
     * Skips null keys and keys starting with "dse_". Each remaining entry becomes one DataField
     * named by the full key, dots included. GregorianCalendar values become Date.
     */
    private KeyedCollection parseInputData(HashMap requestData ) throws DSEInvalidArgumentException{
        
        KeyedCollection requestKC = new KeyedCollection(); 
        Set keySet =requestData.keySet();
        Iterator it =keySet.iterator();
        while(it.hasNext()){
            String key = (String)it.next();
            if(key!=null && !key.startsWith("dse_")){
                Object value =requestData.get(key);
                if(value instanceof GregorianCalendar){
                    GregorianCalendar gc=(GregorianCalendar)value;
                    value = gc.getTime();
                }
                DataField newElement = new DataField();
                newElement.setName(key);
                newElement.setValue(value);
                requestKC.addElement(newElement);
            }
        }
        
        return requestKC;
    }
    
    /**
     * Flattens the context into qualified names and keeps a name if it, or any dot-separated
     * prefix of it, is a filter key with a non-null value. A null filter yields an empty map.
     */
    private HashMap generateResponeMap(Context context,HashMap responseFilter)throws DSEInvalidArgumentException,DSEInvalidRequestException {
        
        Hashtable ht=context.getKeyedCollection().calculeNestedQualifiedElements();
        HashMap map = new HashMap();
        Set keySet = ht.keySet();
        Iterator it =keySet.iterator();
        while(it.hasNext()){
            String key =(String)it.next();
            String filterKey = key;
            int idx = -1;
            boolean filterPass = false;
            // Example: "testRecord.DateField" is cut to "testRecord" and passes if the filter has
            // that key. Because idx must be above 0, a leading dot is never cut off.
            while((idx=filterKey.lastIndexOf("."))>0){
                filterKey = filterKey.substring(0,idx);
                if(responseFilter!=null && responseFilter.get(filterKey)!=null){
                    filterPass = true;
                    break;
                }    
            }
            if(responseFilter!=null && responseFilter.get(key)!=null){
                filterPass = true;
            }
            if(filterPass){
                DataElement de = (DataElement)ht.get(key);
                
                Object value =de.getValue();
                // DataElement, Hashtable and Vector values are left out; XMLGregorianCalendar is returned as GregorianCalendar
                if(value instanceof XMLGregorianCalendar || value instanceof DataElement || value instanceof Hashtable || value instanceof Vector){
                    if(value instanceof XMLGregorianCalendar){
                        GregorianCalendar gc = ((XMLGregorianCalendar)value).toGregorianCalendar();
                        map.put(key, gc);
                    }
                }else{
                    map.put(key, value);
                }
            }
        }
        if (log.doDebug()) {
            log.debug("############### BTTWSServiceHandle  result map: " + map);
        }
        return map;
    }
    
}
