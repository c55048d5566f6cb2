/*
 * Client proxy for the BTT web service. It gets a stub from BTTWSServiceHandlerServiceLocator and
 * keeps the stub's endpoint address in step with its own endpoint field. callBTT and
 * getBTTWSServiceHandler retry the stub lookup while the stub is null. main sends a sample
 * request.
 */
package com.ibm.btt.web.service;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

public class BTTWSServiceHandlerProxy implements BTTWSServiceHandler {
  private String _endpoint = null;
  private BTTWSServiceHandler bTTWSServiceHandler = null;
  
  public BTTWSServiceHandlerProxy() {
    _initBTTWSServiceHandlerProxy();
  }
  
  public BTTWSServiceHandlerProxy(String endpoint) {
    _endpoint = endpoint;
    _initBTTWSServiceHandlerProxy();
  }
  
  /**
   * A ServiceException is swallowed and leaves the stub null. A given endpoint overrides the
   * stub's address; with no endpoint, the stub's own address is read back into the field.
   */
  private void _initBTTWSServiceHandlerProxy() {
    try {
      bTTWSServiceHandler = (new BTTWSServiceHandlerServiceLocator()).getBTTWSServiceHandler();
      if (bTTWSServiceHandler != null) {
        if (_endpoint != null)
          ((javax.xml.rpc.Stub)bTTWSServiceHandler)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
        else
          _endpoint = (String)((javax.xml.rpc.Stub)bTTWSServiceHandler)._getProperty("javax.xml.rpc.service.endpoint.address");
      }
      
    }
    catch (javax.xml.rpc.ServiceException serviceException) {}
  }
  
  public String getEndpoint() {
    return _endpoint;
  }
  
  /**
   * The endpoint is stored even while the stub is null, and the next successful init applies it.
   */
  public void setEndpoint(String endpoint) {
    _endpoint = endpoint;
    if (bTTWSServiceHandler != null)
      ((javax.xml.rpc.Stub)bTTWSServiceHandler)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
    
  }
  
  public BTTWSServiceHandler getBTTWSServiceHandler() {
    if (bTTWSServiceHandler == null)
      _initBTTWSServiceHandlerProxy();
    return bTTWSServiceHandler;
  }
  
  public java.util.HashMap callBTT(java.util.HashMap requestData) throws java.rmi.RemoteException {
    if (bTTWSServiceHandler == null)
      _initBTTWSServiceHandlerProxy();
    return bTTWSServiceHandler.callBTT(requestData);
  }
  
  /**
   * Keys starting with "dse_" carry control data, such as the operation name and the response
   * filter. Dotted keys name nested fields, with list elements addressed by index.
   */
  public static void main(String[] args) throws RemoteException{
      BTTWSServiceHandlerProxy proxy = new BTTWSServiceHandlerProxy("http://localhost:8080/BTTWebServiceProvider/services/BTTWSServiceHandler");
      
      HashMap<String,Object> m = new HashMap<String,Object>();
      HashMap<String,Object> filterMap = new HashMap<String,Object>();
      filterMap.put("testRecord","");

   
      
      m.put("dse_operationName","TestOperationOp");
      // With "testRecord" mapped to a non-null value, the server returns every context field whose
      // qualified name starts with "testRecord.".
      m.put("dse_wsResponseFilter",filterMap);
      m.put("testRecord.DateField","2012-12-12");
      m.put("testRecord.IntegerField",135);
      m.put("testRecord.BigDecimalField",new BigDecimal(1234.567));
      m.put("testRecord.DoubleField",1234.567D);
      m.put("testRecord.BooleanField",true);
      
      m.put("testList.0.BooleanField",true);
      m.put("testList.0.IntegerField",999);
      m.put("testList.1.DoubleField",3.14159D);
      m.put("testList.1.IntegerField",100);
      
      
      Map<String, Object> resultMap =proxy.callBTT(m);
      System.out.println(resultMap);
  }
  
  
  
}
