package com.ibm.btt.cha.ejb;
import java.rmi.UnexpectedException;
import javax.ejb.EJBObject;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ServantObject;

/**
 * RMI-IIOP client stub for CHASession. Each method either marshals the call through the ORB or,
 * when the target lives in the same process, calls the servant directly. The local path copies
 * objects so callers see the same pass-by-value behaviour as a remote call.
 */
public class _CHASession_Stub extends Stub implements CHASession {

    /**
     * These Class references start null and are filled on first use through class$, then reused by
     * every later call.
     */
    static java.lang.Class class$javax$ejb$EJBObject = null;
    static java.lang.Class class$com$ibm$btt$cha$ejb$CHASession = null;
    static java.lang.Class class$java$lang$String = null;
    static java.lang.Class class$com$ibm$btt$cha$ejb$CHARemoteProcessException = null;

    public boolean isAddToDynamicKColl(java.lang.String domainContext) throws com.ibm.btt.cha.ejb.CHARemoteProcessException, java.rmi.RemoteException {

        try {
            // Neither branch leaves this loop on its own. A RemarshalException or a missing local
            // servant retries the call, and the loop ends only through a return or a throw.
            while (true) {
                // Util.isLocal decides per attempt, so a retry can switch between the ORB path and
                // the local-servant path.
                if (!Util.isLocal(this)) {
                    org.omg.CORBA_2_3.portable.InputStream _in = null;
                    try {
                        try {
                            // The true flag asks for a reply, so the boolean result can be read
                            // back from the reply stream.
                            org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("isAddToDynamicKColl",true);
                            // The String class is passed so the argument is marshalled as a value
                            // of that type.
                            _out.write_value(domainContext,(class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String =
                                    class$("java.lang.String")));
                            // If no ApplicationException is thrown, _in holds the reply and must
                            // be released in the finally block.
                            _in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
                            boolean _result = _in.read_boolean();
                            return _result;
                        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
                            _in = (org.omg.CORBA_2_3.portable.InputStream) _exception.getInputStream();
                            // The reply for an application exception begins with its repository
                            // id. That id selects which declared exception is read from the
                            // stream.
                            String _exception_id = _in.read_string();
                            // Only this id maps to CHARemoteProcessException. Any other id ends up
                            // as an UnexpectedException that carries the id.
                            if (_exception_id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0"))
                                throw (com.ibm.btt.cha.ejb.CHARemoteProcessException)_in.read_value(
                                        (class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null) ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException =
                                                class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
                            throw new UnexpectedException(_exception_id);
                        }
                    } catch (org.omg.CORBA.portable.RemarshalException _exception) {
                        // retry the request
                        continue;
                    } catch (SystemException ex) {
                        // CORBA system exceptions are turned into RemoteException subclasses so
                        // callers only deal with RMI types.
                        throw Util.mapSystemException(ex);
                    } finally {
                        // This runs on every exit, including when _request or _invoke failed and
                        // _in is still null.
                        _releaseReply(_in);
                    }
                }
                else {
                    // Returns null when no local servant can be used. The loop then retries, which
                    // may go through the ORB path instead.
                    ServantObject _so = _servant_preinvoke("isAddToDynamicKColl",(class$com$ibm$btt$cha$ejb$CHASession != null) ? class$com$ibm$btt$cha$ejb$CHASession :
                            (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                    // no local servant available: try again
                    if (_so == null) {
                        continue;
                    }
                    try {
                        // This cast relies on the servant behind this reference implementing
                        // CHASession.
                        CHASession _servant = (CHASession) _so.servant;
                        // The String argument is passed without a copy.
                        return _servant.isAddToDynamicKColl(domainContext);
                    } catch(Throwable ee) {
                        // The exception is copied through the ORB so the caller never shares an
                        // object with the servant. This matches what a remote call would deliver.
                        Throwable copy = (Throwable) Util.copyObject(ee,_orb());
                        // The declared checked exception passes through unchanged. Every other
                        // Throwable is wrapped by Util.wrapException.
                        if (copy instanceof CHARemoteProcessException)
                            throw (CHARemoteProcessException) copy;
                        throw Util.wrapException(copy);
                    } finally {
                        // Runs only after a non-null _servant_preinvoke, so each successful
                        // preinvoke is paired with exactly one postinvoke.
                        _servant_postinvoke(_so);
                    }
                }
            }
        } catch (Throwable thr) {
            // Every Throwable from either path, including the ones deliberately thrown above, goes
            // through rethrow$.
            throw rethrow$(thr);
        }
    }

    /**
     * Same call pattern as isAddToDynamicKColl, with a different remote operation name.
     */
    public boolean isChained(java.lang.String domainContext) throws com.ibm.btt.cha.ejb.CHARemoteProcessException, java.rmi.RemoteException {

        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    org.omg.CORBA_2_3.portable.InputStream _in = null;
                    try {
                        try {
                            org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("isChained",true);
                            _out.write_value(domainContext,(class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String =
                                    class$("java.lang.String")));
                            _in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
                            boolean _result = _in.read_boolean();
                            return _result;
                        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
                            _in = (org.omg.CORBA_2_3.portable.InputStream) _exception.getInputStream();
                            String _exception_id = _in.read_string();
                            if (_exception_id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0"))
                                throw (com.ibm.btt.cha.ejb.CHARemoteProcessException)_in.read_value(
                                        (class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null) ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException =
                                                class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
                            throw new UnexpectedException(_exception_id);
                        }
                    } catch (org.omg.CORBA.portable.RemarshalException _exception) {
                        // retry the request
                        continue;
                    } catch (SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(_in);
                    }
                }
                else {
                    ServantObject _so = _servant_preinvoke("isChained",(class$com$ibm$btt$cha$ejb$CHASession != null) ? class$com$ibm$btt$cha$ejb$CHASession :
                            (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                    // no local servant available: try again
                    if (_so == null) {
                        continue;
                    }
                    try {
                        CHASession _servant = (CHASession) _so.servant;
                        return _servant.isChained(domainContext);
                    } catch(Throwable ee) {
                        Throwable copy = (Throwable) Util.copyObject(ee,_orb());
                        if (copy instanceof CHARemoteProcessException)
                            throw (CHARemoteProcessException) copy;
                        throw Util.wrapException(copy);
                    } finally {
                        _servant_postinvoke(_so);
                    }
                }
            }
        } catch (Throwable thr) {
            throw rethrow$(thr);
        }
    }

    /**
     * Same call pattern as isAddToDynamicKColl, with a different remote operation name.
     */
    public boolean isDirty(java.lang.String domainContext) throws com.ibm.btt.cha.ejb.CHARemoteProcessException, java.rmi.RemoteException {

        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    org.omg.CORBA_2_3.portable.InputStream _in = null;
                    try {
                        try {
                            org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("isDirty",true);
                            _out.write_value(domainContext,(class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String =
                                    class$("java.lang.String")));
                            _in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
                            boolean _result = _in.read_boolean();
                            return _result;
                        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
                            _in = (org.omg.CORBA_2_3.portable.InputStream) _exception.getInputStream();
                            String _exception_id = _in.read_string();
                            if (_exception_id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0"))
                                throw (com.ibm.btt.cha.ejb.CHARemoteProcessException)_in.read_value(
                                        (class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null) ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException =
                                                class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
                            throw new UnexpectedException(_exception_id);
                        }
                    } catch (org.omg.CORBA.portable.RemarshalException _exception) {
                        // retry the request
                        continue;
                    } catch (SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(_in);
                    }
                }
                else {
                    ServantObject _so = _servant_preinvoke("isDirty",(class$com$ibm$btt$cha$ejb$CHASession != null) ? class$com$ibm$btt$cha$ejb$CHASession :
                            (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                    // no local servant available: try again
                    if (_so == null) {
                        continue;
                    }
                    try {
                        CHASession _servant = (CHASession) _so.servant;
                        return _servant.isDirty(domainContext);
                    } catch(Throwable ee) {
                        Throwable copy = (Throwable) Util.copyObject(ee,_orb());
                        if (copy instanceof CHARemoteProcessException)
                            throw (CHARemoteProcessException) copy;
                        throw Util.wrapException(copy);
                    } finally {
                        _servant_postinvoke(_so);
                    }
                }
            }
        } catch (Throwable thr) {
            throw rethrow$(thr);
        }
    }

    /**
     * Implements EJBObject.isIdentical. Unlike the other methods it uses the plain CORBA stream
     * types and declares no application exception.
     */
    public boolean isIdentical(javax.ejb.EJBObject paramObject) throws java.rmi.RemoteException {

        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    org.omg.CORBA.portable.InputStream _in = null;
                    try {
                        try {
                            org.omg.CORBA.portable.OutputStream _out = _request("isIdentical",true);
                            // The EJBObject is written as a remote object reference rather than as
                            // a serialized value.
                            Util.writeRemoteObject(_out,paramObject);
                            _in = _invoke(_out);
                            boolean _result = _in.read_boolean();
                            return _result;
                        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
                            _in = _exception.getInputStream();
                            String _exception_id = _in.read_string();
                            // This operation declares no application exceptions, so every
                            // repository id received here is unexpected.
                            throw new UnexpectedException(_exception_id);
                        }
                    } catch (org.omg.CORBA.portable.RemarshalException _exception) {
                        // retry the request
                        continue;
                    } catch (SystemException ex) {
                        throw Util.mapSystemException(ex);
                    } finally {
                        _releaseReply(_in);
                    }
                }
                else {
                    // Looked up against EJBObject, not CHASession, because this operation belongs
                    // to that interface.
                    ServantObject _so = _servant_preinvoke("isIdentical",(class$javax$ejb$EJBObject != null) ? class$javax$ejb$EJBObject :
                            (class$javax$ejb$EJBObject = class$("javax.ejb.EJBObject")));
                    // no local servant available: try again
                    if (_so == null) {
                        continue;
                    }
                    try {
                        // The argument is copied before the servant sees it, so identity checks
                        // behave as they would with a marshalled reference.
                        EJBObject object = (EJBObject) Util.copyObject(paramObject,_orb());
                        EJBObject _servant = (EJBObject) _so.servant;
                        return _servant.isIdentical(object);
                    } catch(Throwable ee) {
                        // No checked exception is declared here, so every Throwable is copied and
                        // then wrapped.
                        throw Util.wrapException((Throwable) Util.copyObject(ee,_orb()));
                    } finally {
                        _servant_postinvoke(_so);
                    }
                }
            }
        } catch (Throwable thr) {
            throw rethrow$(thr);
        }
    }

}
