package com.ibm.btt.base;

import com.ibm.btt.annotation.ATTR;
import com.ibm.btt.bean.BeanCollection;
import com.ibm.btt.element.simple.SimpleElementManager;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * It is a mapper to do the following mapping.
 * 
 * This class is to convert the context containing a set of data fields to a java class, or a java array, or a java list type.
 * Or to convert a java class or a java array or a list to a context containing a set of data fields.
 * 
 * "*" used in "from" or "to" is replaced by the simple name of the java class.
 * "append" sub attribute defaults to "ignore"; when it is "false", the target indexed collection
 * is cleared before the elements of a primitive array are appended to it.
 * 
 * e.g.
 * 
 * The following Tag is to convert the data field "PAY" to com.example.payment.ExpirePayment in Java;
 *
 * <beansConverter name="setExpirepayment" convType="com.example.payment.ExpirePayment"
 *                                      isPrimitive="false"
 *                                      javaClass="com.example.payment.ExpirePayment">
 *     <mapping from="PAY" to="*"/>
 * </beansConverter>
 * 
 * The following Tag is to convert the java class com.example.payment.ExpirePayment in Java to the data field "PAY";
 *     
 * <beansConverter name="setExpirepayment" convType="com.example.payment.ExpirePayment"
 *                                      isPrimitive="false"
 *                                      javaClass="com.example.payment.ExpirePayment">
 *     <mapping from="*" to="PAY"/>
 * </beansConverter>
 * 
 * The following Tag is to convert the data field "PAY" containg three data fields interest_rate, term, and payment, 
 * to java.util.List<com.example.payment.PayForm> object in Java;
 * 
 * <beansConverter name="setPayformList" convType="com.example.payment.PayForm"
 *                                      isPrimitive="false"
 *                                      javaClass="java.util.List[com.example.payment.PayForm]">
 *     <mapping from="PAY" to="*"/>
 * </beansConverter>
 * 
 * The following Tag is to convert the java class java.util.List[com.example.payment.PayForm] object in Java to the data field "PAY";
 * 
 * <beansConverter name="setPayformList" convType="com.example.payment.PayForm"
 *                                      isPrimitive="false"
 *                                      javaClass="java.util.List[com.example.payment.PayForm]">
 *     <mapping from="*" to="PAY"/>
 * </beansConverter>
 * 
 * The following Tag is to convert the data field "PAY" to java primitive class in Java;
 * 
 * <beansConverter name="SetCustInfo" convType="java.lang.Integer"
 *                             throwExcp="dataDictionary.ValidationException"
 *                             class="java.util.List"
 *                             isPrimitive="true"
 *                             javaClass="java.lang.Integer">
 *         <mapping from="PAY" to="*"/>
 * </beansConverter>
 * 
 * The following Tag is to convert the java primitive object in Java to the data field "PAY";
 * 
 * <beansConverter name="SetCustInfo" convType="java.lang.Integer"
 *                             throwExcp="dataDictionary.ValidationException"
 *                             class="java.util.List"
 *                             isPrimitive="true"
 *                             javaClass="java.lang.Integer">
 *         <mapping from="*" to="PAY"/>
 * </beansConverter>
 * 
 * The following Tag is to convert the data field "PAY" to java Array in Java;
 * 
 * <beansConverter name="SetCustInfo" convType="com.example.payment.CustForm"
 *                                      isPrimitive="false"
 *                                      class="java.util.List"
 *                                      javaClass="com.example.payment.CustForm[]">
 *     <mapping from="PAY" to="*"/>
 * </beansConverter>
 * 
 * The following Tag is to convert the java Array com.example.payment.CustForm[] object in Java to the data field "PAY";
 * 
 * <beansConverter name="SetCustInfo" convType="com.example.payment.CustForm"
 *                                      isPrimitive="false"
 *                                      class="java.util.List"
 *                                      javaClass="com.example.payment.CustForm[]">
 *     <mapping from="*" to="PAY"/>
 * </beansConverter>
 * 
 */
@ATTR({
   "isPrimitive#String#IMPLIED",
   "javaClass#String#IMPLIED"
})
public class DataMapperBeansConverterFormat extends DataMapperConverterFormat{
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2010, 2011 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";
    
    /**the attribute name of {@link DataMapperBeansConverterFormat#isPrimitive}*/
    public final static String IS_PRIMITIVE="isPrimitive";
    
