/*
 * Calls a named method on an enterprise bean found through JNDI, reusing the method name, bean
 * name and parameter map inherited from the POJO invoker. execute first derives the home class
 * name if needed, then gets a bean object from createEJB, resolves the target method from the
 * parameter types and invokes it reflectively with the caller's arguments. createEJB builds a
 * naming context from the optional factory class and provider URL, looks up the JNDI name, and
 * calls create() on a local or remote home, or returns the found object itself when it is not a
 * home.
 */
package com.ibm.btt.invoker.ejb;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.invoker.Parameter;
import com.ibm.btt.invoker.pojo.POJOInvoker;
import com.ibm.btt.invoker.utils.InvokerUtils;
import com.ibm.btt.invoker.utils.StringUtils;

import java.lang.reflect.Method;
import java.util.Properties;

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

/**
 * EJBInvoker extends the POJOInvoker to access the method.
 * 
 */
public class EJBInvoker extends POJOInvoker {

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor "
			+ "Restricted Materials of Example Vendor 5724-H82 "
			+ "(C) Copyright Example Vendor 2007, 2008 All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or "
			+ "disclosure restricted by GSA ADP Schedule Contract "
			+ "with Example Vendor ";

	/**
	 * Class name of the home interface whose no-argument create method is called; when null,
	 * initProperty sets it to the bean name plus "Home" and it then stays set.
	 */
	protected String eJBHome = null;

	/**
	 * Initial context factory class name; when both this and eJBLocation are null, the default
	 * InitialContext environment is used.
	 */
	protected String initialContext = null;

	protected String jNDI = null;

	/**
	 * Provider URL for the naming context.
	 */
	protected String eJBLocation = null;

	protected BTTLog logger = BTTLogFactory.getLog(EJBInvoker.class.getName());

	/**
	 * process EJB Invoker
	 */
	public Object execute(Object[] objs) throws Exception {
		if (logger.doDebug()) {
			logger.entry();
		}
		
		this.initProperty();
		
		Object ejbObject = this.createEJB();
		
		Parameter[] values = null;
		// Argument types come from the parameter map's values in its iteration order, so objs must
		// be given in that same order; when parameters is null, values stays null.
		if (parameters != null) {
			Object[] vv = parameters.values().toArray();
			values = new Parameter[vv.length];
			for (int ii = 0; ii < vv.length; ii++) {
				values[ii] = (Parameter) vv[ii];
			}
		}
		
		Class[] types = InvokerUtils.convertParametersToTypes(values);
		// getMethod finds only public methods whose parameter types match exactly, and throws
		// NoSuchMethodException otherwise.
		Method execute = ejbObject.getClass().getMethod(method, types);
		
		
		if (logger.doDebug()) {
			logger.debug(" call EJB start");
		}
		
		// An exception thrown inside the bean method reaches the caller wrapped in
		// InvocationTargetException.
		Object result = execute.invoke(ejbObject, objs);
		
		if (logger.doDebug()) {
			logger.debug(StringUtils.contactString(" call EJB, result=", result));
		}
		
		return result;
	}

	private Object createEJB() throws Exception {
		if (logger.doDebug()) {
			logger.entry();
		}
		InitialContext ctx = null;
		Object ejbObject = null;
		// A Properties environment is built only when at least one of the two settings is present,
		// and only the settings present are put in it.
		if (eJBLocation != null || initialContext != null) {
			Properties p = new Properties();
			if (initialContext != null) {
				p.put(Context.INITIAL_CONTEXT_FACTORY, initialContext);
			}
			if (eJBLocation != null) {
				p.put(Context.PROVIDER_URL, eJBLocation);
			}
			ctx = new InitialContext(p);
			if (logger.doDebug()) {
				logger.debug(StringUtils.contactString("Using Properties to create InitialContext:", p));
			}
		} else {
			ctx = new InitialContext();
		}
		
		Object ejbHome = ctx.lookup(jNDI);
		if (logger.doDebug()) {
			logger.debug(StringUtils.contactString("EJB Home instance is:", ejbHome));
		}
		
		if (ejbHome instanceof EJBLocalHome) {
			if (logger.doDebug()) {
				logger.debug("Using EJBLocalHome mode:");
			}
			ejbHome = (EJBLocalHome) ejbHome;
			// create is resolved on the configured home class, not on the lookup result's own
			// class, so eJBHome must name an interface that the looked-up object implements or
			// invoke fails.
			Method create = BTTClassLoader.loadClass(eJBHome).getMethod(
					"create");
			ejbObject = create.invoke(ejbHome);
			
			if (logger.doDebug()) {
				logger.debug(StringUtils.contactString("EJB Object instance is:", ejbObject));
			}
			return ejbObject;
		} else if(ejbHome instanceof EJBHome){
			// Remote homes are narrowed through RMI-IIOP before the reflective create call.
			ejbHome = (EJBHome) PortableRemoteObject.narrow(ejbHome,
					EJBHome.class);
			if (logger.doDebug()) {
				logger.debug(StringUtils.contactString("Narrowed EJB Remote Home is:", ejbHome));
			}
			Method create = BTTClassLoader.loadClass(eJBHome)
					.getMethod("create");
			ejbObject = create.invoke(ejbHome);
			if (logger.doDebug()) {
				logger.debug(StringUtils.contactString("EJB Object instance is:", ejbObject));
			}
		} else {
			// not a home interface, use the looked-up object directly
			return ejbHome;
		}

		return ejbObject;

	}

	private void initProperty() {
		if (eJBHome == null) {
			// For example, beanName "Account" gives "AccountHome".
			eJBHome = StringUtils.contactString(beanName, "Home");
		}
		if (logger.doDebug()) {
			logger.debug(StringUtils.contactString("EJB Home is:", eJBHome));
		}
	}

	/**
	 * retrieve the ejb location
	 */
	public String getEJBLocation() {
		return eJBLocation;
	}

	/**
	 * set ejb location
	 */
	public void setEJBLocation(String location) {
		eJBLocation = location;
	}

	/**
	 * retrieve the initial context
	 */
	public String getInitialContext() {
		return initialContext;
	}
	/**
	 * set initial context
	 */
	public void setInitialContext(String initialContext) {
		this.initialContext = initialContext;
	}

	/**
	 * retrieve JNDI name
	 */
	public String getJNDI() {
		return jNDI;
	}

	/**
	 * set the JNDI name
	 */
	public void setJNDI(String jndi) {
		jNDI = jndi;
	}
}
