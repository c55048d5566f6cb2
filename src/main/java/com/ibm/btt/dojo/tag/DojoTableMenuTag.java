package com.ibm.btt.dojo.tag;

import javax.servlet.jsp.JspException;

/**
 * An entry of the context menu of the enclosing DojoTableTag: its label and the other attributes of
 * the tag, and the channel parameters of the flow event, flow or operation it runs.
 */
public class DojoTableMenuTag extends AbstractBodyTag {

	/**
	 * The attributes are read before the entry registers, because the table writes the entry from
	 * them later. With no DojoTableTag around the tag, the cast result is null and the call
	 * throws.
	 */
	public void doTag() throws JspException {
		initAttributes();
		((DojoTableTag) findAncestorWithClass(this, DojoTableTag.class)).addMenu(this);
	}

	protected String getTagName() {
		return null;
	}

	/** Writes the entry of the menu. */
	public void writeCode(StringBuilder buffer) {
		// All values are quoted strings except bttParams, which is written as the object literal.
		ChannelParameterHelper.writeObject(buffer, attributes);
	}
}
