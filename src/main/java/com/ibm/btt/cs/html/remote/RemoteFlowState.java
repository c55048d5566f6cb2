package com.ibm.btt.cs.html.remote;

import com.ibm.btt.automaton.html.DSEHtmlState;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;

import java.io.IOException;
import java.util.Enumeration;

/**
 * A flow state that hands the flow over to a sub-flow of another application: the processor
 * operation puts the state's request URL (attribute <code>reqURL</code>) and its input mapper into
 * the processor context, and the presentation handler sends the browser there.
 */
public class RemoteFlowState extends DSEHtmlState {

	public static final String REQ_URL = "reqURL"; //$NON-NLS-1$

	private String reqURL;

	public String getReqURL() {
		return reqURL;
	}

	public void setReqURL(String aReqURL) {
		reqURL = aReqURL;
	}

	@Override
	public Object initializeFrom(Tag aTag) throws IOException, DSEException {
		super.initializeFrom(aTag);
		// The base state reads its attributes first. If reqURL appears more than once, the last
		// one wins, and without it reqURL stays null.
		for (Enumeration e = aTag.getAttrList().elements(); e.hasMoreElements();) {
			TagAttribute attribute = (TagAttribute) e.nextElement();
			if (REQ_URL.equals(attribute.getName())) {
				setReqURL((String) attribute.getValue());
			}
		}
		return this;
	}
}
