/*
 * Builds an AWT window for viewing and changing trace settings per component: a list of component
 * names, a Types panel of six checkboxes, a Levels panel of three checkboxes, an Enable checkbox
 * and a Close button. Each widget is created lazily by its getter, placed with absolute bounds,
 * and wired by initConnections to one shared IvjEventHandler. That handler routes each event by
 * its source to a connEto wrapper, which calls the matching handler and passes any Throwable to
 * handleException. The handlers read the selected list entry, consult trcWindow and static Trace
 * values, and redraw the checkboxes through the four bit-mask helpers at the end. The list is
 * filled and the checkboxes are set only when a TracesWindow was supplied, so the no-argument
 * constructor and main show an empty list.
 */
package com.ibm.btt.base;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Iterator;
import java.util.logging.Logger;

/**
 * The widget fields below start null and are filled on the first call to their getter, so code
 * should reach widgets through the getters rather than through the fields.
 */
public class TraceFrameComponents extends Frame {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. All Rights Reserved. ";
	/**
	 * Each type checkbox stands for one Trace type constant, which setEnableCheckboxes_Types and
	 * setStateCheckboxes_Types test as a bit in a mask.
	 */
	private Checkbox ivjCheckbox_Debug = null;
	private Checkbox ivjCheckbox_Display = null;
	private Checkbox ivjCheckbox_Error = null;
	private Checkbox ivjCheckbox_Information = null;
	private Checkbox ivjCheckbox_Severe = null;
	private Checkbox ivjCheckbox_Warning = null;
	/**
	 * Root panel with a null layout that holds every other widget; initialize adds it to the
	 * frame's center.
	 */
	private Panel ivjContentsPane = null;

	/**
	 * One listener object serves every widget and the frame itself. It compares the event source
	 * with each getter's cached instance, so a getter that returned a new or null object would
	 * make the event match nothing.
	 */
	class IvjEventHandler implements
			java.awt.event.ActionListener,
                java.awt.event.ItemListener,
                java.awt.event.WindowListener {
		/**
		 * Only the Close button produces action events here, and it hides the frame through
		 * connEtoM1 rather than disposing it.
		 */
		public void actionPerformed(java.awt.event.ActionEvent e) {
			if (e.getSource() == TraceFrameComponents.this.getButton_Close())
				connEtoM1(e);
		};

		/**
		 * The checks are separate ifs rather than else-if, but each source is a distinct object,
		 * so at most one branch runs per event.
		 */
		public void itemStateChanged(java.awt.event.ItemEvent e) {
			if (e.getSource() == TraceFrameComponents.this.getCheckbox_Enable())
				connEtoC2(e);
			if (e.getSource() == TraceFrameComponents.this.getList_Components())
				connEtoC3(e);
			if (e.getSource() == TraceFrameComponents.this.getCheckbox_Debug())
				connEtoC4(e);
			if (e.getSource() == TraceFrameComponents.this.getCheckbox_Display())
				connEtoC5(e);
			if (e.getSource() == TraceFrameComponents.this.getCheckbox_Error())
				connEtoC6(e);
			if (e.getSource() == TraceFrameComponents.this.getCheckbox_Information())
				connEtoC7(e);
			if (e.getSource() == TraceFrameComponents.this.getCheckbox_Severe())
				connEtoC8(e);
			if (e.getSource() == TraceFrameComponents.this.getCheckbox_Warning())
				connEtoC9(e);
			if (e.getSource() == TraceFrameComponents.this.getCheckbox_Low())
				connEtoC10(e);
			if (e.getSource() == TraceFrameComponents.this.getCheckbox_Medium())
				connEtoC11(e);
			if (e.getSource() == TraceFrameComponents.this.getCheckbox_High())
				connEtoC12(e);
		};

		/**
		 * The unused window events have empty bodies because WindowListener requires every method
		 * to be implemented.
		 */
		public void windowActivated(java.awt.event.WindowEvent e) {
		}

		public void windowClosed(java.awt.event.WindowEvent e) {
		}

		/**
		 * Closing from the title bar disposes the frame through connEtoC1, which releases its
		 * native resources, unlike the Close button, which only hides it.
		 */
		public void windowClosing(java.awt.event.WindowEvent e) {
			if (e.getSource() == TraceFrameComponents.this)
				connEtoC1(e);
		}

		public void windowDeactivated(java.awt.event.WindowEvent e) {
		}

		public void windowDeiconified(java.awt.event.WindowEvent e) {
		}

		public void windowIconified(java.awt.event.WindowEvent e) {
		}

		public void windowOpened(java.awt.event.WindowEvent e) {
		};
	};

	/**
	 * This is a field initializer, so it runs before any constructor body calls initialize, and
	 * initConnections always finds it non-null.
	 */
	IvjEventHandler ivjEventHandler = new IvjEventHandler();
	private Label ivjLabel_Components = null;
	private Label ivjLabel_Types = null;
	private List ivjList_Components = null;
	private Panel ivjPanel_Types = null;
	private Button ivjButton_Close = null;
	private Checkbox ivjCheckbox_High = null;
	private Checkbox ivjCheckbox_Low = null;

