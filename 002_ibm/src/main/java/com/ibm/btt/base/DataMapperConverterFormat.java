package com.ibm.btt.base;

import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.base.types.ElementState;

import java.io.IOException;
import java.util.Enumeration;

/**
 * A more powerful variant of the DataMapper that works with the
 * DataCollections directly without using formatters.
 */
public class DataMapperConverterFormat extends DataMapperFormat
{
	private Tag myTag;
    private static final int APPEND_IGNORE = 'I';
    private static final int APPEND_TRUE = 'T';
    private static final int APPEND_FALSE = 'F';
    
    /**
	 * <p>FROM is the name of the context or data element from which 
	 * the data is read. </p>
	 */
	
	public static final String From = "from"; 
	
	/**
	 * CONVERSIONTYPE is the type of conversion performed on data
	 * before storing it in the DataElement of a target Context.
	 */
	public static final String ConversioType = "convType"; 
	
	/**
	 * BYREFERENCE is the boolean attribute specifying if the value of a DataElement in context
	 * should be passed by reference to another DataElement in a target Context.
	 */
	public static final String ByReference = "byReference";
	
	public DataMapperConverterFormat(){}
	
	public DataMapperConverterFormat( String compatibleVersion ) throws IOException
	{
		super(compatibleVersion);
	}
	/**
	* Initilizes the fields of this object from the supplied tag.
	* Any fields that are not contained in the tag are assigned defaults.
	*
	* @param Tag that contains the values for the fields of this object
	*/
	@Override
	public Object initializeFrom(Tag tag)  throws IOException {
		// Resets the name and removes all elements first, so nothing from an earlier
		// initialization survives when the tag lacks these values.
		setDataElementName("");
		removeAll();

		// Attributes are read from last to first, so when "dataName" appears more than once, the
		// first one listed is applied last and wins.
		for(int i = tag.getAttrList().size(); --i >=0; ){
			TagAttribute attr = (TagAttribute) tag.getAttrList().elementAt(i);
			if (attr.getName().equals("dataName"))
				setDataElementName((String)attr.getValue());
		}
		// mapContents reads its mapping rules from the sub tags of this stored tag, so it must be
		// initialized before mapping.
		myTag=tag;
		
		FormatExternalizer fe = (FormatExternalizer)getExternalizer();
		return fe.linkToDecorators(this, tag);
	}
	
	/**
	 * Checks if string contains wildcard *.
	 * 
	 * @return boolean true if contains
	 */
	private boolean hasWildcard(String str){
		if(str.indexOf('*')!=-1)
			return true;
		return false;
	}
	
