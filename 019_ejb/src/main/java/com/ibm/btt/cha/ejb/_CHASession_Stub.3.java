package com.ibm.btt.cha.ejb;
import org.omg.CORBA.portable.ServantObject;

/**
 * Client-side RMI-IIOP stub for CHASession. Each method tries a local servant call first and falls
 * back to a GIOP request, with the same exception mapping on both paths.
 */
public class _CHASession_Stub extends javax.rmi.CORBA.Stub implements CHASession
{
    /**
     * Class objects are looked up on first use and cached in these fields. A race only causes a
     * repeated lookup of the same class.
     */
    static Class class$com$ibm$btt$cha$ejb$CHASession;
    static Class class$java$lang$String;
    static Class class$com$ibm$btt$cha$ejb$CHARemoteProcessException;
    static Class class$com$ibm$btt$base$Vector;

    public java.lang.String getAncestorByName(java.lang.String p0, java.lang.String p1) throws com.ibm.btt.cha.ejb.CHARemoteProcessException, java.rmi.RemoteException 
    {

    // When the target is in the same process, the call goes straight to the servant and skips
    // marshalling.
    if (javax.rmi.CORBA.Util.isLocal(this))
    {
	ServantObject so = _servant_preinvoke("getAncestorByName", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = _CHASession_Stub.class$("com.ibm.btt.cha.ejb.CHASession")));
	if (so != null) 
	{
	    java.lang.String ret;
	    try
	    { 
		ret =((CHASession) so.servant).getAncestorByName(p0, p1);
		return ret;
	    }	    
	    catch (java.lang.Throwable ex) 
	    { 
		// The exception is copied through the ORB so the caller never shares a mutable object with
		// the servant, keeping the same by-value meaning as a remote call.
		ex =(java.lang.Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb());
		// Only the declared application exception passes through unchanged. Anything else is
		// wrapped so callers see it as a remote failure.
		if (ex instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException)
		    throw(com.ibm.btt.cha.ejb.CHARemoteProcessException)ex;
		throw javax.rmi.CORBA.Util.wrapException(ex);
	    } 
	    finally 
	    { 
		// This pairs with _servant_preinvoke and runs on both success and failure, so the servant
		// is always released once obtained.
		_servant_postinvoke(so); 
	    } 
	} 
	// no servant available: check again whether the object is local
	return getAncestorByName(p0, p1);
    }

