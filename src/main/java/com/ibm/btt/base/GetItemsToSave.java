/*
 * Modal AWT dialog that asks for a start item and an item value within a minimum–maximum range and
 * records whether the user confirmed. The getters create the labels, fields and buttons lazily.
 * initialize places them absolutely and registers the dialog itself as action, focus and window
 * listener, and initialize(int, int) then sets the bounds and shows the dialog. Leaving a field,
 * or pressing OK, clamps its text through checkNumber. OK sets the return code to true, Cancel
 * sets it to false, and closing the window only disposes. Callers read getReturnCode, getInitItem
 * and getCount once setVisible returns.
 */
package com.ibm.btt.base;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.Constructor;

public class GetItemsToSave extends Dialog implements
		ActionListener, FocusListener, WindowListener {
	public static final String COPYRIGHT = "Example Systems Toolkit Source Materials Copyright(C) 1998 - 2017 Example Systems - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE SYSTEMS. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE SYSTEMS. 555-0100 ";

	/**
	 * actionPerformed routes this button to oK.
	 */
	private Button ivjButton1 = null;

	/**
	 * actionPerformed routes this button to cancel.
	 */
	private Button ivjButton11 = null;

	private Label ivjLabel1 = null;

	private Label ivjLabel11 = null;

	private Label ivjLabelMax = null;

	private Label ivjLabelMin = null;

	private TextField ivjTextFieldFrom = null;

	private TextField ivjTextFieldTo = null;

	/**
	 * Bounds are set only by initialize(int, int); with other constructors they stay 0.
	 */
	private int maximum;

	private int minimum;

	private Frame parentFrame;

	/**
	 * True only after oK, false after cancel; closing the window leaves it unchanged.
	 */
	private boolean returnCode;

	/**
	 * GetItemsToSave constructor.
	 * 
	 * @param owner
	 *            java.awt.Frame
	 */
	public GetItemsToSave(Frame owner) {
		super(owner);
		parentFrame = owner;
		// No bounds are set here, so validation clamps entries to 0.
		initialize();
	}

	/**
	 * GetItemsToSave constructor.
	 * 
	 * @param owner
	 *            java.awt.Frame
	 * @param min
	 *            int
	 * @param max
	 *            int
	 */
	public GetItemsToSave(Frame owner, int min, int max) {
		super(owner);
		parentFrame = owner;

		// initialize(min, max) ends with setVisible, and the dialog is modal, so this returns once
		// the user has closed it.
		initialize(min, max);
	}

	/**
	 * GetItemsToSave constructor.
	 * 
	 * @param owner
	 *            java.awt.Frame
	 * @param title
	 *            String
	 */
	public GetItemsToSave(Frame owner, String title) {
		super(owner, title);
		// This constructor and the two after it build no components and register no listeners.
		parentFrame = owner;
	}

	/**
	 * GetItemsToSave constructor.
	 * 
	 * @param owner
	 *            java.awt.Frame
	 * @param title
	 *            String
	 * @param modal
	 *            boolean
	 */
	public GetItemsToSave(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		parentFrame = owner;
	}

	/**
	 * GetItemsToSave constructor.
	 * 
	 * @param owner
	 *            java.awt.Frame
	 * @param modal
	 *            boolean
	 */
	public GetItemsToSave(Frame owner, boolean modal) {
		super(owner, modal);
		parentFrame = owner;
	}

	/**
	 * Invoked when an action occurs.
	 */
	public void actionPerformed(java.awt.event.ActionEvent e) {
		// Sources are compared by identity against the lazily created buttons.
		if (e.getSource() == getButton1())
			conn14(e);
		if (e.getSource() == getButton11())
			conn24(e);
	}

	public void cancel() {
		returnCode = false;
		dispose();
	}

	private void checkFrom() {
		ivjTextFieldFrom.setText(
				checkNumber(ivjTextFieldFrom.getText(), minimum, maximum));
	}

	/**
	 * Returns lower for values below lower, the text unchanged up to maximum, and upper above
	 * that. With 1..50, "0" gives "1", "20" gives "20", "70" gives "50", and "abc" gives "1". A
	 * warning goes to a modal DlgBox when Trace.getShowWarning is true, otherwise to standard
	 * output.
	 */
	private String checkNumber(String num, int lower, int upper) {
		//check if warnings should be displayed
		boolean showWarning = Trace.getShowWarning();
		try {
			if ((new Integer(num)).intValue() < lower) {
				if (showWarning) {
					DlgBox errMsg = new DlgBox(parentFrame);
					errMsg.showModalDlgBox(Settings.getResBase2().getString("Error"),
							Settings.getResBase2().getString("_nMinimum_Trace_number_in_")
									+ Integer.toString(lower));
				} else {
					System.out.println(
							"Error --> Minimum Trace number in List is "
									+ Integer.toString(lower));
				}
				return new String(Integer.toString(lower));
			} else if ((new Integer(num)).intValue() <= maximum) {
				return num;
			} else {
				if (showWarning) {
					DlgBox errMsg = new DlgBox(parentFrame);
					errMsg.showModalDlgBox(Settings.getResBase2().getString("Error"),
							Settings.getResBase2().getString("_nMaximum_Trace_number_in_")
									+ Integer.toString(upper));
				} else {
					System.out.println(
							"Error --> Maximum Trace number in List is "
									+ Integer.toString(upper));
				}
				return new String(Integer.toString(upper));
			}
		} catch (Exception e) {
			if (showWarning) {
				DlgBox errMsg = new DlgBox(parentFrame);
				errMsg.showModalDlgBox(Settings.getResBase2().getString("Error"),
						Settings.getResBase2().getString("_nInvalid_Number"));
			} else {
				System.out.println("Error -> Invalid Number");
			}
			// Unparseable text, including text with surrounding spaces, is reset to the lower
			// bound.
			return new String(Integer.toString(lower));
		}
	}

	private void checkTo() {
		ivjTextFieldTo.setText(
				checkNumber(ivjTextFieldTo.getText(), minimum, maximum));
	}

	/**
	 * Disposes the dialog when its window is closing.
	 */
	private void conn0(java.awt.event.WindowEvent arg1) {
		// Disposes without touching returnCode.
		try {
			dispose();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Connection: TheConnection.action.actionPerformed(java.awt.event.
	 * ActionEvent) to TheMethodCall.oK()V: (Button1.action. -->
	 * Dialog.oK()V)
	 */
	private void conn14(java.awt.event.ActionEvent arg1) {
		try {
			oK();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Connection: TheConnection.action.actionPerformed(java.awt.event.
	 * ActionEvent) to TheMethodCall.cancel()V: (Button11.action. -->
	 * Dialog.cancel()V)
	 */
	private void conn24(java.awt.event.ActionEvent arg1) {
		try {
			cancel();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Connection: TheConnection.action.focusLost(java.awt.event.FocusEvent) to
	 * TheMethodCall.checkFrom()V: (TextFieldFrom.action. -->
	 * Dialog.checkFrom()V)
	 */
	private void conn3(java.awt.event.FocusEvent arg1) {
		try {
			checkFrom();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Connection: TheConnection.action.focusLost(java.awt.event.FocusEvent) to
	 * TheMethodCall.checkTo()V: (TextFieldTo.action. --> Dialog.checkTo()V)
	 */
	private void conn4(java.awt.event.FocusEvent arg1) {
		try {
			checkTo();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	public void focusGained(FocusEvent e) {
	}

	public void focusLost(FocusEvent e) {
		// Each field is validated and rewritten as soon as it loses focus.
		if (e.getSource() == getTextFieldFrom())
			conn3(e);
		if (e.getSource() == getTextFieldTo())
			conn4(e);
	}

	/**
	 * Return the Button1 property value.
	 * 
	 * @return java.awt.Button
	 */
	private Button getButton1() {
		if (ivjButton1 == null) {
			try {
				ivjButton1 = new Button();
				ivjButton1.setName("Button1");
				// Style 1 is Font.BOLD.
				ivjButton1.setFont(new Font("dialog", 1, 12));
				// Absolute bounds are needed because initialize sets a null layout.
				ivjButton1.setBounds(123, 91, 97, 20);
				ivjButton1
						.setLabel(Settings.getResBase2().getString("Button1_label"));
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjButton1;
	}

	/**
	 * Return the Button11 property value.
	 * 
	 * @return java.awt.Button
	 */
	private Button getButton11() {
		if (ivjButton11 == null) {
			try {
				ivjButton11 = new Button();
				ivjButton11.setName("Button11");
				ivjButton11.setFont(new Font("dialog", 1, 12));
				ivjButton11.setBounds(230, 91, 97, 20);
				ivjButton11
						.setLabel(Settings.getResBase2().getString("Button11_label"));
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjButton11;
	}

	public int getCount() {
		try {
			// Reads the "to" field; non-numeric text returns -1.
			return new Integer(ivjTextFieldTo.getText());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public int getInitItem() {
		try {
			// Reads the "from" field; non-numeric text returns -1.
			return new Integer(ivjTextFieldFrom.getText());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Return the Label1 property value.
	 * 
	 * @return java.awt.Label
	 */
	private Label getLabel1() {
		if (ivjLabel1 == null) {
			try {
				ivjLabel1 = new Label();
				ivjLabel1.setName("Label1");
				ivjLabel1.setText(Settings.getResBase2().getString("Label1_text"));
				ivjLabel1.setBounds(50, 27, 105, 31);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjLabel1;
	}

	/**
	 * Return the Label11 property value.
	 * 
	 * @return java.awt.Label
	 */
	private Label getLabel11() {
		if (ivjLabel11 == null) {
			try {
				ivjLabel11 = new Label();
				ivjLabel11.setName("Label11");
				ivjLabel11
						.setText(Settings.getResBase2().getString("Label11_text"));
				ivjLabel11.setBounds(50, 50, 105, 31);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjLabel11;
	}

	/**
	 * Return the LabelMax property value.
	 * 
	 * @return java.awt.Label
	 */
	private Label getLabelMax() {
		if (ivjLabelMax == null) {
			try {
				ivjLabelMax = new Label();
				ivjLabelMax.setName("LabelMax");
				ivjLabelMax.setText(Settings.getResBase2().getString("LabelMax_text"));
				ivjLabelMax.setBounds(283, 49, 105, 31);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjLabelMax;
	}

	/**
	 * Return the LabelMin property value.
	 * 
	 * @return java.awt.Label
	 */
	private Label getLabelMin() {
		if (ivjLabelMin == null) {
			try {
				ivjLabelMin = new Label();
				ivjLabelMin.setName("LabelMin");
				ivjLabelMin.setText(Settings.getResBase2().getString("LabelMin_text"));
				ivjLabelMin.setBounds(282, 25, 105, 31);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjLabelMin;
	}

	public boolean getReturnCode() {
		return returnCode;
	}

	/**
	 * Return the TextFieldFrom property value.
	 * 
	 * @return java.awt.TextField
	 */
	private TextField getTextFieldFrom() {
		if (ivjTextFieldFrom == null) {
			try {
				ivjTextFieldFrom = new TextField();
				ivjTextFieldFrom.setName("TextFieldFrom");
				ivjTextFieldFrom.setBounds(158, 30, 120, 21);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjTextFieldFrom;
	}

	/**
	 * Return the TextFieldTo property value.
	 * 
	 * @return java.awt.TextField
	 */
	private TextField getTextFieldTo() {
		if (ivjTextFieldTo == null) {
			try {
				ivjTextFieldTo = new TextField();
				ivjTextFieldTo.setName("TextFieldTo");
				ivjTextFieldTo.setBounds(158, 53, 120, 21);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjTextFieldTo;
	}

	/**
	 * Called whenever the part throws an exception.
	 */
	private void handleException(Throwable exception) {
	}

	/**
	 * Connect Listeners with Objects
	 */
	private void initConnections() throws java.lang.Exception {
		// The dialog itself handles all events; routing happens in actionPerformed, focusLost and
		// windowClosing.
		this.addWindowListener(this);
		getButton1().addActionListener(this);
		getButton11().addActionListener(this);
		getTextFieldFrom().addFocusListener(this);
		getTextFieldTo().addFocusListener(this);
	}

	/**
	 * Builds the dialog components and places it relative to its parent frame.
	 */
	private void initialize() {
		// Failures while building go to handleException, which does nothing, and setup continues.
		try {
			setName("GetItemsToSave");
			setLayout(null);
			setSize(425, 147);
			setTitle(Settings.getResBase2().getString("GetItemsToSave_title"));
			add(getLabel1(), getLabel1().getName());
			add(getLabel11(), getLabel11().getName());
			add(getTextFieldFrom(), getTextFieldFrom().getName());
			add(getTextFieldTo(), getTextFieldTo().getName());
			add(getButton1(), getButton1().getName());
			add(getButton11(), getButton11().getName());
			add(getLabelMax(), getLabelMax().getName());
			add(getLabelMin(), getLabelMin().getName());
			initConnections();

		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
		// Runs outside the try, so it is always applied; a null owner frame makes getLocation
		// throw.
		setModal(true);
		setResizable(false);
		// Offsets the dialog from the parent's origin, e.g. a parent at (100,100) puts it at
		// (120,150).
		Point coordParent = parentFrame.getLocation();
		coordParent.x += 20;
		coordParent.y += 50;
		setLocation(coordParent);
	}

	/**
	 * Components must exist before their text is set, so initialize() runs first. Each bound label
	 * is built from two resource strings around the number.
	 */
	public void initialize(int min, int max) {
		initialize();
		minimum = min;
		maximum = max;
		ivjTextFieldFrom.setText(Integer.toString(minimum));
		ivjTextFieldTo.setText(Integer.toString(maximum));
		ivjLabelMin.setText(Settings.getResBase2().getString("(min._")
				+ Integer.toString(minimum) + Settings.getResBase2().getString("_item)"));
		ivjLabelMax.setText(Settings.getResBase2().getString("(max._")
				+ Integer.toString(maximum) + Settings.getResBase2().getString("_item)"));
		// Shown last, so the fields and labels are filled before the modal dialog blocks.
		setVisible(true);
	}

	/**
	 * main entrypoint - starts the part when it is run as an application
	 *
	 * @param args java.lang.String[]
	 */
	public static void main(java.lang.String[] args) {
		try {
			GetItemsToSave aGetItemsToSave;
			// Uses the one-argument constructor, so the bounds are 0.
			aGetItemsToSave = new GetItemsToSave(new Frame());
			aGetItemsToSave.setModal(true);
			try {
				// Loads an optional window-closer class by name and builds it with this dialog.
				// Any failure is ignored, so the dialog still shows.
				Class aCloserClass = BTTClassLoader.loadClass(
						"uvm.abt.edit.WindowCloser");
				Class parmTypes[] = { Window.class };
				Object parms[] = { aGetItemsToSave };
				Constructor aCtor = aCloserClass.getConstructor(parmTypes);
				aCtor.newInstance(parms);
			} catch (Throwable exc) {
			}

			aGetItemsToSave.setVisible(true);
		} catch (Throwable exception) {
			System.err.println(
					"Exception occurred in main() of java.awt.Dialog");
		}
	}

	public void oK() {
		// Both fields are clamped before confirming, so the getters read range-checked values. The
		// code does not compare from against to.
		checkFrom();
		checkTo();
		returnCode = true;
		dispose();
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowClosing(WindowEvent e) {
		// Reacts only to closing of this dialog's own window.
		if (e.getSource() == this)
			conn0(e);
	}

	public void windowDeactivated(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowOpened(WindowEvent e) {
	}
}
