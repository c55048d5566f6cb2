/*
 * Exposes a Java object array as a DataCollection. The array is either held directly, or reached
 * through a parent bean's getter and setter, or through a containing map, list or array at a key.
 * Element access (tryGetElementAt, getEnumeration, nestedQualifiedElements) wraps simple metadata
 * component types in IndexDataField views bound to the array. Other elements become bean elements
 * built by BeanUtils.getBeanElementAt. addElement fills slots in order through the shared index
 * counter. Externalization writes the array, parent, subParent, key and index in a fixed order
 * that readExternal reads back in the same order, with an empty string standing for null.
 */
package com.ibm.btt.bean;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DataCollection;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.DataField;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * <p>ArrayCollection.java, the handler for array Object 
 */
public class ArrayCollection extends AbstractBeanIndexCollection
{	
    private static final String COPYRIGHT = 
        "Licensed Materials - Property of Acme Corp " 
		+ "Restricted Materials of Acme Corp 5724-H82 "
		+ "(C) Copyright Acme Corp. 2008, 2009 All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure " 
		+ "restricted by GSA ADP Schedule Contract with Acme Corp ";
    
    /**
     * Used only to report instantiation failures in getDataElement and tryGetElementAt.
     */
    private static BTTLog logger = 
        BTTLogFactory.getLog(ArrayCollection.class.getName());
    
    /**
     * Backing array read by size, the element accessors and the enumeration; when null, size
     * reports 0.
     */
    private Object[] array = null; 
    
    /**
     * holds the parent if top-level array
     */
    private Object parent = null;

    /**
     * the containing map, list or array if the array is nested
     */
    private Object subParent = null;
    
    /**
     * Position of this array inside a containing list or array, used by setValue and getValue;
     * createDataElement also passes it to BeanUtils.getBeanElementAt.
     */
    private int key  = 0;
    
    /**
     * the internal index
     */
    private int index = 0;
    
    /**
     * constructs an ArrayCollection
     */
    public ArrayCollection()
    {
        super();
    }
    
    /**
     * constructs an ArrayCollection
     * 
     * @param obj  an Object array
     * @param parentBean
     */
    protected ArrayCollection(
        Object[] obj, 
        Object parentBean)
    {
        // Top-level form: setValue and getValue go through the parent bean's setter and getter for
        // the property named by getName().
        super();
        this.array = obj;
        this.parent = parentBean;
    }
    
    /**
     * construct an new ArrayCollection
     */
    protected ArrayCollection(
        Object[] obj, 
        int key, 
        Object parent)
    {
        // Nested form: setValue and getValue go through the containing map by getName(), or the
        // containing list or array at key.
        super();
        this.array = obj;
        this.subParent = parent;
        this.key = key;
    }
    
    
    /**
     * @see com.ibm.btt.base.DataCollection#size()
     */
    public int size()
    {
    	if(array == null)
    	{
    		return 0;
    	}
        return array.length;
    }
    
    /**
     * @deprecated
     * this method will not work in the ArrayCollection
     * @see com.ibm.btt.base.DataCollection#addElement
     */
    public void addElement(DataElement dataElement)
    {
        
        // A null element or an unset array is ignored without error, so nothing is stored and
        // index does not advance.
        if(dataElement == null)
        {
            return;
        }
        if(array == null)
        {
        	return;
        }
        if(index > array.length)
        {
            throw new ArrayIndexOutOfBoundsException(
                "the request size:"
                +index 
                +" have exceed the array's length:"
                +this.array.length);
        }
        // Stores the element's value, not the element, then advances index; for example after two
        // calls index is 2 and the third call writes array[2].
        array[index] = dataElement.getValue();
        index++;
    }
    
