package com.ibm.btt.automaton.html;

/**
 * Marks the operations that run a processor for a client channel
 * (DSEHtmlProcessorOperation).
 */
public interface ProcessorOperation
{
}
