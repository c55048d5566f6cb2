package com.ibm.btt.format;

import java.util.ArrayList;
import java.util.List;

/**
 * Container format element holding an ordered list of child elements. A
 * decorator given as a child wraps the child added before it, so the
 * definition "field, decorator, decorator" holds one decorated child.
 */
public abstract class CompositeFormat extends AbstractFormatElement {

	/**
	 * Decorators never get a slot of their own: each one replaces the child it wraps, so the list
	 * holds one entry per decorated field.
	 */
	private List<FormatElement> children = new ArrayList<FormatElement>();

	public List<FormatElement> getChildren() {
		return children;
	}

	public void addChild(FormatElement child) {
		if (child instanceof FormatDecorator) {
			if (children.isEmpty()) {
				throw new RuntimeException(
						"The first child element should not be FormatDecorator: " + child.getClass().getName()); //$NON-NLS-1$
			}
			((FormatDecorator) child).setDecorated(children.get(children.size() - 1));
			// The decorator takes over the wrapped child's slot, so a later decorator wraps this
			// one in turn.
			children.set(children.size() - 1, child);
		} else {
			children.add(child);
		}
	}

	public boolean isContainer() {
		return true;
	}

	/**
	 * The element's own tag, the children's lines indented by TOSTRINGS_MARGIN,
	 * then the closing tag.
	 */
	public List<String> toStrings() {
		List<String> list = new ArrayList<String>();
		String open = super.toStrings().get(0);
		// Cuts the last two characters of the open tag, assuming it ends in a self-closing "/>".
		// For example, "<rec id=\"a\"/>" becomes "<rec id=\"a\">".
		list.add(open.substring(0, open.length() - 2) + ">"); //$NON-NLS-1$
		for (int i = 0; i < children.size(); i++) {
			List<String> sl = children.get(i).toStrings();
			for (int j = 0; j < sl.size(); j++) {
				list.add(TOSTRINGS_MARGIN + sl.get(j));
			}
		}
		list.add("</" + tagName + ">"); //$NON-NLS-1$ //$NON-NLS-2$
		return list;
	}
}
