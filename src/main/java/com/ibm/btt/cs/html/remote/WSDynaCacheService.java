package com.ibm.btt.cs.html.remote;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.JavaExtensions;
import com.ibm.websphere.cache.DistributedMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.naming.InitialContext;

/**
 * This abstract class is usefull to extends all class for Dynamic Cache Service
 * 
 *
 */

public abstract class WSDynaCacheService  implements Serializable{
    /**
     * Base for Dynamic Cache wrappers that store values as serialized byte arrays in a
     * DistributedMap found by JNDI name.
     */
    private static final long serialVersionUID = -716177968168756956L;

    protected String SERVICES_CACHE_JNDI_NAME = null;
    
    protected static BTTLog logger = BTTLogFactory.getLog(WSDynaCacheService.class.getName());

    /**
     * Null when the JNDI lookup failed; every accessor checks it and returns null instead of
     * throwing.
     */
    protected DistributedMap dataStore = null;

    private final String NO_CACHE_MSG = 
        "DynaCache service JNDI name can not be found in Websphere. Please check the configuration in WAS Console. ";

    /**
     * serialize an object to a byte array
     * @param o Object
     * @return byte[]
     */
    public byte[] serialize(Object o) {
        // Returns null for a null input or when writing fails, so a null array may be put into the
        // map.
        byte[] ba = null;
        if (o != null) {
            ByteArrayOutputStream baos = null;
            ObjectOutputStream oos = null;
            try {
                baos = new ByteArrayOutputStream();
                oos = new ObjectOutputStream(baos);
                // Every object in the graph must be Serializable, otherwise the IOException is
                // logged and null returned.
                oos.writeObject(o);
                ba = baos.toByteArray();
                baos.close();
            } catch (IOException e) {
                if (logger.doError()) {
                    logger.error("Error serializing to cache", e);
                }
            } finally {
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (Exception e) {
                        if (logger.doError()) {
                            logger.error("Error serializing to cache", e);
                        }
                    }
                }
            }
        }
        return ba;
    } 

    /**
     * Deserialize a byte array to an object
     * @param ba byte[]
     * @return Object
     */
    public Object deserialize(byte[] ba) {
        // Returns null for null input or any read or class failure; the failure is only logged.
        Object o = null;
        if (ba != null) {
            ByteArrayInputStream bais = null;
            ObjectInputStream ois = null;
            try {
                bais = new ByteArrayInputStream(ba);
                ois = new ObjectInputStream(bais);
                o = ois.readObject();
                ois.close();
            } catch (Exception e) {
                if (logger.doError()) {
                    logger.error("Error deserializing cache", e);
                }
            } finally {
                // bais is non-null here because ByteArrayInputStream construction cannot throw
                // once ba is non-null.
                try {
                    bais.close();
                } catch (IOException e) {
                    if (logger.doError()) {
                        logger.error("Error deserializing cache", e);
                    }
                }
            }
        }
        return o;
    }
    
    /**
     * Get the Object from dynamic cache.
     *@param key String
     *@return Object
     */
   public Object getObject(String key) {
        Object o = null;
        // With no cache a lookup answers null, the same as a missing key.
        if (dataStore == null) {
            if (logger.doError()) {
                logger.warn("You can not access the cache of objects. "
                                + "Check that you have defined the dynamic cache in WebSphere named "
                                + SERVICES_CACHE_JNDI_NAME);
            }
            return null;
        }
        // Values are stored as byte arrays by putObject, so the cast holds for entries written
        // through this class.
        byte[] byteArray = (byte[]) dataStore.get(key);
        if (byteArray != null) {
            o = deserialize(byteArray);
        } else {
            if (logger.doInfo()) {
                logger.info(
                        "Has not found the key to the remote cache flow WAS. ");
            }
        }
        return o;
    }
    
    /**
     * Insert a new object in the Cache of Dynamic Websphere.
     * IMPORTANT: The parameter "key" must be unique in JVM, its generated from JavaExtensions.getAlphaUniqueCode()
     * @param key String
     * @param object Object
     * @return key String
     */
   public String putObject(String key, Object object) {
        if (dataStore == null) {
            if (logger.doError()) {
                logger.error(
                        NO_CACHE_MSG + SERVICES_CACHE_JNDI_NAME,
                        new NullPointerException());
            }
            return null;
        }
        // A null key is replaced by a generated one, which is why the key is returned to the
        // caller.
        if (key == null)
            key = JavaExtensions.getAlphaUniqueCode();
        // converts the object to a byte array
        byte[] serializedData = serialize(object);
        // Insert the object in cache
        dataStore.put(key, serializedData);
        return key;
    }
    
    /**
     * Lookup the dynamic cache name
     * @param jndiCacheName
     */
    public WSDynaCacheService(String jndiCacheName) {
        // Lookup failure is logged, not thrown, leaving dataStore null for the life of the object.
        SERVICES_CACHE_JNDI_NAME = jndiCacheName;
        try {
            InitialContext ic;
            ic = new InitialContext();
            dataStore = (DistributedMap) ic.lookup(SERVICES_CACHE_JNDI_NAME);
        } catch (Exception e) {
            if (logger.doError()) {
                logger.error(
                        NO_CACHE_MSG + SERVICES_CACHE_JNDI_NAME, e);
            }
        }
    }    
    
    /**
     * Remove an object from dynamic cache by key
     * @param key String
     * @return Object 
     */
    public Object removeObject(String key){
        Object object=null;
        if (dataStore == null) {
            if (logger.doError()) {
                logger.warn(
                "You can not access the cache of objects. " +
                "Check that you have defined the dynamic cache in WebSphere named "
                        + SERVICES_CACHE_JNDI_NAME);
            }   
            return null;
        }
        //Gets the object from Cache
        byte[] byteArray = (byte[]) dataStore.remove(key);
        //Verify if the object was found
        if (byteArray != null) {
            //If not null convert to object
            object = deserialize(byteArray);
        }
        return object;
    }
}
