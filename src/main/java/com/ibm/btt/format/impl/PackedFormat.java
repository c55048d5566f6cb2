/*
 * Converts int, long, float and double values to and from packed decimal bytes, two decimal digits
 * per byte with a trailing sign nibble of 0xC for positive or 0xD for negative. format reads the
 * value from the adapter, scales it by decPlaces into a long and hands it to basicFormat. unformat
 * decodes the bytes as ISO8859_1, so each byte becomes one char in 0..255, then parseToLong or
 * parseToDouble call basicParse and undo the scaling. When signed is false the sign byte is left
 * off: the value is scaled by one extra power of ten so the last byte holds only a zero digit
 * beside the sign, and format drops that byte while parsing restores it as 0x0C.
 */
package com.ibm.btt.format.impl;

import com.ibm.btt.base.JavaExtensions;
import com.ibm.btt.format.FieldFormat;
import com.ibm.btt.format.Message;
import com.ibm.btt.format.ReadAdapter;
import com.ibm.btt.format.WriteAdapter;
import com.ibm.btt.format.exception.ExceptionUtil;
import com.ibm.btt.format.exception.FormatException;
import com.ibm.btt.format.exception.GetFailedException;
import com.ibm.btt.format.exception.SetFailedException;
import com.ibm.btt.format.exception.UnformatException;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.Map;

public class PackedFormat extends FieldFormat
{
    /**
     * Only these two strings are accepted by setSigned, and attributes writes one of them back.
     */
    private static final String YES = "yes";
    private static final String NO = "no";

    /**
     * The four accepted values of type; setType refuses anything else.
     */
    private static final String FLOAT_TYPE = "float";
    private static final String DOUBLE_TYPE = "double";
    private static final String LONG_TYPE = "long";
    private static final String INTEGER_TYPE = "int";

    private String type = INTEGER_TYPE; // "float","double","long"
    /**
     * Number of implied decimal places: format multiplies by 10 to this power and parsing divides
     * by it. setDecPlaces stores negative input as 0.
     */
    private int decPlaces = 0;
    private boolean signed = true; // "yes":true,"no":false

    /*
     * basic format function this function covert long type number into char
     * string the char string code the number in PACKED DECIMAL as required in
     * manual.
     */
    protected String basicFormat(long num) throws FormatException
    {

        // Digits are produced lowest first, so each finished byte is prepended to tempString.
        // Every char stays within 0..255, so the ISO8859_1 encoding in format maps it to exactly
        // one byte.
        String tempString = "";
        char tempByte = 0;

        // The sign goes in the low nibble of the last byte; zero counts as positive and gets 0x0C.
        if (num < 0)
        {
            tempByte = 0x0D;
        }
        else
        {
            tempByte = 0x0C;
        }

        // convert the negative number to positive
        num = Math.abs(num);
        // flag is 1 while tempByte already holds its low nibble and waits for a digit in the high
        // nibble, and 0 when the next digit starts a new byte in the low nibble.
        int flag = 1;
        int digit = 0;

        while (num != 0)
        {
            digit = (int) JavaExtensions.remainder(num, 10);

            if (flag == 1)
            {
                // Completes a byte: the first digit is paired with the sign, and each later one
                // with the previous digit. Example 123: 3 gives 0x3C, then 2 waits as 0x02, then 1
                // completes 0x12, yielding bytes 0x12 0x3C.
                tempByte |= digit << 4;
                tempString = tempByte + tempString;

                flag = 0;
            }
            else
            {
                tempByte = (char) digit;
                flag = 1;
            }
            num /= 10;

        }
        // A byte left half filled after the loop is written with a zero high nibble, so 12 gives
        // 0x01 0x2C. Zero never enters the loop and yields the lone sign byte 0x0C.
        if (flag == 1)
        {
            tempString = tempByte + tempString;

        }
        // More than 16 bytes is rejected; basicParse applies the same limit on input.
        if (tempString.length() > 16)
        {
            throw ExceptionUtil.createFormatException(this);
        }
        return tempString;

    }

