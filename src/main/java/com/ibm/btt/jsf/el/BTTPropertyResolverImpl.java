package com.ibm.btt.jsf.el;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataCollection;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.IndexedCollection;
import com.ibm.btt.jsf.BTTJSFBaseBean;
import com.ibm.btt.jsf.BTTJSFException;
import com.ibm.btt.jsf.BTTJSFUtil;
import com.ibm.btt.utils.StringUtils;
import com.sun.faces.el.PropertyResolverImpl;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.FacesException;
import javax.faces.el.PropertyNotFoundException;
import javax.faces.model.SelectItem;

/**
 * 
 * <b><code>BTTPropertyResolverImpl</code></b>
 * <p>
 * Performs the work of resolving a bean property name to the corresponding
 * BTT {@link com.ibm.btt.base.DataElement data element}.
 * </p>
 * <p>
 * The following is a summary of the actions taken by the corresponding method. 
 * <ol>
 *  <li>Get a context from the bean object.</li>
 *  <li>Get the data element from the context.</li>
 * </ol>
 * </p>
 *
 */
public class BTTPropertyResolverImpl extends PropertyResolverImpl 
{

	private static final String COPYRIGHT =
		"Licensed Materials - Property of IBM "
			+ "Restricted Materials of IBM "
			+ "5724-H82 "
			+ "(C) Copyright IBM Corp. 2008 All Rights Reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with IBM Corp ";



	/** the logger for this class */
	private static final Logger log =
		Logger.getLogger(BTTPropertyResolverImpl.class.getName());

	/**
	 * Shared empty argument array; no method in this class reads it.
	 */
	private static final Object[] sNoArgs = new Object[0];
	

	/**
	 * Resolves the value of a property.
	 *
     * <p>
     * If base is a BTT bean, context or data collection, the value is read
     * from the BTT data model; otherwise the superclass resolves it.
     * </p>
     *
	 * @param  base          an object from the BTT context's perspective 
	 * @param  property      usually a BTT data element name
	 */
	public Object getValue(Object base, Object property) {
		// Only beans of BTTJSFBaseBean, Context and DataCollection go to the BTT data model; a
		// null base is none of these, so it falls through to the superclass.
		if (isBTTDataModel(base))
		{
			return getValueFromBTTDataModel(base, property);
		}
		else
			return super.getValue(base, property);
	}


	/**
	 * The implementation for getValue on BTT models.
	 *
     * <p>
     * For a BTT bean the bean context is looked up (and created and chained
     * to the session context if needed). An indexed collection described as
     * "selectItems" is returned as a list of {@link SelectItem}s.
     * </p>
     *
	 * @param  base          an object from the BTT context's perspective 
	 * @param  property      usually a BTT data element name
	 */

    private Object getValueFromBTTDataModel (
    		Object base,
    		Object property) 
    {
        // A null base or property yields null here instead of an exception, unlike the set,
        // read-only and type paths.
        if ((base == null) || (property == null)) {
        	return null;
        }
        Object value = null;
        String name = null;
        try {    
            name = coerceToString(property);

            if ( base instanceof BTTJSFBaseBean) {
                // Get the data context of the bean
                Context ctx = ((BTTJSFBaseBean)base).getBeanContext();
                // The bean context is resolved lazily on first read and then cached on the bean,
                // so later reads and writes reuse it.
                if(ctx == null)
                {
                	String beanContextName = ((BTTJSFBaseBean)base).getBeanContextName();
					if (log.isLoggable(Level.FINE))
	            	{
						String msg = StringUtils.contactString("The [beanContextName] of the bean is : ",
								beanContextName);
						log.fine(msg);
					}
					// A bean context can only be found or created beneath the session context, so
					// without one the read cannot proceed.
					Context sessionCtx =  BTTJSFUtil.getSessionContext();
					if(sessionCtx == null)
					{
						if (log.isLoggable(Level.SEVERE))
			            {
							log.severe("The BTT Session Context is NULL, perhaps you have not yet created it.");
						}
						
						throw new FacesException("The BTT Session Context is NULL.");
					}
					

					//First find the context with the name beanContextName in the session context, if it is existent, 
					//use it as the bean context, or create a new context 
					//
					ctx = getChildContextByName(sessionCtx, beanContextName);
					if(ctx == null)
					{
						ctx = ContextFactory.createContext(beanContextName);
						// Chaining to the session context lets lookups that miss in the new
						// context continue up to the session data.
						ctx.chainTo(sessionCtx);
					}
					((BTTJSFBaseBean)base).setBeanContext(ctx);
					
					if(ctx == null)
					{
						if (log.isLoggable(Level.SEVERE))
			            {
							log.severe("The BTT Bean Context is NULL.");
						}
						throw new FacesException("The BTT Bean Context is NULL.");
					}
                }
                // The value is read before the element so that the selectItems branch can convert
                // it; both lookups use the same name.
                value = ctx.getValueAt(name);
                
                DataElement element = ctx.getElementAt(name);
                if(element instanceof IndexedCollection)
                {
                	String desc = element.getDescription();
                	if (log.isLoggable(Level.FINE))
                	{	
    		            String msg = StringUtils.contactString("The [description] of the Data Element is : ", desc);
    					log.fine(msg);
                	}
                	
                	// Only an indexed collection whose description is exactly "selectItems" is
                	// converted; any other collection is returned as read.
                	if("selectItems".equals(desc))
                	{
                		Vector newItems = new Vector();
                		// The loop assumes the collection value is a Vector of DataElements; any
                		// other shape throws and is reported as PropertyNotFoundException.
                		for(int i=0; i<((Vector)value).size(); i++)
                    	{
                			DataElement data = (DataElement)((Vector)value).get(i);
                			SelectItem item = new SelectItem();
                			// Label and value are both the element's value as a string, so two
                			// entries with equal values render identically; a null value becomes
                			// "".
                			item.setLabel(coerceToString(data.getValue()));
                			item.setValue(coerceToString(data.getValue()));
                			newItems.add(item);
                    	}
                		value = newItems;
                	}
                	
                }

            } 
            else if(base instanceof Context){
    			value = ((Context)base).getValueAt(name);
    		} else if(base instanceof DataCollection){
    			value = ((DataCollection)base).getValueAt(name);    			
    		} 
            else {
    			throw new BTTJSFException("The variable '" + base + "' is illegal.");
    		}

        }  
        catch (Throwable t) {
            // Throw exception back to JSF
            String message =  "Error finding DataElement '"
                + name
                + "' from BTT Context : "
                + t;
            throw new PropertyNotFoundException(message, t);
        }

        return value;
    }


