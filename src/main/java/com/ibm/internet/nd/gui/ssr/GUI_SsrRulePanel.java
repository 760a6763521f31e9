/*
 * Shows one SSR rule, taken from its tree node's user object, in three tabs: read-only status
 * (name, type, times fired), editable settings, and a table of the rule's server addresses.
 * initializeFields creates the widgets that initializePanels then groups into sub-panels, so it
 * must run first, and initializeLayout places those sub-panels, so it runs last. fill copies the
 * rule's current values into the widgets and rebuilds the table. Buttons and popup items reach
 * actionPerformed, which turns user edits into text commands ("rule set", "rule useserver", "rule
 * dropserver", "rule remove") sent through the tree node. getLatestInfo fetches the rule again
 * over RMI and replaces the node's user object, which every other method reads.
 */
package com.ibm.internet.nd.gui.ssr;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.framework.FWK_Framework;
import com.ibm.internet.nd.framework.FWK_SubPanel;
import com.ibm.internet.nd.framework.FWK_Utilities;
import com.ibm.internet.nd.gui.GUI_NLS;
import com.ibm.internet.nd.gui.GUI_NdHostNode;
import com.ibm.internet.nd.gui.GUI_NdInterface;
import com.ibm.internet.nd.gui.GUI_NdNode;
import com.ibm.internet.nd.gui.GUI_NdNodeInterface;
import com.ibm.internet.nd.gui.GUI_NdPanel;
import com.ibm.internet.nd.gui.GUI_NdUtilities;
import com.ibm.internet.nd.rmi.RMI_SSRRule;
import com.ibm.internet.nd.rmi.RMI_ServerInterface;
import com.ibm.internet.nd.rmi.RMI_SiteName;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * GUI_SsrRulePanel provides status, tuning and
 * administration of a SSR Rule
 */
public class GUI_SsrRulePanel extends GUI_NdPanel implements ActionListener, GUI_NdInterface, CMN_Interface {
	String           COPYRIGHT  = "(C) Copyright Acme Networks 1998, All Rights Reserved.\n";

  private JLabel   _site;
  /**
   * Read-only status labels; fill sets their text from the rule.
   */
  private JLabel   _rule;
  private JLabel   _type;
  private JLabel   _timesFired;
  /**
   * Editable settings. getCommand compares their trimmed text with the rule's current values, so
   * only changed settings are sent.
   */
  private JTextField _beginRange;
  private JTextField _endRange;
  private JTextField _priority;
  private JTextField _metricName;
  /**
   * fillTable replaces this on every fill, so removeChild always reads the table currently shown
   * in _tablePanel.
   */
  private JTable   _table;
  /**
   * Single-column header shared by every table fillTable builds.
   */
  private Object[] _tableHeader;
 
