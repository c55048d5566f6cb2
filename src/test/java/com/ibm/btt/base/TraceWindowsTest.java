/*
 * Starts the program once from a configuration that shows the trace window and the progress
 * window, then drives both as a user would. Tests post AWT events on the event queue, poll with
 * short sleeps until the expected windows or trace lines appear, and fill the AWT file dialog to
 * save lines to a temporary folder. A window listener records each progress window's opening title
 * and closing progress in a shared list that the progress tests read. The helpers at the end find
 * windows, menu items and named components, and all waiting goes through one polling loop.
 */
package com.ibm.btt.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.btt.config.InitManager;

/**
 * The trace window, its menus and the progress window, with the program started from a
 * configuration that turns them on (traces/btt.xml). Needs a display (xvfb-run).
 */
public class TraceWindowsTest {

	/**
	 * Filled by the AWT listener set up in start(), in event order, and read by the progress test;
	 * it holds entries for every progress window in the run, not one test's.
	 */
	private static final List<String> progress = new ArrayList<String>();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		// the AWT file dialog, whose fields a test can fill (the GTK one is native)
		System.setProperty("sun.awt.disableGtkFileDialogs", "true");
		// The mask limits this listener to window events, so the cast to WindowEvent holds for
		// every event it gets.
		Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
			Window w = ((WindowEvent) e).getWindow();
			if (w instanceof ProgressIndicator && e.getID() == WindowEvent.WINDOW_OPENED)
				progress.add("opened " + ((ProgressIndicator) w).getTitle());
			if (w instanceof ProgressIndicator && e.getID() == WindowEvent.WINDOW_CLOSED)
				progress.add("closed at " + ((ProgressIndicator) w).getProgress());
		}, AWTEvent.WINDOW_EVENT_MASK);
		// Loads the program from the trace configuration; the trace and progress windows come up
		// as part of this start.
		InitManager.reset("jar:///traces/btt.xml");
		// Blocks until the data component's load line reaches the trace list, so each test starts
		// with the program loaded.
		waitForLine("component \"data\" loaded");
	}

	@Test
	public void traceWindowShowsTheProgramsTraces() throws Exception {
		assertEquals("BTT traces", traceFrame().getTitle());
		// The line is laid out as number, component, type, date, time, thread and text, with
		// padding that the regex absorbs with " +" and " *".
		String line = waitForLine("component \"data\" loaded");
		// number, component, type, date, time, thread, text
		assertTrue(line, line.matches("\\d+ +com\\.ibm\\.bt  I \\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d:\\d\\d\\d main +"
						+ "component \"data\" loaded by com\\.ibm\\.btt\\.base\\.DataInitializer *"));
	}

	@Test
	public void progressWindowShowsWhileDefinitionsLoad() throws Exception {
		// The first two entries are the progress window opening and then closing during the
		// start-up load.
		waitFor(() -> progress.size() >= 2);
		assertEquals("opened Processing ", progress.get(0));
		// The window may close just short of the end, so 90 to 100 percent is accepted.
		assertTrue(progress.toString(), progress.get(1).matches("closed at (9\\d|100)"));
	}

	@Test
	public void progressWindowClosesWhenADefinitionFileIsCutShort() throws Exception {
		try {
			// The kColl is closed but dsedata never is, so reading runs off the end of the input
			// and must throw.
			new TagInputStream(new BufferedInputStream(new ByteArrayInputStream(
					"<?xml version=\"1.0\"?>\n<dsedata>\n<kColl id=\"a\">\n<field id=\"b\"/>\n</kColl>\n".getBytes())), "data");
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("End of file reached unexpectedly"));
		}
		// Gives the event queue time to close the progress window before every open window is
		// checked.
		Thread.sleep(300);
		for (Window w : Window.getWindows())
			assertFalse(w instanceof ProgressIndicator && w.isShowing());
	}

	@Test
	public void savesTheLinesChosen() throws Exception {
		String line = waitForLine("component \"data\" loaded");
		// The first six characters hold the right-aligned line number, e.g. "    42 first" gives
		// "42".
		String number = line.substring(0, 6).trim();
		choose(traceFrame(), "File", "Save_lines..");
		GetItemsToSave dialog = window(GetItemsToSave.class);
		// The "from" field starts at the first line, so setting both fields to one number saves
		// exactly that line.
		TextField from = (TextField) named(dialog, "TextFieldFrom"), to = (TextField) named(dialog, "TextFieldTo");
		assertEquals("1", from.getText());
		from.setText(number);
		to.setText(number);
		press((Button) named(dialog, "Button1"));
		File saved = saveAs(new File(folder.getRoot(), "lines.log"));
		assertEquals(Arrays.asList(line), Files.readAllLines(saved.toPath()));
	}

	@Test
	public void aLineBeyondTheLastIsReportedAndTheLastIsTaken() throws Exception {
		waitForLine("component \"data\" loaded");
		List<String> shown = Arrays.asList(traceList().getItems());
		// The number of the last line shown, which the dialog reports and takes when asked for
		// more.
		String last = shown.get(shown.size() - 1).substring(0, 6).trim();
		choose(traceFrame(), "File", "Save_lines..");
		GetItemsToSave dialog = window(GetItemsToSave.class);
		((TextField) named(dialog, "TextFieldTo")).setText("9999");
		press((Button) named(dialog, "Button1"));
		DlgBox box = window(DlgBox.class);
		assertEquals("Error", box.getTitle());
		assertEquals("\nThe last trace line to save must be at most " + last, ((TextArea) named(box, "TextArea1")).getText());
		press((Button) named(box, "Button1"));
		// After the error box is closed the save still goes ahead with the last line as the end,
		// so the file holds every shown line.
		File saved = saveAs(new File(folder.getRoot(), "all.log"));
		assertEquals(last, ((TextField) named(dialog, "TextFieldTo")).getText());
		assertEquals(shown, Files.readAllLines(saved.toPath()));
	}

	@Test
	public void componentsWindowTurnsAComponentsTracesOff() throws Exception {
		// a definition looked up in a zip that lacks it: the loader traces it as component #CHA
		loadFromZipLacking("dsedata.xml");
		waitForLine("file: dsedata.xml not found in ZIP file");
		choose(traceFrame(), "Trace", "Components");
		TraceFrameComponents components = window(TraceFrameComponents.class);
		java.awt.List list = (java.awt.List) named(components, "List_Components");
		// The list fills in after the window opens; item 0 is always the "All components" entry.
		waitFor(() -> list.getItemCount() > 1);
		assertEquals("All components", list.getItem(0));
		// Above 0 because index 0 is "All components" and -1 means #CHA was never listed.
		int cha = Arrays.asList(list.getItems()).indexOf("#CHA");
		assertTrue(Arrays.toString(list.getItems()), cha > 0);
		Checkbox enable = (Checkbox) named(components, "Checkbox_Enable");
		// The checkbox stays disabled until a single component is chosen.
		assertFalse(enable.isEnabled());

		// Selecting from code fires no ItemEvent in AWT, so the event the window listens for is
		// dispatched by hand on the event thread.
		list.select(cha);
		EventQueue.invokeAndWait(() -> list.dispatchEvent(
				new ItemEvent(list, ItemEvent.ITEM_STATE_CHANGED, cha, ItemEvent.SELECTED)));
		assertTrue(enable.isEnabled());
		assertTrue(enable.getState());
		// As with the list, setState fires no event, so the deselection is dispatched explicitly.
		enable.setState(false);
		EventQueue.invokeAndWait(() -> enable.dispatchEvent(
				new ItemEvent(enable, ItemEvent.ITEM_STATE_CHANGED, enable.getLabel(), ItemEvent.DESELECTED)));

		// A second failing lookup is traced under the same component, now turned off, so its line
		// must not appear.
		loadFromZipLacking("dsectxt.xml");
		Thread.sleep(500);
		for (String shown : traceList().getItems())
			assertFalse(shown, shown.contains("dsectxt.xml"));
	}

	@Test
	public void rangeSkipsShortLines() throws Exception {
		// A TraceList built alone, without the trace window, to check how it reads the numbers at
		// the start of its lines.
		TraceList list = new TraceList();
		list.add("    42 first");
		// Shorter than the six-character number field, so getRange must skip it rather than fail;
		// the range comes out 42 to 107.
		list.add("x");
		list.add("   107 last");
		list.getRange();
		assertEquals(42, list.getMinimum());
		assertEquals(107, list.getMaximum());
	}

	/**
	 * Builds in memory a zip whose only entry is other.xml and asks TagInputStream for the named
	 * entry, which must fail with the "not found" message.
	 */
	private static void loadFromZipLacking(String name) throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zip);
		out.putNextEntry(new ZipEntry("other.xml"));
		out.write("<dsedata/>".getBytes());
		out.close();
		try {
			new TagInputStream(new ZipInputStream(new ByteArrayInputStream(zip.toByteArray())), name, "data");
			fail();
		} catch (IOException e) {
			assertEquals("file: " + name + " not found in ZIP file", e.getMessage());
		}
	}

	private static TraceFrame traceFrame() throws Exception {
		return window(TraceFrame.class);
	}

	private static java.awt.List traceList() throws Exception {
		// The trace list is the frame's first component.
		return (java.awt.List) traceFrame().getComponent(0);
	}

	/**
	 * Polls the trace list until a line contains the text and returns the last such line, because
	 * the loop keeps overwriting the match.
	 */
	private static String waitForLine(String text) throws Exception {
		String[] found = new String[1];
		waitFor(() -> {
			try {
				// Exceptions while reading the list are ignored so the poll just tries again.
				for (String line : traceList().getItems())
					if (line.contains(text))
						found[0] = line;
			} catch (Exception e) {
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Picks a menu item as the user does: the frame handles it as an action event. */
	private static void choose(TraceFrame frame, String menu, String item) {
		MenuBar bar = frame.getMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			Menu m = bar.getMenu(i);
			// Items are only scanned in the menu whose label matches; other menus end their loop
			// at once.
			for (int j = 0; m.getLabel().equals(menu) && j < m.getItemCount(); j++) {
				MenuItem mi = m.getItem(j);
				if (mi.getLabel().equals(item)) {
					EventQueue.invokeLater(() -> mi.dispatchEvent(
							new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, mi.getActionCommand())));
					return;
				}
			}
		}
		// No such menu item: the test fails naming menu and item.
		fail(menu + "/" + item);
	}

	/**
	 * Posted with invokeLater for the same reason as in choose: the button may open a modal
	 * dialog.
	 */
	private static void press(Button button) {
		EventQueue.invokeLater(() -> button.dispatchEvent(
				new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getActionCommand())));
	}

	/** Types the path into the file dialog and presses its first button (Save). */
	private static File saveAs(File file) throws Exception {
		// In the AWT file dialog the last text field found holds the file name and the first
		// button found is Save.
		FileDialog dialog = window(FileDialog.class);
		List<Component> all = new ArrayList<Component>();
		collect(dialog, all);
		TextField name = null;
		Button save = null;
		for (Component c : all) {
			if (c instanceof TextField)
				name = (TextField) c;
			if (c instanceof Button && save == null)
				save = (Button) c;
		}
		TextField typed = name;
		// The text is set on the event thread and finished before Save is pressed, so the dialog
		// reads the typed path.
		EventQueue.invokeAndWait(() -> typed.setText(file.getPath()));
		press(save);
		// Waits until the file has content, then sleeps briefly so the writer can finish before
		// the test reads it.
		waitFor(() -> file.length() > 0);
		Thread.sleep(200);
		return file;
	}

	/**
	 * Searches the container's components depth first and returns the first whose name matches, or
	 * fails with the name it looked for.
	 */
	private static Component named(Container in, String name) {
		List<Component> all = new ArrayList<Component>();
		collect(in, all);
		for (Component c : all)
			if (name.equals(c.getName()))
				return c;
		throw new AssertionError(name);
	}

	/**
	 * Adds each component before its children, which gives named() its depth-first order.
	 */
	private static void collect(Container in, List<Component> all) {
		for (Component c : in.getComponents()) {
			all.add(c);
			if (c instanceof Container)
				collect((Container) c, all);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Window> T window(Class<T> type) throws Exception {
		Window[] found = new Window[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					found[0] = w;
			return found[0] != null;
		});
		return (T) found[0];
	}

	/**
	 * Tries the condition 100 times, 100 ms apart, about ten seconds in all, then fails with
	 * "timed out" through assertNotNull on null.
	 */
	private static void waitFor(Supplier<Boolean> condition) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (condition.get())
				return;
			Thread.sleep(100);
		}
		assertNotNull("timed out", null);
	}
}
