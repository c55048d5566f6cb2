package com.ibm.btt.base;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Base class for context implementations.
 */

public abstract class ContextImpl implements Context
{

   public final static String COPYRIGHT =
      "Example(R) Multichannel Bank Transformation Toolkit Source Materials "
         + "Copyright(C) 2000 - 2017 Example Vendor Corp. - All Rights Reserved "
         + "Highly Confidential Material - All Rights Reserved "
         + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK "
         + "OF EXAMPLE VENDOR CORP. ALL RIGHTS RESERVED. "
         + "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED "
         + "WITHOUT WRITTEN PERMISSION OF EXAMPLE VENDOR CORP. 555-0100 ";
   
   private static BTTLog log = BTTLogFactory.getLog(ContextImpl.class.getName());
   
    /**
     * Execution mode.
     */
    protected int mode = 2;
    /**
     * The unique id associated with an instance of the context
     */
    protected String instanceID = null;
    /**
     * The unique id associated with the parent of the context. If no parent, then this id will be null
     */
    protected String parentInstanceID = null;
    /**
     * A vector of child instance ids associated to this context
     */
    protected Vector childInstanceIDs = new Vector(1, 1);
    
    /**
     * A store that contains all the externalizable objects used on the context
     */
    protected static Externalizer externalizer = null;

    /**
     * The child contexts of this context.
     */
    protected Vector children = null;

    /**
     * The current child context.
     */
    protected Context currentChild = null;

    /**
     * The keyed collection holding the data of this context.
     */
    protected KeyedCollection keyedCollection = null;

    /**
     * The name of the context
     */
    protected String name = null;

    /**
     * A reference to the context's parent context.
     */
    protected Context parent = null;

    /**
     * The type of the context
     */
    protected String type = null;

    /**
     *This flag keeps track, that whether all keyedcollections are static or not
     *If it is one or more keyedcollections which are dynamic(created with new names and modified) in nature
     *then it is set to true, else set to false
     */
    protected boolean addToDynamicKColl = false;

  
    /**
     * Same value as Deflater.DEFAULT_COMPRESSION.
     */
    public static final byte
    DEFAULT_COMPRESSION = -1;
    public static final int
    DEFAULT_BUFFER_SIZE = 512;

    /**
     * A flag that determines whether or not a document in read-only
     * mode
     */
    protected boolean readOnly = false;
    
    /**
     * level for context's serialization
     */
    protected String level = "normal";

    /**
     * The root context
     */
    protected static Context rootContext = null;

    /**
      * Whether the context is modified or not since last serialization.
      */
     protected boolean dirty = true;

     /**
      * Execution environment (if it is local or remote)
      */
     protected Boolean localCall = null;
     
 
     /**
      * This flag is used to determine if parents and children of context should be serizlized.
      */
     protected boolean serializeParentsAndChildren = false;
 
     /**
      * Serializable level of the parent context: -1, 0 or 1.
      * Initial value: 0
      */
     protected int serializableLevel = 0 ;
 
     /**
      *  Size of the buffer used to compress the context. Default value is 512
      */
     protected int bufferSize = DEFAULT_BUFFER_SIZE;

     /**
      *  Variable to store parent name of context.
      *  Initial value: null
      */
     protected String parentName = null ; 
     
  /**
         * Returns the <code>Externalizer</code> for this object.
         * @return the Externalizer object 
         */
     @Override
    public Externalizer externalizer() {
        return getExternalizer();
    }
    /**
     * Returns the externalizer for this object. 
     * @return the externalizer for this object
     * 
     */
    public static Externalizer getExternalizer() {
       return externalizer;
    }

    /**
     * Get the tag name for this object
     * @return the tag name
     */
    @Override
    public String getTagName() {
       // Reverse lookup of this class name in the tag table. Any failure falls back to the class
       // name, including a null externalizer after reset().
       try {
          return (String) getExternalizer().getTagClassTable().keyAtValue(
             getClass().getName());
       } catch (Exception e) {
          return getClass().getName();
       }
    }
    
