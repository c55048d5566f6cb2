/*
 * Stands in for another format element looked up by id, and forwards extract, format, unformat and
 * isContainer unchanged to it.
 */
package com.ibm.btt.format.impl;

import com.ibm.btt.element.ElementException;
import com.ibm.btt.format.AbstractFormatElement;
import com.ibm.btt.format.FormatElement;
import com.ibm.btt.format.FormatFactory;
import com.ibm.btt.format.Message;
import com.ibm.btt.format.ReadAdapter;
import com.ibm.btt.format.WriteAdapter;
import com.ibm.btt.format.exception.ExtractException;
import com.ibm.btt.format.exception.FormatException;
import com.ibm.btt.format.exception.UnformatException;

public class ReferenceFormat extends AbstractFormatElement 
{
    protected String refId;
  
    /**
     * Assigned in setRefId; until that runs, every forwarding method dereferences null, so
     * setRefId has to come first.
     */
    protected FormatElement refFormat;
    
    public String getRefId()
    {
        return refId;
    }
    public void setRefId(String refId)
    {
        this.refId = refId;
        // The lookup happens at once, so a bad id fails here as an unchecked RuntimeException that
        // carries the id and the ElementException, rather than later during formatting.
        try
        {
            this.refFormat = FormatFactory.getFormatElement(refId);
        }
        catch (ElementException e)
        {
            throw new RuntimeException(
                    "Cannot find referenced FormatElement or failed in initialize referenced FormatElement,refId=\""
                            + refId + '"', e);
        }
    }
    public Message[] extract(Message message) throws ExtractException
    {
        return refFormat.extract(message);
    }
    public Message format(ReadAdapter dataAdapter) throws FormatException
    {
        return refFormat.format(dataAdapter);
    }
    public boolean isContainer()
    {
        return refFormat.isContainer();
    }
    public void unformat(Message message, WriteAdapter dataAdapter) throws UnformatException
    {
        refFormat.unformat(message, dataAdapter);
    }
    
  
    
}
