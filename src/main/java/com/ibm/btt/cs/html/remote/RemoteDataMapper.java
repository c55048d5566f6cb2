package com.ibm.btt.cs.html.remote;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidClassException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.DataMapperConverterFormat;
import com.ibm.btt.base.FunctionalTraceHelper;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.Vector;
import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.bean.AbstractBeanIndexCollection;
import com.ibm.btt.bean.BeanCollection;
import com.ibm.btt.utils.ExpressionEval;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.StringTokenizer;

public class RemoteDataMapper {
    private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor " //$NON-NLS-1$
            + "Restricted Materials of Example Vendor " //$NON-NLS-1$
            + "5724-H82 " //$NON-NLS-1$
            + "(C) Copyright Example Vendor 2011 All Rights Reserved. " //$NON-NLS-1$
            + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor "; //$NON-NLS-1$

    public final static String FromExpression = "fromExpression";
    
	Tag								myTag;

	Vector							elements		= new Vector(10, 5);
	HashMap resultMap=new HashMap();

	/**
	 * The Asterisk
	 */
	public final static String		Asterisk		= "*";	//$NON-NLS-1$


	/**
	 * When indexed collections are mapped, if append is true then the mapped
	 * entries are added after the existing entries of the target collection;
	 * if append is false then the target collection is cleared first;
	 * otherwise (append ignored) the existing entries of the target collection
	 * are overwritten entry by entry from the first one on.
	 */
	protected static final int		APPEND_IGNORE	= 73;

	/**
	 * see APPEND_IGNORE.
	 * 
	 */
	protected static final int		APPEND_TRUE		= 84;					// 'T'

	/**
	 * see APPEND_IGNORE.
	 * 
	 */
	protected static final int		APPEND_FALSE	= 70;					// 'F'

	/** mapping attribute constants */
	public static final String		From			= "from";				//$NON-NLS-1$
	public static final String		ConversioType	= "convType";			//$NON-NLS-1$
	public static final String		ByReference		= "byReference";		//$NON-NLS-1$

	public RemoteDataMapper(Tag tag, Vector elementList) {
		myTag = tag;
		elements = elementList;
	}

	/**
	 * Whether a failing mapping is only logged: the tag's ignoreException attribute, true when it
	 * is not "false" (the default of the local data mappers).
	 */
	public boolean getIgnoreException() {
		return !"false".equalsIgnoreCase((String) myTag.getAttrValue("ignoreException"));
	}


	private static BTTLog	logger		= BTTLogFactory.getLog(DataMapperConverterFormat.class.getName());


	private boolean isiColliColl(String toDataField){
		
		if (toDataField.indexOf('*')!= -1){  
			return true;
		} 
		else 
			return false;
	}
	
	/**
	 *<p>
	 * Iterate through all sub tags of this mapper's {@link #myTag myTag}
	 * and map the data of each one from the <code>inputContext</code>
	 * DataCollection to the <code>outputContext</code> DataCollection.
	 * </p>
	 * 
	 * @param inputContext
	 *            from source context
	 * @param outputContext
	 *            to target context
	 * 
	 * @throws DSEInvalidArgumentException
	 * @throws DSEInvalidClassException
	 * @throws DSEInvalidRequestException
	 * 
	 */
	public void mapContents(Context inputContext, Context outputContext)
			throws DSEInvalidArgumentException, DSEInvalidClassException,
			DSEInvalidRequestException {
		Tag element = null;

		for (Enumeration elements = myTag.getSubTags().elements(); elements.hasMoreElements();) {
			element = (Tag) elements.nextElement();

			mapSingleTag(inputContext, outputContext, element);

		}
	}

