package com.ibm.internet.nd.gui.ssr;

import com.ibm.internet.nd.framework.FWK_Utilities;
import com.ibm.internet.nd.gui.GUI_NLS;
import com.ibm.internet.nd.gui.GUI_NdNode;
import com.ibm.internet.nd.gui.GUI_NdNodeInterface;
import com.ibm.internet.nd.rmi.RMI_SSRServer;
import com.ibm.internet.nd.rmi.RMI_Update;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * GUI_SsrServerNode is the tree node representation
 * of a SSR Server, shown with a GUI_SsrServerPanel.
 *
 */
public class GUI_SsrServerNode extends GUI_NdNode
                               implements ActionListener {
	String           COPYRIGHT  = "(C) Copyright Acme Networks 1998, All Rights Reserved.\n";
  private JMenuItem _removeServerMenuItem;
  private JMenuItem _removeServerPopupMenuItem;

    /**
     * Creates a tree node representation of a SSR Server
     * @param serverAddress - RMI_SSRServer, the server shown by this node
     * @param nni - GUI_NdNodeInterface
     */
    public GUI_SsrServerNode(RMI_SSRServer serverAddress, GUI_NdNodeInterface nni) {
        // The tree label is formed from the server's Address. The panel and menus are created
        // after the superclass is set up.
        super(serverAddress,
              FWK_Utilities.createImageIcon("ssrserver.gif"),
              GUI_NLS.get("GUI_LABEL_TREE_SERVER",serverAddress.Address),
              nni);
        _rhp = new GUI_SsrServerPanel(this);
        createPopupMenu();
    }

/**
 *
 * Server nodes have no children; always returns null
 *
 * @param    key    Object
 *
 * @return  GUI_NdNode
 */
    public GUI_NdNode getChildNode(Object key) {
      // Server nodes are leaves.
      return(null);
    }

/**
 *
 * Server nodes have no children; does nothing
 *
 * @param    updateObj    RMI_Update
 */
    public void addChildNode(RMI_Update updateObj) {
	  // Update objects for children are ignored.
	  return;
	}

/**
 *
 * Get popup/pulldown menu
 *
 */
  public void createPopupMenu() {

     // Two separate items carry the same command, because a Swing menu item can belong to only one
     // menu at a time: one goes in the pulldown, the other in the popup.
     _removeServerMenuItem =
                FWK_Utilities.createMenuItem("GUI_POPUP_REMOVESERVER");

    _removeServerPopupMenuItem = 
     		FWK_Utilities.createMenuItem("GUI_POPUP_REMOVESERVER");

    addMenuItem(_removeServerMenuItem, _removeServerPopupMenuItem);
	return;
	}

/**
 *
 * informMenuSelected
 *
 */
  public void informMenuSelected() {
	return;
	}

/**
 *
 * Pop up event from menu or title bar
 *
 * @param    e    ActionEvent
 */
  public void actionPerformed(ActionEvent e) {
	// This node ignores the events it receives.
	return;
	}
}
