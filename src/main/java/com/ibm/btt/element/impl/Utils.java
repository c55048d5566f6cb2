/*
 * Reflection helpers for element configuration. convertStringToArgType turns a type name into a
 * Class: it recognises the eight primitive keywords directly and hands any other name to
 * BTTClassLoader. getSetMethod builds a setter name from an attribute through BeanUtil, then looks
 * it up with getMethod, which matches public methods by name alone.
 */
package com.ibm.btt.element.impl;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.element.exception.ArgumentTypeException;
import com.ibm.btt.util.BeanUtil;
import com.ibm.btt.utils.StringUtils;

import java.lang.reflect.Method;

public class Utils 
{
  public static final String COPYRIGHT = "ACME(R) Multichannel Bank Transformation"	//$NON-NLS-1$
                                         + " Toolkit Source Materials" 					//$NON-NLS-1$
                                         + " Copyright(C) 2008 - 2017"                    //$NON-NLS-1$
                                         + " Acme Corp." 								//$NON-NLS-1$
                                         + " - All Rights Reserved"						//$NON-NLS-1$
                                         + " Highly Confidential Material" 				//$NON-NLS-1$
                                         + " - All Rights Reserved"						//$NON-NLS-1$
                                         + " THE INFORMATION CONTAINED HEREIN CONSTITUTES AN" 	//$NON-NLS-1$
                                         + " UNPUBLISHED WORK OF ACME CORP. ALL" 		//$NON-NLS-1$
                                         + " RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE" 	//$NON-NLS-1$
                                         + " REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN" 	//$NON-NLS-1$
                                         + " PERMISSION OF ACME CORP."					//$NON-NLS-1$
                                         + " 555-0100 ";								//$NON-NLS-1$

  /**
   * Used only to report classes whose methods cannot be introspected properly.
   */
  private static BTTLog log = BTTLogFactory.getLog(Utils.class.getName());
    
  /**
   * Primitive names must be exact lowercase keywords. "int" gives int.class, while
   * "java.lang.Integer" goes to the class loader and gives the wrapper class, which is a different
   * type.
   */
  public static Class convertStringToArgType(String str) throws ArgumentTypeException {
      try {
          if ("int".equals(str))
              return int.class;
          else if ("long".equals(str))
              return long.class;
          else if ("short".equals(str))
              return short.class;
          else if ("byte".equals(str))
              return byte.class;
          else if ("float".equals(str))
              return float.class;
          else if ("double".equals(str))
              return double.class;
          else if ("char".equals(str))
              return char.class;
          else if ("boolean".equals(str))
              return boolean.class;
          else
             return BTTClassLoader.loadClass(str);
      } 
      catch (ClassNotFoundException e) {
          // A name that cannot be loaded becomes ArgumentTypeException, with the name quoted in
          // the message and the cause kept.
          throw new ArgumentTypeException(
              "\"" + str + "\" is not a representation of ArgumentType", e); //$NON-NLS-1$
      }
  }
    
  /**
   * Only the setter's name is matched, so the parameter type of the returned method is not checked
   * against the attribute's value.
   */
  public static Method getSetMethod(Object target, String attrName) throws NoSuchMethodException {
      return getMethod(
          target,
          BeanUtil.computeSetMethodName(attrName));
  }
  /**
   * Returns the first public method, inherited ones included, whose name equals methodName.
   * Class.getMethods returns methods in no particular order, so for an overloaded name the
   * overload chosen is not defined by its parameter types.
   */
  public static Method getMethod(Object target, String methodName)
      throws NoSuchMethodException 
  {
      Method method = null;
      Method[] ms = target.getClass().getMethods();
      for (int i = 0; i < ms.length; i++) {
          // A method with a null name is logged as an introspection problem and skipped, and the
          // search carries on.
          if (ms[i].getName() == null)
          {
        	  if (log.doError())
        	  {
        		  log.error(
        				  StringUtils.contactString("There may be something wrong in your class loader, path. ",
        						  					"We cannot introspect class " 
        						  					+ "\"", 
        						  					target.getClass().getName(), 
        						  					"\" correctly."));
        	  }
        		  
          }
          else if (ms[i].getName().equals(methodName))
          {
              method = ms[i];
              break;
          }
      }

      // When no method matches, the result is NoSuchMethodException naming both the method and the
      // class, the same type that Class.getMethod throws.
      if (method == null) 
      {
          throw 
              new NoSuchMethodException(
                  "There is no method \"" + methodName  //$NON-NLS-1$
                      + "\" found in class \"" //$NON-NLS-1$
                      + target.getClass().getName() + "\"");   //$NON-NLS-1$
      }
      return method;
  }
    
}
