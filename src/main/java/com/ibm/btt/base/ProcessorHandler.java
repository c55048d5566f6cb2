/*
 * Declares the handler side of processor events: it extends the same-named interface in
 * com.ibm.btt.event with methods that take a Context and may throw DSEInvalidArgumentException,
 * plus a dispatchEvent that returns a ProcessorHandler.
 */
package com.ibm.btt.base;

import com.ibm.btt.event.BTTProcessorEventObject;
import com.ibm.btt.event.BTTProcessorHandlerNotFoundException;

public interface ProcessorHandler extends com.ibm.btt.event.ProcessorHandler {

	public ProcessorHandler dispatchEvent(BTTProcessorEventObject event);

	public void handleEvent(
		String string,
		String string1,
		Context context)
		throws DSEInvalidArgumentException;

	public void handleEvent(
		String string,
		String string1,
		Context context,
		String string2)
		throws DSEInvalidArgumentException;

	/**
	 * Each stopHandlingEvent overload takes the same parameters as the matching handleEvent
	 * overload, and may also throw BTTProcessorHandlerNotFoundException.
	 */
	public void stopHandlingEvent(
		String string,
		String string1,
		Context context)
		throws DSEInvalidArgumentException, BTTProcessorHandlerNotFoundException;

	public void stopHandlingEvent(
		String string,
		String string1,
		Context context,
		String string2)
		throws DSEInvalidArgumentException, BTTProcessorHandlerNotFoundException;
}
