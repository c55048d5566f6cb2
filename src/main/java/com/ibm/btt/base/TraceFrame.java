/*
 * Shows trace output in an AWT window: a TraceList fills the frame, and a menu bar of File, Edit,
 * View and Trace menus drives saving, clearing, scrolling and trace settings. initializeControls
 * builds the list and then the menus, and addLine feeds lines in under the frame's lock.
 * handleEvent sends every menu and list event by label or event id to the save, clear, deselect
 * and close methods, or to the static Trace switches and the owning TracesWindow. Many methods
 * find menu items by position, so they depend on the order in which iniMainMenu and the do*Menu
 * methods build the menus.
 */
package com.ibm.btt.base;

import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Logger;

@SuppressWarnings({"deprecation","unused"})

public class TraceFrame extends Frame 
{
	public static final String COPYRIGHT = "EXAMPLECORP(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 1998 - 2017 Examplecorp Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECORP LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECORP LTD. 555-010-0100 ";
	

	// The visible list of trace lines. It is created in initTraceList and set to null by reset.
	protected  TraceList       traceList = null;

	
	// Full path of the save target. It is shown as the default in the save dialog and replaced by
	// changeFile whenever the user picks a file.
	protected String         File = null; 
	
	protected boolean		itemsSelected;
	
	// True while the list holds no lines. addLine reads it so that the save and clear items are
	// enabled only once, on the change from empty to non-empty.
	protected boolean		zeroItems;
	
	static		final	String	FILE_SAVEALL		= "Save_all...";
	static		final	String	FILE_SAVEITEMS		= "Save_lines..";
	static		final	String	FILE_SAVESELECTED	= "Save_selected...";
	static		final	String	FILE_EXIT			= "Exit";
	static		final	String	EDIT_UNSELECT		= "Deselect_all";
	static		final	String	TRACE_DISPLAY		= "Display";
	static		final	String	TRACE_DISK			= "Disk";

	static		final	String	TRACE_COMPONENTS	= "Components";
	static		final	String  TRACE_RECORD_COMPONENT		="Component";
	static		final	String  TRACE_RECORD_LEVEL			="Level";
	static		final	String  TRACE_RECORD_TYPE			="Type";
	static		final	String  TRACE_RECORD_DATE			="Date";
	static		final	String  TRACE_RECORD_TIME			="Time";
	static		final	String  TRACE_RECORD_THREADID		="Thread_ID";
	static		final	String  TRACE_RECORD_TID			="TID";
	static		final	String  TRACE_RECORD_ORIGINATOR		="Originator";

	static		final	String	VIEW_CLEAN			= "Clear_list";
	static		final	String	VIEW_SCROLL			= "Lock_scrolling";

	static final int CLEAR = 4096;
	
	protected MenuBar   mainMenu  = null;

	protected boolean       doTraces;
	
	protected boolean       showDSE;
	
	protected boolean       showCTF;

	// The window that owns this frame. It holds the write mask for record fields and is told when
	// the frame closes.
	protected TracesWindow      trcWindow = null;
		
	// The component-settings window. It is created on first request from the Trace menu, shown
	// again after that, and disposed in closeFrame.
	protected Frame             ComponentsFrame = null;
	
	protected Menu      fileMenu = null;	
	protected Menu      editMenu = null;
	protected Menu      viewMenu = null;
	protected Menu      traceMenu = null;
	
	// Builds an untitled frame. Both constructors do all their setup in initializeControls.
	public TraceFrame( TracesWindow trc, int lines )
	{
		trcWindow = trc;
		initializeControls( lines );
	}
	
	public TraceFrame( String title,
				       TracesWindow trc,
					   int lines )
	{
		super( title );

		trcWindow = trc;
		initializeControls( lines );
	}

