/*
 * Builds and drives a Swing panel that shows one server's status, editable settings and metric
 * table for a tree node whose user object is an RMI_Server. The constructor picks help pages by
 * node modality. The later steps depend on the earlier ones: initializeFields creates the widgets,
 * initializePanels wraps them in sub panels, and initializeLayout places those panels in tabs.
 * fill copies the server object into the widgets and ends by rebuilding the metric table through
 * fillTable. The Update button reads the widgets back through getCommand into "server ..." command
 * strings sent via the tree node, while Refresh first fetches a fresh server over RMI and then
 * refills.
 */
package com.ibm.internet.nd.gui;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_MetricData;
import com.ibm.internet.nd.framework.FWK_Framework;
import com.ibm.internet.nd.framework.FWK_SubPanel;
import com.ibm.internet.nd.framework.FWK_Utilities;
import com.ibm.internet.nd.rmi.RMI_Advisor;
import com.ibm.internet.nd.rmi.RMI_Manager;
import com.ibm.internet.nd.rmi.RMI_Port;
import com.ibm.internet.nd.rmi.RMI_Rule;
import com.ibm.internet.nd.rmi.RMI_Server;
import com.ibm.internet.nd.rmi.RMI_ServerInterface;
import com.ibm.internet.nd.rmi.RMI_Update;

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
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

