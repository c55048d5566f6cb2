package com.ibm.btt.base.mapper.engine;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.mapper.MapperContext;

import java.util.Map;

/**
 * This is interface of JavaScript engine for data mapper
 * service.
 *
 *
 */
public interface IJavaScriptEngine {
    
    /**
     * The text is only held in the constant and plays no part in mapping.
     */
    public static final String COPYRIGHT = 
      "EXAMPLEWARE(R) Multichannel Bank Transformation Toolkit Source Materials " +
      "Copyright(C) 2015 - 2017 Exampleware Holdings Ltd. - All Rights Reserved " +
      "Highly Confidential Material - All Rights Reserved " +
      "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF " +
      "EXAMPLEWARE HOLDINGS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK " +
      "MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF " +
      "EXAMPLEWARE HOLDINGS LTD. " +
      "555-0100 ";

    /**
     * Data mapper callback to execute
     * JavaScript.
     *
     * @param as_expression
     * @param a_input_context This parameter can be null, indicating no input context available.
     * @param a_mapper_context This parameter can be null, indicating no utility available
     * @param contextData Additional data for the mapping.
     * @return The return value of the expression or null
     * @throws Exception If the expression cannot be evaluated.
     */

    Object eval (String as_expression, Context a_input_context, MapperContext a_mapper_context, Map<String, Object> contextData ) throws Exception;

    /**
     * Prepares the script before evaluation.
     *
     * @param as_script
     * @param contextData Additional data for the mapping.
     * @return
     * @throws Exception
     */

    String preparaJavaScript (String as_script, Map<String, Object> contextData ) throws Exception;


    /**
     * Get the return value of the global function.
     *
     * @param as_expression
     * @return Null if return type couldn't be determined.
     */

    Class<?> getResultType(String as_expression);

    /**
     *
     * @return
     */
    boolean isSupportTryCatchStatement();

}
