/*
 * Represents a manager in the Dispatcher GUI tree: it wraps an RMI_Manager record, builds its
 * right-hand GUI_NdManagerPanel, and owns the advisor nodes beneath it. Child lookup and creation
 * both key on the update id, where 8 marks an advisor, and advisors are told apart by their
 * sClusterPort. createPopupMenu runs once from the constructor and builds menu items in menu-bar
 * and popup pairs. The logging and quiesce pairs exist only when the modality is not 3, and
 * informMenuSelected uses that same test before enabling or disabling them from the manager's
 * server lists and logging flag.
 */
package com.ibm.internet.nd.gui;

import com.ibm.internet.nd.framework.FWK_Utilities;
import com.ibm.internet.nd.rmi.RMI_Advisor;
import com.ibm.internet.nd.rmi.RMI_Manager;
import com.ibm.internet.nd.rmi.RMI_Update;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JMenuItem;

public class GUI_NdManagerNode extends GUI_NdNode implements ActionListener {

  /**
   * Unlike the interface constant of the same name, this is a non-static instance field, so each
   * node carries its own copy.
   */
  String COPYRIGHT = "(C) Copyright IBM Corporation 1998, All Rights Reserved.\n";

	/**
	 * Each action has two items, one for the menu bar and one for the popup, since a Swing
	 * component can sit in only one container at a time; both of a pair are always enabled or
	 * disabled together.
	 */
	private JMenuItem _startAdvisorMenuItem;
	private JMenuItem _startAdvisorPopupMenuItem;
	private JMenuItem _stopManagerMenuItem;
	private JMenuItem _stopManagerPopupMenuItem;
	private JMenuItem _restartManagerMenuItem;
	private JMenuItem _restartManagerPopupMenuItem;
	private JMenuItem _startLoggingMenuItem;
	private JMenuItem _startLoggingPopupMenuItem;
	private JMenuItem _stopLoggingMenuItem;
	private JMenuItem _stopLoggingPopupMenuItem;
	private JMenuItem _quiesceMenuItem;
	private JMenuItem _quiescePopupMenuItem;
	private JMenuItem _unquiesceMenuItem;
	private JMenuItem _unquiescePopupMenuItem;

	/**
	 * Aliases _rhp with its concrete type so callers can reach manager-panel methods without a
	 * cast.
	 */
	public GUI_NdManagerPanel panel;

	public GUI_NdManagerNode(RMI_Manager info, GUI_NdNodeInterface host) {
        super(
			info,
			FWK_Utilities.createImageIcon("manager.gif"),
			GUI_NLS.get("GUI_LABEL_TREE_MANAGER"),
			host
		);
        // The panel is built before createPopupMenu runs, and it receives this node while the node
        // is still being constructed.
        this._rhp = new GUI_NdManagerPanel(this);
        panel = (GUI_NdManagerPanel)this._rhp;
		createPopupMenu();
	}

	/**
	 * Scans every child linearly and does not stop at a match, so if two advisor children share
	 * both id and sClusterPort the later one is returned. Only updates with id 8 can match; for
	 * any other id the result is always null, even when a child with the same id exists.
	 */
	public GUI_NdNode getChildNode(Object childInfo) {
        GUI_NdNode child = null;
		RMI_Update thisChildInfo = (RMI_Update)childInfo;

        for (Enumeration e=children(); e.hasMoreElements(); ) {
            GUI_NdNode thisChild = (GUI_NdNode)e.nextElement();
			RMI_Update nextChildInfo;
			nextChildInfo = (RMI_Update)thisChild.getUserObject();
			// The id check comes first, so the RMI_Advisor casts below only run when both records
			// are advisor updates.
			if (thisChildInfo.getId() == nextChildInfo.getId()) {
				// 8 identifies an advisor update
				if (thisChildInfo.getId() == 8) {
					RMI_Advisor thisAdvisorInfo  = (RMI_Advisor)thisChildInfo;
					RMI_Advisor nextAdvisorInfo  = (RMI_Advisor)nextChildInfo;
					// Two advisors are the same node when their cluster/port strings are equal;
					// for example, an incoming advisor with sClusterPort "80" matches an existing
					// child whose record also holds "80".
					if (thisAdvisorInfo.sClusterPort.equals(nextAdvisorInfo.sClusterPort)){
						child = thisChild;
					}
				}
			}
        }
        return child;
    }

