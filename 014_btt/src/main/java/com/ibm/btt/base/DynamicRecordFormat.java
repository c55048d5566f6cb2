/*
 * Unformats a string into a context or keyed collection, creating any data elements the target
 * lacks by following the format tree. Each unformat entry point walks this format's element list
 * in order and, for each element, calls obtainDataElement to pick the target. That target is
 * chosen by comparing this format's data element name with the element's (empty, "*" or a real
 * name), and is the container itself, an existing element, or one just built by
 * addElementFromFormat. The string-based methods consume the input piece by piece through extract,
 * while the index-based ones carry a position forward until it reaches ndxTo.
 */
package com.ibm.btt.base;

import java.util.Vector;

/**
 * A RecordFormat whose element lookup falls back to building the missing structure from its own
 * format elements, so unformatting does not need a prepared target.
 */
public class DynamicRecordFormat extends RecordFormat
{
	private final static String COPYRIGHT = 	"Licensed Materials - "
											   +"Property of Acme "
											   +"Restricted Materials "
											   +"of Acme "
											   +"5724-H82 "
											   +"(C) Copyright Acme Inc. "
											   +"1998, 2005 "
											   +"All Rights Reserved. "
											   +"US Government Users Restricted Rights - "
											   +"Use, duplication or disclosure restricted "
											   +"by GSA ADP Schedule Contract with Acme Inc "; 

	int currentSize = 0;

	/**
	 * Constructs a new, empty RecordFormat.  Use this constructor to create
	 * a RecordFormat programically (i.e. addFormatElement methods).
	 */
	public DynamicRecordFormat()
	{
		super();
	}

	/**
	 * Constructs a RecordFormat containing all of the formatting from the
	 * specified File.
	 * @param aName java.lang.String the name of the File to read
	 * @exception java.io.IOException thrown if an IO error occurs
	 */
	public DynamicRecordFormat(String aName) throws java.io.IOException
	{
		super(aName);
	}

	/*********************************************************************
	 * Add the dataElement referred to by the path and the aFormatElement
	 * to the aKeyCollection.
	 * @param aPath      String, defines the path to the data element.
	 * @param aFormatElement  FormatElement
	 * @param aKeyedCollection KeyedCollection
	 *********************************************************************/

	protected void addElementFromFormat (String aPath, FormatElement aFormatElement,
	                         KeyedCollection aKeyedCollection)
	  throws DSEObjectNotFoundException, DSEInvalidArgumentException
	{
		// Works on the element returned by rootDecorated, so the instanceof checks and names below
		// apply to that element rather than to the one passed in.
		aFormatElement = aFormatElement.rootDecorated();

		String aDataElementName = aFormatElement.getDataElementName();
		// A keyed-collection format without a data element name uses its format name instead, so
		// the created collection still has a key.
		if(aDataElementName == null && aFormatElement instanceof KeyedCollectionFormat)
			aDataElementName = aFormatElement.getName();
		// An empty or null path starts from the element's own data name.
		if(aPath == null || aPath.length() == 0)
			aPath = aDataElementName;

		// The name is appended only when it does not occur anywhere in the path as a substring:
		// path "a" with name "b" becomes "a.b", while "a.b" with name "b" is left as it is.
		if (aPath.indexOf(aDataElementName) == -1)
			aPath = aPath + "." + aDataElementName;

		// Each branch creates the node at the path by class name through setValueAt with a null
		// value, then fills it in or recurses into it.
		if (aFormatElement instanceof FieldFormat)
		{
			aKeyedCollection.setValueAt(aPath, null, "com.ibm.btt.base.DataField");
			// A path ending in a digit is an indexed slot such as "list.0", built by the indexed
			// branch below; the new element is renamed to the data element name so it does not
			// keep the index as its name.
			if(Character.isDigit(aPath.charAt(aPath.length()-1)))
				aKeyedCollection.getElementAt(aPath).setName(aDataElementName);
		}
		else
			if (aFormatElement instanceof KeyedCollectionFormat)
			  {
			  	if(aDataElementName == null)
			  		aDataElementName = aFormatElement.getName();
				aKeyedCollection.setValueAt(aPath, null, "com.ibm.btt.base.KeyedCollection");
				if(Character.isDigit(aPath.charAt(aPath.length()-1)))
					aKeyedCollection.getElementAt(aPath).setName(aDataElementName);
				// The trailing dot makes each child's path "parent.childDataName" when it is
				// joined below.
				aPath = aPath + ".";
				Vector elements = ((RecordFormat) aFormatElement).getElements();
				for (int i = 0; i < elements.size(); i++)
				  {
					FormatElement aInnerFormatElement = (FormatElement) elements.elementAt(i);
					addElementFromFormat (aPath + aInnerFormatElement.getDataElementName(),
							aInnerFormatElement, aKeyedCollection);
				  }
				aPath = "";
			  }
			else
				if (aFormatElement instanceof IndexedCollectionFormat)
				  {
					aKeyedCollection.setValueAt(aPath, null, "com.ibm.btt.base.IndexedCollection");
					if(Character.isDigit(aPath.charAt(aPath.length()-1)))
						aKeyedCollection.getElementAt(aPath).setName(aDataElementName);	
					// A repeat count of -1 still produces one entry.
					int size = ((IndexedCollectionFormat) aFormatElement).getTimesRepeat();
					aPath = aPath + ".";
					if (size == -1)
						size = 1;
					// Each slot is built from the same inner format element: a count of 3 at path
					// "items" creates "items.0", "items.1" and "items.2".
					for (int i = 0; i < size; i++)
					  {
						FormatElement aInnerFormatElement = ((IndexedCollectionFormat) aFormatElement).getElement();
						addElementFromFormat (aPath + i, aInnerFormatElement, aKeyedCollection);
					  }
					aPath = "";
					// The collection is found again by its data element name at any level, not by
					// path, and its value is set to its own element list once every slot exists.
					IndexedCollection anIndexedCollection = (IndexedCollection) aKeyedCollection.getElementAtAnyLevel(aDataElementName);
					anIndexedCollection.setValue(anIndexedCollection.getElements());
				  }
	}

