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
 * This class represents a simple collection of <code>double</code> in which the component 
 * elements are accessed by an integer index.
 * <br>
 * 
 * </p>
 */


public  class DoubleArrayCollection extends AbstractBeanIndexCollection{
	
    /**
	 * This member is the array of this class.
	 */
    private double[] array = null;

    /**
	 * This member is used to store the properity index.
	 */
    private int key = 0;

    /**
	 * This member will be used to store the properity for the parent.
	 */
    private Object parent = null;
    
    /**
	 * This member will be used to store the properity for the sub parent.
	 */
    private Object subParent = null;
    /**
	 * This member is used to store the index of the element.
	 */
    private int index = 0;

   /** 
    * Required for externalization.
    */ 
    public DoubleArrayCollection(){}
   /**
    * This constructor creates a new instance of the present class.
    * @param _array The <code>double[]</code> to be wrapped.
    * @param object The parent <code>Object</code>.
    */

    protected DoubleArrayCollection(double[] _array,Object object){
       // Wraps the array as a bean property of the given parent, so setValue and getValue go
       // through the parent's accessor named by getName().
       array = _array;
       parent = object; 
     }
   /**
    * This constructor creates a new instance of the present class.
    *  @param _array The <code>double[]</code> to be wrapped.
    *  @param key represents the index.
    *  @param parent represents the parent of the <code>Object</code> 
    */

    protected DoubleArrayCollection(double[] _array,int key,Object parent){

        // Wraps the array as entry key of a Map, List or array parent; key is the List or array
        // position, while a Map is addressed by getName().
        array = _array;
        subParent = parent;
        this.key = key;
    }

   /**
    * This public method returns the number of members in this collection.
    * 
    */

    public int size() {
            if (array == null) {
                return 0;
            }
            return array.length;
    }


   public DataElement getDataElement(){
       // Backed by its own one-element array, detached from this collection.
       return new DoubleDataField(new double[1], 0);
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

               // index counts added elements, so a three-element array takes three addElement
               // calls and the fourth throws.
               if (array != null && index >= array.length) {

                   throw new ArrayIndexOutOfBoundsException(
                           "the request size:"
                                   + index
                                   + " have exceed the array's length:"
                                   + array.length);
               }
               // With no array the element is dropped and index is not advanced.
               if (array == null)
                       return;


               // The element's value must be a Double; anything else throws ClassCastException
               // before index moves.
               array[index] = ((Double)dataElement.getValue())
                               .doubleValue();
               index++;

       }

   public Enumeration getEnumeration() {

       return new MyEnumeration(array);
   }
   /**
    * Each returned element writes through to the shared array at its position.
    */
   class MyEnumeration implements Enumeration {
       double[] array;

       int pos = 0;
       public MyEnumeration(double[] fields) {
           this.array= fields;

       }
       public boolean hasMoreElements() {
           return (pos < array.length);
       }
       public Object nextElement() {
           // The lock covers only the check and element creation; hasMoreElements is unlocked.
           synchronized (DoubleArrayCollection.this) {
               if (pos < array.length) {
                   DataElement element = new DoubleDataField(array,pos); 
                   pos++;
                   return element;
               }
           }
           throw new NoSuchElementException();
       }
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
        // A null or empty path yields names "0", "1"; "acct" yields "acct.0", "acct.1".
        if (Path != null && !Path.equals(""))
            Path += '.';
        // Enumerate through all elements in the array
        else
            Path = "";
        for (int i = 0; i < this.size(); i++) {
            anElement = new DoubleDataField(array, i);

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
    
   @Deprecated
   public DataElement createElement(boolean shareDescriptor)
               throws DSEInvalidRequestException {

           // Points at the next free slot; a later addElement copies its value into the same slot
           // and advances index.
           return new DoubleDataField(array, index);
   }

   public  DataElement tryGetElementAt(int anIdentifier) {
       if (array == null)
           return null;
       DataElement currentElement = null;
       Object element = null;
           // Negative indexes pass this check and fail when the element is read.
           if (anIdentifier < array.length) {
                for (int i = 0; i < array.length; i++) {

                    if (i == anIdentifier) {
                        element = array[i];
                        // key is left alone: it is this collection's own position in a List or
                        // array parent, used by getValue and setValue.

                        break;
                    }
                }
                // Always true for a double[], so the BeanUtils call below is not reached.
                if (double.class.isAssignableFrom(array.getClass()
                       .getComponentType())) {
                    currentElement = new DoubleDataField(
                            array, anIdentifier);

                    return currentElement;
                }

                currentElement = BeanUtils.getBeanElementAt(this
                               .getName(), element, anIdentifier, null, array);
             }
           else
               
                throw new InvocationException(
                       "the request size:"
                               + anIdentifier
                               + " have exceed the array's length:" + array.length);
                                return currentElement;
     
     }
   
   public void setValue(Object value) throws DSEInvalidArgumentException{
       // Non-array values are rejected; null throws NullPointerException.
       if (value.getClass().isArray()) {
           // Only one target is written: parent property first, then subParent entry, then the
           // local array; a subParent of another type ignores the value.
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
               array = (double[])(double[])value;
           return;
       }

       throw new DSEInvalidArgumentException(
               "the set value type must be Array");

    }
   public Object getValue(){
       // Same lookup order as setValue, so the parent's current value wins over the wrapped array.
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

    public void readExternal(ObjectInput s) throws IOException,
                       ClassNotFoundException {
               super.readExternal(s);

               // An empty string stands for a null field, matching writeExternal.
               Object readArray = s.readObject();
               if (!readArray.equals("")) {
                   array = (double[]) readArray;
               }

               Object readParent = s.readObject();
               if (!readParent.equals("")) {
                   parent = readParent;
               }
               Object readSubParent = s.readObject();
               if (!readSubParent.equals("")) {
                   subParent = readSubParent;
               }
               // key and index follow the three objects, the order writeExternal uses.
               key = s.readInt();
               index = s.readInt();
           }


public void writeExternal(ObjectOutput s) throws IOException {
               super.writeExternal(s);
               // Null fields are written as empty strings because readExternal calls equals on
               // each object read.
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
