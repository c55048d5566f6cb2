package com.ibm.btt.base;

import com.ibm.btt.base.types.DSETypeException;
import com.ibm.btt.sm.CSSessionHandler;
import com.ibm.btt.utils.StringUtils;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * The BTTServerOperation class represents a general type
 * of operation - an operation that has one or more operation steps.
 * BTTServerOperation uses internal Context object to fulfill operation steps execution.
 * Technical implementation of BTTServerOperation class heavily relies on the <code>Operation</code> 
 * superclass. The operation execution is defined and performed in the superclass' <code>execute()</code>
 * method. BTTServerOperation class only defines methods/mechanisms to create the internal context, 
 * link it with the enclosing server context, and to perform other operation-specific activities.
 *@see                Operation
 */
public class BTTServerOperation extends BTTOperation implements ServerOperation {
	
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor Restricted Materials of Example Vendor 5724-H82 (C) Copyright Example Vendor Ltd. 2006, 2008 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd ";
	
	private static final long serialVersionUID = -9077488774469571885L;
	private static final BTTLog log = BTTLogFactory.getLog(BTTServerOperation.class.getName());
	private static ResourceBundle opstepTrace = ResourceBundle.getBundle("opstep_trace");
	private static ResourceBundle opstepException = ResourceBundle.getBundle("opstep_exception");
	
	/**
	* String- terminal Id
	*/	
	String originWorkstation=null;
	

	/**
	 * Default Constructor for BTTServerOperation instances.
	 */

	public BTTServerOperation() {

	}

	/**
	 * Constructor for BTTServerOperation.
	 * @param anOperationName The name of the operation to be created.
	 * @throws IOException
	 */
	public BTTServerOperation(String anOperationName) throws IOException {
		setName(anOperationName);
		readExternal();
	}

	/**
	 * Constructor for BTTServerOperation.
	 * @param anOperationName The name of the operation to be created.
	 * @param aParentContext The context the operation will belong to.
	 * @throws IOException
	 * @throws DSEInvalidRequestException
	 */
	public BTTServerOperation(String anOperationName, Context aParentContext)
		throws IOException, DSEInvalidRequestException {
		setName(anOperationName);
		readExternal();
		chainTo(aParentContext);
	}

	/**
	 * Constructor for BTTServerOperation.
	 * @param anOperationName The name of the operation to be created.
	 * @param aParentContext The name of the context the operation will belong to.
	 * @throws IOException
	 * @throws DSEInvalidRequestException
	 * @throws DSEObjectNotFoundException
	 */
	public BTTServerOperation(
		String anOperationName,
		String aParentContext)
		throws IOException, DSEInvalidRequestException, DSEObjectNotFoundException {

		setName(anOperationName);
		readExternal();
		// Reuse the context already registered under this name; only when none exists is a new one
		// created, so two operations naming the same parent share it.
		Context parentContext = ContextFactory.getContextNamed(aParentContext);
		if (parentContext == null) {
			parentContext = ContextFactory.createContext(aParentContext, false);
		}
		// Chaining happens after readExternal, so the operation's own context from its definition
		// gets this parent.
		chainTo(parentContext);
	}
	
	public void execute() throws Exception {
		super.execute();
	}

	/**
	 * Request and reply formats live in the shared formats map under fixed keys; the setters below
	 * overwrite whatever those keys held.
	 */
	public FormatElement getCSReplyFormat() {
		return (FormatElement) this.getFormats().get("csReplyFormat");
	}
	public FormatElement getCSRequestFormat() {
		return (FormatElement) this.getFormats().get("csRequestFormat");
	}
	/**
	 * Gets the originWorkstation.
	 * @return Returns a String
	 */
	public String getOriginWorkstation() {
		return originWorkstation;
	}
	
		public void setCSReplyFormat(FormatElement aFormat) {
		this.getFormats().put("csReplyFormat",aFormat);
	}
	public void setCSRequestFormat(FormatElement aFormat) {
		this.getFormats().put("csRequestFormat",aFormat);		
	}
	/**
	 * Sets the originWorkstation.
	 * @param aString The originWorkstation to set
	 */
	public void setOriginWorkstation(String aString) {
		originWorkstation = aString;
	}
	/**
	 * Validates the elements of <code>kcReqData</code> with the default conversion,
	 * sets the valid values into the operation's context and runs the cross validation.
	 * @param kcReqData The KC which elements become the new values for the corresponding elements in the context.
	 * @return <code>true</code> if context was updated successfully
	 * @return <code>false</code> if not.
	 * @throws DSETypeException
	 * @throws DSEObjectNotFoundException
	 * @throws DSEInvalidArgumentException
	 */
	public boolean updateContext(KeyedCollection kcReqData) throws DSETypeException, DSEObjectNotFoundException, DSEInvalidArgumentException {
		return updateContext(kcReqData, "default");
	}
	