        org.omg.CORBA_2_3.portable.InputStream in = null;
        try
        { 
            // The second argument asks for a reply. The operation name must match the server-side
            // dispatch name.
            org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) _request( "getAncestorByName", true);
            // Arguments are written in declaration order; the server reads them in the same order.
            out.write_value( p0, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
            out.write_value( p1, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
            in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);
            // The result is read as a value of the expected class, and the cast relies on the
            // server sending that type.
            return (java.lang.String)in.read_value( (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
        } 
        catch(org.omg.CORBA.portable.ApplicationException ex )
        { 
            in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
            // The repository id comes first on the reply stream and must be read before the
            // exception value.
            String id = in.read_string();
            // This repository id must match exactly the one the server writes for this exception,
            // abbreviated name included. Any other id ends as an UnexpectedException carrying the
            // id.
            if(id.equals( "IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0" ))
                throw (com.ibm.btt.cha.ejb.CHARemoteProcessException)in.read_value((class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException"))));
            else
                throw new java.rmi.UnexpectedException(id); 
        } 
        catch (org.omg.CORBA.portable.RemarshalException ex)
        { 
           // The ORB asks for the request to be marshalled again, so the whole call is retried
           // from the start. The retry also re-checks whether the object is now local.
           return getAncestorByName(p0,p1 ); 
        } 
        catch( org.omg.CORBA.SystemException ex )
        { 
            // CORBA system exceptions are turned into the matching RemoteException subtypes, as
            // the interface declares.
            throw javax.rmi.CORBA.Util.mapSystemException( ex ); 
        }
        finally
        { 
            // This runs on every path. in is still null if the request failed before a reply
            // arrived.
            _releaseReply(in); 
        } 
}

public com.ibm.btt.base.Vector getChildren(java.lang.String p0) throws com.ibm.btt.cha.ejb.CHARemoteProcessException, java.rmi.RemoteException 
{

    if (javax.rmi.CORBA.Util.isLocal(this))
	{
	    ServantObject so = _servant_preinvoke("getChildren", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = _CHASession_Stub.class$("com.ibm.btt.cha.ejb.CHASession")));
	    if (so != null) 
		{
		    com.ibm.btt.base.Vector ret;
		    try
			{ 
			    // The returned Vector is copied before returning because a local caller would
			    // otherwise hold the servant's own mutable object. The String results in the other
			    // methods are returned without a copy.
			    ret =(com.ibm.btt.base.Vector)javax.rmi.CORBA.Util.copyObject(((CHASession) so.servant).getChildren(p0), _orb());
			    return ret;
			}	    
		    catch (java.lang.Throwable ex) 
			{ 
			    ex =(java.lang.Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb());
			    if (ex instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException)
				throw(com.ibm.btt.cha.ejb.CHARemoteProcessException)ex;
			    throw javax.rmi.CORBA.Util.wrapException(ex);
			} 
		    finally 
			{ 
			    _servant_postinvoke(so); 
			} 
		} 
	    // no servant available: check again whether the object is local
	    return getChildren(p0);
	}

    org.omg.CORBA_2_3.portable.InputStream in = null;
    try
	{ 
	    org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) _request( "getChildren", true);
	    // A single String argument; it is marshalled as a value, so null is allowed.
	    out.write_value( p0, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
	    in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);
	    return (com.ibm.btt.base.Vector)in.read_value( (class$com$ibm$btt$base$Vector != null ? class$com$ibm$btt$base$Vector : (class$com$ibm$btt$base$Vector = class$("com.ibm.btt.base.Vector"))));
	} 
    catch(org.omg.CORBA.portable.ApplicationException ex )
	{ 
	    in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
	    String id = in.read_string();
	    if(id.equals( "IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0" ))
		throw (com.ibm.btt.cha.ejb.CHARemoteProcessException)in.read_value((class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException"))));
	    else
		throw new java.rmi.UnexpectedException(id); 
	} 
    catch (org.omg.CORBA.portable.RemarshalException ex)
	{ 
	    return getChildren(p0 ); 
	} 
    catch( org.omg.CORBA.SystemException ex )
	{ 
	    throw javax.rmi.CORBA.Util.mapSystemException( ex ); 
	}
    finally
	{ 
	    _releaseReply(in); 
	} 
}

public com.ibm.btt.base.Vector getChildrenAtAnyLevel(java.lang.String p0) throws com.ibm.btt.cha.ejb.CHARemoteProcessException, java.rmi.RemoteException 
{

    if (javax.rmi.CORBA.Util.isLocal(this))
	{
	    ServantObject so = _servant_preinvoke("getChildrenAtAnyLevel", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = _CHASession_Stub.class$("com.ibm.btt.cha.ejb.CHASession")));
	    if (so != null) 
		{
		    com.ibm.btt.base.Vector ret;
		    try
			{ 
			    ret =(com.ibm.btt.base.Vector)javax.rmi.CORBA.Util.copyObject(((CHASession) so.servant).getChildrenAtAnyLevel(p0), _orb());
			    return ret;
			}	    
		    catch (java.lang.Throwable ex) 
			{ 
			    ex =(java.lang.Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb());
			    if (ex instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException)
				throw(com.ibm.btt.cha.ejb.CHARemoteProcessException)ex;
			    throw javax.rmi.CORBA.Util.wrapException(ex);
			} 
		    finally 
			{ 
			    _servant_postinvoke(so); 
			} 
		} 
	    // no servant available: check again whether the object is local
	    return getChildrenAtAnyLevel(p0);
	}

    org.omg.CORBA_2_3.portable.InputStream in = null;
    try
	{ 
	    org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) _request( "getChildrenAtAnyLevel", true);
	    out.write_value( p0, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
	    in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);
	    return (com.ibm.btt.base.Vector)in.read_value( (class$com$ibm$btt$base$Vector != null ? class$com$ibm$btt$base$Vector : (class$com$ibm$btt$base$Vector = class$("com.ibm.btt.base.Vector"))));
	} 
    catch(org.omg.CORBA.portable.ApplicationException ex )
	{ 
	    in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
	    String id = in.read_string();
	    if(id.equals( "IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0" ))
		throw (com.ibm.btt.cha.ejb.CHARemoteProcessException)in.read_value((class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException"))));
	    else
		throw new java.rmi.UnexpectedException(id); 
	} 
    catch (org.omg.CORBA.portable.RemarshalException ex)
	{ 
	    return getChildrenAtAnyLevel(p0 ); 
	} 
    catch( org.omg.CORBA.SystemException ex )
	{ 
	    throw javax.rmi.CORBA.Util.mapSystemException( ex ); 
	}
    finally
	{ 
	    _releaseReply(in); 
	} 
}

public java.lang.String getContextByType(java.lang.String p0, java.lang.String p1) throws com.ibm.btt.cha.ejb.CHARemoteProcessException, java.rmi.RemoteException 
{

    if (javax.rmi.CORBA.Util.isLocal(this))
	{
	    ServantObject so = _servant_preinvoke("getContextByType", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = _CHASession_Stub.class$("com.ibm.btt.cha.ejb.CHASession")));
	    if (so != null) 
		{
		    java.lang.String ret;
		    try
			{ 
			    ret =((CHASession) so.servant).getContextByType(p0, p1);
			    return ret;
			}	    
		    catch (java.lang.Throwable ex) 
			{ 
			    ex =(java.lang.Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb());
			    if (ex instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException)
				throw(com.ibm.btt.cha.ejb.CHARemoteProcessException)ex;
			    throw javax.rmi.CORBA.Util.wrapException(ex);
			} 
		    finally 
			{ 
			    _servant_postinvoke(so); 
			} 
		} 
	    // no servant available: check again whether the object is local
	    return getContextByType(p0, p1);
	}

    org.omg.CORBA_2_3.portable.InputStream in = null;
    try
	{ 
	    org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) _request( "getContextByType", true);
	    out.write_value( p0, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
	    out.write_value( p1, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
	    in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);
	    return (java.lang.String)in.read_value( (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
	} 
    catch(org.omg.CORBA.portable.ApplicationException ex )
	{ 
	    in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
	    String id = in.read_string();
	    if(id.equals( "IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0" ))
		throw (com.ibm.btt.cha.ejb.CHARemoteProcessException)in.read_value((class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException"))));
	    else
		throw new java.rmi.UnexpectedException(id); 
	} 
    catch (org.omg.CORBA.portable.RemarshalException ex)
	{ 
	    return getContextByType(p0,p1 ); 
	} 
    catch( org.omg.CORBA.SystemException ex )
	{ 
	    throw javax.rmi.CORBA.Util.mapSystemException( ex ); 
	}
    finally
	{ 
	    _releaseReply(in); 
	} 
}
}