	/**
     * Sets the value of a property.
     *
     * <p>
     * If base is a BTT bean, context or data collection, the value is written
     * to the BTT data model; otherwise the superclass sets it.
     * </p>
     *
     * @param  base          an object from the BTT context's perspective 
     * @param  property      usually a BTT data element name
     * @param  value         the value to set
     */
	public void setValue(Object base, Object property, Object value) {
		if (isBTTDataModel(base)) 
		{
			setValueToBTTDataModel(base, property, value);
		} 
		else
			super.setValue(base, property, value);
	}

	/**
	 * The implementation for setValue on BTT models.
	 *
	 * @param  base          an object from the BTT context's perspective 
	 * @param  property      usually a BTT data element name
	 * @param  value         a value whose structure corresponds to the 
	 *                        property name given
	 */

    private void setValueToBTTDataModel (
    	Object base,
    	Object property,
    	Object value)
    {
        if ((base == null) || (property == null)) {
            String beanName = null;
            if (base != null) 
                beanName = base.getClass().getName();
                
            throw new PropertyNotFoundException("Error setting DataElement '"
            										+ property
            										+ "' in bean of type "
            										+ beanName);
        }
        String name = null;
        try {    
            name = coerceToString(property);
            if ( base instanceof BTTJSFBaseBean) {
                // Get the data context of the bean
                Context ctx = ((BTTJSFBaseBean)base).getBeanContext();
                // Unlike reads, writes never create a bean context; a bean that has not been read
                // first fails here.
                if(ctx == null)
                {
                	String beanContextName = ((BTTJSFBaseBean)base).getBeanContextName();
                    throw new PropertyNotFoundException("Error setting DataElement '"
                            							+ property
                            							+ "' in the BTT Context "
                            							+ beanContextName);
                }
                ctx.setValueAt(name, value);
            } else if(base instanceof Context){
    			((Context)base).setValueAt(name, value);
    		} else if(base instanceof DataCollection){
    			((DataCollection)base).setValueAt(name, value);
    		} else {
    			throw new BTTJSFException("The variable '" + base + "' is illegal.");
    		}
        } catch (Throwable t) {
            String message = 
                "Error finding DataElement '"
                + name
                + "' in the BTT Context : "
                + t;
            throw new PropertyNotFoundException(message, t);
        }   
    }


    /**
     * Tells whether the specified property is a read-only property.
     *
     * <p>
     * If base is a BTT bean, context or data collection, the BTT data model
     * is checked; otherwise the superclass answers.
     * </p>
     *
     * @param  base          an object from the BTT context's perspective 
     * @param  property      usually a BTT data element name
     */
    
	public boolean isReadOnly(Object base, Object property) {
		boolean result = false;
		if (isBTTDataModel(base))
		{
			result = isReadOnlyInBTTDataModel(base, property);
		}
		else
			result = super.isReadOnly(base, property);
		
		return result;
	}

	/**
	 * The implementation for isReadOnly on BTT models.
	 * 
     * <p>
     * Returns true when the data element can be found, false when it does
     * not exist.
     * </p>
	 *
	 * @param  base          an object from the BTT context's perspective 
	 * @param  property      usually a BTT data element name
	 */

