package com.ibm.btt.cs.invoker.base.xml;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Tokenizes the XMl format string into XMLTokens.
 */
public class XMLTokenizer
{
    private static final String COPYRIGHT = "" //$NON-NLS-1$
            + "Licensed Materials - Property of IBM " //$NON-NLS-1$
            + "Restricted Materials of IBM 5724-H82 " //$NON-NLS-1$
            + "(C) Copyright IBM Corp. 2004,2006 " //$NON-NLS-1$
            + "All Rights Reserved. " //$NON-NLS-1$
            + "US Government Users Restricted Rights - " //$NON-NLS-1$
            + "Use, duplication or disclosure restricted by GSA ADP Schedule " //$NON-NLS-1$
            + "Contract with IBM Corp "; //$NON-NLS-1$

	//sequentially ordered list of XMLToken
	protected Vector tokenList = null;
    

	protected Enumeration tokens = null;
	
	public XMLTokenizer(String input)
	{
		// The whole input is tokenized eagerly here; nextToken and hasNext only walk the stored
		// list.
		tokenList = parseTokens(input);				
	}
	
	public XMLToken nextToken()
	{
		if(tokens == null)
        {
			// The enumeration is created lazily and never reset, so the token list can be walked
			// only once.
			tokens = tokenList.elements();
		}
		
		// Throws NoSuchElementException past the last token; check hasNext first.
		return (XMLToken)tokens.nextElement();
	}
	
	public boolean hasNext()
	{
		if(tokens == null)
        {
			tokens = tokenList.elements();
		}
		return tokens.hasMoreElements();
	}
		
	protected Vector parseTokens(String string)
	{
		//Each input xml string is converted into primitive token tags
		Vector primitiveTags = primitiveParsing(string);
		
		// A minimum xml tag have following format
		//<tagName dataType=data type>value</tagName>
		//Constructed tokenTags will have at most as many elements as the primitive tags
		Vector xmlTags = constructTokenTags(primitiveTags);
		Enumeration enun = xmlTags.elements();
		Vector vector = new Vector();
		
		while(enun.hasMoreElements())
        {
			String currString = (String)enun.nextElement();
			XMLToken token = convert(currString);
			vector.add(token);
		}
		
		return vector;							
	}
							
	/** 
		Identifies the token id, value and data type from the individual xml tag string.
		Sequence of actions:
		1. identifies the XMLToken id
		2. identifies the XMLToken value
		3. identifies the XMLToken data type
		* @parameter line
		* @return XMLToken	
	*/
	private XMLToken convert(String line )
	{
		StringBuffer  strBuff = new StringBuffer(line);
		int           slash_AT  = -1;
		boolean       slash_Flag = false;
		
        // Position of the first '>', taken from the untrimmed line and used to find where the
        // value and the dataType attribute end.
        int tagSub = line.indexOf(Constant.Tag_Subfix);
		String        tagID = strBuff.substring(Constant.Tag_Prefix.length()).trim();
        if( tagID.startsWith(Constant.Slash) ) 
        {
			// For a closing tag "</Name>" the name is taken after "</" and the token is marked as
			// closing.
			tagID = strBuff.substring(Constant.Tag_Prefix.length() +
                                      Constant.Slash.length()).trim();	
			slash_Flag = true;
		}
		
		int sp_AT = tagID.indexOf(Constant.Space);
		
		if( sp_AT < 0 || (tagID.indexOf(Constant.Tag_Subfix) >= 0 && tagID.indexOf(Constant.Tag_Subfix) < sp_AT) ) 
        {
			sp_AT = tagID.indexOf(Constant.Tag_Subfix);
		}
		
		// The name ends at the first space, or at '>' when there is no attribute; e.g. "Name
		// dataType=S>x</Name>" gives "Name".
		tagID = tagID.substring(0, sp_AT);
		if( tagID.endsWith(Constant.Slash) )
        {
			tagID = tagID.substring(0, tagID.length() - Constant.Slash.length());
		}
		
		int valStart = line.indexOf(Constant.EndTag_Prefix);
		
		String value = null;
		// A value exists only when text sits between the first '>' and "</"; "<A></A>" or a
		// self-closing tag leave it null.
		if( (valStart > 0) && (tagSub >=0) && (tagSub+1 < valStart))
        {
			value = strBuff.substring(tagSub + 1, valStart)
                              .trim();
		}
		
		String dataType = null;
		int    dataTypeIndex = line.indexOf(Constant.DataType_Key);
		
		if( slash_Flag ) 
        {
			dataType = Constant.XML_ClosingTag;
		}
        else if((dataTypeIndex > 0) && (tagSub > 0) && (dataTypeIndex + Constant.DateType_Length < tagSub))
        {
		    String dataTypeValue = 
		        strBuff.substring(dataTypeIndex + Constant.DateType_Length, tagSub);
		    
		    // drop the slash of a self closing tag
		    if (dataTypeValue.endsWith(Constant.Slash))
		    {
				// For "<A dataType=S/>" the '/' before '>' is removed, leaving "S".
				dataTypeValue = strBuff.substring(dataTypeIndex + Constant.DateType_Length, tagSub - 1);
			}
			
			dataType = dataTypeValue.trim();
		}			
			
		return new XMLToken(tagID, dataType, value);
	}
	
