package com.ibm.btt.format.impl;

import com.ibm.btt.format.BaseDecorator;
import com.ibm.btt.format.Message;
import com.ibm.btt.format.exception.ExtractException;
import com.ibm.btt.format.exception.FormatException;
import com.ibm.btt.format.exception.UnformatException;

import java.util.Map;
import java.util.TreeMap;

/**
 * 
 * HexDelimiter terminates the message with a delimiter given as a string of
 * hex coded characters. The delimiter is used to find the end of the message
 * when extracting.
 * 
 */

public class HexDelimiter extends BaseDecorator {
    /**
     * <code>hexDelimCharStr</code> - delimiter bytes decoded from the hex
     * formatted string for decorated format element
     */
    private byte[] hexDelimCharStr;

    public HexDelimiter() {
        super();
    }

    /**
     * gets the delimiter bytes for decorated format element.
     * 
     * @return hexDelimCharStr
     * @throws IllegalStateException
     *             if the delimiter is not configured
     */
    public byte[] getHexDelimCharStr() {
        // Every use of the delimiter goes through this getter, so format, extract and attributes
        // fail fast when it is unset.
        if (hexDelimCharStr == null) {
            throw new IllegalStateException(
                    "It is a must to config attribute " //$NON-NLS-1$
                            + "\"hexDelimCharStr\" for FormatElement: " //$NON-NLS-1$
                            + this.getClass().getName());
        }
        return hexDelimCharStr;
    }

    /**
     * sets the hex formatted delimiter string value for decorated format
     * element.
     * 
     * @param str
     *            hex formatted delimiter string to set
     */
    public void setHexDelimCharStr(String str) {
        // Decodes hex digit pairs to bytes, e.g. "0D0A" becomes the two bytes 0x0D, 0x0A.
        this.hexDelimCharStr = HexCodecUtil.decodeHex(str.toCharArray());
    }

    /**
     * Adding given decoration with the message.
     * 
     * @param message
     *            The message to which the decorations will be added.
     * @return message post decoration
     * @throws FormatException
     */
    protected Message addDecoration(Message message) throws FormatException {
        // On format, the delimiter bytes are appended after the decorated element's output.
        message.append(this.getHexDelimCharStr());
        return message;
    }

    /**
     * Removing given decoration from the message.
     * 
     * @param message
     *            The message from which the decorations to be removed.
     * @return message post removing of decoration
     * @throws UnformatException
     */
    protected Message removeDecoration(Message message)
            throws UnformatException {
        // Drops as many trailing bytes as the delimiter has, so the message is expected to end
        // with the delimiter.
        return message.subMessage(0, message.length()
                - this.getHexDelimCharStr().length);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.btt.format.FormatElement#extract(com.ibm.btt.format.Message)
     */
    public Message[] extract(Message message) throws ExtractException {
        int index = 0;
        // Position of the first delimiter occurrence. A negative value means it is absent, and
        // extraction fails.
        index = message.indexOf(this.getHexDelimCharStr());
        if (index < 0) {
            throw new ExtractException(
                    "hexDelimChar : " //$NON-NLS-1$
                            + new String(HexCodecUtil
                                    .encodeHex(this.getHexDelimCharStr()))
                            + " not found in message : "
                            + message.toString());

        }
        Message[] array = new Message[2];
        // The first part runs through the last delimiter byte. For example,
        // "ab;cd" with delimiter ";" gives "ab;" and "cd".
        array[0] = message.subMessage(0, index + this.getHexDelimCharStr().length);

        if (index < message.length()) {
            array[1] = message.subMessage(index + this.getHexDelimCharStr().length);
        } else {
            array[1] = new Message();
        }
        return array;
    }

    protected Map<String, String> attributes() {
        Map<String, String> map = new java.util.TreeMap<String, String>();
        // Re-encodes the stored bytes to hex, so output is the hex form rather than the original
        // string.
        map.put("hexDelimCharStr", //$NON-NLS-1$
                new String(HexCodecUtil.encodeHex(this.getHexDelimCharStr())));
        return map;
    }

}
