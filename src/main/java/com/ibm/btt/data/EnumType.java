/*
 * Property kinds; Convertor branches on keyed, indexed, POJO and collection.
 */
package com.ibm.btt.data;

public enum EnumType {
  DATA_DATAFIELD, DATA_INDEXCOL, DATA_KEYEDCOL, BEAN_COLLECTION, BEAN_POJO , BEAN_PRIMITIVE;  
}
