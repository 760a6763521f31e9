/*
 * Leaf tree node for one advisor, showing the advisor icon and a localized label built from its
 * name and display name, with a GUI_NdAdvisorPanel as its right-hand panel. It gains no children:
 * lookups return null for every type and updates are ignored.
 */
package com.ibm.internet.nd.gui;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.framework.FWK_Utilities;
import com.ibm.internet.nd.rmi.RMI_Advisor;
import com.ibm.internet.nd.rmi.RMI_Update;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * Represents an advisor's tree node.
 */
public class GUI_NdAdvisorNode
    extends GUI_NdNode
	implements ActionListener, CMN_Interface

{
	String					COPYRIGHT = "(C) Copyright IBM Corporation 1998, " +
		"All Rights Reserved.\n";

	/* Menu */
    private JMenuItem _stopAdvisorMenuItem;

    /* PopupMenu */
    private JMenuItem _stopAdvisorPopupMenuItem;

	/**
	 * Constructor
	 *
	 * @param rAdvisor the advisor information.
	 * @param ndParent the parent of the advisor node.
	 *
	 */
    public GUI_NdAdvisorNode(RMI_Advisor rAdvisor, GUI_NdNodeInterface ndParent)
    {

        // One internal advisor name is swapped for a fixed readable label before formatting; all
        // other names are used as given.
        super(rAdvisor,
              FWK_Utilities.createImageIcon("advisor.gif"),
              GUI_NLS.get("GUI_LABEL_TREE_ADVISOR",
                          (rAdvisor.sName.equals("ibmproxy") ? "Caching Proxy" : rAdvisor.sName), rAdvisor.sDisplayName),
              ndParent);

        _rhp = new GUI_NdAdvisorPanel(this);

        createPopupMenu();
    }

    public GUI_NdNode getChildNode(Object objType) {
        return null;
    }

    public void addChildNode(RMI_Update rUpdate) {

    }
	/**
	* Create the advisor node's PopupMenu.
	*/
    public void createPopupMenu()
    {
        _stopAdvisorMenuItem = FWK_Utilities.createMenuItem(
            "GUI_POPUP_STOPADVISOR");

        _stopAdvisorPopupMenuItem = FWK_Utilities.createMenuItem(
            "GUI_POPUP_STOPADVISOR");

        // Separate items are made for the menu bar and the popup, because a Swing component can
        // sit in only one parent at a time.
        addMenuItem(_stopAdvisorMenuItem, _stopAdvisorPopupMenuItem);
    }

    public void actionPerformed(ActionEvent actionevent)
    {

    }

}
