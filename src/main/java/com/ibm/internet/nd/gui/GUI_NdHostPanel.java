/*
 * Builds and runs the admin panel for one host node in the tree: it shows which server components
 * are running, shows and edits the server's log level and log size, and handles the actions that
 * start components and load saved configuration files. A component's status comes from whether the
 * host tree node has a child under a given integer key, plus a few remote calls through the host's
 * RMI_ServerInterface. Widgets must be made in initializeFields before initializePanels arranges
 * them and before initializeLayout adds them. fill() reads the RMI_LogInfo held as the tree node's
 * user object, which getLatestInfo() replaces, so a refresh calls them in that order. Each
 * RemoteException is passed to the owning host node's handleConnectionLoss().
 */
package com.ibm.internet.nd.gui;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.framework.FWK_Framework;
import com.ibm.internet.nd.framework.FWK_LogSizePanel;
import com.ibm.internet.nd.framework.FWK_SubPanel;
import com.ibm.internet.nd.framework.FWK_Utilities;
import com.ibm.internet.nd.rmi.RMI_Executor;
import com.ibm.internet.nd.rmi.RMI_LogInfo;
import com.ibm.internet.nd.rmi.RMI_NameServer;
import com.ibm.internet.nd.rmi.RMI_ServerInterface;
import com.ibm.internet.nd.server.SRV_HaInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

//**************************************************************************
// Class:        GUI_NdHostPanel
//
// Description:  This class defines a panel for the administration
//               GUI
//

