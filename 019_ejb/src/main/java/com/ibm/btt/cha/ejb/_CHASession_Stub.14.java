package com.ibm.btt.cha.ejb;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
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

public class _CHASession_Stub extends Stub implements CHASession {
	/**
	 * Class objects are looked up by name on first use and cached in these fields. Every use site
	 * checks for null and assigns the result on the first lookup.
	 */
	static Class class$javax$ejb$SessionContext;
	static Class class$com$ibm$btt$cha$ejb$CHASession;
	static Class class$java$lang$String;
	static Class class$com$ibm$btt$cha$ejb$CHARemoteProcessException;

	/* (non-Javadoc)
	 * @see com.ibm.btt.cha.ejb.CHASession#setParentID(java.lang.String, java.lang.String)
	 */
	public void setParentID(String key, String parentID)
		throws CHARemoteProcessException, RemoteException {
		// Each pass of this loop either returns, throws, or retries after a remarshal or a missing
		// local servant.
		while (true) {
		if (!Util.isLocal(this)) {
		InputStream in = null;
	        try {
		        OutputStream out = (OutputStream)_request("setParentID", true);
		              // Arguments are written in declaration order, key first and then parentID.
		              // The receiving side reads them in that same order.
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
			// The first item in the exception reply is its repository id. It must be read before
			// the value, because it decides which class the rest of the stream is read as.
			String id = in.read_string();
			
			if (id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0"))
				throw (CHARemoteProcessException)
				in.read_value((Class)(
					class$com$ibm$btt$cha$ejb$CHARemoteProcessException == null ? 
				(class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$(
						"com.ibm.btt.cha.ejb.CHARemoteProcessException")) : 
				class$com$ibm$btt$cha$ejb$CHARemoteProcessException));
			// Any id other than the declared exception is reported to the caller as an
			// UnexpectedException that carries the id.
			throw new UnexpectedException(id);

		} catch (SystemException ex) { 
			// CORBA system exceptions are turned into java.rmi RemoteException subclasses, so
			// callers only see exceptions from the remote interface's throws clause.
			throw Util.mapSystemException(ex);

		} catch (RemarshalException ex) { 	
                } finally { 
			// in is null unless an ApplicationException arrived, so a normal return, a
			// SystemException or a remarshal all release a null reply.
			_releaseReply(in);
                }

		} else {
                 ServantObject so = (ServantObject)( _servant_preinvoke ("setParentID",
                 class$com$ibm$btt$cha$ejb$CHASession == null ? (class$com$ibm$btt$cha$ejb$CHASession = class$(
                                 "com.ibm.btt.cha.ejb.CHASession")) : class$com$ibm$btt$cha$ejb$CHASession) );
                 // A null servant means the object cannot be called in-process right now, so the
                 // loop starts over and re-checks isLocal, which may send the call through the
                 // remote path instead.
                 if (so == null) continue;
                 try {
                         CHASession localTarget = (CHASession) so.servant;

                 localTarget.setParentID(key, parentID);

                        
                 } catch(Throwable ex) {
                      // The thrown exception is copied through the ORB before it is rethrown, so a
                      // local caller gets the same pass-by-value exception it would get from a
                      // remote call and never shares the servant's instance.
                      Throwable exCopy = (Throwable)
                     Util.copyObject(ex, _orb());
                     // Only the declared application exception passes through unwrapped. Any other
                     // Throwable is turned into a RemoteException by wrapException, matching what
                     // a remote caller would see.
                     if (exCopy instanceof CHARemoteProcessException)
                         throw (CHARemoteProcessException) exCopy;
                     throw Util.wrapException(exCopy);

                 } finally {
                         // This runs on every exit from the local path, including the throws
                         // above, so each successful preinvoke is always paired with a postinvoke.
                         _servant_postinvoke (so);
                 }
                 return;

                        } //end local
                } //end while
	} //end method

	/* (non-Javadoc)
	 * @see com.ibm.btt.cha.ejb.CHASession#setRoot(java.lang.String)
	 */
	public void setRoot(String root)
		throws CHARemoteProcessException, RemoteException {
		while (true) {
		if (!Util.isLocal(this)) {
		InputStream in = null;
	        try {
		        // Same single-argument pattern as setParentID. The true flag means a reply is
		        // expected.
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
		while (true) {
		if (!Util.isLocal(this)) {
		org.omg.CORBA.portable.InputStream in = null;
	        try {
		        // The operation is named "_set_sessionContext", which is the IIOP name for an
		        // attribute setter, not "setSessionContext". The local preinvoke below uses the
		        // same name.
		        OutputStream out = (OutputStream)_request("_set_sessionContext", true);
		              // The context is cast to Serializable so it can be written as a value type.
		              // A context that is not Serializable fails here with a ClassCastException.
		              out.write_value(
		                  (java.io.Serializable) sessionContext1, 
		                  (Class)(class$javax$ejb$SessionContext == null ? 
		                  (class$javax$ejb$SessionContext = class$("javax.ejb.SessionContext")) : class$javax$ejb$SessionContext));
		        _invoke(out);

			return;

		} catch (ApplicationException ex) { 	

			in = (InputStream)ex.getInputStream();
			String id = in.read_string();
			
			// This method declares no application exception, so every exception id in the reply
			// becomes an UnexpectedException.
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

                  // The argument is copied before the local call so the servant never holds the
                  // caller's own object, keeping the same by-value semantics as the remote path.
                  javax.ejb.SessionContext contextCopy =
                         (javax.ejb.SessionContext)
                         Util.copyObject(sessionContext1, _orb());

                 localTarget.setSessionContext(contextCopy);

                        
                 } catch(Throwable ex) {
                      Throwable exCopy = (Throwable)
                     Util.copyObject(ex, _orb());
                     // No exception passes through unwrapped here, because this method declares
                     // only RemoteException.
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
			
			// This is the same id check as in setParentID. The id string has to match what the
			// server side writes for CHARemoteProcessException.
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

}// end class