	public void addLine( String line )
	{
		// Locking on the frame keeps the list append and the zeroItems check-and-clear together,
		// so two callers cannot both see an empty list.
		synchronized(this) {
			traceList.addLine( line );

			if ( zeroItems == true )
			{
				// Enables Save_all, Save_lines and Clear_list. Save_selected stays disabled until
				// a list selection event arrives.
				fileMenu.getItem(0).setEnabled( true );
				fileMenu.getItem(1).setEnabled( true );
				viewMenu.getItem(0).setEnabled( true );

				zeroItems = false;
			}
		}
	}

	// Asks for a save path and returns true only if a file was chosen and it is either new or
	// writable; for example, an existing read-only file gives false. Cancelling leaves File
	// unchanged, but a chosen file that fails the check still replaces File.
	protected boolean changeFile()
	{
		FileDialog traceFileDialog;

		traceFileDialog = new FileDialog( this );

		traceFileDialog.setFile( File );

		// The dialog is modal, so setVisible blocks until the user picks a file or cancels; a
		// cancel leaves the directory or file null.
		traceFileDialog.setMode( FileDialog.SAVE );
		traceFileDialog.setVisible( true );

		if ( traceFileDialog.getDirectory() != null &&
			 traceFileDialog.getFile() != null )
		{
			File = traceFileDialog.getDirectory() + traceFileDialog.getFile();
			try
			{	
				java.io.File file = new java.io.File(File);
				if((file.exists() == false)||((file.exists() == true) && (file.canWrite() == true)))
				{
					return true;
				}
				else
					return false;
			}
			catch (SecurityException e)
			{
				// A security failure is shown in a dialog when Trace warnings are on. Otherwise it
				// is logged, using the bundle message when one is loaded.
				if(Trace.getShowWarning())
				{
					DlgBox errMsg;
					errMsg = new DlgBox(this);
					errMsg.showModalDlgBox("Information","Security_Exception_nTrac1");
				}
				else
				{
					if(Trace.getExceptionBundle() != null)
						Logger.getLogger("com.ibm.btt.base.BTTTrace").info
						(Trace.getExceptionBundle().getString("TRACEFERR0007F"));
					else
						Logger.getLogger("com.ibm.btt.base.BTTTrace").info("Information --> Security Exception. Trace messages cannot be saved to disk.");
				}
				return false;
			}
		}
		return false;
	}

	// Empties the list and disables every item that needs lines or a selection: the three save
	// items, Deselect_all and Clear_list. It then sets zeroItems so that the next addLine enables
	// them again.
	public void cleanList()
	{
		traceList.clearAll();

		zeroItems = true;
		fileMenu.getItem(0).setEnabled( false );
		fileMenu.getItem(1).setEnabled( false );
		fileMenu.getItem(2).setEnabled( false );
		editMenu.getItem(0).setEnabled( false );
		viewMenu.getItem(0).setEnabled( false );
		TracesWindow.unfreezeList();
	}

        // Disposes the components window first, turns off trace display in Trace, disposes this
        // frame, and then tells the owner to drop its reference.
        public void closeFrame()
	{
		if ( ComponentsFrame != null )
		{
			ComponentsFrame.dispose();
			ComponentsFrame = null;
		}
		Trace.setEnableToDisplay(false);

		dispose();
		trcWindow.deleteTraceFrame();
	}

	// Deselection leaves nothing selected, so the items that act on a selection (Save_selected and
	// Deselect_all) are disabled.
	protected void deselectList()
	{
		traceList.deselectAll();

		fileMenu.getItem(2).setEnabled( false );
		editMenu.getItem(0).setEnabled( false );
	}

	protected void doEditMenu()
	{
	    editMenu = new Menu("Edit");

		MenuItem mi = null;
		mi = new MenuItem(EDIT_UNSELECT);
		mi.setEnabled(false);
		editMenu.add(mi);

		mainMenu.add(editMenu);
	}

