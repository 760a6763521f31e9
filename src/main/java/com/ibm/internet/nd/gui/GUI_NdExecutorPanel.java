/*
 * Shows an executor tree node as a Swing panel with a title, an optional statistics tab and a
 * configuration tab, and turns the user's edits into a text command sent through the tree node.
 * Which widgets exist and which tab indexes they occupy depend on the node's modality, so every
 * method re-checks it. In modality 4 the node's user object is read as an RMI_Engine; otherwise it
 * is read as an RMI_Executor. initializeFields must run before initializePanels, and
 * initializePanels before initializeLayout, because each step uses what the previous one built.
 * fill copies the user object into the widgets, and getCommand compares the widgets back against
 * that same object, so only changed values become command keywords.
 */
package com.ibm.internet.nd.gui;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.framework.FWK_Debug;
import com.ibm.internet.nd.framework.FWK_Framework;
import com.ibm.internet.nd.framework.FWK_SubPanel;
import com.ibm.internet.nd.framework.FWK_Utilities;
import com.ibm.internet.nd.rmi.RMI_Engine;
import com.ibm.internet.nd.rmi.RMI_Executor;
import com.ibm.internet.nd.rmi.RMI_ServerInterface;
import com.ibm.internet.nd.server.SRV_HaInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * Handles its own button and popup events by matching action command keys in actionPerformed.
 */
