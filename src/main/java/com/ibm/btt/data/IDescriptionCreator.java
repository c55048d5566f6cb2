/*
 * Contract that turns a raw object into an IDescription whose IProperty accessors read and set
 * values on such objects.
 */
package com.ibm.btt.data;

public interface IDescriptionCreator {
    public final static String COPYRIGHT = "ACME CORP(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 000-000-0000 ";

    public IDescription createDescription(Object rawObject);

}
