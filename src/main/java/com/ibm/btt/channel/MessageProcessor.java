package com.ibm.btt.channel;

/**
 * The type of the class a device's "processor" setting names; the channel driver creates it and
 * keeps it in the device's channel handler under that key.
 */
public interface MessageProcessor
{
}
