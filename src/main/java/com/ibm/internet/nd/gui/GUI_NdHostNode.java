/*
 * Represents one host in the administration tree and sits between the tree and the RMI server on
 * that host. The constructor builds the remote link, and makeRmiLink then connects, registers and
 * downloads in that order. Only full success builds the host panel, marks the node connected and
 * builds its menus. Server updates are placed by their id: addChildNode creates direct children,
 * while findNode and findParentNode walk down from the executor or name server child by cluster
 * address, port, rule or server key. The modality fixed at construction decides which child kinds,
 * menu items and disconnect texts apply, and sendCommand splits command responses between the
 * trace window and an error dialog.
 */
package com.ibm.internet.nd.gui;

import com.ibm.internet.nd.framework.FWK_Debug;
import com.ibm.internet.nd.framework.FWK_Framework;
import com.ibm.internet.nd.framework.FWK_HostNode;
import com.ibm.internet.nd.framework.FWK_NLS;
import com.ibm.internet.nd.framework.FWK_Utilities;
import com.ibm.internet.nd.rmi.RMI_Cluster;
import com.ibm.internet.nd.rmi.RMI_Engine;
import com.ibm.internet.nd.rmi.RMI_Executor;
import com.ibm.internet.nd.rmi.RMI_HighAvail;
import com.ibm.internet.nd.rmi.RMI_Manager;
import com.ibm.internet.nd.rmi.RMI_Port;
import com.ibm.internet.nd.rmi.RMI_Response;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.rmi.RMI_Rule;
import com.ibm.internet.nd.rmi.RMI_SSRRule;
import com.ibm.internet.nd.rmi.RMI_SSRServer;
import com.ibm.internet.nd.rmi.RMI_Server;
import com.ibm.internet.nd.rmi.RMI_ServerInterface;
import com.ibm.internet.nd.rmi.RMI_SiteName;
import com.ibm.internet.nd.rmi.RMI_Subagent;
import com.ibm.internet.nd.rmi.RMI_Update;
import com.ibm.internet.nd.rmi.RMI_Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

//***************************************************************************************************************************************
//*   Source File:    GUI_NdHostNode.java
//*   Implementation of Nd Host Node
//***************************************************************************************************************************************
public class GUI_NdHostNode extends FWK_HostNode implements ActionListener, GUI_NdInterface, GUI_NdNodeInterface
{  String  COPYRIGHT = "(C) Copyright IBM Corporation 1998, All Rights Reserved.\n";

	// The remote interface identifies the interface for the RMI object that is running on the host node.
	private GUI_NdRemote _remote;			   

	/**
	 * Each action is a pair of items, one for the menu bar and one for the popup menu; both are
	 * created together in createPopupMenu and enabled or disabled together in informMenuSelected.
	 * The executor pair is created only in modalities 0 and 1 and the subagent pair only in
	 * modality 0, so in other modalities those fields stay null.
	 */
	private JMenuItem           _startExecutorMenuItem;
	private JMenuItem           _startExecutorPopupMenuItem;
	private JMenuItem           _startManagerMenuItem;
	private JMenuItem           _startManagerPopupMenuItem;
        private JMenuItem           _startSubagentMenuItem;
        private JMenuItem           _startSubagentPopupMenuItem;
	private JMenuItem           _saveFileMenuItem;
	private JMenuItem           _saveFilePopupMenuItem;
	private JMenuItem           _appendLoadFileMenuItem;
	private JMenuItem           _appendLoadFilePopupMenuItem;
	private JMenuItem           _newLoadFileMenuItem;
	private JMenuItem           _newLoadFilePopupMenuItem;
	/**
	 * This pair is created only if debugging was enabled when createPopupMenu ran; otherwise both
	 * fields stay null.
	 */
	private JMenuItem           _sendCommandMenuItem;
	private JMenuItem           _sendCommandPopupMenuItem;

    /**
     * Becomes true only at the end of a successful makeRmiLink. informMenuSelected does nothing
     * while it is false, which also keeps it away from menu items that have not been built yet.
     */
    private boolean             _bConnected = false;
    
    // The modality selects which components and menu items this node offers:
    // 0 = ND, 1 = CBR, 2 = ML, 3 = SS (name server), 4 = RPE.

    private int                 _iModality;    
    
 	public GUI_NdRemote      getRemote(){return _remote;}
 	public int               getModality(){ return _iModality; }
    public boolean           getConnected(){return _bConnected;}
	public void              setRmiPort(String rmiPort){_sRmiPort = rmiPort;}
    public void              setRemote(GUI_NdRemote remote){_remote = remote;}
			
