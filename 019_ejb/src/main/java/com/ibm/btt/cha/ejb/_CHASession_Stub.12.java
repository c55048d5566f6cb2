package com.ibm.btt.cha.ejb;
import com.ibm.btt.base.DataElement;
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

/**
 * RMI-IIOP client stub for CHASession: each method marshals its arguments into a CORBA request
 * when the target is remote, or calls the servant directly when it lives in the same ORB.
 */
public class _CHASession_Stub extends Stub implements CHASession {
  /**
   * Each Class field is loaded lazily by name on first use and then kept; a race only loads the
   * same Class twice.
   */
  static Class class$com$ibm$btt$cha$ejb$CHASession;

  static Class class$java$lang$String;

  static Class class$com$ibm$btt$cha$ejb$CHARemoteProcessException;

  static Class class$com$ibm$btt$base$DataElement;

  /**
   * Removes the element matching key and buttonId on the session bean and returns the removed
   * DataElement as a copy.
   */
  public DataElement removeAtAnyLevel(String key, String buttonId)
      throws CHARemoteProcessException, RemoteException {
    try {
      while (true) {
        if (!Util.isLocal(this)) {
          try {
            InputStream $in = null;

            try {
              OutputStream $out = (OutputStream) _request(
                  "removeAtAnyLevel", true);
              // Strings go through write_value as value types, not write_string, so a null key or
              // buttonId can be sent.
              $out.write_value(key,
                  class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
              $out.write_value(buttonId,
                  class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")));
              $in = (InputStream) _invoke($out);
              // The reply is read as a DataElement value type; the order of writes and reads must
              // match the server skeleton exactly.
              DataElement $result = (DataElement) $in.read_value(class$com$ibm$btt$base$DataElement != null ? class$com$ibm$btt$base$DataElement
                  : (class$com$ibm$btt$base$DataElement = class$("com.ibm.btt.base.DataElement")));
              return $result;
            } catch (ApplicationException $ex) {
              $in = (InputStream) $ex.getInputStream();
              String $id = $in.read_string();
              // Only the repository ID of CHARemoteProcessException is expected from the server;
              // any other ID becomes an UnexpectedException, which is a RemoteException.
              if (!$id.equals("IDL:com/ibm/btt/cha/ejb/CHARemoteProcessEx:1.0"))
                throw new UnexpectedException($id);
              CHARemoteProcessException $ex2 = (CHARemoteProcessException) $in.read_value(class$com$ibm$btt$cha$ejb$CHARemoteProcessException != null ? class$com$ibm$btt$cha$ejb$CHARemoteProcessException
                  : (class$com$ibm$btt$cha$ejb$CHARemoteProcessException = class$("com.ibm.btt.cha.ejb.CHARemoteProcessException")));
              throw $ex2;
            } catch (RemarshalException $rm) {
              // A RemarshalException means the ORB wants the request sent again, so the loop
              // rebuilds and resends the whole request from scratch.
              continue;
            } finally {
              // The reply stream is released on every exit path; $in stays null unless an
              // ApplicationException supplied one, and that null is passed on as is.
              _releaseReply($in);
            }
          } catch (SystemException $ex) {
            // CORBA system exceptions are turned into the matching java.rmi RemoteException so
            // callers see only the declared exception types.
            throw Util.mapSystemException($ex);
          }
        } else {
          ServantObject _so = _servant_preinvoke("removeAtAnyLevel", class$com$ibm$btt$cha$ejb$CHASession != null ? class$com$ibm$btt$cha$ejb$CHASession
              : (class$com$ibm$btt$cha$ejb$CHASession = class$("com.ibm.btt.cha.ejb.CHASession")));
          // A null servant means the local call cannot go ahead in-process, so the loop tries
          // again and Util.isLocal decides the path afresh.
          if (_so == null)
            continue;
          try {
            CHASession servant = (CHASession) _so.servant;
            DataElement $result = servant.removeAtAnyLevel(key, buttonId);
            // The result is copied through the ORB so the caller gets pass-by-value behaviour even
            // on the local path and cannot change the servant's object.
            return (DataElement) Util.copyObject($result, _orb());
          } catch (Throwable $ex) {
            // The exception is copied for the same reason as results, before its type is tested,
            // so the caller never shares the servant's instance.
            $ex = (Throwable) Util.copyObject($ex, _orb());
            if (($ex instanceof CHARemoteProcessException) == true)
              throw (CHARemoteProcessException) $ex;
            // Any other failure from the servant, checked or unchecked, is wrapped by
            // Util.wrapException rather than thrown bare.
            throw Util.wrapException($ex);
          } finally {
            _servant_postinvoke(_so);
          }
        }
      }
    } catch (Throwable undeclared$) {
      // Catches whatever escapes the loop, including the declared CHARemoteProcessException and
      // RemoteException, and passes it to rethrow$.
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Sends buttonId to the session's removeChild; it returns nothing and may throw
   * CHARemoteProcessException.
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
              // No reply body is read for a void method; reaching here means the call succeeded.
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
   * Sends instanceName to the session's removeInstance with the same remote and local paths as the
   * other methods.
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
   * Passes indexName and flag to the session's setAddToDynamicKColl; the arguments are primitives
   * or strings, so nothing is copied on the local path.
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
              // The boolean follows the string, in the same order as the parameters of the remote
              // method.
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
}
