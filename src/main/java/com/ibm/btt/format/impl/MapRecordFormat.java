/*
 * Unformats a record by walking its child formats in order, each taking its piece off the front of
 * the message and writing it through a child adapter of the given WriteAdapter. When a nested
 * record of this class creates its child adapter, it passes its configured type name, and
 * targetClass turns that same name into a Class.
 */
package com.ibm.btt.format.impl;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.format.FormatElement;
import com.ibm.btt.format.Message;
import com.ibm.btt.format.WriteAdapter;
import com.ibm.btt.format.exception.ExceptionUtil;
import com.ibm.btt.format.exception.ExtractException;
import com.ibm.btt.format.exception.GetFailedException;
import com.ibm.btt.format.exception.UnformatException;

import java.util.List;

public class MapRecordFormat extends RecordFormat {

    private String type = "java.util.HashMap";

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getType() {
        return type;
    }

    public Class targetClass() throws UnformatException {
        try {
            return BTTClassLoader.loadClass(type);
        } catch (ClassNotFoundException e) {
            throw new UnformatException(e);
        }
    }

    @Override
    public void unformat(Message message, WriteAdapter dataAdapter)
            throws UnformatException {
        try {
            List<FormatElement> list = getChildren();
            
            Message msg = message;
            
            for (int i = 0; i < list.size(); i++) {
                FormatElement format = list.get(i);
                // tmp[0] is this child's portion and tmp[1] is the rest, which becomes the input
                // for the next child.
                Message[] tmp = format.extract(msg);
                WriteAdapter child;
                // Tested before isContainer so that a nested map record passes its own type
                // instead of null.
                if (format instanceof MapRecordFormat) {
                    MapRecordFormat mrf = (MapRecordFormat) format;
                    child = dataAdapter.getChildAdapter(format.getDataName(),
                            mrf.getType());
                } else
                    if (format.isContainer()) {
                    child = dataAdapter.getChildAdapter(format.getDataName(),
                            null);
                } else {
                    child = dataAdapter.getChildAdapter(format.getDataName());
                }
                format.unformat(tmp[0], child);
                msg = tmp[1];
            }
        } catch (ExtractException e) {
            // Both failure kinds are reported against this record with the whole original message,
            // not the remainder being processed.
            throw ExceptionUtil.createUnformatException(this, message, e);
        } catch (GetFailedException e) {
            throw ExceptionUtil.createUnformatException(this, message, e);
        }
    }
}