    //***************************************************************************************************************************************
    //*   Constructor          -
    //***************************************************************************************************************************************

    public GUI_NdHostNode(String hostName, String rmiPort, int iModality) throws RemoteException
    {  super(new Object(), FWK_Utilities.createImageIcon("host.gif"), GUI_NLS.get("GUI_LABEL_TREE_HOST",hostName));

       // The modality must be stored before makeRmiLink runs, because a successful link calls
       // createPopupMenu, which reads it to decide which menu items to build.
       _iModality = iModality;
       
       // Host name and port are stored before the remote object is built from them.
       _sHostName = hostName;
       _sRmiPort  = rmiPort;
       // The remote object must exist before makeRmiLink, which calls connect, register and
       // download on it.
       setRemote( new GUI_NdRemote(_sHostName, _sRmiPort, this));
       
       // A non-null result is the localized message for the first step that failed. The node is
       // still constructed in that case, but it stays unconnected, with no panel and no menus.
       String error = makeRmiLink();

       if(error != null){
        FWK_Utilities.showError(GUI_NLS.get("GUI_TITLE_ERROR_MESSAGE"), error);
       }
    }
    
    //***************************************************************************************************************************************
    //*   getServerInterface  - 
    //***************************************************************************************************************************************

	public    RMI_ServerInterface getServerInterface(){return _remote.getServerInterface();}
    public    GUI_NdNodeInterface getMyHostNode(){return this;}

    //***************************************************************************************************************************************
    //***************************************************************************************************************************************
    //*   sendCommand         - Send a command to the NetworkDispatcher
    //***************************************************************************************************************************************

    
	public RMI_ResponseVector sendCommand(String command) // send user command to be executed
	{
		FWK_Debug.print(this, "sending command <", command.trim(), ">");

        // Variable declarations.
        
        RMI_Response         encapsulatedResponse = null; // response from sendCommand
        Enumeration          responseContents;            // enumeration of responses
        String               encapText;                   // formatted text from response
        String               errorText            = new String(); // text shown as an error
        String               userText             = new String(); // text put into the trace window
        // While this is still -1, no response with code 0 or another ordinary code has been seen
        // yet, so any code 3 continuation text has no owner and is dropped.
        int                  userRC               = -1;           // 0 after an error response, 1 after a normal one

		RMI_ResponseVector         responses;
		
		
		// The selection is read before the command is sent so that its child count can be compared
		// afterward. A null selection is not handled here, so a tree node must be selected when
		// this runs.
		DefaultMutableTreeNode     selectedNode = (DefaultMutableTreeNode)FWK_Framework.getTree().getLastSelectedPathComponent();
		int                        numNodes = selectedNode.getChildCount();
    
		responses =	RMI_Utilities.sendCommand(command, getServerInterface());
	
		// A null vector is treated as a lost connection: handleConnectionLoss is called and no
		// text is shown at all.
		if(responses == null)
		{
			handleConnectionLoss();
			return null;
		}
		
		responseContents = responses.elements();

		while(responseContents.hasMoreElements())
		{
			encapsulatedResponse = (RMI_Response)(responseContents.nextElement());

            // Each response is sorted by its code. Code 0 adds localized error text and sends
            // later continuations to the error text. Code 2 is dropped. Code 3 continues whichever
            // text the last code 0 or ordinary response started. Any other code adds localized
            // user text. For example, the codes 1, 3, 0, 3 put the first two pieces into the trace
            // text and the last two into the error text.
            switch(encapsulatedResponse.getCode())
            {
            case 0: // error response
                errorText = errorText + formatResponseString(
                                        FWK_NLS.get("admin", encapsulatedResponse.getKey(),
                                        encapsulatedResponse.getObjects()));
                userRC = 0;
                break;
            
            case 2:
                break;
                
            case 3: // further text belonging to the previous response
            	// A continuation that is only a newline is skipped here; formatting it would give
            	// "\n" and add an empty line to the text.
            	if( encapsulatedResponse.getKey().equals("\n") ) break;
                encapText = formatResponseString(encapsulatedResponse.getKey());
                if(userRC == 0)
                    errorText = errorText + encapText;
                else if(userRC == 1)
                    userText = userText + encapText;
                break;
                
            default:
            	userText = userText + formatResponseString(
  										FWK_NLS.get("admin", encapsulatedResponse.getKey(),
              							encapsulatedResponse.getObjects()));
              	userRC = 1;
            	break;
            }  // end switch
		}  // end while

		// Both outputs are shown only after the whole vector has been read, so one command gives
		// at most one trace message and one error dialog.
		if( !( userText.equals("" ) ) ) FWK_Framework.putMessage(userText); // Put into trace window   
		if( !( errorText.equals("" ) ) ) FWK_Utilities.showError(GUI_NLS.get("GUI_TITLE_ERROR_MESSAGE"), errorText); 
		// If the command added children under the selected node, the selection moves to that
		// node's last child.
		if(numNodes < selectedNode.getChildCount())
		{
		   selectedNode = (DefaultMutableTreeNode)(selectedNode.getLastChild());
		   FWK_Framework.getTree().setSelectionPath(selectedNode);
		}
		
		return responses;
	}

