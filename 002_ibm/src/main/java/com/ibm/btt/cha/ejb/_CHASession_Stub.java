/*
 * Client-side proxy for the CHASession remote interface, letting callers invoke its operations
 * over RMI-IIOP as ordinary Java calls. Each interface method first asks Util.isLocal whether the
 * target can be reached in this process. If not, it writes the arguments into a request named
 * after the operation, sends it, and decodes either the reply or the user exception the server
 * returned. If so, it gets the servant through _servant_preinvoke, calls it directly with
 * arguments and results passed through Util.copyObject(s) to keep by-value semantics, and releases
 * it with _servant_postinvoke. A RemarshalException or a null ServantObject sends control round
 * the loop again, and CORBA system exceptions are mapped to RemoteException subclasses.
 */
package com.ibm.btt.cha.ejb;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.DSEInvalidArgumentException;
import com.ibm.btt.base.DSEInvalidRequestException;
import com.ibm.btt.base.DSEObjectNotFoundException;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.SortedTable;
import com.ibm.btt.base.Vector;

import java.io.IOException;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.ejb.SessionContext;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

public class _CHASession_Stub extends Stub implements CHASession {
	/**
	 * Repository ids this reference claims to support: the CHASession interface first, then the
	 * inherited EJBObject. The ORB reads them through _ids() when it checks whether the reference
	 * supports a requested type, for example when a reference is narrowed to CHASession.
	 */
	private static final String[] _type_ids = {"RMI:com.ibm.btt.cha.ejb.CHASession:0000000000000000", "RMI:javax.ejb.EJBObject:0000000000000000"};

	/**
	 * ObjectImpl requires this so the ORB can learn which interfaces the reference claims to
	 * implement; it returns the constant list above.
	 */
	@Override
	public String[] _ids() {
		return _type_ids;
	}

