package com.ibm.btt.cha.ejb;
import javax.rmi.CORBA.Stub;

/**
 * RMI-IIOP client stub for CHASession. Each method loops until the call completes or throws:
 * remote calls are marshalled over the ORB, and calls to a servant in the same ORB go directly to
 * it, with arguments and results copied.
 */
public class _CHASession_Stub extends Stub implements  CHASession
{
    /**
     * Lazily filled Class caches, each set on first use by the ternaries below. A race between
     * threads only repeats the lookup, since every thread stores the same Class.
     */
    static Class class$com$ibm$btt$cha$ejb$CHASession;
    static Class class$java$lang$String;
    static Class class$com$ibm$btt$cha$ejb$CHARemoteProcessException;
    static Class class$com$ibm$btt$base$Vector;
    static Class class$com$ibm$btt$base$DataElement;
    static Class class$com$ibm$btt$base$Hashtable;

    public void unchain(String j1) 
    throws CHARemoteProcessException, java.rmi.RemoteException
    {
        while (true) {
            if (!javax.rmi.CORBA.Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.OutputStream _out = null;
                org.omg.CORBA_2_3.portable.InputStream _in = null;
                try {
                    // The true flag requests a response, so ApplicationException or
                    // SystemException replies come back to this call.
                    _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("unchain", true);
                    _out.write_value((java.io.Serializable) j1, (java.lang.Class) class$java$lang$String != null ? (java.lang.Class) class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    _invoke(_out);
                    return;
                } catch (org.omg.CORBA.portable.ApplicationException ex) {
                    try {
                        _in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                        String id = _in.read_string();
                        // The repository id is compared exactly. Any other id, including a
                        // subclass with its own id, ends up as UnexpectedException.
                        if (id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0")) {
                            throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) _in.read_value((java.lang.Class) class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? (java.lang.Class) class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
                        } else {
                            throw new java.rmi.UnexpectedException(id);
                        }
                    } catch (org.omg.CORBA.SystemException sysEx) {
                        // A CORBA failure while reading the exception body is mapped to its RMI
                        // counterpart rather than leaking a CORBA type.
                        throw javax.rmi.CORBA.Util.mapSystemException(sysEx);
                    }
                } catch (org.omg.CORBA.portable.RemarshalException ex) {
                    // The ORB asks for the request to be marshalled again, for example after a
                    // location forward, so the loop builds a fresh request. Arguments are written
                    // again because _out is recreated each pass.
                    continue;
                } catch (org.omg.CORBA.SystemException ex) {
                    throw javax.rmi.CORBA.Util.mapSystemException(ex);
                } finally {
                    // The reply is released on every exit path. _in stays null unless a reply or
                    // an application exception stream was read.
                    _releaseReply(_in);
                }
            } else {
                org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("unchain", (java.lang.Class) class$com$ibm$btt$cha$ejb$CHASession != null ? (java.lang.Class) class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                // A null ServantObject means the servant cannot be called locally right now, so
                // the loop runs again. If isLocal then returns false, the call goes out over the
                // remote path.
                if (so == null)
                    continue;
                try {
                    ((CHASession) so.servant).unchain(j1);
                    return;
                } catch (java.lang.Throwable ex) {
                    // The exception is copied through the ORB so that the caller gets
                    // pass-by-value semantics, as a remote call would give. The caller cannot
                    // reach the servant's own exception object.
                    java.lang.Throwable exCopy = (java.lang.Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb());
                    if (exCopy instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException) {
                        throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) exCopy;
                    }
                    // Anything other than the declared application exception is wrapped, so the
                    // caller sees a RemoteException, or the error or runtime exception that
                    // wrapException produces.
                    throw javax.rmi.CORBA.Util.wrapException(exCopy);
                } finally {
                    // Runs on success and on failure, so every successful preinvoke is paired with
                    // a postinvoke.
                    _servant_postinvoke(so);
                }
            }
        } // end while
    } // unchain

    public com.ibm.btt.base.DataElement unformat(String j1, String j2, String j3) 
    throws CHARemoteProcessException, java.rmi.RemoteException
    {
        while (true) {
            if (!javax.rmi.CORBA.Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.OutputStream _out = null;
                org.omg.CORBA_2_3.portable.InputStream _in = null;
                try {
                    _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("unformat", true);
                    _out.write_value((java.io.Serializable) j1, (java.lang.Class) class$java$lang$String != null ? (java.lang.Class) class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    _out.write_value((java.io.Serializable) j2, (java.lang.Class) class$java$lang$String != null ? (java.lang.Class) class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    _out.write_value((java.io.Serializable) j3, (java.lang.Class) class$java$lang$String != null ? (java.lang.Class) class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    // Arguments are written in declaration order, which must match the order the
                    // skeleton reads them.
                    _in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
                    return (com.ibm.btt.base.DataElement) _in.read_value((java.lang.Class) class$com$ibm$btt$base$DataElement != null ? (java.lang.Class) class$com$ibm$btt$base$DataElement : (class$com$ibm$btt$base$DataElement = class$("com.ibm.btt.base.DataElement")));
                } catch (org.omg.CORBA.portable.ApplicationException ex) {
                    try {
                        _in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                        String id = _in.read_string();
                        if (id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0")) {
                            throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) _in.read_value((java.lang.Class) class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? (java.lang.Class) class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
                        } else {
                            throw new java.rmi.UnexpectedException(id);
                        }
                    } catch (org.omg.CORBA.SystemException sysEx) {
                        throw javax.rmi.CORBA.Util.mapSystemException(sysEx);
                    }
                } catch (org.omg.CORBA.portable.RemarshalException ex) {
                    continue;
                } catch (org.omg.CORBA.SystemException ex) {
                    throw javax.rmi.CORBA.Util.mapSystemException(ex);
                } finally {
                    _releaseReply(_in);
                }
            } else {
                org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("unformat", (java.lang.Class) class$com$ibm$btt$cha$ejb$CHASession != null ? (java.lang.Class) class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                if (so == null)
                    continue;
                try {
                    // The result is copied so that the caller and the servant never share the
                    // DataElement, which matches the remote path's deserialized result.
                    return (com.ibm.btt.base.DataElement) javax.rmi.CORBA.Util.copyObject(((CHASession) so.servant).unformat(j1, j2, j3), _orb());
                } catch (java.lang.Throwable ex) {
                    java.lang.Throwable exCopy = (java.lang.Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb());
                    if (exCopy instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException) {
                        throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) exCopy;
                    }
                    throw javax.rmi.CORBA.Util.wrapException(exCopy);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        } // end while
    } // unformat

    public com.ibm.btt.base.DataElement unformatHashtable(String j1, com.ibm.btt.base.Hashtable j2, 
                                                          String j3)
    throws CHARemoteProcessException, java.rmi.RemoteException
    {
        while (true) {
            if (!javax.rmi.CORBA.Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.OutputStream _out = null;
                org.omg.CORBA_2_3.portable.InputStream _in = null;
                try {
                    _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("unformatHashtable", true);
                    _out.write_value((java.io.Serializable) j1, (java.lang.Class) class$java$lang$String != null ? (java.lang.Class) class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    // The Hashtable is written as a valuetype with its declared class, so the
                    // receiving side needs a compatible com.ibm.btt.base.Hashtable.
                    _out.write_value((java.io.Serializable) j2, (java.lang.Class) class$com$ibm$btt$base$Hashtable != null ? (java.lang.Class) class$com$ibm$btt$base$Hashtable : (class$com$ibm$btt$base$Hashtable = class$("com.ibm.btt.base.Hashtable")));
                    _out.write_value((java.io.Serializable) j3, (java.lang.Class) class$java$lang$String != null ? (java.lang.Class) class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    _in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
                    return (com.ibm.btt.base.DataElement) _in.read_value((java.lang.Class) class$com$ibm$btt$base$DataElement != null ? (java.lang.Class) class$com$ibm$btt$base$DataElement : (class$com$ibm$btt$base$DataElement = class$("com.ibm.btt.base.DataElement")));
                } catch (org.omg.CORBA.portable.ApplicationException ex) {
                    try {
                        _in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                        String id = _in.read_string();
                        if (id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0")) {
                            throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) _in.read_value((java.lang.Class) class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? (java.lang.Class) class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
                        } else {
                            throw new java.rmi.UnexpectedException(id);
                        }
                    } catch (org.omg.CORBA.SystemException sysEx) {
                        throw javax.rmi.CORBA.Util.mapSystemException(sysEx);
                    }
                } catch (org.omg.CORBA.portable.RemarshalException ex) {
                    continue;
                } catch (org.omg.CORBA.SystemException ex) {
                    throw javax.rmi.CORBA.Util.mapSystemException(ex);
                } finally {
                    _releaseReply(_in);
                }
            } else {
                org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("unformatHashtable", (java.lang.Class) class$com$ibm$btt$cha$ejb$CHASession != null ? (java.lang.Class) class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                if (so == null)
                    continue;
                try {
                    // The arguments are copied in a single copyObjects call so that references
                    // shared among them stay shared in the copies. The Hashtable is mutable, so
                    // the servant must not see the caller's own instance.
                    java.lang.Object[] rvCopy = (java.lang.Object[]) javax.rmi.CORBA.Util.copyObjects(new java.lang.Object[] { j1, j2, j3 }, _orb());
                    String j1Orig = (java.lang.String) rvCopy[0];
                    com.ibm.btt.base.Hashtable j2Orig = (com.ibm.btt.base.Hashtable) rvCopy[1];
                    String j3Orig = (java.lang.String) rvCopy[2];
                    // The servant receives only the copies. Changes it makes to the Hashtable
                    // argument do not reach the caller, the same as on the remote path.
                    return (com.ibm.btt.base.DataElement) javax.rmi.CORBA.Util.copyObject(((CHASession) so.servant).unformatHashtable(j1Orig, j2Orig, j3Orig), _orb());
                } catch (java.lang.Throwable ex) {
                    java.lang.Throwable exCopy = (java.lang.Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb());
                    if (exCopy instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException) {
                        throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) exCopy;
                    }
                    throw javax.rmi.CORBA.Util.wrapException(exCopy);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        } // end while
    } // unformatHashtable
    
    public void unformatIndexedCollection(String j1, com.ibm.btt.base.Vector j2, String j3) 
    throws CHARemoteProcessException, java.rmi.RemoteException
    {
        while (true) {
            if (!javax.rmi.CORBA.Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.OutputStream _out = null;
                org.omg.CORBA_2_3.portable.InputStream _in = null;
                try {
                    _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("unformatIndexedCollection", true);
                    _out.write_value((java.io.Serializable) j1, (java.lang.Class) class$java$lang$String != null ? (java.lang.Class) class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    // The Vector goes by value. The server works on its own copy, and because the
                    // method is void, changes do not flow back.
                    _out.write_value((java.io.Serializable) j2, (java.lang.Class) class$com$ibm$btt$base$Vector != null ? (java.lang.Class) class$com$ibm$btt$base$Vector : (class$com$ibm$btt$base$Vector = class$("com.ibm.btt.base.Vector")));
                    _out.write_value((java.io.Serializable) j3, (java.lang.Class) class$java$lang$String != null ? (java.lang.Class) class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    _invoke(_out);
                    return;
                } catch (org.omg.CORBA.portable.ApplicationException ex) {
                    try {
                        _in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                        String id = _in.read_string();
                        if (id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0")) {
                            throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) _in.read_value((java.lang.Class) class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? (java.lang.Class) class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
                        } else {
                            throw new java.rmi.UnexpectedException(id);
                        }
                    } catch (org.omg.CORBA.SystemException sysEx) {
                        throw javax.rmi.CORBA.Util.mapSystemException(sysEx);
                    }
                } catch (org.omg.CORBA.portable.RemarshalException ex) {
                    continue;
                } catch (org.omg.CORBA.SystemException ex) {
                    throw javax.rmi.CORBA.Util.mapSystemException(ex);
                } finally {
                    _releaseReply(_in);
                }
            } else {
                org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("unformatIndexedCollection", (java.lang.Class) class$com$ibm$btt$cha$ejb$CHASession != null ? (java.lang.Class) class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                if (so == null)
                    continue;
                try {
                    // The Vector is copied with the Strings so that the servant cannot change the
                    // caller's Vector. This method returns void, so any change the servant makes
                    // to j2 is discarded, as it would be remotely.
                    java.lang.Object[] rvCopy = (java.lang.Object[]) javax.rmi.CORBA.Util.copyObjects(new java.lang.Object[] { j1, j2, j3 }, _orb());
                    String j1Orig = (java.lang.String) rvCopy[0];
                    com.ibm.btt.base.Vector j2Orig = (com.ibm.btt.base.Vector) rvCopy[1];
                    String j3Orig = (java.lang.String) rvCopy[2];
                    ((CHASession) so.servant).unformatIndexedCollection(j1Orig, j2Orig, j3Orig);
                    return;
                } catch (java.lang.Throwable ex) {
                    java.lang.Throwable exCopy = (java.lang.Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb());
                    if (exCopy instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException) {
                        throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) exCopy;
                    }
                    throw javax.rmi.CORBA.Util.wrapException(exCopy);
                } finally {
                    _servant_postinvoke(so);
                }
            }
        } // end while
    } // unformatIndexedCollection   

    // Rethrows any throwable without the compiler requiring it to be declared.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast is unchecked, so the original throwable propagates unchanged whatever T is
        // inferred as. The declared RuntimeException return type lets callers write "throw
        // rethrow$(t)".
        throw (T) thrown;
    }
   
}
