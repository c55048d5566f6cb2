/*
 * Hosts a DeviceApplet inside a visible AWT frame through a hand-built applet stub, then checks
 * the password keyboard the applet exposes. The open helper builds the stub so that only the
 * driverName parameter has a value. It shows the frame and calls init and then start, the order a
 * browser uses. The frame is kept in a field so the @After method can dispose it. The keyboard
 * test calls the blocking readPassword on its own thread, while the test thread finds the entry
 * dialog and types into it with a Robot.
 */
package com.ibm.btt.device.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import org.junit.After;
import org.junit.Test;

/**
 * DeviceApplet hosted the way a browser does it (a frame and the applet's parameters), with the
 * stand-in driver; the page script then reads a password from the keyboard. Needs a display (xvfb-run).
 */
public class DeviceAppletTest {
	private Frame page;

	/**
	 * Runs after every test, so the frame that open showed does not stay on screen during later
	 * tests.
	 */
	@After
	public void closePage() {
		if (page != null)
			page.dispose();
	}

	private DeviceApplet open(final String driverName) {
		DeviceApplet applet = new DeviceApplet();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			// Every parameter name other than driverName reads as null, so the applet sees only
			// the driver class name.
			public String getParameter(String name) { return "driverName".equals(name) ? driverName : null; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
		});
		page = new Frame("page");
		page.add(applet);
		page.setSize(200, 100);
		page.setVisible(true);
		// init runs only once the frame is showing, and start follows it, as in a browser's applet
		// lifecycle.
		applet.init();
		applet.start();
		return applet;
	}

	@Test
	public void pageScriptReadsPasswordFromKeyboard() throws Exception {
		final DeviceApplet applet = open("devicedriver.StandInDriver");
		assertNotNull(applet.PasswordKeyboard);
		assertTrue(applet.PasswordKeyboard.isReady());

		final Object[] result = new Object[1];
		// readPassword runs on its own thread so the test thread stays free to type. Whatever the
		// call returns, or the exception it throws, is stored in result[0] for the check at the
		// end.
		Thread script = new Thread(() -> {
			try {
				result[0] = applet.PasswordKeyboard.readPassword(20000);
			} catch (Exception e) {
				result[0] = e;
			}
		});
		script.start();

		// the user types 1234 and Enter into the keyboard's window
		Dialog entry = null;
		// Polls every 100 ms for at most 100 rounds, about 10 seconds, until a showing Dialog
		// turns up. If several are showing in one round, the last one found is kept.
		for (int i = 0; i < 100 && entry == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing())
					entry = (Dialog) w;
		}
		assertNotNull(entry);
		Robot robot = new Robot();
		robot.setAutoDelay(30);
		robot.waitForIdle();
		// Clicks 5 pixels inside the dialog's first component before typing, so the key events go
		// to that window.
		Point at = entry.getComponent(0).getLocationOnScreen();
		robot.mouseMove(at.x + 5, at.y + 5);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		for (int key : new int[] { KeyEvent.VK_1, KeyEvent.VK_2, KeyEvent.VK_3, KeyEvent.VK_4, KeyEvent.VK_ENTER }) {
			robot.keyPress(key);
			robot.keyRelease(key);
		}
		// Waits up to 25000 ms, longer than the 20000 ms passed to readPassword, before result[0]
		// is compared.
		script.join(25000);
		assertEquals("1234", result[0]);
	}

	@Test
	public void unknownDriverLeavesNoKeyboard() {
		// A driver class name that cannot be loaded leaves PasswordKeyboard null, and opening the
		// applet does not throw.
		assertNull(open("devicedriver.NoSuchDriver").PasswordKeyboard);
	}
}
