package com.ibm.internet.nd.gui;

import com.ibm.internet.nd.framework.FWK_Utilities;
import com.ibm.internet.nd.rmi.RMI_Port;
import com.ibm.internet.nd.rmi.RMI_Rule;
import com.ibm.internet.nd.rmi.RMI_Update;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * Tree node for a rule.
 *
 * This node is never updated.
 */
public class GUI_NdRuleNode extends GUI_NdNode
							implements ActionListener
{
	String COPYRIGHT = "(C) Copyright Example Corporation 1998, All Rights Reserved.\n";

// Private
	private JMenuItem		_addServerMenuItem;
	private JMenuItem		_addServerPopupMenuItem;

	private JMenuItem		_removeRuleMenuItem;
	private JMenuItem		_removeRulePopupMenuItem;
	private JMenuItem		_removeServerMenuItem;
	private JMenuItem		_removeServerPopupMenuItem;

/**
	 * Create an object of class GUI_NdRuleNode.
	 * @param ruData RMI_Rule.
	 * @param portNode parent port node.
	 */
	public GUI_NdRuleNode(RMI_Rule ruData, GUI_NdPortNode portNode)
	{
    	super(ruData, FWK_Utilities.createImageIcon("rule.gif"), GUI_NLS.get("GUI_LABEL_TREE_RULE", ruData.RuleName), portNode.getMyHostNode());

		_rhp = new GUI_NdRulePanel(this, portNode);
		createPopupMenu();
	}

   	/**
	 * Do nothing; will always return null.
	 */
    public GUI_NdNode getChildNode(Object oNodeKey)
    {
		return null;
    }

	/**
	 * Do nothing; this node can not receive dynamic updates.
	 */
	public void addChildNode(RMI_Update ruData)
	{
	}
	
	// Create the popup menu
	public void createPopupMenu()
	{
		_addServerMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_ADDSERVER");
		_addServerPopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_ADDSERVER");
		_removeServerMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_REMOVESERVER");
		_removeServerPopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_REMOVESERVER");
		_removeRuleMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_REMOVERULE");
		_removeRulePopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_REMOVERULE");

		addMenuItem(_addServerMenuItem, _addServerPopupMenuItem);
		addMenuItem(_removeServerMenuItem, _removeServerPopupMenuItem);
		addMenuItem(_removeRuleMenuItem, _removeRulePopupMenuItem);

	}

	/**
	 * Menu actions are not handled by this node.
	 * @param evt ActionEvent - command button action.
	 */
	public void actionPerformed(ActionEvent evt)
	{
	}
	
	public void informMenuSelected()
	{
		RMI_Rule rule = (RMI_Rule)this.getUserObject();

		if(((RMI_Port)((GUI_NdPortNode)this.getParent()).getUserObject()).NumServers !=
		  rule.NumServers)
		{
			_addServerMenuItem.setEnabled(true);
			_addServerPopupMenuItem.setEnabled(true);
		}
		else
		{
			_addServerMenuItem.setEnabled(false);
			_addServerPopupMenuItem.setEnabled(false);
		}

		if(rule.NumServers > 0)
		{
			_removeServerMenuItem.setEnabled(true);
			_removeServerPopupMenuItem.setEnabled(true);
		}
		else
		{
			_removeServerMenuItem.setEnabled(false);
			_removeServerPopupMenuItem.setEnabled(false);
		}

		
		
	}
}
