package com.ibm.btt.automaton.ext;

import com.ibm.btt.automaton.html.DSEHtmlState;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * An HTML processor page state whose Ajax reply ("render_sub_page") renders
 * sub pages into divisions of the page already shown, instead of the whole
 * page (its typeIdInfo). Each sub page is defined by a subtag
 * &lt;subPage page="..." divId="..." divDataName="..." event="..."/&gt;: the
 * JSP, the division (by id, or by the context field holding it) and the event
 * it answers (none: every event).
 */
public class SubPageState extends DSEHtmlState {

	/**
	 * initializeFrom matches this subtag name exactly, and subtags with any other name are ignored
	 * here.
	 */
	public static final String SUB_PAGE = "subPage";

	private List<SubPageInfo> subPageData = new ArrayList<SubPageInfo>();

	@Override
	public Object initializeFrom(Tag aTag) throws IOException, DSEException {
		super.initializeFrom(aTag);
		// The list is replaced, not appended to, so initializing again from another tag keeps no
		// earlier sub pages.
		subPageData = new ArrayList<SubPageInfo>();
		for (int i = 0; i < aTag.getSubTags().size(); i++) {
			Tag sub = (Tag) aTag.getSubTags().elementAt(i);
			if (!SUB_PAGE.equals(sub.getName()))
				continue;
			// An attribute that is absent leaves its field null, and attribute names other than
			// the four are ignored.
			SubPageInfo info = new SubPageInfo();
			for (Enumeration e = sub.getAttrList().elements(); e.hasMoreElements();) {
				TagAttribute a = (TagAttribute) e.nextElement();
				String value = (String) a.getValue();
				if (a.getName().equals("page"))
					info.page = value;
				else if (a.getName().equals("divId"))
					info.divId = value;
				else if (a.getName().equals("divDataName"))
					info.divDataName = value;
				else if (a.getName().equals("event"))
					info.event = value;
			}
			// Sub pages keep the order of their subtags, and a repeated subtag is kept as a
			// separate entry.
			subPageData.add(info);
		}
		return this;
	}

	/**
	 * Returns the list itself, so changes made by a caller show in the state.
	 */
	public List<SubPageInfo> getSubPageData() {
		return subPageData;
	}

	/**
	 * One sub page of the state.
	 */
	public static class SubPageInfo {
		private String page;
		private String divId;
		private String divDataName;
		private String event;

		public String getPage() {
			return page;
		}

		public String getDivId() {
			return divId;
		}

		public String getDivDataName() {
			return divDataName;
		}

		public String getEvent() {
			return event;
		}
	}
}
