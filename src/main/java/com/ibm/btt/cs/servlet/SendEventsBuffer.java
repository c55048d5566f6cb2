/*
 * Shares one buffer of values keyed by Integer id, created lazily on first request or swapped in
 * by setCurrentInstance.
 */
package com.ibm.btt.cs.servlet;

public class SendEventsBuffer extends Buffer {

private static final String COPYRIGHT = "(c) Copyright Acme 1998. ";
    private static SendEventsBuffer _current_instance = null;

    @Override
    public Object calculateValueToAdd(Object oldValue, Object newValue) {
        // The old value is ignored, so the newest value passed in wins.
        return newValue;
    }

    public Object get(Integer id) {
        return getAndRemove(id);
    }

    public static synchronized SendEventsBuffer getCurrentInstance() {
        if (_current_instance == null){
            _current_instance = new SendEventsBuffer();
        }
         return _current_instance;
    }

    public void put(Integer id, Object data) {
       super.put(id, data);
    }

       /**
        * Passing null makes the next getCurrentInstance call create a fresh buffer.
        */
       public static synchronized void setCurrentInstance(SendEventsBuffer buffer) {
        _current_instance = buffer;
    }
}
//end SendEventsBuffer
