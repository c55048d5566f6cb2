/*
 * Validates a value against a PropertyDescription. String inputs are first parsed with the
 * descriptor's unformatFromString. The resulting object must be exactly the descriptor's
 * implementation class, and is then handed to validateForType, which subclasses override; the base
 * version returns the value unchanged. The parameter table travels through externalization as one
 * UTF string built by StringHashtableSerializer, with "\0" standing for no parameters.
 */
package com.ibm.btt.base.types;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Hashtable;

/**
 * Implementation of the validate( java.lang.Object ) method.
 */
public abstract class AbstractValidator
    implements Validation, TypeConstants, Externalizable
{ 
   private static final String COPYRIGHT = 
  "Licensed Materials - Property of Acme Restricted Materials of Acme 5724-H82 " +
  "(C) Copyright Acme Corp. 2000, 2005 All Rights Reserved. US Government Users " +
  "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
  "Schedule Contract with Acme Corp ";

   /**
    * Null when built with the no-argument constructor until readExternal runs; getParameters hands
    * back this same reference.
    */
   protected Hashtable keyValuePairs;

	public AbstractValidator() {}

	public AbstractValidator(Hashtable keyValuePairs) 
	{
		this.keyValuePairs = keyValuePairs;
	}
	
	public Hashtable getParameters() {
		return keyValuePairs;
	}

	/**
	 * Currently for serialization purposes.
	 */	
	public void readExternal(
			ObjectInput in) throws IOException, ClassNotFoundException 
	{
		String aux = null;
		aux = in.readUTF();
		// A leading NUL or a one-character string gives an empty table, so after deserialization
		// the field is never null. "\0" is what writeExternal emits when the serializer returns
		// null.
		if (aux.charAt(0) != '\0' && aux.length() > 1)
			keyValuePairs = StringHashtableSerializer.getHashtable(aux);
		else
		keyValuePairs = new Hashtable(); // empty Hashtable
	}

    /**
     * A null value returns null before the descriptor is consulted, so nulls never fail the class
     * check.
     */
    public Object validate( Object toValidate, PropertyDescription descriptor )
			throws DSETypeException {

        if( toValidate == null ) return toValidate;

		Class anInputClass = toValidate.getClass();
		Class anExpectedClass = descriptor.getImplClass();
		
		
		// Classes are compared by identity, not assignability. For example, expected
		// java.util.Date with a java.sql.Timestamp input fails with VALID005 even though Timestamp
		// extends Date. The message is the resource text followed by delimited expected and actual
		// class names.
		if( anInputClass != anExpectedClass ){
			String aMsg = DSEType.getResTypes().getString( "VALID005" );
			aMsg += DSEType.getErrorMsgsDynaInfoStartDelim() + 
				"Expected class = " + anExpectedClass.getName() + " " +
				". Object class = " +
				anInputClass.getName() + 
				DSEType.getErrorMsgsDynaInfoEndDelim();
			throw new DSETypeException( 
				DSETypeException.harmless, "VALID005", aMsg );
		}
			
		return validateForType( toValidate, descriptor );	

	}



    /**
     * Same check as the two-argument form, but the parameters are passed on to the three-argument
     * validateForType.
     */
    public Object validate( Object toValidate, PropertyDescription descriptor,
 com.ibm.btt.base.Hashtable parameters )
			throws DSETypeException {

        if( toValidate == null ) return toValidate;

		Class anInputClass = toValidate.getClass();
		Class anExpectedClass = descriptor.getImplClass();
		
		
		if( anInputClass != anExpectedClass ){
			String aMsg = DSEType.getResTypes().getString( "VALID005" );
			aMsg += DSEType.getErrorMsgsDynaInfoStartDelim() + 
				"Expected class = " + anExpectedClass.getName() + " " +
				". Object class = " +
				anInputClass.getName() + 
				DSEType.getErrorMsgsDynaInfoEndDelim();
			throw new DSETypeException( 
				DSETypeException.harmless, "VALID005", aMsg );
		}
			
		return validateForType( toValidate, descriptor, parameters );	

	}



	/**
	 * Parses with the "default" conversion type. A parse failure is rethrown as VALID006 carrying
	 * the original exception as cause; a parsed value still goes through the exact-class check.
	 */
	public Object validate( String toValidate, PropertyDescription descriptor )
			throws DSETypeException {
        Object toValidateAsObject;        
        try {        		
            toValidateAsObject = 
                    descriptor.unformatFromString( toValidate, "default" );			
        } catch ( DSETypeException e ) {
			String aMsg = DSEType.getResTypes().getString( "VALID006" );
			aMsg += DSEType.getErrorMsgsDynaInfoStartDelim() + 
				"String = " + toValidate + 
                ". Type name = " + descriptor.getType().getName() + 
                ". Exception = " + e + 
				DSEType.getErrorMsgsDynaInfoEndDelim();
			throw new DSETypeException( 
				DSETypeException.harmless, "VALID006", aMsg, e );
        }

		return validate( toValidateAsObject, descriptor );
	}


	/**
	 * The caller's conversion type is used for parsing only; the parsed value is validated without
	 * parameters.
	 */
	public Object validate( String toValidate, String convType,
 PropertyDescription descriptor )
			throws DSETypeException {
        Object toValidateAsObject;        
        try {        		
            toValidateAsObject = 
                    descriptor.unformatFromString( toValidate, convType );
        } catch ( DSETypeException e ) {
			String aMsg = DSEType.getResTypes().getString( "VALID006" );
			aMsg += DSEType.getErrorMsgsDynaInfoStartDelim() + 
				"String = " + toValidate + 
                ". Type name = " + descriptor.getType().getName() + 
                ". Exception = " + e + 
				DSEType.getErrorMsgsDynaInfoEndDelim();
			throw new DSETypeException( 
				DSETypeException.harmless, "VALID006", aMsg, e );
        }

		return validate( toValidateAsObject, descriptor );
	}


	/**
	 * Here the parameters reach both the parse step and the type validation.
	 */
	public Object validate( String toValidate, String convType,
 PropertyDescription descriptor, com.ibm.btt.base.Hashtable parameters )
			throws DSETypeException {
        Object toValidateAsObject;        
        try {        		
            toValidateAsObject = 
                    descriptor.unformatFromString( toValidate, convType,
 parameters );
        } catch ( DSETypeException e ) {
			String aMsg = DSEType.getResTypes().getString( "VALID006" );
			aMsg += DSEType.getErrorMsgsDynaInfoStartDelim() + 
				"String = " + toValidate + 
                ". Type name = " + descriptor.getType().getName() + 
                ". Exception = " + e + 
				DSEType.getErrorMsgsDynaInfoEndDelim();
			throw new DSETypeException( 
				DSETypeException.harmless, "VALID006", aMsg, e );
        }

		return validate( toValidateAsObject, descriptor, parameters );
	}


   /**
    * Passes null parameters, so a subclass that overrides only the three-argument form handles
    * every validate path.
    */
   public Object validateForType( Object toValidate, PropertyDescription descriptor ) throws DSETypeException {
	   return validateForType( toValidate, descriptor, null );
   }


   /**
    * Base behaviour accepts any value and returns it as is; subclasses replace this with
    * type-specific rules.
    */
   public Object validateForType( Object toValidate, PropertyDescription descriptor, com.ibm.btt.base.Hashtable parameters ) throws DSETypeException {
		return toValidate;
   }
   
   /**
    * No-op hook; the base class has no parameters to check.
    */
   public void validateParams(PropertyDescription pd) throws DSETypeException {}

	public void writeExternal(
			ObjectOutput out) throws IOException {
		String aux = null;

		// A null result from the serializer is written as "\0", which readExternal turns back into
		// an empty table.
		if ((aux = StringHashtableSerializer.getString(keyValuePairs))!= null)
			out.writeUTF(aux);
		else					
			out.writeUTF("\0");
	}

}
