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

/**
 * Gets the items to save
 */
public class GetItemsToSave extends Dialog implements ActionListener, FocusListener, WindowListener 
{
	private static final String COPYRIGHT = 
"Licensed Materials - Property of IBM " + 
"Restricted Materials of IBM 5724-H82 " + 
"(C) Copyright IBM Corp. 1998, 2003 All Rights Reserved. " + 
"US Government Users Restricted Rights - Use, duplication or disclosure " + 
"restricted by GSA ADP Schedule Contract with IBM Corp "; 



	
	private Frame parentFrame;
	private Button ivjButton1 = null;
	private Button ivjButton11 = null;
	private Label ivjLabel1 = null;
	private Label ivjLabel11 = null;
	// hold the end number of the items to save
	private int maximum;
	private Label ivjLabelMax = null;
	// hold the start number of the items to save
	private int minimum;
	private Label ivjLabelMin = null;
	// false means cancel, true means ok
	private boolean returnCode;
	private TextField ivjTextFieldFrom = null;
	private TextField ivjTextFieldTo = null;

	/**
	 * GetItemsToSave constructor comment.
	 */
	public GetItemsToSave(Frame parent) 
	{
		super(parent);
		parentFrame = parent;
		initialize();
	}

	/**
	 * Constructor GetItemsToSave.
	 */
	public  GetItemsToSave(Frame parent, int min, int max) 
	{
		super(parent);
		parentFrame = parent;
		// This constructor shows the dialog before returning, because initialize(int, int) calls
		// setVisible(true) on a modal dialog.
		initialize(min, max);
	}

	/**
	 * GetItemsToSave constructor comment.
	 */
	public GetItemsToSave(Frame parent, String title) 
	{
		// This constructor and the two below build no components, so the text fields stay null and
		// later checks or getters would throw NullPointerException.
		super(parent, title);
		parentFrame = parent;
	}

	/**
	 * GetItemsToSave constructor comment.
	 */
	public GetItemsToSave(Frame parent, String title, boolean modal) 
	{
		super(parent, title, modal);
		parentFrame = parent;
	}

	/**
	 * GetItemsToSave constructor comment.
	 */
	public GetItemsToSave(Frame parent, boolean modal) 
	{
		super(parent, modal);
		parentFrame = parent;
	}

	/**
	 * actionPerformed method comment.
	 */
	public void actionPerformed(ActionEvent e) 
	{
		if (e.getSource() == getButton1())
		{
			conn14(e);
		}
		if (e.getSource() == getButton11()) 
		{
			conn24(e);
		}
	}
	
	/**
	 * Place holder method for cancel button
	 */
	public void cancel() 
	{
		// cancel
		returnCode = false;
		dispose();
	}
		
	private void checkFrom()
	{
		ivjTextFieldFrom.setText(checkNumber(ivjTextFieldFrom.getText(),minimum, maximum));
	}
	
