package com.ibm.btt.base;

import com.ibm.btt.automaton.Processor;
import com.ibm.btt.base.types.PropertyDescription;
import com.ibm.btt.cs.servlet.ServletException;
import com.ibm.btt.sm.CSSessionHandler;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.script.ScriptException;
import javax.servlet.Servlet;

/**
 * 
 * This class is used to log to the Functional Error Trace a message detailing the
 * exception type and a corresponding friendly message description
 */

public class FunctionalErrorTraceHelper {

  /**
   * Constant which holds the copyright.
   */
  public static final String COPYRIGHT = "Example Toolkit Source Materials Copyright(C) 2011 - 2017 Example Vendor Inc. - All Rights Reserved. 555-0100 ";

  /**
   * The log name used for the Functional Error Trace; every message in this class goes to this one
   * log.
   */
  private final static String FUNC_REQUESTER_ID = "#FUNC";
  private static final BTTLog log = BTTLogFactory.getLog(FUNC_REQUESTER_ID);

  /**
   * Shared by all threads and overwritten on each log call, so only the most recent exception and
   * its message are remembered.
   */
  private static String lastExceptionMsg;
  private static Throwable lastException;
  
  /**
   * Logs a new exception message to the Functional Error Trace.
   * 
   * @param e
   *          The exception to be logged
   * @param flowName
   *          The name of the flow associated with the exception
   **/
  public static void flowNotFound(Exception e, String flowName) {
    if (loggingDisabled())
      return;

    doLog(e,String.format(getNLS("BTT_E001"), flowName));
  }

  /**
   * Logs a new exception message to the Functional Error Trace.
   * 
   * @param e
   *          The exception to be logged
   * @param operationName
   *          The name of the operation associated with the exception
   */
  public static void operationNotFound(Exception e, String operationName) {
    if (loggingDisabled())
      return;

    doLog(e,String.format(getNLS("BTT_E002"), operationName));
  }

  /**
   * Checks if the page is available 
   * If not, the error describing this is appended to the Error trace  
   * @param reqServlet
   * @param jspFullName
   * @return false, if the page is not available; otherwise return true
   */
  public static boolean checkPageAvailability(Servlet reqServlet, String jspFullName)
  {
   // When error logging is off, the page is reported as available and no lookup is done.
   if(loggingDisabled())
     return true;
  
   if(jspFullName == null)
     return true;
   
   if(CSSessionHandler.isBTTRewritingEnabled())
     return true;
   
   boolean ok = false;
   
   // If there is no servlet context to ask, the page is treated as available rather than reported
   // missing.
   if(reqServlet != null && reqServlet.getServletConfig() != null
       && reqServlet.getServletConfig().getServletContext() != null)
   {
     try
     {   
       URL url = reqServlet.getServletConfig().getServletContext().getResource(jspFullName);
       // A null resource or any failure during the lookup counts as a missing page.
       if(url != null)
         ok = true;
     }
     catch(Throwable t)
     {
     }
   }
   else
   {
     ok = true;
   }   
    
   if(!ok){
     doLog(String.format(getNLS("BTT_E003"), jspFullName, getViewFromJSP(jspFullName)));
   }
   
   return ok;
  }
  
  /**
   * Logs a new exception message to the Functional Error Trace.
   * 
   * @param e
   *          The exception to be logged
   * @param replyPageName
   *          Name of the jsp page (view) that failed to render
   */
  public static void viewRenderFailed(Exception e, String replyPageName) {
    if (loggingDisabled())
      return;
    
    // check for exceptions that could be caused by a missing jsp
    if(!(e instanceof ServletException) && !e.getClass().getName().startsWith("com.ibm.ws.jsp."))
      return;
    
    doLog(e, String.format(getNLS("BTT_E012"), replyPageName, getViewFromJSP(replyPageName)));
  }

  /**
   * Logs a new exception message to the Functional Error Trace.
   * 
   * @param e
   *          The exception to be logged
   * @param op
   *          The operation associated with the exception
   */
  public static void operationFailed(Exception e, Operation op) {
    if (loggingDisabled())
      return;

    doLog(e, String.format(getNLS("BTT_E004"), op.getName()));
  }

  /**
   * Logs a new exception message to the Functional Error Trace.
   * 
   * @param e
   *          The exception to be logged
   * @param proc
   *          The processor whose current state has no matching transition
   * @param eventName
   *          The name of the event(transition) that is missing.
   */
  public static void missingTransition(Exception e, Processor proc, String eventName) {
    if (loggingDisabled())
      return;

    doLog(e, String.format(getNLS("BTT_E005"),
              FunctionalTraceHelper.removePrefix(eventName),
              proc.getCurrentState().getName()));
  }

