/*
 * Maps the codes "0", "1" and "2" to first, every or last page display; null or any other code
 * defaults to every page, and the result decides on which pages labels and containers are drawn.
 */
package com.ibm.btt.print.argument;

public enum EnumShowPageVariable
{
  show_first_page, //0
  show_every_page, //1
  show_last_page; //2

  public static EnumShowPageVariable typeOf(String a_value)
  {
    if (a_value != null && a_value.equals("0"))
    {
      return show_first_page;
    }
    else if (a_value != null && a_value.equals("1"))
    {
      return show_every_page;
    }
    else if (a_value != null && a_value.equals("2"))
    {
      return show_last_page;
    }
    else
    {
      //default
      return show_every_page;
    }
  }
}