	/**
	 * Map a single Tag
	 * 
	 * @param inputContext
	 * @param outputContext
	 * @param element
	 * @throws DSEInvalidArgumentException
	 * @throws DSEInvalidRequestException
	 */
	protected void mapSingleTag(Context inputContext, Context outputContext, Tag element)
			throws DSEInvalidArgumentException, DSEInvalidRequestException {

		String fromDataField = null;
		String fromExpression = null;
		String toDataField = null;
		boolean byReference = false;
		String converType = null;
		int append = APPEND_IGNORE;

		for (Enumeration attributes = element.getAttrList().elements(); attributes
				.hasMoreElements();) {
			TagAttribute attribute = (TagAttribute) attributes
					.nextElement();

			if (attribute.getName().equals(From))
				fromDataField =  (String) attribute.getValue();
			else if (attribute.getName().equals("to"))
				toDataField =  (String) attribute.getValue();
			else if (attribute.getName().equals(ConversioType))
				converType =  (String) attribute.getValue();
			else if (attribute.getName().equals(ByReference)) {
				if (((String) attribute.getValue()).equals("true"))
					byReference = true;
				else
					byReference = false;

			} else if (attribute.getName().equals("append")) {
				String aString = (String) attribute.getValue();
				if (aString.equalsIgnoreCase("true"))
					append = APPEND_TRUE;
				else if (aString.equalsIgnoreCase("false"))
					append = APPEND_FALSE;
				else
					append = APPEND_IGNORE;
			} else if(FromExpression.equals(attribute.getName())){
				fromExpression = (String) attribute.getValue();
			}
		} // end for Attributes...

		if(fromExpression != null){
			ExpressionEval ev=new ExpressionEval();
			
			Object obj = ev.eval(fromExpression,inputContext);
			DataElement fromElement = null;
			if(obj instanceof DataElement){
				fromElement = (DataElement)obj;
			}else{
				fromElement = new DataField();
				fromElement.setValue(obj);
			}
			DataField field = new DataField();
			field.setName(toDataField);
			mapSingleElements(fromElement, field, converType, byReference, append);
			FunctionalTraceHelper.mappingItem(fromExpression, inputContext, toDataField, outputContext, obj);
		}else if (Asterisk.equals(fromDataField) && Asterisk.equals(toDataField)) {
			mapContextToContext(inputContext, outputContext, byReference, converType, append);
			FunctionalTraceHelper.mappingItem(fromDataField, inputContext, toDataField, outputContext);
		}
		/**
		 * If &quot;From&quot; is a asterisk(Wildcard) and &quot;To&quot; is not
		 * then the data from inputContext is mapped to the key collection
		 * outputContext
		 */
		else if (Asterisk.equals(fromDataField)) {
			mapContextToKColl(inputContext, outputContext, toDataField, byReference, converType, append);
			FunctionalTraceHelper.mappingItem(fromDataField, inputContext, toDataField, outputContext);
		}
		/**
		 * If &quot;To&quot; is a asterisk(Wildcard) and &quot;From&quot; is
		 * not then the data field from inputContext is mapped into outputContext
		 */
		else if (Asterisk.equals(toDataField)) {
			mapKCollToContext(inputContext, outputContext, fromDataField, byReference, converType, append);
		}
		/**
		 * (If both &quot;From&quot; a &quot;To&quot; are specified and both of
		 * them need not be same.)
		 */
		else if (fromDataField != null && toDataField != null) {
			mapSingleTag(inputContext, outputContext, fromDataField, toDataField,
					byReference, converType, append);
			FunctionalTraceHelper.mappingItem(fromDataField, inputContext, toDataField, outputContext);
		}

	}

