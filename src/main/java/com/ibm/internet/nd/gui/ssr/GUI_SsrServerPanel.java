/*
 * Shows one SSR server's status, general settings and metric loads, all read from the
 * RMI_SSRServer held as the user object of its tree node. initializeFields must run before
 * initializePanels, because the sub-panels are built from the widgets it creates; initializeLayout
 * then stacks the title over three tabs. fill copies the server object into the widgets and the
 * metric table. Refresh fetches a new server object before filling again. Update compares the
 * widgets with that object and sends only the differences as text commands. Removal asks for
 * confirmation first, with a stronger warning when a rule of the same site still lists the server.
 */
package com.ibm.internet.nd.gui.ssr;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_MetricData;
import com.ibm.internet.nd.dns.DNS_Interface;
import com.ibm.internet.nd.framework.FWK_Framework;
import com.ibm.internet.nd.framework.FWK_SubPanel;
import com.ibm.internet.nd.framework.FWK_Table;
import com.ibm.internet.nd.framework.FWK_Utilities;
import com.ibm.internet.nd.gui.GUI_NLS;
import com.ibm.internet.nd.gui.GUI_NdHostNode;
import com.ibm.internet.nd.gui.GUI_NdInterface;
import com.ibm.internet.nd.gui.GUI_NdNode;
import com.ibm.internet.nd.gui.GUI_NdNodeInterface;
import com.ibm.internet.nd.gui.GUI_NdPanel;
import com.ibm.internet.nd.rmi.RMI_SSRRule;
import com.ibm.internet.nd.rmi.RMI_SSRServer;
import com.ibm.internet.nd.rmi.RMI_ServerInterface;
import com.ibm.internet.nd.rmi.RMI_Update;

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
import javax.swing.tree.DefaultMutableTreeNode;

