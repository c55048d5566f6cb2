package com.ibm.btt.base.types;

import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataExternalizer;
import com.ibm.btt.base.Externalizer;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.Tag;
import com.ibm.btt.base.TagAttribute;
import com.ibm.btt.base.Vector;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The default implementation for a Type Externalizer.
 * <p>
 * A Type Externalizer is responsible for the maintenence of type information.
 * It contains a variety of methods for accessing, creating, removing,
 * re-streaming,... of types.
 * 
 */

public class DSETypeExternalizer implements TypeExternalizer, TypeConstants {

    private final static String COPYRIGHT = "Licensed Materials - Property of Example Corp. (C) Copyright Example Corp. All Rights Reserved.";

    /**
     * Data Externalizer to read the type definitions
     */
    private static DataExternalizer helperExternalizer = null;

    /**
     * Table of known types. The key of this table is the type name.
     */
    private Hashtable types;


    /**
     * Constructor using no parameters. A type externalizer created in this
     * fashion does not contain any type definition. The corresponding types
     * need then to be created separately.
     */
    public DSETypeExternalizer() {
        // The type table belongs to each instance, but helperExternalizer is static. Building a
        // second externalizer, or calling augment or reset, replaces the helper used by every
        // instance and by getHelperExternalizer.
        types = new Hashtable(TYPE_REGISTRY_INIT_SIZE);
        // Only this constructor installs the tag class table up front. The other constructors
        // leave that to initializeExternalizer, which must run before createType can map tag names
        // to classes.
        helperExternalizer = new DataExternalizer();
        helperExternalizer.setTagClassTable(Settings.getTagClassTableForTypes());
        resetErrorMsgsDynaInfoDelimiters();
    }

    /**
     * Constructs a type externalizer using the specified file name and
     * BufferedInputStream. See
     * {@link com.ibm.btt.base.DataExternalizer} for details.
     * <p>
     * 
     * @param fileName the name of the file to retrieve tags from
     * @param is the BufferedInputStream used to retrieve tag information
     * 
     * @exception IOException if an unexpected exception occurs 
     */
    public DSETypeExternalizer(String fileName, BufferedInputStream is)
            throws IOException {
        super();
        types = new Hashtable(TYPE_REGISTRY_INIT_SIZE);
        // No types are loaded here. initializeExternalizer reads the definitions.
        helperExternalizer = new DataExternalizer(fileName, is, "type");
        resetErrorMsgsDynaInfoDelimiters();
    }

    /**
     * Constructs a type externalizer using the specified file name.
     * See
     * {@link com.ibm.btt.base.DataExternalizer} for details.
     * <p>
     * 
     * @param fileName the name of the file to retrieve tags from
     * @param directory the directory where the file can be found. If a directory
     *     is specified in the fileName parameter,then this parameter should be
     *     set to null. 
     * 
     * @exception IOException if an unexpected exception occurs 
     */
    public DSETypeExternalizer(String fileName, String directory)
            throws IOException {
        super();
        types = new Hashtable(TYPE_REGISTRY_INIT_SIZE);
        helperExternalizer = new DataExternalizer(fileName, directory, "type");
        resetErrorMsgsDynaInfoDelimiters();
    }
    /**
     * Constructs a type externalizer using the specified URL.
     * See
     * {@link com.ibm.btt.base.DataExternalizer} for details.
     * <p>
     * 
     * @param url the URL pointing to the location of the file to retrieve tags
     *     from
     * 
     * @exception IOException if an unexpected exception occurs
     */
    public DSETypeExternalizer(URL url) throws IOException {
        super();
        types = new Hashtable(TYPE_REGISTRY_INIT_SIZE);
        helperExternalizer = new DataExternalizer(url, "type");
        resetErrorMsgsDynaInfoDelimiters();

    }


    /**
     * Adds a new type definition to the externalizer.
     * 
     * @param newType Type to be added to the externalizer.
     * @exception DSETypeException Thrown if incorrect data exists in the
     *     tag associated with a Type instance.
     * @see DSEType
     */
    @Override
    public Type addType(Type newType) throws DSETypeException {
        String typeName = newType.getName();

        // check for missing parameter
        if (typeName == null) {
            // Checked first because Hashtable rejects a null key with a NullPointerException.
            String msg = DSEType.getResTypes().getString("EXT000");
            throw new DSETypeException(DSETypeException.harmless, "EXT000",
                    msg);
        }

        // check for duplicate
        Type tmpType = (Type)types.get(typeName);
        // The first registration is kept and a duplicate is rejected with a harmless EXT001. A
        // redefinition has to go through reset.
        if (tmpType != null) {

            String msg = DSEType.getResTypes().getString("EXT001") +
                    DSEType.getErrorMsgsDynaInfoStartDelim() +
                    " Type name = " + typeName + DSEType.getErrorMsgsDynaInfoEndDelim();
            throw new DSETypeException(DSETypeException.harmless, "EXT001",
                    msg);
        }

        types.put(typeName, newType);

        return newType;
    }
    /**
     * Adds type definitions from a new URL to the externalizer.
     * Note that all types within the new URL must be unique. The code
     * cannot handle the case where you redefine an existing type
     *
     * @param newURL the new URL containing the additional type definitions
     *
     * @exception DSETypeException Thrown if any error occurs while adding the
     *     URL's type definition.
     */
    @Override
    public void augment(URL newURL) throws DSETypeException {
        try {
            // Only the helper is replaced and the table is not cleared. A type in the new URL that
            // already exists fails in addType. initializeExternalizer stops at that tag, and types
            // read before it stay registered.
            helperExternalizer = new DataExternalizer(newURL, "type");
        } catch (IOException e) {
            throw new DSETypeException(DSETypeException.critical, "EXT002",
                    DSEType.getResTypes().getString("EXT002"),e);
        }
        initializeExternalizer ();
    }
    /**
     * Create a new converter based on the specified tag.
     * <p>
     * 
     * @param tag the tag definition from which the converter is to be created
     * 
     * @return a newly created <code>AbstractConverter</code> 
     * @exception DSETypeException Thrown if incorrect data exists in the
     *     tag associated with a Converter instance.
     * @see AbstractConverter
     */

