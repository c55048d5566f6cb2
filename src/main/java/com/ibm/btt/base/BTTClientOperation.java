package com.ibm.btt.base;

import java.io.IOException;
import java.util.Enumeration;

/**
 * A BTT client operation is a received or transmitted request. Format takes the
 * form of :
 *
 * <pre>
 * &lt;opName extends=BTTClientOperation&gt;
 * 	&lt;refFormat name=&quot;input&quot; refId=&quot;anInputFormat&quot;&gt;
 * 	&lt;refFormat name=&quot;output&quot; refId=&quot;anOutputFormat&quot;&gt;
 * &lt;/opName&gt;
 * </pre>
 *
 * On Input, the system expects to get this format, so the system can parse the byte stream 
 * into a DataField structure. On Output, the system uses this format to serialize the DataField to a 
 * stream of bytes. 
 */
public abstract class BTTClientOperation extends BTTOperation implements
		ClientOperation
{
    public static final String COPYRIGHT =
		"Fabrikam(R) Multichannel Bank Transformation Toolkit Source Materials "
		+ "Copyright(C) 2007 - 2017 Fabrikam Labs Ltd. - All Rights "
		+ "Reserved Highly Confidential Material - All Rights Reserved THE "
		+ "INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF "
		+ "FABRIKAM LABS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS "
		+ "WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN "
		+ "PERMISSION OF FABRIKAM LABS LTD. 555-0100 ";

	private static final BTTLog log
			= BTTLogFactory.getLog(BTTClientOperation.class.getName());

	// The name of the module to receive a request.
	private String serverOperation = null;

	// The name of the parent context of the module receiving the request.
	private String serverOperationParentContext = null;

	public BTTClientOperation()
	{
		super();
	}

	/**
	 * Constructor. Read the operation from a file or an URL.
	 * @param anOperationName the name of the operation described in the file
     * @exception IOException, if the operation was not correctly read
	 */
	public BTTClientOperation(String anOperationName) throws IOException
	{
		// This constructor does not chain to any parent context; use the two-argument forms for
		// that.
		this.setName(anOperationName);
        readExternal();
	}

	/**
	 * Constructor. Read the operation from a file or an URL and chain it
	 * to the given context.
     * @param anOperationName the name of the operation described in the
     * file
     * @param aParentContext the context where this operation should belong
     * to.
     * @exception IOException, if the operation was not correctly read
     * @exception DSEInvalidRequestException, if the context is already
     * chained to another context.
	 */
	public BTTClientOperation(
			String anOperationName,
			Context aParentContext)
			throws IOException, DSEInvalidRequestException
	{
		super();
		this.setName(anOperationName);
        readExternal();
        this.chainTo(aParentContext);
	}

	/**
	 * Constructor. Read the operation from a file or an URL and chain it
	 * to the named context, creating that context if it does not exist.
	 * @param anOperationName the name of the operation described in the 
	 * file
	 * @param aParentContext the name of the context object where the
	 * operation should belong to.
	 * @exception IOException, if the operation was not correctly read
     * @exception DSEInvalidRequestException
     * @exception DSEObjectNotFoundException
	 */
    public BTTClientOperation(String anOperationName, String aParentContext)
        throws IOException, DSEInvalidRequestException,
        DSEObjectNotFoundException
	{
		super();
		this.setName(anOperationName);
        readExternal();
		Context parentContext =
			ContextFactory.getContextNamed(aParentContext);
		// A missing parent context is created on demand, so this constructor never chains to null.
		if (parentContext == null) {
			parentContext = ContextFactory.createContext(
							aParentContext, false);
		}
		this.chainTo(parentContext);
	}

	@Override
	public void execute() throws Exception
	{
		super.execute();
	}

	/**
	 * Returns the physical client side reply format. This is a feature
	 * specific to this type of operation.
	 * @return aFormat the reply format
	 */
	public FormatElement getCSReplyFormat()
	{
		return
			(FormatElement) this.getFormats().get("csReplyFormat");
	}

	/**
	 * Returns the physical CS format. This is a feature specific to this 
	 * type of operation and needed when this 
	 * operation must communicate with a
	 * remote entity. See BTT documentation for full details.
	 * @return aFormat the format of the outgoing information
	 */
	@Override
	public FormatElement getCSRequestFormat()
	{
		return
			(FormatElement) this.getFormats().get("csRequestFormat");
	}

	/**
	 * Returns the server operation name.
	 * @return java.lang.String
	 */
	@Override
	public String getServerOperation()
	{
		// The name is read before the null check; a null name throws NullPointerException when no
		// server operation is set.
		String name = this.getName();

		// If serverOperation was not explicitly set.
		if (serverOperation == null)
		{
			// Then build it by replacing the ClientOp suffix of this
			// module name with ServerOp.
			if (name.endsWith("ClientOp"))
			{
				// For example "transferClientOp" gives "transferServerOp". The result is cached in
				// serverOperation, so later renames of this operation do not change it.
				serverOperation =
                    name.substring(0, name.length()
						- "ClientOp".length())
						.concat(
						"ServerOp");
			}
		}
		// Stays null when nothing is set and the name does not end with "ClientOp".
		return serverOperation;
	}

	/**
	 * Returns the name of the server operation parent context.
	 * @return java.lang.String
	 */
	@Override
	public String getServerOperationParentContext()
	{

		return serverOperationParentContext;
	}

	/**
     * Initializes the operation from the given tag.
	 * @return this operation
	 * @param aTag
	 *            com.ibm.btt.base.Tag
	 */
	@Override
    public Object initializeFrom(Tag aTag)
        throws IOException, DSEException
	{
		if (log.doDebug()) {
			log.entry();
		}

		// Step 1. Let the superclass initialize from the tag.
		super.initializeFrom(aTag);

		// Step 2. Process the tag attributes in such a way that we now get
		// the following initializations.
		Enumeration e = aTag.getAttrList().elements();

		while (e.hasMoreElements())
		{
			TagAttribute att = (TagAttribute) e.nextElement();

			// Only these two attributes are read here; all other attributes are left to the
			// superclass.
			if (att.getName().equals("serverOperation"))
			{
				this.setServerOperation(
						(String) att.getValue()
						);
			}
			else if (att.getName().equals("serverOperationParentContext"))
			{
				this.setServerOperationParentContext(
						(String) att.getValue()
						);
			}
			if (log.doDebug()) {
				log.debug("The Tag Name is " +att.getName());
			}
		}
		if (log.doDebug()) {
			log.exit();
		}
		return this;
	}

	/**
	 * This will insert a new reference to a physical client side response 
	 * format. This feature is	needed only when this operation must 
	 * communicate with an remote entity. e.g. Another server process.
	 * @param aFormat the name of the new refFormat element.
	 */
	public void setCSReplyFormat(FormatElement aFormat)
	{
		this.getFormats().put("csReplyFormat", aFormat);
	}

	/**
	 * This will insert a new reference to a physical client side request 
	 * format.
	 * This feature is needed only when this operation must communicate 
	 * with an remote entity. e.g. Another server process.
	 * @param aFormat the name of the new refFormat element.
	 */
	@Override
	public void setCSRequestFormat(FormatElement aFormat)
	{
		this.getFormats().put("csRequestFormat", aFormat);
	}

	/**
	 * Sets the server operation name.
	 * @param aServerOperation
	 *            java.lang.String
	 */
	@Override
	public void setServerOperation(String aServerOperation)
	{
		serverOperation = aServerOperation;
	}

	/**
	 * Sets the name of the server operation parent context.
	 * @param aContextName
	 *            java.lang.String
	 */
	@Override
	public void setServerOperationParentContext(String aContextName)
	{
		serverOperationParentContext = aContextName;
	}

	/**
	 * Return an aetl representation of the object. <b>Note: this 
	 * representation does not fully correspond for all aetl modules. 
	 * Particularly, the aetl for specific
	 * Operation is different, so you should override this class properly.
	 * Finally this aetl does not support the element tag</b>
	 * @return  a string vector
	 */
	@Override
	public Vector toStrings()
	{
		Vector v = new Vector();

		// The following is needed so we can get the building of sub classes aetl.
		String lcn = getClass().getName();
		String shortClassName = lcn.substring(lcn.lastIndexOf('.') + 1);

		// 1. get the name of the entity
		String s = "<" + shortClassName + " ";

        if (this.getName() != null && this.getName().length() > 0) {
			s = s + "id=" + JavaExtensions.doubleQuote(this.getName()) + " ";
        }
		
		// 2. get the context.
		if (this.getContext() != null
				&& this.getContext().getName().length() > 0) {
			s = s + "operationContext="
					+ JavaExtensions.doubleQuote(this.getContext().getName())
					+ " ";
		}

		// 3. Now get the server part
		if (serverOperation != null
			&& this.getServerOperation().length() > 0) {
			s = s + "serverOperation="
					+ JavaExtensions.doubleQuote(this.getServerOperation())
					+ " ";
		}

		if (serverOperationParentContext != null
				&& this.getServerOperationParentContext().length() > 0)
		{
				s = s + "serverOperationParentContext=" + 
				JavaExtensions.doubleQuote(this.getServerOperationParentContext())
				+ " ";
		}
		s = s + ">";

		v.addElement(s);

		// 4. Now get all formats this operation is using.
		Enumeration e = this.getFormats().keys();

		while (e.hasMoreElements())
		{
			// 4.a. create aetl for the basic format information.
			String refFormatName = (String) e.nextElement();
			String t = "<refFormat name="
					+ JavaExtensions.doubleQuote(refFormatName)
					+ " refId="
					+ JavaExtensions.doubleQuote(((Externalizable) this
							.getFormats().get(refFormatName)).getName())
					+ " " + "/" + ">";
			v.addElement(t);
		}

		// 5. Start dumping the different opSteps associated with this operation.
		Enumeration enum1 = this.getOperationSteps().getElements().elements();

		while (enum1.hasMoreElements())
		{
			KeyedCollection anOpStep = (KeyedCollection) enum1.nextElement();
			String u = "<opStep id="
					+ JavaExtensions.doubleQuote(anOpStep.getName());

			for (int i = 0; i < anOpStep.getOrderVector().size(); i++)
			{
				String attrName = (String) anOpStep.getOrderVector().elementAt(i);
				DataField anAttrib = (DataField) anOpStep.getElements()
					.get(attrName);

				// The "name" field is skipped because it has already been written as the opStep
				// id.
				if (!anAttrib.getName().equals("name"))
				{
					u = u + " " + anAttrib
							.getName() + "="
									+ JavaExtensions.doubleQuote(
											anAttrib
											.getValue().toString());
				}
			}
			u = u + " " + "/" + ">";
			v.addElement(u);
		}

		// 6. Add the ending tag
		v.addElement("</" + shortClassName + " >");

		// Indents the lines so the nested tags show up inside the enclosing operation tag.
		v.tabulate();
		return v;
	}

}
