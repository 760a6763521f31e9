package com.ibm.internet.nd.framework;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Abstract representation of a panel that is normally a
 * description of general information
 *
 *
 */
public abstract class FWK_Panel
extends
 JPanel
implements
  ActionListener {
  // Code to initialize the copyright literal.
  String COPYRIGHT =
    "(C) Copyright IBM Corporation 1998, All Rights Reserved.\n";

  /**
   * Panel to display the FWKPanel or nodePanel
   */
  protected static JPanel _parentPanel;

 /**
  * Current component of the right hand panel.
  */
  protected JComponent _currentComponent;

  /**
   * The node in the tree associated with this panel.
   */
  protected FWK_Node _myTreeNode;

  /**
   * Set the parent panel that nodes[X]Panel gets drawn on.<p>
   *@param theParentPanel JPanel the panel that is the parent of this FWK_Panel
   */
  public static void setParentPanel(JPanel theParentPanel) {
    // The field is static, so every panel draws into the same parent. It must be set before any
    // displayCurrentComponent call.
    _parentPanel = theParentPanel;
  } // end setParentPanel()

  /**
   * Set the FWK_Node that 'owns' this FWK_Panel.<p>
   *@param theTreeNode FWK_Node the node in the tree who is this panel's parent
   */
  public void setTreeNode( FWK_Node theTreeNode) {
    _myTreeNode = theTreeNode;
  } // end setTreeNode()

  /**
   * Get the parent panel that nodes[X]Panel get drawn on.<p>
   *@return the JPanel that is the parent of this FWK_Panel
   */
  public JPanel getParentPanel() {
    return _parentPanel;
  } // end getParentPanel()

  /**
   * Get the current component of the Panel<p>
   * Note that this is the Component saved, not the current component
   * actually being displayed.
   *@return the JPanel current saved Component
   */
  public JComponent getCurrentComponent() {
    return _currentComponent;
  } // end getCurrentComponent()

  /**
   * Get the FWK_Node that is the tree node for the current RHP.
   * @return FWK_Node
   */
  public FWK_Node getTreeNode() {
    return _myTreeNode;
  } // end getTreeNode()

  /**
   * Display the saved current component of the Right Hand Panel<p>
   */
  public final void displayCurrentComponent() {
    // Only one right-hand component is shown at a time. _currentComponent must not be null;
    // informNodeSelected supplies a label if none was set.
    _parentPanel.removeAll();
    _parentPanel.add(_currentComponent);
    // The default getHelpComponent passes null.
    FWK_Framework.setHelpComponent(getHelpComponent());
    FWK_Framework.getFrame().getContentPane().repaint();
    // Validating after the swap lays out the newly added child.
    FWK_Framework.getFrame().getContentPane().validate();
  } // end displayCurrentComponent()

  /**
   * Get help information for the component
   * @return a Component containing the help information for this component
   */
  public Component getHelpComponent(){
    return null;
  }


  /**
   * Change the current component of the Panel<p>
   * By default a label with this panel's name is used if no component
   * has been set yet. Subclasses may override this.
   */
  public void informNodeSelected() {
       // A subclass that sets its own component first keeps it. The label text comes from
       // toString, so _myTreeNode must already be set.
       if (null == _currentComponent)
         _currentComponent = new JLabel (this.toString());
    }  // end informNodeSelected()

  /**
   * Initialize the Panel<p>
   * By default this only writes a debug message.
   */
  public void fill() {
       FWK_Debug.print(this, "fill () called");
    }  // end fill()

  /**
   * Handle ActionPerformed from a Panel<p>
   * This method should be overridden.
   * The overridden method should provide the logic necessary to manage
   * the panel.  For example it should respond to one of the buttons as
   * follows:
   *  setEnabled(false)
   *  [do something]
   *  setEnabled(true)
   *
   *@param theActionEvent the ActionEvent
   */
  public void actionPerformed(ActionEvent theActionEvent) {}

  /**
   * Create a string representaion of the Object<p>
   *@return String representation of the Object
   */
  public String toString()
    {
    // This throws NullPointerException until setTreeNode has been called.
    return _myTreeNode.toString();
    } // end toString()

  /**
   * Update the underlying Data for the node.<p>
   * By default this only writes a debug message.
   */
  public void getLatestInfo() {
       FWK_Debug.print(this, "getLatestInfo () called");
    }  // end getLatestInfo()

  } // End of FWK_Panel() Class
