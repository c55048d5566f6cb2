/*
 * Converts an integral value to and from a fixed run of bytes whose count, size, is 1, 2, 4 or 8
 * (default 4). The size picks which typed adapter getter or setter is used (Byte, Short, Integer
 * or Long) and how many bytes extract takes. For sizes above 1, byteOrdering "pc" (the default)
 * uses the HexCodecUtil LH conversions and "host" uses the HL ones. Each setter accepts only its
 * listed strings and raises a configuration exception otherwise, so a bad setting fails at
 * configuration time, not while a message is processed.
 */
package com.ibm.btt.format.impl;

import com.ibm.btt.format.FieldFormat;
import com.ibm.btt.format.Message;
import com.ibm.btt.format.ReadAdapter;
import com.ibm.btt.format.WriteAdapter;
import com.ibm.btt.format.exception.ExceptionUtil;
import com.ibm.btt.format.exception.ExtractException;
import com.ibm.btt.format.exception.FormatException;
import com.ibm.btt.format.exception.GetFailedException;
import com.ibm.btt.format.exception.SetFailedException;
import com.ibm.btt.format.exception.UnformatException;

import java.util.Map;

/**
 * 
 * The class <code>IntegerFormat</code> formats and parses integral values
 * (byte, short, int, long) as binary bytes in pc or host byte ordering.
 */

public class IntegerFormat extends FieldFormat {

    private static final String yes = "yes"; //$NON-NLS-1$

    private static final String no = "no"; //$NON-NLS-1$

    private static final String pc = "pc"; //$NON-NLS-1$

    private static final String host = "host"; //$NON-NLS-1$

    /**
     * Holds the byte count of the encoded value; setSize keeps it to 1, 2, 4 or 8.
     */
    private int size = 4;

    private boolean signRule = true;

    private String byteOrdering = pc;

    public IntegerFormat() {
        super();
    }

    public int getSize() {
        return size;
    }

    /**
     * Accepts a digit count or a type name: "char" gives 1, "short" 2, "int" 4 and "long" 8.
     * Anything else raises the configuration exception listing the allowed values, null included,
     * because equals is called on the literals.
     */
    public void setSize(String s) {
        if ("1".equals(s)) { //$NON-NLS-1$
            size = 1;
        } else if ("2".equals(s)) { //$NON-NLS-1$
            size = 2;
        } else if ("4".equals(s)) { //$NON-NLS-1$
            size = 4;
        } else if ("8".equals(s)) { //$NON-NLS-1$
            size = 8;
        } else if ("char".equals(s)) { //$NON-NLS-1$
            size = 1;
        } else if ("short".equals(s)) { //$NON-NLS-1$
            size = 2;
        } else if ("long".equals(s)) { //$NON-NLS-1$
            size = 8;
        } else if ("int".equals(s)) { //$NON-NLS-1$
            size = 4;
        } else {
            throw ExceptionUtil
                    .createAttrConfigException(tagName, "size", s, new String[] {
                            "1", "2", "4", "8", "char", "short", "int", "long" }); //$NON-NLS-2$ //$NON-NLS-3$
        }
    }

    public String getByteOrdering() {
        return byteOrdering;
    }

    public void setByteOrdering(String byteOrdering) {
        // Null or any other string fails this check and raises a configuration exception.
        if (pc.equals(byteOrdering) || host.equals(byteOrdering)) {
            this.byteOrdering = byteOrdering;
        } else {
            throw ExceptionUtil.createAttrConfigException(tagName,
                    "byteOrdering", byteOrdering, //$NON-NLS-1$
                    new String[] { pc, host });
        }
    }

    public boolean isSignRule() {
        return signRule;
    }

    public void setSignRule(String signRule) {
        // Only the exact lowercase "yes" or "no" is accepted; attributes() writes the flag back in
        // the same form.
        if (yes.equals(signRule)) {
            this.signRule = true;
        } else if (no.equals(signRule)) {
            this.signRule = false;
        } else {
            throw ExceptionUtil.createAttrConfigException(tagName, "signRule", //$NON-NLS-1$
                    signRule, new String[] { yes, no });
        }
    }

