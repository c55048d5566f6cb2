package com.ibm.btt.base;

import com.ibm.btt.base.types.DSEType;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Locale;

/**
 * 
 * <p>ErrorInfo
 * extends <code>Hashtable</code> to store alternative chunks of text 
 * information in the form of key- value pairs.
 * This class provides additional methods to get 
 * values stored in this class by locale.</p>
 */
public class ErrorInfo extends Hashtable implements Serializable
{
	/**
	 * The object whose processing produced this error info. It may be null and is carried through
	 * clone and serialization.
	 */
	Object inputObject = null;	

	/**
	 * Creates a new instance of ErrorInfo.
	 * @param initialCapacity the initial number of buckets
	 * 	of the hash table
	 * @param loadFactor the load factor of the hash table
	 * @param anInputObject the input object generating the error info (can be null).
	 */
	public ErrorInfo(final int initialCapacity, final float loadFactor,
        final Object anInputObject)
	{
		super(initialCapacity, loadFactor);
		inputObject = anInputObject;
	}
	/**
	 * Creates a new instance of ErrorInfo.
	 * @param initialCapacity the initial number of buckets
	 * 	of the hash table
     * @param anInputObject the input object generating the error info (can be null).
	 */
	public ErrorInfo(final int initialCapacity, final Object anInputObject)
	{
		super(initialCapacity);
		inputObject = anInputObject;
	}
	/**
	 * Creates a new instance of ErrorInfo.
	 *
     * @param anInputObject the input object generating the error info (can be null).
	 */
	public ErrorInfo(final Object anInputObject)
	{
		inputObject = anInputObject;
	}
	/**
	 * Returns a copy of this ErrorInfo. Keys and values that are Strings or
     * Numbers are shared; any other key or value is cloned through its
     * <code>clone</code> method.
     * 
     * @return a clone of the ErrorInfo instance.
     */
	public Object clone()
	{
		// The copy starts with a null input object, which is always set below. The inherited table
		// settings are not copied, so the copy uses default capacity.
		ErrorInfo clonedErrorInfo = new ErrorInfo(null);
		
		/* get the keys in this ErrorInfo and clone each one. */
		Object key = null, value = null, nKey = null, nValue = null;
		Method cloneMethod[];
		Class argsClass[];
		Object argsObj[];
		for (Enumeration e = this.keys() ; e.hasMoreElements() ;) 
        {
			key = e.nextElement();
			nKey = null;
			nValue = null;
			argsClass = new Class[0];
			argsObj = new Object[0];
			// The single bar evaluates both tests with no short-circuit, which is harmless here.
			// Strings and Numbers are immutable, so the same instance is shared instead of cloned.
			if (key instanceof String | key instanceof Number)
            {
				nKey = key;
			} else {
				try {
					cloneMethod = new Method[1]; // just a shell for the clone method.
					// The clone method is looked up reflectively by name, so it must be public on
					// the key's class. A key whose clone is protected or absent ends up in the
					// Error below.
					cloneMethod[0] = key.getClass().getMethod("clone", argsClass);
					nKey = cloneMethod[0].invoke(key,argsObj);
				} catch (Exception excp) {
					// A key that cannot be cloned aborts the whole copy with an Error, unlike the
					// input object, which falls back to null.
					throw (Error)new Error("Unable to clone ErrorInfo key " + key + " :\n" + excp.toString()).initCause(excp);
				}
			}
			// The value is read with the original key, before the cloned key is used for the put.
			value = this.get(key);
			if (value instanceof String | value instanceof Number)
            {
				nValue = value;
			} else {
				try {
					cloneMethod = new Method[1]; // just a shell for the clone method.
					cloneMethod[0] = value.getClass().getMethod("clone", argsClass);
					nValue = cloneMethod[0].invoke(value,argsObj);
				} catch (Exception excp) {
					// A value that cannot be cloned aborts the copy the same way a key does.
					throw (Error)new Error("Unable to clone ErrorInfo value " + value + " :\n" + excp.toString()).initCause(excp);
				}
			}
			// A clone method that returns null would make the key or value null here.
			clonedErrorInfo.put(nKey,nValue);
		}
		// A null input object fails both tests and goes on to the reflective clone, where it falls
		// back to null.
		if (inputObject instanceof String | inputObject instanceof Number)
        {
			clonedErrorInfo.setInputObject(inputObject);
			return clonedErrorInfo;
		}
		/* since the input object is not a String or Number,
		we try to clone it.  If object can't be cloned, then
		the input object is just set to null. */
		try
        {
			argsClass = new Class[0];
			argsObj = new Object[0];
			cloneMethod = new Method[1]; // just a shell for the clone method.
			// A null input object throws here and lands in the catch, so the copy keeps null.
			cloneMethod[0] = inputObject.getClass().getMethod("clone", argsClass);
			clonedErrorInfo.setInputObject(cloneMethod[0].invoke(inputObject,argsObj));
			return clonedErrorInfo;
		} catch (Exception e)
        {
			// no usable clone method for object.  Just set to null in cloned error info.
			clonedErrorInfo.setInputObject(null);
			return clonedErrorInfo;
		}
	}	
	/**
	 * Returns the text stored under the given id. When the locale differs
	 * from the default locale and DSEType has a message for it, that
	 * message is returned followed by the dynamic information of the
	 * stored text.
     * 
     * @param id the value associated with this identifier is returned.
	 * @param locale the locale to be gotten
     * 
     * @return the string with messages in the correct locale
	 */
	public String get(final String id, final Locale locale)
	{
		// This is a reference comparison, so an equal but distinct Locale instance also takes the
		// localized path.
		if (locale != Locale.getDefault())
        {
			// If DSEType has no message for this locale, the stored text is returned unchanged.
			String staticMsg = DSEType.getMessageFromLocale(id, locale);
			String dynamicMsg = getDynamicInfo(id);
			// The dynamic part comes from the stored text, so the localized static message is
			// followed by the same delimited detail. For example, a stored value of "Error [x=1]"
			// yields the localized message followed by "[x=1]".
			if (staticMsg != null) return staticMsg + dynamicMsg;
		}
		// The value must be a String, or the cast throws ClassCastException. A missing id returns
		// null.
		return( (String) get(id) );
	}
	