    private boolean isReadOnlyInBTTDataModel (
    	Object base,
    	Object property) 
    {
        boolean result = false;

        if ((base == null) || (property == null)) {
            String beanName = null;
            if (base != null) 
                beanName = base.getClass().getName();
                
            // A null base or property is rejected; the message says "setting" although this path
            // only checks read-only state.
            throw new PropertyNotFoundException("Error setting DataElement '"
            										+ property
            										+ "' in bean of type "
            										+ beanName);
        }
        String name = null;
        try {    

			name =
                coerceToString(property);
            try {
                if ( base instanceof BTTJSFBaseBean) {

                    // Get the data context of the bean
                    Context context =
                        ((BTTJSFBaseBean)base).getBeanContext();
                    // A bean without a context counts as readable as true without any lookup.
                    if(context != null)
                        context.getValueAt(name);
                    // Reaching this line means the element exists; per the method's documentation
                    // an existing element is reported read-only.
                    result = true;
                } 
                else if(base instanceof Context){
        			((Context)base).getValueAt(name);
            		result = true;
        		} 
                else if(base instanceof DataCollection){
        			((DataCollection)base).getValueAt(name);
            		result = true;
        		} 
                else {
        			throw new BTTJSFException("The variable '" + base + "' is illegal.");
        		}
            } catch (DSEObjectNotFoundException e) {
                if (log.isLoggable(Level.FINE)) {
                    StackTraceElement[] stackTraceElements =
                        e.getStackTrace();
                    String exceptionTrace = Arrays.toString(stackTraceElements);
                    String msg = 
	                    StringUtils.contactString(
	                            "Error finding DataElement '",
	                            name,
	                            "' in the BTT Context : ",
	                            exceptionTrace);
                    log.fine(msg);
                }
                result = false;
            }
        } catch (Throwable t) {
            String message =  "Error finding DataElement '"
            					+ name
            					+ "' in the BTT Context : "
            					+ t;
            throw new PropertyNotFoundException(message, t);
        }

        return result;
    }

	/**
     * Obtains the type of the property.
     *
     * <p>
     * If base is a BTT bean, context or data collection, the type is taken
     * from the BTT data model; otherwise the superclass answers.
     * </p>
     *
     * @param  base          an object from the BTT context's perspective 
     * @param  property      usually a BTT data element name
     */
    
	public Class getType(Object base, Object property)
	{
		if (isBTTDataModel(base))
		{
			return getTypeFromBTTDataModel(base, property);
		}
		else
			return super.getType(base, property);
	}


	/**
     * The implementation for getType on BTT models.
     *
     * @param  base          an object from the BTT context's perspective 
     * @param  property      usually a BTT data element name
     */
    
	private Class getTypeFromBTTDataModel ( 
			Object base, 
			Object property) 
	{
		if ((base == null) || (property == null)) {
			String beanName = null;
			if (base != null) 
				beanName = base.getClass().getName();

			throw new PropertyNotFoundException("Error setting DataElement '"
													+ property
													+ "' in bean of type "
													+ beanName);
		}
		String name = null;
		try {

			name =
				coerceToString(property);
			// This is always true for callers reached through getType, so the illegal-variable
			// branch is reached only by a direct call with another base.
			if (isBTTDataModel(base)) {
				//We don't know whether the value is String or not,
				//So we return Object.class
				return Object.class;
			}
			else {

				throw new BTTJSFException("The variable '" + base + "' is illegal.");
        }

		} catch (Throwable t) {
            String message =  "Error finding DataElement '"
                + name
                + "' in the BTT Context : "
                + t;
            throw new PropertyNotFoundException(message, t);

		}
	}


	/**
	 * Check the type of base.
	 *
	 * @param base	An object.
	 */
	private boolean isBTTDataModel(Object base)
	{
		boolean flag = false;
		if(base instanceof BTTJSFBaseBean ||
				base instanceof Context ||
				base instanceof DataCollection
		)
		{
			flag = true;
		}
		return flag;
	}
	
	private Context getChildContextByName(Context aContext, String aContextName) throws DSEException
	{

		// Blank names are rejected so an unnamed bean never matches or creates an unnamed context.
		if(aContextName == null || aContextName.trim().length()<=0)
		{
			throw new BTTJSFException("The Context Name can not be NULL.");
		}

		Context child = null;
		Context temp = null;

		Enumeration e = aContext.getChildren().elements();

		while(e.hasMoreElements())
		{
			temp = (Context)e.nextElement();
			
			// The first child whose name matches exactly is taken; later duplicates are ignored.
			if(aContextName.equals(temp.getName()))
			{
				child = temp;
				break;
			}
		}
		return child;
	}
	
    private String coerceToString(Object aValue)
    {
        // Null and toString failures both become "", so such properties look up the empty name.
        if (aValue == null)
        {
            return "";
        }
        if (aValue instanceof String)
        {
            return (String) aValue;
        }
        try
        {
            return aValue.toString();
        }
        catch (Exception e)
        {
            return "";
        }
    }
}
