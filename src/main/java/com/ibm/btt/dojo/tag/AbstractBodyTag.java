package com.ibm.btt.dojo.tag;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.types.AbstractPropertyDescriptor;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.cs.html.DSEJspContextServices;
import com.ibm.btt.cs.html.JspContextServices;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.DynamicAttributes;
import javax.servlet.jsp.tagext.SimpleTagSupport;

/**
 * Base of the Dojo tags. A tag writes one HTML element: its attributes are the ones given on the
 * tag that it does not declare (dynamic attributes) and the ones it computes from the context data
 * in initAttributes; its body is written inside the element. The body is evaluated first, so nested
 * tags (the columns and menus of a table) are known when the attributes are computed.
 */
public abstract class AbstractBodyTag extends SimpleTagSupport implements DynamicAttributes, DojoConstants {

	protected static final BTTLog log = BTTLogFactory.getLog(AbstractBodyTag.class.getName());

	/** The attributes of the element written, by name. */
	protected Map<String, String> attributes = new LinkedHashMap<String, String>();

	/** Name of the context data the widget shows. */
	protected String dataName;

	public String getDataName() {
		return dataName;
	}

	public void setDataName(String dataName) {
		this.dataName = dataName;
	}

	public void setDynamicAttribute(String uri, String name, Object value) {
		// The namespace uri is ignored, so equal local names overwrite each other. A null value
		// keeps the key but is not written.
		attributes.put(name, value == null ? null : value.toString());
	}

	public void doTag() throws JspException, IOException {
		StringWriter body = new StringWriter();
		if (getJspBody() != null) {
			// The body goes to a buffer, not to the output, so it ends up after the start tag.
			getJspBody().invoke(body);
		}
		// Runs after the body, so values set by nested tags are visible here.
		initAttributes();
		StringBuffer buffer = new StringBuffer();
		generateStartTag(buffer, getTagName(), attributes);
		generateContent(buffer, body.toString());
		generateEndTag(buffer, getTagName());
		write(buffer.toString());
	}

	/**
	 * Sets the widget class (dojoType) and, when the tag names a flow event, a flow or an
	 * operation, the channel parameters (bttParams) of the request the widget sends.
	 */
	protected void initAttributes() {
		if (getWidgetName() != null) {
			// Overrides a dojoType given on the tag, keeping its position in the map.
			attributes.put(DOJOTYPE, getWidgetName());
		}
		// Removed so that they are not written as raw attributes; they are folded into BTTPARAMS
		// instead.
		String flowEvent = attributes.remove(FLOWEVENT);
		String flowId = attributes.remove(FLOWID);
		String operationId = attributes.remove(OPERATIONID);
		if (!isEmpty(flowEvent) || !isEmpty(flowId) || !isEmpty(operationId)) {
			// The cast needs the page's "utb" attribute to be a DSEJspContextServices, otherwise
			// it throws ClassCastException.
			attributes.put(BTTPARAMS, ChannelParameterHelper.getParameters(
					(DSEJspContextServices) getJspContextServices(), flowEvent, flowId, operationId));
		}
	}

	/** Writes the content of the element: the body of the tag. */
	protected void generateContent(StringBuffer buffer, String body) throws JspException {
		buffer.append(body);
	}

	/** Name of the HTML element written. */
	protected abstract String getTagName();

	/** Widget class of the element, or null for none. */
	protected String getWidgetName() {
		return null;
	}

	/**
	 * The context services of the page (page attribute "utb"), created from the request on first
	 * use.
	 */
	public JspContextServices getJspContextServices() {
		PageContext pageContext = (PageContext) getJspContext();
		// Shared through the page attribute, so all tags on one page use the same services.
		JspContextServices utb = (JspContextServices) pageContext.getAttribute("utb");
		if (utb == null) {
			DSEJspContextServices objUTB = new DSEJspContextServices();
			try {
				// An initialization failure is only logged. The object is still stored and
				// returned.
				objUTB.initialize((HttpServletRequest) pageContext.getRequest());
			} catch (DSEException e) {
				if (log.doError()) {
					log.error("error", e);
				}
			}
			pageContext.setAttribute("utb", objUTB);
			utb = objUTB;
		}
		return utb;
	}

