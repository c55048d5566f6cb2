package com.ibm.btt.base;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.Constructor;

public class ProgressIndicator extends Frame implements FocusListener, WindowListener {

	private static final String COPYRIGHT =
        "Licensed Materials - Property of IBM " +
        "Restricted Materials of IBM " +
        "5724-H82 " +
        "(C) Copyright IBM Corp. 1998, 2003 " +
        "All Rights Reserved. " +
        "US Government Users Restricted Rights - " +
        "Use, duplication or disclosure restricted by GSA ADP Schedule " +
        "Contract with IBM Corp ";

	int fieldProgress = 0;
	private Canvas ivjCanvas1 = null;
	private Label ivjLabel1 = null;
	private Label ivjLabel2 = null;
	private Label ivjLabel3 = null;

	protected transient java.beans.PropertyChangeSupport propertyChange = new java.beans.PropertyChangeSupport(this);

public ProgressIndicator() {
	super();
	initialize();
}
/**
 * @param title java.lang.String
 */
public ProgressIndicator(String title) {
	super(title);
	initialize();
}
/**
 * Method generated to support the property change notification in event listeners mechanism.
 * @param listener java.beans.PropertyChangeListener
 */
public synchronized void addPropertyChangeListener(java.beans.PropertyChangeListener listener) {
	propertyChange.addPropertyChangeListener(listener);
}
private void conn0(WindowEvent arg1) {
	try {
		this.dispose(); // signals that the Frame/Dialog is not needed any more
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}
private void conn1(FocusEvent arg1) {
	try {
		this.showCurrentProgress(); 
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * 
 * @param propertyName java.lang.String
 * @param oldValue java.lang.Object
 * @param newValue java.lang.Object
 */
public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
	// The field can be null while superclass construction is still running, before field
	// initializers have run.
	if (propertyChange != null) {
		propertyChange.firePropertyChange(propertyName, oldValue, newValue);
	};
}
/**
 * Method to support listener events.
 * @param e java.awt.event.FocusEvent
 */
public void focusGained(FocusEvent e) {
	// Only focus on the frame itself redraws the bar, which restores it after the window is
	// covered.
	if (e.getSource() == this) 
		conn1(e);
}
/**
 * Method to support listener events.
 * @param e java.awt.event.FocusEvent
 */
public void focusLost(FocusEvent e) {
}
/**
 * Return the Canvas1 property value.
 * @return java.awt.Canvas
 */
private Canvas getCanvas1() {
	if (ivjCanvas1 == null) {
		try {
			ivjCanvas1 = new java.awt.Canvas();
			ivjCanvas1.setName("Canvas1");
			ivjCanvas1.setBackground(Color.white);
			ivjCanvas1.setBounds(45, 45, 338, 18);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjCanvas1;
}
/**
 * Return the Label1 property value.
 * @return java.awt.Label
 */
private Label getLabel1() {
	if (ivjLabel1 == null) {
		try {
			ivjLabel1 = new java.awt.Label();
			ivjLabel1.setName("Label1");
			ivjLabel1.setText(Settings.getResBase1().getString("Label1_text"));
			ivjLabel1.setBounds(45, 18, 26, 26);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjLabel1;
}
/**
 * Return the Label2 property value.
 * @return java.awt.Label
 */
private Label getLabel2() {
	if (ivjLabel2 == null) {
		try {
			ivjLabel2 = new java.awt.Label();
			ivjLabel2.setName("Label2");
			ivjLabel2.setText(Settings.getResBase1().getString("Label2_text"));
			ivjLabel2.setBounds(201, 16, 26, 30);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjLabel2;
}
/**
 * Return the Label3 property value.
 * @return java.awt.Label
 */
private Label getLabel3() {
	if (ivjLabel3 == null) {
		try {
			ivjLabel3 = new java.awt.Label();
			ivjLabel3.setName("Label3");
			ivjLabel3.setText(Settings.getResBase1().getString("Label3_text"));
			ivjLabel3.setBounds(364, 16, 32, 30);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjLabel3;
}

/**
 * @return int
 */
public int getProgress() { return fieldProgress; }
/**
 * Exceptions are silently ignored.
 */
private void handleException(Throwable exception) {
}
/**
 * Initializes connections
 * @exception java.lang.Exception The exception description.
 */
private void initConnections() throws java.lang.Exception {
	this.addWindowListener(this);
	this.addFocusListener(this);
}
/**
 * Initialize the class.
 */
private void initialize() {
	try {
		setName("ProgressIndicator");
		// With no layout manager, each child keeps the fixed bounds set in its getter, inside a
		// 424 by 73 frame.
		setLayout(null);
		setBackground(Color.lightGray);
		setSize(424, 73);
		setResizable(false);
		// Each getter creates its component only on first call, so the repeated call for the name
		// returns the same instance.
		add(getCanvas1(), getCanvas1().getName());
		add(getLabel1(), getLabel1().getName());
		add(getLabel2(), getLabel2().getName());
		add(getLabel3(), getLabel3().getName());
		initConnections();
	} catch (java.lang.Throwable ivjExc) {
		// Any failure while building the frame is discarded, and centring and the wait cursor
		// still run.
		handleException(ivjExc);
	}

	//
	// Place the window in the middle
	//
	Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
	// Centring uses the size set during initialize, so it must come after setSize; a frame larger
	// than the screen gets a negative position.
	setLocation((d.width - getSize().width)/2, (d.height - getSize().height)/2);

	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
}
/**
 * Starts the application.
 * @param args an array of command-line arguments
 */
public static void main(java.lang.String[] args) {
	try {
		ProgressIndicator aProgressIndicator;
		aProgressIndicator = new ProgressIndicator();
		try {
			// The closer class is optional; if it cannot be loaded or built, the frame is shown
			// anyway.
			java.lang.Class aCloserClass = BTTClassLoader.loadClass("uvm.abt.edit.WindowCloser");
			java.lang.Class[] parmTypes = { Window.class };
			java.lang.Object[] parms = { aProgressIndicator };
			Constructor aCtor = aCloserClass.getConstructor(parmTypes);
			aCtor.newInstance(parms);
		} catch (java.lang.Throwable exc) {
		};
		aProgressIndicator.setVisible(true);
	} catch (Throwable exception) {
		System.err.println("Exception occurred in main() of java.awt.Frame");
	}
}
/**
 * Method generated to support the property change notification in event listeners mechanism.
 * @param listener java.beans.PropertyChangeListener
 */
public synchronized void removePropertyChangeListener(java.beans.PropertyChangeListener listener) {
	propertyChange.removePropertyChangeListener(listener);
}
/**
 * @param progress int
 */
public void setProgress(int progress) {
	int oldValue = fieldProgress;
	fieldProgress = progress;

	// Listeners get the old and new value boxed as Integer under the property name "progress",
	// before the bar is redrawn.
	firePropertyChange("progress", new Integer(oldValue), new Integer(progress));
 	
	showCurrentProgress();
}
/**
 * Paints the current progress as a bar on the canvas.
 */
public void showCurrentProgress() {

	// getGraphics returns null until the canvas is displayable, so progress set before the frame
	// is shown is not drawn until focus is gained.
	Graphics g = getCanvas1().getGraphics();

	// Painting goes straight to the canvas and is not kept; an AWT repaint clears the bar until
	// the next setProgress or focus gain.
	if (g != null) {			  
		g.setColor(Color.blue);
		// Bar width is progress percent of the canvas width, in integer math: 50 on the 338-pixel
		// canvas gives 169. Values above 100 overrun the canvas and negative ones draw nothing.
		g.fillRect(0, 0, (getProgress() * getCanvas1().getSize().width) / 100, getCanvas1().getSize().height);
	}
}
/**
 * Method to support listener events.
 * @param e java.awt.event.WindowEvent
 */
public void windowActivated(WindowEvent e) {
}
/**
 * Method to support listener events.
 * @param e java.awt.event.WindowEvent
 */
public void windowClosed(WindowEvent e) {
}
/**
 * Method to support listener events.
 * @param e java.awt.event.WindowEvent
 */
public void windowClosing(WindowEvent e) {
	// Closing the frame disposes it; nothing else is released here.
	if (e.getSource() == this) 
		conn0(e);
}
/**
 * Method to support listener events.
 * @param e java.awt.event.WindowEvent
 */
public void windowDeactivated(WindowEvent e) {
}
/**
 * Method to support listener events.
 * @param e java.awt.event.WindowEvent
 */
public void windowDeiconified(WindowEvent e) {
}
/**
 * Method to support listener events.
 * @param e java.awt.event.WindowEvent
 */
public void windowIconified(WindowEvent e) {
}
/**
 * Method to support listener events.
 * @param e java.awt.event.WindowEvent
 */
public void windowOpened(WindowEvent e) {
}
}
