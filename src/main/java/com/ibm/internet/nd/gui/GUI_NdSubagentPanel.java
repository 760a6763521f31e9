/*
 * Right-hand panel for the SNMP subagent, with a status tab and a log-settings tab.
 * initializeFields creates the widgets, initializePanels groups them into sub-panels, and
 * initializeLayout places those in tabs, so they only work in that order. getLatestInfo pulls a
 * fresh subagent over RMI into the tree node, and fill copies it into the widgets. The Update
 * button compares the widgets with that cached object and sends only the changed settings as text
 * commands through the node, while a confirmed Stop SNMP action sends a stop command.
 */
package com.ibm.internet.nd.gui;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.framework.FWK_Framework;
import com.ibm.internet.nd.framework.FWK_LogSizePanel;
import com.ibm.internet.nd.framework.FWK_SubPanel;
import com.ibm.internet.nd.framework.FWK_Utilities;
import com.ibm.internet.nd.rmi.RMI_ServerInterface;
import com.ibm.internet.nd.rmi.RMI_Subagent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

public class GUI_NdSubagentPanel extends GUI_NdPanel
                                 implements ActionListener,
                                            GUI_NdInterface,
                                            CMN_Interface
{

  String COPYRIGHT =
  "(C) Copyright IBM Corporation 1998, All Rights Reserved.\n";

  private JLabel _communityName;
  private JLabel _logFile;
  private JLabel _prefixNumber;
  private JLabel _prefixName;
  /**
   * Holds the log size, which may be unlimited; the cached subagent encodes unlimited as -1, as
   * getCommand compares.
   */
  private FWK_LogSizePanel _logSize;
  private JComboBox _logLevelCombo;

  private FWK_SubPanel _dataPanel;
  private FWK_SubPanel _variablePanel;

  private FWK_SubPanel _statisticsPanel;
  private FWK_SubPanel _configurationPanel;
  private FWK_SubPanel _statButtonPanel;
  private FWK_SubPanel _configButtonPanel;
  private JTabbedPane _tabbedPane;

  /**
   * Both prefix constants are shown as they are in the status tab; fill never takes them from the
   * server.
   */
  public static final String sPrefixName = "ibmENetDispatcherMib";
  public static final String sOidPrefix = "1.3.6.1.4.1.2.6.144";

  public GUI_NdSubagentPanel(GUI_NdNodeInterface theNode)
  {
    super(theNode);
    sFieldHelp = "uconf2.html";
    sHowDoIHelp = "upanel2.html";
  }

  public void initializeFields()
  {
    _communityName = FWK_Utilities.createLabel("");
    _logFile = FWK_Utilities.createLabel("");
    _prefixNumber = FWK_Utilities.createLabel("");
    _prefixName = FWK_Utilities.createLabel("");
    _logSize = new FWK_LogSizePanel();

    _logLevelCombo = FWK_Utilities.createComboBox();
    // Item order matters: item 0 must be level 0 through item 5 as level 5, because fill selects
    // by iLogLevel and getCommand sends the selected index. A level outside 0 to 5 makes
    // setSelectedIndex throw IllegalArgumentException.
    _logLevelCombo.addItem(GUI_NLS.get("GUI_LOG_LEVEL_0_NONE"));
    _logLevelCombo.addItem(GUI_NLS.get("GUI_LOG_LEVEL_1_MINIMAL"));
    _logLevelCombo.addItem(GUI_NLS.get("GUI_LOG_LEVEL_2_BASIC"));
    _logLevelCombo.addItem(GUI_NLS.get("GUI_LOG_LEVEL_3_MODERATE"));
    _logLevelCombo.addItem(GUI_NLS.get("GUI_LOG_LEVEL_4_ADVANCED"));
    _logLevelCombo.addItem(GUI_NLS.get("GUI_LOG_LEVEL_5_VERBOSE"));
  }

  public void initializePanels()
  {
    // These vectors are reused: each one is emptied and refilled between the sub-panels built from
    // it, so that labels and values line up pairwise by position.
    Vector labels = new Vector();
    Vector values = new Vector();
    Vector panels = new Vector();
    Vector jbuttons = new Vector();

    _titlePanel = new FWK_SubPanel(GUI_NLS.get("GUI_LABEL_SNMPSTATUS"),
                                   "",
				   _helpMenu,
				   FWK_Utilities.createImageIcon("lrgSubagent.gif"));


    _tabbedPane = FWK_Utilities.createTabbedPane();

    // Labels pair with values by index: community name, prefix name, prefix number, log file.
    labels.addElement(GUI_NLS.get("GUI_LABEL_COMMUNITYNAME"));
    labels.addElement(GUI_NLS.get("GUI_LABEL_PREFIXNAME"));
    labels.addElement(GUI_NLS.get("GUI_LABEL_PREFIXNUMBER"));
    labels.addElement(GUI_NLS.get("GUI_LABEL_LOGFILE"));

    values.addElement(_communityName);
    values.addElement(_prefixName);
    values.addElement(_prefixNumber);
    values.addElement(_logFile);

    _dataPanel = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_STATUS"),
                                  labels,
				  values);

    labels.removeAllElements();
    labels.addElement(GUI_NLS.get("GUI_LABEL_SUBAGENT_LOGSIZE"));
    labels.addElement(GUI_NLS.get("GUI_LABEL_SUBAGENT_LOGLEVEL"));

    values.removeAllElements();
    values.addElement(_logSize);
    values.addElement(_logLevelCombo);

    _variablePanel = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_LOGSETTINGS"),
                                  labels,
                                  values);

    // The statistics tab's button panel is built while jbuttons is still empty; the Update button
    // is added only afterward, for the configuration tab.
    _statButtonPanel = new FWK_SubPanel(jbuttons);

    jbuttons.removeAllElements();

    // actionPerformed matches GUI_BUTTON_UPDATE, the key given here, and this panel is passed as
    // the listener.
    jbuttons.addElement(FWK_Utilities.createButton("admin",
                                                   "GUI_BUTTON_UPDATE",
                                                   this));

    _configButtonPanel = new FWK_SubPanel(jbuttons);

    panels.addElement(_dataPanel);

    _statisticsPanel = new FWK_SubPanel(panels, _statButtonPanel);

    panels.removeAllElements();
    panels.addElement(_variablePanel);

    _configurationPanel = new FWK_SubPanel(panels, _configButtonPanel);
  }

  public void initializeLayout()
  {
    // The title sits above the tabs along the vertical axis, and tab 0, the current status, is
    // shown first.
    setLayout(new BoxLayout(this, javax.swing.BoxLayout.Y_AXIS));
    add(_titlePanel);
    add(_tabbedPane);
    _tabbedPane.addTab(GUI_NLS.get("GUI_TAB_CURRENT_STATS"),
                       null,
                       _statisticsPanel);
    _tabbedPane.addTab(GUI_NLS.get("GUI_TAB_CONFIG_SETTINGS"),
                       null,
                       _configurationPanel);
    _tabbedPane.setSelectedIndex(0);
  }

  public void fill()
  {
    // The parent's fill runs first. The subagent is read from the node's user object, which
    // getLatestInfo replaces.
    super.fill();
    RMI_Subagent subagent = (RMI_Subagent)
                            ((GUI_NdSubagentNode) _myTreeNode).getUserObject();

    _communityName.setText(subagent.sCommunityName);
    _logFile.setText(subagent.sLogFileName);
    _prefixNumber.setText(sOidPrefix);
    _prefixName.setText(sPrefixName);

    int logsize = subagent.iLogSize;
    // The size passes straight to the log-size panel, including -1 for unlimited, as getCommand
    // assumes.
    _logSize.setValue(logsize);

    int loglevel = subagent.iLogLevel;
    _logLevelCombo.setSelectedIndex(loglevel);
  }

  public void actionPerformed(ActionEvent theEvent)
  {
    if (theEvent.getActionCommand().equals("GUI_BUTTON_UPDATE"))
    {
      // The wait cursor covers the whole update, including validation and every sendCommand call.
      FWK_Framework.useWaitCursor();
      handleUpdateEvent();
      FWK_Framework.useDefaultCursor();
    }
    else if (theEvent.getActionCommand().equals("GUI_POPUP_STOPSNMP"))
    {
      // A return of 0 from the confirmation dialog means the user agreed; any other answer leaves
      // the subagent running.
      if (0 == FWK_Utilities.showConfirmDialog(
            GUI_NLS.get("GUI_CONFIRM_STOPSUBAGENT"),
            GUI_NLS.get("GUI_TITLE_CONFIRMATION")))
          stopSubagent();
    }
  }

  // Reloads the subagent data from the server.

  public void getLatestInfo()
  {
    super.getLatestInfo();

    GUI_NdSubagentNode mySubagentNode = (GUI_NdSubagentNode) _myTreeNode;
    RMI_Subagent mySubagent = (RMI_Subagent) mySubagentNode.getUserObject();
    RMI_ServerInterface myServerInterface = mySubagentNode.getServerInterface();

    try {
      // A new RMI_Subagent replaces the node's user object. If the call fails, the host node
      // handles the lost connection and the old object stays in place.
      RMI_Subagent subagent = myServerInterface.getSubagent();
      _myTreeNode.updateUserObject(subagent);
    }
    catch (RemoteException e)
    {
      GUI_NdHostNode hn = (GUI_NdHostNode) mySubagentNode.getMyHostNode();
      hn.handleConnectionLoss();
    }
  }

  public void handleUpdateEvent()
  {
    StringBuffer errMsgs = new StringBuffer("");
    String rawvalue = "";
    String msg = "";
    String title = GUI_NLS.get("GUI_TITLE_UPDATE");

    Vector commands = new Vector();

    // *** sLogLevel ***
    String value = getCommand("loglevel", errMsgs);

    if (!value.equals(""))
        commands.addElement(value);

    // *** sLogSize ***

    value = getCommand("logsize", errMsgs);

    if (!value.equals(""))
        commands.addElement(value);

    // Any validation error cancels the whole update: nothing is sent, not even a valid log-level
    // change, and the collected error text is shown once.
    if (!errMsgs.toString().equals(""))
    {
      FWK_Utilities.showError(title, errMsgs.toString());
      return;
    }

    else if (commands.size() > 0)
    {
      // Commands go out in build order, log level before log size, with one sendCommand each.
      Enumeration e = commands.elements();

      while (e.hasMoreElements())
          ((GUI_NdNode) _myTreeNode).sendCommand((String) e.nextElement());
    }
  }

  // This method builds the subagent config command
  // associated with the parm "attribute".

  public String getCommand(String attribute, StringBuffer errMsgs)
  {
    String command = "";
    String subcommand = "";
    int logSize;

    RMI_Subagent mySubagent = (RMI_Subagent) ((GUI_NdSubagentNode) _myTreeNode).getUserObject();

    // This prefix is shared by both attributes, for example "subagent loglevel ", and it is
    // attached only if a value follows.
    String subc = new String("subagent " + attribute + " ");

    if (attribute.equals("loglevel"))
    {
      int logLevel = _logLevelCombo.getSelectedIndex();
      // Only a change counts. With combo index 3 and iLogLevel 1 the result is "subagent loglevel
      // 3 "; with equal values it is empty.
      if (logLevel != mySubagent.iLogLevel)
        command += logLevel + " ";
    }
    else if (attribute.equals("logsize"))
    {
      String size = _logSize.getValue();

      // Unlimited is sent as the panel's own text from getValue, and only when the cached size is
      // not already -1.
      if (_logSize.isUnlimited())
      {  if (mySubagent.iLogSize != -1)
            command += size + " ";
      }

      else
      {
        // A result of -1 from the parse adds an error. Otherwise a changed size is sent; for
        // example, 500 against a cached 1000 gives "subagent logsize 500 ".
        logSize = FWK_Utilities.getIntFromString(size);
        if (logSize == -1)
          errMsgs.append(GUI_NLS.get("INVALID_SUBAGENT_LOGSIZE"));
        else if (logSize != mySubagent.iLogSize)
          command += logSize + " ";
      }
    }

    // An unknown attribute or an unchanged value leaves command empty, and handleUpdateEvent skips
    // empty results.
    if (!command.equals(""))
       command = subc + command;

    return command;
  }

  // This method sends the subagent config stop command.

  public void stopSubagent()
  {
    // There is no confirmation here; actionPerformed asks before calling this.
    FWK_Framework.useWaitCursor();
    RMI_Subagent mySubagent = (RMI_Subagent) ((GUI_NdSubagentNode) _myTreeNode).getUserObject();

    ((GUI_NdNode) _myTreeNode).sendCommand("subagent stop");
    FWK_Framework.useDefaultCursor();
  }
}
