/*
 * Extends java.util.Vector with deep cloning, conversion to strings and tags, and a size monitor
 * on additions. The array constructor, add(Vector) and the clones that build this class all add
 * through the overridden addElement. When ContextInitializer.monitorSwitch is on, addElement logs
 * a warning once the size reaches the threshold and again at each frequency step. The instance
 * clone and both static clone overloads share one rule for each element: DSECloneable elements
 * clone themselves, String, Number, Boolean and Character values are shared, anything else needs a
 * public no-argument clone found by reflection, and any failure is rethrown as an Error.
 */
package com.ibm.btt.base;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Enumeration;

/**
 * This class extends java.util.Vector with cloning and conversion methods
 */
public class Vector extends java.util.Vector implements DSECloneable
{
   public static final String COPYRIGHT         
      = "ACME(R) Multichannel Bank Transformation Toolkit Source Materials " +
         "Copyright(C) 1998 - 2017 ACME Corp. - All Rights Reserved " +
         "Highly Confidential Material - All Rights Reserved THE INFORMATION " +
         "CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP, " +
          "INC. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, " +
          "COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF ACME CORP, INC. " +
           "555-555-0100 ";
   
	/**
	 * Logger used only by addElement for the size warnings; it is static, so every instance shares
	 * it.
	 */
	private static BTTLog log = BTTLogFactory.getLog(Vector.class
			.getName());

   public static final String Clone = "clone";

   /**
   * Constructs an empty vector.
   */
   public Vector(){
      super();
   }

   /**
    * Initialize the vector with array of objects.
    * 
    * @param Object[] 
    *        the array of objects.
    */
   public Vector(Object[] array){
      super();
      // Each element goes through the overridden addElement, so the size monitor also applies
      // while the vector is being built; a null array throws NullPointerException here.
      for (int i=0; i < array.length; i++){
         this.addElement(array[i]);
      }
   }
   /**
    * Constructs a vector with the specified initial capacity.
    * 
    * @param initialCapacity
    *        the initial capacity.
    */
   public Vector(int initialCapacity){
      super(initialCapacity);
   }
   
   /**
   * Constructs a vector with the specified initial capacity and capacity
   * increment.
   * 
   * @param   initialCapacity     the initial capacity.
   * @param   capacityIncrement   the amount by which the capacity is
   *                              increased when the vector overflows.
   */
   public Vector(int initialCapacity, int capacityIncrement){
      super(initialCapacity, capacityIncrement);
   }   
   
   /**
    * Adds the element, logging a warning when the size of the Vector
    * reaches the monitoring threshold.
    * 
    * @param arg0 
    *        the element to be added.
    */
   public synchronized void addElement(Object arg0){

		// The check uses size() before the new element is stored. For example, with threshold 100
		// and frequency 50, warnings fire when the vector already holds 100, 150, 200 and so on.
		// The modulo is evaluated only once size reaches the threshold, and from then on a
		// frequency of 0 throws ArithmeticException.
		if (ContextInitializer.monitorSwitch) {
			if (size() >= ContextInitializer.threshold
					&& ((size() - ContextInitializer.threshold) % ContextInitializer.frequency) == 0
					&& log.doWarn()) {

				// Context elements are logged by name together with their keyed collection; any
				// other object is logged through its own toString.
				if (arg0 instanceof LocalContextImpl) {
					Context ctx = (LocalContextImpl)arg0;	
                    log.warn("The Vector.addElement(Object aDataElement) "
                            + "has been called. The number of the data "
                            + "elements in the Vector "
                            + " has achieved " + size() +
                            " and the instance name is :" + ctx.getName());
					
                    // A DSEInvalidRequestException from getKeyedCollection is swallowed, so the
                    // warning cannot stop the element from being added.
                    try {
						log.warn("the detailed data inside this element is:" +ctx.getKeyedCollection());
					} catch (DSEInvalidRequestException e) {
					}
				} else {
					log.warn("The Vector.addElement(Object aDataElement) "
							+ "has been called. The number of the data "
							+ "elements in the Vector "
							+ " has achieved " + size() 
							+ " and the instance object is :" + arg0);
				}
			}
		}
		
		// Runs whether or not a warning was logged; only this call stores the element, and it is
		// synchronized with the monitor check.
		super.addElement(arg0);
	}    