	/*********************************************************************
	 * Resolves the data element of aFormatElement in aContext, creating
	 * it from the format when it does not exist yet.
	 *********************************************************************/
	@Override
	protected Object obtainDataElement(FormatElement aFormatElement, Context aContext)
  		                             throws DSEInvalidRequestException
  	{
  		Object aDataElement = null;
  		
  		// In both overloads the choice depends on X (this format's data element name) and Y (the
  		// element's): each is empty, "*", or a real name.
  		boolean isXempty = JavaExtensions.isEmpty(getDataElementName());
  		boolean isYempty = JavaExtensions.isEmpty(aFormatElement.getDataElementName());
  		boolean isXstar = false;
  		boolean isYstar = false;
  		
  		if( !isXempty )
  			isXstar = getDataElementName().equals("*");
  		if( !isYempty )  		
  			isYstar = aFormatElement.getDataElementName().equals("*");
  			
  		// This overwrites the element's data name with "*", so the change stays on the shared
  		// format element for later calls too.
  		if(isXstar && isYempty)
  		{
  			aFormatElement.setDataElementName("*");
  			isYstar = true;
  		}
  			
  		// These combinations address the whole context, which is returned without building
  		// anything.
  		if( (isXempty && isYempty) || (isXempty && isYstar) || (isXstar && isYstar) )  					
  		{
  			return aContext;  			
  		}
  		
  		
  		// Only this format is unnamed, so the element's own name is resolved directly in the
  		// context.
  		if(isXempty)
  		{
  			// When the inherited dataElementEmpty flag is set, the element is built straight into
  			// the context's keyed collection and then fetched, without first looking for an
  			// existing one.
  			if(dataElementEmpty)
  			{
  				try
	{
  					KeyedCollection aKeyedCollection = aContext.getKeyedCollection();
  					addElementFromFormat("", aFormatElement, aKeyedCollection);
  					aDataElement = aKeyedCollection.getElementAt(aFormatElement.getDataElementName());
	}
  				catch(Exception e1)
	{
  					// Any failure while building or fetching, including a missing element from
  					// getElementAt, is rethrown as DSEInvalidRequestException with the cause
  					// attached.
  					throw new DSEInvalidRequestException(
	  						DSEException.harmless,
	  						aFormatElement.getDataElementName(),
  						"Invalid Request: (formatContext: " +
  						aFormatElement.getDataElementName() + ")" +
  						". Format: " + this.getName() + ", Process: obtainDataElement", e1);
	}
  			}
  			else
  			{
  				// Otherwise an existing element is reused, and the element is built only when the
  				// lookup finds nothing.
  				aDataElement = aContext.tryGetElementAt(aFormatElement.getDataElementName());
  				if(aDataElement == null)
  				{
	  				try
	{
	  					KeyedCollection aKeyedCollection = aContext.getKeyedCollection();
	  					addElementFromFormat("", aFormatElement, aKeyedCollection);
	  					aDataElement = aKeyedCollection.tryGetElementAt(aFormatElement.getDataElementName());
  							// This exception is thrown inside the try, so the catch below wraps it
  							// again; callers get the outer exception with this one as its cause.
  							if(aDataElement == null)
  								throw new DSEInvalidRequestException(
  								DSEException.harmless,
  								aFormatElement.getDataElementName(),
  								"Invalid Request: (formatContext: " +
  								aFormatElement.getDataElementName() + ")" +
  								". Format: " + this.getName() + ", Process: obtainDataElement");
	}
	  				catch(Exception e1)
	{
  					throw new DSEInvalidRequestException(
  							DSEException.harmless,
  							aFormatElement.getDataElementName(),
  						"Invalid Request: (formatContext: " +
  						aFormatElement.getDataElementName() + ")" +
  						". Format: " + this.getName() + ", Process: obtainDataElement", e1);
	}
  				}
  			}
  		}
  		else if(isYempty)
	{
  			// This format is named but the element is not; the target is then found through this
  			// format's name.
  			if(dataElementEmpty)
  			{
  				try
	{
  					KeyedCollection aKeyedCollection = aContext.getKeyedCollection();
  					addElementFromFormat("", aFormatElement, aKeyedCollection);
  					aDataElement = aKeyedCollection.getElementAt(aFormatElement.getDataElementName());
	}
  				catch(Exception e2)
	{
  					throw new DSEInvalidRequestException(
	  						DSEException.harmless,
	  						aFormatElement.getDataElementName(),
  						"Invalid Request: (formatContext: " +
  						aFormatElement.getDataElementName() + ")" +
  						". Format: " + this.getName() + ", Process: obtainDataElement", e2);
	}
  			}
  			else
  			{  				
  				// A keyed collection that already carries this format's name is itself the target,
  				// so the context is returned.
  				if(aContext.getKeyedCollection().getName().equals(getDataElementName()))
	{
					return aContext;
				}
  				else
  				{
  					// The lookup uses this format's name, but if it fails the element is built and
  					// fetched again by the element's own name.
  					aDataElement = aContext.tryGetElementAt(getDataElementName());
  					if(aDataElement == null)
  					{
  						try
	{
  							KeyedCollection aKeyedCollection = aContext.getKeyedCollection();
  							addElementFromFormat("", aFormatElement, aKeyedCollection);
  							aDataElement = aKeyedCollection.tryGetElementAt(aFormatElement.getDataElementName());
  							if(aDataElement == null)
  								throw new DSEInvalidRequestException(
  								DSEException.harmless,
  								aFormatElement.getDataElementName(),
  								"Invalid Request: (formatContext: " +
  								aFormatElement.getDataElementName() + ")" +
  								". Format: " + this.getName() + ", Process: obtainDataElement");
	}
  						catch(Exception e2)
	{
  							throw new DSEInvalidRequestException(
  									DSEException.harmless,
  									aFormatElement.getDataElementName(),
  								"Invalid Request: (formatContext: " +
  								aFormatElement.getDataElementName() + ")" +
  								". Format: " + this.getName() + ", Process: obtainDataElement", e2);
	}
  					}
  				}
  			}
	}
  		else
	{
  			// The lookup path starts from this format's name and is cleared when the context's
  			// collection already carries that name, so lookups stay relative to that collection.
  			String path = getDataElementName();
  			if(aContext.getKeyedCollection().getName().equals(getDataElementName()))
  				path = "";
  				
  			// A "*" element stands for the whole named element, or for the context when the path
  			// is empty.
  			if(isYstar)
  			{
	  			if(path.equals(""))
	{
	  				return aContext;
	  			}
  				else
  					aDataElement = aContext.tryGetElementAt(path);
  			}
  			else
  			{	  			
	  			// With X "customer" and Y "name" this looks up "customer.name"; if the collection
	  			// itself is named "customer", it looks up just "name".
	  			aDataElement = aContext.tryGetElementAt( (path.equals("")?"":path + ".") + aFormatElement.getDataElementName());
  			}
  			
  			if(aDataElement == null)
	{
  				try
	{
  					KeyedCollection aKeyedCollection = aContext.getKeyedCollection();
  					// The full path already holds the element's name, so addElementFromFormat does
  					// not append it again before creating the node.
  					addElementFromFormat( (path.equals("")?"":path + ".") + aFormatElement.getDataElementName() , aFormatElement, aKeyedCollection);
  					if( path.length() == 0 )
  						aDataElement = aKeyedCollection.tryGetElementAt(aFormatElement.getDataElementName());
  					else
	  					aDataElement = aKeyedCollection.tryGetElementAt(path + "." + aFormatElement.getDataElementName());
  					if(aDataElement == null)
  						throw new DSEInvalidRequestException(
  						DSEException.harmless,
  						aFormatElement.getDataElementName(),
  						"Invalid Request: (formatKeyedCollection: " +
  						aFormatElement.getDataElementName() + ")" +
  						". Format: " + this.getName() + ", Process: obtainDataElement");
	}
  				catch(Exception e3)
	{
  					throw new DSEInvalidRequestException(
	  						DSEException.harmless,
  						aFormatElement.getDataElementName(),
  						"Invalid Request: (formatKeyedCollection: " +
  						aFormatElement.getDataElementName() + ")" +
  						". Format: " + this.getName() + ", Process: obtainDataElement", e3);
	}
  			}
	}
	
  		return aDataElement;
  	}

