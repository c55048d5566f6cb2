package com.ibm.btt.base;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;

public abstract class Externalizer implements Cache {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor. All Rights Reserved.";

	public TagInputStream tagInputStream;

	public Hashtable tagClassTable;

	private static boolean isRunTime = true;

	public static final String TYPE_SETTINGS = "settings";

	public static final String TYPE_DATA = "data";

	public static final String TYPE_FORMAT = "format";

	public static final String TYPE_SERVICE = "service";

	public static final String TYPE_CONTEXT = "context";

	public static final String TYPE_OPERATION = "operation";

	public static final String TYPE_PROCESSOR = "processor";

	public static final String TYPE_VIEW = "view";

	public static final String TYPE_TYPE = "type";

	public static final String TYPE_UNKNOWN = "unknown";

	private static final String DATAFIELD_CL_NAME = "com.ibm.btt.base.DataField";

	private static final String KEYEDCOLL_CL_NAME = "com.ibm.btt.base.KeyedCollection";

	private static final int NOTHING_OVERHEADED = 0;

	private static final int VERTICAL_OVERHEADED = 1;

	private static final int MAX_OVERHEADED_INSERT_VERT = 2;

	private static final int HORIZONTAL_OVERHEADED = 3;

	private static final int MAX_OVERHEADED_INSERT_HOR = 4;

	/**
	 * Table to manage Cacheable Objects.
	 */
	private Hashtable cache = new Hashtable();

	/**
	 * Flag to indicate whether the caching mechanism is enabled or not.
	 */
	private boolean cacheEnabled = false;

	private long objectsMaxNum = 0;

	private long objectsPerTypeMaxNum = 0;

	private long objectTypesMaxNum = 0;

	protected long numberOfObjects = 0;

	public Externalizer() {
		makeTagClassTable();
		setTagInputStream(new TagInputStream());
	}

	public Externalizer(String option, BufferedInputStream bIS, String encoding)
			throws IOException {
		if (option.equals("memory") || option.equals("file")) {
			makeTagClassTable();
			try {
				setTagInputStream(new TagInputStream(bIS, encoding));
			} catch (Exception e) {
				throw (IOException) new IOException(e.getMessage()).initCause(e);
			}
			getTagInputStream().setExternalizer(this);
			// The tag-class table is rebuilt after linking the stream, so anything added to it
			// during that call is discarded.
			makeTagClassTable();
		} else {
			throw new IOException("Option: " + option + " is invalid. Use memory or file.");
		}
	}

	public Externalizer(String option, String name, String encoding)
			throws IOException {
		if (option.equals("memory") || option.equals("file")) {
			URL url = null;
			boolean isURL = true;
			try {
				// The name is tried first as a URL, with backslashes turned into slashes; if it
				// cannot be parsed it is treated as a local path, which must be an existing file.
				url = new URL(name.replace('\\', '/'));
			} catch (Exception e) {
				isURL = false;
				File f = new File(name);
				if (f.isFile()) {
					setTagInputStream(new TagInputStream(name, encoding));
				} else {
					throw new FileNotFoundException(name);
				}
			}
			if (isURL) {
				setTagInputStream(new TagInputStream(url, encoding));
			}
			getTagInputStream().setExternalizer(this);
			makeTagClassTable();
		} else {
			throw new IOException("Externalizer can not process the file: "
					+ name + ".Option: " + option
					+ " is invalid. Use memory or file");
		}
	}

	/**
	 * This constructor does not create a tag-class table, so getTagClassTable returns null until
	 * one is set.
	 */
	public Externalizer(URL fileURL, String encoding) throws IOException {
		setTagInputStream(new TagInputStream(fileURL, encoding));
	}

	/**
	 * Method addEntryInTagClassTable.
	 * 
	 * @param tagName
	 *            is the name of the tag to register.
	 * @param className
	 *            is the name of the class to assign to the tag. Add an entry in
	 *            the internal mapping from tag names to the tag class.
	 */
	public void addEntryInTagClassTable(String tagName, String className) {
		getTagClassTable().put(tagName, className);
	}

	/**
	 * Method clearCacheTable. Empties the cache that contains Cacheable
	 * objects.
	 */
	public void clearCacheTable() {
		cache.clear();
		setNumberOfObjects(0);
	}

