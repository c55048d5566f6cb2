/*
 * Holds one parsed markup tag: an interned name, a list of TagAttribute name/value pairs, nested
 * sub-tags and decorator tags. A tag is built by scanning its text through a TagStringReader:
 * extractWord pulls out the name, then makeAttribute pulls name/value word pairs until none
 * remain. writeExternal and readExternal stream the same tree recursively, in the order name,
 * attributes, sub-tags, decorators. getId derives an identifier from the id attribute or, for some
 * tags, from the tag's own text, and caches only the id-attribute result.
 */
package com.ibm.btt.base;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.Enumeration;

public class Tag
    implements Serializable, com.ibm.btt.base.DSECloneable
{

	public static final String COPYRIGHT =
        "Example Vendor Source Materials - All Rights Reserved";
        
    protected Vector attrList = new Vector(1,2);
    public String name = "".intern();;

    private Vector subTags = new Vector(1,2);
    private Vector decorators = new Vector(1,2);
    private String Id = null;
   
	/**
	 * A CharArrayReader whose buffer, position, mark and count are reached through its protected
	 * fields, so one reader can be reused across tag strings; it also keeps a growable scratch
	 * array for copying out words.
	 */
	public static class TagStringReader extends CharArrayReader {
	    
	    private char[] _workBuf = new char[ 20];
	    
	    
	    public TagStringReader( char[] tagString, int length) {
	        super( tagString, 0, length);	            
	    }
	    
	    /**
	     * Points the reader at a new array and rewinds position and mark to 0, so that process can
	     * later reset() to the start; it returns itself for chaining.
	     */
	    public TagStringReader reinitialise( int length, char[] tagString) 
	    {
	        super.buf = tagString;
            super.pos = 0;
            super.markedPos = 0;
            super.count = length;
            return this;
        }
	    
	    /**
	     * The returned array is shared and is overwritten by the next word read, so callers copy
	     * out what they need. Growth at least doubles: a 20-char buffer asked for 25 becomes 40,
	     * and asked for 50 becomes 50.
	     */
	    public char[] getWorkBuf( int minlen) 
	    {
	        if ( _workBuf.length < minlen)
	            _workBuf = new char[ Math.max( minlen, _workBuf.length*2)];
	        return _workBuf;
	    }
	    
	    /**
	     * Returns the whole text up to count, however far reading has gone.
	     */
	    public String getTagString()
	    {
	        return new String( super.buf, 0, super.count);   
	    }
	}


    // CONSTRUCTORS BEGIN

    public Tag()
    {
    }


    public Tag(String aString) throws IOException
    {
        // With runtime mode off, a string whose second char is '!' keeps all but its first and
        // last chars as the name and gets no attributes. charAt(1) needs at least two chars here.
        if (!Externalizer.isRunTime() && aString.charAt(1) == '!')
        {
            setName(aString.substring(1, aString.length()-1));
        }
        else
        {
            int fString_length = aString.length();
	        
	        TagStringReader reader = new TagStringReader( aString.toCharArray(), aString.length());
	        
			//Get the tag name
	        setName(extractWord( reader));
	    
	        //Get the attribute names and values
	        TagAttribute tagAttribute;
	        do
	        {
	            tagAttribute = makeAttribute( reader);
	            if (tagAttribute != null)
	                getAttrList().addElement(tagAttribute);
	        }
	        while (tagAttribute != null);
        }
    }

    public Tag(TagStringReader aReader) throws IOException
    {
        process( aReader);
    }
    // CONSTRUCTORS END


    private void process(TagStringReader aReader) throws IOException
    {
        int inByte = aReader.read();
        char c = (char)inByte;
        
        // This is the same rule as in the string constructor, but here the '!' is the first char
        // read.
        if (!Externalizer.isRunTime() && c == '!') {
            String aString = aReader.getTagString();
            setName(aString.substring(1, aString.length()-1));
        }
        else {
	        // Rewinds to the mark, which sits at the start for a freshly built or reinitialised
	        // reader, so the char read above becomes part of the name.
	        aReader.reset();
	        setName(extractWord(aReader));
	    
	        //Get the attribute names and values
	        TagAttribute tagAttribute;
	        do
	        {
	            tagAttribute = makeAttribute(aReader);
	            if (tagAttribute != null)
	                getAttrList().addElement(tagAttribute);
	        }
	        while (tagAttribute != null);
        }
    }
    
    public void addSubTag(Tag aSubTag)
    {
        getSubTags().addElement(aSubTag);
    }
    
    /**
     * @see com.ibm.btt.base.DSECloneable#clone()
     */
    public Object clone() {
        // Vector.clone is shallow, so the copy has its own lists but shares the TagAttribute and
        // Tag elements; the cached Id is not copied and is rebuilt on demand.
        Tag clonedTag = new Tag();
        if (attrList != null)
            clonedTag.setAttrList((Vector)attrList.clone());
        clonedTag.setName(name);
        if (subTags != null)
            clonedTag.setSubTags((Vector)subTags.clone());
        if (decorators != null)
            clonedTag.setDecorators((Vector)decorators.clone());
        return clonedTag;   
    }


    private String extractWord(TagStringReader aReader) throws IOException
    {
        // The mark is set before each read, so after skipping it sits on the word's first char and
        // a later reset() returns there.
        aReader.mark(0);
        int inByte = aReader.read();
        char c = (char)inByte;
        while (c != '\uffff' && Constants.skipCharSet.indexOf(c) >= 0)
        {
            if (c == '>')                    
                return null;
            
            aReader.mark( 0);
            
            inByte = aReader.read();
            c = (char)inByte;
        }

        if (c == '\uffff')                    
            return null;

        int wordLen = 0;
        // A quoted word may contain skip chars: "a b" in double quotes yields a b, and the closing
        // quote is consumed after the copy. A quote at end of input yields null, while an unclosed
        // quote with text after it throws.
        boolean consumeClosingQuote = false;
 
        // if the current character is a quote
        if (c == '"')
        {
            // the word begins and ends with quote
            consumeClosingQuote = true;
            // set mark on the open quote
            aReader.mark( 0);
            // read in first character
            inByte = aReader.read();
            c = (char) inByte;
            // reach EOF
            if ( c == '\uffff') {
                // reset to mark
                aReader.reset();
                return null;
            }
            
            while ( c != '"')
            {
                wordLen++;   
                inByte = aReader.read();
                c = ( char) inByte;
                if ( c == '\uffff')
                    break;
            }
            
            if ( c == '\uffff') {
                //end of value

                throw new IOException( 
                "Incorrect value in the xml file." + " Tag " + aReader.getTagString() + 
                " opens value with \" but does not close!");
            }

        }
        else while (Constants.skipCharSet.indexOf(c) < 0)
        {
            wordLen++;
            inByte = aReader.read();
            c = ( char) inByte;
        }

        // For an unquoted word the count stops at the next skip char, which stays unread for the
        // next call to skip. Back at the mark, the counted chars are read into the shared buffer
        // and then copied into a new String.
        char[] wordChars = aReader.getWorkBuf( wordLen);
        
        aReader.reset();
        aReader.read( wordChars, 0, wordLen);
        
        if (consumeClosingQuote)
            aReader.read();
        
        return new String(wordChars, 0, wordLen);
    }


    public Vector getAttrList()
    {
        return attrList;
    }

    /**
     * An index at or past the size gives null; a negative index fails in the Vector and is
     * rethrown as an IOException with the original cause.
     */
    public Tag getDecorator(int index) throws IOException
    {
        try
        {
            if (getDecorators().size() <= index)
                return null;
           
            return (Tag) getDecorators().elementAt(index);
        }
        catch (Exception e)
        {
            throw (IOException)(new IOException(e.toString())).initCause(e);
        }
    }

    public Vector getDecorators()
    {
        return decorators;
    }

    public String getId()
    {
        // Only a value taken from an id attribute is interned and cached, and the first id
        // attribute wins.
        if (Id != null)
            return Id;
        boolean isReference = false;
        for (int i = 0; i < getAttrList().size(); i++)
        {
            if (((TagAttribute) getAttrList().elementAt(i)).getName().equals("id"))
            {
                Id = ((String)((TagAttribute) getAttrList().elementAt(i)).getValue()).intern();
                return Id;
            }
            else if (((TagAttribute) getAttrList().elementAt(i)).getName().equals("refId"))
            {
                isReference = true;
            }
        }

		// Without an id, null is returned in runtime mode, for names starting with '!' or '/', for
		// tags with a refId and for supported tags. Any other tag uses its toString text,
		// recomputed on every call.
		if (Externalizer.isRunTime())  {
			return null;	
		}  else if (getName().charAt(0) == '!')  {
			return null;  // COMMENT
		}  else if (getName().charAt(0) == '/')  {
			return null;
		}  else if (isReference)  {   //  reference
			return null;
		}  else if (isSupported())  {  //  supported tag
			return null;
		}

       return this.toString() ;
    }


    public String getName()
    {
        return name;
    }


    public String getSkipCharSet()
    {
        return Constants.skipCharSet;
    }


    public int getStringIndex()
    {
        return 0;
    }


    /**
     * Follows the same bounds rule as getDecorator.
     */
    public Tag getSubTag(int index) throws IOException
    {
        try
        {
            if (getSubTags().size() <= index)
                return null;
           
            return (Tag) getSubTags().elementAt(index);
        }
        catch (Exception e)
        {
            throw (IOException)(new IOException()).initCause(e);
        }
    }


    public Vector getSubTags()
    {
        return subTags;
    }


    public boolean hasDecorators()
    {
        return decorators != null && decorators.size() > 0;
    }


    public boolean isAComposedTag()
    {
        return subTags != null && subTags.size() > 0;
    }

    /**
     * A name counts as supported if any of the four Settings tag-class tables maps it to a
     * non-null entry.
     */
    public boolean isSupported()
    {
        return Settings.getTagClassTableForData().get(getName())!= null
             || Settings.getTagClassTableForFormats().get(getName())!= null
             || Settings.getTagClassTableForContexts().get(getName())!= null
             || Settings.getTagClassTableForServices().get(getName())!= null ;
    }

       
    /**
     * A null name ends attribute scanning; the value word may itself be null when input ends right
     * after a name.
     */
    private TagAttribute makeAttribute( TagStringReader aReader) throws IOException
    {
        String attName;
        
        if ((attName = extractWord(aReader)) == null)
            return null;
            
        return new TagAttribute(attName, extractWord(aReader));
    }


    public void readExternal(ObjectInput s) throws IOException, ClassNotFoundException
    {
      // Reads what writeExternal wrote, where a string holding only char 0 stands for a null name.
      name = s.readUTF().intern();
      if ((name.length() == 1) && (name.charAt(0) == (char)0))
        name = null; 

      int items = s.readInt();
      // A count of 0, or the -1 written for a null list, keeps the existing list. Positive counts
      // replace it, and sub-tags and decorators are read recursively.
      if (items > 0)
      {
        attrList = new Vector(items);
        for (int i=0; i < items; i++)
        {
          TagAttribute ta = new TagAttribute();
          ta.readExternal(s);
          attrList.addElement(ta); 
        }
      }

      items = s.readInt();
      if (items > 0)
      {
        subTags = new Vector(items);
        for (int i=0; i < items; i++)
        {
          Tag t = new Tag();
          t.readExternal(s);
          subTags.addElement(t);
        }
      }

      items = s.readInt();
      if (items > 0)
      {
        decorators = new Vector(items);
        for (int i=0; i < items; i++)
        {
          Tag t = new Tag();
          t.readExternal(s);
          decorators.addElement(t);
        }
      }
    }


    public void set(Tag aTag)
    {
        // The other tag's Vector objects are shared rather than copied, so later changes through
        // either tag show in both.
        attrList = aTag.attrList;
        name = aTag.name.intern();
        subTags = aTag.subTags;
        decorators = aTag.decorators;
    }


    public void setAttrList(Vector aAttrList)
    {
        // Null is replaced by a new empty Vector, so getAttrList returns a non-null list after
        // this call.
        if (aAttrList == null)
            attrList = new Vector(1, 2);
        else
            attrList = aAttrList;
    }


    public void setDecoratorAt(Tag aDecorator, int index) throws IOException
    {
        try
        {
            // An out-of-range index surfaces as an IOException carrying only the original
            // exception's text.
            getDecorators().setElementAt(aDecorator, index);
        }
        catch (Exception e)
        {
            throw new IOException(e.toString());
        }
    }


    public void setDecorators(Vector someDecorators)
    {
        if (someDecorators == null)
            decorators = new Vector(1, 2);
        else
            decorators = someDecorators;
    }


    /**
     * This is a no-op, because hasDecorators is computed from the size of the decorators list.
     */
    public void setHasDecorators(boolean aBoolean)
    {
    }


    /**
     * This is a no-op, because isAComposedTag is computed from the size of the sub-tag list.
     */
    public void setIsAComposedTag(boolean aBoolean)
    {
    }


    public void setName(String aName)
    {
        name = aName.intern();
    }


    public void setStringIndex(int anIndex)
    {
    }


    public void setSubTagAt(Tag aSubTag, int index) throws IOException
    {
        try
        {
            getSubTags().setElementAt(aSubTag, index);
        }
        catch (Exception e)
        {
            throw new IOException(e.toString());
        }
    }


    public void setSubTags(Vector someSubTags)
    {
        if (someSubTags == null)
            subTags = new Vector(1, 2);
        else
            subTags = someSubTags;
    }

	
	/**
	 * Get the value of an attribute. null is returned 
	 * if no such attribute. 
	 * @param attrName the name of the attribute for which the value is returned.
	 * @return value of the attribute. null if attribute does not exist.
	 */
	public Object getAttrValue(String attrName)
	{
		// Returns null both when no attribute has that name and when the matching attribute's own
		// value is null.
		return this.getAttr(attrName) == null ? null : this.getAttr(attrName).getValue(); 
	}

	/**
	 * Get the tagattribute. null is returned if no such tagattribute 
	 * exist.
	 * @param attrName name of the tagAttribute to be returned.
	 * @return TagAttibute 
	 */
	public TagAttribute getAttr(String attrName)
	{
		if (attrName == null) {
			return null;
		}
		// search for the attribute name
		Enumeration all = this.getAttrList().elements();
		// The scan runs in list order, so when names are duplicated the first match wins.
		while(all.hasMoreElements())
		{
			TagAttribute attribute = (TagAttribute)all.nextElement();
			if (attrName.equals(attribute.getName()))
			{
				return attribute;
			}
		}
		// attribute name doesn't exist in the list.
		return null;
	}

	/**
	 * Set the value of an indicated attribute.
	 * If the attribute does not exists, a new 
	 * tag attribute is created.
	 * @param attrName name of the attribute.
	 * @param value value to set to.
	 */
	public void setAttrValue(String attrName, Object value)
	{
		// An existing attribute is updated in place; otherwise a new one is appended at the end of
		// the list.
		TagAttribute attr = this.getAttr(attrName);
		if (attr != null)
		{
			attr.setValue(value);
		}else
			// attribute not exist			
			if (attrName != null)
			{
				// an attribute without a name is never added
				this.getAttrList().add(new TagAttribute(attrName, value));
			}

	}



    public String toString()
    {
        String aString;

        aString = "";
        // A tag named field with no attributes and no sub-tags prints as <field />, and with
        // sub-tags it prints as <field >.
        aString += '<' + name + ' ';

        for (int i = 0; i < getAttrList().size(); i++)
            aString += getAttrList().elementAt(i).toString() + ' ';

        if (!isAComposedTag())
            aString += '/';

        aString += '>';

        return aString;
    }


    public void writeExternal(ObjectOutput s) throws IOException
    {
      // A null name is written as a string holding only char 0, so readExternal can tell it apart.
      if (name != null)
        s.writeUTF(name);
      else 
        s.writeUTF("\0");

      // Each list is preceded by its size, or by -1 when the list is null, and then its elements
      // are written in order.
      if (attrList != null)
      {
        int items = attrList.size();
        s.writeInt(items);
        for (int i=0; i<items; i++)
          ((TagAttribute)(attrList.elementAt(i))).writeExternal(s);
      }
      else
        s.writeInt(-1);
      if (subTags != null)
      {
        int items = subTags.size();
        s.writeInt(items);
        for (int i=0; i<items; i++)
          ((Tag)(subTags.elementAt(i))).writeExternal(s);
      }
      else
        s.writeInt(-1);

      if (decorators != null)
      {
        int items = decorators.size();
        s.writeInt(items);
        for (int i=0; i<items; i++)
          ((Tag)(decorators.elementAt(i))).writeExternal(s);
      }
      else
        s.writeInt(-1);
    }
}
