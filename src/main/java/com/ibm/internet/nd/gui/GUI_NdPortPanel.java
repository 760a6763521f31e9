/*
 * Shows one load-balancer port in a three-tab Swing panel: current statistics, editable settings,
 * and the port's server and rule tables. The data comes from the RMI_Port held as the user object
 * of the port's tree node, and the modality read from _myNdNode decides which rows, columns,
 * buttons and dialog fields appear. The widgets made in initializeFields are placed by
 * initializePanels and initializeLayout, so they must be created first. fill() and fillTable()
 * then copy the port's values into those widgets. Button and popup commands go through
 * actionPerformed to methods that build text commands and send them with the tree node's
 * sendCommand. getCommand compares the edited fields with the port object and builds a "port set"
 * command.
 */
package com.ibm.internet.nd.gui;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.framework.FWK_Framework;
import com.ibm.internet.nd.framework.FWK_SubPanel;
import com.ibm.internet.nd.framework.FWK_Utilities;
import com.ibm.internet.nd.rmi.RMI_Cluster;
import com.ibm.internet.nd.rmi.RMI_Executor;
import com.ibm.internet.nd.rmi.RMI_Port;
import com.ibm.internet.nd.rmi.RMI_Response;
import com.ibm.internet.nd.rmi.RMI_Rule;
import com.ibm.internet.nd.rmi.RMI_Server;
import com.ibm.internet.nd.rmi.RMI_ServerInterface;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Enumeration;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * This class displays all panels associated with an RMI_Port
 * object.
 * <p>
 *
 */

