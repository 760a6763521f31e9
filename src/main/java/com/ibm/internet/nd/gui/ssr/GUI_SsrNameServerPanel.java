package com.ibm.internet.nd.gui.ssr;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.dns.DNS_Interface;
import com.ibm.internet.nd.framework.FWK_Framework;
import com.ibm.internet.nd.framework.FWK_Interface;
import com.ibm.internet.nd.framework.FWK_SubPanel;
import com.ibm.internet.nd.framework.FWK_Utilities;
import com.ibm.internet.nd.gui.GUI_NLS;
import com.ibm.internet.nd.gui.GUI_NdHostNode;
import com.ibm.internet.nd.gui.GUI_NdInterface;
import com.ibm.internet.nd.gui.GUI_NdNode;
import com.ibm.internet.nd.gui.GUI_NdNodeInterface;
import com.ibm.internet.nd.gui.GUI_NdPanel;
import com.ibm.internet.nd.gui.GUI_NdUtilities;
import com.ibm.internet.nd.rmi.RMI_NameServer;
import com.ibm.internet.nd.rmi.RMI_ServerInterface;
import com.ibm.internet.nd.rmi.RMI_SiteName;
import com.ibm.internet.nd.server.SRV_HaInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 *
 *    This class serves as the displayer of the name server information for site selector
 * components.
 */
