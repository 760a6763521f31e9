package com.ibm.internet.nd.gui;

import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.rmi.RMI_Update;

/**
 *  This interface defines the basic structure of ALL nodes
 *  used in the various node trees.
 *
 */
public interface GUI_NdNodeInterface
{
    /**
     * As an interface field, this string is implicitly public, static and final, so it is a
     * constant shared by every implementer.
     */
    String COPYRIGHT = "(C) Copyright Example Vendor 1998, All Rights Reserved.\n";

    /**
     *  Retrieves a GUI_NdNode child with the given key.
     *
     *
     * @param o is the Object key
     *
     * @return GUI_NdNode
     */
    public GUI_NdNode getChildNode( Object o );

    /**
     *  Adds a node to the tree based on an RMI update.
     *
     *
     * @param updateVector is the RMI_Update vector
     */
    public void addChildNode ( RMI_Update updateVector );

    /**
     *  Returns my parent HostNode.
     *
     */
    public GUI_NdNodeInterface getMyHostNode();

    /**
     *  Sends command down the chain to the server.
     *
     *
     * @param sCommand is the String command
     *
     * @return RMI_ResponseVector
     */
    public RMI_ResponseVector sendCommand( String sCommand );

    /**
     *  Returns my Modality.
     *
     */
    public int getModality();
}