	/**
	 * Map a non asterix tag entry within a mapping tag, ie. to be from a source
	 * context to a target context.
	 * 
	 * @param inputContext
	 *            from source
	 * @param outputContext
	 *            to target
	 * @param fromDataField
	 *            data field in source
	 * @param toDataField
	 *            data field in target
	 * @param byReference
	 *            pass by value/reference
	 * @param converType
	 *            conversion type
	 * @throws DSEInvalidArgumentException
	 * @throws DSEInvalidRequestException
	 */
	protected void mapSingleTag(Context inputContext, Context outputContext,
			String fromDataField, String toDataField, boolean byReference, String converType, int append)
			throws DSEInvalidArgumentException, DSEInvalidRequestException {
		/** if both From and To of mapping does not contain a Wild card [*] */
		if (!isiColliColl(toDataField) && !isiColliColl(fromDataField)) {
			DataElement fromElement = inputContext.tryGetElementAt(fromDataField);
			DataElement toElement = new DataField();
			toElement.setName(toDataField);
		
			if (fromElement == null || toElement == null) {
				if (fromElement == null)
					throw new DSEInvalidArgumentException(DSEException.critical, fromDataField,
							"Keyed collection " + fromDataField + //$NON-NLS-1$
									" not found neither in the context " + inputContext.getName() + " nor in its hierarchy."); //$NON-NLS-1$
				else
					throw new DSEInvalidArgumentException(DSEException.critical, toDataField,
							"Keyed collection " + toDataField + " not found neither in the context " + //$NON-NLS-1$
									outputContext.getName() + " nor in its hierarchy."); //$NON-NLS-1$
			}
			mapSingleElements(fromElement, toElement, converType, byReference, append);
		} else {

			DataElement anElem = null, fromDataElement;
			String code = null;
			int index = 0;
			IndexedCollection outputIc = null, inputIc = null;
			DataElement toDataElement = null;
		
			boolean isICollFrom = false;
			boolean isICollTo = false;

			try {

       			String inputIcName = null;
				if (fromDataField.indexOf('*')!= -1){  
					isICollFrom = true;
					// For "name.*" the name is everything before the '.' that precedes the '*';
					// e.g. "list.*.amount" gives "list". A '*' at position 0 makes the end index
					// -1 and throws StringIndexOutOfBoundsException.
					inputIcName = fromDataField.substring(0,fromDataField.indexOf('*') - 1);
				}
				else {
					inputIcName = fromDataField;
				}
				
				String outputIcName = null;
				if (toDataField.indexOf('*')!= -1){  
					isICollTo = true;
					outputIcName = toDataField.substring(0,toDataField.indexOf('*') - 1);
				}
				else {
					outputIcName = toDataField;
				}
				
				String innerName = null;
				if (isICollFrom && isICollTo){
			        
					inputIc = (IndexedCollection) inputContext.tryGetElementAt(inputIcName);
					if (inputIc == null)
						throw new DSEInvalidArgumentException(DSEException.critical, inputIcName,
								"Keyed collection " + inputIcName + //$NON-NLS-1$
										" not found neither in the context " + inputContext.getName() + " nor in its hierarchy."); //$NON-NLS-1$
        /*
         * To handle the case Where the from and to colls are indexed collection
         * collection of indexed or keyedcoll eg instName.* -> instName.*
         * instname.*.addr-> instname.*.addr instName.*.addrdb*.addr ->
         * instname.*.addr
         */
		String innerOutIcName = null ;
        // The inner path starts two characters after the first '*', skipping the "*." separator;
        // e.g. "inst.*.addr" gives "addr". When the '*' is the last character, the start index is
        // past the end and the substring is empty rather than null.
        if (fromDataField.indexOf('*')+2 <= fromDataField.length()){ 
            innerName = fromDataField.substring(fromDataField.indexOf('*')+2,fromDataField.length());
        }
        	
         if (toDataField.lastIndexOf('*') != toDataField.indexOf('*')){
         	// The name of the collection between the two wildcards; e.g. "out.*.lines.*.v" gives
         	// "lines".
         	innerOutIcName = toDataField.substring(toDataField.indexOf('*')+2,toDataField.lastIndexOf('*')-1);
         } 			

		// for each row in the Base ind. coll.
         for (int i=0;i<inputIc.size();i++) {

				// Handle the case of instName.*.addrdb*.addr -> instname.*.addr
				if (innerName != null && innerName.indexOf('*') != -1) {
					// ElementName is the part after the last '.', and innerIcName is the part
					// before the first '.', of the inner path; e.g. "addrdb.*.addr" gives "addr"
					// and "addrdb".
					String ElementName = innerName.substring(innerName.lastIndexOf('.') + 1, innerName.length());
					String innerIcName = innerName.substring(0, innerName.indexOf('.'));
					// The inner collection is looked up in the current row of the base
					// collection, and its size sets the inner loop bound for that row.
					IndexedCollection innerIc = (IndexedCollection) inputIc.getElementAt(i).tryGetElementAt(innerIcName);
					if (innerIc == null) {
						// The indexed collection is not found raise an error.
						int ind = innerIcName.indexOf('.');
						if (ind == -1){
							throw new DSEInvalidArgumentException(DSEException.critical, innerIcName,"Indexed collection " + inputIc.getName() + " does not have any element at index " + innerIcName);
						}
						else{
							throw new DSEInvalidArgumentException(DSEException.critical, innerIcName.substring(0, ind),"Indexed collection " + inputIc.getName() + " does not have any element at index " + innerIcName.substring(0, ind));
						}
					}
					for (int j=0;j<innerIc.size();j++) {


						anElem = inputIc.getElementAt(i);
						fromDataElement = anElem.tryGetElementAt(innerIcName);
						if (fromDataElement == null) {
							throw new DSEInvalidArgumentException(DSEException.critical, innerIcName,"An element has not been found in the DataCollection " + anElem.getName());
						}
						
						anElem = ((IndexedCollection) fromDataElement).getElementAt(j);
						
						// A trailing '*' in the inner path maps the inner row itself instead of
						// one named field.
						if (ElementName.charAt(0) == '*') {
							fromDataElement = anElem;
						} 
						else {
							fromDataElement = anElem.tryGetElementAt(ElementName);
						}
					
						if (fromDataElement == null) {
							throw new DSEInvalidArgumentException(DSEException.critical, ElementName,
									"An element has not been found in the DataCollection "+ anElem.getName());
						}


						// Now for each out row in the next indexed collection we do the mapping
						if (toDataField.lastIndexOf('*') != toDataField.indexOf('*')) {
							int firstIndex = toDataField.indexOf('*');
							int lastIndex = toDataField.lastIndexOf('*');
							// Both wildcards are replaced by row numbers: outer row i for the
							// first '*', inner row j for the last. E.g. "out.*.lines.*.v" with
							// i=2, j=5 gives "out.2.lines.5.v".
							code = toDataField.substring(0, firstIndex) + i + toDataField.substring(firstIndex + 1, lastIndex) + j + toDataField.substring(lastIndex + 1);
							toDataElement = new DataField();
							toDataElement.setName(code);
				
						} 


						if (toDataField.lastIndexOf('*') == toDataField.indexOf('*')) {
							// A single wildcard in the target takes the outer row number.
							code = toDataField.replace("*", i + "");
							toDataElement = new DataField();
							toDataElement.setName(code);
						}
						if (fromDataElement != null)
							mapSingleElements(fromDataElement, toDataElement, converType, byReference, append);
					} // end of middle for loop

					// The index advances once per outer row, not once per inner row, so it counts
					// rows of the base collection.
					index++;
				} else {

					if (innerName != null) {
						anElem = inputIc.getElementAt(i);

						fromDataElement = anElem.tryGetElementAt(innerName);
						if (fromDataElement == null) {
							throw new DSEInvalidArgumentException(DSEException.critical, innerName,
									"An element has not been found in the DataCollection " + anElem.getName());
						}
					} 
					else {
						fromDataElement = inputIc.getElementAt(i);
					}



					if (toDataField.lastIndexOf('*') + 1 != toDataField.length()) {

						// Every '*' in the target is replaced by the same row number; e.g.
						// "rows.*.name" with i=3 gives "rows.3.name".
						code = toDataField.replace("*", i + "");

						toDataElement = new DataField();
						toDataElement.setName(code);
					} else {
						
						// When the target ends in '*' no target field is built; the source element
						// instead carries a composite key such as "rows.3.", which
						// mapSingleElement uses as the prefix of its result keys. toDataElement
						// keeps the value it had before, so on the first row it is null.
						code = toDataField.substring(0, toDataField.lastIndexOf('*'));
						code = code + index + ".";
						fromDataElement.setCompositeKey(code);
					}

					if (fromDataElement != null) {
						mapSingleElements(fromDataElement, toDataElement, converType, byReference, append);
					}
					index ++;
				}

			} // end of outer for loop
		   } 
		   // end of if both are ICol
		   else if (isICollTo){
		         	   
		        	   
		       fromDataElement = inputContext.tryGetElementAt(inputIcName);
		       
		       if (fromDataElement == null) {
					throw new DSEInvalidArgumentException(DSEException.critical, inputIcName,
							"Keyed collection " + inputIcName + //$NON-NLS-1$
									" not found neither in the context " + inputContext.getName() + " nor in its hierarchy."); //$NON-NLS-1$
		       }

		       if (toDataField.lastIndexOf('*') + 1 == toDataField.length()){
		       		// When the target ends in '*' the source element carries a composite key such
		       		// as "rows.0.", used by mapSingleElement as the prefix of its result keys.
		       		code = toDataField.substring(0, toDataField.lastIndexOf('*')) + index + ".";
		       		fromDataElement.setCompositeKey(code);
		       }
		       else {
		          	code = toDataField.replace("*",index + "");
		           	toDataElement = new DataField();
		           	toDataElement.setName(code);
		       }
		       if (fromDataElement != null)
			      mapSingleElements(fromDataElement, toDataElement, converType, byReference, append);
		       index++;
		        	   
		    } 
		   
		  else if (isICollFrom){
		        	   
		         // Case where only the fromDataField is an Indexed collection
		    anElem = inputContext.tryGetElementAt(inputIcName);
			if (anElem == null)
				throw new DSEInvalidArgumentException(DSEException.critical, inputIcName, "Keyed collection " + inputIcName + " not found neither in the context " + inputContext.getName() + " nor in its hierarchy.");
			// Only row 0 of the source collection is mapped when the target has no wildcard.
			fromDataElement = ((IndexedCollection) anElem).tryGetElementAt(0);
			if (fromDataElement == null) {
				throw new DSEInvalidArgumentException(DSEException.critical, code, "Indexed collection " + anElem.getName() + " does not have any element at index 0");
			}

			toDataElement = outputContext.tryGetElementAt(outputIcName);
			
			if (toDataElement == null){
				// Reached only when tryGetElementAt returned null; getElementAt then throws
				// DSEObjectNotFoundException, which the catch below turns into
				// DSEInvalidArgumentException.
				toDataElement = outputContext.getElementAt(outputIcName);
			}
			mapSingleElements(fromDataElement, toDataElement, converType, byReference, append);
		}
		        	   
		        	   
		}
		           
		catch (DSEObjectNotFoundException e) 
		{
                // Lookups that fail inside the wildcard paths surface to callers as
                // DSEInvalidArgumentException, keeping the declared throws list.
                throw new DSEInvalidArgumentException(DSEException.critical, e.getCode(),e.getMessage(), e);
		}       	
		}

	}

