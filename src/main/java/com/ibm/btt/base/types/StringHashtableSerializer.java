package com.ibm.btt.base.types;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class StringHashtableSerializer
{
  public static String keyValSep = "\u0001";
  public static String keyValPairSep = "\u0000";
    
  /** Obtiene una Hashtable a partir de una cadena
   * @param src Cadena con datos
   * @return Hashtable
   */  
  public static Hashtable getHashtable(String src)
  {
    return(getHashtable(src, keyValSep, keyValPairSep, 0));
  }

  /** Obtiene una Hashtable a partir de una cadena
   * @param src Cadena con datos
   * @param size Tamaño de la hashtable
   * @return Hashtable
   */  
  public static Hashtable getHashtable(String src, int size)
  {
    return(getHashtable(src, keyValSep, keyValPairSep, size));
  }

  /** Obtiene una Hashtable a partir de una cadena
   * @param src Cadena con datos
   * @param kvSep String con separador del key y el value 
   * @param kvpSep String con el separador de datos
   * @return Hashtable
   */  
  public static Hashtable getHashtable(String src, String kvSep, String kvpSep)
  {
    return(getHashtable(src, kvSep, kvpSep, 0));
  }

  /** Obtiene una Hashtable a partir de una cadena
   * @param src Cadena con datos
   * @param kvSep String con separador del key y el value 
   * @param kvpSep String con el separador de datos
   * @param size Tamaño de la hashtable
   * @return Hashtable
   */  
  @SuppressWarnings("unchecked")
  public static Hashtable getHashtable(String src, String kvSep, String kvpSep, int size)
  {
    Hashtable res = null;
    StringTokenizer pairs = new StringTokenizer(src, kvpSep);
    int kvSepNdx = -1;
    String kvStr = null;
    
    if (size > 0)
      res = new Hashtable(size);
    else
      res = new Hashtable(pairs.countTokens());
    
    while (pairs.hasMoreTokens())
    {
      kvStr = pairs.nextToken();
      
      kvSepNdx = kvStr.indexOf(kvSep);
      
      if (kvSepNdx > 0)
        res.put(kvStr.substring(0, kvSepNdx), 
                  kvStr.substring(kvSepNdx + 1));
      else
        res.put(kvStr, "");
    }
        
    return(res);
  }
  
  /** Obtiene un string a partir de una hashtable
   * @param src Hashtable
   * @return Cadena con datos
   */  
  public static String getString(Hashtable src)
  {
    return(getString(src, keyValSep, keyValPairSep));
  }

  /** Obtiene un string a partir de una hashtable
   * @param src Hashtable
   * @param kvSep String con separador del key y el value 
   * @param kvpSep String con el separador de datos
   * @return Cadena con datos
   */  
  public static String getString(Hashtable src, String kvSep, String kvpSep)
  {
    StringBuffer sb = null;
    Enumeration keys = null;
    String key = null;
    
    if (src == null || src.isEmpty())
      return(null);
    
    sb = new StringBuffer(512);

    keys = src.keys();
    while (keys.hasMoreElements())
    {
      key = (String)keys.nextElement();
      
      sb.append(key)
        .append(kvSep)
        .append((String)src.get(key))
        .append(kvpSep);
    }
        
    return(sb.toString());
  }
  
  public static final String COPYRIGHT =
    "EXAMPLE VENDOR(R) Multichannel Bank Transformation Toolkit Source Materials" +
    " Copyright(C) 2002 - 2017 Example Vendor Corp. - All Rights Reserved" +
    " Highly Confidential Material - All Rights Reserved" +
    " THE INFORMATION CONTAINED HEREIN CONSTITUTES AN " +
    "UNPUBLISHED WORK OF EXAMPLE VENDOR CORP. ALL RIGHTS " +
    "RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, " +
    "COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLE " +
    "VENDOR CORP." + 
    " 555-555-0100 ";
}
