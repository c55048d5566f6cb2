/*
 * Rewrites configuration tags before elements are created. For a tag whose name was registered
 * through addTagName, beforeCreateElement returns a recursive copy in which every sub-tag at every
 * level is followed by a new "xmlDec" decorator tag. Tags with other names, and both initialize
 * hooks, pass through unchanged. Names must be registered before beforeCreateElement sees the tags
 * they should affect.
 */
package com.ibm.btt.format.impl;

import com.ibm.btt.config.Tag;
import com.ibm.btt.config.TagAttribute;
import com.ibm.btt.config.impl.TagImp;
import com.ibm.btt.element.ElementException;
import com.ibm.btt.element.ElementProcessor;

import java.util.HashSet;
import java.util.Set;

public class XMLTagProcessor implements ElementProcessor {

  private static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft Restricted Materials of Examplesoft 5724-H82 (C) Copyright Examplesoft 2007, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft ";

  private static final String DECORATOR_NAME = "xmlDec";

  /**
   * Registered tag names; adding the same name twice has no further effect.
   */
  private Set<String> tagNames = new HashSet<String>();

  /*
   * (non-Javadoc)
   * 
   * @see com.ibm.btt.element.ElementProcessor#afterInitializeElement(com.ibm.btt.config.Tag,
   *      java.lang.Object)
   */
  public Object afterInitializeElement(Tag tag, Object element)
      throws ElementException {
    return element;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ibm.btt.element.ElementProcessor#beforeCreateElement(com.ibm.btt.config.Tag)
   */
  public Tag beforeCreateElement(Tag tag) throws ElementException {
    // Only registered names are rewritten. The original tag is left as it is, and a new copy is
    // returned.
    if (tagNames.contains(tag.getName())) {
      return getTag(tag);
    }
    return tag;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ibm.btt.element.ElementProcessor#beforeInitializeElement(com.ibm.btt.config.Tag,
   *      java.lang.Object)
   */
  public Object beforeInitializeElement(Tag tag, Object element)
      throws ElementException {
    return element;
  }

  public void addTagName(String tagName) {
    this.tagNames.add(tagName);
  }

  protected Tag getTag(Tag tag) {
    Tag result = new TagImp();
    processTag(tag,result);
    return result;
  }

  /**
   * Attributes are copied as the same objects. Sub-tags are rebuilt: a source with children A and
   * B yields A', xmlDec, B', xmlDec.
   */
  protected void processTag(Tag src, Tag des) {
    des.setName(src.getName());
    for(int i=0; i<src.getAttributes().length; i++){
      TagAttribute attrName =src.getAttributes()[i];
      des.addAttribute(attrName);
    }
    int size =src.getSubTags().length;
    for(int i=0; i<size; i++){
      Tag child = new TagImp();
      // The child is added before its decorator and filled only afterwards, so the decorator
      // always comes right after the child it belongs to.
      des.addSubTag(child);
      addDecorator(des,size,i);
      processTag(src.getSubTags()[i],child);
    }
  }

  /**
   * Appends one empty tag named "xmlDec", with no attributes or sub-tags, to the end of des.
   */
  protected void addDecorator(Tag des,int size,int current){
    Tag decorator = new TagImp();
    decorator.setName(DECORATOR_NAME);
    des.addSubTag(decorator);
  }
}
