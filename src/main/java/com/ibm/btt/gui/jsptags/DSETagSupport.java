package com.ibm.btt.gui.jsptags;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.cs.html.DSEJspContextServices;
import com.ibm.btt.cs.html.JspContextServices;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Base class for most custom tags.
 */
public abstract class DSETagSupport extends TagSupport
{
	// Data Members ------------------------------------------------------------

	/**
	 * Constant copyright information.
	 */
	public static final String COPYRIGHT =
		"Licensed Materials - Property of Example Corp. All Rights Reserved.";

	/**
	 * out object used to print.
	 */
	protected JspWriter out;

	/**
	 * buffer used to assemble html.
	 */
	protected StringBuffer buffer;

	/**
	 * Resource bundle for validation error texts.
	 */
	protected ResourceBundle valErrBundle;
	
	/**
	 * The String form the HTML name attribute.
	 */
	protected String name = NULL;
	
	/**
	 * The String for the HTML class attribute.
	 */
	protected String styleName = NULL;
	
	/**
	 * The name of the data element the tag refers to.
	 */
	protected String dataName = NULL;
	
	/**
	 * The String for custom HTML.
	 */
	protected String custom = NULL;
	
	/**
	 * The String for the font face attribute.
	 */
	protected String fontFace = NULL;
	
	/**
	 * The String for the font size attribute.
	 */
	protected String fontSize = NULL;
	
	/**
	 * The String for the font color attribute.
	 */
	protected String fontColor = NULL;

	/**
	 * yes constant
	 */
	public static final String YES             = "yes";
	/**
	 * no constant
	 */
	public static final String NO              = "no";
	/**
	 * null constant
	 */
	public static final String NULL            = "";
	/**
	 * off constant
	 */
	public static final String OFF             = "off";
	/**
	 * hard constant
	 */
	public static final String HARD            = "hard";
	/**
	 * soft constant
	 */
	public static final String SOFT            = "soft";
	/**
	 * submit constant
	 */
	public static final String SUBMIT          = "submit";
	/**
	 * image constant
	 */
	public static final String IMAGE           = "image";
	/**
	 * reset constant
	 */
	public static final String RESET           = "reset";
	/**
	 * button constant
	 */
	public static final String BUTTON          = "button";
	/**
	 * left constant used for formatting
	 */
	public static final String LEFT            = "left";
	/**
	 * right constant used for formatting
	 */
	public static final String RIGHT           = "right";
	/**
	 * center constant used for formatting
	 */
	public static final String CENTER          = "center";
	/**
	 * non-breaking space constant used for formatting
	 */
	public static final String NBSP            = "&nbsp;";