  /**
   * Built once in initializePanels and placed into the tabbed pane by initializeLayout.
   */
  private FWK_SubPanel  _dataPanel;
  private FWK_SubPanel  _dataPanel2;
  private FWK_SubPanel  _variablePanel;
  private FWK_SubPanel  _tablePanel;
  private FWK_SubPanel  _statisticsPanel;
  private FWK_SubPanel  _configurationPanel;
  private FWK_SubPanel  _listPanel;
  private FWK_SubPanel  _statButtonPanel;
  private FWK_SubPanel  _configButtonPanel;
  private FWK_SubPanel  _listButtonPanel;
  private JTabbedPane   _tabbedPane;

/**
 *
 * Constructor
 *
 * @param    nni    GUI_NdNodeInterface
 *
 */
  public GUI_SsrRulePanel(GUI_NdNodeInterface nni) {
    super(nni);

    sFieldHelp      = "ssrconf2.html";
    sHowDoIHelp     = "ssrpanel2.html";
  }

/**
 *
 * Create the fields for the class
 *
 */
  public void initializeFields() {

    _site         = FWK_Utilities.createLabel("");
    _rule         = FWK_Utilities.createLabel("");
    _type         = FWK_Utilities.createLabel("");
    _timesFired   = FWK_Utilities.createLabel("");
    _endRange     = FWK_Utilities.createTextField("");
    _beginRange   = FWK_Utilities.createTextField("");
    _priority     = FWK_Utilities.createTextField("");
    _metricName   = FWK_Utilities.createTextField("");
    _tableHeader  = new Object[] {GUI_NLS.get("GUI_COLUMN_ADDRESS")};
    // Two blank placeholder rows stand in until fillTable builds the real table.
    _table        = FWK_Utilities.createTable(new Object[][]{{""},{""}},_tableHeader);
  }

/**
 *
 * Creates the sub-panels for this panel.
 *
 */
  public void initializePanels() {
    // Which settable fields exist is decided from the rule type as it is when this runs.
    RMI_SSRRule              rule            = (RMI_SSRRule)((GUI_SsrRuleNode)_myTreeNode).getUserObject();
    Vector                  labels          = new Vector();
    Vector                  components      = new Vector();
    Vector                  subPanels       = new Vector();
    Vector                  buttons         = new Vector();

    // The title text takes an argument that fill supplies later as the rule name.
    _titlePanel  = new FWK_SubPanel(GUI_NLS.get("GUI_LABEL_RULESTATUS"),(String)null,_helpMenu,
                                    FWK_Utilities.createImageIcon("lrgSsrRule.gif"));
    _tabbedPane  = FWK_Utilities.createTabbedPane();

    labels.addElement(GUI_NLS.get("GUI_LABEL_NAME"));
    labels.addElement(GUI_NLS.get("GUI_LABEL_RULE_TYPE"));
    components.addElement(_rule);
    components.addElement(_type);

    _dataPanel = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_STATUS"),labels,components);

    // The same label and component vectors are emptied and refilled for each group of fields.
    labels.removeAllElements();
    components.removeAllElements();

    labels.addElement(GUI_NLS.get("GUI_LABEL_TIMES_FIRED"));
    components.addElement(_timesFired);

    _dataPanel2 = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_GENERALDATA"),labels,components);

    labels.removeAllElements();
    components.removeAllElements();
    // Only rule types 3 and 4 get a metric-name field.
    if (3 == rule.iRuleType
     || 4 == rule.iRuleType) {
      labels.addElement(GUI_NLS.get("GUI_LABEL_METRICNAME"));
      components.addElement(_metricName);
    }

    // Any nonzero type gets lower and upper bound fields. For example, type 3 shows metric name,
    // lower bound, upper bound and priority, while type 0 shows priority alone.
    if (0 != rule.iRuleType) {
      labels.addElement(GUI_NLS.get("GUI_LABEL_LOWERBOUND"));
      components.addElement(_beginRange);
      labels.addElement(GUI_NLS.get("GUI_LABEL_UPPERBOUND"));
      components.addElement(_endRange);
    }

    labels.addElement(GUI_NLS.get("GUI_LABEL_PRIORITY"));
    components.addElement(_priority);

    _variablePanel = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_SETTABLEDATA"),labels,components);


    // The table Panel
    _tablePanel = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_SERVERTABLE"),_table);

    // Create the buttons
    buttons.addElement(FWK_Utilities.createButton("admin","GUI_BUTTON_REFRESH",this));
    // Each button panel holds one button, and actionPerformed dispatches on its command string.
    _statButtonPanel = new FWK_SubPanel(buttons);

    buttons.removeAllElements();
    buttons.addElement(FWK_Utilities.createButton("admin","GUI_BUTTON_UPDATE",this));
    _configButtonPanel = new FWK_SubPanel(buttons);

    buttons.removeAllElements();
    buttons.addElement(FWK_Utilities.createButton("admin","GUI_BUTTON_REMOVE",this));
    _listButtonPanel = new FWK_SubPanel(buttons);

    // statistics panel
    subPanels.removeAllElements();
    subPanels.addElement(_dataPanel);
    subPanels.addElement(_dataPanel2);
    // The Current Stats tab holds the two status groups above the Refresh button.
    _statisticsPanel = new FWK_SubPanel(subPanels,_statButtonPanel);

    // configuration panel
    subPanels.removeAllElements();
    subPanels.addElement(_variablePanel);
    _configurationPanel = new FWK_SubPanel(subPanels,_configButtonPanel);

    // list panel
    subPanels.removeAllElements();
    subPanels.addElement(_tablePanel);
    _listPanel = new FWK_SubPanel(subPanels,_listButtonPanel);

	return;
	}

/**
 *
 * Puts the sub-panels in the correct position
 *
 */
  public void initializeLayout() {

    setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));

    add(_titlePanel);
    add(_tabbedPane);

    _tabbedPane.addTab(GUI_NLS.get("GUI_TAB_CURRENT_STATS"), null, _statisticsPanel);
    _tabbedPane.addTab(GUI_NLS.get("GUI_TAB_CONFIG_SETTINGS"), null, _configurationPanel);
    _tabbedPane.addTab(GUI_NLS.get("GUI_TAB_LISTS"), null, _listPanel);
    // The panel always opens on the statistics tab.
    _tabbedPane.setSelectedIndex(0);

	return;
	}

