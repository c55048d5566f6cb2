/*
 * Reads WSDL documents through the Axis wsdl2java symbol table and turns each into a
 * WebServiceInfo; batchProcessing writes these as XML under one webservices root. extractWSDL
 * makes two passes over the populated symbol table. The first collects referenced complex types
 * and their element fields into UserDefineTypeInfo entries. The second builds one OperationInfo
 * per binding operation and takes the endpoint from the service ports. The passes must run in this
 * order, because the first pass can set a flag that forces every operation's bind style to "rpc"
 * in the second. Any exception during extraction is printed and yields null, which batchProcessing
 * skips.
 */
package com.ibm.btt.invoker.ws.dynamic.tool;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.invoker.utils.StringUtils;
import com.ibm.btt.invoker.ws.dynamic.OperationInfo;
import com.ibm.btt.invoker.ws.dynamic.ParameterInfo;
import com.ibm.btt.invoker.ws.dynamic.UserDefineTypeInfo;
import com.ibm.btt.invoker.ws.dynamic.WebServiceInfo;
import com.ibm.btt.invoker.ws.dynamic.axis_extension.DIIUtils;
import com.ibm.btt.invoker.ws.dynamic.axis_extension.GenericEmitter;
import com.ibm.wsdl.xml.WSDLReaderImpl;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Input;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.xml.namespace.QName;

import org.apache.axis.constants.Style;
import org.apache.axis.encoding.TypeMappingRegistryImpl;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.utils.WSDLUtils;
import org.apache.axis.wsdl.gen.Generator;
import org.apache.axis.wsdl.gen.GeneratorFactory;
import org.apache.axis.wsdl.symbolTable.BindingEntry;
import org.apache.axis.wsdl.symbolTable.CollectionElement;
import org.apache.axis.wsdl.symbolTable.DefinedElement;
import org.apache.axis.wsdl.symbolTable.ElementDecl;
import org.apache.axis.wsdl.symbolTable.MessageEntry;
import org.apache.axis.wsdl.symbolTable.Parameter;
import org.apache.axis.wsdl.symbolTable.Parameters;
import org.apache.axis.wsdl.symbolTable.PortTypeEntry;
import org.apache.axis.wsdl.symbolTable.ServiceEntry;
import org.apache.axis.wsdl.symbolTable.SymTabEntry;
import org.apache.axis.wsdl.symbolTable.SymbolTable;
import org.apache.axis.wsdl.symbolTable.Type;
import org.apache.axis.wsdl.symbolTable.TypeEntry;
import org.apache.axis.wsdl.toJava.Namespaces;
import org.apache.axis.wsdl.toJava.Utils;

/**
 * WSDL parsing using undocumented classes in Apache Axis. Parsed WSIDL used to
 * create a list of WebServiceInfo.
 * <p>
 */
public class WSDIIvoker_WSDLExtractor {

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp Restricted Materials of Example Corp 5724-H82 (C) Copyright Example Corp. 2007, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp ";

	protected static BTTLog logger = BTTLogFactory
			.getLog(WSDIIvoker_WSDLExtractor.class.getName());

	public WSDIIvoker_WSDLExtractor() {

	}

	/**
	 * @param argv
	 *            input arguments
	 */
	public static void main(String[] argv) {
		
		// At least two arguments are needed: the output file and one WSDL. With fewer, the usage
		// text is printed and no file is written.
		if (argv.length <2) {
			System.out
					.println("####Usage:\n WSDIIvoker_WSDLExtractor  outputFileName  wsdlURL1  wsdlURL2 ... wsdlURLn \n" +
							"\n####Usage example:\n" +
							" WSDIIvoker_WSDLExtractor  e:\\temp\\Webservice_defs_All.xml  http://localhost:9083/WebServiceProviderWeb/wsdl/OrderSOAP.wsdl ");			
			return;
		}

		try {
			
			// argv[0] is the output path and the rest are WSDL locations, in order. For example,
			// "out.xml a.wsdl b.wsdl" gives the list [a.wsdl, b.wsdl].
			ArrayList wsdlList = new ArrayList();
			
			//the first argv is the output XML file,
			for ( int i=1; i< argv.length; i ++){
				wsdlList.add(argv[i]);
			}
			batchProcessing(wsdlList, argv[0]);			
		} catch (Exception e) {
			// A failure here, such as the output file not opening, is only printed; the "done"
			// line is still written.
			e.printStackTrace();
		}

		System.out.println("\n WSDIIvoker_WSDLExtractor  done");

	}	