	/**
	 * Quotation mark "
	 */
	protected static final String QUOT            = "\"";
	/**
	 * Greater than sign >
	 */
	protected static final String LOWT            = ">";
	/**
	 * Quotation mark and greater than sign \">
	 */
	protected static final String QU_LO           = "\">";
	/**
	 * Self-closing tag end />
	 */
	protected static final String LO_CLOSE        = " />";
	/**
	 * Quotation mark, self-closing tag end and return \" />\n
	 */
	protected static final String QU_LO_CLOSE_RE  = "\" />\n";
	/**
	 * Greater than sign and return >\n
	 */
	protected static final String LO_RE           = ">\n";
    /**
     * Quotation mark, greater than sign and return \">\n
     */
    protected static final String QU_LO_RE           = "\">\n";
	/**
	 * Period or dot .
	 */
	protected static final String DOT             = ".";
	/**
	 * Space character
	 */
	protected static final String SP              = " ";
	/**
	 * Quotation mark and space \" 
	 */
	protected static final String QU_SP           = "\" ";
	/**
	 * NewLine, Return character
	 */
	protected static final String RET             = "\n";
	/**
	 * The constant of font open <font
	 */
	protected static final String FT_OPEN         = "<font";
	/**
	 * The constant of font class attribute =
	 */
	protected static final String FCLTA           = " class=\"";
	/**
	 * The constant of font color attribute =
	 */
	protected static final String FCTA            = " color=\"";
	/**
	 * The constant of font size attribute =
	 */
	protected static final String FSTA            = " size=\"";
	/**
	 * The constant of font face attribute =
	 */
	protected static final String FFTA            = " face=\"";
	/**
	 * The constant of font close </font>
	 */
	protected static final String FT_CLOSE        = "</font>";
	/**
	 * The constant of input type attribute <input type="
	 */
	protected static final String IT_OPEN         = "<input type=\"";
	/**
	 * The constant of input text open <input type="text"   name="
	 */
	protected static final String ITT_OPEN        = "<input type=\"text\"   name=\"";
	/**
	 * The constant of input password open <input type="password" name="
	 */
	protected static final String IPT_OPEN        = "<input type=\"password\" name=\"";
	/**
	 * The constant of input button open <input type="button" name="
	 */
	protected static final String IBT_OPEN        = "<input type=\"button\" name=\"";
	/**
	 * The constant of input submit open <input type="submit" name="
	 */
	protected static final String IST_OPEN        = "<input type=\"submit\" name=\"";
	/**
	 * The constant of input reset open <input type="reset" name="
	 */
	protected static final String IRT_OPEN        = "<input type=\"reset\" name=\"";
	/**
	 * The constant of input image open <input type="image" name="
	 */
	protected static final String IIT_OPEN        = "<input type=\"image\" name=\"";
	/**
	 * The constant of input hidden open <input type="hidden" name="
	 */
	protected static final String IHT_OPEN        = "<input type=\"hidden\" name=\"";
	/**
	 * The constant of input checkbox open <input type="checkbox" name="
	 */
	protected static final String ICKT_OPEN       = "<input type=\"checkbox\" name=\"";
	/**
	 * The constant of input radio open <input type="radio" name="
	 */
	protected static final String IRAT_OPEN       = "<input type=\"radio\" name=\"";
	/**
	 * The constant of name attribute " name="
	 */
	protected static final String IT_NA           = "\" name=\"";
	/**
	 * The constant of width input attribute " width="
     */
	protected static final String IT_WA           = "\" width=\"";
	/**
	 * The constant of size input attribute " size="
     */
	protected static final String IT_SA           = "\" size=\"";
	/**
	 * The constant of input source attribute " src="
     */
	protected static final String IT_SRA          = "\" src=\"";
	/**
	 * The constant of input value attribute " value="
	 */
	protected static final String IT_VA           = "\" value=\"";
	/**
	 * The constant of input class attribute " class="
	 */
	protected static final String IT_CA           = "\" class=\"";
	/**
	 * The constant of onClick attribute code " onClick="
	 */
	protected static final String IT_OA           = "\" onClick=\"";
	/**
	 * The constant of max length attribute " maxlength="
	 */
	protected static final String IT_MA           = "\" maxlength=\"";
	/**
	 * The constant of readonly
	 */
	protected static final String IT_READONLY     = "\" readonly=\"readonly\">";
	/**
	 * The constant of checked
	 */
	protected static final String IT_CHECKED      = "\" checked=\"checked\"";
	/**
	 * The constant of disabled
     */
	protected static final String IT_DISA         = " disabled=\"disabled\">";
	/**
	 * The constant of readolny, not writeable
     */
	protected static final String IT_READ         = " readonly=\"readonly\"";
	/**
	 * The constant of button open <button type="
	 */
	protected static final String BT_OPEN         = "<button type=\"";
	/**
	 * The constant of button close </button>
	 */
	protected static final String BT_CLOSE        = "</button>";

	/**
	 * The constant of the error color of the text in form fields
	 */
	protected static final String ERRORCOLOR      = " color=\"orangered\""; 
	
