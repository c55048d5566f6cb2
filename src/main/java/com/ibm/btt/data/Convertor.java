/*
 * Copies values between a DataElement and a Java bean in either direction, driven by a
 * ConverterDescription that lists the mapped property names and supplies a data-side and a
 * bean-side IProperty for each name. The two-argument methods loop over those names and call the
 * four-argument methods once per pair, logging and skipping any pair that throws so the remaining
 * properties still map. Keyed and indexed collections recurse through DataMapper, which gets a
 * convertor from ConvertorFactory for each nested pair, so nested structures are walked
 * depth-first.
 */
package com.ibm.btt.data;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.data.structure.ConverterDescription;
import com.ibm.btt.data.structure.PropertyDefination;

import java.util.ArrayList;
import java.util.Collection;

public class Convertor implements IConvertor {
    public static final String COPYRIGHT = "ACME CORP(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 000-000-0000 ";

    private static BTTLog logger = BTTLogFactory.getLog(Convertor.class.getName());
    
    /**
     * Set once in the constructor and read by both directions; it supplies the property names and
     * both side descriptions.
     */
    private ConverterDescription _convertorDescription;

    /**
     * Create a new instance.
     * 
     * @param convertorDescription
     */
    public Convertor(ConverterDescription convertorDescription) {
        this._convertorDescription = convertorDescription;

    }

    @Override
    public void dataToBean(DataElement data, Object bean, IProperty dataField, IProperty beanProperty) throws Exception{
        // The data field's type picks the strategy: nested keyed data, indexed list, or a plain
        // value copy.
        EnumType dataFieldType = dataField.getType();
        Object value = dataField.getValue(data);
        if(dataFieldType ==EnumType.DATA_KEYEDCOL) {
            Object beanObject = beanProperty.getValue(bean);
            // A null bean property gets a new instance of its actual type, which requires
            // beanProperty to be a PropertyDefination; otherwise the existing object is filled in
            // place and keeps its identity.
            if(null ==beanObject) {
                Object vmInstance = DataMapper.mapDataToBean((DataElement)value, ((PropertyDefination)beanProperty).getActualType());
                beanProperty.setValue(bean, vmInstance);
            } else {
                DataMapper.mapDataToBean((DataElement)value, beanObject);
            }
        } else if ( dataFieldType == EnumType.DATA_INDEXCOL) {
            Collection<Object> objectList =  (Collection) beanProperty.getValue(bean);
            // The new list is set on the bean before filling, so the filled list is the one the
            // bean holds; mapDataToBeanForList clears it and adds one bean per data element.
            if(null ==objectList) {
                objectList = new ArrayList<Object>();
                beanProperty.setValue(bean, objectList);
            }
            DataMapper.mapDataToBeanForList((IndexedCollection)value, objectList,  (Class) beanProperty.getActualType());
        } else {
            // Any other type is copied as is, including a null value, which overwrites the bean's
            // value.
            beanProperty.setValue(bean, value);
        }
    }

    @Override
    public void beanToData(DataElement data, Object bean, IProperty dataField, IProperty beanProperty) throws Exception{
        EnumType beanPropertyType = beanProperty.getType();
        Object value = beanProperty.getValue(bean);
        // A null bean value is skipped, so the data field keeps whatever it held before.
        if(null !=value) {
            if( beanPropertyType ==EnumType.BEAN_POJO) {
                // The nested bean is written into the DataElement the data field already holds; if
                // that is null, mapBeanToData throws ParameterIsNullException and the loop caller
                // logs it.
                DataElement element = (DataElement)dataField.getValue(data);
                DataMapper.mapBeanToData(value, element);
            } else if ( beanPropertyType == EnumType.BEAN_COLLECTION) {
                DataElement element = (DataElement)dataField.getValue(data);
                // The data-side element must be an IndexedCollection; its elements are replaced by
                // one per bean.
                DataMapper.mapBeanToDataForList((Collection) value, (IndexedCollection)element);
            } else {
                dataField.setValue(data, value);
            }
        }
        
        
    }

    @Override
    public void dataToBean(DataElement data, Object bean) {
        for(String propertyName: _convertorDescription.getMappingPropertiesName()) {
            try {
                dataToBean(data, bean, _convertorDescription.getDataDescription().getProperty(propertyName), _convertorDescription.getBeanDescription().getProperty(propertyName));
            } catch (Exception e) {
                logger.error("The attribute '"+propertyName+"' of data '"+data.getName()+"' mapping data to bean have an error: ", e);
            }
        }
        
    }

    @Override
    public void beanToData(DataElement data, Object bean) {
        for(String propertyName: _convertorDescription.getMappingPropertiesName()) {
            try {
                beanToData(data, bean, _convertorDescription.getDataDescription().getProperty(propertyName), _convertorDescription.getBeanDescription().getProperty(propertyName));
            } catch (Exception e) {
                logger.error("The attribute '"+propertyName+"' of data '"+data.getName()+"' mapping bean to data have an error: ", e);
            }
        }
        
    }

}
