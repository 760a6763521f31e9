package com.ibm.internet.nd.gui;

import com.ibm.internet.nd.common.CMN_MetricEntry;
import com.ibm.internet.nd.framework.FWK_Framework;
import com.ibm.internet.nd.framework.FWK_Interface;
import com.ibm.internet.nd.framework.FWK_Slider;
import com.ibm.internet.nd.framework.FWK_SubPanel;
import com.ibm.internet.nd.framework.FWK_Utilities;
import com.ibm.internet.nd.rmi.RMI_Cluster;
import com.ibm.internet.nd.rmi.RMI_Port;
import com.ibm.internet.nd.rmi.RMI_ServerInterface;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

/**
 * Panel for a cluster node. It shows the cluster status, its settings (the defaults for its
 * ports), the proportions with the system metrics, and the list of its ports. It also handles the
 * popup commands of the cluster node: add port, remove cluster, add and remove a system metric,
 * and configure and unconfigure the cluster.
 */
public class GUI_NdClusterPanel extends GUI_NdPanel
{
  private JLabel _address,
                 _numPorts,
                 _configured,
                 _iBytesPerSecond,
                 _iConnectionsPerSecond,
                 _totalProp;

  /**
   * Editable settings. getCommand() compares each against the cluster object and sends only what
   * changed.
   */
  private JTextField _primaryHost,
                     _maxPorts,
                     _maxServers,
                     _staleTimeOut,
                     _stickyTime,
                     _weightBound,
                     _sharedBandwidth;

  private JComboBox _portTypeCombo;

  private FWK_Slider _activePropSlider,
                     _newPropSlider,
                     _portPropSlider,
                     _systemPropSlider;

  private JTable _portTable, _metricTable;
  private Object[] _portHeader, _metricHeader;
  private JButton _metricRemoveButton;

  private FWK_SubPanel _dataPanel,
                       _variablePanel,
                       _variablePanel2,
                       _propsDataPanel,
                       _metricTablePanel,
                       _portTablePanel,
                       _statisticsPanel,
                       _configurationPanel,
                       _propsPanel,
                       _listPanel,
                       _statButtonPanel,
                       _configButtonPanel,
                       _propsButtonPanel,
                       _listButtonPanel;

  private JTabbedPane _tabbedPane;

  public GUI_NdClusterPanel(GUI_NdNodeInterface guinni)
  {
    super(guinni);

    // Help pages depend on the node's modality; any modality not listed gets the CBR pages.
    switch (_myNdNode.getModality())
    {
      case 0:
        sFieldHelp = HELP_FIELD_CLUSTER;
        sHowDoIHelp = HELP_HOWDOI_CLUSTER;
        break;
      case 2:
        sFieldHelp = HELP_FIELD_MLCLUSTER;
        sHowDoIHelp = HELP_HOWDOI_MLCLUSTER;
        break;
      case 4:
        sFieldHelp = HELP_FIELD_RPECLUSTER;
        sHowDoIHelp = HELP_HOWDOI_RPECLUSTER;
        break;
      default:
        sFieldHelp = HELP_FIELD_CBRCLUSTER;
        sHowDoIHelp = HELP_HOWDOI_CBRCLUSTER;
        break;
    }
  }