public class GUI_NdExecutorPanel extends GUI_NdPanel implements
ActionListener, GUI_NdInterface, CMN_Interface, SRV_HaInterface
{
  String COPYRIGHT =
  "(C) Copyright Northwind Software 1998, All Rights Reserved.\n";

  /**
   * Statistics labels; they are created for every modality but only placed in panels and filled by
   * fill in modality 0.
   */
  private JLabel _pckTotal,
                 _pckToshort,
                 _pckNonforw,
                 _pckVECdiscard,
                 _pckVECerror,
                 _pckVEClocal,
                 _pckVECownaddr,
                 _pckVECforward,
                 _pckForwarderr,
                 _pckNotVEC,
                 _iBytesPerSecond,
                 _iConnectionsPerSecond;

  /**
   * Editable settings; getCommand reads each field and compares it with the matching user object
   * value, so unchanged fields produce no keyword.
   */
  private JTextField _nfa,
                     _clientGateway,
                     _maxClusters,
                     _maxPorts,
                     _sharedBandwidth,
                     _maxServers,
                     _finCount,
                     _finTimeOut,
                     _staleTimeOut,
                     _stickyTime,
                     _weightBound,
                     _widePort;

  /**
   * Item position i stands for port type i + 1. For example, DefaultPortType 2 selects index 1,
   * the second item, and getCommand adds the 1 back.
   */
  private JComboBox _portTypeCombo;

  /**
   * The engine fields are created only in modality 4 and stay null in every other modality.
   */
  private JTextField _rpe_address;
  private JTextField _rpe_userid;
  private JTextField _rpe_password;
  private JTextField _rpe_snmp_community;
  private JTextField _rpe_snmp_timeout;
  private JTextField _rpe_snmp_retries;

  private FWK_SubPanel _dataPanel,
                       _dataPanel2,
                       _variablePanel,
                       _variablePanel2,
                       _statisticsPanel,
                       _configurationPanel,
                       _statButtonPanel,
                       _configButtonPanel;

  private JTabbedPane _tabbedPane;

  private Object[] _reachTargetHeader;
  private Object[] _heartBeatHeader;
  private Object[] _stateHeader;

  /**
   * Modalities 0, 2 and 4 each get their own pair of help pages, and any other modality value
   * falls back to the last pair.
   */
  public GUI_NdExecutorPanel(GUI_NdNodeInterface guinni)
  {
    super(guinni);

    switch (_myNdNode.getModality())
    {
      case 0:
        sFieldHelp = "econf2.html";
        sHowDoIHelp = "epanel2.html";
        break;
      case 2:
        sFieldHelp = "mbleconf2.html";
        sHowDoIHelp = "mblepnl2.html";
        break;
      case 4:
        sFieldHelp = "ccbeconf2.html";
        sHowDoIHelp = "ccbexpnl2.html";
        break;
      default:
        sFieldHelp = "cbeconf2.html";
        sHowDoIHelp = "cbexpnl2.html";
        break;
    }
  }

  /**
   * Creates every widget with empty text. In modality 4 it instead seeds the engine fields from
   * the node's RMI_Engine, so they hold values before fill first runs.
   */
  public void initializeFields()
  {
    _pckTotal = FWK_Utilities.createLabel("");
    _pckToshort = FWK_Utilities.createLabel("");
    _pckNonforw = FWK_Utilities.createLabel("");
    _pckVECdiscard = FWK_Utilities.createLabel("");
    _pckVECerror = FWK_Utilities.createLabel("");
    _pckVEClocal = FWK_Utilities.createLabel("");
    _pckVECownaddr = FWK_Utilities.createLabel("");
    _pckVECforward = FWK_Utilities.createLabel("");
    _pckForwarderr = FWK_Utilities.createLabel("");
    _pckNotVEC = FWK_Utilities.createLabel("");
    _iBytesPerSecond = FWK_Utilities.createLabel("");
    _iConnectionsPerSecond = FWK_Utilities.createLabel("");

    _nfa = FWK_Utilities.createTextField("");
    _clientGateway = FWK_Utilities.createTextField("");
    _maxClusters = FWK_Utilities.createTextField("");
    _maxPorts = FWK_Utilities.createTextField("");
    _sharedBandwidth = FWK_Utilities.createTextField("");
    _maxServers = FWK_Utilities.createTextField("");
    _finCount = FWK_Utilities.createTextField("");
    _finTimeOut = FWK_Utilities.createTextField("");
    _staleTimeOut = FWK_Utilities.createTextField("");
    _stickyTime = FWK_Utilities.createTextField("");
    _weightBound = FWK_Utilities.createTextField("");
    _widePort = FWK_Utilities.createTextField("");
    if (_myNdNode.getModality() == 4) {
      RMI_Engine aRPEeng = (RMI_Engine)((GUI_NdExecutorNode) _myTreeNode).getUserObject();
      _rpe_address = FWK_Utilities.createTextField(aRPEeng.sAddress);
      _rpe_snmp_community = FWK_Utilities.createTextField(aRPEeng.sCommName);
      _rpe_snmp_timeout   = FWK_Utilities.createTextField(new Integer(aRPEeng.iSnmpTimeout).toString());
      _rpe_snmp_retries   = FWK_Utilities.createTextField(new Integer(aRPEeng.iSnmpRetries).toString());
    }

    // The items must keep this order, because the selected index plus one is sent as the port type
    // number.
    _portTypeCombo = FWK_Utilities.createComboBox();
    _portTypeCombo.addItem(GUI_NLS.get("GUI_COMBO_TCP"));
    _portTypeCombo.addItem(GUI_NLS.get("GUI_COMBO_UDP"));
    _portTypeCombo.addItem(GUI_NLS.get("GUI_COMBO_TCPUDP"));
  }

  /**
   * Builds each titled subpanel from parallel label and value Vectors. The vectors are cleared
   * between groups so that each subpanel gets only its own rows.
   */
  public void initializePanels()
  {
    Vector labels = new Vector();
    Vector values = new Vector();
    Vector panels = new Vector();
    Vector buttons = new Vector();
    // Only modality 4 passes this extra string to the title subpanel; other modalities pass null.
    String additionalInfo = null;
    if (_myNdNode.getModality() == 4)
      additionalInfo = "RPE_test";

    _titlePanel = new FWK_SubPanel(
      GUI_NLS.get("GUI_LABEL_EXECUTORSTATUS"),
      additionalInfo,
      _helpMenu,
      FWK_Utilities.createImageIcon("lrgExecutor.gif"));

    _tabbedPane = FWK_Utilities.createTabbedPane();

    // The two statistics subpanels exist only in modality 0 and stay null otherwise, which is why
    // _statisticsPanel is also built only under this test.
    if (_myNdNode.getModality() == 0)
    {
      labels.addElement(GUI_NLS.get("GUI_LABEL_PACKETTOTAL"));
      labels.addElement(GUI_NLS.get("GUI_LABEL_PACKETNFA"));
      labels.addElement(GUI_NLS.get("GUI_LABEL_PACKETLOCAL"));
      labels.addElement(GUI_NLS.get("GUI_LABEL_PACKETOWNADDRESS"));
      labels.addElement(GUI_NLS.get("GUI_LABEL_PACKETFORWARD"));
      labels.addElement(GUI_NLS.get("GUI_LABEL_PACKETNOTCLUSTER"));
      labels.addElement(GUI_NLS.get("GUI_LABEL_BYTES_PER_SECOND"));
      values.addElement(_pckTotal);
      values.addElement(_pckNonforw);
      values.addElement(_pckVEClocal);
      values.addElement(_pckVECownaddr);
      values.addElement(_pckVECforward);
      values.addElement(_pckNotVEC);
      values.addElement(_iBytesPerSecond);
      // The label and value vectors must grow in step, because row n pairs the nth label with the
      // nth widget.
      labels.addElement(GUI_NLS.get("GUI_LABEL_CONN_PER_SEC"));
      values.addElement(_iConnectionsPerSecond);

      _dataPanel = new FWK_SubPanel(
        GUI_NLS.get("GUI_BORDER_GENERAL_PACKETS"), labels, values);

      labels.removeAllElements();
      labels.addElement(GUI_NLS.get("GUI_LABEL_PACKETTOSHORT"));
      labels.addElement(GUI_NLS.get("GUI_LABEL_PACKETDISCARD"));
      labels.addElement(GUI_NLS.get("GUI_LABEL_PACKETERROR"));
      labels.addElement(GUI_NLS.get("GUI_LABEL_PACKETFORWARDERROR"));
      values.removeAllElements();
      values.addElement(_pckToshort);
      values.addElement(_pckVECdiscard);
      values.addElement(_pckVECerror);
      values.addElement(_pckForwarderr);

      _dataPanel2 = new FWK_SubPanel(
        GUI_NLS.get("GUI_BORDER_PACKET_ERRORS"), labels, values);
    }

    labels.removeAllElements();
    values.removeAllElements();

    // Outside modality 4, max ports and max clusters are always shown. The two modality-0 blocks
    // add six more rows before them.
    if (_myNdNode.getModality() != 4) {

      if (_myNdNode.getModality() == 0)
      {
        labels.addElement(GUI_NLS.get("GUI_LABEL_NONFORWARDINGADDRESS"));
        values.addElement(_nfa);
  
        labels.addElement(GUI_NLS.get("GUI_LABEL_CLIENTGATEWAY"));
        values.addElement(_clientGateway);
      }
  
      if (_myNdNode.getModality() == 0)
      {
        labels.addElement(GUI_NLS.get("GUI_LABEL_FINCOUNT"));
        values.addElement(_finCount);
  
        labels.addElement(GUI_NLS.get("GUI_LABEL_FINTIMEOUT"));
        values.addElement(_finTimeOut);
  
        labels.addElement(GUI_NLS.get("GUI_LABEL_WIDEPORTNUMBER"));
        values.addElement(_widePort);
  
        labels.addElement(GUI_NLS.get("GUI_LABEL_SHAREDBANDWIDTH"));
        values.addElement(_sharedBandwidth);
      }
  
      labels.addElement(GUI_NLS.get("GUI_LABEL_CLUSTERMAXPORTS"));
      values.addElement(_maxPorts);
  
      labels.addElement(GUI_NLS.get("GUI_LABEL_MAXNUMBERCLUSTERS"));
      values.addElement(_maxClusters);
  
    } else { // RPE modality
  
      labels.addElement(GUI_NLS.get("GUI_LABEL_RPE_ADDRESS"));
      values.addElement(_rpe_address);
  
      labels.addElement(GUI_NLS.get("GUI_LABEL_RPE_SNMP_COMMUNITY"));
      values.addElement(_rpe_snmp_community);
  
      labels.addElement(GUI_NLS.get("GUI_LABEL_RPE_SNMP_TIMEOUT"));
      values.addElement(_rpe_snmp_timeout);
  
      labels.addElement(GUI_NLS.get("GUI_LABEL_RPE_SNMP_RETRIES"));
      values.addElement(_rpe_snmp_retries);
    }

    _variablePanel = new FWK_SubPanel(
      GUI_NLS.get("GUI_BORDER_GENERALSETTINGS"), labels, values);

    // The port settings subpanel is built only outside modality 4, so _variablePanel2 stays null
    // there and is skipped when the configuration panel is assembled.
    if (_myNdNode.getModality() != 4) {

      labels.removeAllElements();
      values.removeAllElements();

      labels.addElement(GUI_NLS.get("GUI_LABEL_PORTMAXSERVERS"));
      values.addElement(_maxServers);
  
      labels.addElement(GUI_NLS.get("GUI_LABEL_PORTSTALETIMEOUT"));
      values.addElement(_staleTimeOut);
  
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
    }

    // Both buttons pass this panel as listener, and actionPerformed dispatches on these same keys.
    buttons.removeAllElements();
    buttons.addElement(
      FWK_Utilities.createButton(
        "admin", "GUI_BUTTON_REFRESH", this));
    _statButtonPanel = new FWK_SubPanel(buttons);

    buttons.removeAllElements();
    buttons.addElement(
      FWK_Utilities.createButton(
        "admin", "GUI_BUTTON_UPDATE", this));
    _configButtonPanel = new FWK_SubPanel(buttons);

    // The Refresh button is placed only in the statistics panel, so in other modalities it is
    // never added to the layout.
    if (_myNdNode.getModality() == 0)
    {
      panels.removeAllElements();
      panels.addElement(_dataPanel);
      panels.addElement(_dataPanel2);

      _statisticsPanel = new FWK_SubPanel(panels, _statButtonPanel);
    }

    panels.removeAllElements();
    panels.addElement(_variablePanel);
    if (_myNdNode.getModality() != 4) {
      panels.addElement(_variablePanel2);
    }

    _configurationPanel = new FWK_SubPanel(panels, _configButtonPanel);
  }

  /**
   * In modality 0 the statistics tab is index 0 and the configuration tab is index 1; in all other
   * modalities configuration is the only tab, at index 0. handleUpdateEvent relies on these
   * indexes.
   */
  public void initializeLayout()
  {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    add(_titlePanel);
    add(_tabbedPane);
    if (_myNdNode.getModality() == 0)
    {
      _tabbedPane.addTab(
        GUI_NLS.get("GUI_TAB_CURRENT_STATS"), null, _statisticsPanel);
    }
    _tabbedPane.addTab(
      GUI_NLS.get("GUI_TAB_CONFIG_SETTINGS"), null, _configurationPanel);
  }

  /**
   * Pushes the current user object into the widgets after the superclass fill. The title argument
   * is the NFA for executors and the address for engines.
   */
  public void fill()
  {
    super.fill();
    GUI_NdExecutorNode node = (GUI_NdExecutorNode) _myTreeNode;

    if (node.getModality() != 4) {
      RMI_Executor exec = (RMI_Executor) node.getUserObject();
  
      _titlePanel.setTitleArg(exec.NFA);
  
      if (_myNdNode.getModality() == 0)
      {
        _pckTotal.setText(String.valueOf(exec.Pcktotal));
        _pckToshort.setText(String.valueOf(exec.Pcktoshort));
        _pckNonforw.setText(String.valueOf(exec.Pcknonforw));
        _pckVECdiscard.setText(String.valueOf(exec.PckVECdiscard));
        _pckVECerror.setText(String.valueOf(exec.PckVECerror));
        _pckVEClocal.setText(String.valueOf(exec.PckVEClocal));
        _pckVECownaddr.setText(String.valueOf(exec.PckVECownaddr));
        _pckVECforward.setText(String.valueOf(exec.PckVECforward));
        _pckForwarderr.setText(String.valueOf(exec.Pckforwarderr));
        _pckNotVEC.setText(String.valueOf(exec.PcknotVEC));
  
        _iBytesPerSecond.setText(String.valueOf(exec.iBytesPerSecond));
        _iConnectionsPerSecond.setText(String.valueOf(exec.iConnectionsPerSecond));
      }
  
      _maxClusters.setText(String.valueOf(exec.MaxNumberOfClusters));
      _maxPorts.setText(String.valueOf(exec.DefaultClusterMaxPorts));
      _sharedBandwidth.setText(String.valueOf(exec.iSharedBytesPerSecond));
      _maxServers.setText(String.valueOf(exec.DefaultPortMaxServers));
      _staleTimeOut.setText(String.valueOf(exec.DefaultPortStaleTimeout));
      _stickyTime.setText(String.valueOf(exec.DefaultPortStickyTime));
      _weightBound.setText(String.valueOf(exec.DefaultPortWeightBound));
  
      if (_myNdNode.getModality() == 0)
      {
        _nfa.setText(exec.NFA);
        _clientGateway.setText(exec.ClientGateway);
        _finCount.setText(String.valueOf(exec.FINCount));
        _finTimeOut.setText(String.valueOf(exec.FINTimeout));
        _widePort.setText(String.valueOf(exec.WidePortNumber));
        // DefaultPortType is one-based. A value of 3 selects index 2; a value of 0 gives -1, which
        // clears the selection, and getCommand then reads -1 + 1 = 0, so no porttype keyword is
        // emitted.
        _portTypeCombo.setSelectedIndex(exec.DefaultPortType - 1);
      }
    } else if (node.getModality() == 4) {

      RMI_Engine aRPEeng = (RMI_Engine) node.getUserObject();

      _titlePanel.setTitleArg(aRPEeng.sAddress);
      _rpe_address.setText(aRPEeng.sAddress);
      _rpe_snmp_community.setText(aRPEeng.sCommName);
      _rpe_snmp_timeout.setText(new Integer(aRPEeng.iSnmpTimeout).toString());
      _rpe_snmp_retries.setText(new Integer(aRPEeng.iSnmpRetries).toString());
    }
  }

  /**
   * Update and Refresh switch to the wait cursor around their work. The popup actions manage the
   * cursor themselves, and any other command is ignored.
   */
  public void actionPerformed(ActionEvent e)
  {
    if (e.getActionCommand().equals("GUI_BUTTON_UPDATE")) {

      FWK_Framework.useWaitCursor();
      handleUpdateEvent();
      FWK_Framework.useDefaultCursor();

    } else if (e.getActionCommand().equals("GUI_BUTTON_REFRESH")) {

      FWK_Framework.useWaitCursor();
      // The fresh object must be fetched before fill, or fill would redisplay the old values.
      getLatestInfo();
      fill();
      FWK_Framework.useDefaultCursor();

    } else if (e.getActionCommand().equals("GUI_POPUP_ADDCLUSTER")) {

      addCluster();

    } else if (e.getActionCommand().equals("GUI_POPUP_STOPEXECUTOR")) {

      stopExecutor();

    }
  }

  /**
   * Collects all field errors first. If there is any error, every message is shown together and
   * nothing is sent, even for valid changed fields. An empty command, meaning no changes, does
   * nothing. Otherwise the command is sent and the configuration tab is selected.
   */
  public void handleUpdateEvent()
  {
    StringBuffer errorMessage = new StringBuffer("");
    String title = GUI_NLS.get("GUI_TITLE_UPDATE");
    String clusterAddr = "";

    String cmd = getCommand("set", errorMessage);
    if (!errorMessage.toString().equals("")) {
      FWK_Utilities.showError(title, errorMessage.toString());
    } else if (!cmd.equals("")) {
      ((GUI_NdNode) _myTreeNode).sendCommand(cmd);
      if (_myNdNode.getModality() == 0)
      {
        _tabbedPane.setSelectedIndex(1);
      } else {
        _tabbedPane.setSelectedIndex(0);
      }
    }
  }

  /**
   * Replaces the tree node's user object with a fresh executor fetched from the server. On a
   * RemoteException it hands off to the host node's connection-loss handling, and the old user
   * object stays in place.
   */
  public void getLatestInfo()
  {
    super.getLatestInfo();
    GUI_NdExecutorNode node = (GUI_NdExecutorNode) _myTreeNode;
    RMI_Executor exec = (RMI_Executor) node.getUserObject();
    RMI_ServerInterface server = node.getServerInterface();
    try
    {
      RMI_Executor updatedExecutor = server.getExecutor();
      _myTreeNode.updateUserObject(updatedExecutor);
    }
    catch (RemoteException re)
    {
      ((GUI_NdHostNode) node.getMyHostNode()).handleConnectionLoss();
    }
  }

  /**
   * Builds "executor <cmdName> " followed by keyword/value pairs, each pair ending in a space. It
   * returns "" when nothing changed or when cmdName is not "set". Invalid fields add a localized
   * message to errorMessage and add no keyword, but checking continues, so one call reports every
   * bad field. Example: a max clusters field of 100 against a stored 50, with all other fields
   * unchanged, gives "executor set maxclusters 100 ".
   */
  public String getCommand(String cmdName, StringBuffer errorMessage)
  {
    String msg = ""; // the command is initialized to ""
    int intValue;
    String stringValue;
    String verb;

    String prefix = "executor " + cmdName + " ";
    GUI_NdExecutorNode node = (GUI_NdExecutorNode) _myTreeNode;

    if (node.getModality() != 4) {
      RMI_Executor exec = (RMI_Executor) node.getUserObject();

      if (cmdName.equals("set")) {

        // A result of -1 is treated as invalid input here. Every other value, including other
        // negatives, is compared and may be sent.
        intValue = FWK_Utilities.getIntFromTextField(_maxClusters);
        if (intValue == (-1)) {
          errorMessage.append(GUI_NLS.get("INVALID_EXECUTOR_MAXCLUSTERS"));
        } else if (intValue != exec.MaxNumberOfClusters) {
          msg += "maxclusters " + intValue + " ";
        }

        intValue = FWK_Utilities.getIntFromTextField(_maxPorts);
        if (intValue == (-1)) {
          errorMessage.append( GUI_NLS.get("INVALID_EXECUTOR_CLUSTERMAXPORTS"));
        } else if (intValue != exec.DefaultClusterMaxPorts) {
          msg += "maxports " + intValue + " ";
        }

        intValue = FWK_Utilities.getIntFromTextField(_sharedBandwidth);
        if (intValue == (-1)) {
          errorMessage.append( GUI_NLS.get("INVALID_SHAREDBANDWIDTH"));
        } else if (intValue != exec.iSharedBytesPerSecond) {
          msg += "sharedbandwidth " + intValue + " ";
        }

        intValue = FWK_Utilities.getIntFromTextField(_maxServers);
        if (intValue == (-1)) {
          errorMessage.append(GUI_NLS.get("INVALID_EXECUTOR_PORTMAXSERVERS"));
        } else if (intValue != exec.DefaultPortMaxServers) {
          msg += "maxservers " + intValue + " ";
        }

        intValue = FWK_Utilities.getIntFromTextField(_staleTimeOut);
        if (intValue == (-1)) {
          errorMessage.append( GUI_NLS.get("INVALID_EXECUTOR_PORTSTALETIMEOUT"));
        } else if (intValue != exec.DefaultPortStaleTimeout) {
          msg += "staletimeout " + intValue + " ";
        }

       intValue = FWK_Utilities.getIntFromTextField(_stickyTime);
       if (intValue == (-1)) {
         errorMessage.append( GUI_NLS.get("INVALID_EXECUTOR_PORTSTICKYTIME"));
       } else if (intValue != exec.DefaultPortStickyTime) {
         msg += "stickytime " + intValue + " ";
       }

       intValue = FWK_Utilities.getIntFromTextField(_weightBound);
       if (intValue == (-1)) {
         errorMessage.append( GUI_NLS.get("INVALID_EXECUTOR_PORTWEIGHTBOUND"));
       } else if (intValue != exec.DefaultPortWeightBound) {
         msg += "weightbound " + intValue + " ";
       }

       // A null from validateAddress counts as invalid. Otherwise the returned string, not the raw
       // text, is compared with the stored value and sent.
       if (_myNdNode.getModality() == 0)
       {
         stringValue = FWK_Utilities.validateAddress(_nfa.getText().trim());
         if (stringValue == null) {
           errorMessage.append(GUI_NLS.get("INVALID_EXECUTOR_NFA"));
         } else if (!stringValue.equals(exec.NFA)) {
           msg += "nfa " + stringValue + " ";
         }
  
         stringValue = FWK_Utilities.validateAddress(_clientGateway.getText().trim());
         if (stringValue == null) {
           errorMessage.append(GUI_NLS.get("INVALID_EXECUTOR_CLIENTGATEWAY"));
         } else if (!stringValue.equals(exec.ClientGateway)) {
           msg += "clientgateway " + stringValue + " ";
         }
  
         intValue = FWK_Utilities.getIntFromTextField(_finCount);
         if (intValue == (-1)) {
           errorMessage.append( GUI_NLS.get("INVALID_EXECUTOR_FINCOUNT"));
         } else if (intValue != exec.FINCount) {
           msg += "fincount " + intValue + " ";
         }
  
         intValue = FWK_Utilities.getIntFromTextField(_finTimeOut);
         if (intValue == (-1)) {
           errorMessage.append(GUI_NLS.get("INVALID_EXECUTOR_FINTIMEOUT"));
         } else if (intValue != exec.FINTimeout) {
           msg += "fintimeout " + intValue + " ";
         }
  
         intValue = FWK_Utilities.getIntFromTextField(_widePort);
         if (intValue == (-1)) {
           errorMessage.append( GUI_NLS.get("INVALID_EXECUTOR_WIDEPORTNUMBER"));
         } else if (intValue != exec.WidePortNumber) {
           msg += "wideportnumber " + intValue + " ";
         }
  
         // Converts the zero-based selection back to the one-based port type. Index 2 gives 3,
         // which getPortType turns into the keyword text sent after "porttype".
         intValue = 1 + _portTypeCombo.getSelectedIndex();
         if (intValue != exec.DefaultPortType) {
           verb = GUI_NdUtilities.getPortType(intValue);
           msg += "porttype " + verb + " ";
         }
       }

      } // end if cmdName.equals("set")

    } else if (node.getModality() == 4) {
      
      RMI_Engine aRPEeng = (RMI_Engine) node.getUserObject();

      if (cmdName.equals("set")) {

        // Unlike the executor branch, an empty validated address is also rejected here. In this
        // branch each rejected field is reset to the engine's current value.
        stringValue = FWK_Utilities.validateAddress(_rpe_address.getText().trim());
        if ((stringValue == null) || (stringValue.length() == 0)) {
           errorMessage.append(GUI_NLS.get("INVALID_RPE_ADDRESS"));
           _rpe_address.setText(aRPEeng.sAddress);
        } else if (!stringValue.equals(aRPEeng.sAddress)) {
           msg += "address " + stringValue + " ";
        }

        // The community name is only trimmed, not validated, so any non-empty text is accepted.
        stringValue = _rpe_snmp_community.getText().trim();
        if ((stringValue == null) || (stringValue.length() == 0)) {
           errorMessage.append(GUI_NLS.get("INVALID_RPE_SNMP_COMMUNITY"));
           _rpe_snmp_community.setText(aRPEeng.sCommName);
        } else if (!stringValue.equals(aRPEeng.sCommName)) {
           msg += "communityname " + stringValue + " ";
        }

        intValue = FWK_Utilities.getIntFromTextField(_rpe_snmp_timeout);
        // A timeout must be at least 1, while retries may be 0. So a timeout of 0 is an error, but
        // retries of 0 are sent if changed.
        if (intValue <= 0) {
           errorMessage.append(GUI_NLS.get("INVALID_RPE_SNMP_TIMEOUT"));
           _rpe_snmp_timeout.setText(new Integer(aRPEeng.iSnmpTimeout).toString());
        } else if (intValue != aRPEeng.iSnmpTimeout) {
           msg += "timeout " + intValue + " ";
        }

        intValue = FWK_Utilities.getIntFromTextField(_rpe_snmp_retries);
        if (intValue < 0) {
           errorMessage.append(GUI_NLS.get("INVALID_RPE_SNMP_RETRIES"));
           _rpe_snmp_retries.setText(new Integer(aRPEeng.iSnmpRetries).toString());
        } else if (intValue != aRPEeng.iSnmpRetries) {
           msg += "retries " + intValue + " ";
        }

      } // end if cmdName.equals("set")

    }

    // The prefix is added only when at least one keyword was produced, so callers can test for ""
    // to detect no change.
    if (msg.length() > 0) 
      msg = prefix + msg;

    return msg;
  }

  /**
   * Adds a cluster through a dialog. It first makes sure the cluster table is present, re-fetching
   * once and returning silently if it is still null, and refuses when the cluster count has
   * reached the maximum. It then repeats the dialog until valid input or cancel, and sends
   * "cluster add".
   */
  public void addCluster()
  {
    String title = GUI_NLS.get("GUI_TITLE_ADD_CLUSTER");
    GUI_NdExecutorNode node = (GUI_NdExecutorNode) _myTreeNode;
    RMI_Executor exec = (RMI_Executor) node.getUserObject();
    if (exec.ClusterTable == null)
    {
      FWK_Debug.print(this, "found a null ClusterTable");
      getLatestInfo();
      exec = (RMI_Executor) node.getUserObject();
      if (exec.ClusterTable == null) return;
    }

    // This is an equality test only. For example, a maximum of 100 with 100 clusters in the table
    // is refused, while 99 proceeds.
    if (exec.MaxNumberOfClusters == exec.ClusterTable.size())
    {
      FWK_Utilities.showError(title, GUI_NLS.get("TOO_MANY_CLUSTERS"));
      return;
    }

    String clusterAddr = "";
    String primaryHost = "";
    JTextComponent f2 = null;
    JComboBox f4 = null;
    Object[] contents = null;

    JLabel l1 = FWK_Utilities.createPopupLabel(
      GUI_NLS.get("GUI_LABEL_CLUSTERADDRESS"));
    f2 = FWK_Utilities.createTextField("");
    JLabel l3 = FWK_Utilities.createPopupLabel(
      GUI_NLS.get("GUI_LABEL_PRIMARY_HOST"));
    f4 = FWK_Utilities.createComboBox();
    AbstractButton f5 = FWK_Utilities.createCheckBox(
      "GUI_LABEL_CONFIGUREORNOT", false);
    JTextArea f6 = FWK_Utilities.createTextArea(
      GUI_NLS.get("GUI_TEXT_WHY_CONFIGURE"));

    // Only modality 0 gets the primary host combo, pre-filled with the NFA and editable, plus the
    // configure checkbox and its explanation. Other modalities show only the address row.
    if (_myNdNode.getModality() == 0)
    {
      f4.addItem(exec.NFA);
      f4.setSelectedIndex(0);
      f4.setEditable(true);
    }

    if (_myNdNode.getModality() == 0)
    {
      contents = new Object[]{l1, f2, l3, f4, f5, f6};
    } else {
      contents = new Object[]{l1, f2};
    }

    // which help file should appear?
    String extra = "";
    // Modality 2 uses its own help page; all other modalities share the default one.
    switch (_myNdNode.getModality())
    {
      case 2: extra = "maddclus2.html"; break;
      default: extra = "addclus2.html"; break;
    }

    // show the popup until a valid cluster address (and primary host) is entered
    for (;;)
    {
      // The cursor is reset before every dialog, because a failed earlier pass left the wait
      // cursor set.
      FWK_Framework.useDefaultCursor();
      int result = FWK_Utilities.showInputDialog(
        "admin",
        contents,
        GUI_NLS.get("GUI_TITLE_ADD_CLUSTER"),
        extra);

      // Cancelling or closing the dialog returns without sending anything.
      if (result != JOptionPane.OK_OPTION) return;
      FWK_Framework.useWaitCursor();
      clusterAddr = f2.getText().trim();

      if ((_myNdNode.getModality() != 0) && (clusterAddr.equals("0.0.0.0"))) {
        FWK_Utilities.showError(title,
          GUI_NLS.get("INVALID_CLUSTER_ADDR", clusterAddr));
      } else {
        // The validated form is used both for the duplicate check against ClusterTable keys and
        // for the command that is sent.
        clusterAddr = FWK_Utilities.validateAddress(clusterAddr);
        if (clusterAddr == null) {
          FWK_Utilities.showError(title,
            GUI_NLS.get("INVALID_CLUSTER_ADDR", f2.getText()));
        } else if (exec.ClusterTable.containsKey(clusterAddr)) {
          FWK_Utilities.showError(title,
            GUI_NLS.get("CLUSTER_ALREADY_EXISTS", clusterAddr));
        } else if (_myNdNode.getModality() == 0) {
          primaryHost = FWK_Utilities.validateAddress(
            ((String)f4.getSelectedItem()).trim());
          if (primaryHost == null)
          {
            FWK_Utilities.showError(title,
              GUI_NLS.get("INVALID_PRIMARYHOST_ADDRESS"));
          } else {
            break;
          }
        } else {
          break;
        }
      }
    } // end for

    String cmd;
    String space = " ";
    if (_myNdNode.getModality() == 0)
    {
      // In modality 0 the primary host is always included, so the command reads "cluster add
      // <address> primaryhost <host>".
      cmd = "cluster add " + clusterAddr + space + "primaryhost" + space + primaryHost;
      ((GUI_NdNodeInterface) _myTreeNode).sendCommand(cmd);

      // configureCluster runs only if the checkbox is ticked and the tree already holds a child
      // node for the new address when this is checked; otherwise nothing more happens.
      if ((_myNdNode.getModality() == 0) && (f5.isSelected()) && (null != node.getChildNode(clusterAddr)))
      {
        ((GUI_NdClusterNode)node.getChildNode(clusterAddr)).panel.configureCluster();
      }
    } else {
      cmd = "cluster add " + clusterAddr;
      ((GUI_NdNodeInterface) _myTreeNode).sendCommand(cmd);
    }
    FWK_Framework.useDefaultCursor();
  }

  /**
   * Sends "executor stop". When the configuration has changed, the user chooses first: cancel
   * aborts, No sends without saving, and Yes sends only if saving succeeds. Any other dialog
   * result matches no case, so nothing is sent. An unchanged configuration is stopped directly.
   */
  public void stopExecutor()
  {
    String cmd = "executor stop";
    String message = GUI_NLS.get("GUI_CONFIRM_STOPEXECUTOR");
    String title = GUI_NLS.get("GUI_TITLE_CONFIRMATION");

    if (GUI_NdUtilities.getConfigChanged(this))
    {
      switch (FWK_Utilities.showConfirmSaveDialog(message, title))
      {
        case JOptionPane.CANCEL_OPTION:
          return;
        case JOptionPane.NO_OPTION:
          FWK_Framework.useWaitCursor();
          ((GUI_NdNode) _myTreeNode).sendCommand(cmd);
          FWK_Framework.useDefaultCursor();
          break;
        case JOptionPane.YES_OPTION:
          if (GUI_NdUtilities.saveFile(this))
          {
            FWK_Framework.useWaitCursor();
            ((GUI_NdNode) _myTreeNode).sendCommand(cmd);
            FWK_Framework.useDefaultCursor();
          }
          break;
      }
    } else {
      FWK_Framework.useWaitCursor();
      ((GUI_NdNode) _myTreeNode).sendCommand(cmd);
      FWK_Framework.useDefaultCursor();
    }
  }
}
