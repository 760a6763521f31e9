package com.ibm.internet.nd.framework;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/******************************************************************************\
 *
 * A tree node representing a host reached over an RMI link.
 *
\******************************************************************************/

public abstract class FWK_HostNode extends FWK_Node
{
  /**************************************************************************\
   * Constants
  \**************************************************************************/
  String COPYRIGHT =
    "(C) Copyright Sample Vendor 1998, All Rights Reserved.\n";

  /**************************************************************************\
   * Class Variables
  \**************************************************************************/
  protected String _sHostName;
  protected String _sRmiPort;

  /**************************************************************************\
   * Getter and Setter Methods
  \**************************************************************************/
  /**
   * Accesses the <b>_sHostName</b> 
   * property of this node.
   *
   * @return
   *    the <B>_sHostName</B> property value of this object.
  \***************************************************/
  public String getHostName() { return _sHostName; }
  public String getRmiPort() { return _sRmiPort; }

  /**
   * This method assigns a new value to the 
   * <b>_sHostName</b>
   * property of this node.
   *
   * @param hostName
   *    the new value of the <b>_sHostName</b> property of this object.
  \***************************************************/
  public void setHostName(String hostName) { _sHostName = hostName; }
  public void setRmiPort(String rmiPort) { _sRmiPort = rmiPort; }

  /**************************************************************************\
   * Abstract Methods
  \**************************************************************************/
  public abstract String makeRmiLink();

  /**************************************************************************\
   * Constructors
  \**************************************************************************/
  /**
   * Constructor method.
   *
   * @param userObject
   *    the user object for this node.
   * @param icon
   *    the small icon that can be displayed in the tree.
   * @param label
   *    the label for the given object.
  \***************************************************/
  public FWK_HostNode(Object userObject, ImageIcon icon,
      String label)
  {
    // initializeMenubar runs after super(...), so the label set there is available. An override in
    // a subclass runs before that subclass's own field initializers.
    super(userObject, icon, label);
    initializeMenubar();
  }

  /**************************************************************************\
   * Protected Methods
  \**************************************************************************/
  /**
   * This method sets up the popup menu
   * for the corresponding object.
  \***************************************************/
  protected void initializeMenubar()
  {
    _popupMenu = new JPopupMenu();
    _menu = new JMenu(_treeLabel);
    _menu.addMenuListener(this);

    // A Swing component can have only one parent, so the popup and the menu each need their own
    // "Remove" item.
    JMenuItem remove = new JMenuItem(
      FWK_NLS.get("admin", "REMOVE_NODE"));
    remove.setActionCommand("Remove");
    remove.addActionListener(FWK_Framework.getTree());
    _popupMenu.add(remove);

    remove = new JMenuItem(
      FWK_NLS.get("admin", "REMOVE_NODE"));
    remove.setActionCommand("Remove");
    remove.addActionListener(FWK_Framework.getTree());
    _menu.add(remove);
  }

  public void handleConnectionLoss()
  {
    // The node may already have been removed from the tree.
    FWK_Node parent = (FWK_Node)getParent();
    // The node may already be detached, and then there is nothing to reconnect or reselect.
    if (null == parent)
    {
      return;
    }

    FWK_Framework.getFrame();
    FWK_Tree tree = FWK_Framework.getTree();

    Object[] args = new Object[1];

    args[0] = FWK_NLS.get("admin", "GUI_CONFIRM_RECONNECT");

    boolean doRetry = true;
    boolean reconnected = false;

    String sTitle = FWK_NLS.get("admin", "GUI_TITLE_ERROR_MESSAGE");

    // Keeps asking until the user declines or makeRmiLink returns null. A failed attempt shows the
    // dialog again.
    while (doRetry)
    {
      // Ask the user whether to try reconnecting to the host.
      switch(FWK_Utilities.showConfirmDialog(args, sTitle))
      {
      // Any answer other than yes, including closing the dialog, ends the loop without
      // reconnecting.
      default:
      case JOptionPane.NO_OPTION:
        doRetry = false;
        break;

      case JOptionPane.YES_OPTION:
        // Children are cleared before each attempt so a retry starts from an empty node.
        removeAllChildren();
        FWK_Framework.useWaitCursor();
        String temp = makeRmiLink();
        FWK_Framework.useDefaultCursor();
        // A null result means the link was made; otherwise ask again.
        if (null == temp)
        {
          reconnected = true;
          doRetry = false;
        }
        break;
      }
    }

    /**************************************\
     * Take this node out of the tree and
     * put it back only if the reconnect
     * succeeded.
    \**************************************/
    removeNodeFromParent();
    // On failure, selection moves to the parent. On success, the node is added back under the same
    // parent and selected.
    if (!reconnected)
    {
      tree.setSelectionPath(parent);
    }
    else
    {
      parent.addChildNode(this);
      tree.setSelectionPath(this);
    }
  }


  public boolean handleDisconnectFromHost()
    { return false; }
}
