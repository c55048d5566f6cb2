package com.ibm.btt.server.bean.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.btt.base.BTTSystemData;
import com.ibm.btt.cs.invoker.base.BeanInvokerFactory;
import com.ibm.btt.cs.invoker.base.BeanInvokerForJavaRequest;
import com.ibm.btt.cs.invoker.base.OpStepAdaptorEJBInvoker;
import com.ibm.websphere.workarea.UserWorkArea;

import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A Java client's operation run by its bean invoker through the operation step bean, in the
 * embedded EJB container (the beans of META-INF/ejb-jar.xml).
 */
public class OpStepAdaptorEJBTest {

	@BeforeClass
	public static void startContainer() throws Exception {
		Properties env = new Properties();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
		new InitialContext(env);
		// as the application server does, the work area service is bound in its name space
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.websphere.naming.WsnInitialContextFactory");
		new InitialContext(env).rebind("java:comp/websphere/UserWorkArea", new UserWorkArea());
	}

	@Test
	public void operationRunsInTheStepBeanAndRepliesFormatted() throws Exception {
		BTTSystemData systemData = new BTTSystemData();
		systemData.setSessionId("S1");
		BeanInvokerForJavaRequest invoker =
				(BeanInvokerForJavaRequest) BeanInvokerFactory.getBeanInvoker("startUpOpEJB", systemData);
		assertTrue(invoker instanceof OpStepAdaptorEJBInvoker);
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("data.operationName", "startUpOp");
		invoker.setParams(params);
		invoker.parseRequestData(null);
		// the operation chains its context under the root, whose branchId the reply format reads
		assertEquals("0001#", invoker.invoke());
		BeanInvokerFactory.releaseInvoker(invoker);
	}
}
