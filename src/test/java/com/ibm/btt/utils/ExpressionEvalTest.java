/*
 * Builds one shared context for the class and evaluates JavaScript expressions over it. The
 * settings register GlobalFunctions under the name gf, and ConditionInitializer loads named
 * conditions from cond/dsecond.xml. The context data is amount 150, name " Ann " and an indexed
 * collection rows of two rows with amt "10" and "20". Tests cover arithmetic, a global function
 * call, '$'-separated paths into rows, and {cond=...} references, including one nested inside
 * another. GlobalFunctions.tableJoin is called directly, and malformed expressions must raise
 * DSEInvalidArgumentException.
 */
package com.ibm.btt.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.LocalContextImpl;
import com.ibm.btt.base.Settings;
import com.ibm.btt.cond.ConditionInitializer;

import org.junit.BeforeClass;
import org.junit.Test;

/** JavaScript expressions over context data, with named conditions loaded by ConditionInitializer. */
public class ExpressionEvalTest {

	/**
	 * Built once in setUp; the tests only read it.
	 */
	private static Context ctx;

	private static DataField field(String name, Object value) throws Exception {
		DataField f = new DataField();
		f.setName(name);
		f.setValue(value);
		return f;
	}

	private static KeyedCollection kColl(String name, DataField... fields) {
		KeyedCollection kc = new KeyedCollection();
		kc.setName(name);
		for (DataField f : fields)
			kc.addElement(f);
		return kc;
	}

	@BeforeClass
	public static void setUp() throws Exception {
		KeyedCollection settings = kColl("settings");
		// The class registered under "gf" is what the expressions reach as functs_gf.
		settings.addElement(kColl("globalFunctions", field("gf", GlobalFunctions.class.getName())));
		Settings.setSettings(settings);
		new ConditionInitializer().initialize(kColl("conditions", field("extFile", "jar:///cond/dsecond.xml")));

		KeyedCollection data = kColl("opData", field("amount", Integer.valueOf(150)), field("name", " Ann "));
		IndexedCollection rows = new IndexedCollection();
		rows.setName("rows");
		rows.addElement(kColl("row", field("amt", "10")));
		rows.addElement(kColl("row", field("amt", "20")));
		data.addElement(rows);
		ctx = new LocalContextImpl("opCtx", "op", data);
	}

	@Test
	public void evaluatesOverContextData() throws Exception {
		ExpressionEval eval = new ExpressionEval();
		// 150 * 2 + 1 = 301; compared through Number.doubleValue so the exact numeric type the
		// engine returns does not matter.
		assertEquals(301.0, ((Number) eval.eval("amount * 2 + 1", ctx)).doubleValue(), 0);
		assertEquals("Ann", eval.eval("functs_gf.trim(name)", ctx));
		// '*' in place of an index selects every row and yields a String array; a number such as 0
		// selects one row and yields its value.
		assertArrayEquals(new String[] { "10", "20" }, (String[]) eval.eval("rows$*$amt", ctx));
		assertEquals("10", eval.eval("rows$0$amt", ctx));
	}

	@Test
	public void expandsNamedConditions() throws Exception {
		ExpressionEval eval = new ExpressionEval();
		// With amount 150, isBig holds while between 1 and 100 does not.
		assertEquals(Boolean.TRUE, eval.eval("{cond=isBig;amount}", ctx));
		assertEquals(Boolean.FALSE, eval.eval("{cond=between;amount;1;100}", ctx));
		// The inner condition is true, so the lower bound becomes 100 and 150 lies between 100 and
		// 200.
		assertEquals(Boolean.TRUE, eval.eval("{cond=between;amount;{cond=isBig;amount} ? 100 : 0;200}", ctx));
	}

	@Test
	public void leftJoinFillsUnmatchedRowsWithEmptyColumns() throws Exception {
		IndexedCollection left = new IndexedCollection();
		left.addElement(kColl("row", field("id", "1"), field("a", "x")));
		left.addElement(kColl("row", field("id", "2"), field("a", "y")));
		left.addElement(kColl("row", field("id", null), field("a", "z")));
		IndexedCollection right = new IndexedCollection();
		right.addElement(kColl("row", field("rid", "1"), field("b", "B1")));

		// Left join of id to rid. Row 1 matches and gets b "B1". The row with id "2" and the row
		// with a null id have no match, so they keep their a values, get a null b, and the result
		// still has three rows.
		IndexedCollection joined = GlobalFunctions.tableJoin(left, "id", right, "rid", "left");
		assertEquals(3, joined.size());
		assertEquals("B1", ((KeyedCollection) joined.getElementAt(0)).getValueAt("b"));
		for (int i = 1; i < 3; i++) {
			KeyedCollection row = (KeyedCollection) joined.getElementAt(i);
			assertEquals(((KeyedCollection) left.getElementAt(i)).getValueAt("a"), row.getValueAt("a"));
			assertEquals(null, row.getValueAt("b"));
		}
		// The right-hand input still holds its value after the join.
		assertEquals("B1", ((KeyedCollection) right.getElementAt(0)).getValueAt("b"));
	}

	@Test
	public void badExpressionFails() {
		// An unfinished expression, a brace without '=' and a tag other than cond must each throw
		// DSEInvalidArgumentException; any other exception escapes the catch and fails the test.
		for (String e : new String[] { "amount *", "{cond amount}", "{other=x;1}" }) {
			try {
				new ExpressionEval().eval(e, ctx);
				fail(e);
			} catch (DSEInvalidArgumentException ex) {
			}
		}
	}
}