	protected void mapSingleElements(DataElement fromDataElement, DataElement toDataElement, String converType, boolean byReference, int append) throws DSEInvalidArgumentException, DSEInvalidRequestException
    {
        // Bean collections are walked field by field into a target collection of the same kind. A
        // target that is no such collection, such as the data field this mapper builds for a
        // name, takes the plain path, which collects the source's elements under the target name.
        if((toDataElement instanceof KeyedCollection) && ((fromDataElement instanceof BeanCollection) || (toDataElement instanceof BeanCollection)))
        {
            deepMapSingleKeyedCollectionElements(fromDataElement, toDataElement,converType, byReference, append);
        } 
        else if((toDataElement instanceof IndexedCollection) && ((fromDataElement instanceof AbstractBeanIndexCollection) || (toDataElement instanceof AbstractBeanIndexCollection)))
        {
            deepMapSingleIndexedCollectionElements(fromDataElement, toDataElement,converType, byReference, append);
        }
		else{
			mapSingleElement(fromDataElement, toDataElement, converType, byReference, append);
        }
	}

 	// Map each element of toDataElement from the element of the same name in fromDataElement
	protected void deepMapSingleKeyedCollectionElements(DataElement fromDataElement, DataElement toDataElement, String converType, boolean byReference, int append)
            throws DSEInvalidArgumentException, DSEInvalidRequestException {

		DataElement src;
		DataElement to;
        KeyedCollection fromDataCollection = null;
        KeyedCollection toDataCollection = null;
 
        try
        {
	        fromDataCollection = (KeyedCollection) fromDataElement;
	        toDataCollection = (KeyedCollection) toDataElement;
        }catch(ClassCastException e)
        {
              throw new DSEInvalidArgumentException(DSEException.critical,toDataElement.toString(),
                      "From data element [" + fromDataElement.getName() + "] does mismatch to the To data element [" + toDataElement.getName() + "].");
        }

		// The target's elements drive the walk. Source elements with no target element of the same
		// name are ignored, and missing source elements only log a warning.
		for(int i = 0; i < toDataCollection.size(); i++){
			to = null;
			try
			{
				to = toDataCollection.getElementAt(i);
			}catch(DSEObjectNotFoundException e)
			{
				throw new DSEInvalidArgumentException(DSEException.critical,e.getCode(),e.getMessage(), e);			
			}
				
			src = fromDataCollection.tryGetElementAt(to.getName());
			if(src instanceof KeyedCollection){
				/** recursively map all the data in the keyed collection*/
				deepMapSingleKeyedCollectionElements(src, to, converType, byReference, append);
			}else if (src instanceof IndexedCollection){
				/** recursively map all the data in the indexed collection*/
				deepMapSingleIndexedCollectionElements(src, to, converType, byReference, append);			
			}else{
				if ((src instanceof DataField) && (to instanceof DataField))
					/** Actually map single element*/
					mapSingleElement(src, to, converType, byReference, append);
				else{
					if(logger.doWarn()){
						logger.warn("DataElement " + to.getName() + " not found in " + fromDataElement.getName() + " during mapping."); 
					}
				}	
			}	
		}
		
	}

