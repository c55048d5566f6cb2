package com.ibm.btt.base;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Operation Step: Compare two data elements.
 */

public class CompareAssertion extends OperationStep
{
    private static final String COPYRIGHT =
         "Licensed Materials - Property of Sample Vendor Restricted Materials of Sample Vendor 5724-H82 (C) Copyright Sample Vendor 2006 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor ";

    private static ResourceBundle opstepTrace =
         ResourceBundle.getBundle( "com.ibm.btt.base.opstep_trace" );
    private static ResourceBundle opstepException =
         ResourceBundle.getBundle( "com.ibm.btt.base.opstep_exception" );


/**
 * All compare methods return 0 when the relation holds and 1 otherwise; an operator name outside
 * the five supported ones throws.
 */
protected int compareDouble(Double arg1, Double arg2, String op_name ) throws Exception {

    double a = arg1.doubleValue();
    double b = arg2.doubleValue();

    if (op_name.equals("equal") ) {
        // With NaN every relation is false, so a NaN operand always gives 1, even for equal.
        return (a == b) ? 0 : 1;
    }
    else if (op_name.equals("less") ) {
        return (a < b) ? 0 : 1;
    }
    else if (op_name.equals("greater")) {
        return (a > b)? 0 : 1;
    }
    else if (op_name.equals("lessEqual"))  {
        return (a <= b)? 0 : 1;
    }
    else if (op_name.equals("greaterEqual")){
        return (a >= b)? 0 : 1;
    }
    throw new Exception("unknown operator: "+op_name);
}
protected int compareFloat(Float arg1, Float arg2, String op_name ) throws Exception {

    float a = arg1.floatValue();
    float b = arg2.floatValue();

    if (op_name.equals("equal") ) {
        return (a == b) ? 0 : 1;
    }
    else if (op_name.equals("less") ) {
        return (a < b) ? 0 : 1;
    }
    else if (op_name.equals("greater")) {
        return (a > b)? 0 : 1;
    }
    else if (op_name.equals("lessEqual"))  {
        return (a <= b)? 0 : 1;
    }
    else if (op_name.equals("greaterEqual")){
        return (a >= b)? 0 : 1;
    }
    throw new Exception("unknown operator: "+op_name);
}
protected int compareInt(Integer arg1, Integer arg2, String op_name ) throws Exception {

    int a = arg1.intValue();
    int b = arg2.intValue();

    if (op_name.equals("equal") ) {
        return (a == b) ? 0 : 1;
    }
    else if (op_name.equals("less") ) {
        return (a < b) ? 0 : 1;
    }
    else if (op_name.equals("greater")) {
        return (a > b)? 0 : 1;
    }
    else if (op_name.equals("lessEqual"))  {
        return (a <= b)? 0 : 1;
    }
    else if (op_name.equals("greaterEqual")){
        return (a >= b)? 0 : 1;
    }
    throw new Exception("unknown operator: "+op_name);
}
protected int compareLong(Long arg1, Long arg2, String op_name ) throws Exception {

    long a = arg1.longValue();
    long b = arg2.longValue();

    if (op_name.equals("equal") ) {
        return (a == b) ? 0 : 1;
    }
    else if (op_name.equals("less") ) {
        return (a < b) ? 0 : 1;
    }
    else if (op_name.equals("greater")) {
        return (a > b)? 0 : 1;
    }
    else if (op_name.equals("lessEqual"))  {
        return (a <= b)? 0 : 1;
    }
    else if (op_name.equals("greaterEqual")){
        return (a >= b)? 0 : 1;
    }
    throw new Exception("unknown operator: "+op_name);
}
/**
 * Compare two strings. Equality compares the contents; the ordering
 * operators compare the string lengths.
 */
protected int compareString(String a, String b, String op_name ) throws Exception {

    int alen = a.length();
    int blen = b.length();

    if (op_name.equals("equal") ) {
        return (a.equals( b)) ? 0 : 1;
    }
    else if (op_name.equals("less") ) {
        return (alen < blen) ? 0 : 1;
    }
    else if (op_name.equals("greater")) {
        return (alen > blen)? 0 : 1;
    }
    else if (op_name.equals("lessEqual"))  {
        return (alen <= blen)? 0 : 1;
    }
    else if (op_name.equals("greaterEqual")){
        return (alen >= blen)? 0 : 1;
    }
    throw new Exception("unknown operator: "+op_name);
}
/**
 * Execute this compare operation step. Access the parameters
 * associated with this operation step, retrieve the data elements from
 * the operation, and compare their values with the given operator. Throw an exception
 * if either data element does not exist or its value is null.
 * <br>
 * Parameters for this operation step are:
 * <pre><blockquote>
 * (dataElementA, String) -- name of the first data element to use in the comparison
 * (dataElementB, String) -- name of the second data element to use in the comparison
 * (operator, String) -- operator between data elements: equal, less, greater, lessEqual, greaterEqual
 * </blockquote></pre>
 *
 * <pre><blockquote>
 * Returns: int rc
 * </blockquote></pre>
 *
 * <pre><blockquote>
 * Errors: Throws DSEObjectNotFoundException if the data element does not exist.
 * </blockquote></pre>
 *
 * @return int rc return code 0 if true,1 if false
 * @exception java.lang.Exception when any error occurs
 */
@Override
public int execute() throws Exception {
    KeyedCollection theParams = getParams();
    String dataElementNameA = null;
    String dataElementNameB = null;
    String operator = null;
    Object objA = null;
    Object objB = null;

    try{
        dataElementNameA = (String) theParams.getValueAt("dataElementA");
        dataElementNameB = (String) theParams.getValueAt("dataElementB");
        operator = (String) theParams.getValueAt("operator");
  }catch(Exception e){
      if ( Trace.doTrace("#CORE", Trace.High, Trace.Error) ) {
          Object[] params = new Object[1];
          params[0] = e.getMessage();
          Trace.trace("#CORE", Trace.High, Trace.Error, Settings.getTID(),
              MessageFormat.format( this.opstepException.getString("OPSTEPERROR0002F"),params));
      }
      throw e;
  }

  /* get the values of the data elements from the operation. */
  try{
      // A missing element propagates as DSEObjectNotFoundException and is traced. A null value
      // throws a plain Exception, which is not traced.
      objA=getValueAt( dataElementNameA);
      if (objA == null){
          throw new Exception("The value of the data element named: "+dataElementNameA+" is null");
      }
      objB=getValueAt(dataElementNameB);
      if (objB == null){
          throw new Exception("The value of the data element named: "+dataElementNameB+" is null");
      }
  }catch(DSEObjectNotFoundException e){
      if ( Trace.doTrace("#CORE", Trace.High, Trace.Error) ) {
          Object[] params = new Object[1];
          params[0] = e.getMessage();
          Trace.trace("#CORE", Trace.High, Trace.Error, Settings.getTID(),
              MessageFormat.format( this.opstepException.getString("OPSTEPERROR0003F"),params));
      }
      throw e;
  }

  /* check the types of the data elements. */
  if ( objA.getClass().getName().equals(objB.getClass().getName())){
      if (objA instanceof String){
          return (compareString((String)objA,(String)objB,operator));
      }else if (objA instanceof Integer){
          return (compareInt((Integer)objA,(Integer)objB,operator));
      }else if (objA instanceof Long){
          return (compareLong((Long)objA,(Long)objB,operator));
      }else if (objA instanceof Double){
          return (compareDouble((Double)objA,(Double)objB,operator));
      }else if (objA instanceof Float){
          return (compareFloat((Float)objA,(Float)objB,operator));
      }
      // Reached for matching types that are not one of the five supported ones, for example two
      // Booleans.
      throw new Exception("Comparation not done");
  }

  throw new Exception("Type mismatch: "+objA.getClass().getName()+" - "+objB.getClass().getName());
}
}
