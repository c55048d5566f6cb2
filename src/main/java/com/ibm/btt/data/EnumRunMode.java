/*
 * Modes for DataMapper: RUNTIME caches descriptions, others rebuild each call.
 */
package com.ibm.btt.data;

public enum EnumRunMode{
   RUNTIME, DEBUG;

}
