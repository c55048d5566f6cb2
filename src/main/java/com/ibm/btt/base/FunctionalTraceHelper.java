/*
 * Writes human-readable trace lines for flows, state changes, transitions, conditions, data
 * mappings, operations and pages to the functional log, and writes context data dumps to a
 * separate data log. Each public logging method first returns unless info output is enabled on the
 * functional log. It then fills a localized pattern, looked up by key through getNLS, with
 * String.format and writes the result through doLog. dumpContext instead checks only the data log
 * and recurses through dumpKColl, dumpIColl and dumpElement, indenting two spaces per nesting
 * level. Request data and nested dump entries whose names start with dse_ or btt_ (in any case)
 * are left out.
 */
package com.ibm.btt.base;

import com.ibm.btt.automaton.Processor;
import com.ibm.btt.automaton.State;
import com.ibm.btt.automaton.TransitionDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * This class encapsulates functional trace logging.
 * 
 */
public class FunctionalTraceHelper {
    
	public static final String COPYRIGHT = "Example Systems Toolkit Source Materials Copyright(C) 2011 - 2017 Example Systems - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE SYSTEMS. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE SYSTEMS. 555-0100 ";

    private static final String FUNC_REQUESTER_ID = "#FUNC";
    /**
     * Functional trace channel; loggingDisabled reads its info level, so every functional message
     * is gated here.
     */
    private static final BTTLog log = BTTLogFactory.getLog(FUNC_REQUESTER_ID);
    private static final String FUNC_DATA_REQUESTER_ID = "#FUNCDATA";
    /**
     * Separate channel for context dumps, gated on its own level, so dumps can be on while
     * functional tracing is off.
     */
    private static final BTTLog dataLog = BTTLogFactory.getLog(FUNC_DATA_REQUESTER_ID);
    private static final boolean SHOW_PROC_ID = false;

    /**
     * Reports the technical-trace flag held by TraceInitializer, not the level of either log here.
     */
    public static boolean getShowDumps() {
        return TraceInitializer.enableTechnicalTraces;
    }

    /**
     * Case-insensitive suffix strip, e.g. "Home.JSP" with ".jsp" gives "Home"; a name without the
     * suffix is returned as is.
     */
    public static String removeExtension(String fileName, String ext) {
        if (!fileName.toLowerCase().endsWith(ext.toLowerCase()))
            return fileName;
        else
            return fileName.substring(0, fileName.length() - ext.length());
    }

    public static void flowStart(Processor p) {
        if (loggingDisabled()) return;
        doLog(String.format(getNLS("FLOW_START"), p.getProcessorName(), p.getCurrentState().getName()), p);
    }

    public static void flowEnd(Processor p) {
        if (loggingDisabled()) return;
        doLog(String.format(getNLS("FLOW_END"), p.getProcessorName(), p.getCurrentState().getName()), p);
    }

    public static void flowChangeState(Processor p, State s) {
        if (loggingDisabled()) return;
        doLog(String.format(getNLS("FLOW_CHANGE_STATE"), s.getName(), p.getProcessorName()), p);
        // Traceable states add a second, indented line written directly to the log, so it carries
        // no processor suffix.
        if (s instanceof Traceable)
            log.info("    " + ((Traceable)s).getTraceMessage());
    }

    public static void transitionTrigger(State s, TransitionDescriptor tranDesc) {
        if (loggingDisabled()) return;
        Processor p = s.getProcessor();
        // removePrefix keeps only the last dotted segment of the transition name.
        doLog(String.format(getNLS("TRANSITION_TRIGGER"), removePrefix(tranDesc.getName()), s.getName(), tranDesc.getTargetStateName(), p.getProcessorName()), p);
    }

    public static void condition(String expression, boolean result, String event) {
        if (loggingDisabled()) return;
        // The single result flag picks both words: TRUE with TRIGGERED, or FALSE with
        // NOT_TRIGGERED.
        doLog(String.format(getNLS("CONDITION"), expression, result ? getNLS("TRUE") : getNLS("FALSE"), event, result ? getNLS("TRIGGERED") : getNLS("NOT_TRIGGERED")));
    }

    public static void conditionDefaultEvent(String defaultEvent) {
        if (loggingDisabled()) return;
        doLog(String.format(getNLS("CONDITION_DEFAULT_EVENT"), defaultEvent));        
    }

