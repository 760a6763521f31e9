/*
 * Executor tree node, built from either an executor or an engine object, which labels itself with
 * that object's address field, creates its right-hand panel and then its popup menu. Its children
 * are cluster nodes, found by matching a cluster address string and added by wrapping an update
 * object as a cluster node tied to this node's host node.
 */
package com.ibm.internet.nd.gui;

import com.ibm.internet.nd.framework.FWK_Utilities;
import com.ibm.internet.nd.rmi.RMI_Cluster;
import com.ibm.internet.nd.rmi.RMI_Engine;
import com.ibm.internet.nd.rmi.RMI_Executor;
import com.ibm.internet.nd.rmi.RMI_Update;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JMenuItem;

public class GUI_NdExecutorNode extends GUI_NdNode implements ActionListener {

  String COPYRIGHT = 
  "(C) Copyright Acme Widgets 1998, All Rights Reserved.\n";

  // Popup menu items.
  private JMenuItem _addClusterMenuItem;
  /**
   * Each menu action has a pair of items, one for the menu bar and one for the popup, and
   * addMenuItem receives them together.
   */
  private JMenuItem _addClusterPopupMenuItem;
  private JMenuItem _stopExecutorMenuItem;
  private JMenuItem _stopExecutorPopupMenuItem;

  public GUI_NdExecutorNode(RMI_Executor rmiExecutor, GUI_NdHostNode ndHostNode) {
    super(rmiExecutor, FWK_Utilities.createImageIcon("executor.gif"), 
          GUI_NLS.get("GUI_LABEL_TREE_EXECUTOR", rmiExecutor.NFA), 
          ndHostNode);

    // Create the right panel.
    _rhp = new GUI_NdExecutorPanel(this);

    createPopupMenu();
  }

  public GUI_NdExecutorNode(RMI_Engine rmiEngine, GUI_NdHostNode ndHostNode) {
    super(rmiEngine, FWK_Utilities.createImageIcon("executor.gif"), 
          GUI_NLS.get("GUI_LABEL_TREE_EXECUTOR", rmiEngine.sAddress), 
          ndHostNode);

    // Create the right panel.
    _rhp = new GUI_NdExecutorPanel(this);

    createPopupMenu();
  }

  public GUI_NdNode getChildNode(Object oObjectType) {
      String         sObjectType;
      GUI_NdNode   ndNode;
      Enumeration    vObjects;
      RMI_Cluster   rmiCluster;

      /*
       * The type of the Object is not checked before the cast.
       */
      sObjectType = (String) oObjectType;

      vObjects = children();

      while (vObjects.hasMoreElements()) {
        ndNode = (GUI_NdNode) vObjects.nextElement();
        rmiCluster = (RMI_Cluster) ndNode.getUserObject();

        if (rmiCluster.Address.equals(sObjectType)) 
          return ndNode;
      } // while

     // Reached when no child's address is equal to the argument, including when there are no
     // children.
     return null;
  }


  public void addChildNode(RMI_Update rmiAdd) {
    GUI_NdClusterNode ndClusterNode = 
      new GUI_NdClusterNode((RMI_Cluster)rmiAdd, getMyHostNode()); 
    addChildNode(ndClusterNode);
  }


  public void createPopupMenu() {
    _addClusterMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_ADDCLUSTER");
    _addClusterPopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_ADDCLUSTER");
    addMenuItem(_addClusterMenuItem, _addClusterPopupMenuItem); 
    if ((getModality() == 0) ||
        (getModality() == 1)) {
      // Retrieve the executor to get the OS name.
      RMI_Executor rmiExecutor = (RMI_Executor) getUserObject();
      // Stop-executor items exist only in modality 1, or in modality 0 when the OS name is neither
      // "Windows NT" nor "Windows 2000". For example, modality 0 with "Windows NT" gets only the
      // add-cluster pair.
      if (((getModality() == 0) && 
           !rmiExecutor.sOsName.equals("Windows NT") &&
           !rmiExecutor.sOsName.equals("Windows 2000")) ||
          (getModality() == 1)) {
    _stopExecutorMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_STOPEXECUTOR");
    _stopExecutorPopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_STOPEXECUTOR");
        addMenuItem(_stopExecutorMenuItem, _stopExecutorPopupMenuItem); 
      } // if
    } // if
  } // createPopupMenu


  public void actionPerformed(ActionEvent ae) {

  } // actionPerformed
} // class
