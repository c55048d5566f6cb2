package com.ibm.btt.event;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEInvalidArgumentException;

import java.text.MessageFormat;
import java.util.Random;

/**
 * BTTHandler is a component which can be registered to event notifiers. 
 * BTTHandler extends the Handler interface and includes additional functions for users. 
 * This class get the ID number of the event message and waits for reply 
 * to continue processing the next request.
 * 
 * 
 */
public class BTTHandler implements Handler {

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM "
            + "Restricted Materials of IBM 5724-H82 "
            + "(C) Copyright IBM Corp. 2005, 2008 "
            + "All Rights Reserved. "
            + "US Government Users Restricted Rights - "
            + "Use, duplication or disclosure restricted by "
            + "GSA ADP Schedule Contract with IBM Corp ";

    //This is used to transmit event. 
    //This is used when jmsUsed is true.
    protected JMSEvTransmit transmit;

    //This is used to receive the event.
    //This is used when jmsUsed is true.
    private JMSEvReceipt receipt;

    /** Unique string for this handler
     ** handler global ID is assigned in the constructor,
     ** used only when jmsUsed is true.
     ** */
    private String handlerGlobalID = "";

    private static final BTTLog log = BTTLogFactory.getLog(BTTHandler.class
            .getName());

    /**
     * Default Constructor that sets up the handler object to receive and
     * transmit messages via JMS
     */
    public BTTHandler() {
        // The JMS objects exist only when JMS is in use at construction; otherwise transmit and
        // receipt stay null and the ID stays "", so the JMS branches below rely on that setting
        // staying the same.
        if (JMSSettings.isJmsUsed()) {
            // The ID has to be set before transmit is created, because transmit receives its own
            // copy of it on the next lines.
            this.setHandlerGlobalID(genHandlerGlobalID());

            transmit = new JMSEvTransmit();
            transmit.setHandlerGlobalID(getHandlerGlobalID());

            //for receiving
            receipt = new JMSEvReceipt(this);

        }
    }

    /**
     * Build a Handler Global ID from the string form of this handler
     * followed by a random number
     * 
     * @return The Built ID
     */
    private String genHandlerGlobalID() {
        Random rand = new Random();
        // With the default toString, this is the class name, "@" and the hash code in hex,
        // followed by a double from the range [0, 1).
        return this.toString() + Double.toString(rand.nextDouble());
    }

    /**
     * This function is executed when the notifier signals an event that this
     * handler has registered to listen for.
     * 
     * The default behavior for this method is to fall through (signal to all
     * handlers) unless overridden in your specific handler subclass
     * 
     * @param anEvent
     *            - The event object created by the notifier when the event was
     *            sent. This will be delivered to the listeners.
     * @return A Handler reference for chaining, if null is returned chaining is
     *         stopped
     */
    public Handler dispatchEvent(DSEEventObject anEvent) {
        // Subclasses override this method; the default ignores the event and returns itself, which
        // keeps the chain going.
        return this;
    }

    /**
     * This function registers a particular event name from a particular source
     * with the notifier. This function should be called during
     * <code>initialize</code> to register the handler to receive
     * notifications for any events.
     * 
     * @param anEventName
     *            - The name of the event that this handler would like to listen
     *            for
     * @param aNotifierName
     *            - The name of the notifier this handler is interested in.
     * @exception DSEInvalidArgumentException
     */
    public void handleEvent(String anEventName, String aNotifierName)
            throws DSEInvalidArgumentException {

        // Entry and exit are both guarded by the same debug check, so they are always logged as a
        // pair.
        if (log.doDebug()) {
            log.entry();
            log.debug(MessageFormat.format(
                    "Handle event :{0} notifer name is :{1}", anEventName,
                    aNotifierName));
        }

        // In JMS mode the registration is sent through transmit together with the current
        // transaction ID, and it does not go through EventManager.
        if (JMSSettings.isJmsUsed()) {

            // log in the JMSEVRecipt, TID, eventname, notifer name and 
            //pass it to the rest pieces.
            receipt.setHandleEventName(anEventName);
            // receipt records which event and which notifier this handler expects before the
            // registration is transmitted.
            receipt.setHandleEventNotiferName(aNotifierName);

            transmit.handleEvent(anEventName, aNotifierName, JMSSettings
                    .getTID());

        } else {

            // Local registration is keyed by this handler instance, the event name and the
            // notifier name.
            EventManager.addHandler(this, anEventName, aNotifierName);

        }
        if (log.doDebug()) {
            log.debug(MessageFormat.format(
                    "End of handling event :{0} notifer name is :{1}",
                    anEventName, aNotifierName));
            log.exit();
        }
    }

    /**
     * This method is used to stop handling the event by the event handler
     * 
     * @param anEventName
     *            - The name of the event that this handler would like to listen
     *            for
     * @param aNotifierName
     *            - The name of the notifier this handler is interested in.
     * @throws DSEInvalidArgumentException
     * @throws DSEHandlerNotFoundException
     */
    public void stopHandlingEvent(String anEventName, String aNotifierName)
            throws DSEInvalidArgumentException, DSEHandlerNotFoundException {

        if (log.doDebug()) {
            log.entry();
            log.debug(MessageFormat.format(
                    "stopHandlingEvent event :{0} notifer name is :{1}",
                    anEventName, aNotifierName));
        }

        if (JMSSettings.isJmsUsed()) {
            // Unlike handleEvent, stopping leaves the names recorded in receipt unchanged.
            transmit.stopHandlingEvent(anEventName, aNotifierName, JMSSettings
                    .getTID());
        } else {
            EventManager.removeHandler(this, anEventName, aNotifierName);
        }
        if (log.doDebug()) {
            log.exit();
        }
    }

    /**
     * Function to get the handler Global ID
     * 
     * @return String - Value of the handler global ID
     */
    public String getHandlerGlobalID() {
        return handlerGlobalID;
    }

    /**
     * Sets the handler global ID
     * <p>
     * Please note that if the class is subclassed, and the constructor calls
     * super(), the handler global ID will have been created and this value will
     * be overridden by the value given by the subclass constructor.
     * 
     * @param string
     */
    public void setHandlerGlobalID(String string) {
        // This sets only the handler's field; the copy held by transmit is not updated.
        handlerGlobalID = string;
    }

}