	/*********************************************************************
	 * Resolves the data element of aFormatElement in aKeyedCollection,
	 * creating it from the format when it does not exist yet.
	 *********************************************************************/
	@Override
  	protected DataElement obtainDataElement(FormatElement aFormatElement, KeyedCollection aKeyedCollection)
  		                             throws DSEInvalidRequestException
  	{
  		// Same X/Y classification as the Context overload, applied to a keyed collection.
  		boolean isXempty = JavaExtensions.isEmpty(getDataElementName());
  		boolean isYempty = JavaExtensions.isEmpty(aFormatElement.getDataElementName());
  		boolean isXstar = false;
  		boolean isYstar = false;
  		
  		if( !isXempty )
  			isXstar = getDataElementName().equals("*");
  		if( !isYempty )  		
  			isYstar = aFormatElement.getDataElementName().equals("*");
  			
  		if(isXstar && isYempty)
  		{
  			aFormatElement.setDataElementName("*");
  			isYstar = true;
  		}
  		
  		// Unlike the Context overload, these cases build the element into the collection root
  		// before returning the collection.
  		if( (isXempty && isYempty) || (isXempty && isYstar) || 
  			(isXstar && isYempty) || (isXstar && isYstar) )
  		{
  			try
  			{
  				addElementFromFormat("", aFormatElement, aKeyedCollection);
  				return aKeyedCollection;  				
  			}
  			catch(Exception onfe)
  			{
  				throw new DSEInvalidRequestException(
					DSEException.harmless,
					aFormatElement.getDataElementName(),
					"Invalid Request: (formatKeyedCollection: " +
					aFormatElement.getDataElementName() + ")" +
					". Format: " + this.getName() + ", Process: obtainDataElement", onfe);
  			}
  		}
  			
  		DataElement aDataElement = null;
  		if(isXempty)
  		{
  			// When dataElementEmpty is set the element is built without checking first and fetched
  			// with getElementAt, whose failure is wrapped below.
  			if(dataElementEmpty)
  			{
  				try
	{
  					addElementFromFormat("", aFormatElement, aKeyedCollection);
  					aDataElement = aKeyedCollection.getElementAt(aFormatElement.getDataElementName());
	}
  				catch(Exception onfe)
	{
  					throw new DSEInvalidRequestException(
	  						DSEException.harmless,
	  						aFormatElement.getDataElementName(),
  						"Invalid Request: (formatKeyedCollection: " +
  						aFormatElement.getDataElementName() + ")" +
  						". Format: " + this.getName() + ", Process: obtainDataElement", onfe);
	}
  			}
  			else
  			{
  				// Reuses an existing element and builds one only when none is found.
  				aDataElement = aKeyedCollection.tryGetElementAt(aFormatElement.getDataElementName());
  				if(aDataElement == null)
  				{
	  				try
	{
	  					addElementFromFormat("", aFormatElement, aKeyedCollection);
	  					aDataElement = aKeyedCollection.tryGetElementAt(aFormatElement.getDataElementName());
  							// Thrown inside the try, so the catch wraps it again as the cause of a
  							// new exception.
  							if(aDataElement == null)
  								throw new DSEInvalidRequestException(
  										DSEException.harmless,
  										aFormatElement.getDataElementName(),
  										"Invalid Request: (formatKeyedCollection: " +
  										aFormatElement.getDataElementName() + ")" +
  										". Format: " + this.getName() + ", Process: obtainDataElement");
	}
	  				catch(Exception onfe)
	{
  					throw new DSEInvalidRequestException(
  							DSEException.harmless,
  							aFormatElement.getDataElementName(),
  						"Invalid Request: (formatKeyedCollection: " +
  						aFormatElement.getDataElementName() + ")" +
  						". Format: " + this.getName() + ", Process: obtainDataElement", onfe);
	}
  				}
  			}
  		}
  		else if(isYempty)
	{
  			if(dataElementEmpty)
  			{
  				try
	{
  					addElementFromFormat("", aFormatElement, aKeyedCollection);
  					aDataElement = aKeyedCollection.getElementAt(aFormatElement.getDataElementName());
	}
  				catch(Exception onfe)
	{
  					throw new DSEInvalidRequestException(
	  						DSEException.harmless,
	  						aFormatElement.getDataElementName(),
  						"Invalid Request: (formatKeyedCollection: " +
  						aFormatElement.getDataElementName() + ")" +
  						". Format: " + this.getName() + ", Process: obtainDataElement", onfe);
	}
  			}
  			else
  			{  				
  				// Besides an exact match, a dotted X ending in the collection's name also counts:
  				// X "order.customer" with a collection named "customer" returns the collection.
  				if(aKeyedCollection.getName().equals(getDataElementName()) ||
  				   getDataElementName().endsWith("." + aKeyedCollection.getName()))
  					return aKeyedCollection;
  				else
  				{
  					// Looks up by this format's name but, if that fails, builds and fetches by the
  					// element's name.
  					aDataElement = aKeyedCollection.tryGetElementAt(getDataElementName());
  					if(aDataElement == null)
  					{
  						try
	{
  							addElementFromFormat("", aFormatElement, aKeyedCollection);
  							aDataElement = aKeyedCollection.tryGetElementAt(aFormatElement.getDataElementName());
  							if(aDataElement == null)
  								throw new DSEInvalidRequestException(
  								DSEException.harmless,
  								aFormatElement.getDataElementName(),
  								"Invalid Request: (formatKeyedCollection: " +
  								aFormatElement.getDataElementName() + ")" +
  								". Format: " + this.getName() + ", Process: obtainDataElement");
	}
  						catch(Exception onfe)
	{
  							throw new DSEInvalidRequestException(
  									DSEException.harmless,
  									aFormatElement.getDataElementName(),
  								"Invalid Request: (formatKeyedCollection: " +
  								aFormatElement.getDataElementName() + ")" +
  								". Format: " + this.getName() + ", Process: obtainDataElement", onfe);
	}
  					}
  				}
  			}
	}
  		else
	{
  			String path = getDataElementName();
  			// The same name test as above clears the path, so lookups start at the collection
  			// itself.
  			if(aKeyedCollection.getName().equals(getDataElementName()) ||
  				getDataElementName().endsWith("." + aKeyedCollection.getName()))
  				path = "";
  				
  			if(isYstar)
  			{
	  			if(path.equals(""))
	{
	  				return aKeyedCollection;
	  			}
  				else
  					aDataElement = aKeyedCollection.tryGetElementAt(path);
  			}
  			else
  			{	  			
	  			// Builds the relative lookup path, for example "customer.name", or just "name"
	  			// when the path was cleared.
	  			aDataElement = aKeyedCollection.tryGetElementAt( (path.equals("")?"":path + ".") + aFormatElement.getDataElementName());
  			}
  			
  			if(aDataElement == null)
	{
  				try
	{
  					// Here only the parent path is passed; addElementFromFormat appends the
  					// element's name, so "customer" with Y "name" creates "customer.name", and an
  					// empty path is replaced by the element's name.
  					addElementFromFormat(path, aFormatElement, aKeyedCollection);
  					if(path.length() == 0)
  						aDataElement = aKeyedCollection.tryGetElementAt(aFormatElement.getDataElementName());
  					else
	  					aDataElement = aKeyedCollection.tryGetElementAt(path + "." + aFormatElement.getDataElementName());
  					if(aDataElement == null)
  						throw new DSEInvalidRequestException(
  						DSEException.harmless,
  						aFormatElement.getDataElementName(),
  						"Invalid Request: (formatKeyedCollection: " +
  						aFormatElement.getDataElementName() + ")" +
  						". Format: " + this.getName() + ", Process: obtainDataElement");
	}
  				catch(Exception onfe)
	{
  					throw new DSEInvalidRequestException(
	  						DSEException.harmless,
  						aFormatElement.getDataElementName(),
  						"Invalid Request: (formatKeyedCollection: " +
  						aFormatElement.getDataElementName() + ")" +
  						". Format: " + this.getName() + ", Process: obtainDataElement", onfe);
	}
  			}
	}
	
  		return aDataElement;
  	}

