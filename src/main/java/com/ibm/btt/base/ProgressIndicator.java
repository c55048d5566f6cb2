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
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class ProgressIndicator extends Frame
	implements FocusListener, WindowListener
{
private static final String COPYRIGHT =
 "Licensed Materials - Property of Acme " +
 "Restricted Materials of Acme 5724-H82 " +
 "(C) Copyright Acme Ltd. 1998, 2003 " +
 "All Rights Reserved. US Government Users Restricted Rights - " +
 "Use, duplication or disclosure restricted by GSA ADP Schedule " +
 "Contract with Acme Ltd ";

    int fieldProgress = 0;
	private Canvas ivjCanvas1 = null;
	private Label ivjLabel1 = null;
	private Label ivjLabel2 = null;
	private Label ivjLabel3 = null;
	protected transient PropertyChangeSupport propertyChange = new PropertyChangeSupport(this);

/**
 * Creates a progress indicator window.
 */
public ProgressIndicator() {
	super();
	initialize();
}


/**
 * Creates a progress indicator window with the given title.
 * @param title java.lang.String
 */
public ProgressIndicator(String title) {
	super(title);
	initialize();
}


/**
 * Method to support listener events.
 * @param listener java.beans.PropertyChangeListener
 */
public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
	propertyChange.addPropertyChangeListener(listener);
}


/**
 * Disposes the window when it is closing.
 */
private void conn0(WindowEvent arg1) {
	try {
		this.dispose();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}


/**
 * Repaints the progress bar when the window gains focus.
 */
private void conn1(FocusEvent arg1) {
	try {
		this.showCurrentProgress();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}


/**
 * Support for the "PropertyChanges" feature.
 * @param propertyName java.lang.String
 * @param oldValue java.lang.Object
 * @param newValue java.lang.Object
 */
public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
	if (propertyChange != null) {
		propertyChange.firePropertyChange(propertyName, oldValue, newValue);
	}
}


public void focusGained(FocusEvent e) {
	 if (e.getSource() == ProgressIndicator.this) 
		conn1(e);
}


public void focusLost(FocusEvent e) {
}


/**
 * Return the Canvas1 property value.
 * @return java.awt.Canvas
 */
private Canvas getCanvas1() {
	if (ivjCanvas1 == null) {
		try {
			ivjCanvas1 = new Canvas();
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
			ivjLabel1 = new Label();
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
			ivjLabel2 = new Label();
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
			ivjLabel3 = new Label();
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
 * Return the progress indicator property value.
 * @return int
 */
public int getProgress() {
	return fieldProgress;
}


/**
 * Ignores exceptions raised while building the window.
 * @param exception java.lang.Throwable
 */
private void handleException(java.lang.Throwable exception) {
}


/**
 * Initializes connections
 * @exception java.lang.Exception The exception description.
 */
private void initConnections() throws java.lang.Exception {
    addWindowListener(this);
    addFocusListener(this);
}


/**
 * Initialize the class.
 */
private void initialize() {
	try {
		setName("ProgressIndicator");
		// With a null layout, the fixed bounds set in the getters decide where each component
		// goes.
		setLayout(null);
		setBackground(Color.lightGray);
		setSize(424, 73);
		setResizable(false);
		add(getCanvas1(), getCanvas1().getName());
		add(getLabel1(), getLabel1().getName());
		add(getLabel2(), getLabel2().getName());
		add(getLabel3(), getLabel3().getName());
		initConnections();
	} catch (java.lang.Throwable ivjExc) {
		// Errors are swallowed, so the window may come up partly built; centering and the cursor
		// still run afterwards.
		handleException(ivjExc);
	}
    
    // Center the window.
    Dimension windowSize = getSize();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    this.setLocation((screenSize.width - windowSize.width) / 2,
                     (screenSize.height - windowSize.height) / 2);  
    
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
			// The optional window closer class is loaded by reflection, so a missing class is
			// ignored.
			Class.forName("uvm.abt.edit.WindowCloser").getConstructor(new Class[] {Window.class}).newInstance(new Object[] {aProgressIndicator});
		} catch (Throwable exc) {}
		aProgressIndicator.setVisible(true);
	} catch (Throwable exception) {
		System.err.println("Exception occurred in main() of java.awt.Frame");
		
	}
}


/**
 * Method to support listener events.
 * @param listener java.beans.PropertyChangeListener
 */
public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
	propertyChange.removePropertyChangeListener(listener);
}


/**
 * Sets the progress indicator property value.
 * Fires a property change event whenever the progress indicator value is changed.
 * @param indicatorValue the progress in percent
 */
public void setProgress( int indicatorValue ) 
{
	int oldValue = fieldProgress;
	fieldProgress = indicatorValue;
	// PropertyChangeSupport fires no event when the old and new values are equal.
	firePropertyChange("progress", new Integer(oldValue), new Integer(fieldProgress));
	showCurrentProgress();
}


/**
 * Paints the progress bar proportionally to the current progress.
 */
public void showCurrentProgress() {
	
	// getGraphics returns null until the canvas is displayed, so progress set earlier is painted
	// only later, when focus is gained.
	Graphics g = this.getCanvas1().getGraphics();
	if (g != null)
	{
		g.setColor(Color.blue);
		// Progress is taken as a percentage of the canvas width: 50 on the 338 pixel canvas fills
		// 169 pixels. Values above 100 are not clamped, but the fill is clipped to the canvas.
		g.fillRect(0,0, getProgress() * this.getCanvas1().getSize().width/100
			 , this.getCanvas1().getSize().height);
	}
}


public void windowActivated(WindowEvent e) {
}


public void windowClosed(WindowEvent e) {
}


public void windowClosing(WindowEvent e) {
	 if (e.getSource() == ProgressIndicator.this) 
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
