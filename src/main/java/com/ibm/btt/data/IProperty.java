/*
 * Accessor for one named value: getValue and setValue take the owning object on each call, while
 * getType and getActualType tell Convertor which mapping path to follow.
 */
package com.ibm.btt.data;

public interface IProperty {

    public final static String COPYRIGHT = "ACME CORP(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 000-000-0000 ";

    public Object getValue(Object owner) throws Exception;

    public void setValue(Object owner, Object value) throws Exception;

    public String getName();

    public EnumType getType();

    public Object getActualType();

}
