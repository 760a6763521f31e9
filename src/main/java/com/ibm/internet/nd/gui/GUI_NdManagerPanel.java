/*
 * Builds the administration panel for one manager node and turns user edits and popup-menu choices
 * into text commands sent through the tree node. It has three tabs: status, settings and a list of
 * running advisors. initializeFields creates the widgets, initializePanels groups them into
 * bordered sub-panels, and initializeLayout places those on the tabs, so the three must run in
 * that order. getLatestInfo replaces the cached RMI_Manager held by the tree node, and fill copies
 * whatever that cache holds into the widgets. On Update, handleUpdateEvent asks getCommand for
 * each setting and sends only the valid values that differ from the cache. The node's modality
 * number selects help pages, hidden rows and the advisor choices offered.
 */
package com.ibm.internet.nd.gui;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.framework.FWK_Framework;
import com.ibm.internet.nd.framework.FWK_LogSizePanel;
import com.ibm.internet.nd.framework.FWK_Slider;
import com.ibm.internet.nd.framework.FWK_SubPanel;
import com.ibm.internet.nd.framework.FWK_Utilities;
import com.ibm.internet.nd.rmi.RMI_Advisor;
import com.ibm.internet.nd.rmi.RMI_Manager;
import com.ibm.internet.nd.rmi.RMI_ServerInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * The panel is its own ActionListener: the Update and Remove buttons are created with this as
 * listener, and every action command, popup ones included, is handled by the single
 * actionPerformed below.
 */
