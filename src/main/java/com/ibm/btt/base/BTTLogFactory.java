/*
 * Chooses a logging back end from the trace settings and hands out BTTLog objects from it. getLog
 * first refreshes the trace environment when TraceInitializer flags a new initialization. It then
 * lets initImplClass load or reuse the configured factory class and its getLog method. Next it
 * finds the component's TraceRequester, falling back to the nearest configured parent name.
 * Finally it calls the cached method reflectively, with one, two or three arguments chosen by the
 * factory class name.
 */
package com.ibm.btt.base;

import java.lang.reflect.Method;
import java.util.logging.Logger;

public class BTTLogFactory
{
	public static final String COPYRIGHT = "EXAMPLECO(R) Multichannel Bank Transformation Toolkit " + 
	"Source Materials " + 
	"Copyright(C) 2007 - 2017 Exampleco Ltd. - All Rights Reserved " + 
	"Highly Confidential Material - All Rights Reserved " + 
	"THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF EXAMPLECO LTD. " + 
	"ALL RIGHTS RESERVED. " + 
	"NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, " + 
	"OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLECO LTD. " + 
	"555-0100 ";
	
	
	/**
	 * Name of the loaded factory class; initImplClass compares it with the configured name to
	 * decide whether to reload.
	 */
	private static String traceTargetFactoryImplClassName=null;
	private static Class bttLogFactoryImplClass=null;
	private static String defaultFactoryImplClassName="com.ibm.btt.base.BTTLogFactoryToWASImp";
	
	private static Method getLogMethod=null;

