package com.ibm.btt.cha.ejb;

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

public class _CHASession_Stub extends Stub implements com.ibm.btt.cha.ejb.CHASession {
    /**
     * These Class fields are filled on first use by the conditional expressions below and then
     * reused. Parallel first calls may each look up the same class, with the same result.
     */
    static Class class$com$ibm$btt$cha$ejb$CHASession;
    static Class class$java$lang$String;
    static Class class$com$ibm$btt$cha$ejb$CHARemoteProcessException;
    static Class class$com$ibm$btt$base$KeyedCollection;
    static Class class$com$ibm$btt$base$Context;

    public String newContext(String constructorName, String componentSubType, com.ibm.btt.base.Context context, com.ibm.btt.base.KeyedCollection attrs) throws com.ibm.btt.cha.ejb.CHARemoteProcessException, RemoteException {
        try {
            // RETRY
            while (true) {
                // The path is chosen on every pass of the loop, not once per stub. Local calls
                // skip marshalling but still copy values.
                if (!Util.isLocal(this)) {
                    InputStream _is = null;
                    try {
                        try {
                            // The operation name sent on the wire is mangled with the parameter
                            // types, unlike newDynamicContext and newRemoteContext. It has to
                            // match the name the server-side tie dispatches on exactly, or the
                            // call fails.
                            OutputStream _os = (OutputStream) _request("newContext__CORBA_WStringValue__CORBA_WStringValue__com_ibm_btt_base_Context__com_ibm_btt_base_KeyedCollection", true);
                            _os.write_value(constructorName, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            _os.write_value(componentSubType, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            _os.write_value(context, (class$com$ibm$btt$base$Context != null) ? class$com$ibm$btt$base$Context : (class$com$ibm$btt$base$Context = class$("com.ibm.btt.base.Context")));
                            _os.write_value(attrs, (class$com$ibm$btt$base$KeyedCollection != null) ? class$com$ibm$btt$base$KeyedCollection : (class$com$ibm$btt$base$KeyedCollection = class$("com.ibm.btt.base.KeyedCollection")));
                            // The arguments are written in declaration order, and the result is
                            // read back only after _invoke returns. The server reads them in the
                            // same order, so reordering these writes breaks the call.
                            _is = (InputStream) _invoke(_os);
                            String result = (String) _is.read_value((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            return (result);
                        } catch (ApplicationException _ae) {
                            // The exception payload comes from the reply stream. That stream is
                            // assigned to _is so the finally block releases it.
                            _is = (InputStream) _ae.getInputStream();
                            String _id = _is.read_string();
                            // The repository id read from the reply decides the exception type.
                            // Only this exact id maps to CHARemoteProcessException. Any other id
                            // becomes an UnexpectedException carrying the id, so a new checked
                            // exception on the server needs a matching branch here.
                            if (_id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0")) {
                                throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) _is.read_value((class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null) ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
                            } else {
                                throw new UnexpectedException(_id);
                            }
                        } catch (RemarshalException _rm) {
                            // try again
                            continue;
                        }
                    } catch (SystemException ex) {
                        // CORBA system exceptions are turned into the matching RemoteException
                        // subtype, so callers see only the declared RMI exceptions.
                        throw Util.mapSystemException(ex);
                    } finally {
                        // Releasing the reply stream runs on every exit path: return, application
                        // exception, system exception and remarshal. The stream is still null when
                        // _invoke never returned.
                        _releaseReply(_is);
                    }
                } else {
                    // co-located servant: arguments are copied before the call
                    ServantObject _so = _servant_preinvoke("newContext__CORBA_WStringValue__CORBA_WStringValue__com_ibm_btt_base_Context__com_ibm_btt_base_KeyedCollection", (class$com$ibm$btt$cha$ejb$CHASession != null) ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                    // A null ServantObject means the local servant could not be used for this
                    // call. The loop then retries, and the retry may take the remote path.
                    if (_so == null)
                        continue;
                    try {

                        Object[] _args = new Object[] {constructorName, componentSubType, context, attrs};
                        // The servant runs in this JVM, so the arguments are deep-copied through
                        // the ORB before the call. This keeps pass-by-value semantics: if the
                        // servant changes context or attrs, the caller's objects stay untouched.
                        // Removing the copy would let local and remote calls behave differently.
                        final Object[] _argsCopy = Util.copyObjects(_args, _orb());
                        {
                            String constructorNameCopy = (String) _argsCopy[0];
                            String componentSubTypeCopy = (String) _argsCopy[1];
                            com.ibm.btt.base.Context contextCopy = (com.ibm.btt.base.Context) _argsCopy[2];
                            com.ibm.btt.base.KeyedCollection attrsCopy = (com.ibm.btt.base.KeyedCollection) _argsCopy[3];
                            String _result = (String) ((CHASession) ((ServantObject) _so).servant).newContext(constructorNameCopy, componentSubTypeCopy, contextCopy, attrsCopy);
                            return _result;
                        }
                    } catch (Throwable ex) {
                        // The thrown exception is copied too, so the caller never holds the
                        // servant's own exception object. Only CHARemoteProcessException is
                        // rethrown as itself. Anything else goes through Util.wrapException, which
                        // turns it into a RemoteException or an unchecked error.
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        if (exCopy instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException)
                            throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) exCopy;
                        throw Util.wrapException(exCopy);
                    } finally {
                        // Each successful _servant_preinvoke is paired with this postinvoke,
                        // including when the servant throws.
                        _servant_postinvoke(_so);
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    public com.ibm.btt.base.Context newDynamicContext(String componentType) throws com.ibm.btt.cha.ejb.CHARemoteProcessException, RemoteException {
        try {
            // RETRY
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream _is = null;
                    try {
                        try {
                            // A single String argument is marshalled, and a Context comes back by
                            // value. Its class is passed so the stream can read the right type.
                            OutputStream _os = (OutputStream) _request("newDynamicContext", true);
                            _os.write_value(componentType, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            _is = (InputStream) _invoke(_os);
                            com.ibm.btt.base.Context result = (com.ibm.btt.base.Context) _is.read_value((class$com$ibm$btt$base$Context != null) ? class$com$ibm$btt$base$Context : (class$com$ibm$btt$base$Context = class$("com.ibm.btt.base.Context")));
                            return (result);
                        } catch (ApplicationException _ae) {
                            _is = (InputStream) _ae.getInputStream();
                            String _id = _is.read_string();
                            // The same repository id check. This method also declares only
                            // CHARemoteProcessException as a checked application exception.
                            if (_id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0")) {
                                throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) _is.read_value((class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null) ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
                            } else {
                                throw new UnexpectedException(_id);
                            }
                        } catch (RemarshalException _rm) {
                            // try again
                            continue;
                        }
                    } catch (SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(_is);
                    }
                } else {
                    // co-located servant: the result is copied after the call
                    ServantObject _so = _servant_preinvoke("newDynamicContext", (class$com$ibm$btt$cha$ejb$CHASession != null) ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                    if (_so == null)
                        continue;
                    try {

                        // Only the returned Context is copied. The single argument is passed as is
                        // because a String cannot be mutated. The copy stops the caller and the
                        // servant from sharing one Context instance.
                        com.ibm.btt.base.Context _result = (com.ibm.btt.base.Context) Util.copyObject(((CHASession) ((ServantObject) _so).servant).newDynamicContext(componentType), _orb());
                        return _result;
                    } catch (Throwable ex) {
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        if (exCopy instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException)
                            throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) exCopy;
                        throw Util.wrapException(exCopy);
                    } finally {
                        _servant_postinvoke(_so);
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    public String newRemoteContext(String constructorName, String componentSubType, com.ibm.btt.base.Context context, com.ibm.btt.base.KeyedCollection attrs) throws com.ibm.btt.cha.ejb.CHARemoteProcessException, RemoteException {
        try {
            // RETRY
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream _is = null;
                    try {
                        try {
                            // The operation name is not mangled here. It must still match the
                            // server side exactly.
                            OutputStream _os = (OutputStream) _request("newRemoteContext", true);
                            _os.write_value(constructorName, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            _os.write_value(componentSubType, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            _os.write_value(context, (class$com$ibm$btt$base$Context != null) ? class$com$ibm$btt$base$Context : (class$com$ibm$btt$base$Context = class$("com.ibm.btt.base.Context")));
                            _os.write_value(attrs, (class$com$ibm$btt$base$KeyedCollection != null) ? class$com$ibm$btt$base$KeyedCollection : (class$com$ibm$btt$base$KeyedCollection = class$("com.ibm.btt.base.KeyedCollection")));
                            _is = (InputStream) _invoke(_os);
                            String result = (String) _is.read_value((class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            return (result);
                        } catch (ApplicationException _ae) {
                            _is = (InputStream) _ae.getInputStream();
                            String _id = _is.read_string();
                            // The same repository id check as newContext. An unknown id becomes an
                            // UnexpectedException.
                            if (_id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0")) {
                                throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) _is.read_value((class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null) ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
                            } else {
                                throw new UnexpectedException(_id);
                            }
                        } catch (RemarshalException _rm) {
                            // try again
                            continue;
                        }
                    } catch (SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(_is);
                    }
                } else {
                    // co-located servant: arguments are copied before the call
                    ServantObject _so = _servant_preinvoke("newRemoteContext", (class$com$ibm$btt$cha$ejb$CHASession != null) ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                    if (_so == null)
                        continue;
                    try {

                        Object[] _args = new Object[] {constructorName, componentSubType, context, attrs};
                        // Same copy rule as newContext: the servant receives copies, never the
                        // caller's Context or KeyedCollection.
                        final Object[] _argsCopy = Util.copyObjects(_args, _orb());
                        {
                            String constructorNameCopy = (String) _argsCopy[0];
                            String componentSubTypeCopy = (String) _argsCopy[1];
                            com.ibm.btt.base.Context contextCopy = (com.ibm.btt.base.Context) _argsCopy[2];
                            com.ibm.btt.base.KeyedCollection attrsCopy = (com.ibm.btt.base.KeyedCollection) _argsCopy[3];
                            String _result = (String) ((CHASession) ((ServantObject) _so).servant).newRemoteContext(constructorNameCopy, componentSubTypeCopy, contextCopy, attrsCopy);
                            return _result;
                        }
                    } catch (Throwable ex) {
                        // Same exception mapping as newContext: only CHARemoteProcessException
                        // keeps its type, everything else is wrapped.
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        if (exCopy instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException)
                            throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) exCopy;
                        throw Util.wrapException(exCopy);
                    } finally {
                        _servant_postinvoke(_so);
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

}