	protected void deepMapSingleIndexedCollectionElements(DataElement fromDataElement, DataElement toDataElement, String converType, boolean byReference, int append)
			throws DSEInvalidRequestException, 	DSEInvalidArgumentException {

		DataElement src, to;
        IndexedCollection fromDataCollection = null;
        IndexedCollection toDataCollection = null;
 
        try
        {
	        fromDataCollection = (IndexedCollection) fromDataElement;
	        toDataCollection = (IndexedCollection) toDataElement;
        }catch(ClassCastException e)
        {
              throw new DSEInvalidArgumentException(DSEException.critical,toDataElement.toString(),
                      "From data element [" + fromDataElement.getName() + "] does mismatch to the To data element [" + toDataElement.getName() + "].");
        }
        
		int index = 0;

		// Unlike Keyed Collection We have to append the Indexed collections
		if (append == APPEND_TRUE)
			index = toDataCollection.size();

		// if append is false then we should clear the indexed collection else data
		// get appended.
		if (append == APPEND_FALSE)
			toDataCollection.removeAll();

		for (int j=0;j<fromDataCollection.size();j++){
			try
			{
				src = fromDataCollection.getElementAt(j);
				to = null;
				int i = index;
				// Past the end of the target a row is created. When createElement gives null, the
				// source row object itself is added, so the target then shares that element with
				// the source.
				if (i >= toDataCollection.size()) {
	                to = toDataCollection.createElement(true);
	                if (to == null)
	                    toDataCollection.addElement(src);
					else
					    toDataCollection.addElement(to);
					  
					to = toDataCollection.getElementAt(toDataCollection.size()-1);
				}
				else
					to = toDataCollection.getElementAt(i);

				// A null source row clears the target row's value. No other branch below matches
				// null, so nothing further is mapped for that row.
				if(src == null)
					to.setValue(null);

				if (src instanceof KeyedCollection){
					/** recursively map all the data in the keyed collection*/
					deepMapSingleKeyedCollectionElements(src, to, converType, byReference, append);
				}else if (src instanceof IndexedCollection){
					/** recursively map all the data in the indexed collection*/
					deepMapSingleIndexedCollectionElements(src, to, converType, byReference, append);
				}else{
					if ((src instanceof DataField) && (to instanceof DataField))
					/** Actually map single element*/
					mapSingleElement(src, to, converType, byReference, append);
				}

				index++;
			}catch(DSEObjectNotFoundException e)
			{
				throw new DSEInvalidArgumentException(DSEException.critical,e.getCode(),e.getMessage(), e);			
			}
  		}
		
	}