  public void initializeFields()
  {
    _address = FWK_Utilities.createLabel("");
    _numPorts = FWK_Utilities.createLabel("");
    _configured = FWK_Utilities.createLabel("");
    _iBytesPerSecond = FWK_Utilities.createLabel("");
    _iConnectionsPerSecond = FWK_Utilities.createLabel("");
    _totalProp = FWK_Utilities.createLabel("");
    _totalProp.setHorizontalAlignment(SwingConstants.RIGHT);

    _primaryHost = FWK_Utilities.createTextField("");
    _maxPorts = FWK_Utilities.createTextField("");
    _maxServers = FWK_Utilities.createTextField("");
    _staleTimeOut = FWK_Utilities.createTextField("");
    _stickyTime = FWK_Utilities.createTextField("");
    _weightBound = FWK_Utilities.createTextField("");
    _sharedBandwidth = FWK_Utilities.createTextField("");

    // Port types are numbered from 1 in the order TCP, UDP, TCP/UDP, as in the executor panel.
    _portTypeCombo = FWK_Utilities.createComboBox();
    _portTypeCombo.addItem(GUI_NLS.get("GUI_COMBO_TCP"));
    _portTypeCombo.addItem(GUI_NLS.get("GUI_COMBO_UDP"));
    _portTypeCombo.addItem(GUI_NLS.get("GUI_COMBO_TCPUDP"));

    // One listener is shared by all four sliders, so moving any of them recomputes the total.
    ProportionChangeListener proportionChangeListener = new ProportionChangeListener();
    _activePropSlider = new FWK_Slider(0, 100, 50, 10, 20);
    _activePropSlider.addChangeListener(proportionChangeListener);
    _newPropSlider = new FWK_Slider(0, 100, 50, 10, 20);
    _newPropSlider.addChangeListener(proportionChangeListener);
    _portPropSlider = new FWK_Slider(0, 100, 0, 10, 20);
    _portPropSlider.addChangeListener(proportionChangeListener);
    _systemPropSlider = new FWK_Slider(0, 100, 0, 10, 20);
    _systemPropSlider.addChangeListener(proportionChangeListener);

    _metricRemoveButton = FWK_Utilities.createButton("admin", "GUI_BUTTON_REMOVESYSTEMMETRIC", this);

    _portHeader = new Object[] {
      GUI_NLS.get("GUI_COLUMN_PORT"),
      GUI_NLS.get("GUI_COLUMN_NUMSERVERS")
    };
    Object[][] data =
    {
      { "", "" },
      { "", "" }
    };
    _portTable = FWK_Utilities.createTable(data, _portHeader);

    _metricHeader = new Object[] {
      GUI_NLS.get("GUI_COLUMN_METRICNAME"),
      GUI_NLS.get("GUI_COLUMN_PROPORTIONS")
    };
    // Only the proportion column can be edited.
    _metricTable = FWK_Utilities.createTable2(data, _metricHeader, 1);
  }