/**
 *
 * Fills the table panel
 *
 */
  public void fillTable() {
    int i = 0;
    RMI_SSRRule rule = (RMI_SSRRule)((GUI_SsrRuleNode)_myTreeNode).getUserObject();
    // Server addresses are the keys of ServerTable; its values are not shown.
    Enumeration e = rule.ServerTable.keys();
    String key;

    // Show blank rows when the rule has no servers
    if (e.hasMoreElements()) {
      // One row per key, filled in enumeration order; three servers give a 3x1 array.
      Object [][] tableData   = new Object[rule.ServerTable.size()][1];
      while (e.hasMoreElements()) {
        key = (String)e.nextElement();
        tableData[i][0] = key;
        i++;
      }
      _table = FWK_Utilities.createTable(tableData,_tableHeader);
    } else {
      // A rule with no servers still gets a table of blank rows.
      _table = FWK_Utilities.createTable(new Object[][]{{"",""},{"",""}},_tableHeader);
    }
    // Swaps the newly built table into the existing sub-panel.
    _tablePanel.setTable(_table);

	return;
	}

/**
 *
 * fill the fields with the most up to date information
 *
 */
  public void fill() {
    // The base panel is filled first, then the rule-specific fields.
    super.fill();

    RMI_SSRRule rule = (RMI_SSRRule)((GUI_SsrRuleNode)_myTreeNode).getUserObject();

    _titlePanel.setTitleArg(rule.RuleName);
    _rule.setText(rule.RuleName);
    _type.setText(GUI_NdUtilities.getSsrRuleType(rule.iRuleType));
    _timesFired.setText(Integer.toString(rule.TimesFired));

    // Range and metric values are copied only for nonzero types. The metric name is set for every
    // nonzero type, even though only types 3 and 4 display it.
    if (0 != rule.iRuleType) {
      _beginRange.setText(rule.BeginRange);
	  _beginRange.setEditable(true);
      _endRange.setText(rule.EndRange);
	  _endRange.setEditable(true);
      _metricName.setText(rule.MetricName);
    }

    _priority.setText(String.valueOf(rule.Priority));

    // The server table is rebuilt on each fill, so a refresh also refreshes the list.
    fillTable();

	return;
	}

/**
 *
 * Handle button presses and Popup events
 *
 * @param    event    ActionEvent
 *
 */
  public void actionPerformed(ActionEvent event) {

    // Update sends only the changed settings, then reloads the rule from the server.
    if (event.getActionCommand().equals("GUI_BUTTON_UPDATE")) {
	  FWK_Framework.useWaitCursor();
      handleUpdateEvent(); 
      getLatestInfo();
	  FWK_Framework.useDefaultCursor();
	  } else 
	if (event.getActionCommand().equals("GUI_BUTTON_REFRESH")) {
	  FWK_Framework.useWaitCursor();
      getLatestInfo();
      fill();
	  FWK_Framework.useDefaultCursor();
	  } else
	if (event.getActionCommand().equals("GUI_BUTTON_REMOVE")) {
	  FWK_Framework.useWaitCursor();
      removeChild();
	  FWK_Framework.useDefaultCursor();
    } else 
	if (event.getActionCommand().equals("GUI_POPUP_ADDSERVER")) {
	  // The add and remove server popups manage the wait cursor themselves around their dialogs.
	  addServer();
    } else 
	if (event.getActionCommand().equals("GUI_POPUP_REMOVESERVER")) {
	  removeServer();
    } else 
	if (event.getActionCommand().equals("GUI_POPUP_REMOVERULE")) {
      int option = FWK_Utilities.showConfirmDialog(GUI_NLS.get("GUI_CONFIRM_REMOVERULE"),
                                                   GUI_NLS.get("GUI_TITLE_CONFIRMATION"));
      // Any answer other than Yes returns without sending a command.
      if (JOptionPane.YES_OPTION != option) {
        return;
	  }
      removeRule();
    }

	return;
	}

