/*
 * Holds one transition read from a configuration Tag: its id, the target state name, flags for
 * propagating the event and for skipping entry or exit actions, the tags of the actions to run,
 * and any other attributes kept as raw parameters. initializeFrom fills these from the tag's
 * attributes and from an optional leading actions subtag, and the getters expose them afterwards.
 * toStrings renders a subset back into an opening and closing tag pair, which toString and toTags
 * build on. The Externalizable read and write hooks do nothing, so state comes only from
 * initializeFrom and the setters.
 */
package com.ibm.btt.automaton;

import com.ibm.btt.annotation.ATTR;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.Externalizable;
import com.ibm.btt.base.Externalizer;
import com.ibm.btt.base.JavaExtensions;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.Vector;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Hashtable;

@ATTR({"id#String#REQUIRED", //$NON-NLS-1$
    "propagateEvent#Boolean#IMPLIED", //$NON-NLS-1$
    "ignoreEntryActions#Boolean#IMPLIED"} //$NON-NLS-1$
) public class TransitionDescriptor implements Externalizable

{
  public static final String COPYRIGHT = 
    "Example(R) Multichannel Bank Transformation Toolkit " +			//$NON-NLS-1$
    "Source Materials " +	 									    //$NON-NLS-1$
    "Copyright(C) 2007 - 2017 " +									//$NON-NLS-1$
    "Example Vendor, Inc. " +										//$NON-NLS-1$
    "- All Rights Reserved " +										//$NON-NLS-1$
    "Highly Confidential Material " +								//$NON-NLS-1$
	"- All Rights Reserved " +										//$NON-NLS-1$
    "THE INFORMATION CONTAINED HEREIN CONSTITUTES " +				//$NON-NLS-1$
    "AN UNPUBLISHED WORK OF EXAMPLE VENDOR, INC. " +				//$NON-NLS-1$
    "ALL RIGHTS RESERVED. " +										//$NON-NLS-1$
    "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR " +	//$NON-NLS-1$
    "EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR, INC. " +//$NON-NLS-1$
    "555-0100 ";												//$NON-NLS-1$

  // Sub-tags of the actions element; starts as an empty Vector and is replaced as a whole by
  // setActionsTags.
  protected Vector actionsTags;

  protected String targetStateName;

  protected String name;

  protected boolean propagateEvent = false;

  protected boolean ignoreEntryActions = false;

  // Attributes that initializeFrom does not recognize, keyed by attribute name; getParms returns
  // this same map rather than a copy.
  private Hashtable parms = new Hashtable();

  protected boolean ignoreExitActions = false;

  /**
   * Constructor.
   */
  public TransitionDescriptor() {
    actionsTags = new Vector();
  }

  /**
   * See interface Externalizable for a description of this method
   */
  public Externalizer externalizer() throws IOException
  {
    return null;
  }

  public Vector getActionsTags()
  {
    return actionsTags;
  }

  public String getName()
  {
    return name;
  }

  public boolean getPropagateEvent()
  {
    return propagateEvent;
  }

  public String getTargetStateName()
  {
    return targetStateName;
  }

  public Object initializeFrom(Tag aTag) throws IOException, DSEException
  {
    Boolean aBoolean;
    // Only this flag is reset here; propagateEvent and ignoreExitActions keep their earlier values
    // when the tag omits them, so a reused instance can carry those flags over.
    ignoreEntryActions = false; // set as default
    for (int j = 0; j < aTag.getAttrList().size(); j++) {
      TagAttribute attribute = (TagAttribute) (aTag.getAttrList().elementAt(j));
      // Attributes may come in any order, and a repeated name overwrites the earlier value,
      // including in parms.
      if (attribute.getName().equals("id")) //$NON-NLS-1$
      {
        setName((String) attribute.getValue());
      }
      else
        if (attribute.getName().equals("targetState")) //$NON-NLS-1$
        {
          setTargetStateName((String) attribute.getValue());
        }
        else
          if (attribute.getName().equals("ignoreEntryActions")) //$NON-NLS-1$
          {
            // new Boolean(String) yields true only for "true" in any letter case: "TRUE" gives
            // true, while "yes" or a null value gives false.
            setIgnoreEntryActions(new Boolean(
              (String) attribute.getValue()).booleanValue());
          }
          else
            if (attribute.getName().equals("ignoreExitActions")) //$NON-NLS-1$
            {
              setIgnoreExitActions(new Boolean(
                (String) attribute.getValue()).booleanValue());
            }
            else
              if (attribute.getName().equals("propagateEvent")) //$NON-NLS-1$
              {
                aBoolean = new Boolean((String) attribute.getValue());
                setPropagateEvent(aBoolean.booleanValue());
              }
              else
                parms.put(
                  attribute.getName(),
                  attribute.getValue());
    }
    // add the actions
    Vector actionsSubTags = new Vector();
    // Only the first sub-tag is checked, so the actions element must come first; otherwise
    // actionsTags keeps its previous value.
    Tag nextSubTag = aTag.getSubTag(0);
    if ((nextSubTag != null) && nextSubTag.getName().equals("actions")) { //$NON-NLS-1$
      actionsSubTags = new Vector();
      actionsSubTags = nextSubTag.getSubTags();
      setActionsTags(actionsSubTags);
    } /* end if */
    // Returns this, so the caller of the generic initializeFrom gets the configured descriptor
    // back.
    return this;
  }

  public boolean isIgnoreEntryActions()
  {
    return ignoreEntryActions;
  }

  public boolean isIgnoreExitActions()
  {
    return ignoreExitActions;
  }

  public void readExternal() throws IOException
  {
  }

  public void readExternal(ObjectInput in) throws IOException,
    ClassNotFoundException
  {
  }

  public void removeExternal() throws IOException
  {
  }

  public void setActionsTags(Vector newActions)
  {
    actionsTags = newActions;
  }

  public void setIgnoreEntryActions(boolean newIgnoreEntryActions)
  {
    ignoreEntryActions = newIgnoreEntryActions;
  }

  public void setIgnoreExitActions(boolean newIgnoreExitActions)
  {
    ignoreExitActions = newIgnoreExitActions;
  }

  public void setName(String newName)
  {
    name = newName;
  }

  public void setPropagateEvent(boolean newpropagateEventValue)
  {
    propagateEvent = newpropagateEventValue;
  }

  public void setTargetStateName(String newTargetStateName)
  {
    targetStateName = newTargetStateName;
  }

  public String toString()
  {
    return toStrings().toOneString();
  }

  public Vector toStrings()
  {
    {
      Vector v = new Vector();
      String s;
      // Uses the runtime class, so a subclass prints its own short name; without a package,
      // lastIndexOf returns -1, giving index 0 and the whole name.
      String lcn = this.getClass().getName();
      String shortClassName =
        lcn.substring(lcn.lastIndexOf('.') + 1);
      s = "<" + shortClassName + " "; //$NON-NLS-2$
      // id and the target appear only when non-empty; the target is written under the name
      // targetStateName, while initializeFrom reads targetState.
      if ((getName() != null) && (getName().length() > 0)) {
        s = s
          + "id" + "=" //$NON-NLS-2$
          + JavaExtensions.doubleQuote(getName()) + " "; //$NON-NLS-1$
      }
      if ((getTargetStateName() != null)
        && (getTargetStateName().length() > 0)) {
        s = s
          + "targetStateName" + "=" //$NON-NLS-2$
          + JavaExtensions.doubleQuote(getTargetStateName())
          + " ";
      }
      // must always have the event
      s = s
        + " propagateEvent" + "=" //$NON-NLS-2$
        + JavaExtensions.doubleQuote(" " + getPropagateEvent()); //$NON-NLS-1$
      // The value passed to doubleQuote starts with a space, e.g. " false"; ignoreExitActions,
      // parms and the actions are not written at all.
      s = s
        + " ignoreEntryActions" + "=" //$NON-NLS-2$
        + JavaExtensions.doubleQuote(" " + isIgnoreEntryActions()); //$NON-NLS-1$
      s = s + ">"; //$NON-NLS-1$
      v.addElement(s);
      // The closing tag is added as a second element after the opening tag.
      v.addElement("</" + shortClassName + " >"); //$NON-NLS-1$
      v.tabulate();
      return v;
    }
  }

  // Converts through the string form, so only what toStrings writes reaches the resulting tags.
  public Vector toTags() throws IOException
  {
    return toStrings().toTags();
  }

  public void writeExternal() throws IOException
  {
  }

  public void writeExternal(ObjectOutput out) throws IOException
  {
  }

  //This method returns parms
  public Hashtable getParms()
  {
    return parms;
  }
}