	/********************************************************************************
	* unformat the input string to the aContext.
	* @param aString  String to unformatted.
	* @param aContext Context
	********************************************************************************/
	@Override
	public DataElement unformatContext(String aString, Context aContext)
	    throws DSEInvalidRequestException, 	DSEInvalidArgumentException
	{
		// tempString always holds the part of the input not yet consumed.
		String tempString = aString;
		for( int i = 0 ; i < getElements().size() ; i++ )
	{
			FormatElement aFormatElement = (FormatElement) getElements().elementAt(i);
			// extract returns this element's piece in [0] and the remainder in [1]; it also runs
			// for constant elements so their text is consumed.
			String[] extractedArray = aFormatElement.extract(tempString);
			
			// Constant elements consume input but write no data.
			if(!aFormatElement.isItConstant())
			{
				Object aDataElement = obtainDataElement(aFormatElement, aContext);

				// obtainDataElement may return the context itself, so the matching unformat
				// overload is chosen at runtime.
				if(aDataElement instanceof Context)
					aFormatElement.unformat(extractedArray[0], (Context)aDataElement );
				else
					aFormatElement.unformat(extractedArray[0], (DataElement)aDataElement );
			}
			tempString = extractedArray[1];
		}
		// The result is the context's keyed collection, not the last element written.
		return aContext.getKeyedCollection();
	}
	