  public void initializePanels()
  {
    // labels and values are parallel lists, cleared together before each subpanel.
    Vector labels = new Vector();
    Vector values = new Vector();
    Vector panels = new Vector();
    Vector buttons = new Vector();

    _titlePanel = new FWK_SubPanel(
      GUI_NLS.get("GUI_LABEL_CLUSTERSTATUS"),
      (String)null,
      _helpMenu,
      FWK_Utilities.createImageIcon("lrgCluster.gif"));

    _tabbedPane = FWK_Utilities.createTabbedPane();

    /*
     * Current Statistics Tab
     */
    labels.addElement(GUI_NLS.get("GUI_LABEL_CLUSTERADDRESS"));
    values.addElement(_address);
    labels.addElement(GUI_NLS.get("GUI_LABEL_NUMPORTS"));
    values.addElement(_numPorts);
    if (_myNdNode.getModality() == 0)
    {
      labels.addElement(GUI_NLS.get("GUI_LABEL_CLUSTER_CONFIGURED"));
      values.addElement(_configured);
      labels.addElement(GUI_NLS.get("GUI_LABEL_BYTES_PER_SECOND"));
      values.addElement(_iBytesPerSecond);
    }
    if (_myNdNode.getModality() == 0 || _myNdNode.getModality() == 1)
    {
      labels.addElement(GUI_NLS.get("GUI_LABEL_CONN_PER_SEC"));
      values.addElement(_iConnectionsPerSecond);
    }
    _dataPanel = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_STATUS"), labels, values);

    /*
     * Configuration Settings Tab
     */
    labels.removeAllElements();
    values.removeAllElements();
    if (_myNdNode.getModality() == 0)
    {
      labels.addElement(GUI_NLS.get("GUI_LABEL_PRIMARY_HOST"));
      values.addElement(_primaryHost);
      labels.addElement(GUI_NLS.get("GUI_LABEL_SHAREDBANDWIDTH"));
      values.addElement(_sharedBandwidth);
    }
    labels.addElement(GUI_NLS.get("GUI_LABEL_CLUSTERMAXPORTS"));
    values.addElement(_maxPorts);
    _variablePanel = new FWK_SubPanel(
      GUI_NLS.get("GUI_BORDER_GENERALSETTINGS"), labels, values);

    labels.removeAllElements();
    values.removeAllElements();
    labels.addElement(GUI_NLS.get("GUI_LABEL_PORTMAXSERVERS"));
    values.addElement(_maxServers);
    // RPE does not support the stale timeout.
    if (_myNdNode.getModality() != 4)
    {
      labels.addElement(GUI_NLS.get("GUI_LABEL_PORTSTALETIMEOUT"));
      values.addElement(_staleTimeOut);
    }
    labels.addElement(GUI_NLS.get("GUI_LABEL_PORTSTICKYTIME"));
    values.addElement(_stickyTime);
    labels.addElement(GUI_NLS.get("GUI_LABEL_PORTWEIGHTBOUND"));
    values.addElement(_weightBound);
    if (_myNdNode.getModality() == 0)
    {
      labels.addElement(GUI_NLS.get("GUI_LABEL_DEFAULT_PORTPROTOCOL"));
      values.addElement(_portTypeCombo);
    }
    _variablePanel2 = new FWK_SubPanel(
      GUI_NLS.get("GUI_BORDER_PORTSETTINGS"), labels, values);

    /*
     * Proportions Tab
     */
    labels.removeAllElements();
    values.removeAllElements();
    labels.addElement(GUI_NLS.get("GUI_LABEL_ACTIVEPROP"));
    values.addElement(_activePropSlider);
    labels.addElement(GUI_NLS.get("GUI_LABEL_NEWPROP"));
    values.addElement(_newPropSlider);
    labels.addElement(GUI_NLS.get("GUI_LABEL_PORTPROP"));
    values.addElement(_portPropSlider);
    labels.addElement(GUI_NLS.get("GUI_LABEL_SYSTEMPROP"));
    values.addElement(_systemPropSlider);
    labels.addElement(GUI_NLS.get("GUI_LABEL_PROPTOTAL"));
    values.addElement(_totalProp);
    _propsDataPanel = new FWK_SubPanel(
      GUI_NLS.get("GUI_BORDER_PROPSETTINGS"), labels, values);

    _metricTablePanel = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_SYSTEMMETRICS"), _metricTable);

    /*
     * Port List Tab
     */
    _portTablePanel = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_PORTTABLE"), _portTable);

    /*
     * Button panels
     */
    buttons.addElement(FWK_Utilities.createButton("admin", "GUI_BUTTON_REFRESH", this));
    _statButtonPanel = new FWK_SubPanel(buttons);

    buttons.removeAllElements();
    buttons.addElement(FWK_Utilities.createButton("admin", "GUI_BUTTON_UPDATE", this));
    _configButtonPanel = new FWK_SubPanel(buttons);

    buttons.removeAllElements();
    buttons.addElement(_metricRemoveButton);
    buttons.addElement(FWK_Utilities.createButton("admin", "GUI_BUTTON_UPDATE", this));
    _propsButtonPanel = new FWK_SubPanel(buttons);

    buttons.removeAllElements();
    buttons.addElement(FWK_Utilities.createButton("admin", "GUI_BUTTON_REFRESH", this));
    _listButtonPanel = new FWK_SubPanel(buttons);

    panels.addElement(_dataPanel);
    _statisticsPanel = new FWK_SubPanel(panels, _statButtonPanel);

    panels.removeAllElements();
    panels.addElement(_variablePanel);
    panels.addElement(_variablePanel2);
    _configurationPanel = new FWK_SubPanel(panels, _configButtonPanel);

    panels.removeAllElements();
    panels.addElement(_propsDataPanel);
    panels.addElement(_metricTablePanel);
    _propsPanel = new FWK_SubPanel(panels, _propsButtonPanel, true);

    panels.removeAllElements();
    panels.addElement(_portTablePanel);
    _listPanel = new FWK_SubPanel(panels, _listButtonPanel, true);
  }

  public void initializeLayout()
  {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    add(_titlePanel);
    add(_tabbedPane);

    _tabbedPane.addTab(GUI_NLS.get("GUI_TAB_CURRENT_STATS"), null, _statisticsPanel);
    _tabbedPane.addTab(GUI_NLS.get("GUI_TAB_CONFIG_SETTINGS"), null, _configurationPanel);
    _tabbedPane.addTab(GUI_NLS.get("GUI_TAB_PROP_SETTINGS"), null, _propsPanel);
    _tabbedPane.addTab(GUI_NLS.get("GUI_TAB_LISTS"), null, _listPanel);
    _tabbedPane.setSelectedIndex(0);
  }

