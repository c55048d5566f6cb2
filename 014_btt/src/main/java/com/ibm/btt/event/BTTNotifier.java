package com.ibm.btt.event;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.Trace;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This is a generic implementation of the <code>Notifier</code> iface class.
 * It can be instantiated to provide a general purpose Notifier without having
 * to create new classes.
 */
public class BTTNotifier implements Notifier {
  public static final String COPYRIGHT = "Licensed Materials - Property of Acme "
    + "Restricted Materials of Acme 5724-H82 (C) Copyright Acme "
    + "2005, 2006 All Rights Reserved. "
    + "US Government Users Restricted Rights - Use, duplication or disclosure"
    + " restricted by GSA ADP Schedule Contract with Acme ";

  /**
   * Defaults to "" so getName never returns null unless setName(null) is called.
   */
  protected String name = ""; // name of this notifier
  /**
   * Maps an event name to a Vector of Handlers; the key "allEvents" holds the fallback list used
   * by signalEvent.
   */
  protected Hashtable handlersList = new Hashtable(); // the list of registered Handlers

  protected JMSEvTransmit transmit = null; // the JMS transmit for this object

  private String jmsRegName = null; // JMS registration name set by the no-arg constructor


  /**
   * Constructs a generic Notifier.
   */
  public BTTNotifier() {
    new Vector();

    // With JMS the notifier is registered under its class name, because the no-arg constructor
    // gives it no name of its own.
    if (JMSSettings.isJmsUsed()) {
      jmsRegName = getClass().getName();
      getTransmit().addNotifier(jmsRegName, JMSSettings.getTID());
    } else {
      try {
        // Registration failure is only traced, never rethrown, so construction succeeds even if
        // the EventManager rejects the notifier.
        EventManager.addNotifier(this);
      } catch (DSEInvalidArgumentException e) {
        if (Trace.doTrace(Constants.COMPID, 512, 2)) {
          Trace.trace(Constants.COMPID, 512, 2, JMSSettings.getTID(), e.toString());
        }
      }
    }
  }

  /**
   * Constructs a generic Notifier and registers it. If ntName is not null it
   * becomes the name of the Notifier.
   */
  public BTTNotifier(String ntName) {
    if (ntName != null) {
      this.name = ntName;
    }
    new Vector();

    if (JMSSettings.isJmsUsed()) {
      // Registers under getName(), which is still "" when ntName was null.
      getTransmit().addNotifier(getName(), JMSSettings.getTID());
    } else {
      try {
        EventManager.addNotifier(this);
      } catch (DSEInvalidArgumentException e) {
        if (Trace.doTrace(Constants.COMPID, 512, 2)) {
          Trace.trace(Constants.COMPID, 512, 2, JMSSettings.getTID(), e.toString());
        }
      }
    }
  }

  /**
   * Returns the name of this Notifier.
   */
  @Override
  public String getName() {
    return name;
  }

  /**
   * Sets the name of this Notifier.
   */
  @Override
  public void setName(String newName) {
    name = newName;
  }

  /**
   * Propagates the given event to the registered Handlers.
   * The recipient list is composed of the handlers registered for
   * the event name or, if there are none, of the handlers registered with
   * the "allEvents" keyword.
   * Once the event is received, the handers can process it directly or simply
   * forward it to an application specific objet that will take over.<br>
   * The processing of the event by a handler can result in the invocation of an
   * event handling function defined and implemented by the handler. It can also
   * result in the propagation of the event as a threaded event. The way the
   * event is passed to the handling functions or the threads is implementation
   * specific.<br>
   * It is up to to the Handler to implement strategies for looking up and
   * invoking the right event-processing functions or locating the appropriate
   * threads.
   *
   * @param event The event to be propagated
   * @exception DSEInvalidArgumentException
   */
  public void signalEvent(DSEEventObject event)
    throws DSEInvalidArgumentException {
    if (JMSSettings.isJmsUsed()) {
      // if jms is in use, we pass the event on to the client side JMS receipt
      // in order to have it transmitted to the server
      if (!event.getSourceName().equals(getName())) {
        // Under JMS only events whose source name equals this notifier's name may be sent; any
        // other source is rejected before transmission.
        throw new DSEInvalidArgumentException(DSEException.harmless, "",
          Message.getExceptionMsg("EVMERR00025F"));
      } else {
        getTransmit().transmitEvent(event);
      }
    } else {
      Vector handlers;

      // Exact-name handlers take priority. "allEvents" handlers receive the event only when no
      // list exists for the name.
      if (handlersList.containsKey(event.getName())) {
        handlers = (Vector) handlersList.get(event.getName());

        // now send the event to the relevent handler(s)
        for (int i = 0; i < handlers.size(); i++) {
          // if we get back null the event has been consumed
          // and should not be passed along anymore
          if (((Handler) handlers.elementAt(i)).dispatchEvent(event) == null) {
            // Setting i past the end stops the loop, so handlers after the one that returned null
            // never see the event.
            i = handlers.size() + 1;
          }
        }
      } else {
        // no handler for this event name, so the event goes to the
        // allEvents handlers
        handlers = (Vector) handlersList.get("allEvents");

        // now send the event to the relevent handler(s)
        for (int i = 0; handlers != null && i < handlers.size(); i++) {
          // if we get back null the event has been consumed
          // and should not be passed along anymore
          if (((Handler) handlers.elementAt(i)).dispatchEvent(event) == null) {
            i = handlers.size() + 1;
          }
        }
      }
    }
  }

  /**
   * Signals an occurrence of the event identified by the eventName type.
   *
   * @param eventName The type of the event.
   * @exception DSEInvalidArgumentException
   */
  @Override
  public void signalEvent(String eventName)
    throws DSEInvalidArgumentException {
    signalEvent(new DSEEventObject(eventName, this));
  }

  /**
   * Signals an occurrence of the event identified by the eventName type and
   * passes the event parameters received as argument to the handlers.
   * Note that it is the responsibility of the sender to insure proper formating
   * of the <code>eventParms</code> as per the specification of the event in
   * question.
   *
   * @param eventName The type of the event.
   * @param eventParms The event parameters.
   * @exception DSEInvalidArgumentException
   */
  @Override
  public void signalEvent(
    String eventName,
    Hashtable eventParms)
    throws DSEInvalidArgumentException {
    signalEvent(new DSEEventObject(eventName, this, eventParms));
  }

  /**
   * Shuts down this Notifier by removing it from the JMS transmit or from
   * the EventManager.
   *
   * @exception DSEException
   */
  @Override
  public void terminate()
    throws DSEException {
    if (JMSSettings.isJmsUsed()) {
      getTransmit().removeNotifier(jmsRegName != null ? jmsRegName : getName(), JMSSettings.getTID());
    } else {
      // Removes by name, so two notifiers sharing a name cannot be told apart here.
      EventManager.removeNotifier(getName());
    }
  }

  /**
   * getter method for the JMS transmit field, creating it when needed
   */
  public JMSEvTransmit getTransmit() {
    // Created lazily so a notifier never used with JMS never allocates a transmit.
    if (transmit == null) {
      transmit = new JMSEvTransmit();
    }
    return transmit;
  }
}
