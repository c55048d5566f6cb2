package com.ibm.btt.invoker;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.config.Tag;
import com.ibm.btt.element.BasicElementFactory;
import com.ibm.btt.element.ElementException;
import com.ibm.btt.invoker.utils.StringUtils;

import java.util.LinkedHashMap;

/**
 * Factory for creating Invoker objects.
 */
public class InvokerFactory extends BasicElementFactory {
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM Restricted Materials of IBM 5724-H82 (C) Copyright IBM Corp. 2007, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

    private static BTTLog logger = BTTLogFactory.getLog(InvokerFactory.class.getName());

    protected String defaultFile = null;

    /**
     * Creates an <code>InvokerFactory</code> which will read invoker
     * definitions from a configuration file. The parameter will indicate the
     * configuration file.
     * 
     * @param fileName
     *            the file from which the invoker definitions are to be read
     * @throws ElementException
     * 			   instantiating the base factory, or detecting configuration errors
     */
    public InvokerFactory(String fileName) throws ElementException {
        // The tag provider must be built before the base factory constructor runs, so it is
        // created inline in the super call.
        super(new RegexTagProvider(fileName));
        if (logger.doDebug()) {
            logger.entry();
        }
        // Requires InvokerInitializer.initialize to have run first; with a null tag map this
        // throws NullPointerException.
        classTable.putAll(InvokerInitializer.tagToClassName);
        // Invokers default to singleton scope, so repeated createInvoker calls with one id can
        // return the same instance.
        setDefaultScope("singleton");
    }

    /**
     * Creates an Invoker for a given invoker id.
     * 
     *  @param invokerId
     *         The given invoker id.
     *  @return
     *         An Invoker according to the given id
     * @throws ElementException
     *             if the requested invoker is not defined in the configuration
     */
    public Invoker createInvoker(String invokerId) throws ElementException {
        if (logger.doDebug()) {
            logger.debug(StringUtils.contactString("createInvoker ", invokerId));
        }
        // The cast fails with ClassCastException if the id names an element that is not an
        // Invoker.
        Invoker invoker = (Invoker) getElement(invokerId);
        if (logger.doDebug()) {
            logger.debug(StringUtils.contactString("createInvoker, return ", invoker));
        }
        return invoker;
    }

    @Override
    protected void injectToParent(Tag parentTag, Object parentElement, Tag childTag, Object childElement)
            throws ElementException {
        if (logger.doDebug()) {
            logger.debug(StringUtils.contactString("injectToParent, parentTag=", parentTag, " ,childTag=", childTag,
                ", parentElement=", parentElement, " childElement= ", childElement));
        }
        // A map nested under an invoker becomes that invoker's parameter list.
        if(parentElement instanceof Invoker && childElement instanceof LinkedHashMap<?, ?>){
            handleInvoker(parentTag, parentElement, childTag, childElement);
        }else if(parentElement instanceof LinkedHashMap<?, ?>){
            // Entries are keyed by parameter id, so a duplicate id replaces the earlier entry
            // while keeping its original position in the LinkedHashMap.
            LinkedHashMap<String, Parameter> p = (LinkedHashMap<String, Parameter>) parentElement;
           
            if(childElement instanceof Parameter){
                Parameter c  = (Parameter)childElement;
                p.put(c.getId(), c);
            }else{
                // A plain child element is wrapped as a Parameter whose id comes from the tag's id
                // attribute and whose type is the tag name.
                Parameter para = new Parameter();
                para.setId(childTag.getAttributeValue("id"));
                para.setValue(childElement);
                try{
                    // A failure to set the type is logged as a warning and the parameter is still
                    // added, with no type.
                    para.setType(childTag.getName());
                }catch(Exception e){
                        if(logger.doWarn()){
                            logger.warn("type information not applicable for "+ childTag.getName());
                        }
                }
               
                p.put(para.getId(), para);
            }
        }else{
            // Every other pairing falls back to the base factory's injection.
            super.injectToParent(parentTag, parentElement, childTag, childElement);
        }
    }
    
    private void handleInvoker(Tag parentTag, Object parentElement, Tag childTag, Object childElement){
        if (logger.doDebug()) {
            logger.debug(StringUtils.contactString("handleInvoker, parentTag=", parentTag, " ,childTag=", childTag,
                ", parentElement=", parentElement, " childElement= ", childElement));
        }
        Invoker inv  =(Invoker)parentElement;
        if(childElement instanceof LinkedHashMap<?, ?>){
            ((AbstractInvoker)inv).setParameters((LinkedHashMap<String, Parameter>)childElement);
        }
    }
    
    /**
     * returns the default <code>InvokerFactory</code> held by the
     * <code>InvokerInitializer</code>.
     * 
     * @return the default invoker factory
     */
    public static InvokerFactory getDefaultInvokerFactory() {
        if (logger.doDebug()) {
            logger.entry();
        }

        // Returns null until initialize has succeeded, and again after cleanup.
        return InvokerInitializer.getDefaultInvokerFactory();
    }
}
