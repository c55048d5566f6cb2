package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;

/**
* Base class for services, which are initialized from tags
* through the service externalizer.
*/
@ATTR(value = {
  "id#String#REQUIRED",
  "implClass#String#IMPLIED"
})
public abstract class Service extends DSENotifier
                              implements Externalizable {

  // Shared by all services; ServiceExternalizerAccessor sets it and ServiceExternalizer.end clears
  // it.
  protected static Externalizer externalizer = null;
  protected String name = "";

  public static final String COPYRIGHT =
     "EXAMPLECO(R) Multichannel Bank Transformation Toolkit Source Materials " +
     "Copyright(C) 1998 - 2017 Exampleco Holdings Ltd. - All Rights Reserved " +
     "Highly Confidential Material - All Rights Reserved " +
     "THE INFORMATION CONTAINED HEREIN CONSTITUTES " +
     "AN UNPUBLISHED WORK OF EXAMPLECO HOLDINGS LTD. " +
     "ALL RIGHTS RESERVED. " +
     "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT " +
     "WRITTEN PERMISSION OF EXAMPLECO HOLDINGS LTD. " +
     "555-0100 ";

  public Service() {}
/**
 * Service constructor comment.
 */
  public Service(String aName) 
    throws java.io.IOException {
    setName(aName);
    readExternal();
  }
/**
 * Returns the externalizer interface
 *
 * @return 
 */
  @Override
  public Externalizer externalizer() {
    return getExternalizer();
  }
/**
 * Returns the externalizer interface
 *
 * @return 
 */
  public static Externalizer getExternalizer() {
    return externalizer;
  }

/**
 * get the tag name. This is the class name without the package
 */
  public String getTagName() {
    String atagName = null;
    try{
      // The tag-class table is looked up by class name to find the tag name mapped to it.
      atagName = (String)getExternalizer().getTagClassTable().keyAtValue(getClass().getName());
      if (atagName != null){
        return atagName;
      } else {
        // Without a mapping the tag name is the class name after the last dot.
        String lcn = getClass().getName();
        String shortClassName = lcn.substring(lcn.lastIndexOf('.') + 1);
        return shortClassName;
      }
    } catch (Exception e){
      // Any failure, including an unset externalizer, falls back to the fully qualified class
      // name.
      return getClass().getName();
    }
  }

  @Override
  public Object initializeFrom(Tag aTag)
  throws java.io.IOException, DSEException {
    for (Enumeration attributes = aTag.getAttrList().elements();
         attributes.hasMoreElements();) {
      TagAttribute attribute = (TagAttribute)attributes.nextElement();
      // Only the id attribute is read here; implClass is used by the externalizer to pick the
      // class.
      if (attribute.getName().equals("id"))
        setName((String)attribute.getValue());
    }
    return this;
  }
/**
 * Specifies how to recreate the service's internal
 * persistent state from an input stream. Not used since the service is
 * initialized from a Tag not from an InputStream.
 */
  @Override
  public void readExternal(ObjectInput s) throws java.io.IOException, ClassNotFoundException {
  }
/**
* recreates the objects state from an object in the externalizer
*/
  @Override
  public void readExternal()
    throws java.io.IOException {
    try {
      // The static externalizer must be set before this call; any failure, including its absence,
      // is rethrown as IOException with the cause kept.
      Tag aTag = externalizer.getTagInputStream().
                 tagWithId(getName());
      initializeFrom(aTag);
    } catch (Exception e) {
      throw (IOException) new java.io.IOException(e.toString()).initCause(e);
    }
  }
/**
* Returns object copy from a tag with id 'name'
* from the 'aName' element identifier 
* 
* @exception java.io.IOException
*    on invalid or nonexisting in the map */

  public static Object readObject(String name)
    throws java.io.IOException {
    return (getExternalizer().readObject(name));
  }
/**
* remove this instance from the externalizer external storage
* @exception java.io.IOException
*/
  @Override
  public void removeExternal()
    throws java.io.IOException {
    getExternalizer().getTagOutputStream().removeTags(toTags());
  }
/**
 * Sets the externalizer
 *
 * @param ext 
 */
  public static void setExternalizer(Externalizer ext) {
    externalizer = ext;
  }
/**
* Terminates this Server instance and all its resources.
*/
  @Override
  public void terminate() throws DSEException {
    super.terminate();
  }

/**
  * Typical overriding of Object toString as a single String:
  * <Service>
  */
  @Override
  public String toString() {
    return toStrings().toOneString();
  }
/**
* Returns a Vector of Strings and Objects that represents the service as a
* SGML Tag of the form:
* < name=aName >
*
* @return <sgmlService> Vector of Strings and Objects describing the service
*/
  @Override
  public Vector toStrings() {
    Vector
      v      = new Vector();
    StringBuffer
      s      = new StringBuffer();

    s.append("< ");
    if (getName() != null) {
      s.append("name");
      s.append('=');
      s.append(getName());
      s.append(" ");
    }
    s.append('>');
    v.addElement(s);
    return (v);
  }

/**
* Similar to Object.toString() but returns a Vector of Vectors of
* Strings and Objects that form Tags
*/
  @Override
  public Vector toTags()
    throws java.io.IOException {
    return toStrings().toTags();
  }

/**
* write this object to an external storage for future use
* @exception java.io.IOException
*/
  @Override
  public void writeExternal()
    throws java.io.IOException {
    getExternalizer().getTagOutputStream().writeTags(toTags());
  }
/**
 * This is not used since this object has to be initialized
 *  from a given Tag instance.
 */
  @Override
  public void writeExternal(ObjectOutput s)
    throws java.io.IOException {
  }
}