	/**
	 * Trims the string, strips newlines at both ends and ends it with exactly one newline, so each
	 * appended piece takes its own line. For example, "  Ready\n\n" becomes "Ready\n", and an
	 * empty string becomes "\n".
	 */
	public String formatResponseString(String responseString)
    {
        String formatString = responseString.trim();
        while(formatString.startsWith("\n"))
            formatString = formatString.substring(1,formatString.length());
        while(formatString.endsWith("\n"))
            formatString = formatString.substring(0,formatString.length()-1);
        formatString = formatString + "\n";
        
        return formatString;
    } // end procedure

    //***************************************************************************************************************************************
    //***************************************************************************************************************************************
    //*   getChildNode        -  This method finds the child node of this host node that corresponds to the specified object
    //***************************************************************************************************************************************

    public GUI_NdNode getChildNode(Object o)
    {
        GUI_NdNode child;
        
        // The argument must be an Integer id; any other type fails the cast with
        // ClassCastException.
        int update_id = ((Integer) o).intValue();

        // Children are scanned in order, and the first one whose RMI_Update user object has this
        // id is returned; null means no child matched. Every child must be a GUI_NdNode carrying
        // an RMI_Update, or the casts fail.
        Enumeration e = children();
        for (; e.hasMoreElements();) {
            child = (GUI_NdNode) e.nextElement();

           if (((RMI_Update) child.getUserObject()).getId() == update_id)
               return(child);
        }
        return(null);

    } // end procedure getChildNode
    
    
    //***************************************************************************************************************************************
    //***************************************************************************************************************************************
    //*   addChildNode - This method adds a node to this HostNode. It takes a RMI_Update object and creates a new node of the specific type.
    //***************************************************************************************************************************************

    public void addChildNode(RMI_Update o)
    {
        // The update's id selects the node class, and the new node is passed to the addChildNode
        // overload that takes a node. Ids not listed here are ignored, so nothing is added for
        // them.
        switch (o.getId()) {

            // When this update is for an executor, ...
             
            case 2:
                // In modality 4, an id-2 update is cast to RMI_Engine instead of RMI_Executor, so
                // the same executor node class is built from the engine form.
                if(this.getModality() == 4)
                    addChildNode(new GUI_NdExecutorNode((RMI_Engine) o, this));
                else
                    addChildNode(new GUI_NdExecutorNode((RMI_Executor) o, this));
                break;
                
            case 7: // manager
                addChildNode(new GUI_NdManagerNode((RMI_Manager) o, this));
                break;

            case 10: // subagent
                addChildNode(new GUI_NdSubagentNode((RMI_Subagent) o, this));
                break;

            // When this update is for a high availability node,  ...
                            
            case 9:
                addChildNode(new GUI_NdHaNode((RMI_HighAvail) o, this));
                break;

            case 16: // engine executor
                addChildNode(new GUI_NdExecutorNode((RMI_Engine) o, this));
                break;

            default:
                break;
        }

        return;

    } // end procedure addChildNode

