/*
 * Shows and edits one advisor, whose data is the RMI_Advisor stored as its tree node's user
 * object. initializeFields creates the widgets, initializePanels groups them into titled
 * sub-panels, and initializeLayout places those in two tabs; initializePanels reads the fields, so
 * it needs initializeFields to have run first. fill copies the cached advisor into the widgets and
 * the server table. Refresh fetches a new advisor over RMI before calling fill. Update has
 * getCommand compare each widget with the cached advisor, then sends one text command for each
 * changed setting, but only when no field failed validation.
 */
package com.ibm.internet.nd.gui;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.framework.FWK_Framework;
import com.ibm.internet.nd.framework.FWK_LogSizePanel;
import com.ibm.internet.nd.framework.FWK_SubPanel;
import com.ibm.internet.nd.framework.FWK_Table;
import com.ibm.internet.nd.framework.FWK_TimeoutPanel;
import com.ibm.internet.nd.framework.FWK_Utilities;
import com.ibm.internet.nd.manager.MGR_MetricRecord;
import com.ibm.internet.nd.rmi.RMI_Advisor;
import com.ibm.internet.nd.rmi.RMI_SSRServer;
import com.ibm.internet.nd.rmi.RMI_ServerInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * There is an instance of this class for every advisor tree node.
 * Note that this is a panel through which actual configuration of a node is accomplished.
 *
 * @see GUI_NdAdvisorNode
 * @see GUI_NdPanel
 * @see GUI_NdNode
 *
 */
public class GUI_NdAdvisorPanel extends GUI_NdPanel implements ActionListener, GUI_NdInterface, CMN_Interface
{
    String COPYRIGHT = "(C) Copyright Example Corporation 1998, All Rights Reserved.\n";


    //------------- private local variables --------------
    private JLabel         _name;
    private JLabel         _port;
    private JLabel         _logFile;
    private FWK_LogSizePanel  _logSize;
    private JTextField     _interval;
    private FWK_TimeoutPanel  _timeout;
    private JTextField     _timeoutConnect;
    private JTextField     _timeoutReceive;
    private JComboBox      _logLevelCombo;

    private JTable      _table;
    private Object[]    _tableHeader;

    private FWK_SubPanel      _dataPanel;
    private FWK_SubPanel      _variablePanel;
    private FWK_SubPanel      _variablePanel2;
    private FWK_SubPanel      _tablePanel;
    private FWK_SubPanel      _statisticsPanel;
    private FWK_SubPanel      _configurationPanel;
    private FWK_SubPanel      _statButtonPanel;
    private FWK_SubPanel      _configButtonPanel;

    private JTabbedPane _tabbedPane;


    //------------- public constructor --------------------

   /**
    * Constructs a GUI_NdAdvisorPanel for specified node
    *
    * @param guinni  a GUI_NdNodeInterface for the specified node
    */
    public GUI_NdAdvisorPanel(GUI_NdNodeInterface guinni)
    {
        super(guinni);

        // Modality 3 and modality 4 each get their own pair of help pages, and every other
        // modality uses the default pair.
        switch (_myNdNode.getModality())
        {
            case 3:
                sFieldHelp = "ssadvi2.html";
                sHowDoIHelp = "ssadvpnl2.html";
                break;
            case 4:
                sFieldHelp = "caconf2.html";
                sHowDoIHelp = "capanel2.html";
                break;
            default:
                sFieldHelp = "aconf2.html";
                sHowDoIHelp = "apanel2.html";
                break;
        }
    }