    /**
     * @see com.ibm.btt.base.DataCollection#getDataElement()
     */
    public DataElement getDataElement()
    {
        // Builds a template element for the array's component type: simple metadata types get an
        // IndexDataField with no array at the current index; other types get a fresh instance from
        // createElement. If createElement fails, the failure is logged at debug level and null is
        // returned.
        Class<?> type = array.getClass().getComponentType();
        if(type != null)
        {
            if(BeanUtils.isMetaData(type))
            {
                return new IndexDataField(null, index);
            }
            else
            {
                try
                {
                    return createElement(false);
                }
                catch (DSEInvalidRequestException e)
                {
                    if(logger.doDebug())
                    {
                        logger.debug(
                            "DSEInvalidRequestException:", e);
                    }

                }
            }
        }
        return null;
    }
    
    /**
     * @deprecated
     * create the data element for the Object
     * @param obj the Object, which to create the Element
     * @param name the name of the element
     * @return the DataElement, may be a DataCollection or a
     * a DataField
     */
    protected DataElement createDataElement(
        Object obj, String name)
    {
        return 
            BeanUtils.getBeanElementAt(name, obj, key,null,null);
    }
    
    
    /**
     * @deprecated  the parameter 
     * <code>shareDescriptor</code> is not used.
     * @see com.ibm.btt.base.DataCollection#createElement(boolean)
     */
    public DataElement createElement(boolean shareDescriptor) 
    throws DSEInvalidRequestException
    {
        
        Object obj = null;
        Class<?> type = null;
        try 
        {
           // For a nested array type such as String[][], the new inner array takes its length from
           // array[0], so slot 0 must hold a value; primitive inner arrays are sized by
           // BeanUtils.getSimpleArrayLength instead.
           type = array.getClass().getComponentType();
           if(type.isArray())
            {
               if(!type.getComponentType().isPrimitive())
               {
                   obj= Array.newInstance(type.getComponentType(), 
                               Array.getLength(array[0]));
               }
               else
               {
                   obj = Array.newInstance(type.getComponentType(), 
                           BeanUtils.getSimpleArrayLength(array[0]));
               }
            }
           else
           {
               // Non-array component types need an accessible no-argument constructor; reflection
               // failures are rethrown unchecked.
               obj= type.newInstance();
           }
        } 
        catch (IllegalAccessException e) 
        {
           throw new RuntimeException(e);
            
        } 
        catch (InstantiationException e) 
        {
            throw new RuntimeException(e);
        }
        
        // For simple metadata types the instance built above is not used; the field views the held
        // array at the current index.
        if(BeanUtils.isMetaData(type))
        {
            return new IndexDataField(array, index);
        }
        // The element is named by the inherited subTag and built with key, not index.
        return  createDataElement(obj, subTag);
    }

    /**
     * @deprecated
     * nestedQualifiedElements
     * @see com.ibm.btt.base.DataCollection#nestedQualifiedElements(java.util.Hashtable,java.lang.String)
     */
    public void nestedQualifiedElements(
        Hashtable theTable,
        String Path)
    {
        DataElement anElement = null;
        int position = 0;
        String qualifiedName = null;
        // Adds a separator so keys become "path.0", "path.1" and so on; a null or empty path gives
        // bare "0", "1".
        if (Path != null && !Path.equals("")) 
        {
            Path += '.';
        }
        else 
        {
            Path = "";
        }
        // Checked once on the declared component type, so every slot is treated the same way, even
        // null slots.
        boolean isSimpleType = BeanUtils.isMetaData(array.getClass().getComponentType());
        for(int i=0; i< size(); i++)
        {
            
            if(isSimpleType)
            {
               anElement = new IndexDataField(array, i);
            }
            else
            {
                Object obj = array[i];
                // A null slot gets no table entry but still uses up its position, so keys stay
                // equal to array indexes; for example [a, null, c] yields keys "0" and "2".
                if(obj == null)
                {
                    position++;
                    continue;
                }
                String elementName = generateDataElementName(
                        obj.getClass().getSimpleName());
                anElement = BeanUtils.getBeanElementAt(
                        elementName,obj, 0, null, null);
            }
            qualifiedName = Path + position;
            theTable.put(qualifiedName, anElement);
            // Collections register their own children, using this element's qualified name as the
            // prefix.
            if(!(anElement instanceof DataField))
            {
                ((DataCollection)anElement).nestedQualifiedElements(
                        theTable, qualifiedName);               
            }
            
            position++;
        }
    }
    