	// Item positions matter: Save_all is 0, Save_lines is 1, Save_selected is 2, the separator is
	// 3 and Exit is 4. addLine, cleanList and handleEvent use these indexes. Only Exit starts
	// enabled.
	protected void doFileMenu()
	{
		fileMenu = new Menu("File");

		MenuItem mi = null;
		mi = new MenuItem(FILE_SAVEALL);
		mi.setEnabled(false);
		fileMenu.add(mi);

		mi = new MenuItem(FILE_SAVEITEMS);
		mi.setEnabled(false);
		fileMenu.add(mi);

		mi = new MenuItem(FILE_SAVESELECTED);
		mi.setEnabled(false);
		fileMenu.add(mi);

		fileMenu.addSeparator();

		mi = new MenuItem(FILE_EXIT);
		mi.setEnabled(true);
		fileMenu.add(mi);

		mainMenu.add(fileMenu);
	}
	
	
	// The Trace menu is menu 3. Display is item 0 and Disk is item 1. The separators count as
	// items, so Components is item 3 and the Trace_record submenu is item 5.
	protected void doTraceMenu()
	{
	    traceMenu = new Menu("Trace");
	    CheckboxMenuItem mi = null;
	    
	    mi = new CheckboxMenuItem( TRACE_DISPLAY );
	    mi.setEnabled( true );
	    mi.setState( true );
	    traceMenu.add( mi );

	    mi = new CheckboxMenuItem( TRACE_DISK );
	    // Disk starts disabled and unchecked; enableMenuTraceToFile later allows it.
	    mi.setEnabled( false );
	    mi.setState( false );
	    traceMenu.add( mi );
	   
	    traceMenu.addSeparator();

		MenuItem componentsItem = new MenuItem( TRACE_COMPONENTS );
	    componentsItem.setEnabled( true );
	    traceMenu.add(componentsItem);

	    traceMenu.addSeparator();
	    Menu  traceRecordMenu  = new Menu("Trace_record");
	    CheckboxMenuItem trm = null;
	    
	    // Each record field is a bit flag in the write mask of the traces window
	    trm = new CheckboxMenuItem( TRACE_RECORD_COMPONENT );
	    trm.setEnabled( true );
	    trm.setState((trcWindow.getWrite() & trcWindow.WR_COMPONENT) != 0); 
	    traceRecordMenu.add(trm);
	    trm = new CheckboxMenuItem( TRACE_RECORD_LEVEL );
	    trm.setEnabled( true );
	    trm.setState((trcWindow.getWrite() & trcWindow.WR_LEVEL) != 0); 
	    traceRecordMenu.add(trm);
	    trm = new CheckboxMenuItem( TRACE_RECORD_TYPE );
	    trm.setEnabled( true );
	    trm.setState((trcWindow.getWrite() & trcWindow.WR_TYPE) != 0); 
	    traceRecordMenu.add(trm);
	    trm = new CheckboxMenuItem( TRACE_RECORD_DATE );
	    trm.setEnabled( true );
	    trm.setState((trcWindow.getWrite() & trcWindow.WR_DATE) != 0); 
	    traceRecordMenu.add(trm);
	    trm = new CheckboxMenuItem( TRACE_RECORD_TIME );
	    trm.setEnabled( true );
	    trm.setState((trcWindow.getWrite() & trcWindow.WR_TIME) != 0);
	    traceRecordMenu.add(trm);
	    
	    trm = new CheckboxMenuItem( TRACE_RECORD_THREADID );
	    trm.setEnabled( true );
	    trm.setState((trcWindow.getWrite() & trcWindow.WR_ThID) != 0); 
	    traceRecordMenu.add(trm);

	    trm = new CheckboxMenuItem( TRACE_RECORD_TID );
	    trm.setEnabled( true );
	    trm.setState((trcWindow.getWrite() & trcWindow.WR_TID) != 0); 
	    traceRecordMenu.add(trm);

	    trm = new CheckboxMenuItem( TRACE_RECORD_ORIGINATOR);
	    trm.setEnabled( true );
	    // Originator is item 7 of the submenu. Unlike the other fields, it follows the static
	    // Trace.showStack flag rather than a bit of the write mask.
	    trm.setState(Trace.showStack);
	    traceRecordMenu.add(trm);

	    traceMenu.add(traceRecordMenu);
	    
		mainMenu.add(traceMenu);
	}