public class GUI_SsrServerPanel extends GUI_NdPanel
    implements ActionListener,
       GUI_NdInterface,
       CMN_Interface, DNS_Interface
{    
    String COPYRIGHT =
       "(C) Copyright Sample Vendor 1998, All Rights Reserved.\n";
       
    // Labels for the status gathering panel.
    private JLabel _sitename;
    private JLabel _serverAddress;

    // Labels for the connection panel.
    private JLabel _total;

    // The serverStatistics table.
    private JTable _table;
    private Object[] _tableHeader;

    // General Settings fields.
    private JTextField _serverWeight;
    private JTextField _metricAddress;
    private JComboBox _statusCombo;
    
    // Default panels.
    private FWK_SubPanel _dataPanel;
    private FWK_SubPanel _protocolPanel;
    private FWK_SubPanel _variablePanel;
    private FWK_SubPanel _tablePanel;

    // Statistics panel.
    private FWK_SubPanel _statisticsPanel;

    // Configuration panel.
    private FWK_SubPanel _configurationPanel;

    // List panel.
    private FWK_SubPanel _listPanel;

    // The various button panels.
    private FWK_SubPanel _statButtonPanel;
    private FWK_SubPanel _configButtonPanel;
    private FWK_SubPanel _listButtonPanel;

    // Tabbed Pane
    private JTabbedPane _tabbedPane;

    public GUI_SsrServerPanel(GUI_NdNodeInterface node)
    {
        super(node);

        // Help page names picked up by the base panel for field help and how-do-I help.
        sFieldHelp = "sssconf2.html";
        sHowDoIHelp = "sspanel2.html";
    }

    public void initializeFields()
    {
        _sitename = FWK_Utilities.createLabel("");
        _serverAddress = FWK_Utilities.createLabel("");
        _total = FWK_Utilities.createLabel("");
        // Item order matters: index 0 is "up" and index 1 is "down", and handleUpdateEvent maps
        // the selected index back to those flags.
        _statusCombo = FWK_Utilities.createComboBox();
        _statusCombo.addItem(GUI_NLS.get("GUI_COMBO_UP"));
        _statusCombo.addItem(GUI_NLS.get("GUI_COMBO_DOWN"));
        _serverWeight = FWK_Utilities.createTextField("");
        _metricAddress = FWK_Utilities.createTextField("");

        _tableHeader = new Object[] { GUI_NLS.get("GUI_COLUMN_METRICNAME"),
                                      GUI_NLS.get("GUI_COLUMN_LOAD") };

        // Placeholder rows only; fillTable replaces the data through a cast to FWK_Table, so the
        // table made here must be of that type.
        _table = FWK_Utilities.createTable(new Object[][] { { "" },
                                                            { "" }, },
                                        _tableHeader);
    }

    public void initializePanels()
    {
        Vector labelNames = new Vector();
        Vector labelComponents = new Vector();
        Vector subPanels = new Vector();
        Vector buttons = new Vector();

        RMI_SSRServer server =
                 (RMI_SSRServer)((GUI_SsrServerNode)_myTreeNode).getUserObject();
        // Create the title panel.
        _titlePanel = new FWK_SubPanel(GUI_NLS.get("GUI_LABEL_SERVERSTATUS"),
                                       (String)null,
                                       _helpMenu,
                                       FWK_Utilities.createImageIcon(
                                       "lrgSsrServer.gif"));

        // Create the tabbed pane.
        _tabbedPane = FWK_Utilities.createTabbedPane();

        // Create the data panel.
        labelNames.addElement(GUI_NLS.get("GUI_LABEL_SITENAME"));
        labelNames.addElement(GUI_NLS.get("GUI_LABEL_SERVERADDRESS"));
        labelComponents.addElement(_sitename);
        labelComponents.addElement(_serverAddress);
        _dataPanel =
            new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_STATUS"),
                             labelNames,
                             labelComponents);

        // Create the protocol panel.
        labelNames.removeAllElements();
        labelComponents.removeAllElements();
        labelNames.addElement(GUI_NLS.get("GUI_LABEL_TOTALHITS"));
        labelComponents.addElement(_total);
        _protocolPanel =
            new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_REQUEST"),
                             labelNames,
                             labelComponents);

        // Create the variable panel.
        labelNames.removeAllElements();
        labelComponents.removeAllElements();
        labelNames.addElement(GUI_NLS.get("GUI_LABEL_SERVERWEIGHT"));
        labelNames.addElement(GUI_NLS.get("GUI_LABEL_METRICADDRESS"));
        labelNames.addElement(GUI_NLS.get("GUI_LABEL_CURRENTSTATUS"));
        labelComponents.addElement(_serverWeight);
        labelComponents.addElement(_metricAddress);
        labelComponents.addElement(_statusCombo);
        _variablePanel =
             new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_GENERALSETTINGS"),
                              labelNames,
                              labelComponents);

        // Create the table panel.
        _tablePanel =
            new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_SRVMETRICTABLE"), _table);

        // Create the button panels
        buttons.addElement(FWK_Utilities.createButton("admin",
                                                      "GUI_BUTTON_REFRESH",
                                                      this));
        _listButtonPanel = new FWK_SubPanel(buttons);
        buttons.removeAllElements();
        buttons.addElement(FWK_Utilities.createButton("admin",
                                                      "GUI_BUTTON_REFRESH",
                                                      this));
        _statButtonPanel = new FWK_SubPanel(buttons);
        buttons.removeAllElements();
        buttons.addElement(FWK_Utilities.createButton("admin",
                                                      "GUI_BUTTON_UPDATE",
                                                      this));
        _configButtonPanel = new FWK_SubPanel(buttons);
                
        // Add the panels(dataPanel and protocolPanel) to the statistics panel.
        subPanels.removeAllElements();
        subPanels.addElement(_dataPanel);
        subPanels.addElement(_protocolPanel);
        _statisticsPanel =
            new FWK_SubPanel(subPanels, _statButtonPanel);

        // Add the panel(variablePanel) to the configuration panel.
        subPanels.removeAllElements();
        subPanels.addElement(_variablePanel);
        _configurationPanel =
            new FWK_SubPanel(subPanels, _configButtonPanel);
        
        // Add the panel(tablePanel) to the lists panel.
        subPanels.removeAllElements();
        subPanels.addElement(_tablePanel);
        _listPanel = new FWK_SubPanel(subPanels,
                                      _listButtonPanel,
                                      true);
    }

    public void initializeLayout()
    {
        // Vertical stack, with the title panel above the tabbed pane.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(_titlePanel);
        add(_tabbedPane);
        _tabbedPane.addTab(GUI_NLS.get("GUI_TAB_CURRENT_STATS"),
                           null,
                           _statisticsPanel);
        _tabbedPane.addTab(GUI_NLS.get("GUI_TAB_CONFIG_SETTINGS"),
                           null,
                           _configurationPanel);
        _tabbedPane.addTab(GUI_NLS.get("GUI_TAB_LISTS"),
                           null,
                           _listPanel);
        // Opens on the current statistics tab, the first one added.
        _tabbedPane.setSelectedIndex(0);
    }

    public void fill()
    {
        // The base fill runs first, then every widget is reset from the server object currently
        // attached to the node.
        super.fill();

        RMI_SSRServer server =
            (RMI_SSRServer)((GUI_SsrServerNode)_myTreeNode).getUserObject();

        // Put the server address in the titlePanel argument
        // for the localized title format string
        _titlePanel.setTitleArg(server.Address);

        // Set the Server Icon for the titlePanel
        _titlePanel.setIcon(FWK_Utilities.createImageIcon("lrgServer.gif"));

        // Status
        this._sitename.setText(server.Site);
        this._serverAddress.setText(server.Address);

        // Connections
        this._total.setText(String.valueOf(server.TotalConnections));

        // General Settings
        this._serverWeight.setText(String.valueOf(server.Weight));
        this._metricAddress.setText(server.MetricAddress);
        // The combo is selected by its localized text, which matches only because initializeFields
        // added the same GUI_NLS strings.
        if (server.Status)
        {
            this._statusCombo.setSelectedItem(GUI_NLS.get("GUI_COMBO_UP"));
        }
        else
        {
            this._statusCombo.setSelectedItem(GUI_NLS.get("GUI_COMBO_DOWN"));
        }

        // Server Statistics
        fillTable();
    }

    /**
     * The table always starts with cpuload and memload rows, followed by one row per metric in
     * MetricData order; e.g. three metrics give a 5x2 array. With no metrics, the else branch
     * builds just the two fixed rows.
     */
    public void fillTable()
    {
        RMI_SSRServer server =
            (RMI_SSRServer)((GUI_SsrServerNode)_myTreeNode).getUserObject();
        
        Enumeration e = server.MetricData.elements();   
        Object[][] data = null;
        int i = 0;

        if (e.hasMoreElements())
        {
            // Two extra rows make room for the fixed cpuload and memload entries ahead of the
            // metric rows.
            data = new Object[server.MetricData.size()+2][2];
            data[i][0] = "cpuload";
            data[i][1] = String.valueOf(server.CpuLoad);
            i++;
            data[i][0] = "memload";
            data[i][1] = String.valueOf(server.MemLoad);
            i++;

            CMN_MetricData md;
            while (e.hasMoreElements())
            {
                md = (CMN_MetricData)e.nextElement();
                data[i][0] = md.getName();
                data[i][1] = String.valueOf(md.getMetricLoad());
                i++;
            }
        }
        else
        {
            data = new Object[2][2];
            data[0][0] = "cpuload";
            data[0][1] = String.valueOf(server.CpuLoad);
            data[1][0] = "memload";
            data[1][1] = String.valueOf(server.MemLoad);
        }
       ((FWK_Table)_table).setNewData(data);
    }

    /**
     * Dispatches on the action command string; the wait cursor covers the remote work for update
     * and refresh.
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
            FWK_Framework.useWaitCursor();
            // The fresh server object has to replace the old one before fill reads it, or the
            // panel would redisplay stale values.
            getLatestInfo();
            fill();
            FWK_Framework.useDefaultCursor();
        }
        else if (e.getActionCommand().equals("GUI_POPUP_REMOVESERVER"))
        {
             int answer = 1;
             String message = null;
             // Chooses the confirmation text; the server is removed only when the dialog returns
             // 0.
             boolean serverInRule = isServerInRule();
             if (serverInRule)
             {
                 message = GUI_NLS.get("GUI_CONFIRM_REMOVESERVER_IN_RULE");
             }
             else
             {
                 message = GUI_NLS.get("GUI_CONFIRM_REMOVESERVER");
             }

             answer = FWK_Utilities.showConfirmDialog(message,
                GUI_NLS.get("GUI_TITLE_CONFIRMATION"));
             if (0 == answer)
             {
                 removeServer();
             }
        }
    }

    /**
     * Builds both commands before sending anything, so a validation error in the settings also
     * stops a pending status change. The status command gets a throwaway buffer because the up and
     * down branches of getCommand never append errors. When both commands are sent, the set
     * command goes first.
     */
    public void handleUpdateEvent()
    {
        StringBuffer sbError = new StringBuffer("");
        String cmd1 = "";
        String title = GUI_NLS.get("GUI_TITLE_UPDATE");
        String sCmdFlag = "";
        String cmd2;

        // Retrieve the data from the server and create commands to execute.
        if (_statusCombo.getSelectedIndex() == 0)
            sCmdFlag = "up";
        else
            sCmdFlag = "down";
        cmd1 = getCommand(sCmdFlag, new StringBuffer(""));
        cmd2 = getCommand("set", sbError);
        // A non-empty buffer means getCommand rejected a value, such as a negative weight; nothing
        // is sent.
        if (!sbError.toString().equals("")) //errors may have occurred
        {
            FWK_Utilities.showError(title,sbError.toString());
        }
        else
        {
            // An empty string means no setting differs from the server object.
            if (!cmd2.equals(""))
            {
                ((GUI_NdNode)_myTreeNode).sendCommand(cmd2);
            }
            // Update only if control up or down has been set
            if (!cmd1.trim().equals(""))
            {
                ((GUI_NdNode)_myTreeNode).sendCommand(cmd1);
            }
        }
    }

    public void getLatestInfo()
    {
        // Asks the host's RMI interface for the server again by site and address. On
        // RemoteException the host node handles the lost connection and the old object stays
        // attached.
        super.getLatestInfo();
        GUI_SsrServerNode node =
            (GUI_SsrServerNode)_myTreeNode;
        RMI_SSRServer oldServer =
            (RMI_SSRServer)node.getUserObject();
        RMI_ServerInterface server =
            node.getServerInterface();
        RMI_SSRServer newServer = null;

        try
        {
            newServer =
                server.getSSRServer(oldServer.Site,
                                    oldServer.Address);
            _myTreeNode.updateUserObject(newServer);
        }
        catch (RemoteException re)
        {
            ((GUI_NdHostNode)(node.getMyHostNode())).handleConnectionLoss();
        }
    }

    //
    // Builds the server command for sCmdFlag; validation errors are
    // appended to sbError.
    //
    public String getCommand(String sCmdFlag, StringBuffer sbError)
    {
        // Every command starts with "server <flag> <site>:<address> ". For "set", only changed
        // values are appended; e.g. a weight changed from 5 to 8 with the metric address unchanged
        // yields "server set <site>:<address> weight 8 ". "up" and "down" return the bare base
        // only when the status would change, and an unrecognised flag returns "".
        String command = "";
        RMI_SSRServer server =
            (RMI_SSRServer)((GUI_SsrServerNode)_myTreeNode).getUserObject();
        String baseCmd =
        new String("server " + sCmdFlag +
                   " " + server.Site +
                   ":" + server.Address + " ");
        int tmpInt = -1;
        String tmpStr = "";
        if (sCmdFlag.equals("remove"))
          command = baseCmd;
        else if (sCmdFlag.equals("set"))
        {
            tmpInt = FWK_Utilities.getIntFromTextField(_serverWeight);
            // Weight is validated only when it differs from the stored value; a negative value
            // adds an error and leaves the weight out of the command.
            if (tmpInt != server.Weight)
            {
                if (tmpInt < 0)
                    sbError.append(GUI_NLS.get("INVALID_SERVER_WEIGHT"));
                else
                    command += "weight " + tmpInt + " ";
            }
            tmpStr = _metricAddress.getText().trim();
            // The field is trimmed before comparing, so padding spaces alone do not count as a
            // change.
            if (!tmpStr.equals(server.MetricAddress))
            {
                command += "metricaddress " + tmpStr + " ";
            }
            // The prefix is added only when a setting changed, so callers can test for "" to skip
            // sending.
            if (!command.equals(""))
            {
                command = baseCmd + command;
            }
        }
        else if (sCmdFlag.equals("up"))
        {
            // Up is sent only when the server is currently down.
            if (server.Status == true)
                command = "";
            else
                command = baseCmd;
        }
        else if (sCmdFlag.equals("down"))
        {
            // Down is sent only when the server is currently up.
            if (server.Status == false)
                command = "";
            else
                command = baseCmd;
        }        
        return command;
    }

    public void removeServer()
    {
        RMI_SSRServer server =
            (RMI_SSRServer)((GUI_SsrServerNode)_myTreeNode).getUserObject();
        
        String site = server.Site;
        String address = server.Address;
        // Built directly here, without the trailing space that getCommand adds to its base
        // command.
        String command = "server remove " + site + ":" + address;
        ((GUI_NdNode)_myTreeNode).sendCommand(command);
        FWK_Framework.useDefaultCursor();
    }

    /**
     * Scans the sibling nodes under the parent site node, treating only children with update id 15
     * as rules. It returns true at the first rule whose ServerTable has this server's address as a
     * key. The cast requires the parent to be a GUI_SsrSiteNameNode, and every sibling's user
     * object must be an RMI_Update.
     */
    public boolean isServerInRule()
    {
        boolean inRule = false;
        GUI_SsrRuleNode tempNode = null;
        DefaultMutableTreeNode tempNode2 = null;
        Object obj = null;
        GUI_SsrServerNode serverNode = (GUI_SsrServerNode)_myTreeNode;
        RMI_SSRServer server =
             (RMI_SSRServer)serverNode.getUserObject();
        String serverAddress =server.Address;
        GUI_SsrSiteNameNode siteNameNode = (GUI_SsrSiteNameNode)(_myTreeNode.getParent());
        Enumeration rules = siteNameNode.children();
        RMI_SSRRule rule = null;
        while (rules.hasMoreElements())
        {    
            tempNode2 =(DefaultMutableTreeNode)rules.nextElement();
            obj = tempNode2.getUserObject();
            // Id 15 is the same value GUI_SsrSiteNameNode.addChildNode uses to build rule nodes;
            // server siblings, with id 14, are skipped.
            if (((RMI_Update)obj).getId() == 15) //make sure it is an SSRRule
            {
                rule = (RMI_SSRRule)obj;
                inRule = rule.ServerTable.containsKey(serverAddress);
                if (inRule)
                  break;
            }
        }
        return inRule;
    }
}
