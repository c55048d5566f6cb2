package com.ibm.btt.cs.servlet;

import com.ibm.btt.clientserver.ChannelSessionHandler;
import com.ibm.btt.clientserver.ChannelSessionStateChangedEvent;
import com.ibm.btt.event.CSServer;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Vector;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Bridges HttpSession unbinding to channel session removal events, so listeners learn when a
 * session ends.
 */
public class HttpSessionHandler extends ChannelSessionHandler implements HttpSessionBindingListener {
	private static final String COPYRIGHT = "Licensed Materials - Property of IBM "
        + "Restricted Materials of IBM 5648-D89 (C) Copyright IBM Corp. 2000"
        + " All Rights Reserved. US Government Users Restricted Rights - Use"
        + ", duplication or disclosure restricted by GSA ADP Schedule"
        + " Contract with IBM Corp ";
  /**
   * Channel session state changed listeners; not serialized.
   */
  protected transient Vector aChannelSessionStateChangedListener = null;
  /**
   * Construct an instance of <code>HttpSessionHandler</code>.
   */
  public HttpSessionHandler() {
    // CSServer.getInstance() is called only for its effect of creating the broadcast event server,
    // not for its result.
    super();
    // Make sure the broadcast event server is initialized.
    CSServer.getInstance();
  }

  /**
   * Read back previous state.
   */
  public void readExternal(ObjectInput in)
    throws IOException, ClassNotFoundException {
    // State is restored first, so the listener list checked below is the deserialized one.
    super.readExternal(in);

    // Make sure the broadcast event server is initialized.
    if ((super.aChannelSessionStateChangedListener == null) ||
        (super.aChannelSessionStateChangedListener.isEmpty()) ||
        (super.aChannelSessionStateChangedListener.indexOf(CSServer.getInstance()) ==
        -1))
      CSServer.getInstance();
  }

  /**
   * The implementation of
   * <code>javax.servlet.http.HttpSessionBindingListener</code>. Method
   * called when the handler is bound to a HTTPSession.
   */
  public void valueBound(HttpSessionBindingEvent anEvent) {

    // Binding triggers no action; only unbinding fires an event.
    if (anEvent.getSource() instanceof HttpSession) {}
  }

  /**
   * The implementation of
   * <code>javax.servlet.http.HttpSessionBindingListener</code>. Method
   * called when the handler is unbound from a HTTPSession.
   */
  public void valueUnbound(HttpSessionBindingEvent anEvent) {

    // Only HttpSession sources fire the event, and its payload is the session id, taken before the
    // session is gone.
    if (anEvent.getSource() instanceof HttpSession) {
      HttpSession aHttpSession = (HttpSession) anEvent.getSource();
      // Fire change event.
      fireSessionRemoved(new ChannelSessionStateChangedEvent(aHttpSession,
          aHttpSession.getId()));
    }
  }

  /**
   * Saves object state.
   */
  public void writeExternal(ObjectOutput s) throws IOException {
    // Make sure the broadcast event server is initialized.
    CSServer.getInstance();

    // The event server is initialized before the parent writes its state.
    super.writeExternal(s);
  }
}
