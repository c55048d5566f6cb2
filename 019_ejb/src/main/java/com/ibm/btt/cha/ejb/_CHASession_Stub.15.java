package com.ibm.btt.cha.ejb;
import com.ibm.btt.base.SortedTable;
import com.ibm.btt.base.Vector;
import java.io.Serializable;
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
 * Client-side RMI-IIOP stub for CHASession: each method sends a GIOP request when the target is
 * remote, or calls the servant directly when it lives in the same ORB, copying arguments and
 * results so both paths keep pass-by-value semantics.
 */
public class _CHASession_Stub extends Stub implements CHASession {

    public int setValueAt(String p1, SortedTable p2) throws java.rmi.RemoteException{
        // Retried after a remarshal request or when no local servant is available
        while(true) {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    try {
                        OutputStream out = (OutputStream) _request("setValueAt__CORBA_WStringValue__com_ibm_btt_base_SortedTable", true);
                        // Each class$ field is filled on first use by class$ and reused
                        // afterwards, so the class lookup runs at most once per field unless two
                        // threads race, which only repeats the same lookup.
                        out.write_value(p1, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                        out.write_value(p2, (class$com$ibm$btt$base$SortedTable != null ? class$com$ibm$btt$base$SortedTable : (class$com$ibm$btt$base$SortedTable = class$("com.ibm.btt.base.SortedTable"))));
                        in = (InputStream) _invoke(out);
                        // The IDL long is 32 bits, matching a Java int, so no value is lost.
                        int $result = (int) (in.read_long());
                        return $result;
                    } catch(ApplicationException ex) {
                        in = (InputStream) ex.getInputStream();
                        // setValueAt declares no application exception, so any repository id read
                        // here ends as UnexpectedException carrying that id.
                        String _id = in.read_string();
                        throw new UnexpectedException(_id);
                    } catch(RemarshalException ex) {
                        // The ORB asked for the request to be marshalled again, for example after
                        // a location forward, so the whole call is rebuilt from the start.
                        continue;
                    }
                } catch(SystemException ex) {
                    // CORBA system exceptions are turned into the matching java.rmi
                    // RemoteException subclass for the caller.
                    throw Util.mapSystemException(ex);
                } finally {
                    // Releases the reply stream after success, an application error or a
                    // remarshal; in is still null if the request failed before a reply, and the
                    // release is still attempted.
                    _releaseReply(in);
                }
            } else{
                ServantObject so = _servant_preinvoke("setValueAt__CORBA_WStringValue__com_ibm_btt_base_SortedTable", (class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession"))));
                if (so == null) {
                    // A null servant means a local call is not possible right now, so the loop
                    // runs again and checks isLocal afresh instead of failing.
                    continue;
                }
                try {
                    int $result;
                    try{
                        // Arguments are copied through the ORB before the local call, so the
                        // servant cannot change the caller's String or SortedTable, just as a
                        // remote call would not.
                        Object[] _params = Util.copyObjects(new Object[]{p1,p2}, _orb());
                        $result = ((com.ibm.btt.cha.ejb.CHASession)(so.servant)).setValueAt(((java.lang.String)_params[0]), ((com.ibm.btt.base.SortedTable)_params[1]));
                    } catch(Throwable ex) {
                        // The exception is copied for the same reason; wrapException then turns it
                        // into what the caller sees, for example a RemoteException for a
                        // non-application error.
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        throw Util.wrapException(exCopy);
                    }
                    return $result;
                } finally {
                    // postinvoke must run on every exit from the local path, including exceptions,
                    // to match the preinvoke above.
                    _servant_postinvoke(so);
                }
            }
        }
    }

    public void setValueAt(String p1, String p2, Serializable p3) throws CHARemoteProcessException, java.rmi.RemoteException{
        while(true) {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    try {
                        OutputStream out = (OutputStream) _request("setValueAt__CORBA_WStringValue__CORBA_WStringValue__java_io_Serializable", true);
                        out.write_value(p1, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                        out.write_value(p2, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                        // Serializable is sent as an IDL any, so the actual runtime type of p3
                        // travels with the value.
                        Util.writeAny(out, p3);
                        _invoke(out);
                        return;
                    } catch(ApplicationException ex) {
                        in = (InputStream) ex.getInputStream();
                        String _id = in.read_string();
                        // Only this repository id is mapped back to the declared
                        // CHARemoteProcessException; the exception body follows the id in the same
                        // stream.
                        if (_id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0")) {
                            throw (CHARemoteProcessException)in.read_value((class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException"))));
                        } else {
                            throw new UnexpectedException(_id);
                        }
                    } catch(RemarshalException ex) {
                        continue;
                    }
                } catch(SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(in);
                }
            } else{
                ServantObject so = _servant_preinvoke("setValueAt__CORBA_WStringValue__CORBA_WStringValue__java_io_Serializable", (class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession"))));
                if (so == null) {
                    continue;
                }
                try {
                    try{
                        Object[] _params = Util.copyObjects(new Object[]{p1,p2,p3}, _orb());
                        ((com.ibm.btt.cha.ejb.CHASession)(so.servant)).setValueAt(((java.lang.String)_params[0]), ((java.lang.String)_params[1]), ((java.io.Serializable)_params[2]));
                    } catch(Throwable ex) {
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        // The declared checked exception is thrown unwrapped so local callers see
                        // the same type as remote ones; anything else is wrapped.
                        if (exCopy instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException){
                            throw (com.ibm.btt.cha.ejb.CHARemoteProcessException)exCopy;
                        } else {
                            throw Util.wrapException(exCopy);
                        }
                    }
                    return;
                } finally {
                    _servant_postinvoke(so);
                }
            }
        }
    }

    public com.ibm.btt.base.Vector toStrings(String p1) throws java.rmi.RemoteException{
        while(true) {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    try {
                        // The operation name has no type suffix because toStrings is not
                        // overloaded; the overloaded setValueAt names carry their parameter types
                        // to tell them apart.
                        OutputStream out = (OutputStream) _request("toStrings", true);
                        out.write_value(p1, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                        in = (InputStream) _invoke(out);
                        com.ibm.btt.base.Vector $result = (com.ibm.btt.base.Vector) in.read_value((class$com$ibm$btt$base$Vector != null ? class$com$ibm$btt$base$Vector : (class$com$ibm$btt$base$Vector = class$("com.ibm.btt.base.Vector"))));
                        return $result;
                    } catch(ApplicationException ex) {
                        in = (InputStream) ex.getInputStream();
                        String _id = in.read_string();
                        throw new UnexpectedException(_id);
                    } catch(RemarshalException ex) {
                        continue;
                    }
                } catch(SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(in);
                }
            } else{
                ServantObject so = _servant_preinvoke("toStrings", (class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession"))));
                if (so == null) {
                    continue;
                }
                try {
                    com.ibm.btt.base.Vector $result;
                    try{
                        // Unlike the other local calls, p1 is passed without copying, since a
                        // String cannot be changed; only the returned Vector is copied.
                        $result = (com.ibm.btt.base.Vector)Util.copyObject(((com.ibm.btt.cha.ejb.CHASession)(so.servant)).toStrings(p1), _orb());
                    } catch(Throwable ex) {
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        throw Util.wrapException(exCopy);
                    }
                    return $result;
                } finally {
                    _servant_postinvoke(so);
                }
            }
        }
    }

    public int trySetElementAt(String p1, String p2, Serializable p3) throws CHARemoteProcessException, java.rmi.RemoteException{
        while(true) {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    try {
                        OutputStream out = (OutputStream) _request("trySetElementAt", true);
                        out.write_value(p1, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                        out.write_value(p2, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                        // The third argument is written as an any, matching how the servant side
                        // reads a Serializable parameter.
                        Util.writeAny(out, p3);
                        in = (InputStream) _invoke(out);
                        int $result = (int) (in.read_long());
                        return $result;
                    } catch(ApplicationException ex) {
                        in = (InputStream) ex.getInputStream();
                        String _id = in.read_string();
                        if (_id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0")) {
                            throw (CHARemoteProcessException)in.read_value((class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException"))));
                        } else {
                            throw new UnexpectedException(_id);
                        }
                    } catch(RemarshalException ex) {
                        continue;
                    }
                } catch(SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(in);
                }
            } else{
                ServantObject so = _servant_preinvoke("trySetElementAt", (class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession"))));
                if (so == null) {
                    continue;
                }
                try {
                    int $result;
                    try{
                        Object[] _params = Util.copyObjects(new Object[]{p1,p2,p3}, _orb());
                        $result = ((com.ibm.btt.cha.ejb.CHASession)(so.servant)).trySetElementAt(((java.lang.String)_params[0]), ((java.lang.String)_params[1]), ((java.io.Serializable)_params[2]));
                    } catch(Throwable ex) {
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        if (exCopy instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException){
                            throw (com.ibm.btt.cha.ejb.CHARemoteProcessException)exCopy;
                        } else {
                            throw Util.wrapException(exCopy);
                        }
                    }
                    return $result;
                } finally {
                    _servant_postinvoke(so);
                }
            }
        }
    }

    /**
     * Cached Class objects used when writing and reading values and when checking the servant
     * type; each starts null and is set lazily.
     */
    static Class class$com$ibm$btt$cha$ejb$CHASession;
    static Class class$java$lang$String;
    static Class class$com$ibm$btt$cha$ejb$CHARemoteProcessException;
    static Class class$com$ibm$btt$base$Vector;
    static Class class$com$ibm$btt$base$SortedTable;
}
