/*
 * Declares three mapping modes, Batch, Normal and Direct, as plain constants.
 */
package com.ibm.btt.base.mapper;

public enum EnumMappingMode {
    Batch,
    Normal,
    Direct;
}