    /*
     * first convert the float number to appropriate long integeral value then
     * call the basic format function to format them
     */
    public Message format(ReadAdapter dataAdapter) throws FormatException
    {
        long num;
        String resultStr = "";

        try
        {
            // Floating types are scaled into a long here, and the signed branch truncates through
            // longValue.
            if (FLOAT_TYPE.equals(this.getType())
                    || DOUBLE_TYPE.equals(this.getType()))
            {
                double d;

                if (FLOAT_TYPE.equals(this.getType()))
                {
                    d = dataAdapter.getFloatObject().doubleValue();
                }
                else
                {
                    d = dataAdapter.getDouble();
                }

                // decPlaces scales the value to an integer. Example: 12.34 with decPlaces 2 gives
                // 1234. The scaled value is truncated toward zero, and it does not round.
                if (this.isSigned())
                {
                    num = BigDecimal.valueOf(d).movePointRight(this.getDecPlaces()).longValue();
                    resultStr = basicFormat(num);
                }
                else
                {
                    // The unsigned path scales by one extra power of ten so the final byte from
                    // basicFormat holds a 0 digit plus the sign nibble, and the substring removes
                    // that byte. Because the sign lives only in that byte, a negative value yields
                    // the same bytes as its absolute value.
                    num = (long) ((d) * (Math
                            .pow(10, this.getDecPlaces() + 1)));
                    String formattedString = basicFormat(num);

                    resultStr = formattedString.substring(0,
                            formattedString.length() - 1);
                }

            }
            else if (LONG_TYPE.equals(this.getType())
                    || INTEGER_TYPE.equals(this.getType()))
            {
                long l;
                if (INTEGER_TYPE.equals(this.getType()))
                {
                    l = dataAdapter.getIntegerObject().longValue();
                }
                else
                {
                    l = dataAdapter.getLong();
                }

                if (this.isSigned())
                {
                    // Integer inputs are scaled by a plain multiply: 5 with decPlaces 2 becomes
                    // 500 and packs to 0x50 0x0C.
                    num = l * ((long) Math.pow(10, this.getDecPlaces()));
                    resultStr = basicFormat(num);

                }
                else
                {
                    // Example: 123 unsigned with decPlaces 0 becomes 1230 and packs to 0x01 0x23
                    // 0x0C. Dropping the last byte leaves 0x01 0x23.
                    num = l * ((long) Math.pow(10, this.getDecPlaces() + 1));
                    String formattedString = basicFormat(num);

                    resultStr = formattedString.substring(0,
                            formattedString.length() - 1);
                }
            }
            else
            {
                // Reached only when type holds none of the four known names.
                throw ExceptionUtil.createFormatException(this);
            }
        }
        catch (GetFailedException e)
        {
            throw ExceptionUtil.createFormatException(this, e);
        }

        try
        {
            // ISO8859_1 maps each char in 0..255 to the byte of the same value, so the packed
            // nibbles reach the message unchanged.
            return new Message(resultStr.getBytes("ISO8859_1"));
        }
        catch (UnsupportedEncodingException e)
        {
            throw ExceptionUtil.createFormatException(this, e);
        }
    }

    /*
     * inverse format function, this function convert the char string into long
     * type number the char string code the number in PACKED DECIMAL as required
     * in manual.
     */
    protected long basicParse(String aString) throws UnformatException
    {
        // Longer input is rejected to match the output limit in basicFormat; the RuntimeException
        // only wraps the checked exception that getBytes declares.
        if (aString.length() > 16)
        {
            try
            {
                throw ExceptionUtil.createUnformatException(this, new Message(
                        aString.getBytes("ISO8859_1")));
            }
            catch (UnsupportedEncodingException e)
            {
                throw new RuntimeException(e);
            }
        }

        // The last byte carries the units digit in its high nibble and the sign in its low nibble.
        long num = ((aString.charAt(aString.length() - 1)) >> 4);
        long factor = 10;
        char tempByte = 0;

        // Walks the remaining bytes from right to left, adding the low nibble and then the high
        // nibble at ever higher powers of ten. Example 0x12 0x3C: start at 3, then byte 0x12 adds
        // 2*10 and 1*100, giving 123.
        for (int i = aString.length() - 2; i >= 0; i--)
        {
            tempByte = aString.charAt(i);
            num += (long) ((tempByte & (0xF))) * factor;
            factor *= 10;
            num += (tempByte >> 4) * factor;
            factor *= 10;
        }

        // Only 13 (0xD) makes the result negative; 12 (0xC) keeps it positive, and any other
        // nibble raises an UnformatException.
        int sign = ((int) (aString.charAt(aString.length() - 1))) & (0xF);
        if (sign == 13)
        {
            num = -num;
        }
        else
        {
            if (sign != 12)
            {
                try
                {
                    throw ExceptionUtil.createUnformatException(this,
                            new Message(aString.getBytes("ISO8859_1")));
                }
                catch (UnsupportedEncodingException e)
                {
                    throw new RuntimeException(e);
                }
            }
        }

        return num;
    }

