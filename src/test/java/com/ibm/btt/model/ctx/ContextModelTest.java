package com.ibm.btt.model.ctx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.config.TestDefinitions;

/**
 * Models over contexts: path expressions ("owner.accounts[1](balance)") read and write the data of
 * the context "ownerCtx" (dsectxt.xml, data ownerData of dsedata.xml) and of the root context it is
 * chained to.
 */
public class ContextModelTest {

	@BeforeClass
	public static void start() throws Exception {
		TestDefinitions.reset();
	}

	@Test
	public void pathsReadAndWriteTheContextAndItsParents() throws Exception {
		Context ctx = ContextFactory.createContext("ownerCtx");
		// Chained to the root so that a name absent from ownerCtx, such as branchId, resolves
		// there.
		ctx.chainTo(ContextFactory.getRoot());
		ContextModelAdapter model = new ContextModelAdapter(ctx);
		model.setValueAt("owner.name", "Ann");
		// [i](name) in the model is the context path accounts.i.name, as the next two asserts
		// show.
		model.setValueAt("owner.accounts[0](number)", "12-345");
		assertEquals("Ann", ctx.getValueAt("owner.name"));
		assertEquals("12-345", ctx.getValueAt("owner.accounts.0.number"));
		// balance was never set here, yet it reads "0".
		assertEquals("0", model.getValueAt("owner.accounts[1](balance)"));
		// a first name the context does not hold is found in its parents
		assertEquals("0001", model.getValueAt("branchId"));

		// a collection set at a path is a copy, named as the elements of its list
		KeyedCollection account = new KeyedCollection();
		account.setName("other");
		DataField number = new DataField();
		number.setName("number");
		number.setValue("99");
		account.addElement(number);
		model.setValueAt("owner.accounts[1]", account);
		// The context still reads "99" after the original changes, which shows the set stored a
		// copy.
		number.setValue("changed");
		assertEquals("99", ctx.getValueAt("owner.accounts.1.number"));
		// The copy takes the element name "account", not its own name "other".
		assertEquals("account", ((KeyedCollection) model.getElementAt("owner.accounts[1]").getContent()).getName());
	}

	@Test
	public void pathsThatDoNotLeadToAField() throws Exception {
		// Not chained to the root, so only ownerCtx is searched.
		ContextModelAdapter model = new ContextModelAdapter(ContextFactory.createContext("ownerCtx"));
		try {
			model.getValueAt("nobody.name");
			fail("no context holds nobody");
		} catch (IllegalStateException expected) {
		}
		try {
			model.getValueAt("owner.accounts[0]");
			fail("an account is no field");
		} catch (IllegalStateException expected) {
		}
		try {
			// Past the end of the two accounts gives IndexOutOfBoundsException, not
			// IllegalStateException.
			model.getValueAt("owner.accounts[2](number)");
			fail("there are two accounts");
		} catch (IndexOutOfBoundsException expected) {
		}
		try {
			model.getValueAt("owner.name[0]");
			fail("the name is no list");
		} catch (RuntimeException expected) {
			// Exactly RuntimeException, not a subclass such as the two caught above.
			assertEquals(RuntimeException.class, expected.getClass());
		}
	}
}
