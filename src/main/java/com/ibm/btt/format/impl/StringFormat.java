/*
 * Moves a text field between the data adapter and message bytes, optionally forcing upper or lower
 * case in either direction. format reads the string, applies formatAs and encodes it; unformat
 * decodes the bytes, applies unformatAs and stores the result. Both directions use the configured
 * encoding, or the platform default charset when encoding is null or blank.
 */
package com.ibm.btt.format.impl;

import com.ibm.btt.format.FieldFormat;
import com.ibm.btt.format.JSONString;
import com.ibm.btt.format.Message;
import com.ibm.btt.format.ReadAdapter;
import com.ibm.btt.format.WriteAdapter;
import com.ibm.btt.format.exception.AttrConfigException;
import com.ibm.btt.format.exception.ExceptionUtil;
import com.ibm.btt.format.exception.FormatException;
import com.ibm.btt.format.exception.GetFailedException;
import com.ibm.btt.format.exception.SetFailedException;
import com.ibm.btt.format.exception.UnformatException;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.TreeMap;

public class StringFormat extends FieldFormat implements JSONString
{
    private static final String LOWERCASE = "lowercase";

    private static final String UPPERCASE = "uppercase";

    private static final String NOCAST = "nocasecast";

    private String encoding;

    private boolean escape = true;

    /**
     * formatAs and unformatAs share these case codes: -1 lowercase, 1 uppercase and 0 unchanged,
     * which is the default.
     */
    private int formatAs = 0;

    private int unformatAs = 0;

    public int getFormatAs()
    {
        return formatAs;
    }

    /**
     * Accepts lowercase, uppercase or nocasecast; anything else, including null, raises an
     * AttrConfigException.
     */
    public void setFormatAs(String formatas)
    {
        if (LOWERCASE.equals(formatas))
            formatAs = -1;
        else if (UPPERCASE.equals(formatas))
            formatAs = 1;
        else if (NOCAST.equals(formatas))
            formatAs = 0;
        else
            throw new AttrConfigException(
                    "the attribute of formatAs should only be " + "\""
                            + LOWERCASE + "\" or \"" + UPPERCASE + "\"");
    }

    public int getUnformatAs()
    {
        return unformatAs;
    }

    public void setUnformatAs(String unformatas)
    {
        if (LOWERCASE.equals(unformatas))
            unformatAs = -1;
        else if (UPPERCASE.equals(unformatas))
            unformatAs = 1;
        else if (NOCAST.equals(unformatas))
            unformatAs = 0;
        else
            throw new AttrConfigException(
                    "the attribute of unformatAs should only be " + "\""
                            + LOWERCASE + "\" or \"" + UPPERCASE + "\"");
    }

    public Message format(ReadAdapter dataAdapter) throws FormatException
    {
        try
        {
            String str = dataAdapter.getString();

            if (this.getFormatAs() == 1)
            {
                // toUpperCase and toLowerCase without an argument follow the JVM default locale.
                str = str.toUpperCase();
            }

            else if (this.getFormatAs() == -1)
            {
                str = str.toLowerCase();
            }

            // Case is changed before encoding, so the bytes reflect the converted text.
            return new Message(this.getBytes(str));
        }
        catch (GetFailedException e)
        {
            throw ExceptionUtil.createFormatException(this, e);
        }
        catch (UnsupportedEncodingException e)
        {
            throw ExceptionUtil.createFormatException(this, e);
        }

    }

    public void unformat(Message message, WriteAdapter dataAdapter)
            throws UnformatException
    {
        try
        {
            byte[] b = message.toBytes();
            // Decoding comes first and case conversion second. An unknown encoding name surfaces
            // here as UnsupportedEncodingException and is wrapped as an UnformatException.
            String str = this.getStr(b);

            if (this.getUnformatAs() == 1)
            {
                str = str.toUpperCase();
            }
            else if (this.getUnformatAs() == -1)
            {
                str = str.toLowerCase();
            }

            dataAdapter.setString(str);
        }
        catch (SetFailedException e)
        {
            throw ExceptionUtil.createUnformatException(this, message, e);
        }
        catch (UnsupportedEncodingException e)
        {
            throw ExceptionUtil.createUnformatException(this, message, e);
        }

    }

  
    protected Map<String, String> attributes()
    {
        // Builds a fresh sorted map instead of extending the superclass map. formatAs and
        // unformatAs are written only when not 0, encoding only when set, and escape always.
        Map<String, String> map = new TreeMap<String,String>();
        map.put("dataName", this.getDataName());
        if (this.getFormatAs() == -1)
            map.put("formatAs", LOWERCASE);
        else if (this.getFormatAs() == 1)
            map.put("formatAs", UPPERCASE);

        if (this.getUnformatAs() == -1)
            map.put("unformatAs", LOWERCASE);
        else if (this.getUnformatAs() == 1)
            map.put("unformatAs", UPPERCASE);

        if (this.getEncoding() != null)
            map.put("encoding", this.getEncoding());
        if (this.isEscape())
            map.put("escape", "true");
        else
            map.put("escape", "false");

        return map;
    }

    public String getEncoding()
    {
        return encoding;
    }

    public void setEncoding(String encoding)
    {
        this.encoding = encoding;
    }

    public boolean isEscape()
    {
        return escape;
    }

    public void setEscape(String escape)
    {
        // Boolean.valueOf yields true only for true in any letter case; other text and null give
        // false.
        this.escape = Boolean.valueOf(escape).booleanValue();
    }

    private String getStr(byte[] bytes) throws UnsupportedEncodingException
    {
        // A null or blank encoding falls back to the platform default charset, just as getBytes
        // does below.
        if (encoding == null || "".equals(encoding.trim()))
            return new String(bytes);
        else
            return new String(bytes, encoding);

    }

    private byte[] getBytes(String str) throws UnsupportedEncodingException
    {

        if (encoding == null || "".equals(encoding.trim()))
            return str.getBytes();
        else
            return str.getBytes(encoding);

    }

}