public class GUI_NdPortPanel
  extends GUI_NdPanel
  implements ActionListener, GUI_NdInterface, CMN_Interface
{

   /**
    * <b>COPYRIGHT</b> string constant
    */

   String COPYRIGHT = "(C) Copyright IBM Corporation 1998, All Rights Reserved.\n";
   /*
    * Fields
    */

   private JLabel
     _cluster,
     _port,
     _noservers,
     _proxy,
	 _maxWeight,
     _connPerSec,
     _activeConn,
     _numHalfOpen,
     _iBytesPerSecond,
     _method;

   /**
    * Editable settings filled by fill() from the port object; getCommand reads them back and only
    * sends values that differ from the port.
    */
   private JTextField
    _stickyTime,
    _staleTimeout,
    _weightBound,
    _maxServers,
    _maxHalfOpen,
    _crossPort;

   /**
    * Item positions carry meaning: a port-type index plus one equals RMI_Port.Type, and a
    * sticky-bits index i stands for 8*(i+1) bits.
    */
   private JComboBox
	 _portTypeCombo,
	 _stickyBits;

   /**
    * Recreated on every addServer call; the checkbox listener in addServer reads these fields to
    * turn router entry on and off.
    */
   private JTextField _router;
   private JCheckBox _cb;

   /**
    * fillTable replaces both tables with new instances on each fill, so any code reading these
    * fields sees the latest rows.
    */
   private JTable _serverTable, _ruleTable;

   /**
    * Kept so that fillTable can rebuild the tables with the same columns; the server header has
    * three columns in modality 0 and two otherwise.
    */
   private Object[] _serverHeader, _ruleHeader;

   /**
    * Building blocks made in initializePanels: data and settings panels are grouped with a button
    * panel into one top-level panel per tab.
    */
   private FWK_SubPanel
	 _dataPanel,
	 _dataPanel2,
	 _variablePanel,
	 _serverTablePanel,
	 _ruleTablePanel,
	 _statisticsPanel,
	 _configurationPanel,
	 _listPanel,
	 _statButtonPanel,
	 _configButtonPanel,
	 _listButtonPanel;


   /**
    * Gets its three tabs in initializeLayout, in the order statistics, settings, lists.
    */
   private JTabbedPane _tabbedPane;


   /**
    * Set by addRule from the port's server vector; after the rule is created its size decides
    * whether any "rule useserver" commands are sent.
    */
   private java.util.Vector vServers;


   /*
    * Constructors
    */

   public GUI_NdPortPanel(GUI_NdNodeInterface guinni)
   {
      // The switch below reads _myNdNode right away, so it must be usable as soon as the
      // superclass constructor returns.
      super(guinni);
      // Only modalities 0, 2 and 4 have their own pair of help pages; every other value, 1
      // included, uses the default pair.
      switch (_myNdNode.getModality())
      {
         case 0	: sFieldHelp = "pconf2.html";
   			                       	 	  sHowDoIHelp = "ppanel2.html";break;
         case 2		: sFieldHelp = "mblpconf.html";
   			                       	 	  sHowDoIHelp = "cbporpnl.html";break;
         case 4				: sFieldHelp = "ccbpoconf.html";
   			                       	 	  sHowDoIHelp = "ccbporpnl.html";break;
   		 default				: sFieldHelp = "cbpoconf.html";
   			                       	 	  sHowDoIHelp = "cbporpnl.html";break;
   	  }
   }

   /*
    * Methods
    */

   /**
    * This method is called to create the labels, text fields, combo boxes
    * and tables of this panel.
    */

   public void initializeFields()
   {
      /*
       * Create Labels
       */
      _cluster =  FWK_Utilities.createLabel("");
      // Every status label starts empty; fill() sets its text from the port object.
      _port =  FWK_Utilities.createLabel("");
      _noservers =  FWK_Utilities.createLabel("");
      _proxy =  FWK_Utilities.createLabel("");
	  _maxWeight = FWK_Utilities.createLabel("");
      _connPerSec =  FWK_Utilities.createLabel("");
      _activeConn =  FWK_Utilities.createLabel("");
      _numHalfOpen =  FWK_Utilities.createLabel("");
      _iBytesPerSecond =  FWK_Utilities.createLabel("");
      _method =  FWK_Utilities.createLabel("");

      /*
       * Create TextFields
       */
      _stickyTime = FWK_Utilities.createTextField("");
      // The text fields also start empty and are loaded by fill() before the user edits them.
      _staleTimeout = FWK_Utilities.createTextField("");
      _weightBound = FWK_Utilities.createTextField("");
      _maxServers = FWK_Utilities.createTextField("");
      _maxHalfOpen = FWK_Utilities.createTextField("");
      _crossPort = FWK_Utilities.createTextField("");

      /*
       * Create ComboBoxes
       */
      _portTypeCombo = FWK_Utilities.createComboBox();
	  // Order must match Type - 1: a port of Type 2 selects index 1, the second item, in fill(),
	  // and getCommand turns index 1 back into 2.
	  _portTypeCombo.addItem(GUI_NLS.get("GUI_COMBO_TCP"));
	  _portTypeCombo.addItem(GUI_NLS.get("GUI_COMBO_UDP"));
	  _portTypeCombo.addItem(GUI_NLS.get("GUI_COMBO_TCPUDP"));

      _stickyBits = FWK_Utilities.createComboBox();
	  // Index i means 8*(i+1) bits: index 0 is 8 and index 3 is 32, the same mapping fill() and
	  // getCommand use.
	  _stickyBits.addItem(GUI_NLS.get("GUI_COMBO_EIGHTBITS"));
	  _stickyBits.addItem(GUI_NLS.get("GUI_COMBO_SIXTEENBITS"));
	  _stickyBits.addItem(GUI_NLS.get("GUI_COMBO_TWENTYFOURBITS"));
	  _stickyBits.addItem(GUI_NLS.get("GUI_COMBO_THIRTYTWOBITS"));

      /*
       * Create Tables
       */
      if (_myNdNode.getModality()==0)
      {
         // Only modality 0 shows the map-port column; fillTable must build rows with the same
         // column count as this header.
         _serverHeader = new Object[] {
            GUI_NLS.get("GUI_COLUMN_SERVERID"),
            GUI_NLS.get("GUI_COLUMN_MAPPORT"),
            GUI_NLS.get("GUI_COLUMN_WEIGHT"),
         };

         _ruleHeader = new Object[] {
            GUI_NLS.get("GUI_COLUMN_RULENAME"),
            GUI_NLS.get("GUI_COLUMN_RULEPRIORITY"),
            GUI_NLS.get("GUI_COLUMN_RULETYPE")
         };

         // Two blank rows act as placeholders until fillTable puts in real data; the same array is
         // shared by both tables because both have three columns.
         Object[][] data =
         {
            { "", "", "" },
            { "", "", "" }
         };

         _serverTable = FWK_Utilities.createTable(data,_serverHeader);
         _ruleTable = FWK_Utilities.createTable(data,_ruleHeader);
      }
      else
      {
         // Other modalities drop the map-port column, so their server rows have two cells: ID and
         // weight.
         _serverHeader = new Object[] {
            GUI_NLS.get("GUI_COLUMN_SERVERID"),
            GUI_NLS.get("GUI_COLUMN_WEIGHT")
         };

         Object[][] dat2 =
         {
            { "", "" },
            { "", "" }
         };

         _serverTable = FWK_Utilities.createTable(dat2,_serverHeader);

         _ruleHeader = new Object[] {
            GUI_NLS.get("GUI_COLUMN_RULENAME"),
            GUI_NLS.get("GUI_COLUMN_RULEPRIORITY"),
            GUI_NLS.get("GUI_COLUMN_RULETYPE")
         };
         Object[][] data =
         {
            { "", "", "" },
            { "", "", "" }
         };
         // The rule table has the same three columns in every modality.
         _ruleTable = FWK_Utilities.createTable(data,_ruleHeader);
      }
   }

   public void initializePanels()
   {
      /*
       * Lists that are built up and sent to FWK_Utilities
       * to create the GUI_SubPanels
       */
      java.util.Vector labels = new java.util.Vector();
      // Each vector is cleared with removeAllElements and refilled for the next subpanel, so a
      // subpanel must be built before its vector is cleared.
      java.util.Vector values = new java.util.Vector();
      java.util.Vector panels = new java.util.Vector();
      java.util.Vector buttons = new java.util.Vector();

      /*
       * Title Panel
       */
      _titlePanel =
		new FWK_SubPanel(GUI_NLS.get("GUI_LABEL_PORTSTATUS"), "", _helpMenu, FWK_Utilities.createImageIcon("lrgPort.gif"));

      /*
       * Tabs
       * 1. Current Statistics
       * 2. Configuration Settings
       * 3. Server and Rule Lists
       */
      _tabbedPane = FWK_Utilities.createTabbedPane();

      /*
       * Current Statistics Tab
       * 1. Port Data
       * 2. Port Statistics. Not displayed for modality 4
       */

      labels.addElement(GUI_NLS.get("GUI_LABEL_CLUSTERADDRESS"));
      values.addElement(_cluster);
      labels.addElement(GUI_NLS.get("GUI_LABEL_PORTNUMBER"));
      values.addElement(_port);
      labels.addElement(GUI_NLS.get("GUI_LABEL_NOSERVERS"));
      values.addElement(_noservers);
      // The proxy row depends on the port object's own iModality, while most other choices in this
      // method use the node's getModality().
      RMI_Port port = (RMI_Port) ((GUI_NdPortNode)_myTreeNode).getUserObject();
      if (port.iModality == 2)
      {
		 labels.addElement(GUI_NLS.get("GUI_LABEL_PROXYPROTOCOL"));
		 values.addElement(_proxy);
      }
      /*
       * Create Data Panel
       */
      _dataPanel =
		new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_STATUS"), labels, values);

      // Cleared so the statistics panel starts with no rows from the status panel.
      labels.removeAllElements();
      values.removeAllElements();

      labels.addElement(GUI_NLS.get("GUI_LABEL_MAXSERVERWEIGHT"));
      values.addElement(_maxWeight);
      labels.addElement(GUI_NLS.get("GUI_LABEL_ACTIVE_CONN"));
      values.addElement(_activeConn);

      // Connections per second are listed only for modalities 0 and 1, although fill() sets the
      // label in every modality.
      if (_myNdNode.getModality()==0 || _myNdNode.getModality()==1)
      {
         labels.addElement(GUI_NLS.get("GUI_LABEL_CONN_PER_SEC"));
         values.addElement(_connPerSec);
      }

      // Throughput and the half-open count are only shown in modality 0, the only modality where
      // fill() writes them.
      if (_myNdNode.getModality()==0)
      {
         labels.addElement(GUI_NLS.get("GUI_LABEL_BYTES_PER_SECOND"));
         values.addElement(_iBytesPerSecond);
         labels.addElement(GUI_NLS.get("GUI_LABEL_NUM_HALFOPEN"));
         values.addElement(_numHalfOpen);
      }

      // The forwarding-method label is shown only in modality 0; fill() sets its text from
      // iMethod.
      if (0 == _myNdNode.getModality())
      {
         labels.addElement(GUI_NLS.get("GUI_LABEL_METHOD"));
         values.addElement(_method);
      }

      /*
       * Add Port Statistics Panel
       */
      _dataPanel2 = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_PORTDATA"), labels, values);

      /*
       * Variable Settings Panel
       */
      labels.removeAllElements();
      values.removeAllElements();

      // Modality 4 leaves out stale timeout and max servers; weight bound is always shown.
      if (_myNdNode.getModality() != 4)
      {
		 labels.addElement(GUI_NLS.get("GUI_LABEL_STALETIMEOUT"));
		 values.addElement(_staleTimeout);
      }
      labels.addElement(GUI_NLS.get("GUI_LABEL_WEIGHTBOUND"));
      values.addElement(_weightBound);
      if (_myNdNode.getModality() != 4)
      {
		 labels.addElement(GUI_NLS.get("GUI_LABEL_MAXSERVERS"));
		 values.addElement(_maxServers);
      }

      // The same sticky-time field appears under one of two labels, and not at all in modality 4.
      if (_myNdNode.getModality()==0)
      {
         labels.addElement(GUI_NLS.get("GUI_LABEL_STICKYTIME"));
         values.addElement(_stickyTime);
      }
      else if (_myNdNode.getModality() != 4)
      {
         labels.addElement(GUI_NLS.get("GUI_LABEL_STICKYTIME_CBR"));
         values.addElement(_stickyTime);
      }
      if (_myNdNode.getModality()==0)
      {
         labels.addElement(GUI_NLS.get("GUI_LABEL_PORTPROTOCOL"));
         values.addElement(_portTypeCombo);
		 // When iMethod is 2 the cross-port field is left out; fill() and getCommand use the same
		 // check, so a hidden field is never filled or read.
		 if (2 != port.iMethod)
		 {
		    labels.addElement(GUI_NLS.get("GUI_LABEL_CROSSPORT"));
		    values.addElement(_crossPort);
		 }
         labels.addElement(GUI_NLS.get("GUI_LABEL_STICKYBITSONE"));
         values.addElement(_stickyBits);
         labels.addElement(GUI_NLS.get("GUI_LABEL_MAX_HALFOPEN"));
         values.addElement(_maxHalfOpen);
      }
      // The settings subpanel holds whatever rows the modality checks above added.
      _variablePanel =
		new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_PORTSETTINGS"), labels, values);

      /*
       * Server List Portion of List Tab
       */
      _serverTablePanel =
		new FWK_SubPanel( GUI_NLS.get("GUI_BORDER_SERVERTABLE"), _serverTable);

      /*
       * Rule List Portion of List Tab
       */
      _ruleTablePanel = new FWK_SubPanel(GUI_NLS.get( "GUI_BORDER_RULETABLE"), _ruleTable);

      /*
       * ButtonPanels
       */
      if (_myNdNode.getModality() != 4)
      {
		// In modality 4 no Refresh button is added, so the statistics tab gets an empty button
		// panel.
		buttons.addElement(FWK_Utilities.createButton("admin", "GUI_BUTTON_REFRESH", this));
      }
	  /*
	   * Status Panel, Statistics Panel
	   */
	  _statButtonPanel = new FWK_SubPanel(buttons);
      buttons.removeAllElements();

      // Update on the settings tab leads to handleUpdateEvent and getCommand("set").
      buttons.addElement(FWK_Utilities.createButton("admin", "GUI_BUTTON_UPDATE", this));
      /*
       * Settings Panel, Configuration Panel
       */
      _configButtonPanel = new FWK_SubPanel(buttons);

      buttons.removeAllElements();
      // The lists tab has Remove (removeChild, which acts on the selected table row) and Refresh.
      buttons.addElement(FWK_Utilities.createButton("admin", "GUI_BUTTON_REMOVE", this));
      buttons.addElement(FWK_Utilities.createButton("admin", "GUI_BUTTON_REFRESH", this));
      /*
       * Server List, Rule List
       */
      _listButtonPanel = new FWK_SubPanel(buttons);

      /*
       * Create GUI_SubPanels for each tab
       */
      panels.addElement(_dataPanel);
      // In modality 4 the statistics tab holds only the status panel, matching the labels left out
      // above.
      if (_myNdNode.getModality() != 4)
	     panels.addElement(_dataPanel2);

      _statisticsPanel =
		new FWK_SubPanel(panels, _statButtonPanel);

      panels.removeAllElements();

      panels.addElement(_variablePanel);
      _configurationPanel =
		new FWK_SubPanel(panels, _configButtonPanel);

      panels.removeAllElements();
      /*
       * Server List
       */
      panels.addElement(_serverTablePanel);
      // The rule table is left out of the lists tab in modalities 2 and 4, though fillTable still
      // fills it.
      if (_myNdNode.getModality() != 2 &&
	  	  _myNdNode.getModality() != 4)
		panels.addElement(_ruleTablePanel);
      _listPanel = new FWK_SubPanel(panels, _listButtonPanel, true);
   }

   public void initializeLayout()
   {
      /*
       * Arrange the layout of this panel
       * Top panel is GUI_SubPanel (title panel)
       * Bottom panel is the tabbed pane
       */
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      // Vertical box: the title panel on top, the tabbed pane below it.
      add(_titlePanel);
      add(_tabbedPane);


      /*
       * Add Top-Level GUI_SubPanels to the tabbed pane
       */
      _tabbedPane.addTab(GUI_NLS.get("GUI_TAB_CURRENT_STATS"),null,_statisticsPanel);
      _tabbedPane.addTab(GUI_NLS.get("GUI_TAB_CONFIG_SETTINGS"),null,_configurationPanel);
      _tabbedPane.addTab(GUI_NLS.get("GUI_TAB_LISTS"),null,_listPanel);
      // Opens on the current-statistics tab.
      _tabbedPane.setSelectedIndex(0);
   }

   /**
    * Builds one row per entry of the port's ServerTable and RuleTable, in the order their
    * enumerations give. It makes new JTable objects and passes them to the table subpanels with
    * setTable. An empty collection gets two blank rows, so the table looks the same as the
    * placeholder made in initializeFields.
    */
   public void fillTable()
   {
      int current_row = 0;
      Object[][] data;

      RMI_Port port = (RMI_Port)((GUI_NdPortNode)_myTreeNode).getUserObject();

      // Tested first so that an empty server collection takes the placeholder branch instead of
      // making a zero-row array.
      java.util.Enumeration JavaEnum = port.ServerTable.elements();
      if (JavaEnum.hasMoreElements())
      {
         if (_myNdNode.getModality()==0)
         {
            // One row per server, sized from size(); current_row moves one row per element. In
            // modality 0 the columns are ID, map port and weight, all as strings.
            data = new Object[port.ServerTable.size()][3];
            while (JavaEnum.hasMoreElements())
            {
               RMI_Server server = (RMI_Server) JavaEnum.nextElement();
               data[current_row][0] = server.sServerID;
               data[current_row][1]= String.valueOf(server.iMapPort);
               data[current_row][2] = String.valueOf(server.Weight);
               current_row += 1;
            }
         }
         else
         {
            data = new Object[port.ServerTable.size()][2];
            while (JavaEnum.hasMoreElements())
            {
               RMI_Server server = (RMI_Server) JavaEnum.nextElement();
               data[current_row][0] = server.sServerID;
               data[current_row][1] = String.valueOf(server.Weight);
               current_row += 1;
            }
         }
         // The new table uses _serverHeader, whose column count matches the row width picked by
         // the same modality test.
         _serverTable = FWK_Utilities.createTable(data,_serverHeader);
      }
      else
      {
         // The blank row width follows the modality so it matches the header's column count.
         if (_myNdNode.getModality()==0)
         {
            Object[][] dataNull =
            {
               { "", "", "" },
               { "", "", "" }
            };
            _serverTable = FWK_Utilities.createTable(dataNull,_serverHeader);
         }
         else
         {
            Object[][] dataNull =
            {
               { "", "" },
               { "", "" }
            };
            _serverTable = FWK_Utilities.createTable(dataNull,_serverHeader);
         }
      }
      // Hands the new table to its subpanel; the old JTable is no longer referenced by this panel.
      _serverTablePanel.setTable (_serverTable);
      // Reset because the same counter indexes the rule rows.
      current_row=0;
      JavaEnum = port.RuleTable.elements();
      if (JavaEnum.hasMoreElements())
      {
         data = new Object[port.RuleTable.size()][3];
         while (JavaEnum.hasMoreElements())
         {
            RMI_Rule rule = (RMI_Rule) JavaEnum.nextElement();
            data[current_row][0] = rule.RuleName;
            data[current_row][1] = String.valueOf(rule.Priority);
            // The numeric rule type is turned into display text; the first column holds the rule
            // name, which removeChild later uses as the lookup key.
            data[current_row][2] = GUI_NdUtilities.getRuleType(rule.iRuleType);
            current_row += 1;
         }
         _ruleTable = FWK_Utilities.createTable(data, _ruleHeader);
      }
      else
      {
         Object[][] dataNull = {
            { "","","" } ,
            { "","","" }};
         _ruleTable = FWK_Utilities.createTable(dataNull, _ruleHeader);
      }
      // Installed even in modalities where the rule table is not on the lists tab.
      _ruleTablePanel.setTable(_ruleTable);
   }



   /**
    * Calls the superclass fill first, then copies the current user object into the title, labels,
    * combo boxes and text fields. Modality decides which of them are written. fillTable runs after
    * the settings fields, so the tables reflect the same port object.
    */
   public void fill()
   {
      super.fill();

      String sMsg = "";

      /*
       * Generic GUI_NdPortPanel
       */
      RMI_Port userObject = (RMI_Port) ((GUI_NdPortNode)_myTreeNode).getUserObject();

      /*
       * Fill Title Panel
       */
      _titlePanel.setTitleArg(String.valueOf(userObject.PortNumber));

      /*
       * Fill Status Panel
       */
      _cluster.setText (userObject.ClusterAddress);
      // Numbers are shown as plain decimal strings.
      _port.setText    (String.valueOf(userObject.PortNumber));
      _noservers.setText   (String.valueOf(userObject.NumServers));
      // Written only in modality 2; initializePanels adds the row when the port's own iModality is
      // 2.
      if (_myNdNode.getModality()==2)
      {
		 String proxy = GUI_NdUtilities.getProxyType(userObject.Proxy);
		 _proxy.setText(proxy);
      }
      _maxWeight.setText(String.valueOf(userObject.MaxWeight));
      _activeConn.setText  (String.valueOf(userObject.ActiveConnections));
      // Written in every modality, but the label only appears in modalities 0 and 1.
      _connPerSec.setText  (String.valueOf(userObject.iConnectionsPerSecond));
      if (_myNdNode.getModality()==0)
      {

		 // A maximum of zero or less shows "not applicable" instead of the count: a maximum of 0
		 // shows NOT_APPLICABLE, a maximum of 50 shows iNumHalfOpen.
		 _maxHalfOpen.setText(String.valueOf(userObject.iMaxHalfOpen));
		 if (userObject.iMaxHalfOpen <= 0)
	        _numHalfOpen.setText   (GUI_NLS.get("NOT_APPLICABLE"));
		 else
		 {
	        _numHalfOpen.setText   (String.valueOf(userObject.iNumHalfOpen));
		 }
         _iBytesPerSecond.setText(String.valueOf(userObject.iBytesPerSecond));
      }

      /*
       * Fill Port Statistics
       */
      if (_myNdNode.getModality()==0)
      {
   		 // Type is 1-based: Type 3 selects index 2, the third item.
   		 _portTypeCombo.setSelectedIndex(userObject.Type - 1);
   		 // Only iMethod 0 leaves the port-type combo editable; 1 and any other value disable it,
   		 // and the method label text is picked the same way.
   		 switch (userObject.iMethod)
   		 {
	        case 0         :
	            _portTypeCombo.setEnabled(true);
			    _method.setText(GUI_NLS.get("PORT_METHOD_MAC"));break;
	        case 1         :
	            _portTypeCombo.setEnabled(false);
			    _method.setText(GUI_NLS.get("PORT_METHOD_NAT"));break;
	        default                           :
			    _method.setText(GUI_NLS.get("PORT_METHOD_CBR"));
	            _portTypeCombo.setEnabled(false);
				break;
   		 }

      }

      /*
       * Fill Variable Panel
       */
      _stickyTime.setText(String.valueOf(userObject.StickyTime));
      // Text fields hold the exact current values, so getCommand finds no change unless the user
      // edits them.
      _staleTimeout.setText    (String.valueOf(userObject.StaleTimeout));
      _weightBound.setText (String.valueOf(userObject.WeightBound));
      _maxServers.setText (String.valueOf(userObject.MaxNumberOfServers));

      // Rebuilds both tables from the same user object after the fields are set.
      fillTable();
      if (_myNdNode.getModality()==0)
      {
		  // Same condition as in initializePanels, so the cross-port field is only written when it
		  // is shown.
		  if (2 != userObject.iMethod)
         _crossPort.setText (String.valueOf(userObject.iCrossPort));
         // Inverse of getCommand's 8*(index+1): 8 bits gives index 0, 16 gives 1, 24 gives 2, 32
         // gives 3.
         _stickyBits.setSelectedIndex((userObject.iStickyBits/8)-1);
      }
   } // end fill()


   /*
    * Checks the rules of the port for an affinity setting
    * or a rule of type 6.
    */

   private boolean hasContentDependencies(RMI_Port port)
   {
      // A null RuleTable is treated as having no rules, so the method returns false; otherwise it
      // returns true at the first rule that meets either test.
      java.util.Enumeration JavaEnum = port.RuleTable == null ? null : port.RuleTable.elements();
      while (null!=JavaEnum && JavaEnum.hasMoreElements())
      {
         RMI_Rule rule = (RMI_Rule) JavaEnum.nextElement();
         if (rule.WhatAffinity != 0)
         {
            return true;
         }
         if (rule.iRuleType == 6)
         {
            return true;
         }
      }
      return false;
   }

   /**
    * Handle all button events associated with this panel.
    *
    */

   public void actionPerformed(ActionEvent e)
   {
      // Dispatches on the action command string; the first three commands come from this panel's
      // buttons, the rest from popup menus. Update shows a wait cursor while handleUpdateEvent
      // builds and sends the set command.
      if (e.getActionCommand().equals("GUI_BUTTON_UPDATE"))
      {
		 FWK_Framework.getFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		 handleUpdateEvent();
         FWK_Framework.getFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
     }
      else if (e.getActionCommand().equals("GUI_BUTTON_REFRESH"))
      {
		 FWK_Framework.getFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		 // Fetches a fresh port object first, then fill() redraws every widget from it.
		 getLatestInfo();
		 fill();
		 FWK_Framework.getFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
      else if(e.getActionCommand().equals("GUI_BUTTON_REMOVE"))
      {
		 // Uses the framework's cursor helpers around removeChild, which reads the current table
		 // selection.
		 FWK_Framework.useWaitCursor();
         removeChild();
		 FWK_Framework.useDefaultCursor();
      }
      /*
       * Commands that do not come from the buttons of this panel
       */
      else if(e.getActionCommand().equals("GUI_POPUP_ADDSERVER"))
      {
		 // addServer validates its own input and stays in a loop until the user cancels or a
		 // command is sent.
		 addServer();
      }
      else if(e.getActionCommand().equals("GUI_LABEL_IP_RULE"))
      {
		 // Each rule command maps to a fixed keyword that addRule tests to pick dialog fields and
		 // the rule type it sends.
		 addRule("ip");
      }
      else if (e.getActionCommand().equals("GUI_LABEL_PORT_RULE"))
      {
		 addRule("port");
      }
      else if (e.getActionCommand().equals("GUI_LABEL_TIME_RULE"))
      {
		 addRule("time");
      }
      else if (e.getActionCommand().equals("GUI_LABEL_CONNECTION_RULE"))
      {
		 addRule("connection");
      }
      else if (e.getActionCommand().equals("GUI_LABEL_ACTIVE_RULE"))
      {
		 addRule("active");
      }
      else if (e.getActionCommand().equals("GUI_LABEL_SERVICE_RULE"))
      {
		 addRule("service");
      }
      else if (e.getActionCommand().equals("GUI_LABEL_CONTENT_RULE"))
      {
		 addRule("content");
      }
      else if (e.getActionCommand().equals("GUI_LABEL_RESERVEDBW_RULE"))
      {
		 addRule("reservedbw");
      }
      else if (e.getActionCommand().equals("GUI_LABEL_SHAREDBW_RULE"))
      {
		 addRule("sharedbw");
      }
      else if (e.getActionCommand().equals("GUI_LABEL_TRUE_RULE"))
      {
		 addRule("true");
      }
      else if (e.getActionCommand().equals("GUI_POPUP_REMOVEPORT"))
      {
		 // The port is removed only when the confirm dialog returns 0.
		 if (0 == FWK_Utilities.showConfirmDialog( GUI_NLS.get("GUI_CONFIRM_REMOVEPORT" ),GUI_NLS.get("GUI_TITLE_CONFIRMATION")))
	    	 removePort();
      }
      else if (e.getActionCommand().equals("GUI_LABEL_HALFOPEN_REPORT"))
      {
		 // Sends a command asking for the half-open address report for this port.
		 dosEvent("halfopen_report");
      }
      else if (e.getActionCommand().equals("GUI_POPUP_MONITOR"))
      {
		// Starts a monitor thread for this port node.
		monitorPort();
      }
   } // end actionPerformed

   /**
    * Shows the panel alone in a 500 by 700 frame.
    */
   public static void main(String[] args)
   {
      JFrame x = new JFrame("Test Your Code");
      GUI_NdPortPanel pn = new GUI_NdPortPanel(null);
      x.getContentPane().add(pn, "Center");
      x.setSize(500,700);
      x.show();
   }

  /**
   * Update Port Object in Host
   */

  public void handleUpdateEvent()
  {
	 // The error buffer is filled by getCommand; any message in it blocks sending. An empty
	 // command, meaning no field changed, sends nothing and shows no error.
	 StringBuffer sbErrorCode = new StringBuffer("");
	 String sCommand = "";
	 String sMsg = "";
	 String sError = GUI_NLS.get("GUI_TITLE_UPDATE");

	 // Only the set action is used here; getCommand compares every shown field with the port
	 // object.
	 sCommand = getCommand("set", sbErrorCode);

	  // Errors take priority, so a single invalid field stops the whole update even if other
	  // fields changed.
	  if (!sbErrorCode.toString().equals(""))
		 FWK_Utilities.showError(sError, sbErrorCode.toString());
	  else if (!sCommand.equals(""))
		 ((GUI_NdNode)_myTreeNode).sendCommand(sCommand);

   }

   /**
    * This method is called when the user clicks Refresh button.
    *
    */

	public void getLatestInfo()
	{
		// The superclass refresh runs first; then the port is fetched again from the server
		// interface by cluster address and port number.
		super.getLatestInfo();
		GUI_NdPortNode pnn = (GUI_NdPortNode)_myTreeNode;
		RMI_Port p = (RMI_Port)pnn.getUserObject();
		// Saved before the call, since p is replaced by the fetched object.
		String cluster = p.ClusterAddress;

		RMI_ServerInterface si = pnn.getServerInterface();

		try
		{
			// The fetched port replaces the tree node's user object, and fill() then reads from
			// it.
			p = si.getPort(cluster, p.PortNumber);
			_myTreeNode.updateUserObject(p);
		}
		catch (RemoteException rex)
		{
			((GUI_NdHostNode)pnn.getMyHostNode()).handleConnectionLoss();
			return;
		}
	}

   /**
    * Remove the server or rule that is selected in the table.
    *
    */
	public void removeChild()
	{
		// Chooses the table from the column selection: server columns 0 or 1, or rule column 0.
		// The value in column 0 of the selected row is used as the key into the port's ServerTable
		// or RuleTable. A placeholder row has an empty key, which matches no entry, so the lookup
		// returns null and an error is shown.
		RMI_Port userObject = (RMI_Port)((GUI_NdPortNode)_myTreeNode).getUserObject();
		String command = "";
		int row = -1;
		RMI_Rule rule;
		RMI_Server server;
		String error = GUI_NLS.get("GUI_TITLE_REMOVE_TABLE_ENTRY");

		// The server table is checked first, so its selection wins if both tables have a selected
		// column.
		if (_serverTable.isColumnSelected(0) || _serverTable.isColumnSelected(1))
		{
			row = _serverTable.getSelectedRow();
			// Column 0 holds sServerID because fillTable puts it there.
			server = (RMI_Server) userObject.ServerTable.get(_serverTable.getValueAt(row, 0));
			if (null==server)
			{
				FWK_Utilities.showError(error, GUI_NLS.get("ERROR_NONE_SELECTED"));
			}
			else
			{
				// Example: cluster c1, port 80 and server s1 give "server remove c1:80:s1".
				command = new StringBuffer().append("server remove ").append(userObject.ClusterAddress).append(":").append(userObject.PortNumber).append(":").append(server.sServerID).toString();
				((GUI_NdNodeInterface)_myTreeNode).sendCommand(command);
			}
		}
		else if (_ruleTable.isColumnSelected(0))
		{
			row = _ruleTable.getSelectedRow();
			// Column 0 of the rule table holds RuleName, the RuleTable key.
			rule = (RMI_Rule) userObject.RuleTable.get(_ruleTable.getValueAt(row, 0));
			if (null==rule)
			{
				FWK_Utilities.showError(error, GUI_NLS.get("ERROR_NONE_SELECTED"));
			}
			else
			{
				// Example: rule r1 on c1 port 80 gives "rule remove c1:80:r1".
				command = new StringBuffer().append("rule remove ").append(userObject.ClusterAddress).append(":").append(userObject.PortNumber).append(":").append(rule.RuleName).toString();
				((GUI_NdNodeInterface)_myTreeNode).sendCommand(command);
			}
		}
		else
		{
			// Reached when no key column is selected in either table.
			FWK_Utilities.showError(error, GUI_NLS.get("ERROR_NONE_SELECTED"));
		}
	}


   /**
    * Bring up a dialog where the user may enter information for a new Server.
    * If successful check labels and handle table entry
    *
    */
	public void addServer()
	{
		// Builds a server dialog whose fields depend on modality and forwarding method, checks the
		// input, and sends one "server add" command. The dialog is shown again after each
		// validation error.
		String error = GUI_NLS.get("GUI_TITLE_ADD_SERVER");
		String sMsg = "";
		RMI_Port userObject = (RMI_Port)((GUI_NdPortNode)_myTreeNode).getUserObject();

		// Refuses the dialog once the number of servers equals the maximum; only equality is
		// tested.
		if (userObject.MaxNumberOfServers == userObject.ServerTable.size())
		{
			FWK_Utilities.showError(error, GUI_NLS.get("TOO_MANY_SERVERS"));
			return;
		}

		// The port number as text, used in the add command.
		String port = String.valueOf(userObject.PortNumber);

		JLabel serverIdPrompt =
		   			FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_SERVER_ID"));
		JTextComponent serverName = FWK_Utilities.createTextField("");
		JLabel serverAddressPrompt =
					FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_SERVERADDRESS"));
		JTextComponent serverAddress = FWK_Utilities.createTextField("");
	     // The router field starts disabled with a not-applicable text; the checkbox listener
	     // below, or the method switch further down, turns it on.
	     _router = FWK_Utilities.createTextField(GUI_NLS.get("HA_NOT_APPLICABLE"));
		 _router.setEnabled(false);
		JLabel mapPortPrompt = FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_MAPPORT"));
		 JTextField mapPort = FWK_Utilities.createTextField(port);
		JLabel returnAddPrompt = FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_RETURNADDRESS"));
		// The port node's parent must be a cluster node and that node's parent an executor node,
		// or these casts throw.
		GUI_NdClusterNode cNode = (GUI_NdClusterNode)_myTreeNode.getParent();
		RMI_Cluster o = (RMI_Cluster)cNode.getUserObject();
		GUI_NdExecutorNode eNode = (GUI_NdExecutorNode)cNode.getParent();
		RMI_Executor exec = (RMI_Executor)eNode.getUserObject();
		JTextComponent returnAddress = FWK_Utilities.createTextField("");
		_cb = FWK_Utilities.createCheckBox("GUI_LABEL_ROUTERADDRESS", false);
		// Selecting the checkbox clears and turns on the router field; clearing it puts back the
		// not-applicable text and turns it off.
		_cb.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				if (_cb.isSelected())
				{
					_router.setText("");
	  				_router.setEnabled(true);
				}
				else
				{
					_router.setText(GUI_NLS.get("NOT_APPLICABLE"));
	  				_router.setEnabled(false);
				}
			}
		});


		// Field sets by case: objs00 adds map port (modality 1); objs000 and objs0000 have only ID
		// and address (modalities 2 and 4); objs1 adds the router checkbox; objs2 and objs3 add
		// map port, return address and router.
		Object[] objs00 = {
				serverIdPrompt,
				serverName,
				serverAddressPrompt,
				serverAddress,
				mapPortPrompt,
				mapPort
		};

		Object[] objs000 = {
				serverIdPrompt,
				serverName,
				serverAddressPrompt,
				serverAddress
		};

		Object[] objs0000 = {
       			serverIdPrompt,
       			serverName,
       			serverAddressPrompt,
       			serverAddress
		};

		Object[] objs1 = {
				serverIdPrompt,
				serverName,
				serverAddressPrompt,
				serverAddress,
				_cb,
				_router
		};

		JLabel routerAddress = FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_ROUTERADDRESS"));
		Object[] objs2 = {
				serverIdPrompt,
				serverName,
				serverAddressPrompt,
				serverAddress,
				mapPortPrompt,
				mapPort,
				returnAddPrompt,
				returnAddress,
				routerAddress,
				_router
		};

		Object[] objs3 = {
				serverIdPrompt,
				serverName,
				serverAddressPrompt,
				serverAddress,
				mapPortPrompt,
				mapPort,
				returnAddPrompt,
				returnAddress,
				routerAddress,
				_router
		};

		// objs1 is the default, used for modality 0 with method 0 and for modalities without their
		// own case.
		Object[] objs = objs1;
		String sHelpFile = "";
		switch(this._myNdNode.getModality())
		{
	   	    case 1		:objs = objs00;sHelpFile = "cbadser2.html";break;
	   	    case 2		:objs = objs000;sHelpFile = "cbadser2.html";break;
	   	    case 4		:objs = objs0000;sHelpFile = "ccbadser2.html";break;
	   	    default						:sHelpFile = "addserp2.html";break;
		}

		// In modality 0, methods 1 and 2 show the router field directly, turned on and empty, with
		// no checkbox.
		if (0 == this._myNdNode.getModality())
		{
			switch(userObject.iMethod) {
				case 1	:_router.setEnabled(true);_router.setText("");objs = objs2;break;
				case 2	:_router.setEnabled(true);_router.setText("");objs = objs3;break;
				default     				:break;
			}
		}

		// Each validation error uses continue to show the dialog again; a sent command or a non-OK
		// result ends the loop.
		boolean bDone = false;
		while(!bDone)
		{
			FWK_Framework.getFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			// A result of 0 means OK; any other value is treated as cancel.
			int r = FWK_Utilities.showInputDialog("admin",
						objs, GUI_NLS.get("GUI_TITLE_ADD_SERVER"),sHelpFile);

			if (0==r) // OK
			{
				FWK_Framework.getFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
				boolean useRouter = false;
				String cluster = userObject.ClusterAddress;
				String sServerId = serverName.getText().trim();
				String sServerAddress = serverAddress.getText().trim();
				String sReturnAddress = null;
				// validateAddress returns null for an invalid address, which the checks below
				// depend on; the return address is read even when its field is not shown.
				sReturnAddress = FWK_Utilities.validateAddress(returnAddress.getText().trim());
				int mapPortNum = userObject.PortNumber;
				String sRouterAdd = "";

				/*
				* Verify return address and router address only for non-MAC ports
				*/
				if ((0 == this._myNdNode.getModality())&&(0 != userObject.iMethod))
				{
					if (sReturnAddress == null)
					{
						FWK_Utilities.showError(error, GUI_NLS.get("INVALID_SERVER_RETURNADDRESS"));
						continue;
					}
					else
					{
					/*
					 * Get router address, only if return adress is valid
					 */
						sRouterAdd = FWK_Utilities.validateAddress(_router.getText().trim());
						if (sRouterAdd==null)
						{
							FWK_Utilities.showError(error, GUI_NLS.get("INVALID_SERVER_ROUTER"));
							continue;
						}
						else
						{
							useRouter=true;
						}
					}
				}

				// The map port is read only where its field is shown; elsewhere mapPortNum stays
				// equal to the port number, so no mapport option is sent.
				if (((0 == this._myNdNode.getModality())&&(0 != userObject.iMethod))||
					(1 == this._myNdNode.getModality()))
				{
					String mapPortStr = mapPort.getText();
					mapPortNum = FWK_Utilities.getIntFromTextField(mapPort);

					// getIntFromTextField gives -1 for unusable text, so any value of -1 or below
					// is rejected.
					if (mapPortNum <= -1)
					{
						FWK_Utilities.showError(error, GUI_NLS.get("INVALID_SERVER_MAPPORT"));
						continue;
					}
				}

				// An empty ID is checked first, before any address validation.
				if (sServerId.length()==0)
				{
					FWK_Utilities.showError(error, GUI_NLS.get("MISSING_SERVER_ID"));
					continue;
				}

				// Accepted if either the ID or the address is a valid address; " address ..." is
				// appended only when the address field itself is valid.
				String sMsg2 = FWK_Utilities.validateAddress(sServerId);
				String sMsg3 = FWK_Utilities.validateAddress(sServerAddress);

				// if BOTH server ID and Address are invalid
				if ( (sMsg2 == null) && (sMsg3 == null) )
				{
					FWK_Utilities.showError(error, GUI_NLS.get("INVALID_SERVER_ID"));
					continue;
				}


				String sAddress = "";
				if (sMsg3!=null)
				{
					sAddress = " address " + sMsg3;
				}
				// In modality 0 a selected router checkbox makes the router address required; an
				// invalid one shows an error and the dialog again.
				if ((0 == this._myNdNode.getModality())&&(_cb.isSelected()))
				{
					useRouter=true;
					sRouterAdd = FWK_Utilities.validateAddress(_router.getText().trim());
					if (sRouterAdd== null)
					{
						useRouter = false;
						FWK_Utilities.showError(error, GUI_NLS.get("INVALID_SERVER_ROUTER"));
						continue;
					}
				}

				String sMapPort = "";

				/*
				* Send a mapport only when it differs from the port number
				*/
				if (userObject.PortNumber != mapPortNum)
				{
					sMapPort+=" mapport " + mapPortNum;
				}

				// A duplicate ID shows an error; bDone stays false, so the loop shows the dialog
				// again.
				if (userObject.ServerTable.containsKey(sServerId)==true)
				{
					sMsg = GUI_NLS.get("SERVER_ALREADY_EXISTS", sServerId,String.valueOf(userObject.PortNumber), userObject.ClusterAddress);
					FWK_Utilities.showError(error, sMsg);
				}
				else
				{
					// Example: "server add c1:80:s1 address a mapport 8080", then optional "
					// router r " and " returnaddress x " parts.
					String sCommand = new StringBuffer().append("server add ").append(cluster).append(":").
									append(port).append(":").append(sServerId).append(sAddress).append(sMapPort).toString();
					if (useRouter)
					{
						sCommand+=" router " +  sRouterAdd + " ";
					}

					if ((0 == this._myNdNode.getModality())&&(0 != userObject.iMethod))
						sCommand+=" returnaddress " + sReturnAddress + " ";

					((GUI_NdNode)_myTreeNode).sendCommand(sCommand);
					// bDone and break both end the loop after a single send.
					bDone = true;
					break;
				}
			}
			else
				bDone = true;
		}
		// The cursor is reset whichever way the loop ends.
		FWK_Framework.getFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}


   /**
    * Bring up a dialog where the user may enter information for a new Rule.
    * If successful, add a new entry to the host and handle the changes in the
    * table
    *
    * @param ruleType rule type keyword, for example "ip" or "content"
    */
	public void addRule(String ruleType)
	{
		// Builds a rule dialog for the given type keyword, sends "rule add", and, if no response
		// has code 0, links each chosen server with "rule useserver". Fields for every rule type
		// are created here; each branch below picks the ones it shows.
		getBackground();
		RMI_Port userObject = (RMI_Port)((GUI_NdPortNode)_myTreeNode).getUserObject();
		// Placeholder text at the front of the fallback field set, used only when ruleType matches
		// none of the branches.
		String none = "<NONE>";
		String sError = GUI_NLS.get("GUI_TITLE_ADD_RULE");
		String sMsg = "";
		String sHelpFile = "";
		String sRuleType = none;
		JLabel rulenamePrompt =
			FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_RULENAME"));
		JTextComponent rulename = FWK_Utilities.createTextField("");
		JLabel priorityPrompt =
						FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_PRIORITY") + " " + GUI_NLS.get("GUI_LABEL_OPTIONAL"));
		JTextComponent priority = FWK_Utilities.createTextField("");

		JLabel lowerBoundPrompt =
				FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_LOWERBOUND"));
		JTextComponent lowerBound = FWK_Utilities.createTextField("");
		lowerBound.setEditable(true);
		JLabel upperBoundPrompt =
				FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_UPPERBOUND"));
		JTextComponent upperBound = FWK_Utilities.createTextField("");
		upperBound.setEditable(true);
		JLabel contentPrompt =
				FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_PATTERN"));
		JTextComponent content = FWK_Utilities.createTextField("");
		content.setEditable(true);
		JLabel tosPrompt =
				FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_TOS"));
		JTextComponent tos = FWK_Utilities.createTextField("");
		tos.setEditable(true);
		JLabel sharePromptLevel =
				FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_SHARE_LEVEL"));
		// share level combobox for shared bandwidth rules
		JComboBox shareBox = FWK_Utilities.createComboBox();
		shareBox.addItem(GUI_NLS.get("GUI_COMBO_EXECUTOR"));
		shareBox.addItem(GUI_NLS.get("GUI_COMBO_CLUSTER"));
		shareBox.setSelectedIndex(0);
		// evaluate combobox for active, connection and reserved bandwidth rules
		JLabel activePrompt =
				FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_EVALUATE"));
		JComboBox activeBox = FWK_Utilities.createComboBox();
		activeBox.addItem(GUI_NLS.get("GUI_COMBO_PORT"));
		activeBox.addItem(GUI_NLS.get("GUI_COMBO_RULE"));
		activeBox.setSelectedIndex(0);
		// rule, server box-list
		JLabel ruleServerPrompt =
					FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_CHOOSESERVER"));
		// The list offers every server on the port for multiple selection.
		vServers = userObject.getServerVector();
		JList availableServers = FWK_Utilities.createMultiList(vServers);
		JScrollPane ruleServerList = FWK_Utilities.createScrollPane(availableServers);
		// Used only to test whether the port has servers; with none, the server list is left out
		// of the dialog.
		Enumeration JavaEnum = userObject.ServerTable.elements();

		/*
		 * Available parameters
		 */
		Object[] common = {
				none,
				rulenamePrompt,
				rulename,
				priorityPrompt,
				priority,
				lowerBoundPrompt,
				lowerBound,
				upperBoundPrompt,
				upperBound
			};

		Object[] objs = common;

		// Each branch sets the dialog title, type text, help page and command keyword, and picks
		// fields with or without the server list.
		if ("true" == ruleType)
		{
			sError = GUI_NLS.get("GUI_TITLE_ADD_TRUE_RULE");
			sMsg = GUI_NLS.get("GUI_LABEL_TRUE_TYPE");
			if(_myNdNode.getModality()==1)
			  sHelpFile = "cbadrul2.html";
			else
			  sHelpFile = "addrule2.html";
			sRuleType = "true";

			if (JavaEnum.hasMoreElements())
			{
				Object[] actual = {
					sMsg,
					rulenamePrompt,
					rulename,
					priorityPrompt,
					priority,
					ruleServerPrompt,
					ruleServerList
				};
				objs = actual;
			}
			else
			{
				Object[] nonservers = {
					sMsg,
					rulenamePrompt,
					rulename,
					priorityPrompt,
					priority
				};
				objs = nonservers;
			}
		}
		else if ("ip" == ruleType)
		{
			sError = GUI_NLS.get("GUI_TITLE_ADD_IP_RULE");
			sMsg = GUI_NLS.get("GUI_LABEL_IP_TYPE");
			if(_myNdNode.getModality()==1)
			  sHelpFile = "cbadrul2.html";
			else
			  sHelpFile = "addrule2.html";
			sRuleType = "ip";

			if (JavaEnum.hasMoreElements())
			{
				Object[] actual = {
					sMsg,
					rulenamePrompt,
					rulename,
					priorityPrompt,
					priority,
					lowerBoundPrompt,
					lowerBound,
					upperBoundPrompt,
					upperBound,
					ruleServerPrompt,
					ruleServerList
				};
				objs = actual;
			}
			else
			{
				Object[] nonservers = {
					sMsg,
					rulenamePrompt,
					rulename,
					priorityPrompt,
					priority,
					lowerBoundPrompt,
					lowerBound,
					upperBoundPrompt,
					upperBound
				};
				objs = nonservers;
			}
		}
		else if ("time" == ruleType)
		{
			sError = GUI_NLS.get("GUI_TITLE_ADD_TIME_RULE");
			sMsg = GUI_NLS.get("GUI_LABEL_TIME_TYPE");
			if(_myNdNode.getModality()==1)
			  sHelpFile = "cbadrul2.html";
			else
			  sHelpFile = "addrule2.html";
			sRuleType = "time";

			if (JavaEnum.hasMoreElements())
			{
				Object[] actual = {
					sMsg,
					rulenamePrompt,
					rulename,
					priorityPrompt,
					priority,
					lowerBoundPrompt,
					lowerBound,
					upperBoundPrompt,
					upperBound,
					ruleServerPrompt,
					ruleServerList
				};
				objs = actual;
			}
			else
			{
				Object[] nonservers = {
					sMsg,
					rulenamePrompt,
					rulename,
					priorityPrompt,
					priority,
					lowerBoundPrompt,
					lowerBound,
					upperBoundPrompt,
					upperBound
				};
				objs = nonservers;
			}
		}
		else if ("connection" == ruleType)
		{
			sError = GUI_NLS.get("GUI_TITLE_ADD_CONNECTION_RULE");
			sMsg = GUI_NLS.get("GUI_LABEL_CONNECTION_TYPE");
			if(_myNdNode.getModality()==1)
			  sHelpFile = "cbadrul2.html";
			else
			  sHelpFile = "addrule2.html";
			sRuleType = "connection";

			if (JavaEnum.hasMoreElements())
			{
				Object[] actual = {
					sMsg,
					rulenamePrompt,
					rulename,
					priorityPrompt,
					priority,
					lowerBoundPrompt,
					lowerBound,
					upperBoundPrompt,
					upperBound,
					activePrompt,
					activeBox,
					ruleServerPrompt,
					ruleServerList
				};
				objs = actual;
			}
			else
			{
				Object[] nonservers = {
					sMsg,
					rulenamePrompt,
					rulename,
					priorityPrompt,
					priority,
					lowerBoundPrompt,
					lowerBound,
					upperBoundPrompt,
					upperBound,
					activePrompt,
					activeBox
				};
				objs = nonservers;
			}
		}
		else if ("active" == ruleType)
		{
			sError = GUI_NLS.get("GUI_TITLE_ADD_ACTIVE_RULE");
			sMsg = GUI_NLS.get("GUI_LABEL_ACTIVE_TYPE");
			if(_myNdNode.getModality()==1)
			  sHelpFile = "cbadrul2.html";
			else
			  sHelpFile = "addrule2.html";
			sRuleType = "active";

			if (JavaEnum.hasMoreElements())
			{
				Object[] actual = {
					sMsg,
					rulenamePrompt,
					rulename,
					priorityPrompt,
					priority,
					lowerBoundPrompt,
					lowerBound,
					upperBoundPrompt,
					upperBound,
					activePrompt,
					activeBox,
					ruleServerPrompt,
					ruleServerList
				};
				objs = actual;
			}
			else
			{
				Object[] nonservers = {
					sMsg,
					rulenamePrompt,
					rulename,
					priorityPrompt,
					priority,
					lowerBoundPrompt,
					lowerBound,
					upperBoundPrompt,
					upperBound,
					activePrompt,
					activeBox
				};
				objs = nonservers;
			}
		}
		else if ("port" == ruleType)
		{
			sError = GUI_NLS.get("GUI_TITLE_ADD_PORT_RULE");
			sMsg = GUI_NLS.get("GUI_LABEL_PORT_TYPE");
			if(_myNdNode.getModality()==1)
			  sHelpFile = "cbadrul2.html";
			else
			  sHelpFile = "addrule2.html";
			sRuleType = "port";

			if (JavaEnum.hasMoreElements())
			{
				Object[] actual = {
					sMsg,
					rulenamePrompt,
					rulename,
					priorityPrompt,
					priority,
					lowerBoundPrompt,
					lowerBound,
					upperBoundPrompt,
					upperBound,
					ruleServerPrompt,
					ruleServerList
				};
				objs = actual;
			}
			else
			{
				Object[] nonservers = {
					sMsg,
					rulenamePrompt,
					rulename,
					priorityPrompt,
					priority,
					lowerBoundPrompt,
					lowerBound,
					upperBoundPrompt,
					upperBound
				};
				objs = nonservers;
			}
		}
		else if ("service" == ruleType)
		{
			sError = GUI_NLS.get("GUI_TITLE_ADD_SERVICE_RULE");
			sMsg = GUI_NLS.get("GUI_LABEL_SERVICE_TYPE");
			if(_myNdNode.getModality()==1)
			  sHelpFile = "cbadrul2.html";
			else
			  sHelpFile = "addrule2.html";
			sRuleType = "service";

			if (JavaEnum.hasMoreElements())
			{
				Object[] actual = {
					sMsg,
					rulenamePrompt,
					rulename,
					priorityPrompt,
					priority,
					tosPrompt,
					tos,
					ruleServerPrompt,
					ruleServerList
				};
				objs = actual;
			}
			else
			{
				Object[] nonservers = {
					sMsg,
					rulenamePrompt,
					rulename,
					priorityPrompt,
					priority,
					tosPrompt,
					tos
				};
				objs = nonservers;
			}
		}
		else if ("sharedbw" == ruleType)
		{
			sError = GUI_NLS.get("GUI_TITLE_ADD_SHAREDBW_RULE");
			sMsg = GUI_NLS.get("GUI_LABEL_SHAREDBW_TYPE");
			sHelpFile = "addrule2.html";
			// The keyword sent differs from the argument: "sharedbw" becomes "sharedbandwidth".
			sRuleType = "sharedbandwidth";

			if (JavaEnum.hasMoreElements())
			{
				Object[] actual = {
					sMsg,
					rulenamePrompt,
					rulename,
					priorityPrompt,
					priority,
					sharePromptLevel,
					shareBox,
					ruleServerPrompt,
					ruleServerList
				};
				objs = actual;
			}
			else
			{
				Object[] nonservers = {
					sMsg,
					rulenamePrompt,
					rulename,
					priorityPrompt,
					priority,
					sharePromptLevel,
					shareBox
				};
				objs = nonservers;
			}
		}
		else if ("reservedbw" == ruleType)
		{
			sError = GUI_NLS.get("GUI_TITLE_ADD_RESERVEDBW_RULE");
			sMsg = GUI_NLS.get("GUI_LABEL_RESERVEDBW_TYPE");
			sHelpFile = "addrule2.html";
			// Likewise "reservedbw" becomes "reservedbandwidth" in the command.
			sRuleType = "reservedbandwidth";


			if (JavaEnum.hasMoreElements())
			{
				Object[] actual = {
					sMsg,
					rulenamePrompt,
					rulename,
					priorityPrompt,
					priority,
					lowerBoundPrompt,
					lowerBound,
					upperBoundPrompt,
					upperBound,
					activePrompt,
					activeBox,
					ruleServerPrompt,
					ruleServerList
				};
				objs = actual;
			}
			else
			{
				Object[] nonservers = {
					sMsg,
					rulenamePrompt,
					rulename,
					priorityPrompt,
					priority,
					lowerBoundPrompt,
					lowerBound,
					upperBoundPrompt,
					upperBound,
					activePrompt,
					activeBox
				};
				objs = nonservers;
			}
		}
		else if ("content" == ruleType)
		{
			sError = GUI_NLS.get("GUI_TITLE_ADD_CONTENT_RULE");
			sMsg = GUI_NLS.get("GUI_LABEL_CONTENT_TYPE");
			if(_myNdNode.getModality()==1)
			  sHelpFile = "cbadrul2.html";
			else
			  sHelpFile = "addrule2.html";
			sRuleType = "content";

			if (JavaEnum.hasMoreElements())
			{
				Object[] actual = {
					sMsg,
					rulenamePrompt,
					rulename,
					priorityPrompt,
					priority,
					contentPrompt,
					content,
					ruleServerPrompt,
					ruleServerList
				};
				objs = actual;
			}
			else
			{
				Object[] nonservers = {
					sMsg,
					rulenamePrompt,
					rulename,
					priorityPrompt,
					priority,
					contentPrompt,
					content
				};
				objs = nonservers;
			}
		}
		// The dialog is shown again after any error that uses continue, and after a response with
		// code 0.
		boolean bDone = false;
		while (!bDone)
		{
			FWK_Framework.getFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			int r = FWK_Utilities.showInputDialog("admin",
					objs,
					sError,
					sHelpFile);

			if (0==r)
			{
				FWK_Framework.getFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
				String cluster = userObject.ClusterAddress;
				String port = String.valueOf(userObject.PortNumber);
				String name = rulename.getText().trim();
				String beginrange = lowerBound.getText().trim();
				String endrange = upperBound.getText().trim();
				String priorityValue = priority.getText().trim();
				String sTOS = tos.getText().trim();
				// Both combo values are read every time but only used by the rule types that show
				// them.
				String level = (String)shareBox.getSelectedItem();
				String evaluate = (String)activeBox.getSelectedItem();
				String pattern = content.getText().trim();
				// The name must be non-empty and must not already be a key of the port's
				// RuleTable.
				if ((name.equals("")))
				{
					FWK_Utilities.showError(sError, GUI_NLS.get("INVALID_RULE_NAME"));
					continue;
				}
				else
				{
					if (userObject.RuleTable.containsKey(name)==true)
					{
						FWK_Utilities.showError(sError, GUI_NLS.get("RULE_ALREADY_EXISTS", name, new Integer(userObject.PortNumber)));
						continue;
					}
				}
				// Example: "rule add c1:80:r1 type ip beginrange 1 endrange 10 priority 5 " after
				// the optional parts below.
				String sCommand = "rule add " + cluster + ":" + port + ":" + name + " "  + "type" + " " +  sRuleType + " ";
				// Range options are sent for every type except true, service, shared bandwidth and
				// content; an empty bound is left out.
				if (!(("true" == ruleType)||("service" == ruleType)||("sharedbw" == ruleType)||("content" == ruleType)))
				{
					if (!beginrange.equals(""))
					{
						sCommand += "beginrange" + " " + beginrange + " ";
					}
					if (!endrange.equals(""))
					{
						sCommand += "endrange" + " " + endrange + " ";
					}
				}
				if  (("service" == ruleType)&&(!sTOS.equals("")))
				{
					sCommand += "TOS" + " " + sTOS + " ";
				}
				// Executor level needs the executor's iSharedBytesPerSecond to be non-zero, and
				// cluster level needs the cluster's; a zero value shows an error, and break then
				// ends the loop without sending anything.
				if ("sharedbw"==ruleType)
				{
					GUI_NdClusterNode cNode = (GUI_NdClusterNode)_myTreeNode.getParent();
					RMI_Cluster c = (RMI_Cluster)cNode.getUserObject();
					boolean done = false;
					if (level.equals(GUI_NLS.get("GUI_COMBO_EXECUTOR")))
					{
						GUI_NdExecutorNode eNode = (GUI_NdExecutorNode)cNode.getParent();
						RMI_Executor exe = (RMI_Executor)eNode.getUserObject();
						if (exe.iSharedBytesPerSecond==0)
						{
							done = true;
						}
						else
						{
							done = false;
							sCommand += "sharelevel" + " " + "executor" + " ";
						}
					}
					else
					{
						if ((!done)&&(c.iSharedBytesPerSecond==0))
						{
							done = true;
						}
						else
						{
							done = false;
							sCommand += "sharelevel" + " " + "cluster" + " ";
						}
					}
					if (done)
					{
						String errorMsg = GUI_NLS.get("SHAREDBANDWIDTH_NOT_SET_EXECUTOR");
						if (!level.equals(GUI_NLS.get("GUI_COMBO_EXECUTOR")))
							errorMsg = GUI_NLS.get("SHAREDBANDWIDTH_NOT_SET_CLUSTER");

						FWK_Utilities.showError(sError,errorMsg);
						break;
					}
				}
				// Priority is optional and sent only when entered.
				if (!priorityValue.equals(""))
				{
					sCommand += "priority" + " " + priorityValue + " ";
				}
				// Only active, connection and reserved-bandwidth rules send an evaluate option,
				// based on the selected combo item.
				if (("active" == ruleType) ||("connection" == ruleType) ||("reservedbw" == ruleType))
				{
					if (evaluate.equals(GUI_NLS.get("GUI_COMBO_PORT")))
					{
						sCommand += "evaluate" + " " + "port" + " ";
					}
					else
					{
						sCommand += "evaluate" + " " + "rule" + " ";
					}
				}
				// A pattern is required and sent only in modalities 0 and 1; other modalities send
				// content rules with no pattern.
				if (((0 == this._myNdNode.getModality())
					||(1 == this._myNdNode.getModality()))
					&& ("content" == ruleType))
				{
					if (pattern.equals(""))
					{
						FWK_Utilities.showError(sError,GUI_NLS.get("INVALID_RULE_PATTERN"));
						continue;
					}
					else
						sCommand += "pattern" + " " + pattern + " ";
				}
				// sendCommand returns the responses as RMI_Response objects; the scan below stops
				// at the first one with code 0.
				java.util.Vector vMsg = ((GUI_NdNode)_myTreeNode).sendCommand(sCommand);
				Enumeration JavaEnum2 = vMsg.elements();
				boolean stop = false;
				boolean error2 = false;
				// a response with code 0 shows the dialog again
				while ((JavaEnum2.hasMoreElements())&&(stop == false))
				{
					RMI_Response r1 = (RMI_Response) JavaEnum2.nextElement();
					if (r1.getCode()==0)
					{
						error2 = true;
						stop = true;
					}
				}

				// On success, one command is sent per selected server; for example, choosing s1
				// and s2 sends "rule useserver c1:80:r1 s1" and then the same with s2.
				if (!error2)
				{
					if (vServers.size()>0)
					{
						Object[] selectedServers = availableServers.getSelectedValues();
						if (! selectedServers.equals(""))
						{
							for (int j0 = 0; j0 < selectedServers.length; j0++)
							{
								String destination = (String) selectedServers[j0];
								String addCommand = "rule useserver "+ cluster +
													":" + port + ":" + name + " " + destination;
								((GUI_NdNode)_myTreeNode).sendCommand(addCommand);

							}
						}
					}
					break;
				}
			}
			else
				bDone = true;
		}
		// Resets the cursor after the dialog loop ends for any reason.
		FWK_Framework.getFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}


	/**
	 * The monitor runs on its own thread, so this returns at once.
	 */
	public void monitorPort()
	{
		GUI_NdPortNode node = (GUI_NdPortNode)_myTreeNode;
		GUI_NdMonitorThread monitor = new GUI_NdMonitorThread(node, null);
		monitor.start();
		FWK_Framework.getFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		return;
	}

	/**
	 * Sends "port remove <cluster>:<port>", for example "port remove c1:80"; the confirmation
	 * happens in actionPerformed.
	 */
	public void removePort()
	{
		RMI_Port userObject = (RMI_Port)((GUI_NdPortNode)_myTreeNode).getUserObject();
		FWK_Framework.getFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		String cluster = userObject.ClusterAddress;
		String port = String.valueOf(userObject.PortNumber);
		String command = "port remove " + cluster + ":" + port;
		((GUI_NdNode)_myTreeNode).sendCommand(command);
		FWK_Framework.getFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		return;
	}

  public void dosEvent(String sReport)
  {

    // The command uses only this port's cluster address and number.
    RMI_Port userObject = (RMI_Port)((GUI_NdPortNode)_myTreeNode).getUserObject();



    String command = "";

    String cluster = userObject.ClusterAddress;

    String port = String.valueOf(userObject.PortNumber);

   /* Request the half-open address report for this port */

    command = "port" + " " + "halfopenaddressreport" + " " + cluster + ":" + port ;

    ((GUI_NdNode)_myTreeNode).sendCommand(command);



  }
   /**
    * Builds the port command for the given action.
    * <p>For "remove" the command prefix is returned. For "set" only the
    * changed settings are included and invalid values are appended to
    * sbErrorCode.
    * <p>
    * @param sMyCmd the port action, "set" or "remove".
    * @param sbErrorCode receives the error messages.
    */
      public String getCommand(String sMyCmd, StringBuffer sbErrorCode)
      {
               String cmd = "";
               String sMsg = "";
                int i = 0;
         RMI_Port userObject = (RMI_Port) ((GUI_NdPortNode) _myTreeNode).getUserObject();

          // The prefix for every action, for example "port set c1:80 " for cluster c1 and port 80.
          String portStringBuilder = new StringBuffer().append("port ").append(sMyCmd).append(" ").append(userObject.ClusterAddress).append(":").append(userObject.PortNumber).append(" ").toString();
                 String port = new String(portStringBuilder);

                // Remove needs no options, so the prefix is the whole command.
                if (sMyCmd.equals("remove")) return port;

                // Each field is checked on its own: -1 appends an error message and checking goes
                // on, so several messages can build up, while a changed valid value adds its
                // option.
                if (sMyCmd.equals("set"))
                {
                                i = FWK_Utilities.getIntFromTextField(_stickyTime);
                                if (i == -1)
                                {
                                        sbErrorCode.append(GUI_NLS.get("INVALID_PORT_STICKYTIME"));
                                }
                                else if (i != userObject.StickyTime)
                                {
                                        cmd = cmd + "stickytime " + i + " ";
                                }

                                        i = FWK_Utilities.getIntFromTextField(_staleTimeout);
                                        if (i == -1)
                                        {
                                                sbErrorCode.append(GUI_NLS.get("INVALID_PORT_STALETIMEOUT"));
                                        }
                                        else if (i != userObject.StaleTimeout)
                                        {
                                                cmd = cmd + "staletimeout " + i + " ";
                                        }
                                i = FWK_Utilities.getIntFromTextField(_weightBound);
                                if (i == -1)
                                {
                                    sbErrorCode.append(GUI_NLS.get("INVALID_PORT_WEIGHTBOUND"));
                                }
								else if ((_myNdNode.getModality()==4)&&(i>10))
								{
							 	   sbErrorCode.append(GUI_NLS.get("INVALID_PORT_WEIGHTBOUND"));
							    }
								else if (i != userObject.WeightBound)
                                {
                                    cmd = cmd + "weightbound " + i + " ";
                                }
                                int intFromTextField = FWK_Utilities.getIntFromTextField(_maxServers);
                                if (intFromTextField == -1)
                                {
                                    sbErrorCode.append(GUI_NLS.get("INVALID_PORT_MAXNUMBEROFSERVERS"));
                                }
                                else if (intFromTextField != userObject.MaxNumberOfServers)
                                {
                                    cmd = cmd + "maxservers " + intFromTextField + " ";
                                }
                     if (_myNdNode.getModality()==0 )
                     {
                        // Index plus one is compared with Type; changing the third item on a Type
                        // 1 port sends "porttype" with the text for 3.
                        int index = 1+_portTypeCombo.getSelectedIndex();
		                if (index!=userObject.Type)
		                {
		                   String type = GUI_NdUtilities.getPortType(index);
		                   cmd+="porttype " + type + " ";
		                }

						if (2 != userObject.iMethod)
						{
                        int firstPort = FWK_Utilities.getIntFromTextField(_crossPort);
                        if (firstPort ==  -1)
                        {
							sbErrorCode.append(GUI_NLS.get("INVALID_PORT_CROSSPORT"));
                        }
                        else if (firstPort != userObject.iCrossPort)
                        {
							cmd+="crossport " + firstPort + " ";
						}
						}
						// Index 2 gives 24; it is sent as stickymask only when it differs from
						// iStickyBits.
						int index2 = 8*(1+_stickyBits.getSelectedIndex());
                        if (index2 != userObject.iStickyBits)
                        {
						  cmd+="stickymask" + " " + index2 + " ";
						}
						int maxHalf = FWK_Utilities.getIntFromTextField(_maxHalfOpen);
                        if (maxHalf ==  -1)
                        {
							sbErrorCode.append(GUI_NLS.get("INVALID_PORT_MAX_HALFOPEN"));
						}
                        else if (maxHalf != userObject.iMaxHalfOpen)
                        {
							cmd+="maxhalfopen" + " " + maxHalf + " ";
						}
                     }
            // The prefix is added only when some option changed, so a set with no changes returns
            // "" and handleUpdateEvent sends nothing; any action other than set or remove also
            // returns "".
            if (!cmd.equals(""))
            {
               cmd = port + cmd;
            }
				}
         return cmd;
      }

}
