package com.ibm.btt.base;

/**
Notifier objects handle handler management and event dispatching. When a Notifier is
registered to a DSEHandler object, the Notifier is also added to it's list of
recognized Notifiers. This list of Notifiers is used to enforce the formalism
that a Notifier must be attached by calling addHandler, in order to enhance the
maintainability of the Notifier and Handler network.family:Core
*/

public interface Notifier { 

   public static final String COPYRIGHT = "EXAMPLE(R) Sample Toolkit Source Materials Copyright(C) 1998 - 2017 Example Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE CORP. 555-0100 ";
  
  
 /**add a new Handler to the Handler queue for the specified event		 
  */
public abstract void addHandler(Handler aHandler, String anEvent)
    throws DSEInvalidArgumentException;

/**
 * Handlers are grouped by event name.
 */
public abstract Hashtable getHandlersList();

public abstract String getName();

 /**removeHandler from the Handler queue,
  */
public abstract void removeHandler(Handler aHandler, String event)
    throws DSEInvalidArgumentException, DSEHandlerNotFoundException;

 /**Mutator method, 
  */
public abstract void setName(String aString);

 /**created an DSEEventObject with the given aName, calls the
  * original signalEvent that takes in a DSEEventObject.
  */
public abstract void signalEvent(String aName) throws DSEInvalidArgumentException;

public abstract void signalEvent(String aName, Hashtable params) throws DSEInvalidArgumentException;

public abstract void terminate() throws DSEException;

}
