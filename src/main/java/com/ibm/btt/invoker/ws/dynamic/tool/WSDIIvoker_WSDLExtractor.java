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
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;

import org.apache.axis.constants.Style;
import org.apache.axis.encoding.TypeMappingRegistryImpl;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.utils.WSDLUtils;
import org.apache.axis.wsdl.gen.Generator;
import org.apache.axis.wsdl.gen.GeneratorFactory;
import org.apache.axis.wsdl.symbolTable.BaseType;
import org.apache.axis.wsdl.symbolTable.BindingEntry;
import org.apache.axis.wsdl.symbolTable.CollectionElement;
import org.apache.axis.wsdl.symbolTable.CollectionType;
import org.apache.axis.wsdl.symbolTable.ContainedAttribute;
import org.apache.axis.wsdl.symbolTable.DefinedElement;
import org.apache.axis.wsdl.symbolTable.DefinedType;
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
 * 
 * WSDIIvoker_WSDLExtractor is a extractor retrieves the web service information from a wsdl file
 * The output is a xml format which can be utilized by WSDIInvoker
 * The output xml file name and input wsdl file can specified from the command line (see detail in the main method) 
 * 
 */
public class WSDIIvoker_WSDLExtractor  {
	


    private static final  String COPYRIGHT =
    "Licensed Materials - Property of IBM " +
    "Restricted Materials of IBM 5724-H82 " +
    "(C) Copyright IBM Corp. 2007, 2008 All Rights Reserved. " +
    "US Government Users Restricted Rights - " +
    "Use, duplication or disclosure restricted by " +
    "GSA ADP Schedule Contract with IBM Corp ";

	

	protected static BTTLog logger =BTTLogFactory.getLog(WSDIIvoker_WSDLExtractor.class.getName());
	
	
	/**
	 * 
	 * The main method collect the webservice information and write them to a xml
	 * The command is as below and each webservice will be in one <webservice> node: 
	 * 
	 * <br>
	 * <B> WSDIIvoker_WSDLExtractor  outputFileName  wsdlURL1  wsdlURL2 ... wsdlURLn  </B>
	 * 
	 * <br>
	 * @param args
	 * 
	 */
	public static void  main(String[] args)
	{
        // At least an output file and one WSDL URL are required. With fewer arguments only the
        // usage text is printed.
        if (args.length < 2) 
        {
            System.out.println("####Usage:\n WSDIIvoker_WSDLExtractor  outputFileName  wsdlURL1  wsdlURL2 ... wsdlURLn \n\n####Usage example:\n WSDIIvoker_WSDLExtractor  e:\\temp\\Webservice_defs_All.xml  http://localhost:9083/WebServiceProviderWeb/wsdl/OrderSOAP.wsdl ");
        	return;
        }
        
        try{
        	ArrayList wsdlList=new ArrayList();
            // The loop starts at 1 because args[0] is the output file name, not a WSDL.
            for (int i = 1; i < args.length; i++) 
            	wsdlList.add(args[i]);  //put the input param into arraylist
            
        	batchProcessing(wsdlList, args[0]);
        }
        catch(Exception e)
        {
        	// Errors are only printed, so the done message below is shown even after a failure.
        	e.printStackTrace();
        }
        
        System.out.println("\n WSDIIvoker_WSDLExtractor  done");
	}
	

	/**
	 * 
	 * batchProcessing is to process the request wsdl files
	 * 
	 * Once it works on one wsdl file, it extracts webservice information and populate it to XML file
	 * 
	 * @param wsdlList one arrayList object contain all the wsdl files; the array elements is String
	 * @param outputFile the output file name of saving the xml format webservice information 
	 * @throws Exception 
	 */
	protected static void batchProcessing(ArrayList wsdlList, String outputFile ) throws Exception
	{
		// The output is always written as UTF-8 to match the XML declaration added below.
		Writer destFile = new OutputStreamWriter(new  FileOutputStream(outputFile),"UTF-8");
		
	    // The whole document is built in memory and written in one call once every WSDL has been
	    // processed. A failure part way through therefore writes nothing.
	    StringBuffer sb=new StringBuffer();
	    sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
	    sb.append("<webservices>\n");

		for (int i = 0; i < wsdlList.size(); i++) {
			
			// Each WSDL adds its own webservice node, in the order of the list.
			WebServiceInfo wsInfo = extractWSDL((String)wsdlList.get(i));				//This is where get a WSDL into a WebServiceInfo
			if (wsInfo != null) // a WSDL that could not be read is left out
			 sb.append(wsInfo.toXML());
		}//for all wsdl url	
	    
	    
		sb.append("</webservices>\n");
		destFile.write(sb.toString());
	    destFile.close();
	}
    
    
    