   /**
    * Instantiates the various components
    */
    public void initializeFields()
    {

        _name = FWK_Utilities.createLabel("");
        _port = FWK_Utilities.createLabel("");
        _logFile = FWK_Utilities.createLabel("");

        _logSize = new FWK_LogSizePanel();
	_interval = FWK_Utilities.createTextField("");
        _timeout = new FWK_TimeoutPanel();
        _timeoutConnect = FWK_Utilities.createTextField("");
        _timeoutReceive = FWK_Utilities.createTextField("");

        // Item positions are the log levels 0 to 5: fill selects by advisor.iLogLevel and
        // getCommand sends the selected index. A cached level outside 0..5 makes setSelectedIndex
        // throw IllegalArgumentException.
        _logLevelCombo = FWK_Utilities.createComboBox();
        _logLevelCombo.addItem(GUI_NLS.get("GUI_LOG_LEVEL_0_NONE"));
        _logLevelCombo.addItem(GUI_NLS.get("GUI_LOG_LEVEL_1_MINIMAL"));
        _logLevelCombo.addItem(GUI_NLS.get("GUI_LOG_LEVEL_2_BASIC"));
        _logLevelCombo.addItem(GUI_NLS.get("GUI_LOG_LEVEL_3_MODERATE"));
        _logLevelCombo.addItem(GUI_NLS.get("GUI_LOG_LEVEL_4_ADVANCED"));
        _logLevelCombo.addItem(GUI_NLS.get("GUI_LOG_LEVEL_5_VERBOSE"));

        // Modality 3 gets site and address columns, matching fillTable, which reads RMI_SSRServer
        // records in that modality and metric records otherwise.
        if (_myNdNode.getModality() != 3)
            _tableHeader = new Object[] { GUI_NLS.get("GUI_COLUMN_CLUSTER"),
                GUI_NLS.get("GUI_COLUMN_SERVERID"), GUI_NLS.get("GUI_COLUMN_LOAD")};
        else
            _tableHeader = new Object[] { GUI_NLS.get("GUI_COLUMN_SITENAME"),
                GUI_NLS.get("GUI_COLUMN_ADDRESS"), GUI_NLS.get("GUI_COLUMN_LOAD")};

        // Two blank rows are shown until fillTable runs, the same placeholder fillTable uses when
        // there are no records.
        _table = FWK_Utilities.createTable(new Object[][] { {"", "", ""},{"", "", ""}}, _tableHeader);
    }


   /**
    * Instantiates the various subpanels that will be used on this tree node panel
    */
    public void initializePanels()
    {
        // These four Vectors are reused for every sub-panel and are cleared before each refill, so
        // one panel's entries do not carry into the next.
        Vector labels = new Vector();
        Vector values = new Vector();
        Vector panels = new Vector();
        Vector buttons = new Vector();

        _titlePanel = new FWK_SubPanel(GUI_NLS.get("GUI_LABEL_ADVISORSTATUS"), (String) null, _helpMenu,
            FWK_Utilities.createImageIcon("lrgAdvisor.gif"));

        _tabbedPane = FWK_Utilities.createTabbedPane();

        // Labels and values pair by position, so the name label sits beside the name field, and so
        // on.
        labels.addElement(GUI_NLS.get("GUI_LABEL_ADVISORNAME"));
        labels.addElement(GUI_NLS.get("GUI_LABEL_PORTNUMBER"));
        labels.addElement(GUI_NLS.get("GUI_LABEL_LOGFILE"));
        values.addElement(_name);
        values.addElement(_port);
        values.addElement(_logFile);
        _dataPanel = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_STATUS"), labels, values);

        // Variable Fields

        labels.removeAllElements();
        values.removeAllElements();

        labels.addElement(GUI_NLS.get("GUI_LABEL_INTERVAL"));
        labels.addElement(GUI_NLS.get("GUI_LABEL_TIMEOUT"));
        labels.addElement(GUI_NLS.get("GUI_LABEL_TIMEOUT_CONNECT"));
        labels.addElement(GUI_NLS.get("GUI_LABEL_TIMEOUT_RECEIVE"));
        values.addElement(_interval);
        values.addElement(_timeout);
        values.addElement(_timeoutConnect);
        values.addElement(_timeoutReceive);

        _variablePanel = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_GENERALSETTINGS"), labels, values);

        labels.removeAllElements();
        values.removeAllElements();

        labels.addElement(GUI_NLS.get("GUI_LABEL_ADV_LOGGINGLEVEL"));
        labels.addElement(GUI_NLS.get("GUI_LABEL_ADV_MAXLOGSIZE"));
        values.addElement(_logLevelCombo);
        values.addElement(_logSize);

        _variablePanel2 = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_LOGSETTINGS"), labels, values);

        _tablePanel = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_SERVERDATA"), _table);

        // The key given to each button is the same string that actionPerformed tests for, and this
        // panel receives the events.
        buttons.addElement(FWK_Utilities.createButton("admin", "GUI_BUTTON_REFRESH", this));
        _statButtonPanel = new FWK_SubPanel(buttons);
        buttons.removeAllElements();
        buttons.addElement(FWK_Utilities.createButton("admin", "GUI_BUTTON_UPDATE", this));
        _configButtonPanel = new FWK_SubPanel(buttons);

        panels.removeAllElements();
        panels.addElement(_dataPanel);
        panels.addElement(_tablePanel);

        // The statistics tab holds the status data and the server table with Refresh, and the
        // configuration tab holds both settings groups with Update.
        _statisticsPanel = new FWK_SubPanel(panels, _statButtonPanel, true);

        panels.removeAllElements();
        panels.addElement(_variablePanel);
        panels.addElement(_variablePanel2);

        _configurationPanel = new FWK_SubPanel(panels, _configButtonPanel);

    }