/**
 *
 * User pressed button to update node
 *
 */
  public void handleUpdateEvent() {
    // getCommand appends one localized message per invalid field to this buffer.
    StringBuffer sInvalidEntries = new StringBuffer("");
    String  sCommand = "";
    String sTitle    = GUI_NLS.get("GUI_TITLE_UPDATE");

    sCommand     = getCommand("set", sInvalidEntries);

    // Any invalid entry blocks the whole update. An empty command means nothing changed, so
    // nothing is sent.
    if (! sInvalidEntries.toString().equals("")) {
      FWK_Utilities.showError(sTitle, sInvalidEntries.toString());
    } else if (! sCommand.equals("")) {
      ((GUI_NdNode)_myTreeNode).sendCommand(sCommand);
    }

	return;
	}

/**
 *
 * Get latest information for the node
 *
 */
  public void getLatestInfo() {
    // The base panel refreshes its own data before the rule is fetched.
    super.getLatestInfo();

    GUI_SsrRuleNode ruleTreeNode = (GUI_SsrRuleNode) _myTreeNode;
    RMI_SSRRule rule = (RMI_SSRRule)ruleTreeNode.getUserObject();
    // The rule node's parent must be a site-name node, whose Hostname together with the rule name
    // identifies the rule on the server.
    RMI_SiteName sitename = (RMI_SiteName)((GUI_SsrSiteNameNode)_myTreeNode.getParent()).getUserObject();
    String hostname = sitename.Hostname;
    RMI_SSRRule ssrrule = null;

    RMI_ServerInterface servintf = ruleTreeNode.getServerInterface();
    // If a RemoteException occurs, the host node handles the connection loss and the old user
    // object stays in place.
    try {
        ssrrule = servintf.getSSRRule(sitename.Hostname, rule.RuleName);
        // Replacing the user object lets later getUserObject calls, such as those in fill, see the
        // fresh rule.
        _myTreeNode.updateUserObject(ssrrule);
    } catch(RemoteException remote) {
        ((GUI_NdHostNode)ruleTreeNode.getMyHostNode()).handleConnectionLoss();
    }

	return;
	}

/**
 *
 * Remove the selected child
 *
 */
  public void removeChild() {
    int index = 0;
    GUI_SsrRuleNode ruleTreeNode = (GUI_SsrRuleNode) _myTreeNode;
    RMI_SSRRule rule = (RMI_SSRRule)ruleTreeNode.getUserObject();
    String sCommand = "";
    String sAddress = "";
    String sTitle   = GUI_NLS.get("GUI_TITLE_REMOVE_TABLE_ENTRY");

    // Determine row of selected object, if any
    index = _table.getSelectedRow();

    // getSelectedRow returns -1 when no row is selected.
    if (index == -1) {
      FWK_Utilities.showError(sTitle,GUI_NLS.get("ERROR_NONE_SELECTED"));
      return;
    }

    // Send command to remove server from Rule
    sAddress = (String)_table.getValueAt(index,0);
    // A selected blank placeholder row yields "" and is treated as no selection.
    if (sAddress.equals("")) {
      FWK_Utilities.showError(sTitle,GUI_NLS.get("ERROR_NONE_SELECTED"));
    } else {
      // Produces, for site s1, rule r1 and server srvA, the command "rule dropserver s1:r1 srvA".
      sCommand = "rule dropserver " + rule.Site + ":" + rule.RuleName + " " + sAddress;
      ((GUI_NdNodeInterface)_myTreeNode).sendCommand(sCommand);
    }

	return;
	}

