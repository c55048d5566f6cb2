package com.ibm.btt.base.types;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class StringArraySerializer
{
  public static String valSep = "\u0000";
  
  /** Obtiene un string con valores separados que se convierte en un Arreglo
   * @param src Cadena con valores separados
   * @return Arreglo de string
   */
  public static String[] getArray(String src)
  {
    return(getArray(src, valSep, 0));
  }

  /** Obtiene un string con valores separados que se convierte en un Arreglo
   * @param src Cadena con valores separados
   * @param sz Número de valores
   * @return Arreglo de string
   */
  public static String[] getArray(String src, int sz)
  {
    return(getArray(src, valSep, sz));
  }

  /** Obtiene un string con valores separados que se convierte en un Arreglo
   * @param src Cadena con valores separados
   * @param vSep Separador de valores
   * @return Arreglo de string
   */
  public static String[] getArray(String src, String vSep)
  {
    return(getArray(src, vSep, 0));
  }

  /** Obtiene un string con valores separados que se convierte en un Arreglo
   * @param src Cadena con valores separados
   * @param vSep Separador de valores
   * @param sz Número de valores
   * @return Arreglo de string
   */
  public static String[] getArray(String src, String vSep, int sz)
  {
    String[] res = null;
    StringTokenizer st = new StringTokenizer(src, vSep, true);
    int cont = 0;
    ArrayList<String> vals = new ArrayList<String>();
    String cur = "";
    boolean pend = false;

    while (st.hasMoreTokens())
    {
      String tok = st.nextToken();
      if (vSep.indexOf(tok) >= 0)
      {
        vals.add(cur);
        cur = "";
        pend = false;
      }
      else
      {
        cur = tok;
        pend = true;
      }
    }
    if (pend)
      vals.add(cur);
    
    if (sz > 0)
      res = new String[sz];
    else
      res = new String[vals.size()];
        
    for (int i = 0; i < vals.size(); i++)
      res[cont++] = vals.get(i);
        
    return(res);
  }

  /** Obtiene un string a partir de un arreglo
   * @param src Arreglo de string
   * @return Cadena con valores separados
   */
  public static String getString(String[] src)
  {
    return(getString(src, valSep));
  }

  /** Obtiene un string a partir de un arreglo
   * @param src Arreglo de string
   * @param vSep Separador de valores
   * @return Cadena con valores separados
   */
  public static String getString(String[] src, String vSep)
  {
    StringBuffer sb = null;
    
    if (src == null || src.length == 0)
      return(null);

    sb = new StringBuffer(512);
    
    int items = src.length;
        
    for (int cont = 0; cont < items; cont++)
      sb.append(src[cont]).append(vSep);
        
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
