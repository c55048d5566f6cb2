package com.ibm.btt.base.mapper;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DataElement;

/**
 * This interface defines the set of methods that must be supported by all
 * classes that are intended to be called within a MapBegin, MapEnd block.
 */
public interface IMappingActionProvider {
    /**
     * The text is only held in the constant and plays no part in mapping.
     */
    static final String COPYRIGHT = 
      "EXAMPLEWARE(R) Multichannel Bank Transformation Toolkit Source Materials " +
      "Copyright(C) 2015 - 2017 Exampleware Holdings Ltd. - All Rights Reserved " +
      "Highly Confidential Material - All Rights Reserved " +
      "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF " +
      "EXAMPLEWARE HOLDINGS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK " +
      "MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF " +
      "EXAMPLEWARE HOLDINGS LTD. " +
      "555-0100 ";

    /**
     * A common implementation for map contents.
     * @param imputContext input context
     * @param outputConext output context
     * @param mapParams map parameters
     * @param mapperContext mapper context
     */
    void mapContents
            (Context imputContext, Context outputConext, MapParams mapParams,
             MapperContext mapperContext) throws DSEInvalidArgumentException,
            DSEInvalidRequestException;

    /**
     * Map contents with the simple map E.G. from="INPUT"
     * to="OUPUT".
     * @param a_inputContext the input context
     * @param a_outputContext the output context
     * @param mapParams conditional MapParams
     */
    void mapContents_Simple(Context a_inputContext, Context a_outputContext,
                            MapParams mapParams) throws
            DSEInvalidArgumentException, DSEInvalidRequestException;

    /**
     * Map contents with a dynamic expression E.G.
     * FromExpression="SomeExpression()" to="=.*"
     * @param a_inputContext the input context
     * @param a_outputContext the output context
     * @param a_mapParams conditional map parameters
     * @param a_expressionResult the expression result
     */
    void mapContents_Expression(Context a_inputContext, Context a_outputContext,
                                MapParams a_mapParams, Object a_expressionResult) throws
            DSEInvalidArgumentException, DSEInvalidRequestException;

    /**
     * Map elements.
     * @param a_inputElement
     * @param a_outputElement
     * @param mapParams
     */
    void mapElement(DataElement a_inputElement,
                    DataElement a_outputElement,
                    MapParams mapParams) throws DSEInvalidArgumentException, DSEInvalidRequestException;

    /**
     * Evaluates the precision of the given value.
     * @param obj
     */
    Object evaluatePrecision(Object obj);


}
