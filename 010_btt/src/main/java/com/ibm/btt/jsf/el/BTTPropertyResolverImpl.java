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
import com.sun.faces.el.impl.BeanInfoManager;
import com.sun.faces.el.impl.BeanInfoProperty;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.FacesException;
import javax.faces.el.PropertyNotFoundException;
import javax.faces.model.SelectItem;

/**
 * The BTTPropertyResolverImpl class is used to resolve expressions like
 * #{bean.value} to BTT Contexts, so that we can get/set values and
 * properties from/to BTT Contexts via javax.faces.
 * 
 * It is an extension of the existing SUN reference implementation class
 * PropertyResolverImpl and provides the capability of resolving property
 * expressions to/from a BTT Context.
 */
public class BTTPropertyResolverImpl extends PropertyResolverImpl {

	private static final String COPYRIGHT = "Licensed Materials - Property of IBM Restricted Materials of IBM "
			+ "5724-H82 (C) Copyright IBM Corp. 2008 All Rights Reserved. US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp ";

	private static final Logger log = Logger
			.getLogger(BTTPropertyResolverImpl.class.getName());

	/**
	 * The empty argument array, used to invoke the getter methods
	 */
	private static final Object sNoArgs[] = {};

	/**
	 * Default constructor of the BTTPropertyResolverImpl class
	 */
	public BTTPropertyResolverImpl() {
		super();
	}

	/**
	 * Get a property expression's value from a BTTJSFBaseBean, a BTT Context
	 * or a DataCollection
	 * 
	 * @see com.sun.faces.el.PropertyResolverImpl#getValue(java.lang.Object,
	 *      java.lang.Object)
	 */
	public Object getValue(Object base, Object property) {
		// Only a BTTJSFBaseBean, Context or DataCollection base is resolved here; any other base,
		// including null, goes to the standard JSF resolver unchanged.
		Object value = null;

		if (isBTTDataModel(base)) {
			value = getValueFromBTTDataModel(base, property);
		} else {
			value = super.getValue(base, property);
		}

		return value;
	}

