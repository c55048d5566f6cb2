package com.ibm.btt.invoker.ws.dynamic;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.invoker.BTTInvokerRuntimeException;
import com.ibm.btt.invoker.utils.StringUtils;

import java.util.ArrayList;

import javax.xml.namespace.QName;

/**
 * Represents user define type.
 */
public class UserDefineTypeInfo {
    private static final String COPYRIGHT = 
        "Licensed Materials - Property of Example Vendor " + 
        "Restricted Materials of Example Vendor " + 
        "5724-H82 " + 
        "(C) Copyright Example Vendor 2007, 2008 All Rights Reserved. " + 
        "US Government Users Restricted Rights - Use, duplication or disclosure " + 
        "restricted by GSA ADP Schedule Contract with Example Vendor ";
    
    
    // the typeName of UserDefineType
    private QName m_sTypeName;
    // the ArrayList consist of paramters for this UserDefineType
    // content of the ArrayList is ParameterInfo object
    private ArrayList m_alParamList = new ArrayList();
    
    protected static BTTLog logger = BTTLogFactory.getLog(UserDefineTypeInfo.class.getName());
    
    /**
     * set QName of user define type
     * @param typeName the QName of user DefineType
     */
    public void setTypeName(QName typeName){
        if (logger.doDebug()) logger.debug(StringUtils.contactString("setTypeName : ", typeName));
        this.m_sTypeName = typeName;
    }
    
    /**
     * set paramList of user define type Param should be arrayList of ParameterInfo
     * object
     * 
     * @param paramList a ArrayList consist of Paramter
     */
    public void setParamList(ArrayList paramList){
        if (logger.doDebug()) logger.debug(StringUtils.contactString("setParamList : ", paramList));
        // The given list is stored as is rather than copied, so later changes by the caller show
        // up here. A null list makes the lookup and populate methods throw.
        this.m_alParamList = paramList;
    }
    
    /**
     * get typeName
     * 
     * @return the QName of the type
     */
    public QName getTypeName(){
        return this.m_sTypeName;
    }
    
    /**
     * get paramList of user define type
     * 
     * @return a ArrayList consist of ParameterInfo
     */
    public ArrayList getParamList(){
        return m_alParamList;
    }
    
    /**
     * get ParameterInfo from paramList by parameter name
     * 
     * @param inputQname the qname of input ParameterInfo object; when its namespace
     *            is empty only the local part is compared
     * @param needFullNameFlag whether need full name to search ParamterInfo. 
     * true compares the whole local part of the parameter name,
     * false compares only the part after the last ">" (for nested parameters)
     *            
     * @return ParameterInfo requested paramter, or null if none matches
     */
    public ParameterInfo getParameterInfoByName(QName inputQname, boolean needFullNameFlag){
        if (logger.doDebug()) logger.debug(StringUtils.contactString("getParameterInfoByName : ", inputQname , " , needFullNameFlag:", needFullNameFlag));
        
        // Parameters are searched in list order and the first match wins, so when two entries
        // share a local part and namespace only the earlier one is ever returned.
        for (int i = 0; i< m_alParamList.size(); i++){
            ParameterInfo paramInfo = (ParameterInfo)m_alParamList.get(i);
            String localPart = paramInfo.getParameterName().getLocalPart();
            String nameSpaceURL = paramInfo.getParameterName().getNamespaceURI();
            
            if (!needFullNameFlag){
                // When full names are not needed, only the text after the last ">" is compared.
                // For example "order>item>price" is compared as "price", and a name with no ">" is
                // compared whole.
                int index = localPart.lastIndexOf(">");
                if (index > -1){
                    localPart = localPart.substring(index + 1);
                }
            }
            
            // When a namespace is given, it must match as well as the local part.
            if (!"".equals(inputQname.getNamespaceURI())){
                if (  localPart.equals(inputQname.getLocalPart())
                    && nameSpaceURL.equals( inputQname.getNamespaceURI() )){
                    return paramInfo;
                }
                
            } else {
                // With no namespace given, only the local part is compared, so a parameter from
                // any namespace can match.
                if (  localPart.equals(inputQname.getLocalPart())){
                    return paramInfo;
                }
            }
        }
        
        return null;
    }

    
    
    /**
     * populate input object array into GenericDataObject
     * 
     * @param args the input object array which is in order of paramList
     * @return GenericDataObject 
     */
    public GenericDataObject populateDataObject(Object[] args){
        if (logger.doDebug()) logger.debug(StringUtils.contactString("populateDataObject : ", args));
        
        GenericDataObject paramDO = new GenericDataObject(this);
        // Arguments are bound by position, so the count must equal the parameter count exactly.
        // For example three parameters with two arguments throws instead of leaving one unset.
        if (args.length != m_alParamList.size()){
            if (logger.doFatal()) logger.fatal(StringUtils.contactString("populateDataObject parameter error : m_alParamList" ,m_alParamList));
            throw new BTTInvokerRuntimeException(StringUtils.contactString(" populateDataObject parameter error, " + "size of input object array does not equal with " +
                "size of parameters of user defined type"));
        }
        
        //construct parameter name
        for (int i = 0; i< m_alParamList.size(); i++){
            ParameterInfo paramInfo = (ParameterInfo)m_alParamList.get(i);            
            QName paramName = paramInfo.getParameterName();
            paramDO.put(paramName, args[i]);
        }
        
        return paramDO;
    }
    
    
    /**
     * @see java.lang.Object#toString()
     */
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append("  ## Name:");
        sb.append(this.m_sTypeName);

        return sb.toString();
    }
    
    /**
     * write user define type to xml string
     * @return xml string
     */
    public String toXML(){
        StringBuffer sb = new StringBuffer();
        sb.append("    <userDefineType>\n");
        // The local part and namespace are inserted without escaping, so a name containing quotes
        // or angle brackets produces malformed XML.
        sb.append("        <xmlType  localpart=\"" +  this.m_sTypeName.getLocalPart()
            + "\"   " 
            + "namespace"
            + "=\"" +  this.m_sTypeName.getNamespaceURI() + "\"/>" + "\n");

        sb.append("        <parameters>\n");
        for (int i = 0; i< m_alParamList.size(); i++){
            sb.append(((ParameterInfo)m_alParamList.get(i)).toXML());
        }
        sb.append("        </parameters>\n");

        sb.append("    </userDefineType>\n");
        
        return sb.toString();
    }
}
