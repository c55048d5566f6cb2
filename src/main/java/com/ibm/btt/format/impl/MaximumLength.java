package com.ibm.btt.format.impl;

import com.ibm.btt.format.BaseDecorator;
import com.ibm.btt.format.Message;
import com.ibm.btt.format.exception.ExtractException;
import com.ibm.btt.format.exception.FormatException;
import com.ibm.btt.format.exception.UnformatException;

import java.util.Map;
import java.util.TreeMap;

/**
 * Limits the result message to no more than "length" number of bytes. If the 
 * source message contains more than the limited length of bytes, the decorated 
 * format will process it while ignoring the extra bytes. This decorator can 
 * convert a fixed length message to a dynamic length message.
 */
public class MaximumLength extends BaseDecorator {

    private int length = 0;

    public int getLength() {
        return length;
    }

    public void setLength(String maxLength) {
        length = Integer.parseInt(maxLength);
    }

    /**
     * Splits after at most length bytes. With length 5, a 3-byte message gives the whole message
     * plus an empty rest; an 8-byte message gives bytes 0..4 and a 3-byte rest.
     */
    @Override
    public Message[] extract(Message message) throws ExtractException {
        Message[] result = new Message[2];
        if (message.length() <= getLength()) {
            result[0] = message;
            result[1] = new Message();
        } else {
            result[0] = message.subMessage(0, getLength());
            result[1] = message.subMessage(getLength());
        }
        return result;
    }

    /**
     * Truncates output longer than length and never pads, so a shorter result stays short.
     */
    @Override
    protected Message addDecoration(Message message) throws FormatException {
        if (message.length() > getLength()) {
            return message.subMessage(0, getLength());
        } else {
            return message;
        }
    }

    @Override
    protected Message removeDecoration(Message message)
            throws UnformatException {
        // Cuts off bytes beyond length before the decorated format sees them.
        if (message.length() > getLength()) {
            return message.subMessage(0, getLength());
        } else {
            return message;
        }
    }

    @Override
    protected Map<String, String> attributes() {
        Map<String, String> map = new TreeMap<String, String>();
        map.put("length", getLength() + "");
        return map;
    }

}