	/********************************************************************************
	* unformat the input string to the aKeyedCollection.
	* @param aString  String to unformatted.
	* @param aKeyedCollection KeyedCollection
	********************************************************************************/
	@Override
	public KeyedCollection unformatKeyedCollection(String aString, KeyedCollection aKeyedCollection)
    	throws DSEInvalidRequestException,
    	       DSEInvalidArgumentException
    {
		String tempString = aString;
		
		for( int i = 0 ; i < getElements().size() ; i++ )
	{
			FormatElement aFormatElement = (FormatElement) getElements().elementAt(i);
			// As in unformatContext, [0] is parsed into the target and [1] becomes the input for
			// the next element.
			String[] extractedArray = aFormatElement.extract(tempString);

			if(!aFormatElement.isItConstant())
			{
				// This overload always returns a DataElement, possibly the collection itself, so
				// no runtime type dispatch is needed.
				DataElement aDataElement = obtainDataElement(aFormatElement, aKeyedCollection);
				aFormatElement.unformat(extractedArray[0], aDataElement );
			}
			tempString = extractedArray[1];
		}
		return aKeyedCollection;
    }
		
	
	/********************************************************************************
	* unformat the input string to the DataElement.  When unformatting into types
	* that implement KeyedCollection.
	* @param ndxFrom Begin index of the string to unformatted.
	* @param ndxTo   End index of the string to be unformatted.
	* @param aString  String to unformatted.
	* @param de        Output DataElement.
	********************************************************************************/
	@Override
	public int unformat (int ndxFrom, int ndxTo, String aString, DataElement de)
		throws DSEInvalidRequestException,
		       DSEInvalidArgumentException
	{
		checkIndexes (ndxFrom, ndxTo, aString);
		// Only keyed collections can take the record's elements; any other target is rejected.
		if ( !(de instanceof KeyedCollection))
		  {
		  	String tempString = aString;
		  	// The input shown in the error message is cut to its first 15 characters plus "...",
		  	// so a 40-character string shows only 15.
		  	if(aString.length() > 15)
		  		tempString = aString.substring(0,15) + "...";
			throw new DSEInvalidArgumentException (DSEException.harmless,
			                                       de.getName(),
			                                       "InvalidArgument: (unformatKeyedCollection: " +
			                                       de.getName() + " is not a KeyedCollection" + ")" +
			                                       ". Format: " + this.getName() + ", Process: unformat" +
			                                       ", String: " + tempString);
		  }
		// Parsing then continues by index through unformatKeyedCollection.
		return unformatKeyedCollection (ndxFrom, ndxTo, aString, (KeyedCollection) de);
	}
	
	
	/********************************************************************************
	* unformat the input string to the Context.
	* @param ndxFrom Begin index of the string to unformatted.
	* @param ndxTo   End index of the string to be unformatted.
	* @param str  String to unformatted.
	* @param ctx Context
	********************************************************************************/
	@Override
	public int unformat(int ndxFrom, int ndxTo, String str, Context ctx) 
	   throws DSEInvalidRequestException,
	          DSEInvalidArgumentException 
	{		
		checkIndexes (ndxFrom, ndxTo, str);
		// The index checks come first; parsing then continues in unformatContext.
		return unformatContext(ndxFrom, ndxTo, str, ctx);
	}
	
