package com.ibm.btt.cha.ejb;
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
 * Client-side RMI-IIOP stub for CHASession. Each method has two paths: a remote path that marshals
 * the arguments into a GIOP request, and a local path used when the servant lives in the same ORB.
 */
public class _CHASession_Stub extends Stub implements CHASession {
    /**
     * Repository IDs this stub answers to, with the most derived interface first. Renaming
     * CHASession means the first ID and the servant side must change together.
     */
    private static final String[] _type_ids = {"RMI:com.ibm.btt.cha.ejb.CHASession:0000000000000000", "RMI:javax.ejb.EJBObject:0000000000000000"};
    /**
     * Class objects are looked up once through class$ and then cached. A concurrent first use only
     * repeats the same Class.forName, so the result is the same.
     */
    static Class class$javax$ejb$EJBHome;
    static Class class$javax$ejb$EJBObject;
    static Class class$javax$ejb$RemoveException;
    static Class class$javax$ejb$Handle;
    static Class class$javax$ejb$SessionContext;
    static Class class$com$ibm$btt$cha$ejb$CHASession;
    static Class class$java$lang$String;
    static Class class$com$ibm$btt$cha$ejb$CHARemoteProcessException;
    static Class class$com$ibm$btt$base$Vector;
    static Class class$com$ibm$btt$base$DataElement;
    static Class class$com$ibm$btt$base$Hashtable;
    static Class class$com$ibm$btt$base$SortedTable;
    static Class class$com$ibm$btt$base$KeyedCollection;
    static Class class$java$io$IOException;
    static Class class$com$ibm$btt$base$Context;
    static Class class$com$ibm$btt$base$DSEInvalidRequestException;

    /**
     * The ORB uses these IDs to check type compatibility when narrowing.
     */
    public String[] _ids() {
        return _type_ids;
    }