/**
 *
 * Add a new server(s) to the Rule
 *
 */
  public void addServer() {
    String outputServer;
    GUI_SsrRuleNode ruleTreeNode = (GUI_SsrRuleNode) _myTreeNode;
    RMI_SSRRule rule = (RMI_SSRRule)ruleTreeNode.getUserObject();

    JLabel pLabel = FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_CHOOSESERVERS"));

    DefaultMutableTreeNode siteNameTreeNode = (DefaultMutableTreeNode) ruleTreeNode.getParent();
    RMI_SiteName sitename = (RMI_SiteName)siteNameTreeNode.getUserObject();

    // Offers only the site's servers that are not yet on this rule: the site's server vector minus
    // the rule's.
    JList pList = FWK_Utilities.createMultiList(FWK_Utilities.getVectorDiff(sitename.getServerVector(),rule.getServerVector()));

    JScrollPane pPane   = FWK_Utilities.createScrollPane(pList);
    Object [] outputArray = {pLabel,pPane};
    String sHelpFile = "addserr2.html";
    String sTitle = GUI_NLS.get("GUI_TITLE_ADD_SERVER");

    // The default cursor is shown during the modal dialog, and the wait cursor is shown only while
    // commands are sent.
    FWK_Framework.useDefaultCursor();
    int nAnswer = FWK_Utilities.showInputDialog("admin", outputArray, sTitle, sHelpFile);
    if (JOptionPane.OK_OPTION == nAnswer) {
	  FWK_Framework.useWaitCursor();
      String hostname = sitename.Hostname;
      String rulename = rule.RuleName;

      // Sends one useserver command per selected address, so two selections send two separate
      // commands.
      Object [] outarray = pList.getSelectedValues();
      if (!outarray.equals("")) {
        int iSize = outarray.length;

        for (int i=0;i < iSize;++i) {
          String serveraddr = (String)outarray[i];
          String sCommand = "rule useserver " + hostname + ":" + rulename + " " + serveraddr;
          ((GUI_NdNode)_myTreeNode).sendCommand(sCommand);
        }
      }
    }
	// The cursor is restored whether the dialog was confirmed or cancelled.
	FWK_Framework.useDefaultCursor();

    return;
	}

/**
 *
 * Remove a server with out removing the rule
 *
 */
  public void removeServer() {
    GUI_SsrRuleNode siteRuleTreeNode = (GUI_SsrRuleNode) _myTreeNode;
    RMI_SSRRule siterule = (RMI_SSRRule)siteRuleTreeNode.getUserObject();

    DefaultMutableTreeNode  siteNameTreeNode = (DefaultMutableTreeNode) siteRuleTreeNode.getParent();
    RMI_SiteName sitename = (RMI_SiteName)siteNameTreeNode.getUserObject();

    JLabel pLabel = FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_CHOOSESERVERS"));

    // Lists every server currently on the rule.
    JList pList = FWK_Utilities.createMultiList(siterule.getServerVector());

    // The first entry is preselected, so pressing OK without clicking drops the first server.
    pList.setSelectedIndex(0);
    JScrollPane pPane = FWK_Utilities.createScrollPane(pList);
    Object [] outputArray = {pLabel,pPane};

    FWK_Framework.useDefaultCursor();
    int nAnswer = FWK_Utilities.showInputDialog("admin", outputArray,
                  GUI_NLS.get("GUI_TITLE_REMOVE_SERVER"), "remoserr2.html");
    if (nAnswer == JOptionPane.OK_OPTION) {
	  FWK_Framework.useWaitCursor();
      String hostname = sitename.Hostname;
      String rulename = siterule.RuleName;
      Object[] pSelectedValues = pList.getSelectedValues();
      if (!pSelectedValues.equals("")) {
        int iCount = pSelectedValues.length;
        for (int i = 0; i < iCount; ++i) {
          String serveraddr = (String)pSelectedValues[i];
          // For host h, rule r and server srvA, this builds "rule dropserver h:r srvA". The host
          // comes from the parent site node, not from rule.Site as in removeChild.
          String sCommand = "rule dropserver " + hostname +
                            ":" + rulename + " " + serveraddr;
          ((GUI_NdNode)_myTreeNode).sendCommand(sCommand);
        }
      }
    }
    FWK_Framework.useDefaultCursor();

	return;
	}