    /**
     * Finds the existing tree node for an update and returns null when there is none. Updates for
     * direct children are matched by id alone, so the first child with that id is used.
     */
    public GUI_NdNode findNode(RMI_Update o)
    {
        GUI_NdNode myNode = null;
        GUI_NdNodeInterface myFnNode = null;

        int objectid =  o.getId();

        /* Updates for the direct children of this host node are looked up by their id. */

        switch (objectid) {
        case 2: // executor
            myNode = getChildNode(new Integer(objectid));
            break;

        // An id-8 update sits under the manager child (id 7). The manager node's own getChildNode
        // is given the whole update, and a missing manager leaves the result null.
        case 8: // item below the manager node
            myNode = getChildNode(new Integer(7));
			if(null != myNode)
			   myNode = myNode.getChildNode(o);
            break;

        case 7: // manager
            myNode = getChildNode(new Integer(objectid));
            break;

	    case 10: // subagent
            myNode = getChildNode(new Integer(objectid));
            break;

        case 9: // high availability
            myNode = getChildNode(new Integer(objectid));
            break;

        // Id 11 updates this host node's own user object through updateUserObject instead of
        // locating a node, so findNode returns null for it.
        case 11:
            updateUserObject(o);
            break;

        // When this update is for a name server dispatcher, ...

        case 12:
            myNode = getChildNode(new Integer(objectid));
            break;

        case 16: // engine executor
            myNode = getChildNode(new Integer(objectid));
            break;

        // Deeper items are reached by walking down from a top-level child. Outside modality 3 the
        // walk starts at the executor child, id 16 in modality 4 and id 2 otherwise; if that child
        // is missing, null is returned at once.
        default:
            
            if(this.getModality() != 3)
            {
			    if(this.getModality() == 4)
			        myFnNode  = (GUI_NdNodeInterface) getChildNode(new Integer(16));
			    else
				    myFnNode  = (GUI_NdNodeInterface) getChildNode(new Integer(2));
				
                if (null == myFnNode) { FWK_Debug.print(this, "null executor node"); return null; }
            
                // The walk finds the cluster by address, then the port by number, then the rule by
                // name or the server by its id. For example, a server update with cluster address
                // "c" and port 80 resolves the executor, then cluster "c", then port 80, then the
                // server whose key is its sServerID.
                if (3 == objectid) { // cluster
                    RMI_Cluster myCluster = (RMI_Cluster) o;
                    GUI_NdNodeInterface clusterNode = myFnNode.getChildNode(myCluster.Address);
                    myNode  = (GUI_NdNode) clusterNode;
                } else
                if (4 == objectid) { // port
                    RMI_Port myPort = (RMI_Port) o;
                    String myClusterAddress = myPort.ClusterAddress;
                    GUI_NdNodeInterface clusterNode = myFnNode.getChildNode(myClusterAddress);
                    int portnum = myPort.PortNumber;
                    // Port nodes are looked up by an Integer key, while clusters are looked up by
                    // their String address; the two key types must not be mixed.
                    Integer myPortNum = new Integer (portnum);
                    GUI_NdNodeInterface portNode = clusterNode.getChildNode(myPortNum);
                    myNode = (GUI_NdNode) portNode;
                } else
                if (5 == objectid) { // rule
                    RMI_Rule myRule = (RMI_Rule) o;
                    String myClusterAddress = myRule.ClusterAddress;
                    GUI_NdNodeInterface clusterNode = myFnNode.getChildNode(myClusterAddress);
                    int portnum = myRule.PortNumber;
                    Integer myPortNum = new Integer (portnum);
                    GUI_NdNodeInterface portNode = clusterNode.getChildNode(myPortNum);
                    String mimetype = myRule.RuleName;
                    GUI_NdNodeInterface mimetypeNode = portNode.getChildNode(mimetype);
                    myNode = (GUI_NdNode) mimetypeNode;
                } else
                if (6 == objectid) { // server
                    RMI_Server myServer = (RMI_Server) o;
                    String myClusterAddress = myServer.ClusterAddress;
                    GUI_NdNodeInterface clusterNode = myFnNode.getChildNode(myClusterAddress);
                    Integer portnum = new Integer(myServer.Port);
                    GUI_NdNodeInterface portNode = clusterNode.getChildNode(portnum);

                    String serverid = myServer.sServerID;
                    GUI_NdNodeInterface serverNode = portNode.getChildNode(serverid);

                    myNode = (GUI_NdNode) serverNode;
                } 

            }

            // In modality 3 the walk starts at the name server child (id 12). It finds the site by
            // host name, then either the server by address or the rule by name.
            if(this.getModality() == 3)
            {
                myFnNode  = (GUI_NdNodeInterface) getChildNode(new Integer(12));

                if (null == myFnNode) { FWK_Debug.print(this, "null nameserver node"); return null; }

                if (13 == objectid) {
                    RMI_SiteName mySiteName = (RMI_SiteName) o;
                    GUI_NdNodeInterface siteNode = myFnNode.getChildNode(mySiteName.Hostname);
                    myNode = (GUI_NdNode) siteNode;
                } else
                if (14 == objectid) {
                    RMI_SSRServer mySsrServer = (RMI_SSRServer) o;
                    String mysite = mySsrServer.Site;
                    GUI_NdNodeInterface siteNode1 = myFnNode.getChildNode(mysite);
                    String myaddress = mySsrServer.Address;
                    GUI_NdNodeInterface serverNode = siteNode1.getChildNode(myaddress);
                    myNode = (GUI_NdNode) serverNode;
                } else
                if (15 == objectid) {
                    RMI_SSRRule mySsrRule = (RMI_SSRRule) o;
                    String mysite = mySsrRule.Site;
                    GUI_NdNodeInterface siteNode2 = myFnNode.getChildNode(mysite);
                    String mypattern = mySsrRule.RuleName;
                    GUI_NdNodeInterface ruleNode = siteNode2.getChildNode(mypattern);
                    myNode = (GUI_NdNode) ruleNode;
                }
            }
            
        } // end switch

        FWK_Debug.print(this, "found a ", FWK_Debug.getClassName(myNode), " node looking for ", FWK_Debug.getUpdateString(o));

        return myNode;

    } // end findNode

