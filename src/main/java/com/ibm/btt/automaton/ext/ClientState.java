package com.ibm.btt.automaton.ext;

import com.ibm.btt.automaton.DSEProcessorException;
import com.ibm.btt.automaton.html.DSEHtmlState;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.Vector;
import com.ibm.btt.cs.ajax.AjaxUtils;

import java.util.Locale;

/**
 * An HTML processor state of type "client": like a page state it returns
 * control to the client, but instead of a page the Ajax reply carries the
 * data of the state (its context, else the processor context) as JSON.
 */
public class ClientState extends DSEHtmlState {

	/**
	 * Runs the entry actions and stops, as a page state does.
	 */
	@Override
	public void activate() throws DSEInvalidArgumentException, DSEProcessorException {
		runningModeFlag = true;
		// When the return type is ignored, the next queued event is processed instead of the entry
		// actions.
		if (isIgnoreReturnType())
			processEventQueue((Vector) null);
		else if (!ignoreEntryActions && entryActionsTags != null)
			doEntryActions((Vector) null);
	}

	/**
	 * Returns the JSON text of the state data sent to the client.
	 */
	public String generateClientResponse() throws DSEInvalidRequestException {
		Context ctx = getContext() != null ? getContext() : getProcessor().getContext();
		Locale loc = null;
		// A missing key, a value that is not a Locale, or a lookup failure leaves loc null, so the
		// JVM default locale is used.
		try {
			loc = (Locale) ctx.tryGetValueAt("dse_locale");
		} catch (Exception e) {
		}
		return AjaxUtils.convertToJson(ctx, loc == null ? Locale.getDefault() : loc, "html");
	}
}
