/*
 * Parses incoming channel request data in two ways, chosen by the header's request type. For
 * "ajax" or "mobile" it reads the raw body, decodes it and parses it as JSON. It then flattens the
 * JSON into a collection that replaces the "data" element and adds boolean client flags. Any other
 * type goes through the parent's parsing. When the html.serverXValidation setting is "true",
 * either path also adds a collection named requestJsonKcoll.
 */
package com.ibm.btt.cs.html;

import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.channel.ChannelInitializer;
import com.ibm.btt.clientserver.ChannelContext;
import com.ibm.btt.cs.ajax.AjaxUtils;
import com.ibm.btt.http.HttpChannelRequest;
import com.ibm.json.java.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;

public class ExtendHttpChannelRequest extends HttpChannelRequest {

	private static final String COPYRIGHT = 
		"Licensed Materials - Property of Acme" +
		" " +
		"Restricted Materials of Acme" +
		" " +
		"5724-H82" +
		" " +
		"(C) Copyright Acme Co. 2011" +
		" " +
		"All Rights Reserved." +
		" " +
		"US Government Users Restricted Rights - " +
		"Use, duplication or disclosure restricted by GSA ADP" +
		" " +
		"Schedule Contract with Acme Co" +
		" ";
	
	public ExtendHttpChannelRequest(HttpServletRequest request) {
		super(request);
	}
	
	@Override
	public void parseRequestData(ChannelContext channelContext)	throws Exception
	{
		KeyedCollection requestData = channelContext.getRequestData();
		DataElement header = requestData.getElementAt("header");
		
		DataElement requestType = header.tryGetElementAt("requesttype");
		if (null == requestType) {
			// fall back to the camel-case key
			requestType = header.tryGetElementAt("requestType");
		}
		
		// The match is exact and case-sensitive on the value's string form, so "AJAX", any other
		// value or a missing element all take the parent path.
		if (null != requestType && 
				("ajax".equals(requestType.getValue().toString()) || "mobile".equals(requestType.getValue().toString()))) {
			
			// Wrapping lets the body come from the captured container map, and the check avoids
			// wrapping an already wrapped request; later uses of this field in this object see the
			// wrapper.
			if (!(request instanceof BTTHttpServletRequestWrapper)) {
				request = new BTTHttpServletRequestWrapper(request);
				
			}
			
			
			StringBuilder builder = new StringBuilder();
			// An absent encoding falls back to UTF-8, the JSON default.
			String ls_enc = request.getCharacterEncoding();
			if (ls_enc == null) {
				ls_enc = "UTF-8";
			}
			InputStream l_input_stream = request.getInputStream();
			ByteArrayOutputStream l_bytes = new ByteArrayOutputStream();
			
			int li_len = 0;
			// Chunk size is 40 * 1024 = 40960 bytes; a 100000-byte body is read in three chunks of
			// 40960, 40960 and 18080.
			byte[] l_buffer = new byte[40 * 1024];
			
			// The body is collected as bytes and decoded once, so a multi-byte character split
			// across the 40 KB boundary is decoded correctly.
			while ((li_len = l_input_stream.read(l_buffer)) > 0) {
				l_bytes.write(l_buffer, 0, li_len);
			}
			builder.append(new String(l_bytes.toByteArray(), ls_enc));
			
			String message = builder.toString();
			
			// The flattened collection is renamed to "data" so it takes the place of the element
			// removed just below.
			KeyedCollection converterData = AjaxUtils.convertToFlatKeyedCollection(JSONObject.parse(message));
			converterData.setName(ClientConstants.DATA_DATA);
			
			// replace the existing data element
			requestData.removeElementAt(ClientConstants.DATA_DATA);
			requestData.addElement(converterData);
			
			// Both ajax and mobile requests get dse_ajaxFlag; for example, type "mobile" yields
			// both flags true, while "ajax" yields only dse_ajaxFlag.
			DataField field = new DataField();
			field.setName(ClientConstants.AJAX_FLAG);
			field.setValue(true);
			requestData.addElement(field);
			if ("mobile".equals(requestType.getValue().toString())) {
				DataField MOBILE_FLAG = new DataField();
				MOBILE_FLAG.setName(ClientConstants.MOBILE_FLAG);
				MOBILE_FLAG.setValue(true);
				requestData.addElement(MOBILE_FLAG);
			}			
			
			Object serverXValidationFlag = ChannelInitializer.getSettings().tryGetValueAt("html.serverXValidation");
			// Only the exact string "true" enables this; an absent setting, "TRUE" or "yes" leaves
			// requestData unchanged.
			if ((serverXValidationFlag != null) && (serverXValidationFlag.toString().equals("true")))	{
				// The same message is parsed a second time, this time without flattening, and
				// stored beside "data".
				KeyedCollection kcTmp = AjaxUtils.convertToKeyedCollection2(JSONObject.parse(message), "requestJsonKcoll"); 
				kcTmp.setName("requestJsonKcoll");
				requestData.addElement(kcTmp);
			}
		} else {
			super.parseRequestData(channelContext);
			KeyedCollection formData;
			
			// store unprocessed request KeyedCollection
			Object serverXValidationFlag = ChannelInitializer.getSettings().tryGetValueAt("html.serverXValidation");
			if ((serverXValidationFlag != null) && (serverXValidationFlag.toString().equals("true"))) {
				// The "data" collection built by the parent is fetched, renamed to
				// requestJsonKcoll and added to the request data again.
				formData = (KeyedCollection)channelContext.getRequestData().tryGetElementAt("data");
				formData.setName("requestJsonKcoll");
				channelContext.getRequestData().addElement(formData);
			}
		}

	}
	
}
