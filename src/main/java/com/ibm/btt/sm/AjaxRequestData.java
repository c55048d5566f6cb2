/*
 * Serializable holder for one operation id, which is read and written through a plain getter and
 * setter with no checks. The id stays null until setOperationId is called, and passing null resets
 * it.
 */
package com.ibm.btt.sm;

import java.io.Serializable;

public class AjaxRequestData implements Serializable {

    public static final String COPYRIGHT = "" +
        "EXAMPLESOFT(R) Multichannel Bank Transformation Toolkit Source Materials " +
        "Copyright(C) 2011 - 2017 Examplesoft Corp. - All Rights Reserved " +
        "Highly Confidential Material - All Rights Reserved " +
        "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF " +
        "EXAMPLESOFT CORP. ALL RIGHTS RESERVED. " +
        "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED " +
        "WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT CORP. 555-010-0100 ";

    /**
     * Null by default, and any string is accepted, including null or an empty string.
     */
    private String operationId = null;
    /**
     * @return the operationId
     */
    public String getOperationId() {
        return operationId;
    }

    /**
     * @param operationId the operationId to set
     */
    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }
}
