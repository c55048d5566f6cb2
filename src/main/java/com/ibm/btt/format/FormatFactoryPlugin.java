/*
 * Hooks that FormatFactory consults before its default element handling; the factory skips its own
 * step only when a hook returns true. initializeSingleElement stores the configured tag name in
 * tagName, so toStrings prints the configuration's tag, and then returns false so normal
 * initialization still runs. injectToParent attaches a child to any FormatElement parent through
 * the parent's public addChild(FormatElement) method and returns true. For parents that are not
 * format elements it returns false.
 */
package com.ibm.btt.format;

import com.ibm.btt.config.Tag;
import com.ibm.btt.element.AbstractFactoryPlugin;
import com.ibm.btt.element.ElementException;
import com.ibm.btt.element.exception.InjectException;

import java.lang.reflect.Method;

public class FormatFactoryPlugin extends AbstractFactoryPlugin {

    private static final String COPYRIGHT = "Licensed Materials - Property of " +
    "Example Vendor Restricted Materials of Example Vendor 5724-H82 " +
    "(C) Copyright Example Vendor 2008, 2008 All Rights Reserved. " +
    "US Government Users Restricted Rights - " +
    "Use, duplication or disclosure restricted by " + 
    "GSA ADP Schedule Contract with Example Vendor ";

    public boolean initializeSingleElement(Tag tag, Object element)
        throws ElementException {

        if (element instanceof AbstractFormatElement) {
            AbstractFormatElement format = (AbstractFormatElement) element;
            format.tagName = tag.getName();
        }

        return false;
    }
    
    public boolean injectToParent(Tag parentTag, Object parent, Tag childTag,
        Object child) throws ElementException {

        if (parent instanceof FormatElement) {
            try {
                // The method must be public and take exactly FormatElement. A missing method, or a
                // child that is not a FormatElement, ends up in the catch below as an
                // InjectException naming both tags.
                Method method = parent.getClass().getMethod("addChild",
                    new Class[] { FormatElement.class });
                method.invoke(parent, new Object[] { child });
                return true;
            } catch (Exception e) {
                throw new InjectException(
                    "Cannot inject child to its parent.\nThe child Tag is:\n"
                        + childTag.toString() + "\nThe parent Tag is:\n"
                        + parentTag.toString(), e);
            }
        }
        
        return false;
    }
}