    /*
     * parse the packed decimal message and set the value into the data
     * adapter according to the configured type
     */
    public void unformat(Message message, WriteAdapter dataAdapter)
            throws UnformatException
    {
        String msgStr;
        try
        {
            // ISO8859_1 turns each byte into a char of the same value 0..255, which is the form
            // basicParse reads.
            msgStr = new String(message.toBytes(), "ISO8859_1");
        }
        catch (UnsupportedEncodingException e1)
        {
            throw ExceptionUtil.createUnformatException(this, message, e1);
        }
        try
        {
            if (DOUBLE_TYPE.equals(this.getType()))
            {
                // With no decimal places the long result is used and widened to double.
                if (this.getDecPlaces() > 0)
                    dataAdapter.setDouble(this.parseToDouble(msgStr));
                else
                    dataAdapter.setDouble(this.parseToLong(msgStr));
            }
            else
                if (INTEGER_TYPE.equals(this.getType()))
                {
                    // int and long carry no fraction, so any decPlaces above 0 is refused while
                    // unformatting.
                    if (this.getDecPlaces() > 0)
                    {
                        throw ExceptionUtil
                                .createUnformatException(
                                        this,
                                        message,
                                        new Exception(
                                                "when type is \""
                                                        + INTEGER_TYPE
                                                        + "\", decPlaces must be \"0\""));
                    }
                    else
                    {
                        // The cast keeps only the low 32 bits of the parsed long.
                        dataAdapter.setInt((int) this.parseToLong(msgStr));
                    }
                }
                else
                    if (FLOAT_TYPE.equals(this.getType()))
                    {
                        if (this.getDecPlaces() > 0)
                            dataAdapter
                                    .setFloat((float) this.parseToDouble(msgStr));
                        else
                            dataAdapter.setFloat(this.parseToLong(msgStr));
                    }
                    else
                        if (LONG_TYPE.equals(this.getType()))
                        {
                            if (this.getDecPlaces() > 0)
                            {
                                throw ExceptionUtil
                                        .createUnformatException(
                                                this,
                                                message,
                                                new Exception(
                                                        "when type is \""
                                                                + LONG_TYPE
                                                                + "\", decPlaces must be \"0\""));
                            }
                            else
                            {
                                dataAdapter.setLong(this.parseToLong(msgStr));
                            }
                        }
                        else
                        {
                            throw ExceptionUtil.createUnformatException(this,
                                    message);
                        }
        }
        catch (SetFailedException e)
        {
            throw ExceptionUtil.createUnformatException(this, message, e);
        }
        catch (NumberFormatException e)
        {
            throw ExceptionUtil.createUnformatException(this, message, e);
        }
    }

    /**
     * Undoes the scaling from format with integer division, which truncates toward zero: 1234 with
     * decPlaces 2 gives 12.
     */
    public long parseToLong(String aString) throws UnformatException
    {
        if (this.isSigned())
        {
            return (this.basicParse(aString)) / ((long) Math.pow(10, this
                    .getDecPlaces()));

        }
        else
        {
            // Appending 0x0C restores the sign byte that format dropped, with a 0 digit in its
            // high nibble, so basicParse reads the value times ten and the final division by 10
            // removes that digit. Example: 0x01 0x23 parses as 1230 and returns 123. Because of
            // the extra byte, at most 15 input bytes pass the 16 byte limit.
            char char12 = 12;
            long value = this.basicParse(aString + char12)
                    / ((long) Math.pow(10, this.getDecPlaces()));

            return value / 10;
        }

    }

    /**
     * Works like parseToLong but divides in double arithmetic, so the fraction survives: 1234 with
     * decPlaces 2 gives 12.34.
     */
    private double parseToDouble(String aString) throws UnformatException
    {
        if (this.isSigned())
        {
            return (this.basicParse(aString)) / (Math.pow(10, this.getDecPlaces()));
        }
        else
        {
            char char12 = 12;
            double value = this.basicParse(aString + char12)
                    / (Math.pow(10, this.getDecPlaces()));
            return value / 10;
        }

    }

    public int getDecPlaces()
    {
        return this.decPlaces;
    }

    /**
     * Integer.parseInt throws NumberFormatException on non-numeric text.
     */
    public void setDecPlaces(String decPlaces)
    {
        int anInt = Integer.parseInt(decPlaces);
        if (anInt < 0)
        {
            this.decPlaces = 0;
        }
        else
        {
            this.decPlaces = anInt;
        }
    }

    public boolean isSigned()
    {
        return signed;
    }

    /**
     * Accepts only yes or no; any other value, including null, raises an attribute configuration
     * exception that lists both.
     */
    public void setSigned(String signed)
    {
        if (NO.equals(signed))
        {
            this.signed = false;
        }
        else
        {
            if (YES.equals(signed))
            {
                this.signed = true;
            }
            else
            {
                throw ExceptionUtil.createAttrConfigException(tagName, "signed",
                        signed, new String[]
        { YES, NO });
            }
        }
    }

    public String getType()
    {
        return type;
    }

    /**
     * Any value other than the four type names, including null, is refused, so type always holds
     * one of them.
     */
    public void setType(String type)
    {
        if (FLOAT_TYPE.equals(type) || DOUBLE_TYPE.equals(type)
                || LONG_TYPE.equals(type) || INTEGER_TYPE.equals(type))
        {
            this.type = type;
        }
        else
        {
            throw ExceptionUtil.createAttrConfigException(this.tagName, "type",
                    type, new String[]
            { FLOAT_TYPE, DOUBLE_TYPE, LONG_TYPE, INTEGER_TYPE });
        }
    }

    /**
     * Adds the signed flag, as yes or no, to the attributes collected by the superclass.
     */
    protected Map<String, String> attributes()
    {
        Map<String, String> map = super.attributes();

        if (this.isSigned())
        {
            map.put("signed", YES);
        }
        else
        {
            map.put("signed", NO);
        }
        return map;
    }
}
