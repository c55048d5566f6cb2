package com.ibm.btt.services.comms;

/**
 * A CCMessage encapsulates information canonical parses of messages on the way to the comms layer.
 * It carries outgoing data, incoming data, return codes etc.
 * The fields and methods should be specialized to meet the needs of servers of any given
 * application subject. 
 */

public class CCMessage {

  private static final String COPYRIGHT = 
      "Licensed Materials - Property of IBM Restricted " +
      "Materials of IBM 5724-H82 (C) Copyright IBM Corp. " +
      "2007 All Rights Reserved. US Government Users " +
      "Restricted Rights - Use, duplication or disclosure " + 
      "restricted by GSA ADP Schedule Contract with IBM Corp ";

  /* the data received from the partner */
  public String dataReceived = null;
  /**
   * Starts at -1 so a message whose receive never set a code can be told apart from any code a
   * receive did set.
   */
  public int receiveRC = -1;
  public boolean timeout = false;
  public boolean dataSent = false;

  /**
   * Finalize.
   * 
   */
  public void finalize() {
    // Clears only the reference to the received text; the flags and the return code keep their
    // values.
    dataReceived = null;
  }

  /**
   * Returns the dataReceived.
   * 
   * @return String
   */
  public String getDataReceived() {
    return dataReceived;
  }

  /**
   * Returns the dataSent.
   * 
   * @return boolean
   */
  public boolean getDataSent() {
    return dataSent;
  }

  /**
   * Returns the rc.
   * 
   * @return int
   */
  public int getReceiveRC() {
    return receiveRC;
  }

  /**
   * Returns the timeout.
   * 
   * @return boolean
   */
  public boolean getTimeout() {
    return timeout;
  }

  /**
   * Sets the dataReceived.
   * 
   * @param aData
   *          The dataReceived to set
   */
  public void setDataReceived(String aData) {
    // Stores the reference as given; null is accepted, so callers of getDataReceived must allow
    // for null.
    dataReceived = aData;
  }

  /**
   * Sets the dataSent.
   * 
   * @param aDataSent
   *          The dataSent to set
   */
  public void setDataSent(boolean aDataSent) {
    dataSent = aDataSent;
  }

  /**
   * Sets the rc.
   * 
   * @param aRC
   *          The rc to set
   */
  public void setReceiveRC(int aRC) {
    receiveRC = aRC;
  }

  /**
   * Sets the timeout.
   * 
   * @param aTimeout
   *          The timeout to set
   */
  public void setTimeout(boolean aTimeout) {
    timeout = aTimeout;
  }
}