	/**
	 * The implementation of getting a property expression's value from a BTT
	 * Context
	 * 
	 * @param base
	 *            The base object that is in the form of #{bean/ref.property}
	 * @param property
	 *            The property object
	 * @return Object The property value from a BTT Context
	 * @throws PropertyNotFoundException
	 */
	private Object getValueFromBTTDataModel(Object base, Object property) {
		// A null base or null property gives null here instead of an exception, unlike the set,
		// read-only and type paths, which all throw.
		if ((base != null) && (property != null)) {
			String name = null;
			Object value = null;
			try {
				name = coerceToString(property);

				// work with a Bean
				if (base instanceof BTTJSFBaseBean) {
					// get the beanContext attribute
					BeanInfoProperty bipBCtx = BeanInfoManager
							.getBeanInfoProperty(base.getClass(), "beanContext");
					// The beanContext property is read through the JSF bean introspection, so the
					// bean class must expose a public getter and setter named for beanContext.
					Context ctx = (Context) bipBCtx.getReadMethod().invoke(
							base, sNoArgs);

					// the beanCtx from bean is NULL,
					// then we need to find it from the BTT Session Context
					if (ctx == null) {

						// get the beanContextName from the bean
						BeanInfoProperty bip = BeanInfoManager
								.getBeanInfoProperty(base.getClass(),
										"beanContextName");
						String beanContextName = (String) bip.getReadMethod()
								.invoke(base, sNoArgs);

						if (log.isLoggable(Level.FINE)) {
							String msg = StringUtils.contactString(new Object[] {
									"The [beanContextName] of the bean is : ",
									beanContextName });
							log.fine(msg);
						}

						// now we get the desired context from the BTT Session
						// Context
						Context sessionCtx = BTTJSFUtil.getSessionContext();
						if (sessionCtx == null) {
							if (log.isLoggable(Level.SEVERE)) {
								log
										.severe("The BTT Session Context is "
												+ "NULL, perhaps you have not yet created it.");
							}
							throw new FacesException(
									"The BTT Session Context is NULL.");
						}

						// get the specific context from the BTT session context
						ctx = getChildContextByName(sessionCtx,
								beanContextName);

						// if it's NULL, then we create it
						// and chain it to the session context
						if (ctx == null) {
							// A bean whose named context is not yet a child of the session context
							// gets a new one chained to the session, so later lookups for the same
							// name find it through the session children.
							ctx = ContextFactory.createContext(beanContextName);
							ctx.chainTo(sessionCtx);
						}

						// store the context in the beanContext attribute
						// of the bean
						bipBCtx.getWriteMethod().invoke(base, ctx);
						// This check can only fail if the context factory returned null, because
						// both earlier branches leave ctx set otherwise.
						if (ctx == null) {
							if (log.isLoggable(Level.SEVERE)) {
								log.severe("The BTT Bean Context is NULL.");
							}
							throw new FacesException(
									"The BTT Bean Context is NULL.");
						}
					}

					// get the value from the BTT Context with the property name
					value = ctx.getValueAt(name);

					// check if the DataElement is an IndexedCollection
					DataElement element = ctx.getElementAt(name);
					// The value is read before the element so that a missing name fails on
					// getValueAt and is reported as a missing property.
					if (element instanceof IndexedCollection) {
						// check the description of the IndexedCollection
						String desc = element.getDescription();
						if (log.isLoggable(Level.FINE)) {
							String msg = StringUtils.contactString(new Object[] {
									"The [description] of the Data Element is : ",
									desc });
							log.fine(msg);
						}

						// if the description is "selectItems",
						// then we need to change the list to a vector of
						// SelectItem type
						if ("selectItems".equals(desc)) {
							// create a new Vector of SelectItem type
							Vector<SelectItem> newItems = new Vector<SelectItem>();
							// This assumes the value of an IndexedCollection is a Vector of
							// DataElement entries; any other shape fails the cast and surfaces as
							// PropertyNotFoundException.
							for (int i = 0; i < ((Vector) value).size(); i++) {
								DataElement data = (DataElement) ((Vector) value)
										.get(i);
								SelectItem item = new SelectItem();
								// Label and value are both the string form of the element value,
								// so a null value yields an empty label and an empty value.
								item.setLabel(coerceToString(((Object) data
										.getValue())));
								item.setValue((coerceToString(data.getValue())));
								newItems.add(item);
							}

							// set the value as the new vector
							value = newItems;
						}
					}

				} else if (base instanceof Context) {
					// get the value from the BTT Context
					// with the property name
					value = ((Context) base).getValueAt(name);

				} else if (base instanceof DataCollection) {
					value = ((DataCollection) base).getValueAt(name);

				} else {
					// Unreachable through getValue, because isBTTDataModel already restricted the
					// base to the three handled types.
					throw new BTTJSFException("The variable '" + base
							+ "' is illegal.");
				}
			} catch (Throwable t) {
				// any failure is reported as a missing property
				String message = "Error finding DataElement '" + name
						+ "' from BTT Context : " + t;
				// Every failure, including the FacesException for a missing session context,
				// reaches the page as PropertyNotFoundException with the cause attached.
				throw new PropertyNotFoundException(message, t);
			}
			// For a base without a cached context this call also stores the resolved context back
			// on the bean, so later gets and sets reuse it.
			return value;
		}
		return null;
	}

	/**
	 * Set the value of a property expression to a BTTJSFBaseBean, a BTT
	 * Context or a DataCollection
	 * 
	 * @see com.sun.faces.el.PropertyResolverImpl#setValue(java.lang.Object,
	 *      java.lang.Object, java.lang.Object)
	 */
	public void setValue(Object base, Object property, Object value) {
		if (isBTTDataModel(base)) {
			setValueToBTTDataModel(base, property, value);
		} else {
			super.setValue(base, property, value);
		}
	}