    public static void mappingBegin(FormatElement fmt, Context inputContext, Context outputContext) {
        // This check runs before the log-level check, so a null format or name returns silently
        // either way.
        if (fmt == null || fmt.getName() == null)
        	return;
        
        if (loggingDisabled()) return;
        String direction = "";
        // Direction comes only from the name suffix; any other name leaves an empty direction in
        // the message.
        if (fmt.getName().endsWith("_InputFmt"))
        	direction = getNLS("MAPPING_INPUT");
        else if (fmt.getName().endsWith("_OutputFmt"))
        	direction = getNLS("MAPPING_OUTPUT");
    	
        doLog(String.format(getNLS("MAPPING_BEGIN"), direction, inputContext.getName(), outputContext.getName()));
    }

    public static void mappingEnd(Context inputContext, Context outputContext) {
        if (loggingDisabled()) return;
        doLog(getNLS("MAPPING_END"));        
    }
    
    public static void mappingItem(String fromDataField, Context inputContext, String toDataField, Context outputContext) {
        if (loggingDisabled()) return;
        try {
            // A collection is logged without a value, and a field that is not found is logged with
            // the MAPPING_ITEM_CATCH pattern instead.
            DataElement elem = inputContext.getElementAt(fromDataField);
            if (elem instanceof DataCollection) {
                doLog(String.format(getNLS("MAPPING_ITEM_COLL"), fromDataField, toDataField));
            } else {
                doLog(String.format(getNLS("MAPPING_ITEM"), fromDataField, toDataField, elem.getValue()));
            }
        }
        catch (DSEObjectNotFoundException e) {
            doLog(String.format(getNLS("MAPPING_ITEM_CATCH"), fromDataField, toDataField));
        }        
    }
    
    public static void mappingExpression(String fromExpression, Context inputContext, String toDataField, Context outputContext) {
        if (loggingDisabled()) return;
        // Reuses the MAPPING_ITEM_CATCH pattern, so an expression mapping is logged like a missing
        // field, with no value.
        doLog(String.format(getNLS("MAPPING_ITEM_CATCH"), fromExpression, toDataField));        
    }

    public static void mappingItem(String fromExpression, Context inputContext, String toDataField, Context outputContext, Object value) {
        if (loggingDisabled()) return;
        doLog(String.format(getNLS("MAPPING_ITEM_EXPR"), fromExpression, toDataField, value));        
    }

    public static void mappingItem(DataField src, DataField to) {
        if (loggingDisabled()) return;
        doLog(String.format(getNLS("MAPPING_ITEM"), src.getName(), to.getName(), src.getValue()));
    }
    
    public static void evalConditionExpression(String conditionTag, String expression, boolean result) {
        if (loggingDisabled()) return;
        // A null expression logs only the tag through COND_NO_EXPRESSION, ignoring result.
        if (expression != null)
            doLog(String.format(getNLS("COND_EXPRESSION"), conditionTag, expression, Boolean.valueOf(result)));
        else
            doLog(String.format(getNLS("COND_NO_EXPRESSION"), conditionTag));
    }
    
    public static void operationBeforeExecute(Operation operation) {
        if (loggingDisabled()) return;
        doLog(String.format(getNLS("OPERATION_BEFORE_EXECUTE"), operation.getName()));        
    }

    public static void operationAfterExecute(Operation operation) {
        if (loggingDisabled()) return;
        doLog(String.format(getNLS("OPERATION_AFTER_EXECUTE"), operation.getName()));        
    }

    public static void pageRender(String jspFileName) {
        if (loggingDisabled()) return;
        doLog(String.format(getNLS("PAGE_RENDER"), removeExtension(jspFileName, ".jsp")));
    }

    public static void pageRequest(KeyedCollection requestData) {
        if (loggingDisabled()) return;
        // An empty filtered list yields one line; otherwise each element is logged between a
        // header and an end line.
        List<DataElement> userData = getUserRequestData(requestData);
        if (userData.size() == 0)
            doLog(getNLS("PAGE_REQUEST_0SIZE"));
        else {
            doLog(getNLS("PAGE_REQUEST"));
            for (DataElement elem : userData)
                traceElement(elem);
            doLog(getNLS("PAGE_REQUEST_END"));
        }
    }

    public static void dumpContext(Context ctx) {
        if (!dataLog.doInfo())
            return;
        try {
            // Contexts that are null or have no parent are not dumped, and neither is one whose
            // getParent throws DSEInvalidRequestException.
            if (ctx == null || ctx.getParent() == null)
                return;
        }
        catch (DSEInvalidRequestException ire) {
            return;
        }
        
        dataLog.info(String.format(getNLS("DUMP_CONTEXT"), ctx.getName()));
        try {
            // Dumping starts at level 1. A DSEException is swallowed so the end line is still
            // written after a partial dump.
            dumpKColl(ctx.getKeyedCollection(), 1);
        }
        catch (DSEException e) {
        }
        dataLog.info(getNLS("DUMP_CONTEXT_END"));
    }    
    
    private static boolean loggingDisabled() {
        return !log.doInfo();
    }
    
