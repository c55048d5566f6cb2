package com.ibm.btt.format.exception;

import com.ibm.btt.format.FormatElement;
import com.ibm.btt.format.Message;

/**
 * Util class to create exceptions
 *
 * 
 */
public class ExceptionUtil {

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp Restricted Materials of Example Corp 5724-H82 (C) Copyright Example Corp. 2007, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp "; //$NON-NLS-1$

    /**
     * Creates a formatException
     *
     * @param format -
     *            the FormatElement associated with this Exception
     * @param e -
     *            ancestor Throwable object that caused the current exception to
     *            be thrown
     * @return FormatException object
     */
    public static FormatException createFormatException(FormatElement format,
            Throwable e) {

        // The format must not be null; its class name, data name and toString() all go into the
        // message.
        return new FormatException(
                "failed to format in FormatElement \"" + //$NON-NLS-1$
                        format.getClass().getName()
                        + "\" for dataName \"" + format.getDataName() + "\"\n" //$NON-NLS-1$ //$NON-NLS-2$
                        + format.toString(), e);
    }

    /**
     * Creates an UnformatException
     *
     * @param format -
     *            the FormatElement associated with this Exception
     * @param message -
     *            a Message that caused this Exception
     * @param e -
     *            ancestor Throwable object that caused the current exception to
     *            be thrown
     * @return UnformatException object
     */
    public static UnformatException createUnformatException(
            FormatElement format, Message message, Throwable e) {

        StringBuilder msg = new StringBuilder();
        msg.append("failed to unformat in FormatElement \""); //$NON-NLS-1$
        msg.append(format.getClass().getName());
        msg.append("\" for dataName \"" //$NON-NLS-1$
                + format.getDataName() + "\". Message \""); //$NON-NLS-1$

        // at most used the first 15 characters
        Message tempString = message;
        // Only the first 15 characters of the message are shown, to keep the text short; for
        // example, a 40-character message shows characters 0 to 14. A message of 15 or fewer
        // characters is shown whole.
        if (message.length() > 15)
            tempString = tempString.subMessage(0, 15);

        // The quoted message is followed by a line break and then the format element's full
        // toString().
        msg.append(tempString.toString()).append("\""); //$NON-NLS-1$
        msg.append("\n"); //$NON-NLS-1$
        msg.append(format.toString());

        return new UnformatException(msg.toString(), e);
    }

    /**
     * Creates an ExtractException
     *
     * @param format -
     *            the FormatElement associated with this Exception
     * @param message -
     *            a Message that caused this Exception
     * @param e -
     *            ancestor Throwable object that caused the current exception to
     *            be thrown
     * @return an ExtractException object
     */
    public static ExtractException createExtractException(FormatElement format,
            Message message, Throwable e) {

        StringBuilder msg = new StringBuilder();
        msg.append("failed to extract in FormatElement \""); //$NON-NLS-1$
        msg.append(format.getClass().getName());
        msg.append("\" for dataName \"" //$NON-NLS-1$
                + format.getDataName() + "\". Message \""); //$NON-NLS-1$

        // at most used the first 15 characters
        Message tempString = message;
        // The same 15-character cut as in the unformat builder.
        if (message.length() > 15)
            tempString = tempString.subMessage(0, 15);

        msg.append(tempString.toString()).append("\""); //$NON-NLS-1$
        msg.append("\n"); //$NON-NLS-1$
        msg.append(format.toString());

        return new ExtractException(msg.toString(), e);
    }

    /**
     * Creates an ExtractException
     *
     * @param format -
     *            the FormatElement associated with this Exception
     * @param message -
     *            a Message that caused this Exception
     * @return ExtractException object
     */
    public static ExtractException createExtractException(FormatElement format,
            Message message) {

        StringBuilder msg = new StringBuilder();
        msg.append("failed to extract in FormatElement \""); //$NON-NLS-1$
        msg.append(format.getClass().getName());
        msg.append("\" for dataName \"" //$NON-NLS-1$
                + format.getDataName() + "\". Message \""); //$NON-NLS-1$

        // at most used the first 15 characters
        Message tempString = message;
        // The same 15-character cut, but this overload has no cause.
        if (message.length() > 15)
            tempString = tempString.subMessage(0, 15);

        msg.append(tempString.toString()).append("\""); //$NON-NLS-1$
        msg.append("\n"); //$NON-NLS-1$
        msg.append(format.toString());

        return new ExtractException(msg.toString());
    }

    /**
     * Same message as the unformat builder above, but with no cause attached.
     */
    public static UnformatException createUnformatException(
            FormatElement format, Message message) {

        StringBuilder msg = new StringBuilder();
        msg.append("failed to unformat in FormatElement \""); //$NON-NLS-1$
        msg.append(format.getClass().getName());
        msg.append("\" for dataName \"" //$NON-NLS-1$
                + format.getDataName() + "\". Message \""); //$NON-NLS-1$

        // at most used the first 15 characters
        Message tempString = message;
        // The same 15-character cut as the other builders; message must not be null.
        if (message.length() > 15)
            tempString = tempString.subMessage(0, 15);

        msg.append(tempString.toString()).append("\""); //$NON-NLS-1$
        msg.append("\n"); //$NON-NLS-1$
        msg.append(format.toString());

        return new UnformatException(msg.toString());
    }

    /**
     * Unlike the overload with a cause, this message ends with a period before the line break.
     */
    public static FormatException createFormatException(FormatElement format) {

        StringBuilder msg = new StringBuilder();
        msg.append("failed to format in FormatElement \""); //$NON-NLS-1$
        msg.append(format.getClass().getName());
        msg.append("\" for dataName \"" + format.getDataName() + "\".\n"); //$NON-NLS-1$ //$NON-NLS-2$
        msg.append(format.toString());

        return new FormatException(msg.toString());
    }

    /**
     * A null value, attribute or tag shows up in the text as the word null.
     */
    public static AttrConfigException createAttrConfigException(String tagName,
            String attrName, String value) {

        // The text is the same as the first sentence of the candidate-list overload.
        String m = "attribute value \"" + value + "\" is not appliable to " //$NON-NLS-1$ //$NON-NLS-2$
                + "attribute \"" + attrName + "\" of tag \"" + tagName + "\"."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        return new AttrConfigException(m);
    }

    /**
     * This method is for the case that 'value' is not in one of candidate
     * values.
     *
     * @param tagName
     * @param attrName
     * @param value
     * @param candidates
     * @return AttrConfigException exception
     */
    public static AttrConfigException createAttrConfigException(String tagName,
            String attrName, String value, String[] candidates) {

        StringBuilder msg = new StringBuilder();

        msg.append("attribute value \"" + value + "\" is not appliable to " //$NON-NLS-1$ //$NON-NLS-2$
                + "attribute \"" + attrName + "\" of tag \"" + tagName + "\"."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        msg.append(" It can be one of "); //$NON-NLS-1$
        // Each candidate is quoted and joined with ", " with no trailing comma; for {"a","b"} this
        // gives "a", "b". An empty array leaves "It can be one of ." and a null array throws
        // NullPointerException.
        for (int i = 0; i < candidates.length; i++) {
            msg.append("\""); //$NON-NLS-1$
            msg.append(candidates[i]);
            msg.append("\""); //$NON-NLS-1$
            if (i != candidates.length - 1)
                msg.append(", "); //$NON-NLS-1$
        }
        msg.append("."); //$NON-NLS-1$

        return new AttrConfigException(msg.toString());
    }
}
