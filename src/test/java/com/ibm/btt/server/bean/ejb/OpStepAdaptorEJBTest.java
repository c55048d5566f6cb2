package com.ibm.btt.server.bean.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.btt.base.BTTSystemData;
import com.ibm.btt.base.DSEInvalidRequestException;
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
		// Creating a context with this factory boots the embedded container; the context itself is
		// not kept.
		new InitialContext(env);
		// as the application server does, the work area service is bound in its name space
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.websphere.naming.WsnInitialContextFactory");
		// rebind replaces any binding already there, so starting again in the same JVM does not
		// fail on an existing name.
		new InitialContext(env).rebind("java:comp/websphere/UserWorkArea", new UserWorkArea());
	}

	/** The invoker of the step bean for the operation, with the request data in its request format. */
	private static BeanInvokerForJavaRequest invoker(String operation, String requestFormat, String requestData)
			throws Exception {
		BTTSystemData systemData = new BTTSystemData();
		systemData.setSessionId("S1");
		BeanInvokerForJavaRequest invoker =
				(BeanInvokerForJavaRequest) BeanInvokerFactory.getBeanInvoker("startUpOpEJB", systemData);
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("data.operationName", operation);
		// Left out when null, since a Hashtable throws on a null value.
		if (requestFormat != null)
			params.put("data.requestFormatName", requestFormat);
		invoker.setParams(params);
		invoker.parseRequestData(requestData);
		return invoker;
	}

	@Test
	public void operationRunsInTheStepBeanAndRepliesFormatted() throws Exception {
		BeanInvokerForJavaRequest invoker = invoker("startUpOp", null, null);
		// The factory chooses the invoker type for startUpOpEJB, and this test depends on it being
		// the step bean invoker.
		assertTrue(invoker instanceof OpStepAdaptorEJBInvoker);
		// the operation chains its context under the root, whose branchId the reply format reads
		assertEquals("0001#", invoker.invoke());
		BeanInvokerFactory.releaseInvoker(invoker);
	}

	@Test
	public void transferOverItsLimitFailsInTheStepBean() throws Exception {
		BeanInvokerForJavaRequest invoker = invoker("javaTransferServerOp", "javaTransferReqFmt", "ACC-1|1500|");
		try {
			invoker.invoke();
			fail("a transfer over the limit runs");
		} catch (DSEInvalidRequestException e) {
			// Passing the message as the assertion text shows it when the expected key is missing.
			assertTrue(e.getMessage(), e.getMessage().contains("amountOverLimit"));
		}
		BeanInvokerFactory.releaseInvoker(invoker);
	}
}