  /**
   * Logs a new exception message to the Functional Error Trace.
   *
   * @param e       The exception to be logged
   * @param toCtx   The destination context
   * @param toExpr  The destination data expression
   */
  public static void destinationDataNotFoundWhileMapping(Exception e, Context toCtx, String toExpr) {
    if (loggingDisabled())
      return;

    String msg = String.format(getNLS("BTT_E006"), toExpr, toCtx.getName());
    doLog(e,getMappingErrorDetail(msg, e, null, null));
  }
 
  /**
   * Logs a new exception message to the Functional Error Trace for incompatible Data Mapping.
   *
   * @param e            The exception to be logged
   * @param fromDataElement  The source data element
   * @param toDataElement    The destination data element
   */
  public static void incompatibleTypeMapping(Exception e, DataElement fromDataElement, DataElement toDataElement) 
  {
    if (loggingDisabled())
      return;

    String msg = String.format(getNLS("BTT_E010"), 
                fromDataElement.getName(), 
                getTypeName(fromDataElement),
                toDataElement.getName(), 
                getTypeName(toDataElement));  
    
    doLog(e, getMappingErrorDetail(msg, e, fromDataElement, toDataElement));
  }
  
  public static String getMappingErrorDetail(String msg, Exception e, DataElement fromDataElement, DataElement toDataElement)
  {
    DataMapperInfo mapperInfo = DataMapperInfoHolder.getThreadMapperInfo();
    String mappingId = mapperInfo.getMappingId();
    
    // Without a mapping id the bare message is returned and no mapping context is added.
    if(mappingId == null) return msg; // mapping Id is not available
    
    StringBuilder sb = new StringBuilder();
    
    sb.append("- Mapping error. \n\t\tException:" + e.getClass().getName() + "\n\t\tMessage:");
    sb.append(msg);
    
    sb.append("\n\t\tSource context: ");
    sb.append(mapperInfo.getSourceCtx());
    sb.append("\n\t\tFrom: ");
    sb.append(mapperInfo.getFrom());     
    
    if (fromDataElement != null) 
    {
      sb.append("\n\t\tSource data type: ");
      if (fromDataElement.getDescriptor() != null && fromDataElement.getDescriptor().getType() != null)
        sb.append(fromDataElement.getDescriptor().getType().getName());
      else
        sb.append("<untyped>");

      Object value = fromDataElement.getValue();
      
      sb.append("\n\t\tSource data value: ");
      if (value != null)
        sb.append(value);
      else
        sb.append("<null>");

    }
    
    sb.append("\n\t\tDestination context: ");
    sb.append(mapperInfo.getDestinationCtx());
    sb.append("\n\t\tTo: ");
    sb.append(mapperInfo.getTo());
    
    if (toDataElement != null) {
      sb.append("\n\t\tDestination data type: ");
      if (toDataElement.getDescriptor() != null && toDataElement.getDescriptor().getType() != null)
        sb.append(toDataElement.getDescriptor().getType().getName());
      else
        sb.append("<untyped>");

      Object value = toDataElement.getValue();
      
      sb.append("\n\t\tDestination data value: ");
      if (value != null)
        sb.append(value);
      else
        sb.append("<null>");
    }
    
    sb.append("\n\t\tMapping id: ");
    sb.append(mapperInfo.getMappingId());
    
    if (mapperInfo.getFlowId() != null) {
      sb.append("\n\t\tFlow id: ");
      sb.append(mapperInfo.getFlowId());
   
       // An id with no dot has no transition part, so the processor state is shown instead.
       if(mappingId.indexOf(".") < 0) // mapping id without a transition part
       {
         sb.append("\n\t\tState id: ");
         sb.append(mapperInfo.getProcState());
       }
       else
       {
         // The format suffix is cut off to leave the transition name, for example "next_OutputFmt"
         // becomes "next". A suffix at position 0 is not cut.
         int idx1 = mappingId.indexOf("_OutputFmt");
         int idx2 = mappingId.indexOf("_InputFmt");
 
         if(idx1 > 0)
           mappingId = mappingId.substring(0, idx1);
         else if(idx2 > 0)
           mappingId = mappingId.substring(0, idx2);
 
         if(idx1 > 0 || idx2 > 0)
           sb.append("\n\t\tTransition: ");
 
         sb.append(mappingId);
       }
    }

    if (mapperInfo.getOperation() != null) {
      sb.append("\n\t\tOperation name: ");
      sb.append(mapperInfo.getOperation());
      sb.append("\n\t\tPage : ");
      sb.append(mapperInfo.getPage());
    }
    
    return sb.toString(); 
  }
  