	/********************************************************************************
	* unformat the input string to the KeyedCollection.  It is called from 
	* unformat(DataElement...).
	* @param ndxFrom Begin index of the string to unformatted.
	* @param ndxTo   End index of the string to be unformatted.
	* @param aString  String to unformatted.
	* @param kc KeyedCollection
	********************************************************************************/
    public int unformatKeyedCollection(int ndxFrom, int ndxTo, String aString, KeyedCollection kc) 
      throws DSEInvalidRequestException,
             DSEInvalidArgumentException {
       
        FormatElement fmt = null;
        DataElement de = null;

        // Unlike the string-based version, constant elements are not skipped here: every element
        // is resolved and unformatted.
        for (int i = 0; i < getElements().size(); i++){

            /*
             * Get the next format element of this format.
             */
            fmt = (FormatElement) getElements ().elementAt (i);
            de = obtainDataElement(fmt, kc);
            
            // Each element returns the position where the next one starts parsing.
            ndxFrom = fmt.unformat(ndxFrom, ndxTo, aString, de);     
           
            // Parsing stops early once the position reaches a non-negative ndxTo: with ndxFrom 0
            // and ndxTo 10, a first element that ends at 10 returns 10 and the remaining elements
            // are not read. A negative ndxTo never stops the loop early.
            if (0 <= ndxTo && ndxFrom == ndxTo)
              return ndxFrom;

        }
        
        return ndxFrom;

    }
    