  public void fill()
  {
    super.fill();
    RMI_Cluster cluster = (RMI_Cluster) ((GUI_NdClusterNode) _myTreeNode).getUserObject();

    _titlePanel.setTitleArg(cluster.Address);

    _address.setText(cluster.Address);
    _numPorts.setText(String.valueOf(cluster.NumPorts));
    _iBytesPerSecond.setText(String.valueOf(cluster.iBytesPerSecond));
    _iConnectionsPerSecond.setText(String.valueOf(cluster.iConnectionsPerSecond));
    // IsConfigured is 1 when configured, 0 when not, and -1 when the state is unknown.
    switch (cluster.IsConfigured)
    {
      case 1:  _configured.setText(GUI_NLS.get("GUI_COMBO_YES")); break;
      case 0:  _configured.setText(GUI_NLS.get("GUI_COMBO_NO")); break;
      default: _configured.setText(GUI_NLS.get("NOT_APPLICABLE")); break;
    }

    _primaryHost.setText(cluster.PrimaryHost);
    _sharedBandwidth.setText(String.valueOf(cluster.iSharedBytesPerSecond));
    _maxPorts.setText(String.valueOf(cluster.MaxNumberOfPorts));
    _maxServers.setText(String.valueOf(cluster.DefaultPortMaxServers));
    _staleTimeOut.setText(String.valueOf(cluster.DefaultPortStaleTimeout));
    _stickyTime.setText(String.valueOf(cluster.DefaultPortStickyTime));
    _weightBound.setText(String.valueOf(cluster.DefaultPortWeightBound));
    // Port types are numbered from 1 and the combo from 0; a type of 0 clears the selection.
    _portTypeCombo.setSelectedIndex(cluster.DefaultPortType - 1);

    _activePropSlider.setValue(cluster.iActiveConnsProp);
    _newPropSlider.setValue(cluster.iNewConnsProp);
    _portPropSlider.setValue(cluster.iPortSpecificProp);
    _systemPropSlider.setValue(cluster.iSystemProp);
    resetTotalProps();

    fillTable();
  }

  /**
   * Rebuilds the port and metric tables from the cached cluster and installs them in their
   * sub-panels. An empty table gets two blank rows, so the layout keeps its height.
   */
  public void fillTable()
  {
    int row = 0;
    Object[][] data;
    RMI_Cluster cluster = (RMI_Cluster) ((GUI_NdClusterNode) _myTreeNode).getUserObject();

    if (null != cluster.PortTable && !cluster.PortTable.isEmpty())
    {
      data = new Object[cluster.PortTable.size()][2];
      Enumeration ports = cluster.PortTable.elements();
      while (ports.hasMoreElements())
      {
        RMI_Port port = (RMI_Port) ports.nextElement();
        data[row][0] = String.valueOf(port.PortNumber);
        data[row][1] = String.valueOf(port.NumServers);
        row++;
      }
    }
    else
    {
      data = new Object[][] { { "", "" }, { "", "" } };
    }
    _portTable = FWK_Utilities.createTable(data, _portHeader);
    _portTablePanel.setTable(_portTable);

    row = 0;
    if (null != cluster.SystemMetrics && !cluster.SystemMetrics.isEmpty())
    {
      data = new Object[cluster.SystemMetrics.size()][2];
      Enumeration metrics = cluster.SystemMetrics.elements();
      while (metrics.hasMoreElements())
      {
        CMN_MetricEntry metric = (CMN_MetricEntry) metrics.nextElement();
        data[row][0] = metric.getName();
        // A proportion is stored as a fraction and shown as a rounded whole percent.
        data[row][1] = String.valueOf(Math.round(metric.getProportion() * 100));
        row++;
      }
      _metricRemoveButton.setEnabled(true);
    }
    else
    {
      data = new Object[][] { { "", "" }, { "", "" } };
      _metricRemoveButton.setEnabled(false);
    }
    _metricTable = FWK_Utilities.createTable2(data, _metricHeader, 1);
    _metricTablePanel.setTable(_metricTable);
  }