  /**
   * Logs a new exception message to the Functional Error Trace for incompatible Data Mapping.
   *
   * @param e            The exception to be logged
   * @param fromDataElement  The source data element
   * @param toDataElement    The destination data element
   */
  public static void incompatibleDataElementMapping(Exception e, DataElement fromDataElement, DataElement toDataElement) 
  {
    if (loggingDisabled())
      return;

    String msg = String.format(getNLS("BTT_E013"), 
            fromDataElement.getName(), 
            fromDataElement.getClass().getSimpleName(),
            toDataElement.getName(), 
            toDataElement.getClass().getSimpleName());  

    doLog(e, getMappingErrorDetail(msg, e, fromDataElement, toDataElement));
  }
  
  /**
   * Logs a new exception message to the Functional Error Trace for Invalid Wildcard Mapping.
   *
   * @param e            The exception to be logged
   * @param message      The error message describes the problem
   */
  public static void invalidWildcardMapping(Exception e, String message) 
  {
    if (loggingDisabled())
      return;

    String msg = String.format(getNLS("BTT_E014"), message);  

    doLog(e, getMappingErrorDetail(msg, e, null, null));
  }

  
  /**
   * Logs a new exception message to the Functional Error Trace for a failed expression mapping.
   *
   * @param e            The exception to be logged
   * @param expression      the mapping expression
   */
  public static void expressionMappingFailed(ScriptException e, String expression) 
  {
    if (loggingDisabled())
      return;

    String msg = String.format(getNLS("BTT_E011"), 
         expression);  
 
    doLog(e, getMappingErrorDetail(msg, e, null, null));
  }

   /**
   * Logs a new exception message to the Functional Error Trace.
   *
   * @param e            The exception to be logged
   * @param expression   The mapping-script
   */
  public static void expressionMappingFailed_4BatchMode(ScriptException e, String expression) {
    if (loggingDisabled())
      return;

    String ls_msg = e.getMessage();
    // Script exceptions that wrap toolkit exceptions are skipped, so the wrapped exception is not
    // logged twice.
    if (ls_msg == null || !ls_msg.startsWith("sun.org.mozilla.javascript.internal.WrappedException: Wrapped com.ibm.btt.")) // skip script exceptions wrapping BTT exceptions
    {
      String msg = String.format(getNLS("BTT_E011"), ls_msg);
      // Appending script info
      StringBuilder l_output = new StringBuilder();
      int li_line_num = e.getLineNumber();
      if (li_line_num > 0)
      {
        l_output.append("\n\t\tMapping Script: \n");
        String[] l_script_lines = expression.split("\\n");
        // Shows up to three lines on each side of the failing line, which is 1-based. For line 5
        // in a 10-line script, lines 2 to 7 are printed and line 5 is marked with an arrow. The
        // end is exclusive and capped at length+1, which keeps i-1 within the array.
        int li_start_line = Math.max(1, li_line_num - 3);
        int li_end_line = Math.min(l_script_lines.length + 1, li_line_num + 3);
        for (int i = li_start_line; i < li_end_line; ++i)
        {
          if (i == li_line_num)
            l_output.append("\t\t\t==> ");
          else
            l_output.append("\t\t\t    ");
          
          l_output.append(l_script_lines[i-1]).append("\n");
        }
      }
      
      doLog(e, getMappingErrorDetail(msg, e, null, null) + l_output.toString());
      
    }
  }
  
  /**
   * Logs a new exception message to the Functional Error Trace.
   * @param e
   *          The exception to be logged
   * @param op
   *          The operation associated with the exception
   */
  public static void ajaxOperationFailed(Exception e, Operation op) {
    if (loggingDisabled())
      return;

    doLog(e, String.format(getNLS("BTT_E007"), op.getName()));
  }
  
  /**
   * Logs a new exception message to the Functional Error Trace.
   * 
   * @param t
   *          The throwable, could be Exception or Error, to be logged
   * @param op
   *          The operation associated with the exception
   */
  public static void wsOpInvocationFailed(Throwable t, Operation op) {
    if (loggingDisabled())
      return;

    doLog(t,String.format(getNLS("BTT_E015"), op.getName())+(t.getMessage()==null?"":t.getMessage()));
  }

