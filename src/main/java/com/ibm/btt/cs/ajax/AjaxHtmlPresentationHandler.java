/*
 * Turns the result of a server operation into a text/plain reply for an Ajax request. processReply
 * picks the body: a validation-error object when no operation is given, a mapping named in the
 * request's ajaxMapData, the operation's bttJsonFmt format, a pagination op's pageReply, or the
 * whole operation context. For a named mapping, doAjaxOutputMapping loads a per-page mapping
 * operation, wraps ajaxMapData in a temporary context chained to the operation context's parent,
 * creates any missing target elements, maps data into it and converts it. Validation errors come
 * from a recursive walk for field ErrorInfo plus the context's dse_errorMessages array.
 */
package com.ibm.btt.cs.ajax;

import com.ibm.btt.base.BTTOperation;
import com.ibm.btt.base.BTTServerOperation;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.DataMapperExpressionConverterFormat;
import com.ibm.btt.base.DataMapperFormat;
import com.ibm.btt.base.DataMapperInfo;
import com.ibm.btt.base.DataMapperInfoHolder;
import com.ibm.btt.base.ErrorInfo;
import com.ibm.btt.base.FormatElement;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.Vector;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.cs.html.HtmlPresentationHandler;
import com.ibm.btt.cs.html.util.SessionHandler;
import com.ibm.btt.dojo.tag.StrEscapeUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class AjaxHtmlPresentationHandler extends HtmlPresentationHandler
{
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp Restricted Materials of Example Corp 0000-X00 (C) Copyright Example Corp. 2010 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp ";
	
	/**
	 * Name of the format looked up on the operation; it is used only when the request names no
	 * Ajax output mapping.
	 */
	public final static String JSON_FMT = "bttJsonFmt";

	
	/**
	 * The request and response are fetched outside the try, but any exception after that,
	 * including a failed write, goes to processException instead of propagating.
	 */
	@Override
	public void processReply(ChannelContext channelContext, Object operation)
	{
		/*
		 * ajax processing:
		 * get the operation context from "dse_operCtx" in the request level.
		 * 
		 * if operation is null, the validation of one page or one op failed, get the validation error message from operCtx
		 * and return it to client.
		 * 
		 * In the normal case:
		 * BTT supports 3 kinds of response data format for ajax invocation:
		 * 
		 * 1. context content of the operation
		 * 2. a "bttJsonFmt" format defined for this op.
		 * 3. response mapping defined by the trigger for this op
		 * 
		 * by default, BTT will use context content of the operation.
		 * if there is a "bttJsonFmt" format and no ajax output mapping, BTT will use it.
		 * if there is any ajax output mapping in the trigger request, it will use the response
		 * mapping to send the data back to client.
		 * 
		 */
		
		HttpServletRequest req = this.getOrgRequest(channelContext);
		HttpServletResponse res = this.getOrgResponse(channelContext);

		// whether use naked Data format
		boolean raw = Boolean.parseBoolean(req.getHeader("rawdata"));

		try
		{

			// Set before the first getWriter().print, since a response's content type cannot be
			// changed once it is committed.
			this.updateContentType(req, res);

			// The operation context stored on the request serves as the error source when
			// validation failed and as the "from" context of an output mapping.
			Context ctx = (Context) req.getAttribute("dse_operCtx");

			// A null operation means validation failed, giving for example
			// [{validationError:true,singleFieldErrors:[],crossFieldErrors:["msg"]}]; the keys are
			// unquoted, so this is a JavaScript literal rather than strict JSON.
			if (operation == null)
			{
				StringBuilder strBuilder = new StringBuilder();
				// pre validation error
				strBuilder.append("[{");
				strBuilder.append("validationError:").append("true");
				strBuilder.append(",singleFieldErrors:");
				this.appendSingleFieldErrorMessages(ctx, strBuilder);
				strBuilder.append(",crossFieldErrors:");
				this.appendCrossFieldErrorMessages(ctx, strBuilder);
				strBuilder.append("}]");

				res.getWriter().print(strBuilder.toString());
			}
			else
			{

				BTTServerOperation oper = (BTTServerOperation) operation;
				
				// The cast assumes ajaxMapData, when present, is a KeyedCollection; without it
				// outputMapName stays null.
				KeyedCollection ajaxMapData = (KeyedCollection)channelContext.getRequestData().tryGetElementAt("ajaxMapData");
				String outputMapName = null;
				if(ajaxMapData != null)
					outputMapName = (String)ajaxMapData.tryGetValueAt("dse_ajaxOutputMapping");				

				// now check whether the Json format exists or
				// bttJsonFmt
				FormatElement storeFmt = (FormatElement)oper.getFormat(JSON_FMT);
				
				String json;
				
				// A named output mapping takes priority, so the bttJsonFmt format is used only
				// when the request gives no mapping name.
				if(outputMapName == null && storeFmt != null){
					json = storeFmt.format(oper.getContext());
					res.getWriter().print(json);
				}
				else
				{
					String sessionId = SessionHandler.getSessionId(channelContext);
					
					Context seCtx = SessionHandler.getCurrentContextForSessionOrApplication(sessionId);
					
					// The locale comes from the session or application context found by session
					// id, falling back to the JVM default when dse_locale is null.
					Locale loc = (Locale) seCtx.getValueAt("dse_locale");
                    if (loc == null)
                    	loc = Locale.getDefault();
                    
                    // Default body, kept when the pagination conversion returns null.
                    json = "{}";
					
					if(outputMapName != null){
						// The operation name goes into the thread's mapper info here;
						// doAjaxOutputMapping adds the page name before mapping.
						DataMapperInfo mapperInfo = DataMapperInfoHolder.getThreadMapperInfo();
						mapperInfo.setOperation(oper.getName());
						
						json = this.doAjaxOutputMapping(outputMapName, ajaxMapData, ctx, loc, sessionId, raw);
					}
					else if (isPaginationTechOp(oper)) {
						// For pagination operations only the pageReply collection is converted,
						// not the whole operation context.
						KeyedCollection kColl = (KeyedCollection) oper.getElementAt("pageReply");
						Object jsonObj = AjaxUtils.convertToJson(kColl, loc, "html", raw);
						if (jsonObj != null) {
							json = jsonObj.toString();
						}
					} else{			
						// only html type is supported
						json = AjaxUtils.convertToJson(oper.getContext(), loc, "html", raw);
					}
					res.getWriter().print(json);
				}			
			}
		}
		catch (Exception e)
		{
			this.processException(channelContext, e);
		}
	}
	
	
	/**
	 * Resolves the mapping operation from the last page name in the session, fills ajaxMapData
	 * with any target elements it lacks, maps the operation context into it and returns the
	 * converted JSON text.
	 */
	private String doAjaxOutputMapping(String outputMapName, KeyedCollection ajaxMapData, Context opCtx, Locale loc, 
			String sessionId, boolean raw) throws Exception{
		
		try{
			
			HttpSession session = SessionHandler.getSessionObjectForSession(sessionId);
		
			String pageName = (String)session.getAttribute("dse_lastPageName");
			
			if(pageName == null)
				throw new Exception("Can not get last pageName attribute from session object." );

			DataMapperInfo mapperInfo = DataMapperInfoHolder.getThreadMapperInfo();
			mapperInfo.setPage(pageName);
			
			// Example: "acct/summary.jsp" becomes "acct/summary", then "acct$summary", giving the
			// operation name "AJAX_MAPPING_acct$summary_OP"; a page name without a dot makes
			// substring throw.
			pageName = pageName.substring(0, pageName.lastIndexOf("."));
			
			pageName = pageName.replace('/', '$');
			pageName = pageName.replace('\\', '$');
			
			String dummyOpFileName = "AJAX_MAPPING_" + pageName + "_OP";
			
			BTTOperation dummyOp = (BTTOperation)BTTOperation.readObject(dummyOpFileName);
			
			DataMapperFormat outputfmt = (DataMapperFormat)dummyOp.getFormat(outputMapName);
			
			if(outputfmt == null)
				throw new Exception("Can not get ajax output mapping format :" + outputMapName + " from " + dummyOpFileName );
			
			// create temporary "to" context.			
			Context toCtx = ContextFactory.createContext();
			// The temporary context holds ajaxMapData itself, so elements added to ajaxMapData
			// below become mapping targets, and chaining to the operation's parent lets lookups
			// fall through to that context.
			toCtx.setName("pageContext");
			toCtx.setKeyedCollection(ajaxMapData);
			toCtx.chainTo(opCtx.getParent());
			
			// force "convType" to "html" preventing
			// convType in xml type
			// for rawdata request.	
			
			Vector subTags = ((DataMapperExpressionConverterFormat)outputfmt).getMyTag().getSubTags();
			
			// Every sub-tag gets convType html, including tags skipped just below, so a raw-data
			// request never converts in xml form.
			for(int i=0; i< subTags.size(); i++){
				
				Tag tag = (Tag)subTags.get(i);
				
				String to = (String)tag.getAttrValue("to");
				
				String from = (String)tag.getAttrValue("from");
				
				tag.setAttrValue("convType", "html");
				
				// Targets that are null or start with '*' need no element created here.
				if(to == null || to.charAt(0) == '*')
					continue;
				
				DataElement toDe = null;
				
				try{
					// A failed lookup counts the same as an absent target.
					toDe = ajaxMapData.tryGetElementAt(to);
				}
				catch (Exception e){
					toDe = null;					
				}
									
				// If it's a data field and the descriptor is null in "to" key collection,
				// this means this element is a temp one, we will try to get
				// it from the context.
				if ( toDe != null && toDe instanceof DataField )
				{
					// The descriptor and parameters are taken from the parent context's field only
					// when the target field lacks them and the parent holds a DataField under the
					// same key.
					DataElement toDeFlowCtx = opCtx.getParent().tryGetElementAt(to);
										
					// copy descriptor from context.
					if ( toDe.getDescriptor() == null &&
						toDeFlowCtx instanceof DataField &&
						toDeFlowCtx.getDescriptor() != null)
						toDe.setDescriptor(toDeFlowCtx.getDescriptor());

					if(toDe.getParameters() == null &&
						toDeFlowCtx instanceof DataField &&
						toDeFlowCtx.getParameters() != null )
						toDe.setParameters(toDeFlowCtx.getParameters());
					
				}
				
				// An absent target is built according to the source element; any exception here is
				// swallowed, so that target is left out and the loop moves on.
				if(toDe == null)
					try{
						DataElement fromde = opCtx.tryGetElementAt(from);
						
						if (fromde instanceof IndexedCollection){
							
							toDe = (DataElement)fromde.clone();							

							// Only the first path segment becomes a wrapping collection:
							// "list.rows" puts the clone inside a new KeyedCollection named
							// "list".
							if(to.indexOf(".") > 0)
							{
								String kcNanme = to.substring(0, to.indexOf("."));
								KeyedCollection kc = new KeyedCollection();
								kc.setName(kcNanme);
								kc.addElement(toDe);								
								ajaxMapData.addElement(kc);
							}
							else
								ajaxMapData.addElement(toDe);	
						}else if(to.indexOf(".*.")>0){
							int idx = to.indexOf(".*.");
							String icolPath = to.substring(0, idx);
							
							IndexedCollection iCol = (IndexedCollection)opCtx.tryGetElementAt(icolPath);
							
							IndexedCollection iCol2 = (IndexedCollection)iCol.clone();
														
							String fullKey = icolPath;
							String kcPath = null;
							KeyedCollection kc=null;
							KeyedCollection rootKc=null;	
							do{
								idx = fullKey.indexOf(".");
								if(idx >0)
								{	
									if(kcPath == null)
										kcPath = fullKey.substring(0, idx);									
									else
										kcPath += ("." + fullKey.substring(0, idx));
									
									// kcPath grows one segment per pass ("a", then "a.b"), so an
									// existing collection at any depth is reused rather than
									// duplicated.
									KeyedCollection existingKc = (KeyedCollection)ajaxMapData.tryGetElementAt(kcPath);
									if(existingKc != null){
										if(kc == null)
											rootKc  = existingKc;
										kc= existingKc;
										fullKey = fullKey.substring(idx+1);
										continue;
									}
										
									KeyedCollection tmpKC = new KeyedCollection();
									tmpKC.setName(fullKey.substring(0, idx));
									fullKey = fullKey.substring(idx+1);	
									if(kc != null)
										kc.addElement(tmpKC);
									else
										rootKc = tmpKC;
										
									kc = tmpKC;
								}								
							}
							while(idx > 0);
							
							// rootKc is also set when the first level already exists. In that case
							// it is already in ajaxMapData and only the clone is added to kc.
							if(rootKc != null){
								// The identity check stops a root collection that already sits in
								// ajaxMapData from being added again.
								if(ajaxMapData.tryGetElementAt(rootKc.getName()) != rootKc)
									ajaxMapData.addElement(rootKc);
								kc.addElement(iCol2);
							}else
								ajaxMapData.addElement(iCol2);
								
						}
						else{
							
							// Example: to "OBJECT.NEWFIELD" creates or reuses collection OBJECT;
							// if the context element is a DataField, a new empty field named
							// NEWFIELD is added, so its value comes only from the mapping,
							// otherwise the context element itself is added.
							DataElement missDE = opCtx.tryGetElementAt(to);
							String fullKey = to;
							
							String kcPath = null;
							int idx = -1;
							
							KeyedCollection rootkc = null;
							KeyedCollection kc = null;
							// if the field is new one 
							// such as OBJECT.NEWFIELD
							// here create the missing kc such as OBJECT
							do{
								idx = fullKey.indexOf(".");
								
								if (idx > 0){			
									
									if(kcPath == null)
										kcPath = fullKey.substring(0, idx);									
									else
										kcPath += ("." + fullKey.substring(0, idx));
									
									// check whether the kc exists or not
									KeyedCollection existingKc = (KeyedCollection)ajaxMapData.tryGetElementAt(kcPath);
									if(existingKc != null){
										if(kc == null)
											rootkc = existingKc;
										
										kc = existingKc;
										fullKey = fullKey.substring(idx+1);
										continue;
									}
										
									KeyedCollection tmpKC = new KeyedCollection();
									tmpKC.setName(fullKey.substring(0, idx));
									fullKey = fullKey.substring(idx+1);	
									if(kc != null)
										kc.addElement(tmpKC);
									else
										rootkc = tmpKC;
									
									kc = tmpKC;						
								}
								else if(missDE instanceof DataField){
									DataElement tmpDe = new DataField();
									tmpDe.setName(fullKey);
									if(kc!=null)
										kc.addElement(tmpDe);
									else
										missDE = tmpDe;									
								}
								else{									
									if(kc!=null)
									{
										kc.addElement(missDE);
									}
								}								
								
								
							}
							while(idx >0);
							
							// When collections were built, the outermost one is what goes into
							// ajaxMapData; with no dot in the key the lone field is added
							// directly.
							if(rootkc!=null)
								missDE = rootkc;
							
							ajaxMapData.addElement(missDE);							
						}
					}
					catch(Exception e){
						
					}
			}
			
			// add an empty record to each empty IndexedCollection in ajaxMapData
			// whose counterpart in the operation context is an IndexedCollection
			
			Hashtable ajaxMapData_ht = ajaxMapData.calculeNestedQualifiedElements();
			
			// The keys are qualified paths in ajaxMapData, used to find the same path in the
			// operation context.
			Enumeration e = ajaxMapData_ht.keys();
            while(e.hasMoreElements())
            {
                String path_key = (String)e.nextElement();
                
                DataElement de = (DataElement) ajaxMapData_ht.get(path_key);
                
                if(de instanceof IndexedCollection
                		&& ((IndexedCollection) de).getElements().size() == 0)
                {
                	DataElement raw_de = opCtx.tryGetElementAt(path_key);
                	
                	if(raw_de != null && raw_de instanceof IndexedCollection)
                	{
                		// An empty target collection gets one record made by the source
                		// collection, so the mapping has a record to fill.
                		DataElement newRec = ((IndexedCollection) raw_de).createElement(false);
                		((IndexedCollection) de).addElement(newRec);
                	}
                	
                }
                
            }
			
			// Mapping runs from the operation context into toCtx, and unchaining then detaches
			// toCtx from the parent before conversion.
			outputfmt.mapContents(opCtx, toCtx);	
			
			toCtx.unchain();
			
			return AjaxUtils.convertToJson(toCtx, loc, "html", raw);
		
		}
		catch (Exception e)
		{
			// Rethrown unchanged; processReply hands it to processException.
			throw e;
		}
		
	}
	

	/**
	 * Update the content type of the HTTP response to "text/plain"
	 * <P>
	 * 
	 * @param req
	 *            HttpServletRequest
	 * @param res
	 *            HttpServletResponse
	 */
	private void updateContentType(HttpServletRequest req,
			HttpServletResponse res)
	{
		// The request is not read; every Ajax reply is text/plain whatever the request asked for.
		res.setContentType("text/plain");
	}
	
	/**
	 * The cast test works like instanceof AbstractPaginationOp; a null operation returns false.
	 */
	private boolean isPaginationTechOp(BTTServerOperation oper) {
		if (oper == null) {
			return false;
		}
		try {
			AbstractPaginationOp techOp = (AbstractPaginationOp) oper;
			return true;
		} catch (ClassCastException e) {
			return false;
		}
	}
	
	/**
	 * Pairs one builder with a comma flag so the flag persists across the recursive walk and
	 * entries from different branches are separated correctly.
	 */
	private static class CommaStringBuilder{
		private StringBuilder strBuilder;
		
		private boolean needComma = false;

		public CommaStringBuilder(StringBuilder strBuilder, boolean needComma) {
			super();
			this.strBuilder = strBuilder;
			this.needComma = needComma;
		}

		public StringBuilder getBuilder() {
			return strBuilder;
		}

		public boolean isNeedComma() {
			return needComma;
		}

		public void setNeedComma(boolean needComma) {
			this.needComma = needComma;
		}
		
	}

	/**
	 * Depth-first walk over keyed and indexed collections; other element kinds are ignored, and
	 * each DataField with ErrorInfo adds an entry such as {id:"acct.no",msg:["Required","Too
	 * long"]}, using its composite key.
	 */
	private void iterateContext(DataElement element, CommaStringBuilder commaBuilder)
			throws DSEObjectNotFoundException {
		if (element instanceof KeyedCollection) {
			KeyedCollection collection = (KeyedCollection) element;
			for (int index = 0; index < collection.size(); index++) {
				DataElement ele = collection.getElementAt(index);
				iterateContext(ele, commaBuilder);
			}
		} else if (element instanceof IndexedCollection){
			IndexedCollection collection = (IndexedCollection) element;
			for(int index=0; index<collection.size(); index++){
				DataElement ele = collection.getElementAt(index);
				iterateContext(ele, commaBuilder);
			}
		} else if(element instanceof DataField){
			DataField field = (DataField) element;
			ErrorInfo errorInfo = field.getErrorInfo();
			StringBuilder strBuilder = commaBuilder.getBuilder();
			if (errorInfo != null) {
				if(commaBuilder.isNeedComma()){
					strBuilder.append(",");
				}
				strBuilder.append("{id:\"")
					.append(field.getCompositeKey())
					.append("\",msg:[");
				
				@SuppressWarnings("unchecked")
				Enumeration enumeration = errorInfo.keys();
				boolean isFirst = true;
				while(enumeration.hasMoreElements()){
					if(!isFirst){
						strBuilder.append(",");
					}
					String key = (String)enumeration.nextElement();
					strBuilder.append("\"");
					strBuilder.append(StrEscapeUtil.escapeForJS(
							errorInfo.get(key).toString()));
					strBuilder.append("\"");	
					isFirst = false;
				}
				
				strBuilder.append("]}");
				commaBuilder.setNeedComma(true);
			}
		}
	}
	
	private void appendCrossFieldErrorMessages(Context ctx, StringBuilder strBuilder)
			throws DSEObjectNotFoundException {
		strBuilder.append("[");
		// A null array still yields "[]"; two messages give ["m1","m2"].
		String[] errors = (String[]) ctx.getValueAt(
				"dse_errorMessages");
		if (errors != null)
			for (int i=0; i<errors.length; i++){
				if(i!=0)
					strBuilder.append(",");
				
				strBuilder.append("\"");
				strBuilder.append(StrEscapeUtil.escapeForJS(errors[i]));
				strBuilder.append("\"");
			}
		
		strBuilder.append("]");
	}

	/**
	 * Appends the single field error messages of the context
	 *
	 * @param ctx
	 * @param strBuilder
	 * @throws DSEInvalidRequestException
	 * @throws DSEObjectNotFoundException
	 *
	 */
	private void appendSingleFieldErrorMessages(Context ctx,
			StringBuilder strBuilder) throws DSEInvalidRequestException,
			DSEObjectNotFoundException {
		strBuilder.append("[");
		// The walk starts with no pending comma so the first entry has no leading separator, and
		// an error-free context yields "[]".
		this.iterateContext(ctx.getKeyedCollection(),
				new CommaStringBuilder(strBuilder, false));
		strBuilder.append("]");
	}

	
}
