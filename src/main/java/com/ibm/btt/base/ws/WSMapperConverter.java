package com.ibm.btt.base.ws;

import com.ibm.btt.base.DataMapperBeansConverterFormat;

/**
 * This class is custom DataMapperBeansConverter. It is used to identify the mapper extension
 * for Web Service operation to distinguish it from other Data Mapper formats.
 *
 */
public class WSMapperConverter extends DataMapperBeansConverterFormat{
    
}