public class GUI_NdServerPanel 		extends GUI_NdPanel
                            		implements ActionListener, CMN_Interface
{
  String COPYRIGHT = "(C) Copyright Sample Vendor 1998, All Rights Reserved.\n";  

  // Data Members
  private JLabel         _serverID;
  /**
   * Display-only labels, written by fill from the server object.
   */
  private JLabel         _cluster, _port, _server, _mapPort, _returnAddress;
  private JLabel         _active, _finned, _completed, _iBytesPerSecond, _total;
  private JTextField     _weight, _router, _cookieValue;
  /**
   * Item order matters because getCommand reads selected indexes. Index 0 is Up for status and Yes
   * for sticky and fixed weight, but collocation lists No first.
   */
  private JComboBox      _statusCombo, _stickyCombo, 
	                     _fixedWeightCombo, _collocationCombo;
  private JLabel         _quiesced;
  private JTextField     _advisorRequest, _advisorResponse, _collatedNotAvailable;
  private JTable         _table;
  /**
   * Kept so fillTable can rebuild the table with the same two columns.
   */
  private Object[]       _tableHeader;
  private FWK_SubPanel   _dataPanel, _variablePanel, _statePanel, 
                         _tablePanel;
  private FWK_SubPanel   _statisticsPanel, _configurationPanel, _listPanel;
  private FWK_SubPanel   _statButtonPanel, _configButtonPanel, _listButtonPanel;
  private JTabbedPane    _tabbedPane;
  /**
   * Executor OS name, fetched in initializePanels only for modality 0. If the RMI call fails it
   * stays empty, which the Windows checks treat as non-Windows, so collocation stays available.
   */
  private String		 _sOsName = "";

  /**
   * Help pages depend on modality: 0 and 4 each get their own pair, and every other value uses the
   * pair in the else branch.
   */
  public GUI_NdServerPanel(GUI_NdNodeInterface guinni) 
  { 
    super(guinni); 
    if(0 == _myNdNode.getModality())
    {
      sFieldHelp  = "sconf2.html";
      sHowDoIHelp = "spanel2.html";
    }
    else if(4 == _myNdNode.getModality())
    {
      sFieldHelp  = "ccbsvconf.html";
      sHowDoIHelp = "ccbsvpnl.html";
    }
    else
    {
      sFieldHelp  = "cbsvconf.html";
      sHowDoIHelp = "cbsvpnl.html";
    }
  }
  
  /**
   * Creates every widget empty; fill supplies the values later.
   */
  public void initializeFields()
  {
    _serverID           = FWK_Utilities.createLabel("");
	_cluster		    = FWK_Utilities.createLabel("");
	_port 			    = FWK_Utilities.createLabel("");
	_server 		    = FWK_Utilities.createLabel("");
	_mapPort 		    = FWK_Utilities.createLabel("");
	_returnAddress      = FWK_Utilities.createLabel("");
	_active 		    = FWK_Utilities.createLabel("");
	_finned  		    = FWK_Utilities.createLabel("");
	_completed 		    = FWK_Utilities.createLabel("");
	_iBytesPerSecond    = FWK_Utilities.createLabel("");
	_total 			    = FWK_Utilities.createLabel("");
	_statusCombo 	    = FWK_Utilities.createComboBox();
    _statusCombo.addItem(GUI_NLS.get("GUI_COMBO_UP"));
    _statusCombo.addItem(GUI_NLS.get("GUI_COMBO_DOWN"));

    _stickyCombo 		= FWK_Utilities.createComboBox();
    _stickyCombo.addItem(GUI_NLS.get("GUI_COMBO_YES"));
    _stickyCombo.addItem(GUI_NLS.get("GUI_COMBO_NO"));

    _fixedWeightCombo = FWK_Utilities.createComboBox();
    _fixedWeightCombo.addItem(GUI_NLS.get("GUI_COMBO_YES"));
    _fixedWeightCombo.addItem(GUI_NLS.get("GUI_COMBO_NO"));
	// Toggling fixed weight re-runs setWeightContent, so the weight field's editability follows
	// the selection straight away.
	_fixedWeightCombo.addItemListener(new FixedWeightListener());
	
	_collocationCombo = FWK_Utilities.createComboBox();
    _collocationCombo.addItem(GUI_NLS.get("GUI_COMBO_NO"));
    _collocationCombo.addItem(GUI_NLS.get("GUI_COMBO_YES"));
    
	_cookieValue        = FWK_Utilities.createTextField("");
	_router             = FWK_Utilities.createTextField("");
	_weight             = FWK_Utilities.createTextField("");
	_quiesced 		    = FWK_Utilities.createLabel("");
	_advisorRequest     = FWK_Utilities.createTextField("");
	_advisorResponse    = FWK_Utilities.createTextField("");
	_tableHeader        = new Object[] { GUI_NLS.get("GUI_COLUMN_METRICNAME"),
	                                     GUI_NLS.get("GUI_COLUMN_LOAD"),  };

    // Two one-cell placeholder rows; fillTable replaces this table with a freshly built one.
    Object[][] data = new Object[][]  { {""}, {""}};
	_table = FWK_Utilities.createTable(data, _tableHeader);

  }

  /**
   * Rows are chosen from the node modality and the server's port method, and getCommand repeats
   * the same conditions when reading the fields back. The labels and values vectors are cleared
   * and refilled for each sub panel, so each FWK_SubPanel is constructed before the clear that
   * follows it.
   */
  public void initializePanels()
  {
   	Vector labels = new Vector();
   	Vector values = new Vector();
   	Vector panels = new Vector();
    Vector buttons = new Vector();
    GUI_NdServerNode myTreeNode =(GUI_NdServerNode) _myTreeNode;
    RMI_Server myUserObject = (RMI_Server)myTreeNode.getUserObject();

	// Title Panel
    _titlePanel = new FWK_SubPanel(GUI_NLS.get("GUI_LABEL_SERVERSTATUS"),
               (String)null,
			   _helpMenu, 
			   FWK_Utilities.createImageIcon("lrgServer.gif"));

    // Server Status Tabbed panel
	_tabbedPane = FWK_Utilities.createTabbedPane();

    // Data Panel
    labels.addElement(GUI_NLS.get("GUI_LABEL_SERVER_ID")); 
	values.addElement(_serverID);
	labels.addElement(GUI_NLS.get("GUI_LABEL_SERVERADDRESS")); 
	values.addElement(_server);
	labels.addElement(GUI_NLS.get("GUI_LABEL_PORTNUMBER")); 
	values.addElement(_port);
	labels.addElement(GUI_NLS.get("GUI_LABEL_CLUSTERADDRESS")); 
	values.addElement(_cluster);
	labels.addElement(GUI_NLS.get("GUI_LABEL_QUIESCED")); 
	values.addElement(_quiesced);

	// The map port row shows for modality 0 with a nonzero port method, or always for modality 1.
	// For example, modality 0 with iPortMethod 0 omits it.
	if( (2 > _myNdNode.getModality() && 0 != myUserObject.iPortMethod) ||
		 1 == _myNdNode.getModality() ){ 
	  labels.addElement(GUI_NLS.get("GUI_LABEL_MAPPORT")); 
	  values.addElement(_mapPort);
	}
	
	// The return address row shows only below modality 1 and only with a nonzero port method.
	if(_myNdNode.getModality() < 1  && 0 != myUserObject.iPortMethod) { 
	  labels.addElement(GUI_NLS.get("GUI_LABEL_RETURNADDRESS")); 
	  values.addElement(_returnAddress);
	}
	
	// Modalities 4 and 1 show total connections here, because they get no connection-state panel;
	// modalities 0 and 2 show it in that panel instead.
	if( (4 == _myNdNode.getModality() || 1 == _myNdNode.getModality())) {
      labels.addElement(GUI_NLS.get("GUI_LABEL_TOTALCONNECTIONS")); 
      values.addElement(_total);
	}
	
    _dataPanel = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_STATUS"), 
      labels, values);
      
    // State Panel
	if(0 == _myNdNode.getModality() || 2 == _myNdNode.getModality()) {
      labels.removeAllElements();
      values.removeAllElements();
      
      if(0 == _myNdNode.getModality())
      {
        // Bytes per second, and finned connections below, appear only for modality 0.
        labels.addElement(GUI_NLS.get("GUI_LABEL_BYTES_PER_SECOND")); 
        values.addElement(_iBytesPerSecond);
      }

      labels.addElement(GUI_NLS.get("GUI_LABEL_TOTALCONNECTIONS")); 
      values.addElement(_total);

      labels.addElement(GUI_NLS.get("GUI_LABEL_ACTIVECONNECTIONS")); 
      values.addElement(_active);   

      if(0 == _myNdNode.getModality())
      {
        labels.addElement(GUI_NLS.get("GUI_LABEL_FINNEDCONNECTIONS")); 
        values.addElement(_finned);
      }
      labels.addElement(GUI_NLS.get("GUI_LABEL_COMPLETEDCONNECTIONS")); 
      values.addElement(_completed);
	  
	  _statePanel = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_CONNECTIONSBYSTATE"),labels, values);
	}
	
	// Variables Panel
	labels.removeAllElements();
    values.removeAllElements();
	

	// For modality 0 the executor's OS name is read over RMI, and the collocation row is added
	// only when it is neither of the two Windows names. A RemoteException hands off to the host
	// node's connection-loss handling.
	if(0 == _myNdNode.getModality())
	{
	  // Get the executor from the host, to check the operating system
	  RMI_ServerInterface sinterface = ((GUI_NdNode) _myTreeNode).getServerInterface();
	  try
      {
        _sOsName = sinterface.getExecutor().sOsName; 
      } catch(RemoteException e) {
	    GUI_NdHostNode myHostNode =(GUI_NdHostNode)myTreeNode.getMyHostNode();
	    myHostNode.handleConnectionLoss();
      }
      
      if( !_sOsName.equals("Windows NT") && !_sOsName.equals("Windows 2000") )
      {
	    labels.addElement(GUI_NLS.get("GUI_LABEL_COLLOCATION"));
	    values.addElement(_collocationCombo);
      }
    }

	labels.addElement(GUI_NLS.get("GUI_LABEL_CURRENTSTATUS"));
	values.addElement(_statusCombo);

	labels.addElement(GUI_NLS.get("GUI_LABEL_SERVERWEIGHT"));
	values.addElement(_weight);

	labels.addElement(GUI_NLS.get("GUI_LABEL_FIXEDWEIGHT"));
	values.addElement(_fixedWeightCombo);
	// Sticky is only offered for modalities 0 and 1
	if( myUserObject.iModality == 0 || myUserObject.iModality == 1 )
	{
	  labels.addElement(GUI_NLS.get("GUI_LABEL_STICKY"));
	  values.addElement(_stickyCombo);
	}
	
	if(_myNdNode.getModality() == 0)
	{
	  labels.addElement(GUI_NLS.get("GUI_LABEL_ROUTERADDRESS"));
	  values.addElement(_router);
	}

	// The advisor request and response rows are hidden for modalities 2 and 3.
	if (_myNdNode.getModality() != 2 && _myNdNode.getModality() != 3)
	{
	  labels.addElement(GUI_NLS.get("GUI_LABEL_ADVISORREQUEST"));
	  values.addElement(_advisorRequest);

	  labels.addElement(GUI_NLS.get("GUI_LABEL_ADVISORRESPONSE"));
	  values.addElement(_advisorResponse);
	} 
	
	// && binds tighter than ||, so the cookie row shows for modality 0 with port method 2, or for
	// any server under modality 1.
	if(0 == _myNdNode.getModality() && 2 == myUserObject.iPortMethod ||
	   1 == _myNdNode.getModality() )
	{
	  labels.addElement(GUI_NLS.get("GUI_LABEL_COOKIEVALUE"));
	  values.addElement(_cookieValue);
	}


	_variablePanel = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_GENERALSETTINGS"), labels, values);


	// Metric View Table
	_tablePanel = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_SRVMETRICTABLE"), _table);

	// Button Panels for each tab
    buttons.addElement(FWK_Utilities.createButton("admin","GUI_BUTTON_REFRESH", this));
	_listButtonPanel = new FWK_SubPanel(buttons);
	
	buttons.removeAllElements();
    buttons.addElement(FWK_Utilities.createButton("admin","GUI_BUTTON_REFRESH", this));
	_statButtonPanel = new FWK_SubPanel(buttons);

	buttons.removeAllElements();
    buttons.addElement(FWK_Utilities.createButton("admin","GUI_BUTTON_UPDATE", this));
	_configButtonPanel = new FWK_SubPanel(buttons);
		
 	// Sub Panels packaging for Status page
	panels.removeAllElements();
	panels.addElement(_dataPanel);
	
  	// The state panel is added only under the condition that built it, so a null panel is never
  	// packaged.
  	if( 0 == _myNdNode.getModality() || 2 == _myNdNode.getModality() ){
	  panels.addElement(_statePanel);
	}
	
	_statisticsPanel = new FWK_SubPanel(panels, _statButtonPanel);

	// Sub Panels packaging for Config Page
	panels.removeAllElements();
	panels.addElement(_variablePanel);
	_configurationPanel = new FWK_SubPanel(panels, _configButtonPanel);

	// Sub Panels packaging for Lists Page
	panels.removeAllElements();
	panels.addElement(_tablePanel);
	_listPanel = new FWK_SubPanel(panels, _listButtonPanel, true);
  }

  /**
   * Stacks the title above the tabbed pane; the tabs are statistics, configuration and lists, and
   * the panel opens on statistics.
   */
  public void initializeLayout()
  {
	this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    add(_titlePanel);

    add(_tabbedPane);
    _tabbedPane.addTab(GUI_NLS.get("GUI_TAB_CURRENT_STATS"),
                    null, _statisticsPanel);
    _tabbedPane.addTab(GUI_NLS.get("GUI_TAB_CONFIG_SETTINGS"), 
                    null, _configurationPanel);
    _tabbedPane.addTab(GUI_NLS.get("GUI_TAB_LISTS"), 
                    null, _listPanel);
    _tabbedPane.setSelectedIndex(0);
  }

  /**
   * Copies the current RMI_Server user object into the widgets. On Refresh this runs after
   * getLatestInfo, so it shows the object just fetched.
   */
  public void fill()
  {
	  super.fill();

    GUI_NdServerNode myTreeNode =(GUI_NdServerNode) _myTreeNode;
    RMI_Server myUserObject = 
      (RMI_Server)myTreeNode.getUserObject();
	_titlePanel.setTitleArg(myUserObject.Address);

	_titlePanel.setIcon(myUserObject.IsRemote
	    ? FWK_Utilities.createImageIcon("lrgRemoteServer.gif")
	    : FWK_Utilities.createImageIcon("lrgServer.gif"));
	_serverID.setText(myUserObject.sServerID);
	_cluster.setText(myUserObject.ClusterAddress);
	_port.setText(String.valueOf(myUserObject.Port));
	_server.setText(myUserObject.Address);
	_mapPort.setText(String.valueOf(myUserObject.iMapPort));
	_returnAddress.setText(myUserObject.ReturnAddress);
	_active.setText(String.valueOf(myUserObject.ActiveConnections));
	_finned.setText(String.valueOf(myUserObject.FINishedConnections));
	_completed.setText(String.valueOf(myUserObject.CompleteConnections));
	_iBytesPerSecond.setText(String.valueOf(myUserObject.iBytesPerSecond));
	_total.setText(String.valueOf(myUserObject.TotalConnections));
	
		
    if(0 == _myNdNode.getModality()){
	  // The router field is enabled by default. For modality 0 with port method 0 on a local
	  // server, it shows the not-applicable text and is disabled, which makes getCommand skip
	  // router validation.
	  boolean enableRouter = true;
	  String sRouterAddress = myUserObject.RouterAddress;
	  // disabled router text field for dispatch port configured without
	  // a router and not remote server
	  if(0 == _myNdNode.getModality() && 0 == myUserObject.iPortMethod && 
       ! myUserObject.IsRemote )
      {
		enableRouter = false;
		sRouterAddress = GUI_NLS.get("NOT_APPLICABLE");
	  } 

      _router.setEnabled(enableRouter);
	  _router.setText(sRouterAddress);
		// Only allow access to the collocation field WHEN the machine is NOT
		// running microsoft windows
	  if( !_sOsName.equals("Windows NT") && ! _sOsName.equals("Windows 2000"))
	  {
		if(myUserObject.Collocated)
		{
		  _collocationCombo.setSelectedItem(GUI_NLS.get("GUI_COMBO_YES"));
		}
		else
		{
		  _collocationCombo.setSelectedItem(GUI_NLS.get("GUI_COMBO_NO"));
		}
	  }
	}

	_cookieValue.setText(myUserObject.CookieValue);
	_weight.setText(String.valueOf(myUserObject.Weight));

	// Quiesced code 1 shows Yes, 2 shows Now, and any other value, including 0, shows No.
	switch(myUserObject.Quiesced)
    {
      case 1:
      {
        _quiesced.setText(GUI_NLS.get("GUI_COMBO_YES"));
		break;
      }
      case 2:
      {
        _quiesced.setText(GUI_NLS.get("GUI_COMBO_NOW"));
		break;
      }
	  
      default:
      {
        _quiesced.setText(GUI_NLS.get("GUI_COMBO_NO"));
      }
    }
	
	// handleUpdateEvent later reads index 0 of this combo as "up".
	if (myUserObject.Status)
	{
	  _statusCombo.setSelectedItem(GUI_NLS.get("GUI_COMBO_UP"));
	}
	else
	{
	  _statusCombo.setSelectedItem(GUI_NLS.get("GUI_COMBO_DOWN"));
	}
	
	if( myUserObject.iModality == 0 || myUserObject.iModality == 1 )
	{
	  if (myUserObject.Sticky) 
		_stickyCombo.setSelectedItem(GUI_NLS.get("GUI_COMBO_YES"));
	  else
		_stickyCombo.setSelectedItem(GUI_NLS.get("GUI_COMBO_NO"));
	}
	
	if (myUserObject.FixedWeight == 1)
	{
	  _fixedWeightCombo.setSelectedItem(GUI_NLS.get("GUI_COMBO_YES"));
	  _weight.setText(String.valueOf(myUserObject.Weight));
	}
	else
	{
	  _fixedWeightCombo.setSelectedItem(GUI_NLS.get("GUI_COMBO_NO"));
	  _weight.setText(String.valueOf(myUserObject.Weight));
	}
	
	// This must run after the fixed-weight combo is set, because it reads that selection. When the
	// manager node exists and fixed weight is No, it overwrites the weight just written with the
	// managed-by-manager text and disables the field.
	setWeightContent();

	_advisorRequest.setText(myUserObject.AdvisorRequest);
	_advisorResponse.setText(myUserObject.AdvisorResponse);

	//disable the advisor request and advisor response fields if the 
	//http advisor is not running.
	_advisorRequest.setEditable(true);
	_advisorResponse.setEditable(true);
	boolean found = false;
	// The host's child under key 7 is the node whose user object is read as an RMI_Manager, and
	// its AdvisorTable is scanned.
	Integer advKey = new Integer(7);
	if (myTreeNode.getMyHostNode().getChildNode(advKey) != null)
    {
	  RMI_Manager myManager= (RMI_Manager)myTreeNode.getMyHostNode().getChildNode(advKey).getUserObject();
	  Enumeration enum1 = myManager.AdvisorTable.elements();
	  if (enum1.hasMoreElements())
      {
		//check for Http advisor
		RMI_Advisor tempAdvisor;
		while(enum1.hasMoreElements())
        {
		  tempAdvisor = (RMI_Advisor) enum1.nextElement();
		  // A match needs an advisor named exactly Http whose advised port equals this server's
		  // port, compared as decimal strings. For example, port 80 matches iAdviseOnPort 80. The
		  // loop keeps scanning after a match.
		  if(tempAdvisor.sName.equals("Http") && (String.valueOf
			(tempAdvisor.iAdviseOnPort)).equals(String.valueOf(myUserObject.Port)))
		  {
			found = true;
		  }
		}
	  }
    }
	// With no match both advisor fields become read-only, and getCommand then leaves them out of
	// the set command.
	if (!found)
    {
	  _advisorRequest.setEditable(false);
	  _advisorResponse.setEditable(false);
	}
    fillTable();
  }

  /**
   * Builds a new JTable instead of changing the existing model. It makes one row per MetricData
   * element, holding the name and the load as a string, or two empty rows when there are none. A
   * NullPointerException, such as from a null MetricData, is swallowed, and the previous _table is
   * put back into the panel.
   */
  public void fillTable()
  {
	RMI_Server userObject = (RMI_Server)
		((GUI_NdServerNode) _myTreeNode).getUserObject();
	Object data[][] = null;
	int i=0;

	try
    {
	  //populate at least two rows in the table
	  Enumeration enum1 = userObject.MetricData.elements();
	  if(enum1.hasMoreElements())
	  {
		// The array is sized before iterating. For example, three metrics give a 3x2 array filled
		// in enumeration order.
		data = new Object[userObject.MetricData.size()][2];
		while(enum1.hasMoreElements())
		{
		  CMN_MetricData metricData = (CMN_MetricData) enum1.nextElement();

		  data[i][0] = metricData.getName();
		  data[i][1] = String.valueOf(metricData.getMetricLoad());
		  i++;
		}
        
    	_table = FWK_Utilities.createTable(data, _tableHeader);
      }
      else
      {
          data = new Object[][] {{"",""},{"",""}};
          _table = FWK_Utilities.createTable(data, _tableHeader);
      }
    }
    catch(NullPointerException e) {
    }

	//set the replacement table in the table panel
	_tablePanel.setTable(_table);
	_table.repaint();

  }

  public void actionPerformed(ActionEvent e)
  {
    // The wait cursor covers only the update or refresh work and is reset after it.
    if(e.getActionCommand().equals("GUI_BUTTON_UPDATE"))
    {
      FWK_Framework.useWaitCursor();
      handleUpdateEvent();
      FWK_Framework.useDefaultCursor();
    }
    else if(e.getActionCommand().equals("GUI_BUTTON_REFRESH"))
    {
      // Fetch first so that fill shows the server state just returned over RMI.
      FWK_Framework.useWaitCursor();
      getLatestInfo();
      fill();
      FWK_Framework.useDefaultCursor();
    }
    else if(e.getActionCommand().equals("GUI_POPUP_MONITOR"))
    {
      monitorServer();
    }
    else if(e.getActionCommand().equals("GUI_POPUP_REMOVESERVER"))
    {
      // The stronger confirmation is chosen when a rule under the same port lists this server.
      // Only a dialog result of 0 proceeds to removal.
      String confirmMsg = null; 
      if (isServerInRule())
      {
        confirmMsg = GUI_NLS.get("GUI_CONFIRM_REMOVESERVER_IN_RULE");
      }
      else
      {
        confirmMsg = GUI_NLS.get("GUI_CONFIRM_REMOVESERVER");
      }
      if ( 0 == FWK_Utilities.showConfirmDialog(confirmMsg,
         GUI_NLS.get("GUI_TITLE_CONFIRMATION")) )
      {
        removeServer();
      }
    }
  }

  /**
   * If the set command produced any validation error, nothing is sent at all. Otherwise the set
   * command is sent first and then the up or down command, each only when it is non-empty. For
   * example, choosing Up for a server that is already up yields an empty state command, so only
   * the settings change is sent.
   */
  public void handleUpdateEvent()
  {
	StringBuffer errorMsg = new StringBuffer("");
	String stateArg = "";
	String title = GUI_NLS.get("GUI_TITLE_UPDATE");

    if(_statusCombo.getSelectedIndex()==0)
    {
      stateArg = "up";
    }
    else
    {
      stateArg = "down";
    }
    
    // The state command gets a throwaway buffer, so only the set command's validation errors reach
    // the user.
    String stateCommand = getCommand(stateArg, new StringBuffer(""));
    String setCommand = getCommand("set", errorMsg);
    
	if( !errorMsg.toString().equals("") )
	{
	  FWK_Utilities.showError(title, errorMsg.toString());
	}
	else
    {
      if( ! setCommand.equals("") )
		((GUI_NdNode) _myTreeNode).sendCommand(setCommand);
      if( ! stateCommand.trim().equals("") )
		((GUI_NdNode) _myTreeNode).sendCommand(stateCommand);
    }
  }

  /**
   * Fetches a fresh RMI_Server by cluster address, the parent port node's port number and the
   * server ID, then replaces the tree node's user object with it. The parent tree node must be a
   * GUI_NdPortNode.
   */
  public void getLatestInfo()
  {
	super.getLatestInfo();
	
    GUI_NdServerNode myTreeNode = (GUI_NdServerNode)_myTreeNode;
    RMI_Server gui_Server = (RMI_Server)myTreeNode.getUserObject();
    RMI_Port gui_Port = (RMI_Port) 
		((GUI_NdPortNode) _myTreeNode.getParent()).getUserObject();
    String clusterAddr = gui_Server.ClusterAddress;
    RMI_ServerInterface serInterface = myTreeNode.getServerInterface();
    try
    {
      // On RemoteException the host node handles connection loss, and the old user object stays in
      // place.
      RMI_Server server = serInterface.getServer(clusterAddr,
        gui_Port.PortNumber, gui_Server.sServerID);
      _myTreeNode.updateUserObject(server);
    } catch(RemoteException e) {
	  GUI_NdHostNode myHostNode =(GUI_NdHostNode)myTreeNode.getMyHostNode();
	  myHostNode.handleConnectionLoss();
    }
  }

  /**
   * Builds the command string for server set, server up, 
   * server down or server remove. Validation errors are appended to errorMsg.
   */

  public String getCommand(String type, StringBuffer errorMsg)
  {
    String command = "";

	String sJobCommand = "";
    GUI_NdServerNode myTreeNode =(GUI_NdServerNode) _myTreeNode;
	RMI_Server myUserObject = 
	  (RMI_Server)myTreeNode.getUserObject();

	GUI_NdPortNode portNode =(GUI_NdPortNode) myTreeNode.getParent();
    RMI_Port myPort = (RMI_Port)portNode.getUserObject();
    
    // The prefix is "server <type> <cluster>:<port>:<id> " with a trailing space. The set branch
    // prepends it only when some option changed, so an unchanged form yields an empty string.
    sJobCommand = new String("server "+type+" "+myUserObject.ClusterAddress+
      ":"+myUserObject.Port+":"+myUserObject.sServerID+" ");

    if( type.equals( "remove" ) )
    {
      command = sJobCommand;
    }
    else if(type.equals("set"))
    {
      String temp = "";
      // Check the fixed weight selection. 
      // Only record if it has changed since previous panel fill and update
      if( _fixedWeightCombo.getSelectedIndex() == 0 ) 
      {
        // Fixed weight is emitted only when the combo differs from the stored flag. Index 0 (Yes)
        // with a stored 0 yields "fixedweight yes ", and index 1 with a stored 1 yields
        // "fixedweight no ".
        if( 0 == myUserObject.FixedWeight)
        {
          temp = "fixedweight yes ";
        }
      }
      else 
      {
        if( 1 == myUserObject.FixedWeight)
        {
          temp = "fixedweight no ";
        }
      }
      command += temp;
	  temp = "";
    
      //test for integer
      int newWeightInt = FWK_Utilities.getIntFromTextField(_weight);
      
      //If the server weight is being managed by the mgr, don't allow them to
      //change it unless the fixed weight flag is set to yes
      GUI_NdHostNode myHostNode = (GUI_NdHostNode)myTreeNode.getMyHostNode();
      // The manager counts as running when the host has a child under key 7, the same test used in
      // fill and setWeightContent.
      boolean managerRunning = false;
      Integer nodeKey = new Integer(7);
      if (myHostNode.getChildNode(nodeKey) != null)
      {
        managerRunning = true;
      }
      // Weight is considered when fixed weight is Yes or no manager node exists. It is then sent
      // if it changed, or always when fixed weight is Yes, and a negative value appends an error
      // instead. For example, with the manager running and fixed weight No, weight is skipped,
      // matching the disabled field.
      if (_fixedWeightCombo.getSelectedIndex() != 1 || !managerRunning)
	  {
        if ( (newWeightInt != myUserObject.Weight)  || 
        	 (_fixedWeightCombo.getSelectedIndex() == 0) )
          {	   
            if (newWeightInt < 0)
            {
              errorMsg.append(GUI_NLS.get("INVALID_SERVER_WEIGHT"));
            }
            else
            {
              command += "weight "+newWeightInt+" ";
            }
           }
	  }
      // The advisor request is read only if fill left it editable. An empty trimmed value is an
      // error, while the advisor response below may be empty.
      if (_advisorRequest.isEditable())
      {
        temp = _advisorRequest.getText().trim();
        if (temp.equals(""))
        {
          errorMsg.append(GUI_NLS.get("INVALID_SERVER_ADVISORREQUEST"));
        }
        else
        {
          if (!temp.equals(myUserObject.AdvisorRequest))
          {
            // Both advisor values are wrapped in double quotes in the command.
            command += "advisorrequest \"";
            command += temp+"\" ";
          }
		}
      }
      
	  if(  _advisorResponse.isEditable())
      {
		temp = _advisorResponse.getText().trim();
		if( !  temp.equals(myUserObject.AdvisorResponse) )
        {
		  command += "advisorresponse \"";
		  command += temp+"\" ";
		}
      }
	  if(_myNdNode.getModality() == 0)
	  {
		// Check if the router textfield is disabled (i.e., grayed),
		// if it is, the user is unable to set the router (nor does he have
		// to set it) - should not generate an error.
		if( _router.isEnabled() )
		{
		  // Check that the router address is in valid format
		  String sValidatedRouter = FWK_Utilities.validateAddress(_router.getText().trim());
		  // A null result from validateAddress counts as invalid; a valid address is sent only
		  // when it differs from the stored router.
		  if( sValidatedRouter == null)
		  {
			errorMsg.append(GUI_NLS.get("INVALID_SERVER_ROUTER"));
		  }
		  else if (!sValidatedRouter.equals(myUserObject.RouterAddress))
		  {
			command += "router "+sValidatedRouter+" ";
		  }
		}
		
		// Only allow access to the collocation field WHEN the machine is NOT
		// running microsoft windows
		if( !_sOsName.equals("Windows NT") && ! _sOsName.equals("Windows 2000"))
		{
		  // The collocation combo lists No at index 0, so index 0 clears a stored true and index 1
		  // sets a stored false.
		  if(_collocationCombo.getSelectedIndex() == 0) 
		  {
			if( true == myUserObject.Collocated )
			{
			  command += "collocated no ";
			}
	      }
		  else 
		  {
			if( false == myUserObject.Collocated )
			{
			  command += "collocated yes ";
			}
		  }
		}
	  } 	  	
      
      // Same condition that added the cookie row in initializePanels.
      if(0 == _myNdNode.getModality() && 2 == myUserObject.iPortMethod ||
	     1 == _myNdNode.getModality() )
      {
        temp = _cookieValue.getText().trim();
        if(!temp.equals(myUserObject.CookieValue))
        {
          command += "cookievalue "+temp+" ";
        }
      }

	  // Sticky can only be changed for modalities 0 and 1
	  if( myUserObject.iModality == 0 || myUserObject.iModality == 1 )
	  {
	    // Sticky index 0 is Yes; an option is emitted only when it differs from the stored Sticky
	    // flag.
	    if(_stickyCombo.getSelectedIndex() == 0)
	    {
	      if( false == myUserObject.Sticky )
	      {
	        command += "sticky yes ";
	      }
	    }
	    else
	    {
	      if( true == myUserObject.Sticky )
	      {
	        command += "sticky no ";
	      }
	    }
	  }
      // The prefix is added only if at least one option was appended.
      if(!command.equals(""))
      {
        command = sJobCommand+command;
      }
		
    }
    else if(type.equals("up"))
    {
	  // Up and down emit the bare prefix only when the status would change. For example, Status
	  // true with type "up" gives "".
	  if (myUserObject.Status == true)
	  {
		command = "";
	  }
	  else
	  {
      	command = sJobCommand;
	  }
	}
    else if(type.equals("down"))
    {
	  if (myUserObject.Status == false)
	  {
		command = "";
	  }
	  else
	  {
		command = sJobCommand;
	  }
	}
		
    return command;
  }

  /**
   * Starts a GUI_NdMonitorThread for the parent port node and this server ID, then restores the
   * default cursor.
   */
  public void monitorServer()
  {
	String sServerID = ((RMI_Server) ((GUI_NdServerNode)_myTreeNode).getUserObject()).sServerID;
	GUI_NdPortNode parentPortNode = (GUI_NdPortNode) _myTreeNode.getParent();

    (new GUI_NdMonitorThread(parentPortNode, sServerID)).start();
    FWK_Framework.useDefaultCursor();
  }

  /**
   * Builds the same remove command as getCommand with "remove", but without the trailing space,
   * and sends it through the tree node.
   */
  public void removeServer()
  {
    RMI_Server thisServer = (RMI_Server)((GUI_NdServerNode)_myTreeNode).getUserObject();
    String clusterAddr = thisServer.ClusterAddress;
    String portNum     = String.valueOf(thisServer.Port);
    String serverName  = thisServer.sServerID;
    String command     = "server remove "+clusterAddr+":"+portNum+":"+serverName;

    ((GUI_NdNode) _myTreeNode).sendCommand(command);
    FWK_Framework.useDefaultCursor();
  }
  /**
   *Checks whether this server is used in a rule of its port.
   */
  public boolean isServerInRule()
  {
	boolean inRule = false;
	Enumeration enum1;
    GUI_NdServerNode serverNode = (GUI_NdServerNode)_myTreeNode;
	RMI_Server server = (RMI_Server)serverNode.getUserObject();
	String serverId = server.sServerID;
	GUI_NdPortNode portNode = (GUI_NdPortNode)_myTreeNode.getParent();

	enum1 = portNode.children();
	while(enum1.hasMoreElements())
	{
	  RMI_Update myUserObject = (RMI_Update) ((DefaultMutableTreeNode) 
	                              enum1.nextElement()).getUserObject();
	  // Only port children whose RMI_Update id is 5 are cast to RMI_Rule. The first one whose
	  // ServerTable has this server ID as a key ends the scan.
	  if(5 == myUserObject.getId() &&
	     ((RMI_Rule)myUserObject).ServerTable.containsKey(serverId))
	  {
        inRule = true;
	    break;
	  }
	}
	return inRule;
  }
  
  /**
   * A combo change fires both a deselect and a select event, so setWeightContent can run twice;
   * each run sets the same end state.
   */
  private class FixedWeightListener implements ItemListener
  {
  	public void itemStateChanged(ItemEvent e)
  	{
  	  setWeightContent();
  	} 
  }
  
  /**
   * If the manager is running, and fixed weight is set to no, then
   * the GUI should not allow for modification of the weight field.
   */
  private void setWeightContent()
  {
    GUI_NdServerNode myTreeNode = (GUI_NdServerNode) _myTreeNode;
    GUI_NdHostNode myParent = (GUI_NdHostNode) myTreeNode.getMyHostNode();
    boolean isManagerRunning = true;
    boolean isFixedChecked = false;
       
    Integer tempKey = new Integer (7);
    // The manager counts as running when the host has a child under key 7.
    if ( myParent.getChildNode(tempKey) == null )
    {
      isManagerRunning = false;
    }
    // The selection is compared by item text against the Yes string, whereas getCommand tests
    // index 0.
    if (_fixedWeightCombo.getSelectedItem().equals(
    GUI_NLS.get("GUI_COMBO_YES")))
    {
      isFixedChecked = true;
    }
    
    RMI_Server myUserObject = (RMI_Server) myTreeNode.getUserObject();
    // When the field becomes editable it is reset to the stored Weight, which discards any unsent
    // edit.
    if ((!isManagerRunning) || isFixedChecked)
    {
      _weight.setText(String.valueOf(myUserObject.Weight));
      _weight.setEditable(true);
      _weight.setEnabled(true);
    }
    else
    {
      _weight.setText(GUI_NLS.get("GUI_LABEL_WEIGHT_BY_MANAGER"));
      _weight.setEditable(false);
      _weight.setEnabled(false);
    }
  }
}
