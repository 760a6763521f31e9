/*
 * Shows one site name, held as the user object of its tree node, across four tabs, and turns the
 * user's edits into text commands sent through that node. fill and fillTable copy the node's
 * current site name into the fields, sliders and tables. That same object is the baseline that
 * getCommand compares against, so only changed values end up in a command. actionPerformed
 * dispatches on the action command string: Update runs getCommand twice, first for metric
 * proportions and then for settings; Refresh fetches a new site name and then refills. The add and
 * remove dialogs loop until their input passes local checks or the user cancels. initializePanels
 * uses the components that initializeFields creates, and initializeLayout adds the panels that
 * initializePanels builds, so these three must run in that order.
 */
package com.ibm.internet.nd.gui.ssr;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_MetricEntry;
import com.ibm.internet.nd.dns.DNS_Interface;
import com.ibm.internet.nd.framework.FWK_Framework;
import com.ibm.internet.nd.framework.FWK_Interface;
import com.ibm.internet.nd.framework.FWK_Slider;
import com.ibm.internet.nd.framework.FWK_SubPanel;
import com.ibm.internet.nd.framework.FWK_Utilities;
import com.ibm.internet.nd.gui.GUI_NLS;
import com.ibm.internet.nd.gui.GUI_NdHostNode;
import com.ibm.internet.nd.gui.GUI_NdNode;
import com.ibm.internet.nd.gui.GUI_NdNodeInterface;
import com.ibm.internet.nd.gui.GUI_NdPanel;
import com.ibm.internet.nd.gui.GUI_NdUtilities;
import com.ibm.internet.nd.rmi.RMI_NameServer;
import com.ibm.internet.nd.rmi.RMI_Response;
import com.ibm.internet.nd.rmi.RMI_SSRRule;
import com.ibm.internet.nd.rmi.RMI_SSRServer;
import com.ibm.internet.nd.rmi.RMI_ServerInterface;
import com.ibm.internet.nd.rmi.RMI_SiteName;
import com.ibm.internet.nd.server.SRV_HaInterface;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

/**
 * Displays controls for viewing and changing a site name.
 * <br>
 *
 * <b>Overview</b><br>
 * <br>
 * This public class shows the status, general and proximity settings,
 * proportions, system metrics, servers and rules of the site name it belongs to,
 * in the tabs of a JTabbedPane.<br>
 * <br>
 * When the user changes values and presses a button, this class builds the
 * matching command string and sends it through the site name's tree node.
 * If a value is invalid, an error is shown to the user instead.<br>
 * <br>
 * The following errors can be shown when updating:<br>
 * <ul>
 *    <li><b>The Weight Bound value must ...</b> because the value was invalid.<br>
 *    <li><b>The TTL must ...</b> because the value was invalid. <br>
 *    <li><b>The Sticky Time value must ...</b> because the value was invalid. <br>
 *    <li><b>The Proximity Cache Lifetime value must ...</b> because the value was invalid. <br>
 *    <li><b>The Proximity Percent value must ...</b> because the value was invalid. <br>
 * </ul>
 * <br>
 * @see        com.ibm.internet.nd.gui.ssr.GUI_SsrSiteNameNode
 *
 */



