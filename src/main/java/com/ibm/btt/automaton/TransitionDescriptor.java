package com.ibm.btt.automaton;

import com.ibm.btt.base.Externalizer;
import com.ibm.btt.base.JavaExtensions;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.Vector;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/** Describes a transition of an automaton, built from a tag.
 */

public class TransitionDescriptor implements com.ibm.btt.base.Externalizable {

	private static final String COPYRIGHT = 
	"Licensed Materials - Property of Northwind Systems "+
	"Restricted Materials of Northwind Systems 5724-H82 "+
	"(C) Copyright Northwind Systems 2006 All Rights Reserved. "+
	"US Government Users Restricted Rights - Use, duplication or disclosure "+
	"restricted by GSA ADP Schedule Contract with Northwind Systems ";

/**
* Tags of the actions of this transition
*/

protected Vector actionsTags = new Vector();

/**
* target state name
*/
protected String targetStateName;

/**
* name  
*/
protected String name;

/**
* propagateEvent  is a boolean whether or not it propagates
*/
protected boolean propagateEvent = false;

/**
* ignoreEntryActions  is a boolean whether it ignores entry actions
*/
protected boolean ignoreEntryActions = false;

/**
* tag attributes that are not otherwise recognized
*/
private Hashtable parms = new Hashtable();

/**
* ignoreExitActions  boolean
* */
protected boolean ignoreExitActions = false;

/** 
* Return an externalizer for this object.
*@return com.ibm.btt.base.Externalizer
 */

public Externalizer externalizer() throws IOException{
	// No externalizer is provided; callers receive null.
	return null;
}

/**
* @return a vector with the action tags
 */

public Vector getActionsTags(){
	// The live vector is returned, so changes made by the caller change this descriptor.
	return actionsTags;
}

/**
* Returns the name.
*@return java.lang.String type.
 */
public String getName(){
	return name;
}

public boolean getPropagateEvent(){
	return propagateEvent;
}

/**
* Returns the  target state name.
*@return java.lang.String
 */
public String getTargetStateName(){
	return targetStateName;
}

/** Initializes this transition descriptor from a tag
*
* @param aTag a tag that represents a transition
*@exception com.ibm.btt.base.DSEException
*@exception java.io.IOException is possible during IO
*@return this object
 */

public Object initializeFrom(com.ibm.btt.base.Tag aTag) throws java.io.IOException, com.ibm.btt.base.DSEException{

	// Attributes are visited in the tag's own order; if one name appears twice, the later value
	// overwrites the earlier one.
	Enumeration attrList = aTag.getAttrList().elements();
	
	// Only the entry flag is reset here, so ignoreExitActions and propagateEvent keep earlier
	// values when the tag omits them.
	ignoreEntryActions = false;

	while (attrList.hasMoreElements()) {

		com.ibm.btt.base.TagAttribute a = (com.ibm.btt.base.TagAttribute)attrList.nextElement();

		if (a.getName().equals("id")) {
		   setName((String)a.getValue());
		} else if (a.getName().equals("targetState")) {
		   setTargetStateName((String)a.getValue());
		} else if (a.getName().equals("ignoreEntryActions")) {
		   // Boolean parses case-insensitively, so "TRUE" gives true and any other text, including
		   // "yes", gives false.
		   setIgnoreEntryActions((new Boolean((String)a.getValue())).booleanValue());
		} else if (a.getName().equals("ignoreExitActions")) {
		   setIgnoreExitActions((new Boolean((String)a.getValue())).booleanValue());
		} else if (a.getName().equals("propagateEvent")) {
		   setPropagateEvent((new Boolean((String)a.getValue())).booleanValue());
		} else {
		   // Every unrecognized attribute is kept by name, so getParms() returns all of them; a
		   // repeated name keeps only its last value.
		   parms.put(a.getName(), a.getValue());
		}

	}

	// The vector created here and on the next assignment is never read.
	Vector subTags = new Vector();
	// Only the first subtag is examined; an actions tag in any other position is ignored and the
	// action list stays as it was.
	Tag aSubTag = aTag.getSubTag(0);
	if(aSubTag != null && aSubTag.getName().equals("actions")) {
		subTags = new Vector();
		// The subtags are stored as given, so later changes to that vector show up in this
		// descriptor.
		setActionsTags(aSubTag.getSubTags());
	}

	// Returning this lets callers chain creation and initialization in one expression.
	return this;
			
}
/**
* Return true if entry actions are ignored
*@return boolean
 */
public boolean isIgnoreEntryActions(){
	return ignoreEntryActions;
}
/**
* Return true if exit actions are ignored
*@return boolean
 */
public boolean isIgnoreExitActions(){
	return ignoreExitActions;
}
/** Read the data from external storage.
*@exception java.io.IOException is possible during IO
 */

public void readExternal() throws java.io.IOException{
}

/** Read the data from other objects input stream
*@exception java.lang.ClassNotFoundException
*@exception java.io.IOException is possible during IO
 */

public void readExternal(java.io.ObjectInput in ) throws java.io.IOException, java.lang.ClassNotFoundException{
}

/** Delete this object from external storage
	@exception java.io.IOException is possible during IO		
*/
public void removeExternal() throws java.io.IOException{
}

/** sets the actions tags
*
* @param anActionList tags of the actions
 */

public void setActionsTags(Vector anActionList){
	// The list is stored by reference, not copied, and a null argument is accepted.
	actionsTags = anActionList;
}
/**
* Sets a Boolean stating whether or not the Entry actions will be ignored
* @param shouldIgnore a boolean, ignore entry actions?
*@return void
 */
public void setIgnoreEntryActions(boolean shouldIgnore){
	ignoreEntryActions = shouldIgnore;
}
/**
* Sets a Boolean stating whether or not the Exit actions will be ignored
* @param shouldIgnore a boolean, ignore exit actions?
*@return void
 */
public void setIgnoreExitActions(boolean shouldIgnore){
	ignoreExitActions = shouldIgnore;
}

/**
* sets the name
*@param aString a string
*@return void
 */
public void setName(String aString){
	name = aString;
}
/**
* sets whether or not we propagateEvent 
*@param shouldPropagate boolean
*@return void
 */
public void setPropagateEvent(boolean shouldPropagate){
	propagateEvent = shouldPropagate;
}
/**
* sets the target state
*@param aString a string
*@return void
 */
public void setTargetStateName(String aString){
	targetStateName = aString;
}
/**
* Returns this object as a single string
*@return java.lang.String
 */
public String toString(){
	Vector vs = toStrings();
	return vs.toOneString();

}
/**
* Returns this class as a vector of strings to print
* @return com.ibm.btt.base.Vector
 */
public Vector toStrings(){
	Vector theVector = new Vector();
	String myName = this.getClass().getName();
	// For a class in the default package lastIndexOf returns -1, so the full name is kept.
	myName = myName.substring(myName.lastIndexOf('.') + 1);
	String startOfString = "<" + myName + " ";
	// The id is written only when it is present and non-empty.
	if((getName() != null) && (getName().length() > 0))
	startOfString += "id="+ JavaExtensions.doubleQuote(getName()) + " ";
	
	if((getTargetStateName()!= null) && (getTargetStateName().length() > 0))
	startOfString += "targetStateName="+ JavaExtensions.doubleQuote(getTargetStateName()) + " ";
	// A space is put before the value, so the quoted text reads " true" or " false";
	// ignoreExitActions is not written at all.
	startOfString += " propagateEvent="+ JavaExtensions.doubleQuote(" " + getPropagateEvent());
	startOfString += " ignoreEntryActions="+ JavaExtensions.doubleQuote(" " + isIgnoreEntryActions());
	theVector.addElement(startOfString  + ">");
	// The element is always written as an empty open and close pair with no children, even when
	// there are action tags.
	theVector.addElement("</" + myName + " >");
	theVector.tabulate();
	return theVector;
}
/**
* Returns a vector of tags
* @return com.ibm.btt.base.Vector
 */
public Vector toTags() throws java.io.IOException{
	// The tags are produced by reparsing this descriptor's printed form, so they carry only the
	// fields that toStrings writes.
	return toStrings().toTags();
}
/** Write the data to external storage.
*@exception java.io.IOException is possible during IO
 */

public void writeExternal() throws java.io.IOException {
}

public void writeExternal(java.io.ObjectOutput out ) throws java.io.IOException{
}
/**
* Gets the tag attributes that are not otherwise recognized
* @return a hash table 
*/
public Hashtable getParms() {
	// The live table is returned; keys are attribute names and values are their raw attribute
	// values.
	return parms;
}
}
