/*
 * Client-side IIOP proxy for a CHASessionHome object, with each method either sending a CORBA
 * request or, when the target shares this ORB's process, calling the servant directly. On the
 * remote path a method opens a request named after the operation, writes the arguments, invokes,
 * and reads the reply; an error reply carries an exception id string that is mapped to the
 * declared exception or to UnexpectedException. On the local path `_servant_preinvoke` yields the
 * servant, and arguments, results and thrown exceptions are copied through the ORB so the caller
 * still sees pass-by-value behaviour. Each method loops until one path returns or throws, retrying
 * on RemarshalException or a null servant.
 */
package com.ibm.btt.cha.ejb;

import java.rmi.RemoteException;
import java.rmi.UnexpectedException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;

public class _CHASessionHome_Stub extends Stub implements
		com.ibm.btt.cha.ejb.CHASessionHome {
	/**
	 * Repository ids returned by `_ids`, most specific interface first, so the ORB can check that
	 * a remote reference supports CHASessionHome or its EJBHome base.
	 */
	private static final String __ids[] = { "RMI:com.ibm.btt.cha.ejb.CHASessionHome:0000000000000000",
			"RMI:javax.ejb.EJBHome:0000000000000000" };

	public String[] _ids() {
		return __ids;
	}

	public void remove(Handle arg0) throws RemoteException, RemoveException {
		// The loop only repeats after a RemarshalException or a null servant; every other path
		// returns or throws.
		while (true) {
			// A false result means the target is outside this process, so the call is marshalled
			// over the ORB.
			if (!Util.isLocal(this)) {
				InputStream in = null;
				try {
					try {
						// The second argument asks for a reply, which is needed to learn of a
						// thrown RemoveException.
						OutputStream out = _request("remove__javax_ejb_Handle", true);
						// Handle is an abstract interface, so it is written in a form that allows
						// either an object reference or a value.
						javax.rmi.CORBA.Util.writeAbstractObject(out, arg0);
						_invoke(out);
						return;
					} catch (ApplicationException ex) {
						in = (InputStream) ex.getInputStream();
						// An application-exception reply starts with the exception's id string,
						// which picks the type to unmarshal next.
						String _id = in.read_string();
						if (_id.equals("IDL:javax/ejb/RemoveEx:1.0")) {
							javax.ejb.RemoveException rex = (javax.ejb.RemoveException) in.read_value(javax.ejb.RemoveException.class);
							throw rex;
						}
						// Any id other than the declared RemoveException is reported to the caller
						// as UnexpectedException carrying that id.
						throw new UnexpectedException(_id);
					} catch (RemarshalException ex) {
						// retry the request
					}
				} catch (SystemException ex) {
					// CORBA system exceptions are turned into RemoteException subclasses so
					// callers only see the declared Java RMI types.
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(in);
				}
				// Reached only after a RemarshalException, and sends the request again.
				continue;
			}
			ServantObject so = _servant_preinvoke("remove__javax_ejb_Handle",
					EJBHome.class);
			// No usable local servant, so the loop re-tests locality and may take the remote path
			// instead.
			if (so == null)
				continue;
			try {
				// The argument is copied so the servant cannot change the caller's object, as it
				// could not across a real remote call.
				javax.ejb.Handle copy0 = (javax.ejb.Handle) Util.copyObject(
						arg0, _orb());
				((javax.ejb.EJBHome) so.servant).remove(copy0);
			} catch (Throwable ex) {
				// The exception is copied like any result; a RemoveException is rethrown as
				// declared, and anything else goes through `Util.wrapException`.
				Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
				if (exCopy instanceof javax.ejb.RemoveException) {
					throw (javax.ejb.RemoveException) exCopy;
				}
				throw Util.wrapException(exCopy);
			} finally {
				_servant_postinvoke(so);
			}
			return;
		}
	}

	public void remove(Object arg0) throws RemoteException, RemoveException {
		while (true) {
			if (!Util.isLocal(this)) {
				InputStream in = null;
				try {
					try {
						OutputStream out = _request("remove__java_lang_Object", true);
						// The parameter is a plain Object whose runtime type is not fixed, so it
						// is written as a CORBA any.
						javax.rmi.CORBA.Util.writeAny(out, arg0);
						_invoke(out);
						return;
					} catch (ApplicationException ex) {
						in = (InputStream) ex.getInputStream();
						String _id = in.read_string();
						if (_id.equals("IDL:javax/ejb/RemoveEx:1.0")) {
							javax.ejb.RemoveException rex = (javax.ejb.RemoveException) in.read_value(javax.ejb.RemoveException.class);
							throw rex;
						}
						throw new UnexpectedException(_id);
					} catch (RemarshalException ex) {
						// retry the request
					}
				} catch (SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(in);
				}
				continue;
			}
			ServantObject so = _servant_preinvoke("remove__java_lang_Object",
					EJBHome.class);
			if (so == null)
				continue;
			try {
				java.lang.Object copy0 = (java.lang.Object) Util.copyObject(
						arg0, _orb());
				((javax.ejb.EJBHome) so.servant).remove(copy0);
			} catch (Throwable ex) {
				Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
				if (exCopy instanceof javax.ejb.RemoveException) {
					throw (javax.ejb.RemoveException) exCopy;
				}
				throw Util.wrapException(exCopy);
			} finally {
				_servant_postinvoke(so);
			}
			return;
		}
	}

	public EJBMetaData getEJBMetaData() throws RemoteException {
		while (true) {
			if (!Util.isLocal(this)) {
				InputStream in = null;
				try {
					try {
						OutputStream out = _request("_get_EJBMetaData", true);
						in = (InputStream) _invoke(out);
						// EJBMetaData comes back as a serialized value, not a reference.
						javax.ejb.EJBMetaData __result = (javax.ejb.EJBMetaData) in.read_value(javax.ejb.EJBMetaData.class);
						return __result;
					} catch (ApplicationException ex) {
						in = (InputStream) ex.getInputStream();
						String _id = in.read_string();
						throw new UnexpectedException(_id);
					} catch (RemarshalException ex) {
						// retry the request
					}
				} catch (SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(in);
				}
				continue;
			}
			ServantObject so = _servant_preinvoke("_get_EJBMetaData",
					EJBHome.class);
			if (so == null)
				continue;
			try {
				return (javax.ejb.EJBMetaData) Util.copyObject(
						((javax.ejb.EJBHome) so.servant).getEJBMetaData(),
						_orb());
			} catch (Throwable ex) {
				Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
				throw Util.wrapException(exCopy);
			} finally {
				_servant_postinvoke(so);
			}
		}
	}

	public HomeHandle getHomeHandle() throws RemoteException {
		while (true) {
			if (!Util.isLocal(this)) {
				InputStream in = null;
				try {
					try {
						OutputStream out = _request("_get_homeHandle", true);
						in = (InputStream) _invoke(out);
						// Read as an abstract interface to match how a HomeHandle may be sent,
						// either as reference or as value.
						javax.ejb.HomeHandle __result = (javax.ejb.HomeHandle) in.read_abstract_interface(javax.ejb.HomeHandle.class);
						return __result;
					} catch (ApplicationException ex) {
						in = (InputStream) ex.getInputStream();
						String _id = in.read_string();
						throw new UnexpectedException(_id);
					} catch (RemarshalException ex) {
						// retry the request
					}
				} catch (SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(in);
				}
				continue;
			}
			ServantObject so = _servant_preinvoke("_get_homeHandle",
					EJBHome.class);
			if (so == null)
				continue;
			try {
				return (javax.ejb.HomeHandle) Util.copyObject(
						((javax.ejb.EJBHome) so.servant).getHomeHandle(),
						_orb());
			} catch (Throwable ex) {
				Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
				throw Util.wrapException(exCopy);
			} finally {
				_servant_postinvoke(so);
			}
		}
	}

	public com.ibm.btt.cha.ejb.CHASession create() throws CreateException,
			RemoteException {
		while (true) {
			if (!Util.isLocal(this)) {
				InputStream in = null;
				try {
					try {
						OutputStream out = _request("create", true);
						in = (InputStream) _invoke(out);
						// Passing the CHASession class lets the ORB narrow the returned reference
						// to that interface's stub.
						com.ibm.btt.cha.ejb.CHASession __result = (com.ibm.btt.cha.ejb.CHASession) in.read_Object(com.ibm.btt.cha.ejb.CHASession.class);
						return __result;
					} catch (ApplicationException ex) {
						in = (InputStream) ex.getInputStream();
						String _id = in.read_string();
						// Only CreateException is declared by `create`, so only that id is
						// unmarshalled as a typed exception.
						if (_id.equals("IDL:javax/ejb/CreateEx:1.0")) {
							javax.ejb.CreateException cex = (javax.ejb.CreateException) in.read_value(javax.ejb.CreateException.class);
							throw cex;
						}
						throw new UnexpectedException(_id);
					} catch (RemarshalException ex) {
						// retry the request
					}
				} catch (SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(in);
				}
				continue;
			}
			// `create` is declared on CHASessionHome rather than EJBHome, so the servant is
			// requested for that interface.
			ServantObject so = _servant_preinvoke("create",
					CHASessionHome.class);
			if (so == null)
				continue;
			try {
				// The session returned by the local servant is copied before it reaches the
				// caller.
				return (com.ibm.btt.cha.ejb.CHASession) Util.copyObject(
						((com.ibm.btt.cha.ejb.CHASessionHome) so.servant)
								.create(), _orb());
			} catch (Throwable ex) {
				Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
				if (exCopy instanceof javax.ejb.CreateException) {
					throw (javax.ejb.CreateException) exCopy;
				}
				throw Util.wrapException(exCopy);
			} finally {
				_servant_postinvoke(so);
			}
		}
	}
}
