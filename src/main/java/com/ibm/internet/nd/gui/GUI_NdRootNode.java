/*
 * Root of the tree for one modality: 0 or any unknown value is the default, and 1 to 4 are the
 * other variants. It holds host child nodes and passes its modality to each one it creates. The
 * constructors pick the tree label, build the GUI_NdRootPanel and then the popup menu.
 * getConfiguration writes the hosts as "host port" lines between <ND> and </ND>, and
 * restoreConfiguration rebuilds the children from that text. getUnconnectedRemotes and
 * isHostConnected compare the hosts listed in the client key directory against the current
 * children.
 */
package com.ibm.internet.nd.gui;

import com.ibm.internet.nd.framework.FWK_Framework;
import com.ibm.internet.nd.framework.FWK_NLS;
import com.ibm.internet.nd.framework.FWK_Node;
import com.ibm.internet.nd.framework.FWK_RootNode;
import com.ibm.internet.nd.framework.FWK_Utilities;
import com.ibm.internet.nd.rmi.RMI_KeyManager;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.rmi.RMI_Update;

import java.io.BufferedReader;
import java.io.StringReader;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.tree.TreePath;

public class GUI_NdRootNode extends FWK_RootNode
	implements GUI_NdNodeInterface, GUI_NdInterface
{
	String COPYRIGHT = "(C) Copyright Example Corporation 1998, All Rights Reserved.\n";

// Protected
	protected int					_iModality;

// Public
	public String					treeLabel;

// Private
	private JMenuItem				_connectToHostMenuItem;
	private JMenuItem				_connectToHostPopupMenuItem;
	private JMenuItem				_startWizardMenuItem;
	private JMenuItem				_startWizardPopupMenuItem;

	/**
	 * Create an object of class GUI_NdRootNode.
	 */
	public GUI_NdRootNode()
	{
		super("", FWK_Utilities.createImageIcon("Ndroot.gif"), "");
		// Modality 0 falls into the default case everywhere a modality switch is made.
		_iModality = 0;

		_title = GUI_NLS.get("GUI_TITLE_ND");
		_treeLabel = GUI_NLS.get("GUI_LABEL_TREE_ND");
		treeLabel = _treeLabel;
		// _iModality must be set before createPopupMenu runs, because that method reads it through
		// getModality to decide on the wizard items.
		_rhp = new GUI_NdRootPanel(this, _iModality);
		createPopupMenu();
	}

	/**
	 * Create an object of class GUI_NdRootNode.
	 */
	public GUI_NdRootNode(String  sIconName,
						  int	  iModality)
	{
		super("", FWK_Utilities.createImageIcon(sIconName), "");
		_iModality = iModality;

		_title = GUI_NLS.get("GUI_TITLE_ND");
		// Values other than 1 to 4 get the default tree label.
		switch(_iModality)
		{
		case 1:
			_treeLabel = GUI_NLS.get("GUI_LABEL_TREE_CBR");
			break;

		case 2:
			_treeLabel = GUI_NLS.get("GUI_LABEL_TREE_ML");
			break;

		case 3:
			_treeLabel = GUI_NLS.get("GUI_LABEL_TREE_SS");
			break;

		case 4:
			_treeLabel = GUI_NLS.get("GUI_LABEL_TREE_RPE");
			break;

		default:
			_treeLabel = GUI_NLS.get("GUI_LABEL_TREE_ND");
			break;
		}
		treeLabel = _treeLabel;
		_rhp = new GUI_NdRootPanel(this, _iModality);
		createPopupMenu();
	}

	/**
	 * Method to create popup menu.
	 */
	public void createPopupMenu()
	{
		_connectToHostMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_CONNECT_TO_HOST");
		_connectToHostPopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_CONNECT_TO_HOST");
		addMenuItem(_connectToHostMenuItem, _connectToHostPopupMenuItem);

		// No wizard for modality 4 (RPE)
		if(getModality() != 4)
		{
			// For modality 4 the wizard items are never created, so both fields stay null.
			_startWizardMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_START_WIZARD");
			_startWizardPopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_START_WIZARD");
			addMenuItem(_startWizardMenuItem, _startWizardPopupMenuItem);
		}
	}

	/**
	 * Do nothing.
	 */
	public GUI_NdNode getChildNode(Object oPortNumber)
    {
		return null;
    }
    

	/**
	 * Do nothing.
	 */
	public void addChildNode(RMI_Update ruUpdate)
	{
	}

	/**
	 * Do nothing.
	 * @return GUI_NdNodeInterface.
	 */
	public GUI_NdNodeInterface getMyHostNode()
	{
		return null;
	}

	/**
	 * Do nothing.
	 */
	public RMI_ResponseVector sendCommand(String sCmd)
	{
		return null;
	}

	public int getModality()
	{
		return _iModality;
	}

	public boolean getHostState()
	{
		Enumeration enumHostNodes = children();
		boolean bKeepAlive = false;

		while(enumHostNodes.hasMoreElements())
		{
		 	// The disconnect call comes before || so it runs on every child; the result is true if
		 	// any child returned true.
		 	bKeepAlive = ((GUI_NdHostNode)enumHostNodes.nextElement()).handleDisconnectFromHost() || bKeepAlive;
		}
		
		return bKeepAlive;
	}

	public String getResourceName()
	{
		return "ibmnd";
	}

	public void restoreConfiguration(String	sConfiguration)
	{
		BufferedReader	bfReader = new BufferedReader(new StringReader(sConfiguration));
		int			iChildCount = 0;
		String 			sConfig = null;
		String			sRemoteID = null;

		// Remove all children
		if (null != children)
		{
			// Children are removed from the last index down, so each removal leaves the indexes
			// still to be visited unchanged.
			for (iChildCount = children.size(); iChildCount > 0; iChildCount--)
			{
				FWK_Node fwkNode = (FWK_Node)children.elementAt(iChildCount-1);
				fwkNode.removeNodeFromParent();
			}
		}

		try
		{
			sConfig = bfReader.readLine();
			// Lines are skipped until the <ND> marker; if it never appears, sConfig ends as null
			// and no host is added.
			while((null != sConfig) && !sConfig.equals("<ND>"))
			{
				sConfig = bfReader.readLine();
			}
			while (null != sConfig)
			{
				// Add the child nodes.
				sConfig = bfReader.readLine();
				// Any exception ends the restore and keeps the hosts already added. This includes
				// a missing </ND> (readLine gives null) and a line with no space.
				if (sConfig.equals("</ND>"))
				{
					break;
				}
				else
				{
					// The host is the text before the first space and the port is the text after
					// the last space, so "hostA 10099" gives "hostA" and "10099".
					sRemoteID = sConfig.substring(0, sConfig.indexOf(' '));
					GUI_NdHostNode ndHost = new GUI_NdHostNode(sRemoteID,
															   sConfig.substring(sConfig.lastIndexOf(' ')+1),
															   _iModality);
					// A host that fails to connect is left out of the tree.
					if (ndHost.getConnected())
						// Add the host node to the tree
						addChildNode(ndHost);
				}
			}	
		}
		catch (Exception e)
		{
			return;
		}
	}

	public String getConfiguration()
	{
		StringBuffer	sbConfig = new StringBuffer();

		sbConfig.append("<ND>\n");

		// Write one "host port" line per child
		if (null != children)
		{
			// Each child is cast to GUI_NdHostNode, and one line is written per child in the
			// format restoreConfiguration reads.
			for (int i = 0; i < children.size(); i++)
			{
				GUI_NdHostNode ndHost = (GUI_NdHostNode)children.elementAt(i);
				sbConfig.append(ndHost.getHostName());
				sbConfig.append(" ");
				sbConfig.append(ndHost.getRmiPort());
				sbConfig.append("\n");
			}
		}

		sbConfig.append("</ND>\n");

		return sbConfig.toString();
	}

	/**
	 * Add the local host node to the tree if a key for it exists.
	 */
	public void addAllChildren()
	{
		try
		{
			String hostname = InetAddress.getLocalHost().getHostName();
			String port = null;
			// The port comes from the key for the local host name in the directory named by the
			// ND_CLIENT_KEYS_DIRECTORY property; null means there is no key, and no node is
			// created.
			port = RMI_KeyManager.getPort("KNDServer",
												   System.getProperty("ND_CLIENT_KEYS_DIRECTORY"),
												   hostname);
			if (null != port)
			{
				GUI_NdHostNode ndHost = new GUI_NdHostNode(InetAddress.getLocalHost().getHostName(),
														   port, _iModality);
				if (ndHost.getConnected())
				{
					addChildNode(ndHost);
					// The new node is selected in the framework tree.
					FWK_Framework.getTree().setSelectionPath(new TreePath(ndHost.getPath()));
				}
			}
		}
		catch (Exception e){}
	}

	/**
	 * Return a Vector of String representing any unconnected hosts.
	 */
	public Vector getUnconnectedRemotes()
	{
		Vector		v = new Vector();
		String		[] sKeysArray = null;
		String		sHostname = null;
		String		sRemotePort = null;
		String		sEl = "dispatcher"; // node type (dispatcher, cbr, ml, ss, lbc)
		
		// Get the node type based on the modality of the remote.
		switch(_iModality)
		{
		case 1:
			sEl = "cbr";
			break;

		case 2:
			sEl = "ml";
			break;

		case 3:
			sEl = "ss";
			break;

		case 4:
			sEl = "lbc";
			break;

		default:
			sEl = "dispatcher";
			break;
		}

		// The key type to list is picked from the modality above. Each entry is treated as "host
		// port" split at the first space.
		sKeysArray = RMI_KeyManager.listHosts(sEl, System.getProperty("ND_CLIENT_KEYS_DIRECTORY"));
		if (null != sKeysArray && sKeysArray.length > 0)
		{
			for (int	i = 0; i < sKeysArray.length; i++)
			{
				// Host names already among the children are skipped. Each remaining entry becomes
				// "host <ON_PORT text> port", which connectToHost later splits at its first and
				// last spaces.
				sHostname = sKeysArray[i].substring(0, sKeysArray[i].indexOf(' '));
				if (!isHostConnected(sHostname))
				{
					sRemotePort = sKeysArray[i].substring(sKeysArray[i].indexOf(' ')+1);
					v.addElement(sHostname + " " + FWK_NLS.get("admin", "ON_PORT") + " " + sRemotePort);
				}	
			}
		}
		else
		{
			// A null or empty key list gives an empty Vector.
			return v;
		}

		return v;
    }

	/**
	 * Method to determine if this remote is already connected.
	 * @param sHostname - hostname to check.
	 * @return true if already connected, false otherwise.
	 */
	public boolean isHostConnected(String sHostname)
	{
		boolean				bResult = false;
		GUI_NdHostNode	remAdapter = null;
		Enumeration			enumHosts = null;

		enumHosts = children();

		// Linear scan with an exact, case-sensitive host-name match; the first match stops it.
		while (enumHosts.hasMoreElements())
		{
			remAdapter = (GUI_NdHostNode)enumHosts.nextElement();
			if (remAdapter.getHostName().equals(sHostname))
			{
				bResult = true;
				break;
			}
		}

		return	bResult;
	}
}
