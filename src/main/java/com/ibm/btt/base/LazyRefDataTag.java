/*
 * Supports lazy loading of data definitions that refer to another definition through refId.
 * tryHandleRefDataTag looks up the referenced tag and decides from its mapped class whether it is
 * a keyed collection. If it is, the method swaps the referring tag in its parent for a
 * LazyRefDataTag that holds the referenced tag. getRealTag later produces the tag the lazy
 * collection is built from, and applies this tag's id and param overrides to a copy when they
 * differ from the referenced definition.
 */
package com.ibm.btt.base;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

public class LazyRefDataTag extends Tag {
  public static final String COPYRIGHT = "Sample Vendor(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Sample Vendor Co. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR CO. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF SAMPLE VENDOR CO. 555-0100 ";


  /**
   * Class-name caches: tryHandleRefDataTag adds each tested name to one of these two static sets,
   * shared by all callers, so each class is loaded and tested only once.
   */
  private static Set<String> keyedCollClassSet = new HashSet<String>() {
	{
	  add("com.ibm.btt.base.KeyedCollection");
	}
  };

  private static Set<String> nonKeyedCollClassSet = new HashSet<String>() {
	{
	  add("com.ibm.btt.base.IndexedCollection");
	  add("com.ibm.btt.base.DataField");
	}
  };

  private com.ibm.btt.base.Tag refTag = null;

  /**
   * Returns the refTag.
   * 
   * @return com.ibm.btt.base.Tag
   */
  public com.ibm.btt.base.Tag getRefTag() {
	return refTag;
  }
  /**
   * Sets the refTag.
   * 
   * @param tag The tag to set
   */
  public void setRefTag(com.ibm.btt.base.Tag tag) {
	refTag = tag;
  }
  public static boolean tryHandleRefDataTag(com.ibm.btt.base.Tag grandParentTag, com.ibm.btt.base.Tag parentTag,
      int parentRefTagIndex, com.ibm.btt.base.TagInputStream aTagInputStream) throws IOException {

	String refId = (String) parentTag.getAttrValue("refId");
	boolean isKeyColl = false;

	Tag tag = getReferencedTag(refId, aTagInputStream);
	// A reference that cannot be resolved is left unchanged and reported as not handled.
	if (tag == null)
	  return false;
	String className = (String) DataInitializer.getTagClassTableForData().get(tag.getName());

	if (keyedCollClassSet.contains(className)) {
	  isKeyColl = true;
	} else if (nonKeyedCollClassSet.contains(className)) {
	  isKeyColl = false;
	} else {
	  // For a class name in neither cache, the class is loaded and tested for being
	  // KeyedCollection or a subclass. A class that cannot be loaded counts as not keyed, and
	  // either result is cached.
	  Class clazz = null;
	  try {
		clazz = BTTClassLoader.loadClass(className);
	  }
	  catch (ClassNotFoundException e) {
		clazz = null;
	  }
	  if (clazz == null)
		isKeyColl = false;
	  else {
		if (KeyedCollection.class.isAssignableFrom(clazz))
		  isKeyColl = true;
		else
		  isKeyColl = false;
	  }
	  if (isKeyColl) {
		keyedCollClassSet.add(className);
	  } else {
		nonKeyedCollClassSet.add(className);
	  }
	}

	if (isKeyColl) {

	  // Replaces the referring tag at its index in the grandparent. The new tag keeps the
	  // referring tag's subtags and description, and it takes the alias as id when present, else
	  // the refId: refId acct with alias acctCopy gives id acctCopy.
	  LazyRefDataTag vTag = new LazyRefDataTag();
	  vTag.setRefTag(tag);
	  vTag.setName("lazyKColl");
	  String alias = (String) parentTag.getAttrValue("alias");
	  if (alias != null)
		vTag.setAttrValue("id", alias);
	  else
		vTag.setAttrValue("id", refId);
	  vTag.setSubTags(parentTag.getSubTags());
	  vTag.setAttrValue("description", parentTag.getAttrValue("description"));
	  grandParentTag.setSubTagAt(vTag, parentRefTagIndex);
	}

	return isKeyColl;

  }

