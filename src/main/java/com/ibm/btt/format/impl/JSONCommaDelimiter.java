package com.ibm.btt.format.impl;

import com.ibm.btt.format.FormatDecorator;
import com.ibm.btt.format.FormatElement;
import com.ibm.btt.format.JSONString;
import com.ibm.btt.format.Message;
import com.ibm.btt.format.exception.ExtractException;

/**
 * 
 * <code>JSONCommaDelimiter</code> is been used to find ending of JSON string
 * value or numeric value with comma delimiter. if the column value is JSON
 * data, then, delimiter character can be found which is followed by even number
 * of special characters(") and does not have ("\" at the end of the given value
 * )
 * 
 */

public class JSONCommaDelimiter extends HexDelimiter {

    private static final byte QUOTE = '\"';
    private static final byte COMMA = ',';
    private static final byte SEP = '\\';

    /**
     * Chooses how to find the end of the value: a container ends after its JSON body, a JSONString
     * at a comma outside quotes, anything else at the plain delimiter.
     */
    public Message[] extract(Message message) throws ExtractException {
        Message[] array = new Message[2];
        // containers and JSON strings get special handling, anything else
        // uses the default behaviour
        FormatElement dec = rootDecorated();
        if (dec.isContainer()) {
            // from the container find the JSONDecorator
            FormatElement jsonDec = findJSONDecorator(this);
            // The JSON decorator extracts the container body, and the delimiter is then searched
            // only in what follows it.
            Message[] result = jsonDec.extract(message);
            int index = 0;
            index = result[1].indexOf(this.getHexDelimCharStr());
            if (index < 0) {
                throw new ExtractException(
                        "hexDelimChar : " //$NON-NLS-1$
                                + new String(HexCodecUtil
                                        .encodeHex(this.getHexDelimCharStr()))
                                + " not found in message : "
                                + message.toString());

            }
            // The first part is the container body plus the remainder up to and including the
            // first delimiter byte.
            array[0] = result[0].append(result[1].subMessage(0, index + 1));

            if (index < message.length()) {
                array[1] = result[1].subMessage(index + 1);
            } else {
                array[1] = new Message();
            }

        } else if (dec instanceof JSONString) {
            /*
             * extract the value till the comma with even number of quotes
             */
            int index = getEndIndex(message);
            array[0] = message.subMessage(0, index + 1);
            if (index < message.length()) {
                array[1] = message.subMessage(index + 1);
            } else {
                array[1] = new Message();
            }
        } else {
            /*
             * do the default extracting
             */
            array = super.extract(message);
        }
        return array;
    }

    /**
     * Walks the decorator chain and returns the first JSONDecorator. If there is none, it returns
     * the innermost non-decorator element.
     */
    private FormatElement findJSONDecorator(FormatElement format) {
        if (format instanceof JSONDecorator) {
            return (JSONDecorator) format;
        }

        if (format instanceof FormatDecorator) {
            return findJSONDecorator(((FormatDecorator) format).getDecorated());
        }

        return format;
    }

    /**
     * 
     * find the index of delimiter character
     * 
     * @param message
     * 
     * @return int - index of the delimiter character, -1 if not found
     */
    private int getEndIndex(Message message) {
        // Counts quotes not preceded by a backslash, and a comma ends the value only at an even
        // count. For "a,b",c the comma at 2 is inside quotes (count 1), so 5 is returned (count
        // 2).
        int count = 0;
        byte[] bytes = message.toBytes();

        for (int i = 0; i < message.length(); i++) {
            switch (bytes[i]) {
            case QUOTE:
                // if it is the first character
                if (i == 0) {
                    count++;
                } else if (bytes[i - 1] != SEP) {
                    count++;
                }
                break;
            case COMMA:
                if (count % 2 == 0) {
                    return i;
                }
                break;
            default:
                // nothing
            }
        }
        return -1;
    }

}
