package com.ibm.btt.base.types;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class DSEElementState
    implements ElementState, Externalizable {
    
    private static final String COPYRIGHT = 
   "Licensed Materials - Property of Acme Restricted Materials of Acme 5724-H82 " +
   "(C) Copyright Acme Corp. 2000, 2002 All Rights Reserved. US Government Users " +
   "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
   "Schedule Contract with Acme Corp ";
   
    
   /**
    * Each flag is one bit in the low 16 bits of mask; higher bits are kept by the setters and
    * written as is by writeExternal.
    */
   protected int                mask = 0;
   protected static int         mandatory     = 0x8000;

   protected static int         hidden     =0x4000;
   protected static int         readOnly=0x2000;
   protected static int         disabled= 0x1000;
   protected static int         omitted = 0x0800;
   protected static int         amended = 0x0400;   

   /**
    * Clearing a flag ANDs mask with flag^ones, which keeps only the low 16 bits; for example
    * clearing hidden (0x4000) on mask 0x1C000 gives 0x0C000 & 0xBFFF = 0x8000, so bit 0x10000 is
    * lost as a side effect.
    */
   protected static int         ones=0xFFFF;


   
   public DSEElementState() {
        
   }



   
   /**
    * Constructor 
    * @param aMask    Boolean bit mask
    */
  public DSEElementState ( int aMask ) {
    mask = aMask;
  }
  

  /**
   * Create a (shallow) copy of this DSEElementState.
   *
   * @return  The duplicate-object copy of the DSEElementState
   *
   */
public Object clone () {
    DSEElementState                  anElementState;
    anElementState = new DSEElementState();
    anElementState.mask = mask;
    // The flag constants are static, so these assignments write the shared class fields onto
    // themselves and change nothing; only mask is really copied.
    anElementState.mandatory = mandatory;
    anElementState.hidden = hidden;
    anElementState.readOnly = readOnly;
    anElementState.disabled = disabled;
    anElementState.omitted = omitted;
    anElementState.amended = amended;
    anElementState.ones = ones;
    return anElementState;
  }




   
  /*
   * Gets a flag based on its name
   *
   * @param flagName  The flag's name
   * @return          Boolean indicating whether the flag is set or not
   * @exception DSEInvalidArgumentException Flag name is unknown
   *
   */
  public boolean get (String flagName)
      throws DSEInvalidArgumentException {
    if (flagName.equals("disabled")) {
      return isDisabled();
    } else if (flagName.equals("hidden")) {
      return isHidden();
    } else if (flagName.equals("mandatory")) {
      return isMandatory();
    } else if (flagName.equals("omitted")) {
      return isOmitted();
    } else if (flagName.equals("amended")) {
      return isAmended();
    } else if (flagName.equals("readOnly")) {
      return isReadOnly();
    } else {
      //the flag name was unknown
      throw new DSEInvalidArgumentException(DSEException.harmless,
                                            "unknown flag",
                                            "Flag named "+flagName+
                                            " does not exist");
    }
  }


  
   
  // bean get for amended
  public boolean isAmended () {
      // Each test needs every bit of the flag constant set in mask; with one-bit constants that
      // means just that bit.
      return (mask & amended) == amended;
        
  }


  
  // bean get for disabled
  public boolean isDisabled () {        
      return (mask & disabled) == disabled;
  }


  
  // bean get for hidden
  public boolean isHidden () {
      return (mask & hidden) == hidden;
  }


  

//bean get for mandatory
  public boolean isMandatory () {
      return (mask & mandatory) == mandatory;
  }


    
  // bean get for omitted
  public boolean isOmitted () {
      return (mask & omitted) == omitted;
        
  }


   
  // bean get for readOnly
  public boolean isReadOnly () {
      return (mask & readOnly) == readOnly;
        
  }

  
    
//Internal method for deserialization.
  public void readExternal (ObjectInput in) 
      throws IOException, ClassNotFoundException {       
    // Only mask is stored; the flag constants are class-wide and not part of the serialized form.
    mask = in.readInt();
  }


   /*
   * Sets a flag based on its name
   *
   * @param flagName  The flag's name
   * @param aValue    Boolean indicating whether the flag to be set or not
   * @exception DSEInvalidArgumentException Flag name is unknown
   *
   */
  public void set (String flagName, boolean aValue)
      throws DSEInvalidArgumentException {
    if (flagName.equals("disabled")) {
      setDisabled(aValue);
    } else if (flagName.equals("hidden")) {
      setHidden(aValue);
    } else if (flagName.equals("mandatory")) {
      setMandatory(aValue);
    } else if (flagName.equals("omitted")) {
      setOmitted(aValue);
    } else if (flagName.equals("amended")) {
      setAmended(aValue);
    } else if (flagName.equals("readOnly")) {
      setReadOnly(aValue);
    } else {
      //the flag name was unknown
      throw new DSEInvalidArgumentException(DSEException.harmless,
                                            "unknown flag",
                                            "Flag named "+flagName+
                                            " does not exist");
    }
  }



  
  /**
   * Bean set to set amended.
   *
   * @param aValue boolean 
   *
   */
public void setAmended (boolean aValue) {
      int ameno;

      
      // Setting returns early after the OR; only clearing reaches the AND with the inverted flag
      // below.
      if (aValue) {
            mask |= amended;
            return;
      } else 
        ameno = amended^ones;

      mask &= ameno;
  }




  
  /**
   * Bean set to set disabled.
   */
  
  public void setDisabled (boolean aValue) {
      int dis;
      
      if (aValue) {
            mask |= disabled;
            return;
      } else 
        dis = disabled^ones;

      mask &= dis;
  }


  
  /**
   * Bean set to set hidden.
   */
public void setHidden (boolean aValue) {    
      int hid;
      
      if (aValue) {
            mask |= hidden;
            return;
      } else 
        hid = hidden^ones;

      mask &= hid;
        
  }


  

  /**
   * Bean set to set mandatory.
   */
public void setMandatory (boolean aValue) {
      int man;
      
      if (aValue) {
            mask |= mandatory;
            return;
      } else 
        man = mandatory^ones;

      mask &= man;
  
  }


  
  /**
   * Bean set to set omitted.
   */
public void setOmitted (boolean aValue) {
      int omi;
      
      if (aValue) {
            mask |= omitted;
            return;
      } else 
        omi = omitted^ones;

      mask &= omi;
  
  }


  
  /**
   * Bean set to set readOnly.
   */
public void setReadOnly (boolean aValue) { 
      int aReadOnly;
      
      if (aValue) {
            mask |= readOnly;
            return;
      } else 
        aReadOnly = readOnly^ones;

      mask &= aReadOnly;
        
  }

  
  
//Internal method for serialization.
  public void writeExternal (ObjectOutput out) throws IOException {
    out.writeInt(mask);
  }

}
