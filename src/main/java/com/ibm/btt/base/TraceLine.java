/*
 * Holds one trace entry: its component, level, type, text, thread name, stack, thread id and
 * moment. Values are stored as given, with no checks, and every field has a plain getter and
 * setter.
 */
package com.ibm.btt.base;

import java.util.Calendar;

class TraceLine { 

	public static final String COPYRIGHT = "EXAMPLECORP(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 1998 - 2017 Examplecorp Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECORP LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECORP LTD. 555-010-0100 ";
	
	protected String component; 
	protected int 	 level;
	protected int 	 type;
	protected String line;
	protected String thrdName;
	protected String stack;
	protected String tId;
	/**
	 * Time of the entry; changes made to this Calendar through any holder are visible everywhere
	 * it is shared.
	 */
	protected Calendar moment;
	
	/**
	 * The arguments map in order to component, level, type, text, thread name, stack, id and
	 * moment. The Calendar is stored by reference, so the caller and getMoment share the same
	 * object.
	 */
	public TraceLine(String aComponent, int lv, int tp, String ln, String th, String stk, String id, Calendar aMoment )
	{
		component = aComponent;
		level	  = lv;
		type = tp;
		line	  = ln;
		thrdName  = th;
		tId		  = id;
		stack     = stk;
		moment 	  = aMoment;
	}

	public String getComponent(){ return component; }

	public int getLevel(){ return level; }
	
	public String getLine(){ return line; }

	public java.util.Calendar getMoment(){ return moment; }

	public String getStack(){ return stack; }

	public String getThrdName(){ return thrdName; }

	public String getTID(){ return tId; }
	
	public int getType(){ return type; }

	public void setComponent( String newComponent ){ component = newComponent; }

	public void setLevel( int lv ){ level = lv; }

	public void setLine( String ln ){ line = ln; }

	public void setStack( String stk ){ stack = stk; }

	public void setThrdName( String th ){ thrdName = th; }

	public void setTID( String id ){ tId = id; }

	public void setType( int newType ){ type = newType; }
}
