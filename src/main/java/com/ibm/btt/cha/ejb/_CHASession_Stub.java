/*
 * Client-side proxy for the CHASession remote session bean over RMI-IIOP. Every interface method
 * checks whether the target object lives in this ORB. If it does not, the method marshals the
 * arguments with _request, sends them with _invoke and reads the reply; a declared application
 * exception is turned back into its Java type by its repository id, and the reply is released in a
 * finally block. If it does, the method brackets a direct servant call with _servant_preinvoke and
 * _servant_postinvoke and copies thrown exceptions, and in many methods object arguments and
 * results, through Util to keep pass-by-value semantics. A remarshal request or a missing local
 * servant makes the call run again, by a loop or by the method calling itself. The static Class
 * fields are shared caches filled lazily through class$, and rethrow$ lets the catch-all wrappers
 * pass any throwable through unchanged.
 */
package com.ibm.btt.cha.ejb;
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
import javax.ejb.SessionContext;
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
 * Extends javax.rmi.CORBA.Stub, and through it ObjectImpl, so _request, _invoke, _releaseReply,
 * _servant_preinvoke, _servant_postinvoke and _orb all go to the delegate that holds the
 * connection for this object reference.
 */
public class _CHASession_Stub extends Stub implements CHASession {
    /**
     * Interface repository ids this reference supports, most derived first: the CHASession id,
     * then the EJBObject id it extends. _ids hands this array to the ORB when it needs the
     * reference's types.
     */
    private static final String[] _type_ids = {"RMI:com.ibm.btt.cha.ejb.CHASession:0000000000000000", "RMI:javax.ejb.EJBObject:0000000000000000"};
    /**
     * Cached Class objects, one per type this proxy marshals or names as a servant interface. At
     * every use site a null field is filled from class$ by name; otherwise the stored value is
     * used, so the lookup normally runs only on first use.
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
     * Returns the shared static array itself rather than a copy, so every instance reports the
     * same two ids.
     */
    public String[] _ids() {
        return _type_ids;
    }

