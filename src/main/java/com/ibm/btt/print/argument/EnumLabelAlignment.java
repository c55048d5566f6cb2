/*
 * Maps the codes "0", "1" and "2" to left, center and right label alignment; null or any other
 * code falls back to left.
 */
package com.ibm.btt.print.argument;

public enum EnumLabelAlignment
{
  alignment_left,//left
  alignment_center, //center
  alignment_right; //right

  public static EnumLabelAlignment typeOf(String a_type)
  {
    if (a_type != null && a_type.equals("0"))
    {
      return alignment_left;
    }
    else if (a_type != null && a_type.equals("1"))
    {
      return alignment_center;
    }
    else if (a_type != null && a_type.equals("2"))
    {
      return alignment_right;
    }
    else
    {
      return alignment_left;
    }
  }

}
