/*
 * Tests the JSP field and table tags by rendering them into a fake page context and checking the
 * HTML they write. setUp installs standalone session settings, registers session "s1", and builds
 * an operation context holding that session id, a payee with HTML special characters and a null
 * amount. It also builds a proxy request that hands out the operation context and an exception.
 * Each test sets a tag's page context and data name, calls doStartTag, and reads the text
 * collected in page.page. The proxy reads the operation and exception fields at call time, so a
 * test can change them after setUp.
 */
package com.ibm.btt.gui.jsptags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.ErrorInfo;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.sm.SessionEntry;

import java.lang.reflect.Proxy;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.junit.Before;
import org.junit.Test;

/** The studio field tags render the data and the validation errors of the reply context. */
public class FieldTagsTest {

	/**
	 * Returned by the request proxy for "dse_operCtx", so error info or rows a test attaches to it
	 * show up in what the tags render.
	 */
	private Context operation;
	private FakePageContext page;
	/**
	 * Null unless a test sets it; the request proxy returns it for the "dse_exception" attribute.
	 */
	private Exception exception;

	private static DataField field(String name, Object value) throws Exception {
		DataField f = new DataField();
		f.setName(name);
		f.setValue(value);
		return f;
	}

	/**
	 * Wraps the fields, in order, in a keyed collection named "kc" and makes it the data of a new
	 * context.
	 */
	private static Context context(DataField... fields) throws Exception {
		KeyedCollection kc = new KeyedCollection();
		kc.setName("kc");
		for (DataField f : fields)
			kc.addElement(f);
		Context ctx = ContextFactory.createContext();
		ctx.setKeyedCollection(kc);
		return ctx;
	}

