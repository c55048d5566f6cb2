package com.ibm.btt.format;

import com.ibm.btt.format.exception.ExtractException;
import com.ibm.btt.format.exception.FormatException;
import com.ibm.btt.format.exception.UnformatException;

import java.util.List;

/**
 * The FormatElement class is available for define
 * format patterns based on Factory Mode.
 * Each format type will be added as sub class.
 */
public interface FormatElement {

    /**
     * Get value name in Message.
     * @return Value name in message
     */
    String getDataName();

    /**
     * Determine if the format element is a container.
     * @return true or false
     */
    boolean isContainer();

    /**
     * Extract data from a message according to format definition, which is to
     * get one piece of data (field) from the input message according
     * the format structure. Please ensure the input message is a data
     * message that contains just one data (field).
     * <p>
     * It not only "get" but also "remove". The returned array contains two
     * messages. The first is the input message that contains other data, and
     * the second is the extract data.
     * <p>
     * For example, if the format structure is leaf, withdraw the field
     * from the input message and set it as out[1]; if the format structure
     * is container, only field names and positions are defined, and then
     * go deep to search the matched field.
     * 
     * @param message The input message
     * @return A plain message pair
     * @throws ExtractException
     */
    Message[] extract(final Message message)
            throws ExtractException;

    /**
     * Format data from data wrapper to message which will be sent to back-end.
     * @param dataWrapper Data wrapper
     * @return Returned message
     * @throws FormatException
     */
    Message format(final ReadAdapter dataWrapper)
            throws FormatException;

    /**
     * Unformat received message to a data wrapper.
     * @param message Received message
     * @param dataAdapter Data adapter
     * @throws UnformatException
     */
    void unformat(final Message message,
            final WriteAdapter dataAdapter) throws UnformatException;

    /**
     * Get the root decorated format element.
     * @return The root decorated format element
     */
    FormatElement rootDecorated();
    
    /**
     * Get format structure description. Mainly for configuration viewing 
     * and debugging. After invoking this method, user can get this 
     * element's attributes such as Length and DataName and also the 
     * description of its children. 
     * 
     * @return String list. Convert it to string to get original format
     */
    List<String> toStrings();
}
