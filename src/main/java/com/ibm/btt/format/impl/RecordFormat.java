/*
 * Treats its children as consecutive fields of one record and handles them strictly in child
 * order. format concatenates the output of each child, and each child reads from the child adapter
 * named by its dataName. extract and unformat consume the message from left to right: each child's
 * extract decides how many bytes it takes, and the rest passes on to the next child.
 */
package com.ibm.btt.format.impl;

import com.ibm.btt.format.CompositeFormat;
import com.ibm.btt.format.FormatElement;
import com.ibm.btt.format.Message;
import com.ibm.btt.format.ReadAdapter;
import com.ibm.btt.format.WriteAdapter;
import com.ibm.btt.format.exception.ExceptionUtil;
import com.ibm.btt.format.exception.ExtractException;
import com.ibm.btt.format.exception.FormatException;
import com.ibm.btt.format.exception.GetFailedException;
import com.ibm.btt.format.exception.UnformatException;

import java.util.List;

public class RecordFormat extends CompositeFormat
{
    private String type;

   
    public void setType(String type)
    {
        this.type = type;
    }

    public String getType()
    {
        return this.type;
    }
     

    public Message[] extract(Message message) throws ExtractException
    {
        // result[0] collects the children's pieces back to back and result[1] holds what follows
        // them. With no children these are an empty message and the whole input.
        Message[] result = new Message[2]; // [ value, rest ]
        result[0] = new Message();

        Message remainder = message;
                 
        List<FormatElement> list = this.getChildren();
        for (int i = 0; i < list.size(); i++)
        {
            FormatElement format = list.get(i);
            // Each child sees only what earlier children left over, so child order must match the
            // field order in the message.
            Message[] tmp = format.extract(remainder);
            result[0].append(tmp[0].toBytes());
            remainder = tmp[1];
        }
        result[1] = remainder; 
        
        return result;
    }

    public Message format(ReadAdapter dataAdapter) throws FormatException
    {
        try
        {

            Message ba = new Message();

            List<FormatElement> list = this.getChildren();
            for (int i = 0; i < list.size(); i++)
            {
                FormatElement format = list.get(i);
                // isContainer selects how the adapter resolves the child's data name.
                ReadAdapter child = dataAdapter.getChildAdapter(format.getDataName(), format
                        .isContainer());
                ba.append(format.format(child));
            }
            
            return ba;

        }
        catch (GetFailedException e)
        {
            throw ExceptionUtil.createFormatException(this, e);
        }
    }

    public void unformat(Message message, WriteAdapter dataAdapter) throws UnformatException
    {
        try
        {
   
            List<FormatElement> list = this.getChildren();
            Message msg = message;
            for (int i = 0; i < list.size(); i++)
            {
                           
                FormatElement format = list.get(i);
                Message[] tmp = format.extract(msg);

                WriteAdapter child;
                // Container children get the two-argument adapter lookup with null as its second
                // argument, while plain fields get the one-argument lookup.
                if( format.isContainer() )
                    child = dataAdapter.getChildAdapter(format.getDataName(),null);
                else
                    child = dataAdapter.getChildAdapter(format.getDataName());
               
                format.unformat(tmp[0], child);
                // Bytes left after the last child are not examined and raise no error.
                msg = tmp[1];

            }
            
        }
        catch (ExtractException e)
        {
            throw ExceptionUtil.createUnformatException(this, message, e);
        }
        catch (GetFailedException e)
        {
            throw ExceptionUtil.createUnformatException(this, message, e);
        }

    }

  
   

  
}
