package com.ibm.internet.nd.server;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

/**
 * RMI socket factory installed when ND_RMI_SERVER_PORT is set: remote objects exported on an
 * anonymous port (0) listen on SRV_ConfigServer.iRmiServerPort instead, so that one fixed port
 * can be opened in a firewall. Client sockets are plain sockets.
 */
public class MyRMISocketFactory extends RMISocketFactory
{
    public Socket createSocket(String host, int port) throws IOException
    {
        return new Socket(host, port);
    }

    public ServerSocket createServerSocket(int port) throws IOException
    {
        if ((0 == port) && (0 != SRV_ConfigServer.iRmiServerPort))
            port = SRV_ConfigServer.iRmiServerPort;
        return new ServerSocket(port);
    }
}
