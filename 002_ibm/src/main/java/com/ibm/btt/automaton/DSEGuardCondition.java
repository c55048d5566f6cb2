package com.ibm.btt.automaton;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEEventObject;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.Externalizable;
import com.ibm.btt.base.Externalizer;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.JavaExtensions;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.Vector;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;

/**
 * This is the base DSE class for all guard condition implementation classes.
 */
public abstract class DSEGuardCondition
	implements GuardCondition, Externalizable {

    public final static String COPYRIGHT = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials "
	+"Copyright(C) 2007 - 2017 Acme Widgets Ltd. - All Rights Reserved Highly Confidential Material "
	+"- All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK "
	+"OF ACME WIDGETS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE "
	+"REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME WIDGETS LTD. "
	+"555-010-0100 ";
    protected DSEEventObject sourceEvent = null;

    /**
     * identifier of this GuardCondition
     */
    protected String id;

    /**
     * Name of the new state to execute if the condition evaluates to true
     */
    protected String newStateNameOnTrue;

    /**
     * Name of the new state to execute if the condition evaluates to false
     */
    protected String newStateNameOnFalse;

    /**
     * Context of the conditions. This is either the context of the action
     * that executes the conditions or the context of the processor.
     */
    protected Context context;

    /**
     * Action codes 0 to 6, matching the string constants below, in the order of the lists in the
     * getter comments.
     */
    protected int onTrue = 0;

    protected int onFalse = 0;

    protected boolean conditionResult;

    /**
     * Holds the extra tag attributes gathered by initializeFrom.
     */
    public Hashtable parms = new Hashtable();


    /**
     *  onTrue or onFalse values
     */

    public static final String ON_TRUE = "onTrue";
    public static final String ON_FALSE = "onFalse";
    public static final String CONTINUE = "continue";
    public static final String SKIP_CONDITIONS = "skipConditions";
    public static final String SKIP_ACTION = "skipAction";
    public static final String SKIP_ALL_ACTIONS = "skipAllActions";
    public static final String ABORT_PROCESS = "abortProcess";
    public static final String CHANGE_STATE = "changeState";
    public static final String EXECUTE_ACTION_AND_CHANGESTATE = "execAndChangeState";	
    
    /**
     * Evaluate the conditions. Set the value to true or false based on the evaluation.
     * @return the evaluated value of the expression
     */
    @Override
    public abstract boolean evaluate();

    /**
     * Return an externalizer for the object.
     *
     * @return externalizer object for this object
     *
     * @exception IOException
     */
    @Override
    public Externalizer externalizer()
	    throws IOException {
	return null;
    }

    /**
     * @return the value of the condition
     */
    @Override
    public boolean getConditionResult() {
	return conditionResult;
    }

    /**
     * @return Returns the context.
     */
    public Context getContext() {
	return context;
    }


    /**
         * @return java.lang.String
         */
    @Override
    public String getName() {
	return id;
    }

    /**
	 * the new state name which will be executed when this conditions evaluates
     * to the boolean value expected.
     * @return the name of the new state
     */
    @Override
    public String getNewStateName() {
	// Picks the target by the last stored conditionResult, so setConditionResult must run before
	// this is called.
	if (this.getConditionResult() == true) {
		return this.newStateNameOnTrue;
	}
    else {
    	return this.newStateNameOnFalse;
    }
    }

    /**
	 * the value of the condition
	 * 0 - continue
	 * 1 - skip conditions
	 * 2 - skip action
	 * 3 - skip all actions
	 * 4 - abort process
	 * 5 - change state
	 * 6 - execute action and change state
	 * 
	 * The default value is 0.
	 * 
	 * @return the value of the condition
	 */
    @Override
    public int getOnFalse() {
    	return onFalse;
        }
    
    /**
	 * the value of the condition
	 * 0 - continue
	 * 1 - skip conditions
	 * 2 - skip action
	 * 3 - skip all actions
	 * 4 - abort process
	 * 5 - change state
	 * 6 - execute action and change state
	 * 
	 * The default value is 0.
     * @return the value of the condition
     */
    @Override
    public int getOnTrue() {
	return onTrue;
    }



    /**
     * Gets the source event.
     *
     * @return The source event.
     */
    @Override
    public DSEEventObject getSourceEvent() {
	return sourceEvent;
    }

    /**
         * Return itself based on the information provided from the specified
         * tag.
         *
         * @param aTag tag containing the information to use for initialization
         *
         * @return object
         *
         * @exception java.io.IOException
         * @exception com.ibm.btt.base.DSEException
         */
    @Override
    public Object initializeFrom(Tag aTag)
	    throws IOException, DSEException {

	// Attributes are read in tag order. The onTrue and onFalse codes default to 0 (continue) when
	// absent.
	Enumeration attributes = aTag.getAttrList().elements();
	TagAttribute nextAttribute = null;
	
	while (attributes.hasMoreElements()) {
	    nextAttribute = (TagAttribute)attributes.nextElement();
	    if (nextAttribute.getName().equals(DSEGuardCondition.ON_TRUE)) {
		String onTrueValue = (String)nextAttribute.getValue();
                if (onTrueValue.equals(DSEGuardCondition.CONTINUE)) {
                 setOnTrue(0);
                 }
                 else {
                 if (onTrueValue.equals(DSEGuardCondition.SKIP_CONDITIONS)) {
                     setOnTrue(1);
                     }
                     else {
                     if (onTrueValue.equals(DSEGuardCondition.SKIP_ACTION)) {
                         setOnTrue(2);
                         }
                         else {
                         if (onTrueValue.equals(DSEGuardCondition.SKIP_ALL_ACTIONS)) {
                             setOnTrue(3);
                             }
                             else {
                             if (onTrueValue.equals(DSEGuardCondition.ABORT_PROCESS)) {
                                 setOnTrue(4);
                                 }
                                 else {
                                    // For "changeState(S1)" the name is taken from index 12 up
                                    // to the closing parenthesis, giving "S1".
                                    if (onTrueValue.startsWith(DSEGuardCondition.CHANGE_STATE)) {
                            		  this.newStateNameOnTrue = onTrueValue.substring(12,onTrueValue.length()-1);
                                      setOnTrue(5);
                                      }
                                      else {
                                      // For "execAndChangeState(S1)" the name starts at index 19,
                                      // giving "S1". Any other value leaves onTrue unchanged.
                                      if (onTrueValue.startsWith(DSEGuardCondition.EXECUTE_ACTION_AND_CHANGESTATE)) {
                                    		  this.newStateNameOnTrue = onTrueValue.substring(19,onTrueValue.length()-1);
                                    		  setOnTrue(6);
                                          }
                                    }
                             }
                     }
                }
         }
      }
	    }
	   else {
	    if (nextAttribute.getName().equals(DSEGuardCondition.ON_FALSE)) {
		 String onFalseValue = (String)nextAttribute.getValue();
         if (onFalseValue.equals(DSEGuardCondition.CONTINUE)) {
             setOnFalse(0);
             }
             else {
             if (onFalseValue.equals(DSEGuardCondition.SKIP_CONDITIONS)) {
                 setOnFalse(1);
                 }
                 else {
                 if (onFalseValue.equals(DSEGuardCondition.SKIP_ACTION)) {
                     setOnFalse(2);
                     }
                     else {
                     if (onFalseValue.equals(DSEGuardCondition.SKIP_ALL_ACTIONS)) {
                         setOnFalse(3);
                         }
                         else {
                         if (onFalseValue.equals(DSEGuardCondition.ABORT_PROCESS)) {
                             setOnFalse(4);
                             }
                             else {
                             	// Same parsing as for onTrue: "changeState(S1)" sets
                             	// newStateNameOnFalse to "S1" and onFalse to 5.
                             	if (onFalseValue.startsWith(DSEGuardCondition.CHANGE_STATE)) {
                             		this.newStateNameOnFalse = onFalseValue.substring(12,onFalseValue.length()-1);
                             		setOnFalse(5);
                             		}
                             	else {
                             		// "execAndChangeState(S1)" gives "S1" and onFalse 6. An
                             		// unmatched value leaves onFalse unchanged.
                             		if (onFalseValue.startsWith(DSEGuardCondition.EXECUTE_ACTION_AND_CHANGESTATE)) {
                             			this.newStateNameOnFalse = onFalseValue.substring(19,onFalseValue.length()-1);
                             			setOnFalse(6);
                             		}
                             	}
                             }
                     }
                }
             }
         }
	    }
	    else {
	      // Any attribute other than onTrue and onFalse, including id, lands in parms; setName is
	      // never called from here.
	      parms.put(nextAttribute.getName(),nextAttribute.getValue());	
	    }
	  }
	}
        return this;
    }

    /**
         * Not supported; does nothing.
         */
    @Override
    public void readExternal()
	    throws IOException {
    }

    /**
         * Not supported; does nothing.
         */
    @Override
    public void readExternal(ObjectInput in)
	    throws IOException, ClassNotFoundException {
    }

    /**
     * Not supported; does nothing.
     *
     * @exception java.io.IOException
     */
    @Override
    public void removeExternal()
	    throws IOException {
    }

    /**
     * set the value of the condition
     * 
     * @param aConditionResult the value of the condition
     */
    @Override
    public void setConditionResult(boolean aConditionResult) {
	this.conditionResult = aConditionResult;
    }

    /**
     * @param aContext The context to set.
     */
    @Override
    public void setContext(Context aContext) {
	this.context = aContext;
    }

    /**
     * @param aName the identifier of this condition
     */
    @Override
    public void setName(String aName) {
	this.id = aName;
    }

    /**
	 * From the conditions, set the value of the new state name which will be 
     * executed when this state enters.
     * When you set the new state, this method will set the value depending
     * if the conditions evaluate to true or false.
     * @param aName the name of the new state
     */
    @Override
    public void setNewStateName(String aName) {
	// Which field receives the name depends on the current conditionResult, so calling order
	// matters.
	if (this.getConditionResult() == true) {
		this.newStateNameOnTrue = aName;
	}
    else {
    	this.newStateNameOnFalse = aName;
    }
    }

	/**
	 * Set the onFalse
	 *         0 - continue
	 *         1 - skip conditions
	 *         2 - skip action
	 *         3 - skip all actions
	 *         4 - abort process
	 *         5 - change state
	 *         6 - execute action and change state
	 *         
	 *         Set in onFalse only one of the possible value.
	 *         
	 * @param newOnFalse
	 */
	@Override
	public void setOnFalse(int newOnFalse) {
		this.onFalse = newOnFalse;
	}
    
	/**
	 * 
	 *         0 - continue
	 *         1 - skip conditions
	 *         2 - skip action
	 *         3 - skip all actions
	 *         4 - abort process
	 *         5 - change state
	 *         6 - execute action and change state
	 *         
	 *         Set in onTrue only one of the possible value.
	 *         
	 * @param newOnTrue
	 */
	@Override
	public void setOnTrue(int newOnTrue) {
		this.onTrue = newOnTrue;
	}
    
	/**
     * Sets the source event.
     *
     * @param newSourceEvent The source event for this action
     */
    @Override
    public void setSourceEvent(DSEEventObject newSourceEvent) {
	sourceEvent = newSourceEvent;
    }

    /**
     * Returns this object as a single tag string.
     *
     * @return java.lang.String
     */
    @Override
    public String toString() {
	return toStrings().toOneString();
    }

    /**
     * Vector of strings showing this object.
     *
     * @return com.ibm.btt.base.Vector
     */
    @Override
    public Vector toStrings() {
	Vector v = new Vector();
	String lcn = getClass().getName();
	String shortClassName = lcn.substring(lcn.lastIndexOf('.') + 1);
	String s = "<" + shortClassName + " ";
	if (getName() != null && getName().length() > 0) {
	    s += "id=" + JavaExtensions.doubleQuote(getName()) + " ";
	}
	if (getContext() != null && getContext().getName().length() > 0) {
	    s += "context=" + JavaExtensions.doubleQuote(getContext().getName()) + " ";
	}
	// Codes outside 0 to 6 produce no onTrue attribute at all.
	if (getOnTrue() == 0) {
	 s += "onTrue=" + JavaExtensions.doubleQuote(DSEGuardCondition.CONTINUE) + " ";
	}
	else {
		if (getOnTrue() == 1) {
		    s += "onTrue=" + JavaExtensions.doubleQuote(DSEGuardCondition.SKIP_CONDITIONS) + " ";
		}
	    else {
	  		if (getOnTrue() == 2) {
	  			s += "onTrue=" + JavaExtensions.doubleQuote(DSEGuardCondition.SKIP_ACTION) + " ";
	  		}
	  		else {
	  			if (getOnTrue() == 3) {
	  				s += "onTrue=" + JavaExtensions.doubleQuote(DSEGuardCondition.SKIP_ALL_ACTIONS) + " ";
	  			}
	  			else {
	  				if (getOnTrue() == 4) {
	  					s += "onTrue=" + JavaExtensions.doubleQuote(DSEGuardCondition.ABORT_PROCESS) + " ";
	  				}
	  				else {
	  					if (getOnTrue() == 5) {
	  						// Writes the same "changeState(name)" form that initializeFrom parses.
	  						s += "onTrue=" + JavaExtensions.doubleQuote(DSEGuardCondition.CHANGE_STATE + "("+newStateNameOnTrue+")" ) + " ";
	  					}
	  					else {
	  						if (getOnTrue() == 6) {
	  							// Writes the same "execAndChangeState(name)" form that initializeFrom parses.
	  							s += "onTrue=" + JavaExtensions.doubleQuote(DSEGuardCondition.EXECUTE_ACTION_AND_CHANGESTATE + "(" + newStateNameOnTrue + ")" ) + " ";
	  						}

	  					}

	  				}

	  			}
	      	}
		}
	}
	if (getOnFalse() == 0) {
	   s += "onFalse=" + JavaExtensions.doubleQuote(DSEGuardCondition.CONTINUE) + " ";
	}
	else {
		if (getOnFalse() == 1) {
		    s += "onFalse=" + JavaExtensions.doubleQuote(DSEGuardCondition.SKIP_CONDITIONS) + " ";
		}
	    else {
	  		if (getOnFalse() == 2) {
	  			s += "onFalse=" + JavaExtensions.doubleQuote(DSEGuardCondition.SKIP_ACTION) + " ";
	  		}
	  		else {
	  			if (getOnFalse() == 3) {
	  				s += "onFalse=" + JavaExtensions.doubleQuote(DSEGuardCondition.SKIP_ALL_ACTIONS) + " ";
	  			}
	  			else {
	  				if (getOnFalse() == 4) {
	  					s += "onFalse=" + JavaExtensions.doubleQuote(DSEGuardCondition.ABORT_PROCESS) + " ";
	  				}
	  				else {
	  					if (getOnFalse() == 5) {
	  						s += "onFalse=" + JavaExtensions.doubleQuote(DSEGuardCondition.CHANGE_STATE + "("+newStateNameOnFalse+")" ) + " ";
	  					}
	  					else {
	  						if (getOnFalse() == 6) {
	  							s += "onFalse=" + JavaExtensions.doubleQuote(DSEGuardCondition.EXECUTE_ACTION_AND_CHANGESTATE + "(" + newStateNameOnFalse + ")" ) + " ";
	  						}
	  					}
	  				}
	  			}
	      }
      }
	}
	s += ">";
	v.addElement(s);
	v.addElement("</" + shortClassName + " >");
	v.tabulate();
	return v;
    }

    /**
     * Get a Vector of Strings
     * representing this object as a Tag.
     *
     * @exception java.io.IOException
     */
    @Override
    public Vector toTags()
	    throws IOException {
	return toStrings().toTags();
    }

    /**
     * Not supported; does nothing.
     */
    @Override
    public void writeExternal()
	    throws IOException {
    }

    /**
         * Not supported; does nothing.
         */
    @Override
    public void writeExternal(ObjectOutput out)
	    throws IOException {
    }
}
