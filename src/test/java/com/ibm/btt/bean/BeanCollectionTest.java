/*
 * Checks that a bean can be used as a keyed collection. Names and indexed names set through a
 * context write into the bean's properties, array slots, list items and map keys, converting
 * strings to the property type, and changes made on the bean are seen through the context. It also
 * covers unknown names and bad values, mapping to and from an ordinary keyed collection, and
 * serialization. Further tests work on array collections directly, showing that a grown array
 * replaces only its own slot in the list or array that holds it.
 */
package com.ibm.btt.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataMapperFormat;
import com.ibm.btt.base.FormatElement;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.config.TestDefinitions;

/**
 * A Java bean read and written as a keyed collection: the "customerBean" data definition
 * (dsedata.xml) and the context "customerBeanCtx" (dsectxt.xml) over it, with the tests'
 * configuration.
 */
public class BeanCollectionTest {

	@BeforeClass
	public static void start() throws Exception {
		// Loads the test definitions once before any test reads them.
		TestDefinitions.reset();
	}

	@Test
	public void beanPropertiesAreReadAndWrittenThroughTheContext() throws Exception {
		Context ctx = ContextFactory.createContext("customerBeanCtx");
		BeanCollection data = (BeanCollection) ctx.getKeyedCollection();
		CustomerBean bean = (CustomerBean) data.getBean();
		// Arrays, the list and the map are set first so the indexed names below address existing
		// elements.
		bean.setPhones(new String[] { "111", "222" });
		bean.setScores(new int[] { 5, 6 });
		bean.setTags(new ArrayList<String>(Arrays.asList("a", "b")));
		bean.setNotes(new HashMap<String, String>());

		ctx.setValueAt("name", "Ann");
		// The string "31" is converted to the int property, as getAge() == 31 shows.
		ctx.setValueAt("age", "31");
		ctx.setValueAt("address.city", "Rome");
		// A number after the dot indexes an array or list, and any other name after the dot is a
		// map key, as in "notes.k".
		ctx.setValueAt("phones.1", "999");
		ctx.setValueAt("scores.0", "7");
		ctx.setValueAt("tags.0", "z");
		ctx.setValueAt("notes.k", "v");
		assertEquals("Ann", bean.getName());
		assertEquals(31, bean.getAge());
		assertEquals("Rome", bean.getAddress().getCity());
		assertEquals("999", bean.getPhones()[1]);
		assertEquals(7, bean.getScores()[0]);
		assertEquals("z", bean.getTags().get(0));
		assertEquals("v", bean.getNotes().get("k"));

		// Reads go to the bean each time, so a change made on the bean shows through the context.
		bean.setName("Bob");
		assertEquals("Bob", ctx.getValueAt("name"));
		// An int array element comes back boxed as Integer.
		assertEquals(Integer.valueOf(6), ctx.getValueAt("scores.1"));
		assertEquals("b", ctx.getValueAt("tags.1"));
		assertEquals(7, data.size());
	}

	@Test
	public void namesTheBeanDoesNotHaveAndValuesItCannotTake() throws Exception {
		BeanCollection data = (BeanCollection) DataElement.readObject("customerBean");
		// A lookup of an unknown name gives null, while setting one throws
		// DSEObjectNotFoundException.
		assertEquals(null, data.tryGetElementAt("nothing"));
		try {
			data.setValueAt("nothing", "x");
			fail("the bean has no property nothing");
		} catch (DSEObjectNotFoundException expected) {
		}
		try {
			// "old" cannot be converted to the int property, so the set is refused.
			data.setValueAt("age", "old");
			fail("age is a number");
		} catch (DSEInvalidArgumentException expected) {
		}
		// with no list yet, an indexed name finds nothing
		assertEquals(null, data.tryGetElementAt("tags.0"));
	}

	@Test
	public void dataIsMappedBetweenTheBeanAndAKeyedCollection() throws Exception {
		Context bean = ContextFactory.createContext("customerBeanCtx");
		bean.setValueAt("name", "Ann");
		bean.setValueAt("address.city", "Rome");
		Context holder = ContextFactory.createContext("holder", "op",
				(KeyedCollection) DataElement.readObject("holder"));
		((DataMapperFormat) FormatElement.readObject("beanToHolderMap")).mapContents(bean, holder);
		assertEquals("Ann", holder.getValueAt("holder"));
		assertEquals("Rome", holder.getValueAt("town"));

		holder.setValueAt("holder", "Bob");
		holder.setValueAt("town", "Oslo");
		Context other = ContextFactory.createContext("customerBeanCtx");
		((DataMapperFormat) FormatElement.readObject("holderToBeanMap")).mapContents(holder, other);
		CustomerBean mapped = (CustomerBean) ((BeanCollection) other.getKeyedCollection()).getBean();
		assertEquals("Bob", mapped.getName());
		assertEquals("Oslo", mapped.getAddress().getCity());
	}

	@Test
	public void aContextOverABeanIsSerializedWithItsBean() throws Exception {
		Context ctx = ContextFactory.createContext("customerBeanCtx");
		ctx.setValueAt("name", "Ann");
		ctx.setValueAt("address.city", "Rome");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(ctx);
		out.close();
		// A full round trip through Java serialization; the bean must come back inside the
		// BeanCollection.
		Context back = (Context) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertSame(BeanCollection.class, back.getKeyedCollection().getClass());
		assertEquals("Ann", back.getValueAt("name"));
		assertEquals("Rome", back.getValueAt("address.city"));
		assertTrue(((BeanCollection) back.getKeyedCollection()).getBean() instanceof CustomerBean);
	}

	@Test
	public void anArrayHeldInAListOrArrayGrowsIntoItsOwnSlot() throws Exception {
		int[] other = { 8, 9 };
		ArrayList<int[]> ints = new ArrayList<int[]>(Arrays.asList(new int[] { 1, 2 }, other));
		// Over ints.get(0), at slot 0 of ints, with growth allowed; index 3 is past length 2, so
		// the array grows to length 4 and the new array goes into slot 0.
		IntArrayCollection intColl = new IntArrayCollection(ints.get(0), 0, ints, true);
		intColl.tryGetElementAt(1);
		intColl.tryGetElementAt(3);
		// The grown array replaces only its own slot, so the other array in the list is still the
		// same object.
		assertSame(other, ints.get(1));
		assertEquals(4, ints.get(0).length);

		String[] sibling = { "c" };
		String[][] strings = { { "a", "b" }, sibling };
		ArrayCollection strColl = new ArrayCollection(strings[0], 0, strings, true);
		strColl.tryGetElementAt(1);
		// Index 2 grows the string array to length 3, again without touching the sibling slot.
		strColl.tryGetElementAt(2);
		assertSame(sibling, strings[1]);
		assertEquals(3, strings[0].length);
	}

	@Test
	public void anEmptyArraySlotOfATypeWithoutDefaultConstructorTakesTheValueSetOnIt() throws Exception {
		List<?>[] lists = new List<?>[1];
		ArrayList<String> list = new ArrayList<String>();
		// List is an interface with no constructor to fill the empty slot, so the value set is
		// stored in it as is.
		new ArrayCollection(lists, null, true).tryGetElementAt(0).setValue(list);
		assertSame(list, lists[0]);
	}
}
