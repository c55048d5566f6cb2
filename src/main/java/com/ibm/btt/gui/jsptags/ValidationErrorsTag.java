package com.ibm.btt.gui.jsptags;

import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Trace;

import java.io.IOException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Concrete class that renders validation errors.
 */
public class ValidationErrorsTag extends DSETagSupport {
    public static final String COPYRIGHT =
        "Licensed Materials - Property of Example Corp. Restricted Materials of Example Corp. 5724-H82 (C) Copyright Example Corp. 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp. ";

    protected String renderMode = "";

    public static final String LIST = "list";
    public static final String COMBO = "combo";
    /**
     * Cross mode reads the cross-validation list and translates its keys through a resource
     * bundle. Any other mode prints the plain validation list untranslated.
     */
    protected String mode = "X"; // defaults to Cross mode
    public static final String CROSS = "X";
    protected String bundleFile = "";

    protected static final String ST_OPEN = "<select>\n";
    protected static final String OT_OPEN = "<option>";
    protected static final String OT_CLOSE = "</option>\n";
    protected static final String ST_CLOSE = "</select>";
    protected static final String OT_SA = "\" selected>";

    /**
     * Creates the HTML code describing the validation errors.
     */
    public int doStartTag() {
        try {
			buffer = new StringBuffer();
			String[] errors;
			ResourceBundle veBundle;

			if (mode.equals(CROSS)) {
				errors = getJspContextServices().getCrossValidationErrorList();

				if (errors.length > 0) {
					// The bundle file must be set before getResourceBundle so the lookup uses it.
					if (bundleFile != null && bundleFile != "")
						setVEResourceBundle(bundleFile);
					veBundle = getResourceBundle();

					// Attempt to get the VE message from the message file. If the message not in the bundle file, then just keep the key.
					if (veBundle != null) {
						for (int i = 0; i < errors.length; i++) {
							try {
								// Keys are replaced in place. A key missing from the bundle is
								// kept and shown as is.
								errors[i] = (veBundle.getString(errors[i]));
							} catch (MissingResourceException mE) {
								// key not in the bundle, we will print out the key
							}
						}
					}
				}
			} else
				errors = getJspContextServices().getValidationErrorList();

			//Case when there are validation messages to display.
			if (errors.length > 0) {

				//LIST render mode
				if ((renderMode.toLowerCase()).equals(LIST)) { //we do this case insensitive

					//we set the custom error style if requested and any of the class/font parms are not active.
					if (styleName != "")
						buffer.append("<font").append(" class=\"").append(
							styleName).append("\">");
					else if (
						(fontFace != "") | (fontSize != "") | (fontColor != ""))
						bufferAppendFontStart();
					else
						buffer.append("<font").append(" color=\"orangered\"").append(
							">");

					// Messages are numbered from 1, e.g. "1. message<br />".
					for (int j = 0; j < errors.length; j++)
						buffer.append(Integer.toString(j + 1)).append(".").append(
							" ").append(errors[j]).append("<br />\n");

					buffer.append("</font>");

					out.print(buffer.toString());

				} else if ((renderMode.toLowerCase()).equals(COMBO)) {
					//Case where we use the combo box render mode.

					buffer.append(ST_OPEN); //append <select>

					//We say no to any styles and attributes

					for (int x = 0; x < errors.length; x++) {
						// Combo mode applies no style, font or custom attributes.
						buffer.append(OT_OPEN); // append <option>

						buffer.append(Integer.toString(x + 1)).append(".").append(
							" ").append(errors[x]);

						buffer.append(OT_CLOSE); //append </option>
					}
					buffer.append(ST_CLOSE); //append </select>
					out.print(buffer.toString());

				}

			} // the case where there are no messages, we print a &nbsp;
			else {
				// The placeholder appears only when there are no errors. Errors with a renderMode
				// other than list or combo produce no output at all.
				out.print("&nbsp;");
			}
		} catch (IOException ex) {
			if (Trace.doTrace("#JSPT", Trace.Low, Trace.Error)) {
				Trace.trace(
					"#JSPT",
					Trace.Low,
					Trace.Error,
					Settings.getTID(),
					"JSP - " + ex.getMessage());
			}
		}
        return SKIP_BODY;
    }
/**
* Sets the bundleFile tag attribute.
*/
    public void setBundleFile(String bundleFile) {
        this.bundleFile = bundleFile;
    }
/**
* Sets the mode tag attribute.
*/
    public void setMode(String mode) {
        this.mode = mode;
    }
/**
* Sets the renderMode tag attribute.
*/
    public void setRenderMode(String renderMode) {
        this.renderMode = renderMode;
    }
}
