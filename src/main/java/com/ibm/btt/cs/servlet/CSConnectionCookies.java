/*
 * Stores cookies as name/value pairs in a Hashtable and rebuilds them as "name=value" strings on
 * request. Both add methods and the getter are synchronized on the instance, so adds and reads
 * from different threads do not interleave. A later cookie with the same name replaces the earlier
 * value.
 */
package com.ibm.btt.cs.servlet;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CSConnectionCookies
{
    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example "
            + "Restricted Materials of Example 5648-D89 (C) Copyright Example Corp. 2003 "
            + "All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or disclosure "
            + "restricted by GSA ADP Schedule Contract with Example Corp ";
    //
    // CSConnectionCookies is used to hold the cookies sent by the server to the client after a connection
    // The adding of cookies is synchronized, so is the retrieving
    //
    private Hashtable cookiesHash;

    public CSConnectionCookies()
    {
        cookiesHash = new Hashtable();
    }

    /**
     * A null vector is treated as empty and adds nothing; each element must be a String.
     */
    synchronized public void addCSConnectionCookies(Vector clientCookiesVector)
    {
        int cookiesSize = 0;
        if (clientCookiesVector != null)
        {
            cookiesSize = clientCookiesVector.size();
        }

        for (int i = 0; i < cookiesSize; i++)
        {
            String cookie = (String) clientCookiesVector.elementAt(i);
            // Splits at the first '=': "id=abc=1" gives name "id" and value "abc=1", while an
            // element with no '=' makes substring throw StringIndexOutOfBoundsException.
            String cookieName = cookie.substring(0, cookie.indexOf("="));
            String cookieValue =
                cookie.substring(cookie.indexOf("=") + 1, cookie.length());
            if (cookieName != null && cookieValue != null)
            {
                cookiesHash.put(cookieName, cookieValue);
            }
        }
    }

    /**
     * Applies the same first-'=' split as the Vector version to a single cookie string; null is
     * ignored.
     */
    synchronized public void addCSConnectionCookies(String clientCookieStr)
    {
        if (clientCookieStr != null)
        {
            String cookieName = clientCookieStr.substring(0, clientCookieStr.indexOf("="));
            String cookieValue =
                clientCookieStr.substring(
                    clientCookieStr.indexOf("=") + 1,
                    clientCookieStr.length());
            if (cookieName != null && cookieValue != null)
            {
                cookiesHash.put(cookieName, cookieValue);
            }
        }
    }

    /**
     * Builds a new Vector on each call, so callers can change it without touching the stored
     * cookies; since names are Hashtable keys, no name appears twice.
     */
    synchronized public Vector getCSConnectionCookies()
    {
        Enumeration keys = cookiesHash.keys();
        Vector cookiesVector = new Vector();

        while (keys.hasMoreElements())
        {
            String k = (String) keys.nextElement();
            String v = (String) cookiesHash.get(k);
            String c = k + "=" + v;
            //  add the cookie at the end of the vector; the original cookie order is not kept
            cookiesVector.addElement(c);
        }

        return cookiesVector;
    }

}
