/*
 * Base class for JSP tags that build HTML markup in a shared StringBuffer and hold common tag
 * attributes such as name, style, data name and font. The font fields drive bufferAppendFontStart
 * and bufferAppendFontEnd, which wrap content in a matching font element. The constants are HTML
 * fragments that subclasses join into tags. The class also returns a StrutsJspContextService bound
 * to the current request and stored as page attribute "utb", and it resolves resource bundles from
 * page or session scope, with a validation-error bundle taking precedence. The container must call
 * setPageContext before any method that uses pageContext or out.
 */
package com.ibm.btt.struts.taglib.html;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

public abstract class StrutsTagSupport extends TagSupport {

	private static final String COPYRIGHT = "Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 "
			+ "(C) Copyright IBM Corp. 2005,2006 All Rights Reserved. US Government Users "
			+ "Restricted Rights - Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with IBM Corp ";

	/**
	 * Cached from the page context in setPageContext, so it stays null until that call.
	 */
	protected JspWriter out;
	/**
	 * Output target for the bufferAppend methods; nothing here creates it, so it must be set
	 * before they run.
	 */
	protected StringBuffer buffer;
	protected ResourceBundle valErrBundle;

	protected String name = "";
	protected String styleName = "";
	protected String dataName = "";
	protected String custom = "";
	/**
	 * Font fields start as the literal "", which is the same interned instance as NULL, so they
	 * compare equal to NULL until a setter assigns another string.
	 */
	protected String fontFace = "";
	protected String fontSize = "";
	protected String fontColor = "";

	public static final String YES = "yes";

	public static final String NO = "no";

	/**
	 * Font checks compare fields to this constant with != rather than equals.
	 */
	public static final String NULL = "";

	public static final String OFF = "off";

	public static final String HARD = "hard";

	public static final String SOFT = "soft";

	public static final String SUBMIT = "submit";

	public static final String IMAGE = "image";

	public static final String RESET = "reset";

	public static final String BUTTON = "button";

	public static final String LEFT = "left";

	public static final String RIGHT = "right";

	public static final String CENTER = "center";

	public static final String NBSP = "&nbsp;";

	protected static final String QUOT = "\"";

	protected static final String LOWT = ">";

	/**
	 * Closes a quoted attribute value and the tag, giving "> in the output.
	 */
	protected static final String QU_LO = QUOT + LOWT;

	protected static final String LO_RE = LOWT + "\n";

	protected static final String QU_LO_RE = QU_LO + "\n";

	protected static final String DOT = ".";

	protected static final String SP = " ";

	protected static final String QU_SP = QUOT + SP;

	protected static final String RET = "\n";

	protected static final String FT_OPEN = "<font";

	protected static final String FCLTA = " class=" + QUOT;

	protected static final String FCTA = " color=" + QUOT;

	protected static final String FSTA = " size=" + QUOT;

	protected static final String FFTA = " face=" + QUOT;

	protected static final String FT_CLOSE = "</font>";

	protected static final String IT_OPEN = "<input type=" + QUOT;

	protected static final String ITT_OPEN = "<input type=" + QUOT + "text"
			+ QU_SP + "  name=" + QUOT;

	protected static final String IPT_OPEN = "<input type=" + QUOT + "password"
			+ QU_SP + "name=" + QUOT;

	protected static final String IBT_OPEN = "<input type=" + QUOT + "button"
			+ QU_SP + "name=" + QUOT;

	protected static final String IST_OPEN = "<input type=" + QUOT + "submit"
			+ QU_SP + "name=" + QUOT;

	protected static final String IRT_OPEN = "<input type=" + QUOT + "reset"
			+ QU_SP + "name=" + QUOT;

	protected static final String IIT_OPEN = "<input type=" + QUOT + "image"
			+ QU_SP + "name=" + QUOT;

	protected static final String IHT_OPEN = "<input type=" + QUOT + "hidden"
			+ QU_SP + "name=" + QUOT;

	protected static final String ICKT_OPEN = "<input type=" + QUOT
			+ "checkbox" + QU_SP + "name=" + QUOT;

	protected static final String IRAT_OPEN = "<input type=" + QUOT + "radio"
			+ QU_SP + "name=" + QUOT;

	/**
	 * Each IT_ fragment starts with a quote that closes the previous attribute value, so IT_NA
	 * yields " name=" and the caller appends the next value.
	 */
	protected static final String IT_NA = QUOT + " name=" + QUOT;

	protected static final String IT_WA = QUOT + " width=" + QUOT;

	protected static final String IT_SA = QUOT + " size=" + QUOT;

	protected static final String IT_SRA = QUOT + " src=" + QUOT;

	protected static final String IT_VA = QUOT + " value=" + QUOT;

	protected static final String IT_CA = QUOT + " class=" + QUOT;

	protected static final String IT_OA = QUOT + " onClick=" + QUOT;

	protected static final String IT_MA = QUOT + " maxlength=" + QUOT;

	protected static final String IT_READONLY = QUOT + " readonly>";

	protected static final String IT_CHECKED = QUOT + " checked";

	protected static final String IT_DISA = " disabled>";

	protected static final String IT_READ = " readonly>";

	protected static final String BT_OPEN = "<button type=" + QUOT;

	protected static final String BT_CLOSE = "</button>";

	protected static final String ERRORCOLOR = " color=" + QUOT + "orangered"
			+ QUOT;

	protected static final String TAT_OPNE = "<textarea name=" + QUOT;

	protected static final String TAT_CLOSE = "</textarea>";

	protected static final String TAT_CA = QUOT + " cols=" + QUOT;

	protected static final String TAT_RA = QUOT + " rows=" + QUOT;

	protected static final String TAT_WA = QUOT + " wrap=" + QUOT;

