/*
 * Builds JSON page layouts as strings and prints them with PrintrApplet.printToDevice on a second
 * thread while the test thread finds the print dialog and clicks its default button. It then waits
 * for a new PDF in ~/PDF, reads its text with pdftotext and checks what each page holds, splitting
 * pages on form feeds. badNumberInLayoutIsReported needs no printer, since its layout fails before
 * printing.
 */
package com.ibm.btt.print.applets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * PrintrApplet.printToDevice prints a JSON page layout. Needs a display (xvfb-run) and the default
 * printer to be a cups-pdf queue, which writes the PDF to ~/PDF; pdftotext reads it back.
 */
public class PrintrAppletTest {

	private static String label(String text, String y, String showPage) {
		// Every value is written as a JSON string, numbers included; a label always sits at x 10.
		return "{\"dataName\":\"" + text + "\",\"bound.x\":\"10\",\"bound.y\":\"" + y
				+ "\",\"font\":\"f-Serif-12-0\",\"maxLength\":\"40\",\"showPage\":\"" + showPage + "\"}";
	}

	private static String container(String type, String y, String height, String items) {
		// A container always sits at x 40 with width 700; items are raw JSON members added after
		// the height.
		return "{\"EnumContainerType\":\"" + type + "\",\"bound.x\":\"40\",\"bound.y\":\"" + y
				+ "\",\"bound.width\":\"700\",\"bound.height\":\"" + height + "\"," + items + "}";
	}

	/** An A4 page: a title, a rule, and a list whose header, three rows and footer take two pages. */
	static String statement(String titleX) {
		String rows = "";
		// Three body rows, each 100 high.
		for (int i = 1; i <= 3; i++)
			rows += "," + container("PrintBodyContainer", "0", "100", "\"labels\":[" + label("Row " + i, "10", "every page") + "]");
		// The list is 300 high with a 30-high header: two rows reach 230 and a third would reach
		// 330, so the test expects Row 3 on page two, under the header again, with the footer that
		// shows only on the last page.
		String list = container("PrintListContainer", "100", "300", "\"containers\":["
				+ container("PrintHeaderContainer", "0", "30", "\"showEveryPage\":\"true\",\"labels\":[" + label("Date Amount", "0", "every page") + "]")
				+ rows
				+ "," + container("PrintFooterContainer", "0", "30", "\"labels\":[" + label("Total", "0", "last page") + "]") + "]");
		return page(titleX, list);
	}

	/** An A4 page: a title, a rule, and the list. */
	static String page(String titleX, String list) {
		// The area is 794 by 1123, A4 at 96 pixels per inch; titleX is passed in raw so a bad
		// value can be put into the layout.
		String area = "{\"EnumContainerType\":\"PrintAreaContainer\",\"bound.x\":\"0\",\"bound.y\":\"0\",\"bound.width\":\"794\",\"bound.height\":\"1123\","
				+ "\"labels\":[{\"dataName\":\"Statement\",\"bound.x\":\"" + titleX + "\",\"bound.y\":\"20\",\"font\":\"f-Serif-16-1\",\"showPage\":\"every page\"}],"
				+ "\"lines\":[{\"bound.x\":\"40\",\"bound.y\":\"60\",\"bound.width\":\"700\",\"bound.height\":\"0\",\"lineWidth\":\"2\",\"lineDash\":\"4,2\"}],"
				+ "\"containers\":[" + list + "]}";
		// The panel under "page" wraps the area.
		return "{\"page\":{\"EnumContainerType\":\"PrintPanelContainer\",\"bound.x\":\"0\",\"bound.y\":\"0\",\"bound.width\":\"794\",\"bound.height\":\"1123\","
				+ "\"containers\":[" + area + "]}}";
	}

	/** Prints the layout, confirming the print dialog as the user does, and returns the PDF's text. */
	private static String printed(final String layout) throws Exception {
		File out = new File(System.getProperty("user.home"), "PDF");
		// Files already in ~/PDF are recorded so only a PDF written by this print is picked up.
		Set<String> before = new HashSet<String>(Arrays.asList(out.exists() ? out.list() : new String[0]));

		final String[] result = new String[1];
		// printToDevice runs on its own thread because the test thread has to answer the dialog it
		// shows; the array carries its return value back.
		Thread script = new Thread(() -> result[0] = new PrintrApplet().printToDevice(layout));
		script.start();

		JDialog dialog = null;
		// Polls up to 100 times at 100 ms, about 10 seconds, for a showing dialog.
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					dialog = (JDialog) w;
		}
		assertNotNull("print dialog", dialog);
		final JButton print = dialog.getRootPane().getDefaultButton();
		// The default button is clicked on the event dispatch thread, as Swing requires.
		SwingUtilities.invokeAndWait(print::doClick);
		// Waits up to 30 seconds; "true" is the return value of a print that went through.
		script.join(30000);
		assertEquals("true", result[0]);

