package com.ibm.btt.cha.ejb;
import java.rmi.UnexpectedException;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;

/**
 * RMI-IIOP client stub for {@link CHASession}. Each call is sent to the remote
 * object, or handed straight to the servant when the object is local.
 */
public class _CHASession_Stub
    extends javax.rmi.CORBA.Stub
    implements com.ibm.btt.cha.ejb.CHASession
{
    /**
     * Class objects are cached lazily on first use; the null check and assignment may run more
     * than once under contention, which only repeats the lookup.
     */
    static Class class$com$ibm$btt$cha$ejb$CHASession;
    static Class class$java$lang$String;
    static Class class$com$ibm$btt$cha$ejb$CHARemoteProcessException;
    static Class class$com$ibm$btt$base$DSEInvalidRequestException;


    public String getNextContextHorizontal(String arg0) throws com.ibm.btt.cha.ejb.CHARemoteProcessException, java.rmi.RemoteException
    {
        // Each pass through the loop first decides whether the call is local or remote; only
        // redirection paths use continue, and every other path either returns or throws.
        while(true) { // Allows redirection handling to retry operation
            if(!Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream out = null;
                    try {
                        // The second argument requests a reply, since the call returns a value and
                        // may throw declared exceptions.
                        out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getNextContextHorizontal", true);
                        out.write_value(arg0, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                        in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out);
                        // The reply is read with the same String class used to write the argument;
                        // a null result is valid and comes back as null, not as an error.
                        return (String)in.read_value((class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                    }  catch(org.omg.CORBA.portable.ApplicationException ex) {
                        in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
                        // An application exception reply starts with the repository ID of the
                        // thrown exception, so the ID must be read before the exception value
                        // itself.
                        String id = in.read_string();
                        // Only the checked exception declared by this method is rebuilt from the
                        // stream; any other ID becomes an UnexpectedException carrying that ID.
                        if(id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0"))
                            throw (com.ibm.btt.cha.ejb.CHARemoteProcessException)in.read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
                        else
                            throw new UnexpectedException(id);
                    }  catch(org.omg.CORBA.portable.RemarshalException ex) {
                        // A RemarshalException means the request must be marshalled again, for
                        // example after a location forward, so the loop starts over and re-checks
                        // whether the object is now local.
                        continue;
                    } 
                } catch(SystemException ex) {
                    // CORBA system exceptions are turned into the matching
                    // java.rmi.RemoteException subclass, which keeps the RMI contract of the
                    // interface.
                    throw Util.mapSystemException(ex);
                } finally {
                    // Runs on every exit, including return and continue; the reply stream may
                    // still be null if the request failed before a reply arrived.
                    _releaseReply(in);
                }
            } else {
                // A null ServantObject means the local servant cannot be used for this call, so
                // the loop retries and may take the remote path instead.
                org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("getNextContextHorizontal", (class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession"))));
                if(so == null) {
                    continue;
                }
                try {
                    CHASession localServant = (CHASession)so.servant;
                    return localServant.getNextContextHorizontal(arg0);
                }  catch(Throwable ex) {
                    // The exception is copied through the ORB so the caller gets the same copy
                    // semantics as a remote call and cannot share state with the servant.
                    Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                    // Only the exception types in the throws clause are rethrown as they are; the
                    // order of these checks follows the throws clause.
                    if(exCopy instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException) {
                        throw (com.ibm.btt.cha.ejb.CHARemoteProcessException)exCopy;
                    }
                    
                    // Any other throwable, including unchecked ones, is wrapped so the caller sees
                    // it as a RemoteException, as it would for a remote call.
                    throw Util.wrapException(exCopy);
                } finally {
                    // Must pair with every successful _servant_preinvoke, whether the servant call
                    // returns or throws.
                    _servant_postinvoke(so);
                }

            }
        }
    }


    /**
     * Same protocol as getNextContextHorizontal, with two String arguments written in declaration
     * order; the servant reads them in that same order.
     */
    public String getNextContextVertical(String arg0, String arg1) throws com.ibm.btt.cha.ejb.CHARemoteProcessException, java.rmi.RemoteException
    {
        while(true) { // Allows redirection handling to retry operation
            if(!Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream out = null;
                    try {
                        out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getNextContextVertical", true);
                        // The argument order on the wire must match the order of the parameters,
                        // or the servant will receive the values swapped.
                        out.write_value(arg0, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                        out.write_value(arg1, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                        in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out);
                        return (String)in.read_value((class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                    }  catch(org.omg.CORBA.portable.ApplicationException ex) {
                        in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
                        String id = in.read_string();
                        if(id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0"))
                            throw (com.ibm.btt.cha.ejb.CHARemoteProcessException)in.read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
                        else
                            throw new UnexpectedException(id);
                    }  catch(org.omg.CORBA.portable.RemarshalException ex) {
                        continue;
                    } 
                } catch(SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(in);
                }
            } else {
                // The operation name passed here must match the remote operation name so that the
                // servant dispatch agrees with the remote path.
                org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("getNextContextVertical", (class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession"))));
                if(so == null) {
                    continue;
                }
                try {
                    CHASession localServant = (CHASession)so.servant;
                    return localServant.getNextContextVertical(arg0, arg1);
                }  catch(Throwable ex) {
                    Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                    if(exCopy instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException) {
                        throw (com.ibm.btt.cha.ejb.CHARemoteProcessException)exCopy;
                    }
                    
                    throw Util.wrapException(exCopy);
                } finally {
                    _servant_postinvoke(so);
                }

            }
        }
    }


    /**
     * Single-argument call with the same retry, mapping and cleanup rules as
     * getNextContextHorizontal.
     */
    public String getParentID(String arg0) throws com.ibm.btt.cha.ejb.CHARemoteProcessException, java.rmi.RemoteException
    {
        while(true) { // Allows redirection handling to retry operation
            if(!Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream out = null;
                    try {
                        out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getParentID", true);
                        out.write_value(arg0, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                        in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out);
                        return (String)in.read_value((class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                    }  catch(org.omg.CORBA.portable.ApplicationException ex) {
                        in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
                        String id = in.read_string();
                        if(id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0"))
                            throw (com.ibm.btt.cha.ejb.CHARemoteProcessException)in.read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
                        else
                            throw new UnexpectedException(id);
                    }  catch(org.omg.CORBA.portable.RemarshalException ex) {
                        continue;
                    } 
                } catch(SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(in);
                }
            } else {
                org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("getParentID", (class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession"))));
                if(so == null) {
                    continue;
                }
                try {
                    CHASession localServant = (CHASession)so.servant;
                    return localServant.getParentID(arg0);
                }  catch(Throwable ex) {
                    Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                    if(exCopy instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException) {
                        throw (com.ibm.btt.cha.ejb.CHARemoteProcessException)exCopy;
                    }
                    
                    throw Util.wrapException(exCopy);
                } finally {
                    _servant_postinvoke(so);
                }

            }
        }
    }


    /**
     * Declares two checked exceptions, so both the remote path and the local path must recognize
     * each of them.
     */
    public String getParentName(String arg0) throws com.ibm.btt.cha.ejb.CHARemoteProcessException, com.ibm.btt.base.DSEInvalidRequestException, java.rmi.RemoteException
    {
        while(true) { // Allows redirection handling to retry operation
            if(!Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream out = null;
                    try {
                        out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getParentName", true);
                        out.write_value(arg0, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                        in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out);
                        return (String)in.read_value((class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                    }  catch(org.omg.CORBA.portable.ApplicationException ex) {
                        in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
                        String id = in.read_string();
                        // Each declared exception is matched by its exact repository ID; an ID
                        // that matches neither falls through to UnexpectedException.
                        if(id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0"))
                            throw (com.ibm.btt.cha.ejb.CHARemoteProcessException)in.read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
                        else
                        if(id.equals("IDL:com/ibm/btt/base/DSEInvalidRequestEx:1.0"))
                            throw (com.ibm.btt.base.DSEInvalidRequestException)in.read_value(class$com$ibm$btt$base$DSEInvalidRequestException != null ? class$com$ibm$btt$base$DSEInvalidRequestException : (class$com$ibm$btt$base$DSEInvalidRequestException = class$("com.ibm.btt.base.DSEInvalidRequestException")));
                        else
                            throw new UnexpectedException(id);
                    }  catch(org.omg.CORBA.portable.RemarshalException ex) {
                        continue;
                    } 
                } catch(SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(in);
                }
            } else {
                org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("getParentName", (class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession"))));
                if(so == null) {
                    continue;
                }
                try {
                    CHASession localServant = (CHASession)so.servant;
                    return localServant.getParentName(arg0);
                }  catch(Throwable ex) {
                    Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                    if(exCopy instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException) {
                        throw (com.ibm.btt.cha.ejb.CHARemoteProcessException)exCopy;
                    }
                    
                    // Checked after CHARemoteProcessException; both are declared, so neither one
                    // is wrapped.
                    if(exCopy instanceof com.ibm.btt.base.DSEInvalidRequestException) {
                        throw (com.ibm.btt.base.DSEInvalidRequestException)exCopy;
                    }
                    
                    throw Util.wrapException(exCopy);
                } finally {
                    _servant_postinvoke(so);
                }

            }
        }
    }

}
