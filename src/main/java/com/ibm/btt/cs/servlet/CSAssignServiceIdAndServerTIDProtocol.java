/*
 * Runs the client side of a handshake with the server. ClientProcess takes the client's assign
 * connection and writes the service id, server id, TID and createSession flag as one sized block,
 * then reads the server's reply. On an OK status the reply fills the server TID, timeout, server
 * id, cookie flag and service id through the private setters. Because only ClientProcess calls
 * those setters, the getters return null, 0 or false until a handshake succeeds. Any other status
 * turns the server's exception text into a thrown Exception.
 */
package com.ibm.btt.cs.servlet;

import com.ibm.btt.base.Settings;
import com.ibm.btt.event.CSDataSender;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Locale;

public class CSAssignServiceIdAndServerTIDProtocol
{
    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example "
            + "Restricted Materials of Example 5648-D89 (C) Copyright Example Corp. 1998, 2003 "
            + "All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or disclosure "
            + "restricted by GSA ADP Schedule Contract with Example Corp ";

    private String _serviceId; //the id of the service the client wants to use
    private String _serverTID = null;
    private long serverId;
    private long timeout;
    private boolean fieldUseCookie;

    public CSAssignServiceIdAndServerTIDProtocol(CSClient aClient)
        throws java.lang.Exception
    {
        aClient.getCsAssignConnection();
    }

    public void ClientProcess(CSClient aClient) throws Exception
    {
        HttpURLConnectionThin aConnection = null;
        aConnection = aClient.getCsAssignConnection();

        DataOutputStream out =
            new DataOutputStream(aConnection.getOutputStream());
        DataInputStream in;

        CSDataSender sender = new CSDataSender();

        byte[] sessionIDKey;
        byte[] serviceIDValue;
        byte[] serverKey;
        byte[] TIDKey;
        byte[] TIDValue;
        byte[] createSessionKey;
        byte[] createSessionValue;
        int sizeBlock, sizeField;

        String TID = Settings.getTID();

        String charEncod = aClient.getCharEncoding();
        sessionIDKey = sender.getBytes("sessionID", charEncod);
        // The client's current service id is sent as the value of the sessionID key.
        serviceIDValue = sender.getBytes(aClient.getServiceId(), charEncod);
        serverKey = sender.getBytes("serverID", charEncod);
        TIDKey = sender.getBytes("TID", charEncod);
        TIDValue = sender.getBytes(TID, charEncod);
        createSessionKey = sender.getBytes("createSession", charEncod);
        // createSession travels as the text "true" or "false", encoded in the same charset as the
        // other strings.
        createSessionValue =
            sender.getBytes(
                new Boolean(aClient.getCreateSession()).toString(),
                charEncod);
        // Sums the byte lengths of every key and value in the client's charset; the single 8 after
        // serverKey covers the long server id, which has no byte array of its own.
        sizeBlock =
            2
                * 8
                + sessionIDKey.length
                + serviceIDValue.length
                + serverKey.length
                + 8
                + TIDKey.length
                + TIDValue.length
                + createSessionKey.length
                + createSessionValue.length;
        sizeField = 4;
        // The declared content length must equal what beginSend and the four send calls write, so
        // adding or removing a field means changing both this sum and the multiplier of sizeField.
        aConnection.setContentLength(sizeBlock + 8 * sizeField);
        // Headers are written before the body, so the content length has to be set first.
        aConnection.writeHeaders();

        sender.beginSend(out, 4);
        sender.sendString(sessionIDKey, serviceIDValue, charEncod);
        sender.sendLong(serverKey, aClient.getServerId(), charEncod);
        sender.sendString(TIDKey, TIDValue, charEncod);
        sender.sendString(createSessionKey, createSessionValue, charEncod);
        out.flush();

        in = new DataInputStream(aConnection.getInputStream());
        aConnection.readHeaders();
        // The length announced in the response headers bounds how much beginReceive reads.
        sender.beginReceive(in, aConnection.getContentLength(), charEncod);

        String status;
        status = sender.receiveString("status");
        if (status.equals("OK"))
        {

            setServerTID(sender.receiveString("serverTID"));
            setTimeout(sender.receiveLong("timeout"));
            setServerId(sender.receiveLong("serverID"));

            //cookie:
            setUseCookie(
                Boolean.valueOf(sender.receiveString("cookies")).booleanValue());

            // With cookies on, the session id comes from the connection rather than the body and
            // is upper-cased with Locale.ENGLISH, so the result does not depend on the default
            // locale; otherwise it is read as the sessionId field.
            if (getUseCookie())
            {
                setServiceId(aConnection.getSessionID().toUpperCase(Locale.ENGLISH));
            } else
            {
                setServiceId(sender.receiveString("sessionId"));
            }

            sender.endReceive();
            sender.endSend();
            aConnection.disconnect();

        } else
        {
            // On a failed status the server's exception text is read and becomes the message of
            // the thrown Exception.
            String exception = sender.receiveString("exception");
            sender.endReceive();

            throw new Exception(exception);
        }

    }

    public long getServerId()
    {
        return serverId;
    }

    public String getServerTID()
    {
        return _serverTID;
    }

    public String getServiceId()
    {
        return _serviceId;
    }

    public long getTimeout()
    {
        return timeout;
    }

    public boolean getUseCookie()
    {
        return fieldUseCookie;
    }

    private void setServerId(long aServerId)
    {
        serverId = aServerId;
    }

    private void setServerTID(String aServerTID)
    {
        _serverTID = aServerTID;
    }

    private void setServiceId(String aServiceId)
    {
        _serviceId = aServiceId;
    }

    private void setTimeout(long aTimeout)
    {
        timeout = aTimeout;
    }

    private void setUseCookie(boolean value)
    {
        this.fieldUseCookie = value;
    }

}
