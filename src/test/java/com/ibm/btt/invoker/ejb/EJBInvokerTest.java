package com.ibm.btt.invoker.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.btt.cha.ejb.CHAHelper;
import com.ibm.btt.cha.ejb.CHARemoteProcessException;
import com.ibm.btt.cha.ejb.CHASession;
import com.ibm.btt.config.TestDefinitions;
import com.ibm.btt.invoker.Invoker;
import com.ibm.btt.invoker.InvokerFactory;

import java.lang.reflect.InvocationTargetException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The EJB invoker of invokers.xml: it looks up the CHA session bean's home in the embedded EJB
 * container (started by its own lookup), creates the bean and calls it.
 */
public class EJBInvokerTest {

	private static Invoker invoker;

	@BeforeClass
	public static void start() throws Exception {
		// Definitions are reset only if no other test set up the factory already.
		if (InvokerFactory.getDefaultInvokerFactory() == null) {
			TestDefinitions.reset();
		}
		invoker = InvokerFactory.getDefaultInvokerFactory().createInvoker("chaContextName");
	}

	@Test
	public void invokerCallsTheBeanAndReturnsItsResult() throws Exception {
		// the first call starts the container, so the context is made after it
		Object[] unknown = { "noSuchInstance" };
		try {
			// An unknown instance name makes the bean throw, and the invoker wraps it.
			invoker.execute(unknown);
			fail("the bean refuses an unknown instance");
		} catch (InvocationTargetException e) {
			assertTrue(e.getCause() instanceof CHARemoteProcessException);
		}

		// Obtained only after the first call has started the container.
		CHASession cha = CHAHelper.getCHASession();
		String branch = cha.newContext("branchServer", null, null);
		try {
			assertEquals("branchServer", invoker.execute(new Object[] { branch }));
		} finally {
			// Pruned in finally so the context is removed even when the assertion fails.
			cha.prune(branch);
		}
	}
}
