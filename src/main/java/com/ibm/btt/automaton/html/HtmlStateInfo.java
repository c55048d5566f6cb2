package com.ibm.btt.automaton.html;

import com.ibm.btt.automaton.ext.PopupPageProperty;
import com.ibm.btt.base.Vector;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * The saved state of an HTML processor between two requests (kept in its
 * HtmlProcessorInfo): the current state name and flags, plus what the JSP of
 * the state sets for its transitions: the transition context definitions
 * (TCInfo) and the transition parameters.
 */
public class HtmlStateInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String stateName = null;

	private boolean ignoresEntryActions = false;

	private boolean ignoresReturnType = false;

	private boolean runningFlag = false;

	private PopupPageProperty popupPageProperty = null;

	/** transition name -> TCInfo */
	private final Hashtable tcInfos = new Hashtable();

	/** transition name -> Hashtable of parameter name -> value */
	private final Hashtable transitionParameters = new Hashtable();

	public String getStateName()
	{
		return stateName;
	}

	public void setStateName(String stateName)
	{
		this.stateName = stateName;
	}

	public boolean isIgnoresEntryActions()
	{
		return ignoresEntryActions;
	}

	public void setIgnoresEntryActions(boolean ignoresEntryActions)
	{
		this.ignoresEntryActions = ignoresEntryActions;
	}

	public boolean isIgnoresReturnType()
	{
		return ignoresReturnType;
	}

	public void setIgnoresReturnType(boolean ignoresReturnType)
	{
		this.ignoresReturnType = ignoresReturnType;
	}

	public void setRunningFlag(boolean runningFlag)
	{
		this.runningFlag = runningFlag;
	}

	public PopupPageProperty getPopupPageProperty()
	{
		return popupPageProperty;
	}

	/**
	 * Returns the transition context definition of the transition, or null if
	 * the JSP set none.
	 */
	public TCInfo getTCInfo(String transitionName)
	{
		return (TCInfo) tcInfos.get(transitionName);
	}

	/**
	 * Unlike getTCInfo, this creates and stores an empty TCInfo on first use. A transition that is
	 * only read never gets an entry.
	 */
	private TCInfo tcInfoFor(String transitionName)
	{
		TCInfo info = (TCInfo) tcInfos.get(transitionName);
		if (info == null)
		{
			info = new TCInfo();
			tcInfos.put(transitionName, info);
		}
		return info;
	}

	/**
	 * The transition context is created with (only) these processor context elements.
	 */
	public void createTransitionContext(String transitionName, Vector dataNames)
	{
		// Only the create list is replaced. Names already added or removed for this transition are
		// kept.
		tcInfoFor(transitionName).setCreateElements(dataNames);
	}

	public void addDataElementToTransitionContext(String transitionName, String dataName)
	{
		tcInfoFor(transitionName).addElement(dataName);
	}

	public void removeDataElementFromTransitionContext(String transitionName, String dataName)
	{
		tcInfoFor(transitionName).removeElement(dataName);
	}

	public String getTransitionParameter(String transitionName, String paramName)
	{
		Hashtable params = (Hashtable) transitionParameters.get(transitionName);
		return params == null ? null : (String) params.get(paramName);
	}

	public void setTransitionParameter(String transitionName, String paramName, String paramValue)
	{
		// The parameter table of a transition is made on its first set. getTransitionParameter
		// returns null both for an unknown transition and for an unknown parameter.
		Hashtable params = (Hashtable) transitionParameters.get(transitionName);
		if (params == null)
		{
			params = new Hashtable();
			transitionParameters.put(transitionName, params);
		}
		// Hashtable rejects null keys and values, so a null transition name, parameter name or
		// value throws NullPointerException.
		params.put(paramName, paramValue);
	}
}