   /**
    * Initializes GUI layout of various sub containers
    */
    public void initializeLayout()
    {
        // A vertical box puts the title panel above the tabs.
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.add(_titlePanel);
        this.add(_tabbedPane);

        _tabbedPane.addTab(GUI_NLS.get("GUI_TAB_CURRENT_STATS"), null, _statisticsPanel);
        _tabbedPane.addTab(GUI_NLS.get("GUI_TAB_CONFIG_SETTINGS"), null, _configurationPanel);
        // The statistics tab is the one shown at first.
        _tabbedPane.setSelectedIndex(0);

    }


   /**
    * Updates the table on the advisor panel
    */
    public void fillTable()
    {
        int i;
        MGR_MetricRecord record;
        RMI_SSRServer server;
        Enumeration e;
        // The cached advisor on the tree node is read here, so the table shows whatever
        // getLatestInfo last stored and does not query the server itself.
        RMI_Advisor advisor = (RMI_Advisor)((GUI_NdAdvisorNode)_myTreeNode).getUserObject();
        Vector records = advisor.vRecords;
        Object[][] tbldata;

        // A null or empty record list falls back to the two blank placeholder rows.
        if ((records != null) && (records.size() > 0))
        {
            e = advisor.vRecords.elements();
            i = 0;
            // The table gets one row per record and three columns. For example, two records give a
            // 2x3 array, and i runs through 0 and 1.
            tbldata = new Object[records.size()][3];

            while (e.hasMoreElements())
            {
                // The elements must be RMI_SSRServer in modality 3 and MGR_MetricRecord otherwise;
                // an element of the other type throws ClassCastException.
                if (_myNdNode.getModality() == 3)
                {
                    server = (RMI_SSRServer)e.nextElement();
                    tbldata[i][0] = server.Site;
                    tbldata[i][1] = server.Address;
                    // The post-increment in the last cell moves to the next row only after all
                    // three cells of this row are set.
                    tbldata[i++][2] = new Integer(server.PortLoad);
                }
                else
                {
                    record = (MGR_MetricRecord)e.nextElement();
                    tbldata[i][0] = record.getCluster().toString();
                    tbldata[i][1] = record.getHost().toString();
                    tbldata[i++][2] = new Integer(record.getLoad());
                }
            }
        }
        else
            tbldata = new Object[][] { {"", "", ""},{"", "", ""}};

        ((FWK_Table)_table).setNewData(tbldata);
    }

   /**
    * Updates this panel with current status of this panel's node
    */
    public void fill()
    {
        // The superclass fill runs first, before this panel's own fields are filled.
        super.fill();

        String msg;
        RMI_Advisor advisor = (RMI_Advisor) ((GUI_NdAdvisorNode)_myTreeNode).getUserObject();
        String name = advisor.sName;

        // One advisor name is replaced by a display label, and that label is used for both the
        // title and the name field.
        if (name.equals("ibmproxy"))
            name = "Caching Proxy";

        // The title argument is "name:port", for example "x:80" for an advisor named x on port 80.
        _titlePanel.setTitleArg(name+":"+String.valueOf(advisor.iAdviseOnPort));

        _name.setText(name);
        _port.setText(String.valueOf(advisor.iAdviseOnPort));
        _logFile.setText(String.valueOf(advisor.sLogFileName));

        _logLevelCombo.setSelectedIndex(advisor.iLogLevel);

        int logsize = advisor.iLogSize;
        _logSize.setValue(logsize);

        msg = String.valueOf(advisor.iInterval);
        _interval.setText(msg);

        // Millisecond timeouts are shown in whole seconds by integer division, so 2500 ms shows as
        // 2. getCommand compares against the same truncated value, which means leaving 2 in the
        // field sends nothing.
        msg = String.valueOf(advisor.iTimeoutConnectMs/1000);
        _timeoutConnect.setText(msg);

        msg = String.valueOf(advisor.iTimeoutReceiveMs/1000);
        _timeoutReceive.setText(msg);

        int x = advisor.iTimeout;
        _timeout.setValue(x);

        // The table is refreshed last, from the same cached advisor.
        fillTable();

    }

