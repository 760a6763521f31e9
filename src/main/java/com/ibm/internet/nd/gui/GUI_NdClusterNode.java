/*
 * A tree node for a cluster, whose user object is an RMI_Cluster and whose children are port
 * nodes. getChildNode finds a child port by its number, and addChildNode wraps a port update in a
 * new port node. Each menu action gets two items, one added to the menu and one to the popup.
 * Configure and unconfigure items are added only in modality 0.
 */
package com.ibm.internet.nd.gui;

import com.ibm.internet.nd.framework.FWK_Utilities;
import com.ibm.internet.nd.rmi.RMI_Cluster;
import com.ibm.internet.nd.rmi.RMI_Port;
import com.ibm.internet.nd.rmi.RMI_Update;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JMenuItem;

public class GUI_NdClusterNode extends GUI_NdNode implements ActionListener
{
    String COPYRIGHT = "(C) Copyright Example Corporation 1998, All Rights Reserved.\n";

    private       JMenuItem   _addPortMenuItem;
    private       JMenuItem   _addPortPopupMenuItem;
    private       JMenuItem   _removeClusterMenuItem;
    private       JMenuItem   _removeClusterPopupMenuItem;
    private       JMenuItem   _addMetricMenuItem;
    private       JMenuItem   _addMetricPopupMenuItem;
    private       JMenuItem   _removeMetricMenuItem;
    private       JMenuItem   _removeMetricPopupMenuItem;
    private       JMenuItem   _configureClusterMenuItem;
    private       JMenuItem   _configureClusterPopupMenuItem;
    private       JMenuItem   _unconfigureClusterMenuItem;
    private       JMenuItem   _unconfigureClusterPopupMenuItem;

    /**
     * This is the same object as _rhp, already cast to the cluster panel type.
     */
    public GUI_NdClusterPanel panel;

    public GUI_NdClusterNode (RMI_Cluster newClusterObject, GUI_NdNodeInterface guinni)
    {
        super(newClusterObject, FWK_Utilities.createImageIcon("cluster.gif"),
            GUI_NLS.get("GUI_LABEL_TREE_CLUSTER", newClusterObject.Address), guinni);

        // The panel is created with this node before the menus are built.
        this._rhp = new GUI_NdClusterPanel(this);

        panel = (GUI_NdClusterPanel)this._rhp;

        createPopupMenu();
    }

    /**
     * The argument must be an Integer port number. Children are scanned in order, the first whose
     * RMI_Port has that number is returned, and null is returned when none does.
     */
    public GUI_NdNode getChildNode(Object newChildObject)
    {
        int theNewChildPort = ((Integer)newChildObject).intValue();
        Enumeration children = children();
        GUI_NdNode theChild;

        while (children.hasMoreElements())
        {
            theChild = (GUI_NdNode)children.nextElement();
            if (((RMI_Port)theChild.getUserObject()).PortNumber == theNewChildPort)
                return theChild;
        }

        return null;
    }

    public void addChildNode(RMI_Update newChildObject)
    {
        // The new port node is given this cluster's host node as its node interface, not the
        // cluster itself.
        GUI_NdNode theNewChild = new GUI_NdPortNode((RMI_Port)newChildObject, this.getMyHostNode());

        this.addChildNode(theNewChild);
    }

    public void createPopupMenu()
    {
        // Each action gets two separate items because a Swing component can belong to only one
        // parent container, and one item goes to the menu while the other goes to the popup.
        _addPortMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_ADDPORT");
        _addPortPopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_ADDPORT");
        _removeClusterMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_REMOVECLUSTER");
        _removeClusterPopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_REMOVECLUSTER");
        _addMetricMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_ADDSYSTEMMETRIC");
        _addMetricPopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_ADDSYSTEMMETRIC");
        _removeMetricMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_REMOVESYSTEMMETRIC");
        _removeMetricPopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_REMOVESYSTEMMETRIC");

        addMenuItem(_addPortMenuItem, _addPortPopupMenuItem);
        addMenuItem(_removeClusterMenuItem, _removeClusterPopupMenuItem);
        addMenuSeparator();
        addMenuItem(_addMetricMenuItem, _addMetricPopupMenuItem);
        addMenuItem(_removeMetricMenuItem, _removeMetricPopupMenuItem);

       // Add configure/unconfigure cluster items
       if(getModality() == 0)
       {
          _configureClusterMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_CLUSTER_CONFIGURE");
          _configureClusterPopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_CLUSTER_CONFIGURE");
          _unconfigureClusterMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_CLUSTER_UNCONFIGURE");
          _unconfigureClusterPopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_CLUSTER_UNCONFIGURE");

          addMenuSeparator();
          addMenuItem(_configureClusterMenuItem, _configureClusterPopupMenuItem);
          addMenuItem(_unconfigureClusterMenuItem, _unconfigureClusterPopupMenuItem);
       }
    }

    public void actionPerformed(ActionEvent evt)
    {
    }

}