    /**
     * @see DataCollection#getEnumeration()
     */
    public Enumeration getEnumeration()
    {
       // The enumeration keeps the array reference current at this call, so a later setValue that
       // replaces the held array does not change what it walks.
       return new MyEnumeration(array);     
    }
    
    class MyEnumeration implements Enumeration
    {
    	Object [] array;
    	int pos = 0;
    	public MyEnumeration(Object [] fields)
    	{
    		this.array = fields;
    	}
    	public boolean hasMoreElements()
    	{
    		return pos < array.length;
    	}
    	
    	public Object nextElement()
    	{
    		// Converting the element and advancing pos happen under the outer collection's lock,
    		// so concurrent nextElement calls on one enumeration never return the same position
    		// twice.
    		synchronized(ArrayCollection.this){
				if(pos < array.length)
				{
					// A null slot comes back as null, not skipped.
					DataElement el = convert2DataElement(array[pos], pos);
					pos ++;
					return el;
				}
    		}
    		throw new NoSuchElementException();
    	}
    }
    
    /**
     * private method which convert java type to DataElement
     */
    private DataElement convert2DataElement(
    		Object obj,
    		int location)
    {
    	if(obj == null){
    		return null;
    	}
        // Decides by the element's runtime class rather than the array's component type; the
        // IndexDataField reads the collection's current array at location.
        if(BeanUtils.isMetaData(obj.getClass()))
        {
           return new IndexDataField(array, location);
        }
        else
        {
        	 String elementName = generateDataElementName(
        			 obj.getClass().getSimpleName());
            return  BeanUtils.getBeanElementAt(
            		elementName, obj, 0, null, null);
        }
    }
    
    /**
     * @see com.ibm.btt.base.DataCollection#tryGetElementAt(int)
     */
    public DataElement tryGetElementAt(int anIdentifier)
    {
    	if(array == null)
    	{
    		return null;
    	}
        Object element = null;
        // An identifier at or past the array length raises InvocationException; otherwise the loop
        // selects array[anIdentifier].
        if( anIdentifier < this.array.length)
        {
            for(int i=0;i< array.length;i++)
            {
                if(i == anIdentifier)
                {
                    element = array[i];
                    break;
                }
             }
        }
        else
        {
            throw new InvocationException(
                "the request size:"
                +anIdentifier 
                +" have exceed the array's length:"
                +this.array.length);
        }
        // Simple component types return a view on the slot, even when the slot is null.
        if(BeanUtils.isMetaData(array.getClass().getComponentType()))
        {
           return new IndexDataField(array, anIdentifier);
        }
        else
        {
        	// An empty slot is filled with a new component instance and stored back, so later
        	// reads see the same object. If instantiation fails, it is logged, element stays null,
        	// and the name is taken from the component type.
        	if(element == null)
        	{
        		try
				{
					element = array.getClass().getComponentType().newInstance();
					array[anIdentifier] = element;					
				} 
        		catch (IllegalAccessException e)
				{
        			if(logger.doError())
        			{
        				logger.error("instance the class failed",e);
        			}
				} 
        		catch (InstantiationException e)
				{
        			if(logger.doError())
        			{
        				logger.error("instance the class failed",e);
        			}
				}
        		
        	}
          	String dataElementName = generateDataElementName(
        			(element != null ? element.getClass() : array.getClass().getComponentType()).getSimpleName());
            // The identifier and the array itself are passed along with the element.
            return BeanUtils.getBeanElementAt(
            		dataElementName, 
            		element, 
            		anIdentifier,
            		null, array);
        }
    }
    
