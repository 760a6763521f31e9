/*
 * Builds a Swing panel that shows a node's high-availability status and lets the user change its
 * high-availability configuration. initializeFields creates the labels and placeholder tables,
 * initializePanels wraps them in titled sub-panels with Refresh bars, and initializeLayout stacks
 * the title above a two-tab pane; each step uses fields set by the step before it. fill writes
 * freshly fetched status into the labels and then calls fillTables, which rebuilds the three
 * tables from the tree node's cached user object and the server's executor. actionPerformed routes
 * Refresh and popup commands: Refresh updates the cache through getLatestInfo before calling fill,
 * and each edit action shows a dialog, checks the input and sends a "highavailability" command
 * string through the tree node.
 */
package com.ibm.internet.nd.gui;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_IpAddr;
import com.ibm.internet.nd.framework.FWK_Framework;
import com.ibm.internet.nd.framework.FWK_SubPanel;
import com.ibm.internet.nd.framework.FWK_Utilities;
import com.ibm.internet.nd.rmi.RMI_Cluster;
import com.ibm.internet.nd.rmi.RMI_Executor;
import com.ibm.internet.nd.rmi.RMI_HighAvail;
import com.ibm.internet.nd.rmi.RMI_ServerInterface;
import com.ibm.internet.nd.server.SRVHaInfo;
import com.ibm.internet.nd.server.SRV_HaInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
* The GUI_NdHaPanel Class extends the GUI_NdPanel class. This class creates the
* Ha panel UI. The HA panel UI contains the HA status, HA list table, given
* commands popup menu, etc..
**/


