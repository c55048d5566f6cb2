/*
 * Extends the Struts controller settings with a name, which BTTControllersConfig uses to find a
 * controller, and with a default request processor class name held in a field of its own. toString
 * reports the inherited settings together with this class's processorClass. setProcessorClass
 * writes both the parent's value and the local copy so that the two stay in step.
 */
package com.ibm.btt.struts.config;

import org.apache.struts.config.ControllerConfig;

/**
 * BTTControllerConfig extends <code>org.apache.struts.config.ControllerConfig</code>
 * for the purposes of encapsulating Controller configurations for struts request
 * processing.
 *
 * @see ControllerConfig
 * 
 */
public class BTTControllerConfig extends ControllerConfig {

// -----------------------------------------------------------IMPLEMENTATION-
//
//  Member variables
//	
// -----------------------------------------------------------
	
	private static final String COPYRIGHT =
		"Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM 5724-H82 "
			+ "(C) Copyright IBM Corp. 2005 All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or "
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

	/**
	 * Default request processor class name, reported in toString; setProcessorClass keeps it in step with the parent field.
	 */
	protected String processorClass =
		"com.ibm.btt.struts.base.BTTRequestProcessor";

	/**
	 * Empty by default; BTTControllersConfig.findBTTControllerConfig compares names with equals,
	 * so a null name makes that search throw.
	 */
	protected String name = "";
	
// -----------------------------------------------------------IMPLEMENTATION-
//
//   ControllerConfig methods
//	
// -----------------------------------------------------------
	
// ------------------------------------------------------------------------
//  purpose: toString method
//  
//  @return String
//  @throws
// ------------------------------------------------------------------------
	@Override
	public String toString() {

		// Builds a bracketed, comma-separated description; optional settings such as contentType,
		// maxFileSize and tempDir appear only when they are non-null, and the remaining settings
		// are always written.
		StringBuffer sb = new StringBuffer("ControllerConfig[");

		sb.append("bufferSize=");
		sb.append(this.bufferSize);
		sb.append("bufferSize=");
		sb.append(this.bufferSize);
		if (this.contentType != null) {
			sb.append(",contentType=");
			sb.append(this.contentType);
		}
		if (this.forwardPattern != null) {
			sb.append(",forwardPattern=");
			sb.append(this.forwardPattern);
		}
		sb.append(",inputForward=");
		sb.append(this.inputForward);
		sb.append(",locale=");
		sb.append(this.locale);
		if (this.maxFileSize != null) {
			sb.append(",maxFileSize=");
			sb.append(this.maxFileSize);
		}
		if (this.memFileSize != null) {
			sb.append(",memFileSize=");
			sb.append(this.memFileSize);
		}
		sb.append(",multipartClass=");
		sb.append(this.multipartClass);
		sb.append(",nocache=");
		sb.append(this.nocache);
		if (this.pagePattern != null) {
			sb.append(",pagePattern=");
			sb.append(this.pagePattern);
		}
		sb.append(",processorClass=");
		// Reads this class's own field, which starts as the BTT processor name rather than the
		// parent's default.
		sb.append(this.processorClass);
		if (this.tempDir != null) {
			sb.append(",tempDir=");
			sb.append(this.tempDir);
		}
		sb.append("]");
		return (sb.toString());

	}

// ------------------------------------------------------------------------
//  purpose: getName method
//  
//  @return String
//  @throws
// ------------------------------------------------------------------------
	public String getName() {
		return name;
	}

// ------------------------------------------------------------------------
//  purpose: setName method
//  
//  @param String name
//  @throws
// ------------------------------------------------------------------------
	public void setName(String name) {
		if (configured) {
			throw new IllegalStateException("Configuration is frozen");
		}
		this.name = name;
	}

	public String getProcessorClass() {
		return processorClass;
	}

	@Override
	public void setProcessorClass(String processorClass) {
		// The parent setter runs first, so if it throws, for example on a frozen config, the local
		// copy is left unchanged.
		super.setProcessorClass(processorClass);
		this.processorClass = processorClass;
	}

}