	/**
	 * True if has "." and no wildcard in it.
	 */
	private boolean hasDotWithoutWildcard(String str){
		if((str.indexOf('.')!=-1)&&(str.indexOf('*')==-1))
			return true;
		return false;
	}
	/**
	 * <p>Maps the elements of the source context to the elements of the target context,
	 * as described by the "from" and "to" attributes of the sub tags.</p>
	 * @param sourceContext Source Context/DataElement.
	 * @param targetContext Target Context/DataElement.
	 */
	@Override
	public void mapContents(Context sourceContext, Context targetContext) throws DSEInvalidArgumentException, DSEInvalidClassException, DSEInvalidRequestException{
		
		// These values are declared outside the sub tag loop; byReference, conversionType and
		// appendCondition are reset to their defaults for each sub tag.
		String fromName = null;
		String toName = null;
		String toTempNameIndexed = null;
		boolean byReference = false;
		String conversionType = null;
		// APPEND_IGNORE leaves targetIndex at 0, so wildcard targets are overwritten from the
		// first entry and grown only past their current size.
		int appendCondition = APPEND_IGNORE;

		for(Enumeration subTags = myTag.getSubTags().elements(); subTags.hasMoreElements();){
			
			Tag stag = (Tag)subTags.nextElement();
			byReference = false;
			conversionType = null;
			appendCondition = APPEND_IGNORE;
			
			for(Enumeration tagAttrs = stag.getAttrList().elements(); tagAttrs.hasMoreElements();){

				TagAttribute attr = (TagAttribute)tagAttrs.nextElement();
				
				if (attr.getName().equals(From)){
					
					fromName = (String)attr.getValue();
					
				}else if (attr.getName().equals("to")){
					
					toName = (String)attr.getValue();
										
				}else if (attr.getName().equals(ConversioType)){
					
					conversionType = (String)attr.getValue();
					
				}else if (attr.getName().equals(ByReference)){
					
					//default is false. Any value other than "true" results in false.
					if(((String)attr.getValue()).equals("true"))
						byReference = true;
					else
						byReference = false;	
		
				}else if (attr.getName().equals("append")){
					
					String appenString = (String)attr.getValue();
					// Unlike byReference, the append value is compared ignoring case; any other
					// value falls back to APPEND_IGNORE.
					if (appenString.equalsIgnoreCase("true"))
						appendCondition = APPEND_TRUE;
					else if (appenString.equalsIgnoreCase("false"))
						appendCondition = APPEND_FALSE;
					else
						appendCondition = APPEND_IGNORE;
				}
			}
			
			// A wildcard on either side selects collection mapping. Otherwise both names are
			// resolved directly as single elements.
			if (hasWildcard(toName)||hasWildcard(fromName)){
			
				//Case for keyedcollection->indexed, indexed->indexed and indexed->element.
				try{
					
				IndexedCollection indCollTarget = null;
				IndexedCollection indCollSource = null;
				DataElement toElement = null;
				DataElement fromElement = null;
				int targetIndex = 0;
				boolean mapSourceKeyed=false;
				boolean mapTargetKeyed=false;

				/* Checks if the "from" eleement name contains "*", 
				 * gets the name of the collection.
				 */
				String fromTempName;
				if(fromName.indexOf('*')!=-1){
					
					mapSourceKeyed = true;
					// Cuts the name before the separator that precedes '*'; for example
					// "accounts.*.amount" gives "accounts".
					fromTempName = fromName.substring(0, fromName.indexOf('*')-1);
				}
				else
					fromTempName = fromName; 
				
				/* Checks if the "to" eleement name contains "*", 
				 * gets the name of the collection.
				 */
				String toTempName;
				if(toName.indexOf('*')!=-1){
					
					mapTargetKeyed = true;
					// Same rule for the target: "list.*" or "list.*.field" gives "list".
					toTempName = toName.substring(0, toName.indexOf('*')-1);
				}
				else
					toTempName = toName;
									
				/*Target Indexed collection handling*/
				if(mapTargetKeyed){
					
					indCollTarget = (IndexedCollection)targetContext.tryGetElementAt(toTempName);

					//There is no such keyed collection in the targetContext, not even inside.
					if (indCollTarget == null)
						throw new DSEInvalidArgumentException(DSEException.critical, toTempName, "Keyed collection "+toTempName+" not found neither in the context "+targetContext.getName()+" nor in its hierarchy.");

					/* Conditional assignment of targetIndex */
					
					if(appendCondition == APPEND_TRUE)
						targetIndex = indCollTarget.size();
					else if(appendCondition == APPEND_FALSE){
						// Clears the target so the mapped entries replace its old contents.
						indCollTarget.removeAll();
						targetIndex =0;
					}
				}
				
				String fromTempNameIndexed = null;
				/*Source Indexed collection handling*/
				if(mapSourceKeyed&&mapTargetKeyed){
					
					indCollSource = (IndexedCollection)sourceContext.tryGetElementAt(fromTempName);

					//There is no such indexed collection in the sourceContext under dictionary.
					if (indCollSource == null)
						throw new DSEInvalidArgumentException(DSEException.critical, fromTempName, "Keyed collection "+fromTempName+" not found neither in the context "+sourceContext.getName()+" nor in its hierarchy.");
					else{
						
						// Skips the two characters "*." to get the path inside each source entry;
						// for "accounts.*.amount" this is "amount". When '*' is last, the name
						// stays null and the whole entry is mapped.
						if(fromName.indexOf('*')+2<=fromName.length())											
							fromTempNameIndexed = fromName.substring(fromName.indexOf('*')+2, fromName.length());
						
						/* Gets temporary indexed collection name out of "to" name
						 * It happens only if we map Keyed->Indexed->Indexed. 
						 */
						String toCollectionName = null;
						// Two '*' in the "to" name mean a nested collection. The text between them
						// names it; for example "list.*.items.*.value" gives "items".
						if(toName.lastIndexOf('*')!=toName.indexOf('*'))
							toCollectionName = toName.substring(toName.indexOf('*')+2, toName.lastIndexOf('*')-1);											

						for(int i=0; i<indCollSource.size();i++){										
												
							// A second '*' in the remaining source path means each source entry
							// holds its own indexed collection, which is walked with j.
							if((fromTempNameIndexed!=null)&&(fromTempNameIndexed.indexOf('*')!=-1)){
							
								/* 
								 * Splitting into 2: to get the last element's name - must be atomic
								 * 									to get the collection name - must be indexed.
								 */
								
								String fromTempNameIndexed2 = fromTempNameIndexed.substring(fromTempNameIndexed.lastIndexOf('.')+1, fromTempNameIndexed.length());
								// The part before the first dot names the inner indexed
								// collection.
								String fromTempNameIndexed1 = fromTempNameIndexed.substring(0, fromTempNameIndexed.indexOf('.'));
								IndexedCollection indContainer = (IndexedCollection)indCollSource.getElementAt(i).tryGetElementAt(fromTempNameIndexed1);
								
								if (indContainer == null)
									if (fromTempNameIndexed1.indexOf('.')==-1)
										throw new DSEInvalidArgumentException(DSEException.critical, fromTempNameIndexed1, "Indexed collection "+indCollSource.getName()+" does not have any element at index "+fromTempNameIndexed1); 
									else
										throw new DSEInvalidArgumentException(DSEException.critical, fromTempNameIndexed1.substring(0, fromTempNameIndexed1.indexOf('.')), "Indexed collection "+indCollSource.getName()+" does not have any element at index "+fromTempNameIndexed1.substring(0, fromTempNameIndexed1.indexOf('.'))); 
									
								// The loop bound comes from the inner collection of source
								// entry i, the same entry the elements are read from.
								for (int j=0; j < indContainer.size(); j++){

									DataElement e = indCollSource.getElementAt(i);
									DataElement el = e.tryGetElementAt(fromTempNameIndexed1);
									
									if (el == null)
										throw new DSEInvalidArgumentException(DSEException.critical, fromTempNameIndexed1, "An element has not been found in the DataCollection "+e.getName());
									else{
										DataElement ee = ((IndexedCollection)el).getElementAt(j);
										DataElement eee = ee.tryGetElementAt(fromTempNameIndexed2);
										if (eee == null)
											throw new DSEInvalidArgumentException(DSEException.critical, fromTempNameIndexed2, "An element has not been found in the DataCollection "+ee.getName());
										else{
											
						 					if(toName.lastIndexOf('*')!=toName.indexOf('*')){
							 					
						 						// A missing outer target entry is created and
						 						// appended, so targetIndex never points past the
						 						// end.
						 						if(targetIndex>= indCollTarget.size())
						 							indCollTarget.addElement(indCollTarget.createElement(true));
						 						
												DataElement m = indCollTarget.getElementAt(targetIndex);
												IndexedCollection m1 = (IndexedCollection)((KeyedCollection)m).tryGetElementAt(toCollectionName);						 							
												if(m1==null)
													throw new DSEInvalidArgumentException(DSEException.critical, toCollectionName, "Keyed Collection "+m.getName()+" does not have an element named "+toCollectionName);
																										 								
					 							// Inner target entries are created as needed, so
					 							// that index j exists in the nested target
					 							// collection.
					 							if(j>=m1.size()){
					 								
													DataElement m11 = m1.createElement(true);
													m1.addElement(m11);
													DataElement m12 = m11;
													
													toTempNameIndexed = toName.substring(toName.lastIndexOf('*')+2, toName.length());						
													DataElement m13 = m11.tryGetElementAt(toTempNameIndexed);														
													if(m13==null)
														throw new DSEInvalidArgumentException(DSEException.critical, toTempNameIndexed, "An element has not been found in the DataCollection "+m12.getName());
													else
														toElement = m13;
					 							
					 							}else{
					 								
					 								toTempNameIndexed = toName.substring(toName.lastIndexOf('*')+2, toName.length());
					 								DataElement m11 = m1.getElementAt(j);
					 								DataElement m12 = m11.tryGetElementAt(toTempNameIndexed);
					 								if(m12==null)
					 									throw new DSEInvalidArgumentException(DSEException.critical, toTempNameIndexed, "An element has not been found in the DataCollection "+m11.getName());
					 								else
					 									toElement = m12;
										
					 							}
						 						
											}else{

												// If "to" has only one *	
												if(targetIndex>= indCollTarget.size()){
													
													DataElement taille2 = indCollTarget.createElement(true);
													indCollTarget.addElement(taille2);
													toTempNameIndexed = toName.substring(toName.lastIndexOf('*')+2, toName.length());
													DataElement taill12 = taille2;
													DataElement taill121 = taille2.tryGetElementAt(toTempNameIndexed);													
													if(taill121==null)
														throw new DSEInvalidArgumentException(DSEException.critical, toTempNameIndexed, "An element has not been found in the DataCollection "+taill12.getName());				
													else
														toElement = taill121;
														
												}else{
													
													toTempNameIndexed = toName.substring(toName.lastIndexOf('*')+2, toName.length());
													DataElement taill131 = indCollTarget.getElementAt(targetIndex);
													DataElement taill132 = taill131.tryGetElementAt(toTempNameIndexed);													
													if(taill132==null)
														throw new DSEInvalidArgumentException(DSEException.critical, toTempNameIndexed, "An element has not been found in the DataCollection "+taill131.getName());												
													else															 															 									
														toElement = taill132;
												}
												// With one '*' in "to", each inner element goes to its own target entry.
												targetIndex=targetIndex+1;
											}
											if(eee!=null)
												mapSingleElements(eee, toElement, conversionType, byReference);
										}
									}
								}
								// With two '*' in "to", each source entry advances the outer target
								// index once, whatever the number of inner elements.
								if(toName.lastIndexOf('*')!=toName.indexOf('*'))
									targetIndex=targetIndex+1;
							}else{
								
								if(fromTempNameIndexed!=null){
									
									DataElement g = indCollSource.getElementAt(i);
									DataElement g1 = g.tryGetElementAt(fromTempNameIndexed);				 								
									
									if (g1 == null)
										throw new DSEInvalidArgumentException(DSEException.critical, fromTempNameIndexed, "An element has not been found in the DataCollection "+g.getName());														
									else
										fromElement = g1;
									
								}else
									fromElement = indCollSource.getElementAt(i);
								
								// When the target is shorter than the source, a new entry is
								// created for each further source entry.
								if(targetIndex>= indCollTarget.size()){	

									toElement = indCollTarget.createElement(true);
									indCollTarget.addElement(toElement);
									
									// A "to" name that ends in '*' maps to the whole new entry.
									// Otherwise the named child of that entry is the target.
									if (toName.lastIndexOf('*')+1!=toName.length()){
										
										toTempNameIndexed = toName.substring(toName.lastIndexOf('*')+2, toName.length());
										DataElement toElement2 = toElement;
										toElement = toElement.tryGetElementAt(toTempNameIndexed);
										
										if(toElement==null)
											throw new DSEInvalidArgumentException(DSEException.critical, toTempNameIndexed, "An element has not been found in the DataCollection "+toElement2.getName());
									}
									
								}else{
									
									if (toName.lastIndexOf('*')+1==toName.length())
										toElement = indCollTarget.getElementAt(targetIndex);
									else{

										
										toTempNameIndexed = toName.substring(toName.lastIndexOf('*')+2, toName.length());
										
										DataElement tt = indCollTarget.getElementAt(targetIndex);
										DataElement tt1 = tt.tryGetElementAt(toTempNameIndexed);
										
										if(tt1==null)
											throw new DSEInvalidArgumentException(DSEException.critical, toTempNameIndexed, "An element has not been found in the DataCollection "+tt.getName());
										else
											toElement = tt1;
									}
								}
								
								if(fromElement!=null)
									mapSingleElements(fromElement, toElement, conversionType, byReference);
								
								targetIndex=targetIndex+1;
							}
						}// end outer for
					}
				}
				else if(mapTargetKeyed){
															
					// With a plain source and a wildcard target, one element is written into the
					// entry chosen by the append setting.
					DataElement e2 = sourceContext.tryGetElementAt(fromTempName);
					if (e2 == null)
						throw new DSEInvalidArgumentException(DSEException.critical, fromTempName, "Keyed collection "+fromTempName+" not found neither in the context "+sourceContext.getName()+" nor in its hierarchy.");
					else{
										
						DataElement taill2;
						if(targetIndex>= indCollTarget.size()){									
							
							taill2 = indCollTarget.createElement(true);
							indCollTarget.addElement(taill2);
							
							if (toName.lastIndexOf('*')+1!=toName.length()){
								
								toTempNameIndexed = toName.substring(toName.lastIndexOf('*')+2, toName.length());
								DataElement taill22 = taill2.tryGetElementAt(toTempNameIndexed);
								
								if(taill22==null)
									throw new DSEInvalidArgumentException(DSEException.critical, toTempNameIndexed, "An element has not been found in the DataCollection "+taill2.getName()); 
								else
									taill2 = taill22;
							}
						}
						else{
							
							if (toName.lastIndexOf('*')+1==toName.length())
								taill2 = indCollTarget.getElementAt(targetIndex);
							else{
								
								toTempNameIndexed = toName.substring(toName.lastIndexOf('*')+2, toName.length());
								DataElement taille23 = indCollTarget.getElementAt(targetIndex);
								DataElement taill222 = taille23.tryGetElementAt(toTempNameIndexed);
								
								if(taill222==null)
									throw new DSEInvalidArgumentException(DSEException.critical, toTempNameIndexed, "An element has not been found in the DataCollection "+taille23.getName());
								else
									taill2 = taill222;
							}
						}
						
						if(e2!=null)								 								
							mapSingleElements(e2, taill2, conversionType, byReference);
						// Because this state is reset for each sub tag, this increment does not
						// carry over to later sub tags.
						targetIndex=targetIndex+1;
					}
				}
				else {
					
					// With a wildcard source and a plain target, only the entry at index 0 is
					// mapped, and any others are ignored.
					if(mapSourceKeyed){
					
						DataElement ez = sourceContext.tryGetElementAt(fromTempName);
						
						if(ez!=null){
											
							DataElement ez1 = ((IndexedCollection)ez).tryGetElementAt(0);
							if(ez1==null)
								throw new DSEInvalidArgumentException(DSEException.critical, toTempNameIndexed, "Indexed collection "+ez.getName()+" does not have any element at index 0");
							
							// The second lookup uses getElementAt, so a missing target raises
							// DSEObjectNotFoundException, which the catch below rewraps.
							DataElement ez2 = targetContext.tryGetElementAt(toTempName);
							
							if(ez2==null)
								ez2 = targetContext.getElementAt(toTempName);													
												
							mapSingleElements(ez1, ez2, conversionType, byReference);
						}															
						else
							throw new DSEInvalidArgumentException(DSEException.critical, fromTempName, "Keyed collection "+fromTempName+" not found neither in the context "+sourceContext.getName()+" nor in its hierarchy.");
					}
				}

				}catch(DSEObjectNotFoundException e){
					
					// Not-found errors from any lookup above are reported as
					// DSEInvalidArgumentException, keeping the original code and cause.
					throw new DSEInvalidArgumentException(DSEException.critical, e.getCode(), e.getMessage(), e);
				}							
			}
			else{/*IF neither "to" name no "from" name has a wildcard*/ 
				
				/* Case to map keyed -> keyed context, atomic data
				 * or map indexed and keyed into one of lower levels.
				 */
				
				DataElement e1 = null;
				DataElement e2 = null;
				
				// Plain names are looked up through the contexts, and both must exist before any
				// value is mapped.
				e1 = sourceContext.tryGetElementAt(fromName);
				e2 = targetContext.tryGetElementAt(toName);
				
				if(e1!=null&&e2!=null){
					
					mapSingleElements(e1, e2, conversionType, byReference);
				}
				else if (e1==null)
					throw new DSEInvalidArgumentException(DSEException.critical, fromName, "Keyed collection "+fromName+" not found neither in the context "+sourceContext.getName()+" nor in its hierarchy.");
				else
					throw new DSEInvalidArgumentException(DSEException.critical, toName, "Keyed collection "+toName+" not found neither in the context "+targetContext.getName()+" nor in its hierarchy.");
					
			}								
		}
	}
	
