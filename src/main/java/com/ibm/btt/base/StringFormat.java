/*
 * Formats a string data field by optionally changing its case, and unformats incoming text into a
 * field the same way, with a separate setting for each direction. initializeFrom reads the
 * settings from a tag, where 1 means lowercase, 2 means uppercase and 0 leaves text unchanged.
 * toString writes the settings back as the matching attribute words. Tag attributes other than
 * dataName, formatAs and unformatAs are handed to the XML support helper.
 */
package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;

import java.io.IOException;

@ATTR({"formatAs#String#IMPLIED","unformatAs#String#IMPLIED"})
public class StringFormat extends FieldFormat
{
    public static final String COPYRIGHT =
        "Example Vendor Source Materials - All Rights Reserved";
    // Holds 0, 1 or 2 as set by initializeFrom; setFormatAs accepts any int, and any value other
    // than 1 or 2 leaves text unchanged.
    public int formatAs = 0;
    public int unformatAs = 0;

    public StringFormat()
    {
    }
    
    public StringFormat(String aName) throws IOException
    { 
        //necessary to set the name 
        // before calling readExternal
        setName(aName);
        readExternal();
    }

    public String formatField(DataField aDataField) throws DSEInvalidClassException
    {
        // A null value also fails this test, so the exception then reports a null class name.
        if (!(aDataField.getValue() instanceof String))
        {
            String className = null;
            if (aDataField.getValue() != null)
            {
                className = (aDataField.getValue()).getClass().getName();
            }
            throw new DSEInvalidClassException(DSEException.harmless, className,
                                    "Invalid Class: class "+className+" is not valid "+
                                    ". Format: "+getName()+", DataElement: "+
                                    getDataElementName()+", Process: formatField");
        }

        String tempString = (String)aDataField.getValue();

        // 1 = lowercase, 2 = uppercase
        if (getFormatAs() == 1)
            tempString = tempString.toLowerCase();
        else
        if (getFormatAs() == 2)
            tempString = tempString.toUpperCase();

        return tempString;
    }

    public int getFormatAs()
    {
        return formatAs;
    }
     
    public int getUnformatAs()
    {
        return unformatAs;
    }

    public Object initializeFrom(Tag aTag) throws IOException
    {
        int i;
        TagAttribute attribute;

        // Both modes and the data name are reset first, so a tag that omits an attribute, or gives
        // a value other than lowercase or uppercase, leaves that setting at its default.
        formatAs = 0;
        unformatAs = 0;
        setDataElementName("");

        for (i =0 ; i < aTag.getAttrList().size(); i++)
        {
            attribute = (TagAttribute)aTag.getAttrList().elementAt(i);

            if (attribute.getName().equals("dataName"))
                setDataElementName((String)attribute.getValue());
            else
            if (attribute.getName().equals("formatAs"))
            {
                if (attribute.getValue().equals("lowercase"))
                    setFormatAs(1);
                else
                if (attribute.getValue().equals("uppercase"))
                    setFormatAs(2);
            }
            else
            if (attribute.getName().equals("unformatAs"))
            {
                if (attribute.getValue().equals("lowercase"))
                    setUnformatAs(1);
                else
                if (attribute.getValue().equals("uppercase"))
                    setUnformatAs(2);
            }
            else
            {
                xmlSupport = FieldFormatXMLSupport.updateXMLSupport(xmlSupport, attribute.getName(), (String)attribute.getValue());
            }
        }

        // The return value is whatever the format externalizer's linkToDecorators gives back for
        // this format and tag.
        return ((FormatExternalizer) getExternalizer()).linkToDecorators(this, aTag);
    }

    public void setFormatAs(int aFormatAs)
    {
        formatAs = aFormatAs;
    }

    public void setUnformatAs(int aUnformatAs)
    {
        unformatAs = aUnformatAs;
    }
      
    public String toString()
    {
        String s = "<" + getTagName() + " ";

        // initializeFrom sets the data name to an empty string, so after it the dataName attribute
        // is written even when the tag had none.
        if (getDataElementName() != null)
        {
            s = JavaExtensions.addAttribute(s, "dataName", getDataElementName());
        }
           
        if (getFormatAs() == 1)
            s = JavaExtensions.addAttribute(s, "formatAs", "lowercase");
        else
        if (getFormatAs() == 2)
            s = JavaExtensions.addAttribute(s, "formatAs", "uppercase");

        if (getUnformatAs() == 1)
        {
            s = JavaExtensions.addAttribute(s, "unformatAs", "lowercase");
        }
        else
        if (getUnformatAs() == 2)
            s = JavaExtensions.addAttribute(s, "unformatAs", "uppercase");

        // The element is always closed as an empty element ending in "/>".
        s += "/" + ">";
        return s;
    }

    public DataField unformatField(String aString, DataField aDataField)
    {

        String tempString = aString;
        if (getUnformatAs() == 1)
        {
            tempString = tempString.toLowerCase();
        }
        else if (getUnformatAs() == 2)
        {
            tempString = tempString.toUpperCase();
        }
        
        try
        {
            aDataField.setValue(tempString);
        }
        catch (DSEInvalidArgumentException e)
        {
        }
       
        // The same DataField that was passed in is returned, whether or not setValue accepted the
        // value.
        return aDataField;
    }
  
}