    /**
     * Sends name and parent as two String values and waits for an empty reply.
     * CHARemoteProcessException is the only application exception this method declares, so the
     * reply handling tests for that one id and reports any other id as UnexpectedException.
     */
    public void addChild(String name, String parent) throws CHARemoteProcessException, RemoteException {
        try {
            // retried when the request has to be remarshalled or no local servant is available
            while (true) {
                // isLocal is checked again on each pass of the loop, because after a remarshal or
                // a refused servant lookup the target may have moved, and the next pass must pick
                // the matching path.
                if (!Util.isLocal(this)) {
                    InputStream _in = null;
                    try {
                        // The true argument asks for a reply. Even though the method returns void,
                        // _invoke waits for the server, which is how server-side exceptions and
                        // completion reach the caller.
                        OutputStream _out = (OutputStream)this._request("addChild", true);
                        // write_value with String.class marshals the String as a value type. A
                        // null name is still a legal value, so it travels as a null value instead
                        // of failing here.
                        _out.write_value(name, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        _out.write_value(parent, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        // The reply stream is not needed because there is no result. _in is still
                        // null at this point, so the finally block passes null to _releaseReply
                        // after a successful call.
                        this._invoke(_out);
                        return;
                    }
                    catch (ApplicationException _ex) {
                        // The reply carried by an ApplicationException begins with the repository
                        // id of the thrown exception. Storing it in _in before reading also hands
                        // this stream to the finally block for release.
                        String _id = (_in = (InputStream)_ex.getInputStream()).read_string();
                        // The id uses the Java-to-IDL name for the exception, with the Exception
                        // suffix of the Java class name shortened to Ex and the package path
                        // written with slashes.
                        if (_id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0")) {
                            // read_value with the exception class rebuilds the exception object
                            // and its state from the reply. Throwing it from inside the catch
                            // still passes through the finally block first.
                            CHARemoteProcessException oo = (CHARemoteProcessException)_in.read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
                            throw oo;
                        }
                        // Reached for any exception id this method does not declare; the id string
                        // becomes the message of the UnexpectedException.
                        throw new UnexpectedException(_id);
                    }
                    catch (RemarshalException _rm) {
                        // The ORB asks for the request to be built and sent again, for example
                        // after it learns a new location for the object. continue restarts the
                        // pass from the isLocal check.
                        continue;
                    }
                    catch (SystemException _ex) {
                        // mapSystemException returns the java.rmi exception that corresponds to
                        // the CORBA system exception, such as a RemoteException subclass, and the
                        // stub throws it.
                        throw Util.mapSystemException(_ex);
                    }
                    finally {
                        // Runs on every way out of the remote attempt, including return, continue
                        // and throw, so each attempt gives its reply back to the ORB before the
                        // next attempt or before the caller sees an exception.
                        this._releaseReply(_in);
                    }
                }
                // Asks the ORB for the co-located servant under the same operation name the remote
                // path sends, together with the interface the servant must implement. A non-null
                // result must later be passed to _servant_postinvoke.
                ServantObject _so = this._servant_preinvoke("addChild", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                // Null means the servant cannot be called directly right now. The loop goes back
                // to the isLocal check, which may now choose the remote path.
                if (_so == null) {
                    continue;
                }
                // Both names are handed to the servant unchanged; String objects cannot be
                // modified, so sharing them with the servant cannot leak changes either way.
                try {
                    ((CHASession)_so.servant).addChild(name, parent);
                }
                catch (Throwable _ex) {
                    // The throwable is copied through the ORB so that the caller receives an
                    // object it does not share with the servant, as if it had been unmarshalled
                    // from a reply.
                    Throwable copied = (Throwable)Util.copyObject(_ex, this._orb());
                    // A declared CHARemoteProcessException is rethrown as itself. Anything else
                    // goes through wrapException, which returns the form a remote caller would see
                    // for that throwable.
                    if (!(copied instanceof CHARemoteProcessException)) throw Util.wrapException(copied);
                    throw (CHARemoteProcessException)copied;
                }
                finally {
                    // Matches the successful _servant_preinvoke above. It runs whether the servant
                    // returned or threw, and before the exception or the return leaves the method.
                    this._servant_postinvoke(_so);
                }
                // Reached only after the servant returned normally and the finally block has
                // already run.
                return;
            }
        }
        catch (Throwable throwable) {
            // The outer catch receives every throwable, declared or not. rethrow$ throws it again
            // unchanged, so callers see the original CHARemoteProcessException, RemoteException or
            // unchecked throwable with its own type.
            throw rethrow$(throwable);
        }
    }

    /**
     * Sends foreignKey as a String value and childObject as a CORBA any, because a parameter
     * declared as java.io.Serializable maps to any. The runtime class of childObject decides how
     * it is encoded.
     */
    public void addElement(String foreignKey, Serializable childObject) throws CHARemoteProcessException, RemoteException {
        try {
            // retried when the request has to be remarshalled or no local servant is available
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream _in = null;
                    try {
                        OutputStream _out = (OutputStream)this._request("addElement", true);
                        _out.write_value(foreignKey, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                        // writeAny stores the object together with its own type code. That lets
                        // the server read back any Serializable class it can load, not just one
                        // fixed type.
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
                // Local path for addElement. Unlike addChild, it copies the arguments before the
                // call, because childObject may be a mutable object.
                ServantObject _so = this._servant_preinvoke("addElement", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                if (_so == null) {
                    continue;
                }
                try {
                    // Both arguments are copied in one copyObjects call. Copying them as one array
                    // keeps any sharing between them in the copies, and the servant cannot change
                    // the caller's childObject.
                    Object[] _arguments0 = new Object[]{foreignKey, childObject};
                    // The returned array replaces the original one. Its entries are the copies, in
                    // the same order the array was built: index 0 is foreignKey and index 1 is
                    // childObject.
                    _arguments0 = Util.copyObjects(_arguments0, this._orb());
                    // The casts restore the declared parameter types. A String copy can be the
                    // same instance, since Strings cannot change, but the caller should not rely
                    // on either outcome.
                    String foreignKeyCopy = (String)_arguments0[0];
                    Serializable childObjectCopy = (Serializable)_arguments0[1];
                    ((CHASession)_so.servant).addElement(foreignKeyCopy, childObjectCopy);
                }
                catch (Throwable _ex) {
                    // The exception is copied before its type is tested, so the object that is
                    // thrown is never the servant's own instance.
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
     * Sends source and target as two String values under the operation name chainTo and waits for
     * an empty reply. CHARemoteProcessException is the only declared application exception.
     */
    public void chainTo(String source, String target) throws CHARemoteProcessException, RemoteException {
        try {
            // retried when the request has to be remarshalled or no local servant is available
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream _in = null;
                    try {
                        // The operation name is the plain method name because chainTo is not
                        // overloaded in the interface; overloaded methods below carry their
                        // parameter types in the name.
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
                // The servant is typed as CHASession, the interface that declares chainTo, rather
                // than EJBObject.
                ServantObject _so = this._servant_preinvoke("chainTo", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                if (_so == null) {
                    continue;
                }
                // source and target are passed straight to the servant; no copy is made because
                // both are Strings.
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
     * Loads a class by name with Class.forName, which uses the class loader of this proxy. Every
     * Class cache field in the file is filled through this method on first use.
     */
    static Class class$(String className) {
        try {
            // The names passed in are fixed strings in this file, so a failure here means a class
            // is missing from the loader at run time rather than a bad argument.
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // A missing class becomes NoClassDefFoundError, an unchecked error, so the many call
            // sites need no checked-exception handling. Only the message is kept; the
            // ClassNotFoundException is not attached as the cause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * clearKeyedCollection is overloaded, so its operation name carries the parameter list. Under
     * the Java-to-IDL rules a String parameter is a CORBA WStringValue, so this one-argument form
     * becomes clearKeyedCollection__CORBA_WStringValue.
     */
    public void clearKeyedCollection(String keyedCollectionName) throws CHARemoteProcessException, RemoteException {
        try {
            // retried when the request has to be remarshalled or no local servant is available
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream _in = null;
                    try {
                        // The server dispatches on this exact text. The three-argument overload
                        // below sends clearKeyedCollection__CORBA_WStringValue__boolean__boolean,
                        // so the two calls cannot be confused.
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
                // The servant lookup must use the same mangled operation name as the request, or
                // the two paths would address different operations.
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


    /**
     * Second overload of clearKeyedCollection. It declares IOException as a further application
     * exception, so both the remote path and the local path test for it after
     * CHARemoteProcessException.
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
                            // The operation name lists each parameter type in order, String then
                            // two booleans, each joined by a double underscore. Example: (String,
                            // boolean, boolean) becomes __CORBA_WStringValue__boolean__boolean.
                            OutputStream $out = (OutputStream) _request("clearKeyedCollection__CORBA_WStringValue__boolean__boolean",
                                    true);
                            $out.write_value(p0, class$java$lang$String != null ? class$java$lang$String
                                    : (class$java$lang$String = class$("java.lang.String")));
                            // Booleans are primitives and are written directly after the string,
                            // in parameter order; the server reads them back in the same order, so
                            // p1 and p2 must not be swapped.
                            $out.write_boolean(p1);
                            $out.write_boolean(p2);
                            _invoke($out);
                            return;
                        } catch (ApplicationException $ex) {
                            // getInputStream returns the reply positioned at the exception id.
                            // Assigning it to $in first makes the finally block release it.
                            $in = (InputStream) $ex.getInputStream();
                            String _id = $in.read_string();

                            // The ids are compared in order: first CHARemoteProcessEx, then IOEx,
                            // the IDL id for java.io.IOException. Any other id ends in
                            // UnexpectedException.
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
                        continue;
                    } catch (SystemException $ex) {
                        throw Util.mapSystemException($ex);
                    } finally {
                        // Also runs when the loop continues after a remarshal, so a retried call
                        // never leaves the previous reply unreleased.
                        _releaseReply($in);
                    }

                } else {
                    // The else branch makes the local and remote paths exclusive within one pass
                    // of the loop.
                    ServantObject _so = _servant_preinvoke("clearKeyedCollection__CORBA_WStringValue__boolean__boolean",
                            class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession
                                    : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                    // A null servant object leads to another pass of the loop, which re-tests
                    // isLocal first.
                    if (_so == null)
                        continue;
                    try {
                        ((CHASession) _so.servant).clearKeyedCollection(p0, p1, p2);
                        // The return is inside the try, so _servant_postinvoke in the finally
                        // block still runs after the servant returns.
                        return;
                    } catch (Throwable ex) {
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        // Subclasses of IOException and CHARemoteProcessException also pass these
                        // instanceof tests and are rethrown with their own runtime type.
                        if (exCopy instanceof CHARemoteProcessException)
                            throw (CHARemoteProcessException) exCopy;
                        else if (exCopy instanceof IOException)
                            throw (IOException) exCopy;
                        // Only throwables that match neither declared exception reach
                        // wrapException.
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
     * Sends one String and waits for an empty reply. The loop ends only by return or throw;
     * continue after a remarshal or a null servant sends the call again.
     */
    public void commit(java.lang.String p0) throws CHARemoteProcessException, RemoteException {
        try {
            // Loop that repeats the whole call until it returns or throws.
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream $in = null;
                    try {
                        try {
                            // The plain name commit is used because the method is not overloaded.
                            OutputStream $out = (OutputStream) _request("commit", true);
                            $out.write_value(p0, class$java$lang$String != null ? class$java$lang$String
                                    : (class$java$lang$String = class$("java.lang.String")));
                            _invoke($out);
                            return;
                        } catch (ApplicationException $ex) {
                            // The reply in the ApplicationException is read only for the exception
                            // id and the exception value; it is not a normal result.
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
                        // The same arguments are written again on the next pass, since a new
                        // request stream is created each time.
                        continue;
                    } catch (SystemException $ex) {
                        throw Util.mapSystemException($ex);
                    } finally {
                        _releaseReply($in);
                    }

                } else {
                    // The servant is looked up as CHASession, because commit is declared there.
                    ServantObject _so = _servant_preinvoke("commit",
                            class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession
                                    : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                    if (_so == null)
                        continue;
                    try {
                        ((CHASession) _so.servant).commit(p0);
                        // Returning from inside the try still runs the finally block, so
                        // postinvoke happens after the servant call completes.
                        return;
                    } catch (Throwable ex) {
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        if (exCopy instanceof CHARemoteProcessException)
                            throw (CHARemoteProcessException) exCopy;
                        // Anything other than CHARemoteProcessException is wrapped into its remote
                        // form.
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
     * Returns the boolean read straight from the reply. A CORBA boolean is a single octet, so no
     * value object and no Class argument are involved in reading it.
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
                            // The reply is kept in $in so the finally block can release it after
                            // the boolean has been read.
                            $in = (InputStream) _invoke($out);
                            // The boolean is the only item in a normal reply; nothing else is
                            // read.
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
                        // The boolean result is a primitive, so it is returned without the copy
                        // that object results such as those of fields get.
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
     * Returns a com.ibm.btt.base.Vector, a value type read from the reply. In the local path the
     * servant's Vector is copied, so the caller receives its own instance.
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
                            // The Vector class passed to read_value is the expected value type for
                            // unmarshalling the result.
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
                        // Without this copy the caller would hold the servant's own Vector and
                        // could change server-side state through it. The copy is made inside the
                        // try, so a copy failure is handled like a servant exception.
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


    /**
     * Retries by recursion instead of a loop. When the servant is unavailable or a remarshal is
     * requested, the method calls itself and returns that call's result, so each retry adds a
     * stack frame.
     */
    public java.lang.String getAncestorByName(java.lang.String p0, java.lang.String p1) throws com.ibm.btt.cha.ejb.CHARemoteProcessException, java.rmi.RemoteException 
    {

    // The local case is tested first. The remote code after this block runs only when isLocal is
    // false, because the local block always returns or throws.
    if (javax.rmi.CORBA.Util.isLocal(this))
    {
	// Servant lookup under the plain operation name, typed against CHASession.
	ServantObject so = _servant_preinvoke("getAncestorByName", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = _CHASession_Stub.class$("com.ibm.btt.cha.ejb.CHASession")));
	// A null servant falls through to the recursive call after this block rather than to the
	// remote code.
	if (so != null) 
	{
	    java.lang.String ret;
	    try
	    { 
		// The String result is returned as it is; it cannot be changed, so no copy is needed.
		ret =((CHASession) so.servant).getAncestorByName(p0, p1);
		return ret;
	    }	    
	    catch (java.lang.Throwable ex) 
	    { 
		// The catch parameter is reassigned to its ORB copy before the type test, so whatever is
		// thrown next is the copy and not the servant's instance.
		ex =(java.lang.Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb());
		if (ex instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException)
		    throw(com.ibm.btt.cha.ejb.CHARemoteProcessException)ex;
		throw javax.rmi.CORBA.Util.wrapException(ex);
	    } 
	    finally 
	    { 
		_servant_postinvoke(so); 
	    } 
	} 
	// no servant available: check again whether the object is local
	return getAncestorByName(p0, p1);
    }

        // Remote path. It is only reached when isLocal returned false at the top of this call.
        org.omg.CORBA_2_3.portable.InputStream in = null;
        try
        { 
            // Plain operation name, because getAncestorByName is not overloaded.
            org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) _request( "getAncestorByName", true);
            out.write_value( p0, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
            out.write_value( p1, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
            in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);
            // The result is a String value read from the reply, and it may be null, because value
            // types may be null.
            return (java.lang.String)in.read_value( (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
        } 
        catch(org.omg.CORBA.portable.ApplicationException ex )
        { 
            in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
            String id = in.read_string();
            // Only CHARemoteProcessException is declared; the else branch reports every other id
            // as UnexpectedException.
            if(id.equals( "IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0" ))
                throw (com.ibm.btt.cha.ejb.CHARemoteProcessException)in.read_value((class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException"))));
            else
                throw new java.rmi.UnexpectedException(id); 
        } 
        catch (org.omg.CORBA.portable.RemarshalException ex)
        { 
           // The retried call runs before this frame's finally block. That block then releases in,
           // which is still null, because in is set only after _invoke returns and a remarshal is
           // raised by _request or _invoke.
           return getAncestorByName(p0,p1 ); 
        } 
        catch( org.omg.CORBA.SystemException ex )
        { 
            throw javax.rmi.CORBA.Util.mapSystemException( ex ); 
        }
        finally
        { 
            // Releases the reply on success and after a declared exception has been read.
            _releaseReply(in); 
        } 
}

/**
 * Same recursive retry scheme as getAncestorByName, with a Vector result. The result is copied in
 * the local path and unmarshalled as a value in the remote path.
 */
public com.ibm.btt.base.Vector getChildren(java.lang.String p0) throws com.ibm.btt.cha.ejb.CHARemoteProcessException, java.rmi.RemoteException 
{

    if (javax.rmi.CORBA.Util.isLocal(this))
	{
	    ServantObject so = _servant_preinvoke("getChildren", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = _CHASession_Stub.class$("com.ibm.btt.cha.ejb.CHASession")));
	    if (so != null) 
		{
		    com.ibm.btt.base.Vector ret;
		    try
			{ 
			    // The servant's Vector is copied through the ORB before it is returned, so the
			    // caller and the servant never share it.
			    ret =(com.ibm.btt.base.Vector)javax.rmi.CORBA.Util.copyObject(((CHASession) so.servant).getChildren(p0), _orb());
			    return ret;
			}	    
		    catch (java.lang.Throwable ex) 
			{ 
			    ex =(java.lang.Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb());
			    if (ex instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException)
				throw(com.ibm.btt.cha.ejb.CHARemoteProcessException)ex;
			    throw javax.rmi.CORBA.Util.wrapException(ex);
			} 
		    finally 
			{ 
			    _servant_postinvoke(so); 
			} 
		} 
	    // no servant available: check again whether the object is local
	    return getChildren(p0);
	}

    // Remote path; it is not reached after a local call, because the local block always returns or
    // throws.
    org.omg.CORBA_2_3.portable.InputStream in = null;
    try
	{ 
	    org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) _request( "getChildren", true);
	    out.write_value( p0, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
	    in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);
	    // The Vector class tells read_value which value type to expect in the reply.
	    return (com.ibm.btt.base.Vector)in.read_value( (class$com$ibm$btt$base$Vector != null ? class$com$ibm$btt$base$Vector : (class$com$ibm$btt$base$Vector = class$("com.ibm.btt.base.Vector"))));
	} 
    catch(org.omg.CORBA.portable.ApplicationException ex )
	{ 
	    in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
	    String id = in.read_string();
	    if(id.equals( "IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0" ))
		throw (com.ibm.btt.cha.ejb.CHARemoteProcessException)in.read_value((class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException"))));
	    else
		throw new java.rmi.UnexpectedException(id); 
	} 
    catch (org.omg.CORBA.portable.RemarshalException ex)
	{ 
	    // Retry by recursion, with the same argument; the new call checks isLocal again.
	    return getChildren(p0 ); 
	} 
    catch( org.omg.CORBA.SystemException ex )
	{ 
	    throw javax.rmi.CORBA.Util.mapSystemException( ex ); 
	}
    finally
	{ 
	    _releaseReply(in); 
	} 
}

/**
 * One String in, one Vector value out, with the same recursive retries as getChildren; only the
 * operation name differs.
 */
public com.ibm.btt.base.Vector getChildrenAtAnyLevel(java.lang.String p0) throws com.ibm.btt.cha.ejb.CHARemoteProcessException, java.rmi.RemoteException 
{

    if (javax.rmi.CORBA.Util.isLocal(this))
	{
	    ServantObject so = _servant_preinvoke("getChildrenAtAnyLevel", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = _CHASession_Stub.class$("com.ibm.btt.cha.ejb.CHASession")));
	    if (so != null) 
		{
		    com.ibm.btt.base.Vector ret;
		    try
			{ 
			    // The copy gives the caller a Vector that does not share elements with the
			    // servant's structure.
			    ret =(com.ibm.btt.base.Vector)javax.rmi.CORBA.Util.copyObject(((CHASession) so.servant).getChildrenAtAnyLevel(p0), _orb());
			    return ret;
			}	    
		    catch (java.lang.Throwable ex) 
			{ 
			    ex =(java.lang.Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb());
			    if (ex instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException)
				throw(com.ibm.btt.cha.ejb.CHARemoteProcessException)ex;
			    throw javax.rmi.CORBA.Util.wrapException(ex);
			} 
		    finally 
			{ 
			    _servant_postinvoke(so); 
			} 
		} 
	    // no servant available: check again whether the object is local
	    return getChildrenAtAnyLevel(p0);
	}

    org.omg.CORBA_2_3.portable.InputStream in = null;
    try
	{ 
	    org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) _request( "getChildrenAtAnyLevel", true);
	    out.write_value( p0, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
	    in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);
	    return (com.ibm.btt.base.Vector)in.read_value( (class$com$ibm$btt$base$Vector != null ? class$com$ibm$btt$base$Vector : (class$com$ibm$btt$base$Vector = class$("com.ibm.btt.base.Vector"))));
	} 
    catch(org.omg.CORBA.portable.ApplicationException ex )
	{ 
	    in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
	    String id = in.read_string();
	    if(id.equals( "IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0" ))
		throw (com.ibm.btt.cha.ejb.CHARemoteProcessException)in.read_value((class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException"))));
	    else
		throw new java.rmi.UnexpectedException(id); 
	} 
    catch (org.omg.CORBA.portable.RemarshalException ex)
	{ 
	    // A remarshal re-enters the method, so a long run of remarshal requests deepens the call
	    // stack by one frame each time.
	    return getChildrenAtAnyLevel(p0 ); 
	} 
    catch( org.omg.CORBA.SystemException ex )
	{ 
	    throw javax.rmi.CORBA.Util.mapSystemException( ex ); 
	}
    finally
	{ 
	    _releaseReply(in); 
	} 
}

/**
 * Two Strings in, one String out, with recursive retries. Neither the arguments nor the result are
 * copied in the local path, because all three are Strings.
 */
public java.lang.String getContextByType(java.lang.String p0, java.lang.String p1) throws com.ibm.btt.cha.ejb.CHARemoteProcessException, java.rmi.RemoteException 
{

    if (javax.rmi.CORBA.Util.isLocal(this))
	{
	    ServantObject so = _servant_preinvoke("getContextByType", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = _CHASession_Stub.class$("com.ibm.btt.cha.ejb.CHASession")));
	    if (so != null) 
		{
		    java.lang.String ret;
		    try
			{ 
			    // Direct servant call; p0 and p1 are passed in the same order they are written on
			    // the wire below.
			    ret =((CHASession) so.servant).getContextByType(p0, p1);
			    return ret;
			}	    
		    catch (java.lang.Throwable ex) 
			{ 
			    ex =(java.lang.Throwable) javax.rmi.CORBA.Util.copyObject(ex, _orb());
			    if (ex instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException)
				throw(com.ibm.btt.cha.ejb.CHARemoteProcessException)ex;
			    throw javax.rmi.CORBA.Util.wrapException(ex);
			} 
		    finally 
			{ 
			    _servant_postinvoke(so); 
			} 
		} 
	    // no servant available: check again whether the object is local
	    return getContextByType(p0, p1);
	}

    org.omg.CORBA_2_3.portable.InputStream in = null;
    try
	{ 
	    org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) _request( "getContextByType", true);
	    out.write_value( p0, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
	    out.write_value( p1, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
	    in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);
	    // The result String comes back as a value and is returned without further checks.
	    return (java.lang.String)in.read_value( (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
	} 
    catch(org.omg.CORBA.portable.ApplicationException ex )
	{ 
	    in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
	    String id = in.read_string();
	    if(id.equals( "IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0" ))
		throw (com.ibm.btt.cha.ejb.CHARemoteProcessException)in.read_value((class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException"))));
	    else
		throw new java.rmi.UnexpectedException(id); 
	} 
    catch (org.omg.CORBA.portable.RemarshalException ex)
	{ 
	    // Recursion repeats the whole call with the same p0 and p1.
	    return getContextByType(p0,p1 ); 
	} 
    catch( org.omg.CORBA.SystemException ex )
	{ 
	    throw javax.rmi.CORBA.Util.mapSystemException( ex ); 
	}
    finally
	{ 
	    _releaseReply(in); 
	} 
}

    /**
     * Invokes the "getContextNamed" method of the remote implementation
     * object.
     *
     */	
              public String getContextNamed(String objectName)
                            throws com.ibm.btt.cha.ejb.CHARemoteProcessException,
                java.rmi.RemoteException{
      // retried until a reply or a non-remarshal failure arrives
      while (true) {
        // Local test first. Because the loop only continues on a null servant or a remarshal,
        // every other outcome returns a value or throws.
        if(Util.isLocal(this)){
             ServantObject servantobject = _servant_preinvoke("getContextNamed", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
            // A null servant makes the loop run again from the isLocal test.
            if(servantobject == null){
			      continue;
			}else{
			    try{
			        // The servant is cast to CHASession; the String result needs no copy.
			        com.ibm.btt.cha.ejb.CHASession servant = (com.ibm.btt.cha.ejb.CHASession) servantobject.servant;
                    return servant.getContextNamed(objectName);
                }
                catch (java.lang.Throwable throwable) {
                    Throwable t = (java.lang.Throwable) Util.copyObject(throwable, _orb());
                    if (t instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException)
                        throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) t;
                    else 
                    throw Util.wrapException(t);
                }
                finally {
                    _servant_postinvoke(servantobject);
                }              
    	    }
        }else{
            // This local variable shares the name _request with the inherited method. Java keeps
            // method and variable names apart, so the call on the next line still invokes the
            // method.
            org.omg.CORBA_2_3.portable.OutputStream _request = null;
            org.omg.CORBA_2_3.portable.InputStream _reply = null;
            try {
                _request = (org.omg.CORBA_2_3.portable.OutputStream) _request("getContextNamed", true);
                _request.write_value(objectName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                _reply = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_request);
                // The result String is stored in a variable named ex; it is the normal return
                // value, not an exception.
                String ex = (String)_reply.read_value(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                return ex;
            } catch(ApplicationException _ex) {
                // Reading the exception id and value can itself raise a CORBA SystemException.
                // This inner try maps it the same way as the outer catch does.
                try {      
		            _reply = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
		            String _exName = _reply.read_string();
                    if( _exName.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0" ) ){
			    		throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) _reply.read_value( class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
                    }
                    else{
            	    	throw new UnexpectedException(_exName);
                    }        
                }catch(SystemException ex){
                    // Maps a SystemException thrown while the exception reply was being read.
                    throw Util.mapSystemException(ex);
                }
            } catch(SystemException ex) {
                throw Util.mapSystemException(ex);
            } catch(RemarshalException ex) {
                // The finally block releases the reply before the loop runs the next attempt.
                continue;
            } finally {
                 // _reply is null when the failure happened before _invoke returned, and the reply
                 // or exception stream otherwise.
                 this._releaseReply(_reply);
            }
        }
      }
    } 

    /* (non-Javadoc)
     * @see com.ibm.btt.cha.ejb.CHASession#getContextTable()
     */
    public Vector getContextTable() throws RemoteException {
      // Read-only attribute access. A no-argument getter that declares only RemoteException maps
      // to an IDL attribute, so the operation is _get_contextTable. There is no declared
      // application exception.
      while (true) {
        if(Util.isLocal(this)){
            // The attribute name is the getter name with get removed and the first letter made
            // lower case: getContextTable becomes contextTable.
            org.omg.CORBA.portable.ServantObject servantobject = _servant_preinvoke("_get_contextTable", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
            if(servantobject == null){
                continue;
            }else{
                try {
                    // The servant's Vector is copied so the caller gets its own instance.
                    return (Vector)Util.copyObject(((com.ibm.btt.cha.ejb.CHASession) servantobject.servant).getContextTable(), _orb());
                }  catch (java.lang.Throwable throwable) {
                    // Every servant failure is copied and wrapped, because the method declares no
                    // application exception besides RemoteException.
                    throw Util.wrapException((java.lang.Throwable) Util.copyObject(throwable, _orb()));
                }finally {
                    this._servant_postinvoke(servantobject);
                }
            }                    
        }else{
          org.omg.CORBA_2_3.portable.InputStream _reply = null;
          try {
              // _request and _invoke are chained in one expression because there are no arguments
              // to write.
              _reply = (org.omg.CORBA_2_3.portable.InputStream) this._invoke(this._request("_get_contextTable", true));
              Vector ex = (Vector)_reply.read_value(class$com$ibm$btt$base$Vector != null ? class$com$ibm$btt$base$Vector : (class$com$ibm$btt$base$Vector = class$("com.ibm.btt.base.Vector")));
              return ex;
          } catch(ApplicationException _ex) {
              try {
                  _reply = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
                  String _exName = _reply.read_string();
                  // Since no application exception is declared, any exception id in the reply is
                  // unexpected.
                  throw new UnexpectedException(_exName);
              } catch(SystemException ex) {
                  throw Util.mapSystemException(ex);
              }
          } catch(SystemException ex) {
              throw Util.mapSystemException(ex);
          } catch(RemarshalException _exRm) {
              // The reply is released in the finally block before the next attempt.
              continue;
          } finally {
              this._releaseReply(_reply);
          }
        }
      }
    }

    /* (non-Javadoc)
     * @see javax.ejb.EJBObject#getEJBHome()
     */
    public EJBHome getEJBHome() throws RemoteException {
      // getEJBHome belongs to javax.ejb.EJBObject, so the attribute is _get_EJBHome. Under the
      // JavaBeans naming rule the name keeps its capitals because the first two letters after get
      // are both upper case.
      while (true) {
        if(Util.isLocal(this)){
            // The servant is looked up against EJBObject, the interface that declares getEJBHome.
            org.omg.CORBA.portable.ServantObject servantobject = _servant_preinvoke("_get_EJBHome", class$javax$ejb$EJBObject != null ? class$javax$ejb$EJBObject : (class$javax$ejb$EJBObject = class$("javax.ejb.EJBObject")));
            if(servantobject == null){
                continue;
            }else{
                try {
                    // For a remote object such as a home, copyObject connects the reference for
                    // the caller instead of copying state.
                    return (EJBHome)Util.copyObject(((javax.ejb.EJBObject) servantobject.servant).getEJBHome(), _orb());
                }  catch (java.lang.Throwable throwable) {
                    throw Util.wrapException((java.lang.Throwable) Util.copyObject(throwable, _orb()));
                }finally {
                    this._servant_postinvoke(servantobject);
                }
            }                    
        }else{
          org.omg.CORBA.portable.InputStream _reply = null;
          try {
              _reply = this._invoke(this._request("_get_EJBHome", true));
              // read_Object with the EJBHome class reads an object reference and returns it as an
              // instance of that class, a stub, not a copied value.
              javax.ejb.EJBHome ex = (EJBHome)_reply.read_Object(class$javax$ejb$EJBHome != null ? class$javax$ejb$EJBHome : (class$javax$ejb$EJBHome = class$("javax.ejb.EJBHome")));
              return ex;
          } catch(ApplicationException _ex) {
              try {
                  _reply = _ex.getInputStream();
                  String _exName = _reply.read_string();
                  // No application exception is declared for this attribute, so any id becomes
                  // UnexpectedException.
                  throw new UnexpectedException(_exName);
              } catch(SystemException ex) {
                  throw Util.mapSystemException(ex);
              }
          } catch(SystemException ex) {
              throw Util.mapSystemException(ex);
          } catch(RemarshalException _exRm) {
              continue;
          } finally {
              this._releaseReply(_reply);
          }
        }
      }
    }
    /**
     * Invokes the "getElementAt" method of the remote implementation
     * object.
     *
     */	
              public Serializable getElementAt(String objectName, String elementName, boolean isMarkable)
                            throws com.ibm.btt.cha.ejb.CHARemoteProcessException,
                java.rmi.RemoteException{
      // The result type is Serializable, which maps to a CORBA any. The remote path reads it with
      // Util.readAny, and the local path copies the servant's object.
      while (true) {
        if(Util.isLocal(this)){
             ServantObject servantobject = _servant_preinvoke("getElementAt", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
            if(servantobject == null){
			      continue;
			}else{
			    try{
			        com.ibm.btt.cha.ejb.CHASession servant = (com.ibm.btt.cha.ejb.CHASession) servantobject.servant;
                    // The copy prevents the caller from changing the element that the servant
                    // returned from its own structures.
                    return (Serializable) Util.copyObject(servant.getElementAt(objectName, elementName, isMarkable), _orb());
                }
                catch (java.lang.Throwable throwable) {
                    Throwable t = (java.lang.Throwable) Util.copyObject(throwable, _orb());
                    if (t instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException)
                        throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) t;
                    else 
                    throw Util.wrapException(t);
                }
                finally {
                    _servant_postinvoke(servantobject);
                }              
    	    }
        }else{
            org.omg.CORBA_2_3.portable.OutputStream _request = null;
            org.omg.CORBA_2_3.portable.InputStream _reply = null;
            try {
                _request = (org.omg.CORBA_2_3.portable.OutputStream) _request("getElementAt", true);
                _request.write_value(objectName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                _request.write_value(elementName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                // isMarkable is written after the two Strings, matching the parameter order the
                // server reads.
                _request.write_boolean(isMarkable);
                _reply = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_request);
                // readAny unpacks whatever type the any holds. The value is then cast to the
                // declared Serializable type.
                Serializable ex = (Serializable)Util.readAny(_reply);
                return ex;
            } catch(ApplicationException _ex) {
                try {      
		            _reply = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
		            String _exName = _reply.read_string();
                    if( _exName.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0" ) ){
			    		throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) _reply.read_value( class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
                    }
                    else{
            	    	throw new UnexpectedException(_exName);
                    }        
                }catch(SystemException ex){
                    throw Util.mapSystemException(ex);
                }
            } catch(SystemException ex) {
                throw Util.mapSystemException(ex);
            } catch(RemarshalException ex) {
                continue;
            } finally {
                 this._releaseReply(_reply);
            }
        }
      }
    }

    /**
     * Attribute read of the EJBObject handle, sent as _get_handle and looked up locally against
     * EJBObject.
     */
    public Handle getHandle() throws RemoteException {
        while (true) {
            if (Util.isLocal(this)) {
                ServantObject servantobject = _servant_preinvoke("_get_handle", class$javax$ejb$EJBObject != null ? class$javax$ejb$EJBObject : (class$javax$ejb$EJBObject = class$("javax.ejb.EJBObject")));
                // no local servant available: retry the call
                if (servantobject == null)
                    continue;
                try {
                    // The handle the servant returns is copied through the ORB before it reaches
                    // the caller.
                    return (Handle)Util.copyObject(((EJBObject)servantobject.servant).getHandle(), _orb());
                } catch (Throwable throwable) {
                    Throwable throwable1 = (Throwable)Util.copyObject(throwable, _orb());
                    throw Util.wrapException(throwable1);
                } finally {
                    _servant_postinvoke(servantobject);
                }
            }
            // Remote path, reached when isLocal is false. A RemarshalException is caught by an
            // empty block, so control passes through the finally block and the while loop sends
            // the request again.
            InputStream _input = null;
            try {
                OutputStream _output = (OutputStream)_request("_get_handle", true);
                _input = (InputStream)_invoke(_output);
                // javax.ejb.Handle maps to an IDL abstract interface, so it is read with
                // read_abstract_interface. The stream then yields either an object reference or a
                // value, depending on what the server wrote.
                Handle _result = (Handle)_input.read_abstract_interface(class$javax$ejb$Handle != null ? class$javax$ejb$Handle : (class$javax$ejb$Handle = class$("javax.ejb.Handle")));
                return _result;
            } catch (ApplicationException applicationexception) {
                try {
                    _input = (InputStream)applicationexception.getInputStream();
                    String s = _input.read_string();
                    throw new UnexpectedException(s);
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

    /**
     * One String in, one KeyedCollection value out. The local path copies the servant's result so
     * the caller cannot change the collection the servant holds.
     */
    public KeyedCollection getKeyedCollection(String s) throws CHARemoteProcessException, RemoteException {
        while (true) {
            if (Util.isLocal(this)) {
                ServantObject servantobject = _servant_preinvoke("getKeyedCollection", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                if (servantobject == null)
                    continue;
                try {
                    // The copy is made inside the try, so a copy failure is reported like a
                    // servant exception.
                    return (KeyedCollection)Util.copyObject(((CHASession)servantobject.servant).getKeyedCollection(s), _orb());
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
                OutputStream _output = (OutputStream)_request("getKeyedCollection", true);
                _output.write_value(s, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                _input = (InputStream)_invoke(_output);
                // The KeyedCollection class is the expected value type for the reply.
                KeyedCollection _result = (KeyedCollection)_input.read_value(class$com$ibm$btt$base$KeyedCollection != null ? class$com$ibm$btt$base$KeyedCollection : (class$com$ibm$btt$base$KeyedCollection = class$("com.ibm.btt.base.KeyedCollection")));
                return _result;
            } catch (ApplicationException applicationexception) {
                try {
                    _input = (InputStream)applicationexception.getInputStream();
                    String s1 = _input.read_string();
                    // Only CHARemoteProcessEx is recognised; any other id becomes
                    // UnexpectedException.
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

    /**
     * String in and String out under the plain name getLevel; the String result is not copied in
     * the local path.
     */
    public String getLevel(String s) throws CHARemoteProcessException, RemoteException {
        while (true) {
            if (Util.isLocal(this)) {
                ServantObject servantobject = _servant_preinvoke("getLevel", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                if (servantobject == null)
                    continue;
                try {
                    // Returning inside the try still runs postinvoke in the finally block.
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
                // The reply value is cast to String; a null value is returned as null.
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

    /**
     * Same request and reply shape as getLevel, under the operation name getName.
     */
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
                // Remote result read as a String value.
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

    /**
     * One String in, one String out. A remarshal continues the loop from inside the inner try, and
     * the outer finally block releases the reply before the next pass.
     */
    public String getNextContextHorizontal(String arg0) throws com.ibm.btt.cha.ejb.CHARemoteProcessException, java.rmi.RemoteException
    {
        while(true) { // Allows redirection handling to retry operation
            if(!Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    // out is declared outside its try but only used inside it; a new request
                    // stream is built on each attempt.
                    org.omg.CORBA_2_3.portable.OutputStream out = null;
                    try {
                        out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getNextContextHorizontal", true);
                        out.write_value(arg0, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                        in = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out);
                        // A normal reply holds just the String result.
                        return (String)in.read_value((class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                    }  catch(org.omg.CORBA.portable.ApplicationException ex) {
                        in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
                        String id = in.read_string();
                        if(id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0"))
                            throw (com.ibm.btt.cha.ejb.CHARemoteProcessException)in.read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
                        else
                            throw new UnexpectedException(id);
                    }  catch(org.omg.CORBA.portable.RemarshalException ex) {
                        // continue passes through the outer finally block, so in is released
                        // before the retry.
                        continue;
                    } 
                } catch(SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(in);
                }
            } else {
                // Local servant lookup for getNextContextHorizontal against CHASession.
                org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("getNextContextHorizontal", (class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession"))));
                if(so == null) {
                    continue;
                }
                try {
                    CHASession localServant = (CHASession)so.servant;
                    return localServant.getNextContextHorizontal(arg0);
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
     * Two Strings in, one String out, retried by the loop; arg0 is written before arg1 and the
     * server reads them in that order.
     */
    public String getNextContextVertical(String arg0, String arg1) throws com.ibm.btt.cha.ejb.CHARemoteProcessException, java.rmi.RemoteException
    {
        while(true) { // Allows redirection handling to retry operation
            if(!Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    org.omg.CORBA_2_3.portable.OutputStream out = null;
                    try {
                        // Plain operation name; getNextContextVertical is not overloaded.
                        out = (org.omg.CORBA_2_3.portable.OutputStream)_request("getNextContextVertical", true);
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
     * One String in, the parent id String out, with the same loop and exception handling as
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
     * Like getParentID, but it declares DSEInvalidRequestException as a second application
     * exception, which both paths recognise and rethrow with its own type.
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
                        // The ids are tried in order: CHARemoteProcessEx first, then
                        // DSEInvalidRequestEx, the IDL name for
                        // com.ibm.btt.base.DSEInvalidRequestException. An unmatched id becomes
                        // UnexpectedException.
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
                    
                    // Tested after CHARemoteProcessException, so a throwable that is both would be
                    // rethrown under the first type.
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

    /**
     * Reads the EJBObject primaryKey attribute. Its declared type is Object, which maps to a CORBA
     * any, so the remote result comes back through Util.readAny.
     */
    public Object getPrimaryKey() throws RemoteException {
        while (true) {
            if (Util.isLocal(this)) {
                // Looked up against EJBObject, which declares getPrimaryKey.
                ServantObject servantobject = _servant_preinvoke("_get_primaryKey", class$javax$ejb$EJBObject != null ? class$javax$ejb$EJBObject : (class$javax$ejb$EJBObject = class$("javax.ejb.EJBObject")));
                if (servantobject == null)
                    continue;
                try {
                    return Util.copyObject(((EJBObject)servantobject.servant).getPrimaryKey(), _orb());
                } catch (Throwable throwable) {
                    Throwable throwable1 = (Throwable)Util.copyObject(throwable, _orb());
                    throw Util.wrapException(throwable1);
                } finally {
                    _servant_postinvoke(servantobject);
                }
            }
            InputStream _input = null;
            try {
                OutputStream _output = (OutputStream)_request("_get_primaryKey", true);
                _input = (InputStream)_invoke(_output);
                // readAny returns whatever object the any holds, without a cast, since the
                // declared type is Object.
                return Util.readAny(_input);
            } catch (ApplicationException applicationexception) {
                try {
                    _input = (InputStream)applicationexception.getInputStream();
                    String s = _input.read_string();
                    throw new UnexpectedException(s);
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

    /**
     * Takes no argument but is not sent as an attribute. Because getRoot declares
     * CHARemoteProcessException besides RemoteException, it maps to a plain operation named
     * getRoot, not to _get_root.
     */
    public String getRoot() throws CHARemoteProcessException, RemoteException {
        while (true) {
            if (Util.isLocal(this)) {
                ServantObject servantobject = _servant_preinvoke("getRoot", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                if (servantobject == null)
                    continue;
                try {
                    return ((CHASession)servantobject.servant).getRoot();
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
                // No arguments follow the request header; the reply holds the root as a String
                // value.
                OutputStream _output = (OutputStream)_request("getRoot", true);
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

    /**
     * Attribute read sent as _get_sessionContext. The local path looks it up against CHASession,
     * where getSessionContext is declared, not against EJBObject.
     */
    public SessionContext getSessionContext() throws RemoteException {
        while (true) {
            if (Util.isLocal(this)) {
                // The servant's SessionContext is copied before it is returned.
                ServantObject servantobject = _servant_preinvoke("_get_sessionContext", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                if (servantobject == null)
                    continue;
                try {
                    return (SessionContext)Util.copyObject(((CHASession)servantobject.servant).getSessionContext(), _orb());
                } catch (Throwable throwable) {
                    Throwable throwable1 = (Throwable)Util.copyObject(throwable, _orb());
                    throw Util.wrapException(throwable1);
                } finally {
                    _servant_postinvoke(servantobject);
                }
            }
            InputStream _input = null;
            try {
                OutputStream _output = (OutputStream)_request("_get_sessionContext", true);
                _input = (InputStream)_invoke(_output);
                // The SessionContext class is the expected value type of the reply.
                SessionContext _result = (SessionContext)_input.read_value(class$javax$ejb$SessionContext != null ? class$javax$ejb$SessionContext : (class$javax$ejb$SessionContext = class$("javax.ejb.SessionContext")));
                return _result;
            } catch (ApplicationException applicationexception) {
                try {
                    _input = (InputStream)applicationexception.getInputStream();
                    String s = _input.read_string();
                    throw new UnexpectedException(s);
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

    /**
     * String in, String out under getTagName, with the same loop, exception mapping and release
     * handling as getName.
     */
    public String getTagName(String s) throws CHARemoteProcessException, RemoteException {
        while (true) {
            if (Util.isLocal(this)) {
                ServantObject servantobject = _servant_preinvoke("getTagName", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                if (servantobject == null)
                    continue;
                try {
                    return ((CHASession)servantobject.servant).getTagName(s);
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
                OutputStream _output = (OutputStream)_request("getTagName", true);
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


    /**
     * String in, String out. The calls go through explicit ObjectImpl casts; since Stub already
     * extends ObjectImpl, the casts only restate the type.
     */
    public String getTypeName(String s) throws CHARemoteProcessException, RemoteException {
        try {
            // Declared outside the loop and overwritten on each local attempt; only the current
            // attempt's value is passed to postinvoke.
            ServantObject servant_preinvoke = null;
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream inputstream = null;
                    try {
                        // Plain operation name, since getTypeName declares
                        // CHARemoteProcessException and takes an argument.
                        OutputStream outputstream = (OutputStream) ((ObjectImpl) this)._request("getTypeName", true);
                        outputstream.write_value(s, class$java$lang$String != null ? class$java$lang$String
                                : (class$java$lang$String = class$("java.lang.String")));
                        inputstream = (InputStream) ((ObjectImpl) this)._invoke(outputstream);
                        return (String) inputstream.read_value(class$java$lang$String != null ? class$java$lang$String
                                : (class$java$lang$String = class$("java.lang.String")));
                    } catch (ApplicationException applicationexception) {
                        inputstream = (InputStream) applicationexception.getInputStream();
                        String s1 = inputstream.read_string();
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
                        throw Util.mapSystemException(systemexception);
                    } finally {
                        ((ObjectImpl) this)._releaseReply(inputstream);
                    }
                } else {
                    servant_preinvoke = ((ObjectImpl) this)._servant_preinvoke("getTypeName",
                            class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession
                            : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                    // no local servant available: retry
                    if (servant_preinvoke == null) {
                        continue;
                    }
                    String s2;
                    try {
                        // The result is stored first and returned after the finally block, so
                        // postinvoke runs before the value leaves the method.
                        s2 = ((CHASession) servant_preinvoke.servant).getTypeName(s);
                    } catch (Throwable throwable) {
                        Throwable throwable1 = (Throwable) Util.copyObject(throwable, ((ObjectImpl) this)._orb());
                        if (throwable1 instanceof CHARemoteProcessException) {
                            throw (CHARemoteProcessException) throwable1;
                        }
                        throw Util.wrapException(throwable1);
                    } finally {
                        ((ObjectImpl) this)._servant_postinvoke(servant_preinvoke);
                    }
                    // Reached only when the servant call returned normally.
                    return s2;
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Attribute read sent as _get_typePackages, because the getter takes no argument and declares
     * only RemoteException. The DataElement result is unmarshalled remotely and copied locally.
     */
    public DataElement getTypePackages() throws RemoteException {
        try {
            ServantObject servant_preinvoke = null;
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream inputstream = null;
                    try {
                        // The request has no arguments, so it is created and sent in one
                        // expression.
                        inputstream = (InputStream) ((ObjectImpl) this)._invoke(((ObjectImpl) this)._request("_get_typePackages", true));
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
                    servant_preinvoke = ((ObjectImpl) this)._servant_preinvoke("_get_typePackages",
                            class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession
                            : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                    // no local servant available: retry
                    if (servant_preinvoke == null) {
                        continue;
                    }
                    DataElement dataelement1;
                    try {
                        DataElement dataelement = ((CHASession) servant_preinvoke.servant).getTypePackages();
                        // The copy keeps the caller's DataElement apart from the servant's
                        // instance.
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

    /**
     * Attribute read sent as _get_typeTagClassTable, returning a com.ibm.btt.base.Hashtable value.
     * The local path copies the servant's table.
     */
    public Hashtable getTypeTagClassTable() throws RemoteException {
        try {
            ServantObject servant_preinvoke = null;
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream inputstream = null;
                    try {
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
                        Hashtable hashtable = ((CHASession) servant_preinvoke.servant).getTypeTagClassTable();
                        // Copying the table also copies its entries as the ORB copy rules apply,
                        // so changes made by the caller stay on the caller's side.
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

    /**
     * Attribute read sent as _get_typeTagClassTableDefinition, returning a DataElement. Every
     * failure other than a mapped system exception arrives as UnexpectedException or a wrapped
     * exception.
     */
    public DataElement getTypeTagClassTableDefinition() throws RemoteException {
        try {
            ServantObject servant_preinvoke = null;
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream inputstream = null;
                    try {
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

    /**
     * Attribute read sent as _get_typeTags, returning a Vector value that is copied in the local
     * path.
     */
    public Vector getTypeTags() throws RemoteException {
        try {
            ServantObject servant_preinvoke = null;
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream inputstream = null;
                    try {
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
                        Vector vector = ((CHASession) servant_preinvoke.servant).getTypeTags();
                        // The servant's Vector is copied before the finally block releases the
                        // servant.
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

    /**
     * One String in, a boolean out. A primitive result is returned directly in both paths, with no
     * copy.
     */
    public boolean isAddToDynamicKColl(java.lang.String domainContext) throws com.ibm.btt.cha.ejb.CHARemoteProcessException, java.rmi.RemoteException {

        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    org.omg.CORBA_2_3.portable.InputStream _in = null;
                    try {
                        try {
                            org.omg.CORBA_2_3.portable.OutputStream _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("isAddToDynamicKColl",true);
                            _out.write_value(domainContext,(class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String =
                                    class$("java.lang.String")));
                            _in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
                            // The boolean is the whole normal reply.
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
                    ServantObject _so = _servant_preinvoke("isAddToDynamicKColl",(class$com$ibm$btt$cha$ejb$CHASession != null) ? class$com$ibm$btt$cha$ejb$CHASession :
                            (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                    // no local servant available: try again
                    if (_so == null) {
                        continue;
                    }
                    try {
                        CHASession _servant = (CHASession) _so.servant;
                        // The domainContext String is passed to the servant without a copy.
                        return _servant.isAddToDynamicKColl(domainContext);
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
     * Same shape as isAddToDynamicKColl, under the operation name isChained: one String value out,
     * one boolean back.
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
     * Same shape as isChained, under the operation name isDirty.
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
     * The argument is another EJB reference. The remote path writes it as an object reference, and
     * the local path copies or connects it before calling the servant's isIdentical.
     */
    public boolean isIdentical(javax.ejb.EJBObject paramObject) throws java.rmi.RemoteException {

        try {
            while (true) {
                if (!Util.isLocal(this)) {
                    org.omg.CORBA.portable.InputStream _in = null;
                    try {
                        try {
                            org.omg.CORBA.portable.OutputStream _out = _request("isIdentical",true);
                            // writeRemoteObject marshals the reference as an IIOP object reference
                            // rather than as a value, so the server compares references rather
                            // than copies of state.
                            Util.writeRemoteObject(_out,paramObject);
                            _in = _invoke(_out);
                            boolean _result = _in.read_boolean();
                            return _result;
                        } catch (org.omg.CORBA.portable.ApplicationException _exception) {
                            _in = _exception.getInputStream();
                            String _exception_id = _in.read_string();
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
                    // The servant is looked up against EJBObject, which declares isIdentical.
                    ServantObject _so = _servant_preinvoke("isIdentical",(class$javax$ejb$EJBObject != null) ? class$javax$ejb$EJBObject :
                            (class$javax$ejb$EJBObject = class$("javax.ejb.EJBObject")));
                    // no local servant available: try again
                    if (_so == null) {
                        continue;
                    }
                    try {
                        // The argument is copied through the ORB before the comparison, as it
                        // would be if it had crossed the wire.
                        EJBObject object = (EJBObject) Util.copyObject(paramObject,_orb());
                        EJBObject _servant = (EJBObject) _so.servant;
                        return _servant.isIdentical(object);
                    } catch(Throwable ee) {
                        // No application exception is declared, so every servant failure is copied
                        // and wrapped.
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


/**
 * One String in, a boolean out. callResult is declared outside the loop but only assigned in the
 * remote branch just before it is returned.
 */
public boolean isReadOnly(String cmCodePath) throws com.ibm.btt.cha.ejb.CHARemoteProcessException, java.rmi.RemoteException {
	// Holds the remote result between read_boolean and the return.
	boolean callResult;
	while (true) {
	if (!Util.isLocal(this)) {
		InputStream in = null;
		try {
			try {
				OutputStream out = (OutputStream) this._request("isReadOnly", true);
				out.write_value(cmCodePath, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
				in = (InputStream) this._invoke(out);
				callResult = in.read_boolean();
				return callResult;
			} catch (ApplicationException ex) {
				in = (InputStream) ex.getInputStream();
				String id = in.read_string();
				if(id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0")) {
					throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) in.read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
				}
				throw new UnexpectedException(id);
			} catch (RemarshalException re) {
				// retry the request
			} finally {
				this._releaseReply(in);
			}
		} catch (SystemException ex) {
			// A SystemException from any step of the remote attempt, including reading an
			// exception reply, is mapped here.
			throw Util.mapSystemException(ex);
		}
	} else {
		ServantObject so = _servant_preinvoke("isReadOnly", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
		if (so == null) {
			continue;
		}
		try {
			return((CHASession) so.servant).isReadOnly(cmCodePath);
		} catch (Throwable ex) {
			Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
			if(exCopy instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException)
				throw (com.ibm.btt.cha.ejb.CHARemoteProcessException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(so);
		}
	}
	}
}

/**
 * Same shape as isReadOnly, under the operation name isRoot.
 */
public boolean isRoot(String cmCodePath) throws com.ibm.btt.cha.ejb.CHARemoteProcessException, java.rmi.RemoteException {
	boolean callResult;
	while (true) {
	if (!Util.isLocal(this)) {
		InputStream in = null;
		try {
			try {
				OutputStream out = (OutputStream) this._request("isRoot", true);
				out.write_value(cmCodePath, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
				in = (InputStream) this._invoke(out);
				callResult = in.read_boolean();
				return callResult;
			} catch (ApplicationException ex) {
				in = (InputStream) ex.getInputStream();
				String id = in.read_string();
				if(id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0")) {
					throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) in.read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
				}
				throw new UnexpectedException(id);
			} catch (RemarshalException ex) {
				// retry the request
			} finally {
				this._releaseReply(in);
			}
		} catch (SystemException ex) {
			throw Util.mapSystemException(ex);
		}
	} else {
		ServantObject so = _servant_preinvoke("isRoot", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
		if (so == null) {
			continue;
		}
		try {
			return((CHASession) so.servant).isRoot(cmCodePath);
		} catch (Throwable ex) {
			Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
			if(exCopy instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException)
				throw (com.ibm.btt.cha.ejb.CHARemoteProcessException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(so);
		}
	}
	}
}

/**
 * Sends a String and two com.ibm.btt.base.Context values and expects no result. In the local path
 * all three arguments are copied together and the parameters are reassigned to the copies.
 */
public void mapContents(String cmCodePath, com.ibm.btt.base.Context newContextLocal, com.ibm.btt.base.Context oldContextLocal) throws com.ibm.btt.cha.ejb.CHARemoteProcessException, java.rmi.RemoteException {
	while (true) {
	if (!Util.isLocal(this)) {
		InputStream in = null;
		try {
			try {
				OutputStream out = (OutputStream) this._request("mapContents", true);
				out.write_value(cmCodePath, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
				// The two Context arguments are written as value types, so the server receives
				// copies of their state, not references to the caller's objects.
				out.write_value(newContextLocal, class$com$ibm$btt$base$Context != null ? class$com$ibm$btt$base$Context : (class$com$ibm$btt$base$Context = class$("com.ibm.btt.base.Context")));
				out.write_value(oldContextLocal, class$com$ibm$btt$base$Context != null ? class$com$ibm$btt$base$Context : (class$com$ibm$btt$base$Context = class$("com.ibm.btt.base.Context")));
				this._invoke(out);
				return;
			} catch (ApplicationException ex) {
				in = (InputStream) ex.getInputStream();
				String id = in.read_string();
				if(id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0")) {
					throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) in.read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
				}
				throw new UnexpectedException(id);
			} catch (RemarshalException ex) {
				// retry the request
			} finally {
				this._releaseReply(in);
			}
		} catch (SystemException ex) {
			throw Util.mapSystemException(ex);
		}
	} else {
		ServantObject so = _servant_preinvoke("mapContents", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
		if (so == null) {
			continue;
		}
		try {
			// Copying the three arguments in one call keeps any sharing between the new and old
			// contexts: if both refer to the same object, the copies do too.
			Object arguments[] = Util.copyObjects(new Object[]{cmCodePath, newContextLocal, oldContextLocal}, _orb());
			// The parameters now point at the copies, so the servant call below cannot change the
			// caller's objects.
			cmCodePath = (String) arguments[0];
			newContextLocal = (com.ibm.btt.base.Context) arguments[1];
			oldContextLocal = (com.ibm.btt.base.Context) arguments[2];
			((CHASession) so.servant).mapContents(cmCodePath, newContextLocal, oldContextLocal);
			return;
		} catch (Throwable ex) {
			Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
			if(exCopy instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException)
				throw (com.ibm.btt.cha.ejb.CHARemoteProcessException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(so);
		}
	}
	}
}

/**
 * First newContext overload: two Strings and a Context in, a String out. Its operation name lists
 * the parameter types because the method is overloaded.
 */
public String newContext(String enterpriseRootCMCodePath, String projectRootCMCodePath, com.ibm.btt.base.Context servicePlatform) throws com.ibm.btt.cha.ejb.CHARemoteProcessException, java.rmi.RemoteException {
	while (true) {
	if (!Util.isLocal(this)) {
		InputStream in = null;
		try {
			try {
				// Mangling example: a com.ibm.btt.base.Context parameter becomes
				// com_ibm_btt_base_Context, with dots turned into underscores, after two
				// CORBA_WStringValue parts for the String parameters.
				OutputStream out = (OutputStream) this._request("newContext__CORBA_WStringValue__CORBA_WStringValue__com_ibm_btt_base_Context", true);
				out.write_value(enterpriseRootCMCodePath, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
				out.write_value(projectRootCMCodePath, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
				out.write_value(servicePlatform, class$com$ibm$btt$base$Context != null ? class$com$ibm$btt$base$Context : (class$com$ibm$btt$base$Context = class$("com.ibm.btt.base.Context")));
				in = (InputStream) this._invoke(out);
				String callResult = (String) in.read_value(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
				return callResult;
			} catch (ApplicationException ex) {
				in = (InputStream) ex.getInputStream();
				String id = in.read_string();
				if(id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0")) {
					throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) in.read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
				}
				throw new UnexpectedException(id);
			} catch (RemarshalException ex) {
				// retry the request
			} finally {
				this._releaseReply(in);
			}
		} catch (SystemException ex) {
			throw Util.mapSystemException(ex);
		}
	} else {
		ServantObject so = _servant_preinvoke("newContext__CORBA_WStringValue__CORBA_WStringValue__com_ibm_btt_base_Context", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
		if (so == null) {
			continue;
		}
		try {
			// All three arguments are copied together before the call; the returned String is
			// handed back without a copy.
			Object arguments[] = Util.copyObjects(new Object[]{enterpriseRootCMCodePath, projectRootCMCodePath, servicePlatform}, _orb());
			enterpriseRootCMCodePath = (String) arguments[0];
			projectRootCMCodePath = (String) arguments[1];
			servicePlatform = (com.ibm.btt.base.Context) arguments[2];
			String callResult = ((CHASession) so.servant).newContext(enterpriseRootCMCodePath, projectRootCMCodePath, servicePlatform);
			return callResult;
		} catch (Throwable ex) {
			Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
			if(exCopy instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException)
				throw (com.ibm.btt.cha.ejb.CHARemoteProcessException)exCopy;
			throw Util.wrapException(exCopy);
		} finally {
			_servant_postinvoke(so);
		}
	}
	}
}


    /**
     * Second newContext overload, which adds a KeyedCollection. Its mangled name ends with
     * com_ibm_btt_base_KeyedCollection, which keeps it apart from the three-argument form on the
     * server.
     */
    public String newContext(String constructorName, String componentSubType, com.ibm.btt.base.Context context, com.ibm.btt.base.KeyedCollection attrs) throws com.ibm.btt.cha.ejb.CHARemoteProcessException, RemoteException {
        try {
            // RETRY
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream _is = null;
                    try {
                        try {
                            // Arguments are written in declaration order: constructorName,
                            // componentSubType, context, attrs.
                            OutputStream _os = (OutputStream) _request("newContext__CORBA_WStringValue__CORBA_WStringValue__com_ibm_btt_base_Context__com_ibm_btt_base_KeyedCollection", true);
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
                    ServantObject _so = _servant_preinvoke("newContext__CORBA_WStringValue__CORBA_WStringValue__com_ibm_btt_base_Context__com_ibm_btt_base_KeyedCollection", (class$com$ibm$btt$cha$ejb$CHASession != null) ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                    if (_so == null)
                        continue;
                    try {

                        // The four arguments go into one array, so copyObjects can keep any
                        // sharing between context and attrs in the copies.
                        Object[] _args = new Object[] {constructorName, componentSubType, context, attrs};
                        // Indexes 0 to 3 of the copy follow the order in which the array was
                        // built.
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

    /**
     * One String in, a Context value out. The local path copies the servant's Context, so the
     * caller gets an independent instance.
     */
    public com.ibm.btt.base.Context newDynamicContext(String componentType) throws com.ibm.btt.cha.ejb.CHARemoteProcessException, RemoteException {
        try {
            // RETRY
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream _is = null;
                    try {
                        try {
                            OutputStream _os = (OutputStream) _request("newDynamicContext", true);
                            _os.write_value(componentType, (class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                            _is = (InputStream) _invoke(_os);
                            com.ibm.btt.base.Context result = (com.ibm.btt.base.Context) _is.read_value((class$com$ibm$btt$base$Context != null) ? class$com$ibm$btt$base$Context : (class$com$ibm$btt$base$Context = class$("com.ibm.btt.base.Context")));
                            return (result);
                        } catch (ApplicationException _ae) {
                            _is = (InputStream) _ae.getInputStream();
                            String _id = _is.read_string();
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

                        // The copy is made before the finally block runs postinvoke.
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

    /**
     * Same arguments and result as the four-argument newContext, but sent under the plain name
     * newRemoteContext because that name is not overloaded.
     */
    public String newRemoteContext(String constructorName, String componentSubType, com.ibm.btt.base.Context context, com.ibm.btt.base.KeyedCollection attrs) throws com.ibm.btt.cha.ejb.CHARemoteProcessException, RemoteException {
        try {
            // RETRY
            while (true) {
                if (!Util.isLocal(this)) {
                    InputStream _is = null;
                    try {
                        try {
                            // The server dispatches on this name, so it must not carry the mangled
                            // suffix used by newContext.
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

    /**
     * Has no loop. A remarshal or a null servant is retried by calling prune again, and each
     * nested call repeats the isLocal check.
     */
    public void prune (java.lang.String p0)
	throws com.ibm.btt.cha.ejb.CHARemoteProcessException
	,
	java.rmi.RemoteException{
	// Remote path. The method ends after _invoke returns, because no code follows the if-else.
	if (!Util.isLocal(this)) {
	    org.omg.CORBA_2_3.portable.InputStream $in = null;
	    try {
		try {
		    org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream) this._request("prune", true);
		    $out.write_value(p0, (java.lang.Class) (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = _CHASession_Stub.class$("java.lang.String"))));
		    // The reply is not read; success ends the try block and the method returns through the
		    // finally block.
		    this._invoke($out);
		} catch (org.omg.CORBA.portable.ApplicationException $ex) {
		    $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
		    String $_id = $in.read_string();
		    if ($_id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0")) { 
			throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) $in.read_value((java.lang.Class) (class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = _CHASession_Stub.class$("com.ibm.btt.cha.ejb.CHARemoteProcessException"))));
		    }
		    throw new java.rmi.UnexpectedException($_id);
		} catch (org.omg.CORBA.portable.RemarshalException $ex) {
		    // The nested call sends the request again. After it returns, this frame leaves the
		    // catch and finishes normally, so its result stands for the whole call.
		    prune (p0);
		}
	    } catch (org.omg.CORBA.SystemException $ex) {
		throw Util.mapSystemException($ex);
	    } finally {
		this._releaseReply($in);
	    }
	} else {
	    org.omg.CORBA.portable.ServantObject $so = this._servant_preinvoke("prune", (java.lang.Class) (class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = _CHASession_Stub.class$("com.ibm.btt.cha.ejb.CHASession"))));
	    // A null servant leads to a nested call rather than a loop pass.
	    if ($so == null) {
		// Any exception from the nested call propagates to the caller unchanged.
		prune (p0);
		return;
	    }
	    try {
		com.ibm.btt.cha.ejb.CHASession servant = (com.ibm.btt.cha.ejb.CHASession) $so.servant;
		servant.prune (p0);
	    } catch (Throwable ex) {
		java.lang.Throwable $ex = (java.lang.Throwable) Util.copyObject(ex, this._orb());
		if ($ex instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException) {
		    throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) $ex;
		}
		throw Util.wrapException($ex);
	    } finally {
		this._servant_postinvoke($so);
	    }
	}
    }

    /**
     * Same recursive retry scheme as prune, under the operation name pruneFromMemory, with one
     * String argument and no result.
     */
    public void pruneFromMemory (java.lang.String p0)
	throws com.ibm.btt.cha.ejb.CHARemoteProcessException
	,
	java.rmi.RemoteException{
	if (!Util.isLocal(this)) {
	    org.omg.CORBA_2_3.portable.InputStream $in = null;
	    try {
		try {
		    org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream) this._request("pruneFromMemory", true);
		    $out.write_value(p0, (java.lang.Class) (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = _CHASession_Stub.class$("java.lang.String"))));
		    this._invoke($out);
		} catch (org.omg.CORBA.portable.ApplicationException $ex) {
		    $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
		    String $_id = $in.read_string();
		    if ($_id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0")) { 
			throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) $in.read_value((java.lang.Class) (class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = _CHASession_Stub.class$("com.ibm.btt.cha.ejb.CHARemoteProcessException"))));
		    }
		    throw new java.rmi.UnexpectedException($_id);
		} catch (org.omg.CORBA.portable.RemarshalException $ex) {
		    // Nested retry; the finally block of this frame runs after it returns and releases
		    // $in, which is still null.
		    pruneFromMemory (p0);
		}
	    } catch (org.omg.CORBA.SystemException $ex) {
		throw Util.mapSystemException($ex);
	    } finally {
		this._releaseReply($in);
	    }
	} else {
	    org.omg.CORBA.portable.ServantObject $so = this._servant_preinvoke("pruneFromMemory", (java.lang.Class) (class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = _CHASession_Stub.class$("com.ibm.btt.cha.ejb.CHASession"))));
	    if ($so == null) {
		pruneFromMemory (p0);
		return;
	    }
	    try {
		com.ibm.btt.cha.ejb.CHASession servant = (com.ibm.btt.cha.ejb.CHASession) $so.servant;
		servant.pruneFromMemory (p0);
	    } catch (Throwable ex) {
		java.lang.Throwable $ex = (java.lang.Throwable) Util.copyObject(ex, this._orb());
		if ($ex instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException) {
		    throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) $ex;
		}
		throw Util.wrapException($ex);
	    } finally {
		this._servant_postinvoke($so);
	    }
	}
    }

    /**
     * EJBObject remove with no arguments. It declares javax.ejb.RemoveException as its only
     * application exception and retries by recursion.
     */
    public void remove ()
	throws java.rmi.RemoteException
	,
	javax.ejb.RemoveException{
	if (!Util.isLocal(this)) {
	    org.omg.CORBA_2_3.portable.InputStream $in = null;
	    try {
		try {
		    org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream) this._request("remove", true);
		    this._invoke($out);
		} catch (org.omg.CORBA.portable.ApplicationException $ex) {
		    $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
		    String $_id = $in.read_string();
		    // RemoveEx is the IDL name for javax.ejb.RemoveException; any other id becomes
		    // UnexpectedException.
		    if ($_id.equals("IDL:javax/ejb/RemoveEx:1.0")) { 
			throw (javax.ejb.RemoveException) $in.read_value((java.lang.Class) (class$javax$ejb$RemoveException != null ? class$javax$ejb$RemoveException : (class$javax$ejb$RemoveException = _CHASession_Stub.class$("javax.ejb.RemoveException"))));
		    }
		    throw new java.rmi.UnexpectedException($_id);
		} catch (org.omg.CORBA.portable.RemarshalException $ex) {
		    remove ();
		}
	    } catch (org.omg.CORBA.SystemException $ex) {
		throw Util.mapSystemException($ex);
	    } finally {
		this._releaseReply($in);
	    }
	} else {
	    // The local servant is looked up against EJBObject, because remove is declared there.
	    org.omg.CORBA.portable.ServantObject $so = this._servant_preinvoke("remove", (java.lang.Class) (class$javax$ejb$EJBObject != null ? class$javax$ejb$EJBObject : (class$javax$ejb$EJBObject = _CHASession_Stub.class$("javax.ejb.EJBObject"))));
	    if ($so == null) {
		remove ();
		return;
	    }
	    try {
		javax.ejb.EJBObject servant = (javax.ejb.EJBObject) $so.servant;
		servant.remove ();
	    } catch (Throwable ex) {
		java.lang.Throwable $ex = (java.lang.Throwable) Util.copyObject(ex, this._orb());
		if ($ex instanceof javax.ejb.RemoveException) {
		    throw (javax.ejb.RemoveException) $ex;
		}
		throw Util.wrapException($ex);
	    } finally {
		this._servant_postinvoke($so);
	    }
	}
    }

    /**
     * Two Strings in, a DataElement out, with recursive retries. The local result is copied before
     * it is returned.
     */
    public DataElement removeAt (java.lang.String p0, java.lang.String p1)
	throws com.ibm.btt.cha.ejb.CHARemoteProcessException
	,
	java.rmi.RemoteException{
	if (!Util.isLocal(this)) {
	    org.omg.CORBA_2_3.portable.InputStream $in = null;
	    try {
		try {
		    org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream) this._request("removeAt", true);
		    $out.write_value(p0, (java.lang.Class) (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = _CHASession_Stub.class$("java.lang.String"))));
		    $out.write_value(p1, (java.lang.Class) (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = _CHASession_Stub.class$("java.lang.String"))));
		    $in = (org.omg.CORBA_2_3.portable.InputStream) this._invoke($out);
		    DataElement $result = (com.ibm.btt.base.DataElement) $in.read_value((java.lang.Class) (class$com$ibm$btt$base$DataElement != null ? class$com$ibm$btt$base$DataElement : (class$com$ibm$btt$base$DataElement = _CHASession_Stub.class$("com.ibm.btt.base.DataElement"))));
		    return $result;
		} catch (org.omg.CORBA.portable.ApplicationException $ex) {
		    $in = (org.omg.CORBA_2_3.portable.InputStream) $ex.getInputStream();
		    String $_id = $in.read_string();
		    if ($_id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0")) { 
			throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) $in.read_value((java.lang.Class) (class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = _CHASession_Stub.class$("com.ibm.btt.cha.ejb.CHARemoteProcessException"))));
		    }
		    throw new java.rmi.UnexpectedException($_id);
		} catch (org.omg.CORBA.portable.RemarshalException $ex) {
		    // The nested call's result becomes this call's result.
		    return removeAt (p0, p1);
		}
	    } catch (org.omg.CORBA.SystemException $ex) {
		throw Util.mapSystemException($ex);
	    } finally {
		this._releaseReply($in);
	    }
	} else {
	    org.omg.CORBA.portable.ServantObject $so = this._servant_preinvoke("removeAt", (java.lang.Class) (class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = _CHASession_Stub.class$("com.ibm.btt.cha.ejb.CHASession"))));
	    if ($so == null) {
		// With no servant available, the call restarts by recursion, including the isLocal test.
		return removeAt (p0, p1);
	    }
	    try {
		com.ibm.btt.cha.ejb.CHASession servant = (com.ibm.btt.cha.ejb.CHASession) $so.servant;
		// The servant's DataElement is copied, so the caller does not hold the servant's own
		// object.
		DataElement $result = (com.ibm.btt.base.DataElement) Util.copyObject(servant.removeAt (p0, p1), this._orb());
		return $result;
	    } catch (Throwable ex) {
		java.lang.Throwable $ex = (java.lang.Throwable) Util.copyObject(ex, this._orb());
		if ($ex instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException) {
		    throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) $ex;
		}
		throw Util.wrapException($ex);
	    } finally {
		this._servant_postinvoke($so);
	    }
	}
    }


  /**
   * Two Strings in, a DataElement out, retried by the loop. The SystemException catch wraps the
   * inner try, so mapping also covers errors raised while reading an exception reply.
   */
  public DataElement removeAtAnyLevel(String key, String buttonId)
      throws CHARemoteProcessException, RemoteException {
    try {
      while (true) {
        if (!Util.isLocal(this)) {
          try {
            // $in is declared inside the outer try, so each pass of the loop starts with a fresh
            // null.
            InputStream $in = null;

            try {
              OutputStream $out = (OutputStream) _request(
                  "removeAtAnyLevel", true);
              $out.write_value(key,
                  class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
              $out.write_value(buttonId,
                  class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
              $in = (InputStream) _invoke($out);
              DataElement $result = (DataElement) $in.read_value(class$com$ibm$btt$base$DataElement != null ? class$com$ibm$btt$base$DataElement
                  : (class$com$ibm$btt$base$DataElement = class$("com.ibm.btt.base.DataElement")));
              return $result;
            } catch (ApplicationException $ex) {
              $in = (InputStream) $ex.getInputStream();
              String $id = $in.read_string();
              // Ids other than CHARemoteProcessEx are rejected first; only the matching id reaches
              // read_value below.
              if (!$id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0"))
                throw new UnexpectedException($id);
              CHARemoteProcessException $ex2 = (CHARemoteProcessException) $in.read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException
                  : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
              throw $ex2;
            } catch (RemarshalException $rm) {
              continue;
            } finally {
              _releaseReply($in);
            }
          } catch (SystemException $ex) {
            throw Util.mapSystemException($ex);
          }
        } else {
          ServantObject _so = _servant_preinvoke("removeAtAnyLevel", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession
              : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
          if (_so == null)
            continue;
          try {
            CHASession servant = (CHASession) _so.servant;
            // The servant result is copied on the next line, inside the try, so a copy failure is
            // handled like a servant failure.
            DataElement $result = servant.removeAtAnyLevel(key, buttonId);
            return (DataElement) Util.copyObject($result, _orb());
          } catch (Throwable $ex) {
            $ex = (Throwable) Util.copyObject($ex, _orb());
            if (($ex instanceof CHARemoteProcessException) == true)
              throw (CHARemoteProcessException) $ex;
            throw Util.wrapException($ex);
          } finally {
            _servant_postinvoke(_so);
          }
        }
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * One String in and no result, with the same loop and exception layout as removeAtAnyLevel.
   */
  public void removeChild(String buttonId) throws CHARemoteProcessException,
      RemoteException {
    try {
      while (true) {
        if (!Util.isLocal(this)) {
          try {
            InputStream $in = null;

            try {
              OutputStream $out = (OutputStream) _request(
                  "removeChild", true);
              $out.write_value(buttonId,
                  class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
              _invoke($out);
              return;
            } catch (ApplicationException $ex) {
              $in = (InputStream) $ex.getInputStream();
              String $id = $in.read_string();
              // An id that is not CHARemoteProcessEx ends the call with UnexpectedException.
              if (!$id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0"))
                throw new UnexpectedException($id);
              CHARemoteProcessException $ex2 = (CHARemoteProcessException) $in.read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException
                  : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
              throw $ex2;
            } catch (RemarshalException $rm) {
              continue;
            } finally {
              _releaseReply($in);
            }
          } catch (SystemException $ex) {
            throw Util.mapSystemException($ex);
          }
        } else {
          ServantObject _so = _servant_preinvoke("removeChild", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession
              : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
          if (_so == null)
            continue;
          try {
            CHASession servant = (CHASession) _so.servant;
            servant.removeChild(buttonId);
            return;
          } catch (Throwable $ex) {
            $ex = (Throwable) Util.copyObject($ex, _orb());
            if (($ex instanceof CHARemoteProcessException) == true)
              throw (CHARemoteProcessException) $ex;
            throw Util.wrapException($ex);
          } finally {
            _servant_postinvoke(_so);
          }
        }
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Same shape as removeChild, under the operation name removeInstance.
   */
  public void removeInstance(String instanceName)
      throws CHARemoteProcessException, RemoteException {
    try {
      while (true) {
        if (!Util.isLocal(this)) {
          try {
            InputStream $in = null;

            try {
              OutputStream $out = (OutputStream) _request(
                  "removeInstance", true);
              $out.write_value(instanceName,
                  class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
              _invoke($out);
              return;
            } catch (ApplicationException $ex) {
              $in = (InputStream) $ex.getInputStream();
              String $id = $in.read_string();
              if (!$id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0"))
                throw new UnexpectedException($id);
              CHARemoteProcessException $ex2 = (CHARemoteProcessException) $in.read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException
                  : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
              throw $ex2;
            } catch (RemarshalException $rm) {
              continue;
            } finally {
              _releaseReply($in);
            }
          } catch (SystemException $ex) {
            throw Util.mapSystemException($ex);
          }
        } else {
          ServantObject _so = _servant_preinvoke("removeInstance", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession
              : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
          if (_so == null)
            continue;
          try {
            CHASession servant = (CHASession) _so.servant;
            servant.removeInstance(instanceName);
            return;
          } catch (Throwable $ex) {
            $ex = (Throwable) Util.copyObject($ex, _orb());
            if (($ex instanceof CHARemoteProcessException) == true)
              throw (CHARemoteProcessException) $ex;
            throw Util.wrapException($ex);
          } finally {
            _servant_postinvoke(_so);
          }
        }
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Sends a String and a boolean with no result back. The boolean follows the String in the
   * request.
   */
  public void setAddToDynamicKColl(String indexName, boolean flag)
      throws CHARemoteProcessException, RemoteException {
    try {
      while (true) {
        if (!Util.isLocal(this)) {
          try {
            InputStream $in = null;

            try {
              OutputStream $out = (OutputStream) _request(
                  "setAddToDynamicKColl", true);
              $out.write_value(indexName,
                  class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
              // The flag is written as a single CORBA boolean after indexName.
              $out.write_boolean(flag);
              _invoke($out);
              return;
            } catch (ApplicationException $ex) {
              $in = (InputStream) $ex.getInputStream();
              String $id = $in.read_string();
              if (!$id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0"))
                throw new UnexpectedException($id);
              CHARemoteProcessException $ex2 = (CHARemoteProcessException) $in.read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException
                  : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
              throw $ex2;
            } catch (RemarshalException $rm) {
              continue;
            } finally {
              _releaseReply($in);
            }
          } catch (SystemException $ex) {
            throw Util.mapSystemException($ex);
          }
        } else {
          ServantObject _so = _servant_preinvoke("setAddToDynamicKColl", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession
              : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
          if (_so == null)
            continue;
          try {
            CHASession servant = (CHASession) _so.servant;
            servant.setAddToDynamicKColl(indexName, flag);
            return;
          } catch (Throwable $ex) {
            $ex = (Throwable) Util.copyObject($ex, _orb());
            if (($ex instanceof CHARemoteProcessException) == true)
              throw (CHARemoteProcessException) $ex;
            throw Util.wrapException($ex);
          } finally {
            _servant_postinvoke(_so);
          }
        }
      }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

	/**
	 * Sends a String and a boolean and expects no result. In the local path, a null servant skips
	 * the if block and the loop repeats.
	 */
	public void setDirty(String s, boolean flag)
		throws CHARemoteProcessException, RemoteException
    {
	try {
	// retried whenever the ORB asks for the request to be remarshalled
	while (true)
	{
	    if(!Util.isLocal(this)) {
		InputStream in = null;
		try {
		    try{
			OutputStream out = (OutputStream) this._request("setDirty", true);
			out.write_value(s, ( class$java$lang$String != null ? class$java$lang$String : ( class$java$lang$String = class$("java.lang.String"))));
			out.write_boolean(flag);
			_invoke(out);
			return;
		    } catch( ApplicationException e) {
			in = (InputStream) e.getInputStream();
			String id = in.read_string();
			if (id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0"))
					throw (CHARemoteProcessException)in.read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : ( class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
			else throw new UnexpectedException(id);
		    }catch( RemarshalException e) {
			continue;
		    }
		} catch( SystemException  ex ) {
		    throw Util.mapSystemException( ex );
		} finally {
		    this._releaseReply(in);
		}
	    }
	    else {
		ServantObject so = _servant_preinvoke("setDirty", ( class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : ( class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession"))));
		// Without a servant the if block is skipped and control returns to the top of the loop,
		// which re-tests isLocal.
		if(so != null) {
		    try {
			((CHASession) so.servant).setDirty(s, flag);
			return;
		    } catch (Throwable t) {
			Throwable throwable = (Throwable)Util.copyObject(t, _orb());
			if(throwable instanceof CHARemoteProcessException)
			    throw (CHARemoteProcessException)throwable;
			throw Util.wrapException(throwable);
		    }
		    finally {
			this._servant_postinvoke(so);
		    }
		}
	    }
	}
	} catch (Throwable thrown) {
	    throw rethrow$(thrown);
	}
    }

	/**
	 * Same shape as setDirty, under the operation name setKCollDynamic.
	 */
	public void setKCollDynamic(String s, boolean flag)
		throws CHARemoteProcessException, RemoteException
    {
	try {
	// retried whenever the ORB asks for the request to be remarshalled
	while (true)
	{
	    if(!Util.isLocal(this)) {
		InputStream in = null;
		try {
		    try{
			OutputStream out = (OutputStream) this._request("setKCollDynamic", true);
			out.write_value(s, ( class$java$lang$String != null ? class$java$lang$String : ( class$java$lang$String = class$("java.lang.String"))));
			out.write_boolean(flag);
			_invoke(out);
			return;
		    } catch( ApplicationException e) {
			in = (InputStream) e.getInputStream();
			String id = in.read_string();
			if (id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0"))
					throw (CHARemoteProcessException)in.read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : ( class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
			else throw new UnexpectedException(id);
		    }catch( RemarshalException e) {
			continue;
		    }
		} catch( SystemException  ex ) {
		    throw Util.mapSystemException( ex );
		} finally {
		    this._releaseReply(in);
		}
	    }
	    else {
		ServantObject so = _servant_preinvoke("setKCollDynamic", ( class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : ( class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession"))));
		if(so != null) {
		    try {
			((CHASession) so.servant).setKCollDynamic(s, flag);
			return;
		    } catch (Throwable t) {
			Throwable throwable = (Throwable)Util.copyObject(t, _orb());
			if(throwable instanceof CHARemoteProcessException)
			    throw (CHARemoteProcessException)throwable;
			throw Util.wrapException(throwable);
		    }
		    finally {
			this._servant_postinvoke(so);
		    }
		}
	    }
	}
	} catch (Throwable thrown) {
	    throw rethrow$(thrown);
	}
    }

	/**
	 * Sends a String and a Serializable. The object goes out as a CORBA any, and the local path
	 * copies both arguments before calling the servant.
	 */
	public void setKeyedCollection(String s, Serializable obj)
		throws CHARemoteProcessException, RemoteException
    {
	try {
	// retried whenever the ORB asks for the request to be remarshalled
	while (true)
	{
	    if(!Util.isLocal(this)) {
		InputStream in = null;
		try {
		    try{
			OutputStream out = (OutputStream) this._request("setKeyedCollection", true);
			out.write_value(s, ( class$java$lang$String != null ? class$java$lang$String : ( class$java$lang$String = class$("java.lang.String"))));
			// writeAny encodes obj with its own runtime type, matching the any that the
			// Serializable parameter maps to.
			Util.writeAny(out, obj);
			_invoke(out);
			return;
		    } catch( ApplicationException e) {
			in = (InputStream) e.getInputStream();
			String id = in.read_string();
			if (id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0"))
					throw (CHARemoteProcessException)in.read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : ( class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
			else throw new UnexpectedException(id);
		    }catch( RemarshalException e) {
			continue;
		    }
		} catch( SystemException  ex ) {
		    throw Util.mapSystemException( ex );
		} finally {
		    this._releaseReply(in);
		}
	    }
	    else {
		ServantObject so = _servant_preinvoke("setKeyedCollection", ( class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : ( class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession"))));
		if(so != null) {
		    try {
			// the servant gets copies of the arguments, as a remote call would
			Object aobj[] = Util.copyObjects(new Object[] {
			    s, obj
			}, _orb());
			// Index 0 is the key copy and index 1 the object copy, in the order the array was
			// built.
			java.lang.String s1 = (java.lang.String)aobj[0];
			Serializable obj2 = (Serializable)aobj[1];
			((CHASession) so.servant).setKeyedCollection(s1, obj2);
			return;
		    } catch (Throwable t) {
			Throwable throwable = (Throwable)Util.copyObject(t, _orb());
			if(throwable instanceof CHARemoteProcessException)
			    throw (CHARemoteProcessException)throwable;
			throw Util.wrapException(throwable);
		    }
		    finally {
			this._servant_postinvoke(so);
		    }
		}
	    }
	}
	} catch (Throwable thrown) {
	    throw rethrow$(thrown);
	}
    }

	/**
	 * Two Strings in and no result, under the operation name setName, with the same loop as
	 * setDirty.
	 */
	public void setName(String s, String s1)
		throws CHARemoteProcessException, RemoteException
    {
	try {
	// retried whenever the ORB asks for the request to be remarshalled
	while (true)
	{
	    if(!Util.isLocal(this)) {
		InputStream in = null;
		try {
		    try{
			OutputStream out = (OutputStream) this._request("setName", true);
			out.write_value(s, ( class$java$lang$String != null ? class$java$lang$String : ( class$java$lang$String = class$("java.lang.String"))));
			out.write_value(s1, ( class$java$lang$String != null ? class$java$lang$String : ( class$java$lang$String = class$("java.lang.String"))));
			_invoke(out);
			return;
		    } catch( ApplicationException e) {
			in = (InputStream) e.getInputStream();
			String id = in.read_string();
			if (id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0"))
					throw (CHARemoteProcessException)in.read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : ( class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
			else throw new UnexpectedException(id);
		    }catch( RemarshalException e) {
			continue;
		    }
		} catch( SystemException  ex ) {
		    throw Util.mapSystemException( ex );
		} finally {
		    this._releaseReply(in);
		}
	    }
	    else {
		ServantObject so = _servant_preinvoke("setName", ( class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : ( class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession"))));
		if(so != null) {
		    try {
			((CHASession) so.servant).setName(s, s1);
			return;
		    } catch (Throwable t) {
			Throwable throwable = (Throwable)Util.copyObject(t, _orb());
			if(throwable instanceof CHARemoteProcessException)
			    throw (CHARemoteProcessException)throwable;
			throw Util.wrapException(throwable);
		    }
		    finally {
			this._servant_postinvoke(so);
		    }
		}
	    }
	}
	} catch (Throwable thrown) {
	    throw rethrow$(thrown);
	}
    }


	/* (non-Javadoc)
	 * @see com.ibm.btt.cha.ejb.CHASession#setParentID(java.lang.String, java.lang.String)
	 */
	public void setParentID(String key, String parentID)
		throws CHARemoteProcessException, RemoteException {
		// Two Strings in and no result. A RemarshalException is caught with an empty block, so the
		// finally block releases the reply and the loop runs again.
		while (true) {
		if (!Util.isLocal(this)) {
		InputStream in = null;
	        try {
		        OutputStream out = (OutputStream)_request("setParentID", true);
		              // The Class cache is tested for null the other way round from most methods
		              // here; the effect is the same lazy lookup.
		              out.write_value(
		                  key, 
		                  (Class)(class$java$lang$String == null ? 
		                  (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String));
		              out.write_value(
		                  parentID, 
		                  (Class)(class$java$lang$String == null ? 
		                  (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String));
		        _invoke(out);

			return;

		} catch (ApplicationException ex) { 	

			in = (InputStream)ex.getInputStream();
			String id = in.read_string();
			
			if (id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0"))
				throw (CHARemoteProcessException)
				in.read_value((Class)(
					class$com$ibm$btt$cha$ejb$CHARemoteProcessException == null ? 
				(class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$(
						"com.ibm.btt.cha.ejb.CHARemoteProcessException")) : 
				class$com$ibm$btt$cha$ejb$CHARemoteProcessException));
			throw new UnexpectedException(id);

		} catch (SystemException ex) { 
			throw Util.mapSystemException(ex);

		} catch (RemarshalException ex) { 	
                } finally { 
			_releaseReply(in);
                }

		} else {
                 ServantObject so = (ServantObject)( _servant_preinvoke ("setParentID",
                 class$com$ibm$btt$cha$ejb$CHASession == null ? (class$com$ibm$btt$cha$ejb$CHASession = class$(
                                 "com.ibm.btt.cha.ejb.CHASession")) : class$com$ibm$btt$cha$ejb$CHASession) );
                 // A null servant object starts another pass of the loop.
                 if (so == null) continue;
                 try {
                         CHASession localTarget = (CHASession) so.servant;

                 localTarget.setParentID(key, parentID);

                        
                 } catch(Throwable ex) {
                      Throwable exCopy = (Throwable)
                     Util.copyObject(ex, _orb());
                     if (exCopy instanceof CHARemoteProcessException)
                         throw (CHARemoteProcessException) exCopy;
                     throw Util.wrapException(exCopy);

                 } finally {
                         _servant_postinvoke (so);
                 }
                 // This return follows the finally block, so it runs only when the servant call
                 // did not throw.
                 return;

                        } //end local
                } //end while
	} //end method

	/* (non-Javadoc)
	 * @see com.ibm.btt.cha.ejb.CHASession#setRoot(java.lang.String)
	 */
	public void setRoot(String root)
		throws CHARemoteProcessException, RemoteException {
		// Same structure as setParentID with a single String argument, under the operation name
		// setRoot.
		while (true) {
		if (!Util.isLocal(this)) {
		InputStream in = null;
	        try {
		        OutputStream out = (OutputStream)_request("setRoot", true);
		              out.write_value(
		                  root, 
		                  (Class)(class$java$lang$String == null ? 
		                  (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String));
		        _invoke(out);

			return;

		} catch (ApplicationException ex) { 	

			in = (InputStream)ex.getInputStream();
			String id = in.read_string();
			
			if (id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0"))
				throw (CHARemoteProcessException)
				in.read_value((Class)(
					class$com$ibm$btt$cha$ejb$CHARemoteProcessException == null ? 
				(class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$(
						"com.ibm.btt.cha.ejb.CHARemoteProcessException")) : 
				class$com$ibm$btt$cha$ejb$CHARemoteProcessException));
			throw new UnexpectedException(id);

		} catch (SystemException ex) { 
			throw Util.mapSystemException(ex);

		} catch (RemarshalException ex) { 	
                } finally { 
			_releaseReply(in);
                }

		} else {
                 ServantObject so = (ServantObject)( _servant_preinvoke ("setRoot",
                 class$com$ibm$btt$cha$ejb$CHASession == null ? (class$com$ibm$btt$cha$ejb$CHASession = class$(
                                 "com.ibm.btt.cha.ejb.CHASession")) : class$com$ibm$btt$cha$ejb$CHASession) );
                 if (so == null) continue;
                 try {
                         CHASession localTarget = (CHASession) so.servant;

                 localTarget.setRoot(root);

                        
                 } catch(Throwable ex) {
                      Throwable exCopy = (Throwable)
                     Util.copyObject(ex, _orb());
                     if (exCopy instanceof CHARemoteProcessException)
                         throw (CHARemoteProcessException) exCopy;
                     throw Util.wrapException(exCopy);

                 } finally {
                         _servant_postinvoke (so);
                 }
                 return;

                        } //end local
                } //end while
	} //end method

	/* (non-Javadoc)
	 * @see com.ibm.btt.cha.ejb.CHASession#setSessionContext(javax.ejb.SessionContext)
	 */
	public void setSessionContext(SessionContext sessionContext1)
		throws RemoteException {
		// Attribute write sent as _set_sessionContext, the IDL form of a setter paired with the
		// getSessionContext attribute. No application exception is declared.
		while (true) {
		if (!Util.isLocal(this)) {
		org.omg.CORBA.portable.InputStream in = null;
	        try {
		        OutputStream out = (OutputStream)_request("_set_sessionContext", true);
		              // The cast to Serializable succeeds only when the runtime context object is
		              // Serializable. Otherwise a ClassCastException is thrown before anything is
		              // sent, and it is not mapped, because it is not a SystemException.
		              out.write_value(
		                  (java.io.Serializable) sessionContext1, 
		                  (Class)(class$javax$ejb$SessionContext == null ? 
		                  (class$javax$ejb$SessionContext = class$("javax.ejb.SessionContext")) : class$javax$ejb$SessionContext));
		        _invoke(out);

			return;

		} catch (ApplicationException ex) { 	

			in = (InputStream)ex.getInputStream();
			String id = in.read_string();
			
			// Every application exception id is unexpected here, since the setter declares only
			// RemoteException.
			throw new UnexpectedException(id);

		} catch (SystemException ex) { 
			throw Util.mapSystemException(ex);

		} catch (RemarshalException ex) { 	
                } finally { 
			_releaseReply(in);
                }

		} else {
                 ServantObject so = (ServantObject)( _servant_preinvoke ("_set_sessionContext",
                 class$com$ibm$btt$cha$ejb$CHASession == null ? (class$com$ibm$btt$cha$ejb$CHASession = class$(
                                 "com.ibm.btt.cha.ejb.CHASession")) : class$com$ibm$btt$cha$ejb$CHASession) );
                 if (so == null) continue;
                 try {
                         CHASession localTarget = (CHASession) so.servant;

                  // The context is copied through the ORB before the servant receives it, so the
                  // servant does not share the caller's object.
                  javax.ejb.SessionContext contextCopy =
                         (javax.ejb.SessionContext)
                         Util.copyObject(sessionContext1, _orb());

                 localTarget.setSessionContext(contextCopy);

                        
                 } catch(Throwable ex) {
                      Throwable exCopy = (Throwable)
                     Util.copyObject(ex, _orb());
                     throw Util.wrapException(exCopy);

                 } finally {
                         _servant_postinvoke (so);
                 }
                 return;

                        } //end local
                } //end while
	} //end method

	/* (non-Javadoc)
	 * @see com.ibm.btt.cha.ejb.CHASession#setTypeName(java.lang.String, java.lang.String)
	 */
	public void setTypeName(String key, String typeName)
		throws CHARemoteProcessException, RemoteException {
		// Two Strings in and no result, with the same structure as setParentID, under the
		// operation name setTypeName.
		while (true) {
		if (!Util.isLocal(this)) {
		InputStream in = null;
	        try {
		        OutputStream out = (OutputStream)_request("setTypeName", true);
		              out.write_value(
		                  key, 
		                  (Class)(class$java$lang$String == null ? 
		                  (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String));
		              out.write_value(
		                  typeName, 
		                  (Class)(class$java$lang$String == null ? 
		                  (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String));
		        _invoke(out);

			return;

		} catch (ApplicationException ex) { 	

			in = (InputStream)ex.getInputStream();
			String id = in.read_string();
			
			if (id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0"))
				throw (CHARemoteProcessException)
				in.read_value((Class)(
					class$com$ibm$btt$cha$ejb$CHARemoteProcessException == null ? 
				(class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$(
						"com.ibm.btt.cha.ejb.CHARemoteProcessException")) : 
				class$com$ibm$btt$cha$ejb$CHARemoteProcessException));
			throw new UnexpectedException(id);

		} catch (SystemException ex) { 
			throw Util.mapSystemException(ex);

		} catch (RemarshalException ex) { 	
                } finally { 
			_releaseReply(in);
                }

		} else {
                 ServantObject so = (ServantObject)( _servant_preinvoke ("setTypeName",
                 class$com$ibm$btt$cha$ejb$CHASession == null ? (class$com$ibm$btt$cha$ejb$CHASession = class$(
                                 "com.ibm.btt.cha.ejb.CHASession")) : class$com$ibm$btt$cha$ejb$CHASession) );
                 if (so == null) continue;
                 try {
                         CHASession localTarget = (CHASession) so.servant;

                 localTarget.setTypeName(key, typeName);

                        
                 } catch(Throwable ex) {
                      Throwable exCopy = (Throwable)
                     Util.copyObject(ex, _orb());
                     if (exCopy instanceof CHARemoteProcessException)
                         throw (CHARemoteProcessException) exCopy;
                     throw Util.wrapException(exCopy);

                 } finally {
                         _servant_postinvoke (so);
                 }
                 return;

                        } //end local
                } //end while
	} //end method


    /**
     * Sends a String and a SortedTable and returns an int. No application exception is declared,
     * so every exception reply becomes UnexpectedException.
     */
    public int setValueAt(String p1, SortedTable p2) throws java.rmi.RemoteException{
        // Retried after a remarshal request or when no local servant is available
        while(true) {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    try {
                        // Mangled because setValueAt is overloaded: (String, SortedTable) becomes
                        // setValueAt__CORBA_WStringValue__com_ibm_btt_base_SortedTable, while the
                        // three-argument form ends in __java_io_Serializable.
                        OutputStream out = (OutputStream) _request("setValueAt__CORBA_WStringValue__com_ibm_btt_base_SortedTable", true);
                        out.write_value(p1, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                        out.write_value(p2, (class$com$ibm$btt$base$SortedTable != null ? class$com$ibm$btt$base$SortedTable : (class$com$ibm$btt$base$SortedTable = class$("com.ibm.btt.base.SortedTable"))));
                        in = (InputStream) _invoke(out);
                        // A Java int maps to the 32-bit CORBA long, so read_long returns exactly
                        // the int the server sent and the cast changes nothing.
                        int $result = (int) (in.read_long());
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
                ServantObject so = _servant_preinvoke("setValueAt__CORBA_WStringValue__com_ibm_btt_base_SortedTable", (class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession"))));
                if (so == null) {
                    continue;
                }
                try {
                    int $result;
                    try{
                        // Both arguments are copied together before the servant sees them, so the
                        // servant cannot change the caller's SortedTable.
                        Object[] _params = Util.copyObjects(new Object[]{p1,p2}, _orb());
                        $result = ((com.ibm.btt.cha.ejb.CHASession)(so.servant)).setValueAt(((java.lang.String)_params[0]), ((com.ibm.btt.base.SortedTable)_params[1]));
                    } catch(Throwable ex) {
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        throw Util.wrapException(exCopy);
                    }
                    // Returned after the inner try, and before the outer finally block releases
                    // the servant.
                    return $result;
                } finally {
                    _servant_postinvoke(so);
                }
            }
        }
    }

    /**
     * Sends two Strings and a Serializable, the last one as a CORBA any, and expects no result.
     * CHARemoteProcessException is the declared application exception.
     */
    public void setValueAt(String p1, String p2, Serializable p3) throws CHARemoteProcessException, java.rmi.RemoteException{
        while(true) {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    try {
                        // The suffix __java_io_Serializable names the third parameter's Java type,
                        // which is how the server tells this overload from the SortedTable one.
                        OutputStream out = (OutputStream) _request("setValueAt__CORBA_WStringValue__CORBA_WStringValue__java_io_Serializable", true);
                        out.write_value(p1, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                        out.write_value(p2, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                        // p3 is written as an any carrying its own runtime type.
                        Util.writeAny(out, p3);
                        _invoke(out);
                        return;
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
                ServantObject so = _servant_preinvoke("setValueAt__CORBA_WStringValue__CORBA_WStringValue__java_io_Serializable", (class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession"))));
                if (so == null) {
                    continue;
                }
                try {
                    try{
                        // All three arguments are copied together, and the servant receives only
                        // the copies.
                        Object[] _params = Util.copyObjects(new Object[]{p1,p2,p3}, _orb());
                        ((com.ibm.btt.cha.ejb.CHASession)(so.servant)).setValueAt(((java.lang.String)_params[0]), ((java.lang.String)_params[1]), ((java.io.Serializable)_params[2]));
                    } catch(Throwable ex) {
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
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

    /**
     * One String in, a Vector out, with no application exception declared. The local result is
     * copied before it is returned.
     */
    public com.ibm.btt.base.Vector toStrings(String p1) throws java.rmi.RemoteException{
        while(true) {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    try {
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
                        // The servant's Vector is copied inside the inner try, so a copy failure
                        // is wrapped like a servant failure.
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

    /**
     * Sends two Strings and a Serializable and returns an int. CHARemoteProcessException is
     * recognised in both paths.
     */
    public int trySetElementAt(String p1, String p2, Serializable p3) throws CHARemoteProcessException, java.rmi.RemoteException{
        while(true) {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    try {
                        OutputStream out = (OutputStream) _request("trySetElementAt", true);
                        out.write_value(p1, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                        out.write_value(p2, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))));
                        Util.writeAny(out, p3);
                        in = (InputStream) _invoke(out);
                        // The int result arrives as a 32-bit CORBA long.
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
                        // Copies all three arguments before the servant call, so the servant works
                        // on its own copy of p3.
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
     * One String in and no result. A failure while the exception reply is read is mapped by the
     * inner catch; failures during the request are mapped by the outer one.
     */
    public void unchain(String j1) 
    throws CHARemoteProcessException, java.rmi.RemoteException
    {
        while (true) {
            if (!javax.rmi.CORBA.Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.OutputStream _out = null;
                org.omg.CORBA_2_3.portable.InputStream _in = null;
                try {
                    _out = (org.omg.CORBA_2_3.portable.OutputStream) _request("unchain", true);
                    // The String is cast to Serializable only to satisfy the write_value
                    // signature. A String is always Serializable, so the cast cannot fail.
                    _out.write_value((java.io.Serializable) j1, (java.lang.Class) class$java$lang$String != null ? (java.lang.Class) class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    _invoke(_out);
                    return;
                } catch (org.omg.CORBA.portable.ApplicationException ex) {
                    // Nested try: reading the exception id or value may raise a SystemException of
                    // its own.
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
                org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("unchain", (java.lang.Class) class$com$ibm$btt$cha$ejb$CHASession != null ? (java.lang.Class) class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
                if (so == null)
                    continue;
                try {
                    ((CHASession) so.servant).unchain(j1);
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
    } // unchain

    /**
     * Three Strings in, a DataElement out. The remote path reads the result as a value, and the
     * local path copies the servant's result.
     */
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
                    _in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
                    // The DataElement class is the expected value type of the normal reply.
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
                    // Only the result is copied; the three String arguments go to the servant as
                    // they are.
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

    /**
     * A String, a com.ibm.btt.base.Hashtable and a String in, a DataElement out. The local path
     * copies both the arguments and the result.
     */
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
                    // The Hashtable is written as a value type, so the server works on a copy of
                    // its contents.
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
                    // The three arguments are copied in one call, and index 1 holds the Hashtable
                    // copy that the servant receives.
                    java.lang.Object[] rvCopy = (java.lang.Object[]) javax.rmi.CORBA.Util.copyObjects(new java.lang.Object[] { j1, j2, j3 }, _orb());
                    String j1Orig = (java.lang.String) rvCopy[0];
                    com.ibm.btt.base.Hashtable j2Orig = (com.ibm.btt.base.Hashtable) rvCopy[1];
                    String j3Orig = (java.lang.String) rvCopy[2];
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
    
    /**
     * A String, a Vector and a String in, with no result. Both paths treat the Vector as a value,
     * so the server side never changes the caller's instance.
     */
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
                    _out.write_value((java.io.Serializable) j2, (java.lang.Class) class$com$ibm$btt$base$Vector != null ? (java.lang.Class) class$com$ibm$btt$base$Vector : (class$com$ibm$btt$base$Vector = class$("com.ibm.btt.base.Vector")));
                    _out.write_value((java.io.Serializable) j3, (java.lang.Class) class$java$lang$String != null ? (java.lang.Class) class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                    // No result is read, so _in stays null on success and the finally block
                    // releases null.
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
                    // The copied Vector at index 1 goes to the servant in place of the caller's
                    // own.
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
        // The cast to T is unchecked and erased, so it performs no check at run time and the
        // original throwable leaves as it is. The RuntimeException return type only lets callers
        // write throw rethrow$(x).
        throw (T) thrown;
    }
   
}