    public AbstractConverter createConverter(Tag tag) throws DSETypeException {
        AbstractConverter converter = null;
        Class converterClass = null;
        String[] convTypesArray = null;
        String implClassStr = null;
        String convTypesStr = null;
        Vector attrList = null;
        Hashtable attrTable = new Hashtable();

        Vector subTags;

        attrList = tag.getAttrList();

        for (Enumeration g = attrList.elements(); g.hasMoreElements();) {
            TagAttribute tAttr = (TagAttribute)g.nextElement();
            String tAttrName = tAttr.getName();
            String tAttrValue = (String)tAttr.getValue();

            // implClass and convTypes are taken out; every other attribute goes to the converter
            // constructor.
            if ( tAttr.getName().equals("implClass") )
                implClassStr = tAttrValue;
            else if ( tAttr.getName().equals("convTypes") )
                convTypesStr = tAttrValue;
            else
                attrTable.put(tAttrName, tAttrValue);
        }

        convTypesArray = null;

        try {
            convTypesArray = parseConvTypes(convTypesStr);
        } catch (DSETypeException e) {
            throw new DSETypeException(DSETypeException.critical, "EXT003",DSEType.getResTypes().getString("EXT003")
                    +DSEType.getErrorMsgsDynaInfoStartDelim()
                    +" Converter tag = " + tag + DSEType.getErrorMsgsDynaInfoEndDelim(), e);

        }
        try {
            // A tag without implClass passes null here, and the resulting exception is reported as
            // EXT004.
            converterClass = Class.forName(implClassStr);
        }

        catch (Exception e)  {
            throw new DSETypeException(DSETypeException.critical, "EXT004",DSEType.getResTypes().getString("EXT004")
                    +DSEType.getErrorMsgsDynaInfoStartDelim()+ " Converter tag = " + tag +
                    DSEType.getErrorMsgsDynaInfoEndDelim(), e );
        }

        // Converter classes need a public constructor taking (String[] conversion types, Hashtable
        // attributes).
        Class[] args = {String[].class, Hashtable.class };
        Constructor constr = null;

        try {
            constr = converterClass.getConstructor(args);
        } catch (Exception e) {
            throw new DSETypeException(DSETypeException.critical, "EXT005", DSEType.getResTypes().getString("EXT005")
                    +DSEType.getErrorMsgsDynaInfoStartDelim() + " Converter class = " + converterClass +
                    DSEType.getErrorMsgsDynaInfoEndDelim(), e);
        }

        Object[] initargs = {convTypesArray, attrTable};

        try {
            converter = (AbstractConverter)constr.newInstance(initargs);
            subTags = tag.getSubTags();

            Enumeration enum1 = subTags.elements();
            Tag subTag = null;

            // Sub tags other than param are skipped. A param lacking id or value is dropped.
            while ( enum1.hasMoreElements() ) {

                subTag = (Tag)enum1.nextElement();
                if ( subTag.getName().equals("param") ) {

                    String paramId = null;
                    String paramValue = null;

                    for (Enumeration g = subTag.getAttrList().elements(); g.hasMoreElements();) {
                        TagAttribute tAttr = (TagAttribute)g.nextElement();
                        if ( tAttr.getName().equals("id") )
                            paramId = (String)tAttr.getValue();
                        else if ( tAttr.getName().equals("value") )
                            paramValue = (String)tAttr.getValue();
                    }

                    if ( paramId != null && paramValue != null )
                        converter.getParameters().put(paramId, paramValue);
                }
            }

            return converter;
        }
        catch (Exception e) {
            throw new DSETypeException(DSETypeException.critical, "EXT006", DSEType.getResTypes().getString("EXT006")
                    +DSEType.getErrorMsgsDynaInfoStartDelim()+ " Converter class = "+ converterClass +
                    DSEType.getErrorMsgsDynaInfoEndDelim(), e );
        }

    }


    /**
     * Creates a DataElement based on the specified tag definition.
     * 
     * @param tag the tag definition from which the data element is to be
     *     created
     * 
     * @return a newly created <code>DataElement</code>
     * @exception DSETypeException Thrown if incorrect data exists in the
     *     tag associated with a Converter instance.
     * @see DataElement
     */
    public Object createDataFromType(Tag tag) throws DSETypeException, DSEObjectNotFoundException, IOException {
        Object dataLiteral = null;

        Vector attrList;
        boolean hasParam = false;
        
        String id = null;
        String refType = null;
        String value = null;
        String strDescription = null;
        com.ibm.btt.base.Hashtable dataParams = new com.ibm.btt.base.Hashtable();

        attrList = tag.getAttrList();

        TagAttribute tAttr = null;

        for (int i = 0; i < attrList.size(); i++) {
            tAttr = (TagAttribute)attrList.elementAt(i);
            if (tAttr.getName().equals("id")) {
                id = (String)tAttr.getValue();
            } else if (tAttr.getName().equals("refType")) {
                refType = (String)tAttr.getValue();
            } else if (tAttr.getName().equals("value")) {
                value = (String)tAttr.getValue();
            } else if (tAttr.getName().equals("description")) {
                strDescription = (String)tAttr.getValue();
            } else if (!tAttr.getName().equals("refType")){
                hasParam = true;
                dataParams.put(tAttr.getName(),tAttr.getValue());
            }
            
        }

        // A tag without refType names its type by its tag name.
        if (refType == null) {
            refType = tag.getName();
        }

        Tag subTag;
        AbstractPropertyDescriptor pDesc;

        Vector subtags = tag.getSubTags();

        boolean bHasSubTags = false;

        // collect the params and detect any other sub tags
        for (int i = 0; i < subtags.size(); i++) {
            subTag = (Tag)subtags.elementAt(i);

            if (subTag.getName().equals("param")) {
                String paramId = null;
                String paramValue = null;
                for (Enumeration g = subTag.getAttrList().elements(); g.hasMoreElements();) {
                    TagAttribute tAttr2 = (TagAttribute)g.nextElement();
                    if ( tAttr2.getName().equals("id") )
                        paramId = (String)tAttr2.getValue();
                    else if ( tAttr2.getName().equals("value") )
                        paramValue = (String)tAttr2.getValue();      
                }

                // A param sub tag counts only when it has both id and value. A later param with
                // the same id overwrites an earlier one.
                if ( paramId != null && paramValue != null ) {
                    hasParam = true;
                    dataParams.put(paramId, paramValue);
                }
            } else {
               bHasSubTags = true;
            }
        }
 
        // A descriptor of its own is built when the data tag has non-param sub tags or descriptor
        // sharing is off. It is then filled with the type's defaults. Otherwise the type's default
        // descriptor instance is used unchanged.
        if (bHasSubTags==true || DSEType.getShareDescriptors() == false) {
            // create the anonymous property descriptor for this type
            pDesc = createPropDescriptor(tag, refType, false);
            pDesc.applyDefaultDescriptor(pDesc.getType().getDefaultDescriptorForType());  
        } else {
            pDesc = (AbstractPropertyDescriptor)getType(refType).getDefaultDescriptorForType();
        }

        dataLiteral = null;
        
        if (DSEType.getShareDescriptors())
            dataLiteral = (DataElement)getType(refType).createInstanceSharingDescriptors(pDesc, dataParams, null);
        else
            dataLiteral = (DataElement)getType(refType).createInstance(pDesc);
        
        ((DataElement)dataLiteral).setName(id);
        // A conversion failure on the initial value surfaces as an IOException (EXT029) that keeps
        // the original as its cause.
        if (value!= null) 
            try {
                ((DataElement)dataLiteral).setValue(value);
            } catch (Exception e) {
                throw (IOException)(new IOException(
                        DSEType.getResTypes().getString("EXT029")
                        +DSEType.getErrorMsgsDynaInfoStartDelim()+tag.toString()
                        +" "+e.toString()
                        +DSEType.getErrorMsgsDynaInfoEndDelim())).initCause(e);
            }
        if (strDescription != null)
        	((DataElement)dataLiteral).setDescription(strDescription);

        ((DataElement)dataLiteral).setDescriptor(pDesc);
        // Parameters are checked against the descriptor only after name, value and descriptor are
        // set. A rejected parameter therefore leaves a built but unreturned element.
        if (hasParam==true) {
            pDesc.validateParams(dataParams);
            ((DataElement)dataLiteral).setParameters(dataParams);
        }

        return dataLiteral;
    }

