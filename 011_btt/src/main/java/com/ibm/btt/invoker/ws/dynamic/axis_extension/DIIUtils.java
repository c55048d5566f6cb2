package com.ibm.btt.invoker.ws.dynamic.axis_extension;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.invoker.utils.StringUtils;

import org.apache.axis.wsdl.symbolTable.DefinedType;
import org.apache.axis.wsdl.symbolTable.ElementDecl;
import org.apache.axis.wsdl.symbolTable.TypeEntry;
import org.apache.axis.wsdl.toJava.Utils;

/**
 * Utility for processing fields from WSDL.
 */
public class DIIUtils
{

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp Restricted Materials of Example Corp 5724-H82 (C) Copyright Example Corp. 2007, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp ";

    protected static BTTLog logger =
        BTTLogFactory.getLog(DIIUtils.class.getName());
    
    /**
     * Helper method to return the java class name for a type entry.
     * @param type The type entry to get the class name of
     * @return The name of the class, or null if the type is not a defined type.
     */
    public static  String ProcessTypeNameByType(TypeEntry type){
        
        if (logger.doDebug())
        {
            logger.debug(StringUtils
                    .contactString("ProcessTypeNameByType : ",  type));
        }
        if (type instanceof DefinedType) {
            if (type.getRefType() == null) {
                // A defined type with nothing behind it is mapped to the generic data object
                // rather than a generated bean class.
                return "com.ibm.btt.invoker.ws.dynamic.GenericDataObject";
            } else {
                return ProcessTypeNameByType(type.getRefType());
            }
        }else {
            // Null tells processTypeName to fall back to the element's own type name and wrapper
            // rules.
            return null;
        }
    }
    
    /**
     * Returns the java type name for an element declaration, using the
     * wrapper type where the element needs one.
     */
    public static  String processTypeName(ElementDecl elem){
        
        if (logger.doDebug())
        {
            logger.debug(StringUtils
                    .contactString("ProcessTypeNameByType : ",  elem));
        }
        String typeName=null;
        typeName = ProcessTypeNameByType(elem.getType());
        if (typeName!=null){
            return typeName;
        }
        // Only reached for types that are not DefinedType, so the plain schema type name is the
        // starting point.
        typeName = elem.getType().getName();
        // determine if type is wrapped 
        if (elem.getAnyElement()) {
            typeName = "org.apache.axis.message.MessageElement []";
        }else {
            // If param is minOccurs 0 and maxOccurs 1 (or minOccurs 1 and
            // maxOccurs 0[gets transformed to 1]), use wrapped version of type
            if ((elem.getType().getUnderlTypeNillable()) || 
                (elem.getNillable() && elem.getMaxOccursIsUnbounded())) {
                typeName = Utils.getWrapperType(elem.getType());
            }
            else if ((elem.getMinOccursIs0() && elem.getMaxOccursIsExactlyOne()) 
                    || elem.getNillable() || elem.getOptional()) {
                typeName = Utils.getWrapperType(typeName);
            }   
            }          

        return typeName;
    }

}