  public void actionPerformed(ActionEvent e)
  {
    String command = e.getActionCommand();

    if (command.equals("GUI_BUTTON_UPDATE")) {
      FWK_Framework.useWaitCursor();
      handleUpdateEvent();
      FWK_Framework.useDefaultCursor();
    } else if (command.equals("GUI_BUTTON_REFRESH")) {
      FWK_Framework.useWaitCursor();
      getLatestInfo();
      fill();
      FWK_Framework.useDefaultCursor();
    } else if (command.equals("GUI_BUTTON_REMOVESYSTEMMETRIC")) {
      removeMetric();
    }
    /*
     * Commands that come from the menus of the cluster node
     */
    else if (command.equals("GUI_POPUP_ADDPORT")) {
      addPort();
    } else if (command.equals("GUI_POPUP_REMOVECLUSTER")) {
      // The cluster is removed only when the confirmation returns 0, the first option.
      if (0 == FWK_Utilities.showConfirmDialog(GUI_NLS.get("GUI_CONFIRM_REMOVECLUSTER"),
                                               GUI_NLS.get("GUI_TITLE_CONFIRMATION")))
        sendClusterCommand("remove");
    } else if (command.equals("GUI_POPUP_ADDSYSTEMMETRIC")) {
      addSystemMetric();
    } else if (command.equals("GUI_POPUP_REMOVESYSTEMMETRIC")) {
      removeSystemMetric();
    } else if (command.equals("GUI_POPUP_CLUSTER_CONFIGURE")) {
      configureCluster();
    } else if (command.equals("GUI_POPUP_CLUSTER_UNCONFIGURE")) {
      sendClusterCommand("unconfigure");
    }
  }

  /**
   * Sends the metric proportions first and then the cluster settings; each is checked and sent on
   * its own, so an error in one does not stop the other.
   */
  public void handleUpdateEvent()
  {
    StringBuffer errorMessage = new StringBuffer("");
    StringBuffer proportionErrors = new StringBuffer("");
    String title = GUI_NLS.get("GUI_TITLE_UPDATE");

    // Close the editing of the proportion cell, so a value still being typed is read.
    if (_metricTable.isEditing())
      _metricTable.getCellEditor().stopCellEditing();

    String cmd = getCommand("proportions", proportionErrors);
    if (!proportionErrors.toString().equals("")) {
      FWK_Utilities.showError(title, proportionErrors.toString());
    } else if (!cmd.equals("")) {
      ((GUI_NdNode) _myTreeNode).sendCommand(cmd);
    }

    cmd = getCommand("set", errorMessage);
    if (!errorMessage.toString().equals("")) {
      FWK_Utilities.showError(title, errorMessage.toString());
    } else if (!cmd.equals("")) {
      ((GUI_NdNode) _myTreeNode).sendCommand(cmd);
    }
  }

  public void getLatestInfo()
  {
    super.getLatestInfo();
    GUI_NdClusterNode node = (GUI_NdClusterNode) _myTreeNode;
    RMI_Cluster cluster = (RMI_Cluster) node.getUserObject();
    RMI_ServerInterface server = node.getServerInterface();
    try
    {
      // On RemoteException the cached user object is left unchanged and the host node handles the
      // connection loss.
      _myTreeNode.updateUserObject(server.getCluster(cluster.Address));
    }
    catch (RemoteException re)
    {
      ((GUI_NdHostNode) node.getMyHostNode()).handleConnectionLoss();
    }
  }