	private Checkbox ivjCheckbox_Medium = null;
	private Label ivjLabel_Levels = null;
	private Panel ivjPanel_Levels = null;
	/**
	 * Supplies the component map and the global type mask. When it is null, as with the
	 * no-argument constructor or main, initialize skips filling the list.
	 */
	protected TracesWindow trcWindow = null;
	/**
	 * Toggles tracing for the one selected component; it is disabled while the All Components
	 * entry is selected.
	 */
	private Checkbox ivjCheckbox_Enable = null;

	/**
	 * Leaves trcWindow null, so the window shows with an empty component list.
	 */
	public TraceFrameComponents() {
		super();
		initialize();
	}

	/**
	 * Constructor that initializes superclass Frame with string name.
	 * 
	 * @param strName
	 *            the frame title
	 * @param trc
	 *            the trace window
	 */
	public TraceFrameComponents(String strName,
			TracesWindow trc) {
		super(strName);
		// trcWindow must be assigned before initialize runs, because initialize reads it to decide
		// whether to fill the list.
		trcWindow = trc;
		initialize();
	}

	/**
	 * Constructor that initializes the trace window attribute ('trcWindow')
	 * This window is used to access the traced components.
	 * 
	 * @param trc
	 *            the trace window
	 */
	public TraceFrameComponents(TracesWindow trc) {
		// The same ordering applies here: assign before initialize. The implicit super() leaves
		// the frame title empty.
		trcWindow = trc;
		initialize();
	}

	/**
	 * Handles the Enable checkbox. It forwards the selected component and the new state to
	 * Trace.setEnableTrace, then recomputes which type and level boxes are enabled and checked.
	 * The same computation appears in list_Components_ItemStateChanged for a specific component,
	 * so the two must be kept in step.
	 */
	public void checkbox_Enable_ItemStateChanged(ItemEvent itemEvent) {
		boolean newState = getCheckbox_Enable().getState();
		// Enable can be used only while a specific component is selected, so this name is expected
		// to be a key of trcWindow's component map.
		String selectedItem = getList_Components().getSelectedItem();

		int enabled_types = 0;
		int enabled_levels = 0;
		boolean enable_checkboxes = false;
		int type_state = 0;
		int level_state = 0;
		boolean checkboxes_state = false;

		Trace.setEnableTrace(selectedItem, newState);

		// When tracing is turned on, boxes whose bits are already set in the global masks are
		// greyed out, because the false enable flag applies to bits in the mask and true to the
		// rest. The checked boxes are the union of the component's masks and the global masks.
		// Example: the component type has bit A and the global type has bit B; A and B are both
		// checked, B is disabled and A stays editable.
		if (newState) {
			//set "enabled" state depending on "globalLevel" value.
			TraceRequester selectedRequester = trcWindow
					.getComponents().get(selectedItem);
			enabled_types = trcWindow.getType();
			enabled_levels = Trace.globalLevel;
			enable_checkboxes = false;
			// The bitwise OR makes a type that is active globally show as checked for the
			// component, even when the component's own mask lacks it.
			type_state = selectedRequester.getTraceType() | enabled_types;
			level_state = selectedRequester.getTraceLevel() | enabled_levels;
			checkboxes_state = true;
		} else {
			//set "not enabled" state.
			enabled_types = 1;
			// Turning tracing off uses the fixed masks 1 and 1792 with false.
			// list_Components_ItemStateChanged uses the same pair for a disabled component, so
			// both paths draw the same checkbox pattern.
			enabled_levels = 1792;
			enable_checkboxes = false;
			type_state = 1;
			level_state = 1792;
			checkboxes_state = false;
		}
		// Each helper writes every box in its group, so these four calls fully overwrite the
		// enabled flag and checked state of all nine boxes.
		setEnableCheckboxes_Types(enabled_types, enable_checkboxes);
		setEnableCheckboxes_Levels(enabled_levels, enable_checkboxes);
		setStateCheckboxes_Types(type_state, checkboxes_state);
		setStateCheckboxes_Levels(level_state, checkboxes_state);
	}

	/**
	 * Maps the source box to its Trace level constant. Only while All Components is selected does
	 * it pass that constant and the box's new state to Trace.setTraceLevel. For a specific
	 * component, the change stays in the checkbox and is stored nowhere here.
	 */
	public void checkbox_Levels_ItemStateChanged(ItemEvent itemEvent) {
		Checkbox source = (Checkbox) itemEvent.getSource();

		boolean NewState = source.getState();
		int LeveltoAdd = 0;

		String selectedItem = getList_Components().getSelectedItem();

		// When called through the event handler, the source is always one of these three boxes,
		// because only they route to connEtoC10 to connEtoC12, so LeveltoAdd gets a real constant.
		if (source == getCheckbox_Low()) LeveltoAdd = Trace.Low;
		if (source == getCheckbox_Medium()) LeveltoAdd = Trace.Medium;
		if (source == getCheckbox_High()) LeveltoAdd = Trace.High;

		// Compares against the same resource string that initialize places at list index 0, so
		// both places must read the same bundle key.
		if (selectedItem.equals(Settings.getResBase2().getString("All_Components"))) { //$NON-NLS-1$
			//set global level for every components
			Trace.setTraceLevel(LeveltoAdd, NewState);
		}
	}

