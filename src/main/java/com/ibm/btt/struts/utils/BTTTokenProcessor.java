/*
 * Issues and checks a per-session transaction token to guard against repeated submits. saveToken
 * stores the hex digest from generateToken under the session's transaction-token key, and
 * isTokenValid compares that saved value with the token request parameter, optionally removing it
 * from the session first. The token-handling methods are synchronized on the instance, and
 * validation returns true when no token was saved.
 */
package com.ibm.btt.struts.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.taglib.html.Constants;

public class BTTTokenProcessor implements TokenProcessorInterface{
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM " +
	"Restricted Materials of IBM 5724-H82 " +
	"(C) Copyright IBM Corp. 2005,2006 All Rights Reserved. " +
	"US Government Users Restricted Rights - Use, duplication or disclosure " +
	"restricted by GSA ADP Schedule Contract with IBM Corp ";

	/**
	 * Shared by all calls to supply a fresh 16-byte random salt for each token.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();
	 
    public synchronized boolean isTokenValid(HttpServletRequest request, String token){
    	return isTokenValid(request, true, token);
    }
    
    public synchronized boolean isTokenValid(HttpServletRequest request, boolean reset, String token){
    	// getSession(false) keeps a check from creating a session.
    	HttpSession session = request.getSession(false);
    	String saved = session == null ? null : (String) session.getAttribute(Globals.TRANSACTION_TOKEN_KEY);
    	
    	// no session or no token saved in it: treated as valid
    	if(saved == null)
    		return true;
    	
    	// The saved value was read above, so the comparison below still uses it after removal.
    	if(reset)
    		resetToken(request,token);
    	
    	
    	String value = request.getParameter(Constants.TOKEN_KEY);
    	if(value == null)
    		return false;
    	
    	return (value.equals(saved));
    	
    }
    
    public synchronized void resetToken(HttpServletRequest request, String token){
    	HttpSession session = request.getSession(false);
	if (session == null)
	    return;
	
	session.removeAttribute(Globals.TRANSACTION_TOKEN_KEY);
        
    	
    }
    
    public synchronized void saveToken(HttpServletRequest request){
    	// getSession() creates a session if needed, so a token can be saved on a first request.
    	HttpSession session = request.getSession();
    	String token = generateToken(request);
    	// generateToken returns null when the session is invalidated or MD5 is unavailable; any
    	// earlier token is then kept.
    	if(token != null){
    		session.setAttribute(Globals.TRANSACTION_TOKEN_KEY , token);
    	}
    	
    }
    
    public String generateToken(HttpServletRequest request){
    	HttpSession session = request.getSession();
    	
    	try{
    		byte id[] = session.getId().getBytes();
    		// The current time and random salt make two tokens for the same session differ.
    		byte now[] = new Long(System.currentTimeMillis()).toString().getBytes();
    		byte salt[] = new byte[16];
    		RANDOM.nextBytes(salt);
    		
    		MessageDigest md = MessageDigest.getInstance("MD5");
    		md.update(id);
    		md.update(now);
    		md.update(salt);
    		return (toHex(md.digest()));
    	}catch(IllegalStateException e){
    		return null;
    	}catch(NoSuchAlgorithmException e){
    		return null;
    	}
    	
    }
    
    public String toHex(byte bytes[]){
    	StringBuffer sb = new StringBuffer();
    	String stmp = null;
    	for(int x=0;x<bytes.length;x++){
    		// Masking yields 0 to 255, so byte -1 gives "ff" rather than "ffffffff".
    		stmp = java.lang.Integer.toHexString(bytes[x] & 0xFF);
    		// Pads single digits, e.g. 0x0a becomes "0a", so a 16-byte MD5 digest gives 32 hex
    		// characters.
    		if(stmp.length() < 2)
    			sb.append('0');
    		sb.append(stmp);
    	}
    	
    	return sb.toString();
    }
    
    
}
