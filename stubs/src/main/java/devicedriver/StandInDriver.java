/*
 * Stand-in for a device driver. The branch devices (here the password keyboard) are hardware
 * this machine lacks, and no driver for com.ibm.btt.device.Driver ships with the project. This
 * plain driver lets DeviceApplet and PasswordKeyboard run: loading the class (the applet's
 * driverName parameter names it) registers it with the DriverManager, and its password keyboard
 * reads the password the user types into a small window on this machine's display.
 */
package devicedriver;

import com.ibm.btt.device.Driver;
import com.ibm.btt.device.DriverManager;
import com.ibm.btt.device.PasswordKeyboard;
import com.ibm.btt.device.exception.DeviceException;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.TextField;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Timer;
import java.util.TimerTask;

public class StandInDriver implements Driver {

	static {
		DriverManager.registerDriver(new StandInDriver());
	}

	private final PasswordKeyboard keyboard = new Keyboard();

	public PasswordKeyboard getPasswordKeyboard() {
		return keyboard;
	}

	/** Reads a password typed into a modal window; Enter ends the entry. */
	static class Keyboard implements PasswordKeyboard {

		public boolean isReady() {
			return !GraphicsEnvironment.isHeadless();
		}

		public String readPassword() throws DeviceException {
			return readPassword(0);
		}

		/** @param timeOut milliseconds to wait for the entry; 0 waits without limit */
		public String readPassword(int timeOut) throws DeviceException {
			if (!isReady())
				throw new DeviceException("The password keyboard is not ready: no display");
			final Dialog dialog = new Dialog((Frame) null, "Password", true);
			final TextField field = new TextField(20);
			final boolean[] entered = { false };
			field.setEchoChar('*');
			field.addActionListener(e -> {
				entered[0] = true;
				dialog.dispose();
			});
			dialog.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					dialog.dispose();
				}
			});
			dialog.add(field);
			dialog.pack();
			Timer timer = new Timer(true);
			if (timeOut > 0)
				timer.schedule(new TimerTask() {
					public void run() {
						EventQueue.invokeLater(dialog::dispose);
					}
				}, timeOut);
			dialog.setVisible(true);
			timer.cancel();
			if (!entered[0])
				throw new DeviceException(timeOut > 0 ? "No password entered within " + timeOut + " ms" : "Password entry cancelled");
			return field.getText();
		}
	}
}
