package com.ibm.btt.cha.ejb;
import com.ibm.btt.base.Vector;

import java.io.IOException;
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

public class _CHASession_Stub extends Stub implements CHASession {

    static Class class$com$ibm$btt$cha$ejb$CHASession;

    static Class class$java$lang$String;

    static Class class$com$ibm$btt$cha$ejb$CHARemoteProcessException;

    static Class class$com$ibm$btt$base$Vector;

    static Class class$java$io$IOException;

    /**
     * Each method tries the local servant when the ORB allows it and otherwise makes an IIOP
     * request. Both paths surface the same declared exceptions to the caller.
     */
    public void clearKeyedCollection(java.lang.String p0, boolean p1, boolean p2) throws CHARemoteProcessException,
            RemoteException, IOException {
        try {
            // Retried after a remarshal or when no local servant is available
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream $in = null;
                    try {
                        try {
                            // The operation name carries the mangled parameter types because
                            // clearKeyedCollection is sent under this overloaded IDL name. It must
                            // match the name the server skeleton dispatches on.
                            OutputStream $out = (OutputStream) _request("clearKeyedCollection__CORBA_WStringValue__boolean__boolean",
                                    true);
                            // The String goes as a value type, not as a plain IDL string, so a
                            // null argument survives the trip. The class is looked up once and
                            // cached in the static field.
                            $out.write_value(p0, class$java$lang$String != null ? class$java$lang$String
                                    : (class$java$lang$String = class$("java.lang.String")));
                            // The arguments must be written in the same order as the signature
                            // (p0, p1, p2), because the server reads them back positionally.
                            $out.write_boolean(p1);
                            $out.write_boolean(p2);
                            _invoke($out);
                            return;
                        } catch (ApplicationException $ex) {
                            // A declared application exception comes back as a reply stream that
                            // starts with its repository id. The id is read first to decide which
                            // type to unmarshal.
                            $in = (InputStream) $ex.getInputStream();
                            String _id = $in.read_string();

                            // Only the exception types declared on this method are matched here.
                            // Any other repository id becomes an UnexpectedException carrying that
                            // id.
                            if (_id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0"))
                                throw (CHARemoteProcessException) $in
                                        .read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException
                                                : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
                            else if (_id.equals("IDL:java/io/IOEx:1.0"))
                                throw (IOException) $in.read_value(class$java$io$IOException != null ? class$java$io$IOException
                                        : (class$java$io$IOException = class$("java.io.IOException")));
                            else
                                throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException $rm) {
                        // A remarshal request from the ORB means the call is sent again from the
                        // start, with the arguments marshalled afresh.
                        continue;
                    } catch (SystemException $ex) {
                        // CORBA system exceptions are turned into the matching RemoteException
                        // subclasses for the caller.
                        throw Util.mapSystemException($ex);
                    } finally {
                        // The reply stream is released on every path, including a normal void
                        // return where $in stays null, so that the ORB can reuse the reply buffer.
                        _releaseReply($in);
                    }

                } else {
                    ServantObject _so = _servant_preinvoke("clearKeyedCollection__CORBA_WStringValue__boolean__boolean",
                            class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession
                                    : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                    // A null servant means the local object cannot be used for this call right
                    // now. The loop goes round again and re-checks Util.isLocal, which may then
                    // take the remote branch.
                    if (_so == null)
                        continue;
                    try {
                        ((CHASession) _so.servant).clearKeyedCollection(p0, p1, p2);
                        return;
                    } catch (Throwable ex) {
                        // The exception is copied through the ORB so the caller gets the same copy
                        // semantics a remote call would have, rather than sharing the servant's
                        // own exception object.
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        // Declared checked exceptions are rethrown with their own type. Anything
                        // else is wrapped so the caller sees a remote-style failure.
                        if (exCopy instanceof CHARemoteProcessException)
                            throw (CHARemoteProcessException) exCopy;
                        else if (exCopy instanceof IOException)
                            throw (IOException) exCopy;
                        throw Util.wrapException(exCopy);
                    } finally {
                        // The postinvoke must pair with every successful preinvoke, even when the
                        // servant throws, or the ORB's servant bookkeeping is left open.
                        _servant_postinvoke(_so);
                    }
                }
            }
        } catch (Throwable ex) {
            throw rethrow$(ex);
        }
    }

    /**
     * Sends commit for the given key. The only declared application exception is
     * CHARemoteProcessException; IOException is not mapped here, unlike in clearKeyedCollection.
     */
    public void commit(java.lang.String p0) throws CHARemoteProcessException, RemoteException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream $in = null;
                    try {
                        try {
                            OutputStream $out = (OutputStream) _request("commit", true);
                            $out.write_value(p0, class$java$lang$String != null ? class$java$lang$String
                                    : (class$java$lang$String = class$("java.lang.String")));
                            _invoke($out);
                            return;
                        } catch (ApplicationException $ex) {
                            $in = (InputStream) $ex.getInputStream();
                            String _id = $in.read_string();

                            // Only CHARemoteProcessEx is recognised for commit. Any other id is
                            // unexpected.
                            if (_id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0"))
                                throw (CHARemoteProcessException) $in
                                        .read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException
                                                : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
                            else
                                throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException $rm) {
                        continue;
                    } catch (SystemException $ex) {
                        throw Util.mapSystemException($ex);
                    } finally {
                        _releaseReply($in);
                    }

                } else {
                    // The local path is tried only when the ORB reports the object as local.
                    ServantObject _so = _servant_preinvoke("commit",
                            class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession
                                    : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                    if (_so == null)
                        continue;
                    try {
                        ((CHASession) _so.servant).commit(p0);
                        return;
                    } catch (Throwable ex) {
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        if (exCopy instanceof CHARemoteProcessException)
                            throw (CHARemoteProcessException) exCopy;
                        throw Util.wrapException(exCopy);
                    } finally {
                        _servant_postinvoke(_so);
                    }
                }
            }
        } catch (Throwable ex) {
            throw rethrow$(ex);
        }
    }

