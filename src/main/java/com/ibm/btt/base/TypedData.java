package com.ibm.btt.base;

import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.Key;
import com.ibm.btt.base.types.PropertyDescription;

/**
 * An object that implements the TypedData interface declares the
 * basic behavior that all objects who act as collectors of data as
 * well as provider of type information should have.
 *
 * @see PropertyDescription 
 * @see java.lang.Object
 */
public interface TypedData
{
  public static final String COPYRIGHT = 
    "Examplesoft(R) Multichannel Bank Transformation Toolkit Source Materials " +
    "Copyright(C) 2000 - 2017 Examplesoft Corp. - All Rights Reserved " +
    "Highly Confidential Material - All Rights Reserved " +
    "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN " +
    "UNPUBLISHED WORK OF EXAMPLESOFT CORP. " +
    "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE " +
    "REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT CORP. " +
    "555-555-0100 ";

PropertyDescription getDescriptor ();

/**
 * Can throw DSETypeException; callers must handle the case where no key can be produced.
 */
Key getKey() throws DSETypeException;

String getName ();

void setDescriptor (PropertyDescription aDescriptor);

void setName (String name);
}