  /**
   * Builds the command for the given action. "set" gives "cluster set <address> ..." with only
   * the settings that differ from the cached cluster; "proportions" gives "metric proportions
   * <address> ..." when a metric proportion was edited. Errors go to errorMessage; an empty
   * result means nothing to send.
   */
  public String getCommand(String cmdName, StringBuffer errorMessage)
  {
    String msg = "";
    String stringValue;
    RMI_Cluster cluster = (RMI_Cluster) ((GUI_NdClusterNode) _myTreeNode).getUserObject();

    if (cmdName.equals("set"))
    {
      msg += intSetting(_maxPorts, cluster.MaxNumberOfPorts, "maxports",
                        "INVALID_CLUSTER_MAXPORTS", errorMessage);
      msg += intSetting(_maxServers, cluster.DefaultPortMaxServers, "maxservers",
                        "INVALID_CLUSTER_PORTMAXSERVERS", errorMessage);
      if (_myNdNode.getModality() != 4)
        msg += intSetting(_staleTimeOut, cluster.DefaultPortStaleTimeout, "staletimeout",
                          "INVALID_CLUSTER_PORTSTALETIMEOUT", errorMessage);
      msg += intSetting(_stickyTime, cluster.DefaultPortStickyTime, "stickytime",
                        "INVALID_CLUSTER_PORTSTICKYTIME", errorMessage);
      msg += intSetting(_weightBound, cluster.DefaultPortWeightBound, "weightbound",
                        "INVALID_CLUSTER_PORTWEIGHTBOUND", errorMessage);

      if (_myNdNode.getModality() == 0)
      {
        stringValue = FWK_Utilities.validateAddress(_primaryHost.getText().trim());
        if (stringValue == null) {
          errorMessage.append(GUI_NLS.get("INVALID_PRIMARYHOST_ADDRESS"));
        } else if (!stringValue.equals(cluster.PrimaryHost)) {
          msg += "primaryhost " + stringValue + " ";
        }

        msg += intSetting(_sharedBandwidth, cluster.iSharedBytesPerSecond, "sharedbandwidth",
                          "INVALID_SHAREDBANDWIDTH", errorMessage);

        // Reverses the mapping in fill, so index 1 becomes port type 2.
        int portType = 1 + _portTypeCombo.getSelectedIndex();
        if (portType != cluster.DefaultPortType) {
          msg += "porttype " + GUI_NdUtilities.getPortType(portType) + " ";
        }
      }

      int iActive = _activePropSlider.getValue();
      int iNew = _newPropSlider.getValue();
      int iPort = _portPropSlider.getValue();
      int iSystem = _systemPropSlider.getValue();
      // The proportions are checked only when a slider differs from the cached values; the four
      // must total exactly 100.
      if (iActive != cluster.iActiveConnsProp ||
          iNew != cluster.iNewConnsProp ||
          iPort != cluster.iPortSpecificProp ||
          iSystem != cluster.iSystemProp)
      {
        if ((iActive + iNew + iPort + iSystem) != 100) {
          errorMessage.append(GUI_NLS.get("INVALID_PROPORTION_SUM"));
        } else {
          msg += "proportions " + iActive + " " + iNew + " " + iPort + " " + iSystem + " ";
        }
      }

      if (msg.length() > 0)
        msg = "cluster set " + cluster.Address + " " + msg;
    }
    else if (cmdName.equals("proportions"))
    {
      int iTotal = 0;
      boolean changed = false;
      String propLine = "";

      // Every known metric row is listed in table order, so the command carries one value per
      // metric. Blank placeholder rows match no metric and are skipped.
      for (int i = 0; (null != cluster.SystemMetrics) && (i < _metricTable.getRowCount()); i++)
      {
        CMN_MetricEntry metric =
          (CMN_MetricEntry) cluster.SystemMetrics.get(String.valueOf(_metricTable.getValueAt(i, 0)));
        if (null == metric)
          continue;
        try {
          int iProp = Integer.parseInt(String.valueOf(_metricTable.getValueAt(i, 1)).trim());
          if (iProp != Math.round(metric.getProportion() * 100))
            changed = true;
          propLine += iProp + " ";
          iTotal += iProp;
        } catch (NumberFormatException nfe) {
          errorMessage.append(GUI_NLS.get("INVALID_METRIC_PROPORTION"));
          return "";
        }
      }
      if (changed)
      {
        if (100 != iTotal) {
          errorMessage.append(GUI_NLS.get("INVALID_PROPORTION_SUM"));
        } else {
          msg = "metric proportions " + cluster.Address + " " + propLine;
        }
      }
    }
    return msg;
  }

  /**
   * Reads one whole-number setting: an invalid field adds the error text and gives "", a value
   * that differs from the cluster's gives "<keyword> <value> ", an unchanged one "".
   */
  private static String intSetting(JTextField field, int current, String keyword,
                                   String errorKey, StringBuffer errorMessage)
  {
    int value = FWK_Utilities.getIntFromTextField(field);
    if (value == (-1)) {
      errorMessage.append(GUI_NLS.get(errorKey));
      return "";
    }
    return (value != current) ? keyword + " " + value + " " : "";
  }