	// View is menu 2. Clear_list is item 0 and starts disabled until a line arrives;
	// Lock_scrolling is item 1 and starts unchecked.
	protected void doViewMenu()
	{
		viewMenu = new Menu("View");
		
		MenuItem mi = null;
		mi = new MenuItem(VIEW_CLEAN);
		mi.setEnabled(false);
		viewMenu.add(mi);

		CheckboxMenuItem cbmi = null;
		cbmi = new CheckboxMenuItem(VIEW_SCROLL);
		cbmi.setEnabled(true);
		cbmi.setState(false);
		viewMenu.add(cbmi);
		
		mainMenu.add(viewMenu);
	}

   // Enables or disables the Disk check item (menu 3, item 1) without changing its check mark.
   public void enableMenuTraceToFile(boolean b)
   {
      MenuBar mb = getMenuBar();
      Menu mn = mb.getMenu(3);

      CheckboxMenuItem mi = (CheckboxMenuItem)mn.getItem(1);

      if(b == true)
      {
         mi.setEnabled(true);
      }
      else
      {
         mi.setEnabled(false);
      }
   }

	// Reads the Lock_scrolling check mark (menu 2, item 1).
	public boolean getMenuTraceLockScrolling()
	{
		MenuBar mb = getMenuBar();
		Menu    mn = mb.getMenu(2);
		CheckboxMenuItem mi = (CheckboxMenuItem)mn.getItem(1);

		return mi.getState();
	}


