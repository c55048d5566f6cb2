/*
 * Publishes web messages through the pub-sub server registered for this web application's context
 * path. The base class calls prepare() before each publish. prepare() resolves the session locale
 * and, on first use, finds the server through a factory and creates one local client; both stay
 * cached in fields. _publishMsg then sends the topic and text to that server's channel, with the
 * local client as sender.
 */
package com.ibm.btt.services.webmsg;

import com.bea.httppubsub.FactoryFinder;
import com.bea.httppubsub.LocalClient;
import com.bea.httppubsub.PubSubServer;
import com.bea.httppubsub.PubSubServerFactory;
import com.ibm.btt.sm.HttpSessionInfoHolder;

import javax.servlet.ServletContext;

public class WebMsgServiceWeblogicImpl extends WebMsgService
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
     * Null until the first prepare(); this field alone decides whether the lookup runs again.
     */
    protected PubSubServer pubSubServer = null;
    /**
     * Created from the server's client manager together with pubSubServer, and used as the sender
     * for every publish.
     */
    protected LocalClient  localClient  = null;
    
    public WebMsgServiceWeblogicImpl()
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
        super.prepare();

        if(pubSubServer==null)
        {
	        // get the pubSubServer from current context path
	        ServletContext context = HttpSessionInfoHolder.getHttpSession().getServletContext();
	        
	        // The context path is the key for finding the server, so messages go to the server of
	        // the application serving the current session.
	        String contextPath = context.getContextPath();
	        // The factory is located by its class name through FactoryFinder and is then asked for
	        // the server bound to this context path.
	        PubSubServerFactory pubSubServerFactory = (PubSubServerFactory) FactoryFinder.getFactory(PubSubServerFactory.class.getName());
	        pubSubServer = pubSubServerFactory.lookupPubSubServer(contextPath);
	        
	        // get the LocalClient
	        localClient = pubSubServer.getClientManager().createLocalClient();
        }
    }
    
    
    
    /***************************************
     * what method really do in abstract method
     ***************************************/
    @Override
    protected void _publishMsg(String topic, String strMsg) throws Exception
    {
    	// invoke same method under different web server
		pubSubServer.publishToChannel(localClient, topic, strMsg);
    }
    
}