public class GUI_NdManagerPanel extends GUI_NdPanel
	implements ActionListener,
	GUI_NdInterface,
	CMN_Interface {

	String COPYRIGHT =
		"(C) Copyright Northwind Software Ltd. 1998, "
			+ "All Rights Reserved.\n";

	/**
	 * Advisor Constants - the keyword name of each 
	 * advisor supported by Network Dispatcher
	 
	 */
	public static String ADV_HTTP_NAME = "Http";
	/**
	 * Each of these strings is an entry in the startAdvisor combo box and, when chosen, is sent
	 * unchanged as the advisor name in the advisor start command.
	 */
	public static String ADV_FTP_NAME = "Ftp";
	public static String ADV_SSL_NAME = "Ssl";
	public static String ADV_SMTP_NAME = "Smtp";
	public static String ADV_NNTP_NAME = "Nntp";
	public static String ADV_PING_NAME = "Ping";
	public static String ADV_POP3_NAME = "Pop3";
	public static String ADV_TELNET_NAME = "Telnet";
	public static String ADV_IMAP_NAME = "Imap";
	public static String ADV_WAP_NAME = "Wap";
	public static String ADV_SELF_NAME = "Self";
	public static String ADV_CONNECT_NAME = "Connect";
	public static String ADV_DB2_NAME = "DB2";
	public static String ADV_SSR_NAME = "DNS";

	/**
	 * The JLabels and log size panel for the manager status and log size

	 */
	private JLabel _metricPort;
	private JLabel _logFile;
	private FWK_LogSizePanel _logSize;

	/**
	 * The JTextFields for the local copy of the
	 * tunable parameters

	 */
	private JTextField _interval;
	/**
	 * These text fields hold the user's edits until Update is pressed; getCommand compares each
	 * one with the matching cached manager value.
	 */
	private JTextField _refresh;
	private JTextField _smoothing;
	private FWK_Slider _sensitivitySlider;
	private JComboBox _logLevelCombo;
	/**
	 * fillTable replaces this table on every refill, and removeChild reads the selection from
	 * whatever this field holds at the time.
	 */
	private JTable _table;
	/**
	 * The header array is built once and reused for every table that fillTable builds.
	 */
	private Object[] _tableHeader;

	/**
	 * The SubPanels that make up this panel
	 */
	private FWK_SubPanel _dataPanel;
	private FWK_SubPanel _variablePanel;
	private FWK_SubPanel _variablePanel2;
	private FWK_SubPanel _tablePanel;
	private FWK_SubPanel _statisticsPanel;
	private FWK_SubPanel _configurationPanel;
	private FWK_SubPanel _listPanel;
	private FWK_SubPanel _statButtonPanel;
	private FWK_SubPanel _configButtonPanel;
	private FWK_SubPanel _listButtonPanel;
	private JTabbedPane _tabbedPane;

	//Reach settings

	private FWK_LogSizePanel _reachLogSize;
	private JTextField _reachInterval;
	private JComboBox _reachLogLevelCombo;

	//Cached manager settings
	private JLabel _loggingStatus;
	/**
	 * These two fields are sent as log set commands rather than manager commands, and they are
	 * hidden in modality 3.
	 */
	private JTextField _intervalSeconds, _retentionHours;

	/**
	 * Constructor - selects the help pages for the node's modality
	 * 
	 */
	public GUI_NdManagerPanel(GUI_NdNodeInterface guiNode) {
		// Modality values 2, 3 and 4 each choose their own field-help page. Any other value, 0 and
		// 1 included, falls to the default pair, and every case except 4 uses the same how-do-I
		// page.
		super(guiNode);
		switch (_myNdNode.getModality()) {
			case 2 :
				sFieldHelp = "mblconf2.html";
				sHowDoIHelp = "mpanel2.html";
				break;
			case 3 :
				sFieldHelp = "ssmconf2.html";
				sHowDoIHelp = "mpanel2.html";
				break;
			case 4 :
				sFieldHelp = "cmconf2.html";
				sHowDoIHelp = "cmpanel2.html";
				break;
			default :
				sFieldHelp = "mconf2.html";
				sHowDoIHelp = "mpanel2.html";
				break;
		}
	}

	/**
	 * Initialize the variables that contain values for this node or that
	 * are used as widgets on this panel
	 * <B>Input:</B>  None. <BR>
	 * <B>Output:</B> None. <BR>
	 * <B>Errors:</B> None. <BR>
	 */
	public void initializeFields() {
		// Labels and text fields start empty and are filled from the cached manager by fill.
		_metricPort = FWK_Utilities.createLabel("");
		_logFile = FWK_Utilities.createLabel("");
		_loggingStatus = FWK_Utilities.createLabel("");
		_logSize = new FWK_LogSizePanel();
		_interval = FWK_Utilities.createTextField("");
		_refresh = FWK_Utilities.createTextField("");
		_intervalSeconds = FWK_Utilities.createTextField("");
		_retentionHours = FWK_Utilities.createTextField("");
		_smoothing = FWK_Utilities.createTextField("");
		// The slider works in whole percent. fill and getCommand convert between it and the
		// manager's fractional sensitivity using a factor of 100.
		_sensitivitySlider = new FWK_Slider(1, 100, 25, 10, 20);
		_logLevelCombo = FWK_Utilities.createComboBox();
		// Levels are added in order from 0 to 5, so the selected index is the log level itself.
		// fill selects by iLogLevel and getCommand sends the index, so choosing the third entry
		// sends level 2.
		_logLevelCombo.addItem(GUI_NLS.get("GUI_LOG_LEVEL_0_NONE"));
		_logLevelCombo.addItem(GUI_NLS.get("GUI_LOG_LEVEL_1_MINIMAL"));
		_logLevelCombo.addItem(GUI_NLS.get("GUI_LOG_LEVEL_2_BASIC"));
		_logLevelCombo.addItem(GUI_NLS.get("GUI_LOG_LEVEL_3_MODERATE"));
		_logLevelCombo.addItem(GUI_NLS.get("GUI_LOG_LEVEL_4_ADVANCED"));
		_logLevelCombo.addItem(GUI_NLS.get("GUI_LOG_LEVEL_5_VERBOSE"));

		// The reach widgets mirror the manager ones, and the same index-equals-level rule holds
		// for this combo.
		_reachLogSize = new FWK_LogSizePanel();
		_reachInterval = FWK_Utilities.createTextField("");
		_reachLogLevelCombo = FWK_Utilities.createComboBox();
		_reachLogLevelCombo.addItem(GUI_NLS.get("GUI_LOG_LEVEL_0_NONE"));
		_reachLogLevelCombo.addItem(GUI_NLS.get("GUI_LOG_LEVEL_1_MINIMAL"));
		_reachLogLevelCombo.addItem(GUI_NLS.get("GUI_LOG_LEVEL_2_BASIC"));
		_reachLogLevelCombo.addItem(GUI_NLS.get("GUI_LOG_LEVEL_3_MODERATE"));
		_reachLogLevelCombo.addItem(GUI_NLS.get("GUI_LOG_LEVEL_4_ADVANCED"));
		_reachLogLevelCombo.addItem(GUI_NLS.get("GUI_LOG_LEVEL_5_VERBOSE"));

		/**
		 * Define the columns of the JTable for running advisors
		 */
		_tableHeader =
			new Object[] {
				GUI_NLS.get("GUI_COLUMN_ADVISORNAME"),
				GUI_NLS.get("GUI_COLUMN_ADVPORTNUMBER")};

		// Two blank rows act as a placeholder until fillTable builds the real advisor table.
		_table =
			FWK_Utilities.createTable(
				new Object[][] { { "", "" }, {
			"",
				"" }
		},
			_tableHeader);
	}

	/**
	 * Initialize the JPanel objects that make up this panel
	 * <B>Input:</B>  None. <BR>
	 * <B>Output:</B> None. <BR>
	 * <B>Errors:</B> None. <BR>
	 */
	public void initializePanels() {
		// The labels, values, panels and buttons vectors are reused: each is cleared and refilled
		// before the next sub-panel is built. Each label is added next to the widget it names, so
		// their orders match.
		Vector labels = new Vector();
		Vector values = new Vector();
		Vector panels = new Vector();
		Vector buttons = new Vector();

		// The cached manager's iModality decides which optional rows are added below.
		RMI_Manager userObject =
			(RMI_Manager) ((GUI_NdManagerNode) _myTreeNode).getUserObject();

		// Initialise the title panel

		_titlePanel =
			new FWK_SubPanel(
				GUI_NLS.get("GUI_LABEL_MANAGERSTATUS"),
				"",
				_helpMenu,
				FWK_Utilities.createImageIcon("lrgManager.gif"));

		// Tab that holds current stats, settings and lists

		_tabbedPane = FWK_Utilities.createTabbedPane();

		// Add stuff to the statistics panel

		labels.addElement(GUI_NLS.get("GUI_LABEL_METRICPORT"));
		labels.addElement(GUI_NLS.get("GUI_LABEL_LOGFILE"));
		values.addElement(_metricPort);
		values.addElement(_logFile);

		// Modality 3 gets no logging status row. fill still sets the label, but the label is never
		// placed on a panel.
		if (userObject.iModality != 3) {
			labels.addElement(GUI_NLS.get("GUI_LABEL_LOGGING_STATUS"));
			values.addElement(_loggingStatus);
		}

		_dataPanel =
			new FWK_SubPanel(
				GUI_NLS.get("GUI_BORDER_STATUS"),
				labels,
				values);

		// Add stuff to the configuration panel

		labels.removeAllElements();
		values.removeAllElements();
		labels.addElement(GUI_NLS.get("GUI_LABEL_SENSITIVITY"));
		values.addElement(_sensitivitySlider);
		labels.addElement(GUI_NLS.get("GUI_LABEL_SMOOTHINGFACTOR"));
		values.addElement(_smoothing);
		// The weights refresh cycle row is left out in modality 3.
		if (userObject.iModality != 3) {
			labels.addElement(GUI_NLS.get("GUI_LABEL_WEIGHTSREFRESHCYCLE"));
			values.addElement(_refresh);
		}
		labels.addElement(GUI_NLS.get("GUI_LABEL_INTERVAL"));
		values.addElement(_interval);
		labels.addElement(GUI_NLS.get("GUI_LABEL_REACHINTERVAL"));
		values.addElement(_reachInterval);
		_variablePanel =
			new FWK_SubPanel(
				GUI_NLS.get("GUI_BORDER_GENERALSETTINGS"),
				labels,
				values);

		labels.removeAllElements();
		values.removeAllElements();
		labels.addElement(GUI_NLS.get("GUI_LABEL_MGR_LOGGINGLEVEL"));
		values.addElement(_logLevelCombo);
		labels.addElement(GUI_NLS.get("GUI_LABEL_MGR_MAXLOGSIZE"));
		values.addElement(_logSize);
		labels.addElement(GUI_NLS.get("GUI_LABEL_REACHLOGGINGLEVEL"));
		values.addElement(_reachLogLevelCombo);
		labels.addElement(GUI_NLS.get("GUI_LABEL_REACHMAXLOGSIZE"));
		values.addElement(_reachLogSize);
		// Both labels are added before both values, in the same order: interval first, then
		// retention.
		if (userObject.iModality != 3) {
			labels.addElement(GUI_NLS.get("GUI_LABEL_LOGGING_INTERVAL"));
			labels.addElement(GUI_NLS.get("GUI_LABEL_LOGGING_OVERWRITE"));
			values.addElement(_intervalSeconds);
			values.addElement(_retentionHours);
		}
		_variablePanel2 =
			new FWK_SubPanel(
				GUI_NLS.get("GUI_BORDER_LOGSETTINGS"),
				labels,
				values);

		// Add stuff to the list panel

		_tablePanel =
			new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_ADVISORTABLE"), _table);

		// Add buttons to the first panel

		_statButtonPanel = new FWK_SubPanel(buttons);

		// Add buttons to the second panel

		buttons.removeAllElements();
		// The key passed here is the action command string that actionPerformed compares against.
		buttons.addElement(
			FWK_Utilities.createButton("admin", "GUI_BUTTON_UPDATE", this));
		_configButtonPanel = new FWK_SubPanel(buttons);

		// Add buttons to the third panel

		buttons.removeAllElements();
		buttons.addElement(
			FWK_Utilities.createButton("admin", "GUI_BUTTON_REMOVE", this));
		_listButtonPanel = new FWK_SubPanel(buttons);

		// Now build the three tab panels

		panels.removeAllElements();
		// Each tab is a column of bordered sub-panels with a button panel. The configuration tab
		// stacks general settings above log settings.
		panels.addElement(_dataPanel);
		_statisticsPanel = new FWK_SubPanel(panels, _statButtonPanel);

		panels.removeAllElements();
		panels.addElement(_variablePanel);
		panels.addElement(_variablePanel2);
		_configurationPanel = new FWK_SubPanel(panels, _configButtonPanel);

		panels.removeAllElements();
		panels.addElement(_tablePanel);
		_listPanel = new FWK_SubPanel(panels, _listButtonPanel, true);

	}

	/**
	 * Assemble the JPanel objects into the overall layout for this panel
	 * <B>Input:</B>  None. <BR>
	 * <B>Output:</B> None. <BR>
	 * <B>Errors:</B> None. <BR>
	 */
	public void initializeLayout() {

		// A vertical box keeps the title panel above the tabbed pane.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		add(_titlePanel);
		add(_tabbedPane);
		_tabbedPane.addTab(
			GUI_NLS.get("GUI_TAB_CURRENT_STATS"),
			null,
			_statisticsPanel);
		_tabbedPane.addTab(
			GUI_NLS.get("GUI_TAB_CONFIG_SETTINGS"),
			null,
			_configurationPanel);
		_tabbedPane.addTab(GUI_NLS.get("GUI_TAB_LISTS"), null, _listPanel);
		_tabbedPane.setSelectedIndex(0); // Initially show the first tab
	}

	/**
	 * Fill the JTable with information about the active advisors
	 * <B>Input:</B>  None. <BR>
	 * <B>Output:</B> None. <BR>
	 * <B>Errors:</B> None. <BR>
	 */
	public void fillTable() {
		RMI_Manager userObject;
		RMI_Advisor anAdvisor;
		int row = 0;

		userObject =
			(RMI_Manager) ((GUI_NdManagerNode) _myTreeNode).getUserObject();

		// Rows follow the enumeration order of AdvisorTable, so the displayed order is not sorted.
		Enumeration advisors = userObject.AdvisorTable.elements();

		/**
		 * A new JTable is built each time the table is refilled
		 * and handed to the table panel.
	
		 */
		if (advisors.hasMoreElements()) {

			// The array has exactly one row per table entry, so the loop fills every row.
			Object cells[][] = new Object[userObject.AdvisorTable.size()][2];
			while (advisors.hasMoreElements()) {
				anAdvisor = (RMI_Advisor) advisors.nextElement();
				// The advisor's internal proxy name is shown under a display label. startAdvisor
				// maps that label back to the internal name.
				cells[row][0] =
					anAdvisor.sName.equals("ibmproxy")
						? "Caching Proxy"
						: anAdvisor.sName;

				// Cluster-bound advisors show sClusterPort and the others show their bare port.
				// removeChild relies on the presence of a colon in this cell to tell the two
				// apart.
				if (0 != anAdvisor.iAdviseOnCluster) {
					cells[row][1] = String.valueOf(anAdvisor.sClusterPort);
				} else {
					cells[row][1] = String.valueOf(anAdvisor.iAdviseOnPort);
				}

				++row;
			}

			_table = FWK_Utilities.createTable(cells, _tableHeader);
		} else {
			// An empty advisor table still gets two blank rows, so the list tab keeps its shape.
			_table =
				FWK_Utilities.createTable(
					new Object[][] { { "", "" }, {
				"",
					"" }
			},
				_tableHeader);
		}

		// The new table replaces the one in the panel, and the field now points at the displayed
		// table, so selections come from the table the user sees.
		_tablePanel.setTable(_table);
	}

	/**
	 * Fill the JLabels and JTextFields with data from userObject.
	 * <B>Input:</B>  None. <BR>
	 * <B>Output:</B> None. <BR>
	 * <B>Errors:</B> None. <BR>
	 */
	public void fill() {

		// The superclass fills its own widgets first, then this method copies the cached manager
		// values into this panel's widgets.
		super.fill();

		RMI_Manager userObject =
			(RMI_Manager) ((GUI_NdManagerNode) _myTreeNode).getUserObject();

		// Set the value of the JTextField objects.
		_metricPort.setText(String.valueOf(userObject.iMetricPort));
		_logFile.setText(String.valueOf(userObject.sLogFileName));

		if (userObject.bIsLoggingActivated) {
			_loggingStatus.setText(GUI_NLS.get("GUI_LABEL_ON"));
		} else {
			_loggingStatus.setText(GUI_NLS.get("GUI_LABEL_OFF"));
		}

		// Converts the fraction to percent and truncates it. For example, 0.25 becomes 25, and a
		// fraction giving 25.9 shows as 25.
		_sensitivitySlider.setValue(
			(int) (100.0F * userObject.fPweightSensitivity));

		_smoothing.setText(String.valueOf(userObject.fSmoothingFactor));

		// JComboBox.setSelectedIndex throws IllegalArgumentException for an index outside -1 to 5,
		// so the cached level must be one of the six entries.
		_logLevelCombo.setSelectedIndex(userObject.iLogLevel);
		int iLogSize = userObject.iLogSize;
		_logSize.setValue(iLogSize);
		_interval.setText(String.valueOf(userObject.iInterval));
		_refresh.setText(String.valueOf(userObject.iWeightsRefreshCycle));

		//Reach settings
		_reachLogLevelCombo.setSelectedIndex(userObject.iReachLogLevel);
		int iReachLogSize = userObject.iReachLogSize;
		_reachLogSize.setValue(iReachLogSize);
		_reachInterval.setText(String.valueOf(userObject.iReachInterval));

		//Cached manager settings
		_intervalSeconds.setText(String.valueOf(userObject.iIntervalSeconds));
		_retentionHours.setText(String.valueOf(userObject.iRetentionHours));

		// The advisor table is rebuilt on every fill, so it tracks the latest cached advisors.
		fillTable();
	}

	/**
	 * Get the userObject from the agent.
	 * <B>Input:</B>  None. <BR>
	 * <B>Output:</B> None. <BR>
	 * <B>Errors:</B> None. <BR>
	 */
	public void getLatestInfo() {

		super.getLatestInfo();
		GUI_NdHostNode _hostNode;
		GUI_NdManagerNode rnode = (GUI_NdManagerNode) _myTreeNode;
		RMI_Manager userObject = (RMI_Manager) rnode.getUserObject();
		RMI_ServerInterface server = rnode.getServerInterface();

		// getManager fetches a fresh manager snapshot over RMI, and updateUserObject stores it on
		// the tree node, where fill and getCommand read it. On RemoteException nothing is stored,
		// the old cache stays, and the host node is told the connection was lost.
		try {
			userObject = server.getManager();
			_myTreeNode.updateUserObject(userObject);
		} catch (RemoteException e) {
			_hostNode = (GUI_NdHostNode) rnode.getMyHostNode();
			_hostNode.handleConnectionLoss();
		}
	}

	/**
	 * We'll automatically get called on to execute ActionPerformed 
	 * when an event happens as specified by addActionListener
	 * <B>Input:</B>  Event Object for the ActionEvent. <BR>
	 * <B>Output:</B> None. <BR>
	 * <B>Errors:</B> None. <BR>
	 */
	public void actionPerformed(ActionEvent event) {
		// Dispatches on the action command string. Update and Remove are wrapped in a wait cursor
		// here, while the popup handlers manage the cursor themselves. Unmatched commands are
		// ignored.
		if (event.getActionCommand().equals("GUI_BUTTON_UPDATE")) {
			FWK_Framework.useWaitCursor();
			handleUpdateEvent();
			FWK_Framework.useDefaultCursor();
		} else if (event.getActionCommand().equals("GUI_BUTTON_REMOVE")) {
			FWK_Framework.useWaitCursor();
			removeChild();
			FWK_Framework.useDefaultCursor();
		} else if (event.getActionCommand().equals("GUI_POPUP_STARTADVISOR")) {
			startAdvisor();
		} else if (event.getActionCommand().equals("GUI_POPUP_STOPMANAGER")) {
			stopManager();
		} else if (event.getActionCommand().equals("GUI_POPUP_RESTARTMANAGER")) {
			restartManager();
		} else if (event.getActionCommand().equals("GUI_POPUP_QUIESCESERVER")) {
			quiesceServer();
		} else if (
			event.getActionCommand().equals("GUI_POPUP_UNQUIESCESERVER")) {
			unquiesceServer();
		} else if (event.getActionCommand().equals("GUI_POPUP_STARTLOGGING")) {
			startLogging();
		} else if (event.getActionCommand().equals("GUI_POPUP_STOPLOGGING")) {
			// Logging stops only when the confirm dialog returns 0, the first option; any other
			// answer does nothing.
			if (0
				== FWK_Utilities.showConfirmDialog(
					GUI_NLS.get("GUI_CONFIRM_STOPLOGGING"),
					GUI_NLS.get("GUI_TITLE_CONFIRMATION")))
				stopLogging();
		}
	}


	/**
	 * Handle the button press when the "Update..." button is pressed
	 * <B>Input:</B>  None. <BR>
	 * <B>Output:</B> None. <BR>
	 * <B>Errors:</B> None. <BR>
	 */
	public void handleUpdateEvent() {
		// One error buffer is shared by every validated option, so all input messages are shown
		// together in one dialog.
		StringBuffer errors = new StringBuffer("");
		String command = "";
		String newValue = "";
		String title = GUI_NLS.get("GUI_TITLE_UPDATE");
		Vector commands = new Vector();

		String interval = getCommand("interval", errors);
		if (!interval.equals(""))
			commands.addElement(interval);

		// Log level and sensitivity come from a combo box and a slider and never report errors, so
		// a throwaway buffer is passed for them.
		String loglevel = getCommand("loglevel", new StringBuffer(""));
		if (!loglevel.equals(""))
			commands.addElement(loglevel);

		String logsize = getCommand("logsize", errors);
		if (!logsize.equals(""))
			commands.addElement(logsize);

		String refresh = getCommand("refresh", errors);
		if (!refresh.equals(""))
			commands.addElement(refresh);

		String sensitivity = getCommand("sensitivity", new StringBuffer(""));
		if (!sensitivity.equals(""))
			commands.addElement(sensitivity);

		String smoothing = getCommand("smoothing", errors);
		if (!smoothing.equals(""))
			commands.addElement(smoothing);

		//Reach settings
		String reachInterval = getCommand("reach set interval", errors);
		if (!reachInterval.equals(""))
			commands.addElement(reachInterval);

		String reachLoglevel =
			getCommand("reach set loglevel", new StringBuffer(""));
		if (!reachLoglevel.equals(""))
			commands.addElement(reachLoglevel);

		String reachLogsize = getCommand("reach set logsize", errors);
		if (!reachLogsize.equals(""))
			commands.addElement(reachLogsize);

		String logInterval = getCommand("log set interval", errors);
		if (!logInterval.equals(""))
			commands.addElement(logInterval);

		String retention = getCommand("retention", errors);
		if (!retention.equals(""))
			commands.addElement(retention);

		// Any invalid field discards the whole update, valid changes included, and fill resets
		// every widget to the cached values.
		if (!errors.toString().equals("")) {
			FWK_Utilities.showError(title, errors.toString());
			fill();
		} else {
			// Commands are sent one at a time in the order they were built, manager settings first
			// and log settings last.
			if (commands.size() > 0) {
				Enumeration commenum = commands.elements();
				while (commenum.hasMoreElements()) {
					String aCommand = (String) commenum.nextElement();
					((GUI_NdNode) _myTreeNode).sendCommand(aCommand);
				}
			}
		}
	}

	/**
	 * Remove the selected child.
	 * <B>Input:</B>  None. <BR>
	 * <B>Output:</B> None. <BR>
	 * <B>Errors:</B> None. <BR>
	 */
	public void removeChild() {
		boolean exclude = true;
		String command;
		int selectedRow;
		RMI_Manager userObject =
			(RMI_Manager) ((GUI_NdManagerNode) _myTreeNode).getUserObject();

		// A result of -1 means no row is selected. A selected blank placeholder row holds an empty
		// string, which becomes the key "*:" and fails the lookup below.
		selectedRow = _table.getSelectedRow();
		String title = GUI_NLS.get("GUI_TITLE_REMOVE_TABLE_ENTRY");
		if (selectedRow == -1) {
			FWK_Utilities.showError(title, GUI_NLS.get("ERROR_NONE_SELECTED"));
		} else {
			String advPort = (String) _table.getValueAt(selectedRow, 1);
			// A cell without a colon is a bare port. For example, "80" becomes the key "*:80" and
			// the command uses the advisor's own port. A cell with a colon is used unchanged as
			// both the key and the command's last word.
			if (-1 == advPort.indexOf(":")) {
				advPort = new StringBuffer().append("*:").append(advPort).toString();
				exclude = false;
			}
			RMI_Advisor aAdvisor =
				(RMI_Advisor) userObject.AdvisorTable.get(advPort);
			// Catches a row whose key is no longer in the cached table.
			if (aAdvisor == null) {
				FWK_Utilities.showError(title, GUI_NLS.get("ERROR_NONE_SELECTED"));
				return;
			}
			// The command uses the advisor's stored name, not the displayed label, so the display
			// mapping does not leak into the command. For example: advisor stop Http 80.
			command = new StringBuffer().append("advisor stop ").append(aAdvisor.sName).append(" ").toString();
			if (exclude) {
				command = new StringBuffer().append(command).append(advPort).toString();
			} else {
				command = new StringBuffer().append(command).append(aAdvisor.iAdviseOnPort).toString();
			}
			((GUI_NdNodeInterface) _myTreeNode).sendCommand(command);
		}
	}

	/**
	 * Prepare the command to be sent to the agent.
	 * <B>Input:</B>  option: indicates which user entered string to prepare <BR>
	 * <B>Output:</B> None. <BR>
	 * <B>Errors:</B> The errors buffer. <BR>
	 */
	public String getCommand(String option, StringBuffer errors) {
		String command = "";
		String sTemp = "";
		int iTemp = 0;
		float fTemp = 0;

		RMI_Manager userObject =
			(RMI_Manager) ((GUI_NdManagerNode) _myTreeNode).getUserObject();

		// The default prefix is "manager " followed by the option. For example, option "interval"
		// with value 5 gives "manager interval 5", and "reach set interval" gives "manager reach
		// set interval 7".
		String prefix = new String(new StringBuffer().append("manager ").append(option).append(" ").toString());
		if (option.equals("interval")) {
			iTemp = FWK_Utilities.getIntFromTextField(_interval);
			// A result of -1 from the field parser is taken as invalid input and adds a message. A
			// valid value adds a command only if it differs from the cache.
			if (iTemp == -1) {
				errors.append(GUI_NLS.get("INVALID_MANAGER_INTERVAL"));
			} else {
				if (iTemp != userObject.iInterval)
					command = new StringBuffer().append(command).append(iTemp).toString();
			}
		} else if (option.equals("loglevel")) {
			iTemp = _logLevelCombo.getSelectedIndex();
			if (iTemp != userObject.iLogLevel) {
				command = new StringBuffer().append(command).append(iTemp).toString();
			}
		} else if (option.equals("logsize")) {
			sTemp = _logSize.getValue();
			// A cached size of -1 means unlimited, so a command is sent only when the cache is not
			// already unlimited. The value sent is the panel's own text for unlimited.
			if (_logSize.isUnlimited() == true) {
				if (userObject.iLogSize != -1) { //unlimited
					command = new StringBuffer().append(command).append(sTemp).toString();
				}
			} else {
				iTemp = FWK_Utilities.getIntFromString(sTemp);
				if (iTemp == -1) {
					errors.append(GUI_NLS.get("INVALID_MANAGER_LOGSIZE"));
				} else {
					if (iTemp != userObject.iLogSize)
						command = new StringBuffer().append(command).append(iTemp).toString();
				}
			}
		} else if (option.equals("refresh")) {
			iTemp = FWK_Utilities.getIntFromTextField(_refresh);
			if (iTemp == -1) {
				errors.append(GUI_NLS.get("INVALID_MANAGER_REFRESH"));
			} else {
				if (iTemp != userObject.iWeightsRefreshCycle)
					command = new StringBuffer().append(command).append(iTemp).toString();
			}
		} else if (option.equals("sensitivity")) {
			iTemp = _sensitivitySlider.getValue();
			// The cached fraction is truncated to percent the same way fill does it, so an
			// untouched slider produces no command.
			if (iTemp != (int) (100.0F * userObject.fPweightSensitivity))
				command = new StringBuffer().append(command).append(iTemp).toString();
		} else if (option.equals("smoothing")) {
			fTemp = 0;
			try {
				fTemp = (new Float(_smoothing.getText().trim())).floatValue();
				// Smoothing below 1.0 is rejected; for example, 0.5 adds an error. Text that is
				// not a number raises NumberFormatException and adds the same message.
				if (1.0F > fTemp) {
					errors.append(GUI_NLS.get("INVALID_MANAGER_SMOOTHING"));
				} else {
					if (fTemp != userObject.fSmoothingFactor)
						command = new StringBuffer().append(command).append(fTemp).toString();
				}
			} catch (NumberFormatException e) {
				errors.append(GUI_NLS.get("INVALID_MANAGER_SMOOTHING"));
			}
		}

		/**
		 *  For Reach refresh 
		 * 
		 */
		if (option.equals("reach set interval")) {
			// The three if chains each test different options, so at most one branch runs for any
			// option. An unknown option returns an empty string with no error.
			iTemp = FWK_Utilities.getIntFromTextField(_reachInterval);
			if (iTemp == -1) {
				errors.append(GUI_NLS.get("INVALID_MANAGER_REACH_INTERVAL"));
			} else {
				if (iTemp != userObject.iReachInterval)
					command = new StringBuffer().append(command).append(iTemp).toString();
			}
		} else if (option.equals("reach set loglevel")) {
			iTemp = _reachLogLevelCombo.getSelectedIndex();
			if (iTemp != userObject.iReachLogLevel) {
				command = new StringBuffer().append(command).append(iTemp).toString();
			}
		} else if (option.equals("reach set logsize")) {
			sTemp = _reachLogSize.getValue();
			if (_reachLogSize.isUnlimited() == true) {
				if (userObject.iReachLogSize != -1) { //unlimited
					command = new StringBuffer().append(command).append(sTemp).toString();
				}
			} else {
				iTemp = FWK_Utilities.getIntFromString(sTemp);
				if (iTemp == -1) {
					errors.append(GUI_NLS.get("INVALID_MANAGER_REACH_LOGSIZE"));
				} else {
					if (iTemp != userObject.iReachLogSize)
						command = new StringBuffer().append(command).append(iTemp).toString();
				}
			}
		}

		/**
		 * 
		 *        For Cached Manager refresh 
		 * 
		 */
		if (option.equals("log set interval")) {
			iTemp = FWK_Utilities.getIntFromTextField(_intervalSeconds);
			// Anything below 1 is rejected, which catches both zero and the -1 invalid result.
			if (iTemp < 1) {
				errors.append(GUI_NLS.get("INVALID_LOG_INTERVAL"));
			} else {
				if (iTemp != userObject.iIntervalSeconds) {
					command = new StringBuffer().append(command).append(iTemp).append(" ").toString();
					// The prefix is replaced, not extended. For example, 30 gives "log set
					// interval 30 " with a trailing space.
					prefix = new String("log set interval ");
				}
			}
		} else if (option.equals("retention")) {
			iTemp = FWK_Utilities.getIntFromTextField(_retentionHours);
			if (iTemp < 1) {
				errors.append(GUI_NLS.get("INVALID_LOG_RETENTION"));
			} else {
				if (iTemp != userObject.iRetentionHours) {
					command = new StringBuffer().append(command).append(iTemp).append(" ").toString();
					// For example, 24 gives "log set retention 24 ", also with a trailing space.
					prefix = new String(new StringBuffer().append("log set ").append(option).append(" ").toString());
				}
			}
		}

		// only add the prefix if we found some new data 
		// that looks valid  
		if (!command.equals(""))
			command = new StringBuffer().append(prefix).append(command).toString();

		// Returns an empty string when the value is unchanged or invalid, and the caller skips
		// such options.
		return command;
	}

	/**
	 * Set up the popup panel for starting a new advisor, send resulting 
	 * command to the server if everything goes well.
	 * <B>Input:</B>  None. <BR>
	 * <B>Output:</B> None. <BR>
	 * <B>Errors:</B> Various value checks to catch errors on input fields<BR>
	 */
	public void startAdvisor() {
		RMI_Manager userObject =
			(RMI_Manager) ((GUI_NdManagerNode) _myTreeNode).getUserObject();
		Object[] popupPanel;
		JTextField portText;
		JComboBox popupCombo;
		JLabel portLabel;
		JLabel nameLabel;
		int portNumber = 0;
		String title = GUI_NLS.get("GUI_TITLE_START_ADVISOR");
		String loggingDirectoryName = "";
		String clusterName = "";
		String advisorName;

		portLabel =
			FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_ADVISORPORT"));
		portText = FWK_Utilities.createTextField("");
		nameLabel =
			FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_ADVISORNAME"));
		popupCombo = FWK_Utilities.createComboBox();
		// The combo is editable, so typed advisor names are accepted. A typed name has selected
		// index -1, matches no case in the listener, and leaves the port text as it was.
		popupCombo.setEditable(true);
		popupCombo.setMaximumRowCount(5);

		// Each modality offers its own advisor list with a default selection and port. A modality
		// outside 0 to 4 leaves the combo empty.
		switch (userObject.iModality) {
			case 0 :
			case 4 :
				popupCombo.addItem(ADV_CONNECT_NAME);
				popupCombo.addItem(ADV_DB2_NAME);
				popupCombo.addItem(ADV_FTP_NAME);
				popupCombo.addItem(ADV_HTTP_NAME);
				popupCombo.addItem("Caching Proxy");
				popupCombo.addItem(ADV_IMAP_NAME);
				popupCombo.addItem(ADV_NNTP_NAME);
				popupCombo.addItem(ADV_PING_NAME);
				popupCombo.addItem(ADV_POP3_NAME);
				popupCombo.addItem(ADV_SELF_NAME);
				popupCombo.addItem(ADV_SMTP_NAME);
				popupCombo.addItem(ADV_SSL_NAME);
				popupCombo.addItem(ADV_TELNET_NAME);
				popupCombo.addItem("WLM");
				popupCombo.addItem(ADV_SSR_NAME);
				popupCombo.setSelectedItem(ADV_HTTP_NAME);
				portText.setText("80");
				break;

			case 1 :
				popupCombo.addItem(ADV_CONNECT_NAME);
				popupCombo.addItem(ADV_HTTP_NAME);
				popupCombo.addItem(ADV_SSL_NAME);
				popupCombo.addItem("Ssl2Http");
				popupCombo.setSelectedItem(ADV_HTTP_NAME);
				portText.setText("80");
				break;

			case 2 :
				popupCombo.addItem(ADV_CONNECT_NAME);
				popupCombo.addItem(ADV_IMAP_NAME);
				popupCombo.addItem(ADV_POP3_NAME);
				popupCombo.setSelectedItem(ADV_IMAP_NAME);
				portText.setText("143");
				break;

			case 3 :
				popupCombo.addItem(ADV_CONNECT_NAME);
				popupCombo.addItem(ADV_DB2_NAME);
				popupCombo.addItem(ADV_FTP_NAME);
				popupCombo.addItem(ADV_HTTP_NAME);
				popupCombo.addItem(ADV_IMAP_NAME);
				popupCombo.addItem(ADV_NNTP_NAME);
				popupCombo.addItem(ADV_PING_NAME);
				popupCombo.addItem(ADV_POP3_NAME);
				popupCombo.addItem(ADV_SMTP_NAME);
				popupCombo.addItem(ADV_SSL_NAME);
				popupCombo.addItem(ADV_TELNET_NAME);
				popupCombo.setSelectedItem(ADV_HTTP_NAME);
				portText.setText("80");
				break;
		}
		// Fill in the default port of the advisor picked in the combo box
		popupCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The index cases must match the addItem order above for the same modality, so
				// reordering or adding items requires changing both places.
				switch (userObject.iModality) {
					case 0 :
					case 4 :
						switch (popupCombo.getSelectedIndex()) {
							case 0 : //Connect
								portText.setText("12345");
								break;
							case 1 : //DB2
								portText.setText("50000");
								break;
							case 2 : //FTP
								portText.setText("21");
								break;
							case 3 : //HTTP
								portText.setText("80");
								break;
							case 4 : //Proxy
								portText.setText("80");
								break;
							case 5 : //IMAP
								portText.setText("143");
								break;
							case 6 : //NNTP
								portText.setText("119");
								break;
							case 7 : //PING
								portText.setText("0");
								break;
							case 8 : //POP3
								portText.setText("110");
								break;
							case 9 : //SELF
								portText.setText("12345");
								break;
							case 10 : //SMTP
								portText.setText("25");
								break;
							case 11 : //SSL
								portText.setText("443");
								break;
							case 12 : //TELNET
								portText.setText("23");
								break;
							case 13 : //WLM
								portText.setText("10007");
								break;
							case 14 : //SSR
								portText.setText("53");
								break;
						}
						break;
					case 1 :
						switch (popupCombo.getSelectedIndex()) {
							case 0 : //Connect
								portText.setText("12345");
								break;
							case 1 : //HTTP
								portText.setText("80");
								break;
							case 2 : //SSL
								portText.setText("443");
								break;
							case 3 : //SSL2HTTP
								portText.setText("443");
								break;
						}
						break;
					case 2 :
						switch (popupCombo.getSelectedIndex()) {
							case 0 : //Connect
								portText.setText("12345");
								break;
							case 1 : //IMAP
								portText.setText("143");
								break;
							case 2 : //POP3
								portText.setText("110");
								break;
						}
						break;
					case 3 :
						switch (popupCombo.getSelectedIndex()) {
							case 0 : //Connect
								portText.setText("12345");
								break;
							case 1 : //DB2
								portText.setText("50000");
								break;
							case 2 : //FTP
								portText.setText("21");
								break;
							case 3 : //HTTP
								portText.setText("80");
								break;
							case 4 : //IMAP
								portText.setText("143");
								break;
							case 5 : //NNTP
								portText.setText("119");
								break;
							case 6 : //PING
								portText.setText("0");
								break;
							case 7 : //POP3
								portText.setText("110");
								break;
							case 8 : //SMTP
								portText.setText("25");
								break;
							case 9 : //SSL
								portText.setText("443");
								break;
							case 10 : //TELNET
								portText.setText("23");
								break;
						}
						break;
				}
			}

		});

		JLabel loggingDirectoryLabel =
			FWK_Utilities.createPopupLabel(
				new StringBuffer().append(GUI_NLS.get("GUI_LABEL_LOGFILE")).append(GUI_NLS.get("GUI_LABEL_OPTIONAL")).toString());

		JTextComponent loggingDirectoryText = FWK_Utilities.createTextField("");

		JLabel clusterLabel =
			FWK_Utilities.createPopupLabel(new StringBuffer().append(GUI_NLS.get("GUI_LABEL_ADVISORCLUSTER")).append(GUI_NLS.get("GUI_LABEL_OPTIONAL")).toString());

		String fileName = "staradvi2.html";

		// In modality 3 the cluster field is labelled as a site name, and a different help page is
		// shown.
		if (userObject.iModality == 3) {
			clusterLabel =
				FWK_Utilities.createPopupLabel(
					new StringBuffer().append(GUI_NLS.get("GUI_LABEL_SITENAME")).append(GUI_NLS.get("GUI_LABEL_OPTIONAL")).toString());
			fileName = "ssstaradvi2.html";
		}
		JTextComponent clusterText = FWK_Utilities.createTextField("");

		popupPanel =
			new Object[] {
				nameLabel,
				popupCombo,
				clusterLabel,
				clusterText,
				portLabel,
				portText,
				loggingDirectoryLabel,
				loggingDirectoryText };
		boolean valsOK = false;
		// Keep asking until the advisor is started or the dialog is cancelled
		while (!valsOK) {
			FWK_Framework.useDefaultCursor();
			// Any non-zero dialog result is treated as cancel and leaves the loop without sending
			// anything.
			if (FWK_Utilities.showInputDialog(
					"admin",
					popupPanel,
					GUI_NLS.get("GUI_TITLE_START_ADVISOR"),
					fileName)
					!= 0)
				break;
			FWK_Framework.useWaitCursor();
			String command = "";
			advisorName = (String) popupCombo.getSelectedItem();
			if (advisorName != null)
				advisorName = advisorName.trim();
			portNumber =
				FWK_Utilities.getIntFromTextField(portText);
			loggingDirectoryName = loggingDirectoryText.getText().trim();
			if (advisorName == null || advisorName.equals("")) {
				FWK_Utilities.showError(
					title,
					GUI_NLS.get("ERROR_UNKNOWN_ADVISOR"));
				continue;
			}
			// Maps the display label back to the advisor's internal name before the name is used
			// in the command.
			if (advisorName.equals("Caching Proxy")) {
				advisorName = "ibmproxy";
			}
			if (portNumber == -1) {
				FWK_Utilities.showError(
					title,
					GUI_NLS.get("INVALID_PORT_NUMBER"));
				continue;
			}
			RMI_Advisor anAdvisor;
			Object nothing = null;
			clusterName = clusterText.getText().trim();
			// The key uses the same form as AdvisorTable keys. Port 80 with no cluster gives
			// "*:80", and cluster c1 gives "c1:80".
			String clusterKey = String.valueOf(portNumber);

			if (clusterName == null || clusterName.equals("")) {
				clusterKey = new StringBuffer().append("*:").append(clusterKey).toString();
			} else {
				clusterKey = new StringBuffer().append(clusterName).append(":").append(portNumber).toString();
			}

			anAdvisor = (RMI_Advisor) userObject.AdvisorTable.get(clusterKey);
			// An advisor already on that key shows an error with the port number and asks again
			// instead of sending a duplicate start.
			if (anAdvisor != null) {
				FWK_Utilities.showError(
					title,
					GUI_NLS.get(
						"ERROR_PORT_ALREADY_ADVISED",
						new Integer(portNumber)));
			} else {
				nothing = null;
				// For example, the Http advisor on port 80 with no cluster and no log file sends
				// "advisor start Http 80 " with a trailing space: the server reads a lone port as
				// every cluster, and would resolve "*" as a cluster address.
				command = new StringBuffer().append("advisor start ").append(advisorName).append(" ")
				.append(clusterName.equals("") ? String.valueOf(portNumber) : clusterKey).append(" ")
				.append(loggingDirectoryName).toString();
				((GUI_NdNode) _myTreeNode).sendCommand(command);
				valsOK = true;
			}
		}
		// Restores the default cursor on both exits from the loop, cancel or success.
		FWK_Framework.useDefaultCursor();

	}
	/**
	 * Handle the "Stop Manager" popup menu selection
	 * <B>Input:</B>  None. <BR>
	 * <B>Output:</B> None. <BR>
	 * <B>Errors:</B> None. <BR>
	 */
	public void stopManager() {
		String title;
		String message;
		String command;

		command = "manager stop";
		message = GUI_NLS.get("GUI_CONFIRM_STOPMANAGER");
		title = GUI_NLS.get("GUI_TITLE_CONFIRMATION");

		// If the configuration has changed, Yes saves first and stops only if the save succeeded,
		// No stops without saving, and any other answer does nothing. If nothing has changed, the
		// stop is sent without asking.
		if (GUI_NdUtilities.getConfigChanged(this) == true) {
			switch (FWK_Utilities.showConfirmSaveDialog(message, title)) {
				case JOptionPane.YES_OPTION :
					if (GUI_NdUtilities.saveFile(this)) {
						FWK_Framework.useWaitCursor();
						((GUI_NdNode) _myTreeNode).sendCommand(command);
						FWK_Framework.useDefaultCursor();
					}
					break;
				case JOptionPane.NO_OPTION :
					FWK_Framework.useWaitCursor();
					((GUI_NdNode) _myTreeNode).sendCommand(command);
					FWK_Framework.useDefaultCursor();
					break;
				default :
					break;
			}
		} else {
			FWK_Framework.useWaitCursor();
			((GUI_NdNode) _myTreeNode).sendCommand(command);
			FWK_Framework.useDefaultCursor();
		}
	}

	/**
	 * Handle the "Restart Manager" popup menu selection
	 * <B>Input:</B>  None. <BR>
	 * <B>Output:</B> None. <BR>
	 * <B>Errors:</B> None. <BR>
	 */
	public void restartManager() {
		// The restart is sent at once, with no confirmation.
		FWK_Framework.useWaitCursor();
		((GUI_NdNode) _myTreeNode).sendCommand("manager restart");
		FWK_Framework.useDefaultCursor();
	}

	/**
	 * Handle the "Start Logging" popup menu selection
	 * <B>Input:</B>  None. <BR>
	 * <B>Output:</B> None. <BR>
	 * <B>Errors:</B> None. <BR>
	 */
	public void startLogging() {
		FWK_Framework.useWaitCursor();
		// Unlike the other handlers, this sends through _myNdNode rather than casting _myTreeNode.
		_myNdNode.sendCommand("log start");
		FWK_Framework.useDefaultCursor();
	}

	/**
	 * Handle the "Quiesce Server" popup menu selection
	 * <B>Input:</B>  None. <BR>
	 * <B>Output:</B> None. <BR>
	 * <B>Errors:</B> None. <BR>
	 */
	public void quiesceServer() {
		RMI_Manager userObject =
			(RMI_Manager) ((GUI_NdManagerNode) _myTreeNode).getUserObject();
		Object[] panel;
		JList list;
		JScrollPane scroll;
		AbstractButton now;
		JLabel label;
		String comment;
		int errCode;
		String serverId;
		String command;
		String nowString;

		label = FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_SERVER_ID"));
		// Only servers that are not quiesced are offered, taken from the cached manager.
		list = FWK_Utilities.createList(userObject.vNotQuiescedServers);
		scroll = FWK_Utilities.createScrollPane(list);
		now = FWK_Utilities.createCheckBox("GUI_LABEL_QUIESCE_NOW", false);

		comment = GUI_NLS.get("GUI_TEXT_WHY_NOW");
		panel = new Object[] { label, scroll, now, comment };

		// In modality 4 the dialog has no "now" check box or explanation. The box is still created
		// unselected, so " now" is never added.
		if (_myNdNode.getModality() == 4) {
			panel = new Object[] { label, scroll };
		}
		FWK_Framework.useDefaultCursor();
		errCode =
			FWK_Utilities.showInputDialog(
				"admin",
				panel,
				GUI_NLS.get("GUI_TITLE_QUIESCE_SERVER"),
				"quieserv2.html");
		if (errCode == 0) {
			FWK_Framework.useWaitCursor();
			serverId = (String) list.getSelectedValue();
			if (now.isSelected()) {
				nowString = " now";
			} else {
				nowString = "";
			}
			// The command is built before the null check, but it is sent only when a server was
			// selected. For example: manager quiesce s1 now.
			command =
				new StringBuffer().append("manager quiesce ").append(serverId).append(nowString).toString();
			if (serverId == null) {
				FWK_Utilities.showError(GUI_NLS.get("GUI_TITLE_QUIESCE_SERVER"), GUI_NLS.get("ERROR_NONE_SELECTED"));
			} else {
				((GUI_NdNode) _myTreeNode).sendCommand(command);
			}
		}
		FWK_Framework.useDefaultCursor();
	}

	/**
	 * Handle the "Unquiesce Server" popup menu selection
	 * <B>Input:</B>  None. <BR>
	 * <B>Output:</B> None. <BR>
	 * <B>Errors:</B> None. <BR>
	 */
	public void unquiesceServer() {
		RMI_Manager userObject =
			(RMI_Manager) ((GUI_NdManagerNode) _myTreeNode).getUserObject();
		Object[] panel;
		JList list;
		JScrollPane scroll;
		JLabel label;
		int errCode;
		String serverId;
		String command;

		label = FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_SERVER_ID"));
		// Only servers that are quiesced are offered, so the list is empty when none are quiesced.
		list = FWK_Utilities.createList(userObject.vQuiescedServers);
		scroll = FWK_Utilities.createScrollPane(list);

		panel = new Object[] { label, scroll };
		FWK_Framework.useDefaultCursor();
		errCode =
			FWK_Utilities.showInputDialog(
				"admin",
				panel,
				GUI_NLS.get("GUI_TITLE_UNQUIESCE_SERVER"),
				"unquserv2.html");

		if (errCode == 0) {
			FWK_Framework.useWaitCursor();
			// A null selection means the user pressed OK without choosing a server, which shows an
			// error instead of sending.
			serverId = (String) list.getSelectedValue();
			command =
				new StringBuffer().append("manager unquiesce ").append(serverId).toString();
			if (serverId == null) {
				FWK_Utilities.showError(GUI_NLS.get("GUI_TITLE_UNQUIESCE_SERVER"), GUI_NLS.get("ERROR_NONE_SELECTED"));
			} else {
				((GUI_NdNode) _myTreeNode).sendCommand(command);
			}
		}
		FWK_Framework.useDefaultCursor();

	}

	/**
	 * Handle the "Stop Logging" popup menu selection
	 * <B>Input:</B>  None. <BR>
	 * <B>Output:</B> None. <BR>
	 * <B>Errors:</B> None. <BR>
	 */
	public void stopLogging() {
		// The confirmation is asked in actionPerformed before this runs, so calling this directly
		// stops logging without asking.
		FWK_Framework.useWaitCursor();
		RMI_Manager userObject =
			(RMI_Manager) ((GUI_NdManagerNode) _myTreeNode).getUserObject();

		((GUI_NdNode) _myTreeNode).sendCommand("log stop");

		FWK_Framework.useDefaultCursor();

	}

}