    public void addChild(String name, String parent) throws CHARemoteProcessException, RemoteException {
        try {
            // retried when the request has to be remarshalled or no local servant is available
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream _in = null;
                    try {
                        // The true argument means a reply is expected. _invoke then blocks until
                        // the reply arrives or an exception is raised.
                        OutputStream _out = (OutputStream)this._request("addChild", true);
                        _out.write_value(name, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        _out.write_value(parent, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        this._invoke(_out);
                        return;
                    }
                    catch (ApplicationException _ex) {
                        // The reply stream starts with the exception's repository ID, and the
                        // value follows it. The ID must be read first. _in is assigned here so
                        // that the finally block releases it.
                        String _id = (_in = (InputStream)_ex.getInputStream()).read_string();
                        // This ID must match the IDL name the server uses for
                        // CHARemoteProcessException. Any other ID is reported to the caller as an
                        // UnexpectedException carrying that ID.
                        if (_id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0")) {
                            CHARemoteProcessException oo = (CHARemoteProcessException)_in.read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
                            throw oo;
                        }
                        throw new UnexpectedException(_id);
                    }
                    catch (RemarshalException _rm) {
                        // The ORB asked for the request to be rebuilt, for example after a
                        // location forward. The loop starts over with a fresh request and may take
                        // the local path this time.
                        continue;
                    }
                    catch (SystemException _ex) {
                        // Converts CORBA system exceptions such as COMM_FAILURE into the matching
                        // RemoteException subclasses.
                        throw Util.mapSystemException(_ex);
                    }
                    finally {
                        // _in is still null on success and on the non-application exception paths.
                        // Releasing the reply then has no reply stream to free.
                        this._releaseReply(_in);
                    }
                }
                ServantObject _so = this._servant_preinvoke("addChild", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                // No local servant is available right now, so the loop repeats and checks
                // Util.isLocal again. This can fall back to the remote path.
                if (_so == null) {
                    continue;
                }
                try {
                    ((CHASession)_so.servant).addChild(name, parent);
                }
                catch (Throwable _ex) {
                    // The exception is copied back through the ORB so the caller never shares
                    // objects with the servant. Only CHARemoteProcessException is declared.
                    // Anything else is wrapped by Util.wrapException.
                    Throwable copied = (Throwable)Util.copyObject(_ex, this._orb());
                    if (!(copied instanceof CHARemoteProcessException)) throw Util.wrapException(copied);
                    throw (CHARemoteProcessException)copied;
                }
                finally {
                    // Every successful _servant_preinvoke must be paired with this call, including
                    // when the servant throws.
                    this._servant_postinvoke(_so);
                }
                return;
            }
        }
        catch (Throwable throwable) {
            // Every throwable leaving the method, whether remote or local, passes through
            // rethrow$.
            throw rethrow$(throwable);
        }
    }

    public void addElement(String foreignKey, Serializable childObject) throws CHARemoteProcessException, RemoteException {
        try {
            // retried when the request has to be remarshalled or no local servant is available
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream _in = null;
                    try {
                        OutputStream _out = (OutputStream)this._request("addElement", true);
                        _out.write_value(foreignKey, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        // childObject is declared only as Serializable, so it is written as an
                        // any, with its runtime type information. A plain write_value with a fixed
                        // class would not carry that type.
                        Util.writeAny(_out, childObject);
                        this._invoke(_out);
                        return;
                    }
                    catch (ApplicationException _ex) {
                        String _id = (_in = (InputStream)_ex.getInputStream()).read_string();
                        if (_id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0")) {
                            CHARemoteProcessException oo = (CHARemoteProcessException)_in.read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
                            throw oo;
                        }
                        throw new UnexpectedException(_id);
                    }
                    catch (RemarshalException _rm) {
                        continue;
                    }
                    catch (SystemException _ex) {
                        throw Util.mapSystemException(_ex);
                    }
                    finally {
                        this._releaseReply(_in);
                    }
                }
                ServantObject _so = this._servant_preinvoke("addElement", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                if (_so == null) {
                    continue;
                }
                try {
                    // On the local path, both arguments are copied in a single call to keep
                    // pass-by-value semantics. Copying them together keeps any references shared
                    // between the two arguments. The String-only methods skip this step.
                    Object[] _arguments0 = new Object[]{foreignKey, childObject};
                    _arguments0 = Util.copyObjects(_arguments0, this._orb());
                    String foreignKeyCopy = (String)_arguments0[0];
                    Serializable childObjectCopy = (Serializable)_arguments0[1];
                    ((CHASession)_so.servant).addElement(foreignKeyCopy, childObjectCopy);
                }
                catch (Throwable _ex) {
                    Throwable copied = (Throwable)Util.copyObject(_ex, this._orb());
                    if (!(copied instanceof CHARemoteProcessException)) throw Util.wrapException(copied);
                    throw (CHARemoteProcessException)copied;
                }
                finally {
                    this._servant_postinvoke(_so);
                }
                return;
            }
        }
        catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    public void chainTo(String source, String target) throws CHARemoteProcessException, RemoteException {
        try {
            // retried when the request has to be remarshalled or no local servant is available
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream _in = null;
                    try {
                        OutputStream _out = (OutputStream)this._request("chainTo", true);
                        _out.write_value(source, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        _out.write_value(target, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        this._invoke(_out);
                        return;
                    }
                    catch (ApplicationException _ex) {
                        String _id = (_in = (InputStream)_ex.getInputStream()).read_string();
                        if (_id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0")) {
                            CHARemoteProcessException oo = (CHARemoteProcessException)_in.read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
                            throw oo;
                        }
                        throw new UnexpectedException(_id);
                    }
                    catch (RemarshalException _rm) {
                        continue;
                    }
                    catch (SystemException _ex) {
                        throw Util.mapSystemException(_ex);
                    }
                    finally {
                        this._releaseReply(_in);
                    }
                }
                ServantObject _so = this._servant_preinvoke("chainTo", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                if (_so == null) {
                    continue;
                }
                try {
                    ((CHASession)_so.servant).chainTo(source, target);
                }
                catch (Throwable _ex) {
                    Throwable copied = (Throwable)Util.copyObject(_ex, this._orb());
                    if (!(copied instanceof CHARemoteProcessException)) throw Util.wrapException(copied);
                    throw (CHARemoteProcessException)copied;
                }
                finally {
                    this._servant_postinvoke(_so);
                }
                return;
            }
        }
        catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an Error, so the cached lookups can sit inside
     * expressions.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public void clearKeyedCollection(String keyedCollectionName) throws CHARemoteProcessException, RemoteException {
        try {
            // retried when the request has to be remarshalled or no local servant is available
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream _in = null;
                    try {
                        // This operation name carries the mangled suffix for an overloaded method,
                        // where String maps to CORBA::WStringValue. It must match the server's
                        // dispatch name byte for byte. The name passed to _servant_preinvoke must
                        // use the same spelling.
                        OutputStream _out = (OutputStream)this._request("clearKeyedCollection__CORBA_WStringValue", true);
                        _out.write_value(keyedCollectionName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        this._invoke(_out);
                        return;
                    }
                    catch (ApplicationException _ex) {
                        String _id = (_in = (InputStream)_ex.getInputStream()).read_string();
                        if (_id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0")) {
                            CHARemoteProcessException oo = (CHARemoteProcessException)_in.read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
                            throw oo;
                        }
                        throw new UnexpectedException(_id);
                    }
                    catch (RemarshalException _rm) {
                        continue;
                    }
                    catch (SystemException _ex) {
                        throw Util.mapSystemException(_ex);
                    }
                    finally {
                        this._releaseReply(_in);
                    }
                }
                ServantObject _so = this._servant_preinvoke("clearKeyedCollection__CORBA_WStringValue", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                if (_so == null) {
                    continue;
                }
                try {
                    ((CHASession)_so.servant).clearKeyedCollection(keyedCollectionName);
                }
                catch (Throwable _ex) {
                    Throwable copied = (Throwable)Util.copyObject(_ex, this._orb());
                    if (!(copied instanceof CHARemoteProcessException)) throw Util.wrapException(copied);
                    throw (CHARemoteProcessException)copied;
                }
                finally {
                    this._servant_postinvoke(_so);
                }
                return;
            }
        }
        catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

}
