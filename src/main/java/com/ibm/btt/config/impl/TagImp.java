/*
 * Holds one element of the configuration tree in memory: a name, an ordered attribute list,
 * ordered children and the file it came from. addSubTag records this tag as the parent of a TagImp
 * child. toString walks those parent links to indent an XML-like rendering, so printed nesting
 * follows whichever parent was set last.
 */
package com.ibm.btt.config.impl;

import com.ibm.btt.config.Tag;
import com.ibm.btt.config.TagAttribute;

import java.util.ArrayList;
import java.util.List;

public class TagImp implements Tag {

    public static final String COPYRIGHT = "Copyright(C) Sample Corp. - All Rights Reserved";

    private String    name;
    private List<Tag> children   = new ArrayList<>();
    private List<TagAttribute>   attributes = new ArrayList<>();
    private String    fileLocation;
    
    /**
     * Set only through addSubTag or setParent; a tag added to two parents keeps the last one.
     */
    private TagImp parent;
    
    public TagImp() {};

    public TagImp(String name) {
    	this.name = name;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * A new array is built on each call, so changing it does not change the children list.
     */
    public Tag[] getSubTags() {
    	Tag[] tags = new Tag[children.size()];
		tags = children.toArray(tags);
        return tags;
    }
    
    /** @todo should I check dupication of child? */
    public void addSubTag(Tag childTag) {
    	children.add(childTag);
    	if(childTag instanceof TagImp){
    		TagImp tag = (TagImp)childTag;
			tag.setParent(this);
		}
    }
    
    public TagAttribute[] getAttributes() {
    	TagAttribute[] attrs = new TagAttribute[attributes.size()];
    	attrs = attributes.toArray(attrs);
    	return attrs;
    }
    
    /**
     * Names are not checked, so a repeated name adds a second entry; getAttributeValue returns the
     * first and removeAttribute drops all of them.
     */
    public void addAttribute(TagAttribute attr) {
    	attributes.add(attr);
    }
    
    public void removeAttribute(String name) {
    	List<TagAttribute> list = new ArrayList<>();
    	for (TagAttribute attr : attributes) {
			if (!name.equals(attr.getName()))
				list.add(attr);
		}
    	attributes = list;
    }

	public TagImp getParent() {
		return parent;
	}

	public void setParent(TagImp parent) {
		this.parent = parent;
	}

	@Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
		// Indents four spaces per ancestor. For a root a with id="x" and one child b, the output
		// is <a id="x" >, then a newline, four spaces and <b />, then a newline and </a>.
		for (TagImp p = getParent(); p != null; p = p.getParent()) {
			sb.append("    ");
		}
        sb.append("<");
        sb.append(getName());
        sb.append(" ");
        
        // ensure "id" attribute is printed at the beginning if it exits
        String id = getAttributeValue("id"); 
        if (id != null) {
        	sb.append("id=\"");
        	sb.append(id);
        	sb.append("\" ");
        }
        
        // The "id" attribute is left out here because it was already printed first; other
        // attributes print through their own toString.
        List<TagAttribute> attrList = new ArrayList<>(Math.max(0, attributes.size() - 1));
        for (TagAttribute attr : attributes) {
        	if ("id".equals(attr.getName())){
        		continue;
        	} else {
        		attrList.add(attr);
        	}
		}
        
        for (int i = 0; i < attrList.size(); i++) {
        	if (i > 0) {
        		sb.append(" ");
        	}
        	sb.append(attrList.get(i));
		}
        
        Tag[] children = getSubTags();
        if (children.length == 0) {
            sb.append("/>");
        } else {
            sb.append(">");
        }
        for (int i = 0; i < children.length; i++) {
			sb.append("\n");
            sb.append(children[i]);
        }
        
        if (children.length != 0) {
			sb.append("\n");
			for (TagImp fp = getParent(); fp != null; fp = fp.getParent()) {
				sb.append("    ");
			}
			sb.append("</");
			sb.append(getName());
			sb.append(">");
        }
        
        return sb.toString();
    }


	public String getAttributeValue(String key) {
		TagAttribute[] attrs = getAttributes();
		for (int i = 0; i < attrs.length; i++) {
			if (key.equals(attrs[i].getName())) {
				return attrs[i].getValue();
			}
		}
		return null;
	}

	/**
	 * Only direct children are searched, with a case-sensitive exact match; no match gives an
	 * empty array.
	 */
	public Tag[] getSubTagByName(String name) {
		List<Tag> list = new ArrayList<>();
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i).getName().equals(name))
				list.add(children.get(i));
		}
		Tag[] tags = new Tag[list.size()];
		tags = list.toArray(tags);
		return tags;
	}

	public String getFileLocation() {
		return fileLocation;
	}

	public void setFileLocation(String fileLocation){
		this.fileLocation = fileLocation;
	}
}