    /**the attribute name of {@link DataMapperBeansConverterFormat#javaClass}*/
    public final static String JAVA_CLASS="javaClass";
    
    /**the sub attribute name of "from"*/
    public final static String FROM="from";
    
    /**the sub attribute name of "to"*/
    public final static String TO="to";
    
    /**
     * the sub attribute name of "append".
     * @see DataMapperBeansConverterFormat
     *
     */
    public final static String APPEND="append";
    
    public final static String ASTERISK="*";
    
    /**the logger*/
    private static BTTLog logger =
        BTTLogFactory.getLog(DataMapperBeansConverterFormat.class.getName());
    
    /**
     * the manager to manage the converters
     * @see SimpleElementManager
     */
    private static SimpleElementManager convManager = null;
    
    private String javaClass=null;
    
    /**if the conversion is primitive conversion. */
    private boolean isPrimitive = true;
    /**"from" sub attribute which is used for "from" tag.*/
    private String subFrom=null;
    /**"to" sub attribute which is used for "to" tag*/
    private String subTo=null;
    /** store if from data is in the form of "*" **/
    private boolean Asterisk_from = false;
    private boolean Asterisk_to = false;
    /**"append" sub attribute which is used for for "from->to" tag.
     * Defaults to "ignore"; "false" clears the target collection first.
     */
    private String subAppend="ignore";
    
    private String subConversioType=null;
    /**
     * @return subAppend, "ignore" unless set by the sub tag.
     */
    public String getSubAppend() {
        return subAppend;
    }
    /**
     * @return isPrimitive
     */
    public boolean isPrimitive(){
        return isPrimitive;
    }
    /**
     * @param isPrimitive
     */
    public void setPrimitive(boolean isPrimitive){
        this.isPrimitive=isPrimitive;
    }
    /**
     * @return javaClass
     */
    public String getJavaClass(){
        return javaClass;
    }
    /**
     * @param javaClass
     */
    public void setJavaClass(String javaClass){
        this.javaClass=javaClass;
    }
    /**
     * @return String the mapped element name in the context
     */
    protected String getSubFrom(){
        return this.subFrom;
    }
    /**
     * @return String the mapped element name in the java object.
     */
    protected String getSubTo(){
        return this.subTo;
    }
    protected String getSubConversioType(){
        return this.subConversioType;
    }
    /**
     * @return SimpleElementManager
     */
    protected SimpleElementManager getConvertManager(){
        // The manager is fetched lazily and cached in a static field shared by every instance.
        if (convManager==null){
            convManager = SimpleElementManager.getInstance();
        }
        return convManager;
    }
    
    
    /**
     * Initialize the {@link DataMapperBeansConverterFormat} from the tag. 
     * Sub attributes of the first sub tag are set to the corresponding attributes in the {@link DataMapperBeansConverterFormat}.
     */
    public Object initializeFrom(Tag aTag) throws IOException{
        // The clone is changed in place when "*" values are replaced, so the caller's tag keeps
        // its original "*".
        Tag cloneTag = (Tag) aTag.clone();
        
        Enumeration enumeration = cloneTag.getAttrList().elements();
        while (enumeration.hasMoreElements()){
            TagAttribute tagAttr = (TagAttribute) enumeration.nextElement();
            if(tagAttr.getName().equals(IS_PRIMITIVE)){
                setPrimitive(Boolean.valueOf(((String)tagAttr.getValue())));
            }else if(tagAttr.getName().equals(JAVA_CLASS)){
                setJavaClass((String) tagAttr.getValue());
            }
        }
        // Only the first sub tag is read here. Its "from", "to", "append" and "convType" are kept
        // as this format's own sub attributes; every sub tag is still mapped later in mapContents.
        Tag subTag = cloneTag.getSubTag(0);
        // This must come after the attribute loop above, because checkAsterisk reads javaClass. A
        // missing javaClass fails in checkAsterisk before the mandatory-attribute check below can
        // report it.
        this.initializeFromSubTag(subTag);
        if ( getJavaClass()==null || getJavaClass().length()==0 ){
            throw new IOException("Mandatory attribute '"+
                    JAVA_CLASS+
                    "' has not been introduced in tag: "+cloneTag);
        }
        return super.initializeFrom(cloneTag);
    }
    
