package com.ibm.btt.base.types;

import java.util.StringTokenizer;
import java.util.Vector;

public class StringVectorSerializer
{
  public static String valSep = "\u0000";
  
  /** Obtiene un string a partir de un vector
   * @param src Vector de string
   * @return Cadena con valores separados
   */
  public static String getString(Vector src)
  {
    return(getString(src, valSep));
  }

  /** Obtiene un string a partir de un vector
   * @param src Vector de string
   * @param vSep Separador de valores
   * @return Cadena con valores separados
   */
  public static String getString(Vector src, String vSep)
  {
    StringBuffer sb = null;
    
    if (src == null || src.isEmpty())
      return(null);

    sb = new StringBuffer(512);
    
    int items = src.size();
        
    for (int cont = 0; cont < items; cont++)
      sb.append((String)src.elementAt(cont)).append(vSep);
        
    return(sb.toString());
  }

  /** Obtiene un string separado y lo convierte en un vector
   * @param src Cadena con elementos separados
   * @return Vector de string
   */
  public static Vector getVector(String src)
  {
    return(getVector(src, valSep, 0));
  }

  /** Obtiene un string separado y lo convierte en un vector
   * @param src Cadena con elementos separados
   * @param sz Número de elementos
   * @return Vector de string
   */
  public static Vector getVector(String src, int sz)
  {
    return(getVector(src, valSep, sz));
  }

  /** Obtiene un string separado y lo convierte en un vector
   * @param src Cadena con elementos separados
   * @param vSep Separador de valores
   * @return Vector de string
   */
  public static Vector getVector(String src, String vSep)
  {
    return(getVector(src, vSep, 0));
  }

  /** Obtiene un string separado y lo convierte en un vector
   * @param src Cadena con elementos separados
   * @param vSep Separador de valores
   * @param sz Número de elementos
   * @return Vector de string
   */
  @SuppressWarnings("unchecked")
  public static Vector getVector(String src, String vSep, int sz)
  {
    Vector res = null;
    StringTokenizer st = new StringTokenizer(src, vSep);
    int cont = 0;
    
    if (sz > 0)
      res = new Vector(sz);
    else
      res = new Vector(st.countTokens());
        
    while (st.hasMoreTokens())
      res.addElement(st.nextToken());
        
    return(res);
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
