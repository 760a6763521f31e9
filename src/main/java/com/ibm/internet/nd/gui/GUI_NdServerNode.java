/*
 * Represents one server in the tree. The constructor picks a remote or local server icon and a
 * localized label carrying the server ID, attaches a GUI_NdServerPanel as the right-hand panel,
 * and then builds the menus. Each action gets two JMenuItem instances made from the same key, and
 * informMenuSelected enables or disables both Monitor items together.
 */
package com.ibm.internet.nd.gui;

import com.ibm.internet.nd.framework.FWK_Utilities;
import com.ibm.internet.nd.rmi.RMI_Server;
import com.ibm.internet.nd.rmi.RMI_Update;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class GUI_NdServerNode extends GUI_NdNode
                    implements ActionListener
{
  String COPYRIGHT =
  "(C) Copyright IBM Corporation 1998, All Rights Reserved.\n";

  private JMenuItem _removeServerMenuItem;
  private JMenuItem _removeServerPopupMenuItem;
  private JMenuItem _monitorMenuItem;
  private JMenuItem _monitorPopupMenuItem;

  public GUI_NdServerNode(RMI_Server server, GUI_NdNodeInterface OldNode)
  {
    // The icon is chosen here from IsRemote. For example, a server with IsRemote true gets
    // remoteserver.gif and a label built from GUI_LABEL_TREE_SERVER and sServerID.
    super(server,
         (server.IsRemote) ?
     FWK_Utilities.createImageIcon("remoteserver.gif"):
     FWK_Utilities.createImageIcon("server.gif"),
         GUI_NLS.get(
           "GUI_LABEL_TREE_SERVER",
           server.sServerID),OldNode);
 
    //Set the right hand panel
    _rhp = new GUI_NdServerPanel(this);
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
    _removeServerMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_REMOVESERVER");
    _removeServerPopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_REMOVESERVER");
    _monitorMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_MONITOR");
    _monitorPopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_MONITOR");
							 
    addMenuItem(_removeServerMenuItem, _removeServerPopupMenuItem);
    addMenuSeparator();
    addMenuItem(_monitorMenuItem, _monitorPopupMenuItem);
  }

  public void informMenuSelected()
  {
    Integer key = new Integer(7);
    // Whether the host node has a child under key 7 is the only thing that decides if both Monitor
    // items are usable.
    GUI_NdNode managerNode = getMyHostNode().getChildNode(key);
    if (managerNode == null)
    {
      _monitorMenuItem.setEnabled(false);
      _monitorPopupMenuItem.setEnabled(false);
    }
    else
    {
      _monitorMenuItem.setEnabled(true);
      _monitorPopupMenuItem.setEnabled(true);
    }
  }

  //actionPerformed definition, does nothing
  public void actionPerformed(ActionEvent e)
  {
  }

  public void updateUserObject(Object theUserObject)
  {
     RMI_Server myServer = (RMI_Server) theUserObject;
     // The cast requires an RMI_Server. A server that is not remote leaves the current icon
     // unchanged, and the icon is switched before the parent class stores the new object.
     if (myServer.IsRemote)
        setTreeIcon(true);
     super.updateUserObject(theUserObject);
  }
}
