package com.ibm.internet.nd.rpe;

import com.ibm.internet.nd.common.CMNPort;
import com.ibm.internet.nd.common.CMNServer;
import com.ibm.internet.nd.common.CMNServerWeights;
import com.ibm.internet.nd.rmi.RMI_Update;

import java.io.Serializable;

/**
 * Access to a remote packet engine: the device that forwards the packets when the executor runs
 * in RPE mode. The manager's weights and the servers' up/down state are sent to it, and the
 * servers' connection counts are read from it.
 */
public interface RPE_RemotePacketEngineAccess extends Serializable {

    /**
     * The settings of the engine access, for the GUI.
     */
    public RMI_Update getUpdateObject(int iTypeUpdate);

    /**
     * Fill serverWeights for the servers of port: ids, addresses and weights from the port,
     * connection counts from the engine.
     *
     * @return 0, or a nonzero code when the engine could not be read
     */
    public int getServerWeights(CMNServerWeights serverWeights, CMNPort port);

    /**
     * Send the weights of serverWeights to the engine.
     *
     * @return 0, or a nonzero code when the engine did not take them
     */
    public int setServerWeights(CMNServerWeights serverWeights);

    /**
     * Tell the engine that server is to get no more connections.
     */
    public int setServerDown(CMNServer server);

    /**
     * Tell the engine that server takes connections again.
     */
    public int setServerUp(CMNServer server);
}
