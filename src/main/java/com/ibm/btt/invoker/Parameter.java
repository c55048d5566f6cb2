/*
 * Holds one named parameter whose value may be stored as raw text and converted on read according
 * to its type string. getValue picks a target class from the type name, and parseString does the
 * conversion. Values that are not strings, and types it does not recognise, come back as stored.
 * clone copies id and type but leaves the value empty.
 */
package com.ibm.btt.invoker;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.invoker.utils.StringUtils;
import java.math.BigDecimal;

/**
 * A named, typed invoker parameter.
 */
public class Parameter {
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2007, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

    private String id = null;

    private String type = null;

    private Object value = null;

    private static BTTLog logger = BTTLogFactory.getLog(Parameter.class.getName());

    public String getId() {
        return id;
    }

    public void setId(String id) {
        if (logger.doDebug()) {
            logger.debug(StringUtils.contactString("Parameter setId, id=", id));
        }
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        if (logger.doDebug()) {
            logger.debug(StringUtils.contactString("Parameter setType, id=", id, ",  type=", type));
        }
        this.type = type;
    }

    public Object getValue() {
    	if (logger.doDebug()) {
    		logger.debug(StringUtils.contactString("Parameter getValue : ", value));
    	}
    	// Only string values are converted, and conversion runs on every read. A malformed number
    	// therefore throws NumberFormatException from here, not from setValue.
    	if( value instanceof String ) {
    		// Type names are matched exactly and case-sensitively, so "Integer" or "double" fall
    		// through to the last branch and the raw string is returned.
    		if("string".equals(type)){
    			return parseString((String)value, String.class);
    		}else if ("integer".equals(type) ||"int".equals(type)){
    			return parseString((String)value, Integer.class);
    		}else if ("long".equals(type)){
    			return parseString((String)value, Long.class);
    		}else if ("short".equals(type)){
    			return parseString((String)value, Short.class);
    		}else if ("byte".equals(type)){
    			return parseString((String)value, Byte.class);
    		}else if ("char".equals(type)){
    			return parseString((String)value, Character.class);
    		}else if ("float".equals(type)){
    			return parseString((String)value, Float.class);
    		}else if ("boolean".equals(type)){
    			return parseString((String)value, Boolean.class);
    		}else {
    			return value;
    		}
    	} else {
    		return value;
    	}    	
    }
    

    
    /**
     * Chooses the conversion by comparing the requested class with each supported primitive and
     * wrapper class, and an unsupported class throws IllegalArgumentException. getValue passes
     * only wrapper classes and String.
     */
    private static Object parseString(String value, Class type) {
    	Object realValue = null;
    	if( int.class.equals(type) || Integer.class.equals(type) ) {
    		realValue = Integer.parseInt( value );
    	} else if( boolean.class.equals(type) || Boolean.class.equals(type) ) {
    		// "yes" and "no" are accepted besides Boolean.parseBoolean, which returns true only
    		// for "true" in any case, so "Yes" gives false.
    		if( "yes".equals(value) ) { 
    			realValue = Boolean.TRUE; 
    		} else if ("no".equals(value) ) {
    			realValue = Boolean.FALSE; 
    		} else { 
    			realValue = Boolean.parseBoolean( value );
    		}
    	} else if( char.class.equals(type) || Character.class.equals(type) ) {
    		// Takes the first character only, and an empty string throws
    		// StringIndexOutOfBoundsException.
    		realValue = Character.valueOf( value.charAt(0) );
    	} else if( float.class.equals(type) ) {
    		realValue = Float.parseFloat( value );
    	} else if( Float.class.equals(type) ) {
    		realValue = Float.parseFloat( value );
    	} else if( long.class.equals(type) ) {
    		realValue = Long.parseLong( value );
    	} else if( Long.class.equals(type) ) {
    		realValue = Long.parseLong( value );
    	} else if( double.class.equals(type) || Double.class.equals(type) ) {
    		realValue = Double.parseDouble( value );
    	} else if( short.class.equals(type) || Short.class.equals(type) ) {
    		realValue = Short.parseShort( value );
    	} else if( byte.class.equals(type) || Byte.class.equals(type) ) {
    		realValue = Byte.parseByte( value );
    	} else if( String.class.equals(type) ) {
    		realValue = value;
    	} else if( Object.class.equals(type) ) {
    		realValue = value;
    	} else if( BigDecimal.class.equals(type) ) {
    		realValue = new BigDecimal(value);
    	} else if( String[].class.equals(type)) {
    		realValue = Parameter.convertStringToStringArray(value);	
    	} else {
    		throw new IllegalArgumentException( "cannot parse string \"" + value + "\" to type \"" + type.getName() +"\"" );
    	}
    	return realValue;
    }
    
    /**
     * Convert a string which formed by "['String',..., 'String']"
     * to a String array.
     * @param value
     *        a string to be converted
     * @return
     *         A string array
     */
    private static String[] convertStringToStringArray(String value){    	
    	
    	// Drops the first and last characters as brackets, then splits on commas and removes
    	// surrounding spaces and every single quote, so "['a', 'b']" gives {"a","b"}. A quote
    	// inside an item is removed too, and input shorter than two characters throws.
    	value = value.substring(1, value.length()-1);
    	String[] strs = value.split(",");
    	for(int i=0; i<strs.length; i++){
    		strs[i] = strs[i].trim();
    		strs[i] = strs[i].replaceAll("'", "");
    	}
    	return strs;
    }

    public void setValue(Object value) {
        if (logger.doDebug()) {
            logger.debug(StringUtils.contactString("Parameter setValue, id=", id, ",  value=", value));
        }
        this.value = value;
    }

    @Override
    public String toString() {
        return StringUtils.contactString("id=", id, "@value=", value, "@type=", type, "@@");
    }

    @Override
    public Parameter clone() {
        if (logger.doDebug()) {
            logger.debug(StringUtils.contactString("Parameter clone, id=", id, ",  value=", value));
        }
        Parameter p = new Parameter();
        p.setId(this.id);
        p.setType(this.type);
        p.setValue(null);
        return p;
    }
}