	/**
	 * Values are not written to toDataElement. They are collected into resultMap under dotted
	 * keys, flattening nested collections. converType and byReference only pass through to the
	 * recursion and the error message.
	 */
	protected void mapSingleElement(DataElement fromDataElement, DataElement toDataElement, String converType, boolean byReference, int append)
			throws DSEInvalidArgumentException, DSEInvalidRequestException {

        if(converType == null)
            converType = "default"; //$NON-NLS-1$
            
        {
        	try
        	{
        		String compositeKey = null;
        		// A target name takes priority over the composite key. Either way the prefix is
        		// made to end in '.', e.g. "rows.3" becomes "rows.3.".
        		if (toDataElement != null)
        				compositeKey = toDataElement.getName();
        		else
        				compositeKey = fromDataElement.getCompositeKey();
        		
        		if (compositeKey != null && compositeKey.length() > 0) {
        			if(compositeKey.charAt(compositeKey.length()-1) != '.')
        				compositeKey += ".";
        		}
        		if(fromDataElement instanceof KeyedCollection){
        			KeyedCollection kc = (KeyedCollection) fromDataElement;
        			Enumeration keyit = kc.getEnumeration();
        			while (keyit.hasMoreElements()){
        				DataElement fde = (DataElement)keyit.nextElement();
        				String key = fde.getName();
        				if(fde instanceof KeyedCollection || fde instanceof IndexedCollection){
        					DataElement toDE = new DataField();
        					toDE.setName(compositeKey + key);
        					mapSingleElement(fde,toDE,converType, byReference, append);
        				}else{
        					// Keys starting with "dse_" are left out of the result map at this
        					// level. Inside indexed collection rows they are not filtered.
        					if(key!=null && !key.startsWith("dse_")){
        					resultMap.put(compositeKey + key, getDataValue(kc.getElementAt(key)));
        					}
        				}
        			}
        		}else if(fromDataElement instanceof IndexedCollection){
        			IndexedCollection ic = (IndexedCollection)fromDataElement;
        			for(int i=0;i<ic.size();i++){
        				DataElement de = ic.getElementAt(i);
        				if(de instanceof KeyedCollection){
        					KeyedCollection kc = (KeyedCollection)de;
        					Enumeration keyit = kc.getEnumeration();
        					while (keyit.hasMoreElements()){
        						DataElement fde = (DataElement)keyit.nextElement();
        						String key = fde.getName();
        						if(fde instanceof KeyedCollection || fde instanceof IndexedCollection){
        							DataElement toDE = new DataField();
        							// Rows add their position to the key; e.g. prefix "acct.", row
        							// 1, key "bal" gives "acct.1.bal".
        							toDE.setName(compositeKey + i + "." + key);
        							mapSingleElement(fde,toDE,converType, byReference, append);
        						}else{
        							resultMap.put(compositeKey + i + "." + key, getDataValue(kc.getElementAt(key)));
        						}

        					}
        				}else{
        					resultMap.put(compositeKey + i + "." + de.getName(), getDataValue(de));

        				}
        			}
        		}else{
        			if (fromDataElement.getName()!=null && !fromDataElement.getName().startsWith("dse_")){
        				 // Without a target the composite key prefixes the field's own name.
        				 resultMap.put(toDataElement != null ? toDataElement.getName() : compositeKey + fromDataElement.getName(),  getDataValue(fromDataElement));
        			}
        		}
        	} 
                    catch(Exception te)
            {
            	throw new DSEInvalidArgumentException(DSEException.critical,
            			"",
            			"Cannot convert data  " + fromDataElement.getName() +
            			" when using converType = " + converType + ".", te);
            }
        }
	}
	private Object getDataValue(Object fromValue) throws DSETypeException{
		if(!(fromValue instanceof DataElement)){
			return fromValue;
		}
		DataElement fromDataElement = (DataElement)fromValue;
		Object valueStr=null;
		if(fromDataElement.getDescriptor()!=null && fromDataElement.getValue()!=null){
			// Values with a descriptor are formatted with the "html" conversion, so the result map
			// holds formatted strings. Null values and values without a descriptor are passed
			// through unchanged.
			valueStr=fromDataElement.getDescriptor().formatToString(fromDataElement.getValue(),"html",fromDataElement.getParameters());
		}
		else{
			valueStr= fromDataElement.getValue();
		}
		return valueStr;
	}

