package com.ibm.btt.format;

/**
 * Decorator interface for adding extended capabilities to format elements.
 */
public interface FormatDecorator extends FormatElement{

    /**
     * Set the decorated element.
     * @param format The decorated element to be added.
     */
    void setDecorated(final FormatElement format);

    /**
     * Get the decorated format element.
     * @return The decorated format element.
     */
    FormatElement getDecorated();
}
