package com.ibm.btt.cha.ejb;

import com.ibm.btt.base.KeyedCollection;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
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
 * RMI-IIOP client stub for CHASession. Each method first tries an in-process servant and otherwise
 * marshals a request through the ORB, looping until one path returns or throws.
 */
public class _CHASession_Stub extends Stub
        implements CHASession {
    /**
     * Lazily filled Class caches used by the ternaries below; a null field means the class has not
     * been loaded yet, and a racing double load only stores the same Class twice.
     */
    static Class class$javax$ejb$EJBObject;
    static Class class$javax$ejb$Handle;
    static Class class$com$ibm$btt$cha$ejb$CHASession;
    static Class class$java$lang$String;
    static Class class$com$ibm$btt$cha$ejb$CHARemoteProcessException;
    static Class class$com$ibm$btt$base$KeyedCollection;

    public Handle getHandle() throws RemoteException {
        while (true) {
            // Local path: when the target lives in this JVM the call goes straight to the servant,
            // skipping marshalling.
            if (Util.isLocal(this)) {
                ServantObject servantobject = _servant_preinvoke("_get_handle", class$javax$ejb$EJBObject != null ? class$javax$ejb$EJBObject : (class$javax$ejb$EJBObject = class$("javax.ejb.EJBObject")));
                // no local servant available: retry the call
                if (servantobject == null)
                    continue;
                try {
                    return (Handle)Util.copyObject(((EJBObject)servantobject.servant).getHandle(), _orb());
                } catch (Throwable throwable) {
                    // The exception is copied as well, so the caller never holds an object shared
                    // with the servant.
                    Throwable throwable1 = (Throwable)Util.copyObject(throwable, _orb());
                    throw Util.wrapException(throwable1);
                } finally {
                    // Must run on every exit from the local path, including a thrown exception, to
                    // balance _servant_preinvoke.
                    _servant_postinvoke(servantobject);
                }
            }
            InputStream _input = null;
            try {
                // The true flag asks for a reply; this is a two-way call.
                OutputStream _output = (OutputStream)_request("_get_handle", true);
                _input = (InputStream)_invoke(_output);
                Handle _result = (Handle)_input.read_abstract_interface(class$javax$ejb$Handle != null ? class$javax$ejb$Handle : (class$javax$ejb$Handle = class$("javax.ejb.Handle")));
                return _result;
            } catch (ApplicationException applicationexception) {
                try {
                    _input = (InputStream)applicationexception.getInputStream();
                    // An application exception reply starts with its repository ID, read here
                    // before any body.
                    String s = _input.read_string();
                    throw new UnexpectedException(s);
                } catch (SystemException systemexception) {
                    throw Util.mapSystemException(systemexception);
                }
            } catch (RemarshalException remarshalexception) {
            } catch (SystemException systemexception) {
                throw Util.mapSystemException(systemexception);
            } finally {
                // Releases the reply stream whether the call returned, threw or will be retried;
                // _input may still be null here if the request failed before a reply arrived.
                _releaseReply(_input);
            }
        }
    }

    public KeyedCollection getKeyedCollection(String s) throws CHARemoteProcessException, RemoteException {
        while (true) {
            if (Util.isLocal(this)) {
                ServantObject servantobject = _servant_preinvoke("getKeyedCollection", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                if (servantobject == null)
                    continue;
                try {
                    // The result is copied through the ORB so the caller gets pass-by-value
                    // semantics even in-process; without the copy, changes to the KeyedCollection
                    // would reach the servant's object.
                    return (KeyedCollection)Util.copyObject(((CHASession)servantobject.servant).getKeyedCollection(s), _orb());
                } catch (Throwable throwable) {
                    Throwable throwable1 = (Throwable)Util.copyObject(throwable, _orb());
                    // Only CHARemoteProcessException passes through unchanged, because it is the
                    // one checked application exception this method declares; everything else is
                    // wrapped as a RemoteException.
                    if (throwable1 instanceof CHARemoteProcessException)
                        throw (CHARemoteProcessException)throwable1;
                    else
                        throw Util.wrapException(throwable1);
                } finally {
                    _servant_postinvoke(servantobject);
                }
            }
            InputStream _input = null;
            try {
                OutputStream _output = (OutputStream)_request("getKeyedCollection", true);
                // The argument is written as a value type, so a null string is sent as null rather
                // than failing as write_string would.
                _output.write_value(s, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                _input = (InputStream)_invoke(_output);
                KeyedCollection _result = (KeyedCollection)_input.read_value(class$com$ibm$btt$base$KeyedCollection != null ? class$com$ibm$btt$base$KeyedCollection : (class$com$ibm$btt$base$KeyedCollection = class$("com.ibm.btt.base.KeyedCollection")));
                return _result;
            } catch (ApplicationException applicationexception) {
                try {
                    _input = (InputStream)applicationexception.getInputStream();
                    String s1 = _input.read_string();
                    // The repository ID string must match the one the server writes for
                    // CHARemoteProcessException; any other ID is reported as UnexpectedException,
                    // so changing either side silently loses the typed exception.
                    if (s1.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0"))
                        throw (CHARemoteProcessException)_input.read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
                    else
                        throw new UnexpectedException(s1);
                } catch (SystemException systemexception) {
                    // A system error while decoding the exception body is mapped to a
                    // RemoteException just like one from the call itself.
                    throw Util.mapSystemException(systemexception);
                }
            } catch (RemarshalException remarshalexception) {
            } catch (SystemException systemexception) {
                throw Util.mapSystemException(systemexception);
            } finally {
                _releaseReply(_input);
            }
        }
    }

    public String getLevel(String s) throws CHARemoteProcessException, RemoteException {
        while (true) {
            if (Util.isLocal(this)) {
                ServantObject servantobject = _servant_preinvoke("getLevel", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                if (servantobject == null)
                    continue;
                try {
                    // Unlike getKeyedCollection, the String result is returned without copyObject,
                    // since String is immutable and sharing it with the servant is harmless.
                    return ((CHASession)servantobject.servant).getLevel(s);
                } catch (Throwable throwable) {
                    Throwable throwable1 = (Throwable)Util.copyObject(throwable, _orb());
                    if (throwable1 instanceof CHARemoteProcessException)
                        throw (CHARemoteProcessException)throwable1;
                    else
                        throw Util.wrapException(throwable1);
                } finally {
                    _servant_postinvoke(servantobject);
                }
            }
            InputStream _input = null;
            try {
                OutputStream _output = (OutputStream)_request("getLevel", true);
                _output.write_value(s, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                _input = (InputStream)_invoke(_output);
                // The reply must be read with the same value-type encoding the server used to
                // write its result.
                String _result = (String)_input.read_value(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                return _result;
            } catch (ApplicationException applicationexception) {
                try {
                    _input = (InputStream)applicationexception.getInputStream();
                    String s1 = _input.read_string();
                    if (s1.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0"))
                        throw (CHARemoteProcessException)_input.read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
                    else
                        throw new UnexpectedException(s1);
                } catch (SystemException systemexception) {
                    throw Util.mapSystemException(systemexception);
                }
            } catch (RemarshalException remarshalexception) {
            } catch (SystemException systemexception) {
                throw Util.mapSystemException(systemexception);
            } finally {
                _releaseReply(_input);
            }
        }
    }

    public String getName(String s) throws CHARemoteProcessException, RemoteException {
        while (true) {
            if (Util.isLocal(this)) {
                ServantObject servantobject = _servant_preinvoke("getName", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                if (servantobject == null)
                    continue;
                try {
                    return ((CHASession)servantobject.servant).getName(s);
                } catch (Throwable throwable) {
                    Throwable throwable1 = (Throwable)Util.copyObject(throwable, _orb());
                    if (throwable1 instanceof CHARemoteProcessException)
                        throw (CHARemoteProcessException)throwable1;
                    else
                        throw Util.wrapException(throwable1);
                } finally {
                    _servant_postinvoke(servantobject);
                }
            }
            InputStream _input = null;
            try {
                OutputStream _output = (OutputStream)_request("getName", true);
                _output.write_value(s, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                _input = (InputStream)_invoke(_output);
                String _result = (String)_input.read_value(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                return _result;
            } catch (ApplicationException applicationexception) {
                try {
                    _input = (InputStream)applicationexception.getInputStream();
                    String s1 = _input.read_string();
                    if (s1.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0"))
                        throw (CHARemoteProcessException)_input.read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
                    else
                        throw new UnexpectedException(s1);
                } catch (SystemException systemexception) {
                    throw Util.mapSystemException(systemexception);
                }
            } catch (RemarshalException remarshalexception) {
            } catch (SystemException systemexception) {
                throw Util.mapSystemException(systemexception);
            } finally {
                _releaseReply(_input);
            }
        }
    }
}
