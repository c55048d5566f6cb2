package com.ibm.btt.http;

import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.channel.BTTChannelRequest;
import com.ibm.btt.channel.HandlerUtils;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.clientserver.ChannelSession;
import com.ibm.btt.clientserver.DSECSSessionNotEstablishedException;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 
 * This class is an delegate object to handle with the HttpServletRequest object
 */
public class HttpChannelRequest extends BTTChannelRequest{

    /**
     * Constructor of the class
     * 
     * @param request - the Http Servlet request coming from client
     */
    public HttpChannelRequest(HttpServletRequest request) {
        // Subclasses read this field directly, so it must not be replaced after construction.
        this.request = request;
    }
    
    /**
     * This is the raw User-Agent header. It is null when the client sends none.
     */
    public String getUserType(ChannelContext channelContext){
        return request.getHeader("User-Agent"); //$NON-NLS-1$
    }
    
    /* Parse the request and set the result into the <code>requestData</code>
     */
    public void parseRequestData(ChannelContext channelContext)throws Exception{
        KeyedCollection requestData = channelContext.getRequestData();
        
        // Parameters are added to the existing "data" collection, which must already be in the
        // request data.
        KeyedCollection kc = (KeyedCollection)requestData.getElementAt("data");
        Enumeration enumeration = request.getParameterNames();
        while (enumeration.hasMoreElements()){
            String key = (String) enumeration.nextElement();
            DataField newElement = new DataField();
            newElement.setName(key);
            String[] valueArray = request.getParameterValues(key);
            // A single value is stored as a String. Several values are stored as the whole array,
            // so ?a=1&a=2 yields {"1","2"}.
            if(1==valueArray.length){
                String value = valueArray[0];
                newElement.setValue(value);
            }else{
                newElement.setValue(valueArray);
            }
            kc.addElement(newElement);
        }
    }
    
    
    /* Parse the header and set the result into the <code>requestData</code>
     */
    public  void parseRequestHeader(ChannelContext channelContext)throws Exception{
        KeyedCollection requestData = channelContext.getRequestData();
        // Headers go into the "header" collection. getHeader returns only the first value of a
        // repeated header.
        KeyedCollection kc = (KeyedCollection)requestData.getElementAt("header");
        
        //Set header into the requestData
        Enumeration enumeration = request.getHeaderNames();
        while(enumeration.hasMoreElements()){
            String key = (String)enumeration.nextElement();
            String value = request.getHeader(key);
            DataField newElement = new DataField();
            newElement.setName(key);
            newElement.setValue(value);
            kc.addElement(newElement);
        }
    }
    
    /* pre process on request handled here
     */
    public void preProcessRequest(ChannelContext channelContext)throws DSECSSessionNotEstablishedException{
        //If the request asks for a session to be created
        boolean createSession = HandlerUtils.getCreateSessionValue(channelContext);
        // createSession takes precedence over runInSession. getSession(true) returns the current
        // session or creates one.
        if(createSession){
            //Get the session and set the channelSession object into the ChannelContext object
            HttpSession session = request.getSession(true);
            ChannelSession cs = new HttpChannelSession(session);
            channelContext.setChannelSession(cs);
        }
        // The normal request on the channel
        //case 1:when request runInSession attribute is true
        //case 2:when request runInSession attribute is false
        else if(runInSession(channelContext)){
            //When the request need to run in the same session.
            checkSession(channelContext);
        }
        else if (log.doDebug()) {
            // Without createSession or runInSession, no channel session is set on the context.
            log.debug("The client isn't running in the session"); //$NON-NLS-1$
        }
        
    }
    
    /**
     * when the request run in a session,
     * throws exception if no session is established.
     * @param channelContext
     * @throws DSECSSessionNotEstablishedException
     */
    protected void checkSession(ChannelContext channelContext)throws DSECSSessionNotEstablishedException{
        // The placeholder "???" never equals "dse_ignore", so it cannot pass the check below.
        String appId = "???"; //$NON-NLS-1$
        //There will be always only one session can be established
        HttpSession session = request.getSession(false);
        // getSession(false) does not create a session. A missing session is allowed only for
        // applicationId "dse_ignore".
        if(session == null){
            try{
                KeyedCollection requestData = channelContext.getRequestData();
                appId = (String)requestData.getValueAt("data.applicationId");
            }catch (DSEObjectNotFoundException e) {
                throw new DSECSSessionNotEstablishedException(e);
            }
            // Calling equals on the literal lets a null applicationId fail with the exception
            // instead of a NullPointerException.
            if(!"dse_ignore".equals(appId))
                throw new DSECSSessionNotEstablishedException();
        }
        else{
            ChannelSession cs = new HttpChannelSession(session);
            channelContext.setChannelSession(cs);
        }
    }
    
    /* return sessionId
     */
    public String getSessionId(ChannelContext channelContext){
        // This returns null until preProcessRequest has set a channel session.
        ChannelSession session = channelContext.getChannelSession();
        if(session != null){
            return session.getId();
        }
        else
            return null;
    }
    
    public void setAttribute(String name, Object o){
        request.setAttribute(name, o);
    }
    
    /**
     * returns the request character encoding
     * 
     * @return
     */
    public String getCharacterEncoding(){
        return request.getCharacterEncoding();
    }
    
    /**
     * Get the request Object.
     * 
     * @return request
     */
    public Object getRequest(){
        return request;
    }
    
    /**
     * Set the character set encoding for the request
     * 
     * @param charset
     * @throws UnsupportedEncodingException
     */
    public void setCharacterEncoding(String charset)throws UnsupportedEncodingException{
        // Per the servlet API this has no effect once parameters or the body have been read, so it
        // must be called before parsing.
        request.setCharacterEncoding(charset);
    }
    
    /* get an attribute object
     */
    public Object getAttribute(String name){
        return request.getAttribute(name);
    }    


    //************************************************************//

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 (C) Copyright Example Vendor 2007, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor ";    
    
    /**
     * Field name :request<br>
     * Type : HttpServletRequest<br>
     */
    protected HttpServletRequest request;

}
