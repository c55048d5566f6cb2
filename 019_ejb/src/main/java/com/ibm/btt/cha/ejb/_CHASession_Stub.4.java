package com.ibm.btt.cha.ejb;
import com.ibm.btt.base.Vector;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;

import javax.ejb.EJBHome;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

/**
 * RMI-IIOP stub (client-side proxy).
 */   
      public class _CHASession_Stub extends
        javax.rmi.CORBA.Stub
        implements com.ibm.btt.cha.ejb.CHASession
{
    /**
     * These Class fields start null and are filled on first use by the ternaries below, so each
     * lookup by name runs once and is then reused.
     */
    static Class class$javax$ejb$EJBHome;
    static Class class$javax$ejb$EJBObject;
    static Class class$com$ibm$btt$cha$ejb$CHASession;
    static Class class$java$lang$String;
    static Class class$com$ibm$btt$cha$ejb$CHARemoteProcessException;
    static Class class$com$ibm$btt$base$Vector;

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
        if(Util.isLocal(this)){
             // Null from the pre-invoke means the servant cannot be used in-process this time, so
             // the loop retries, re-checking locality on the next pass.
             ServantObject servantobject = _servant_preinvoke("getContextNamed", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
            if(servantobject == null){
			      continue;
			}else{
			    try{
			        com.ibm.btt.cha.ejb.CHASession servant = (com.ibm.btt.cha.ejb.CHASession) servantobject.servant;
                    // The String result is returned without passing it through copyObject, unlike
                    // the results in the other methods.
                    return servant.getContextNamed(objectName);
                }
                catch (java.lang.Throwable throwable) {
                    // The throwable is copied through the ORB so the caller gets the same copy
                    // semantics as a remote call. Only CHARemoteProcessException keeps its
                    // declared type; anything else is wrapped.
                    Throwable t = (java.lang.Throwable) Util.copyObject(throwable, _orb());
                    if (t instanceof com.ibm.btt.cha.ejb.CHARemoteProcessException)
                        throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) t;
                    else 
                    throw Util.wrapException(t);
                }
                finally {
                    // Post-invoke runs on success and on failure, pairing every successful
                    // pre-invoke.
                    _servant_postinvoke(servantobject);
                }              
    	    }
        }else{
            org.omg.CORBA_2_3.portable.OutputStream _request = null;
            org.omg.CORBA_2_3.portable.InputStream _reply = null;
            try {
                // True asks for a reply, making this a two-way call whose result is read from the
                // reply stream.
                _request = (org.omg.CORBA_2_3.portable.OutputStream) _request("getContextNamed", true);
                _request.write_value(objectName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                // The reply and the request use the CORBA 2.3 stream types because value types are
                // written and read with write_value and read_value.
                _reply = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_request);
                String ex = (String)_reply.read_value(class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                return ex;
            } catch(ApplicationException _ex) {
                try {      
		            // A user exception arrives as a reply stream that begins with its repository
		            // id. That id must be read before the exception body.
		            _reply = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
		            String _exName = _reply.read_string();
                    // Only this repository id is mapped back to the declared checked exception.
                    // Any other id is reported as UnexpectedException carrying that id.
                    if( _exName.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0" ) ){
			    		throw (com.ibm.btt.cha.ejb.CHARemoteProcessException) _reply.read_value( class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
                    }
                    else{
            	    	throw new UnexpectedException(_exName);
                    }        
                }catch(SystemException ex){
                    // A system failure while unmarshalling the exception body is mapped to a
                    // RemoteException like any other system exception.
                    throw Util.mapSystemException(ex);
                }
            } catch(SystemException ex) {
                throw Util.mapSystemException(ex);
            } catch(RemarshalException ex) {
                // The ORB asked for the request to be sent again, so the loop rebuilds the request
                // from the start.
                continue;
            } finally {
                 // The reply is released on every exit path; it may still be null if the call
                 // failed before a reply arrived.
                 this._releaseReply(_reply);
            }
        }
      }
    } 

    /* (non-Javadoc)
     * @see com.ibm.btt.cha.ejb.CHASession#getContextTable()
     */
    public Vector getContextTable() throws RemoteException {
      while (true) {
        if(Util.isLocal(this)){
            // The operation name "_get_contextTable" is the IIOP name for reading the contextTable
            // property, not the Java method name.
            org.omg.CORBA.portable.ServantObject servantobject = _servant_preinvoke("_get_contextTable", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
            if(servantobject == null){
                // Same retry as above when the local servant is not available.
                continue;
            }else{
                try {
                    // The result is copied so the caller cannot share mutable state with the
                    // in-process bean.
                    return (Vector)Util.copyObject(((com.ibm.btt.cha.ejb.CHASession) servantobject.servant).getContextTable(), _orb());
                }  catch (java.lang.Throwable throwable) {
                    throw Util.wrapException((java.lang.Throwable) Util.copyObject(throwable, _orb()));
                }finally {
                    this._servant_postinvoke(servantobject);
                }
            }                    
        }else{
          org.omg.CORBA_2_3.portable.InputStream _reply = null;
          try {
              // There are no arguments, so the request is sent as soon as it is created.
              _reply = (org.omg.CORBA_2_3.portable.InputStream) this._invoke(this._request("_get_contextTable", true));
              Vector ex = (Vector)_reply.read_value(class$com$ibm$btt$base$Vector != null ? class$com$ibm$btt$base$Vector : (class$com$ibm$btt$base$Vector = class$("com.ibm.btt.base.Vector")));
              return ex;
          } catch(ApplicationException _ex) {
              try {
                  _reply = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream();
                  String _exName = _reply.read_string();
                  // No user exceptions are declared here, so every application exception id
                  // becomes UnexpectedException.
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

    /* (non-Javadoc)
     * @see javax.ejb.EJBObject#getEJBHome()
     */
    public EJBHome getEJBHome() throws RemoteException {
      while (true) {
        if(Util.isLocal(this)){
            // This is checked against EJBObject rather than CHASession, because getEJBHome belongs
            // to that interface.
            org.omg.CORBA.portable.ServantObject servantobject = _servant_preinvoke("_get_EJBHome", class$javax$ejb$EJBObject != null ? class$javax$ejb$EJBObject : (class$javax$ejb$EJBObject = class$("javax.ejb.EJBObject")));
            if(servantobject == null){
                continue;
            }else{
                try {
                    // The home reference is copied through the ORB, giving local callers the same
                    // semantics as remote ones.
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
              // Only the CORBA 2.3 stream casts are needed for value types. This path reads an
              // object reference, so the plain stream types are enough.
              _reply = this._invoke(this._request("_get_EJBHome", true));
              // read_Object with the EJBHome class narrows the incoming reference to that
              // interface.
              javax.ejb.EJBHome ex = (EJBHome)_reply.read_Object(class$javax$ejb$EJBHome != null ? class$javax$ejb$EJBHome : (class$javax$ejb$EJBHome = class$("javax.ejb.EJBHome")));
              return ex;
          } catch(ApplicationException _ex) {
              try {
                  _reply = _ex.getInputStream();
                  String _exName = _reply.read_string();
                  // No checked exceptions are declared besides RemoteException, so any application
                  // exception id is unexpected.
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
      while (true) {
        if(Util.isLocal(this)){
             ServantObject servantobject = _servant_preinvoke("getElementAt", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
            if(servantobject == null){
			      continue;
			}else{
			    try{
			        com.ibm.btt.cha.ejb.CHASession servant = (com.ibm.btt.cha.ejb.CHASession) servantobject.servant;
                    // The Serializable result is copied, so the local bean's object is never
                    // handed out directly.
                    return (Serializable) Util.copyObject(servant.getElementAt(objectName, elementName, isMarkable), _orb());
                }
                catch (java.lang.Throwable throwable) {
                    // This follows the same mapping as getContextNamed: copy the throwable,
                    // rethrow the declared type, wrap everything else.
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
                // Arguments must be written in the declared order (objectName, elementName,
                // isMarkable), which is the order the receiver reads them.
                _request.write_value(objectName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                _request.write_value(elementName, class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
                // The boolean is a primitive, so it goes on the wire without a value header.
                _request.write_boolean(isMarkable);
                _reply = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_request);
                // The declared return is Serializable, so the actual type is only known at
                // runtime. readAny reads a self-describing any rather than a fixed value type.
                Serializable ex = (Serializable)Util.readAny(_reply);
                return ex;
            } catch(ApplicationException _ex) {
                try {      
		            _reply = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
		            String _exName = _reply.read_string();
                    // The repository id check is identical to getContextNamed; any other id
                    // becomes UnexpectedException.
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
                // After a remarshal request, both arguments are written again on the next pass.
                continue;
            } finally {
                 this._releaseReply(_reply);
            }
        }
      }
    }
}