	protected boolean isEmpty(String s) {
		// Whitespace-only strings count as empty.
		return s == null || s.trim().length() == 0;
	}

	/** The locale of the session ("dse_locale"), else the one of the request. */
	public Locale getUserLocale() {
		DataElement locale = getJspContextServices().getElement("dse_locale");
		// A "dse_locale" that does not hold a Locale falls back to the request's locale.
		if (locale != null && locale.getValue() instanceof Locale) {
			return (Locale) locale.getValue();
		}
		return ((PageContext) getJspContext()).getRequest().getLocale();
	}

	public String getStringValue(String dataName) {
		return getJspContextServices().getStringValue(dataName);
	}

	/** The message of the key in the tags' bundle for the user's locale, or the key itself. */
	public String getNLSMessage(String key) {
		ResourceBundle bundle = ResourceBundleUtil.getResourceBundle(NLS_BUNDLE, getUserLocale());
		try {
			// A missing bundle or key yields the key itself, so the caller always gets text.
			return bundle == null ? key : bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/** The class of the values of a field: its type's class, else the one of its value. */
	public Class getSingleFieldTypeImplClass(DataElement field) {
		if (field.getDescriptor() instanceof AbstractPropertyDescriptor) {
			try {
				return ((AbstractPropertyDescriptor) field.getDescriptor()).getImplClass();
			} catch (DSETypeException e) {
				if (log.doDebug()) {
					log.debug("no type class for " + field.getName(), e);
				}
			}
		}
		// Null when neither the descriptor nor a value gives a class.
		return field.getValue() == null ? null : field.getValue().getClass();
	}

	/** The widget type of a value class: Date, Number, Boolean or String; null for none. */
	public String getTypeByImplClass(Class clazz) {
		if (clazz == null) {
			return null;
		}
		// Checked before Number, so a Calendar is treated as a Date. Any other class, Character
		// included, ends up as "String".
		if (Date.class.isAssignableFrom(clazz) || Calendar.class.isAssignableFrom(clazz)) {
			return "Date";
		}
		if (Number.class.isAssignableFrom(clazz)) {
			return "Number";
		}
		return Boolean.class.isAssignableFrom(clazz) ? "Boolean" : "String";
	}

	/** The parameters of a field's type (pattern, decimals...). */
	public Map getSingleFieldTypeParams(DataElement field) {
		Map params = new HashMap();
		// Copied into a new map, so changes to the result do not touch the field's own parameter
		// map.
		if (field.getParameters() != null) {
			params.putAll(field.getParameters());
		}
		return params;
	}

	protected void write(String text) throws JspException {
		try {
			getJspContext().getOut().write(text);
		} catch (IOException e) {
			throw new JspException(e);
		}
	}

	protected void generateStartTag(StringBuffer buffer, String tagName, Map<String, String> attributes) {
		buffer.append('<').append(tagName);
		for (Map.Entry<String, String> attribute : attributes.entrySet()) {
			// Null values are skipped, so setting an attribute to null removes it from the output.
			if (attribute.getValue() != null) {
				// Only the value is escaped; attribute names are written as given.
				buffer.append(' ').append(attribute.getKey()).append("=\"").append(escapeForHtml(attribute.getValue()))
						.append('"');
			}
		}
		buffer.append('>');
	}

	protected void generateEndTag(StringBuffer buffer, String tagName) {
		buffer.append("</").append(tagName).append('>');
	}

	protected static String escapeForHtml(String s) {
		// "&" is replaced first so the entities added after it are not escaped twice: "<" becomes
		// "&lt;", not "&amp;lt;". Single quotes are left as they are, and values are always
		// written in double quotes.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
