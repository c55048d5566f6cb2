/*
 * A mutable tree node for one configuration element, holding a name, an ordered attribute list,
 * ordered child tags, the source file and a back link to the parent. Parents are linked only
 * through addSubTag. toString follows that chain to indent an XML-like rendering of the subtree.
 */
package com.ibm.btt.config.impl;

import com.ibm.btt.config.Tag;
import com.ibm.btt.config.TagAttribute;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TagImp implements Tag {

    private String name;
    /**
     * Child tags in insertion order; getSubTags and getSubTagByName return them in that order.
     */
    private List children = new ArrayList();
    /**
     * Attributes in insertion order; duplicate names are allowed, and getAttributeValue sees only
     * the first.
     */
    private List attributes = new ArrayList();
    private String fileLocation;
    /**
     * Set by addSubTag when the child is a TagImp and null for a root; its depth drives the
     * indentation in toString.
     */
    private TagImp parent;

    public TagImp() {
        super();
    }

    public TagImp(String name) {
        super();
        this.name = name;

    }

    /* (non-Javadoc)
     * @see com.ibm.btt.config.Tag#getName()
     */
    public String getName() {
        return this.name;
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.config.Tag#setName(java.lang.String)
     */
    public void setName(String name) {
        this.name = name;
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.config.Tag#getSubTags()
     */
    public Tag[] getSubTags() {
        // A fresh array is built on each call, so callers can change it without affecting the
        // children list; the tags in it are shared.
        Tag[] tags = new Tag[this.children.size()];
        tags = (Tag[]) this.children.toArray(tags);
        return tags;
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.config.Tag#addSubTag(com.ibm.btt.config.Tag)
     */
    public void addSubTag(Tag childTag) {
        children.add(childTag);
        // Children of other Tag types are stored but get no parent link.
        if(childTag instanceof TagImp)
        {
            TagImp tag=(TagImp)childTag;
            tag.setParent(this);
        }
    }
    /* (non-Javadoc)
     * @see com.ibm.btt.config.Tag#getAttributes()
     */
    public TagAttribute[] getAttributes() {
        TagAttribute[] attributes = new TagAttribute[this.attributes.size()];
        attributes = (TagAttribute[]) this.attributes.toArray(attributes);
        return attributes;
    }

    /* (non-Javadoc)
     * @see com.ibm.btt.config.Tag#addAttribute(com.ibm.btt.config.TagAttribute)
     */
    public void addAttribute(TagAttribute attr) {
        this.attributes.add(attr);
    }

    public void removeAttribute(String name) {
        // Rebuilds the list keeping every attribute whose name differs, so all attributes with
        // that name are dropped; an absent name leaves the contents unchanged.
        List list = new ArrayList();
        Iterator iter = this.attributes.iterator();
        while (iter.hasNext()) {
            TagAttribute attr = (TagAttribute) iter.next();
            if (!name.equals(attr.getName()))
                list.add(attr);
        }
        this.attributes = list;
    }

    public TagImp getParent() {
        return parent;
    }

    public void setParent(TagImp parent) {
        this.parent = parent;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Four spaces per ancestor. Example: a tag whose parent itself has a parent is indented
        // eight spaces.
        for (TagImp p = this.getParent(); p != null; p = p.getParent())
            sb.append("    ");
        sb.append("<");
        sb.append(this.getName());
        sb.append(" ");
        // id is printed first whatever its position, then the other attributes in order through
        // their own toString, separated by single spaces. Example: a childless tag named field
        // with only id=a prints <field id="a" />, with the space after the name always present.
        String id = getAttributeValue("id");
        if (id != null) {
            sb.append("id=\"");
            sb.append(id);
            sb.append("\" ");
        }
        List attrList = new ArrayList(Math.max(0, this.attributes.size() - 1));
        Iterator iter = this.attributes.iterator();
        while (iter.hasNext()) {
            TagAttribute attr = (TagAttribute) iter.next();
            if ("id".equals(attr.getName()))
                continue;
            attrList.add(attr);
        }
        for (int i = 0; i < attrList.size(); i++) {
            if (i > 0)
                sb.append(" ");
            sb.append(attrList.get(i));
        }
        Tag[] children = this.getSubTags();
        if (children.length == 0)
            sb.append("/>");
        else
            sb.append(">");
        // Each child renders itself on its own line with its own deeper indentation, and the
        // closing tag is indented like the opening one.
        for (int i = 0; i < children.length; i++) {
            sb.append("\n");
            sb.append(children[i]);
        }
        if (children.length != 0) {
            sb.append("\n");
            for (TagImp fp = this.getParent(); fp != null; fp = fp.getParent())
                sb.append("    ");
            sb.append("</");
            sb.append(this.getName());
            sb.append(">");
        }
        return sb.toString();
    }
    /* (non-Javadoc)
     * @see com.ibm.btt.config.Tag#getAttributeValue(java.lang.String)
     */
    public String getAttributeValue(final String key) {
        // Linear scan that returns the first attribute with that name, or null when none matches.
        TagAttribute[] attrs = getAttributes();
        for (int i = 0; i < attrs.length; i++) {
            if (key.equals(attrs[i].getName()))
                return attrs[i].getValue();
        }
        return null;
    }

     public Tag[] getSubTagByName(String name){
          List list=new ArrayList();
          // Looks only at direct children and compares names exactly; with no match the result is
          // an empty array.
          for(int i=0;i<children.size();i++){
              if(((Tag)children.get(i)).getName().equals(name))
                list.add(children.get(i));
          }
          Tag[] tags=new Tag[list.size()];
          tags=(Tag[])list.toArray(tags);
          return tags;
     }
    
    public String getFileLocation()
    {
        return fileLocation;
    }
    public void setFileLocation(String fileLocation)
    {
        this.fileLocation=fileLocation;
    }
}