public class GUI_NdHostPanel extends GUI_NdPanel
	implements ActionListener, GUI_NdInterface, CMN_Interface, SRV_HaInterface
{
	// Instance variables

	String COPYRIGHT =
		"(C) Copyright Example Corporation 1998, All Rights Reserved.\n";

	/**
	 * Sub-panels built in initializePanels: the status and log-settings panels are each wrapped
	 * with their own button panel, and the two wrappers become the two tabs.
	 */
	private FWK_SubPanel _dataPanel;
	private FWK_SubPanel _inputPanel;
	private FWK_SubPanel _statisticsPanel;
	private FWK_SubPanel _configurationPanel;
	private FWK_SubPanel _statButtonPanel;
	private FWK_SubPanel _configButtonPanel;
	private JTabbedPane _tabbedPane;

	/**
	 * Status labels start empty and are given their text in fill().
	 */
	private JLabel _hostName;
	private JLabel _rmiPort;
	private JLabel _exeStatus;
	private JLabel _manStatus;
	private JLabel _subagentStatus;
	private JLabel _configFileName;
	/**
	 * The item position is the log level number: fill() selects index iLogLevel, and getCommand
	 * sends the selected index back unchanged.
	 */
	private JComboBox _ndLoglevelCombo;
	private FWK_LogSizePanel _ndLogsize;
	private String _defaultDirectory;
	/**
	 * Name server status label, which is only placed on the panel when the modality is 3, though
	 * fill() sets its text for every modality.
	 */
	private JLabel _nsStatus;

	//**************************************************************************
	// Constructor


	public GUI_NdHostPanel(GUI_NdNodeInterface pNode)
	{
		super(pNode);

		// The modality picks the help pages; any value other than 1 to 4, including 0, takes the
		// default pair.
		int iModality = _myNdNode.getModality();

		// Help pages depend on the modality of the node
		switch (iModality)
		{
			default :
				sFieldHelp = "hoconf2.html";
				sHowDoIHelp = "hopanel2.html";
				break;
			case 1 :
				sFieldHelp = "cbhconf2.html";
				sHowDoIHelp = "cbhopnl2.html";
				break;
			case 2 :
				sFieldHelp = "mblhost2.html";
				sHowDoIHelp = "cbhopnl2.html";
				break;
			case 3 :
				sFieldHelp = "sshconf2.html";
				sHowDoIHelp = "sshopnl2.html";
				break;
			case 4 :
				sFieldHelp = "ccbhconf2.html";
				sHowDoIHelp = "ccbhopnl2.html";
				break;
		}
	}

	//**************************************************************************

	public void initializeFields()
	{
		// This method initializes all the fields

		// Status Data fields

		_hostName = FWK_Utilities.createLabel("");
		_rmiPort = FWK_Utilities.createLabel("");
		_exeStatus = FWK_Utilities.createLabel("");
		_manStatus = FWK_Utilities.createLabel("");
		_subagentStatus = FWK_Utilities.createLabel("");
		_nsStatus = FWK_Utilities.createLabel("");
		_configFileName = FWK_Utilities.createLabel("");

		// Input Fields

		_ndLoglevelCombo = FWK_Utilities.createComboBox();
		// Items must stay in this order, because position equals level: picking the third item
		// gives index 2, which becomes "set loglevel 2".
		_ndLoglevelCombo.addItem(GUI_NLS.get("GUI_LOG_LEVEL_0_NONE"));
		_ndLoglevelCombo.addItem(GUI_NLS.get("GUI_LOG_LEVEL_1_MINIMAL"));
		_ndLoglevelCombo.addItem(GUI_NLS.get("GUI_LOG_LEVEL_2_BASIC"));
		_ndLoglevelCombo.addItem(GUI_NLS.get("GUI_LOG_LEVEL_3_MODERATE"));
		_ndLoglevelCombo.addItem(GUI_NLS.get("GUI_LOG_LEVEL_4_ADVANCED"));
		_ndLoglevelCombo.addItem(GUI_NLS.get("GUI_LOG_LEVEL_5_VERBOSE"));

		_ndLogsize = new FWK_LogSizePanel();

		_defaultDirectory = ".";

	} // initializeFields


	//**************************************************************************

	public void initializePanels()
	{
			// Label and component vectors are filled in matching order so that each label lines up
			// with its component, and they are emptied before each new sub-panel is built.
			Vector vLabels = new Vector();
			Vector vComponents = new Vector();
			Vector panels = new Vector();
			Vector buttons = new Vector();

			// Casting to GUI_NdHostNode requires this panel to belong to a host tree node; the
			// host name becomes the title panel's subtitle.
			String sHost = ((GUI_NdHostNode) _myTreeNode).getRemote().getHostName();
			String sTitle = "";

			int iModality = _myNdNode.getModality();
			switch (iModality)
			{
				default :
					sTitle = GUI_NLS.get("GUI_TITLE_ND_ON_HOST");
					break;
				case 1 :
					sTitle = GUI_NLS.get("GUI_TITLE_CBR_ON_HOST");
					break;
				case 2 :
					sTitle = GUI_NLS.get("GUI_TITLE_ML_ON_HOST");
					break;
				case 3 :
					sTitle = GUI_NLS.get("GUI_TITLE_SS_ON_HOST");
					break;
				case 4 :
					sTitle = GUI_NLS.get("GUI_TITLE_RPE_ON_HOST");
					break;
			}

			// _titlePanel and _helpMenu are fields of the superclass.
			_titlePanel = new FWK_SubPanel(sTitle, sHost, _helpMenu,
			      FWK_Utilities.createImageIcon("lrgHost.gif"));

			_tabbedPane = FWK_Utilities.createTabbedPane();

			// Status Data panel
			vLabels.addElement(GUI_NLS.get("GUI_LABEL_PORT"));
			vComponents.addElement(_rmiPort);
			// Status rows depend on the modality: with 0 there are five rows (port, executor,
			// manager, subagent, config file), with 3 the name server row takes the executor's
			// place and there is no subagent row, and with any other value only port, manager and
			// config file are shown.
			if (iModality == 0)
			{
				vLabels.addElement(GUI_NLS.get("GUI_LABEL_EXECUTOR_RUNNING"));
				vComponents.addElement(_exeStatus);
			}
			else if (iModality == 3)
			{
				vLabels.addElement(GUI_NLS.get("GUI_LABEL_NAMESERVER_RUNNING"));
				vComponents.addElement(_nsStatus);
			}

			vLabels.addElement(GUI_NLS.get("GUI_LABEL_MANAGER_RUNNING"));
			vComponents.addElement(_manStatus);

			if (iModality == 0)
			{
				vLabels.addElement(GUI_NLS.get("GUI_LABEL_SUBAGENT_RUNNING"));
				vComponents.addElement(_subagentStatus);
			}

			vLabels.addElement(GUI_NLS.get("GUI_LABEL_CONFIG_FILENAME"));
			vComponents.addElement(_configFileName);

			_dataPanel = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_STATUS"),
									 	  vLabels,	vComponents);

			vLabels.removeAllElements();
			vComponents.removeAllElements();

			// Only the label keys change with the modality; every case adds exactly two labels,
			// matching the two components added next.
			switch (iModality)
			{
				default :
						vLabels.addElement(
							GUI_NLS.get("GUI_LABEL_NDSERVER_LOGLEVEL"));
  						vLabels.addElement(
  							GUI_NLS.get("GUI_LABEL_NDSERVER_LOGSIZE"));
					 	break;
				case 1 :
						vLabels.addElement(
							GUI_NLS.get("GUI_LABEL_CBRSERVER_LOGLEVEL"));
  						vLabels.addElement(
  							GUI_NLS.get("GUI_LABEL_CBRSERVER_LOGSIZE"));
					 	break;
				case 2 :
						vLabels.addElement(
							GUI_NLS.get("GUI_LABEL_MLSERVER_LOGLEVEL"));
  						vLabels.addElement(
  							GUI_NLS.get("GUI_LABEL_MLSERVER_LOGSIZE"));
					 	break;
				case 3 :
						vLabels.addElement(
							GUI_NLS.get("GUI_LABEL_SSSERVER_LOGLEVEL"));
  						vLabels.addElement(
  							GUI_NLS.get("GUI_LABEL_SSSERVER_LOGSIZE"));
					 	break;
				case 4 :
						vLabels.addElement(
							GUI_NLS.get("GUI_LABEL_RPESERVER_LOGLEVEL"));
  						vLabels.addElement(
  							GUI_NLS.get("GUI_LABEL_RPESERVER_LOGSIZE"));
					 	break;
			}

			vComponents.addElement(_ndLoglevelCombo);
			vComponents.addElement(_ndLogsize);

			_inputPanel = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_LOGSETTINGS"),
										   vLabels, vComponents);

			buttons.removeAllElements();

			// With modality 4 no refresh button is added, so the status button panel is built from
			// an empty vector.
			if (iModality != 4)
			{
		   // Buttons pass this panel as the listener; the key string given here is the action
		   // command that actionPerformed compares against.
		   buttons.addElement(FWK_Utilities.createButton(
				"admin",
				"GUI_BUTTON_REFRESH", this));
			}

			 _statButtonPanel = new FWK_SubPanel(buttons);

			// Configuration Buttons
			 buttons.removeAllElements();
			 buttons.addElement(FWK_Utilities.createButton(
				"admin",
				"GUI_BUTTON_UPDATE", this));

			 _configButtonPanel = new FWK_SubPanel(buttons);

			// the top panel
			panels.removeAllElements();
			panels.addElement(_dataPanel);
			// The statistics tab pairs the status data with the refresh button, and the
			// configuration tab pairs the log settings with the update button.
			_statisticsPanel = new FWK_SubPanel(panels, _statButtonPanel);
			
			panels.removeAllElements();
			panels.addElement(_inputPanel);
			_configurationPanel = new FWK_SubPanel(panels, _configButtonPanel);
	}

	//**************************************************************************

	public void initializeLayout()
	{
		// This method sets up the layout

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// Relies on initializePanels having built _titlePanel, _tabbedPane and both tab contents;
		// the first tab added, the statistics tab, is selected.
		add (_titlePanel);
		add (_tabbedPane);

		_tabbedPane.addTab(GUI_NLS.get("GUI_TAB_CURRENT_STATS"),
								null, _statisticsPanel);
		_tabbedPane.addTab(GUI_NLS.get("GUI_TAB_CONFIG_SETTINGS"),
								null, _configurationPanel);

		_tabbedPane.setSelectedIndex(0);

	}

	//**************************************************************************

	public void fill()
	{
		// This method fills in the fields with the information in _myTreeNode.
		super.fill();

		// The user object must be an RMI_LogInfo; getLatestInfo stores a fresh one through
		// updateUserObject.
		GUI_NdHostNode pHostNode = (GUI_NdHostNode) _myTreeNode;
		RMI_LogInfo pLogInfo = (RMI_LogInfo) pHostNode.getUserObject();

		_rmiPort.setText(pHostNode.getRemote().getRmiPort());

		// Check to see if either the executor or the name server is
		// running on this node.  If so, set status accordingly.

		Object oChildNode = null;

		RMI_ServerInterface pServer = pHostNode.getServerInterface();

		// Both labels and the file name are reset on every fill, so a component that has stopped
		// shows as not running unless a check below sets it again.
		_exeStatus.setText(GUI_NLS.get("GUI_LABEL_NOT_RUNNING"));
		_nsStatus.setText(GUI_NLS.get("GUI_LABEL_NOT_RUNNING"));
		// Assume no configuration file is loaded.
		_configFileName.setText(GUI_NLS.get("GUI_LABEL_NO_FILE_LOADED"));

		// Child node 2 is the executor, 16 an orphaned executor
		if (null != pHostNode.getChildNode(new Integer(2)) ||
		    null != pHostNode.getChildNode(new Integer(16)))
		{
			// If it's visible, it's running.
			_exeStatus.setText(GUI_NLS.get("GUI_LABEL_RUNNING"));

			// Make sure we can get information about the executor
			try
			{
				// The executor's file name is shown first; if a name server child also exists and
				// has a file name, that name replaces it because it is set later.
				RMI_Executor exec = pServer.getExecutor();
				if (exec != null && exec.ConfigFileName != null)
				{
					_configFileName.setText(exec.ConfigFileName);
				}
			}
			catch (RemoteException e)
			{
				((GUI_NdHostNode) pHostNode.getMyHostNode()).handleConnectionLoss();
			}
		}

		// repeat for the name server
		if (null != pHostNode.getChildNode(new Integer(12)))
		{
			try
			{
				RMI_NameServer nameServer = pServer.getNameServer();
				// Unlike the executor, the name server counts as running only when its bRunning
				// flag is set, not merely because its child node exists.
				if (nameServer.bRunning)
				{
					_nsStatus.setText(GUI_NLS.get("GUI_LABEL_RUNNING"));
				}

				if (nameServer.ConfigFileName != null)
					_configFileName.setText(nameServer.ConfigFileName);

			}
			catch (RemoteException e)
			{
				((GUI_NdHostNode) pHostNode.getMyHostNode()).handleConnectionLoss();
			}
		}

		// Check to see if the manager is running on this node.
		// If so, set status accordingly.

		oChildNode = pHostNode.getChildNode(new Integer(7));

		// Child key 7 is the one cast to GUI_NdManagerNode in startManager.
		if (null != oChildNode)
		{
			_manStatus.setText(GUI_NLS.get("GUI_LABEL_RUNNING"));
		}
		else
		{
			_manStatus.setText(GUI_NLS.get("GUI_LABEL_NOT_RUNNING"));
		}

		// Check to see if the subagent is running on this node.
		// If so, set status accordingly.

		if (_myNdNode.getModality() == 0)
		{
			// The subagent is checked only for modality 0, the only modality whose status panel
			// has a subagent row.
			oChildNode = pHostNode.getChildNode(new Integer(10));

			if (null != oChildNode)
			{
				_subagentStatus.setText(GUI_NLS.get("GUI_LABEL_RUNNING"));
			}
			else
			{
				_subagentStatus.setText(GUI_NLS.get("GUI_LABEL_NOT_RUNNING"));
			}
		}


		// Assumes the cached level is within the six combo entries, 0 to 5, since it is used
		// directly as the item index.
		_ndLoglevelCombo.setSelectedIndex(pLogInfo.iLogLevel);
		_ndLogsize.setValue(pLogInfo.iLogSize);

	} // fill

	//**************************************************************************
	// METHODS FOR ACTION PANEL LISTENER INTERFACE**********************

	public void actionPerformed(ActionEvent pEvent)
	{
		// This method handles action events
		// Methods for handling actions performed on the display

		String sButtonString = pEvent.getActionCommand();

		// Commands are the NLS keys given to the buttons or popup items; a command that matches
		// none of them is ignored.
		if (sButtonString.equals("GUI_BUTTON_UPDATE"))
		{
			// The wait cursor covers the remote update, and the default cursor is put back once it
			// returns.
			FWK_Framework.useWaitCursor();
			handleUpdateEvent();
			FWK_Framework.useDefaultCursor();
		}
		else if (sButtonString.equals("GUI_BUTTON_REFRESH"))
		{
  		// Fresh log info must be fetched before fill() runs; otherwise fill would show the cached
  		// values again.
  		FWK_Framework.useWaitCursor();
  		getLatestInfo();
  		fill();
  		FWK_Framework.useDefaultCursor();
		}

		else if (sButtonString.equals("GUI_POPUP_STARTEXECUTOR"))
		{
			startExecutor();
		}
		else if (sButtonString.equals("GUI_POPUP_STARTMANAGER"))
		{
			startManager();
		}
		else if (sButtonString.equals("GUI_POPUP_STARTSNMP"))
		{
			startSubagent();
		}
		else if (sButtonString.equals("GUI_POPUP_SAVEFILE"))
		{
			saveFile();
		}
		else if (sButtonString.equals("GUI_POPUP_NEWLOADFILE"))
		{
			newLoadFile();
		}
		else if (sButtonString.equals("GUI_POPUP_APPENDLOADFILE"))
		{
			appendLoadFile();
		}

	} // actionPerformed

	//**************************************************************************

	public void handleUpdateEvent()
	{
		// Handles an update of the node

 		StringBuffer sbMessage = new StringBuffer("");
		String sTmpString = "";
		String sTitleMsg = "";
		String sTitle = GUI_NLS.get("GUI_TITLE_UPDATE");
		String sCommand;

		Vector vCommands = new Vector();

		// Set up the commands

		sCommand = getCommand("loglevel", sbMessage);
		if (!sCommand.equals(""))
			vCommands.addElement(sCommand);

		sCommand = getCommand("logsize", sbMessage);
		if (!sCommand.equals(""))
			vCommands.addElement(sCommand);

		// If any text has been gathered in the message buffer, an error is shown and no command is
		// sent.
		if(!sbMessage.toString().equals(""))
		{
		 	FWK_Utilities.showError(sTitle, sbMessage.toString());
		}
		else
		{
			if (vCommands.size() > 0)
			{
				Enumeration enumeration = vCommands.elements();

				while (enumeration.hasMoreElements())
				{
					sCommand = (String) enumeration.nextElement();
					// Send command to the executor
					((GUI_NdNodeInterface)_myTreeNode).sendCommand(sCommand);
				}
			}
		}

	} // handleUpdateEvent

	//**************************************************************************

	public void getLatestInfo()
	{
		// Ask the host node to ask the server for new state info

		super.getLatestInfo();

		// The superclass refresh runs first; then the log info is fetched and stored on the tree
		// node, where fill() and getCommand read it.
		GUI_NdHostNode pHostNode = (GUI_NdHostNode) _myTreeNode;
		RMI_LogInfo logInfo = null;

		RMI_ServerInterface pServer = pHostNode.getServerInterface();

		// Ask the server for the current log info.
		try
		{
			logInfo = pServer.getLogInfo();
			_myTreeNode.updateUserObject(logInfo);
		}
		catch (RemoteException e)
		{
			((GUI_NdHostNode) pHostNode.getMyHostNode()).handleConnectionLoss();
		}

	} // getLatestInfo

	//**************************************************************************

	public String getCommand(String pOption, StringBuffer psbMessage)
	{
		// This method builds the command to send to caso for
		// updating the log level and size for the node
		// using the data from the input panel in the state pane.


		String sCommand = "";
 		String sTmpString = "";
		// The cached log info is the baseline for comparison, so a value equal to what the server
		// last reported yields no command.
		RMI_LogInfo pLogInfo = (RMI_LogInfo) ((GUI_NdHostNode) _myTreeNode).getUserObject();

		// This prefix is put in front only when a value is found to differ (see below); otherwise
		// the method returns an empty string.
		String sLogCommand = new String("set " + pOption + " ");

		if (pOption.equals("loglevel"))
		{
			int iLogLevel = _ndLoglevelCombo.getSelectedIndex();
			if (iLogLevel != pLogInfo.iLogLevel)
			{
 				sCommand = sCommand + iLogLevel;
			}
		}
		else if(pOption.equals("logsize"))
		{
			// since this component is actually unlimited text field
			// need to deal with the case of unlimited
			sTmpString = _ndLogsize.getValue();
			// When the panel is set to unlimited, a command is built only if the server's cached
			// size is not already unlimited, and the panel's text value is sent as it stands.
			if (_ndLogsize.isUnlimited())
			{
				// -1 is the unlimited log size
				if  (pLogInfo.iLogSize != -1)
					sCommand = sCommand + sTmpString;
			}
			else
			{
				// A typed size is parsed and compared with the cached size. For example, cached
				// 1048576 and typed 2097152 give "set logsize 2097152", while typing 1048576 again
				// gives no command.
				int iTmpInt = FWK_Utilities.getIntFromString(sTmpString);
         if (iTmpInt != pLogInfo.iLogSize)
            sCommand = sCommand + iTmpInt;
      }
		}

		if(!sCommand.equals(""))
		{
			sCommand = sLogCommand + sCommand;
		}

		return sCommand;

	} // getCommand

	//**************************************************************************

	public void startExecutor()
	{
		// This method sends a command to caso to start the
	  // executor.


		FWK_Framework.useWaitCursor();
		// Sends the start command, then looks up child key 2 of this host node and selects it in
		// the tree.
		_myNdNode.sendCommand("executor start");
		FWK_Framework.useDefaultCursor();
		GUI_NdExecutorNode pExeNode =
			(GUI_NdExecutorNode)
			((GUI_NdHostNode) _myNdNode).getChildNode(
			new Integer(2));

		FWK_Framework.getTree().setSelectionPath(pExeNode);

	} // startExecutor

	//**************************************************************************

	public void startManager()
	{
		// This method creates a popup panel for prompting users
		// for options for starting the manager

		String sTitle = GUI_NLS.get("GUI_TITLE_START_MANAGER");

		// The dialog offers manager.log as the log file and 10004 as the metric port; both fields
		// are optional.
		JLabel logfileLabel =
			FWK_Utilities.createPopupLabel(
					GUI_NLS.get("GUI_LABEL_LOGFILE") + " " +
					GUI_NLS.get("GUI_LABEL_OPTIONAL"));

		JTextComponent logfileComponent =
			FWK_Utilities.createTextField("manager.log");

		JLabel portLabel =
			FWK_Utilities.createPopupLabel(
				GUI_NLS.get("GUI_LABEL_METRICPORT") + " " +
					GUI_NLS.get("GUI_LABEL_OPTIONAL"));

		JTextField portComponent =
			FWK_Utilities.createTextField(
				new Integer(
					10004).toString());

		Object[] msg = {logfileLabel, logfileComponent,
							 portLabel, portComponent};

		int iOption = -1;
		String sLogFileName;
		int iMetricPort;
		String sCommand;
		String sTmpString;

		// The loop shows the dialog again only after an invalid port. Because the same field
		// components are reused, the values the user entered are still there.
		while(true)
		{
			FWK_Framework.useDefaultCursor();
			iOption = FWK_Utilities.showInputDialog(
				"admin",
				msg, sTitle, "starmana2.html");

			// Option 0 is taken as confirmation; any other result leaves the loop without sending
			// anything.
			if (0 == iOption)
			{
				FWK_Framework.useWaitCursor();
				sLogFileName = logfileComponent.getText().trim();
				sTmpString = portComponent.getText().trim();
				// A blank field falls back to its default value.
				if (sLogFileName.equals(""))
				{
					sLogFileName = "manager.log";
				}

				if (sTmpString.equals(""))
				{
					iMetricPort = 10004;
				}
				else
				{
					iMetricPort = FWK_Utilities.getIntFromTextField(portComponent);
					// A result of -1 from getIntFromTextField is treated as an invalid port: an
					// error is shown and the dialog appears again.
					if (iMetricPort == -1)
					{
						FWK_Utilities.showError(
							sTitle, GUI_NLS.get("INVALID_PORT_NUMBER"));
						continue;
					}
				}

				 // Example: a blank log file and port 4000 give "manager start manager.log 4000".
				 sCommand =
					"manager start " +
					sLogFileName + " " + iMetricPort;

				_myNdNode.sendCommand(sCommand);

				// After starting the manager, start the advisor on its panel.

				GUI_NdHostNode pHost = (GUI_NdHostNode)_myTreeNode;

				// If a manager child node exists once the command has been sent, its panel's
				// advisor is started.
				if (null != pHost.getChildNode(new Integer(7)))
				{
					((GUI_NdManagerNode) pHost.getChildNode(
						new Integer(7))).panel.startAdvisor();
				}
				break;
			}
			else
			{
				break;
			}
		}

		FWK_Framework.useDefaultCursor();

	} // startManager


	//**************************************************************************

	public void startSubagent()
	{
		// This method creates a popup panel for prompting users
		// for options for starting the subagent

		String sTitle = GUI_NLS.get("GUI_TITLE_START_SNMP");

		JLabel logfileLabel =
			FWK_Utilities.createPopupLabel(
					GUI_NLS.get("GUI_LABEL_LOGFILE") + " " +
					GUI_NLS.get("GUI_LABEL_OPTIONAL"));

		JTextComponent logfileComponent =
			FWK_Utilities.createTextField("subagent.log");


		JLabel communityLabel =
			FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_COMMUNITYNAME"));
		JTextComponent communityComponent =
			FWK_Utilities.createTextField("public");


		Object[] msg = {logfileLabel, logfileComponent,
						communityLabel, communityComponent};

 		int iOption = -1;
 		String sLogFileName;
 		String sCommunityName;
 		String sCommand;

		// The dialog is shown once with no retry; blank fields fall back to subagent.log and
		// public.
		FWK_Framework.useDefaultCursor();
 		iOption = FWK_Utilities.showInputDialog(
   		"admin",
   		msg, sTitle, "ustar2.html");

		if (0 == iOption)
		{
			FWK_Framework.useWaitCursor();
			sLogFileName = logfileComponent.getText().trim();
			sCommunityName = communityComponent.getText().trim();
			if (sLogFileName.equals(""))
			{
				sLogFileName = "subagent.log";
			}
			if (sCommunityName.equals(""))
			{
				sCommunityName = "public";
			}

 			// The community name comes before the log file, the reverse of the dialog order; for
 			// example, blank fields give "subagent start public subagent.log".
 			sCommand = "subagent start " +
				sCommunityName + " " + sLogFileName ;

			_myNdNode.sendCommand(sCommand);

		}

		FWK_Framework.useDefaultCursor();

 	} // startSubagent


	//**************************************************************************

	public void saveFile()
	{
		// This method creates a popup panel for prompting users
		// for the name of the file to save as

		GUI_NdUtilities.saveFile(this);

	} // saveFile

	//**************************************************************************

	public void appendLoadFile()
	{
		// This method creates a popup panel for prompting users
		// for the name of the file to append load the configuration from

		FWK_Framework.useDefaultCursor();

		// Before any dialog appears, the saved file names are fetched from the server. A null or
		// empty list shows an information message and returns, and a remote failure reports
		// connection loss and returns.
		JLabel label = FWK_Utilities.createPopupLabel(
			GUI_NLS.get("GUI_LABEL_CONFIG_FILE_APPEND"));

		// Get the list of saved configuration files and put those in the component
		GUI_NdHostNode pHost = (GUI_NdHostNode) _myTreeNode;
		RMI_ServerInterface pServer = pHost.getServerInterface();
		String[] filenames = null;
		Vector filenameVec = new Vector();
		try
		{
  		filenames = pServer.getSavedFilenames();

			if ((null == filenames) || (0 == filenames.length))
			{
  			FWK_Utilities.showError(
    			GUI_NLS.get("GUI_TITLE_INFORMATION"),
    			GUI_NLS.get("GUI_LABEL_NO_SAVED_FILES"));
    			return;
			}
			else
			{
  			for (int i = 0; i < filenames.length; i++)
  			{
    			filenameVec.addElement(filenames[i]);
    		}
			}
		}
		catch (RemoteException e)
		{
			((GUI_NdHostNode) pHost.getMyHostNode()).handleConnectionLoss();
			return;
		}


 		// The list holds the server's saved file names in the order they were returned.
 		JList filenameList = FWK_Utilities.createList(filenameVec);

		JScrollPane scrollpane = FWK_Utilities.createScrollPane(filenameList);

		Object[] msg = {label, scrollpane};

		int iOption = -1;

		FWK_Framework.useDefaultCursor();
		iOption = FWK_Utilities.showInputDialog(
			"admin",
			msg, GUI_NLS.get("GUI_TITLE_APPENDLOAD_FILE"), "appndcfg2.html");

		// If nothing is selected when the dialog is confirmed, nothing is sent and the dialog is
		// not shown again.
		if (0 == iOption)
		{
			FWK_Framework.useWaitCursor();
			String sFilename = ((String) filenameList.getSelectedValue());
			// Example: selecting "a.cfg" sends "file appendload a.cfg".
			String sCommand = "file appendload" + " " + sFilename;

			if (null != sFilename)
				_myNdNode.sendCommand(sCommand);
		}

		FWK_Framework.useDefaultCursor();

 	} // appendLoadFile



	//**************************************************************************

	public void newLoadFile()
	{
		// This method creates a popup panel for prompting users
		// for the name of the file to new load the configuration from

		FWK_Framework.useDefaultCursor();
		// Gets the saved file list the same way as appendLoadFile, but here confirming with no
		// selection shows the dialog again.
		JLabel label = FWK_Utilities.createPopupLabel(
			GUI_NLS.get("GUI_LABEL_CONFIG_FILE_LOAD"));

		// Get the list of saved configuration files and put those in the component
		GUI_NdHostNode pHost = (GUI_NdHostNode) _myTreeNode;
		RMI_ServerInterface pServer = pHost.getServerInterface();
		String[] filenames = null;
		Vector filenameVec = new Vector();
		try
		{
  		filenames = pServer.getSavedFilenames();

			if ((null == filenames) || (0 == filenames.length))
			{
  			FWK_Utilities.showError(
    			GUI_NLS.get("GUI_TITLE_INFORMATION"),
    			GUI_NLS.get("GUI_LABEL_NO_SAVED_FILES"));
    			return;
			}
			else
			{
  			for (int i = 0; i < filenames.length; i++)
  			{
    			filenameVec.addElement(filenames[i]);
    		}
			}
		}
		catch (RemoteException e)
		{
			((GUI_NdHostNode) pHost.getMyHostNode()).handleConnectionLoss();
			return;
		}

		JList filenameList = FWK_Utilities.createList(filenameVec);
		JScrollPane scrollpane = FWK_Utilities.createScrollPane(filenameList);
		Object[] msg = {label, scrollpane};
		int iOption = -1;

		while (true)
		{
			FWK_Framework.useDefaultCursor();
			iOption = FWK_Utilities.showInputDialog(
				"admin",
				msg, GUI_NLS.get("GUI_TITLE_NEWLOAD_FILE"), "loadfile2.html");

			if (0 == iOption)
			{
				FWK_Framework.useWaitCursor();
				String sFilename = ((String) filenameList.getSelectedValue());
				if (null == sFilename)
				{
					continue;
				}
				String sCommand = "file newload" + " " + sFilename;

				// Mark the load as in progress and handle running out of
				// memory; on an out of memory error the dialog is shown again.
				try
				{
					// The in-progress flag is set only around the send. If the framework reports
					// out of memory after a normal return, it is handled and the loop ends. If an
					// OutOfMemoryError is thrown, the flag is cleared, the error is handled and
					// the file dialog is shown again.
					FWK_Framework.setNewLoadInProgress(true);
					_myNdNode.sendCommand(sCommand);
					FWK_Framework.setNewLoadInProgress(false);
					if (FWK_Framework.isOutOfMemory()) {
						FWK_Framework.handleOutOfMemory();
					}
				}
				catch (OutOfMemoryError e)
				{
					FWK_Framework.setNewLoadInProgress(false);
					FWK_Framework.handleOutOfMemory();
					continue;
				}
				break;
			}
			else
			{
				break;
			}
		}

		// The default cursor is restored on every way out of the loop, including cancel.
		FWK_Framework.useDefaultCursor();

 	} // newLoadFile


} // GUI_NdHostPanel
