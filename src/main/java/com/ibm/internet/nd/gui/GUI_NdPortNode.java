/*
 * Builds the tree node for one port, labelled with the port number, with a right-hand panel and a
 * menubar/popup menu pair built when the node is created. Its children are server nodes and rule
 * nodes; addChildNode wraps an incoming update in the right node type, and getChildNode finds a
 * child by a string key. Each time the node is selected, informMenuSelected sets which menu items
 * are enabled from the port's current fields and the host's modality. The menu layout is fixed
 * when the node is built, so later changes to the port's method or to the modality do not add or
 * remove items.
 */
package com.ibm.internet.nd.gui;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.framework.FWK_Utilities;
import com.ibm.internet.nd.rmi.RMI_Port;
import com.ibm.internet.nd.rmi.RMI_Rule;
import com.ibm.internet.nd.rmi.RMI_Server;
import com.ibm.internet.nd.rmi.RMI_Update;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

//
// Tree node for a port; holds server and rule child nodes
// and builds the port's menus
//

public class GUI_NdPortNode extends GUI_NdNode 
	implements ActionListener, CMN_Interface
{
	String COPYRIGHT = 
		"(C) Copyright Northwind Systems 1998, All Rights Reserved.\n";

	/**
	 * Each action has two items built from the same resource key, one for the menubar and one for
	 * the popup, and every enable call sets both so the two menus stay in step.
	 */
	private JMenuItem _monitorMenuItem;
	private JMenuItem _monitorPopupMenuItem;

	/**
	 * Created only when modality is neither 2 nor 4; otherwise these fields and every rule item
	 * below stay null.
	 */
	private JMenu _addRulesSubMenu;
	private JMenu _addRulesPopupSubMenu;
	
	/**
	 * Built only for modality 0, and informMenuSelected touches it only under that same test, so
	 * it is never read while null.
	 */
	private JMenu _dosSubMenu;
	private JMenu _dosPopupSubMenu;
	
	private JMenuItem _dosReportMenuItem;
	private JMenuItem _dosReportPopupMenuItem;

	private JMenuItem _addServerMenuItem;
	private JMenuItem _addServerPopupMenuItem;

	private JMenuItem _removePortMenuItem;
	private JMenuItem _removePortPopupMenuItem;

	private JMenuItem _ruleIPMenuItem;
	private JMenuItem _ruleIPPopupMenuItem;

	private JMenuItem _ruleTimeMenuItem;
	private JMenuItem _ruleTimePopupMenuItem;

	private JMenuItem _ruleConnectionMenuItem;
	private JMenuItem _ruleConnectionPopupMenuItem;

	private JMenuItem _ruleActiveMenuItem;
	private JMenuItem _ruleActivePopupMenuItem;

	private JMenuItem _rulePortMenuItem;
	private JMenuItem _rulePortPopupMenuItem;

	private JMenuItem _ruleServiceMenuItem;
	private JMenuItem _ruleServicePopupMenuItem;

	private JMenuItem _ruleReservedBWMenuItem;
	private JMenuItem _ruleReservedBWPopupMenuItem;

	private JMenuItem _ruleSharedBWMenuItem;
	private JMenuItem _ruleSharedBWPopupMenuItem;

	/**
	 * Built for modality 1, and for modality 0 only when port.iMethod is 2; informMenuSelected
	 * enables or disables them only in the modality 0, method 2 case.
	 */
	private JMenuItem _ruleContentMenuItem;
	private JMenuItem _ruleContentPopupMenuItem;

	private JMenuItem _ruleTrueMenuItem;
	private JMenuItem _ruleTruePopupMenuItem;


	//
	// GUI_NdPortNode constructor
	//
	public GUI_NdPortNode(RMI_Port port, GUI_NdNodeInterface guinni)
	{
		// The parent constructor stores the port as the user object, which getUserObject later
		// casts back to RMI_Port. The label is built from PortNumber, so port 80 gives the
		// localized port label for 80.
		super(	port, 
				FWK_Utilities.createImageIcon("port.gif"),
				GUI_NLS.get("GUI_LABEL_TREE_PORT", new Integer(port.PortNumber)),
				guinni );
		// _rhp is the inherited right-hand panel field, and it is given this node as its owner.
		_rhp = new GUI_NdPortPanel(this);

		// Must come after super(), because createPopupMenu reads getUserObject and getModality,
		// and both depend on what the parent constructor set.
		createPopupMenu();
	}

	//
	// getChildNode
	//
	// Utility to return a child node without casting
	// nulls are safe returns
	//
	public GUI_NdNode getChildNode(Object objKey)
	{
		// The key must be a String; any other type throws ClassCastException before the search
		// starts.
		String sKey = (String)objKey;

		// search through child list
		for ( Enumeration e = children(); e.hasMoreElements(); )
		{
			// Every child is assumed to be a GUI_NdNode whose user object is an RMI_Update, so its
			// getId can pick which cast to use.
			GUI_NdNode leaf = (GUI_NdNode)e.nextElement();

			// id 6: server node, keyed by server id; otherwise a rule, keyed by name
			if ( 6 == ((RMI_Update)leaf.getUserObject()).getId() )
			{
				// A server child matches on its sServerID. A null key never matches here, because
				// String.equals returns false for null.
				if (((RMI_Server)leaf.getUserObject()).sServerID.equals(sKey))
					return leaf;
			}
			else
			{
				// Any child whose id is not 6 is cast to RMI_Rule. If two rules share a name, the
				// first in child order is returned.
				if (((RMI_Rule)leaf.getUserObject()).RuleName.equals(sKey))
					return leaf;
			}
		} // END for
	
		// Also returned when the node has no children.
		return null;
	}

	//
	// addChildNode
	// 
	// Wraps the update in a rule node (id 5) or a server node and adds it
	//
	public void addChildNode(RMI_Update objRMI)
	{
		// Only id 5 is treated as a rule. Any other update is cast to RMI_Server, so an update of
		// a third type throws ClassCastException.
		if ( 5 == objRMI.getId() )
		{
			// The rule node gets this port node as its parent interface, while the server node
			// below gets the host node. GUI_NdRemote.download wires the two kinds of node the same
			// way.
			GUI_NdRuleNode ruleNode = new GUI_NdRuleNode(
												(RMI_Rule)objRMI, 
												this);
			// Calls the inherited overload that takes a node and attaches it as a child.
			addChildNode(ruleNode);
		}
		else
		{
			GUI_NdServerNode serverNode = new GUI_NdServerNode(
												(RMI_Server)objRMI, 
												getMyHostNode());
			addChildNode(serverNode);
		}
	}

	//
	// informMenuSelected
	//
	// Since nodes never receive a "deselected" event from the JTree this method
	// is called by every selected node to allow the node the opportunity 
	// to disable any of it's menu items
	//
	public void informMenuSelected()
	{	
		// security check for monitor
		// this node would not be enabled or even visibile if the node doesn't exist
		boolean bContinue = false;
		// Looks up a child of the host node under the Integer key 7. The monitor items are enabled
		// only if that child exists.
		Integer idNode = new Integer(7);
		Object objNode = getMyHostNode().getChildNode(idNode);
		if (null != objNode)
		{
			bContinue = true;
		}

		RMI_Port port = (RMI_Port)getUserObject();
		// Both conditions must hold. For example, with NumServers at 0 the monitor stays disabled
		// even when the host child is found.
		if ( (0 == port.NumServers) || (!bContinue) )
		{
			_monitorMenuItem.setEnabled(false);
			_monitorPopupMenuItem.setEnabled(false);
		}
		else
		{
			_monitorMenuItem.setEnabled(true);
			_monitorPopupMenuItem.setEnabled(true);
		}
	
		// "dos" menu is only enabled when half open connections are limited
		if ( 0 == this.getModality() )
		{
			// A limit of 0 or below disables the submenu; a limit such as 50 enables it.
			if ( port.iMaxHalfOpen <= 0 )
			{
				_dosSubMenu.setEnabled(false);
				_dosPopupSubMenu.setEnabled(false);
			}
			else
			{
				_dosSubMenu.setEnabled(true);
				_dosPopupSubMenu.setEnabled(true);
			}
		}

		if ( (0 == this.getModality()) &&
			 (2 == port.iMethod) )
		{
			// The content rule can be added only while StickyTime is 0; a StickyTime of 30
			// disables both content items.
			boolean bEnable = (0 == port.StickyTime);
			_ruleContentMenuItem.setEnabled(bEnable);
			_ruleContentPopupMenuItem.setEnabled(bEnable);
		}
	}

	//
	// createPopupMenu
	// 
	public void createPopupMenu()
 	{ 
		// menu item construction must be done "method by method" because
		// items are enabled/disabled or left in/out of the actual menu 
		//
		_addServerMenuItem = FWK_Utilities.createMenuItem(
                                         "GUI_POPUP_ADDSERVER");
                // The menubar and popup items must be created before addMenuItem registers them as
                // a pair.
                _addServerPopupMenuItem = FWK_Utilities.createMenuItem(
                                         "GUI_POPUP_ADDSERVER");
		addMenuItem(_addServerMenuItem, _addServerPopupMenuItem);
	
		// Read here only to check iMethod when deciding whether to add the content rule.
		RMI_Port port = (RMI_Port)getUserObject();

		// create rules submenu (not for modality 2 or 4)
		if ( (2 != this.getModality()) && 
			 (4 != this.getModality()) )
		{
			_addRulesSubMenu = FWK_Utilities.createMenu(
	                						"GUI_POPUP_ADDRULE");
			_addRulesPopupSubMenu = FWK_Utilities.createMenu(
	                						"GUI_POPUP_ADDRULE");
			addSubMenu(_addRulesSubMenu, _addRulesPopupSubMenu);

			// add IP, time, connection and active rule menu items
			_ruleIPMenuItem = FWK_Utilities.createMenuItem(
	                                "GUI_LABEL_IP_RULE");
			_ruleIPPopupMenuItem = FWK_Utilities.createMenuItem(
	                                "GUI_LABEL_IP_RULE");
			_ruleTimeMenuItem = FWK_Utilities.createMenuItem(
	                                "GUI_LABEL_TIME_RULE");
			_ruleTimePopupMenuItem = FWK_Utilities.createMenuItem(
	                                "GUI_LABEL_TIME_RULE");
			_ruleConnectionMenuItem = FWK_Utilities.createMenuItem(
	                                "GUI_LABEL_CONNECTION_RULE");
			_ruleConnectionPopupMenuItem = FWK_Utilities.createMenuItem(
	                                "GUI_LABEL_CONNECTION_RULE");
			_ruleActiveMenuItem = FWK_Utilities.createMenuItem(
	                                "GUI_LABEL_ACTIVE_RULE");
			_ruleActivePopupMenuItem = FWK_Utilities.createMenuItem(
	                                "GUI_LABEL_ACTIVE_RULE");

			addSubMenuItem(	_ruleIPMenuItem, _ruleIPPopupMenuItem, 
											_addRulesSubMenu, _addRulesPopupSubMenu);
			addSubMenuItem(	_ruleTimeMenuItem, _ruleTimePopupMenuItem, 
											_addRulesSubMenu, _addRulesPopupSubMenu);
			addSubMenuItem(	_ruleConnectionMenuItem, 
											_ruleConnectionPopupMenuItem, 
											_addRulesSubMenu, _addRulesPopupSubMenu);
			addSubMenuItem(	_ruleActiveMenuItem, _ruleActivePopupMenuItem, 
											_addRulesSubMenu, _addRulesPopupSubMenu);

			// Modality 0 adds port, service, both bandwidth rules, content (method 2 only) and
			// true rules. Modality 1 adds content and true. Any other modality that reaches here,
			// such as 3, gets only the four common rule items.
			if ( 0 == this.getModality() )
			{
				// add the port, service and bandwidth rules
				_rulePortMenuItem = FWK_Utilities.createMenuItem(
	                                                "GUI_LABEL_PORT_RULE");
				_rulePortPopupMenuItem = FWK_Utilities.createMenuItem(
	                                                "GUI_LABEL_PORT_RULE");
				_ruleServiceMenuItem = FWK_Utilities.createMenuItem(
	                                                "GUI_LABEL_SERVICE_RULE");
				_ruleServicePopupMenuItem = FWK_Utilities.createMenuItem(
	                                                "GUI_LABEL_SERVICE_RULE");
				_ruleReservedBWMenuItem = FWK_Utilities.createMenuItem(
	                                                "GUI_LABEL_RESERVEDBW_RULE");
				_ruleReservedBWPopupMenuItem = FWK_Utilities.createMenuItem(
	                                                "GUI_LABEL_RESERVEDBW_RULE");
				_ruleSharedBWMenuItem = FWK_Utilities.createMenuItem(
	                                                "GUI_LABEL_SHAREDBW_RULE");
				_ruleSharedBWPopupMenuItem = FWK_Utilities.createMenuItem(
	                                                "GUI_LABEL_SHAREDBW_RULE");

				addSubMenuItem(	_rulePortMenuItem, _rulePortPopupMenuItem, 
												_addRulesSubMenu, _addRulesPopupSubMenu);
				addSubMenuItem(	_ruleServiceMenuItem, _ruleServicePopupMenuItem, 
												_addRulesSubMenu, _addRulesPopupSubMenu);
				addSubMenuItem(	_ruleReservedBWMenuItem, 
												_ruleReservedBWPopupMenuItem, 
												_addRulesSubMenu, _addRulesPopupSubMenu);
				addSubMenuItem(	_ruleSharedBWMenuItem, 
												_ruleSharedBWPopupMenuItem, 
												_addRulesSubMenu, _addRulesPopupSubMenu);

				// add the content rule only for port method 2
				if ( 2 == port.iMethod )
				{
					// Added before the true rule, so content appears above true in the submenu.
					_ruleContentMenuItem = FWK_Utilities.createMenuItem(
	                                                    "GUI_LABEL_CONTENT_RULE");
					_ruleContentPopupMenuItem = FWK_Utilities.createMenuItem(
	                                                    "GUI_LABEL_CONTENT_RULE");

					addSubMenuItem(	_ruleContentMenuItem, 
												_ruleContentPopupMenuItem, 
												_addRulesSubMenu, _addRulesPopupSubMenu);
				}

				// add the true rule
				_ruleTrueMenuItem = FWK_Utilities.createMenuItem(
	                                                "GUI_LABEL_TRUE_RULE");
				_ruleTruePopupMenuItem = FWK_Utilities.createMenuItem(
	                                                "GUI_LABEL_TRUE_RULE");

				addSubMenuItem(	_ruleTrueMenuItem, _ruleTruePopupMenuItem, 
												_addRulesSubMenu, _addRulesPopupSubMenu);
			}
			
			// A separate test, not an else: modality 0 and 1 are distinct, so at most one of the
			// two blocks runs.
			if ( 1 == this.getModality() )
			{
				// add the content and true rules
				_ruleContentMenuItem = FWK_Utilities.createMenuItem(
	                                                "GUI_LABEL_CONTENT_RULE");
				_ruleContentPopupMenuItem = FWK_Utilities.createMenuItem(
	                                                "GUI_LABEL_CONTENT_RULE");
				_ruleTrueMenuItem = FWK_Utilities.createMenuItem(
	                                                "GUI_LABEL_TRUE_RULE");
				_ruleTruePopupMenuItem = FWK_Utilities.createMenuItem(
	                                                "GUI_LABEL_TRUE_RULE");

				addSubMenuItem(	_ruleContentMenuItem, _ruleContentPopupMenuItem, 
												_addRulesSubMenu, _addRulesPopupSubMenu);
				addSubMenuItem(	_ruleTrueMenuItem, _ruleTruePopupMenuItem, 
												_addRulesSubMenu, _addRulesPopupSubMenu);
			}
		}

		// add the remove port menu item
		_removePortMenuItem = FWK_Utilities.createMenuItem(
	                                        "GUI_POPUP_REMOVEPORT");
		_removePortPopupMenuItem = FWK_Utilities.createMenuItem(
	                                        "GUI_POPUP_REMOVEPORT");
		// The remove item is added in every modality, after the rule submenu if one exists.
		addMenuItem(	_removePortMenuItem, _removePortPopupMenuItem);

		// The separator and denial-of-service submenu appear only in modality 0, which matches the
		// guard in informMenuSelected.
		if ( 0 == this.getModality() )
		{
			addMenuSeparator();

			// add the report (the submenu)
			_dosReportMenuItem = FWK_Utilities.createMenuItem(
	                                        "GUI_LABEL_HALFOPEN_REPORT");
			_dosReportPopupMenuItem = FWK_Utilities.createMenuItem(
	                                        "GUI_LABEL_HALFOPEN_REPORT");
			_dosSubMenu = FWK_Utilities.createMenu(
	                                        "GUI_POPUP_DOS");
			_dosPopupSubMenu = FWK_Utilities.createMenu(
	                                         "GUI_POPUP_DOS");
			addSubMenu(_dosSubMenu, _dosPopupSubMenu);

			addSubMenuItem(	_dosReportMenuItem, _dosReportPopupMenuItem,
											_dosSubMenu, _dosPopupSubMenu);
		}

		// add the monitor menu item
		addMenuSeparator();
		// The monitor items are created in every modality, so informMenuSelected can always enable
		// or disable them without a null check.
		_monitorMenuItem = FWK_Utilities.createMenuItem(
	                                        "GUI_POPUP_MONITOR");
		_monitorPopupMenuItem = FWK_Utilities.createMenuItem(
	                                        "GUI_POPUP_MONITOR");
		addMenuItem(_monitorMenuItem, _monitorPopupMenuItem);
	}

	//
	// ActionListener Interface 
	//
	public void actionPerformed(ActionEvent e)
	{		
		// menu selections are not handled by this node
	}

}