	public boolean handleEvent(Event e)
	{
		// CheckboxMenuItem is a subclass of MenuItem, so checkbox labels are tested first. A
		// checkbox whose label matches none of them falls into the plain MenuItem branch below and
		// is simply consumed.
		if ( e.target instanceof CheckboxMenuItem )
		{
			MenuItem mi = (CheckboxMenuItem)e.target;
			if ( mi.getLabel().equals(VIEW_SCROLL) )
			{
				// A checked Lock_scrolling turns automatic scrolling off, so the list gets the
				// inverse of the state.
				traceList.enableAutoScroll( !((CheckboxMenuItem)e.target).getState() );
				return true;
			}
			
			if ( mi.getLabel().equals(TRACE_DISPLAY) )
			{
			    Trace.setEnableToDisplay(((CheckboxMenuItem)e.target).getState());
				return true;
			}
			
			
			if ( mi.getLabel().equals(TRACE_DISK) )
			{
				Trace.setEnableToFile(((CheckboxMenuItem)e.target).getState());
				return true;
			}
			
			if (mi.getLabel().equals(TRACE_RECORD_COMPONENT)){
				trcWindow.setFieldToWrite(trcWindow.WR_COMPONENT, ((CheckboxMenuItem)e.target).getState());
				return true;
			}
			if (mi.getLabel().equals(TRACE_RECORD_LEVEL)){
				trcWindow.setFieldToWrite(trcWindow.WR_LEVEL, ((CheckboxMenuItem)e.target).getState());
				return true;
			}
			if (mi.getLabel().equals(TRACE_RECORD_TYPE)){
				trcWindow.setFieldToWrite(trcWindow.WR_TYPE, ((CheckboxMenuItem)e.target).getState());
				return true;
			}
			if (mi.getLabel().equals(TRACE_RECORD_DATE)){
				trcWindow.setFieldToWrite(trcWindow.WR_DATE, ((CheckboxMenuItem)e.target).getState());
				return true;
			}
			if (mi.getLabel().equals(TRACE_RECORD_TIME)){
				trcWindow.setFieldToWrite(trcWindow.WR_TIME, ((CheckboxMenuItem)e.target).getState());
				return true;
			}
			if (mi.getLabel().equals(TRACE_RECORD_THREADID)){
				trcWindow.setFieldToWrite(trcWindow.WR_ThID, ((CheckboxMenuItem)e.target).getState());
				return true;
			}
			if (mi.getLabel().equals(TRACE_RECORD_TID)){
				trcWindow.setFieldToWrite(trcWindow.WR_TID, ((CheckboxMenuItem)e.target).getState());
				return true;
			}

			if (mi.getLabel().equals(TRACE_RECORD_ORIGINATOR))
			{
				Trace.showStack= ( ((CheckboxMenuItem)e.target).getState() );

				return true;
			}
			
		}
		
		// The label tests below do not return early, and the branch always returns true whether or
		// not a label matched.
		if ( e.target instanceof MenuItem )
		{
			MenuItem mi = (MenuItem)e.target;
			if ( mi.getLabel().equals(FILE_SAVEALL) )
				saveAll();

			if ( mi.getLabel().equals(FILE_SAVEITEMS) )
				saveVisible();

			if ( mi.getLabel().equals(FILE_SAVESELECTED) )
				saveSelected();

			if ( mi.getLabel().equals(EDIT_UNSELECT) )
				deselectList();

			if ( mi.getLabel().equals(VIEW_CLEAN) )
				cleanList();

			if ( mi.getLabel().equals(FILE_EXIT) )
				closeFrame();
			if ( mi.getLabel().equals(TRACE_COMPONENTS) )
			{
				// The components window is built once with the frame title appended, then just
				// shown again on later requests until closeFrame disposes it.
				if ( ComponentsFrame == null )
				{
					ComponentsFrame = new TraceFrameComponents( "Component_settings__" + this.getTitle() , trcWindow);
					ComponentsFrame.setVisible(true);
				}
				else
					ComponentsFrame.show();
				return true;
			}
		   return true;
		}

		if ( e.target instanceof java.awt.List )
        {
            switch(e.id)
            {
               // Any selection makes Save_selected and Deselect_all usable.
               case Event.LIST_SELECT:
               	  fileMenu.getItem(2).setEnabled( true );
               	  editMenu.getItem(0).setEnabled( true );
                  return true;

               case Event.LIST_DESELECT:
            	 	 // A deselection disables them only when no other line remains selected.
            	 	 if(traceList.anyItemSelected() == false)
            	 	 {
            	 	 	fileMenu.getItem(2).setEnabled( false );
            	 	 	editMenu.getItem(0).setEnabled( false );
            	 	 }
             	 return true;
            }
       }

		if ( e.id == Event.WINDOW_DESTROY )
		{
			closeFrame();		
		}

		// Every event is reported as handled, including ones that match no branch.
		return true;
	}

	// Changes only the Disk check mark. It does not call Trace, because a state change made in
	// code does not produce a menu event.
	public void setMenuTraceToFile(boolean b)
	{
		MenuBar mb = getMenuBar();
		Menu mn = mb.getMenu(3);

		CheckboxMenuItem mi = (CheckboxMenuItem)mn.getItem(1);
		mi.setState(b);
	}
	
   public void setMenuTraceToDisplay(boolean b)
   {
      MenuBar mb = getMenuBar();
      Menu mn = mb.getMenu(3);

      CheckboxMenuItem mi = (CheckboxMenuItem)mn.getItem(0);
      mi.setState(b);
   }
   
   
   // Setting the check mark in code raises no menu event, so the list's auto-scroll is updated
   // here with the same inversion that handleEvent uses.
   public void setMenuTraceLockScrolling(boolean b)
   {
      MenuBar mb = getMenuBar();
	  Menu    mn = mb.getMenu(2);
	  CheckboxMenuItem mi = (CheckboxMenuItem)mn.getItem(1);

	  mi.setState(b);
	  traceList.enableAutoScroll(!b);
   }

