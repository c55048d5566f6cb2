/*
 * Repeats one child format over an indexed collection of entries. Formatting reads entries 0 to
 * n-1 through child adapters and concatenates their bytes. Unformatting walks the message, writing
 * each extracted piece to the next index. Extraction measures how many bytes the repetition
 * occupies. The times setting controls the count: -1, configured as "*", means as many as are
 * present, while other values fix the count for extract and cap it for format.
 */
package com.ibm.btt.format.impl;

import com.ibm.btt.format.CompositeFormat;
import com.ibm.btt.format.FormatElement;
import com.ibm.btt.format.Message;
import com.ibm.btt.format.ReadAdapter;
import com.ibm.btt.format.WriteAdapter;
import com.ibm.btt.format.exception.ExceptionUtil;
import com.ibm.btt.format.exception.ExtractException;
import com.ibm.btt.format.exception.FormatException;
import com.ibm.btt.format.exception.GetFailedException;
import com.ibm.btt.format.exception.UnformatException;

import java.util.Map;
import java.util.TreeMap;

/**
 * 
 * Content may contain groups of values that are indexed. Index values are often
 * counter values used to maintain order for like values. <br>
 * Example: <code>RECORD; 1=aaa; 2=bbb; 3=ccc,</code> .
 * 
 */

public class IndexedFormat extends CompositeFormat {

    private String elementType;
    /**
     * The default -1 stands for "*", which means there is no fixed count.
     */
    private int times = -1;
    /**
     * Holds one of the three letter codes below; attributes() reports it as that code's integer
     * value, not as the letter.
     */
    private int append = APPEND_IGNORE;

    static private final int APPEND_IGNORE = 'I';
    static private final int APPEND_TRUE = 'T';
    static private final int APPEND_FALSE = 'F';

    public IndexedFormat() {
        super();
    }

    /**
     * @return elementType
     */
    public String getElementType() {
        return elementType;
    }

    /**
     * @param elementType
     *            elementType to set
     */
    public void setElementType(String elementType) {
        this.elementType = elementType;
    }

    /**
     * @return append
     */
    public int getAppend() {
        return append;
    }

    /**
     * @param append
     *            append to set
     */
    public void setAppend(String append) {
        // Matches "true" or "false" ignoring case, and maps any other string to APPEND_IGNORE.
        if (append.equalsIgnoreCase("true")) //$NON-NLS-1$
            this.append = APPEND_TRUE;
        else if (append.equalsIgnoreCase("false")) //$NON-NLS-1$
            this.append = APPEND_FALSE;
        else
            this.append = APPEND_IGNORE;
    }

    /**
     * @return times
     */
    public int getTimes() {
        return times;
    }

    /**
     * @param times
     *            times to set
     */
    public void setTimes(String times) {
        // Any value other than "*" must parse as an int, or Integer.parseInt throws
        // NumberFormatException.
        if ("*".equals(times)) //$NON-NLS-1$
            this.times = -1;
        else
            this.times = Integer.parseInt(times);
    }

    /**
     * Every method in this class uses only the first child as the repeated element.
     */
    public FormatElement getElement() {
        return this.getChildren().get(0);
    }

    public Message[] extract(Message message) throws ExtractException {
        Message[] extractedArray = new Message[2];
        Message temp = message;
        Message extracted = new Message();
        boolean exit = false;
        // A count of 0 takes the whole message as the extracted part and leaves an empty
        // remainder.
        if (times == 0) {
            extractedArray[0] = message;
            extractedArray[1] = new Message();
            return extractedArray;
        }
        // Without a fixed count, extraction continues until the input is used up, the child
        // returns an empty first part, or the child's extract throws. If it throws, the remainder
        // is reset to the bytes not yet consumed.
        if (times == -1) {
            extractedArray[1] = temp;
            while (!exit && temp.length() > 0) {
                try {
                    extractedArray = getElement().extract(temp);
                    if (extractedArray[0].length() == 0) {
                        // bad ending pattern occur
                        exit = true;
                    } else {
                        extracted.append(extractedArray[0]);
                        temp = extractedArray[1];
                    }
                } catch (Exception az) {
                    exit = true;
                    extractedArray[1] = temp;
                }
            }
        } else {
            // A fixed count extracts exactly that many elements and lets any ExtractException
            // propagate. Example: times 3 with a 4-byte integer child on 14 bytes yields 12
            // extracted bytes and a 2-byte remainder.
            for (int i = 1; i <= times; i++) {
                extractedArray = getElement().extract(temp);
                extracted.append(extractedArray[0]);
                temp = extractedArray[1];
            }
        }
        extractedArray[0] = extracted;
        return extractedArray;
    }

    public Message format(ReadAdapter dataAdapter) throws FormatException {
        Message ba = new Message();
        // The count is capped by the entries present: with 3 entries, times -1 formats 3, times 5
        // formats 3, and times 2 formats 2.
        int last = this.getTimes();
        try {
            if (last == -1) {
                last = dataAdapter.size();
            } else {
                if (last > dataAdapter.size())
                    last = dataAdapter.size();
            }
            for (int i = 0; i < last; i++) {
                FormatElement format = this.getElement();
                ReadAdapter element = dataAdapter.getChildAdapter(i, format
                        .isContainer());
                ba.append(format.format(element));
            }
            return ba;
        } catch (GetFailedException ez) {
            throw ExceptionUtil.createFormatException(this, ez);
        }
    }

    public boolean isContainer() {
        return true;
    }

    /**
     * The times setting is not used here. Each pass splits off one element with the element's
     * extract and writes it to index 0, 1, 2 and so on until no bytes remain. Container elements
     * get a child adapter created with elementType.
     */
    public void unformat(Message bytes, WriteAdapter dataAdapter)
            throws UnformatException {
        Message temp = bytes;
        int index = 0;
        Message[] extractedArray = new Message[2];
        try {
            while (temp.length() > 0) {
                FormatElement format = this.getElement();
                extractedArray = format.extract(temp);
                WriteAdapter child = null;
                if (format.isContainer())
                    child = dataAdapter.getChildAdapter(index, this
                            .getElementType());
                else
                    child = dataAdapter.getChildAdapter(index);
                format.unformat(extractedArray[0], child);

                temp = extractedArray[1];
                index++;
            }
        } catch (ExtractException e) {
            throw ExceptionUtil.createUnformatException(this, bytes, e);
        } catch (GetFailedException ez) {
            throw ExceptionUtil.createUnformatException(this, bytes, ez);
        }
    }

    protected Map<String, String> attributes() {
        Map<String, String> map = new java.util.TreeMap<String, String>();
        map.put("dataName", this.getDataName()); //$NON-NLS-1$
        map.put("times", this.getTimes() + ""); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("append", this.getAppend() + ""); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("elementType", this.getElementType()); //$NON-NLS-1$

        return map;
    }

}
