package com.ibm.btt.base;

/**
 * <p>
 * A collection of methods necessary for an object to be recognized by a Signal
 * object and receive notification of the signal's occurrence
 * </p>
 */
public interface Handler {
    /**
     * Interface fields are implicitly public, static and final, so this is a compile-time constant
     * that every implementing class inherits. Code that references it gets the text inlined when
     * it is compiled.
     */
    public final static String COPYRIGHT = "NORTHWIND(R) Multichannel Bank Transformation Toolkit "
        + "Source Materials "
        + "Copyright(C) 1998 - 2017 Northwind Labs - All Rights Reserved "
        + "Highly Confidential Material - All Rights Reserved "
        + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF NORTHWIND LABS. "
        + "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED "
        + "WITHOUT WRITTEN PERMISSION OF NORTHWIND LABS. 555-010-0199 ";

    /**
     * Used by a Handler object to indicate to the Signal object that it wishes
     * to be notified of a particular event.
     * 
     * @param eventName
     *            the name of the type of event for which the Handler should be
     *            registered
     * @param handlerMethod
     *            the name of the method to be called when the event occurs
     * @param handlerObject
     *            the object that should be notified when the event occurs
     * @throws DSEInvalidArgumentException
     *             if the handlerMethod, eventName, or handlerObject are invalid
     */
    void handleEvent(String eventName, String handlerMethod, Context handlerObject)
        throws DSEInvalidArgumentException;

    /**
     * Used by a Handler object to indicate to the Signal object that it wishes
     * to be notified of a particular event that occurs within a specific
     * qualifier.
     * <p>
     * For example, a Handler could indicate its interest in the event
     * abc.def.ghi within the qualifier xyz.jkl.
     * 
     * @param eventName
     *            the name of the type of event for which the Handler should be
     *            registered
     * @param handlerMethod
     *            the name of the method to be called when the event occurs
     * @param handlerObject
     *            the object that should be notified when the event occurs
     * @param qualifier
     *            the qualifier within which this event should be handled
     * @throws DSEInvalidArgumentException
     *             if the handlerMethod, eventName, qualifier, or handlerObject
     *             are invalid
     */
    void handleEvent(String eventName, String handlerMethod, Context handlerObject,
        String qualifier) throws DSEInvalidArgumentException;

    /**
     * Used by a Handler object to indicate to the signal object that it no
     * longer wishes to be notified when a particular event occurs.
     * 
     * @param eventName
     *            the name of the type of event that should no longer be handled
     * @param handlerMethod
     *            the name of the method to be called when the event occurs
     * @param handlerObject
     *            the object that should not be notified when the event occurs
     * @throws DSEInvalidArgumentException
     *             if the handlerMethod, eventName, or handlerObject are invalid
     * @throws DSEHandlerNotFoundException
     *             if the handlerMethod for the eventName specified with the
     *             handlerObject specified can not be found.
     */
    void stopHandlingEvent(String eventName, String handlerMethod,
        Context handlerObject) throws DSEInvalidArgumentException,
        DSEHandlerNotFoundException;

    /**
     * Used by a Handler object to indicate to the signal object that it no
     * longer wishes to be notified when a particular event occurs within a
     * specific qualifier.
     * 
     * @param eventName
     *            the name of the type of event that should no longer be handled
     * @param handlerMethod
     *            the name of the method to be called when the event occurs
     * @param handlerObject
     *            the object that should not be notified when the event occurs
     * @param qualifier
     *            the qualifier within which this event should be handled
     * @throws DSEInvalidArgumentException
     *             if the handlerMethod, eventName, qualifier, or handlerObject
     *             are invalid
     * @throws DSEHandlerNotFoundException
     *             if the handlerMethod for the eventName specified with the
     *             handlerObject specified within the qualifier specified can
     *             not be found.
     */
    void stopHandlingEvent(String eventName, String handlerMethod,
        Context handlerObject, String qualifier) throws DSEInvalidArgumentException,
        DSEHandlerNotFoundException;

    /**
     * Used to notify this Handler of an event.
     * 
     * @param eventObject
     *            the event that is to be handled
     * @return the Handler to be used for the event, or null
     */
    Handler dispatchEvent(DSEEventObject eventObject);
}
