package com.ibm.btt.cha.ejb;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * RMI-IIOP client stub for CHASession: each method marshals its arguments into a CORBA request
 * when the target is remote, or calls the servant directly when the ORB reports it is in the same
 * process.
 */
public class _CHASession_Stub
	extends Stub
	implements CHASession
{

	/**
	 * Class references filled lazily on first use by the class$ helper, so a null field means the
	 * class has not been looked up yet.
	 */
	static Class class$com$ibm$btt$cha$ejb$CHASession;
	static Class class$java$lang$String;
	static Class class$com$ibm$btt$cha$ejb$CHARemoteProcessException;

	

	public void setDirty(String s, boolean flag)
		throws CHARemoteProcessException, RemoteException
    {
	try {
	// retried whenever the ORB asks for the request to be remarshalled
	while (true)
	{
	    // Util.isLocal decides the path on every pass of the loop, so a retry can switch between
	    // remote and local invocation.
	    if(!Util.isLocal(this)) {
		InputStream in = null;
		try {
		    try{
			// The true argument means a reply is expected, so _invoke waits for completion and
			// surfaces exceptions thrown by the server.
			OutputStream out = (OutputStream) this._request("setDirty", true);
			out.write_value(s, ( class$java$lang$String != null ? class$java$lang$String : ( class$java$lang$String = class$("java.lang.String"))));
			out.write_boolean(flag);
			_invoke(out);
			return;
		    } catch( ApplicationException e) {
			in = (InputStream) e.getInputStream();
			// The repository id written first in the reply body picks which exception type to
			// unmarshal; only the CHARemoteProcessException id is recognised, and any other id
			// becomes an UnexpectedException carrying that id.
			String id = in.read_string();
			if (id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0"))
					throw (CHARemoteProcessException)in.read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : ( class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
			else throw new UnexpectedException(id);
		    }catch( RemarshalException e) {
			// The request was not sent as marshalled (for example after a location forward), so
			// the whole call starts again from the isLocal check.
			continue;
		    }
		} catch( SystemException  ex ) {
		    // CORBA system exceptions are turned into their java.rmi counterparts so callers only
		    // see RemoteException subtypes.
		    throw Util.mapSystemException( ex );
		} finally {
		    // Runs on every exit, including success and remarshal, and in stays null unless an
		    // application exception reply was read.
		    this._releaseReply(in);
		}
	    }
	    else {
		// A null result means the servant cannot be used locally, in which case the loop repeats
		// and isLocal is checked again.
		ServantObject so = _servant_preinvoke("setDirty", ( class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : ( class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession"))));
		if(so != null) {
		    try {
			((CHASession) so.servant).setDirty(s, flag);
			return;
		    } catch (Throwable t) {
			// The exception is copied through the ORB so the caller gets the same by-value view it
			// would get from a remote call and cannot share state with the servant.
			Throwable throwable = (Throwable)Util.copyObject(t, _orb());
			// Only the declared application exception is rethrown as is; everything else is
			// wrapped by wrapException into a RemoteException or an unchecked equivalent.
			if(throwable instanceof CHARemoteProcessException)
			    throw (CHARemoteProcessException)throwable;
			throw Util.wrapException(throwable);
		    }
		    finally {
			// Must pair with every successful _servant_preinvoke, whether the servant call
			// returned or threw.
			this._servant_postinvoke(so);
		    }
		}
	    }
	}
	} catch (Throwable thrown) {
	    // Final catch routes all throwables through rethrow$, which is expected to rethrow checked
	    // exceptions declared by this method unchanged.
	    throw rethrow$(thrown);
	}
    }

	public void setKCollDynamic(String s, boolean flag)
		throws CHARemoteProcessException, RemoteException
    {
	try {
	// retried whenever the ORB asks for the request to be remarshalled
	while (true)
	{
	    if(!Util.isLocal(this)) {
		InputStream in = null;
		try {
		    try{
			OutputStream out = (OutputStream) this._request("setKCollDynamic", true);
			out.write_value(s, ( class$java$lang$String != null ? class$java$lang$String : ( class$java$lang$String = class$("java.lang.String"))));
			out.write_boolean(flag);
			_invoke(out);
			return;
		    } catch( ApplicationException e) {
			in = (InputStream) e.getInputStream();
			String id = in.read_string();
			if (id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0"))
					throw (CHARemoteProcessException)in.read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : ( class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
			else throw new UnexpectedException(id);
		    }catch( RemarshalException e) {
			continue;
		    }
		} catch( SystemException  ex ) {
		    throw Util.mapSystemException( ex );
		} finally {
		    this._releaseReply(in);
		}
	    }
	    else {
		ServantObject so = _servant_preinvoke("setKCollDynamic", ( class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : ( class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession"))));
		if(so != null) {
		    try {
			((CHASession) so.servant).setKCollDynamic(s, flag);
			return;
		    } catch (Throwable t) {
			Throwable throwable = (Throwable)Util.copyObject(t, _orb());
			if(throwable instanceof CHARemoteProcessException)
			    throw (CHARemoteProcessException)throwable;
			throw Util.wrapException(throwable);
		    }
		    finally {
			this._servant_postinvoke(so);
		    }
		}
	    }
	}
	} catch (Throwable thrown) {
	    throw rethrow$(thrown);
	}
    }

	public void setKeyedCollection(String s, Serializable obj)
		throws CHARemoteProcessException, RemoteException
    {
	try {
	// retried whenever the ORB asks for the request to be remarshalled
	while (true)
	{
	    if(!Util.isLocal(this)) {
		InputStream in = null;
		try {
		    try{
			OutputStream out = (OutputStream) this._request("setKeyedCollection", true);
			out.write_value(s, ( class$java$lang$String != null ? class$java$lang$String : ( class$java$lang$String = class$("java.lang.String"))));
			// writeAny marshals the Serializable as a CORBA any, so its runtime type travels with
			// the value.
			Util.writeAny(out, obj);
			_invoke(out);
			return;
		    } catch( ApplicationException e) {
			in = (InputStream) e.getInputStream();
			String id = in.read_string();
			if (id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0"))
					throw (CHARemoteProcessException)in.read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : ( class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
			else throw new UnexpectedException(id);
		    }catch( RemarshalException e) {
			continue;
		    }
		} catch( SystemException  ex ) {
		    throw Util.mapSystemException( ex );
		} finally {
		    this._releaseReply(in);
		}
	    }
	    else {
		ServantObject so = _servant_preinvoke("setKeyedCollection", ( class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : ( class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession"))));
		if(so != null) {
		    try {
			// the servant gets copies of the arguments, as a remote call would
			Object aobj[] = Util.copyObjects(new Object[] {
			    s, obj
			}, _orb());
			// Both arguments are copied together in one copyObjects call, so shared references
			// between them stay shared in the copies.
			java.lang.String s1 = (java.lang.String)aobj[0];
			Serializable obj2 = (Serializable)aobj[1];
			((CHASession) so.servant).setKeyedCollection(s1, obj2);
			return;
		    } catch (Throwable t) {
			Throwable throwable = (Throwable)Util.copyObject(t, _orb());
			if(throwable instanceof CHARemoteProcessException)
			    throw (CHARemoteProcessException)throwable;
			throw Util.wrapException(throwable);
		    }
		    finally {
			this._servant_postinvoke(so);
		    }
		}
	    }
	}
	} catch (Throwable thrown) {
	    throw rethrow$(thrown);
	}
    }

	public void setName(String s, String s1)
		throws CHARemoteProcessException, RemoteException
    {
	try {
	// retried whenever the ORB asks for the request to be remarshalled
	while (true)
	{
	    if(!Util.isLocal(this)) {
		InputStream in = null;
		try {
		    try{
			OutputStream out = (OutputStream) this._request("setName", true);
			out.write_value(s, ( class$java$lang$String != null ? class$java$lang$String : ( class$java$lang$String = class$("java.lang.String"))));
			// Each String is written as a value type, which permits null and keeps identity when
			// both arguments are the same object.
			out.write_value(s1, ( class$java$lang$String != null ? class$java$lang$String : ( class$java$lang$String = class$("java.lang.String"))));
			_invoke(out);
			return;
		    } catch( ApplicationException e) {
			in = (InputStream) e.getInputStream();
			String id = in.read_string();
			if (id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0"))
					throw (CHARemoteProcessException)in.read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : ( class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
			else throw new UnexpectedException(id);
		    }catch( RemarshalException e) {
			continue;
		    }
		} catch( SystemException  ex ) {
		    throw Util.mapSystemException( ex );
		} finally {
		    this._releaseReply(in);
		}
	    }
	    else {
		ServantObject so = _servant_preinvoke("setName", ( class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : ( class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession"))));
		if(so != null) {
		    try {
			((CHASession) so.servant).setName(s, s1);
			return;
		    } catch (Throwable t) {
			Throwable throwable = (Throwable)Util.copyObject(t, _orb());
			if(throwable instanceof CHARemoteProcessException)
			    throw (CHARemoteProcessException)throwable;
			throw Util.wrapException(throwable);
		    }
		    finally {
			this._servant_postinvoke(so);
		    }
		}
	    }
	}
	} catch (Throwable thrown) {
	    throw rethrow$(thrown);
	}
    }

}