    /**
     * Mirrors findNode but stops one level higher, returning the node under which the update's
     * node belongs. The update's own node does not need to exist yet.
     */
    public GUI_NdNodeInterface findParentNode(RMI_Update o)
    {

        GUI_NdNodeInterface myNode = null;
        GUI_NdNodeInterface myFnNode = null;
        GUI_NdNodeInterface mySsNode = null;

        int objectid =  o.getId();

        /* Updates for the direct children of this host node have the host node as parent. */

        switch (objectid) {
        // An id-8 item's parent is the manager child. All direct-child kinds listed below use this
        // host node as their parent.
        case 8:
           myNode = getChildNode(new Integer(7));
           break;
            
        case 2:
        case 7:
        case 9:
        case 10:
        case 12:
            myNode = this;
            break;

        default:
            // The executor start is id 2 in modalities 0, 1 and 2, and id 16 in modality 4.
            // Modality 3, or any other value, leaves it null, so the block below is skipped.
            if (this.getModality()==0 || this.getModality()==2 || this.getModality()==1)
                myFnNode  = (GUI_NdNodeInterface) getChildNode(new Integer(2));
            else
            if (this.getModality()==4)
                myFnNode  = (GUI_NdNodeInterface) getChildNode(new Integer(16));

	
            if (myFnNode != null) {

                // A cluster's parent is the executor itself, a port's parent is its cluster, and
                // rules and servers sit under their port. For example, a rule on port 443 resolves
                // its cluster by address, then port 443 within that cluster.
                if (3 == objectid) {
                    myNode = myFnNode;
                } else
                if (4 == objectid) {
                    RMI_Port myPort = (RMI_Port) o;
                    String myClusterAddress = myPort.ClusterAddress;
                    GUI_NdNodeInterface clusterNode = myFnNode.getChildNode(myClusterAddress);
                    myNode = clusterNode;
                } else
                if (5 == objectid) {
                    RMI_Rule myRule = (RMI_Rule) o;
                    String myClusterAddress = myRule.ClusterAddress;
                    GUI_NdNodeInterface clusterNode = myFnNode.getChildNode(myClusterAddress);
                    int portnum = myRule.PortNumber;
                    Integer myPortNum = new Integer (portnum);
                    GUI_NdNodeInterface portNode = clusterNode.getChildNode(myPortNum);
                    myNode = portNode;
                } else
                if (6 == objectid) {
                    RMI_Server myServer = (RMI_Server) o;
                    String myClusterAddress = myServer.ClusterAddress;
                    GUI_NdNodeInterface clusterNode = myFnNode.getChildNode(myClusterAddress);
                    Integer portnum = new Integer(myServer.Port);
                    GUI_NdNodeInterface portNode = clusterNode.getChildNode(portnum);
                    myNode = portNode;
                }

            }

            // The name server child is looked up only in modality 3; otherwise mySsNode stays null
            // and the site lookups below are skipped.
            if (this.getModality()==3)
                mySsNode  = (GUI_NdNodeInterface) getChildNode(new Integer(12));

            if (mySsNode != null) {

                // A site (13) belongs directly to the name server node, while SSR servers (14) and
                // rules (15) belong to the site named by their Site field.
                if (13 == objectid) {
                    myNode = (GUI_NdNodeInterface) getChildNode(new Integer(12));
                } else
                if (15 == objectid) {
                    RMI_SSRRule mySsr = (RMI_SSRRule) o;
                    String myAddress = mySsr.Site;
                    GUI_NdNodeInterface siteNode = mySsNode.getChildNode(myAddress);
                    myNode = siteNode;
                } else
                if (14 == objectid) {
                    RMI_SSRServer mySsSvr = (RMI_SSRServer) o;
                    String myAddress = mySsSvr.Site;
                    GUI_NdNodeInterface siteNode = mySsNode.getChildNode(myAddress);
                    myNode = siteNode;
                }

            }
            
        } // end switch

        // Null when the modality or id has no mapping, or when a needed top-level child is
        // missing.
        return myNode;

    } // end findParentNode

