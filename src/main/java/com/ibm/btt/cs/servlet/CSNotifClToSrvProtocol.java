/*
 * Sends one event object from the client to the server on a background thread and checks the
 * server's reply. The two-argument constructor starts that thread at once. Its run calls
 * writeAndReadInSocket, which serializes the event, gets a connection from the client, writes the
 * request with writeSocket and reads the result status with readSocket. Those three methods share
 * state through the sessionId, myByteArray and status fields, so writeAndReadInSocket sets them
 * before any write or read. Failures surface as DSEException: one reporting a server-side
 * exception is only logged, and any other makes the client handle a dropped connection.
 */
package com.ibm.btt.cs.servlet;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.DSEException;
import com.ibm.btt.clientserver.DSECSRemoteOperationException;
import com.ibm.btt.event.CSDataSender;
import com.ibm.btt.event.CSSerializer;
import com.ibm.btt.utils.StringUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.EventObject;

public class CSNotifClToSrvProtocol implements Runnable
{
    private static final String COPYRIGHT =
        "Licensed Materials - Property of Example "
            + "Restricted Materials of Example 5648-D89 (C) Copyright Example Corp. 1998, 2000 "
            + "All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or disclosure "
            + "restricted by GSA ADP Schedule Contract with Example Corp ";

    private EventObject _dataToServer;

    private CSClient _myCSClient;

    private byte[] myByteArray = null;

    private String sessionId = null;

    private String status = null;
    /**
     * Starts no thread and sets neither the event nor the client.
     */
    public CSNotifClToSrvProtocol()
    {
    }
    public CSNotifClToSrvProtocol(EventObject data, CSClient myCSClient)
    {
        _dataToServer = data;
        _myCSClient = myCSClient;

        // The thread starts inside the constructor, so the event is sent with no further call, and
        // both fields above are assigned before it starts.
        Thread t = new Thread(this);
        t.start();
    }

    public CSClient getCSClient()
    {
        return _myCSClient;
    }

    private static BTTLog logger =
        BTTLogFactory.getLog(CSNotifClToSrvProtocol.class.getName());

    private void readSocket(
        HttpURLConnectionThin aConnection,
        DataInputStream in,
        CSDataSender sender)
        throws Exception
    {
        aConnection.readHeaders();

        int contentLength;
        contentLength = aConnection.getContentLength();

        // Reads only as many bytes as the response headers announce; the "result" field becomes
        // the status that writeAndReadInSocket checks afterwards.
        sender.beginReceive(in, contentLength);
        status = sender.receiveString("result");
        if (logger.doDebug())
        {
            String aMessage =
                StringUtils.contactString(
                    new Object[] { "Debug: status= ", status });
            logger.debug(aMessage);
        }
    }

    public void run()
    {
        CSClient myCSClient = getCSClient();
        try
        {
            writeAndReadInSocket();

        } catch (DSEException e)
        {
            // Only the server-side failure thrown at the end of writeAndReadInSocket carries this
            // text; a connection failure is wrapped as "exception while connecting", so it reaches
            // manageCaseConnectionDown.
            if (e
                .getMessage()
                .contains("exception in server side"))
            {
                if (logger.doDebug())
                {
                    String aMessage = "Error: Exception in server side";
                    logger.debug(aMessage, e);
                }
            } else
            {
                if (logger.doDebug())
                {
                    String aMessage = "Debug: Session is down. Exception ";
                    logger.debug(aMessage, e);
                }
                myCSClient.manageCaseConnectionDown("ClientToServerEvent");
            }
        } catch (Exception e)
        {
            // Any exception that is not a DSEException is only logged, and only when debug logging
            // is on.
            if (logger.doDebug())
            {
                String aMessage = "Error: Exception in writeAndReadInSocket";
                logger.debug(aMessage, e);
            }
        }
    }