	/**
	 * Returns the dynamic information inside a String delimited by the delimiters
	 * provided by DSEType, if it exists. The String must end with the end
	 * delimiter. Note that delimiters have to be ordered:
	 * first the start delimiter and then the end delimiter.
	 * 
	 * @param id the key corresponding to the String from which the 
	 *            dynamic information is to be read
     * @return the substring or "" if not found.
	 */
	public String getDynamicInfo(final String id)
	{
		String startDelim = DSEType.getErrorMsgsDynaInfoStartDelim();
		String endDelim = DSEType.getErrorMsgsDynaInfoEndDelim();
		return( getDynamicInfo(id, startDelim, endDelim) );
	}
	
	/**
	 * Returns the dynamic information inside a String delimited by delimiters
	 * retrieved from the given params if exist. The String must end with the
	 * end delimiter. Note that delimiters have to be ordered:
	 * first the start delimiter and then the end delimiter.
	 * 
	 * @param id the key corresponding to the String from which the 
	 *            dynamic information is to be read
	 * @param startDelim the string that defines the start of a delimited block
     * @param endDelim the string that defines the end of a delimited block
     * 
     * @return the substring or "" if not found.
	 */
	public String getDynamicInfo(final String id, 
        final String startDelim, final String endDelim)
	{
		// A missing id and an empty text give "", as no dynamic information is there.
		String st = (String) get(id);
		if (st == null || st.length() == 0)
		{
			return( "" );
		}
		int index = 0;
		
		index = st.lastIndexOf(startDelim);
		// Only the last character of endDelim is compared here. The full end delimiter is located
		// further below.
		if( st.charAt(st.length()-1) != endDelim.charAt(endDelim.length()-1) )
		{
			return( "" );
		}
		else
		{
			if( index != -1 )
			{
				int index2 = 0;
				index2 = st.lastIndexOf(endDelim);
				// The last end delimiter must follow the last start delimiter. For example, with
				// delimiters "[" and "]" and the text "a[b]c[d]", the result is "[d]".
				if( index2 != -1 && index2 > index)
				{
					// The result includes both delimiters.
					return( st.substring(index,index2+endDelim.length()) );
				}
				else
				{
					return( "" );
				}
			}
			else
			{
				return( "" );
			}                
		}
	}
    /**
     * Returns the inputObject.
     * @return the inputObject.
     */
    public Object getInputObject()
    {
        return inputObject;
    }

    /**
     * Sets the inputObject.
     * @param anObject The inputObject to set.
     */
    public void setInputObject(final Object anObject)
    {
        inputObject = anObject;
    }

    /**
     * WriteObject method to make sure inputObject gets flattened if possible
     * @param out the ObjectOutputSteam to write to
     * @throws IOException unable to write the object
     */
    private synchronized void writeObject(final ObjectOutputStream out) throws IOException {
        // Only the input object is written here. The object must be Serializable for the write to
        // succeed.
        out.writeObject(inputObject);
    }
    
    /**
     * readObject method to make sure the inputObject does not get lost on inflation.
     * @param in the InputStream to read from
     * @throws IOException is unable to read the InputStream
     * @throws ClassNotFoundException if class name is not valid
     */
    private synchronized void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException{
        // This must read exactly what writeObject wrote, in the same order.
        inputObject = in.readObject();
    }
}