	protected static final String DOC_FORM_EVENT = "this.form.dse_nextEventName.value='";

	protected static final String DOC_FORM_HALF1 = "this.form.";

	protected static final String DOC_FORM_HALF2 = ".value='";

	protected static final String DOC_SUBMIT = "this.form.submit();";

	protected static final String DOC_CLOSE = "';";

	protected static final String COMMENT_VAL_ERROR = "<!-- dse:valErr -->";

	protected static final String BR_RE = "<br>" + "\n";

	public static final String COMPID = "#JSPT";

	protected static final String msgPrefix = "JSP - ";

	/**
	 * These copy the PageContext scope codes so that callers of setResourceBundle(r, scope) need
	 * not import PageContext.
	 */
	public static final int PAGE_SCOPE = PageContext.PAGE_SCOPE;
	public static final int REQUEST_SCOPE = PageContext.REQUEST_SCOPE;
	public static final int SESSION_SCOPE = PageContext.SESSION_SCOPE;
	public static final int APPLICATION_SCOPE = PageContext.APPLICATION_SCOPE;

	/**
	 * One service instance per tag object; getJspContextServices initializes it again on every
	 * call.
	 */
	StrutsJspContextService utb = new StrutsJspContextService();

	/**
	 * Add a font area into the output buffer.
	 */
	public void bufferAppendFontEnd() {

		// Must make the same decision as bufferAppendFontStart, or an opening font tag would be
		// left without its closing tag, or a closing tag written with no opening one.
		boolean doFont = (this.fontColor != NULL) | (this.fontSize != NULL)
				| (this.fontFace != NULL);

		if (doFont)
			buffer.append(FT_CLOSE);
	}

	/**
	 * Add a font definition into the output buffer.
	 */
	public void bufferAppendFontStart() {

		boolean doFont = (this.fontColor != NULL) | (this.fontSize != NULL)
				| (this.fontFace != NULL);

		// Attributes are written in the order size, face, color, each skipped unless set; fontSize
		// "2" and fontColor "red" give <font size="2" color="red">.
		if (doFont) {

			buffer.append(FT_OPEN);

			if (this.fontSize != NULL)
				buffer.append(FSTA).append(this.fontSize).append(QUOT);

			if (this.fontFace != NULL)
				buffer.append(FFTA).append(this.fontFace).append(QUOT);

			if (this.fontColor != NULL)
				buffer.append(FCTA).append(this.fontColor).append(QUOT);

			buffer.append(LOWT);
		}
	}

	public JspContextService getJspContextServices() {

		try {

			// Needs pageContext, so it only works after setPageContext has run.
			utb.initialize((HttpServletRequest) pageContext.getRequest());
		} catch (DSEException e) {

			// A failed initialization is only traced, not rethrown, so callers still get the
			// service in whatever state it was left.
			if (Trace.doTrace("#HTML", Trace.High, Trace.Error))
				Trace.trace("#HTML", Trace.High, Trace.Error,
						Settings.getTID(),
						"Failed to initialise the DSEJspContextServices, an exception was thrown. Exception: "
								+ e.toString());
		}

		// Publishing the service under "utb" lets other code on the page reach it by that name.
		pageContext.setAttribute("utb", utb);

		return utb;
	}

	/**
	 * @return The attribute name to use from a java bean
	 */
	public String getName() {

		return name;
	}

	/**
	 * Return a resource bundle. If its an valerr bundle assign that as the
	 * global bundle
	 */
	public ResourceBundle getResourceBundle() {

		// Page scope is checked first, and session scope is used only when the page has no
		// "bundle".
		ResourceBundle r = (ResourceBundle) pageContext.getAttribute("bundle");

		if (r == null)
			r = (ResourceBundle) pageContext.getAttribute("bundle",
					PageContext.SESSION_SCOPE);
		// A validation-error bundle takes precedence over both lookups and is also stored in
		// session scope, so later calls find it even without this tag.
		if (valErrBundle != null) {

			pageContext.setAttribute("bundle", valErrBundle,
					PageContext.SESSION_SCOPE);

			return valErrBundle;
		} else
			return r;
	}

	public void setCustom(String custom) {

		this.custom = custom;
	}

	public void setDataName(String name) {

		dataName = name;
	}

	public void setFontColor(String color) {

		fontColor = color;
	}

	public void setFontFace(String face) {

		fontFace = face;
	}

	/**
	 * Sets the font size the text will appear in.
	 * 
	 * @param size
	 *            the font size
	 */
	public void setFontSize(String size) {

		fontSize = size;
	}

	/**
	 * @param name
	 *            The name of the string data association to use
	 */
	public void setName(String name) {

		this.name = name;
	}

	@Override
	public void setPageContext(PageContext context) {

		super.setPageContext(context);
		// Keeps the writer for subclasses; it is replaced each time the container hands over a new
		// context.
		out = context.getOut();
	}

	public void setResourceBundle(ResourceBundle r) {

		// Stores the bundle in page scope, which getResourceBundle checks first.
		pageContext.setAttribute("bundle", r);
	}

	public void setResourceBundle(ResourceBundle r, int scope) {

		pageContext.setAttribute("bundle", r, scope);
	}

	public void setStyle(String styleName) {

		this.styleName = styleName;
	}

	/**
	 * Set a bundle from which you want to get bundles from each time
	 */
	public void setVEResourceBundle(String bundleName) {

		// The locale comes from the session value "dse_locale"; ResourceBundle.getBundle throws
		// NullPointerException when that value is null and MissingResourceException when the
		// bundle cannot be found.
		valErrBundle = ResourceBundle.getBundle(
				bundleName,
				(Locale) ((StrutsJspContextService) getJspContextServices())
						.getSessionValue("dse_locale"));
	}

}