	/**
	 * Compares num between lower and upper
	 */
	private String checkNumber(String num, int lower, int upper)
	{
		// Chooses between a modal error box and console output for every message below.
		boolean showWarning = Trace.getShowWarning();
		// is it an integer?
		try 
		{
			// it cannot be less than the lower bound
			if (new Integer(num).intValue() < lower)
			{
				if (showWarning)
				{
					// display error message using multilanguage ...
					DlgBox errMsg = new DlgBox(parentFrame);
					errMsg.showModalDlgBox(Settings.getResBase2().getString("Error"), Settings.getResBase2().getString("_nMinimum_Trace_number_in_") + Integer.toString(lower));
				}
				else
				{
					// display error message
					System.out.println("Error --> Minimum Trace number in List is " + Integer.toString(lower));
				}
				// Out of range values are clamped to the nearest bound; for example with bounds
				// 1..50, "0" becomes "1" and "80" becomes "50".
				return new String(Integer.toString(lower));
			}
			// it cannot be greater than the upper bound
			else if (new Integer(num).intValue() > upper) 
			{
				if (showWarning)
				{
					// display error message using multilanguage ...
					DlgBox errMsg = new DlgBox(parentFrame);
					errMsg.showModalDlgBox(Settings.getResBase2().getString("Error"), Settings.getResBase2().getString("_nMaximum_Trace_number_in_") + Integer.toString(upper));
				}
				else
				{
					// display error message
					System.out.println("Error --> Maximum Trace number in List is " + Integer.toString(upper));
				}
				return new String(Integer.toString(upper));
			}
			// otherwise it is the same as before
			else 
			{
				return num;
			}
		}
		// not an integer, display error message
		catch (Exception e) 
		{
			if (showWarning)
			{
				// display error message using multilanguage ...
				DlgBox errMsg = new DlgBox(parentFrame);
				errMsg.showModalDlgBox(Settings.getResBase2().getString("Error"), Settings.getResBase2().getString("_nInvalid_Number"));
			}
			else
			{
				// display error message
				System.out.println("Error -> Invalid Number");
			}
			// Non-numeric or empty input, or a value outside the int range, is replaced by the
			// lower bound.
			return new String(Integer.toString(lower));
		}
	}
	
	private void checkTo() 
	{
		ivjTextFieldTo.setText(checkNumber(ivjTextFieldTo.getText(),minimum, maximum));
	}
	
	private void conn0(WindowEvent e) 
	{
		try 
		{
			dispose();
		} 
		catch (Throwable ivjExc) 
		{
			handleException(ivjExc);
		}
	}
	
	private void conn14(ActionEvent e) 
	{
		try 
		{
			oK();
		} 
		catch (Throwable ivjExc) 
		{
			handleException(ivjExc);
		}
	}
	
	private void conn24(ActionEvent e) 
	{
		try 
		{
			cancel();
		} 
		catch (Throwable ivjExc) 
		{
			handleException(ivjExc);
		}
	}

	private void conn3(FocusEvent e) 
	{
		try 
		{
			checkFrom();
		} 
		catch (Throwable ivjExc) 
		{
			handleException(ivjExc);
		}
	}

	private void conn4(FocusEvent e) 
	{
		try 
		{
			checkTo();
		} 
		catch (Throwable ivjExc) 
		{
			handleException(ivjExc);
		}
	}
	
	/**
	 * focusGained method
	 * 
	 * @param e java.awt.event.FocusEvent
	 */
	public void focusGained(FocusEvent e) {}

	/**
	 * focusLost method comment.
	 */
	public void focusLost(FocusEvent e) 
	{
		if (e.getSource() == getTextFieldFrom()) 
		{
			// Each field is checked when it loses focus, so a wrong entry is corrected before OK
			// is pressed.
			conn3(e);
		}
		if (e.getSource() == getTextFieldTo()) 
		{
			conn4(e);
		}
	}

	/**
	 * Return the Button1 property value.
	 */
	private Button getButton1() 
	{
		if (ivjButton1 == null) 
		{
			try 
			{
				// Components are built once and cached in their fields; later calls return the
				// same instance.
				ivjButton1 = new Button();
				ivjButton1.setName("Button1");
				ivjButton1.setFont(new Font("dialog", 1, 12));
				ivjButton1.setBounds(123, 91, 97, 20);
				ivjButton1.setLabel(Settings.getResBase2().getString("Button1_label"));
			} 
			catch (Throwable ivjExc) 
			{
				handleException(ivjExc);
			}
		}
		return ivjButton1;
	}

	/**
	 * Return the Button11 property value.
	 */
	private Button getButton11() 
	{
		if (ivjButton11 == null) 
		{
			try 
			{
				ivjButton11 = new Button();
				ivjButton11.setName("Button11");
				ivjButton11.setFont(new Font("dialog", 1, 12));
				ivjButton11.setBounds(230, 91, 97, 20);
				ivjButton11.setLabel(Settings.getResBase2().getString("Button11_label"));
			} 
			catch (Throwable ivjExc) 
			{
				handleException(ivjExc);
			}
		}
		return ivjButton11;
	}

