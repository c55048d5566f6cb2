package com.ibm.btt.cha.ejb;

import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * Remote stub for the CHASession bean.
 */
public class _CHASession_Stub extends Stub implements CHASession {

	/**
	 * These Class references are filled in lazily on first use and stay null until a method that
	 * needs them runs.
	 */
	static Class class$com$ibm$btt$cha$ejb$CHASession;
	static Class class$java$lang$String;
	static Class class$com$ibm$btt$cha$ejb$CHARemoteProcessException;
	static Class class$com$ibm$btt$base$Context;

public boolean isReadOnly(String cmCodePath) throws com.ibm.btt.cha.ejb.CHARemoteProcessException, java.rmi.RemoteException {
	boolean callResult;
	// The loop repeats only after a RemarshalException or when no local servant is available;
	// every other path returns or throws.
	while (true) {
	if (!Util.isLocal(this)) {
		InputStream in = null;
		try {
			try {
				// Passing true asks for a reply, which is needed even for void methods so that
				// exceptions can come back.
				OutputStream out = (OutputStream) this._request("isReadOnly", true);
				// The String is written as a value type so a null path survives marshalling
				// instead of failing as it would with write_string.
				out.write_value(cmCodePath, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
				in = (InputStream) this._invoke(out);
				callResult = in.read_boolean();
				return callResult;
			} catch (ApplicationException ex) {
				in = (InputStream) ex.getInputStream();
				// The reply begins with the exception's repository id, which decides how to read
				// the rest of the stream.
				String id = in.read_string();
				// Only this id is declared by the interface; it must match the id written by the
				// server side.
				if(id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0")) {
					throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) in.read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
				}
				// Any other application exception id cannot be turned back into a declared type,
				// so it is reported as unexpected.
				throw new UnexpectedException(id);
			} catch (RemarshalException re) {
				// retry the request
			} finally {
				// The reply stream is released on every path, including when in is still null
				// because no reply was read.
				this._releaseReply(in);
			}
		} catch (SystemException ex) {
			// CORBA system exceptions are converted to RemoteException subtypes so callers see
			// only the exceptions the interface declares.
			throw Util.mapSystemException(ex);
		}
	} else {
		ServantObject so = _servant_preinvoke("isReadOnly", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
		// A null servant means the call cannot be dispatched locally right now, so the loop starts
		// again and re-checks whether the call is local.
		if (so == null) {
			continue;
		}
		try {
			// Only an immutable String is passed here, so the argument is handed over without an
			// ORB copy.
			return((CHASession) so.servant).isReadOnly(cmCodePath);
		} catch (Throwable ex) {
			// The exception is copied so the caller never shares an object with the servant, as
			// would be the case across a real remote boundary.
			Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
			if(exCopy instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException)
				throw (com.ibm.btt.cha.ejb.CHARemoteProcessException)exCopy;
			// Anything other than the declared exception is wrapped so that it surfaces as a
			// RemoteException or an unchecked exception, as in a remote call.
			throw Util.wrapException(exCopy);
		} finally {
			// Every successful preinvoke must be paired with this postinvoke, even when the
			// servant throws.
			_servant_postinvoke(so);
		}
	}
	}
}

public boolean isRoot(String cmCodePath) throws com.ibm.btt.cha.ejb.CHARemoteProcessException, java.rmi.RemoteException {
	boolean callResult;
	while (true) {
	if (!Util.isLocal(this)) {
		InputStream in = null;
		try {
			try {
				OutputStream out = (OutputStream) this._request("isRoot", true);
				out.write_value(cmCodePath, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
				in = (InputStream) this._invoke(out);
				callResult = in.read_boolean();
				return callResult;
			} catch (ApplicationException ex) {
				in = (InputStream) ex.getInputStream();
				String id = in.read_string();
				if(id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0")) {
					throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) in.read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
				}
				throw new UnexpectedException(id);
			} catch (RemarshalException ex) {
				// retry the request
			} finally {
				this._releaseReply(in);
			}
		} catch (SystemException ex) {
			throw Util.mapSystemException(ex);
		}
	} else {
		ServantObject so = _servant_preinvoke("isRoot", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
		if (so == null) {
			continue;
		}
		try {
			return((CHASession) so.servant).isRoot(cmCodePath);
		} catch (Throwable ex) {
			Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
			if(exCopy instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException)
				throw (com.ibm.btt.cha.ejb.CHARemoteProcessException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(so);
		}
	}
	}
}

public void mapContents(String cmCodePath, com.ibm.btt.base.Context newContextLocal, com.ibm.btt.base.Context oldContextLocal) throws com.ibm.btt.cha.ejb.CHARemoteProcessException, java.rmi.RemoteException {
	while (true) {
	if (!Util.isLocal(this)) {
		InputStream in = null;
		try {
			try {
				OutputStream out = (OutputStream) this._request("mapContents", true);
				out.write_value(cmCodePath, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
				out.write_value(newContextLocal, class$com$ibm$btt$base$Context != null ? class$com$ibm$btt$base$Context : (class$com$ibm$btt$base$Context = class$("com.ibm.btt.base.Context")));
				out.write_value(oldContextLocal, class$com$ibm$btt$base$Context != null ? class$com$ibm$btt$base$Context : (class$com$ibm$btt$base$Context = class$("com.ibm.btt.base.Context")));
				// There is no return value, so the reply is not read and in stays null unless an
				// exception arrives.
				this._invoke(out);
				return;
			} catch (ApplicationException ex) {
				in = (InputStream) ex.getInputStream();
				String id = in.read_string();
				if(id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0")) {
					throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) in.read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
				}
				throw new UnexpectedException(id);
			} catch (RemarshalException ex) {
				// retry the request
			} finally {
				this._releaseReply(in);
			}
		} catch (SystemException ex) {
			throw Util.mapSystemException(ex);
		}
	} else {
		ServantObject so = _servant_preinvoke("mapContents", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
		if (so == null) {
			continue;
		}
		try {
			// Arguments are copied through the ORB so the local servant gets pass-by-value
			// semantics like a remote call; otherwise changes the bean makes to either Context
			// would show up in the caller's objects.
			Object arguments[] = Util.copyObjects(new Object[]{cmCodePath, newContextLocal, oldContextLocal}, _orb());
			cmCodePath = (String) arguments[0];
			newContextLocal = (com.ibm.btt.base.Context) arguments[1];
			oldContextLocal = (com.ibm.btt.base.Context) arguments[2];
			((CHASession) so.servant).mapContents(cmCodePath, newContextLocal, oldContextLocal);
			return;
		} catch (Throwable ex) {
			Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
			if(exCopy instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException)
				throw (com.ibm.btt.cha.ejb.CHARemoteProcessException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(so);
		}
	}
	}
}

public String newContext(String enterpriseRootCMCodePath, String projectRootCMCodePath, com.ibm.btt.base.Context servicePlatform) throws com.ibm.btt.cha.ejb.CHARemoteProcessException, java.rmi.RemoteException {
	while (true) {
	if (!Util.isLocal(this)) {
		InputStream in = null;
		try {
			try {
				// The operation name carries the parameter types because RMI-IIOP mangles
				// overloaded method names this way; it must match the skeleton's name exactly, and
				// the same string is used for the local servant lookup.
				OutputStream out = (OutputStream) this._request("newContext__CORBA_WStringValue__CORBA_WStringValue__com_ibm_btt_base_Context", true);
				out.write_value(enterpriseRootCMCodePath, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
				out.write_value(projectRootCMCodePath, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
				out.write_value(servicePlatform, class$com$ibm$btt$base$Context != null ? class$com$ibm$btt$base$Context : (class$com$ibm$btt$base$Context = class$("com.ibm.btt.base.Context")));
				in = (InputStream) this._invoke(out);
				// The result is read as a value type, so a null String returned by the bean
				// reaches the caller as null.
				String callResult = (String) in.read_value(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
				return callResult;
			} catch (ApplicationException ex) {
				in = (InputStream) ex.getInputStream();
				String id = in.read_string();
				if(id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0")) {
					throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) in.read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
				}
				throw new UnexpectedException(id);
			} catch (RemarshalException ex) {
				// retry the request
			} finally {
				this._releaseReply(in);
			}
		} catch (SystemException ex) {
			throw Util.mapSystemException(ex);
		}
	} else {
		ServantObject so = _servant_preinvoke("newContext__CORBA_WStringValue__CORBA_WStringValue__com_ibm_btt_base_Context", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
		if (so == null) {
			continue;
		}
		try {
			// Arguments are copied for the same pass-by-value reason as in mapContents, so the
			// servant never holds the caller's Context instance.
			Object arguments[] = Util.copyObjects(new Object[]{enterpriseRootCMCodePath, projectRootCMCodePath, servicePlatform}, _orb());
			enterpriseRootCMCodePath = (String) arguments[0];
			projectRootCMCodePath = (String) arguments[1];
			servicePlatform = (com.ibm.btt.base.Context) arguments[2];
			String callResult = ((CHASession) so.servant).newContext(enterpriseRootCMCodePath, projectRootCMCodePath, servicePlatform);
			return callResult;
		} catch (Throwable ex) {
			Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
			if(exCopy instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException)
				throw (com.ibm.btt.cha.ejb.CHARemoteProcessException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(so);
		}
	}
	}
}

}