    /********************************************************************************
     * unformat the input string to the Context.  This runs through all formats in
     * current format and unformats them into a de in resolved context; data
     * elements that do not exist yet are created from the format.
     * @param ndxFrom Begin index of the string to unformatted.
     * @param ndxTo   End index of the string to be unformatted.
     * @param aString  String to unformatted.
     * @param aContext Context
     ********************************************************************************/ 
    public int unformatContext(int ndxFrom, int ndxTo, String aString, Context aContext) 
      throws DSEInvalidRequestException,
             DSEInvalidArgumentException {
       
        Object de = null;
        FormatElement fmt = null;

        for (int i = 0; i < getElements().size(); i++){
            fmt = (FormatElement) getElements ().elementAt (i);
            
            // The result is either the context itself or a data element inside it, created when
            // missing.
            de = obtainDataElement(fmt, aContext);
           
            // The runtime type picks the unformat overload, as in the string-based
            // unformatContext.
            if(de instanceof Context)
			    ndxFrom = fmt.unformat(ndxFrom, ndxTo, aString, (Context)de );
			else
			    ndxFrom = fmt.unformat(ndxFrom, ndxTo, aString, (DataElement)de );
            
            // The same early stop as in unformatKeyedCollection applies once the position reaches
            // a non-negative ndxTo.
            if (0 <= ndxTo && ndxFrom == ndxTo)
              return ndxFrom;
        }
        
        return ndxFrom;
    }
}
