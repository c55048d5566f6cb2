/*
 * Looks up an EJB home through JNDI on each call and stores nothing, so both clear methods have no
 * work to do. createEJBHomeFromCache builds an InitialContext from the given factory class and
 * provider URL, looks up the JNDI name and returns the result as a local or a remote home.
 */
package com.ibm.btt.cs.invoker.cache;

import java.util.Properties;

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

public class EJBHomeCache implements InvokerCache {

    private final static String COPYRIGHT =
        "Licensed Materials - Property of IBM "
            + "Restricted Materials of IBM 5724-H82 "
            + "(C) Copyright IBM Corp. 2004,2006 All Rights Reserved. "
            + "US Government Users Restricted Rights "
            + "- Use, duplication or disclosure restricted "
            + "by GSA ADP Schedule Contract with IBM Corp ";

    public EJBHomeCache() {
        super();
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.cs.invoker.cache.InvokerCache#clear()
     */
    @Override
    public void clear() {

    }

	/* (non-Javadoc)
	 * @see com.ibm.btt.cs.invoker.cache.InvokerCache#clear(java.lang.String)
	 */
	@Override
	public void clear(String requestId) {
	}

    public Object createEJBHomeFromCache(
        String initialContextFactory,
        String providerURL,
        String jndiName,
        boolean isLocal)
        throws Exception {

        Properties properties = new Properties();
        // Properties is a Hashtable, so a null factory or provider URL makes these puts throw
        // NullPointerException before any lookup.
        properties.put(
            javax.naming.Context.INITIAL_CONTEXT_FACTORY,
            initialContextFactory);
        properties.put(javax.naming.Context.PROVIDER_URL, providerURL);

        javax.naming.Context context = null;

        try {

            context = new InitialContext(properties);

            Object home = context.lookup(jndiName);

            // A local home is only cast. A remote home first goes through
            // PortableRemoteObject.narrow, as RMI-IIOP stubs require, and then is cast. An object
            // of the wrong type surfaces as ClassCastException.
            if (isLocal) {
                return (EJBLocalHome) home;
            } else {
                return (EJBHome) PortableRemoteObject.narrow(home, EJBHome.class);
            }

        } catch (Exception e) {
            throw e;
        }
    }

}