    //***************************************************************************************************************************************
    //***************************************************************************************************************************************
    //*   makeRmiLink         - Connect, register and download from the RMI server on the host
    //***************************************************************************************************************************************
    public String makeRmiLink()
    {
        // Each step runs only if the previous one succeeded. The first failure returns its message
        // and leaves the node unconnected, with no panel and no menus.
        if(false == _remote.connect())
          return GUI_NLS.get("GUI_ERROR_RMI_SERVER_ACCESS");
        if(false == _remote.register())
          return GUI_NLS.get("GUI_ERROR_RMI_REGISTER");
        if(false == _remote.download())
          return GUI_NLS.get("GUI_ERROR_RMI_DOWNLOAD");

        // The host panel is built only after all three steps succeed; saving, start-manager and
        // change tracking all go through it.
        _rhp = new GUI_NdHostPanel(this); // Set-up panel if we've established the connection
        
        _bConnected = true;

        // Menus are built only on a successful link, so informMenuSelected's check of _bConnected
        // also guarantees that the menu item fields exist.
        createPopupMenu();   

        return null;
    } // end procedure makeRmiLink
    
    
    //***************************************************************************************************************************************
    //***************************************************************************************************************************************
    //*   createPopupMenu     -  Menu for editing host node
    //***************************************************************************************************************************************

    
    public void createPopupMenu()
    {

        initializeMenubar();
        

        // Start executor is offered only in modalities 0 and 1, and start subagent only in
        // modality 0.
        if  ((_iModality == 0) || (_iModality == 1))
        {
            _startExecutorMenuItem    = FWK_Utilities.createMenuItem("GUI_POPUP_STARTEXECUTOR");
            _startExecutorPopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_STARTEXECUTOR");
        }

        if (_iModality == 0)
        {

		_startSubagentMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_STARTSNMP");
		_startSubagentPopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_STARTSNMP");
	}

        // The start-manager item and the file items are built in every modality.
        _startManagerMenuItem   = FWK_Utilities.createMenuItem("GUI_POPUP_STARTMANAGER");
        _startManagerPopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_STARTMANAGER");

        _saveFileMenuItem      = FWK_Utilities.createMenuItem("GUI_POPUP_SAVEFILE");
        _saveFilePopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_SAVEFILE");


        _appendLoadFileMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_APPENDLOADFILE");
        _appendLoadFilePopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_APPENDLOADFILE");

        _newLoadFileMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_NEWLOADFILE");
        _newLoadFilePopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_NEWLOADFILE");
       

        // The order of these calls sets the menu order: the start items, a separator, then new
        // load, append load and save, then a separator and the debug item when debugging is
        // enabled.
        if ((_iModality == 0) || (_iModality == 1))
            addMenuItem(_startExecutorMenuItem, _startExecutorPopupMenuItem);
        addMenuItem(_startManagerMenuItem, _startManagerPopupMenuItem);
        if (_iModality == 0)
	  addMenuItem (_startSubagentMenuItem, _startSubagentPopupMenuItem);
        addMenuSeparator();

        addMenuItem(_newLoadFileMenuItem, _newLoadFilePopupMenuItem);
        addMenuItem(_appendLoadFileMenuItem, _appendLoadFilePopupMenuItem);
        addMenuItem(_saveFileMenuItem,  _saveFilePopupMenuItem);

	/* add these menuitems when we're in debug mode */
	if(FWK_Debug.isDebuggingEnabled()) 
	{
	    // Both debug items share one action instance, so they share its dialog fields and its host
	    // node.
	    DebugCommandAction action;
		    
	    action = new DebugCommandAction(this);

	    _sendCommandMenuItem = new JMenuItem(action);
	    _sendCommandPopupMenuItem = new JMenuItem(action);
	
	    addMenuSeparator();

	    addMenuItem(_sendCommandMenuItem, _sendCommandPopupMenuItem);
	}
    }
    
    /* useful local class for debugging only */
    private static class DebugCommandAction extends AbstractAction {
      	/**
      	 * A static nested class that reaches the host only through hostNode. The label, text field
      	 * and message array are built once and reused each time the dialog opens.
      	 */
      	JLabel        commandLabel;
      	JTextField    commandField;
      	Object[]      messages;
      	private final GUI_NdHostNode hostNode;