   /**
    * New action performed method.
    *
    * @param  e      the event to be processed
    */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getActionCommand().equals("GUI_BUTTON_UPDATE"))
        {
            FWK_Framework.useWaitCursor();
            handleUpdateEvent();
            FWK_Framework.useDefaultCursor();
        }
        else if (e.getActionCommand().equals("GUI_BUTTON_REFRESH"))
        {
            // New data is fetched before fill, so the redraw shows the server's current values
            // instead of the cached ones.
            FWK_Framework.useWaitCursor();
            // Get latest info before redrawing
            getLatestInfo();
            this.fill();
            FWK_Framework.useDefaultCursor();
        }
        else if (e.getActionCommand().equals("GUI_POPUP_STOPADVISOR"))
        {
            // The advisor is stopped only when the dialog returns 0; any other result does
            // nothing.
            if (FWK_Utilities.showConfirmDialog(GUI_NLS.get("GUI_CONFIRM_STOPADVISOR"),
                                                GUI_NLS.get("GUI_TITLE_CONFIRMATION")) == 0)
              stopAdvisor();
        }

    }


   /**
    * Processes any change(s) made to first page values.
    */
    public void handleUpdateEvent()
    {
        // getCommand returns a non-empty string only for a valid, changed setting, and it appends
        // a message to errorList for each invalid field.
        String msg = "";
        StringBuffer errorList = new StringBuffer("");
        String title = GUI_NLS.get("GUI_TITLE_UPDATE");
        Vector commandList = new Vector();
        Enumeration e;

        // Set polling interval command if changed
        msg = getCommand("interval", errorList);
        if (!msg.equals(""))
        {
            commandList.addElement(msg);
        }

        // Set Advisor logging level command if changed
        msg = getCommand("loglevel", new StringBuffer(""));
        if (!msg.equals(""))
        {
            commandList.addElement(msg);
        }

        // Set Advisor max log file size command if changed
        msg = getCommand("logsize", errorList);
        if (!msg.equals(""))
        {
            commandList.addElement(msg);
        }

        // Set Advisor timeout
        msg = getCommand("timeout", errorList);
        if (!msg.equals(""))
        {
            commandList.addElement(msg);
        }

        // Set Advisor Connect Timeout
        msg = getCommand("connecttimeout", errorList);
        if (!msg.equals(""))
        {
            commandList.addElement(msg);
        }

        // Set Advisor Receive Timeout
        msg = getCommand("receivetimeout", errorList);
        if (!msg.equals(""))
        {
            commandList.addElement(msg);
        }

        // A single invalid field blocks every command, including the valid changes. All the
        // messages are shown together, one per line.
        if (!(errorList.toString().equals("")))
        {
            FWK_Utilities.showError(title, errorList.toString());
        }
        else
        {
            // Commands are sent one at a time in the order they were built: interval, log level,
            // log size, timeout, connect timeout, receive timeout.
            if (commandList.size() > 0)
            {
                e = commandList.elements();
                while (e.hasMoreElements())
                {
                    msg = (String) e.nextElement();
                    ((GUI_NdNode) _myTreeNode).sendCommand(msg);
                }
            }

        }

    }


    /**
     * Fetches a fresh advisor from the server interface, keyed by the cached advisor's
     * sClusterPort, and stores it as the node's user object. On RemoteException the node's host
     * handles the connection loss, and the cached advisor stays as it was.
     */
    public void getLatestInfo()
    {
        super.getLatestInfo();

        GUI_NdAdvisorNode node = (GUI_NdAdvisorNode)_myTreeNode;
        String portStr = ((RMI_Advisor)node.getUserObject()).sClusterPort;
        RMI_ServerInterface server = node.getServerInterface();

        try {
            RMI_Advisor advisor = server.getAdvisor(portStr);
            // Replacing the user object means later fill and getCommand calls compare against the
            // fetched values.
            _myTreeNode.updateUserObject((Object)advisor);
        } catch(RemoteException ex) {
            GUI_NdHostNode hostNode = (GUI_NdHostNode)node.getMyHostNode();
            hostNode.handleConnectionLoss();
        }

    }



   /**
    * Creates a command line string to effect a change.
    *
    * @param  aCommand      the type of command
    * @param  errors        any error(s) that have occurred in session
    * @return               the command string, or an empty string if nothing changed
    */
    public String getCommand(String aCommand, StringBuffer errors)
    {
        // theCommand collects only the new value; if it stays empty, no command is returned.
        String theCommand = "";
        String prefix;
        String msg = "";
        int param;

        RMI_Advisor advisor = (RMI_Advisor) ((GUI_NdAdvisorNode)_myTreeNode).getUserObject();

        // A remove request is handled the same way as stop.
        if (aCommand.equals("remove"))
            aCommand = "stop";

        // The prefix ends in a space so that a value can be appended directly. For example,
        // interval 7 for name N and display name D gives "advisor interval N D 7".
        prefix = ("advisor "+aCommand+" "+advisor.sName+" "+advisor.sDisplayName+" ");

        // Stopping takes no further options
        if (aCommand.equals("stop"))
            return prefix;

        // set polling interval
        if (aCommand.equals("interval"))
        {
            param = FWK_Utilities.getIntFromTextField(_interval);
            // A result of -1 from the text field is treated as invalid input and recorded as an
            // error instead of being sent.
            if (param == -1)
            {
                msg = GUI_NLS.get("INVALID_ADVISOR_INTERVAL");
                errors.append(msg+"\n");
            }
            else if (param != advisor.iInterval)
                theCommand += param;

        }

        // set Advisor log level
        else if (aCommand.equals("loglevel"))
        {
            param = _logLevelCombo.getSelectedIndex();
            // A combo selection is always one of the listed levels, so no check is needed here.
            if (param != advisor.iLogLevel)
                theCommand += param;

        }

        // set Advisor max log size
        else if (aCommand.equals("logsize"))
        {
            msg = (String)_logSize.getValue();
            // A cached size of -1 stands for unlimited, so the panel's unlimited text is sent only
            // when the cached advisor is not already unlimited.
            if (_logSize.isUnlimited())
            {
                if (advisor.iLogSize != -1)
                    theCommand += msg;
            }
            else
            {
                param = FWK_Utilities.getIntFromString(msg);
                if (param == -1)
                {
                    msg = GUI_NLS.get("INVALID_ADVISOR_LOGSIZE");
                    errors.append(msg + "\n");
                }
                else if (param != advisor.iLogSize)
                    theCommand += param;
            }
        }


        // Advisor timeout
        else if (aCommand.equals("timeout"))
        {
            msg = (String) _timeout.getValue();
            if (_timeout.isUnlimited())
            {
                if (advisor.iTimeout != 0)
                    theCommand += msg;
            }
            else
            {
                param = FWK_Utilities.getIntFromString(msg);
                // Both -1 and 0 are rejected for a limited timeout, because a cached iTimeout of 0
                // is the unlimited case handled above.
                if ((param == -1) || (param == 0))
                {
                    msg = GUI_NLS.get("INVALID_ADVISOR_TIMEOUT");
                    errors.append(msg + "\n");
                }
                else if (param != advisor.iTimeout)
                    theCommand += param;
            }
        }

        // Advisor connect timeout, in seconds
        else if (aCommand.equals("connecttimeout"))
        {
            param = FWK_Utilities.getIntFromTextField(_timeoutConnect);
            // Any value below 1 is rejected, including the -1 that marks unparseable input. The
            // value sent is in seconds.
            if (param < 1)
            {
                msg = GUI_NLS.get("INVALID_ADVISOR_CONNECT_TIMEOUT");
                errors.append(msg+"\n");
            }
            else if (param != advisor.iTimeoutConnectMs/1000)
                theCommand += param;

        }

        // Advisor receive timeout, in seconds
        else if (aCommand.equals("receivetimeout"))
        {
            param = FWK_Utilities.getIntFromTextField(_timeoutReceive);
            if (param < 1)
            {
                msg = GUI_NLS.get("INVALID_ADVISOR_RECEIVE_TIMEOUT");
                errors.append(msg+"\n");
            }
            else if (param != advisor.iTimeoutReceiveMs/1000)
                theCommand += param;

        }

        // The prefix is added only when there is a value. Unchanged settings, invalid settings and
        // unknown command names all return "".
        if (!theCommand.equals(""))
            theCommand =  prefix + theCommand;

        return theCommand;
    }


/**
    * Handles stopping Advisor given for selected Advisor node
    */
    public void stopAdvisor()
    {
        String msg;
        FWK_Framework.useWaitCursor();

        RMI_Advisor advisor = (RMI_Advisor) ((GUI_NdAdvisorNode)_myTreeNode).getUserObject();
        // This stop command has no trailing space, unlike the one getCommand builds for stop. The
        // wait cursor is shown around the send.
        msg = "advisor stop "+advisor.sName+" "+advisor.sDisplayName;

        ((GUI_NdNode) _myTreeNode).sendCommand(msg);

        FWK_Framework.useDefaultCursor();
    }

}
