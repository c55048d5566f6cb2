/*
 * Publishes web messages through a publisher object that the servlet context holds under the
 * attribute "WebMsgPublisher". The base class's publishMsg(String, String), which every send and
 * broadcast method reaches, calls prepare() and then _publishMsg. prepare() first resolves the
 * session locale, then looks up the publisher once and caches it. _publishMsg wraps the topic and
 * text in a BayeuxJmsTextMsg and hands it to that publisher.
 */
package com.ibm.btt.services.webmsg;

import com.ibm.btt.cs.servlet.ServletException;
import com.ibm.btt.sm.HttpSessionInfoHolder;
import com.ibm.websphere.webmsg.publisher.Publisher;
import com.ibm.websphere.webmsg.publisher.jndijms.BayeuxJmsTextMsg;

import javax.servlet.ServletContext;

public class WebMsgServiceWASImpl extends WebMsgService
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
        
    /**
     * Cached after the first successful lookup and kept across release(), which only clears the
     * locale; null means no lookup has succeeded yet.
     */
    protected Publisher publisher = null;
    
    public WebMsgServiceWASImpl()
    {
        super();
    }
    
    
    /**
     * Do prepare before using resources in current http session. 
     *
     */
    @Override
    public void prepare() throws Exception
    {
        // The base locale lookup runs first; both steps read the current HTTP session.
        super.prepare();
        
        if(publisher==null)
        {
	        // get the publisher in servlet context
	        ServletContext context = HttpSessionInfoHolder.getHttpSession().getServletContext();
	        // A missing attribute leaves publisher null, so the next prepare() retries the lookup
	        // instead of caching the failure.
	        publisher = (Publisher)context.getAttribute("WebMsgPublisher");
	        if(publisher==null)
	        {
	        	// Stops publishMsg before _publishMsg is reached.
	        	throw new ServletException("WAS Publisher servlet had not been initialized correctly.");
	        }	
        }
    }
    
    
    
    /***************************************
     * what method really do in abstract method
     ***************************************/
    @Override
    protected void _publishMsg(String topic, String strMsg) throws Exception
    {
    	// invoke same method under different web server
		publisher.publish(new BayeuxJmsTextMsg(topic, strMsg));
    }
    
}