    /**
     * Creates a data externalizer using the file specified in
     * <code>settings.sgml.sgmltypefile</code>.
     * 
     * @return initialized <code>DataExternalizer</code>
     * @exception IOException if an I/O error occurs
     * @exception DSEObjectNotFound if the specified file could not be found
     */
    protected Externalizer createNewExternalizer() throws IOException, DSEObjectNotFoundException{
        String fs = System.getProperty("file.separator");
        // The path is built with the platform separator. For example, "/cfg" and "types.xml" give
        // "/cfg/types.xml" on Unix.
        DataExternalizer newExternalizer = new DataExternalizer("memory",Settings.getSgmlPath()+ fs +
                Settings.getSgmlTypeFile(), "type");
        return newExternalizer;
    }

    /**
     * Returns the property descriptor for a specified tag.
     * 
     * @param pDescStartTag the tag definition for the property descriptor
     * @param refTypeType the type definition this property desc refers to 
     * @param forTypeDefinition is '<code>true</code>' if this property descriptor is part of a type definition 
     * 
     * @return an <code>AbstractPropertyDescriptor</code> that corresponds to the specified tag
     * @exception DSETypeException thrown if an error occurs in the creation of the associated
     *     property descriptor
     * @see AbstractPropertyDescriptor
     */
    public AbstractPropertyDescriptor createPropDescriptor(Tag pDescStartTag, String refTypeType, boolean forTypeDefinition) throws DSETypeException {

        AbstractPropertyDescriptor pDesc = null;
        Class pDescClass = null;

        String id = null;
        String refType = null;
        String implClassStr = null;
        Vector attrList = null;
        Hashtable attrTable = new Hashtable();

        attrList = pDescStartTag.getAttrList();

        // create a hashtable of the remaining attributes; outside a type
        // definition the description and value attributes are left out

        for (Enumeration g = attrList.elements(); g.hasMoreElements();) {
            TagAttribute tAttr = (TagAttribute)g.nextElement();
            String tAttrName = tAttr.getName();
            String tAttrValue = (String)tAttr.getValue();

            if ( tAttrName.equals("id") )
                id = tAttrValue;
            else if ( tAttrName.equals("refType") )
                refType = tAttrValue;
            else if ( tAttrName.equals("implClass") )
                implClassStr = tAttrValue;
            else if ( forTypeDefinition ) 
                attrTable.put(tAttrName, tAttrValue);
            else if (!tAttrName.equals("description") & !tAttrName.equals("value") ) 
                attrTable.put(tAttrName, tAttrValue);
            
        }

        // The reference type is resolved in this order. With id "typeDefault" it is the owning
        // type. Outside a type definition, a "data" tag must name a refType (EXT007), and other
        // tags use their own tag name. Inside a type definition it may stay null. When refType is
        // absent, an id attribute is required, since id is dereferenced here.
        if (refType == null) {
            if (id.equals("typeDefault"))
                refType = refTypeType;
            else {
                if (!forTypeDefinition ) {
                    if (pDescStartTag.getName().equals("data") )  
                        throw new DSETypeException(DSETypeException.critical, "EXT007", DSEType.getResTypes().getString("EXT007")+ DSEType.getErrorMsgsDynaInfoStartDelim()+ " Id = " + id + DSEType.getErrorMsgsDynaInfoEndDelim());
                    refType = pDescStartTag.getName();
                }
            }
        }
          
        // An explicit implClass wins. Otherwise a descriptor belonging to the type being defined
        // takes its class from a tag name containing "Descriptor" after its first character, for
        // example "StringDescriptor". A reference to another type uses the class of that type's
        // default descriptor.
        if ( implClassStr == null ) {
            if  (forTypeDefinition && (refType==null || refType.equals(refTypeType))) {
                if (pDescStartTag.getName().indexOf("Descriptor") > 0) 
                    pDescClass = findPDescriptorClass(pDescStartTag.getName());
                else
                    throw new DSETypeException(DSETypeException.critical, "EXT008", DSEType.getResTypes().getString("EXT008")+ DSEType.getErrorMsgsDynaInfoStartDelim()+ " Descripor id = " + id + DSEType.getErrorMsgsDynaInfoEndDelim());
            }
            else 
                pDescClass = DSEType.getExternalizer().getType(refType).getDefaultDescriptorForType().getClass();
           
        } else {
            try {
                pDescClass = Class.forName(implClassStr);
            } catch (ClassNotFoundException e) {
                throw new DSETypeException(DSETypeException.critical, "EXT009", DSEType.getResTypes().getString("EXT009")+ DSEType.getErrorMsgsDynaInfoStartDelim()+ " implClass = " + implClassStr + ". Descriptor name = " + id + ". Exception = " + e + DSEType.getErrorMsgsDynaInfoEndDelim(),"",e);
            }
        }
 
        // Descriptor classes need a public constructor taking (id, attribute table, refType).
        Class[] args = {String.class, Hashtable.class, String.class};
        Constructor constr = null;

        try {
            constr = pDescClass.getConstructor(args);
        } catch (Exception e) {
            throw new DSETypeException(DSETypeException.critical, "EXT010", DSEType.getResTypes().getString("EXT010")+ DSEType.getErrorMsgsDynaInfoStartDelim()+ " PropertyDescriptor class = " + pDescClass +
                    DSEType.getErrorMsgsDynaInfoEndDelim(), e);
        }

        Object[] initargs = {id, attrTable, refType};

        try {
            pDesc = (AbstractPropertyDescriptor)constr.newInstance(initargs);
        } catch (Exception e) {
            throw new DSETypeException(DSETypeException.critical, "EXT011", DSEType.getResTypes().getString("EXT011")+ DSEType.getErrorMsgsDynaInfoStartDelim()+ " Property descriptor class = " + pDescClass +
                    DSEType.getErrorMsgsDynaInfoEndDelim(), e);
        }

        // check if Converter or Validator was specified

        Tag subTag = null;
        Enumeration enum1 = pDescStartTag.getSubTags().elements();
        while ( enum1.hasMoreElements() ) {

            AbstractConverter converter;

            subTag = (Tag)enum1.nextElement();

            // Converters are registered once for each conversion type they declare, all sharing
            // the same converter object.
            if ( subTag.getName().endsWith("Converter") || subTag.getName().equals("converter")) {
                converter = createConverter(subTag);
                String[] convTypes = converter.getSupportedConversionTypes();
                for ( int i = 0; i < convTypes.length; i++) {
                    try {
                        pDesc.setConversion(convTypes[i], converter);
                    } catch (DSETypeException e) {
                        throw new DSETypeException(DSETypeException.critical, "EXT012", DSEType.getResTypes().getString("EXT012")+ DSEType.getErrorMsgsDynaInfoStartDelim() +
                                " Converter = " + converter + ". Descriptor = " + pDesc + DSEType.getErrorMsgsDynaInfoEndDelim(), e);
                    }
                }
            }
            else if ( subTag.getName().endsWith("Validator") || subTag.getName().equals("validator") ) {

                try {
                    pDesc.setValidator(createValidator(subTag));
                } catch (DSETypeException e) {
                    throw new DSETypeException(DSETypeException.critical, "EXT013", DSEType.getResTypes().getString("EXT013")+ DSEType.getErrorMsgsDynaInfoStartDelim() +
                            " Validator = " + subTag + ". Descriptor = " + pDesc + DSEType.getErrorMsgsDynaInfoEndDelim(), e);
                }
            }
            else if ( subTag.getName().equals("param") ) {

                String paramId = null;
                String paramValue = null;

                for (Enumeration g = subTag.getAttrList().elements(); g.hasMoreElements();) {
                    TagAttribute tAttr = (TagAttribute)g.nextElement();
                    if ( tAttr.getName().equals("id") )
                        paramId = (String)tAttr.getValue();
                    else if ( tAttr.getName().equals("value") )
                        paramValue = (String)tAttr.getValue();
                }

                if ( paramId != null && paramValue != null )
                    pDesc.getParameters().put(paramId, paramValue);
            }
            else {
                throw new DSETypeException(DSETypeException.critical, "EXT014",DSEType.getResTypes().getString("EXT014")
                        +DSEType.getErrorMsgsDynaInfoStartDelim()
                        + " Descriptor tag = " + pDescStartTag + ". Subtag found = " + subTag + DSEType.getErrorMsgsDynaInfoEndDelim());
            }
        }

        return pDesc;
    }


