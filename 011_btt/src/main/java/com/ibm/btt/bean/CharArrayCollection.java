package com.ibm.btt.bean;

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
 * <p>
 * This class represents a simple collection of <code>char</code> in which the
 * component elements are accessed by an integer index. It extends
 * <code>AbstractBeanIndexCollection</code>.
 * <br>
 * 
 * </p>
 * 
 * <p>
 * Example of adding an element: <br>
 * <br>
 * 
 * </p>
 * 
 * <pre>
 * CharArrayCollection collectionData = new CharArrayCollection(new char[2],0, null);
 * CharDataField arrayValue = (CharDataField)collectionData.createElement(true);
 * char Icountry = 'c';
 * arrayValue.setValue(Icountry);
 * collectionData.addElement(arrayValue);
 * </pre>
 */

public class CharArrayCollection extends AbstractBeanIndexCollection 
{
    /**
	 * This member is array of this class.
	 */
    private char[] array = null;

    /**
	 * This member is used to store the properity index.
	 */
    private int key = 0;

    /**
	 * This member will be used to store the properity for the parent.
	 */
    private Object parent = null;

    /**
	 * This member will be used to store sub Parent value
	 */
    private Object subParent = null;

    /**
	 * This member is used to store the index of the element.
	 */
    private int index = 0;

    /**
	 * Required for externalization.
	 * <br>
	 */
    public CharArrayCollection() {
    }

    /**
     * Wraps the array as a bean property of the given parent, so setValue and getValue go through
     * the parent's accessor named by getName() instead of the local array.
     */
    protected CharArrayCollection(char[] _array, Object object) {
        array = _array;
        parent = object;
    }

    /**
     * Wraps the array as entry key of a Map, List or array parent; key is then used as the List or
     * array position, while a Map is addressed by getName().
     */
    protected CharArrayCollection(char[] _array, int key, Object parent) {

        array = _array;
        subParent = parent;
        this.key = key;
    }
    
   /**
    * This public method returns the number of members in this collection.
    * 
    */
    
    public int size() {
        // Returns 0 when no array was given, as with the no-argument constructor before
        // readExternal fills it.
        return array == null ? 0 : array.length;
    }

    
    
   /**
    * This public method adds a <code>DataElement</code> to the
    * end of the enumeration.
    * 
    * @param dataElement The <code>DataElement</code> to be added.
    *  
    */

    @Deprecated
    public void addElement(DataElement dataElement) {
        if (null == dataElement)
            return;

        // index counts the elements already added, so a two-element array accepts two addElement
        // calls and the third throws.
        if (array != null && index >= array.length) {

            throw new ArrayIndexOutOfBoundsException(
                    "the request size:"
                            + index
                            + " have exceed the array's length:"
                            + array.length);
        }
        // With no array the element is silently dropped, so index stays unchanged.
        if (array == null)
            return;

        // The element's value must be a Character; any other type fails here with
        // ClassCastException before index moves.
        array[index] = ((Character) dataElement.getValue()).charValue();
        index++;

    }
    
    public DataElement getDataElement() {
        // Backed by its own one-element array, so values set on it never reach this collection's
        // array.
        return new CharDataField(new char[1],0);
    }

    
    public Enumeration getEnumeration() {
        return new MyEnumeration(array);
    }
    /**
     * Each element it returns writes through to the shared array at its position, not to a copy.
     */
    class MyEnumeration implements Enumeration {
        char[] array;

        int pos = 0;
        public MyEnumeration(char[] fields) {
            this.array= fields;

        }
        public boolean hasMoreElements() {
            // Reads the array captured at creation, so a later setValue that replaces the array is
            // not seen.
            return (pos < array.length);
        }
        public Object nextElement() {
            // The lock guards only the bounds check and element creation; hasMoreElements takes no
            // lock.
            synchronized (CharArrayCollection.this) {
                if (pos < array.length) {
                    DataElement element = new CharDataField(array,pos); 
                    pos++;
                    return element;
                }
            }
            throw new NoSuchElementException();
        }
    }

    
   /**
    * This public method creates a new element for use in the collection.
    * @param shareDescriptor
    * @return DataElement referring to the next position of the array.
    */
    @Deprecated
    public DataElement createElement(boolean shareDescriptor)
            throws DSEInvalidRequestException {

        // Points at the next free slot; it writes into the array only when its value is set, and
        // addElement then copies the same value again and advances index.
        return new CharDataField(array, index);
    }
    
    
    
   /**
    * This method is used to retrieve an element by using its index.
    *
    * @param anIdentifier the <code>int</code> index of the element
    * @return DataElement object reference, if found.
    */
    public DataElement tryGetElementAt(int anIdentifier) {
        if (array == null)
            return null;
        DataElement currentElement = null;
        Object element = null;
        // Negative indexes pass this check and fail later when the element is read.
        if (anIdentifier < array.length) {
            for (int i = 0; i < array.length; i++) {

                if (i == anIdentifier) {
                    element = array[i];

                    break;
                }
            }
            // Always true for a char[], so the BeanUtils path below is never reached here.
            if (char.class.isAssignableFrom(array.getClass()
                    .getComponentType())) {
                currentElement = new CharDataField(
                        array, anIdentifier);

                return currentElement;
            }

            currentElement = BeanUtils.getBeanElementAt(this
                    .getName(), element, anIdentifier, null, array);
        } else

            throw new InvocationException(
                    "the request size:"
                            + anIdentifier
                            + " have exceed the array's length:" + array.length);
        return currentElement;

    }
    
