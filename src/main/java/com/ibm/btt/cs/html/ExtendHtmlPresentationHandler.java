/*
 * Turns replies to Ajax requests (request data flag dse_ajaxFlag is TRUE) into a JSON object with
 * a "command" the page acts on, and passes all other requests to the superclass. processReply
 * chooses the command: a data-only refresh, do_nothing, rendered sub-pages, a start of or return
 * from a remote flow, or the reply JSP. JSP output is captured by writing it into a
 * DSEServletResponse wrapper and reading its content back, and prepareResponse writes the JSON as
 * the response body. Session attributes set by keepLastPage let the next Ajax call see whether it
 * is still on the same page.
 */
package com.ibm.btt.cs.html;

import com.ibm.btt.automaton.Processor;
import com.ibm.btt.automaton.State;
import com.ibm.btt.automaton.ext.ClientState;
import com.ibm.btt.automaton.ext.PopupPageProperty;
import com.ibm.btt.automaton.ext.SubPageState;
import com.ibm.btt.automaton.html.DSEHtmlProcessor;
import com.ibm.btt.automaton.html.DSEHtmlProcessorOperation;
import com.ibm.btt.automaton.html.HtmlProcessorInfo;
import com.ibm.btt.automaton.html.HtmlProcessorManager;
import com.ibm.btt.automaton.html.HtmlStateInfo;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.LocaleHolder;
import com.ibm.btt.base.Operation;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.types.AbstractPropertyDescriptor;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.channel.ChannelContextContainer;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.cs.ajax.AjaxUtils;
import com.ibm.btt.cs.html.remote.ConditionalRemoteDataMapperFormat;
import com.ibm.btt.cs.html.remote.RemoteDataMapper;
import com.ibm.btt.cs.html.remote.RemoteFlowCacheServiceFactory;
import com.ibm.btt.cs.html.util.SessionHandler;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ExtendHtmlPresentationHandler extends HtmlPresentationHandler {
	/**
	 * Used only by clearAttribute, to log a field that was not there.
	 */
	private static BTTLog logger = BTTLogFactory.getLog(ExtendHtmlPresentationHandler.class.getName());

	/**
	 * Builds the JSON text of context data for a same-page refresh. An empty, null or "*" field
	 * set converts the whole context. Otherwise the comma-separated names are used exactly as
	 * given, without trimming: "a,b" gives {"dse_pageId":..., "a":..., "b":...}, and a name not
	 * found maps to null.
	 */
	protected String filterOutputData(Context ctx, String fieldSet) throws DSEInvalidRequestException {
		String keys[];
		JSONObject jd;
		// Falls back to the JVM default, so loc is set for every conversion below.
		Locale loc = (Locale) ctx.tryGetValueAt("dse_locale");
		if (loc == null)
			loc = Locale.getDefault();
		String fmt = "html";
		boolean raw = false;
		try {
			// A missing header gives false from parseBoolean, and any failure (no channel request,
			// or not an HTTP request) leaves raw false.
			raw = Boolean.parseBoolean(((HttpServletRequest) ChannelContextContainer.getChannelRequest())
					.getHeader("rawdata"));
		} catch (Exception e) {
		}
		if (fieldSet == null || fieldSet.length() == 0 || fieldSet.equals("*"))
			return AjaxUtils.convertToJson(ctx, loc, fmt, raw);
		jd = new JSONObject();
		String pageId = (String) ctx.tryGetValueAt("dse_pageId");
		jd.put("dse_pageId", pageId);
		keys = fieldSet.split(",");
		for (String key : keys) {
			DataElement de = ctx.tryGetElementAt(key);
			Object dv = null;
			if (de == null) {
				dv = null;
			} else if (de instanceof IndexedCollection) {
				dv = AjaxUtils.convertToArray((IndexedCollection) de, loc, fmt, raw);
			} else if (de instanceof KeyedCollection) {
				dv = AjaxUtils.convertToJson((KeyedCollection) de, loc, fmt, raw);
			} else {
				// Any element that is not a collection is treated as a DataField.
				DataField df = (DataField) de;
				dv = de.getValue();
				AbstractPropertyDescriptor descriptor = (AbstractPropertyDescriptor) df.getDescriptor();
				// Only values that are not Boolean or Number go through the descriptor's "html"
				// formatting with the field's parameters, so numbers and booleans keep their JSON
				// type.
				if (descriptor != null && loc != null && dv != null && !(dv instanceof Boolean)
						&& !(dv instanceof Number)) {
					StringWriter sw = new StringWriter();
					try {
						descriptor.formatToWriter(de.getValue(), "html", sw, loc, df.getParameters());
					} catch (DSETypeException e) {
						// Rethrown unchecked so the catch in processReply handles it.
						throw new IllegalArgumentException(e);
					}
					dv = sw.toString();
				}
				// String arrays become JSON arrays, with each single quote in an entry turned into
				// a double quote.
				if (dv instanceof String[]) {
					String[] strArray = (String[]) dv;
					JSONArray jsonArray = new JSONArray(strArray.length);
					for (String str : strArray) {
						if (str != null && str.indexOf("'") >= 0)
							str = str.replace('\'', '"');
						jsonArray.add(str);
					}

					dv = jsonArray;
				}
				// Any other object is sent as its toString text.
				if (dv != null && !(dv instanceof Number) && !(dv instanceof Boolean) && !(dv instanceof String)
						&& !(dv instanceof JSONArray))
					dv = dv.toString();
				// Applies only to a field named "page". Its single quotes become double quotes
				// when "javascript" is either absent or found at index 0.
				if (dv != null && (dv instanceof String) && ((String) dv).indexOf("'") >= 0
						&& df.getName().equals("page") && ((String) dv).indexOf("javascript") <= 0)
					dv = ((String) dv).replace('\'', '"');
			}
			jd.put(key, dv);
		}

		return jd.toString();
	}

	@Override
	public void processReply(ChannelContext channelContext, Object operation) {
		try {
			//for ajax
			if ((operation instanceof Operation)
					&& Boolean.TRUE.equals(channelContext.getRequestData().tryGetValueAt("dse_ajaxFlag"))) {
				HttpServletRequest req = getOrgRequest(channelContext);
				HttpServletResponse res = getOrgResponse(channelContext);
				// Sets the content type before anything is written to the response.
				updateContentType(req, res);

				Operation op = (Operation) operation;
				Context theContext = op.getContext();
				KeyedCollection theKColl = theContext.getKeyedCollection();

				DataElement jspName = theContext.tryGetElementAt("dse_replyPage");
				String command = (String) theKColl.tryGetValueAt("dse_clientCommand");

				String sessionID = theContext.getValueAt("dse_sessionId").toString();
				HttpSession session = SessionHandler.getSessionObjectForSession(sessionID);
				String dse_previousPageName = (String) session.getAttribute("dse_previousPageName");

				String fieldSet = null;
				try {
					// If data.dse_outFieldSet is absent, the resulting exception is swallowed and
					// fieldSet stays null, so the refresh case below cannot apply.
					fieldSet = (String) channelContext.getRequestData().tryGetElementAt("data.dse_outFieldSet")
							.getValue();
				} catch (Exception e) {
				}

				//保持当前页面
				if (fieldSet != null && jspName != null && jspName.getValue() != null
						&& jspName.getValue().equals(dse_previousPageName)) {
					// Only data is sent back, with no JSP rendered. keepLastPage is skipped, so
					// the session attributes keep the same page.
					JSONObject response = new JSONObject();
					command = "ajaxFlow_refresh";
					response.put("command", command);
					response.put("data", filterOutputData(theContext, fieldSet));
					prepareResponse(res, response);
					return;
				}
				// Records the reply page before branching, so the next request compares against
				// it. A null page leaves the attributes as they were.
				keepLastPage(session, jspName);

				// With no usable reply page, or when sub-pages are asked for, the reply comes from
				// the processor's current state.
				if ((jspName == null || jspName.getValue() == null || jspName.getValue().toString().trim().length() == 0)
						|| "render_sub_page".equals(command)) {
					if (op instanceof DSEHtmlProcessorOperation) {
						DSEHtmlProcessorOperation procOp = (DSEHtmlProcessorOperation) op;
						Processor proc = procOp.getProcessor();
						State currentState = proc.getCurrentState();
						// A finished processor has nothing to render, unless sub-pages are
						// requested.
						if ("_completed".equals(proc.getStatus()) && !"render_sub_page".equals(command)) {
							replyDoNothing(res);
							return;
						}

						if (command == null) {
							String stateName = currentState == null ? "null" : currentState.getName();
							throw new IllegalStateException(
									"No client command defined for processor \"" + proc.getName() + "\" and current state \"" + stateName + "\"");
						}
						// The command is consumed so that it is not sent again with the next
						// reply.
						clearAttribute(theKColl, "dse_clientCommand");

						JSONObject response = new JSONObject();
						response.put("command", command);

						if (command.equals("render_sub_page")) {
							JSONArray array = new JSONArray();
							// This cast requires the current state to be a SubPageState whenever
							// the command is render_sub_page.
							List<SubPageState.SubPageInfo> subPagedata = ((SubPageState) proc
									.getCurrentState()).getSubPageData();
							String dse_lastEvent = (String) session.getAttribute("dse_lastEvent");
							boolean renderMainPage = false;
							// The state's type id info names a main page. It is rendered only if
							// no sub-page below matches.
							String mainPageName = proc.getCurrentState().getTypeIdInfo();
							if (mainPageName != null) {
								renderMainPage = true;
							}
							for (int i = 0; i < subPagedata.size(); i++) {
								String incomingEvent = subPagedata
										.get(i).getEvent();
								// A sub-page is rendered when it has no event or when its event
								// equals the session's dse_lastEvent, and any match cancels the
								// main page. For example, with sub-pages on events "a" and null
								// and a last event of "b", only the null-event one is rendered.
								if (incomingEvent == null || incomingEvent != null && incomingEvent.equals(dse_lastEvent)) {
									renderMainPage = false;
									JSONObject obj = new JSONObject();
									// The target div comes from the configuration, or else from
									// the context value named by getDivDataName.
									if (subPagedata.get(i)
											.getDivId() != null) {
										obj.put(
												"divId",
												subPagedata.get(i)
														.getDivId());
									} else {
										obj.put(
												"divId",
												theKColl.tryGetValueAt(subPagedata
														.get(i).getDivDataName()));
									}
									String div = getJspBasePath(theContext)
											+ subPagedata.get(i)
													.getPage();
									// Including into the wrapper captures the JSP output as a
									// string instead of sending it to the client.
									DSEServletResponse dummyResponse = new DSEServletResponse(res);
									req.getRequestDispatcher(div).include(req, dummyResponse);
									String jspContent = dummyResponse.getContent();
									obj.put("page", jspContent);
									String replyPageName = div;
									String pageName = null;
									// Strips the folder and the extension: "/jsp/acct/list.jsp"
									// gives "list", "/jsp/readme" gives "readme", and "/a.b/page"
									// gives "page" because that dot comes before the last slash.
									int indexSplit = replyPageName.lastIndexOf('/');
									int indexDot = replyPageName.lastIndexOf('.');
									if (indexDot != -1 && indexSplit + 1 < indexDot)
										pageName = replyPageName.substring(indexSplit + 1, indexDot);
									else
										pageName = replyPageName.substring(indexSplit + 1);
									obj.put("page_name", pageName);
									array.add(obj);
								}
							}

							// The main page goes through forward, which adds the page and
							// page_name and writes the reply.
							if (renderMainPage) {
								response.put("command", "render_page");
								String jspFullName = getJspBasePath(theContext) + mainPageName;
								forward(jspFullName, req, res, channelContext, response);
								return;
							} else {
								response.put("data", array);
							}
						} else if (proc.getCurrentState() instanceof ClientState) {
							// A client state produces the reply data text itself.
							String data = ((ClientState) proc.getCurrentState()).generateClientResponse();
							response.put("data", data);
						} else {
							throw new IllegalStateException(
									"Illegal State when no reply page and no client state defined.");
						}

						prepareResponse(res, response);

					} else {
						replyDoNothing(res);
					}
					return;
				}

				JSONObject response = new JSONObject();
				// With no client command, the reply page is simply rendered.
				if (command == null) {
					response.put("command", "render_page");
				} else {
					if (op instanceof DSEHtmlProcessorOperation) {
						DSEHtmlProcessorOperation procOp = (DSEHtmlProcessorOperation) op;
						DSEHtmlProcessor processor = (DSEHtmlProcessor) procOp.getProcessor();
						// forward uses flow_id to look up popup information. The command is
						// cleared only when the processor has no extra info, so otherwise it stays
						// for the next reply.
						response.put("flow_id", processor.getProcessorId());
						if (processor.getExtraInfo().size() == 0) {
							clearAttribute(theKColl, "dse_clientCommand");
						}
					}
					response.put("command", command);
				}

				String pageName = (String) jspName.getValue();
				//如果要forword到远程页面,则执行如下生成json信息的过程
				DataElement remoteStartFlag = theContext.tryGetElementAt("dse_startRemoteFlag");
				DataElement remoteParentRestoreFlag = theContext.tryGetElementAt("dse_remote_parent_envdata.request.data");
				if (remoteStartFlag != null && remoteStartFlag.getValue() != null) {
					// Removed first so that a later reply from this context does not start the
					// remote flow again.
					theContext.removeAt("dse_startRemoteFlag");
					JSONObject remoteJsonData = new JSONObject();
					String dse_remote_parent_ReqURL = getRemoteParentRequestURL(req);
					String dse_remote_parent_AjaxURL = getRemoteParentAjaxURL(req);
					String sessionId = theContext.getValueAt("dse_sessionId").toString();
					// The session-level context supplies the locale and page id. The locale falls
					// back to the thread's locale.
					Context sessionCtx = com.ibm.btt.channel.SessionHandler.findCurrentContextForSession(sessionId);

					Object dse_locale = sessionCtx.tryGetValueAt("dse_locale");
					Locale locale = LocaleHolder.getThreadLocale();
					if (dse_locale == null)
						dse_locale = locale;
					remoteJsonData.put("dse_locale", dse_locale.toString());

					Tag mapperTag = (Tag) theContext.tryGetValueAt("dse_remoteFlow_inputMapper");
					if (mapperTag != null) {
						// Chaining lets the input mapper read session data. It is unchained once
						// the mapping is done.
						theContext.chainTo(sessionCtx);
						RemoteDataMapper remoteMapper = new ConditionalRemoteDataMapperFormat(mapperTag, null);
						Context tempContext = ContextFactory.createContext();
						remoteMapper.mapContents(theContext, tempContext);
						HashMap dataMap = remoteMapper.getResultMap();
						String enableRemoteFlowCache = (String) Settings.getSettings().tryGetValueAt(
								"remoteFlowDataCacheService.enableCache");
						// With the cache enabled, the mapped data is stored in shared memory under
						// "remoteFlowInputMapping_" plus the processor id instead of in the JSON.
						// Otherwise each non-null entry is copied in as text.
						if (enableRemoteFlowCache != null && "true".equalsIgnoreCase(enableRemoteFlowCache)
								&& dataMap != null) {
							RemoteFlowCacheServiceFactory.geShareMemory().put(
									"remoteFlowInputMapping_" + theContext.tryGetValueAt("dse_processorId"), dataMap);
						} else if (dataMap != null) {
							Iterator iter = dataMap.keySet().iterator();
							while (iter.hasNext()) {
								Object key = iter.next();
								Object value = dataMap.get(key);
								if (value != null)
									remoteJsonData.put(key, value.toString());
							}

						}
						theContext.unchain();
						theContext.getKeyedCollection().removeElementAt("dse_remoteFlow_inputMapper");
					}

					remoteJsonData.put("dse_remoteFlowID", theContext.getValueAt("dse_remoteFlowID").toString());
					String dse_RemoteSubFlow_URL = theContext.getValueAt("dse_RemoteSubFlow_URL").toString();
					remoteJsonData.put("dse_RemoteSubFlow_URL", dse_RemoteSubFlow_URL);
					String dse_RemoteRequest_URL = dse_RemoteSubFlow_URL.substring(0,
							dse_RemoteSubFlow_URL.indexOf("RemoteFlowReqServlet"))
							+ "Request";
					String dse_RemoteAjaxOp_URL = dse_RemoteSubFlow_URL.substring(0,
							dse_RemoteSubFlow_URL.indexOf("RemoteFlowReqServlet"))
							+ "Ajax";
					remoteJsonData.put("dse_RemoteRequest_URL", dse_RemoteRequest_URL);
					remoteJsonData.put("dse_RemoteAjaxOp_URL", dse_RemoteAjaxOp_URL);
					// The remote flow is started as an operation named by its flow id, with the
					// event "start".
					remoteJsonData.put("dse_operationName", theContext.getValueAt("dse_remoteFlowID").toString());
					remoteJsonData.put("dse_nextEventName", "start");
					remoteJsonData.put("dse_remote_parent_sessionId", sessionId);
					remoteJsonData.put("dse_remote_parent_URL", dse_remote_parent_ReqURL);
					remoteJsonData.put("dse_remote_parent_AjaxURL", dse_remote_parent_AjaxURL);
					remoteJsonData.put("dse_remote_parent_processorId",
							theContext.getValueAt("dse_processorId").toString());
					remoteJsonData.put("dse_remote_parent_processorState",
							theContext.getValueAt("dse_processorState").toString());
					remoteJsonData.put("dse_remote_parent_operationName",
							theContext.getValueAt("dse_operationName").toString());
					remoteJsonData.put("dse_remote_parent_applicationId",
							theContext.getValueAt("dse_applicationId").toString());
					if (mapperTag != null)
						remoteJsonData.put("dse_remote_hasInputMapper", "true");
					remoteJsonData.put("dse_remote_parent_pageId", sessionCtx.getValueAt("dse_pageId").toString());
					// Subclasses can add session data here. This version returns the object
					// unchanged.
					remoteJsonData = mapSessionContextToRemoteFlow(remoteJsonData, sessionCtx);

					clearAttribute(theKColl, "dse_clientCommand");

					response.put("command", "remote_flow");
					response.put("data", remoteJsonData.toString());
					prepareResponse(res, response);
					return;
				}
				//如果请求是从Automaton的子flow中返回,restore parent信息
				if (remoteParentRestoreFlag != null && remoteParentRestoreFlag.getValue() != null
						&& ((KeyedCollection) remoteParentRestoreFlag).size() != 0) {
					// On returning from a remote sub-flow, the parent's stored environment is
					// copied back so the client resumes the parent flow with this context's next
					// event.
					JSONObject remoteJsonData = new JSONObject();
					KeyedCollection parentEnvData = (KeyedCollection) remoteParentRestoreFlag;
					remoteJsonData.put("dse_RemoteSubFlow_URL",
							parentEnvData.getValueAt("dse_remote_parent_URL").toString());
					remoteJsonData.put("dse_remote_parent_AjaxURL",
							parentEnvData.getValueAt("dse_remote_parent_AjaxURL").toString());
					remoteJsonData.put("dse_sessionId",
							parentEnvData.getValueAt("dse_remote_parent_sessionId").toString());
					remoteJsonData.put("dse_processorId",
							parentEnvData.getValueAt("dse_remote_parent_processorId").toString());
					remoteJsonData.put("dse_processorState",
							parentEnvData.getValueAt("dse_remote_parent_processorState").toString());
					remoteJsonData.put("dse_operationName",
							parentEnvData.getValueAt("dse_remote_parent_operationName").toString());
					remoteJsonData.put("dse_applicationId",
							parentEnvData.getValueAt("dse_remote_parent_applicationId").toString());
					remoteJsonData.put("dse_pageId", parentEnvData.getValueAt("dse_remote_parent_pageId").toString());
					remoteJsonData.put("dse_nextEventName", theContext.getValueAt("dse_nextEventName").toString());
					// The whole context is sent with double quotes turned into single quotes. It
					// is either cached under "remoteFlowOutputMapping_" plus the parent processor
					// id, or embedded in the reply.
					String remoteCtxJson = AjaxUtils.convertToJson(theContext, Locale.getDefault(), "default");
					remoteCtxJson = remoteCtxJson.replace('"', '\'');
					String enableRemoteFlowCache = (String) Settings.getSettings().tryGetValueAt(
							"remoteFlowDataCacheService.enableCache");
					if (enableRemoteFlowCache != null && "true".equalsIgnoreCase(enableRemoteFlowCache)) {
						RemoteFlowCacheServiceFactory.geShareMemory().put(
								"remoteFlowOutputMapping_" + parentEnvData.getValueAt("dse_remote_parent_processorId"),
								remoteCtxJson);
					} else {
						remoteJsonData.put("dse_remoteContextJson", remoteCtxJson);
					}
					clearAttribute(theKColl, "dse_clientCommand");

					response.put("command", "remote_flow");
					response.put("data", remoteJsonData.toString());
					prepareResponse(res, response);
					return;
				}

				// The default case renders the reply page relative to the JSP base path.
				String jspFullName = getJspBasePath(theContext) + pageName;

				// forward to the target jsp file.
				forward(jspFullName, req, res, channelContext, response);
			}
			//for none ajax
			else {
				// The superclass renders the page. The reply page is then recorded and the client
				// command cleared, as in the Ajax paths. getSession(false) may give null, which
				// keepLastPage ignores.
				super.processReply(channelContext, operation);
				if (operation instanceof Operation) {
					keepLastPage(getOrgRequest(channelContext).getSession(false),
							((Operation) operation).getContext().tryGetElementAt("dse_replyPage"));
					KeyedCollection kColl = ((Operation) operation).getKeyedCollection();
					if (kColl != null && kColl.tryGetElementAt("dse_clientCommand") != null)
						clearAttribute(kColl, "dse_clientCommand");
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			processException(channelContext, e);
		}
	}

	/**
	 * Writes the JSON text as the response body. Every Ajax reply in this class is written through
	 * here.
	 */
	protected void prepareResponse(HttpServletResponse res, JSONObject response) throws IOException {
		res.getWriter().print(response.toString());
	}

	/**
	 * Ajax requests get the JSON form, with a fresh response object and so the command
	 * render_page.
	 */
	@Override
	protected void forward(String replyPageName, HttpServletRequest req, HttpServletResponse res, ChannelContext channelContext) {
		if (Boolean.TRUE.equals(channelContext.getRequestData().tryGetValueAt("dse_ajaxFlag")))
			forward(replyPageName, req, res, channelContext, null);
		else
			super.forward(replyPageName, req, res, channelContext);
	}

	protected void forward(String replyPageName, HttpServletRequest req, HttpServletResponse res,
			ChannelContext channelContext, JSONObject response) {
		String webUrl = req.getRequestURL().toString();
		int idx = webUrl.indexOf("Request");
		if (idx > 0) {
			webUrl = webUrl.substring(0, idx);
		} else {
			idx = webUrl.indexOf("RemoteFlowReqServlet");
			if (idx > 0) {
				webUrl = webUrl.substring(0, idx);
			}
		}
		JSPUtil.setWebContextRootUrl(webUrl);
		if (response == null)
			response = new JSONObject();
		// For popup_page, the processor info is looked up by flow_id, first as a session attribute
		// and then in the processor manager's table for the session. flow_id itself is removed
		// from the reply.
		if (!response.containsKey("command"))
			response.put("command", "render_page");
		else if ("popup_page".equals(response.get("command")))
			try {
				String processorId = (String) response.get("flow_id");
				response.remove("flow_id");
				HtmlProcessorInfo info = (HtmlProcessorInfo) req.getSession(false).getAttribute(processorId);
				if (info == null) {
					Hashtable ht = HtmlProcessorManager.getProcessorInfoTable(req.getSession(false).getId());
					info = (HtmlProcessorInfo) ht.get(processorId);
				}

				if (info != null) {
					// Extra info becomes "prop", plus the bttParams the popup posts back with. A
					// "closable" key adds the event "close".
					Map<String, String> extra = info.getExtraInfo();
					if (extra != null) {
						JSONObject json = new JSONObject();
						for (String s : extra.keySet())
							json.put(s, extra.get(s));

						response.put("prop", json);
						JSONObject bttParams = new JSONObject();
						if (json.containsKey("closable"))
							bttParams.put("dse_nextEventName", "close");
						bttParams.put("dse_applicationId", "-1");
						bttParams.put("dse_operationName", info.getProcessorName());
						bttParams.put("dse_sessionId", info.getParentSessionId());
						bttParams.put("dse_pageId", "-1");
						bttParams.put("dse_processorState", info.getCurrentStateInfo().getStateName());
						bttParams.put("dse_processorId", processorId);
						json.put("bttParams", bttParams);
					}
					HtmlStateInfo hinfo = info.getCurrentStateInfo();
					// A popup page property on the current state replaces "prop" entirely. Any
					// failure in this block is ignored, and the page is still rendered without
					// "prop".
					PopupPageProperty prop = hinfo.getPopupPageProperty();
					if (prop != null)
						response.put("prop", prop.toJSON());
				}
			} catch (Exception e) {
			}
		// The superclass renders into the wrapper. If it produces no content, nothing is written
		// here.
		DSEServletResponse dummyResponse = new DSEServletResponse(res);
		super.forward(replyPageName, req, dummyResponse, channelContext);
		String jspContent = dummyResponse.getContent();
		if (jspContent != null) {
			response.put("page", jspContent);
			String pageName = null;
			int indexSplit = replyPageName.lastIndexOf('/');
			int indexDot = replyPageName.lastIndexOf('.');
			if (indexDot != -1 && indexSplit + 1 < indexDot)
				pageName = replyPageName.substring(indexSplit + 1, indexDot);
			else
				pageName = replyPageName.substring(indexSplit + 1);
			response.put("page_name", pageName);
			try {
				prepareResponse(res, response);
			} catch (IOException e) {
				// A failure to write is passed to the channel-level handler.
				handleException(channelContext, e);
			}
		}
	}

	@Override
	public void handleException(ChannelContext channelContext, Exception e) {
		if (Boolean.TRUE.equals(channelContext.getRequestData().tryGetValueAt("dse_ajaxFlag"))) //for ajax
		{
			HttpServletResponse res = getOrgResponse(channelContext);

			if (res == null) {
				handleException((HttpServletResponse) null, e);
			} else {
				DSEServletResponse dummyResponse = new DSEServletResponse(res);
				handleException(dummyResponse, e);
				JSONObject response = new JSONObject();
				response.put("command", "render_page");
				response.put("page", dummyResponse.getContent());
				try {
					prepareResponse(res, response);
				} catch (IOException ioException) {
					handleException((HttpServletResponse) null, e);
				}
			}

		} else
			super.handleException(channelContext, e);
	}

	/**
	 * Tells the client to leave its page as it is.
	 */
	protected final void replyDoNothing(HttpServletResponse res) throws IOException {
		JSONObject response = new JSONObject();
		response.put("command", "do_nothing");
		prepareResponse(res, response);
	}

	/**
	 * Keeps the reply page as the page the next requests of the session come from (its Ajax
	 * requests, whose mappings are the page's, and the refresh of the same page).
	 */
	private void keepLastPage(HttpSession session, DataElement jspName) {
		// Both attributes get the same value. Only dse_previousPageName is read in this class.
		if (session != null && jspName != null && jspName.getValue() != null) {
			session.setAttribute("dse_previousPageName", jspName.getValue());
			session.setAttribute("dse_lastPageName", jspName.getValue());
		}
	}

	/**
	 * A field that is not there is only logged at info level, so callers can clear it without
	 * checking first.
	 */
	protected void clearAttribute(KeyedCollection kColl, String fieldName) {
		try {
			kColl.removeElementAt(fieldName);
		} catch (DSEObjectNotFoundException e) {
			if (logger.doInfo())
				logger.info("Clear attribute \"" + fieldName + "\" error in " + ExtendHtmlPresentationHandler.class.getName() + ". No object found.");
		}
	}

	/**
	 * Subclasses can add session context data to the remote flow start parameters. This version
	 * returns the object unchanged.
	 */
	public JSONObject mapSessionContextToRemoteFlow(JSONObject remoteJsonData, Context sessionCtx) {

		return remoteJsonData;
	}

	private void updateContentType(HttpServletRequest req, HttpServletResponse res) {
		// Every Ajax reply is sent as plain text, whatever the request.
		res.setContentType("text/plain");
	}

	public String getRemoteParentRequestURL(HttpServletRequest req) {
		String dse_remote_parent_ReqURL = req.getRequestURL().toString();
		int idx1 = dse_remote_parent_ReqURL.indexOf("RemoteFlowReqServlet");
		if (idx1 > 0)
			dse_remote_parent_ReqURL = dse_remote_parent_ReqURL.substring(0, idx1) + "Request";
		return dse_remote_parent_ReqURL;
	}

	public String getRemoteParentAjaxURL(HttpServletRequest req) {
		String dse_remote_parent_ReqURL = getRemoteParentRequestURL(req);
		int idx1 = dse_remote_parent_ReqURL.indexOf("Request");
		if (idx1 > 0)
			dse_remote_parent_ReqURL = dse_remote_parent_ReqURL.substring(0, idx1) + "Ajax";
		return dse_remote_parent_ReqURL;
	}

}
