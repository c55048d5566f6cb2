package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;

import java.io.IOException;

/**
 * OperField subclasses DataField and additionally holds a path
 * read from its definition tag.
 */

@ATTR({
 "path#String#IMPLIED"
})

public class OperField extends DataField{

    public static final String COPYRIGHT =
        "EXAMPLESOFT(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 1998 - 2017 Example Software Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLE SOFTWARE LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE SOFTWARE LTD. 555-010-0100 ";

    private String path = "";

	/**
	 * Builds a new OperField.
	 */
	public OperField() {	
	}

	/**
	 * Builds a new OperField with the given name.
	 */
	public OperField(String aName) throws IOException {
		// The superclass constructor may read the definition by name. The path stays "" unless it
		// is later set from a tag.
		super(aName);
	}

	/**
	 * @see #setPath
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @see Externalizable#initializeFrom(Tag)
	 */
	public Object initializeFrom(Tag aTag) throws IOException {
		// Reset the value before reading the attributes
		value = null;
		// The value is reset before the attributes are read, so a tag without a value attribute
		// leaves the field null instead of keeping an earlier value.
		TagAttribute attribute;
	
		for (int i = 0; i < aTag.getAttrList().size(); i++) {
			attribute = (TagAttribute) aTag.getAttrList().elementAt(i);
			if (attribute.getName().equals("id")) {
				setName((String) attribute.getValue());
			} else if (attribute.getName().equals("description")) {
			    setDescription((String)attribute.getValue());
			} else if (attribute.getName().equals("value")) {
				try
				{
					// The raw attribute object is passed to setValue without conversion. Any
					// rejection is wrapped in an IOException with the original exception kept as
					// its cause.
					setValue(attribute.getValue());
				} catch (DSEInvalidArgumentException e){
					throw (IOException)new IOException("Can not set value : \n" + e.toString()).initCause(e);
				}
			} else if (attribute.getName().equals("path")) {
				setPath((String) attribute.getValue());
			}
		}
		
		return this;

	}

	/**
	 * This method sets the path of this field.
	 * @param aPath the path of this field.
	 */
	public void setPath(String aPath) {
		path = aPath;
	}

}