    /*
     * 
     * Batch process WSDL to create metadata.
     * 
     */
	
    protected static void batchProcessing (ArrayList wsdlList, String outputFile) 
    	throws Exception{
		
		// A WSDL that could not be parsed (extractWSDL returns null) is left out. The file is
		// opened first, so on a failure it has already been created but is not closed.
		Writer destFile = new OutputStreamWriter(new FileOutputStream(outputFile), "UTF-8");
		// The whole document is built in memory and written in one call, so the output holds
		// either every parsed service or nothing.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<webservices>\n");
		for ( int i=0; i< wsdlList.size(); i ++){
			WebServiceInfo wsInfo = extractWSDL((String) wsdlList.get(i));
			if (wsInfo != null)
				sb.append(wsInfo.toXML());
		}
		
		sb.append("</webservices>\n");

		
		destFile.write(sb.toString());
		destFile.close();
		
	
    }
    
    
	/**
	 * Parse WebService WSDL using Apache Axis wsdl2java classes.
	 * 
	 * @param wsdlURI
	 *            location of the WSDL to parse
	 * @return WebServiceInfo for single WSDL, or null if parsing fails.
	 */
	public static WebServiceInfo extractWSDL(String wsdlURI) {

		if (logger.doDebug()) {
			logger.debug(StringUtils.contactString("extractWSDL  wsdlURI: ",
					wsdlURI));
		}
		boolean isLiteral = false;
		try {
			 
			javax.wsdl.xml.WSDLReader reader2 = new WSDLReaderImpl();
			// Filled in by both passes below and returned only if nothing throws.
			WebServiceInfo wsInfo = new WebServiceInfo();
			wsInfo.setWSDLURI(wsdlURI);
			
			//create an Emitter to get the defaults and then over-ride with the
			// user settings
			GenericEmitter emitter = new GenericEmitter();

			String typeMappingVersion = "1.2";
			
			emitter.setTypeMappingVersion(typeMappingVersion);
			emitter.setNameSpaces(new Namespaces("e:\\temp"));
			GeneratorFactory genFactory = emitter.getFactory();
			
			TypeMappingRegistryImpl tmr = new TypeMappingRegistryImpl();
			tmr.doRegisterFromVersion(typeMappingVersion);

			
			// The last constructor argument, nowrap, is false, so wrapped document-literal
			// detection stays on; the isWrapped check in the operation pass depends on it.
			SymbolTable symbolTable = new SymbolTable(genFactory
					.getBaseTypeMapping(), true, false, false);

			symbolTable.setQuiet(true);

			symbolTable.setWrapArrays(true);   
			// Loads and parses the WSDL with its imports; everything read below comes from this
			// call.
			symbolTable.populate(wsdlURI, "", "");
			
			Definition def = symbolTable.getDefinition();
			genFactory.generatorPass(def, symbolTable);

			Collection typeCollection;
			Iterator i;

			Map types = symbolTable.getTypeIndex();

			typeCollection = types.values();
			TypeEntry type;
			i = typeCollection.iterator();
			while (i.hasNext()) {
				type = (TypeEntry) i.next();
				// Only plain types and collection elements count as candidates; other type entries
				// are skipped by the next check.
				boolean isType = (type instanceof Type)
						|| (type instanceof CollectionElement);
				// Entries without a schema node, and attributeGroup or group declarations,
				// describe no standalone type and are ignored.
				if (type.getNode() == null
						|| Utils.isXsNode(type.getNode(), "attributeGroup")
						|| Utils.isXsNode(type.getNode(), "group")) {
					continue;
				}
				if (!(type.isReferenced())  || !isType ) {
					continue;
				}
				// Only types with no base type are collected.
				if (type.getBaseType()!=null){
					continue;
				}


				// Once any candidate is referenced only from literal use, isLiteral stays true for
				// the rest of this WSDL and overrides every operation's bind style.
				if (type.isOnlyLiteralReferenced()) {
					if (logger.doDebug())
						logger.debug(StringUtils.contactString(
								"isOnlyLiteralReferenced =true : ", type
										.getName()));
					isLiteral = true;
				}


				// Types referenced only from literal use get no UserDefineTypeInfo; the
				// isReferenced test is already true at this point.
				if (type.isReferenced() && !(type.isOnlyLiteralReferenced())) {
					UserDefineTypeInfo typeInfo = new UserDefineTypeInfo();
					QName typeQName = type.getQName();
					typeInfo.setTypeName(typeQName);
					// Names containing "[" after the first character, such as "Item[0,unbounded]",
					// are array forms. They are dropped before being added to the list.
					if (typeInfo.getTypeName().getLocalPart().indexOf("[")>0){
						continue;
					}

					wsInfo.getUserDefinedTypeList().add(typeInfo);


					// May be null for a type with no element content; the loop condition guards
					// against that.
					Vector typeElements = type.getContainedElements();					
				
					for (int j = 0; typeElements != null && j < typeElements.size(); j++) {
						ElementDecl elem = (ElementDecl) typeElements.get(j);
						
						// If an element's type refers to another type, the field records the
						// referenced type's QName, and ProcessTypeNameByType gives the
						// GenericDataObject class name for a defined type or null. Otherwise
						// processTypeName derives the Java name from the element itself, including
						// the wrapper rules.
						TypeEntry typeEntry = elem.getType().getRefType();
						if (typeEntry != null){
							if (logger.doDebug())
								logger.debug(StringUtils.contactString("######### reference type :", typeEntry ));
							
							String javaType = DIIUtils.ProcessTypeNameByType(typeEntry);
							typeInfo.getParamList().add(new ParameterInfo(wsInfo, 
									elem.getQName() , typeEntry.getQName(), javaType, (byte) 0));	
						}else{
							String javaType = DIIUtils.processTypeName(elem);
							typeInfo.getParamList().add(new ParameterInfo(wsInfo, 
									elem.getQName() , elem.getType().getQName(), javaType, (byte) 0));	
						}							
					}
				}
			}

		

		Vector v;
		
		// Each value in the symbol table map is a Vector of entries that share one QName, so every
		// kind of entry is visited.
		for (Iterator enumeration = symbolTable.getHashMap().values()
				.iterator(); enumeration.hasNext();) {
			v = (Vector) enumeration.next();

			for (int k = 0; k < v.size(); k++) {
				SymTabEntry entry = (SymTabEntry) v.elementAt(k);
	
				Generator gen = null;

				if(entry instanceof MessageEntry) {
					gen = genFactory.getGenerator(((MessageEntry) entry).getMessage(), symbolTable);
				}else if (entry instanceof PortTypeEntry) {
					PortTypeEntry pEntry = (PortTypeEntry) entry;
					if (!pEntry.getPortType().isUndefined()){
						gen = genFactory.getGenerator(((PortTypeEntry)entry).getPortType(), symbolTable);						
					}
				}else if (entry instanceof BindingEntry) {
					BindingEntry bEntry = (BindingEntry) entry;
	
					Binding binding = bEntry.getBinding();
				
					PortType portType = binding.getPortType();
					// Each operation of the binding's port type gets its own OperationInfo, added
					// to the list before its name and parameters are filled in.
					for (Iterator iterator = portType.getOperations().iterator(); iterator.hasNext();) {
						Operation operation = (Operation) iterator.next();
						OperationInfo operInfo = new OperationInfo();
	
						// The literal flag from the type pass takes precedence over the binding's
						// declared style.
						if (isLiteral == true){
							operInfo.setBindStyle("rpc");
						} else{
							operInfo.setBindStyle(bEntry.getBindingStyle().toString());
						}
						wsInfo.getOperationList().add(operInfo);
					
						QName operQName = null;
						// For wrapped document style, the operation name is the element name of
						// the first input part, as returned by the parts map's iterator.
						if (bEntry.getBindingStyle() == Style.DOCUMENT
								&& symbolTable.isWrapped()) {
							Input input = operation.getInput();
							if (input != null) {
								Map parts = input.getMessage().getParts();
								if (parts != null && !parts.isEmpty()) {
									Iterator partIterator = parts
											.values().iterator();
									Part p = (Part) partIterator.next();
									operQName = p.getElementName(); 
								}
							}
						} else {
							// For other styles, the name joins the input message's namespace with
							// the operation name. For example, namespace "urn:x" and operation
							// "getOrder" give {urn:x}getOrder.
							Input input = operation.getInput();
							String nspURI = input.getMessage().getQName().getNamespaceURI();
							operQName = new QName(nspURI,
									operation.getName());
						}
	
						// Fallback when a wrapped operation has no input or no parts: the plain
						// operation name in no namespace.
						if (operQName == null) {
							operQName = new QName("", operation.getName());
						}
						operInfo.setOperationName(operQName);
	
						Parameters parms = bEntry.getParameters(operation);
						Parameter curParam;
	
						Vector paramList = parms.list;
						for (int j = 0; j < paramList.size(); j++) {
							curParam = (Parameter) paramList.get(j);
							QName xmlType;
							// A parameter declared by element records its referenced type's QName,
							// not the element's own QName.
							if (curParam.getType() instanceof DefinedElement){
								DefinedElement ele = (DefinedElement)curParam.getType();
								xmlType = ele.getRefType().getQName();							
							}else {
								xmlType =  curParam.getType().getQName();		
							}	
	
							// get java type
							ParameterInfo paramInfo = new ParameterInfo(
									wsInfo, curParam.getQName(), xmlType,
									Utils.getParameterTypeName(curParam),
									curParam.getMode());
							
							operInfo.getParamList().add(paramInfo);
	
	
	
							QName paramType = Utils.getXSIType(curParam);
	
							String javaType = Utils
									.getParameterTypeName(curParam);
	
							if (javaType != null) {
								javaType = javaType + ".class, ";
							} else {
								javaType = "null, ";
							}
	
							Utils.getNewQNameWithLastLocalPart(curParam
									.getQName());
	
							Utils.getNewQName(paramType);
					
	
						}
						// Without a return parameter, the operation is recorded as returning
						// AXIS_VOID with an empty return name.
						Parameter returnParam = parms.returnParam;
						if (returnParam != null) {
							operInfo.setReturnName(returnParam.getName());
		
							QName paramType = Utils.getXSIType(returnParam);
							operInfo.setReturnType(paramType);
						}else {
							operInfo.setReturnType(XMLType.AXIS_VOID);
							operInfo.setReturnName("");
						}
					}
					if (!binding.isUndefined() && bEntry.isReferenced()) {
						gen = genFactory.getGenerator(binding,	symbolTable);
					}												
				}else if ( entry instanceof org.apache.axis.wsdl.symbolTable.ServiceEntry){	
					gen = genFactory.getGenerator(((ServiceEntry)entry).getService(), symbolTable);		
					Service service = ((ServiceEntry)entry).getService();
					Map portMap = service.getPorts();
					Iterator portIterator = portMap.values().iterator();
					// Every port overwrites the endpoint, so with several ports the last one
					// iterated wins.
					while (portIterator.hasNext()){
						Port p = (Port) portIterator.next();
						Binding b = p.getBinding();
						String address = WSDLUtils.getAddressFromPort(p);
						wsInfo.setEndPoint(address);
					}
				}
			}
		}
		
		
		// Runs after both passes, so every collected type and operation is in place first.
		wsInfo.registerUserDefinedTypes();
		if (logger.doDebug()) {
			logger.exit();
		}
		return wsInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;		
	}
}