  /**
   * Asks for a port number (and, for the mailbox proxy, its protocol; for the dispatcher, its
   * forwarding method) and sends "port add <cluster>:<port> ...". The dialog is shown again while
   * the number is invalid or already used.
   */
  public void addPort()
  {
    String title = GUI_NLS.get("GUI_TITLE_ADD_PORT");
    RMI_Cluster cluster = (RMI_Cluster) ((GUI_NdClusterNode) _myTreeNode).getUserObject();

    if (null == cluster.PortTable)
    {
      getLatestInfo();
      cluster = (RMI_Cluster) ((GUI_NdClusterNode) _myTreeNode).getUserObject();
    }
    // Refused before the dialog when the cluster already holds its maximum number of ports.
    if (null != cluster.PortTable && cluster.MaxNumberOfPorts == cluster.PortTable.size())
    {
      FWK_Utilities.showError(title, GUI_NLS.get("TOO_MANY_PORTS"));
      return;
    }

    JLabel portLabel = FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_PORTNUMBER"));
    JTextField portField = FWK_Utilities.createTextField("");
    JComboBox choice = FWK_Utilities.createComboBox();
    JLabel choiceLabel = null;
    Object[] contents;

    if (_myNdNode.getModality() == 2)
    {
      // Protocols of the mailbox proxy, by their numbers 1 to 3.
      choiceLabel = FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_PROXYPROTOCOL"));
      for (int proxy = 1; proxy <= 3; proxy++)
        choice.addItem(GUI_NdUtilities.getProxyType(proxy));
      choice.setSelectedIndex(0);
      contents = new Object[] { portLabel, portField, choiceLabel, choice };
    }
    else if (_myNdNode.getModality() == 0)
    {
      // Forwarding methods in the order of their numbers: mac 0, nat 1, cbr 2.
      choiceLabel = FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_METHOD"));
      choice.addItem(GUI_NLS.get("PORT_METHOD_MAC"));
      choice.addItem(GUI_NLS.get("PORT_METHOD_NAT"));
      choice.addItem(GUI_NLS.get("PORT_METHOD_CBR"));
      choice.setSelectedIndex(0);
      contents = new Object[] { portLabel, portField, choiceLabel, choice };
    }
    else
    {
      contents = new Object[] { portLabel, portField };
    }

    int port;
    for (;;)
    {
      FWK_Framework.useDefaultCursor();
      int result = FWK_Utilities.showInputDialog("admin", contents, title, HELP_POPUP_ADD_PORT);
      if (result != JOptionPane.OK_OPTION) return;
      FWK_Framework.useWaitCursor();

      port = FWK_Utilities.getIntFromTextField(portField);
      if (port < 1 || port > 65535) {
        FWK_Utilities.showError(title, GUI_NLS.get("INVALID_PORT_NUMBER"));
      } else if (null != cluster.PortTable && cluster.PortTable.containsKey(String.valueOf(port))) {
        FWK_Utilities.showError(title, GUI_NLS.get("PORT_ALREADY_EXISTS", String.valueOf(port)));
      } else {
        break;
      }
    }

    String cmd = "port add " + cluster.Address + ":" + port;
    if (_myNdNode.getModality() == 2)
    {
      cmd += " protocol " + choice.getSelectedItem();
    }
    else if (_myNdNode.getModality() == 0)
    {
      // mac is the default method and is not named.
      switch (choice.getSelectedIndex())
      {
        case 1: cmd += " method nat"; break;
        case 2: cmd += " method cbr"; break;
        default: break;
      }
    }
    ((GUI_NdNode) _myTreeNode).sendCommand(cmd);
    FWK_Framework.useDefaultCursor();
  }

  /**
   * Configures the cluster address on the network interface of this machine.
   */
  public void configureCluster()
  {
    sendClusterCommand("configure");
  }

  /**
   * Sends "cluster <verb> <address>" for this cluster: remove, configure or unconfigure.
   */
  private void sendClusterCommand(String verb)
  {
    RMI_Cluster cluster = (RMI_Cluster) ((GUI_NdClusterNode) _myTreeNode).getUserObject();
    FWK_Framework.useWaitCursor();
    ((GUI_NdNode) _myTreeNode).sendCommand("cluster " + verb + " " + cluster.Address);
    FWK_Framework.useDefaultCursor();
  }