	/**
	 * The constant of textarea open <textarea name="
	 */
	protected static final String TAT_OPNE        = "<textarea name=\"";
	/**
	 * The constant of textarea close </textarea>
	 */
	protected static final String TAT_CLOSE       = "</textarea>";
	/**
	 * The constant of text area cols attribute " cols="
	 */
	protected static final String TAT_CA          = "\" cols=\"";
	/**
	 * The constant of text area rows attribute " rows="
	 */
	protected static final String TAT_RA          = "\" rows=\"";
	/**
	 * The constant of text area wrap attribute " wrap="
	 */
	protected static final String TAT_WA          = "\" wrap=\"";
	/**
	 * The constant of doc form event field assignment this.form.dse_nextEventName.value=
	 */
	protected static final String DOC_FORM_EVENT  = "this.form.dse_nextEventName.value='";
	/**
	 * The constant of doc form start this.form.
	 */
	protected static final String DOC_FORM_HALF1  = "this.form.";
	/**
	 * The constant of doc form event end .value='
	 */
	protected static final String DOC_FORM_HALF2  = ".value='";
	/**
	 * The constant of doc submit form code this.form.submit();
	 */
	protected static final String DOC_SUBMIT      = "this.form.submit();";
	/**
	 * The constant of doc close ';
	 */
	protected static final String DOC_CLOSE       = "';";
	/**
	 * The constant of doc of validation error
	 */
	protected static final String COMMENT_VAL_ERROR = "<!-- dse:valErr -->";
	/**
	 * The constant of page redisplay code to start new line <br />\n
	 */
	protected static final String BR_RE           = "<br />\n";
	/**
	 * The prefix for all log and error messages.
	 */
	protected static final String msgPrefix = "JSP - ";
	
	/**
	 * Constant reference to the page scope, see javax.servlet.jsp.PageContext
	 */
	public static final int PAGE_SCOPE = 1;
	/**
	 * Constant reference to the request scope, see javax.servlet.jsp.PageContext
	 */
	public static final int REQUEST_SCOPE = 2;
	/**
	 * Constant reference to the session scope, see javax.servlet.jsp.PageContext
	 */
	public static final int SESSION_SCOPE = 3;
	/**
	 * Constant reference to the application scope, see
	 * javax.servlet.jsp.PageContext
	 */
	public static final int APPLICATION_SCOPE = 4;

	private static final BTTLog log = BTTLogFactory.getLog(DSETagSupport.class.getName());

	/**
	 * Closes the optional font tag for all cells.
	 */
	public void bufferAppendFontEnd()
	{
		// This condition must stay identical to the one in bufferAppendFontStart so that open and
		// close font tags pair up.
		if (fontColor != NULL
			| fontSize != NULL
			| fontFace != NULL)
			buffer.append(FT_CLOSE);
	}
	
	/**
	 * Opens the optional font tag for all cells.
	 */
	public void bufferAppendFontStart()
	{
		if (fontColor != NULL
			| fontSize != NULL
			| fontFace != NULL)
		{
			// Attributes are written in the order size, face, color, and the tag is closed only
			// after all of them.
			buffer.append(FT_OPEN);
			if (fontSize != NULL)
				buffer.append(FSTA).append(fontSize).append(QUOT);
			if (fontFace != NULL)
				buffer.append(FFTA).append(fontFace).append(QUOT);
			if (fontColor != NULL)
				buffer.append(FCTA).append(fontColor).append(QUOT);
			buffer.append(LOWT);
		}
	}
	
	/**
	 * Returns the context services stored in the page context under "utb",
	 * creating and initializing them from the request on first use.
	 *
	 * @return JspContextServices
	 */
	public JspContextServices getJspContextServices()
	{
		// The context services are created once per page context under the key "utb". Later tags
		// on the same page reuse the stored instance.
		if(pageContext.getAttribute("utb") == null)
		{
			DSEJspContextServices objUTB = 
				new DSEJspContextServices();
			
			try
			{
				// If initialization fails, the error is only logged. The instance is still stored
				// and returned, so callers receive an object whose initialize did not complete.
				objUTB.initialize(
					(HttpServletRequest)pageContext.getRequest());
			}
			catch(DSEException oex)
			{
				if(log.doError())
				{
					log.error(
						"error",
						oex);
				}
			}
			// The instance is stored before returning so that later calls take the lookup branch
			// below.
			pageContext.setAttribute("utb", objUTB);
			return objUTB;
		}
		return (JspContextServices)pageContext.getAttribute("utb");
	}
	
	/**
	 * Returns the name of the HTML object.
	 * @return String name
	 */
	public String getName()
	{
		return name;
	}
	