    protected void initializeFromSubTag(Tag subTag){
        Enumeration enumeration = subTag.getAttrList().elements();
        TagAttribute tagAttr;
        while (enumeration.hasMoreElements()){
            tagAttr = (TagAttribute) enumeration.nextElement();
            if(tagAttr.getName().equals(FROM)){
            	Asterisk_from = this.checkAsterisk(tagAttr);
                subFrom = (String) tagAttr.getValue();
            }else if (tagAttr.getName().equals(TO)){
            	Asterisk_to = this.checkAsterisk(tagAttr);
                subTo = (String) tagAttr.getValue();
            }else if (tagAttr.getName().equals(APPEND)){
                subAppend = (String) tagAttr.getValue();
            }else if (tagAttr.getName().equals("convType")){
                subConversioType = (String) tagAttr.getValue();
            }
        }
    }
    
    /** Replaces a "*" value by the simple name of the java class and reports whether it did so. */
    private boolean checkAsterisk(TagAttribute tagAttr){
    	// This must run after the javaClass attribute is read, because it reads getJavaClass().
    	// For example, "com.example.payment.PayForm" gives "PayForm". A name whose only dot is at
    	// index 0 keeps the whole string.
    	if(ASTERISK.equals(tagAttr.getValue()))
    	{
    		String javaClass = this.getJavaClass();
    		if(javaClass.lastIndexOf('.') > 0)
        		tagAttr.setValue(javaClass.substring(javaClass.lastIndexOf('.') + 1));
        	else
        		tagAttr.setValue(javaClass);
    		
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * Maps a context data to a java object. 
     * @param ctx the context.
     * @return java object.
     * @throws DSEInvalidRequestException 
     * @throws DSEInvalidArgumentException 
     * @throws DSEInvalidClassException failed to load the java class.
     */
    public Object mapContextToObject(Context ctx) throws DSEInvalidRequestException, DSEInvalidArgumentException, DSEInvalidClassException{
        String javaClazz = this.getJavaClass();
        Object o = null;
        // The primitive flag is checked first, so a primitive format never reaches the List or
        // array branches. It defaults to true when the attribute is absent.
        if (this.isPrimitive()){
            o = mapCtxToPrimitive(ctx, javaClazz);
        } else if (javaClazz.indexOf("java.util.List")>=0){
            o = mapCtxToList(ctx, javaClazz);
        } else if (javaClazz.indexOf("[]")>0){
            o = mapCtxToArray(ctx, javaClazz);
        } else {
            o = mapCtxToObject(ctx, javaClazz);
        }
        return o;
    }
    
    /**
     * Maps a java object to a context.
     * @param obj the java object.
     * @param ctx the context which will contain the mapped information.
     * @throws DSEInvalidRequestException 
     * @throws DSEInvalidArgumentException 
     * @throws DSEInvalidClassException failed to load the java class. 
     */
    public void mapObjectToContext(Object obj, Context ctx) throws DSEInvalidRequestException, DSEInvalidArgumentException, DSEInvalidClassException{
        String javaClazz = this.getJavaClass();
        // There is no primitive branch in this direction: primitive wrappers reach mapObjectToCtx
        // through the converter manager.
        if (javaClazz.indexOf("java.util.List")>=0){
            mapListToCtx(ctx, javaClazz, obj);
        } else if (javaClazz.indexOf("[]")>0){
            mapArrayToCtx(ctx, javaClazz, obj);
        } else {
            mapObjectToCtx(ctx, javaClazz, obj);
        }
    }
    
    private Object mapCtxToObject(Context ctx, String javaClazz) throws DSEInvalidClassException, 
            DSEInvalidArgumentException, DSEInvalidRequestException{
        SimpleElementManager convMgr = getConvertManager();
        if (convMgr.contains(javaClazz)){
            DataElement fromElement = ctx.tryGetElementAt(this.getSubFrom());
            if(fromElement == null)
                throw new DSEInvalidArgumentException(DSEException.critical, this.getSubFrom(), "Data field "+this.getSubFrom()+" not found neither in the context "+
                        ctx.getName()+" nor in its hierarchy.");
            if (logger.doDebug()){
                logger.debug("Mapping data element '"+fromElement.getName()+"' --> '"+javaClazz+"'");
            }
            Object fromValue = fromElement.getValue();
            // String values go through the registered converter for javaClazz, while non-String
            // values are returned unconverted, without a type check.
            if (fromValue instanceof String){
                return convMgr.convert((String)fromValue, javaClazz);
            }else{
                return fromValue;
            }
            
        } else {
            return mapCtxToJavaBean(ctx, javaClazz);
        }
    }
    
    private Object mapCtxToPrimitive(Context ctx, String javaClazz) throws 
            DSEInvalidRequestException, 
            DSEInvalidArgumentException {
        DataElement fromElement = ctx.tryGetElementAt(this.getSubFrom());
        return mapDataElementToPrimitive(fromElement, javaClazz);
    }
    
    private Object mapDataElementToPrimitive(DataElement fromElement, String javaClazz) throws DSEInvalidArgumentException, DSEInvalidRequestException{
        if (fromElement==null){
            throw new DSEInvalidArgumentException(DSEException.critical, this.getSubFrom(), "DataField "+this.getSubFrom()+" cannot be null.");
        }
        if (logger.doDebug()){
            logger.debug("Mapping data element '"+fromElement.getName()+"' --> '"+javaClazz+"'");
        }
        Object fromValue = fromElement.getValue();
        /** The fromValue is string, which needs to be converted into an appropriate data type. **/
        if (fromValue instanceof String){
            SimpleElementManager convMgr = getConvertManager();
            return convMgr.convert((String)fromValue, javaClazz);
        }
        /**
         * The fromValue is not a string.
         */
        Class type = null;
        try {
            // Wrapper classes expose a public static TYPE field holding their primitive class,
            // e.g. Integer.TYPE.getName() is "int". So a value matches only when javaClazz names
            // the primitive, not the wrapper. A null value, or one without TYPE, is reported as an
            // invalid request.
            Field myField = fromValue.getClass().getField("TYPE");
            type = (Class)(myField.get(fromValue));
        }catch (Exception e){
            throw new DSEInvalidRequestException(DSEException.critical, "WSMapperConverter", "InvalidRequest: The value '"+fromValue+"' can not be mapped to the primitive "+
                    javaClazz+" type.", e);
        }
        if (javaClazz.equals(type.getName())){
            return fromValue;
        } else {
            throw new DSEInvalidRequestException(DSEException.critical, "WSMapperConverter", "InvalidRequest: The value '"+fromValue+"' can not be mapped to the primitive "+
                    javaClazz+" type, because the data types do not match.");
        }
    }
    
    private Object mapCtxToArray(Context ctx, String javaClazz) throws DSEInvalidClassException, DSEInvalidArgumentException, DSEInvalidRequestException{
        // A dot means an object array such as "com.example.payment.CustForm[]". A name without a
        // dot, such as "int[]", is taken as a primitive array.
        if (javaClazz.indexOf('.')>0){
            return mapCtxToObjectArray(ctx, javaClazz);
        } else {
            return mapCtxToPrimitiveArray(ctx, javaClazz);
        }
    }
    
    
    private Object mapCtxToObjectArray(Context ctx, String  javaClazz) throws DSEInvalidClassException, DSEInvalidArgumentException, DSEInvalidRequestException{
        // Strips the trailing "[]", so "com.example.payment.CustForm[]" becomes
        // "com.example.payment.CustForm", the element class to load.
        javaClazz = javaClazz.substring(0, javaClazz.indexOf("[]"));
        Class<?>clazz = null;
        Object o = null;
        try {
            clazz = BTTClassLoader.loadClass(javaClazz);
            // A zero-length array is created only so that its runtime array class can be taken on
            // the next line; the mapping fills the DummyArray with the real elements.
            o = Array.newInstance(clazz, 0);
        } catch (ClassNotFoundException e){
            throw new DSEInvalidClassException(DSEException.critical, javaClazz, "Cannot load the class: "+javaClazz, e);
        }
        // clazz now holds the array class, so the bean collection below is named with its simple
        // name, e.g. "CustForm[]".
        clazz = o.getClass();
        DummyArray dArray = new DummyArray();
        dArray.setArray((Object[])o);
        BeanCollection bColl = new BeanCollection(dArray);
        bColl.setName(clazz.getSimpleName());
        Context dummyCtx = createDummyContext();
        dummyCtx.setKeyedCollection(bColl);
        this.mapContents(ctx, dummyCtx);
        // The mapping may have replaced the bean inside the collection, so the array is read back
        // from bColl rather than from the local dArray.
        dArray = (DummyArray)bColl.getBean();
        return dArray.getArray();
    }
    
    private Object mapCtxToList(Context ctx, String  javaClazz) throws DSEInvalidClassException, DSEInvalidArgumentException, DSEInvalidRequestException{
        StringBuilder sb = new StringBuilder();
        // Takes the element type from between the brackets:
        // "java.util.List[com.example.payment.PayForm]" gives "com.example.payment.PayForm", and
        // with "[]" appended it becomes "com.example.payment.PayForm[]". A class name without both
        // brackets makes indexOf return -1 and the substring fail.
        sb.append(javaClazz.substring(javaClazz.indexOf('[')+1, javaClazz.indexOf(']')));
        sb.append("[]");
        
        Object o = mapCtxToObjectArray(ctx, sb.toString());
        // A null or non-array result gives the shared immutable empty list, so callers must not
        // add to it; otherwise a new, modifiable ArrayList is returned.
        if (o==null || !o.getClass().isArray()){
            return Collections.EMPTY_LIST;
        }
        Object[] obj = (Object[])o;
        List<Object> list = new ArrayList<Object>();
        for (int i=0; i<obj.length; i++){
            list.add(obj[i]);
        }
        return list;
    }
    
    private Object mapCtxToJavaBean(Context ctx, String javaClazz) throws DSEInvalidClassException, DSEInvalidArgumentException, DSEInvalidRequestException{
        Class<?> clazz=null;
        Object o = null;
        try {
            clazz = BTTClassLoader.loadClass(javaClazz);
            o = clazz.newInstance();
        } catch (Exception e){
            throw new DSEInvalidClassException(DSEException.critical, javaClazz, "Cannot load the class: "+javaClazz, e);
        }
        BeanCollection bColl = new BeanCollection(o);
        bColl.setName(clazz.getSimpleName());
        Context dummyCtx = createDummyContext();
        // When "to" was "*", the bean collection is nested inside a keyed collection, so mapping
        // targets resolve one level down, under the simple class name that replaced the asterisk.
        if(Asterisk_to)
        {
        	KeyedCollection kColl = new KeyedCollection();
        	kColl.addElement(bColl);
        	dummyCtx.setKeyedCollection(kColl);
        }else
        	dummyCtx.setKeyedCollection(bColl);
        this.mapContents(ctx, dummyCtx);
        o = bColl.getBean();
        return o;
    }
    
    
    // This is a bean wrapper that lets a whole array be mapped as a single bean property named
    // "array". It is an inner class, so each instance holds a reference to its format.
    public class DummyArray{
        private Object[] array;
        public Object[] getArray() {
            return array;
        }
        public void setArray(Object[] array) {
            this.array = array;
        }
        
    }
    
    /**
     * Maps the current fields into the keyedCollection of the output context.
     * @param inputContext The input context
     * @param outputContext The output context
     * @throws DSEInvalidArgumentException
     * @throws DSEInvalidClassException
     * @throws DSEInvalidRequestException
     */
    public void mapContents(Context inputContext, Context outputContext) throws DSEInvalidArgumentException ,DSEInvalidClassException, DSEInvalidRequestException 
    {
        if (FunctionalTraceHelper.getShowDumps())
            FunctionalTraceHelper.mappingBegin(this, inputContext, outputContext);
        // The sub tags of myTag are mapped first, then any nested mapper formats, both in document
        // order and against the same pair of contexts.
        Enumeration el = myTag.getSubTags().elements();
        while( el.hasMoreElements()) 
        {
            Tag aTag = (Tag)el.nextElement();
            mapSingleTag(inputContext, outputContext, aTag);
        }
        /** Iterates over each element and maps it to the output context */
        for (Object ele:this.getElements()){
            if (ele instanceof DataMapperFormat){
                ((DataMapperFormat)ele).mapContents(inputContext, outputContext);
            }
        }
        if (FunctionalTraceHelper.getShowDumps())
            FunctionalTraceHelper.mappingEnd(inputContext, outputContext);
    } 
    
    /**
     * Maps a single field data into an output context
     * @param inputContext
     * @param outputContext
     * @param aTag
     * @throws DSEInvalidArgumentException 
     * @throws DSEInvalidRequestException 
     */
    protected void mapSingleTag(Context inputContext, Context outputContext, Tag aTag) throws DSEInvalidArgumentException, DSEInvalidRequestException
    {
        String fromDataField = null;
        String toDataField = null;
        boolean byReference = false;
        String converType = null;
        // append modes: 73 ('I') ignore, 84 ('T') true, 70 ('F') false
        int append = 73;
        
        Enumeration enumeration = aTag.getAttrList().elements();
        while (enumeration.hasMoreElements()){
            TagAttribute tagAttr = (TagAttribute) enumeration.nextElement();
            if(tagAttr.getName().equals(FROM)){
                fromDataField = (String) tagAttr.getValue();
            }else if (tagAttr.getName().equals(TO)){
                toDataField = (String) tagAttr.getValue();
            }else if(tagAttr.getName().equals("convType")){
                converType = (String) tagAttr.getValue();
            }else if(tagAttr.getName().equals("byReference")){
                String sbyRef = (String) tagAttr.getValue();
                if (sbyRef.equals("true")){
                    byReference = true;
                } else {
                    byReference = false;
                }
            }else if(tagAttr.getName().equals(APPEND)){
                String aString = (String) tagAttr.getValue();
                if (aString.equalsIgnoreCase("true"))
                    append = 84;
                else if (aString.equalsIgnoreCase("false"))
                    append = 70;
                else
                    append = 73;
            }
        }
        // A tag missing either "from" or "to" is skipped silently rather than reported.
        if (fromDataField==null || toDataField==null){
            return;
        } else{
            if (FunctionalTraceHelper.getShowDumps())
                FunctionalTraceHelper.mappingItem(fromDataField, inputContext, toDataField, outputContext);
            this.mapSingleTag(inputContext, outputContext, fromDataField, toDataField, byReference, converType, append);
        }
    }
    
    private Object mapCtxToPrimitiveArray(Context ctx, String javaClazz) throws DSEInvalidArgumentException, DSEInvalidRequestException
    {
        String from = this.getSubFrom();
        // A trailing ".*" names the collection itself, so "PAY.*" is read from "PAY".
        if (from.endsWith(".*")){
            from = from.substring(0,from.lastIndexOf(".*"));
        }
        DataElement dEle = ctx.tryGetElementAt(from);
        // A byte[] may come whole from a single data field instead of from an indexed collection
        // of single bytes.
        if (dEle instanceof DataField && "byte[]".equals(javaClazz)){
            return dEle.getValue();
        }
        if (!(dEle instanceof IndexedCollection)){
            throw new DSEInvalidArgumentException(DSEException.critical, "WSMapperConverter", "The input and output data types do not match.");
        }
        IndexedCollection fromIColl = (IndexedCollection)dEle;
        
        if ("int[]".equals(javaClazz)){
            // The array is sized by the collection. Each element goes through the primitive check,
            // so a null element or one of the wrong type aborts the whole array. Unboxing the
            // result into the array also fails on a mismatched wrapper.
            int[] array = new int[fromIColl.size()];
            for (int i=0;i<array.length;i++){
                DataElement fromElement = fromIColl.tryGetElementAt(i);
                array[i] = (Integer)mapDataElementToPrimitive(fromElement, "int");
            }
            return array;
        } else if ("float[]".equals(javaClazz)){
            float[] array = new float[fromIColl.size()];
            for (int i=0;i<array.length;i++){
                DataElement fromElement = fromIColl.tryGetElementAt(i);
                array[i] = (Float)mapDataElementToPrimitive(fromElement, "float");
            }
            return array;
        } else if ("long[]".equals(javaClazz)){
            long[] array = new long[fromIColl.size()];
            for (int i=0;i<array.length;i++){
                DataElement fromElement = fromIColl.tryGetElementAt(i);
                array[i] = (Long)mapDataElementToPrimitive(fromElement, "long");
            }
            return array;
        } else if ("double[]".equals(javaClazz)){
            double[] array = new double[fromIColl.size()];
            for (int i=0;i<array.length;i++){
                DataElement fromElement = fromIColl.tryGetElementAt(i);
                array[i] = (Double)mapDataElementToPrimitive(fromElement, "double");
            }
            return array;
        } else if ("char[]".equals(javaClazz)){
            char[] array = new char[fromIColl.size()];
            for (int i=0;i<array.length;i++){
                DataElement fromElement = fromIColl.tryGetElementAt(i);
                array[i] = (Character)mapDataElementToPrimitive(fromElement, "char");
            }
            return array;
        } else if ("short[]".equals(javaClazz)){
            short[] array = new short[fromIColl.size()];
            for (int i=0;i<array.length;i++){
                DataElement fromElement = fromIColl.tryGetElementAt(i);
                array[i] = (Short)mapDataElementToPrimitive(fromElement, "short");
            }
            return array;
        } else if ("byte[]".equals(javaClazz)){
            byte[] array = new byte[fromIColl.size()];
            for (int i=0;i<array.length;i++){
                DataElement fromElement = fromIColl.tryGetElementAt(i);
                array[i] = (Byte)mapDataElementToPrimitive(fromElement, "byte");
            }
            return array;
        } else if ("boolean[]".equals(javaClazz)){
            boolean[] array = new boolean[fromIColl.size()];
            for (int i=0;i<array.length;i++){
                DataElement fromElement = fromIColl.tryGetElementAt(i);
                array[i] = (Boolean)mapDataElementToPrimitive(fromElement, "boolean");
            }
            return array;
        } else 
            throw new DSEInvalidArgumentException(DSEException.critical, "WSMapperConverter", "Cannot support the data type: "+javaClazz);
    }

    private void mapObjectToCtx(Context ctx, String javaClazz, Object obj) throws DSEInvalidArgumentException, DSEInvalidRequestException, DSEInvalidClassException {
        SimpleElementManager convMgr = getConvertManager();
        if (convMgr.contains(javaClazz)){
            DataElement toElement = ctx.tryGetElementAt(this.getSubTo());
            mapObjectToDataElement(obj, javaClazz, toElement);
        } else {
            mapJavaBeanToCtx(obj, javaClazz, ctx);
        }
    }
    
    private void mapObjectToDataElement(Object obj, String javaClazz, DataElement toElement) throws DSEInvalidArgumentException, DSEInvalidRequestException{
        if (toElement==null)
            throw new DSEInvalidArgumentException(DSEException.critical, this.getSubTo(), "Data element " +this.getSubTo()+" cannot be null.");
        DataField fromElement = new DataField();
        
        fromElement.setValue(obj);
        fromElement.setName(javaClazz);
        // A fixed append mode of 73 (ignore) is passed. The value travels as a temporary data
        // field named after the java class.
        mapSingleElement(fromElement, toElement, this.getSubConversioType(), true, 73);
    }
    
    private void  mapJavaBeanToCtx(Object obj, String javaClazz, Context ctx) throws DSEInvalidRequestException, DSEInvalidArgumentException, DSEInvalidClassException{
        BeanCollection bColl = new BeanCollection(obj);
        // The substring works for a name without a dot too, since lastIndexOf returns -1 and the
        // whole name is kept.
        bColl.setName(javaClazz.substring(javaClazz.lastIndexOf('.')+1));
        Context dummyCtx = createDummyContext();
        // This mirrors mapCtxToJavaBean: a "*" in "from" nests the bean under its simple class
        // name, so mapping paths start with that name.
        if(Asterisk_from)
        {
        	KeyedCollection kColl = new KeyedCollection();
        	kColl.addElement(bColl);
        	dummyCtx.setKeyedCollection(kColl);
        }else
        	dummyCtx.setKeyedCollection(bColl);
        mapContents(dummyCtx, ctx);
    }

    private void mapPrimitiveArrayToCtx(Context ctx, String  javaClazz, Object ret) throws DSEInvalidClassException, DSEInvalidArgumentException, DSEInvalidRequestException{
        String to = this.getSubTo();
        if (to.endsWith(".*")){
            to = to.substring(0,to.lastIndexOf(".*"));
        }
        DataElement dEle = ctx.tryGetElementAt(to);
        if (dEle instanceof DataField && "byte[]".equals(javaClazz)){
            dEle.setValue(ret);
            return;
        }
        if (!(dEle instanceof IndexedCollection)){
            throw new DSEInvalidArgumentException(DSEException.critical, "WSMapperConverter", "The input and output data types do not match.");
        }
        IndexedCollection toIColl = (IndexedCollection)dEle;
        // Only the exact lowercase "false" clears the target first. "true", "ignore" or any other
        // value keeps the existing elements and appends after them.
        if ("false".equals(this.getSubAppend())){
            toIColl.removeAll();
        }
        if ("int[]".equals(javaClazz)){
            int[] array = (int[])ret;
            for (int i=0;i<array.length;i++){
                // Each element is created from the collection's own element template before it is
                // filled and added.
                DataElement e = toIColl.createElement(true);
                mapObjectToDataElement(array[i], "int",e);
                toIColl.addElement(e);
            }
        } else if ("float[]".equals(javaClazz)){
            float[] array = (float[])ret;
            for (int i=0;i<array.length;i++){
                DataElement e = toIColl.createElement(true);
                mapObjectToDataElement(array[i], "float",e);
                toIColl.addElement(e);
            }
        } else if ("long[]".equals(javaClazz)){
            long[] array = (long[])ret;
            for (int i=0;i<array.length;i++){
                DataElement e = toIColl.createElement(true);
                mapObjectToDataElement(array[i], "long",e);
                toIColl.addElement(e);
            }
        } else if ("double[]".equals(javaClazz)){
            double[] array = (double[])ret;
            for (int i=0;i<array.length;i++){
                DataElement e = toIColl.createElement(true);
                mapObjectToDataElement(array[i], "double",e);
                toIColl.addElement(e);
            }
        } else if ("short[]".equals(javaClazz)){
            short[] array = (short[])ret;
            for (int i=0;i<array.length;i++){
                DataElement e = toIColl.createElement(true);
                mapObjectToDataElement(array[i], "short",e);
                toIColl.addElement(e);
            }
        } else if ("byte[]".equals(javaClazz)){
            byte[] array = (byte[])ret;
            for (int i=0;i<array.length;i++){
                DataElement e = toIColl.createElement(true);
                mapObjectToDataElement(array[i], "byte",e);
                toIColl.addElement(e);
            }
        } else if ("char[]".equals(javaClazz)){
            char[] array = (char[])ret;
            for (int i=0;i<array.length;i++){
                DataElement e = toIColl.createElement(true);
                mapObjectToDataElement(array[i], "char",e);
                toIColl.addElement(e);
            }
        } else if ("boolean[]".equals(javaClazz)){
            boolean[] array = (boolean[])ret;
            for (int i=0;i<array.length;i++){
                DataElement e = toIColl.createElement(true);
                mapObjectToDataElement(array[i], "boolean",e);
                toIColl.addElement(e);
            }
        } else 
            throw new DSEInvalidArgumentException(DSEException.critical, "WSMapperConverter", "Cannot support the data type: "+javaClazz);
    }

    private void mapArrayToCtx(Context ctx, String javaClazz, Object obj) throws DSEInvalidArgumentException, DSEInvalidClassException, DSEInvalidRequestException{
        if (javaClazz.indexOf('.')>0){
            mapObjectArrayToCtx(ctx, javaClazz, obj); 
        } else {
            mapPrimitiveArrayToCtx(ctx, javaClazz, obj);
        }
    }
    
    private void mapObjectArrayToCtx(Context ctx, String  javaClazz, Object ret) throws DSEInvalidArgumentException, DSEInvalidClassException, DSEInvalidRequestException{
        DummyArray dArray = new DummyArray();
        dArray.setArray((Object[])ret);
        BeanCollection bColl = new BeanCollection(dArray);
        bColl.setName(javaClazz.substring(javaClazz.lastIndexOf('.')+1));
        Context dummyCtx = createDummyContext();
        dummyCtx.setKeyedCollection(bColl);
        mapContents(dummyCtx, ctx);
    }
    
    private void mapListToCtx(Context ctx, String  javaClazz, Object ret) throws DSEInvalidClassException, DSEInvalidArgumentException, DSEInvalidRequestException{
        if (ret instanceof List){
            List<?> list = (List<?>)ret;
            String eleClazz = javaClazz.substring(javaClazz.indexOf('[')+1, javaClazz.indexOf(']'));
            Object[] objs = null;
            try {
                // The array is typed by the element class, so a list item of another type throws
                // ArrayStoreException during the copy.
                objs = (Object[])Array.newInstance(BTTClassLoader.loadClass(eleClazz), list.size());
            } catch (ClassNotFoundException e){
                throw new DSEInvalidClassException(DSEException.critical, eleClazz, "Cannot load the class: "+eleClazz, e);
            }
            for (int i=0;i<list.size();i++){
                objs[i] = list.get(i);
            }
            // The full List class string is passed on, so the collection is named from its last
            // dot: "java.util.List[com.example.payment.PayForm]" gives "PayForm]".
            mapObjectArrayToCtx(ctx, javaClazz, objs);
        } else 
            throw new DSEInvalidArgumentException("Invalid aggument "+ret+", since it does not match with "+javaClazz);
    }
    
    // A fresh context is created for every call. It only carries the temporary bean collection
    // used as mapping source or target.
    private Context createDummyContext(){
        Context dummyCtx = ContextFactory.createContext();
        dummyCtx.setName("dummyCtx");
        return dummyCtx;
    }
}
