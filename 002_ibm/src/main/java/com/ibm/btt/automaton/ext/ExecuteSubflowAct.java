/*
 * Runs another processor as a nested step of the current one. execute builds the subprocessor from
 * the "processor" parameter and chains its context under this action's context. It then passes the
 * owning processor's context and the subprocessor's context to mapTheInput and runs the
 * subprocessor. On success it maps results back and signals an event named after the state the
 * subprocessor ended in. A failure inside the subprocessor becomes an "error" event rather than an
 * exception, and the subprocessor is closed afterwards whenever its context chaining succeeded.
 */
package com.ibm.btt.automaton.ext;

import com.ibm.btt.annotation.ATTR;
import com.ibm.btt.automaton.DSEAction;
import com.ibm.btt.automaton.DSEProcessor;
import com.ibm.btt.automaton.Processor;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.Settings;

/**
 * Only the processor attribute is read in execute, through getParms(); its value is what
 * DSEProcessor.readObject receives to build the subprocessor.
 */
@ATTR({
		"processor#String#REQUIRED",
		"inputMapFmt#String#IMPLIED",
		"outputMapFmt#String#IMPLIED" })
public class ExecuteSubflowAct extends DSEAction
{

    public static final String COPYRIGHT = "Fabrikam(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2007 - 2017 Fabrikam Labs Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF FABRIKAM LABS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF FABRIKAM LABS LTD. 555-0100 ";

	// Used only for debug output; every call is guarded by doDebug so messages are not built when
	// debug is off.
	private static final BTTLog log
			= BTTLogFactory.getLog(ExecuteSubflowAct.class.getName());

    public ExecuteSubflowAct()
    {
        super();
    }

    public ExecuteSubflowAct(String aName)
    {
        super(aName);
    }

    public ExecuteSubflowAct(String aName, String aTID)
    {
        super(aName, aTID);
    }

    public ExecuteSubflowAct(boolean mustRegister)
    {
        super(mustRegister);
    }

    @Override
    public void execute() throws Exception
    {

        // These are declared outside the try so that the finally block can reach subProcessor and
        // see whether chaining happened.
        Processor subProcessor = null;
        // Stays false if readObject, getContext or chainTo throws, so the finally block then skips
        // close().
        boolean chained = false;
        Context processorContext = null;
        Context subProcessorContext = null;
        Context actionContext = null;

        try
        {
            // Create the subprocessor
            subProcessor = (Processor) DSEProcessor.readObject(
        		(String) getParms().get("processor"));

            // Get the contexts involved
            processorContext = getProcessor().getContext();
            subProcessorContext = subProcessor.getContext();
            actionContext = getContext();

            // Chain the subprocessor context to the action context
            try
            {
                // The subprocessor's context becomes a child of this action's context before input
                // mapping and execution, so both run with the chain in place.
                subProcessorContext.chainTo(
            		actionContext);
                // we need to remember if we are chained correctly
                chained = true;
            } catch (Exception e)
            {
                // The outer catch catches this exception and wraps it a second time, so callers
                // see it one level down in the cause chain.
                throw new Exception("Cannot chain the "
                        + " processor context to the action context"
                        + ":" + e, e);
            }

            // Map the input data in the context
            mapTheInput(processorContext, subProcessorContext);

            // Now execute the subprocessor
            try
            {
                // Only failures thrown here become an error event. Exceptions from readObject,
                // chaining, input or output mapping, or the final signalEvent reach the outer
                // catch instead. On success the output is mapped back and the signalled event is
                // the type id info of the subprocessor's current state.
                subProcessor.execute();
            } catch (Exception e)
            {

                // The message names the failing subprocessor and is prefixed with the current TID.
                if (log.doDebug())
                {
                    StringBuffer sb = new StringBuffer();
                    sb.append("An exception has been fired "
                        + "executing the subProcessor ");
                    sb.append(subProcessor.getProcessorName());
                    sb.append(". Error: ");
                    sb.append(e);
                    sb.append(". Access the error"
                        + " information through the"
                        + " event parameter dse_Exception.");
        			String aMessage = sb.toString();
        			String aTID = Settings.getTID();
        			log.debug("TID:" + aTID + " MSG:" + aMessage);
                }

                // The exception reaches listeners under the dse_Exception key of the event
                // parameters. The return skips output mapping and the state event, but the finally
                // block still closes the subprocessor, because chaining has already succeeded.
                Hashtable ht = new Hashtable();
                ht.put("dse_Exception", e);
                signalEvent("error", ht);
                return;
            }

            // Map the subprocessor context back to the processor context
            mapTheOutput(subProcessorContext, processorContext);

            // Signal the event
            signalEvent(subProcessor.getCurrentState().getTypeIdInfo());

        } catch (Exception e)
        {
            // Every exception escaping the body is rethrown as a plain Exception with the original
            // as its cause.
            throw new Exception(
                    "An exception has been fired executing"
                            + " subProcessor. ", e);
        } finally
        {
            // Close the subprocessor, only if its context was chained
            try
            {
                // A subprocessor that was never chained, or never created, is not closed here.
                if (chained)
                {
                    subProcessor.close();
                }
            } catch (DSEException e)
            {
                // A DSEException from close() is only logged at debug level and is otherwise
                // ignored, so it does not change the outcome of the body; other exception types
                // from close() are not caught.
                if (log.doDebug())
                {
                    StringBuffer sb = new StringBuffer();
                    sb.append("Unable to close "
                        + " the subprocessor correctly:");
                    sb.append(e);
                    String aMessage = sb.toString();
                    String aTID = Settings.getTID();
                    log.debug("TID:" + aTID + " MSG:" + aMessage);
                }
            }
        }
    }
}