	/**
	 * Only advisor updates (id 8) produce a child; any other id is ignored without error. The
	 * advisor node is given the host node rather than this manager, and it is attached through the
	 * node-taking addChildNode overload.
	 */
	public void addChildNode(RMI_Update childInfo) {
		GUI_NdNode child = null;
		switch(childInfo.getId()) {
			case 8:
				child = new GUI_NdAdvisorNode((RMI_Advisor)childInfo, this.getMyHostNode());
				this.addChildNode(child);
				break;
			default :
				break;
		}
	}

	/**
	 * Expects to run once per node. A second call would replace the item fields with new instances
	 * while the earlier items stay in whatever menus addMenuItem placed them in.
	 */
	public void createPopupMenu()
	{
		// Create the menu items
		_startAdvisorMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_STARTADVISOR");
		_startAdvisorPopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_STARTADVISOR");
		_stopManagerMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_STOPMANAGER");
		_stopManagerPopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_STOPMANAGER");
		_restartManagerMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_RESTARTMANAGER");
		_restartManagerPopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_RESTARTMANAGER");

		// Add the menu items

                addMenuItem(_startAdvisorMenuItem, _startAdvisorPopupMenuItem);
                addMenuItem(_stopManagerMenuItem, _stopManagerPopupMenuItem);
                addMenuItem(_restartManagerMenuItem, _restartManagerPopupMenuItem);

		// modality 3 gets no logging or quiesce items
		if ( getModality() != 3 ) {

		    // Create the menu items
		    _startLoggingMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_STARTLOGGING");
		    _startLoggingPopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_STARTLOGGING");
		    _stopLoggingMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_STOPLOGGING");
		    _stopLoggingPopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_STOPLOGGING");
		    _quiesceMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_QUIESCESERVER");
		    _quiescePopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_QUIESCESERVER");
		    _unquiesceMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_UNQUIESCESERVER");
		    _unquiescePopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_UNQUIESCESERVER");

			// Add the menu items
                    addMenuItem(_startLoggingMenuItem, _startLoggingPopupMenuItem);
                    addMenuItem(_stopLoggingMenuItem, _stopLoggingPopupMenuItem);
                    addMenuItem(_quiesceMenuItem, _quiescePopupMenuItem);
                    addMenuItem(_unquiesceMenuItem, _unquiescePopupMenuItem);
		}
	}

	/**
	 * Refreshes item states from the manager record each time the menu is shown. For example, with
	 * two unquiesced servers, no quiesced ones and logging off, quiesce and start-logging are
	 * enabled, while unquiesce and stop-logging are disabled.
	 */
	public void informMenuSelected() {

		RMI_Manager managerInfo = (RMI_Manager)this.getUserObject();
		// Read outside the modality test, so vNotQuiescedServers must be non-null even when the
		// modality is 3, although the count is only used inside the test.
		int notQuiescedServers = managerInfo.vNotQuiescedServers.size();

		// Must match the test in createPopupMenu; without it, modality 3 would hit the null
		// logging and quiesce items.
		if ( getModality() != 3 ) {
		    int quiescedServers = managerInfo.vQuiescedServers.size();

		    if (notQuiescedServers > 0) {
              _quiesceMenuItem.setEnabled(true);
              _quiescePopupMenuItem.setEnabled(true);
		    } else {
              _quiesceMenuItem.setEnabled(false);
              _quiescePopupMenuItem.setEnabled(false);
		    }
		    if (quiescedServers > 0) {
              _unquiesceMenuItem.setEnabled(true);
              _unquiescePopupMenuItem.setEnabled(true);
		    } else {
              _unquiesceMenuItem.setEnabled(false);
              _unquiescePopupMenuItem.setEnabled(false);
		    }
		    // Start and stop logging are always set to opposite states, so exactly one of the two
		    // is offered at a time.
		    if (managerInfo.bIsLoggingActivated == true) {
              _startLoggingMenuItem.setEnabled(false);
              _startLoggingPopupMenuItem.setEnabled(false);
              _stopLoggingMenuItem.setEnabled(true);
              _stopLoggingPopupMenuItem.setEnabled(true);
		    } else {
              _startLoggingMenuItem.setEnabled(true);
              _startLoggingPopupMenuItem.setEnabled(true);
              _stopLoggingMenuItem.setEnabled(false);
              _stopLoggingPopupMenuItem.setEnabled(false);
		    }
		}
	}

	public void actionPerformed(ActionEvent event) {
		// do nothing
	}

}