    private static void doLog(String s) {
        log.info(s);
    }
    
    private static void doLog(String s, Processor p) {
        // Appends the text from showProcId, which is an empty string here.
        doLog(s + showProcId(p));
    }

    static String removePrefix(String s) {
        // Example: "a.b.next" gives "next"; a name with no dot is returned unchanged.
        int pos = s.lastIndexOf('.');
        if (pos < 0)
            return s;
        return s.substring(pos + 1);
    }

    private static String showProcId(Processor p) {
        return "";
    }

    private static String niceTrim(String s, int len) {
        if (s.length() <= len)
            return s;
        // Keeps len-1 characters plus "...", e.g. "abcdefgh" with len 5 gives "abcd...".
        return s.substring(0, len-1) + "...";
    }
    
    private static List<DataElement> getUserRequestData(KeyedCollection requestData) {
        List<DataElement> elems = new ArrayList<DataElement>();
        KeyedCollection body;
        try {
            // Any failure here, including a missing or non-keyed "data" entry or a null argument,
            // yields an empty list.
            body = (KeyedCollection)requestData.getElementAt("data");
        }
        catch (Throwable t) {
            return elems;
        }
        for (int i=0; i < body.size(); i++) {
            try {
                DataElement elem = body.getElementAt(i);
                // Index lookups that fail are skipped without ending the loop.
                if (shouldTraceElement(elem))
                    elems.add(elem);
            }
            catch (DSEObjectNotFoundException e) {
                // ignore
            }
        }
        return elems;
    }
    
    private static boolean shouldTraceElement(DataElement elem) {
        if (elem == null || elem.getName() == null)
            return false;
        String name = elem.getName().toLowerCase();
        // Lowercasing makes the prefix filter case-insensitive, so "DSE_x" and "Btt_y" are both
        // excluded.
        return !name.startsWith("dse_") && !name.startsWith("btt_");        
    }

    private static void traceElement(DataElement elem) {
        // A fixed 12-space indent nests the entries under the page request header.
        doLog(String.format("            %s = %s", elem.getName(), elem.getValue()));        
    }
    
	private static void dumpKColl(KeyedCollection kc, int level) throws DSEObjectNotFoundException {
                // The header uses this level and each child is dumped one level deeper; the root
                // collection from dumpContext is not name-filtered.
                dataLog.info(String.format(getNLS("DUMP_KCOLL"), indentStr(level), kc.getName()));
		
		for (int i=0; i < kc.size(); i++)
		{
			DataElement elem = kc.getElementAt(i);
			dumpElement(elem, level+1);
		}
	}

	private static void dumpIColl(IndexedCollection ic, int level) throws DSEObjectNotFoundException {
		int icSize = ic.size();
		// Only the first entry is dumped. Size 3 gives the PLURAL word plus the DUMP_ICOLL_FIRST
		// note, size 1 gives SINGULAR, and size 0 prints just the header.
		String msg = String.format(getNLS("DUMP_ICOLL"), indentStr(level), ic.getName(), Integer.valueOf(icSize), 
				               (icSize > 1 ? getNLS("PLURAL") : getNLS("SINGULAR")));
		if (icSize > 1)
			msg += getNLS("DUMP_ICOLL_FIRST");
		dataLog.info(msg);
		
		if (icSize <= 0)
			return;
		
		dumpElement(ic.getElementAt(0), level+1);
	}

	private static void dumpElement(DataElement elem, int level) throws DSEObjectNotFoundException {
            // The filter also drops a filtered collection together with all its children.
            if (!shouldTraceElement(elem))
                return;
                
		if (elem instanceof KeyedCollection) {
			dumpKColl((KeyedCollection)elem, level);
		} else if (elem instanceof IndexedCollection) {
			dumpIColl((IndexedCollection)elem, level);
		} else {
			dataLog.info(String.format(getNLS("DUMP_ELEMENT"), indentStr(level), elem.getName(), elem.getValue()));
		}		
	}
	
	/**
	  *	 Create an indent string.
	  *
	  *	 @param level the indent level
	  *	 
	  *	 @return the indent string
	  */
	private static String indentStr(int level) {
		StringBuilder b = new StringBuilder();
		// Two spaces per level, so level 3 gives six spaces.
		for (int i=0; i < level; i++)
			b.append("  ");
		return b.toString();
	}    
	
	static String getNLS(String key) {
		String ls_nls = ""; 
		
		// Gives an empty string when there is no bundle or the lookup yields null, so
		// String.format then produces an empty message.
		if ((null != Trace.getTraceBundle())
		&& (null != (ls_nls = Trace.getTraceBundle().getString(key))))
			return ls_nls;
		else
			return ""; 
	}
}
