/*
 * Listens for destroyed HTTP sessions and releases the session manager's state for each one.
 * sessionDestroyed hands the session to clean_up, which does nothing unless CSSessionHandler
 * reports J2EE sessions as enabled. Otherwise it looks up the matching SessionEntry and prunes its
 * current context, whether the entry holds the Context itself or only its instance id. It then
 * removes the entry from CSSessionHandler. Any exception during cleanup is logged at WARNING with
 * its stack trace and not rethrown, so the container's session teardown goes on.
 */
package com.ibm.btt.sm;

import com.ibm.btt.base.Context;
import com.ibm.btt.base.ContextFactory;
import com.ibm.btt.utils.StringUtils;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class TimeoutHandler implements HttpSessionListener
{
  public static final String COPYRIGHT =
    "Sample Vendor(R) Multichannel Bank Transformation Toolkit "
      + "Source Materials Copyright(C) 2004 - 2017 Sample Vendor Co. "
      + "- All Rights Reserved Highly Confidential Material - All Rights Reserved "
      + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK "
      + "OF SAMPLE VENDOR CO. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS "
      + "WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION "
      + "OF SAMPLE VENDOR CO. 555-0100 ";

  /**
   * logger used to log debugging statements
   */
  private static Logger logger = Logger.getLogger(TimeoutHandler.class.getName());

  public TimeoutHandler()
  {
    super();
  }

  /**
   * @param session
   *          HttpSession instance that expired
   */
  static public void clean_up(HttpSession session)
  {
    if (!CSSessionHandler.isJ2EESessionEnabled()) return;

    try
    {
      if (logger.isLoggable(Level.FINE))
        logger.fine(StringUtils.contactString("HttpSession id=", session.getId(), " expired, BTT performs housekeeping for it"));

      SessionEntry se = CSSessionHandler.getSession(session);
      if (se == null)
      {
        // the expired SessionEntry has already been removed
        return;
      }
      /*
       * The current context is either a Context instance or the instance id
       * of a Context; in both cases it is pruned.
       */
      Object ctx = se.getCurrentContext();
      // getCurrentContext may first fire the cache callback's onRetrieveIdleContext if the entry
      // is flagged idle; a value that is neither a Context nor a String, including null, skips
      // pruning and goes straight to removal.
      if (ctx instanceof Context)
      {
        if (logger.isLoggable(Level.FINE))
          logger.fine(StringUtils.contactString(" context which hashcode=", ctx.hashCode(), " sessionid=", session.getId(), " will be removed"));

        Context context = (Context) ctx;
        context.prune();
      }
      else if (ctx instanceof String)
      {
        if (logger.isLoggable(Level.FINE))
          logger.fine(StringUtils.contactString(" context which instanceId=", ctx, " sessionid=", session.getId(), " will be removed"));

        Context context = ContextFactory.getContextByInstanceID((String) ctx);
        // An instance id with no live Context in ContextFactory is skipped quietly rather than
        // treated as an error.
        if (context != null)
        {
	      context.prune();
        }
      }

      // Removal comes after pruning, so the context is released while the entry is still
      // registered with CSSessionHandler.
      CSSessionHandler.removeSession(session);

    }
    catch (Exception e)
    {
      // A failure before this point leaves the remaining steps undone for this session, since the
      // exception ends clean_up.
      if (logger.isLoggable(Level.WARNING))
        logger.warning(StringUtils.contactString("error occured while performa housekeeping http session=", session.getId(), " \r\nexception is", Arrays.toString(e.getStackTrace())));
    }
  }

  @Override
  public void sessionCreated(HttpSessionEvent arg0)
  {
    // Doing nothing
  }

  /**
   * @param arg0
   *          HttpSessionEvent instance when a session is destroyed
   */
  @Override
  public void sessionDestroyed(HttpSessionEvent arg0)
  {
    // The servlet container calls this when a session is invalidated or times out; sessionCreated
    // needs no matching setup.
    clean_up(arg0.getSession());
  }
}