    /**
     * Creates (and registers) a type based on the specified tag.
     * 
     * @param typeStartTag the tag definition from which the type is to be
     *     created
     * @exception DSETypeException thrown if an incorrect type is specified
     *     in the specified tag
     * @see DSEType
     */
    public void createType(Tag typeStartTag) throws DSETypeException {
        String typeName = null;
        String implClassName = null;
        String keyBldClsName = null;
        KeyBuilder keyBuilder = null;
        String tmpStr;
        boolean useKeyBldClsName = false;

        Vector attrList;
        Enumeration enumAttr;

        attrList = typeStartTag.getAttrList();

        // check for implementation class, type name, ...

        for (enumAttr = attrList.elements(); enumAttr.hasMoreElements();) {
            TagAttribute tAttr = (TagAttribute)enumAttr.nextElement();
            tmpStr = (String)tAttr.getValue();
            if (tAttr.getName().equals("id")) {
                typeName = tmpStr;
            } else if (tAttr.getName().equals("implClass") ){
                implClassName = tmpStr;
            } else if (tAttr.getName().equals("keyBuilder")) {
                keyBldClsName = tmpStr;
                useKeyBldClsName = true;
            }
        }

        // The key builder class needs a public no-argument constructor.
        if (useKeyBldClsName) {
            try {
                keyBuilder = (KeyBuilder) Class.forName(keyBldClsName).newInstance();
            } catch (Exception e) {
                throw new DSETypeException(
                        DSETypeException.critical,
                        "EXT016",
                        DSEType.getResTypes().getString("EXT016")
                                + DSEType.getErrorMsgsDynaInfoStartDelim()
                                + " Type = " + typeStartTag
                                + DSEType.getErrorMsgsDynaInfoEndDelim(), e);
            }
        }

        Class typeClass = null;

        try {
            // The type class comes from the tag class table entry for the tag name. An unmapped
            // tag name yields null and fails as EXT017.
            typeClass = Class.forName((String)helperExternalizer.getTagClassTable().get(
                    typeStartTag.name));
        }

        catch (Exception e) {
            throw new DSETypeException(
                    DSETypeException.critical,
                    "EXT017",
                    DSEType.getResTypes().getString("EXT017")
                            + DSEType.getErrorMsgsDynaInfoStartDelim()
                            + " Tag name = " + typeStartTag.getName()
                            + DSEType.getErrorMsgsDynaInfoEndDelim(), e);
        }

        // use reflection to set the initial values for the type
        Class[] args = {String.class,
                String.class };

        Constructor constr = null;

        try {
            constr = typeClass.getConstructor(args);
        } catch (Exception e) {
            throw new DSETypeException(
                    DSETypeException.critical,
                    "EXT018",
                    DSEType.getResTypes().getString("EXT018")
                            + DSEType.getErrorMsgsDynaInfoStartDelim()
                            + " Type class = " + typeClass
                            + DSEType.getErrorMsgsDynaInfoEndDelim(), e);
        }

        Object[] initargs = {typeName, implClassName};

        DSEType type = null;

        try {

            type = (DSEType)constr.newInstance(initargs);

            if (useKeyBldClsName) {
                type.setKeyBuilder(keyBuilder);
            }

            // The type is registered before its descriptors are built. Descriptors that refer back
            // to this type by name can therefore find it. If a descriptor later fails, the partly
            // built type stays in the table.
            addType(type);

            Tag subTag;
            Enumeration enum1 = typeStartTag.getSubTags().elements();

            AbstractPropertyDescriptor pDesc;

            // create each sub PropertyDescrptor

            while (enum1.hasMoreElements()) {

                boolean isTypeDefault = false;
                boolean hasOtherAttr = false;

                String descRefType = null;
                String descId = null;

                subTag = (Tag)enum1.nextElement();

                // create the property descriptor for this type
                // check if the subtags only contains a reference

                Vector atts = subTag.getAttrList();

                TagAttribute tAttr = null;

                for (int i = 0; i < atts.size(); i++) {
                    tAttr = (TagAttribute)atts.elementAt(i);
                    if (tAttr.getName().equals("id")) {
                        descId = (String)tAttr.getValue();
                        if (descId.equals("typeDefault")) {
                            isTypeDefault = true;
                        }
                    } else if (tAttr.getName().equals("refType")) {
                        descRefType = (String)tAttr.getValue();
                    }
                    else hasOtherAttr = true;
                }

                // Each sub tag is handled in one of three ways. A typeDefault becomes the type's
                // default descriptor. A bare reference, carrying only id and refType, reuses the
                // referenced type's default descriptor instance when sharing is on. Anything else
                // gets its own descriptor.
                if ( isTypeDefault ) {

                    pDesc = createPropDescriptor(subTag, type.getName(), true);
                    type.setDefaultDescriptorForType(pDesc);
          
                }
                else if ( DSEType.getShareDescriptors() && !subTag.isAComposedTag() && hasOtherAttr==false && descRefType != null ) {
                    
                     // The shared instance is the same object held by the referenced type. The
                     // referenced type must already be registered, or getType throws EXT024 and
                     // the whole type fails with EXT019.
                     pDesc = (AbstractPropertyDescriptor)getType(descRefType).getDefaultDescriptorForType();
                     type.addSharedDescriptor(pDesc, descId);
                     
                }
                else {

                    pDesc = createPropDescriptor(subTag, type.getName(), true);
                    type.addPropertyDescriptor(pDesc);
                }

                // notify every associated component of the actual descriptor
                // for further parameter validation

                Validation validator = pDesc.getValidator();
                // Validation runs after the descriptor is attached: validator first, then every
                // converter, then the descriptor itself. A shared descriptor is revalidated each
                // time it is reused.
                if (validator != null) {
                    validator.validateParams(pDesc);
                }

                for ( Enumeration convEnum = pDesc.getConverters();
                        convEnum.hasMoreElements();) {
                    AbstractConverter converter = (AbstractConverter)convEnum.nextElement();
                    converter.validateParams(pDesc);
                }

                pDesc.validateParams();

            }
        } catch (Exception e) {
            throw new DSETypeException(
                    DSETypeException.critical,
                    "EXT019",
                    DSEType.getResTypes().getString("EXT019")
                            + DSEType.getErrorMsgsDynaInfoStartDelim()
                            + " Type tag = "
                            + typeStartTag
                            + DSEType.getErrorMsgsDynaInfoEndDelim(), e);
        }

    }

