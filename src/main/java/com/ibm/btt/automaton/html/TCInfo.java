package com.ibm.btt.automaton.html;

import java.io.Serializable;
import java.util.Vector;

/**
 * The run-time definition of the context of one transition, set from the JSP
 * (DSEJspContextServices) and applied by DSEHtmlProcessor.getTransitionContext:
 * the names of the processor context elements the context is created with,
 * the ones added to and the ones removed from it.
 */
public class TCInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final Vector createElements = new Vector();

	private final Vector addElements = new Vector();

	private final Vector removeElements = new Vector();

	/**
	 * Replaces the elements the transition context is created with.
	 */
	void setCreateElements(java.util.List names)
	{
		// Cleared first so the new names replace the old ones rather than merging with them. The
		// names are copied in, so later changes to the caller's list do not reach this TCInfo.
		createElements.clear();
		createElements.addAll(names);
	}

	void addElement(String name)
	{
		// A repeated name is ignored, and the order of first addition is kept.
		if (!addElements.contains(name))
			addElements.addElement(name);
	}

	void removeElement(String name)
	{
		// The name is only recorded here. It is not taken out of addElements, so the two lists
		// stay independent.
		if (!removeElements.contains(name))
			removeElements.addElement(name);
	}

	public String[] getCreateElements()
	{
		// A new array is built on each call, so changing it does not change this TCInfo.
		return (String[]) createElements.toArray(new String[createElements.size()]);
	}

	public int getCreateElementsLength()
	{
		return createElements.size();
	}

	public String[] getAddElements()
	{
		return (String[]) addElements.toArray(new String[addElements.size()]);
	}

	public int getAddElementsLength()
	{
		return addElements.size();
	}

	public String[] getRemoveElements()
	{
		return (String[]) removeElements.toArray(new String[removeElements.size()]);
	}

	public int getRemoveElementsLength()
	{
		return removeElements.size();
	}
}