   /**
   * Adds the elements of another vector to this vector
   * 
   * @param Vector aVector
   *        the vector to be added
   */
   public void add(Vector aVector){
      // Adds through addElement one element at a time, so the size monitor can warn partway
      // through the copy; aVector itself is left unchanged.
      for (int i=0; i<aVector.size(); i++){
         addElement(aVector.elementAt(i));
      }
   }

   
   public Object  clone(){
      // super.clone gives a copy with its own internal array holding the same element references;
      // clearing it below empties only the copy, which is then refilled with cloned elements.
      Vector clonedVector = (Vector) super.clone();
      clonedVector.clear();
      Enumeration elements = this.elements();
      Object toClone = null;
      Object clonedElement = null;
      
      try{
         while (elements.hasMoreElements()) {
             clonedElement = null;
             toClone = elements.nextElement();
             // DSECloneable is tested first, so an element that is both DSECloneable and one of
             // the shared types is still cloned.
             if (toClone instanceof DSECloneable) {
                 clonedElement = ((DSECloneable)toClone).clone();
             }else if ((toClone instanceof String)) {
                 clonedElement = toClone;
             }else if ((toClone instanceof Number)) {
                 clonedElement = toClone;
             }else if ((toClone instanceof Boolean)) {
                 clonedElement = toClone;
             }else if ((toClone instanceof Character)) {
                 clonedElement = toClone;
             }else {
                 // Other types need a public no-argument clone method. Object's protected clone is
                 // not found by getMethod, and a null element fails at getClass; both cases end in
                 // the Error below.
                 Class[] emptyTypes = new Class[0];
                 Object[] emptyArgs = new Object[0];
                 try {
                    Method cloneMethod = toClone.getClass().getMethod("clone",emptyTypes);
                    clonedElement = cloneMethod.invoke(toClone, emptyArgs);
                 }catch (Exception e){
                    throw (Error)new Error(("Clone not supported for the element "+toClone+": \n"+e.toString())).initCause(e);
                 }
             }    
             clonedVector.addElement(clonedElement);
          }	  
       }catch (CloneNotSupportedException e){
             // Only the DSECloneable clone call can raise the checked CloneNotSupportedException
             // here, because failures on the reflective path are caught inside the loop.
             throw (Error)new Error(("Clone not supported for the element "+toClone.getClass().getName()+": \n")+e.toString()).initCause(e);
       }
      return clonedVector;
   }

   
   /**
    * This methods aligns all the element of a vector.
    * 
    * @return aVector 
    *         the aligned vector.
    */
   public Vector tabulate() {
      // Indents every element except the first and the last by two spaces. For example,
      // ["<a>","<b/>","</a>"] becomes ["<a>","  <b/>","</a>"]. The vector is changed in place and
      // returned, and vectors of size 2 or less are left untouched.
      for (int i = 1; i < size() - 1; i++)
         setElementAt("  " + elementAt(i).toString(), i);
      return this;
   }

   public String toOneString() {
      StringBuffer sb = new StringBuffer();
      // Joins the elements with the platform line separator and adds no separator after the last
      // one. The vector needs at least one element, because the final elementAt(size() - 1)
      // becomes elementAt(-1) when it is empty.
      for (int i = 0; i < size() - 1; i++) {
         sb.append(elementAt(i));
         sb.append(System.getProperty("line.separator"));
      }
      sb.append(elementAt(size() - 1));
      return sb.toString();
   }
   
   public Vector toStrings(){
      Vector newVector = new Vector();
     // Builds a new vector of each element's toString, leaving this one unchanged; a null element
     // throws NullPointerException.
     for (int i=0; i<size(); i++){
         newVector.addElement(this.elementAt(i).toString());
      }
      return newVector;
   }
   
