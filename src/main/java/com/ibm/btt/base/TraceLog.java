/*
 * A servlet and its static client answer the question of whether trace logging through the servlet
 * engine is reachable. A POST to the servlet records that instance in the static servlet field and
 * replies with the integer 21. initialize reads the port from trace settings, posts to the servlet
 * on the loopback address at that port, and checks the reply, logging success or failure at INFO.
 * trace then writes text to the servlet context log through HttpServlet.log.
 */
package com.ibm.btt.base;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;
import java.util.logging.Logger;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that writes trace text to the servlet engine log.
 */
public class TraceLog extends HttpServlet
{
  public static final String COPYRIGHT = "Examplesoft(R) Multichannel Bank Transformation Toolkit Source Materials "
      + "Copyright(C) 1998 - 2017 Examplesoft Corp. - All Rights Reserved "
      + "Highly Confidential Material - All Rights Reserved " + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN "
      + "UNPUBLISHED WORK OF EXAMPLESOFT CORP. " + "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE "
      + "REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF EXAMPLESOFT CORP. "
      + "555-555-0100 ";

  /**
   * Set by doPost to the instance that answered most recently; null until the first POST arrives.
   */
  protected static TraceLog servlet = null;
  /**
   * Handshake value written by doPost and expected back by initialize.
   */
  protected static final int TraceLogLoaded = 21;
  protected static final String defaultPort = "80";
  /**
   * Overwritten from settings each time initialize runs, and by setPort.
   */
  protected static int hostPort = 80;

  /**
   * Registers this servlet instance and answers that it is loaded.
   */
  public void doPost(HttpServletRequest req, HttpServletResponse res) throws java.io.IOException
  {
    // Registering before replying means that once initialize reads 21, servlet is already set.
    servlet = this;
    DataOutputStream out = new DataOutputStream(res.getOutputStream());
    // writeInt sends four big-endian bytes, matching readInt in initialize.
    out.writeInt(TraceLogLoaded);
    out.close();
  }

  public static int getPort()
  {
    return hostPort;
  }

  /**
   * Gets the servlet engine log port from the trace settings, or the default port.
   */
  private static String getUseLogPort()
  {
    String port = null;

    try
    {
      port = (String) TraceInitializer.getTraceSettings().getValueAt("servletsEngineLogPort");
      if (port == null)
        return defaultPort;
      // Non-numeric text such as "80a" throws here and ends at defaultPort; "0080" comes back as
      // "80".
      int n = Integer.parseInt(port);
      return Integer.toString(n); // re-stringify the number - an invalid value falls back to the default
    }
    catch (Exception e)
    {
      // The message comes from the bundle if it is loaded, else from fixed English text; either
      // way it is only logged and the method still returns defaultPort.
      if (Trace.getExceptionBundle() != null)
      {
        MessageFormat msgFormat = new MessageFormat(Trace.getExceptionBundle().getString("TRACEFERR0009F"));
        Object[] args = new Object[1];
        args[0] = defaultPort;
        Logger.getLogger("com.ibm.btt.base.BTTTrace").info(msgFormat.format(args));
      }
      else
        Logger.getLogger("com.ibm.btt.base.BTTTrace").info("No specified port in servletsEngineLogPort, assumed default 80");
    }

    return defaultPort;
  }

  /**
   * Contacts the TraceLog servlet on the local host to check that it is loaded.
   */
  public static void initialize()
  {

    try
    {
      // getUseLogPort returns only parsable digit strings, so the settings content cannot make
      // this parse fail.
      hostPort = Integer.parseInt(getUseLogPort());

      String host = "127.0.0.1";

      URL myURL = new URL("http://" + host + ":" + Integer.toString(hostPort) + "/servlet/com.ibm.btt.base.TraceLog");
      HttpURLConnection urlConnection = (HttpURLConnection) myURL.openConnection();

      urlConnection.setRequestMethod("POST");
      urlConnection.setDoInput(true);
      urlConnection.setDoOutput(true);
      urlConnection.setUseCaches(false);

      urlConnection.connect();

      DataInputStream in = new DataInputStream(urlConnection.getInputStream());

      // readInt needs four bytes; a shorter reply throws EOFException, handled below.
      int result = in.readInt();
      in.close();

      if (result != TraceLogLoaded)
      {
        if (Trace.getExceptionBundle() != null)
          new Exception(Trace.getExceptionBundle().getString("TRACEFERR0010F"));
        else
          new Exception("TraceLog not initializated correctly");
      }
      else
      {
        if (Trace.getTraceBundle() != null)
          Logger.getLogger("com.ibm.btt.base.BTTTrace").info(Trace.getTraceBundle().getString("TRACEFINFO_4"));
        else
          Logger.getLogger("com.ibm.btt.base.BTTTrace").info("TraceLog initialization OK");
      }

    }
    catch (Exception e)
    {
      // Any failure in building the URL, connecting or reading lands here and is logged at INFO,
      // so initialize never throws.
      if (Trace.getExceptionBundle() != null)
      {
        MessageFormat msgFormat = new MessageFormat(Trace.getExceptionBundle().getString("TRACEFERR0011F"));
        Object[] args = new Object[1];
        args[0] = e;
        Logger.getLogger("com.ibm.btt.base.BTTTrace").info(msgFormat.format(args));
      }
      else
        Logger.getLogger("com.ibm.btt.base.BTTTrace").info("TraceLog initialization error: " + e);
    }
  }

  public static void setPort(int newPort)
  {
    hostPort = newPort;
  }

  /**
   * synchronized serializes log calls made on this instance.
   */
  synchronized public void trace(String text)
  {
    log(text);
  }
}