    public Message[] extract(Message message) throws ExtractException {
        // Example: with size 2, a 5-byte message splits into 2 bytes and a 3-byte remainder, while
        // a 1-byte message raises ExtractException.
        if (message.length() < getSize()) {
            throw ExceptionUtil.createExtractException(this, message);
        }
        Message[] parts = new Message[2];
        parts[0] = message.subMessage(0, getSize());
        parts[1] = message.subMessage(getSize(), message.length());
        return parts;
    }

    public Message format(ReadAdapter dataAdapter) throws FormatException {
        try {
            byte[] b;
            // The size decides which typed getter is called, so the same adapter data is read as a
            // Byte, Short, Integer or Long depending on configuration.
            if (getSize() == 1) {
                Byte src = dataAdapter.getByteObject();
                // Unboxing a null Byte here throws NullPointerException, which the
                // RuntimeException handler below turns into a FormatException, as it does for any
                // other runtime failure.
                b = new byte[] { src };
            } else if (getSize() == 2) {
                Short src = dataAdapter.getShortObject();
                if (host.equals(getByteOrdering())) {
                    b = HexCodecUtil.toHL(src.shortValue());
                } else {
                    b = HexCodecUtil.toLH(src.shortValue());
                }
            } else if (getSize() == 4) {
                Integer src = dataAdapter.getIntegerObject();
                if (host.equals(getByteOrdering())) {
                    b = HexCodecUtil.toHL(src.intValue());
                } else {
                    b = HexCodecUtil.toLH(src.intValue());
                }
            } else if (getSize() == 8) {
                Long src = dataAdapter.getLongObject();
                if (host.equals(getByteOrdering())) {
                    b = HexCodecUtil.toHL(src.longValue());
                } else {
                    b = HexCodecUtil.toLH(src.longValue());
                }
            } else {
                throw new RuntimeException();
            }
            return new Message(b);
        } catch (GetFailedException ez) {
            throw ExceptionUtil.createFormatException(this, ez);
        } catch (RuntimeException ez) {
            throw ExceptionUtil.createFormatException(this, ez);
        }
    }

    public void unformat(Message message, WriteAdapter dataAdapter)
            throws UnformatException {
        // Checked before decoding so that a message that is too short fails as UnformatException;
        // a longer message passes this check.
        if (message.length() < getSize()) {
            throw ExceptionUtil.createUnformatException(this, message);
        }
        try {
            if (getSize() == 1) {
                // For size 1 only the first byte is stored, and no byte-order conversion applies.
                Byte b = message.toBytes()[0];
                dataAdapter.setByteObject(b);
            } else if (getSize() == 2) {
                short i;
                // Decoding uses the HL or LH conversion matching the one that format applies for
                // the same byteOrdering.
                if (host.equals(getByteOrdering())) {
                    i = HexCodecUtil.hBytesToShort(message.toBytes());
                } else {
                    i = HexCodecUtil.lBytesToShort(message.toBytes());
                }
                dataAdapter.setShortObject(i);
            } else if (getSize() == 4) {
                int i;
                if (host.equals(getByteOrdering())) {
                    i = HexCodecUtil.hBytesToInt(message.toBytes());
                } else {
                    i = HexCodecUtil.lBytesToInt(message.toBytes());
                }
                dataAdapter.setIntegerObject(new Integer(i));
            } else if (getSize() == 8) {
                Long l;
                if (host.equals(getByteOrdering())) {
                    l = HexCodecUtil.hBytesToLong(message.toBytes());
                } else {
                    l = HexCodecUtil.lBytesToLong(message.toBytes());
                }
                dataAdapter.setLongObject(l);
            } else {
                throw new RuntimeException();
            }
        } catch (SetFailedException ez) {
            throw ExceptionUtil.createUnformatException(this, message, ez);
        } catch (RuntimeException ez) {
            // NullPointerException, ArrayIndex..
            throw ExceptionUtil.createUnformatException(this, message, ez);
        }
    }

    protected Map<String, String> attributes() {
        // Adds signRule as "yes" or "no" to the entries returned by the superclass.
        Map<String, String> map = super.attributes();
        if (isSignRule()) {
            map.put("signRule", yes); //$NON-NLS-1$
        } else {
            map.put("signRule", no); //$NON-NLS-1$
        }
        return map;
    }

}