	@Before
	public void setUp() throws Exception {
		KeyedCollection settings = new KeyedCollection();
		settings.addElement(field(CSSessionHandler.MODE, "Standalone"));
		Settings.setSettings(settings);
		// Clears the static session mode and session table so each test starts with only session
		// s1 registered.
		CSSessionHandler.sessionMode = null;
		CSSessionHandler.getSessionTable().clear();
		SessionEntry se = new SessionEntry();
		se.setSessionId("s1");
		CSSessionHandler.addSession(se);
		// Session s1's current context carries the JSP base path, page id and locale.
		CSSessionHandler.setCurrentContextForSession("s1", context(field("dse_jspBasePath", "/jsp/"),
				field("dse_pageId", "2"), field("dse_locale", Locale.getDefault())));

		// The payee holds an ampersand and double quotes so escaping can be checked; the amount
		// starts as null.
		operation = context(field("dse_sessionId", "s1"), field("payee", "A&B \"x\""), field("amount", null));
		// The proxy answers only getAttribute, getRequestURI and getContextPath; every other
		// request method returns null.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletRequest.class }, (p, m, a) -> {
					switch (m.getName()) {
					case "getAttribute": return "dse_operCtx".equals(a[0]) ? operation : "dse_exception".equals(a[0]) ? exception : null;
					case "getRequestURI": return "/app/Request";
					case "getContextPath": return "/app";
					default: return null;
					}
				});
		page = new FakePageContext(request);
	}

	@Test
	public void textFieldShowsTheContextValue() throws Exception {
		TextFieldTag tag = new TextFieldTag();
		tag.setPageContext(page);
		tag.setDataName("payee");
		tag.doStartTag();
		// The ampersand must come out as &amp; and each double quote as &quot; inside the value
		// attribute.
		assertTrue(page.page.toString(), page.page.toString().startsWith(
				"<input type=\"text\"   name=\"payee\" value=\"A&amp;B &quot;x&quot;\""));
	}

	@Test
	public void fieldInErrorShowsTheInputAndTheMessage() throws Exception {
		// The ErrorInfo holds "12x" as the rejected input, and its TYPE01 entry holds the message
		// to show.
		ErrorInfo error = new ErrorInfo("12x");
		error.put("TYPE01", "Not a number");
		// Attaching the error to the operation's amount element is what puts that field in error.
		operation.getElementAt("amount").setErrorInfo(error);

		TextFieldTag text = new TextFieldTag();
		text.setPageContext(page);
		text.setDataName("amount");
		text.setError("yes");
		text.doStartTag();
		FieldErrorTag message = new FieldErrorTag();
		message.setPageContext(page);
		message.setDataName("amount");
		message.doStartTag();
		// Payee has no error info, so this tag must add nothing; the output still ends with the
		// amount's message.
		FieldErrorTag none = new FieldErrorTag();
		none.setPageContext(page);
		none.setDataName("payee");
		none.doStartTag();

		String html = page.page.toString();
		// The field in error shows the rejected "12x" instead of its null value, in the error
		// style.
		assertTrue(html, html.contains("name=\"amount\" value=\"12x\" style=\"font-style:italic;color:orangered\""));
		assertTrue(html, html.endsWith("<font color=\"orangered\">Not a number</font>&nbsp;"));
		// Splitting on "<input" gives one piece more than the number of inputs, so the result 1
		// means the error tags wrote no input.
		assertEquals(1, html.split("<input").length - 1);
	}

	@Test
	public void requestFailedWithAnOtherExceptionShowsNoExceptionMessage() throws Exception {
		// The request carries a plain IllegalStateException, and the exception message must still
		// be empty.
		exception = new IllegalStateException("down");
		TextFieldTag tag = new TextFieldTag();
		tag.setPageContext(page);
		assertEquals("", tag.getJspContextServices().getExceptionMessage());
	}

	@Test
	public void textAreaInErrorWithoutInputIsEmpty() throws Exception {
		// The error has no rejected input, so the text area has nothing to show.
		ErrorInfo error = new ErrorInfo(null);
		error.put("TYPE01", "Required");
		operation.getElementAt("amount").setErrorInfo(error);
		TextAreaTag area = new TextAreaTag();
		area.setPageContext(page);
		area.setDataName("amount");
		area.setError("yes");
		area.doStartTag();
		// An empty body means the text area closes directly after its opening tag.
		assertTrue(page.page.toString(), page.page.toString().endsWith("></textarea>"));
	}

	@Test
	public void editTableShowsEveryRow() throws Exception {
		String html = editTables(null);
		// Two tags times three one-cell rows give six inputs.
		assertEquals(html, 6, html.split("<input").length - 1);
		// The third row's only cell carries the name "rows.2.0.c" and the value "c".
		assertTrue(html, html.contains("name=\"rows.2.0.c\" value=\"c\""));
	}

	@Test
	public void editTableKeepsRowsAndColumnsNotNamedInTheNonEditableLists() throws Exception {
		// "10" is passed as both the non-editable rows and columns, yet all six inputs are still
		// written.
		String html = editTables("10");
		assertEquals(html, 6, html.split("<input").length - 1);
	}

	/** Both edit table tags over three one-cell rows, with the rows and columns given as non-editable. */
	private String editTables(String nonEditable) throws Exception {
		IndexedCollection rows = new IndexedCollection();
		rows.setName("rows");
		for (String v : new String[] { "a", "b", "c" }) {
			IndexedCollection row = new IndexedCollection();
			row.addElement(field("cell", v));
			// Each row gets a cell element with a null value as its data element.
			row.setDataElement(field("cell", null));
			rows.addElement(row);
		}
		// The list's data element is its first row.
		rows.setDataElement(rows.getElementAt(0));
		// Adding the list to the operation's keyed collection lets the tags find it by the name
		// "rows".
		operation.getKeyedCollection().addElement(rows);
		EditTableTag gui = new EditTableTag();
		com.ibm.btt.portal.jsptags.EditTableTag portal = new com.ibm.btt.portal.jsptags.EditTableTag();
		if (nonEditable != null) {
			gui.setNonEditableRows(nonEditable);
			gui.setNonEditableColumns(nonEditable);
			portal.setNonEditableRows(nonEditable);
			portal.setNonEditableColumns(nonEditable);
		}
		// Both tags share DSETableTagSupport and write to the same page, so the returned HTML
		// holds both tables in order.
		for (DSETableTagSupport table : new DSETableTagSupport[] { gui, portal }) {
			table.setPageContext(page);
			table.setDataNameForList("rows");
			table.doStartTag();
		}
		return page.page.toString();
	}
}
