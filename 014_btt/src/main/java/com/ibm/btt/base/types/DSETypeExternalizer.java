package com.ibm.btt.base.types;

import com.ibm.btt.base.BTTClassLoader;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataExternalizer;
import com.ibm.btt.base.DataField;
import com.ibm.btt.base.Externalizer;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.Vector;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

public class DSETypeExternalizer
	implements TypeExternalizer, TypeConstants
{
	
	private static final String COPYRIGHT =
	"Licensed Materials - Property of Example Restricted Materials of Example 5724-H82 (C) Copyright Example Corp. 2000, 2007 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp ";



    // Keeps all loaded types
  private Hashtable types = null;

  // Helper Externalizer
  private static DataExternalizer helperExternalizer = null;

	
	/**
	 * Instantiates an externalizer that can retrieve and create
	 * datatypes and their components from an
	 * SGML file that matches the data definition grammar.
	 * @param option one of the predefined character vector elements (optional)
	 * @param aIniFile the input for the type definition
	 * @exception IOException in case of trouble when trying to read from the file
	 */
	public DSETypeExternalizer(String option, BufferedInputStream aIniFile)
		throws IOException
	{
	  //init the types table
	  types = new Hashtable(20);

        // helperExternalizer is static, so creating any DSETypeExternalizer replaces the helper
        // used by all of them. This constructor also installs the tag-class table for types.
        helperExternalizer = new DataExternalizer(option, aIniFile,"unknown");
	    helperExternalizer.setTagClassTable(TypeInitializer.getTagClassTableForTypes() );
        // Both delimiters are set to null. Messages built with them therefore contain the text
        // "null" around the extra details.
        resetErrorMsgsDynaInfoDelimiters();

	}

	/**
	 * Instantiates an externalizer that can retrieve and create
	 * datatypes and their components from an
	 * SGML file that matches the data definition grammar.
	 * @param option one of the predefined character vector elements (optional)
	 * @param pathAndFile the path and file name of the type definition
	 *
	 * @exception IOException in case of trouble when trying to open the file
	 */
	public DSETypeExternalizer(String option, String pathAndFile)
		throws IOException
	{

      //init the types table
      types = new Hashtable(20);

	  //init the helper externalizer.
	  helperExternalizer = new DataExternalizer(option, pathAndFile , "type" );
      resetErrorMsgsDynaInfoDelimiters();
	}


	public DSETypeExternalizer(URL aURL)
	throws IOException
	{
	    //init the types table
	    types = new Hashtable(20);


        //init the helper
        helperExternalizer = new DataExternalizer(aURL,"type");
        resetErrorMsgsDynaInfoDelimiters();

	}



	/**
	 * Adds the given type to the table of types on this externalizer. If a type
	 * with the same name exists already, an exception is thrown.
	 */
	@Override
	public Type addType(Type newType) throws DSETypeException {

		String newTypeName = newType.getName();
		if (newTypeName == null){
			String msg = DSEType.getResTypes().getString("EXT000");
			throw new DSETypeException(DSETypeException.harmless,
										"EXT000",
										msg);
		}
		// Names must be unique. A second type with the same id is rejected with EXT001 instead of
		// replacing the first.
		if (types.get(newTypeName)!=null){
		    String msg = DSEType.getResTypes().getString("EXT001")+
		    						DSEType.getErrorMsgsDynaInfoStartDelim() +
		    						" Type name = "+
		    						newTypeName +
		    						DSEType.getErrorMsgsDynaInfoEndDelim();

			throw new DSETypeException(DSETypeException.harmless,
			                              "EXT001",
										  msg);
		}
		types.put(newTypeName,newType);
		return newType;

	}

	/**
	 * Allows to load an additional type definition file.
	 * @param aURL the URL for the Schema Definition File
	 */
	@Override
	public void augment(URL aURL) throws DSETypeException{
	  //regard newly loaded file
		try {
			// helperExternalizer is static and is replaced by the new file's externalizer.
			// initializeExternalizer then reads only that file's tags and adds its types to the
			// existing table.
			helperExternalizer = new DataExternalizer(aURL,"type");
		}
		catch (IOException e) {
		    String  msg =  DSEType.getResTypes().getString("EXT002");
		   throw new DSETypeException(DSETypeException.critical,
			                              "EXT002",
			                              msg,
			                              e);
		} // end of try-catch

	  //initialise the externalizer
	      initializeExternalizer();
	}

	/**
	 * Creates a converter from a converter tag
	 * Post: The returned converter needs validation.
	 */
	public AbstractConverter createConverter(Tag convTag)
		throws DSETypeException {

		String attValue = null;
		String attName = null;
		String tempClass = null;
		String tempConvTypes = null;
		// Any attribute other than implClass and convTypes is passed to the converter's
		// constructor as an initial parameter. Param sub-tags are added to the parameters after
		// construction.
		Hashtable tempTable = new Hashtable();
		Enumeration attributes = convTag.getAttrList().elements();
		while (attributes.hasMoreElements()) {

			TagAttribute attribute = (TagAttribute) attributes.nextElement();
			attName = attribute.getName();
			attValue = (String) attribute.getValue();
			if (attribute.getName().equals("implClass")) {
				tempClass = attValue;
			}//if implClass
			else if (attribute.getName().equals("convTypes")) {
				tempConvTypes = attValue;
			}//else if convTypes
			else {
				tempTable.put(attName, attValue);
			} //else if attName

		} // while attributes

		String[] convTypes = null;
		Class convClass =null;
		try
		{
		    convTypes = parseConvTypes(tempConvTypes);
		}
		catch (DSETypeException dse)
		{
		    throw new DSETypeException( DSETypeException.critical,
			                            "EXT003",
		                                DSEType.getResTypes().getString("EXT003")+
		    						    DSEType.getErrorMsgsDynaInfoStartDelim() +
		    						    " Converter tag = "+
		    						    convTag +
		    						    DSEType.getErrorMsgsDynaInfoEndDelim(),
		    						    dse  );
		}

		try {
			convClass = BTTClassLoader.loadClass(tempClass);
		}
		catch (Exception e) {
			throw new DSETypeException(DSETypeException.critical,
			                           "EXT004",
			                           DSEType.getResTypes().getString("EXT004")+
		    						   DSEType.getErrorMsgsDynaInfoStartDelim() +
		    						   " Converter tag = "+
		    						   convTag +
		    						   DSEType.getErrorMsgsDynaInfoEndDelim(),
										e);
		}

		//create the converter instance
		AbstractConverter newConverter = null;
		// A converter class must offer a public constructor taking (String[], Hashtable).
		Class[] classArray = {String[].class, Hashtable.class};
		Constructor con = null;
		try {
			con = convClass.getConstructor(classArray);
		}
		catch (Exception e) {
			throw new DSETypeException(DSETypeException.critical,
			                           "EXT005",
			                           DSEType.getResTypes().getString("EXT005")+
		    						   DSEType.getErrorMsgsDynaInfoStartDelim() +
		    						   " Converter class = "+
		    						   convClass +
		    						   DSEType.getErrorMsgsDynaInfoEndDelim(),
										e);
		}

		Object[] paramArray = {convTypes, tempTable};
		try {
			newConverter = (AbstractConverter) con.newInstance(paramArray);
			Enumeration theSubTags = convTag.getSubTags().elements();
			Tag nextSubTag = null;
			// paramName and paramValue are not reset between param sub-tags. A param that lacks id
			// or value reuses the previous param's value and can overwrite an entry.
			String paramName = null;
			String paramValue = null;
			while (theSubTags.hasMoreElements()) {
				nextSubTag = (Tag) theSubTags.nextElement();
				//Check if the subtag is a param subtag
				if (nextSubTag.getName().equals("param")) {
					Enumeration subTagAttributes =
						nextSubTag.getAttrList().elements();
					while (subTagAttributes.hasMoreElements()) {
						TagAttribute subTagAttribute =
							(TagAttribute) subTagAttributes.nextElement();
						if (subTagAttribute.getName().equals("id")) {
							paramName = (String) subTagAttribute.getValue();
						} // if id
						else if (subTagAttribute.getName().equals("value")) {
							paramValue = (String) subTagAttribute.getValue();
						} // else if value

					} //while subTagAttributes
					//only add the parameter if there is both an id and value
					if (paramName != null && paramValue != null) {
						newConverter.getParameters().put(
							paramName,
							paramValue);

					} // if paramvalue not blank, ok to add

				} //if subtag.name = "param"
			} //while theSubTags

		}
		catch (Exception e) {
			throw new DSETypeException(DSETypeException.critical,
			                           "EXT006",
			                           DSEType.getResTypes().getString("EXT006")+
		    						   DSEType.getErrorMsgsDynaInfoStartDelim() +
		    						   " Converter class = "+
		    						   convClass +
		    						   DSEType.getErrorMsgsDynaInfoEndDelim(),
										e);
		}
		return newConverter;

	}

	/**
	 * Creates a Data item given a data tag. It uses an existing type definition
	 * to validate the incoming data
	 */
	public Object createDataFromType(Tag dataTag)
		throws DSETypeException, DSEObjectNotFoundException, IOException {
			//We need to keep here all the special attribute names to rule them out
			//to detect and process desciptor replacements

		String typeName = null;
		String dataName = null;
		String dataValue = null;
		String dataDescription = null;
		TagAttribute attribute = null;
		boolean attributesToOverride = false;
		com.ibm.btt.base.Hashtable dataParameters =
			new com.ibm.btt.base.Hashtable();

		Vector attributesVector = dataTag.getAttrList();

			for (int i=0;i<attributesVector.size();i++){
			attribute = (TagAttribute) attributesVector.elementAt(i);
			if (attribute.getName().equals("id")){
				dataName = (String) attribute.getValue();
			}
			else if (attribute.getName().equals("refType")){
				typeName = (String) attribute.getValue();
			}//setting the basetype
			else if (attribute.getName().equals("value"))
			{
				dataValue = (String)attribute.getValue();
			}//setting the data content
			else if (attribute.getName().equals("description")) {
			    dataDescription = (String)attribute.getValue();
			}//setting the data description
			else if (attribute.getName().equals("refType")) {
					//this attribute is ignored
			}
			else{
				//flag instance parameters replacing type definitions
				attributesToOverride = true;
				// Every unrecognized attribute is treated as an override of the type's parameters.
				// Such overrides are checked against the descriptor by validateParams before they
				// are attached.
				dataParameters.put(attribute.getName(),attribute.getValue());
			}
		}

		//end of attributes processing

		if(typeName == null)
		{
			//if refType not specified, use the tag name.
			typeName = dataTag.getName();
		}

		AbstractPropertyDescriptor theTypeDescriptor = null;
		Vector subtags = dataTag.getSubTags();
		boolean createNewDescriptor = false;
		for (int index = 0;index<subtags.size();index++){
			Tag nextSubTag = (Tag) subtags.elementAt(index);
			if (nextSubTag.getName().equals("param")) {
				String paramName = null;
				String paramValue = null;
				Enumeration subTagAttributes =
					nextSubTag.getAttrList().elements();
				while (subTagAttributes.hasMoreElements()) {
					TagAttribute subTagAttribute =
						(TagAttribute) subTagAttributes.nextElement();
					if (subTagAttribute.getName().equals("id")) {
						paramName = (String) subTagAttribute.getValue();
					} // if id
					else if (subTagAttribute.getName().equals("value")) {
						paramValue = (String) subTagAttribute.getValue();
					} // else if value

				} //while subTagAttributes
				//only add the parameter if there is both an id and value
				if (paramName != null && paramValue != null) {
					attributesToOverride = true;
						dataParameters.put(paramName,paramValue);

				} // if paramvalue not blank, ok to add
			}//end if param
			else{
				//the subtag is not a parameter.
				//it should be a descriptor...
				createNewDescriptor = true;
			}
		}

		// A new descriptor is built when the data tag has non-param sub-tags, or when sharing is
		// turned off. Otherwise the type's shared default descriptor is reused, so it must never
		// be changed per instance.
		if ((createNewDescriptor ) || !(DSEType.getShareDescriptors()))
		{
		   theTypeDescriptor = createPropDescriptor(dataTag, typeName, false);
		   // The type's default descriptor is applied on top of the newly built one, so settings
		   // left out of the data tag come from the type.
		   theTypeDescriptor.applyDefaultDescriptor(theTypeDescriptor.getType().getDefaultDescriptorForType());

		}else{

				theTypeDescriptor = (AbstractPropertyDescriptor) getType(typeName).getDefaultDescriptorForType();
				//Instead of making the corresponding descriptor
				//we use the shared copy of it

		}

		Object newData = null;
		// With sharing on, the instance receives the per-instance parameters alongside the shared
		// descriptor. With sharing off, the freshly built descriptor carries everything.
		if (DSEType.getShareDescriptors()) {
			newData = getType(typeName).createInstanceSharingDescriptors(theTypeDescriptor, dataParameters, null);

		}
		else {
			newData = getType(typeName).createInstance(theTypeDescriptor);
		}
		((DataElement) newData).setName(dataName);
		if (dataValue!=null){
			try{
				((DataElement) newData).setValue(dataValue);
			}catch (Exception e)
			{
					// A value that the element rejects is reported as an IOException. The message
					// includes the data tag, and the original exception is kept as the cause.
					throw (IOException) new IOException(
                                DSEType.getResTypes().getString("EXT029")+
                                DSEType.getErrorMsgsDynaInfoStartDelim() +
								dataTag.toString()+" "+e.toString()+
                                DSEType.getErrorMsgsDynaInfoEndDelim()).initCause(e);
			}
		}

		if(dataDescription != null){
			((DataElement) newData).setDescription(dataDescription);
		}

		((DataElement) newData).setDescriptor(theTypeDescriptor);
		if(attributesToOverride){
			theTypeDescriptor.validateParams(dataParameters);
			((DataElement) newData).setParameters(dataParameters);
		}

		return newData;

	}

	/**
	 * templace method to encapsulate externalizer creation.
	 * subclasses provide the specific externalizer instance.
     */
   protected Externalizer createNewExternalizer() throws IOException, DSEObjectNotFoundException
   {
       throw new RuntimeException("Not Supported in BTT 6.1");
   }

	/**
	 * Creates a PropertyDescriptor given a descriptor tag
	 * Depending on the value of <code>creatingType</code>,
	 * it either uses or ignores default descriptors
	 * @param theTag the Tag to build a Descriptor
	 * @param enclosingType the type that will contain the newly created descriptor
	 * @param creatingType boolean indicating whether the descriptor is being
	 * built during a type creation process or is just being created to
	 * instantiate a data piece
	 */
	public AbstractPropertyDescriptor createPropDescriptor(
		Tag theTag,
		String enclosingType, boolean creatingType)
		throws DSETypeException {

		String attValue = null;
		String attName = null;
		String tempName = null;
		String tempRefType = null;
		String tempImplClass = null;
		Hashtable tempTable = new Hashtable();
		Enumeration attributes = theTag.getAttrList().elements();
		while (attributes.hasMoreElements()) {

			TagAttribute attribute = (TagAttribute) attributes.nextElement();
			attName = attribute.getName();
			attValue = (String) attribute.getValue();
			if (attName.equals("id")) {
				tempName = attValue;
			} // "id"
			else if (attName.equals("refType")) {
				tempRefType = attValue;
			}// refType
			else if (attName.equals("implClass")) {
				tempImplClass = (String) attValue;
			} // implClass
			else if (creatingType | (!attName.equals("description") & !attName.equals("value"))) {
			    //attribute is stored given that is does not have
			    //field to contain it.
				tempTable.put(attName, attValue);
			}

			else {
				//don't set description or value when not creating a type
			}
		}
		// Works out the refType when none is given. "typeDefault" points back to the enclosing
		// type. During type creation it may stay null. A plain "data" tag must name one, and any
		// other tag uses its own tag name. tempName must not be null here.
		if (tempRefType == null) {

			//Take care of the type Id and typeDefaultDescriptor
			if (tempName.equals("typeDefault")) {
				tempRefType = enclosingType;
			} //if tempName.equals("typeDefault")
			else if (creatingType) {
			} //descriptors without refType are only ok when creating a type
			else if (theTag.getName().equals("data")) {
				throw new DSETypeException(DSETypeException.critical,
				                           "EXT007",
				                           DSEType.getResTypes().getString("EXT007")+
		    						       DSEType.getErrorMsgsDynaInfoStartDelim() +
		    						       " Id = "+
		    						       tempName +
		    						        DSEType.getErrorMsgsDynaInfoEndDelim());

			}

			else {
				//take the refType from the tag name
				tempRefType = theTag.getName();
			}

		}
		Class desClass = null;
		if (tempImplClass == null ) {

			// The descriptor class is taken from the referenced type's default descriptor whenever
			// the refType names another type, or whenever this is not a type definition. Only a
			// type's own descriptors without implClass fall through to a lookup by tag name.
			if (((tempRefType != null) && !(tempRefType.equals(enclosingType))) | !(creatingType) ) {
				desClass = DSEType.getExternalizer().getType(tempRefType).getDefaultDescriptorForType().getClass();
			}
			else{
			    // indexOf > 0 requires "Descriptor" preceded by at least one character, which is
			    // the same precondition that findPDescriptorClass relies on.
			    if (theTag.getName().indexOf("Descriptor")>0)
			    {
					desClass = findPDescriptorClass(theTag.getName());
			    }
			    else
			    {
			        throw  new DSETypeException(DSETypeException.critical,
		                    		                  "EXT008",
		                    		                  DSEType.getResTypes().getString("EXT008")+
		                        						DSEType.getErrorMsgsDynaInfoStartDelim() +
		                        						" Descripor id = "+
		                        						tempName +
		                        						DSEType.getErrorMsgsDynaInfoEndDelim()  );
			    }
			}


		}//if loking for the default
		else{
			try{
			   desClass = BTTClassLoader.loadClass(tempImplClass);
		    }catch (ClassNotFoundException e) {
				throw new DSETypeException(DSETypeException.critical,
				                           "EXT009",
				                           DSEType.getResTypes().getString("EXT009")+
		    						       DSEType.getErrorMsgsDynaInfoStartDelim() +
		    						       " implClass = "+
		    						       tempImplClass +
		    						       ". Descriptor name = " +
		    						       tempName +
		   						 	       ". Exception = " +
		   						 	       e+
		   						 	       DSEType.getErrorMsgsDynaInfoEndDelim(),
		   						 	       "",
										   e );
		   }
		}
		// A descriptor class must offer a public constructor taking (String name, Hashtable
		// attributes, String refType).
		Class[] classArray = {
			String.class,
			Hashtable.class,
			String.class};
		Constructor con = null;
		try {
			con = desClass.getConstructor(classArray);
		}
		catch (Exception e) {
			throw new DSETypeException(DSETypeException.critical,
			                           "EXT010",
			                           DSEType.getResTypes().getString("EXT010")+
		    						   DSEType.getErrorMsgsDynaInfoStartDelim() +
		    						   " PropertyDescriptor class = "+
		    						   desClass +
		    						   DSEType.getErrorMsgsDynaInfoEndDelim(),
										e);
		}

		Object[] paramArray = {tempName, tempTable, tempRefType};
		AbstractPropertyDescriptor newDescriptor = null;
		try {
			newDescriptor = (AbstractPropertyDescriptor) con.newInstance(paramArray);
		}
		catch (Exception e) {
			throw new DSETypeException(DSETypeException.critical,
			                           "EXT011",
			                           DSEType.getResTypes().getString("EXT011")+
		    						   DSEType.getErrorMsgsDynaInfoStartDelim() +
		    						   " Property descriptor class = "+
		    						   desClass +
		    						   DSEType.getErrorMsgsDynaInfoEndDelim(),
										e);
		}
		//Parameter capture
		Enumeration theSubTags = theTag.getSubTags().elements();
		Tag nextSubTag = null;
		while (theSubTags.hasMoreElements()) {
			nextSubTag = (Tag) theSubTags.nextElement();
			// Sub-tags are accepted only as converters, validators or params. Any other sub-tag
			// aborts the build with EXT014.
			if (nextSubTag.getName().endsWith("Converter") | nextSubTag.getName().equals("converter")) {
				AbstractConverter converter = createConverter(nextSubTag);
				// One converter is registered once for each conversion type it supports. For
				// convTypes "a,b", both "a" and "b" map to the same instance.
				String[] conTypes = converter.getSupportedConversionTypes();
				for (int i = 0; i < conTypes.length; i++) {
					try {
						newDescriptor.setConversion(conTypes[i], converter);
					}
					catch (DSETypeException dse) {
						throw new DSETypeException(DSETypeException.critical,
						                           "EXT012",
						                           DSEType.getResTypes().getString("EXT012")+
		    						               DSEType.getErrorMsgsDynaInfoStartDelim() +
		    						               " Converter = "+
		    						               converter +
		    						               ". Descriptor = "+
		    						               newDescriptor +
		    						                DSEType.getErrorMsgsDynaInfoEndDelim(),
										dse );
					}
				} //for each conType
			} // if subTagName endsWith "Converter"
			else if (nextSubTag.getName().endsWith("Validator") | nextSubTag.getName().equals("validator")) {
				try {
				        newDescriptor.setValidator(createValidator(nextSubTag));
				}
				catch (DSETypeException dse) {
					throw new DSETypeException(DSETypeException.critical,
							                   "EXT013",
			                                   DSEType.getResTypes().getString("EXT013")+
		    						           DSEType.getErrorMsgsDynaInfoStartDelim() +
		    						           " Validator = "+
		    						           nextSubTag +
		    						           ". Descriptor = "+
		    						           newDescriptor +
		    						           DSEType.getErrorMsgsDynaInfoEndDelim(),
										dse);
				} //catch
			}
			else if (nextSubTag.getName().equals("param")) {
				String paramName = null;
				String paramValue = null;
				Enumeration subTagAttributes =
					nextSubTag.getAttrList().elements();
				while (subTagAttributes.hasMoreElements()) {
					TagAttribute subTagAttribute =
						(TagAttribute) subTagAttributes.nextElement();
					if (subTagAttribute.getName().equals("id")) {
						paramName = (String) subTagAttribute.getValue();
					} // if id
					else if (subTagAttribute.getName().equals("value")) {
						paramValue = (String) subTagAttribute.getValue();
					} // else if value

				} //while subTagAttributes
				//only add the parameter if there is both an id and value
				if (paramName != null && paramValue != null) {
					newDescriptor.getParameters().put(
						paramName,
						paramValue);

				} // if paramvalue not blank, ok to add
			}
			else {

				//Something else is there besides converters, validators and params
				throw new DSETypeException(DSETypeException.critical,
							                "EXT014",
			                                DSEType.getResTypes().getString("EXT014")+
		    						        DSEType.getErrorMsgsDynaInfoStartDelim() +
		    						        " Descriptor tag = "+
		    						        theTag +
		    						        ". Subtag found = "+
		    						        nextSubTag +
		    						        DSEType.getErrorMsgsDynaInfoEndDelim());
			} //else
		} //while nextSubTag
		return newDescriptor;
	} //createPropDescriptor


	/**
	 * Creates a Type given a type tag
	 */
	public void createType(Tag typeTag) throws DSETypeException
	{
		String attValue = null;
		String tempName = null;
		String tempClass = null;
		String tempKBuilder = null;
		boolean keyBuilderExists = false;
		Enumeration attributes = typeTag.getAttrList().elements();
		while (attributes.hasMoreElements()) {

			TagAttribute attribute = (TagAttribute) attributes.nextElement();
			attValue = (String) attribute.getValue();
			if (attribute.getName().equals("id")) {
				tempName = attValue;
			}//id
			else if (attribute.getName().equals("implClass")) {
				tempClass = attValue;
			}//endif implClass
			else if (attribute.getName().equals("keyBuilder")) {
				tempKBuilder = attValue;
				keyBuilderExists = true;
			}//end if keyBuilder
		}//while attributes

		//create the keybuilder
		KeyBuilder keyBuilder = null;
		Class kBuilderClass = null;
		if (keyBuilderExists) {
			try {
				kBuilderClass = BTTClassLoader.loadClass(tempKBuilder);
				keyBuilder = (KeyBuilder) kBuilderClass.newInstance();
			}
			catch (Exception e) {
				throw new DSETypeException(DSETypeException.critical,
				                           "EXT016",
				                           DSEType.getResTypes().getString("EXT016")+
		    						       DSEType.getErrorMsgsDynaInfoStartDelim() +
		    						       " Type = "+
		    						       typeTag +
	    						           DSEType.getErrorMsgsDynaInfoEndDelim(),
										e);
			}
		} //if keyBuilderExists

		//create the type
		DSEType newType = null;
		Class typeClass = null;
		try {
			// The type class comes from the tag-class table, keyed by the tag name. A tag name
			// without an entry fails here with EXT017.
			typeClass = BTTClassLoader.loadClass((String) helperExternalizer.getTagClassTable().get(typeTag.name));
		}
		catch (Exception e) {
			throw new DSETypeException(DSETypeException.critical,
                                       "EXT017",
                                       DSEType.getResTypes().getString("EXT017")+
		    						   DSEType.getErrorMsgsDynaInfoStartDelim() +
		    						   " Tag name = "+
		    						   typeTag.getName() +
	   						           DSEType.getErrorMsgsDynaInfoEndDelim(),
									e);
		}
		//create the instance of the class
		Class[] classArray = {
			String.class,
			String.class};
		Constructor con = null;
		try {
			con = typeClass.getConstructor(classArray);
		}
		catch (Exception e) {
			throw new DSETypeException(DSETypeException.critical,
                                   "EXT018",
                                   DSEType.getResTypes().getString("EXT018")+
		    						   DSEType.getErrorMsgsDynaInfoStartDelim() +
		    						   " Type class = "+
		    						   typeClass +
		    						   DSEType.getErrorMsgsDynaInfoEndDelim(),
									e);
		}
		Object[] paramArray = {tempName, tempClass};

		try {
			newType = (DSEType) con.newInstance(paramArray);
			if (keyBuilderExists) {newType.setKeyBuilder(keyBuilder);
			}
			// The type is registered before its descriptors are built. A failure later in this
			// block therefore leaves a partly built type in the table. reset(String, Externalizer)
			// removes it before retrying.
			addType( newType );
			// create the property descriptors.
			Enumeration theSubTags = typeTag.getSubTags().elements();
			Tag nextSubTag = null;
			while (theSubTags.hasMoreElements()) {
				Tag descriptorTag = (Tag) theSubTags.nextElement();
				Vector descriptorAttributes = descriptorTag.getAttrList();
				boolean isDefaultDescriptor = false;
				boolean createNewDescriptor = false;
				String referencedType = null;
				String descriptorName = null;
				for (int index = 0;index< descriptorAttributes.size();index++){

					TagAttribute descriptorAttribute = (TagAttribute) descriptorAttributes.elementAt(index);
					if (descriptorAttribute.getName().equals("id")) {
						descriptorName = (String) descriptorAttribute.getValue();
						if (descriptorName.equals("typeDefault")) {
							isDefaultDescriptor = true;
						}

					}
					else if (descriptorAttribute.getName().equals("refType")){
						referencedType = (String) descriptorAttribute.getValue();
					}
					else {
						//it's a parameter.
						//Hence we must craete a new descriptor.
						createNewDescriptor = true;
					}
				}//for all descripor tag attributes

				AbstractPropertyDescriptor aPropDescriptor = null;

				if (isDefaultDescriptor) {
					aPropDescriptor = createPropDescriptor(descriptorTag, newType.getName(), true);
					newType.setDefaultDescriptorForType(aPropDescriptor);
				}
				else if (DSEType.getShareDescriptors() && !(descriptorTag.isAComposedTag()) && !createNewDescriptor && referencedType != null) {
					//descriptor is a plain descriptor.
					//descriptor wont be unique descriptor
					//hence a refType is reuired.
					aPropDescriptor = (AbstractPropertyDescriptor) getType(referencedType).getDefaultDescriptorForType();
					newType.addSharedDescriptor(aPropDescriptor,descriptorName);
				}
				else {
					aPropDescriptor = createPropDescriptor(descriptorTag, newType.getName(), true);
					newType.addPropertyDescriptor(aPropDescriptor);
				}

				//descriptor validations
				Validation validator = aPropDescriptor.getValidator();
				if (validator != null) {
					validator.validateParams(aPropDescriptor);
				}
				Enumeration converters = aPropDescriptor.getConverters();
				while (converters.hasMoreElements()) {
					Conversion converter = (AbstractConverter) converters.nextElement();
					converter.validateParams(aPropDescriptor);
				}
				aPropDescriptor.validateParams();

			}//while each descriptor

		}
		catch (Exception e) {
			throw new DSETypeException(DSETypeException.critical,
                                   "EXT019",
                                   DSEType.getResTypes().getString("EXT019")+
		    						   DSEType.getErrorMsgsDynaInfoStartDelim() +
		    						   " Type tag = "+
		    						   typeTag +
		    						   DSEType.getErrorMsgsDynaInfoEndDelim(),
									e);
		}

	} //createType()

     /**
      * Builds a type like createType, but never registers it and never shares descriptors.
      * modifyTypeDefinition uses it to rebuild an existing type in place.
      */
     protected Type createTypeInstance(Tag typeTag) throws DSETypeException
     {

        String attValue = null;
        String tempName = null;
        String tempClass = null;
        String tempKBuilder = null;
        boolean keyBuilderExists = false;
        Enumeration attributes = typeTag.getAttrList().elements();
        while (attributes.hasMoreElements()) {

            TagAttribute attribute = (TagAttribute) attributes.nextElement();
            attValue = (String) attribute.getValue();
            if (attribute.getName().equals("id")) {
                tempName = attValue;
            }//id
            else if (attribute.getName().equals("implClass")) {
                tempClass = attValue;
            }//endif implClass
            else if (attribute.getName().equals("keyBuilder")) {
                tempKBuilder = attValue;
                keyBuilderExists = true;
            }//end if keyBuilder
        }//while attributes

        //create the keybuilder
        KeyBuilder keyBuilder = null;
        Class kBuilderClass = null;
        if (keyBuilderExists) {
            try {
                kBuilderClass = BTTClassLoader.loadClass(tempKBuilder);
                keyBuilder = (KeyBuilder) kBuilderClass.newInstance();
            }
            catch (Exception e) {
                throw new DSETypeException(DSETypeException.critical,
                                           "EXT016",
                                           DSEType.getResTypes().getString("EXT016")+
                                           DSEType.getErrorMsgsDynaInfoStartDelim() +
                                           " Type = "+
                                           typeTag+
                                           DSEType.getErrorMsgsDynaInfoEndDelim(),
                                           e );
            }
        } //if keyBuilderExists

        //create the type
        DSEType newType = null;
        Class typeClass = null;
        try {
            typeClass = BTTClassLoader.loadClass((String)helperExternalizer.getTagClassTable().get(typeTag.name));
        }
        catch (Exception e) {
            throw new DSETypeException(DSETypeException.critical,
                                       "EXT017",
                                       DSEType.getResTypes().getString("EXT017")+
                                       DSEType.getErrorMsgsDynaInfoStartDelim() +
                                       " Tag name = "+
                                       typeTag.getName()+
                                       DSEType.getErrorMsgsDynaInfoEndDelim(),e);
        }
        //create the instance of the class
        Class[] classArray = {
            String.class,
            String.class};
        Constructor con = null;
        try {
            con = typeClass.getConstructor(classArray);
        }
        catch (Exception e) {
            throw new DSETypeException(DSETypeException.critical,
                                       "EXT018",
                                       DSEType.getResTypes().getString("EXT018")+
                                       DSEType.getErrorMsgsDynaInfoStartDelim() +
                                       " Type class = "+
                                       typeClass+
                                       DSEType.getErrorMsgsDynaInfoEndDelim(),
                                       e );
        }
        Object[] paramArray = {tempName, tempClass};

        try {
            newType = (DSEType) con.newInstance(paramArray);
            if (keyBuilderExists) {newType.setKeyBuilder(keyBuilder);
            }
            // create the property descriptors.
            Enumeration theSubTags = typeTag.getSubTags().elements();
            Tag nextSubTag = null;
            while (theSubTags.hasMoreElements()) {
                AbstractPropertyDescriptor aPropDescriptor =
                    createPropDescriptor((Tag) theSubTags.nextElement(), newType.getName(),true);
                // In this path the default descriptor is recognized by its built name,
                // "typeDefault", rather than by inspecting the tag's attributes.
                if(aPropDescriptor.getName().equals("typeDefault")){
                    newType.setDefaultDescriptorForType(aPropDescriptor);
                }
                else{
                    newType.addPropertyDescriptor(aPropDescriptor);
                }
            }//while
            return newType;

        }//try
        catch (Exception e) {
            throw new DSETypeException(DSETypeException.critical,
                                       "EXT019",
                                       DSEType.getResTypes().getString("EXT019")+
                                       DSEType.getErrorMsgsDynaInfoStartDelim() +
                                       " Type tag = "+
                                       typeTag+
                                       DSEType.getErrorMsgsDynaInfoEndDelim(),
                                       e);
        }
     }


	/**
	 * Creates a validator from a validator tag object.
	 * Pre: valTag must not be null
	 */
	public AbstractValidator createValidator(Tag valTag)
		throws DSETypeException {

		String attValue = null;
		String attName = null;
		String tempClass = null;
		Hashtable tempTable = new Hashtable();
		Enumeration attributes = valTag.getAttrList().elements();
		while (attributes.hasMoreElements()) {

			TagAttribute attribute = (TagAttribute) attributes.nextElement();
			attName = attribute.getName();
			attValue = (String) attribute.getValue();
			if (attribute.getName().equals("implClass")) {
				tempClass = attValue;
			}
			else {
				tempTable.put(attName, attValue);
			}

		}

		//get the class
		Class valClass = null;
		try {
			valClass = BTTClassLoader.loadClass(tempClass);
		}
		catch (Exception e) {
			throw new DSETypeException(DSETypeException.critical,
			                           "EXT020",
			                           DSEType.getResTypes().getString("EXT020")+
		    						   DSEType.getErrorMsgsDynaInfoStartDelim() +
		    						   " Validator = "+
		    						   valTag +
		    						   DSEType.getErrorMsgsDynaInfoEndDelim(),
										e );
		}

		//create the instance of the class
		Class[] classArray = {Hashtable.class};
		Constructor con = null;
		try {
			con = valClass.getConstructor(classArray);
		}
		catch (Exception e) {
			throw new DSETypeException(DSETypeException.critical,
			                           "EXt021",
			                           DSEType.getResTypes().getString("EXT021")+
		    						   DSEType.getErrorMsgsDynaInfoStartDelim() +
		    						   DSEType.getResTypes().getString(" Validator class = ")+
		    						   valClass +
		    						   DSEType.getErrorMsgsDynaInfoEndDelim(),
										e );
		}
		Object[] paramArray = {tempTable};
		AbstractValidator newValidator = null;
		try {
			newValidator = (AbstractValidator) con.newInstance(paramArray);
			Enumeration theSubTags = valTag.getSubTags().elements();
			Tag nextSubTag = null;
			String paramName = null;
			String paramValue = null;
			while (theSubTags.hasMoreElements()) {
				nextSubTag = (Tag) theSubTags.nextElement();
				//Check if the subtag is a param subtag
				if (nextSubTag.getName().equals("param")) {
					Enumeration subTagAttributes =
						nextSubTag.getAttrList().elements();
					while (subTagAttributes.hasMoreElements()) {
						TagAttribute subTagAttribute =
							(TagAttribute) subTagAttributes.nextElement();
						if (subTagAttribute.getName().equals("id")) {
							paramName = (String) subTagAttribute.getValue();
						} // if id
						else if (subTagAttribute.getName().equals("value")) {
							paramValue = (String) subTagAttribute.getValue();
						} // else if value

					} //while subTagAttributes
					//only add the parameter if there is both an id and value
					if (paramName != null && paramValue != null) {
						newValidator.getParameters().put(
							paramName,
							paramValue);

					} // if paramvalue not blank, ok to add

				} //if subtag.name = "param"
			} //while theSubTags
		}
		catch (Exception e) {
			throw new DSETypeException(DSETypeException.critical,
	   		    					   "EXT022",
	                                   DSEType.getResTypes().getString("EXT022")+
		    						   DSEType.getErrorMsgsDynaInfoStartDelim() +
		    						   " Validator class = "+
		    						   valClass +
		    						   DSEType.getErrorMsgsDynaInfoEndDelim(),
										e );
		}
		return newValidator;

	} //createValidator()


	/**
	 * End method for TypeExternalizer. Clears the externalizer registered in DSEType.
	 */
	public void end(){
		// Only the registration in DSEType is cleared. The loaded types and the static helper
		// externalizer are left as they are.
		DSEType.setExternalizer(null);
	}

    /**
     * Maps a tag such as "xDescriptor" to a descriptor class. It first tries the class of the
     * default descriptor of type "x". Failing that, it loads "xPropertyDescriptor" from the
     * configured packages. The tag name must contain "Descriptor", or substring throws
     * StringIndexOutOfBoundsException.
     */
    public Class findPDescriptorClass(String tagName) throws DSETypeException{

        String desClassName = tagName.substring(0, tagName.indexOf("Descriptor")) + "PropertyDescriptor";
        Object   retObj = null;
        DataField df    = null;
        boolean  found  = false;
        Enumeration en = null;
        Class    aClass = null;

        //First, try getting the class from the default descriptor of the type
        try{
            // indexOf > 0 requires a non-empty prefix before "Descriptor". A tag named just
            // "Descriptor" skips the type lookup and searches the packages for
            // "PropertyDescriptor".
            if (tagName.indexOf("Descriptor")>0){
                String typeName = tagName.substring(0, tagName.indexOf("Descriptor"));
                Type type =   getType(typeName);
                if (type != null){
                    PropertyDescription pd = type.getDefaultDescriptorForType();
                    if (pd != null) aClass = pd.getClass();
                }
            }

        } catch (DSETypeException te)
        {
        }

        if (aClass == null){

            KeyedCollection kc = null;

            //*********************************************************************************
            //* Load class from the packages section
            //*********************************************************************************
            //
            //Retrieve the vector of package names. If not there then throw an exception.
            //
            kc = (KeyedCollection) TypeInitializer.getTypeConfig().tryGetElementAt( "packages" );
            // EXT023 is thrown here when the type configuration has no "packages" collection at
            // all. It is thrown again below when no listed package holds the class.
            if ( kc == null )
            {
              throw new DSETypeException(DSETypeException.critical,
                                           "EXT023",
                                           DSEType.getResTypesExt().getString("EXT023")
                                           +DSEType.getErrorMsgsDynaInfoStartDelim()
                                           +DSEType.getResTypesExt().getString(" Class name = ")
                                           +desClassName
                                           +DSEType.getErrorMsgsDynaInfoEndDelim());
            }

            //
            //Iterate over package vector and build up class name
            //
            java.util.Vector order = kc.getOrderVector();
            en = order.elements();
            // aClass is set to a non-null value here only so it can serve as a lock below. A
            // result is signalled by found, never by aClass itself.
            aClass = Object.class;
            while( en.hasMoreElements() && !found )
            {
              String key = (String)en.nextElement();
              try
              {
                // Only keys that begin with "package" are used as package prefixes. They are tried
                // in the order of the configuration, and the first package that loads the class
                // wins. Load failures are ignored so the search can move on to the next package.
                if ( key.startsWith( "package" ) )
                {
                  retObj = kc.tryGetValueAt( key );
                  if ( retObj != null )
                  {
                    // This locks on whatever Class aClass holds at that moment, which on the first
                    // pass is Object.class. The reassignment inside the block means the lock
                    // object changes from one iteration to the next.
                    synchronized( aClass )
                    {
                            aClass = BTTClassLoader
                            .loadClass( (String)retObj + "." + desClassName );
                            found = true;
                    }//end synchronized

                  }
                }
              }
              catch( Exception ex)
              {}
            }//end while
            //
            //If no property descriptor found then throw an exception
            //
            if( !found )
            {
                throw new DSETypeException(DSETypeException.critical,
                                           "EXT023",
                                           DSEType.getResTypes().getString("EXT023"));

            }
            //*********************************************************************************
        }

       return aClass;

    }

	public static DataExternalizer  getHelperExternalizer(){
		return helperExternalizer;
	}


	/**
	 * Responds with the Type object that matches the given Id.
	 */
	@Override
	public Type getType(String name)
		throws DSETypeException {
		Type type = (Type) types.get(name);
		// A missing type is reported as EXT024. The retry logic in reset(String, Externalizer)
		// relies on this code and on the layout of its message.
		if (type == null)
		{
      	String msg  = DSEType.getResTypes().getString("EXT024")+
						    DSEType.getErrorMsgsDynaInfoStartDelim() +
	    					" Type name = "+
	    					name +
	    					DSEType.getErrorMsgsDynaInfoEndDelim();

			throw new DSETypeException(DSETypeException.harmless,
			                            "EXT024",
			                            msg);
		}
		return type;

	}


	/**
	 * Responds with an Enumeration of Type objects installed in this TypeExternalizer.
	 */
	@Override
	public Enumeration getTypes() {
		return types.elements();

	}

	public void initializeExternalizer() throws DSETypeException{
		try {
			Tag currentTag = null;
		    // Every top-level tag in the file must be a type tag. The first other tag aborts the
		    // load with EXT025, and this catch wraps it as EXT026. Types created before that tag
		    // stay registered.
		    int numTypes = helperExternalizer.getTagInputStream().getTags().size();
		    for (int i = 0; i < numTypes; i++) {
		        currentTag = helperExternalizer.getTagInputStream().getTag(i);
		        if (!currentTag.getName().equals("type")) {
					throw new DSETypeException(DSEException.critical,
					                           "EXT025",
					                           DSEType.getResTypes().getString("EXT025")+
			                           		   DSEType.getErrorMsgsDynaInfoStartDelim() +
			                           		   " Tag found = "+
			                           		   currentTag +
			                           		   DSEType.getErrorMsgsDynaInfoEndDelim());
		        }
		        else {
					createType(currentTag);
		        }
		    }
		}
		catch (Exception e) {
			throw new DSETypeException(DSEException.critical,
			                           "EXT026",
			                           DSEType.getResTypes().getString("EXT026")+
			                           DSEType.getErrorMsgsDynaInfoStartDelim() +
			                           " File = "+
			                           getHelperExternalizer().getTagInputStream().getSgmlFile()+
			                           DSEType.getErrorMsgsDynaInfoEndDelim(),
										e);
		}



	}

     protected void modifyTypeDefinition(Type oldType, Tag newTypeTag)
       throws DSETypeException
     {
        // The new definition is built in full before oldType is touched. A parse failure therefore
        // leaves the old definition unchanged.
        Type newType = createTypeInstance(newTypeTag);
        oldType.reset(newType);
     }


	/**
	 * Splits a comma separated convTypes attribute into trimmed type names. A null input throws
	 * EXT027, so a converter tag without convTypes cannot be built.
	 */
	public String[] parseConvTypes(String tempConvTypes) throws DSETypeException {
		if (tempConvTypes == null) {
			throw new DSETypeException(DSEException.critical,
			                           "EXT027",
			                           DSEType.getResTypes().getString("EXT027"));
		}

		// Counts entries as commas plus one, so "a, b,c" gives length 3. A trailing comma still
		// counts an entry, so "a,b," gives length 3 and the last entry is the empty string.
		int fromIndex = tempConvTypes.indexOf(',') + 1;
		int length = 1;
		while (fromIndex > 0) {
			fromIndex = tempConvTypes.indexOf(',', fromIndex) + 1;
			length++;
		}

		String[] convTypes = new String[length];
		int convTypesIndex = 0;
		int toIndex = 0;
		fromIndex = 0;
		// The loop stops when indexOf returns -1, and also when a comma sits at index 0, because
		// the test is toIndex > 0. For ",a" the single slot then receives the whole string ",a"
		// instead of two entries.
		for (toIndex = tempConvTypes.indexOf(','); toIndex > 0; toIndex = tempConvTypes.indexOf(',', fromIndex)) {
			convTypes[convTypesIndex] = tempConvTypes.substring(fromIndex, toIndex).trim();
			convTypesIndex++;
			fromIndex = toIndex + 1;
		}
		// Whatever follows the last comma, or the whole string if it has no comma, fills the final
		// slot. A string without a comma therefore yields a one-element array.
		convTypes[convTypesIndex] = tempConvTypes.substring(fromIndex).trim();
		return convTypes;
	}

	/**
	 * Returns a new instance of the named type.
	 */
	@Override
	public Object readObject(String name) throws DSETypeException {
		// Fails with EXT024 (harmless) when no type with this name is registered.
		return getType(name).createInstance();

	}

	protected void removeType(String typeId)
	{
	    types.remove(typeId);
	}


	public void reset() throws DSETypeException, DSEObjectNotFoundException, IOException
	{
	    // The table is cleared only after a new externalizer has been obtained.
	    // createNewExternalizer always throws here, so this method fails before it changes any
	    // state.
	    Externalizer newExternalizer = createNewExternalizer();
	    helperExternalizer =  (DataExternalizer) newExternalizer;
	    types.clear();
	    initializeExternalizer();
	}

	public void reset(String tagId) throws IOException, DSEObjectNotFoundException, DSETypeException{

		Externalizer newExternalizer = createNewExternalizer();
		reset(tagId,newExternalizer);

	}
	/**
	 * Reloads a single type definition from newExternalizer. An existing type is rebuilt in place
	 * through reset(Type), so objects that already hold a reference to it see the new definition.
	 * An unknown type is created and registered.
	 */
	public void reset(String tagId, Externalizer newExternalizer)
		throws IOException, DSEObjectNotFoundException, DSETypeException {

		Tag newTypeTag = null;
		try {
			newTypeTag = newExternalizer.getTagInputStream().tagWithId(tagId);
			// The helper's tag stream is updated before the type is rebuilt, so later lookups by
			// this id use the new tag.
			helperExternalizer.getTagInputStream().reset(tagId, newTypeTag);
			Type oldType = (Type) types.get(tagId);
			try {
				if (oldType != null) {
					modifyTypeDefinition(oldType,newTypeTag);
				}
				else {
					createType(newTypeTag);
				}
			}
			catch (DSETypeException e) {

				//Analyze the nested type exception
				//Type not found exception received
				//Try to reset base tag
				//Then, try again to reset original tag

				if (e.getCode().equals(DSEType.getResTypes().getString("TypeInitializationError"))&&e.getNestedException() instanceof DSETypeException&&((DSEException) e.getNestedException()).getCode().equals("EXT024")) {
					//Now reset the base type
					String msg = e.getNestedException().getMessage() ;
					// The type id is cut out of the nested EXT024 message text. It starts at a
					// fixed offset of 15 and ends where the localized "_not_found." text begins.
					// Changing the EXT024 message layout or its resource strings will break this
					// extraction.
					int startPosition = 15;
					int endPosition = msg.indexOf(DSEType.getResTypes().getString("_not_found."));
					String typeId = msg.substring(startPosition, endPosition); //retrieve reference to the type not found
					   // The partly registered type is removed first, because createType calls
					   // addType before its descriptors are built. Without this, the retry below
					   // would fail with EXT001 (duplicate name).
					   removeType(tagId);
					// The missing referenced type is loaded first and then this tag is retried. If
					// the two types refer to each other, these calls recurse without a limit.
					reset(typeId, newExternalizer); //we reset dependent tag
					reset(tagId, newExternalizer); //and now retry this one.

				}
				else {
					throw e;
				}

			}

		}
		catch (IOException e) {
			// If the tag was read but later processing raised the IOException, the error is passed
			// on unchanged. Only a failure to obtain the tag falls back to resetting the existing
			// type in place.
			if (newTypeTag != null) {
				//we got a tag, but some weird thing was found when processing
				//the tag, hence we don't manipulate the definition
				throw e;
			}
			Type oldType = (Type) types.get(tagId);
			if (oldType == null) {
				throw new DSETypeException(DSEException.harmless,
				                           "EXT028",
				                           DSEType.getResTypes().getString("EXT028"),
										e);
			}
			oldType.reset();
		}
	}

	public void reset(Enumeration listTagId)
		throws IOException, DSEObjectNotFoundException, DSETypeException {

		Externalizer newExternalizer = createNewExternalizer();
		String tagId = null;
		Tag aTag = null;
		while (listTagId.hasMoreElements()) {
			tagId = (String) listTagId.nextElement();
			reset(tagId, newExternalizer);
		}
	}

	public void resetErrorMsgsDynaInfoDelimiters()
	{
	    String startDelim = null;
	    String endDelim   = null;
	    DSEType.setErrorMsgsDynaInfoStartDelim(startDelim);
	    DSEType.setErrorMsgsDynaInfoEndDelim(endDelim);

	}

}