	/**
	 * Validates the elements of <code>kcReqData</code>, sets the valid values
	 * into the operation's context and runs the cross validation.
	 * The cross validation messages are stored in the context.
	 * @param kcReqData The KC which elements become the new values for the corresponding elements in the context.
	 * @param convType the type of conversion used 
	 * @return <code>true</code> if context was updated successfully
	 * @return <code>false</code> if not.
	 * @throws DSETypeException
	 * @throws DSEObjectNotFoundException
	 * @throws DSEInvalidArgumentException
	 */
	public boolean updateContext(KeyedCollection kcReqData, String convType) throws DSETypeException, DSEObjectNotFoundException, DSEInvalidArgumentException {
		
		// Cross validation runs only after every field passed its own validation, so xValidate
		// always sees converted values.
		boolean isValid = validate(kcReqData, convType);
		
		if (isValid) {
			String[] xverrs = xValidate();
			// The message array is stored even when it is null or empty, which clears messages
			// left by an earlier call; any message at all makes the result false.
			this.setValueAt("dse_errorMessages", xverrs);
			if (xverrs != null && xverrs.length > 0) {
				isValid = false;
			}
		}
		
		return isValid;
	}

	public boolean validate(KeyedCollection kcReq) throws DSEObjectNotFoundException,
		DSEInvalidArgumentException {
		return validate(kcReq, "default");
	}
			
	public boolean validate(KeyedCollection kcReq, String convType) throws DSEObjectNotFoundException,
		DSEInvalidArgumentException {
		boolean isValid = true;
		Context ctx = this.getContext();
		OperationXValidate validator = this.getXValidator();
		String qualifiedName = null;
		
		// Every nested qualified name in the request must also exist in the context, since the
		// context element is used with no null check.
		Hashtable ht = kcReq.calculeNestedQualifiedElements();
		
		for (Enumeration enu = ht.keys(); enu.hasMoreElements(); ) {			
			qualifiedName = (String)enu.nextElement();
			if (log.doDebug()) log.debug("Begin to validate ["+ qualifiedName + "] DataElement.");
			
			DataElement de = kcReq.getElementAt(qualifiedName);	
			DataElement ce = ctx.getElementAt(qualifiedName);			
			
			// Capture the raw input before de is overwritten, so a failure records what the caller
			// actually sent, not a half-converted value.
			Object initialValue = de.getValue();
					
			if (de instanceof DataField) {
				try {
					// The context element converts and checks the value; the converted value goes
					// back into the request element, so the validator sees the typed value.
					Object value = ce.validate(de.getValue(), convType);
					de.setValue(value);
					
					if (validator != null) {
						validator.validate(qualifiedName, (DataField)de, ctx);
					}
					
					// The context is written only after the validator accepts the field; if either
					// step throws DSETypeException the context keeps its previous value.
					ce.setValue(value);
				}
				catch (DSETypeException e) {					
					
					// Reuse the element's existing ErrorInfo so earlier messages stay; only the
					// recorded input is replaced.
					ErrorInfo errorInfo = ce.getErrorInfo();
					if (errorInfo == null) {
						errorInfo = new ErrorInfo(initialValue);
						ce.setErrorInfo(errorInfo);
					} else {
						errorInfo.setInputObject(initialValue);	
					}										
					
					errorInfo.put(e.getCode(), e.getMessage());		
					
					// Collect codes down the nested DSETypeException chain; the walk stops at the
					// first cause of any other type.
					Exception ne = e.getNestedException();
					while (ne != null) {
						if (ne instanceof DSETypeException) {
							errorInfo.put(((DSETypeException)ne).getCode(), ne.getMessage());
							ne =((DSETypeException)ne).getNestedException();	
						}
						else {
							ne= null;
						}
					}										
					ce.setErrorInfo(errorInfo);
					
					// The loop goes on after a failure, so every invalid field gets its ErrorInfo
					// in one pass.
					isValid = false;
					
					// Log
					if (log.doDebug()) {
						String aMessage = opstepTrace.getString("OPSTEPINF00001I");
						MessageFormat msgFormat = new MessageFormat(aMessage);
						Object[] args = new Object [1];
						args[0] = StringUtils.contactString("[", qualifiedName, "] " , e.getMessage());
						log.debug(msgFormat.format(args));
					}
				}
			}
		}		
		return isValid;
	}
	
	/**
	* Thin factory method to create operations of this type.
	*/
	
	public static BTTServerOperation createOperation(String anOperationName, Context flowContext) throws IOException, DSEInvalidRequestException {
		// An operation with no context of its own takes flowContext directly and is marked as not
		// defining it; otherwise its own context is chained under flowContext.
		BTTServerOperation oper = (BTTServerOperation) readObject(anOperationName);
		if (oper.getContext() == null) {
			oper.setDefinedContext(false);
			oper.setContext(flowContext);
		}
		else {
			oper.chainTo(flowContext);
		}
		return oper;
	}
	
	public void runInSession(String aSessionID) throws Exception{	
			try{
				// A failed terminal lookup is swallowed: the operation still executes and
				// originWorkstation keeps its prior value.
				setOriginWorkstation(CSSessionHandler.getTIDForSession(aSessionID));
			}catch(Exception e){}
			execute();	
	} 

}