	public HashMap getResultMap(){
		return resultMap;
	}
    	protected void mapContextToContext(Context inputContext, Context outputContext, boolean byReference, String converType, int append)
                    throws DSEInvalidRequestException, DSEInvalidArgumentException    {
		DataElement subInputData = null;

            KeyedCollection inputKColl = inputContext.getKeyedCollection();
            
            for(int j = 0; j < inputKColl.size(); j++){
                    subInputData = null;
                    try
                    {
                            subInputData = inputKColl.getElementAt(j);
                    }catch(DSEObjectNotFoundException e)
                    {
                            throw new DSEInvalidArgumentException(DSEException.critical,e.getCode(),e.getMessage(), e);
                    }
                    if(subInputData != null)
                            mapSingleTag(inputContext, outputContext, subInputData.getName(), subInputData.getName(), byReference, converType, append);
                    else{
                            if(logger.doWarn()){
                                    // subInputData is null on this path, so building the message
                                    // throws NullPointerException whenever a warning is logged.
                                    logger.warn("DataElement " + subInputData.getName() + " not found neither in the context" + inputContext.getName() + " nor in its hierarchy during mapping."); //$NON-NLS-1$
                            }
                    }
            }
    }
        /**
         * Map the input context to output context
         *
         * @param inputContext
         * @param outputContext
         * @param toDataField
         * @param byReference
         * @param converType
         * @param append
         * @throws DSEInvalidRequestException
         * @throws DSEInvalidArgumentException
         */
        protected void mapContextToKColl(Context inputContext, Context outputContext, String toDataField, boolean byReference,
                String converType, int append) throws DSEInvalidRequestException, DSEInvalidArgumentException {
            // Wrapping the whole keyed collection in a temporary context lets the by-name mapping
            // find it under its own name. "*" -> "x" then becomes "kcollName" -> "x".
            Context dummyCtx = ContextFactory.createContext();
            dummyCtx.setName(inputContext.getName());
            KeyedCollection inputKColl = inputContext.getKeyedCollection();
            dummyCtx.addElement(inputKColl);
            mapSingleTag(dummyCtx, outputContext, inputKColl.getName(), toDataField, byReference, converType, append);
        }

