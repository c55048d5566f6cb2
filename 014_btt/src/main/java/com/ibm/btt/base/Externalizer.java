package com.ibm.btt.base;

import com.ibm.btt.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/*
 * ************************************************************
 * Externalizer reads objects from an input stream of class tag.
 * <p>Empty constructor creates an empty TagInputStream;
 * <b>setTagInputStream</b> can be used to set another TagInputStream.</p>
 * It also keeps a cache of Cacheable objects.
 * *************************************************************
 */
public abstract class Externalizer implements Cache{
/**
 * One log is shared by all instances.
 */
private static BTTLog log = BTTLogFactory.getLog(Externalizer.class.getName());
  
   public TagInputStream tagInputStream;
   public Hashtable      tagClassTable;
   /**
    * This flag is static, so it is shared by every Externalizer.
    */
   private static boolean isRunTime    = true;
   
   /* tag names types */
   public final static String TYPE_SETTINGS     = "settings";
   public final static String TYPE_DATA         = "data";
   public final static String TYPE_FORMAT       = "format";
   public final static String TYPE_SERVICE      = "service";
   public final static String TYPE_CONTEXT      = "context";
   public final static String TYPE_OPERATION    = "operation";
   public final static String TYPE_PROCESSOR    = "processor";
   public final static String TYPE_VIEW         = "view";
   public final static String TYPE_TYPE         = "type";
   public final static String TYPE_UNKNOWN      = "unknown";
   
   private static final String DATAFIELD_CL_NAME = "com.ibm.btt.base.DataField";
   private static final String KEYEDCOLL_CL_NAME = "com.ibm.btt.base.KeyedCollection";
   
   /**
    * These are the policy codes returned by getCachePolicyToApply and handled in
    * rebuildCacheTable. The value -1 falls to the warning branch.
    */
   private static final int NOTHING_OVERHEADED = 0;
   private static final int VERTICAL_OVERHEADED = 1;
   private static final int MAX_OVERHEADED_INSERT_VERT = 2;
   private static final int HORIZONTAL_OVERHEADED = 3;
   private static final int MAX_OVERHEADED_INSERT_HOR = 4;

