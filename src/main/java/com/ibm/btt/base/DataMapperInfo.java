/*
 * Mutable holder of the names that tell the data mapper where a mapping runs: a processor state, a
 * page, a flow or operation, a transition, the source and destination context names, a mapping id,
 * and from/to values. Each setter stores its value as given. The exceptions are setFlowId and
 * setOperation, which also clear related fields.
 */
package com.ibm.btt.base;

/**
 * Used to pass context names to the data mapper.
 *
 */

public class DataMapperInfo {

	public static final String COPYRIGHT = "Sample Vendor(R) Multichannel Bank Transformation Toolkit Source Materials "
			+ "Copyright(C) 2010 - 2017 Sample Vendor Co. - All Rights Reserved "
			+ "Highly Confidential Material - All Rights Reserved "
			+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF SAMPLE VENDOR CO. ALL RIGHTS RESERVED. "
			+ "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF "
			+ "SAMPLE VENDOR CO. 555-555-0100 ";

	/**
	 * Fields are package-visible and have no defaults, so each stays null until it is set.
	 */
	String procState;
    String page;
    String flowId;
    String operation;
    String transition;

    String sourceCtx;
    String destinationCtx;
    String mappingId;

    String from;
    String to;

    public String getFrom() {
        return from;
    }
    
    public void setFrom(String from) {
        this.from = from;
    }
    
    public String getTo() {
        return to;
    }
    
    public void setTo(String to) {
        this.to = to;
    }
    
    public DataMapperInfo() {
        super();
    }
    
    
    public String getMappingId() {
        return mappingId;
    }
    
    public void setMappingId(String mappingId) {
        this.mappingId = mappingId;
    }
    
     
    
    public String getSourceCtx() {
        return sourceCtx;
    }
    
    public void setSourceCtx(String srcCtxName) {
        this.sourceCtx = srcCtxName;
    }
    
    public String getDestinationCtx() {
        return destinationCtx;
    }
    
    public void setDestinationCtx(String destinationCtx) {
        this.destinationCtx = destinationCtx;
    }
    
    
    public String getProcState() {
        return procState;
    }
    
    public void setProcState(String procState) {
        this.procState = procState;
    }
    
    public String getPage() {
        return page;
    }
    
    public void setPage(String page) {
        this.page = page;
    }
    
    public String getFlowId() {
        return flowId;
    }
    
    public void setFlowId(String flowId) {        
        // Choosing a flow clears operation and page. For example, setOperation("op") followed by
        // setFlowId("f") leaves operation and page null.
        this.operation = null;
        this.page = null;
        this.flowId = flowId;
    }
    
    public String getOperation() {
        return operation;
    }
    
    public void setOperation(String operation) {
        // Clears flowId but not page, so a page set earlier stays beside the operation.
        this.flowId = null;
        this.operation = operation;
    }
    
    public String getTransition() {
        return transition;
    }
    
    public void setTransition(String transition) {
        this.transition = transition;
    }


}