  private static Tag getReferencedTag(String refId, TagInputStream tagInputStream) {
	Tag tag = null;

	// Without a stream, the externalizer's global stream is searched. With a stream, split
	// searches only that stream, mixed falls back to the global stream when it throws IOException,
	// and any other modularity value leaves the result null.
	if (tagInputStream == null) {
	  try {
		tag = DataElement.getExternalizer().getTagInputStream().tagWithId(refId);
	  }
	  catch (IOException iog) {
		iog.printStackTrace();
	  }
	} else {

	  if ("split".equals(Settings.getModularityValue())) {
		try {
		  tag = tagInputStream.tagWithId(refId);
		}
		catch (IOException ios) {
		  ios.printStackTrace();
		}

	  } else if ("mixed".equals(Settings.getModularityValue())) {
		try {
		  tag = tagInputStream.tagWithId(refId);
		}
		catch (IOException iom1) {
		  try {
			tag = DataElement.getExternalizer().getTagInputStream().tagWithId(refId);
		  }
		  catch (IOException iom2) {
			iom2.printStackTrace();
		  }
		}

	  }

	}
	return tag;
  }

  public Tag getRealTag() {

	Tag tag = refTag;

	String tagId = getId();

	// The referenced tag is returned as is, and so shared, only when the ids match and this tag is
	// not composed; otherwise a copy is built so that overrides do not change the shared
	// definition.
	if (!refTag.getId().equals(tagId) || isAComposedTag()) {

	  Tag cTag = new Tag();

	  if (tag.getAttrList() != null)
		cTag.setAttrList(copyAttrList(tag.getAttrList()));
	  cTag.setName(tag.getName());

	  if (tag.getDecorators() != null)
		cTag.setDecorators(tag.getDecorators());

	  // Param subtags are cloned with copied attributes because the override loop below writes
	  // into them; other subtags stay shared with the referenced tag.
	  Vector subTags = new Vector();
	  for (Enumeration kCollSubTags = tag.getSubTags().elements(); kCollSubTags.hasMoreElements();) {
		Tag nextSubTag = (Tag) kCollSubTags.nextElement();
		if (nextSubTag.getName().equals("param")) {
		  Tag paramTag = (Tag) nextSubTag.clone();
		  if (paramTag.getAttrList() != null)
			paramTag.setAttrList(copyAttrList(paramTag.getAttrList()));
		  subTags.add(paramTag);
		} else {
		  subTags.add(nextSubTag);
		}
	  }
	  cTag.setSubTags(subTags);

	  for (Enumeration refDataSubTags = getSubTags().elements(); refDataSubTags.hasMoreElements();) {

		Tag nextSubTag = (Tag) refDataSubTags.nextElement();

		// Each param that has both an id and a value overrides, in order of preference, an
		// attribute of that name; failing that, the value of every subtag with that id; failing
		// that, it is appended as a new attribute.
		if (nextSubTag.getName().equals("param")) {
		  String paramName = (String) nextSubTag.getAttrValue("id");
		  String paramValue = (String) nextSubTag.getAttrValue("value");

		  if (paramName != null && paramValue != null) {

			TagAttribute attr = cTag.getAttr(paramName);

			if (attr != null) {
			  attr.setValue(paramValue);
			}
			else {
			  boolean found = false;

			  for (Enumeration newSubTags = cTag.getSubTags().elements(); newSubTags.hasMoreElements();) {
				Tag newSubTag = (Tag) newSubTags.nextElement();
				if (paramName.equals(newSubTag.getAttrValue("id"))) {
				  newSubTag.setAttrValue("value", paramValue);
				  found = true;
				}

			  }

			  if (!found)
				cTag.getAttrList().add(new TagAttribute(paramName, paramValue));

			}
		  }
		}
	  }

	  // The copy takes this tag's id, for example the alias, so the built collection carries the
	  // referring name.
	  cTag.setAttrValue("id", tagId);

	  tag = cTag;

	}
	return tag;
  }

  /**
   * Copies each attribute, so that writing into the copy leaves the referenced tag unchanged.
   */
  private static Vector copyAttrList(Vector attrList) {
	Vector copy = new Vector();
	for (Enumeration attrs = attrList.elements(); attrs.hasMoreElements();) {
	  copy.add(((TagAttribute) attrs.nextElement()).clone());
	}
	return copy;
  }

}