   private Hashtable cache = new Hashtable();
   private boolean cacheEnabled = false;
   /**
    * All limits start at 0. getNumberOfObjects() < 0 is then false, so every insert with caching
    * enabled first evicts, until the limits are set.
    */
   private long objectsMaxNum = 0;
   private long objectsPerTypeMaxNum = 0;
   private long objectTypesMaxNum = 0;
   protected long numberOfObjects = 0;
/**
 * Creates an Externalizer with an empty TagInputStream.
 */
public Externalizer() {
    setTagInputStream(new TagInputStream());
}
/**
 * Creates an Externalizer reading from the given stream.
 * The option must be memory or file.
 * @exception java.io.IOException if the option is invalid or the stream cannot be read.
 * @param option memory or file
 * @param aIniFile BufferedInputStream
 * @param kind the kind of tags to read
 */
public Externalizer(String option, BufferedInputStream aIniFile, String kind) throws IOException {
    // The option is checked before the stream is used.
    if ( !option.equals("memory") && !option.equals("file")) 
        throw new IOException("Option: "+option+" is invalid. Use memory or file.");
    try{
        setTagInputStream(new TagInputStream(aIniFile,kind));
    }catch(Exception e) {throw (IOException) new IOException(e.getMessage()).initCause(e); }

    // The stream is linked back to this externalizer so that tags read from it can resolve through
    // this instance.
    getTagInputStream().setExternalizer(this);
}
/**
 * Creates an Externalizer reading from the given URL or file path.
 * The option must be memory or file.
 * @exception java.io.IOException if the option is invalid or the file does not exist.
 * @param option memory or file
 * @param pathAndFile a URL or a file path
 * @param kind the kind of tags to read
 */
public Externalizer(String option, String pathAndFile, String kind) throws IOException {
	boolean isURL=true;
	URL aURL=null;

	if ( !option.equals("memory") && !option.equals("file")) 
        throw new IOException("Externalizer can not process the file: "+pathAndFile+"."+
            "Option: "+option+" is invalid. Use memory or file");
    try{
        // Backslashes are turned into slashes only for the URL attempt. A string that is not a URL
        // falls back to a plain file path taken as given.
        aURL= new URL(pathAndFile.replace('\\','/'));
    } catch(Exception e){
        isURL=false;
        File aFile = new File(pathAndFile);
        // A path that is missing or is a directory is reported as FileNotFoundException.
        if(!aFile.isFile()) throw new FileNotFoundException(pathAndFile);
        setTagInputStream(new TagInputStream(pathAndFile,kind));
    }
    if(isURL)    setTagInputStream(new TagInputStream(aURL, kind));
    
    getTagInputStream().setExternalizer(this);
}
/**
 * Creates an Externalizer reading from the given URL.
 * @exception java.io.IOException if the URL cannot be read.
 * @param aURL java.net.URL
 * @param kind the kind of tags to read
 */
public Externalizer(URL aURL, String kind) throws IOException {
  setTagInputStream(new TagInputStream(aURL, kind));
}
/**
 * Adds an entry to the class/tag table.
 * @param tagName java.lang.String
 * @param className java.lang.String
 */
public void addEntryInTagClassTable(String tagName, String className) {
	getTagClassTable().put(tagName,className);
}
/**
 * This method allows the cache to be reinitialized
 */
public void clearCacheTable()
{
	cache.clear();
	setNumberOfObjects(0);
}
/**
 * Converts an ExternalTag to the  Object represented by the tag.
 * @param aTag ExternalizableTag
 * @return Object
 */
public Object convertTagToObject (Tag aTag) throws java.io.IOException{
    /* See if object is externalizable. */    
    Externalizable anExternalizable = null;
    // The tag's name must have an entry in the tag/class table. A missing entry makes clName null
    // and throws NullPointerException below.
    String clName = (String) getTagClassTable().get(aTag.name);

    /* Improve speed if className is DataField or KeyedCollection. */
    if ((clName.length() == 26) && (clName.equals(DATAFIELD_CL_NAME))) {
    	try{
    	    anExternalizable = new DataField();
    	}catch(Exception e){throw (IOException)new IOException("Not able to instantiate class: " + DATAFIELD_CL_NAME+ " "+e.toString()).initCause(e);}
        try{
            return(anExternalizable.initializeFrom(aTag));
        }catch(Exception e){throw (IOException)new java.io.IOException("Not able to initialize from tag: " + aTag.toString() + " "+e.toString()).initCause(e);}
    }
    if ((clName.length() == 32) && (clName.equals(KEYEDCOLL_CL_NAME))) {
    	try{
    	    anExternalizable = new KeyedCollection();
    	}catch(Exception e){throw (IOException)new IOException("Not able to instantiate class: " + KEYEDCOLL_CL_NAME + " " +e.toString()).initCause(e);}
        try{
            return(anExternalizable.initializeFrom(aTag));
        }catch(IOException e){
            throw e;
        }catch(Exception e){throw (IOException)new java.io.IOException("Not able to initialize from tag: " + aTag.toString() + " "+e.toString()).initCause(e);}
    }

    /* Instance to get the class object for the Externalizable object. */
    Class aClass = null;
    try{
        aClass = BTTClassLoader.loadClass(clName);
    }catch(Exception e){throw (IOException)new IOException("Tag: "+aTag.getName()+" does not correspond to any known class." + 
        "Correct tag or modify the tag-class table in the configuration file. \n"+e.toString()).initCause(e);}
    /* Instance to create Externalizable object. */
    try{
        // The class needs an accessible no-argument constructor and must implement Externalizable,
        // or this is reported as an IOException.
        anExternalizable = (Externalizable)aClass.newInstance();
    }catch(Exception e){throw (IOException)new IOException("Not able to instantiate class: " + aClass.getName()+". \n"+e.toString()).initCause(e);}
    /* Use the tag to initialize from. */
    try{
        return(anExternalizable.initializeFrom(aTag));
    }catch(IOException e){
        throw e;
    }catch(Exception e){throw (IOException)new java.io.IOException("Not able to initialize from tag: " + aTag.toString()+". \n"+e.toString()).initCause(e);}
}
/**
 * This method ends the Externalizer's  streams.
 */
public abstract void end();
/**
 * Returns the cache table.
 * @return Hashtable
 */
public Hashtable getCacheTable() {
	return this.cache;
}
/**
 * Retrieve classes in the Externalizer table.
 * @return java.util.Enumeration
 */
public synchronized Enumeration getClasses() {
    return(getTagClassTable().elements());
}
/**
 * This method will retrieve an object with name as key attribute from the cache
 * and remove it from there.
 * @param key the name of the object
 * @return Cacheable the object with that name, null if not there
 */
public Cacheable getFromCacheTable(String key) throws IOException
{
	Cacheable anObject = null;
	synchronized(this)
	{
		// The lookup, the removal and the count update are done under the same lock as
		// putIntoCacheTable, so the counter stays in step with the table.
		CacheElement aVector = (CacheElement) cache.get(key);
		if((aVector != null) && (aVector.getSize() > 0))
		{
			try 
			{
				anObject = aVector.getCacheable();
				aVector.removeOldest();
				setNumberOfObjects(getNumberOfObjects() - 1);
			} 
			catch (Exception e) 
			{
				// On failure the counter is left unchanged and the caller gets null, the same as a
				// cache miss.
				return null;
			}
			// The object is reinitialized before reuse. A null from getCacheable would throw here.
			anObject.reinitialize();
		}
		return anObject;
	}
}
/**
 * Return the class/tag table.
 * @return Hashtable
 */
public Hashtable getTagClassTable() {
	return tagClassTable;
}
/**
 * Returns the tag input stream.
 * @return TagInputStream
 */
public TagInputStream getTagInputStream() {
	return tagInputStream;
}
/**
 * Returns a TagOutputStream
 * @return TagOutputStream
 */
public synchronized TagOutputStream getTagOutputStream(){
       TagInputStream t = getTagInputStream();
       // This cast throws ClassCastException unless the stream really is a TagOutputStream.
       return (TagOutputStream)t;
}
/**
 * Returns whether caching is enabled.
 * @return boolean
 */
public boolean isCachingEnabled() {
	return this.cacheEnabled;
}
/**
 * Returns whether the run time flag is set.
 * @return boolean
 */
public static boolean isRunTime() {
	return isRunTime;
}
/**
 * This method rebuild a portion of the cache table if is necessary and it is
 * determined by the policy kind.
 * @param policy kind of policy to apply (0: NOTHING OVERHEADED, 1: VERTICAL OVERHEADED,
 * 2: MAX OVERHEADED INSERT VERTICAL, 3: HORIZONTAL OVERHEADED, 4: MAX OVERHEADED INSERT HORIZONTAL)
 * @param object a cacheable object representing the values to be rejected
 */
protected void rebuildCacheTable(int policy, Cacheable object)
{
	
	// This must run under the lock on this instance, as putIntoCacheTable does, because it both
	// walks and modifies the cache.
	switch(policy)
	{
		case MAX_OVERHEADED_INSERT_HOR:
	
			{
				Enumeration entries = getCacheTable().keys();
				Object newestKey = null;
				List removedKeys = new ArrayList();
	            
				// This picks the entry whose newest element has the smallest time, starting from
				// now. Ties go to the entry enumerated last. Empty entries are only collected here
				// and removed after the walk, so the enumeration is not disturbed.
				for(long newestTime=System.currentTimeMillis(); entries.hasMoreElements();)
				{
					Object currentKey = entries.nextElement();
					CacheElement currentElement = (CacheElement) getCacheTable().get(currentKey);
					if(currentElement.getSize() == 0)
						removedKeys.add(currentKey);
					else
					{
						long currentNewestTime = currentElement.getNewestTime();

						if((currentNewestTime < newestTime) || 
							(currentNewestTime == newestTime))
						{
							newestTime = currentNewestTime; 
							newestKey = currentKey;
						}
					}
				}
				for(int i = 0; i < removedKeys.size(); i++)
					getCacheTable().remove(removedKeys.get(i));
				// If every entry was empty, newestKey stays null, and Hashtable.get(null) throws
				// NullPointerException.
				CacheElement newestEntry = (CacheElement) getCacheTable().get(newestKey);
                
				if(newestEntry != null)
				{
					// Only one element is evicted from the chosen entry, so the total drops by
					// one.
					newestEntry.removeOldest();
					setNumberOfObjects(getNumberOfObjects() - 1);
				}
			}
			break;
		case HORIZONTAL_OVERHEADED:

			{
				Enumeration entries = getCacheTable().keys();
				Object newestKey = null;
				List removedKeys = new ArrayList();
	            
				for(long newestTime=System.currentTimeMillis(); entries.hasMoreElements();)
				{
					Object currentKey = entries.nextElement();
					CacheElement currentElement = (CacheElement) getCacheTable().get(currentKey);
					if(currentElement.getSize() == 0)
						removedKeys.add(currentKey);
					else
					{
						long currentNewestTime = currentElement.getNewestTime();
						if((currentNewestTime < newestTime) || 
							(currentNewestTime == newestTime))
						{
							newestTime = currentNewestTime; 
							newestKey = currentKey;
						}
					}
				}
				for(int i = 0; i < removedKeys.size(); i++)
					getCacheTable().remove(removedKeys.get(i));
				CacheElement newestEntry = (CacheElement) getCacheTable().get(newestKey);
				if(newestEntry != null)
				{
					// The whole chosen type is dropped, so the counter falls by its full size. For
					// example, an entry of 3 objects reduces the total by 3.
					int elementsToRemove = newestEntry.getSize();
					getCacheTable().remove(newestKey);
					setNumberOfObjects(getNumberOfObjects() - elementsToRemove);
				}
			}
			break;
		// This uses the same selection and single eviction as MAX_OVERHEADED_INSERT_HOR.
		case MAX_OVERHEADED_INSERT_VERT:
			{
				Enumeration entries = getCacheTable().keys();
				Object newestKey = null;
				List removedKeys = new ArrayList();
	            
				for(long newestTime=System.currentTimeMillis(); entries.hasMoreElements();)
				{
					Object currentKey = entries.nextElement();
					CacheElement currentElement = (CacheElement) getCacheTable().get(currentKey);
					if(currentElement.getSize() == 0)
						removedKeys.add(currentKey);
					else
					{
						long currentNewestTime = currentElement.getNewestTime();
						if((currentNewestTime < newestTime) || 
							(currentNewestTime == newestTime))
						{
							newestTime = currentNewestTime; 
							newestKey = currentKey;
						}
					}
				}
				for(int i = 0; i < removedKeys.size(); i++)
					getCacheTable().remove(removedKeys.get(i));
				CacheElement newestEntry = (CacheElement) getCacheTable().get(newestKey);
                
				if(newestEntry != null)
				{
					newestEntry.removeOldest();
					setNumberOfObjects(getNumberOfObjects() - 1);
				}
			}
			break;
		case VERTICAL_OVERHEADED:
			{
				// This case is chosen only when an entry already exists for the name, so aVector
				// is non-null here.
				String key = object.getName();
				CacheElement aVector = (CacheElement) cache.get(key);
				aVector.removeOldest();
				setNumberOfObjects(getNumberOfObjects() - 1);
			}
			break;
		case NOTHING_OVERHEADED:

			{
			}
			break;
		default:

			{
				if (log.doWarn())
				{
				    log.warn(StringUtils.contactString("The remove policy to apply does not exist: ", policy));
				}
			}
			break;
	}
	
}
/**
 * Determines which removing policy must be applied before caching the object.
 * @return int the policy kind, or -1 if none applies
 * @param object the object to be cached
 */
protected int getCachePolicyToApply(Cacheable object)
{
	String key = object.getName();
	CacheElement aVector = (CacheElement) cache.get(key);
	// The per-type limit is checked only when the name already has an entry, and the type-count
	// limit only when it does not.
	boolean maxObjOk = getNumberOfObjects() < objectsMaxNum;
	boolean maxObjTypOk = true;
	boolean maxObjPerTypOk = true;
	if(aVector == null)
	{
		int hSize = getCacheTable().size();				
		maxObjTypOk = hSize < getObjectTypesMaxNum(); 
	}
	else
	{
		int vSize = aVector.getSize();
		maxObjPerTypOk = vSize < getObjectsPerTypeMaxNum();
	}		
		// Precedence is per-type limit, then type count, then total. For example, with a total of
		// 10 of 10 and an existing type at 5 of 5, VERTICAL_OVERHEADED wins.
		if(maxObjOk && maxObjPerTypOk && maxObjTypOk)
			return NOTHING_OVERHEADED;
		else
			if(!maxObjPerTypOk)
				return VERTICAL_OVERHEADED;
		else
			if(!maxObjTypOk)
				return HORIZONTAL_OVERHEADED;
		else
			if(!maxObjOk)
				if(aVector == null)
					return MAX_OVERHEADED_INSERT_HOR;
				else
					return MAX_OVERHEADED_INSERT_VERT;
				else
					if(log.doError())
					{
						log.error("There is not a suitable removing policy to apply.");
					}
	// This is reached when all checks pass and nothing is evicted.
	return -1;
}
/**
 * This method will put the object in the cache for 
 * later reuse 
 * @param object the object to be cached
 */
public void putIntoCacheTable(Cacheable object) throws IOException
{
	// The flag and the cacheability checks happen before locking. Objects that are skipped leave
	// the counter unchanged.
	if(!isCachingEnabled())
		return;
	if(!object.isCacheable())
		return;
	synchronized(this)
	{
		// The eviction must happen before the insert, so that the new object itself is not
		// evicted.
		int policy = getCachePolicyToApply(object);
		rebuildCacheTable(policy, object);
		String key = object.getName();
		CacheElement aVector = (CacheElement) cache.get(key);
		if(aVector == null)
		{
			aVector = new CacheElement();
			cache.put(key, aVector);
		}
		aVector.addElement(object);
		// The counter is kept by hand and must match every add and removal in the cache table.
		setNumberOfObjects(getNumberOfObjects()+1);
	}
}
/**
 * Reads an external object from the input stream. The object is specified by
 * it position from the point where the stream is. When calling end, the stream
 * is ended.
 * @return java.lang.Object
 * @param index int
 * @exception java.io.IOException if the tag cannot be read or converted.
 */
public Object readObject (int index) throws IOException {
    Object anElement = null;
    Tag aTag = null;
    aTag = getTagInputStream().readTag(index);
    // A missing tag yields null rather than an exception.
    if (aTag != null) anElement = convertTagToObject(aTag);
    return(anElement);
}
/**
 * Reads an external object from the input stream. The object is specified by
 * the id of its tag.
 * @return java.lang.Object
 * @param aString java.lang.String 
 * @exception java.io.IOException if the tag cannot be read or converted.
 */
public Object readObject (String aString) throws IOException {
    Object anElement = null;
    Tag aTag = null;
    aTag = getTagInputStream().tagWithId(aString);
    if (aTag != null) anElement = convertTagToObject(aTag);
    return(anElement);
}
   /**
 * Returns the location tag located on the specified position.
 * @param index the position of the tag.
 * @return an object of class tag representing the tag at <code>index<code>
 * @exception java.io.IOException if the tag cannot be read.
 */
public Tag readTag( int index) throws IOException {
    return(getTagInputStream().readTag(index));
}
/**
 * Enables or disables caching.
 * @param newValue boolean
 */
public void setCachingEnabled(boolean newValue) {
	this.cacheEnabled = newValue;
}
/**
 * Sets the run time flag.
 * @param aBoolean boolean
 */
public static synchronized void setRunTime(boolean aBoolean) {
	isRunTime = aBoolean;
}
/**
 * Set the class/tag table.  This table maps tag names
 * to their corresponding class name.
 * @param aHashtable Hashtable
 */
public void setTagClassTable(Hashtable aHashtable) {
    tagClassTable = aHashtable;
}
/**
 * Sets the tag input stream.
 * @param aTagInputStream TagInputStream
 */
public synchronized void setTagInputStream(TagInputStream aTagInputStream) {
	tagInputStream = aTagInputStream;
}
   /**
    * Returns a vector of al tags in the stream.
 * @return Vector
 */
public Vector tagList()
{return(getTagInputStream().getTags());}
   /**
    * Returns the tag with the received id.
 * @return Tag  
 * @exception java.io.IOException if the tag cannot be read.
 * @param aString The id that the tag must have.  
 */
public Tag tagWithId(String aString) throws IOException{
   return(getTagInputStream().tagWithId(aString));
}
/**
 * Returns the maximum number of cached objects.
 * @return long
 */
public long getObjectsMaxNum()
{
	return this.objectsMaxNum;
}
/**
 * Returns the maximum number of cached objects per type.
 * @return long
 */
public long getObjectsPerTypeMaxNum()
{
	return this.objectsPerTypeMaxNum;
}
/**
 * Returns the maximum number of cached object types.
 * @return long
 */
public long getObjectTypesMaxNum()
{
	return this.objectTypesMaxNum;
}
/**
 * Sets the maximum number of cached objects.
 * @param objectsMaxNum long
 */
public void setObjectsMaxNum(long objectsMaxNum)
{
	this.objectsMaxNum = objectsMaxNum;
}
/**
 * Sets the maximum number of cached objects per type.
 * @param objectsPerTypeMaxNum long
 */
public void setObjectsPerTypeMaxNum(long objectsPerTypeMaxNum)
{
	this.objectsPerTypeMaxNum = objectsPerTypeMaxNum;
}
/**
 * Sets the maximum number of cached object types.
 * @param objectTypesMaxNum long
 */
public void setObjectTypesMaxNum(long objectTypesMaxNum)
{
	this.objectTypesMaxNum = objectTypesMaxNum;
}
/**
 * This method retrieve the number of objects in cache
 * @return long the number of objects cached
 */
public long getNumberOfObjects()
{
	return this.numberOfObjects;
}
/**
 * This method allow to set the number of objects in cache
 * @param numberOfObjects long the number of objects to set
 */
public void setNumberOfObjects(long numberOfObjects)
{
	this.numberOfObjects = numberOfObjects;
}
}
