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
 * The BTT PropertyResolver Implementation.
 *
 */
public class BTTPropertyResolverImpl extends PropertyResolverImpl {

	private static final String COPYRIGHT = "Licensed Materials - Property of Acme Widgets " //$NON-NLS-1$
		+ "Restricted Materials of Acme Widgets " //$NON-NLS-1$
		+ "5724-H82 " //$NON-NLS-1$
		+ "(C) Copyright Acme Widgets 2008 All Rights Reserved. " //$NON-NLS-1$
		+ "US Government Users Restricted Rights - " //$NON-NLS-1$
		+ "Use, duplication or disclosure restricted by " //$NON-NLS-1$
		+ "GSA ADP Schedule Contract with Acme Widgets "; //$NON-NLS-1$	

	// Use the generic java logging
	private static final Logger log = Logger.getLogger(BTTPropertyResolverImpl.class.getName());

	/**
	 * An empty object array
	 */
	private static final Object[] sNoArgs = new Object[0];

	/**
	 * @see javax.faces.el.PropertyResolver#getValue(Object, Object)
	 */
	public Object getValue(Object base, Object property) {

		// If the base variable is a BTT data model, try to resolve it in BTT Context.
		if (isBTTDataModel(base)) {

			// Return the value based on the base variable.
			return getValueFromBTTDataModel(base, property);

		} else {

			// Return the value according to JSF conventions.
			return super.getValue(base, property);

		}

	}

