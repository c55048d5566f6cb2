/*
 * Static entry points that map DataElement trees to beans and back, for single objects and for
 * lists. Each call gets a ConverterDescription for the bean class and data name, passes it to
 * ConvertorFactory and runs the resulting convertor, whose nested fields call back into these
 * methods. In RUNTIME mode descriptions are cached in a static map shared by all callers;
 * setUseMode switches to building a fresh one per call. Every public method throws
 * ParameterIsNullException on any null argument before touching the data.
 */
package com.ibm.btt.data;

import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.data.exception.ParameterIsNullException;
import com.ibm.btt.data.factories.ConvertorFactory;
import com.ibm.btt.data.structure.ConverterDescription;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

public class DataMapper {
    public final static String COPYRIGHT = "ACME CORP(R) Multichannel Bank Transformation Toolkit Source Materials Copyright(C) 2010 - 2017 Acme Corp - All Rights Reserved Highly Confidential Material - All Rights Reserved THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP. 000-000-0000 ";
    

    /**
     * Keyed by bean class name joined directly to data name; a plain HashMap only accessed under
     * the class lock.
     */
    private static HashMap<String, ConverterDescription> map =new HashMap<String, ConverterDescription>();
    
    /**
     * Starts as RUNTIME, so caching is on unless setUseMode changes it; the field is read without
     * the class lock.
     */
    private static EnumRunMode useMode =EnumRunMode.RUNTIME;
    
    public static void mapDataToBean(DataElement data, Object bean) throws ParameterIsNullException {
       if(null ==data ||null == bean) {
           throw new ParameterIsNullException("The parameter of the method 'mapDataToBean' cannot be null.");
       }
       ConvertorFactory.create(getConvertorDescription(bean, data)).dataToBean(data, bean);
    }
    
    public static Object mapDataToBean(DataElement data, Class<?> clazz) throws IllegalAccessException, InstantiationException, ParameterIsNullException {
        if(null ==data ||null == clazz) {
            throw new ParameterIsNullException("The parameter of the method 'mapDataToBean' cannot be null.");
        }
        Object bean = null;
        
        // Needs an accessible no-argument constructor; the bean is created first because the
        // description is built from a real instance.
        bean = clazz.newInstance();
        
        ConvertorFactory.create(getConvertorDescription(bean, data)).dataToBean(data, bean);
        
        return bean;
     }
    
    public static void mapBeanToData(Object bean, DataElement data) throws ParameterIsNullException {
        if(null ==bean ||null == data) {
            throw new ParameterIsNullException("The parameter of the method 'mapBeanToData' cannot be null.");
        }
        ConvertorFactory.create(getConvertorDescription(bean, data)).beanToData(data, bean);
    }
    
    public static void mapBeanToDataForList(Collection<?> beanList, IndexedCollection dataList) throws IOException, CloneNotSupportedException, DSEInvalidRequestException, ParameterIsNullException {
        if(null ==beanList ||null == dataList) {
            throw new ParameterIsNullException("The parameter of the method 'mapBeanToDataForList' cannot be null.");
        }
        // Existing elements are cleared first, so the result has one element per bean in iteration
        // order; an empty bean list leaves dataList empty.
        dataList.getElements().clear();
        for(Object bean: beanList) {
            // Each child is created by dataList itself, filled from its bean, then appended.
            DataElement childData = dataList.createElement(false);
            mapBeanToData(bean, childData);
            dataList.addElement(childData);
        }
    }
    
    public static void mapDataToBeanForList(IndexedCollection dataList, Collection<Object> beanList, Class<?> beanActualType)  throws IllegalAccessException, InstantiationException, ParameterIsNullException{
        if(null ==dataList ||null == beanList || null ==beanActualType) {
            throw new ParameterIsNullException("The parameter of the method 'mapDataToBeanForList' cannot be null.");
        }
        // The list is cleared, then refilled with one new bean of beanActualType per data element,
        // in element order.
        beanList.clear();
        Vector<DataElement> elements = dataList.getElements();
        for(DataElement element: elements) {
            beanList.add(mapDataToBean(element, beanActualType));
        }
    }
    
    /**
     * In RUNTIME mode descriptions are cached per bean class and data name;
     * otherwise a new description is built on every call.
     */
    private static ConverterDescription getConvertorDescription(Object bean, DataElement data) {
        if(EnumRunMode.RUNTIME ==useMode) {
            // The key is the class name followed directly by the data name, for example class
            // "a.Bean" and data "acct" give "a.Beanacct".
            String flag = bean.getClass().getName()+data.getName();
            synchronized (DataMapper.class) {
            if(!map.containsKey(flag)) {
                // The nested block takes the same monitor again, which Java allows because
                // monitors are reentrant.
                synchronized (DataMapper.class) {
                    if(!map.containsKey(flag)) {
                        map.put(flag, new ConverterDescription(bean, data));
                    }
                    return  map.get(flag);
                }
            } else {
                return  map.get(flag);
            }
            }
        } else {
            // Nothing is stored in this mode, so every mapping call rebuilds the description.
            return new ConverterDescription(bean, data);
        }

    }

    /**
     * @param a_useMode the useMode to set
     */
    public static void setUseMode(EnumRunMode a_useMode) {
        // Takes effect on the next lookup; descriptions already cached stay in the map.
        useMode = a_useMode;
    }

    
}