   // Goes from the Trace menu to the Trace_record submenu at item 5, then to Originator at item 7.
   // Both indexes include the separators.
   public void setMenuViewOriginator(boolean b)
   {
      MenuBar mb = getMenuBar();
      Menu mn = mb.getMenu(3);
      Menu mTraceRecord = (Menu)mn.getItem(5);
		  
      CheckboxMenuItem mi = (CheckboxMenuItem)mTraceRecord.getItem(7);
      mi.setState(b);
   }

	protected void iniMainMenu()
	{
		mainMenu = new MenuBar();
		
		if(mainMenu == null)
			return;
		
		// This call order fixes the menu indexes File 0, Edit 1, View 2 and Trace 3, which the
		// getMenu calls elsewhere depend on.
		doFileMenu();
		doEditMenu();
		doViewMenu();
		doTraceMenu();
		
		setMenuBar(mainMenu);
	}

   protected void initializeControls( int lines )
	{

		doTraces = true;
		showDSE = true;
		showCTF = true;

		// Default save path offered by the first save dialog.
		File = new String( "C:\\DSE.LOG" );
		
		setBackground(Color.lightGray);
		getComponentAt(0,0);
		
		setLayout(new GridLayout(1, 1));

		itemsSelected = false;

		// The list starts empty, so the first addLine enables the save and clear items.
		zeroItems = true;

		// The list is added and packed before the menus are built; the later setSize then replaces
		// the packed size with 500 by 300.
		initTraceList(lines);
		iniMainMenu();
		
		setSize(500,300);
	}


	protected void initTraceList( int lines )
	{
		traceList = new TraceList( lines );
		if(traceList != null)
		{
			add(traceList);
			traceList.setLocation(5,45);
			pack();
		}
	}


	
	// Closes the frame and drops its list, path and menus, so afterwards it is only fit to be
	// discarded.
	public void reset()
	{
		closeFrame();
		
		traceList = null;
		File = null;

		traceMenu = null;
		viewMenu = null;
		editMenu = null;
		fileMenu = null;
		mainMenu = null;
	}

	public void saveAll()
	{
		FileOutputStream outStream 	= null;

		String 			handler 	= null;

		// Nothing is written unless changeFile approves a path, and that path is then read back
		// from File.
		if ( changeFile() == false )
			  return;

		try
		{
			handler = "Opening the file";
			outStream = new FileOutputStream( File );

			handler = "Writing to the file";
			traceList.saveAll(outStream);

			handler = "Closing the file";
			outStream.close();
		}
		catch (IOException e)
		{
		  e.printStackTrace();
		}

	}

	public void saveSelected()
	{
		FileOutputStream outStream 	= null;
		String 			handler 	= null; 

		if ( changeFile() == false )
			  return;

		try
		{
			handler = "Opening the file";
			outStream = new FileOutputStream( File );

			handler = "Writing to the file";
			traceList.saveSelected( outStream );

			handler = "Closing the file";
			outStream.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}


	// Takes the list's current range and offers it as the starting values in a GetItemsToSave
	// dialog. If that dialog or the file choice is cancelled, nothing is saved; otherwise the
	// first item and count the user entered are written.
	public void saveVisible()
	{
	
		FileOutputStream outStream = null;
		int 	itemTop, nItems;
		
		itemTop = 0;
		nItems  = 0;
		traceList.getRange();
		itemTop = traceList.getMinimum();
		nItems  = traceList.getMaximum();

		GetItemsToSave wnd = new GetItemsToSave(this, itemTop, nItems);
		if (wnd.getReturnCode() == false)
			return;

		if ( changeFile() == false)
			return;
		else
		{
			itemTop = wnd.getInitItem();
			nItems  = wnd.getCount();

			try
			{

				outStream =  new FileOutputStream( File );
				traceList.saveVisible( outStream, itemTop, nItems );
				outStream.close();

			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	// Only limits below 8000 are stored. For example, 5000 replaces the current maximum, while
	// 8000 or 9000 leaves it as it was.
	public void setMaximumNumberOfLines(int lines)
	{
	   if(lines < 8000)
	   {
    		traceList.maxNumberOfLines = lines;
	   }
	}
}