   /**
    *  This methods builds a tag from each element.
    *  
    *  @return newVector 
    *          the vector of tags.
    *  @throws IOException
    */
   public Vector toTags()
                           throws IOException{
      Vector newVector = new Vector();
      java.util.Enumeration enumeration = this.elements();
      while (enumeration.hasMoreElements()){
         // Each element's toString is passed to the Tag(String) constructor, and any IOException
         // it raises ends the conversion.
         newVector.addElement(new Tag(enumeration.nextElement().toString()));
      }
      return newVector;
   }
   
   /**
    * clones a java.util.Vector to a com.ibm.btt.base.Vector
    * @param vector java.util.Vector to clone
    * @return a clone com.ibm.btt.base.Vector
    */
   static public Vector clone(java.util.Vector vector)
   {
      // Strings, numbers, booleans, characters and DSECloneable instances skip reflection here.
      Vector clonedVector = new Vector(vector.size());

      // Same per-element rule as the instance clone, but the source is any java.util.Vector and
      // the result is this class, so additions pass through the monitored addElement.
      Enumeration elements = vector.elements();
      Object toClone = null;
      Object clonedElement = null;
      
      try{
         while (elements.hasMoreElements()) {
            clonedElement = null;
            toClone = elements.nextElement();
            if (toClone instanceof DSECloneable) {
               clonedElement = ((DSECloneable)toClone).clone();
            }else if ((toClone instanceof String)){
               clonedElement = toClone;
            }else if ((toClone instanceof Number)){
               clonedElement = toClone;
            }else if ((toClone instanceof Boolean)){
               clonedElement = toClone;
            }else if ((toClone instanceof Character)){
               clonedElement = toClone;
            }else {
               Class[] emptyTypes = new Class[0];
               Object[] emptyArgs = new Object[0];
               try {
                  Method cloneMethod = toClone.getClass().getMethod("clone",emptyTypes);
                  clonedElement = cloneMethod.invoke(toClone, emptyArgs);
               }catch (Exception e){
                  throw (Error)new Error(("Clone not supported for the element "+toClone+": \n"+e.toString())).initCause(e);
               }
            }    
            clonedVector.addElement(clonedElement);

         }
      }catch (CloneNotSupportedException e){
         throw (Error)new Error(("Clone not supported for the element "+toClone.getClass().getName()+": \n")+e.toString()).initCause(e);
      }
      return clonedVector;
   }

   /**
    * clones a com.ibm.btt.base.Vector to a java.util.Vector
    * @param vector com.ibm.btt.base.Vector to clone
    * @return a clone java.util.Vector
    */
   static public java.util.Vector clone(Vector vector)
   {
      // Java picks the most specific overload from the argument's static type. Passing this class
      // therefore lands here and returns a plain java.util.Vector, which the monitored addElement
      // does not apply to.
      java.util.Vector clonedVector = new java.util.Vector(vector.size());

      Enumeration elements = vector.elements();
      Object toClone = null;
      Object clonedElement = null;
      
      try{
         while (elements.hasMoreElements()) {
            clonedElement = null;
            toClone = elements.nextElement();
            if (toClone instanceof DSECloneable) {
               clonedElement = ((DSECloneable)toClone).clone();
            }else if ((toClone instanceof String)) {
               clonedElement = toClone;
            }else if ((toClone instanceof Number)) {
               clonedElement = toClone;
            }else if ((toClone instanceof Boolean)) {
               clonedElement = toClone;
            }else if ((toClone instanceof Character)) {
               clonedElement = toClone;
            }else {
               Class[] emptyTypes = new Class[0];
               Object[] emptyArgs = new Object[0];
               try {
                  Method cloneMethod = toClone.getClass().getMethod("clone",emptyTypes);
                  clonedElement = cloneMethod.invoke(toClone, emptyArgs);
               }catch (Exception e){
                  throw (Error)new Error(("Clone not supported for the element "+toClone+": \n"+e.toString())).initCause(e);
               }
            }    
            clonedVector.addElement(clonedElement);

         }
      }catch (CloneNotSupportedException e){
         throw (Error)new Error(("Clone not supported for the element "+toClone.getClass().getName()+": \n")+e.toString()).initCause(e);
      }
      return clonedVector;
   }
}
