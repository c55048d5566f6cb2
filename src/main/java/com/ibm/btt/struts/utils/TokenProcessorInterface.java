/*
 * Contract for saving, resetting and checking a session transaction token; reset chooses whether
 * validation removes the saved token.
 */
package com.ibm.btt.struts.utils;

import javax.servlet.http.HttpServletRequest;

public interface TokenProcessorInterface {
	
	public boolean isTokenValid(HttpServletRequest request, String token);
	
	public boolean isTokenValid(HttpServletRequest request, boolean reset, String token);
	
	public void resetToken(HttpServletRequest request, String token);
	
	public void saveToken(HttpServletRequest request);
	
	

}