	/**
	 * Picks the Trace constant for the source type box. Only with All Components selected is that
	 * constant passed on with the new state; any other selection changes only the checkbox.
	 */
	public void checkbox_Types_ItemStateChanged(ItemEvent itemEvent) {
		Checkbox source = (Checkbox) itemEvent.getSource();

		boolean NewState = source.getState();
		int TypetoAdd = 0;

		String selectedItem = getList_Components().getSelectedItem();

		if (source == getCheckbox_Debug()) {
			TypetoAdd = Trace.Debug;
		}
		if (source == getCheckbox_Display())
			TypetoAdd = Trace.Display;
		if (source == getCheckbox_Error()) {
			TypetoAdd = Trace.Error;
		}
		if (source == getCheckbox_Information())
			TypetoAdd = Trace.Information;
		if (source == getCheckbox_Severe()) {
			TypetoAdd = Trace.Severe;
		}
		if (source == getCheckbox_Warning()) {
			TypetoAdd = Trace.Warning;
		}

		if (selectedItem.equals(Settings.getResBase2().getString("All_Components"))) { //$NON-NLS-1$
			//set trace type for all components
			Trace.setTraceLevel(TypetoAdd, NewState);
		}
	}

	/**
	 * connEtoC1: (TraceFrameComponents(to the Close event)) disposes this
	 * window.
	 * 
	 */

