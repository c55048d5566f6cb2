package com.ibm.btt.services.webmsg;

import com.ibm.btt.annotation.ATTR;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Service;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.channel.SessionHandler;
import com.ibm.btt.cs.ajax.AjaxUtils;
import com.ibm.btt.http.WebChannelContext;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;

/**
 * (Abstract) WebMsg Service.
 */
@ATTR({"PrivateTopic#String#IMPLIED","BroadcastTopic#String#IMPLIED" })
public abstract class WebMsgService extends Service
{
	// Set the copyright property.
    private static final String COPYRIGHT =
        "Licensed Materials - Property of ExampleCo " +
        "Restricted Materials of ExampleCo " +
        "5724-H82 " +
        "(C) Copyright ExampleCo 2010 All Rights Reserved. " +
        "US Government Users Restricted Rights - " +
        "Use, duplication or disclosure restricted by " +
        "GSA ADP Schedule Contract with ExampleCo ";
        
    protected static final BTTLog log = BTTLogFactory.getLog(WebMsgService.class.getName());
	
    // default prefix of Private Topic
    protected String PrivateTopic = "/btt/private/";

    // default name of Broadcast Topic
    protected String BroadcastTopic = "/btt/broadcast";

    // locale used when converting keyed collection messages
    protected Locale locale = null;

    // constructor
    public WebMsgService()
    {
        super();
    }

    /**
     * Initialize the service from the attributes of the given tag.
     * 
     * @return this service
     * @throws com.ibm.btt.base.DSEException
     */
    public Object initializeFrom(Tag aTag) throws IOException, DSEException
    {
        // Attributes are applied in tag order; a repeated name leaves the last value in force, and
        // absent ones keep the field defaults.
        Enumeration e = aTag.getAttrList().elements();
        while (e.hasMoreElements())
        {
	        TagAttribute refTagAttr = (TagAttribute) e.nextElement();
	
	        if (refTagAttr.getName().equals("id"))
            {
	    		setName((String) refTagAttr.getValue());
	        }
	        
	        if (refTagAttr.getName().equals("PrivateTopic"))
            {
	    		PrivateTopic = (String) refTagAttr.getValue();
	        }
	        
	        if (refTagAttr.getName().equals("BroadcastTopic"))
            {
	    		BroadcastTopic= (String) refTagAttr.getValue();
	        }
        }
        return this;
    }
    
    /**
     * Do prepare before using resources in current http session. 
     *
     */
    public void prepare() throws Exception
    {    	
    	// to determine which locale to return on the msg
    	if(locale==null)
    	{
    		WebChannelContext ccontext = WebChannelContext.getChannelSession();
    		// The session value under "dse_locale" is cast to Locale below, so anything else
    		// stored there fails with a ClassCastException.
    		Object l = SessionHandler.findSessionValue(ccontext.getId(), "dse_locale");
        	if(l==null)
        	{
        		locale = Locale.getDefault();
        	}
        	else
        	{
        		locale = (Locale)l;
        	}
    	}
    }
    
    
    
    /***************************************
     * what abstract method need to be added
     ***************************************/
    protected abstract void _publishMsg(String topic, String strMsg) throws Exception;
    
     
    /***************************************
     * all message sending related method share same codes except last method "_publishMsg"
     ***************************************/
    
	/**
     * utility method easy to use when every user is meant to see same data.
     * No user id (or session id) is essential, each online user can get such published msg.   
	 * 
     * @param topic		The topic, implementation decide whether need a "/" as the first char.
     * @param strMsg    The String message.
     */
    public void publishMsg(String topic, String strMsg) throws Exception
    {    	
		// ensure http session related environment
		prepare();
		
		// invoke same method under different web server
		_publishMsg(topic, strMsg);
			
		// Logging happens only after _publishMsg returns, so a failed publish is never logged
		// here.
		if(log.doDebug())
		{
	    	log.debug("publish message["+strMsg+"] @ topic : "+topic);
		}     
    }
    
    
    /**
     * Utility method easy to use if need to use json object message
     * 
     * @param topic The topic, implementation decide whether need a "/" as the first char.
     * @param jsonMsg	JSON object message.
     */
    public void publishMsg(String topic, JSONObject jsonMsg) throws Exception
    {
    	publishMsg(topic, jsonMsg.toString());
    }
    
    
    /**
     * Utility method easy to use if need to use kc message.
     * The kcMsg will be automatically transformed into json object. you can easily get it from client side.
     * 
     * @param topic 	The topic, implementation decide whether need a "/" as the first char.
     * @param kcMsg	Keyed collection message.
     */
    public void publishMsg(String topic, KeyedCollection kcMsg) throws Exception
    {
    	// prepare() runs first so that the conversion receives the session locale.
    	prepare();
    	JSONObject jsonMsg = AjaxUtils.convertToJson(kcMsg, locale, "html");
    	publishMsg(topic, jsonMsg);
    }
    
    /**
     * utility method easy to use when only sending to a specific user on current page.  
     * 
     * @param uid       The unique id generated for each user on current page
     * @param strMsg    The String message.
     */
    public void sendPrivateMsg(String uid, String strMsg) throws Exception
    {    	
		// The topic is the prefix joined directly to uid, so the default "/btt/private/" plus "u1"
		// gives "/btt/private/u1"; a PrivateTopic set without a trailing slash would run the two
		// together.
		publishMsg(PrivateTopic+uid, strMsg);   	
    }
    
    
    /**
     * Utility method easy to use if need to use json object message
     * 
     * @param uid		The unique id generated for each user on current page
     * @param jsonMsg	JSON object message.
     */
    public void sendPrivateMsg(String uid, JSONObject jsonMsg) throws Exception
    {
    	publishMsg(PrivateTopic+uid, jsonMsg.toString());
    }
    
    
    /**
     * Utility method easy to use if need to use kc message.
     * The kcMsg will be automatically transformed into json object. you can easily get it from client side.
     * 
     * @param uid		The unique id generated for each user on current page
     * @param kcMsg	Keyed collection message.
     */	
    public void sendPrivateMsg(String uid, KeyedCollection kcMsg) throws Exception
    {
    	// prepare() runs first so that the conversion receives the session locale.
    	prepare();
    	JSONObject jsonMsg = AjaxUtils.convertToJson(kcMsg, locale, "html");
    	
    	publishMsg(PrivateTopic+uid, jsonMsg.toString());
    }
    
	
    /**
     * Publishes a string message to the BroadcastTopic.
     */
    public void broadcastMsg(String strMsg) throws Exception
    {
    	publishMsg(BroadcastTopic, strMsg);
    }
    
    
    
    /**
     * Publishes a json object message to the BroadcastTopic as a string.
     */
    public void broadcastMsg(JSONObject jsonMsg) throws Exception
    {   	
    	publishMsg(BroadcastTopic, jsonMsg.toString());
    }
    
    
    
    /**
     * Publishes a kc message, converted to json, to the BroadcastTopic as a string.
     */
    public void broadcastMsg(KeyedCollection kcMsg) throws Exception
    {
    	// prepare() runs first so that the conversion receives the session locale.
    	prepare();
    	JSONObject jsonMsg = AjaxUtils.convertToJson(kcMsg, locale, "html");
    	
    	publishMsg(BroadcastTopic, jsonMsg.toString());
    }
    
    // Only the locale is reset here; subclass resources such as the publisher are kept.
    public void release() throws Exception
    {
    	// Clearing the locale makes the next prepare() look it up again from the current channel
    	// session.
    	locale = null;
    }
}
