package com.ibm.btt.base;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.Constructor;

public class DlgBox extends Dialog
	implements
		ActionListener,
		WindowListener {

	public final static String COPYRIGHT =
		"NORTHWIND(R) Multichannel Bank Transformation Toolkit " +
		"Source Materials " +
		"Copyright(C)\u0020" +
		"1998 - " +
		"2017\u0020" +
                "Northwind Software," +
		"\u0020Ltd. - " +
                "All Rights Reserved " +
		"Highly Confidential Material - All Rights Reserved " +
		"THE INFORMATION CONTAINED HEREIN " +
		"CONSTITUTES AN UNPUBLISHED WORK " +
                "OF NORTHWIND SOFTWARE," +
		"\u0020LTD. " +
		"ALL RIGHTS RESERVED. " +
		"NO MATERIAL FROM THIS " +
		"WORK MAY BE REPRINTED, COPIED, OR " +
		"EXTRACTED WITHOUT WRITTEN " +
		"PERMISSION OF NORTHWIND SOFTWARE," +
		"\u0020LTD. 555-010-0199\u0020";

	/**
	 * Creates the dialog and builds its components.
	 */
	public DlgBox(Frame parent) {
		// Every constructor calls initialize() to build the button, text area and listeners.
		super(parent);
		initialize();
	} 
	/**
	 * Creates the dialog with a title and builds its components.
	 */
	public DlgBox(Frame parent, String title) {
		super(parent, title);
		initialize();
	}
	/**
	 * Creates the dialog with a title and modality and builds its components.
	 */
	public DlgBox(Frame parent, String title, boolean modal) {
		super(parent, title, modal);
		initialize();
	}
	/**
	 * Creates the dialog with the given modality and builds its components.
	 */
	public DlgBox(Frame parent, boolean modal) {
		super(parent, modal);
		initialize();
	}
	private Button ivjButton1 = null;

	private TextArea ivjTextArea1 = null;

	/**
	 * Disposes the dialog when its window is closing.
	 * @param arg1 java.awt.event.WindowEvent
	 */
	private void conn0(WindowEvent arg1) {
		try {
			this.dispose();
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Hides the dialog when the button is pressed.
	 * @param event java.awt.event.ActionEvent
	 */
	private void conn1(ActionEvent event) {
		try {
			// The button only hides the dialog, so it can be shown again; closing the window
			// disposes it instead.
			this.setVisible(false);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Return the Button1 property value.
	 * @return Button
	 */
	private Button getButton1() {
		if (ivjButton1 == null) {
			try {
				ivjButton1 = new Button();
				ivjButton1.setName("Button1");
				ivjButton1.setBounds(254, 169, 125, 30);
				// If the resource lookup throws, the button has already been created and stays
				// cached without a label.
				ivjButton1.setLabel(Settings.getResBase2().getString("Button1_label"));
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjButton1;
	}

	/**
	 * Return the TextArea1 property value.
	 * @return TextArea
	 */
	private TextArea getTextArea1() {
		if (ivjTextArea1 == null) {
			try {
				ivjTextArea1 = new TextArea();
				ivjTextArea1.setName("TextArea1");
				ivjTextArea1.setBounds(11, 17, 368, 139);
				ivjTextArea1.setEditable(false);
			} catch (Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjTextArea1;
	}

	/**
	 * Called whenever the part throws an exception.
	 *
	 *@param exception java.lang.Throwable
	 */
	private void handleException(Throwable exception) {
	}

	/**
	 * Registers the dialog as listener of its window and its button.
	 */
	private void initConnections() throws Exception {
		addWindowListener(this);

		getButton1().addActionListener(this);
	}
	/**
	 * Initializes the dialog's layout, components and connections.
	 *
	 */
	private void initialize() {
		try {
			setName("DlgBox");
			// With a null layout the absolute bounds set in getButton1 and getTextArea1 decide
			// placement, and the fixed 394 by 213 size with resizing disabled keeps them inside
			// the window.
			setLayout(null);
			setSize(394, 213);
			setResizable(false);
			// Each component is added under its own name, and the getter returns the same cached
			// instance on every call.
			add(getButton1(), getButton1().getName());
			add(getTextArea1(), getTextArea1().getName());
			// Any exception in these steps goes to handleException, which does nothing, so a
			// failed step leaves the dialog partly built with no report.
			initConnections();
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	/**
	 * main entrypoint - starts the part when it is run as an application
	 *
	 *@param args java.lang.String[]
	 */
	public static void main(String args[]) {
		try {
			DlgBox aDlgBox;
			aDlgBox = new DlgBox(new Frame());
			aDlgBox.setModal(true);
			try {
				Class aCloserClass = BTTClassLoader.loadClass("uvm.abt.edit.WindowCloser");
				Class[] parmTypes = { Window.class };
				Object[] parms = { aDlgBox };
				Constructor aCtor = aCloserClass.getConstructor(parmTypes);
				// The closer instance is not kept; the call only matters for whatever its
				// constructor does with the dialog. Any failure to load or build it is ignored and
				// the dialog is still shown.
				aCtor.newInstance(parms);
			} catch (Throwable exc) {
			}
			aDlgBox.setVisible(true);
		} catch (Throwable exception) {
			System.err.println("Exception occurred in main() of java.awt.Dialog");
		}
	}

	/**
	 * Shows the given exception in a centered modal dialog.
	 */
	public void showException(Throwable exception) {
		// Center Dialog
		Dimension dim = this.getToolkit().getScreenSize();
		Dimension dlgPos = this.getSize();
		// Centers the dialog on the screen, for example a 1024 by 768 screen and a 394 by 213
		// dialog give (315, 277). A dialog larger than the screen gets a negative coordinate.
		this.setLocation((dim.width - dlgPos.width) / 2, (dim.height - dlgPos.height) / 2);

		// The red background is not reset afterwards, so it persists into later calls to
		// showModalDlgBox.
		this.getTextArea1().setBackground(new Color(255, 000, 000));
		// A null exception throws here, after the dialog has been moved and recolored.
		this.getTextArea1().setText(exception.toString());

		this.setTitle(Settings.getResBase2().getString("Exception_Occurred"));
		this.setModal(true);
		// Because the dialog is modal, this call blocks until the dialog is hidden or disposed.
		this.setVisible(true);
	}
	/**
	 * Shows the given text in a centered modal dialog with the given title.
	 */
	public void showModalDlgBox(String aTitle,String aText) {
		// Center Dialog
		Dimension dim = this.getToolkit().getScreenSize();
		Dimension dlgPos = this.getSize();
		this.setLocation((dim.width - dlgPos.width) / 2, (dim.height - dlgPos.height) / 2);

		this.getTextArea1().setText(aText);

		this.setTitle(aTitle);
		this.setModal(true);
		this.setVisible(true);
	}

	public void textAreaSetBackground(Color c) {
		getTextArea1().setBackground(c);
	}
	/**
	 * Sets the text shown in the text area.
	 */
	public synchronized void textAreaSetText(String t) {
		getTextArea1().setText(t);
	}
	/**
	 * Invoked when a window has been activated.
	 */
	public void windowActivated(WindowEvent e) {
		// No event processing for WindowActivated
	}
	/**
	 * Invoked when a window has been closed.
	 */
	public void windowClosed(WindowEvent e) {
		// No event processing for WindowClosed
	}
	/**
	 * Invoked when a window is in the process of being closed.
	 * The close operation can be overridden at this point.
	 */
	public void windowClosing(WindowEvent e) {
		// Only close requests from this dialog dispose it; window events from other sources are
		// ignored.
		if (e.getSource() == this)
			conn0(e);
	}
	/**
	 * Invoked when a Window is no longer the active Window.
	 */
	public void windowDeactivated(WindowEvent e) {
		// No event processing for WindowDeactivated
	}
	/**
	 * Invoked when a window is de-iconified.
	 */
	public void windowDeiconified(WindowEvent e) {
		// No event processing for WindowDeiconified
	}
	/**
	 * Invoked when a window is iconified.
	 */
	public void windowIconified(WindowEvent e) {
		// No event processing for WindowIconified
	}
	/**
	 * Invoked when a window has been opened.
	 */
	public void windowOpened(WindowEvent e) {
		// No event processing for WindowOpened
	}

	public void actionPerformed(ActionEvent e) {
		// Comparing against getButton1 builds the button if it is not yet created, so on a dialog
		// without one this never matches an event.
		if (e.getSource() == getButton1())
			conn1(e);
	}
}