	/**
	 * Shared fallback returned when the reflective call fails.
	 */
	private static BTTLogVoidImp voidLog=new BTTLogVoidImp();
	
	
	/**
	 * This method is used to get a log object
	 * @param component	Name of the log.
	 */
	public synchronized static BTTLog getLog(String component ){
		
		if(TraceInitializer.getInitialized()){
			Trace.createEnvironment();
		}
		
		// Must run before the flag is reset, because initImplClass reloads the factory whenever
		// that flag is set.
		initImplClass();
		if(TraceInitializer.getInitialized()){
			TraceInitializer.resetInitialized();
		}
		
		
		
		// get corresponding trq from the Trace by mapping global level setting
		// hierarchically
		TraceRequester trq = null;
		boolean usingParentLevel = false;
		if (Trace.tracesWindow != null) {
			trq = Trace.tracesWindow.getComponents().get(component);
			if (trq == null) {
				int index = -1;
				String father_component = component;
				// Walks up the dotted name: for a.b.c with no entry it tries a.b, a.b.*, a, then
				// a.*, and a hit sets usingParentLevel. index is found in the shortened name but
				// also fits component, since that name is a prefix of component.
				do {
					index = father_component.lastIndexOf('.');
					// No parent matched: only the display factory gets a new enabled requester
					// with level 2, stored under the full name so that later calls find it
					// directly; other factories go on with trq null.
					if (index == -1) {
						if(getLogMethod != null && traceTargetFactoryImplClassName != null && traceTargetFactoryImplClassName.indexOf("BTTLogFactoryToDisplayImp") > 0){
							trq = new TraceRequester(true, 2, 2);
							Trace.tracesWindow.getComponents().put(component, trq);
						}
						break;
					}
					father_component = component.substring(0, index);
					trq = Trace.tracesWindow.getComponents().get(father_component);
					if( trq == null )
						trq = Trace.tracesWindow.getComponents().get(father_component+".*");
					if (trq != null) {
						usingParentLevel = true;
					}
				} while (trq == null);
			}
		}
		
		
		// The argument count must match the signature that initImplClass looked up for the same
		// name, or invoke throws and voidLog is returned.
		try {
			if(traceTargetFactoryImplClassName.indexOf("BTTLogFactoryToWASImp")>0||
					traceTargetFactoryImplClassName.indexOf("BTTLogFactoryToFileOrConsoleImp") > 0) {
				return  (BTTLog)getLogMethod.invoke(bttLogFactoryImplClass, new Object[] { component, trq, usingParentLevel });
			} else if( traceTargetFactoryImplClassName.indexOf("BTTLogFactoryToDisplayImp") >= 0) {
				return  (BTTLog)getLogMethod.invoke(bttLogFactoryImplClass, new Object[] { component, trq, });
			} else {
				return  (BTTLog)getLogMethod.invoke(bttLogFactoryImplClass, new Object[] { component, });
			}
		} catch (Exception e) {
			e.printStackTrace();
			return voidLog;
		}
	}
	
	
	/**
	 * This method is used to initialize the BTTLogFactoryImplClass which is 
	 * used to create the corresponding Log implementation 
	 */
	private static boolean initImplClass(){
		
		// Returns true when a factory class was loaded and false when the cached class and method
		// stay in use.
		try
		{
			String temptraceTargetFactoryImplClassName =null;
			if(TraceInitializer.getTraceSettings()!=null)
			{
				temptraceTargetFactoryImplClassName= (String) TraceInitializer.getTraceSettings().tryGetValueAt("traceTargetFactoryImplClass");
			}
			
			// With no setting the default class is used; the config-level warning is logged only
			// when the cached name is not already the default, so repeated calls do not repeat it.
			if(temptraceTargetFactoryImplClassName==null){
				temptraceTargetFactoryImplClassName=defaultFactoryImplClassName;
				if(traceTargetFactoryImplClassName==null|| ((traceTargetFactoryImplClassName!=null)&&(!traceTargetFactoryImplClassName.equals(temptraceTargetFactoryImplClassName)))){
					
					Logger.getLogger(BTTLogFactory.class.getName()).config( "WARNING : Tag 'traceTargetFactoryImplClass' "+
							"is not set in trace configuration, the default value '"+
								defaultFactoryImplClassName +"' is used"
							);
				}
			}
			
			try {
				// Reloads when a new initialization is flagged, when nothing is loaded yet, or
				// when the configured name differs from the cached one.
				if(((traceTargetFactoryImplClassName!=null)&&(TraceInitializer.getInitialized()))||((traceTargetFactoryImplClassName==null)||(!traceTargetFactoryImplClassName.equals(temptraceTargetFactoryImplClassName)))){
			
					bttLogFactoryImplClass=BTTClassLoader.loadClass(temptraceTargetFactoryImplClassName);
					traceTargetFactoryImplClassName=temptraceTargetFactoryImplClassName;
			
					if((traceTargetFactoryImplClassName.indexOf("BTTLogFactoryToWASImp")>0)||
							traceTargetFactoryImplClassName.indexOf("BTTLogFactoryToFileOrConsoleImp")>0)
					{
						// These java.util.logging factories take getLog(String, TraceRequester,
						// boolean); calling resetRegisterDone makes their next getLog register
						// component levels again under the new settings.
						getLogMethod=bttLogFactoryImplClass.getMethod("getLog",new Class[] { String.class,TraceRequester.class, boolean.class });
					// reset register status due to trace level changes //
						Method resetRegisterDoneMethod=bttLogFactoryImplClass.getMethod("resetRegisterDone",new Class[] {  });
						resetRegisterDoneMethod.invoke(bttLogFactoryImplClass, new Object[] { });
					} else if( traceTargetFactoryImplClassName.indexOf("BTTLogFactoryToDisplayImp") >= 0) {
						getLogMethod=bttLogFactoryImplClass.getMethod("getLog",new Class[] { String.class,TraceRequester.class });
					} else {
						getLogMethod=bttLogFactoryImplClass.getMethod("getLog",new Class[] { String.class });
					}
					return true;
				}else return false;
					
			}catch(Exception e){
				Logger.getLogger(BTTLogFactory.class.getName()).warning( "WARNING : Tag traceTargetFactoryImplClass value '" +
						traceTargetFactoryImplClassName +
						"' is not valid, the default value '" +
							defaultFactoryImplClassName +"' is used"
				);
				// In this fallback getLogMethod is looked up again for the default class, with the
				// parameter list that getLog builds for that class name.
				traceTargetFactoryImplClassName=defaultFactoryImplClassName;
				bttLogFactoryImplClass=BTTClassLoader.loadClass(traceTargetFactoryImplClassName);
				if((traceTargetFactoryImplClassName.indexOf("BTTLogFactoryToWASImp")>0)||
						traceTargetFactoryImplClassName.indexOf("BTTLogFactoryToFileOrConsoleImp")>0)
				{
					getLogMethod=bttLogFactoryImplClass.getMethod("getLog",new Class[] { String.class,TraceRequester.class, boolean.class });
				} else if( traceTargetFactoryImplClassName.indexOf("BTTLogFactoryToDisplayImp") >= 0) {
					getLogMethod=bttLogFactoryImplClass.getMethod("getLog",new Class[] { String.class,TraceRequester.class });
				} else {
					getLogMethod=bttLogFactoryImplClass.getMethod("getLog",new Class[] { String.class });
				}
				return true;
			}
			
		}
			
		catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * This method is used to set default factory impl class name
	 * @param className
	 */
	public static void setDefaultFactoryImplClassName(String className) {
		// Takes effect on the next getLog when no traceTargetFactoryImplClass setting exists,
		// because the differing name makes initImplClass reload.
		defaultFactoryImplClassName=className;
	}
	
}
