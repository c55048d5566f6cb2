package com.ibm.btt.event;

import com.ibm.btt.base.DSEInvalidArgumentException;

import java.util.Random;

/**
 * This is the default Handler implementation.
 * Its dispatchEvent method does nothing but return this handler, so events
 * are passed on to the next handlers.
 */
public class BTTHandler implements Handler {
  public static final String COPYRIGHT = "Licensed Materials - Property of Acme "
    + "Restricted Materials of Acme 5724-H82 (C) Copyright Acme "
    + "2005, 2006 All Rights Reserved. "
    + "US Government Users Restricted Rights - Use, duplication or disclosure"
    + " restricted by GSA ADP Schedule Contract with Acme ";

  /**
   * Only created when JMS is in use, so it is null otherwise; handleEvent and stopHandlingEvent
   * use it only on the JMS branch.
   */
  protected JMSEvTransmit transmit; // the JMS transmit for this object
  private JMSEvReceipt receipt; // the JMS receipt for this handler
  private String handleEventName; // Name of the event to be handled
  private String handleEventNotifierName; // Name of the notifier of the events

  // the ID of the handler that can be used across the different cells (across JVMs)
  private String handlerGlobalID = "";

  /**
   * Must run before handleEvent: the transmit needs the global ID and the receipt needs this
   * handler before any registration goes through JMS.
   */
  public BTTHandler() {
    // if JMS is used in the environment, we need to create a global ID
    // which we will use to dispatch the events.
    if (JMSSettings.isJmsUsed()) {
      // generate the handler global ID
      setHandlerGlobalID(genHandlerGlobalID());
      // create the transmit field
      transmit = new JMSEvTransmit();
      // The ID has to be set on the transmit here, after generation, so every registration sent
      // through it carries the same ID.
      transmit.setHandlerGlobalID(getHandlerGlobalID());
      // create the receipt field and set the handler to this handler
      receipt = new JMSEvReceipt(this);
    }
  }

  /**
   * returns toString() followed by a random number
   */
  private String genHandlerGlobalID() {
    Random rn = new Random();
    return (toString() + Double.toString(rn.nextDouble()));
  }

  /**
   * A typical implementation of this method by a general purpose handler would
   * fetch any event parameters from the events received as parameter and use
   * these values to perform specific actions directly or by invoking methods
   * of application specific objects.
   */
  @Override
  public Handler dispatchEvent(DSEEventObject event) {
    // Returning this lets the notifier pass the event on to the next handler; a null return would
    // mark the event consumed.
    return this;
  }

  /**
   * Registers this Handler with a given event on a given Notifier.
   */
  @Override
  public void handleEvent(String evntName, String evntNotifierName)
    throws DSEInvalidArgumentException {
    // the receipt only exists when JMS is in use
    if (receipt != null) {
      // set the eventName and the eventNotifierName in the receipt
      receipt.setHandleEventName(evntName);
      // Stores the names before registering, so the receipt knows which event it stands for when
      // JMS messages arrive.
      receipt.setHandleEventNotiferName(evntNotifierName);
    }
    // The check is read again on each call rather than from the constructor. If JMS is switched on
    // after construction, transmit is still null here.
    if (JMSSettings.isJmsUsed()) {
      // register with the CS
      transmit.handleEvent(evntName, evntNotifierName, JMSSettings.getTID());
    } else {
      EventManager.addHandler(this, evntName, evntNotifierName);
    }
  }

  /**
   * Deregisters the handler from receiving events from a given event type on a
   * given Notifier. The event type Must have been previously registered by this
   * Handler.
   */
  @Override
  public void stopHandlingEvent(String evntName, String evntNotifierName)
    throws DSEInvalidArgumentException, DSEHandlerNotFoundException {
    if (JMSSettings.isJmsUsed()) {
      transmit.stopHandlingEvent(evntName, evntNotifierName, JMSSettings.getTID());
    } else {
      // Without JMS, deregistration goes straight to the local EventManager and may throw
      // DSEHandlerNotFoundException if this handler was never added.
      EventManager.removeHandler(this, evntName, evntNotifierName);
    }
  }

  /**
   * Returns the handler global ID that can be used across the different
   * cells (across JVMs).
   */
  public String getHandlerGlobalID() {
    return handlerGlobalID;
  }

  /**
   * Set the handler global ID that can be used across the different
   * cells (across JVMs).
   */
  public void setHandlerGlobalID(String handlerID) {
    handlerGlobalID = handlerID;
  }
}