	/**
	 * Method convertTagToObject. Creates an instance of the class registered
	 * for the tag name and initializes it from the tag.
	 * 
	 * @param tagToConvert
	 *            is the tag to convert into an object.
	 * @return Object.
	 * @throws IOException
	 */
	public Object convertTagToObject(Tag tagToConvert) throws IOException {
		String className;
		Object obj = null;
		Class cl = null;
		Externalizable ext = null;
		// A tag name with no entry in the tag-class table gives a null className, and the length
		// test below then throws NullPointerException rather than IOException.
		className = (String) getTagClassTable().get(tagToConvert.name);
		// A registered class name of 26 characters equal to DATAFIELD_CL_NAME is built with new
		// DataField() directly, skipping reflective loading; a length mismatch skips the equals
		// call.
		if (!(className.length() != 26) && className.equals(DATAFIELD_CL_NAME)) {
			try {
				ext = new DataField();
			} catch (Exception e) {
				throw (IOException) new IOException("Not able to instantiate class: "
						+ DATAFIELD_CL_NAME + " " + e.toString()).initCause(e);
			}
			try {
				obj = ext.initializeFrom(tagToConvert);
			} catch (Exception e) {
				throw (IOException) new IOException("Not able to initialize from tag: "
						+ tagToConvert.toString() + " " + e.toString()).initCause(e);
			}
		} else if (!((className.length() != 32) || !className.equals(KEYEDCOLL_CL_NAME))) {
			try {
				ext = new KeyedCollection();
			} catch (Exception e) {
				throw (IOException) new IOException("Not able to instantiate class: "
						+ KEYEDCOLL_CL_NAME + " " + e.toString()).initCause(e);
			}
			try {
				obj = ext.initializeFrom(tagToConvert);
			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
				throw (IOException) new IOException("Not able to initialize from tag: "
						+ tagToConvert.toString() + " " + e.toString()).initCause(e);
			}
		} else {
			// Any other class is loaded by name and must have a public no-argument constructor and
			// implement Externalizable, or an IOException is thrown.
			try {
				cl = Class.forName(className);
			} catch (Exception e) {

				throw (IOException) new IOException(
						"Tag: "
								+ tagToConvert.getName()
								+ " does not correspond to any known class."
								+ "Correct tag or modify the tag-class table in the configuration file. \n"
								+ e.toString()).initCause(e);
			}
			try {
				ext = (Externalizable) cl.newInstance();
			} catch (Exception e) {
				throw (IOException) new IOException("Not able to instantiate class: " + cl.getName()
						+ ". \n" + e.toString()).initCause(e);
			}
			try {
				obj = ext.initializeFrom(tagToConvert);
			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
				throw (IOException) new IOException("Not able to initialize from tag: "
						+ tagToConvert.toString() + ". \n" + e.toString())
						.initCause(e);
			}
		}

		return obj;
	}

	/**
	 * Method end. Finishes the externalization.
	 */
	public abstract void end();

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.btt.base.Cache#getCacheTable()
	 */
	public Hashtable getCacheTable() {
		return cache;
	}