    /**
     * Creates a new type using the definitions contained in the specified tag.
     * In contrast to <i>createType(tag)</i> this method only creates the type
     * and the associated PropertyDescriptors. The type is returned by the
     * method; the type is <i>not</i> registered in the corresponding list
     * of type definitions.
     * 
     * @param typeStartTag the tag definition from which the type is to be created
     * 
     * @return the newly created Type
     * @exception DSETypeException thrown if incorrect type definition is found
     * @see DSEType
     */
    protected Type createTypeInstance(Tag typeStartTag) throws DSETypeException {
        String typeName = null;
        String implClassName = null;
        String keyBldClsName = null;
        KeyBuilder keyBuilder = null;
        String tmpStr;
        boolean useKeyBldClsName = false;

        Vector attrList;
        Enumeration enumAttr;

        attrList = typeStartTag.getAttrList();

        // check for implementation class, type name, ...

        for (enumAttr = attrList.elements(); enumAttr.hasMoreElements();) {
            TagAttribute tAttr = (TagAttribute)enumAttr.nextElement();
            tmpStr = (String)tAttr.getValue();
            if (tAttr.getName().equals("id")) {
                typeName = tmpStr;
            } else if (tAttr.getName().equals("implClass")) {
                implClassName = tmpStr;
            } else if (tAttr.getName().equals("keyBuilder")) {
                keyBldClsName = tmpStr;
                useKeyBldClsName = true;
            }
        }

        if (useKeyBldClsName) {
            try {
                keyBuilder = (KeyBuilder) Class.forName(keyBldClsName).newInstance();
            } catch (Exception e) {
                throw new DSETypeException(
                        DSETypeException.critical,
                        "EXT016",
                        DSEType.getResTypes().getString("EXT016")
                                + DSEType.getErrorMsgsDynaInfoStartDelim()
                                + " Type = " + typeStartTag
                                + DSEType.getErrorMsgsDynaInfoEndDelim(), e);
            }
        }

        Class typeClass = null;

        try {
            typeClass = Class.forName((String)helperExternalizer.getTagClassTable().get(
                    typeStartTag.name));
        }

        catch (Exception e) {
            throw new DSETypeException(
                    DSETypeException.critical,
                    "EXT017",
                    DSEType.getResTypes().getString("EXT017")
                            + DSEType.getErrorMsgsDynaInfoStartDelim()
                            + " Tag name = " + typeStartTag.getName()
                            + DSEType.getErrorMsgsDynaInfoEndDelim(), e);

        }


        // use reflection to set the initial values for the type
        Class[] args = { String.class,
                String.class };

        Constructor constr = null;

        try {
            constr = typeClass.getConstructor(args);
        } catch (Exception e) {
            throw new DSETypeException(
                    DSETypeException.critical,
                    "EXT018",
                    DSEType.getResTypes().getString("EXT018")
                            + DSEType.getErrorMsgsDynaInfoStartDelim()
                            + " Type class = " + typeClass
                            + DSEType.getErrorMsgsDynaInfoEndDelim(), e);
        }

        Object[] initargs = {typeName, implClassName};
        DSEType type = null;

        try {

            type = (DSEType)constr.newInstance(initargs);

            if (useKeyBldClsName) {
                type.setKeyBuilder(keyBuilder);
            }

            Tag subTag;
            Enumeration enum1 = typeStartTag.getSubTags().elements();

            AbstractPropertyDescriptor pDesc;

            // create each sub PropertyDescrptor

            while (enum1.hasMoreElements()) {

                subTag = (Tag)enum1.nextElement();

                // create the property descriptor for this type

                pDesc = createPropDescriptor(subTag, type.getName(), true);

                // Unlike createType, this does no descriptor sharing and no parameter validation.
                // A default descriptor is recognised by its resulting name rather than its tag id.
                if ( pDesc.getName().equals("typeDefault") ) {
                    type.setDefaultDescriptorForType(pDesc);
                }
                else {
                    type.addPropertyDescriptor(pDesc);
                }
            }
            return type;
        } catch (Exception e) {
            throw new DSETypeException(
                    DSETypeException.critical,
                    "EXT019",
                    DSEType.getResTypes().getString("EXT019")
                            + DSEType.getErrorMsgsDynaInfoStartDelim()
                            + " Type tag = "
                            + typeStartTag
                            + DSEType.getErrorMsgsDynaInfoEndDelim(), e);
        }

    }

