/*
 * Tree node for a name server under a host node; its user object is an RMI_NameServer and its
 * children are site-name nodes. addChildNode wraps each RMI_SiteName update in a site-name node,
 * and getChildNode finds a child by its host name. Each menu action has two items, a menu item and
 * a popup item, and they are added only when the modality is 3. Their enabled state follows the
 * server's bRunning flag: createPopupMenu sets it first and informMenuSelected refreshes it.
 */
package com.ibm.internet.nd.gui.ssr;

import com.ibm.internet.nd.framework.FWK_Utilities;
import com.ibm.internet.nd.gui.GUI_NLS;
import com.ibm.internet.nd.gui.GUI_NdHostNode;
import com.ibm.internet.nd.gui.GUI_NdNode;
import com.ibm.internet.nd.rmi.RMI_NameServer;
import com.ibm.internet.nd.rmi.RMI_SiteName;
import com.ibm.internet.nd.rmi.RMI_Update;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JMenuItem;

/**
 * The name server node
 */
public class GUI_SsrNameServerNode
extends GUI_NdNode
implements ActionListener 
{
  String COPYRIGHT = "(C) Copyright Example Corporation 2001, All Rights Reserved.\n";

// Popup menu items
  private JMenuItem         _startNameServerMenuItem;
  private JMenuItem         _startNameServerPopupMenuItem;
  private JMenuItem         _removeNameServerMenuItem;
  private JMenuItem         _removeNameServerPopupMenuItem;
  private JMenuItem         _addSiteNameMenuItem;
  private JMenuItem         _addSiteNamePopupMenuItem;

  private boolean _bRunning;

/*--------------------------------------------------------------------------*/
/*						CONSTRUCTOR									    	*/
/*--------------------------------------------------------------------------*/
public GUI_SsrNameServerNode(RMI_NameServer userObject, GUI_NdHostNode parent) 
/*--------------------------------------------------------------------------*/
{
    super(userObject,FWK_Utilities.createImageIcon("nameserver.gif"), 
	  GUI_NLS.get("GUI_LABEL_TREE_NAMESERVER"), parent);
    _rhp = new GUI_SsrNameServerPanel(this);
    createPopupMenu();
}

public GUI_NdNode getChildNode(Object o)
{
  GUI_NdNode node = null;
  // The key must be a String host name, or this cast throws a ClassCastException. Each child's
  // RMI_SiteName.Hostname is compared with it, and the first match is returned, or null if none
  // matches.
  java.lang.String hostname = (String)o;
  Enumeration e = children();
  while (e.hasMoreElements())
  {
    node = (GUI_NdNode) e.nextElement();
    if (((RMI_SiteName) node.getUserObject()).Hostname.equals(hostname))
    {
      return node;
    }
  }
  return null;
}

public void addChildNode(RMI_Update obj) 
{

  // The new site-name node is given this node's host node as its host, not this node itself.
  GUI_SsrSiteNameNode newNode = new GUI_SsrSiteNameNode((RMI_SiteName) obj, getMyHostNode());
  addChildNode(newNode);
}

public void informMenuSelected()
{       
  // Start and stop are set as opposites: a running server enables only stop, and a stopped one
  // enables only start. Outside modality 3 the items are left unchanged.
  if ((((RMI_NameServer)( (GUI_NdNode) this).getUserObject())).bRunning)
  {
    if (getModality() == 3)
    {
      _startNameServerMenuItem.setEnabled(false);
      _startNameServerPopupMenuItem.setEnabled(false);
      _removeNameServerMenuItem.setEnabled(true);
      _removeNameServerPopupMenuItem.setEnabled(true);
    }
  }
  else
  {
    if (getModality() == 3)
    {
      _startNameServerMenuItem.setEnabled(true);
      _startNameServerPopupMenuItem.setEnabled(true);
      _removeNameServerMenuItem.setEnabled(false);
      _removeNameServerPopupMenuItem.setEnabled(false);
    }
  }
}

public void createPopupMenu()
{
    _startNameServerMenuItem       = FWK_Utilities.createMenuItem("GUI_POPUP_STARTNAMESERVER");
    _startNameServerPopupMenuItem  = FWK_Utilities.createMenuItem("GUI_POPUP_STARTNAMESERVER");
    _addSiteNameMenuItem	   = FWK_Utilities.createMenuItem("GUI_POPUP_ADDSITENAME");
    _addSiteNamePopupMenuItem      = FWK_Utilities.createMenuItem("GUI_POPUP_ADDSITENAME");
    // The remove items carry the stop-name-server label.
    _removeNameServerMenuItem      = FWK_Utilities.createMenuItem("GUI_POPUP_STOPNAMESERVER");
    _removeNameServerPopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_STOPNAMESERVER");

    // The items are added to the menus only in modality 3. The start items keep the state
    // createMenuItem gave them until informMenuSelected runs.
    if (getModality() == 3)
    {
        if (!((RMI_NameServer)( (GUI_NdNode) this).getUserObject()).bRunning)
        {
            _removeNameServerMenuItem.setEnabled(false);
            _removeNameServerPopupMenuItem.setEnabled(false);
        }
        else
        {
            _removeNameServerMenuItem.setEnabled(true);
            _removeNameServerPopupMenuItem.setEnabled(true);
        }
        
	addMenuItem (_startNameServerMenuItem, _startNameServerPopupMenuItem);
	addMenuItem (_addSiteNameMenuItem, _addSiteNamePopupMenuItem);
	addMenuItem (_removeNameServerMenuItem, _removeNameServerPopupMenuItem);
    }
}
/*--------------------------------------------------------------------------*/
/*								Action Listeners							*/
/*--------------------------------------------------------------------------*/
public void actionPerformed(ActionEvent event)
{
}

}