public class GUI_NdHaPanel extends     GUI_NdPanel
                           implements  ActionListener,
                                       GUI_NdInterface,
                                       CMN_Interface,
                                       SRV_HaInterface 
  {
   String       COPYRIGHT="(C) Copyright Sample Vendor 1998, All Rights Reserved.\n";

   // Network Component
   private JLabel    _state, 
                     _substate, 
                     _port, 
                     _role, 
                     _strategy;
   /**
    * These tables are replaced by new instances on every fillTables run, and the new instance is
    * handed to its sub-panel through setTable, so a reference kept elsewhere would show old rows.
    */
   private JTable    _heartBeatTable, 
                     _reachTargetTable, 
                     _stateTable;

   // Components for the statistics tab
   private FWK_SubPanel	_statisticsPanel, 
                        _listsPanel, 
                        _statsPanel, 
                        _heartBeatPanel, 
                        _reachTargetPanel, 
                        _stateTablePanel, 
                        _haButtonPanel, 
                        _haPanel;
   /**
    * Built once in initializeFields and reused each time fillTables creates a new table, so column
    * titles are looked up only once.
    */
   private Object []    _reachTargetHeader, 
			      			       _heartBeatHeader, 
					      		       _stateHeader;
   /**
    * Each bar holds its own Refresh button; both buttons send the same action command to this
    * panel.
    */
   private FWK_SubPanel _statButtonPanel, 
					      			    _listButtonPanel;

   private JTabbedPane  _tabbedPane; // Tabbed pane.


  /********************************************************************
  *  Constructor
  *
  *  guinni  - node interface of the panel
  ********************************************************************/
  public GUI_NdHaPanel( GUI_NdNodeInterface   guinni )
  {
    // The help page names are assigned after the superclass constructor, so they replace any value
    // it set.
    super ( guinni );
    sFieldHelp  = "haconf2.html";
    sHowDoIHelp = "hapnl2.html";
  }

  /**
   * Creates empty labels and tables with two blank rows each. These serve as placeholders until
   * fillTables replaces them, and they must exist before initializePanels wraps them.
   */
  public void initializeFields()
  {
   	// initialize the fields
		_state     = FWK_Utilities.createLabel("");
    _substate = FWK_Utilities.createLabel("");
    _port     = FWK_Utilities.createLabel("");
    _role     = FWK_Utilities.createLabel("");
    _strategy = FWK_Utilities.createLabel("");

    _heartBeatHeader = new Object [] {
      GUI_NLS.get("GUI_COLUMN_SOURCE"),
    	GUI_NLS.get("GUI_COLUMN_DESTINATION") } ; 
    _reachTargetHeader = new Object [] { 
      GUI_NLS.get("GUI_COLUMN_ADDRESS"),
      GUI_NLS.get("GUI_COLUMN_STATE") } ;
      
    // Two blank rows of two cells, matching the two-column headers, keep the tables visible before
    // any data arrives.
    _heartBeatTable = FWK_Utilities.createTable (new Object [][] { {"",""},{"",""} }, _heartBeatHeader );
    _reachTargetTable = FWK_Utilities.createTable (new Object [][] { {"",""},{"",""} } , _reachTargetHeader);
 		
 		_stateHeader = new Object [] { 
 			GUI_NLS.get("GUI_COLUMN_PRIMARYHOST"),
 			GUI_NLS.get("GUI_COLUMN_CLUSTERADDRESS"),
 			GUI_NLS.get("GUI_COLUMN_STATE") };
 			
 		// The state table has three columns: primary host, cluster address and state.
 		_stateTable = FWK_Utilities.createTable (new Object [][] { {"","",""}, {"","",""} }, _stateHeader );
  }

  /**
   * Wraps the labels and tables in titled sub-panels and assembles the Statistics and Lists tab
   * contents. The tabs themselves are added in initializeLayout.
   */
  public void initializePanels()
  {
  	// initialize the panels
    Vector  oTitles = new Vector(),
            oVals   = new Vector(),
            oMyPanels = new Vector(),
            oMyButtons = new Vector();

    _titlePanel = new FWK_SubPanel(GUI_NLS.get("GUI_LABEL_HASTATUS"),
                                "",
                                _helpMenu,
                                FWK_Utilities.createImageIcon("lrgHighAvail.gif"));

    _tabbedPane = FWK_Utilities.createTabbedPane();
 		
 		// Titles pair by position with the labels added to oVals below, so both lists must keep
 		// the same order and length of five.
 		oTitles.addElement(GUI_NLS.get("GUI_LABEL_STATE"));
		oTitles.addElement(GUI_NLS.get("GUI_LABEL_SUBSTATE"));
		oTitles.addElement(GUI_NLS.get("GUI_LABEL_PORTNUMBER"));
		oTitles.addElement(GUI_NLS.get("GUI_LABEL_ROLE"));
		oTitles.addElement(GUI_NLS.get("GUI_LABEL_RECOVERYSTRATEGY"));
 
 		oVals.addElement(_state);
 		oVals.addElement(_substate);
 		oVals.addElement(_port);
 		oVals.addElement(_role);
 		oVals.addElement(_strategy);

 		_statsPanel = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_STATUS"), oTitles, oVals);
 		
 		_heartBeatPanel = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_HEARTBEATS"),_heartBeatTable);
 		_reachTargetPanel = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_REACHTARGETS"),_reachTargetTable);
 		_stateTablePanel = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_STATETABLE"),_stateTable);

		// The Refresh button for the Statistics tab routes its command to actionPerformed through
		// this listener.
		oMyButtons.addElement (FWK_Utilities.createButton("admin",
                                            "GUI_BUTTON_REFRESH", this));
		_statButtonPanel  =new FWK_SubPanel(oMyButtons);
								 
		// The vector is emptied so that it holds only the new button when the Lists tab's bar is
		// built.
		oMyButtons.removeAllElements();
		oMyButtons.addElement (FWK_Utilities.createButton("admin",
                                            "GUI_BUTTON_REFRESH", this));
		_listButtonPanel = new FWK_SubPanel (oMyButtons);
 		
 		oMyPanels.removeAllElements();
 		oMyPanels.addElement(_statsPanel);
 		oMyPanels.addElement(_heartBeatPanel);
 		oMyPanels.addElement(_reachTargetPanel);
 	
 		// Statistics tab: status labels, heartbeat table and reach-target table above the Refresh
 		// bar.
 		_statisticsPanel = new FWK_SubPanel(oMyPanels,_statButtonPanel,true);
 		
 		oMyPanels.removeAllElements();
 		oMyPanels.addElement(_stateTablePanel);
		
		// Lists tab: only the cluster state table above its own Refresh bar.
		_listsPanel = new FWK_SubPanel(oMyPanels,_listButtonPanel,true);
  }

  /**
   * Stacks the title panel and the tabbed pane vertically with glue between them, then adds the
   * two tabs with the Statistics tab selected.
   */
  public void initializeLayout()
  {
    // layout the components in the panels
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    add(_titlePanel);
    add(Box.createVerticalGlue());
    add(_tabbedPane);
    
    _tabbedPane.addTab(GUI_NLS.get("GUI_TAB_CURRENT_STATS"), null, _statisticsPanel);
    _tabbedPane.addTab(GUI_NLS.get("GUI_TAB_LISTS"), null, _listsPanel);
    _tabbedPane.setSelectedIndex(0);
  }

  /**
   * Rebuilds the heartbeat, reach-target and cluster state tables. Status data comes from the tree
   * node's cached RMI_HighAvail, which is refreshed only by getLatestInfo; cluster rows come from
   * an executor fetched over RMI. If that fetch fails, connection-loss handling runs and no table
   * is changed.
   */
  public void fillTables()
  {
  	RMI_Executor	executor;
  	int 			i=0;				// used for populating tables

  	GUI_NdHaNode node = (GUI_NdHaNode)_myTreeNode;
  	RMI_HighAvail nodeInfo = (RMI_HighAvail)node.getUserObject();
  	
  	try
		{
      executor = node.getServerInterface().getExecutor();
		}
		catch(RemoteException e)
    {
      ((GUI_NdHostNode)node.getMyHostNode()).handleConnectionLoss();
      return;
    }
    
  	// The heartbeat source and destination vectors are read as parallel lists: row i pairs source
  	// i with destination i.
  	Vector hbSource = nodeInfo.oHaInfoPri.getHbSourceVector();
  	Vector hbDest = nodeInfo.oHaInfoPri.getHbDestVector();
  	Vector reachAddrs = nodeInfo.oHaInfoPri.getReachVector();
  	Vector reachStatus = nodeInfo.oHaInfoPri.getReachStatusVector();
    
    Enumeration hbSourceEnum = hbSource.elements();
    Enumeration hbDestEnum = hbDest.elements();
    if (hbSourceEnum.hasMoreElements()) 
		{
      i = 0;
			// The table is sized by the number of sources; for example, two sources and two
			// destinations give a 2x2 array filled row by row.
			Object [][] myHbTable = new Object [hbSource.size()][2];
			while (hbSourceEnum.hasMoreElements()) 
			{
				myHbTable[i][0] = (String)hbSourceEnum.nextElement();
				myHbTable[i][1] = (String)hbDestEnum.nextElement();
				i++;
			}
			_heartBeatTable   = FWK_Utilities.createTable (myHbTable, _heartBeatHeader);
		}
		else
		{
			// With no heartbeats, the two blank placeholder rows are shown again.
			_heartBeatTable = FWK_Utilities.createTable 
				(new Object [][] { {"",""},{"",""} }, _heartBeatHeader);
		}
		_heartBeatPanel.setTable(_heartBeatTable);

    i = 0;
		Enumeration reachEnum = reachAddrs.elements();
		Enumeration reachStatusEnum = reachStatus.elements();
  	// Addresses and status codes are paired by index, and the loop stops when either vector runs
  	// out. The array is sized by the address count.
  	if (reachEnum.hasMoreElements() && reachStatusEnum.hasMoreElements()) 
		{
      i = 0;
			Object [][] myReachTable = new Object [reachAddrs.size()][2];
			while (reachEnum.hasMoreElements() && reachStatusEnum.hasMoreElements()) 
			{
				myReachTable[i][0] = (String)reachEnum.nextElement();
				// Status code 1 shows reachable, 2 shows unreachable, and any other value, such as
				// 0, shows unknown.
				switch( ((Integer)reachStatusEnum.nextElement()).intValue() )
				{
				 case 1: // reachable
	         myReachTable[i][1] = GUI_NLS.get("HA_REACH_STATUS_REACHABLE");
	         break;
         case 2: // unreachable
           myReachTable[i][1] = GUI_NLS.get("HA_REACH_STATUS_UNREACHABLE");
	         break;
				 default:
	         myReachTable[i][1] = GUI_NLS.get("HA_REACH_STATUS_UNKNOWN");
				}
				i++;
			}
			_reachTargetTable = FWK_Utilities.createTable (myReachTable, _reachTargetHeader);
		}
		else
		{
			_reachTargetTable = FWK_Utilities.createTable 
				(new Object [][] { {"",""},{"",""} }, _reachTargetHeader);
		}
		_reachTargetPanel.setTable(_reachTargetTable);

    i = 0;
		// When the executor has no cluster table, the state table and its panel are left as they
		// were.
		if (null != executor.ClusterTable)
		{
		  Enumeration cluster = executor.ClusterTable.elements();
		  if (cluster.hasMoreElements()) 
		  {
        i = 0;
			  Object [][] myStateTable = new Object [executor.ClusterTable.size()][3];
			  while (cluster.hasMoreElements()) 
			  {
		      RMI_Cluster current = (RMI_Cluster)cluster.nextElement();
			    // The primary host is turned into a string so that it can be compared with the
			    // executor's NFA string in mutual mode.
			    myStateTable[i][0] = String.valueOf(current.PrimaryHost);
			    myStateTable[i][1] = current.Address;
			    // mode 2: mutual (two-way) high availability
			    if (nodeInfo.oHaInfoPri.haFsmMode==2)
			    {
			 	    // In mutual mode, a cluster whose primary host equals NFA takes the state from
			 	    // the primary HA info and any other cluster takes the backup's state. In other
			 	    // modes every row uses the primary state.
			 	    if (myStateTable[i][0].equals(executor.NFA))
              myStateTable[i][2] = getStateString(nodeInfo.oHaInfoPri.haState);
              else
              myStateTable[i][2] = getStateString(nodeInfo.oHaInfoBkp.haState);
			 	  }
			 	  else
			 	    myStateTable[i][2] = getStateString(nodeInfo.oHaInfoPri.haState);
			 	  i++;
			  }
			  _stateTable = FWK_Utilities.createTable (myStateTable, _stateHeader);
      }
      else
			{
			  // A cluster table that exists but is empty gets three-column blank placeholder rows.
			  _stateTable = FWK_Utilities.createTable 
			    (new Object [][] { {"","",""},{"","",""} }, _stateHeader);
      }
		  _stateTablePanel.setTable(_stateTable);
    }
  }

  /******************************************************************
   *  Shows the current high availability status and refreshes the tables.
   ******************************************************************/
  public void fill()
  {
    // Fetches HA info directly from the server for the labels. The tables filled afterwards use
    // the cached user object instead, so the labels can be newer than the tables unless
    // getLatestInfo has run first.
    super.fill();
    GUI_NdNode node = (GUI_NdHaNode)_myTreeNode;
    RMI_ServerInterface manServer = node.getServerInterface();
    SRVHaInfo pdNodeStatus;
    try
    {
      // Only the primary half of the fetched info feeds the labels.
      pdNodeStatus = manServer.getHaInfo().oHaInfoPri;
      // A state of 0 is treated as high availability not configured, and all five labels show not
      // applicable. Any other state is translated by getStateString.
      if (0 != pdNodeStatus.haState)
      {
        _state.setText(getStateString(pdNodeStatus.haState));
        _substate.setText(getSubStateString(pdNodeStatus.haSubstate));
        _port.setText(String.valueOf(pdNodeStatus.haPort));
        // Set the role.
        if (pdNodeStatus.haFsmMode==2)
          _role.setText(GUI_NLS.get("SRV_STAT_NDR_BOTH"));
        else
        {
          // Outside mutual mode, role 0 shows primary and any other value shows backup. Below,
          // strategy 0 shows automatic and any other value shows manual.
          if (0==pdNodeStatus.haRole)
            _role.setText(GUI_NLS.get("SRV_STAT_NDR_PRIMARY"));
          else
            _role.setText(GUI_NLS.get("SRV_STAT_NDR_BACKUP"));
        }
        // Set the strategy.
        if (0==pdNodeStatus.haStrategy)
          _strategy.setText(GUI_NLS.get("SRV_STAT_SWITCH_AUTO"));
        else
          _strategy.setText(GUI_NLS.get("SRV_STAT_SWITCH_MANUAL"));
      }
      else
      {
        _state.setText(GUI_NLS.get("NOT_APPLICABLE"));
        _substate.setText(GUI_NLS.get("NOT_APPLICABLE"));
        _port.setText(GUI_NLS.get("NOT_APPLICABLE"));
        _role.setText(GUI_NLS.get("NOT_APPLICABLE"));
        _strategy.setText(GUI_NLS.get("NOT_APPLICABLE"));
      }
    }
    catch(RemoteException e)
    {
      // Connection to the server has been lost.  Cleanup the node.
      ((GUI_NdHostNode)node.getMyHostNode()).handleConnectionLoss();
      // Returning here skips fillTables after the connection is lost.
      return;
    }
    // Tables are rebuilt after the labels, from whatever user object the node currently caches.
    fillTables();
  }


  public void actionPerformed(ActionEvent e)
  {

    // Refresh is checked separately from the chain below. Action commands are distinct, so at most
    // one branch acts for a given event.
    if (e.getActionCommand().equals("GUI_BUTTON_REFRESH"))
    {
      // getLatestInfo must run before fill so that fillTables reads the updated cached user object
      // rather than the previous one.
      FWK_Framework.useWaitCursor();
			getLatestInfo();
			fill();
			FWK_Framework.useDefaultCursor();
		}
    if (e.getActionCommand().equals("GUI_POPUP_ADDBACKUP"))
      addBackup();
    else if (e.getActionCommand().equals("GUI_POPUP_ADDHEARTBEAT"))
      addHeartBeat();
    else if (e.getActionCommand().equals("GUI_POPUP_REMOVEHEARTBEAT"))
      removeHeartBeat();
    else if (e.getActionCommand().equals("GUI_POPUP_ADDREACHTARGET"))
      addReachTarget();
    else if (e.getActionCommand().equals("GUI_POPUP_REMOVEREACHTARGET"))
      removeReachTarget();
    else if (e.getActionCommand().equals("GUI_POPUP_TAKEOVER"))
      takeOver();
    else if (e.getActionCommand().equals("GUI_POPUP_REMOVEBACKUP"))
    {
         // A return of 0 from the confirmation dialog is taken as consent; any other answer leaves
         // the backup in place.
         if (0==FWK_Utilities.showConfirmDialog(
         					GUI_NLS.get("GUI_CONFIRM_REMOVEBACKUP"),
			 							GUI_NLS.get("GUI_TITLE_CONFIRMATION")))
			 	removeBackup();
    }
    else if (e.getActionCommand().equals("GUI_POPUP_ADDBACKUP"))
      addBackup();
  }

  /**
   * Replaces the tree node's cached HA info with a fresh copy from the server. A null reply leaves
   * the old cache in place, and a remote failure triggers connection-loss handling.
   */
  public void getLatestInfo()
  {
    super.getLatestInfo();
    GUI_NdNode node = (GUI_NdHaNode)_myTreeNode;
    RMI_ServerInterface manServer = node.getServerInterface();
    try
    {
      RMI_HighAvail nodeInfo = manServer.getHaInfo();
      if (nodeInfo != null)
         _myTreeNode.updateUserObject(nodeInfo);
    }
    catch (RemoteException e)
    {
      // Connection to the server has been lost.  Cleanup the node.
      ((GUI_NdHostNode)node.getMyHostNode()).handleConnectionLoss();
      return;
    }
  }

  /**
   * Collects port, role and strategy in a dialog and sends a backup-add command. When no heartbeat
   * source exists yet, the same dialog also asks for a first heartbeat. If the executor cannot be
   * fetched, the method returns without showing anything.
   */
  public void addBackup()
  {
  	// get data from the executor
  	GUI_NdHaNode	node = (GUI_NdHaNode)_myTreeNode;
  	RMI_HighAvail nodeInfo = (RMI_HighAvail)node.getUserObject();
  	RMI_Executor	executor;
    // The heartbeat fields are added only when the cached source list is empty.
    boolean forHeartbeat = (0==nodeInfo.oHaInfoPri.getHbSourceVector().size())?true:false;
    try
		{
      RMI_ServerInterface server = node.getServerInterface();
      executor = server.getExecutor();
		}
		catch(RemoteException e)
    {
    	return;	
    }

  	// create objects for form
  	JLabel	portLabel = FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_PORTNUMBER")),
	  			roleLabel = FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_ROLE")),
  				strategyLabel = FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_RECOVERYSTRATEGY"));
  		JTextField	portInput = FWK_Utilities.createTextField("");
  		JComboBox	roleInput = FWK_Utilities.createComboBox();
  		roleInput.addItem(GUI_NLS.get("SRV_STAT_NDR_PRIMARY"));
  		roleInput.addItem(GUI_NLS.get("SRV_STAT_NDR_BACKUP"));
  		roleInput.addItem(GUI_NLS.get("SRV_STAT_NDR_BOTH"));
			JComboBox	strategyInput = FWK_Utilities.createComboBox();
  		strategyInput.addItem(GUI_NLS.get("SRV_STAT_SWITCH_AUTO"));
  		strategyInput.addItem(GUI_NLS.get("SRV_STAT_SWITCH_MANUAL"));
    JLabel    sourceLabel, 
              destLabel;
    JTextComponent sourceInput, 
                   destInput;

    sourceLabel = FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_HEARTBEAT_SOURCE"));
    destLabel = FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_HEARTBEAT_DEST"));
    // The source field is prefilled with the executor's NFA address.
    sourceInput = FWK_Utilities.createTextField(executor.NFA);
    destInput = FWK_Utilities.createTextField("");

  	// display form
  	String roleString, 
           strategyString;
    int port = 0;
    boolean successfulEntry = false;

    Object [] items=null;

    // without any heartbeat yet, the first one is defined with the backup
    if (forHeartbeat)
    {
      items = new Object [] { portLabel, portInput, 
        roleLabel, roleInput, 
        strategyLabel, strategyInput,
        sourceLabel, sourceInput,
        destLabel, destInput };
    }
    else
    {
      items = new Object [] { portLabel, portInput, 
        roleLabel, roleInput, 
        strategyLabel, strategyInput };
    }

    
   	// The dialog is shown again after each validation error. The same input components are reused,
   	// so the user's previous entries stay in the fields. The loop ends on a successful send or on
   	// cancel.
   	while (!successfulEntry)
   	{
      FWK_Framework.useDefaultCursor();
      if (0==FWK_Utilities.showInputDialog("admin", items, 
        GUI_NLS.get("GUI_TITLE_ADD_BACKUP"), "addback2.html"))
      {
        FWK_Framework.useWaitCursor();
    	  roleString = "";
      	strategyString = "";
        String tmpErr = GUI_NLS.get("GUI_TITLE_ERROR_MESSAGE");
        
        // A result of -1 is treated as an invalid port, and the dialog is shown again.
        port = FWK_Utilities.getIntFromTextField(portInput);
        
        // Indexes follow the order in which the combo items were added: 0 is primary, 1 is backup
        // and any other index is both.
        switch(roleInput.getSelectedIndex())
        {
        	case 0:
          		roleString = "primary";
          		break;
        	case 1:
		        	roleString = "backup";
        	    break;
        	default :
          		roleString = "both";
        }
        
        if (strategyInput.getSelectedIndex()==0)
          strategyString = "auto";
        else
          strategyString = "manual";
       
      	// With no heartbeat fields, validAddrs stays true and only the port decides whether the
      	// commands are sent.
      	boolean validAddrs = true;
      	String source, dest;
        if (port==-1)
        {
            FWK_Utilities.showError(tmpErr, 
            GUI_NLS.get("INVALID_PORT_NUMBER"));
        }
        else
        {
          if (forHeartbeat)
          {
      	    source = FWK_Utilities.validateAddress(sourceInput.getText().trim());
      	    if (source == null)
      		  {
      		    validAddrs = false;
      		    if (sourceInput.getText().trim().equals(""))
      			    FWK_Utilities.showError(tmpErr, 
      			    GUI_NLS.get("GUI_EMPTY_FIELD_TRY_AGAIN"));
      		    else
      			    FWK_Utilities.showError(tmpErr, 
      			    GUI_NLS.get("HA_INVALID_ADDRESS",
      				  sourceInput.getText().trim()));
      		  }
        	  // The destination is validated even after the source fails, but an error is shown
        	  // only for the first bad field, so each attempt produces a single message.
        	  dest = FWK_Utilities.validateAddress(destInput.getText().trim());
        	  if (dest == null && validAddrs)
        	  {
        		  validAddrs = false;
        		  if (destInput.getText().trim().equals(""))
      					FWK_Utilities.showError(tmpErr,
      					GUI_NLS.get("GUI_EMPTY_FIELD_TRY_AGAIN"));
        		  else
      					FWK_Utilities.showError(tmpErr,
      					GUI_NLS.get("HA_INVALID_ADDRESS",
      					destInput.getText().trim()));
        	  }
      	  }

          if (validAddrs)
          {
            String aCmd;
            if (forHeartbeat)
            {
              // The heartbeat command uses the trimmed text as typed, not the value returned by
              // validateAddress, and it is sent before the backup command.
              aCmd = "highavailability heartbeat add " + 
                sourceInput.getText().trim() + " " + 
                destInput.getText().trim();
              ((GUI_NdNode)_myTreeNode).sendCommand(aCmd);
            }
            // For example, role Backup, strategy Manual and port 12345 give "highavailability
            // backup add backup manual 12345".
            aCmd = "highavailability backup add " + 
              roleString + " " + 
              strategyString + " " + port;
            ((GUI_NdNode)_myTreeNode).sendCommand(aCmd);
            successfulEntry = true;
          }
        }
      }
      else // Don't add a backup.
      {
        // Cancelling ends the loop without sending anything.
        successfulEntry = true;
      }

    }
    FWK_Framework.useDefaultCursor();
  }

  /**
   * Sends the backup-delete command without asking. The confirmation is done by actionPerformed
   * before it calls this method.
   */
  public void removeBackup()
  {
    FWK_Framework.useWaitCursor();
    ((GUI_NdNode)_myTreeNode).sendCommand("highavailability backup delete");
    FWK_Framework.useDefaultCursor();
  }

  /**
   * Prompts for a heartbeat source and destination until both pass validateAddress or the user
   * cancels, then sends the validated pair. The source is prefilled with the executor's NFA
   * address, and a failed executor fetch returns silently.
   */
  public void addHeartBeat()
  {
    GUI_NdNode node = (GUI_NdHaNode)_myTreeNode;
    RMI_Executor executor;
    try
    {
      RMI_ServerInterface server = node.getServerInterface();
      executor = server.getExecutor();
    }
    catch(RemoteException e)
    {
      return;
    }
    JLabel    sourceLabel = FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_SOURCEADDRESS"));
    JTextComponent sourceText = FWK_Utilities.createTextField(executor.NFA);
    JLabel    destLabel = FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_DESTINATIONADDRESS"));
    JTextComponent destText = FWK_Utilities.createTextField("");

    String  sourceVal,
            destVal,
            errorTitle,
            validated;

    Object [] items = new Object [] { sourceLabel, sourceText, 
      destLabel, destText };

    boolean addingHeartbeat = true;

    while (addingHeartbeat)
    {
      FWK_Framework.useDefaultCursor();
      if (0==FWK_Utilities.showInputDialog("admin", items, 
        GUI_NLS.get("GUI_TITLE_ADD_HEARTBEAT"), "addhear2.html"))
      {
        FWK_Framework.useWaitCursor();
        // The loop flag is cleared up front and set again only by a validation failure below.
        addingHeartbeat = false;
        sourceVal = sourceText.getText().trim();
        destVal = destText.getText().trim();
        validated = FWK_Utilities.validateAddress(sourceVal);
        errorTitle = GUI_NLS.get("GUI_TITLE_UPDATE");
        if (validated != null) 
        {
          // The value returned by validateAddress replaces the typed text in the command.
          sourceVal = validated;
          validated = FWK_Utilities.validateAddress(destVal);
          if (validated != null) 
          {
            destVal = validated;
            String cmdStr = "highavailability heartbeat add " + 
              sourceVal + " " + destVal;
            ((GUI_NdNode)_myTreeNode).sendCommand(cmdStr);
          }
          else
          {
            addingHeartbeat = true;
            if (destText.getText().trim().equals(""))
              FWK_Utilities.showError(errorTitle, 
                GUI_NLS.get("GUI_EMPTY_FIELD_TRY_AGAIN"));
            else
              FWK_Utilities.showError(errorTitle, 
                GUI_NLS.get("HA_INVALID_ADDRESS", 
                destText.getText().trim())); 
          }
        }
        else // there was an input error
        {
          addingHeartbeat = true;
          if (sourceText.getText().trim().equals(""))
            FWK_Utilities.showError(errorTitle, 
              GUI_NLS.get("GUI_EMPTY_FIELD_TRY_AGAIN"));
          else
            FWK_Utilities.showError(errorTitle, 
              GUI_NLS.get("HA_INVALID_ADDRESS", 
              sourceText.getText().trim())); 
        }
      }
      else // Don't add a heartbeat.
      {
        addingHeartbeat = false;
      }
      // The default cursor is restored after every pass, so an error dialog or the next prompt
      // never appears under the wait cursor.
      FWK_Framework.useDefaultCursor();
    }
  }

  /**
   * Lists the cached heartbeat destinations and sends a delete for the selected one. The heartbeat
   * is identified by its destination address alone.
   */
  public void removeHeartBeat()
  {
    JLabel addressLabel = FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_ADDRESS"));
    GUI_NdHaNode node = (GUI_NdHaNode)_myTreeNode;
    RMI_HighAvail nodeInfo = (RMI_HighAvail)node.getUserObject();
    JList addressList = FWK_Utilities.createList(nodeInfo.oHaInfoPri.getHbDestVector());
    JScrollPane addressScrollPane = FWK_Utilities.createScrollPane(addressList);
    Object [] items = new Object [] { addressLabel, addressScrollPane };
    FWK_Framework.useDefaultCursor();
    if (0==FWK_Utilities.showInputDialog("admin", items, 
      GUI_NLS.get("GUI_TITLE_REMOVE_HEARTBEAT"), "remohear2.html"))
    {
      FWK_Framework.useWaitCursor();
      String address = (String)addressList.getSelectedValue();
      // The command string is built before the selection is checked, but it is sent only when an
      // address is selected.
      String cmdStr = "highavailability heartbeat delete " + address;
      if (address != null)
        ((GUI_NdNode)_myTreeNode).sendCommand(cmdStr);
    }
    FWK_Framework.useDefaultCursor();
  }

  /**
   * Prompts for a reach-target address until it passes validateAddress or the user cancels. An
   * empty field and an invalid address produce different error messages.
   */
  public void addReachTarget()
  {
    JLabel    addressLabel = FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_REACHADDRESS"));
    JTextComponent addressText = FWK_Utilities.createTextField("");
    Object [] items = new Object [] { addressLabel, addressText };

    boolean addingReach = true;
    
    while (addingReach)
    {
      FWK_Framework.useDefaultCursor();
      if (0==FWK_Utilities.showInputDialog("admin", items, 
        GUI_NLS.get("GUI_TITLE_ADD_REACHTARGET"), "addreac2.html"))
      {
        FWK_Framework.useWaitCursor();
        String address = addressText.getText().trim();
        String validated = FWK_Utilities.validateAddress(address);

        if (validated != null) 
        {
          addingReach = false;
          // The validated form of the address goes into the command, not the raw input.
          String cmdStr = "highavailability reach add " + validated;
          ((GUI_NdNode)_myTreeNode).sendCommand(cmdStr);
        }
        else
        {
          addingReach = true;
          String errorTitle = GUI_NLS.get("GUI_TITLE_UPDATE");
          if (address.equals(""))
            FWK_Utilities.showError(errorTitle, 
              GUI_NLS.get("GUI_EMPTY_FIELD_TRY_AGAIN"));
          else
            FWK_Utilities.showError(errorTitle, 
              GUI_NLS.get("HA_INVALID_ADDRESS", address)); 
        }
      }
      else // Don't add a reach target.
      {
        addingReach = false;
      }
      FWK_Framework.useDefaultCursor();
    }
  }

  /**
   * Offers the cached reach addresses and sends a delete for the selected one; with no selection,
   * nothing is sent.
   */
  public void removeReachTarget()
  {
    JLabel addressLabel = FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_ADDRESS"));
    GUI_NdHaNode node = (GUI_NdHaNode)_myTreeNode;
    RMI_HighAvail nodeInfo = (RMI_HighAvail)node.getUserObject();
    JList addressList = FWK_Utilities.createList(nodeInfo.oHaInfoPri.getReachVector());
    JScrollPane addressScrollPane = FWK_Utilities.createScrollPane(addressList);
    Object [] items = new Object [] { addressLabel, addressScrollPane };
    FWK_Framework.useDefaultCursor();
    if (0==FWK_Utilities.showInputDialog("admin", items, 
      GUI_NLS.get("GUI_TITLE_REMOVE_REACHTARGET"), "remoreac2.html"))
    {
      FWK_Framework.useWaitCursor();
      String address = (String)addressList.getSelectedValue();
      String cmdStr = "highavailability reach delete " + address;
      if (address != null)
        ((GUI_NdNode)_myTreeNode).sendCommand(cmdStr);
    }
    FWK_Framework.useDefaultCursor();
  }

  /**
   * In mode 1, asks for a yes/no confirmation and sends a bare takeover. In any other mode, the
   * user picks which primary host to take over, and that address is appended to the command.
   */
  public void takeOver()
  {
    FWK_Framework.useWaitCursor();
    GUI_NdHaNode node = (GUI_NdHaNode)_myTreeNode;
    RMI_HighAvail nodeInfo = (RMI_HighAvail)node.getUserObject();
    // mode 1: simple (one-way) high availability
    if (1==nodeInfo.oHaInfoPri.haFsmMode)
    {
      if (0==FWK_Utilities.showConfirmDialog(
             GUI_NLS.get("GUI_CONFIRM_TAKEOVER"), 
             GUI_NLS.get("GUI_TITLE_CONFIRMATION")))
        ((GUI_NdNode)_myTreeNode).sendCommand("highavailability takeover");
    }
    else
    {
      JLabel which_label = FWK_Utilities.createPopupLabel(
                                      GUI_NLS.get("GUI_LABEL_PRIMARY_HOST_TAKEOVER"));
      // The choices are built from the FSM addresses of the primary and backup info whose state is
      // not 2 (active). For example, an active primary and a backup in standby offer only the
      // backup's address.
      JComboBox which = FWK_Utilities.createComboBox();
      // only hosts that are not active can be taken over
      if (2 != nodeInfo.oHaInfoPri.haState)
        which.addItem(new CMN_IpAddr(
                          nodeInfo.oHaInfoPri.haFsmAddress).toString());
      if (2 != nodeInfo.oHaInfoBkp.haState)
        which.addItem(new CMN_IpAddr(
                          nodeInfo.oHaInfoBkp.haFsmAddress).toString());
      if (0==FWK_Utilities.showConfirmDialog(
                   new Object[] { GUI_NLS.get("GUI_CONFIRM_TAKEOVER_MUTUAL"), 
                                    which_label,
                                    which },
                         GUI_NLS.get("GUI_TITLE_CONFIRMATION")))
      {
        FWK_Framework.useWaitCursor();
        String primary = (String)which.getSelectedItem();
        String cmdStr = "highavailability takeover " + primary;
        ((GUI_NdNode)_myTreeNode).sendCommand(cmdStr);
      }
    }
    FWK_Framework.useDefaultCursor();
  }

  /**
   * Maps HA state codes 0 to 6 to localized text; any other code gives the unknown text. Used by
   * both the status label and the cluster state table.
   */
  public static String getStateString(int state)
  {
    String ret;
    switch(state)
    {
    case 0:
      ret = GUI_NLS.get("SRV_STAT_ND_IDLE");
      break;
    case 1:
      ret = GUI_NLS.get("SRV_STAT_ND_LISTEN");
      break;
    case 2:
      ret = GUI_NLS.get("SRV_STAT_ND_ACTIVE");
      break;
    case 3:
      ret = GUI_NLS.get("SRV_STAT_ND_STANDBY");
      break;
    case 4:
      ret = GUI_NLS.get("SRV_STAT_ND_PREEMPT");
      break;
    case 5:
      ret = GUI_NLS.get("SRV_STAT_ND_ELECT");
      break;
    case 6:
      ret = GUI_NLS.get("SRV_STAT_ND_NO_EXC");
      break;
    default:
      ret = GUI_NLS.get("SRV_STAT_UNKNOWN");
      break;
    }
    return ret;
  }

  /**
   * Maps substate codes 0 to 3 to localized synchronization text; any other code gives the unknown
   * text.
   */
  public static String getSubStateString(int substate)
  {
    String ret;
    switch(substate)
    {
    case 0:
      ret = GUI_NLS.get("SRV_STAT_ND_NOT_SYNCHRONIZED");
      break;
    case 1:
      ret = GUI_NLS.get("SRV_STAT_ND_SYNCHRONIZED");
      break;
    case 2:
      ret = GUI_NLS.get("SRV_STAT_ND_SYNC_IN");
      break;
    case 3:
      ret = GUI_NLS.get("SRV_STAT_ND_SYNC_OUT");
      break;
    default:
      ret = GUI_NLS.get("SRV_STAT_UNKNOWN");
      break;
    }
    return ret;
  }
}
