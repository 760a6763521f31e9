/*
 * Displays one rule held by a tree node and edits it through text commands. Status labels,
 * settable fields and a server list sit on three tabs. initializeFields must create the widgets
 * before initializePanels places them. fill needs the table panel that initializePanels builds.
 * Refresh asks the remote server for a new copy of the rule, stores it on the tree node and
 * redraws. Update, server add/remove and rule removal each build a "rule ..." command string and
 * send it through the tree node. Which rows appear depends on the node's modality, the rule type
 * and the parent port's method.
 */
package com.ibm.internet.nd.gui;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.framework.FWK_Framework;
import com.ibm.internet.nd.framework.FWK_SubPanel;
import com.ibm.internet.nd.framework.FWK_Utilities;
import com.ibm.internet.nd.rmi.RMI_Port;
import com.ibm.internet.nd.rmi.RMI_Rule;
import com.ibm.internet.nd.rmi.RMI_ServerInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The rule shown is always the user object of _myTreeNode, and its port is the user object of the
 * parent node, so every method reads them fresh instead of caching them.
 */
public class GUI_NdRulePanel extends GUI_NdPanel
   implements ActionListener, GUI_NdInterface, CMN_Interface
{

  String COPYRIGHT = "(C) Copyright Sample Software Ltd. 1998, All Rights Reserved.\n";
  /**
   * Read-only status labels; fill sets their text from the current rule.
   */
  private JLabel         _rule;
  private JLabel         _type;
  private JLabel         _timesFired;
  private JLabel         _evaluateLabel;
  private JLabel         _connPerSec;
  private JLabel         _activeConn;
  private JLabel         _iBytesPerSecond;
  private JLabel         _pattern;

  /**
   * Editable fields; getCommand compares their trimmed text with the rule and emits only the
   * settings that differ.
   */
  private JTextField     _endRange;
  private JTextField     _beginRange;
  private JTextField     _priority;
  private JTextField     _stickyTime;
  private JTextField     _cookieName;

  /**
   * Combo indices are the rule's stored int values: fill selects rule.WhatAffinity, iShareLevel
   * and iEvaluate directly, and getCommand turns the chosen index back into a command word.
   */
  private JComboBox      _affinityTypeCombo;
  private JComboBox      _shareLevelCombo;
  private JComboBox      _evaluateLevelCombo;

  /**
   * Only placed on the form for rule type 7, and only read by getCommand for that type.
   */
  private JTextField     _TOSField;

  /**
   * Replaced by fillTable on every fill, so removeChild always reads the selection from the table
   * currently in the panel.
   */
  private JTable         _table;

  /**
   * One column, so fillTable builds rows with a single server id each.
   */
  private Object[]       _tableHeader;

  /**
   * Building blocks for the three tabs: statistics uses the two data panels, configuration uses
   * the variable panel, and lists uses the table panel.
   */
  private FWK_SubPanel   _dataPanel;
  private FWK_SubPanel   _dataPanel2;
  private FWK_SubPanel   _variablePanel;
  private FWK_SubPanel   _tablePanel;
  private FWK_SubPanel   _statisticsPanel;
  private FWK_SubPanel   _configurationPanel;
  private FWK_SubPanel   _listPanel;

  private FWK_SubPanel   _statButtonPanel;
  private FWK_SubPanel   _configButtonPanel;
  private FWK_SubPanel   _listButtonPanel;

  private JTabbedPane    _tabbedPane;

/**
 *  constructor calls its parent constructor and picks the help pages for the modality
 */
  public GUI_NdRulePanel(GUI_NdNodeInterface guinni, GUI_NdPortNode node)
  {

    super(guinni,node);
    // Modality 0 selects one pair of help pages; any other value selects the second pair.
    if (_myNdNode.getModality() == 0)
    {
        sFieldHelp = "rconf2.html";
        sHowDoIHelp = "rpanel2.html";
    }
    else
    {
        sFieldHelp = "cbruconf.html";
        sHowDoIHelp = "cbrupnl.html";
    }

  }

/**
 *  Creates all the JLabels and TextFields used by this panel
 */
  public void initializeFields()
  {

    _rule = FWK_Utilities.createLabel("");
    _type = FWK_Utilities.createLabel("");
    _timesFired = FWK_Utilities.createLabel("");
    _activeConn = FWK_Utilities.createLabel("");
    _connPerSec = FWK_Utilities.createLabel("");
    _iBytesPerSecond = FWK_Utilities.createLabel("");
    _pattern = FWK_Utilities.createLabel("");
    _endRange = FWK_Utilities.createTextField("");
    _beginRange = FWK_Utilities.createTextField("");
    _priority = FWK_Utilities.createTextField("");
    _stickyTime = FWK_Utilities.createTextField("");
    _TOSField = FWK_Utilities.createTextField("");
    _cookieName = FWK_Utilities.createTextField("");

    // Item order is part of the command protocol: index 0 none, 1 passive cookie, 2 uri, 3 active
    // cookie, matching the switch in getCommand.
    _affinityTypeCombo = FWK_Utilities.createComboBox();
    _affinityTypeCombo.addItem(GUI_NLS.get("GUI_COMBO_NORULEAFFINITY"));
    _affinityTypeCombo.addItem(GUI_NLS.get("GUI_COMBO_PASSIVECOOKIE"));
    _affinityTypeCombo.addItem(GUI_NLS.get("GUI_COMBO_URI"));

    // Index 3 exists only in modality 1, so a WhatAffinity of 3 can only be selected there.
    if (_myNdNode.getModality() == 1)
    {
      _affinityTypeCombo.addItem(GUI_NLS.get("GUI_COMBO_ACTIVECOOKIE"));
    }
    // The listener keeps the cookie-name and sticky-time fields in step with the affinity choice,
    // including changes made by fill through setSelectedIndex.
    _affinityTypeCombo.addItemListener(new AffinityTypeListener());

    // Index 0 maps to "executor" and index 1 to "cluster" in getCommand.
    _shareLevelCombo = FWK_Utilities.createComboBox();
    _shareLevelCombo.addItem(GUI_NLS.get("GUI_COMBO_EXECUTOR"));
    _shareLevelCombo.addItem(GUI_NLS.get("GUI_COMBO_CLUSTER"));

    // Index 1 maps to "rule"; any other index maps to "port" in getCommand.
    _evaluateLevelCombo = FWK_Utilities.createComboBox();
    _evaluateLevelCombo.addItem(GUI_NLS.get("GUI_COMBO_PORT"));
    _evaluateLevelCombo.addItem(GUI_NLS.get("GUI_COMBO_RULE"));

    _tableHeader = new Object[]{GUI_NLS.get("GUI_COLUMN_SERVERID")};
    // Two empty placeholder rows until fillTable replaces the table with the rule's servers.
    _table = FWK_Utilities.createTable(new Object[][]{{""},{""}},_tableHeader);


  }

  /**
   * The labels and values vectors are paired by position, so each label must be added together
   * with its widget. They are emptied before each new subpanel. Rows are chosen once from the rule
   * type and modality at build time; fill only updates their contents.
   */
  public void initializePanels()
  {

    // The rule type read here fixes which rows exist for the life of the panel.
    RMI_Rule rule = (RMI_Rule)((GUI_NdRuleNode)_myTreeNode).getUserObject();
    Vector labels = new Vector();
    Vector values = new Vector();
    Vector subPanels = new Vector();
    Vector buttons = new Vector();


    _titlePanel = new FWK_SubPanel(GUI_NLS.get("GUI_LABEL_RULESTATUS"),
                                   (String)null,
                                   _helpMenu,
                                   FWK_Utilities.createImageIcon("lrgRule.gif"));

    _tabbedPane = FWK_Utilities.createTabbedPane();

        /**
         * Create the General Data subpanel
         */

        labels.addElement(GUI_NLS.get("GUI_LABEL_NAME"));
        labels.addElement(GUI_NLS.get("GUI_LABEL_RULE_TYPE"));

    values.addElement(_rule);
    values.addElement(_type);

    _dataPanel = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_STATUS"),
                                  labels,
                                  values);

        /**
         * Create second General Data subpanel
         */

        labels.removeAllElements();
        values.removeAllElements();

        labels.addElement(GUI_NLS.get("GUI_LABEL_TIMES_FIRED"));
    values.addElement(_timesFired);

    // Rule types 4, 5 and 8 get connection statistics; the same three types get the evaluate row
    // below and the evaluate clause in getCommand.
    if( 4 == rule.iRuleType ||
        5 == rule.iRuleType ||
            8 == rule.iRuleType )
    {
  labels.addElement(GUI_NLS.get("GUI_LABEL_ACTIVE_CONN"));
  values.addElement(_activeConn);
      labels.addElement(GUI_NLS.get("GUI_LABEL_CONN_PER_SEC"));
      values.addElement(_connPerSec);
        }
    // Bytes per second is shown only in modality 0.
    if (_myNdNode.getModality() == 0)
    {
        labels.addElement(GUI_NLS.get("GUI_LABEL_BYTES_PER_SECOND"));
        values.addElement(_iBytesPerSecond);
    }
    // For type 6 the pattern text is handed to the subpanel as a string taken from the rule at
    // build time, not through the _pattern label.
    if( 6 == rule.iRuleType ) // pattern rule
    {
      _dataPanel2 = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_GENERALDATA"),
                                   labels,
                                   values,
                                                                         GUI_NLS.get("GUI_LABEL_PATTERN"),
                                   rule.Pattern);

        }
        else
        {
        _dataPanel2 = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_GENERALDATA"),
                                       labels,
                                       values);

        }
        /**
         * Create the Settable Data Subpanel
         */
        labels.removeAllElements();
        values.removeAllElements();

    // Range rows appear for every type except 0, 6, 7 and 9; getCommand validates the range fields
    // for exactly the same set, so no error is raised for a hidden field.
    if( 6 != rule.iRuleType &&
                7 != rule.iRuleType &&
                9 != rule.iRuleType &&
                0 != rule.iRuleType )
    {
      labels.addElement(GUI_NLS.get("GUI_LABEL_LOWERBOUND"));
      values.addElement(_beginRange);
      labels.addElement(GUI_NLS.get("GUI_LABEL_UPPERBOUND"));
      values.addElement(_endRange);

        }
        else if( 7 == rule.iRuleType )
        {
          labels.addElement(GUI_NLS.get("GUI_LABEL_TOS"));
          values.addElement(_TOSField);
        }
    else if ( 9 == rule.iRuleType )
    {
      labels.addElement(GUI_NLS.get("GUI_LABEL_SHARE_LEVEL"));
      values.addElement(_shareLevelCombo);
        }

    // Priority is shown for every rule type.
    labels.addElement(GUI_NLS.get("GUI_LABEL_PRIORITY"));
    values.addElement(_priority);

        // The parent tree node carries the port this rule belongs to.
        RMI_Port port = (RMI_Port)(
          ((GUI_NdPortNode)_myParentNode).getUserObject());

        // && binds tighter than ||, so affinity rows appear in modality 1, or in modality 0 when
        // the port's method is 2.
        if (_myNdNode.getModality()==1 ||
            _myNdNode.getModality() == 0 &&
            port.iMethod == 2)
        {
          labels.addElement(GUI_NLS.get("GUI_LABEL_AFFINITY"));
          values.addElement(_affinityTypeCombo);
          labels.addElement(GUI_NLS.get("GUI_LABEL_COOKIENAME"));
          values.addElement(_cookieName);
          // The cookie field starts disabled; setAffinityTypeChanged enables it only when passive
          // cookie is selected.
          _cookieName.setEnabled(false);
        }

    // Sticky time appears only in modality 1, which is also the only case in which getCommand
    // reads it.
    if (_myNdNode.getModality() == 1)
        {
                labels.addElement(GUI_NLS.get("GUI_LABEL_STICKYTIME"));
                values.addElement(_stickyTime);
        }

    // Evaluate choice for the same 4, 5, 8 type set that shows connection statistics.
    if(8 == rule.iRuleType ||
                5 == rule.iRuleType ||
                4 == rule.iRuleType )
    {
      labels.addElement(GUI_NLS.get("GUI_LABEL_EVALUATE"));
      values.addElement(_evaluateLevelCombo);
    }

    _variablePanel = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_SETTABLEDATA"),
                                      labels,
                                      values);

        /**
         * Create the server Table Subpanel
         */
        _tablePanel = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_SERVERTABLE"),
                                       _table);


        /**
         * Create the button subpanels
         */
        buttons.addElement(FWK_Utilities.createButton("admin", "GUI_BUTTON_REFRESH", this));
        // Each button gets this panel as its listener; actionPerformed matches on these same key
        // strings.
        _statButtonPanel = new FWK_SubPanel(buttons);

        buttons.removeAllElements();
        buttons.addElement(FWK_Utilities.createButton("admin", "GUI_BUTTON_UPDATE", this));
        _configButtonPanel = new FWK_SubPanel(buttons);

        buttons.removeAllElements();
        buttons.addElement(FWK_Utilities.createButton("admin", "GUI_BUTTON_REMOVE", this));
        _listButtonPanel = new FWK_SubPanel(buttons);


        /**
         * Create tab panels
         */

        subPanels.removeAllElements();
        // The statistics tab stacks both general-data panels above the refresh button.
        subPanels.addElement(_dataPanel);
        subPanels.addElement(_dataPanel2);
        _statisticsPanel = new FWK_SubPanel(subPanels,
            _statButtonPanel);

    subPanels.removeAllElements();
        subPanels.addElement(_variablePanel);
        _configurationPanel = new FWK_SubPanel(subPanels,
           _configButtonPanel);

    subPanels.removeAllElements();
        subPanels.addElement(_tablePanel);
        _listPanel = new FWK_SubPanel(subPanels,
      _listButtonPanel, true);


  }

  public void initializeLayout()
  {

    // Title on top, tabs below, laid out vertically.
    setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
    add(_titlePanel);
    add(_tabbedPane);

    _tabbedPane.addTab(GUI_NLS.get("GUI_TAB_CURRENT_STATS"),null,_statisticsPanel);
    _tabbedPane.addTab(GUI_NLS.get("GUI_TAB_CONFIG_SETTINGS"),null,_configurationPanel);
    _tabbedPane.addTab(GUI_NLS.get("GUI_TAB_LISTS"),null,_listPanel);

    // Opens on the current-statistics tab.
    _tabbedPane.setSelectedIndex(0);

  }

