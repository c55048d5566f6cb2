/*
 * Contract for copying between a DataElement and a bean: the two-argument methods map every
 * described property, the four-argument methods map one pair of data-side and bean-side properties
 * and may throw.
 */
package com.ibm.btt.data;

import com.ibm.btt.base.DataElement;

public interface IConvertor {
    
    public static final String COPYRIGHT = "ACME CORP(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 000-000-0000 ";
    
    public void dataToBean(DataElement data, Object bean);
    
    public void beanToData(DataElement data, Object bean);
    
    /**
     * In Convertor, the two-argument methods call these once per mapped property name.
     */
    public void dataToBean(DataElement data, Object bean, IProperty dataField, IProperty beanProperty) throws Exception;

    public void beanToData(DataElement data, Object bean, IProperty dataField, IProperty beanProperty)throws Exception;

}