    /**
     * Asks the server whether p0 holds a child named p1. Both strings are sent as values, in
     * argument order.
     */
    public boolean containsChild(java.lang.String p0, java.lang.String p1) throws CHARemoteProcessException,
            RemoteException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream $in = null;
                    try {
                        try {
                            OutputStream $out = (OutputStream) _request("containsChild", true);
                            $out.write_value(p0, class$java$lang$String != null ? class$java$lang$String
                                    : (class$java$lang$String = class$("java.lang.String")));
                            $out.write_value(p1, class$java$lang$String != null ? class$java$lang$String
                                    : (class$java$lang$String = class$("java.lang.String")));
                            // The boolean result is read from the reply stream returned by
                            // _invoke. That stream is released in the finally block.
                            $in = (InputStream) _invoke($out);
                            boolean $result = $in.read_boolean();
                            return $result;
                        } catch (ApplicationException $ex) {
                            $in = (InputStream) $ex.getInputStream();
                            String _id = $in.read_string();

                            if (_id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0"))
                                throw (CHARemoteProcessException) $in
                                        .read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException
                                                : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
                            else
                                throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException $rm) {
                        continue;
                    } catch (SystemException $ex) {
                        throw Util.mapSystemException($ex);
                    } finally {
                        _releaseReply($in);
                    }

                } else {
                    ServantObject _so = _servant_preinvoke("containsChild",
                            class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession
                                    : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                    if (_so == null)
                        continue;
                    try {
                        // Returning straight from the local servant needs no copy, because a
                        // boolean is a primitive.
                        return ((CHASession) _so.servant).containsChild(p0, p1);
                    } catch (Throwable ex) {
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        if (exCopy instanceof CHARemoteProcessException)
                            throw (CHARemoteProcessException) exCopy;
                        throw Util.wrapException(exCopy);
                    } finally {
                        _servant_postinvoke(_so);
                    }
                }
            }
        } catch (Throwable ex) {
            throw rethrow$(ex);
        }
    }

    /**
     * Returns the fields for p0 as a Vector. On the remote path a new Vector is unmarshalled; on
     * the local path a copy is made, so the caller never gets the server's own instance.
     */
    public Vector fields(java.lang.String p0) throws CHARemoteProcessException, RemoteException {
        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream $in = null;
                    try {
                        try {
                            OutputStream $out = (OutputStream) _request("fields", true);
                            $out.write_value(p0, class$java$lang$String != null ? class$java$lang$String
                                    : (class$java$lang$String = class$("java.lang.String")));
                            $in = (InputStream) _invoke($out);
                            // The Vector is read as a value of the class com.ibm.btt.base.Vector,
                            // so the server must send that exact type.
                            Vector $result = (Vector) $in
                                    .read_value(class$com$ibm$btt$base$Vector != null ? class$com$ibm$btt$base$Vector
                                            : (class$com$ibm$btt$base$Vector = class$("com.ibm.btt.base.Vector")));
                            return $result;
                        } catch (ApplicationException $ex) {
                            $in = (InputStream) $ex.getInputStream();
                            String _id = $in.read_string();

                            if (_id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0"))
                                throw (CHARemoteProcessException) $in
                                        .read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException
                                                : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
                            else
                                throw new UnexpectedException(_id);
                        }
                    } catch (RemarshalException $rm) {
                        continue;
                    } catch (SystemException $ex) {
                        throw Util.mapSystemException($ex);
                    } finally {
                        _releaseReply($in);
                    }

                } else {
                    ServantObject _so = _servant_preinvoke("fields",
                            class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession
                                    : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                    if (_so == null)
                        continue;
                    try {
                        // The result is copied before it is returned, so a caller in the same JVM
                        // cannot change the Vector the servant still holds. This matches the
                        // by-value behaviour of the remote branch.
                        Vector $result = (Vector) Util.copyObject(((CHASession) _so.servant).fields(p0), _orb());
                        return $result;
                    } catch (Throwable ex) {
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        if (exCopy instanceof CHARemoteProcessException)
                            throw (CHARemoteProcessException) exCopy;
                        throw Util.wrapException(exCopy);
                    } finally {
                        _servant_postinvoke(_so);
                    }
                }
            }
        } catch (Throwable ex) {
            throw rethrow$(ex);
        }
    }

}