public class GUI_SsrSiteNamePanel extends GUI_NdPanel
    implements ActionListener, CMN_Interface, SRV_HaInterface, DNS_Interface {
    String COPYRIGHT = "(C) Copyright Example Vendor 1998, All Rights Reserved.\n";


    /**
     * Header label showing the site name's host name; fill sets it to the same text as the title
     * argument.
     */
    private JLabel                _hostname;
    private JLabel                _numServers;
    private JLabel                _numRules;
    /**
     * Shows the advised port number, or the fixed text None when the stored port is -1.
     */
    private JLabel                _advisedOnPort;
    /**
     * fillTable replaces this table object each time it runs, so removeChild and getCommand always
     * read the most recently built table rather than the one made in initializeFields.
     */
    private JTable                _serverTable;
    private JTable                _ruleTable;
    /**
     * Column 0 holds metric names and column 1 holds whole percents; getCommand reads both columns
     * back when building the metric proportions command.
     */
    private JTable                _metricTable;
    private Object []             _serverHeader;
    private Object []             _ruleHeader;
    private Object []             _metricHeader;
    /**
     * Enabled by fillTable only when the site name has at least one system metric, so removeMetric
     * is reached only while real metric rows are shown.
     */
    private JButton               _metricRemoveButton;
    private JTextField            _weightBound;
    private JTextField            _stickyTime;
    private JTextField            _cacheLife;
    private JTextField            _proxPercent;
    private JTextField            _ttl;
    /**
     * Index 0 is Yes and index 1 is No, following the order the items are added; getCommand relies
     * on index 0 meaning yes.
     */
    private JComboBox             _waitForAllCombo;
    private JComboBox             _pingOnCombo;
    /**
     * The four proportion sliders share one change listener that keeps _totalProp in step with
     * their sum.
     */
    private FWK_Slider               _cpuPropSlider;
    private FWK_Slider               _memPropSlider;
    private FWK_Slider               _portPropSlider;
    private FWK_Slider               _systemPropSlider;
    /**
     * Shows the slider sum, painted red whenever that sum is not 100.
     */
    private JLabel                _totalProp;
    private FWK_SubPanel             _dataPanel;
    private FWK_SubPanel             _dataPanel2;
    private FWK_SubPanel             _variablePanel;
    private FWK_SubPanel             _variablePanel2;
    private FWK_SubPanel             _propsPanel;
    private FWK_SubPanel             _manPropsPanel;
    private FWK_SubPanel             _serverTablePanel;
    private FWK_SubPanel             _ruleTablePanel;
    private FWK_SubPanel             _metricTablePanel;
    private FWK_SubPanel             _statisticsPanel;
    private FWK_SubPanel             _configurationPanel;
    private FWK_SubPanel             _statButtonPanel;
    private FWK_SubPanel             _configButtonPanel;
    private FWK_SubPanel             _propsButtonPanel;
    private FWK_SubPanel             _tablePanel;
    private FWK_SubPanel             _listPanel;
    private FWK_SubPanel             _listButtonPanel;
    private JTabbedPane           _tabbedPane;
    /**
     * Filled by addRule from the site name's server vector; its size decides whether any useserver
     * commands follow a new rule.
     */
    private Vector                vServers;

   
    /*
     * Constructs the panel for a site name tree node.
     *
     * @param  guinni   Panel's tree node
     */
    public GUI_SsrSiteNamePanel(GUI_NdNodeInterface guinni) {
        // The tree node passed here is kept by the superclass as _myTreeNode, which every method
        // in this panel casts to reach the site name.
        super(guinni);

        // Inherited help page names, pointed at the site name pages.
        sFieldHelp = "snconf2.html";
        sHowDoIHelp = "snpanel2.html";
    } 

    /*
     * Create the labels, fields, sliders and tables used by this panel.
     *
     */
    public void initializeFields() {

        // All labels and text fields start empty; fill puts the site name's values into them.
        _hostname       = FWK_Utilities.createLabel("");
        _advisedOnPort  = FWK_Utilities.createLabel("");
        _numServers     = FWK_Utilities.createLabel("");
        _numRules       = FWK_Utilities.createLabel("");
        _weightBound    = FWK_Utilities.createTextField("");
        _stickyTime     = FWK_Utilities.createTextField("");
        _cacheLife      = FWK_Utilities.createTextField("");
        _proxPercent    = FWK_Utilities.createTextField("");
        _ttl            = FWK_Utilities.createTextField("");
        _waitForAllCombo = FWK_Utilities.createComboBox();
        _pingOnCombo    = FWK_Utilities.createComboBox();
        // The Yes item is added before the No item in both combos, which gives index 0 the meaning
        // yes that getCommand checks.
        _waitForAllCombo.addItem(GUI_NLS.get("GUI_COMBO_YES"));
        _waitForAllCombo.addItem(GUI_NLS.get("GUI_COMBO_NO"));
        _pingOnCombo.addItem(GUI_NLS.get("GUI_COMBO_YES"));
        _pingOnCombo.addItem(GUI_NLS.get("GUI_COMBO_NO"));
        // Only the ping combo gets the listener, because its choice decides whether the three
        // proximity controls can be edited.
        ComboBoxListener comboBoxListener = new ComboBoxListener();
        _pingOnCombo.addItemListener(comboBoxListener);

        _totalProp      = FWK_Utilities.createLabel("");
        _totalProp.setHorizontalAlignment(SwingConstants.RIGHT);

        // Get the remove button and the sliders ready to use
        _metricRemoveButton = FWK_Utilities.createButton("admin", "GUI_BUTTON_REMOVESYSTEMMETRIC", this);
        // All four sliders are built with the same arguments, and one shared
        // ProportionChangeListener is attached to each, so moving any of them recomputes the total
        // label.
        _cpuPropSlider = new FWK_Slider(0, 100, 25, 10, 20);
        ProportionChangeListener proportionChangeListener = new ProportionChangeListener();
        _cpuPropSlider.addChangeListener(proportionChangeListener);
        _memPropSlider = new FWK_Slider(0, 100, 25, 10, 20);
        _memPropSlider.addChangeListener(proportionChangeListener);
        _portPropSlider = new FWK_Slider(0, 100, 25, 10, 20);
        _portPropSlider.addChangeListener(proportionChangeListener);
        _systemPropSlider = new FWK_Slider(0, 100, 25, 10, 20);
        _systemPropSlider.addChangeListener(proportionChangeListener);

        // Create Server Table
        _serverHeader = new Object[] {
            GUI_NLS.get("GUI_COLUMN_SERVER"),
            GUI_NLS.get("GUI_COLUMN_WEIGHT")
        };
        // Two blank rows act as placeholders until fillTable builds tables from real data.
        Object [][] tableData = new Object[][] {
            { "", "" },
            { "", "" },
        };
        _serverTable = FWK_Utilities.createTable(tableData, _serverHeader);


        // Create Rule Table
        _ruleHeader = new Object [] {
            GUI_NLS.get("GUI_COLUMN_RULENAME"),
            GUI_NLS.get("GUI_COLUMN_RULEPRIORITY"),
            GUI_NLS.get("GUI_COLUMN_RULETYPE")
        };
        tableData = new Object[][] {
            { "", "", "" },
            { "", "", "" }
        };
        _ruleTable = FWK_Utilities.createTable(tableData, _ruleHeader);


        // Create Metric Table
        _metricHeader = new Object[] {
            GUI_NLS.get("GUI_COLUMN_METRICNAME"),
            GUI_NLS.get("GUI_COLUMN_PROPORTIONS")
        };
        tableData = new Object[][] {
            { "", "" },
            { "", "" }
        };
        // Built the same way as in fillTable, with column 1 as the only editable column.
        _metricTable = FWK_Utilities.createTable2(tableData, _metricHeader, 1);
    }

    /*
     * Create all the panels that will eventually be used in creating this GUI tab
     *
     */
    public void initializePanels() {

        // The same vectors are emptied and refilled for each sub panel in turn, so each group of
        // labels and values is added right before the constructor that uses it.
        Vector vLabels = new Vector();
        Vector vValues = new Vector();
        Vector vPanels = new Vector();
        Vector vButtons = new Vector();

        // Create Title Panel
        _titlePanel = new FWK_SubPanel(GUI_NLS.get("GUI_LABEL_SITENAMESTATUS"), (String)null, _helpMenu, FWK_Utilities.createImageIcon("lrgSiteName.gif"));

        // Get the tabbed pane
        _tabbedPane = FWK_Utilities.createTabbedPane();

        // Create Data Panel
        vLabels.addElement(GUI_NLS.get("GUI_LABEL_HOSTNAME"));
        vValues.addElement(_hostname);
        vLabels.addElement(GUI_NLS.get("GUI_LABEL_ADVISEDONPORT"));
        vValues.addElement(_advisedOnPort);

        // Status group: host name and advised port, pairing each label with the value component at
        // the same vector index.
        _dataPanel = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_STATUS"), vLabels, vValues);

        // Create Manual Proportions Panel
        vLabels.removeAllElements();
        vValues.removeAllElements();
        vLabels.addElement(GUI_NLS.get("GUI_LABEL_CPUPROP"));
        vValues.addElement(_cpuPropSlider);
        vLabels.addElement(GUI_NLS.get("GUI_LABEL_MEMORYPROP"));
        vValues.addElement(_memPropSlider);
        vLabels.addElement(GUI_NLS.get("GUI_LABEL_PORTPROP"));
        vValues.addElement(_portPropSlider);
        vLabels.addElement(GUI_NLS.get("GUI_LABEL_SYSTEMPROP"));
        vValues.addElement(_systemPropSlider);
        vLabels.addElement(GUI_NLS.get("GUI_LABEL_PROPTOTAL"));
        vValues.addElement(_totalProp);

        // Proportion group: the four sliders followed by the total label, which is the last row.
        _manPropsPanel = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_PROPSETTINGS"), vLabels, vValues);

        // Create Variable Panel
        vLabels.removeAllElements();
        vValues.removeAllElements();
        vLabels.addElement(GUI_NLS.get("GUI_LABEL_WEIGHTBOUND"));
        vValues.addElement(_weightBound);
        vLabels.addElement(GUI_NLS.get("GUI_LABEL_TTL"));
        vValues.addElement(_ttl);
        vLabels.addElement(GUI_NLS.get("GUI_LABEL_STICKYTIME"));
        vValues.addElement(_stickyTime);

        _variablePanel = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_GENERALSETTINGS"), vLabels, vValues);

        // Create Proximity Panel
        vLabels.removeAllElements();
        vValues.removeAllElements();
        vLabels.addElement(GUI_NLS.get("GUI_LABEL_PINGON"));
        vValues.addElement(_pingOnCombo);
        vLabels.addElement(GUI_NLS.get("GUI_LABEL_CACHELIFE"));
        vValues.addElement(_cacheLife);
        vLabels.addElement(GUI_NLS.get("GUI_LABEL_PROXPERCENT"));
        vValues.addElement(_proxPercent);
        vLabels.addElement(GUI_NLS.get("GUI_LABEL_WAITFORALL"));
        vValues.addElement(_waitForAllCombo);

        // Proximity group; fill and ComboBoxListener enable or disable its last three controls
        // according to the ping combo.
        _variablePanel2 = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_PROXIMITYSETTINGS"), vLabels, vValues);

        // Create tables and those panels
        _serverTablePanel = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_SERVERTABLE"), _serverTable);
        _ruleTablePanel = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_RULETABLE"), _ruleTable);
        _metricTablePanel = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_SYSTEMMETRICS"), _metricTable);

        // Create button panels
        vButtons.removeAllElements();
        // Both Refresh buttons carry the same command, so either one runs getLatestInfo followed
        // by fill.
        vButtons.addElement(FWK_Utilities.createButton("admin", "GUI_BUTTON_REFRESH", this));

        _statButtonPanel = new FWK_SubPanel(vButtons);
        vButtons.removeAllElements();
        // Both Update buttons carry the same command, so pressing Update on either tab runs the
        // whole handleUpdateEvent, which checks and sends proportions and settings alike.
        vButtons.addElement(FWK_Utilities.createButton("admin", "GUI_BUTTON_UPDATE", this));
        _configButtonPanel = new FWK_SubPanel(vButtons);
        vButtons.removeAllElements();
        vButtons.addElement(_metricRemoveButton);
        vButtons.addElement(FWK_Utilities.createButton("admin", "GUI_BUTTON_UPDATE", this));
        _propsButtonPanel = new FWK_SubPanel(vButtons);
        vButtons.removeAllElements();
        // Remove on the lists tab goes to removeChild, which works on whichever of the server and
        // rule tables has a selected column.
        vButtons.addElement(FWK_Utilities.createButton("admin", "GUI_BUTTON_REMOVE", this));
        vButtons.addElement(FWK_Utilities.createButton("admin", "GUI_BUTTON_REFRESH", this));
        _listButtonPanel = new FWK_SubPanel(vButtons);


        // Add panels together to form tabs
        vPanels.addElement(_dataPanel);
        // Each tab is a group of sub panels with a button row; the statistics tab holds only the
        // status group.
        _statisticsPanel = new FWK_SubPanel(vPanels, _statButtonPanel);
        vPanels.removeAllElements();
        vPanels.addElement(_variablePanel);
        vPanels.addElement(_variablePanel2);
        _configurationPanel = new FWK_SubPanel(vPanels, _configButtonPanel);
        vPanels.removeAllElements();
        vPanels.addElement(_manPropsPanel);
        vPanels.addElement(_metricTablePanel);
        _propsPanel = new FWK_SubPanel(vPanels, _propsButtonPanel, true);
        vPanels.removeAllElements();
        vPanels.addElement(_serverTablePanel);
        vPanels.addElement(_ruleTablePanel);
        _listPanel = new FWK_SubPanel(vPanels, _listButtonPanel, true);
    }


    /*
     * Set up the Layout of this GUI tab
     *
     */
    public void initializeLayout() {
        // Stacks the title panel above the tabbed pane vertically.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(_titlePanel);
        add(_tabbedPane);

        // Tabs are added in this order, so index 0, which is shown first, is the current status
        // tab.
        _tabbedPane.addTab(GUI_NLS.get("GUI_TAB_CURRENT_STATS"), null, _statisticsPanel);
        _tabbedPane.addTab(GUI_NLS.get("GUI_TAB_CONFIG_SETTINGS"), null, _configurationPanel);
        _tabbedPane.addTab(GUI_NLS.get("GUI_TAB_PROP_SETTINGS"), null, _propsPanel);
        _tabbedPane.addTab(GUI_NLS.get("GUI_TAB_LISTS"), null, _listPanel);

        // set the initial tab to be shown
        _tabbedPane.setSelectedIndex(0);
    }


    /*
     * Show the site name's current values in the fields and tables.
     *
     */
    public void fill() {
        // The superclass fill runs first, then this panel's own fields are filled.
        super.fill();
        // The site name is read from the node at call time, so after getLatestInfo stores new data
        // in the node, this call shows that new data.
        RMI_SiteName sitenameChild = (RMI_SiteName)((GUI_SsrSiteNameNode) _myTreeNode).getUserObject();
        _titlePanel.setTitleArg(sitenameChild.Hostname);
        _hostname.setText(sitenameChild.Hostname);

        // A port of -1 means the site name is advised on no port.
        if (-1 == sitenameChild.AdvisedOnPort) {
            _advisedOnPort.setText("None");
        } else {
            _advisedOnPort.setText(String.valueOf(sitenameChild.AdvisedOnPort));
        }
        _weightBound.setText(String.valueOf(sitenameChild.WeightBound));
        _ttl.setText(String.valueOf(sitenameChild.TTL));
        _stickyTime.setText(String.valueOf(sitenameChild.StickyTime));
        _cacheLife.setText(String.valueOf(sitenameChild.CacheLife));
        _proxPercent.setText(String.valueOf(sitenameChild.ProxPercent));

        // Index 0 of this combo is Yes, so the selection here matches the stored flag in the form
        // getCommand later compares.
        if (sitenameChild.bWaitForAll) {
            _waitForAllCombo.setSelectedItem(GUI_NLS.get("GUI_COMBO_YES"));
        } else {
            _waitForAllCombo.setSelectedItem(GUI_NLS.get("GUI_COMBO_NO"));
        }

        // With ping off, the cache life, proximity percent and wait-for-all controls are disabled.
        // setSelectedItem may also fire ComboBoxListener, which applies the same enabling.
        if (sitenameChild.bPingOn) {
            _pingOnCombo.setSelectedItem(GUI_NLS.get("GUI_COMBO_YES"));
            _cacheLife.setEnabled(true);
            _proxPercent.setEnabled(true);
            _waitForAllCombo.setEnabled(true);
        } else {
            _pingOnCombo.setSelectedItem(GUI_NLS.get("GUI_COMBO_NO"));
            _cacheLife.setEnabled(false);
            _proxPercent.setEnabled(false);
            _waitForAllCombo.setEnabled(false);
        }

        // When all four stored proportions are zero, the sliders keep whatever positions they
        // already had (25 each on the first fill) and the total label is not recomputed.
        if (0 != (sitenameChild.CpuLoadProp + sitenameChild.MemLoadProp + sitenameChild.PortSpecificProp + sitenameChild.SystemProp)) {
            _cpuPropSlider.setValue(sitenameChild.CpuLoadProp);
            _memPropSlider.setValue(sitenameChild.MemLoadProp);
            _portPropSlider.setValue(sitenameChild.PortSpecificProp);
            _systemPropSlider.setValue(sitenameChild.SystemProp);
            // Recomputes the total once, after all four sliders hold the stored values.
            resetTotalProps();
        }


        // Tables are rebuilt on every fill, so any cell edits not yet sent are replaced by stored
        // values.
        fillTable();
    }

    /**
     * Rebuilds the server, rule and metric tables from the site name's collections and installs
     * each new table in its sub panel. Each table has one row per element, or two blank rows when
     * the collection is empty.
     */
    public void fillTable() {
        int iCount = 0;
        RMI_SiteName sitenameChild = (RMI_SiteName)((GUI_SsrSiteNameNode) _myTreeNode).getUserObject();

        Enumeration eServers = sitenameChild.ServerTable.elements();
        Object [][] tableData;
        if (eServers.hasMoreElements()) {
            // The array gets one row per server, and iCount walks through those rows in the order
            // the enumeration returns the servers.
            tableData = new Object[sitenameChild.ServerTable.size()][2];
            while(eServers.hasMoreElements()) {
                RMI_SSRServer Child = (RMI_SSRServer)eServers.nextElement();
                // Column 0 holds the server address, which removeChild later uses as the key into
                // ServerTable.
                tableData[iCount][0] = Child.Address;
                tableData[iCount][1] = String.valueOf(Child.Weight);
                iCount++;
            }
        } else {
            // With no servers, two blank rows keep the table shape. Their empty first cell matches
            // no server, so removeChild reports that nothing is selected.
            tableData = new Object[][] {
                { "", "" },
                { "", "" },
            };
        }
        // A new table object replaces the old one, so any row or column selection the user had is
        // lost.
        _serverTable = FWK_Utilities.createTable(tableData, _serverHeader);
        _serverTablePanel.setTable(_serverTable);

        iCount = 0;
        Enumeration eRules = sitenameChild.RuleTable.elements();
        if (eRules.hasMoreElements()) {
            // Three columns per rule: name, priority and a readable type label.
            tableData = new Object[sitenameChild.RuleTable.size()][3];
            while(eRules.hasMoreElements()) {
                RMI_SSRRule Child = (RMI_SSRRule)eRules.nextElement();
                // The rule name in column 0 is the key removeChild looks up in RuleTable.
                tableData[iCount][0] = Child.RuleName;
                tableData[iCount][1] = String.valueOf(Child.Priority);
                // Turns the rule's type code into the text shown to the user.
                tableData[iCount][2] = GUI_NdUtilities.getSsrRuleType(Child.iRuleType);
                iCount++;
            }
        } else {
            tableData = new Object[][] {
                { "", "", "" },
                { "", "", "" }
            };
        }
        _ruleTable = FWK_Utilities.createTable(tableData, _ruleHeader);
        _ruleTablePanel.setTable(_ruleTable);
        // Build TableModel from Metric Vector
        if (!(null == sitenameChild)) {
            iCount = 0;
            Enumeration eMetrics = sitenameChild.SystemMetrics.elements();
            if (eMetrics.hasMoreElements()) {
                // Rows follow the order returned by SystemMetrics.elements(), and getCommand reads
                // them back in that row order when it lists the new proportions.
                tableData = new Object[sitenameChild.SystemMetrics.size()][2];
                while(eMetrics.hasMoreElements()) {
                    CMN_MetricEntry metricEntry = (CMN_MetricEntry)eMetrics.nextElement();
                    tableData[iCount][0] = metricEntry.getName();
                    // A proportion is stored as a fraction and shown as a rounded whole percent.
                    // For example, 0.25 shows as 25, and 0.999 shows as 100.
                    tableData[iCount][1] = String.valueOf(Math.round(metricEntry.getProportion()*100));
                    iCount++;
                }
                // The remove-metric button is enabled only when at least one metric row exists.
                _metricRemoveButton.setEnabled(true);
            } else {
                tableData = new Object[][] {
                   { "", "" },
                   { "", "" }
                };
                // With no metrics the blank rows remain, and disabling the button keeps
                // removeMetric from acting on them.
                _metricRemoveButton.setEnabled(false);
            }
            // Only allow proportions to be edited
            _metricTable = FWK_Utilities.createTable2(tableData, _metricHeader, 1);
            _metricTablePanel.setTable(_metricTable);


        }
    }

    /*
     * This method is responsible for determining which button or popup item was
     * chosen and carrying out the appropriate functions.<br>
     * <br>
     *
     * Actions include:<br>
     * <ul>
     *     <li><b>Update</b> &#151; Check for errors in the panel and send the
     *     commands containing the changes in the panel to the remote machine.<br>
     *             <ul>Valid updates from the general and proximity settings are:
     *                 <li>a new weight bound value
     *                 <li>a new TTL value
     *                 <li>a new sticky time value
     *                 <li>turning network proximity on or off
     *                 <li>a new proximity cache life value
     *                 <li>a new proximity percentage value
     *                 <li>a change to Wait for all
     *             </ul>
     *             <ul>Valid updates from the proportion settings are:
     *                 <li>a change to CPU, memory, port or system proportion
     *                 <li>a change to the system metric proportions
     *             </ul>
     *     <li><b>Refresh</b> &#151; Get the latest information from the server
     *     and show it.
     *     <li><b>Remove</b> &#151; Remove the selected server or rule.
     * </ul>
     *
     * <br>
     * @param  event the <code>actionPerformed</code> event
     *
     */

    //---------------------------------------------------------------------------------------------
    public void actionPerformed(ActionEvent event) {
        // Determine which button was pressed
        if (event.getActionCommand().equals("GUI_BUTTON_UPDATE")) {
            // This will issue multiple commands to make sure that the panel's
            // fields are in sync with the remote fields
            FWK_Framework.useWaitCursor();
            // The wait cursor stays up while every command of the update is sent, and is reset
            // afterwards.
            handleUpdateEvent();
            FWK_Framework.useDefaultCursor();
        } else if (event.getActionCommand().equals("GUI_BUTTON_REFRESH")) {
            // This will ask the server for the latest information
            FWK_Framework.useWaitCursor();
            // Fetches the site name first so that fill shows the server's current values rather
            // than the old ones.
            getLatestInfo();
            fill();
            FWK_Framework.useDefaultCursor();
        } else if (event.getActionCommand().equals("GUI_BUTTON_REMOVE")) {
            FWK_Framework.useWaitCursor();
            // removeChild reports its own errors; the cursor is reset in any case.
            removeChild();
            FWK_Framework.useDefaultCursor();
        } else if (event.getActionCommand().equals("GUI_POPUP_REMOVESITENAME")) {
            // A result of 0 from the confirm dialog counts as confirmation; any other result
            // leaves the site name in place.
            if (0 == FWK_Utilities.showConfirmDialog(GUI_NLS.get("GUI_CONFIRM_REMOVESITENAME"), GUI_NLS.get("GUI_TITLE_CONFIRMATION")))  {
                // removeSiteName resets the cursor itself after sending its command.
                removeSiteName();
            }
        } else if (event.getActionCommand().equals("GUI_POPUP_ADDSERVER")) {
            addServer();
        } else if (event.getActionCommand().equals("GUI_LABEL_IP_RULE")) {
            // Each rule menu item passes a string literal; addRule matches these by identity, so
            // only the exact literals used here choose a rule form.
            addRule("ip");
        } else if (event.getActionCommand().equals("GUI_LABEL_TIME_RULE")) {
            addRule("time");
        } else if (event.getActionCommand().equals("GUI_LABEL_METRICALL_RULE")) {
            addRule("metricall");
        } else if (event.getActionCommand().equals("GUI_LABEL_METRICAVG_RULE")) {
            addRule("metricavg");
        } else if (event.getActionCommand().equals("GUI_LABEL_TRUE_RULE")) {
            addRule("true");
        } else if (event.getActionCommand().equals("GUI_POPUP_ADDSYSTEMMETRIC")) {
            // The popup remove asks the user to type a metric name, while the button at the end
            // removes the metric selected in the table.
            addSystemMetric();
        } else if (event.getActionCommand().equals("GUI_POPUP_REMOVESYSTEMMETRIC")) {
            removeSystemMetric();
        } else if (event.getActionCommand().equals("GUI_BUTTON_REMOVESYSTEMMETRIC")) {
            removeMetric();
        }
    } 

    /*
     * Handle the update event
     * 
     */ 
    public void handleUpdateEvent() {
        // Separate error buffers let a proportion error be shown without hiding errors from the
        // settings check.
        StringBuffer sbErrors = new StringBuffer("");
        StringBuffer sbProportionErrors = new StringBuffer("");
        // The same dialog title is used for both error reports.
        String sTitle = GUI_NLS.get("GUI_TITLE_UPDATE");
        // An empty command after a getCommand call means nothing changed, so nothing is sent.
        String sCommand = "";

        // Close the editing of the cell, so as to capture all data
        _metricTable.getCellEditor(0, 1).stopCellEditing();

        // Check the proportions
        sCommand = getCommand("proportions", sbProportionErrors);
        // Metric proportions are checked and sent before settings. An error in one check does not
        // stop the other, so both dialogs can appear on a single Update.
        if (!sbProportionErrors.toString().equals("")) {
            FWK_Utilities.showError(sTitle, sbProportionErrors.toString());
        } else if (!sCommand.equals("")) { //There are changes
            ((GUI_NdNode)_myTreeNode).sendCommand(sCommand);
        }

        // Check the other attributes
        sCommand = getCommand("set", sbErrors);
        // Settings errors include the slider sum check, because getCommand("set") also compares
        // the four sliders.
        if (!sbErrors.toString().equals("")) { //There are errors
            FWK_Utilities.showError(sTitle, sbErrors.toString());
        } else if (!sCommand.equals("")) { //There are changes
            ((GUI_NdNode)_myTreeNode).sendCommand(sCommand);
        }
    }

    /** 
     * Get the current site name from the server and store it in the tree node.
     * 
     */ 
    public void getLatestInfo() {
        // The superclass refresh runs before this site name is fetched.
        super.getLatestInfo();
        GUI_SsrSiteNameNode myNode = (GUI_SsrSiteNameNode)_myTreeNode;
        RMI_SiteName sitenameChild = (RMI_SiteName)myNode.getUserObject();
        RMI_ServerInterface mySvr = myNode.getServerInterface();
        RMI_SiteName newInfo;

        try {
            // The site name is fetched by its host name and stored in the node, where fill and
            // getCommand read it.
            newInfo = mySvr.getSiteName(sitenameChild.Hostname);
            // On RemoteException this line is skipped, so the node keeps its old site name and the
            // host node handles the lost connection.
            _myTreeNode.updateUserObject(newInfo);
        } catch (RemoteException re) {
            ((GUI_NdHostNode)myNode.getMyHostNode()).handleConnectionLoss(); 
        }   
    } 

    /** 
     * Builds the command for the given action from the panel's values.
     * @param param action of command being done
     * @param error buffer to place all errors into
     * @return command string
     */ 

    public String getCommand(String param, StringBuffer error) {
        // Stays empty when nothing changed or the action is not known; callers test for the empty
        // string before sending.
        String sReturn = "";
        String sNewPropLine = "";

        // Site name being edited
        RMI_SiteName sitenameChild = (RMI_SiteName)((GUI_SsrSiteNameNode) _myTreeNode).getUserObject();
        // Every sitename command starts with the action and host name, such as "sitename set h "
        // for host h.
        String prefix = new String("sitename " + param + " " + sitenameChild.Hostname + " ");

        // Remove command
        if (param.equals("remove")) {
            // A remove command is just the prefix, with nothing appended.
            sReturn = prefix;
        // Update command
        } else if (param.equals("set")) {
            // A field value of -1 means invalid input. Valid values are added only when they
            // differ from the stored value: with a stored bound of 20, a field of 20 adds nothing
            // and a field of 30 adds "weightbound 30 ".
            int iValues = FWK_Utilities.getIntFromTextField(_weightBound);
            if (iValues == -1) {
                error.append(GUI_NLS.get("INVALID_SITENAME_WEIGHTBOUND"));
            } else if (iValues != sitenameChild.WeightBound) {
                sReturn += "weightbound " + iValues + " ";
            }
            iValues = FWK_Utilities.getIntFromTextField(_ttl);
            if (iValues == -1) {
                error.append(GUI_NLS.get("INVALID_SITENAME_TTL"));
            } else if (iValues != sitenameChild.TTL) {
                sReturn += "ttl " + iValues + " ";
            }
            iValues = FWK_Utilities.getIntFromTextField(_stickyTime);
            if (iValues == -1) {
                error.append(GUI_NLS.get("INVALID_SITENAME_STICKYTIME"));
            } else if (iValues != sitenameChild.StickyTime) {
                sReturn += "stickytime " + iValues + " ";
            }
            // Index 0 is Yes. The cache life, proximity percent and wait-for-all fields are
            // checked and compared only while ping is Yes; with No they are ignored and only a
            // change to off is sent.
            if (_pingOnCombo.getSelectedIndex() == 0) {
                if (true != sitenameChild.bPingOn) {
                    sReturn += "networkproximity yes ";
                }
                iValues = FWK_Utilities.getIntFromTextField(_cacheLife);
                if (iValues == -1) {
                    error.append(GUI_NLS.get("INVALID_SITENAME_CACHELIFE"));
                } else if (iValues != sitenameChild.CacheLife) {
                    sReturn += "cachelife " + iValues + " ";
                }
                iValues = FWK_Utilities.getIntFromTextField(_proxPercent);
                if (iValues == -1) {
                    error.append(GUI_NLS.get("INVALID_SITENAME_PROXPERCENT"));
                } else if (iValues != sitenameChild.ProxPercent) {
                    sReturn += "proximitypercent " + iValues + " ";
                }
                // Wait-for-all is compared only against the stored flag, so a keyword is added
                // only when the choice changed.
                if (_waitForAllCombo.getSelectedIndex() == 0) {
                    if (true != sitenameChild.bWaitForAll) {
                        sReturn += "waitforall yes ";
                    }
                } else {
                    if (false != sitenameChild.bWaitForAll) {
                        sReturn += "waitforall no ";
                    }
                }
            } else {
                if (false != sitenameChild.bPingOn) {
                    sReturn += "networkproximity no ";
                }
            }
            // The slider proportions are part of the settings command. Their sum must be 100 only
            // when at least one slider differs from the stored value.
            int iCpuProp = _cpuPropSlider.getValue();
            int iMemProp = _memPropSlider.getValue();
            int iPortProp = _portPropSlider.getValue();
            int iSystemProp = _systemPropSlider.getValue();

            if (iCpuProp != sitenameChild.CpuLoadProp ||
                iMemProp != sitenameChild.MemLoadProp ||
                iPortProp != sitenameChild.PortSpecificProp ||
                iSystemProp != sitenameChild.SystemProp) {
                // For example, sliders at 30, 30, 20 and 20 sum to 100 and add "proportions 30 30
                // 20 20", while 30, 30, 20 and 10 sum to 90 and add an error instead.
                if ((iCpuProp + iMemProp + iPortProp + iSystemProp) != 100) {
                    error.append(GUI_NLS.get("INVALID_PROPORTION_SUM"));
                } else {
                    sReturn += "proportions " +
                               iCpuProp + " " +
                               iMemProp + " " +
                               iPortProp + " " +
                               iSystemProp;
                }
            }
            if (!sReturn.equals("")) {
                // The prefix is added only when some keyword was added. For example, a changed
                // bound and TTL give "sitename set h weightbound 30 ttl 5 ". Errors do not clear
                // the command; handleUpdateEvent skips sending whenever errors were found.
                sReturn = prefix + sReturn;
            }
        } else if (param.equals("proportions")) {
            // Check all metric proportions
            int iTotal = 0;
            int iAllChange = 0;
            int iProp = 0;

            // Each table row's name is looked up in SystemMetrics. The blank placeholder rows find
            // no metric, so they add nothing to the total or the line.
            for (int i = 0 ; i < _metricTable.getRowCount() ; i++) {
                // Original item; rows with no known metric name are ignored
                CMN_MetricEntry tempMetric = (CMN_MetricEntry)sitenameChild.SystemMetrics.get((String)_metricTable.getValueAt(i, 0));
                if (null != tempMetric) {
                    // Get proportion from user
                    try {
                        // Cell text that is not an integer adds one error and ends the loop, so
                        // the remaining rows are not checked.
                        iProp = new Integer((String)_metricTable.getValueAt(i,1)).intValue();
                        // Compares at the same rounded scale fillTable displays, so an untouched
                        // row never counts as a change. For example, a stored 0.53 shows as 53,
                        // and a cell still reading 53 is unchanged.
                        if (iProp != Math.round(tempMetric.getProportion() * 100)) {
                            iAllChange = 1;
                        }
                        // Percents are listed in table row order, with one value and a space per
                        // known metric.
                        sNewPropLine += (String.valueOf(iProp) + " ");
                        iTotal += iProp;
                    } catch (Exception e) { 
                        // Not an int
                        error.append(GUI_NLS.get("INVALID_METRIC_PROPORTION"));
                        break;
                    }
                }
            }
            // Check against total and other nonchanges
            if (iAllChange != 0) {
                if (100 != iTotal) {
                    // Error that the proportions must sum to 100
                    error.append(GUI_NLS.get("INVALID_PROPORTION_SUM"));
                } else {
                    // This command starts with metric rather than the sitename prefix built above.
                    sReturn = "metric " + param + " " + sitenameChild.Hostname + " " + sNewPropLine;
                }
            }
        }
        return(sReturn);
    } 

    /*
     * This method is responsible for building and sending the command
     * to remove this Site Name.
     *
     */ 

    public void removeSiteName() {
        // Site name for command
        RMI_SiteName sitenameChild = (RMI_SiteName)((GUI_SsrSiteNameNode) _myTreeNode).getUserObject();
        // Build command
        String sCommand = "sitename remove " + sitenameChild.Hostname;
        ((GUI_NdNode)_myTreeNode).sendCommand(sCommand);
        // Resets the cursor after sending, since the confirm path in actionPerformed does not do
        // so.
        FWK_Framework.useDefaultCursor();
    } 

    //----------------------------------------------- EVENT LISTENERS -----------------------------------------------
    class ComboBoxListener implements ItemListener {
        /**
         * Enables or disables the three proximity controls from the combo item's text, compared
         * against the same localized Yes and No strings the combo was filled with.
         */
        public void itemStateChanged(ItemEvent e){
            // Only events from the ping combo are handled, even if the listener were attached
            // elsewhere.
            if (e.getItemSelectable() == _pingOnCombo) {
                Object o = e.getItem();
                // Switching from Yes to No gives a deselect event for Yes, which enables the
                // controls, and then a select event for No, which disables them. The final state
                // therefore follows the newly selected item.
                if (((String)o).equals(GUI_NLS.get("GUI_COMBO_YES"))) {
                    _cacheLife.setEnabled(true);
                    _waitForAllCombo.setEnabled(true);
                    _proxPercent.setEnabled(true);
                } else if (((String)o).equals(GUI_NLS.get("GUI_COMBO_NO"))) {
                    _cacheLife.setEnabled(false);
                    _waitForAllCombo.setEnabled(false);
                    _proxPercent.setEnabled(false);
                }
            }
        }
    } 


    /**
     * Asks the user for a server address and sends the command to add
     * that server to this site name.<br>
     * The dialog is shown again while the address is invalid or already used.<br>
     * <br>
     * @see           GUI_SsrSiteNameNode
     */
    public void addServer() { 
        // Create title
        String sTitle = GUI_NLS.get("GUI_TITLE_ADD_SERVER");
        // The help page name is passed to the input dialog.
        String sHelp = "ssaddser2.html";

        // Get my siteName
        RMI_SiteName sitenameChild = (RMI_SiteName)((GUI_SsrSiteNameNode) _myTreeNode).getUserObject();

        // Create input labels
        JLabel serverLabel = FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_SERVERADDRESS"));
        JTextComponent serverAddress = FWK_Utilities.createTextField("");

        RMI_NameServer nameChild = (RMI_NameServer)((GUI_SsrNameServerNode)_myTreeNode.getParent()).getUserObject();

        Object [] inputFields = { serverLabel, serverAddress };
        boolean addedServer = false;
        // Bring up Input Dialog Box
        while (!addedServer) {
            FWK_Framework.getFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            if (0 != FWK_Utilities.showInputDialog("admin", inputFields, GUI_NLS.get("GUI_TITLE_ADD_SERVER"), sHelp)) {break;}
            FWK_Framework.getFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
            String sSiteName = sitenameChild.Hostname;
            // validateAddress returns null for text it rejects; the error then shows the trimmed
            // text and the dialog comes back.
            String sServerName = FWK_Utilities.validateAddress(serverAddress.getText().trim());
            String sCommand = "";

            if (sServerName == null) {
                FWK_Utilities.showError(sTitle, GUI_NLS.get("INVALID_SSR_SERVER_ADDRESS", serverAddress.getText().trim()));
                continue;
            } else {
                // ServerTable is keyed by address, so a server already in this site name is
                // refused locally with no command sent.
                if (sitenameChild.ServerTable.containsKey(sServerName)) {
                    FWK_Utilities.showError(sTitle, GUI_NLS.get("SERVER_SSR_ALREADY_EXISTS"));
                } else {
                    addedServer = true;
                    // The command names the site and the server joined by a colon, as in "server
                    // add s:a ".
                    sCommand = "server add " + sSiteName + ":" + sServerName + " ";
                    ((GUI_NdNode)_myTreeNode).sendCommand(sCommand);
                }
            }
        }
        // The default cursor is restored whether the loop ended by success or by cancel.
        FWK_Framework.getFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    } 

    public void addRule(String sType) {
        Color myColor = getBackground();

        // Get Selected SiteName
        RMI_SiteName sitenameChild = (RMI_SiteName)((GUI_SsrSiteNameNode) _myTreeNode).getUserObject();

        // Initialize help label choices
        String sHelp = "<NONE>";
        String sTitle = GUI_NLS.get("GUI_TITLE_ADD_RULE");
        String sRuleHelp = "";
        String sRuleType = "<NONE>";

        // Labels
        JLabel ruleNameLabel = FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_RULENAME"));
        JTextComponent ruleName = FWK_Utilities.createTextField("");
        JLabel metricNameLabel = FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_METRICNAME"));
        JTextComponent metricName = FWK_Utilities.createTextField("");
        JLabel priorityLabel = FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_PRIORITY") + " " + GUI_NLS.get("GUI_LABEL_OPTIONAL"));
        JTextComponent priority = FWK_Utilities.createTextField("");
        JLabel lowBoundLabel = FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_LOWERBOUND"));
        JTextComponent lowBoundField = FWK_Utilities.createTextField("");
        lowBoundField.setEditable(true);
        JLabel highBoundLabel = FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_UPPERBOUND"));
        JTextComponent highBoundField = FWK_Utilities.createTextField("");
        highBoundField.setEditable(true);
        JLabel serverLabel = FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_CHOOSESERVER"));
        // The server list allows several servers to be chosen, and each chosen one gets its own
        // useserver command after the rule is added.
        vServers = sitenameChild.getServerVector();
        JList serverList = FWK_Utilities.createMultiList(vServers);
        JScrollPane serverScroll = FWK_Utilities.createScrollPane(serverList);

        Enumeration eServers = sitenameChild.ServerTable.elements();

        // Labels that will display
        Object [] inputFields = { sHelp, ruleNameLabel, ruleName, priorityLabel, priority, lowBoundLabel, lowBoundField, highBoundLabel, highBoundField, };


        // Compared by identity rather than equals; the literals passed from actionPerformed are
        // the same string constants, so they match.
        if ("true" == sType) {
            sTitle = GUI_NLS.get("GUI_TITLE_ADD_TRUE_RULE");
            sHelp = GUI_NLS.get("GUI_LABEL_TRUE_TYPE");
            sRuleHelp = "ssadrule2.html";
            sRuleType = "true";
            // A true rule has no range, so its form leaves out the bound fields.
            inputFields = new Object [] { sHelp, ruleNameLabel, ruleName, priorityLabel, priority, serverLabel, serverScroll};
        } else if ("ip" == sType) {
            sTitle = GUI_NLS.get("GUI_TITLE_ADD_IP_RULE");
            sHelp = GUI_NLS.get("GUI_LABEL_IP_TYPE");
            sRuleHelp = "ssadrule2.html";
            sRuleType = "ip";
            inputFields = new Object [] { sHelp, ruleNameLabel, ruleName, priorityLabel, priority, lowBoundLabel, lowBoundField, highBoundLabel, highBoundField, serverLabel, serverScroll};
        } else if ("time" == sType) {
            sTitle = GUI_NLS.get("GUI_TITLE_ADD_TIME_RULE");
            sHelp = GUI_NLS.get("GUI_LABEL_TIME_TYPE");
            sRuleHelp = "ssadrule2.html";
            sRuleType = "time";
            inputFields = new Object [] { sHelp, ruleNameLabel, ruleName, priorityLabel, priority, lowBoundLabel, lowBoundField, highBoundLabel, highBoundField, serverLabel, serverScroll};
        } else if ("metricall" == sType) {
            sTitle = GUI_NLS.get("GUI_TITLE_ADD_METRICALL_RULE");
            sHelp = GUI_NLS.get("GUI_LABEL_METRICALL_TYPE");
            sRuleHelp = "ssadrule2.html";
            sRuleType = "metricall";
            // Metric rules add a metric name field to the range form used by ip and time rules.
            inputFields = new Object [] { sHelp, ruleNameLabel, ruleName, metricNameLabel, metricName, priorityLabel, priority, lowBoundLabel, lowBoundField, highBoundLabel, highBoundField, serverLabel, serverScroll};
        } else if ("metricavg" == sType) {
            sTitle = GUI_NLS.get("GUI_TITLE_ADD_METRICAVG_RULE");
            sHelp = GUI_NLS.get("GUI_LABEL_METRICAVG_TYPE");
            sRuleHelp = "ssadrule2.html";
            sRuleType = "metricavg";
            inputFields = new Object [] { sHelp, ruleNameLabel, ruleName, metricNameLabel, metricName, priorityLabel, priority, lowBoundLabel, lowBoundField, highBoundLabel, highBoundField, serverLabel, serverScroll};
        }

        boolean addedRule = false;
        // Bring up Input Dialog Box
        while (!addedRule) {
            FWK_Framework.getFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            // Any nonzero dialog result cancels and leaves the loop with no rule added.
            if (0 != FWK_Utilities.showInputDialog("admin", inputFields, sTitle, sRuleHelp)) {break;}
            FWK_Framework.getFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Get text input from Label
            String  sSiteName = sitenameChild.Hostname;
            String  sRuleName = ruleName.getText().trim();
            String  sLowerBound = lowBoundField.getText().trim();
            String  sUpperBound = highBoundField.getText().trim();
            String  sPriorityStr = priority.getText().trim();
            String  sMetricName = metricName.getText().trim();

            String  sCommand = "";

            // An empty name or a name already in RuleTable shows an error and brings the dialog
            // back with the user's input still in it.
            if (sRuleName.equals("")) { // Error: NULL name
                FWK_Utilities.showError(sTitle, GUI_NLS.get("INVALID_RULE_NAME"));
            } else if (sitenameChild.RuleTable.containsKey(sRuleName)) {
                FWK_Utilities.showError(sTitle, GUI_NLS.get("RULE_ALREADY_EXISTS_SITE", sRuleName, sSiteName));
            } else {
                // Optional parts are appended only when filled in. For example, an ip rule r1 with
                // bounds 1 and 9 and priority 2 gives "rule add s:r1 type ip beginrange 1 endrange
                // 9 priority 2 ".
                sCommand = "rule add " + sSiteName + ":" + sRuleName + " " +
                            "type" + " " + sRuleType + " ";
                // Add Metricname if necessary
                if (("metricall" == sType || "metricavg" == sType) && (!sMetricName.equals(""))) {
                    sCommand += "metricname " + sMetricName + " ";
                }
                // Bounds are left out for true rules even if the fields hold text.
                if ("true" != sType) {
                    if (!sLowerBound.equals("")) {
                        sCommand += "beginrange " + sLowerBound + " ";
                    }
                    if (!sUpperBound.equals("")) {
                        sCommand += "endrange " + sUpperBound + " ";
                    }
                }
                if (!sPriorityStr.equals("")) {
                    sCommand += "priority " + sPriorityStr + " ";
                }
                // The responses to the add command decide whether the servers are attached.
                Vector vRes = ((GUI_NdNode)_myTreeNode).sendCommand(sCommand);

                // If any response has code 0, skip the servers and show the dialog again
                Enumeration eResponse = vRes.elements();
                boolean bIssue = false;
                while (eResponse.hasMoreElements()) {
                    if (((RMI_Response)eResponse.nextElement()).getCode() == 0) {
                        bIssue = true;
                        break;
                    }
                }
                // Only after a rule add that returned no code 0 are the selected servers attached
                // and the loop ended.
                if (!bIssue) {
                    addedRule = true;
                    if (vServers.size() > 0) {
                        Object [] oArray = serverList.getSelectedValues();
                        if (!oArray.equals("")) {
                            for (int i = 0 ;i < oArray.length ; i++) {
                                // The server strings come from the list, which was filled from the
                                // site name's server vector.
                                String sUseCommand = "rule useserver " + sSiteName + ":" + sRuleName + " " + ((String)oArray[i]);
                                ((GUI_NdNode)_myTreeNode).sendCommand(sUseCommand);
                            }
                        }
                    }
                }
            }
        }
        FWK_Framework.getFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    } 

    public void addSystemMetric() {
        String sTitle = GUI_NLS.get("GUI_TITLE_ADD_SYSTEMMETRIC");
        String sHelp = "addsm2.html";

        // Get my sitename from the tree
        RMI_SiteName sitenameChild = (RMI_SiteName)((GUI_SsrSiteNameNode) _myTreeNode).getUserObject();

        // Create input labels
        JLabel metricLabel = FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_SYSTEMMETRIC_NAME"));
        JTextComponent sysMetricName = FWK_Utilities.createTextField("");

        // The two note strings are shown as plain text lines in the dialog under the name field.
        Object [] inputFields = { metricLabel, sysMetricName,
                                  GUI_NLS.get("GUI_LABEL_METRICSERVER_NOTE1"), GUI_NLS.get("GUI_LABEL_METRICSERVER_NOTE2") };
        // The dialog repeats until a metric add command is sent or the user cancels.
        boolean addedMetric = false;
        // Bring up Input Dialog Box
        while (!addedMetric) {
            FWK_Framework.useDefaultCursor();
            if (0 != FWK_Utilities.showInputDialog(inputFields, GUI_NLS.get("GUI_TITLE_ADD_SYSTEMMETRIC"), sHelp)) {break;}
            FWK_Framework.useWaitCursor();
            String sMetricName = sysMetricName.getText().trim();


            String  sCommand = "";

            // An empty name or a name already in SystemMetrics shows an error and the dialog
            // returns.
            if (sMetricName.equals("")) { //Error: empty name
                FWK_Utilities.showError(sTitle, GUI_NLS.get("INVALID_SYSTEMMETRIC_NAME"));
            } else {
                if (null == sitenameChild.SystemMetrics.get(sMetricName)) {
                    addedMetric = true;
                    // Only names not yet in SystemMetrics are sent, for example "metric add s:m ".
                    sCommand = "metric add " + sitenameChild.Hostname + ":" + sMetricName + " ";
                    ((GUI_NdNode)_myTreeNode).sendCommand(sCommand);
                } else {
                    FWK_Utilities.showError(sTitle, GUI_NLS.get("METRIC_ALREADY_EXISTS"));
                }
            }
        }
        // The default cursor is restored after the loop, including after a cancel.
        FWK_Framework.getFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    public void removeSystemMetric() {
        String sTitle = GUI_NLS.get("GUI_TITLE_REMOVE_SYSTEMMETRIC");
        String sHelp = "remsm2.html";

        // Get my sitename from the tree
        RMI_SiteName sitenameChild = (RMI_SiteName)((GUI_SsrSiteNameNode) _myTreeNode).getUserObject();

        // Create input labels
        JLabel metricLabel = FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_SYSTEMMETRIC_NAME"));
        JTextComponent sysMetricName = FWK_Utilities.createTextField("");

        Object [] inputFields = { metricLabel, sysMetricName };
        // The dialog repeats until a remove is sent or the user cancels.
        boolean removedMetric = false;
        // Bring up Input Dialog Box
        while (!removedMetric) {
            FWK_Framework.getFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            if (0 != FWK_Utilities.showInputDialog("admin", inputFields, GUI_NLS.get("GUI_TITLE_REMOVE_SYSTEMMETRIC"), sHelp)) {break;}
            FWK_Framework.getFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
            String sMetricName = sysMetricName.getText().trim();


            String  sCommand = "";

            if (sMetricName.equals("")) { //Error: NULL name
                FWK_Utilities.showError(sTitle, GUI_NLS.get("INVALID_SYSTEMMETRIC_NAME"));
            } else {
                // Only names present in SystemMetrics are sent; an unknown name shows an error and
                // the dialog returns.
                if (null != sitenameChild.SystemMetrics.get(sMetricName)) {
                    removedMetric = true;
                    sCommand = "metric remove " + sitenameChild.Hostname + ":" + sMetricName + " ";
                    ((GUI_NdNode)_myTreeNode).sendCommand(sCommand);
                } else {
                    FWK_Utilities.showError(sTitle, GUI_NLS.get("UNKNOWN_METRIC"));
                }
            }
        }
        FWK_Framework.getFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Removes the selected server or rule. Which table is used depends on column selection, with
     * the server table checked first.
     */
    public void removeChild() {
        // Get Selected Node entries (object's)
        RMI_SiteName sitenameChild = (RMI_SiteName)((GUI_SsrSiteNameNode)_myTreeNode).getUserObject();
        String sCommand = "";
        String sTitle = GUI_NLS.get("GUI_TITLE_REMOVE_TABLE_ENTRY");
        // A selected column in the server table takes priority, so the rule table is checked only
        // when no server column is selected.
        if (_serverTable.isColumnSelected(0) || _serverTable.isColumnSelected(1)) {
            int iSelectIndex = _serverTable.getSelectedRow();
            // The address in column 0 of the selected row is the key into ServerTable. A blank
            // placeholder row finds no server and leads to the error branch.
            RMI_SSRServer removeServer = (RMI_SSRServer)sitenameChild.ServerTable.get(_serverTable.getValueAt(iSelectIndex,0));
            if (null != removeServer) {
                // Send a Remove Command to the Remote Machine
                sCommand = "server remove " + sitenameChild.Hostname + ":" + removeServer.Address;
                ((GUI_NdNodeInterface)_myTreeNode).sendCommand(sCommand);
            } else {
                FWK_Utilities.showError(sTitle, GUI_NLS.get("ERROR_NONE_SELECTED"));
            }
        } else if (_ruleTable.isColumnSelected(0)) {
            int iSelectIndex = _ruleTable.getSelectedRow();
            // The rule name in column 0 is looked up in RuleTable; only a known rule gives a
            // remove command.
            RMI_SSRRule removeRule = (RMI_SSRRule)sitenameChild.RuleTable.get(_ruleTable.getValueAt(iSelectIndex,0));
            if (null != removeRule) {
                // Send a Remove Command to the Remote Machine
                sCommand = "rule remove " + sitenameChild.Hostname + ":" + removeRule.RuleName;
                ((GUI_NdNodeInterface)_myTreeNode).sendCommand(sCommand);
            } else {
                FWK_Utilities.showError(sTitle, GUI_NLS.get("ERROR_NONE_SELECTED"));
            }
        } else {
            FWK_Utilities.showError(sTitle, GUI_NLS.get("ERROR_NONE_SELECTED"));
        }
    }

    public void removeMetric() {
        GUI_SsrSiteNameNode myNode = (GUI_SsrSiteNameNode)_myTreeNode;
        RMI_SiteName sitenameChild = (RMI_SiteName)myNode.getUserObject();

        // getSelectedRow gives -1 when no row is selected, which shows an error instead of
        // sending.
        int iSelect = _metricTable.getSelectedRow();
        if (iSelect == -1) {
            FWK_Utilities.showError(GUI_NLS.get("GUI_TITLE_REMOVE_TABLE_ENTRY"), GUI_NLS.get("ERROR_NONE_SELECTED"));
        } else {
            // The name is sent as shown in the table, without checking it against SystemMetrics.
            String sMetricName = _metricTable.getValueAt(iSelect, 0).toString();
            myNode.sendCommand("metric remove " + sitenameChild.Hostname + ":" + sMetricName + " ");
        }
    }

    /**
     * Shared by all four sliders, so any slider movement refreshes the total.
     */
    private class ProportionChangeListener implements ChangeListener {
         public void stateChanged(ChangeEvent e) {
            resetTotalProps();
        }
    } 

    /**
     * Shows the sum of the four sliders and paints it red unless it is exactly 100. For example,
     * 30, 30, 20 and 10 show 90 in red.
     */
    public void resetTotalProps(){
        int iTotal = _cpuPropSlider.getValue() + _memPropSlider.getValue() + _portPropSlider.getValue() + _systemPropSlider.getValue();
        if (iTotal != 100) {
            _totalProp.setForeground(Color.red);
        } else {
            _totalProp.setForeground(FWK_Interface.COLOR_LABEL_FORE);
        }
        // The total is shown as the number followed by three spaces.
        _totalProp.setText(String.valueOf(iTotal) + "   ");
    }
}
