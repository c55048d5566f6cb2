package com.ibm.btt.format.impl;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidClassException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.FormatElement;
import com.ibm.btt.base.Tag;
import com.ibm.btt.element.ElementException;
import com.ibm.btt.format.FormatFactory;
import com.ibm.btt.format.Message;
import com.ibm.btt.format.ReadAdapter;
import com.ibm.btt.format.WriteAdapter;
import com.ibm.btt.format.adapter.ContextReadAdapter;
import com.ibm.btt.format.adapter.ContextWriteAdapter;
import com.ibm.btt.format.adapter.DataElementReadAdapter;
import com.ibm.btt.format.adapter.DataElementWriteAdapter;
import com.ibm.btt.format.exception.ExtractException;
import com.ibm.btt.format.exception.FormatException;
import com.ibm.btt.format.exception.UnformatException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * An adapter to delegate the <code>com.ibm.btt.base.FormatElement</code> to
 * the <code>com.ibm.btt.format.FormatElement</code>.
 * 
 */
public class FormatAdapter extends FormatElement {
    
    private static final long serialVersionUID = 1L;
    /**
     * Stays null until initializeFrom runs, and every other method calls through it, so
     * initializeFrom must run first.
     */
    private com.ibm.btt.format.FormatElement format = null;

    /**
     * The constructor of <code>FormatAdapter</code>
     */
    public FormatAdapter() {
        super();
    }

    /**
     * Formats a string from a specified DataElement into the string form
     * 
     * @param aDataElement
     *            the specified DataElement
     * 
     * @return the string form of the specified data element
     * 
     * @throws DSEInvalidClassException
     * @throws DSEInvalidRequestException
     * @throws DSEInvalidArgumentException
     */
    public String format(DataElement aDataElement)
            throws DSEInvalidClassException, DSEInvalidRequestException,
            DSEInvalidArgumentException {
        // Wraps the data element for reading and delegates to the configured format. A
        // FormatException is rethrown as DSEInvalidRequestException carrying this adapter's name.
        ReadAdapter read = new DataElementReadAdapter(aDataElement);
        try {
            Message msg = format.format(read);
            // Each byte becomes one char (ISO 8859-1), as the unformat and extract methods expect,
            // so binary bytes come back unchanged.
            return new String(msg.toBytes(), StandardCharsets.ISO_8859_1);
        } catch (FormatException e) {
            throw new DSEInvalidRequestException(
                    "failed to format() use Formatter 61: \"" + this.getName() //$NON-NLS-1$
                    + "\"", e); //$NON-NLS-1$
        }
    }

    /**
     * Initializes this format element from the specified ElementTag
     * 
     * @param aTag
     *            the specified ElementTag
     * 
     * @return the initialized format element
     * 
     * @throws IOException
     * @throws DSEException
     */
    public Object initializeFrom(Tag aTag) throws IOException, DSEException {
        String id = aTag.getId();
        try {
            // The tag id is the lookup key in FormatFactory. An unknown id surfaces as
            // DSEException with the ElementException as its cause.
            format = FormatFactory.getFormatElement(id);
        } catch (ElementException e) {
            throw new DSEException("Formatter not found", e); //$NON-NLS-1$
        }
        // The name is the tag id, which is what the error messages in this class report.
        this.setName(aTag.getId());
        // A format without a data name is stored as the empty string rather than null.
        if (format.getDataName() == null) {
            this.setDataElementName(""); //$NON-NLS-1$
        } else {
            this.setDataElementName(format.getDataName());
        }
        return this;
    }

