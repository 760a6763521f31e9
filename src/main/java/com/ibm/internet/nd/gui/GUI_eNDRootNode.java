package com.ibm.internet.nd.gui;

import com.ibm.internet.nd.framework.FWK_NLS;
import com.ibm.internet.nd.framework.FWK_Node;
import com.ibm.internet.nd.framework.FWK_RootNode;
import com.ibm.internet.nd.framework.FWK_Utilities;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.rmi.RMI_Update;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;

/**
 * The root node for the entire ND tree.
 */
public class GUI_eNDRootNode
extends FWK_RootNode
implements ActionListener, GUI_NdNodeInterface
{
  String COPYRIGHT = "(C) Copyright Example Corporation 1998, All Rights Reserved.\n";

    JMenu       		[] _menus;
    /**
     * Static, so every instance of this class shares one wizard flag.
     */
    private static boolean _bWizardRunning = false;
    
/*--------------------------------------------------------------------------*/
public GUI_eNDRootNode(boolean bAddChildren) 
/*--------------------------------------------------------------------------*/
{

    // Empty title and label go to the superclass; the real ones are set just below.
    super("", FWK_Utilities.createImageIcon("eNDroot.gif"), ""); 

    // Set the title and tree label for this panel.
    _title        = FWK_NLS.get("admin", "GUI_TITLE_END");
    _treeLabel    = FWK_NLS.get("admin", "GUI_TITLE_ENETWORK_DISPATCHER");

    // Set up the panel for the root node
    this._rhp = new GUI_eNDRootPanel (this);
	// Only this constructor fills the tree, when asked; the no-argument one leaves that to a later
	// addAllChildren call.
	if (bAddChildren)
	  addAllChildren();
}
/*--------------------------------------------------------------------------*/
public GUI_eNDRootNode() 
/*--------------------------------------------------------------------------*/
{

    super("", FWK_Utilities.createImageIcon("eNDroot.gif"), ""); 

    // Set the title and tree label for this panel.
    _title        = FWK_NLS.get("admin", "GUI_TITLE_END");
    _treeLabel    = FWK_NLS.get("admin", "GUI_TITLE_ENETWORK_DISPATCHER");

    // Set up the panel for the root node
    this._rhp = new GUI_eNDRootPanel (this);
}
/*--------------------------------------------------------------------------*/
public void addAllChildren() 
/*--------------------------------------------------------------------------*/
{
// If Dispatcher classes are installed, add the Dispatcher node to the tree

  try
  {
	  // Each component is loaded by name in its own try, so one whose classes are absent is left
	  // out without stopping the rest. NoClassDefFoundError is an Error, so it needs its own
	  // catch. This order sets the children's order in the tree.
	  addChildNode((FWK_Node) Class.forName("com.ibm.internet.nd.gui.GUI_DispatcherRootNode").newInstance());
  }
  catch (NoClassDefFoundError err)
  {
  }
  catch (Exception e)
  {
  }

// If Cbr classes are installed, add the Cbr node to the tree

  try
  {
	  addChildNode((FWK_Node) Class.forName("com.ibm.internet.nd.gui.GUI_CbrRootNode").newInstance());
  }
  catch (NoClassDefFoundError err)
  {
  }
  catch (Exception e)
  {
  }

// If Ml classes are installed, add the Ml node to the tree

  try
  {
	  addChildNode((FWK_Node) Class.forName("com.ibm.internet.nd.gui.GUI_MlRootNode").newInstance());
  }
  catch (NoClassDefFoundError err)
  {
  }
  catch (Exception e)
  {
  }

      // If Ssr classes are installed, add the Ssr node to the tree
  try
  {
	  addChildNode((FWK_Node) Class.forName("com.ibm.internet.nd.gui.ssr.GUI_SsrRootNode").newInstance());
  }
  catch (NoClassDefFoundError err)
  {
  }
  catch (Exception e)
  {
  }
      // If RPE classes are installed, add the RPE node to the tree
  try
  {
	  addChildNode((FWK_Node) Class.forName("com.ibm.internet.nd.gui.rpe.GUI_RPERootNode").newInstance());
  }
  catch (NoClassDefFoundError err)
  {
  }
  catch (Exception e)
  {
  }

}

  /***
   ** Other methods required by GUI_NdNodeInterface.
   ***/
  public GUI_NdNode getChildNode(Object o) { return null; }

  public void addChildNode(RMI_Update rmiUpdate) { }
  

  public GUI_NdNodeInterface getMyHostNode() { return null; }

  public RMI_ResponseVector sendCommand (String sCommand)
  { return null; }

  public int getModality() { return 0; }
    
  public boolean checkChildren() 
  { 
    boolean bAttached = false;
    
    int     iI;
    int     iChildCount = this.getChildCount();
    
    for (iI = 0; iI < iChildCount; ++iI) {
      // Every child must be a GUI_NdRootNode. The loop stops at the first attached host, so the
      // result is true if any child is attached and false when there are no children.
      bAttached = 
	((GUI_NdRootNode)this.getChildAt(iI)).getHostState();
      
      if (bAttached) break;
    }
    
    return (bAttached);
  }

  public String getConfiguration()
  {
    String buf = "";
    // Joins each child's configuration in tree order; with no children the result is an empty
    // string.
    for (int i = 0; i < children.size(); i++)
    {
      buf = buf.concat(((FWK_RootNode)children.elementAt(i)).getConfiguration());
    }
    return buf;
  }
  public void restoreConfiguration(String cfg)
  {
    // The whole string goes to every child, and each child picks out its own section, as the RPE
    // node does with its <RPE> block.
    for (int i = 0; i < children.size(); i++)
    {
      ((FWK_RootNode)children.elementAt(i)).restoreConfiguration(cfg);
    }
  }

/*--------------------------------------------------------------------------*/
/*																* Action Listeners							*/
/*--------------------------------------------------------------------------*/
    public void actionPerformed (ActionEvent e)
/*--------------------------------------------------------------------------*/
{
}

    public boolean getWizardRunning()
    {
      return _bWizardRunning;
    }
    public void setWizardRunning(boolean bRunning)
    {
      _bWizardRunning = bRunning;
    }

}