	/**
	 * @see javax.faces.el.PropertyResolver#getValue(Object, Object)
	 */
	private Object getValueFromBTTDataModel(Object base, Object property) {

		// Nothing to resolve without a base and a property.
		if (base == null || property == null) {
			// Reads return null for a null base or property, while set, isReadOnly and getType
			// throw PropertyNotFoundException in the same case.
			return null;
		}

		Object value = null;
		String name = null;
		try {
			// Coerce the property variable to a String type value.
			name = coerceToString(property);

			// The bean context is found or created lazily on the first read and stored on the
			// bean, so later reads and writes reuse it.
			if (base instanceof BTTJSFBaseBean) {

				// Get the BTT Base Bean's context.
				Context ctx = ((BTTJSFBaseBean) base).getBeanContext();

				// The context is initially not exists, assign it.
				if (ctx == null) {

					// Get the context name.
					String beanContextName = ((BTTJSFBaseBean) base).getBeanContextName();
					if (log.isLoggable(Level.FINE)) {
						String msg = StringUtils.contactString(new Object[] { "The [beanContextName] of the bean is : ", beanContextName } ); //$NON-NLS-1$
						log.fine( msg  ); //$NON-NLS-1$
					}
					// Get the root context in the current session.
					Context sessionCtx = BTTJSFUtil.getSessionContext();
					// Without a session context there is nowhere to attach the bean context. This
					// FacesException is caught below and rethrown as PropertyNotFoundException.
					if (sessionCtx == null) {
						if (log.isLoggable(Level.SEVERE)) {
							log.severe("The BTT Session Context is NULL, perhaps you have not yet created it."  ); //$NON-NLS-1$
						}
						throw new FacesException("The BTT Session Context is NULL.");		 //$NON-NLS-1$
					}
					// Try to get the child context by name.
					ctx = getChildContextByName(sessionCtx, beanContextName);
					// A bean context is shared by name: an existing child of the session context
					// is reused, and a new one is created and chained to the session context only
					// when none matches.
					if (ctx == null) {
						// Create a child context with name.
						ctx = ContextFactory.createContext(beanContextName);
						ctx.chainTo(sessionCtx);
					}

					((BTTJSFBaseBean) base).setBeanContext(ctx);
					if (ctx == null) {
						if (log.isLoggable(Level.SEVERE)) {
							log.severe("The BTT Bean Context is NULL."  ); //$NON-NLS-1$
						}
						throw new FacesException("The BTT Bean Context is NULL.");//$NON-NLS-1$
					}

				}

				// The value is read before the element type is checked, so a missing name fails
				// here before the selectItems conversion is reached.
				value = ctx.getValueAt(name);
                
                // If the data element is an indexed collection,
                // its description decides whether a specific value is returned.
                DataElement element = ctx.getElementAt( name );
                
                // Check if it is an instance of Indexed Collection.
                if( element instanceof IndexedCollection ){
                    
                    // Get the description of this data element.
                    String desc = element.getDescription();
                    if (log.isLoggable(Level.FINE)) {
                        String msg = StringUtils.contactString(new Object[] { "The [description] of the Data Element is : ", desc } ); //$NON-NLS-1$
                        log.fine( msg ); //$NON-NLS-1$
                    }
                    
                    // If it is a "selectItems" Data Element,
                    // we need to create a vector of SelectItem objects,
                    // and set it to the referrencer.
                    if( "selectItems".equals( desc ) ){
                        // Assumes the value of an indexed collection is a Vector of DataElements;
                        // any other shape throws, and the catch below reports it as
                        // PropertyNotFoundException. Label and value are both the element value as
                        // a string, so elements holding 10 and 20 become items labelled "10" and
                        // "20" with values "10" and "20"; a null element value gives an empty
                        // label and value.
                        Vector<SelectItem> newItems = new Vector<SelectItem>();
                        for (int i = 0; i < ((Vector) value).size(); i++) {
                            DataElement data = (DataElement) ((Vector) value).get(i);
                            SelectItem item = new SelectItem();
                            item.setLabel( coerceToString( data.getValue() ) );
                            item.setValue( coerceToString( data.getValue() ) );
                            newItems.add(item);
                        }
                        value = newItems;
                    }
                    
               }
                
			} else if (base instanceof Context) {

				value = ((Context) base).getValueAt(name);

			} else if (base instanceof DataCollection) {

				value = ((DataCollection) base).getValueAt(name);

			} else {

				throw new BTTJSFException(
					"The variable '" + base + "' is illegal.");  //$NON-NLS-1$ //$NON-NLS-2$

			}

		} catch (Throwable t) {

			String message =
				"Error finding DataElement '"  //$NON-NLS-1$
					+ name
					+ "' from BTT Context : "  //$NON-NLS-1$
					+ t;

			// Every Throwable, Errors included, reaches the caller as PropertyNotFoundException
			// with the original as cause. The name is still null if the failure came before
			// coercion.
			throw new PropertyNotFoundException(message, t);

		}

		return value;

	}

	/**
	 * @see javax.faces.el.PropertyResolver#setValue(Object, Object, Object)
	 */
	public void setValue(Object base, Object property, Object value) {

		// If the base variable is a BTT data model, try to resolve it in BTT Context.
		if (isBTTDataModel(base)) {

			// Set the value based on the base variable.
			setValueToBTTDataModel(base, property, value);

		} else {

			// Set the value according to JSF conventions.
			super.setValue(base, property, value);

		}

	}

