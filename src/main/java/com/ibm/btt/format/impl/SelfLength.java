/*
 * Frames a message with a length prefix of size bytes, written either as zero-padded decimal text
 * or as a binary number whose bytes are reversed for host ordering. addDecoration computes the
 * prefix from the body length and prepends it. extract reads the prefix back to find where the
 * framed field ends, and removeDecoration checks the prefix against the message before stripping
 * it. lengthIncluded decides whether the stored number also counts the prefix bytes.
 */
package com.ibm.btt.format.impl;

import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.JavaExtensions;
import com.ibm.btt.format.BaseDecorator;
import com.ibm.btt.format.Message;
import com.ibm.btt.format.exception.ExceptionUtil;
import com.ibm.btt.format.exception.ExtractException;
import com.ibm.btt.format.exception.FormatException;
import com.ibm.btt.format.exception.UnformatException;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class SelfLength extends BaseDecorator
{
    private static final String STRING_FORMAT = "string";

    private static final String HEXA_FORMAT = "hexa";

    private static final String HOST_BYTEORDER = "host";

    private static final String PC_BYTEORDER = "pc";

    /**
     * Prefix width in bytes. It also caps the largest storable length, at 10^size-1 in string form
     * and 256^size-1 in hexa form.
     */
    private int size = 1;

    private String byteOrdering = PC_BYTEORDER; // 'host' or 'pc'

    private boolean lengthIncluded = false;

    private String lengthRepresentation = HEXA_FORMAT; // 'string' or 'hexa'

    /*
     * This function reads the length prefix whose size is given by the 'size'
     * attribute and splits the message into the length-prefixed field and the
     * rest of the message
     */
    public Message[] extract(Message message) throws ExtractException
    {

        int length;

        // A message shorter than the prefix cannot be read.
        if (message.length() < this.getSize())
        {
            throw ExceptionUtil.createExtractException(this, message);
        }
        Message[] result = new Message[2];

        Message lengthMsg = message.subMessage(0, this.getSize());

        length = 0;

        if (STRING_FORMAT.equals(this.getLengthRepresentation()))
        {

            try
            {
                // In string form the prefix bytes are read as decimal text, so 005 means 5;
                // non-digit text fails as an ExtractException.
                length = Integer.parseInt(new String(lengthMsg.toBytes(),"ISO8859_1"));
            }
            catch (NumberFormatException e)
            {
                throw ExceptionUtil.createExtractException(this, message, e);
            }
            catch (UnsupportedEncodingException e)
            {
                throw ExceptionUtil.createExtractException(this, message, e);
            }
        }
        else
        {
            String tempStr = new String(lengthMsg.toBytes(), StandardCharsets.ISO_8859_1);
            // Host ordering reverses the prefix bytes before conversion, while pc ordering passes
            // them in message order.
            if (HOST_BYTEORDER.equals(this.getByteOrdering()))
            {
                try
                {
                    tempStr = new StringBuffer(new String(lengthMsg.toBytes(),"ISO8859_1"))
                            .reverse().toString();
                }
                catch (UnsupportedEncodingException e)
                {
                    throw ExceptionUtil.createExtractException(this, message, e);
                }
            }

            // JavaExtensions.charArrayToLong turns the ISO8859_1 chars, each equal to one byte
            // value, into the length.
            length = (int) JavaExtensions.charArrayToLong(tempStr.toCharArray());

        }

        // From here on, length spans prefix plus body, because the returned field keeps the
        // prefix. Example: size 3, lengthIncluded no and message 005HELLOxyz give 5+3=8, so the
        // field is 005HELLO and the rest is xyz.
        if (!this.isLengthIncluded())
        {
            length += this.getSize();
        }

        if (length > message.length())
        {
            throw ExceptionUtil.createExtractException(this, message);
        }

        result[0] = message.subMessage(0, length);

        // When the field uses the whole message, the rest is a new empty Message.
        if (length < message.length())
        {
            result[1] = message.subMessage(length);
        }
        else
        {
            result[1] = new Message();
        }

        return result;

    }

    /*
     * This function calculates the length of the field that follows the field
     * indicated by the 'size' attribute if 'lengthIncluded' is 'true', the calculated
     * length it includes the length of the field indicated by the 'size'
     * attribute and the value is put into the beginning of the field that
     * follows the field indicated by the 'size' attribute.
     */
    protected Message addDecoration(Message message) throws FormatException
    {
        byte[] b;

        int length = message.length();

        if (STRING_FORMAT.equals(this.getLengthRepresentation()))
        {
            // With lengthIncluded the stored number counts the prefix as well: body HELLO with
            // size 3 stores 8 rather than 5.
            if (this.isLengthIncluded())
            {
                length += this.getSize();
            }
            // The decimal text must fit in size digits, and fillLeft then pads it with leading
            // zeros, so 5 with size 3 becomes 005.
            if ((Integer.toString(length)).length() > this.getSize())
            {
                throw ExceptionUtil.createFormatException(this);
            }
            try
            {
                b = (JavaExtensions.fillLeft(Integer.toString(length), '0', this
                    .getSize())).getBytes("ISO8859_1");
            }
            catch (UnsupportedEncodingException e)
            {
                throw ExceptionUtil.createFormatException(this, e);
            }
            Message result  = new Message(b);
            return result.append(message);
        }
        else
        {
            if (this.isLengthIncluded())
            {
                length += this.getSize();
            }

            // The binary prefix holds at most 256^size-1, for example 65535 for size 2.
            if (length > Math.pow(256, this.getSize()) - 1)
            {
                throw ExceptionUtil.createFormatException(this);
            }

            String sizeString;
            try
            {
                sizeString = new String(JavaExtensions.longAsCharArray(this.getSize(), length));

                // Host ordering reverses the chars produced by longAsCharArray, mirroring the
                // reversal in extract.
                if (HOST_BYTEORDER.equals(getByteOrdering()))
                {
                    sizeString = new StringBuffer(sizeString).reverse().toString();
                }
            }
            catch (DSEInvalidArgumentException e)
            {
                throw new FormatException(e);
            }

            // ISO_8859_1 writes each char as one byte.
            Message result = new Message(sizeString.getBytes(StandardCharsets.ISO_8859_1));
            return result.append(message);

        }

    }

    /*
     * reverse the format operation that has ever done. This function take off
     * the beginning of the field indicated by the 'size' attribute
     */
    protected Message removeDecoration(Message message) throws UnformatException
    {
        try
        {
            // The extracted field must equal the whole message, so the prefix must describe
            // exactly these bytes. 005HELLO passes, while 005HELLOx fails the comparison and
            // 009HELLO fails inside extract.
            if (!message.toString().equals(this.extract(message)[0].toString()))
            {
                throw ExceptionUtil.createUnformatException(this, message);
            }
        }
        catch (ExtractException e)
        {
            throw ExceptionUtil.createUnformatException(this, message, e);
        }
        // A message made only of the prefix yields an empty Message.
        if (this.getSize() == message.length())
        {
            return new Message();
        }
        return message.subMessage(this.getSize());

    }

    public boolean isLengthIncluded()
    {
        return lengthIncluded;
    }

    /**
     * Only yes or no are accepted, matching the values attributes writes back.
     */
    public void setLengthIncluded(String value)
    {
        if ("yes".equals(value))
        {
            this.lengthIncluded = true;
        }
        else
        {
            if ("no".equals(value))
            {
                this.lengthIncluded = false;
            }
            else
            {
                throw ExceptionUtil.createAttrConfigException(tagName, "lengthIncluded", value,
                        new String[]
                        { "yes", "no" });
            }
        }

    }

    public String getByteOrdering()
    {
        return byteOrdering;
    }

    public void setByteOrdering(String byteOrdering)
    {
        if (HOST_BYTEORDER.equals(byteOrdering) || PC_BYTEORDER.equals(byteOrdering))
        {
            this.byteOrdering = byteOrdering;
        }
        else
        {
            throw ExceptionUtil.createAttrConfigException(tagName, "byteOrdering", byteOrdering,
                    new String[]
                    { HOST_BYTEORDER, PC_BYTEORDER });
        }
    }

    public int getSize()
    {
        return size;
    }

    /**
     * Non-numeric text raises an attribute configuration exception instead of a
     * NumberFormatException.
     */
    public void setSize(String size)
    {
        try
        {
            this.size = Integer.parseInt(size);
        }
        catch (NumberFormatException e)
        {
            throw ExceptionUtil.createAttrConfigException(tagName, "size", size);
        }
    }

    public String getLengthRepresentation()
    {
        return lengthRepresentation;
    }

    public void setLengthRepresentation(String lengthRepresentation)
    {
        if (HEXA_FORMAT.equals(lengthRepresentation) || STRING_FORMAT.equals(lengthRepresentation))
        {
            this.lengthRepresentation = lengthRepresentation;
        }
        else
        {
            throw ExceptionUtil.createAttrConfigException(tagName, "lengthRepresentation",
                    lengthRepresentation, new String[]
                    { HEXA_FORMAT, STRING_FORMAT });
        }
    }

   
    /**
     * Only lengthIncluded is added to the superclass attributes.
     */
    protected Map<String, String> attributes()
    {
        Map<String, String> map = super.attributes();
        if (this.isLengthIncluded())
        {
            map.put("lengthIncluded", "yes");
        }
        else
        {
            map.put("lengthIncluded", "no");
        }
        return map;

    }

}