    /**
     * Gets a resulting data element from an unformated string
     * 
     * @param aString
     *            the string which will be unformated
     * @param aDataElement
     *            a DataElement to receive resulting elements parsed from the
     *            string
     * 
     * @return a resulting DataElement
     * 
     * @throws DSEInvalidRequestException
     * @throws DSEInvalidArgumentException
     */
    public DataElement unformat(String aString, DataElement aDataElement)
            throws DSEInvalidRequestException, DSEInvalidArgumentException {
        // The caller's data element receives the parsed values through this adapter.
        WriteAdapter write = new DataElementWriteAdapter(aDataElement);
        // Each char becomes one byte (ISO 8859-1) to match format().
        Message msg = new Message(aString.getBytes(StandardCharsets.ISO_8859_1));
        try {
            format.unformat(msg, write);
            // Returns the same instance that was passed in, now filled.
            return aDataElement;
        } catch (UnformatException e) {
            throw new DSEInvalidRequestException(
                    "failed to unformat() use Formatter 61: \"" //$NON-NLS-1$
                    + this.getName() + "\"", e); //$NON-NLS-1$
        }
    }

    /**
     * Extracts the given string into two parts at the specified position
     * 
     * @param aString
     *            the specified string which is going to be extracted into two
     *            parts
     * 
     * @return the two part strings of the given string
     * 
     * @throws DSEInvalidArgumentException
     */
    public String[] extract(String aString) throws DSEInvalidArgumentException {
        Message msg = new Message(aString.getBytes(StandardCharsets.ISO_8859_1));
        try {
            Message[] result = format.extract(msg);
            // Expects the delegate to return at least two parts: the extracted field first, then
            // the unconsumed rest.
            String[] strings = { new String(result[0].toBytes(), StandardCharsets.ISO_8859_1),
                    new String(result[1].toBytes(), StandardCharsets.ISO_8859_1) };
            return strings;
        } catch (ExtractException e) {
            throw new DSEInvalidArgumentException(
                    "failed to extract() use Formatter 61: \"" + this.getName() //$NON-NLS-1$
                    + "\"", e); //$NON-NLS-1$
        }
    }

    /**
     * Formats a string from a specified context into the string form
     * 
     * @param aContext
     *            the specified context
     * 
     * @return the string form of the specified aContext
     * 
     * @throws DSEInvalidClassException
     * @throws DSEInvalidRequestException
     * @throws DSEInvalidArgumentException
     */
    public String format(Context aContext) throws DSEInvalidClassException,
            DSEInvalidRequestException, DSEInvalidArgumentException {
        ReadAdapter read = new ContextReadAdapter(aContext);
        try {
            Message msg = format.format(read);
            return new String(msg.toBytes(), StandardCharsets.ISO_8859_1);
        } catch (FormatException e) {
            throw new DSEInvalidRequestException(
                    "failed to format() use Formatter 61: \"" //$NON-NLS-1$
                    + this.getName() + "\"", e); //$NON-NLS-1$
        }
    }

    /**
     * Gets a resulting context from an unformated string
     * 
     * @param aString
     *            the string which will be unformated
     * @param aContext
     *            a context to receive the resulting elements parsed from the
     *            string
     * 
     * @return the keyed collection of the context
     * 
     * @throws DSEInvalidRequestException
     * @throws DSEInvalidArgumentException
     */
    public DataElement unformat(String aString, Context aContext)
            throws DSEInvalidRequestException, DSEInvalidArgumentException {
        // The context receives the parsed values through this adapter.
        WriteAdapter write = new ContextWriteAdapter(aContext);
        Message msg = new Message(aString.getBytes(StandardCharsets.ISO_8859_1));
        try {
            format.unformat(msg, write);
        } catch (UnformatException e) {
            throw new DSEInvalidRequestException("failed to unformat() use Formatter 61: \"" + this.getName() + "\"", e);//$NON-NLS-1$//$NON-NLS-2$
        }
        // Returns the context's keyed collection, not the context itself.
        return aContext.getKeyedCollection();
    }

    public Boolean isConstant() {
        return super.isConstant();
    }

    public boolean isItConstant() {
        return super.isItConstant();
    }

    public String toString() {
        // Delegates to the wrapped format, so it also needs initializeFrom to have run.
        return format.toString();
    }

}
