package com.ibm.btt.clientserver;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocketFactory;

/**
 * API to provide a wrapper for Secure Socket Layer (SSL) calls.
 */
public interface SSLEnabler {
  /**
   * Property keys used to configure SSL to create instances
   */

  public final static String KEYSTORETYPE     = "sslEnabler.keyStoreType";
  /**
   * Property key names are shared with configuration; renaming a value breaks existing
   * configuration that uses the old key.
   */
  public final static String SRVPUBLICKEYPATH = "sslEnabler.srvPublicKeyPath";
  /**
   * Read together with SRVPUBLICKEYPATH to locate the server certificate.
   */
  public final static String SRVPUBLICKEYFILE = "sslEnabler.srvPublicKeyFile";
  /**
   * Key for a password, so its configured value should not be logged.
   */
  public final static String SRVPUBLICKEYPW   = "sslEnabler.srvPublicKeyPw";
  /**
   * Trust algorithm name, matched by getTrustAlgorithm.
   */
  public final static String TRUSTALGORITHM   = "sslEnabler.trustAlgorithm";
  /**
   * Boolean setting read by getClientAuthentication to decide whether the server asks the client
   * for credentials.
   */
  public final static String CLIENTAUTHENTICATION =
    "sslEnabler.clientAuthentication";
  /**
   * The client key pair settings are only needed when client authentication is on.
   */
  public final static String CLIENTKEYPAIRPATH =
    "sslEnabler.clientKeyPairPath";
  /**
   * Read together with CLIENTKEYPAIRPATH to locate the client key pair.
   */
  public final static String CLIENTKEYPAIRFILE =
    "sslEnabler.clientKeyPairFile";
  /**
   * Key for a password, so its configured value should not be logged.
   */
  public final static String CLIENTKEYPAIRPW = "sslEnabler.clientKeyPairPw";
  /**
   * Value is expected to be one of SSLv2, SSLv3 or TLS below.
   */
  public final static String SSLVERSION      = "sslEnabler.sslVersion";
  /**
   * Configures which suites getEnabledCipherSuites returns.
   */
  public final static String ENABLEDCIPHERSUITES =
    "sslEnabler.enabledCipherSuites";

  // Reserved word for procedure initializeSSL()
  public final static String FROMJAR = "fromJAR";
  // Constants that can be passed as SSLVersion
  public final static String SSLv2   = "SSLv2";
  /**
   * Protocol names are passed as given, so spelling must match what the SSL library accepts.
   */
  public final static String SSLv3   = "SSLv3";
  /**
   * Protocol name also used as the default below.
   */
  public final static String TLS     = "TLS";

  /**
   * Used when no SSLVERSION is configured; changing it changes the handshake for every such setup.
   */
  public static final String defaultSSLVersion = TLS;

  /**
   * Values in this group are compared as plain strings, so their exact spelling matters.
   */
  public static final String SSL010    = "SSL010";
  /**
   * Same group; compared as a plain string.
   */
  public static final String SSL011    = "SSL011";
  /**
   * Same group; compared as a plain string.
   */
  public static final String SSL012    = "SSL012";
  /**
   * Same group; compared as a plain string.
   */
  public static final String SSL013    = "SSL013";
  /**
   * Same group; compared as a plain string.
   */
  public static final String JSSE      = "JSSE";

  /**
   * Getter of an attribute of SSL certificate corresponding to the server
   * 
   * @return The attribute
   */
  public String getSrvPublicKeyFile();

  /**
   * Setter of an attribute of SSL certificate corresponding to the server
   * 
   * @param srvPublicKeyFile
   *          the attribute
   */
  public void setSrvPublicKeyFile(String srvPublicKeyFile);

  /**
   * Getter of an attribute of SSL certificate corresponding to the server
   * 
   * @return The attribute
   */
  public String getSrvPublicKeyPath();

  /**
   * Setter of an attribute of SSL certificate corresponding to the server
   * 
   * @param srvPublicKeyPath
   *          the attribute
   */
  public void setSrvPublicKeyPath(String srvPublicKeyPath);

  /**
   * Getter of an attribute of SSL certificate corresponding to the server
   * 
   * @return The attribute
   */
  public String getSrvPublicKeyPw();

  /**
   * Setter of an attribute of SSL certificate corresponding to the server
   * 
   * @param srvPublicKeyPw
   *          the attribute
   */
  public void setSrvPublicKeyPw(String srvPublicKeyPw);