    /**
     * sets the array value; it invokes the set method
     * of the parent bean, or stores the value into the
     * containing map, list or array, or replaces the held array
     */
    public void setValue(Object value) throws DSEInvalidArgumentException
    {   
        // Only array values are accepted; anything else raises DSEInvalidArgumentException.
        if(value.getClass().isArray())
        {
            // The parent bean takes precedence over subParent, and either one bypasses the held
            // array. In those cases the array field is left unchanged, so size and element access
            // still reflect the old array. A subParent that is not a map, list or array ignores
            // the value.
            if(this.parent != null)
            {
                BeanUtils.invokeSetMethod(this.parent, getName(), value);
            }
            else if(this.subParent != null)
            {
            	if(Map.class.isAssignableFrom(this.subParent.getClass()))
            	{
            	    ((Map)this.subParent).put(getName(), value);
            	}
            	else if(List.class.isAssignableFrom(this.subParent.getClass()))
            	{
            	    ((List)this.subParent).set(this.key, value);
            	}
            	else if(this.subParent.getClass().isArray())
            	{   
            	    Array.set(this.subParent, this.key, value);
            	}
            }
            else
            {
                // The value must be an array of references; the cast to Object[] rejects primitive
                // arrays with ClassCastException.
                array = (Object[])value;
            }
        }
        else
        {
            throw new DSEInvalidArgumentException(
                    "the set value type must be Array");
        }
    }
    
    /**
     * gets the array value; it invokes the get method
     * of the parent bean, or reads the value from the
     * containing map, list or array, or returns the held array
     */
    public Object getValue()
    {
         // Uses the same precedence as setValue; a subParent of any other kind yields null.
         if(this.parent != null){
             
            return BeanUtils.invokeGetMethod(this.parent, getName());
        }
        else if(this.subParent != null)
        {
            if(Map.class.isAssignableFrom(this.subParent.getClass()))
            {
                return ((Map)this.subParent).get(getName());
            }
            else if(List.class.isAssignableFrom(this.subParent.getClass()))
            {
                return ((List)this.subParent).get(this.key);
            }
            else if(this.subParent.getClass().isArray())
            {
                return Array.get(this.subParent, this.key);
            }
            return null;
        }
        else
        {
            return array;
        }
    }
    
    /**
     * read the object
     * @param s, ObjectInput
     * @throws IOException, if io failed will be thrown
     * @throws ClassNotFoundException, if class not 
     * found the exception will be thrown
     */
    public void readExternal(ObjectInput s)
        throws IOException, ClassNotFoundException
    {
        // Reads in exactly the order writeExternal writes: superclass state, array, parent,
        // subParent, key, index. An empty-string marker leaves the field unset.
        super.readExternal(s);
        Object readArray = s.readObject();
        if( !readArray.equals("") )
           array = (Object[])readArray;
        
        Object readParent = s.readObject();
	    if( !readParent.equals("") )
	       parent = readParent;
        
        Object readSubParent = s.readObject();
        if( !readSubParent.equals("") )
            subParent = readSubParent; 
 
        key = s.readInt();
        index = s.readInt();

    }
    /**
     * write the object
     * @param s, ObjectOutput
     * @throws IOException, if io failed will be thrown
     */
    public void writeExternal(ObjectOutput s)
        throws IOException
    {
        super.writeExternal(s);
        // Null fields are written as an empty string because readExternal calls equals on each
        // object it reads back.
        if(array!=null)
           s.writeObject(array);
        else
           s.writeObject("");
        if(parent!=null)
           s.writeObject(parent);
        else
           s.writeObject("");
        if (subParent != null)
            s.writeObject(subParent);
        else
            s.writeObject("");
        
        // The primitives come last, after the three object slots, to match the read order.
        s.writeInt(key);
        s.writeInt(index);
    }
    
}
