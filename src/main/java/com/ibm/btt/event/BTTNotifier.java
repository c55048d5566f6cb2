package com.ibm.btt.event;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;

import java.util.Hashtable;
import java.util.Vector;

/**
 * BTTNotifier class is used to signal events for registered handlers.
 * Developer should use terminate() method to unregister a notifier
 * when the notifier is not used any longer.
 * 
 * 
 */
public class BTTNotifier implements Notifier {

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM "
            + "Restricted Materials of IBM 5724-H82 "
            + "(C) Copyright IBM Corp. 2005, 2008 "
            + "All Rights Reserved. "
            + "US Government Users Restricted Rights - "
            + "Use, duplication or disclosure restricted by "
            + "GSA ADP Schedule Contract with IBM Corp ";

    //Each notify object has a name.
    protected String name = "";

    //This hashtable stores the event name and event handler.
    //Each hashtable contains a vector to stored multiple
    //event handler regarding the same event.
    protected Hashtable handlersList = new Hashtable();

    //This is used to transmit event. This is used only when jmsUsed is true.
    protected JMSEvTransmit transmit = null;

    //The name this notifier was registered under through JMS by the no-arg constructor.
    private String jmsRegName = null;

    private static final BTTLog log = BTTLogFactory.getLog(BTTNotifier.class
            .getName());

    /**
     * BTTNotifier constructor. It registers the notifier through JMS when
     * jmsUsed is true, otherwise with the event manager.
     */
    public BTTNotifier() {
        // The JMS setting is read here and again on every signal and terminate, so each call takes
        // whichever path the setting gives at that moment.
        if (JMSSettings.isJmsUsed()) {
            // The class name, not the empty default name, is the JMS registration key, and
            // terminate removes the notifier under this same key.
            jmsRegName = this.getClass().getName();
            getTransmit().addNotifier(jmsRegName, JMSSettings.getTID());
        } else {
            try {
                EventManager.addNotifier(this);
            } catch (DSEInvalidArgumentException e) {
                if (log.doError()) {
                    log.error("addNotifier", e);
                }
            }
        }
    }

    /**
     * BTTNotifier constructor. It registers the notifier through JMS when
     * jmsUsed is true, otherwise with the event manager.
     * @param aName of this notfier
     */
    public BTTNotifier(String aName) {
        // A null name keeps the default empty name.
        if (aName != null) {
            name = aName;
        }

        if (JMSSettings.isJmsUsed()) {
            getTransmit().addNotifier(getName(), JMSSettings.getTID());
        } else {
            try {
                EventManager.addNotifier(this);
            } catch (DSEInvalidArgumentException e) {
                if (log.doError()) {
                    log.error("addNotifier", e);
                }
            }
        }
    }

    /**
     * Gets the notifier name.
     * @return notifier name
     */
    public String getName() {
        return name;
    }

    public void setName(String aName) {
        name = aName;
    }

    /**
     * Multicast an Event to all the handlers listening for it, in order.
     * 
     * @param anEvent -
     *            DSEEventObject
     */
    public void signalEvent(DSEEventObject anEvent)
            throws DSEInvalidArgumentException {
        if (log.doDebug()) {
            log.entry();
        }
        // Under JMS the event is transmitted rather than dispatched to local handlers. Only events
        // whose source name equals this notifier's name are accepted.
        if (JMSSettings.isJmsUsed()) {

            //check if the event source name is the same as this
            //notifier name

            if (!anEvent.getSourceName().equals(this.getName())) {
                throw new DSEInvalidArgumentException(DSEException.harmless,
                        "", Message.getExceptionMsg("EVMERR00025F"));
            } else {
                getTransmit().transmitEvent(anEvent);
            }

        } else {

            // Handlers registered for the event's own name take it exclusively; the "allEvents"
            // handlers are used only when the name has no entry.
            if (handlersList.containsKey(anEvent.getName())) {
                Vector vect = (Vector) handlersList.get(anEvent.getName());
                for (int i = 0; i < vect.size(); i++) {
                    Handler handler1 = (Handler) vect.elementAt(i);
                    // A null return consumes the event: the index is pushed past the end, so no
                    // later handler sees it.
                    Handler handler2 = handler1.dispatchEvent(anEvent);

                    // Abort on null return
                    if (handler2 == null)
                        i = vect.size() + 1;
                }
            } else {

                Vector vect = (Vector) handlersList.get("allEvents");
                if (vect != null) {
                    for (int i = 0; i < vect.size(); i++) {
                        Handler handler1 = (Handler) vect.elementAt(i);
                        Handler handler2 = handler1.dispatchEvent(anEvent);

                        // Abort on null return
                        if (handler2 == null)
                            i = vect.size() + 1;
                    }
                }
            }
        }
        if (log.doDebug()) {
            log.exit();
        }

    }

    /**
     * Multicast an Event to all the handlers listening for it, in order.
     * 
     * @param anEventName of this event
     */
    public void signalEvent(String anEventName)
            throws DSEInvalidArgumentException {
        DSEEventObject dseeo = new DSEEventObject(anEventName, this);
        signalEvent(dseeo);
    }

    /**
     * Multicast the specified event to all handlers who have listeners
     * that could be triggered by the created event
     *
     * @param anEventName  of this event
     * @param params to be passed to the event object
     */
    public void signalEvent(String anEventName, Hashtable params)
            throws DSEInvalidArgumentException {

        signalEvent(new DSEEventObject(anEventName, this, params));
    }

    /**
     * This method is used to stop the notifier.
     * @throws DSEException
     */
    public void terminate() throws DSEException {
        if (JMSSettings.isJmsUsed()) {
            // A notifier built without a name is removed under its class name. Otherwise it is
            // removed under its current name, so a name set by setName after construction is the
            // key used.
            getTransmit().removeNotifier(jmsRegName != null ? jmsRegName : this.getName(),
                    JMSSettings.getTID());

        } else {
            EventManager.removeNotifier(this.getName());
        }

    }

    /**
     * Get JMS transmit, creating it on first use
     * 
     * @return the JMS event transmitter
     */
    public JMSEvTransmit getTransmit() {
        // Built on first use only, so a notifier that never runs under JMS never creates a
        // transmitter.
        if (this.transmit == null) {
            this.transmit = new JMSEvTransmit();
        }
        return transmit;
    }

}
