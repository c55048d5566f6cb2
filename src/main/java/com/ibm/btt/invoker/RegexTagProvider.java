/*
 * Looks up a tag by exact key through the inherited XML tag provider and, when that finds nothing,
 * treats each stored key in the inherited tags map as a regular expression. The first stored key
 * whose pattern matches the whole requested key supplies the tag, so the map's iteration order
 * decides the winner when several patterns match.
 */
package com.ibm.btt.invoker;

import com.ibm.btt.config.Tag;
import com.ibm.btt.config.TagNotFoundException;
import com.ibm.btt.config.TagProviderException;
import com.ibm.btt.config.impl.SimpleXMLTagProvider;

public class RegexTagProvider extends SimpleXMLTagProvider{

	private static final String COPYRIGHT =
			"Licensed Materials - Property of Example Vendor " +
			"Restricted Materials of Example Vendor 5724-H82 " +
			"(C) Copyright Example Vendor 2007, 2008 All Rights Reserved. " +
			"US Government Users Restricted Rights - Use, duplication or " +
			"disclosure restricted by GSA ADP Schedule Contract " +
			"with Example Vendor ";
	
	public RegexTagProvider(){
		
	}
	
	public RegexTagProvider(String fullPath) {
		super(fullPath);
	}
	
	public Tag getTag(String key) throws TagNotFoundException,
			TagProviderException {

		// A null key is rejected before any lookup, because key.matches below would otherwise fail
		// on null.
		if(key == null)
			throw new TagNotFoundException("query tag using null is not allowed");
		
		Tag result = null;
		try {
			result = super.getTag(key);
		} catch (TagNotFoundException e) {
			result = null;
		}
		
        if (result == null) {
            for (String kk : tags.keySet()) {
                // process String matches as regular experession
                if (key.matches(kk)) {
                    // String.matches needs the whole key to match, so a stored key "acct.*" serves
                    // "acctOpen" but the pattern "acct" does not.
                    return tags.get(kk);
                }
            }
        }
 		 
		// Reached when the exact lookup succeeded or when no pattern matched; the exact lookup
		// runs again, so a miss ends the way the superclass reports it.
		return super.getTag(key);
		
	}

}
