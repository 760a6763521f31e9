package com.ibm.internet.nd.gui.ssr;

import com.ibm.internet.nd.framework.FWK_Utilities;
import com.ibm.internet.nd.gui.GUI_NLS;
import com.ibm.internet.nd.gui.GUI_NdNode;
import com.ibm.internet.nd.gui.GUI_NdNodeInterface;
import com.ibm.internet.nd.rmi.RMI_SSRRule;
import com.ibm.internet.nd.rmi.RMI_SiteName;
import com.ibm.internet.nd.rmi.RMI_Update;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * Tree leaf for one site selector rule under a site name node; its right-hand panel is a
 * GUI_SsrRulePanel.
 */
public class GUI_SsrRuleNode
	extends GUI_NdNode
	implements ActionListener
{
	String COPYRIGHT =
			"(C) Copyright Sample Software Group 1998, All Rights Reserved.\n";

	/**
	 *	The Add_Server popup menu item in the tree.
	 */
	private JMenuItem _addServerMenuItem;

	/**
	 *	The Add_Server popup menu item for a menubar popup
	 */
	private JMenuItem _addServerPopupMenuItem;

	/**
	 *	The Remove_Server popup menu item in the tree.
	 */
	private JMenuItem _removeServerMenuItem;

	/**
	 *	The Remove_Server popup menu item for a menubar popup
	 */
	private JMenuItem _removeServerPopupMenuItem;

	/**
	 *	The Remove_Rule popup menu item in the tree.
	 */
	private JMenuItem _removeRuleMenuItem;

	/**
	 *	The Remove_Rule popup menu item for a menubar popup
	 */
	private JMenuItem _removeRulePopupMenuItem;
			
	/**
	* GUI_SsrRuleNode constructor documentation
	* @param rule the rule of this node.
	*@param iModality the modality of the GUI_NdNodeInterface.
	*/
	public GUI_SsrRuleNode(RMI_SSRRule rule, GUI_NdNodeInterface iModality)
	{
		// The tree label is built from rule.RuleName.
		super(
			rule,
			FWK_Utilities.createImageIcon("ssrrule.gif"),
			GUI_NLS.get("GUI_LABEL_TREE_RULE",rule.RuleName),
			iModality);

		/* Initialize the rhp */
		_rhp = new GUI_SsrRulePanel(this);

		// Runs after _rhp is set, so the node is fully built before its menus exist.
		createPopupMenu();

	}
	
	/**
	 * Return the child node with the specified name
	 */
	public GUI_NdNode getChildNode(Object o)
	{
		// Rule nodes have no children, so no name matches and the result is always null.
		GUI_NdNode returnNode = null;
		return returnNode;
	}


	/**
	 * addChildNode documentation; rule nodes have no children.
	 * @param rd the update to be added.
	 */
	public void addChildNode(RMI_Update rd)
	{
	}
	
	
	/**
	 * Creates and apply the names
	 */
	public void createPopupMenu() 
	{	
		
		/* Create the popup menu items */
		_addServerMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_ADDSERVER");
		// Each action has two items, one for the tree popup and one for the menu bar popup;
		// informMenuSelected keeps the add and remove server pairs enabled together.
		_addServerPopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_ADDSERVER");
		
		_removeServerMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_REMOVESERVER");
		_removeServerPopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_REMOVESERVER");
		
		_removeRuleMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_REMOVERULE");
		_removeRulePopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_REMOVERULE");
							
		/* Add menu items to the folder */
		addMenuItem(_addServerMenuItem, _addServerPopupMenuItem);		
		addMenuItem(_removeServerMenuItem, _removeServerPopupMenuItem);
		addMenuItem(_removeRuleMenuItem, _removeRulePopupMenuItem);

	}

	/**
	 * Informs the node that it has been selected
	 */
	public void informMenuSelected()
	{
		
		/* Variables */
		RMI_SSRRule ruleInfo =
			(RMI_SSRRule) this.getUserObject();
		
		// The parent must be a GUI_SsrSiteNameNode holding an RMI_SiteName, or these casts throw.
		RMI_SiteName siteNameInfo = ((RMI_SiteName)((GUI_SsrSiteNameNode) this.getParent()).getUserObject());

		/* Enable the add server menu options if appropriate */
		if(siteNameInfo.NumServers != ruleInfo.NumServers)
		{
			// Add Server is enabled while the rule's server count differs from the site name's;
			// e.g. site 3, rule 2 enables it, and 3 and 3 disables it.
			_addServerMenuItem.setEnabled(true);
			_addServerPopupMenuItem.setEnabled(true);
		}
		else
		{
			_addServerMenuItem.setEnabled(false);
			_addServerPopupMenuItem.setEnabled(false);
		}
		
		/* Enable the remove server menu options if appropriate */
		if(ruleInfo.NumServers > 0)
		{
			// Remove Server is enabled only when the rule has at least one server.
			_removeServerMenuItem.setEnabled(true);
			_removeServerPopupMenuItem.setEnabled(true);
		}
		else
		{
			_removeServerMenuItem.setEnabled(false);
			_removeServerPopupMenuItem.setEnabled(false);
		}
		
	}
	
	/**
	 * Handle the menu events
	 * @param action the object that is selected to perform the action.
	 */
	public void actionPerformed(ActionEvent action)
	{
	}
}