   /**
    * This method fills a hashtable with <code>DataElement</code> objects 
    * that are keyed using a fully qualified name of the element in the table. 
    *
    * @param theTable a hashtable to hold this elements name/DataElements pairs
    * @param Path a String containing the path to the element
    */
                                                                 
    @Deprecated
    public void nestedQualifiedElements(Hashtable theTable, String Path) {

        DataElement anElement = null;
        int position = 0;
        String qualifiedName = null;
        // An empty or null path gives bare indexes as names, e.g. "0", "1"; "tank" gives "tank.0",
        // "tank.1".
        if (Path != null && !Path.equals(""))
            Path += '.';
        // Enumerate through all elements in the array
        else
            Path = "";
        for (int i = 0; i < this.size(); i++) {
            anElement = new CharDataField(array, i);

            // Using dot notation for array, qualified name, add the index
            // of the element in the array (element 4, of array tank.poll.pos
            // = tank.poll.pos.4)
            qualifiedName = Path + position;
            theTable.put(qualifiedName, anElement);

            // If the element is a aggregation, then recursively call this
            // method again
            if (!(anElement instanceof DataField))
                ((DataCollection) anElement).nestedQualifiedElements(theTable,
                        qualifiedName);

            // Increment the index identifier to be used in the qualified name
            position++;
        }
    }
    
    public void setValue(Object value) throws DSEInvalidArgumentException {
        // A non-array value, including a List, is rejected below; a null value throws
        // NullPointerException.
        if (value.getClass().isArray()) {
            // Only one target is written, in this order: parent property, then subParent entry,
            // then the local array; a subParent of another type ignores the value.
            if (parent != null)
                BeanUtils.invokeSetMethod(parent, this.getName(), value);
            else if (subParent != null) {
                if (Map.class.isAssignableFrom(subParent.getClass()))
                    ((Map) subParent).put(this.getName(), value);
                else if (List.class.isAssignableFrom(subParent.getClass()))
                    ((List) subParent).set(key, value);
                else if (subParent.getClass().isArray())
                    Array.set(subParent, key, value);
            } else
                array = (char[])(char[])value;
            return;
        }

        throw new DSEInvalidArgumentException(
                "the set value type must be Array");

    }

    public Object getValue() {
        // Same lookup order as setValue, so a wrapped collection reports the parent's current
        // value rather than the array it was built with.
        if (parent != null)
            return BeanUtils.invokeGetMethod(parent, this.getName());
        else if (subParent != null) {
            if (Map.class.isAssignableFrom(subParent.getClass()))
                return ((Map) subParent).get(this.getName());
            else if (List.class.isAssignableFrom(subParent.getClass()))
                return ((List) subParent).get(key);
            else if (subParent.getClass().isArray())
                return Array.get(subParent, key);
            else
                return null;

        }
        return array;

    }
    @Deprecated
    protected DataElement createDataElement(Object obj, String name) {
        return null;
    }
    /**
	 * This method can read information from the input byte stream 
	 * for externalization.
     * <br>
	 * 
	 * @param s java.io.ObjectInput input byte stream.
     * @throws IOException
     * @throws ClassNotFoundException
	 */
    public void readExternal(ObjectInput s) throws IOException,
			ClassNotFoundException {
        super.readExternal(s);

        // An empty string marks a null field, matching writeExternal; a field written as null
        // leaves the default null in place.
        Object readArray = s.readObject();
        if (!readArray.equals("")) {
            array = (char[]) readArray;
        }

        Object readParent = s.readObject();
        if (!readParent.equals("")) {
            parent = readParent;
        }
        Object readSubParent = s.readObject();
        if (!readSubParent.equals("")) {
            subParent = readSubParent;
        }
        // key and index must be read after the three objects, in the order writeExternal writes
        // them.
        key = s.readInt();
        index = s.readInt();
    }

    /**
	 * This method can write information to the output byte stream 
	 * for externalization.
     * <br>
	 * 
	 * @param s java.io.ObjectOutput output byte stream.
     * @throws IOException
	 */
    public void writeExternal(ObjectOutput s) throws IOException {
        super.writeExternal(s);
        // A null field is written as an empty string because readExternal calls equals on every
        // object it reads.
        if (array != null)
            s.writeObject(array);
        else
            s.writeObject("");

        if (parent != null)
            s.writeObject(parent);
        else
            s.writeObject("");
        if (subParent != null)
            s.writeObject(subParent);
        else
            s.writeObject("");
        s.writeInt(key);
        s.writeInt(index);
    }

}
