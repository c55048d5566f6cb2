package com.ibm.btt.cha.ejb;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.utils.StringUtils;

import javax.ejb.CreateException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

/**
 * Container-managed entity bean holding the instance id prefix and the
 * context tree flag.
 */
abstract public class CHAControlBean implements EntityBean
{
    public static final String COPYRIGHT = "Licensed Materials - " + 
    "Property of Examplesoft " + 
    "Restricted Materials of Examplesoft " + 
    "5724-H82 " + 
    "(C) Copyright Examplesoft Inc. 2005 " + 
    "All Rights Reserved. " + 
    "US Government Users Restricted Rights - Use, duplication or disclosure " + 
    "restricted by GSA ADP Schedule Contract with Examplesoft Inc ";

    private static BTTLog log = BTTLogFactory.getLog("#CHA"); 

    private EntityContext myEntityCtx;

    public CHAControlBean()
    {
    }

    public void setEntityContext(EntityContext ctx)
    {
        // The context is kept for getEntityContext and is cleared again in unsetEntityContext.
        myEntityCtx = ctx;
    }

    public EntityContext getEntityContext()
    {
        return myEntityCtx;
    }

    public void unsetEntityContext()
    {
        myEntityCtx = null;
    }

    public void ejbActivate()
    {
    }

    public void ejbLoad()
    {
    }

    public void ejbPassivate()
    {
    }

    public void ejbRemove() throws RemoveException
    {
    }

    public void ejbStore()
    {
    }

    abstract public Integer getNum();

    abstract public void setNum(Integer num);

    abstract public Integer getInstIDPrefix();

    abstract public void setInstIDPrefix(Integer num);

    abstract public boolean getHasCtxTree();

    abstract public void setHasCtxTree(boolean val);

    /**
     * Post-create callback; does nothing.
     * 
     * @param primaryKey
     *          Integer
     * @throws CreateException
     */
    public void ejbPostCreate(Integer primaryKey) throws CreateException
    {
    }

    /**
     * Creates the entity with the given key.
     * Initial instance id prefix is 0 and no context tree is established.
     * 
     * @param val
     *          Integer
     * @return Integer
     * @throws CreateException
     */
    public Integer ejbCreate(Integer val) throws CreateException
    {
        // The key is stored as a persistent field and returned as the primary key.
        setNum(val);
        // The prefix starts at 0, so the first getInstanceIDPrefix call returns 1.
        setInstIDPrefix(new Integer(0));
        setHasCtxTree(false);
        return val;
    }

    /**
     * Increments the stored instance id prefix and returns the new value.
     * 
     * @return int - the incremented instance id prefix
     */
    public int getInstanceIDPrefix()
    {
        Integer currentInt = null;
        int num = 0;
        
        // This is a read, increment and write-back of the stored prefix. A stored 4 becomes 5, and
        // 5 is returned. At Integer.MAX_VALUE the int increment wraps to Integer.MIN_VALUE.
        currentInt = getInstIDPrefix();
        num = currentInt.intValue();
        setInstIDPrefix(new Integer(++num));

        if (log.doDebug())
        {
            log.debug(StringUtils.contactString("getInstanceIDPrefix :" + num));
        }
        
        return num;
    }

    /**
     * Returns whether the context tree was already established; the first
     * call marks it as established and returns false.
     */
    public boolean isContextTreeEstablished()
    {
        Boolean current = null;
        boolean result = false;
        
        // The primitive flag is autoboxed here and unboxed on the next line.
        current = getHasCtxTree();
        result = current.booleanValue();

        // The flag is set before returning false, so only the call that performs the switch sees
        // false. Every later call on this entity sees true.
        if (!result)
        {
            setHasCtxTree(true);
            if (log.doInfo())
            {
                log.info("isContextTreeEstablished =false");
            }
            return false;
        }
        else
        {
            if (log.doInfo())
            {
                log.info("isContextTreeEstablished =trace");
            }
            return true;
        }
    }
}