        /**
         * Map the given data field of the input context into the output context; used when the to attribute is *
         *
         * @param inputContext
         * @param outputContext
         * @param fromDataField
         * @param byReference
         * @param converType
         * @param append
         * @throws DSEInvalidRequestException
         * @throws DSEInvalidArgumentException
         */
        protected void mapKCollToContext(Context inputContext, Context outputContext, String fromDataField, boolean byReference,
                String converType, int append) throws DSEInvalidRequestException, DSEInvalidArgumentException {
            // The temporary context holds the output keyed collection, so the mapping target is
            // that collection's name.
            Context dummyCtx = ContextFactory.createContext();
            dummyCtx.setName(outputContext.getName());
            KeyedCollection outputKColl = outputContext.getKeyedCollection();
            dummyCtx.addElement(outputKColl);
            mapSingleTag(inputContext, dummyCtx, fromDataField, outputKColl.getName(), byReference, converType, append);
    }
	public static void preProcessForExpression(Tag outputFmtTag, KeyedCollection kc){
		try {
			// Only the first sub tag's children are scanned. A missing sub tag ends the method
			// quietly.
			outputFmtTag = outputFmtTag.getSubTag(0);
		} catch (IOException e) {
 	 	 	    return;
		}		

		for(Enumeration elements = outputFmtTag.getSubTags().elements(); elements.hasMoreElements();) {
			Tag element = (Tag)elements.nextElement();
			String fromExpression = null;
			for(Enumeration attributes = element.getAttrList().elements(); attributes.hasMoreElements();) {
				TagAttribute attribute = (TagAttribute) attributes.nextElement();
				if(FromExpression.equals(attribute.getName())){
					fromExpression = (String) attribute.getValue();
				}
			}

			// First pass stores booleans and checks that every string operand converts;
			// the second pass stores all converted operands only if none failed.
			boolean convertFlag = true;
			if(fromExpression != null){
				// Operands are split at '.', so a path "a.b" is read as the separate keys "a" and
				// "b". Writing "a$b" keeps it as one token, which becomes "a.b" below. A '$' at
				// position 0 is not replaced.
				StringTokenizer tokenizer = new StringTokenizer(fromExpression,".+-*/&%|()");
				for(int j=0; tokenizer.hasMoreTokens();j++) {
					String kckey=tokenizer.nextToken().trim();
					if(kckey.length()==0) continue;
					if(kckey.indexOf("$")>0)
						kckey=kckey.replace('$', '.');	
					Object value = kc.tryGetValueAt(kckey);
					if(value != null && value instanceof String){
						try {
							if("true".equalsIgnoreCase(value.toString()) || "false".equalsIgnoreCase(value.toString())){
								value = Boolean.valueOf(value.toString());
							}else{
								// Non-boolean strings must parse as numbers. One failure anywhere
								// in the expression stops all numeric conversion for this tag.
								value = Double.valueOf(value.toString());
							}
							if(value instanceof Boolean){
								// Booleans are written back even in the checking pass, so they
								// change even when a later operand fails.
								kc.setValueAt(kckey, value);
							}
						} catch (Exception e) {
							convertFlag = false;
						}
					}
				}
			}
			if(fromExpression != null && convertFlag){
				StringTokenizer tokenizer = new StringTokenizer(fromExpression,".+-*/&%|()");
				for(int j=0; tokenizer.hasMoreTokens();j++) {
					String kckey=tokenizer.nextToken().trim();
					if(kckey.length()==0) continue;
					if(kckey.indexOf("$")>0)
						kckey=kckey.replace('$', '.');
					Object value = kc.tryGetValueAt(kckey);
					if(value != null && value instanceof String){
						try {
							if("true".equalsIgnoreCase(value.toString()) || "false".equalsIgnoreCase(value.toString())){
								value = Boolean.valueOf(value.toString());
							}else{
								value = Double.valueOf(value.toString());
							}
							// Both booleans and numbers are stored back, replacing the string
							// values in kc. An operand that fails to convert here is only printed
							// and skipped.
							kc.setValueAt(kckey,value);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
