/*
 * Builds an AWT window that lists trace components beside two panels of checkboxes, one for six
 * trace types and one for three trace levels, and passes the user's choices to Trace. Each
 * checkbox stands for one bit: the types use 0x01 to 0x20 and the levels use 0x100, 0x200 and
 * 0x400. Getters build each widget on first use and cache it in a field, initialize lays the
 * widgets out, and one shared IvjEventHandler routes every event through a connEto method to the
 * matching handler. Choosing a list entry only redraws the checkboxes from the TracesWindow masks
 * and the component's TraceRequester. Toggling Enable stores the flag in Trace and redraws.
 * Toggling a type or level checkbox sets or clears that bit in Trace, for all components or for
 * the one selected.
 */
package com.ibm.btt.base;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;

// Frame for viewing and setting the trace types and levels of each component.

public class TraceFrameComponents extends Frame
{
   /**
    * Supplies the component table and the window-wide type and level masks. When it is null, as in
    * main, initialize leaves the list empty and sets no checkbox states.
    */
   protected TracesWindow trcWindow = null;

   private static final String COPYRIGHT =
         "Licensed Materials - Property of Example Vendor " +
         "Restricted Materials of Example Vendor 5724-H82 " +
         "(C) Copyright Example Vendor 2000, 2005 All Rights Reserved. " +
         "US Government Users Restricted Rights - Use, duplication or disclosure " +
         "restricted by GSA ADP Schedule Contract with Example Vendor ";
   /**
    * Six type checkboxes, one per bit of the type mask: Debug 0x20, Display 0x01, Error 0x08,
    * Information 0x02, Severe 0x10 and Warning 0x04, as tested in setEnableCheckboxes_Types and
    * setStateCheckboxes_Types.
    */
   private Checkbox ivjCheckbox_Debug = null;
   private Checkbox ivjCheckbox_Display = null;
   private Checkbox ivjCheckbox_Error = null;
   private Checkbox ivjCheckbox_Information = null;
   private Checkbox ivjCheckbox_Severe = null;
   private Checkbox ivjCheckbox_Warning = null;
   /**
    * Top-level panel with a null layout; the labels, both checkbox panels, the list, Enable and
    * Close sit in it at fixed pixel bounds.
    */
   private Panel ivjContentsPane = null;
   /**
    * One listener instance, registered on the frame and on every interactive widget in
    * initConnections.
    */
   IvjEventHandler ivjEventHandler = new IvjEventHandler();
   private Label ivjLabel_Components = null;
   private Label ivjLabel_Types = null;
   /**
    * Entry 0 is the localized All Components string; the other entries are the keys of the
    * TracesWindow component table.
    */
   private List ivjList_Components = null;
   private Panel ivjPanel_Types = null;
   private Button ivjButton_Close = null;
   /**
    * Level checkboxes: High is bit 0x100, Medium 0x200 and Low 0x400 of the level mask.
    */
   private Checkbox ivjCheckbox_High = null;
   private Checkbox ivjCheckbox_Low = null;
   private Checkbox ivjCheckbox_Medium = null;
   private Label ivjLabel_Levels = null;
   private Panel ivjPanel_Levels = null;
   /**
    * Turns tracing on or off for the selected component; it is disabled and unchecked whenever All
    * Components is selected.
    */
   private Checkbox ivjCheckbox_Enable = null;

