package com.ibm.btt.cha.ejb;

import com.ibm.btt.base.DataElement;
import javax.rmi.CORBA.Util;

public class _CHASession_Stub
 
    extends javax.rmi.CORBA.Stub
    implements com.ibm.btt.cha.ejb.CHASession

{
    public void prune (java.lang.String p0)
	throws com.ibm.btt.cha.ejb.CHARemoteProcessException
	,
	java.rmi.RemoteException{
	// A remote target is called by marshalling over IIOP; a colocated target is called directly
	// through the servant in the else branch.
	if (!Util.isLocal(this)) {
	    org.omg.CORBA_2_3.portable.InputStream $in = null;
	    try {
		try {
		    org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream) this._request("prune", true);
		    // Arguments are written in declaration order; the skeleton reads them back in the same
		    // order, so adding or reordering parameters must change both sides together.
		    $out.write_value(p0, (java.lang.Class) (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = _CHASession_Stub.class$("java.lang.String"))));
		    this._invoke($out);
		} catch (org.omg.CORBA.portable.ApplicationException $ex) {
		    $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
		    String $_id = $in.read_string();
		    // Only the repository id of CHARemoteProcessException is turned back into that checked
		    // exception; any other id becomes an UnexpectedException carrying that id.
		    if ($_id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0")) { 
			throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) $in.read_value((java.lang.Class) (class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = _CHASession_Stub.class$("com.ibm.btt.cha.ejb.CHARemoteProcessException"))));
		    }
		    throw new java.rmi.UnexpectedException($_id);
		} catch (org.omg.CORBA.portable.RemarshalException $ex) {
		    // A RemarshalException means the ORB asks for the request to be sent again, so the
		    // whole call repeats with the same argument.
		    prune (p0);
		}
	    } catch (org.omg.CORBA.SystemException $ex) {
		// CORBA system exceptions are mapped to their java.rmi RemoteException counterparts so
		// callers only see the declared exception types.
		throw Util.mapSystemException($ex);
	    } finally {
		// The reply stream is released on every exit, including when it is still null because no
		// application exception was read.
		this._releaseReply($in);
	    }
	} else {
	    org.omg.CORBA.portable.ServantObject $so = this._servant_preinvoke("prune", (java.lang.Class) (class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = _CHASession_Stub.class$("com.ibm.btt.cha.ejb.CHASession"))));
	    // A null servant means a direct local call is not possible here, so the call repeats and
	    // goes through the request path instead.
	    if ($so == null) {
		prune (p0);
		return;
	    }
	    try {
		com.ibm.btt.cha.ejb.CHASession servant = (com.ibm.btt.cha.ejb.CHASession) $so.servant;
		servant.prune (p0);
	    } catch (Throwable ex) {
		// The exception is copied through the ORB so a colocated caller gets the same by-value
		// copy it would get from a remote call, and never shares the servant's instance.
		java.lang.Throwable $ex = (java.lang.Throwable) Util.copyObject(ex, this._orb());
		if ($ex instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException) {
		    throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) $ex;
		}
		// Any throwable that is not the declared checked exception is wrapped, so runtime errors
		// from the servant reach the caller the way they would from a remote call.
		throw Util.wrapException($ex);
	    } finally {
		// Postinvoke must follow every successful preinvoke, even when the servant throws, to end
		// the local dispatch.
		this._servant_postinvoke($so);
	    }
	}
    }

    public void pruneFromMemory (java.lang.String p0)
	throws com.ibm.btt.cha.ejb.CHARemoteProcessException
	,
	java.rmi.RemoteException{
	if (!Util.isLocal(this)) {
	    org.omg.CORBA_2_3.portable.InputStream $in = null;
	    try {
		try {
		    org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream) this._request("pruneFromMemory", true);
		    $out.write_value(p0, (java.lang.Class) (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = _CHASession_Stub.class$("java.lang.String"))));
		    this._invoke($out);
		} catch (org.omg.CORBA.portable.ApplicationException $ex) {
		    $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
		    String $_id = $in.read_string();
		    if ($_id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0")) { 
			throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) $in.read_value((java.lang.Class) (class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = _CHASession_Stub.class$("com.ibm.btt.cha.ejb.CHARemoteProcessException"))));
		    }
		    throw new java.rmi.UnexpectedException($_id);
		} catch (org.omg.CORBA.portable.RemarshalException $ex) {
		    pruneFromMemory (p0);
		}
	    } catch (org.omg.CORBA.SystemException $ex) {
		throw Util.mapSystemException($ex);
	    } finally {
		this._releaseReply($in);
	    }
	} else {
	    org.omg.CORBA.portable.ServantObject $so = this._servant_preinvoke("pruneFromMemory", (java.lang.Class) (class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = _CHASession_Stub.class$("com.ibm.btt.cha.ejb.CHASession"))));
	    if ($so == null) {
		pruneFromMemory (p0);
		return;
	    }
	    try {
		com.ibm.btt.cha.ejb.CHASession servant = (com.ibm.btt.cha.ejb.CHASession) $so.servant;
		servant.pruneFromMemory (p0);
	    } catch (Throwable ex) {
		java.lang.Throwable $ex = (java.lang.Throwable) Util.copyObject(ex, this._orb());
		if ($ex instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException) {
		    throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) $ex;
		}
		throw Util.wrapException($ex);
	    } finally {
		this._servant_postinvoke($so);
	    }
	}
    }

    public void remove ()
	throws java.rmi.RemoteException
	,
	javax.ejb.RemoveException{
	if (!Util.isLocal(this)) {
	    org.omg.CORBA_2_3.portable.InputStream $in = null;
	    try {
		try {
		    org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream) this._request("remove", true);
		    this._invoke($out);
		} catch (org.omg.CORBA.portable.ApplicationException $ex) {
		    $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
		    String $_id = $in.read_string();
		    // The RemoveException repository id is matched here instead of the one for
		    // CHARemoteProcessException, because that is the checked exception remove declares.
		    if ($_id.equals("IDL:javax/ejb/RemoveEx:1.0")) { 
			throw (javax.ejb.RemoveException) $in.read_value((java.lang.Class) (class$javax$ejb$RemoveException != null ? class$javax$ejb$RemoveException : (class$javax$ejb$RemoveException = _CHASession_Stub.class$("javax.ejb.RemoveException"))));
		    }
		    throw new java.rmi.UnexpectedException($_id);
		} catch (org.omg.CORBA.portable.RemarshalException $ex) {
		    remove ();
		}
	    } catch (org.omg.CORBA.SystemException $ex) {
		throw Util.mapSystemException($ex);
	    } finally {
		this._releaseReply($in);
	    }
	} else {
	    // Remove is declared on EJBObject rather than CHASession, so that interface is the one
	    // checked for the local servant.
	    org.omg.CORBA.portable.ServantObject $so = this._servant_preinvoke("remove", (java.lang.Class) (class$javax$ejb$EJBObject != null ? class$javax$ejb$EJBObject : (class$javax$ejb$EJBObject = _CHASession_Stub.class$("javax.ejb.EJBObject"))));
	    if ($so == null) {
		remove ();
		return;
	    }
	    try {
		javax.ejb.EJBObject servant = (javax.ejb.EJBObject) $so.servant;
		servant.remove ();
	    } catch (Throwable ex) {
		java.lang.Throwable $ex = (java.lang.Throwable) Util.copyObject(ex, this._orb());
		if ($ex instanceof javax.ejb.RemoveException) {
		    throw (javax.ejb.RemoveException) $ex;
		}
		throw Util.wrapException($ex);
	    } finally {
		this._servant_postinvoke($so);
	    }
	}
    }

    public DataElement removeAt (java.lang.String p0, java.lang.String p1)
	throws com.ibm.btt.cha.ejb.CHARemoteProcessException
	,
	java.rmi.RemoteException{
	if (!Util.isLocal(this)) {
	    org.omg.CORBA_2_3.portable.InputStream $in = null;
	    try {
		try {
		    org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream) this._request("removeAt", true);
		    $out.write_value(p0, (java.lang.Class) (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = _CHASession_Stub.class$("java.lang.String"))));
		    $out.write_value(p1, (java.lang.Class) (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = _CHASession_Stub.class$("java.lang.String"))));
		    // Unlike the void methods, this call keeps the reply stream so the returned
		    // DataElement can be read from it.
		    $in = (org.omg.CORBA_2_3.portable.InputStream) this._invoke($out);
		    DataElement $result = (com.ibm.btt.base.DataElement) $in.read_value((java.lang.Class) (class$com$ibm$btt$base$DataElement != null ? class$com$ibm$btt$base$DataElement : (class$com$ibm$btt$base$DataElement = _CHASession_Stub.class$("com.ibm.btt.base.DataElement"))));
		    return $result;
		} catch (org.omg.CORBA.portable.ApplicationException $ex) {
		    $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
		    String $_id = $in.read_string();
		    if ($_id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0")) { 
			throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) $in.read_value((java.lang.Class) (class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = _CHASession_Stub.class$("com.ibm.btt.cha.ejb.CHARemoteProcessException"))));
		    }
		    throw new java.rmi.UnexpectedException($_id);
		} catch (org.omg.CORBA.portable.RemarshalException $ex) {
		    // The retried call's result is returned directly, because this catch block ends the
		    // method.
		    return removeAt (p0, p1);
		}
	    } catch (org.omg.CORBA.SystemException $ex) {
		throw Util.mapSystemException($ex);
	    } finally {
		this._releaseReply($in);
	    }
	} else {
	    org.omg.CORBA.portable.ServantObject $so = this._servant_preinvoke("removeAt", (java.lang.Class) (class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = _CHASession_Stub.class$("com.ibm.btt.cha.ejb.CHASession"))));
	    if ($so == null) {
		return removeAt (p0, p1);
	    }
	    try {
		com.ibm.btt.cha.ejb.CHASession servant = (com.ibm.btt.cha.ejb.CHASession) $so.servant;
		// The result is copied through the ORB so the caller never holds the servant's own
		// DataElement, matching pass-by-value semantics for remote calls.
		DataElement $result = (com.ibm.btt.base.DataElement) Util.copyObject(servant.removeAt (p0, p1), this._orb());
		return $result;
	    } catch (Throwable ex) {
		java.lang.Throwable $ex = (java.lang.Throwable) Util.copyObject(ex, this._orb());
		if ($ex instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException) {
		    throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) $ex;
		}
		throw Util.wrapException($ex);
	    } finally {
		this._servant_postinvoke($so);
	    }
	}
    }

    /**
     * Class objects are looked up lazily on first use and cached in these fields. A race can only
     * repeat the same lookup.
     */
    static java.lang.Class class$java$lang$String;
    static java.lang.Class class$javax$ejb$EJBObject;
    static java.lang.Class class$javax$ejb$RemoveException;
    static java.lang.Class class$com$ibm$btt$cha$ejb$CHASession;
    static java.lang.Class class$com$ibm$btt$cha$ejb$CHARemoteProcessException;
    static java.lang.Class class$com$ibm$btt$base$DataElement;
}
