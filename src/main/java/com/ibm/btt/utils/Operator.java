package com.ibm.btt.utils;

/**
 * Enum with the valid condition operators.
 *
 */
public enum Operator {
  /**
   * Order of constants defines their ordinal values, so reordering changes any code relying on
   * ordinal().
   */
  MORE,  //   >
  LESS,  //   <
  NOMORE,//   <=
  NOLESS,//   >=
  EQUAL, //   =
  NOEQUAL//  != or <>
}
