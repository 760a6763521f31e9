package com.ibm.internet.nd.gui;

import com.ibm.internet.nd.framework.FWK_Node;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.rmi.RMI_ServerInterface;
import com.ibm.internet.nd.rmi.RMI_Update;

import javax.swing.ImageIcon;

/**
 *  This abstract class defines the basic structure of ALL nodes
 *  used in the various node trees.
 *
 */
public abstract class GUI_NdNode extends FWK_Node implements GUI_NdNodeInterface
{
    /**
     * This instance field hides the interface constant of the same name.
     */
    String COPYRIGHT = "(C) Copyright Example Vendor 1998, All Rights Reserved.\n";

    //***********************************************************************
    // Instance Data
    private GUI_NdNodeInterface _myHostNode;
    private RMI_ServerInterface _serverInterface;

    /**
     *  Returns my parent HostNode.
     *
     */
    public GUI_NdNodeInterface getMyHostNode()
    {
        return _myHostNode;
    }
    
    /**
     *  Returns my RMI server interface.
     *
     */
    public RMI_ServerInterface getServerInterface()
    {
        return _serverInterface;
    }
    
    
    /**
     *  Returns my Modality.
     *
     */
    public int getModality()
    {
        // Modality always comes from the host node, so every node under one host reports the same
        // value.
        return _myHostNode.getModality();
    }

    /**
     *  Creates a node under the given host node.
     *
     *
     * @param userObject is the Object user object
     * @param iconObject is the ImageIcon icon object
     * @param treeLabel is the String label for tree
     * @param hostNode is the GUI_NdNodeInterface parent host node
     */
    public GUI_NdNode(Object userObject, ImageIcon iconObject, String treeLabel, GUI_NdNodeInterface hostNode)
    {
        super(userObject, iconObject, treeLabel);
        _myHostNode = hostNode;
        // The host node must be a GUI_NdHostNode, or the cast throws ClassCastException. The
        // server interface is captured once here and never refreshed.
        _serverInterface = ((GUI_NdHostNode)_myHostNode).getServerInterface();
        // The label is assigned after super() so the inherited _treeLabel holds the value this
        // class was given.
        _treeLabel = treeLabel;
    }

    /**
     *  Sends command down the chain to the server.
     *
     *
     * @param sCommand is the String command
     *
     * @return RMI_ResponseVector
     */
    public RMI_ResponseVector sendCommand(String sCommand)
    {
        // Commands go up the chain through the host node rather than straight to _serverInterface.
        return _myHostNode.sendCommand(sCommand);
    }

    /**
     *  Adds a node to the tree based on an RMI update.
     *
     *
     * @param updateVector is the RMI_Update vector
     */
    public abstract void addChildNode( RMI_Update updateVector );

    /**
     *  Retrieves a GUI_NdNode child with the given key.
     *
     *
     * @param o is the Object key
     *
     * @return GUI_NdNode
     */
    public abstract GUI_NdNode getChildNode( Object o );
}
