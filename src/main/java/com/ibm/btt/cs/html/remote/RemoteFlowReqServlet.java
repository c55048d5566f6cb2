package com.ibm.btt.cs.html.remote;

import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.channel.ChannelRequest;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.cs.html.ExtendHttpChannelRequest;
import com.ibm.btt.cs.servlet.CSReqServlet;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * The request servlet of the pages that work by Ajax and of the remote sub-flows
 * (&lt;application&gt;/RemoteFlowReqServlet, where a remote flow state sends the browser, and
 * &lt;application&gt;/Request, where the remote flow comes back): its channel requests are
 * ExtendHttpChannelRequests, which read the JSON body of the Ajax and mobile requests. With the
 * remote flow cache enabled (setting remoteFlowDataCacheService.enableCache), the data one
 * application left in the cache for the other are added to the request data.
 */
public class RemoteFlowReqServlet extends CSReqServlet {

	protected ChannelRequest getChannelRequest(HttpServletRequest req) {
		return new ExtendHttpChannelRequest(req) {
			public void parseRequestData(ChannelContext channelContext) throws Exception {
				super.parseRequestData(channelContext);
				// The JSON body is parsed first, so posted fields are already in "data" when
				// cached values are added, and a posted field always wins over a cached one of the
				// same name.
				addCachedData((KeyedCollection) channelContext.getRequestData().getElementAt("data"));
			}
		};
	}

	/**
	 * Adds the input data of the remote flow a request starts (dse_remote_hasInputMapper, cached
	 * under the parent processor id) or the context of the remote flow a request returns from
	 * (dse_RemoteSubFlow_URL without dse_remoteFlowID, cached under the processor id) as
	 * dse_remoteContextJson.
	 */
	protected void addCachedData(KeyedCollection data) throws Exception {
		// Only the value "true", in any case, turns the cache on. Any other value leaves the
		// request data untouched.
		if (!"true".equalsIgnoreCase((String) Settings.getSettings().tryGetValueAt(
				"remoteFlowDataCacheService.enableCache"))) {
			return;
		}
		// This request starts a remote flow whose input mapper left its values under the parent
		// processor id.
		if (data.tryGetElementAt("dse_remoteFlowID") != null
				&& "true".equals(data.tryGetValueAt("dse_remote_hasInputMapper"))) {
			Map input = (Map) RemoteFlowCacheServiceFactory.geShareMemory().get(
					"remoteFlowInputMapping_" + data.tryGetValueAt("dse_remote_parent_processorId"));
			// When no entry is cached, nothing is added. Each cached entry becomes one string
			// field named by its key.
			for (Iterator it = input == null ? null : input.entrySet().iterator(); it != null && it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				addField(data, (String) entry.getKey(), entry.getValue());
			}
		} else if (data.tryGetElementAt("dse_remoteFlowID") == null && data.tryGetElementAt("dse_RemoteSubFlow_URL") != null
				&& data.tryGetElementAt("dse_remoteContextJson") == null) {
			// This request returns from a remote flow. The cached output context is added only
			// when the request did not post its own dse_remoteContextJson.
			addField(data, "dse_remoteContextJson", RemoteFlowCacheServiceFactory.geShareMemory().get(
					"remoteFlowOutputMapping_" + data.tryGetValueAt("dse_processorId")));
		}
	}

	private void addField(KeyedCollection data, String name, Object value) throws Exception {
		// Null values are skipped, and existing fields are never replaced. Every value is stored
		// through toString().
		if (value != null && data.tryGetElementAt(name) == null) {
			DataField field = new DataField();
			field.setName(name);
			field.setValue(value.toString());
			data.addElement(field);
		}
	}
}