	/**
	 * A no-argument getter that declares no application exception is sent as an attribute read, so
	 * the operation name carries the _get_ prefix. The server must dispatch on that exact string.
	 * The same name is passed to _servant_preinvoke, so the local and remote paths name a single
	 * operation.
	 */
	@Override
	public Hashtable getTypeTagClassTable() throws RemoteException {
		ServantObject _so;
		// The loop exists only to retry. Control comes back after a RemarshalException on the
		// remote path, or when _servant_preinvoke yields null on the local path. Each pass calls
		// Util.isLocal again because the answer can change between passes.
		while(true) {
			// Util.isLocal is false when the object lives in another ORB or cannot be dispatched
			// in-process, so the call is marshalled and sent.
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						// Passing true to _request asks for a reply, so _invoke blocks until the
						// server answers. The cast to the CORBA 2.3 stream is needed because
						// read_value, which decodes a Java value such as Hashtable, exists only on
						// that subclass.
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_request("_get_typeTagClassTable", true));
						return (Hashtable)_in.read_value(Hashtable.class);
					} catch(ApplicationException ex) {
						// An ApplicationException means the server raised a user exception. Its
						// body begins with the exception's repository id, which must be read
						// before the rest of the body can be decoded.
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						// This method declares no checked application exception, so any id that
						// comes back is reported as UnexpectedException carrying that id as its
						// message.
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					// CORBA system exceptions such as a communication failure are converted by
					// Util.mapSystemException into java.rmi exceptions, so callers only ever
					// handle RemoteException subclasses from this path.
					throw Util.mapSystemException(ex);
				} finally {
					// The reply stream is released on every exit, whether it held a normal result
					// or an exception body. On a RemarshalException it is still null here.
					_releaseReply(_in);
				}
				// Reached only after the RemarshalException catch; every other branch above has
				// already returned or thrown.
				continue;
			}
			// On the local path _servant_preinvoke hands back the servant inside a ServantObject,
			// checked against the CHASession interface. Null means the servant cannot be used for
			// this call, so the loop runs again.
			_so = _servant_preinvoke("_get_typeTagClassTable", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// The servant's Hashtable is run through Util.copyObject before it is returned. The
			// local caller then gets value semantics like a remote reply, rather than a live
			// reference to the servant's own table.
			return (Hashtable)Util.copyObject(((CHASession)_so.servant).getTypeTagClassTable(), _orb());
		} catch(Throwable ex) {
			// The throwable is copied the same way before it crosses back. Util.wrapException then
			// turns it into what a remote caller would see; nothing is rethrown unwrapped, because
			// no checked exception is declared.
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			throw Util.wrapException(exCopy);
		} finally {
			// _servant_postinvoke must pair with each successful _servant_preinvoke, so it sits in
			// finally and runs on success and on every throw.
			_servant_postinvoke(_so);
		}
	}

	/**
	 * The second parameter is declared Serializable, which travels as a CORBA any. That is why it
	 * goes through Util.writeAny, while the key string is written as a boxed value.
	 */
	@Override
	public void setKeyedCollection(String p0, Serializable p1) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						// The request name is the plain method name because setKeyedCollection has
						// no overload on this interface.
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("setKeyedCollection", true);
						// Arguments are written in declared order, key first and element second.
						// The receiving side reads them in that order, so swapping these two
						// writes would misdecode the call.
						_out.write_value(p0, String.class);
						Util.writeAny(_out, p1);
						// The stream returned by _invoke is ignored because a void operation has
						// no reply body. The call still waits for the reply, so server-side
						// exceptions surface here.
						_invoke(_out);
						return;
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						// When the id matches the one this stub expects for CHAException, the rest
						// of the body is decoded as that type and rethrown unchanged, so callers
						// can catch CHAException directly. Any other id falls through to
						// UnexpectedException.
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("setKeyedCollection", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// Both arguments go through a single Util.copyObjects call rather than two copyObject
			// calls. Object sharing between p0 and p1, such as an element that refers back to
			// another argument, is then preserved among the copies.
			Object[] _args = {p0, p1};
			Object[] _argsCopy = Util.copyObjects(_args, _orb());
			// The copied array keeps argument order, so index 0 is the key and index 1 the
			// element; the casts depend on that order.
			String p0Copy = (String)_argsCopy[0];
			Serializable p1Copy = (Serializable)_argsCopy[1];
			((CHASession)_so.servant).setKeyedCollection(p0Copy, p1Copy);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			// Only CHAException passes through as itself; any other throwable from the servant,
			// runtime exceptions included, is handed to Util.wrapException.
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * The interface has two methods named clearKeyedCollection, so the operation name carries the
	 * parameter types to tell them apart. This one-string form is sent as
	 * clearKeyedCollection__CORBA_WStringValue; the three-argument form below uses a longer name.
	 */
	@Override
	public void clearKeyedCollection(String p0) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						// A String parameter shows up as CORBA_WStringValue in the name because it
						// is passed as a boxed wide-string value, matching the write_value call on
						// the next line.
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("clearKeyedCollection__CORBA_WStringValue", true);
						_out.write_value(p0, String.class);
						_invoke(_out);
						return;
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			// The local path must use the same overload-qualified name as the remote path, or the
			// two would name different operations.
			_so = _servant_preinvoke("clearKeyedCollection__CORBA_WStringValue", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		// Unlike setKeyedCollection, the argument reaches the servant without a copy. A String is
		// immutable, so sharing it cannot carry changes between caller and servant.
		try {
			((CHASession)_so.servant).clearKeyedCollection(p0);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * Sends one name and reads back one String. Both travel as values, so a null can be carried in
	 * either direction.
	 */
	@Override
	public String getContextNamed(String p0) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getContextNamed", true);
						_out.write_value(p0, String.class);
						// Unlike the void operations, the reply stream is kept in _in, so the
						// result can be read from it and the finally block releases it.
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
						// read_value with String.class decodes the boxed string written by the
						// server; the cast is needed because read_value returns Serializable.
						return (String)_in.read_value(String.class);
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("getContextNamed", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// The String result is returned without a copy for the same immutability reason as the
			// argument.
			return ((CHASession)_so.servant).getContextNamed(p0);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * Inherited from EJBObject, so _servant_preinvoke further down checks the servant against
	 * EJBObject rather than CHASession.
	 */
	@Override
	public EJBHome getEJBHome() throws RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				// The plain portable InputStream is enough here, because read_Object, which
				// decodes an object reference, is defined on the base stream class.
				InputStream _in = null;
				try {
					try {
						_in = _invoke(_request("_get_EJBHome", true));
						// The home is sent as an object reference, not a value; read_Object with
						// the EJBHome class yields a proxy for it typed as that interface.
						return (EJBHome)_in.read_Object(EJBHome.class);
					} catch(ApplicationException ex) {
						_in = ex.getInputStream();
						String _id = _in.read_string();
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			// The expected type is EJBObject because the method belongs to that interface; both
			// EJBObject and CHASession appear in _type_ids.
			_so = _servant_preinvoke("_get_EJBHome", EJBObject.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// The home returned by the local servant still goes through copyObject, as every
			// non-String object result in this class does.
			return (EJBHome)Util.copyObject(((EJBObject)_so.servant).getEJBHome(), _orb());
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * The key's declared type is Object, which travels as a CORBA any. The reply is decoded with
	 * Util.readAny, which restores whatever type the server wrote.
	 */
	@Override
	public Object getPrimaryKey() throws RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				InputStream _in = null;
				try {
					try {
						// getPrimaryKey takes no arguments and declares only RemoteException, so
						// it is sent as the primaryKey attribute read.
						_in = _invoke(_request("_get_primaryKey", true));
						return Util.readAny(_in);
					} catch(ApplicationException ex) {
						_in = ex.getInputStream();
						String _id = _in.read_string();
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("_get_primaryKey", EJBObject.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// The key is copied before return; since it can be of any serializable type, copying
			// keeps a mutable key class from being shared with the servant.
			return Util.copyObject(((EJBObject)_so.servant).getPrimaryKey(), _orb());
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * Two strings are sent in parameter order and one string comes back. CHAException is the only
	 * user exception recognised, so any other id becomes UnexpectedException.
	 */
	@Override
	public String getNextContextVertical(String p0, String p1) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getNextContextVertical", true);
						// The first argument is written before the second; the server-side reader
						// depends on that order, since nothing in the stream labels them.
						_out.write_value(p0, String.class);
						_out.write_value(p1, String.class);
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
						return (String)_in.read_value(String.class);
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("getNextContextVertical", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// On the local path neither String argument nor the String result is copied.
			return ((CHASession)_so.servant).getNextContextVertical(p0, p1);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * Void update with two strings. It is not an attribute setter because it takes two arguments,
	 * so its plain name is sent.
	 */
	@Override
	public void setParentID(String p0, String p1) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("setParentID", true);
						_out.write_value(p0, String.class);
						_out.write_value(p1, String.class);
						// The reply of this void call carries no body, so only an exception can
						// come back from it.
						_invoke(_out);
						return;
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("setParentID", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			((CHASession)_so.servant).setParentID(p0, p1);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * Read as the sessionContext attribute, so the name carries _get_. It pairs with
	 * setSessionContext below, which is sent as _set_sessionContext.
	 */
	@Override
	public SessionContext getSessionContext() throws RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_request("_get_sessionContext", true));
						// The context is decoded as a value with declared class SessionContext, so
						// the server must have been able to write it as a value.
						return (SessionContext)_in.read_value(SessionContext.class);
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("_get_sessionContext", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// The context obtained locally is copied before return, like the other object results.
			return (SessionContext)Util.copyObject(((CHASession)_so.servant).getSessionContext(), _orb());
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * The attribute setter for sessionContext; the _set_ prefix in the name matches the _get_ form
	 * used by the getter above.
	 */
	@Override
	public void setSessionContext(SessionContext p0) throws RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("_set_sessionContext", true);
						// write_value takes a Serializable, so the argument is cast first. The
						// object passed in must implement Serializable, or this cast throws
						// ClassCastException before anything is sent.
						_out.write_value((Serializable)p0, SessionContext.class);
						_invoke(_out);
						return;
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("_set_sessionContext", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// The single argument is copied with copyObject, not copyObjects, since there is no
			// second argument whose sharing would need preserving.
			SessionContext p0Copy = (SessionContext)Util.copyObject(p0, _orb());
			((CHASession)_so.servant).setSessionContext(p0Copy);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * Marshals like setKeyedCollection: the key as a boxed string and the element as an any
	 * through Util.writeAny, because its declared type is Serializable.
	 */
	@Override
	public void addElement(String p0, Serializable p1) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("addElement", true);
						_out.write_value(p0, String.class);
						// Util.writeAny records the runtime type along with the value, so the
						// server can rebuild an element whose class is any Serializable
						// implementation.
						Util.writeAny(_out, p1);
						_invoke(_out);
						return;
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("addElement", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// The key and element are copied together, for the same aliasing reason as in
			// setKeyedCollection. Index 0 is the key and index 1 the element.
			Object[] _args = {p0, p1};
			Object[] _argsCopy = Util.copyObjects(_args, _orb());
			String p0Copy = (String)_argsCopy[0];
			Serializable p1Copy = (Serializable)_argsCopy[1];
			((CHASession)_so.servant).addElement(p0Copy, p1Copy);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * One string in, nothing back. A CHAException the server raises is rethrown as that type on
	 * both paths.
	 */
	@Override
	public void removeInstance(String p0) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("removeInstance", true);
						_out.write_value(p0, String.class);
						_invoke(_out);
						return;
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						// Only the CHAException id is recognised; an unrecognised id becomes
						// UnexpectedException rather than being decoded.
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("removeInstance", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			((CHASession)_so.servant).removeInstance(p0);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * The argument is an EJB remote reference. Util.writeRemoteObject puts the object's reference
	 * on the wire rather than its state, so the plain OutputStream suffices.
	 */
	@Override
	public boolean isIdentical(EJBObject p0) throws RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				InputStream _in = null;
				try {
					try {
						OutputStream _out = _request("isIdentical", true);
						Util.writeRemoteObject(_out, p0);
						_in = _invoke(_out);
						// A Java boolean maps to an IDL boolean and comes back as a single
						// read_boolean; no value decoding or cast is involved.
						return _in.read_boolean();
					} catch(ApplicationException ex) {
						_in = ex.getInputStream();
						String _id = _in.read_string();
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			// Like getEJBHome, this belongs to EJBObject, so the servant is checked against that
			// type.
			_so = _servant_preinvoke("isIdentical", EJBObject.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// Even the reference argument is passed through copyObject on the local path before
			// the servant compares it with itself.
			EJBObject p0Copy = (EJBObject)Util.copyObject(p0, _orb());
			return ((EJBObject)_so.servant).isIdentical(p0Copy);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * The one method here whose checked exception is RemoveException, inherited from EJBObject.
	 * Its id is checked in place of the CHAException id used elsewhere.
	 */
	@Override
	public void remove() throws RemoteException, RemoveException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						// No arguments and no result, so the request is built and sent in a single
						// expression.
						_invoke(_request("remove", true));
						return;
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						// On a matching id the body is decoded as RemoveException and rethrown, so
						// callers see the same exception type as from a local call.
						if(_id.equals("IDL:javax/ejb/RemoveEx:1.0"))
							throw (RemoveException)_in.read_value(RemoveException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("remove", EJBObject.class);
			if(_so != null) {
				break;
			}
		}
		try {
			((EJBObject)_so.servant).remove();
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			// The copied throwable is rethrown unwrapped only when it is a RemoveException;
			// anything else is wrapped.
			if(exCopy instanceof RemoveException)
				throw (RemoveException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * Handle is a Serializable interface that is not Remote, so it travels as an abstract
	 * interface. read_abstract_interface accepts either a value or a reference from the server.
	 */
	@Override
	public Handle getHandle() throws RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						// The handle is the handle attribute of EJBObject, so the name uses the
						// _get_ form.
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_request("_get_handle", true));
						return (Handle)_in.read_abstract_interface(Handle.class);
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("_get_handle", EJBObject.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// The local handle is copied before return, like the other object results.
			return (Handle)Util.copyObject(((EJBObject)_so.servant).getHandle(), _orb());
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * Sends two strings in parameter order. On the local path neither is copied, because Strings
	 * cannot be changed.
	 */
	@Override
	public void addChild(String p0, String p1) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("addChild", true);
						_out.write_value(p0, String.class);
						_out.write_value(p1, String.class);
						// Nothing is read from the reply of this void operation; completion
						// without an exception means the server accepted the call.
						_invoke(_out);
						return;
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("addChild", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			((CHASession)_so.servant).addChild(p0, p1);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * One-string void operation. Its CHAException handling matches addChild and removeInstance on
	 * both paths.
	 */
	@Override
	public void removeChild(String p0) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("removeChild", true);
						_out.write_value(p0, String.class);
						_invoke(_out);
						return;
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			// A null from _servant_preinvoke sends the loop round again, where Util.isLocal
			// decides afresh which path to take.
			_so = _servant_preinvoke("removeChild", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			((CHASession)_so.servant).removeChild(p0);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * Two strings, sent first then second, with no result; the local call passes them straight
	 * through.
	 */
	@Override
	public void chainTo(String p0, String p1) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("chainTo", true);
						_out.write_value(p0, String.class);
						_out.write_value(p1, String.class);
						_invoke(_out);
						return;
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			// The servant is checked against CHASession, since this operation is declared on that
			// interface and not on EJBObject.
			_so = _servant_preinvoke("chainTo", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			((CHASession)_so.servant).chainTo(p0, p1);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * One-string void operation, sent under its plain name because unchain has no overload.
	 */
	@Override
	public void unchain(String p0) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("unchain", true);
						_out.write_value(p0, String.class);
						_invoke(_out);
						return;
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			// The local path uses the same operation name as the remote path, as every method here
			// does.
			_so = _servant_preinvoke("unchain", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			((CHASession)_so.servant).unchain(p0);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * Declares two checked exceptions, so the reply id is compared against both in turn,
	 * CHAException first. An id matching neither becomes UnexpectedException.
	 */
	@Override
	public String getParentName(String p0) throws CHAException, DSEInvalidRequestException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getParentName", true);
						_out.write_value(p0, String.class);
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
						return (String)_in.read_value(String.class);
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						// The second recognised id belongs to DSEInvalidRequestException; it is
						// tested only after the CHAException id has failed to match.
						if(_id.equals("IDL:com/ibm/btt/base/DSEInvalidRequestEx:1.0"))
							throw (DSEInvalidRequestException)_in.read_value(DSEInvalidRequestException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("getParentName", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			return ((CHASession)_so.servant).getParentName(p0);
		} catch(Throwable ex) {
			// On the local path the copied throwable is tested against the same two types in the
			// same order before falling back to Util.wrapException.
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			if(exCopy instanceof DSEInvalidRequestException)
				throw (DSEInvalidRequestException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * One string in, one string out. Only CHAException is recognised from the server.
	 */
	@Override
	public String getNextContextHorizontal(String p0) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getNextContextHorizontal", true);
						_out.write_value(p0, String.class);
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
						return (String)_in.read_value(String.class);
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			// The local path checks the servant against CHASession and, if null comes back, loops
			// to re-check locality.
			_so = _servant_preinvoke("getNextContextHorizontal", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			return ((CHASession)_so.servant).getNextContextHorizontal(p0);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * One string in, one string out. The local result is returned uncopied because it is a String.
	 */
	@Override
	public String getName(String p0) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getName", true);
						_out.write_value(p0, String.class);
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
						return (String)_in.read_value(String.class);
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("getName", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// The servant result is returned as is; for a String that is the same as what a copy
			// would give.
			return ((CHASession)_so.servant).getName(p0);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * Two-string void update that pairs by name with getName. It is still sent as a plain
	 * operation, not as an attribute setter.
	 */
	@Override
	public void setName(String p0, String p1) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("setName", true);
						// p0 is written before p1, matching the parameter order the server
						// expects.
						_out.write_value(p0, String.class);
						_out.write_value(p1, String.class);
						_invoke(_out);
						return;
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("setName", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			((CHASession)_so.servant).setName(p0, p1);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * The result is the framework's own Vector type, decoded as a value. On the local path it is
	 * copied before return, unlike the String results of neighbouring getters.
	 */
	@Override
	public Vector getChildrenAtAnyLevel(String p0) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getChildrenAtAnyLevel", true);
						_out.write_value(p0, String.class);
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
						// read_value with Vector.class tells the stream the declared type; the
						// actual class comes from the type information the server wrote with the
						// value.
						return (Vector)_in.read_value(Vector.class);
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("getChildrenAtAnyLevel", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// Copying the returned Vector keeps local callers from changing the servant's own list
			// when they change the result.
			return (Vector)Util.copyObject(((CHASession)_so.servant).getChildrenAtAnyLevel(p0), _orb());
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * The two Context arguments travel as values after the string. The only checked application
	 * exception is DSEInvalidRequestException, not CHAException.
	 */
	@Override
	public void mapContents(String p0, Context p1, Context p2) throws DSEInvalidRequestException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("mapContents", true);
						_out.write_value(p0, String.class);
						// Both Context objects are written as values in full, so large contexts
						// make the request correspondingly large.
						_out.write_value(p1, Context.class);
						_out.write_value(p2, Context.class);
						_invoke(_out);
						return;
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						// Only the DSEInvalidRequestException id is recognised here, since
						// CHAException is not declared by this method.
						if(_id.equals("IDL:com/ibm/btt/base/DSEInvalidRequestEx:1.0"))
							throw (DSEInvalidRequestException)_in.read_value(DSEInvalidRequestException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("mapContents", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// All three arguments are copied together, so sharing between p1 and p2, such as the
			// same Context passed twice, is preserved among the copies.
			Object[] _args = {p0, p1, p2};
			Object[] _argsCopy = Util.copyObjects(_args, _orb());
			String p0Copy = (String)_argsCopy[0];
			// Index 1 is the first Context and index 2 the second; the casts follow the order in
			// which the array was built.
			Context p1Copy = (Context)_argsCopy[1];
			Context p2Copy = (Context)_argsCopy[2];
			((CHASession)_so.servant).mapContents(p0Copy, p1Copy, p2Copy);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof DSEInvalidRequestException)
				throw (DSEInvalidRequestException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * Two strings in, one string out, with only CHAException recognised.
	 */
	@Override
	public String getAncestorByName(String p0, String p1) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getAncestorByName", true);
						// p0 and p1 are written in parameter order; the server reads them back in
						// that order.
						_out.write_value(p0, String.class);
						_out.write_value(p1, String.class);
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
						return (String)_in.read_value(String.class);
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("getAncestorByName", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			return ((CHASession)_so.servant).getAncestorByName(p0, p1);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * Although it takes no argument, this getter declares CHAException, so it is sent as the
	 * ordinary operation getRoot. No-argument getters declaring only RemoteException, such as
	 * getTypePackages, use the _get_ form.
	 */
	@Override
	public String getRoot() throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						// With no arguments to write, the request is created and sent in one
						// expression, and the reply stream is kept for the result.
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_request("getRoot", true));
						return (String)_in.read_value(String.class);
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("getRoot", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// The returned String is not copied.
			return ((CHASession)_so.servant).getRoot();
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * Sent as the plain operation setRoot. The _set_ form appears in this class only for the
	 * sessionContext pair.
	 */
	@Override
	public void setRoot(String p0) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("setRoot", true);
						_out.write_value(p0, String.class);
						// The reply of this void call is discarded; only an exception reply would
						// carry information.
						_invoke(_out);
						return;
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("setRoot", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			((CHASession)_so.servant).setRoot(p0);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * A no-argument getter declaring only RemoteException, so it is sent as the typePackages
	 * attribute read with the _get_ prefix.
	 */
	@Override
	public DataElement getTypePackages() throws RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_request("_get_typePackages", true));
						// The result is a DataElement value; no user exception is declared, so any
						// application exception id becomes UnexpectedException.
						return (DataElement)_in.read_value(DataElement.class);
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("_get_typePackages", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// The local DataElement is copied before return so the caller does not share the
			// servant's instance.
			return (DataElement)Util.copyObject(((CHASession)_so.servant).getTypePackages(), _orb());
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * Another attribute read with the _get_ prefix, returning the framework Vector type.
	 */
	@Override
	public Vector getTypeTags() throws RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_request("_get_typeTags", true));
						return (Vector)_in.read_value(Vector.class);
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("_get_typeTags", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// The Vector from the servant is copied before return, so later changes on either side
			// do not affect the other.
			return (Vector)Util.copyObject(((CHASession)_so.servant).getTypeTags(), _orb());
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * One string in, one string out, sent under its plain name since getTypeName takes an
	 * argument.
	 */
	@Override
	public String getTypeName(String p0) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getTypeName", true);
						_out.write_value(p0, String.class);
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
						return (String)_in.read_value(String.class);
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("getTypeName", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// The String result is returned uncopied.
			return ((CHASession)_so.servant).getTypeName(p0);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * Two-string void operation; the pair is written and later read in parameter order.
	 */
	@Override
	public void setTypeName(String p0, String p1) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("setTypeName", true);
						_out.write_value(p0, String.class);
						_out.write_value(p1, String.class);
						_invoke(_out);
						return;
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("setTypeName", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		// The local servant call receives the caller's strings directly.
		try {
			((CHASession)_so.servant).setTypeName(p0, p1);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * One string in, one string out; CHAException is the only recognised server exception.
	 */
	@Override
	public String getTagName(String p0) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getTagName", true);
						_out.write_value(p0, String.class);
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
						return (String)_in.read_value(String.class);
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			// The local servant must implement CHASession for _servant_preinvoke to return it.
			_so = _servant_preinvoke("getTagName", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			return ((CHASession)_so.servant).getTagName(p0);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * Returns a boolean. read_boolean reads one IDL boolean from the reply, with no value
	 * decoding.
	 */
	@Override
	public boolean isChained(String p0) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("isChained", true);
						_out.write_value(p0, String.class);
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
						return _in.read_boolean();
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("isChained", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// The primitive result needs no copy on the local path.
			return ((CHASession)_so.servant).isChained(p0);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * The longer clearKeyedCollection overload. The two booleans appear in the operation name and
	 * are written as raw IDL booleans after the string. IOException is also declared, so a second
	 * id is checked.
	 */
	@Override
	public void clearKeyedCollection(String p0, boolean p1, boolean p2) throws CHAException, RemoteException, IOException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("clearKeyedCollection__CORBA_WStringValue__boolean__boolean", true);
						_out.write_value(p0, String.class);
						// p1 then p2: the two flags have no labels on the wire, so their order is
						// the only thing that distinguishes them.
						_out.write_boolean(p1);
						_out.write_boolean(p2);
						_invoke(_out);
						return;
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						// IOException is a declared checked exception of this overload, so its id
						// is recognised and the body decoded as IOException.
						if(_id.equals("IDL:java/io/IOEx:1.0"))
							throw (IOException)_in.read_value(IOException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("clearKeyedCollection__CORBA_WStringValue__boolean__boolean", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			((CHASession)_so.servant).clearKeyedCollection(p0, p1, p2);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			// The local path also rethrows IOException unwrapped, after CHAException, matching the
			// order of the remote path.
			if(exCopy instanceof IOException)
				throw (IOException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * One string in, a KeyedCollection value out; CHAException is the only recognised server
	 * exception.
	 */
	@Override
	public KeyedCollection getKeyedCollection(String p0) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getKeyedCollection", true);
						_out.write_value(p0, String.class);
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
						return (KeyedCollection)_in.read_value(KeyedCollection.class);
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("getKeyedCollection", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// The returned collection is copied so local callers cannot change the servant's
			// collection through it.
			return (KeyedCollection)Util.copyObject(((CHASession)_so.servant).getKeyedCollection(p0), _orb());
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * The result is declared Serializable, so it comes back as an any read with Util.readAny and
	 * then cast. The boolean flag is written last, after the two strings.
	 */
	@Override
	public Serializable getElementAt(String p0, String p1, boolean p2) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getElementAt", true);
						_out.write_value(p0, String.class);
						_out.write_value(p1, String.class);
						// The flag follows both strings; writing it earlier would shift how the
						// server decodes the strings.
						_out.write_boolean(p2);
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
						return (Serializable)Util.readAny(_in);
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("getElementAt", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// The element is copied before return; its class can be any Serializable type.
			return (Serializable)Util.copyObject(((CHASession)_so.servant).getElementAt(p0, p1, p2), _orb());
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * Two strings in and a boolean back; neither argument nor result is copied locally.
	 */
	@Override
	public boolean containsChild(String p0, String p1) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("containsChild", true);
						_out.write_value(p0, String.class);
						_out.write_value(p1, String.class);
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
						// One read_boolean consumes the whole reply body.
						return _in.read_boolean();
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("containsChild", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			return ((CHASession)_so.servant).containsChild(p0, p1);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * No-argument getter with only RemoteException, so it is sent in the _get_ attribute form.
	 */
	@Override
	public DataElement getTypeTagClassTableDefinition() throws RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_request("_get_typeTagClassTableDefinition", true));
						return (DataElement)_in.read_value(DataElement.class);
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("_get_typeTagClassTableDefinition", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// The DataElement returned by the servant is copied before it reaches the local
			// caller.
			return (DataElement)Util.copyObject(((CHASession)_so.servant).getTypeTagClassTableDefinition(), _orb());
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * A string and a boolean, written in that order. There is no result, and CHAException is the
	 * only recognised failure.
	 */
	@Override
	public void setKCollDynamic(String p0, boolean p1) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("setKCollDynamic", true);
						_out.write_value(p0, String.class);
						// The flag is written as a raw IDL boolean, not as a value, so it cannot
						// be null.
						_out.write_boolean(p1);
						_invoke(_out);
						return;
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("setKCollDynamic", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			((CHASession)_so.servant).setKCollDynamic(p0, p1);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * Same shape as setKCollDynamic: a name followed by a flag, with no result.
	 */
	@Override
	public void setAddToDynamicKColl(String p0, boolean p1) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("setAddToDynamicKColl", true);
						_out.write_value(p0, String.class);
						_out.write_boolean(p1);
						_invoke(_out);
						return;
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			// The local path checks the servant against CHASession before calling it.
			_so = _servant_preinvoke("setAddToDynamicKColl", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			((CHASession)_so.servant).setAddToDynamicKColl(p0, p1);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * One string in, a boolean out, sent under the plain name isReadOnly.
	 */
	@Override
	public boolean isReadOnly(String p0) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("isReadOnly", true);
						_out.write_value(p0, String.class);
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
						return _in.read_boolean();
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("isReadOnly", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// The boolean result is returned directly.
			return ((CHASession)_so.servant).isReadOnly(p0);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * One string in, a boolean out; the only user exception recognised is CHAException.
	 */
	@Override
	public boolean isAddToDynamicKColl(String p0) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("isAddToDynamicKColl", true);
						_out.write_value(p0, String.class);
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
						return _in.read_boolean();
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("isAddToDynamicKColl", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// No copying is needed because the argument is a String and the result a primitive.
			return ((CHASession)_so.servant).isAddToDynamicKColl(p0);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * Returns the level as a String read with read_value; a null from the server can be carried.
	 */
	@Override
	public String getLevel(String p0) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getLevel", true);
						_out.write_value(p0, String.class);
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
						return (String)_in.read_value(String.class);
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("getLevel", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// The String result goes back to the caller uncopied.
			return ((CHASession)_so.servant).getLevel(p0);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * A name and a flag, with no result; the flag follows the name on the wire.
	 */
	@Override
	public void setDirty(String p0, boolean p1) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("setDirty", true);
						_out.write_value(p0, String.class);
						_out.write_boolean(p1);
						_invoke(_out);
						return;
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("setDirty", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		// The servant receives the caller's string and the primitive flag unchanged.
		try {
			((CHASession)_so.servant).setDirty(p0, p1);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * One string in, a boolean out.
	 */
	@Override
	public boolean isDirty(String p0) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("isDirty", true);
						_out.write_value(p0, String.class);
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
						// A single read_boolean consumes the reply body.
						return _in.read_boolean();
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("isDirty", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			return ((CHASession)_so.servant).isDirty(p0);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * One-string void operation; a CHAException from the server arrives as that type on both
	 * paths.
	 */
	@Override
	public void commit(String p0) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("commit", true);
						_out.write_value(p0, String.class);
						// The reply is ignored because commit returns nothing.
						_invoke(_out);
						return;
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("commit", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			((CHASession)_so.servant).commit(p0);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * Three strings in, a DataElement value out. The two checked DSE exceptions are tested in the
	 * order they appear in the throws clause.
	 */
	@Override
	public DataElement unformat(String p0, String p1, String p2) throws DSEInvalidRequestException, DSEInvalidArgumentException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("unformat", true);
						_out.write_value(p0, String.class);
						_out.write_value(p1, String.class);
						_out.write_value(p2, String.class);
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
						return (DataElement)_in.read_value(DataElement.class);
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/base/DSEInvalidRequestEx:1.0"))
							throw (DSEInvalidRequestException)_in.read_value(DSEInvalidRequestException.class);
						// The second id tried belongs to DSEInvalidArgumentException; ids matching
						// neither DSE type become UnexpectedException.
						if(_id.equals("IDL:com/ibm/btt/base/DSEInvalidArgumentEx:1.0"))
							throw (DSEInvalidArgumentException)_in.read_value(DSEInvalidArgumentException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("unformat", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// The three String arguments are passed uncopied, but the DataElement result is copied
			// before return.
			return (DataElement)Util.copyObject(((CHASession)_so.servant).unformat(p0, p1, p2), _orb());
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof DSEInvalidRequestException)
				throw (DSEInvalidRequestException)exCopy;
			if(exCopy instanceof DSEInvalidArgumentException)
				throw (DSEInvalidArgumentException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * The Hashtable argument sits between two strings and is written as a value. The same two DSE
	 * exceptions as unformat are recognised.
	 */
	@Override
	public DataElement unformatHashtable(String p0, Hashtable p1, String p2) throws DSEInvalidRequestException, DSEInvalidArgumentException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("unformatHashtable", true);
						_out.write_value(p0, String.class);
						// The Hashtable is written with its declared class, so the server decodes
						// it as that type at the middle position.
						_out.write_value(p1, Hashtable.class);
						_out.write_value(p2, String.class);
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
						return (DataElement)_in.read_value(DataElement.class);
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/base/DSEInvalidRequestEx:1.0"))
							throw (DSEInvalidRequestException)_in.read_value(DSEInvalidRequestException.class);
						if(_id.equals("IDL:com/ibm/btt/base/DSEInvalidArgumentEx:1.0"))
							throw (DSEInvalidArgumentException)_in.read_value(DSEInvalidArgumentException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("unformatHashtable", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// All three arguments are copied together; only the Hashtable among them is mutable,
			// but they go through one call to keep the pattern used elsewhere.
			Object[] _args = {p0, p1, p2};
			Object[] _argsCopy = Util.copyObjects(_args, _orb());
			String p0Copy = (String)_argsCopy[0];
			Hashtable p1Copy = (Hashtable)_argsCopy[1];
			String p2Copy = (String)_argsCopy[2];
			// The servant's result is held in a local first and copied separately on the next
			// line, because it exists only after the call returns.
			DataElement result = ((CHASession)_so.servant).unformatHashtable(p0Copy, p1Copy, p2Copy);
			return (DataElement)Util.copyObject(result, _orb());
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof DSEInvalidRequestException)
				throw (DSEInvalidRequestException)exCopy;
			if(exCopy instanceof DSEInvalidArgumentException)
				throw (DSEInvalidArgumentException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * Declares four checked exceptions, and the reply id is tried against each in throws order,
	 * IOException first. Nothing is returned, so only failures read from the reply stream.
	 */
	@Override
	public void unformatIndexedCollection(String p0, Vector p1, String p2) throws IOException, DSEInvalidRequestException, DSEInvalidArgumentException, DSEObjectNotFoundException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("unformatIndexedCollection", true);
						_out.write_value(p0, String.class);
						// The Vector argument is written as a value between the two strings,
						// matching the parameter order.
						_out.write_value(p1, Vector.class);
						_out.write_value(p2, String.class);
						_invoke(_out);
						return;
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						// IOException is checked first here, mirroring the order of the throws
						// clause; the order does not change which exception is thrown, since each
						// id matches at most one test.
						if(_id.equals("IDL:java/io/IOEx:1.0"))
							throw (IOException)_in.read_value(IOException.class);
						if(_id.equals("IDL:com/ibm/btt/base/DSEInvalidRequestEx:1.0"))
							throw (DSEInvalidRequestException)_in.read_value(DSEInvalidRequestException.class);
						if(_id.equals("IDL:com/ibm/btt/base/DSEInvalidArgumentEx:1.0"))
							throw (DSEInvalidArgumentException)_in.read_value(DSEInvalidArgumentException.class);
						if(_id.equals("IDL:com/ibm/btt/base/DSEObjectNotFoundEx:1.0"))
							throw (DSEObjectNotFoundException)_in.read_value(DSEObjectNotFoundException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("unformatIndexedCollection", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			Object[] _args = {p0, p1, p2};
			Object[] _argsCopy = Util.copyObjects(_args, _orb());
			String p0Copy = (String)_argsCopy[0];
			Vector p1Copy = (Vector)_argsCopy[1];
			String p2Copy = (String)_argsCopy[2];
			((CHASession)_so.servant).unformatIndexedCollection(p0Copy, p1Copy, p2Copy);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			// The local path tests the copied throwable against the same four types in the same
			// order before wrapping anything else.
			if(exCopy instanceof IOException)
				throw (IOException)exCopy;
			if(exCopy instanceof DSEInvalidRequestException)
				throw (DSEInvalidRequestException)exCopy;
			if(exCopy instanceof DSEInvalidArgumentException)
				throw (DSEInvalidArgumentException)exCopy;
			if(exCopy instanceof DSEObjectNotFoundException)
				throw (DSEObjectNotFoundException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * One-string void operation, with only CHAException recognised.
	 */
	@Override
	public void pruneFromMemory(String p0) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("pruneFromMemory", true);
						_out.write_value(p0, String.class);
						_invoke(_out);
						return;
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			// The servant is checked against CHASession, since this operation is declared on that
			// interface.
			_so = _servant_preinvoke("pruneFromMemory", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			((CHASession)_so.servant).pruneFromMemory(p0);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * One string in, a Vector value out; the local result is copied before return.
	 */
	@Override
	public Vector fields(String p0) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("fields", true);
						_out.write_value(p0, String.class);
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
						return (Vector)_in.read_value(Vector.class);
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("fields", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// Copying keeps changes to the returned Vector out of the servant's own state.
			return (Vector)Util.copyObject(((CHASession)_so.servant).fields(p0), _orb());
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * One string in, a Vector value out. Unlike getChildrenAtAnyLevel the name is plain, and the
	 * handling is otherwise the same.
	 */
	@Override
	public Vector getChildren(String p0) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getChildren", true);
						_out.write_value(p0, String.class);
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
						return (Vector)_in.read_value(Vector.class);
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("getChildren", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// The Vector is copied before it reaches the local caller.
			return (Vector)Util.copyObject(((CHASession)_so.servant).getChildren(p0), _orb());
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * One string in, a boolean out; CHAException is the only recognised server exception.
	 */
	@Override
	public boolean isRoot(String p0) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("isRoot", true);
						_out.write_value(p0, String.class);
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
						return _in.read_boolean();
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("isRoot", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// The primitive result is returned directly.
			return ((CHASession)_so.servant).isRoot(p0);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * One of two setValueAt overloads, so the name lists both parameter types, with the
	 * SortedTable's class given by its package-qualified name. No application exception is
	 * declared.
	 */
	@Override
	public int setValueAt(String p0, SortedTable p1) throws RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("setValueAt__CORBA_WStringValue__com_ibm_btt_base_SortedTable", true);
						_out.write_value(p0, String.class);
						_out.write_value(p1, SortedTable.class);
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
						// Java int maps to the 32-bit IDL long, so read_long is the matching call.
						// A result of 7 comes back as that 32-bit value; read_longlong would read
						// 64 bits and misalign the reply.
						return _in.read_long();
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("setValueAt__CORBA_WStringValue__com_ibm_btt_base_SortedTable", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// The string and the SortedTable are copied together before the local call; the int
			// result needs no copy.
			Object[] _args = {p0, p1};
			Object[] _argsCopy = Util.copyObjects(_args, _orb());
			String p0Copy = (String)_argsCopy[0];
			SortedTable p1Copy = (SortedTable)_argsCopy[1];
			return ((CHASession)_so.servant).setValueAt(p0Copy, p1Copy);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * The three-argument setValueAt overload. Its third parameter is Serializable and is written
	 * as an any, and its name spells out all three parameter types.
	 */
	@Override
	public void setValueAt(String p0, String p1, Serializable p2) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("setValueAt__CORBA_WStringValue__CORBA_WStringValue__java_io_Serializable", true);
						_out.write_value(p0, String.class);
						_out.write_value(p1, String.class);
						// The value goes last, after both strings, through Util.writeAny, so its
						// runtime type travels with it.
						Util.writeAny(_out, p2);
						_invoke(_out);
						return;
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("setValueAt__CORBA_WStringValue__CORBA_WStringValue__java_io_Serializable", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// All three arguments are copied together so that a shared reference between them is
			// kept in the copies.
			Object[] _args = {p0, p1, p2};
			Object[] _argsCopy = Util.copyObjects(_args, _orb());
			String p0Copy = (String)_argsCopy[0];
			String p1Copy = (String)_argsCopy[1];
			Serializable p2Copy = (Serializable)_argsCopy[2];
			((CHASession)_so.servant).setValueAt(p0Copy, p1Copy, p2Copy);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * Takes an argument, so it is a plain operation even though it declares only RemoteException;
	 * any user exception id becomes UnexpectedException.
	 */
	@Override
	public Vector toStrings(String p0) throws RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("toStrings", true);
						_out.write_value(p0, String.class);
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
						return (Vector)_in.read_value(Vector.class);
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("toStrings", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// The returned Vector is copied before return.
			return (Vector)Util.copyObject(((CHASession)_so.servant).toStrings(p0), _orb());
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * Three arguments in and an int out, with the value written as an any last. The result is read
	 * as a 32-bit IDL long.
	 */
	@Override
	public int trySetElementAt(String p0, String p1, Serializable p2) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("trySetElementAt", true);
						_out.write_value(p0, String.class);
						_out.write_value(p1, String.class);
						Util.writeAny(_out, p2);
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
						// read_long returns the int result unchanged; for example a result of 3
						// reads back as 3.
						return _in.read_long();
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("trySetElementAt", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// The arguments are copied together, and the primitive result is returned without
			// copying.
			Object[] _args = {p0, p1, p2};
			Object[] _argsCopy = Util.copyObjects(_args, _orb());
			String p0Copy = (String)_argsCopy[0];
			String p1Copy = (String)_argsCopy[1];
			Serializable p2Copy = (Serializable)_argsCopy[2];
			return ((CHASession)_so.servant).trySetElementAt(p0Copy, p1Copy, p2Copy);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * Two strings in, the removed DataElement out as a value; CHAException is the only recognised
	 * server exception.
	 */
	@Override
	public DataElement removeAt(String p0, String p1) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("removeAt", true);
						_out.write_value(p0, String.class);
						_out.write_value(p1, String.class);
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
						return (DataElement)_in.read_value(DataElement.class);
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("removeAt", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// The DataElement from the servant is copied before return.
			return (DataElement)Util.copyObject(((CHASession)_so.servant).removeAt(p0, p1), _orb());
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * Same shape as removeAt under its own plain name: two strings in, a DataElement value out.
	 */
	@Override
	public DataElement removeAtAnyLevel(String p0, String p1) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("removeAtAnyLevel", true);
						_out.write_value(p0, String.class);
						_out.write_value(p1, String.class);
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
						return (DataElement)_in.read_value(DataElement.class);
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("removeAtAnyLevel", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// The result is copied before it reaches the local caller.
			return (DataElement)Util.copyObject(((CHASession)_so.servant).removeAtAnyLevel(p0, p1), _orb());
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * One-string void operation; it is separate from pruneFromMemory and sent under its own name.
	 */
	@Override
	public void prune(String p0) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("prune", true);
						_out.write_value(p0, String.class);
						_invoke(_out);
						return;
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			// The local path must use the same name as the remote request above.
			_so = _servant_preinvoke("prune", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			((CHASession)_so.servant).prune(p0);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * One string in, one string out; the result is not copied on the local path.
	 */
	@Override
	public String getParentID(String p0) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getParentID", true);
						_out.write_value(p0, String.class);
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
						return (String)_in.read_value(String.class);
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("getParentID", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// The String result is returned directly.
			return ((CHASession)_so.servant).getParentID(p0);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * Two strings in, one string out; the arguments are written in parameter order.
	 */
	@Override
	public String getContextByType(String p0, String p1) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getContextByType", true);
						_out.write_value(p0, String.class);
						_out.write_value(p1, String.class);
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
						return (String)_in.read_value(String.class);
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("getContextByType", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// Neither the String arguments nor the result are copied.
			return ((CHASession)_so.servant).getContextByType(p0, p1);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * Not overloaded, so its name is plain, even though it shares its four-parameter shape with
	 * the first newContext overload below.
	 */
	@Override
	public String newRemoteContext(String p0, String p1, Context p2, KeyedCollection p3) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("newRemoteContext", true);
						_out.write_value(p0, String.class);
						_out.write_value(p1, String.class);
						// The Context and KeyedCollection follow the two strings as values, in
						// parameter order.
						_out.write_value(p2, Context.class);
						_out.write_value(p3, KeyedCollection.class);
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
						return (String)_in.read_value(String.class);
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("newRemoteContext", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// The four arguments are copied in one call, so sharing between the Context and the
			// KeyedCollection survives in the copies.
			Object[] _args = {p0, p1, p2, p3};
			Object[] _argsCopy = Util.copyObjects(_args, _orb());
			String p0Copy = (String)_argsCopy[0];
			String p1Copy = (String)_argsCopy[1];
			Context p2Copy = (Context)_argsCopy[2];
			KeyedCollection p3Copy = (KeyedCollection)_argsCopy[3];
			return ((CHASession)_so.servant).newRemoteContext(p0Copy, p1Copy, p2Copy, p3Copy);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * One of two newContext overloads. The name lists every parameter type, with package dots
	 * written as underscores, which tells it apart from the three-argument overload.
	 */
	@Override
	public String newContext(String p0, String p1, Context p2, KeyedCollection p3) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("newContext__CORBA_WStringValue__CORBA_WStringValue__com_ibm_btt_base_Context__com_ibm_btt_base_KeyedCollection", true);
						_out.write_value(p0, String.class);
						_out.write_value(p1, String.class);
						// The write order here, string, string, Context, KeyedCollection, must
						// match the parameter types spelled out in the operation name.
						_out.write_value(p2, Context.class);
						_out.write_value(p3, KeyedCollection.class);
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
						return (String)_in.read_value(String.class);
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("newContext__CORBA_WStringValue__CORBA_WStringValue__com_ibm_btt_base_Context__com_ibm_btt_base_KeyedCollection", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// Indexes 2 and 3 hold the Context and KeyedCollection copies; the casts depend on
			// that order.
			Object[] _args = {p0, p1, p2, p3};
			Object[] _argsCopy = Util.copyObjects(_args, _orb());
			String p0Copy = (String)_argsCopy[0];
			String p1Copy = (String)_argsCopy[1];
			Context p2Copy = (Context)_argsCopy[2];
			KeyedCollection p3Copy = (KeyedCollection)_argsCopy[3];
			return ((CHASession)_so.servant).newContext(p0Copy, p1Copy, p2Copy, p3Copy);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * The three-argument newContext overload. Its name lists one fewer parameter type than the one
	 * above, which is what keeps the two apart on the wire.
	 */
	@Override
	public String newContext(String p0, String p1, Context p2) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("newContext__CORBA_WStringValue__CORBA_WStringValue__com_ibm_btt_base_Context", true);
						_out.write_value(p0, String.class);
						_out.write_value(p1, String.class);
						_out.write_value(p2, Context.class);
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
						return (String)_in.read_value(String.class);
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("newContext__CORBA_WStringValue__CORBA_WStringValue__com_ibm_btt_base_Context", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// The three arguments are copied together before the local servant call; the String
			// result is returned uncopied.
			Object[] _args = {p0, p1, p2};
			Object[] _argsCopy = Util.copyObjects(_args, _orb());
			String p0Copy = (String)_argsCopy[0];
			String p1Copy = (String)_argsCopy[1];
			Context p2Copy = (Context)_argsCopy[2];
			return ((CHASession)_so.servant).newContext(p0Copy, p1Copy, p2Copy);
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * One string in, a Context value out. The local result is copied, so the caller gets an
	 * independent Context rather than the servant's own.
	 */
	@Override
	public Context newDynamicContext(String p0) throws CHAException, RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream)_request("newDynamicContext", true);
						_out.write_value(p0, String.class);
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_out);
						// read_value with Context.class decodes the context the server wrote as a
						// value.
						return (Context)_in.read_value(Context.class);
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						if(_id.equals("IDL:com/ibm/btt/cha/ejb/CHAEx:1.0"))
							throw (CHAException)_in.read_value(CHAException.class);
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("newDynamicContext", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			return (Context)Util.copyObject(((CHASession)_so.servant).newDynamicContext(p0), _orb());
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			if(exCopy instanceof CHAException)
				throw (CHAException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}

	/**
	 * A no-argument getter declaring only RemoteException, so it is sent as the contextTable
	 * attribute read with the _get_ prefix.
	 */
	@Override
	public Vector getContextTable() throws RemoteException {
		ServantObject _so;
		while(true) {
			if(!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
				try {
					try {
						_in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(_request("_get_contextTable", true));
						return (Vector)_in.read_value(Vector.class);
					} catch(ApplicationException ex) {
						_in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
						String _id = _in.read_string();
						throw new UnexpectedException(_id);
					} catch(RemarshalException ex) {
						// retry
					}
				} catch(SystemException ex) {
					throw Util.mapSystemException(ex);
				} finally {
					_releaseReply(_in);
				}
				continue;
			}
			_so = _servant_preinvoke("_get_contextTable", CHASession.class);
			if(_so != null) {
				break;
			}
		}
		try {
			// The servant's Vector is copied before return, like the other collection results in
			// this class.
			return (Vector)Util.copyObject(((CHASession)_so.servant).getContextTable(), _orb());
		} catch(Throwable ex) {
			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(_so);
		}
	}
}