    private void writeAndReadInSocket() throws Exception
    {

        sessionId = getCSClient().getServiceId();
        CSClient.getIdRequest();
        CSDataSender sender = new CSDataSender();
        CSSerializer mySerializer = new CSSerializer();

        // Clears results left by an earlier call on the same instance before a new request is
        // built.
        myByteArray = null;
        status = null;

        HttpURLConnectionThin aConnection = null;

        if (logger.doDebug())
        {
            String aMessage = "Debug: Sending parameters to Server ...";
            logger.debug(aMessage);
        }

        // The event is serialized once before connecting, so the retry below resends the same
        // bytes.
        myByteArray = mySerializer.serialize(_dataToServer);

        try
        {

            aConnection = getCSClient().getCsNotifClToSrvConnection();

            DataOutputStream out = aConnection.getOutputStream();
            DataInputStream in = aConnection.getInputStream();

            String when = null;
            try
            {

                // when is set before any call in this block that can throw, so the catch always
                // finds it non-null and can tell a failed write from a failed read.
                when = "writting";
                // write in the socket
                writeSocket(aConnection, out, sender);

                when = "reading";
                // read from the socket
                readSocket(aConnection, in, sender);
                // A response Connection value of "close" means this connection is disconnected;
                // any other value hands it back to the client.
                if (!aConnection.connection.equals("close"))
                {
                    getCSClient().freeCsNotifClToSrvConnection(aConnection);
                } else
                {
                    aConnection.disconnect();
                }

            } catch (Exception e)
            {
                aConnection.disconnect();
                // A failed read is not retried and becomes a DSECSRemoteOperationException; a
                // failed write gets one more attempt on a new connection, and a failure there goes
                // to the outer catch.
                if (!when.equals("writting"))
                {
                    throw new DSECSRemoteOperationException(
                        "Connection Exception when "
                            + when
                            + ": Problem with the Http Connection");
                } else
                {
                    // writing failed: retry once on a new connection
                    aConnection = getCSClient().getNewCsNotifClToSrvConnection();
                    out = aConnection.getOutputStream();
                    in = aConnection.getInputStream();
                    // write in the socket
                    writeSocket(aConnection, out, sender);

                    // read from the socket
                    readSocket(aConnection, in, sender);
                    if (!aConnection.connection.equals("close"))
                    {
                        getCSClient().freeCsNotifClToSrvConnection(aConnection);
                    } else
                    {
                        aConnection.disconnect();
                    }
                }
            }
        } catch (Exception e)
        {
            if (logger.doDebug())
            {
                String aMessage =
                    "Debug: Exception of connection when sending a event";
                logger.debug(aMessage, e);
            }
            // Every connection-level failure, including the DSECSRemoteOperationException from a
            // failed read, leaves this method wrapped in the same DSEException.
            throw new DSEException("exception while connecting", e);
        }

        // Reached only after a read succeeded; any status other than OK reads the server's
        // exception text from the same reply and makes it the DSEException message.
        if (!status.equals("OK"))
        {
            String exceptionDescription = sender.receiveString("exception");
            throw new DSEException(
                "exception in server side " + exceptionDescription);
        }

    }
    private void writeSocket(
        HttpURLConnectionThin aConnection,
        DataOutputStream out,
        CSDataSender sender)
        throws Exception
    {
        byte[] param1Key;
        byte[] param2Key;
        byte[] param2SessionValue;
        int sizeBlock;
        int sizeField;

        param1Key = sender.getBytesUTF8("param1");
        param2SessionValue = sender.getBytesUTF8(sessionId);
        param2Key = sender.getBytesUTF8("param2");

        // Sums the UTF-8 byte lengths of both keys, the serialized event and the session id; the
        // total declared below must match what beginSend and the two send calls write.
        sizeBlock =
            8
                + param1Key.length
                + myByteArray.length
                + param2Key.length
                + param2SessionValue.length;
        sizeField = 4;
        aConnection.setContentLength(sizeBlock + 5 * sizeField);

        aConnection.writeHeaders();
        sender.beginSend(out, 2);

        sender.sendBytes(param1Key, myByteArray);
        sender.sendString(param2Key, param2SessionValue);
        out.flush();
    }
}
