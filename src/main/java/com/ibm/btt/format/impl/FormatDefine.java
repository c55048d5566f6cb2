/*
 * Wraps a single reusable format element under an id and forwards extract, format, unformat and
 * isContainer to it. Children must arrive in order: first one plain element, then any number of
 * decorators. Each decorator wraps whatever is root at that moment and becomes the new root, so
 * the last one added is the element that receives every forwarded call.
 */
package com.ibm.btt.format.impl;

import com.ibm.btt.format.AbstractFormatElement;
import com.ibm.btt.format.FormatDecorator;
import com.ibm.btt.format.FormatElement;
import com.ibm.btt.format.Message;
import com.ibm.btt.format.ReadAdapter;
import com.ibm.btt.format.WriteAdapter;
import com.ibm.btt.format.exception.ExtractException;
import com.ibm.btt.format.exception.FormatException;
import com.ibm.btt.format.exception.UnformatException;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * This format is defined in &lt;<b>FormaterDef</b>&gt;, the FormatElement
 * which define in FormaterDef is reusable,
 * 
 * It includes extra property: id
 */
public class FormatDefine extends AbstractFormatElement {

    protected String id;

    /**
     * Stays null until the first addChild call, and every delegating method below dereferences it,
     * so calling them before a child is added throws NullPointerException.
     */
    protected FormatElement rootFormat = null;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public FormatElement getRootFormat() {
        return rootFormat;
    }

    /**
     * Example: adding element A, then decorator D1, then D2 leaves D2 as root, with D2 decorating
     * D1 and D1 decorating A.
     */
    public void addChild(FormatElement child) {
        if (child instanceof FormatDecorator) {
            FormatDecorator decorator = (FormatDecorator) child;
            // The decorator is handed the current root, which may still be null, before the check
            // below rejects a decorator that arrives as the first child.
            decorator.setDecorated(rootFormat);
            if (rootFormat == null) {
                throw new RuntimeException(
                        "The first child element should not be FormatDecorator\n" + child.toString()); //$NON-NLS-1$               
            }
            rootFormat = decorator;
        } else {
            // A plain element is accepted only as the first child; one arriving after the root is
            // set is rejected, even when only decorators came after it.
            if (rootFormat != null) {
                throw new RuntimeException(
                        "You can only define a child FormatElement, but you can define more than" //$NON-NLS-1$
                                + " one FormatDecorator" + //$NON-NLS-1$
                                " for the only child FormatElement"); //$NON-NLS-1$                
            }           
            rootFormat = child;
        }
    }

    public Message[] extract(Message message) throws ExtractException {
        return getRootFormat().extract(message);
    }

    public Message format(ReadAdapter dataAdapter) throws FormatException {
        return getRootFormat().format(dataAdapter);
    }

    public boolean isContainer() {

        return getRootFormat().isContainer();
    }

    public void unformat(Message message, WriteAdapter dataAdapter)
            throws UnformatException {
        getRootFormat().unformat(message, dataAdapter);
    }

    /**
     * Produces the opening tag carrying the id, then the root's own lines each prefixed with
     * TOSTRINGS_MARGIN, then the closing tag.
     */
    public List<String> toStrings() {
        List<String> list = new java.util.ArrayList<String>();

        StringBuilder sb = new StringBuilder();
        sb.append("<");//$NON-NLS-1$
        sb.append(tagName);
        sb.append(" id=\""); //$NON-NLS-1$
        sb.append(getId());
        sb.append("\" >"); //$NON-NLS-1$
        list.add(sb.toString());

        FormatElement fe = getRootFormat();
        java.util.List<String> sl = fe.toStrings();
        for (int i = 0; i < sl.size(); i++) {
            list.add(TOSTRINGS_MARGIN + sl.get(i));
        }

        list.add("</" + tagName + ">"); //$NON-NLS-1$//$NON-NLS-2$

        return list;
    }
}
