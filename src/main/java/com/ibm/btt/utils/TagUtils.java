package com.ibm.btt.utils;

import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.Vector;

/**
 * The TagUtils class contains useful(i.e helper methods) for the tags.
 *
 */

public class TagUtils {

  public static final String COPYRIGHT = 
      "ACME(R) Multichannel Bank Transformation Toolkit "
          + "Source Materials " + "Copyright(C) 2007 - 2017 Acme Corp. - All Rights Reserved "
          + "Highly Confidential Material - All Rights Reserved "
          + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. "
          + "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, "
          + "COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. "
          + "555-555-0100 ";
  
  /**
   * Finds an attribute by its name and returns its value or null if not found.
   * 
   * @param aTag the input tag.
   * @param attrName the name of the attribute.
   * @return the attribute value stored in the tag attribute list with the specified name.
   */
  public static String getAttr(Tag aTag, String attrName) {
    // A null attribute name yields null without touching the tag.
    if (attrName == null) {
      return null;
    } else {
      for (Object key : aTag.getAttrList()) {
        TagAttribute attr = (TagAttribute) key;
        if (attrName.equals(attr.getName())) {
          // Returns the first matching attribute; its value must be a String or the cast throws.
          return (String) attr.value;
        }
      }
      return null;
    }
  }

  /**
   * Finds an subtag by its name and returns it's reference or null if not found.
   * 
   * @param aTag the input tag.
   * @param name the name of subtag.
   * @return the reference of subtag.
   */
  public static Tag getSubTag(Tag aTag, String name) {
    Vector v = aTag.getSubTags();
    for (int i = 0; i < v.size(); i++) {
      aTag = (Tag) v.elementAt(i);

      // Only direct subtags are searched, and the first match wins; a null name throws.
      if (name.equals(aTag.getName())) {
        return aTag;
      }
    }

    return null;
  }

  /**
   * Finds an subtag by its name and an attribute with correspondent name and value assigned, and
   * the method returns it's reference or null if not found.
   * 
   * @param aTag the input tag.
   * @param subTagName the name of subtag.
   * @param subTagAttrName the name of attribute.
   * @param subTagAttrValue the value of attribute.
   * @return the reference of subtag.
   */
  public static Tag getSubTagWithAttr(Tag aTag, String subTagName, String subTagAttrName, Object subTagAttrValue) {
    // Any failure, such as a null argument or non-Tag entry, is swallowed and reported as not
    // found.
    try {

      Vector v = aTag.getSubTags();
      for (int i = 0; i < v.size(); i++) {
        aTag = (Tag) v.elementAt(i);

        // The attribute value is compared with equals, so it must be a String equal to the stored
        // value to match.
        if (subTagName.equals(aTag.getName()) && subTagAttrValue.equals(getAttr(aTag, subTagAttrName))) {
          return aTag;
        }
      }

    } 
    catch (Exception e) {
      // Ignore and return null.
    }
    return null;
  }
  
}
