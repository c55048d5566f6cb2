package com.ibm.btt.application.op.fvt.v8107.BC010;

import com.ibm.btt.cs.html.ExtendHtmlPresentationHandler;
import com.ibm.json.java.JSONObject;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * Custom handler that replaces "Account" with "Banking Account" in the JSON response.
 */
public class MyExtendHtmlPresentationHandler extends ExtendHtmlPresentationHandler {
	// customize response
	protected void prepareResponse(HttpServletResponse res, JSONObject response) throws IOException {
		// replaceAll takes a regex; it rewrites every "Account" in the serialized JSON, including
		// keys, so "AccountId" becomes "Banking AccountId".
		String tempRes = response.toString().replaceAll("Account", "Banking Account");
		res.getWriter().print(tempRes);
	}
}
