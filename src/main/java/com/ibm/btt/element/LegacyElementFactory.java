package com.ibm.btt.element;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.Externalizable;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.config.Tag;
import com.ibm.btt.config.TagProvider;
import com.ibm.btt.config.impl.SimpleXMLTagProvider;
import com.ibm.btt.config.impl.TagImp;
import com.ibm.btt.element.exception.ElementInitException;

import java.io.IOException;

/**
 * This factory has added support for {@link com.ibm.btt.base.Externalizable}
 * <ul>
 * <li> 1. If tag contains the attribute "implClass", we will create the
 * instance by the value of "implClass".</li>
 * <li>2. If tag does not contain the attribute "implClass", just call Basic
 * Factory .</li> </ul>
 * 
 * The created elements are initialized through
 * <code>Externalizable.initializeFrom</code>. The default scope is "prototype".
 */

public class LegacyElementFactory extends BasicElementFactory {

    /**
     * Kept as a public constant so the notice travels with the compiled class; no code shown here
     * reads it.
     */
    public static final String COPYRIGHT = 
            "ACME(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2008 - 2017 Acme Software Ltd. - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME SOFTWARE LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME SOFTWARE LTD. 555-0100 ";
    
	public LegacyElementFactory(String elementFileName) throws ElementException {
		// Tags are read straight from the named file, without the macro layer the universal
		// factory adds.
		this(new SimpleXMLTagProvider(elementFileName));
	}

	/**
	 * Creates a new <code>LegacyElementFactory</code>.
	 */
	public LegacyElementFactory(TagProvider tagProvider)
		throws ElementException {
		// The superclass builds its state from the provider first, so the scope override below is
		// applied to a ready factory.
		super(tagProvider);
		//set default scope id to "prototype"
		setDefaultScope("prototype");	
	}

	/**
	 * check the object type and convert <code>com.ibm.btt.config.Tag</code>
	 * to <code>com.ibm.btt.base.Tag</code>.
	 * <br>
	 * second call <code>externalizable.initializeFrom(tag);</code>
	 * <br>
	 * Delegate the initialization to
	 * <code>Externalizable</code> interface<br><br>
	 */
	protected void initializeSingleElement(Tag tag, Object element)
		throws ElementException {
		//check implements Externalizable interface
		if (element instanceof Externalizable) {
			//copy the tag
			com.ibm.btt.base.Tag t = new com.ibm.btt.base.Tag();
			// Only the name and the attributes are copied into the base tag; child tags are not
			// carried over, so initializeFrom sees a flat tag.
			t.setName(tag.getName());
			// An element with no attributes yields a base tag holding just its name.
			for (int i = 0; i < tag.getAttributes().length; i++) {
				TagAttribute attr = new TagAttribute();
				com.ibm.btt.config.TagAttribute srcAttr =
					tag.getAttributes()[i];
				attr.setName(srcAttr.getName());
				attr.setValue(srcAttr.getValue());
				t.getAttrList().add(attr);
			}
			// The cast cannot fail here because the instanceof check above guards it.
			Externalizable ext = (Externalizable) element;
			try {
				//initialize
				ext.initializeFrom(t);
			} catch (IOException ioe) {
				// Both checked failures from initializeFrom are wrapped as ElementInitException,
				// so callers handle a single ElementException type.
				throw new ElementInitException(ioe);
			} catch (DSEException dse) {
				throw new ElementInitException(dse);
			}
		} else {
			// Any element that is not Externalizable is rejected here rather than falling back to
			// the basic initialization.
			throw new ElementInitException(
				element.getClass().getName()
					+ " is not an instance of "
					+ Externalizable.class.getName());
		}
	}

	/**
	 * See if the "implClass" in attributes. if yes, get the class name from this
	 * attribute and call BasicElementFactory's method to create an instance.
	 * 
	 * @param tag
	 * @return element instance
	 * @throws ElementException
	 */
	protected Object createByDefaultConstructor(Tag tag)
		throws ElementException {
		// An empty implClass value is not null, so it still takes this branch and is passed on as
		// a class name.
		if (tag.getAttributeValue("implClass") != null) {
			//create a tag
			Tag tmp = new TagImp();
			// The superclass creates the instance from the tag name, so implClass is moved into
			// the name of a fresh tag; the other attributes are left out of it.
			tmp.setName(tag.getAttributeValue("implClass"));
			return super.createByDefaultConstructor(tmp);
		} else {
			return super.createByDefaultConstructor(tag);
		}
	}

}