	/**
		Breaks up the given xml formatted input string into primitive xml tokens. Many 
		of these primitive tokens needs to be joined together to form the complete 
		xml tokens.
		
		* @param string the xml formatted string that needs to be broken down
		* @return Vector contains a sequentially ordered primitive list of xml tokens 
	*/
	private Vector primitiveParsing(String string)
	{
		Vector primitiveTokens = new Vector();
		
		// Splits on '>' and then appends it back to every piece, so each primitive ends with '>'
		// and empty pieces are dropped.
		StringTokenizer strToks = new StringTokenizer(string, Constant.Tag_Subfix, false);
		
		while(strToks.hasMoreTokens())
        {
			String prim_Ele = strToks.nextToken().trim();
			
			if( prim_Ele.length() > 0 ) 
            {
				primitiveTokens.add(prim_Ele + Constant.Tag_Subfix);
			}
		} // while(strToks.hasMoreTokens())
		
		return primitiveTokens;
	}
	
	/**
		Combines the primitive token tags into well formed tokentags. A well formed token tag contains 
		1. a element identifier, eg: Hotel Address 
		2. a value, eg: 42 
		3. defining tags, <ElementID>value</ElementID> 
		
		The primitive tokens are analyzed and grouped together to form the 
		complete well formed tokens.
		
		* @param primitives Vector a list of primitive xml tokens
		* @return Vector a list of complete xml tokens 
	*/
	private Vector constructTokenTags(Vector primitives)
	{
		Vector tokenTags = new Vector();
		int    elementCursor = 0;
		int    totalElements = primitives.size();
		String str = null;
		String nxtStr = null;
		boolean hasEndTag = false;
		
		for( ; (elementCursor < totalElements); elementCursor ++) 
        {
			if( !hasEndTag )
            {
				// A new candidate starts only after the previous one was accepted; otherwise the
				// next primitive is glued onto it.
				str = (String)primitives.elementAt(elementCursor);
			}
            else
            {
				// Append a primitive element before finding complete data 
				// element token tag
				str = str + nxtStr;
			}			
			
		
			// The lookahead lets isTokenTag accept a tag followed directly by another start tag,
			// such as a record's opening tag.
			if( (elementCursor + 1) < totalElements ) 
            {
				nxtStr = (String)primitives.elementAt(elementCursor + 1);
			}
            else
            {
				nxtStr = null;
			}
			
			// Primitives that never complete a tag before the input ends are silently discarded.
			if( isTokenTag(str, nxtStr) ) 
            {
				tokenTags.add(str);
				hasEndTag = false;
			}
            else 
            {
				hasEndTag = true;
			}				
		} // for( ; (elementCursor < totalElements);
			
			
		return tokenTags;				
					
	} // private Vector constructTokenTags(Vector primitives)
		
	
	/**
	 	Determines if the current element is a well formed token tag.
	 *  A well formed tag can have this format: 
	 *  1. a self closing tag, eg: <Blank/>, where the name of the element 
	 *  tells what purpose the element marks, not the value of it.
	 * 
	 *  2. a defining tags,  0. <ElementID dataType=DBCS>value</ElementID> 
	 * 											where
	 * 															Tag prefix		> 			< 									
	 * 															Tag ElementID	>			ElementID
	 * 															Tag value		>			value
	 * 															Tag End Prefix	>			</     
	 * 															Tag End ElemenID>			ElemenID
	 * 															Tag Subfix		>			:>
	 *
	 *	@param current the element to perform test on
	 *	@param next the element next in the sequence, 
	 *  				used when the value string carry over multiple primitive
	 * 					 elements 
	 *	 @return true if the given current element is a well formed tag 
	*/
	private boolean isTokenTag(String current, String next) 
    {
        boolean flag = false;
        int endPrefix_Index = -1;
        String str = null;
         
        // Check for EndTag_Prefix 
         if( current.endsWith(Constant.EndTag_Subfix) ||
              (((next != null) && next.startsWith(Constant.Tag_Prefix)) && 
               (!next.startsWith(Constant.EndTag_Prefix))) ||
              current.startsWith(Constant.EndTag_Prefix) ) 
         {
             flag = true;
         }
         else if( current.startsWith(Constant.Tag_Prefix) &&
        		 !current.startsWith(Constant.EndTag_Prefix)) 
        {
             // Otherwise it must hold its own end tag, e.g. "<A>1</A>", gathered across primitives
             // when the value contained '>'.
             endPrefix_Index = current.indexOf(Constant.EndTag_Prefix);
             if( endPrefix_Index > 0 ) 
             {
                str = (new StringBuffer(current)).substring(endPrefix_Index + Constant.EndTag_Prefix.length(), 
                     current.length() - Constant.Tag_Subfix.length()).trim();
                // Check if it is same value as used in the start prefix
                if( (new StringBuffer(current)).substring(Constant.Tag_Prefix.length()).trim().startsWith(str) )
                {
                     flag =  true;
                }
            }
        } // else if( current.startsWith(Constant.Tag_Prefix) )            
            
        return flag;
    } // private boolean isTokenTag(String current, String next)		
			
			
} // XMLTokenizer