  /**
   * Logs a new exception message to the Functional Error Trace.
   * 
   * @param e
   *          The exception to be logged
   * @param parentTag
   *          The parent tag of the reference which referenced tag is not 
   *          specified.
   * @param tagId
   *          The referenced tag id which data could not be found.
   * @param xmlFile
   *          The file in which the referenced tag was searched.
   */ 
  public static void refDataNotFound(Exception e, 
      Tag parentTag, String tagId, String xmlFile) 
  {
    if (loggingDisabled())
      return;

    // Strips a ".xml" extension in any letter case before the name is shown, for example
    // "Formats.XML" becomes "Formats".
    if(xmlFile.toLowerCase().endsWith(".xml"))
      xmlFile = xmlFile.substring(0, xmlFile.length() - 4);
    doLog(e, String.format(getNLS("BTT_E008"), xmlFile, tagId));
  }
  
  /**
   * Logs the missing field
   * @param e the exception to remember for later message lookup
   * @param proc  the processor
   * @param data The data element missing in the page post
   */
  public static void missingFieldOnPagePost(Exception e, Processor proc, DataElement data)
  {
    // This check uses the warn level, not the error level like the other methods.
    if(!log.doWarn())
      return;
    
    String msg = String.format(getNLS("BTT_E009"), data.getName(), proc.getName());
    log.warn(msg);
    
    // Remembered so that a later error log for the same exception, or one it caused, repeats this
    // message.
    lastException = e;
    lastExceptionMsg = msg;
  }
  
  /**
   * gets array of error message corresponding to the given exception
   * @param t throwable
   */
  public static String[] getMessagesForException(Throwable t) {
    // Walks the cause chain from t outward and collects the remembered message wherever an
    // exception is the last logged one. This gives at most one entry per occurrence. The walk
    // stops when there is no cause or the cause points to itself.
    List<String> messages = new ArrayList<String>();
    String msg = null;
    
    // the last logged exception contributes its message, also when found in the cause chain
    if(t == lastException)
      msg = lastExceptionMsg;
    
    boolean moreExceptions = true;
    while(moreExceptions) {
      if(msg != null) {
        messages.add(msg);
      }
      moreExceptions = (t.getCause() != null && t.getCause() != t);
      if(moreExceptions) {
        t = t.getCause();
        msg = null;
        if(t == lastException)
          msg = lastExceptionMsg;
      }
    }
    
    return messages.toArray(new String[messages.size()]);
  }
  
/**************************** PRIVATE HELPERS ***********************************/
  
  private static String getNLS(String key) {
    return FunctionalTraceHelper.getNLS(key);
  }
  
  /**
   * Returns the file name after the last slash, without a ".jsp" extension in any letter case. For
   * example "/pages/acct/list.jsp" gives "list".
   */
  private static String getViewFromJSP(String jspFullName)
  {
    int pos = jspFullName.lastIndexOf('/');
    String jspName = jspFullName.substring(pos+1);
    if(jspName.toLowerCase().endsWith(".jsp"))
      jspName = jspName.substring(0, jspName.length()-4);
    return jspName;
  }
  
  /**
   * returns a string representation of the data element type
   * @param elem the data element
   * @return the type
   */
  private static String getTypeName(DataElement elem)
  {
    // Uses the declared type name if the whole descriptor chain is present. Otherwise, a data
    // field with a value reports its value's class, and anything else is "untyped".
    PropertyDescription desc = elem.getDescriptor();
    if(desc != null)
    {
      if(desc.getType() != null)
      {
        if(desc.getType().getName() != null)
        {
          return desc.getType().getName();
        }
      }
    }
    
    if(elem instanceof DataField)
    {
      if(elem.getValue() != null)
      {
        return "untyped(DataField[" + elem.getValue().getClass().getName() + "])";
      }
    }
    
    return "untyped";
  }
  
  private static boolean loggingDisabled() {
    return !log.doError();
  }
  
  private static void doLog(String s) {
    log.error(s);
  }
  
  /**
   * Messages logged earlier for this exception or its causes are appended before it is recorded as
   * the last one. The order matters: recording it first would make it match itself.
   */
  private static void doLog(Throwable e, String s) {
    String[] errMsgs = getMessagesForException(e);
    StringBuilder errBuilder = new StringBuilder(); 
    
    if(errMsgs.length > 0) {
      for(String msg : errMsgs)
        errBuilder.append("\n").append(msg);
    }
    
    doLog(s + errBuilder.toString());
    lastException = e;
    lastExceptionMsg = s;
  }
   
}