  /**
   * Getter of an attribute of SSL certificate corresponding to the client
   * 
   * @return The attribute
   */
  public String getClientKeyPairPath();

  /**
   * Setter of an attribute of SSL certificate corresponding to the client
   * 
   * @param clientKeyPairPath
   *          the attribute
   */
  public void setClientKeyPairPath(String clientKeyPairPath);

  /**
   * Getter of an attribute of SSL certificate corresponding to the client
   * 
   * @return The attribute
   */
  public String getClientKeyPairFile();

  /**
   * Setter of an attribute of SSL certificate corresponding to the client
   * 
   * @param clientKeyPairFile
   *          the attribute
   */
  public void setClientKeyPairFile(String clientKeyPairFile);

  /**
   * Getter of an attribute of SSL certificate corresponding to the client
   * 
   * @return The attribute
   */
  public String getClientKeyPairPw();

  /**
   * Setter of an attribute of SSL certificate corresponding to the client
   * 
   * @param clientKeyPairPw
   *          the attribute
   */
  public void setClientKeyPairPw(String clientKeyPairPw);

  /**
   * Returns the SSL version that is used for the handshake protocol
   * 
   * @return the SSL version
   */
  public String getSSLVersion();

  /**
   * Sets the SSL version that is used for the handshake protocol
   * 
   * @param sslVersion
   *          the SSL version
   */
  public void setSSLVersion(String sslVersion);

  /**
   * Returns the SSLSocketFactory for the instance
   * 
   * @return the factory
   */
  public SSLSocketFactory getSSLfactory();

  /**
   * Sets the SSLSocketFactory for the instance
   * 
   * @param factory
   *          the factory
   */
  public void setSSLfactory(SSLSocketFactory factory);

  /**
   * Algorithm name used for trust checking of the server certificate.
   */
  public String getTrustAlgorithm();

  /**
   * Takes the value configured under TRUSTALGORITHM.
   */
  public void setTrustAlgorithm(String trustAlgorithm);

  /**
   * Store format used when loading keys and certificates.
   */
  public String getKeyStoreType();

  /**
   * Takes the value configured under KEYSTORETYPE.
   */
  public void setKeyStoreType(String keyStoreType);

  /**
   * Indicates if SSL is enabled
   * 
   * @return true if SSL is enabled
   */
  public boolean getEnableSSL();

  /**
   * Sets SSL as enabled or not enabled
   * 
   * @param value
   *          true to enable SSL
   */
  public void setEnableSSL(boolean value);

  /**
   * Indicate if the server should perform client authentication process
   * 
   * @return true if client authentication is performed
   */
  public boolean getClientAuthentication();

  /**
   * Sets the parameter that indicates if it is necessary to perform the client
   * authentication process
   * 
   * @param value
   *          true to perform client authentication
   */
  public void setClientAuthentication(boolean value);

  /**
   * Wrapper for the method initializeSSL. It configures the basic structure of
   * the class to support SSL functionalities
   * 
   * @param providerName
   *          The provider for which the methods of the factory are used.
   * @throws DSECSSSLException
   */
  public void initializeSSL(String providerName) throws DSECSSSLException;

  /**
   * Wrapper for the creation of a secure socket. When called, a secure socket
   * for communication is created and returned.
   * 
   * @param host
   *          Host to connect to
   * @param port
   *          Port to connect to
   * @return The secure socket
   * @throws UnknownHostException
   * @throws IOException
   */
  public Socket getSSLSocket(String host, int port)
    throws UnknownHostException, IOException;

  /**
   * Get the enabled cipher suites for the SSL communication
   * 
   * @return the enabled cipher suites
   */
  public String[] getEnabledCipherSuites();

  /**
   * Set the enabled cipher suites for the SSL communication
   * 
   * @param cipherSuites
   *          the cipher suites to enable
   */
  public void setEnabledCipherSuites(String[] cipherSuites);

  /**
   * Constant string kept in the class; no behaviour depends on it.
   */
  public static final String COPYRIGHT =
    "Examplesoft(R) Multichannel Bank Transformation Toolkit Source Materials "
      + "Copyright(C) 2003 - 2017 Examplesoft Ltd. - All Rights Reserved "
      + "Highly Confidential Material - All Rights Reserved "
      + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK "
      + "OF EXAMPLESOFT LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS "
      + "WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION "
      + "OF EXAMPLESOFT LTD. 555-0100 ";
}
