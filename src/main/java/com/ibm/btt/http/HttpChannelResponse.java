package com.ibm.btt.http;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.channel.ChannelResponse;
import com.ibm.btt.clientserver.ChannelContext;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/**
 * This class is a delegate object to handle with the HttpServletResponse object.
 */
public class HttpChannelResponse implements ChannelResponse{

    /**
     * Constructor for the class
     *  
     * @param response -a Http servlet response object to the client
     */
    public HttpChannelResponse(HttpServletResponse response) {
        this.response = response;
    }
    
    /* handle the exception
     */
    public void handleServerException(ChannelContext channelContext, Exception exception) throws Exception {
        // This uses the output stream. It cannot be mixed with getWriter on the same response, so
        // it must not follow sendResult.
        ServletOutputStream out = response.getOutputStream();
        out.println("<HTML><HEAD>");
        // escape the message so it is not interpreted as markup
        out.println(escapeHtml(String.valueOf(exception.getMessage()))+"<BR><HR>");
        out.println("</BODY></HTML>");
        // Closing the stream ends the response, so nothing can be written after this call.
        out.close();        
    }

    private static String escapeHtml(String text) {
        // Five characters are replaced, so a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    
    /**
     * send out the string can it be readed as a <code>String</code>
     *  
     * @param channelContext
     * @param result - the result to send to client
     * @throws Exception
     */
    public void sendResult(ChannelContext channelContext,String result) throws Exception{
        if(log.doDebug()){
            log.debug(MessageFormat.format("The result is :[{0}]",new Object[]{result})); //$NON-NLS-1$
        }
        // The result goes through the response writer and is not flushed or closed here. Encoding
        // and content type must be set before this call.
        PrintWriter writer = response.getWriter();
        writer.write(result);
    }
    
    /* returns the response character encoding
     */
    public String getCharacterEncoding(){
        return response.getCharacterEncoding();
    }
    
    /**
     * Get the response Object.
     * 
     * @return response
     */
    public Object getResponse(){
        return response;
    }
    
    public void setCharacterEncoding(String charset)throws UnsupportedEncodingException{
        response.setCharacterEncoding(charset);
    }
    
    /**
     * Add Cookie to the response given the cookie name and value
     * 
     * @param name
     * @param value
     */
    public void addCookie(String name, String value){
        // Per the servlet API, a name that is not a valid cookie token makes the Cookie
        // constructor throw IllegalArgumentException.
        Cookie cookie = new Cookie(name, value);
        response.addCookie(cookie);
    }
    
    /**
     * Get the OutputStream object used for sending data to client
     * 
     * @return
     * @throws IOException
     */
    public OutputStream getOutputStream() throws IOException{
        return response.getOutputStream();
    }

    /**
     *  Set content length for the response object
     * 
     * @param length
     */
    public void setContentLength(int length){
        // The length must be set before the response is committed, or the container ignores it.
        response.setContentLength(length);        
    }
    
    /**
     *  Set content type for the response object
     * 
     * @param contentType
     */
    public void setContentType(String contentType){
        // The content type must be set before getWriter so that its charset applies to the writer.
        response.setContentType(contentType);
    }

    //********************************************************//
    
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 (C) Copyright Example Vendor 2007, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor ";
    
    /**
     * Field name : log<br>
     * Type : BTTLog<br>
     * 
     * BTTLog object for logging message
     */
    private static final BTTLog log = 
        BTTLogFactory.getLog(HttpChannelResponse.class.getName());

    /**
     * Field name : response<br>
     * Type : HttpServletResponse<br>
     * 
     * response object
     */
    protected HttpServletResponse response;
}