/**
 *
 * Remove this rule
 *
 */
  public void removeRule() {

    GUI_SsrRuleNode siteRuleTreeNode = (GUI_SsrRuleNode) _myTreeNode;
    RMI_SSRRule siterule = (RMI_SSRRule)siteRuleTreeNode.getUserObject();

    DefaultMutableTreeNode  siteNameTreeNode = (DefaultMutableTreeNode)siteRuleTreeNode.getParent();
    String hostname = ((RMI_SiteName)siteNameTreeNode.getUserObject()).Hostname;
    String rulename = siterule.RuleName;
  
    // Builds the command from the parent site's Hostname; for example, "rule remove h:r".
    String sCommand = "rule remove " + hostname + ":" + rulename;
    ((GUI_NdNode)_myTreeNode).sendCommand(sCommand);

    // Resets the cursor after the command is sent.
    FWK_Framework.useDefaultCursor();

	return;
	}

/**
 *
 * Returns formatted command
 *
 * @param    sAction    String the SSR Rule action (set, remove)
 * @param    sInvalidEntries    StringBuffer Error string
 *
 * @return  String Formatted command
 */
  public String getCommand(String sAction, StringBuffer sInvalidEntries) {
    String sCommand = "";
	String sBuffer = "";
    RMI_SSRRule    siterule = (RMI_SSRRule)((GUI_SsrRuleNode)_myTreeNode).getUserObject();

    // For action "set", site s1 and rule r1, the prefix is "rule set s1:r1 ", with a trailing
    // space before any options.
    String sPrefix = new String("rule " + sAction + " " + siterule.Site + ":" + siterule.RuleName + " ");

    if (sAction.equals("remove")) {
      // The remove action needs no options, so the bare prefix is returned.
      sCommand = sPrefix;
	} else if (sAction.equals("set")) {

      // Range and metric fields are validated only for nonzero types, which matches the fields
      // initializePanels shows.
      if (0 != siterule.iRuleType) {
        sBuffer = _beginRange.getText().trim();
        // A blank bound is reported as invalid. An unchanged bound adds nothing to the command.
        if (sBuffer.equals("")) {
          sInvalidEntries.append(GUI_NLS.get("INVALID_RULE_BEGINRANGE") + "\n");
        } else if (! sBuffer.equals(siterule.BeginRange)) {
          sCommand += "beginrange " + sBuffer + " ";
        }

        sBuffer = _endRange.getText().trim();
        if (sBuffer.equals("")) {
          sInvalidEntries.append(GUI_NLS.get("INVALID_RULE_ENDRANGE") + "\n");
        } else if (! sBuffer.equals(siterule.EndRange)) {
          sCommand += "endrange " + sBuffer + " ";
        }

        // Metric name is checked only for types 3 and 4, matching the panel layout.
        if (3 == siterule.iRuleType
         || 4 == siterule.iRuleType) {
          sBuffer = _metricName.getText().trim();
          if (sBuffer.equals("")) {
            sInvalidEntries.append(GUI_NLS.get("INVALID_RULE_METRICNAME") + "\n");
          } else if (! sBuffer.equals(siterule.MetricName)) {
            sCommand += "metricname " + sBuffer + " ";
          }
        }
      }

      int nValue = FWK_Utilities.getIntFromTextField(_priority);
      // getIntFromTextField returning -1 is taken as invalid input, so a priority of -1 is
      // rejected as well.
      if (nValue == -1) {
        sInvalidEntries.append(GUI_NLS.get("INVALID_RULE_PRIORITY") + "\n");
      } else if (nValue != siterule.Priority) {
        sCommand += "priority " + nValue + " ";
      }

      // The prefix is added only when some option changed. For example, if the priority changed
      // from 1 to 5, the result is "rule set s1:r1 priority 5 ".
      if (! sCommand.equals("")) {
        sCommand = sPrefix + sCommand;
      }
    }

    // Returns "" when nothing changed, when every changed field was invalid, or when the action is
    // neither "set" nor "remove".
    return sCommand;
	}
}