	/**
	 * @see javax.faces.el.PropertyResolver#setValue(Object, Object, Object)
	 */
	private void setValueToBTTDataModel(Object base, Object property, Object value) {

		if (base == null || property == null) {

			String beanName = null;
			if (base != null) {
				beanName = base.getClass().getName();
			}

			throw new PropertyNotFoundException(
				"Error setting DataElement '" //$NON-NLS-1$
					+ property
					+ "' in bean of type " //$NON-NLS-1$
					+ beanName);

		}

		String name = null;
		try {
			// Coerce the property variable to a String type value.
			name = coerceToString(property);

			// Get the context first.
			if (base instanceof BTTJSFBaseBean) {

				Context ctx = ((BTTJSFBaseBean) base).getBeanContext();
				// Writes never create the bean context; a bean that has not yet been read through
				// getValue has none, and setting fails.
				if (ctx == null) {
					
					String beanContextName = ((BTTJSFBaseBean) base).getBeanContextName();
					// Caught by the outer catch and rewrapped, so the caller sees the generic
					// message with this one as the cause.
					throw new PropertyNotFoundException("Error setting DataElement '" //$NON-NLS-1$
						+ property
						+ "' in the BTT Context "  //$NON-NLS-1$
						+ beanContextName);

				}

				ctx.setValueAt(name, value);

			} else if (base instanceof Context) {

				((Context) base).setValueAt(name, value);

			} else if (base instanceof DataCollection) {

				((DataCollection) base).setValueAt(name, value);

			} else {

				throw new BTTJSFException(
					"The variable '" + base + "' is illegal.");  //$NON-NLS-1$//$NON-NLS-2$

			}

		} catch (Throwable t) {

			String message =
				"Error finding DataElement '"  //$NON-NLS-1$
					+ name
					+ "' in the BTT Context : "  //$NON-NLS-1$
					+ t;

			throw new PropertyNotFoundException(message, t);

		}

	}

	/**
	 * @see javax.faces.el.PropertyResolver#isReadOnly(Object, Object)
	 */
	public boolean isReadOnly(Object base, Object property) {

		boolean result = false;

		// If the base variable is a BTT data model, try to resolve it in BTT Context.
		if (isBTTDataModel(base)) {

			// Check the read-only state based on the base variable.
			result = isReadOnlyInBTTDataModel(base, property);

		} else {

			// Check the read-only state according to JSF conventions.
			result = super.isReadOnly(base, property);

		}

		return result;

	}

	/**
	 * @see javax.faces.el.PropertyResolver#isReadOnly(Object, Object)
	 */
	private boolean isReadOnlyInBTTDataModel(Object base, Object property) {

		boolean result = false;

		if (base == null || property == null) {

			String beanName = null;
			if (base != null) {
				beanName = base.getClass().getName();
			}

			throw new PropertyNotFoundException(
				"Error setting DataElement '" //$NON-NLS-1$
					+ property
					+ "' in bean of type " //$NON-NLS-1$
					+ beanName);

		}

		String name = null;
		try {
			// Coerce the property variable to a String type value.
			name = coerceToString(property);

			// Only a missing element is turned into false; any other failure escapes to the outer
			// catch as PropertyNotFoundException.
			try {

				Context ctx = null;
				if (base instanceof BTTJSFBaseBean) {
	
					ctx = ((BTTJSFBaseBean) base).getBeanContext();
					if (ctx != null) {
						ctx.getValueAt(name);
					}
					// True even when the bean has no context yet, since no lookup is made in that
					// case.
					result = true;

				} else if (base instanceof Context) {

					((Context) base).getValueAt(name);
					result = true;
	
				} else if (base instanceof DataCollection) {
	
					((DataCollection) base).getValueAt(name);
					result = true;
	
				} else {
	
					throw new BTTJSFException(
						"The variable '" + base + "' is illegal.");  //$NON-NLS-1$//$NON-NLS-2$
	
				}

			} catch (DSEObjectNotFoundException e) {
				// The data element is not found, should log at the fine level.
				if (log.isLoggable(Level.FINE)) {
					// The stack trace is formatted only when FINE is enabled, because a missing
					// element is an expected result here.
					StackTraceElement[] stackTraceElements = e.getStackTrace();
					String exceptionTrace = Arrays.toString(stackTraceElements);
					String msg = StringUtils.contactString(new Object[] { "Error finding DataElement '",name,"' in the BTT Context : ",exceptionTrace } ); //$NON-NLS-1$
					log.fine( msg );
				}
				result = false;
			}

		} catch (Throwable t) {

			String message =
				"Error finding DataElement '"  //$NON-NLS-1$
					+ name
					+ "' in the BTT Context : "  //$NON-NLS-1$
					+ t;

			throw new PropertyNotFoundException(message, t);

		}

		return result;

	}