  /**
   * Asks for a metric name and sends "metric add <cluster>:<name>" when the cluster does not have
   * it yet.
   */
  public void addSystemMetric()
  {
    String title = GUI_NLS.get("GUI_TITLE_ADD_SYSTEMMETRIC");
    RMI_Cluster cluster = (RMI_Cluster) ((GUI_NdClusterNode) _myTreeNode).getUserObject();

    JLabel metricLabel = FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_SYSTEMMETRIC_NAME"));
    JTextComponent metricName = FWK_Utilities.createTextField("");
    Object[] contents = { metricLabel, metricName,
                          GUI_NLS.get("GUI_LABEL_METRICSERVER_NOTE1"), GUI_NLS.get("GUI_LABEL_METRICSERVER_NOTE2") };

    for (;;)
    {
      FWK_Framework.useDefaultCursor();
      if (0 != FWK_Utilities.showInputDialog("admin", contents, title, HELP_POPUP_ADD_METRIC)) break;
      String name = metricName.getText().trim();
      if (name.equals("")) {
        FWK_Utilities.showError(title, GUI_NLS.get("INVALID_SYSTEMMETRIC_NAME"));
      } else if (null != cluster.SystemMetrics && null != cluster.SystemMetrics.get(name)) {
        FWK_Utilities.showError(title, GUI_NLS.get("METRIC_ALREADY_EXISTS"));
      } else {
        FWK_Framework.useWaitCursor();
        ((GUI_NdNode) _myTreeNode).sendCommand("metric add " + cluster.Address + ":" + name);
        break;
      }
    }
    FWK_Framework.useDefaultCursor();
  }

  /**
   * Asks for a metric name and sends "metric remove <cluster>:<name>" when the cluster has it.
   */
  public void removeSystemMetric()
  {
    String title = GUI_NLS.get("GUI_TITLE_REMOVE_SYSTEMMETRIC");
    RMI_Cluster cluster = (RMI_Cluster) ((GUI_NdClusterNode) _myTreeNode).getUserObject();

    JLabel metricLabel = FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_SYSTEMMETRIC_NAME"));
    JTextComponent metricName = FWK_Utilities.createTextField("");
    Object[] contents = { metricLabel, metricName };

    for (;;)
    {
      FWK_Framework.useDefaultCursor();
      if (0 != FWK_Utilities.showInputDialog("admin", contents, title, HELP_POPUP_REMOVE_METRIC)) break;
      String name = metricName.getText().trim();
      if (null != cluster.SystemMetrics && null != cluster.SystemMetrics.get(name)) {
        FWK_Framework.useWaitCursor();
        ((GUI_NdNode) _myTreeNode).sendCommand("metric remove " + cluster.Address + ":" + name);
        break;
      } else {
        FWK_Utilities.showError(title, GUI_NLS.get("UNKNOWN_METRIC"));
      }
    }
    FWK_Framework.useDefaultCursor();
  }

  /**
   * Removes the metric in the selected row of the metric table.
   */
  public void removeMetric()
  {
    RMI_Cluster cluster = (RMI_Cluster) ((GUI_NdClusterNode) _myTreeNode).getUserObject();
    int row = _metricTable.getSelectedRow();
    if (row == -1) {
      FWK_Utilities.showError(GUI_NLS.get("GUI_TITLE_REMOVE_TABLE_ENTRY"), GUI_NLS.get("ERROR_NONE_SELECTED"));
    } else {
      String name = _metricTable.getValueAt(row, 0).toString();
      ((GUI_NdNode) _myTreeNode).sendCommand("metric remove " + cluster.Address + ":" + name);
    }
  }

  /**
   * Keeps the total label current while any slider moves.
   */
  private class ProportionChangeListener implements ChangeListener {
    public void stateChanged(ChangeEvent e) {
      resetTotalProps();
    }
  }

  /**
   * Shows the sum of the four sliders, drawn red when it is not 100.
   */
  public void resetTotalProps()
  {
    int iTotal = _activePropSlider.getValue() + _newPropSlider.getValue() +
                 _portPropSlider.getValue() + _systemPropSlider.getValue();
    if (iTotal != 100) {
      _totalProp.setForeground(Color.red);
    } else {
      _totalProp.setForeground(FWK_Interface.COLOR_LABEL_FORE);
    }
    _totalProp.setText(String.valueOf(iTotal) + "   ");
  }
}
