package com.ibm.btt.cha.ejb;
import com.ibm.btt.base.DataElement;
import com.ibm.btt.base.Hashtable;
import com.ibm.btt.base.Vector;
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
 * Client-side RMI-IIOP stub for CHASession. Every method chooses at call time between a marshalled
 * remote request and a direct call on a co-located servant, so both paths must keep the same
 * argument and result semantics.
 */
public class _CHASession_Stub extends Stub implements CHASession {
    /**
     * Class literals are resolved lazily on first use and cached in these fields. Each use site
     * tests for null and assigns, so a field filled by another thread only causes a repeated
     * lookup.
     */
    static Class class$com$ibm$btt$cha$ejb$CHASession;
    static Class class$java$lang$String;
    static Class class$com$ibm$btt$cha$ejb$CHARemoteProcessException;
    static Class class$com$ibm$btt$base$Vector;
    static Class class$com$ibm$btt$base$DataElement;
    static Class class$com$ibm$btt$base$Hashtable;

    public String getTypeName(String s) throws CHARemoteProcessException, RemoteException {
        try {
            ServantObject servant_preinvoke = null;
            // The loop exists only for retries. A RemarshalException on the remote path, or a null
            // servant on the local path, starts another pass. Every other outcome returns or
            // throws.
            while (true) {
                // Locality is checked again on every pass, so a retried call may take the other
                // path.
                if (!Util.isLocal(this)) {
                    InputStream inputstream = null;
                    try {
                        // The operation name must match the one the server skeleton dispatches on.
                        // The true flag asks for a reply, which the return value and any exception
                        // depend on.
                        OutputStream outputstream = (OutputStream) ((ObjectImpl) this)._request("getTypeName", true);
                        // Arguments must be written in the same order and with the same declared
                        // type that the server reads them.
                        outputstream.write_value(s, class$java$lang$String != null ? class$java$lang$String
                                : (class$java$lang$String = class$("java.lang.String")));
                        inputstream = (InputStream) ((ObjectImpl) this)._invoke(outputstream);
                        return (String) inputstream.read_value(class$java$lang$String != null ? class$java$lang$String
                                : (class$java$lang$String = class$("java.lang.String")));
                    } catch (ApplicationException applicationexception) {
                        // A user exception arrives as an ApplicationException. The reply stream
                        // starts with the repository id, so it must be read before the exception
                        // body.
                        inputstream = (InputStream) applicationexception.getInputStream();
                        String s1 = inputstream.read_string();
                        // Only this repository id is turned back into the declared checked
                        // exception. Any other id becomes UnexpectedException carrying that id, so
                        // adding a checked exception to the interface needs a matching branch
                        // here.
                        if (s1.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0")) {
                            throw (CHARemoteProcessException) inputstream
                                    .read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null
                                            ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException
                                            : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
                        } else {
                            throw new UnexpectedException(s1);
                        }
                    } catch (RemarshalException remarshalexception) {
                    } catch (SystemException systemexception) {
                        // CORBA system exceptions are converted to their RemoteException
                        // equivalents so callers see only the declared types.
                        throw Util.mapSystemException(systemexception);
                    } finally {
                        ((ObjectImpl) this)._releaseReply(inputstream);
                    }
                } else {
                    // The servant is bound to the CHASession interface and this operation name. A
                    // successful preinvoke must always be paired with the postinvoke in the
                    // finally block below, whether the call returns or throws.
                    servant_preinvoke = ((ObjectImpl) this)._servant_preinvoke("getTypeName",
                            class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession
                            : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                    // no local servant available: retry
                    if (servant_preinvoke == null) {
                        continue;
                    }
                    String s2;
                    try {
                        // The String argument is passed without copying. Strings are immutable, so
                        // sharing it with the servant keeps remote-call semantics.
                        s2 = ((CHASession) servant_preinvoke.servant).getTypeName(s);
                    } catch (Throwable throwable) {
                        // The exception is copied through the ORB so the caller gets the same
                        // by-value object the remote path would deserialize, not the servant's own
                        // instance.
                        Throwable throwable1 = (Throwable) Util.copyObject(throwable, ((ObjectImpl) this)._orb());
                        // Only the declared checked exception is rethrown as is. Everything else
                        // goes through wrapException so unchecked and unexpected exceptions are
                        // mapped the same way as on the remote path.
                        if (throwable1 instanceof CHARemoteProcessException) {
                            throw (CHARemoteProcessException) throwable1;
                        }
                        throw Util.wrapException(throwable1);
                    } finally {
                        ((ObjectImpl) this)._servant_postinvoke(servant_preinvoke);
                    }
                    // Same as the argument: an immutable String result is returned without a copy.
                    return s2;
                }
            }
        } catch (Throwable undeclared$) {
            // This catches anything from the loop, including the declared exceptions thrown above,
            // and hands it to rethrow$.
            throw rethrow$(undeclared$);
        }
    }

    public DataElement getTypePackages() throws RemoteException {
        try {
            ServantObject servant_preinvoke = null;
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream inputstream = null;
                    try {
                        // Attribute-style getters use the "_get_" prefix as the operation name,
                        // and the request carries no arguments.
                        inputstream = (InputStream) ((ObjectImpl) this)._invoke(((ObjectImpl) this)._request("_get_typePackages", true));
                        return (DataElement) inputstream.read_value(class$com$ibm$btt$base$DataElement != null
                                ? class$com$ibm$btt$base$DataElement
                                : (class$com$ibm$btt$base$DataElement = class$("com.ibm.btt.base.DataElement")));
                    } catch (ApplicationException applicationexception) {
                        // No user exception is declared for this operation, so any application
                        // exception is reported as UnexpectedException with its repository id.
                        inputstream = (InputStream) applicationexception.getInputStream();
                        String s = inputstream.read_string();
                        throw new UnexpectedException(s);
                    } catch (RemarshalException remarshalexception) {
                    } catch (SystemException systemexception) {
                        throw Util.mapSystemException(systemexception);
                    } finally {
                        ((ObjectImpl) this)._releaseReply(inputstream);
                    }
                } else {
                    servant_preinvoke = ((ObjectImpl) this)._servant_preinvoke("_get_typePackages",
                            class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession
                            : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                    // no local servant available: retry
                    if (servant_preinvoke == null) {
                        continue;
                    }
                    DataElement dataelement1;
                    try {
                        // The servant may keep a reference to the returned object. Copying it
                        // through the ORB gives the caller its own instance, as a remote call
                        // would, so changes on either side are not seen by the other.
                        DataElement dataelement = ((CHASession) servant_preinvoke.servant).getTypePackages();
                        dataelement1 = (DataElement) Util.copyObject(dataelement, ((ObjectImpl) this)._orb());
                    } catch (Throwable throwable) {
                        // Without a declared checked exception, every servant exception is copied
                        // and then wrapped, never rethrown directly.
                        Throwable throwable1 = (Throwable) Util.copyObject(throwable, ((ObjectImpl) this)._orb());
                        throw Util.wrapException(throwable1);
                    } finally {
                        ((ObjectImpl) this)._servant_postinvoke(servant_preinvoke);
                    }
                    // The copy is returned only after postinvoke has run in the finally block.
                    return dataelement1;
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public Hashtable getTypeTagClassTable() throws RemoteException {
        try {
            ServantObject servant_preinvoke = null;
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream inputstream = null;
                    try {
                        // Operation name with the "_get_" prefix and no arguments. The reply body
                        // is a single Hashtable value.
                        inputstream = (InputStream) ((ObjectImpl) this)._invoke(((ObjectImpl) this)._request("_get_typeTagClassTable", true));
                        return (Hashtable) inputstream.read_value(class$com$ibm$btt$base$Hashtable != null
                                ? class$com$ibm$btt$base$Hashtable
                                : (class$com$ibm$btt$base$Hashtable = class$("com.ibm.btt.base.Hashtable")));
                    } catch (ApplicationException applicationexception) {
                        inputstream = (InputStream) applicationexception.getInputStream();
                        String s = inputstream.read_string();
                        throw new UnexpectedException(s);
                    } catch (RemarshalException remarshalexception) {
                    } catch (SystemException systemexception) {
                        throw Util.mapSystemException(systemexception);
                    } finally {
                        ((ObjectImpl) this)._releaseReply(inputstream);
                    }
                } else {
                    servant_preinvoke = ((ObjectImpl) this)._servant_preinvoke("_get_typeTagClassTable",
                            class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession
                            : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                    // no local servant available: retry
                    if (servant_preinvoke == null) {
                        continue;
                    }
                    Hashtable hashtable1;
                    try {
                        // The table is copied before leaving the try block, so the caller never
                        // holds the servant's live table, even if postinvoke releases it.
                        Hashtable hashtable = ((CHASession) servant_preinvoke.servant).getTypeTagClassTable();
                        hashtable1 = (Hashtable) Util.copyObject(hashtable, ((ObjectImpl) this)._orb());
                    } catch (Throwable throwable) {
                        Throwable throwable1 = (Throwable) Util.copyObject(throwable, ((ObjectImpl) this)._orb());
                        throw Util.wrapException(throwable1);
                    } finally {
                        ((ObjectImpl) this)._servant_postinvoke(servant_preinvoke);
                    }
                    return hashtable1;
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public DataElement getTypeTagClassTableDefinition() throws RemoteException {
        try {
            ServantObject servant_preinvoke = null;
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream inputstream = null;
                    try {
                        // Operation name with the "_get_" prefix. It must stay in line with the
                        // name the server side registers for this attribute.
                        inputstream = (InputStream) ((ObjectImpl) this)._invoke(((ObjectImpl) this)._request("_get_typeTagClassTableDefinition", true));
                        return (DataElement) inputstream.read_value(class$com$ibm$btt$base$DataElement != null
                                ? class$com$ibm$btt$base$DataElement
                                : (class$com$ibm$btt$base$DataElement = class$("com.ibm.btt.base.DataElement")));
                    } catch (ApplicationException applicationexception) {
                        inputstream = (InputStream) applicationexception.getInputStream();
                        String s = inputstream.read_string();
                        throw new UnexpectedException(s);
                    } catch (RemarshalException remarshalexception) {
                    } catch (SystemException systemexception) {
                        throw Util.mapSystemException(systemexception);
                    } finally {
                        ((ObjectImpl) this)._releaseReply(inputstream);
                    }
                } else {
                    servant_preinvoke = ((ObjectImpl) this)._servant_preinvoke("_get_typeTagClassTableDefinition",
                            class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession
                            : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                    // no local servant available: retry
                    if (servant_preinvoke == null) {
                        continue;
                    }
                    DataElement dataelement1;
                    try {
                        // The result is copied for the same reason as the other getters: isolation
                        // from the servant's object graph.
                        DataElement dataelement = ((CHASession) servant_preinvoke.servant).getTypeTagClassTableDefinition();
                        dataelement1 = (DataElement) Util.copyObject(dataelement, ((ObjectImpl) this)._orb());
                    } catch (Throwable throwable) {
                        Throwable throwable1 = (Throwable) Util.copyObject(throwable, ((ObjectImpl) this)._orb());
                        throw Util.wrapException(throwable1);
                    } finally {
                        ((ObjectImpl) this)._servant_postinvoke(servant_preinvoke);
                    }
                    return dataelement1;
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    public Vector getTypeTags() throws RemoteException {
        try {
            ServantObject servant_preinvoke = null;
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream inputstream = null;
                    try {
                        // The reply is read as the project's own Vector type, not
                        // java.util.Vector. The class literal must match the type the server
                        // writes.
                        inputstream = (InputStream) ((ObjectImpl) this)._invoke(((ObjectImpl) this)._request("_get_typeTags", true));
                        return (Vector) inputstream.read_value(class$com$ibm$btt$base$Vector != null
                                ? class$com$ibm$btt$base$Vector
                                : (class$com$ibm$btt$base$Vector = class$("com.ibm.btt.base.Vector")));
                    } catch (ApplicationException applicationexception) {
                        inputstream = (InputStream) applicationexception.getInputStream();
                        String s = inputstream.read_string();
                        throw new UnexpectedException(s);
                    } catch (RemarshalException remarshalexception) {
                    } catch (SystemException systemexception) {
                        throw Util.mapSystemException(systemexception);
                    } finally {
                        ((ObjectImpl) this)._releaseReply(inputstream);
                    }
                } else {
                    servant_preinvoke = ((ObjectImpl) this)._servant_preinvoke("_get_typeTags",
                            class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession
                            : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                    // no local servant available: retry
                    if (servant_preinvoke == null) {
                        continue;
                    }
                    Vector vector1;
                    try {
                        // The whole vector is copied through the ORB, so the caller gets copies of
                        // the elements it holds as well, not only a new container.
                        Vector vector = ((CHASession) servant_preinvoke.servant).getTypeTags();
                        vector1 = (Vector) Util.copyObject(vector, ((ObjectImpl) this)._orb());
                    } catch (Throwable throwable) {
                        Throwable throwable1 = (Throwable) Util.copyObject(throwable, ((ObjectImpl) this)._orb());
                        throw Util.wrapException(throwable1);
                    } finally {
                        ((ObjectImpl) this)._servant_postinvoke(servant_preinvoke);
                    }
                    return vector1;
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
}