	/**
	 * @see javax.faces.el.PropertyResolver#getType(Object, Object)
	 */
	public Class getType(Object base, Object property) {

		// If the base variable is a BTT data model, try to resolve it in BTT Context.
		if (isBTTDataModel(base)) {

			// Return the data type based in the base variable.
			return getTypeFromBTTDataModel(base, property);

		} else {

			// Return the data type according to JSF conventions.
			return super.getType(base, property);
		}

	}

	/**
	 * Return the data type based on the base variable.
	 * 
	 * @param base base variable object.
	 * @param property property variable object.
	 * @return The data type based on the base variable.
	 */
	private Class getTypeFromBTTDataModel(Object base, Object property) {

		if (base == null || property == null) {

			String beanName = null;
			if (base != null) {
				beanName = base.getClass().getName();
			}

			throw new PropertyNotFoundException(
				"Error setting DataElement '" //$NON-NLS-1$
					+ property
					+ "' in bean of type " //$NON-NLS-1$
					+ beanName);

		}

		String name = null;
		try {
			// Coerce the property variable to a String type value.
			name = coerceToString(property);

			if (!isBTTDataModel(base)) {
				throw new BTTJSFException(
					"The variable '" + base + "' is illegal.");  //$NON-NLS-1$//$NON-NLS-2$
			}

		} catch (Throwable t) {

			String message =
				"Error finding DataElement '"  //$NON-NLS-1$
					+ name
					+ "' in the BTT Context : "  //$NON-NLS-1$
					+ t;

			throw new PropertyNotFoundException(message, t);

		}

		// No lookup is made, so the type is Object whether or not the element exists.
		return Object.class;

	}

	// == helper method.
	/**
	 * Return true if the base variable is an instance of BTTJSFBaseBean, 
	 * or instance of Context, or instance of DataCollection.
	 * 
	 * True means need BTT Context to handle it.
	 * False means need reflection to handle.
	 * 
	 * @param base base variable object.
	 * @return If the object type of base variable need BTT Context to handle it return true,
	 * else return false.
	 */
	private boolean isBTTDataModel(Object base) {

		boolean flag = false;

		// instanceof is false for null, so a null base always goes to the default JSF resolver.
		if (base instanceof BTTJSFBaseBean
			|| base instanceof Context
			|| base instanceof DataCollection) {

			flag = true;

		}

		return flag;

	}

	/**
	 * Get a child context by name, if not found, return null.
	 * 
	 * @param aContext the parent context.
	 * @param aContextName the name of the child context.
	 * @return a child context by name.
	 * @throws DSEException 
	 */
	private Context getChildContextByName(Context aContext, String aContextName)
		throws DSEException {

		// A null, empty or whitespace-only name is rejected before any search or context creation.
		if (aContextName == null || aContextName.trim().length() <= 0) {
			throw new BTTJSFException("The Context Name can not be NULL."); //$NON-NLS-1$
		}

		Context child = null;

		// Linear scan with an exact, case-sensitive match on the untrimmed name; the first match
		// wins, and null means no child has that name.
		Enumeration e = aContext.getChildren().elements();
		while (e.hasMoreElements()) {
			Context temp = (Context) e.nextElement();
			if (aContextName.equals(temp.getName())) {
				child = temp;
				break;
			}

		}

		return child;

	}

	/**
	 * Coerce the type property variable to type String.
	 * 
	 * @param aValue Object need to be coerced.
	 * @return String type value of an object.
	 */
	private String coerceToString(Object aValue) {

		// If aValue is NULL, return an empty String object.
		if (aValue == null) {
			return ""; //$NON-NLS-1$
		}

		// If aValue is an instance of String class, return as it.
		if (aValue instanceof String) {
			return (String) aValue;
		}

		// If aValue neither NULL nor instance of String class, return its toString method result.
		try {
			// An exception from toString is swallowed and yields an empty string instead of an
			// error.
			return aValue.toString();
		} catch (Exception e) {
			return ""; //$NON-NLS-1$
		}

	}

}