		File pdf = null;
		// Polls up to 120 times at 500 ms, about a minute, for a new file ending in ".pdf".
		for (int i = 0; i < 120 && pdf == null; i++) {
			Thread.sleep(500);
			for (String name : out.list() == null ? new String[0] : out.list())
				if (name.endsWith(".pdf") && !before.contains(name))
					pdf = new File(out, name);
		}
		assertNotNull("PDF written by the printer", pdf);
		// The file can appear before it is fully written, so there is a pause before reading it.
		Thread.sleep(1000);
		// "-" sends the text to standard output, and errors are merged into the same stream.
		Process p = new ProcessBuilder("pdftotext", pdf.getPath(), "-").redirectErrorStream(true).start();
		String text = new String(p.getInputStream().readAllBytes(), "UTF-8");
		p.waitFor();
		// The PDF is deleted so later runs of this test see only their own files.
		pdf.delete();
		return text;
	}

	@Test
	public void printsLayoutToPdf() throws Exception {
		String text = printed(statement("40"));
		// pdftotext ends each page with a form feed.
		String[] pages = text.split("\f");
		assertTrue(text, pages.length >= 2);
		assertTrue(pages[0], pages[0].contains("Statement") && pages[0].contains("Date Amount")
				&& pages[0].contains("Row 1") && pages[0].contains("Row 2") && !pages[0].contains("Total"));
		assertTrue(pages[1], pages[1].contains("Statement") && pages[1].contains("Date Amount")
				&& pages[1].contains("Row 3") && pages[1].contains("Total") && !pages[1].contains("Row 1"));
	}

	@Test
	public void rowsTallerThanTheListPrintOnPagesOfTheirOwn() throws Exception {
		// A 400-high row cannot fit a 300-high list, so the test expects it alone on page one and
		// the 400-high footer alone on page two.
		String list = container("PrintListContainer", "100", "300", "\"containers\":["
				+ container("PrintBodyContainer", "0", "400", "\"labels\":[" + label("Tall row", "10", "every page") + "]")
				+ "," + container("PrintFooterContainer", "0", "400", "\"labels\":[" + label("Total", "0", "last page") + "]") + "]");
		String[] pages = printed(page("40", list)).split("\f");
		assertTrue(pages[0], pages[0].contains("Tall row") && !pages[0].contains("Total"));
		assertTrue(pages[1], pages[1].contains("Total") && !pages[1].contains("Tall row"));
	}

	@Test
	public void wrappedLabelPrintsUpToMaxRows() throws Exception {
		// The 40-character text wraps at 10 characters into four rows; maxRows 3 keeps the first
		// three, so "DDDDDDDDDD" must not print.
		String area = "{\"EnumContainerType\":\"PrintAreaContainer\",\"bound.x\":\"0\",\"bound.y\":\"0\",\"bound.width\":\"794\",\"bound.height\":\"1123\","
				+ "\"labels\":[{\"dataName\":\"AAAAAAAAAABBBBBBBBBBCCCCCCCCCCDDDDDDDDDD\",\"bound.x\":\"40\",\"bound.y\":\"20\",\"font\":\"f-Serif-12-0\","
				+ "\"showPage\":\"every page\",\"isWrap\":\"true\",\"maxLength\":\"10\",\"maxRows\":\"3\"}]}";
		String text = printed("{\"page\":{\"EnumContainerType\":\"PrintPanelContainer\",\"bound.x\":\"0\",\"bound.y\":\"0\",\"bound.width\":\"794\",\"bound.height\":\"1123\","
				+ "\"containers\":[" + area + "]}}");
		assertTrue(text, text.contains("AAAAAAAAAA") && text.contains("BBBBBBBBBB") && text.contains("CCCCCCCCCC")
				&& !text.contains("DDDDDDDDDD"));
	}

	@Test
	public void badNumberInLayoutIsReported() {
		// A title x of "forty" makes printToDevice return the NumberFormatException message
		// instead of "true".
		assertEquals("For input string: \"forty\"", new PrintrApplet().printToDevice(statement("forty")));
	}
}