	private void connEtoC1(WindowEvent arg1) {
		// Every connEto wrapper catches Throwable, so an exception in a handler never propagates
		// into the AWT event thread. handleException has an empty body, so such failures are
		// discarded silently.
		try {
			this.dispose();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * connEtoC10 to connEtoC12 serve Low, Medium and High. All three share
	 * checkbox_Levels_ItemStateChanged, which tells them apart by event source.
	 */
	private void connEtoC10(ItemEvent arg1) {
		try {
			this.checkbox_Levels_ItemStateChanged(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC11(ItemEvent arg1) {
		try {
			this.checkbox_Levels_ItemStateChanged(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC12(ItemEvent arg1) {
		try {
			this.checkbox_Levels_ItemStateChanged(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * connEtoC2: (Checkbox_Enable.item.itemStateChanged(java.awt.event.ItemEvent)) calls
	 * the 'checkbox_Enable_ItemStateChanged' method. connEtoC3:
	 * (List_Components.item.itemStateChanged(java.awt.event.ItemEvent)) calls the
	 * 'list_Components_ItemStateChanged' method. connEtoC4:
	 * (Checkbox_Debug.item.itemStateChanged(java.awt.event.ItemEvent)) calls the
	 * 'checkbox_Types_ItemStateChanged' method. connEtoC5:
	 * (Checkbox_Display.item.itemStateChanged(java.awt.event.ItemEvent)) calls the
	 * 'checkbox_Types_ItemStateChanged' method. connEtoC6:
	 * (Checkbox_Error.item.itemStateChanged(java.awt.event.ItemEvent)) calls the
	 * 'checkbox_Types_ItemStateChanged' method. connEtoC7:
	 * (Checkbox_Information.item.itemStateChanged(java.awt.event.ItemEvent)) calls the
	 * 'checkbox_Types_ItemStateChanged' method. connEtoC8:
	 * (Checkbox_Severe.item.itemStateChanged(java.awt.event.ItemEvent)) calls the
	 * 'checkbox_Types_ItemStateChanged' method. connEtoC9:
	 * (Checkbox_Warning.item.itemStateChanged(java.awt.event.ItemEvent)) calls the
	 * 'checkbox_Types_ItemStateChanged' method.
	 * 
	 */
	private void connEtoC2(ItemEvent arg1) {
		// Wrapper for the Enable checkbox.
		try {
			this.checkbox_Enable_ItemStateChanged(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Wrapper for a change of list selection.
	 */
	private void connEtoC3(ItemEvent arg1) {
		try {
			this.list_Components_ItemStateChanged(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * connEtoC4 to connEtoC9 serve the six type boxes and share one handler.
	 */
	private void connEtoC4(ItemEvent arg1) {
		try {
			this.checkbox_Types_ItemStateChanged(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC5(ItemEvent arg1) {
		try {
			this.checkbox_Types_ItemStateChanged(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC6(ItemEvent arg1) {
		try {
			this.checkbox_Types_ItemStateChanged(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC7(ItemEvent arg1) {
		try {
			this.checkbox_Types_ItemStateChanged(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC8(ItemEvent arg1) {
		try {
			this.checkbox_Types_ItemStateChanged(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC9(ItemEvent arg1) {
		try {
			this.checkbox_Types_ItemStateChanged(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * connEtoM1: (Button_Close.action.actionPerformed(java.awt.event.ActionEvent)) calls
	 * the 'setVisible' method with the parameter 'false'.
	 * 
	 */
	private void connEtoM1(ActionEvent arg1) {
		// Only hides the frame; it and its widgets stay alive and can be shown again with
		// setVisible(true).
		try {
			this.setVisible(false);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Return the Button_Close property value.
	 * 
	 * @return java.awt.Button
	 */
	private java.awt.Button getButton_Close() {
		// Every getter follows this pattern: create on the first call, configure, and cache in the
		// field. If configuration throws, the partly configured object stays cached because the
		// field was assigned first, and handleException swallows the exception.
		if (ivjButton_Close == null) {
			try {
				ivjButton_Close = new java.awt.Button();
				ivjButton_Close.setName("Button_Close"); //$NON-NLS-1$
				// Bounds are pixel coordinates relative to the parent container; they take effect
				// because the content pane has a null layout.
				ivjButton_Close.setBounds(565, 233, 56, 23);
				ivjButton_Close.setLabel(Settings.getResBase2().getString("Button_Close_label")); //$NON-NLS-1$
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjButton_Close;
	}

	/**
	 * Return the Checkbox_Debug property value.
	 * 
	 * @return java.awt.Checkbox
	 */
	private java.awt.Checkbox getCheckbox_Debug() {
		if (ivjCheckbox_Debug == null) {
			try {
				ivjCheckbox_Debug = new java.awt.Checkbox();
				ivjCheckbox_Debug.setName("Checkbox_Debug"); //$NON-NLS-1$
				// Checkbox_Low has the same bounds, which works because each box lives in a
				// different panel and bounds are relative to that panel.
				ivjCheckbox_Debug.setBounds(25, 12, 91, 23);
				ivjCheckbox_Debug.setEnabled(true);
				ivjCheckbox_Debug.setVisible(true);
				ivjCheckbox_Debug.setLabel(Settings.getResBase2().getString("Checkbox_Debug_label")); //$NON-NLS-1$
				// Starts unchecked; initialize overwrites the state when trcWindow is present.
				ivjCheckbox_Debug.setState(false);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjCheckbox_Debug;
	}

	/**
	 * Return the Checkbox_Display property value.
	 * 
	 * @return java.awt.Checkbox
	 */
	private java.awt.Checkbox getCheckbox_Display() {
		if (ivjCheckbox_Display == null) {
			try {
				ivjCheckbox_Display = new java.awt.Checkbox();
				ivjCheckbox_Display.setName("Checkbox_Display"); //$NON-NLS-1$
				ivjCheckbox_Display.setBounds(25, 47, 91, 23);
				ivjCheckbox_Display.setLabel(Settings.getResBase2().getString("Display")); //$NON-NLS-1$
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjCheckbox_Display;
	}

	/**
	 * Return the Checkbox_Enable property value.
	 * 
	 * @return java.awt.Checkbox
	 */
	private java.awt.Checkbox getCheckbox_Enable() {
		if (ivjCheckbox_Enable == null) {
			try {
				ivjCheckbox_Enable = new java.awt.Checkbox();
				ivjCheckbox_Enable.setName("Checkbox_Enable"); //$NON-NLS-1$
				// Sits between the component list at x 41 and the Types panel at x 292.
				ivjCheckbox_Enable.setBounds(183, 101, 69, 23);
				ivjCheckbox_Enable.setLabel(Settings.getResBase2().getString("Checkbox_Enable_label")); //$NON-NLS-1$
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjCheckbox_Enable;
	}

	/**
	 * Return the Checkbox_Error property value.
	 * 
	 * @return java.awt.Checkbox
	 */
	private java.awt.Checkbox getCheckbox_Error() {
		if (ivjCheckbox_Error == null) {
			try {
				ivjCheckbox_Error = new java.awt.Checkbox();
				ivjCheckbox_Error.setName("Checkbox_Error"); //$NON-NLS-1$
				ivjCheckbox_Error.setBounds(25, 82, 91, 23);
				ivjCheckbox_Error.setLabel(Settings.getResBase2().getString("Error")); //$NON-NLS-1$
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjCheckbox_Error;
	}

	/**
	 * Return the Checkbox_High property value.
	 * 
	 * @return java.awt.Checkbox
	 */
	private java.awt.Checkbox getCheckbox_High() {
		if (ivjCheckbox_High == null) {
			try {
				ivjCheckbox_High = new java.awt.Checkbox();
				ivjCheckbox_High.setName("Checkbox_High"); //$NON-NLS-1$
				// Has the same y as Checkbox_Error but sits in the Levels panel. Its 23-pixel
				// height ends at 105, inside that panel's 116-pixel height.
				ivjCheckbox_High.setBounds(25, 82, 91, 23);
				ivjCheckbox_High.setLabel(Settings.getResBase2().getString("Checkbox_High_label")); //$NON-NLS-1$
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjCheckbox_High;
	}

	/**
	 * Return the Checkbox_Information property value.
	 * 
	 * @return java.awt.Checkbox
	 */
	private java.awt.Checkbox getCheckbox_Information() {
		if (ivjCheckbox_Information == null) {
			try {
				ivjCheckbox_Information = new java.awt.Checkbox();
				ivjCheckbox_Information.setName("Checkbox_Information"); //$NON-NLS-1$
				ivjCheckbox_Information.setBounds(25, 117, 91, 23);
				ivjCheckbox_Information.setEnabled(true);
				ivjCheckbox_Information.setLabel(Settings.getResBase2().getString("Information")); //$NON-NLS-1$
				ivjCheckbox_Information.setState(false);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjCheckbox_Information;
	}

	/**
	 * Return the Checkbox_Low property value.
	 * 
	 * @return java.awt.Checkbox
	 */
	private java.awt.Checkbox getCheckbox_Low() {
		if (ivjCheckbox_Low == null) {
			try {
				ivjCheckbox_Low = new java.awt.Checkbox();
				ivjCheckbox_Low.setName("Checkbox_Low"); //$NON-NLS-1$
				ivjCheckbox_Low.setBounds(25, 12, 91, 23);
				ivjCheckbox_Low.setLabel(Settings.getResBase2().getString("Checkbox_Low_label")); //$NON-NLS-1$
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjCheckbox_Low;
	}

	/**
	 * Return the Checkbox_Medium property value.
	 * 
	 * @return java.awt.Checkbox
	 */
	private java.awt.Checkbox getCheckbox_Medium() {
		if (ivjCheckbox_Medium == null) {
			try {
				ivjCheckbox_Medium = new java.awt.Checkbox();
				ivjCheckbox_Medium.setName("Checkbox_Medium"); //$NON-NLS-1$
				ivjCheckbox_Medium.setBounds(25, 47, 91, 23);
				ivjCheckbox_Medium.setLabel(Settings.getResBase2().getString("Checkbox_Medium_label")); //$NON-NLS-1$
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjCheckbox_Medium;
	}

	/**
	 * Return the Checkbox_Severe property value.
	 * 
	 * @return java.awt.Checkbox
	 */
	private java.awt.Checkbox getCheckbox_Severe() {
		if (ivjCheckbox_Severe == null) {
			try {
				ivjCheckbox_Severe = new java.awt.Checkbox();
				ivjCheckbox_Severe.setName("Checkbox_Severe"); //$NON-NLS-1$
				ivjCheckbox_Severe.setBounds(25, 152, 91, 23);
				ivjCheckbox_Severe.setLabel(Settings.getResBase2().getString("Checkbox_Severe_label")); //$NON-NLS-1$
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjCheckbox_Severe;
	}

	/**
	 * Return the Checkbox_Warning property value.
	 * 
	 * @return java.awt.Checkbox
	 */
	private java.awt.Checkbox getCheckbox_Warning() {
		if (ivjCheckbox_Warning == null) {
			try {
				ivjCheckbox_Warning = new java.awt.Checkbox();
				ivjCheckbox_Warning.setName("Checkbox_Warning"); //$NON-NLS-1$
				ivjCheckbox_Warning.setBounds(25, 187, 91, 23);
				ivjCheckbox_Warning.setLabel(Settings.getResBase2().getString("Checkbox_Warning_label")); //$NON-NLS-1$
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjCheckbox_Warning;
	}

	/**
	 * Return the ContentsPane property value.
	 * 
	 * @return java.awt.Panel
	 */
	private java.awt.Panel getContentsPane() {
		if (ivjContentsPane == null) {
			try {
				ivjContentsPane = new java.awt.Panel();
				ivjContentsPane.setName("ContentsPane"); //$NON-NLS-1$
				// With a null layout, each child's setBounds decides its placement; the default
				// layout manager would ignore those bounds.
				ivjContentsPane.setLayout(null);
				ivjContentsPane.setBackground(java.awt.Color.lightGray);
				// These recursive getContentsPane() calls return the field because it was assigned
				// above. Moving that assignment after these calls would cause endless recursion.
				getContentsPane().add(getLabel_Components(), getLabel_Components().getName());
				getContentsPane().add(getPanel_Types(), getPanel_Types().getName());
				getContentsPane().add(getLabel_Types(), getLabel_Types().getName());
				getContentsPane().add(getPanel_Levels(), getPanel_Levels().getName());
				getContentsPane().add(getLabel_Levels(), getLabel_Levels().getName());
				getContentsPane().add(getButton_Close(), getButton_Close().getName());
				getContentsPane().add(getCheckbox_Enable(), getCheckbox_Enable().getName());
				getContentsPane().add(getList_Components(), getList_Components().getName());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjContentsPane;
	}

	/**
	 * Return the Label_Components property value.
	 * 
	 * @return java.awt.Label
	 */
	private java.awt.Label getLabel_Components() {
		if (ivjLabel_Components == null) {
			try {
				ivjLabel_Components = new java.awt.Label();
				ivjLabel_Components.setName("Label_Components"); //$NON-NLS-1$
				// Style 1 is Font.BOLD in AWT, so the headings are drawn as bold 14-point dialog
				// text.
				ivjLabel_Components.setFont(new java.awt.Font("dialog", 1, 14)); //$NON-NLS-1$
				ivjLabel_Components.setText(Settings.getResBase2().getString("Components")); //$NON-NLS-1$
				ivjLabel_Components.setBounds(41, 8, 97, 23);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjLabel_Components;
	}

	/**
	 * Return the Label_Levels property value.
	 * 
	 * @return java.awt.Label
	 */
	private java.awt.Label getLabel_Levels() {
		if (ivjLabel_Levels == null) {
			try {
				ivjLabel_Levels = new java.awt.Label();
				ivjLabel_Levels.setName("Label_Levels"); //$NON-NLS-1$
				ivjLabel_Levels.setFont(new java.awt.Font("dialog", 1, 14)); //$NON-NLS-1$
				ivjLabel_Levels.setText(Settings.getResBase2().getString("Label_Levels_text")); //$NON-NLS-1$
				ivjLabel_Levels.setBounds(480, 8, 52, 23);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjLabel_Levels;
	}

	/**
	 * Return the Label_Types property value.
	 * 
	 * @return java.awt.Label
	 */
	private java.awt.Label getLabel_Types() {
		if (ivjLabel_Types == null) {
			try {
				ivjLabel_Types = new java.awt.Label();
				ivjLabel_Types.setName("Label_Types"); //$NON-NLS-1$
				ivjLabel_Types.setFont(new java.awt.Font("dialog", 1, 14)); //$NON-NLS-1$
				ivjLabel_Types.setText(Settings.getResBase2().getString("Label_Types_text")); //$NON-NLS-1$
				ivjLabel_Types.setBounds(293, 8, 52, 23);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjLabel_Types;
	}

	/**
	 * Return the List_Components property value.
	 * 
	 * @return java.awt.List
	 */
	private java.awt.List getList_Components() {
		// Entries are added in initialize, not here. Entry 0 is the All Components text.
		if (ivjList_Components == null) {
			try {
				ivjList_Components = new java.awt.List();
				ivjList_Components.setName("List_Components"); //$NON-NLS-1$
				// Its 222-pixel height matches the Types panel, so both columns end at y 256.
				ivjList_Components.setBounds(41, 34, 116, 222);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjList_Components;
	}

	/**
	 * Return the Panel_Levels property value.
	 * 
	 * @return java.awt.Panel
	 */
	private java.awt.Panel getPanel_Levels() {
		if (ivjPanel_Levels == null) {
			try {
				ivjPanel_Levels = new java.awt.Panel();
				ivjPanel_Levels.setName("Panel_Levels"); //$NON-NLS-1$
				// Uses a null layout for the same reason; the three level boxes sit at y 12, 47
				// and 82.
				ivjPanel_Levels.setLayout(null);
				ivjPanel_Levels.setBackground(java.awt.Color.white);
				ivjPanel_Levels.setBounds(479, 34, 142, 116);
				getPanel_Levels().add(getCheckbox_Low(), getCheckbox_Low().getName());
				getPanel_Levels().add(getCheckbox_Medium(), getCheckbox_Medium().getName());
				getPanel_Levels().add(getCheckbox_High(), getCheckbox_High().getName());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjPanel_Levels;
	}

	/**
	 * Return the Panel_Types property value.
	 * 
	 * @return java.awt.Panel
	 */
	private java.awt.Panel getPanel_Types() {
		if (ivjPanel_Types == null) {
			try {
				ivjPanel_Types = new java.awt.Panel();
				ivjPanel_Types.setName("Panel_Types"); //$NON-NLS-1$
				ivjPanel_Types.setLayout(null);
				ivjPanel_Types.setBackground(java.awt.Color.white);
				ivjPanel_Types.setBounds(292, 34, 142, 222);
				ivjPanel_Types.setEnabled(true);
				// The six boxes are stacked 35 pixels apart, from y 12 to 187, inside the
				// 222-pixel panel.
				getPanel_Types().add(getCheckbox_Debug(), getCheckbox_Debug().getName());
				getPanel_Types().add(getCheckbox_Display(), getCheckbox_Display().getName());
				getPanel_Types().add(getCheckbox_Error(), getCheckbox_Error().getName());
				getPanel_Types().add(getCheckbox_Information(),
						getCheckbox_Information().getName());
				getPanel_Types().add(getCheckbox_Severe(), getCheckbox_Severe().getName());
				getPanel_Types().add(getCheckbox_Warning(), getCheckbox_Warning().getName());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjPanel_Types;
	}

	/**
	 * Called whenever the part throws an exception.
	 * 
	 * @param exception
	 *            java.lang.Throwable
	 */
	private void handleException(java.lang.Throwable exception) {
	}

	/**
	 * Initializes connections
	 * 
	 * @exception java.lang.Exception
	 */
	private void initConnections() throws java.lang.Exception {
		// Each getter call here creates its widget if needed, so the listener is attached to the
		// same cached instance the handler later compares against. The frame itself is also
		// registered, for windowClosing.
		this.addWindowListener(ivjEventHandler);
		getButton_Close().addActionListener(ivjEventHandler);
		getCheckbox_Enable().addItemListener(ivjEventHandler);
		getList_Components().addItemListener(ivjEventHandler);
		getCheckbox_Debug().addItemListener(ivjEventHandler);
		getCheckbox_Display().addItemListener(ivjEventHandler);
		getCheckbox_Error().addItemListener(ivjEventHandler);
		getCheckbox_Information().addItemListener(ivjEventHandler);
		getCheckbox_Severe().addItemListener(ivjEventHandler);
		getCheckbox_Warning().addItemListener(ivjEventHandler);
		getCheckbox_Low().addItemListener(ivjEventHandler);
		getCheckbox_Medium().addItemListener(ivjEventHandler);
		getCheckbox_High().addItemListener(ivjEventHandler);
	}

	/**
	 * Initialize the class.
	 */
	private void initialize() {
		// Any Throwable from this setup block is swallowed, and the list filling below still runs
		// afterwards.
		try {

			setName("TraceFrameComponents"); //$NON-NLS-1$
			// BorderLayout lets the content pane, added at "Center", fill the whole frame.
			setLayout(new java.awt.BorderLayout());
			setSize(653, 293);
			setVisible(true);
			setResizable(true);
			add(getContentsPane(), "Center"); //$NON-NLS-1$
			// In AWT, programmatic List.select and Checkbox.setState calls do not fire ItemEvents.
			// So the setup below does not trigger the handlers, even though the listeners are
			// already attached.
			initConnections();
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}

		// fill component's list checkbox states appropriately.
		if (trcWindow != null) {
			// Index 0 holds the All Components entry, which the handlers recognize by comparing
			// its text.
			getList_Components().add(Settings.getResBase2().getString("All_Components")); //$NON-NLS-1$
			Iterator it;
			// The array is sized from trcWindow's component map but filled from
			// Trace.getComponents(). Both must report the same set of names for the array to be
			// filled exactly.
			int numElements = trcWindow.getComponents().size();
			String[] sortString = new String[numElements];
			int cont = 0;

			it = Trace.getComponents();
			while (it.hasNext()) {
				// Each element is cast to String, so the iterator must yield only strings.
				sortString[cont++] = (String) it.next();
			}
                        //Sort the list.
			JavaExtensions.sortStrings(sortString);
                        //Shows the list in alphabetical order.
			for (cont = 0; cont < numElements; cont++)
				getList_Components().add(sortString[cont]);

			// Selects All Components. Enable is disabled and unchecked because that entry is not
			// toggled per component.
			getList_Components().select(0);
			getCheckbox_Enable().setEnabled(false);
			getCheckbox_Enable().setState(false);
			// Mask 1 with true enables only the type boxes whose constant shares that bit and
			// disables the rest. Mask 1792 does the same for the level boxes.
			setEnableCheckboxes_Types(1, true);
			setEnableCheckboxes_Levels(1792, true);
			// Checks the boxes whose bits are in the global type and level masks and unchecks the
			// others. These are the same values list_Components_ItemStateChanged sets for All
			// Components.
			setStateCheckboxes_Types(trcWindow.getType(), true);
			setStateCheckboxes_Levels(Trace.globalLevel, true);
		}
	}

	/**
	 * Redraws all controls for the newly selected entry. For All Components, Enable is disabled
	 * and unchecked and the boxes show the global masks. For a specific component, Enable is
	 * enabled and mirrors the component's stored flag, and the boxes are drawn as in
	 * checkbox_Enable_ItemStateChanged.
	 */
	public void list_Components_ItemStateChanged(ItemEvent itemEvent) {
		String selectedItem = getList_Components().getSelectedItem();

		boolean checkboxEnable_enabled = false;
		boolean state = false;
		int enabled_types = 0;
		int enabled_levels = 0;
		boolean enable_checkboxes = false;
		int type_state = 0;
		int level_state = 0;
		boolean checkboxes_state = false;

		if (selectedItem.equals(Settings.getResBase2().getString("All_Components"))) { //$NON-NLS-1$
			checkboxEnable_enabled = false;
			state = false;
			enabled_types = 1;
			enabled_levels = 1792;
			enable_checkboxes = true;
			// Dereferences trcWindow. This branch is reachable only when initialize has filled the
			// list, which requires a non-null trcWindow.
			type_state = trcWindow.getType();
			level_state = Trace.globalLevel;
			checkboxes_state = true;
		} else {
			//set component's levels and types
			TraceRequester selectedRequester = trcWindow
					.getComponents().get(selectedItem);
			// Looks the component up by its list text. If the text is not a key of the map,
			// selectedRequester is null and the resulting exception ends in handleException.
			checkboxEnable_enabled = true;
			state = selectedRequester.getEnable();
			if (state) {
				enabled_types = trcWindow.getType();
				enabled_levels = Trace.globalLevel;
				enable_checkboxes = false;
				type_state = selectedRequester.getTraceType() | enabled_types;
				level_state = selectedRequester.getTraceLevel() | enabled_levels;
				checkboxes_state = true;
			} else {
				//set component's levels and types when "state" is false
				enabled_types = 1;
				enabled_levels = 1792;
				enable_checkboxes = false;
				type_state = 1;
				level_state = 1792;
				checkboxes_state = false;
			}
		}
		// All values are decided first and applied together here, so both branches share one
		// update sequence.
		getCheckbox_Enable().setEnabled(checkboxEnable_enabled);
		getCheckbox_Enable().setState(state);
		setEnableCheckboxes_Types(enabled_types, enable_checkboxes);
		setEnableCheckboxes_Levels(enabled_levels, enable_checkboxes);
		setStateCheckboxes_Types(type_state, checkboxes_state);
		setStateCheckboxes_Levels(level_state, checkboxes_state);
	}

	/**
	 * Main method: shows the frame, exits when it is closed and logs any
	 * exception.
	 * 
	 * @param args
	 *            String[]
	 */
	public static void main(String args[]) {
		// Standalone entry point. trcWindow is null, so the list stays empty. The extra
		// WindowAdapter exits the JVM on close, in addition to the disposal done by the internal
		// handler.
		try {
			/* Create the frame */
			TraceFrameComponents aTraceFrameComponents 
                                = new TraceFrameComponents(null);
			aTraceFrameComponents.addWindowListener(
                                new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent e) {
					System.exit(0);
				}
			});
			aTraceFrameComponents.setVisible(true);
		} catch (Throwable exception) {
                    // Logs the message from Trace's exception bundle when that bundle is
                    // available, otherwise a fixed English message. Both go at INFO level to the
                    // same logger name.
                    if(null != Trace.getExceptionBundle()) {
                        Logger.getLogger("com.ibm.btt.base.BTTTrace").info(
                            Trace.getExceptionBundle().getString("TRACEFERR0008F"));
                    } else {
                        Logger.getLogger("com.ibm.btt.base.BTTTrace").info(
                            "Exception occurred in main() of java.awt.Frame.");
                    }
                        // The stack trace goes to standard output, not to the logger.
                        exception.printStackTrace(System.out);
		}
	}

	/**
	 * For each of Low, Medium and High, the box gets newState if its bit is in level and !newState
	 * otherwise, so every call sets all three. Example: a level with only the Medium bit and
	 * newState true enables Medium and disables Low and High.
	 */
	private void setEnableCheckboxes_Levels(int level, boolean newState) {
		if ((level & Trace.Low) != 0)
			getCheckbox_Low().setEnabled(newState);
		else
			getCheckbox_Low().setEnabled(!newState);

		if ((level & Trace.Medium) != 0)
			getCheckbox_Medium().setEnabled(newState);
		else
			getCheckbox_Medium().setEnabled(!newState);

		if ((level & Trace.High) != 0)
			getCheckbox_High().setEnabled(newState);
		else
			getCheckbox_High().setEnabled(!newState);
	}

	/**
	 * Applies the same rule to the six type bits: boxes whose bit is in type get newState and the
	 * rest get its opposite.
	 */
	private void setEnableCheckboxes_Types(int type, boolean newState) {
		if ((type & Trace.Debug) != 0)
			getCheckbox_Debug().setEnabled(newState);
		else
			getCheckbox_Debug().setEnabled(!newState);

		if ((type & Trace.Display) != 0)
			getCheckbox_Display().setEnabled(newState);
		else
			getCheckbox_Display().setEnabled(!newState);

		if ((type & Trace.Error) != 0)
			getCheckbox_Error().setEnabled(newState);
		else
			getCheckbox_Error().setEnabled(!newState);

		if ((type & Trace.Information) != 0)
			getCheckbox_Information().setEnabled(newState);
		else
			getCheckbox_Information().setEnabled(!newState);

		if ((type & Trace.Severe) != 0)
			getCheckbox_Severe().setEnabled(newState);
		else
			getCheckbox_Severe().setEnabled(!newState);

		if ((type & Trace.Warning) != 0)
			getCheckbox_Warning().setEnabled(newState);
		else
			getCheckbox_Warning().setEnabled(!newState);
	}

	/**
	 * Sets Low ,medium and High Diagnostic Levels Checbox states
	 * appropriately
	 * 
	 * @param level
	 *            int
	 * @param newState
	 *            boolean
	 */
	private void setStateCheckboxes_Levels(int level, boolean newState) {
		// Applies the same bit rule to checked state. With true, boxes whose bits are in level are
		// checked and the rest unchecked; with false, the pattern is inverted.
		if ((level & Trace.Low) != 0)
			getCheckbox_Low().setState(newState);
		else
			getCheckbox_Low().setState(!newState);

		if ((level & Trace.Medium) != 0)
			getCheckbox_Medium().setState(newState);
		else
			getCheckbox_Medium().setState(!newState);

		if ((level & Trace.High) != 0)
			getCheckbox_High().setState(newState);
		else
			getCheckbox_High().setState(!newState);
	}

	/**
	 * Sets debug, display, error, information(?), severe and warning type
	 * Checkboxes states appropriately
	 * 
	 * @param type
	 *            int
	 * @param newState
	 *            boolean
	 */
	private void setStateCheckboxes_Types(int type, boolean newState) {
		// Type counterpart of setStateCheckboxes_Levels, applied to all six type boxes on every
		// call.
		if ((type & Trace.Debug) != 0)
			getCheckbox_Debug().setState(newState);
		else
			getCheckbox_Debug().setState(!newState);

		if ((type & Trace.Display) != 0)
			getCheckbox_Display().setState(newState);
		else
			getCheckbox_Display().setState(!newState);

		if ((type & Trace.Error) != 0)
			getCheckbox_Error().setState(newState);
		else
			getCheckbox_Error().setState(!newState);

		if ((type & Trace.Information) != 0)
			getCheckbox_Information().setState(newState);
		else
			getCheckbox_Information().setState(!newState);

		if ((type & Trace.Severe) != 0)
			getCheckbox_Severe().setState(newState);
		else
			getCheckbox_Severe().setState(!newState);

		if ((type & Trace.Warning) != 0)
			getCheckbox_Warning().setState(newState);
		else
			getCheckbox_Warning().setState(!newState);
	}
}