public class GUI_SsrNameServerPanel
	extends GUI_NdPanel
	implements ActionListener, GUI_NdInterface, CMN_Interface, FWK_Interface, SRV_HaInterface, DNS_Interface
{
	/** The Copyright string 				 */
	String COPYRIGHT =
		"(C) Copyright Sample Software Group 1998, All Rights Reserved.\n";

	/** The label containing the total number of dns request coming in.
	 */
	private JLabel	_totalRequest;
	/** The label containing the total number of requests successfully answered.
	 */
	private JLabel	_totalAnswered;
	/** The total number of failed name request.
	 */
	private JLabel	_totalFailed;
	/** The bind address defined when the name server is started.
	 */
	private JLabel	_bindAddress;
	/** This is the host name.
	 */
	private JTextField	_sNsHost;
	/** The site names table.
	 */
	private JTable	_table;
	/** The table headers.
	 */
	Object[] _tableHeader;
	/** The data sub panel.
	 */
	private FWK_SubPanel _dataPanel;
	/** The second data sub panel.
	 */
	private FWK_SubPanel _dataPanel2;
	/** The variable panel with the labels for the data panel.
	 */	
	private FWK_SubPanel _variablePanel;
	/** The second variable panel for the other  data panel.
	 */
	private FWK_SubPanel _variablePanel2;
	/** The statistics sub panel.
	 */
	private FWK_SubPanel _statisticsPanel;
	/** The list sub panel.
	 */
	private FWK_SubPanel _listPanel;
	/** The table sub panel for the table panel.
	 */
	private FWK_SubPanel _tablePanel;
	/** The statistics button sub panel.
	 */
	private FWK_SubPanel _statButtonPanel;
	/** The configuration button sub panel.
	 */
	private FWK_SubPanel _configButtonPanel;
	/** The list button sub panel.
	 */
	private FWK_SubPanel _listButtonPanel;
	/** The tabbed pane that contains all the other panels.
	 */
	private JTabbedPane _tabbedPane;
	/** The reach target table headers
	 */
	private Object[] _reachTargetHeader;
	/** The headers for the table containing the heartbeat from the servers.
	 */
	private Object[] _heartBeatHeader;
	/** The headers for the table containing the current state of all the servers.
	 */
	private Object[] _stateHeader;

	/**
	 * GUI_SsrNameServerPanel constructor documentation.
	 * @param guinni the GUI_NdNodeInterface
	 */
	public GUI_SsrNameServerPanel(GUI_NdNodeInterface guinni)
	{
		super(guinni);

		/* Set the help */
		sFieldHelp = "ssnsconf2.html";
		sHowDoIHelp = "ssnspnl2.html";
	}

	
	/**
	 * Initializes the labels and the host name field.
	 */
	public void initializeFields()
	{
		/* Initialize labels */
		_totalAnswered = FWK_Utilities.createLabel("");
		_totalFailed = FWK_Utilities.createLabel("");
		_totalRequest = FWK_Utilities.createLabel("");
		_bindAddress = FWK_Utilities.createLabel("");
		_sNsHost = FWK_Utilities.createTextField("");

	}


	/**
	 * Initializes all the sub panels and the titlePanel.
	 */
	public void initializePanels()
	{

		// constraints and entries are parallel lists: the label at index i is shown beside the
		// entry at index i, so add to both in the same order.
		Vector	constraints = new Vector();
		Vector entries = new Vector();
		Vector panels = new Vector();
		Vector buttons = new Vector();
		

		/* Initialize panels */
		_titlePanel = new FWK_SubPanel(GUI_NLS.get("GUI_LABEL_NAMESERVERSTATUS"),
						(String) null, _helpMenu, FWK_Utilities.createImageIcon("lrgNameServer.gif"));

		//Initialize tabbed Panes
		_tabbedPane = FWK_Utilities.createTabbedPane();

		//Initialize panels.
		
		/* General Data Panel */
		constraints.addElement(GUI_NLS.get("GUI_LABEL_BINDADDRESS"));
		entries.addElement(_bindAddress);

		constraints.addElement(GUI_NLS.get("GUI_LABEL_TOTALREQUEST"));
		entries.addElement(_totalRequest);

		constraints.addElement(GUI_NLS.get("GUI_LABEL_TOTALANSWERED"));
		entries.addElement(_totalAnswered);
		
		constraints.addElement(GUI_NLS.get("GUI_LABEL_TOTALFAILED"));
		entries.addElement(_totalFailed);		
		_dataPanel = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_GENERAL_TOTAL"), constraints, entries);

		 
		/* ListTable */
		
		_tableHeader = new Object[] { GUI_NLS.get("GUI_COLUMN_SITENAME"), GUI_NLS.get("GUI_COLUMN_NUMBEROFSERVERS") };
		
		//This is just a temporary table
		_table= FWK_Utilities.createTable(new Object[][]{{"",""},{"",""}}, _tableHeader);
		
		/* Button Panel */
		
		//Statistics Button Panel
		buttons.removeAllElements();		
		// The buttons vector is cleared before each button panel is built from it, so each panel
		// gets only its own button.
		buttons.addElement(FWK_Utilities.createButton("admin", "GUI_BUTTON_REFRESH", this));
		_statButtonPanel = new FWK_SubPanel(buttons);
		
	
		//Configuration Button Panel
		buttons.removeAllElements();		
		buttons.addElement(FWK_Utilities.createButton("admin", "GUI_BUTTON_UPDATE", this));
		_configButtonPanel = new FWK_SubPanel(buttons);
		
		//Initialize Table Panel
		_tablePanel = new FWK_SubPanel(GUI_NLS.get("GUI_BORDER_NAMESERVERTABLE"), _table);
		
		//Initialize List Button Panel
		buttons.removeAllElements();		
		// Both Refresh buttons send the same action command, so actionPerformed handles the
		// statistics and list tabs alike.
		buttons.addElement(FWK_Utilities.createButton("admin", "GUI_BUTTON_REFRESH", this));
		_listButtonPanel = new FWK_SubPanel(buttons);
				
		/* Statistics Panel */
		panels.removeAllElements();
		panels.addElement(_dataPanel);
		_statisticsPanel = new FWK_SubPanel(panels, _statButtonPanel);		

		/* List Panel */
		panels.removeAllElements();
		panels.addElement(_tablePanel);
		_listPanel = new FWK_SubPanel(panels, _listButtonPanel, true);						
		

	}


	/**
	 * initializeLayout method documentation.
	 */
	public void initializeLayout()
	{
		/* Set layout */
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		/* Add panels */

		//Add TitlePanel
		add(_titlePanel);
		
		//Add TabbedPane
		add(_tabbedPane);
		
		//Add panels to the tabbed pane
		_tabbedPane.addTab(GUI_NLS.get("GUI_TAB_CURRENT_STATS"), null, _statisticsPanel);	
		// The statistics tab is added first, so it is tab index 0; handleUpdateEvent relies on
		// this when it selects index 0.
		_tabbedPane.addTab(GUI_NLS.get("GUI_TAB_LISTS"), null, _listPanel);


	}

	/**
	 * Shows the panel and performs the fill operation.
	 */
	public void fill()
	{
		super.fill();
		
		/* Update the title panel */
		RMI_NameServer serverInfo = (RMI_NameServer)((GUI_SsrNameServerNode) _myTreeNode).getUserObject();
		// The tree node must be a GUI_SsrNameServerNode holding an RMI_NameServer, or these casts
		// throw ClassCastException.
		_titlePanel.setTitleArg(serverInfo.sNsHost);
	
		/* Fill the fields */		
		_totalAnswered.setText(String.valueOf(serverInfo.TotalAnswered));
		_totalRequest.setText(String.valueOf(serverInfo.TotalRequest));
		_totalFailed.setText(String.valueOf(serverInfo.TotalFailed));
		// sBindAddress must not be null. "ALL", in any letter case, is shown as localized text;
		// any other value is shown as it is.
		if (serverInfo.sBindAddress.equalsIgnoreCase("ALL"))
		{
			_bindAddress.setText(GUI_NLS.get("ALL"));
		}
		else
		{
			_bindAddress.setText(serverInfo.sBindAddress);
		}
				
		// The table is rebuilt on every fill, so it always matches the current user object.
		fillTable();

	}


	
	/**
	 * Adds the site names to the table
	 */	
	public void fillTable()
	{
		int row=0;
		
		/* Get the server info */
		RMI_NameServer serverInfo = (RMI_NameServer)((GUI_SsrNameServerNode) _myTreeNode).getUserObject();

		/* Variable declared */
		RMI_SiteName siteName;
		Object tableData[][];

		/* Get the elements.  If elements exist then do this ...... */
		Enumeration siteNameElements = serverInfo.SiteNameTable.elements();
		// An empty site name table still gets two blank rows, the same as the table created in
		// initializePanels.
		if (siteNameElements.hasMoreElements())
		{				
			// The array has one row per entry, and rows follow the table's enumeration order, not
			// a sorted order.
			tableData = new Object[serverInfo.SiteNameTable.size()][2];
			
			while(siteNameElements.hasMoreElements()) 
			{
				siteName = (RMI_SiteName) siteNameElements.nextElement();	
				
				tableData[row][0] = siteName.Hostname;
				tableData[row][1] = String.valueOf(siteName.NumServers);
				
				row++;	
			}
						        	
		}
		else
		{	
			//This is just a temporary table
			tableData= new Object[][]{{"",""},{"",""}};
		}
		
		/* Create table to show on the panel */
		_table= FWK_Utilities.createTable(tableData, _tableHeader);
		// The new table replaces the old one in both the field and the panel.
		_tablePanel.setTable(_table);
		

	}


	/**
	 * actionPerformed documentation.
	 * @param action the action we went to perform on.
	 */
	public void actionPerformed(ActionEvent action)
	{
		
	     
		// These strings must match the keys given to createButton and to the popup menu items.
		if(action.getActionCommand().equals("GUI_BUTTON_UPDATE"))
		{
			FWK_Framework.useWaitCursor();
						
			handleUpdateEvent();
			
			FWK_Framework.useDefaultCursor();
		}
		else if(action.getActionCommand().equals("GUI_BUTTON_REFRESH"))
		{
			FWK_Framework.useWaitCursor();
						
			// Fetch first so that fill redraws from the fresh user object; if the fetch fails,
			// fill shows the old data.
			getLatestInfo();
			fill();
			
			FWK_Framework.useDefaultCursor();
		}
		else if(action.getActionCommand().equals("GUI_POPUP_STARTNAMESERVER"))
		{
			// The popup actions set their own cursors.
			startNameServer();
		}
		else if(action.getActionCommand().equals("GUI_POPUP_ADDSITENAME"))
		{
			addSiteName();
		}
		else if(action.getActionCommand().equals("GUI_POPUP_STOPNAMESERVER"))
		{
			stopNameServer();
			
		}
		
	}
	
	public void handleUpdateEvent()
	{
		/* Variable declarations */
		String numServerConfigChange = "";
		// getCommand writes any error here; a non-empty error is shown and nothing is sent.
		StringBuffer errorString = new StringBuffer("");
		
		/* Get title */
		String title = GUI_NLS.get("GUI_TITLE_UPDATE");
		
		/* Get command */
		String command = getCommand("set", errorString);
					
		/* Show error if any */
		if (!errorString.toString().equals(""))
		{				
			FWK_Utilities.showError(title, errorString.toString());				
		}
		else if(!command.equals(""))
		{					
			/* Send commands */				
			((GUI_NdNode) _myTreeNode).sendCommand(command);
			// Switch to the statistics tab after sending an update.
			_tabbedPane.setSelectedIndex(0);
			
		}
		
		
	}

	/**
	 * Gets the latest information from the server.
	 */
	public void getLatestInfo()
	{
		/* Get new data from parents */
		super.getLatestInfo();

		/* Variable declarations */
		GUI_SsrNameServerNode myNode = (GUI_SsrNameServerNode) _myTreeNode;
		RMI_NameServer serverInfo = (RMI_NameServer) myNode.getUserObject();
		RMI_ServerInterface server = myNode.getServerInterface();

		RMI_NameServer s = null;

		/* Try to get the new data from the server */
		try
		{
			// On success the node's user object is replaced. On RemoteException it keeps the old
			// data and the host node handles the lost connection.
			s = server.getNameServer();
			_myTreeNode.updateUserObject(s);
		}
		catch(RemoteException remoteException)
		{
			((GUI_NdHostNode)myNode.getMyHostNode()).handleConnectionLoss();
		}

	}

	/**
	 * Builds the configuration command; empty when there is nothing to change.
	 * @param command the command we want to handle.
	 * @param errorString the error string.
	 */
	public String getCommand(String command, StringBuffer errorString)
	{
		/* Variable declarations */
		String addKey = "";
		String delKey = "";

		RMI_NameServer serverInfo = (RMI_NameServer) ((GUI_SsrNameServerNode) _myTreeNode).getUserObject();

		/* Prepare the command prefix */
		String commandPrefix = command + " ";

		if (command.equals("set") && !addKey.equals(""))
		{
			addKey = commandPrefix + addKey;
		}

		// An empty result tells handleUpdateEvent to send nothing.
		return addKey;

	}
	
	/*******************************************************************************
	 * Adds a site name to the name server.
	 *******************************************************************************/
	public void addSiteName()
	{
		/* variable declarations */
		String title = GUI_NLS.get("GUI_TITLE_ADD_SITENAME");
		String command;
		
		RMI_NameServer serverInfo = (RMI_NameServer) ((GUI_SsrNameServerNode) _myTreeNode).getUserObject();		
	
		/* input components */
		Object[] inputs = new Object[2];
		JLabel sitenamePrompt = FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_SITENAME"));
		JTextComponent sitenameText = FWK_Utilities.createTextField("");  			
		inputs[0] = sitenamePrompt;
		inputs[1] = sitenameText;
		
		String sitenameString="";
	    
		// Ask again until the name is not already in the cached SiteNameTable; Cancel or Close
		// leaves without sending.
		do
		{
			// Use the normal cursor while the dialog waits for input, and the wait cursor only
			// after OK.
			FWK_Framework.useDefaultCursor();
			
			/* get sitename */
			if(0 == FWK_Utilities.showInputDialog("admin", inputs,
						GUI_NLS.get("GUI_TITLE_ADD_SITENAME"), "ssaddsn.html"))
			{
				FWK_Framework.useWaitCursor();
				
				sitenameString = sitenameText.getText().trim();	
				
				// The duplicate check uses the trimmed text and the data from the last fetch, not
				// live server state.
				if(serverInfo.SiteNameTable.containsKey(sitenameString))
				{
					FWK_Utilities.showError(title, GUI_NLS.get("SITENAME_ALREADY_EXISTS"));   	
				}
				else
				{
					break;
				}	
				
			}		 	
			else
			{
				// The cursor is already the default here, so returning needs no reset.
				return;
			}							
			
				
		}
		while(true);	
		
	
		/* Send command */				
		String errorString = " ";
		
		// e.g. the name site1 gives "sitename add site1".
		command = "sitename add " + sitenameString;
	
		
		((GUI_NdNodeInterface) _myTreeNode).sendCommand(command);
		FWK_Framework.useDefaultCursor();
		
		
	}

	/**
	 * startNameServer method documentation.
	 */
	public void startNameServer()
	{
		String title = GUI_NLS.get("GUI_TITLE_START_NAMESERVER");
		String command;
		String bindAddress = "";
		String sNsHost = "";
	
	
		Object[] inputs = new Object[2];
	
	
		JLabel bindAddressPrompt = FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_BINDADDRESS"));

		JTextComponent bindAddressText = FWK_Utilities.createTextField("");
   			
		inputs[0] = bindAddressPrompt;
		inputs[1] = bindAddressText;

		if(0 == FWK_Utilities.showInputDialog("admin", inputs,
				title, "starns.html"))
		{
			FWK_Framework.useWaitCursor();
				
			bindAddress = bindAddressText.getText().trim();
			command = "nameserver start";
			
			
			// The bindaddress option is added only when text was entered; e.g. host1 gives
			// "nameserver start bindaddress host1".
			if(!bindAddress.equals(""))
			{
					command = command + " bindaddress " + bindAddress;
			}					
					
	
			((GUI_NdNode) _myTreeNode).sendCommand(command);
				
		}		
			
		// This runs on both OK and Cancel, so the cursor is reset either way.
		FWK_Framework.useDefaultCursor();				
		
		
	 }


	/**
	 * StopNameServer method documentation.
	 */
	public void stopNameServer()
	{
		String command = "nameserver stop";

				
		String message = GUI_NLS.get("GUI_CONFIRM_STOPNAMESERVER");  		
		String title = GUI_NLS.get("GUI_TITLE_CONFIRMATION");			  		
	    
		// With unsaved changes: Yes saves first and stops only if the save succeeds, No stops
		// without saving, and Cancel or Close does nothing.
		if(GUI_NdUtilities.getConfigChanged(this))
		{ 
		 switch(FWK_Utilities.showConfirmSaveDialog(message, title))
			{
				case JOptionPane.YES_OPTION:
					if(GUI_NdUtilities.saveFile(this))
					{
					  /* Send command */				
						FWK_Framework.useWaitCursor();
						((GUI_NdNode) _myTreeNode).sendCommand(command);				
						FWK_Framework.useDefaultCursor();				
					}
					break;
					
				case JOptionPane.NO_OPTION:
					/* Send command */				
					FWK_Framework.useWaitCursor();
					((GUI_NdNode) _myTreeNode).sendCommand(command);				
					FWK_Framework.useDefaultCursor();				
					break;

				case JOptionPane.CANCEL_OPTION:
				case JOptionPane.CLOSED_OPTION:
					break;	
			}  
		}	
		else
		{
			/* Send command */				
			FWK_Framework.useWaitCursor();
			((GUI_NdNode) _myTreeNode).sendCommand(command);				
			FWK_Framework.useDefaultCursor();				
		}
							
		
	}

}