    /**
     * Creates a Validator based on the specified tag.
     * 
     * @param tag a tag containing the validator definition
     * 
     * @return a newly created <code>AbstractValidator</code>
     * @exception DSETypeException Thrown if an error occurs during the creation
     *  of the validator.
     * @see AbstractValidator
     */
    public AbstractValidator createValidator(Tag tag) throws DSETypeException {
        AbstractValidator abstractValidator = null;
        Class validatorClass = null;
        String implClassStr = null;
        Vector subTags;
        Vector attrList;
        Hashtable attrTable = new Hashtable();

        attrList = tag.getAttrList();

        // create a hashtable of all the attribute tag

        for (Enumeration g = attrList.elements(); g.hasMoreElements();) {
            TagAttribute tAttr = (TagAttribute)g.nextElement();
            String tAttrName = tAttr.getName();
            String tAttrValue = (String)tAttr.getValue();

            // Only implClass is removed. Every other attribute goes to the validator constructor.
            if ( tAttr.getName().equals("implClass") )
                implClassStr = tAttrValue;
            else
                attrTable.put(tAttrName, tAttrValue);
        }

        try {
            validatorClass = Class.forName(implClassStr);
        }
        catch (Exception e) {
            throw new DSETypeException(DSETypeException.critical, "EXT020", DSEType.getResTypes().getString("EXT020")
                    +DSEType.getErrorMsgsDynaInfoStartDelim()+ " Validator = " + tag +
                    DSEType.getErrorMsgsDynaInfoEndDelim(), e );
        }

        // Validator classes need a public constructor taking the attribute Hashtable.
        Class[] args = {Hashtable.class};
        Constructor constr = null;

        try {
            constr = validatorClass.getConstructor(args);
        } catch (Exception e) {
            throw new DSETypeException(DSETypeException.critical, "EXt021", DSEType.getResTypes().getString("EXT021")
                    +DSEType.getErrorMsgsDynaInfoStartDelim()+ DSEType.getResTypes().getString(" Validator class = ") + validatorClass +
                    DSEType.getErrorMsgsDynaInfoEndDelim(), e);
        }

        Object[] initargs = {attrTable};

        try {
            abstractValidator = (AbstractValidator)constr.newInstance(initargs);

            subTags = tag.getSubTags();

            Enumeration enum1 = subTags.elements();
            Tag subTag = null;

            while ( enum1.hasMoreElements() ) {
                subTag = (Tag)enum1.nextElement();

                if ( subTag.getName().equals("param") ) {

                    String paramId = null;
                    String paramValue = null;

                    for (Enumeration g = subTag.getAttrList().elements(); g.hasMoreElements();) {
                        TagAttribute tAttr = (TagAttribute)g.nextElement();
                        if ( tAttr.getName().equals("id") )
                            paramId = (String)tAttr.getValue();
                        else if ( tAttr.getName().equals("value") )
                            paramValue = (String)tAttr.getValue();
                    }

                    if ( paramId != null && paramValue != null )
                        abstractValidator.getParameters().put(paramId, paramValue);
                }
            }

            return abstractValidator;
        }
        catch (Exception e) {
            throw new DSETypeException(DSETypeException.critical, "EXT022", DSEType.getResTypes().getString("EXT022")
                    +DSEType.getErrorMsgsDynaInfoStartDelim()+ " Validator class = "+ validatorClass + DSEType.getErrorMsgsDynaInfoEndDelim(), e );
        }
    }

    /**
     * Resets the type externalizer reference held by DSEType.
     */
    public void end() {
        // Clears the externalizer held by DSEType, which createPropDescriptor uses for references
        // to other types.
        DSEType.setExternalizer(null);
    }

    /**
     * Finds and returns the Property Descriptor for the specified class name.
     * The class of the default descriptor of an already known type is used
     * first; otherwise the findPDescriptorClass method looks at the package
     * entries in the <code>packages.typedData</code> settings entry to locate
     * the specified Property Descriptor.
     *
     * @param name Name of the Property Descriptor class to load
     *
     * @return Class loaded based on the specified class name.
     *
     * @exception DSETypeException Thrown if the specified Property Descriptor
     * could not be found
     */
    public Class findPDescriptorClass(String name) throws DSETypeException {

        Class descriptClass = null;

        // The class name is derived before the check at 1016, so name must contain "Descriptor" or
        // substring(0, -1) throws. For example, "StringDescriptor" gives
        // "StringPropertyDescriptor", and the registered type "String" is consulted first.
        String className = name.substring(0,name.indexOf("Descriptor")) 
        					+ "PropertyDescriptor";
        KeyedCollection packages = null;
        Object packageObj;
        String packageName;
        boolean classFound = false;
        Enumeration enumPackage;

        try {		
            if (name.indexOf("Descriptor") > 0 ) {
                // An unknown type makes getType throw a harmless EXT024. The empty catch below
                // turns that into the package search.
                Type t = getType(name.substring(0, name.indexOf("Descriptor")));
            	if ( t != null ) {
            		PropertyDescription typeDesc = t.getDefaultDescriptorForType();
                    if (typeDesc != null) 
                    	descriptClass = typeDesc.getClass();
                }
            }
        }
        catch ( DSETypeException e ){}

        if (descriptClass == null) {

            packages = (KeyedCollection)Settings.getSettings().tryGetElementAt("packages.typedData");

        	if (packages == null) {
        			
                throw new DSETypeException(DSETypeException.critical, "EXT023", DSEType.getResTypesExt().getString("EXT023")+
                        DSEType.getErrorMsgsDynaInfoStartDelim()+
                        DSEType.getResTypesExt().getString(" Class name = ")+
                        className + DSEType.getErrorMsgsDynaInfoEndDelim());

        	}

        	// Entries are tried in the settings' order. Only keys starting with "package" count.
        	// The first package from which the class loads wins, and load failures just move on to
        	// the next entry.
        	enumPackage = packages.getOrderVector().elements();
        	descriptClass = Object.class;

        	while (enumPackage.hasMoreElements() && classFound == false) {

        		packageName = (String)enumPackage.nextElement();
        		try {
        			if (packageName.startsWith("package")) {
        				packageObj = packages.tryGetValueAt(packageName);
        				if (packageObj != null) {
        					synchronized (descriptClass) {
        						descriptClass = Class.forName((String) packageObj+ "." + className);
        						classFound = true;
        					}
        				}
        			}
        		} catch (Exception e) {
        			continue;
        		}
        	}

        	// Reached only when no listed package holds the class. A missing packages.typedData
        	// entry fails earlier with EXT023.
        	if (!classFound) {
            	throw new DSETypeException(DSETypeException.critical, "EXT023", DSEType.getResTypes().getString("EXT023"));
        	}
        }

        return descriptClass;
    }