	public DebugCommandAction(GUI_NdHostNode node) {
	    super("Send Command...");
	    hostNode = node;
	    commandLabel = FWK_Utilities.createPopupLabel("Command to send:");                
	    commandField = FWK_Utilities.createTextField("");

	    commandField.setColumns(20);
	    
	    messages = new Object[] {commandLabel, commandField};
	}



		public void actionPerformed(ActionEvent e) {
	    // The field is cleared first so the previously sent command is not shown again.
	    commandField.setText("");
	    
	    int answer = FWK_Utilities.showInputDialog(messages, "Send Command", null);
	    
	    // Only a zero answer from the dialog sends the command; a command that is empty after
	    // trimming is ignored.
	    if(0 == answer)  {
		String command = commandField.getText().trim();

		if(command.length() > 0) hostNode.sendCommand(command);
	    }
	}
	    
    }

    //***************************************************************************************************************************************
    //***************************************************************************************************************************************
    //*   informMenuSelected    -  This menu selection was triggered
    //***************************************************************************************************************************************

    public void informMenuSelected()
    {
        // Recomputes enabled states every time the menu is selected, based on which children exist
        // at that moment.
        if  (_bConnected) { // Variable declarations.
        
            boolean             bExecNodeCreated = true;
            boolean             bSaveable        = true;

            _newLoadFileMenuItem.setEnabled(true);
            _newLoadFilePopupMenuItem.setEnabled(true);
            
            // The host counts as having an executor if either the id-2 or the id-16 child exists.
            // Without one, save and append load are disabled because there is nothing to save; new
            // load is enabled in every case.
            if  ((null == getChildNode(new Integer(2))) && (null == getChildNode(new Integer(16)))){
                bExecNodeCreated = false;
                bSaveable        = false; // if no executor node created, then daemon is not in saveable state
                _saveFileMenuItem.setEnabled(false);
                _saveFilePopupMenuItem.setEnabled(false);
                _appendLoadFileMenuItem.setEnabled(false);
                _appendLoadFilePopupMenuItem.setEnabled(false);

            } // if no executor node
            else{
                _saveFileMenuItem.setEnabled(true);
                _saveFilePopupMenuItem.setEnabled(true);
                _appendLoadFileMenuItem.setEnabled(true);
                _appendLoadFilePopupMenuItem.setEnabled(true);
            }//bExecNodeCreated            

            // The executor pair exists only in modalities 0 and 1, so this check both avoids null
            // fields and picks the state. Start executor is offered only while no executor exists.
            if ((_iModality == 0) || (_iModality == 1)) {
            	if (bExecNodeCreated){
                	_startExecutorMenuItem.setEnabled(false);
                	_startExecutorPopupMenuItem.setEnabled(false);
            	}
                else
                {
                	_startExecutorMenuItem.setEnabled(true);
                	_startExecutorPopupMenuItem.setEnabled(true);
            	}
            }
            
            // Start manager needs an existing executor and no manager child yet.
            if((null == getChildNode(new Integer(7))) && bExecNodeCreated) {
                 _startManagerMenuItem.setEnabled(true);
                 _startManagerPopupMenuItem.setEnabled(true);
            }
            else{
                _startManagerMenuItem.setEnabled(false);
                _startManagerPopupMenuItem.setEnabled(false);
            }

            if (_iModality == 0) {
                // The subagent pair follows the same rule as the manager: it needs an executor and
                // no subagent child (id 10).
                if ((null == getChildNode(new Integer(10))) && bExecNodeCreated){
                    _startSubagentMenuItem.setEnabled(true);
                    _startSubagentPopupMenuItem.setEnabled(true);
                }
                else{
                    _startSubagentMenuItem.setEnabled(false);
                    _startSubagentPopupMenuItem.setEnabled(false);
                }
            }

            // In modality 3 there is no executor, so the blocks above have already disabled save,
            // append load and start manager. This block overrides them from the name server child
            // (id 12). With that child present, save and append load are enabled and start manager
            // follows whether a manager child exists; without it, all of them stay disabled.
            if ( (_iModality == 3) ) {
                boolean bNsodNodeCreated = true;
                if (null != getChildNode(new Integer(12))) {
                    bNsodNodeCreated = true;
                    _saveFileMenuItem.setEnabled(true);
                    _saveFilePopupMenuItem.setEnabled(true);

                    _appendLoadFileMenuItem.setEnabled(true);
                    _appendLoadFilePopupMenuItem.setEnabled(true);

                    if (null != getChildNode(new Integer(7))) {
                         _startManagerMenuItem.setEnabled(false);
                         _startManagerPopupMenuItem.setEnabled(false);
                    } else {
                         _startManagerMenuItem.setEnabled(true);
                         _startManagerPopupMenuItem.setEnabled(true);
                    }

                } // if name server node exists
                else {
                    bNsodNodeCreated = false;
                    _saveFileMenuItem.setEnabled(false);
                    _saveFilePopupMenuItem.setEnabled(false);
                    _appendLoadFileMenuItem.setEnabled(false);
                    _appendLoadFilePopupMenuItem.setEnabled(false);
                    _startManagerMenuItem.setEnabled(false);
                    _startManagerPopupMenuItem.setEnabled(false);
                }
            }
            
        } // end if _bConnected

        return;                
    } // end procedure informMenuSelected
    
    
    //***************************************************************************************************************************************
    //***************************************************************************************************************************************
    //*   actionPerformed     -
    //***************************************************************************************************************************************

    
	public void actionPerformed(ActionEvent ae)
	{
	  	String s = ae.getActionCommand();

		// Only the start-manager command is handled here, by the host panel as the menu items do.
		// All other commands are ignored.
		if(s.equals("GUI_POPUP_STARTMANAGER"))
		   ((GUI_NdHostPanel) _rhp).startManager();
	}


