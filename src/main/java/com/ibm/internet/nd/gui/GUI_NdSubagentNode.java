/*
 * Tree node for the SNMP subagent. It uses a fixed icon and a localized label, hands its details
 * to a GUI_NdSubagentPanel set as the right-hand panel, and offers a Stop SNMP menu action.
 */
package com.ibm.internet.nd.gui;

import com.ibm.internet.nd.framework.FWK_Utilities;
import com.ibm.internet.nd.rmi.RMI_Subagent;
import com.ibm.internet.nd.rmi.RMI_Update;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class GUI_NdSubagentNode extends GUI_NdNode
                                implements ActionListener
{

  String COPYRIGHT =
  "(C) Copyright IBM Corporation 1998, All Rights Reserved.\n";

  private JMenuItem _stopSNMPMenuItem;
  private JMenuItem _stopSNMPPopupMenuItem;

  public GUI_NdSubagentNode(RMI_Subagent theSubagent,
                            GUI_NdNodeInterface OldNode)
  {
    // The label has no per-instance part, so every subagent node shows the same text.
    super(theSubagent,
	  FWK_Utilities.createImageIcon("subagent.gif"),
	  GUI_NLS.get("GUI_LABEL_TREE_SUBAGENT"),
	  OldNode);

    //Set the right hand panel
    _rhp = new GUI_NdSubagentPanel(this);
    createPopupMenu();
  }

  //Not implemented, does nothing
  public GUI_NdNode getChildNode(Object theUserObject)
  {
    return null;
  }

  //Not implemented, does nothing
  public void addChildNode(RMI_Update theView)
  {
  }

  //abstract method definition, defines popup menu
  public void createPopupMenu()
  {
    // Both items come from the same key. GUI_NdSubagentPanel.actionPerformed reacts to an action
    // command equal to this key.
    _stopSNMPMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_STOPSNMP");
    _stopSNMPPopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_STOPSNMP");
    addMenuItem(_stopSNMPMenuItem,_stopSNMPPopupMenuItem);
  }

  //abstract method definition, does nothing
  public void actionPerformed(ActionEvent e)
  {
  }
}