	/**
	 * Returns the resource bundle to use.  If a validation error bundle is set,
	 * it is stored in session scope and returned; otherwise the bundle found
	 * at page scope, or else at session scope, is returned (null if none).
	 * @return ResourceBundle
	 */
	public ResourceBundle getResourceBundle()
	{	
		// A bundle in page scope takes precedence over one in session scope.
		ResourceBundle bundle = 
			(ResourceBundle)pageContext.getAttribute("bundle");
		if(bundle == null)
			bundle = 
				(ResourceBundle)pageContext.getAttribute("bundle", PageContext.SESSION_SCOPE);
		// A validation-error bundle overrides both lookups. It is written into session scope, so
		// later tags in the same session find it even after this tag instance is gone.
		if(valErrBundle != null)
		{
		pageContext.setAttribute("bundle", valErrBundle, PageContext.SESSION_SCOPE);
		return valErrBundle;
		}
		else
		return bundle;
	}
	
	/**
	 * Sets the custom attribute
	 * @param newCustom - String
	 */
	public void setCustom(String newCustom)
	{
		custom = newCustom;
	}
	
	/**
	 * Sets the data name attribute
	 * @param newDataName - String
	 */
	public void setDataName(String newDataName)
	{
		dataName = newDataName;
	}		
		
	/**
	 * Sets the font color attribute
	 * @param newFontColor - String
	 */
	public void setFontColor(String newFontColor)
	{
		fontColor = newFontColor;
	}
	
	/**
	 * Sets the font face attribute
	 * @param newFontFace - String
	 */
	public void setFontFace(String newFontFace)
	{
		fontFace = newFontFace;
	}
	
	/**
	 * Sets the font size attribute
	 * @param newFontSize - String
	 */
	public void setFontSize(String newFontSize)
	{
		fontSize = newFontSize;
	}	
	
	/**
	 * Sets the name attribute
	 * @param newName - String
	 */
	public void setName(String newName)
	{
		name = newName;
	}

	/**
	 * Stores the PageContext and the default JspWriter object.
	 * @param newPageContext - PageContext
	 */
	@Override
	public void setPageContext(PageContext newPageContext)
	{
		super.setPageContext(newPageContext);
		// The writer is taken from the page context at the moment it is set. Output from
		// doStartTag goes to this writer.
		out = newPageContext.getOut();
	}
	
	/**
	 * Sets the resource bundle to use for look up of error text.	
	 * The bundle will be put in page scope.
	 * @param newResourceBundle - ResourceBundle
	 */
	public void setResourceBundle(ResourceBundle newResourceBundle)
	{
		// The one-argument form uses page scope. This is the scope getResourceBundle checks first.
		pageContext.setAttribute("bundle", newResourceBundle);
	}

	/**
	 * Sets the resource bundle to use for look up of error text.
	 * The bundle will be put in the PageContext, RequestContext,
	 * SessionContext, or ApplicationContext depending on the scope
	 * passed in.
	 * @param newResourceBundle - ResourceBundle
	 * @param scope - int
	 */
	public void setResourceBundle(ResourceBundle newResourceBundle, int scope)
	{
		// scope is passed to PageContext as given. The PAGE_SCOPE through APPLICATION_SCOPE
		// constants, 1 to 4, match the PageContext values.
		pageContext.setAttribute("bundle", newResourceBundle, scope);
	}
	
	/**
	 * Sets the style name attribute
	 * @param newstyleName - String
	 */
	public void setStyle(String newstyleName)
	{
		styleName = newstyleName;
	}	
	
	/**
	 * Loads the validation error bundle for the session locale.
	 * @param newResourceBundle - base name of the bundle
	 */
	public void setVEResourceBundle(String newResourceBundle)
	{
		// The locale is read from the session value "dse_locale". ResourceBundle.getBundle throws
		// NullPointerException if that locale is null, and MissingResourceException if no bundle
		// matches the base name.
		Locale loc = (Locale)((DSEJspContextServices)getJspContextServices()).getSessionValue("dse_locale");
		valErrBundle = ResourceBundle.getBundle(newResourceBundle, loc);
	}	
}