    /**
     * Returns the helper externalizer associated with this
     * Type externalizer. This more or less internal externalizer
     * is used by several type classes and is responsible for creating
     * types and tags. 
     * 
     * @return a <code>DataExternalizer</code> instance used by the Type classes
     *     to create new Type instances and tags
     * @see DataExternalizer
     * @see DSEType
     */
    public static DataExternalizer getHelperExternalizer() {
        return helperExternalizer;
    }

    /**
     * Returns the type with the specified name.
     * 
     * @param typeName the name of the type
     * 
     * @return the <code>DSEType</code> that is to be returned
     * @exception DSETypeException thrown if the specifed type could not
     *     be found
     */
    @Override
    public Type getType(String typeName) throws DSETypeException {
        // An unknown name throws a harmless EXT024 instead of returning null. reset(String,
        // Externalizer) relies on that code to find missing references.
        Type type = (Type)types.get(typeName);

        if (type == null) {
            String msg = DSEType.getResTypes().getString("EXT024") + DSEType.getErrorMsgsDynaInfoStartDelim() +
                    " Type name = " + typeName + DSEType.getErrorMsgsDynaInfoEndDelim();
            throw new DSETypeException(DSETypeException.harmless, "EXT024", msg);
        }

        return type;
    }

    /**
     * Returns all types in the current type externalizer.
     * 
     * @return an <code>Enumeration</code> based on all the types that exist
     *     within the externalizer
     */
    @Override
    public Enumeration getTypes() {
        return  types.elements();
    }


    /**
     * Initializes the type definitions from the tags of the helper
     * externalizer.
     * <p>
     * 
     * @exception DSETypeException if incorrect type information has been
     *     found
     */
    public void initializeExternalizer() throws DSETypeException {

        try {
            helperExternalizer.setTagClassTable(Settings.getTagClassTableForTypes());
            Tag curTag = null;

            // The tag count is read once. Every top-level tag must be a "type" tag. The first
            // failure aborts the load, leaving earlier types registered, and is wrapped with the
            // file name as EXT026.
            int nbrOfTags = helperExternalizer.getTagInputStream().getTags().size();
            
            for (int i = 0; i < nbrOfTags; i++) {
                curTag = helperExternalizer.getTagInputStream().getTag(i);
                if ( !curTag.getName().equals("type") ) {
                    throw new DSETypeException(DSEException.critical, "EXT025", DSEType.getResTypes().getString("EXT025")
                            +DSEType.getErrorMsgsDynaInfoStartDelim()+ " Tag found = " + curTag + DSEType.getErrorMsgsDynaInfoEndDelim() );
                }
                createType(curTag);
            }
        }
        catch(Exception e) {
            throw new DSETypeException(DSEException.critical, "EXT026", DSEType.getResTypes().getString("EXT026")
                    +DSEType.getErrorMsgsDynaInfoStartDelim()+  " File = " +
                            getHelperExternalizer().getTagInputStream().getSgmlFile()+
                            DSEType.getErrorMsgsDynaInfoEndDelim() , e);
        }
    }

    /**
     * Modifies the specified type using a new type definition.
     * <p>
     * 
     * @param type a type instance that is to be updated
     * @param tag the type definition to be applied
     * 
     * @exception DSETypeException if unexpected error occurs
     */
    protected void modifyTypeDefinition(Type type, Tag tag) throws DSETypeException {
        // reset type's internals
        Type newType = createTypeInstance(tag);
        // The registered Type object is kept and given the new definition; the table entry is not
        // replaced.
        type.reset(newType);
    }
	
    /**
     * Parses the conversion types stored in the specified string. The string
     * is usually part of a descriptor definition identifying the different
     * conversions which are supported. This method returns an array of strings
     * based on the supported conversion types. Names of conversion types have
     * to be seperated by commas.
     * <p>
     * The following examples illustrate possible strings and their corresponding
     * parsed arrays:
     * <pre>
     * "type1, type2, type3" returns 
     *           converterStringArray [0] = "type1"
     *           converterStringArray [1] = "type2"
     *           converterStringArray [2] = "type3"
     *
     * " type1" returns
     *           converterStringArray [0] = "type1"
     * 
     * </pre>
     * Note that all spaces at the beginning and the end of a conversion type
     * are automatically trimmed.
     * <p>
     * 
     * @param fullConvString the string to be parsed
     * @return String[] the parsed conversion types
     * @exception DSETypeException if the string to be parsed is null
     */
    public String[] parseConvTypes(String fullConvString) throws DSETypeException {
        int commaIndex = 0, oldCommaIndex = 0, nbrOfConversions = 1;
        String currentConvString;
        String[] converterStringArray = null;

        // A converter tag without a convTypes attribute ends here. createConverter rewraps this as
        // EXT003.
        if (fullConvString == null) {
            throw new DSETypeException(DSEException.critical, "EXT027",DSEType.getResTypes().getString("EXT027"));
        }

        // count the number of converters specified
        while ((commaIndex = fullConvString.indexOf(',', commaIndex) + 1) > 0)
            nbrOfConversions++;

        // allocate a string array with the number of converters specified
        converterStringArray = new String[nbrOfConversions];

        // break apart the string on comma delimiters
        nbrOfConversions = 0;
        commaIndex = 0;
        oldCommaIndex = 0;
        // Each pass copies the text between the previous comma and the next one, then moves past
        // that comma. For example, with "type1, type2" the comma is at 5, so slot 0 is "type1" and
        // the scan resumes at 6. The text after the last comma always fills the final slot at
        // 1220, giving "type2".
        while ((commaIndex = fullConvString.indexOf(',', oldCommaIndex)) > 0) {
            currentConvString = fullConvString.substring(oldCommaIndex, commaIndex);
            converterStringArray[nbrOfConversions] = currentConvString.trim();
            nbrOfConversions++;
            oldCommaIndex = commaIndex + 1;
        }
		
        converterStringArray[nbrOfConversions] = fullConvString.substring(oldCommaIndex).trim();

        return converterStringArray;
    }