    public static WebServiceInfo extractWSDL(String wsdlURI) {

        if (logger.doDebug()) {
            logger.debug(StringUtils.contactString("extractWSDL  wsdlURI: ", wsdlURI));
        }

        boolean isLiteral = false;
        try {
            WSDLReaderImpl wsdlReader = new com.ibm.wsdl.xml.WSDLReaderImpl();
            WebServiceInfo wsInfo = new WebServiceInfo();
            wsInfo.setWSDLURI(wsdlURI);

            GenericEmitter emitter = new GenericEmitter();
            // The same type mapping version must be given to both the emitter and the registry so
            // that they map types alike.
            String typeMappingVersion = "1.2";
            emitter.setTypeMappingVersion(typeMappingVersion);
            // Only the namespace mapping is needed here, and no files are generated into this
            // directory.
            emitter.setNameSpaces(new Namespaces("e:\\temp")); // the output
            // directory is
            // not needed
            GeneratorFactory genFactory = emitter.getFactory();

            TypeMappingRegistryImpl tmr = new TypeMappingRegistryImpl();
            tmr.doRegisterFromVersion(typeMappingVersion);

            SymbolTable symbolTable = new SymbolTable(genFactory
                    .getBaseTypeMapping(), true, false, false);
            // Wrapping arrays changes how array types show up in the type index that is read
            // below.
            symbolTable.setQuiet(true);
            symbolTable.setWrapArrays(true);
			// The WSDL is read from the URI into the symbol table here. Every later lookup depends
			// on this call.
			symbolTable.populate(wsdlURI,"", "");	//read the WSDL into the symbol table

            Definition def = symbolTable.getDefinition();
            
			// The generator pass must run after populate and before the generators are asked for
			// below, so that the factory sees the filled symbol table.
			genFactory.generatorPass(def, symbolTable);


            //populate all 'typeEntry' of complex type in the extracted object
    		Map types=symbolTable.getTypeIndex();  
    		Collection typeCollection=types.values();
    		Iterator i=typeCollection.iterator();
    		while (i.hasNext())
    		{
    			TypeEntry type = (TypeEntry)i.next(); 

    			boolean isType = (type instanceof Type)||(type instanceof CollectionElement);
    			    			
    			// Only referenced, non-group, non-attributeGroup schema types or collection
    			// elements that have a schema node and no base type are turned into user-defined
    			// types. Built-in types are left out this way.
    			if ((type.getNode() != null) && (!Utils.isXsNode(type.getNode(), "attributeGroup")) 
    					&& (!Utils.isXsNode(type.getNode(), "group")) && (type.isReferenced()) &&
						 isType && (type.getBaseType()==null))
    			{
    				
    				// Finding a single literal-only type is enough to set the flag that later
    				// forces rpc style on all operations.
    				if(type.isOnlyLiteralReferenced()){
    					if (logger.doDebug()) {
    						logger.debug(StringUtils.contactString("isOnlyLiteralReferenced =true : ", type.getName()));
    					}
    					isLiteral=true;
    					
    				}//end if
    				
    				if (type.isReferenced())
    				{
            			UserDefineTypeInfo typeInfo = new UserDefineTypeInfo();
            			javax.xml.namespace.QName typeQName = type.getQName();
            			typeInfo.setTypeName(typeQName);

            			if(typeQName.toString().indexOf("remitRegisterSearchBean")>=0||typeQName.toString().indexOf("Extend")>=0){
                			System.out.println("############ "+ typeQName);
            			}
            			// Types whose local name holds "[" after the first character are skipped
            			// before being added. Array types therefore never appear in the
            			// user-defined type list.
            			if(typeInfo.getTypeName().getLocalPart().indexOf("[")>0){
            				continue;
            			}

            			//add the new UserDefineType into the WebServiceInfo object
            			wsInfo.getUserDefinedTypeList().add(typeInfo);
            			Vector typeElements = type.getContainedElements();

            			for (int j = 0; typeElements != null && j < typeElements.size(); j++) {
            				ElementDecl elem = (ElementDecl) typeElements.get(j);

            				//add the new ParameterInfo into the WebServiceInfo object
            				TypeEntry typeEntry = elem.getType().getRefType();
            				// Elements with no referenced type, or of a collection kind, take
            				// their Java type from the element itself. All others take it from the
            				// end of their reference chain.
            				if(typeEntry ==null || elem.getType() instanceof CollectionType ||elem.getType() instanceof CollectionElement){
            					String javaType = DIIUtils.processTypeName(elem);
            					javax.xml.namespace.QName elementTypeQN=elem.getType().getQName();
            					//get the refer type if the element is collection type
            					TypeEntry elemRefType=getReferencedType(elem.getType());
            	    			String elementTypeLocalPartStr=elementTypeQN.getLocalPart().toString();
            	    			String elementTypeNameSpaceStr=elementTypeQN.getNamespaceURI().toString();
            					// For a collection, a local name with "[" after its first
            					// character keeps its bracket suffix. The base name is replaced by
            					// the end of the reference chain, in the same namespace. For
            					// example, a type local name "x[]" whose chain ends at "Item"
            					// becomes "Item[]".
            					if(elementTypeLocalPartStr.indexOf("[")>0){
            						int idx=elementTypeLocalPartStr.indexOf("[");
            						String referTypeName=elemRefType.getQName().getLocalPart();
            						referTypeName=referTypeName+elementTypeLocalPartStr.substring(idx, elementTypeLocalPartStr.length());
                					elementTypeQN=new javax.xml.namespace.QName(elementTypeNameSpaceStr,referTypeName);
            					}
            					typeInfo.getParamList()
                				.add(new ParameterInfo(wsInfo, elem.getQName(), elementTypeQN,
                						javaType,(byte)0));
            					
            				}
            				else{
            					// The chain is followed to its end so that the recorded type is
            					// the final type and not an intermediate reference.
            					typeEntry = getReferencedType(typeEntry); // get the referenced type which is real base type
	            				
            					if (logger.doDebug()) {
	                				logger.debug(StringUtils.contactString("######### reference type :",typeEntry));
            					}
	            				String javaType = DIIUtils.ProcessTypeNameByType(typeEntry);
	            				typeInfo.getParamList()
	            				.add(new ParameterInfo(wsInfo, elem.getQName(), typeEntry.getQName(),
	            						javaType,(byte)0));	
            				}
            			}//for all elements

            			// Add the extension type
            			if (type instanceof DefinedType) {
            				//add the new ParameterInfo into the WebServiceInfo object
            				DefinedType defType = (DefinedType) type;
                			// The complex type's extension base is stored as one more parameter
                			// with an empty QName. This is how the base type is carried alongside
                			// the fields. Nothing is added when there is no base.
                			TypeEntry extType = defType.getComplexTypeExtensionBase(symbolTable);
                			String javaType = DIIUtils.ProcessTypeNameByType(extType);
                            if (extType != null) {
                				typeInfo.getParamList().add(
                						new ParameterInfo(wsInfo, new javax.xml.namespace.QName("",
                                                ""), extType.getQName(), javaType,(byte)0));
                			}
                			
            			}
            			
            			
            			//processed the attribute elements
            			Vector typeAttributeElements = type.getContainedAttributes();
            			for (int j = 0; typeAttributeElements != null && j < typeAttributeElements.size(); j++) {
            				ContainedAttribute elem = (ContainedAttribute) typeAttributeElements.get(j);

            				//add the new ParameterInfo into the WebServiceInfo object
            				TypeEntry typeEntry = elem.getType().getRefType();
            				if(typeEntry ==null || elem.getType() instanceof CollectionType ||elem.getType() instanceof CollectionElement){
            					String javaType = DIIUtils.processTypeName(elem);
            					javax.xml.namespace.QName elementTypeQN=elem.getType().getQName();
            					//get the refer type if the element is collection type
            					TypeEntry elemRefType=getReferencedType(elem.getType());
            	    			String elementTypeLocalPartStr=elementTypeQN.getLocalPart().toString();
            	    			String elementTypeNameSpaceStr=elementTypeQN.getNamespaceURI().toString();
            	    			
            					// This is the same bracket-suffix rebuild as for elements, applied
            					// to attribute types.
            					if(elementTypeLocalPartStr.indexOf("[")>0){
            						int idx=elementTypeLocalPartStr.indexOf("[");
            						String referTypeName=elemRefType.getQName().getLocalPart();
            						referTypeName=referTypeName+elementTypeLocalPartStr.substring(idx, elementTypeLocalPartStr.length());
                					elementTypeQN=new javax.xml.namespace.QName(elementTypeNameSpaceStr,referTypeName);
            					}
            					typeInfo.getParamList()
                				//add last param as true to indicate it is an attribute element
                				.add(new ParameterInfo(wsInfo, elem.getQName(), elementTypeQN,
                						javaType,(byte)0,true));
            					
            				}
            				else{
            					// As with elements, the chain is followed to its final type. The
            					// true flag on the parameter marks it as an attribute.
            					typeEntry = getReferencedType(typeEntry); // get the referenced type which is real base type
	            				
            					if (logger.doDebug()) {
	                				logger.debug(StringUtils.contactString("######### reference type :",typeEntry));
            					}
	            				String javaType = DIIUtils.ProcessTypeNameByType(typeEntry);
	            				typeInfo.getParamList()
	            				//add last param as true to indicate it is an attribute element
	            				.add(new ParameterInfo(wsInfo, elem.getQName(), typeEntry.getQName(),
	            						javaType,(byte)0,true));	
            				}
            			}//for all attributes
            			
    				}//if type is referenced


					
    			} //if type node is not null 		 
			

    		}// for all type entry elements

    		// Find the operations, and add them to the webserviceInfo
            // Fill the detail info in operationInfo
            Iterator it = symbolTable.getHashMap().values().iterator();

			while (it.hasNext()) {
				// The symbol table hash map holds a Vector of entries per name, because one QName
				// can name a message, a port type, a binding and a service at once.
				Vector v = (Vector) it.next();	//each vector holds symbol table entries

                for (int i1 = 0; i1 < v.size(); i1++) {
                    SymTabEntry entry = (SymTabEntry) v.elementAt(i1);
                    Generator gen = null;

                    if (entry instanceof MessageEntry) {
                        MessageEntry mEntry = (MessageEntry) entry;
                        gen = genFactory.getGenerator(mEntry.getMessage(),
                                symbolTable);
                    }
                    else if (entry instanceof PortTypeEntry) {
                        PortTypeEntry pEntry = (PortTypeEntry) entry;
                        // Port types that are only referenced but not defined in the WSDL get no
                        // generator.
                        if (!pEntry.getPortType().isUndefined()) {
                            gen = genFactory.getGenerator(pEntry.getPortType(),
                                    symbolTable);
                        }
                    }
                    else if (entry instanceof BindingEntry) {
                    	BindingEntry bEntry=(BindingEntry) entry;
    					Binding binding = bEntry.getBinding();
    					PortType portType=binding.getPortType();
    					javax.wsdl.Operation operation = null;
    					Iterator operations = portType.getOperations().iterator();

    				while (operations.hasNext()) {
    					operation = (javax.wsdl.Operation) operations.next();

    					OperationInfo operInfo = new OperationInfo();


    				  //if any type is only referenced as literal, mark the operation as rpc
        				if(isLiteral){
        					operInfo.setBindStyle("rpc");
        				}
        				else{
        					operInfo.setBindStyle(bEntry.getBindingStyle().toString());
        				}
    					
    					wsInfo.getOperationList().add(operInfo);
    					
    					
    					//get the operation Qname
                        javax.xml.namespace.QName operQName = null;

                        //whether it is wrapper style and literal style
                        if (bEntry.getBindingStyle() == Style.DOCUMENT &&
                        symbolTable.isWrapped() ) {
                                javax.wsdl.Input input = operation.getInput();
                                if (input != null) {
                                    java.util.Map parts = input.getMessage()
                                                          .getParts();
                                    // Only the first part of the input message is read. Its
                                    // element name is used as the operation QName for wrapped
                                    // document style.
                                    if (parts != null && !parts.isEmpty()) {
                                        java.util.Iterator ii = parts.values().iterator();
                                        javax.wsdl.Part p = (javax.wsdl.Part)
                                                                 ii.next();

                                        operQName = p.getElementName();
                                        
                                    }
                                }
                            
                        }
                        else{
                        	//use the nsp URI from message as the nsp for operation
                        	javax.wsdl.Input input = operation.getInput();
                        	java.lang.String nspURI=input.getMessage().getQName().getNamespaceURI();
                            operQName = new javax.xml.namespace.QName(nspURI, operation.getName());
                        }
                        
                        // A name without a namespace is the fallback when the wrapped input has no
                        // parts or no element name.
                        if (operQName == null) {
                        	operQName = new javax.xml.namespace.QName("", operation.getName());
                        }
                        operInfo.setOperationName(operQName);
                        
                        //get sopaActionURI
                		List bindingOpList = bEntry.getBinding().getBindingOperations();
                		// The soapAction starts out as the binding operation's toString() text. It
                		// is replaced only when that operation has exactly one extensibility
                		// element and that element is a SOAPOperation. The first binding
                		// operation with a matching name is the one used.
                		java.lang.String soapActionURI = "";
                		for (int k = 0; k < bindingOpList.size(); k++) {
                			javax.wsdl.BindingOperation bop = (javax.wsdl.BindingOperation) bindingOpList.get(k);
                			if(!bop.getOperation().getName().equals(operation.getName()))
                				continue;
                			else{
                				soapActionURI = bop.toString();
            					java.util.List ll = bop.getExtensibilityElements();

            					if (ll != null && ll.size() == 1
            							&& ll.get(0) instanceof javax.wsdl.extensions.soap.SOAPOperation) {
            						soapActionURI = ((javax.wsdl.extensions.soap.SOAPOperation) ll.get(0))
            								.getSoapActionURI();
            					}
            					break;
                			}//end if
                		}
                		operInfo.setSopaActionURI(soapActionURI);
                	
                		//get parameter and return parameter from symbol table
                		Parameters parms = bEntry.getParameters(operation);
                		Vector paramList=parms.list;
                		
                		Parameter returnParam=parms.returnParam;
                        
                        if(returnParam!=null)
                        {
                        	javax.xml.namespace.QName returnParamName=returnParam.getQName();
                        	// A return name holding '>' on a collection type is an anonymous-type
                        	// name, and it is rebuilt here rather than taken from the symbol
                        	// table. If the name starts with '>', the text between the first and
                        	// last '>' becomes the return name, and the type keeps the leading
                        	// '>'. So ">item>" gives the name "item" and the type ">item".
                        	// Otherwise the text before the last '>' is used for both, so
                        	// "items>x" gives "items".
                        	if(returnParamName.getLocalPart().lastIndexOf(">")>0 && returnParam.getType() instanceof CollectionType)
                        	{
                        		{	
                        			//a collection of a base type
                        			if(returnParam.getType().getRefType() instanceof BaseType)
                        			{
                        				//restore the binding style that was overridden to rpc for literal types
                        				{
                        					// This undoes the rpc style forced earlier by
                        					// isLiteral, but only for a return that is a
                        					// collection of a base type. It must run after the
                        					// style was first set.
                        					if(isLiteral)
                        						{
                                				operInfo.setBindStyle(bEntry.getBindingStyle().toString());
                        						}
                        				}		
                        			}//end if
                        		}//end if
                        		
                    			String pn=returnParamName.getLocalPart();
                    			String typeName=null;
                    			if(pn.charAt(0)=='>'){
                    				pn=pn.substring(1, pn.lastIndexOf(">"));
                    				typeName=">"+pn;
                    			}
                    			else{
                    				pn=pn.substring(0, pn.lastIndexOf(">"));
                    				typeName=pn;
                    			}
                    			operInfo.setReturnName(pn);
                    			operInfo.setReturnType(new javax.xml.namespace.QName(returnParamName.getNamespaceURI(), typeName));
                        	}
                        	else{
                                operInfo.setReturnName(returnParam.getName());
                                javax.xml.namespace.QName paramType = Utils.getXSIType(returnParam);
                                operInfo.setReturnType(paramType);
                        	}
                        }
                        else
                        {
                        	// No return parameter is recorded as the Axis void type with an empty
                        	// name, so later readers always see a non-null return type.
                        	operInfo.setReturnType(XMLType.AXIS_VOID);
                        	operInfo.setReturnName("");
                        }

                        javax.xml.namespace.QName xmlType;
                        //add parameter list from Vector of parameter
                        for(int j=0; j<paramList.size(); j++)
                        {
                        	Parameter curParam = (Parameter) paramList.get(j);
                           	// for a DefinedElement use its referenced type
                        	 if ((curParam.getType() instanceof DefinedElement)) {
                        	 DefinedElement ele = (DefinedElement) curParam.getType();
                        	 xmlType = ele.getRefType().getQName();
                        	}
                        	else {
         
                        		xmlType = curParam.getType().getQName();
                        	}                        	
                        	
                        	// A parameter whose QName holds '>' and whose type is not a base type
                        	// is reduced to the text before the last '>'. It is then recorded with
                        	// that same name as both its name and its type. The break means no
                        	// later parameter of this operation is recorded.
                        	if(curParam.getQName().toString().indexOf(">")>0 && !(curParam.getType() instanceof BaseType)){
            					//This is the parameter needs split
                        		String s=curParam.getQName().getLocalPart().toString();
                        		String ns =null;
                        		if(!"".equals(curParam.getQName().getNamespaceURI())){
                        			ns=curParam.getQName().getNamespaceURI();
                        		}
                        		else{
                        			ns=xmlType.getNamespaceURI();
                        		}
                        		xmlType=new javax.xml.namespace.QName(ns,s.substring(0, s.lastIndexOf(">")));
            					ParameterInfo paramInfo = new ParameterInfo(wsInfo, xmlType, 
            							xmlType, Utils.getParameterTypeName(curParam), curParam.getMode());
            					operInfo.getParamList().add(paramInfo);
            					
            					// With a non-void return, the return name and type are taken from
            					// the reduced parameter name plus "Response". They override the
            					// ones set above, so "getQuote>x" gives "getQuoteResponse". An
            					// empty local part leaves the earlier return untouched.
            					if(returnParam!=null && !"".equals(xmlType.getLocalPart())){
            						//derive the return name and type from the split parameter
            						operInfo.setReturnName(xmlType.getLocalPart()+"Response");
            						operInfo.setReturnType(new javax.xml.namespace.QName(xmlType.getNamespaceURI(),xmlType.getLocalPart()+"Response"));
            						
            					}
            					break;
            				} 
                        	
                        	ParameterInfo paramInfo = new ParameterInfo(wsInfo, curParam.getQName(), 
			   		   								xmlType, Utils.getParameterTypeName(curParam), curParam.getMode());
                        	operInfo.getParamList().add(paramInfo);
                        	

                        	javax.xml.namespace.QName paramType = Utils.getXSIType(curParam);
                        	
                        	
                            String javaType = Utils.getParameterTypeName(curParam);

                            if (javaType != null) {
                                javaType = javaType + ".class, ";
                            }
                            else {
                                javaType = "null, ";
                            }


                            Utils.getNewQNameWithLastLocalPart(curParam.getQName());
                            Utils.getNewQName(paramType);
                            
                        }
                        
                        
    				}//operation has next
                    

    				// A generator is requested only for bindings that are defined and referenced.
    				if (!binding.isUndefined() && bEntry.isReferenced()) {
                        gen = genFactory.getGenerator(binding, symbolTable);
                    }

					
                    }//for Bindingentry
                    else if (entry instanceof ServiceEntry) {
                        gen = genFactory.getGenerator(((ServiceEntry) entry)
                                .getService(), symbolTable);

                        Service service = ((ServiceEntry) entry).getService();
                        Map portMap = service.getPorts();
                        Iterator portIterator = portMap.values().iterator();
                        while (portIterator.hasNext()) {
                            Port p = (Port) portIterator.next();
                            Binding binding = p.getBinding();

                            // Every port is visited and each one overwrites the endpoint, so the
                            // last port iterated wins.
                            String address = WSDLUtils.getAddressFromPort(p);
                            wsInfo.setEndPoint(address);
                         
                        }
                        
                    }

                }//for each Vector 
            } //for all symbol table entries

    		// User-defined types are registered only after all types and operations have been
    		// collected.
    		wsInfo.registerUserDefinedTypes();
        if (logger.doDebug()) {
                logger.exit();
        }
		return wsInfo;
		
		  } catch (Exception e) {
	            e.printStackTrace();
	            return null;
	        }

    }  
    
	

    
    /**
     * Follows the reference chain of a type to the type that has no further reference.
     */
    private static TypeEntry getReferencedType(TypeEntry inputType) {

        // This walks getRefType() until an entry has no further reference and returns that entry.
        // An input with no reference is returned unchanged.
        TypeEntry type = inputType;

        do {
            TypeEntry refType = type.getRefType();
            if (refType == null) {
                return type;
            }
            type = refType;
        } while (type != null);

        // should never reach here
        return null;
    }
    

}
