/*
 * Parses a flat string into the data elements of a context or keyed collection, and creates any
 * target element that the record's format describes but that does not yet exist. The unformat
 * methods walk this record's format elements in order and give each one its slice of the input or
 * its start position. For each element they call obtainDataElement to find where the value goes.
 * obtainDataElement chooses its target by whether this record's data element name and the
 * element's are empty, "*" or a real name, and falls back to addElementFromFormat when a lookup
 * finds nothing. addElementFromFormat recurses through keyed and indexed collection formats,
 * building fields and collections under dotted paths in the given keyed collection.
 */
package com.ibm.btt.base;

import java.io.IOException;

	/**
	 * A record format whose target data structure is built on demand from the format tree instead
	 * of having to exist before parsing.
	 */
	public class DynamicRecordFormat extends RecordFormat
	{
		int currentSize = 0;

		public DynamicRecordFormat()
		{
		}
		
		/**
		 * Creates a DynamicRecordFormat from the given format string.
		 *  
		 * @param p_formatString
		 * @throws IOException
		 */
		public DynamicRecordFormat(String p_formatString) throws IOException
		{
			super(p_formatString);
		}



		/**
		 * Creates the data element that the format element describes under a dotted path in the
		 * keyed collection, and recurses into children so that the whole subtree exists
		 * afterwards. Each element is created through setValueAt with a null value and a class
		 * name that matches its format type. Format types other than field, keyed collection and
		 * indexed collection formats add nothing.
		 */
		protected void addElementFromFormat(String currentDataElement, FormatElement currentFormatElement, KeyedCollection currentKeyedCollection)
			throws DSEObjectNotFoundException, DSEInvalidArgumentException
		{

            // Decorators are unwrapped first so that the type checks below see the underlying
            // format.
            FormatElement decoratedElement = currentFormatElement.rootDecorated();
            
			String currentElementName = decoratedElement.getDataElementName();
			// Keyed collection formats without a data element name fall back to their format name;
			// field and indexed formats keep a name that may be null.
			if (currentElementName == null && decoratedElement instanceof KeyedCollectionFormat)
			{
				currentElementName = decoratedElement.getName();
			}
			// With an empty path the element becomes a direct child of the collection, e.g. an
			// element named "amount" gets the path "amount".
			if (currentDataElement == null || currentDataElement.length() == 0)
			{
				/**
				 * no path given: start from the element's own name
				 */
				currentDataElement = currentElementName;
			}

			// indexOf is a substring test, so any occurrence of the name counts: path "customer"
			// with name "id" becomes "customer.id", but "items.0" with name "item" stays as is
			// because "item" occurs inside "items".
			if (currentDataElement.indexOf(currentElementName) == -1)
			{
				/**
				 * append the element name when the path does not already contain it
				 */

				currentDataElement = currentDataElement + "." + currentElementName;
			}
						
			// Field formats become DataField leaves whose value starts as null.
			if (decoratedElement instanceof FieldFormat) {
				currentKeyedCollection.setValueAt(currentDataElement, null, "com.ibm.btt.base.DataField");
				// A path ending in a digit is an indexed slot such as "list.0"; the element
				// created there is renamed to the format element's name so that it is not named
				// after its index.
				if ( Character.isDigit(currentDataElement.charAt(currentDataElement.length() - 1)) ) {
					DataElement childElement = currentKeyedCollection.getElementAt(currentDataElement);
					childElement.setName(currentElementName);
				}
			}
			else if (decoratedElement instanceof KeyedCollectionFormat)
			{
				if (currentElementName == null)
				{
					currentElementName = decoratedElement.getName();
				}
				
				// Keyed collection formats become a KeyedCollection node, which must exist before
				// its children are added beneath it.
				currentKeyedCollection.setValueAt(currentDataElement, null, "com.ibm.btt.base.KeyedCollection");				
				if ( Character.isDigit(currentDataElement.charAt(currentDataElement.length() - 1)) ) {
					DataElement childElement = currentKeyedCollection.getElementAt(currentDataElement);
					childElement.setName(currentElementName);
				}				

				// Each child gets this path, a dot and its own data element name, e.g.
				// "customer.address"; the substring test in the recursive call then finds the name
				// and does not append it a second time.
				String childDataElement = currentDataElement + ".";
				// The format is read as a RecordFormat to get its ordered child formats, and the
				// children are created in that order.
				Vector collectionElements = ((RecordFormat) decoratedElement).getElements();
				for (int i = 0; i < collectionElements.size(); i++)
				{
					FormatElement childFormatElement = (FormatElement) collectionElements.elementAt(i);
					addElementFromFormat(childDataElement + childFormatElement.getDataElementName(), childFormatElement, currentKeyedCollection);
				}
				
				childDataElement = "";

			}
			else if (decoratedElement instanceof IndexedCollectionFormat)
			{
				// Indexed collection formats become an IndexedCollection node, with one child per
				// repeat slot added below.
				currentKeyedCollection.setValueAt(currentDataElement, null, "com.ibm.btt.base.IndexedCollection");
				
				if ( Character.isDigit(currentDataElement.charAt(currentDataElement.length() - 1)) ) {
					DataElement childElement = currentKeyedCollection.getElementAt(currentDataElement);
					childElement.setName(currentElementName);
				}								
				
				// getTimesRepeat gives the number of slots to build; a value of -1 builds a single
				// slot.
				int elementLimit = ((IndexedCollectionFormat) decoratedElement).getTimesRepeat();
				String childDataElement = currentDataElement + ".";

				if (elementLimit == -1)
					elementLimit = 1;
					
				// Every slot reuses the same element format under the paths "list.0", "list.1" and
				// so on; a repeat count of 3 builds slots 0, 1 and 2.
				for (int i = 0; i < elementLimit; i++)
				{
					FormatElement childFormatElement = ((IndexedCollectionFormat) decoratedElement).getElement();
					addElementFromFormat(childDataElement + i, childFormatElement, currentKeyedCollection);
				}
				
				childDataElement = "";

				// The collection is found again by its element name at any depth rather than by
				// its full path, and its value is then set to its own element list.
				IndexedCollection indexedCollection = (IndexedCollection) currentKeyedCollection.getElementAtAnyLevel(currentElementName);
				indexedCollection.setValue(indexedCollection.getElements());
			}
		}
		
		/**
		 * Gets a data element from the recordFormat based on format and context information passed.
		 */
		@Override
		protected Object obtainDataElement(FormatElement currentFormatElement, Context currentContext) throws DSEInvalidRequestException
		{
		
			// Returns either the context itself, when the value should go straight into it, or a
			// data element found or created in the context's keyed collection; any failure while
			// building is rethrown as DSEInvalidRequestException.
			Object recordElement = null;

			// This record's own data element name acts as the path prefix and the element's name
			// as the leaf; each is classed as empty, "*" or a real name.
			boolean formatContextEmpty = JavaExtensions.isEmpty(getDataElementName());
			boolean formatElementEmpty = JavaExtensions.isEmpty(currentFormatElement.getDataElementName());
			boolean formatContextStar = false;
			boolean formatElementStar = false;

			if (!formatContextEmpty)
				formatContextStar = getDataElementName().equals("*");
			if (!formatElementEmpty)
				formatElementStar = currentFormatElement.getDataElementName().equals("*");

			// A "*" record with an unnamed element marks the element itself as "*"; this writes to
			// the shared format element, so later calls also see "*" as its name.
			if (formatContextStar && formatElementEmpty)
			{
				currentFormatElement.setDataElementName("*");
				formatElementStar = true;
			}

			// These combinations need no lookup: the element's value goes into the context as a
			// whole.
			if ((formatContextEmpty && formatElementEmpty) || (formatContextEmpty && formatElementStar) || (formatContextStar && formatElementStar)) 
			{
				return currentContext;
			}

			if (formatContextEmpty)
			{
				// With dataElementEmpty set, the structure is built first and then read with
				// getElementAt; without it, an existing element is reused and building is only the
				// fallback.
				if (dataElementEmpty)
				{
					try
					{
						KeyedCollection currentKeyedCollection = currentContext.getKeyedCollection();						
						addElementFromFormat("", currentFormatElement, currentKeyedCollection);
						recordElement = currentKeyedCollection.getElementAt(currentFormatElement.getDataElementName());
					}
					catch (Exception e)
					{
						throw new DSEInvalidRequestException(DSEException.harmless, currentFormatElement.getDataElementName(), "Invalid Request: (formatContext: " + currentFormatElement.getDataElementName() + "). Format: " + getName() + ", Process: obtainDataElement", e);
					}
				}
				else
				{
					recordElement = currentContext.tryGetElementAt(currentFormatElement.getDataElementName());
					if (recordElement == null)
					{
						try
						{
							KeyedCollection currentKeyedCollection = currentContext.getKeyedCollection();						
							addElementFromFormat("", currentFormatElement, currentKeyedCollection);
							recordElement = currentKeyedCollection.tryGetElementAt(currentFormatElement.getDataElementName());
							// This throw sits inside the try, so the catch below wraps it as the
							// cause of a second DSEInvalidRequestException.
							if (recordElement == null)
								throw new DSEInvalidRequestException(DSEException.harmless, currentFormatElement.getDataElementName(), "Invalid Request: (formatContext: " + currentFormatElement.getDataElementName() + "). Format: " + getName() + ", Process: obtainDataElement");
						}
						catch (Exception e)
						{
							throw new DSEInvalidRequestException(DSEException.harmless, currentFormatElement.getDataElementName(), "Invalid Request: (formatContext: " + currentFormatElement.getDataElementName() + "). Format: " + getName() + ", Process: obtainDataElement", e);
						}
					}
				}
			}
			else if (formatElementEmpty)
			{
				// In this branch the record has a name and the element does not.
				if (dataElementEmpty)
				{
				
					try
					{
						KeyedCollection currentKeyedCollection = currentContext.getKeyedCollection();						
						addElementFromFormat("", currentFormatElement, currentKeyedCollection);
						recordElement = currentKeyedCollection.getElementAt(currentFormatElement.getDataElementName());
					}
					catch (Exception e)
					{
						throw new DSEInvalidRequestException(DSEException.harmless, currentFormatElement.getDataElementName(), "Invalid Request: (formatContext: " + currentFormatElement.getDataElementName() + "). Format: " + getName() + ", Process: obtainDataElement", e);
					}
				}
				else
				{
					// When the context's keyed collection already carries the record's name, the
					// context is the record and is returned as it is.
					if (currentContext.getKeyedCollection().getName().equals(getDataElementName()))
					{
						return currentContext;
					}
					else
					{
						// The first lookup uses the record's name, but the retry after building
						// uses the element's name.
						recordElement = currentContext.tryGetElementAt(getDataElementName());
						if (recordElement == null)
						{
							try
							{
								KeyedCollection currentKeyedCollection = currentContext.getKeyedCollection();						
								addElementFromFormat("", currentFormatElement, currentKeyedCollection);
								recordElement = currentKeyedCollection.tryGetElementAt(currentFormatElement.getDataElementName());
								if (recordElement == null)
									throw new DSEInvalidRequestException(DSEException.harmless, currentFormatElement.getDataElementName(), "Invalid Request: (formatContext: " + currentFormatElement.getDataElementName() + "). Format: " + getName() + ", Process: obtainDataElement");
							}
							catch (Exception e)
							{
								throw new DSEInvalidRequestException(DSEException.harmless, currentFormatElement.getDataElementName(), "Invalid Request: (formatContext: " + currentFormatElement.getDataElementName() + "). Format: " + getName() + ", Process: obtainDataElement", e);
							}
						}
					}
				}
			}
			else
			{
				// Both are named, so the record name serves as a path prefix, unless the context's
				// collection already is the record, in which case the prefix is blank. For
				// example, record "customer" and element "id" give the path "customer.id".
				String formatContextDataElement = getDataElementName();
				if (currentContext.getKeyedCollection().getName().equals(getDataElementName()))
					formatContextDataElement = "";
					
				// A "*" element stands for the whole record: the context when the prefix is blank,
				// otherwise the element at the prefix path.
				if (formatElementStar)
				{	
					if (formatContextDataElement.equals(""))
						return currentContext;
					else
						recordElement = currentContext.tryGetElementAt(formatContextDataElement);
				}
				else	
				{
					recordElement = currentContext.tryGetElementAt((formatContextDataElement.equals("") ? "" : formatContextDataElement + ".") + currentFormatElement.getDataElementName());
				}
				
				if (recordElement == null)
				{
				
					try
					{
						KeyedCollection currentKeyedCollection = currentContext.getKeyedCollection();						
						
						// The full path is passed, so the substring test in addElementFromFormat
						// finds the element name and does not append it again; "customer.id"
						// creates a DataField at exactly that path.
						addElementFromFormat((formatContextDataElement.equals("") ? "" : formatContextDataElement + ".") + currentFormatElement.getDataElementName(), currentFormatElement, currentKeyedCollection);

						if (formatContextDataElement.length() == 0)
						{
							recordElement = currentKeyedCollection.tryGetElementAt(currentFormatElement.getDataElementName());
						}
						else
						{
							recordElement = currentKeyedCollection.tryGetElementAt(formatContextDataElement + "." + currentFormatElement.getDataElementName());
						}
						
						if (recordElement == null)
							throw new DSEInvalidRequestException(DSEException.harmless, currentFormatElement.getDataElementName(), "Invalid Request: (formatKeyedCollection: " + currentFormatElement.getDataElementName() + "). Format: " + getName() + ", Process: obtainDataElement");
					}
					catch (Exception e)
					{
						throw new DSEInvalidRequestException(DSEException.harmless, currentFormatElement.getDataElementName(), "Invalid Request: (formatKeyedCollection: " + currentFormatElement.getDataElementName() + "). Format: " + getName() + ", Process: obtainDataElement", e);
					}
				}
			}

			return recordElement;
		}

		/**
		 * Gets a data element from the recordFormat based on format and keyed collection information passed.
		 */
		@Override
		protected DataElement obtainDataElement(FormatElement currentFormatElement, KeyedCollection currentKeyedCollection) throws DSEInvalidRequestException
		{

			// Follows the same case split as the Context overload, but works on a keyed collection
			// and returns the collection itself wherever that overload returns the context.
			DataElement recordElement = null;

			boolean formatContextEmpty = JavaExtensions.isEmpty(getDataElementName());
			boolean formatElementEmpty = JavaExtensions.isEmpty(currentFormatElement.getDataElementName());
			boolean formatContextStar = false;
			boolean formatElementStar = false;

			if (!formatContextEmpty)
				formatContextStar = getDataElementName().equals("*");
			if (!formatElementEmpty)
				formatElementStar = currentFormatElement.getDataElementName().equals("*");

			if (formatContextStar && formatElementEmpty)
			{
				currentFormatElement.setDataElementName("*");
				formatElementStar = true;
			}

			// Unlike the Context overload, these cases first build the format's structure into the
			// collection and only then return the collection.
			if ((formatContextEmpty && formatElementEmpty) || (formatContextEmpty && formatElementStar) || (formatContextStar && formatElementEmpty) || (formatContextStar && formatElementStar))
			{
				try
				{
					addElementFromFormat("", currentFormatElement, currentKeyedCollection);
					return currentKeyedCollection;
				}
				catch (Exception e)
				{
					throw new DSEInvalidRequestException(DSEException.harmless, currentFormatElement.getDataElementName(), "Invalid Request: (formatKeyedCollection: " + currentFormatElement.getDataElementName() + "). Format: " + getName() + ", Process: obtainDataElement", e);
				}
			}

			if (formatContextEmpty)
			{
				// With dataElementEmpty set, the structure is always built before the lookup;
				// otherwise building happens only when the lookup finds nothing.
				if (dataElementEmpty)
				{
					try
					{
						addElementFromFormat("", currentFormatElement, currentKeyedCollection);
						recordElement = currentKeyedCollection.getElementAt(currentFormatElement.getDataElementName());
					}
					catch (Exception e)
					{
						throw new DSEInvalidRequestException(DSEException.harmless, currentFormatElement.getDataElementName(), "Invalid Request: (formatKeyedCollection: " + currentFormatElement.getDataElementName() + "). Format: " + getName() + ", Process: obtainDataElement", e);
					}
				}
				else
				{
					recordElement = currentKeyedCollection.tryGetElementAt(currentFormatElement.getDataElementName());
					if (recordElement == null)
					{
						try
						{
							addElementFromFormat("", currentFormatElement, currentKeyedCollection);
							recordElement = currentKeyedCollection.tryGetElementAt(currentFormatElement.getDataElementName());
							if (recordElement == null)
								throw new DSEInvalidRequestException(DSEException.harmless, currentFormatElement.getDataElementName(), "Invalid Request: (formatKeyedCollection: " + currentFormatElement.getDataElementName() + "). Format: " + getName() + ", Process: obtainDataElement");
						}
						catch (Exception e)
						{
							throw new DSEInvalidRequestException(DSEException.harmless, currentFormatElement.getDataElementName(), "Invalid Request: (formatKeyedCollection: " + currentFormatElement.getDataElementName() + "). Format: " + getName() + ", Process: obtainDataElement", e);
						}
					}
				}
			}
			else if (formatElementEmpty)
			{
				if (dataElementEmpty)
				{
					try
					{
						addElementFromFormat("", currentFormatElement, currentKeyedCollection);
						recordElement = currentKeyedCollection.getElementAt(currentFormatElement.getDataElementName());
					}
					catch (Exception e)
					{
						throw new DSEInvalidRequestException(DSEException.harmless, currentFormatElement.getDataElementName(), "Invalid Request: (formatKeyedCollection: " + currentFormatElement.getDataElementName() + "). Format: " + getName() + ", Process: obtainDataElement", e);
					}
				}
				else
				{
					// The collection counts as the record when its name equals the record name or
					// is the record name's last dotted segment, e.g. record "order.customer" with
					// collection "customer".
					if (currentKeyedCollection.getName().equals(getDataElementName()) || getDataElementName().endsWith("." + currentKeyedCollection.getName())) 
					{
						return currentKeyedCollection;
					}
					else
					{
						recordElement = currentKeyedCollection.tryGetElementAt(getDataElementName());
						if (recordElement == null)
						{
							try
							{
								addElementFromFormat("", currentFormatElement, currentKeyedCollection);
								recordElement = currentKeyedCollection.tryGetElementAt(currentFormatElement.getDataElementName());
								if (recordElement == null)
									throw new DSEInvalidRequestException(DSEException.harmless, currentFormatElement.getDataElementName(), "Invalid Request: (formatKeyedCollection: " + currentFormatElement.getDataElementName() + "). Format: " + getName() + ", Process: obtainDataElement");
							}
							catch (Exception e)
							{
								throw new DSEInvalidRequestException(DSEException.harmless, currentFormatElement.getDataElementName(), "Invalid Request: (formatKeyedCollection: " + currentFormatElement.getDataElementName() + "). Format: " + getName() + ", Process: obtainDataElement", e);
							}
						}
					}
				}
			}
			else
			{
				String formatContextDataElement = getDataElementName();
				// The same name rule blanks the prefix here, so paths are then resolved relative
				// to the collection itself.
				if (currentKeyedCollection.getName().equals(getDataElementName()) || getDataElementName().endsWith("." + currentKeyedCollection.getName())) 
					formatContextDataElement = "";

				if (formatElementStar)
				{
					if (formatContextDataElement.equals(""))
						return currentKeyedCollection;
					else
						recordElement = currentKeyedCollection.tryGetElementAt(formatContextDataElement);
				}
				else
				{
					recordElement = currentKeyedCollection.tryGetElementAt((formatContextDataElement.equals("") ? "" : formatContextDataElement + ".") + currentFormatElement.getDataElementName());
				}
				
				if (recordElement == null)
				{
					try
					{
						// Only the prefix is passed here and addElementFromFormat appends the
						// element name: prefix "customer" with element "id" gives "customer.id",
						// and a blank prefix gives just "id".
						addElementFromFormat(formatContextDataElement, currentFormatElement, currentKeyedCollection);
						if (formatContextDataElement.length() == 0)
						{
							recordElement = currentKeyedCollection.tryGetElementAt(currentFormatElement.getDataElementName());
						}
						else
						{
							recordElement = currentKeyedCollection.tryGetElementAt(formatContextDataElement + "." + currentFormatElement.getDataElementName());
						}
						if (recordElement == null)
							throw new DSEInvalidRequestException(DSEException.harmless, currentFormatElement.getDataElementName(), "Invalid Request: (formatKeyedCollection: " + currentFormatElement.getDataElementName() + "). Format: " + getName() + ", Process: obtainDataElement");
					}
					catch (Exception e)
					{
						throw new DSEInvalidRequestException(DSEException.harmless, currentFormatElement.getDataElementName(), "Invalid Request: (formatKeyedCollection: " + currentFormatElement.getDataElementName() + "). Format: " + getName() + ", Process: obtainDataElement", e);
					}
				}
			}

			return recordElement;
		}

		/**
		 * Moves data information from String (buffer) to the context object based on format element information.
		 */
		@Override
		public DataElement unformatContext(String substring, Context currentContext) 
			throws DSEInvalidRequestException, DSEInvalidArgumentException
		{
			// newStream holds the unread tail of the input. Each element's extract splits it into
			// the element's own part (source[0]) and the rest (source[1]), so the elements consume
			// the input strictly in order.
			String newStream = substring;
			for (int i = 0; i < getElements().size(); i++)
			{
				FormatElement currentFormatElement = (FormatElement) getElements().elementAt(i);
				String source[] = currentFormatElement.extract(newStream);
				// Constant elements still consume their part of the input but write nothing and
				// need no target.
				if (!currentFormatElement.isItConstant())
				{
					Object recordElement = obtainDataElement(currentFormatElement, currentContext);
					// The target may be the context itself, so the unformat overload is chosen by
					// the runtime type.
					if (recordElement instanceof Context)
						currentFormatElement.unformat(source[0], (Context) recordElement);
					else
						currentFormatElement.unformat(source[0], (DataElement) recordElement);
				}
				newStream = source[1];
			}
			// The context's keyed collection is returned, not the context.
			return currentContext.getKeyedCollection();
		}

		/**
		 * Moves data information from String (buffer) to the keyed collection object based on format element information.
		 */
		@Override
		public KeyedCollection unformatKeyedCollection(String substring, KeyedCollection currentKeyedCollection) 
			throws DSEInvalidRequestException, DSEInvalidArgumentException
		{
			String newStream = substring;
			for (int i = 0; i < getElements().size(); i++)
			{
				FormatElement currentFormatElement = (FormatElement) getElements().elementAt(i);
				// As in the Context variant, each element takes its slice from the front of the
				// remaining input.
				String source[] = currentFormatElement.extract(newStream);
				if (!currentFormatElement.isItConstant())
				{
					// Every non-constant element gets a target that is looked up or created
					// through obtainDataElement before its value is written.
					DataElement recordElement = obtainDataElement(currentFormatElement, currentKeyedCollection);
					currentFormatElement.unformat(source[0], recordElement);
				}
				newStream = source[1];
			}
			return currentKeyedCollection;
		}

		/**
		 * Moves data information from input object to destination object based on the format for the subelement.
		 */
		@Override
		public int unformat(int initial, int upto, String input, DataElement dataElement) throws DSEInvalidRequestException, DSEInvalidArgumentException
		{

			checkIndexes(initial, upto, input);

			// Only a keyed collection can take a record's elements; any other data element is
			// rejected with DSEInvalidArgumentException.
			if (dataElement instanceof KeyedCollection)
			{
				return unformatKeyedCollection(initial, upto, input, (KeyedCollection) dataElement);
			}
			else
			{
				// The message quotes at most the first 15 characters of the input, so a
				// 20-character input shows 15 characters followed by "...".
				String buffer = input;
				if (input.length() > 15)
					buffer = input.substring(0, 15) + "...";

				throw new DSEInvalidArgumentException(DSEException.harmless, dataElement.getName(), "InvalidArgument: (unformatKeyedCollection: " + dataElement.getName() + " is not a KeyedCollection). Format: " + getName() + ", Process: unformat, String: " + buffer);
			}
		}

		/**
		 * Moves data information from input object to destination object based on the format for the subelement.
		 */
		@Override
		public int unformat(int initial, int upto, String input, Context context) 
			throws DSEInvalidRequestException, DSEInvalidArgumentException
		{
			checkIndexes(initial, upto, input);
			// A context needs no type check, unlike the DataElement overload, and goes straight to
			// the element loop.
			return unformatContext(initial, upto, input, context);
		}
		
		/**
		 * Moves data information from input object to destination object based on the format for the subelement.
		 */
		public int unformatKeyedCollection(int initial, int upto, String input, KeyedCollection currentKeyedCollection) 
			throws DSEInvalidRequestException, DSEInvalidArgumentException
		{
			DataElement recordElement = null;
			// current is the read position: each element starts where the previous one stopped and
			// returns the position after the part it read.
			int current = initial;
			for (int i = 0; i < getElements().size(); i++)
			{
				FormatElement currentFormatElement = (FormatElement) getElements().elementAt(i);
				// Constant elements are not skipped here, unlike the String overload, so each one
				// also gets a target from obtainDataElement.
				current = currentFormatElement.unformat(current, upto, input, obtainDataElement(currentFormatElement, currentKeyedCollection));
				// A non-negative upto marks a stop position. For example, with upto 10, once an
				// element returns 10 the remaining elements are not read; a negative upto turns
				// the check off, and all elements are read.
				if (upto >= 0 && current == upto)
				{
					return current;
				}
			}
			return current;
		}
		
		/**
		 * Moves data information from input object to destination object based on the format for the subelement.
		 */
		public int unformatContext(int initial, int upto, String input, Context context) 
			throws DSEInvalidRequestException, DSEInvalidArgumentException
		{
			Object recordElement = null;
			int current = initial;
			for (int i = 0; i < getElements().size(); i++)
			{
				FormatElement currentFormatElement = (FormatElement) getElements().elementAt(i);
				// The target is resolved again for each element, so the targets are built in the
				// context as the elements are reached.
				recordElement = obtainDataElement(currentFormatElement, context);
				// The target may be the context itself or a data element, and the matching
				// unformat overload is chosen by type.
				if (recordElement instanceof Context)
					current = currentFormatElement.unformat(current, upto, input, (Context) recordElement);
				else
					current = currentFormatElement.unformat(current, upto, input, (DataElement) recordElement);
				// The same stop rule applies: reaching a non-negative upto ends the loop early and
				// returns that position.
				if (upto >= 0 && current == upto)
				{
					return current;
				}
			}
			return current;
		}			
	}