/**
 *  fillTable fills the server table.
 */
  public void fillTable()
  {

    // Builds a new one-column table from the keys of the rule's ServerTable, one row per key. For
    // example, three keys give a 3 by 1 row array in enumeration order.
    RMI_Rule rule = (RMI_Rule)((GUI_NdRuleNode)_myTreeNode).getUserObject();
    int i = 0;
    Enumeration e=rule.ServerTable.keys();

    if (e.hasMoreElements() )
    {
      // The array is sized from size(), so it holds exactly the enumerated keys; each key is cast
      // to String.
      Object[][] rows = new Object[rule.ServerTable.size()][1];
      while (e.hasMoreElements())
      {
          rows[i][0] = (String)e.nextElement();
          i++;
      }
      _table = FWK_Utilities.createTable(rows, _tableHeader);
    }
    else
    {
      // With no servers, placeholder rows of empty strings are used; removeChild treats an empty
      // id as no selection.
      _table = FWK_Utilities.createTable(new Object[][]{{"",""},{"",""}},_tableHeader);
    }

    // The panel must be given the new table because _table is replaced, not updated in place.
    _tablePanel.setTable(_table);

  }

  public void fill()
  {

    // The parent's fill runs first, then every widget is loaded from the rule now stored on the
    // tree node.
    super.fill();

    RMI_Rule rule = (RMI_Rule)((GUI_NdRuleNode)_myTreeNode).getUserObject();

    _titlePanel.setTitleArg(rule.RuleName);
    _rule.setText(rule.RuleName);
    _type.setText(GUI_NdUtilities.getRuleType(rule.iRuleType));

    _timesFired.setText(Integer.toString(rule.TimesFired));

    _activeConn.setText(String.valueOf(rule.ActiveConnections));
    _connPerSec.setText(String.valueOf(rule.iConnectionsPerSecond));
    _iBytesPerSecond.setText(String.valueOf(rule.iBytesPerSecond));
    _pattern.setText(rule.Pattern);

    _beginRange.setText(rule.BeginRange);
    _endRange.setText(rule.EndRange);
    _TOSField.setText(String.valueOf(rule.ServiceTOS));
    // setSelectedIndex throws IllegalArgumentException for an index outside the combo, so
    // iShareLevel and iEvaluate must be 0 or 1.
    _shareLevelCombo.setSelectedIndex(rule.iShareLevel);
    _evaluateLevelCombo.setSelectedIndex(rule.iEvaluate);

    _priority.setText(String.valueOf(rule.Priority));
    _stickyTime.setText(String.valueOf(rule.StickyTime));

    // A WhatAffinity of 3 is valid only in modality 1, where the fourth item exists.
    _affinityTypeCombo.setSelectedIndex(rule.WhatAffinity);
    // Called directly because the item listener fires only when the selection actually changes;
    // reloading an unchanged value would otherwise leave the cookie and sticky fields stale.
    setAffinityTypeChanged();

    fillTable();

    // Runs after setAffinityTypeChanged so that this enable state is the last one applied. In
    // modality 0 with port method 2, affinity can be edited only while the port's sticky time is
    // 0.
    if (_myNdNode.getModality() == 0)
    {
      RMI_Port port = (RMI_Port)(
        ((GUI_NdPortNode)((GUI_NdRuleNode)_myTreeNode).getParent())
        .getUserObject());
      if (port.iMethod == 2)
      {
        _affinityTypeCombo.setEnabled(port.StickyTime==0);
      }
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    // Update, refresh and remove show the wait cursor around their work. The server popups manage
    // the cursor themselves.
    String command = e.getActionCommand();

    if( command.equals("GUI_BUTTON_UPDATE") )
    {
      FWK_Framework.useWaitCursor();
      handleUpdateEvent();
      FWK_Framework.useDefaultCursor();
    }
    else if( command.equals("GUI_BUTTON_REFRESH") )
    {
      FWK_Framework.useWaitCursor();
      // Fetching before fill is needed so that fill reads the rule object that getLatestInfo has
      // just stored.
      getLatestInfo();
      fill();
      FWK_Framework.useDefaultCursor();
    }
    else if (command.equals("GUI_BUTTON_REMOVE"))
    {
      FWK_Framework.useWaitCursor();
      removeChild();
      FWK_Framework.useDefaultCursor();
    }
    else if (command.equals("GUI_POPUP_ADDSERVER"))
    {
      addServer();
    }
    else if (command.equals("GUI_POPUP_REMOVESERVER"))
    {
      removeServer();
    }
    else if (command.equals("GUI_POPUP_REMOVERULE"))
    {
        int n = FWK_Utilities.showConfirmDialog(
            GUI_NLS.get("GUI_CONFIRM_REMOVERULE"),
            GUI_NLS.get("GUI_TITLE_CONFIRMATION"));

        // Only a dialog result of 0 goes on to remove the rule.
        if (n == 0)
        {
            removeRule();
        }
    }

  }

/**
 *  handleUpdateEvent "executes" the set command
 */
  public void handleUpdateEvent()
  {

    // getCommand appends one message per invalid field to missing. Any message blocks the whole
    // update, so no partial changes are sent. An empty command means nothing changed, and nothing
    // is sent.
    StringBuffer missing = new StringBuffer("");
    String msgText="";
    String title = GUI_NLS.get("GUI_TITLE_UPDATE");
    String command = getCommand("set", missing);

    if (!missing.toString().equals(""))
    {
      FWK_Utilities.showError(title,missing.toString());
    }
    else if (!command.equals(""))
    {
      ((GUI_NdNode)_myTreeNode).sendCommand(command);
    }

  }

  public void getLatestInfo()
  {

    // Looks the rule up again by the parent port's cluster address and port number and the current
    // rule name. It then replaces the tree node's user object, which later getUserObject calls
    // return.
    super.getLatestInfo();

    GUI_NdRuleNode treeNode = (GUI_NdRuleNode)_myTreeNode;
    RMI_Rule rule = (RMI_Rule)treeNode.getUserObject();
    RMI_Port port = (RMI_Port)
    (((GUI_NdPortNode)(treeNode.getParent())).getUserObject());
    String cluster = port.ClusterAddress;
    RMI_ServerInterface server = treeNode.getServerInterface();

    try
    {
      rule = server.getRule(cluster,port.PortNumber,rule.RuleName);
      _myTreeNode.updateUserObject(rule);
    }
    catch (RemoteException e)
    {
      ((GUI_NdHostNode)treeNode.getMyHostNode()).handleConnectionLoss();
    }

  }

  public void removeChild()
  {

    // Drops the server in the selected table row with "rule dropserver cluster:port:rule
    // serverid", where cluster and port come from the rule itself.
    RMI_Rule rule = (RMI_Rule)((GUI_NdRuleNode)_myTreeNode).getUserObject();
    int row = _table.getSelectedRow();
    String title = GUI_NLS.get("GUI_TITLE_REMOVE_TABLE_ENTRY");
    String sCommand=null;
    String serverid = null;

    // -1 means no row is selected.
    if (row == -1)
    {
      FWK_Utilities.showError(title,GUI_NLS.get("ERROR_NONE_SELECTED"));
    }
    else
    {
      serverid = (String)_table.getValueAt(row,0);

      // An empty id is a placeholder row from fillTable, so it is reported as no selection.
      if (serverid.equals(""))
      {
        FWK_Utilities.showError(title,GUI_NLS.get("ERROR_NONE_SELECTED"));
      }
      else
      {
        sCommand = new StringBuffer("rule dropserver ").append(rule.ClusterAddress).append(":").append(rule.PortNumber).append(":").append(rule.RuleName).append(" ").append(serverid).toString();
        ((GUI_NdNodeInterface)_myTreeNode).sendCommand(sCommand);
      }
    }
  }

  public void addServer()
  {

    // Offers only the servers on the port that the rule does not yet use. For example, port
    // servers A, B, C with rule servers B show A and C. Selecting both sends two "rule useserver"
    // commands, one per server.
    GUI_NdRuleNode treeNode = (GUI_NdRuleNode)_myTreeNode;
    RMI_Rule rule = (RMI_Rule)treeNode.getUserObject();
    JLabel popup = FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_CHOOSESERVERS"));
    RMI_Port port = (RMI_Port)
      (((DefaultMutableTreeNode)(treeNode.getParent())).getUserObject());
    JList serverList = FWK_Utilities.createMultiList (FWK_Utilities.getVectorDiff(port.getServerVector(),
      rule.getServerVector()));
    JScrollPane serverScroll = FWK_Utilities.createScrollPane(serverList);
    Object[] popupComponents = {popup, serverScroll};
    String title = GUI_NLS.get("GUI_TITLE_ADD_SERVER");
    String helpPage = "addserr2.html";
    String cluster = port.ClusterAddress;
    String portnumber = String.valueOf(port.PortNumber);
    String rulename = rule.RuleName;
    String sCommand = null;
    String serverChoice = null;
    Object[] selectedValues = null;
    // Default cursor while the dialog waits for input; the wait cursor is shown only while
    // commands are sent, then reset at the end.
    FWK_Framework.useDefaultCursor();

    // Only a dialog result of 0 sends commands.
    if (0 == FWK_Utilities.showInputDialog("admin", popupComponents, title, helpPage))
    {
      FWK_Framework.useWaitCursor();
      selectedValues = serverList.getSelectedValues();
      if(!selectedValues.equals(""))
      {
        for(int i=0;i<selectedValues.length;i++)
        {
          serverChoice = (String)selectedValues[i];
          sCommand = new StringBuffer("rule useserver ").append(cluster).append(":").append(portnumber).append(":").append(rulename).append(" ").append(serverChoice).toString();
          ((GUI_NdNode)_myTreeNode).sendCommand(sCommand);
        }
      }
    }
    FWK_Framework.useDefaultCursor();
  }

  public void removeServer()
  {

    // Lists the rule's own servers, with the first one preselected. Each selected server gets its
    // own "rule dropserver cluster:port:rule server" command.
    GUI_NdRuleNode treeNode = (GUI_NdRuleNode)_myTreeNode;
    RMI_Rule rule = (RMI_Rule)treeNode.getUserObject();
    RMI_Port port = (RMI_Port)
      (((DefaultMutableTreeNode)(treeNode.getParent())).getUserObject());
    JLabel popup = FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_CHOOSESERVERS"));
    JList serverList = FWK_Utilities.createMultiList (rule.getServerVector());
    serverList.setSelectedIndex(0);
    JScrollPane serverScroll = FWK_Utilities.createScrollPane(serverList);
    Object[] popupComponents = {popup, serverScroll};
    String cluster = port.ClusterAddress;
    String portnumber = String.valueOf(port.PortNumber);
    String rulename = rule.RuleName;
    String sCommand = null;
    String serverChoice = null;
    Object[] selectedValues = null;
    FWK_Framework.useDefaultCursor();

    if (0 == FWK_Utilities.showInputDialog("admin", popupComponents,
      GUI_NLS.get("GUI_TITLE_REMOVE_SERVER"), "remoserr2.html"))
    {
      FWK_Framework.useWaitCursor();
      selectedValues = serverList.getSelectedValues();
      if (!selectedValues.equals(""))
      {
        for(int i=0;i<selectedValues.length;i++)
        {
          serverChoice = (String)selectedValues[i];
          sCommand = new StringBuffer("rule dropserver ").append(cluster).append(":").append(portnumber).append(":").append(rulename).append(" ").append(serverChoice).toString();
          ((GUI_NdNode)_myTreeNode).sendCommand(sCommand);
        }
      }
    }
    FWK_Framework.useDefaultCursor();
  }

  public void removeRule()
  {
    // Sends "rule remove cluster:port:rule" with no prompt of its own; the confirmation is asked
    // in actionPerformed before this is called.
    GUI_NdRuleNode treeNode = (GUI_NdRuleNode)_myTreeNode;
    RMI_Rule rule = (RMI_Rule)treeNode.getUserObject();
    RMI_Port port = (RMI_Port)
      (((DefaultMutableTreeNode)(treeNode.getParent())).getUserObject());
    String cluster = port.ClusterAddress;
    String portnumber = String.valueOf(port.PortNumber);
    String rulename = rule.RuleName;
    String sCommand = null;

    sCommand = new StringBuffer("rule remove ").append(cluster).append(":").append(portnumber).append(":").append(rulename).toString();
    ((GUI_NdNode)_myTreeNode).sendCommand(sCommand);
    FWK_Framework.useDefaultCursor();
  }

/**
 *  getCommand builds the rule command for the given action ("remove" or "set").
 *  For "set" only the changed settings are added; validation messages are
 *  appended to errors.  Returns an empty string if there is nothing to send.
 */
  public String getCommand(String action, StringBuffer errors)
  {

    // Each clause ends with a space, and the "rule <action> cluster:port:rule " prefix is added
    // only when at least one clause exists. For example, a type 3 rule whose end range is changed
    // to 200, with nothing else changed, yields "rule set c:80:r1 endrange 200 ". For "remove" the
    // prefix alone is returned.
    String command = "";
    String value = "";

    GUI_NdRuleNode treeNode = (GUI_NdRuleNode)_myTreeNode;
    RMI_Rule rule = (RMI_Rule)treeNode.getUserObject();

    String where = new String(new StringBuffer("rule ").append(action).append(" ").append(rule.ClusterAddress).append(":").append(rule.PortNumber).append(":").append(rule.RuleName).append(" ").toString());

    if (action.equals("remove"))
    {
      command = where;
    }

    else if (action.equals("set"))
    {
      //beginrange, endrange
      if( 0 != rule.iRuleType &&
          6 != rule.iRuleType &&
          7 != rule.iRuleType &&
          9 != rule.iRuleType )
      {
        value = _beginRange.getText().trim();

        // An empty field only records an error, and checking continues, so every invalid field is
        // reported in one pass.
        if( value.equals("") )
        {
          errors.append(new StringBuffer().append(GUI_NLS.get("INVALID_RULE_BEGINRANGE")).append("\n").toString());
        }
        else if (!value.equals(rule.BeginRange))
        {
          command = new StringBuffer(command).append("beginrange ").append(value).append(" ").toString();
        }

        value = _endRange.getText().trim();

        if( value.equals("") )
        {
          errors.append(new StringBuffer().append(GUI_NLS.get("INVALID_RULE_ENDRANGE")).append("\n").toString());
        }
        else if (!value.equals(rule.EndRange))
        {
          command = new StringBuffer(command).append("endrange ").append(value).append(" ").toString();
        }

      }

      //priority
      int intPriority = FWK_Utilities.getIntFromTextField(_priority);

      // A value of -1 from the field is treated as invalid input.
      if( intPriority == -1 )
      {
        errors.append(new StringBuffer().append(GUI_NLS.get("INVALID_RULE_PRIORITY")).append("\n").toString());
      }
      else if( intPriority != rule.Priority )
      {
        command = new StringBuffer(command).append("priority ").append(intPriority).append(" ").toString();
      }

      //TOS
      if( 7 == rule.iRuleType )
      {
        value = _TOSField.getText().trim();
        // An empty TOS field is skipped silently, not reported as an error.
        if( !value.equals("") && !value.equals(String.valueOf(rule.ServiceTOS)) )
        {
          command = new StringBuffer(command).append("TOS ").append(value).append(" ").toString();
        }

      }

      //sharelevel
      if( 9 == rule.iRuleType )
      {
        int iShareLevel = _shareLevelCombo.getSelectedIndex();

        if( iShareLevel != rule.iShareLevel )
        {

          // Index 0 sends "executor"; any other index sends "cluster".
          if (iShareLevel == 0)
          {
            value = "executor";
          }
          else
          {
            value = "cluster";
          }

          command = new StringBuffer(command).append("sharelevel ").append(value).append(" ").toString();
        }

      }

      //evaluate
      if (4 == rule.iRuleType ||
          5 == rule.iRuleType ||
          8 == rule.iRuleType )
      {
        int iEvaluate = _evaluateLevelCombo.getSelectedIndex();

        if( iEvaluate != rule.iEvaluate )
        {

          if (iEvaluate == 1)
          {
            value = "rule";

          }
          else
          {
            value = "port";
          }

          command = new StringBuffer(command).append("evaluate ").append(value).append(" ").toString();

        }

      }

            RMI_Port port = (RMI_Port)(
                ((DefaultMutableTreeNode)treeNode.getParent())
                .getUserObject());

            // Affinity and cookie name are read in modality 1, or whenever the port's method is 2.
            if (_myNdNode.getModality() == 1 ||
                2 == port.iMethod)
            {
                //affinity
                int iAffinityValue = _affinityTypeCombo.getSelectedIndex();

                if(iAffinityValue != rule.WhatAffinity)
                {
                    // Index to keyword: 1 passivecookie, 2 uri, 3 activecookie, and anything else,
                    // including 0, none.
                    switch( iAffinityValue )
                    {

                    case 1:
                        value = "passivecookie"; break;

                    case 2:
                        value = "uri"; break;

                    case 3:
                        value = "activecookie"; break;

                    default:
                        value = "none"; break;
                    }

                    command = new StringBuffer(command).append("affinity ").append(value).append(" ").toString();
                }


                //cookiename
                if( 1 == iAffinityValue )
                {
                    value = _cookieName.getText().trim();
                    if( !value.equals("") &&
                            !value.equals(GUI_NLS.get("NOT_APPLICABLE"))
                            && !value.equals(rule.CookieName) )
                    {
                        command = new StringBuffer(command).append("cookiename ").append(value).append(" ").toString();
                    }
                }

            }
      //stickytime
      if (_myNdNode.getModality() == 1 )
            {
                // Only use the sticky time while the field is enabled
                if (_stickyTime.isEnabled())
            {
                    int intStickyTime = FWK_Utilities.getIntFromTextField(_stickyTime);

                    // Any negative result, including -1 for unreadable text, is reported as
                    // invalid.
                    if( intStickyTime < 0 )
                    {
                        errors.append(new StringBuffer().append(GUI_NLS.get("INVALID_RULE_STICKYTIME")).append("\n").toString());
                    }
                    else if( intStickyTime != rule.StickyTime )
                    {
                        command = new StringBuffer(command).append("stickytime ").append(intStickyTime).append(" ").toString();
                    }
                }
            }

      // Without this guard the prefix alone would be returned, and handleUpdateEvent would send a
      // set with no settings.
      if( !command.equals("") )
      {
        command = new StringBuffer(where).append(command).toString();
      }
    }

    return command;

  }

  public void setAffinityTypeChanged() {

    // Decides by comparing the selected item's display text with the localized strings, not by
    // index.
    Object selectedItem = _affinityTypeCombo.getSelectedItem();
    String passive = GUI_NLS.get("GUI_COMBO_PASSIVECOOKIE");
    String active = GUI_NLS.get("GUI_COMBO_ACTIVECOOKIE");

    boolean isPassive = selectedItem.equals(passive);
    boolean isActive = selectedItem.equals(active);

    // For any choice other than passive cookie, the cookie field shows the not-applicable text and
    // cannot be edited; getCommand ignores that text.
    if (!isPassive) {
      _cookieName.setText(GUI_NLS.get("NOT_APPLICABLE"));
      _cookieName.setEnabled(false);
    } else {
      RMI_Rule rule = (RMI_Rule)((GUI_NdRuleNode)_myTreeNode).getUserObject();
      _cookieName.setEnabled(true);
      // A null cookie name is shown as an empty field.
      _cookieName.setText(rule.CookieName == null ? "" : rule.CookieName);
    }

    // Sticky time is editable only for active cookie affinity.
    _stickyTime.setEnabled(isActive);
  }

  /**
   * itemStateChanged fires for both the deselected and the selected item. The handler recomputes
   * everything from the current selection, so repeated calls give the same result.
   */
  private class AffinityTypeListener implements ItemListener
  {
    public void itemStateChanged(ItemEvent e)
    {
      setAffinityTypeChanged();
    }
  }

}
