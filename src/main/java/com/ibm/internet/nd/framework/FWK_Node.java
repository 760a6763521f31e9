package com.ibm.internet.nd.framework;

import java.awt.Component;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Abstract representation of a node on the tree in the left hand pane.
 */
public abstract class FWK_Node
extends
 DefaultMutableTreeNode
implements
 MenuListener
  {
  // Code to initialize the copyright literal.
  String COPYRIGHT =
    "(C) Copyright IBM Corporation 1998, All Rights Reserved.\n";

  /**
   * All nodes have their own popup menu.
   */
  protected JPopupMenu _popupMenu;

  /**
   * All nodes have their own menu.
   */
  protected JMenu _menu;

  /**
   * Popup submenu of this node.
   */
  protected JMenu _popupSubMenu;

  /**
   * Submenu of this node.
   */
  protected JMenu _subMenu;

  /**
   * Right hand panel for this node.
   */
  protected FWK_Panel _rhp;


  /**
   * String to use as a label on the tree
   */
  protected String _treeLabel;

  /**
   * Icon to use on the tree
   */
  protected ImageIcon _treeIcon;

  /**
   * Object associated with the tree node.
   */
  protected Object _treeObject;

  /**
   * Get the Menu
   *
   *@return a JMenu Object
   */
  public JMenu getMenu() {
    return _menu;
    } // end getMenu()

  /**
   * Get the Tree Label
   *
   *@return a String Object
   */
  public String getTreeLabel()
    {
    return _treeLabel;
    } // end getTreeLabel().

  /**
   * Get the Tree Icon
   *
   *@return an ImageIcon Object
   */
  public ImageIcon getTreeIcon()
    {
    return _treeIcon;
    } // end getTreeIcon()

  /**
   * Get the Right Hand Panel
   *
   *@return a FWK_Panel  object - must extend Panel and implement ActionListener
   */
  public FWK_Panel getRightHandPanel() {
    return _rhp;
    } // end getRightHandPanel()

  /**
   * Constructor - defines the label for the tree and the object associated
   * with the tree node.
   *
   *@param theTreeObject an object on the tree
   *@param theTreeIcon an icon to be used in the tree
   *@param theTreeLabel a label to be used on the tree
   */
  public FWK_Node( Object theTreeObject,
          ImageIcon theTreeIcon,
          String theTreeLabel) {
    // The superclass keeps its own user object. updateUserObject later changes only that one, not
    // _treeObject.
    super(theTreeObject);
    _treeObject = theTreeObject;
    _treeIcon = theTreeIcon;
    _treeLabel = theTreeLabel;
    // The menus stay null until the first menu call. Until then, getMenu returns null and
    // showPopupMenu does nothing.
    _popupMenu = null;
    _menu = null;
   }  // End FWK_Node()

  /**
   * Called when one of this node's menus is selected.
   */
  public void informMenuSelected() {} // do nothing by default

  /**
   * This method is called every time a menu item is canceled after being selected
   */
  public void menuCanceled(MenuEvent theMenuEvent) {} // do nothing

  /**
   * This method is called every time a menu item is de-selected
   */
  public void menuDeselected(MenuEvent theMenuEvent) {
    } // FWK_Node.menuDeselected()

  /**
   * This method is called every time a menu item is selected.
   *
   *@param theMenuEvent a MenuEvent object
   */
  public void menuSelected(MenuEvent theMenuEvent) {
    // Every menu and submenu registered with this listener ends up here, so subclasses only
    // override informMenuSelected.
    informMenuSelected();
    } // FWK_Node.menuSelected()

  /**
   * show the current popup menu.
   * This method mearly calls the method of the same name in JPopupMenu)
   *
   *@param theTree the component this Popup menu should be drawn on
   *@param theXCoord where to draw the Popup menu on theTree
   *@param theYCoord where to draw the Popup menu on theTree
   */
  public void showPopupMenu(java.awt.Component theTree,
                int theXCoord,
                int theYCoord) {
    if (_popupMenu != null) {
      _popupMenu.show(theTree, theXCoord, theYCoord);
      } // end if clause for _popupMenu not null
    } // FWK_Node.showPopupMenu()

  /**
   * Add a node as a child.
   * The child is always added to the end of the parents current set of children.
   * The tree is expanded to ensure this new child is seen.
   *
   *@param theChild The new FWK_Node to be added as a child.
   */
  public void addChildNode(FWK_Node theChild)
    {
    FWK_Tree wholeTree = FWK_Framework.getTree();
    // Inserting through the tree model notifies the JTree. The index getChildCount() appends the
    // child after the existing children.
    wholeTree.getTreeModel().insertNodeInto (theChild, this, this.getChildCount());
    // Expanding the child's path makes every ancestor visible, so the new child is shown.
    wholeTree.expandPath( new TreePath( theChild.getPath() ) );
    } // FWK_Node.addChildNode()

  /**
   * Remove this node from its parent. If this node (or one of its
   * descendents) is selected on the FWK_Tree, the parent node is selected first.
   *
   */
  public void removeNodeFromParent()
    {
    boolean deleteThisNode = false;
    // Selection must be checked before removal, because afterwards this node's path is no longer
    // in the tree.
    if (isDescendentNodeSelected())
      deleteThisNode = true;
    FWK_Tree tree = FWK_Framework.getTree();
    // This node must have a parent, and that parent must be an FWK_Node. Otherwise the cast fails,
    // or getPath() throws once a descendant is selected.
    FWK_Node parentNode = (FWK_Node) this.getParent();
    if (deleteThisNode)
      tree.setSelectionPath( new TreePath( parentNode.getPath() ) );
    tree.getTreeModel().removeNodeFromParent(this);
    } // FWK_Node.removeNodeFromParent()

  /**
   * Update the User Object to reflect updates caused when the information on
   * a non-node right-hand panel is updated.
   *
   *@param userNodeObject to be saved as the UserObject for the JTree.
   */
  public void updateUserObject(Object userNodeObject)
    {
    this.setUserObject( userNodeObject );
    } // FWK_Node.updateUserObject()

  /**
   * Tests if this node (or one of it's descendents) is selected.
   *
   *@return true if the node (or a descendent) is selected
   */
  public boolean isDescendentNodeSelected()
    {
    boolean deleteThisNode = false;
    // The preorder enumeration includes this node itself. Every node in the subtree must be an
    // FWK_Node, or the cast throws ClassCastException.
    Enumeration e = preorderEnumeration();
    while ( e.hasMoreElements() )
      {
      FWK_Node node = ( FWK_Node ) e.nextElement();
      FWK_Tree tree = FWK_Framework.getTree();
      TreePath treePath = new TreePath( node.getPath() );
      if ( tree.isPathSelected(treePath) )
        {
        deleteThisNode = true;
        // The first selected node is enough, so the walk stops there.
        break; // come out of the while loop
        } // end if clause for any node found
      } // end while there are more nodes in the preorder enumeration
    return deleteThisNode;
    } // FWK_Node.isDescendentNodeSelected()

  /**
   * Create the menu if it has not already been created.<p>
   */
  private void ensureMenusCreated()
    {
    // Both menus are created together, and only _popupMenu is tested. _menu takes the tree label
    // current at creation time.
    if (_popupMenu == null)
      {
      _popupMenu = new JPopupMenu();
      _menu = new JMenu(_treeLabel);
      // FWK_Node implements the MenuListener interface for _menu
      _menu.addMenuListener( this );
      }
    } // FWK_Node.ensureMenusCreated()

  /**
   * Create the menu if it has not already been created.<p>
   */
  private void ensureSubMenusCreated(JMenu menu, JMenu subMenu)
    {
    if (subMenu == null)
      {
      _popupSubMenu = new JMenu("");
      addSubMenu( menu, _popupSubMenu);
      }
    } // FWK_Node.ensureSubMenusCreated()


  /**
   * Add a submenu to this node's menu and to this node's popup menu.<p>
   * Menus have a name and an array of items within the menu.
   *@param theSubMenuName JMenu the name of the new submenu for this node
   *@param theSubMenuPopupName JMenu the popup name for the new submenu for this node
   */
  public void addSubMenu(JMenu theSubMenuName, JMenu theSubMenuPopupName)
    {
    ensureMenusCreated();
    // FWK_Node implements the MenuListener interface for the two _subMenu's
    theSubMenuPopupName.addMenuListener( this );
    _popupMenu.add(theSubMenuPopupName);
    theSubMenuName.addMenuListener( this );
    _menu.add(theSubMenuName);
    }  // End addSubMenu()

  /**
   * Add an item to this node's submenu and to this node's popup sub menu.<p>
   * The ActionListener is the right hand panel of this node.
   *@param theSubMenuItem JMenuItem the submenu menu item Name
   *@param theSubMenuPopupItem JMenuItem the submenu Popup menu item Name
   *@param theSubMenuName JMenu  submenu name for menu item is to be added
   *@param theSubMenuPopupName JMenu  submenu Popup name for menu item is to be added
   */
  public void addSubMenuItem(JMenuItem theSubMenuItem, JMenuItem theSubMenuPopupItem,
               JMenu theSubMenuName, JMenu theSubMenuPopupName)
    {
    ensureSubMenusCreated( theSubMenuName, theSubMenuPopupName );
    if (theSubMenuPopupName == null)
      theSubMenuPopupName = _popupSubMenu;
    // The listener is whatever _rhp holds now. Setting _rhp later does not rewire items that were
    // already added.
    theSubMenuPopupItem.addActionListener( _rhp );
    theSubMenuPopupName.add(theSubMenuPopupItem);
    theSubMenuItem.addActionListener( _rhp );
    theSubMenuName.add(theSubMenuItem);
    } // End addSubMenuItem()

  /**
   * Add an item to this node's menu and to this node's popup menu.<p>
   * The ActionListener is the right hand panel of this node.
   *@param theMenuItem JMenuItem the menu item Name
   *@param thePopupMenuItem JMenuItem the Popup menu item Name
   */
  public void addMenuItem(JMenuItem theMenuItem, JMenuItem thePopupMenuItem)
    {
    ensureMenusCreated();
    thePopupMenuItem.addActionListener( _rhp );
    _popupMenu.add(thePopupMenuItem);
    theMenuItem.addActionListener( _rhp );
    _menu.add(theMenuItem);
    } // FWK_Node.addMenuItem()

 /**
  * Add a separator line to the menu and to the popup menu.<p>
  * This can be used to distinguish functional clusters within the menu's
  * list of menu items.
  */
  public void addMenuSeparator() {
    ensureMenusCreated();
    // The separator goes into both menus so they keep the same layout.
    _menu.addSeparator();
    _popupMenu.addSeparator();
    } // FWK_Node.addMenuSeparator()

   /**
    * Add a menu to the menu bar.<p>
    * A menu bar lists a menu for each node of the tree.
    * Menu items are added to this menu.
    */
  public void addMenuToMenubar() {
      /*
       * First remove the node menu which was previously added,
       * so that this menu replaces it rather than adding another one.
       */
    if ( FWK_Framework.getFrameMenuBar().getMenuCount() > FWK_Framework.getMenuCount()) {
      // The slot at index getMenuCount() holds the node menu added last time. Only that one slot
      // is cleared.
      FWK_Framework.getFrameMenuBar().remove( FWK_Framework.getMenuCount() );
      // The menu bar may already be on screen, so it is relaid out and redrawn after each change.
      FWK_Framework.getFrameMenuBar().revalidate();
      FWK_Framework.getFrameMenuBar().repaint();
    }
    // A node with no menu leaves the bar without any node menu.
    if (_menu != null) {
      FWK_Framework.getFrameMenuBar().add(_menu);
      FWK_Framework.getFrameMenuBar().revalidate();
      FWK_Framework.getFrameMenuBar().repaint();
      }
    } // FWK_Node.addMenuToMenubar()

  /**
   * Create a string representaion of the Object<p>
   *@return String representation of the Object
   */
  public String toString()
    {
    // The JTree shows this text for the node, and FWK_Panel.toString returns it too, so a null
    // label shows as empty or "null".
    return _treeLabel;
    } // end toString()

  /**
   * Change the label on a node dynamically<p>
   * This method helps keep the label and the tree object consistant.
   *@param sNewLabel new label for the node
   *@param newTreeObject new tree object label for the node
   */
  public void setTreeLabel(String sNewLabel, Object newTreeObject)
    {
    // A null sNewLabel throws NullPointerException here, before the tree is touched.
    _treeLabel = new String(sNewLabel);
    FWK_Framework.getTree().updateTree( new TreePath( this.getPath() ),
                      newTreeObject );
    // force re-initialization of the menus
    _menu = null;
    // The menus are rebuilt empty under the new label. Items added earlier are not carried over,
    // and the submenu fields are left as they are.
    _popupMenu = null;
    ensureMenusCreated();
    } // end setTreeLabel()

  /**
   * Set the correct icon for the node<p>
   *@param isRemoteHost server to indicate if remote
   */
  protected void setTreeIcon(boolean isRemoteHost)
    {
    _treeIcon = isRemoteHost
      ? FWK_Utilities.createImageIcon("remoteserver.gif")
      : FWK_Utilities.createImageIcon("server.gif");
    } // end setTreeIcon()

  } // End of FWK_Node() Class