	/**
	 * The implementation of setting a property expression's value to a BTT
	 * Context
	 * 
	 * @param base
	 *            The base object that is in the form of #{bean/ref.property}
	 * @param property
	 *            The property object
	 * @param value
	 *            The value to be set.
	 * @throws PropertyNotFoundException
	 */
	private void setValueToBTTDataModel(Object base, Object property,
			Object value) {
		if ((base != null) && (property != null)) {
			String name = null;
			try {
				// A null-safe string form of the property is used as the data element name, so a
				// numeric index becomes its decimal text, for example 2 becomes "2".
				name = coerceToString(property);

				// work with a Bean
				if (base instanceof BTTJSFBaseBean) {
					BeanInfoProperty bipBCtx = BeanInfoManager
							.getBeanInfoProperty(base.getClass(), "beanContext");
					Context ctx = (Context) bipBCtx.getReadMethod().invoke(
							base, sNoArgs);
					// Unlike the get path, a set never creates or looks up the bean context;
					// setting before any get on a fresh bean therefore fails.
					if (ctx == null) {
						BeanInfoProperty bip = BeanInfoManager
								.getBeanInfoProperty(base.getClass(),
										"beanContextName");
						String beanContextName = (String) bip.getReadMethod()
								.invoke(base, sNoArgs);
						// This exception is caught below and wrapped again in a second
						// PropertyNotFoundException.
						throw new PropertyNotFoundException(
								"Error setting DataElement '" + property
										+ "' in the BTT Context "
										+ beanContextName);
					}
					ctx.setValueAt(name, value);

				} else if (base instanceof Context) {
					((Context) base).setValueAt(name, value);

				} else if (base instanceof DataCollection) {
					((DataCollection) base).setValueAt(name, value);

				} else {
					throw new BTTJSFException("The variable '" + base
							+ "' is illegal.");
				}
			} catch (Throwable t) {
				// any failure is reported as a missing property
				String message = "Error finding DataElement '" + name
						+ "' in the BTT Context : " + t;
				throw new PropertyNotFoundException(message, t);
			}
		} else {
			// A null base or property is rejected, and the message carries the base type name or
			// null.
			String beanName = null;
			if (base != null) {
				beanName = base.getClass().getName();
			}
			throw new PropertyNotFoundException("Error setting DataElement '"
					+ property + "' in bean of type " + beanName);
		}
	}

	/**
	 * Determine if the property expression's value is read only
	 * 
	 * @see com.sun.faces.el.PropertyResolverImpl#isReadOnly(java.lang.Object,
	 *      java.lang.Object)
	 */
	public boolean isReadOnly(Object base, Object property) {
		boolean result = false;

		if (isBTTDataModel(base)) {
			result = isReadOnlyInBTTDataModel(base, property);
		} else {
			result = super.isReadOnly(base, property);
		}

		return result;
	}

	/**
	 * The implementation of determing if the property expression's value is
	 * read only from a BTT Context
	 * 
	 * @param base
	 *            The base object that is in the form of #{bean/ref.property}
	 * @param property
	 *            The property object
	 * @throws PropertyNotFoundException
	 */
	private boolean isReadOnlyInBTTDataModel(Object base, Object property) {
		boolean result = false;
		if ((base != null) && (property != null)) {

			String name = null;
			try {
				name = coerceToString(property);

				// The inner try separates a missing element, which answers false, from every other
				// failure, which is rethrown as PropertyNotFoundException.
				try {
					// work with a Bean
					if (base instanceof BTTJSFBaseBean) {
						// get the beanContext attribute
						BeanInfoProperty bip = BeanInfoManager
								.getBeanInfoProperty(base.getClass(),
										"beanContext");
						Context ctx = (Context) bip.getReadMethod().invoke(
								base, sNoArgs);
						// A bean without a context answers true without checking the name at all.
						if (ctx != null) {
							ctx.getValueAt(name);
						}
						// if no exception, then the property expression's value
						// is reported as read only
						result = true;

					} else if (base instanceof Context) {
						((Context) base).getValueAt(name);
						result = true;

					} else if (base instanceof DataCollection) {
						((DataCollection) base).getValueAt(name);
						result = true;

					} else {
						throw new BTTJSFException("The variable '" + base
								+ "' is illegal.");
					}
				} catch (DSEObjectNotFoundException e) {
					if (log.isLoggable(Level.FINE)) {
						StackTraceElement[] stackTraceElements = e
								.getStackTrace();
						String exceptionTrace = Arrays.toString(stackTraceElements);
						String msg = StringUtils.contactString(new Object[] {
								"Error finding DataElement '", name,
								"' in the BTT Context : ", exceptionTrace });
						log.fine(msg);
					}
					// A name that cannot be found is reported as not read only rather than as an
					// error.
					result = false;
				}
			} catch (Throwable t) {
				// any other failure is reported as a missing property
				String message = "Error finding DataElement '" + name
						+ "' in the BTT Context : " + t;
				throw new PropertyNotFoundException(message, t);
			}
		} else {
			String beanName = null;
			if (base != null) {
				beanName = base.getClass().getName();
			}
			// The message text names a set operation although this is the read-only check.
			throw new PropertyNotFoundException("Error setting DataElement '"
					+ property + "' in bean of type " + beanName);
		}

		return result;
	}

