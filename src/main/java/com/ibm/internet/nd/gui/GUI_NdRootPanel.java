/*
 * Welcome panel for the root node, and the handler for the root popup commands. The constructor
 * picks help pages by modality. initializeFields loads four welcome texts, and initializePanels
 * builds the title and welcome panels from them, so it must run after initializeFields.
 * initializeLayout stacks the panels vertically and must run after both. actionPerformed sends the
 * connect command to connectToHost and the wizard command to startWizard. connectToHost lets the
 * user pick an unconnected host and adds it as a child node. startWizard opens a script-driven
 * wizard, one at a time, using a flag on the parent node.
 */
package com.ibm.internet.nd.gui;

import com.ibm.internet.nd.framework.FWK_Debug;
import com.ibm.internet.nd.framework.FWK_Framework;
import com.ibm.internet.nd.framework.FWK_NLS_DIR;
import com.ibm.internet.nd.framework.FWK_Node;
import com.ibm.internet.nd.framework.FWK_SubPanel;
import com.ibm.internet.nd.framework.FWK_Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import sguide.SmartGuideFrame;

public class GUI_NdRootPanel extends GUI_NdPanel
	implements ActionListener
{
	String COPYRIGHT = "(C) Copyright Example Corporation 1998, All Rights Reserved.\n";

	private FWK_SubPanel	_inputPanel;
	private FWK_SubPanel	_welcomePanel;

	private String		_text1;
	private String		_text2;
	private String		_text3;
	private String		_text4;

	private String		sTitle;

	private int		_iModality;

	/**
	 * Create an object of type GUI_NdRootPanel
	 * @param node - GUI_NdNodeInterface object.
	 * @param iModality - Selector for various modalities.
	 */
	public GUI_NdRootPanel(GUI_NdNodeInterface node, int iModality)
	{
		super(node);
		// The modality is kept here for startWizard and connectToHost; initializeFields and
		// initializePanels read it from the tree node instead.
		_iModality = iModality;

		// Help pages per modality; values other than 1 to 4 use the default pages.
		switch (_iModality)
		{
		case 2:
			sFieldHelp = "mblfh.html";
			sHowDoIHelp = "mblpnl.html";
			break;

		case 1:
			sFieldHelp = "cbrtfh.html";
			sHowDoIHelp = "cbrtpnl.html";
			break;

		case 3:
			sFieldHelp = "ssrootfh.html";
			sHowDoIHelp = "sspnl2.html";
			break;
			
		case 4:
			sFieldHelp = "ccbrtfh.html";
			sHowDoIHelp = "ccbrtpnl.html";
			break;
			
		default:
			sFieldHelp = "ndrootfh.html";
			sHowDoIHelp = "ndpnl2.html";
			break;
		}
	}

	/**
	 * Set the Fields for this panel.
	 * Don't have any.
	 */
	public void fill(){}

	/**
	 * Initialize the welcome texts for this panel.
	 */
	public void initializeFields()
	{
		// _myTreeNode must be a GUI_NdRootNode or this cast throws. These texts feed _welcomePanel
		// in initializePanels.
		switch (((GUI_NdRootNode)_myTreeNode).getModality())
		{	
		case 1:
			_text1 = new String(GUI_NLS.get("GUI_CBR_ROOT_PANEL_TEXT1"));
			_text2 = new String(GUI_NLS.get("GUI_CBR_ROOT_PANEL_TEXT2"));
			_text3 = new String(GUI_NLS.get("GUI_CBR_ROOT_PANEL_TEXT3"));
			_text4 = new String(GUI_NLS.get("GUI_CBR_ROOT_PANEL_TEXT4"));
			break;

		case 2:
			_text1 = new String(GUI_NLS.get("GUI_ML_ROOT_PANEL_TEXT1"));
			_text2 = new String(GUI_NLS.get("GUI_ML_ROOT_PANEL_TEXT2"));
			_text3 = new String(GUI_NLS.get("GUI_ML_ROOT_PANEL_TEXT3"));
			_text4 = new String(GUI_NLS.get("GUI_ML_ROOT_PANEL_TEXT4"));
			break;

		case 3:
			_text1 = new String(GUI_NLS.get("GUI_SS_ROOT_PANEL_TEXT1"));
			_text2 = new String(GUI_NLS.get("GUI_SS_ROOT_PANEL_TEXT2"));
			_text3 = new String(GUI_NLS.get("GUI_SS_ROOT_PANEL_TEXT3"));
			_text4 = new String(GUI_NLS.get("GUI_SS_ROOT_PANEL_TEXT4"));
			break;
			
		case 4:
			_text1 = new String(GUI_NLS.get("GUI_RPE_ROOT_PANEL_TEXT1"));
			_text2 = new String(GUI_NLS.get("GUI_RPE_ROOT_PANEL_TEXT2"));
			_text3 = new String(GUI_NLS.get("GUI_RPE_ROOT_PANEL_TEXT3"));
			_text4 = new String(GUI_NLS.get("GUI_RPE_ROOT_PANEL_TEXT4"));
			break;
			
		default:
			_text1 = new String(GUI_NLS.get("GUI_ND_ROOT_PANEL_TEXT1"));
			_text2 = new String(GUI_NLS.get("GUI_ND_ROOT_PANEL_TEXT2"));
			_text3 = new String(GUI_NLS.get("GUI_ND_ROOT_PANEL_TEXT3"));
			_text4 = new String(GUI_NLS.get("GUI_ND_ROOT_PANEL_TEXT4"));
			break;
		}
	}

	/**
	 * Initialize the other panels for this panel.
	 */
	public void initializePanels()
	{
		String sTitle = "";
		// The default image is used for modality 0 or any unknown value; cases 1 to 4 replace it.
		String sImage = "lrgNdroot.gif";
		String sLabel;

		// Get the modality name for the remote, default is 'ND'
		switch (((GUI_NdRootNode)_myTreeNode).getModality())
		{
		// Do all strings and images here based on modality.
		case 1:
			sLabel = GUI_NLS.get("GUI_TITLE_CBR");
			sImage = "lrgCBR.gif";
			break;

		case 2:
			sLabel = GUI_NLS.get("GUI_TITLE_ML");
			sImage = "lrgML.gif";
			break;

		case 3:
			sLabel = GUI_NLS.get("GUI_TITLE_SS");
			sImage = "lrgSS.gif";
			break;
			
		case 4:
			sLabel = GUI_NLS.get("GUI_TITLE_RPE");
			sImage = "lrgRPE.gif";
			break;
			
		default:
			sLabel = GUI_NLS.get("GUI_TITLE_ND");
			break;
		}

		// _titlePanel and _helpMenu are inherited; both new panels must exist before
		// initializeLayout adds them.
		_titlePanel = new FWK_SubPanel(sLabel, "", _helpMenu, FWK_Utilities.createImageIcon(sImage));
		_welcomePanel = new FWK_SubPanel(_text1, _text2, _text3, _text4);
	}

	/**
	 * Initialize the layout for this panel.
	 * Composition is a vertical BoxLayout.
	 */
	public void initializeLayout()
	{
		// Title sits above the welcome text, and the vertical glue takes spare height so both stay
		// at the top.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(_titlePanel);
		add(_welcomePanel);
		add(Box.createVerticalGlue());
	}

	/**
	 * Method to perform actions based on Buttons push.
	 * @param evt ActionEvent - button push.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		// The strings tested are the same keys the root node passes to createMenuItem. Both tests
		// run independently, with no else.
		String comStr = evt.getActionCommand();

		// Handle popup menu commands
		if(comStr.equals("GUI_POPUP_CONNECT_TO_HOST"))
		{
			connectToHost();
		}

		if(comStr.equals("GUI_POPUP_START_WIZARD"))
		{
			startWizard();
		}
	}
	
	/**
	 * Start the Remote Node Wizard
	 */
	public void startWizard()
	{
		String sWizardDirectory = "";
		String sSgsFile         = "WIZ_ClusterAdd.sgs[cp]";
		String sCommand         = "sh ndwizard";
		
		// Modality 4 and unknown values keep the default cluster-add script.
		switch (_iModality)
		{
			case 1:
				sSgsFile = "WIZ_CBR.sgs[cp]";
				sCommand = "sh cbrwizard";
				break;
				
			case 2:
				sSgsFile = "WIZ_ML.sgs[cp]";
				sCommand = "sh mlwizard";
				break;
				
			case 3:
				sSgsFile = "WIZ_SS.sgs[cp]";
				sCommand = "sh sswizard";
				break;
				
			default:
				break;
		}
		
		FWK_Debug.print(this, "************************");
		FWK_Debug.print(this, "NLS Enablement Stuff");
		
		// Find the directory that the wizard scripts will reside in.
		// On NT/W2K the wizard directory is left as an empty string.
		if (System.getProperty("os.name").equals("Windows NT") ||
				System.getProperty("os.name").equals("Windows 2000"))
		{
			sWizardDirectory = "";
		}
		else
		{
			// It's not NT or 2K, so build the 'full' name.
			sWizardDirectory = FWK_NLS_DIR.getDirectory("wizard");				
		}
		FWK_Debug.print(this, "sWizardDirectory = ", sWizardDirectory);
		
		// Now build the file name.
		sSgsFile = sWizardDirectory + sSgsFile;
		FWK_Debug.print(this, "sSgsFile         = ", sSgsFile);
		
		
		
		// Only start the wizard if there isn't one running
		if(!((GUI_eNDRootNode)((FWK_Node)getMyNdNode()).getParent()).getWizardRunning())
		{
			((GUI_eNDRootNode)((FWK_Node)getMyNdNode()).getParent()).setWizardRunning(true);
			// The flag is set on the parent GUI_eNDRootNode before the frame opens, and that
			// parent is handed to the script as "ndRoot".
			SmartGuideFrame smartGuideFrame = new SmartGuideFrame();
			smartGuideFrame.addObject("ndRoot", ((FWK_Node)getMyNdNode()).getParent());
			smartGuideFrame.loadScript(sSgsFile);
			smartGuideFrame.setVisible(true);
		}
		else
		{
			// sTitle here is the field last set by connectToHost.
			FWK_Utilities.showError(sTitle, GUI_NLS.get("GUI_ERROR_WIZARD_ALREADY_STARTED"));
		}
	}

	/**
	 * Connect to a chosen Remote.
	 */
	public void connectToHost()
	{
		// The title is stored in the field so later error dialogs, including the one in
		// startWizard, reuse it.
		switch (_iModality)
		{	
		case 1:
			sTitle = GUI_NLS.get("GUI_TITLE_CBR_LOGIN");
			break;

		case 2:
			sTitle = GUI_NLS.get("GUI_TITLE_ML_LOGIN");
			break;

		case 3:
			sTitle = GUI_NLS.get("GUI_TITLE_SS_LOGIN");
			break;
			
		case 4:
			sTitle = GUI_NLS.get("GUI_TITLE_RPE_LOGIN");
			break;
			
		default:
			sTitle = GUI_NLS.get("GUI_TITLE_ND_LOGIN");
			break;
		}
		JLabel 			_label1 = FWK_Utilities.createLabel(GUI_NLS.get("GUI_LABEL_HOST"));
		// Each entry has the form "host <ON_PORT text> port".
		Vector			v = ((GUI_NdRootNode)_myTreeNode).getUnconnectedRemotes();
		JList			_list;
		JScrollPane	_listScrollPane;

		if (0 != v.size())
		{
			_list = FWK_Utilities.createList(v);
			_listScrollPane = FWK_Utilities.createScrollPane(_list);
			Object []oArray = new Object[] {_label1, _listScrollPane};
			// The normal cursor is shown while the dialog is open. A return value of 0 is treated
			// as confirmation.
			FWK_Framework.useDefaultCursor();
			if (0 == FWK_Utilities.showInputDialog("admin", oArray, sTitle, "conhost2.html"))
			{
				FWK_Framework.useWaitCursor();
				// Get selected host
				String sTemp = (String)_list.getSelectedValue();
				// If nothing was selected, the cursor is restored and the method returns without
				// connecting.
				if (sTemp == null)
				{
					FWK_Framework.useDefaultCursor();
					return;
				}
				// Splitting at the first and last spaces ignores any spaces in the localized
				// middle text, so "hostA on port 10099" gives "hostA" and "10099".
				String sNewHost = sTemp.substring(0, sTemp.indexOf(' '));
				String sNewPort = sTemp.substring(sTemp.lastIndexOf(' ')+1);

				try
				{
					GUI_NdHostNode	remoteAdapter = new GUI_NdHostNode(sNewHost, sNewPort, _iModality);
					// Only a node that connected is added and selected.
					if (remoteAdapter.getConnected())
					{
						_myTreeNode.addChildNode(remoteAdapter);
						FWK_Framework.getTree().setSelectionPath(remoteAdapter);
					}
				}
				catch (RemoteException re)
				{
					// A RemoteException from creating the host node is shown in an error dialog
					// with the login title.
					FWK_Utilities.showError(sTitle, re.getMessage());
				}
			}
			// The cursor is reset whether the dialog was confirmed or cancelled.
			FWK_Framework.useDefaultCursor();
		}
		else
		{
			FWK_Utilities.showError(sTitle, GUI_NLS.get("GUI_ERROR_NO_KEYS_AVAILABLE"));
		}
	}
}
