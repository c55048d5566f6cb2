/*
 * Starts an embedded OpenEJB container and calls the CHA session bean as a remote client would.
 * Each test builds a small context tree, with a session context chained to a branch context, reads
 * it back through a second session proxy to show the tree is held by the server between calls, and
 * prunes it. One test turns persistence on to check that committed contexts are dropped from
 * memory and reloaded from entity beans. Other tests check that an unknown context name leaves the
 * context table unchanged and that a home lookup with no provider URL fails.
 */
package com.ibm.btt.cha.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.btt.base.ContextInitializer;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.KeyedCollection;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The context tree kept by the CHA session bean, called as a remote client does, in the embedded
 * EJB container (the beans of META-INF/ejb-jar.xml; its startup bean loads btt.xml).
 */
public class CHAServerTest {

	@BeforeClass
	public static void startContainer() throws Exception {
		// Creating an initial context with OpenEJB's local factory starts the embedded container
		// and deploys its beans.
		Properties env = new Properties();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
		new InitialContext(env);
	}

	/** A session context chained to a branch context, with values set through the session. */
	private static String[] newTree(CHASession cha) throws Exception {
		// newContext returns the instance ID by which later calls address the context.
		String branch = cha.newContext("branchServer", null, null);
		String session = cha.newContext("sessionCtx", null, null);
		cha.chainTo(session, branch);
		cha.setValueAt(session, "userId", "ann");
		// not in the session's data: set in its parent
		cha.setValueAt(session, "branchId", "0042");
		return new String[] { branch, session };
	}

	private static Object valueAt(CHASession cha, String instanceID, String name) throws Exception {
		return ((DataElement) cha.getElementAt(instanceID, name, false)).getValue();
	}

	private static void assertPruned(CHASession cha, String[] tree) throws Exception {
		// Pruning the branch also removes the chained session context, which must then be gone
		// from the table and refused by lookups.
		cha.prune(tree[0]);
		assertFalse(cha.getContextTable().contains(tree[1]));
		try {
			cha.getKeyedCollection(tree[1]);
			fail("pruned context still found");
		} catch (CHARemoteProcessException e) {
			// expected
		}
	}

	@Test
	public void contextTreeIsKeptBetweenCallsUntilPruned() throws Exception {
		String[] tree = newTree(CHAHelper.getCHASession());

		// A separate proxy sees the same tree, so the contexts live in the server rather than in
		// the session object.
		CHASession other = CHAHelper.getCHASession();
		assertEquals(tree[0], other.getParentID(tree[1]));
		assertEquals("ann", valueAt(other, tree[1], "userId"));
		assertEquals("0042", valueAt(other, tree[0], "branchId"));
		assertEquals("0042", valueAt(other, tree[1], "branchId"));
		assertPruned(other, tree);
	}

	@Test
	public void committedTreeIsReadBackFromTheEntityBeans() throws Exception {
		// Persistence is turned on for this test only; the finally block turns it back off for the
		// others.
		ContextInitializer.getSettings().setValueAt("isPersistenceEnabled", "true");
		try {
			CHASession cha = CHAHelper.getCHASession();
			String[] tree = newTree(cha);
			cha.commit(tree[0]);
			// committed contexts leave the server's memory
			assertFalse(cha.getContextTable().contains(tree[0]));
			assertFalse(cha.getContextTable().contains(tree[1]));

			CHASession other = CHAHelper.getCHASession();
			// Reading a committed context loads it back into the context table, as the check below
			// shows.
			assertEquals("ann", valueAt(other, tree[1], "userId"));
			assertEquals("0042", valueAt(other, tree[1], "branchId"));
			assertTrue(other.getContextTable().contains(tree[1]));
			assertPruned(other, tree);
		} finally {
			ContextInitializer.getSettings().setValueAt("isPersistenceEnabled", "false");
		}
	}

	@Test
	public void unknownContextNameIsRefused() throws Exception {
		CHASession cha = CHAHelper.getCHASession();
		// A context name without a definition must fail without adding any entry to the table.
		int contexts = cha.getContextTable().size();
		try {
			cha.newContext("noSuchContext", null, null);
			fail("a context was made without a definition");
		} catch (CHARemoteProcessException e) {
			assertEquals(contexts, cha.getContextTable().size());
		}
	}

	@Test
	public void homeLookupWithoutProviderUrlIsALookupFailure() throws Exception {
		KeyedCollection settings = ContextInitializer.getSettings();
		// The provider URL is removed for the lookup and put back in finally so later tests still
		// find it.
		Object url = settings.getValueAt("EJBProviderURL");
		settings.setValueAt("EJBProviderURL", null);
		try {
			CHAEJBHomeFactory.getInstance().lookup("CHASessionRemoteHome", CHASessionHome.class);
			fail("looked up without a provider URL");
		} catch (CHAEJBLookupException e) {
			// expected
		} finally {
			settings.setValueAt("EJBProviderURL", url);
		}
	}
}