	/**
	 * Get the type of the property expression's value from a BTTJSFBaseBean,
	 * a BTT Context or a DataCollection
	 * 
	 * @see com.sun.faces.el.PropertyResolverImpl#getType(java.lang.Object,
	 *      java.lang.Object)
	 */
	public Class getType(Object base, Object property) {
		Class className = null;
		if (isBTTDataModel(base)) {
			className = getTypeFromBTTDataModel(base, property);
		} else {
			className = super.getType(base, property);
		}
		return className;
	}

	/**
	 * The implementation of getting the type of a property expression's value
	 * from a BTT Context. Always returns Object.class
	 * 
	 * @param base
	 *            The base object that is in the form of #{bean/ref.property}
	 * @param property
	 *            The property object
	 * @throws PropertyNotFoundException
	 */
	private Class getTypeFromBTTDataModel(Object base, Object property) {
		if ((base != null) && (property != null)) {

			String name = null;
			try {
				name = coerceToString(property);

				if (isBTTDataModel(base)) {
					// The real element type is never inspected, so JSF sees Object.class and
					// applies no type-based conversion.
					return Object.class;
				} else {
					throw new BTTJSFException("The variable '" + base
							+ "' is illegal.");
				}
			} catch (Throwable t) {
				// any failure is reported as a missing property
				String message = "Error finding DataElement '" + name
						+ "' in the BTT Context : " + t;
				throw new PropertyNotFoundException(message, t);
			}
		} else {
			String beanName = null;
			if (base != null) {
				beanName = base.getClass().getName();
			}
			// As in the set path, a null base or property throws instead of deferring to the
			// parent resolver.
			throw new PropertyNotFoundException("Error setting DataElement '"
					+ property + "' in bean of type " + beanName);
		}
	}

	/**
	 * Check if the base is a BTTJSFBaseBean, a BTT Context or a DataCollection
	 * 
	 * @param base
	 *            The base object that is in the form of #{bean/ref.property}
	 * @return boolean
	 */
	private boolean isBTTDataModel(Object base) {
		// The variable must be an instance of BTTJSFBaseBean or Context
		// or DataCollection
		boolean flag = false;
		if (base instanceof BTTJSFBaseBean || base instanceof Context
				|| base instanceof DataCollection) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Get the child context with the given name
	 * 
	 * @param aContext
	 *            The parent context
	 * @param aContextName
	 *            The name of the child context
	 * @return Context The child context, or null if none matches
	 * @throws DSEException
	 */
	private Context getChildContextByName(Context aContext, String aContextName)
			throws DSEException {
		// if the context name is not empty
		if ((aContextName != null) && (aContextName.trim().length() > 0)) {
			Context child = null;
			// A linear scan with an exact, case-sensitive match; the first child with the name
			// wins if names repeat.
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
		// A null or blank name throws instead of returning null, so an unnamed bean cannot fall
		// through to context creation.
		throw new BTTJSFException("The Context Name can not be NULL.");
	}

	/**
	 * Convert the value to a String
	 * 
	 * @param aValue
	 *            The value to convert
	 * @return String The converted value, or an empty String
	 */
	private String coerceToString(Object aValue) {
		if (aValue == null) {
			return "";
		}
		if (aValue instanceof String) {
			return (String) aValue;
		}
		// A toString that throws is treated like a null value and yields an empty name.
		try {
			return aValue.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
