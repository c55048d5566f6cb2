package com.ibm.btt.base;

import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Base class for objects defined by tags and loaded through one externalizer shared by every
 * Pointer.
 */
public abstract class Pointer implements Externalizable
{
    /***************************************************************
     * COPYRIGHT
     ***************************************************************/
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM " +
							"Restricted Materials of IBM 5724-H82 " +
							"(C) Copyright IBM Corp. 1999, 2005 " +
							"All Rights Reserved. US Government Users Restricted Rights - " +
							"Use, duplication or disclosure restricted by GSA ADP " +
							"Schedule Contract with IBM Corp ";

    //
    // send notification event handling
    //
    protected transient PropertyChangeSupport propertyChange;

    /**
     * Used as the tag id in readExternal, so it must be set before that call.
     */
    private String dataName;

    /**
     * A static field set once for the whole class; every subclass instance reads and writes
     * through it.
     */
    static Externalizer externalizer = null;

    /*--------------------------------------------------------------------------
     * Procedure ...... DSE.Pointer.externalizer
     * Purpose ........ This method returns the current externalizer.
     *--------------------------------------------------------------------------*/
    /**
    * This method returns the current externalizer that was set when the generator
    * was created made this static method here for use in DSE.
    * @return an Externalizer
    */
    public Externalizer externalizer() throws IOException
    {
      return getExternalizer();
    }

  /**
   * This method returns the current externalizer that was set when the generator
   * was created made this static method here for use in DSE.
   *
   * @return an Externalizer
   */
  public static Externalizer getExternalizer() throws IOException {
    // Fails fast with an IOException instead of allowing a null dereference later.
    if (externalizer == null) {
      throw new IOException("Pointers externalizer not initialized");
    }
    return externalizer;
  }

    /*--------------------------------------------------------------------------
     * Procedure ...... DSE.Pointer.getName
     * Purpose ........ This method returns the name of the Pointer.
     *--------------------------------------------------------------------------*/
    /**
    * This method returns the name of the Pointer
    * which identifies the object associated with the Pointer.
    * @see #setName
    * @return the string
    */
    public String getName()
    {
        return dataName;
    } /* end Pointer.getName */

    /*--------------------------------------------------------------------------
     * Procedure ...... DSE.Pointer.getTagName
     * Purpose ........ This method returns the tag associated with the Pointer.
     *--------------------------------------------------------------------------*/
    /**
    * This method returns the name of the tag associated with the Pointer,
    * or the class name if no tag is found.
    * @return the string
    */
    public String getTagName()
    {
		try 
		{
			// Reverse lookup from the implementing class to its tag name.
			return (String) getExternalizer().getTagClassTable().keyAtValue(this.getClass().getName());
		} 
		catch (Exception e) 
		{
			// Any failure, including an unset externalizer or an unmapped class, falls back to the
			// class name.
			return this.getClass().getName();
		}
    } /* end Pointer.getTagName */

    /*--------------------------------------------------------------------------
     * Procedure ...... DSE.Pointer.readExternal
     * Purpose ........ This method fills this Pointer with the serialized contents.
     *--------------------------------------------------------------------------*/
    /**
    * This method fills this Pointer with the persistant contents.
    * @exception IOException indicates that the contents cannot be read.
    */
    public void readExternal() throws IOException {
      	try {
    		// Reads the static field directly, not getExternalizer(). If it is unset, the
    		// resulting failure surfaces through the catch below.
    		Tag  aTag = externalizer.getTagInputStream().tagWithId(this.getName());
    		this.initializeFrom(aTag);
    	} 
    	catch (Exception e) 
    	{
    		// Only the cause's toString survives; the original exception is not attached as the
    		// cause.
    		IOException exception = new java.io.IOException( e.toString() );
    		throw exception;
    	} 
    } /* end Pointer.readExternal */
    
	/**
	 * Intentionally empty. Loading goes through the tag stream in readExternal() instead.
	 */
	public void readExternal(ObjectInput s) throws IOException,ClassNotFoundException
	{
	}

    public static Object readObject(String name) throws IOException
    {
		return getExternalizer().readObject(name);
    }


    /*--------------------------------------------------------------------------
     * Procedure ...... DSE.Pointer.removeExternal
     * Purpose ........ This method removes tags.
     *--------------------------------------------------------------------------*/
    /**
    * This method removes tags.
    *
    */
    public void removeExternal() throws IOException
    {
        // Removes the tags that toString() would produce, so toString must stay consistent with
        // what was written.
        getExternalizer().getTagOutputStream().removeTags(this.toTags());
    }

    /*--------------------------------------------------------------------------
     * Procedure ...... DSE.Pointer.setExternalizer
     * Purpose ........ This method set the current externalizer.  The externalizer
     *                  is an object that knows how to get objects from its particular
     *                  source.
     *--------------------------------------------------------------------------*/
    /**
    * This method sets the current externalizer.
    * @param anExternalizer an externalizer.
    */
    public static void setExternalizer(Externalizer anExternalizer)
    {
      externalizer = anExternalizer;
	} 
    /*--------------------------------------------------------------------------
     * Procedure ...... DSE.Pointer.setName
     * Purpose ........ This method set the name of the object to string.
     *--------------------------------------------------------------------------*/
    /**
    * This method sets the name of the Pointer
    * which identifies the object associated with the Pointer.
    * @see #getName
    * @param aString a name.
    */
    public void setName(String aString)
    {
        dataName = aString;
    } /* end Pointer.setName */

    /*--------------------------------------------------------------------------
     * Procedure ...... Pointer.toStrings
     * Purpose ........ This method puts a toString() into a Vector.
     *--------------------------------------------------------------------------*/
    /**
    * This method returns a vector of strings.  The first element in the vector
    * is the toString().
    * @return a vector.
    */
    public Vector toStrings()
    {
        Vector v = new Vector();
        // Subclasses that span several tags can override this to add further strings.
        v.addElement(this.toString());
        return v;
    } /* end Pointer.toStrings */

    /*--------------------------------------------------------------------------
     * Procedure ...... DSE.Pointer.toTags
     * Purpose ........ This method changes this object into a collection of tags.
     *--------------------------------------------------------------------------*/
    /**
    * This method changes this object into a collection of tags.
    * @return a vector of tags.
    */
    public Vector toTags() throws IOException {
        return toStrings().toTags();
    }

    /*--------------------------------------------------------------------------
     * Procedure ...... DSE.Pointer.writeExternal
     * Purpose ........ This method adds this object to its external source thru
     *                  the Externalizers output stream.
     *--------------------------------------------------------------------------*/
    /**
    * This method adds this object to its external source thru
    * the Externalizers output stream.
    * @exception IOException indicates that the serialized contents cannot be written.
    */
    public void writeExternal() throws IOException
    {
        // Writes the toString() form, which subclasses override to emit their attributes.
        getExternalizer().getTagOutputStream().writeTags(this.toTags());
    } /* end Pointer.writeExternal */

	/**
	 * Intentionally empty, like readExternal(ObjectInput). Persistence goes through
	 * writeExternal().
	 */
	public void writeExternal(ObjectOutput s) throws IOException {
	} /* end Pointer.writeExternal */
    
} /* end class Pointer */