	/**
	 * Gets the TextField number entered.
	 * 
	 * @return int
	 */
	public int getCount() 
	{
		try 
		{
			Integer i = new Integer(ivjTextFieldTo.getText());
			// Auto-unboxed; -1 means the field text is not an integer and cannot be told apart
			// from a real entry of -1.
			return i;
		} 
		catch (NumberFormatException e) 
		{
			return -1;
		}
	}

	/**
	 * Gets the TextField initial number.
	 * 
	 * @return int
	 */	
	public int getInitItem()
	{
		try
		{
			Integer i = new Integer(ivjTextFieldFrom.getText());
			return i;
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}
	
	/**
	 * Return the Label1 property value.
	 * 
	 * @return java.awt.Label
	 */
	private Label getLabel1() 
	{
		if (ivjLabel1 == null) 
		{
			try 
			{
				ivjLabel1 = new Label();
				ivjLabel1.setName("Label1");
				ivjLabel1.setText(Settings.getResBase2().getString("Label1_text"));
				ivjLabel1.setBounds(50, 27, 105, 31);
			} 
			catch (Throwable ivjExc) 
			{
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
	private Label getLabel11() 
	{
		if (ivjLabel11 == null) 
		{
			try 
			{
				ivjLabel11 = new Label();
				ivjLabel11.setName("Label11");
				ivjLabel11.setText(Settings.getResBase2().getString("Label11_text"));
				ivjLabel11.setBounds(50, 50, 105, 31);
			} 
			catch (Throwable ivjExc) 
			{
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
	private Label getLabelMax() 
	{
		if (ivjLabelMax == null) 
		{
			try 
			{
				ivjLabelMax = new Label();
				ivjLabelMax.setName("LabelMax");
				ivjLabelMax.setText(Settings.getResBase2().getString("LabelMax_text"));
				ivjLabelMax.setBounds(283, 49, 105, 31);
			} 
			catch (Throwable ivjExc) 
			{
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
	private Label getLabelMin() 
	{
		if (ivjLabelMin == null) 
		{
			try 
			{
				ivjLabelMin = new Label();
				ivjLabelMin.setName("LabelMin");
				ivjLabelMin.setText(Settings.getResBase2().getString("LabelMin_text"));
				ivjLabelMin.setBounds(282, 25, 105, 31);
			} 
			catch (Throwable ivjExc) 
			{
				handleException(ivjExc);
			}
		}
		return ivjLabelMin;
	}
	
	/**
	 * Gets the return code.
	 * 
	 * @return boolean
	 */
	public boolean getReturnCode() 
	{
		return returnCode;
	}

	/**
	 * Return the TextFieldFrom property value.
	 * 
	 * @return java.awt.TextField
	 */
	private TextField getTextFieldFrom() 
	{
		if (ivjTextFieldFrom == null) 
		{
			try 
			{
				ivjTextFieldFrom = new TextField();
				ivjTextFieldFrom.setName("TextFieldFrom");
				ivjTextFieldFrom.setBounds(158, 30, 120, 21);
			} 
			catch (Throwable ivjExc) 
			{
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
	private TextField getTextFieldTo() 
	{
		if (ivjTextFieldTo == null) 
		{
			try 
			{
				ivjTextFieldTo = new TextField();
				ivjTextFieldTo.setName("TextFieldTo");
				ivjTextFieldTo.setBounds(158, 53, 120, 21);
			} 
			catch (Throwable ivjExc) 
			{
				handleException(ivjExc);
			}
		}
		return ivjTextFieldTo;
	}

	/**
	 * Called whenever the part throws an exception.
	 * 
	 * @param exception java.lang.Throwable
	 */
	private void handleException(Throwable exception) {}

	/**
	 * Initialize connections
	 * 
	 * @exception java.lang.Exception The exception description.
	 */
	private void initConnections() throws Exception 
	{
		addWindowListener(this);
		getButton1().addActionListener(this);
		getButton11().addActionListener(this);
		getTextFieldFrom().addFocusListener(this);
		getTextFieldTo().addFocusListener(this);
	}

	
	/**
	 * Initialize the class.
	 */
	private void initialize() 
	{
		try 
		{
			setName("GetItemsToSave");
			// Null layout, so each component relies on the absolute bounds set in its getter.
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
		} 
		catch (Throwable ivjExc) 
		{
			handleException(ivjExc);
		}
		
		// Runs after the try block, so the dialog is modal and placed even if building the
		// components failed.
		setModal(true);
		setResizable(false);
		// Offsets the dialog by 20,50 from the parent, for example parent at (100,100) puts the
		// dialog at (120,150).
		Point coordParent = parentFrame.getLocation();
		coordParent.x += 20;
		coordParent.y += 50;
		setLocation(coordParent);

	}
	
	/**
	 * Place holder method for initialize function
	 */
	public void initialize(int min, int max) 
	{
		// initialize the dialog box
		initialize();
		// assign the upper and lower bound
		minimum = min;
		maximum = max;
		// init the properties
		ivjTextFieldFrom.setText(Integer.toString(minimum));
		ivjTextFieldTo.setText(Integer.toString(maximum));
		ivjLabelMin.setText(Settings.getResBase2().getString("(min._") + Integer.toString(minimum) + Settings.getResBase2().getString("_item)"));
		ivjLabelMax.setText(Settings.getResBase2().getString("(max._") + Integer.toString(maximum) + Settings.getResBase2().getString("_item)"));
		setVisible(true);
	}

	/**
	 * The main entry point for this Dialog.
	 * 
	 * @param args java.lang.String[]
	 */
	public static void main(String[] args) 
	{
		try 
		{
			GetItemsToSave aGetItemsToSave = new GetItemsToSave(new Frame());
			aGetItemsToSave.setModal(true);
			try 
			{
				// The helper class is loaded by name and any failure is ignored, so main still
				// shows the dialog without it.
				Class aCloserClass =
					BTTClassLoader.loadClass(
						"uvm.abt.edit." + "WindowCloser");

				Class[] parmTypes = { Window.class };
				Object[] parms = { aGetItemsToSave };
				Constructor aCtor = aCloserClass.getConstructor(parmTypes);
				aCtor.newInstance(parms);
			} 
			catch (Throwable exc) {}
			aGetItemsToSave.setVisible(true);
		} 
		catch (Throwable exception) 
		{
			System.err.println("Exception occurred in main() of java.awt.Dialog");
		}
	}

	/**
	 * Place holder method for OK button
	 */
	public void oK() 
	{
		// validate everything contained in the 2 TextFields first
		// then dispose the dialog
		checkFrom(); // check the TextFieldFrom
		checkTo(); // check the TextFieldTo
		returnCode = true;
		dispose();
	}

	/**
	 * windowActivated method comment.
	 */
	public void windowActivated(WindowEvent e) {}

	/**
	 * windowClosed method
	 * 
	 * @param e java.awt.event.WindowEvent
	 */
	public void windowClosed(WindowEvent e) {}

	/**
	 * windowClosing method comment.
	 */
	public void windowClosing(WindowEvent e) 
	{
		if (e.getSource() == this)
		{
			conn0(e);
		}
	}

	/**
	 * windowDeactivated method comment.
	 */
	public void windowDeactivated(WindowEvent e) {}

	/**
	 * windowDeiconified method comment.
	 */
	public void windowDeiconified(WindowEvent e) {}

	/**
	 * windowIconified method comment.
	 */
	public void windowIconified(WindowEvent e) {}

	/**
	 * windowOpened method comment.
	 */
	public void windowOpened(WindowEvent e) {}

}