    @Override
    public Object readObject(String typename) throws DSETypeException {
    
        // Each call builds a new instance. An unknown name throws EXT024.
        return getType(typename).createInstance();  // returns Object
    }

    protected void removeType(String objectName) {
        types.remove(objectName);
    }
    /**
     * Resets the type externalizer to the type definitions in the file
     * specified in the settings, replacing all existing definitions within
     * the externalizer.
     * 
     * @exception IOException Thrown if an I/O error occurs while loading the new
     *     type definition
     * @exception DSETypeException if an error occurs during the extraction and
     *     usage of the type definition.
     */
    public void reset() throws DSETypeException,DSEObjectNotFoundException,IOException {
        // The new externalizer is built before the table is cleared, so a file that cannot be
        // opened leaves the old types in place.
        helperExternalizer = (DataExternalizer)createNewExternalizer();
        types.clear();
        initializeExternalizer ();
    }
    
    /**
     * Resets the Type Externalizer concerning a single type definition.
     * If it exists it will be overwritten with the definition from the
     * new Externalizer File.
     * 
     * @param typeToReset a String with the name of the object, which should 
     * be reset.
     * 
     * @exception IOException Thrown if an I/O error occurs while loading the new
     *     type definition
     * @exception DSEObjectNotFoundException Thrown if the specified
     *     type was not found.
     * @exception DSETypeException Thrown when the new type definition could not be created.
     */
    public void reset(String typeToReset) throws IOException,DSEObjectNotFoundException,DSETypeException {
    	// Each call reopens the settings file. Use the Enumeration overload to reset several types
    	// from one read.
    	reset(typeToReset,createNewExternalizer());
    	
    }
    
    /**
     * Resets the Type Externalizer concerning a single type definition.
     * If it exists it will be overwritten with the definition from the
     * new Externalizer File.
     * 
     * @param typeToReset a String with the name of the object, which should 
     * be reset.
     * @param externalizer the Externalizer to find the tags to reset the definition from.
     * 
     * @exception IOException Thrown if an I/O error occurs while loading the new
     *     type definition
     * @exception DSEObjectNotFoundException Thrown if the specified
     *     type was not found.
     * @exception DSETypeException Thrown when the new type definition could not be created.
     */
    public void reset(String typeToReset, Externalizer externalizer) 
    	throws IOException,DSEObjectNotFoundException,DSETypeException {
    	
    	Tag resetTag = null;
    	
    	try {
    		resetTag = externalizer.getTagInputStream().tagWithId(typeToReset);
        	// The helper externalizer's tag stream is handed the new tag before the type is
        	// rebuilt, so both hold the same definition.
        	helperExternalizer.getTagInputStream().reset(typeToReset,resetTag);
        	Type type = (Type)types.get(typeToReset);
            try {
            	if (type!=null) {
            		modifyTypeDefinition(type, resetTag);
            	}
            	else {
            		createType(resetTag);	
            	}
            }
            catch (DSETypeException dseEx) {
            	// A failure is retried only when type creation failed because a referenced type
            	// was not registered (nested code EXT024). Any other DSETypeException raised while
            	// rebuilding is passed on to the caller.
            	if (dseEx.getCode().equals(DSEType.getResTypes().getString("TypeInitializationError")) & 
            		dseEx.getNestedException() instanceof DSETypeException &
            		((DSEException)dseEx.getNestedException()).getCode().equals("EXT024")) {
            		
            		
            		// The missing type's name is cut out of the nested message, ending where the
            		// "_not_found." resource text begins. Changing the EXT024 message layout in
            		// getType changes what is extracted here.
            		String msg = dseEx.getNestedException().getMessage();
            		String neededType = msg.substring(15,msg.indexOf(DSEType.getResTypes().getString("_not_found.")));
            		// The half-built type is dropped first, so the retry below goes through
            		// createType rather than modifyTypeDefinition. The missing type is then loaded
            		// from the same externalizer, and only after that is this type rebuilt. A
            		// chain of missing references recurses once per link.
            		removeType(typeToReset);
            		reset(neededType,externalizer);
            		reset(typeToReset,externalizer);
            		
            	}
            	else {
            		throw dseEx;
            	}
            }			
    	}
    	catch (IOException ioEx) {
        	// A non-null resetTag means the definition was found and the I/O failure came later,
        	// so it is rethrown. A null resetTag means the new file has no usable definition. An
        	// unregistered type then gives a harmless EXT028, and a registered one is reset on its
        	// own.
        	if (resetTag!=null) {
        		throw ioEx;
        	}
        	else {
        		Type type = (Type)types.get(typeToReset);
        		if (type==null) {
            		throw new DSETypeException(DSEException.harmless, 	
            							 		"EXT028",
                                                DSEType.getResTypes().getString("EXT028"),
                                                ioEx);
                                                
        		}
        		type.reset();
        	}
        	
        }
    }
    /**
     * The reset method accepts an <code>Enumeration</code>
     * of names which should be reloaded from the external <code>Type</code> file.
     * The method tries by itself to find the needed <code>Type</code>.
     * @param typesToReset an <code>Enumeration</code> of Strings, representing the names 
     * to check within mapping table
     * 
     * @exception IOException Thrown if an I/O error occurs while loading the new
     *     type definition
     * @exception DSETypeException Thrown when the new type definition could not be created.
     * @exception DSEObjectNotFoundException Thrown if the specified
     *     type was not found.
     */
    public void reset(Enumeration typesToReset) 
			throws IOException,DSEObjectNotFoundException,DSETypeException {
		Externalizer externalizer = createNewExternalizer(); 
		String name = null;
		
		while (typesToReset.hasMoreElements()) {
			name = (String)typesToReset.nextElement();
			reset(name,externalizer);
		}
    }
    /**
     * This method will reload the error messages delimeters for the dynamics messages
     * from the settings.
     */    
    public void resetErrorMsgsDynaInfoDelimiters() {
        String errMsgDelimStart = null;
        String errMsgDelimEnd = null;

        try {
            errMsgDelimStart = (String)Settings.getSettings().
                tryGetValueAt("initialization.errorMsgsDynaInfoStartDelim");
            // The end delimiter is read only when a start delimiter exists. Any settings failure
            // leaves both null, and both are always written, replacing earlier values.
            if ( errMsgDelimStart != null ) {
                errMsgDelimEnd = (String)Settings.getSettings().
                    tryGetValueAt("initialization.errorMsgsDynaInfoEndDelim");
            }
        }
        catch (Exception e) {}
        DSEType.setErrorMsgsDynaInfoStartDelim(errMsgDelimStart);
        DSEType.setErrorMsgsDynaInfoEndDelim(errMsgDelimEnd);
     
    }

}