    //***************************************************************************************************************************************
    //***************************************************************************************************************************************
    //*   Get State of Change          -
    //***************************************************************************************************************************************
    public boolean getStateOfChange()
    {
        // True only when GUI_NdUtilities.getConfigChanged reports a change for the host panel;
        // handleDisconnectFromHost uses this to decide whether to offer saving.
        boolean bStateOfChange = false; // Used for determining if back end is unconfigured 

        if      (GUI_NdUtilities.getConfigChanged(_rhp))            { bStateOfChange = true; }

        return bStateOfChange;
    } // end procedure getStateOfChange

    
    //***************************************************************************************************************************************
    //***************************************************************************************************************************************
    //*   handleDisconnectFromHost    -
    //***************************************************************************************************************************************

    public boolean handleDisconnectFromHost()
    {
    	boolean cancelled = false; 
    		
        String sTitle = GUI_NLS.get("GUI_TITLE_CONFIRMATION");
        String sMessage = null ;

		// Modalities 1 to 4 each have their own confirmation text; modality 0 and any unknown
		// value use the ND text.
		switch( _iModality ) {
			case 1:
		   		  sMessage =  GUI_NLS.get("GUI_CONFIRM_CBR_DISCONNECTFROMHOST", _sHostName);
		   		  break;
		      case 2:
		      	  sMessage =	GUI_NLS.get("GUI_CONFIRM_ML_DISCONNECTFROMHOST", _sHostName);
		      	  break;
		   	case 3:
		      	  sMessage =  GUI_NLS.get("GUI_CONFIRM_SS_DISCONNECTFROMHOST", _sHostName);
		      	  break;
		      case 4:
		      	  sMessage =  GUI_NLS.get("GUI_CONFIRM_RPE_DISCONNECTFROMHOST", _sHostName);
		      	  break;
		      default:
		      	  sMessage =	GUI_NLS.get("GUI_CONFIRM_ND_DISCONNECTFROMHOST", _sHostName);
		      	  break;
		}

        // The save dialog is shown only when there are changes; with none, the host disconnects
        // without asking.
        if  (getStateOfChange()) {
            // Answer 0 saves and then disconnects, answer 1 disconnects without saving, and any
            // other answer cancels.
            switch (FWK_Utilities.showConfirmSaveDialog(sMessage, sTitle)) { // Save and Disconnect option
                case 0: {
                    // A failed save cancels the disconnect, so the host stays connected with its
                    // changes still in place.
                    if  (GUI_NdUtilities.saveFile(_rhp)) {
                        // Every disconnect path unregisters from the remote server before removing
                        // this node from the tree.
                        _remote.unregister();removeNodeFromParent();
                    } else { // if the save failed, don't disconnect
						cancelled = true;
                    } 

                    break;
                } // end case

                case 1: { // Disconnect from Host anyway option
                    _remote.unregister();removeNodeFromParent();
                    break;
                } // end case

                default: // Cancel Back to Host option
					cancelled = true;
					break;
            } // end switch
        } // end if
        else { // nothing changed, disconnect right away
            _remote.unregister();removeNodeFromParent();
        } // end else

        // True means the user cancelled or the save failed and the node remains. False means the
        // node was unregistered and removed from its parent.
        return cancelled;
    } // end procedure handleDisconnectFromHost
    
} // end class GUI_NdHostNode
