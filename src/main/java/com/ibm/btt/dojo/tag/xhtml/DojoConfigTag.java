/*
 * Renders a script element whose body assigns a widgets configuration to
 * window["dse_widgetsConfig"]. The configuration is written in the tag body as a JSON array. doTag
 * captures the body and parses it, then passes each widget object through
 * evaluateWidgetAttributes. That method replaces the xui type stored under the "name" key with a
 * dojoType class from NameDijitMap, then applies the matching WidgetAttrsConfig element to the
 * widget with this tag as context. ConfigUtil, created lazily by getConfigUtil, forwards NLS
 * message, data value, locale and field type lookups to the enclosing tag instance. If parsing
 * throws IOException, the raw body text is written unchanged.
 */
package com.ibm.btt.dojo.tag.xhtml;

import com.ibm.btt.base.DataElement;
import com.ibm.btt.cs.ajax.JsonConversionUtils;
import com.ibm.btt.dojo.tag.AbstractBodyTag;
import com.ibm.btt.dojo.tag.xhtml.config.WidgetAttrsConfig;
import com.ibm.btt.element.ElementException;
import com.ibm.btt.element.UniversalElementFactory;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Locale;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.JspFragment;

/**
 * A dojo tag that configures attributes of each widget
 */
public class DojoConfigTag extends AbstractBodyTag implements XHTMLDojoConstants {

    /**
     * Copyright declaration
     */
    public static final String COPYRIGHT = "Acme(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 555-0100 ";

    /**
     * Writes a script tag that assigns the evaluated widgets config to
     * window["dse_widgetsConfig"].
     */
    public void doTag() throws JspException {
        // Collects the whole element (start tag, script text, end tag) so it is written to the
        // page in a single call at the end.
        StringBuffer buffer = new StringBuffer();

        // Get the body (the widgets config JSON string)
        JspFragment body = getJspBody();
        // The body is rendered into memory rather than to the page because its text must be parsed
        // as JSON before anything is output.
        StringWriter writer = new StringWriter();

        try {
            body.invoke(writer);
        } catch (IOException x) {
            // A failure while rendering the body is rethrown wrapped in JspException, so nothing
            // is written for this tag.
            throw new JspException(x);
        }

        // First initialize the tag's attributes
        initAttributes();

        // Stays null when parsing fails; the output step below then falls back to the raw body
        // text.
        String bodyOutput = null;
        // evaluate the attributes of every widget.
        try {
            // The body must be a JSON array whose elements are objects, since
            // evaluateWidgetAttributes casts each element to JSONObject.
            JSONArray widgets = JSONArray.parse(writer.toString());
            // The widget objects are edited in place; the returned array is the same one passed
            // in.
            widgets = this.evaluateWidgetAttributes(widgets);
            bodyOutput = JsonConversionUtils.convertJSONArrayToString(widgets);
            bodyOutput = "window[\"dse_widgetsConfig\"] = " + bodyOutput;
        } catch (IOException e) {
	    if (log.doError()) {
            log.error("DojoConfigTag:doTag() -- parse dojo config error, invalid json format", e);
	    }
        }

        // The attributes map was filled by initAttributes above, so the start tag already carries
        // type="text/javascript"; calling initAttributes after this line would leave it out.
        generateStartTag(buffer, getTagName(), attributes);

        // Falls back to the unevaluated body so the page still receives the original configuration
        // text when parsing failed.
        buffer.append(bodyOutput != null ? bodyOutput : writer.toString());

        generateEndTag(buffer, getTagName());

        write(buffer.toString());
    }

    /**
     * Adds the javascript type attribute.
     */
    protected void initAttributes() {
        // The parent sets up the attribute map first; the type entry is put afterwards so it
        // replaces any type value the parent placed.
        super.initAttributes();
        // script tag type must be javascript
        attributes.put(SCRIPT_TYPE, SCRIPT_TYPE_JAVASCRIPT);
    }

    /**
     * Returns the name of the generated tag.
     */
    protected String getTagName() {
        // doTag passes this name to both generateStartTag and generateEndTag, so the emitted
        // element is a script element.
        return SCRIPT;
    }
    
    /**
     * Rewrites each widget object carrying a "name" key and returns the same array; objects
     * without that key pass through untouched. Example: {"name":"Text","id":"t1"} loses "name" and
     * gains dojoType "dijit.form.TextBox", then the Text element of WidgetAttrsConfig.xml is
     * evaluated on it.
     */
    public JSONArray evaluateWidgetAttributes(JSONArray widgets) {
        for (Object object : widgets) {
            JSONObject widget = (JSONObject) object;
            Object xuiTypeObject = widget.get(XUITYPE);
            if (xuiTypeObject != null) {
                String xuiType = (String) xuiTypeObject;
                // remove the xui type field
                widget.remove(XUITYPE);
                // An unknown xui type gets no dojoType, but its "name" key has already been
                // removed and its config lookup below still runs.
                if (NameDijitMap.mapper.containsKey(xuiType)) {
                    // convert xui type to dojoType
                    widget.put("dojoType", NameDijitMap.mapper.get(xuiType)); //$NON-NLS-1$
                }
                try {
                    // A new factory over the bundled WidgetAttrsConfig.xml is built for every
                    // typed widget in the array.
                    UniversalElementFactory uef = new UniversalElementFactory(
                            "jar:///com/ibm/btt/dojo/tag/xhtml/config/" //$NON-NLS-1$
                                    + "WidgetAttrsConfig.xml"); //$NON-NLS-1$
                    // The element looked up is the one whose name equals the xui type, so config
                    // entries must be named exactly like the incoming "name" values.
                    WidgetAttrsConfig attrsConfig = (WidgetAttrsConfig) uef
                            .getElement(xuiType);

                    attrsConfig.evaluateWidgetAttributes(widget, this);
                    
                    // An empty tabindex left after evaluation is dropped rather than emitted as an
                    // empty value.
                    if ("".equals(widget.get("tabindex"))) { //$NON-NLS-1$
                    	widget.remove("tabindex"); //$NON-NLS-1$
                    }
                } catch (ElementException e) {
                    // An ElementException is only logged; the widget keeps changes already made,
                    // such as its dojoType, and the loop goes on with the next widget.
                    if( log.doError() ){
                        log.error("error", e);//$NON-NLS-1$
                    }
                }
            }
        }
        
        return widgets;
    }

    private ConfigUtil configUtil = null;

    /**
     * Creates one ConfigUtil per tag instance on the first call and returns that same object
     * afterwards.
     */
    public ConfigUtil getConfigUtil() {
        if (configUtil == null) {
            configUtil = new ConfigUtil();
        }

        return this.configUtil;
    }

    /**
     * Non-static inner class: each method delegates to the DojoConfigTag instance that created it,
     * so a ConfigUtil always answers for that one tag.
     */
    public class ConfigUtil {
        public String getNLSMessage(String key) {
            return DojoConfigTag.this.getNLSMessage(key);
        }

        public String getStringValue(String dataName) {
            return DojoConfigTag.this.getStringValue(dataName);
        }

        public Locale getUserLocale() {
            return DojoConfigTag.this.getUserLocale();
        }

        public Map getSingleFieldTypeParams(DataElement field) {
            return DojoConfigTag.this.getSingleFieldTypeParams(field);
        }

        public String getTypeByImplClass(Class clazz) {
            return DojoConfigTag.this.getTypeByImplClass(clazz);
        }

        public Class getSingleFieldTypeImplClass(DataElement field) {
            return DojoConfigTag.this.getSingleFieldTypeImplClass(field);
        }
    }

}