	/**
	 * Return the list of the classes to use when reading from the
	 * Externalizer.
	 */
	public synchronized Enumeration getClasses() {
		return getTagClassTable().elements();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.btt.base.Cache#getFromCacheTable(java.lang.String)
	 */
	public Cacheable getFromCacheTable(String name) throws IOException {
		Cacheable element = null;
		synchronized (this) {
			// Each cache key maps to a CacheElement holding every cached object of that name;
			// taking one removes it from the cache, so one cached instance is handed out at most
			// once.
			CacheElement e = (CacheElement) cache.get(name);
			if (e != null && e.getSize() > 0) {
				try {
					element = e.getCacheable();
					e.removeOldest();
					setNumberOfObjects(getNumberOfObjects() - 1);
				} catch (Exception ex) {
					return null;
				}
				// The object is reinitialized before it is handed out, so its earlier state is not
				// visible to the caller.
				element.reinitialize();
			}
			return element;
		}

	}

	/**
	 * Method getTagClassTable.
	 * 
	 * @return Hashtable.
	 */
	public Hashtable getTagClassTable() {
		return this.tagClassTable;
	}

	/**
	 * Method getTagInputStream.
	 * 
	 * @return TagInputStream.
	 */
	public TagInputStream getTagInputStream() {
		return tagInputStream;
	}

	public synchronized TagOutputStream getTagOutputStream() {
		// The cast succeeds only when the stream set on this externalizer is also a
		// TagOutputStream; otherwise it throws ClassCastException.
		return (TagOutputStream) getTagInputStream();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.btt.base.Cache#isCachingEnabled()
	 */
	public boolean isCachingEnabled() {
		return this.cacheEnabled;
	}

	/**
	 * Method isRunTime.
	 * 
	 * @return boolean.
	 */
	public static boolean isRunTime() {
		return isRunTime;
	}

	/**
	 * Method makeTagClassTable.
	 */
	public void makeTagClassTable() {
		setTagClassTable(new Hashtable());
	}

	/**
	 * Method rebuildCacheTable. Makes room in the cache according to the given
	 * policy.
	 * 
	 * @param policy
	 *            NOTHING_OVERHEADED removes nothing. VERTICAL_OVERHEADED
	 *            removes the oldest object of the type of the given object.
	 *            MAX_OVERHEADED_INSERT_VERT and MAX_OVERHEADED_INSERT_HOR
	 *            remove the oldest object of the type whose newest object is
	 *            the oldest one. HORIZONTAL_OVERHEADED removes that whole type.
	 *            Types without objects are dropped while searching.
	 * @param el
	 *            the object to be inserted.
	 */

	protected void rebuildCacheTable(int policy, Cacheable el) {
		switch (policy) {
		case NOTHING_OVERHEADED:
			break;
		case VERTICAL_OVERHEADED: {
			String name = el.getName();
			CacheElement celm = (CacheElement) cache.get(name);
			celm.removeOldest();
			setNumberOfObjects(getNumberOfObjects() - 1);
			break;
		}
		case MAX_OVERHEADED_INSERT_VERT:

		{
			Object k;
			Object kRem = null;
			Enumeration ek = getCacheTable().keys();
			CacheElement ce;
			// Starting from the current time, the type whose newest object is oldest wins; "<="
			// makes a later key win a tie, and an entry stamped now still qualifies.
			long oldestTime = System.currentTimeMillis();
			while (ek.hasMoreElements()) {
				k = ek.nextElement();
				ce = (CacheElement) getCacheTable().get(k);
				// Types left empty by earlier removals are dropped here; Hashtable key
				// enumerations do not fail when entries are removed during iteration.
				if (ce.getSize() == 0)
					getCacheTable().remove(k);
				else {
					long newestTime = ce.getNewestTime();
					if (newestTime < oldestTime || newestTime == oldestTime) {
						oldestTime = newestTime;
						kRem = k;
					}
				}

			}

			// If every type was empty, kRem stays null and nothing is evicted.
			if (kRem == null) break;
			CacheElement ceRem = (CacheElement) getCacheTable().get(kRem);

			ceRem.removeOldest();

			setNumberOfObjects(getNumberOfObjects() - 1);
			break;
		}

		case HORIZONTAL_OVERHEADED: {
			Object k;
			Object kRem = null;
			Enumeration ek = getCacheTable().keys();
			long oldestTime = System.currentTimeMillis();
			CacheElement ce;
			while (ek.hasMoreElements()) {
				k = ek.nextElement();
				ce = (CacheElement) getCacheTable().get(k);
				if (ce.getSize() == 0)
					getCacheTable().remove(k);
				else {
					long newestTime = ce.getNewestTime();
					if (newestTime < oldestTime || newestTime == oldestTime) {
						oldestTime = newestTime;
						kRem = k;
					}
				}

			}
			if (kRem == null) break;
			CacheElement ceRem = (CacheElement) getCacheTable().get(kRem);

			// The whole type is dropped, so the object count falls by its size: with 3 objects of
			// that type and 10 in all, 7 remain.
			int sz = ceRem.getSize();
			getCacheTable().remove(kRem);
			setNumberOfObjects(getNumberOfObjects() - sz);
			break;
		}

		case MAX_OVERHEADED_INSERT_HOR: {
			Object k;
			Object kRem = null;
			Enumeration ek = getCacheTable().keys();
			CacheElement ce;
			long oldestTime = System.currentTimeMillis();
			while (ek.hasMoreElements()) {
				k = ek.nextElement();
				ce = (CacheElement) getCacheTable().get(k);
				if (ce.getSize() == 0)
					getCacheTable().remove(k);
				else {
					long newestTime = ce.getNewestTime();
					if (newestTime < oldestTime || newestTime == oldestTime) {
						oldestTime = newestTime;
						kRem = k;
					}
				}

			}
			if (kRem == null) break;
			CacheElement ceRem = (CacheElement) getCacheTable().get(kRem);
			ceRem.removeOldest();
			setNumberOfObjects(getNumberOfObjects() - 1);
			break;
		}

		default:
			if (Trace.doTrace("#CHA", Trace.Medium, Trace.Warning))
				Trace.trace("#CHA", Trace.Medium, Trace.Warning, null,
						"The remove policy to apply does not exist: " + policy);
		}
	}

	/**
	 * Method getCachePolicyToApply. Suggests which policy to apply before
	 * inserting the given object: NOTHING_OVERHEADED if there is room,
	 * VERTICAL_OVERHEADED if its type is full, HORIZONTAL_OVERHEADED if a new
	 * type cannot be added, MAX_OVERHEADED_INSERT_VERT if the cache is full
	 * and the type exists, MAX_OVERHEADED_INSERT_HOR if the cache is full and
	 * the type is new.
	 * 
	 * @param el
	 *            is the object to check.
	 */

	protected int getCachePolicyToApply(Cacheable el) {
		// Only one limit is checked per call: a new name tests the number of types, an existing
		// one tests its own size.
		String name = el.getName();
		CacheElement ce = (CacheElement) cache.get(name);
		boolean cacheIsNotFull = false;
		boolean typeIsNotFull = true;
		boolean cacheTypesAreNotFull = true;
		if (getNumberOfObjects() < getObjectsMaxNum())
			cacheIsNotFull = true;
		if (ce == null)
			cacheTypesAreNotFull = (getCacheTable().size() < getObjectTypesMaxNum());
		else
			typeIsNotFull = (ce.getSize() < getObjectsPerTypeMaxNum());

		// The order of these tests sets priority: a full type beats a full type count, which beats
		// a full cache. With objectsMaxNum 10 and 10 objects cached, an existing type below its
		// limit gives MAX_OVERHEADED_INSERT_VERT.
		if (cacheIsNotFull && typeIsNotFull && cacheTypesAreNotFull)
			return NOTHING_OVERHEADED;
		else if (!typeIsNotFull)
			return VERTICAL_OVERHEADED;
		else if (!cacheTypesAreNotFull)
			return HORIZONTAL_OVERHEADED;
		else if (!cacheIsNotFull) {
			if (ce == null) {
				return MAX_OVERHEADED_INSERT_HOR;
			} else {
				return MAX_OVERHEADED_INSERT_VERT;
			}
		}

		else {
			if (Trace
					.doTrace("#CHA", Trace.High, Trace.Error))
				Trace.trace("#CHA", Trace.High, Trace.Error,
						null, "There is not a suitable removing policy to apply.");
			// -1 matches no case in rebuildCacheTable, which then only traces it.
			return -1;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.btt.base.Cache#putIntoCacheTable(com.ibm.btt.base.Cacheable)
	 */
	public void putIntoCacheTable(Cacheable el) throws IOException {
		// With caching disabled, or for an object that refuses caching, nothing is stored and the
		// count is unchanged.
		if (isCachingEnabled() && el.isCacheable()) {
			synchronized (this) {
				// Room is made before the insert and in the same lock, so the limits seen by
				// getCachePolicyToApply still hold when the object is added.
				rebuildCacheTable(getCachePolicyToApply(el), el);
				String name = el.getName();
				CacheElement ce = (CacheElement) cache.get(name);
				if (ce == null) {
					ce = new CacheElement();
					cache.put(name, ce);
				}
				ce.addElement(el);
				setNumberOfObjects(getNumberOfObjects() + 1);
			}
		}
	}

	/**
	 * Method readObject. Reads the object tag specified by pos.
	 * 
	 * @param pos
	 *            is an int the position of the tag to get the object.
	 * @return Object.
	 * @throws IOException
	 */
	public java.lang.Object readObject(int pos) throws IOException {
		Object obj = null;
		Object auxObj = null;
		Tag t = getTagInputStream().readTag(pos);

		if (t != null) {
			obj = convertTagToObject(t);
		}

		return obj;
	}

	public java.lang.Object readObject(String id) throws IOException {
		Object obj = null;
		Object auxObj = null;
		Tag t = getTagInputStream().tagWithId(id);
		if (t != null) {
			obj = convertTagToObject(t);
		}
		return obj;
	}

	/**
	 * Method readTag.
	 * 
	 * @param pos
	 * @return Tag.
	 * @throws IOException
	 */
	public Tag readTag(int pos) throws IOException {
		return getTagInputStream().readTag(pos);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.btt.base.Cache#setCachingEnabled(boolean)
	 */
	public void setCachingEnabled(boolean cEnabled) {
		cacheEnabled = cEnabled;
	}

	/**
	 * Method setRunTime.
	 * 
	 * @param isRunTimeValue
	 */
	public static synchronized void setRunTime(boolean isRunTimeValue) {
		isRunTime = isRunTimeValue;
	}

	/**
	 * Method setTagClassTable.
	 * 
	 * @param table
	 */
	public void setTagClassTable(Hashtable table) {
		tagClassTable = table;
	}

	/**
	 * Method setTagInputStream.
	 * 
	 * @param stream
	 */
	public synchronized void setTagInputStream(TagInputStream stream) {
		tagInputStream = stream;
	}

	/**
	 * Method tagList.
	 * 
	 * @return Vector.
	 */
	public Vector tagList() {
		return getTagInputStream().getTags();
	}

	/**
	 * Method tagWithId.
	 * 
	 * @param id
	 * @return Tag.
	 * @throws IOException
	 */
	public Tag tagWithId(String id) throws IOException {
		return getTagInputStream().tagWithId(id);
	}

	/**
	 * Gets the objectsMaxNum indicating the number of the cache capacity.
	 * 
	 * @return Returns a long
	 */
	public long getObjectsMaxNum() {
		return objectsMaxNum;
	}

	/**
	 * Gets the objectsPerTypeMaxNum indicating the max objects number of a
	 * type.
	 * 
	 * @return Returns a long
	 */
	public long getObjectsPerTypeMaxNum() {
		return objectsPerTypeMaxNum;
	}

	/**
	 * Gets the objectTypesMaxNum indicating the number of the types the cache
	 * can manage.
	 * 
	 * @return Returns a long
	 */
	public long getObjectTypesMaxNum() {
		return objectTypesMaxNum;
	}

	/**
	 * Sets the objectsMaxNum indicating the number of the cache capacity.
	 * 
	 * @param objectsMaxNum
	 *            The objectsMaxNum to set
	 */
	public void setObjectsMaxNum(long objectsMaxNum) {
		this.objectsMaxNum = objectsMaxNum;
	}

	/**
	 * Sets the objectsPerTypeMaxNum indicating the max objects number of a
	 * type.
	 * 
	 * @param objectsLimit
	 *            The objectsPerTypeMaxNum to set
	 */
	public void setObjectsPerTypeMaxNum(long objectsLimit) {
		this.objectsPerTypeMaxNum = objectsLimit;
	}

	/**
	 * Sets the objectTypesMaxNum indicating the number of the types the cache
	 * can manage.
	 * 
	 * @param cacheLimit
	 *            The objectTypesMaxNum to set
	 */
	public void setObjectTypesMaxNum(long cacheLimit) {
		this.objectTypesMaxNum = cacheLimit;
	}

	/**
	 * Returns the numberOfObjects.
	 * 
	 * @return long
	 */
	public long getNumberOfObjects() {
		return numberOfObjects;
	}

	/**
	 * Sets the numberOfObjects.
	 * 
	 * @param numberOfObjects
	 *            The numberOfObjects to set
	 */
	public void setNumberOfObjects(long numberOfObjects) {
		this.numberOfObjects = numberOfObjects;
	}

}