   /**
    * Inflates up to len bytes into baf starting at off, refilling the inflater from in through buf
    * whenever it runs dry. Returns the count of bytes produced, or -1 at end of data.
    */
   protected int read(byte[] baf, int off,int len,InputStream in,Inflater inf, byte[] buf) throws DataFormatException{
      
      int n=0;
      int lon=0;
      try{
         // inflate returns 0 when it needs more input, has finished, or needs a preset dictionary,
         // so the loop runs until real output appears.
         while ((n = inf.inflate(baf, off, len)) == 0) {
            // A finished stream or a missing dictionary cannot yield more bytes from this loop, so
            // -1 marks the end.
            if (inf.finished() || inf.needsDictionary()) {
               return -1;
            }
            if (inf.needsInput()) {
                 // buf is overwritten only when needsInput is true, meaning the inflater has
                 // consumed everything handed to it before.
                 lon = in.read(buf, 0, buf.length);
                 if (lon == -1) {//eof
                    if(log.doError())log.error("Unzipping error , EOF reached ");
                 }
               inf.setInput(buf, 0, lon);
            }
         }
         return n;
      }catch(IOException ioe){
         System.out.println(ioe.getMessage());
      }
        
      // An IOException also ends here after its message is printed, so callers get the same -1 as
      // for end of stream.
      return -1;
   }
    /**
     * Set the externalizer for this object. This object is a static member so
     * when the method is called for one object. It is replaced for all
     * instances of the object
     * 
     * @param anExternalizer - the externalizer to use to build XML tags 
     * for this object
     * 
     */
    public static void setExternalizer(Externalizer anExternalizer) {
       // The field is static, so the new externalizer replaces the one used by every context.
       externalizer = anExternalizer;
    }

    /**
     * Resets the internal state of the context. The services of the root
     * context are stopped.
     *
     * @exception DSEException
     */
    public static void reset() throws DSEException {
       // Services are stopped before the root is cleared, while they are still reachable through
       // it.
       if (LocalContextImpl.getRoot() != null) {
          LocalContextImpl.getRoot().stopServices();
          LocalContextImpl.setRoot(null);
       }
       // After this, getTagName returns plain class names until a new externalizer is set.
       setExternalizer(null);
       Trace.reset();
    }

    /**
     * Return the context's instance id
     *
     * @return String
     */
    @Override
    public String getInstanceID() {
       return instanceID;
    }

    /**
     * Return the context's mode of operation
     * @return mode - The mode of operation
     * 
     */
    @Override
    public int getMode() {
       return mode;
    }
    

    /**
     * Set the serializable level
     * @param i    The level of serialization 
     */
    @Override
    public void setSerializableLevel(int i) throws DSEInvalidRequestException{
       // Only -1, 0 and 1 are accepted. On any other value the current level is left unchanged.
       if( i != -1 && i != 0 && i != 1){
          throw new DSEInvalidRequestException(DSEException.critical, "", 
            "The value of serializableLevel should be -1 or 0 or 1.");
       }
       this.serializableLevel = i ;
    }
    



    /**
     * Set the flag serializeParentsAndChildren.
     * @param b - true or false
     * 
     */
    @Override
    public void setSerializeParentsAndChildren(boolean b){
       this.serializeParentsAndChildren = b; 
    }


    /**
     * Set the context mode of operation
     * @param mode - an <code>int</code> value for the mode
     * 
     */
    @Override
    public void setMode(int mode) {
       this.mode = mode;
    }
    
    @Override
    public byte[] convertToByte() throws IOException {
      ByteArrayOutputStream o= new ByteArrayOutputStream();
      ObjectOutputStream out = new ObjectOutputStream(o);
      out.writeObject(this);
      byte[] b=o.toByteArray();
      out.close();
      return b;
    }	
    
    /**
     * This method takes the byte[] and convert that to object
     * 
     * @param serializedObj - The byte[] needs to be de-serialized
     *
     * @return the de-serialized Context
     * @throws IOException 
     *  
     * @throws ClassNotFoundException 
     *  
     */
    public static Context convertToContext(byte[] serializedObj) throws IOException, ClassNotFoundException 
    {
      try{
        // A null array is rejected up front. The check's exception is wrapped so that callers only
        // see the declared IOException, with the original as its cause.
        checkObject( serializedObj, "The byet[] parameter ");
      }catch (DSEInvalidRequestException e){
        throw (IOException)(new IOException(e.toString()).initCause(e));
      }
        ByteArrayInputStream bais =  
            new ByteArrayInputStream(serializedObj); 

        ObjectInputStream p = new ObjectInputStream(bais); 

        // The stream must hold a Context. Any other object type fails this cast with
        // ClassCastException.
        return (Context)p.readObject();
    }
     

    /**
     * infoDescription is joined to the message with no separator, so it should end with a space.
     * For example, "Name " gives "Name can not be null." A null string is reported before the
     * empty-string check.
     */
    protected static void checkString(String targetString, String infoDescription) throws DSEInvalidRequestException{

      String errMsg = null;

      if (targetString==null){
        errMsg = infoDescription + "can not be null.";
      }else if (targetString.equals("")){
        errMsg=infoDescription + "can not be empty string.";
      }

      if (errMsg != null){
        throw new DSEInvalidRequestException(DSEException.critical,"",errMsg);
      }
    }

    /**
     * Same message rule as checkString, with only the null case checked.
     */
    protected static void checkObject(Object obj, String infoDescription) throws DSEInvalidRequestException{

      String errMsg = null;

      if (obj==null){
        errMsg = infoDescription + "can not be null.";
      }

      if (errMsg != null){
        throw new DSEInvalidRequestException(DSEException.critical,"",errMsg);
      }
    }
    
}