	/**
	 * Maps two elements - invokes data conversion mechanism in the type framework.
	 * @param source Source DataElement.
	 * @param target Target DataElement.
	 * @param conversionType Type of conversion.
	 * @param byReference Indicates if data will be mapped be reference or by copy.
	 */
	private void mapSingleElements(DataElement source, DataElement target, String conversionType, boolean byReference) throws DSEInvalidArgumentException{
		
		// A missing convType attribute maps with the "default" conversion.
		if(conversionType==null)
			conversionType="default";

		try {
			
			// Without a descriptor no conversion is possible, so the raw value is assigned or
			// cloned as is.
			if (target.getDescriptor()==null){
				/* If no type is specified, target can only take already "converted" data */
				if(byReference)					
					target.setValue(source.getValue());					
				else{
					/* if not by reference, then get a clone of the data */	
					try {
						// Cloning the source element and then reading its value gives a copy that
						// does not share the source element.
						Object newValue = ((DataElement)source.clone()).getValue();
						target.setValue(newValue);

					} catch (Exception ignored) {
						throw new DSEInvalidArgumentException(DSEException.critical, target.toString(), "Cannot clone untyped data when using byReference=false. Exception: "+ignored, ignored);
					}

				}
			}else{/* if there is a typeDescriptor available*/
				// Converts the source value to the target type, validates it against the target,
				// and only then stores it.
				target.setValue(target.validateObject(target.getDescriptor().convertFrom(source.getValue(), conversionType, byReference, null, target.getParameters())));
								
				// By reference, target and source share the same ErrorInfo and state objects, so a
				// change to one is seen by the other.
				if(byReference){
					/* if mapping by reference, then set the same ErrorInfo object for elements of same value*/
					target.setErrorInfo(source.getErrorInfo());
					target.setState(source.getState());
				}
				else{
					/* if mapping by copy, then duplicate information in elements*/	
					try {
						// Null error info or state stays null on the target rather than being
						// cloned.
						ErrorInfo newErrorInfo = null;
						if(source.getErrorInfo()!=null)
							newErrorInfo = (ErrorInfo)source.getErrorInfo().clone();
						
						ElementState newElementState = null;
						if(source.getState()!=null)
							newElementState = (ElementState)source.getState().clone();
						target.setErrorInfo(newErrorInfo);
						target.setState(newElementState);
						
					} catch (Exception ignored) {
						throw new DSEInvalidArgumentException(DSEException.critical, target.toString(), "Cannot clone untyped data when using byReference=false. Exception: "+ignored, ignored);
					}
					
				}				
				/* Gets elements' parameters from the source DataElement to the target DataElement*/
				Hashtable sourceParameters = source.getParameters();
				// Source parameters are copied over the target's. Matching keys are overwritten,
				// and other target keys are kept.
				if(sourceParameters!=null){
					Enumeration parameterKeys = sourceParameters.keys();
					while(parameterKeys.hasMoreElements()){
						Object key=parameterKeys.nextElement();
						Object value = sourceParameters.get(key);
						
						Hashtable targetParameters = target.getParameters();
						// The target table is created lazily, and only when the source has at
						// least one parameter.
						if(targetParameters==null){
							targetParameters = new Hashtable(3);
							target.setParameters(targetParameters);
						}
						targetParameters.put(key, value);
					}
				}
		
			}			
		} catch (DSETypeException e) {
			throw new DSEInvalidArgumentException(DSEException.critical, e.getCode(), e.getMessage(), e);
		}
	}
	
	/* Given the name of a DataElement and the FROM string, this checks if the name
	 * ends with the last dot-separated segment of the FROM string.
	 */ 
	
	private boolean needsToBeMapped(String el, String fromstring){
				
		// Compares only the text after the last dot; for "a.b.amount" any name ending in "amount"
		// matches.
		if(el.endsWith(fromstring.substring(fromstring.lastIndexOf('.')+1, fromstring.length())))
			return true;
				
		return false;
	}
}