   /**
    * Picks the action by comparing each event's source with the cached widgets. This identity
    * check works because each getter returns the same instance on every call after the first.
    */
   class IvjEventHandler
      implements java.awt.event.ActionListener, java.awt.event.ItemListener, java.awt.event.WindowListener
   {
      /**
       * Close is the only widget given an ActionListener, so only its events arrive here.
       */
      public void actionPerformed (java.awt.event.ActionEvent e)
      {
         if (e.getSource() == TraceFrameComponents.this.getButton_Close())
            connEtoM1(e);
      };
      /**
       * The tests are separate ifs rather than else-ifs, but every widget is a distinct object, so
       * at most one branch matches a given event.
       */
      public void itemStateChanged (java.awt.event.ItemEvent e)
      {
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
       * The WindowListener methods other than windowClosing have empty bodies.
       */
      public void windowActivated (java.awt.event.WindowEvent e)
      {
      };
      public void windowClosed (java.awt.event.WindowEvent e)
      {
      };
      /**
       * Closing the frame disposes it, while the Close button only hides it.
       */
      public void windowClosing (java.awt.event.WindowEvent e)
      {
         if (e.getSource() == TraceFrameComponents.this)
            connEtoC1(e);
      };
      public void windowDeactivated (java.awt.event.WindowEvent e)
      {
      };
      public void windowDeiconified (java.awt.event.WindowEvent e)
      {
      };
      public void windowIconified (java.awt.event.WindowEvent e)
      {
      };
      public void windowOpened (java.awt.event.WindowEvent e)
      {
      };
   };

   /**
    * Leaves trcWindow null, so initialize adds nothing to the component list.
    */
   public TraceFrameComponents  ()
   {
      super();

      initialize();
   }

   /**
    * The window must be stored before initialize runs, because initialize reads trcWindow to fill
    * the list; in the other order the list would stay empty.
    */
   public TraceFrameComponents  (String title, TracesWindow win)
   {
      super(title);

      trcWindow = win;

      initialize();
   }

   public TraceFrameComponents  (TracesWindow win)
   {
      super();

      trcWindow = win;

      initialize();
   }

   /**
    * Runs when Enable is toggled. The flag goes to Trace first, then the four panel helpers redraw
    * the checkboxes from masks chosen here.
    */
   public void checkbox_Enable_ItemStateChanged (ItemEvent event)
   {
      boolean   bEnable    = getCheckbox_Enable().getState();
      String    sComponent = getList_Components().getSelectedItem();
      int       iType      = 0;           /* 0x00000000 */
      int       iLevel     = 0;           /* 0x00000000 */
      int       iSetType   = 0;           /* 0x00000000 */
      int       iSetLevel  = 0;           /* 0x00000000 */
      // bIni stays false on both branches, so in setEnableCheckboxes_* a set mask bit disables its
      // checkbox and a clear bit enables it.
      boolean   bIni       = false;       /* Enables, State. */
      boolean   bIniType   = false;       /* Sets type.      */
      boolean   bIniLevel  = false;       /* Sets level.     */

      // Store the enable flag of the selected component.
      Trace.setEnableTrace(sComponent, bEnable);

      // When enabled, bits set in the window-wide masks are locked, and the checkmarks show the
      // window bits ORed with the component's own. Example: window type 0x08 and component type
      // 0x20 give iSetType 0x28, so Error and Debug are checked, Error is disabled and Debug stays
      // enabled.
      if (bEnable)
      {
         // The lookup needs a real component name. The list handler and initialize disable Enable
         // while All Components is selected, so this toggle is reached only with another entry
         // selected.
         TraceRequester   tReq      = (TraceRequester)trcWindow.getComponents().get(sComponent);
         int              iWinType  = trcWindow.getType();
         int              iWinLevel = trcWindow.getLevel();
         int              iTType    = tReq.getTraceType();
         int              iTLevel   = tReq.getTraceLevel();

         iType      = iWinType;
         iLevel     = iWinLevel;
         iSetType   = iWinType  | iTType;
         iSetLevel  = iWinLevel | iTLevel;
         bIniType   = true;
         bIniLevel  = true;
      }
      else
      {
         // 127 covers all six type bits and 1792 (0x400|0x200|0x100) covers all three level bits.
         // With bIni and both state flags false, every checkbox in both panels ends disabled and
         // unchecked.
         iType      = 127;                /* 0x0000007f */
         iLevel     = 1792;               /* 0x00000700 */
         iSetType   = 127;                /* 0x0000007f */
         iSetLevel  = 1792;               /* 0x00000700 */
      }

      // Checkbox.setState does not fire an ItemEvent, so these helpers only change what is shown
      // and never call back into the Trace setters.
      setEnableCheckboxes_Types(iType, bIni);
      setEnableCheckboxes_Levels(iLevel, bIni);
      setStateCheckboxes_Types(iSetType, bIniType);
      setStateCheckboxes_Levels(iSetLevel, bIniLevel);
   }

   /**
    * Maps the toggled level checkbox to its bit and passes that bit and the new checked state to
    * Trace.
    */
   public void checkbox_Levels_ItemStateChanged (ItemEvent event)
   {
      // The cast holds because only the Low, Medium and High checkboxes are routed here, through
      // connEtoC10 to connEtoC12.
      Checkbox    chkbox = (Checkbox)event.getSource();

      boolean  fState    = chkbox.getState();
      int      iLevel    = 0;           /* 0x00000000 */
      String   sComponent = getList_Components().getSelectedItem();

      // Only those three checkboxes reach this method, so iLevel is never left at 0 when it is
      // called from the UI.
      if (chkbox == getCheckbox_Low())
         iLevel = 1024;                 /* 0x00000400 */
      if (chkbox == getCheckbox_Medium())
         iLevel = 512;                  /* 0x00000200 */
      if (chkbox == getCheckbox_High())
         iLevel = 256;                  /* 0x00000100 */

      // The All Components entry uses the Trace overload that takes no component name; any other
      // entry passes the name. The comparison uses the same resource string that initialize placed
      // at index 0.
      if (sComponent.equals(Settings.getResBase2().getString("All_Components")))
         Trace.setTraceLevel(iLevel, fState);
      else
         Trace.setTraceLevel(sComponent, iLevel, fState);
   }

   /**
    * Works like the level handler for the six type checkboxes; for example, checking Severe sends
    * bit 16 (0x10) with state true.
    */
   public void checkbox_Types_ItemStateChanged (ItemEvent event)
   {
      Checkbox chkbox = (Checkbox)event.getSource();

      boolean  fState    = chkbox.getState();
      int      iType     = 0;       /* 0x00000000 */
      String   sComponent = getList_Components().getSelectedItem();

      // Each checkbox maps to a distinct bit, and these bits match the masks tested by the type
      // helpers below.
      if (chkbox == getCheckbox_Debug())
         iType = 32;                 /* 0x00000020 */
      if (chkbox == getCheckbox_Display())
         iType = 1;                  /* 0x00000001 */
      if (chkbox == getCheckbox_Error())
         iType = 8;                  /* 0x00000008 */
      if (chkbox == getCheckbox_Information())
         iType = 2;                  /* 0x00000002 */
      if (chkbox == getCheckbox_Severe())
         iType = 16;                 /* 0x00000010 */
      if (chkbox == getCheckbox_Warning())
         iType = 4;                  /* 0x00000004 */

      if (sComponent.equals(Settings.getResBase2().getString("All_Components")))
         Trace.setTraceType(iType, fState);
      else
         Trace.setTraceType(sComponent, iType, fState);
   }

   /**
    * Disposes the frame. Any Throwable goes to handleException instead of reaching the AWT event
    * thread.
    */
   private void connEtoC1 (WindowEvent arg1)
   {
      try
      {
         this.dispose();
      }
      catch (Throwable ivjExc)
      {
         handleException(ivjExc);
      }
   }

   /**
    * connEtoC10, connEtoC11 and connEtoC12 all forward Low, Medium and High events to the same
    * level handler; each wrapper only adds the catch.
    */
   private void connEtoC10 (ItemEvent arg1)
   {
      try
      {
         this.checkbox_Levels_ItemStateChanged (arg1);
      }
      catch (Throwable ivjExc)
      {
         handleException(ivjExc);
      }
   }

   private void connEtoC11 (ItemEvent arg1)
   {
      try
      {
         this.checkbox_Levels_ItemStateChanged (arg1);
      }
      catch (Throwable ivjExc)
      {
         handleException(ivjExc);
      }
   }

   private void connEtoC12 (ItemEvent arg1)
   {
      try
      {
         this.checkbox_Levels_ItemStateChanged (arg1);
      }
      catch (Throwable ivjExc)
      {
         handleException(ivjExc);
      }
   }

   /**
    * Forwards Enable toggles. The catch keeps any Throwable from the handler inside this frame.
    */
   private void connEtoC2 (ItemEvent arg1)
   {
      try
      {
         this.checkbox_Enable_ItemStateChanged (arg1);
      }
      catch (Throwable ivjExc)
      {
         handleException(ivjExc);
      }
   }

   /**
    * Forwards list selection changes, which redraw the panels for the new entry.
    */
   private void connEtoC3 (ItemEvent arg1)
   {
      try
      {
         this.list_Components_ItemStateChanged (arg1);
      }
      catch (Throwable ivjExc)
      {
         handleException(ivjExc);
      }
   }

   /**
    * connEtoC4 to connEtoC9 forward the six type checkboxes to the type handler.
    */
   private void connEtoC4 (ItemEvent arg1)
   {
      try
      {
         this.checkbox_Types_ItemStateChanged (arg1);
      }
      catch (Throwable ivjExc)
      {
         handleException(ivjExc);
      }
   }

   private void connEtoC5 (ItemEvent arg1)
   {
      try
      {
         this.checkbox_Types_ItemStateChanged (arg1);
      }
      catch (Throwable ivjExc)
      {
         handleException(ivjExc);
      }
   }

   private void connEtoC6 (ItemEvent arg1)
   {
      try
      {
         this.checkbox_Types_ItemStateChanged (arg1);
      }
      catch (Throwable ivjExc)
      {
         handleException(ivjExc);
      }
   }

   private void connEtoC7 (ItemEvent arg1)
   {
      try
      {
         this.checkbox_Types_ItemStateChanged (arg1);
      }
      catch (Throwable ivjExc)
      {
         handleException(ivjExc);
      }
   }

   private void connEtoC8 (ItemEvent arg1)
   {
      try
      {
         this.checkbox_Types_ItemStateChanged (arg1);
      }
      catch (Throwable ivjExc)
      {
         handleException(ivjExc);
      }
   }

   private void connEtoC9 (ItemEvent arg1)
   {
      try
      {
         this.checkbox_Types_ItemStateChanged (arg1);
      }
      catch (Throwable ivjExc)
      {
         handleException(ivjExc);
      }
   }

   /**
    * Hides the frame without disposing it, so the same instance and its widget states can be shown
    * again.
    */
   private void connEtoM1 (ActionEvent arg1)
   {
      try
      {
         this.setVisible(false);
      }
      catch (Throwable ivjExc)
      {
         handleException(ivjExc);
      }
   }

   /**
    * Each getter builds its widget on the first call and caches it in the field; later calls
    * return that same object, which the event routing relies on. If construction throws,
    * handleException drops the error and the getter returns whatever the field holds.
    */
   private Button getButton_Close ()
   {
      if (ivjButton_Close == null)
      {
         try
         {
            ivjButton_Close = new Button ();
            ivjButton_Close.setName("Button_Close");
            // Bounds are pixels inside ContentsPane, whose layout is null.
            ivjButton_Close.setBounds(565, 233, 56, 23);
            ivjButton_Close.setLabel(Settings.getResBase2().getString("Button_Close_label"));
         }
         catch (Throwable ivjExc)
         {
            handleException(ivjExc);
         }
      }

      return ivjButton_Close;
   }

   private Checkbox getCheckbox_Debug ()
   {
      if (ivjCheckbox_Debug == null)
      {
         try
         {
            ivjCheckbox_Debug = new Checkbox ();
            ivjCheckbox_Debug.setName("Checkbox_Debug");
            // Coordinates are relative to Panel_Types. The level checkboxes reuse the same y
            // values inside Panel_Levels.
            ivjCheckbox_Debug.setBounds(25, 12, 91, 23);
            ivjCheckbox_Debug.setEnabled(true);
            ivjCheckbox_Debug.setVisible(true);
            ivjCheckbox_Debug.setLabel(Settings.getResBase2().getString("Checkbox_Debug_label"));
            ivjCheckbox_Debug.setState(false);
         }
         catch (Throwable ivjExc)
         {
            handleException(ivjExc);
         }
      }

      return ivjCheckbox_Debug;
   }

   private Checkbox getCheckbox_Display ()
   {
      if (ivjCheckbox_Display == null)
      {
         try
         {
            ivjCheckbox_Display = new Checkbox ();
            ivjCheckbox_Display.setName("Checkbox_Display");
            ivjCheckbox_Display.setBounds(25, 47, 91, 23);
            ivjCheckbox_Display.setLabel(Settings.getResBase2().getString("Display"));
         }
         catch (Throwable ivjExc)
         {
            handleException(ivjExc);
         }
      }

      return ivjCheckbox_Display;
   }

   private Checkbox getCheckbox_Enable ()
   {
      if (ivjCheckbox_Enable == null)
      {
         try
         {
            ivjCheckbox_Enable = new Checkbox ();
            ivjCheckbox_Enable.setName("Checkbox_Enable");
            ivjCheckbox_Enable.setBounds(183, 101, 69, 23);
            ivjCheckbox_Enable.setLabel(Settings.getResBase2().getString("Checkbox_Enable_label"));
         }
         catch (Throwable ivjExc)
         {
            handleException(ivjExc);
         }
      }

      return ivjCheckbox_Enable;
   }

   private Checkbox getCheckbox_Error ()
   {
      if (ivjCheckbox_Error == null)
      {
         try
         {
            ivjCheckbox_Error = new Checkbox ();
            ivjCheckbox_Error.setName("Checkbox_Error");
            ivjCheckbox_Error.setBounds(25, 82, 91, 23);
            ivjCheckbox_Error.setLabel(Settings.getResBase2().getString("Error"));
         }
         catch (Throwable ivjExc)
         {
            handleException(ivjExc);
         }
      }

      return ivjCheckbox_Error;
   }

   private Checkbox getCheckbox_High ()
   {
      if (ivjCheckbox_High == null)
      {
         try
         {
            ivjCheckbox_High = new Checkbox ();
            ivjCheckbox_High.setName("Checkbox_High");
            // Same bounds as Error, but inside Panel_Levels rather than Panel_Types, so the two do
            // not overlap.
            ivjCheckbox_High.setBounds(25, 82, 91, 23);
            ivjCheckbox_High.setLabel(Settings.getResBase2().getString("Checkbox_High_label"));
         }
         catch (Throwable ivjExc)
         {
            handleException(ivjExc);
         }
      }

      return ivjCheckbox_High;
   }

   private Checkbox getCheckbox_Information ()
   {
      if (ivjCheckbox_Information == null)
      {
         try
         {
            ivjCheckbox_Information = new Checkbox ();
            ivjCheckbox_Information.setName("Checkbox_Information");
            ivjCheckbox_Information.setBounds(25, 117, 91, 23);
            ivjCheckbox_Information.setEnabled(true);
            ivjCheckbox_Information.setLabel(Settings.getResBase2().getString("Information"));
            ivjCheckbox_Information.setState(false);
         }
         catch (Throwable ivjExc)
         {
            handleException(ivjExc);
         }
      }

      return ivjCheckbox_Information;
   }

   private Checkbox getCheckbox_Low ()
   {
      if (ivjCheckbox_Low == null)
      {
         try
         {
            ivjCheckbox_Low = new Checkbox ();
            ivjCheckbox_Low.setName("Checkbox_Low");
            ivjCheckbox_Low.setBounds(25, 12, 91, 23);
            ivjCheckbox_Low.setLabel(Settings.getResBase2().getString("Checkbox_Low_label"));
         }
         catch (Throwable ivjExc)
         {
            handleException(ivjExc);
         }
      }

      return ivjCheckbox_Low;
   }

   private Checkbox getCheckbox_Medium ()
   {
      if (ivjCheckbox_Medium == null)
      {
         try
         {
            ivjCheckbox_Medium = new Checkbox ();
            ivjCheckbox_Medium.setName("Checkbox_Medium");
            ivjCheckbox_Medium.setBounds(25, 47, 91, 23);
            ivjCheckbox_Medium.setLabel(Settings.getResBase2().getString("Checkbox_Medium_label"));
         }
         catch (Throwable ivjExc)
         {
            handleException(ivjExc);
         }
      }

      return ivjCheckbox_Medium;
   }

   private Checkbox getCheckbox_Severe ()
   {
      if (ivjCheckbox_Severe == null)
      {
         try
         {
            ivjCheckbox_Severe = new Checkbox ();
            ivjCheckbox_Severe.setName("Checkbox_Severe");
            ivjCheckbox_Severe.setBounds(25, 152, 91, 23);
            ivjCheckbox_Severe.setLabel(Settings.getResBase2().getString("Checkbox_Severe_label"));
         }
         catch (Throwable ivjExc)
         {
            handleException(ivjExc);
         }
      }

      return ivjCheckbox_Severe;
   }

   private Checkbox getCheckbox_Warning ()
   {
      if (ivjCheckbox_Warning == null)
      {
         try
         {
            ivjCheckbox_Warning = new Checkbox ();
            ivjCheckbox_Warning.setName("Checkbox_Warning");
            ivjCheckbox_Warning.setBounds(25, 187, 91, 23);
            ivjCheckbox_Warning.setLabel(Settings.getResBase2().getString("Checkbox_Warning_label"));
         }
         catch (Throwable ivjExc)
         {
            handleException(ivjExc);
         }
      }

      return ivjCheckbox_Warning;
   }

   /**
    * Builds the top-level panel once and adds the eight widgets it holds.
    */
   private Panel getContentsPane ()
   {
      if (ivjContentsPane == null)
      {
         try
         {
            ivjContentsPane = new Panel ();
            ivjContentsPane.setName("ContentsPane");
            // With a null layout, every child is placed only by its own setBounds call.
            ivjContentsPane.setLayout(null);
            ivjContentsPane.setBackground(java.awt.Color.lightGray);
            // The nested getContentsPane calls do not recurse further, because the field is
            // already assigned above and they return it at once.
            getContentsPane().add(getLabel_Components(), getLabel_Components().getName());
            getContentsPane().add(getPanel_Types(), getPanel_Types().getName());
            getContentsPane().add(getLabel_Types(), getLabel_Types().getName());
            getContentsPane().add(getPanel_Levels(), getPanel_Levels().getName());
            getContentsPane().add(getLabel_Levels(), getLabel_Levels().getName());
            getContentsPane().add(getButton_Close(), getButton_Close().getName());
            getContentsPane().add(getCheckbox_Enable(), getCheckbox_Enable().getName());
            getContentsPane().add(getList_Components(), getList_Components().getName());
         }
         catch (Throwable ivjExc)
         {
            handleException(ivjExc);
         }
      }

      return ivjContentsPane;
   }

   private Label getLabel_Components ()
   {
      if (ivjLabel_Components == null)
      {
         try
         {
            ivjLabel_Components = new Label ();
            ivjLabel_Components.setName("Label_Components");
            // Style 1 is Font.BOLD, at size 14.
            ivjLabel_Components.setFont(new Font("dialog", 1, 14));
            ivjLabel_Components.setText(Settings.getResBase2().getString("Components"));
            ivjLabel_Components.setBounds(41, 8, 97, 23);
         }
         catch (Throwable ivjExc)
         {
            handleException(ivjExc);
         }
      }

      return ivjLabel_Components;
   }

   private Label getLabel_Levels ()
   {
      if (ivjLabel_Levels == null)
      {
         try
         {
            ivjLabel_Levels = new Label ();
            ivjLabel_Levels.setName("Label_Levels");
            ivjLabel_Levels.setFont(new Font("dialog", 1, 14));
            ivjLabel_Levels.setText(Settings.getResBase2().getString("Label_Levels_text"));
            ivjLabel_Levels.setBounds(480, 8, 52, 23);
         }
         catch (Throwable ivjExc)
         {
            handleException(ivjExc);
         }
      }

      return ivjLabel_Levels;
   }

   private Label getLabel_Types ()
   {
      if (ivjLabel_Types == null)
      {
         try
         {
            ivjLabel_Types = new Label ();
            ivjLabel_Types.setName("Label_Types");
            ivjLabel_Types.setFont(new Font("dialog", 1, 14));
            ivjLabel_Types.setText(Settings.getResBase2().getString("Label_Types_text"));
            ivjLabel_Types.setBounds(293, 8, 52, 23);
         }
         catch (Throwable ivjExc)
         {
            handleException(ivjExc);
         }
      }

      return ivjLabel_Types;
   }

   /**
    * A default AWT List allows one selection at a time, which the handlers read through
    * getSelectedItem.
    */
   private List getList_Components ()
   {
      if (ivjList_Components == null)
      {
         try
         {
            ivjList_Components = new List ();
            ivjList_Components.setName("List_Components");
            ivjList_Components.setBounds(41, 34, 116, 222);
         }
         catch (Throwable ivjExc)
         {
            handleException(ivjExc);
         }
      }

      return ivjList_Components;
   }

   /**
    * Holds only Low, Medium and High. As in getContentsPane, the nested getPanel_Levels calls
    * return the field that is already assigned.
    */
   private Panel getPanel_Levels ()
   {
      if (ivjPanel_Levels == null)
      {
         try
         {
            ivjPanel_Levels = new Panel ();
            ivjPanel_Levels.setName("Panel_Levels");
            ivjPanel_Levels.setLayout(null);
            ivjPanel_Levels.setBackground(java.awt.Color.white);
            ivjPanel_Levels.setBounds(479, 34, 142, 116);
            getPanel_Levels().add(getCheckbox_Low(), getCheckbox_Low().getName());
            getPanel_Levels().add(getCheckbox_Medium(), getCheckbox_Medium().getName());
            getPanel_Levels().add(getCheckbox_High(), getCheckbox_High().getName());
         }
         catch (Throwable ivjExc)
         {
            handleException(ivjExc);
         }
      }

      return ivjPanel_Levels;
   }

   private Panel getPanel_Types ()
   {
      if (ivjPanel_Types == null)
      {
         try
         {
            ivjPanel_Types = new Panel ();
            ivjPanel_Types.setName("Panel_Types");
            ivjPanel_Types.setLayout(null);
            ivjPanel_Types.setBackground(java.awt.Color.white);
            // Tall enough for six rows spaced 35 pixels apart, from y 12 to 187 plus 23;
            // Panel_Levels is 116 tall for three rows.
            ivjPanel_Types.setBounds(292, 34, 142, 222);
            ivjPanel_Types.setEnabled(true);
            getPanel_Types().add(getCheckbox_Debug(), getCheckbox_Debug().getName());
            getPanel_Types().add(getCheckbox_Display(), getCheckbox_Display().getName());
            getPanel_Types().add(getCheckbox_Error(), getCheckbox_Error().getName());
            getPanel_Types().add(getCheckbox_Information(), getCheckbox_Information().getName());
            getPanel_Types().add(getCheckbox_Severe(), getCheckbox_Severe().getName());
            getPanel_Types().add(getCheckbox_Warning(), getCheckbox_Warning().getName());
         }
         catch (Throwable ivjExc)
         {
            handleException(ivjExc);
         }
      }

      return ivjPanel_Types;
   }

   /**
    * Receives the Throwables caught by every getter, every connEto method and initialize. The body
    * is empty, so these errors are dropped and execution goes on.
    */
   private void handleException(Throwable exception)
   {
   }

   /**
    * Wires the one shared handler to the frame, Close, Enable, the list and all nine type and
    * level checkboxes. Any exception it throws is caught in initialize.
    */
   private void initConnections() throws Exception
   {
      addWindowListener(ivjEventHandler);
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
    * Sets up the frame, then fills the list and shows the All Components view, but only when a
    * TracesWindow is present. The frame setup has its own try, so a failure there skips the
    * remaining setup steps but still reaches the list fill.
    */
   private void initialize() {

      try {
         setName("TraceFrameComponents");
         setLayout(new BorderLayout());
         setSize(653, 293);
         setVisible(true);
         setResizable(true);
         // Adding the content pane builds every widget through the getters.
         add(getContentsPane(), "Center");
         initConnections();
      } catch (Throwable ivjExc) {
         handleException(ivjExc);
      }


      // Initialize the components list for the Component panel.

      if (trcWindow != null) {

         // Add a special 'All Components' item to the list of components.

         getList_Components().add(Settings.getResBase2().getString("All_Components"));

         // Retrieve the Hashtable of components and the traceRequester objects.

         Hashtable htComponents = trcWindow.getComponents();
         // count fixes the array size, and the enumeration below fills exactly that many slots,
         // one per key.
         int count = htComponents.size();

         /* Collect the component names and sort them. */

         String[] components = new String[count];
         int index = 0; //for-loop uses this for storing & incrementing

         for (Enumeration enumeration = htComponents.keys(); enumeration.hasMoreElements();) {
            // Each key is cast to String, so the table has to be keyed by component names.
            components[index++] = (String) enumeration.nextElement();
         }
         // Hashtable key order is unspecified, so the names pass through
         // JavaExtensions.sortStrings before being added after the All Components entry.
         JavaExtensions.sortStrings(components);

         // Add all the components to the list in sorted order.

         for (index = 0; index < count; index++) {
            getList_Components().add(components[index]);
         }

         // Select the first item ("All Components") and update the information.

         getList_Components().select(0);

         // List.select does not fire an ItemEvent, so list_Components_ItemStateChanged does not
         // run here. These lines set directly what its All Components branch would set.
         getCheckbox_Enable().setEnabled(false);
         getCheckbox_Enable().setState(false);

         // With true, every checkbox whose bit is in 127 or 1792 is enabled, which is all nine.
         setEnableCheckboxes_Types(127, true);   /* 0x0000007f */
         setEnableCheckboxes_Levels(1792, true); /* 0x00000700 */

         // Checks each box whose bit is set in the window masks and clears the rest; for example,
         // window level 0x600 checks Low and Medium and unchecks High.
         setStateCheckboxes_Types(trcWindow.getType(), true);
         setStateCheckboxes_Levels(trcWindow.getLevel(), true);
      }
   }

   /**
    * Redraws the Enable checkbox and both panels for the newly selected entry; it writes nothing
    * to Trace.
    */
   public void list_Components_ItemStateChanged (java.awt.event.ItemEvent event)
   {
      String   sComponent = getList_Components().getSelectedItem();
      int      iType      = 0;       /* 0x00000000 */
      int      iLevel     = 0;       /* 0x00000000 */
      int      iSetType   = 0;       /* 0x00000000 */
      int      iSetLevel  = 0;       /* 0x00000000 */
      boolean  bEnable    = false;     /* Enable checkbox usable.                 */
      boolean  bState     = false;     /* Enable checkbox state.                  */
      boolean  bIni       = false;     /* Checkbox enable in Type & Level panels. */
      boolean  bIniState  = false;     /* Checkbox states in Type & Level panels. */

      // For All Components, Enable is disabled and unchecked, all nine boxes are enabled, and the
      // checkmarks show only the window-wide masks.
      if (sComponent.equals(Settings.getResBase2().getString("All_Components")))
      {
         bEnable   = false;
         bState    = false;
         iType     = 127;     /* 0x0000007f */
         iLevel    = 1792;    /* 0x00000700 */
         bIni      = true;
         iSetType  = trcWindow.getType();
         iSetLevel = trcWindow.getLevel();
         bIniState = true;
      }
      else
      {
         /*
          *  Retrieves the traceRequester object for the selected component and
          *  updates the components information.
          */
         TraceRequester traceRequester = null;
         Hashtable      ht             = trcWindow.getComponents();

                        // Looks the component up by its displayed name. The requester's enable
                        // flag decides which of the two views below is drawn.
                        traceRequester = (TraceRequester)ht.get(sComponent);
                        bEnable        = true;
                        bState         = traceRequester.getEnable();

         // Because bIni is false, window-wide bits show checked but disabled, while the other bits
         // stay editable and are checked if the component has them.
         if (bState)
         {
            iType     = trcWindow.getType();
            iLevel    = trcWindow.getLevel();
            iSetType  = traceRequester.getTraceType()  | iType;
            iSetLevel = traceRequester.getTraceLevel() | iLevel;

            bIni      = false;
            bIniState = true;
         }
         else
         {
            // The masks cover every bit and both flags are false, so all nine boxes end disabled
            // and unchecked until Enable is ticked.
            iType     = 127;     /* 0x0000007f */
            iLevel    = 1792;    /* 0x00000700 */
            iSetType  = 127;     /* 0x0000007f */
            iSetLevel = 1792;    /* 0x00000700 */

            bIni      = false;
            bIniState = false;
         }
      }

      getCheckbox_Enable().setEnabled(bEnable);
      getCheckbox_Enable().setState(bState);

      // Both enable calls share bIni and both state calls share bIniState, so types and levels are
      // always drawn with the same polarity.
      setEnableCheckboxes_Types(iType, bIni);   /* Check boxes in Type panel.    */
      setEnableCheckboxes_Levels(iLevel, bIni); /* Check boxes in Level panel.   */

      setStateCheckboxes_Types(iSetType, bIniState);
      setStateCheckboxes_Levels(iSetLevel, bIniState);
   }

   /**
    * Starts the frame with no TracesWindow: it shows an empty list, and the JVM exits when the
    * frame is closed.
    */
   public static void main(String[] args) {
      try {
         // A plain null argument picks the TracesWindow constructor, because it is the only
         // one-argument form.
         TraceFrameComponents frameComponents = new TraceFrameComponents(null);

         // This listener runs alongside the shared handler, which disposes the frame on the same
         // closing event.
         frameComponents.addWindowListener(
            new WindowAdapter() {
               public void windowClosing(WindowEvent e) {
                  System.exit(0);
               }
            });

         frameComponents.setVisible(true);
      } catch (Throwable e) {
         // Uses the localized message from Trace's exception bundle when one is loaded, and a
         // fixed English text otherwise.
         if (Trace.getExceptionBundle() != null) {
            System.out.println(Trace.getExceptionBundle().getString("TRACEFERR0008F"));
         } else {
            System.out.println("Exception occurred in main() of java.awt.Frame.");
         }
         e.printStackTrace(System.out);
      }
   }

   //******************************************************************************
   //  Method name:  setEnableCheckboxes_Levels
   //
   //  Description:  This method sets the enabled state of the checkboxes for the
   //                levels contained in the levels panel.
   //
   //  Parameters:   iLevel - The level for the currently selected component.
   //                bEnable - the enable state to set for the check boxes.
   //
   //  Returns:      Nothing.
   //******************************************************************************

   private void setEnableCheckboxes_Levels(int iLevel, boolean bEnable){

                                             /* The following condition performs
                                              the enabling and disabling of the
                                              checkboxes based on the selected item.*/

      if ((iLevel & 0x400) != 0) {
                                             /* The check box gets bEnable if the mask
                                              bit is set.*/
          getCheckbox_Low().setEnabled(bEnable);
      } else {
                                             /* Otherwise the opposite.*/
          getCheckbox_Low().setEnabled(!bEnable);
      }

      // Example: iLevel 0x500 with bEnable true enables Low and High and disables Medium.
      if ((iLevel & 0x200) != 0) {
                                             /* ...See above paragraph's description.*/
          getCheckbox_Medium().setEnabled(bEnable);
      } else {
                                             /* ...See above paragraph's description.*/
          getCheckbox_Medium().setEnabled(!bEnable);
      }

      // Levels use only these three bits; any other bits in iLevel are ignored.
      if ((iLevel & 0x100) != 0) {
                                             /* ...See above paragraph's description.*/
          getCheckbox_High().setEnabled(bEnable);
      } else {
                                             /* ...See above paragraph's description.*/
          getCheckbox_High().setEnabled(!bEnable);
      }
   }

   //******************************************************************************
   //  Method name:  setEnableCheckboxes_Types
   //
   //  Description:  This method sets the enabled state of the checkboxes for the
   //                types contained in the type panel.
   //
   //  Parameters:   iType - The type for the currently selected component.
   //                bEnable - the enable state to set for the check boxes.
   //
   //  Returns:      Nothing.
   //******************************************************************************

   private void setEnableCheckboxes_Types(int iType, boolean bEnable){

                                             /* The following conditions perform the
                                              enabling and disabling of the checkboxes
                                              based on the selected item.*/

      if ((iType & 0x20) != 0) {
                                             /* The check box gets bEnable if the mask
                                              bit is set.*/
          getCheckbox_Debug().setEnabled(bEnable);
      } else {
                                             /* Otherwise the opposite.*/
          getCheckbox_Debug().setEnabled(!bEnable);
      }
      // Example: iType 0x09 with bEnable false disables Display and Error and enables the other
      // four types.
      if ((iType & 0x01) != 0) {
                                             /* ...See above paragraph's description.*/
          getCheckbox_Display().setEnabled(bEnable);
      } else {
                                             /* ...See above paragraph's description.*/
          getCheckbox_Display().setEnabled(!bEnable);
      }
      if ((iType & 0x08) != 0) {
                                             /* ...See above paragraph's description.*/
          getCheckbox_Error().setEnabled(bEnable);
      } else {
                                             /* ...See above paragraph's description.*/
          getCheckbox_Error().setEnabled(!bEnable);
      }
      if ((iType & 0x02) != 0) {
                                             /* ...See above paragraph's description.*/
          getCheckbox_Information().setEnabled(bEnable);
      } else {
                                             /* ...See above paragraph's description.*/
          getCheckbox_Information().setEnabled(!bEnable);
      }
      if ((iType & 0x10) != 0) {
                                             /* ...See above paragraph's description.*/
          getCheckbox_Severe().setEnabled(bEnable);
      } else {
                                             /* ...See above paragraph's description.*/
          getCheckbox_Severe().setEnabled(!bEnable);
      }
      // Bit 0x40, which is part of the 127 mask, matches none of the six tests, so it has no
      // effect here.
      if ((iType & 0x04) != 0) {
                                             /* ...See above paragraph's description.*/
          getCheckbox_Warning().setEnabled(bEnable);
      } else {
                                             /* ...See above paragraph's description.*/
          getCheckbox_Warning().setEnabled(!bEnable);
      }
   }

   //******************************************************************************
   //  Method name:  setStateCheckboxes_Levels
   //
   //  Description:  This method sets the state of the checkboxes for the levels
   //                contained in the levels panel.
   //
   //  Parameters:   iLevel  - The level for the currently selected component.
   //                bEnable - the state to set for the check boxes.
   //
   //  Returns:      Nothing.
   //******************************************************************************

   private void setStateCheckboxes_Levels(int iLevel, boolean bEnable){

                                             /* The following conditions set the state
                                              of the checkboxes.*/

      if ((iLevel & 0x400) != 0) {
                                             /* The check box gets bEnable if the mask
                                              bit is set.*/
          getCheckbox_Low().setState(bEnable);
      } else {
                                             /* Otherwise the opposite.*/
          getCheckbox_Low().setState(!bEnable);
      }
      // Every level checkbox is written on each call, so marks from the previous selection never
      // linger.
      if ((iLevel & 0x200) != 0) {
                                             /* ...See above paragraph's description.*/
          getCheckbox_Medium().setState(bEnable);
      } else {
                                             /* ...See above paragraph's description.*/
          getCheckbox_Medium().setState(!bEnable);
      }
      // With iLevel 0 and bEnable true, all three level boxes end unchecked.
      if ((iLevel & 0x100) != 0) {
                                             /* ...See above paragraph's description.*/
          getCheckbox_High().setState(bEnable);
      } else {
                                             /* ...See above paragraph's description.*/
          getCheckbox_High().setState(!bEnable);
      }
   }

   //******************************************************************************
   //  Method name:  setStateCheckboxes_Types
   //
   //  Description:  This method sets the state of the checkboxes for the types
   //                contained in the types panel.
   //
   //  Parameters:   iType   - The type for the currently selected component.
   //                bEnable - the state to set for the check boxes.
   //
   //  Returns:      Nothing.
   //******************************************************************************

   private void setStateCheckboxes_Types(int iType, boolean bEnable)
   {
                                             /* The following conditions set the state of the
                                              checkboxes.*/

      if ((iType & 0x20) != 0) {
                                             /* The check box gets bEnable if the mask
                                              bit is set.*/
          getCheckbox_Debug().setState(bEnable);
      } else {
                                             /* Otherwise the opposite.*/
          getCheckbox_Debug().setState(!bEnable);
      }

      // Example: iType 0x28 with true checks Debug and Error and unchecks the rest; with false,
      // the same mask gives the opposite marks.
      if ((iType & 0x01) != 0) {
                                             /* ...See above paragraph's description.*/
          getCheckbox_Display().setState(bEnable);
      } else {
                                             /* ...See above paragraph's description.*/
          getCheckbox_Display().setState(!bEnable);
      }

      if ((iType & 0x08) != 0) {
                                             /* ...See above paragraph's description.*/
          getCheckbox_Error().setState(bEnable);
      } else {
                                             /* ...See above paragraph's description.*/
          getCheckbox_Error().setState(!bEnable);
      }

      if ((iType & 0x02) != 0) {
                                             /* ...See above paragraph's description.*/
          getCheckbox_Information().setState(bEnable);
      } else {
                                             /* ...See above paragraph's description.*/
          getCheckbox_Information().setState(!bEnable);
      }

      if ((iType & 0x10) != 0) {
                                             /* ...See above paragraph's description.*/
          getCheckbox_Severe().setState(bEnable);
      } else {
                                             /* ...See above paragraph's description.*/
          getCheckbox_Severe().setState(!bEnable);
      }

      // The flag inverts the whole mask, so passing 0 with false leaves all six type boxes
      // checked.
      if ((iType & 0x04) != 0) {
                                             /* ...See above paragraph's description.*/
          getCheckbox_Warning().setState(bEnable);
      } else {
                                             /* ...See above paragraph's description.*/
          getCheckbox_Warning().setState(!bEnable);
      }
   }
}
